/*
 * Shows one document of a quiz in an embedded PDF viewer: the question paper, the solution, the
 * student's answer sheet or the checked sheet. inIt reads intent extras and DataHolder into flags
 * and models, then initCommon resolves the chosen document's id to a local path in mFilePath and a
 * preview url. It downloads the file when it is missing and opens it at once when present. In
 * report mode it first fetches the assessment from the server, and the options menu then switches
 * between documents. Downloads report back through openDownloadedFile, which opens whatever
 * mFilePath holds at that moment.
 */
package com.telverio.samvidya.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.model.DataHolder;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.DownloadedFileListener;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.quiz.AssessmentPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizQuestionPojo;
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
import java.util.ArrayList;

import me.drakeet.materialdialog.MaterialDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuestionAnswerPaperActivity extends AppCompatActivity implements DownloadedFileListener, PdfViewCtrlTabHostFragment2.TabHostListener {

    private static final String TAG = "AnswerPaperActivity";
    /**
     * Holds the most recently created activity and is reset to null in finish, so any reader must
     * check for null.
     */
    public static QuestionAnswerPaperActivity instance;
    private Toolbar toolbar;
    /**
     * initCommon tests isSolutionPDF, then isAnsPDF, then isCheckedPDF, so when several are true
     * the first wins, and with none set the question paper is shown; isReport bypasses all of them
     * and loads through the server request.
     */
    private boolean isSolutionPDF, isReport, isCheckedPDF, isAnsPDF;
    /**
     * Taken from the assessment extra and then replaced by DataHolder's "quizPojo" when present;
     * in report mode the server response sets it to the assessment's quiz.
     */
    private QuizPojo quizPojo;
    /**
     * Only the "assessment" extra or the report response sets this, so the answer-sheet and
     * checked-sheet modes depend on that extra being supplied.
     */
    private AssessmentPojo assessmentPojo;
    /**
     * Created empty in initCommon when null, so onSaveInstanceState always has a list to store.
     */
    private ArrayList<QuizQuestionPojo> quizQuestionPojos;
    private TextView btn_Save;
    /**
     * Local path of the currently chosen document; openPdfDocument and openDownloadedFile both
     * read this field, so it must be assigned before a download is started.
     */
    private String mFilePath;
    /**
     * Sent as the assessment id in the report request.
     */
    private String quizTakenId;
    /**
     * Subtitles that the report menu sets when it switches documents; cheker is also used for the
     * checked-sheet subtitle in initCommon.
     */
    private String question = "Question", soultion = "Soultion", answer = "Answer Sheet", cheker = "Checked Sheet";
    private int MARK_TEXT_ID = 1000, CORRECT_ID = 1001, WRONG_ID = 1002;

    /**
     * Replaced by a new viewer fragment each time a document is opened.
     */
    private PdfViewCtrlTabHostFragment2 mPdfViewCtrlTabHostFragment2 = null;
    /**
     * Preview address opened by the Save button; only the non-report branches of initCommon assign
     * it, so in report mode it stays empty and Save shows the error toast.
     */
    private String url = "";

    /**
     * FLAG_SECURE keeps the window out of screenshots and off non-secure displays; instance is
     * published before inIt builds the layout and starts any request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Security
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        instance = this;
        inIt();
    }

    /**
     * Reads the extras in a fixed order so that DataHolder's quiz overrides the one inside the
     * assessment, then builds the layout that matches the current orientation.
     */
    private void inIt() {
        Intent intent = getIntent();
        if (intent.hasExtra("assessment")) {
            isSolutionPDF = intent.getExtras().getBoolean("isSolutionPDF");
            assessmentPojo = (AssessmentPojo) intent.getSerializableExtra("assessment");
            quizPojo = assessmentPojo.getQuiz();
        }
        if (DataHolder.hasData("quizPojo")) {
            quizPojo = (QuizPojo) DataHolder.getData("quizPojo");
            // Assumes the intent carries extras whenever DataHolder has a quiz, because getExtras
            // is dereferenced without a check.
            isSolutionPDF = intent.getExtras().getBoolean("isSolutionPDF");
        }
        if (intent.hasExtra("quizTakenId")) {
            quizTakenId = intent.getStringExtra("quizTakenId");
        }
        if (intent.hasExtra("isReport")) {
            isReport = intent.getExtras().getBoolean("isReport");
        }
        if (intent.hasExtra("isAnsPDF")) {
            isAnsPDF = intent.getExtras().getBoolean("isAnsPDF");
        }
        if (intent.hasExtra("isCheckedPDF")) {
            isCheckedPDF = intent.getExtras().getBoolean("isCheckedPDF");
        }

        // Both layouts end in initCommon, so only the inflated layout differs between
        // orientations.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            initLandscapeView();
        } else {
            initPortraitView();
        }
    }

    private void initPortraitView() {
        setContentView(R.layout.activity_question_answer_paper_portrait);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        initCommon();
    }

    private void initLandscapeView() {
        setContentView(R.layout.activity_question_answer_paper_landscape);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        initCommon();
    }

    /**
     * Sets the title and subtitle, wires the Save button, then either starts the report request or
     * resolves the chosen document and opens it if it is already on disk.
     */
    private void initCommon() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        // The title is the quiz title in every case; only the subtitle changes with the flag that
        // matched first.
        if (quizPojo != null && quizPojo.getTitle() != null) {
            if (isSolutionPDF) {
                setTitle(quizPojo.getTitle());
                toolbar.setSubtitle("Solutions");
            } else {
                if (isAnsPDF) {
                    setTitle(quizPojo.getTitle());
                    toolbar.setSubtitle("AnswerSheet");
                } else {
                    if (isCheckedPDF) {
                        setTitle(quizPojo.getTitle());
                        toolbar.setSubtitle(cheker);
                    } else {
                        setTitle(quizPojo.getTitle());
                        toolbar.setSubtitle("Question");
                    }
                }
            }
        }
        // The layout's btn_next view is reused as a Save button that hands url to an external
        // viewer.
        btn_Save = findViewById(R.id.btn_next);
        btn_Save.setVisibility(View.VISIBLE);
        btn_Save.setText("Save");
        btn_Save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDocumentOffline(url);
            }
        });

        if (quizQuestionPojos == null) {
            quizQuestionPojos = new ArrayList<>();
        }

        // Report mode knows only quizTakenId, so it asks the server for the full assessment and
        // opens the checked sheet from the response.
        if (isReport) {
            RequestBase requestBase = CommonUtil.getApiBasicReq();
            AssessmentPojo assessment = new AssessmentPojo();
            assessment.set_id(quizTakenId);
            requestBase.setAssessment(assessment);
            // The dialog can be cancelled by the user and is dismissed in both callbacks, whatever
            // the outcome.
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("Please Wait...");
            progressDialog.setCancelable(true);
            progressDialog.show();
            // The request carries the auth value and the login id of Constant.selUserPojo along
            // with the assessment id.
            Call<RequestBase> call = RestApi.subjectiveApi.showReoprtFile(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase);
            call.enqueue(new Callback<RequestBase>() {
                @Override
                public void onResponse(@NonNull Call<RequestBase> call, @NonNull Response<RequestBase> response) {
                    Log.d("OXL :", response.message());
                    // A true status loads the assessment; a REQUEST_FAILED error code shows a
                    // generic message; any other body shows the server's message; a null body
                    // shows nothing and only dismisses the dialog.
                    if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                        assessmentPojo = response.body().getAssessment();

                        // quizPojo is replaced with the assessment's quiz so that the menu's
                        // question and solution paths, which use quizPojo, refer to the same quiz.
                        quizPojo = assessmentPojo.getQuiz();
                        setTitle(assessmentPojo.getQuiz().getTitle());
                        toolbar.setSubtitle(cheker);
                        // When the checked file is absent a download starts and the activity is
                        // passed as the listener; the existence check that follows decides whether
                        // to open now, otherwise openDownloadedFile opens it once the listener
                        // fires.
                        mFilePath = Constant.getSubjectiveCheckerFilePath(assessmentPojo.getSubjectiveChecker().getCheckedSolution());
                        File file = new File(mFilePath);
                        if (!file.exists()) {
                            String fileId = assessmentPojo.getSubjectiveChecker().getCheckedSolution();
                            Constant.downloadCheckerFile(fileId, QuestionAnswerPaperActivity.this, QuestionAnswerPaperActivity.this);
                        }
                        if (file.exists()) {
                            openPdfDocument(mFilePath);
                        }
                    } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                        Toast.makeText(QuestionAnswerPaperActivity.this, R.string.unable_process, Toast.LENGTH_SHORT).show();
                    } else if (response.body() != null) {
                        Toast.makeText(QuestionAnswerPaperActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    progressDialog.dismiss();
                }

                @Override
                public void onFailure(@NonNull Call<RequestBase> call, @NonNull Throwable t) {
                    Log.e("OXL : ", "Failure:" + t.getMessage());
                    progressDialog.dismiss();
                }
            });
        } else {
            // Each branch sets mFilePath and url from the same file id and starts a download when
            // the file is missing. Exceptions are recorded to Crashlytics and leave file null, so
            // nothing opens. For example, isAnsPDF without an "assessment" extra leaves
            // assessmentPojo null, and the resulting exception is caught and recorded.
            File file = null;
            if (isSolutionPDF) {
                try {
                    mFilePath = Constant.getQuizFileAbsPath(quizPojo, quizPojo.getGfssolid());
                    // The preview address is serviceUrl followed by the fixed preview path and the
                    // file id; an id of abc gives a url ending in /document/preview/abc.
                    url = AppConfig.serviceUrl + "/samweb/pub/rest/pubrest/document/preview/" + quizPojo.getGfssolid();
                    file = new File(mFilePath);
                    if (!file.exists()) {
                        Constant.downloadQuizFile(quizPojo, Constant.selUserPojo, this, QuestionAnswerPaperActivity.this);
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else if (isAnsPDF) {
                try {
                    mFilePath = Constant.getSubjectiveCheckerFilePath(assessmentPojo.getSubjectiveExamTakenFile());
                    url = AppConfig.serviceUrl + "/samweb/pub/rest/pubrest/document/preview/" + assessmentPojo.getSubjectiveExamTakenFile();
                    file = new File(mFilePath);
                    if (!file.exists()) {
                        Constant.downloadCheckerFile(assessmentPojo.getSubjectiveExamTakenFile(), this, QuestionAnswerPaperActivity.this);
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else if (isCheckedPDF) {
                try {
                    mFilePath = Constant.getSubjectiveCheckerFilePath(assessmentPojo.getSubjectiveChecker().getCheckedSolution());
                    url = AppConfig.serviceUrl + "/samweb/pub/rest/pubrest/document/preview/" + assessmentPojo.getSubjectiveChecker().getCheckedSolution();
                    file = new File(mFilePath);
                    if (!file.exists()) {
                        Constant.downloadCheckerFile(assessmentPojo.getSubjectiveChecker().getCheckedSolution(), this, QuestionAnswerPaperActivity.this);
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else {
                try {
                    mFilePath = Constant.getQuizFileAbsPath(quizPojo, quizPojo.getGfsqueid());
                    url = AppConfig.serviceUrl + "/samweb/pub/rest/pubrest/document/preview/" + quizPojo.getGfsqueid();
                    file = new File(mFilePath);
                    if (!file.exists()) {
                        Constant.downloadQuizFile(quizPojo, Constant.selUserPojo, this, QuestionAnswerPaperActivity.this);
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            // Only a file that exists at this point is opened here; a file still downloading is
            // opened later through openDownloadedFile.
            if (file != null && file.exists()) {
                openPdfDocument(mFilePath);
            }
        }
    }

    /**
     * Sends the address to whichever app handles ACTION_VIEW for it, such as a browser; an empty
     * address gives a toast instead.
     */
    private void saveDocumentOffline(String url) {
        if (!url.isEmpty() && !url.equals("")) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else {
            Toast.makeText(QuestionAnswerPaperActivity.this,
                    "Incorrect file url.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the mFilePath field rather than its argument; every caller passes mFilePath, so the
     * two agree.
     */
    private void openPdfDocument(String Path) {
        File file = Constant.openFile(mFilePath, "File not exist.", this);
        try {
            // The password is read before the existence check, and any exception from it or from
            // building the viewer is printed and recorded to Crashlytics, leaving the previous
            // viewer in place.
            String pass = CommonUtil.getPdfPassword(file);
            if (file.exists()) {
                Uri uri = Uri.parse(mFilePath);

                // Real-time annotation editing is turned off and the quick menu is disabled, so
                // annotating goes through the toolbar defined below.
                final ToolManagerBuilder toolManagerBuilder = ToolManagerBuilder.from();
                toolManagerBuilder.setRealTimeAnnotEdit(false);
                toolManagerBuilder.setDisableQuickMenu(true);

                // The bottom toolbar offers ink, free text and pan, plus undo and redo as sticky
                // buttons; it is named after the quiz title, or "Exam" when there is no quiz.
                AnnotationToolbarBuilder builder = AnnotationToolbarBuilder.withTag("my_unique_annotate_toolbar_tag")
                        .setToolbarName(quizPojo != null ? quizPojo.getTitle() : "Exam")
                        .addToolButton(ToolbarButtonType.INK, DefaultToolbars.ButtonId.INK.value())
                        .addToolButton(ToolbarButtonType.FREE_TEXT, DefaultToolbars.ButtonId.FREE_TEXT.value())
                        .addToolButton(ToolbarButtonType.PAN, DefaultToolbars.ButtonId.PAN.value())
                        .addToolStickyButton(ToolbarButtonType.UNDO, DefaultToolbars.ButtonId.UNDO.value())
                        .addToolStickyButton(ToolbarButtonType.REDO, DefaultToolbars.ButtonId.REDO.value());

                // Configures a single-tab viewer with document editing on and only the bottom
                // toolbar shown. Thumbnails, page numbers, the annotations list and edit-page
                // options stay available, while search, share, print, save-copy, open-file and
                // bookmark options are hidden.
                ViewerConfig config = new ViewerConfig.Builder()
                        .toolManagerBuilder(toolManagerBuilder)
                        .addToolbarBuilder(builder)
                        .fullscreenModeEnabled(true)
                        .multiTabEnabled(false)
                        .documentEditingEnabled(true)
                        .longPressQuickMenuEnabled(false)
                        .showPageNumberIndicator(true)
                        .pageStackEnabled(false)
                        .hideToolbars(new String[]{})
                        .showBottomNavBar(false)
                        .showTopToolbar(false)
                        .showBottomToolbar(true)
                        .permanentTopToolbar(false)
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
                        .showEditPagesOption(true)
                        .showPrintOption(false)
                        .showSaveCopyOption(false)
                        .hideViewModeItems(new ViewModePickerDialogFragment.ViewModePickerItems[]{})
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
                        .showToolbarSwitcher(true)
                        .build();

                // The URI and password build the viewer fragment; replacing fragment_container
                // means each newly opened document takes the place of the previous viewer.
                mPdfViewCtrlTabHostFragment2 = ViewerBuilder2.withUri(uri, pass).usingConfig(config)
                        .usingTheme(R.style.PDFTronAppTheme)
                        .build(this);

                mPdfViewCtrlTabHostFragment2.addHostListener(this);

                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fragment_container, mPdfViewCtrlTabHostFragment2);
                fragmentTransaction.commit();

            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Only report mode inflates the menu, showing the checked-sheet and answer items and hiding
     * the info item.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (isReport) {
            getMenuInflater().inflate(R.menu.menu_subjective, menu);
            menu.findItem(R.id.action_checked_sheet).setVisible(true);
            menu.findItem(R.id.action_ans).setVisible(true);
            menu.findItem(R.id.action_info).setVisible(false);
        }
        return true;
    }

    /**
     * In report mode every item is consumed here, and the up arrow is handled by the toolbar's
     * navigation listener; outside report mode items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (isReport) {
            // Until the report response arrives, assessmentPojo is null and menu choices are
            // ignored.
            if (assessmentPojo == null) {
                return true;
            }
            File file = null;
            if (id == R.id.action_checked_sheet) {
                if (assessmentPojo.getSubjectiveChecker().getCheckedSolution() != null) {
                    setTitle(assessmentPojo.getQuiz().getTitle());
                    toolbar.setSubtitle(cheker);
                    mFilePath = Constant.getSubjectiveCheckerFilePath(assessmentPojo.getSubjectiveChecker().getCheckedSolution());
                    file = new File(mFilePath);
                    if (!file.exists()) {
                        String fileId = assessmentPojo.getSubjectiveChecker().getCheckedSolution();
                        Constant.downloadCheckerFile(fileId, this, QuestionAnswerPaperActivity.this);
                    }
                } else {
                    Toast.makeText(QuestionAnswerPaperActivity.this, "Checker paper not available", Toast.LENGTH_SHORT).show();
                }

            } else if (id == R.id.action_qp) {
                // The check reads the assessment's quiz while the path is built from quizPojo;
                // both refer to the same object after the report response assigns quizPojo.
                if (assessmentPojo.getQuiz().getGfsqueid() != null) {
                    setTitle(assessmentPojo.getQuiz().getTitle());
                    toolbar.setSubtitle(question);
                    mFilePath = Constant.getQuizFileAbsPath(quizPojo, quizPojo.getGfsqueid());
                    file = new File(mFilePath);
                    if (!file.exists()) {
                        Constant.downloadQuizFile(quizPojo, Constant.selUserPojo, this, QuestionAnswerPaperActivity.this);
                    }
                } else {
                    Toast.makeText(QuestionAnswerPaperActivity.this, "Question paper not not available", Toast.LENGTH_SHORT).show();
                }
            } else if (id == R.id.action_soul) {
                if (assessmentPojo.getQuiz().getGfssolid() != null) {
                    setTitle(assessmentPojo.getQuiz().getTitle());
                    toolbar.setSubtitle(soultion);
                    mFilePath = Constant.getQuizFileAbsPath(quizPojo, quizPojo.getGfssolid());
                    file = new File(mFilePath);
                    if (!file.exists()) {
                        Constant.downloadQuizFile(quizPojo, Constant.selUserPojo, this, QuestionAnswerPaperActivity.this);
                    }
                } else {
                    Toast.makeText(QuestionAnswerPaperActivity.this, "Solution paper not available", Toast.LENGTH_SHORT).show();
                }
            } else if (id == R.id.action_ans) {
                if (assessmentPojo.getSubjectiveExamTakenFile() != null) {
                    setTitle(assessmentPojo.getQuiz().getTitle());
                    toolbar.setSubtitle(answer);
                    mFilePath = Constant.getSubjectiveCheckerFilePath(assessmentPojo.getSubjectiveExamTakenFile());
                    file = new File(mFilePath);
                    if (!file.exists()) {
                        String fileId = assessmentPojo.getSubjectiveExamTakenFile();
                        Constant.downloadCheckerFile(fileId, this, QuestionAnswerPaperActivity.this);
                    }
                } else {
                    Toast.makeText(QuestionAnswerPaperActivity.this, "Answer paper not available", Toast.LENGTH_SHORT).show();
                }
            }
            // Opens the document now if it is already stored; a missing one is opened when the
            // download callback arrives, using the mFilePath set above.
            if (file != null && file.exists()) {
                openPdfDocument(mFilePath);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The three toolbar menu callbacks return false and add no items or handling of their own.
     */
    @Override
    public boolean onToolbarCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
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

    /**
     * Returns false and adds no handling of its own for a document that fails to open.
     */
    @Override
    public boolean onOpenDocError() {
        return false;
    }

    /**
     * The tab, navigation, search and folder callbacks below are required by TabHostListener and
     * do nothing here.
     */
    @Override
    public void onTabPaused(FileInfo fileInfo, boolean b) {

    }

    @Override
    public void onTabDocumentLoaded(String s) {

    }

    @Override
    public void onTabChanged(String s) {

    }

    @Override
    public void onNavButtonPressed() {

    }

    @Override
    public void onTabHostHidden() {

    }

    @Override
    public void onTabHostShown() {

    }

    @Override
    public void onLastTabClosed() {

    }

    @Override
    public void onShowFileInFolder(String s, String s1, int i) {

    }

    @Override
    public void onJumpToSdCardFolder() {

    }

    @Override
    public void onStartSearchMode() {

    }

    @Override
    public void onExitSearchMode() {

    }

    /**
     * Stores quizQuestionPojos under the "sd_quizQuestionPojos" key alongside the default saved
     * state.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        System.out.println("TAG, onSavedInstanceState");
        Log.d("BasicExamActivity", "onSavedInstanceState method called");
        outState.putSerializable("sd_quizQuestionPojos", quizQuestionPojos);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedState) {
        super.onRestoreInstanceState(savedState);
        System.out.println("TAG, onRestoreInstanceState");
        Log.d("BasicExamActivity", "onRestoreInstanceState method called");
    }

    /**
     * Clears the static reference so that it does not keep a finished activity reachable.
     */
    @Override
    public void finish() {
        super.finish();
        instance = null;
    }

    /**
     * Opens the path chosen most recently, so if the user switches documents while a download
     * runs, the latest choice is the one shown.
     */
    @Override
    public void openDownloadedFile() {
        openPdfDocument(mFilePath);
    }

    /**
     * The error object is not inspected; any failure shows one dialog whose OK button dismisses it
     * and closes the activity.
     */
    @Override
    public void downloadFailed(Object e) {
        MaterialDialog materialDialog = new MaterialDialog(this);
        materialDialog.setTitle("Download failed");
        materialDialog.setMessage("Please try again later.");
        materialDialog.setPositiveButton("OK", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDialog.dismiss();
                finish();
            }
        });
        materialDialog.show();
    }

    /**
     * This callback and the two that follow return false for showing the file in a folder, the
     * file-close snackbar and activity recreation.
     */
    @Override
    public boolean canShowFileInFolder() {
        return false;
    }

    @Override
    public boolean canShowFileCloseSnackbar() {
        return false;
    }

    @Override
    public boolean canRecreateActivity() {
        return false;
    }


    /**
     * Pairs with onPause, which calls Constant.saveInstanceState for this activity.
     */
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
}
