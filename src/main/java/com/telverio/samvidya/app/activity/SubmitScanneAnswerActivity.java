/*
 * Shows one answer-sheet file for a quiz, lets the user preview, replace or delete it, and uploads
 * it to the server as a multipart request through RestApi.subjectiveApi. onCreate takes the file
 * from intent extras or, in retry mode, from a path stored in a private file named in
 * SharedPreferences. It takes the quiz objects from DataHolder, restores them from a JSON save
 * file when the activity is recreated, and starts a countdown for timed exams. Both send buttons
 * lead to conformationDialog. That calls uploadFiles when online, or buildRequest when offline,
 * which stores the path and sets the "isRetry" preference for a later attempt. The inner
 * FileUploader streams the file with progress updates, then uses either the checker endpoint or
 * the examinee endpoint. A successful examinee upload goes on to quizFinish.
 */
package com.telverio.samvidya.app.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.telverio.samvidya.app.Database.DatabaseHandler;
import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.model.DataHolder;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.app.util.FileUtils;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizTakenPojo;
import com.telverio.samvidya.rest.service.JsonUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import okio.BufferedSink;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The class itself is the click listener for iv_more, iv_more_document and both send buttons, so
 * those four views share the single onClick below. The camera and document icons get their own
 * anonymous listeners in init.
 */
