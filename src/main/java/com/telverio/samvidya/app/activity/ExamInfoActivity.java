/*
 * Shows the details of one exam and is the launch point for starting, previewing, reviewing or
 * reporting on it. initView finds the exam in one of several places: the intent, the shared
 * DataHolder, a locally stored JSON copy, or a state file written by onSaveInstanceState. It then
 * either renders the exam through setData or first has Constant download it, and
 * openDownloadedFile re-enters initView when that download finishes. setData switches between a
 * pre-exam layout and a taken-exam review layout, based on isExamTaken and the user's role.
 * startExam calls the exam-start API, passes the quiz and attempt to a type-specific exam screen
 * through DataHolder, and that screen's result is forwarded to this screen's caller.
 */
package com.telverio.samvidya.app.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.res.ResourcesCompat;

import com.telverio.samvidya.app.Database.DatabaseHandler;
import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.model.DataHolder;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.app.util.DownloadedFileListener;
import com.telverio.samvidya.app.util.Utils;
import com.telverio.samvidya.rest.pojo.ContentMetaInfo;
import com.telverio.samvidya.rest.pojo.InstitutePojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizQuestionPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizTakenAnswer;
import com.telverio.samvidya.rest.pojo.quiz.QuizTakenPojo;
import com.telverio.samvidya.rest.pojo.report.ExamUserSummaryPojo;
import com.telverio.samvidya.rest.service.JsonUtil;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Also acts as the DownloadedFileListener for the quiz and quiz-review downloads it starts, so the
 * download code calls back into openDownloadedFile or downloadFailed here.
 */
public class ExamInfoActivity extends AppCompatActivity implements DownloadedFileListener {

