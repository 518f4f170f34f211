/*
 * Lets the user scan pages through the scan library's crop screen, keeps each captured JPEG in an
 * ordered list shown in a draggable RecyclerView, and turns that list into an A4 PDF with one
 * image per page, either to preview it or to submit it. The launching intent picks the mode. With
 * an "isFileUpload" extra, the PDF goes to the study-material upload screen along with the subject
 * list and file details. Otherwise, quiz objects come from DataHolder, and the PDF is also copied
 * to external storage before the answer-submission screen opens. onSaveInstanceState writes the
 * page list and quiz objects as JSON to a private file, and onCreate reads that file back only
 * when the system recreates the activity.
 */
package com.telverio.samvidya.app.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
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
import com.telverio.samvidya.rest.pojo.FileDetailView;
import com.telverio.samvidya.rest.pojo.SubjectPojo;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizTakenPojo;
import com.telverio.samvidya.rest.service.JsonUtil;
import com.telverio.scanlibrary.ScanActivity;
import com.telverio.scanlibrary.Utils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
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
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * Acts as the drag listener for the page list: the adapter gets this activity and calls
 * onStartDrag to begin reordering a row.
 */
public class CameraUploadActivity extends AppCompatActivity implements OnStartDragListener {
    /**
     * Number of chars read per pass from the saved-state file; the read loop appends chunks until
     * the stream ends, so the file length does not matter.
     */
    private static final int READ_BLOCK_SIZE = 1048;
    /**
     * Request code for the scan screen; onActivityResult accepts a result only when its code
     * matches this one.
     */
    private int REQUEST_CODE = 99;
    private Toolbar toolbar;
    private RecyclerView rv_fiels;
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Scanned page images, in the order they become PDF pages; each successful scan appends one,
     * and a recreated camera-mode screen may replace the list from saved JSON.
     */
    private ArrayList<File> fileList = new ArrayList<>();
    /**
     * Target of the preview PDF; it shares its path with pdfDestinationFile, so a preview and a
     * submission overwrite the same file.
     */
    private File pdfDestination;
    private boolean isFileUpload;
    private ArrayList<SubjectPojo> subLIst;
    private FileDetailView fileDetailView;
    /**
     * Static so the empty-state text can be reached without an instance; onDestroy clears it only
     * when it belongs to the instance being destroyed.
     */
    public static TextView tv_EmptyText;
    private Long g_millisUntilFinished;
    private DatabaseHandler dbHandler;
    /**
     * PDF written by submit and handed to the next screen as the "file" extra.
     */
    private File pdfDestinationFile;
    private QuizTakenPojo quizTakenPojo;
    private QuizPojo quizPojo;
    private boolean isChecker;
    private String currentState;
    /**
     * JSON-backed map written by onSaveInstanceState and parsed in onCreate; keys are "activity",
     * "sd_selUserPojo", "sd_quizPojo", "sd_quizTakenPojo" and "fileList".
     */
    private Map<String, Object> currentStateMap;
    /**
     * Private file in getFilesDir() that carries the JSON state from onSaveInstanceState to a
     * recreated onCreate.
     */
    private final String TEMP_FILE_NAME = "save_state.txt";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_upload);
        rv_fiels = (RecyclerView) findViewById(R.id.rv_fiels);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tv_EmptyText = (TextView)findViewById(R.id.tv_EmptyText);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }
        // Buttons are wired before any state is read, so they work even if loading the saved state
        // fails.
        initView();

        try {
            // The file is read only when savedInstanceState is non-null, that is, when the system
            // is recreating this screen; a fresh launch ignores any file left from an earlier run.
            // Any read error is printed and currentState stays null.
            String FILENAME = getFilesDir().getAbsolutePath() + "/" + TEMP_FILE_NAME;
            File file = new File(FILENAME);
            if (savedInstanceState != null && file.exists()) {
                FileInputStream fIn = openFileInput(TEMP_FILE_NAME);
                InputStreamReader isr = new InputStreamReader(fIn);
                StringBuilder sb = new StringBuilder();

                char[] inputBuffer = new char[READ_BLOCK_SIZE];
                int charRead;

                while ((charRead = isr.read(inputBuffer)) > 0) {
                    // char to string conversion
                    String readString = String.copyValueOf(inputBuffer, 0, charRead);
                    sb.append(readString);
                }
                isr.close();
                // An empty file leaves currentState null, so no JSON parse is attempted below.
                if (!sb.toString().isEmpty()) {
                    currentState = sb.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (savedInstanceState != null && currentState != null && !currentState.isEmpty()) {
            try {
                // If parsing fails, currentStateMap stays null and nothing is restored from it
                // further down.
                currentStateMap = JsonUtil.jsonToMap(currentState);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Intent intent = getIntent();
        // File-upload mode reads its inputs only from the intent; the saved map is not applied
        // here, so a recreated upload screen starts with an empty page list.
        if (intent.hasExtra("isFileUpload")) {
            isFileUpload = intent.getExtras().getBoolean("isFileUpload");
            subLIst = (ArrayList<SubjectPojo>) intent.getSerializableExtra("subjectList");
            fileDetailView = (FileDetailView) intent.getSerializableExtra("adapterFileDetailView");
            setTitle("File Upload");
        } else {
            // Quiz objects handed over by the previous screen through DataHolder; matching entries
            // in the saved map, if present, replace them below.
            if (DataHolder.hasData("quizPojo"))
                quizPojo = (QuizPojo) DataHolder.getData("quizPojo");
            if (DataHolder.hasData("quizTakenPojo"))
                quizTakenPojo = (QuizTakenPojo) DataHolder.getData("quizTakenPojo");
            if (intent.hasExtra("isChecker"))
                isChecker = intent.getExtras().getBoolean("isChecker");

            // State is restored only when the map was written by this class. Each value is stored
            // as JSON and converted back to its type. Constant.selUserPojo is a shared static, so
            // restoring it also changes what other screens see.
            if (currentStateMap != null &&
                    currentStateMap.containsKey("activity") &&
                    currentStateMap.get("activity").equals(CameraUploadActivity.class.getName())) {

                if (currentStateMap.containsKey("sd_selUserPojo"))
                    Constant.selUserPojo = (UserPojo) JsonUtil.jsonToObject(
                            currentStateMap.get("sd_selUserPojo").toString(), UserPojo.class);

                if (currentStateMap.containsKey("sd_quizPojo"))
                    quizPojo = (QuizPojo) JsonUtil.jsonToObject(
                            currentStateMap.get("sd_quizPojo").toString(), QuizPojo.class);

                if (currentStateMap.containsKey("sd_quizTakenPojo"))
                    quizTakenPojo = (QuizTakenPojo) JsonUtil.jsonToObject(
                            currentStateMap.get("sd_quizTakenPojo").toString(), QuizTakenPojo.class);

                if (currentStateMap.containsKey("fileList"))
                    fileList = (ArrayList<File>) JsonUtil.jsonArrayToListObject(
                            currentStateMap.get("fileList").toString(), File.class);
            }
            setTitle("Camera Upload");
        }

        // The adapter and drag helper are created only when there are pages; with none, the empty
        // text shows and mItemTouchHelper stays null.
        if (fileList != null && fileList.size() > 0) {
            tv_EmptyText.setVisibility(View.GONE);
            rv_fiels.setVisibility(View.VISIBLE);
            CameraUploadAdapter adapter = new CameraUploadAdapter(CameraUploadActivity.this, fileList,
                    CameraUploadActivity.class.getSimpleName(), this);
            rv_fiels.setAdapter(adapter);
            LinearLayoutManager llm = new LinearLayoutManager(this);
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            rv_fiels.setLayoutManager(llm);
            // The callback wraps the adapter, and the helper attached here is the same one
            // onStartDrag uses, so rows can be dragged to reorder pages.
            ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
            mItemTouchHelper = new ItemTouchHelper(callback);
            mItemTouchHelper.attachToRecyclerView(rv_fiels);
        } else {
            rv_fiels.setVisibility(View.GONE);
            tv_EmptyText.setVisibility(View.VISIBLE);
        }

        // Closes SubjectiveExamActivity if its static instance is still set, so that screen is
        // gone from the back stack; any exception from finish is ignored.
        if (SubjectiveExamActivity.instance != null) {
            try {
                SubjectiveExamActivity.instance.finish();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Wires three controls: the scan button, the done button that confirms and then submits, and
     * the preview icon that builds the PDF and opens it in the viewer.
     */
    private void initView() {
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new ScanButtonClickListener(1));

        Button btn_done = (Button) findViewById(R.id.btn_done);
        btn_done.setVisibility(View.VISIBLE);
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no scanned pages, the done button only shows a toast.
                if (fileList != null && fileList.size() > 0) {
                    AlertDialog.Builder builder1;
                    // The AppCompat alert theme is used from API 21 up. Older devices fall back to
                    // the app's dialog style.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        builder1 = new AlertDialog.Builder(CameraUploadActivity.this, androidx.appcompat.R.style.Theme_AppCompat_Light_Dialog_Alert);
                    else
                        builder1 = new AlertDialog.Builder(CameraUploadActivity.this, R.style.MyAlertDialogStyle);

                    // File-upload mode asks once, and "Continue" submits. Exam mode asks whether
                    // more sheets are needed: "No" (positive) opens showSubmitDialog for a second
                    // confirmation, and "Yes" (negative) just closes the dialog so scanning can go
                    // on.
                    if (isFileUpload) {
                        builder1.setMessage("Are you sure there are no more pages to scan?");
                        builder1.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                submit();
                            }
                        });

                        builder1.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                    } else {
                        builder1.setMessage("Do you want to add more sheets?\n");
                        builder1.setPositiveButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                showSubmitDialog();
                            }
                        });

                        builder1.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                    }
                    AlertDialog alert11 = builder1.create();
                    alert11.show();
                    // Button colours are set after show() because the dialog's buttons are only
                    // available once it has been shown.
                    alert11.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                    alert11.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    Toast.makeText(CameraUploadActivity.this, "Please take the images of answer sheet.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        ImageView iv_view = (ImageView) findViewById(R.id.iv_view);
        iv_view.setVisibility(View.VISIBLE);
        iv_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fileList != null && fileList.size() > 0) {
                    Log.v("stage 1", "store the pdf in sd card");
                    // A4 in iText is 595 by 842 points. The margins do not affect the pages,
                    // because each image is placed at an absolute position below.
                    Document document = new Document(PageSize.A4, 38, 38, 50, 38);
                    Log.v("stage 2", "Document Created");
                    Rectangle pageSize = document.getPageSize();
                    try {
                        // Fixed name in the app's data directory; a previous preview or submission
                        // PDF is deleted and replaced.
                        pdfDestination = new File(getApplicationInfo().dataDir, "mPdfSample.pdf");
                        if (pdfDestination.exists()) {
                            pdfDestination.delete();
                            pdfDestination = new File(getApplicationInfo().dataDir, "mPdfSample.pdf");
                        }
                        PdfWriter.getInstance(document, new FileOutputStream(pdfDestination.getAbsolutePath()));
                        Log.v("Stage 3", "Pdf writer");
                        document.open();
                        Log.v("Stage 4", "Document opened");

                        // Builds one page per scanned image, in list order. Each bitmap is decoded
                        // only to read its pixel size and compare it with the page size.
                        for (int i = 0; i < fileList.size(); i++) {
                            Bitmap bmp = null;
                            bmp = BitmapFactory.decodeFile(fileList.get(i).getAbsolutePath());
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            bmp.compress(Bitmap.CompressFormat.JPEG, 70, stream);
                            Image img = Image.getInstance(fileList.get(i).getAbsolutePath());
                            // An image wider or taller than the page is stretched to exactly 595
                            // by 842, e.g. 1200x1600 px becomes 595x842; a 400x300 image is kept
                            // at 400x300 points.
                            if (bmp.getWidth() > pageSize.getWidth() || bmp.getHeight() > pageSize.getHeight()) {
                                img.scaleAbsolute(pageSize.getWidth(), pageSize.getHeight());
                            } else {
                                img.scaleAbsolute(bmp.getWidth(), bmp.getHeight());
                            }
                            Log.v("Stage 6", "Image path adding");
                            // Centres the scaled image: a 400x300 image lands at ((595-400)/2,
                            // (842-300)/2) = (97.5, 271); a full-page image lands at (0, 0).
                            img.setAbsolutePosition((pageSize.getWidth() - img.getScaledWidth()) / 2, (pageSize.getHeight() - img.getScaledHeight()) / 2);
                            Log.v("Stage 7", "Image Alignments");
                            img.setBorder(15);
                            img.setBorderWidth(15);
                            // newPage after each add makes sure the next image starts on a fresh
                            // page.
                            document.add(img);
                            document.newPage();
                        }
                        Log.v("Stage 8", "Image adding");
                        document.close();
                        Log.v("Stage 7", "Document Closed" + pdfDestination.getAbsolutePath());
                    } catch (Exception i) {
                        i.printStackTrace();
                        try {
                            // A document with no page cannot be closed cleanly.
                            document.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Toast.makeText(CameraUploadActivity.this, "Unable to create PDF.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    document.close();
                    // The preview opens the PDF built above from the scanned pages.
                    String path = pdfDestination.getAbsolutePath();
                    if (path.contains(".docx")) {
                        path = path.replace(".docx", ".pdf");
                    }
                    // The PDF path goes through Constant.openFile with a "not exist" message; the
                    // returned file is passed to CommonUtil.getPdfPassword, and the result is sent
                    // to the viewer as the "passward" extra.
                    File pdfFile = Constant.openFile(path, "File not exist.", CameraUploadActivity.this);
                    String pass = CommonUtil.getPdfPassword(pdfFile);
                    // The viewer receives the file name, path and password as extras; this screen
                    // stays open beneath it.
                    Intent in = new Intent(CameraUploadActivity.this, CustomPDFTronActivity.class);
                    in.putExtra("name", pdfDestination.getName());
                    in.putExtra("filePath", path);
                    in.putExtra("passward", pass);
                    startActivity(in);
                } else {
                    Toast.makeText(CameraUploadActivity.this, "Please upload answer sheet", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Second confirmation, used only in exam mode. The message shows where the external copy of
     * the answer PDF will be saved, and "Save & Continue" calls submit.
     */
    private void showSubmitDialog() {
        AlertDialog.Builder builder1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            builder1 = new AlertDialog.Builder(this, androidx.appcompat.R.style.Theme_AppCompat_Light_Dialog_Alert);
        else
            builder1 = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);

        String message = "";
        message += "You are about to create a answer file for submission. Are you sure there are no more pages to scan?";
        message += "\n\nNote: \n";
        message += "Answer sheet file (PDF) created will be saved at the following location to retrieve again if required.";
        message += "\n\n\"Location of file : Internal or Device storage/oxloop/subjective_exam/\"";
        builder1.setMessage(message);
        builder1.setPositiveButton("Save & Continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                submit();
            }
        });

        builder1.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        AlertDialog alert11 = builder1.create();
        alert11.show();
        alert11.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
        alert11.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * Builds the same centred one-image-per-page PDF as the preview, this time into
     * pdfDestinationFile, then hands it to the next screen for the current mode. The PDF must be
     * fully written and closed before it is copied or passed on.
     */
    private void submit() {
        if (fileList != null && fileList.size() > 0) {
            Log.v("stage 1", "store the pdf in sd card");
            Document document = new Document(PageSize.A4, 38, 38, 50, 38);
            Log.v("stage 2", "Document Created");
            Rectangle pageSize = document.getPageSize();
            try {
                pdfDestinationFile = new File(getApplicationInfo().dataDir, "mPdfSample.pdf");
                if (pdfDestinationFile.exists()) {
                    pdfDestinationFile.delete();
                    pdfDestinationFile = new File(getApplicationInfo().dataDir, "mPdfSample.pdf");
                }
                PdfWriter.getInstance(document, new FileOutputStream(pdfDestinationFile.getAbsolutePath()));
                Log.v("Stage 3", "Pdf writer");
                document.open();
                Log.v("Stage 4", "Document opened");

                for (int i = 0; i < fileList.size(); i++) {
                    Bitmap bmp = null;
                    bmp = BitmapFactory.decodeFile(fileList.get(i).getAbsolutePath());
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bmp.compress(Bitmap.CompressFormat.JPEG, 70, stream);
                    Image img = Image.getInstance(fileList.get(i).getAbsolutePath());
                    if (bmp.getWidth() > pageSize.getWidth() || bmp.getHeight() > pageSize.getHeight()) {
                        img.scaleAbsolute(pageSize.getWidth(), pageSize.getHeight());
                    } else {
                        img.scaleAbsolute(bmp.getWidth(), bmp.getHeight());
                    }
                    Log.v("Stage 6", "Image path adding");
                    img.setAbsolutePosition((pageSize.getWidth() - img.getScaledWidth()) / 2, (pageSize.getHeight() - img.getScaledHeight()) / 2);
                    Log.v("Stage 7", "Image Alignments");
                    img.setBorder(15);
                    img.setBorderWidth(15);
                    document.add(img);
                    document.newPage();
                }
                Log.v("Stage 8", "Image adding");
                document.close();
                Log.v("Stage 7", "Document Closed" + pdfDestinationFile.getAbsolutePath());
            } catch (Exception i) {
                i.printStackTrace();
                try {
                    // A document with no page cannot be closed cleanly.
                    document.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(CameraUploadActivity.this, "Unable to create PDF.", Toast.LENGTH_SHORT).show();
                return;
            }
            document.close();
            // Upload mode passes the subject list, file details and PDF on to the upload screen,
            // then finishes so Back does not return here.
            if (isFileUpload) {
                Intent in = new Intent(CameraUploadActivity.this, FileUploadStudyMaterialActivity.class);
                in.putExtra("subjectList", subLIst);
                in.putExtra("adapterFileDetailView", fileDetailView);
                in.putExtra("file", pdfDestinationFile);
                startActivity(in);
                finish();
            } else {
                // Timestamp for the external copy's name, e.g. quiz title "Unit 3:
                // Algebra/Geometry" gives "Unit 3_ Algebra_Geometry_" followed by the
                // dd-MM-yyyy_HH-mm-ss stamp and ".pdf".
                DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy_HH-mm-ss");
                Date date = new Date();
                String fName = dateFormat.format(date);

                // Folder under the external storage root, created with any missing parents; the
                // result of mkdirs is not checked.
                File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "oxloop/subjective_exam/");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file;
                // The quiz title goes into the file name, with characters not allowed in file
                // names replaced. With no quiz or no title, the prefix is "answersheet".
                if (quizPojo != null && quizPojo.getTitle() != null)
                    file = new File(Environment.getExternalStorageDirectory() + File.separator + "oxloop/subjective_exam/" + quizPojo.getTitle().replaceAll("[\\\\/:*?\"<>|]", "_") + "_" + fName + ".pdf");
                else
                    file = new File(Environment.getExternalStorageDirectory() + File.separator + "oxloop/subjective_exam/answersheet_" + fName + ".pdf");
                File destFile = new File(file.getAbsolutePath());

                // Copy the pdf file to external storage
                try {
                    // Copies the internal PDF in 1024-byte blocks. Any failure is only logged, and
                    // the hand-off below goes ahead anyway, because the next screen gets the
                    // internal file, not this copy.
                    File sourceFile = pdfDestinationFile;
                    if (sourceFile.exists()) {
                        InputStream in = new FileInputStream(sourceFile);
                        OutputStream out = new FileOutputStream(destFile);
                        byte[] buf = new byte[1024];
                        int len;
                        while ((len = in.read(buf)) > 0) {
                            out.write(buf, 0, len);
                        }
                        in.close();
                        out.close();
                        Log.v("COPY 1", "Copy file successful.");
                    } else {
                        Log.v("COPY 1", "Copy file failed. Source file missing.");
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The answer screen gets the internal PDF and the image list as extras, with the
                // quiz objects put back into DataHolder under the same keys onCreate reads; this
                // screen then finishes.
                Intent in = new Intent(CameraUploadActivity.this, SubmitScanneAnswerActivity.class);
                in.putExtra("file", pdfDestinationFile);
                in.putExtra("fileList", fileList);
                DataHolder.setData("quizPojo", quizPojo);
                DataHolder.setData("quizTakenPojo", quizTakenPojo);
                in.putExtra("isChecker", isChecker);
                startActivity(in);
                finish();
            }
        } else {
            // With no pages, submit only shows a toast whose wording depends on the mode.
            if (isFileUpload) {
                Toast.makeText(CameraUploadActivity.this, "Please upload file", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(CameraUploadActivity.this, "Please upload answer sheet", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Called by the adapter to start a row drag; rows exist only when the list is non-empty, and
     * that is also when mItemTouchHelper was created.
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Scan-button handler: on API 23 and up it checks read-storage, write-storage and camera
     * permission, and asks for all three if any is missing; otherwise it starts the scan at once.
     */
    private class ScanButtonClickListener implements View.OnClickListener {
        private int preference;

        public ScanButtonClickListener(int preference) {
            this.preference = preference;
        }

        @Override
        public void onClick(View v) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(CameraUploadActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(CameraUploadActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(CameraUploadActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // Request code 1 is the one handled in onRequestPermissionsResult, which
                    // starts the scan once every permission is granted.
                    ActivityCompat.requestPermissions(CameraUploadActivity.this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA}, 1
                    );
                } else {
                    startScan(preference);
                }
            } else {
                startScan(preference);
            }
        }
    }

    /**
     * Opens ScanActivity with title, icon, action-bar colour and language extras; its result
     * arrives in onActivityResult under REQUEST_CODE.
     */
    private void startScan(int preference) {
        Intent intent = new Intent(CameraUploadActivity.this, ScanActivity.class);
        intent.putExtra("title_img_res", R.drawable.ic_crop_white_24dp);
        intent.putExtra("title", "Crop Document");
        intent.putExtra("ab_color", R.color.green);
        intent.putExtra("language", "en");
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan or a result for another request code is ignored.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            // The scan screen returns the cropped image path in "imgPath". The bitmap is reloaded,
            // encoded as JPEG at quality 100 and written to a new file in the external storage
            // root named by the current time in milliseconds.
            String path = data.getStringExtra("imgPath");
            Bitmap bitmap = Utils.getBitmapFromLocation(path);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            File f = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
            try {
                f.createNewFile();
                FileOutputStream fo = null;
                fo = new FileOutputStream(f);
                fo.write(bytes.toByteArray());
                fo.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return;
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            if (fileList == null) {
                fileList = new ArrayList<>();
            }
            fileList.add(f);
            if (fileList != null && fileList.size() > 0) {
                tv_EmptyText.setVisibility(View.GONE);
                rv_fiels.setVisibility(View.VISIBLE);
                // The adapter and drag helper are rebuilt after every scan so the list shows the
                // new page.
                CameraUploadAdapter adapter = new CameraUploadAdapter(CameraUploadActivity.this, fileList, CameraUploadActivity.class.getSimpleName(), this);
                rv_fiels.setAdapter(adapter);
                LinearLayoutManager llm = new LinearLayoutManager(this);
                llm.setOrientation(LinearLayoutManager.VERTICAL);
                rv_fiels.setLayoutManager(llm);
                ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
                mItemTouchHelper = new ItemTouchHelper(callback);
                mItemTouchHelper.attachToRecyclerView(rv_fiels);
            } else {
                rv_fiels.setVisibility(View.GONE);
                tv_EmptyText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // Starts true only if any results came back. An interrupted request with an empty
                // array gives false, and results of GRANTED, GRANTED, DENIED stop at the third and
                // give false. Only an all-granted result starts the scan.
                boolean isPermitted = grantResults.length > 0;
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        Log.d("Permissions", "Permission Granted: " + permissions[i]);
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        Log.d("Permissions", "Permission Denied: " + permissions[i]);
                        isPermitted = false;
                        break;
                    }
                }
                if (isPermitted) {
                    startScan(-1);
                }
            }
            break;
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Saves state to the private file, not the Bundle, so the page list and quiz objects survive
     * recreation. selUserPojo is always stored, the quiz objects only when non-null, and the list
     * only when non-empty. JSON errors go to Crashlytics, and file write errors are printed.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        System.out.println("TAG, onSavedInstanceState");
        Log.d("BasicExamActivity", "onSavedInstanceState method called");
        try {
            DataHolder.setData("quiz", quizPojo);
            DataHolder.setData("quizTakenPojo", quizTakenPojo);
            currentStateMap = new HashMap<>();
            currentStateMap.put("activity", CameraUploadActivity.class.getName());
            currentStateMap.put("sd_selUserPojo", Constant.selUserPojo);
            if (quizPojo != null)
                currentStateMap.put("sd_quizPojo", quizPojo);
            if (quizTakenPojo != null)
                currentStateMap.put("sd_quizTakenPojo", quizTakenPojo);
            if (fileList != null && fileList.size() > 0)
                currentStateMap.put("fileList", fileList);

            String state = JsonUtil.objectToJson(currentStateMap);
            try {
                String FILENAME = getFilesDir().getAbsolutePath() + "/" + TEMP_FILE_NAME;
                File file = new File(FILENAME);
                // The old file is deleted and rewritten with MODE_PRIVATE, so the file holds only
                // the latest state.
                if (file.exists()) {
                    file.delete();
                }
                FileOutputStream fOut = openFileOutput(TEMP_FILE_NAME,
                        MODE_PRIVATE);
                OutputStreamWriter osw = new OutputStreamWriter(fOut);

                // Write the string to the file
                osw.write(state);

                // ensure that everything is
                // really written out and close
                osw.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // super runs after the custom save, even if that save failed, so the Bundle is still
        // filled.
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        System.out.println("TAG, onRestoreInstanceState");
        Log.d("CameraUploadActivity", "onRestoreInstanceState method called");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with Constant.saveInstanceState in onPause; both receive this activity.
        Constant.restoreInstanceState(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Constant.saveInstanceState(this);
    }

    @Override
    protected void onDestroy() {
        // Clears the static view only if it belongs to this instance, so a newer instance that has
        // already set it keeps its own view.
        if (tv_EmptyText != null && tv_EmptyText.getContext() == this) {
            tv_EmptyText = null;
        }
        super.onDestroy();
    }
}
