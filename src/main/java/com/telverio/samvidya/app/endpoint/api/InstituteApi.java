/*
 * Describes the institute-side HTTP requests as a Retrofit service, so a Retrofit instance
 * generates the implementation and each method only declares one request. Most methods POST a
 * RequestBase body with the caller's auth key and uid as headers. Every method returns a fresh,
 * unexecuted Call<RequestBase>, and the response is decoded by whatever converter that Retrofit
 * instance was built with. The interface holds no state, so calls do not depend on each other. The
 * caller decides when each Call runs, with execute() or enqueue(). A few methods differ in shape:
 * one multipart upload, one parameterless GET, and two calls that add a flag path segment.
 */
package com.telverio.samvidya.app.endpoint.api;

import com.telverio.samvidya.rest.pojo.RequestBase;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;

/**
 * Retrofit reads each method's annotations lazily, on the first invocation, unless eager
 * validation is switched on. A malformed annotation here therefore only fails when that particular
 * method is first called, not when the proxy is created.
 */
public interface InstituteApi {
    @Multipart
    @POST("samweb/rest/file/umpd")
    Call<RequestBase> studyFileUpload(@Header("auth") String authorizationKey,
                                      @Header("uid") String uid,
                                      @Part MultipartBody.Part file,
                                      @Part("uid") RequestBody partuid,
                                      @Part("inst_id") RequestBody instid,
                                      @Part("roleid") RequestBody roleid,
                                      @Part("filename") RequestBody filename,
                                      @Part("fileContentType") RequestBody fileContentType,
                                      @Part("contentMetaInfoSize") RequestBody contentMetaInfoSize,
                                      @Part("absParentPath") RequestBody absParentPath,
                                      @Part("access") RequestBody access, @Part("tags") RequestBody tags,
                                      @Part("fileoverride") RequestBody fileoverride,
                                      @PartMap Map<String, RequestBody> requestBodyMap
    );

    @POST("samweb/rest/file/umpdmultifiles")
    Call<RequestBase> studyNotesUpload(@Header("auth") String authorizationKey,
                                       @Header("uid") String uid,
                                       @Body RequestBase requestBase
    );

    /**
     * Shape shared by the body-based calls below: a null auth or uid makes Retrofit leave that
     * header out rather than send it empty, while a null RequestBase is rejected with
     * IllegalArgumentException when the request is built.
     */
    @POST("samweb/rest/sf/getall")
    Call<RequestBase> getAllContent(@Header("auth") String authorizationKey,
                                    @Header("uid") String uid,
                                    @Body RequestBase requestBase
    );

    @POST("samweb/rest/file/copy")
    Call<RequestBase> copyMove(@Header("auth") String authorizationKey,
                               @Header("uid") String uid,
                               @Body RequestBase requestBase
    );

    @POST("samweb/rest/file/editfile")
    Call<RequestBase> editfile(@Header("auth") String authorizationKey,
                               @Header("uid") String uid,
                               @Body RequestBase requestBase
    );

    /**
     * The method name and the path differ here: this posts to sf/sharedWithMe, so match it by path
     * when comparing with server-side routes.
     */
    @POST("samweb/rest/sf/sharedWithMe")
    Call<RequestBase> getDashBoardContent(@Header("auth") String authorizationKey,
                                          @Header("uid") String uid,
                                          @Body RequestBase requestBase
    );

    @POST("samweb/rest/sf/viewrecent")
    Call<RequestBase> viewrecent(@Header("auth") String authorizationKey,
                                 @Header("uid") String uid,
                                 @Body RequestBase requestBase
    );

    /**
     * The four schedule calls share the schedule/ prefix and an identical header-plus-body shape.
     * Only the last path segment selects add, getSchedule, edit or delete, so the RequestBase
     * contents must suit the chosen segment.
     */
    @POST("samweb/rest/schedule/add")
    Call<RequestBase> addSchedule(@Header("auth") String authorizationKey,
                                  @Header("uid") String uid,
                                  @Body RequestBase requestBase
    );

    @POST("samweb/rest/schedule/getSchedule")
    Call<RequestBase> getSchedule(@Header("auth") String authorizationKey,
                                  @Header("uid") String uid,
                                  @Body RequestBase requestBase
    );