public class SubmitScanneAnswerActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView iv_camera, iv_document, iv_more, iv_more_document, iv_file_type;
    /**
     * The two panels are mutually exclusive: every code path that shows one hides the other. Their
     * visibility also serves as state, because the icon listeners read it to decide whether that
     * kind of file is already chosen.
     */
    private RelativeLayout rl_camera_uload, rl_file_upload;
    private Button btn_camera_send, btn_docu_send;
    private TextView tv_fils, tv_que_section, tv_time;

    /**
     * Request code passed to startActivityForResult in fileUpload and matched in onActivityResult.
     * The permission request uses the separate literal 1, which onRequestPermissionsResult checks.
     */
    private int REQUEST_CODE = 99;
    private String TAG = "SubmitScanAnswerActy";

    /**
     * Filled only in the join-exam flow. When it is set, it supplies the user, role and
     * institution ids for the examinee upload in place of Constant.selUserPojo.
     */
    private UserPojo userPojo1;

    /**
     * Both quiz objects come from DataHolder or from the restored save file. The upload, the
     * timer, quizFinish and buildRequest all dereference them, so they must be non-null before any
     * send.
     */
    private QuizTakenPojo quizTakenPojo;
    private QuizPojo quizPojo;

    /**
     * The one file that is previewed, uploaded and whose path is saved for retry. It is set from
     * the "file" extra, from the retry file in onCreate, or from a document picked in
     * onActivityResult.
     */
    private File pdfDestination;

    /**
     * isFileUplode picks the document panel over the camera panel and changes what Replace and
     * Delete do. isChecker selects the checker endpoint and disables the time-over block. isRetry
     * mirrors the "isRetry" preference.
     */
    private boolean isFileUplode, isChecker, isRetry;

    private ProgressDialog pDialog;

    /**
     * A boxed Long so that null means the timer was never seeded. Each tick overwrites it, and
     * conformationDialog treats a non-null value as the sign that a timed exam is running.
     */
    private Long g_millisUntilFinished;

    /**
     * Kept so onDestroy can cancel it, and checked for null in onCreate so that only one timer is
     * started per instance.
     */
    private CountDownTimer startCountDownTimer;
    private DatabaseHandler dbHandler;

    private SharedPreferences sharedPreferences;

    /**
     * Name of the JSON snapshot that onSaveInstanceState writes to app-private storage. onCreate
     * reads it back only when savedInstanceState is non-null.
     */
    final private String TEMP_FILE_NAME = "save_state.txt";
    private String currentState;
    private Map<String, Object> currentStateMap;

    /**
     * Size of the char buffer used to read the save file in chunks. The read loop appends however
     * many chars each read returns, so this size only changes how many reads a file takes.
     */
    private static final int READ_BLOCK_SIZE = 1048;


    /**
     * Setup order matters here. init opens sharedPreferences before the retry branch reads it.
     * Quiz objects from DataHolder are then overridden by the restored snapshot, and the file-type
     * icon is chosen last from whichever pdfDestination survived.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_scann_answer);
        // init must run first: it assigns sharedPreferences, which the retry branch below reads,
        // and it seeds isRetry from the stored preference before the intent extra can override it.
        init();
        // A single ProgressDialog is created per activity and reused by showProgress,
        // updateProgress and hideProgress for every upload attempt.
        pDialog = new ProgressDialog(this);
        Intent i = getIntent();
        if (i.hasExtra("file")) {
            // The "file" extra is a serialized File. "fileList" is only used for the page label,
            // so a list of 3 paths shows "3 Pages", and a missing list leaves the label untouched.
            pdfDestination = (File) i.getSerializableExtra("file");

            List<String> list = (List<String>) i.getSerializableExtra("fileList");
            if (list != null)
                tv_fils.setText(list.size() + " Pages");
        }
        if (i.hasExtra("isRetry")) {
            // When the extra is present, its value replaces whatever init read from preferences.
            // The stored path is looked up only when this value is true.
            isRetry = i.getExtras().getBoolean("isRetry");
            if (isRetry) {
                // "AnswerSheet" holds the name of an app-private file written by buildRequest.
                // That file's contents are the absolute path of the answer sheet, so there are two
                // reads: the preference first, then the file.
                String fileName = sharedPreferences.getString("AnswerSheet", "");

                if (!fileName.isEmpty() && !fileName.equals("")) {
                    try {
                        FileInputStream fis = openFileInput(fileName);
                        BufferedReader br = new BufferedReader(new InputStreamReader(fis));
                        StringBuilder sb = new StringBuilder();
                        String line;
                        // readLine drops line separators, so the lines are concatenated back into
                        // one string. buildRequest writes the path without a newline, so normally
                        // there is just one line.
                        while ((line = br.readLine()) != null) {
                            sb.append(line);
                        }
                        br.close();
                        fis.close();
                        // The whole file content becomes the path. If opening or reading throws,
                        // the exception is only printed and pdfDestination keeps whatever the
                        // "file" extra gave it, which may be null.
                        pdfDestination = new File(String.valueOf(sb));
                        Log.d("File", "File contents: " + sb + "  " + pdfDestination);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // With no stored file name the retry cannot go ahead. The flag is cleared so
                    // the next launch does not re-enter this branch, and the user is sent to
                    // SubmitAnswerActivity.
                    Toast.makeText(SubmitScanneAnswerActivity.this, "File not found, try again!", Toast.LENGTH_SHORT).show();
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("isRetry", false);
                    editor.apply();
                    Intent submitAnswer = new Intent(SubmitScanneAnswerActivity.this, SubmitAnswerActivity.class);
                    if (quizPojo != null) {
                        DataHolder.setData("quizPojo", quizPojo);
                    }
                    if (quizTakenPojo != null) {
                        DataHolder.setData("quizTakenPojo", quizTakenPojo);
                    }
                    startActivity(submitAnswer);
                    finish();
                    // finish plus return ends onCreate here, so this instance sets up no panels,
                    // no timer and no file icon.
                    return;
                }

            }
        }
        if (i.hasExtra("isFileUplode")) {
            isFileUplode = i.getExtras().getBoolean("isFileUplode");
        }
        // The default of false shows the camera panel, so a launch without "isFileUplode" is
        // treated as a camera upload.
        if (isFileUplode) { // file uplode
            rl_file_upload.setVisibility(View.VISIBLE);
            rl_camera_uload.setVisibility(View.GONE);
        } else {  // camera uplode
            rl_camera_uload.setVisibility(View.VISIBLE);
            rl_file_upload.setVisibility(View.GONE);
        }
        // Outside the join-exam flow, or when DataHolder has no "user", userPojo1 stays null and
        // the examinee upload falls back to Constant.selUserPojo.
        if (Constant.isJoinExamFlow && DataHolder.hasData("user")) {
            userPojo1 = (UserPojo) DataHolder.getData("user");
        }
        // These DataHolder values are provisional: when a matching snapshot is restored below, its
        // quiz objects replace them.
        if (DataHolder.hasData("quizPojo")) {
            quizPojo = (QuizPojo) DataHolder.getData("quizPojo");
        }
        if (DataHolder.hasData("quizTakenPojo")) {
            quizTakenPojo = (QuizTakenPojo) DataHolder.getData("quizTakenPojo");
        }
        if (i.hasExtra("isChecker")) {
            isChecker = i.getExtras().getBoolean("isChecker");
        }

        try {
            // The save file is read only when the activity is being recreated. On a fresh launch
            // savedInstanceState is null, so any leftover file from an earlier session is ignored.
            String filepath = getFilesDir().getAbsolutePath() + "/" + TEMP_FILE_NAME;
            File file = new File(filepath);
            if (savedInstanceState != null && file.exists()) {
                FileInputStream fIn = openFileInput(TEMP_FILE_NAME);
                InputStreamReader isr = new InputStreamReader(fIn);
                StringBuilder data = new StringBuilder();
                char[] inputBuffer = new char[READ_BLOCK_SIZE];
                // Fill the Buffer with data from the file
                int charRead;
                // The loop ends when read returns -1 at end of stream. Each chunk is appended with
                // its actual length, so a short final read adds no stale chars from the buffer.
                while ((charRead = isr.read(inputBuffer)) > 0) {
                    // Convert the chars to a String
                    String readstring = String.copyValueOf(inputBuffer, 0, charRead);
                    data.append(readstring);
                }
                isr.close();
                // An empty file leaves currentState null, so the JSON parse below is skipped
                // entirely.
                if (!data.toString().isEmpty()) {
                    currentState = data.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A malformed snapshot only prints the JSONException. currentStateMap stays null, and the
        // intent and DataHolder values remain in effect.
        if (savedInstanceState != null && currentState != null && !currentState.isEmpty()) {
            try {
                currentStateMap = JsonUtil.jsonToMap(currentState);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The save file has a fixed name, so its stored class name is compared with this class
        // before any field is overwritten. Restoring state written by a different activity would
        // replace quiz objects with the wrong data.
        if (currentStateMap != null && currentStateMap.containsKey("activity")
                && currentStateMap.get("activity").equals(SubmitScanneAnswerActivity.class.getName())) {
            if (currentStateMap.containsKey("sd_selUserPojo")) {
                // The global Constant.selUserPojo is restored too, because the role check below
                // and both upload branches dereference it.
                Constant.selUserPojo = (UserPojo) JsonUtil.jsonToObject(currentStateMap.get("sd_selUserPojo").toString(), UserPojo.class);
            }
            if (currentStateMap.containsKey("sd_quizPojo")) {
                quizPojo = (QuizPojo) JsonUtil.jsonToObject(currentStateMap.get("sd_quizPojo").toString(), QuizPojo.class);
            }
            if (currentStateMap.containsKey("sd_quizTakenPojo")) {
                quizTakenPojo = (QuizTakenPojo) JsonUtil.jsonToObject(currentStateMap.get("sd_quizTakenPojo").toString(), QuizTakenPojo.class);
            }
            if (currentStateMap.containsKey("isChecker")) {
                // onSaveInstanceState writes these booleans only when they are true. A missing key
                // therefore leaves the intent or preference value in place rather than forcing
                // false.
                isChecker = (Boolean) currentStateMap.get("isChecker");
            }
            if (currentStateMap.containsKey("isRetry")) {
                isRetry = (Boolean) currentStateMap.get("isRetry");
            }
            if (currentStateMap.containsKey("isFileUplode")) {
                isFileUplode = (Boolean) currentStateMap.get("isFileUplode");
            }
        }
        // Quiz titles may contain HTML and are converted to plain text for the header. A missing
        // quiz or title shows "NA".
        if (quizPojo != null && quizPojo.getTitle() != null) {
            tv_que_section.setText(CommonUtil.htmlToPlainText(quizPojo.getTitle()));
        } else {
            tv_que_section.setText("NA");
        }
        // && binds tighter than ||, so the timer block runs for a user whose role name equals
        // "Student" ignoring case, or for anyone in the join-exam flow. Constant.selUserPojo must
        // be non-null, since getRolename is called before the || is reached.
        if (Constant.selUserPojo.getRolename() != null && Constant.selUserPojo.getRolename().equalsIgnoreCase("Student") || Constant.isJoinExamFlow) {
            // The remaining time is not in the snapshot, so after recreation it is recomputed from
            // quizTakenPojo by CommonUtil.calculateRemainingTime rather than carried over.
            if (g_millisUntilFinished == null && quizTakenPojo != null) {
                g_millisUntilFinished = CommonUtil.calculateRemainingTime(quizTakenPojo).getTime();
            }
            // quizPojo.getExamDuration is reached only after the quizTakenPojo checks, yet
            // quizPojo itself must then be non-null. The startCountDownTimer null check keeps a
            // second timer from starting.
            if (quizTakenPojo != null && quizTakenPojo.getQuizRemainingTime() != null && quizPojo.getExamDuration() != null && startCountDownTimer == null) {
                startCountDownTimer = new CountDownTimer(g_millisUntilFinished, 1000) {
                    public void onTick(long millisUntilFinished) {
                        // The format is set to UTC so a duration is shown without a local
                        // time-zone offset. For example, 3,725,000 ms shows "01:02:05". HH wraps
                        // at 24 hours, so 90,000,000 ms (25 hours) shows "01:00:00".
                        SimpleDateFormat formattingDate = new SimpleDateFormat("HH:mm:ss");
                        formattingDate.setTimeZone(TimeZone.getTimeZone("UTC"));
                        String dateString = formattingDate.format(new Date(millisUntilFinished));
                        tv_time.setText(dateString);
                        g_millisUntilFinished = millisUntilFinished;
                    }

                    public void onFinish() {
                        // Reaching zero only changes the label. Sending is blocked separately in
                        // conformationDialog by recomputing the remaining time.
                        tv_time.setText("Times Up");
                    }
                }.start();
            }
        }

        // pdfDestination is normally set by this point, either from the "file" extra or from the
        // retry file; when it is not, the type is null. The icon is chosen from the MIME type
        // CommonUtil derives from its path.
        String type = pdfDestination != null ? CommonUtil.getMimeType(pdfDestination.getAbsolutePath()) : null;
        // The old and the Office Open XML MIME types for documents, slides and spreadsheets share
        // one icon per pair, and any other non-null type falls back to the PDF icon. The same
        // mapping is repeated in onActivityResult, so a change must be made in both places.
        if (type != null) {
            switch (type) {
                case "application/msword":
                case "application/vnd.openxmlformats-officedocument.wordprocessingml.document":
                    iv_file_type.setImageResource(R.drawable.ic_doc_);
                    break;
                case "application/vnd.ms-powerpoint":
                case "application/vnd.openxmlformats-officedocument.presentationml.presentation":
                    iv_file_type.setImageResource(R.drawable.ic_ppt);
                    break;
                case "application/vnd.ms-excel":
                case "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet":
                    iv_file_type.setImageResource(R.drawable.ic_xls);
                    break;
                case "application/pdf":
                    iv_file_type.setImageResource(R.drawable.ic_pdf);
                    break;
                case "application/zip":
                    iv_file_type.setImageResource(R.drawable.ic_zip);
                    break;
                case "image/png":
                    iv_file_type.setImageResource(R.drawable.ic_png);
                    break;
                case "image/jpeg":
                case "image/jpg":
                    iv_file_type.setImageResource(R.drawable.ic_jpeg);
                    break;
                default:
                    iv_file_type.setImageResource(R.drawable.ic_pdf);
                    break;
            }
        } else {
            // A null MIME type leaves the layout's default icon and only warns. The send buttons
            // stay active, and the checker upload later rejects a null type with the same message.
            Toast.makeText(SubmitScanneAnswerActivity.this, "File path incorrect.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the "SP_MBL" preferences, binds the views, and attaches the click handlers. onCreate
     * depends on sharedPreferences being assigned here before its retry branch runs.
     */
    private void init() {
        sharedPreferences = getSharedPreferences("SP_MBL", Context.MODE_PRIVATE);
        // This preference value is only a default: onCreate replaces it when the "isRetry" extra
        // is present.
        isRetry = sharedPreferences.getBoolean("isRetry", false);

        tv_fils = (TextView) findViewById(R.id.tv_fils);
        btn_camera_send = (Button) findViewById(R.id.btn_camera_send);
        btn_docu_send = (Button) findViewById(R.id.btn_docu_send);
        tv_que_section = (TextView) findViewById(R.id.tv_exam_name);
        tv_time = (TextView) findViewById(R.id.tv_time);
        rl_camera_uload = (RelativeLayout) findViewById(R.id.rl_camera_uload);
        rl_file_upload = (RelativeLayout) findViewById(R.id.rl_file_upload);
        iv_document = (ImageView) findViewById(R.id.iv_document);
        iv_file_type = (ImageView) findViewById(R.id.iv_file_type);
        iv_camera = (ImageView) findViewById(R.id.iv_camera);
        iv_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A visible camera panel means the current file came from the camera, so tapping
                // again only warns. Otherwise the camera flow replaces this screen: the quiz
                // objects go over DataHolder and this activity finishes.
                if (rl_camera_uload.getVisibility() == View.VISIBLE) {
                    Toast.makeText(SubmitScanneAnswerActivity.this, "Camera scan already uploaded", Toast.LENGTH_SHORT).show();
                } else {
                    rl_camera_uload.setVisibility(View.VISIBLE);
                    rl_file_upload.setVisibility(View.GONE);
                    Intent intent = new Intent(SubmitScanneAnswerActivity.this, CameraUploadActivity.class);
                    DataHolder.setData("quizPojo", quizPojo);
                    DataHolder.setData("quizTakenPojo", quizTakenPojo);
                    // The checker flag is added only when true, so a non-checker launch sends no
                    // "isChecker" extra at all.
                    if (isChecker) {
                        intent.putExtra("isChecker", isChecker);
                    }
                    startActivity(intent);
                    finish();
                }
            }
        });
        iv_document.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A visible document panel means a picked document is already in place, so a
                // second pick is refused with a toast.
                if (rl_file_upload.getVisibility() == View.VISIBLE) {
                    Toast.makeText(SubmitScanneAnswerActivity.this, "Document already uploaded", Toast.LENGTH_SHORT).show();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && (ContextCompat.checkSelfPermission(SubmitScanneAnswerActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(SubmitScanneAnswerActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(SubmitScanneAnswerActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
                    // On API 23 and above all three permissions must be granted. If any is
                    // missing, all three are requested with code 1, and onRequestPermissionsResult
                    // opens the picker once every result is granted.
                    ActivityCompat.requestPermissions(SubmitScanneAnswerActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                            1);
                } else {
                    fileUpload();
                }
            }
        });
        iv_more = (ImageView) findViewById(R.id.iv_more);
        iv_more_document = (ImageView) findViewById(R.id.iv_more_document);
        iv_more.setOnClickListener(this);
        iv_more_document.setOnClickListener(this);
        btn_docu_send.setOnClickListener(this);
        btn_camera_send.setOnClickListener(this);
    }

    /**
     * The intent type is the wildcard and EXTRA_MIME_TYPES narrows the picker to the listed types,
     * which are the same set the icon switch recognizes. The chosen URI comes back to
     * onActivityResult under REQUEST_CODE.
     */
    private void fileUpload() {
        String[] mimeTypes = {"image/png", "image/jpeg", "image/jpg", "application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                "application/vnd.ms-powerpoint", "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                "application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "application/pdf", "application/zip"}; //ALl possible file types.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Both send buttons take the same path, so camera scans and picked documents are confirmed and
     * uploaded by identical code. Which branch the upload takes depends only on isChecker.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_more) {
            pop(iv_more);
        } else if (v.getId() == R.id.iv_more_document) {
            pop(iv_more_document);
        } else if (v.getId() == R.id.btn_camera_send || v.getId() == R.id.btn_docu_send) {
            conformationDialog(pdfDestination);
        }
    }

    /**
     * Builds either a time-over notice or a submit confirmation. Only the confirmation's Ok starts
     * an upload or stores a retry.
     */
    private void conformationDialog(File pdfDestination) {
        AlertDialog.Builder builder = null;
        // Lollipop and later use the platform Material light alert theme, and older versions use
        // the app's own dialog style. The same choice is repeated for every confirmation in this
        // class.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
        }
        builder.setTitle("Submit Answer");
        // The time-over branch needs three things: a seeded timer, a freshly recomputed remaining
        // time of zero or less, and a user who is not a checker. Checkers are never blocked by
        // time. Recomputing here means a timer that stopped ticking in the background cannot let a
        // late upload through.
        if (g_millisUntilFinished != null && CommonUtil.calculateRemainingTime(quizTakenPojo).getTime() <= 0 && !isChecker) {
            builder.setMessage("Oops, upload time is over. You are not allowed to upload answers now.");
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // After time runs out, ExamInfoActivity opens with the task cleared so Back
                    // cannot return here. It receives the quiz taken from quizTakenPojo, so
                    // quizTakenPojo must be non-null on this path.
                    Intent intent = new Intent(SubmitScanneAnswerActivity.this, ExamInfoActivity.class);
                    DataHolder.setData("quizPojo", quizTakenPojo.getQuiz());
                    intent.putExtra("isEamFinsh", true);
                    intent.putExtra("isExamSubmit", true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
            });
        } else {
            builder.setMessage("Once Submitted you cannot change");
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, int which) {
                    // CommonUtil.isOnline decides the route: an upload now, or buildRequest, which
                    // stores the file path for a later retry. The dialog is dismissed after either
                    // route.
                    if (CommonUtil.isOnline()) {
                        uploadFiles();
                    } else {
                        buildRequest(dialog);
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        final AlertDialog dialog = builder.create();
        dialog.show();
        // The buttons are fetched only after show(), so that they exist when recolored with the
        // primary color.
        Button buttonbackground1 = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        buttonbackground1.setTextColor(getResources().getColor(R.color.colorPrimary));
        Button buttonbackground2 = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        buttonbackground2.setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * Records an offline submission so it can be retried. The private file name is keyed by
     * checker id for checkers and by quiz id otherwise, so a quiz with id "abc" gets
     * "answer_sheet_abc". The file holds the absolute path that onCreate reads back.
     */
    private void buildRequest(DialogInterface dialog) {
        String fileName = "";
        if (isChecker) {
            fileName = "answer_sheet_" + quizTakenPojo.getSubjectiveChecker().getCheckerId();
        } else {
            fileName = "answer_sheet_" + quizTakenPojo.getQuiz().get_id();
        }
        try {
            // MODE_PRIVATE overwrites an earlier file of the same name. If the write throws, the
            // exception is only printed, and the preferences below are still updated with this
            // name.
            FileOutputStream fos = openFileOutput(fileName, Context.MODE_PRIVATE);
            fos.write(pdfDestination.getAbsolutePath().getBytes());
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both send buttons are relabelled "Retry" but keep their listener, so the next tap runs
        // conformationDialog again and retries online if a connection is back.
        btn_camera_send.setText("Retry");
        btn_docu_send.setText("Retry");
        isRetry = true;
        // The retry state is stored for a later launch: the flag, the answer-sheet file name, and
        // the checker and file-upload booleans, the latter under the key "isFileUpload".
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isRetry", isRetry);
        editor.putString("AnswerSheet", fileName);
        editor.putBoolean("isChecker", isChecker);
        editor.putBoolean("isFileUpload", isFileUplode);
        editor.apply();
        Toast.makeText(this, "No internet connection!", Toast.LENGTH_SHORT).show();
        dialog.dismiss();
    }

    /**
     * Shows the actions popup anchored to the given icon, from menu_delete with Replace hidden and
     * Preview shown. The items are matched by their title text, ignoring case, so renaming a menu
     * title in resources changes which branch runs.
     */
    private void pop(ImageView iv) {
        PopupMenu popup = new PopupMenu(this, iv);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_delete, popup.getMenu());
        popup.getMenu().findItem(R.id.action_replace).setVisible(false);
        popup.getMenu().findItem(R.id.action_preview).setVisible(true);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getTitle().toString().equalsIgnoreCase("Preview")) {
                    // Image files are first converted by Constant.imageToPad before preview. Any
                    // other type is previewed from its own path.
                    File fileTosend = pdfDestination;
                    String filePath = CommonUtil.getMimeType(pdfDestination.getAbsolutePath());

                    if ("image/jpeg".equalsIgnoreCase(filePath) || "image/jpg".equalsIgnoreCase(filePath)
                            || "image/png".equalsIgnoreCase(filePath)) {
                        fileTosend = Constant.imageToPad(pdfDestination, SubmitScanneAnswerActivity.this);
                    }

                    String docUrlReplace = fileTosend.getAbsolutePath();

                    // A ".docx" in the path is replaced with ".pdf", so the preview opens a PDF of
                    // the same name beside the document. Constant.openFile is handed the message
                    // to show when that path does not exist.
                    if (docUrlReplace.contains(".docx")) {
                        docUrlReplace = docUrlReplace.replace(".docx", ".pdf");
                    }
                    File file = Constant.openFile(docUrlReplace, "File not exist.", SubmitScanneAnswerActivity.this);
                    // The password read from the file is passed to the viewer under the extra key
                    // "passward", together with the display name and the possibly rewritten path.
                    String passward = CommonUtil.getPdfPassword(file);
                    Intent intent = new Intent(SubmitScanneAnswerActivity.this, CustomPDFTronActivity.class);
                    intent.putExtra("name", fileTosend.getName());
                    intent.putExtra("filePath", docUrlReplace);
                    intent.putExtra("passward", passward);
                    startActivity(intent);
                } else if (menuItem.getTitle().toString().equalsIgnoreCase("Replace")) {
                    AlertDialog.Builder builder = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        builder = new AlertDialog.Builder(SubmitScanneAnswerActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
                    } else {
                        builder = new AlertDialog.Builder(SubmitScanneAnswerActivity.this, R.style.MyAlertDialogStyle);
                    }
                    builder.setMessage("Are you sure to replace the file?");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Replacing a picked document finishes this screen and returns to
                            // whatever launched it. Replacing a camera scan restarts
                            // CameraUploadActivity with the quiz objects in DataHolder.
                            if (isFileUplode) {
                                finish();
                            } else {
                                Intent intent = new Intent(SubmitScanneAnswerActivity.this, CameraUploadActivity.class);
                                DataHolder.setData("quizPojo", quizPojo);
                                DataHolder.setData("quizTakenPojo", quizTakenPojo);
                                startActivity(intent);
                                finish();
                            }
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    final AlertDialog dialog = builder.create();
                    dialog.show();
                    Button buttonbackground1 = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    buttonbackground1.setTextColor(getResources().getColor(R.color.colorPrimary));
                    Button buttonbackground2 = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                    buttonbackground2.setTextColor(getResources().getColor(R.color.colorPrimary));

                } else if (menuItem.getTitle().toString().equalsIgnoreCase("delete")) {
                    AlertDialog.Builder builder = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        builder = new AlertDialog.Builder(SubmitScanneAnswerActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
                    } else {
                        builder = new AlertDialog.Builder(SubmitScanneAnswerActivity.this, R.style.MyAlertDialogStyle);
                    }
                    builder.setMessage("Are you sure to delete the file?");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Deleting in the document or checker flow just finishes. Otherwise
                            // super.onBackPressed is called directly, which skips this class's own
                            // exit confirmation in onBackPressed.
                            if (isFileUplode || isChecker) {
                                finish();
                            } else {
                                SubmitScanneAnswerActivity.super.onBackPressed();
                            }
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    final AlertDialog dialog = builder.create();
                    dialog.show();
                    Button buttonbackground1 = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    buttonbackground1.setTextColor(getResources().getColor(R.color.colorPrimary));
                    Button buttonbackground2 = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                    buttonbackground2.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
                return true;
            }
        });
        popup.show();
    }

    /**
     * Back asks for confirmation first. The dialog is non-cancelable, so only Yes, which runs the
     * default back handling, or No will close it.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SubmitScanneAnswerActivity.this);
        builder.setMessage("Are you sure to cancel file uploading and exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        SubmitScanneAnswerActivity.super.onBackPressed();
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            // A cancelled pick leaves pdfDestination and the layout unchanged.
            if (resultCode == RESULT_OK) {
                //data.getData return the content URI for the selected File
                Log.w("Request Code", requestCode + "");
                Log.w("Result Code", resultCode + "");
                // FileUtils.getPath turns the returned content URI into a file-system path. A null
                // result shows "File not supported." and leaves pdfDestination and the panels as
                // they were.
                String filePath = FileUtils.getPath(SubmitScanneAnswerActivity.this, data.getData());
                try {
                    Log.w("Intent", data.getData().toString());
                } catch (Exception e) {
                    Log.w("Error", e.toString());
                }

                if (filePath != null) {
                    // A newly picked file always switches to the document panel. isFileUplode is
                    // not changed, so Replace and Delete keep following the mode the screen was
                    // launched in.
                    pdfDestination = new File(filePath);
                    rl_file_upload.setVisibility(View.VISIBLE);
                    rl_camera_uload.setVisibility(View.GONE);
                    String type = CommonUtil.getMimeType(pdfDestination.getAbsolutePath());
                    if (type != null) {
                        // Same MIME-to-icon mapping as in onCreate: paired old and Office Open XML
                        // types share an icon, and unknown non-null types get the PDF icon.
                        switch (type) {
                            case "application/msword":
                            case "application/vnd.openxmlformats-officedocument.wordprocessingml.document":
                                iv_file_type.setImageResource(R.drawable.ic_doc_);
                                break;
                            case "application/vnd.ms-powerpoint":
                            case "application/vnd.openxmlformats-officedocument.presentationml.presentation":
                                iv_file_type.setImageResource(R.drawable.ic_ppt);
                                break;
                            case "application/vnd.ms-excel":
                            case "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet":
                                iv_file_type.setImageResource(R.drawable.ic_xls);
                                break;
                            case "application/pdf":
                                iv_file_type.setImageResource(R.drawable.ic_pdf);
                                break;
                            case "application/zip":
                                iv_file_type.setImageResource(R.drawable.ic_zip);
                                break;
                            case "image/png":
                                iv_file_type.setImageResource(R.drawable.ic_png);
                                break;
                            case "image/jpeg":
                            case "image/jpg":
                                iv_file_type.setImageResource(R.drawable.ic_jpeg);
                                break;
                            default:
                                iv_file_type.setImageResource(R.drawable.ic_pdf);
                                break;
                        }
                    } else {
                        Toast.makeText(SubmitScanneAnswerActivity.this, "File path incorrect.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SubmitScanneAnswerActivity.this, "File not supported.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Resolves a URI to a file path. For content URIs it queries MediaStore's DATA column and
     * takes the first row, returning null when the cursor has no rows. File URIs return their path
     * directly, and any other scheme returns null.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        String result = null;

        if ("content".equalsIgnoreCase(contentUri.getScheme())) {
            Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
            if (cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                result = cursor.getString(column_index);
            }
            cursor.close();
            return result;
        } else if ("file".equalsIgnoreCase(contentUri.getScheme())) {
            return contentUri.getPath();
        } else {
            return null;
        }
    }

    /**
     * allgranted starts true only when results exist, so an empty array leaves the picker closed.
     * The loop stops at the first denial: for results GRANTED, DENIED, GRANTED it stops at index 1
     * and fileUpload is not called.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            boolean allgranted = grantResults.length > 0;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    Log.d("Permissions", "Permission Granted: " + permissions[i]);
                } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    allgranted = false;
                    Log.d("Permissions", "Permission Denied: " + permissions[i]);
                    break;
                }
            }
            if (allgranted) {
                fileUpload();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Constant.restoreInstanceState(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Constant.saveInstanceState(this);
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops onTick from writing to tv_time and updating
        // g_millisUntilFinished after the activity is destroyed.
        if (startCountDownTimer != null) {
            startCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Shows the progress dialog, then hands pdfDestination to a new FileUploader each time, so its
     * byte totals start from zero on every attempt. All three callbacks arrive on the main thread,
     * so they can touch the dialog directly.
     */
    public void uploadFiles() {
        showProgress("Preparing...");
        FileUploader serviceApi = new FileUploader();
        serviceApi.uploadFiles(pdfDestination, new FileUploaderCallback() {
            @Override
            public void onError() {
                hideProgress();
            }

            @Override
            public void onFinish(String responses) {
                hideProgress();
                if (responses != null) {
                    Log.e("RESPONSE ", responses);
                }
            }

            @Override
            public void onProgressUpdate(int currentpercent, int totalpercent, int filenumber) {
                // Only the overall percentage drives the bar, and the message is set blank. The
                // per-file percentage and file number are only logged.
                updateProgress(totalpercent, "Uploading...", "");
                Log.e("Progress Status", currentpercent + " " + totalpercent + " " + filenumber);
            }
        });
    }


    /**
     * The dialog's maximum is 100, set in showProgress, so val is treated as a percentage.
     */
    public void updateProgress(int val, String title, String msg) {
        pDialog.setTitle(title);
        pDialog.setMessage(msg);
        pDialog.setProgress(val);
    }

    /**
     * Any exception while configuring or showing the dialog is swallowed, so the upload continues
     * without a visible dialog. Dismissing first lets a second call re-show with new text.
     */
    public void showProgress(String str) {
        try {
            pDialog.setCancelable(false);
            pDialog.setTitle("Please wait");
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setMax(100);
            pDialog.setMessage(str);
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            pDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Exceptions are swallowed here too, so calling this after the dialog's window is gone does
     * not interrupt the upload callbacks.
     */
    public void hideProgress() {
        try {
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
        } catch (Exception e) {
        }

    }


    /**
     * Shows a non-cancelable dialog whose only button opens MainActivity with the task cleared and
     * "isExit" set, then finishes this screen. It is used when an examinee upload cannot be
     * confirmed.
     */
    private void failedToUpload() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SubmitScanneAnswerActivity.this);
        builder.setCancelable(false);
        builder.setTitle("Failed To Upload");
        builder.setMessage("You are prompted to close the App as something is wrong. Don't worry. You can open the App again and\n" +
                "\n" +
                "Retry\n" +
                "\n" +
                "or\n                \n" +
                "Alternatively locate your answer sheet (PDF) file at \"Internal or Device storage/oxloop/subjective_exam/\" " +
                "or create a new PDF file of answer sheet using other app. Then tap on Upload from Web to upload the file and Submit");
        builder.setPositiveButton("Close the App", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(SubmitScanneAnswerActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("isExit", true);
                startActivity(intent);
                finish();
            }
        });
        builder.show();
    }


    /**
     * The contract between FileUploader and uploadFiles. onError and onFinish both end the
     * progress display, and onProgressUpdate carries the per-file percentage, the overall
     * percentage and a one-based file number.
     */
    public interface FileUploaderCallback {
        void onError();

        void onFinish(String responses);

        void onProgressUpdate(int currentpercent, int totalpercent, int filenumber);
    }

    /**
     * An inner class, so uploadDoc reads the activity's isChecker, pdfDestination and quiz objects
     * directly, and its progress figures depend on the byte counters held here.
     */
    public class FileUploader {
        private String uploadURL = "";
        private File file;
        /**
         * totalFileLength is added to by each uploadFiles call on the same instance. With one file
         * per instance, as uploadFiles arranges, it equals that file's length.
         */
        private long totalFileLength = 0;
        private long totalFileUploaded = 0;
        public int uploadIndex = 0;
        public FileUploaderCallback fileUploaderCallback;

        public void uploadFiles(File file, FileUploaderCallback fileUploaderCallback) {
            this.file = file;
            this.fileUploaderCallback = fileUploaderCallback;
            // File.length returns 0 for a missing file, which makes totalFileLength 0.
            // ProgressUpdater guards that case by reporting an overall percentage of 0.
            this.totalFileLength += file.length();
            uploadDoc();
        }

        /**
         * A request body that streams the file from disk in 2048-byte chunks and reports progress
         * while doing so. contentLength returns the file length, so OkHttp can send an exact
         * Content-Length.
         */
        public class PRRequestBody extends RequestBody {
            private static final int DEFAULT_BUFFER_SIZE = 2048;
            private File mFile;

            public PRRequestBody(final File file) {
                mFile = file;
            }

            @Override
            public MediaType contentType() {
                // This body reports multipart/form-data as its own type. The surrounding
                // MultipartBody.Part adds the form-data name and file name headers.
                return MediaType.parse("multipart/form-data");
            }

            @Override

            public long contentLength() throws IOException {
                return mFile.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // writeTo can run off the main thread, so progress is posted through a Handler on
                // the main looper before views are touched. Each update is posted before its chunk
                // is counted: a 5000-byte file posts 0, 2048 and 4096 bytes, giving 0%, 40% and
                // 81%, so this body never reports 100.
                long fileLength = mFile.length();
                byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
                FileInputStream in = new FileInputStream(mFile);
                long uploaded = 0;
                try {
                    int read;
                    Handler handler = new Handler(Looper.getMainLooper());
                    while ((read = in.read(buffer)) != -1) {
                        handler.post(new ProgressUpdater(uploaded, fileLength));
                        uploaded += read;
                        sink.write(buffer, 0, read);
                    }
                } finally {
                    in.close();
                }
            }
        }

        /**
         * Builds and sends the upload request, choosing the checker endpoint or the examinee
         * endpoint from isChecker.
         */
        private void uploadDoc() {
            if (isChecker) {
                // The checker request has a "fileData" part plus text parts: user, role and
                // institution ids from Constant.selUserPojo, the file name and MIME type, and the
                // checker, subjective-checker and quiz-taken ids from quizTakenPojo.
                SubmitScanneAnswerActivity.FileUploader.PRRequestBody fileBody = new SubmitScanneAnswerActivity.FileUploader.PRRequestBody(pdfDestination);
                MultipartBody.Part vFile = MultipartBody.Part.createFormData("fileData", pdfDestination.getName(), fileBody);
                RequestBody userIdReq = RequestBody.create(MediaType.parse("text/plain"), Constant.selUserPojo.get_id());
                RequestBody roleIDReq = RequestBody.create(MediaType.parse("text/plain"), Constant.selUserPojo.getRoleid());
                RequestBody orgnIDReq = RequestBody.create(MediaType.parse("text/plain"), Constant.selUserPojo.getInst_id());
                RequestBody nameTypeReq = RequestBody.create(MediaType.parse("text/plain"), pdfDestination.getName());
                String mimeType = CommonUtil.getMimeType(pdfDestination.getAbsolutePath());
                // A null MIME type stops the upload before any network call: onError hides the
                // progress dialog and a toast explains.
                if (mimeType == null) {
                    fileUploaderCallback.onError();
                    Toast.makeText(SubmitScanneAnswerActivity.this, "File path incorrect.", Toast.LENGTH_SHORT).show();
                    return;
                }
                RequestBody fileType = RequestBody.create(MediaType.parse("text/plain"), mimeType);
                CommonUtil.getFileSize(pdfDestination.getAbsolutePath()).toString();
                RequestBody checkerIdReq = RequestBody.create(MediaType.parse("text/plain"), quizTakenPojo.getSubjectiveChecker().getCheckerId());
                RequestBody subjectiveCheckerIDReq = RequestBody.create(MediaType.parse("text/plain"), quizTakenPojo.getSubjectiveChecker().get_id());
                RequestBody quizTakenID = RequestBody.create(MediaType.parse("text/plain"), quizTakenPojo.get_id());

                // The argument order here puts the institution id before the role id, while
                // upldata below takes role before institution. Keep each call's order when
                // editing.
                Call<RequestBase> req1 = RestApi.subjectiveApi.checkerUpldata(Constant.getAuth(), Constant.selUserPojo.getLoginId(), vFile, userIdReq, orgnIDReq, roleIDReq, nameTypeReq, fileType, checkerIdReq, subjectiveCheckerIDReq, quizTakenID);
                req1.enqueue(new Callback<RequestBase>() {
                    @Override
                    public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                        Log.d("OXL :", response.message());
                        // On a true status the retry state is cleared. Storing an empty
                        // "AnswerSheet" makes a later retry launch go back to SubmitAnswerActivity
                        // instead of reusing the path. The result screen gets the checked solution
                        // name if present, otherwise the exam-taken file name.
                        if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                            fileUploaderCallback.onFinish(response.body().toString());
                            isRetry = false;
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putBoolean("isRetry", isRetry);
                            editor.putString("AnswerSheet", "");
                            editor.apply();
                            String name = null;
                            if (response.body().getAssessment().getSubjectiveChecker() != null && response.body().getAssessment().getSubjectiveChecker().getCheckedSolution() != null) {
                                name = response.body().getAssessment().getSubjectiveChecker().getCheckedSolution();
                            } else {
                                name = response.body().getAssessment().getSubjectiveExamTakenFile();
                            }
                            Intent intent = new Intent(SubmitScanneAnswerActivity.this, CheckingAnswerSheetActivity.class);
                            intent.putExtra("assessmentPojo", response.body().getAssessment());
                            intent.putExtra("name", name);
                            startActivity(intent);
                            finish();
                        } else {
                            // On a failed status, REQUEST_FAILED shows the generic
                            // unable-to-process text and other codes show the server's message. A
                            // null body only hides the progress dialog.
                            fileUploaderCallback.onError();
                            if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                                Toast.makeText(SubmitScanneAnswerActivity.this, R.string.unable_process, Toast.LENGTH_SHORT).show();
                            } else if (response.body() != null) {
                                Toast.makeText(SubmitScanneAnswerActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<RequestBase> call, Throwable t) {
                        // A network failure on the checker path only hides the progress dialog. No
                        // retry state is stored, so the user stays here and can tap send again.
                        Log.e("OXL : ", "Failure:" + t.getMessage());
                        fileUploaderCallback.onError();
                    }
                });
            } else {
                // Any exception while building or sending the examinee request is printed,
                // recorded in Crashlytics, and reported through onError and failedToUpload.
                try {
                    SubmitScanneAnswerActivity.FileUploader.PRRequestBody fileBody = new SubmitScanneAnswerActivity.FileUploader.PRRequestBody(pdfDestination);
                    MultipartBody.Part vFile = MultipartBody.Part.createFormData("fileData", pdfDestination.getName(), fileBody);
                    RequestBody userIdReq = null;
                    RequestBody orgnIDReq = null;
                    RequestBody roleIDReq = null;
                    // In the join-exam flow with a known user, the ids come from userPojo1.
                    // Otherwise they come from the global user. A null role id is replaced by the
                    // fixed text "9" in both cases.
                    if (Constant.isJoinExamFlow && userPojo1 != null) {
                        userIdReq = RequestBody.create(MediaType.parse("text/plain"), userPojo1.get_id());
                        if (userPojo1.getRoleid() == null) {
                            roleIDReq = RequestBody.create(MediaType.parse("text/plain"), "9");
                        } else {
                            roleIDReq = RequestBody.create(MediaType.parse("text/plain"), userPojo1.getRoleid());
                        }
                        orgnIDReq = RequestBody.create(MediaType.parse("text/plain"), userPojo1.getInst_id());
                    } else {
                        userIdReq = RequestBody.create(MediaType.parse("text/plain"), Constant.selUserPojo.get_id());
                        if (Constant.selUserPojo.getRoleid() == null) {
                            roleIDReq = RequestBody.create(MediaType.parse("text/plain"), "9");
                        } else {
                            roleIDReq = RequestBody.create(MediaType.parse("text/plain"), Constant.selUserPojo.getRoleid());
                        }
                        orgnIDReq = RequestBody.create(MediaType.parse("text/plain"), Constant.selUserPojo.getInst_id());
                    }
                    RequestBody nameTypeReq = RequestBody.create(MediaType.parse("text/plain"), pdfDestination.getName());
                    RequestBody fileType = RequestBody.create(MediaType.parse("text/plain"), CommonUtil.getMimeType(pdfDestination.getAbsolutePath()));
                    RequestBody quizPojoId = RequestBody.create(MediaType.parse("text/plain"), quizPojo.get_id());
                    RequestBody quizTakenPojoId = RequestBody.create(MediaType.parse("text/plain"), quizTakenPojo.get_id());
                    // The cid part is the quiz-taken id with the prefix "QUIZ_TAKEN_", so id 42
                    // gives "QUIZ_TAKEN_42". The login id in the call always comes from
                    // Constant.selUserPojo, even in the join-exam flow.
                    RequestBody cid = RequestBody.create(MediaType.parse("text/plain"), "QUIZ_TAKEN_" + quizTakenPojo.get_id());
                    Call<RequestBase> reqCall = RestApi.subjectiveApi.upldata(Constant.getAuth(), Constant.selUserPojo.getLoginId(),
                            vFile, userIdReq, roleIDReq, orgnIDReq, nameTypeReq, fileType, quizPojoId, quizTakenPojoId, cid);
                    reqCall.enqueue(new Callback<RequestBase>() {
                        @Override
                        public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                            Log.d("OXL :", response.message());
                            // A true status clears the retry preferences as the checker path does.
                            // It then shows a success dialog whose Ok calls quizFinish to mark the
                            // quiz finished on the server.
                            if (response.body() != null && response.body().getStatus() != null && CommonUtil.isTrue(response.body().getStatus())) {
                                fileUploaderCallback.onFinish(response.body().toString());
                                isRetry = false;
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putBoolean("isRetry", isRetry);
                                editor.putString("AnswerSheet", "");
                                editor.apply();
                                AlertDialog.Builder builder = null;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    builder = new AlertDialog.Builder(SubmitScanneAnswerActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
                                } else {
                                    builder = new AlertDialog.Builder(SubmitScanneAnswerActivity.this, R.style.MyAlertDialogStyle);
                                }
                                builder.setMessage("Answer file Uploaded successfully.");
                                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, int which) {
                                        quizFinish();
                                    }
                                });
                                final AlertDialog dialog = builder.create();

                                // The success dialog is shown only while the activity is not
                                // finishing, because the response can arrive after the screen has
                                // been closed.
                                if (!isFinishing()) {
                                    dialog.show();
                                    Button buttonbackground1 = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                    buttonbackground1.setTextColor(getResources().getColor(R.color.colorPrimary));
                                    Button buttonbackground2 = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                                    buttonbackground2.setTextColor(getResources().getColor(R.color.colorPrimary));
                                }
                            } else if (response.body() != null && !CommonUtil.isTrue(response.body().getStatus())
                                    && "EXAM_ALREADY_TAKEN".equals(response.body().getErrorCode())) {

                                // EXAM_ALREADY_TAKEN and FILE_ENCRYPTED each get their own
                                // non-cancelable dialog whose Ok finishes this screen. Neither of
                                // these branches calls onError or onFinish.
                                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(SubmitScanneAnswerActivity.this);
                                builder.setCancelable(false);
                                builder.setTitle("Exam Already Taken");
                                builder.setMessage("This exam is already taken. Please exit from the exam.");
                                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                });
                                builder.show();

                            } else if (response.body() != null && !CommonUtil.isTrue(response.body().getStatus())
                                    && "FILE_ENCRYPTED".equals(response.body().getErrorCode())) {

                                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(SubmitScanneAnswerActivity.this);
                                builder.setCancelable(false);
                                builder.setTitle("File Encrypted");
                                builder.setMessage("We are unable to read the file submitted. Please make a PDF file of your sheets again " +
                                        "by using other scanner apps. Then upload that PDF file using the other options for this assignment.");
                                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                });
                                builder.show();

                            } else {
                                // Any other outcome hides the progress dialog. Retrofit leaves the
                                // body null for a non-success HTTP status. In that case the server
                                // is asked through testinit whether the answer file was stored
                                // anyway. A non-null body with another error goes straight to
                                // failedToUpload.
                                fileUploaderCallback.onError();
                                if (response.body() == null) {
                                    RequestBase req = CommonUtil.getApiBasicReq();
                                    // The check sends a basic request with the user's device type
                                    // set to the enum constant named by the literal, and a minimal
                                    // quiz holding only its id with preview turned off.
                                    req.getUser().setDeviceType(CoreEnum.DEVICE_TYPE.valueOf("AA"));
                                    QuizPojo tquiz = new QuizPojo();
                                    tquiz.set_id(quizPojo.get_id());
                                    tquiz.setQuizPreview(false);
                                    req.setQuiz(tquiz);
                                    // A separate cancelable progress dialog covers the check. Both
                                    // callbacks dismiss it unless the activity is already
                                    // finishing.
                                    final ProgressDialog progDia = new ProgressDialog(SubmitScanneAnswerActivity.this);
                                    progDia.setMessage("Please Wait...");
                                    progDia.setCancelable(true);
                                    progDia.show();
                                    Log.e("REQ : ", JsonUtil.objectToJson(req));
                                    Call<RequestBase> reqCall = RestApi.examApi.testinit(Constant.getAuth(), Constant.selUserPojo.getLoginId(), req);
                                    reqCall.enqueue(new Callback<RequestBase>() {
                                        @Override
                                        public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                                            Log.d("OXL :", response.message());
                                            // The returned quizTaken replaces the field. A
                                            // non-empty subjectiveExamTakenFile means the server
                                            // already has the answer file, so the flow continues
                                            // to quizFinish as a success. A missing quizTaken or
                                            // file name ends in failedToUpload.
                                            if (response.body() != null && response.body().getStatus() != null && CommonUtil.isTrue(response.body().getStatus())) {
                                                JsonUtil.objectToJson(response.body());
                                                if (response.body().getQuizTaken() != null) {
                                                    quizTakenPojo = response.body().getQuizTaken();

                                                    if (quizTakenPojo.getSubjectiveExamTakenFile() != null && !quizTakenPojo.getSubjectiveExamTakenFile().isEmpty()) {
                                                        Toast.makeText(SubmitScanneAnswerActivity.this, "Answer file Uploaded successfully.", Toast.LENGTH_SHORT).show();
                                                        quizFinish();
                                                    } else {
                                                        failedToUpload();
                                                    }
                                                } else {
                                                    failedToUpload();
                                                }
                                            } else if (response.body() != null && !CommonUtil.isTrue(response.body().getStatus())
                                                    && "EXAM_ALREADY_TAKEN".equals(response.body().getErrorCode())) {

                                                // The already-taken case during the check gets the
                                                // same non-cancelable exit dialog as the direct
                                                // upload response.
                                                androidx.appcompat.app.AlertDialog.Builder builder5 = new androidx.appcompat.app.AlertDialog.Builder(SubmitScanneAnswerActivity.this);
                                                builder5.setCancelable(false);
                                                builder5.setTitle("Exam Already Taken");
                                                builder5.setMessage("This exam is already taken. Please exit from the exam.");
                                                builder5.setPositiveButton("Ok", new DialogInterface.OnClickListener() {


                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        finish();
                                                    }
                                                });
                                                builder5.show();

                                            } else {
                                                failedToUpload();
                                            }
                                            // The progress dialog is dismissed after the outcome
                                            // dialogs are created, and only while the window still
                                            // belongs to a live activity.
                                            if (!isFinishing()) {
                                                progDia.dismiss();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<RequestBase> call, Throwable t) {
                                            // If the check itself fails, the dialog is closed and
                                            // the user gets failedToUpload, just as after an
                                            // unconfirmed upload.
                                            Log.e("OXL : ", "Failure:" + t.getMessage());
                                            if (!isFinishing()) {
                                                progDia.dismiss();
                                            }
                                            failedToUpload();
                                        }
                                    });
                                } else {
                                    failedToUpload();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<RequestBase> call, Throwable t) {
                            // A network failure on the examinee path both hides progress and shows
                            // failedToUpload, unlike the checker path, which only hides progress.
                            Log.e("OXL : ", "Failure:" + t.getMessage());
                            fileUploaderCallback.onError();
                            failedToUpload();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                    fileUploaderCallback.onError();
                    failedToUpload();
                }
            }
        }

        /**
         * Holds a snapshot of the byte count at posting time, so each queued runnable reports the
         * position when its chunk started, not the count when it finally runs on the main thread.
         */
        private class ProgressUpdater implements Runnable {
            private long mUploaded;
            private long mTotal;

            public ProgressUpdater(long uploaded, long total) {
                mUploaded = uploaded;
                mTotal = total;
            }

            @Override
            public void run() {
                // Integer division truncates: 2048 bytes of 5000 gives 204800 / 5000 = 40. An
                // empty file never posts an updater, because the first read returns -1, so mTotal
                // here is never zero from PRRequestBody.
                int percent = (int) ((mUploaded * 100) / mTotal);
                // With one file, totalFileUploaded is 0 and totalFileLength equals the file
                // length, so the overall percentage equals the per-file one. The file number
                // reported is uploadIndex + 1, which is 1.
                int totalpercent = totalFileLength > 0 ? (int) ((totalFileUploaded + mUploaded) * 100 / totalFileLength) : 0;
                fileUploaderCallback.onProgressUpdate(percent, totalpercent, uploadIndex + 1);
            }
        }

    }

    /**
     * Marks the quiz as finished by sending a minimal QuizTakenPojo holding only the id and the
     * finish flag. After a true status it routes the user by login and role state. Other outcomes
     * only show a toast and leave the user on this screen.
     */
    private void quizFinish() {
        try {
            RequestBase req = CommonUtil.getApiBasicReq();
            QuizTakenPojo temp = new QuizTakenPojo();
            temp.set_id(quizTakenPojo.get_id());
            temp.setQuizFinish(true);
            req.setQuizTaken(temp);
            Call<RequestBase> reqCall = RestApi.examApi.quizfinish(Constant.getAuth(), Constant.selUserPojo.getLoginId(), req);
            reqCall.enqueue(new Callback<RequestBase>() {
                @Override
                public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                    Log.d("OXL :", response.message());
                    if (response.body() != null) {
                        if (CommonUtil.isTrue(response.body().getStatus())) {
                            Toast.makeText(SubmitScanneAnswerActivity.this, "Answer file successfully submitted. all the best", Toast.LENGTH_SHORT).show();
                            // A logged-in user goes to MainActivity, or first sees the role-switch
                            // question in the join-exam flow. A user who is not logged in goes to
                            // LoginActivity.
                            if (Constant.isUserLogedIn) {
                                // && short-circuits, so Constant.accessType is dereferenced only
                                // in the join-exam flow, where it must then be non-null. The popup
                                // appears only when a role exists but none has been selected yet.
                                if (Constant.isJoinExamFlow && Constant.accessType.equalsIgnoreCase("PA") && Constant.isUserRoleExists && !Constant.isUserRoleSelected) {
                                    showRoleSwitchPopUp();
                                } else {
                                    Intent intent = new Intent(SubmitScanneAnswerActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            } else {
                                Intent intent = new Intent(SubmitScanneAnswerActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        } else if (Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                            Toast.makeText(SubmitScanneAnswerActivity.this, "Unable to submit", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(SubmitScanneAnswerActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<RequestBase> call, Throwable t) {
                    Log.e("OXL : ", "Failure:" + t.getMessage());
                    Toast.makeText(SubmitScanneAnswerActivity.this, "Unable to submit", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            // An exception while building the finish request, such as a null quizTakenPojo, is
            // recorded in Crashlytics without a message to the user.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Both answers open MainActivity and finish this screen. They differ only in setting
     * Constant.isUserRoleExists to true or false, and isUserRoleSelected is reset to false either
     * way.
     */
    private void showRoleSwitchPopUp() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setMessage("Do you want to switch the role?")
                .setCancelable(false)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Constant.isUserRoleExists = true;
                                Constant.isUserRoleSelected = false;
                                dialog.cancel();
                                Intent intent = new Intent(SubmitScanneAnswerActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        })
                .setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Constant.isUserRoleExists = false;
                                Constant.isUserRoleSelected = false;
                                dialog.cancel();
                                Intent intent = new Intent(SubmitScanneAnswerActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        });
        androidx.appcompat.app.AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Saves the state as a JSON file instead of in the Bundle. The activity name and global user
     * are always written, quiz objects only when non-null, and booleans only when true. super is
     * called after both try blocks, so a serialization or write failure cannot stop the framework
     * from saving its view state.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        System.out.println("TAG, onSavedInstanceState");
        Log.d("BasicExamActivity", "onSavedInstanceState method called");
        try {
            currentStateMap = new HashMap<String, Object>();
            currentStateMap.put("activity", SubmitScanneAnswerActivity.class.getName());
            currentStateMap.put("sd_selUserPojo", Constant.selUserPojo);
            if (quizPojo != null) {
                currentStateMap.put("sd_quizPojo", quizPojo);
            }
            if (quizTakenPojo != null) {
                currentStateMap.put("sd_quizTakenPojo", quizTakenPojo);
            }
            if (isChecker) {
                currentStateMap.put("isChecker", isChecker);
            }
            if (isRetry) {
                currentStateMap.put("isRetry", isRetry);
            }
            if (isFileUplode) {
                currentStateMap.put("isFileUplode", isFileUplode);
            }

            String jsonString = null;
            // Nested POJOs are serialized into the map's JSON. onCreate rebuilds each of them by
            // passing the map value's text to JsonUtil.jsonToObject with the matching class.
            jsonString = JsonUtil.objectToJson(currentStateMap);
            try {
                String filepath = getFilesDir().getAbsolutePath() + "/" + TEMP_FILE_NAME;
                File file = new File(filepath);
                // The old snapshot is deleted before writing, so a failed write leaves no stale
                // state. onCreate then finds no file and keeps the intent and DataHolder values.
                if (file.exists()) {
                    file.delete();
                }
                FileOutputStream fOut = openFileOutput(TEMP_FILE_NAME, MODE_PRIVATE);
                OutputStreamWriter outputWriter = new OutputStreamWriter(fOut);
                outputWriter.write(jsonString);
                outputWriter.close();
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Only logs. All state restoration happens in onCreate from the JSON save file.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        System.out.println("TAG, onRestoreInstanceState");
        Log.d("BasicExamActivity", "onRestoreInstanceState method called");
    }
}
