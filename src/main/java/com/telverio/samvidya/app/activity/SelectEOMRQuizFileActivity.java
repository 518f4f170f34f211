/*
 * Builds one upload file for a quiz: camera scans are collected in a reorderable grid and merged
 * into an A4 PDF, or one document is picked. The flow extra picks the branch: "UserAnswer" submits
 * an answer sheet under a countdown, other flows send exam files tagged as question or answer, and
 * file-upload mode hands the pick to FileUploadStudyMaterialActivity. FileUploader sends pending
 * answers through Firebase Storage plus a Retrofit call, everything else as a multipart request,
 * reporting through FileUploaderCallback to the shared ProgressDialog. fileList, fileFlag and
 * pdfDestinationFile carry the selection, and onSaveInstanceState writes them to a private JSON
 * file that onCreate rereads.
 */
package com.telverio.samvidya.app.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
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
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.helper.OnStartDragListener;
import com.telverio.samvidya.app.helper.SimpleItemTouchHelperCallback;
import com.telverio.samvidya.app.model.CloudUploadPojo;
import com.telverio.samvidya.app.model.DataHolder;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.FileUtils;
import com.telverio.samvidya.rest.pojo.FileDetailView;
import com.telverio.samvidya.rest.pojo.FilePojo;
import com.telverio.samvidya.rest.pojo.InstitutePojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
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
import com.itextpdf.text.Image;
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

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import okio.BufferedSink;

import org.json.JSONException;

import retrofit2.Callback;
import retrofit2.Response;

public class SelectEOMRQuizFileActivity extends AppCompatActivity implements View.OnClickListener,OnStartDragListener,CameraUploadAdapter.ClickListener {
    /**
     * Size in chars of each read when onCreate pulls the saved-state JSON back in. The read loop
     * appends as many chunks as needed, so a state file of any length is read whole.
     */
    private static final int READ_BLOCK_SIZE = 1048;
    /**
     * These views are static so they can be reached without an instance. init reassigns them every
     * time, so they point at the views of the latest instance until that instance is destroyed.
     */
    public static LinearLayout ll_Bottom;
    public static Button btn_SelectFile;
    public static Button btn_Upload;
    private Button btn_ClearAll;
    private Button btn_CreatePDF;
    private TextView tv_Help;
    public static TextView tv_EmptyText;
    private RecyclerView rv_Files;
    private SharedPreferences sharedPreferences;

    private RelativeLayout rl_Bottom;
    private Toolbar toolbar;
    /**
     * Content URI of the last document picked in onActivityResult; FileUtils.uriToFileExam turns
     * it into the local File kept in pdfDestinationFile.
     */
    private Uri selectedImage;
    /**
     * The file that Upload and item-open act on. It holds the last captured JPEG or picked
     * document until createPDF replaces it with the merged PDF, and it is null until a pick
     * returns with RESULT_OK.
     */
    private File pdfDestinationFile;
    /**
     * Mode of the current selection: "camera" for scanned pages that still need merging,
     * "document" for one ready file, "" when nothing is listed. It is static, so its value stays
     * in the class after an instance is gone; the empty-list branches, Clear All and onCreate's
     * restore reset or overwrite it.
     */
    public static String fileFlag="";
    /**
     * One file name under getFilesDir shared by every instance: onSaveInstanceState overwrites it
     * with the state JSON and onCreate reads it back, so the newest save wins.
     */
    private final String TEMP_FILE_NAME = "save_state.txt";
    /**
     * Raw JSON read from TEMP_FILE_NAME and the map parsed from it. onCreate fills both only when
     * savedInstanceState is non-null, so a fresh launch never restores from a leftover file.
     */
    private String currentState;
    private Map<String, Object> currentStateMap;
    /**
     * Request codes that onActivityResult compares against to tell a returned scan from a returned
     * document pick.
     */
    private int REQUEST_CODE_CAMERA = 888;
    private int REQUEST_CODE_DOCUMENT = 999;
    /**
     * Pages or documents shown in the grid, in the order createPDF merges them. Each redraw builds
     * a new CameraUploadAdapter over this same list object. After a successful createPDF it holds
     * exactly one entry, the merged PDF.
     */
    private ArrayList<File> fileList = new ArrayList<>();
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Remaining exam time in milliseconds. It is null until the first timed init computes it from
     * quizTakenPojo, and each tick overwrites it, so a later init call restarts the countdown from
     * the last shown value instead of recomputing.
     */
    private Long g_millisUntilFinished;
    /**
     * Chooses the name of the offline answer-sheet record in buildRequest (checker id when true,
     * quiz id when false) and is also written to preferences there.
     */
    private boolean isChecker;
    /**
     * Set to true and stored under isRetry in the SP_MBL preferences when Upload is confirmed
     * without a connection.
     */
    private boolean isRetry;
    /**
     * True when launched with the isFileUpload extra; a successful pick then forwards the file to
     * FileUploadStudyMaterialActivity and closes this screen.
     */
    private boolean isFileUpload= false;
    private QuizPojo quizPojo;
    private QuizTakenPojo quizTakenPojo;
    private TextView tv_Timer;
    /**
     * User taken from DataHolder in the join-exam flow. While Constant.isJoinExamFlow is set and
     * this is non-null, its id, role and institute replace those of Constant.selUserPojo in both
     * answer-upload requests.
     */
    private UserPojo userPojo1;
    private CountDownTimer startCountDownTimer;
    /**
     * Intent extra that steers the screen: "UserAnswer" turns on the timer, help link,
     * confirmation and answer endpoints, and "FileUpload" changes which fields are saved and
     * restored. init and the upload paths call flow.equals on it, so launches are expected to
     * supply it.
     */
    private String flow;
    private DatabaseHandler dbHandler;
    /**
     * "QP" or "SP" outside the answer flow; it sets the title, the category part sent by uploadDoc
     * and the success message.
     */
    private String fileType;
    /**
     * Chooses the PDF name prefix in createPDF: "Subjective" gives SubjectiveExam_, any other
     * value gives EomrExam_.
     */
    private String examType;
    /**
     * Carried unchanged into FileUploadStudyMaterialActivity in file-upload mode and saved with
     * the state when the flow is FileUpload.
     */
    private FileDetailView fileDetailView;
    private ArrayList<SubjectPojo> subLIst;
    /**
     * The single progress dialog shared by showProgress, hideProgress and both updateProgress
     * methods. onCreate creates it, so the null checks in those helpers normally find this
     * instance to reuse.
     */
    private ProgressDialog pDialog;
    /**
     * Read from the pendingAnswer extra only in the UserAnswer flow. The value PendingAnswer, in
     * any letter case, sends the upload through Firebase Storage and uploadPendingAssignment
     * instead of the multipart endpoint.
     */
    private String pendingAnswer;
    
    /**
     * Sends one file per uploadFiles call and reports through the callback stored there. It reads
     * flow, pendingAnswer, quizPojo, quizTakenPojo, userPojo1 and pdfDestinationFile straight from
     * the enclosing activity, so those must be set before an upload starts.
     */
    public class FileUploader {
        /**
         * Index of the file being sent; ProgressUpdater reports it plus one as the file number, so
         * the first file is reported as 1.
         */
        public int uploadIndex = 0;
        public FileUploaderCallback fileUploaderCallback;
        /**
         * Running totals for an overall percent across files; ProgressUpdater reports 0 overall
         * while totalFileLength is not positive.
         */
        private String uploadURL = "";
        private long totalFileLength = 0;
        private long totalFileUploaded = 0;

        /**
         * Stores the callback first, because every later path reports through it, then picks the
         * route. A UserAnswer flow with the PendingAnswer marker goes to uploadFile (storage then
         * JSON request); all other cases go to uploadDoc (multipart). It returns at once and
         * results arrive asynchronously.
         */
        public void uploadFiles(File file, FileUploaderCallback progress_status) {
            this.fileUploaderCallback = progress_status;

            if (flow.equals("UserAnswer")){
                if (pendingAnswer!=null && pendingAnswer.equalsIgnoreCase("PendingAnswer")){
                    uploadFile(file);
                }else {
                    uploadDoc(file);
                }
            }else {
                uploadDoc(file);
            }

        }

        /**
         * Creates, configures and shows a dialog only when pDialog is null. When one already
         * exists it only updates title, message and progress, where val is a percent on the 0 to
         * 100 scale set by setMax(100).
         */
        public void updateProgress(int val, String title, String msg) {
            if (pDialog == null) {
                pDialog = new ProgressDialog(SelectEOMRQuizFileActivity.this);
                pDialog.setCancelable(false);
                pDialog.setTitle("Please wait");
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pDialog.setMax(100);
                pDialog.setMessage(msg);
                if (!isFinishing()&& pDialog!=null)
                    if(pDialog.isShowing())
                        pDialog.cancel();
                pDialog.show();
            }
            pDialog.setTitle(title);
            pDialog.setMessage(msg);
            pDialog.setProgress(val);
        }