    @POST("samweb/rest/schedule/edit")
    Call<RequestBase> updateSchedule(@Header("auth") String authorizationKey,
                                     @Header("uid") String uid,
                                     @Body RequestBase requestBase
    );

    @POST("samweb/rest/schedule/delete")
    Call<RequestBase> deleteSchedule(@Header("auth") String authorizationKey,
                                     @Header("uid") String uid,
                                     @Body RequestBase requestBase
    );

    /**
     * This reaches attendance/get/settings, whereas getSetting uses inst/get/settings,
     * attendanceSettings uses inst/settings and getEditSetting uses inst/edit/settings. These are
     * four distinct resources despite the similar names.
     */
    @POST("samweb/rest/attendance/get/settings")
    Call<RequestBase> getAttendanceSettings(@Header("auth") String authorizationKey,
                                            @Header("uid") String uid,
                                            @Body RequestBase requestBase
    );

    /**
     * Folder insert and rename live under folder/, but courseupdate below posts to course/rename.
     * Renaming a course therefore goes through a different resource than renaming a folder.
     */
    @POST("samweb/rest/folder/insert")
    Call<RequestBase> addFolder(@Header("auth") String authorizationKey,
                                @Header("uid") String uid,
                                @Body RequestBase requestBase
    );

    @POST("samweb/rest/folder/rename")
    Call<RequestBase> rename(@Header("auth") String authorizationKey,
                             @Header("uid") String uid,
                             @Body RequestBase requestBase
    );

    @POST("samweb/rest/course/rename")
    Call<RequestBase> courseupdate(@Header("auth") String authorizationKey,
                                   @Header("uid") String uid,
                                   @Body RequestBase requestBase
    );

    /**
     * The list lookups that follow (courses, course branches, branches, cities) each take the same
     * body type. Filters, if any, must be set inside the RequestBase, because none of these URLs
     * carry parameters.
     */
    @POST("samweb/rest/inst/getselcrslist")
    Call<RequestBase> getCourseList(@Header("auth") String authorizationKey,
                                    @Header("uid") String uid,
                                    @Body RequestBase requestBase
    );

    @POST("samweb/rest/user/getCrsBrch")
    Call<RequestBase> getCourseBranchList(@Header("auth") String authorizationKey,
                                          @Header("uid") String uid,
                                          @Body RequestBase requestBase
    );

    @POST("samweb/rest/branch/getall")
    Call<RequestBase> getBranchList(@Header("auth") String authorizationKey,
                                    @Header("uid") String uid,
                                    @Body RequestBase requestBase
    );

    @POST("samweb/rest/user/mgetcs")
    Call<RequestBase> getCity(@Header("auth") String authorizationKey,
                              @Header("uid") String uid,
                              @Body RequestBase requestBase
    );

    @POST("samweb/rest/inst/deleteSubject")
    Call<RequestBase> deleteSubject(@Header("auth") String authorizationKey,
                                    @Header("uid") String uid,
                                    @Body RequestBase requestBase
    );

    @POST("samweb/rest/inst/deleteCourse")
    Call<RequestBase> courseDelete(@Header("auth") String authorizationKey,
                                   @Header("uid") String uid,
                                   @Body RequestBase requestBase
    );

    @POST("samweb/rest/folder/delete")
    Call<RequestBase> folderDelete(@Header("auth") String authorizationKey,
                                   @Header("uid") String uid,
                                   @Body RequestBase requestBase
    );

    @POST("samweb/rest/file/delete")
    Call<RequestBase> fileDelete(@Header("auth") String authorizationKey,
                                 @Header("uid") String uid,
                                 @Body RequestBase requestBase
    );

    /**
     * This posts to inst/settings; compare getAttendanceSettings, getSetting and getEditSetting,
     * which use three other settings paths.
     */
    @POST("samweb/rest/inst/settings")
    Call<RequestBase> attendanceSettings(@Header("auth") String authorizationKey,
                                         @Header("uid") String uid,
                                         @Body RequestBase requestBase
    );

    @POST("samweb/rest/inst/addNewCourseCustom")
    Call<RequestBase> addCourse(@Header("auth") String authorizationKey,
                                @Header("uid") String uid,
                                @Body RequestBase requestBase
    );

