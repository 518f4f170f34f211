/*
 * Declares four POST endpoints under the subjective quiz review and document preview paths: one
 * multipart upload and three JSON calls, each carrying auth and uid headers and returning
 * RequestBase.
 */
package com.telverio.samvidya.app.endpoint.api;

import com.telverio.samvidya.rest.pojo.RequestBase;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface AttachmentApi {

    @Multipart
    @POST("samweb/rest/subjective/quiz/checker/quizreview/upsert")
    Call<RequestBase> attachment(@Header("auth") String auth, @Header("uid") String uid, @Part MultipartBody.Part file, @Part("cuid") RequestBody cuid, @Part("comment") RequestBody comment, @Part("inst_id") RequestBody inst_id, @Part("quizId") RequestBody quizId, @Part("quizTakenId") RequestBody quizTakenId, @Part("contentType") RequestBody contentType, @Part("_id") RequestBody id);

    @POST("samweb/rest/subjective/quiz/checker/quizreview/List")
    Call<RequestBase> getAtachmentList(@Header("auth") String auth, @Header("uid") String uid, @Body RequestBase requestBase);

    @POST("samweb/rest/subjective/quiz/checker/quizreview/delete")
    Call<RequestBase> deleteFile(@Header("auth") String auth, @Header("uid") String uid, @Body RequestBase requestBase);

    @POST("samweb/rest/pubrest/document/preview/url")
    Call<RequestBase> getFileUrl(@Header("auth") String auth, @Header("uid") String uid, @Body RequestBase requestBase);

}
