/*
 * Runs a timed exam screen that shows a PDF question paper in an embedded viewer, together with a
 * list of answer cards inside a panel that slides open and closed. inIt loads the quiz, the
 * attempt record and any earlier answers from DataHolder, the intent or a JSON state file, then
 * builds the portrait or landscape layout. initCommon asks for the paper's URL, and only when it
 * arrives does showPdf attach the viewer and call initQuizData, which pairs each displayed
 * question copy with an answer record and starts the countdown. When online, each answer tap goes
 * to the server through onItemClick and submitSingleQuiz, and the question copy and the answer
 * record at the same index are updated together. Submission by the Submit item or by the timer
 * runs through syncExamScore, quizSubmit and showResult, which scores locally when the quiz allows
 * it, and onSaveInstanceState writes the state as JSON to a private file that inIt reads back
 * after recreation.
 */
package com.telverio.samvidya.app.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.adapter.BasicExamAdapter;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.model.DataHolder;
import com.telverio.samvidya.app.model.ExamSubmitted;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.app.util.Utils;
import com.telverio.samvidya.rest.pojo.FilePojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizQuestionOptionPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizQuestionPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizTakenAnswer;
import com.telverio.samvidya.rest.pojo.quiz.QuizTakenPojo;
import com.telverio.samvidya.rest.service.JsonUtil;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pdftron.pdf.config.ToolManagerBuilder;
import com.pdftron.pdf.config.ViewerBuilder2;
import com.pdftron.pdf.config.ViewerConfig;
import com.pdftron.pdf.controls.PdfViewCtrlTabHostFragment2;
import com.pdftron.pdf.dialog.ViewModePickerDialogFragment;
import com.pdftron.pdf.model.FileInfo;
import com.pdftron.pdf.widget.toolbar.builder.AnnotationToolbarBuilder;
import com.pdftron.pdf.widget.toolbar.builder.ToolbarButtonType;
import com.pdftron.pdf.widget.toolbar.component.DefaultToolbars;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the adapter's ClickListener, so answer, clear and review taps arrive in onItemClick,
 * and the viewer's TabHostListener, whose callbacks near the end of the class are mostly empty.
 */
public class BasicExamActivity extends AppCompatActivity implements BasicExamAdapter.ClickListener, PdfViewCtrlTabHostFragment2.TabHostListener {


    private static final String TAG = "BasicExamActivity";


    /**
     * Name of the state file in the app's private files directory. onSaveInstanceState rewrites
     * it, and inIt reads it only when the system passes a saved Bundle, so on a fresh launch any
     * file left from before is ignored.
     */
    private final String TEMP_FILE_NAME = "save_state.txt";

    /**
     * Number of chars read per pass when loading the state file. The read loop keeps appending
     * blocks until read returns nothing more, so a file of any size is read whole.
     */
    private static final int READ_BLOCK_SIZE = 1048;


    /**
     * Created again in showPdf and openPdfDocument each time the viewer is attached;
     * submitSingleQuiz and onItemClick use it to redraw only the row that changed.
     */
    BasicExamAdapter basicExamAdapter;
    /**
     * Working answer records: sent with single-answer requests, counted by the submit summary and
     * scored by showResult. The click handlers index it with the adapter position, so its order
     * must match quizQuestionPojos entry for entry.
     */
    ArrayList<QuizTakenAnswer> quizTakenAnswerList;
    /**
     * Answers carried in from an earlier session: from DataHolder, from the state file, or, inside
     * onSaveInstanceState, rebuilt from the records that are answered or marked for review.
     * initQuizData merges them into the displayed questions.
     */
    ArrayList<QuizTakenAnswer> quizTakenAnswerList1;


    /**
     * Preferences holding the login flag, read on create and on resume, and the examSubmitted list
     * that a successful submission appends to.
     */
    private SharedPreferences sharedPreferences;

    /**
     * Server record of this attempt. Its id goes into every answer and finish request, it feeds
     * the remaining-time calculation, and onItemClick ignores taps while it is null.
     */
    QuizTakenPojo quizTakenPojo;
    private Intent intent;

    /**
     * Restored state parsed from the JSON file. Its 'activity' key must equal this class's name
     * before any field is taken from it.
     */
    private Map<String, Object> currentStateMap;
    /**
     * Raw JSON text of the state file; set only when the file is not empty.
     */
    private String currentState;

    /**
     * Either mode skips resetting the option flags, the countdown and the menu items, and it makes
     * the paper button visible. reviewMode also flags the user's own picks with setMarkedAnswer.
     * Intent extras set both, and a restored state file can override them.
     */
    public boolean readMode, reviewMode;

    /**
     * examTakenId comes from the intent extra 'quizTaken' or from the state file. accessType comes
     * from the intent in the join-exam flow and is compared with 'PA' before the role switch is
     * offered.
     */
    private String examTakenId, accessType;

    /**
     * Exam definition. Its questions are cloned for display, and its own option flags act as the
     * answer key in showResult. Many methods read it without a null check, so inIt must set it
     * before a layout is built.
     */
    private QuizPojo quizPojo;


    /**
     * User taken from DataHolder in the join-exam flow. When set, finish requests and
     * single-answer requests are built for this user instead of the default one.
     */
    private UserPojo userPojo1;

    /**
     * Opening animation for the panel, built once the layout has been measured. expand replays it,
     * while each collapse builds its own closing animator.
     */
    private ValueAnimator mAnimator;

    /**
     * fab_options opens and closes the panel. fab_sol_que is made visible in read and review modes
     * and asks for the paper named by quizPojo's gfsqueid again.
     */
    private FloatingActionButton fab_options, fab_sol_que;
    /**
     * Panel whose height in portrait, or width in landscape, is animated between its open size and
     * a small closed size.
     */
    private RelativeLayout rl_bottom;
    private RecyclerView rv_question;

    /**
     * Shown in place of the question list while a single-answer request is in flight, and hidden
     * again when the request returns or fails.
     */
    private LinearLayout ll_Options;

    /**
     * Progress dialog for the final submission. It is kept as a field so the callbacks can dismiss
     * it, and each retry replaces it with a new one.
     */
    private ProgressDialog progDiaQuizSubmit;


    /**
     * Views inside the custom action bar layout. A null tv_timer also tells
     * setCustomActionBarTitle that the bar still has to be inflated.
     */
    private TextView tv_exam_name, tv_timer;
    private CountDownTimer startCountDownTimer;
    /**
     * Time left in ms, updated on every tick. When a layout is rebuilt, the new timer starts from
     * this value instead of recalculating it. The value is not written to the state file, so after
     * recreation the time is derived again from quizTakenPojo.
     */
    private Long g_millisUntilFinished;

    /**
     * Flipped on each fab_sol_que tap. Only the wording of the 'file not available' toast reads
     * it.
     */
    private boolean isSolutionPDF;

    /**
     * Open size of the panel: the content height in portrait and the content width in landscape.
     * Only collapsePortrait reads it, as the start value of its closing animation.
     */
    private int optionLayoutHeight;

    /**
     * Cloned questions given to the adapter and rebuilt by initQuizData. Their option answer flags
     * show what the user picked, apart from quizPojo's own flags.
     */
    private ArrayList<QuizQuestionPojo> quizQuestionPojos;
    /**
     * Local path that openPdfDocument turns into the viewer's Uri.
     */
    private String mFilePath;
    /**
     * Prints up to two decimals and drops trailing zeros, e.g. 35.0 prints as '35' and 33.333 as
     * '33.33'.
     */
    DecimalFormat df = new DecimalFormat("0.##");

    /**
     * isTimeOut keeps the reason for the last submission and picks the dialog titles in
     * quizSubmit1. isConfigurationChange makes initQuizData keep the in-memory answers and makes
     * setCustomActionBarTitle inflate the bar again.
     */
    private boolean isTimeOut = false, isConfigurationChange = false;

