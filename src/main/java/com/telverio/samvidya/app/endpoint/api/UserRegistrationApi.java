/*
 * Declares the Retrofit endpoints for setting up and maintaining accounts: login-id availability,
 * institute registration and update, sending and verifying sign-up passwords, login-id recovery,
 * invitations, email or mobile verification, address and education details, academic master data,
 * the app version check and thumbnail upload. Each method only builds a Call, which is sent when
 * the caller runs execute() or enqueue(). As in the other interfaces, the value named deviceid
 * fills the auth header, accessToken fills the uid header, and replies are parsed into
 * RequestBase. Paths under samweb/pub/rest are separate from the samweb/rest ones, but both still
 * receive the same two headers.
 */
package com.telverio.samvidya.app.endpoint.api;

import com.telverio.samvidya.rest.pojo.RequestBase;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

public interface UserRegistrationApi {


    /**
     * loginid replaces {input} after URL encoding, so a value containing a slash, such as a/b,
     * stays one segment as a%2Fb. A null loginid makes Retrofit throw IllegalArgumentException
     * when the call is created, before any request goes out.
     */
    @GET("samweb/rest/registration/signup/{input}/availability ")
    Call<RequestBase> availability(@Header("auth") String deviceid,
                                   @Header("uid") String accessToken,
                                   @Path("input") String loginid);

    @POST("samweb/rest/registration/institute")
    Call<RequestBase> institute(@Header("auth") String deviceid,
                                @Header("uid") String accessToken,
                                @Body RequestBase requestBase);

    @POST("samweb/rest/user/addresseducationdetails")
    Call<RequestBase> addresseducationdetails(@Header("auth") String deviceid,
                                              @Header("uid") String accessToken,
                                              @Body RequestBase requestBase);

    @POST("samweb/rest/user/getaddresseducationdetails")
    Call<RequestBase> getaddresseducationdetails(@Header("auth") String deviceid,
                                                 @Header("uid") String accessToken,
                                                 @Body RequestBase requestBase);

    /**
     * First of two numbered recovery calls. step2 is a separate request, and this interface keeps
     * no state linking the two, so whatever ties them together must travel in the caller's
     * RequestBase.
     */
    @POST("samweb/pub/rest/pubrest/recoverloginid/step1")
    Call<RequestBase> recoverloginidstepone(@Header("auth") String deviceid,
                                            @Header("uid") String accessToken,
                                            @Body RequestBase requestBase);

    @POST("samweb/pub/rest/pubrest/recoverloginid/step2")
    Call<RequestBase> recoverloginidstepTwo(@Header("auth") String deviceid,
                                            @Header("uid") String accessToken,
                                            @Body RequestBase requestBase);

    @POST("samweb/rest/registration/signup/sendpassword ")
    Call<RequestBase> sendpassword(@Header("auth") String deviceid,
                                   @Header("uid") String accessToken,
                                   @Body RequestBase requestBase);

    @POST("samweb/rest/registration/signup/verifypassword")
    Call<RequestBase> verifypassword(@Header("auth") String deviceid,
                                     @Header("uid") String accessToken,
                                     @Body RequestBase requestBase);

    @POST("samweb/rest/registration/signup/registerNMigrate")
    Call<RequestBase> registerNMigrate(@Header("auth") String deviceid,
                                       @Header("uid") String accessToken,
                                       @Body RequestBase requestBase);

    @POST("samweb/rest/registration/action/invite")
    Call<RequestBase> directInvite(@Header("auth") String deviceid,
                                   @Header("uid") String accessToken,
                                   @Body RequestBase requestBase);

    @POST("samweb/rest/user/getInviteHistory")
    Call<RequestBase> getInviteHistory(@Header("auth") String deviceid,
                                       @Header("uid") String accessToken,
                                       @Body RequestBase requestBase);

    /**
     * Posts to the same path as restInvitepassword, so the two methods build identical requests
     * for the same arguments.
     */
    @POST("samweb/rest/registration/reset/invitepassword")
    Call<RequestBase> invitepasswordResend(@Header("auth") String deviceid,
                                           @Header("uid") String accessToken,
                                           @Body RequestBase requestBase);

