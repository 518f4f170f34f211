/*
 * Lists the students who took one subjective exam, optionally limited to one batch, and lets the
 * signed-in checker score, send, revoke and upload checked answer sheets row by row. onResume, the
 * swipe gesture and refreshList all reload page 1 through getSubjectiveExamUsersList, which merges
 * each page into assessmentList and rebuilds the adapter, while the static count tracks the last
 * page asked for. The adapter's load-more row calls onItemClick for the next page. Row buttons
 * come back through the ClickListener methods and lead to dialogs, ScoreActivity or REST calls
 * whose success reloads the list. Transfers run in DownloadService and UploadService, whose
 * progress arrives as local broadcasts that replace rows by list position, so reloads are refused
 * while any row is marked as downloading or uploading.
 */
package com.telverio.samvidya.app.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.adapter.SubjectiveExamUserBatchAdapter;
import com.telverio.samvidya.app.core.DownloadService;
import com.telverio.samvidya.app.core.UploadService;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.app.util.Utils;
import com.telverio.samvidya.rest.pojo.ContentMetaInfo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.quiz.AssessmentPojo;
import com.telverio.samvidya.rest.pojo.quiz.SubjectiveCheckerPojo;
import com.telverio.samvidya.rest.service.JsonUtil;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Receives the row callbacks of SubjectiveExamUserBatchAdapter; each adapter built in
 * getSubjectiveExamUsersList gets this activity as both its context and its listener.
 */
public class SubjectiveExamUserBatchActivity extends AppCompatActivity implements SubjectiveExamUserBatchAdapter.ClickListener{
    private RecyclerView rv_user_list;
    private SubjectiveExamUserBatchAdapter subjectiveExamUserBatchAdapter;
    /**
     * Created while the activity is constructed, so it posts to the main thread; the progress
     * receiver uses it to delay single-row redraws.
     */
    Handler handler = new Handler();
    /**
     * While this is true, progress broadcasts other than the final one (100% or an error) are
     * dropped, so those rows are neither replaced nor redrawn.
     */
    private boolean isScrolling = false;
    /**
     * Static, so it is shared by every instance of this screen. It holds the page number of the
     * latest list request. It is set back to 1 before any reload from the first page, it is
     * pre-incremented when the next page is requested, and stepped back when a later page fails.
     */
    public static int count;
    /**
     * Server-side number of rows for this exam, taken from the user count of the latest successful
     * page. It is compared with the list size to decide whether a load-more row is added and
     * whether onItemClick fetches another page.
     */
    int totalCount;
    /**
     * Rows shown by the adapter, which holds the same list object. On page 1 it becomes the list
     * object of the response itself, and later pages are appended to it. While the server reports
     * more rows, its last element is a placeholder whose isLoadMore() is true.
     */
    public List<AssessmentPojo> assessmentList;
    private ProgressBar progressBar;
    /**
     * Exam the screen is about, read from the intent. The option menu, the exam info dialog and
     * each list request use it, and a CheckerActivity result can replace it.
     */
    private AssessmentPojo assessmentPojo;
    public TextView tv_message_checker,tv_message_checker1;
    private TextView tv_student_count;
    /**
     * A non-null batchId limits the list request to that batch and switches the title to the batch
     * name given in the "subtitle" extra.
     */
    private String batchId,batchName;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Assessment returned by assignStudent; the download it starts is built from this object.
     */
    private AssessmentPojo assessmentPojoObject;
    /**
     * Request code for CheckerActivity; assignStudent uses the literal 1000 for ScoreActivity.
     */
    private static final int CHECKER_REQUEST_CODE = 3000;
    /**
     * Written by checkIfAllConditionsTrue: whether the plain local copy and the copy whose name
     * ends in "UPLOAD" exist for the row being sent.
     */
    boolean isFileExists = false,isFileExists1=false;
    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Row of the current transfer. onItemUploadClick sets it, saveFile and assignStudent mark it
     * with position, flag and status, and onRequestPermissionsResult uses it to restart a download
     * once storage permission is granted.
     */
    private AssessmentPojo assessmentPojoDownload;
    /**
     * Path of whichever local copy saveFile found, the plain one taken first.
     */
    private String mFilePath;
    private boolean isChecker;

    private Handler uploadFileHandler,saveFileHandler;
    private File pdfDestinationUpload;

    /**
     * The only action the progress receiver is registered for; both branches of the receiver check
     * it again before reading the "flag" extra.
     */
    public static final String MESSAGE_PROGRESS = "message_progress";

