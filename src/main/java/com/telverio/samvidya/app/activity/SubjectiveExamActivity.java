/*
 * Shows a subjective exam's question paper in an annotatable PDF viewer, runs the exam countdown,
 * and lets the candidate upload an answer file and mark the attempt finished. On creation, inIt
 * gathers mode flags from the intent and quiz objects from DataHolder, and on recreation overrides
 * them from a JSON state file that onSaveInstanceState writes. It then picks a layout by
 * orientation and asks the server for the paper's URL; showPdf builds the viewer fragment and only
 * then starts the timer through initQuizData. Uploading goes examUpload, file picker result,
 * saveData, handleResponseForUserAnswer, quizFinish; examSubmit instead finishes the attempt
 * directly, including on timeout. Much state is shared through static Constant fields and
 * DataHolder.
 */
package com.telverio.samvidya.app.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.model.CloudUploadPojo;
import com.telverio.samvidya.app.model.DataHolder;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.rest.pojo.FilePojo;
import com.telverio.samvidya.rest.pojo.InstitutePojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizPojo;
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
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity registers itself with the PDF tab host in showPdf; each TabHostListener callback
 * near the end of the class either has an empty body or returns false.
 */
public class SubjectiveExamActivity extends AppCompatActivity implements PdfViewCtrlTabHostFragment2.TabHostListener {
    private static final String TAG = "SubjectiveExamActivity";
    private boolean isDownloading = false;
    /**
     * Number of chars pulled per read when loading the state file in inIt.
     */
    private static final int READ_BLOCK_SIZE = 1048;
    /**
     * The name is the fully qualified class name plus "_state.txt", stored in the app's private
     * files directory; onSaveInstanceState writes it and inIt reads and then deletes it.
     */
    private final String TEMP_FILE_NAME = SubjectiveExamActivity.class.getName() + "_state.txt";
    /**
     * Static handle to this screen, assigned in onCreate and reset to null in finish.
     */
    public static SubjectiveExamActivity instance;
    private Intent intent;
    /**
     * Filled only in the join-exam flow; when non-null it supplies the identity that saveData and
     * examSubmit send, in place of Constant.selUserPojo.
     */
    private UserPojo userPojo1;
    private QuizPojo quizPojo;
    private QuizTakenPojo quizTakenPojo;
    private String mFilePath;
    private SharedPreferences sharedPreferences;
    DecimalFormat df = new DecimalFormat("0.##");
    private CountDownTimer startCountDownTimer;
    private TextView tv_exam_name, tv_timer;
    /**
     * Remaining exam time in milliseconds; null until first computed from quizTakenPojo, then
     * overwritten on every tick, so a restarted timer resumes from the last tick rather than
     * recalculating.
     */
    private Long g_millisUntilFinished;
    /**
     * Raw JSON text read back from the state file, parsed into currentStateMap only when the
     * activity is being recreated.
     */
    private String currentState;
    /**
     * Both default to false; readMode is tested before reviewMode wherever they pick different
     * behaviour, such as the exit prompt.
     */
    public boolean readMode, reviewMode;
    /**
     * Keys used are "activity", "sd_selUserPojo", "readMode", "reviewMode", "sd_quizPojo" and
     * "sd_quizTakenPojo", shared between onSaveInstanceState and inIt.
     */
    private Map<String, Object> currentStateMap;
    /**
     * Copied into Constant.accessType in inIt; a value of "PA" is one condition for offering the
     * role switch on exit.
     */
    private String accessType;
    private int MARK_TEXT_ID = 1000, CORRECT_ID = 1001, WRONG_ID = 1002;
    private ProgressDialog downlaodProgDialog;
    /**
     * The viewer fragment built in showPdf; each new document replaces the previous one in the
     * fragment container.
     */
    private PdfViewCtrlTabHostFragment2 mPdfViewCtrlTabHostFragment2 = null;
    private FloatingActionButton fab_sol_que;
    /**
     * Absolute URL of the last document opened by openPdfDocumentWithLink; after the solution
     * toggle this is the solution file's URL, and "Download QP" opens whatever it holds.
     */
    private String previewUrl;
    /**
     * Flipped on each tap of the floating button; it selects which file id is requested and
     * whether not-available messages say "Solution" or "Question".
     */
    private boolean isSolutionPDF;

