/*
 * Fetches one video's raw JSON by id, sending accessToken unchanged as the Authorization header.
 */
package com.telverio.samvidya.app.endpoint.api;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

public interface VimeoApi {

    /**
     * The URL-encoded id forms the whole relative path.
     */
    @GET("{id}")
    Call<JsonObject> getVimeoVideoLink(@Header("Authorization") String accessToken,
                                       @Path(value = "id") String id);
}