    /**
     * Branch update, delete and insert share the branch/ prefix. The method named locationUpdate
     * is the one that reaches branch/update.
     */
    @POST("samweb/rest/branch/update")
    Call<RequestBase> locationUpdate(@Header("auth") String authorizationKey,
                                     @Header("uid") String uid,
                                     @Body RequestBase requestBase
    );

    @POST("samweb/rest/branch/delete")
    Call<RequestBase> branchDelete(@Header("auth") String authorizationKey,
                                   @Header("uid") String uid,
                                   @Body RequestBase requestBase
    );

    @POST("samweb/rest/branch/insert")
    Call<RequestBase> addBranch(@Header("auth") String authorizationKey,
                                @Header("uid") String uid,
                                @Body RequestBase requestBase
    );

    @POST("samweb/rest/inst/addNewSubjectCustom")
    Call<RequestBase> addSubject(@Header("auth") String authorizationKey,
                                 @Header("uid") String uid,
                                 @Body RequestBase requestBase
    );

    /**
     * Even calls that may run without a session, such as this one, still declare auth and uid.
     * Passing null simply drops those headers from the request.
     */
    @POST("samweb/rest/user/forgotpassword")
    Call<RequestBase> forgotpassword(@Header("auth") String authorizationKey,
                                     @Header("uid") String uid,
                                     @Body RequestBase requestBase
    );

    @POST("samweb/rest/auth/logout")
    Call<RequestBase> logOut(@Header("auth") String authorizationKey,
                             @Header("uid") String uid,
                             @Body RequestBase requestBase
    );

    @POST("samweb/rest/user/resetDeviceInfo ")
    Call<RequestBase> resetDeviceInfo(@Header("auth") String authorizationKey,
                                      @Header("uid") String uid,
                                      @Body RequestBase requestBase
    );

    /**
     * Retrofit substitutes the flag into {flag} and URL-encodes it, so a flag of a/b is sent as
     * a%2Fb and cannot add extra path segments. A null flag throws IllegalArgumentException.
     * Parameter order does not matter to Retrofit, so the path value may follow the body.
     */
    @POST("samweb/rest/user/userInfo/{flag}")
    Call<RequestBase> getUserDetails(@Header("auth") String authorizationKey,
                                     @Header("uid") String uid,
                                     @Body RequestBase requestBase
            , @Path("flag") String flag
    );

    /**
     * Two getUserList overloads exist. This one posts to user/filter/userlist/{flag}, while the
     * three-argument form posts to user/muserlist. Passing the flag therefore selects a different
     * endpoint, not just an extra option.
     */
    @POST("samweb/rest/user/filter/userlist/{flag}")
    Call<RequestBase> getUserList(@Header("auth") String authorizationKey,
                                  @Header("uid") String uid,
                                  @Body RequestBase requestBase
            , @Path("flag") String flag
    );

    /**
     * The overload without a flag, chosen by Java when only three arguments are passed.
     */
    @POST("samweb/rest/user/muserlist")
    Call<RequestBase> getUserList(@Header("auth") String authorizationKey,
                                  @Header("uid") String uid,
                                  @Body RequestBase requestBase
    );

    /**
     * Despite the method names, these three calls reach userFolderGroupDelete,
     * userFolderGroupInsert and userFolderGroupUpdate under user/.
     */
    @POST("samweb/rest/user/userFolderGroupDelete")
    Call<RequestBase> deleteBatch(@Header("auth") String authorizationKey,
                                  @Header("uid") String uid,
                                  @Body RequestBase requestBase
    );

    @POST("samweb/rest/user/userFolderGroupInsert")
    Call<RequestBase> addBatch(@Header("auth") String authorizationKey,
                               @Header("uid") String uid,
                               @Body RequestBase requestBase
    );

    @POST("samweb/rest/user/userFolderGroupUpdate")
    Call<RequestBase> updateBatch(@Header("auth") String authorizationKey,
                                  @Header("uid") String uid,
                                  @Body RequestBase requestBase
    );

