/*
 * Holds app-wide session state as static fields: preference key names, file-path constants,
 * navigation stacks and the selected user that most methods read, plus helpers that act on that
 * state. Content and exam responses are written as JSON files under BASE_PATH, and quizzes,
 * reviews, checker files and marketing files are fetched through Retrofit calls or AsyncTask
 * workers that stream OkHttp responses to disk and report to a DownloadedFileListener. Background
 * sync work runs on a single-thread executor, so queued tasks run one at a time in submission
 * order. It also saves and restores navigation state in SharedPreferences, submits exams left
 * offline, searches cached folder listings, formats dates and sizes, turns an image into a PDF and
 * loads profile photos. BASE_PATH and selUserPojo must be set before most path and request helpers
 * are called.
 */
package com.telverio.samvidya.app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.adapter.OfflineExamsAdapter;
import com.telverio.samvidya.app.core.CustomApplication;
import com.telverio.samvidya.app.core.SyncAllQuiz;
import com.telverio.samvidya.app.core.SyncInstituteService;
import com.telverio.samvidya.app.core.SyncService;
import com.telverio.samvidya.app.endpoint.ResponseData;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.fragment.tab.LatestFileTab;
import com.telverio.samvidya.app.model.ProductItems;
import com.telverio.samvidya.rest.pojo.BasePojo;
import com.telverio.samvidya.rest.pojo.CoursePojo;
import com.telverio.samvidya.rest.pojo.DevicePojo;
import com.telverio.samvidya.rest.pojo.FileDetailView;
import com.telverio.samvidya.rest.pojo.FileMetaInfo;
import com.telverio.samvidya.rest.pojo.FilePojo;
import com.telverio.samvidya.rest.pojo.FileSharePojo;
import com.telverio.samvidya.rest.pojo.FolderPojo;
import com.telverio.samvidya.rest.pojo.InstitutePojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.ShareFact;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizTakenPojo;
import com.telverio.samvidya.rest.pojo.report.ExamUserSummaryPojo;
import com.telverio.samvidya.rest.service.JsonUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.itextpdf.text.Document;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.ResponseBody;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import me.drakeet.materialdialog.MaterialDialog;

import net.rimoto.intlphoneinput.IntlPhoneInput;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Every member is static, so each value here is shared by all callers in the process.
 */
public class Constant {

  public static final String MY_RESOURSES = "my_resourses";
  public static final String SHARED_WITH_ME = "shared_with_me";
  public static final String SUBSCRIPTIONS = "subscriptions";
  public static final String HOME = "home";
  public static final String MARKETING_FILE_PATH = "/marketing";
  public static final String NOTICATION_CHANNEL = "messages";
  public static final String SP_MKT = "MKT";
  public static final String LOGIN_ID = "LoginId";
  public static final String PASSWORD = "Password";
  public static final String SHARED_INST_ID = "SharedInstId";
  public static final String IS_MARKETING_ENABLED = "isMarketingEnabled";
  public static final String IS_USER_LOGED_IN = "isUserLogedIn";
  /**
   * Name of the preference file used by saveInstanceState, restoreInstanceState, clearTempSpCache
   * and the per-user exam counts stored by getAllQuiz.
   */
  public static final String SP_KEY = "SP_MBL";
  public static final String SP_CACHE = "SP_CACHE";
  public static final String SP_USER_POJO = "SP_UPO";
  /**
   * Set by showNotSubmitedExams and changed by position in singleQuizSubmit; its list must stay
   * index-aligned with examList and rbList.
   */
  private static OfflineExamsAdapter adapter;
  private static List<String> examList;
  /**
   * Passed to CoreEnum.DEVICE_TYPE.valueOf in every request builder, so it must match an enum
   * constant name exactly or valueOf throws IllegalArgumentException.
   */
  public static final String DEVICE_TYPE1 = "AA";
  public static final String CHAT_INITIALIZATION = "chatInitialization";
  public static final String SAMVIDYA_ROOT_PATH = "samfxx";
  private static final String Tag = "[SAMV]" + Constant.class.getSimpleName();
  /**
   * Only the most recently started wait dialog is kept here, so stopProgressDialog dismisses that
   * one.
   */
  private static ProgressDialog progDia1;

  /**
   * Pending offline submissions parsed from the quiz-taken folder; rebuilt by checkIfalreadyTaken
   * and showNotSubmitedExams, and entry i matches examList entry i and the i-th pending file.
   */
  private static List<RequestBase> rbList;

  public static final String FILE_BASE_PATH = "basePath";

  /**
   * Relative folders that getFilePath places under BASE_PATH plus the folder-type segment.
   */
  public static final String EXAM_FILE_PATH = "/scdlqwexxs";

  public static final String EXAM_CHECKER_FILE_PATH = "/checkerExamwaaxd";
  public static final String AUDO_EXAM_CHECKER_FILE_PATH = "/checkerExamwaaxdAudio";
  /**
   * Currently selected user and role. restoreInstanceState reloads it only while it is null, and
   * most request and path helpers read it directly, so it must be set before they run.
   */
  public static UserPojo selUserPojo;

  public static final int PAGE_SIZE = 20;
  public static final int PAGE_NO = 1;
  public static final String FILE_SEPARATOR = "/";

  public enum ENUM_FOLDER_TYPE {
    SELF,
    SHARED,
    COURSE,
  }

  /**
   * Fixed to SELF, so getFilePath and the search helpers always use the "SELF" segment under
   * BASE_PATH.
   */
  public static final ENUM_FOLDER_TYPE folderType = ENUM_FOLDER_TYPE.SELF;

  public static final String FOLDER_META_INFO_FILE_NAME = "meta-inf.txt";
  public static final String FOLDER_RECENT_META_INFO_FILE_NAME = "meta-inf.txt";
  /**
   * getPath builds per-institute meta file names from these: start name, institute id, role id,
   * shared institute id, then end name.
   */
  public static final  String FOLDER_START_NAME = "meta-inf_";
  public static final  String FOLDER_END_NAME = ".txt";
  public static final String AUTH_RESPONSE = "auth-inf.txt";
  public static final String EXAM_INFO_FILE_NAME = "exam-inf.json";
  public static final String EXAM_INFO_TeST_FILE_NAME = "exam-sinf.json";
  public static final String EXAM_SUBMIT_INFO_FILE_NAME = "exam-subinf.json";
  public static final String EXAM_QUIZTAKEN_FILE_PATH = "/quiztakenbymesvf";

  public static final String FILE_EXT = ".pdf";
  public static final String FILE_AUDIO = ".mp3";
  public static final String AUTH_TOKEN = "authToken";

  /**
   * Navigation stacks persisted by saveInstanceState; pathPushStack and mcPathPushStack keep
   * adjacent duplicates out of the first two.
   */
  public static Stack<String> pathStack = new Stack<>();
  public static Stack<String> moveCopyPathStack = new Stack<>();
  public static Stack<CoursePojo> courseStack = new Stack<>();
  public static Stack<BasePojo> basePojoStack = new Stack<>();

  /**
   * Root of every file written here. Names such as EXAM_INFO_FILE_NAME are appended with no
   * separator, so a trailing separator decides whether those files land inside this folder.
   */
  public static String BASE_PATH = "";

  public static String OX_AUTH = "oxauth";

  public static String CALENDAR_VIEW_FLAG = "";

  public static boolean homeBack = false;
  /**
   * Absolute folder the user is viewing; null means the root, and the file-list helpers strip
   * BASE_PATH plus the folder type to get a relative prefix.
   */
  public static String SYNC_NAV_PATH = null;

  public static boolean isInsideSharedInst = false;
  public static String sharedInstId = "";
  public static boolean isMarketingEnabled = false;
  public static boolean isUserLogedIn = false;
  public static boolean isNewUser = false;
  public static boolean isJoinExamFlow = false;
  public static boolean isUserRoleExists=false;
  public static boolean isUserRoleSelected=false;
  public static boolean isNewExamCreated=false;
  public static String accessType="";
  public static int count = 0;
  /**
   * Busy flag shared by notSubmitedExam and checkIfalreadyTaken; while it is set, either call
   * returns without scanning pending exam files.
   */
  private static AtomicBoolean isProcessingOfflineExam = new AtomicBoolean(false);
  /**
   * One shared client so all downloads reuse its connection pool; its timeouts are set in the
   * static block below.
   */
  public static final OkHttpClient OK_HTTP_CLIENT = new OkHttpClient();
  public static final MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("text/x-markdown; charset=UTF-8");
  public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

  /**
   * One core and one maximum thread with an unbounded queue, so tasks run strictly one after
   * another in the order they were queued, and a long download delays every later sync task.
   */
  public static final ExecutorService THREAD_EXECUTOR = new ThreadPoolExecutor(1, 1,
      20L, TimeUnit.MINUTES,
      new LinkedBlockingQueue<Runnable>());

  /**
   * Two decimals with at least one integer digit, for example 3.14159 formats as "3.14" and 0.5 as
   * "0.50".
   */
  public static NumberFormat formatter = new DecimalFormat("#0.00");

  public enum CONTENT {
    ALL, STUDY_MATERIAL, PRACTICE_EXAM, QB
  }

  /**
   * Exam countdown in milliseconds: 3 * 60 * 1000 = 180000, three minutes.
   */
  public static int countDownTimer = 3 * 60 * 1000;
  public static boolean isExamSubmited = false;
  /**
   * While true, downloadQuiz fetches whatever its completion state, downloadQuizFile deletes and
   * re-fetches existing PDFs without opening them, and openFile returns null at once.
   */
  public static boolean isRedownloadPaper=false;



