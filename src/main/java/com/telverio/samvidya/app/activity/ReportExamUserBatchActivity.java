/*
 * Shows a paged, searchable list of users' results for one exam. The list covers all batches, or a
 * single batch when the launching intent carries a "batchId" extra. onCreate reads the intent,
 * fills the toolbar and the bottom summary bar, and requests page 1. getExamUsersList posts each
 * request, and its callback merges the page into examUserSummaryPojos, adding a trailing load-more
 * placeholder while the server's total is larger than what is loaded. A load-more click advances
 * count to fetch the next page, and each search text change restarts at page 1 under a new
 * currentQuery, so replies for older queries are dropped.
 */
package com.telverio.samvidya.app.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.adapter.ReportExamUserBatchAdapter;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.Utils;
import com.telverio.samvidya.rest.pojo.ContentMetaInfo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.report.ExamSummaryPojo;
import com.telverio.samvidya.rest.pojo.report.ExamUserSummaryPojo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the SearchView text listener, which drives server-side search, and as the adapter's
 * click listener, which drives load-more paging.
 */
public class ReportExamUserBatchActivity extends AppCompatActivity implements SearchView.OnQueryTextListener, ReportExamUserBatchAdapter.ClickListener {
    private RecyclerView rv_user_batch;
    private LinearLayout bottomPanel;
    /**
     * Starts as the intent's "exam" extra and is replaced by the exam summary of each non-empty
     * response; its quiz id is sent with every request, and the toolbar dialog reads it.
     */
    public ExamSummaryPojo summaryPojo;
    private ProgressDialog progDia;
    /**
     * Backs the adapter; its last element may be a placeholder whose isLoadMore flag is set,
     * standing for the next page.
     */
    private List<ExamUserSummaryPojo> examUserSummaryPojos;
    public ReportExamUserBatchAdapter userBatchAdapter;
    private String batchId;
    private Toolbar toolbar;
    /**
     * Batch-level summary read from the "exam" extra; set only in batch mode, where it fills the
     * title subtitle and the bottom bar.
     */
    private ExamUserSummaryPojo eusPojo;
    /**
     * Spinner of the adapter's load-more row, handed over in onItemClick; the callbacks touch it
     * only for pages after the first.
     */
    private ProgressBar progressBar;
    /**
     * count is the page number last requested; totalCount is the user count reported by the last
     * successful response.
     */
    int count, totalCount;
    /**
     * Latest search text; each callback compares it with the query it was issued for.
     */
    private String currentQuery = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_report_user_batch);
        rv_user_batch = findViewById(R.id.rv_user_batch);
        bottomPanel = findViewById(R.id.ll_bottom_info_bar);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Intent intent = getIntent();
        // Batch mode is chosen only by the presence of the "batchId" extra; in that mode the
        // "exam" extra is read as the batch's user summary.
        if (intent.hasExtra("batchId")) {
            batchId = intent.getStringExtra("batchId");
            eusPojo = (ExamUserSummaryPojo) intent.getSerializableExtra("exam");
        }
        summaryPojo = (ExamSummaryPojo) intent.getSerializableExtra("exam");
        // Batch mode titles the screen with the "subtitle" extra and names the exam underneath;
        // otherwise the exam name is the title and its date is the subtitle.
        if (batchId != null) {
            setTitle(intent.getStringExtra("subtitle"));
            toolbar.setSubtitle("Exam: " + CommonUtil.htmlToPlainText(eusPojo.getQuizName()));
        } else {
            setTitle(summaryPojo.getQuizName());
            toolbar.setSubtitle(CommonUtil.getRelativeDateTimeString(this, summaryPojo.getQuizDate().getTime(), DateUtils.MINUTE_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, 0));
        }
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        // The bottom summary bar slides out on downward scrolling and back on upward scrolling.
        rv_user_batch.addOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
                hideBottomPanel();
            }

            @Override
            public void onShow() {
                showBottomPanel();
            }
        });
        // The bar is filled from intent data first, so it has text before the network reply; a
        // successful response fills it again.
        initBottomBar();
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses summaryPojo as it stands at click time, which may already be the summary
                // from the latest response.
                info(summaryPojo);
            }
        });
        // Page 1 is requested with an empty query, matching the initial currentQuery, so its reply
        // is not discarded as stale.
        count = 1;
        getExamUsersList(1, 20, "");
    }

    /**
     * Builds an exam details dialog from summaryPojo, writing "NA" where a date, quiz or meta list
     * is missing. The last four rows copy whatever the bottom bar currently shows.
     */
    private void showExamInfoDialog() {
        AlertDialog.Builder builder = null;
        // Uses the Material light alert theme on API 21 and above, and the default dialog theme
        // below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setTitle("Exam Info");
        LayoutInflater factory = LayoutInflater.from(this);
        final View view = factory.inflate(R.layout.dialog_report_exam_info, null);
        builder.setView(view);
        //To Set Exam Date
        TextView tv_exam_date = (TextView) view.findViewById(R.id.tv_exam_date);
        String text = summaryPojo.getQuizDate() != null ? Constant.DateToStringddmmmyyy(summaryPojo.getQuizDate()) : "NA";
        tv_exam_date.setText(text);
        //To Set Start Time
        text = summaryPojo.getQuizDate() != null ? Constant.TimeToStringhhmmaaa(summaryPojo.getQuizDate()) : "NA";
        ((TextView) view.findViewById(R.id.tv_start_time)).setText(text);
        //To Set Time Duration
        ((TextView) view.findViewById(R.id.tv_time_duration)).setText(summaryPojo.getExamDuration() + " Minutes");
        //To Set End Date
        text = summaryPojo.getQuizPojo() != null ? Constant.DateToStringTimeddmmmyyyhhmmaaa(summaryPojo.getQuizPojo().getDquizEndTime()) : "NA";
        ((TextView) view.findViewById(R.id.tv_end_date_time)).setText(text);
        // Course and subject names are gathered from every meta entry, skipping nulls, and each is
        // prefixed with ", ".
        if (summaryPojo.getContentMetaInfoList() != null && !summaryPojo.getContentMetaInfoList().isEmpty()) {
            StringBuilder strBCourse = new StringBuilder();
            StringBuilder strBSubject = new StringBuilder();
            for (ContentMetaInfo contentMetaInfo : summaryPojo.getContentMetaInfoList()) {
                if (contentMetaInfo.getCourse() != null) {
                    strBCourse.append(", ").append(contentMetaInfo.getCourse());
                }
                if (contentMetaInfo.getSubject() != null) {
                    strBSubject.append(", ").append(contentMetaInfo.getSubject());
                }
            }
            // substring(1) drops only the comma, so courses A and B give ", A, B", which becomes "
            // A, B"; with no non-null names the row shows "NA".
            String courseString = strBCourse.length() > 0 ? strBCourse.substring(1) : "NA";
            String subjectString = strBSubject.length() > 0 ? strBSubject.substring(1) : "NA";
            ((TextView) view.findViewById(R.id.tv_course)).setText(courseString);
            ((TextView) view.findViewById(R.id.tv_subject)).setText(subjectString);

        } else {
            ((TextView) view.findViewById(R.id.tv_course)).setText("NA");
            ((TextView) view.findViewById(R.id.tv_subject)).setText("NA");
        }
        //To set total Mark
        ((TextView) view.findViewById(R.id.tv_total_mark)).setText(summaryPojo.getTotalMarks() + "");
        //To Set Section Details
        ((TextView) view.findViewById(R.id.tv_no_sect)).setText(summaryPojo.getSectionList().size() + (summaryPojo.getSectionList().size() != 1 ? " Sections" : " Section"));
        //To set total Question
        if (summaryPojo.getQuizPojo() != null && summaryPojo.getQuizPojo().getNumberOfQuestion() != null) {
            ((TextView) view.findViewById(R.id.tv_no_ques)).setText(summaryPojo.getQuizPojo().getNumberOfQuestion() + (summaryPojo.getQuizPojo().getNumberOfQuestion() > 0 ? " Questions" : " Question"));
            // The assessment parameter is filled only inside the question-count branch, so it
            // stays at the layout default when the quiz or its question count is null.
            String resultType = summaryPojo.getQuizPojo() != null && summaryPojo.getQuizPojo().getResultType() != null ? summaryPojo.getQuizPojo().getResultType().getDisplay() : "NA";
            ((TextView) view.findViewById(R.id.tv_assessment_parameter)).setText(resultType);
        }
        //To set exam comments
        if (summaryPojo.getComment() != null) {
            ((TextView) view.findViewById(R.id.tv_comment)).setText(summaryPojo.getComment());
        }
        ((TextView) view.findViewById(R.id.tv_msg1)).setText(((TextView) this.findViewById(R.id.tv_bb_msg1)).getText());
        ((TextView) view.findViewById(R.id.tv_msg2)).setText(((TextView) this.findViewById(R.id.tv_bb_msg2)).getText());
        ((TextView) view.findViewById(R.id.tv_msg3)).setText(((TextView) this.findViewById(R.id.tv_bb_msg3)).getText());
        ((TextView) view.findViewById(R.id.tv_msg4)).setText(((TextView) this.findViewById(R.id.tv_bb_msg4)).getText());
        builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Fills the subjective exam dialog mostly from the summary's quiz pojo. Start, end and
     * last-submit rows fall back to "NA" or are left unset when the quiz dates are null.
     */
    private void info(ExamSummaryPojo examSummaryPojo) {
        AlertDialog.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setTitle(examSummaryPojo.getQuizName());
        LayoutInflater factory = LayoutInflater.from(this);
        final View view = factory.inflate(R.layout.dialog_subjective_exam_info, null);
        builder.setView(view);
        view.findViewById(R.id.ll_view_hide).setVisibility(View.VISIBLE);
        // Stays null if the end time text fails to parse.
        Date lastDate = null;
        if (examSummaryPojo.getQuizPojo().getDquizStartTime() != null) {
            Date dt = examSummaryPojo.getQuizPojo().getDquizStartTime();
            String dtStr = Constant.DateToStringddmmmyyy(dt);
            String dtNew = Constant.TimeToStringhhmmaaa(dt);
            ((TextView) view.findViewById(R.id.tv_exam_date)).setText(dtStr);
            ((TextView) view.findViewById(R.id.tv_start_time)).setText(dtNew);
        } else {
            ((TextView) view.findViewById(R.id.tv_exam_date)).setText("NA");
            ((TextView) view.findViewById(R.id.tv_start_time)).setText("NA");
        }
        if (examSummaryPojo.getQuizPojo().getDquizEndTime() != null) {
            String endTime = Constant.TimeToStringhhmmaaa(examSummaryPojo.getQuizPojo().getDquizEndTime());
            ((TextView) view.findViewById(R.id.tv_end_time)).setText(endTime);
        } else {
            ((TextView) view.findViewById(R.id.tv_end_time)).setText("NA");
        }
        if (examSummaryPojo.getQuizPojo().getDquizEndTime() != null) {
            String lastExamDate = Constant.DateToStringddmmmyyy(examSummaryPojo.getQuizPojo().getDquizEndTime());
            ((TextView) view.findViewById(R.id.tv_last_exam_date)).setText(lastExamDate);
        }
        // Last submit time is the end time plus the quiz's upload allowance in minutes. For
        // example, 10:30 AM plus 45 gives 11:15 AM.
        if (examSummaryPojo.getQuizPojo().getDquizEndTime() != null && examSummaryPojo.getQuizPojo().getSubjectiveTimeToUpload() != null) {
            String endTime = Constant.TimeToStringhhmmaaa(examSummaryPojo.getQuizPojo().getDquizEndTime());
            // The end time is turned into text and parsed back with this "hh:mm aaa" pattern, so
            // only the clock time survives and the date part is dropped.
            SimpleDateFormat shortFormat = new SimpleDateFormat("hh:mm aaa");
            try {
                lastDate = shortFormat.parse(endTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(lastDate);
            // Calendar.add carries past midnight, but since the date was dropped only the wrapped
            // clock time is shown. For example, 11:50 PM plus 20 minutes shows 12:10 AM.
            calendar.add(Calendar.MINUTE, examSummaryPojo.getQuizPojo().getSubjectiveTimeToUpload());
            String updatedEndTime = shortFormat.format(calendar.getTime()).toString();
            ((TextView) view.findViewById(R.id.tv_last_submit_time)).setText(updatedEndTime);
        }
        ((TextView) view.findViewById(R.id.tv_time_duration)).setText(examSummaryPojo.getQuizPojo().getExamDuration() + " Minutes");
        ((TextView) view.findViewById(R.id.tv_ins)).setText(Constant.selUserPojo.getInst_name());
        if (examSummaryPojo.getQuizPojo().getContentMetaInfoList() != null && !examSummaryPojo.getQuizPojo().getContentMetaInfoList().isEmpty()) {
            StringBuilder strBCourse = new StringBuilder();
            StringBuilder strBSubject = new StringBuilder();
            for (ContentMetaInfo contentMetaInfo : examSummaryPojo.getQuizPojo().getContentMetaInfoList()) {
                if (contentMetaInfo.getCourse() != null) {
                    strBCourse.append(", ").append(contentMetaInfo.getCourse());
                }
                if (contentMetaInfo.getSubject() != null) {
                    strBSubject.append(", ").append(contentMetaInfo.getSubject());
                }
            }
            String courseString = strBCourse.length() > 0 ? strBCourse.substring(1) : "NA";
            String subjectString = strBSubject.length() > 0 ? strBSubject.substring(1) : "NA";
            ((TextView) view.findViewById(R.id.tv_course)).setText(courseString);
            ((TextView) view.findViewById(R.id.tv_subject)).setText(subjectString);

        } else {
            ((TextView) view.findViewById(R.id.tv_course)).setText("NA");
            ((TextView) view.findViewById(R.id.tv_subject)).setText("NA");
        }
        ((TextView) view.findViewById(R.id.tv_total_mark)).setText(examSummaryPojo.getQuizPojo().getTotalMarks() + "");
        String resultType = examSummaryPojo.getQuizPojo() != null && examSummaryPojo.getQuizPojo().getResultType() != null ? examSummaryPojo.getQuizPojo().getResultType().getDisplay() : "NA";
        ((TextView) view.findViewById(R.id.tv_assessment_parameter)).setText(resultType);
        // Shared counts show "NA" when the server sent no value, and otherwise a number with its
        // suffix.
        String sharedWithStu = examSummaryPojo.getSharedWithNoOfStudent() != null ? examSummaryPojo.getSharedWithNoOfStudent() + " students shared" : "NA";
        ((TextView) view.findViewById(R.id.tv_student)).setText(sharedWithStu);
        String sharedWithBat = examSummaryPojo.getSharedWithNoOfBatches() != null ? examSummaryPojo.getSharedWithNoOfBatches() + " batches shared" : "NA";
        ((TextView) view.findViewById(R.id.tv_batch_no)).setText(sharedWithBat);
        // Checker count is the size of the checker list, or "NA" when the list is null.
        String noOfCheckers = examSummaryPojo.getQuizPojo() != null && examSummaryPojo.getQuizPojo().getCheckerList() != null ? "" + examSummaryPojo.getQuizPojo().getCheckerList().size() : "NA";
        ((TextView) view.findViewById(R.id.tv_no_checkers)).setText(noOfCheckers);
        // Only a case-insensitive "DISABLE_DOWNLOAD" limits checkers to viewing; any other
        // non-null value shows full access.
        if (examSummaryPojo.getQuizPojo().getCheckerAccess() != null) {
            if ("DISABLE_DOWNLOAD".equalsIgnoreCase(examSummaryPojo.getQuizPojo().getCheckerAccess())) {
                ((TextView) view.findViewById(R.id.tv_access_checkers)).setText("View");
            } else {
                ((TextView) view.findViewById(R.id.tv_access_checkers)).setText("View/Download/Print");
            }
        } else {
            ((TextView) view.findViewById(R.id.tv_access_checkers)).setText("NA");
        }
        if (examSummaryPojo.getQuizPojo().getStudentAccess() != null) {
            if ("DISABLE_DOWNLOAD".equalsIgnoreCase(examSummaryPojo.getQuizPojo().getStudentAccess())) {
                ((TextView) view.findViewById(R.id.tv_access_student)).setText("View");
            } else {
                ((TextView) view.findViewById(R.id.tv_access_student)).setText("View/Download/Print");
            }
        } else {
            ((TextView) view.findViewById(R.id.tv_access_student)).setText("NA");
        }
        String created_by = examSummaryPojo.getQuizPojo() != null && examSummaryPojo.getQuizPojo().getCname() != null ? examSummaryPojo.getQuizPojo().getCname() : "NA";
        ((TextView) view.findViewById(R.id.tv_created_by)).setText(created_by);
        // Any non-null flexible-hours value, whatever it is, counts as flexible timing.
        String tv_time_flex = examSummaryPojo.getQuizPojo() != null && examSummaryPojo.getQuizPojo().getFlexibleHours() != null ? "Flexible" : "Strict Exam Time";
        ((TextView) view.findViewById(R.id.tv_time_flex)).setText(tv_time_flex);
        String tv_qResultType = examSummaryPojo.getQuizPojo() != null && examSummaryPojo.getQuizPojo().getReportType() != null ? Utils.getString(examSummaryPojo.getQuizPojo().getReportType()) : "NA";
        ((TextView) view.findViewById(R.id.tv_tv_assessment_student)).setText(tv_qResultType);
        ((TextView) view.findViewById(R.id.tv_inst)).setText(Html.fromHtml(examSummaryPojo.getQuizPojo().getDescr()));
        // The exam-taken section is hidden here, while the section at the top of this method is
        // forced visible.
        view.findViewById(R.id.ll_exam_taken).setVisibility(View.GONE);
        builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Initializing Bottom Bar
     */
    private void initBottomBar() {
        // Exam mode shows batch count, students, marks and duration. Batch mode shows students,
        // top score and average score, and leaves the first slot for the response callback to fill
        // with the exam date.
        if (batchId == null) {
            if (summaryPojo.getAppearedBatches() != null) {
                ((TextView) this.findViewById(R.id.tv_bb_msg1)).setText(summaryPojo.getAppearedBatches().size() + " Batch/es");
            }
            ((TextView) this.findViewById(R.id.tv_bb_msg2)).setText(summaryPojo.getNoOfStudentAppeared() + " Students");
            ((TextView) this.findViewById(R.id.tv_bb_msg3)).setText(summaryPojo.getTotalMarks() + " Total Marks/Points");
            ((TextView) this.findViewById(R.id.tv_bb_msg4)).setText(summaryPojo.getExamDuration() + " min Exam Time");
        } else {
            ((TextView) this.findViewById(R.id.tv_bb_msg2)).setText(eusPojo.getNoOfStudentAppeared() + " Students Appeared");
            ((TextView) this.findViewById(R.id.tv_bb_msg3)).setText("Top Score : " + eusPojo.getBatchTopScore() + " / " + eusPojo.getTotalMarks());
            ((TextView) this.findViewById(R.id.tv_bb_msg4)).setText("Avg. Score : " + eusPojo.getMarksObtained() + " / " + eusPojo.getTotalMarks());
        }
    }

    /**
     * Method to get Exam users for that particular exam, optionally for a particular Batch
     */
    private void getExamUsersList(int pageNumber, final int pageSize, final String query) {
        // Each keystroke starts a request, so an earlier dialog is dismissed first to keep them
        // from stacking.
        if (progDia != null && progDia.isShowing()) {
            progDia.dismiss();
        }
        progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();
        // Paging goes in the user part of the shared base request; the page size is 20 at every
        // call site.
        RequestBase apiBasicReq = CommonUtil.getApiBasicReq();
        apiBasicReq.getUser().setPageNumber(pageNumber);
        apiBasicReq.getUser().setPageSize(pageSize);
        // A non-empty query keeps count on the requested page. An empty query sends no query, so the
        // unfiltered list is fetched.
        if (!query.isEmpty() && !query.equals("")) {
            // A non-empty query keeps count on the requested page.
            count = pageNumber;
            apiBasicReq.setQuery(query);
        }
        // Results are limited to this quiz and, in batch mode, to the one batch id.
        ExamUserSummaryPojo userSummaryPojo = new ExamUserSummaryPojo();
        userSummaryPojo.setQuizId(this.summaryPojo.getQuizId());
        if (batchId != null) {
            userSummaryPojo.getBatchidList().add(batchId);
        }
        apiBasicReq.setExamUserSummary(userSummaryPojo);
        Call<RequestBase> reqResponse = RestApi.reportApi.getExamUsers(Constant.getAuth(), Constant.selUserPojo.getLoginId(), apiBasicReq);
        reqResponse.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                // Replies issued for an older search text are ignored, so a slow earlier search
                // cannot overwrite the current results.
                if (!query.equals(currentQuery)) {
                    return;
                }
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    // Read before the empty-page check, so load-more decisions use the latest
                    // total even when the page is empty.
                    totalCount = response.body().getUser().getCount();
                    // On page 1 the old list is cleared in place, so the adapter sees the change
                    // before any new data arrives.
                    if (count == 1 && examUserSummaryPojos != null) {
                        examUserSummaryPojos.clear();
                        if (userBatchAdapter != null) {
                            userBatchAdapter.notifyDataSetChanged();
                        }
                    }
                    // An empty or missing page leaves the list, the adapter and the bottom bar
                    // untouched.
                    if (response.body().getExamUserSummaryList() != null && response.body().getExamUserSummaryList().size() > 0) {
                        summaryPojo = response.body().getExamSummary();
                        initBottomBar();
                        // In batch mode the first bar slot is replaced by the exam's date, shown
                        // relative to now.
                        if (response.body().getExamSummary() != null && batchId != null) {
                            toolbar.setSubtitle("Exam: " + response.body().getExamSummary().getQuizName());
                            ((TextView) findViewById(R.id.tv_bb_msg1)).setText(CommonUtil.getRelativeDateTimeString(ReportExamUserBatchActivity.this, response.body().getExamSummary().getQuizDate().getTime(), DateUtils.MINUTE_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, 0));
                        }
                        // A first page, or a list emptied above, adopts the response list object
                        // itself.
                        if (examUserSummaryPojos == null || examUserSummaryPojos.size() == 0) {
                            examUserSummaryPojos = response.body().getExamUserSummaryList();
                        } else {
                            // Later pages are appended only after removing the trailing
                            // placeholder; without a placeholder the page is ignored.
                            if (examUserSummaryPojos.size() > 0 && examUserSummaryPojos.get(examUserSummaryPojos.size() - 1).isLoadMore()) {
                                examUserSummaryPojos.remove(examUserSummaryPojos.size() - 1);
                                examUserSummaryPojos.addAll(response.body().getExamUserSummaryList());
                            }
                        }
                        // For example, with 45 users and 40 loaded, a placeholder is appended,
                        // giving 41 entries; at 45 loaded, none is added.
                        if (totalCount > examUserSummaryPojos.size()) {
                            ExamUserSummaryPojo summaryPojo = new ExamUserSummaryPojo();
                            summaryPojo.setLoadMore(true);
                            examUserSummaryPojos.add(summaryPojo);
                        }
                        // A new adapter and layout manager are installed for every page, which
                        // resets the scroll position; the next step restores it.
                        userBatchAdapter = new ReportExamUserBatchAdapter(response.body().getExamSummary(), examUserSummaryPojos, ReportExamUserBatchActivity.this, ReportExamUserBatchActivity.this);
                        rv_user_batch.setAdapter(userBatchAdapter);
                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(ReportExamUserBatchActivity.this);
                        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        rv_user_batch.setLayoutManager(mLayoutManager);
                        if (count >= 2) {
                            // Scrolls back near the join of the old and new pages. For example, 40
                            // users plus a placeholder gives 41 - (20 + 6) = position 15.
                            rv_user_batch.scrollToPosition(examUserSummaryPojos.size() - (pageSize + 6));
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                    Toast.makeText(ReportExamUserBatchActivity.this, R.string.unable_process, Toast.LENGTH_SHORT).show();
                } else if (response.body() != null) {
                    Toast.makeText(ReportExamUserBatchActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }
                // The dialog is not touched once the activity is finishing.
                if (!ReportExamUserBatchActivity.this.isFinishing())
                    progDia.dismiss();
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                // A failed call closes the dialog; the list is left as it was. A failed later
                // page steps count back and hides its spinner.
                if (pageNumber > 1) {
                    count = pageNumber - 1;
                    progressBar.setVisibility(View.GONE);
                }
                if (!ReportExamUserBatchActivity.this.isFinishing())
                    progDia.dismiss();
            }
        });
    }

    /**
     * Search View Creation and Its function
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menu) {
        // The listener is attached when the search item is selected, not when the menu is created.
        if (menu.getItemId() == R.id.action_search) {
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu);
            searchView.setOnQueryTextListener(this);
            MenuItemCompat.setOnActionExpandListener(menu, new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    if (getSupportActionBar() != null)
                        ReportExamUserBatchActivity.this.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
                    // Collapsing the search view hands the full loaded list back to the adapter.
                    userBatchAdapter.setFilter(examUserSummaryPojos);
                    return true;
                }

                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    if (getSupportActionBar() != null)
                        ReportExamUserBatchActivity.this.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
                    return true;
                }
            });
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the shared state that Constant.saveInstanceState stored in onPause.
        Constant.restoreInstanceState(this);
    }

    /**
     * Hides or shows controls once the scrolled distance passes a threshold
     */
    public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {
        /**
         * Scroll distance in pixels that must build up before the controls toggle.
         */
        private static final int HIDE_THRESHOLD = 20;
        /**
         * Builds up only in the direction that would toggle: downward while visible, upward while
         * hidden.
         */
        private int scrolledDistance = 0;
        private boolean controlsVisible = true;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The check runs before adding the current dy, so the toggle fires on the next scroll
            // event. For example, dy 8, 8, 8 reaches 24, and the fourth event hides the controls
            // and resets the distance.
            if (scrolledDistance > HIDE_THRESHOLD && controlsVisible) {
                onHide();
                controlsVisible = false;
                scrolledDistance = 0;
            } else if (scrolledDistance < -HIDE_THRESHOLD && !controlsVisible) {
                onShow();
                controlsVisible = true;
                scrolledDistance = 0;
            }
            // Scrolling the other way does not reduce the total, so a partial scroll keeps
            // building toward the threshold.
            if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
                scrolledDistance += dy;
            }
        }

        public abstract void onHide();

        public abstract void onShow();
    }

    private void showBottomPanel() {
        bottomPanel.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
    }

    private void hideBottomPanel() {
        // Moving the panel down by its own height puts it just below its resting place, off
        // screen.
        bottomPanel.animate().translationY(bottomPanel.getHeight()).setInterpolator(new AccelerateInterpolator(2)).start();
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Every text change, including clearing the text, refetches page 1 from the server with
        // the new query instead of filtering locally.
        count = 1;
        currentQuery = newText;
        getExamUsersList(1, 20, newText);
        return true;
    }

    /**
     * Case-insensitive substring match on full name. Entries with a null name are skipped, order
     * is kept, and an empty query keeps every named entry.
     */
    private List<ExamUserSummaryPojo> filter(List<ExamUserSummaryPojo> listObj, String query) {
        query = query.toLowerCase();
        final List<ExamUserSummaryPojo> filteredModelList = new ArrayList<>();
        for (ExamUserSummaryPojo model : listObj) {
            if (model.getFullname() != null) {
                final String text = model.getFullname().toLowerCase();
                if (text.contains(query)) {
                    filteredModelList.add(model);
                }
            }
        }
        return filteredModelList;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting does nothing extra, because each text change has already started a search.
        return true;
    }

    @Override
    public void onItemClick(ProgressBar pb_LoadMore) {
        // The list size includes the placeholder, so one is subtracted. For example, 45 users and
        // 21 entries gives 45 > 20, and page count + 1 is requested.
        if (totalCount > examUserSummaryPojos.size() - 1) {
            progressBar = pb_LoadMore;
            progressBar.setVisibility(View.VISIBLE);
            count++;
            getExamUsersList(count, 20, currentQuery);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves shared state for onResume to restore.
        Constant.saveInstanceState(this);
    }
}