    /**
     * A leading slash makes Retrofit resolve the path from the host root instead of from the base
     * URL's path. With a base URL whose path is /api/, this reaches
     * /samweb/rest/attendance/getAttendance, while slash-less paths in this interface reach
     * /api/samweb/rest/…. When the base URL path is just /, both forms resolve to the same URL.
     */
    @POST("/samweb/rest/attendance/getAttendance")
    Call<RequestBase> attendanceList(@Header("auth") String authorizationKey,
                                     @Header("uid") String uid,
                                     @Body RequestBase requestBase
    );

    @POST("samweb/rest/inst/get/settings")
    Call<RequestBase> getSetting(@Header("auth") String authorizationKey,
                                 @Header("uid") String uid,
                                 @Body RequestBase requestBase
    );

    /**
     * Leading slash again, so this resolves from the host root in the same way as attendanceList.
     */
    @POST("/samweb/rest/attendance/filter")
    Call<RequestBase> filteredAttendanceList(@Header("auth") String authorizationKey,
                                             @Header("uid") String uid,
                                             @Body RequestBase requestBase
    );

    /**
     * Not the same as getUserDetails: this posts to user/getUserById and takes no flag segment.
     */
    @POST("samweb/rest/user/getUserById")
    Call<RequestBase> getUserDetail(@Header("auth") String authorizationKey,
                                    @Header("uid") String uid,
                                    @Body RequestBase requestBase
    );

    /**
     * Adding a user is done through user/inviteUser, so the method name and the server path
     * differ.
     */
    @POST("samweb/rest/user/inviteUser")
    Call<RequestBase> addUser(
            @Header("auth") String authorizationKey,
            @Header("uid") String uid,
            @Body RequestBase requestBase
    );

    @POST("samweb/rest/user/updateAcademicInfo")
    Call<RequestBase> updateAcademicInfo(
            @Header("auth") String authorizationKey,
            @Header("uid") String uid,
            @Body RequestBase requestBase
    );

    @POST("samweb/rest/user/updateMUInfo")
    Call<RequestBase> updateMUInfo(
            @Header("auth") String authorizationKey,
            @Header("uid") String uid,
            @Body RequestBase requestBase
    );

    @POST("samweb/rest/user/usereducationdetails")
    Call<RequestBase> getUserEducationDetails(@Header("auth") String authorizationKey,
                                              @Header("uid") String uid,
                                              @Body RequestBase requestBase
    );

    @POST("samweb/rest/user/resend/invite")
    Call<RequestBase> resendUserInvitation(@Header("auth") String authorizationKey,
                                           @Header("uid") String uid,
                                           @Body RequestBase requestBase
    );

    /**
     * Like the other attendance report paths (report, report/group, report/month), this starts
     * with a slash and so ignores any path in the base URL.
     */
    @POST("/samweb/rest/attendance/report")
    Call<RequestBase> attendanceReport(@Header("auth") String authorizationKey,
                                       @Header("uid") String uid,
                                       @Body RequestBase requestBase
    );

    @POST("samweb/rest/user/userlisting")
    Call<RequestBase> getInstituteUserList(@Header("auth") String authorizationKey,
                                           @Header("uid") String uid,
                                           @Body RequestBase requestBase
    );

    /**
     * Leading-slash path, resolved from the host root.
     */
    @POST("/samweb/rest/file/getVideoLink")
    Call<RequestBase> getVideo(@Header("auth") String authorizationKey,
                               @Header("uid") String uid,
                               @Body RequestBase requestBase
    );

    /**
     * Leading-slash path, resolved from the host root.
     */
    @POST("/samweb/rest/file/link/upload")
    Call<RequestBase> uploadLink(@Header("auth") String authorizationKey,
                                 @Header("uid") String uid,
                                 @Body RequestBase requestBase
    );

    /**
     * The trailing slash is kept when Retrofit joins this path to the base URL, so the request
     * goes to auth/ and not auth.
     */
    @POST("samweb/rest/auth/")
    Call<RequestBase> auth(@Header("auth") String auth,
                           @Header("uid") String uid,
                           @Body RequestBase requestBase
    );

    @POST("samweb/rest/parent/invite")
    Call<RequestBase> parentInvite(@Header("auth") String auth,
                                   @Header("uid") String uid,
                                   @Body RequestBase requestBase
    );

