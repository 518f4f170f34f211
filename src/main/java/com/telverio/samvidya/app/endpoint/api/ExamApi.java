/*
 * Declares quiz and exam report endpoints as Retrofit POST calls carrying auth and uid headers.
 * Most take and return RequestBase; quiz review and the deprecated quiz init return ResponseData
 * with an untyped payload, and quiz init sends a raw parameter map as its body.
 */
package com.telverio.samvidya.app.endpoint.api;

import com.telverio.samvidya.app.endpoint.ResponseData;
import com.telverio.samvidya.rest.pojo.RequestBase;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface ExamApi {

    @POST("samweb/rest/report/deleteReport")
    Call<RequestBase> deleteReport(@Header("auth") String auth, @Header("uid") String uid, @Body RequestBase requestBase);

    @POST("samweb/rest/report/saveCommentOnExam")
    Call<RequestBase> addUpdateExamComment(@Header("auth") String auth, @Header("uid") String uid, @Body RequestBase requestBase);

    /**
     * This path sits under sf, unlike the other quiz calls under quiz/ or report/.
     */
    @POST("samweb/rest/sf/getQuizList")
    Call<RequestBase> getQuizList(@Header("auth") String auth, @Header("uid") String uid, @Body RequestBase requestBase);

    @POST("samweb/rest/quiz/quizById")
    Call<RequestBase> downloadQuiz(@Header("auth") String auth, @Header("uid") String uid, @Body RequestBase requestBase);

    @POST("samweb/rest/quiz/quizfinish")
    Call<RequestBase> quizfinish(@Header("auth") String auth, @Header("uid") String uid, @Body RequestBase requestBase);

    /**
     * ResponseData<Object> lets Jackson fill the payload with generic maps and lists, which the
     * caller reads by key.
     */
    @POST("samweb/rest/quiz/quizreview")
    Call<ResponseData<Object>> downloadQuizReview(@Header("auth") String auth, @Header("uid") String uid, @Body RequestBase requestBase);

    @POST("samweb/rest/quiz/quizShareWith")
    Call<RequestBase> quizShareWith(@Header("auth") String auth, @Header("uid") String uid, @Body RequestBase requestBase);

    /**
     * quizSubmit posts to updateAnsFinishQuiz, an endpoint apart from quizfinish above and from
     * quiz/answer used by submitSingleAns.
     */
    @POST("samweb/rest/quiz/updateAnsFinishQuiz")
    Call<RequestBase> quizSubmit(@Header("auth") String auth, @Header("uid") String uid, @Body RequestBase requestBase);

    @Deprecated
    @POST("samweb/rest/quiz/quizinit")
    Call<ResponseData<Object>> quiz(@Header("auth") String auth, @Header("uid") String uid, @Body HashMap<String, Object> params);

    @POST("samweb/rest/quiz/deleteQuizFiles")
    Call<RequestBase> deleteQuizFiles(@Header("auth") String auth, @Header("uid") String uid, @Body RequestBase requestBase);

    @POST("samweb/rest/quiz/testinit")
    Call<RequestBase> testinit(@Header("auth") String auth, @Header("uid") String uid, @Body RequestBase requestBase);

    @POST("samweb/rest/quiz/sectionList")
    Call<RequestBase> sectionList(@Header("auth") String auth, @Header("uid") String uid, @Body RequestBase requestBase);

    @POST("samweb/rest/quiz/answer")
    Call<RequestBase> submitSingleAns(@Header("auth") String auth, @Header("uid") String uid, @Body RequestBase requestBase);

    @POST("samweb/rest/quiz/reupdateQuiz")
    Call<RequestBase> reupdateQuiz(@Header("auth") String auth, @Header("uid") String uid, @Body RequestBase requestBase);
}
