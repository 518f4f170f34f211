/*
 * Lets a quiz answer be handed in either through the camera screen or by picking a document from
 * storage. The quiz and attempt objects arrive through DataHolder. When the system recreates the
 * screen, they are replaced by a JSON snapshot that onSaveInstanceState writes to a private file
 * and onCreate reads back. For students, or when Constant.isJoinExamFlow is set, a countdown shows
 * how long is left to submit. Picking a document goes from the permission check to the system
 * picker, then to onActivityResult, which turns the Uri into a File for
 * SubmitScanneAnswerActivity; in checker mode each hand-off also closes this screen.
 */
package com.telverio.samvidya.app.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.telverio.samvidya.app.Database.DatabaseHandler;
import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.model.DataHolder;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.FileUtils;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizTakenPojo;
import com.telverio.samvidya.rest.service.JsonUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;

public class SubmitAnswerActivity extends AppCompatActivity {
  private static final String TAG = "submitAnswerActivity";
  /**
   * Number of chars read per pass when loading the snapshot file; the read loop joins as many
   * passes as the file needs.
   */
  private static final int READ_BLOCK_SIZE = 1048;
  /**
   * Matched in onActivityResult so that only results from the document picker are handled.
   */
  private int REQUEST_CODE = 102;
  private TextView tv_que_section;
  private Button btn_ClickUrl;
  private TextView tv_uplode_time;
  private CountDownTimer startCountDownTimer;
  /**
   * Remaining milliseconds, updated on every tick; it is null until onCreate works it out from the
   * attempt.
   */
  private Long g_millisUntilFinished;
  private QuizPojo quizPojo;
  private QuizTakenPojo quizTakenPojo;
  private Map<String, Object> currentStateMap;