    private final String TAG = "[SAMV] ExamInfoActivity";
    private Intent intent;
    /**
     * The exam being shown. It is filled from DataHolder, from a stored JSON copy, from the
     * saved-state file or by getQuizDownload, and it may still be null after initView; setData
     * then renders nothing.
     */
    QuizPojo quizPojo;
    /**
     * Per-user result summary passed in for a taken exam; when present it enables the comment box
     * and makes the report use its user and institute ids.
     */
    private ExamUserSummaryPojo userExamPojo;
    /**
     * Attempt record returned by the start-exam API; openUrl reads its URL, so it must be set by a
     * successful start before the web route runs.
     */
    private QuizTakenPojo quizTakenPojo;
    private FloatingActionButton   fab_read;
    /**
     * Id of a finished attempt; review, report and the quiz-review download are all keyed on it.
     */
    private String examTakenId;
    private boolean isExamTaken, isEamFinsh;
    /**
     * Shown while Constant.createQuizs runs and cancelled in openDownloadedFile when the download
     * callback arrives.
     */
    private ProgressDialog downlaodProgDialog;
    /**
     * ll_PleaseWait is a full-screen wait overlay: startExam shows it when the user confirms, and
     * it is hidden on an API failure or in onResume.
     */
    private LinearLayout ll_no_ques, ll_no_sect, ll_no_question, ll_no_section, ll_incomplete, ll_PleaseWait;
    private String title;
    /**
     * When true, the back button opens MainActivity instead of returning a result to the caller.
     */
    private boolean isExamSubmit;
    private boolean isExamAppeared;
    /**
     * Set as soon as startExam is entered and returned to the caller in the result intent from
     * both onActivityResult and onBackPressed.
     */
    private boolean isExamClick;
    private DatabaseHandler dbHandler;
    /**
     * Guards getQuizDownload so the download runs at most once per explicit request; without it,
     * the initView that openDownloadedFile triggers would start the download again.
     */
    private boolean isFirstLoaded = true;
    /**
     * Set by the two start handlers and read in startExam's subjective branch to choose between
     * opening the exam in a browser and opening the in-app screen.
     */
    private boolean isStartOnWeb = false;
    SharedPreferences sharedPreferences;
    /**
     * Raw JSON read back from the state file, converted into currentStateMap by initView.
     */
    private String currentState;
    /**
     * Number of characters read from the state file per pass; longer files are read over several
     * passes and appended.
     */
    private static final int READ_BLOCK_SIZE = 1048;
    /**
     * Name of the state file in the app's private files directory; onSaveInstanceState writes it
     * and initView reads it.
     */
    private final String TEMP_FILE_NAME = "save_state.txt";
    /**
     * Saved state as key/value pairs. Object values use keys prefixed with sd_ and are converted
     * back with JsonUtil.jsonToObject.
     */
    private Map<String,Object> currentStateMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examinfo);
        sharedPreferences = getSharedPreferences("SP_MBL", MODE_PRIVATE);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // A title extra means initView will also set a subtitle, so the title margin is cleared to
        // fit both lines.
        if (getIntent().hasExtra("title")) {
            toolbar.setTitleMarginTop(0);
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        // Placeholder heading; initView replaces it with the exam title and moves this text into
        // the subtitle when a title extra is present.
        getSupportActionBar().setTitle("Exam Info");
        if (toolbar != null) {
            // The up arrow goes through onBackPressed, so it sets the same result or MainActivity
            // routing as the hardware back button.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        fab_read = (FloatingActionButton) findViewById(R.id.fab_read);
        ll_no_ques = (LinearLayout) findViewById(R.id.ll_no_ques);
        ll_no_sect = (LinearLayout) findViewById(R.id.ll_no_sect);
        ll_no_question = (LinearLayout) findViewById(R.id.ll_no_question);
        ll_no_section = (LinearLayout) findViewById(R.id.ll_no_section);
        ll_incomplete = (LinearLayout) findViewById(R.id.ll_incomplete);
        ll_PleaseWait = (LinearLayout) findViewById(R.id.ll_PleaseWait);

        // Views must be bound before this call, because initView can reach setData, which uses
        // them immediately.
        initView(savedInstanceState);

    }

    /**
     * Restores saved state if there is any, then takes one of four routes depending on the intent.
     * isEamFinsh renders the given quiz directly. A DataHolder quiz or an examId goes through
     * getQuizDownload. An examTakenId shows the review of a finished attempt. Anything else shows
     * a toast and closes the screen. openDownloadedFile calls this again with a null bundle, which
     * skips rereading the file.
     */
    private void initView(Bundle savedInstanceState) {
        intent = getIntent();
         // Values read from the intent here can be overridden below by the saved-state map,
         // because the map is applied afterwards.
         if (intent.hasExtra("title")) {
             title = intent.getStringExtra("title");
             getSupportActionBar().setTitle(title);
             getSupportActionBar().setSubtitle("Exam Info");
        }
        if(intent.hasExtra("isExamSubmit")){
            isExamSubmit=intent.getExtras().getBoolean("isExamSubmit");
        }

        try{
            String filePath = this.getFilesDir().getAbsolutePath() + "/" + TEMP_FILE_NAME;
            File tmpFile = new File(filePath);
            // The file is only read when the system is recreating the activity; on a fresh launch
            // an old file on disk is ignored.
            if(savedInstanceState != null && tmpFile.exists()){
                FileInputStream fis = this.openFileInput(TEMP_FILE_NAME);
                InputStreamReader isr = new InputStreamReader(fis);
                char[] inputBuffer = new char[READ_BLOCK_SIZE];
                StringBuilder data = new StringBuilder();
                int charRead;
                // read returns -1 at end of stream, which ends the loop; each pass copies only the
                // characters actually read, so a partly filled buffer adds no leftover characters.
                while ((charRead = isr.read(inputBuffer)) > 0) {
                    String readString = String.copyValueOf(inputBuffer, 0, charRead);
                    data.append(readString);
                }
                isr.close();
                // An empty file leaves currentState as it was, so no map is built from it.
                if (!data.toString().isEmpty()) currentState = data.toString();
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        if(savedInstanceState != null && currentState != null && !currentState.isEmpty()) {
            try {
                currentStateMap = JsonUtil.jsonToMap(currentState);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Saved values are applied only when the map's activity entry names this class; any other
        // map is left unused.
        if(currentStateMap != null && currentStateMap.containsKey("activity")  && currentStateMap.get("activity").equals(ExamInfoActivity.class.getName())){
            if(currentStateMap.containsKey("sd_selUserPojo")){
                // Constant.selUserPojo is a static shared by the app, so restoring it here also
                // restores the logged-in user for the rest of the process.
                Constant.selUserPojo = (UserPojo) JsonUtil.jsonToObject(currentStateMap.get("sd_selUserPojo").toString(), UserPojo.class);
            }
            if(currentStateMap.containsKey("title")){
                title = (String) currentStateMap.get("title");
            }

            if(currentStateMap.containsKey("isExamSubmit")){
                isExamSubmit = (Boolean) currentStateMap.get("isExamSubmit");
            }

        }
        // Direct-render route: the quiz is taken as it is and no download check is made.
        if(intent.hasExtra("isEamFinsh")){

            quizPojo = (QuizPojo) DataHolder.getData("quizPojo");
            if(currentStateMap != null && currentStateMap.containsKey("activity")  && currentStateMap.get("activity").equals(ExamInfoActivity.class.getName())){
                if(currentStateMap.containsKey("sd_quizPojo")){

                    quizPojo = (QuizPojo) JsonUtil.jsonToObject(currentStateMap.get("sd_quizPojo").toString(), QuizPojo.class);
                }
            }

            setData();

        }

        else if (DataHolder.hasData("quizPojo") || intent.hasExtra("examId")) {
            quizPojo = (QuizPojo) DataHolder.getData("quizPojo");

            if(currentStateMap != null && currentStateMap.containsKey("activity")  && currentStateMap.get("activity").equals(ExamInfoActivity.class.getName())){
                if(currentStateMap.containsKey("sd_quizPojo")){

                    quizPojo = (QuizPojo) JsonUtil.jsonToObject(currentStateMap.get("sd_quizPojo").toString(), QuizPojo.class);
                }
            }

            getQuizDownload();
        }

        else if (intent.hasExtra("examTakenId")) {
            examTakenId = intent.getStringExtra("examTakenId");
            quizPojo = CommonUtil.getObjectFromExamTakenJson(examTakenId);
            if (intent.hasExtra("userExamPojo")) {
                userExamPojo = (ExamUserSummaryPojo) intent.getSerializableExtra("userExamPojo");
            }
            isExamTaken = true;
            if(currentStateMap != null && currentStateMap.containsKey("activity")  && currentStateMap.get("activity").equals(ExamInfoActivity.class.getName())){
                if(currentStateMap.containsKey("sd_quizPojo")){

                    quizPojo = (QuizPojo) JsonUtil.jsonToObject(currentStateMap.get("sd_quizPojo").toString(), QuizPojo.class);
                }
                if(currentStateMap.containsKey("examTakenId")){
                    examTakenId = (String) currentStateMap.get("examTakenId");
                }
                if(currentStateMap.containsKey("sd_userExamPojo")){

                    userExamPojo = (ExamUserSummaryPojo) JsonUtil.jsonToObject(currentStateMap.get("sd_userExamPojo").toString(), ExamUserSummaryPojo.class);
                }
                if(currentStateMap.containsKey("isExamTaken")){
                    isExamTaken = (Boolean) currentStateMap.get("isExamTaken");
                }
            }

            // No local copy of the attempt yet, so a review download is requested; its callback
            // re-runs initView, which finds the stored copy this time.
            if (quizPojo == null) {

                Constant.downloadQuizReview(examTakenId, this, this);
            }

            // When quizPojo is still null this does nothing, because setData checks for null; the
            // screen is filled after the download callback.
            setData();
        } else {
            Toast.makeText(this, "Invalid content.", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Decides between downloading the exam and showing the locally stored copy. On the first call,
     * if CommonUtil.isIncompleteQuiz flags the stored copy or the current quiz is not marked
     * completed, it shows a progress dialog and calls Constant.createQuizs. Otherwise it replaces
     * quizPojo with the stored copy and renders it. Any exception is recorded in Crashlytics and
     * the screen is left as it is.
     */
    private void getQuizDownload() {

        try{
        // The loaded quiz's id takes priority; the intent extra is used only when no quiz object
        // is available.
        String examId = quizPojo==null?intent.getStringExtra("examId"):quizPojo.get_id();
        QuizPojo _quizPojo = CommonUtil.getObjectFromExamJson(examId);
        if (isFirstLoaded && (CommonUtil.isIncompleteQuiz(_quizPojo) || !CommonUtil.isTrue(quizPojo.getCompleted()))) {
            // Cleared before the download starts, so the initView that follows the callback
            // reaches the else branch and renders the stored copy.
            isFirstLoaded = false;
            downlaodProgDialog = new ProgressDialog(this);
            downlaodProgDialog.setTitle("Downloading Content");
            downlaodProgDialog.setCancelable(true);
            downlaodProgDialog.show();
            // Storing the id in the intent makes the re-entered initView pick the examId route
            // again even when DataHolder no longer holds the quiz.
            intent.putExtra("examId", examId);
            Constant.createQuizs(quizPojo, Constant.selUserPojo, this, this);
        } else {
            quizPojo = _quizPojo;
            setData();
        }
            }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Fills every view from quizPojo and sets which action buttons show. Controls for an untaken
     * exam depend on the user's role, practice mode and exam type. A taken exam gets review and
     * report buttons. The info panel is then filled from either the pre-exam fields or the review
     * fields. Nothing happens when quizPojo is null.
     */
    private void setData() {
        if (quizPojo != null) {
            ll_incomplete.setVisibility(View.GONE);
            findViewById(R.id.tv_update).setVisibility(View.GONE);
            // The incomplete banner and its update link show only for a quiz not marked completed;
            // the update link forces a new download check.
            if (CommonUtil.isTrue(!quizPojo.getCompleted())) {
                ll_incomplete.setVisibility(View.VISIBLE);
                findViewById(R.id.tv_update).setVisibility(View.VISIBLE);
            } else {
                ll_incomplete.setVisibility(View.GONE);
                findViewById(R.id.tv_update).setVisibility(View.GONE);
            }

           // Subjective exams have no clear button and show no section or question counts.
           if("subjective".equalsIgnoreCase(quizPojo.getExamType().toString())){
               findViewById(R.id.ll_clear_button).setVisibility(View.GONE);
               ll_no_section.setVisibility(View.GONE);
               ll_no_question.setVisibility(View.GONE);
            }
            if (quizPojo.getPracticeMode()) {
                fab_read.setVisibility(View.VISIBLE);
            }
            findViewById(R.id.tv_update).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reset so the next getQuizDownload is treated as a first load and can start
                    // the download again.
                    isFirstLoaded = true;
                    getQuizDownload();
                }
            });
            if (!isExamTaken) {
                // This if has no braces. The else further down belongs to this role check, because
                // the inner subjective if already has its own else. Students get the web-or-app
                // start panel for subjective exams and the start button for other types; other
                // roles get neither.
                if ("STUDENT".equalsIgnoreCase(Constant.selUserPojo.getRolename()))
                    if(Utils.isSubjectiveExam(quizPojo)){
                        findViewById(R.id.fab_start).setVisibility(View.GONE);
                        findViewById(R.id.ll_StartExam).setVisibility(View.VISIBLE);
                    }else {
                        findViewById(R.id.ll_StartExam).setVisibility(View.GONE);
                        findViewById(R.id.fab_start).setVisibility(View.VISIBLE);
                    }
                else {
                    findViewById(R.id.ll_StartExam).setVisibility(View.GONE);
                    findViewById(R.id.fab_start).setVisibility(View.GONE);


                    CoordinatorLayout.LayoutParams fabRead = (CoordinatorLayout.LayoutParams) fab_read.getLayoutParams();
                    // With the start button hidden, the preview button is given a 20 px right
                    // margin.
                    fabRead.setMargins(0, 0, 20, 0);
                    fab_read.setLayoutParams(fabRead);
                }
                // Scheduled exams show the preview button only for users whose operations list
                // contains EXAM_PREVIEW, and show the schedule as date plus start time; practice
                // exams hide the schedule row.
                if(!quizPojo.getPracticeMode()) {
                    List<String> operations = Constant.selUserPojo.getOperations();
                    if (operations != null && operations.contains("EXAM_PREVIEW")) {
                        fab_read.setVisibility(View.VISIBLE);
                    } else
                        fab_read.setVisibility(View.GONE);
                    if(quizPojo.getQuizDate()!=null&&quizPojo.getQuizStartTime()!=null)
                        ((TextView) findViewById(R.id.tv_schedule)).setText(quizPojo.getQuizDate() + " at " + quizPojo.getQuizStartTime());
                    else ((TextView) findViewById(R.id.tv_schedule)).setText("NA");
                }else{
                  findViewById(R.id.ll_schedule).setVisibility(View.GONE);
                }

            } else {
                // Taken exams offer only review and report; the start and preview buttons are
                // hidden.
                findViewById(R.id.ll_StartExam).setVisibility(View.GONE);
                findViewById(R.id.fab_start).setVisibility(View.GONE);
                findViewById(R.id.fab_read).setVisibility(View.GONE);
                findViewById(R.id.fab_review).setVisibility(View.VISIBLE);
                // Subjective attempts have no report button and no section or question counts.
                if(Utils.isSubjectiveExam(quizPojo)){
                    findViewById(R.id.fab_report).setVisibility(View.GONE);
                    ll_no_sect.setVisibility(View.GONE);
                    ll_no_ques.setVisibility(View.GONE);
                    CoordinatorLayout.LayoutParams fabReview = (CoordinatorLayout.LayoutParams) findViewById(R.id.fab_review).getLayoutParams();
                    fabReview.setMargins(0, 0, 20, 0);
                    fab_read.setLayoutParams(fabReview);

                }else{
                    findViewById(R.id.fab_report).setVisibility(View.VISIBLE);
                }
            }
            // Comprehension entries are passages, not answerable questions, so they are left out
            // of the count. For example, 12 entries with 2 comprehension passages give 10.
            int totalQuestion = 0;
            if (quizPojo.getQuestions() != null)
                for (QuizQuestionPojo questionPojo : quizPojo.getQuestions()) {
                    if (!Utils.isComprehensionQuestion(questionPojo))
                        totalQuestion++;
                }

            ((TextView) findViewById(R.id.tv_q_title)).setText(Html.fromHtml(quizPojo.getTitle()));
            if (quizPojo.getExamType() != null) {
                ((TextView) findViewById(R.id.tv_q_subtitle_bp)).setText(quizPojo.getExamType().toString());

                // Basic exams are labelled eOmr instead of their exam type name.
                if(Utils.isBasicExam(quizPojo)){
                    ((TextView) findViewById(R.id.tv_q_subtitle_bp)). setText("eOmr");
                }
            }

            ((TextView) findViewById(R.id.tv_q_subtitle)).setText(quizPojo.getPracticeMode()?"Practice Exam":"Schedule Exam");

            // Pre-exam layout: counts, marks, duration, the subjective time window and the
            // description in a WebView.
            if (!isExamTaken) {
                if (quizPojo.getSectionList() != null)
                    ((TextView) findViewById(R.id.tv_no_section)).setText("" + quizPojo.getSectionList().size());
                ((TextView) findViewById(R.id.tv_no_question)).setText("" + totalQuestion);
                ((TextView) findViewById(R.id.tv_mark)).setText((quizPojo.getTotalMarks() != null ? "" + quizPojo.getTotalMarks() : "NA"));
                ((TextView) findViewById(R.id.tv_time)).setText(quizPojo.getExamDuration() + " Minutes");

               // Subjective exams also show the start and end times and the deadline for uploading
               // the answer sheet.
               if(Utils.isSubjectiveExam(quizPojo)){
                    ((LinearLayout)findViewById(R.id.ll_subjective)).setVisibility(View.VISIBLE);
                    if(quizPojo.getDquizStartTime()!=null) {
                        String start_date_time = Constant.DateToStringTimeddmmmyyyhhmmaaa(quizPojo.getDquizStartTime());
                        ((TextView) findViewById(R.id.tv_start_date_time)).setText(start_date_time);
                    }else {
                         ((TextView) findViewById(R.id.tv_start_date_time)).setText("NA");
                    }


                    if(quizPojo.getDquizEndTime()!=null){
                        String end_date_time = Constant.DateToStringTimeddmmmyyyhhmmaaa(quizPojo.getDquizEndTime());
                        ((TextView) findViewById(R.id.tv_end_date_time_sub)).setText(end_date_time);
                    }else{
                        ((TextView) findViewById(R.id.tv_end_date_time_sub)).setText("NA");
                    }

                  // The upload deadline is the exam end time plus getSubjectiveTimeToUpload
                  // minutes. Formatting and then parsing drops the seconds. For example, an end at
                  // 04:30 PM with 45 upload minutes shows 05:15 PM on the same day, and the date
                  // moves forward when the sum passes midnight.
                  if(quizPojo.getDquizEndTime()!=null&&quizPojo.getSubjectiveTimeToUpload()!=null){

                   String oldTime = (String) DateFormat.format("dd-M-yyyy  hh:mm aaa", quizPojo.getDquizEndTime().getTime());
                   // Uses the same pattern as the format call so that parse accepts the string;
                   // the pattern is day, month number, year and 12-hour time.
                   SimpleDateFormat formatter = new SimpleDateFormat("dd-M-yyyy  hh:mm aaa");
                   Date oldDate = null;
                      try {
                          oldDate = formatter.parse(oldTime);
                      } catch (ParseException e) {
                          e.printStackTrace();
                      }
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(oldDate);
                    cal.add(Calendar.MINUTE, quizPojo.getSubjectiveTimeToUpload());
                    String newTime = formatter.format(cal.getTime());
                    ((TextView) findViewById(R.id.tv_answer_sheet_subm)).setText(newTime);
                   }

                }

                WebView wv_inst = (WebView) findViewById(R.id.wv_inst);

                // Without a description the WebView keeps its earlier content; only the
                // transparent background is applied.
                if (quizPojo.getDescr() != null) {
                    CommonUtil.setWebViewText(wv_inst, quizPojo.getDescr());
                }
                wv_inst.getSettings();
                wv_inst.setBackgroundColor(Color.TRANSPARENT);
            } else {
                ((LinearLayout) findViewById(R.id.ll_exam)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.ll_exam_review)).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tv_exam_date)).setText(quizPojo.getDquizStartTime() != null ? Constant.DateToStringddmmmyyy(quizPojo.getDquizStartTime()) : "NA");
                ((TextView) findViewById(R.id.tv_start_time)).setText(quizPojo.getDquizStartTime() != null ? Constant.TimeToStringhhmmaaa(quizPojo.getDquizStartTime()) : "NA");
                ((TextView) findViewById(R.id.tv_time_duration)).setText(quizPojo.getExamDuration() + " Minutes");
                ((TextView) findViewById(R.id.tv_end_date_time)).setText(quizPojo.getDquizEndTime() != null ? Constant.DateToStringTimeddmmmyyyhhmmaaa(quizPojo.getDquizEndTime()) : "NA");
                // Joins the course and subject names from all metadata entries. Each name is added
                // with a comma prefix, and an entry with a null name clears what came before. For
                // example, courses A, null, C give ", C", shown as " C" after the first character
                // is removed.
                if (quizPojo.getContentMetaInfoList() != null && !quizPojo.getContentMetaInfoList().isEmpty()) {
                    String course = "";
                    String subject = "";
                    for (ContentMetaInfo contentMetaInfo : quizPojo.getContentMetaInfoList()) {
                        if (contentMetaInfo.getCourse() != null)
                            course += ", " + contentMetaInfo.getCourse();
                        else course="";
                        if (contentMetaInfo.getSubject() != null)
                            subject += ", " + contentMetaInfo.getSubject();
                        else subject="";
                    }
                    course = course.length() > 0 ? course.substring(1) : course;
                    subject = subject.length() > 0 ? subject.substring(1) : subject;
                    ((TextView) findViewById(R.id.tv_course)).setText(course);
                    ((TextView) findViewById(R.id.tv_subject)).setText(subject);
                } else {
                    ((TextView) findViewById(R.id.tv_course)).setText("NA");
                    ((TextView) findViewById(R.id.tv_subject)).setText("NA");
                }
                ((TextView) findViewById(R.id.tv_total_mark)).setText((quizPojo.getTotalMarks() != null ? "" + quizPojo.getTotalMarks() : "NA"));
                ((TextView) findViewById(R.id.tv_no_sect)).setText(quizPojo.getSectionList().size() + (quizPojo.getSectionList().size() != 1 ? " Sections" : " Section"));
                ((TextView) findViewById(R.id.tv_no_ques)).setText(totalQuestion + (totalQuestion != 1 ? " Questions" : " Question"));

                ((TextView) findViewById(R.id.tv_assessment_parameter)).setText(quizPojo.getResultType() != null ? quizPojo.getResultType().getDisplay() : "NA");
                // Comments exist only for an attempt with a user summary; otherwise the whole
                // comment row is hidden.
                if (userExamPojo != null) {
                    if (userExamPojo.getComment() != null) {
                        ((TextView) findViewById(R.id.tv_comment)).setText("" + userExamPojo.getComment());
                        ((Button) findViewById(R.id.btn_comment)).setText("Edit");
                    } else {
                        ((TextView) findViewById(R.id.tv_comment)).setVisibility(View.GONE);
                    }
                    // The button is wired only when a summary exists, because its handler reads
                    // userExamPojo.
                    setCommentButtonClick((Button) findViewById(R.id.btn_comment));
                } else {
                    ((LinearLayout) findViewById(R.id.ll_comment)).setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * Opens a multi-line comment editor that starts with the current comment. On Save it sends the
     * comment to the addUpdateExamComment API. Only a successful response updates userExamPojo and
     * the comment views; failures show a toast.
     */
    private void setCommentButtonClick(Button btn_comment) {

        btn_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // On Lollipop and later the dialog uses the light Material alert theme; older
                    // devices get the default dialog theme.
                    builder = new AlertDialog.Builder(ExamInfoActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(ExamInfoActivity.this);
                }
                final EditText input = new EditText(ExamInfoActivity.this);
                input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                input.setTextColor(Color.BLACK);
                input.setHint("Please enter comment");
                input.setLines(5);
                input.setMaxLines(8);
                input.setSingleLine(false);
                input.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                builder.setView(input);
                input.setText(userExamPojo.getComment());
                if (userExamPojo.getComment() != null) {
                    // Places the cursor after the existing text so editing continues at the end.
                    input.setSelection(userExamPojo.getComment().length());
                }
                // Replaced below so that the dialog stays open until the request is sent
                builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int which) {

                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                final AlertDialog dialog = builder.create();

                // getButton returns the positive button only after show, so the replacement
                // listener must be attached after this call.
                dialog.show();
                Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final ProgressDialog progDia = new ProgressDialog(ExamInfoActivity.this);
                        progDia.setMessage("Please Wait...");
                        progDia.setCancelable(true);
                        progDia.show();
                        RequestBase reqBase = new RequestBase();
                        // Only the summary id and the new comment are sent, with comment mail
                        // turned off, along with the current user and an institute built from the
                        // user's institute id.
                        ExamUserSummaryPojo userSummaryPojo = new ExamUserSummaryPojo();
                        userSummaryPojo.set_id(userExamPojo.get_id());
                        userSummaryPojo.setComment(input.getText().toString());
                        userSummaryPojo.setSendMailForComment(false);
                        reqBase.setExamUserSummary(userSummaryPojo);
                        reqBase.setUser(Constant.selUserPojo);
                        InstitutePojo instituitePojo = new InstitutePojo();
                        instituitePojo.set_id(Constant.selUserPojo.getInst_id());
                        reqBase.setInst(instituitePojo);
                        RestApi.examApi.addUpdateExamComment(Constant.getAuth(), Constant.selUserPojo.getLoginId(), reqBase).enqueue(new Callback<RequestBase>() {
                            @Override
                            public void onResponse(Call<RequestBase> call, Response<RequestBase> publicApiResponse) {
                                Log.d("OXL :", publicApiResponse.message());
                                if (publicApiResponse.body() != null && CommonUtil.isTrue(publicApiResponse.body().getStatus())) {
                                    // The local comment is updated only after the server confirms,
                                    // and it uses the text in the input at that moment.
                                    userExamPojo.setComment(input.getText().toString());
                                    ((TextView) findViewById(R.id.tv_comment)).setVisibility(View.VISIBLE);
                                    ((TextView) findViewById(R.id.tv_comment)).setText("" + userExamPojo.getComment());
                                    ((Button) findViewById(R.id.btn_comment)).setText("Edit");
                                } else if (publicApiResponse.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(publicApiResponse.body().getErrorCode())) {
                                    Toast.makeText(ExamInfoActivity.this, "Failed", Toast.LENGTH_SHORT).show();
                                } else if (publicApiResponse.body() != null) {
                                    Toast.makeText(ExamInfoActivity.this, publicApiResponse.body().getMessage(), Toast.LENGTH_SHORT).show();
                                }

                                // Dismissing is skipped while the activity is finishing, so no
                                // dialog is touched after the window is torn down.
                                if (!ExamInfoActivity.this.isFinishing())
                                    progDia.dismiss();
                            }

                            @Override
                            public void onFailure(Call<RequestBase> call, Throwable t) {
                                Log.e("OXL : ", "Failure:" + t.getMessage());
                                if (!ExamInfoActivity.this.isFinishing())
                                    progDia.dismiss();
                            }
                        });
                        // The editor closes as soon as the request is queued; the result is shown
                        // later by the callback's view updates or toasts.
                        if (!ExamInfoActivity.this.isFinishing())
                            dialog.dismiss();
                    }
                });

            }

        });
    }

    /**
     * Click handler for starting in the app: clears isStartOnWeb, then warns on a 2G connection
     * before starting; on any other class it starts straight away.
     */
    public void checkIfPoorConnection(View view) {
        isStartOnWeb = false;
        String networkClass = CommonUtil.getNetworkClass(this);
        if (networkClass.equals("2G")) {
            // The dialog cannot be cancelled, so the user must press Ok, and Ok still goes on to
            // start the exam.
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setTitle("Network Connection Alert");
            builder.setMessage("Poor internet connection. You may face issues while using the app. Please switch to better connection.");
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startExam();
                    dialog.dismiss();
                }
            });
            builder.show();
        } else {
            startExam();
        }

    }
    /**
     * Same as checkIfPoorConnection, except that it sets isStartOnWeb, so a subjective exam opens
     * in the browser after the start API succeeds.
     */
    public void checkIfPoorConnectionForWEB(View view) {
        isStartOnWeb = true;
        String networkClass = CommonUtil.getNetworkClass(this);
        if (networkClass.equals("2G")) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setTitle("Network Connection Alert");
            builder.setMessage("Poor internet connection. You may face issues while using the app. Please switch to better connection.");
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startExam();
                    dialog.dismiss();
                }
            });
            builder.show();
        } else {
            startExam();
        }

    }

    /**
     * Asks for confirmation, then calls the testinit API for quizPojo with preview off. On success
     * it chooses the exam screen by exam type and passes the quiz, the attempt and the saved
     * answers through DataHolder. Screens are launched with request code 2, which onActivityResult
     * checks. Error codes produce toasts; a response with no body or no error code produces an
     * alert.
     */
    public void startExam() {

        isExamClick = true;
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        Date currentTime = new Date();
        if (quizPojo != null) {
                builder.setMessage("Please make sure you gone through the instructions before starting exam. \n\nAll the best.");
                builder.setPositiveButton("Start Exam", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        // The overlay blocks the screen while the request runs; onResume hides it
                        // again when the user returns.
                        ll_PleaseWait.setVisibility(View.VISIBLE);
                        RequestBase reqData = CommonUtil.getApiBasicReq();//StartExam API
                        reqData.getUser().setDeviceType(CoreEnum.DEVICE_TYPE.valueOf("AA"));
                        // A new QuizPojo carrying only the id is sent, not the full loaded quiz.
                        QuizPojo quiz = new QuizPojo();
                        quiz.set_id(quizPojo.get_id());
                        quiz.setQuizPreview(false);
                        reqData.setQuiz(quiz);
                        final ProgressDialog spinnerDialog = new ProgressDialog(ExamInfoActivity.this);
                        spinnerDialog.setMessage("Please Wait...");
                        spinnerDialog.setCancelable(true);
                        spinnerDialog.show();
                        Log.e("REQ : ", JsonUtil.objectToJson(reqData));
                        RestApi.examApi.testinit(Constant.getAuth(), Constant.selUserPojo.getLoginId(), reqData).enqueue(new Callback<RequestBase>() {
                            @Override
                            public void onResponse(Call<RequestBase> call, Response<RequestBase> publicApiResponse) {
                                Log.d("OXL :", publicApiResponse.message());
                                if (publicApiResponse.body() != null && CommonUtil.isTrue(publicApiResponse.body().getStatus())) {
                                    Intent startIntent = null;
                                    List<QuizTakenAnswer> quizAnswerPojoList=null;
                                    JsonUtil.objectToJson(publicApiResponse.body());
                                    quizTakenPojo = publicApiResponse.body().getQuizTaken();
                                    quizAnswerPojoList = publicApiResponse.body().getQuizAnswerList();
                                    // Each branch dismisses the spinner before launching, because
                                    // once the next screen is started this activity may be stopped
                                    // before the spinner is closed.
                                    if (Utils.isProfessionalExam(quizPojo)) {

                                        if (!ExamInfoActivity.this.isFinishing()) {
                                            spinnerDialog.dismiss();
                                        }
                                        startIntent = new Intent(ExamInfoActivity.this, ProfessionalExamActivity.class);
                                        DataHolder.setData("quiz", quizPojo);
                                        DataHolder.setData("quizTakenPojo", quizTakenPojo);
                                        // The answer list is cast to ArrayList because
                                        // DataHolder.setQuizAnswerData takes that type.
                                        DataHolder.setQuizAnswerData("quizTakenAnswer",(ArrayList<QuizTakenAnswer>)quizAnswerPojoList);

                                    } else if (Utils.isBasicExam(quizPojo)) {
                                        if (!ExamInfoActivity.this.isFinishing()) {
                                            spinnerDialog.dismiss();
                                        }
                                        startIntent = new Intent(ExamInfoActivity.this, BasicExamActivity.class);
                                        DataHolder.setData("quiz", quizPojo);
                                        DataHolder.setData("quizTakenPojo", quizTakenPojo);
                                        DataHolder.setQuizAnswerData("quizTakenAnswer",(ArrayList<QuizTakenAnswer>)quizAnswerPojoList);
                                    } else if (Utils.isSubjectiveExam(quizPojo)) {
                                       // The web choice opens the attempt URL through openUrl
                                       // instead of an in-app screen; the flag is cleared so the
                                       // next start goes to the app by default.
                                       if (isStartOnWeb){
                                           if (!ExamInfoActivity.this.isFinishing()) {
                                               spinnerDialog.dismiss();
                                           }
                                           isStartOnWeb = false;
                                           openUrl();
                                       }
                                       else if(!quizPojo.getPracticeMode()){
                                           if (!ExamInfoActivity.this.isFinishing()) {
                                               spinnerDialog.dismiss();
                                           }
                                           startIntent = new Intent(ExamInfoActivity.this, SubjectiveExamActivity.class);
                                           DataHolder.setData("quiz", quizPojo);
                                           DataHolder.setData("quizTakenPojo", quizTakenPojo);
                                       }else{// Begin Practice

                                           if (!ExamInfoActivity.this.isFinishing()) {
                                               spinnerDialog.dismiss();
                                           }
                                           startIntent = new Intent(ExamInfoActivity.this, SubjectiveExamActivity.class);
                                           DataHolder.setData("quiz", quizPojo);
                                       }
                                    }
                                    // Stays null for the web route and for an unrecognised exam
                                    // type, in which case nothing is launched here.
                                    if (startIntent != null) {
                                        startActivityForResult(startIntent, 2);
                                    }
                                } else {
                                    if (!ExamInfoActivity.this.isFinishing()) {
                                        spinnerDialog.dismiss();
                                    }
                                    if (publicApiResponse.body() != null && publicApiResponse.body().getErrorCode() != null) {
                                        if (Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(publicApiResponse.body().getErrorCode())) {
                                            Toast.makeText(ExamInfoActivity.this, "Unable to start the exam", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(ExamInfoActivity.this, publicApiResponse.body().getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(ExamInfoActivity.this);
                                        builder.setCancelable(false);
                                        builder.setTitle("Alert");
                                        builder.setMessage("Something went wrong. Please go back, refresh page by swiping down and start exam again.");
                                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                        builder.show();
                                    }
                                    // Every failure path hides the overlay so the screen can be
                                    // used again.
                                    ll_PleaseWait.setVisibility(View.GONE);
                                }

                            }

                            @Override
                            public void onFailure(Call<RequestBase> call, Throwable t) {
                                Log.e("OXL : ", "Failure:" + t.getMessage());
                                ll_PleaseWait.setVisibility(View.GONE);
                                if (!ExamInfoActivity.this.isFinishing()) {
                                    spinnerDialog.dismiss();
                                }
                            }
                        });
                    }
                });


            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    /**
     * Returns a new Date moved by the given number of minutes, for example 90 minutes adds
     * 5,400,000 ms; negative values move it back. A zero amount returns the same Date object
     * instead of a new one.
     */
    public Date addMinuteInDate(int minute_amount, Date date) {
            if(minute_amount != 0) {
                long oldLong =  date.getTime();
                long newRun = oldLong + minute_amount * 1000 * 60;
                return new Date(newRun);
            }
            else
                return date;

    }

    /**
     * Opens the exam in read-only mode in the screen for its type. Professional exams take the
     * quiz under the DataHolder key largeQuizPojo; basic and subjective exams use quiz.
     */
    public void readExam(View view) {

        if (Utils.isProfessionalExam(quizPojo)) {
            Intent accessIntent = new Intent(this, ProfessionalExamActivity.class);
            DataHolder.setData("largeQuizPojo", quizPojo);
            accessIntent.putExtra("readMode", true);
            startActivity(accessIntent);
        } else if (Utils.isBasicExam(quizPojo)) {
            Intent accessIntent = new Intent(this, BasicExamActivity.class);
            DataHolder.setData("quiz", quizPojo);
            accessIntent.putExtra("readMode", true);
            startActivity(accessIntent);
        }else if (Utils.isSubjectiveExam(quizPojo)) {
            Intent accessIntent = new Intent(this, SubjectiveExamActivity.class);
            DataHolder.setData("quiz", quizPojo);
            accessIntent.putExtra("readMode", true);
            startActivity(accessIntent);
        }
    }

    /**
     * Opens the attempt's result report in a Custom Tab on the service base URL. Without a user
     * summary the report uses the logged-in user's id and institute; with one, it uses the
     * summary's user and institute ids. The exam and attempt ids are added to the query in both
     * cases.
     */
    public void showReport(View view) {

        CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
        intentBuilder.setShowTitle(true);
        intentBuilder.setToolbarColor(ResourcesCompat.getColor(getResources(), R.color.colorAccent, null));
        intentBuilder.setCloseButtonIcon(BitmapFactory.decodeResource(getResources(), R.drawable.abc_ic_ab_back_material));
        CustomTabsIntent customTabsIntent = intentBuilder.enableUrlBarHiding().build();
        customTabsIntent.launchUrl(this,
                        Uri.parse(userExamPojo == null ? AppConfig.SERVICE_URL1 + "/reportpdf.jsp?view=1&type=examuserresult&examid=" + quizPojo.get_id() + "&userid=" +
                                Constant.selUserPojo.get_id() + "&qtakenid=" + examTakenId + "&instid=" + Constant.selUserPojo.getInst_id() :
                                AppConfig.SERVICE_URL1 + "/reportpdf.jsp?view=1&type=examuserresult&examid=" + quizPojo.get_id() + "&userid=" +
                                        userExamPojo.getUid() + "&qtakenid=" + examTakenId + "&instid=" + userExamPojo.getInst_id()));
    }

    /**
     * Opens the finished attempt in its type's screen in review mode. Subjective attempts go to
     * the answer-paper screen with isReport set, and that screen is given the attempt id under a
     * different key.
     */
    public void showReview(View view) {
        if (Utils.isProfessionalExam(quizPojo)) {
            Intent accessIntent = new Intent(this, ProfessionalExamActivity.class);
            accessIntent.putExtra("quizTaken", examTakenId);
            accessIntent.putExtra("reviewMode", true);
            startActivity(accessIntent);
        } else if (Utils.isBasicExam(quizPojo)) {
            Intent accessIntent = new Intent(this, BasicExamActivity.class);
            accessIntent.putExtra("quizTaken", examTakenId);
            accessIntent.putExtra("reviewMode", true);
            startActivity(accessIntent);
        } else if (Utils.isSubjectiveExam(quizPojo)) {
            Intent accessIntent = new Intent(this, QuestionAnswerPaperActivity.class);
            accessIntent.putExtra("quizTakenId", examTakenId);
            accessIntent.putExtra("isReport", true);
            startActivity(accessIntent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 is the code startExam launches with; result code 2 must be set by the
        // exam screen. When the attempt counts as appeared, the flag is passed to this screen's
        // caller and this screen closes; examAppeared defaults to true when the extra is missing.
        if (requestCode == 2 && resultCode == 2) {
            isExamAppeared = data.getBooleanExtra("examAppeared", true);
            if(isExamAppeared){
                Intent intent = new Intent();
                intent.putExtra("examAppeared", isExamAppeared);
                intent.putExtra("isExamClick",isExamClick);
                // The caller receives examAppeared and isExamClick.
                setResult(RESULT_OK, intent);
                finish();
            }
        }


    }

    @Override
    public void onBackPressed() {
        // After a submission the user is sent to MainActivity; otherwise the caller gets
        // examAppeared as true and the isExamClick flag.
        if(isExamSubmit){
            Intent intent=new Intent(this,MainActivity.class);
            startActivity(intent);
            finish();
        }else{
            Intent intent = new Intent();
            intent.putExtra("examAppeared", true);
            intent.putExtra("isExamClick",isExamClick);
            setResult(RESULT_OK, intent);
            finish();
        }
        super.onBackPressed();
    }

    @Override
    public void openDownloadedFile() {
        initView(null);
        if (downlaodProgDialog != null)
            downlaodProgDialog.cancel();
    }

    @Override
    public void downloadFailed(Object fileDetails) {
        MaterialDialog dlg = new MaterialDialog(this);
        dlg.setTitle("Download failed");
        dlg.setMessage("Please try again later.");
        dlg.setPositiveButton("OK", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                finish();
            }
        });
        dlg.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the wait overlay that startExam may have left up when the user returns from the
        // exam screen or the browser.
        ll_PleaseWait.setVisibility(View.GONE);
    }

    /**
     * Brings MainActivity to the top of a cleared stack, then opens the attempt URL with
     * ACTION_VIEW; quizTakenPojo must already hold the start response.
     */
    public void openUrl() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(quizTakenPojo.getUrl())));

    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {

        System.out.println("TAG, onSavedInstanceState");
        Log.d("ExamInfoActivity", "onSavedInstanceState method called");
        try {

            /*
             * Map that holds the state of the current activity.
             */
            currentStateMap = new HashMap<>();
            // The activity entry is what initView checks before applying any saved value.
            currentStateMap.put("activity", ExamInfoActivity.class.getName());
            currentStateMap.put("sd_selUserPojo", Constant.selUserPojo);
            if(title != null && !title.isEmpty())
                currentStateMap.put("title", title);
            // False flags and empty strings are not written; on restore the field keeps its
            // default or intent value.
            if(isExamSubmit != false )
                currentStateMap.put("isExamSubmit", isExamSubmit);
            if(examTakenId != null && !examTakenId.isEmpty())
                currentStateMap.put("examTakenId", examTakenId);
            if(quizPojo != null)
                currentStateMap.put("sd_quizPojo", quizPojo);
            if(userExamPojo != null)
                currentStateMap.put("sd_userExamPojo", userExamPojo);
            if(isExamTaken != false)
                currentStateMap.put("isExamTaken", isExamTaken);

            // The state goes to a private file, not to outState; only initView reads it back, and
            // only when the system passes a non-null bundle.
            String currentStateStr = JsonUtil.objectToJson(currentStateMap);
            try {
                //Saving the state string to temp file.
                String filePath = this.getFilesDir().getAbsolutePath() + "/" + TEMP_FILE_NAME;
                File tmpFile = new File(filePath);
                // The old file is deleted before writing, so the new state replaces it entirely.
                if (tmpFile.exists()) {
                    tmpFile.delete();
                }
                FileOutputStream fileout = openFileOutput(TEMP_FILE_NAME, MODE_PRIVATE);
                OutputStreamWriter outputWriter = new OutputStreamWriter(fileout);
                outputWriter.write(currentStateStr);
                outputWriter.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        catch (Exception e){
            // Any failure building or converting the map is recorded in Crashlytics; the
            // superclass save still runs after this.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        super.onSaveInstanceState(outState);
    }
    /**
     * Only logs; the saved state comes back through the file read in initView during onCreate.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        System.out.println("TAG, onRestoreInstanceState");
        Log.d("BasicExamActivity", "onRestoreInstanceState method called");
    }
}
