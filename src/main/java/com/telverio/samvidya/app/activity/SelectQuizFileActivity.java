/*
 * Collects files for an exam or study-material upload: pages scanned through ScanActivity, or one
 * document picked with the system picker. It shows them in a two-column reorderable grid, can
 * merge scanned pages into one A4 PDF with iText, and uploads the chosen file to Firebase Storage,
 * returning the download URL and file details to the caller through setResult. Setup comes from
 * Intent extras and DataHolder; when the system recreates the activity, onCreate reads back a JSON
 * snapshot that onSaveInstanceState wrote to internal storage. fileFlag and fileList decide which
 * buttons show, and pdfDestinationFile is the file that Upload and item taps act on. In the
 * "UserAnswer" flow a countdown shows remaining exam time, and an offline Upload stores the file
 * path for a retry instead of uploading.
 */
package com.telverio.samvidya.app.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.Database.DatabaseHandler;
import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.adapter.CameraUploadAdapter;
import com.telverio.samvidya.app.helper.OnStartDragListener;
import com.telverio.samvidya.app.helper.SimpleItemTouchHelperCallback;
import com.telverio.samvidya.app.model.DataHolder;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.FileUtils;
import com.telverio.samvidya.rest.pojo.FileDetailView;
import com.telverio.samvidya.rest.pojo.SubjectPojo;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizTakenPojo;
import com.telverio.samvidya.rest.service.JsonUtil;
import com.telverio.scanlibrary.ScanActivity;
import com.telverio.scanlibrary.Utils;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.StorageTask;
import com.google.firebase.storage.UploadTask;
import com.itextpdf.text.Document;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONException;

/**
 * Acts as the click listener for its own buttons, as the drag starter for the grid adapter, and as
 * the adapter's item-open listener, so the adapter calls back into onStartDrag and onItemOpenClick
 * on this activity.
 */
