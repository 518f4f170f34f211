/*
 * Declares chat endpoints: two multipart uploads, JSON calls whose body is either a RequestBase or
 * a raw parameter map, and two bookmark calls whose final path segment the caller chooses. All
 * carry auth and uid headers.
 */
package com.telverio.samvidya.app.endpoint.api;

import com.telverio.samvidya.app.endpoint.ResponseData;
import com.telverio.samvidya.rest.pojo.RequestBase;

import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

public interface ChatApi {
    /**
     * The user id goes out twice, as the uid header and as a uid form part, beside role, institute
     * and file metadata parts; the reply is read into ResponseData with an untyped payload.
     */
    @Multipart
    @POST("samweb/rest/file/upropic")
    Call<ResponseData<Object>> chatProfileImage(@Header("auth") String auth, @Header("uid") String uid, @Part MultipartBody.Part file, @Part("uid") RequestBody userId, @Part("roleid") RequestBody roleId, @Part("inst_id") RequestBody instId, @Part("filename") RequestBody fileName, @Part("filetype") RequestBody fileType, @Part("filesize") RequestBody fileSize);


    /**
     * Jackson writes the HashMap body as a plain JSON object of its entries.
     */
    @POST("samweb/rest/chat/refreshUserRoster")
    Call<RequestBase> refreshUserRoster(@Header("auth") String auth, @Header("uid") String uid, @Body HashMap<String, Object> params);


    /**
     * Call<Object> leaves the reply untyped, so Jackson turns a JSON object into a Map.
     */
    @Multipart
    @POST("samweb/rest/chat/chatAwatar")
    Call<Object> uploadChatAwatar(@Header("auth") String auth, @Header("uid") String uid, @Part MultipartBody.Part file, @Part("jid") RequestBody jid);

    @POST("samweb/rest/chat/groupchat/bookmark/{opr}")
    public Call<RequestBase> withGroupChatBookmark(@Header("auth") String auth, @Header("uid") String uid, @Path("opr") String operation, @Body RequestBase requestbase);

    @POST("samweb/rest/chat/get_groupchat_access")
    Call<RequestBase> getGroupChatAccess(@Header("auth") String auth, @Header("uid") String uid, @Body HashMap<String, Object> params);

    @POST("samweb/rest/file/delete/upropic")
    public Call<RequestBase> upropicDelete(@Header("auth") String auth, @Header("uid") String uid, @Body RequestBase requestbase);

    @POST("samweb/rest/chat/groupchat/bookmark/adduser/{opr}")
    public Call<RequestBase> changeAffilation(@Header("auth") String auth, @Header("uid") String uid, @Path("opr") String operation, @Body RequestBase requestbase);

}
