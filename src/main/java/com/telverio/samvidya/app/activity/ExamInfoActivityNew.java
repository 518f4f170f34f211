/*
 * Shows an exam's details before it is taken, or a finished attempt's details in report mode, and
 * launches the matching exam, review, report or web screen. onCreate hands off to getData, which
 * restores fields from a private JSON file written by onSaveInstanceState, or else reads intent
 * extras and DataHolder. It then either uses the locally stored quiz or starts a download whose
 * listener callbacks call getData again. initViews binds one of two card layouts chosen by
 * isReport, and setData fills it and sets the button labels that onClick, startExam and the
 * testInit response later branch on. Quiz, attempt and summary objects move between screens
 * through DataHolder and the static Constant.selUserPojo.
 */
package com.telverio.samvidya.app.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.model.DataHolder;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.app.util.DateUtil;
import com.telverio.samvidya.app.util.DownloadedFileListener;
import com.telverio.samvidya.app.util.Utils;
import com.telverio.samvidya.rest.pojo.ContentMetaInfo;
import com.telverio.samvidya.rest.pojo.InstitutePojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizTakenAnswer;
import com.telverio.samvidya.rest.pojo.quiz.QuizTakenPojo;
import com.telverio.samvidya.rest.pojo.report.ExamUserSummaryPojo;
import com.telverio.samvidya.rest.service.JsonUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as its own click listener for the three buttons and as the DownloadedFileListener handed
 * to the quiz and review downloads, so openDownloadedFile and downloadFailed are called back on
 * this activity.
 */
public class ExamInfoActivityNew extends AppCompatActivity implements DownloadedFileListener, View.OnClickListener {

    // Views
    private TextView tv_ExamName;
    /**
     * Exam-mode views; initViews looks these up only when isReport is false, so they stay null in
     * report mode and setData uses them only on that branch.
     */
    private TextView tv_StudentName;
    private TextView tv_LoginId;
    private TextView tv_ExamType;
    private TextView tv_TotalMarks;
    private TextView tv_ExamStartDateTime;
    private TextView tv_ExamEndDateTime;
    private TextView tv_ExamDuration;
    private TextView tv_NoOfSections;
    private TextView tv_NoOfQuestions;
    private TextView tv_Instructions;
    private Button btn_Review;
    private Button btn_StartOnWeb;
    private Button btn_AddEdit;
    /**
     * Report-mode views, looked up by initViews only when isReport is true.
     */
    private TextView tv_RExamName;
    private TextView tv_RExamType;
    private TextView tv_RExamMode;
    private TextView tv_RExamDate;
    private TextView tv_RStartTime;
    private TextView tv_RTimeDuration;
    private TextView tv_REndDateTime;
    private TextView tv_Course;
    private TextView tv_RSubject;
    private TextView tv_RTotalMarks;
    private TextView tv_RNoOfSections;
    private TextView tv_RNoOfQuestions;
    private TextView tv_RAssessmentParameter;
    private TextView tv_RComments;

    // Variables
    private QuizPojo mQuizPojo;
    private String title;
    /**
     * Compared as text against "Subjective" in setData and onClick, not against a CoreEnum value.
     */
    private String examType;
    /**
     * Set when the screen opens an exam; whenever this key is present, getData takes the exam
     * branch and ignores examTakenId.
     */
    private String examId;
    /**
     * Identifies a finished attempt in report mode; it loads the attempt's quiz and is passed to
     * review screens and into the report URL.
     */
    private String examTakenId;

    /**
     * Lets getQuizDownload start a download at most once per activity instance; the pass after
     * openDownloadedFile calls getData(null) takes the stored quiz instead of downloading again.
     */
    private boolean isFirstLoaded = false;
    /**
     * Taken from the exam screen's result in onActivityResult; true makes this screen finish with
     * RESULT_OK as well.
     */
    private boolean isExamAppeared;

    // Items for Download File
    private ProgressDialog downlaodProgDialog;

    // Shared Pref
    private SharedPreferences sharedPreferences;
    /**
     * Set by the StartOnWeb button and cleared by Review; the testInit response reads it to send a
     * subjective exam to the browser through openUrl instead of SubjectiveExamActivity, and clears
     * it once used.
     */
    private boolean isStartOnWeb = false;

    //==============================Saving State before Screen Rotation ================================
    private static final int READ_BLOCK_SIZE = 1048;
    /**
     * Name of the private file under getFilesDir that onSaveInstanceState writes and getData
     * reads; it is built from ExamInfoActivity's class name, and the "activity" entry inside the
     * file tells getData whether the contents belong to this class.
     */
    private final String TEMP_FILE_NAME = ExamInfoActivity.class.getName() + "_state.txt";

    /**
     * Saved fields keyed by name, rebuilt in onSaveInstanceState and parsed in getData; once set
     * it stays set, so later getData(null) calls take the restore branch again.
     */
    private Map<String,Object> currentStateMap;
    /**
     * Raw JSON read from the state file; stays null when the file is absent or empty.
     */
    private String currentState;

    //For report
    private boolean isReport = false;
    /**
     * Attempt returned by testInit; handed to the exam screens, and its URL is what openUrl opens.
     */
    private QuizTakenPojo mQuizTakenPojo;

    /**
     * Request code for the phone-state permission request, matched again in
     * onRequestPermissionsResult.
     */
    private static final int READ_PHONE_STATE = 1050;

