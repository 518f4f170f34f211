/*
 * Builds one shared HTTP stack when the class loads and publishes ready-made endpoint proxies in
 * static fields. A static initializer creates one Jackson mapper and one OkHttp client with body
 * logging, ConnectivityInterceptor and timeouts. It gives that pair to two Retrofit instances: one
 * rooted at AppConfig.serviceUrl for the app's endpoint interfaces, and one rooted at the Vimeo
 * videos URL. It also builds a disk-cached client whose interceptors, defined below, rewrite
 * Cache-Control so stored responses can be served for up to seven days.
 */
package com.telverio.samvidya.app.endpoint;

import com.telverio.samvidya.app.BuildConfig;
import com.telverio.samvidya.app.core.CustomApplication;
import com.telverio.samvidya.app.endpoint.api.AttachmentApi;
import com.telverio.samvidya.app.endpoint.api.AuthApi;
import com.telverio.samvidya.app.endpoint.api.ChatApi;
import com.telverio.samvidya.app.endpoint.api.ExamApi;
import com.telverio.samvidya.app.endpoint.api.InstituteApi;
import com.telverio.samvidya.app.endpoint.api.MarketingApi;
import com.telverio.samvidya.app.endpoint.api.ReportApi;
import com.telverio.samvidya.app.endpoint.api.SubjectiveApi;
import com.telverio.samvidya.app.endpoint.api.UserApi;
import com.telverio.samvidya.app.endpoint.api.UserRegistrationApi;
import com.telverio.samvidya.app.endpoint.api.VimeoApi;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.ConnectivityInterceptor;
import com.telverio.samvidya.app.util.Utils;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class RestApi {

    /**
     * The ten proxies below are created from this instance, so they share its client, converter
     * and base URL.
     */
    public static Retrofit retrofit;
    public static ExamApi examApi;
    public static ChatApi chatApi;
    public static UserApi userApi;
    public static InstituteApi instituteApi;
    public static AuthApi authApi;
    public static ReportApi reportApi;
    public static SubjectiveApi subjectiveApi;
    public static UserRegistrationApi userRegistrationApi;
    public static AttachmentApi attachmentApi;
    public static MarketingApi marketingApi;
    /**
     * Rooted at the Vimeo videos URL but built on the same OkHttp client and mapper, so Vimeo
     * calls get the same logging and timeouts.
     */
    public static Retrofit retrofit1;
    public static VimeoApi vimeoApi;

    public static final String HEADER_CACHE_CONTROL = "Cache-Control";
    public static final String HEADER_PRAGMA = "Pragma";

    static {
        // Any exception, such as a non-numeric HTTP_TIMEOUT failing Integer.valueOf, is caught
        // below and only printed, so every field assigned after the failing step stays null.
        try {
            ObjectMapper mapper = new ObjectMapper();
            // Dates are written and read with milliseconds and a numeric zone offset such as
            // +0530.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            mapper.setDateFormat(simpleDateFormat);
            mapper.setSerializationInclusion(JsonInclude.Include.NON_EMPTY);
            mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
            // Responses that carry fields the model classes lack still deserialize instead of
            // throwing.
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            // BODY level logs request and response lines, headers and full bodies. As a network
            // interceptor it sees the request as sent, including headers OkHttp adds.
            HttpLoggingInterceptor inte = new HttpLoggingInterceptor();
            inte.setLevel(HttpLoggingInterceptor.Level.BODY);
            // keep the session token out of the logs
            inte.redactHeader("auth");
            // One HTTP_TIMEOUT value, read as seconds, caps connect, read and write separately.
            OkHttpClient httpClient = new OkHttpClient()
                    .newBuilder()
                    .addNetworkInterceptor(inte)
                    .addInterceptor(new ConnectivityInterceptor(CustomApplication.getContext()))
                    .connectTimeout(Integer.valueOf(BuildConfig.HTTP_TIMEOUT), TimeUnit.SECONDS)
                    .readTimeout(Integer.valueOf(BuildConfig.HTTP_TIMEOUT), TimeUnit.SECONDS)
                    .writeTimeout(Integer.valueOf(BuildConfig.HTTP_TIMEOUT), TimeUnit.SECONDS)
                    .build();

            retrofit = new Retrofit.Builder()
                    .baseUrl(AppConfig.serviceUrl)
                    .client(httpClient)
                    .addConverterFactory(JacksonConverterFactory.create(mapper))
                    .build();
            examApi = retrofit.create(ExamApi.class);
            chatApi = retrofit.create(ChatApi.class);
            userApi = retrofit.create(UserApi.class);
            instituteApi = retrofit.create(InstituteApi.class);
            authApi = retrofit.create(AuthApi.class);
            reportApi = retrofit.create(ReportApi.class);
            subjectiveApi = retrofit.create(SubjectiveApi.class);
            userRegistrationApi = retrofit.create(UserRegistrationApi.class);
            attachmentApi = retrofit.create(AttachmentApi.class);
            marketingApi = retrofit.create(MarketingApi.class);

            // Retrofit rejects a base URL whose path lacks a trailing slash; VimeoApi paths are
            // appended after videos/.
            retrofit1 = new Retrofit.Builder()
                    .baseUrl("https://api.vimeo.com/videos/")
                    .client(httpClient)
                    .addConverterFactory(JacksonConverterFactory.create(mapper))
                    .build();
            vimeoApi = retrofit1.create(VimeoApi.class);

            // Stored under a responses folder in the app cache directory, capped at 10 MiB; OkHttp
            // evicts least recently used entries past the cap.
            File httpCacheDirectory = new File(CustomApplication.getContext().getCacheDir(), "responses");
            int cacheSize = 10 * 1024 * 1024; // 10 MiB
            Cache cache = new Cache(httpCacheDirectory, cacheSize);
            // The forced-offline interceptor stamps each request with max-stale 7 days before the
            // cache is consulted. The network interceptor rewrites each fetched response's
            // Cache-Control before storage, so a stored copy can be returned without the server
            // for seven days after it goes stale.
            OkHttpClient client = new OkHttpClient().newBuilder()
                    .addInterceptor(provideForcedOfflineCacheInterceptor())
                    .addNetworkInterceptor(provideCacheInterceptor())
                    .connectTimeout(Integer.valueOf(BuildConfig.HTTP_TIMEOUT), TimeUnit.SECONDS)
                    .readTimeout(Integer.valueOf(BuildConfig.HTTP_TIMEOUT), TimeUnit.SECONDS)
                    .writeTimeout(Integer.valueOf(BuildConfig.HTTP_TIMEOUT), TimeUnit.SECONDS)
                    .cache(cache).build();
            new Retrofit.Builder()
                    .baseUrl(AppConfig.serviceUrl)
                    .client(client)
                    .addConverterFactory(JacksonConverterFactory.create(mapper))
                    .build();

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private static Interceptor provideCacheInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response originalResponse = chain.proceed(chain.request());

                // re-write response cache headers
                CacheControl cacheControl;
                // Online, max-age=0 makes the stored copy stale at once; offline, max-stale=604800
                // (7 × 86400 seconds) is written instead.
                if (Utils.isNetworkAvailable(CustomApplication.getContext()))
                    cacheControl = new CacheControl.Builder()
                            .maxAge(0, TimeUnit.SECONDS)
                            .build();
                else
                    cacheControl = new CacheControl.Builder()
                            .maxStale(7, TimeUnit.DAYS)
                            .build();

                return originalResponse.newBuilder()
                        .removeHeader(HEADER_PRAGMA)
                        .removeHeader(HEADER_CACHE_CONTROL)
                        .header(HEADER_CACHE_CONTROL, cacheControl.toString())
                        .build();
            }
        };
    }

    /**
     * Adds max-stale 7 days only when Utils reports no network, so online requests keep their own
     * cache headers.
     */
    private static Interceptor provideOfflineCacheInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();

                if (!Utils.isNetworkAvailable(CustomApplication.getContext())) {
                    CacheControl cacheControl = new CacheControl.Builder()
                            .maxStale(7, TimeUnit.DAYS)
                            .build();

                    request = request.newBuilder()
                            .removeHeader(HEADER_PRAGMA)
                            .removeHeader(HEADER_CACHE_CONTROL)
                            .cacheControl(cacheControl)
                            .build();
                }

                return chain.proceed(request);
            }
        };
    }

    private static Interceptor provideForcedOfflineCacheInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();

                CacheControl cacheControl = new CacheControl.Builder()
                        .maxStale(7, TimeUnit.DAYS)
                        .build();

                request = request.newBuilder()
                        .removeHeader(HEADER_PRAGMA)
                        .removeHeader(HEADER_CACHE_CONTROL)
                        .cacheControl(cacheControl)
                        .build();

                return chain.proceed(request);
            }
        };
    }
}