    @POST("samweb/rest/registration/verify/invitepassword")
    Call<RequestBase> invitepassword(@Header("auth") String deviceid,
                                     @Header("uid") String accessToken,
                                     @Body RequestBase requestBase);

    /**
     * Posts to registerNMigrate/action/invite, which is not the signup/registerNMigrate path that
     * registerNMigrate uses.
     */
    @POST("samweb/rest/registration/registerNMigrate/action/invite")
    Call<RequestBase> registrationRegisterNMigrate(@Header("auth") String deviceid,
                                                   @Header("uid") String accessToken,
                                                   @Body RequestBase requestBase);

    /**
     * Matches invitepasswordResend in path, headers and body type.
     */
    @POST("samweb/rest/registration/reset/invitepassword")
    Call<RequestBase> restInvitepassword(@Header("auth") String deviceid,
                                         @Header("uid") String accessToken,
                                         @Body RequestBase requestBase);

    @POST("samweb/rest/registration/signup/changepassword")
    Call<RequestBase> chpasswd(@Header("auth") String deviceid,
                               @Header("uid") String accessToken,
                               @Body RequestBase requestBase);

    @POST("samweb/rest/registration/signup/verify/action/invite")
    Call<RequestBase> acceptrejectInvite(@Header("auth") String deviceid,
                                         @Header("uid") String accessToken,
                                         @Body RequestBase requestBase);

    @POST("samweb/rest/registration/signup/getInvite")
    Call<RequestBase> getInvite(@Header("auth") String deviceid,
                                @Header("uid") String accessToken,
                                @Body RequestBase requestBase);

    /**
     * A GET with headers only: it has no body and no path values, so every call requests the same
     * resource.
     */
    @GET("samweb/pub/rest/pubrest/getAcademicInfoMaster")
    Call<RequestBase> getAcademicInfoMaster(@Header("auth") String deviceid,
                                            @Header("uid") String accessToken);

    /**
     * version and appcode fill the two trailing segments in that order, each URL-encoded; for
     * version 5.2 and appcode A1 the path ends in android/5.2/A1. A null for either value makes
     * Retrofit throw when the call is built.
     */
    @GET("samweb/pub/rest/pubrest/versioninfo/android/{version}/{appcode}")
    Call<RequestBase> versioninfo(@Header("auth") String deviceid,
                                  @Header("uid") String accessToken,
                                  @Path("version") String version,
                                  @Path("appcode") String appcde);

    @POST("samweb/rest/user/verify ")
    Call<RequestBase> verifyEmailOrMobile(@Header("auth") String deviceid,
                                          @Header("uid") String accessToken,
                                          @Body RequestBase requestBase);

    @POST("samweb/rest/user/verifyNow/generateOtp")
    Call<RequestBase> verifyNowGenerateOtp(@Header("auth") String deviceid,
                                           @Header("uid") String accessToken,
                                           @Body RequestBase requestBase);

    @POST("samweb/rest/user/changeEmailOrMobile ")
    Call<RequestBase> changeEmailOrMobile(@Header("auth") String deviceid,
                                          @Header("uid") String accessToken,
                                          @Body RequestBase requestBase);

    /**
     * Sends the image as a prebuilt part that carries its own field name, filename and media type,
     * next to the inst_id and contentType text fields. Either text field passed as null is left
     * out of the form.
     */
    @Multipart
    @POST("samweb/rest/file/uploadThumbnail")
    Call<RequestBase> uploadThumbnail(@Header("auth") String deviceid,
                                      @Header("uid") String accessToken,
                                      @Part MultipartBody.Part image,
                                      @Part("inst_id") RequestBody inst_id,
                                      @Part("contentType") RequestBody contentType);

    /**
     * Updates the institute. Its path differs from the quiz update in SubjectiveApi, even though
     * the method name is the same.
     */
    @POST("samweb/rest/inst/update")
    Call<RequestBase> update(@Header("auth") String deviceid,
                             @Header("uid") String accessToken,
                             @Body RequestBase requestBase);

}