    @SuppressLint("UnsafeIntentLaunch")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE marks the window content as secure, so the system blocks screenshots and
        // shows it on no non-secure display.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        // The static handle is set before inIt runs, so it is already in place while the layout
        // and viewer are being built.
        instance = this;
        inIt(savedInstanceState);
    }

    /**
     * Order matters: intent extras and DataHolder are read first, then values restored from the
     * state file override them, then the layout and viewer are set up from the final values, and
     * finally the result launcher is registered.
     */
    private void inIt(Bundle savedInstanceState) {
        // Retrieve the intent here
        intent = getIntent();
        // Check if readMode exists
        if (intent.hasExtra("readMode")) {
            // If the extra is absent the field keeps its default of false.
            readMode = intent.getBooleanExtra("readMode", false);
        }
        // Check if quiz data exists
        if (DataHolder.hasData("quiz")) {
            quizPojo = (QuizPojo) DataHolder.getData("quiz");
        }
        // Check if reviewMode exists
        if (intent.hasExtra("reviewMode")) {
            reviewMode = intent.getBooleanExtra("reviewMode", false);
        }
        // Check if quizTakenPojo data exists
        if (DataHolder.hasData("quizTakenPojo")) {
            quizTakenPojo = (QuizTakenPojo) DataHolder.getData("quizTakenPojo");
        }
        // In the join-exam flow the user comes from DataHolder rather than from the selected user,
        // and accessType is mirrored into Constant so quizFinish can read it later.
        if (Constant.isJoinExamFlow) {
            if (intent.getExtras().containsKey("accessType")) {
                accessType = intent.getExtras().getString("accessType");
                Constant.accessType = accessType;
            }
            userPojo1 = (UserPojo) DataHolder.getData("user");
        }

        try {
            // openFileInput and openFileOutput resolve names in getFilesDir(), so this path points
            // at the same file they use.
            String path = getFilesDir().getAbsolutePath() + "/" + TEMP_FILE_NAME;
            File file = new File(path);
            // On a fresh launch savedInstanceState is null, so a file left from an earlier session
            // is neither read nor deleted here; onSaveInstanceState deletes any old copy before
            // writing.
            if (savedInstanceState != null && file.exists()) {
                FileInputStream fileIn = openFileInput(TEMP_FILE_NAME);
                InputStreamReader InputRead = new InputStreamReader(fileIn);

                char[] inputBuffer = new char[READ_BLOCK_SIZE];
                StringBuilder s = new StringBuilder();
                int charRead;

                // Reads whole blocks until read reports no more data; a 2500-char file comes in as
                // 1048, 1048 and 404 chars.
                while ((charRead = InputRead.read(inputBuffer)) > 0) {
                    String readstring = String.copyValueOf(inputBuffer, 0, charRead);
                    s.append(readstring);
                }
                InputRead.close();
                // An empty file leaves currentState null, so no restore happens below.
                if (!s.toString().isEmpty()) {
                    currentState = s.toString();
                }
                // Deleting after reading means each saved state is consumed at most once.
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            // A read failure is logged and the screen carries on with the values taken from the
            // intent and DataHolder.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Jsonuntil to Json String to map.
        if (savedInstanceState != null && currentState != null && !currentState.isEmpty()) {
            try {
                currentStateMap = JsonUtil.jsonToMap(currentState);
            } catch (JSONException e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        // If current state string exists then re-init all variables from saved instance.
        if (currentStateMap != null && currentStateMap.containsKey("activity")
                && currentStateMap.get("activity").equals(SubjectiveExamActivity.class.getName())) {
            if (currentStateMap.containsKey("sd_selUserPojo")) {
                // This replaces the static selected user for the whole app, because every request
                // here reads its login id from Constant.selUserPojo.
                Constant.selUserPojo = (UserPojo) JsonUtil.jsonToObject(currentStateMap.get("sd_selUserPojo").toString(), UserPojo.class);
            }
            if (currentStateMap.containsKey("readMode")) {
                // The mode keys are written only when true, so a missing key keeps the value from
                // the intent.
                readMode = (boolean) currentStateMap.get("readMode");
            }
            if (currentStateMap.containsKey("reviewMode")) {
                reviewMode = (boolean) currentStateMap.get("reviewMode");
            }
            if (currentStateMap.containsKey("sd_quizPojo")) {
                quizPojo = (QuizPojo) JsonUtil.jsonToObject(currentStateMap.get("sd_quizPojo").toString(), QuizPojo.class);
            }
            if (currentStateMap.containsKey("sd_quizTakenPojo")) {
                quizTakenPojo = (QuizTakenPojo) JsonUtil.jsonToObject(currentStateMap.get("sd_quizTakenPojo").toString(), QuizTakenPojo.class);
            }
        }
        // Both layouts end in initCommon; they differ only in the layout resource inflated.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            initLandscapeView(savedInstanceState);
        } else {
            initPortraitView(savedInstanceState);
        }

        // Registered during creation, as the activity result API requires before the activity is
        // started; the file picker returns the uploaded file's URL, name, size and content type.
        fileActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult activityResult) {
                // Any non-OK result, such as backing out of the picker, does nothing.
                if (activityResult.getResultCode() == RESULT_OK) {
                    String fileUrl = activityResult.getData().getStringExtra("fileUrl");
                    String fileName = activityResult.getData().getStringExtra("fileName");
                    // A missing size extra becomes 0.
                    Long fileSize = activityResult.getData().getLongExtra("fileSize", 0);
                    String fileContentType = activityResult.getData().getStringExtra("fileContentType");
                    saveData(fileUrl, fileName, fileSize, fileContentType);
                }
            }
        });

    }

    ActivityResultLauncher<Intent> fileActivityResultLauncher;

    /**
     * Sends the uploaded file's details to the server as a single-entry file list tied to this
     * quiz and attempt. The login id always comes from Constant.selUserPojo, but id, role and
     * institute come from userPojo1 in the join flow when it is set; otherwise they also come from
     * the selected user.
     */
    private void saveData(String fileUrl, String fileName, Long fileSize, String fileContentType) {
        try {
            String loginId = Constant.selUserPojo.getLoginId();
            // roleId keeps the literal "9" whenever the chosen user has no role.
            String uid = "", roleId = "9", instId = "";
            if (Constant.isJoinExamFlow && userPojo1 != null) {
                uid = userPojo1.get_id();
                if (userPojo1.getRoleid() != null) {
                    roleId = userPojo1.getRoleid();
                }
                instId = userPojo1.getInst_id();
            } else {
                uid = Constant.selUserPojo.get_id();
                if (Constant.selUserPojo.getRoleid() != null) {
                    roleId = Constant.selUserPojo.getRoleid();
                }
                instId = Constant.selUserPojo.getInst_id();
            }

            String quizId = quizPojo.get_id();
            String quizTakenId = quizTakenPojo.get_id();

            RequestBase requestBase = new RequestBase();
            UserPojo userPojo = new UserPojo();
            userPojo.set_id(uid);
            userPojo.setRoleid(roleId);
            userPojo.setLoginId(loginId);
            userPojo.setInst_id(instId);
            InstitutePojo instituteBase = new InstitutePojo();
            instituteBase.set_id(instId);
            CloudUploadPojo cloudUploadPojo = new CloudUploadPojo();
            FilePojo filePojo = new FilePojo();
            filePojo.setFileName(fileName);
            // The category "QUIZ_SOLUTION" is fixed for every file sent from this screen.
            filePojo.setFileCat("QUIZ_SOLUTION");
            filePojo.setFileContentType(fileContentType);
            filePojo.setFileSize(fileSize);
            filePojo.setFileUrl(fileUrl);
            List<FilePojo> filePojoList = new ArrayList<>();
            filePojoList.add(filePojo);
            cloudUploadPojo.setQuizTknId(quizTakenId);
            cloudUploadPojo.setQuizIdData(quizId);
            // The cast succeeds because filePojoList was created as an ArrayList.
            cloudUploadPojo.setFileList((ArrayList<FilePojo>) filePojoList);
            requestBase.setUser(userPojo);
            requestBase.setInst(instituteBase);
            requestBase.setCloudUploadPojo(cloudUploadPojo);
            // The auth header and the selected user's login id accompany the body, as in the other
            // calls in this class.
            Call<RequestBase> call1 = RestApi.subjectiveApi.upldataAns(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase);
            call1.enqueue(new Callback<RequestBase>() {
                @RequiresApi(api = Build.VERSION_CODES.M)
                @Override
                public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                    Log.d("OXL :", "" + response.message());
                    // Every server reply, with or without a body, is decided in
                    // handleResponseForUserAnswer.
                    handleResponseForUserAnswer(response);
                }

                @Override
                public void onFailure(Call<RequestBase> call, Throwable t) {
                    Log.e("OXL : ", "Failure:" + t.getMessage());
                    // A network failure shows a toast and sends nothing more; the candidate can
                    // start the upload again from the menu.
                    Toast.makeText(SubjectiveExamActivity.this, "Unable to submit", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            // A missing quiz or attempt object or user ends up here, and no request is sent.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void handleResponseForUserAnswer(Response<RequestBase> response) {
        if (response.body() != null && response.body().getStatus() != null && CommonUtil.isTrue(response.body().getStatus())) {
            // The Material light alert theme is used from Lollipop on, and the app's own style on
            // older systems.
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this, Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? android.R.style.Theme_Material_Light_Dialog_Alert : R.style.MyAlertDialogStyle);
            builder.setCancelable(false);
            builder.setMessage("Answer file Uploaded successfully.");
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!isFinishing()) {
                        dialog.cancel();
                    }
                    // Finishing the attempt is chained after a successful upload, so the upload
                    // and the finish flag reach the server in that order.
                    quizFinish();
                }
            });
            // Showing a dialog on a finishing activity can fail with a bad window token, so each
            // dialog here is shown only while the screen is alive.
            if (!isFinishing()) {
                builder.show();
            }
        } else if (response.body() != null && !CommonUtil.isTrue(response.body().getStatus())
                && "EXAM_ALREADY_TAKEN".equals(response.body().getErrorCode())) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setTitle("Exam Already Taken");
            builder.setMessage("This exam is already taken. Please exit from the exam.");
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!isFinishing()) {
                        dialog.cancel();
                    }
                    finish();
                }
            });
            if (!isFinishing()) {
                builder.show();
            }
        } else if (response.body() != null && !CommonUtil.isTrue(response.body().getStatus())
                && "FILE_ENCRYPTED".equals(response.body().getErrorCode())) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setTitle("File Encrypted");
            builder.setMessage("We are unable to read the file submitted. Please make a PDF file of your sheets again by using other scanner apps. Then upload that PDF file using the other options for this assignment.");
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!isFinishing()) {
                        dialog.cancel();
                    }
                    finish();
                }
            });
            if (!isFinishing()) {
                builder.show();
            }
        } else if (response.body() != null && response.body().getMessage() != null) {
            Toast.makeText(this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Marks the attempt finished on the server after an upload. The request carries only the
     * attempt id and the finish flag. On success, a logged-in user goes to MainActivity, or gets
     * the role-switch prompt in the join flow with access type "PA" when a role exists but none is
     * selected. A user who is not logged in goes to LoginActivity.
     */
    private void quizFinish() {
        try {
            RequestBase requestBase = CommonUtil.getApiBasicReq();
            // This local object shadows the field; only the id is copied over from
            // this.quizTakenPojo.
            QuizTakenPojo quizTakenPojo = new QuizTakenPojo();
            quizTakenPojo.set_id(this.quizTakenPojo.get_id());
            quizTakenPojo.setQuizFinish(true);
            requestBase.setQuizTaken(quizTakenPojo);
            Call<RequestBase> call1 = RestApi.examApi.quizfinish(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase);
            call1.enqueue(new Callback<RequestBase>() {
                @RequiresApi(api = Build.VERSION_CODES.M)
                @Override
                public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                    Log.d("OXL :", "" + response.message());
                    if (response.body() != null) {
                        if (CommonUtil.isTrue(response.body().getStatus())) {
                            Intent intent1;
                            Toast.makeText(SubjectiveExamActivity.this, "Answer file successfully submitted. all the best", Toast.LENGTH_SHORT).show();
                            if (Constant.isUserLogedIn) {
                                if (Constant.isJoinExamFlow && Constant.accessType.equalsIgnoreCase("PA") && Constant.isUserRoleExists && !Constant.isUserRoleSelected) {
                                    showRoleSwitchPopUp();
                                } else {
                                    intent1 = new Intent(SubjectiveExamActivity.this, MainActivity.class);
                                    startActivity(intent1);
                                    finish();
                                }
                            } else {
                                intent1 = new Intent(SubjectiveExamActivity.this, LoginActivity.class);
                                startActivity(intent1);
                                finish();
                            }
                        } else if (Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                            Toast.makeText(SubjectiveExamActivity.this, "Unable to submit", Toast.LENGTH_SHORT).show();
                        } else {
                            if (response.body() != null && response.body().getMessage() != null) {
                                Toast.makeText(SubjectiveExamActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<RequestBase> call, Throwable t) {
                    Log.e("OXL : ", "Failure:" + t.getMessage());
                    Toast.makeText(SubjectiveExamActivity.this, "Unable to submit", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void initPortraitView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_subjective_portrait);
        initCommon(savedInstanceState);
    }

    private void initLandscapeView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_subjective_landscape);
        initCommon(savedInstanceState);
    }


    /**
     * The floating button is visible only for a practice-mode quiz that has a solution file id.
     * The question paper opens at start only when a question file id exists; without one no viewer
     * is built, and since initQuizData is called from showPdf, the timer does not start either.
     */
    private void initCommon(Bundle savedInstanceState) {
        fab_sol_que = (FloatingActionButton) findViewById(R.id.fab_sol_que);
        if (quizPojo != null && quizPojo.getPracticeMode() && quizPojo.getGfssolid() != null) {
            fab_sol_que.setVisibility(View.VISIBLE);
        } else {
            fab_sol_que.setVisibility(View.GONE);
        }
        fab_sol_que.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag flips before the id is chosen, so the first tap loads the solution, the
                // second the question, and so on.
                isSolutionPDF = !isSolutionPDF;
                String fileId = isSolutionPDF ? quizPojo.getGfssolid() : quizPojo.getGfsqueid();
                if (fileId != null) {
                    RequestBase requestBase = new RequestBase();
                    FilePojo filePojo = new FilePojo();
                    filePojo.setFileName(fileId);
                    requestBase.setFile(filePojo);
                    // Each tap fetches a fresh URL and replaces the viewer; showPdf then calls
                    // initQuizData again, which restarts the timer from the last recorded
                    // remaining time.
                    openPdfDocumentWithLink(requestBase, savedInstanceState);
                } else {
                    Toast.makeText(SubjectiveExamActivity.this, (isSolutionPDF ? "Solution" : "Question") + " file not available", Toast.LENGTH_SHORT).show();
                }
            }
        });
        if (quizPojo.getGfsqueid() != null) {
            RequestBase requestBase = new RequestBase();
            FilePojo filePojo = new FilePojo();
            filePojo.setFileName(quizPojo.getGfsqueid());
            requestBase.setFile(filePojo);
            openPdfDocumentWithLink(requestBase, savedInstanceState);
        }

    }


    /**
     * Starts or restarts the countdown for students or in the join flow. The first branch covers
     * untimed, read or review exams and repeat calls once a timer exists; it only restarts a
     * running timer. The second branch starts the first timer of a timed exam. For example, the
     * first load of a timed exam takes the second branch, and after a button tap the first branch
     * restarts from g_millisUntilFinished.
     */
    private void initQuizData() {
        Log.d("BasicExamActivity", "initQuizData method called");
        if (quizTakenPojo != null) {
            if (quizPojo.getExamDuration() == null || readMode || reviewMode || (quizPojo.getExamDuration() != null && startCountDownTimer != null)) {
                // With no running timer this branch starts nothing, so untimed, read-only and
                // review sessions never get a countdown.
                if (startCountDownTimer != null && ((Constant.selUserPojo.getRolename() != null && Constant.selUserPojo.getRolename().equalsIgnoreCase("Student")) || Constant.isJoinExamFlow)) {
                    // Remaining time is computed from the attempt only once; later restarts reuse
                    // the value the ticks kept up to date.
                    if (g_millisUntilFinished == null) {
                        Date remnt_time = CommonUtil.calculateRemainingTime(quizTakenPojo);
                        g_millisUntilFinished = remnt_time.getTime();
                    }
                    // The old timer is cancelled before a new one is made, so two timers never
                    // tick at the same time.
                    if (startCountDownTimer != null) {
                        startCountDownTimer.cancel();
                        startCountDownTimer = null;
                    }
                    startCountDownTimer = new CountDownTimer(g_millisUntilFinished, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Formatting in UTC keeps the local zone offset out of the result, so
                            // 5,400,000 ms shows as "01:30:00".
                            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                            String formattedTime = sdf.format(new Date(millisUntilFinished));
                            g_millisUntilFinished = millisUntilFinished;
                            // Once the custom action bar view is visible both labels are refreshed
                            // directly; otherwise setCustomActionBarTitle inflates it first.
                            if (getSupportActionBar() != null && tv_timer != null && tv_timer.getVisibility() == View.VISIBLE) {
                                tv_exam_name.setText(quizPojo != null ? quizPojo.getTitle() : "Exam");
                                tv_timer.setText(formattedTime);
                            } else {
                                setCustomActionBarTitle(formattedTime);
                            }
                        }

                        @Override
                        public void onFinish() {
                            setCustomActionBarTitle("Times Up");
                            // A null view tells examSubmit that time ran out, giving the
                            // non-cancelable "Timeout" dialog.
                            examSubmit(null);
                        }
                    }.start();
                }
            } else {
                // First timer for a timed exam in normal mode; other roles get no countdown.
                if ((Constant.selUserPojo.getRolename() != null && Constant.selUserPojo.getRolename().equalsIgnoreCase("Student")) || Constant.isJoinExamFlow) {
                    if (g_millisUntilFinished == null) {
                        Date remnt_time = CommonUtil.calculateRemainingTime(quizTakenPojo);
                        g_millisUntilFinished = remnt_time.getTime();
                    }
                    if (startCountDownTimer != null) {
                        startCountDownTimer.cancel();
                        startCountDownTimer = null;
                    }
                    startCountDownTimer = new CountDownTimer(g_millisUntilFinished, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                            String formattedTime = sdf.format(new Date(millisUntilFinished));
                            g_millisUntilFinished = millisUntilFinished;
                            if (getSupportActionBar() != null && tv_timer != null && tv_timer.getVisibility() == View.VISIBLE) {
                                tv_exam_name.setText(quizPojo != null ? quizPojo.getTitle() : "Exam");
                                tv_timer.setText(formattedTime);
                            } else {
                                setCustomActionBarTitle(formattedTime);
                            }
                        }

                        @Override
                        public void onFinish() {
                            setCustomActionBarTitle("Times Up");
                            examSubmit(null);
                        }
                    }.start();
                }
            }
        }
        // Read and review sessions hide the toolbar layout and show the floating button whatever
        // the practice-mode check in initCommon decided.
        if (readMode || reviewMode) {
            findViewById(R.id.ll_toolbar).setVisibility(View.GONE);
            setTitle("");
            fab_sol_que.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The first call, when tv_timer is still null, inflates the timer layout into the action bar
     * and fills in the exam title; later calls only update the time text. setDisplayOptions with a
     * single flag clears the other display options, which is why the up arrow is enabled again
     * right after.
     */
    private void setCustomActionBarTitle(String formattedTime) {
        if (getSupportActionBar() != null) {
            if (tv_timer == null) {
                getSupportActionBar().setCustomView(R.layout.item_title_timer);
                View v = getSupportActionBar().getCustomView();
                getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                tv_exam_name = v.findViewById(R.id.tv_exam_name);
                tv_timer = v.findViewById(R.id.tv_timer);
                tv_exam_name.setText(quizPojo != null ? quizPojo.getTitle() : "Exam");
            }
            tv_timer.setText(formattedTime);
        }
    }

    /**
     * Builds a viewer that allows ink, free text and pan with sticky undo and redo, enables
     * editing, and hides share, print, save-copy, open-file and most other menu options. It puts
     * the viewer into the fragment container and then calls initQuizData. A null path gives a null
     * URI.
     */
    private void showPdf(String path, Bundle savedInstanceState) {
        try {
            // The global redownload flag is cleared each time a document is shown.
            Constant.isRedownloadPaper = false;
            Uri uri = null;
            if (path != null) {
                uri = Uri.parse(path);
            }
            ToolManagerBuilder toolManagerBuilder = ToolManagerBuilder.from()
                    .setRealTimeAnnotEdit(false)
                    .setOpenToolbar(true)
                    .setDisableQuickMenu(true);

            AnnotationToolbarBuilder annotationtBuilder = AnnotationToolbarBuilder
                    .withTag("my_unique_annotate_toolbar_tag")
                    .setToolbarName(quizPojo != null ? quizPojo.getTitle() : "Exam")
                    .addToolButton(ToolbarButtonType.INK, DefaultToolbars.ButtonId.INK.value())
                    .addToolButton(ToolbarButtonType.FREE_TEXT, DefaultToolbars.ButtonId.FREE_TEXT.value())
                    .addToolButton(ToolbarButtonType.PAN, DefaultToolbars.ButtonId.PAN.value())
                    .addToolStickyButton(ToolbarButtonType.UNDO, DefaultToolbars.ButtonId.UNDO.value())
                    .addToolStickyButton(ToolbarButtonType.REDO, DefaultToolbars.ButtonId.REDO.value());

            ViewerConfig config = new ViewerConfig.Builder()
                    .toolManagerBuilder(toolManagerBuilder)
                    .addToolbarBuilder(annotationtBuilder)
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

            mPdfViewCtrlTabHostFragment2 = ViewerBuilder2.withUri(uri, null)
                    .usingConfig(config)
                    .usingTheme(R.style.PDFTronAppTheme)
                    .build(SubjectiveExamActivity.this);
            // Registering this activity as host listener makes it receive the tab host callbacks
            // at the end of the class.
            mPdfViewCtrlTabHostFragment2.addHostListener(this);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container, mPdfViewCtrlTabHostFragment2);
            // The commit is asynchronous, so initQuizData runs before the document has finished
            // loading.
            fragmentTransaction.commit();
            initQuizData();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * The file id travels in the file-name field of the request, and the server returns an
     * absolute URL for it.
     */
    private void openPdfDocumentWithLink(RequestBase requestBase, Bundle savedInstanceState) {
        Call<RequestBase> call1 = RestApi.attachmentApi.getFileUrl(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase);
        call1.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                // A null body or false status leaves the viewer unopened, and a short message is
                // shown to the user.
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    // The URL is kept for the "Download QP" menu item before the viewer is built.
                    previewUrl = response.body().getFile().getAbsPath();
                    showPdf(response.body().getFile().getAbsPath(), savedInstanceState);
                } else {
                    Toast.makeText(SubjectiveExamActivity.this, (isSolutionPDF ? "Solution" : "Question") + " file not available", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                // A network failure, like a false status, leaves the current viewer unchanged.
                Toast.makeText(SubjectiveExamActivity.this, (isSolutionPDF ? "Solution" : "Question") + " file not available", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The three items are added only in normal mode; findItem checks stop duplicates, since
        // this method runs again every time the menu is prepared. Ids 901 to 903 are fixed here.
        if (!reviewMode && !readMode) {
            MenuItem item = null;
            if (menu.findItem(901) == null) {
                item = menu.add(Menu.NONE, 901, 1, "Instructions");
                item.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_NEVER);
                item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem currentItem) {
                        Intent i = new Intent(SubjectiveExamActivity.this, ExamInstructionActivity.class);
                        // The instruction screen receives the quiz id as "examId".
                        i.putExtra("examId", quizPojo.get_id());
                        startActivity(i);
                        return true;
                    }
                });
            }

            if (menu.findItem(902) == null) {
                item = menu.add(Menu.NONE, 902, 1, "Download QP");
                item.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_NEVER);
                item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem currentItem) {
                        try {
                            // This opens previewUrl with any app that can view it; if none exists
                            // the exception is caught and logged.
                            if (previewUrl != null) {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(previewUrl));
                                startActivity(browserIntent);
                            } else {
                                Toast.makeText(SubjectiveExamActivity.this, "Question paper file not available.", Toast.LENGTH_SHORT).show();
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
                // The title splits over two lines, is tinted blue through a span, and stays in the
                // action bar.
                item = menu.add(Menu.NONE, 903, 2, "Upload\nAnswers");
                SpannableString s = new SpannableString(item.getTitle());
                s.setSpan(new ForegroundColorSpan(Color.BLUE), 0, s.length(), 0);
                item.setTitle(s);
                item.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        examUpload();
                        return true;
                    }
                });
            }
        }
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow goes through onBackPressed, so it shows the same exit confirmation as the
        // back key.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * The public void method taking a View is the form a layout's onClick attribute needs; it just
     * delegates.
     */
    public void examUplode(View view) {
        examUpload();
    }

    /**
     * Flags in the "SP_MBL" preferences pick the route. In retry mode the scanner screen starts
     * without a result callback, so saveData is not reached from it. Otherwise the file picker is
     * launched through fileActivityResultLauncher, and its result feeds saveData. The route taken
     * either way publishes the user, quiz and attempt under "user", "quizPojo" and "quizTakenPojo"
     * first.
     */
    private void examUpload() {

        // Getting local preferences
        sharedPreferences = getSharedPreferences("SP_MBL", MODE_PRIVATE);

        // Get what type of mode is it from local preferences.
        boolean isRetryMode = sharedPreferences.getBoolean("isRetry", false);
        boolean isChecker = sharedPreferences.getBoolean("isChecker", false);
        boolean isFileUpload = sharedPreferences.getBoolean("isFileUpload", false);

        // If retry is true then SubmitScanneAnswerActivity should be visiable.
        if (isRetryMode) {
            Intent intent = new Intent(this, SubmitScanneAnswerActivity.class);
            intent.putExtra("isRetry", isRetryMode);
            DataHolder.setData("user", userPojo1);
            DataHolder.setData("quizPojo", quizPojo);
            DataHolder.setData("quizTakenPojo", quizTakenPojo);
            intent.putExtra("isChecker", isChecker);
            intent.putExtra("isFileUplode", isFileUpload);
            startActivity(intent);
        } else {
            DataHolder.setData("user", userPojo1);
            DataHolder.setData("quizPojo", quizPojo);
            DataHolder.setData("quizTakenPojo", quizTakenPojo);
            Intent intent = new Intent(this, SelectQuizFileActivity.class);
            // The picker is given the remaining time in milliseconds, the attempt's help URL and
            // the flow name "UserAnswer".
            intent.putExtra("timer", CommonUtil.calculateRemainingTime(quizTakenPojo).getTime());
            intent.putExtra("help", quizTakenPojo.getUrl());
            intent.putExtra("flow", "UserAnswer");
            fileActivityResultLauncher.launch(intent);
        }
    }

    /**
     * A null view means timeout: the dialog has the title "Timeout", only an "Ok" button and
     * cannot be cancelled. A real click shows a warning with Cancel and Submit. Confirming sends
     * the finish flag without uploading anything; success sets result code 2 with examAppeared and
     * closes the screen.
     */
    public void examSubmit(View view) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this, Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? android.R.style.Theme_Material_Light_Dialog_Alert : R.style.MyAlertDialogStyle);
        String btnTxt = "Submit";
        if (view == null) {
            builder.setTitle("Timeout");
            builder.setCancelable(false);
            btnTxt = "Ok";
        } else {
            builder.setMessage("Answer sheet not uploaded \nIf submitted you cannot resubmit answer sheet");
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        builder.setPositiveButton(btnTxt, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                RequestBase requestBase = null;
                if (Constant.isJoinExamFlow && userPojo1 != null) {
                    // In the join flow the request is based on the joined user when one is
                    // available; otherwise it uses the default base request.
                    requestBase = CommonUtil.getApiBasicReq(userPojo1);
                } else {
                    requestBase = CommonUtil.getApiBasicReq();
                }
                QuizTakenPojo quizTakenPojo = new QuizTakenPojo();
                quizTakenPojo.set_id(SubjectiveExamActivity.this.quizTakenPojo.get_id());
                quizTakenPojo.setQuizFinish(true);
                requestBase.setQuizTaken(quizTakenPojo);

                final ProgressDialog progDia = new ProgressDialog(SubjectiveExamActivity.this);
                progDia.setMessage("Uploading...");
                // The progress dialog can be dismissed by the user while the request keeps
                // running.
                progDia.setCancelable(true);
                progDia.show();

                Call<RequestBase> call1 = RestApi.examApi.quizfinish(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase);
                call1.enqueue(new Callback<RequestBase>() {
                    @Override
                    public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                        Log.d("OXL :", "" + response.message());
                        if (!isFinishing() && progDia != null) {
                            progDia.cancel();
                        }
                        // A null body or false status shows the server's message when there is
                        // one, else "Unable to submit", and keeps the screen open.
                        if (response.body() == null || !CommonUtil.isTrue(response.body().getStatus())) {
                            String msg = response.body() != null && response.body().getMessage() != null ? response.body().getMessage() : "Unable to submit";
                            Toast.makeText(SubjectiveExamActivity.this, msg, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Toast.makeText(SubjectiveExamActivity.this, "Successfully submitted. all the best", Toast.LENGTH_SHORT).show();
                        Intent i = new Intent();
                        i.putExtra("examAppeared", true);
                        // Result code 2 with examAppeared is the same pair that onActivityResult
                        // below accepts from a child screen.
                        setResult(2, i);
                        finish();

                    }

                    @Override
                    public void onFailure(Call<RequestBase> call, Throwable t) {
                        Log.e("OXL : ", "Failure:" + t.getMessage());
                        if (!isFinishing() && progDia != null) {
                            progDia.cancel();
                        }
                        Toast.makeText(SubjectiveExamActivity.this, "Unable to submit", Toast.LENGTH_SHORT).show();
                    }
                });

                // The confirmation dialog closes as soon as the request is queued; the progress
                // dialog remains until the reply arrives.
                if (!isFinishing()) {
                    dialog.cancel();
                }

            }
        });
        AlertDialog dialog = builder.create();
        if (!isFinishing() && dialog != null) {
            dialog.show();
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
        }
    }


    // Invoked when the activity may be temporarily destroyed. Save the instance state so it can be restored in onCreate(Bundle) or onRestoreInstanceState(Bundle).
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // State is saved as JSON in a private file rather than in the Bundle; inIt reads it back
        // when the activity is recreated.
        System.out.println("TAG, onSavedInstanceState");
        Log.d("BasicExamActivity", "onSavedInstanceState method called");

        try {
            currentStateMap = new HashMap<>();
            currentStateMap.put("activity", SubjectiveExamActivity.class.getName());
            // The selected user is always written; the mode flags only when true, and the quiz
            // objects only when non-null.
            currentStateMap.put("sd_selUserPojo", Constant.selUserPojo);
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

            // Save current state to file
            String currentStateJson = JsonUtil.objectToJson(currentStateMap);
            try {
                String path = getFilesDir().getAbsolutePath() + "/" + TEMP_FILE_NAME;
                File file = new File(path);
                // Deleting first means no content from an older save is left behind.
                if (file.exists()) {
                    file.delete();
                }
                FileOutputStream fileout = openFileOutput(TEMP_FILE_NAME, MODE_PRIVATE);
                OutputStreamWriter outputWriter = new OutputStreamWriter(fileout);
                outputWriter.write(currentStateJson);
                outputWriter.close();
            } catch (Exception e) {
                // A write failure is only printed, while errors building the JSON are recorded in
                // Crashlytics by the outer catch.
                e.printStackTrace();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // The superclass call comes after the file is written, so its Bundle still carries the
        // default state.
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedState) {
        System.out.println("TAG, onRestoreInstanceState");
        Log.d("BasicExamActivity", "onRestoreInstanceState method called");

    }

    /**
     * Every mode asks for confirmation before leaving: "exit exam" in read mode, "exit review" in
     * review mode, and in normal mode the same question plus a possible role-switch prompt. Read
     * mode is checked first, so it decides the message when both flags are set.
     */
    public void onBackPressed() {
        if (readMode) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
            builder.setMessage("Are you sure to exit exam?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    SubjectiveExamActivity.super.onBackPressed();
                }
            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            androidx.appcompat.app.AlertDialog alert = builder.create();
            alert.show();
        } else if (reviewMode) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
            builder.setMessage("Do you want to exit review?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    SubjectiveExamActivity.super.onBackPressed();
                }
            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            androidx.appcompat.app.AlertDialog alert = builder.create();
            alert.show();
        } else {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
            builder.setMessage("Are you sure to exit exam?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    // The role switch is offered only in the join flow with access type "PA" when
                    // a role exists but none has been selected; otherwise the normal back handling
                    // finishes the screen.
                    if (Constant.isJoinExamFlow && accessType.equalsIgnoreCase("PA") && Constant.isUserRoleExists && !Constant.isUserRoleSelected) {
                        showRoleSwitchPopUp();
                    } else {
                        SubjectiveExamActivity.super.onBackPressed();
                    }
                }
            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            androidx.appcompat.app.AlertDialog alert = builder.create();
            alert.show();
        }

    }

    /**
     * Both answers clear isUserRoleSelected and open MainActivity before finishing; they differ
     * only in whether isUserRoleExists ends up true or false.
     */
    private void showRoleSwitchPopUp() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setMessage("Do you want to switch the role?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Constant.isUserRoleExists = true;
                Constant.isUserRoleSelected = false;
                dialog.cancel();
                Intent intent1 = new Intent(SubjectiveExamActivity.this, MainActivity.class);
                startActivity(intent1);
                finish();
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Constant.isUserRoleExists = false;
                Constant.isUserRoleSelected = false;
                dialog.cancel();
                Intent intent1 = new Intent(SubjectiveExamActivity.this, MainActivity.class);
                startActivity(intent1);
                finish();
            }
        });
        androidx.appcompat.app.AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Clearing the static handle after finishing means instance is null once the screen has been
     * told to close.
     */
    public void finish() {
        super.finish();
        instance = null;
    }

    /**
     * Handles a child result of request code 2 and result code 2 by passing examAppeared upward as
     * RESULT_OK and closing; a missing extra counts as true.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2 && resultCode == 2) {
            boolean examAppeared = data.getBooleanExtra("examAppeared", true);
            if (examAppeared) {
                Intent i = new Intent();
                i.putExtra("examAppeared", examAppeared);
                SubjectiveExamActivity.this.setResult(RESULT_OK, i);
                finish();
            }
        }
    }

    /**
     * Paired with onPause: the Constant state helpers run with this activity on each resume and
     * pause, and the screen stays on only while this activity is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Constant.restoreInstanceState(this);
        getWindow().addFlags(WindowManager.LayoutParams.
                FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Constant.saveInstanceState(this);
        getWindow().clearFlags(WindowManager.LayoutParams.
                FLAG_KEEP_SCREEN_ON);
    }


    /**
     * Cancelling the timer stops ticks from touching views of a destroyed activity and stops
     * onFinish from opening the timeout dialog afterwards.
     */
    @Override
    protected void onDestroy() {
        if (startCountDownTimer != null) {
            startCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean canRecreateActivity() {
        // Returning false tells the viewer host not to recreate this activity.
        return false;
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
     * The search, folder, tab and host visibility callbacks need no handling on this screen, so
     * their bodies are empty.
     */
    @Override
    public void onExitSearchMode() {

    }

    @Override
    public void onJumpToSdCardFolder() {

    }

    @Override
    public void onLastTabClosed() {

    }

    @Override
    public void onNavButtonPressed() {

    }

    @Override
    public boolean onOpenDocError() {
        return false;
    }

    @Override
    public void onShowFileInFolder(String s, String s1, int i) {

    }

    @Override
    public void onStartSearchMode() {

    }

    @Override
    public void onTabChanged(String s) {

    }

    @Override
    public void onTabDocumentLoaded(String s) {

    }

    @Override
    public void onTabHostHidden() {

    }

    @Override
    public void onTabHostShown() {

    }

    @Override
    public void onTabPaused(FileInfo fileInfo, boolean b) {

    }

    /**
     * The three toolbar menu hooks return false and add no items of their own to the viewer's
     * toolbar.
     */
    @Override
    public boolean onToolbarCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        return false;
    }

    @Override
    public boolean onToolbarOptionsItemSelected(MenuItem menuItem) {
        return false;
    }

    @Override
    public boolean onToolbarPrepareOptionsMenu(Menu menu) {
        return false;
    }
}