  private String currentState;
  /**
   * One file name under getFilesDir(), shared by the write in onSaveInstanceState and the read in
   * onCreate, so each save overwrites the last snapshot.
   */
  private final String TEMP_FILE_NAME = "save_state.txt";
  /**
   * When true, the flag is passed on to the next screen and this screen finishes after the
   * hand-off, so the user cannot come back to it.
   */
  private boolean isChecker;
  private DatabaseHandler dbHandler;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_submit_answer);
    init();
    Intent intent = getIntent();
    // DataHolder values are read first so that a restored snapshot further down can overwrite
    // them.
    if (DataHolder.hasData("quizPojo")) {
      quizPojo = (QuizPojo) DataHolder.getData("quizPojo");
    }
    if (DataHolder.hasData("quizTakenPojo")) {
      quizTakenPojo = (QuizTakenPojo) DataHolder.getData("quizTakenPojo");
    }
    if (intent.hasExtra("isChecker")) {
      isChecker = intent.getExtras().getBoolean("isChecker");
    }
    try {
      String state_mapLoc = getFilesDir().getAbsolutePath() + "/" + TEMP_FILE_NAME;
      File file = new File(state_mapLoc);
      // The file is read only when the activity is being recreated; on a fresh launch a snapshot
      // left over from an earlier run is ignored.
      if (savedInstanceState != null && file.exists()) {
        FileInputStream fis = openFileInput(TEMP_FILE_NAME);
        InputStreamReader isr = new InputStreamReader(fis);
        char[] inputBuffer = new char[READ_BLOCK_SIZE];
        StringBuilder s = new StringBuilder();
        int charRead;
        // read returns -1 at end of stream, which ends the loop; each pass appends only the
        // charRead chars actually filled.
        while ((charRead = isr.read(inputBuffer)) > 0) {
          // char to string conversion
          String readString = String.copyValueOf(inputBuffer, 0, charRead);
          s.append(readString);
        }
        isr.close();
        // An empty file leaves currentState null, so no JSON parse is attempted below.
        if (!s.toString().isEmpty()) {
          currentState = s.toString();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (savedInstanceState != null && currentState != null && !currentState.isEmpty()) {
      try {
        currentStateMap = (Map) JsonUtil.jsonToMap(currentState);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    if (currentStateMap != null) {
      // The snapshot is applied only when its activity entry names this class; a snapshot recorded
      // with any other activity name is ignored.
      if (currentStateMap.containsKey("activity") && currentStateMap.get("activity").equals(SubmitAnswerActivity.class.getName())) {
        if (currentStateMap.containsKey("sd_selUserPojo")) {
          // The selected user is restored into the shared Constant field, not into this activity,
          // so other code that reads Constant.selUserPojo sees it too.
          Constant.selUserPojo = (UserPojo) JsonUtil.jsonToObject(currentStateMap.get("sd_selUserPojo").toString(), UserPojo.class);
        }
        if (currentStateMap.containsKey("sd_quizPojo")) {
          quizPojo = (QuizPojo) JsonUtil.jsonToObject(currentStateMap.get("sd_quizPojo").toString(), QuizPojo.class);
        }
        if (currentStateMap.containsKey("sd_quizTakenPojo")) {
          quizTakenPojo = (QuizTakenPojo) JsonUtil.jsonToObject(currentStateMap.get("sd_quizTakenPojo").toString(), QuizTakenPojo.class);
        }
        if (currentStateMap.containsKey("isChecker")) {
          // This key is present only when the saved flag was true, because onSaveInstanceState
          // writes it only in that case.
          isChecker = (boolean) currentStateMap.get("isChecker");
        }
      }
    }
    if (quizPojo != null && quizPojo.getTitle() != null) {
      tv_que_section.setText(quizPojo.getTitle());
      findViewById(R.id.tv_time).setVisibility(View.GONE);
    }

    if ((Constant.selUserPojo != null && Constant.selUserPojo.getRolename() != null && Constant.selUserPojo.getRolename().equalsIgnoreCase("Student")
      || Constant.isJoinExamFlow)) {
      try {
        if (g_millisUntilFinished == null) {
          // The remaining time comes from the attempt. A null quizTakenPojo fails by the
          // getQuizRemainingTime call at the latest, and the catch below reports it without
          // starting a timer.
          g_millisUntilFinished = CommonUtil.calculateRemainingTime(quizTakenPojo).getTime();
          // The timer starts only when the attempt carries a remaining time and the quiz has an
          // exam duration; otherwise the note keeps its layout text.
          if (quizTakenPojo.getQuizRemainingTime() != null && quizPojo.getExamDuration() != null && startCountDownTimer == null) {
            startCountDownTimer = new CountDownTimer(g_millisUntilFinished, 1000) {
              @Override
              public void onTick(long millisUntilFinished) {
                // The remaining milliseconds are formatted as a time of day in UTC, so the epoch
                // offset reads as a duration. For example, 3,725,000 ms gives "01 hr 02 min 05
                // sec", and 125,000 ms gives "00 hr 02 min 05 sec", which the check below trims to
                // " 02 min 05 sec".
                SimpleDateFormat sdf = new SimpleDateFormat("HH 'hr' mm 'min' ss 'sec'");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                String time = sdf.format(new Date(millisUntilFinished));
                if (time.startsWith("00 hr")) {
                  time = time.replace("00 hr", "");
                }
                tv_uplode_time.setText("Note : Answer should be submitted within " + time);
                g_millisUntilFinished = millisUntilFinished;
              }

              @Override
              public void onFinish() {
                tv_uplode_time.setText("Times Up");
              }
            }.start();
          }
        } else {
          tv_uplode_time.setVisibility(View.GONE);
        }
      } catch (Exception e) {
        FirebaseCrashlytics.getInstance().recordException(e);
        e.printStackTrace();
      }
    } else {
      tv_uplode_time.setVisibility(View.GONE);
    }
  }

  private void init() {
    ImageView iv_close;
    ImageView iv_cemera;
    ImageView iv_document;
    iv_cemera = findViewById(R.id.iv_camera);
    iv_document = findViewById(R.id.iv_document);
    btn_ClickUrl = findViewById(R.id.btn_ClickUrl);
    // The link button, whose handler is openUrl, is shown only for the student role.
    if (CommonUtil.isStudentRole()) {
      btn_ClickUrl.setVisibility(View.VISIBLE);
    } else {
      btn_ClickUrl.setVisibility(View.GONE);
    }
    tv_que_section = findViewById(R.id.tv_exam_name);
    tv_uplode_time = findViewById(R.id.tv_uplode_time);
    TextView tv_time = findViewById(R.id.tv_time);
    tv_time.setText("Exam");
    iv_close = findViewById(R.id.iv_close);

    iv_close.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    iv_cemera.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Both branches hand the quiz and attempt to CameraUploadActivity through DataHolder; only
        // the checker branch forwards the flag and closes this screen.
        if (isChecker) {

          Intent intent = new Intent(SubmitAnswerActivity.this, CameraUploadActivity.class);
          DataHolder.setData("quizPojo", quizPojo);
          DataHolder.setData("quizTakenPojo", quizTakenPojo);
          intent.putExtra("isChecker", isChecker);
          startActivity(intent);
          finish();
        } else {
          Intent intent = new Intent(SubmitAnswerActivity.this, CameraUploadActivity.class);
          DataHolder.setData("quizPojo", quizPojo);
          DataHolder.setData("quizTakenPojo", quizTakenPojo);
          startActivity(intent);
        }
      }
    });

    iv_document.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // From API 23 all three permissions must be granted at runtime before the picker opens.
        // Request code 1 is matched in onRequestPermissionsResult, which opens the picker once
        // they are granted. Older versions grant them at install, so the picker opens at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          if (ContextCompat.checkSelfPermission(SubmitAnswerActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
            || ContextCompat.checkSelfPermission(SubmitAnswerActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
            || ContextCompat.checkSelfPermission(SubmitAnswerActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(SubmitAnswerActivity.this, new String[]{
              Manifest.permission.READ_EXTERNAL_STORAGE,
              Manifest.permission.WRITE_EXTERNAL_STORAGE,
              Manifest.permission.CAMERA
            }, 1);
          } else {
            fileUpload();
          }
        } else {
          fileUpload();
        }
      }
    });
  }

  private void fileUpload() {
    String[] mimeTypes = {
      "image/png", "image/jpeg", "image/jpg",
      "application/msword",
      "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
      "application/vnd.ms-powerpoint",
      "application/vnd.openxmlformats-officedocument.presentationml.presentation",
      "application/vnd.ms-excel",
      "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
      "application/pdf",
      "application/zip"};
    Intent intent = new Intent();
    intent.setAction(Intent.ACTION_GET_CONTENT);
    intent.addCategory(Intent.CATEGORY_OPENABLE);
    intent.setType("*/*");

    intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);


    startActivityForResult(intent, REQUEST_CODE);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled picker returns a result other than RESULT_OK and is ignored, as are results for
    // any other request code.
    if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
      // A null File means the chosen Uri could not be turned into a file, and the dialog below
      // asks the user to browse through the internal storage path instead.
      File file = FileUtils.uriToFile(this, data.getData());

      if (file != null) {
        if (isChecker) {
          Intent intent = new Intent(SubmitAnswerActivity.this, SubmitScanneAnswerActivity.class);
          DataHolder.setData("quizPojo",quizPojo);
          DataHolder.setData("quizTakenPojo",quizTakenPojo);
          intent.putExtra("isChecker", isChecker);
          intent.putExtra("file", file);
          intent.putExtra("isFileUplode",true);
          startActivity(intent);
          finish();
        } else {
          Intent intent = new Intent(SubmitAnswerActivity.this, SubmitScanneAnswerActivity.class);
          DataHolder.setData("quizPojo",quizPojo);
          DataHolder.setData("quizTakenPojo",quizTakenPojo);
          intent.putExtra("file", file);
          intent.putExtra("isFileUplode",true);
          startActivity(intent);
        }
      } else {
        AlertDialog.Builder builder = new AlertDialog.Builder(SubmitAnswerActivity.this);
        builder.setCancelable(false);
        builder.setTitle("Access Denied");
        builder.setMessage("Access to File Denied. Navigate to the file using Internal Storage Path. If Internal Storage is hidden please enable the same and then navigate to the file.");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        });
        // The dialog is skipped while the activity is finishing, so it is never attached to a
        // closing window.
        if (!isFinishing()) {
          builder.show();
        }
      }

    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == 1) {
      boolean areAllPermissionsGranted = grantResults.length > 0;
      // Stops at the first denial. Empty result arrays (an interrupted request) open nothing.
      for (int i = 0; i < permissions.length; i++) {
        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
          Log.d("Permissions", "Permission Granted: " + permissions[i]);
        } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
          Log.d("Permissions", "Permission Denied: " + permissions[i]);
          areAllPermissionsGranted = false;
          break;
        }
      }
      if (areAllPermissionsGranted) {
        // The picker opens only when no result was a denial; after a denial the user has to tap
        // the document icon again to be asked once more.
        fileUpload();
      }
    }
  }

  /**
   * MainActivity is started with CLEAR_TOP, which clears any activities above an existing
   * MainActivity in the task; the attempt's URL is then opened by whatever app handles
   * ACTION_VIEW. Without a URL, only the toast is shown.
   */
  public void openUrl(View v) {
    if (quizTakenPojo != null && quizTakenPojo.getUrl() != null) {
      Intent intent = new Intent(SubmitAnswerActivity.this, MainActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(intent);
      Intent browserIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(quizTakenPojo.getUrl()));
      startActivity(browserIntent);
    } else {
      Toast.makeText(SubmitAnswerActivity.this, "Url not found!!", Toast.LENGTH_LONG).show();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // App-wide state held in Constant is restored on every resume and saved on every pause,
    // separately from the snapshot file this screen writes.
    Constant.restoreInstanceState(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    Constant.saveInstanceState(this);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    System.out.println("TAG, onSavedInstanceState");
    Log.d("BasicExamActivity", "onSavedInstanceState method called");
    try {
      // A new map is built on every save. The selected user is always stored, even when null; the
      // quiz and attempt are stored only when present, and the flag only when true. On restore, a
      // missing key keeps the value already taken from DataHolder or the intent.
      currentStateMap = new HashMap<>();
      currentStateMap.put("activity", SubmitAnswerActivity.class.getName());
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
      // If converting the map to JSON throws, the outer catch reports it and the file is not
      // touched, so any earlier snapshot stays on disk.
      String currentStateJson = JsonUtil.objectToJson(currentStateMap);
      try {
        String state_mapLoc = this.getFilesDir().getAbsolutePath() + "/" + TEMP_FILE_NAME;
        File file = new File(state_mapLoc);
        if (file.exists()) {
          file.delete();
        }
        // The file is written in private mode for this app, and onCreate reads it back only on a
        // recreation that brings a saved bundle.
        FileOutputStream fos = openFileOutput(TEMP_FILE_NAME, Context.MODE_PRIVATE);
        OutputStreamWriter osw = new OutputStreamWriter(fos);
        osw.write(currentStateJson);
        osw.close();
      } catch (Exception e) {
        e.printStackTrace();
        FirebaseCrashlytics.getInstance().recordException(e);
      }
    } catch (Exception e) {
      FirebaseCrashlytics.getInstance().recordException(e);
    }
    // The Bundle itself carries no values from this screen; the whole restore path depends on the
    // file written above.
    super.onSaveInstanceState(outState);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    System.out.println("TAG, onRestoreInstanceState");
    Log.d("BasicExamActivity", "onRestoreInstanceState method called");
    super.onRestoreInstanceState(savedInstanceState);
  }

  @Override
  protected void onDestroy() {
    // Cancelling the timer stops onTick from writing to the views of a destroyed activity, and
    // clearing the field drops the reference to the timer.
    if (startCountDownTimer != null) {
      startCountDownTimer.cancel();
      startCountDownTimer = null;
    }
    super.onDestroy();
  }

}
