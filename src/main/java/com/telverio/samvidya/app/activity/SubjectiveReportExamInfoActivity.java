/*
 * Shows one student's checked subjective exam. It reads the exam summary passed in the launching
 * intent, turns the taken quiz into an assessment object, and fills the toolbar and report fields
 * from them. Buttons open the question, solution, checked or answer sheet in
 * QuestionAnswerPaperActivity when that document's source value is present, and show a toast
 * otherwise. A side panel loads the assessment's attachments from the server into a list. An info
 * item shows a dialog of quiz settings. An edit icon opens ScoreActivity, and the assessment it
 * returns refreshes the screen through init.
 */
package com.telverio.samvidya.app.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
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
import com.telverio.samvidya.rest.pojo.quiz.AssessmentPojo;
import com.telverio.samvidya.rest.pojo.quiz.ExamReviewPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizPojo;
import com.telverio.samvidya.rest.pojo.report.ExamUserSummaryPojo;
import com.wunderlist.slidinglayer.SlidingLayer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener for the four paper buttons. userExamPojo, quizPojo and
 * assessmentPojo are set in onCreate and then read by the handlers below.
 */
public class SubjectiveReportExamInfoActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Summary of one student's exam from the "userExamPojo" extra. Its quiz-taken part supplies
     * the dates, the checker and the answer file checked by the handlers.
     */
    private ExamUserSummaryPojo userExamPojo;
    private Button btn_QuestionPaper, btn_SolutionPaper, btn_CheckedSheet, btn_AnswerSheet;
    /**
     * The quiz-taken data as an AssessmentPojo. It is passed to every paper screen and to
     * ScoreActivity, and it is replaced by the one ScoreActivity returns.
     */
    private AssessmentPojo assessmentPojo;
    /**
     * The quiz definition inside the quiz taken. Its question and solution ids decide whether
     * those papers can be opened.
     */
    private QuizPojo quizPojo;
    /**
     * Right-side sliding panel that holds rv_attachment and opens or closes on a tap.
     */
    private SlidingLayer mSlidingLayer;
    private ImageView iv_menu;
    private RecyclerView rv_attachment;
    /**
     * Rebuilt on each successful attachment fetch rather than updated in place.
     */
    private MultiViewTypeAdapter adapter;
    private String examTakenId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subjective_report_exam_info);
        Intent intent = getIntent();
        // The exam objects are read only when the "examTakenId" extra is present. The conversion
        // below also reads the summary's quiz taken, so the summary extra is needed along with it.
        if (intent.hasExtra("examTakenId")) {
            examTakenId = intent.getStringExtra("examTakenId");
            if (intent.hasExtra("userExamPojo")) {
                userExamPojo = (ExamUserSummaryPojo) intent.getSerializableExtra("userExamPojo");
            }
            if (userExamPojo != null && userExamPojo.getQuizTaken().getQuiz() != null)
                quizPojo = userExamPojo.getQuizTaken().getQuiz();
            // The quiz taken is converted to an AssessmentPojo through its clone method. That
            // object is what the paper screens and the score screen receive.
            assessmentPojo = (AssessmentPojo) userExamPojo.getQuizTaken().clone(AssessmentPojo.class);
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        // Quiz titles may carry HTML markup, so they are rendered with Html.fromHtml. The subtitle
        // shows the exam type's string form.
        getSupportActionBar().setTitle(Html.fromHtml(quizPojo.getTitle()));
        toolbar.setSubtitle(quizPojo.getExamType().toString());
        if (null != toolbar) {
            // The toolbar's up arrow behaves like the back key.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        // The first binding uses the assessment built above. onActivityResult calls init again
        // with a replacement.
        init(assessmentPojo);

    }

    /**
     * Looks up views, sets listeners and writes the report fields. It runs from onCreate and again
     * after an edit returns, so every listener and text is set afresh from the newest assessment.
     * The marks line mixes the parameter's obtained marks with the field's total marks; both refer
     * to the same object in every shown call.
     */
    private void init(final AssessmentPojo assessmentPojo) {

        rv_attachment = (RecyclerView) findViewById(R.id.rv_attachment);
        mSlidingLayer = (SlidingLayer) findViewById(R.id.slidingLayer1);
        mSlidingLayer.setShadowDrawable(R.drawable.sidebar_shadow);
        mSlidingLayer.setStickTo(SlidingLayer.STICK_TO_RIGHT);
        mSlidingLayer.setChangeStateOnTap(true);
        iv_menu = (ImageView) findViewById(R.id.iv_menu);
        iv_menu.setVisibility(View.VISIBLE);
        // Each tap toggles the side panel. The attachment list is fetched again every time the
        // panel opens, not kept from an earlier fetch.
        iv_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSlidingLayer.isOpened()) {
                    mSlidingLayer.closeLayer(true);
                } else {
                    getAttachmentList(assessmentPojo.get_id());
                    mSlidingLayer.openLayer(true);
                }
            }
        });

        btn_QuestionPaper = (Button) findViewById(R.id.btn_QuestionPaper);
        btn_SolutionPaper = (Button) findViewById(R.id.btn_SolutionPaper);
        btn_CheckedSheet = (Button) findViewById(R.id.btn_CheckedSheet);
        btn_AnswerSheet = (Button) findViewById(R.id.btn_AnswerSheet);

        // Only the solution button is hidden when its id is missing. The question, checked and
        // answer buttons stay visible and check their source on tap instead.
        if (quizPojo.getGfssolid() == null) {
            btn_SolutionPaper.setVisibility(View.GONE);
        } else {
            btn_SolutionPaper.setVisibility(View.VISIBLE);
        }

        btn_QuestionPaper.setOnClickListener(this);
        btn_SolutionPaper.setOnClickListener(this);
        btn_CheckedSheet.setOnClickListener(this);
        btn_AnswerSheet.setOnClickListener(this);
        ((TextView) this.findViewById(R.id.tv_user_name)).setText(userExamPojo.getFullname());
        ((TextView) this.findViewById(R.id.tv_marks)).setText(assessmentPojo.getObtainedMarks() + " / " + this.assessmentPojo.getTotalMarks());
        ((TextView) this.findViewById(R.id.tv_comemnt)).setText(assessmentPojo.getAssessmentComment());
        ((TextView) this.findViewById(R.id.tv_result)).setText(assessmentPojo.getGrade());
        // The batch label is the first group's name only. An empty group list gives an empty
        // label, while a missing summary or group list gives "-".
        StringBuilder batch = new StringBuilder();


        if (userExamPojo != null && userExamPojo.getGroupList() != null) {
            if (userExamPojo.getGroupList().size() > 0) {
                batch.append("");
                batch.append(userExamPojo.getGroupList().get(0).getUserGroupName());
            }
            ((TextView) this.findViewById(R.id.tv_batch_name)).setText(batch.toString());
        } else {
            ((TextView) this.findViewById(R.id.tv_batch_name)).setText("-");
        }


        // The assessment date is when the checker started. Both the checker and its start time
        // must exist; otherwise "NA" is shown.
        if (userExamPojo.getQuizTaken().getSubjectiveChecker() != null && userExamPojo.getQuizTaken().getSubjectiveChecker().getStartTime() != null) {
            String date = Constant.DateToStringddmmmyyy(userExamPojo.getQuizTaken().getSubjectiveChecker().getStartTime());
            ((TextView) this.findViewById(R.id.tv_assessment_date)).setText(date);
        } else {
            ((TextView) this.findViewById(R.id.tv_assessment_date)).setText("NA");

        }


        if (userExamPojo.getQuizTaken().getQuizStartTime() != null) {
            String startDate = Constant.DateToStringddmmmyyy(userExamPojo.getQuizTaken().getQuizStartTime());
            ((TextView) this.findViewById(R.id.tv_exam_taken_date)).setText(startDate);
        } else {
            ((TextView) this.findViewById(R.id.tv_exam_taken_date)).setText("NA");

        }


        // The submission time is formatted with the clock time, whereas the exam-taken date above
        // shows only the day.
        if (userExamPojo.getQuizTaken().getQuizEndTime() != null) {
            String endTime = Constant.DateToStringTimeddmmmyyyhhmmaaa(userExamPojo.getQuizTaken().getQuizEndTime());
            ((TextView) this.findViewById(R.id.tv_exam_submitted_on)).setText(endTime);
        } else {
            ((TextView) this.findViewById(R.id.tv_exam_submitted_on)).setText("NA");
        }

        ((TextView) this.findViewById(R.id.tv_checked_by)).setText(userExamPojo.getQuizTaken().getSubjectiveChecker() != null ? userExamPojo.getQuizTaken().getSubjectiveChecker().getChecker().getFullname() : "NA");

        ((ImageView) this.findViewById(R.id.tv_edit)).setOnClickListener(new View.OnClickListener() {
            // The pencil icon starts a recheck of this student's score.
            @Override
            public void onClick(View v) {
                reportEdit();
            }
        });

    }

    /**
     * Opens ScoreActivity in rechecking mode with the current assessment and the student's name.
     * Request code 1000 is the value onActivityResult matches to take back the changed assessment.
     */
    private void reportEdit() {
        Intent intent = new Intent(this, ScoreActivity.class);
        intent.putExtra("assessment", assessmentPojo);
        intent.putExtra("isRechecking", true);
        intent.putExtra("userName", userExamPojo.getFullname());
        startActivityForResult(intent, 1000);
    }

    /**
     * Matches the clicked view by identity against the stored button fields. Each branch either
     * opens QuestionAnswerPaperActivity with the assessment plus one flag naming the document, or
     * shows a toast when that document's source is null.
     */
    @Override
    public void onClick(View v) {
        if (v == btn_QuestionPaper) {
            // A null question id means there is nothing to show. Otherwise isSolutionPDF=false
            // selects the question paper.
            if (quizPojo.getGfsqueid() == null) {
                Toast.makeText(this, "Question paper not available", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(this, QuestionAnswerPaperActivity.class);
                intent.putExtra("assessment", assessmentPojo);
                intent.putExtra("isSolutionPDF", false);
                startActivity(intent);
            }
        } else if (v == btn_SolutionPaper) {
            if (quizPojo.getGfssolid() == null) {
                Toast.makeText(this, "Solution paper not available", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(this, QuestionAnswerPaperActivity.class);
                intent.putExtra("assessment", assessmentPojo);
                intent.putExtra("isSolutionPDF", true);
                startActivity(intent);
            }
        } else if (v == btn_CheckedSheet) {


            // The quiz taken and its checker are tested before getCheckedSolution is read, so a
            // missing checker ends in the toast. A missing checker and a missing checked solution
            // show the same message.
            if (userExamPojo.getQuizTaken() == null || userExamPojo.getQuizTaken().getSubjectiveChecker() == null) {
                Toast.makeText(this, "Checker paper not available", Toast.LENGTH_SHORT).show();
            } else if (userExamPojo.getQuizTaken().getSubjectiveChecker().getCheckedSolution() == null) {
                Toast.makeText(this, "Checker paper not available", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(this, QuestionAnswerPaperActivity.class);
                intent.putExtra("assessment", assessmentPojo);
                intent.putExtra("isCheckedPDF", true);
                startActivity(intent);
            }
        } else if (v == btn_AnswerSheet) {

            // The answer sheet opens only if the student's uploaded answer file is recorded on the
            // quiz taken.
            if (userExamPojo.getQuizTaken().getSubjectiveExamTakenFile() == null) {
                Toast.makeText(this, "Answer paper not available", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(this, QuestionAnswerPaperActivity.class);
                intent.putExtra("assessment", assessmentPojo);
                intent.putExtra("isAnsPDF", true);
                startActivity(intent);
            }
        }
    }


    /**
     * Inflates the shared subjective menu but leaves only the info item visible. Its icon is
     * wrapped and tinted white with SRC_IN, so the icon keeps its shape while its colour is
     * replaced.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_subjective, menu);
        Drawable wrappedDrawable = DrawableCompat.wrap(getResources().getDrawable(R.drawable.ic_info_outline_black_24dp));
        DrawableCompat.setTint(wrappedDrawable, getResources().getColor(R.color.white));
        DrawableCompat.setTintMode(wrappedDrawable, PorterDuff.Mode.SRC_IN);
        menu.findItem(R.id.action_info).setIcon(wrappedDrawable);
        // These paper, checker and attachment actions are reached through the on-screen buttons
        // and icon instead of the menu.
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

    /**
     * Mirrors the button handlers for menu items, using the same null checks and extras. While
     * onCreateOptionsMenu keeps every item but info hidden, only the info branch can be picked
     * from the menu.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_info) {
            info();
        } else if (id == R.id.action_qp) {
            if (quizPojo.getGfsqueid() == null) {
                Toast.makeText(this, "Question paper not available", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(this, QuestionAnswerPaperActivity.class);
                intent.putExtra("assessment", assessmentPojo);
                intent.putExtra("isSolutionPDF", false);
                startActivity(intent);
            }

        } else if (id == R.id.action_soul) {
            if (quizPojo.getGfssolid() == null) {
                Toast.makeText(this, "Solution paper not available", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(this, QuestionAnswerPaperActivity.class);
                intent.putExtra("assessment", assessmentPojo);
                intent.putExtra("isSolutionPDF", true);
                startActivity(intent);
            }
        } else if (id == R.id.action_checked_sheet) {

            if (userExamPojo.getQuizTaken() == null || userExamPojo.getQuizTaken().getSubjectiveChecker() == null) {
                Toast.makeText(this, "Checker paper not available", Toast.LENGTH_SHORT).show();
            } else if (userExamPojo.getQuizTaken().getSubjectiveChecker().getCheckedSolution() == null) {
                Toast.makeText(this, "Checker paper not available", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(this, QuestionAnswerPaperActivity.class);
                intent.putExtra("assessment", assessmentPojo);
                intent.putExtra("isCheckedPDF", true);
                startActivity(intent);
            }

        } else if (id == R.id.action_ans) {

            if (userExamPojo.getQuizTaken().getSubjectiveExamTakenFile() == null) {
                Toast.makeText(this, "Answer paper not available", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(this, QuestionAnswerPaperActivity.class);
                intent.putExtra("assessment", assessmentPojo);
                intent.putExtra("isAnsPDF", true);
                startActivity(intent);
            }
        } else if (id == R.id.action_atachement) {
            // The attachment action fetches the list and then opens the panel, just like the menu
            // icon.
            getAttachmentList(assessmentPojo.get_id());
            mSlidingLayer.openLayer(true);
        }
        // Returns true for every item, including ids not matched above, so none is passed on to
        // the superclass.
        return true;
    }

    /**
     * Asks the attachment service for the files of one quiz taken and fills rv_attachment from the
     * reply. The passed id is set as the quiz-taken id of the review request. Results arrive
     * asynchronously, so the panel may open before the list is filled.
     */
    public void getAttachmentList(String assesmentId) {
        final RequestBase requestBase = CommonUtil.getApiBasicReq();
        ExamReviewPojo examReviewPojo = new ExamReviewPojo();
        examReviewPojo.setQuizTakenId(assesmentId);
        requestBase.setExamReview(examReviewPojo);
        // The dialog is cancelable, so the user can dismiss it while the call keeps running. The
        // callbacks later dismiss it themselves.
        final ProgressDialog progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();
        // The call carries the auth value and the selected user's login id from Constant.
        // Retrofit's enqueue runs it in the background and delivers the callbacks on Android's
        // main thread, where views can be touched.
        Call<RequestBase> call2 = RestApi.attachmentApi.getAtachmentList(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase);
        call2.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                // Replies are checked in order: a successful status with a list, then a
                // REQUEST_FAILED error code, then any other body, and finally no body at all.
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    if (response.body().getExamReviewList() != null && !response.body().getExamReviewList().isEmpty()) {
                        // A new adapter and layout manager replace any earlier list on every
                        // successful reply. The reply's list is cast to ArrayList for the adapter.
                        adapter = new MultiViewTypeAdapter((ArrayList<ExamReviewPojo>) response.body().getExamReviewList(), SubjectiveReportExamInfoActivity.this, true, SubjectiveReportExamInfoActivity.this);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(SubjectiveReportExamInfoActivity.this, LinearLayoutManager.VERTICAL, false);
                        rv_attachment.setLayoutManager(linearLayoutManager);
                        rv_attachment.setItemAnimator(new DefaultItemAnimator());
                        rv_attachment.setAdapter(adapter);
                    } else {
                        Toast.makeText(SubjectiveReportExamInfoActivity.this, "No Attachment", Toast.LENGTH_SHORT).show();
                    }
                } else if ((response.body() != null) && (Constant.SUCCESS_FAIL.REQUEST_FAILED.toString()).equalsIgnoreCase(response.body().getErrorCode())) {
                    Toast.makeText(SubjectiveReportExamInfoActivity.this, R.string.unable_process, Toast.LENGTH_SHORT).show();
                } else if (response.body() != null) {
                    Toast.makeText(SubjectiveReportExamInfoActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SubjectiveReportExamInfoActivity.this, R.string.unable_process, Toast.LENGTH_SHORT).show();
                }
                // The dialog is dismissed only while the activity is not finishing, so a late
                // reply does not touch a dialog whose window is being torn down.
                if (!isFinishing()) {
                    progDia.dismiss();
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                // A network failure is only logged and the dialog closed. The user sees no toast.
                Log.e("OXL : ", "Failure:" + t.getMessage());
                if (!isFinishing()) {
                    progDia.dismiss();
                }
            }
        });

    }

    /**
     * Builds and shows a dialog of quiz settings from quizPojo and the summary. Missing values
     * show "NA" unless noted.
     */
    private void info() {
        android.app.AlertDialog.Builder alertDialog;
        // On API 21 and later, the dialog uses the platform's light Material alert theme. Older
        // versions use the default builder theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alertDialog = new android.app.AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            alertDialog = new android.app.AlertDialog.Builder(this);
        }
        alertDialog.setTitle(userExamPojo.getQuizName());
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_subjective_exam_info, null);
        alertDialog.setView(dialogView);
        // The same layout serves other screens. Here the section with quiz details is shown and
        // the exam-taken section is hidden further down.
        dialogView.findViewById(R.id.ll_view_hide).setVisibility(View.VISIBLE);
        // The exam date and start time both come from the quiz's start time.
        if (quizPojo.getDquizStartTime() != null) {
            Date exam_date = quizPojo.getDquizStartTime();
            String date = Constant.DateToStringddmmmyyy(exam_date);
            String time = Constant.TimeToStringhhmmaaa(exam_date);
            ((TextView) dialogView.findViewById(R.id.tv_exam_date)).setText(date);
            ((TextView) dialogView.findViewById(R.id.tv_start_time)).setText(time);
        } else {
            ((TextView) dialogView.findViewById(R.id.tv_exam_date)).setText("NA");
            ((TextView) dialogView.findViewById(R.id.tv_start_time)).setText("NA");
        }
        if (quizPojo.getDquizEndTime() != null) {
            String time = Constant.TimeToStringhhmmaaa(quizPojo.getDquizEndTime());
            ((TextView) dialogView.findViewById(R.id.tv_end_time)).setText(time);
        } else {
            ((TextView) dialogView.findViewById(R.id.tv_end_time)).setText("NA");
        }
        // The last exam date is set only when an end time exists. Otherwise the view keeps its
        // layout text.
        if (quizPojo.getDquizEndTime() != null) {
            String last_exam_date = Constant.DateToStringddmmmyyy(quizPojo.getDquizEndTime());
            ((TextView) dialogView.findViewById(R.id.tv_last_exam_date)).setText(last_exam_date);
        }
        // The last submit time is the quiz end time plus the upload allowance in minutes. For
        // example, 05:30 PM plus 45 gives 06:15 PM, and 11:30 PM plus 60 gives 12:30 AM, because
        // only the clock time is kept.
        if (quizPojo.getDquizEndTime() != null && quizPojo.getSubjectiveTimeToUpload() != null) {

            String laste_time = Constant.TimeToStringhhmmaaa(quizPojo.getDquizEndTime());
            // The formatted end time is parsed back with the pattern hh:mm aaa, so only hour,
            // minute and AM/PM survive. Calendar then adds the minutes to that time of day.
            SimpleDateFormat formatter = new SimpleDateFormat("hh:mm aaa");
            Date d = null;
            try {
                d = formatter.parse(laste_time);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            Calendar cal = Calendar.getInstance();
            cal.setTime(d);
            cal.add(cal.MINUTE, quizPojo.getSubjectiveTimeToUpload());
            String added_time = formatter.format(cal.getTime());
            ((TextView) dialogView.findViewById(R.id.tv_last_submit_time)).setText(added_time);
        }
        ((TextView) dialogView.findViewById(R.id.tv_time_duration)).setText(quizPojo.getExamDuration() + " Minutes");
        ((TextView) dialogView.findViewById(R.id.tv_ins)).setText(Constant.selUserPojo.getInst_name());
        // Joins every non-null course and every non-null subject across the meta-info list, each
        // entry prefixed with ", ".
        if (quizPojo.getContentMetaInfoList() != null && !quizPojo.getContentMetaInfoList().isEmpty()) {
            String course = "";
            String subject = "";
            for (ContentMetaInfo metaInfo : quizPojo.getContentMetaInfoList()) {
                if (metaInfo.getCourse() != null) {
                    course += ", " + metaInfo.getCourse();
                }
                if (metaInfo.getSubject() != null) {
                    subject += ", " + metaInfo.getSubject();
                }
            }
            // Only the first character is removed. Courses "Math" and "Physics" build ", Math,
            // Physics", which becomes " Math, Physics". When no entry had a value, "NA" is shown.
            course = course.isEmpty() ? "NA" : course.substring(1);
            subject = subject.isEmpty() ? "NA" : subject.substring(1);

            ((TextView) dialogView.findViewById(R.id.tv_course)).setText(course);
            ((TextView) dialogView.findViewById(R.id.tv_subject)).setText(subject);
        } else {
            ((TextView) dialogView.findViewById(R.id.tv_course)).setText("NA");
            ((TextView) dialogView.findViewById(R.id.tv_subject)).setText("NA");
        }
        ((TextView) dialogView.findViewById(R.id.tv_total_mark)).setText("" + quizPojo.getTotalMarks());
        ((TextView) dialogView.findViewById(R.id.tv_assessment_parameter)).setText(quizPojo != null && quizPojo.getResultType() != null ? quizPojo.getResultType().getDisplay() : "NA");
        ((TextView) dialogView.findViewById(R.id.tv_student)).setText(userExamPojo.getNoOfStudentAppeared() + " students appeared");

        ((TextView) dialogView.findViewById(R.id.tv_batch_no)).setText(userExamPojo.getAppearedBatches() != null ? userExamPojo.getAppearedBatches().size() + " batches appeared" : "NA");

        ((TextView) dialogView.findViewById(R.id.tv_no_checkers)).setText(quizPojo != null && quizPojo.getCheckerList() != null ? ""+ quizPojo.getCheckerList().size() : "NA");

        // Checker access "DISABLE_DOWNLOAD", in any case, shows as "View". Any other non-null
        // value shows as "View/Download/Print".
        if (quizPojo.getCheckerAccess() != null) {
            if ("DISABLE_DOWNLOAD".equalsIgnoreCase(quizPojo.getCheckerAccess())) {
                ((TextView) dialogView.findViewById(R.id.tv_access_checkers)).setText("View");
            } else {
                ((TextView) dialogView.findViewById(R.id.tv_access_checkers)).setText("View/Download/Print");
            }
        } else {
            ((TextView) dialogView.findViewById(R.id.tv_access_checkers)).setText("NA");
        }
        // Student access follows the same mapping as checker access.
        if (quizPojo.getStudentAccess() != null) {
            if ("DISABLE_DOWNLOAD".equalsIgnoreCase(quizPojo.getStudentAccess())) {
                ((TextView) dialogView.findViewById(R.id.tv_access_student)).setText("View");
            } else {
                ((TextView) dialogView.findViewById(R.id.tv_access_student)).setText("View/Download/Print");
            }
        } else {
            ((TextView) dialogView.findViewById(R.id.tv_access_student)).setText("NA");
        }
        ((TextView) dialogView.findViewById(R.id.tv_created_by)).setText(quizPojo != null && quizPojo.getCname() != null ? quizPojo.getCname() : "NA");
        ((TextView) dialogView.findViewById(R.id.tv_time_flex)).setText(quizPojo != null && quizPojo.getFlexibleHours() != null ? "Flexible" : "Strict Exam Time");
        ((TextView) dialogView.findViewById(R.id.tv_tv_assessment_student)).setText(quizPojo != null && quizPojo.getReportType() != null ? Utils.getString(quizPojo.getReportType()) : "NA");
        ((TextView) dialogView.findViewById(R.id.tv_inst)).setText(Html.fromHtml(quizPojo.getDescr()));
        // The exam-taken section belongs to a single attempt and is hidden in this quiz-level
        // dialog.
        dialogView.findViewById(R.id.ll_exam_taken).setVisibility(View.GONE);

        // Setting Negative "Ok" Button
        alertDialog.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Takes back the assessment edited in ScoreActivity and redraws the screen with it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1000 from reportEdit with RESULT_OK is handled. A cancelled edit
        // leaves the current assessment in place.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            assessmentPojo = (AssessmentPojo) data.getSerializableExtra("assessment");
            // The field is assigned before this check. If the extra is missing, the field becomes
            // null and the screen is not redrawn.
            if (assessmentPojo != null) {
                init(assessmentPojo);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the save in onPause, so Constant's shared state is put back when the screen
        // returns to the foreground.
        Constant.restoreInstanceState(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stores Constant's shared state each time the screen leaves the foreground, for onResume
        // to restore.
        Constant.saveInstanceState(this);
    }
}
