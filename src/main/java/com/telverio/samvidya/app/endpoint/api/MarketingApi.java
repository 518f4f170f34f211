/*
 * Describes the marketplace, cart, order, broadcast and subscription requests as a Retrofit
 * service whose implementation Retrofit generates. Authenticated calls POST a RequestBase with
 * auth and uid headers and decode the response into a RequestBase. Several GET calls under the
 * public pubrest prefix take only path values, such as an app code or file identifier, and send no
 * headers. One call uploads a file as multipart form data, and downloadFile returns the raw
 * response bytes instead of a converted object. No state is shared, and each method returns a new
 * Call that the caller runs.
 */
package com.telverio.samvidya.app.endpoint.api;

import com.telverio.samvidya.rest.pojo.RequestBase;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

public interface MarketingApi {

    @POST("samweb/rest/marketplace/getMDataByInst")
    Call<RequestBase> getMktDataByInstitute(
            @Header("auth") String authorizationKey,
            @Header("uid") String uid,
            @Body RequestBase requestBase
    );

    /**
     * The app code is URL-encoded into the path, so slashes or spaces are escaped rather than
     * splitting it. A null value throws IllegalArgumentException when the request is built.
     */
    @GET("samweb/pub/rest/pubrest/logoInfo/{appCode}")
    Call<RequestBase> getLogoInfo(
            @Path("appCode") String appCode
    );

    @POST("samweb/rest/marketplace/getCart")
    Call<RequestBase> getCart(
            @Header("auth") String authorizationKey,
            @Header("uid") String uid,
            @Body RequestBase requestBase
    );

    @Multipart
    @POST("samweb/rest/file/binary/upload")
    Call<RequestBase> binaryUpload(
            @Header("auth") String authorizationKey,
            @Header("uid") String uid,
            @Part MultipartBody.Part file,
            @Part("inst_id") RequestBody instid,
            @Part("contentType") RequestBody contentType,
            @Part("conversion") RequestBody conversion
    );

    @POST("samweb/rest/file/binary/delete")
    Call<RequestBase> binaryDelete(
            @Header("auth") String authorizationKey,
            @Header("uid") String uid,
            @Body RequestBase requestBase
    );

    @GET("samweb/pub/rest/pubrest/aboutUs/{appCode}")
    Call<RequestBase> getMarketingAboutUs(
            @Path("appCode") String appCode
    );

    /**
     * getBundle and searchProductById both post under marketplace/. The subscription calls further
     * down use a separate mysubscription/ prefix for similarly named lookups.
     */
    @POST("samweb/rest/marketplace/getbundle")
    Call<RequestBase> getBundle(
            @Header("auth") String authorizationKey,
            @Header("uid") String uid,
            @Body RequestBase requestBase
    );

    @POST("samweb/rest/marketplace/searchProductById")
    Call<RequestBase> searchProductById(
            @Header("auth") String authorizationKey,
            @Header("uid") String uid,
            @Body RequestBase requestBase
    );

    @GET("samweb/pub/rest/pubrest/contactUs/{appCode}")
    Call<RequestBase> getMarketingContactUs(
            @Path("appCode") String appCode
    );

    @POST("samweb/rest/marketplace/getProductByQuery")
    Call<RequestBase> getProductByQuery(
            @Header("auth") String authorizationKey,
            @Header("uid") String uid,
            @Body RequestBase requestBase
    );

    /* fetch video url */
    @POST("/samweb/rest/file/getVideoLink")
    Call<RequestBase> getMarketingVideo(
            @Header("auth") String authorizationKey,
            @Header("uid") String uid,
            @Body RequestBase requestBase
    );

    /* fetch video url before login */
    @POST("/samweb/rest/file/getVideoLinkBfrLogn")
    Call<RequestBase> getMarketingVideoBeforeLogin(
            @Header("auth") String authorizationKey,
            @Header("uid") String uid,
            @Body RequestBase requestBase
    );

    /**
     * Although the path is under the public pubrest prefix, this call still sends auth and uid
     * headers; null values are simply left out by Retrofit.
     */
    @POST("samweb/pub/rest/pubrest/marketing/intro/get")
    Call<RequestBase> getIntroContent(
            @Header("auth") String authorizationKey,
            @Header("uid") String uid,
            @Body RequestBase requestBase
    );

    @POST("samweb/pub/rest/pubrest/marketing/content/list")
    Call<RequestBase> getPublishedContent(
            @Header("auth") String authorizationKey,
            @Header("uid") String uid,
            @Body RequestBase requestBase
    );

