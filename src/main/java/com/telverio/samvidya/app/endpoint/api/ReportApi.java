/*
 * Describes the report requests as a Retrofit service. Each call POSTs a RequestBase with auth and
 * uid headers to a report/ path and decodes the reply into a RequestBase.
 */
package com.telverio.samvidya.app.endpoint.api;

import com.telverio.samvidya.rest.pojo.RequestBase;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface ReportApi {
    /**
     * Each method returns an unexecuted Call. Passing a null body raises IllegalArgumentException
     * when the request is built, while null header values are simply omitted.
     */
    @POST("samweb/rest/report/instUserList")
    Call<RequestBase> studentReportList(
            @Header("auth") String authorizationKey,
            @Header("uid") String uid,
            @Body RequestBase requestBase
    );

    @POST("samweb/rest/report/examsByInst")
    Call<RequestBase> getExamsByInstitute(
            @Header("auth") String authorizationKey,
            @Header("uid") String uid,
            @Body RequestBase requestBase
    );

    @POST("samweb/rest/report/userListByExam")
    Call<RequestBase> getExamUsers(
            @Header("auth") String authorizationKey,
            @Header("uid") String uid,
            @Body RequestBase requestBase
    );

    /**
     * The search key travels inside the RequestBase, because this URL takes no query or path
     * parameter.
     */
    @POST("samweb/rest/report/searchbykey")
    Call<RequestBase> examSearch(
            @Header("auth") String authorizationKey,
            @Header("uid") String uid,
            @Body RequestBase requestBase
    );

    @POST("samweb/rest/report/examsTakenByUser")
    Call<RequestBase> examsTakenByUser(
            @Header("auth") String authorizationKey,
            @Header("uid") String uid,
            @Body RequestBase requestBase
    );


}