    /**
     * Sets up the toolbar, title, marks, swipe refresh and the progress receiver. The list itself
     * is first loaded by onResume, which runs after this.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subjective_exam_info);
        rv_user_list = findViewById(R.id.rv_user_list);
        // Not attached to any layout; it keeps progressBar non-null until onItemClick replaces it
        // with the bar of the adapter's load-more row, which later responses and failures hide.
        progressBar = new ProgressBar(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if(toolbar != null){
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }

        tv_message_checker = findViewById(R.id.tv_message_checker);
        tv_message_checker1 = findViewById(R.id.tv_message_checker1);

        Intent intent = getIntent();
        // The exam comes from the "exam" extra, but when a "batchId" extra is present the
        // "assessment" extra is read instead and the first value is discarded.
        assessmentPojo = (AssessmentPojo) intent.getSerializableExtra("exam");
        if(intent.hasExtra("batchId")) {
            batchId = intent.getStringExtra("batchId");
            assessmentPojo = (AssessmentPojo) intent.getSerializableExtra("assessment");
        }

        tv_student_count = findViewById(R.id.tv_student_count);
        TextView tv_marks = findViewById(R.id.tv_marks);

        // Batch mode shows the batch name as title and the exam title as subtitle; otherwise the
        // quiz name is the title. All names go through htmlToPlainText, so markup in them is not
        // shown as text.
        if(batchId != null){
            batchName = intent.getStringExtra("subtitle");
            setTitle(CommonUtil.htmlToPlainText(batchName));
            toolbar.setSubtitle("Exam: "+CommonUtil.htmlToPlainText(assessmentPojo.getQuiz().getTitle()));

            if(assessmentPojo.getQuiz() != null && assessmentPojo.getQuiz().getTotalMarks() != null){
                // Total marks printed through the shared Constant.formatter followed by " marks";
                // the view keeps its layout text when the quiz or its total is missing.
                tv_marks.setText(Constant.formatter.format( assessmentPojo.getQuiz().getTotalMarks())+" marks");
            }
        }else{
            setTitle(CommonUtil.htmlToPlainText(assessmentPojo.getQuizName()));
            if(assessmentPojo.getQuiz() != null && assessmentPojo.getQuiz().getTotalMarks() != null) {
                tv_marks.setText(Constant.formatter.format( assessmentPojo.getQuiz().getTotalMarks())+" marks");
            }
        }

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.green);
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload runs 2000 ms after the gesture, and the spinner is stopped at the end
                // of that runnable whether or not the reload was allowed.
                new Handler().postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                // The receiver updates rows by position, so clearing or reloading
                                // during a transfer would let a late broadcast overwrite a
                                // different row; the refresh is refused with a toast instead.
                                if (!isDownloadingOrUploading()) {
                                    if (assessmentList != null && assessmentList.size() > 0) {
                                        assessmentList.clear();
                                    }
                                    // Resetting the shared page counter makes the response handler
                                    // treat the answer as a first page: it clears the old rows and
                                    // skips the scroll that follows later pages.
                                    count = 1;
                                    getSubjectiveExamUsersList(1, 20);
                                } else {
                                    Toast.makeText(SubjectiveExamUserBatchActivity.this, "Can not Refresh while Downloading or Uploading.", Toast.LENGTH_SHORT).show();
                                }
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }, 2000
                );
            }
        });

        //show the message and info views
        tv_message_checker.setVisibility(View.VISIBLE);
        tv_message_checker1.setVisibility(View.VISIBLE);

        // Registered here and unregistered in onDestroy, so progress broadcasts keep being applied
        // while the screen is paused behind another activity.
        registerReceiver();

        // Tapping the second message view shows the evaluation steps in the generic one-button
        // dialog.
        tv_message_checker1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openInfoDialog("How to evaluate?","---> Tap to start evaluations after downloading. \n"+
                        "---> After Checking Click Done \n"+
                        "---> Save on device \n"+
                        "---> Click upload icon to Upload Checked Sheet \n"+
                        "---> Click Input Score and upload the scores \n"+
                        "---> Send to Student to finally submit the evaluation.");
            }
        });
    }

    /**
     * Builds a dialog from item_alert_message_dialog with a title and message, its checkbox
     * removed and Cancel made invisible, so Ok is the only button and it just closes the dialog.
     * INVISIBLE rather than GONE keeps Cancel's space in the layout.
     */
    private void openInfoDialog(String title,String msg){
        View view = LayoutInflater.from(this).inflate(R.layout.item_alert_message_dialog, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setView(view);

        TextView tv_Title = view.findViewById(R.id.tv_Title);
        TextView tv_Msg = view.findViewById(R.id.tv_Msg);
        TextView tv_Cancel = view.findViewById(R.id.tv_Cancel);
        TextView tv_Ok = view.findViewById(R.id.tv_Ok);
        CheckBox checkBox = view.findViewById(R.id.checkBox);

        tv_Title.setVisibility(View.VISIBLE);
        tv_Title.setText(title);
        tv_Msg.setText(msg);
        checkBox.setVisibility(View.GONE);
        tv_Ok.setText("Ok");
        tv_Cancel.setVisibility(View.INVISIBLE);

        tv_Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        // Showing a dialog for an activity that is finishing can fail with a bad window token, so
        // the dialogs in this class are guarded the same way.
        if (!isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * Fetches one page of exam takers for the quiz, and for the batch when set, through
     * userbatchbyexam and merges it into assessmentList. Callers set count first: 1 for a reload,
     * the incremented value for the next page. pageSize is final because the response callback
     * uses it to choose the scroll target.
     */
    public void getSubjectiveExamUsersList(int pageNumber, final int pageSize) {
        final ProgressDialog progDia;
        progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        // Cancelable, so the user can close it early; both callbacks dismiss it again unless the
        // activity is finishing.
        progDia.show();
        RequestBase apiBasicReq = CommonUtil.getApiBasicReq();
        apiBasicReq.getUser().setPageNumber(pageNumber);
        apiBasicReq.getUser().setPageSize(pageSize);

        // A fresh object carries only the quiz id and, in batch mode, the batch id, so no other
        // field of the screen's exam goes into the request filter.
        AssessmentPojo assessmentPojo1 = new AssessmentPojo();
        assessmentPojo1.setQuizId(assessmentPojo.getQuizId());
        if(batchId != null) {
            assessmentPojo1.getBatchidList().add(batchId);
        }
        apiBasicReq.setAssessment(assessmentPojo1);

        Log.e("REQ",JsonUtil.objectToJson(apiBasicReq));
        // Every REST call in this class sends Constant.getAuth() and the signed-in user's login id
        // alongside the request body.
        Call<RequestBase> call = RestApi.subjectiveApi.userbatchbyexam(Constant.getAuth(), Constant.selUserPojo.getLoginId(), apiBasicReq);

        call.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                // Success needs a body whose status CommonUtil.isTrue accepts. A REQUEST_FAILED
                // error code shows "Failed", any other body shows its own message, and a null body
                // shows nothing.
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    JsonUtil.objectToJson((response.body()));
                    totalCount = response.body().getUser().getCount();
                    // The static counter is read when the reply arrives, so it reflects its value
                    // at that moment; a first-page reply replaces whatever rows were shown.
                    if(count == 1 && assessmentList != null){
                        assessmentList.clear();
                    }
                    // An empty or missing page leaves the list, the adapter and the student count
                    // as they were.
                    if (response.body().getAssessmentList() != null && response.body().getAssessmentList().size() > 0) {

                        tv_student_count.setText(response.body().getAssessment().getNoOfStudentAppeared().toString() + "  Student Appeared");
                        // First page, or a list emptied by a refresh: the response list is adopted
                        // directly, with no placeholder to remove.
                        if (assessmentList == null || assessmentList.size() == 0) {
                            assessmentList = response.body().getAssessmentList();
                        } else {
                            // Later pages are appended only when the last row is the load-more
                            // placeholder, which is removed first. Example: 20 rows plus
                            // placeholder (21), total 45, page 2 returns 20: placeholder removed
                            // (20), 20 added (40), and since 45 > 40 a new placeholder follows
                            // (41). If no placeholder is last, the page is not added.
                            if (assessmentList.size() > 0 && assessmentList.get(assessmentList.size() - 1).isLoadMore()) {
                                assessmentList.remove(assessmentList.size() - 1);
                                assessmentList.addAll(response.body().getAssessmentList());
                            }
                        }
                        // With the old placeholder removed, the size counts real rows, so a new
                        // placeholder is added exactly while the server reports more rows than are
                        // loaded.
                        if (totalCount > assessmentList.size()) {
                            AssessmentPojo addProgress = new AssessmentPojo();
                            addProgress.setLoadMore(true);
                            assessmentList.add(addProgress);
                        }

                        // A new adapter and layout manager are set on each successful page, which
                        // resets the scroll position; the scroll below brings the view back near
                        // the newly loaded rows after later pages.
                        subjectiveExamUserBatchAdapter = new SubjectiveExamUserBatchAdapter(assessmentList, response.body().getAssessment(), SubjectiveExamUserBatchActivity.this,SubjectiveExamUserBatchActivity.this);
                        rv_user_list.setAdapter(subjectiveExamUserBatchAdapter);

                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(SubjectiveExamUserBatchActivity.this);
                        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        rv_user_list.setLayoutManager(linearLayoutManager);
                        if (SubjectiveExamUserBatchActivity.count >= 2) {
                            // Scrolls to a page plus six rows before the end. Example: pageSize 20
                            // and 41 rows after page 2 give position 41 - 26 = 15.
                            rv_user_list.scrollToPosition(assessmentList.size() - (pageSize + 6));
                            // Hides the load-more bar that onItemClick took from the adapter.
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                    Toast.makeText(SubjectiveExamUserBatchActivity.this, "Failed", Toast.LENGTH_SHORT).show();
                } else {
                    if (response.body() != null) {
                        Toast.makeText(SubjectiveExamUserBatchActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
                if (!isFinishing()) {
                    if (progDia != null)
                        progDia.dismiss();
                }

                // Runs after every response, failed ones included, using whichever adapter was set
                // last.
                if(subjectiveExamUserBatchAdapter != null) {
                    subjectiveExamUserBatchAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                // A failed later page steps the counter back so the next load-more asks for the
                // same page again. Example: page 3 fails, count becomes 2, and the next
                // onItemClick requests ++count = 3. A failed page 1 leaves count unchanged.
                if (pageNumber > 1) {
                    count = pageNumber - 1;
                    progressBar.setVisibility(View.GONE);
                }
                if (!isFinishing()) {
                    if (progDia != null)
                        progDia.dismiss();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_subjective, menu);
        // The checker menu entry is shown only when the signed-in user's operations contain
        // "ASSIGN_CHECKER"; a null list hides it.
        List<String> arr = Constant.selUserPojo.getOperations();
        if(arr != null && arr.contains("ASSIGN_CHECKER")) {
            menu.findItem(R.id.action_checker).setVisible(true);
        }
        else {
            menu.findItem(R.id.action_checker).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item id, known or not.
        int id = item.getItemId();

        if(id == R.id.action_info){
            info();
        }else if(id == R.id.action_qp) {
            // Question and solution papers open in QuestionAnswerPaperActivity with the same exam
            // and isSolutionPDF false or true; a null paper id shows a toast instead.
            if(assessmentPojo.getQuiz().getGfsqueid()==null){
                Toast.makeText(this, "Question paper not not available", Toast.LENGTH_SHORT).show();
            }else {
                Intent intent = new Intent(this, QuestionAnswerPaperActivity.class);
                intent.putExtra("assessment", assessmentPojo);
                intent.putExtra("isSolutionPDF", false);
                startActivity(intent);
            }
        }
        else if(id == R.id.action_soul) {
            if(assessmentPojo.getQuiz().getGfssolid()==null){
                Toast.makeText(this, "Solution paper not available", Toast.LENGTH_SHORT).show();
            }else {
                Intent intent = new Intent(this, QuestionAnswerPaperActivity.class);
                intent.putExtra("assessment", assessmentPojo);
                intent.putExtra("isSolutionPDF", true);
                startActivity(intent);
            }
        }else if(id == R.id.action_checker) {
            // Opened for a result so that onActivityResult can swap in the exam object
            // CheckerActivity returns.
            Intent intent = new Intent(this, CheckerActivity.class);
            intent.putExtra("assessment", assessmentPojo);
            intent.putExtra("batchId", batchId);
            startActivityForResult(intent,CHECKER_REQUEST_CODE);
        }
        return true;
    }

    /**
     * Fills dialog_subjective_exam_info for the screen's exam using the quiz's string date and
     * time fields; most fields with no value show "NA".
     */
    private void info() {

        AlertDialog.Builder alertDialog = null;
        // API 21 and up use the platform Material light alert theme; older versions use the
        // default dialog theme.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            alertDialog = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
        else
            alertDialog = new AlertDialog.Builder(this);

        // The title is the quiz name, or the plain-text batch name when the exam carries no quiz
        // name.
        if(assessmentPojo.getQuizName() != null) {
            alertDialog.setTitle(assessmentPojo.getQuizName());
        }
        else{
            alertDialog.setTitle(CommonUtil.htmlToPlainText(batchName));
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        final View eView = inflater.inflate(R.layout.dialog_subjective_exam_info, null);
        alertDialog.setView(eView);

        eView.findViewById(R.id.ll_view_hide).setVisibility(View.VISIBLE);
        //get exam date

        if (assessmentPojo.getQuiz().getQuizDate() != null) {
            // The stored date string is parsed as day-month-year digits and shown again with a
            // short month name; a string that fails to parse shows "NA".
            SimpleDateFormat spf = new SimpleDateFormat("dd-MM-yyyy");
            Date newDate = null;
            try {
                newDate = spf.parse(assessmentPojo.getQuiz().getQuizDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            spf= new SimpleDateFormat("dd MMM yyyy");
            ((TextView) eView.findViewById(R.id.tv_exam_date)).setText(newDate != null ? spf.format(newDate) : "NA");

        } else {
            ((TextView) eView.findViewById(R.id.tv_exam_date)).setText("NA");
        }


        //get from time to time
        ((TextView) eView.findViewById(R.id.tv_start_time)).setText(assessmentPojo.getQuiz().getQuizStartTime() != null
                ? assessmentPojo.getQuiz().getQuizStartTime() : "NA");

        ((TextView) eView.findViewById(R.id.tv_end_time)).setText(assessmentPojo.getQuiz().getQuizEndTime() != null ? assessmentPojo.getQuiz().getQuizEndTime()
                : "NA");

        if (assessmentPojo.getMasterQuizEndTime() != null) {
            String endDate = Constant.DateToStringddmmmyyy(assessmentPojo.getMasterQuizEndTime());
            ((TextView) eView.findViewById(R.id.tv_last_exam_date)).setText(endDate);
        } else {
            ((TextView) eView.findViewById(R.id.tv_last_exam_date)).setText("NA");
        }

        //last submit time: quiz end time plus the upload window
        if (assessmentPojo.getMasterQuizEndTime() != null && assessmentPojo.getQuiz().getSubjectiveTimeToUpload() != null) {
            // Time-only arithmetic: the end time is formatted as hh:mm aaa, parsed back, and the
            // upload window in minutes is added. Example: an end of 10:30 AM and a 90-minute
            // window give 12:00 PM. The date part is dropped, so a window crossing midnight just
            // wraps the clock.
            Date d = null;
            String endTime = Constant.TimeToStringhhmmaaa(assessmentPojo.getMasterQuizEndTime());

            SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm aaa");
            try {
                d = dateFormat.parse(endTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Calendar cal = Calendar.getInstance();
            cal.setTime(d);
            cal.add(Calendar.MINUTE, assessmentPojo.getQuiz().getSubjectiveTimeToUpload());
            String lastSubmitTime = dateFormat.format(cal.getTime());
            ((TextView) eView.findViewById(R.id.tv_last_submit_time)).setText(lastSubmitTime);
        } else {
            ((TextView) eView.findViewById(R.id.tv_last_submit_time)).setText("NA");
        }

        //Get Batch Name
        if (assessmentPojo.getGroupList() != null && !(assessmentPojo.getGroupList() != null && assessmentPojo.getGroupList().size() <= 0)) {
            ((TextView) eView.findViewById(R.id.tv_batch)).setText(assessmentPojo.getGroupList().get(0).getUserGroupName());
        } else {
            ((TextView) eView.findViewById(R.id.tv_batch)).setText("NA");
        }

        //get exam duration
        ((TextView) eView.findViewById(R.id.tv_time_duration)).setText(assessmentPojo.getQuiz().getExamDuration() + " Minutes");

        //get institute name
        ((TextView) eView.findViewById(R.id.tv_ins)).setText(Constant.selUserPojo.getInst_name());

        // Courses and subjects of all meta-info entries are joined with ", ". substring(1) removes
        // only the leading comma, so a space remains: courses A and B build ", A, B" and show " A,
        // B". With no non-null entry the field shows "NA".
        if (assessmentPojo.getQuiz().getContentMetaInfoList() != null && !assessmentPojo.getQuiz().getContentMetaInfoList().isEmpty()) {
            String subject = "";
            String course = "";
            for (ContentMetaInfo obj : assessmentPojo.getQuiz().getContentMetaInfoList()) {
                if (obj.getCourse() != null) {
                    course = course + ", " + obj.getCourse();
                }
                if (obj.getSubject() != null) {
                    subject = subject + ", " + obj.getSubject();
                }
            }
            String courseList = course.isEmpty() ? "NA" : course.substring(1);
            String subjectList = subject.isEmpty() ? "NA" : subject.substring(1);

            ((TextView) eView.findViewById(R.id.tv_course)).setText(courseList);
            ((TextView) eView.findViewById(R.id.tv_subject)).setText(subjectList);
        } else {
            ((TextView) eView.findViewById(R.id.tv_course)).setText("NA");
            ((TextView) eView.findViewById(R.id.tv_subject)).setText("NA");
        }

        //Get Total marks
        ((TextView) eView.findViewById(R.id.tv_total_mark)).setText(assessmentPojo.getQuiz().getTotalMarks()+"");

        ((TextView) eView.findViewById(R.id.tv_assessment_parameter)).setText(assessmentPojo.getQuiz() != null && assessmentPojo.getQuiz().getResultType() != null ? assessmentPojo.getQuiz().getResultType().getDisplay() : "NA");

        // Any exception while reading the shared counts or the checker list, such as a null
        // checker list, turns these three fields into "NA" and is recorded to Crashlytics; the
        // dialog still opens.
        try {
            ((TextView) eView.findViewById(R.id.tv_student)).setText(assessmentPojo.getQuiz().getSharedWithNoOfStudent()+" students shared");
            ((TextView) eView.findViewById(R.id.tv_batch_no)).setText(assessmentPojo.getQuiz().getSharedWithNoOfBatches()+" batches shared");
            ((TextView) eView.findViewById(R.id.tv_no_checkers)).setText(assessmentPojo.getQuiz().getCheckerList().size()+"");
        }catch (Exception e){
            ((TextView) eView.findViewById(R.id.tv_student)).setText("NA");
            ((TextView) eView.findViewById(R.id.tv_batch_no)).setText("NA");
            ((TextView) eView.findViewById(R.id.tv_no_checkers)).setText("NA");
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // Only "DISABLE_DOWNLOAD", in any letter case, limits access to View; every other value
        // shows full access. The student access field below follows the same rule.
        if (assessmentPojo.getQuiz().getCheckerAccess() != null) {
            if ("DISABLE_DOWNLOAD".equalsIgnoreCase(assessmentPojo.getQuiz().getCheckerAccess())) {
                ((TextView) eView.findViewById(R.id.tv_access_checkers)).setText("View");
            } else {
                ((TextView) eView.findViewById(R.id.tv_access_checkers)).setText("View/Download/Print");
            }
        } else {
            ((TextView) eView.findViewById(R.id.tv_access_checkers)).setText("NA");
        }

        if (assessmentPojo.getQuiz().getStudentAccess() != null) {
            if ("DISABLE_DOWNLOAD".equalsIgnoreCase(assessmentPojo.getQuiz().getStudentAccess())) {
                ((TextView) eView.findViewById(R.id.tv_access_student)).setText("View");
            } else {
                ((TextView) eView.findViewById(R.id.tv_access_student)).setText("View/Download/Print");
            }
        } else {
            ((TextView) eView.findViewById(R.id.tv_access_student)).setText("NA");
        }

        ((TextView) eView.findViewById(R.id.tv_created_by)).setText(assessmentPojo.getQuiz() != null && assessmentPojo.getQuiz().getCname() != null ?
                assessmentPojo.getQuiz().getCname() : "NA");

        ((TextView) eView.findViewById(R.id.tv_time_flex)).setText(assessmentPojo.getQuiz() != null && assessmentPojo.getQuiz().getFlexibleHours() != null ? "Flexible" : "Strict Exam Time");

        ((TextView) eView.findViewById(R.id.tv_tv_assessment_student)).setText(assessmentPojo.getQuiz() != null && assessmentPojo.getQuiz().getReportType() != null ? Utils.getString(assessmentPojo.getQuiz().getReportType()) : "NA");

        //get instruction
        ((TextView) eView.findViewById(R.id.tv_inst)).setText(Html.fromHtml(assessmentPojo.getQuiz().getDescr()));

        // The ll_exam_taken section of the shared layout stays hidden in both info dialogs.
        eView.findViewById(R.id.ll_exam_taken).setVisibility(View.GONE);

        // Ok is set as the negative button; it only closes the dialog.
        alertDialog.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        if (!isFinishing()) {
            alertDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both score-related request codes reload from page 1 when the result says it saved,
        // unless a transfer is running. A missing "isSave" extra counts as saved.
        if(requestCode == 1000 && resultCode == RESULT_OK) {
            boolean isSave = data.getBooleanExtra("isSave",true);
            if(isSave){
                refreshList();
            }
        }
        else if(requestCode == 2000 && resultCode == RESULT_OK) {
            boolean isSave = data.getBooleanExtra("isSave",true);
            if(isSave){
                refreshList();
            }
        }
        else if(requestCode == CHECKER_REQUEST_CODE && resultCode == RESULT_OK) {
            boolean isCheckerUpdate = data.getBooleanExtra("isCheckerUpdate",true);
            if(isCheckerUpdate){
                assessmentPojo = (AssessmentPojo) data.getSerializableExtra("assessmentPojo");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume, including a return from any screen opened here, restores shared state and,
        // unless a transfer is running, reloads the list from page 1.
        Constant.restoreInstanceState(this);
        if (!isDownloadingOrUploading()) {
            count = 1;
            getSubjectiveExamUsersList(1, 20);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the shared state that the next onResume restores through
        // Constant.restoreInstanceState.
        Constant.saveInstanceState(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; after this no progress broadcast reaches the
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }

    /**
     * Called from the adapter's load-more row. The list size includes that placeholder, hence the
     * minus one. Example: 20 rows plus placeholder (21) and a total of 45: 45 > 20, so page
     * ++count = 2 is requested. The row's bar is kept so the response can hide it.
     */
    @Override
    public void onItemClick(ProgressBar progressBar) {
        if (totalCount > assessmentList.size()-1) {
            this.progressBar = progressBar;
            progressBar.setVisibility(View.VISIBLE);
            getSubjectiveExamUsersList(++count, 20);
        }
    }

    /**
     * Popup for a row: only "Send To Student" and "More" are visible, and a row that already has
     * obtained marks relabels the send item "Edit Score".
     */
    @Override
    public void onItemMenuClick(final AssessmentPojo assessmentPojo, ImageView iv_menu) {
        final AssessmentPojo assessmentPojoPass = assessmentPojo;
        final PopupMenu popupMenu = new PopupMenu(this, iv_menu);
        popupMenu.getMenuInflater().inflate(R.menu.menu_delete, popupMenu.getMenu());
        popupMenu.getMenu().findItem(R.id.action_delete).setVisible(false);
        popupMenu.getMenu().findItem(R.id.action_send_to_student).setVisible(true);
        popupMenu.getMenu().findItem(R.id.action_input_score).setVisible(false);
        popupMenu.getMenu().findItem(R.id.action_more).setVisible(true);
        popupMenu.getMenu().findItem(R.id.action_revoke).setVisible(false);
        popupMenu.getMenu().findItem(R.id.action_info).setVisible(false);
        if(assessmentPojo.getSubjectiveChecker() != null && assessmentPojo.getSubjectiveChecker().getObtainedMarks() != null){
            popupMenu.getMenu().findItem(R.id.action_send_to_student).setTitle("Edit Score");
        }

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Items are dispatched by their title text, so the case labels must match the menu
                // resource titles and the relabel above; "Edit Score" opens ScoreActivity just as
                // "Input Score" does.
                String menuName = item.getTitle().toString();
                switch (menuName) {
                    case "Input Score":
                        inputScore(assessmentPojoPass);
                        break;
                    case "Send To Student":
                        // Statuses NOT_STARTED_ANS_AWAITED and ANSWER_AWAITED mean there is no
                        // answer sheet, so sending shows the no-sheet message; any other status
                        // goes to the confirmation dialog.
                        if(!Utils.getString(assessmentPojo.getAssessmentStatus()).toUpperCase().equalsIgnoreCase("NOT_STARTED_ANS_AWAITED") &&
                                !Utils.getString(assessmentPojo.getAssessmentStatus()).toUpperCase().equalsIgnoreCase("ANSWER_AWAITED")) {
                            openAlertDialog1(assessmentPojoPass);
                        }else{
                            openAlertDialog("NOANSSHEET");
                        }
                        break;
                    case "Edit Score":
                        inputScore(assessmentPojoPass);
                        break;
                    case "More":
                        openMoreOptions(assessmentPojoPass);
                        break;
                }
                return true;
            }
        });
        popupMenu.show();
    }

    /**
     * Nothing is downloaded here: the row's clicks are re-enabled and the user is pointed to a
     * separate checking app, whose store page the positive button opens through ACTION_VIEW.
     */
    @Override
    public void onItemDownloadClick(int pos, AssessmentPojo assessmentPojo, boolean isChecker, final LinearLayout ll_MainView, final ImageView iv_Download, final ProgressBar pb_DProgress, final TextView tv_DProgress, final TextView tv_DStatus) {

        ll_MainView.setClickable(true);
        iv_Download.setClickable(true);
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(SubjectiveExamUserBatchActivity.this);
        // Not cancelable, so the user must pick one of the two buttons.
        builder.setCancelable(false);
        builder.setTitle("Attention!");
        builder.setMessage("Use Oxloop Check App to do assessment." + "\n");
        builder.setPositiveButton("Download the App", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent implicit = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.samvidya.oxloopchecker&hl=en_IN&gl=US"));
                startActivity(implicit);
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        if (!isFinishing()) {
            builder.show();
        }
    }

    /**
     * Records the row and checker mode for the transfer, then hands the row views to uploadFile,
     * which starts the upload only when a saved copy exists.
     */
    @Override
    public void onItemUploadClick(int pos, AssessmentPojo assessmentPojo, boolean isChecker, final LinearLayout ll_MainView, final ImageView iv_Download, final ProgressBar pb_DProgress, final TextView tv_DProgress, final TextView tv_DStatus) {
        assessmentPojoDownload=assessmentPojo;
        this.isChecker = isChecker;
        uploadFile(pos,assessmentPojo, ll_MainView, iv_Download,pb_DProgress,tv_DProgress,tv_DStatus);
    }

    @Override
    public void onItemInputScoreClick(AssessmentPojo assessmentPojo, String value) {
       // value is the label of the tapped row button. Input Score needs a checker record and an
       // answer sheet: no record or an awaited status gives the NOANS message, NOT_STARTED asks
       // for a download first, and anything else opens ScoreActivity. Send To Student applies only
       // the awaited-status check before the confirmation.
       if(value.equalsIgnoreCase("INPUT SCORE")){
           if(assessmentPojo.getSubjectiveChecker() != null) {
               if (!Utils.getString(assessmentPojo.getAssessmentStatus()).toUpperCase().equalsIgnoreCase("NOT_STARTED_ANS_AWAITED") &&
                       !Utils.getString(assessmentPojo.getAssessmentStatus()).toUpperCase().equalsIgnoreCase("ANSWER_AWAITED")) {
                   if(Utils.getString(assessmentPojo.getAssessmentStatus()).equalsIgnoreCase("NOT_STARTED")) {
                       openAlertDialog("ANS");
                   }else{
                       inputScore(assessmentPojo);
                   }
               }else{
                   openAlertDialog("NOANS");
               }
           }else{
               openAlertDialog("NOANS");
           }
       }else if (value.equalsIgnoreCase("SEND TO STUDENT")){
           if(!Utils.getString(assessmentPojo.getAssessmentStatus()).toUpperCase().equalsIgnoreCase("NOT_STARTED_ANS_AWAITED") &&
                   !Utils.getString(assessmentPojo.getAssessmentStatus()).toUpperCase().equalsIgnoreCase("ANSWER_AWAITED")) {
           openAlertDialog1(assessmentPojo);
           }else {
               openAlertDialog("NOANSSHEET");
           }
       }
    }

    /**
     * Message-only dialog whose text is picked by code: NOANS points to the web address in
     * AppConfig.APP_WEB_URL, ANS asks for a download, NOANSSHEET says there is no sheet; any other
     * code keeps the layout's default text.
     */
    private void openAlertDialog(String value) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_alert_message_dialog, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setView(view);

        //View Initialization
        TextView tv_Msg = view.findViewById(R.id.tv_Msg);
        TextView tv_Cancel = view.findViewById(R.id.tv_Cancel);
        TextView tv_Ok = view.findViewById(R.id.tv_Ok);
        CheckBox checkBox = view.findViewById(R.id.checkBox);

        if(value.equalsIgnoreCase("NOANS")) {
            tv_Msg.setText("Answer Sheet Not available. To update score please login to '"+AppConfig.APP_WEB_URL+"' from browser.");
        }else if(value.equalsIgnoreCase("ANS")){
            tv_Msg.setText("To Input Score Download the Answer Sheet");
        }else if (value.equalsIgnoreCase("NOANSSHEET")){
            tv_Msg.setText("Answer Sheet Not available.");
        }
        checkBox.setVisibility(View.GONE);
        tv_Cancel.setVisibility(View.INVISIBLE);

        tv_Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        if (!isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * Final confirmation before sending: Ok runs the checks in checkIfAllConditionsTrue and then
     * closes, Cancel only closes.
     */
    private void openAlertDialog1(final AssessmentPojo assessmentPojo) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_alert_message_dialog, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setView(view);

        //View Initialization
        TextView tv_Msg = view.findViewById(R.id.tv_Msg);
        TextView tv_Cancel = view.findViewById(R.id.tv_Cancel);
        TextView tv_Ok = view.findViewById(R.id.tv_Ok);
        CheckBox checkBox = view.findViewById(R.id.checkBox);

        tv_Msg.setText("Send the evaluation to the student. No more changes will be allowed.");
        checkBox.setVisibility(View.GONE);
        tv_Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkIfAllConditionsTrue(assessmentPojo);
                alertDialog.dismiss();
            }
        });

        tv_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        if (!isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * Decides how a send proceeds. The local file is named after the checked solution when the
     * checker record has one, otherwise after the exam-taken file; a copy with "UPLOAD" appended
     * to that name is one saved on the device and waiting for upload.
     */
    private void checkIfAllConditionsTrue(AssessmentPojo assessmentPojo) {

        String fileName;
        if (assessmentPojo.getSubjectiveChecker() != null && assessmentPojo.getSubjectiveChecker().getCheckedSolution() != null) {
            fileName = assessmentPojo.getSubjectiveChecker().getCheckedSolution();
        } else {
            fileName = assessmentPojo.getSubjectiveExamTakenFile();
        }

        //check file exist or not at local storage with file name
        File file = new File(Constant.getSubjectiveCheckerFilePath(fileName));
        if (file.exists()) {
            isFileExists = true;
        } else {
            isFileExists = false;
        }

        // When a saved copy exists, the working copy is deleted, so only the saved one remains for
        // saveFile to upload.
        File file1 = new File(Constant.getSubjectiveCheckerFilePath(fileName+"UPLOAD"));
        if (file1.exists()) {
            isFileExists1= true;
            if(file.exists()){
                file.delete();
            }
        } else {
            isFileExists1 = false;
        }


        // Order matters: a checker record with an id plus any local copy blocks sending with
        // instructions; no record at all asks for the checked sheet first; marks above zero send
        // at once; null or zero marks need a confirmation. Example: a record with an id, no local
        // copy and 0 marks leads to the zero-score dialog.
        if (assessmentPojo.getSubjectiveChecker()!= null && assessmentPojo.getSubjectiveChecker().get_id()!= null && (isFileExists || isFileExists1)) {
            // Flag "1" makes the dialog's Ok button only close it.
            openAlertMsgDialog(assessmentPojo, "Send to Student is Disabled!\n To Enable - ", "Select (Press) on the Student Name to Open the File \n - Click on \u2018Done\u2019  \n - Select \u2018Upload Checked Sheet\u2019 or \u2018Delete Checked Sheet\u2019", "1");
        } else if(assessmentPojo.getSubjectiveChecker() == null){
            AlertDialog.Builder builder = new AlertDialog.Builder(SubjectiveExamUserBatchActivity.this);
            builder.setCancelable(false);
            builder.setTitle("Attention!");
            builder.setMessage("Checked Sheet not uploaded. Please upload the same before sending to student.");
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            if (!isFinishing()) {
                builder.show();
            }
        }else if (assessmentPojo.getSubjectiveChecker() != null && assessmentPojo.getSubjectiveChecker().getObtainedMarks()!= null && assessmentPojo.getSubjectiveChecker().getObtainedMarks()>0.0) {
            sendToStudent(assessmentPojo);
        } else {
            openAlertMsgDialog1(assessmentPojo, "Send To Student", "Attention! You have given '0' Score");
        }
    }

    /**
     * Two-button dialog with the given title and message. With flag "2", Ok repeats the marks
     * check and then sends or asks about a zero score; with any other flag, Ok only closes.
     */
    private void openAlertMsgDialog(final AssessmentPojo assessmentPojo, String title, String msg, final String flag) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_alert_message_dialog, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setView(view);

        //View Initialization
        TextView tv_Title = view.findViewById(R.id.tv_Title);
        TextView tv_Msg = view.findViewById(R.id.tv_Msg);
        TextView tv_Cancel = view.findViewById(R.id.tv_Cancel);
        TextView tv_Ok = view.findViewById(R.id.tv_Ok);
        CheckBox checkBox = view.findViewById(R.id.checkBox);

        tv_Title.setVisibility(View.VISIBLE);
        //Set text
        tv_Title.setText(title);
        tv_Msg.setText(msg);

        checkBox.setVisibility(View.GONE);
        tv_Ok.setText("Ok");
        tv_Cancel.setVisibility(View.VISIBLE);
        tv_Cancel.setTextColor(getResources().getColor(R.color.grey500));
        tv_Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flag.equals("2")) {
                    if (assessmentPojo.getSubjectiveChecker() != null && assessmentPojo.getSubjectiveChecker().getObtainedMarks() != null && assessmentPojo.getSubjectiveChecker().getObtainedMarks() > 0.0) {
                        sendToStudent(assessmentPojo);
                    } else {
                        openAlertMsgDialog1(assessmentPojo, "Send To Student", "Attention! You have given '0' Score");
                    }
                }

                alertDialog.dismiss();
            }
        });

        tv_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        if (!isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * Zero-score confirmation: Continue sends whatever the score is, Cancel only closes.
     */
    private void openAlertMsgDialog1(final AssessmentPojo assessmentPojo, String title, String msg) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_alert_message_dialog, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setView(view);

        //View Initialization
        TextView tv_Title = view.findViewById(R.id.tv_Title);
        TextView tv_Msg = view.findViewById(R.id.tv_Msg);
        TextView tv_Cancel = view.findViewById(R.id.tv_Cancel);
        TextView tv_Ok = view.findViewById(R.id.tv_Ok);
        CheckBox checkBox = view.findViewById(R.id.checkBox);

        tv_Title.setVisibility(View.VISIBLE);
        //Set text
        tv_Title.setText(title);
        tv_Msg.setText(msg);

        checkBox.setVisibility(View.GONE);
        tv_Ok.setText("Continue");
        tv_Cancel.setVisibility(View.VISIBLE);
        tv_Cancel.setTextColor(getResources().getColor(R.color.grey500));
        tv_Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sendToStudent(assessmentPojo);

                alertDialog.dismiss();
            }
        });

        tv_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        if (!isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * Marks the evaluation COMPLETED through checkerSave, copying the checker record id, grade,
     * comment and obtained marks, the quiz-taken id, the signed-in user as checker and the quiz
     * total. The row's checker record is read without a null check, so it must exist. Success
     * shows a toast and reloads page 1 unless a transfer is running.
     */
    private void sendToStudent(final AssessmentPojo assessmentPojo) {
        RequestBase apiBasicReq = CommonUtil.getApiBasicReq();
        // The device type is the enum constant named AA; valueOf throws IllegalArgumentException
        // if no constant has that name.
        apiBasicReq.getUser().setDeviceType(CoreEnum.DEVICE_TYPE.valueOf("AA"));

        SubjectiveCheckerPojo subjectiveChecker = new SubjectiveCheckerPojo();
        subjectiveChecker.set_id(assessmentPojo.getSubjectiveChecker().get_id());
        subjectiveChecker.setQuizTakenId(assessmentPojo.get_id());
        subjectiveChecker.setCheckerId(Constant.selUserPojo.get_id());
        subjectiveChecker.setTotalMarks(assessmentPojo.getQuiz().getTotalMarks());
        subjectiveChecker.setObtainedMarks(assessmentPojo.getSubjectiveChecker().getObtainedMarks());
        subjectiveChecker.setGrade(assessmentPojo.getSubjectiveChecker().getGrade());
        subjectiveChecker.setCheckerComment(assessmentPojo.getSubjectiveChecker().getCheckerComment());
        subjectiveChecker.setAssessmentStatus(CoreEnum.ASSESSMENT_STATUS.COMPLETED);

        apiBasicReq.setSubjectiveChecker(subjectiveChecker);

        Log.e("REQ", JsonUtil.objectToJson(apiBasicReq));
        Call<RequestBase> call = RestApi.subjectiveApi.checkerSave(Constant.getAuth(), Constant.selUserPojo.getLoginId(), apiBasicReq);

        call.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    Toast.makeText(SubjectiveExamUserBatchActivity.this, "Successful!", Toast.LENGTH_SHORT).show();
                    refreshList();
                } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                    Toast.makeText(SubjectiveExamUserBatchActivity.this, R.string.unable_process, Toast.LENGTH_SHORT).show();
                } else {
                    if (response.body() != null) {
                        Toast.makeText(SubjectiveExamUserBatchActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            // A failed call is only logged; the user gets no message and the list is not reloaded.
            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
            }
        });
    }

    /**
     * Immediate reload from page 1, refused with a toast while any row is transferring; used after
     * score results, sending and revoking.
     */
    public void refreshList() {
        if(!isDownloadingOrUploading()) {
            count = 1;
            getSubjectiveExamUsersList(1, 20);
        }else{
            Toast.makeText(this, "Can not Refresh while Downloading or Uploading.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts ScoreActivity without a request code, so an updated score appears through the page-1
     * reload in onResume when the user returns.
     */
    private void inputScore(AssessmentPojo assessmentPojo) {
        Intent intent = new Intent(this, ScoreActivity.class);
        intent.putExtra("assessment", assessmentPojo);
        startActivity(intent);
    }


    /**
     * Bottom sheet with Info and Cancel; Revoke and its divider appear only when the row has a
     * checker record, which unassignMe needs.
     */
    private void openMoreOptions(final AssessmentPojo assessmentPojo) {
        View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_dialog_more_optioins, null);

        final LinearLayout ll_Revoke = sheetView.findViewById(R.id.ll_Revoke);
        final LinearLayout ll_Info = sheetView.findViewById(R.id.ll_Info);
        final LinearLayout ll_Cancel = sheetView.findViewById(R.id.ll_Cancel);
        final View view = sheetView.findViewById(R.id.view1);

        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(SubjectiveExamUserBatchActivity.this);
        bottomSheetDialog.setContentView(sheetView);
        bottomSheetDialog.show();
        ll_Info.setVisibility(View.VISIBLE);
        ll_Cancel.setVisibility(View.VISIBLE);
        if(assessmentPojo.getSubjectiveChecker() != null){
            ll_Revoke.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
        }else{
            ll_Revoke.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        }


        ll_Revoke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unassignMe(assessmentPojo);
                bottomSheetDialog.dismiss();

            }
        });

        ll_Info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                info(assessmentPojo);
                bottomSheetDialog.dismiss();
            }
        });

        ll_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
            }
        });
    }

    /**
     * Same dialog as info() but for one row, with date and times taken from the quiz's Date start
     * and end fields. Unlike info(), a missing last exam date or last submit time keeps the
     * layout's text instead of "NA", and the batch field is not set.
     */
    private void info(AssessmentPojo assessmentPojo) {

        AlertDialog.Builder alertDialog = null;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            alertDialog = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
        else
            alertDialog = new AlertDialog.Builder(this);

        alertDialog.setTitle(assessmentPojo.getQuizName());
        LayoutInflater inflater = LayoutInflater.from(this);
        final View eView = inflater.inflate(R.layout.dialog_subjective_exam_info, null);
        alertDialog.setView(eView);

        eView.findViewById(R.id.ll_view_hide).setVisibility(View.VISIBLE);
        //get exam date
        if (assessmentPojo.getQuiz().getDquizStartTime() != null) {
            Date d = assessmentPojo.getQuiz().getDquizStartTime();
            String examDate = Constant.DateToStringddmmmyyy(d);

            //get from time to time
            String fromTime = Constant.TimeToStringhhmmaaa(d);


            ((TextView) eView.findViewById(R.id.tv_exam_date)).setText(examDate);
            ((TextView) eView.findViewById(R.id.tv_start_time)).setText(fromTime);
        } else {
            ((TextView) eView.findViewById(R.id.tv_exam_date)).setText("NA");
            ((TextView) eView.findViewById(R.id.tv_start_time)).setText("NA");
        }

        //get from time to time
        if (assessmentPojo.getQuiz().getDquizEndTime() != null) {
            String toTime = Constant.TimeToStringhhmmaaa(assessmentPojo.getQuiz().getDquizEndTime());
            ((TextView) eView.findViewById(R.id.tv_end_time)).setText(toTime);
        } else {
            ((TextView) eView.findViewById(R.id.tv_end_time)).setText("NA");
        }

        if (assessmentPojo.getMasterQuizEndTime() != null) {
            String endDate = Constant.DateToStringddmmmyyy(assessmentPojo.getMasterQuizEndTime());
            ((TextView) eView.findViewById(R.id.tv_last_exam_date)).setText(endDate);
        }

        //Fill Last Submit Time
        if (assessmentPojo.getMasterQuizEndTime() != null && assessmentPojo.getQuiz().getSubjectiveTimeToUpload() != null) {
            // Same time-only arithmetic as in info(): the end time as hh:mm aaa plus the upload
            // window in minutes, wrapping past midnight.
            Date d = null;
            String endTime = Constant.TimeToStringhhmmaaa(assessmentPojo.getMasterQuizEndTime());

            SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm aaa");
            try {
                d = dateFormat.parse(endTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Calendar cal = Calendar.getInstance();
            cal.setTime(d);
            cal.add(Calendar.MINUTE, assessmentPojo.getQuiz().getSubjectiveTimeToUpload());
            String lastSubmitTime = dateFormat.format(cal.getTime());
            ((TextView) eView.findViewById(R.id.tv_last_submit_time)).setText(lastSubmitTime);
        }

        //get exam duration
        ((TextView) eView.findViewById(R.id.tv_time_duration)).setText(assessmentPojo.getQuiz().getExamDuration() + " Minutes");

        //get institute name
        ((TextView) eView.findViewById(R.id.tv_ins)).setText(Constant.selUserPojo.getInst_name());

        if (assessmentPojo.getQuiz().getContentMetaInfoList() != null && !assessmentPojo.getQuiz().getContentMetaInfoList().isEmpty()) {
            String subject = "";
            String course = "";
            for (ContentMetaInfo obj : assessmentPojo.getQuiz().getContentMetaInfoList()) {
                if (obj.getCourse() != null) {
                    course = course + ", " + obj.getCourse();
                }
                if (obj.getSubject() != null) {
                    subject = subject + ", " + obj.getSubject();
                }
            }
            String courseList = course.isEmpty() ? "NA" : course.substring(1);
            String subjectList = subject.isEmpty() ? "NA" : subject.substring(1);

            ((TextView) eView.findViewById(R.id.tv_course)).setText(courseList);
            ((TextView) eView.findViewById(R.id.tv_subject)).setText(subjectList);
        } else {
            ((TextView) eView.findViewById(R.id.tv_course)).setText("NA");
            ((TextView) eView.findViewById(R.id.tv_subject)).setText("NA");
        }

        //Get Total marks
        ((TextView) eView.findViewById(R.id.tv_total_mark)).setText(assessmentPojo.getQuiz().getTotalMarks()+"");

        ((TextView) eView.findViewById(R.id.tv_assessment_parameter)).setText(assessmentPojo.getQuiz() != null && assessmentPojo.getQuiz().getResultType() != null ? assessmentPojo.getQuiz().getResultType().getDisplay() : "NA");

        // Same fallback as in info(): any exception sets the three counts to "NA" and is recorded,
        // here without printing a stack trace.
        try {
            ((TextView) eView.findViewById(R.id.tv_student)).setText(assessmentPojo.getQuiz().getSharedWithNoOfStudent()+" students shared");
            ((TextView) eView.findViewById(R.id.tv_batch_no)).setText(assessmentPojo.getQuiz().getSharedWithNoOfBatches()+" batches shared");
            ((TextView) eView.findViewById(R.id.tv_no_checkers)).setText(assessmentPojo.getQuiz().getCheckerList().size()+"");
        }catch (Exception e){
            ((TextView) eView.findViewById(R.id.tv_student)).setText("NA");
            ((TextView) eView.findViewById(R.id.tv_batch_no)).setText("NA");
            ((TextView) eView.findViewById(R.id.tv_no_checkers)).setText("NA");
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        if (assessmentPojo.getQuiz().getCheckerAccess() != null) {
            if ("DISABLE_DOWNLOAD".equalsIgnoreCase(assessmentPojo.getQuiz().getCheckerAccess())) {
                ((TextView) eView.findViewById(R.id.tv_access_checkers)).setText("View");
            } else {
                ((TextView) eView.findViewById(R.id.tv_access_checkers)).setText("View/Download/Print");
            }
        } else {
            ((TextView) eView.findViewById(R.id.tv_access_checkers)).setText("NA");
        }

        if (assessmentPojo.getQuiz().getStudentAccess() != null) {
            if ("DISABLE_DOWNLOAD".equalsIgnoreCase(assessmentPojo.getQuiz().getStudentAccess())) {
                ((TextView) eView.findViewById(R.id.tv_access_student)).setText("View");
            } else {
                ((TextView) eView.findViewById(R.id.tv_access_student)).setText("View/Download/Print");
            }
        } else {
            ((TextView) eView.findViewById(R.id.tv_access_student)).setText("NA");
        }

        ((TextView) eView.findViewById(R.id.tv_created_by)).setText(assessmentPojo.getQuiz() != null && assessmentPojo.getQuiz().getCname() != null ?
                assessmentPojo.getQuiz().getCname() : "NA");

        ((TextView) eView.findViewById(R.id.tv_time_flex)).setText(assessmentPojo.getQuiz() != null && assessmentPojo.getQuiz().getFlexibleHours() != null ? "Flexible" : "Strict Exam Time");

        ((TextView) eView.findViewById(R.id.tv_tv_assessment_student)).setText(assessmentPojo.getQuiz() != null && assessmentPojo.getQuiz().getReportType() != null ? Utils.getString(assessmentPojo.getQuiz().getReportType()) : "NA");
        //get instruction
        ((TextView) eView.findViewById(R.id.tv_inst)).setText(Html.fromHtml(assessmentPojo.getQuiz().getDescr()));

        eView.findViewById(R.id.ll_exam_taken).setVisibility(View.GONE);


        alertDialog.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        if (!isFinishing())
            alertDialog.show();

    }

    /**
     * Asks for confirmation, then calls removeChecker with the row's checker record id and
     * quiz-taken id. The checker record must exist; openMoreOptions shows Revoke only then. On
     * success the local copies and working folders are deleted and page 1 reloads.
     */
    private void unassignMe(final AssessmentPojo assessmentPojo) {
        AlertDialog.Builder builder;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
        else
            builder = new AlertDialog.Builder(this,R.style.MyAlertDialogStyle);

        builder.setMessage("Are you sure ,you are about to revoke checking access of this exam from yourself?");

        builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();

                RequestBase apiBasicReq = CommonUtil.getApiBasicReq();
                SubjectiveCheckerPojo subjectiveChecker = new SubjectiveCheckerPojo();
                subjectiveChecker.set_id(assessmentPojo.getSubjectiveChecker().get_id());
                subjectiveChecker.setQuizTakenId(assessmentPojo.get_id());
                apiBasicReq.setSubjectiveChecker(subjectiveChecker);

                final ProgressDialog progDia;
                progDia = new ProgressDialog(SubjectiveExamUserBatchActivity.this);
                progDia.setMessage("Please Wait...");
                progDia.setCancelable(true);
                progDia.show();

                Call<RequestBase> call = RestApi.subjectiveApi.removeChecker(Constant.getAuth(), Constant.selUserPojo.getLoginId(), apiBasicReq);
                call.enqueue(new Callback<RequestBase>() {
                    @Override
                    public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                        Log.d("OXL :", response.message());
                        if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                            deleteFileFromDevice(assessmentPojo);
                            refreshList();
                        } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                            Toast.makeText(SubjectiveExamUserBatchActivity.this, "Unable to revoke checking access of this exam", Toast.LENGTH_SHORT).show();
                        } else {
                            if (response.body() != null) {
                                Toast.makeText(SubjectiveExamUserBatchActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                        // The progress dialog is dismissed on every response, successful or not,
                        // and again in onFailure.
                        progDia.dismiss();
                    }

                    @Override
                    public void onFailure(Call<RequestBase> call, Throwable t) {
                        Log.e("OXL : ", "Failure:" + t.getMessage());
                        progDia.dismiss();
                    }
                });
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        if (!isFinishing()) {
            alertDialog.show();
        }

        // Dialog buttons exist only once the dialog has been shown, so they are coloured after
        // show().
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * Deletes both local copies of the row's sheet, chosen by the same name rule as
     * checkIfAllConditionsTrue, then empties the working folders. Called after a revoke succeeds
     * and when an upload reaches 100%.
     */
    private void deleteFileFromDevice(AssessmentPojo assessmentPojo) {
        String fileName = null;
        if (assessmentPojo.getSubjectiveChecker() != null && assessmentPojo.getSubjectiveChecker().getCheckedSolution() != null) {
            fileName = assessmentPojo.getSubjectiveChecker().getCheckedSolution();
        } else {
            fileName = assessmentPojo.getSubjectiveExamTakenFile();
        }

        //check file exist or not at local storage with file name
        File file = new File(Constant.getSubjectiveCheckerFilePath(fileName));
        if (file.exists()) {
            file.delete();
        }

        //check file exist or not at local storage with file name
        file = new File(Constant.getSubjectiveCheckerFilePath(fileName+"UPLOAD"));
        if (file.exists()) {
            file.delete();
        }

        clearCacheDir();

    }

    /**
     * Each of the three working folders under external storage is deleted recursively and then
     * recreated empty; mkdirs also creates a folder that did not exist before.
     */
    private void clearCacheDir() {
        //To remove annotation dir image files
        File annotationDir = new File(Environment.getExternalStorageDirectory() + File.separator + "oxloop/annotation");
        if (annotationDir.exists()) {
            deleteDir(annotationDir);
        }
        annotationDir.mkdirs();

        //To remove updated dir image files
        File updatedDir = new File(Environment.getExternalStorageDirectory() + File.separator + "oxloop/updated");
        if (updatedDir.exists()) {
            deleteDir(updatedDir);
        }
        updatedDir.mkdirs();

        //To remove 0updated dir image files
        File zeroUpdatedDir = new File(Environment.getExternalStorageDirectory() + File.separator + "oxloop/0updated");
        if (zeroUpdatedDir.exists()) {
            deleteDir(zeroUpdatedDir);
        }
        zeroUpdatedDir.mkdirs();
    }


    /**
     * Depth-first delete: each child's image is dropped from Picasso's memory cache before the
     * child is removed, so a later file at the same path is not shown from cache. The first child
     * that fails to delete stops the walk and returns false; a plain file is just deleted.
     */
    public boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            // File.list returns null on an I/O error, in which case no child is visited and only
            // the directory itself is tried.
            String[] children = dir.list();
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    Picasso.get().invalidate(new File(dir, children[i]).getAbsoluteFile());
                    boolean success = deleteDir(new File(dir, children[i]));
                    if (!success) {
                        return false;
                    }
                }
            }
        }
        return dir.delete();
    }

    /**
     * Claims the row for the signed-in checker through assignStudent, with the current time as
     * start. On success, checker mode opens ScoreActivity for result 1000; otherwise a row with a
     * checked solution or an exam-taken file switches its views to a 0% download and is fetched,
     * and a row with neither gets the no-sheet dialog. A failed call re-enables the row's clicks.
     */
    private void assignStudent(final int position, AssessmentPojo assessmentPojo, final boolean isChecker, final LinearLayout ll_MainView, final ImageView iv_Download, final ProgressBar pb_DProgress, final TextView tv_DProgress, final TextView tv_DStatus) {
        RequestBase apiBasicReq = CommonUtil.getApiBasicReq();
        SubjectiveCheckerPojo subjectiveChecker = new SubjectiveCheckerPojo();
        subjectiveChecker.setQuizTakenId(assessmentPojo.get_id());
        subjectiveChecker.setCheckerId(Constant.selUserPojo.get_id());
        subjectiveChecker.setStartTime(new Date());
        apiBasicReq.setSubjectiveChecker(subjectiveChecker);

        Call<RequestBase> call = RestApi.subjectiveApi.assignStudent(Constant.getAuth(), Constant.selUserPojo.getLoginId(), apiBasicReq);
        call.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {

                    assessmentPojoObject = response.body().getAssessment();
                    if (response.body().getAssessment() != null) {
                        if (isChecker) {
                            Intent intent = new Intent(SubjectiveExamUserBatchActivity.this, ScoreActivity.class);
                            intent.putExtra("isSubmitted", true);
                            intent.putExtra("assessment", (Parcelable) response.body().getAssessment());
                            startActivityForResult(intent, 1000);
                        } else if (assessmentPojoObject.getSubjectiveChecker() != null && assessmentPojoObject.getSubjectiveChecker().getCheckedSolution() != null) {
                            iv_Download.setVisibility(View.VISIBLE);
                            iv_Download.setImageResource(R.drawable.circle_shape);
                            pb_DProgress.setVisibility(View.VISIBLE);
                            pb_DProgress.setProgress(0);
                            pb_DProgress.setMax(100);
                            pb_DProgress.setSecondaryProgress(100);
                            tv_DProgress.setVisibility(View.VISIBLE);
                            tv_DProgress.setText("0");
                            tv_DStatus.setVisibility(View.VISIBLE);
                            tv_DStatus.setText("Downloading...");
                            // The response row and assessmentPojoDownload both get the position,
                            // the "download" flag and the status "Downloading..." that
                            // isDownloadingOrUploading looks for.
                            assessmentPojoObject.setPosition(position);
                            assessmentPojoObject.setFlag("download");
                            assessmentPojoObject.setDownloadStatus("Downloading...");

                            assessmentPojoDownload.setPosition(position);
                            assessmentPojoDownload.setFlag("download");
                            assessmentPojoDownload.setDownloadStatus("Downloading...");

                            checkForSolutionFile(assessmentPojoObject, ll_MainView, iv_Download);
                        } else if (assessmentPojoObject.getSubjectiveExamTakenFile() != null) {
                            iv_Download.setVisibility(View.VISIBLE);
                            iv_Download.setImageResource(R.drawable.circle_shape);
                            pb_DProgress.setVisibility(View.VISIBLE);
                            pb_DProgress.setProgress(0);
                            pb_DProgress.setMax(100);
                            pb_DProgress.setSecondaryProgress(100);
                            tv_DProgress.setVisibility(View.VISIBLE);
                            tv_DProgress.setText("0");
                            tv_DStatus.setVisibility(View.VISIBLE);
                            tv_DStatus.setText("Downloading...");

                            assessmentPojoObject.setPosition(position);
                            assessmentPojoObject.setFlag("download");
                            assessmentPojoObject.setDownloadStatus("Downloading...");

                            assessmentPojoDownload.setPosition(position);
                            assessmentPojoDownload.setFlag("download");
                            assessmentPojoDownload.setDownloadStatus("Downloading...");

                            checkForSolutionFile(assessmentPojoObject, ll_MainView, iv_Download);
                        } else {
                            answerSheetNotAvailable(ll_MainView, iv_Download);
                        }
                    }
                } else {
                    ll_MainView.setClickable(true);
                    iv_Download.setClickable(true);
                    if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                        Toast.makeText(SubjectiveExamUserBatchActivity.this, "Failed", Toast.LENGTH_SHORT).show();
                    } else {
                        if (response.body() != null) {
                            Toast.makeText(SubjectiveExamUserBatchActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                ll_MainView.setClickable(true);
                iv_Download.setClickable(true);
            }
        });
    }

    /**
     * Not cancelable, so Ok is the only way out, and Ok makes the row and its download icon
     * clickable again.
     */
    private void answerSheetNotAvailable(final LinearLayout ll_MainView, final ImageView iv_download) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_alert_message_dialog, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setView(view);
        alertDialog.setCancelable(false);

        //View Initialization
        TextView tv_Title = view.findViewById(R.id.tv_Title);
        TextView tv_Msg = view.findViewById(R.id.tv_Msg);
        TextView tv_Cancel = view.findViewById(R.id.tv_Cancel);
        TextView tv_Ok = view.findViewById(R.id.tv_Ok);
        CheckBox checkBox = view.findViewById(R.id.checkBox);

        //Set text
        tv_Title.setText("");
        tv_Msg.setText("Answersheet not available.");

        checkBox.setVisibility(View.GONE);
        tv_Cancel.setVisibility(View.INVISIBLE);
        tv_Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_download.setClickable(true);
                ll_MainView.setClickable(true);
                alertDialog.dismiss();
            }
        });
        if (!isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * Only PDF sheets are fetched: the exam-taken file or the checked solution must have type
     * application/pdf. Any existing local copy is deleted first so the download replaces it.
     * Without storage permission the request goes out, and onRequestPermissionsResult resumes with
     * the same file choice.
     */
    private void checkForSolutionFile(AssessmentPojo assessmentPojo, final LinearLayout ll_MainView, final ImageView iv_Download) {

        if ((assessmentPojo.getSubjectiveExamTakenFileType() != null && assessmentPojo.getSubjectiveExamTakenFileType().equalsIgnoreCase("application/pdf")) || (assessmentPojo.getSubjectiveChecker() != null && assessmentPojo.getSubjectiveChecker().getCheckedSolutionFileType() != null && assessmentPojo.getSubjectiveChecker().getCheckedSolutionFileType().equalsIgnoreCase("application/pdf"))) {
            String fileName = null;
            if (assessmentPojo.getSubjectiveChecker() != null && assessmentPojo.getSubjectiveChecker().getCheckedSolution() != null) {
                fileName = assessmentPojo.getSubjectiveChecker().getCheckedSolution();
            } else {
                fileName = assessmentPojo.getSubjectiveExamTakenFile();
            }

            //check file exist or not at local storage with file name
            File file = new File(Constant.getSubjectiveCheckerFilePath(fileName));
            if (file.exists()) {
                file.delete();
            }
            // True after the delete above unless deleting failed, in which case no download
            // starts.
            if (!file.exists()) {
                // The exam-taken file is fetched when there is no checked solution; otherwise the
                // checked solution is.
                if (assessmentPojo.getSubjectiveChecker() == null || assessmentPojo.getSubjectiveChecker().getCheckedSolution() == null) {
                    if (checkPermission()) {
                        startDownload(assessmentPojo, assessmentPojo.getSubjectiveExamTakenFile());
                    } else {
                        requestPermission();
                    }
                } else {
                    if (checkPermission()) {
                        startDownload(assessmentPojo, assessmentPojo.getSubjectiveChecker().getCheckedSolution());
                    } else {
                        requestPermission();
                    }

                }
            }
        }
    }

    /**
     * DownloadService gets the row and the server file name; its progress comes back to the
     * receiver as MESSAGE_PROGRESS broadcasts flagged "download".
     */
    private void startDownload(AssessmentPojo assessmentPojo, String reqFileName) {
        Intent i = new Intent(this, DownloadService.class);
        i.putExtra("download",assessmentPojo);
        i.putExtra("reqFileName", reqFileName);
        startService(i);
    }

    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    /**
     * A grant restarts the download for assessmentPojoDownload with the same file choice as
     * checkForSolutionFile; a denial, or an empty result when the request is interrupted, shows a
     * snackbar.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (assessmentPojoDownload.getSubjectiveChecker() == null || assessmentPojoDownload.getSubjectiveChecker().getCheckedSolution() == null) {
                        if (checkPermission()) {
                            startDownload(assessmentPojoDownload, assessmentPojoDownload.getSubjectiveExamTakenFile());
                        } else {
                            requestPermission();
                        }
                    } else {
                        if (checkPermission()) {
                            startDownload(assessmentPojoDownload, assessmentPojoDownload.getSubjectiveChecker().getCheckedSolution());
                        } else {
                            requestPermission();
                        }

                    }
                } else {
                    // The snackbar is anchored to the swipe layout found inside ll_Main.
                    Snackbar.make(findViewById(R.id.ll_Main).findViewById(R.id.swipe_refresh_layout), "Permission Denied, Please allow to proceed !", Snackbar.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Scans every row, placeholder included, and returns true when any status equals
     * "Downloading..." or "Uploading...". The status is read with equals, so each row must carry a
     * non-null status.
     */
    public boolean isDownloadingOrUploading() {
        if (assessmentList != null && assessmentList.size() > 0) {
            for (int i = 0; i < assessmentList.size(); i++) {
                if (assessmentList.get(i).getDownloadStatus().equals("Downloading...") || assessmentList.get(i).getDownloadStatus().equals("Uploading...")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Upload goes through saveFile with the flag "upload"; the status text view is not passed on.
     */
    private void uploadFile(int pos, final AssessmentPojo assessmentPojo, final LinearLayout ll_MainView, final ImageView iv_Download, final ProgressBar pb_DProgress, final TextView tv_DProgress, final TextView tv_DStatus) {
        saveFile(pos,assessmentPojo,"upload",ll_MainView,iv_Download,pb_DProgress,tv_DProgress);
    }

    /**
     * Picks the local copy to send. If the working copy still exists it has not been saved yet, so
     * the user is told to save first and the row becomes clickable again. If only the "UPLOAD"
     * copy exists, the row shows 0% upload, assessmentPojoDownload is marked "Uploading..." at
     * pos, and that copy's full path goes to UploadService. With neither copy nothing happens.
     */
    private void saveFile(int pos, final AssessmentPojo assessmentPojo, final String flag, final LinearLayout ll_MainView, final ImageView iv_Download, final ProgressBar pb_DProgress, final TextView tv_DProgress) {
        String fileName = null;
        if (assessmentPojo.getSubjectiveChecker() != null && assessmentPojo.getSubjectiveChecker().getCheckedSolution() != null) {
            fileName = assessmentPojo.getSubjectiveChecker().getCheckedSolution();
        } else {
            fileName = assessmentPojo.getSubjectiveExamTakenFile();
        }

        //check file exist or not at local storage with file name
        File file = new File(Constant.getSubjectiveCheckerFilePath(fileName));
        File file1 = new File(Constant.getSubjectiveCheckerFilePath(fileName + "UPLOAD"));


        // The plain copy is checked first, so mFilePath names it whenever both copies exist.
        if(file.exists()){
            mFilePath = Constant.getSubjectiveCheckerFilePath(fileName);
        }else if(file1.exists()){
            mFilePath = Constant.getSubjectiveCheckerFilePath(fileName+"UPLOAD");
        }

        //the checked file has not been saved for upload yet
        if (file.exists()) {
            ll_MainView.setClickable(true);
            iv_Download.setClickable(true);
            Toast.makeText(this, "Please save file on device first.", Toast.LENGTH_SHORT).show();
        }else if(file1.exists()){
            iv_Download.setVisibility(View.VISIBLE);
            iv_Download.setImageResource(R.drawable.circle_shape);
            pb_DProgress.setVisibility(View.VISIBLE);
            pb_DProgress.setProgress(0);
            pb_DProgress.setMax(100);
            pb_DProgress.setSecondaryProgress(100);
            tv_DProgress.setVisibility(View.VISIBLE);
            tv_DProgress.setText("0");
            assessmentPojoDownload.setPosition(pos);
            assessmentPojoDownload.setFlag("upload");
            assessmentPojoDownload.setDownloadStatus("Uploading...");
            startUpload(assessmentPojo,Constant.getSubjectiveCheckerFilePath(fileName+"UPLOAD"));
        }
    }

    /**
     * UploadService gets the row and the full local path, whereas DownloadService gets a server
     * file name.
     */
    private void startUpload(AssessmentPojo assessmentPojo, String reqFileName) {
        Intent i = new Intent(this, UploadService.class);
        i.putExtra("upload",assessmentPojo);
        i.putExtra("reqFileName", reqFileName);
        startService(i);
    }

    /**
     * The services send back the row with its position, progress and "download" or "upload" flag.
     * The row at that position is replaced, so positions must still match the list, which blocking
     * refreshes during transfers preserves. At 100%, the whole list is redrawn. Below 100%, only
     * that row is redrawn, 1500 ms later. While the list is dragged, only the final update (100% or
     * an error) is applied.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The "flag" extra picks the branch, and the row is stored under an extra with the
            // same name as the flag. Every broadcast with this action must carry the flag, since
            // equals is called on it.
            if (intent.getAction().equals(MESSAGE_PROGRESS) && intent.getStringExtra("flag").equals("download")) {
                final AssessmentPojo assessmentPojo = (AssessmentPojo) intent.getSerializableExtra("download");
                if (assessmentList != null && assessmentList.size() > 0) {
                    if (!isScrolling || assessmentPojo.getProgress() == 100 || "Error".equals(assessmentPojo.getDownloadStatus())) {
                        // Replaces the row wholesale, so the flags and progress set by the service
                        // overwrite any local change to that row.
                        assessmentList.set(assessmentPojo.getPosition(), assessmentPojo);
                        if (assessmentPojo.getProgress() == 100) {
                            subjectiveExamUserBatchAdapter.notifyDataSetChanged();
                        } else {
                            // The single-row redraw is posted after 1500 ms and uses the position
                            // carried by the broadcast row.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    subjectiveExamUserBatchAdapter.notifyItemChanged(assessmentPojo.getPosition());
                                }
                            }, 1500);
                        }
                    }
                }
            } else if (intent.getAction().equals(MESSAGE_PROGRESS) && intent.getStringExtra("flag").equals("upload")) {
                final AssessmentPojo assessmentPojo = (AssessmentPojo) intent.getSerializableExtra("upload");
                if (assessmentList != null && assessmentList.size() > 0) {
                    if (!isScrolling || assessmentPojo.getProgress() == 100 || "Error".equals(assessmentPojo.getDownloadStatus())) {
                        assessmentList.set(assessmentPojo.getPosition(), assessmentPojo);
                        if (assessmentPojo.getProgress() == 100) {
                            // A finished upload deletes the local copies and working folders, so
                            // checkIfAllConditionsTrue and saveFile no longer find a local sheet
                            // for that row.
                            deleteFileFromDevice(assessmentPojo);
                            subjectiveExamUserBatchAdapter.notifyDataSetChanged();
                        } else {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    subjectiveExamUserBatchAdapter.notifyItemChanged(assessmentPojo.getPosition());
                                }
                            }, 1500);
                        }
                    }
                }
            }
        }
    };

    /**
     * Uses LocalBroadcastManager, so only broadcasts sent inside this app process with the
     * MESSAGE_PROGRESS action arrive.
     */
    private void registerReceiver(){
        LocalBroadcastManager bManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MESSAGE_PROGRESS);
        bManager.registerReceiver(broadcastReceiver, intentFilter);
    }
}