    @POST("samweb/rest/parent/delete ")
    Call<RequestBase> parentDelete(@Header("auth") String auth,
                                   @Header("uid") String uid,
                                   @Body RequestBase requestBase
    );

    /**
     * The group and month report variants also use leading-slash paths, resolved from the host
     * root.
     */
    @POST("/samweb/rest/attendance/report/group")
    Call<RequestBase> attendanceReportGroup(@Header("auth") String auth,
                                            @Header("uid") String uid,
                                            @Body RequestBase requestBase
    );

    @POST("/samweb/rest/attendance/report/month")
    Call<RequestBase> attendanceReportMonth(@Header("auth") String auth,
                                            @Header("uid") String uid,
                                            @Body RequestBase requestBase
    );

    /**
     * Submit, update, clearall and attendanceExists all sit under attendance/ without a leading
     * slash, so unlike the report calls they resolve beneath the base URL's path.
     */
    @POST("samweb/rest/attendance/submit")
    Call<RequestBase> submitAttendance(@Header("auth") String auth,
                                       @Header("uid") String uid,
                                       @Body RequestBase requestBase
    );

    /**
     * The three device-reset calls use separate user/ paths: userresetrequest,
     * userresetdeviceaction and getuserresetrequest.
     */
    @POST("samweb/rest/user/userresetrequest")
    Call<RequestBase> resetDeviceRequest(@Header("auth") String auth,
                                         @Header("uid") String uid,
                                         @Body RequestBase requestBase
    );

    @POST("samweb/rest/user/userresetdeviceaction")
    Call<RequestBase> resetDeviceAction(@Header("auth") String auth,
                                        @Header("uid") String uid,
                                        @Body RequestBase requestBase
    );

    @POST("samweb/rest/user/getuserresetrequest")
    Call<RequestBase> getResetDeviceRequest(@Header("auth") String auth,
                                            @Header("uid") String uid,
                                            @Body RequestBase requestBase
    );

    /**
     * Registration calls share the registration/self/ prefix. Only the remaining segments
     * (signup/getRequest, signup/history, signup/action, signup/withdraw, visit, visit/delete,
     * request/userToinst) tell them apart.
     */
    @POST("samweb/rest/registration/self/signup/getRequest")
    Call<RequestBase> getUserListRequest(@Header("auth") String auth,
                                         @Header("uid") String uid,
                                         @Body RequestBase requestBase
    );

    @POST("samweb/rest/attendance/update")
    Call<RequestBase> updateAttendance(@Header("auth") String auth,
                                       @Header("uid") String uid,
                                       @Body RequestBase requestBase
    );

    @POST("samweb/rest/inst/bandwidth/video")
    Call<RequestBase> sendVideoBandwidth(@Header("auth") String auth,
                                         @Header("uid") String uid,
                                         @Body RequestBase requestBase
    );

    /**
     * The whole path is fixed in the annotation, and the method takes no parameters. Each call
     * therefore fetches the same resource and sends no auth or uid header.
     */
    @GET("samweb/pub/rest/pubrest/videostream/63/142/10/80113/AA")
    Call<RequestBase> getEncVideo();

    /**
     * Share calls live under share/. getShareUserList and getShareBatchList fetch candidate
     * recipients; shresource, unshareres and whohasaccess act on one resource described in the
     * body.
     */
    @POST("samweb/rest/share/getUserList")
    Call<RequestBase> getShareUserList(@Header("auth") String authorizationKey,
                                       @Header("uid") String uid,
                                       @Body RequestBase requestBase
    );

    @POST("samweb/rest/registration/self/visit")
    Call<RequestBase> userVisit(@Header("auth") String auth,
                                @Header("uid") String uid,
                                @Body RequestBase requestBase
    );

    @POST("samweb/rest/share/getBatchList")
    Call<RequestBase> getShareBatchList(@Header("auth") String auth,
                                        @Header("uid") String uid,
                                        @Body RequestBase requestBase
    );

    @POST("samweb/rest/share/shresource")
    Call<RequestBase> shresource(@Header("auth") String auth,
                                 @Header("uid") String uid,
                                 @Body RequestBase requestBase
    );

    @POST("samweb/rest/share/unshareres")
    Call<RequestBase> unShare(@Header("auth") String auth,
                              @Header("uid") String uid,
                              @Body RequestBase requestBase
    );