  static {
    // OkHttp 2 clients are changed in place, so these timeouts (20 s connect, 20 s write, 30 s
    // read) apply to every call made through OK_HTTP_CLIENT.
    try {
      OK_HTTP_CLIENT.setConnectTimeout(20, TimeUnit.SECONDS);
      OK_HTTP_CLIENT.setWriteTimeout(20, TimeUnit.SECONDS);
      OK_HTTP_CLIENT.setReadTimeout(30, TimeUnit.SECONDS);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Removes only the keys saveInstanceState writes; the in-memory static fields keep their current
   * values.
   */
  public static void clearTempSpCache(Context context) {
    SharedPreferences sp = context.getSharedPreferences(SP_KEY, Context.MODE_PRIVATE);
    SharedPreferences.Editor spEditor = sp.edit();
    spEditor.remove("pathStack");
    spEditor.remove("moveCopyPathStack");
    spEditor.remove("courseStack");
    spEditor.remove("basePojoStack");
    spEditor.remove("selUserPojo");
    spEditor.remove("BASE_PATH");
    spEditor.remove("SYNC_NAV_PATH");
    spEditor.remove("homeBack");
    spEditor.apply();
  }

  /**
   * A Stack copied into an ArrayList keeps bottom-to-top order, so restoreInstanceState can push
   * the saved list in order and rebuild the same stack. apply() writes asynchronously.
   */
  public static void saveInstanceState(Context context) {
    SharedPreferences sp = context.getSharedPreferences(SP_KEY, Context.MODE_PRIVATE);
    if (sp != null) {
      SharedPreferences.Editor spEditor = sp.edit();
      List<String> pathstk = new ArrayList<String>(pathStack);
      spEditor.putString("pathStack", JsonUtil.listObjectToJsonArray(pathstk));
      List<String> mcPathstk = new ArrayList<String>(moveCopyPathStack);
      spEditor.putString("moveCopyPathStack", JsonUtil.objectToJson(mcPathstk));
      List<CoursePojo> courseStk = new ArrayList<CoursePojo>(courseStack);
      spEditor.putString("courseStack", JsonUtil.objectToJson(courseStk));
      List<BasePojo> basePojoStk = new ArrayList<BasePojo>(basePojoStack);
      spEditor.putString("basePojoStack", JsonUtil.objectToJson(basePojoStk));
      spEditor.putString("selUserPojo", JsonUtil.objectToJson(selUserPojo));
      spEditor.putString("BASE_PATH", BASE_PATH);
      spEditor.putString("SYNC_NAV_PATH", SYNC_NAV_PATH);
      spEditor.putBoolean("homeBack", homeBack);
      spEditor.apply();
    }
  }

  /**
   * Runs only while selUserPojo is null, so a live session in memory is never overwritten by older
   * saved values; each field is restored only if its key exists.
   */
  public static void restoreInstanceState(Context context) {
    if (selUserPojo == null) {
      SharedPreferences sp = context.getSharedPreferences(SP_KEY, Context.MODE_PRIVATE);
      if (sp != null) {
        if (sp.contains("pathStack")) {
          List<String> pathstk = JsonUtil.jsonArrayToListObject(sp.getString("pathStack", null), String.class);
          // A new Stack replaces the old one even when the saved list parses to null, leaving it
          // empty; references held elsewhere to the old stack stop seeing changes.
          pathStack = new Stack<String>();
          if (pathstk != null) {
            for (String path : pathstk) {
              pathStack.push(path);
            }
          }
        }
        if (sp.contains("moveCopyPathStack")) {
          List<String> mcPathstk = JsonUtil.jsonArrayToListObject(sp.getString("moveCopyPathStack", null), String.class);
          moveCopyPathStack = new Stack<String>();
          if (mcPathstk != null) {
            for (String path : mcPathstk) {
              moveCopyPathStack.push(path);
            }
          }
        }
        if (sp.contains("courseStack")) {
          List<CoursePojo> cstk = JsonUtil.jsonArrayToListObject(sp.getString("courseStack", null), CoursePojo.class);
          courseStack = new Stack<CoursePojo>();
          if (cstk != null) {
            for (CoursePojo course : cstk) {
              courseStack.push(course);
            }
          }
        }
        if (sp.contains("basePojoStack")) {
          List<BasePojo> bpstk = JsonUtil.jsonArrayToListObject(sp.getString("basePojoStack", null), BasePojo.class);
          basePojoStack = new Stack<BasePojo>();
          if (bpstk != null) {
            for (BasePojo basePojo : bpstk) {
              basePojoStack.push(basePojo);
            }
          }
        }
        if (sp.contains("selUserPojo")) {
          // Uses a null default, so a stored value that fails to parse leaves selUserPojo null and
          // a later call will try to restore again.
          selUserPojo = (UserPojo) JsonUtil.jsonToObject(sp.getString("selUserPojo", null), UserPojo.class);
        }
        if (sp.contains("BASE_PATH")) {
          BASE_PATH = sp.getString("BASE_PATH", null);
        }
        if (sp.contains("SYNC_NAV_PATH")) {
          SYNC_NAV_PATH = sp.getString("SYNC_NAV_PATH", null);
        }
        if (sp.contains("homeBack")) {
          homeBack = sp.getBoolean("homeBack", false);
        }
      }
    }
  }

  /**
   * Constant names are compared case-insensitively with the server's errorCode strings, not used
   * as ordinals.
   */
  public enum SUCCESS_FAIL {
    REQUEST_SUCCESS,
    REQUEST_FAILED
  };

  /**
   * Runs on the single executor thread: writes the response's meta file, then creates its folders
   * and queues quiz downloads. If either step throws, both run once more from the start, and a
   * second failure is only printed.
   */
  public static void syncFolderStructureAndDownloadPdf(final RequestBase objResponse) {
    THREAD_EXECUTOR.execute(new Runnable() {
      @Override
      public void run() {
        Log.d("Sync content", "calling createHierarchy-createFolderMetaInfo in separate thread");
        try{
          if (objResponse != null) {
            createFolderMetaInfo(objResponse);
              createHierarchy(objResponse);
          }
        }catch(Exception e){
          e.printStackTrace();
          try {
            createFolderMetaInfo(objResponse);
            createHierarchy(objResponse);
          } catch (Exception ex) {
            ex.printStackTrace();
          }
        }

        Log.d("Sync content", "createHierarchy-createFolderMetaInfo thread done");
      }
    });
  }

  /**
   * Acts only when status is true and errorCode equals "REQUEST_SUCCESS" ignoring case. Each
   * rblist entry whose user has both a role id and an institute id gets its self and shared folder
   * lists created under the SELF type and its quizzes queued for download.
   */
  private static void createHierarchy(RequestBase objResponse) {
    boolean status = objResponse.getStatus();
    if (status) {
      boolean isSucess = SUCCESS_FAIL.REQUEST_SUCCESS.toString().equalsIgnoreCase(objResponse.getErrorCode());
      if (isSucess) {
        List<RequestBase> rblist = objResponse.getRblist();
        if (rblist != null) {
          for (RequestBase requestBaseObject : rblist) {
            UserPojo userPojo = requestBaseObject.getUser();
            if (userPojo != null && userPojo.getRoleid() != null && userPojo.getInst_id() != null) {
              List<ShareFact> selfShariList = requestBaseObject.getSelfCompleteList();
              handleFolderHierarchy(selfShariList, ENUM_FOLDER_TYPE.SELF);
              List<ShareFact> shariList = requestBaseObject.getSharedCompleteList();
              handleFolderHierarchy(shariList, ENUM_FOLDER_TYPE.SELF);
              // Called from an executor task, so the download tasks it queues on the same
              // single-thread executor start only after the current sync task returns.
              createQuizs(requestBaseObject.getQuizList(), requestBaseObject.getUser());
              createQuizTaken(requestBaseObject.getQuizTakenList(), requestBaseObject.getUser());
            }
          }
        }
      }
    }
  }

  /**
   * Synchronized on the Constant class like the other synchronized statics; downloadQuiz only
   * enqueues a Retrofit call, so the lock is held briefly.
   */
  public static synchronized void createQuizs(QuizPojo quizPojo,
      final UserPojo instUser, Context context, final DownloadedFileListener downloadedFileListener) {
    downloadQuiz(quizPojo, instUser, context, downloadedFileListener);
  }

  /**
   * Filters and queues on the calling thread; the actual downloads run later on THREAD_EXECUTOR.
   */
  public static void createQuizInBg(final List<QuizPojo> quizs, final UserPojo instUser) {
    createQuizs(quizs, instUser);
  }

  // Queues a background download for every completed, scheduled, non-practice quiz
  private static synchronized void createQuizs(final List<QuizPojo> quizs, final UserPojo instUser) {
    if (quizs != null) {
      for (final QuizPojo quizPojo : quizs) {
        if(CommonUtil.isTrue(quizPojo.getCompleted()) && !CommonUtil.isTrue(quizPojo.getPracticeMode())&& CommonUtil.isTrue(quizPojo.getSharedNscheduled())){
          // Each matching quiz gets its own task, so quizzes download one after another behind any
          // work already queued.
          Runnable downloadQuizTask = new Runnable() {
            @Override
            public void run() {
              // Skips the download when the executor thread has been interrupted, for example
              // after shutdownNow.
              if (Thread.currentThread().isInterrupted()) {
                return;
              }
              // Null context and listener mean no progress dialog and no callback; the quiz is
              // only cached to disk.
              createQuizs(quizPojo, instUser, null, null);
            }
          };
          THREAD_EXECUTOR.execute(downloadQuizTask);
        }
      }
    }
  }

  private static synchronized void createQuizTaken(final List<QuizTakenPojo> quizTakenList, final UserPojo instUser) {
    if (quizTakenList != null) {
      for (final QuizTakenPojo quizTakenPojo : quizTakenList) {

        if (Thread.currentThread().isInterrupted()) {
          Log.d("Constant","Thread interrupted!");
          return;
        }
      }

    }
  }

  /**
   * @param quizTakenPojo quiz reference
   * Downloads the review of the given quizTakenPojo
   */
  public static void downloadQuizReview(final QuizTakenPojo quizTakenPojo) {
    // Delegates with no context or listener, so the review is only cached and nobody is notified.
    downloadQuizReview(quizTakenPojo.get_id(), null, null);
  }

  /**
   * @param quizTakenId
   * @param context
   * @param downloadedFileListener Downloads the quiz review by given quizTakenId
   */
  public static void downloadQuizReview(final String quizTakenId, final Context context, final DownloadedFileListener downloadedFileListener) {
    // Reviews are cached as JSON at BASE_PATH + "/xamTaken/<quizTakenId>". When that file exists
    // no request is made and the listener is not called.
    String folderPath = Constant.BASE_PATH + "/xamTaken";
    final String quizFilePath = folderPath + "/" + quizTakenId;
    if (!new File(quizFilePath).exists()) {
      Log.d("Constant", "quizReview downloading started for quizTakenId: " + quizTakenId);
      try {
        RequestBase requestBase = new RequestBase();
        UserPojo userPojo = new UserPojo();
        // Needs selUserPojo; if it is null the exception lands in the outer catch, is logged, and
        // the listener is not told.
        userPojo.set_id(Constant.selUserPojo.get_id());
        userPojo.setRoleid(Constant.selUserPojo.getRoleid());
        InstitutePojo inst = new InstitutePojo();
        inst.set_id(Constant.selUserPojo.getInst_id());
        requestBase.setUser(userPojo);
        requestBase.setInst(inst);
        ExamUserSummaryPojo examUserSummaryPojo = new ExamUserSummaryPojo();
        examUserSummaryPojo.setQuizTakenId(quizTakenId);
        requestBase.setExamUserSummary(examUserSummaryPojo);
        Call<ResponseData<Object>> call = RestApi.examApi.downloadQuizReview(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase);
        call.enqueue(new Callback<ResponseData<Object>>() {
          @Override
          public void onResponse(Call<ResponseData<Object>> call, retrofit2.Response<ResponseData<Object>> response) {
            Log.d("OXL :", response.message());
            // The untyped ResponseData body is serialized and parsed again as RequestBase so its
            // status and quiz can be read.
            String jsonData = JsonUtil.objectToJson(response.body());
            RequestBase requestBaseObject = (RequestBase) JsonUtil.jsonToObject(jsonData, RequestBase.class);
            if (requestBaseObject != null && requestBaseObject.getStatus()) {
              try {
                File bpFolder = new File(folderPath);
                if (!bpFolder.exists()) {
                  bpFolder.mkdirs();
                }
                // Overwrites any earlier file with the full response JSON; the parent folder was
                // created just above.
                FileWriter jsonFileWriter = new FileWriter(quizFilePath);
                StringWriter out = new StringWriter();
                out.write(jsonData);
                jsonFileWriter.write(out.toString());
                jsonFileWriter.close();
                Log.d("Constant", "quizReview download completed for quizTakenId: " + quizTakenId);
                // Basic and subjective exams also need their PDFs, so control passes to
                // downloadQuizFile, which notifies the listener; other exam types are opened as
                // soon as the JSON is saved.
                if (Utils.isBasicExam(requestBaseObject.getQuiz()) || Utils.isSubjectiveExam(requestBaseObject.getQuiz())) {
                  Constant.downloadQuizFile(requestBaseObject.getQuiz(), null, context, downloadedFileListener);
                  Log.d("Constant", "quizReview Basic Quiz file download completed for quizTakenId: " + quizTakenId);

                } else if (downloadedFileListener != null) {
                  downloadedFileListener.openDownloadedFile();
                }
              }
              catch (Exception e) {
                e.printStackTrace();
              }
            } else if (downloadedFileListener != null) {
              // A false status, or a body that did not parse, reports failure with the parsed
              // object, which may be null.
              downloadedFileListener.downloadFailed(requestBaseObject);
            }
          }

          @Override
          public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
            Log.e("OXL : ", "Failure:" + t.getMessage());
            if (downloadedFileListener != null) {
              // Transport failures report with null because there is no response object.
              downloadedFileListener.downloadFailed(null);
            }
          }
        });
      }
      catch (Exception e) {
        Log.d("Constant", "error while downloading quizReview for quizTakenId: " + quizTakenId, e);
      }
    } else {
      Log.d("Constant", "quizReview already downloaded for quizTakenId: " + quizTakenId);
    }
  }

  /**
   * @param quizPojo
   * @param instUser
   * @param context
   * @param downloadedFileListener Downloads quizPojo by given quizId
   */
  public static void downloadQuiz(final QuizPojo quizPojo, final UserPojo instUser, final Context context, final DownloadedFileListener
      downloadedFileListener) {
    try {
      // Quiz JSON is cached at BASE_PATH + "/xam/<quizId>".
      String folderPath = Constant.BASE_PATH + "/xam";
      final String quizFilePath = folderPath + "/" + quizPojo.get_id();
      // Fetches only when a redownload is requested or CommonUtil.isIncompleteQuiz reports the
      // quiz as incomplete; otherwise the method returns without calling the listener.
      if(Constant.isRedownloadPaper || CommonUtil.isIncompleteQuiz(quizPojo)) {
        RequestBase requestBase = new RequestBase();
        UserPojo userPojo = new UserPojo();
        // An explicit instUser, used when syncing a role other than the selected one, takes
        // precedence over selUserPojo for the user, role and institute ids.
        userPojo.set_id((instUser == null) ? Constant.selUserPojo.get_id() : instUser.get_id());
        userPojo.setRoleid((instUser == null) ? Constant.selUserPojo.getRoleid() : instUser.getRoleid());
        userPojo.setInst_id((instUser == null) ? Constant.selUserPojo.getInst_id() : instUser.getInst_id());
        InstitutePojo inst = new InstitutePojo();
        inst.set_id((instUser == null) ? Constant.selUserPojo.getInst_id() : instUser.getInst_id());
        // The request carries only the quiz id, not the caller's whole quiz object.
        QuizPojo qp = new QuizPojo();
        qp.set_id(quizPojo.get_id());
        requestBase.setQuiz(qp);
        requestBase.setUser(userPojo);
        requestBase.setInst(inst);
        JsonUtil.objectToJson(requestBase);
        // The login-id header comes from selUserPojo even when instUser is given.
        Call<RequestBase> call = RestApi.examApi.downloadQuiz(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase);
        call.enqueue(new Callback<RequestBase>() {
          @Override
          public void onResponse(Call<RequestBase> call, retrofit2.Response<RequestBase> response) {
            Log.d("OXL :", response.message());
            String jsonData = JsonUtil.objectToJson(response.body());
            RequestBase requestBaseObject = (RequestBase) JsonUtil.jsonToObject(jsonData, RequestBase.class);
            if (requestBaseObject != null && requestBaseObject.getStatus()) {
              try {
                File bpFolder = new File(folderPath);
                if (!bpFolder.exists()) {
                  bpFolder.mkdirs();
                }
                FileWriter jsonFileWriter = new FileWriter(quizFilePath);
                StringWriter out = new StringWriter();
                out.write(jsonData);
                jsonFileWriter.write(out.toString());
                jsonFileWriter.close();
                // The exam type is read from the quizPojo passed in, not from the response.
                if (Utils.isBasicExam(quizPojo) || Utils.isSubjectiveExam(quizPojo)) {
                  Constant.downloadQuizFile(quizPojo, (instUser == null) ? Constant.selUserPojo : instUser, context, downloadedFileListener);
                } else if (downloadedFileListener != null) {
                  downloadedFileListener.openDownloadedFile();
                }


              }
              catch (Exception e) {
                // A failure while writing the file is reported with the parsed response.
                e.printStackTrace();
                if (downloadedFileListener != null) {
                  downloadedFileListener.downloadFailed(requestBaseObject);
                }
              }
            } else if (downloadedFileListener != null) {
              downloadedFileListener.downloadFailed(requestBaseObject);
            }
          }

          @Override
          public void onFailure(Call<RequestBase> call, Throwable t) {
            // A transport failure calls openDownloadedFile rather than downloadFailed, so the
            // caller goes on to open whatever copy is already on disk.
            if (downloadedFileListener != null) {
              downloadedFileListener.openDownloadedFile();
            }
            Log.e("OXL : ", "Failure:" + t.getMessage());
          }
        });

      }
    }
    catch (Exception e) {
      // An exception while building the request is handled the same way as a transport failure.
      if (downloadedFileListener != null) {
        downloadedFileListener.openDownloadedFile();
      }
      e.printStackTrace();
    }
  }

  /**
   * Public entry to createExamMetaInfo.
   */
  public static void createExamMetaInfo1(RequestBase objResponse) {
    createExamMetaInfo(objResponse);

  }

  /**
   * On a true status the whole response is serialized to BASE_PATH + EXAM_INFO_FILE_NAME,
   * replacing the previous copy; write errors are only printed.
   */
  private static void createExamMetaInfo(RequestBase objResponse) {
    if (objResponse != null) {
      boolean status = objResponse.getStatus();
      if (status) {
        try {
          String jsonData = JsonUtil.objectToJson(objResponse);

          File bpFolder = new File(BASE_PATH);
          // mkdirs does nothing when the folder already exists, so calling this every time is
          // harmless.
          bpFolder.mkdirs();

          FileWriter jsonFileWriter = new FileWriter(BASE_PATH + EXAM_INFO_FILE_NAME);

          StringWriter out = new StringWriter();
          out.write(jsonData);
          jsonFileWriter.write(out.toString());
          jsonFileWriter.close();

        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Each call writes a new file in the quiz-taken folder named from the current time in
   * milliseconds followed by the object's hash code, for example T and 42 give "T42.json".
   * notSubmitedExam, checkIfalreadyTaken and showNotSubmitedExams later read these files as
   * pending submissions.
   */
  public static void createExamMetaTestInfo(RequestBase objResponse) {
    BufferedWriter writer = null;
    try {
      // getExamTakenFilePath creates the folder before returning the path, so createNewFile below
      // has a parent to write into.
      String filePath = getExamTakenFilePath("" + System.currentTimeMillis() + objResponse.hashCode());
      String jsonData = JsonUtil.objectToJson(objResponse);
      File file = new File(filePath);
      if (!file.exists()) {
        file.createNewFile();
      }
      FileWriter fileWriter = new FileWriter(file);
      writer = new BufferedWriter(fileWriter);
      writer.write(jsonData);
    }
    catch (IOException e) {
      e.printStackTrace();
    } finally {
      // Closing the BufferedWriter also closes the FileWriter beneath it.
      if(writer!=null){
        try {
          writer.close();
        }
        catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

  }

  /**
   * The whole list is written as one JSON array to BASE_PATH + EXAM_SUBMIT_INFO_FILE_NAME,
   * replacing the previous file.
   */
  public static void createExamSubmitMetaInfo(List<RequestBase> objResponse) {
    try {
      String jsonData = JsonUtil.objectToJson(objResponse);

      File bpFolder = new File(BASE_PATH);
      bpFolder.mkdirs();

      FileWriter jsonFileWriter = new FileWriter(BASE_PATH + EXAM_SUBMIT_INFO_FILE_NAME);

      StringWriter out = new StringWriter();
      out.write(jsonData);
      jsonFileWriter.write(out.toString());
      jsonFileWriter.close();

    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Writes the response to the per-institute, per-role file named by getPath. A success is
   * written, and so is a failed response whose errorCode is CONTENT_ACCESS_LIMIT_EXCEED, so that
   * limit state is kept on disk. A null inst, user or fileshare throws inside the try and is only
   * printed.
   */
  public static void createFolderMetaInfo(RequestBase objResponse) {
    if (objResponse != null) {
      boolean status = objResponse.getStatus();
      if (status) {
        try {
          String jsonData = JsonUtil.objectToJson(objResponse);

          File bpFolder = new File(BASE_PATH);
          bpFolder.mkdirs();

          // Key parts are the response's institute id, the user's role id and the fileshare
          // institute id, in that order.
          String path = getPath(objResponse.getInst().get_id(), objResponse.getUser().getRoleid(), objResponse.getFileshare().getInst_id());

          FileWriter jsonFileWriter = new FileWriter(path);

          StringWriter out = new StringWriter();
          out.write(jsonData);
          jsonFileWriter.write(out.toString());
          jsonFileWriter.close();

        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }else if(!objResponse.getStatus() && "CONTENT_ACCESS_LIMIT_EXCEED".equals(objResponse.getErrorCode())) {
        try {
          String jsonData = JsonUtil.objectToJson(objResponse);

          File bpFolder = new File(BASE_PATH);
          bpFolder.mkdirs();

          String path = getPath(objResponse.getInst().get_id(), objResponse.getUser().getRoleid(), objResponse.getFileshare().getInst_id());

          FileWriter jsonFileWriter = new FileWriter(path);

          StringWriter out = new StringWriter();
          out.write(jsonData);
          jsonFileWriter.write(out.toString());
          jsonFileWriter.close();

        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Writes a successful response to BASE_PATH + FOLDER_RECENT_META_INFO_FILE_NAME, replacing what
   * was there.
   */
  public static void createRecentMataIno(RequestBase objResponse) {
    if (objResponse != null) {
      boolean status = objResponse.getStatus();
      if (status) {
        try {
          String jsonData = JsonUtil.objectToJson(objResponse);

          File bpFolder = new File(BASE_PATH);
          bpFolder.mkdirs();

          FileWriter jsonFileWriter = new FileWriter(BASE_PATH + FOLDER_RECENT_META_INFO_FILE_NAME);

          StringWriter out = new StringWriter();
          out.write(jsonData);
          jsonFileWriter.write(out.toString());
          jsonFileWriter.close();

        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Creates the folder tree for each fact; an exception in one fact is printed and the rest still
   * run.
   */
  private static void handleFolderHierarchy(List<ShareFact> shariList, ENUM_FOLDER_TYPE ftype) {
    if (shariList != null) {
      for (ShareFact fact : shariList) {
        try {
          List<FolderPojo> folderList = fact.getFolders();
          fact.getFiles();
          createFolders(folderList, ftype);
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Nothing happens when CommonUtil.getMacAddress() returns null, since every download request
   * carries the MAC address.
   */
  private static void createFiles(List<FilePojo> fileList, ENUM_FOLDER_TYPE ftype) {
    if (fileList != null && CommonUtil.getMacAddress() != null) {
      for (FilePojo file : fileList) {
        try {
          String filePath = BASE_PATH + ftype.toString() + "/" + file.getAbsPath();
          if (!new File(filePath).exists()) {
            downloadFile(file, ftype, null, null);
          }
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Each folder's absPath is made into a directory under BASE_PATH plus the folder-type name;
   * folders that already exist are left alone.
   */
  private static void createFolders(List<FolderPojo> folderList, ENUM_FOLDER_TYPE ftype) {
    if (folderList != null) {
      for (FolderPojo folder : folderList) {
        try {
          String folderPath = BASE_PATH + ftype.toString() + "/" + folder.getAbsPath();
          File bpFolder = new File(folderPath);
          if (!bpFolder.exists()) {
            bpFolder.mkdirs();
          }
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Adds a separator only when absPath lacks a leading "/", so "/a" and "a" both become BASE_PATH
   * + "SELF/a". An empty string throws StringIndexOutOfBoundsException at charAt(0) and null
   * throws NullPointerException; both are caught and printed.
   */
  private static void createFolder(String absPath) {
    try {
      String folderPath = null;
      if (String.valueOf(absPath.charAt(0)).equals("/")) {
        folderPath = BASE_PATH + ENUM_FOLDER_TYPE.SELF.toString() + absPath;
      } else {
        folderPath = BASE_PATH + ENUM_FOLDER_TYPE.SELF.toString() + "/" + absPath;
      }

      File bpFolder = new File(folderPath);
      if (!bpFolder.exists()) {
        bpFolder.mkdirs();
      }

    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Checks the question file id and the solution file id; null ids are skipped. Each missing PDF
   * starts its own DownloadFileTask sharing this listener, so the listener can be notified once
   * per started task. When every PDF is already present it opens them directly.
   */
  public static void downloadQuizFile(QuizPojo quizPojo, UserPojo instUser, final Context context, final DownloadedFileListener
      downloadedFileListener) {
    try {
      RequestBase basicRequest = CommonUtil.getApiBasicReq();
      boolean isPdfFileExists = true;
      String[] quizFiles = {quizPojo.getGfsqueid(), quizPojo.getGfssolid()};
      for (String file : quizFiles) {
        if (file != null) {
          String reqFilePath = getQuizFileAbsPath(quizPojo, file);
          File checkerFilePath = new File(reqFilePath);
          // During a redownload the local copy is deleted so the existence check below starts a
          // fresh download.
          if(Constant.isRedownloadPaper && checkerFilePath.exists()){
            checkerFilePath.delete();
          }
          // getQuizFileAbsPath appends FILE_EXT, so the extension test holds for every path built
          // here.
          if (!checkerFilePath.exists() && reqFilePath.toLowerCase().endsWith(".pdf")) {
            isPdfFileExists = false;
            Log.d("SAMVIDYA", "download started for quiz PDF files " + quizPojo.get_id() + " isPracticeMode=" + quizPojo
                .getPracticeMode());


            FilePojo filePojo = new FilePojo();
            filePojo.setFileName(file);
            UserPojo userPojo = new UserPojo();
            userPojo.setMacid(CommonUtil.getMacAddress());
            userPojo.setDeviceType(CoreEnum.DEVICE_TYPE.valueOf(Constant.DEVICE_TYPE1));
            // An explicit instUser with an id supplies the ids; otherwise selUserPojo does.
            if (instUser != null && instUser.get_id() != null) {
              userPojo.set_id(instUser.get_id());
              userPojo.setRoleid(instUser.getRoleid());
              userPojo.setInst_id(instUser.getInst_id());
              // The login id goes into the body only when no user is logged in.
              if (!isUserLogedIn)
              userPojo.setLoginId(instUser.getLoginId());
            } else {
              userPojo.set_id(Constant.selUserPojo.get_id());
              userPojo.setRoleid(Constant.selUserPojo.getRoleid());
              userPojo.setInst_id(Constant.selUserPojo.getInst_id());
              if (!isUserLogedIn){
              userPojo.setLoginId(Constant.selUserPojo.getLoginId());}
            }
            basicRequest.setFile(filePojo);
            basicRequest.setUser(userPojo);
            basicRequest.setFlag(true);
            String jsonString = JsonUtil.objectToJson(basicRequest);
            String downLoadUrl = AppConfig.SERVICE_URL + AppConfig.FILE_DOWNLOAD_URL;
            DownloadFileTask df = new DownloadFileTask();
            if (downloadedFileListener != null) {
              df.downloadedFileListener = downloadedFileListener;
            }
            if (context != null) {
              df.context = context;
            }
            // Task parameters are, in order: URL, JSON body, target path, relative path (unused
            // here) and the file id that goes into the meta sidecar and the file key.
            df.execute(downLoadUrl, jsonString, reqFilePath, null, file);
          }
        }
      }
      if (isPdfFileExists && downloadedFileListener != null) {
        // During a redownload the files are not opened here; the download tasks report instead.
        if(!Constant.isRedownloadPaper) {
          downloadedFileListener.openDownloadedFile();
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
      downloadedFileListener.downloadFailed(null);
    }
  }

  /**
   * Downloads one checker PDF into the checker folder. If it is already there the listener is told
   * to open it, and a null fileName does nothing.
   */
  public static void downloadCheckerFile(String fileName, final Context context, final DownloadedFileListener
      downloadedFileListener) {
    try {
      RequestBase basicRequest = CommonUtil.getApiBasicReq();
      if( fileName != null ){
      String reqFilePath = getSubjectiveCheckerFilePath(fileName);
      File checkerFilePath = new File(reqFilePath);
      if(!checkerFilePath.exists()){
        Log.d("SAMVIDYA", "download started for quiz PDF files " + fileName);

        FilePojo filePojo = new FilePojo();
        filePojo.setFileName(fileName);
        UserPojo userPojo = new UserPojo();
        userPojo.setMacid(CommonUtil.getMacAddress());
        userPojo.set_id(Constant.selUserPojo.get_id());
        userPojo.setRoleid(Constant.selUserPojo.getRoleid());
        userPojo.setInst_id(Constant.selUserPojo.getInst_id());
        userPojo.setDeviceType(CoreEnum.DEVICE_TYPE.valueOf(Constant.DEVICE_TYPE1));
        basicRequest.setFile(filePojo);
        basicRequest.setUser(userPojo);
        basicRequest.setFlag(true);
        String jsonString = JsonUtil.objectToJson(basicRequest);
        String downLoadUrl = AppConfig.SERVICE_URL + AppConfig.FILE_DOWNLOAD_URL;
        DownloadFileTask df = new DownloadFileTask();
        if (downloadedFileListener != null) {
          df.downloadedFileListener = downloadedFileListener;
        }
        // Set even when null; a null context means the task shows no progress dialog.
        df.context = context;
        df.execute(downLoadUrl, jsonString, reqFilePath, null, fileName);
      }
      else if(downloadedFileListener!=null){
        downloadedFileListener.openDownloadedFile();
      }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * For "abc" the relative path is EXAM_QUIZTAKEN_FILE_PATH + "/abc.json", which getFilePath turns
   * into BASE_PATH + "SELF" + EXAM_QUIZTAKEN_FILE_PATH + "/abc.json".
   */
  public static String getExamTakenFilePath(String fileName) {
    String relPath = EXAM_QUIZTAKEN_FILE_PATH + "/" + fileName + ".json";
    createFolder(EXAM_QUIZTAKEN_FILE_PATH);
    return getFilePath(relPath);
  }

  /**
   * An empty fileName returns the checker folder itself, ending in a separator, with no extension.
   */
  public static String getSubjectiveCheckerFilePath(String fileName) {
    String relPath = (fileName.equals("")) ? EXAM_CHECKER_FILE_PATH + FILE_SEPARATOR : EXAM_CHECKER_FILE_PATH + FILE_SEPARATOR + fileName
        + FILE_EXT;
    createFolder(EXAM_CHECKER_FILE_PATH);
    return getFilePath(relPath);
  }

  /**
   * The upload suffix goes between name and extension, so ("f", "_u") gives a path ending in
   * "/f_u.pdf".
   */
  public static String getSubjectiveCheckerFilePath(String fileName,String upload) {
    String relPath = EXAM_CHECKER_FILE_PATH + FILE_SEPARATOR + fileName + upload + FILE_EXT;
    createFolder(EXAM_CHECKER_FILE_PATH);
    return getFilePath(relPath);
  }
  /**
   * Builds the path in the audio checker folder and creates that folder first.
   */
  public static String getAttachmentFile(String fileName) {
    String relPath = AUDO_EXAM_CHECKER_FILE_PATH + FILE_SEPARATOR + fileName + FILE_EXT;
    createFolder(AUDO_EXAM_CHECKER_FILE_PATH);
    return getFilePath(relPath);
  }

  /**
   * Practice-mode quizzes go under the quiz's own parent path; others, including a null quiz, go
   * under EXAM_FILE_PATH.
   */
  public static String getQuizFileAbsPath(QuizPojo quizPojo, String fileIn) {
    String path = ((quizPojo != null && CommonUtil.isTrue(quizPojo.getPracticeMode())) ? quizPojo.getAbsParentPath() : EXAM_FILE_PATH);
    String relPath = path + FILE_SEPARATOR + fileIn + FILE_EXT;
    createFolder(path);
    return getFilePath(relPath);
  }

  /**
   * Prefixes BASE_PATH + "SELF/" unless the path already starts with it, then collapses every "//"
   * to "/". For example "/xam/q.pdf" becomes BASE_PATH + "SELF//xam/q.pdf" and then BASE_PATH +
   * "SELF/xam/q.pdf". A null input returns null.
   */
  public static String getFilePath(String relPath) {
    String path = relPath;
    if (relPath != null) {
      path = BASE_PATH + folderType.toString() + "/";
      if (!relPath.startsWith(path)) {
        relPath = path + relPath;
      }
      relPath = relPath.replaceAll("//", "/");
    }
    return relPath;
  }

  /**
   * Builds the authenticated download request from selUserPojo and starts a DownloadFileTask
   * writing to BASE_PATH + folder type + the file's absPath; failures before the task starts are
   * recorded to Crashlytics and no listener is called.
   */
  public static void downloadFile(FilePojo filePojo, ENUM_FOLDER_TYPE ftype, DownloadedFileListener downloadedFileListener, Context context) {
    try {
      RequestBase basicRequest = CommonUtil.getApiBasicReq();
      FilePojo fileRequest = new FilePojo();
      fileRequest.set_id(filePojo.get_id());
      UserPojo userPojo = new UserPojo();
      userPojo.setMacid(CommonUtil.getMacAddress());
      userPojo.set_id(Constant.selUserPojo.get_id());
      userPojo.setRoleid(Constant.selUserPojo.getRoleid());
      userPojo.setInst_id(Constant.selUserPojo.getInst_id());
      userPojo.setDeviceType(CoreEnum.DEVICE_TYPE.valueOf(Constant.DEVICE_TYPE1));
      basicRequest.setFile(fileRequest);
      basicRequest.setUser(userPojo);
      basicRequest.setFlag(true);
      String jsonString = JsonUtil.objectToJson(basicRequest);
      String downLoadUrl = AppConfig.SERVICE_URL + AppConfig.FILE_DOWNLOAD_URL;
      DownloadFileTask df = new DownloadFileTask();
      if (downloadedFileListener != null) {
        df.downloadedFileListener = downloadedFileListener;
      }
      df.context = context;
      String filePathIn = filePojo.getAbsParentPath();
      File bpFolderIn = new File(filePathIn);
      if (!bpFolderIn.exists()) {
        bpFolderIn.mkdirs();
      }
      // The fifth parameter, the file id, is what the task stores in the meta sidecar.
      df.execute(downLoadUrl, jsonString, BASE_PATH + ftype.toString() + filePojo.getAbsPath(), filePojo.getAbsPath(), filePojo.get_id());
    }
    catch (Exception e) {
      e.printStackTrace();
      FirebaseCrashlytics.getInstance().recordException(e);
    }
  }

  /**
   * Users who are logged in and not new post the authenticated request; others use the public
   * preview URL built from APP_CODE and the grid reference id, with an empty body. The file goes
   * to getMarketingFilePath(resourceId).
   */
  public static void downloadMarketingFile(ProductItems productItems, ENUM_FOLDER_TYPE ftype, DownloadedFileListener downloadedFileListener, Activity activity) {
    try {
      String downLoadUrl = null;
      String jsonString="";
          if (!isNewUser && isUserLogedIn) {
          RequestBase basicRequest = CommonUtil.getApiBasicReq();
          FilePojo fileRequest = new FilePojo();
          fileRequest.set_id(productItems.getResourceId());
          UserPojo userPojo = new UserPojo();
          userPojo.setMacid(CommonUtil.getMacAddress());
          userPojo.set_id(Constant.selUserPojo.get_id());
          if (Constant.selUserPojo.getRoleid() != null) {
            userPojo.setRoleid(Constant.selUserPojo.getRoleid());
          }
          userPojo.setInst_id(Constant.selUserPojo.getInst_id());
          userPojo.setDeviceType(CoreEnum.DEVICE_TYPE.valueOf(Constant.DEVICE_TYPE1));
          basicRequest.setFile(fileRequest);
          basicRequest.setUser(userPojo);
          basicRequest.setFlag(true);
          jsonString = JsonUtil.objectToJson(basicRequest);
        downLoadUrl = AppConfig.SERVICE_URL + AppConfig.FILE_DOWNLOAD_URL;
      }else{
         downLoadUrl=AppConfig.SERVICE_URL + "/pubrest/nologin/preview/" + AppConfig.APP_CODE + "/"+productItems.getFileGridRefId();
      }
      Constant.DownloadMarketingFileTask df = new Constant.DownloadMarketingFileTask();
      if (downloadedFileListener != null) {
        df.downloadedFileListener = downloadedFileListener;
      }
      df.context = activity;
      // This task takes four parameters, and the resource id sits at index 3, unlike
      // DownloadFileTask's index 4.
      df.execute(downLoadUrl, jsonString, getMarketingFilePath(productItems.getResourceId()), productItems.getResourceId());
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * With a selected user that has a login id, sets the "uid" header to that id and "auth" to
   * Base64 of the local date in ddMMyyyy followed by the login id, plus a fixed "oxauth" header.
   * Otherwise it returns a builder with no headers. It never returns null.
   */
  public static Request.Builder getRequestBuilder() {
    if (selUserPojo != null && selUserPojo.getLoginId() != null) {
      // Uses the device's local time zone, unlike getAuth(String), which formats in UTC.
      SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy");
      Calendar c = Calendar.getInstance();
      String uidVal = sdf.format(c.getTime());
      uidVal = uidVal + selUserPojo.getLoginId();
      byte[] data = uidVal.getBytes();
      uidVal = new String(Base64.encode(data, Base64.NO_WRAP));
      Request.Builder builder = new Request.Builder();
      builder.addHeader("uid", selUserPojo.getLoginId());
      builder.addHeader("auth", uidVal);
      builder.addHeader("oxauth", "YOUR_OXAUTH_KEY");
      return builder;
    }
    return new Request.Builder();
  }

  /**
   * Returns null when no user is selected or the user has no login id.
   */
  public static String getAuth() {
    if (selUserPojo != null && selUserPojo.getLoginId() != null) {
      return getAuth(selUserPojo.getLoginId());
    }
    return null;
  }

  /**
   * Streams one POSTed download to disk and writes a meta sidecar beside it. isDownloadSuccess
   * starts true and any failure path clears it; onPostExecute reports the outcome to the listener
   * on the UI thread.
   */
  private static class DownloadFileTask extends AsyncTask<Object, Integer, String> {
    /**
     * Upper bound in bytes for each read from the response.
     */
    public final int DOWNLOAD_CHUNK_SIZE = 2048;
    public DownloadedFileListener downloadedFileListener;
    private ProgressDialog contextProgDia;
    private Context context;
    private boolean isDownloadSuccess = true;

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      // A determinate 0-100 dialog that cannot be cancelled is shown only when a context was
      // given.
      if (contextProgDia == null && context != null) {
        contextProgDia = new ProgressDialog(context);
        contextProgDia.setIndeterminate(false);
        contextProgDia.setProgress(0);
        contextProgDia.setMessage("Please wait! Content downloading in progress");
        contextProgDia.setCanceledOnTouchOutside(false);
        contextProgDia.setCancelable(false);
        contextProgDia.setMax(100);
        contextProgDia.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        contextProgDia.show();
      }
    }

    /**
     * Runs on the UI thread with each value passed to publishProgress.
     */
    protected void onProgressUpdate(Integer... progress) {
      if (contextProgDia != null && context != null) {
        contextProgDia.setProgress(progress[0]);
      }
    }

    @Override
    protected String doInBackground(Object... params) {
      File outputFile = null;
      long fileSize, progressSoFar = 0;
      BufferedSource inputBuffer;
      String filePath;
      try {
        // Carries the uid and auth headers when a user is selected.
        Request.Builder builder = Constant.getRequestBuilder();
        // Without a request builder or a selected user nothing is downloaded
        if (builder == null || Constant.selUserPojo == null) {
          isDownloadSuccess = false;
          return (String) params[2];
        }
        Request request = builder.url((String) params[0])
            .post(RequestBody.create(Constant.MEDIA_TYPE_JSON, (String) params[1]))
            .build();
        com.squareup.okhttp.Response response = Constant.OK_HTTP_CLIENT.newCall(request).execute();
        // Any status other than 200 counts as failure; the body is closed to release the
        // connection.
        if (response.code() != 200) {
          isDownloadSuccess = false;
          response.body().close();
          return (String) params[2];
        }
        ResponseBody body = response.body();
        // contentLength is -1 when the server sends no length.
        fileSize = body.contentLength();
        inputBuffer = body.source();
        filePath = (String) params[2];
      }
      catch (Exception e) {
        // outputFile is still null here, so deleteIncompleteFile only marks the download failed.
        publishProgress(0);
        deleteIncompleteFile(outputFile);
        FirebaseCrashlytics.getInstance().recordException(e);
        return (String) params[2];
      }
      BufferedSink writer = null;
      try {
        // Okio.sink creates the file or truncates an existing one.
        outputFile = new File(filePath);

        writer = Okio.buffer(Okio.sink(outputFile));
        long read;
        // Each read moves up to 2048 bytes into the writer's buffer, and progress counts whole
        // chunks: with a 10000-byte file, three reads give 6144 * 100 / 10000 = 61. A content
        // length of zero makes the division throw, which the catch treats as a failed download.
        while ((read = inputBuffer.read(writer.buffer(), DOWNLOAD_CHUNK_SIZE)) != -1) {
          progressSoFar += DOWNLOAD_CHUNK_SIZE;
          publishProgress((int) ((progressSoFar * 100) / fileSize));
        }
        // The sidecar records the target path, a file key from CommonUtil.pdfPassword with user
        // id, file id and MAC address, the creation time, the file id and the user id. It goes in
        // the same folder under the name from CommonUtil.getMetaFileName.
        if (Constant.selUserPojo != null) {
          FileMetaInfo fi = new FileMetaInfo();
          fi.setFilename((String) params[2]);
          fi.setFskey(CommonUtil.pdfPassword(Constant.selUserPojo.get_id(), (String) params[4], CommonUtil.getMacAddress()));
          fi.setCtime(new Date());
          fi.setFileid((String) params[4]);
          fi.setUid(Constant.selUserPojo.get_id());

          String finfojson = JsonUtil.objectToJson(fi);

          String fname = CommonUtil.getMetaFileName(outputFile);
          FileWriter jfw = new FileWriter(outputFile.getParentFile().getCanonicalPath() + "/" + fname);
          StringWriter out = new StringWriter();
          out.write(finfojson);
          jfw.write(out.toString());
          jfw.close();

          writer.writeAll(inputBuffer);
          writer.close();
        }
        // When the server declared a length and the bytes on disk differ, the file is deleted and
        // the download reported as failed; an unknown length of -1 skips this check.
        if (fileSize != -1 && fileSize != outputFile.length()) {
          deleteIncompleteFile(outputFile);
        }
        publishProgress(100);
      }
      catch (Exception e) {
        deleteIncompleteFile(outputFile);
        FirebaseCrashlytics.getInstance().recordException(e);
      }
      finally {
        if (writer != null) {
          try {
            writer.close();
          }
          catch (IOException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
          }
        }
      }
      // Returns the target path whatever the outcome; onPostExecute decides by isDownloadSuccess,
      // not by this value.
      return (String) params[2];
    }

    /**
     * Marks failure even when there is no file to delete.
     */
    private void deleteIncompleteFile(File outputFile) {
      try {
        isDownloadSuccess = false;
        if(outputFile!=null) {
          if (outputFile.exists()) {
            outputFile.delete();
          }
        }
      }
      catch (Exception e) {
        FirebaseCrashlytics.getInstance().recordException(e);
      }
    }

    @Override
    protected void onPostExecute(String result) {
      // Dismisses only a dialog that is still showing.
      if (contextProgDia != null && context != null && contextProgDia.isShowing()) {
        contextProgDia.dismiss();
      }
      if (downloadedFileListener != null) {
        if (isDownloadSuccess) {
          downloadedFileListener.openDownloadedFile();
        } else {
          downloadedFileListener.downloadFailed(null);
        }
      }
    }
  }

  /**
   * Same streaming and sidecar logic as DownloadFileTask with four parameters: URL, body, target
   * path, resource id. Any 2xx response counts as success here, not only 200, and no selected user
   * is required.
   */
  private static class DownloadMarketingFileTask extends AsyncTask<Object, Integer, String> {
    public final int DOWNLOAD_CHUNK_SIZE = 2048;
    public DownloadedFileListener downloadedFileListener;
    private ProgressDialog contextProgDia;
    private Context context;
    private boolean isDownloadSuccess = true;

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      if (contextProgDia == null && context != null) {
        contextProgDia = new ProgressDialog(context);
        contextProgDia.setIndeterminate(false);
        contextProgDia.setProgress(0);
        contextProgDia.setMessage("Please wait! Content downloading in progress");
        contextProgDia.setCanceledOnTouchOutside(false);
        contextProgDia.setCancelable(false);
        contextProgDia.setMax(100);
        contextProgDia.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        contextProgDia.show();
      }
    }

    protected void onProgressUpdate(Integer... progress) {
      if (contextProgDia != null && context != null) {
        contextProgDia.setProgress(progress[0]);
      }
    }

    @Override
    protected String doInBackground(Object... params) {
      File outputFile = null;
      long fileSize, progressSoFar = 0;
      BufferedSource inputBuffer;
      String filePath;

      try {
        Request.Builder builder = Constant.getRequestBuilder();
        if (builder == null) {
          return (String) params[2];
        }
        Request request = null;
        // Logged-in users post the download request, others fetch the public preview
        if (!isNewUser && isUserLogedIn) {
         // An empty body from downloadMarketingFile is posted as-is.
         request = builder.url((String) params[0])
              .post(RequestBody.create(Constant.MEDIA_TYPE_JSON, (String) params[1]))
              .build();
        } else {
          request = builder.url((String) params[0])
              .get()
              .build();
        }
        com.squareup.okhttp.Response response = Constant.OK_HTTP_CLIENT.newCall(request).execute();
        // isSuccessful accepts every 2xx code.
        if (!response.isSuccessful()) {
          isDownloadSuccess = false;
          response.body().close();
          return (String) params[2];
        }
        ResponseBody body=response.body();
        fileSize = body.contentLength();
        inputBuffer = body.source();
        filePath = (String) params[2];
      }
      catch (Exception e) {
        publishProgress(0);
        deleteIncompleteFile(outputFile);
        FirebaseCrashlytics.getInstance().recordException(e);
        return (String) params[2];
      }
      BufferedSink writer = null;
      try {
        outputFile = new File(filePath);
        writer = Okio.buffer(Okio.sink(outputFile));
        long read;
        while ((read = inputBuffer.read(writer.buffer(), DOWNLOAD_CHUNK_SIZE)) != -1) {
          progressSoFar += DOWNLOAD_CHUNK_SIZE;
          publishProgress((int) ((progressSoFar * 100) / fileSize));
        }
        // With a selected, logged-in user the sidecar records that user's id; otherwise it records
        // an empty user id and derives the key without one.
        if (Constant.selUserPojo != null && isUserLogedIn) {
          FileMetaInfo fi = new FileMetaInfo();
          fi.setFilename((String) params[2]);
          fi.setFskey(CommonUtil.pdfPassword(Constant.selUserPojo.get_id(), (String) params[3], CommonUtil.getMacAddress()));
          fi.setCtime(new Date());
          fi.setFileid((String) params[3]);
          fi.setUid(Constant.selUserPojo.get_id());
          String finfojson = JsonUtil.objectToJson(fi);
          String fname = CommonUtil.getMetaFileName(outputFile);
          FileWriter jfw = new FileWriter(outputFile.getParentFile().getCanonicalPath() + FILE_SEPARATOR + fname);
          StringWriter out = new StringWriter();
          out.write(finfojson);
          jfw.write(out.toString());
          jfw.close();
          writer.writeAll(inputBuffer);
          writer.close();
        } else {
          FileMetaInfo fi = new FileMetaInfo();
          fi.setFilename((String) params[2]);
          fi.setFskey(CommonUtil.pdfPassword("", (String) params[3], CommonUtil.getMacAddress()));
          fi.setCtime(new Date());
          fi.setFileid((String) params[3]);
          fi.setUid("");
          String finfojson = JsonUtil.objectToJson(fi);
          String fname = CommonUtil.getMetaFileName(outputFile);
          FileWriter jfw = new FileWriter(outputFile.getParentFile().getCanonicalPath() + FILE_SEPARATOR + fname);
          StringWriter out = new StringWriter();
          out.write(finfojson);
          jfw.write(out.toString());
          jfw.close();
          writer.writeAll(inputBuffer);
          writer.close();
        }
        // Same length check as DownloadFileTask: a declared length that differs from the bytes
        // written deletes the file.
        if (fileSize != -1 && fileSize != outputFile.length()) {
          deleteIncompleteFile(outputFile);
        }
        publishProgress(100);
      }
      catch (Exception e) {
        deleteIncompleteFile(outputFile);
        FirebaseCrashlytics.getInstance().recordException(e);
      }
      finally {
        if (writer != null) {
          try {
            writer.close();
          }
          catch (IOException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
          }
        }
      }
      return (String) params[2];

    }

    private void deleteIncompleteFile(File outputFile) {
      try {
        isDownloadSuccess = false;
        if (outputFile != null && outputFile.exists()) {
          outputFile.delete();
        }
      }
      catch (Exception e) {
        FirebaseCrashlytics.getInstance().recordException(e);
      }
    }

    @Override
    protected void onPostExecute(String result) {
      // cancel also fires any cancel listener before dismissing.
      if (contextProgDia != null && context != null) {
        contextProgDia.cancel();
      }
      if (downloadedFileListener != null) {
        if (isDownloadSuccess) {
          downloadedFileListener.openDownloadedFile();
        } else {
          downloadedFileListener.downloadFailed(null);
        }
      }
    }
  }

  /**
   * Token from the UTC time formatted yyyyddHH (year, day of month, hour) followed by Base64 of
   * the login id; that string is Base64-encoded again, upper-cased and stripped of "=". The value
   * changes every UTC hour. For a two-byte login id the inner part is 4 characters, so 8 + 4 = 12
   * bytes encode to 16 characters with no padding.
   */
  public static String getAuth(String loginId) {
    TimeZone tz = TimeZone.getTimeZone("UTC");
    Calendar c = Calendar.getInstance(tz);
    SimpleDateFormat sdf = new SimpleDateFormat("yyyyddHH");
    sdf.setTimeZone(tz);
    String uidVal = sdf.format(c.getTime());
    // The time is formatted before this check, but a null login id still returns null.
    if (loginId == null) {
      return null;
    }
    byte[] data = loginId.getBytes();
    String val = new String(Base64.encode(data, Base64.NO_WRAP));
    uidVal = uidVal + val;
    byte[] dataNew = uidVal.getBytes();
    uidVal = new String(Base64.encode(dataNew, Base64.NO_WRAP));
    return uidVal.toUpperCase().replaceAll("=", "");
  }

  /**
   * For "r1" the folder BASE_PATH + "SELF/marketing" is created and the result is BASE_PATH +
   * "SELF/marketing/r1.pdf".
   */
  public static String getMarketingFilePath(String fileName) {
    String relPath = MARKETING_FILE_PATH + "/" + fileName + FILE_EXT;
    createFolder(MARKETING_FILE_PATH);
    return getFilePath(relPath);
  }

  /**
   * Clears the path and move/copy stacks only; courseStack and basePojoStack keep their entries.
   */
  public static void pathClearStack() {
    pathStack.clear();
    moveCopyPathStack.clear();
  }

  /**
   * Pushes only when the top differs (TextUtils.equals handles nulls), so "/a", "/a", "/b" leaves
   * two entries; non-adjacent repeats such as "/a", "/b", "/a" are kept. Any push attempt clears
   * homeBack.
   */
  public static void pathPushStack(String pathStr) {
    if (pathStack.size() == 0 || (pathStack.size() > 0 && !TextUtils.equals(pathStack.peek(), pathStr))) {
      pathStack.push(pathStr);
    }
    homeBack = false;
  }

  public static String pathPopStack() {
    // Popping an empty Stack throws EmptyStackException, so callers must check size first.
    return pathStack.pop();
  }

  /**
   * Same adjacent-duplicate rule as pathPushStack, applied to the move/copy stack.
   */
  public static void mcPathPushStack(String pathStr) {
    if (moveCopyPathStack.size() == 0 || (moveCopyPathStack.size() > 0 && !TextUtils.equals(moveCopyPathStack.peek(), pathStr))) {
      moveCopyPathStack.push(pathStr);
    }
    homeBack = false;
  }

  public static String mcPathPopStack() {
    return moveCopyPathStack.pop();
  }

  /**
   * Reads the cached folder-detail response and returns the group ids of the first rblist entry
   * matching the selected user's role and institute; an empty set when no entry matches or that
   * entry has none.
   */
  public static Set<String> getUserGroups() {
    Set<String> grpList = new HashSet<>();
    RequestBase requestBase = CommonUtil.getObjectFromFolderDetailJson("");
    List<RequestBase> rblist = requestBase.getRblist();
    if (rblist != null) {
      for (RequestBase rb : rblist) {
        if (selUserPojo.getRoleid().equals(rb.getUser().getRoleid()) && selUserPojo.getInst_id().equals(rb.getUser().getInst_id())) {
          if(rb.getUserGroupIds() != null){
            grpList = rb.getUserGroupIds();
          }
          break;
        }
      }
    }
    return grpList;
  }

  /**
   * Role id "1" keeps every share; any other role keeps only shares aimed at its role within its
   * own institute.
   */
  public static List<FileSharePojo> getSharedValidity(List<FileSharePojo> fileshareList) {
    List<FileSharePojo> fsList = new ArrayList<>();
    if (fileshareList != null) {
      for (FileSharePojo fileshare : fileshareList) {
        if ("1".equals(Constant.selUserPojo.getRoleid()) || (Constant.selUserPojo.getRoleid().equals(fileshare.getShareWithRoleid()) && Constant
            .selUserPojo.getInst_id().equals(fileshare.getInst_id()))) {
          fsList.add(fileshare);
        }
      }
    }
    return fsList;
  }

  /**
   * The key is quoted, so regex characters match literally and "(.*)key(.*)" with CASE_INSENSITIVE
   * works as a substring test: "math" matches "Basic Maths". The result has one ShareFact per
   * source fact, with its current folder, even when nothing matched.
   */
  public static List<ShareFact> searchFiles(String key) {
    Pattern p = Pattern.compile("(.*)" + Pattern.quote(key) + "(.*)", Pattern.CASE_INSENSITIVE);
    List<ShareFact> searchList = new ArrayList<>();
    List<ShareFact> fileList = getFileList();
    for (ShareFact fact : fileList) {
      ShareFact newShareFact = new ShareFact();
      newShareFact.setCurrent(fact.getCurrent());
      newShareFact.setFolders(new ArrayList<FolderPojo>());
      newShareFact.setFiles(new ArrayList<FilePojo>());
      // Appends the shared folders and files into the fact's own lists, so those lists are changed
      // as a side effect.
      if(fact.getShfolders()!=null){
        fact.getFolders().addAll(fact.getShfolders());
      }
      if(fact.getShfiles()!=null){
        fact.getFiles().addAll(fact.getShfiles());
      }

      if (fact.getFolders() != null) {
        for (FolderPojo folder : fact.getFolders()) {
          if (p.matcher(folder.getName()).matches()) {
            newShareFact.getFolders().add(folder);
          }
        }
      }
      if (fact.getFiles() != null) {
        for (FilePojo file : fact.getFiles()) {
          if (p.matcher(file.getFileName()).matches()) {
            newShareFact.getFiles().add(file);
          }
        }
      }
      searchList.add(newShareFact);
    }
    return searchList;
  }

  /**
   * Returns the self lists followed by the shared lists from the cached folder detail, but only
   * when that cache belongs to the selected user's role and institute; otherwise the list is
   * empty.
   */
  public static List<ShareFact> getFileList() {
    List<ShareFact> fileList = new ArrayList<>();
    RequestBase objResponse = CommonUtil.getObjectFromFolderDetailJson("");
    if (objResponse != null && Constant.selUserPojo.getRoleid().equals(objResponse.getUser().getRoleid()) && Constant.selUserPojo.getInst_id
        ().equals(objResponse.getUser().getInst_id()))

    {
      if (objResponse.getSelfCompleteList() != null) {
        fileList.addAll(objResponse.getSelfCompleteList());
      }
      if (objResponse.getSharedCompleteList() != null) {
        fileList.addAll(objResponse.getSharedCompleteList());
      }

    }
    return fileList;
  }

  /**
   * Matches the key across all cached facts, then keeps facts whose current folder lies under the
   * viewed folder, turning their matched folders and files into rows.
   */
  public static List<FileDetailView> searchFileDetailList(String key) {
    List<FileDetailView> fileDetailList = new ArrayList<>();
    try {

      // With BASE_PATH "/d/" and SYNC_NAV_PATH "/d/SELF/Physics" the relative prefix is
      // "/Physics"; a null SYNC_NAV_PATH gives "/d/SELF/", which becomes "/" and matches every
      // fact.
      String curPath = Constant.SYNC_NAV_PATH == null ? BASE_PATH + folderType.toString() + "/" : Constant.SYNC_NAV_PATH;
      curPath = curPath.replace(BASE_PATH + folderType.toString(), "");
      curPath= (!curPath.isEmpty())?curPath:"/";

      List<ShareFact> fileList = searchFiles(key);
      if (fileList != null && curPath != null) {
        for (ShareFact fact : fileList) {
          if (fact.getCurrent().getAbsPath().startsWith(curPath)) {
            fileDetailList.addAll(LatestFileTab.getFileDetailViewForFolder(fact.getFolders()));
            fileDetailList.addAll(LatestFileTab.getFileDetailViewForFiles(fact.getFiles()));
          }
        }
      }
    }
    catch (Exception e) {
      FirebaseCrashlytics.getInstance().recordException(e);
    }
    return fileDetailList;
  }

  /**
   * Same folder filter as searchFileDetailList without a search key, and quizzes are included as
   * rows too.
   */
  public static List<FileDetailView> getFileDetailList() {
    List<FileDetailView> fileDetailList = new ArrayList<>();
    try {

      String curPath = Constant.SYNC_NAV_PATH == null ? BASE_PATH + folderType.toString() + "/" : Constant.SYNC_NAV_PATH;
      curPath = curPath.replace(BASE_PATH + folderType.toString(), "");
      curPath= (!curPath.isEmpty())?curPath:"/";

      List<ShareFact> fileList = getFileList();
      if (fileList != null && curPath != null) {
        for (ShareFact fact : fileList) {
          if (fact.getCurrent().getAbsPath().startsWith(curPath)) {
            fileDetailList.addAll(LatestFileTab.getFileDetailViewForFolder(fact.getFolders()));
            fileDetailList.addAll(LatestFileTab.getFileDetailViewForFiles(fact.getFiles()));
            fileDetailList.addAll(LatestFileTab.getFileDetailViewForQuiz(fact.getQuizs()));
          }
        }
      }
    }
    catch (Exception e) {
      FirebaseCrashlytics.getInstance().recordException(e);
    }
    return fileDetailList;
  }

  /**
   * Stores the raw JSON string as received, not re-serialized, at BASE_PATH + AUTH_RESPONSE, and
   * only when it parses with a true status.
   */
  public static void createAuthMetaInfo(String jsonData) {
    RequestBase authResponse = (RequestBase) JsonUtil.jsonToObject(jsonData, RequestBase.class);
    boolean status = authResponse != null && authResponse.getStatus();
    if (status) {
      try {
        File bpFolder = new File(BASE_PATH);
        bpFolder.mkdirs();

        FileWriter jsonFileWriter = new FileWriter(BASE_PATH + AUTH_RESPONSE);

        StringWriter out = new StringWriter();
        out.write(jsonData);
        jsonFileWriter.write(out.toString());
        jsonFileWriter.close();

      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Copies the role list onto selUserPojo; does nothing when either user is null.
   */
  public static void saveUserRoleList(UserPojo instUser) {
    if (instUser != null && selUserPojo != null) {
      Constant.selUserPojo.setUserRoleList(instUser.getUserRoleList());
    }
  }

  /**
   * Adds MAC address, app code and device details to the basic request and hands it to SyncService
   * for a full content sync.
   */
  public static void getAllFilesFromServer(Context context) {
    RequestBase requestBase = CommonUtil.getApiBasicReq();
    requestBase.getUser().setMacid(CommonUtil.getMacAddress());
    requestBase.getInst().setAppCode(AppConfig.APP_CODE);

    DevicePojo deviceInfo = new DevicePojo();
    deviceInfo.setDeviceType(CoreEnum.DEVICE_TYPE.valueOf(Constant.DEVICE_TYPE1));
    deviceInfo.setMacId(CommonUtil.getMacAddress());
    deviceInfo.setManufacturer(Build.MANUFACTURER);
    deviceInfo.setBrand(Build.BRAND);
    deviceInfo.setModel(Build.MODEL);
    deviceInfo.setApiVersion(Build.VERSION.SDK);
    deviceInfo.setOsVersion(Build.VERSION.RELEASE);
    requestBase.setDeviceInfo(deviceInfo);

    SyncService.startActionContentSync(context, requestBase);

  }

  /**
   * Limits the sync to the selected institute's own material (sharedMaterial false) and hands it
   * to SyncInstituteService.
   */
  public static void getInstituteWiseFilesFromServer(final Context context) {
    RequestBase requestBase = CommonUtil.getApiBasicReq();
    requestBase.getUser().setMacid(CommonUtil.getMacAddress());
    requestBase.getInst().setAppCode(AppConfig.APP_CODE);
    FileSharePojo fileSharePojo = new FileSharePojo();
    fileSharePojo.setInst_id(Constant.selUserPojo.getInst_id());
    fileSharePojo.setSharedMaterial(false);
    requestBase.setFileshare(fileSharePojo);
    DevicePojo deviceInfo = new DevicePojo();
    deviceInfo.setDeviceType(CoreEnum.DEVICE_TYPE.valueOf(Constant.DEVICE_TYPE1));
    deviceInfo.setMacId(CommonUtil.getMacAddress());
    deviceInfo.setManufacturer(Build.MANUFACTURER);
    deviceInfo.setBrand(Build.BRAND);
    deviceInfo.setModel(Build.MODEL);
    deviceInfo.setApiVersion(Build.VERSION.SDK);
    deviceInfo.setOsVersion(Build.VERSION.RELEASE);
    requestBase.setDeviceInfo(deviceInfo);

    Log.e("REQ : ", JsonUtil.objectToJson(requestBase));

    SyncInstituteService.startActionContentSync(context, requestBase);
  }

  /**
   * Starts one institute sync per role entry, from the last entry to the first; a failure in one
   * entry is recorded and the rest continue.
   */
  public static void getInstituteWiseFilesFromServer1(final Context context) {
    // Each iteration overwrites inst, user, fileshare and device info on this same RequestBase
    // before handing it to the service.
    RequestBase requestBase = new RequestBase();
    List<UserPojo> userPojoList = Constant.selUserPojo.getUserRoleList();
    if (userPojoList != null && userPojoList.size() != 0) {
      for (int i = userPojoList.size() - 1; i >= 0; i--) {
        UserPojo userPojo = userPojoList.get(i);
        try {
          InstitutePojo inst = new InstitutePojo();
          inst.set_id(userPojo.getInst_id());
          inst.setAppCode(AppConfig.APP_CODE);
          requestBase.setInst(inst);

          UserPojo up1 = new UserPojo();
          up1.set_id(Constant.selUserPojo.get_id());
          up1.setRoleid(userPojo.getRoleid());
          up1.setEmail(Constant.selUserPojo.getEmail());
          up1.setLoginId(Constant.selUserPojo.getLoginId());
          up1.setMobile(Constant.selUserPojo.getMobile());
          up1.setInst_id(userPojo.getInst_id());
          up1.setParentOfUId(userPojo.getParentOfUId());
          up1.setMacid(CommonUtil.getMacAddress());
          requestBase.setUser(up1);

          FileSharePojo fileSharePojo = new FileSharePojo();
          fileSharePojo.setInst_id(userPojo.getInst_id());
          fileSharePojo.setSharedMaterial(false);
          requestBase.setFileshare(fileSharePojo);

          DevicePojo deviceInfo = new DevicePojo();
          deviceInfo.setDeviceType(CoreEnum.DEVICE_TYPE.valueOf(Constant.DEVICE_TYPE1));
          deviceInfo.setMacId(CommonUtil.getMacAddress());
          deviceInfo.setManufacturer(Build.MANUFACTURER);
          deviceInfo.setBrand(Build.BRAND);
          deviceInfo.setModel(Build.MODEL);
          deviceInfo.setApiVersion(Build.VERSION.SDK);
          deviceInfo.setOsVersion(Build.VERSION.RELEASE);
          requestBase.setDeviceInfo(deviceInfo);

          Log.e("REQ : ", JsonUtil.objectToJson(requestBase));
          SyncInstituteService.startActionContentSync(context, requestBase);
        }
        catch (Exception e) {
          FirebaseCrashlytics.getInstance().recordException(e);
        }

      }
    }
  }

  /**
   * The selected row's id serves as the shared institute id and sharedMaterial is true, so this
   * syncs material another institute shared.
   */
  public static void getInstituteWiseFilesFromServer2(final Context context, FileDetailView fileDetailView) {
    RequestBase requestBase = CommonUtil.getApiBasicReq();
    requestBase.getUser().setMacid(CommonUtil.getMacAddress());
    requestBase.getInst().setAppCode(AppConfig.APP_CODE);
    FileSharePojo fileSharePojo = new FileSharePojo();
    fileSharePojo.setInst_id(fileDetailView.get_id());
    fileSharePojo.setSharedMaterial(true);
    requestBase.setFileshare(fileSharePojo);
    DevicePojo deviceInfo = new DevicePojo();
    deviceInfo.setDeviceType(CoreEnum.DEVICE_TYPE.valueOf(Constant.DEVICE_TYPE1));
    deviceInfo.setMacId(CommonUtil.getMacAddress());
    deviceInfo.setManufacturer(Build.MANUFACTURER);
    deviceInfo.setBrand(Build.BRAND);
    deviceInfo.setModel(Build.MODEL);
    deviceInfo.setApiVersion(Build.VERSION.SDK);
    deviceInfo.setOsVersion(Build.VERSION.RELEASE);
    requestBase.setDeviceInfo(deviceInfo);

    Log.e("REQ : ", JsonUtil.objectToJson(requestBase));
    SyncInstituteService.startActionContentSync(context, requestBase);
  }

  /**
   * Returns null at once during a redownload. Otherwise returns the File even when it is missing,
   * after showing msg in a dialog, so callers must check exists(); a null path becomes "", which
   * never exists and so always shows the dialog.
   */
  public static File openFile(final String path, final String msg, final Activity context) {
    File finalFile = null;
    try {
      if(Constant.isRedownloadPaper){
        return finalFile;
      }
      String filePath = path == null ? "" : path;
      finalFile = new File(filePath);
      if (!finalFile.exists()) {
        final File finalFile1 = finalFile;
        final MaterialDialog materialDialog = new MaterialDialog(context);
        materialDialog.setMessage(msg);
        materialDialog.setPositiveButton("OK", new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Deletes the file if it appeared while the dialog was open.
            if (finalFile1.exists()) {
              finalFile1.delete();
            }
            materialDialog.dismiss();
          }
        });
        materialDialog.show();
      }
    }
    catch (Exception e) {
      FirebaseCrashlytics.getInstance().recordException(e);
    }
    return finalFile;
  }

  /**
   * Hands the request to SyncAllQuiz to run in the background; errors while building it, such as a
   * null request, are only printed.
   */
  public static void getAllQuizInBackground(UserPojo userPojo, Context context) {
    try {
      RequestBase requestBase = CommonUtil.getApiBasicReq(userPojo);
      if (requestBase != null && requestBase.getInst() != null) {
        requestBase.getInst().setAppCode(AppConfig.APP_CODE);
      }

      DevicePojo deviceInfo = new DevicePojo();
      deviceInfo.setDeviceType(CoreEnum.DEVICE_TYPE.valueOf(Constant.DEVICE_TYPE1));
      deviceInfo.setMacId(CommonUtil.getMacAddress());
      deviceInfo.setManufacturer(Build.MANUFACTURER);
      deviceInfo.setBrand(Build.BRAND);
      deviceInfo.setModel(Build.MODEL);
      deviceInfo.setApiVersion(Build.VERSION.SDK);
      deviceInfo.setOsVersion(Build.VERSION.RELEASE);
      requestBase.setDeviceInfo(deviceInfo);
      Log.e("REQ : ", JsonUtil.objectToJson(requestBase));
      SyncAllQuiz.startActionAllQuizSync(context, requestBase);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Fetches the quiz list, saves it as exam-inf.json, queues quiz downloads per role, stores each
   * role's offline exam count and broadcasts SYNC_CONTENT with STATUS EXAM_SYNC_SUCCESS;
   * exceptions and transport failures broadcast FAILED.
   */
  public static void getAllQuiz(final UserPojo userPojo, final Context context, final boolean doShowWaitDialog) {
    try {
      RequestBase requestBase = CommonUtil.getApiBasicReq(userPojo);
      if (requestBase != null && requestBase.getInst() != null) {
        requestBase.getInst().setAppCode(AppConfig.APP_CODE);
      }

      DevicePojo deviceInfo = new DevicePojo();
      deviceInfo.setDeviceType(CoreEnum.DEVICE_TYPE.valueOf(Constant.DEVICE_TYPE1));
      deviceInfo.setMacId(CommonUtil.getMacAddress());
      deviceInfo.setManufacturer(Build.MANUFACTURER);
      deviceInfo.setBrand(Build.BRAND);
      deviceInfo.setModel(Build.MODEL);
      deviceInfo.setApiVersion(Build.VERSION.SDK);
      deviceInfo.setOsVersion(Build.VERSION.RELEASE);
      requestBase.setDeviceInfo(deviceInfo);

      // The dialog exists whenever a context is given but is shown and dismissed only when
      // doShowWaitDialog is true.
      final ProgressDialog progDia = context != null ? new ProgressDialog(context) : null;
      if (context != null && doShowWaitDialog) {
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();
      }
      Call<RequestBase> call = RestApi.examApi.getQuizList(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase);
      call.enqueue(new Callback<RequestBase>() {
        @Override
        public void onResponse(Call<RequestBase> call, retrofit2.Response<RequestBase> response) {
          Log.d("SyncService OXL :", response.message());
          try {
            if (response.body() != null) {
              RequestBase requestBaseObject = response.body();
              String jsonData = JsonUtil.objectToJson(response.body());
              RequestBase baseObj = (RequestBase) JsonUtil.jsonToObject(jsonData, RequestBase.class);
              createExamMetaInfo(baseObj);
              List<RequestBase> rblist = requestBaseObject.getRblist();
              if (rblist != null) {
                for (RequestBase requestBase : rblist) {
                  List<QuizPojo> offlineQuizList = new ArrayList<>();
                  if (requestBase.getQuizList() != null) {
                    List<QuizPojo> quizPojoList = requestBase.getQuizList();
                    for (QuizPojo quizPojo : quizPojoList) {
                      // The count keeps non-practice, shared-and-scheduled quizzes without the
                      // completed check used by createQuizs: three quizzes of which one is
                      // practice and two are scheduled give a count of 2.
                      if (!quizPojo.getPracticeMode() && CommonUtil.isTrue(quizPojo.getSharedNscheduled())) {
                        offlineQuizList.add(quizPojo);
                      }
                    }
                    createQuizs(requestBase.getQuizList(), requestBase.getUser());
                  }
                  if (context != null) {
                    SharedPreferences sp = context.getSharedPreferences(SP_KEY, Context.MODE_PRIVATE);
                    SharedPreferences.Editor spEditor = sp.edit();
                    // The key is "examCount_" + user id + "_" + institute id + "_" + role id; a
                    // zero count removes the key rather than storing 0.
                    if (offlineQuizList.size() > 0) {
                      spEditor.putInt("examCount_" + requestBase.getUser().get_id() + "_" + requestBase.getUser().getInst_id()
                          + "_" + requestBase.getUser().getRoleid(), offlineQuizList.size());
                    } else {
                      spEditor.remove("examCount_" + requestBase.getUser().get_id() + "_" + requestBase.getUser().getInst_id()
                          + "_" + requestBase.getUser().getRoleid());
                    }
                    // commit writes synchronously, once per role entry.
                    spEditor.commit();
                  }
                }
              }
            }
            // A null body still dismisses the dialog and broadcasts success, with nothing written.
            if (context != null && doShowWaitDialog) {
              progDia.dismiss();
            }
            if (context != null) {
              Intent i = new Intent();
              i.setAction("com.telverio.samvidya.app.core.action.SYNC_CONTENT");
              i.addCategory(Intent.CATEGORY_DEFAULT);
              i.putExtra("STATUS", "EXAM_SYNC_SUCCESS");
              context.sendBroadcast(i);
            }
          }
          catch (Exception e) {
            if (context != null) {
              Intent i = new Intent();
              i.setAction("com.telverio.samvidya.app.core.action.SYNC_CONTENT");
              i.addCategory(Intent.CATEGORY_DEFAULT);
              i.putExtra("STATUS", "FAILED");
              context.sendBroadcast(i);
            }
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
          }
        }

        @Override
        public void onFailure(Call<RequestBase> call, Throwable t) {
          if (context != null && doShowWaitDialog) {
            Toast.makeText(context, "Error in fetching data", Toast.LENGTH_SHORT).show();
            progDia.dismiss();
          }
          if (context != null) {
            Intent i = new Intent();
            i.setAction("com.telverio.samvidya.app.core.action.SYNC_CONTENT");
            i.addCategory(Intent.CATEGORY_DEFAULT);
            i.putExtra("STATUS", "FAILED");
            context.sendBroadcast(i);
          }
        }
      });
    }
    catch (Exception e) {
      e.printStackTrace();
      FirebaseCrashlytics.getInstance().recordException(e);
    }
  }

  /**
   * Role 2, institute 7 and user 5 give "R2_I7_U5"; a non-empty sharedInstID of 9 replaces the
   * institute part, giving "R2_I9_U5". sharedInstID must not be null.
   */
  public static String getUserRoleInstituteKey(UserPojo userPojo, String sharedInstID) {
    String keyName = "";
    if (sharedInstID.equals("")) {
      keyName = "R" + userPojo.getRoleid() + "_" + "I" + userPojo.getInst_id() + "_" + "U" + userPojo.get_id();
    } else {
      keyName = "R" + userPojo.getRoleid() + "_" + "I" + sharedInstID + "_" + "U" + userPojo.get_id();
    }
    return keyName;
  }

  /**
   * Institute "I1", role "2" and shared institute "I3" give BASE_PATH + "meta-inf_I1_2_I3.txt".
   */
  public static String getPath(String instId, String roleId, String sharedInstId) {
    String name = FOLDER_START_NAME + instId + "_" + roleId + "_" + sharedInstId + FOLDER_END_NAME;
    return BASE_PATH + name;
  }

  /**
   * Android DateFormat pattern with two spaces between date and time; "aaa" prints the AM/PM
   * marker.
   */
  public static String DateToStringTimeddmmmyyyhhmmaaa(Date date) {
    return DateFormat.format("dd MMM yyyy  hh:mm aaa", date.getTime()).toString();
  }

  /**
   * The pattern ends with a space, so the result has a trailing space.
   */
  public static String DateToStringddmmmyyy(Date date) {
    return DateFormat.format("dd MMM yyyy ", date.getTime()).toString();
  }

  /**
   * Month abbreviation and year, also with a trailing space.
   */
  public static String DateFormateMMMyyyy(Date date) {
    return DateFormat.format("MMM yyyy ", date.getTime()).toString();
  }

  public static String TimeToStringhhmmaaa(Date date) {
    return DateFormat.format("hh:mm aaa", date.getTime()).toString();
  }

  /**
   * Creates BASE_PATH + EXAM_QUIZTAKEN_FILE_PATH directly, without the folder-type segment
   * getFilePath inserts, and returns that path or null if building it threw.
   */
  public static String creteExam() {
    String bpFolder = null;
    try {
      bpFolder = BASE_PATH + EXAM_QUIZTAKEN_FILE_PATH;
      File path = new File(bpFolder);
      if (!path.exists()) {
        path.mkdirs();
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return bpFolder;
  }

  /**
   * Returns without scanning when the shared flag is already set; the flag is cleared once the
   * scan finishes.
   */
  public static synchronized void notSubmitedExam() {
    if (!isProcessingOfflineExam.get()) {
      isProcessingOfflineExam.set(true);
      String folderpath = getFilePath(EXAM_QUIZTAKEN_FILE_PATH);
      File path = new File(folderpath);
      File[] list = path.listFiles();
      if (list != null) {
        for (File f : list) {
          try {
            String filepath = f.getPath();
            File notSubmitiedFile = new File(filepath);
            if (notSubmitiedFile.exists()) {
              FileInputStream is = new FileInputStream(notSubmitiedFile);
              BufferedReader reader = new BufferedReader(new InputStreamReader(is));
              StringBuilder sb = new StringBuilder();
              String line = null;
              while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
              }
              reader.close();
              String json = sb.toString();
              is.close();
              final RequestBase rb = (RequestBase) JsonUtil.jsonToObject(json, RequestBase.class);
            }
          }
          catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
      isProcessingOfflineExam.set(false);
    }
  }

  /**
   * Reads every pending submission file into a new rbList and returns true when one of them was
   * taken for the given quiz id. Returns false when the scan is busy, the folder cannot be listed,
   * or nothing matches. A file that fails to read is skipped.
   */
  public static synchronized boolean checkIfalreadyTaken(QuizPojo quiz) {
    if (!isProcessingOfflineExam.get()) {
      isProcessingOfflineExam.set(true);
      String folderpath = getFilePath(EXAM_QUIZTAKEN_FILE_PATH);
      File path = new File(folderpath);
      File[] list = path.listFiles();
      if (list != null) {
        rbList = new ArrayList<>();
        for (File f : list) {
          try {
            String filepath = f.getPath();
            File notSubmitiedFile = new File(filepath);
            if (notSubmitiedFile.exists()) {
              FileInputStream is = new FileInputStream(notSubmitiedFile);
              BufferedReader reader = new BufferedReader(new InputStreamReader(is));
              StringBuilder sb = new StringBuilder();
              String line = null;
              while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
              }
              reader.close();
              String json = sb.toString();
              is.close();
              final RequestBase rb = (RequestBase) JsonUtil.jsonToObject(json, RequestBase.class);
              rbList.add(rb);
            }
          }
          catch (Exception e) {
            e.printStackTrace();
          }
        }
        if(quiz!=null && rbList!=null && rbList.size()>0){
          for(int i=0;i<rbList.size();i++){
            // Entries that parsed to null are skipped; the flag is cleared before the early return
            // so later scans are not blocked.
            if(rbList.get(i)!=null && quiz.get_id().equals(rbList.get(i).getQuizTaken().getQuiz().get_id())){
              isProcessingOfflineExam.set(false);
              return true;
            }
          }
        }
      }
      isProcessingOfflineExam.set(false);
    }
    return false;
  }

  /**
   * Works only while online. Lists pending submissions in a non-cancelable dialog whose rows come
   * from examList, rbList and the file array, which are appended together so index i refers to the
   * same exam in all three.
   */
  public static void showNotSubmitedExams(final Activity context) {
    if (CommonUtil.isOnline()) {
      String folderpath = getFilePath(EXAM_QUIZTAKEN_FILE_PATH);
      File path = new File(folderpath);
      final File[] list = path.listFiles();
      if (list != null) {
        rbList = new ArrayList<>();
        examList = new ArrayList<>();
        final List<File> submitFiles = new ArrayList<>();
        for (File f : list) {
          try {
            String filepath = f.getPath();
            final File notSubmitiedFile = new File(filepath);
            if (notSubmitiedFile.exists()) {
              FileInputStream is = new FileInputStream(notSubmitiedFile);
              BufferedReader reader = new BufferedReader(new InputStreamReader(is));
              StringBuilder sb = new StringBuilder();
              String line = null;
              while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
              }
              reader.close();
              String json = sb.toString();
              is.close();
              final RequestBase rb = (RequestBase) JsonUtil.jsonToObject(json, RequestBase.class);
              // A file that fails to parse throws before any of the three adds, so the lists stay
              // aligned.
              examList.add(rb.getQuizTaken().getQuiz().getTitle());
              rbList.add(rb);
              submitFiles.add(notSubmitiedFile);
            }
          }
          catch (Exception e) {
            e.printStackTrace();
          }
        }
        if (rbList != null && rbList.size() > 0) {
          // Stays true while the dialog is open; both buttons clear it.
          isExamSubmited = true ;
          LayoutInflater inflater = context.getLayoutInflater();
          View promptsView = inflater.inflate(R.layout.item_exam_list, null);
          final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
          alertDialog.setView(promptsView);
          alertDialog.setCancelable(false);
          TextView tv_Title = (TextView) promptsView.findViewById(R.id.tv_Title);
          TextView tv_SubmitAll = (TextView) promptsView.findViewById(R.id.tv_SubmitAll);
          TextView tv_Cancel = (TextView) promptsView.findViewById(R.id.tv_Cancel);
          RecyclerView rv_list = (RecyclerView) promptsView.findViewById(R.id.rv_list);
          rv_list.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
          rv_list.setHasFixedSize(false);
          adapter = new OfflineExamsAdapter(context, examList, rbList, submitFiles.toArray(new File[0]));
          rv_list.setAdapter(adapter);

          tv_SubmitAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // Starts every submission at once and closes the dialog without waiting for the
              // responses; each quizSubmit deletes its own file on success.
              for (int i = 0; i < rbList.size(); i++) {
                quizSubmit(context, rbList.get(i), submitFiles.get(i));
              }
              isExamSubmited = false;
              alertDialog.dismiss();
            }
          });

          tv_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              isExamSubmited = false;
              alertDialog.dismiss();
            }
          });

          alertDialog.show();
        }
      }
    }
  }

  /**
   * On success or EXAM_ALREADY_TAKEN the pending file is deleted so it is not offered again. Any
   * other reply keeps the file for a later retry, and a transport failure is only logged.
   */
  public static void quizSubmit(final Activity ctx, final RequestBase rb, final File notSubmitiedFile) {
    Call<RequestBase> call = RestApi.examApi.quizSubmit(getAuth(), Constant.selUserPojo.getLoginId(), rb);
    call.enqueue(new Callback<RequestBase>() {
      @Override
      public void onResponse(Call<RequestBase> call, retrofit2.Response<RequestBase> response) {
        Log.d("OXL :", response.message());
        Log.d("OXL Data:", response.message());
        if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
          Toast.makeText(ctx, rb.getQuizTaken().getQuiz().getTitle() + " exam submitted successfully.", Toast.LENGTH_SHORT).show();
          if (notSubmitiedFile.exists()) {
            notSubmitiedFile.delete();
          }
        } else if (response.body() != null && !CommonUtil.isTrue(response.body().getStatus()) && "EXAM_ALREADY_TAKEN".equals(response.body().getErrorCode())) {
          if (notSubmitiedFile.exists()) {
            notSubmitiedFile.delete();
          }
        } else if (response.body() != null && SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
          Toast.makeText(CustomApplication.getContext(), R.string.unable_process, Toast.LENGTH_SHORT).show();
        } else {
          if (response.body() != null) {
            Toast.makeText(CustomApplication.getContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
          }
        }
      }

      @Override
      public void onFailure(Call<RequestBase> call, Throwable t) {
        Log.e("OXL : ", "Failure:" + t.getMessage());
      }
    });
  }

  /**
   * Like quizSubmit, but also removes position pos from rbList and examList and refreshes the
   * dialog's adapter. pos must still index the same exam in both lists when the response arrives.
   */
  public static void singleQuizSubmit(final Activity ctx, final RequestBase rb, final File notSubmitiedFile, final int pos) {
    Call<RequestBase> call = RestApi.examApi.quizSubmit(getAuth(), Constant.selUserPojo.getLoginId(), rb);
    call.enqueue(new Callback<RequestBase>() {
      @Override
      public void onResponse(Call<RequestBase> call, retrofit2.Response<RequestBase> response) {
        Log.d("OXL :", response.message());
        Log.d("OXL Data:", response.message());
        if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
          Toast.makeText(ctx, rb.getQuizTaken().getQuiz().getTitle() + " exam submitted successfully.", Toast.LENGTH_SHORT).show();
          if (notSubmitiedFile.exists()) {
            notSubmitiedFile.delete();
            rbList.remove(pos);
            examList.remove(pos);
            adapter.notifyDataSetChanged();
          }
        } else if (response.body() != null && !CommonUtil.isTrue(response.body().getStatus()) && "EXAM_ALREADY_TAKEN".equals(response.body().getErrorCode())) {
          // For an exam already taken, the file and rows are removed only after the user confirms.
          AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
          builder.setCancelable(false);
          builder.setTitle("Exam Already Taken");
          builder.setMessage("This exam is already taken. Delete this exam.");
          builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              if (notSubmitiedFile.exists()) {
                notSubmitiedFile.delete();
                rbList.remove(pos);
                examList.remove(pos);
                adapter.notifyDataSetChanged();
              }
              dialog.cancel();
            }
          });
          builder.show();
        } else if (response.body() != null && SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
          Toast.makeText(CustomApplication.getContext(), R.string.unable_process, Toast.LENGTH_SHORT).show();
        } else {
          if (response.body() != null) {
            Toast.makeText(CustomApplication.getContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
          }
        }
      }

      @Override
      public void onFailure(Call<RequestBase> call, Throwable t) {
        Log.e("OXL : ", "Failure:" + t.getMessage());
      }
    });
  }

  /**
   * Posts {"user":{"_id":…}} plus {"inst":{"_id":…}} unless APP_CODE equals "0" ignoring case, and
   * shows the outcome as a toast through the application context.
   */
  public static void refreshUserRoster(){
    HashMap<String, Object> topLevel = new HashMap<String, Object>();
    HashMap<String, Object> user = new HashMap<String, Object>();
    user.put("_id", Constant.selUserPojo.get_id());
    topLevel.put("user", user);
    if(!AppConfig.APP_CODE.equalsIgnoreCase("0")){
      HashMap<String, Object> inst = new HashMap<String, Object>();
      inst.put("_id", Constant.selUserPojo.getInst_id());
      topLevel.put("inst", inst);
    }
    Call<RequestBase> call = RestApi.chatApi.refreshUserRoster(Constant.getAuth(), Constant.selUserPojo.getLoginId(), topLevel);
    call.enqueue(new Callback<RequestBase>() {
      @Override
      public void onResponse(Call<RequestBase> call, retrofit2.Response<RequestBase> response) {
        Log.d("OXL :", response.message());
        if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
          Toast.makeText(CustomApplication.getContext(), "Your contact list will be updated", Toast.LENGTH_SHORT).show();
        } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
          Toast.makeText(CustomApplication.getContext(), "Unable to update", Toast.LENGTH_SHORT).show();
        } else if (response.body() != null) {
          Toast.makeText(CustomApplication.getContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
        }
      }

      @Override
      public void onFailure(Call<RequestBase> call, Throwable t) {
        Log.e("OXL : ", "Failure:" + t.getMessage());
      }
    });
  }



  /**
   * Each unit is used only when the value is strictly greater than 1: 1536 bytes gives "1.50 KB",
   * but exactly 1024 bytes gives "1024.00 Bytes" and 1048576 bytes gives "1024.00 KB".
   */
  public static String formatFileSize(long fileSize){

    // get file in size KB
    double kb = (double) fileSize/1024.00;
    // get file in MB
    double mb = kb/1024.00;
    // get file in GB
    double gb = mb/1024.00;
    // get file in TB
    double tb = gb/1024.00;

    DecimalFormat df = new DecimalFormat("0.00");
    if(tb>1)
    {
      return df.format(tb)+" TB";
    }
    else if(gb>1)
    {
      return df.format(gb)+" GB";
    }
    else if(mb>1)
    {
      return df.format(mb)+" MB";
    }
    else if(kb>1)
    {
      return df.format(kb)+" KB";
    }
    else
    {
      return df.format(fileSize)+" Bytes";
    }
  }

  /**
   * Writes one A4 page holding the image, centred with a 15-point box border, to mPdfSample.pdf in
   * the app's data directory, replacing any earlier file. The File is returned even when an
   * exception stopped it part way.
   */
  public static File imageToPad(File imagePath, Activity mContext) {

    // iText's Document constructor takes the margins in the order left, right, top, bottom.
    Log.v("stage 1", "store the pdf in sd card");
    // Step 1
    Document document = new Document(PageSize.A4, 38, 38, 50, 38);
    Log.v("stage 2", "Document Created");
    // Step 2
    File mPdfSample = null;
    // A4 in iText measures 595 by 842 points.
    Rectangle pagesize = document.getPageSize();

    try {
      mPdfSample = new File(mContext.getApplicationInfo().dataDir, "mPdfSample.pdf");
      if (mPdfSample.exists()) {
        mPdfSample.delete();
        mPdfSample = new File(mContext.getApplicationInfo().dataDir, "mPdfSample.pdf");
      }

      PdfWriter.getInstance(document, new FileOutputStream(mPdfSample.getAbsolutePath()));
      Log.v("Stage 3", "Pdf writer");
      // Step 3
      document.open();
      Log.v("Stage 4", "Document opened");
      // Step 4 Add content
      Bitmap bitmap = BitmapFactory.decodeFile(imagePath.getAbsolutePath());
      ByteArrayOutputStream stream = new ByteArrayOutputStream();
      bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
      Image image = Image.getInstance(imagePath.getAbsolutePath());

      // Bitmap pixels are compared with page points. An image wider or taller than the page is
      // stretched to exactly 595 by 842, so a 1200 by 800 image loses its aspect ratio; smaller
      // images keep their pixel size.
      if ((bitmap.getWidth() > pagesize.getWidth()) || (bitmap.getHeight() > pagesize.getHeight())) {
        image.scaleAbsolute(pagesize.getWidth(), pagesize.getHeight());
      } else {
        image.scaleAbsolute(bitmap.getWidth(), bitmap.getHeight());
      }
      Log.v("Stage 6", "Image path adding");
      // Half the free space on each axis centres the image: a 400 by 300 image sits at (97.5,
      // 271).
      image.setAbsolutePosition((pagesize.getWidth() - image.getScaledWidth()) / 2, (pagesize.getHeight() - image.getScaledHeight()) / 2);
      Log.v("Stage 7", "Image Alignments");
      image.setBorder(Image.BOX);
      image.setBorderWidth(15);
      document.add(image);
      // Step 5: Close the document
      document.newPage();
      Log.v("Stage 8", "Image adding");
      document.close();
      Log.v("Stage 7", "Document Closed" + mPdfSample.getAbsolutePath());

    } catch (Exception e) {
      e.printStackTrace();

    }
    document.close();
    return mPdfSample;
  }
  /**
   * Null becomes the empty string; anything else uses toString().
   */
  public static String valueOf(Object obj){
    return (obj == null) ? "" : obj.toString();
  }

  /**
   * Shows the selected user's own photo.
   */
  public static void setProfilePhoto(Context context, ImageView iv) {
    setProfilePhoto(context, iv, null, null, null);
  }

  /**
   * Builds the photo URL from SERVICE_URL1, user id, institute id and gender, falling back to the
   * selected user and "MALE". Memory and network caches are bypassed so each call fetches fresh,
   * showing a placeholder meanwhile, then crops to a circle.
   */
  public static void setProfilePhoto(Context context, ImageView iv, String uid, String instId, String gender) {
    String inst_id = instId == null ? Constant.selUserPojo.getInst_id() : instId;
    String user_id = uid == null ? Constant.selUserPojo.get_id() : uid;
    String sex = gender == null ? "MALE" : gender;
    String proUrl = AppConfig.SERVICE_URL1 + "/pub/rest/pubrest/dpropic/" + user_id + "/" + inst_id + "/" + sex;
    Log.e("Batch ProfImg", proUrl);
    Picasso.get().load(proUrl)
        .placeholder(R.drawable.ic_person)
        .memoryPolicy(MemoryPolicy.NO_CACHE)
        .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
        .fit()
        .centerCrop()
        .transform(new CircleTransform())
        .into(iv);
  }

  /**
   * Indian numbers are checked here with regexes; every other country defers to the library's
   * isValid.
   */
  public static boolean isValidPhoneNo(Activity mActivity, IntlPhoneInput ipi_phone_input) {
    if (ipi_phone_input.mSelectedCountry.getIso().equalsIgnoreCase("IN") || ipi_phone_input.mSelectedCountry.getName().equalsIgnoreCase
        ("IN")) {

      String number = ipi_phone_input.mPhoneEdit.getText().toString().trim();
      // Brackets, hyphens and spaces are removed first, so "+91 (98765) 43210" becomes
      // "+919876543210".
      number = number.replace("(", "").replace(")", "").replace("-", "").replace(" ", "");

      // When "+91" is present it is removed and exactly ten digits must remain, so "+919876543210"
      // passes; a "+" without "+91" is rejected.
      if (number.contains("+") && number.contains("+91")) {
        number = number.replace("+91", "");
        if (number.length() != 10) {
          return false;
        }
      } else if (number.contains("+") && !number.contains("+91")) {
        return false;
      }
      // Accepts 10 or 12 digits, a 5-then-6 digit split, or a ten-digit number starting with 6 to
      // 9 with optional prefixes: "9876543210" passes through the plain ten-digit branch.
      return number.matches("((\\+*)((0[ -]+)*|(91 )*)(\\d{12}+|\\d{10}+))|\\d{5}([- ]*)\\d{6}") || number.matches("^(\\+91[\\-\\s]?)?[0]?(91)?[6789]\\d{9}$");
    } else {
      if (ipi_phone_input.isValid()) {
        return true;
      }
      return false;
    }
  }

  /**
   * Non-cancelable; replaces the stored reference, so only this dialog can later be stopped.
   */
  public static void startProgressDialog(Context context) {

    progDia1 = new ProgressDialog(context);
    progDia1.setMessage("Please Wait...");
    progDia1.setCancelable(false);
    progDia1.show();
  }

  /**
   * Does nothing when no dialog was ever started.
   */
  public static void stopProgressDialog() {

    if (progDia1 != null) {
      progDia1.dismiss();
    }
  }

}
