/*
 * Builds a subjective assignment. The user enters a title, duration, total marks and instructions,
 * and can attach a question paper (QP) and a solution paper (SP) picked in SelectQuizFileActivity.
 * Each pick adds a FilePojo tagged by category to fileList and shows its file row; a confirmed
 * delete removes those entries again. Save and close copies the form into quizPojo and sends it
 * with fileList to the subjective save endpoint. The shared quizPojo passes between screens
 * through DataHolder under the key "quizPojo". Across recreation, state is written as JSON to a
 * private file and read back in onCreate and onRestoreInstanceState.
 */
package com.telverio.samvidya.app.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.model.CloudUploadPojo;
import com.telverio.samvidya.app.model.DataHolder;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.rest.pojo.FilePojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizPojo;
import com.telverio.samvidya.rest.service.JsonUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubjectiveQuizCreationActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request codes that let onActivityResult tell a returning question-paper pick from a
     * solution-paper pick.
     */
    private static final int QP_UPLOAD_REQUEST_CODE = 1011;
    private static final int SP_UPLOAD_REQUEST_CODE = 1012;
    /**
     * Name of the JSON state file in the app's private files directory; it is written in
     * onSaveInstanceState and read back on recreation.
     */
    private final String TEMP_FILE_NAME = "save_state.txt";
    /**
     * Category tags stored on each FilePojo. The delete handlers match on these tags to remove
     * every entry of one kind from fileList.
     */
    private static final String CONST_QUIZ_QUESTION = "QUIZ_QUESTION";
    private static final String CONST_QUIZ_ANSWER = "QUIZ_ANSWER";
    /**
     * Chunk size, in chars, for reading the state file; a larger file is read over several loop
     * passes.
     */
    private static final int READ_BLOCK_SIZE = 1048;
    /**
     * Raw JSON read from the state file, later parsed into currentStateMap, whose keys match those
     * written in onSaveInstanceState.
     */
    private String currentState;
    private Map<String, Object> currentStateMap;
    private Switch switch1;
    private CardView cv_MoreParameters;
    private TextView tv_UploadQuestionFile, tv_UploadSolutionFile, tv_QuestionFile,
            tv_SolutionFile, tv_ViewQPFile, tv_DeleteQPFile,
            tv_ViewSPFile, tv_DeleteSPFile;
    private LinearLayout ll_QPFile, ll_SPFile;
    private EditText et_QuizName, et_QuizDuration, et_QuizTotalMarks, et_QuizInstructions;
    private Button btn_SaveAndClose;
    private QuizPojo quizPojo;
    /**
     * fileName, fileUrl and fileContentType hold the details of the most recent pick of either
     * kind. The qp/sp fields keep each paper's own local path and display name.
     */
    private String qpFile,spFile, fileName, fileUrl, fileContentType, qpUploadFileName, spUploadFileName;
    /**
     * Remote URLs of the picked papers, used by the view actions only when no local path is set.
     */
    private String qpFileUrl, spFileUrl;
    private FilePojo filePojo;
    private Long fileSize;
    /**
     * Every attached file sent with the save request; entries are appended per pick and removed
     * per category on delete.
     */
    private ArrayList<FilePojo> fileList = new ArrayList<>();
    private Toolbar toolbar;
    /**
     * File type reported by the most recent pick; deleteQuizFiles falls back to it when its flag
     * is neither "QP" nor "SP".
     */
    private String fileType ;
    ActivityResultLauncher<Intent> fileActivityResultLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subjective_quiz_creation);

        // toolbar
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Assumes setSupportActionBar succeeded, since getSupportActionBar() is dereferenced
        // before the null check on toolbar below.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Create Subjective Assignment");
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent resultIntent = new Intent();
                    // The toolbar's up arrow finishes with result code 1, unlike the back key,
                    // which goes through onBackPressed.
                    setResult(1, resultIntent);
                    finish();
                }
            });
        }

        // Picks up a quiz left in DataHolder by the calling screen, then writes it back under the
        // same key.
        if (DataHolder.hasData("quizPojo")){
            quizPojo = (QuizPojo) DataHolder.getData("quizPojo");
        }
        if(quizPojo != null){
            DataHolder.setData("quizPojo", quizPojo);
        }

        try {
            String path = getFilesDir().getAbsolutePath() + "/" + TEMP_FILE_NAME;
            File file = new File(path);
            // The file is read only when the activity is being recreated. A fresh launch ignores
            // any leftover state file even if it exists.
            if (savedInstanceState != null && file.exists()) {
                FileInputStream fis = openFileInput(TEMP_FILE_NAME);
                InputStreamReader isr = new InputStreamReader(fis);
                char[] inputBuffer = new char[READ_BLOCK_SIZE];
                StringBuilder data = new StringBuilder();
                int charRead;
                // Reads the file in READ_BLOCK_SIZE chunks until read returns a non-positive
                // count, appending only the chars actually read in each pass.
                while ((charRead = isr.read(inputBuffer)) > 0) {
                    // char to string conversion
                    String readString = String.copyValueOf(inputBuffer, 0, charRead);
                    data.append(readString);
                }
                isr.close();

                // An empty file leaves currentState null, so the parsing step below is skipped.
                if (!data.toString().isEmpty()) {
                    currentState = data.toString();
                }
            }
        } catch (Exception ex) {
            // Any read error is logged and reported, and the screen starts with whatever
            // DataHolder supplied.
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(ex);
        }

        if (savedInstanceState != null && currentState != null && !currentState.isEmpty()) {
            try {
                // A malformed JSON string leaves currentStateMap null, so no field is restored.
                currentStateMap = JsonUtil.jsonToMap(currentState);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (currentStateMap != null) {
            // Restores fields only when the saved map names this class under "activity". Each key
            // is applied only if present, so a missing key keeps the value set earlier in
            // onCreate.
            if (currentStateMap.containsKey("activity") && currentStateMap.get("activity").equals(SubjectiveQuizCreationActivity.class.getName())) {
                if (currentStateMap.containsKey("sd_selUserPojo"))
                    Constant.selUserPojo = (UserPojo) JsonUtil.jsonToObject(currentStateMap.get("sd_selUserPojo").toString(), UserPojo.class);
                if (currentStateMap.containsKey("quizPojo"))
                    quizPojo = (QuizPojo) JsonUtil.jsonToObject(currentStateMap.get("quizPojo").toString(), QuizPojo.class);
                if (currentStateMap.containsKey("qpFile"))
                    qpFile = (String) currentStateMap.get("qpFile");
                if (currentStateMap.containsKey("fileList"))
                    fileList = new ArrayList<>(JsonUtil.jsonArrayToListObject(currentStateMap.get("fileList").toString(), FilePojo.class));
                if (currentStateMap.containsKey("qpUploadFileName"))
                    qpUploadFileName = (String) currentStateMap.get("qpUploadFileName");
                if (currentStateMap.containsKey("spFile"))
                    spFile = (String) currentStateMap.get("spFile");
                if (currentStateMap.containsKey("spUploadFileName"))
                    spUploadFileName = (String) currentStateMap.get("spUploadFileName");
                if (currentStateMap.containsKey("spUploadFileName"))
                    spUploadFileName = (String) currentStateMap.get("spUploadFileName");
            }
        }

        // Runs after the restore above, so the form fields are filled from the restored quizPojo.
        initViews();
    }

    private void initViews() {
        switch1 = findViewById(R.id.switch1);
        cv_MoreParameters = findViewById(R.id.cv_MoreParameters);
        tv_UploadQuestionFile = findViewById(R.id.tv_UploadQuestionFile);
        tv_UploadSolutionFile = findViewById(R.id.tv_UploadSolutionFile);
        et_QuizName = findViewById(R.id.et_QuizName);
        et_QuizDuration = findViewById(R.id.et_QuizDuration);
        et_QuizTotalMarks = findViewById(R.id.et_QuizTotalMarks);
        et_QuizInstructions = findViewById(R.id.et_QuizInstructions);
        ll_QPFile = findViewById(R.id.ll_QPFile);
        ll_SPFile = findViewById(R.id.ll_SPFile);
        tv_QuestionFile = findViewById(R.id.tv_QuestionFile);
        tv_ViewQPFile = findViewById(R.id.tv_ViewQPFile);
        tv_DeleteQPFile = findViewById(R.id.tv_DeleteQPFile);
        tv_SolutionFile = findViewById(R.id.tv_SolutionFile);
        tv_ViewSPFile = findViewById(R.id.tv_ViewSPFile);
        tv_DeleteSPFile = findViewById(R.id.tv_DeleteSPFile);
        btn_SaveAndClose = findViewById(R.id.btn_SaveAndClose);

        tv_UploadQuestionFile.setOnClickListener(this);
        tv_UploadSolutionFile.setOnClickListener(this);
        tv_ViewQPFile.setOnClickListener(this);
        tv_DeleteQPFile.setOnClickListener(this);
        tv_ViewSPFile.setOnClickListener(this);
        tv_DeleteSPFile.setOnClickListener(this);
        btn_SaveAndClose.setOnClickListener(this);
        // The optional card starts open when the quiz already has a question or solution id
        // (getGfsqueid or getGfssolid), and closed otherwise.
        if(quizPojo != null && (quizPojo.getGfsqueid() != null || quizPojo.getGfssolid() != null)){
            cv_MoreParameters.setVisibility(View.VISIBLE);
            switch1.setChecked(true);
        }
        else {
            cv_MoreParameters.setVisibility(View.GONE);
            switch1.setChecked(false);
        }
        // Copies only non-null quiz values into the inputs; numeric values are shown through
        // toString.
        if(quizPojo != null){
            if(quizPojo.getTitle()!= null)
                et_QuizName.setText(quizPojo.getTitle());
            if(quizPojo.getExamDuration()!=null)
                et_QuizDuration.setText(quizPojo.getExamDuration().toString());
            if(quizPojo.getTotalMarks()!=null)
                et_QuizTotalMarks.setText(quizPojo.getTotalMarks().toString());
            if(quizPojo.getDescr()!=null)
                et_QuizInstructions.setText(quizPojo.getDescr());
        }
        // The switch only shows or hides the card; it changes no quiz data.
        switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton b, boolean isChecked) {
                if (isChecked) {
                    cv_MoreParameters.setVisibility(View.VISIBLE);
                } else {
                    cv_MoreParameters.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each branch compares the clicked view by identity. A view matches at most one branch, so
        // one click runs one action.
        if (v == tv_UploadQuestionFile) {
            // The current quiz is placed in DataHolder before the picker starts, so it is
            // available to the opened screen.
            if(quizPojo != null){
                DataHolder.setData("quizPojo", quizPojo);
            }
            Intent intent = new Intent(SubjectiveQuizCreationActivity.this, SelectQuizFileActivity.class);
            intent.putExtra("examType", "Subjective");
            intent.putExtra("fileType","QP");
            intent.putExtra("flow","ExamCreation");
            // The picker result returns to onActivityResult with QP_UPLOAD_REQUEST_CODE, which
            // records the file as a question paper.
            startActivityForResult(intent, QP_UPLOAD_REQUEST_CODE);
        }
        if (v == tv_UploadSolutionFile) {
            if(quizPojo != null){
                DataHolder.setData("quizPojo", quizPojo);
            }
            Intent intent = new Intent(SubjectiveQuizCreationActivity.this, SelectQuizFileActivity.class);
            intent.putExtra("examType", "Subjective");
            intent.putExtra("fileType","SP");
            intent.putExtra("flow","ExamCreation");
            // Same as the question-paper pick, but the fileType extra is "SP" and the result is
            // recorded as a solution paper.
            startActivityForResult(intent, SP_UPLOAD_REQUEST_CODE);
        }
        if (v == tv_ViewQPFile) {
            // A local path takes priority over the remote URL. If neither is set, the click does
            // nothing.
            if(qpFile!=null) {
                String filePathToOpen = null;
                // Word files are opened through a PDF at the same path with the extension swapped.
                // For example, "/x/paper.docx" becomes "/x/paper.pdf". Every occurrence of ".docx"
                // in the path is replaced.
                if (qpFile.contains(".docx")){
                    filePathToOpen = qpFile.replace(".docx", ".pdf");
                }else {
                    filePathToOpen = qpFile;
                }
                // The password found for the file is passed to the viewer under the extra key
                // "passward", which is the key this code uses.
                String password = CommonUtil.getPdfPassword(Constant.openFile(filePathToOpen, "File not exist.", this));
                Intent intent = new Intent(SubjectiveQuizCreationActivity.this, CustomPDFTronActivity.class);
                intent.putExtra("name", qpUploadFileName);
                intent.putExtra("filePath", filePathToOpen);
                intent.putExtra("passward", password);
                startActivity(intent);
            }
            else if(qpFileUrl !=null){
                // With no local file, the paper is opened from its stored URL under its display
                // name.
                CommonUtil.openPDFUrl(this, qpUploadFileName, qpFileUrl);
            }
        }

        if (v == tv_DeleteQPFile) {
            AlertDialog.Builder builder;
            // Lollipop and newer use the platform Material light alert theme; older versions fall
            // back to the app's own dialog style.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
            }
            // Not cancelable, so the dialog closes only through Delete or Cancel.
            builder.setCancelable(false);
            builder.setMessage("Are you sure to delete file?");
            builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    // Resets the question-paper row before the list is pruned. This changes only
                    // the UI and local state; no request is sent here.
                    deleteQuizFiles("QP");
                    // Removing at i and then decrementing i keeps the loop on the element that
                    // shifted into slot i. For example, [Q, A, Q] becomes [A, Q], then [A].
                    for(int i= 0; i<fileList.size(); i++){
                        if(fileList.get(i).getFileCat().equals(CONST_QUIZ_QUESTION)){
                            FilePojo filePojo = fileList.remove(i--);
                        }
                    }
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            // Skips showing the dialog if the activity is already finishing, where showing a
            // window could fail.
            if (!isFinishing()) {
                builder.show();
            }
        }
        if (v == tv_ViewSPFile) {
            if(spFile!=null) {
                String filePathToOpen = null;
                if (spFile.contains(".docx")){
                    filePathToOpen = spFile.replace(".docx", ".pdf");
                }else {
                    filePathToOpen = spFile;
                }
                // Same view logic as the question paper, using the solution paper's path, name and
                // URL.
                String password = CommonUtil.getPdfPassword(Constant.openFile(filePathToOpen, "File not exist.",this));
                Intent intent = new Intent(SubjectiveQuizCreationActivity.this, CustomPDFTronActivity.class);
                intent.putExtra("name", spUploadFileName);
                intent.putExtra("filePath", filePathToOpen);
                intent.putExtra("passward", password);
                startActivity(intent);
            }
            else if(spFileUrl !=null){
                CommonUtil.openPDFUrl(this, spUploadFileName, spFileUrl);
            }

        }
        if (v == tv_DeleteSPFile) {
            AlertDialog.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
            }
            builder.setCancelable(false);
            builder.setMessage("Are you sure to delete file?");
            builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    // Resets the solution-paper row, then removes every QUIZ_ANSWER entry from
                    // fileList with the same index-adjusting loop as the question-paper delete.
                    deleteQuizFiles("SP");
                    for(int i= 0; i<fileList.size(); i++){
                        if(fileList.get(i).getFileCat().equals(CONST_QUIZ_ANSWER)){
                            FilePojo filePojo = fileList.remove(i--);
                        }
                    }
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            if (!isFinishing()) {
                builder.show();
            }
        }
        if (v == btn_SaveAndClose) {
            // The dialog is handed to saveExam, which dismisses it on failed duration validation
            // and when the request returns.
            ProgressDialog progDia = new ProgressDialog(this);
            progDia.setMessage("Please Wait...");
            progDia.setCancelable(true);
            progDia.show();
            saveExam(progDia);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The back key marks Constant.isNewExamCreated as true, even when nothing was saved.
        Constant.isNewExamCreated = true;
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored. On success, data must carry the extras read
        // here.
        if (requestCode == QP_UPLOAD_REQUEST_CODE && resultCode == RESULT_OK) {
            qpFile = data.getStringExtra("file");
            // Chained assignment stores the picked name both in the paper-specific field and in
            // the shared fileName field used to build the FilePojo.
            qpUploadFileName = fileName = data.getStringExtra("fileName");
            qpFileUrl = fileUrl = data.getStringExtra("fileUrl");
            // A missing fileSize extra defaults to 0.
            fileSize = data.getLongExtra("fileSize", 0l);
            fileContentType = data.getStringExtra("fileContentType");
            // Records which kind of paper was picked last, for the fallback in deleteQuizFiles.
            fileType = data.getStringExtra("fileType");
            FilePojo filePojo = new FilePojo();
            filePojo.setFileName(fileName);
            filePojo.setFileCat(CONST_QUIZ_QUESTION);
            filePojo.setFileContentType(fileContentType);
            filePojo.setFileSize(fileSize);
            filePojo.setFileUrl(fileUrl);
            // Each pick appends a new entry. Older QUIZ_QUESTION entries stay in the list until
            // the delete action removes them.
            fileList.add(filePojo);
            // Hides the upload link and shows the file row with the chosen name.
            getExamById("QP", qpUploadFileName);
        }
        // Mirrors the question-paper branch for the solution paper, tagging the entry QUIZ_ANSWER
        // and updating the SP row.
        if (requestCode == SP_UPLOAD_REQUEST_CODE && resultCode == RESULT_OK) {
            spFile = data.getStringExtra("file");
            spUploadFileName = fileName = data.getStringExtra("fileName");
            spFileUrl = fileUrl = data.getStringExtra("fileUrl");
            fileSize = data.getLongExtra("fileSize", 0l);
            fileContentType = data.getStringExtra("fileContentType");
            fileType = data.getStringExtra("fileType");
            FilePojo filePojo = new FilePojo();
            filePojo.setFileName(fileName);
            filePojo.setFileCat(CONST_QUIZ_ANSWER);
            filePojo.setFileContentType(fileContentType);
            filePojo.setFileSize(fileSize);
            filePojo.setFileUrl(fileUrl);
            fileList.add(filePojo);
            getExamById("SP", spUploadFileName);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        try {
            // Simple Java object to Map
            currentStateMap = new HashMap<String, Object>();
            currentStateMap.put("activity", SubjectiveQuizCreationActivity.class.getName());
            // The selected user is always stored, even when null. Other keys are stored only when
            // non-null, so restore leaves the missing fields unchanged.
            currentStateMap.put("sd_selUserPojo", Constant.selUserPojo);
            if (quizPojo != null) {
                currentStateMap.put("quizPojo", quizPojo);
            }
            if (qpFile != null) {
                currentStateMap.put("qpFile", qpFile);
            }
            if (fileList != null) {
                currentStateMap.put("fileList", fileList);

            }
            if (qpUploadFileName != null) {
                currentStateMap.put("qpUploadFileName", qpUploadFileName);
            }
            if (spFile != null) {
                currentStateMap.put("spFile", spFile);
            }
            if (spUploadFileName != null) {
                currentStateMap.put("spUploadFileName", spUploadFileName);
            }
            // The map's objects (quizPojo, the FilePojo list, the user) are turned into nested
            // JSON, and restore parses them back by key.
            String currentStateJson = JsonUtil.objectToJson(currentStateMap);
            try {
                String path = getFilesDir().getAbsolutePath() + "/" + TEMP_FILE_NAME;
                File myFile = new File(path);
                // Removes any previous state file before openFileOutput recreates it in private
                // mode.
                if (myFile.exists())
                    myFile.delete();
                FileOutputStream fOut = openFileOutput(TEMP_FILE_NAME, MODE_PRIVATE);
                OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
                myOutWriter.write(currentStateJson);
                myOutWriter.close();
            } catch (Exception ex) {
                // Write failures are only printed; serialization failures in the outer block are
                // reported to Crashlytics.
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        // Calls the framework's one-argument save so the platform's own view state is still kept.
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Delegates to the two-argument overload, which does the file write and then calls super.
        onSaveInstanceState(outState, null);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        try {
            String path = getFilesDir().getAbsolutePath() + "/" + TEMP_FILE_NAME;
            File file = new File(path);
            if (savedInstanceState != null && file.exists()) {
                FileInputStream fis = openFileInput(TEMP_FILE_NAME);
                InputStreamReader isr = new InputStreamReader(fis);
                char[] inputBuffer = new char[READ_BLOCK_SIZE];
                StringBuilder data = new StringBuilder();
                int charRead;
                while ((charRead = isr.read(inputBuffer)) > 0) {
                    // char to string conversion
                    String readString = String.copyValueOf(inputBuffer, 0, charRead);
                    data.append(readString);
                }
                isr.close();

                if (!data.toString().isEmpty()) {
                    currentState = data.toString();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (savedInstanceState != null && currentState != null && !currentState.isEmpty()) {
            try {
                currentStateMap = JsonUtil.jsonToMap(currentState);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (currentStateMap != null) {
            if (currentStateMap.containsKey("activity") && currentStateMap.get("activity").equals(SubjectiveQuizCreationActivity.class.getName())) {
                if (currentStateMap.containsKey("sd_selUserPojo"))
                    Constant.selUserPojo = (UserPojo) JsonUtil.jsonToObject(currentStateMap.get("sd_selUserPojo").toString(), UserPojo.class);
                if (currentStateMap.containsKey("quizPojo"))
                    quizPojo = (QuizPojo) JsonUtil.jsonToObject(currentStateMap.get("quizPojo").toString(), QuizPojo.class);
                if (currentStateMap.containsKey("fileList"))
                    fileList = new ArrayList<>(JsonUtil.jsonArrayToListObject(currentStateMap.get("fileList").toString(), FilePojo.class));
                if (currentStateMap.containsKey("qpFile"))
                    qpFile = (String)currentStateMap.get("qpFile");
                if (currentStateMap.containsKey("qpUploadFileName"))
                    qpUploadFileName = (String) currentStateMap.get("qpUploadFileName");
                if (currentStateMap.containsKey("spFile"))
                    spFile = (String)currentStateMap.get("spFile");
                if (currentStateMap.containsKey("spUploadFileName"))
                    spUploadFileName = (String) currentStateMap.get("spUploadFileName");
            }
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With an empty flag, neither branch of getExamById matches, so this only shows and then
        // dismisses its progress dialog.
        getExamById("", "");
    }

    /**
     * Updates one paper row from a case-insensitive flag. "QP" or "SP" hides that paper's upload
     * link and shows its file row with the stored display name; any other flag leaves the rows
     * unchanged.
     */
    private void getExamById(final String flag, final String fileName) {
        final ProgressDialog progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();

        if (flag.equalsIgnoreCase("QP")) {
            tv_UploadQuestionFile.setVisibility(View.GONE);
            ll_QPFile.setVisibility(View.VISIBLE);
            // An already stored name wins over the argument. Otherwise the argument is stored as
            // the display name, so later saves and views use it.
            if(qpUploadFileName!=null){
                tv_QuestionFile.setText(qpUploadFileName);
            }
            else{
                qpUploadFileName = fileName;
                tv_QuestionFile.setText(fileName);
            }
        }

        if (flag.equalsIgnoreCase("SP")) {
            tv_UploadSolutionFile.setVisibility(View.GONE);
            ll_SPFile.setVisibility(View.VISIBLE);
            if(spUploadFileName!=null){
                tv_SolutionFile.setText(spUploadFileName);
            }
            else{
                spUploadFileName = fileName;
                tv_SolutionFile.setText(fileName);
            }
        }
        // The dialog is dismissed in the same call that shows it, since no asynchronous work
        // happens in between.
        if (progDia.isShowing()) {
            progDia.dismiss();
        }
    }

    /**
     * Resets the UI for one paper: its upload link is shown again, its file row hidden and its
     * name cleared. Callers remove the matching fileList entries themselves.
     */
    private void deleteQuizFiles(final String flag) {
        final ProgressDialog progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();
        // The progress dialog is shown and dismissed at once, before any reset work runs.
        if (progDia.isShowing()) {
            progDia.dismiss();
        }

        // The QP branch runs when the flag is "QP" or, unless the flag is "SP", the last picked
        // file type is "QP". The SP branch is checked only when the QP branch did not run.
        if (flag.equalsIgnoreCase("QP") || (!flag.equalsIgnoreCase("SP") && fileType!=null && fileType.equals("QP"))) {
            tv_UploadQuestionFile.setVisibility(View.VISIBLE);
            ll_QPFile.setVisibility(View.GONE);
            tv_QuestionFile.setText("");
        }
        else
        {
            // In this else branch, a null fileType, or one that is neither "QP" nor "SP", resets
            // neither row.
            if (flag.equalsIgnoreCase("SP") || (fileType!=null && fileType.equals("SP"))) {
                tv_UploadSolutionFile.setVisibility(View.VISIBLE);
                ll_SPFile.setVisibility(View.GONE);
                tv_SolutionFile.setText("");
            }
        }
        // Ends with a call whose empty flag matches no branch, so no row is shown again.
        getExamById("", "");
    }

    /**
     * Requires quizPojo and Constant.selUserPojo to be non-null. The duration must parse as an
     * integer: "45" gives 45, while an empty or non-numeric field shows a message and saves nothing.
     */
    private void saveExam(final ProgressDialog progDia) {
        // Starts from the common base request and adds the quiz and its file list to it below.
        RequestBase requestBase = CommonUtil.getApiBasicReq();
        // Mutates the shared quizPojo in place, so the form values remain on it even if the
        // request later fails.
        quizPojo.setTitle(et_QuizName.getText().toString().trim());
        try {
            quizPojo.setExamDuration(Integer.valueOf(et_QuizDuration.getText().toString().trim()));
        } catch (NumberFormatException ex) {
            if (progDia != null && progDia.isShowing()) {
                progDia.dismiss();
            }
            Toast.makeText(this, "Please enter a valid duration.", Toast.LENGTH_SHORT).show();
            return;
        }
        // An empty instructions field leaves any earlier description on the quiz unchanged, and
        // the same holds for total marks below.
        if (!et_QuizInstructions.getText().toString().trim().isEmpty()) {
            quizPojo.setDescr(et_QuizInstructions.getText().toString().trim());
        }
        if (!et_QuizTotalMarks.getText().toString().trim().isEmpty()) {
            // Total marks are parsed as a decimal; for example, "50" becomes 50.0.
            quizPojo.setTotalMarks(Double.valueOf(et_QuizTotalMarks.getText().toString().trim()));
        }
        CloudUploadPojo cloudUploadPojo = new CloudUploadPojo();
        // The full fileList is sent with the request, including entries of both categories.
        cloudUploadPojo.setFileList(fileList);
        requestBase.setCloudUploadPojo(cloudUploadPojo);
        requestBase.setQuiz(quizPojo);
        Log.e("REQ : ", JsonUtil.objectToJson(requestBase));

        // Needs Constant.selUserPojo to be set, since its login id is sent with the auth header
        // and the request body.
        Call<RequestBase> resp = RestApi.subjectiveApi.saveCompleteQuiz(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase);
        resp.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL  Latest File:", response.message());
                try {
                    // Success requires a non-null body whose status CommonUtil.isTrue accepts. Any
                    // other reply dismisses the dialog and shows a retry message.
                    if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                        Object res = response.body();
                        Log.d("Response", response.body().toString());
                        // Converts the body to JSON and parses it back into a RequestBase, then
                        // takes the saved quiz from it as the new quizPojo.
                        RequestBase requestBaseRes = (RequestBase) JsonUtil.jsonToObject(JsonUtil.objectToJson(res), RequestBase.class);
                        quizPojo = requestBaseRes.getQuiz();
                        if (progDia != null && progDia.isShowing()) {
                            progDia.dismiss();
                        }
                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(SubjectiveQuizCreationActivity.this);
                        builder.setCancelable(false);
                        builder.setMessage("Assignment successfully created. \nDo you want to schedule it as exam?");
                        // "Now" hands the saved quiz to ScheduleParameterActivity through
                        // DataHolder and closes this screen. "Later" only closes it. Both set
                        // Constant.isNewExamCreated.
                        builder.setPositiveButton("Now", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                if(quizPojo != null){
                                    DataHolder.setData("quizPojo", quizPojo);
                                }
                                Constant.isNewExamCreated = true;
                                dialog.dismiss();
                                Intent intent = new Intent(SubjectiveQuizCreationActivity.this, ScheduleParameterActivity.class);
                                intent.putExtra("examType", "Subjective");
                                startActivity(intent);
                                finish();
                            }
                        });
                        builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Constant.isNewExamCreated = true;
                                dialog.dismiss();
                                finish();
                            }
                        });
                        if (!isFinishing()) {
                            builder.show();
                        }


                    } else {
                        if (progDia != null && progDia.isShowing()) {
                            progDia.dismiss();
                        }
                        Toast.makeText(SubjectiveQuizCreationActivity.this, "Something went wrong, try again.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    if (progDia != null && progDia.isShowing()) {
                        progDia.dismiss();
                    }
                    FirebaseCrashlytics.getInstance().recordException(ex);
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                if (progDia != null && progDia.isShowing()) {
                    progDia.dismiss();
                }
            }
        });
    }
}