    private int MARK_TEXT_ID = 1000;
    private int CORRECT_ID = 1001;
    private int WRONG_ID = 1002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window content out of screenshots and screen recordings while the
        // exam is open.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        inIt(savedInstanceState);
    }

    /**
     * Order matters here: intent flags are read first, the state file may then override them, then
     * the quiz data is chosen and a layout built. The layout builders read quizPojo, so it must be
     * assigned before they run.
     */
    private void inIt(Bundle savedInstanceState) {
        sharedPreferences = getSharedPreferences("SP_MBL", MODE_PRIVATE);
        // This global flag is read again in onResume, and showResult branches on it to choose
        // where to go next.
        Constant.isUserLogedIn = sharedPreferences.getBoolean("isUserLogedIn", false);


        intent = getIntent();
        if (intent.hasExtra("readMode"))
            readMode = intent.getBooleanExtra("readMode", false);

        if (intent.hasExtra("reviewMode"))
            reviewMode = intent.getBooleanExtra("reviewMode", false);

        // In the join-exam flow the user comes from DataHolder, and the intent is expected to
        // carry extras, because containsKey is called on getExtras() directly.
        if (Constant.isJoinExamFlow) {

            if (intent.getExtras().containsKey("accessType")) {

                accessType = intent.getExtras().getString("accessType");

            }
            userPojo1 = (UserPojo) DataHolder.getData("user");

        }

        // The file is read only when a saved Bundle exists, which means the activity was
        // recreated. Any read error is printed, and the state counts as absent.
        try {
            String filename = getFilesDir().getAbsolutePath() + "/" + TEMP_FILE_NAME;
            File file = new File(filename);
            if (savedInstanceState != null && file.exists()) {
                FileInputStream fis = this.openFileInput(TEMP_FILE_NAME);
                InputStreamReader isr = new InputStreamReader(fis);
                StringBuilder sb = new StringBuilder();
                char[] inputBuffer = new char[READ_BLOCK_SIZE];
                int charRead;
                // Reads blocks of READ_BLOCK_SIZE chars. A 2,500-char file takes three passes, of
                // 1,048, 1,048 and 404 chars.
                while ((charRead = isr.read(inputBuffer)) > 0) {
                    String readString = String.copyValueOf(inputBuffer, 0, charRead);
                    sb.append(readString);
                }
                isr.close();
                // An empty file leaves currentState null, so no state map is built.
                if (!sb.toString().isEmpty()) {
                    currentState = sb.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (savedInstanceState != null) {
            if (currentState != null && !currentState.isEmpty()) {
                try {
                    // A JSON error leaves currentStateMap null, and setup then relies on the
                    // intent and DataHolder alone.
                    currentStateMap = JsonUtil.jsonToMap(currentState);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // The user restored here sets Constant.selUserPojo, which new answer records and every
        // request read later.
        if (currentStateMap != null && currentStateMap.containsKey("activity") && currentStateMap.get("activity").equals(BasicExamActivity.class.getName())) {


            if (currentStateMap.containsKey("sd_selUserPojo")) {

                Constant.selUserPojo = (UserPojo) JsonUtil.jsonToObject(currentStateMap.get("sd_selUserPojo").toString(), UserPojo.class);
            }

            // Modes are saved only when true, so a missing key leaves the intent's value in place.
            if (currentStateMap.containsKey("readMode")) {
                readMode = (boolean) currentStateMap.get("readMode");
            }
            if (currentStateMap.containsKey("reviewMode")) {
                reviewMode = (boolean) currentStateMap.get("reviewMode");
            }
        }

        // First source: data handed over in DataHolder by the screen that started the exam, or a
        // restored map. Values from the map replace those taken from DataHolder.
        if (DataHolder.hasData("quiz") || (currentStateMap != null && currentStateMap.containsKey("activity"))) {
            quizPojo = (QuizPojo) DataHolder.getData("quiz");
            quizTakenPojo = (QuizTakenPojo) DataHolder.getData("quizTakenPojo");
            // Earlier answers are optional. Without them initQuizData treats the exam as fresh and
            // creates a blank record for each question.
            if (DataHolder.hasQuizAnswerData("quizTakenAnswer"))
                quizTakenAnswerList1 = (ArrayList<QuizTakenAnswer>) DataHolder.getQuizAnswerData("quizTakenAnswer");


            if (currentStateMap != null && currentStateMap.containsKey("activity") && currentStateMap.get("activity").equals(BasicExamActivity.class.getName())) {


                if (currentStateMap.containsKey("sd_quizPojo")) {

                    quizPojo = (QuizPojo) JsonUtil.jsonToObject(currentStateMap.get("sd_quizPojo").toString(), QuizPojo.class);
                }

                if (currentStateMap.containsKey("sd_quizTakenPojo")) {

                    quizTakenPojo = (QuizTakenPojo) JsonUtil.jsonToObject(currentStateMap.get("sd_quizTakenPojo").toString(), QuizTakenPojo.class);
                }
                if (currentStateMap.containsKey("sd_quizQuestionPojos")) {

                    // The restored copies are kept only for now, because initQuizData clears this
                    // list and rebuilds it from quizPojo.
                    quizQuestionPojos = (ArrayList<QuizQuestionPojo>) JsonUtil.jsonArrayToListObject(currentStateMap.get("sd_quizQuestionPojos").toString(), QuizQuestionPojo.class);
                }
                if (currentStateMap.containsKey("sd_quizTakenAnswerList1")) {

                    quizTakenAnswerList1 = (ArrayList<QuizTakenAnswer>) JsonUtil.jsonArrayToListObject(currentStateMap.get("sd_quizTakenAnswerList1").toString(), QuizTakenAnswer.class);
                }
            }

            // The layout follows the current orientation. Both builders end in initCommon, which
            // starts loading the paper.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

                initLandscapeView(savedInstanceState);
            } else {
                initPortraitView(savedInstanceState);

            }
        }
        // Second source: an attempt id in the intent, which CommonUtil turns into a quiz. A
        // restored map also enters here, so with saved state both blocks run, and this one builds
        // the layout again from its own values.
        if (intent.hasExtra("quizTaken") || (currentStateMap != null && currentStateMap.containsKey("activity"))) {
            examTakenId = intent.getStringExtra("quizTaken");

            // quizPojo is replaced by the quiz decoded from the attempt id, and then by the saved
            // copy if the map holds one.
            quizPojo = CommonUtil.getObjectFromExamTakenJson(examTakenId);

            if (currentStateMap != null && currentStateMap.containsKey("activity") && currentStateMap.get("activity").equals(BasicExamActivity.class.getName())) {


                if (currentStateMap.containsKey("examTakenId")) {

                    examTakenId = (String) currentStateMap.get("examTakenId");
                }

                if (currentStateMap.containsKey("sd_quizPojo")) {

                    quizPojo = (QuizPojo) JsonUtil.jsonToObject(currentStateMap.get("sd_quizPojo").toString(), QuizPojo.class);
                }
            }


            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

                initLandscapeView(savedInstanceState);
            } else {
                initPortraitView(savedInstanceState);

            }
        }
    }

    /**
     * Rebuilds quizQuestionPojos from quizPojo in one of three ways. After an orientation change
     * it applies the live answer records again. With no earlier answers it resets every question
     * and makes a blank record for each. Otherwise it merges the earlier answers and fills the
     * gaps with blank records. It then flags the user's picks in review mode and starts or
     * restarts the countdown.
     */
    private void initQuizData() {


        if (quizTakenAnswerList == null) {
            quizTakenAnswerList = new ArrayList<>();
        }

        if (quizTakenAnswerList1 == null) {
            quizTakenAnswerList1 = new ArrayList<>();
        }
        if (quizQuestionPojos == null) {
            quizQuestionPojos = new ArrayList<>();
        } else {
            quizQuestionPojos.clear();
        }

        // Orientation change: quizTakenAnswerList is kept as it is, and only the display copies
        // are rebuilt from it.
        if (isConfigurationChange) {

            for (QuizQuestionPojo quesQues : quizPojo.getQuestions()) {
                QuizQuestionPojo quesPojo = (QuizQuestionPojo) quesQues.clone();
                // Outside read and review modes every option flag starts false, so only the user's
                // records can set it. In those modes the flags come unchanged from quizPojo.
                if (!readMode && !reviewMode) {
                    quesPojo.setAnswered(false);
                    for (QuizQuestionOptionPojo quesOps : quesPojo.getOptions()) {
                        quesOps.setAnswer(false);
                    }
                }
                Map<String, Object> qType = (Map<String, Object>) quesPojo.getQtype();
                if (quizTakenAnswerList != null && quizTakenAnswerList.size() > 0) {
                    // Scans the records for this question's id. Each earlier record for a
                    // different question resets the copy, and the matching record then sets its
                    // picks and ends the scan. If nothing matches, the copy stays unanswered.
                    for (int i = 0; i < quizTakenAnswerList.size(); i++) {


                        // In read and review modes the records are not applied at all.
                        if (readMode || reviewMode) {
                        } else {
                            if (quizTakenAnswerList.get(i).getQuestionId().equals(quesQues.get_id())) {
                                if (quizTakenAnswerList.get(i).getMarkedForReview() != null) {
                                    quesPojo.setMarkedForReview(quizTakenAnswerList.get(i).getMarkedForReview());
                                }
                                if (quizTakenAnswerList.get(i).getOptions() != null) {

                                    // For each saved option, every option of the question is
                                    // visited. A match is set true. On a checkboxes question an
                                    // option that is already true stays true; otherwise the option
                                    // is cleared. With saved picks A and C on a checkboxes
                                    // question both end up true, while on a single-choice question
                                    // the pass for C clears A, so only the last saved pick
                                    // remains.
                                    for (QuizQuestionOptionPojo quesOption : quizTakenAnswerList.get(i).getOptions()) {
                                        for (QuizQuestionOptionPojo quesOps : quesPojo.getOptions()) {
                                            if (quesOption.get_id().equals(quesOps.get_id())) {
                                                quesOps.setAnswer(true);
                                                quesPojo.setAnswered(true);
                                            } else if ("checkboxes".equalsIgnoreCase((String) qType.get("type")) && quesOps.getAnswer() == Boolean.TRUE) {
                                                quesOps.setAnswer(true);
                                                quesPojo.setAnswered(true);
                                            } else {
                                                quesOps.setAnswer(false);
                                            }
                                        }
                                    }

                                }
                                break;
                            } else {
                                quesPojo.setAnswered(false);
                                for (QuizQuestionOptionPojo quesOps : quesPojo.getOptions()) {
                                    quesOps.setAnswer(false);
                                }
                            }
                        }
                    }
                }
                quizQuestionPojos.add(quesPojo);
            }

        } else if (quizTakenAnswerList1.size() == 0) {
            if (quizTakenAnswerList != null) {
                quizTakenAnswerList.clear();
            }
            for (QuizQuestionPojo quesQues : quizPojo.getQuestions()) {
                QuizQuestionPojo quesPojo = (QuizQuestionPojo) quesQues.clone();
                if (!readMode && !reviewMode) {
                    quesPojo.setAnswered(false);
                    for (QuizQuestionOptionPojo quesOps : quesPojo.getOptions()) {
                        quesOps.setAnswer(false);
                    }
                }
                quizQuestionPojos.add(quesPojo);

                QuizTakenAnswer quizTakenAnswer = new QuizTakenAnswer();
                quizTakenAnswer.setQuizId(quizPojo.get_id());
                quizTakenAnswer.setQuestionId(quesQues.get_id());
                // New records take the institute and user ids from Constant.selUserPojo, which
                // must be set by this point.
                quizTakenAnswer.setInst_id(Constant.selUserPojo.getInst_id());
                quizTakenAnswer.setUserId(Constant.selUserPojo.get_id());
                quizTakenAnswer.setTimespent(0);
                quizTakenAnswer.setMarkedForReview(false);
                quizTakenAnswer.setAnswered(false);
                quizTakenAnswer.setOptions(new ArrayList<QuizQuestionOptionPojo>());
                quizTakenAnswerList.add(quizTakenAnswer);
            }

        } else {
            if (quizTakenAnswerList != null) {
                quizTakenAnswerList.clear();
            }


            // Resuming with earlier answers. Questions for which Utils.isComprehensionQuestion is
            // true are left out of both lists. Each other question gets its earlier record if
            // there is one, or a blank record otherwise.
            for (QuizQuestionPojo quesQues : quizPojo.getQuestions()) {
                if (!Utils.isComprehensionQuestion(quesQues)) {
                    QuizQuestionPojo quesPojo = (QuizQuestionPojo) quesQues.clone();

                    if (!readMode && !reviewMode) {
                        quesPojo.setAnswered(false);
                        for (QuizQuestionOptionPojo quesOps : quesPojo.getOptions()) {
                            quesOps.setAnswer(false);
                        }
                    }

                    Map<String, Object> qType = (Map<String, Object>) quesPojo.getQtype();

                    for (int i = 0; i < quizTakenAnswerList1.size(); i++) {

                        if (readMode || reviewMode) {
                        } else {
                            if (quizTakenAnswerList1.get(i).getQuestionId().equals(quesQues.get_id())) {
                                // The earlier record itself becomes this question's working
                                // record.
                                quizTakenAnswerList.add(quizTakenAnswerList1.get(i));
                                if (quizTakenAnswerList1.get(i).getMarkedForReview() != null) {
                                    quesPojo.setMarkedForReview(quizTakenAnswerList1.get(i).getMarkedForReview());
                                }
                                if (quizTakenAnswerList1.get(i).getOptions() != null) {
                                    for (QuizQuestionOptionPojo quesOption : quizTakenAnswerList1.get(i).getOptions()) {
                                        for (QuizQuestionOptionPojo quesOps : quesPojo.getOptions()) {
                                            if (quesOption.get_id().equals(quesOps.get_id())) {
                                                quesOps.setAnswer(true);
                                                quesPojo.setAnswered(true);
                                            } else if ("checkboxes".equalsIgnoreCase((String) qType.get("type")) && quesOps.getAnswer() == Boolean.TRUE) {
                                                quesOps.setAnswer(true);
                                                quesPojo.setAnswered(true);
                                            } else {
                                                quesOps.setAnswer(false);
                                            }
                                        }
                                    }
                                }

                                break;


                            } else {
                                quesPojo.setAnswered(false);
                                for (QuizQuestionOptionPojo quesOps : quesPojo.getOptions()) {
                                    quesOps.setAnswer(false);
                                }
                            }
                        }
                    }

                    quizQuestionPojos.add(quesPojo);
                    // Add an empty answer for an unanswered question unless it is already the last entry
                    if (quizTakenAnswerList != null && quizTakenAnswerList.size() > 0) {
                        // Example: question Q4 was only marked for review, so its earlier record
                        // was just added but the copy stayed unanswered. The last entry is then
                        // Q4's, and no second record is made. An answered question never gets a
                        // blank record.
                        if ((quesPojo.getAnswered() == null || quesPojo.getAnswered() != Boolean.TRUE) && !quesQues.get_id().equals(quizTakenAnswerList.get(quizTakenAnswerList.size() - 1).getQuestionId())) {
                            QuizTakenAnswer quizTakenAnswer = new QuizTakenAnswer();
                            quizTakenAnswer.setQuizId(quizPojo.get_id());
                            quizTakenAnswer.setQuestionId(quesQues.get_id());
                            quizTakenAnswer.setInst_id(Constant.selUserPojo.getInst_id());
                            quizTakenAnswer.setUserId(Constant.selUserPojo.get_id());
                            quizTakenAnswer.setTimespent(0);
                            quizTakenAnswer.setMarkedForReview(false);
                            quizTakenAnswer.setAnswered(false);
                            quizTakenAnswer.setOptions(new ArrayList<QuizQuestionOptionPojo>());
                            quizTakenAnswerList.add(quizTakenAnswer);
                        }
                    } else if (quizTakenAnswerList != null && (quesPojo.getAnswered() == null || quesPojo.getAnswered() != Boolean.TRUE)) {
                        QuizTakenAnswer quizTakenAnswer = new QuizTakenAnswer();
                        quizTakenAnswer.setQuizId(quizPojo.get_id());
                        quizTakenAnswer.setQuestionId(quesQues.get_id());
                        quizTakenAnswer.setInst_id(Constant.selUserPojo.getInst_id());
                        quizTakenAnswer.setUserId(Constant.selUserPojo.get_id());
                        quizTakenAnswer.setTimespent(0);
                        quizTakenAnswer.setMarkedForReview(false);
                        quizTakenAnswer.setAnswered(false);
                        quizTakenAnswer.setOptions(new ArrayList<QuizQuestionOptionPojo>());
                        quizTakenAnswerList.add(quizTakenAnswer);
                    }
                }

            }
        }

        // Review mode: each option the user picked, as listed by getUserOptions, is flagged with
        // setMarkedAnswer on the copy's option with the same id. Only the first match for each
        // pick is flagged.
        if (reviewMode) {
            for (QuizQuestionPojo quesQues : quizQuestionPojos) {
                if (quesQues.getUserOptions() != null && !quesQues.getUserOptions().isEmpty())
                    for (QuizQuestionOptionPojo quesUserOps : quesQues.getUserOptions()) {

                        if (quesUserOps.getAnswer()) {
                            for (QuizQuestionOptionPojo quesOps : quesQues.getOptions()) {
                                if (quesUserOps.get_id().equals(quesOps.get_id())) {
                                    quesOps.setMarkedAnswer(true);
                                    break;
                                }

                            }
                        }
                    }


            }
        }


        // A new countdown starts only for a timed exam outside read and review modes, and only if
        // none exists yet. The time left comes from the last tick if known, otherwise from
        // CommonUtil.calculateRemainingTime on the attempt.
        if (quizPojo.getExamDuration() != null && !readMode && !reviewMode && startCountDownTimer == null) {
            if (g_millisUntilFinished == null)
                g_millisUntilFinished = CommonUtil.calculateRemainingTime(quizTakenPojo).getTime();
            startCountDownTimer = new CountDownTimer(g_millisUntilFinished, 1000) {
                public void onTick(long millisUntilFinished) {


                    // Formats ms as hh:mm:ss. For example, 3,725,000 ms gives 1 hour, 62 % 60 = 2
                    // minutes and 3725 % 60 = 5 seconds, shown as 01:02:05.
                    String timeLeft = String.format("%02d:%02d:%02d",
                            TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % TimeUnit.HOURS.toMinutes(1),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1));


                    // Kept so that a rebuilt layout can resume the countdown from this value.
                    g_millisUntilFinished = millisUntilFinished;
                    setCustomActionBarTitle(timeLeft);
                }

                // At zero the title reads 'Times Up' and the timeout path of syncExamScore opens
                // its dialog.
                public void onFinish() {
                    setCustomActionBarTitle("Times Up");
                    syncExamScore(true);
                }
            }.start();
        } else if (startCountDownTimer != null) {
            if (g_millisUntilFinished == null)
                g_millisUntilFinished = CommonUtil.calculateRemainingTime(quizTakenPojo).getTime();


            if (startCountDownTimer != null) {
                startCountDownTimer.cancel();
            }
            startCountDownTimer = new CountDownTimer(g_millisUntilFinished, 1000) {
                public void onTick(long millisUntilFinished) {

                    String timeLeft = String.format("%02d:%02d:%02d",
                            TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % TimeUnit.HOURS.toMinutes(1),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1));


                    g_millisUntilFinished = millisUntilFinished;
                    setCustomActionBarTitle(timeLeft);
                }

                public void onFinish() {
                    setCustomActionBarTitle("Times Up");
                    syncExamScore(true);
                }
            }.start();
        }

        // Only read and review modes make the paper button visible.
        if (readMode || reviewMode) {


            fab_sol_que.setVisibility(View.VISIBLE);

        }


    }

    /**
     * Writes the timer text into a custom action bar view. The view is inflated on first use and
     * again after an orientation change. The change flag is cleared here, so after a rebuild it
     * stays true until the next tick redraws the bar.
     */
    private void setCustomActionBarTitle(String str) {

        if (getSupportActionBar() != null) {
            if (tv_timer == null || isConfigurationChange) {
                isConfigurationChange = false;
                getSupportActionBar().setCustomView(R.layout.item_title_timer);
                View view = getSupportActionBar().getCustomView();

                getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);


                tv_exam_name = (TextView) view.findViewById(R.id.tv_exam_name);
                tv_timer = (TextView) view.findViewById(R.id.tv_timer);
                // Falls back to 'Exam' while quizPojo is null.
                tv_exam_name.setText(quizPojo != null ? quizPojo.getTitle() : "Exam");
            }
            tv_timer.setText(str);


        }

    }

    /**
     * show the options BottomSheet
     */
    private void expand() {

        // Landscape turns the button to 90 degrees and portrait to 180. mAnimator is set in the
        // pre-draw listener that first calls this method, before the button can reach it.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            rotateFabBackward();
        } else {
            rotateFabDownward();
        }
        rl_bottom.setVisibility(View.VISIBLE);
        mAnimator.start();
    }

    /**
     * hide the options BottomSheet
     */
    private void collapseLandscape() {

        rotateFabForward();
        // Shrinks the panel width from the list width plus 50 px down to 20 px. The panel is
        // hidden only when the animation ends, so it stays visible while shrinking. This local
        // animator leaves the field mAnimator, used for opening, untouched.
        ValueAnimator mAnimator = slideAnimatorLandscape(rv_question.getWidth() + 50, 20);
        mAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                rl_bottom.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        mAnimator.start();
    }

    /**
     * hide the options BottomSheet
     */
    private void collapsePortrait() {

        rotateFabUpward();
        // Shrinks the height from optionLayoutHeight to 20 px and then hides the panel. The
        // opening animator in the field stays ready for the next expand.
        ValueAnimator mAnimator = slideAnimatorPortrait(optionLayoutHeight, 20);
        mAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                rl_bottom.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        mAnimator.start();
    }

    /**
     * Returns an animator that has not been started and writes each animated int into the panel's
     * layout width. Callers add listeners and start it.
     */
    private ValueAnimator slideAnimatorLandscape(int start, int end) {

        ValueAnimator animator = ValueAnimator.ofInt(start, end);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                //Update Width
                int value = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = rl_bottom.getLayoutParams();
                layoutParams.width = value;
                rl_bottom.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    /**
     * Same as the landscape version, but the value goes into the layout height.
     */
    private ValueAnimator slideAnimatorPortrait(int start, int end) {

        ValueAnimator animator = ValueAnimator.ofInt(start, end);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                //Update Height
                int value = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = rl_bottom.getLayoutParams();
                layoutParams.height = value;
                rl_bottom.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    /**
     * Rotation targets are absolute angles, so repeated taps do not add up: 0 and 180 pair in
     * portrait, 90 and 270 in landscape. A tension of 10 makes each turn overshoot before it
     * settles within 300 ms.
     */
    public void rotateFabUpward() {
        ViewCompat.animate(fab_options)
                .rotation(0.0F)
                .withLayer()
                .setDuration(300)
                .setInterpolator(new OvershootInterpolator(10.0F))
                .start();
    }

    public void rotateFabDownward() {
        ViewCompat.animate(fab_options)
                .rotation(180.0F)
                .withLayer()
                .setDuration(300)
                .setInterpolator(new OvershootInterpolator(10.0F))
                .start();
    }

    public void rotateFabBackward() {
        ViewCompat.animate(fab_options)
                .rotation(90.0F)
                .withLayer()
                .setDuration(300)
                .setInterpolator(new OvershootInterpolator(10.0F))
                .start();
    }

    public void rotateFabForward() {
        ViewCompat.animate(fab_options)
                .rotation(270.0F)
                .withLayer()
                .setDuration(300)
                .setInterpolator(new OvershootInterpolator(10.0F))
                .start();
    }

    /**
     * This overload takes an extra Bundle, so it is separate from the framework's one-argument
     * callback. When called, it sets the change flag and builds the layout for the new
     * orientation, which makes initQuizData apply the live answers again.
     */
    public void onConfigurationChanged(Configuration newConfig, Bundle savedInstanceState) {
        super.onConfigurationChanged(newConfig);
        isConfigurationChange = true;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {


            initLandscapeView(savedInstanceState);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            initPortraitView(savedInstanceState);

        }
    }

    /**
     * Each call replaces the whole content view, so every view field is looked up again and every
     * listener is attached again.
     */
    private void initPortraitView(Bundle savedInstanceState) {

        setContentView(R.layout.activity_basic_exam_portrait);

        fab_options = (FloatingActionButton) findViewById(R.id.fab_options);
        fab_options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rl_bottom.getVisibility() == View.GONE) {
                    expand();
                } else {
                    collapsePortrait();
                }
            }
        });

        rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);

        ll_Options = (LinearLayout) findViewById(R.id.ll_Options);
        // Runs once, at the panel's first draw. The listener removes itself, hides the panel,
        // takes the root content height as the open size and plays the opening animation, so the
        // panel starts out open.
        rl_bottom.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                rl_bottom.getViewTreeObserver().removeOnPreDrawListener(this);
                rl_bottom.setVisibility(View.GONE);

                final ViewGroup contentView = (ViewGroup) ((ViewGroup) BasicExamActivity.this.findViewById(android.R.id.content)).getChildAt(0);

                optionLayoutHeight = contentView.getHeight();

                mAnimator = slideAnimatorPortrait(0, optionLayoutHeight);
                expand();
                return true;
            }
        });
        initCommon(savedInstanceState);

    }

    /**
     * initCommon runs before the measurement here, because it looks up rv_question, whose width
     * sets the open size of the panel.
     */
    private void initLandscapeView(Bundle savedInstanceState) {

        setContentView(R.layout.activity_basic_exam_landscape);

        fab_options = (FloatingActionButton) findViewById(R.id.fab_options);
        fab_options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rl_bottom.getVisibility() == View.GONE) {
                    expand();
                } else {
                    collapseLandscape();
                }
            }
        });


        rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        ll_Options = (LinearLayout) findViewById(R.id.ll_Options);
        initCommon(savedInstanceState);
        // Posting waits until rv_question has been laid out, so getWidth returns its real width
        // rather than 0.
        rv_question.post(new Runnable() {
            @Override
            public void run() {
                Log.i("TEST", "Layout width : " + rv_question.getWidth());

                rl_bottom.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        rl_bottom.getViewTreeObserver().removeOnPreDrawListener(this);
                        rl_bottom.setVisibility(View.GONE);
                        final ViewGroup contentView = (ViewGroup) ((ViewGroup) BasicExamActivity.this.findViewById(android.R.id.content)).getChildAt(0);

                        optionLayoutHeight = contentView.getWidth();

                        // The open width is the list width plus 50 px, the same value
                        // collapseLandscape starts from.
                        mAnimator = slideAnimatorLandscape(0, rv_question.getWidth() + 50);
                        expand();
                        return true;
                    }
                });
            }
        });

    }

    /**
     * Wires the paper button and starts loading the question paper. Any exception goes to
     * Crashlytics and the rest of the setup is skipped.
     */
    private void initCommon(final Bundle savedInstanceState) {
        try {

            if (quizQuestionPojos == null) {
                quizQuestionPojos = new ArrayList<>();
            }

            fab_sol_que = (FloatingActionButton) findViewById(R.id.fab_sol_que);
            fab_sol_que.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the flag, then asks again for the file named by gfsqueid. With no id,
                    // only the toast is shown.
                    isSolutionPDF = !isSolutionPDF;
                    if (quizPojo.getGfsqueid() != null) {
                        RequestBase rb = new RequestBase();

                        FilePojo file = new FilePojo();
                        file.setFileName(quizPojo.getGfsqueid());
                        rb.setFile(file);

                        openPdfDocumentWithLink(rb, savedInstanceState);
                    } else {

                        Toast.makeText(BasicExamActivity.this, (isSolutionPDF ? "Solution" : "Question") + " file not available", Toast.LENGTH_SHORT).show();

                    }


                }
            });
            rv_question = (RecyclerView) findViewById(R.id.rv_question);
            // The list, the answer records and the timer are set up only in showPdf, after this
            // request returns a file, so an exam with no gfsqueid shows no question cards.
            if (quizPojo.getGfsqueid() != null) {
                RequestBase rb = new RequestBase();

                FilePojo file = new FilePojo();
                file.setFileName(quizPojo.getGfsqueid());
                rb.setFile(file);

                openPdfDocumentWithLink(rb, savedInstanceState);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Builds the embedded viewer for the returned path, swaps it into fragment_container, then
     * builds the question data and its adapter. Every successful fetch calls this, so each layout
     * rebuild or paper-button tap runs initQuizData again.
     */
    private void showPdf(String filePath) {

        try {

            Constant.isRedownloadPaper = false;
            Uri fileUri = null;
            // A null path leaves the Uri null, and the viewer is built anyway.
            if (filePath != null)
                fileUri = Uri.parse(filePath);


            // Annotations are not edited in real time and the quick menu is off. The toolbar
            // offers ink, free text, pan, undo and redo.
            ToolManagerBuilder toolManagerBuilder =
                    ToolManagerBuilder.from()
                            .setRealTimeAnnotEdit(false)
                            .setDisableQuickMenu(true);

            AnnotationToolbarBuilder annotationToolbarBuilder = AnnotationToolbarBuilder.withTag("my_unique_annotate_toolbar_tag")
                    .setToolbarName(quizPojo != null ? quizPojo.getTitle() : "Exam")
                    .addToolButton(ToolbarButtonType.INK, DefaultToolbars.ButtonId.INK.value())
                    .addToolButton(ToolbarButtonType.FREE_TEXT, DefaultToolbars.ButtonId.FREE_TEXT.value())
                    .addToolButton(ToolbarButtonType.PAN, DefaultToolbars.ButtonId.PAN.value())
                    .addToolStickyButton(ToolbarButtonType.UNDO, DefaultToolbars.ButtonId.UNDO.value())
                    .addToolStickyButton(ToolbarButtonType.REDO, DefaultToolbars.ButtonId.REDO.value());

            // Most viewer features are switched off, including sharing, printing, saving a copy,
            // search, opening other files and page editing. Thumbnails, the page number indicator
            // and the annotation list stay on.
            ViewerConfig config = new ViewerConfig.Builder()
                    .toolManagerBuilder(toolManagerBuilder)
                    .addToolbarBuilder(annotationToolbarBuilder)
                    .fullscreenModeEnabled(false)
                    .multiTabEnabled(false)
                    .documentEditingEnabled(true)
                    .longPressQuickMenuEnabled(false)
                    .showPageNumberIndicator(true)
                    .pageStackEnabled(false)
                    .hideToolbars(new String[0])
                    .showBottomNavBar(false)
                    .showTopToolbar(true)
                    .showBottomToolbar(true)
                    .showThumbnailView(true)
                    .showBookmarksView(false)
                    .toolbarTitle("")
                    .showSearchView(false)
                    .showShareOption(false)
                    .showDocumentSettingsOption(false)
                    .showAnnotationToolbarOption(false)
                    .showFormToolbarOption(false)
                    .showFillAndSignToolbarOption(false)
                    .showReflowOption(false)
                    .showEditMenuOption(true)
                    .showViewLayersToolbarOption(false)
                    .showOpenFileOption(false)
                    .showOpenUrlOption(false)
                    .showEditPagesOption(false)
                    .showPrintOption(false)
                    .showSaveCopyOption(false)
                    .hideViewModeItems(new ViewModePickerDialogFragment.ViewModePickerItems[0])
                    .showCloseTabOption(false)
                    .showAnnotationsList(true)
                    .showOutlineList(false)
                    .showUserBookmarksList(false)
                    .navigationListAsSheetOnLargeDevice(true)
                    .rightToLeftModeEnabled(false)
                    .showRightToLeftOption(false)
                    .thumbnailViewEditingEnabled(false)
                    .userBookmarksListEditingEnabled(false)
                    .annotationsListEditingEnabled(true)
                    .useStandardLibrary(false)
                    .showToolbarSwitcher(false)
                    .build();


            // Opened with no password; openPdfDocument is the variant that passes one.
            mPdfViewCtrlTabHostFragment2 = ViewerBuilder2.withUri(fileUri, null)
                    .usingConfig(config)
                    .usingTheme(R.style.PDFTronAppTheme)
                    .build(this);

            // Registers this activity for the viewer's host callbacks, which are implemented near
            // the end of the class.
            mPdfViewCtrlTabHostFragment2.addHostListener(this);

            // add fragment to activity
            FragmentTransaction transaction =

                    getSupportFragmentManager().beginTransaction();
            // replace removes any earlier viewer from the container, so a rebuilt layout holds one
            // viewer fragment.
            transaction.replace(R.id.fragment_container, mPdfViewCtrlTabHostFragment2);
            transaction.commit();

            // The adapter receives quizQuestionPojos and quizTakenAnswerList. The click handlers
            // later change entries in these lists and then call notifyItemChanged for the row.
            initQuizData();
            basicExamAdapter = new BasicExamAdapter(this, quizQuestionPojos, quizTakenAnswerList, this);

            rv_question.setAdapter(basicExamAdapter);
            LinearLayoutManager mLayoutManager1 = new LinearLayoutManager(getApplicationContext());
            mLayoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
            rv_question.setLayoutManager(mLayoutManager1);
            // setHasFixedSize tells the RecyclerView that content changes do not alter its own
            // size, and nested scrolling is turned off for the list.
            rv_question.setHasFixedSize(true);
            rv_question.setNestedScrollingEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Asks the server for the file's URL, and only a success status opens the viewer. A failure is
     * logged and a short message is shown to the user.
     */
    private void openPdfDocumentWithLink(final RequestBase rb, final Bundle savedInstanceState) {
        // Sends the paper id as the file name, with the stored auth and Constant.selUserPojo's
        // login id. The absolute path in the reply goes to showPdf.
        RestApi.attachmentApi.getFileUrl(Constant.getAuth(), Constant.selUserPojo.getLoginId(), rb).enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {


                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {

                    showPdf(response.body().getFile().getAbsPath());

                } else {
                    Toast.makeText(BasicExamActivity.this, "Question paper file not available.", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                Toast.makeText(BasicExamActivity.this, "Question paper file not available.", Toast.LENGTH_SHORT).show();

            }
        });

    }


    /**
     * Local-file variant of showPdf. Constant.openFile resolves folderPath and receives the notice
     * text to show. The password read from that file goes to the viewer, while the Uri is built
     * from mFilePath. The remaining steps match showPdf.
     */
    private void openPdfDocument(String folderPath, final Bundle savedInstanceState) {

        File file = Constant.openFile(folderPath,
                "Assignment Sheet / Question Paper not uploaded. Please connect with institute to provide the same separately. " +
                        "\nNote : Your Exam has already started and the submission should take place within time limit.", this);
        try {
            String password = CommonUtil.getPdfPassword(file);

            Constant.isRedownloadPaper = false;
            Uri fileUri = null;
            if (mFilePath != null)
                fileUri = Uri.parse(mFilePath);



            ToolManagerBuilder toolManagerBuilder =
                    ToolManagerBuilder.from()
                            .setRealTimeAnnotEdit(false)
                            .setDisableQuickMenu(true);

            AnnotationToolbarBuilder annotationToolbarBuilder = AnnotationToolbarBuilder.withTag("my_unique_annotate_toolbar_tag")
                    .setToolbarName(quizPojo != null ? quizPojo.getTitle() : "Exam")
                    .addToolButton(ToolbarButtonType.INK, DefaultToolbars.ButtonId.INK.value())
                    .addToolButton(ToolbarButtonType.FREE_TEXT, DefaultToolbars.ButtonId.FREE_TEXT.value())
                    .addToolButton(ToolbarButtonType.PAN, DefaultToolbars.ButtonId.PAN.value())
                    .addToolStickyButton(ToolbarButtonType.UNDO, DefaultToolbars.ButtonId.UNDO.value())
                    .addToolStickyButton(ToolbarButtonType.REDO, DefaultToolbars.ButtonId.REDO.value());

            ViewerConfig config = new ViewerConfig.Builder()
                    .toolManagerBuilder(toolManagerBuilder)
                    .addToolbarBuilder(annotationToolbarBuilder)
                    .fullscreenModeEnabled(false)
                    .multiTabEnabled(false)
                    .documentEditingEnabled(true)
                    .longPressQuickMenuEnabled(false)
                    .showPageNumberIndicator(true)
                    .pageStackEnabled(false)
                    .hideToolbars(new String[0])
                    .showBottomNavBar(false)
                    .showTopToolbar(true)
                    .showBottomToolbar(true)
                    .showThumbnailView(true)
                    .showBookmarksView(false)
                    .toolbarTitle("")
                    .showSearchView(false)
                    .showShareOption(false)
                    .showDocumentSettingsOption(false)
                    .showAnnotationToolbarOption(false)
                    .showFormToolbarOption(false)
                    .showFillAndSignToolbarOption(false)
                    .showReflowOption(false)
                    .showEditMenuOption(true)
                    .showViewLayersToolbarOption(false)
                    .showOpenFileOption(false)
                    .showOpenUrlOption(false)
                    .showEditPagesOption(false)
                    .showPrintOption(false)
                    .showSaveCopyOption(false)
                    .hideViewModeItems(new ViewModePickerDialogFragment.ViewModePickerItems[0])
                    .showCloseTabOption(false)
                    .showAnnotationsList(true)
                    .showOutlineList(false)
                    .showUserBookmarksList(false)
                    .navigationListAsSheetOnLargeDevice(true)
                    .rightToLeftModeEnabled(false)
                    .showRightToLeftOption(false)
                    .thumbnailViewEditingEnabled(false)
                    .userBookmarksListEditingEnabled(false)
                    .annotationsListEditingEnabled(true)
                    .useStandardLibrary(false)
                    .showToolbarSwitcher(false)
                    .build();


            mPdfViewCtrlTabHostFragment2 = ViewerBuilder2.withUri(fileUri, password)
                    .usingConfig(config)
                    .usingTheme(R.style.PDFTronAppTheme)
                    .build(this);

            mPdfViewCtrlTabHostFragment2.addHostListener(this);

            // add fragment to activity
            FragmentTransaction transaction =

                    getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, mPdfViewCtrlTabHostFragment2);
            transaction.commit();

            initQuizData();
            basicExamAdapter = new BasicExamAdapter(this, quizQuestionPojos, quizTakenAnswerList, this);

            rv_question.setAdapter(basicExamAdapter);
            LinearLayoutManager mLayoutManager1 = new LinearLayoutManager(getApplicationContext());
            mLayoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
            rv_question.setLayoutManager(mLayoutManager1);
            rv_question.setHasFixedSize(true);
            rv_question.setNestedScrollingEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Paired with onResume: global state is saved through Constant, and keep-screen-on is dropped
     * while the exam is not in front.
     */
    @Override
    public void onPause() {
        super.onPause();
        Constant.saveInstanceState(this);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Its View parameter fits an android:onClick handler in a layout. It starts the manual
     * submission.
     */
    public void examSubmit(View v) {

        syncExamScore(false);
    }

    /**
     * Builds the finish request first, then runs the timeout or the manual path with it.
     */
    protected void syncExamScore(boolean isTimeOut) {
        syncExamScore(getRequestBase(isTimeOut), isTimeOut);
    }

    /**
     * Builds the finish request: the join-exam user when present, otherwise the default user, plus
     * an attempt that carries only its id, the quiz id and the finish flag. If anything throws,
     * for example with quizTakenPojo null, an empty RequestBase is returned.
     */
    private RequestBase getRequestBase(boolean isTimeOut) {
        try {

            RequestBase rb = null;
            if (Constant.isJoinExamFlow && userPojo1 != null) {
                rb = CommonUtil.getApiBasicReq(userPojo1);
            } else
                rb = CommonUtil.getApiBasicReq();
            QuizTakenPojo quizTakenPojo1 = new QuizTakenPojo();
            quizTakenPojo1.set_id(quizTakenPojo.get_id());
            quizTakenPojo1.setQuizFinish(true);
            quizTakenPojo1.setQuizId(quizPojo.get_id());
            rb.setQuizTaken(quizTakenPojo1);
            return rb;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return new RequestBase();
    }


    /**
     * Timeout path: a dialog that cannot be cancelled, whose OK goes straight to showResult; no
     * finish request is sent from here. Manual path: a summary of counts, then a confirmation
     * before quizSubmit.
     */
    private void syncExamScore(final RequestBase rb, boolean isTimeOut) {

        this.isTimeOut = isTimeOut;

        if (isTimeOut) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setTitle("Timeout");
            alertDialogBuilder.setMessage("Exam Time is Up. Exam will be submitted Automatically");
            alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    showResult();
                    dialog.dismiss();

                }
            });

            if (!isFinishing()) {
                alertDialogBuilder.show();
            }
        } else {

            int totalAnswered = 0;
            int totalUnAnswered = 0;
            int totalMarkedForReview = 0;


            // Counts over the working records. Answered and marked count flags equal to TRUE;
            // unanswered needs a non-null state and no options. Example: records (answered, option
            // A), (marked, no options, state set) and (blank, state null) give answered 1, marked
            // 1, unanswered 1 and total 3.
            for (QuizTakenAnswer takeAns : quizTakenAnswerList) {
                if (takeAns.getAnswered() == Boolean.TRUE) {
                    totalAnswered++;
                }

                if (takeAns.getMarkedForReview() == Boolean.TRUE) {
                    totalMarkedForReview++;
                }

                if (takeAns.getState() != null && (takeAns.getOptions() == null || takeAns.getOptions().size() == 0)) {
                    totalUnAnswered++;
                }


            }


            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Get the layout inflater
            LayoutInflater inflater = this.getLayoutInflater();
            View view = inflater.inflate(R.layout.layout_exam_submit_summary, null);
            view.findViewById(R.id.ll_nv).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.tv_que_ans)).setText("" + totalAnswered);
            ((TextView) view.findViewById(R.id.tv_que_un_ans)).setText("" + totalUnAnswered);
            ((TextView) view.findViewById(R.id.tv_que_rev)).setText("" + totalMarkedForReview);
            ((TextView) view.findViewById(R.id.tv_que_total)).setText("" + quizTakenAnswerList.size());
            builder.setView(view)
                    .setMessage("Are you sure to submit exam?")
                    .setCancelable(false)
                    .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            // The connection is checked when Continue is tapped. When offline,
                            // only an error dialog appears and the exam stays open for another
                            // try.
                            if (CommonUtil.isOnline()) {
                                quizSubmit(rb);
                            } else {
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(BasicExamActivity.this);
                                alertDialogBuilder.setCancelable(false);
                                alertDialogBuilder.setTitle("Network Connection");
                                alertDialogBuilder.setMessage("Network connection error. Please check your connection.");
                                alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        dialog.dismiss();

                                    }
                                });

                                if (!isFinishing()) {
                                    alertDialogBuilder.show();
                                }
                            }
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.cancel();
                        }
                    });

            AlertDialog dialog = builder.create();

            if (!isFinishing()) {
                dialog.show();
            }
        }
    }

    /**
     * Shows a score when the quiz is in practice mode, or when it displays scores with an
     * IMMEDIATE report type. Otherwise it shows a plain confirmation, with the publish date when
     * one is set. The scoring is done locally, from quizPojo and the working records.
     */
    private void showResult() {
        if (quizPojo.getPracticeMode() || (CommonUtil.isTrue(quizPojo.getResultDisplayScore()) && quizPojo.getReportType() == CoreEnum.REPORT_TYPE.IMMEDIATE)) {
            try {

                double result, totalMarksObtained = 0.0;
                double totalMarks = 0.0;
                if (quizPojo.getTotalMarks() != null) {

                    totalMarks = quizPojo.getTotalMarks();
                } else {
                    totalMarks = 0.0;
                }
                Set<String> correctOption;
                // Correct answers are read from the answer flags on quizPojo's own questions, not
                // from the displayed copies. The user's picks come from the quizTakenAnswerList
                // entry with the same question id.
                Iterator<QuizQuestionPojo> iterator = this.quizPojo.getQuestions().iterator();
                int quesIdx = 0, userOptIdx;
                Set<String> userOption;
                QuizQuestionPojo question;

                while (iterator.hasNext()) {
                    question = iterator.next();
                    correctOption = getUserOptionId(question.getOptions());

                    // quesIdx only counts the questions. The user's picks are looked up by
                    // question id, so a question without an entry in quizTakenAnswerList counts
                    // as unanswered.
                    if (quesIdx == 0) {
                        quesIdx++;
                    }

                    userOption = this.getUserOptionId(findAnswerOptions(question.get_id()));

                    if (!userOption.isEmpty()) {

                        boolean isAnsCorrect = false;

                        // Only an exact set match counts as correct: same size, and every pick
                        // found in the key. With key {A, C}, picks {A, C} are correct, picks {A}
                        // or {A, B} are wrong, and no picks score nothing.
                        if (userOption.size() == correctOption.size()) {

                            for (String userOpt : userOption) {

                                if (correctOption.contains(userOpt)) {
                                    isAnsCorrect = true;
                                } else {
                                    isAnsCorrect = false;
                                    break;
                                }

                            }
                        }

                        if (isAnsCorrect) {
                            totalMarksObtained = totalMarksObtained + question.getPoints();
                        } else {
                            // A wrong answer costs the same whether negpoints is stored as -1 or
                            // 1: -1 is added and 1 is subtracted, and both lower the score by 1.
                            if (question.getNegpoints() < 0) {
                                totalMarksObtained = totalMarksObtained + question.getNegpoints();
                            } else {
                                totalMarksObtained = totalMarksObtained - question.getNegpoints();
                            }
                        }
                    }

                    quesIdx++;
                }


                // Example: two correct answers worth 4 points each and one wrong answer with
                // negpoints 1 give 7. With total marks of 20 that is 35 %, rounded to two decimals
                // by formatDouble.
                result = totalMarksObtained / totalMarks * 100;

                result = formatDouble(result, null);

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Result");
                builder.setCancelable(false);

                // Each label, colon and space included, is 17 chars long, so each value begins at
                // the label's index plus 17.
                String message = "Marks Obtained : " + df.format(totalMarksObtained) + "\nTotal Marks    : " + df.format(totalMarks) + "\nPercentage     : " + df.format(result) + " %";

                final SpannableString ss = new SpannableString(message);
                ss.setSpan(new RelativeSizeSpan(1.5f), message.indexOf("Marks Obtained : ") + 17, message.indexOf("Total Marks    : ") - message.indexOf("Marks Obtained : "), 0);
                ss.setSpan(new RelativeSizeSpan(1.5f), message.indexOf("Total Marks    : ") + 17, message.indexOf("Percentage     : "), 0);
                ss.setSpan(new RelativeSizeSpan(1.5f), message.indexOf("Percentage     : ") + 17, message.length(), 0);

                ss.setSpan(new ForegroundColorSpan(Color.RED), message.indexOf("Percentage     : ") + 17, message.length(), 0);


                builder.setMessage(TextUtils.concat(ss, "\n\nNote : Report will be generated soon."));

                builder.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int which) {

                                // A logged-in join-exam PA user whose role is not yet chosen is
                                // asked to switch roles, and other logged-in users go to
                                // MainActivity. Anyone not logged in goes to LoginActivity. Every
                                // branch finishes this screen.
                                if (Constant.isUserLogedIn) {
                                    if (Constant.isJoinExamFlow && accessType.equalsIgnoreCase("PA") && Constant.isUserRoleExists && !Constant.isUserRoleSelected) {
                                        showRoleSwitchPopUp("submit");
                                    } else {
                                        Intent i = new Intent(BasicExamActivity.this, MainActivity.class);
                                        startActivity(i);
                                        finish();
                                    }
                                } else {
                                    Intent i = new Intent(BasicExamActivity.this, LoginActivity.class);
                                    startActivity(i);
                                    finish();
                                }
                            }
                        });

                if (!isFinishing()) {
                    builder.show();
                }
            } catch (Exception e) {

                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            String message = "Exam submitted successfully";
            // Without a publish date the plain success text is kept.
            if (quizPojo.getResultPublishDate() != null) {
                message = "Your result will be published on " + new SimpleDateFormat("dd MMM yyyy hh:mm a").format(quizPojo.getResultPublishDate());
            }
            builder.setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            // Hands result code 2 with examAppeared=true back to the calling
                            // screen.
                            if (Constant.isUserLogedIn) {
                                Intent intent = new Intent();
                                intent.putExtra("examAppeared", true);
                                setResult(2, intent);
                                finish();
                            } else {
                                Intent i = new Intent(BasicExamActivity.this, LoginActivity.class);
                                startActivity(i);
                                finish();
                            }
                        }
                    });
            AlertDialog dialog = builder.create();

            if (!isFinishing()) {
                dialog.show();
            }
        }
    }

    /**
     * Rounds through String.format with Locale.US, so the decimal separator is a dot that
     * parseDouble accepts. The default pattern '%.2f' turns 66.6666 into 66.67.
     */
    public double formatDouble(Double v, String format) {
        if (null != v) {
            if (format == null) {
                format = "%.2f";
            }

            return Double.parseDouble(String.format(Locale.US, format, v));
        } else {
            return v;
        }
    }

    /**
     * Collects the ids of options whose answer flag is true. A null list gives an empty set, which
     * showResult treats as unanswered. It builds both the key, from the question's options, and
     * the user's picks, from the record's options.
     */
    public Set<String> getUserOptionId(List<QuizQuestionOptionPojo> options) {
        Set<String> userOptionId = new HashSet<>();
        if (options != null) {
            for (QuizQuestionOptionPojo userOption : options) {
                if (CommonUtil.isTrue(userOption.getAnswer())) {
                    userOptionId.add(userOption.get_id());
                }
            }
        }
        return userOptionId;
    }


    /**
     * Returns the options of the first record with this question id, or null when the id is null
     * or has no record.
     */
    private List<QuizQuestionOptionPojo> findAnswerOptions(String questionId) {
        for (QuizTakenAnswer answer : quizTakenAnswerList) {
            if (questionId != null && questionId.equals(answer.getQuestionId())) {
                return answer.getOptions();
            }
        }
        return null;
    }

    /**
     * True only when the question's qtype map has type 'checkboxes', in any letter case; a null
     * qtype gives false.
     */
    public boolean isMultiChoiceQuestion(QuizQuestionPojo question) {

        if (question.getQtype() != null && "checkboxes".equalsIgnoreCase((String) ((Map<String, Object>) question.getQtype()).get("type"))) {
            return true;
        }

        return false;
    }


    /**
     * Sends the finish request behind a progress dialog that cannot be cancelled. Success stores
     * the quiz id in the examSubmitted preference (except in practice mode) and leads to
     * showResult. An already-taken reply closes the screen. Any other reply, or a network failure,
     * offers Retry, which sends the same request again, or Close, which goes to showResult.
     */
    private void quizSubmit(final RequestBase rb) {

        progDiaQuizSubmit = new ProgressDialog(this);
        progDiaQuizSubmit.setCancelable(false);


        progDiaQuizSubmit.setTitle("Exam Submitted");
        progDiaQuizSubmit.setMessage("Please Wait Your Scores are getting updated. \nPlease Wait...");
        progDiaQuizSubmit.show();
        RestApi.examApi.quizfinish(Constant.getAuth(), Constant.selUserPojo.getLoginId(), rb).enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {


                Log.d("OXL :", response.message());


                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {

                    if (!quizPojo.getPracticeMode()) {
                        SharedPreferences sharedPreferences = getSharedPreferences("SP_MBL", MODE_PRIVATE);

                        // Reads the stored list, starting from '{}' when the key is absent, and
                        // makes a new empty list if parsing yields none.
                        ExamSubmitted examSubmitted = (ExamSubmitted) JsonUtil.jsonToObject(sharedPreferences.contains("examSubmitted") ? sharedPreferences.getString("examSubmitted", "{}") : "{}", ExamSubmitted.class);
                        if (examSubmitted == null || examSubmitted.getExamId() == null) {
                            examSubmitted = new ExamSubmitted();
                            examSubmitted.setExamId(new ArrayList<String>());
                        }

                        examSubmitted.getExamId().add(quizPojo.get_id());
                        SharedPreferences.Editor sfe = sharedPreferences.edit();

                        sfe.putString("examSubmitted", JsonUtil.objectToJson(examSubmitted));
                        // commit writes synchronously, so the list is stored before the dialog
                        // appears.
                        sfe.commit();
                    }

                    AlertDialog.Builder asb = new AlertDialog.Builder(BasicExamActivity.this);
                    asb.setTitle("Exam Alert");

                    asb.setMessage("Your exam submitted successfully.").setCancelable(false)
                            .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    showResult();
                                    dialog.dismiss();

                                }
                            });


                    AlertDialog al = asb.create();

                    if (!isFinishing()) {
                        al.show();
                    }


                } else if (response.body() != null && !CommonUtil.isTrue(response.body().getStatus()) && "EXAM_ALREADY_TAKEN".equals(response.body().getErrorCode())) {

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(BasicExamActivity.this);
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setTitle("Exam Already Taken");
                    alertDialogBuilder.setMessage("This exam is already taken. Please exit from the exam.");
                    alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                            BasicExamActivity.this.finish();

                        }
                    });

                    if (!isFinishing()) {
                        alertDialogBuilder.show();
                    }

                } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {

                    AlertDialog.Builder asb = new AlertDialog.Builder(BasicExamActivity.this);
                    asb.setTitle("Exam Alert");
                    asb.setMessage("Due to network failure the exam was not submitted in this attempt. \n\n'Close' to submit automatically on completion of time or \n\n'Retry' to submit again now.").setCancelable(false)
                            .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    quizSubmit(rb);
                                    dialog.dismiss();
                                }
                            })
                    .setNegativeButton("Close", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            showResult();
                            dialog.dismiss();
                        }
                    });



                    AlertDialog al = asb.create();


                    if (!isFinishing()) {
                        al.show();
                    }

                } else if (response.body() != null) {
                    AlertDialog.Builder asb = new AlertDialog.Builder(BasicExamActivity.this);
                    asb.setTitle("Exam Alert");
                    asb.setMessage("Due to network failure the exam was not submitted in this attempt. \n\n'Close' to submit automatically on completion of time or \n\n'Retry' to submit again now.").setCancelable(false)
                            .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    quizSubmit(rb);
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton("Close", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            showResult();
                            dialog.dismiss();
                        }
                    });
                    AlertDialog al = asb.create();


                    if (!isFinishing()) {
                        al.show();
                    }
                }


                // The progress dialog is closed in every branch once the reply is handled,
                // including a null body, which shows no dialog at all.
                if (progDiaQuizSubmit != null) {
                    progDiaQuizSubmit.dismiss();
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                if (progDiaQuizSubmit != null) {
                    progDiaQuizSubmit.dismiss();
                }
                AlertDialog.Builder asb = new AlertDialog.Builder(BasicExamActivity.this);
                asb.setTitle("Exam Alert");
                asb.setMessage("Due to network failure the exam was not submitted in this attempt. \n\n'Close' to submit automatically on completion of time or \n\n'Retry' to submit again now.").setCancelable(false)
                        .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                               quizSubmit(rb);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("Close", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                showResult();
                                dialog.dismiss();
                            }
                        });
                AlertDialog al = asb.create();


                if (!isFinishing()) {
                    al.show();
                }
            }
        });

    }


    /**
     * Variant that uses the quizSubmit endpoint. Dialog titles follow isTimeOut. On a failed reply
     * or a network error the request is passed to Constant.createExamMetaTestInfo, and the screen
     * closes after OK. It dismisses progDiaQuizSubmit but does not create it.
     */
    private void quizSubmit1(final RequestBase rb) {

        RestApi.examApi.quizSubmit(Constant.getAuth(), Constant.selUserPojo.getLoginId(), rb).enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {


                Log.d("OXL :", response.message());


                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {

                    if (!quizPojo.getPracticeMode()) {
                        SharedPreferences sharedPreferences = getSharedPreferences("SP_MBL", MODE_PRIVATE);

                        ExamSubmitted examSubmitted = (ExamSubmitted) JsonUtil.jsonToObject(sharedPreferences.contains("examSubmitted") ? sharedPreferences.getString("examSubmitted", "{}") : "{}", ExamSubmitted.class);
                        if (examSubmitted == null || examSubmitted.getExamId() == null) {
                            examSubmitted = new ExamSubmitted();
                            examSubmitted.setExamId(new ArrayList<String>());
                        }

                        examSubmitted.getExamId().add(quizPojo.get_id());
                        SharedPreferences.Editor sfe = sharedPreferences.edit();

                        sfe.putString("examSubmitted", JsonUtil.objectToJson(examSubmitted));
                        sfe.commit();
                    }

                    AlertDialog.Builder asb = new AlertDialog.Builder(BasicExamActivity.this);
                    if (isTimeOut) {
                        asb.setTitle("Timeout");
                    } else {
                        asb.setTitle("Exam Alert");
                    }
                    asb.setMessage("Your exam submitted successfully.").setCancelable(false)
                            .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    showResult();
                                    dialog.dismiss();

                                }
                            });


                    AlertDialog al = asb.create();

                    if (!isFinishing()) {
                        al.show();
                    }


                } else if (response.body() != null && !CommonUtil.isTrue(response.body().getStatus()) && "EXAM_ALREADY_TAKEN".equals(response.body().getErrorCode())) {

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(BasicExamActivity.this);
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setTitle("Exam Already Taken");
                    alertDialogBuilder.setMessage("This exam is already taken. Please exit from the exam.");
                    alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                            BasicExamActivity.this.finish();

                        }
                    });

                    if (!isFinishing()) {
                        alertDialogBuilder.show();
                    }

                } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                    Toast.makeText(BasicExamActivity.this, R.string.unable_process, Toast.LENGTH_LONG).show();
                    Constant.createExamMetaTestInfo(rb);

                    AlertDialog.Builder asb = new AlertDialog.Builder(BasicExamActivity.this);
                    if (isTimeOut) {
                        asb.setTitle("Timeout");
                    } else {
                        asb.setTitle("Exam Alert");
                    }
                    asb.setMessage("Data has not synced. Pls try later ones network is fine.\nTo Retry just open the App when internet is consistent.").setCancelable(false)
                            .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    BasicExamActivity.this.finish();

                                }
                            });


                    AlertDialog al = asb.create();

                    if (!isFinishing()) {
                        al.show();
                    }

                } else if (response.body() != null) {
                    Toast.makeText(BasicExamActivity.this, response.body().getMessage(), Toast.LENGTH_LONG).show();

                    Constant.createExamMetaTestInfo(rb);

                    AlertDialog.Builder asb = new AlertDialog.Builder(BasicExamActivity.this);
                    if (isTimeOut) {
                        asb.setTitle("Timeout");
                    } else {
                        asb.setTitle("Exam Alert");
                    }
                    asb.setMessage("Data has not synced. Pls try later ones network is fine.\nTo Retry just open the App when internet is consistent.").setCancelable(false)
                            .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    BasicExamActivity.this.finish();

                                }
                            });


                    AlertDialog al = asb.create();


                    if (!isFinishing()) {
                        al.show();
                    }
                }


                if (progDiaQuizSubmit != null) {
                    progDiaQuizSubmit.dismiss();
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());

                Constant.createExamMetaTestInfo(rb);
                if (progDiaQuizSubmit != null) {
                    progDiaQuizSubmit.dismiss();
                }
                AlertDialog.Builder asb = new AlertDialog.Builder(BasicExamActivity.this);
                if (isTimeOut) {
                    asb.setTitle("Timeout");
                } else {
                    asb.setTitle("Exam Alert");
                }
                asb.setMessage("Data has not synced. Pls try later ones network is fine.\nTo Retry just open the App when internet is consistent.").setCancelable(false)
                        .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                BasicExamActivity.this.finish();
                            }
                        });


                AlertDialog al = asb.create();


                if (!isFinishing()) {
                    al.show();
                }
            }
        });
    }

    /**
     * Always asks before leaving, with wording that depends on the mode. Leaving does not submit
     * the exam. A join-exam PA user whose role is unchosen is first asked to switch roles.
     */
    @Override
    public void onBackPressed() {
        if (readMode) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure to exit exam?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.cancel();
                            BasicExamActivity.super.onBackPressed();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();

        } else if (reviewMode) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Do you want to exit review?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.cancel();
                            BasicExamActivity.super.onBackPressed();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();

        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure to exit exam?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.cancel();
                            if (Constant.isJoinExamFlow && accessType.equalsIgnoreCase("PA") && Constant.isUserRoleExists && !Constant.isUserRoleSelected) {
                                showRoleSwitchPopUp("back");
                            } else {
                                BasicExamActivity.super.onBackPressed();
                            }
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();

        }
    }

    /**
     * Either answer clears isUserRoleSelected; Yes sets isUserRoleExists and No clears it. With
     * flag 'back' the screen then leaves through normal back handling; any other flag opens
     * MainActivity and finishes.
     */
    private void showRoleSwitchPopUp(final String flag) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you want to switch the role?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Constant.isUserRoleExists = true;
                        Constant.isUserRoleSelected = false;
                        dialog.cancel();
                        if (flag.equals("back")) {
                            BasicExamActivity.super.onBackPressed();
                        } else {
                            Intent i = new Intent(BasicExamActivity.this, MainActivity.class);
                            startActivity(i);
                            finish();
                        }

                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Constant.isUserRoleExists = false;
                        Constant.isUserRoleSelected = false;
                        dialog.cancel();
                        if (flag.equals("back")) {
                            BasicExamActivity.super.onBackPressed();
                        } else {
                            Intent i = new Intent(BasicExamActivity.this, MainActivity.class);
                            startActivity(i);
                            finish();
                        }
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * This runs each time the menu is prepared, so each item is added only if its id, 901 to 903,
     * is not there yet. Read and review modes get none of these items.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        if (!reviewMode && !readMode) {


            if (menu.findItem(901) == null) {

                // Create the MenuItem
                MenuItem item = menu.add(Menu.NONE, 901, 1, "Instructions");
                item.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_NEVER);

                // Set the click listener
                item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        Intent intent = new Intent(BasicExamActivity.this, ExamInstructionActivity.class);
                        intent.putExtra("examId", quizPojo.get_id());
                        startActivity(intent);
                        return true;
                    }
                });
            }


            if (menu.findItem(902) == null) {

                // Create the MenuItem
                MenuItem item = menu.add(Menu.NONE, 902, 1, "Download QP");
                item.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_NEVER);

                // Set the click listener
                item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        try {
                            if (quizPojo != null && quizPojo.getGfsqueid() != null) {
                                // Opens the preview address, built from AppConfig.serviceUrl and
                                // the paper id, in an outside viewer. A missing id shows a toast,
                                // and any failure to start is sent to Crashlytics.
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.serviceUrl + "/samweb/pub/rest/pubrest/document/preview/" + quizPojo.getGfsqueid()));
                                startActivity(intent);
                            } else {
                                Toast.makeText(BasicExamActivity.this, "Question paper file not available.", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                        return true;
                    }
                });
            }


            if (menu.findItem(903) == null) {

                // Create the MenuItem
                MenuItem item = menu.add(Menu.NONE, 903, 2, "Submit");
                // The Submit title is coloured blue through a span and always shown on the bar.
                SpannableString s = new SpannableString(item.getTitle());
                s.setSpan(new ForegroundColorSpan(Color.BLUE), 0, s.length(), 0);
                item.setTitle(s);
                item.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);

                // Set the click listener
                item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        syncExamScore(false);
                        return true;
                    }
                });
            }
        }

        super.onPrepareOptionsMenu(menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // handle arrow click here
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Writes the exam state as JSON to the private file instead of the Bundle, and inIt reads it
     * back when the activity is recreated. Failures go to Crashlytics, and the framework call at
     * the end still runs.
     */
    @Override
    protected void onSaveInstanceState(Bundle saveState) {
        System.out.println("TAG, onSavedInstanceState");
        Log.d(TAG, "onSavedInstanceState method called");

        try {
            if (quizTakenAnswerList1 == null) {
                quizTakenAnswerList1 = new ArrayList<>();
            } else {
                quizTakenAnswerList1.clear();
            }


            if (quizTakenAnswerList == null) {
                quizTakenAnswerList = new ArrayList<>();
            }


            // Outside read and review modes, quizTakenAnswerList1 is rebuilt from the working
            // records that are answered or marked, so a restore takes initQuizData's merge path.
            // Of records that are answered, blank and marked, the first and third are kept.
            if (!readMode && !reviewMode) {

                if (quizTakenAnswerList != null && quizTakenAnswerList.size() > 0) {
                    quizTakenAnswerList1.clear();
                    for (int i = 0; i < quizTakenAnswerList.size(); i++) {

                        if (
                                (quizTakenAnswerList.get(i).getMarkedForReview() != null && quizTakenAnswerList.get(i).getMarkedForReview())
                                        || (quizTakenAnswerList.get(i).getAnswered() != null && quizTakenAnswerList.get(i).getAnswered())) {

                            quizTakenAnswerList1.add(quizTakenAnswerList.get(i));
                        }
                    }
                }

            }


            // The 'activity' key marks the map as written by this class, and inIt checks it before
            // using any field.
            currentStateMap = new HashMap<>();
            currentStateMap.put("activity", BasicExamActivity.class.getName());


            currentStateMap.put("sd_selUserPojo", Constant.selUserPojo);

            // Modes are stored only when true, so a false mode falls back to the intent on
            // restore.
            if (readMode) {
                currentStateMap.put("readMode", readMode);
            }
            if (reviewMode) {
                currentStateMap.put("reviewMode", reviewMode);
            }


            if (quizPojo != null) {
                currentStateMap.put("sd_quizPojo", quizPojo);
            }

            if (quizTakenPojo != null) {
                currentStateMap.put("sd_quizTakenPojo", quizTakenPojo);
            }

            if (quizQuestionPojos != null) {
                currentStateMap.put("sd_quizQuestionPojos", quizQuestionPojos);
            }

            if (quizTakenAnswerList1 != null) {
                currentStateMap.put("sd_quizTakenAnswerList1", quizTakenAnswerList1);
            }

            if (examTakenId != null) {
                currentStateMap.put("examTakenId", examTakenId);
            }

            // JsonUtil serializes the live objects. g_millisUntilFinished is not stored, so after
            // a restore the timer is recomputed from the attempt.
            String currentState = JsonUtil.objectToJson(currentStateMap);
            try {

                String destFilename = getFilesDir().getAbsolutePath() + "/" + TEMP_FILE_NAME;

                File destFile = new File(destFilename);
                // Any earlier file is deleted before the new state is written in private mode.
                if (destFile != null && destFile.exists())
                    destFile.delete();
                FileOutputStream fos = this.openFileOutput(TEMP_FILE_NAME, Context.MODE_PRIVATE);
                OutputStreamWriter osw = new OutputStreamWriter(fos);
                osw.write(currentState);
                osw.close();


            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        super.onSaveInstanceState(saveState);
    }

    /**
     * Nothing is restored here; inIt reads the state file during onCreate.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedState) {
        System.out.println("TAG, onRestoreInstanceState");
        Log.d(TAG, "onRestoreInstanceState method called");


    }

    /**
     * Reloads the login flag, restores global state through Constant, and keeps the screen on
     * while the exam is visible.
     */
    @Override
    protected void onResume() {
        super.onResume();

        sharedPreferences = getSharedPreferences("SP_MBL", MODE_PRIVATE);
        Constant.isUserLogedIn = sharedPreferences.getBoolean("isUserLogedIn", false);
        Constant.restoreInstanceState(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Viewer fragment currently in fragment_container; each call to showPdf or openPdfDocument
     * replaces it.
     */
    private PdfViewCtrlTabHostFragment2 mPdfViewCtrlTabHostFragment2 = null;

    /**
     * Sends one answer record for this attempt, without the finish flag, while ll_Options takes
     * the list's place. flag is 'answer', 'clear' or 'review'. On success only a toast is shown.
     * On a refused reply or a network failure, the row's local state is rewritten from isChecked
     * and preOptionId, and row pos is redrawn.
     */
    private void submitSingleQuiz(final String flag, final QuizTakenAnswer quizTakenAnswer, final boolean isChecked, final int pos, final String preOptionId) {
        ll_Options.setVisibility(View.VISIBLE);

        rv_question.setVisibility(View.GONE);
        QuizTakenPojo quizTakenPojo1 = new QuizTakenPojo();
        quizTakenPojo1.set_id(quizTakenPojo.get_id());
        quizTakenPojo1.setQuizId(quizPojo.get_id());
        RequestBase rb = null;
        if (Constant.isJoinExamFlow && userPojo1 != null) {
            rb = CommonUtil.getApiBasicReq(userPojo1);
        } else
            rb = CommonUtil.getApiBasicReq();

        // quizTakenAnswer is the record the adapter handed over, and the branches below change
        // that same instance.
        rb.setQuizTaken(quizTakenPojo1);
        rb.setQuizAnswer(quizTakenAnswer);

        Log.e("REQ", JsonUtil.objectToJson(rb));
        RestApi.examApi.submitSingleAns(Constant.getAuth(), Constant.selUserPojo.getLoginId(), rb).enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {


                Log.d("OXL :", response.message());
                ll_Options.setVisibility(View.GONE);

                rv_question.setVisibility(View.VISIBLE);
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    if (flag.equals("answer"))
                        Toast.makeText(BasicExamActivity.this, "Your answer submitted successfully.", Toast.LENGTH_SHORT).show();
                    else if (flag.equals("clear"))
                        Toast.makeText(BasicExamActivity.this, "Clear request submitted successfully.", Toast.LENGTH_SHORT).show();
                    else if (flag.equals("review"))
                        Toast.makeText(BasicExamActivity.this, "Your request submitted successfully.", Toast.LENGTH_SHORT).show();
                } else if (response.body() != null && !CommonUtil.isTrue(response.body().getStatus()) && "EXAM_ALREADY_TAKEN".equals(response.body().getErrorCode())) {

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(BasicExamActivity.this);
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setTitle("Exam Already Taken");
                    alertDialogBuilder.setMessage("This exam is already taken. Please exit from the exam.");
                    alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.cancel();
                            BasicExamActivity.this.finish();

                        }
                    });

                    if (!isFinishing()) {
                        alertDialogBuilder.show();
                    }

                } else if (response.body() != null) {
                    // Refused reply: the server's message is shown first. Then 'clear' empties the
                    // record's options, 'review' sets the flag to the opposite of isChecked, and
                    // 'answer' selects preOptionId again or clears the selection.
                    Toast.makeText(BasicExamActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();

                    if (flag.equals("clear")) {
                        quizTakenAnswer.getOptions().clear();
                    } else if (flag.equals("review")) {
                        quizTakenAnswer.setMarkedForReview(!isChecked);
                    } else if (flag.equals("answer")) {
                        // Works on index pos in both quizTakenAnswerList and quizQuestionPojos:
                        // the record is emptied, then the option with preOptionId is set true on
                        // the copy, and a new option with that id is added to the record. With
                        // preOptionId B on options A, B and C, only B ends true and the record
                        // holds one option, B.
                        if (preOptionId != null) {
                            if (quizTakenAnswerList != null && quizTakenAnswerList.get(pos).getOptions() != null) {
                                quizTakenAnswerList.get(pos).setAnswered(false);
                                quizTakenAnswerList.get(pos).getOptions().clear();
                            }
                            for (QuizQuestionOptionPojo quesOps : quizQuestionPojos.get(pos).getOptions()) {
                                if (preOptionId.equals(quesOps.get_id())) {
                                    quesOps.setAnswer(true);
                                    quizQuestionPojos.get(pos).setAnswered(true);
                                    QuizQuestionOptionPojo quesOpt = new QuizQuestionOptionPojo();
                                    quesOpt.setAnswer(true);
                                    quesOpt.set_id(quesOps.get_id());
                                    quizTakenAnswerList.get(pos).getOptions().add(quesOpt);
                                    quizTakenAnswerList.get(pos).setAnswered(true);
                                } else {
                                    quesOps.setAnswer(false);
                                }
                            }
                        } else {
                            // With no preOptionId, every option of the copy and every option of
                            // the record are cleared, and both are marked unanswered.
                            for (QuizQuestionOptionPojo quesOps : quizQuestionPojos.get(pos).getOptions()) {
                                quesOps.setAnswer(false);
                                quizQuestionPojos.get(pos).setAnswered(false);
                            }
                            if (quizTakenAnswerList != null && quizTakenAnswerList.get(pos).getOptions() != null) {
                                quizTakenAnswerList.get(pos).setAnswered(false);
                                quizTakenAnswerList.get(pos).getOptions().clear();
                            }
                        }
                    }

                    basicExamAdapter.notifyItemChanged(pos);

                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                ll_Options.setVisibility(View.GONE);

                rv_question.setVisibility(View.VISIBLE);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(BasicExamActivity.this);
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setTitle("Network Connection");
                alertDialogBuilder.setMessage("Network connection error. Please check your connection.");
                // The same rewrite as for a refused reply is applied only when the user taps OK,
                // and then the row is redrawn.
                alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (flag.equals("clear")) {
                            quizTakenAnswer.getOptions().clear();
                        } else if (flag.equals("review")) {
                            quizTakenAnswer.setMarkedForReview(!isChecked);
                        } else if (flag.equals("answer")) {
                            if (preOptionId != null) {
                                if (quizTakenAnswerList != null && quizTakenAnswerList.get(pos).getOptions() != null) {
                                    quizTakenAnswerList.get(pos).setAnswered(false);
                                    quizTakenAnswerList.get(pos).getOptions().clear();
                                }
                                for (QuizQuestionOptionPojo quesOps : quizQuestionPojos.get(pos).getOptions()) {
                                    if (preOptionId.equals(quesOps.get_id())) {
                                        quesOps.setAnswer(true);
                                        quizQuestionPojos.get(pos).setAnswered(true);
                                        QuizQuestionOptionPojo quesOpt = new QuizQuestionOptionPojo();
                                        quesOpt.setAnswer(true);
                                        quesOpt.set_id(quesOps.get_id());
                                        quizTakenAnswerList.get(pos).getOptions().add(quesOpt);
                                        quizTakenAnswerList.get(pos).setAnswered(true);
                                    } else {
                                        quesOps.setAnswer(false);
                                    }
                                }
                            } else {
                                for (QuizQuestionOptionPojo quesOps : quizQuestionPojos.get(pos).getOptions()) {
                                    quesOps.setAnswer(false);
                                    quizQuestionPojos.get(pos).setAnswered(false);
                                }
                                if (quizTakenAnswerList != null && quizTakenAnswerList.get(pos).getOptions() != null) {
                                    quizTakenAnswerList.get(pos).setAnswered(false);
                                    quizTakenAnswerList.get(pos).getOptions().clear();
                                }
                            }
                        }
                        basicExamAdapter.notifyItemChanged(pos);
                        if (!isFinishing()) {
                            dialog.cancel();
                        }
                    }
                });

                if (!isFinishing()) {
                    alertDialogBuilder.show();
                }
            }
        });

    }


    /**
     * Adapter callback for each tap, ignored until the attempt record exists. Online taps go to
     * submitSingleQuiz. Offline, the change is applied at once from isChecked and preOptionId,
     * with 'clear' handled like 'answer', and the row is redrawn when the notice is closed.
     */
    @Override
    public void onItemClick(final String flag, final QuizTakenAnswer quizTakenAnswer, final boolean isChecked, final int pos, String preOptionId) {
        if (quizTakenPojo != null) {
            if (CommonUtil.isOnline()) {
                submitSingleQuiz(flag, quizTakenAnswer, isChecked, pos, preOptionId);
            } else {
                if (flag.equals("review")) {
                    quizTakenAnswer.setMarkedForReview(!isChecked);
                } else if (flag.equals("answer") || flag.equals("clear")) {
                    if (preOptionId != null) {
                        if (quizTakenAnswerList != null && quizTakenAnswerList.get(pos).getOptions() != null) {
                            quizTakenAnswerList.get(pos).setAnswered(false);
                            quizTakenAnswerList.get(pos).getOptions().clear();
                        }
                        for (QuizQuestionOptionPojo quesOps : quizQuestionPojos.get(pos).getOptions()) {
                            if (preOptionId.equals(quesOps.get_id())) {
                                quesOps.setAnswer(true);
                                quizQuestionPojos.get(pos).setAnswered(true);
                                QuizQuestionOptionPojo quesOpt = new QuizQuestionOptionPojo();
                                quesOpt.setAnswer(true);
                                quesOpt.set_id(quesOps.get_id());
                                quizTakenAnswerList.get(pos).getOptions().add(quesOpt);
                                quizTakenAnswerList.get(pos).setAnswered(true);
                            } else {
                                quesOps.setAnswer(false);
                            }
                        }
                    } else {
                        for (QuizQuestionOptionPojo quesOps : quizQuestionPojos.get(pos).getOptions()) {
                            quesOps.setAnswer(false);
                            quizQuestionPojos.get(pos).setAnswered(false);
                        }
                        if (quizTakenAnswerList != null && quizTakenAnswerList.get(pos).getOptions() != null) {
                            quizTakenAnswerList.get(pos).setAnswered(false);
                            quizTakenAnswerList.get(pos).getOptions().clear();
                        }
                    }
                }

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(BasicExamActivity.this);
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setTitle("No Internet Connection");
                alertDialogBuilder.setMessage("Internet connection not available. Please switch to better connection.");
                alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        basicExamAdapter.notifyItemChanged(pos);
                        dialog.dismiss();

                    }
                });

                if (!isFinishing()) {
                    alertDialogBuilder.show();
                }
            }
        }
    }

    /**
     * Asks the server to start the attempt again. For a basic exam it hands the quiz, the attempt
     * and the answers through DataHolder to a new instance of this activity, whose inIt takes its
     * first path, and then finishes this instance.
     */
    private void reloadExam() {
        RequestBase rb = CommonUtil.getApiBasicReq();
        rb.getUser().setDeviceType(CoreEnum.DEVICE_TYPE.valueOf("AA"));
        QuizPojo quiz = new QuizPojo();

        quiz.set_id(quizPojo.get_id());

        rb.setQuiz(quiz);
        quiz.setQuizPreview(false);
        final ProgressDialog progDia = new ProgressDialog(BasicExamActivity.this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();
        RestApi.examApi.testinit(Constant.getAuth(), Constant.selUserPojo.getLoginId(), rb).enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {

                Log.d("OXL :", response.message());
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    JsonUtil.objectToJson(response.body());
                    QuizTakenPojo quizTakenPojo1 = response.body().getQuizTaken();
                    ArrayList<QuizTakenAnswer> quizTakenAnswerList = (ArrayList<QuizTakenAnswer>) response.body().getQuizAnswerList();


                    if (Utils.isBasicExam(quizPojo)) {

                        Intent intent = new Intent(BasicExamActivity.this, BasicExamActivity.class);
                        DataHolder.setData("quiz", quizPojo);
                        DataHolder.setData("quizTakenPojo", quizTakenPojo1);
                        DataHolder.setQuizAnswerData("quizTakenAnswer", (ArrayList) quizTakenAnswerList);
                        startActivity(intent);

                        finish();


                    }
                } else if (response.body() != null && !CommonUtil.isTrue(response.body().getStatus()) && "EXAM_ALREADY_TAKEN".equals(response.body().getErrorCode())) {

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(BasicExamActivity.this);
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setTitle("Exam Already Taken");
                    alertDialogBuilder.setMessage("This exam is already taken. Please exit from the exam.");
                    alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.cancel();
                            BasicExamActivity.this.finish();

                        }
                    });

                    if (!isFinishing()) {
                        alertDialogBuilder.show();
                    }

                } else if (Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                    Toast.makeText(BasicExamActivity.this, "Unable to start the exam", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(BasicExamActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }

                if (!isFinishing()) {
                    progDia.dismiss();
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());

                if (!isFinishing()) {
                    progDia.dismiss();
                }
            }
        });
    }

    /**
     * Viewer host callbacks; this screen reacts to none of these events.
     */
    @Override
    public void onTabHostShown() {

    }

    @Override
    public void onTabHostHidden() {


    }

    @Override
    public void onLastTabClosed() {

    }

    @Override
    public void onTabDocumentLoaded(String tag) {

    }

    /**
     * Returns false on a document open error and adds no handling of its own.
     */
    @Override
    public boolean onOpenDocError() {
        return false;
    }

    @Override
    public void onTabChanged(String s) {

    }

    @Override
    public void onShowFileInFolder(String folderPath, String fileName, int page) {

    }

    @Override
    public void onTabPaused(FileInfo fileInfo, boolean isStopped) {

    }

    @Override
    public void onNavButtonPressed() {

    }

    @Override
    public void onStartSearchMode() {

    }

    @Override
    public void onExitSearchMode() {

    }

    /**
     * canRecreateActivity, canShowFileCloseSnackbar and canShowFileInFolder all return false.
     */
    @Override
    public boolean canRecreateActivity() {
        return false;
    }

    @Override
    public void onJumpToSdCardFolder() {

    }

    @Override
    public boolean canShowFileCloseSnackbar() {
        return false;
    }

    @Override
    public boolean canShowFileInFolder() {
        return false;
    }

    /**
     * The three toolbar menu hooks return false and add no items.
     */
    @Override
    public boolean onToolbarCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        return false;
    }

    @Override
    public boolean onToolbarPrepareOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public boolean onToolbarOptionsItemSelected(MenuItem menuItem) {
        return false;
    }

    private boolean isDownloading = false;

    /**
     * Cancels the countdown so that onFinish cannot start a timeout submission after the activity
     * is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (startCountDownTimer != null)
            startCountDownTimer.cancel();
        super.onDestroy();
    }
}