    @POST("samweb/rest/share/whohasaccess")
    Call<RequestBase> whohasaccess(@Header("auth") String auth,
                                   @Header("uid") String uid,
                                   @Body RequestBase requestBase
    );

    @POST("samweb/rest/registration/self/signup/history")
    Call<RequestBase> enrollHistory(@Header("auth") String auth,
                                    @Header("uid") String uid,
                                    @Body RequestBase requestBase
    );

    @POST("samweb/rest/inst/getVimeoClientDtls")
    Call<RequestBase> getVimeoClientDtls(@Header("auth") String auth,
                                         @Header("uid") String uid,
                                         @Body RequestBase requestBase
    );

    /**
     * Method names and paths diverge here: getInstituteWiseContent posts to sf/syncContent, and
     * getPendingAssessments posts to sf/sharedWithMeUncheckQuiz.
     */
    @POST("samweb/rest/sf/syncContent")
    Call<RequestBase> getInstituteWiseContent(@Header("auth") String auth,
                                   @Header("uid") String uid,
                                   @Body RequestBase requestBase
    );

    @POST("samweb/rest/sf/sharedWithMeUncheckQuiz")
    Call<RequestBase> getPendingAssessments(@Header("auth") String auth,
                                 @Header("uid") String uid,
                                 @Body RequestBase requestBase
    );

    @POST("samweb/rest/attendance/clearall")
    Call<RequestBase> clearAllAttendance(@Header("auth") String auth,
                                         @Header("uid") String uid,
                                         @Body RequestBase requestBase
    );

    @POST("samweb/rest/inst/getrolelist")
    Call<RequestBase> getRoleList(@Header("auth") String auth,
                                  @Header("uid") String uid,
                                  @Body RequestBase requestBase
    );

    /**
     * Posts to inst/edit/settings even though the method name starts with get.
     */
    @POST("samweb/rest/inst/edit/settings")
    Call<RequestBase> getEditSetting(
            @Header("auth") String authorizationKey,
            @Header("uid") String uid,
            @Body RequestBase requestBase
    );

    /**
     * The quiz deletion endpoint; like the other deletes, it identifies its target only through
     * the body.
     */
    @POST("samweb/rest/quiz/delete")
    Call<RequestBase> quizDelet(@Header("auth") String auth,
            @Header("uid") String uid,
            @Body RequestBase requestBase
    );

    @POST("samweb/rest/registration/self/signup/action")
    Call<RequestBase> enrollRequestAction(@Header("auth") String auth,
                                    @Header("uid") String uid,
                                    @Body RequestBase requestBase
    );

    @POST("samweb/rest/registration/self/signup/withdraw")
    Call<RequestBase> withdrawRequest(@Header("auth") String auth,
                                    @Header("uid") String uid,
                                    @Body RequestBase requestBase
    );

    /**
     * searchInstitutes posts to registration/self/signup, the bare prefix that the other signup
     * calls extend with a further segment.
     */
    @POST("samweb/rest/registration/self/signup")
    Call<RequestBase> searchInstitutes(@Header("auth") String auth,
            @Header("uid") String uid,
            @Body RequestBase requestBase
    );

    /**
     * Removes a user through user/deletefrominstitute, which is a different path from the
     * parent/delete and userFolderGroupDelete calls.
     */
    @POST("samweb/rest/user/deletefrominstitute")
    Call<RequestBase> deleteUserFromInstitute(@Header("auth") String auth,
               @Header("uid") String uid,
               @Body RequestBase requestBase
    );

    @POST("samweb/rest/attendance/attendanceExists")
    Call<RequestBase> checkForExistingAttendance(@Header("auth") String auth,
                                                 @Header("uid") String uid,
                                                 @Body RequestBase requestBase
    );

    @POST("samweb/rest/registration/self/visit/delete")
    Call<RequestBase> deleteVisit(@Header("auth") String auth,
                                  @Header("uid") String uid,
                                  @Body RequestBase requestBase
    );

    @POST("samweb/rest/registration/self/request/userToinst")
    Call<RequestBase> submitBatchRequest(@Header("auth") String auth,
                                         @Header("uid") String uid,
                                         @Body RequestBase requestBase
    );

}
