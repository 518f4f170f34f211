/*
 * Shows one student's report for a single subjective exam attempt, with marks, grade, comment,
 * dates and checker, plus buttons that open the question, solution, checked and answer papers in
 * QuestionAnswerPaperActivity. onCreate restores the login flag and user from shared preferences
 * and reads the QuizTakenPojo extra. From it, onCreate derives the assessmentPojo and quizPojo
 * fields, and init fills the views from these. Attachments are fetched over REST into a sliding
 * side layer, and info() builds a dialog of exam settings from quizPojo. The three pojo fields are
 * set once in onCreate and read by every handler; onActivityResult may replace assessmentPojo and
 * rerun init.
 */
package com.telverio.samvidya.app.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.adapter.MultiViewTypeAdapter;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.Utils;
import com.telverio.samvidya.rest.pojo.ContentMetaInfo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.rest.pojo.quiz.AssessmentPojo;
import com.telverio.samvidya.rest.pojo.quiz.ExamReviewPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizTakenPojo;
import com.telverio.samvidya.rest.service.JsonUtil;
import com.wunderlist.slidinglayer.SlidingLayer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubjectiveStudentReportExamInfoActivity extends AppCompatActivity implements View.OnClickListener {
    private SharedPreferences sharedPreferences;
    /**
     * The attempt received from the intent; the source of dates, checker, group list, answer file
     * and exam summary shown on screen.
     */
    private QuizTakenPojo takenPojo;
    /**
     * Quiz definition taken from takenPojo; supplies paper ids, times, access settings and other
     * dialog data.
     */
    private QuizPojo quizPojo;
    /**
     * Built from takenPojo in onCreate; supplies marks, grade and comment, its id keys the
     * attachment request, and it is the extra handed to every paper viewer launch.
     */
    private AssessmentPojo assessmentPojo;
    private String examTakenId;
    /**
     * The buttons are matched by reference in onClick, so these fields must hold the same view
     * objects that had the listener set in init.
     */
    private Button btn_QuestionPaper,btn_SolutionPaper,btn_CheckedSheet,btn_AnswerSheet;
    private RecyclerView rv_attachment;
    /**
     * Rebuilt from scratch on each successful attachment fetch rather than updated in place.
     */
    private MultiViewTypeAdapter adapter;
    /**
     * Right-hand side panel that hosts rv_attachment; it is opened or closed by the attachment
     * fetch results.
     */
    private SlidingLayer mSlidingLayer;
    private ImageView iv_menu;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subjective_report_exam_info);
        // Private preferences file that holds the login flag and the serialized user under
        // "SP_UPO".
        sharedPreferences = getSharedPreferences("SP_MBL", MODE_PRIVATE);
        // Mirrors the stored login flag into the global Constant on every creation.
        Constant.isUserLogedIn = sharedPreferences.getBoolean("isUserLogedIn", false);
        // The user is parsed from preferences only when none is cached in Constant. Later code
        // reads Constant.selUserPojo for the name fallback, the login id sent with the attachment
        // request, and the institute name.
        if (Constant.selUserPojo == null) {
            Constant.selUserPojo = (UserPojo) JsonUtil.jsonToObject(sharedPreferences.getString("SP_UPO", ""), UserPojo.class);
        }
        Intent i=getIntent();
        // The screen relies on the intent carrying "takenPojo", because quizPojo is read right
        // after this block to set the toolbar title.
        if(i.hasExtra("takenPojo")){
            takenPojo=(QuizTakenPojo)i.getSerializableExtra("takenPojo");
            // Converts the attempt into an AssessmentPojo through its clone method; the result is
            // what the rest of the screen treats as the assessment.
            assessmentPojo= (AssessmentPojo) takenPojo.clone(AssessmentPojo.class);
            quizPojo=takenPojo.getQuiz();
        }
        Toolbar toolbar= findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar was called just above, so the action bar is present here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        // The quiz title is rendered as HTML, so markup in the title is interpreted rather than
        // shown literally.
        getSupportActionBar().setTitle(Html.fromHtml(quizPojo.getTitle()));
        // The exam type enum's text is shown under the title.
        toolbar.setSubtitle(quizPojo.getExamType().toString());
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        // Passes the field itself, so the parameter and the field refer to the same object on this
        // path.
        init(assessmentPojo);
    }
    /**
     * Binds views and listeners and fills the report. It can run again from onActivityResult,
     * where it re-registers listeners and overwrites every text it sets. Only assessment-derived
     * values change on a rerun, because the takenPojo and quizPojo fields are not replaced.
     */
    private void init(final AssessmentPojo assessmentPojo){
        rv_attachment=findViewById(R.id.rv_attachment);
        mSlidingLayer = (SlidingLayer) findViewById(R.id.slidingLayer1);
        // Panel sticks to the right edge with a shadow, and a tap on it changes its state.
        mSlidingLayer.setShadowDrawable(R.drawable.sidebar_shadow);
        mSlidingLayer.setStickTo(SlidingLayer.STICK_TO_RIGHT);
        mSlidingLayer.setChangeStateOnTap(true);

        iv_menu=(ImageView)findViewById(R.id.iv_menu);
        iv_menu.setVisibility(View.VISIBLE);
        iv_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fetch runs only while the panel is closed. The callback opens the panel only
                // when the list is non-empty, so an empty or failed result leaves it shut.
                if(!mSlidingLayer.isOpened()) {
                    getAttachmentList(assessmentPojo.get_id());
                }
            }
        });

        btn_QuestionPaper=findViewById(R.id.btn_QuestionPaper);
        btn_SolutionPaper=findViewById(R.id.btn_SolutionPaper);
        btn_CheckedSheet=findViewById(R.id.btn_CheckedSheet);
        btn_AnswerSheet=findViewById(R.id.btn_AnswerSheet);
        // The button is hidden when the quiz has no solution id; onClick still checks the id
        // before launching.
        if(quizPojo.getGfssolid()==null){
            btn_SolutionPaper.setVisibility(View.GONE);
        }else{
            btn_SolutionPaper.setVisibility(View.VISIBLE);
        }
        btn_QuestionPaper.setOnClickListener(this);
        btn_SolutionPaper.setOnClickListener(this);
        btn_CheckedSheet.setOnClickListener(this);
        btn_AnswerSheet.setOnClickListener(this);

        TextView tv_user_name=findViewById(R.id.tv_user_name);
        // Prefers the name in the attempt's exam summary and falls back to the cached user's full
        // name.
        tv_user_name.setText(takenPojo.getUserExamSummaryPojo() != null ?takenPojo.getUserExamSummaryPojo().getFullname(): Constant.selUserPojo.getFullname());

        TextView tv_marks=findViewById(R.id.tv_marks);
        // Obtained marks come from the parameter and total marks from the field. Both are the same
        // object on every call shown, because onActivityResult assigns the field before calling
        // init. For example, 42 and 50 display as "42 / 50".
        tv_marks.setText(assessmentPojo.getObtainedMarks()+ " / " +this.assessmentPojo.getTotalMarks());

        TextView tv_comemnt=findViewById(R.id.tv_comemnt);
        tv_comemnt.setText(assessmentPojo.getAssessmentComment());

        TextView tv_result=findViewById(R.id.tv_result);
        tv_result.setText(assessmentPojo.getGrade());

        // Only the first group's name is shown; with no groups, the batch view keeps its layout
        // text.
        if(takenPojo.getGroupList() !=null && takenPojo.getGroupList().size()>0) {
            TextView tv_batch_name=findViewById(R.id.tv_batch_name);
            tv_batch_name.setText(takenPojo.getGroupList().get(0).getUserGroupName());
        }
        // The assessment date is when the checker started checking, shown as "NA" when there is no
        // checker or no start time.
        String assessmentDate = "NA";
        if(takenPojo.getSubjectiveChecker() !=null && takenPojo.getSubjectiveChecker().getStartTime()!=null) {
            assessmentDate = Constant.DateToStringddmmmyyy(takenPojo.getSubjectiveChecker().getStartTime());
            TextView tv_assessment_date=findViewById(R.id.tv_assessment_date);
            tv_assessment_date.setText(assessmentDate);
        }else{
            TextView tv_assessment_date=findViewById(R.id.tv_assessment_date);
            tv_assessment_date.setText("NA");
        }

        // The exam date comes from the attempt's start time and shows the day only, while the
        // submission time below includes the clock time.
        if(takenPojo.getQuizStartTime()!=null) {
            String examTakenDate = Constant.DateToStringddmmmyyy(takenPojo.getQuizStartTime());
            TextView tv_exam_taken_date=findViewById(R.id.tv_exam_taken_date);
            tv_exam_taken_date.setText(examTakenDate);
        }else{
            TextView tv_exam_taken_date=findViewById(R.id.tv_exam_taken_date);
            tv_exam_taken_date.setText("NA");
        }
        if(takenPojo.getQuizEndTime()!=null) {
            String submittedOn=Constant.DateToStringTimeddmmmyyyhhmmaaa(takenPojo.getQuizEndTime());
            TextView tv_exam_submitted_on=findViewById(R.id.tv_exam_submitted_on);
            tv_exam_submitted_on.setText(submittedOn);
        }else{
            TextView tv_exam_submitted_on=findViewById(R.id.tv_exam_submitted_on);
            tv_exam_submitted_on.setText("NA");
        }

        TextView tv_checked_by=findViewById(R.id.tv_checked_by);
        String checker="NA";
        // With a checker record present, its checker's full name is read without a further null
        // check on getChecker().
        if(takenPojo.getSubjectiveChecker() !=null){
            checker=takenPojo.getSubjectiveChecker().getChecker().getFullname();
        }
        tv_checked_by.setText(checker);

        ImageView tv_edit=findViewById(R.id.tv_edit);
        // The edit icon is hidden, so this report is read-only.
        tv_edit.setVisibility(View.GONE);
    }
    @Override
    public void onClick(View v) {
        // Separate if blocks rather than else-if, but since v is a single view, at most one block
        // matches. All four launch the same paper viewer with the assessment; the boolean extra
        // tells it which paper to show.
        if(v==btn_QuestionPaper){
            // A null question paper id means there is nothing to open, so a toast is shown instead
            // of launching.
            if ( quizPojo.getGfsqueid()==null ) {
                Toast.makeText(this, "Question paper not available", Toast.LENGTH_SHORT).show();
            }else{
                Intent i=new Intent(this, QuestionAnswerPaperActivity.class);
                i.putExtra("assessment",assessmentPojo);
                i.putExtra("isSolutionPDF",false);
                startActivity(i);
            }
        }

        if(v==btn_SolutionPaper){
            if (quizPojo.getGfssolid()==null) {
                Toast.makeText(this, "Solution paper not available", Toast.LENGTH_SHORT).show();
            }else{
                Intent i=new Intent(this, QuestionAnswerPaperActivity.class);
                i.putExtra("assessment",assessmentPojo);
                i.putExtra("isSolutionPDF",true);
                startActivity(i);
            }
        }

        // Both the attempt and its checker record must exist before the checked solution is
        // examined; either missing gives the same toast as a missing checked solution.
        if(v==btn_CheckedSheet){
            if ( takenPojo!=null && takenPojo.getSubjectiveChecker()!=null ) {
                if (takenPojo.getSubjectiveChecker().getCheckedSolution()==null ) {
                    Toast.makeText(this, "Checker paper not available", Toast.LENGTH_SHORT).show();
                }else{
                    Intent i=new Intent(this, QuestionAnswerPaperActivity.class);
                    i.putExtra("assessment",assessmentPojo);
                    i.putExtra("isCheckedPDF",true);
                    startActivity(i);
                }
            }else{
                Toast.makeText(this, "Checker paper not available", Toast.LENGTH_SHORT).show();
            }
        }
        if(v==btn_AnswerSheet){
            // The answer sheet depends on the student's uploaded file in the attempt, not on the
            // quiz.
            if (takenPojo.getSubjectiveExamTakenFile()==null) {
                Toast.makeText(this, "Answer paper not available", Toast.LENGTH_SHORT).show();
            }else{
                Intent i=new Intent(this,QuestionAnswerPaperActivity .class);
                i.putExtra("assessment",assessmentPojo);
                i.putExtra("isAnsPDF",true);
                startActivity(i);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_subjective, menu);
        // The info icon is wrapped with DrawableCompat so the white SRC_IN tint applies on older
        // platform versions too.
        Drawable drawable = getResources().getDrawable(R.drawable.ic_info_outline_black_24dp);
        drawable = DrawableCompat.wrap(drawable);

        DrawableCompat.setTint(drawable,getResources().getColor(R.color.white));
        DrawableCompat.setTintMode(drawable, PorterDuff.Mode.SRC_IN);

        menu.findItem(R.id.action_info).setIcon(drawable);
        // Every item except action_info is hidden, so the info dialog is the only menu action
        // reachable here. The papers are reached through the buttons instead.
        menu.findItem(R.id.action_qp).setVisible(false);
        menu.findItem(R.id.action_soul).setVisible(false);
        menu.findItem(R.id.action_ans).setVisible(false);
        menu.findItem(R.id.action_checked_sheet).setVisible(false);
        menu.findItem(R.id.action_unassign).setVisible(false);
        menu.findItem(R.id.action_exit).setVisible(false);
        menu.findItem(R.id.action_restart_checking).setVisible(false);
        menu.findItem(R.id.action_atachement).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The branches after action_info repeat the button handlers, with the same availability
        // checks and extras for each paper.
        if (id == R.id.action_info) {
            info();
        }else if(id == R.id.action_qp){
            if ( quizPojo.getGfsqueid()==null ) {
                Toast.makeText(this, "Question paper not available", Toast.LENGTH_SHORT).show();
            }else{
                Intent i=new Intent(this, QuestionAnswerPaperActivity.class);
                i.putExtra("assessment",assessmentPojo);
                i.putExtra("isSolutionPDF",false);
                startActivity(i);
            }
        }else if(id == R.id.action_soul){
            if (quizPojo.getGfssolid()==null) {
                Toast.makeText(this, "Solution paper not available", Toast.LENGTH_SHORT).show();
            }else{
                Intent i=new Intent(this, QuestionAnswerPaperActivity.class);
                i.putExtra("assessment",assessmentPojo);
                i.putExtra("isSolutionPDF",true);
                startActivity(i);
            }
        }else if(id == R.id.action_checked_sheet){
            if (takenPojo.getSubjectiveChecker().getCheckedSolution()==null ) {
                Toast.makeText(this, "Checker paper not available", Toast.LENGTH_SHORT).show();
            }else{
                Intent i=new Intent(this, QuestionAnswerPaperActivity.class);
                i.putExtra("assessment",assessmentPojo);
                i.putExtra("isCheckedPDF",true);
                startActivity(i);
            }
        }else if(id==R.id.action_ans){
            if (takenPojo.getSubjectiveExamTakenFile()==null) {
                Toast.makeText(this, "Answer paper not available", Toast.LENGTH_SHORT).show();
            }else{
                Intent i=new Intent(this,QuestionAnswerPaperActivity .class);
                i.putExtra("assessment",assessmentPojo);
                i.putExtra("isAnsPDF",true);
                startActivity(i);
            }
        } else if(id == R.id.action_atachement) {
            getAttachmentList(assessmentPojo.get_id());
            mSlidingLayer.openLayer(true);
        }
        return true;
    }
    /**
     * Asks the server for attachments of the attempt whose id is given, and shows a cancelable
     * progress dialog while it waits. Retrofit's enqueue runs the request off the main thread and
     * delivers the callback on the Android main thread, so the views can be touched there.
     */
    public void  getAttachmentList(String id){

        RequestBase request = CommonUtil.getApiBasicReq();
        ExamReviewPojo pojo=new ExamReviewPojo();
        // The assessment id is sent as the quiz taken id, since both describe the same attempt.
        pojo.setQuizTakenId(id);
        request.setExamReview(pojo);

        final ProgressDialog progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();

        // Authorization and login id come from the global Constant state, so the cached user must
        // already be set.
        Call<RequestBase> examRvTakenApi = RestApi.attachmentApi.getAtachmentList(Constant.getAuth(), Constant.selUserPojo.getLoginId(), request);
        examRvTakenApi.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                // Success needs both a body and a true status; an empty list counts as success but
                // shows "No Attachment".
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {

                    if(response.body().getExamReviewList() !=null && !response.body().getExamReviewList().isEmpty())
                    {
                        mSlidingLayer.openLayer(true);

                        // The returned list is cast to ArrayList for the adapter. A fresh adapter
                        // and a vertical layout manager are set on each successful fetch.
                        adapter = new MultiViewTypeAdapter((ArrayList<ExamReviewPojo>) response.body().getExamReviewList(), SubjectiveStudentReportExamInfoActivity.this, true, SubjectiveStudentReportExamInfoActivity.this);
                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(SubjectiveStudentReportExamInfoActivity.this, LinearLayoutManager.VERTICAL, false);
                        rv_attachment.setLayoutManager(mLayoutManager);
                        rv_attachment.setItemAnimator(new DefaultItemAnimator());
                        rv_attachment.setAdapter(adapter);
                    }
                    else
                    {
                        Toast.makeText(SubjectiveStudentReportExamInfoActivity.this, "No Attachment", Toast.LENGTH_SHORT).show();
                        mSlidingLayer.closeLayer(true);
                    }
                } else {
                    mSlidingLayer.closeLayer(true);
                    // A REQUEST_FAILED error code or a missing body gives the generic message; any
                    // other error shows the server's own message.
                    if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                        Toast.makeText(SubjectiveStudentReportExamInfoActivity.this, R.string.unable_process, Toast.LENGTH_SHORT).show();
                    } else if (response.body() != null) {
                        Toast.makeText(SubjectiveStudentReportExamInfoActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(SubjectiveStudentReportExamInfoActivity.this, R.string.unable_process, Toast.LENGTH_SHORT).show();
                    }
                }
                // The dialog is dismissed only while the activity is not finishing, so its window
                // is not touched during teardown.
                if (!isFinishing()) {
                    progDia.dismiss();
                }

            }
            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                // Network failures only log and close the panel; no message is shown to the user.
                mSlidingLayer.closeLayer(true);
                if (!isFinishing()) {
                    progDia.dismiss();
                }
            }
        });
    }
    /**
     * Builds and shows a read-only dialog of the exam's settings and statistics. It fills each
     * field or falls back to "NA", and leaves a field at its layout default where no branch sets
     * it.
     */
    private void info(){
        AlertDialog.Builder dialogBuilder;
        // The Material light alert theme is used on Lollipop and newer; older versions get the
        // default dialog style.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialogBuilder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
        }else
        {
            dialogBuilder = new AlertDialog.Builder(this);
        }

        // takenPojo.getQuiz() is the same quiz held in quizPojo, because onCreate assigned it from
        // this call.
        dialogBuilder.setTitle(takenPojo.getQuiz().getTitle());
        int layoutId = R.layout.dialog_subjective_exam_info;
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(layoutId, null);
        dialogBuilder.setView(dialogView);

            // Shows the section of the dialog layout that is hidden by default.
            dialogView.findViewById(R.id.ll_view_hide).setVisibility(View.VISIBLE);

        // Exam date and start time are taken from the quiz start time, and they show "NA" whenever
        // the start time is null.
        if(quizPojo.getDquizStartTime()!=null) {
            Date stardate=quizPojo.getDquizStartTime();
            String examDate=Constant.DateToStringddmmmyyy(stardate);
            String startTime=Constant.TimeToStringhhmmaaa(stardate);

            ((TextView) dialogView.findViewById(R.id.tv_exam_date)).setText(examDate);
            ((TextView) dialogView.findViewById(R.id.tv_start_time)).setText(startTime);
        }
        else if(quizPojo.getDquizStartTime()==null){
                ((TextView) dialogView.findViewById(R.id.tv_exam_date)).setText("NA");
                ((TextView) dialogView.findViewById(R.id.tv_start_time)).setText("NA");
        }

        // Exam end date shows the day only; the clock part of the same end time goes to the last
        // exam time below.
        if(quizPojo.getDquizEndTime()!=null) {
            String endDate=Constant.DateToStringddmmmyyy(quizPojo.getDquizEndTime());

            ((TextView) dialogView.findViewById(R.id.tv_end_time)).setText(endDate);
        }
        else if (quizPojo.getDquizEndTime()==null){
            ((TextView) dialogView.findViewById(R.id.tv_end_time)).setText("NA");
        }

        // No else here, so a null end time leaves the last exam time at the layout default.
        if(quizPojo.getDquizEndTime()!=null) {
            String lastExamTime=Constant.TimeToStringhhmmaaa(quizPojo.getDquizEndTime());
            ((TextView) dialogView.findViewById(R.id.tv_last_exam_date)).setText(lastExamTime);
        }

        // Last submit time is the end time of day plus the upload window in minutes. Formatting to
        // "hh:mm aaa" and parsing back drops the date, so the result is a clock time only. For
        // example, 04:50 PM plus 20 gives 05:10 PM, and 11:50 PM plus 20 wraps to 12:10 AM.
        if(quizPojo.getDquizEndTime()!=null && quizPojo.getSubjectiveTimeToUpload()!=null) {
            String endTime = (String) DateFormat.format("hh:mm aaa", quizPojo.getDquizEndTime().getTime());
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aaa");
            Date date = null;
            try {
                date = sdf.parse(endTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.MINUTE, quizPojo.getSubjectiveTimeToUpload());
            String lastSubmitTime=sdf.format(calendar.getTime());
            ((TextView) dialogView.findViewById(R.id.tv_last_submit_time)).setText(lastSubmitTime);

        }

        ((TextView) dialogView.findViewById(R.id.tv_time_duration)).setText(quizPojo.getExamDuration()+" Minutes");

        ((TextView) dialogView.findViewById(R.id.tv_ins)).setText(Constant.selUserPojo.getInst_name());

        // Each non-null course or subject is appended after ", ", so the text starts with a comma
        // that substring(1) strips, leaving a leading space. For example, courses A and B build ",
        // A, B", which shows as " A, B". If no entry has a course, the text stays empty rather
        // than "NA".
        if(quizPojo.getContentMetaInfoList()!=null && !quizPojo.getContentMetaInfoList().isEmpty()) {

            String couse = "";
            String subject = "";
            String tempCourse = "";
            String tempSubject = "";

            for (ContentMetaInfo cmi : quizPojo.getContentMetaInfoList()) {
                if (cmi.getCourse() != null) {
                    tempCourse = couse;
                    couse = tempCourse + ", " + cmi.getCourse();
                }
                if (cmi.getSubject() != null) {
                    tempSubject = subject;
                    subject = tempSubject + ", " + cmi.getSubject();
                }
            }
            if (couse.trim().length() > 1)
                ((TextView) dialogView.findViewById(R.id.tv_course)).setText(couse.substring(1));
            else
                ((TextView) dialogView.findViewById(R.id.tv_course)).setText(couse);

            if (subject.trim().length() > 1)
                ((TextView) dialogView.findViewById(R.id.tv_subject)).setText(subject.substring(1));
            else
                ((TextView) dialogView.findViewById(R.id.tv_subject)).setText(subject);

        }else{
            ((TextView) dialogView.findViewById(R.id.tv_course)).setText("NA");
            ((TextView) dialogView.findViewById(R.id.tv_subject)).setText("NA");
        }
        ((TextView) dialogView.findViewById(R.id.tv_total_mark)).setText(quizPojo.getTotalMarks()+"");
        ((TextView) dialogView.findViewById(R.id.tv_assessment_parameter)).setText(quizPojo!=null && quizPojo.getResultType()!=null ?quizPojo.getResultType().getDisplay() :"NA");

        ((TextView) dialogView.findViewById(R.id.tv_student)).setText(takenPojo.getUserExamSummaryPojo()!=null ? takenPojo.getUserExamSummaryPojo().getNoOfStudentAppeared()+" students appeared" : "NA");
        ((TextView) dialogView.findViewById(R.id.tv_batch_no)).setText( takenPojo.getUserExamSummaryPojo()!=null && takenPojo.getUserExamSummaryPojo().getAppearedBatches()!=null ? takenPojo.getUserExamSummaryPojo().getAppearedBatches().size()+" batches appeared" : "NA");
        ((TextView) dialogView.findViewById(R.id.tv_no_checkers)).setText( quizPojo!=null && quizPojo.getCheckerList()!=null ? quizPojo.getCheckerList().size()+"" : "NA");


        // Access is "DISABLE_DOWNLOAD" (any case) gives "View"; any other non-null value gives
        // full access text, and null gives "NA". The student access below follows the same rule.
        if(quizPojo.getCheckerAccess()!=null) {
            if("DISABLE_DOWNLOAD".equalsIgnoreCase(quizPojo.getCheckerAccess())) {
                ((TextView) dialogView.findViewById(R.id.tv_access_checkers)).setText("View");
            }else
            {
                ((TextView) dialogView.findViewById(R.id.tv_access_checkers)).setText("View/Download/Print");
            }
        }else{
            ((TextView) dialogView.findViewById(R.id.tv_access_checkers)).setText("NA");
        }

        if(quizPojo.getStudentAccess()!=null) {
            if("DISABLE_DOWNLOAD".equalsIgnoreCase(quizPojo.getStudentAccess())) {
                ((TextView) dialogView.findViewById(R.id.tv_access_student)).setText("View");
            }else
            {
                ((TextView) dialogView.findViewById(R.id.tv_access_student)).setText("View/Download/Print");
            }
        }else{
            ((TextView) dialogView.findViewById(R.id.tv_access_student)).setText("NA");
        }
        ((TextView) dialogView.findViewById(R.id.tv_created_by)).setText(quizPojo!=null && quizPojo.getCname()!=null?quizPojo.getCname():"NA");
        ((TextView) dialogView.findViewById(R.id.tv_time_flex)).setText(quizPojo!=null && quizPojo.getFlexibleHours()!=null?"Flexible":"Strict Exam Time");
        ((TextView) dialogView.findViewById(R.id.tv_tv_assessment_student)).setText(quizPojo!=null && quizPojo.getReportType()!=null? Utils.getString(quizPojo.getReportType()):"NA");

        // The description is rendered as HTML and only when it is non-blank; otherwise the layout
        // text remains.
        if(quizPojo.getDescr()!=null && !quizPojo.getDescr().trim().isEmpty()){
            ((TextView)dialogView.findViewById(R.id.tv_inst)).setText(Html.fromHtml(quizPojo.getDescr()));
        }
        // The exam-taken section does not apply to this report view, so it is hidden.
        dialogView.findViewById(R.id.ll_exam_taken).setVisibility(View.GONE);

        // The only button just closes the dialog.
        dialogBuilder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialogBuilder.show();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1000 with RESULT_OK is handled. The returned assessment replaces the
        // field and refreshes the report, while a null extra keeps the previous one.
        if(requestCode==1000 && resultCode== RESULT_OK){
            assessmentPojo=(AssessmentPojo)data.getSerializableExtra("assessment");
            if(assessmentPojo !=null){
                init(assessmentPojo);
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Constant reloads the state it keeps for this activity each time the screen returns to
        // the foreground.
        Constant.restoreInstanceState(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hands the activity to Constant to save its state whenever the screen leaves the
        // foreground, paired with the restore call in onResume.
        Constant.saveInstanceState(this);
    }
}
