/*
 * Declares account, invitation, OTP and profile endpoints as Retrofit POST calls of one shape:
 * auth and uid header strings plus a RequestBase JSON body, yielding RequestBase. Paths resolve
 * against the base URL RestApi gives its main Retrofit. Nothing is sent until a returned Call is
 * executed or enqueued, and a Call runs once, so repeating a request needs clone().
 */
package com.telverio.samvidya.app.endpoint.api;

import com.telverio.samvidya.rest.pojo.RequestBase;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface AuthApi {


    @POST("samweb/rest/user/chpasswd")
    Call<RequestBase> chpasswd(@Header("auth") String auth, @Header("uid") String uid, @Body RequestBase requestBase);

    @POST("samweb/rest/user/notificationlist ")
    Call<RequestBase> notificationlist(@Header("auth") String auth, @Header("uid") String uid, @Body RequestBase requestBase);


    @POST("samweb/rest/pubrest/inst/register_new")
    Call<RequestBase> register_new(@Header("auth") String auth, @Header("uid") String uid, @Body RequestBase requestBase);

    @POST("samweb/rest/activity/logs")
    Call<RequestBase> getActivityLog(@Header("auth") String auth, @Header("uid") String uid, @Body RequestBase requestBase);

    /**
     * Paths from here through repassword sit under samweb/pub/rest rather than samweb/rest, yet
     * still take the same auth and uid headers.
     */
    @POST("samweb/pub/rest/pubrest/registerInstOrUser")
    Call<RequestBase> confirmUserRegistration(@Header("auth") String auth, @Header("uid") String uid, @Body RequestBase requestBase);

    @POST("samweb/pub/rest/pubrest/invite/accept")
    Call<RequestBase> getAccept(@Header("auth") String auth, @Header("uid") String uid, @Body RequestBase requestBase);

    @POST("samweb/pub/rest/pubrest/mobile/invite/reject")
    Call<RequestBase> mobileInviteReject(@Header("auth") String auth, @Header("uid") String uid, @Body RequestBase requestBase);

    @POST("samweb/pub/rest/pubrest/mobile/reg/registerNAcceptInvite")
    Call<RequestBase> registerNAcceptInvite(@Header("auth") String auth, @Header("uid") String uid, @Body RequestBase requestBase);

    @POST("samweb/pub/rest/pubrest/mobile/reg/verifyPasswdAcceptInvite")
    Call<RequestBase> verifyPasswdAcceptInvite(@Header("auth") String auth, @Header("uid") String uid, @Body RequestBase requestBase);

    /**
     * Requesting and verifying an OTP are separate calls, for email here and for mobile below; the
     * caller fills the body of each.
     */
    @POST("samweb/pub/rest/pubrest/getotp/email")
    Call<RequestBase> getOtpEmail(@Header("auth") String auth, @Header("uid") String uid, @Body RequestBase requestBase);

    @POST("samweb/pub/rest/pubrest/email/otp/verify")
    Call<RequestBase> getEmailOtpVerify(@Header("auth") String auth, @Header("uid") String uid, @Body RequestBase requestBase);

    @POST("samweb/pub/rest/pubrest/getotp/mobile")
    Call<RequestBase> getOtpMobile(@Header("auth") String auth, @Header("uid") String uid, @Body RequestBase requestBase);

    @POST("samweb/pub/rest/pubrest/mobile/otp/verify")
    Call<RequestBase> getMobileOtpVerify(@Header("auth") String auth, @Header("uid") String uid, @Body RequestBase requestBase);

    @POST("samweb/pub/rest/pubrest/checkUserSubscription")
    Call<RequestBase> checkUserSubscription(@Header("auth") String auth, @Header("uid") String uid, @Body RequestBase requestBase);

    @POST("samweb/pub/rest/pubrest/repassword")
    Call<RequestBase> repassword(@Header("auth") String auth, @Header("uid") String uid, @Body RequestBase requestBase);

    @POST("samweb/rest/user/editprofile")
    Call<RequestBase> editprofile(@Header("auth") String auth, @Header("uid") String uid, @Body RequestBase requestBase);

    /**
     * The method name differs from its path: getrequests posts to registration/getInvitations.
     */
    @POST("samweb/rest/registration/getInvitations")
    Call<RequestBase> getrequests(@Header("auth") String auth, @Header("uid") String uid, @Body RequestBase requestBase);

    @POST("samweb/rest/user/deletefrominstitute")
    Call<RequestBase> deletefrominstitute(@Header("auth") String auth, @Header("uid") String uid, @Body RequestBase requestBase);

    @POST("samweb/rest/user/getprofile")
    Call<RequestBase> getprofile(@Header("auth") String auth, @Header("uid") String uid, @Body RequestBase requestBase);
}