    /**
     * Cart insert and delete, then createOrders and capturePayment under order/. All of them carry
     * their data only in the RequestBase.
     */
    @POST("samweb/rest/marketplace/insertIntoCart")
    Call<RequestBase> insertIntoCart(
            @Header("auth") String authorizationKey,
            @Header("uid") String uid,
            @Body RequestBase requestBase
    );

    @POST("samweb/rest/marketplace/deleteFromCart")
    Call<RequestBase> deleteFromCart(
            @Header("auth") String authorizationKey,
            @Header("uid") String uid,
            @Body RequestBase requestBase
    );

    @POST("samweb/rest/order/createOrders")
    Call<RequestBase> createOrders(
            @Header("auth") String authorizationKey,
            @Header("uid") String uid,
            @Body RequestBase requestBase
    );

    @POST("samweb/rest/order/capturePayment")
    Call<RequestBase> capturePayment(
            @Header("auth") String authorizationKey,
            @Header("uid") String uid,
            @Body RequestBase requestBase
    );

    /**
     * Broadcast save, delete and schedule share the beep/ prefix. The three list calls that follow
     * read received, draft and sent-to entries.
     */
    @POST("samweb/rest/beep/save")
    Call<RequestBase> saveBeep(
            @Header("auth") String authorizationKey,
            @Header("uid") String uid,
            @Body RequestBase requestBase
    );

    @POST("samweb/rest/beep/delete")
    Call<RequestBase> deleteBeep(
            @Header("auth") String authorizationKey,
            @Header("uid") String uid,
            @Body RequestBase requestBase
    );

    @POST("samweb/rest/beep/schedule")
    Call<RequestBase> scheduledBeep(
            @Header("auth") String authorizationKey,
            @Header("uid") String uid,
            @Body RequestBase requestBase
    );

    @GET("samweb/pub/rest/pubrest/beep/received/publicbeeplist/{appCode}")
    Call<RequestBase> getPublicBeep(
            @Header("auth") String authorizationKey,
            @Header("uid") String uid,
            @Path("appCode") String appCode
    );

    @POST("samweb/rest/beep/received/list")
    Call<RequestBase> getReceivedList(
            @Header("auth") String authorizationKey,
            @Header("uid") String uid,
            @Body RequestBase requestBase
    );

    @POST("samweb/rest/beep/draft/list")
    Call<RequestBase> getDraftList(
            @Header("auth") String authorizationKey,
            @Header("uid") String uid,
            @Body RequestBase requestBase
    );

    @POST("samweb/rest/beep/getSentToList")
    Call<RequestBase> getSentToList(
            @Header("auth") String authorizationKey,
            @Header("uid") String uid,
            @Body RequestBase requestBase
    );


    @POST("samweb/rest/mysubscription/getAll")
    Call<RequestBase> getSubscriptionsList(
            @Header("auth") String authorizationKey,
            @Header("uid") String uid,
            @Body RequestBase requestBase
    );

    /**
     * Both values are URL-encoded into their own path segments. A fileId containing a slash is
     * escaped, not treated as a deeper path.
     */
    @GET("samweb/pub/rest/pubrest/marketing/getVideo/{appCode}/{fileId}")
    Call<RequestBase> getVideo(
            @Path("appCode") String appCode,
            @Path("fileId") String fileId
    );

    @GET("samweb/pub/rest/pubrest/getImage/{fileName}")
    Call<ResponseBody> downloadFile(
            @Path("fileName") String fileName
    );

    /**
     * This GET is under rest/inst, not the public pubrest prefix, so it sends auth and uid headers
     * alongside the app code.
     */
    @GET("samweb/rest/inst/isMarketingEnabled/{appCode}")
    Call<RequestBase> isMarketingEnabled(
            @Header("auth") String authorizationKey,
            @Header("uid") String uid,
            @Path("appCode") String appCode
    );
    /**
     * Subscription lookups mirror the marketplace getBundle and searchProductById calls but post
     * under mysubscription/ instead.
     */
    @POST("samweb/rest/mysubscription/getBundleForSubsc")
    Call<RequestBase> getBundleForSubscr(
            @Header("auth") String authorizationKey,
            @Header("uid") String uid,
            @Body RequestBase requestBase
    );

    @POST("samweb/rest/mysubscription/getProductById")
    Call<RequestBase> getProductById(
            @Header("auth") String authorizationKey,
            @Header("uid") String uid,
            @Body RequestBase requestBase
    );

    @POST("samweb/rest/mysubscription/searchProductByIdForSubscr")
    Call<RequestBase> searchProductByIdForSubscr(
            @Header("auth") String authorizationKey,
            @Header("uid") String uid,
            @Body RequestBase requestBase
    );

}