public class SelectQuizFileActivity extends AppCompatActivity implements
        View.OnClickListener, OnStartDragListener, CameraUploadAdapter.ClickListener {

    /**
     * Name of the file under getFilesDir() that holds the JSON state. onSaveInstanceState deletes
     * and rewrites it; onCreate reads it only when savedInstanceState is non-null, so a fresh
     * launch ignores a file left over from an earlier run.
     */
    private final String TEMP_FILE_NAME = "save_state.txt";

    private Toolbar toolbar;
    private ProgressDialog pDialog;
    private DatabaseHandler dbHandler;
    private RecyclerView rv_Files;
    private RelativeLayout rl_Bottom;
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Public and static, so these hold the views bound by the most recent init call, and that
     * binding is shared by every instance in the process.
     */
    public static Button btn_SelectFile, btn_Upload;
    private Button btn_ClearAll, btn_CreatePDF;
    private Uri selectedImage;
    /**
     * Number of chars read per pass from the state file. The read loop appends each chunk until
     * read returns -1, so the file is read in full whatever this size is.
     */
    private static final int READ_BLOCK_SIZE = 1048;
    private File pdfDestinationFile;
    public static TextView tv_EmptyText;
    /**
     * flow is compared with equals in init, onClick, createPDF and the upload callbacks. It must
     * therefore be set, either from the "flow" extra or from the restored state, before init runs.
     */
    private String flow, fileType, examType, currentState, pendingAnswer;
    public static LinearLayout ll_Bottom;
    /**
     * "camera" while the list holds scanned pages, "document" for a picked file or a created PDF,
     * and "" when the list is empty. It is static, so the value outlives this instance within the
     * process, and it is also written into the saved state JSON.
     */
    public static String fileFlag = "";
    private TextView tv_Timer, tv_Help;
    private CountDownTimer startCountDownTimer;
    /**
     * Remaining exam time in milliseconds. Null means it has not yet been computed from
     * quizTakenPojo. Each tick overwrites it, so a timer rebuilt by a later init call resumes from
     * the last tick instead of starting over.
     */
    private Long g_millisUntilFinished;
    private QuizPojo quizPojo;
    private QuizTakenPojo quizTakenPojo;
    private UserPojo userPojo1;
    private boolean isChecker;
    /**
     * Map parsed from the state file in onCreate and rebuilt from the current fields in
     * onSaveInstanceState. Its keys must match between the two methods.
     */
    private Map<String, Object> currentStateMap;
    /**
     * The two request codes differ, so onActivityResult can tell a scan result from a picked
     * document. Permission requests use the separate codes 1 (camera) and 2 (document).
     */
    private int REQUEST_CODE_CAMERA = 888;
    private int REQUEST_CODE_DOCUMENT = 999;
    /**
     * Files shown in the grid, in display order. createPDF renders its pages in this order. The
     * same list object is handed to each new CameraUploadAdapter.
     */
    private ArrayList<File> fileList = new ArrayList<>();
    private ArrayList<SubjectPojo> subLIst;
    /**
     * When true, a successful capture or pick is passed straight to
     * FileUploadStudyMaterialActivity and this screen finishes, skipping the grid and upload
     * buttons.
     */
    private boolean isFileUpload = false;
    private SharedPreferences sharedPreferences;
    /**
     * Written to shared preferences by buildRequest together with the answer-sheet key, marking
     * that an upload is still pending.
     */
    private boolean isRetry;

    private FileDetailView fileDetailView;

    /**
     * Holds the task returned by putFile in FileUploader.uploadFile, the running Firebase Storage
     * upload.
     */
    private StorageTask mUploadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_quiz_file);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Question Paper");
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // Result code 1 equals RESULT_FIRST_USER, which differs from RESULT_OK (-1)
                    // set after a successful upload. The caller can therefore tell back-navigation
                    // apart from a completed upload.
                    setResult(1, intent);
                    finish();
                }
            });
        }
        sharedPreferences = getSharedPreferences("SP_MBL", Context.MODE_PRIVATE);
        // The login flag is reloaded from the "SP_MBL" preferences here and again in onResume, so
        // Constant.isUserLogedIn matches the stored value whenever this screen is shown.
        Constant.isUserLogedIn = sharedPreferences.getBoolean("isUserLogedIn", false);
        pDialog = new ProgressDialog(this);
        Intent intent = getIntent();
        if (intent.hasExtra("flow")) {
            flow = intent.getExtras().getString("flow");
            // pendingAnswer is read only in the "UserAnswer" flow; for any other flow it stays
            // null.
            if (flow.equalsIgnoreCase("UserAnswer")) {
                if (intent.hasExtra("pendingAnswer"))
                    pendingAnswer = intent.getExtras().getString("pendingAnswer");
            }
        }
        if (intent.hasExtra("isFileUpload")) {
            // In file-upload mode only the subject list and file detail are read, and they are
            // forwarded unchanged to FileUploadStudyMaterialActivity. The exam-related extras and
            // DataHolder entries are skipped.
            isFileUpload = intent.getExtras().getBoolean("isFileUpload");
            subLIst = (ArrayList<SubjectPojo>) intent.getSerializableExtra("subjectList");
            fileDetailView = (FileDetailView) intent.getSerializableExtra("adapterFileDetailView");
            setTitle("File Upload");

        } else {
            if (intent.hasExtra("isChecker")) {
                isChecker = intent.getExtras().getBoolean("isChecker");
            }
            if (intent.hasExtra("examType")) {
                examType = intent.getExtras().getString("examType");
            }
            if (intent.hasExtra("fileType")) {
                fileType = intent.getExtras().getString("fileType");
            }
            // Quiz objects come through DataHolder rather than the Intent. A missing key leaves
            // the field null, which the timer, the help dialog and buildRequest have to handle.
            if (DataHolder.hasData("quizPojo")) {
                quizPojo = (QuizPojo) DataHolder.getData("quizPojo");
            }
            if (DataHolder.hasData("quizTakenPojo")) {
                quizTakenPojo = (QuizTakenPojo) DataHolder.getData("quizTakenPojo");
            }
            // The "user" entry is read only during the join-exam flow; otherwise userPojo1 stays
            // null unless restored from saved state.
            if (Constant.isJoinExamFlow) {
                if (DataHolder.hasData("user")) {
                    userPojo1 = (UserPojo) DataHolder.getData("user");
                }
            }
        }
        // Read the state written by onSaveInstanceState back from internal storage
        try {
            // The existence check uses the same getFilesDir() location that openFileInput reads
            // from, so the stream is opened only when the file is there.
            String cacheFile = getFilesDir().getAbsolutePath() + "/" + TEMP_FILE_NAME;
            File tempFile = new File(cacheFile);
            if (savedInstanceState != null && tempFile.exists()) {
                FileInputStream fin = openFileInput(TEMP_FILE_NAME);
                InputStreamReader inputStreamReader = new InputStreamReader(fin);
                StringBuilder strContent = new StringBuilder();
                char[] inputBuffer = new char[READ_BLOCK_SIZE];
                int charRead;
                while ((charRead = inputStreamReader.read(inputBuffer)) > 0) {
                    String readString = String.copyValueOf(inputBuffer, 0, charRead);
                    strContent.append(readString);
                }
                inputStreamReader.close();
                // An empty file leaves currentState null, and the JSON parse below is then
                // skipped.
                if (!strContent.toString().isEmpty()) {
                    currentState = strContent.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (savedInstanceState != null) {
            if ((currentState != null) && !currentState.isEmpty()) {
                try {
                    // A JSON parse failure is only printed. currentStateMap stays null, so no
                    // field is restored and the values taken from the Intent remain.
                    currentStateMap = JsonUtil.jsonToMap(currentState);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if ((currentStateMap != null) && currentStateMap.containsKey("activity")) {
            // The snapshot is applied only when its "activity" key names this class, so a state
            // file written for another activity is ignored.
            if (currentStateMap.get("activity").equals(SelectQuizFileActivity.class.getName())) {
                if (currentStateMap.containsKey("sd_selUserPojo")) {
                    // The selected user is restored into the global Constant.selUserPojo because
                    // init reads its role name in the "UserAnswer" flow.
                    Constant.selUserPojo = (UserPojo) JsonUtil.jsonToObject(currentStateMap.get("sd_selUserPojo").toString(), UserPojo.class);
                }
                if (currentStateMap.containsKey("fileFlag")) {
                    fileFlag = (String) currentStateMap.get("fileFlag");
                }
                if (currentStateMap.containsKey("fileList")) {
                    // The restored list replaces the empty list created with the field, so init
                    // below shows the grid and buttons for the files that existed before
                    // recreation.
                    fileList = (ArrayList<File>) JsonUtil.jsonArrayToListObject(currentStateMap.get("fileList").toString(), File.class);
                }
                if (currentStateMap.containsKey("flow")) {
                    // A restored flow overrides the one from the Intent, and the branch below
                    // depends on it, so "flow" must have been saved for the restore to pick the
                    // right keys.
                    flow = (String) currentStateMap.get("flow");
                }
                // These two branches mirror the ones in onSaveInstanceState. "FileUpload" restores
                // the subject list and file detail; every other flow restores the exam and quiz
                // fields. Keys added on one side must be added on the other.
                if (flow.equals("FileUpload")) {
                    if (currentStateMap.containsKey("isFileUpload")) {
                        isFileUpload = (Boolean) currentStateMap.get("isFileUpload");
                    }
                    if (currentStateMap.containsKey("sd_subList")) {
                        subLIst = (ArrayList<SubjectPojo>) JsonUtil.jsonArrayToListObject(currentStateMap.get("sd_subList").toString(), SubjectPojo.class);
                    }
                    if (currentStateMap.containsKey("sd_fileDetailView")) {
                        fileDetailView = (FileDetailView) JsonUtil.jsonToObject(currentStateMap.get("sd_fileDetailView").toString(), FileDetailView.class);
                    }
                } else {
                    if (isChecker) {
                        currentStateMap.put("isChecker", isChecker);
                    }
                    if (currentStateMap.containsKey("examType")) {
                        examType = (String) currentStateMap.get("examType");
                    }
                    if (currentStateMap.containsKey("fileType")) {
                        fileType = (String) currentStateMap.get("fileType");
                    }
                    if (currentStateMap.containsKey("sd_quizPojo")) {
                        quizPojo = (QuizPojo) JsonUtil.jsonToObject(currentStateMap.get("sd_quizPojo").toString(), QuizPojo.class);
                    }
                    if (currentStateMap.containsKey("sd_quizTakenPojo")) {
                        quizTakenPojo = (QuizTakenPojo) JsonUtil.jsonToObject(currentStateMap.get("sd_quizTakenPojo").toString(), QuizTakenPojo.class);
                    }
                    if (currentStateMap.containsKey("sd_userPojo1")) {
                        userPojo1 = (UserPojo) JsonUtil.jsonToObject(currentStateMap.get("sd_userPojo1").toString(), UserPojo.class);
                    }
                }
            }
        }
        // Runs after the restore, so the views are built from the restored list, fileFlag and flow
        // rather than from the bare Intent values.
        init(savedInstanceState);
    }

    /**
     * Binds the views, wires the buttons, and lays out either the file grid or the empty state. It
     * starts the countdown in the "UserAnswer" flow and sets the title. onCreate calls it with the
     * saved bundle and Clear All calls it with null; the argument itself is not read.
     */
    public void init(Bundle savedInstanceState) {
        btn_SelectFile = (Button) findViewById(R.id.btn_SelectFile);
        btn_ClearAll = (Button) findViewById(R.id.btn_ClearAll);
        btn_CreatePDF = (Button) findViewById(R.id.btn_CreatePDF);
        btn_Upload = (Button) findViewById(R.id.btn_Upload);
        tv_EmptyText = (TextView) findViewById(R.id.tv_EmptyText);
        rv_Files = (RecyclerView) findViewById(R.id.rv_Files);
        ll_Bottom = (LinearLayout) findViewById(R.id.ll_Bottom);
        rl_Bottom = (RelativeLayout) findViewById(R.id.rl_Bottom);
        btn_SelectFile.setOnClickListener(this);
        btn_ClearAll.setOnClickListener(this);
        btn_CreatePDF.setOnClickListener(this);
        btn_Upload.setOnClickListener(this);
        if (fileList != null && fileList.size() > 0) {
            tv_EmptyText.setVisibility(View.GONE);
            rv_Files.setVisibility(View.VISIBLE);
            // With scanned pages, Select becomes "Add Pages" and the bottom bar holding Clear All
            // and Create PDF is shown. With a document, Select is hidden and Upload is shown.
            // onActivityResult and createPDF repeat this layout logic.
            if (fileFlag.equals("camera")) {
                btn_SelectFile.setVisibility(View.VISIBLE);
                btn_SelectFile.setText("Add Pages");
                ll_Bottom.setVisibility(View.VISIBLE);
                btn_Upload.setVisibility(View.GONE);
            } else if (fileFlag.equals("document")) {
                btn_SelectFile.setVisibility(View.GONE);
                btn_SelectFile.setText("Select");
                ll_Bottom.setVisibility(View.GONE);
                btn_Upload.setVisibility(View.VISIBLE);
                if (flow.equals("UserAnswer")) {
                    btn_Upload.setText("Upload to Submit");
                }
            }
            // A new adapter is built on each call over the same fileList. The
            // "SelectQuizFileActivity" tag and fileFlag are passed so the adapter can tell this
            // screen and file kind apart.
            CameraUploadAdapter adapter = new CameraUploadAdapter(this, fileList, "SelectQuizFileActivity", fileFlag, this);
            rv_Files.setAdapter(adapter);
            // GridLayoutManager extends LinearLayoutManager, so the variable type allows
            // setOrientation. Two columns laid out vertically give a grid of thumbnails.
            LinearLayoutManager manager = new GridLayoutManager(this, 2);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            rv_Files.setLayoutManager(manager);
            ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
            // A new helper is attached each time the grid is rebuilt, and onStartDrag forwards to
            // whichever helper was assigned last.
            mItemTouchHelper = new ItemTouchHelper(callback);
            mItemTouchHelper.attachToRecyclerView(rv_Files);
        } else {
            // Clearing fileFlag in the empty state makes the next Select tap open the bottom sheet
            // instead of going straight to the scanner.
            fileFlag = "";
            btn_SelectFile.setText("Select");
            btn_SelectFile.setVisibility(View.VISIBLE);
            rv_Files.setVisibility(View.GONE);
            tv_EmptyText.setVisibility(View.VISIBLE);
            ll_Bottom.setVisibility(View.GONE);
            btn_Upload.setVisibility(View.GONE);
        }
        if (flow.equals("UserAnswer")) {
            tv_Timer = (TextView) findViewById(R.id.tv_Timer);
            tv_Help = (TextView) findViewById(R.id.tv_Help);
            tv_Timer.setVisibility(View.VISIBLE);
            tv_Help.setVisibility(View.VISIBLE);
            tv_Help.setOnClickListener(this);
            if (quizTakenPojo != null && quizPojo != null && quizPojo.getExamDuration() != null) {
                // The countdown runs only for a user whose role is "Student" or during the
                // join-exam flow. Constant.selUserPojo must be non-null here because its role is
                // read first.
                if ((Constant.selUserPojo.getRolename() != null && Constant.selUserPojo.getRolename().equalsIgnoreCase("Student")) || Constant.isJoinExamFlow) {
                    if (g_millisUntilFinished == null) {
                        // The time of the returned Date is used directly as the countdown length
                        // in milliseconds. For example, a value of 5,400,000 starts the timer at
                        // 01:30:00.
                        Date endTimeDateObj = CommonUtil.calculateRemainingTime(quizTakenPojo);
                        g_millisUntilFinished = (endTimeDateObj.getTime());
                    }
                    if (startCountDownTimer != null) {
                        // Cancelling the previous timer keeps two timers from both writing to
                        // tv_Timer when init runs again, for example after Clear All.
                        startCountDownTimer.cancel();
                    }
                    startCountDownTimer = new CountDownTimer(g_millisUntilFinished, 1000) {
                        public void onTick(long millisUntilFinished) {
                            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                            // The remaining milliseconds are formatted as if they were an instant
                            // since the epoch. UTC keeps the local zone offset out of the result,
                            // so 3,725,000 ms shows "01:01:05". HH wraps after 24 hours.
                            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                            String time = sdf.format(new Date(millisUntilFinished));
                            g_millisUntilFinished = millisUntilFinished;
                            tv_Timer.setText(time);
                        }

                        public void onFinish() {
                            tv_Timer.setText("Times Up");
                        }
                    }.start();
                }
            }
            setTitle("Upload Answer File");
        } else if (isFileUpload) {
            setTitle("File Upload");
        } else {
            // fileType "QP" or "SP" picks the title; any other value keeps the title set in
            // onCreate.
            if (fileType.equals("QP")) {
                setTitle("Question Paper");
            } else if (fileType.equals("SP")) {
                setTitle("Solution Paper");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // These checks are separate ifs rather than else-ifs, but only one can match because v is
        // a single view.
        if (v == tv_Help) {
            // The help dialog needs the URL from quizTakenPojo both for the second message line
            // and for the "Go to Link" action, so without it only a toast is shown.
            if (quizTakenPojo != null && quizTakenPojo.getUrl() != null) {
                LayoutInflater li = getLayoutInflater();
                View view = li.inflate(R.layout.item_alert_message_dialog, null);
                AlertDialog.Builder adb = new AlertDialog.Builder(this);
                final AlertDialog alertDialog = adb.create();
                alertDialog.setView(view);
                TextView tv_Msg = view.findViewById(R.id.tv_Msg);
                TextView tv_Msg1 = view.findViewById(R.id.tv_Msg1);
                TextView tv_Cancel = view.findViewById(R.id.tv_Cancel);
                TextView tv_Ok = view.findViewById(R.id.tv_Ok);
                CheckBox CH_checkBox = view.findViewById(R.id.checkBox);
                CH_checkBox.setVisibility(View.GONE);
                tv_Msg1.setVisibility(View.VISIBLE);
                tv_Msg.setText("If you are facing difficulty in uploading your assignment using ‘App’ then\n\nStep 1. Create a PDF using any scanner App (For e.g. download ‘Adobe Scan’)\n\nStep2. Use Select – Document option to upload the PDF OR\nClick on this link or copy the link on the browser and ‘Start’ followed by uploading the PDF");
                tv_Msg1.setText(quizTakenPojo.getUrl());
                tv_Ok.setText("Go to Link");
                tv_Ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        // ACTION_VIEW on the parsed URL lets the system choose a browser or other
                        // handler for the link.
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(quizTakenPojo.getUrl()));
                        startActivity(browserIntent);
                    }
                });
                tv_Cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                alertDialog.show();
            } else {
                Toast.makeText(this, "Something went wrong, please try again.", Toast.LENGTH_SHORT).show();
            }
        }
        if (v == btn_SelectFile) {
            // When the list already holds scanned pages, Select ("Add Pages") goes straight to the
            // scanner so more pages join the same list. Otherwise the bottom sheet offers camera
            // or document.
            if (fileFlag.equalsIgnoreCase("camera")) {
                // Runtime permission checks apply from API 23 (M); on older versions the
                // permissions are granted at install and the scan starts at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        // Request code 1 makes onRequestPermissionsResult start the scan once
                        // every permission is granted.
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
                    } else {
                        fileFlag = "camera";
                        startScan();
                    }
                } else {
                    fileFlag = "camera";
                    startScan();
                }
            } else {
                // fileFlag is reset before the choice is made; the bottom-sheet handler sets it to
                // "camera" or "document" according to the option tapped.
                fileFlag = "";
                openBSDToSelectFrom();
            }
        }
        if (v == btn_ClearAll) {
            AlertDialog.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
            }
            builder.setCancelable(false);
            builder.setMessage("Are you sure to remove all files?");
            builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (fileList != null && fileList.size() > 0) {
                        // Only the in-memory list is cleared; image and PDF files already written
                        // to the app's external files directory remain on disk. init(null) then
                        // rebuilds the empty state.
                        fileList.clear();
                        fileFlag = "";
                        btn_SelectFile.setText("Select");
                        init(null);
                    }
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // Showing a dialog on a finishing activity can throw a BadTokenException, so each
            // dialog here is shown only while the activity is not finishing.
            if (!isFinishing()) {
                builder.show();
            }
        }
        if (v == btn_CreatePDF) {
            AlertDialog.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
            }
            builder.setCancelable(false);
            // The message is set only for the admin or student role; for any other role the dialog
            // shows just the two buttons.
            if (CommonUtil.isAdminRole()) {
                builder.setMessage("You are about to create a PDF file for submission. Are you sure there are no more pages to scan?");
            } else if (CommonUtil.isStudentRole()) {
                builder.setMessage("You are about to create a answer file for submission. Are you sure there are no more pages to scan?");
            }
            builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    createPDF();
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            if (!isFinishing()) {
                builder.show();
            }
        }
        if (v == btn_Upload) {
            // In the "UserAnswer" flow Upload first asks for confirmation, because the submission
            // cannot be changed afterwards, and then checks connectivity. Other flows upload at
            // once without either step.
            if (flow.equals("UserAnswer")) {
                AlertDialog.Builder builder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
                }
                builder.setCancelable(false);
                builder.setMessage("Once Uploaded, you cannot change.");
                builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // When offline, buildRequest stores the file path and a retry flag instead
                        // of uploading, and the user is told there is no connection.
                        if (CommonUtil.isOnline()) {
                            if (pdfDestinationFile != null) {
                                String filePath = pdfDestinationFile.getAbsolutePath();
                                // A path ending in ".docx" is checked under the same name with
                                // ".pdf", so for "/x/answers.docx" the existence check looks for
                                // "/x/answers.pdf".
                                if (filePath.contains(".docx")) {
                                    filePath = filePath.replace(".docx", ".pdf");
                                }
                                String sMsg;
                                if (flow.equals("UserAnswer")) {
                                    sMsg = "Corrupted PDF. Please try again or Create PDF separately or Tap on Help?";
                                } else {
                                    sMsg = "Corrupted PDF. Please try again or Create PDF separately.";
                                }
                                File file = new File(filePath);
                                // A missing file is logged to Crashlytics and reported in a
                                // dialog, and the upload is not started.
                                if (!file.exists()) {
                                    FirebaseCrashlytics.getInstance().log("Absolute path not Found");
                                    MaterialDialog materialDialog = new MaterialDialog(SelectQuizFileActivity.this);
                                    materialDialog.setMessage(sMsg);
                                    materialDialog.setPositiveButton("OK", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (file.exists()) {
                                                file.delete();
                                            }
                                            materialDialog.dismiss();
                                        }
                                    });
                                    if (!isFinishing()) {
                                        materialDialog.show();
                                    }
                                } else {
                                    uploadFile(pdfDestinationFile);
                                }
                            } else {
                                // pdfDestinationFile is null when nothing was captured, picked or
                                // created in this instance, so there is nothing to upload.
                                FirebaseCrashlytics.getInstance().log("File not Created.");
                                MaterialDialog materialDialog = new MaterialDialog(SelectQuizFileActivity.this);
                                String sMsg;
                                if (flow.equals("UserAnswer")) {
                                    sMsg = "File not created. Please try again or Create PDF separately or Tap on Help?";
                                } else {
                                    sMsg = "File not created. Please try again or Create PDF separately.";
                                }
                                materialDialog.setMessage(sMsg);
                                materialDialog.setPositiveButton("OK", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        materialDialog.dismiss();
                                    }
                                });
                                if (!isFinishing()) {
                                    materialDialog.show();
                                }
                            }
                        } else {
                            buildRequest();
                        }
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                if (!isFinishing()) {
                    builder.show();
                }
            } else {
                // Same checks as the "UserAnswer" branch, without the confirmation dialog or the
                // connectivity check.
                if (pdfDestinationFile != null) {
                    String filePath = pdfDestinationFile.getAbsolutePath();
                    if (filePath.contains(".docx")) {
                        filePath = filePath.replace(".docx", ".pdf");
                    }
                    String sMsg;
                    if (flow.equals("UserAnswer")) {
                        sMsg = "Corrupted PDF. Please try again or Create PDF separately or Tap on Help?";
                    } else {
                        sMsg = "Corrupted PDF. Please try again or Create PDF separately.";
                    }
                    File file = new File(filePath);
                    if (!file.exists()) {
                        FirebaseCrashlytics.getInstance().log("Absolute path not Found");
                        MaterialDialog dialog = new MaterialDialog(SelectQuizFileActivity.this);
                        dialog.setMessage(sMsg);
                        dialog.setPositiveButton("OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (file.exists()) {
                                    file.delete();
                                }
                                dialog.dismiss();
                            }
                        });
                        if (!isFinishing()) {
                            dialog.show();
                        }
                    } else {
                        uploadFile(pdfDestinationFile);
                    }
                } else {
                    FirebaseCrashlytics.getInstance().log("File not Created.");
                    MaterialDialog dialog = new MaterialDialog(SelectQuizFileActivity.this);
                    String sMsg;
                    if (flow.equals("UserAnswer")) {
                        sMsg = "File not created. Please try again or Create PDF separately or Tap on Help?";
                    } else {
                        sMsg = "File not created. Please try again or Create PDF separately.";
                    }
                    dialog.setMessage(sMsg);
                    dialog.setPositiveButton("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    if (!isFinishing()) {
                        dialog.show();
                    }
                }
            }
        }
    }

    /**
     * Shows a bottom sheet with Camera, Document and Cancel. Each option dismisses the sheet.
     * Camera and Document ask for the same three permissions but use different request codes, so
     * the permission result knows which action to resume.
     */
    public void openBSDToSelectFrom() {
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_dialog_select_file, null);
        LinearLayout ll_Camera = (LinearLayout) view.findViewById(R.id.ll_Camera);
        LinearLayout ll_Document = (LinearLayout) view.findViewById(R.id.ll_Document);
        LinearLayout ll_Cancel = (LinearLayout) view.findViewById(R.id.ll_Cancel);
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(view);
        dialog.show();
        ll_Camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(SelectQuizFileActivity.this,
                            Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(SelectQuizFileActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(SelectQuizFileActivity.this,
                            Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(SelectQuizFileActivity.this, new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
                    } else {
                        fileFlag = "camera";
                        startScan();
                    }
                } else {
                    fileFlag = "camera";
                    startScan();
                }
                dialog.dismiss();
            }
        });
        ll_Document.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(SelectQuizFileActivity.this,
                            Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(SelectQuizFileActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(SelectQuizFileActivity.this,
                            Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        // Request code 2 makes onRequestPermissionsResult open the document picker
                        // after a full grant.
                        ActivityCompat.requestPermissions(SelectQuizFileActivity.this,
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.CAMERA}, 2);
                    } else {
                        fileFlag = "document";
                        pickDocument();
                    }
                } else {
                    fileFlag = "document";
                    pickDocument();
                }
                dialog.dismiss();
            }
        });
        ll_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * On API 30 (R) and later, opens the settings screen for all-files access for this package. If
     * that package-specific intent fails, it falls back to the general all-files access screen. On
     * older versions it does nothing.
     */
    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setData(Uri.parse(String.format("package:%s", getApplicationContext().getPackageName())));
                startActivityForResult(intent, 2296);
            } catch (Exception e) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                startActivityForResult(intent, 2296);
            }
        }
    }

    /**
     * The scan activity receives a crop icon, a title, an action-bar colour and a language. Its
     * result returns under REQUEST_CODE_CAMERA with the cropped image path in the "imgPath" extra.
     */
    private void startScan() {
        Intent intent = new Intent(this, ScanActivity.class);
        intent.putExtra("title_img_res", R.drawable.ic_crop_white_24dp);
        intent.putExtra("title", "Crop Document");
        intent.putExtra("ab_color", R.color.green);
        intent.putExtra("language", "en");
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    private void pickDocument() {
        String[] types = {"image/png", "video/mp4", "image/jpeg", "image/jpg", "application/msword",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "application/vnd.ms-powerpoint",
                "application/vnd.openxmlformats-officedocument.presentationml.presentation", "application/vnd.ms-excel",
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "application/pdf", "application/zip"};
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, types);
        startActivityForResult(intent, REQUEST_CODE_DOCUMENT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) {
            // The cropped image is decoded and re-encoded as JPEG at quality 100 into a new file
            // in the app's external files directory, named after the current epoch milliseconds.
            // Each capture therefore gets its own file.
            Bitmap bitmap = Utils.getBitmapFromLocation(data.getStringExtra("imgPath"));
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            pdfDestinationFile = new File(getExternalFilesDir(null), System.currentTimeMillis() + ".jpg");
            // A write failure is only printed, and the File is still added to the list below.
            try {
                pdfDestinationFile.createNewFile();
                FileOutputStream fo = new FileOutputStream(pdfDestinationFile);
                fo.write(bytes.toByteArray());
                fo.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The list is recreated if restoring left it null, so adding to it cannot fail with a
            // null reference.
            if (fileList == null) {
                fileList = new ArrayList<>();
            }
            fileList.add(pdfDestinationFile);
        } else if (requestCode == REQUEST_CODE_DOCUMENT && resultCode == Activity.RESULT_OK) {
            // The picked content URI is resolved to a local File by FileUtils.uriToFileExam. That
            // File becomes both the upload target and the single grid entry.
            selectedImage = data.getData();
            pdfDestinationFile = FileUtils.uriToFileExam(this, selectedImage);
            if (fileList == null) {
                fileList = new ArrayList<>();
            }
            fileList.add(pdfDestinationFile);
        }
        // The picked file is handed off and this activity finishes. A cancelled pick stays on this
        // screen.
        if (isFileUpload && resultCode == Activity.RESULT_OK) {
            // The subject list and file detail taken from the Intent or the restored state are
            // passed on together with the new file.
            Intent intent = new Intent(this, FileUploadStudyMaterialActivity.class);
            intent.putExtra("subjectList", subLIst);
            intent.putExtra("adapterFileDetailView", fileDetailView);
            intent.putExtra("file", pdfDestinationFile);
            startActivity(intent);
            finish();
        } else {
            // This also runs when the capture or pick was cancelled, redrawing the grid for the
            // current list. It repeats init's layout logic, so changes to one must be made to
            // both.
            if (fileList != null && fileList.size() > 0) {
                tv_EmptyText.setVisibility(View.GONE);
                rv_Files.setVisibility(View.VISIBLE);
                if (fileFlag.equals("camera")) {
                    btn_SelectFile.setVisibility(View.VISIBLE);
                    btn_SelectFile.setText("Add Pages");
                    ll_Bottom.setVisibility(View.VISIBLE);
                    btn_Upload.setVisibility(View.GONE);
                } else if (fileFlag.equals("document")) {
                    btn_SelectFile.setVisibility(View.GONE);
                    btn_SelectFile.setText("Select");
                    ll_Bottom.setVisibility(View.GONE);
                    btn_Upload.setVisibility(View.VISIBLE);
                    if (flow.equals("UserAnswer")) {
                        btn_Upload.setText("Upload to Submit");
                    }
                }
                CameraUploadAdapter adapter = new CameraUploadAdapter(this, fileList, "SelectQuizFileActivity", fileFlag, this);
                rv_Files.setAdapter(adapter);
                LinearLayoutManager manager = new GridLayoutManager(this, 2);
                manager.setOrientation(LinearLayoutManager.VERTICAL);
                rv_Files.setLayoutManager(manager);
                ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
                mItemTouchHelper = new ItemTouchHelper(callback);
                mItemTouchHelper.attachToRecyclerView(rv_Files);
            } else {
                fileFlag = "";
                btn_SelectFile.setText("Select");
                btn_SelectFile.setVisibility(View.VISIBLE);
                rv_Files.setVisibility(View.GONE);
                tv_EmptyText.setVisibility(View.VISIBLE);
                ll_Bottom.setVisibility(View.GONE);
                btn_Upload.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // isAllGranted starts true only when results arrived. It is cleared by any denial, and the
        // scan or picker starts only if it stays true.
        boolean isAllGranted = grantResults.length > 0;
        if (requestCode == 1) {
            // The loop stops at the first denial. If the request was interrupted and the arrays
            // are empty, isAllGranted is false and nothing starts.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    Log.d("Permissions", "Permission Granted: " + permissions[i]);
                } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    Log.d("Permissions", "Permission Denied: " + permissions[i]);
                    isAllGranted = false;
                    break;
                }
            }
            if (isAllGranted) {
                fileFlag = "camera";
                startScan();
            }
        } else if (requestCode == 2) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    Log.d("Permissions", "Permission Granted: " + permissions[i]);
                } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    Log.d("Permissions", "Permission Denied: " + permissions[i]);
                    isAllGranted = false;
                    break;
                }
            }
            if (isAllGranted) {
                fileFlag = "document";
                pickDocument();
            }
        } else {
            // Request codes other than 1 and 2 go to the superclass, so fragments or libraries
            // that asked for permissions still receive their results.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Called by the adapter when a drag starts. mItemTouchHelper is assigned whenever the grid
        // is built, and the grid is visible only after that.
        mItemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Renders every image in fileList onto its own A4 page of a new PDF. On success the list is
     * replaced with that one PDF and the screen switches to the document layout with Upload
     * showing. A4 is 595 by 842 points, and the margins are 38 left, 38 right, 50 top and 38
     * bottom.
     */
    private void createPDF() {
        if (fileList != null && fileList.size() > 0) {
            Log.v("stage 1", "store the pdf in sd card");
            Document document = new Document(PageSize.A4, 38, 38, 50, 38);
            Log.v("stage 2", "Document Created");
            Rectangle documentRect = document.getPageSize();
            boolean isPdfCreated = false;
            try {
                // The date and time in this pattern are appended to every file name, so two PDFs
                // made in different seconds get different names.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy_HH-mm-ss");
                String date = simpleDateFormat.format(new Date());
                if (flow.equals("UserAnswer")) {
                    // The directory is created first, and then the variable is reassigned to the
                    // PDF file inside it.
                    pdfDestinationFile = new File(getExternalFilesDir(null) + File.separator + "oxloop/subjective_exam/");
                    if (!pdfDestinationFile.exists()) {
                        pdfDestinationFile.mkdirs();
                    }
                    if (quizPojo != null && quizPojo.getTitle() != null) {
                        String title = quizPojo.getTitle();
                        // Titles made only of letters, digits, hyphen, underscore and space are
                        // used as they are; for example "Maths Quiz 1" stays unchanged. Any other
                        // character sends the title through removeIllegalChar.
                        if (!title.matches("[a-zA-Z0-9-_ ]*")) {
                            title = removeIllegalChar(title).trim();
                        }
                        pdfDestinationFile = new File(getExternalFilesDir(null) + File.separator + "oxloop/subjective_exam/" + title + "_" + date + ".pdf");
                    } else {
                        pdfDestinationFile = new File(getExternalFilesDir(null) + File.separator + "oxloop/subjective_exam/" + "answersheet" + "_" + date + ".pdf");
                    }
                } else {
                    pdfDestinationFile = new File(getExternalFilesDir(null) + File.separator + "oxloop/create_exam/");
                    if (!pdfDestinationFile.exists()) {
                        pdfDestinationFile.mkdirs();
                    }
                    // examType must be set in this branch. "Subjective" selects the
                    // "SubjectiveExam" prefix, and any other value selects "EomrExam".
                    if (examType.equals("Subjective")) {
                        pdfDestinationFile = new File(getExternalFilesDir(null) + File.separator + "oxloop/create_exam/" + "SubjectiveExam"
                                + "_" + date + ".pdf");
                    } else {
                        pdfDestinationFile = new File(getExternalFilesDir(null) + File.separator + "oxloop/create_exam/" + "EomrExam"
                                + "_" + date + ".pdf");
                    }
                }
                // The writer must be bound to the document before open, otherwise iText has no
                // output for the pages added below.
                PdfWriter.getInstance(document, new FileOutputStream(pdfDestinationFile.getAbsolutePath()));
                Log.v("Stage 3", "Pdf writer");
                document.open();
                Log.v("Stage 4", "Document opened");
                for (int i = 0; i < fileList.size(); i++) {
                    // The bitmap is decoded only to learn the pixel size; the iText image is
                    // loaded separately from the same path.
                    Bitmap bm = BitmapFactory.decodeFile(fileList.get(i).getAbsolutePath());
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bm.compress(Bitmap.CompressFormat.JPEG, 70, baos);
                    com.itextpdf.text.Image imgObj = com.itextpdf.text.Image.getInstance(fileList.get(i).getAbsolutePath());
                    // If either side is larger than the page, the image is stretched to exactly
                    // 595 by 842, so a 2480 by 3508 scan fills the page. Otherwise its pixel size
                    // is used as points.
                    if (bm.getWidth() > documentRect.getWidth() || bm.getHeight() > documentRect.getHeight()) {
                        imgObj.scaleAbsolute(documentRect.getWidth(), documentRect.getHeight());
                    } else {
                        imgObj.scaleAbsolute(bm.getWidth(), bm.getHeight());
                    }
                    Log.v("Stage 6", "Image path adding");
                    // Absolute positioning centres the image and ignores the margins. For example,
                    // a 400 by 300 image sits at x = (595 − 400) / 2 = 97.5 and y = (842 − 300) /
                    // 2 = 271.
                    imgObj.setAbsolutePosition((documentRect.getWidth() - imgObj.getScaledWidth()) / 2, (documentRect.getHeight() - imgObj.getScaledHeight()) / 2);
                    Log.v("Stage 7", "Image Alignments");
                    imgObj.setBorder(com.itextpdf.text.Image.BOX);
                    imgObj.setBorderWidth(15);
                    document.add(imgObj);
                    // Each image is followed by a page break, so every captured page gets its own
                    // PDF page.
                    document.newPage();
                }
                Log.v("Stage 8", "Image adding");
                document.close();
                // This flag is set only after close succeeds. The failure path below depends on it
                // to tell a finished PDF from a partial one.
                isPdfCreated = true;
                Log.v("Stage 7", "Document Closed" + pdfDestinationFile.getAbsolutePath());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            // This runs even after an exception above; in that case the scanned pages are kept
            // and no PDF path replaces them. The Upload and open handlers check that the file
            // exists before using it.
            document.close();
            if (!isPdfCreated) {
                // On failure, Upload and open act on the last scanned image instead of a PDF.
                pdfDestinationFile = fileList.get(fileList.size() - 1);
                Toast.makeText(SelectQuizFileActivity.this, "Could not create PDF, please try again.", Toast.LENGTH_SHORT).show();
                return;
            }
            // The scanned images leave the list and the single PDF takes their place. For example,
            // five scanned pages become one list entry. The "document" flag then hides Select and
            // shows Upload.
            fileList.clear();
            fileList.add(pdfDestinationFile);
            fileFlag = "document";
            if (fileList != null && fileList.size() > 0) {
                tv_EmptyText.setVisibility(View.GONE);
                rv_Files.setVisibility(View.VISIBLE);
                if (fileFlag.equals("camera")) {
                    btn_SelectFile.setVisibility(View.VISIBLE);
                    ll_Bottom.setVisibility(View.VISIBLE);
                    btn_Upload.setVisibility(View.GONE);
                } else if (fileFlag.equals("document")) {
                    btn_SelectFile.setVisibility(View.GONE);
                    ll_Bottom.setVisibility(View.GONE);
                    btn_Upload.setVisibility(View.VISIBLE);
                    if (flow.equals("UserAnswer")) {
                        btn_Upload.setText("Upload to Submit");
                    }
                }
                CameraUploadAdapter adapter = new CameraUploadAdapter(this, fileList, "SelectQuizFileActivity", fileFlag, this);
                rv_Files.setAdapter(adapter);
                LinearLayoutManager manager = new GridLayoutManager(this, 2);
                manager.setOrientation(LinearLayoutManager.VERTICAL);
                rv_Files.setLayoutManager(manager);
                ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
                mItemTouchHelper = new ItemTouchHelper(callback);
                mItemTouchHelper.attachToRecyclerView(rv_Files);
            } else {
                btn_SelectFile.setVisibility(View.VISIBLE);
                rv_Files.setVisibility(View.GONE);
                tv_EmptyText.setVisibility(View.VISIBLE);
                ll_Bottom.setVisibility(View.GONE);
                btn_Upload.setVisibility(View.GONE);
            }
        } else {
            // Nothing is created when the list is empty; the user is asked to capture pages first.
            Toast.makeText(SelectQuizFileActivity.this, "Please capture images.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a file-name-safe version of a title. Spaces and any character outside letters,
     * digits, hyphen and underscore become underscores; runs of underscores are then shortened and
     * one trailing underscore is dropped. For example, "Maths: Quiz #1" becomes "Maths__Quiz__1"
     * and then "Maths_Quiz_1". createPDF calls this only for a non-empty title, so the
     * last-character check always has a character to read.
     */
    private String removeIllegalChar(String str) {
        StringBuilder sb = new StringBuilder();
        str = str.replace(" ", "_");
        for (int i = 0; i < str.length(); i++) {
            boolean legalChar = String.valueOf(str.charAt(i)).matches("[a-zA-Z0-9-_]*");
            if (legalChar) {
                sb.append(str.charAt(i));
            } else {
                sb.append("_");
            }
        }
        // Each replace makes a single pass, longest run first, so most runs shrink to one
        // underscore. For example, six underscores become two after the first replace and then
        // one.
        String finalStr = sb.toString().replace("_____", "_");
        finalStr = finalStr.replace("____", "_");
        finalStr = finalStr.replace("___", "_");
        finalStr = finalStr.replace("__", "_");
        if (finalStr.charAt(finalStr.length() - 1) == '_') {
            finalStr = finalStr.substring(0, finalStr.length() - 1);
        }
        return finalStr;
    }

    @Override
    public void onItemOpenClick(File file) {
        openFileInCustomPDFTron();
    }

    private void openFileInCustomPDFTron() {
        if (pdfDestinationFile != null) {
            String filePath = pdfDestinationFile.getAbsolutePath();
            if (filePath.contains(".docx")) {
                filePath = filePath.replace(".docx", ".pdf");
            }
            String sMsg;
            if (flow.equals("UserAnswer")) {
                sMsg = "Corrupted PDF. Please try again or Create PDF separately or Tap on Help?";
            } else {
                sMsg = "Corrupted PDF. Please try again or Create PDF separately.";
            }
            // Constant.openFile receives the adjusted path and the error message to show, and
            // returns a File. The viewer starts only if that file exists.
            File file = Constant.openFile(filePath, sMsg, this);
            if (!file.exists()) {
                FirebaseCrashlytics.getInstance().log("Absolute path not Found");
            } else {
                // The password from CommonUtil.getPdfPassword goes to the viewer under the
                // "passward" key, along with the file name and the adjusted path.
                String mPw = CommonUtil.getPdfPassword(file);
                Intent intent = new Intent(this, CustomPDFTronActivity.class);
                intent.putExtra("name", pdfDestinationFile.getName());
                intent.putExtra("filePath", filePath);
                intent.putExtra("passward", mPw);
                startActivity(intent);
            }
        } else {
            FirebaseCrashlytics.getInstance().log("File not Created.");
            MaterialDialog dialog = new MaterialDialog(SelectQuizFileActivity.this);
            String sMsg;
            if (flow.equals("UserAnswer")) {
                sMsg = "File not created. Please try again or Create PDF separately or Tap on Help?";
            } else {
                sMsg = "File not created. Please try again or Create PDF separately.";
            }
            dialog.setMessage(sMsg);
            dialog.setPositiveButton("OK", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Saves what a later retry needs when Upload is tapped offline. The absolute path of
     * pdfDestinationFile is written to a private internal file whose name is the key, and the key
     * and flags go into the "SP_MBL" preferences. quizTakenPojo must be non-null.
     */
    private void buildRequest() {
        String key;
        if (isChecker) {
            // The key uses the checker id for a checker and the quiz id otherwise, so one retry
            // file exists per checker or per quiz.
            key = "answer_sheet_" + quizTakenPojo.getSubjectiveChecker().getCheckerId();
        } else {
            key = "answer_sheet_" + quizTakenPojo.getQuiz().get_id();
        }
        try {
            // MODE_PRIVATE replaces any path stored earlier under the same key, so only the latest
            // file is kept for retry.
            FileOutputStream fOut = openFileOutput(key, Context.MODE_PRIVATE);
            fOut.write(pdfDestinationFile.getAbsolutePath().getBytes());
            fOut.close();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        isRetry = true;
        sharedPreferences = getSharedPreferences("SP_MBL", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isRetry", isRetry);
        editor.putString("AnswerSheet", key);
        editor.putBoolean("isChecker", isChecker);
        editor.putBoolean("isFileUpload", isFileUpload);
        editor.apply();
        Toast.makeText(SelectQuizFileActivity.this, "No internet connection!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the progress dialog and hands the file to a new FileUploader. The callback hides the
     * dialog on error or finish. In the "UserAnswer" flow it returns the URL, name, size and
     * content type through setResult and closes this screen; other flows finish from the success
     * dialog instead.
     */
    private void uploadFile(File selectedFile) {
        showProgress("Preparing...");
        FileUploader up = new FileUploader();
        up.uploadFiles(selectedFile, new FileUploaderCallback() {
            @Override
            public void onError(Exception e) {
                Log.e("Error ", e.getMessage());
                hideProgress();
            }

            @Override
            public String onFinish(String downloadUrl) {
                hideProgress();
                if (downloadUrl != null && flow.equals("UserAnswer")) {
                    Log.i("RESPONSE ", downloadUrl);
                    Intent intent = new Intent();
                    intent.putExtra("fileUrl", downloadUrl);
                    intent.putExtra("fileName", pdfDestinationFile.getName());
                    // Size is reported in whole kilobytes using integer division, so 2,560,000
                    // bytes becomes 2500.
                    intent.putExtra("fileSize", pdfDestinationFile.length() / 1024);
                    intent.putExtra("fileContentType", CommonUtil.getMimeType(pdfDestinationFile.getAbsolutePath()));
                    setResult(RESULT_OK, intent);
                    finish();
                }
                return downloadUrl;
            }

            @Override
            public void onProgressUpdate(int currentpercent, int totalpercent, int filenumber) {
                updateProgress(totalpercent, "Uploading...", "");
                Log.e("Progress Status", currentpercent + " " + totalpercent + " " + filenumber);
            }
        });
    }

    /**
     * Serialises the current fields to JSON and writes them to TEMP_FILE_NAME for onCreate to
     * restore. Each optional field is stored only when set, so a missing key on restore leaves the
     * Intent value in place. Any exception, including one from a null flow, is recorded to
     * Crashlytics, and super is still called.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        System.out.println("TAG, onSavedInstanceState");
        Log.d("BasicExamActivity", "onSavedInstanceState method called");
        try {
            currentStateMap = new HashMap<String, Object>();
            currentStateMap.put("activity", SelectQuizFileActivity.class.getName());
            currentStateMap.put("sd_selUserPojo", Constant.selUserPojo);
            currentStateMap.put("fileFlag", fileFlag);
            if (fileList != null && fileList.size() > 0) {
                // An empty list is not saved, so a restore after clearing keeps the list created
                // with the field and shows the empty state.
                currentStateMap.put("fileList", fileList);
            }
            if ((flow != null) && !flow.isEmpty()) {
                currentStateMap.put("flow", flow);
            }
            if (flow.equals("FileUpload")) {
                if (isFileUpload) {
                    currentStateMap.put("isFileUpload", isFileUpload);
                }
                if (subLIst != null) {
                    currentStateMap.put("sd_subList", subLIst);
                }
                if (fileDetailView != null) {
                    currentStateMap.put("sd_fileDetailView", fileDetailView);
                }
            } else {
                if (isChecker) {
                    currentStateMap.put("isChecker", isChecker);
                }
                if ((examType != null) && !examType.isEmpty()) {
                    currentStateMap.put("examType", examType);
                }
                if ((fileType != null) && !fileType.isEmpty()) {
                    currentStateMap.put("fileType", fileType);
                }
                if (quizPojo != null) {
                    currentStateMap.put("sd_quizPojo", quizPojo);
                }
                if (quizTakenPojo != null) {
                    currentStateMap.put("sd_quizTakenPojo", quizTakenPojo);
                }
                if (userPojo1 != null) {
                    currentStateMap.put("sd_userPojo1", userPojo1);
                }
            }
            String json = JsonUtil.objectToJson(currentStateMap);
            try {
                String cacheFile = getFilesDir().getAbsolutePath() + "/" + TEMP_FILE_NAME;
                File tempFile = new File(cacheFile);
                // The old file is removed before writing, so a failed write leaves no stale
                // snapshot for the next restore.
                if (tempFile.exists()) {
                    tempFile.delete();
                }
                FileOutputStream fop = openFileOutput(TEMP_FILE_NAME, MODE_PRIVATE);
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fop);
                outputStreamWriter.write(json);
                outputStreamWriter.close();
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * super is not called, so the framework's own restore step is skipped here; this screen's
     * state comes back only through the file read in onCreate.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        System.out.println("TAG, onRestoreInstanceState");
        Log.d("SelectQuizFileActivity", "onRestoreInstanceState method called");
    }


    @Override
    protected void onResume() {
        super.onResume();
        sharedPreferences = getSharedPreferences("SP_MBL", Context.MODE_PRIVATE);
        Constant.isUserLogedIn = sharedPreferences.getBoolean("isUserLogedIn", false);
        // Paired with Constant.saveInstanceState in onPause. Global state saved when the screen
        // leaves the foreground is reapplied when it returns.
        Constant.restoreInstanceState(SelectQuizFileActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Constant.saveInstanceState(SelectQuizFileActivity.this);
    }

    /**
     * Builds a horizontal dialog with a maximum of 100 only when none exists. onCreate always
     * creates one, so normally only the title, message and progress change.
     */
    public void updateProgress(int val, String title, String msg) {
        if (pDialog == null) {
            pDialog = new ProgressDialog(SelectQuizFileActivity.this);
            pDialog.setCancelable(false);
            pDialog.setTitle("Please wait");
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setMax(100);
            pDialog.setMessage(msg);
            if (!isFinishing() && pDialog != null && pDialog.isShowing()) {
                pDialog.cancel();
            }
            pDialog.show();
        }
        pDialog.setTitle(title);
        pDialog.setMessage(msg);
        pDialog.setProgress(val);
    }

    /**
     * A non-static inner class, so its upload reads the activity's flow, fileType and pDialog and
     * can finish the activity itself.
     */
    public class FileUploader {

        public FileUploaderCallback fileUploaderCallback;

        public void uploadFiles(File file, FileUploaderCallback fu) {
            // The callback is stored before the upload starts because the success and failure
            // listeners read it from this field.
            fileUploaderCallback = fu;
            uploadFile(file);
        }

        /**
         * Inside FileUploader an unqualified updateProgress call resolves to this method rather
         * than the activity's, so the progress listener below uses this copy.
         */
        public void updateProgress(int val, String title, String msg) {
            if (pDialog == null) {
                pDialog = new ProgressDialog(SelectQuizFileActivity.this);
                pDialog.setCancelable(false);
                pDialog.setTitle("Please wait");
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pDialog.setMax(100);
                pDialog.setMessage(msg);
                if (!isFinishing() && pDialog != null && pDialog.isShowing()) {
                    pDialog.cancel();
                }
                pDialog.show();
            }
            pDialog.setTitle(title);
            pDialog.setMessage(msg);
            pDialog.setProgress(val);
        }

        /**
         * function to upload file
         **/
        private void uploadFile(File selectedFile) {
            // The named FirebaseApp must already be initialised; getInstance throws
            // IllegalStateException for a name that was never registered.
            FirebaseApp app = FirebaseApp.getInstance("oxloop");
            String inst_id = Constant.selUserPojo.getInst_id();
            final StorageReference mStorageRef = FirebaseStorage.getInstance(app).getReference(inst_id + "/EXAM/");
            if (selectedFile != null) {
                // Files go under "<inst_id>/EXAM/" with the epoch milliseconds prefixed to the
                // original name, for example "<millis>.answers.pdf". Repeated uploads of the same
                // file then get separate objects.
                final StorageReference fileReference = mStorageRef.child(System.currentTimeMillis()
                        + "." + selectedFile.getName());
                Uri imageUri = Uri.fromFile(selectedFile);
                mUploadTask = fileReference.putFile(imageUri)
                        .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                            @Override
                            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                // A finished upload is followed by a second asynchronous call for
                                // the download URL; failure of either step reaches onError.
                                fileReference.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                                    @Override
                                    public void onSuccess(Uri uri) {
                                        // The "UserAnswer" flow hands the URL straight to the
                                        // callback, which returns the result. Other flows first
                                        // show a success dialog that carries the local file
                                        // details.
                                        if (flow.equals("UserAnswer")) {
                                            fileUploaderCallback.onFinish(uri.toString());
                                        } else {
                                            handleUploadForExamFiles(selectedFile, uri.toString(), fileUploaderCallback);
                                        }
                                        Log.d("Firebase Storage path", uri.toString());
                                    }
                                }).addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) {
                                        fileUploaderCallback.onError(e);
                                    }
                                });
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                fileUploaderCallback.onError(e);
                            }
                        })
                        .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                            @Override
                            public void onProgress(UploadTask.TaskSnapshot snapshot) {
                                // Progress is the share of bytes sent so far, truncated to an int;
                                // for example, 3,000,000 of 12,000,000 bytes gives 25.
                                double progress = (100.0 * snapshot.getBytesTransferred()) / snapshot.getTotalByteCount();
                                int currentProgress = (int) progress;
                                updateProgress(currentProgress, "Uploading...", "");
                            }
                        });
            } else {
                Toast.makeText(SelectQuizFileActivity.this, "No file selected", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Calls onFinish so the progress dialog is hidden, then shows a success message chosen by
         * fileType. Pressing Ok returns the URL, local path, name, fileType, size in kilobytes and
         * content type with RESULT_OK, then finishes.
         */
        private void handleUploadForExamFiles(File localFile, String downloadUrl, FileUploaderCallback fileUploaderCallback) {
            if (downloadUrl != null) {
                fileUploaderCallback.onFinish(downloadUrl);
                AlertDialog.Builder builder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(SelectQuizFileActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(SelectQuizFileActivity.this, R.style.MyAlertDialogStyle);
                }
                if (fileType.equals("QP")) {
                    builder.setMessage("Question file Uploaded successfully.");
                } else {
                    builder.setMessage("Answer file Uploaded successfully.");
                }
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int which) {
                        if (!isFinishing()) {
                            dialog.cancel();
                        }
                        Intent intent = new Intent();
                        intent.putExtra("fileUrl", downloadUrl);
                        intent.putExtra("file", localFile.getAbsolutePath());
                        intent.putExtra("fileName", localFile.getName());
                        intent.putExtra("fileType", fileType);
                        intent.putExtra("fileSize", localFile.length() / 1024);
                        intent.putExtra("fileContentType", CommonUtil.getMimeType(localFile.getAbsolutePath()));
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
                AlertDialog alert11 = builder.create();
                if (!isFinishing()) {
                    alert11.show();
                    alert11.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                    alert11.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            }
        }
    }

    /**
     * Prepares a horizontal dialog with a maximum of 100 and the given message. A dialog that is
     * already showing is cancelled first and then shown again. Exceptions are recorded to
     * Crashlytics instead of propagating.
     */
    public void showProgress(String str) {
        try {
            if (pDialog == null) {
                pDialog = new ProgressDialog(SelectQuizFileActivity.this);
            }
            pDialog.setCancelable(false);
            pDialog.setTitle("Please wait");
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setMax(100);
            pDialog.setMessage(str);
            if (!isFinishing() && pDialog != null && pDialog.isShowing()) {
                pDialog.cancel();
            }
            pDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void hideProgress() {
        try {
            // The dialog is cancelled only while showing and while the activity is not finishing,
            // so a late callback does not touch a window that is going away.
            if (!isFinishing() && pDialog != null && pDialog.isShowing()) {
                pDialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops ticks from writing to tv_Timer after the activity is destroyed.
        if (startCountDownTimer != null)
            startCountDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * Contract between FileUploader and the activity. onError reports a failed upload or URL
     * lookup, and onFinish receives the download URL and returns it to the caller.
     */
    public interface FileUploaderCallback {
        void onError(Exception e);

        void onProgressUpdate(int currentpercent, int totalpercent, int filenumber);

        String onFinish(String downloadUrl);
    }
}
