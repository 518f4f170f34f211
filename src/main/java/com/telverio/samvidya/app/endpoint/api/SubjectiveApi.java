/*
 * Declares the Retrofit endpoints behind the quiz and exam screens: creating, saving, scheduling
 * and starting quizzes, uploading answer sheets, question files and checker corrections, and
 * listing, assigning, saving and revoking checkers. A Retrofit instance supplies the
 * implementation, and each method only builds a Call. Nothing is sent until the caller runs
 * execute() or enqueue() on it. Most methods share one shape: the value passed as deviceid goes
 * into the auth header, accessToken goes into the uid header, and a RequestBase is serialized by
 * the configured converter as the body. The reply is parsed back into RequestBase. The multipart
 * methods instead send one file part plus text fields, and the two streaming GETs send no headers
 * at all.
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
import retrofit2.http.Streaming;

public interface SubjectiveApi {

    //MultipartUpload
    @POST("samweb/rest/subjective/quiz/taker/upldata")
    @Multipart
    Call<RequestBase> upldata(@Header("auth") String deviceid,
                              @Header("uid") String accessToken,
                              @Part MultipartBody.Part file,
                              @Part("uid") RequestBody uid,
                              @Part("roleid") RequestBody roleid,
                              @Part("inst_id") RequestBody instid,
                              @Part("filename") RequestBody filename,
                              @Part("filetype") RequestBody filetype,
                              @Part("quizId") RequestBody quizId,
                              @Part("quizTaken") RequestBody quizTaken,
                              @Part("refid") RequestBody refid
    );

    //MultipartUpload
    @POST("samweb/rest/basicexam/upldata")
    @Multipart
    Call<RequestBase> uplQuizFiles(@Header("auth") String deviceid,
                              @Header("uid") String accessToken,
                              @Part MultipartBody.Part file,
                              @Part("uid") RequestBody uid,
                              @Part("inst_id") RequestBody instid,
                              @Part("roleid") RequestBody roleid,
                              @Part("filename") RequestBody filename,
                              @Part("filetype") RequestBody filetype,
                              @Part("quizId") RequestBody quizId,
                              @Part("type") RequestBody type);

    //getAssignedChecker
    @POST("samweb/rest/subjective/quiz/assessment/getAssignedChecker")
    Call<RequestBase> getAssignedChecker(@Header("auth") String deviceid,
                                         @Header("uid") String accessToken,
                                         @Body RequestBase requestBase);

    //updateChecker
    @POST("samweb/rest/subjective/quiz/assessment/updateAssignedChecker")
    Call<RequestBase> updateChecker(@Header("auth") String deviceid,
                                    @Header("uid") String accessToken,
                                    @Body RequestBase requestBase);

    //getSubjectiveExamList
    @POST("samweb/rest/subjective/quiz/assessment/examlist")
    Call<RequestBase> getSubjectiveExamList(@Header("auth") String deviceid,
                                            @Header("uid") String accessToken,
                                            @Body RequestBase requestBase);

    //getSubjectiveUserlist
    @POST("samweb/rest/subjective/quiz/assessment/userlist")
    Call<RequestBase> getSubjectiveUserlist(@Header("auth") String deviceid,
                                            @Header("uid") String accessToken,
                                            @Body RequestBase requestBase);

    //saveSubjectiveQuiz
    @POST("samweb/rest/light/subjective/quiz/saveQuiz")
    Call<RequestBase> saveSubjectiveQuiz(@Header("auth") String deviceid,
                                         @Header("uid") String accessToken,
                                         @Body RequestBase requestBase);

    //shareAndSchedule
    @POST("samweb/rest/light/subjective/quiz/shareNSchedule")
    Call<RequestBase> shareAndSchedule(@Header("auth") String deviceid,
                                       @Header("uid") String accessToken,
                                       @Body RequestBase requestBase);

    //saveEomrQuiz
    @POST("samweb/rest/quiz/saveQuiz")
    Call<RequestBase> saveEomrQuiz(@Header("auth") String deviceid,
                                   @Header("uid") String accessToken,
                                   @Body RequestBase requestBase);

    //saveCompleteQuiz
    @POST("samweb/rest/light/subjective/quiz/saveCompleteQuiz")
    Call<RequestBase> saveCompleteQuiz(@Header("auth") String deviceid,
                                       @Header("uid") String accessToken,
                                       @Body RequestBase requestBase);
    //getExamById
    @POST("samweb/rest/subjective/quiz/getExamById")
    Call<RequestBase> getExamById(@Header("auth") String deviceid,
                                  @Header("uid") String accessToken,
                                  @Body RequestBase requestBase);

    //getDetails
    @POST("samweb/rest/light/subjective/quiz/getDetails")
    Call<RequestBase> getDetails(@Header("auth") String deviceid,
                                 @Header("uid") String accessToken,
                                 @Body RequestBase requestBase);

    //testInit
    @POST("samweb/rest/light/subjective/quiz/testinit")
    Call<RequestBase> testInit(@Header("auth") String deviceid,
                               @Header("uid") String accessToken,
                               @Body RequestBase requestBase);

    //examInit
    @POST("samweb/rest/basicexam/examinit")
    Call<RequestBase> examInit(@Header("auth") String deviceid,
                               @Header("uid") String accessToken,
                               @Body RequestBase requestBase);

    //insertExam
    @POST("samweb/rest/basicexam/insertexam")
    Call<RequestBase> insertExam(@Header("auth") String deviceid,
                                 @Header("uid") String accessToken,
                                 @Body RequestBase requestBase);
    //upldataAns
    @POST("samweb/rest/subjective/quiz/taker/upldataAns")
    Call<RequestBase> upldataAns(@Header("auth") String deviceid,
                                 @Header("uid") String accessToken,
                                 @Body RequestBase requestBase);

    //updateQuizQs
    @POST("samweb/rest/basicexam/updqueslist")
    Call<RequestBase> updateQuestionsList(@Header("auth") String deviceid,
                                          @Header("uid") String accessToken,
                                          @Body RequestBase requestBase);

    @GET("samweb/rest/file/dmpd")
    @Streaming
    Call<ResponseBody> downloadFile();

    //updateSection
    @POST("samweb/rest/basicexam/updatesection")
    Call<RequestBase> updateSection(@Header("auth") String deviceid,
                                    @Header("uid") String accessToken,
                                    @Body RequestBase requestBase);
    //checkerSearch
    @POST("samweb/rest/user/autocu")
    Call<RequestBase> checkerSearch(@Header("auth") String deviceid,
                                @Header("uid") String accessToken,
                                @Body RequestBase requestBase);
    //checkerAssign
    @POST("samweb/rest/subjective/quiz/assessment/checker/assignme")
    Call<RequestBase> assignStudent(@Header("auth") String deviceid,
                                @Header("uid") String accessToken,
                                @Body RequestBase requestBase);
    //checkerSave
    @POST("samweb/rest/subjective/quiz/assessment/checker/update")
    Call<RequestBase> checkerSave(@Header("auth") String deviceid,
                                @Header("uid") String accessToken,
                                @Body RequestBase requestBase);
    //checkerRemove
    @POST("samweb/rest/subjective/quiz/assessment/checker/revoke")
    Call<RequestBase> removeChecker(@Header("auth") String deviceid,
                                  @Header("uid") String accessToken,
                                  @Body RequestBase requestBase);
    //checkerUpldata
    @POST("samweb/rest/subjective/quiz/assessment/checker/upldata")
    @Multipart
    Call<RequestBase> checkerUpldata(@Header("auth") String deviceid,
                                     @Header("uid") String accessToken,
                                     @Part MultipartBody.Part file,
                                     @Part("uid") RequestBody uid,
                                     @Part("inst_id") RequestBody instId,
                                     @Part("roleid") RequestBody roleid,
                                     @Part("filename") RequestBody filename,
                                    @Part("filetype") RequestBody filetype,
                                     @Part("checkerId") RequestBody checkerId,
                                    @Part("checkerSolutionId") RequestBody checkerSolutionId,
                                     @Part("quizTaken") RequestBody quizTaken);
    //updatedQuiz
    @POST("samweb/rest/quiz/update")
    Call<RequestBase> update(@Header("auth") String deviceid,
                             @Header("uid") String accessToken,
                             @Body RequestBase requestBase);
    //updateQuiz
    @POST("samweb/rest/light/subjective/quiz/update")
    Call<RequestBase> updateQuiz(@Header("auth") String deviceid,
                                 @Header("uid") String accessToken,
                                 @Body RequestBase requestBase);
    //createQuiz
    @POST("samweb/rest/light/subjective/quiz/insert")
    Call<RequestBase> createQuiz(@Header("auth") String deviceid,
                             @Header("uid") String accessToken,
                             @Body RequestBase requestBase);
    //authenticateAndStartExam
    @POST("samweb/rest/light/subjective/quiz/authenticateAndStartExam")
    Call<RequestBase> authenticateAndStartExam(@Header("auth") String deviceid,
                                 @Header("uid") String accessToken,
                                 @Body RequestBase requestBase);

    @Streaming
    @GET("samweb/rest/pubrest/document/preview/url")
    Call<ResponseBody> downloadFileFromCloud();

    @POST("samweb/rest/basicexam/upldata")
    Call<RequestBase> uploadQuizFiles(@Header("auth") String deviceid,
                                      @Header("uid") String accessToken,
                                      @Body RequestBase requestBase);

    /**
     * Uploads a pending answer sheet as multipart, with the same fields as upldata except refid,
     * to the permissions path. Ids such as quizId and quizTaken travel as RequestBody text parts,
     * so the caller must create each one with a media type. Any part passed as null is dropped
     * from the form rather than sent empty. The file part goes first, followed by the text fields
     * in parameter order.
     */
    @POST("samweb/rest/subjective/quiz/permissions/answer/uploadSheet")
    @Multipart
    Call<RequestBase> upldataPendingAnswershheet(@Header("auth") String deviceid,
                                                 @Header("uid") String accessToken,
                                                 @Part MultipartBody.Part file,
                                                 @Part("uid") RequestBody uid,
                                                 @Part("roleid") RequestBody roleid,
                                                 @Part("inst_id") RequestBody instid,
                                                 @Part("filename") RequestBody filename,
                                                 @Part("filetype") RequestBody filetype,
                                                 @Part("quizId") RequestBody quizId,
                                                 @Part("quizTaken") RequestBody quizTaken);

    /**
     * Body-only counterpart of upldataPendingAnswershheet on the uploadSheetN path. It has no file
     * part, so anything it transfers must already be inside the serialized RequestBase.
     */
    @POST("samweb/rest/subjective/quiz/permissions/answer/uploadSheetN")
    Call<RequestBase> upldataPendingAnswersheetCloud(@Header("auth") String deviceid,
                                              @Header("uid") String accessToken,
                                              @Body RequestBase requestBase);
    //userbatchbyexam
    @POST("samweb/rest/subjective/quiz/assessment/userbatchbyexam")
    Call<RequestBase> userbatchbyexam(@Header("auth") String deviceid,
                                                 @Header("uid") String accessToken,
                                                 @Body RequestBase requestBase);

    //showReoprtRechecker
    @POST("samweb/rest/subjective/quiz/assessment/rechecker/create")
    Call<RequestBase> showReoprtRechecker(@Header("auth") String deviceid,
                                   @Header("uid") String accessToken,
                                   @Body RequestBase requestBase);

    //showReoprtFile
    @POST("samweb/rest/subjective/quiz/assessment/checker/getQuizTakenById")
    Call<RequestBase> showReoprtFile(@Header("auth") String deviceid,
                                          @Header("uid") String accessToken,
                                          @Body RequestBase requestBase);

    //userRegistration
    @POST("samweb/rest/light/subjective/quiz/userRegistration")
    Call<RequestBase> userRegistration(@Header("auth") String deviceid,
                                          @Header("uid") String accessToken,
                                          @Body RequestBase requestBase);
}
