/*
 * Fetches the chat user list by posting a HashMap, serialized into the body's fields, and reads
 * the reply into ResponseData<Object>.
 */
package com.telverio.samvidya.app.endpoint.api;

import com.telverio.samvidya.app.endpoint.ResponseData;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface UserApi {

    @POST("samweb/rest/chat/getUserList")
    Call<ResponseData<Object>> getUserList(@Header("auth") String auth,
                                           @Header("uid") String uid,
                                           @Body HashMap<String, Object> requestBase);


}