        /**
         * Stores the file under <institute id>/EXAM/ using the storage of the FirebaseApp named
         * oxloop, which must already be initialized or getInstance throws. The object name is the
         * current millis, a dot and the file name, e.g. answer.pdf sent at millis 123 becomes
         * 123.answer.pdf, so repeat uploads of one file get separate objects.
         */
        private void uploadFile(File file) {
            File file1;
            String fileName;
            FirebaseApp otherApp = FirebaseApp.getInstance("oxloop");
            String bucketName_oxloop = Constant.selUserPojo.getInst_id();
            FirebaseStorage storage_oxloop = FirebaseStorage.getInstance(otherApp);
            StorageReference mFirebaseStorage = storage_oxloop.getReference(bucketName_oxloop + "/EXAM/");
            // A null file shows a toast and returns before any upload or callback.
            if (file != null) {
                fileName = System.currentTimeMillis() + "." + file.getName();
                file1 = file;
            } else {
                Toast.makeText(SelectEOMRQuizFileActivity.this, "No file selected", Toast.LENGTH_SHORT).show();
                return;
            }

            StorageReference mStorageRef = mFirebaseStorage.child(fileName);
            Uri muri = Uri.fromFile(file1);

            // The storage task is kept in mUploadTask. A failed upload goes to the callback's
            // onError, which hides the progress dialog; only a successful one moves on to the
            // download URL.
            mUploadTask = mStorageRef.putFile(muri).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    // The download URL is requested only after the bytes are stored, and that URL
                    // is what uploadPendingAssignment sends to the server.
                    mStorageRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(Uri downloadUrl) {

                            uploadPendingAssignment(downloadUrl.toString());

                            Log.d("Firebase Storage path", downloadUrl.toString());
                        }
                    });
                }
            })
            .addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception exception) {
                    fileUploaderCallback.onError(exception);
                }
            })
                    .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                            // Percent of bytes stored so far, e.g. 256000 of 1024000 bytes gives
                            // 25. This path calls updateProgress directly rather than going
                            // through the callback's onProgressUpdate.
                            int percent = (int) (100.0 * taskSnapshot.getBytesTransferred() / taskSnapshot.getTotalByteCount());

                            updateProgress(percent, "Uploading...", "");
                        }
                    });
        }

        /**
         * Tells the server about the stored file: name, size in KB, MIME type, the download URL
         * and category QUIZ_SOLUTION, linked to the quiz and quiz-taken ids. Name, size and type
         * are read from pdfDestinationFile; the activity's uploadFile passes that same field to
         * FileUploader, so they describe the stored file.
         */
        private void uploadPendingAssignment(String downloadURL){
            String fileName = pdfDestinationFile.getName();
            // Integer division truncates to whole kilobytes, e.g. 1535 bytes gives 1 and any file
            // under 1024 bytes gives 0.
            long size = pdfDestinationFile.length() / 1024;
            String mimeType = CommonUtil.getMimeType(pdfDestinationFile.getAbsolutePath());
            String loginId = Constant.selUserPojo.getLoginId();
            String userId;
            String roleId;
            String instId;
            // In the join-exam flow the request is made for userPojo1, otherwise for the selected
            // user; role falls back to "9" when none is set. The login id always comes from
            // Constant.selUserPojo either way.
            if(Constant.isJoinExamFlow && userPojo1!=null) {
                userId = userPojo1.get_id();
                roleId = "9";
                if (userPojo1.getRoleid() != null) {
                    roleId = userPojo1.getRoleid();
                }
                instId = userPojo1.getInst_id();
            } else {
                userId = Constant.selUserPojo.get_id();
                roleId = "9";
                if(Constant.selUserPojo.getRoleid()!=null){
                    roleId = Constant.selUserPojo.getRoleid();
                }
                instId = Constant.selUserPojo.getInst_id();
            }

            // Both quiz objects come from DataHolder or the restored state and are dereferenced
            // here, so this path needs them non-null.
            String quizId = quizPojo.get_id();
            String quizTknId = quizTakenPojo.get_id();

            RequestBase requestBase = new RequestBase();

            UserPojo userPojo = new UserPojo();
            userPojo.set_id(userId);
            userPojo.setRoleid(roleId);
            userPojo.setLoginId(loginId);
            userPojo.setInst_id(instId);

            InstitutePojo institutePojo = new InstitutePojo();
            institutePojo.set_id(instId);

            CloudUploadPojo cloudUploadPojo = new CloudUploadPojo();
            FilePojo filePojo = new FilePojo();
            filePojo.setFileName(fileName);
            filePojo.setFileCat("QUIZ_SOLUTION");
            filePojo.setFileContentType(mimeType);
            filePojo.setFileSize(size);
            filePojo.setFileUrl(downloadURL);

            ArrayList<FilePojo> files =new ArrayList<>();
            files.add(filePojo);

            cloudUploadPojo.setQuizTknId(quizTknId);
            cloudUploadPojo.setQuizIdData(quizId);
            cloudUploadPojo.setFileList(files);


            requestBase.setUser(userPojo);
            requestBase.setInst(institutePojo);
            requestBase.setCloudUploadPojo(cloudUploadPojo);

            // The auth value and login id travel beside the body. The reply is handled inline
            // below rather than by handleResponseForUserAnswer, so fixes to one reply path do not
            // reach the other.
            retrofit2.Call<RequestBase> mCall = RestApi.subjectiveApi.upldataPendingAnswersheetCloud(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase);
            mCall.enqueue(new Callback<RequestBase>() {
                @Override
                public void onResponse(retrofit2.Call<RequestBase> call, Response<RequestBase> response) {

                    Log.d("OXL :", response.message());
                    // Only a true status with the PendingAnswer marker counts as success. Any other
                    // response hides the progress and shows the server's message, if any.
                    if (pendingAnswer!=null && pendingAnswer.equalsIgnoreCase("PendingAnswer")
                            && response.body() != null && response.body().getStatus() != null && CommonUtil.isTrue(response.body().getStatus())) {

                        // onFinish hides the progress dialog before the success dialog appears.
                        // Here OK only finishes the screen; quizFinish is called on the multipart
                        // answer path, not on this one.
                        fileUploaderCallback.onFinish(response.body().toString());

                        AlertDialog.Builder alertDialogBuilder;

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // Do something for lollipop and above versions
                            alertDialogBuilder = new AlertDialog.Builder(SelectEOMRQuizFileActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
                        } else {
                            // do something for phones running an SDK before lollipop
                            alertDialogBuilder = new AlertDialog.Builder(SelectEOMRQuizFileActivity.this, R.style.MyAlertDialogStyle);
                        }
                        // Not cancelable, so OK is the only way out of the dialog, and it closes
                        // the activity.
                        alertDialogBuilder.setCancelable(false);
                        alertDialogBuilder.setMessage("Answer file Uploaded successfully.");

                        alertDialogBuilder.setPositiveButton("Ok",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        if (!isFinishing()) {
                                            dialog.cancel();
                                        }
                                        finish();
                                    }
                                });

                        // The reply can arrive after the activity started finishing, so the dialog
                        // is shown only while it is not.
                        if(!isFinishing())
                            alertDialogBuilder.show();
                    } else {
                        // onError hides the progress dialog; a toast follows only when the body
                        // carries a server message.
                        fileUploaderCallback.onError(new Exception(response.message()));
                        if (response.body() != null && response.body().getMessage() != null) {
                            Toast.makeText(SelectEOMRQuizFileActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                @Override
                public void onFailure(retrofit2.Call<RequestBase> call, Throwable t) {
                    Log.e("OXL : ", "Failure:"+t.getMessage());
                    fileUploaderCallback.onError(new Exception(t.getMessage()));
                }
            });
        }

        /**
         * Sends pdfDestinationFile, not the file argument, as the fileData part through
         * PRRequestBody, with the other fields as text/plain parts. The UserAnswer flow calls
         * upldata with quiz and quiz-taken ids and a tag; other flows call uplQuizFiles with a
         * category taken from fileType. Callers pass that same field, so both name one file.
         */
        private void uploadDoc(File file) {
            try {
                retrofit2.Call<RequestBase> mCall;
                if (flow.equals("UserAnswer")){
                    PRRequestBody fileBody = new PRRequestBody(pdfDestinationFile);
                    MultipartBody.Part file1 = MultipartBody.Part.createFormData("fileData", pdfDestinationFile.getName(), fileBody);

                    RequestBody userId;
                    RequestBody roleId;
                    RequestBody instId;
                    // Same user choice as uploadPendingAssignment: userPojo1 in the join-exam
                    // flow, otherwise the selected user, with role "9" when the role is null.
                    if (Constant.isJoinExamFlow && userPojo1!=null){
                        userId = RequestBody.create(MediaType.parse("text/plain"), userPojo1.get_id());
                        if (userPojo1.getRoleid() == null){
                            roleId = RequestBody.create(MediaType.parse("text/plain"), "9");
                        }else {
                            roleId = RequestBody.create(MediaType.parse("text/plain"), userPojo1.getRoleid());
                        }
                        instId = RequestBody.create(MediaType.parse("text/plain"), userPojo1.getInst_id());
                    }else {
                        userId = RequestBody.create(MediaType.parse("text/plain"), Constant.selUserPojo.get_id());
                        if(Constant.selUserPojo.getRoleid() == null){
                            roleId = RequestBody.create(MediaType.parse("text/plain"), "9");
                        }else {
                            roleId = RequestBody.create(MediaType.parse("text/plain"), Constant.selUserPojo.getRoleid());
                        }
                        instId = RequestBody.create(MediaType.parse("text/plain"), Constant.selUserPojo.getInst_id());
                    }
                    RequestBody fileName = RequestBody.create(MediaType.parse("text/plain"), pdfDestinationFile.getName());
                    RequestBody fileContentType = RequestBody.create(MediaType.parse("text/plain"), CommonUtil.getMimeType(pdfDestinationFile.getAbsolutePath()));
                    RequestBody quizId = RequestBody.create(MediaType.parse("text/plain"), quizPojo.get_id());
                    RequestBody quizTakenId = RequestBody.create(MediaType.parse("text/plain"), quizTakenPojo.get_id());
                    // Tag built from the quiz-taken id, e.g. an id of abc gives QUIZ_TAKEN_abc.
                    RequestBody quizTagValue = RequestBody.create(MediaType.parse("text/plain"),"QUIZ_TAKEN_" + quizTakenPojo.get_id());

                    mCall = RestApi.subjectiveApi.upldata(Constant.getAuth(), Constant.selUserPojo.getLoginId(), file1, userId, roleId, instId, fileName, fileContentType, quizId, quizTakenId,quizTagValue);
                }else {
                    PRRequestBody fileBody = new PRRequestBody(pdfDestinationFile);
                    MultipartBody.Part file1 = MultipartBody.Part.createFormData("fileData", pdfDestinationFile.getName(), fileBody);

                    // Outside the answer flow the selected user's role is sent as it is, with no
                    // "9" default.
                    RequestBody userId = RequestBody.create(MediaType.parse("text/plain"), Constant.selUserPojo.get_id());
                    RequestBody roleId = RequestBody.create(MediaType.parse("text/plain"), Constant.selUserPojo.getRoleid());
                    RequestBody instId = RequestBody.create(MediaType.parse("text/plain"), Constant.selUserPojo.getInst_id());
                    RequestBody fileName = RequestBody.create(MediaType.parse("text/plain"), pdfDestinationFile.getName());
                    RequestBody fileContentType = RequestBody.create(MediaType.parse("text/plain"), CommonUtil.getMimeType(pdfDestinationFile.getAbsolutePath()));
                    RequestBody quizId = RequestBody.create(MediaType.parse("text/plain"), quizPojo.get_id());
                    RequestBody fileCat;
                    // "QP" sends category QUIZ_QUESTION; "SP" or any other value sends
                    // QUIZ_ANSWER.
                    if (fileType.equals("QP")){
                        fileCat = RequestBody.create(MediaType.parse("text/plain"), "QUIZ_QUESTION");
                    }else {
                        fileCat = RequestBody.create(MediaType.parse("text/plain"), "QUIZ_ANSWER");
                    }

                    mCall = RestApi.subjectiveApi.uplQuizFiles(Constant.getAuth(), Constant.selUserPojo.getLoginId(), file1, userId, roleId, instId, fileName, fileContentType, quizId,fileCat);
                }
                // The reply handler is chosen by flow again when the response arrives, matching
                // the endpoint picked above.
                mCall.enqueue(new Callback<RequestBase>() {
                    @Override
                    public void onResponse(retrofit2.Call<RequestBase> call, Response<RequestBase> response) {
                        Log.d("OXL :", response.message());
                        if (flow.equals("UserAnswer")){
                            handleResponseForUserAnswer(response,fileUploaderCallback);
                        }else {
                            handleResponseForExamFiles(response,fileUploaderCallback);
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<RequestBase> call, Throwable t) {
                        Log.e("OXL : ", "Failure:"+t.getMessage());
                        fileUploaderCallback.onError(new Exception(t.getMessage()));
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
                fileUploaderCallback.onError(e);
            }
        }




        /**
         * Request body that streams a file from disk in 2048-byte chunks and posts progress to the
         * main thread while writing. contentLength and writeTo both read the file's current
         * length, so the file should not change during the upload.
         */
        public class PRRequestBody extends RequestBody {
            private static final int DEFAULT_BUFFER_SIZE = 2048;
            private File mFile;

            public PRRequestBody(final File file) {
                mFile = file;
            }

            @Override
            public MediaType contentType() {
                // This is the Content-Type written for the fileData part built by createFormData.
                return MediaType.parse("multipart/form-data");
            }

            @Override
            public long contentLength() throws IOException {
                // Declared length equals the bytes writeTo copies as long as the file is unchanged
                // between the two calls.
                return mFile.length();
            }

            /**
             * Before each chunk is written a ProgressUpdater is posted with the bytes sent before
             * that chunk, e.g. a 5000-byte file posts 0, 2048 and 4096; the last chunk's bytes are
             * never reported as sent.
             */
            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                long fileLength = mFile.length();
                byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
                // The input stream is closed in finally, so a failing sink write does not leave
                // the file open.
                FileInputStream in = new FileInputStream(mFile);
                try {
                    // writeTo runs on the network thread of the enqueued call, so progress goes
                    // through a main-looper Handler to reach the dialog.
                    Handler mHandler = new Handler(Looper.getMainLooper());
                    long uploaded = 0;
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        mHandler.post(new ProgressUpdater(uploaded, fileLength));
                        uploaded += read;
                        sink.write(buffer, 0, read);
                    }
                } finally {
                    in.close();
                }
            }
        }

        /**
         * Immutable snapshot of progress at one moment, run later on the main thread.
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
                // Percent of the current file, e.g. 2048 of 8192 bytes gives 25. An empty file
                // posts no updater because the first read returns -1, so mTotal is not zero here.
                int percentprogress = (int) (100 * mUploaded / mTotal);
                // Overall percent across files; it is 0 whenever totalFileLength is not positive.
                int totalpercentprogress = (totalFileLength > 0) ? (int) ((100 * (totalFileUploaded + mUploaded)) / totalFileLength) : 0;
                fileUploaderCallback.onProgressUpdate(percentprogress, totalpercentprogress, uploadIndex + 1);
            }

        }
    }

    /**
     * Outcomes reported by FileUploader: onError for each failure it catches or receives, onFinish
     * with the response body text on success, and onProgressUpdate while a multipart body is being
     * written.
     */
    public interface FileUploaderCallback {

        void onProgressUpdate(int currentpercent, int totalpercent, int filenumber);

        void onError(Exception e);

        void onFinish(String responses);
    }


    /**
     * Handle of the Firebase Storage upload started by FileUploader.uploadFile.
     */
    private StorageTask mUploadTask;

    /**
     * Reads launch extras, then only on recreation reloads the JSON state file and lets it
     * override those fields, and finally builds the screen in init. The order matters because init
     * reads flow, fileList, fileFlag and the quiz objects.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_eomr_quiz_file);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Question Paper");

        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent backIntent = new Intent();
                    // Result code 1 on back navigation, distinct from RESULT_OK (-1), which
                    // handleResponseForExamFiles sets after a successful exam-file upload.
                    setResult(1, backIntent);
                    finish();
                }
            });
        }

        sharedPreferences = getSharedPreferences("SP_MBL", MODE_PRIVATE);
        // Refreshes the static login flag that quizFinish later reads to choose MainActivity or
        // LoginActivity.
        Constant.isUserLogedIn = sharedPreferences.getBoolean("isUserLogedIn", false);
        pDialog =  new ProgressDialog(SelectEOMRQuizFileActivity.this);

        // pendingAnswer is read only when flow is UserAnswer, so other flows leave it null and
        // always use the multipart path.
        if (getIntent().hasExtra("flow")) {
            flow = getIntent().getExtras().getString("flow");
            if (flow.equalsIgnoreCase("UserAnswer")){
                if (getIntent().hasExtra("pendingAnswer")){
                    pendingAnswer = getIntent().getExtras().getString("pendingAnswer");
                }
            }
        }

        // File-upload launches read only the subject list and file view; the quiz fields stay null
        // here, and a successful pick leaves this screen before any upload reads them.
        if (getIntent().hasExtra("isFileUpload")) {
            isFileUpload = getIntent().getExtras().getBoolean("isFileUpload");
            subLIst =(ArrayList<SubjectPojo>) getIntent().getSerializableExtra("subjectList");
            fileDetailView =(FileDetailView) getIntent().getSerializableExtra("adapterFileDetailView");
            setTitle("File Upload");
        } else {
            if (getIntent().hasExtra("isChecker")) {
                isChecker = getIntent().getExtras().getBoolean("isChecker");
            }
            if (getIntent().hasExtra("examType")) {
                examType = getIntent().getExtras().getString("examType");
            }
            if (getIntent().hasExtra("fileType")) {
                fileType = getIntent().getExtras().getString("fileType");
            }

            // Quiz objects arrive through the DataHolder store rather than the Intent; a missing
            // key leaves the field null.
            if (DataHolder.hasData("quizPojo")) {
                quizPojo = (QuizPojo) DataHolder.getData("quizPojo");
            }

            if (DataHolder.hasData("quizTakenPojo")) {
                quizTakenPojo = (QuizTakenPojo) DataHolder.getData("quizTakenPojo");
            }

            // userPojo1 is loaded only when Constant.isJoinExamFlow is already set at launch.
            if (Constant.isJoinExamFlow && DataHolder.hasData("user")) {
                userPojo1 = (UserPojo) DataHolder.getData("user");
            }

        }

        try
        {
            // The state file is read only when savedInstanceState is non-null, that is when the
            // activity is being recreated.
            String file_name = getFilesDir().getAbsolutePath()+ "/" + TEMP_FILE_NAME;

            File t = new File(file_name);
            if(savedInstanceState != null)
            {
                if(t.exists())
                {

                    FileInputStream fis = null;
                    //open the file
                    fis = openFileInput(TEMP_FILE_NAME);

                    //read in string from file
                    InputStreamReader isr = new InputStreamReader(fis);
                    // Reads READ_BLOCK_SIZE chars at a time until read returns -1, appending only
                    // the count actually read, so a short final chunk adds no stale chars.
                    char[] inputBuffer = new char[READ_BLOCK_SIZE];
                    StringBuilder s = new StringBuilder();
                    int charRead;
                    while ((charRead = isr.read(inputBuffer))>0) {
                        //convert the chars to a String
                        String readString = String.copyValueOf(inputBuffer, 0, charRead);
                        s.append(readString);
                        inputBuffer = new char[READ_BLOCK_SIZE];
                    }
                    isr.close();

                    // An empty state file leaves currentState null, so nothing is restored.
                    if(!s.toString().isEmpty())
                        currentState = s.toString();
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        // A JSON parse failure leaves currentStateMap null, which skips the restore block below.
        if(savedInstanceState != null && currentState != null && !currentState.isEmpty()) {
            try {
                currentStateMap = JsonUtil.jsonToMap(currentState);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        // State is applied only when its activity key names this class. The saved selected user
        // replaces Constant.selUserPojo for the whole app, not just this screen.
        if (currentStateMap != null && currentStateMap.containsKey("activity") && currentStateMap.get("activity").equals(SelectEOMRQuizFileActivity.class.getName())) {
            if (currentStateMap.containsKey("sd_selUserPojo")){
                Constant.selUserPojo=((UserPojo) JsonUtil.jsonToObject(currentStateMap.get("sd_selUserPojo").toString(), UserPojo.class));
            }
            if (currentStateMap.containsKey("fileFlag")){
                fileFlag=(String) currentStateMap.get("fileFlag");
            }
            if (currentStateMap.containsKey("fileList")){
                // fileList is rebuilt from the JSON array as File objects by JsonUtil, replacing
                // whatever the list held.
                fileList=(ArrayList<File>) JsonUtil.jsonArrayToListObject(currentStateMap.get("fileList").toString(), File.class);
            }
            if (currentStateMap.containsKey("flow")){
                flow=(String) currentStateMap.get("flow");
            }
            // A FileUpload flow restores the upload extras; any other flow restores the quiz
            // fields, file type and exam type.
            if (flow.equals("FileUpload")){

                if (currentStateMap.containsKey("isFileUpload")){
                    isFileUpload=(Boolean) currentStateMap.get("isFileUpload");
                }
                if (currentStateMap.containsKey("sd_subList")){
                    subLIst=(ArrayList<SubjectPojo>) JsonUtil.jsonArrayToListObject(currentStateMap.get("sd_subList").toString(), SubjectPojo.class);
                }
                if (currentStateMap.containsKey("sd_fileDetailView")){
                    fileDetailView=(FileDetailView) JsonUtil.jsonToObject(currentStateMap.get("sd_fileDetailView").toString(),FileDetailView.class);
                }
            }else {
                if (isChecker){
                    currentStateMap.put("isChecker",isChecker);
                }
                if (currentStateMap.containsKey("examType")){
                    examType=(String) currentStateMap.get("examType");
                }
                if (currentStateMap.containsKey("fileType")){
                    fileType=(String) currentStateMap.get("fileType");
                }
                if (currentStateMap.containsKey("sd_quizPojo")){
                    quizPojo=(QuizPojo) JsonUtil.jsonToObject(currentStateMap.get("sd_quizPojo").toString(), QuizPojo.class);
                }
                if (currentStateMap.containsKey("sd_quizTakenPojo")){
                    quizTakenPojo=(QuizTakenPojo) JsonUtil.jsonToObject(currentStateMap.get("sd_quizTakenPojo").toString(), QuizTakenPojo.class);
                }
                if (currentStateMap.containsKey("sd_userPojo1")){
                    userPojo1=(UserPojo) JsonUtil.jsonToObject(currentStateMap.get("sd_userPojo1").toString(), UserPojo.class);
                }

            }


        }
        init(savedInstanceState);
    }


    /**
     * Binds views, shows either the grid or the empty prompt depending on fileList, and sets the
     * title and, in the UserAnswer flow, the countdown. onCreate calls it and Clear All calls it
     * again with null to redraw the empty state; each call reassigns the static views.
     */
    public void init(Bundle savedInstanceState) {
        btn_SelectFile =findViewById(R.id.btn_SelectFile);
        btn_ClearAll = findViewById(R.id.btn_ClearAll);
        btn_CreatePDF = findViewById(R.id.btn_CreatePDF);
        btn_Upload = findViewById(R.id.btn_Upload);
        tv_EmptyText=findViewById(R.id.tv_EmptyText);
        rv_Files = findViewById(R.id.rv_Files);
        ll_Bottom= findViewById(R.id.ll_Bottom);
        rl_Bottom = findViewById(R.id.rl_Bottom);


        btn_SelectFile.setOnClickListener(this);

        btn_ClearAll.setOnClickListener(this);
        btn_CreatePDF.setOnClickListener(this);
        btn_Upload.setOnClickListener(this);

        // Camera mode shows Add Pages and the bottom bar so more pages can be scanned and merged;
        // document mode hides both and shows Upload, relabelled "Upload to Submit" in the answer
        // flow.
        if(fileList !=null&& fileList.size()>0) {
            tv_EmptyText.setVisibility(View.GONE);
            rv_Files.setVisibility(View.VISIBLE);
            if(fileFlag.equals("camera")){
                btn_SelectFile.setVisibility(View.VISIBLE);
                btn_SelectFile.setText("Add Pages");
                ll_Bottom.setVisibility(View.VISIBLE);
                btn_Upload.setVisibility(View.GONE);
            }else if(fileFlag.equals("document")){
                btn_SelectFile.setVisibility(View.GONE);
                btn_SelectFile.setText("Select");
                ll_Bottom.setVisibility(View.GONE);
                btn_Upload.setVisibility(View.VISIBLE);
                if (flow.equals("UserAnswer")){
                    btn_Upload.setText("Upload to Submit");
                }
            }



            // A new adapter, two-column grid and ItemTouchHelper are built over fileList. The same
            // block is repeated in onActivityResult and createPDF, so a change to the grid must be
            // made in all three.
            CameraUploadAdapter adapter = new CameraUploadAdapter(this, fileList, "SelectEOMRQuizFileActivity",fileFlag,this);
            rv_Files.setAdapter(adapter);

            // GridLayoutManager is a subclass of LinearLayoutManager; here it lays items out in
            // two columns scrolling vertically.
            final LinearLayoutManager linearLayoutManager = new GridLayoutManager(this, 2);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rv_Files.setLayoutManager(linearLayoutManager);

            ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
            mItemTouchHelper = new ItemTouchHelper(callback);
            mItemTouchHelper.attachToRecyclerView(rv_Files);
        }else{
            // An empty list resets fileFlag, so the next Select opens the camera-or-document
            // chooser instead of the scanner.
            fileFlag="";
            btn_SelectFile.setText("Select");
            btn_SelectFile.setVisibility(View.VISIBLE);
            rv_Files.setVisibility(View.GONE);
            tv_EmptyText.setVisibility(View.VISIBLE);
            ll_Bottom.setVisibility(View.GONE);
            btn_Upload.setVisibility(View.GONE);

        }

        if (flow.equals("UserAnswer")){

            tv_Timer = findViewById(R.id.tv_Timer);
            tv_Help=findViewById(R.id.tv_Help);
            tv_Timer.setVisibility(View.VISIBLE);
            tv_Help.setVisibility(View.VISIBLE);
            tv_Help.setOnClickListener(this);

            // The countdown runs only with a quiz-taken record and an exam duration, and only for
            // the Student role or the join-exam flow.
            if (quizTakenPojo!=null && quizPojo.getExamDuration()!=null && ((Constant.selUserPojo.getRolename()!=null && Constant.selUserPojo.getRolename().equalsIgnoreCase("Student")) || Constant.isJoinExamFlow)){
                // Remaining time is computed once from quizTakenPojo; a later init call starts a
                // new timer from the last tick value.
                if (g_millisUntilFinished==null) {
                    g_millisUntilFinished = CommonUtil.calculateRemainingTime(quizTakenPojo).getTime();
                }

                startCountDownTimer=new CountDownTimer(g_millisUntilFinished, 1000) {
                    public void onTick(long millisUntilFinished) {

                        // Formats the remaining milliseconds as an HH:mm:ss clock in UTC so no
                        // zone offset is added, e.g. 3725000 ms shows 01:02:05. HH is an hour of
                        // day, so 24 hours or more wrap back to 00.
                        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
                        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                        String remainingTime = formatter.format(new Date(millisUntilFinished));
                        g_millisUntilFinished=millisUntilFinished;
                        tv_Timer.setText(remainingTime);
                    }

                    public void onFinish() {
                        // Only the label changes when time is up; nothing in this activity blocks
                        // Select or Upload afterwards.
                        tv_Timer.setText("Times Up");

                    }
                }.start();
            }
            setTitle("Upload Answer File");

        }else {
            if (isFileUpload){
                setTitle("File Upload");
            }else {
                // Outside the answer and file-upload modes fileType picks the title; any value
                // other than QP and SP keeps the title already set.
                if (fileType.equals("QP")){
                    setTitle("Question Paper");
                }else if (fileType.equals("SP")){
                    setTitle("Solution Paper");
                }
            }
        }
    }

    /**
     * One handler for Help, Select, Clear All, Create PDF and Upload, matched by view identity in
     * separate if blocks; each view matches at most one of them.
     */
    @Override
    public void onClick(View v) {
        if(v==tv_Help){
            // Help needs a URL on the quiz-taken record. It shows the guidance text with that URL
            // and a "Go to Link" button that opens the URL through ACTION_VIEW; without a URL only
            // a toast appears.
            if(quizTakenPojo!=null && quizTakenPojo.getUrl()!=null){
                View dialogView = getLayoutInflater().inflate(R.layout.item_alert_message_dialog,null);
                final AlertDialog alertDialog = new AlertDialog.Builder(SelectEOMRQuizFileActivity.this).create();

                alertDialog.setView(dialogView);

                TextView tv_Msg = (TextView) dialogView.findViewById(R.id.tv_Msg);
                TextView tv_Msg1 = (TextView) dialogView.findViewById(R.id.tv_Msg1);
                TextView tv_Cancel = (TextView) dialogView.findViewById(R.id.tv_Cancel);
                TextView tv_Ok = (TextView) dialogView.findViewById(R.id.tv_Ok);
                CheckBox chk_Do_Not_See = (CheckBox) dialogView.findViewById(R.id.checkBox);
                // The checkbox row of the shared dialog layout is hidden, and tv_Msg1 is shown to
                // carry the link.
                chk_Do_Not_See.setVisibility(View.GONE);
                tv_Msg1.setVisibility(View.VISIBLE);

                String text = "If you are facing difficulty in uploading your assignment using \u2018App\u2019 then\n\nStep 1. Create a PDF using any scanner App (For e.g. download \u2018Adobe Scan\u2019)\n\nStep2. Use Select \u2013 Document option to upload the PDF OR\nClick on this link or copy the link on the browser and \u2018Start\u2019 followed by uploading the PDF";

                tv_Msg.setText(text);
                tv_Msg1.setText(quizTakenPojo.getUrl());

                tv_Ok.setText("Go to Link");

                tv_Ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(quizTakenPojo.getUrl()));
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
            }else {
                Toast.makeText(SelectEOMRQuizFileActivity.this,"Something went wrong, please try again.",Toast.LENGTH_SHORT).show();
            }
        }
        // In camera mode Select scans another page directly once the three permissions are held;
        // in any other mode it opens the chooser sheet.
        if (v == btn_SelectFile) {

            if(fileFlag.equalsIgnoreCase("camera")){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if ((ContextCompat.checkSelfPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                            || (ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                            || (ContextCompat.checkSelfPermission(this,Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {

                        // Missing permissions are requested under code 1, and
                        // onRequestPermissionsResult starts the scan once all of them are granted.
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
                    } else {
                        fileFlag="camera";
                        startScan();
                    }
                } else {
                    fileFlag="camera";
                    startScan();
                }
            }else {
                fileFlag="";

                openBSDToSelectFrom();


            }
        }

        // Clear All asks first, then empties fileList and redraws the empty state through
        // init(null). Only the list is cleared; files already written to disk stay there.
        if (v == btn_ClearAll) {

            AlertDialog.Builder alertDialogBuilder;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Do something for lollipop and above versions
                alertDialogBuilder = new AlertDialog.Builder(SelectEOMRQuizFileActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                // do something for phones running an SDK before lollipop
                alertDialogBuilder = new AlertDialog.Builder(SelectEOMRQuizFileActivity.this, R.style.MyAlertDialogStyle);
            }
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setMessage("Are you sure to remove all files?");
            alertDialogBuilder.setPositiveButton("Delete",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.dismiss();
                            if (fileList !=null&& fileList.size()>0) {
                                fileList.clear();
                                fileFlag = "";
                                btn_SelectFile.setText("Select");
                                init(null);
                            }
                        }
                    });

            alertDialogBuilder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                }
            });

            if(!isFinishing())
                alertDialogBuilder.show();
        }

        // Create PDF merges the scanned pages after a confirmation. The message depends on role,
        // and a role that is neither admin nor student gets a dialog with no message text.
        if (v == btn_CreatePDF) {

            AlertDialog.Builder alertDialogBuilder;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Do something for lollipop and above versions
                alertDialogBuilder = new AlertDialog.Builder(SelectEOMRQuizFileActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                // do something for phones running an SDK before lollipop
                alertDialogBuilder = new AlertDialog.Builder(SelectEOMRQuizFileActivity.this, R.style.MyAlertDialogStyle);
            }
            alertDialogBuilder.setCancelable(false);

            if(CommonUtil.isAdminRole()) {
                alertDialogBuilder.setMessage("You are about to create a PDF file for submission. Are you sure there are no more pages to scan?");
            } else if(CommonUtil.isStudentRole()) {
                alertDialogBuilder.setMessage("You are about to create a answer file for submission. Are you sure there are no more pages to scan?");
            }

            alertDialogBuilder.setPositiveButton("Continue",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.dismiss();
                            createPDF();
                        }
                    });

            alertDialogBuilder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                }
            });

            if(!isFinishing())
                alertDialogBuilder.show();
        }


        // In the UserAnswer flow Upload asks for a final confirmation because the submission
        // cannot be changed afterwards; other flows start the upload at once.
        if (v == btn_Upload) {
            if (flow.equals("UserAnswer")) {

                AlertDialog.Builder alertDialogBuilder;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Do something for lollipop and above versions
                    alertDialogBuilder = new AlertDialog.Builder(SelectEOMRQuizFileActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
                } else {
                    // do something for phones running an SDK before lollipop
                    alertDialogBuilder = new AlertDialog.Builder(SelectEOMRQuizFileActivity.this, R.style.MyAlertDialogStyle);
                }
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setMessage("Once Uploaded, you cannot change.");

                alertDialogBuilder.setPositiveButton("Continue",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                arg0.dismiss();

                                // Without a connection the answer path stores a retry record
                                // through buildRequest instead of uploading; the non-answer branch
                                // below has no online check.
                                if (CommonUtil.isOnline()) {
                                    if (pdfDestinationFile != null) {
                                        String absolutePath = pdfDestinationFile.getAbsolutePath();
                                        // A .docx path is mapped to the same name ending .pdf
                                        // before the existence check, e.g. notes.docx becomes
                                        // notes.pdf; the upload itself still sends
                                        // pdfDestinationFile.
                                        if (absolutePath.contains(".docx")) {
                                            absolutePath = absolutePath.replace(".docx", ".pdf");
                                        }
                                        String message = "";
                                        if(flow.equals("UserAnswer")) {
                                            message = "Corrupted PDF. Please try again or Create PDF separately or Tap on Help?";
                                        } else {
                                            message = "Corrupted PDF. Please try again or Create PDF separately.";
                                        }
                                        File file = new File(absolutePath);
                                        // A missing file is logged to Crashlytics and the
                                        // corrupt-PDF message is shown; OK deletes a file at that
                                        // path if one exists, then closes the dialog.
                                        if (!file.exists()) {
                                            FirebaseCrashlytics.getInstance().log("Absolute path not Found");
                                            final MaterialDialog msgDialog = new MaterialDialog(SelectEOMRQuizFileActivity.this);
                                            msgDialog.setMessage(message);
                                            msgDialog.setPositiveButton("OK", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    if (file.exists()) {
                                                        file.delete();
                                                    }
                                                    msgDialog.dismiss();
                                                }
                                            });
                                            if (!isFinishing())
                                                msgDialog.show();
                                        } else {
                                            // Calls the activity's uploadFile, which shows
                                            // progress and hands the file to a new FileUploader.
                                            uploadFile(pdfDestinationFile);
                                        }
                                    } else {
                                        FirebaseCrashlytics.getInstance().log("File not Created.");
                                        final MaterialDialog msgDialog = new MaterialDialog(SelectEOMRQuizFileActivity.this);
                                        String message = "";
                                        if(flow.equals("UserAnswer")) {
                                            message = "File not created. Please try again or Create PDF separately or Tap on Help?";
                                        } else {
                                            message = "File not created. Please try again or Create PDF separately.";
                                        }
                                        msgDialog.setMessage(message);
                                        msgDialog.setPositiveButton("OK", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                msgDialog.dismiss();
                                            }
                                        });
                                        if (!isFinishing())
                                            msgDialog.show();
                                    }
                                } else {
                                    buildRequest();
                                }
                            }
                        });

                alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });

                if (!isFinishing())
                    alertDialogBuilder.show();
            } else {
                // Non-answer flows run the same file checks as above without the confirmation or
                // the online check.
                if (pdfDestinationFile != null) {
                    String absolutePath = pdfDestinationFile.getAbsolutePath();
                    if (absolutePath.contains(".docx")) {
                        absolutePath = absolutePath.replace(".docx", ".pdf");
                    }
                    String message = "";
                    if(flow.equals("UserAnswer")) {
                        message = "Corrupted PDF. Please try again or Create PDF separately or Tap on Help?";
                    } else {
                        message = "Corrupted PDF. Please try again or Create PDF separately.";
                    }
                    File file = new File(absolutePath);
                    if (!file.exists()) {
                        FirebaseCrashlytics.getInstance().log("Absolute path not Found");
                        final MaterialDialog msgDialog = new MaterialDialog(SelectEOMRQuizFileActivity.this);
                        msgDialog.setMessage(message);
                        msgDialog.setPositiveButton("OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (file.exists()) {
                                    file.delete();
                                }
                                msgDialog.dismiss();
                            }
                        });
                        if (!isFinishing())
                            msgDialog.show();
                    } else {
                        uploadFile(pdfDestinationFile);
                    }
                } else {
                    FirebaseCrashlytics.getInstance().log("File not Created.");
                    final MaterialDialog msgDialog = new MaterialDialog(SelectEOMRQuizFileActivity.this);
                    String message = "";
                    if(flow.equals("UserAnswer")) {
                        message = "File not created. Please try again or Create PDF separately or Tap on Help?";
                    } else {
                        message = "File not created. Please try again or Create PDF separately.";
                    }
                    msgDialog.setMessage(message);
                    msgDialog.setPositiveButton("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            msgDialog.dismiss();
                        }
                    });
                    if (!isFinishing())
                        msgDialog.show();
                }
            }

        }


    }
    /**
     * Bottom sheet offering camera or document. Both need the same three permissions but ask under
     * different codes, 1 and 2, so onRequestPermissionsResult knows which action to resume. The
     * sheet is dismissed after either choice, including when a permission prompt was just opened.
     */
    public void openBSDToSelectFrom() {
        View view1 = getLayoutInflater().inflate(R.layout.bottom_sheet_dialog_select_file, null);
        LinearLayout ll_Camera = (LinearLayout) view1.findViewById(R.id.ll_Camera);
        LinearLayout ll_Document = (LinearLayout) view1.findViewById(R.id.ll_Document);
        LinearLayout ll_Cancel = (LinearLayout) view1.findViewById(R.id.ll_Cancel);
        final BottomSheetDialog dialog = new BottomSheetDialog(SelectEOMRQuizFileActivity.this);
        dialog.setContentView(view1);
        dialog.show();
        ll_Camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runtime permissions exist from Android 6 (M); below that the action starts
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if ((ContextCompat.checkSelfPermission(SelectEOMRQuizFileActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)||
                            (ContextCompat.checkSelfPermission(SelectEOMRQuizFileActivity.this,Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                            ||(ContextCompat.checkSelfPermission(SelectEOMRQuizFileActivity.this,Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {

                        ActivityCompat.requestPermissions(SelectEOMRQuizFileActivity.this,
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
                    } else {
                        fileFlag="camera";
                        startScan();
                    }

                } else {
                    fileFlag="camera";
                    startScan();
                }
                dialog.dismiss();
            }

        });
        ll_Document.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if ((ContextCompat.checkSelfPermission(SelectEOMRQuizFileActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)||
                            (ContextCompat.checkSelfPermission(SelectEOMRQuizFileActivity.this,Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                            ||(ContextCompat.checkSelfPermission(SelectEOMRQuizFileActivity.this,Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {

                        ActivityCompat.requestPermissions(SelectEOMRQuizFileActivity.this,
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 2);
                    } else {
                        fileFlag="document";
                        pickDocument();
                    }
                } else {
                    fileFlag="document";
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
     * From Android 11 (R) on, opens the system screen for all-files access for this package,
     * falling back to the general all-files settings list if that intent fails to start; both use
     * result code 2296. Older versions do nothing.
     */
    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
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
     * Starts the scanner activity with crop-screen title, icon, toolbar color and language extras;
     * the cropped image path returns as imgPath under REQUEST_CODE_CAMERA.
     */
    private void startScan(){
        Intent intent = new Intent(SelectEOMRQuizFileActivity.this, ScanActivity.class);
        intent.putExtra("title_img_res", R.drawable.ic_crop_white_24dp);
        intent.putExtra("title", "Crop Document");
        intent.putExtra("ab_color", R.color.green);
        intent.putExtra("language", "en");
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    /**
     * Opens the system picker for any openable content, narrowed by EXTRA_MIME_TYPES to images,
     * Word, PowerPoint, Excel, PDF and zip files; the chosen URI returns under
     * REQUEST_CODE_DOCUMENT.
     */
    private void pickDocument(){
        final String[] mimeTypes = {"image/png","image/jpeg","image/jpg","application/msword","application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                "application/vnd.ms-powerpoint","application/vnd.openxmlformats-officedocument.presentationml.presentation","application/vnd.ms-excel",
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "application/pdf", "application/zip"};
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        startActivityForResult(intent, REQUEST_CODE_DOCUMENT);
    }

    /**
     * Adds a returned scan or pick to fileList and makes it pdfDestinationFile, then either
     * forwards it in file-upload mode or redraws the grid. Cancelled results and other request
     * codes add nothing but still reach the redraw.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageDetails) {
        super.onActivityResult(requestCode, resultCode, imageDetails);

        if (requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK) {
            // The scan is decoded, re-encoded as JPEG at quality 100 and written to a new
            // <millis>.jpg file in the app's external files folder.
            String filePath = imageDetails.getStringExtra("imgPath");
            Bitmap bitmap = Utils.getBitmapFromLocation(filePath);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] byteArray = stream.toByteArray();

            // Write failures are only logged; the file object is added to the list whether or not
            // writing finished.
            pdfDestinationFile = new File(getExternalFilesDir(null), System.currentTimeMillis() + ".jpg");
            try {
                pdfDestinationFile.createNewFile();
                final FileOutputStream fos = new FileOutputStream(pdfDestinationFile);
                fos.write(byteArray);
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (fileList == null) {
                fileList = new ArrayList<>();
            }
            fileList.add(pdfDestinationFile);
        } else if (requestCode == REQUEST_CODE_DOCUMENT && resultCode == RESULT_OK) {
            selectedImage = imageDetails.getData();
            // FileUtils converts the picked URI to a local File, which becomes both the list entry
            // and the file that Upload sends.
            pdfDestinationFile = FileUtils.uriToFileExam(SelectEOMRQuizFileActivity.this, selectedImage);
            if (fileList == null) {
                fileList = new ArrayList<>();
            }
            fileList.add(pdfDestinationFile);
        }

        // In file-upload mode the chosen file is passed on and this screen closes, with no page
        // list or PDF step. A cancelled pick stays on this screen.
        if (isFileUpload && resultCode == RESULT_OK){
            // The file goes on as a Serializable extra, together with the subject list and file
            // view received at launch.
            Intent intent=new Intent(SelectEOMRQuizFileActivity.this,FileUploadStudyMaterialActivity.class);
            intent.putExtra("subjectList",subLIst);
            intent.putExtra("adapterFileDetailView",fileDetailView);
            intent.putExtra("file",pdfDestinationFile);
            startActivity(intent);
            finish();
        }else {
            if(fileList !=null&& fileList.size()>0) {
                tv_EmptyText.setVisibility(View.GONE);
                rv_Files.setVisibility(View.VISIBLE);
                if(fileFlag.equals("camera")){
                    btn_SelectFile.setVisibility(View.VISIBLE);
                    btn_SelectFile.setText("Add Pages");
                    ll_Bottom.setVisibility(View.VISIBLE);
                    btn_Upload.setVisibility(View.GONE);
                }else if(fileFlag.equals("document")){
                    btn_SelectFile.setVisibility(View.GONE);
                    btn_SelectFile.setText("Select");
                    ll_Bottom.setVisibility(View.GONE);
                    btn_Upload.setVisibility(View.VISIBLE);
                    if (flow.equals("UserAnswer")){
                        btn_Upload.setText("Upload to Submit");
                    }
                }

                CameraUploadAdapter adapter = new CameraUploadAdapter(this, fileList, "SelectEOMRQuizFileActivity",fileFlag,this);
                rv_Files.setAdapter(adapter);

                final LinearLayoutManager linearLayoutManager = new GridLayoutManager(this, 2);
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                rv_Files.setLayoutManager(linearLayoutManager);

                ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
                mItemTouchHelper = new ItemTouchHelper(callback);
                mItemTouchHelper.attachToRecyclerView(rv_Files);
            }else{
                fileFlag="";
                btn_SelectFile.setText("Select");
                btn_SelectFile.setVisibility(View.VISIBLE);
                rv_Files.setVisibility(View.GONE);
                tv_EmptyText.setVisibility(View.VISIBLE);
                ll_Bottom.setVisibility(View.GONE);
                btn_Upload.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Resumes the action that asked: code 1 starts a scan and code 2 opens the picker. An empty
     * result array, as from an interrupted prompt, does nothing; unknown codes go to the
     * superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // proceed only when no permission was denied
                boolean flag = grantResults.length > 0;
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        Log.d("Permissions", "Permission Granted: " + permissions[i]);
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        Log.d("Permissions", "Permission Denied: " + permissions[i]);
                        // The loop stops at the first denial; one denied permission out of the
                        // three is enough to skip the action.
                        flag = false;
                        break;
                    }
                }
                if (flag) {
                    fileFlag = "camera";
                    startScan();
                }
                return;
            }

            case 2: {
                boolean flag = grantResults.length > 0;
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        Log.d("Permissions", "Permission Granted: " + permissions[i]);
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        Log.d("Permissions", "Permission Denied: " + permissions[i]);
                        flag = false;
                        break;
                    }
                }
                if (flag) {
                    fileFlag = "document";
                    pickDocument();
                }
                return;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Called from the adapter to start a drag; the ItemTouchHelper is the one attached in the
     * latest redraw.
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Merges every entry of fileList, in list order, into an A4 PDF with one image per page. On
     * success fileList becomes just the PDF, fileFlag becomes document and the grid is redrawn
     * with Upload showing; on any exception a toast appears and the list is left as it was.
     */
    private void createPDF(){
        if (fileList !=null&& fileList.size()>0) {
            Log.v("stage 1", "store the pdf in sd card");

            Document document = new Document(PageSize.A4, 38, 38, 50, 38);
            Log.v("stage 2", "Document Created");
            Rectangle pageRectangle = document.getPageSize();

            try {
                String currentDateandTime = new SimpleDateFormat("dd-MM-yyyy_HH-mm-ss").format(new Date());
                // Answer sheets go under oxloop/subjective_exam/ and exam papers under
                // oxloop/create_exam/ in the app's external files folder; the folder is created
                // first, then pdfDestinationFile is pointed at the file inside it.
                if (flow.equals("UserAnswer")){
                    pdfDestinationFile = new File(getExternalFilesDir(null) + File.separator + "oxloop/subjective_exam/");
                    if (!pdfDestinationFile.exists()) {
                        pdfDestinationFile.mkdirs();
                    }

                    // A title made only of letters, digits, hyphen, underscore and space is used
                    // as is, spaces included; any other title is cleaned by removeIllegalChar. The
                    // name ends in _<dd-MM-yyyy_HH-mm-ss>.pdf.
                    if (quizPojo!=null && quizPojo.getTitle()!=null){
                        String quizTitle = quizPojo.getTitle();
                        boolean validate = quizTitle.matches("[a-zA-Z0-9-_ ]*");
                        String modifiedFileName = quizTitle;
                        if (!validate){
                            String fn = removeIllegalChar(quizTitle);
                            modifiedFileName= fn.trim();
                        }

                        pdfDestinationFile = new File(getExternalFilesDir(null) + File.separator + "oxloop/subjective_exam/" + modifiedFileName + "_" + currentDateandTime + ".pdf");

                    }else {
                        // Without a quiz title the name is answersheet_<stamp>.pdf.
                        pdfDestinationFile = new File(getExternalFilesDir(null) + File.separator + "oxloop/subjective_exam/"+"answersheet_"+ currentDateandTime + ".pdf");
                    }
                }else {
                    pdfDestinationFile = new File(getExternalFilesDir(null) + File.separator + "oxloop/create_exam/");
                    if (!pdfDestinationFile.exists()) {
                        pdfDestinationFile.mkdirs();
                    }

                    if (examType.equals("Subjective")) {
                        pdfDestinationFile = new File(getExternalFilesDir(null) + File.separator + "oxloop/create_exam/" + "SubjectiveExam_" + currentDateandTime + ".pdf");
                    } else {
                        pdfDestinationFile = new File(getExternalFilesDir(null) + File.separator + "oxloop/create_exam/" + "EomrExam_" + currentDateandTime + ".pdf");
                    }
                }

                PdfWriter.getInstance(document, new FileOutputStream(pdfDestinationFile.getAbsolutePath()));
                Log.v("Stage 3", "Pdf writer");
                document.open();

                Log.v("Stage 4", "Document opened");
                for (int i = 0; i < fileList.size(); i++) {
                    // The bitmap supplies the pixel size used for scaling, while iText loads the
                    // image itself from the file path. A file that cannot be decoded gives a null
                    // bitmap, and the catch below turns that into the failure toast.
                    Bitmap bmp = BitmapFactory.decodeFile(fileList.get(i).getAbsolutePath());
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bmp.compress(Bitmap.CompressFormat.JPEG, 70, stream);

                    Image img = Image.getInstance(fileList.get(i).getAbsolutePath());

                    // A page wider or taller than A4 (595 x 842 pt) is stretched to fill the page
                    // exactly, without keeping its aspect ratio; a smaller one keeps its pixel
                    // size as points. E.g. 1200x1600 becomes 595x842 and 400x300 stays 400x300.
                    if (bmp.getWidth() > pageRectangle.getWidth() || bmp.getHeight() > pageRectangle.getHeight()){
                        img.scaleAbsolute(pageRectangle.getWidth(), pageRectangle.getHeight());
                    }else {
                        img.scaleAbsolute(bmp.getWidth(), bmp.getHeight());
                    }

                    Log.v("Stage 6", "Image path adding");

                    // Centres the image on the page, e.g. 400x300 sits at x = (595 - 400) / 2 =
                    // 97.5 and y = (842 - 300) / 2 = 271. The absolute position ignores the
                    // document margins.
                    float positionX = (pageRectangle.getWidth() - img.getScaledWidth()) / 2;
                    float positionY = (pageRectangle.getHeight() - img.getScaledHeight()) / 2;

                    img.setAbsolutePosition(positionX, positionY);

                    Log.v("Stage 7", "Image Alignments");


                    // Draws a 15 pt border on all four sides of each page image.
                    img.setBorder(Image.BOX);
                    img.setBorderWidth(15);

                    document.add(img);
                    // Starting a new page after each image keeps one image per page.
                    document.newPage();
                }
                Log.v("Stage 8", "Image adding");
                document.close();
                Log.v("Stage 7", "Document Closed" + pdfDestinationFile.getAbsolutePath());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
                Toast.makeText(this,"File not created. Please try again or Create PDF separately.",Toast.LENGTH_SHORT).show();
                return;
            }catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
                Toast.makeText(this,"File not created. Please try again or Create PDF separately.",Toast.LENGTH_SHORT).show();
                return;
            }
            // A failed build has returned above, keeping the pages. Here the document is already
            // closed, so this second close does nothing.
            document.close();

            // Only the list changes; the page images stay on disk, and the list now holds just the
            // PDF that Upload will send.
            fileList.clear();
            fileList.add(pdfDestinationFile);

            fileFlag="document";
            if(fileList !=null&& fileList.size()>0) {
                tv_EmptyText.setVisibility(View.GONE);
                rv_Files.setVisibility(View.VISIBLE);
                // fileFlag was set to document just above, so only the document branch runs here.
                if(fileFlag.equals("camera")){
                    btn_SelectFile.setVisibility(View.VISIBLE);
                    ll_Bottom.setVisibility(View.VISIBLE);
                    btn_Upload.setVisibility(View.GONE);
                }else if(fileFlag.equals("document")){
                    btn_SelectFile.setVisibility(View.GONE);
                    ll_Bottom.setVisibility(View.GONE);
                    btn_Upload.setVisibility(View.VISIBLE);
                    if (flow.equals("UserAnswer")){
                        btn_Upload.setText("Upload to Submit");
                    }
                }



                CameraUploadAdapter adapter = new CameraUploadAdapter(this, fileList, "SelectEOMRQuizFileActivity",fileFlag,this);
                rv_Files.setAdapter(adapter);

                final LinearLayoutManager linearLayoutManager = new GridLayoutManager(this, 2);
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                rv_Files.setLayoutManager(linearLayoutManager);

                ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
                mItemTouchHelper = new ItemTouchHelper(callback);
                mItemTouchHelper.attachToRecyclerView(rv_Files);
            }else{
                btn_SelectFile.setVisibility(View.VISIBLE);
                rv_Files.setVisibility(View.GONE);
                tv_EmptyText.setVisibility(View.VISIBLE);
                ll_Bottom.setVisibility(View.GONE);
                btn_Upload.setVisibility(View.GONE);
            }
        }
        else {
            Toast.makeText(this,"Please capture images.",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Makes a title usable as a file name: spaces become underscores, any char outside letters,
     * digits, hyphen and underscore becomes an underscore, runs of underscores are shortened and
     * one trailing underscore is dropped. E.g. "Maths: Test 1?" becomes Maths__Test_1_ and then
     * Maths_Test_1. Callers pass only titles that fail the regex, which are never empty.
     */
    private String removeIllegalChar(String name){
        StringBuilder sb = new StringBuilder();
        String fileName = name.replace(" ","_");
        for (int i=0;i<fileName.length();i++){
            String ch = String.valueOf(fileName.charAt(i));
            boolean validate = ch.matches("[a-zA-Z0-9-_]*");
            if (!validate){
                sb.append("_");
            }else {
                sb.append(fileName.charAt(i));
            }

        }
        String fn = sb.toString();
        // Longer runs are replaced before shorter ones, e.g. three underscores become one on the
        // three-run pass.
        fn = fn.replace("_____","_");
        fn = fn.replace("____","_");
        fn = fn.replace("___","_");
        fn = fn.replace("__","_");

        // Only one trailing underscore is removed; a leading underscore stays.
        if (fn.charAt(fn.length()-1)=='_'){
            fn = fn.substring(0,fn.length()-1);
        }

        return fn;

    }

    /**
     * Opens pdfDestinationFile rather than the tapped entry; after createPDF the list holds only
     * that file.
     */
    @Override
    public void onItemOpenClick(File file) {
        openFileInCustomPDFTron();
    }

    /**
     * Opens pdfDestinationFile in the in-app viewer activity with its name, path and the password
     * CommonUtil.getPdfPassword returns. Constant.openFile receives the corrupt-file message; when
     * the file it returns does not exist this method only logs to Crashlytics.
     */
    private void openFileInCustomPDFTron(){
        if (pdfDestinationFile != null) {
            String absolutePath = pdfDestinationFile.getAbsolutePath();
            if (absolutePath.contains(".docx")) {
                absolutePath = absolutePath.replace(".docx", ".pdf");
            }
            String message = "";
            if(flow.equals("UserAnswer")) {
                message = "Corrupted PDF. Please try again or Create PDF separately or Tap on Help?";
            } else {
                message = "Corrupted PDF. Please try again or Create PDF separately.";
            }
            File file = Constant.openFile(absolutePath, message, this);
            if (!file.exists()) {
                FirebaseCrashlytics.getInstance().log("Absolute path not Found");
            } else {
                String password = CommonUtil.getPdfPassword(file);
                Intent intent = new Intent(SelectEOMRQuizFileActivity.this, CustomPDFTronActivity.class);
                intent.putExtra("name", pdfDestinationFile.getName());
                intent.putExtra("filePath", absolutePath);
                // The extra keys name, filePath and passward must match what the viewer activity
                // reads.
                intent.putExtra("passward",password);
                startActivity(intent);
            }
        } else {
            FirebaseCrashlytics.getInstance().log("File not Created.");
            final MaterialDialog msgDialog = new MaterialDialog(SelectEOMRQuizFileActivity.this);
            String message = "";
            if(flow.equals("UserAnswer")) {
                message = "File not created. Please try again or Create PDF separately or Tap on Help?";
            } else {
                message = "File not created. Please try again or Create PDF separately.";
            }
            msgDialog.setMessage(message);
            msgDialog.setPositiveButton("OK", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    msgDialog.dismiss();
                }
            });
            msgDialog.show();
        }
    }


    /**
     * Offline fallback for the answer upload: writes the PDF path into a private file named
     * answer_sheet_<checker id> or answer_sheet_<quiz id>, and stores that name with isRetry,
     * isChecker and isFileUpload in the SP_MBL preferences. Nothing is uploaded here.
     */
    private void buildRequest(){
        String answerSheet = "";
        if (isChecker){
            answerSheet = "answer_sheet_"+quizTakenPojo.getSubjectiveChecker().getCheckerId();
        }else {
            answerSheet = "answer_sheet_"+quizTakenPojo.getQuiz().get_id();
        }

        FileOutputStream fos = null;
        try {
            // MODE_PRIVATE replaces any earlier record with the same name, so one path is kept per
            // quiz or per checker.
            fos = openFileOutput(answerSheet, MODE_PRIVATE);
            fos.write(pdfDestinationFile.getAbsolutePath().getBytes());
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        isRetry = true;
        sharedPreferences = getSharedPreferences("SP_MBL", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isRetry",isRetry);
        editor.putString("AnswerSheet",answerSheet);
        editor.putBoolean("isChecker", isChecker);
        editor.putBoolean("isFileUpload", isFileUpload);
        // apply saves the preferences in the background without blocking the UI thread.
        editor.apply();
        Toast.makeText(this,"No internet connection!",Toast.LENGTH_SHORT).show();

    }

    /**
     * Shows "Preparing..." and starts a new FileUploader. Its callback hides the dialog on error
     * or finish and sends each progress report to the activity's updateProgress.
     */
    private void uploadFile(File selectedFile){
        // Obtains the default FirebaseStorage instance; the pending-answer upload inside
        // FileUploader uses the storage of the named app instead.
        FirebaseStorage.getInstance();

        showProgress("Preparing...");

        new FileUploader().uploadFiles(selectedFile, new FileUploaderCallback() {
            @Override
            public void onError(Exception e) {
                Log.e("Error ", e.getMessage());
                hideProgress();
            }

            @Override
            public void onFinish(String responses) {
                hideProgress();
                if (responses != null) {
                    Log.i("RESPONSE ", responses);
                }
            }

            @Override
            public void onProgressUpdate(int currentpercent, int totalpercent, int filenumber) {
                // The dialog shows totalpercent; currentpercent and the file number are only
                // logged.
                updateProgress(totalpercent, "Uploading...", "");
                Log.e("Progress Status", currentpercent + " " + totalpercent + " " + filenumber);
            }
        });
    }

    /**
     * Same rules as FileUploader.updateProgress: a dialog is created and shown only when pDialog
     * is null, otherwise title, message and the 0 to 100 value are updated in place.
     */
    public void updateProgress(int val, String title, String msg) {
        if (pDialog == null) {
            pDialog = new ProgressDialog(SelectEOMRQuizFileActivity.this);
            pDialog.setCancelable(false);
            pDialog.setTitle("Please wait");
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setMax(100);
            pDialog.setMessage(msg);
            if (!isFinishing() && pDialog != null)
                if (pDialog.isShowing())
                    pDialog.cancel();
            pDialog.show();
        }
        pDialog.setTitle(title);
        pDialog.setMessage(msg);
        pDialog.setProgress(val);
    }

    /**
     * Resets the shared dialog to a non-cancelable horizontal bar with a maximum of 100 and shows
     * it. Exceptions, such as a show on a window that is gone, are recorded in Crashlytics instead
     * of crashing.
     */
    public void showProgress(String messageToDisplay) {
        try {
            if (pDialog == null) {
                pDialog = new ProgressDialog(SelectEOMRQuizFileActivity.this);
            }

            pDialog.setCancelable(false);
            pDialog.setTitle("Please wait");
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setMax(100);
            pDialog.setMessage(messageToDisplay);
            // Cancelling a dialog that is already up before showing it again restarts it with the
            // new message.
            if (!isFinishing() && pDialog != null)
                if (pDialog.isShowing())
                    pDialog.cancel();
            pDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Cancels the dialog only while it is showing and the activity is not finishing; pDialog
     * itself is kept for reuse.
     */
    public void hideProgress() {
        try {
            if (!isFinishing() && pDialog != null)
                if (pDialog.isShowing())
                    pDialog.cancel();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /////////**************************** save state *******************************//////////////////////////

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState)
    {
        System.out.println("TAG, onSavedInstanceState");
        Log.d("BasicExamActivity", "onSavedInstanceState method called");

        // Saves state as JSON to TEMP_FILE_NAME instead of the bundle, with the activity class
        // name as a key so onCreate can reject state from another class. Any failure while
        // building or writing is recorded in Crashlytics, leaving the previous file or none.
        try {
            currentStateMap  = new HashMap<String, Object>();
            currentStateMap.put("activity",SelectEOMRQuizFileActivity.class.getName());
            currentStateMap.put("sd_selUserPojo",Constant.selUserPojo);
            currentStateMap.put("fileFlag",fileFlag);

            // Empty lists, empty strings and false flags are left out, so onCreate keeps the
            // launch values for those keys.
            if (fileList!=null && fileList.size()>0){
                currentStateMap.put("fileList",fileList);
            }
            if (flow!=null && !flow.isEmpty()){
                currentStateMap.put("flow",flow);
            }

            // A FileUpload flow saves the upload extras; every other flow saves quiz data, file
            // type and exam type.
            if (flow.equals("FileUpload")){
                if (isFileUpload){
                    currentStateMap.put("isFileUpload",isFileUpload);
                }
                if (subLIst!=null){
                    currentStateMap.put("sd_subList",subLIst);
                }
                if (fileDetailView!=null){
                    currentStateMap.put("sd_fileDetailView",fileDetailView);
                }

            }else {
                if(isChecker){
                    currentStateMap.put("isChecker",isChecker);
                }
                if (examType!=null && !examType.isEmpty()){
                    currentStateMap.put("examType",examType);
                }
                if (fileType!=null && !fileType.isEmpty()){
                    currentStateMap.put("fileType",fileType);
                }
                if (quizPojo!=null){
                    currentStateMap.put("sd_quizPojo",quizPojo);
                }
                if (quizTakenPojo!=null){
                    currentStateMap.put("sd_quizTakenPojo",quizTakenPojo);
                }
                if (userPojo1!=null){
                    currentStateMap.put("sd_userPojo1",userPojo1);
                }

            }


            // Serialises the whole map, nested objects included, with JsonUtil; onCreate reverses
            // this with jsonToMap and the typed jsonToObject calls.
            String jsonData = JsonUtil.objectToJson(currentStateMap);

            // save it
            try
            {
                String file_name = getFilesDir().getAbsolutePath()+ "/" + TEMP_FILE_NAME;

                File t = new File(file_name);
                if(t.exists())
                    t.delete();

                FileOutputStream fos = null;
                //open the file
                fos = openFileOutput(TEMP_FILE_NAME, MODE_PRIVATE);

                //write the string to the file
                OutputStreamWriter osw = new OutputStreamWriter(fos);
                osw.write(jsonData);

                //flush and close the buffer
                osw.close();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // The framework bundle is still saved, and its presence on recreation is what makes
        // onCreate read the file.
        super.onSaveInstanceState(savedInstanceState);

    }

    /**
     * Only logs; restored values come from the state file read in onCreate.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        System.out.println("TAG, onRestoreInstanceState");
        Log.d("SelectEOMRFileActivity", "onRestoreInstanceState method called");
    }

    /**
     * Refreshes the login flag and lets Constant restore its shared state, paired with
     * Constant.saveInstanceState in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        sharedPreferences = getSharedPreferences("SP_MBL", MODE_PRIVATE);
        Constant.isUserLogedIn = sharedPreferences.getBoolean("isUserLogedIn", false);
        Constant.restoreInstanceState(SelectEOMRQuizFileActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Constant.saveInstanceState(SelectEOMRQuizFileActivity.this);
    }

    /**
     * Stops the countdown so its ticks end with this instance.
     */
    @Override
    protected void onDestroy() {
        if (startCountDownTimer!=null){
            startCountDownTimer.cancel();
        }
        // The static views are cleared only if they still belong to this instance; a newer
        // instance that has already run init keeps its own.
        if (tv_EmptyText != null && tv_EmptyText.getContext() == this) {
            tv_EmptyText = null;
            btn_SelectFile = null;
            btn_Upload = null;
            ll_Bottom = null;
        }
        super.onDestroy();

    }

    /**
     * Maps the URI's MIME type from the ContentResolver to a file extension, e.g. application/pdf
     * gives pdf; a type with no mapping gives null.
     */
    private String getFileExtension(Uri uri) {
        ContentResolver cr = getContentResolver();
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        return mimeTypeMap.getExtensionFromMimeType(cr.getType(uri));
    }

    /**
     * Ends an exam-file upload. A missing body or false status calls onError. A true status calls
     * onFinish and shows a success dialog whose OK returns RESULT_OK with cloudFileUrl (the local
     * path) and fileName. Otherwise the server message is toasted when present.
     */
    private void handleResponseForExamFiles(Response<RequestBase> response, FileUploaderCallback fileUploaderCallback) {
        if (response.body() == null || !CommonUtil.isTrue(response.body().getStatus())) {
            fileUploaderCallback.onError(new Exception(response.message()));
        }
        if (response.body() != null && response.body().getStatus() != null && CommonUtil.isTrue(response.body().getStatus())) {
            fileUploaderCallback.onFinish(response.body().toString());

            AlertDialog.Builder alertDialogBuilder;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Do something for lollipop and above versions
                alertDialogBuilder = new AlertDialog.Builder(SelectEOMRQuizFileActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                // do something for phones running an SDK before lollipop
                alertDialogBuilder = new AlertDialog.Builder(SelectEOMRQuizFileActivity.this, R.style.MyAlertDialogStyle);
            }

            if (fileType.equals("QP")){
                alertDialogBuilder.setMessage("Question file Uploaded successfully.");
            }else {
                alertDialogBuilder.setMessage("Answer file Uploaded successfully.");
            }

            alertDialogBuilder.setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int id) {
                            if (!isFinishing())
                                dialog.cancel();
                            Intent intent = new Intent();
                            intent.putExtra("cloudFileUrl", pdfDestinationFile.getAbsolutePath());
                            intent.putExtra("fileName", pdfDestinationFile.getName());
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });

            AlertDialog alertDialog = alertDialogBuilder.create();

            if (!isFinishing()) {
                alertDialog.show();
                // Dialog buttons exist only after show, so their text color is set afterwards.
                Button cancelButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                cancelButton.setTextColor(getResources().getColor(R.color.colorPrimary));
                Button remindButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                remindButton.setTextColor(getResources().getColor(R.color.colorPrimary));

            }
        } else if (response.body() != null && response.body().getMessage() != null) {
            Toast.makeText(SelectEOMRQuizFileActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Ends a multipart answer upload. onError runs first for any missing body or false status,
     * hiding progress. Success shows a non-cancelable dialog whose OK calls quizFinish. Error
     * codes EXAM_ALREADY_TAKEN and FILE_ENCRYPTED each get a dialog that closes the screen; other
     * failures toast the server message when present.
     */
    private void handleResponseForUserAnswer(Response<RequestBase> response, FileUploaderCallback fileUploaderCallback) {

        if (response.body() == null || !CommonUtil.isTrue(response.body().getStatus())) {
            fileUploaderCallback.onError(new Exception(response.message()));
        }
        if (response.body() != null && response.body().getStatus() != null && CommonUtil.isTrue(response.body().getStatus())) {

            fileUploaderCallback.onFinish(response.body().toString());

            AlertDialog.Builder alertDialogBuilder;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Do something for lollipop and above versions
                alertDialogBuilder = new AlertDialog.Builder(SelectEOMRQuizFileActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                // do something for phones running an SDK before lollipop
                alertDialogBuilder = new AlertDialog.Builder(SelectEOMRQuizFileActivity.this, R.style.MyAlertDialogStyle);
            }
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setMessage("Answer file Uploaded successfully.");

            alertDialogBuilder.setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (!isFinishing()) {
                                dialog.cancel();
                            }
                            quizFinish();
                        }
                    });

            if(!isFinishing())
                alertDialogBuilder.show();
        } else if (response.body() != null && !CommonUtil.isTrue(response.body().getStatus()) && "EXAM_ALREADY_TAKEN".equals(response.body().getErrorCode())) {
            // Uses the androidx dialog builder, unlike the platform builder used for the success
            // dialog above.
            androidx.appcompat.app.AlertDialog.Builder builder1 = new androidx.appcompat.app.AlertDialog.Builder(SelectEOMRQuizFileActivity.this);
            builder1.setCancelable(false);
            builder1.setTitle("Exam Already Taken");
            builder1.setMessage("This exam is already taken. Please exit from the exam.");

            builder1.setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (!isFinishing()) {
                                dialog.cancel();
                            }
                            finish();
                        }
                    });

            if(!isFinishing())
                builder1.show();
        } else if (response.body() != null && !CommonUtil.isTrue(response.body().getStatus()) && "FILE_ENCRYPTED".equals(response.body().getErrorCode())) {
            // The file was received but could not be read; OK closes the screen so the user can
            // upload a different PDF.
            androidx.appcompat.app.AlertDialog.Builder builder1 = new androidx.appcompat.app.AlertDialog.Builder(SelectEOMRQuizFileActivity.this);
            builder1.setCancelable(false);
            builder1.setTitle("File Encrypted");
            builder1.setMessage("We are unable to read the file submitted. Please make a PDF file of your sheets again by using other scanner apps. Then upload that PDF file using the other options for this assignment.");

            builder1.setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (!isFinishing()) {
                                dialog.cancel();
                            }
                            finish();
                        }
                    });

            if(!isFinishing())
                builder1.show();
        } else if (response.body() != null && response.body().getMessage() != null) {
            Toast.makeText(SelectEOMRQuizFileActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Marks the quiz-taken record finished on the server, then routes: logged-in users go to
     * MainActivity, or see the role-switch prompt in the join-exam PA flow when a role exists but
     * none is selected; others go to LoginActivity. REQUEST_FAILED shows "Unable to submit", and a
     * network failure is only logged, leaving this screen open.
     */
    private void quizFinish() {
        try {
            // Starts from the common request base and adds only the quiz-taken id and the finish
            // flag.
            RequestBase requestBase = CommonUtil.getApiBasicReq();

            QuizTakenPojo quizTakenData = new QuizTakenPojo();
            quizTakenData.set_id(quizTakenPojo.get_id());
            quizTakenData.setQuizFinish(true);

            requestBase.setQuizTaken(quizTakenData);

            retrofit2.Call<RequestBase> mCall = RestApi.examApi.quizfinish(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase);
            mCall.enqueue(new Callback<RequestBase>() {
                @Override
                public void onResponse(retrofit2.Call<RequestBase> call, Response<RequestBase> response) {
                    Log.d("OXL :", response.message());
                    if (response.body() != null) {
                        if (CommonUtil.isTrue(response.body().getStatus())) {
                            Toast.makeText(SelectEOMRQuizFileActivity.this, "Answer file successfully submitted. all the best", Toast.LENGTH_SHORT).show();
                            if (Constant.isUserLogedIn) {
                                // The prompt appears only for a join-exam PA session where a role
                                // exists and none was selected; every other logged-in case goes
                                // straight to MainActivity.
                                if (Constant.isJoinExamFlow && Constant.accessType.equalsIgnoreCase("PA") && Constant.isUserRoleExists && !Constant.isUserRoleSelected) {
                                    showRoleSwitchPopUp();
                                } else {
                                    Intent intent1 = new Intent(SelectEOMRQuizFileActivity.this, MainActivity.class);
                                    startActivity(intent1);
                                    finish();
                                }
                            } else {
                                Intent intent = new Intent(SelectEOMRQuizFileActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        } else if (Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                            Toast.makeText(SelectEOMRQuizFileActivity.this, "Unable to submit", Toast.LENGTH_SHORT).show();

                        } else {
                            if (response.body() != null && response.body().getMessage() != null) {
                                Toast.makeText(SelectEOMRQuizFileActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<RequestBase> call, Throwable t) {
                    Log.e("OXL : ", "Failure:" + t.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Asks whether to switch role. Either answer clears isUserRoleSelected and opens MainActivity;
     * Yes leaves isUserRoleExists true and No sets it false. Not cancelable, so one of the two
     * must be chosen.
     */
    private void showRoleSwitchPopUp() {
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setMessage("Do you want to switch the role?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Constant.isUserRoleExists = true;
                        Constant.isUserRoleSelected = false;
                        dialog.cancel();
                        Intent intent1 = new Intent(SelectEOMRQuizFileActivity.this, MainActivity.class);
                        startActivity(intent1);
                        finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Constant.isUserRoleExists = false;
                        Constant.isUserRoleSelected = false;
                        dialog.cancel();
                        Intent intent1 = new Intent(SelectEOMRQuizFileActivity.this, MainActivity.class);
                        startActivity(intent1);
                        finish();
                    }
                });

        final androidx.appcompat.app.AlertDialog alert = builder.create();

        if(!isFinishing()) {
            alert.show();
        }
    }
}