    /**
     * Per-user summary of the attempt supplied through DataHolder in report mode; when present it
     * provides the comment, and its user and institute ids go into the report URL.
     */
    private ExamUserSummaryPojo mExamUserSummaryPojo;

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_info_new);

        // set toolbar & title
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        title = "Exam Info";
        setTitle(title);
        // The up arrow finishes with result code 1, the value of RESULT_FIRST_USER, which differs
        // from the RESULT_OK sent after a finished exam in onActivityResult.
        if (toolbar != null){
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent();
                    setResult(1, mIntent);
                    finish();
                }
            });
        }

        //get Data
        getData(savedInstanceState);

    }

    /**
     * Decides what this screen shows: with a saved bundle and a state file present it restores
     * fields from the file, otherwise it reads intent extras. The exam branch (examId) ends in
     * getQuizDownload; the report branch (examTakenId) ends in initViews, possibly after starting
     * a review download. It runs again with null from openDownloadedFile once a download
     * completes; the file is then skipped, but an existing currentStateMap still routes it through
     * the restore branch.
     */
    private void getData(Bundle savedInstanceState) {
        try {
            String filePath = this.getFilesDir().getAbsolutePath() + "/" + TEMP_FILE_NAME;
            File f = new File(filePath);
            // The file is read only when the system passed a saved bundle, so a file left from an
            // earlier session is ignored on a fresh launch.
            if (savedInstanceState != null && f.exists()) {
                FileInputStream fIn = openFileInput(TEMP_FILE_NAME);
                InputStreamReader isr = new InputStreamReader(fIn);
                char[] inputBuffer = new char[READ_BLOCK_SIZE];
                StringBuilder sb = new StringBuilder();
                int charRead;
                // Reads up to READ_BLOCK_SIZE chars per pass until read returns -1; a 3000-char
                // file takes three passes of 1048, 1048 and 904 chars.
                while ((charRead = isr.read(inputBuffer)) > 0) {
                    String strRead = String.copyValueOf(inputBuffer, 0, charRead);
                    sb.append(strRead);
                }
                isr.close();
                // An empty file leaves currentState unchanged, so nothing is restored from it.
                if(!sb.toString().isEmpty()) currentState = sb.toString();
                // Deleting after reading means each saved state is consumed once; the next
                // onSaveInstanceState writes a fresh file.
                if (f.exists()) {
                    f.delete();
                }
            }
        } catch (Exception ex) {
            // On the first call a read error leaves currentState null, so the intent extras are
            // used instead.
            ex.printStackTrace();
        }

        // Parsing needs both a saved bundle and text; a JSONException leaves currentStateMap null
        // and the intent path runs.
        if (savedInstanceState != null && currentState != null && !currentState.isEmpty()) {
            try {
                currentStateMap = JsonUtil.jsonToMap(currentState);
            } catch (JSONException e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        if(currentStateMap != null && currentStateMap.containsKey("activity")){
            // The saved state is tagged with this activity's class name
            if(currentStateMap.get("activity").equals(ExamInfoActivityNew.class.getName())){
                // The user is restored first because onResume, which refills Constant.selUserPojo
                // from preferences only when it is null, runs after onCreate has finished.
                if(currentStateMap.containsKey("sd_selUserPojo")){
                    Constant.selUserPojo = JsonUtil.jsonToObject(currentStateMap.get("sd_selUserPojo").toString(), UserPojo.class);
                }
                if(currentStateMap.containsKey("title")) {
                    title = (String)currentStateMap.get("title");
                    setTitle(title);
                }
                if(currentStateMap.containsKey("examType")) examType = (String)currentStateMap.get("examType");
                if(currentStateMap.containsKey("isReport")) isReport = (Boolean) currentStateMap.get("isReport");
                // The saved quiz is restored before getQuizDownload because that method reads
                // mQuizPojo's completed flag.
                if(currentStateMap.containsKey("examId")) {
                    examId = (String) currentStateMap.get("examId");
                    if(currentStateMap.containsKey("sd_mQuizPojo")){
                        mQuizPojo = JsonUtil.jsonToObject(currentStateMap.get("sd_mQuizPojo").toString(), QuizPojo.class);
                    }
                    getQuizDownload();
                }
                else if(currentStateMap.containsKey("examTakenId")){
                    examTakenId =(String) currentStateMap.get("examTakenId");
                    // The attempt's quiz comes from locally stored attempt JSON; null means it is
                    // not stored yet, so a review download starts and openDownloadedFile runs
                    // getData again when it finishes.
                    mQuizPojo = CommonUtil.getObjectFromExamTakenJson(examTakenId);
                    if(currentStateMap.containsKey("sd_mExamUserSummaryPojo")){
                        mExamUserSummaryPojo = JsonUtil.jsonToObject(currentStateMap.get("sd_mExamUserSummaryPojo").toString(), ExamUserSummaryPojo.class);
                    }
                    if (mQuizPojo == null) {
                        Constant.downloadQuizReview(examTakenId, this, this);
                    }
                    // initViews runs even while the download is pending; setData skips the quiz
                    // fields while mQuizPojo is null, and they are filled on the next getData
                    // pass.
                    initViews();
                }
            }
        } else {
            // Get Data
            Bundle extras = getIntent().getExtras();
            // Fresh launch: the extras drive everything from here.
            if (extras.containsKey("examType")){
                examType = extras.getString("examType");
            }

            // The presence of a "flag" extra switches to report mode whatever its value is.
            if (extras.containsKey("flag")){
                isReport = true;
            } else {
                isReport = false;
            }

            // IF intent data contains exam Data
            if (extras.containsKey("examId")) {
                examId = extras.getString("examId");
                // The caller leaves the quiz in DataHolder under "quizPojo"; without it mQuizPojo
                // is still null when getQuizDownload runs.
                if (DataHolder.hasData("quizPojo")) {
                    mQuizPojo = (QuizPojo) DataHolder.getData("quizPojo");
                }
                getQuizDownload();
            }
            // If intent data contains report data
            else if (extras.containsKey("examTakenId")) {
                if (extras.containsKey("title")){
                    title = extras.getString("title");
                    setTitle(title);
                }
                examTakenId = extras.getString("examTakenId");
                mQuizPojo = CommonUtil.getObjectFromExamTakenJson(examTakenId);

                // When the caller provides a summary, it enables the comment row and changes which
                // user and institute the report URL names.
                if (DataHolder.hasData("examUserSummaryPojo")){
                    mExamUserSummaryPojo = (ExamUserSummaryPojo) DataHolder.getData("examUserSummaryPojo");
                }
                if (mQuizPojo == null) {
                    Constant.downloadQuizReview(examTakenId, this, this);
                }
                initViews();
            }
        }

    }

    /**
     * Binds the buttons, shows the card for the current mode and hides the other, wires clicks and
     * fills values through setData. It can run more than once, first on load and again after a
     * download, looking up the same views each time.
     */
    private void initViews(){

        // Buttons
        btn_Review = (Button)findViewById(R.id.btn_Review);
        btn_StartOnWeb = (Button)findViewById(R.id.btn_StartOnWeb);
        btn_AddEdit = (Button) findViewById(R.id.btn_AddEdit);

        // Only the visible card's views are looked up, so the other mode's TextView fields stay
        // null.
        if (isReport){
            // Set contentview and visibility
            findViewById(R.id.cv_ExamInfo).setVisibility(View.GONE);
            findViewById(R.id.tv_InstructionsHeader).setVisibility(View.GONE);
            findViewById(R.id.cv_Instructions).setVisibility(View.GONE);
            findViewById(R.id.cv_ReportInfo).setVisibility(View.VISIBLE);

            // Textviews
            tv_RExamName = (TextView)findViewById(R.id.tv_RExamName);
            tv_RExamType = (TextView)findViewById(R.id.tv_RExamType);
            tv_RExamMode = (TextView)findViewById(R.id.tv_RExamMode);
            tv_RExamDate = (TextView)findViewById(R.id.tv_RExamDate);
            tv_RStartTime = (TextView)findViewById(R.id.tv_RStartTime);
            tv_RTimeDuration = (TextView)findViewById(R.id.tv_RTimeDuration);
            tv_REndDateTime = (TextView)findViewById(R.id.tv_REndDateTime);
            tv_Course = (TextView)findViewById(R.id.tv_Course);
            tv_RSubject = (TextView)findViewById(R.id.tv_RSubject);
            tv_RTotalMarks = (TextView)findViewById(R.id.tv_RTotalMarks);
            tv_RNoOfSections = (TextView)findViewById(R.id.tv_RNoOfSections);
            tv_RNoOfQuestions = (TextView)findViewById(R.id.tv_RNoOfQuestions);
            tv_RAssessmentParameter = (TextView)findViewById(R.id.tv_RAssessmentParameter);
            tv_RComments = findViewById(R.id.tv_RComments);
        } else {
            findViewById(R.id.cv_ExamInfo).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_InstructionsHeader).setVisibility(View.VISIBLE);
            findViewById(R.id.cv_Instructions).setVisibility(View.VISIBLE);
            findViewById(R.id.cv_ReportInfo).setVisibility(View.GONE);

            // Text Views
            tv_ExamName = (TextView)findViewById(R.id.tv_ExamName);
            tv_StudentName = (TextView)findViewById(R.id.tv_StudentName);
            tv_LoginId = (TextView)findViewById(R.id.tv_LoginId);
            tv_ExamType = (TextView)findViewById(R.id.tv_ExamType);
            tv_TotalMarks = (TextView)findViewById(R.id.tv_TotalMarks);
            tv_ExamStartDateTime = (TextView)findViewById(R.id.tv_ExamStartDateTime);
            tv_ExamEndDateTime = (TextView)findViewById(R.id.tv_ExamEndDateTime);
            tv_ExamDuration = (TextView)findViewById(R.id.tv_ExamDuration);
            tv_NoOfSections = (TextView)findViewById(R.id.tv_NoOfSections);
            tv_NoOfQuestions = (TextView)findViewById(R.id.tv_NoOfQuestions);
            tv_Instructions = (TextView)findViewById(R.id.tv_Instructions);
        }

        // Visibility of PleaseWait LinearLayout
        findViewById(R.id.ll_PleaseWait).setVisibility(View.GONE);

        // Set Click Listeners
        btn_Review.setOnClickListener(this);
        btn_StartOnWeb.setOnClickListener(this);
        btn_AddEdit.setOnClickListener(this);

        // Set data to view
        setData();
    }

    /**
     * Chooses between downloading the exam and using the locally stored copy. A download starts
     * only on the first pass, and only if CommonUtil.isIncompleteQuiz flags the stored quiz or the
     * passed-in quiz is not marked completed; createQuizs then calls back openDownloadedFile or
     * downloadFailed on this activity. Otherwise the stored quiz is used and the views are built.
     */
    private void getQuizDownload() {
        try {
            QuizPojo mQuiz = CommonUtil.getObjectFromExamJson(examId);
            if (!isFirstLoaded && (CommonUtil.isIncompleteQuiz(mQuiz)
                    || !CommonUtil.isTrue(mQuizPojo.getCompleted()))) {
                // Set before the download starts so that the getData(null) pass after it lands in
                // the else branch rather than downloading again.
                isFirstLoaded = true;
                downlaodProgDialog = new ProgressDialog(this);
                downlaodProgDialog.setTitle("Downloading Content");
                // The user can cancel the spinner; openDownloadedFile and downloadFailed also
                // cancel it.
                downlaodProgDialog.setCancelable(true);
                downlaodProgDialog.show();
                Constant.createQuizs(mQuizPojo, Constant.selUserPojo, this, this);
            } else {
                // The stored copy replaces whatever quiz the intent or the saved state supplied.
                mQuizPojo = mQuiz;
                //set data
                initViews();
            }
        } catch (Exception ex) {
            // Any exception here is printed and recorded in Firebase Crashlytics; no message is
            // shown to the user.
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Fills the card chosen by initViews and sets the button labels, which act as state: onClick
     * branches on "Report", and startExam and the testInit response branch on "Review" versus
     * "Start".
     */
    private void setData(){
        if(isReport){
            btn_StartOnWeb.setVisibility(View.VISIBLE);
            btn_StartOnWeb.setText("Report");
            btn_Review.setText("Review");
            if (mQuizPojo != null){
                tv_RExamName.setText(mQuizPojo.getTitle());

               // Maps the quiz type to a display label, with BASIC shown as "eOMR"; a type outside
               // the three checked leaves the layout's text.
               if( mQuizPojo.getExamType().equals(CoreEnum.EXAM_TYPE.BASIC)){
                    tv_RExamType.setText("eOMR");
               } else if(mQuizPojo.getExamType().equals(CoreEnum.EXAM_TYPE.PROFESSIONAL)){
                   tv_RExamType.setText("Professional");
               } else if(mQuizPojo.getExamType().equals(CoreEnum.EXAM_TYPE.SUBJECTIVE)){
                   tv_RExamType.setText("Subjective");
               }

               if (mQuizPojo.getPracticeMode()){
                   tv_RExamMode.setText("Practice Exam");
               } else {
                   tv_RExamMode.setText("Schedule Exam");
               }

               // Missing dates show "NA"; the report splits the start into a date row (DD_MMM_YY)
               // and a time row (HH_MM_A).
               tv_RExamDate.setText(mQuizPojo.getDquizStartTime() != null ? DateUtil.dateToStr(mQuizPojo.getDquizStartTime(),
                       DateUtil.DATE_FORMATS.DD_MMM_YY) : "NA");

               tv_RStartTime.setText(mQuizPojo.getDquizStartTime() != null ? DateUtil.dateToStr(mQuizPojo.getDquizStartTime(),
                       DateUtil.DATE_FORMATS.HH_MM_A) : "NA");

               tv_RTimeDuration.setText(mQuizPojo.getExamDuration() + " Minutes");

               tv_REndDateTime.setText(mQuizPojo.getDquizEndTime() != null ? DateUtil.dateToStr(mQuizPojo.getDquizEndTime(),
                       DateUtil.DATE_FORMATS.DD_MMM_YY_HH_MM_A) : "NA");

               // Builds comma lists by prefixing each value with ", "; an entry with no course (or
               // subject) resets that list to empty, so only values after the last null remain.
               // Example: courses "Math", null, "Physics" give ", Physics", and substring(1) then
               // drops the leading comma.
               if(mQuizPojo.getContentMetaInfoList() != null && !mQuizPojo.getContentMetaInfoList().isEmpty()){
                   String course = "", subject = "";

                   for(ContentMetaInfo contentMetaInfo : mQuizPojo.getContentMetaInfoList()){
                       if(contentMetaInfo.getCourse() != null) course += ", " + contentMetaInfo.getCourse();
                       else course = "";
                       if(contentMetaInfo.getSubject() != null) subject += ", " + contentMetaInfo.getSubject();
                       else subject = "";
                   }
                   if(course.length() > 0) course = course.substring(1);
                   if(subject.length() > 0) subject = subject.substring(1);
                   tv_Course.setText(course);
                   tv_RSubject.setText(subject);
               } else {
                   tv_Course.setText("NA");
                   tv_RSubject.setText("NA");
               }

               tv_RTotalMarks.setText(mQuizPojo.getTotalMarks() != null? mQuizPojo.getTotalMarks().toString() : "NA");
               tv_RNoOfSections.setText(mQuizPojo.getNumberOfSection() != null? mQuizPojo.getNumberOfSection().toString() : "NA");
               tv_RNoOfQuestions.setText(mQuizPojo.getNumberOfQuestion() != null? mQuizPojo.getNumberOfQuestion().toString() : "NA");
               // The assessment parameter row shows the result type's display text, or "NA" when
               // none is set.
               tv_RAssessmentParameter.setText(mQuizPojo.getResultType() != null ? mQuizPojo.getResultType().getDisplay() : "NA");


                // With a summary, an existing comment is shown and the button becomes "Edit";
                // without a summary the comment row and its divider are hidden.
                if (mExamUserSummaryPojo != null){
                    if (mExamUserSummaryPojo.getComment() != null){
                        tv_RComments.setText("" + mExamUserSummaryPojo.getComment());
                        btn_AddEdit.setText("Edit");
                    }
                } else {
                    findViewById(R.id.rl_Comment).setVisibility(View.GONE);
                    findViewById(R.id.view26).setVisibility(View.GONE);
                }
            }
        } else {

            // Role decides between Start and Review buttons
            if (Constant.selUserPojo.getRoleid() != null && CommonUtil.isAdminRole()) {
                //Review
                btn_Review.setText("Review");
            } else if (CommonUtil.isStudentRole()) {
                // Students get "Start"; a user matching neither role keeps the layout's button
                // text.
                btn_Review.setText("Start");
                // The web button shows only for a subjective exam whose practice mode is
                // explicitly false; a null practice mode hides it.
                if(examType.equals("Subjective")){
                    if(mQuizPojo != null && mQuizPojo.getPracticeMode() != null && !mQuizPojo.getPracticeMode()){
                        btn_StartOnWeb.setVisibility(View.VISIBLE);
                    } else {
                        btn_StartOnWeb.setVisibility(View.GONE);
                    }
                } else {
                    btn_StartOnWeb.setVisibility(View.GONE);
                }
            }

        // The exam card shows the selected user's name and login, so Constant.selUserPojo is
        // dereferenced here and must already be set.
        if (mQuizPojo != null){

            tv_ExamName.setText(mQuizPojo.getTitle());
            tv_StudentName.setText(Constant.selUserPojo.getFullname());
            tv_LoginId.setText(Constant.selUserPojo.getLoginId());

            if( mQuizPojo.getExamType().equals(CoreEnum.EXAM_TYPE.BASIC)){
                tv_ExamType.setText("eOMR");
            } else if(mQuizPojo.getExamType().equals(CoreEnum.EXAM_TYPE.PROFESSIONAL)){
                tv_ExamType.setText("Professional");
            } else if(mQuizPojo.getExamType().equals(CoreEnum.EXAM_TYPE.SUBJECTIVE)){
                // Subjective exams hide the section-count, question-count and clear-instruction
                // rows along with their dividers.
                tv_ExamType.setText("Subjective");
                findViewById(R.id.rl_NoOfSections).setVisibility(View.GONE);
                findViewById(R.id.view9).setVisibility(View.GONE);

                findViewById(R.id.rl_NoOfQuestions).setVisibility(View.GONE);
                findViewById(R.id.view10).setVisibility(View.GONE);

                findViewById(R.id.rl_ClearInstruction).setVisibility(View.GONE);
            }

            // Only an explicit true hides the schedule rows; null or false leaves them showing
            // with the formatted dates or "NA".
            if (mQuizPojo.getPracticeMode() !=  null && mQuizPojo.getPracticeMode()){
                // Hide start and end time
                findViewById(R.id.rl_ExamStartDateTime).setVisibility(View.GONE);
                findViewById(R.id.view6).setVisibility(View.GONE);
                findViewById(R.id.rl_ExamEndDateTime).setVisibility(View.GONE);
                findViewById(R.id.view7).setVisibility(View.GONE);
            }

            tv_TotalMarks.setText(mQuizPojo.getTotalMarks() != null ? mQuizPojo.getTotalMarks().toString() : "NA");

            tv_ExamStartDateTime.setText(mQuizPojo.getDquizStartTime() != null ? DateUtil.dateToStr(mQuizPojo.getDquizStartTime(),
                    DateUtil.DATE_FORMATS.DD_MMM_YY_HH_MM_A) : "NA");
            tv_ExamEndDateTime.setText(mQuizPojo.getDquizEndTime() != null ? DateUtil.dateToStr(mQuizPojo.getDquizEndTime(),
                    DateUtil.DATE_FORMATS.DD_MMM_YY_HH_MM_A) : "NA");

            // Duration gets a unit suffix, e.g. 90 becomes "90 Minutes".
            tv_ExamDuration.setText(mQuizPojo.getExamDuration() != null ? mQuizPojo.getExamDuration().toString() + " Minutes" : "NA");
            tv_NoOfSections.setText(mQuizPojo.getNumberOfSection() != null ? mQuizPojo.getNumberOfSection().toString() : "NA");
            tv_NoOfQuestions.setText(mQuizPojo.getNumberOfQuestion() != null ? mQuizPojo.getNumberOfQuestion().toString() : "NA");
            tv_Instructions.setText(mQuizPojo.getDescr() != null ? mQuizPojo.getDescr().toString() : "NA");
            }
        }
    }

    /**
     * Runs after onCreate and on every return to this screen. It hides the please-wait overlay
     * that testInit leaves visible after a successful start, and reloads the login flag, base path
     * and user from the "SP_MBL" preferences.
     */
    @Override
    protected void onResume () {
        super.onResume();
        // Visibility of PleaseWait LinearLayout
        findViewById(R.id.ll_PleaseWait).setVisibility(View.GONE);

        //Set Shared Preference Data
        sharedPreferences = getSharedPreferences("SP_MBL", MODE_PRIVATE);
        Constant.isUserLogedIn = sharedPreferences.getBoolean("isUserLogedIn", false);
        Constant.BASE_PATH = sharedPreferences.getString("basePath", null);
        // The stored user is parsed only when the static is null, as after the process is
        // recreated; a value already set, including one restored by getData, is kept.
        if(Constant.selUserPojo == null) {
            Constant.selUserPojo = JsonUtil.jsonToObject(sharedPreferences.getString("SP_UPO", ""), UserPojo.class);
        }
    }

    /**
     * Download-success callback from createQuizs or downloadQuizReview; getData(null) skips the
     * state file and rebuilds from the now stored quiz.
     */
    @Override
    public void openDownloadedFile () {
        if( downlaodProgDialog != null){
            downlaodProgDialog.cancel();
        }
        getData(null);
    }

    /**
     * Download-failure callback: closes the spinner and shows a dialog whose OK closes this screen
     * without setting a result.
     */
    @Override
    public void downloadFailed (Object data) {
        if( downlaodProgDialog != null){
            downlaodProgDialog.cancel();
        }
        final MaterialDialog materialDialog = new MaterialDialog(ExamInfoActivityNew.this);
        materialDialog.setTitle("Download failed");
        materialDialog.setMessage("Please try again later.");
        materialDialog.setPositiveButton("OK", new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                materialDialog.dismiss();
                ExamInfoActivityNew.this.finish();
            }
        });
        materialDialog.show();
    }

    /**
     * Buttons are matched by identity against the fields bound in initViews, so a click can only
     * reach the branch of the button that was tapped.
     */
    @Override
    public void onClick (View v) {


        if(v == btn_Review) {

            // Clears a web choice left from an earlier StartOnWeb press so that the testInit
            // response opens the in-app exam.
            isStartOnWeb = false;

            // Review from a report
            if(isReport){
                showReviewFromReport();
            }
            // this is for Review button
            else if(CommonUtil.isAdminRole() && examType.equalsIgnoreCase("Subjective ")) {
                showReviewFromExam();
            } else {
                // Every other case goes through the network check and then startExam.
                checkIfPoorConnection();
            }

        }
        if(v == btn_StartOnWeb){

            // The web button needs a quiz; without one only a toast is shown.
            if (mQuizPojo != null){
                isStartOnWeb = true;
                // setData labels this button "Report" in report mode, so the label decides between
                // opening the report page and starting the exam on the web.
                if (btn_StartOnWeb.getText().toString().equalsIgnoreCase("Report")){
                    showReport();
                } else {
                    checkIfPoorConnection();
                }
            } else {
                Toast.makeText(this, "Something went wrong, Please try again later.", Toast.LENGTH_SHORT).show();
            }
        }
        if (v == btn_AddEdit){
            addOrEditComment();
        }
    }

    /**
     * Writes the screen's fields as JSON to the private state file instead of the Bundle, so whole
     * quiz, user and summary objects are kept across recreation; getData reads them back on the
     * next onCreate with a saved bundle. Only non-empty strings and non-null objects are stored,
     * so a missing key makes getData keep its default for that field.
     */
    @Override
    protected void onSaveInstanceState (Bundle outState) {
        System.out.println("TAG, onSavedInstanceState");
        Log.d("ExamInfoActivity", "onSavedInstanceState method called");
        try {
            currentStateMap = new HashMap<>();
            // This class-name tag is what getData checks before restoring anything from the file.
            currentStateMap.put("activity", ExamInfoActivityNew.class.getName());
            currentStateMap.put("sd_selUserPojo", Constant.selUserPojo);
            if (this.title != null && !this.title.isEmpty())
                currentStateMap.put("title", title);
            if (this.examType != null && !this.examType.isEmpty())
                currentStateMap.put("examType", examType);
            currentStateMap.put("isReport", isReport);
            if (this.examId != null && !this.examId.isEmpty())
                currentStateMap.put("examId", examId);
            if (this.examTakenId != null && !this.examTakenId.isEmpty())
                currentStateMap.put("examTakenId", examTakenId);
            if (this.mQuizPojo != null)
                currentStateMap.put("sd_mQuizPojo", mQuizPojo);
            if (this.mExamUserSummaryPojo != null)
                currentStateMap.put("sd_mExamUserSummaryPojo", mExamUserSummaryPojo);

            String json = JsonUtil.objectToJson(currentStateMap);
            try {
                String filePath = this.getFilesDir().getAbsolutePath() + "/" + TEMP_FILE_NAME;
                File f = new File(filePath);
                // The old file is removed first; openFileOutput with MODE_PRIVATE then writes a
                // new one.
                if (f.exists()) {
                    f.delete();
                }
                FileOutputStream fOut = openFileOutput(TEMP_FILE_NAME, MODE_PRIVATE);
                OutputStreamWriter osw = new OutputStreamWriter(fOut);
                osw.write(json);
                osw.close();
            } catch (Exception ex) {
                ex.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        // super runs last whatever happened above, so a failed write loses only the file-based
        // state.
        super.onSaveInstanceState(outState);
    }

    /**
     * Only logs; restoring is done by getData from onCreate.
     */
    @Override
    protected void onRestoreInstanceState (Bundle savedInstanceState) {
        Log.d("BasicExamActivity", "onRestoreInstanceState method called");
    }

    /**
     * Gate before startExam: disables both buttons so repeated taps do nothing, makes sure the
     * phone-state permission is granted, then warns when CommonUtil.getNetworkClass reports "2G".
     * The buttons are enabled again later by startExam, its Cancel button or the testInit
     * callbacks.
     */
    public void checkIfPoorConnection(){
        btn_Review.setClickable(false);
        btn_StartOnWeb.setClickable(false);
        // Check if the permission is granted
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_DENIED) {
            // The answer arrives in onRequestPermissionsResult, which calls this method again when
            // the permission is granted.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    READ_PHONE_STATE);
        } else {
            // On "2G" the non-cancelable alert offers only Ok, which still continues to startExam,
            // so the warning never blocks the exam.
            if (CommonUtil.getNetworkClass(this).equals("2G")){
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);

                    builder.setCancelable(false);
                    builder.setTitle("Network Connection Alert");
                    builder.setMessage("Poor internet connection. You may face issues while using the app. Please switch to better connection.");

                    builder.setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    startExam();
                                    dialog.cancel();
                                }
                            });

                    // Skipped while the activity is finishing, so no dialog is attached to a
                    // closing window.
                    if (!this.isFinishing()){
                        //show dialog
                        builder.show();
                    }
            } else {
                startExam();
            }
        }
    }

    /**
     * Handles only the phone-state request; any other request code goes to super.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {

            case READ_PHONE_STATE:
                boolean granted = true;

                // Check if all result are granted
                for (int i = 0; i < permissions.length; i++) {
                    // Stops at the first denial. An empty result, as when the request is
                    // interrupted, leaves granted true, and checkIfPoorConnection then checks the
                    // permission again itself.
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        Log.d("Permissions",
                                "Permission Granted: " + permissions[i]);
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        Log.d("Permissions",
                                "Permission Denied: " + permissions[i]);
                        granted = false;
                        break;
                    }
                }

                //If all permissions are granted, continue
                if (granted) {
                    // Runs the whole check again, which now finds the permission and goes on to
                    // the network test.
                    checkIfPoorConnection();
                }

                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Acts on the Review button's label. With "Review", admins go through testInit and others open
     * the read-only exam. Any other label, "Start" for students, first asks for confirmation when
     * a quiz is loaded: Start Exam calls testInit, and Cancel enables the buttons again.
     */
    public void startExam(){
        if (btn_Review.getText().toString().equalsIgnoreCase("Review")){
            if (CommonUtil.isAdminRole()) {
                testInit();
            } else {
                // Enabled again here because this branch makes no network call whose callbacks
                // would do it.
                btn_Review.setClickable(true);
                btn_StartOnWeb.setClickable(true);
                showReviewFromExam();
            }
        } else {
            AlertDialog.Builder builder =
                    new AlertDialog.Builder(this);
            if(mQuizPojo != null){
                builder.setMessage("Please make sure you gone through the instructions before starting exam. \n\n" + "All the best.");
                builder.setPositiveButton("Start Exam",
                        new DialogInterface.OnClickListener() {
                            @Override public void onClick (final DialogInterface dialog, final int which) {
                                dialog.cancel();
                                testInit();
                            }
                        });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override public void onClick (final DialogInterface dialog, final int which) {
                        btn_Review.setClickable(true);
                        btn_StartOnWeb.setClickable(true);
                        dialog.cancel();
                    }
                });

                if(!this.isFinishing()) builder.show();
            }
        }
    }

    /**
     * Asks the exam API to start or resume the attempt for mQuizPojo while the please-wait overlay
     * is shown. On success the returned attempt and saved answers are handed through DataHolder to
     * the screen for the exam type, and that screen's result comes back to onActivityResult with
     * request code 2.
     */
    private void testInit()
    {
        findViewById(R.id.ll_PleaseWait).setVisibility(View.VISIBLE);
        RequestBase req = CommonUtil.getApiBasicReq();
        // The device type is the CoreEnum.DEVICE_TYPE constant named "AA".
        req.getUser().setDeviceType(CoreEnum.DEVICE_TYPE.valueOf("AA"));
        // Only the quiz id and a false preview flag are sent, not the whole quiz.
        QuizPojo quizPojo = new QuizPojo();
        quizPojo.set_id(mQuizPojo.get_id());
        quizPojo.setQuizPreview(false);
        req.setQuiz(quizPojo);

        Log.e("REQ : ", JsonUtil.objectToJson(req));
        final Call<RequestBase> useDt = RestApi.examApi.testinit(
                Constant.getAuth(), Constant.selUserPojo.getLoginId(), req);

        useDt.enqueue(new Callback<RequestBase>()
        {
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response)
            {

                Log.d("OXL :", response.message());
                List<QuizTakenAnswer> quizTakenAnswers = null;
                // Success needs a body whose status CommonUtil.isTrue accepts; anything else goes
                // to the error branch.
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    JsonUtil.objectToJson(response.body());
                    // Kept in a field because openUrl later reads the attempt's URL from it.
                    mQuizTakenPojo = response.body().getQuizTaken();
                    quizTakenAnswers = response.body().getQuizAnswerList();


                    // The overlay stays visible on success; onResume hides it when the user comes
                    // back to this screen.
                    btn_Review.setClickable(true);
                    btn_StartOnWeb.setClickable(true);

                    // Open the activity that matches the exam type
                    if(btn_Review.getText().toString().equalsIgnoreCase("Review")){
                        showReviewFromExam();
                    }
                    else if(btn_Review.getText().toString().equalsIgnoreCase("Start")){
                        // Professional and basic screens receive the quiz, the attempt and the
                        // saved answers under fixed DataHolder keys; every launch here uses
                        // request code 2 so onActivityResult can pick up the outcome.
                        if (Utils.isProfessionalExam(mQuizPojo)) {

                            Intent intent = new Intent(ExamInfoActivityNew.this, ProfessionalExamActivity.class);
                            DataHolder.setData("quiz", mQuizPojo);
                            DataHolder.setData("quizTakenPojo", mQuizTakenPojo);
                            DataHolder.setQuizAnswerData("quizTakenAnswer", (ArrayList)quizTakenAnswers);

                            startActivityForResult(intent, 2);
                        } else if(Utils.isBasicExam(mQuizPojo)) {
                            Intent intent = new Intent(ExamInfoActivityNew.this, BasicExamActivity.class);
                            DataHolder.setData("quiz", mQuizPojo);
                            DataHolder.setData("quizTakenPojo", mQuizTakenPojo);
                            DataHolder.setQuizAnswerData("quizTakenAnswer", (ArrayList) quizTakenAnswers);

                            startActivityForResult(intent, 2);
                        }  else if(Utils.isSubjectiveExam(mQuizPojo)){

                            // A StartOnWeb press sends the exam to the browser; the flag is reset
                            // so a later Start press opens the in-app screen.
                            if (isStartOnWeb){
                                isStartOnWeb = false;
                                openUrl();
                            } else if (!mQuizPojo.getPracticeMode()){
                                //open subjective in student...
                                Intent intent = new Intent(ExamInfoActivityNew.this, SubjectiveExamActivity.class);
                                // A scheduled subjective exam also gets the attempt; the
                                // practice-mode launch below passes only the quiz.
                                DataHolder.setData("quiz", mQuizPojo);
                                DataHolder.setData("quizTakenPojo", mQuizTakenPojo);

                                startActivityForResult(intent, 2);
                            } else {
                                //open subjective in practice mode..
                                Intent intent = new Intent(ExamInfoActivityNew.this, SubjectiveExamActivity.class);
                                DataHolder.setData("quiz", mQuizPojo);

                                startActivityForResult(intent, 2);
                            }
                        }
                    }
                }else{
                    // Failure: hide the overlay and enable the buttons again before telling the
                    // user why.
                    findViewById(R.id.ll_PleaseWait).setVisibility(View.GONE);
                    btn_Review.setClickable(true);
                    btn_StartOnWeb.setClickable(true);
                    if(response.body() != null && response.body().getErrorCode() != null){
                        // REQUEST_FAILED shows a fixed message; other codes show the server's
                        // message, except that an admin who gets EXAM_YET_TO_BE_STARTED is taken
                        // to the read-only exam instead.
                        if(Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                            Toast.makeText(ExamInfoActivityNew.this, "Unable to start the exam", Toast.LENGTH_SHORT).show();
                        } else {
                            if(CommonUtil.isAdminRole()
                                    && "EXAM_YET_TO_BE_STARTED".equals(response.body().getErrorCode())){
                                showReviewFromExam();
                            } else
                                Toast.makeText(ExamInfoActivityNew.this, response.body().getMessage(),
                                        Toast.LENGTH_SHORT).show();
                        }
                    }
                    else{
                        // With no body or no error code, a blocking alert asks the user to refresh
                        // and try again.
                        AlertDialog.Builder builder = new AlertDialog.Builder(ExamInfoActivityNew.this);
                        builder.setCancelable(false);
                        builder.setTitle("Alert");
                        builder.setMessage("Something went wrong. Please go back, refresh page by swiping down and start exam again.");
                        builder.setPositiveButton("Ok",
                                new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int id)
                                    {
                                        // User clicked OK button
                                        dialog.cancel();
                                    }
                                });

                        if(!ExamInfoActivityNew.this.isFinishing()) {
                            //show dialog
                            builder.show();
                        }
                    }
                }
            }

            // A network failure only resets the overlay and the buttons; no message is shown.
            @Override public void onFailure (Call<RequestBase> useDt, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                findViewById(R.id.ll_PleaseWait).setVisibility(View.GONE);
                btn_Review.setClickable(true);
                btn_StartOnWeb.setClickable(true);
            }
        });
    }

    /**
     * Starts MainActivity and then the browser on the attempt URL, so the browser is on top with
     * MainActivity beneath it when the user comes back. Without a URL from testInit it shows a
     * toast.
     */
    public void openUrl(){

        if (mQuizTakenPojo != null && mQuizTakenPojo.getUrl() != null){
            startActivity(new Intent(ExamInfoActivityNew.this, MainActivity.class));
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mQuizTakenPojo.getUrl()));
            startActivity(browserIntent);
        } else {
            Toast.makeText(ExamInfoActivityNew.this, "Something went wrong, please try again.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the exam screen for the quiz type in read mode, passing the quiz through DataHolder;
     * the professional screen gets it under "largeQuizPojo", the others under "quiz". A type
     * matching none of the three opens nothing.
     */
    public void showReviewFromExam(){
        if (Utils.isProfessionalExam(mQuizPojo)){
            Intent intent = new Intent(ExamInfoActivityNew.this, ProfessionalExamActivity.class);
            DataHolder.setData("largeQuizPojo", mQuizPojo);
            intent.putExtra("readMode", true);
            startActivity(intent);
        } else if(Utils.isBasicExam(mQuizPojo)){
            Intent intent = new Intent(ExamInfoActivityNew.this, BasicExamActivity.class);
            DataHolder.setData("quiz", mQuizPojo);
            intent.putExtra("readMode", true);
            startActivity(intent);
        } else if(Utils.isSubjectiveExam(mQuizPojo)){
            Intent intent = new Intent(ExamInfoActivityNew.this, SubjectiveExamActivity.class);
            DataHolder.setData("quiz", mQuizPojo);
            intent.putExtra("readMode", true);
            startActivity(intent);
        }
    }

    /**
     * Opens a finished attempt for review by passing its id rather than the quiz: professional and
     * basic screens get "quizTaken" with reviewMode, and subjective attempts open
     * QuestionAnswerPaperActivity with "quizTakenId" and isReport.
     */
    public void showReviewFromReport(){
        if(Utils.isProfessionalExam(mQuizPojo)){
            Intent intent = new Intent(ExamInfoActivityNew.this, ProfessionalExamActivity.class);
            intent.putExtra("quizTaken", examTakenId);
            intent.putExtra("reviewMode", true);
            startActivity(intent);
        } else if(Utils.isBasicExam(mQuizPojo)){
            Intent intent = new Intent(ExamInfoActivityNew.this, BasicExamActivity.class);
            intent.putExtra("quizTaken", examTakenId);
            intent.putExtra("reviewMode", true);
            startActivity(intent);
        }  else if(Utils.isSubjectiveExam(mQuizPojo)){
            Intent intent = new Intent(ExamInfoActivityNew.this, QuestionAnswerPaperActivity.class);
            intent.putExtra("quizTakenId", this.examTakenId);
            intent.putExtra("isReport", true);

                startActivity(intent);

            }
    }

    /**
     * Opens the server's PDF report page in a Custom Tab with the accent toolbar colour and a
     * back-arrow close icon. The query names the exam, the user, the attempt and the institute.
     */
    public void showReport(){
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

        builder.setShowTitle(true);
        builder.setToolbarColor(ResourcesCompat.getColor(getResources(), R.color.colorAccent, null));

        builder.setCloseButtonIcon(BitmapFactory.decodeResource(getResources(), R.drawable.abc_ic_ab_back_material));

        builder.enableUrlBarHiding();

        CustomTabsIntent customTabsIntent = builder.build();
        // Report of the selected user, or of the summary's user when one is given
        customTabsIntent.launchUrl(ExamInfoActivityNew.this,
                Uri.parse(mExamUserSummaryPojo == null ? AppConfig.SERVICE_URL1 + "/reportpdf.jsp?view=1&type=examuserresult&examid=" + mQuizPojo.get_id() + "&userid=" + Constant.selUserPojo.get_id() + "&qtakenid=" + examTakenId + "&instid=" + Constant.selUserPojo.getInst_id() :
                        AppConfig.SERVICE_URL1 + "/reportpdf.jsp?view=1&type=examuserresult&examid=" + mQuizPojo.get_id() + "&userid=" + mExamUserSummaryPojo.getUid() + "&qtakenid=" + examTakenId + "&instid=" + mExamUserSummaryPojo.getInst_id()));
    }

    /**
     * Acts only on request code 2 with RESULT_OK from an exam screen. A missing examAppeared extra
     * counts as true, in which case this screen returns RESULT_OK with examAppeared to its own
     * caller and closes; false keeps it open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 2){
            if(resultCode == RESULT_OK){
                //Get data from result activity...
                isExamAppeared =data.getBooleanExtra("examAppeared", true);
                if (isExamAppeared){
                    Intent intent = new Intent();
                    intent.putExtra("examAppeared", isExamAppeared);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }
    }

    /**
     * Shows a dialog for adding or editing the summary comment in a multi-line box prefilled with
     * the current text. Save sends only the summary id and the new text to addUpdateExamComment,
     * and on success updates the stored summary, the comment view and the button label.
     */
    private void addOrEditComment(){
        android.app.AlertDialog.Builder alert;
        // Lollipop and later use the light Material alert theme; older versions get the default
        // theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alert = new android.app.AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            alert = new android.app.AlertDialog.Builder(this);
        }

        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        input.setTextColor(Color.BLACK);
        input.setHint("Please enter comment");
        input.setLines(5);
        input.setMaxLines(8);
        input.setSingleLine(false);
        // IME_FLAG_NO_ENTER_ACTION keeps Enter inserting new lines instead of acting as Done.
        input.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        input.setLayoutParams(lp);
        alert.setView(input);

        if (mExamUserSummaryPojo != null && mExamUserSummaryPojo.getComment() != null){
            input.setText(mExamUserSummaryPojo.getComment());
            // Puts the cursor at the end of the existing comment; a 12-character comment puts it
            // at position 12.
            input.setSelection(mExamUserSummaryPojo.getComment().length());
        }

        // Replaced below so that the dialog stays open until the request is sent
        alert.setPositiveButton("Save", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int whichButton) {

            }
        });
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        // getButton is called after show() because an AlertDialog creates its buttons when first
        // shown and returns null before that.
        final android.app.AlertDialog dialog = alert.create();
        dialog.show();
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Spinner shown while the request runs; either callback dismisses it
                        // unless the activity is finishing.
                        final ProgressDialog progDia =  new ProgressDialog(ExamInfoActivityNew.this);
                        progDia.setMessage("Please Wait...");
                        progDia.setCancelable(true);
                        progDia.show();

                        RequestBase reqObj = new RequestBase();
                        // A fresh summary object carrying only the id and the comment, with mail
                        // sending turned off, so no other summary fields are sent.
                        ExamUserSummaryPojo examUserSummary = new ExamUserSummaryPojo();
                        examUserSummary.set_id(mExamUserSummaryPojo.get_id());
                        examUserSummary.setComment(input.getText().toString());
                        examUserSummary.setSendMailForComment(false);
                        reqObj.setExamUserSummary(examUserSummary);
                        reqObj.setUser(Constant.selUserPojo);
                        InstitutePojo instPojo = new InstitutePojo();
                        instPojo.set_id(Constant.selUserPojo.getInst_id());
                        reqObj.setInst(instPojo);

                        Call<RequestBase> useDt = RestApi.examApi.addUpdateExamComment(Constant.getAuth(), Constant.selUserPojo.getLoginId(), reqObj);

                        useDt.enqueue(new Callback<RequestBase>()
                        {
                            public void onResponse(Call<RequestBase> call, Response<RequestBase> response)
                            {
                                Log.d("OXL :", response.message());

                                if(response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                                    // The local summary changes only after the server accepts; the
                                    // comment view is then made visible and filled.
                                    mExamUserSummaryPojo.setComment(input.getText().toString());
                                    if (mExamUserSummaryPojo != null && mExamUserSummaryPojo.getComment() != null){
                                        tv_RComments.setVisibility(View.VISIBLE);
                                        tv_RComments.setText("" + mExamUserSummaryPojo.getComment());
                                    }
                                    // This is done just to make sure that "Add" will change to "Edit" once button is clicked.
                                    btn_AddEdit.setText("Edit");
                                }
                                else if(response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                                    Toast.makeText(ExamInfoActivityNew.this, "Failed", Toast.LENGTH_SHORT).show();
                                }
                                else if (response.body() != null){
                                    Toast.makeText(ExamInfoActivityNew.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                }
                                if(!ExamInfoActivityNew.this.isFinishing())
                                    progDia.dismiss();
                            }

                            @Override public void onFailure (Call<RequestBase> call, Throwable t) {
                                Log.e("OXL : ", "Failure:" + t.getMessage());
                                if(!ExamInfoActivityNew.this.isFinishing())
                                    progDia.dismiss();
                            }
                        });
                        // The edit dialog closes as soon as the request is queued, not when the
                        // response arrives.
                        if(!ExamInfoActivityNew.this.isFinishing()) {
                            dialog.dismiss();
                        }
                    }
                });
    }
}
