/*
 * Screen for entering marks, a comment and either a grade or a pass/fail result for one
 * assessment, which arrives in the launching intent under "assessment", and for sending them to
 * the server as a subjective-checker record. onCreate fills the fields from any existing checker
 * record, reads the isSubmitted and isRechecking flags, and wires the buttons: save-only and
 * submit go through save(false) and save(true), while upload-score and the missing-checked-sheet
 * warning go through inputScore(false), which always sends an in-progress status. Both senders
 * read the views and the result field, replace the assessment's checker record, post the request
 * with Retrofit, and finish with RESULT_OK on success. A sliding side layer lists attachments
 * fetched each time it opens, and the menu opens paper viewers, shows exam details, or removes the
 * current user as checker.
 */
package com.telverio.samvidya.app.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.adapter.MultiViewTypeAdapter;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.app.util.HintAdapter;
import com.telverio.samvidya.app.util.HintSpinner;
import com.telverio.samvidya.app.util.Utils;
import com.telverio.samvidya.rest.pojo.ContentMetaInfo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.quiz.AssessmentPojo;
import com.telverio.samvidya.rest.pojo.quiz.ExamReviewPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizGradePojo;
import com.telverio.samvidya.rest.pojo.quiz.SubjectiveCheckerPojo;
import com.telverio.samvidya.rest.service.JsonUtil;
import com.wunderlist.slidinglayer.SlidingLayer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ScoreActivity extends AppCompatActivity {
    /**
     * The assessment being scored, read from the "assessment" extra. save and inputScore replace
     * its checker record, and the menu actions pass it on to the viewer screen.
     */
    private AssessmentPojo assessmentPojo;
    /**
     * Marks field, limited to two digits after the separator by DecimalDigitsInputFilter, and the
     * comment field. Both are read only when a score is sent.
     */
    private EditText et_obtend_mark, et_comemnt;
    private Button btn_pass, btn_fail, btn_save_only, btn_submit, btn_UploadScore;
    private TextView tv_total_mark;
    /**
     * isSave only mirrors the argument passed to save or inputScore. isSubmitted and isRechecking
     * come from intent extras and decide which controls, menu items and request paths are used.
     */
    private boolean isSave, isSubmitted, isRechecking;
    /**
     * Grade bands from the quiz result type. They fill the grade spinner and are searched by
     * populateUserDefault.
     */
    private List<QuizGradePojo> quizGradePojoList;
    Spinner spinner_nav_batch;
    private HintSpinner<QuizGradePojo> userHintSpinner;
    /**
     * Pass/fail choice: "Pass", "Fail", or null until a button is tapped or an existing grade is
     * loaded. It is sent as the grade whenever the pass/fail row is visible.
     */
    private String result;
    private LinearLayout ll_fail_pass;
    private RecyclerView rv_attachment;
    private SlidingLayer mSlidingLayer;
    private ImageView iv_menu;
    /**
     * Attachment adapter, rebuilt on each successful fetch.
     */
    private MultiViewTypeAdapter adapter;

    DecimalFormat df = new DecimalFormat("0.##");

    /**
     * Everything that touches assessmentPojo runs only when the "assessment" extra exists, so
     * without it isSubmitted and isRechecking stay false. The read-only and rechecking adjustments
     * run after that block, so they override the visibility and enabled state set inside it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The toolbar arrow goes through onBackPressed, so it shows the same exit-without-saving
        // prompt as the system back button.
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        spinner_nav_batch = (Spinner) findViewById(R.id.spinner_nav_batch);
        et_obtend_mark = (EditText) findViewById(R.id.et_obtend_mark);
        tv_total_mark = (TextView) findViewById(R.id.tv_total_mark);
        ll_fail_pass = (LinearLayout) findViewById(R.id.ll_fail_pass);
        btn_pass = (Button) findViewById(R.id.btn_pass);
        btn_fail = (Button) findViewById(R.id.btn_fail);
        btn_save_only = (Button) findViewById(R.id.btn_save_only);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_UploadScore = (Button) findViewById(R.id.btn_UploadScore);
        et_comemnt = (EditText) findViewById(R.id.et_comemnt);

        // Limits the marks field to two digits after the first '.' or ','. The filter class
        // further down traces this with numbers.
        et_obtend_mark.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2)});

        Intent intent = getIntent();
        if (intent.hasExtra("assessment")) {
            assessmentPojo = (AssessmentPojo) intent.getSerializableExtra("assessment");
            // The "userName" extra is used for the title only when the assessment has no user
            // name. The exam subtitle is set only in the first case.
            if (assessmentPojo.getUserName() != null) {
                setTitle(assessmentPojo.getUserName());
                toolbar.setSubtitle("Exam " + CommonUtil.htmlToPlainText(assessmentPojo.getQuiz().getTitle()));
            } else if (intent.hasExtra("userName")) {
                setTitle(intent.getStringExtra("userName"));
            }

            // Prefills marks and comment from an existing checker record, and moves the cursor to
            // the end of each text.
            if (assessmentPojo.getSubjectiveChecker() != null && assessmentPojo.getSubjectiveChecker().getObtainedMarks() != null) {
                et_obtend_mark.setText(assessmentPojo.getSubjectiveChecker().getObtainedMarks().toString());
                et_obtend_mark.setSelection(assessmentPojo.getSubjectiveChecker().getObtainedMarks().toString().length());//change cursor to last
            }
            if (assessmentPojo.getSubjectiveChecker() != null && assessmentPojo.getSubjectiveChecker().getCheckerComment() != null) {
                et_comemnt.setText(assessmentPojo.getSubjectiveChecker().getCheckerComment());
                et_comemnt.setSelection(assessmentPojo.getSubjectiveChecker().getCheckerComment().length());//change cursor to last
            }

            // Both flags keep their default of false when these extras are absent.
            if (intent.hasExtra("isSubmitted")) {
                isSubmitted = intent.getExtras().getBoolean("isSubmitted");
            }

            if (intent.hasExtra("isRechecking")) {
                isRechecking = intent.getExtras().getBoolean("isRechecking");
            }
            // Shows "/ " followed by the quiz total beside the marks field. The same total is the
            // upper bound checked in save and inputScore.
            tv_total_mark.setText("/ " + assessmentPojo.getQuiz().getTotalMarks());


            // Save-only sends a draft. save(false) skips the required-field checks and always
            // sends IN_PROGRESS.
            btn_save_only.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isSave = false;
                    save(isSave, assessmentPojo);
                }
            });

            // Submit needs a non-empty checked solution on the current checker record, and then
            // save(true) validates the fields and sends the score. Without a checked solution,
            // showAlert offers to continue, and continuing sends an in-progress score through
            // inputScore instead.
            btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (assessmentPojo.getSubjectiveChecker() != null && assessmentPojo.getSubjectiveChecker().getCheckedSolution() != null &&
                            !assessmentPojo.getSubjectiveChecker().getCheckedSolution().isEmpty() &&
                            !assessmentPojo.getSubjectiveChecker().getCheckedSolution().equals("")) {

                        isSave = true;
                        save(isSave, assessmentPojo);
                    } else {
                        showAlert();
                    }
                }
            });

            // Routes by assessment status, compared ignoring case. An awaited answer shows the
            // message pointing to the web app. Not started, or no checker record at all, shows the
            // message asking to download the answer sheet. Any other status gets the same
            // checked-solution test as submit, followed by inputScore(false) or showAlert.
            btn_UploadScore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //inputScore
                    if (assessmentPojo.getSubjectiveChecker() != null) {
                        if (Utils.getString(assessmentPojo.getAssessmentStatus()).toUpperCase().equalsIgnoreCase("NOT_STARTED_ANS_AWAITED")
                                || Utils.getString(assessmentPojo.getAssessmentStatus()).toUpperCase().equalsIgnoreCase("ANSWER_AWAITED")) {
                            openAlertDialog("NOANS");
                        } else if (Utils.getString(assessmentPojo.getAssessmentStatus()).equalsIgnoreCase("NOT_STARTED")) {
                            openAlertDialog("ANS");
                        } else {
                            if (assessmentPojo.getSubjectiveChecker().getCheckedSolution() != null &&
                                    !assessmentPojo.getSubjectiveChecker().getCheckedSolution().isEmpty() &&
                                    !assessmentPojo.getSubjectiveChecker().getCheckedSolution().equals("")) {
                                isSave = false;
                                inputScore(isSave, assessmentPojo);
                            } else {
                                showAlert();
                            }
                        }
                    } else {
                        openAlertDialog("ANS");
                    }
                }
            });

            // Restores the pass/fail highlight from a saved grade. "Pass" in any letter case
            // highlights pass, any other non-null grade highlights fail, and null leaves result
            // null. Only colors and backgrounds are set here; setSelected is called only on taps.
            if (assessmentPojo.getQuiz().getResultType() != null && assessmentPojo.getQuiz().getResultType().getType().equalsIgnoreCase("passFail")) {
                if (assessmentPojo.getSubjectiveChecker() != null && assessmentPojo.getSubjectiveChecker().getGrade() != null &&
                        assessmentPojo.getSubjectiveChecker().getGrade().equalsIgnoreCase("Pass")) {
                    btn_pass.setTextColor(getResources().getColor(R.color.white));
                    btn_pass.setBackgroundResource(R.drawable.semicircle_oxloop_them_color_left);
                    btn_fail.setTextColor(getResources().getColor(R.color.colorPrimary));
                    btn_fail.setBackgroundResource(R.drawable.semicircle_left);
                    result = "Pass";
                } else if (assessmentPojo.getSubjectiveChecker() != null && assessmentPojo.getSubjectiveChecker().getGrade() != null) {
                    btn_fail.setTextColor(getResources().getColor(R.color.white));
                    btn_fail.setBackgroundResource(R.drawable.semicircle_oxloop_them_color_left);
                    btn_pass.setTextColor(getResources().getColor(R.color.colorPrimary));
                    btn_pass.setBackgroundResource(R.drawable.semicircle_left);
                    result = "Fail";
                }
            }

            // The result type decides the control. "grade" shows the spinner filled by getList,
            // and "passFail" shows the two-button row. For other types this code makes neither
            // visible, so neither contributes a grade.
            if (assessmentPojo.getQuiz().getResultType() != null) {
                quizGradePojoList = assessmentPojo.getQuiz().getResultType().getGradeList();

                if (assessmentPojo.getQuiz().getResultType().getType().equalsIgnoreCase("grade")) {
                    findViewById(R.id.tv_grade).setVisibility(View.VISIBLE);
                    spinner_nav_batch.setVisibility(View.VISIBLE);
                    getList();
                } else if (assessmentPojo.getQuiz().getResultType().getType().equalsIgnoreCase("passFail")) {
                    ll_fail_pass.setVisibility(View.VISIBLE);

                    // One listener serves both buttons. It swaps text color and background between
                    // the tapped button and the other one, and stores the choice in result for
                    // save and inputScore to send.
                    View.OnClickListener onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (view.getId() == R.id.btn_pass) {
                                btn_pass.setSelected(true);
                                btn_fail.setSelected(false);
                                btn_pass.setTextColor(getResources().getColor(R.color.white));
                                btn_pass.setBackgroundResource(R.drawable.semicircle_oxloop_them_color_left);
                                btn_fail.setTextColor(getResources().getColor(R.color.colorPrimary));
                                btn_fail.setBackgroundResource(R.drawable.semicircle_left);
                                result = "Pass";
                            } else {
                                btn_pass.setSelected(false);
                                btn_fail.setSelected(true);
                                btn_fail.setTextColor(getResources().getColor(R.color.white));
                                btn_fail.setBackgroundResource(R.drawable.semicircle_oxloop_them_color_left);
                                btn_pass.setTextColor(getResources().getColor(R.color.colorPrimary));
                                btn_pass.setBackgroundResource(R.drawable.semicircle_left);
                                result = "Fail";
                            }
                        }
                    };
                    btn_pass.setOnClickListener(onClickListener);
                    btn_fail.setOnClickListener(onClickListener);
                }
            }
        }

        // A submitted assessment becomes read-only: the inputs, the pass/fail buttons and the
        // spinner are disabled, and save-only and submit are hidden. Upload score stays wired.
        if (isSubmitted) {
            et_obtend_mark.setEnabled(false);
            et_obtend_mark.setTextColor(getResources().getColor(R.color.black));
            et_comemnt.setEnabled(false);
            et_comemnt.setTextColor(getResources().getColor(R.color.black));
            btn_save_only.setVisibility(View.GONE);
            btn_submit.setVisibility(View.GONE);
            btn_pass.setEnabled(false);
            btn_fail.setEnabled(false);
            spinner_nav_batch.setEnabled(false);
        }

        // Rechecking replaces save-only with a cancel button. Cancel finishes without setResult,
        // so the launching screen gets RESULT_CANCELED.
        if (isRechecking) {
            findViewById(R.id.btn_save_only).setVisibility(View.GONE);
            findViewById(R.id.btn_cancel).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        // The attachment panel sticks to the right edge, and setChangeStateOnTap lets a tap on it
        // open or close it.
        rv_attachment = (RecyclerView) findViewById(R.id.rv_attachment);
        mSlidingLayer = (SlidingLayer) findViewById(R.id.slidingLayer1);
        mSlidingLayer.setShadowDrawable(R.drawable.sidebar_shadow);
        mSlidingLayer.setStickTo(SlidingLayer.STICK_TO_RIGHT);

        mSlidingLayer.setChangeStateOnTap(true);
        iv_menu = (ImageView) findViewById(R.id.iv_menu);
        iv_menu.setVisibility(View.VISIBLE);
        iv_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every opening fetches the attachments again, so the list reflects the server at
                // that moment. Closing makes no request.
                if (mSlidingLayer.isOpened()) {
                    mSlidingLayer.closeLayer(true);
                } else {
                    getAttachmentList(assessmentPojo.get_id());
                    mSlidingLayer.openLayer(true);
                }
            }
        });


    }

    /**
     * Shows a notice with a single working button. The flag "NOANS" points the user to the web app
     * at AppConfig.APP_WEB_URL, and "ANS" asks them to download the answer sheet; any other flag
     * keeps the layout's own text. Cancel is made INVISIBLE rather than GONE, so it keeps its
     * space, and OK only dismisses.
     */
    private void openAlertDialog(String flag) {
        View view = getLayoutInflater().inflate(R.layout.item_alert_message_dialog, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setView(view);

        final TextView tv_Msg = (TextView) view.findViewById(R.id.tv_Msg);
        final TextView tv_Cancel = (TextView) view.findViewById(R.id.tv_Cancel);
        TextView tv_Ok = (TextView) view.findViewById(R.id.tv_Ok);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);

        if (flag.equalsIgnoreCase("NOANS")) {
            tv_Msg.setText("Answer Sheet Not available." + " To update score please login to '" + AppConfig.APP_WEB_URL + "' from browser.");
        } else if (flag.equalsIgnoreCase("ANS")) {
            tv_Msg.setText("To Input Score Download the Answer Sheet");
        }

        checkBox.setVisibility(View.GONE);
        tv_Cancel.setVisibility(View.INVISIBLE);
        tv_Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * Fetches the files for the given quiz attempt id and shows them in rv_attachment. Each
     * success sets a fresh adapter and layout manager, replacing the previous list. A missing or
     * empty list shows "No Attachment", a REQUEST_FAILED error code shows the generic string, and
     * any other non-success body shows the server message. A null body shows nothing.
     */
    public void getAttachmentList(String id) {

        RequestBase apiBasicReq = CommonUtil.getApiBasicReq();
        ExamReviewPojo examReviewPojo = new ExamReviewPojo();
        examReviewPojo.setQuizTakenId(id);
        apiBasicReq.setExamReview(examReviewPojo);

        final ProgressDialog progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();
        Call<RequestBase> call = RestApi.attachmentApi.getAtachmentList(Constant.getAuth(), Constant.selUserPojo.getLoginId(), apiBasicReq);
        call.enqueue(new Callback<RequestBase>() {

            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {

                    if (response.body().getExamReviewList() != null && !response.body().getExamReviewList().isEmpty()) {
                        adapter = new MultiViewTypeAdapter((ArrayList<ExamReviewPojo>) response.body().getExamReviewList(), ScoreActivity.this, true, ScoreActivity.this);
                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(ScoreActivity.this, LinearLayoutManager.VERTICAL, false);
                        rv_attachment.setLayoutManager(mLayoutManager);
                        rv_attachment.setItemAnimator(new DefaultItemAnimator());
                        rv_attachment.setAdapter(adapter);
                    } else {
                        Toast.makeText(ScoreActivity.this, "No Attachment", Toast.LENGTH_SHORT).show();
                    }
                } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {

                    Toast.makeText(ScoreActivity.this, R.string.unable_process, Toast.LENGTH_SHORT).show();
                } else if (response.body() != null) {
                    Toast.makeText(ScoreActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }
                // The progress dialog is dismissed only while the activity is not finishing. A
                // response that arrives after the user has left therefore does not touch the
                // dialog.
                if (!isFinishing()) {
                    progDia.dismiss();
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                if (!isFinishing()) {
                    progDia.dismiss();
                }
            }
        });

    }

    /**
     * Returning null keeps the typed text as it is, and returning "" drops it. Only the current
     * field text (dest) and the separator's position decide the outcome.
     */
    public class DecimalDigitsInputFilter implements InputFilter {

        /**
         * Maximum number of digits allowed after the separator; the marks field passes 2.
         */
        private final int decimalDigits;
        public DecimalDigitsInputFilter(int decimalDigits) {
            this.decimalDigits = decimalDigits;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Limits the number of digits entered after the decimal separator.

            // Find the index of the '.' or ',' separator;
            int dotIndex = -1;
            // Only the first separator counts, because the loop stops at it.
            for (int i = 0; i < dest.length(); ++i) {
                char c = dest.charAt(i);
                if (c == '.' || c == ',') {
                    dotIndex = i;
                    break;
                }
            }

            // No separator yet: accept the input as is;
            if (dotIndex < 0) {
                return null;
            }
            // A second separator is rejected;
            if (source.equals(".") || source.equals(","))
            {
                // This test runs before the position check, so a '.' or ',' typed anywhere, even
                // before the existing separator, is refused.
                return "";
            }
            // Edits before the separator are accepted;
            if (dend <= dotIndex) {
                return null;
            }

            // Digits after the separator are accepted while the limit is not reached;
            int digitsAfterSymbol = dest.length() - dotIndex;
            // The difference includes the separator itself, so typing is allowed while fewer than
            // decimalDigits digits follow it. With decimalDigits 2, "12." gives 3 - 2 = 1 and
            // "12.5" gives 2, and both accept a digit. "12.55" gives 3, and further digits are
            // refused. A deletion there also returns "", which still removes the selected range
            // because "" is what replaces it.
            if (digitsAfterSymbol <= decimalDigits)
            {
                return null;
            }

            // Else return empty string to skip entered text and don't change destination;
            return "";
        }
    }

    /**
     * Sends the marks as an in-progress checker record through checkerSave, whatever isSaved is;
     * isSaved only turns on the required-field and selection checks. Both callers here pass false:
     * the upload-score button and showAlert's Continue. Unlike save, it always fills the attempt
     * id, record id and total marks, and it never uses the rechecking endpoint. Every validation
     * returns before the request is built or the assessment is changed.
     */
    private void inputScore(boolean isSaved, AssessmentPojo assessmentPojo) {
        Utils.hideSoftKeyboard(et_comemnt, this);
        Utils.hideSoftKeyboard(et_obtend_mark, this);


        String marks = et_obtend_mark.getText().toString();
        if (isSaved) {
            if (et_obtend_mark.getText().length() == 0) {
                Toast.makeText(this, "Please enter marks", Toast.LENGTH_SHORT).show();
                return;
            }
            if (et_comemnt.getText().length() == 0) {
                Toast.makeText(this, "Please Comments on performance", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // Only an upper bound is checked. The "." guard is needed because Double.parseDouble(".")
        // throws NumberFormatException. For example, with 50 total marks "50" passes and "50.5" is
        // refused with a toast.
        if (et_obtend_mark.getText().length() > 0 && !marks.equals(".") && Double.parseDouble(marks) > assessmentPojo.getQuiz().getTotalMarks()) {
            Toast.makeText(ScoreActivity.this, "Please enter a value less than or equal to " + assessmentPojo.getQuiz().getTotalMarks(), Toast.LENGTH_SHORT).show();
            return;
        }
        RequestBase requestBase = CommonUtil.getApiBasicReq();
        SubjectiveCheckerPojo subjectiveCheckerPojo = new SubjectiveCheckerPojo();
        subjectiveCheckerPojo.setQuizTakenId(assessmentPojo.get_id());
        // The existing record's id is copied so the request refers to that record. With no checker
        // record the id stays unset.
        if (assessmentPojo.getSubjectiveChecker() != null) {
            subjectiveCheckerPojo.set_id(assessmentPojo.getSubjectiveChecker().get_id());
        }
        subjectiveCheckerPojo.setTotalMarks(assessmentPojo.getQuiz().getTotalMarks());
        // The checker is the logged-in user held in Constant.selUserPojo.
        subjectiveCheckerPojo.setCheckerId(Constant.selUserPojo.get_id());
        subjectiveCheckerPojo.setAssessmentStatus(CoreEnum.ASSESSMENT_STATUS.IN_PROGRESS);

        if (et_obtend_mark.getText().length() > 0 && !marks.equals(".")) {
            subjectiveCheckerPojo.setObtainedMarks(Double.parseDouble(marks));
        } else {
            // An empty field reaches here only when isSaved is false, because a submit rejects
            // empty marks above. An empty field or a lone "." is sent as 0.
            subjectiveCheckerPojo.setObtainedMarks(Double.parseDouble("0"));
        }

        subjectiveCheckerPojo.setCheckerComment(et_comemnt.getText().toString());

        // A grade comes from the spinner only while the spinner is shown. The position test passes
        // while the position minus the item count is below 1, i.e. position ≤ count. With 4 items,
        // position 4 gives 0 and passes, position 5 gives 1 and fails, and no selection (-1)
        // passes. A null selected item then counts as no grade, which blocks the request only when
        // isSaved is true.
        if (spinner_nav_batch.getVisibility() == View.VISIBLE) {
            if (spinner_nav_batch != null
                    && spinner_nav_batch.getAdapter() != null
                    && spinner_nav_batch.getSelectedItemPosition() - spinner_nav_batch.getAdapter().getCount() < 1) {
                QuizGradePojo gradepojo = (QuizGradePojo) spinner_nav_batch.getSelectedItem();
                if (isSaved) {
                    if (gradepojo == null) {
                        Toast.makeText(ScoreActivity.this, "Please select Grade", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        subjectiveCheckerPojo.setGrade(gradepojo.getName());
                    }
                } else if (gradepojo != null) {
                    subjectiveCheckerPojo.setGrade(gradepojo.getName());
                }
            } else {
                if (isSaved) {
                    Toast.makeText(ScoreActivity.this, "Please select Grade", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }

        // The pass/fail result is applied after the spinner, so if both controls were visible it
        // would decide the grade. When isSaved is false, a null result is sent as a null grade.
        if (ll_fail_pass.getVisibility() == View.VISIBLE) {
            if (isSaved) {
                if (result == null) {
                    Toast.makeText(ScoreActivity.this, "Please select result type", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    subjectiveCheckerPojo.setGrade(result);
                }
            } else {
                subjectiveCheckerPojo.setGrade(result);
            }
        }

        // The assessment's checker record is replaced before the request goes out. The new values
        // therefore stay on assessmentPojo even if the call fails. The submit and upload-score
        // checks read this object afterwards, and no checked solution is set on it here.
        assessmentPojo.setSubjectiveChecker(subjectiveCheckerPojo);
        requestBase.setSubjectiveChecker(subjectiveCheckerPojo);
        JsonUtil.objectToJson(requestBase);

        // The dialog is cancelable. Back dismisses it, but the request still completes and its
        // callback still runs.
        final ProgressDialog progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();
        Call<RequestBase> call = RestApi.subjectiveApi.checkerSave(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase);
        call.enqueue(new Callback<RequestBase>() {

            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {

                    // On success, "isSave" = true goes back to the launching screen with
                    // RESULT_OK, and the screen closes.
                    Intent intent = new Intent();
                    intent.putExtra("isSave", true);
                    setResult(RESULT_OK, intent);
                    progDia.dismiss();
                    finish();

                } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {

                    Toast.makeText(ScoreActivity.this, R.string.unable_process, Toast.LENGTH_SHORT).show();
                } else {
                    if (response.body() != null) {
                        Toast.makeText(ScoreActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
                // On success the dialog was dismissed before finish() above, so isFinishing() is
                // true and this dismiss is skipped.
                if (!isFinishing()) {
                    progDia.dismiss();
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                // Network failures are only logged; the user just sees the progress dialog close.
                Log.e("OXL : ", "Failure:" + t.getMessage());
                if (!isFinishing()) {
                    progDia.dismiss();
                }
            }
        });

    }

    /**
     * Sends a draft when isSaved is false and a submission when it is true. A submission requires
     * marks, a comment and, where shown, a grade or a pass/fail choice. With isRechecking, the
     * record omits the attempt id, record id and total marks, stays IN_PROGRESS even on submit,
     * and travels inside the whole assessment to the recheck endpoint. Otherwise the record alone
     * goes to checkerSave, with COMPLETED on submit.
     */
    private void save(boolean isSaved, AssessmentPojo assessmentPojo) {
        Utils.hideSoftKeyboard(et_comemnt, this);
        Utils.hideSoftKeyboard(et_obtend_mark, this);


        String marks = et_obtend_mark.getText().toString();
        // These fields are required only on submit; a draft may leave them blank.
        if (isSaved) {
            if (et_obtend_mark.getText().length() == 0) {
                Toast.makeText(this, "Please enter marks", Toast.LENGTH_SHORT).show();
                return;
            }
            if (et_comemnt.getText().length() == 0) {
                Toast.makeText(this, "Please Comments on performance", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // Same bound as in inputScore. A draft with empty marks skips this check and is later sent
        // as 0.
        if (et_obtend_mark.getText().length() > 0 && !marks.equals(".") && Double.parseDouble(marks) > assessmentPojo.getQuiz().getTotalMarks()) {
            Toast.makeText(ScoreActivity.this, "Please enter a value less than or equal to " + assessmentPojo.getQuiz().getTotalMarks(), Toast.LENGTH_SHORT).show();
            return;
        }
        RequestBase requestBase = CommonUtil.getApiBasicReq();
        SubjectiveCheckerPojo subjectiveCheckerPojo = new SubjectiveCheckerPojo();
        // While rechecking these stay unset; the request carries the full assessment instead,
        // which has its own id.
        if (!isRechecking) {
            subjectiveCheckerPojo.setQuizTakenId(assessmentPojo.get_id());
            if (assessmentPojo.getSubjectiveChecker() != null) {
                subjectiveCheckerPojo.set_id(assessmentPojo.getSubjectiveChecker().get_id());
            }
            subjectiveCheckerPojo.setTotalMarks(assessmentPojo.getQuiz().getTotalMarks());
        }
        subjectiveCheckerPojo.setCheckerId(Constant.selUserPojo.get_id());
        // Only a first-time submit marks the checking COMPLETED. Drafts and every recheck send
        // IN_PROGRESS.
        if (isSaved && !isRechecking) {
            subjectiveCheckerPojo.setAssessmentStatus(CoreEnum.ASSESSMENT_STATUS.COMPLETED);
        } else {
            subjectiveCheckerPojo.setAssessmentStatus(CoreEnum.ASSESSMENT_STATUS.IN_PROGRESS);
        }

        // A lone separator is not a number, so it counts as no marks
        if (et_obtend_mark.getText().length() > 0 && !marks.equals(".")) {
            subjectiveCheckerPojo.setObtainedMarks(Double.parseDouble(marks));
        } else {
            subjectiveCheckerPojo.setObtainedMarks(Double.parseDouble("0"));
        }

        subjectiveCheckerPojo.setCheckerComment(et_comemnt.getText().toString());

        // Same grade rule as in inputScore. A submit with no usable spinner selection stops here,
        // before any request is made.
        if (spinner_nav_batch.getVisibility() == View.VISIBLE) {
            if (spinner_nav_batch != null
                    && spinner_nav_batch.getAdapter() != null
                    && spinner_nav_batch.getSelectedItemPosition() - spinner_nav_batch.getAdapter().getCount() < 1) {
                QuizGradePojo gradepojo = (QuizGradePojo) spinner_nav_batch.getSelectedItem();
                if (isSaved) {
                    if (gradepojo == null) {
                        Toast.makeText(ScoreActivity.this, "Please select Grade", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        subjectiveCheckerPojo.setGrade(gradepojo.getName());
                    }
                } else if (gradepojo != null) {
                    subjectiveCheckerPojo.setGrade(gradepojo.getName());
                }
            } else {
                if (isSaved) {
                    Toast.makeText(ScoreActivity.this, "Please select Grade", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }

        if (ll_fail_pass.getVisibility() == View.VISIBLE) {
            if (isSaved) {
                if (result == null) {
                    Toast.makeText(ScoreActivity.this, "Please select result type", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    subjectiveCheckerPojo.setGrade(result);
                }
            } else {
                subjectiveCheckerPojo.setGrade(result);
            }
        }

        // Set before the request is built because the rechecking branch sends assessmentPojo
        // itself, which must already hold the new checker record.
        assessmentPojo.setSubjectiveChecker(subjectiveCheckerPojo);
        if (isRechecking) {
            requestBase.setAssessment(assessmentPojo);
        } else {
            requestBase.setSubjectiveChecker(subjectiveCheckerPojo);
        }
        final ProgressDialog progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();
        if (isRechecking) {
            Call<RequestBase> call = RestApi.subjectiveApi.showReoprtRechecker(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase);
            call.enqueue(new Callback<RequestBase>() {

                @Override
                public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                    Log.d("OXL :", response.message());
                    if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {

                        // Recheck success returns the server's updated assessment under
                        // "assessment", in place of the "isSave" flag used by the other paths.
                        Intent intent = new Intent();
                        intent.putExtra("assessment", response.body().getAssessment());
                        setResult(RESULT_OK, intent);
                        progDia.dismiss();
                        finish();

                    } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {

                        Toast.makeText(ScoreActivity.this, R.string.unable_process, Toast.LENGTH_SHORT).show();
                    } else {
                        if (response.body() != null) {
                            Toast.makeText(ScoreActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    if (!isFinishing()) {
                        progDia.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<RequestBase> call, Throwable t) {
                    Log.e("OXL : ", "Failure:" + t.getMessage());
                    if (!isFinishing()) {
                        progDia.dismiss();
                    }
                }
            });
        } else {
            // First-time check path, handled the same way as in inputScore.
            Call<RequestBase> call = RestApi.subjectiveApi.checkerSave(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase);
            call.enqueue(new Callback<RequestBase>() {

                @Override
                public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                    Log.d("OXL :", response.message());
                    if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {

                        Intent intent = new Intent();
                        intent.putExtra("isSave", true);
                        setResult(RESULT_OK, intent);
                        progDia.dismiss();
                        finish();

                    } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {

                        Toast.makeText(ScoreActivity.this, R.string.unable_process, Toast.LENGTH_SHORT).show();
                    } else {
                        if (response.body() != null) {
                            Toast.makeText(ScoreActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    if (!isFinishing()) {
                        progDia.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<RequestBase> call, Throwable t) {
                    Log.e("OXL : ", "Failure:" + t.getMessage());
                    if (!isFinishing()) {
                        progDia.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Fills the grade spinner through HintSpinner with a "SelectGrade" hint. Each row shows the
     * grade name followed by its from and to percentages; a band named A whose getFrom and getTo
     * print as 80 and 100 reads "A (80% to 100%)". The selection callback is empty, because save
     * and inputScore read the spinner directly. A previously saved grade is selected after init.
     */
    private void getList() {
        if (quizGradePojoList != null) {
            userHintSpinner = new HintSpinner<>(
                    spinner_nav_batch,
                    new HintAdapter<QuizGradePojo>(this, R.layout.item_branch, "SelectGrade", quizGradePojoList) {
                        @Override
                        protected View getCustomView(int position, View convertView, ViewGroup parent) {
                            QuizGradePojo quizGradePojo = getItem(position);
                            View view = inflateLayout(parent, false);
                            if (quizGradePojo != null) {
                                view.findViewById(R.id.ll_batch).setVisibility(View.VISIBLE);
                                String name = quizGradePojo.getName();
                                ((TextView) view.findViewById(R.id.tv_name)).setText(name + " (" + quizGradePojo.getFrom() + "% to " + quizGradePojo.getTo() + "%)");
                            }

                            return view;
                        }
                    },
                    new HintSpinner.Callback<QuizGradePojo>() {
                        @Override
                        public void onItemSelected(int position, QuizGradePojo itemAtPosition) {
                        }
                    });
            // init runs before populateUserDefault, so the saved selection is applied to a spinner
            // that is already set up.
            if (userHintSpinner != null) {
                if (quizGradePojoList != null) {
                    userHintSpinner.init();
                }
            }

            if (assessmentPojo.getSubjectiveChecker() != null && assessmentPojo.getSubjectiveChecker().getGrade() != null) {
                populateUserDefault();
            }
        }
    }

    /**
     * Selects the first grade whose name matches the saved grade ignoring case, using its list
     * index as the spinner position. For example, a saved "b" with the list [A, B, C] selects
     * position 1. If nothing matches, the spinner stays as init left it.
     */
    private void populateUserDefault() {

        if (assessmentPojo.getSubjectiveChecker() != null && assessmentPojo.getSubjectiveChecker().getGrade() != null &&
                quizGradePojoList != null) {
            for (int i = 0; i < quizGradePojoList.size(); i++) {
                QuizGradePojo quizGradePojo = quizGradePojoList.get(i);
                if (quizGradePojo != null && quizGradePojo.getName().equalsIgnoreCase(assessmentPojo.getSubjectiveChecker().getGrade())) {
                    spinner_nav_batch.setSelection(i);
                    break;
                }
            }
        }
    }

    /**
     * While rechecking no menu is inflated, so no actions appear. Otherwise the answer-sheet and
     * checked-sheet items are shown, and unassign and exit are shown only before submission. Other
     * items keep the visibility set in menu_subjective.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!isRechecking) {
            getMenuInflater().inflate(R.menu.menu_subjective, menu);
            menu.findItem(R.id.action_ans).setVisible(true);
            menu.findItem(R.id.action_checked_sheet).setVisible(true);
            if (!isSubmitted) {
                menu.findItem(R.id.action_unassign).setVisible(true);
                menu.findItem(R.id.action_exit).setVisible(true);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menu) {

        // Every item id returns true, whether or not a case handles it.
        switch (menu.getItemId()) {

            case R.id.action_info:
                info();
                break;

            case R.id.action_qp:
                // The question paper opens only when getGfsqueid is non-null, and the solution
                // below only when getGfssolid is non-null. isSolutionPDF tells the viewer which of
                // the two to show.
                if (assessmentPojo.getQuiz().getGfsqueid() == null) {
                    Toast.makeText(this, "Question paper not not available", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent1 = new Intent(this, QuestionAnswerPaperActivity.class);
                    intent1.putExtra("assessment", assessmentPojo);
                    intent1.putExtra("isSolutionPDF", false);
                    startActivity(intent1);
                }
                break;

            case R.id.action_soul:
                if (assessmentPojo.getQuiz().getGfssolid() == null) {
                    Toast.makeText(this, "Solution paper not available", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent2 = new Intent(this, QuestionAnswerPaperActivity.class);
                    intent2.putExtra("assessment", assessmentPojo);
                    intent2.putExtra("isSolutionPDF", true);
                    startActivity(intent2);
                }
                break;

            case R.id.action_checked_sheet:
                // This is blocked only when a checker record exists without a checked solution.
                // With no checker record at all, the viewer still opens with isCheckedPDF.
                if (assessmentPojo.getSubjectiveChecker() != null
                        && assessmentPojo.getSubjectiveChecker().getCheckedSolution() == null) {
                    Toast.makeText(this, "Checker paper not available", Toast.LENGTH_SHORT).show();

                } else {
                    Intent intent3 = new Intent(this, QuestionAnswerPaperActivity.class);
                    intent3.putExtra("assessment", assessmentPojo);
                    intent3.putExtra("isCheckedPDF", true);
                    startActivity(intent3);
                }
                break;

            case R.id.action_ans:

                // The answer sheet opens only when the assessment carries a submitted file.
                if (assessmentPojo.getSubjectiveExamTakenFile() == null) {
                    Toast.makeText(this, "Answer paper not available", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent3 = new Intent(this, QuestionAnswerPaperActivity.class);
                    intent3.putExtra("assessment", assessmentPojo);
                    intent3.putExtra("isAnsPDF", true);
                    startActivity(intent3);
                }
                break;

            case R.id.action_unassign:
                unassignMe();
                break;

            case R.id.action_exit:
                exitWithoutSaving();
                break;
        }
        return true;
    }

    /**
     * Closes at once, without the confirmation onBackPressed shows and without setting a result.
     */
    private void exitWithoutSaving() {
        finish();
    }

    /**
     * Asks for confirmation and then calls removeChecker, sending the record id when it is known
     * plus the attempt id. Success returns "isSave" = true with RESULT_OK and finishes.
     * REQUEST_FAILED shows a fixed message, other bodies show the server message, and failures are
     * only logged. No progress dialog is shown while the request runs.
     */
    private void unassignMe() {

        androidx.appcompat.app.AlertDialog.Builder builder;
        // Lollipop and later use the platform Material light alert theme; older versions use
        // MyAlertDialogStyle.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new androidx.appcompat.app.AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
        }
        builder.setMessage("Are you sure ,you are about to revoke checking access of this exam from yourself?")
                .setPositiveButton("yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        RequestBase requestBase = CommonUtil.getApiBasicReq();
                        SubjectiveCheckerPojo subjectiveCheckerPojo = new SubjectiveCheckerPojo();

                        if (assessmentPojo.getSubjectiveChecker() != null) {
                            subjectiveCheckerPojo.set_id(assessmentPojo.getSubjectiveChecker().get_id());
                        }
                        subjectiveCheckerPojo.setQuizTakenId(assessmentPojo.get_id());
                        requestBase.setSubjectiveChecker(subjectiveCheckerPojo);
                        Call<RequestBase> call = RestApi.subjectiveApi.removeChecker(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase);
                        call.enqueue(new Callback<RequestBase>() {

                            @Override
                            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                                Log.d("OXL :", response.message());
                                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {

                                    Intent intent = new Intent();
                                    intent.putExtra("isSave", true);
                                    setResult(RESULT_OK, intent);
                                    finish();

                                } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {

                                    Toast.makeText(ScoreActivity.this, "Unable to revoke checking access of this exam", Toast.LENGTH_SHORT).show();
                                } else {
                                    if (response.body() != null) {
                                        Toast.makeText(ScoreActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<RequestBase> call, Throwable t) {
                                Log.e("OXL : ", "Failure:" + t.getMessage());
                            }
                        });

                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        androidx.appcompat.app.AlertDialog alert = builder.create();
        alert.show();
        // Dialog buttons are available only once the dialog is shown, so their text color is set
        // after show().
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * Read-only details dialog showing the exam title, date and times, first batch, duration,
     * institute, courses and subjects, checker name, and the quiz description rendered from HTML.
     * Missing values show "NA". Several rows of the shared layout are hidden because this screen
     * does not use them.
     */
    private void info() {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(ScoreActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(ScoreActivity.this);
        }
        builder.setTitle(assessmentPojo.getUserName());
        LayoutInflater inflater = LayoutInflater.from(ScoreActivity.this);
        View view = inflater.inflate(R.layout.dialog_subjective_exam_info, null);
        builder.setView(view);

        view.findViewById(R.id.ll_view_hide).setVisibility(View.GONE);
        view.findViewById(R.id.ll_exam_name).setVisibility(View.VISIBLE);
        //Exam Name
        ((TextView) view.findViewById(R.id.tv_exam_name)).setText(assessmentPojo.getQuiz().getTitle());

        // The date and the start time both come from the same start timestamp, formatted by the
        // Constant helpers.
        if (assessmentPojo.getQuizStartTime() != null) {
            Date d = assessmentPojo.getQuizStartTime();
            String examDate = Constant.DateToStringddmmmyyy(d);
            String startTime = Constant.TimeToStringhhmmaaa(d);
            ((TextView) view.findViewById(R.id.tv_exam_date)).setText(examDate);
            ((TextView) view.findViewById(R.id.tv_start_time)).setText(startTime);
        } else {
            ((TextView) view.findViewById(R.id.tv_exam_date)).setText("NA");
            ((TextView) view.findViewById(R.id.tv_start_time)).setText("NA");
        }


        if (assessmentPojo.getQuizEndTime() != null) {
            Date quizEndTime = assessmentPojo.getQuizEndTime();
            String endTime = Constant.TimeToStringhhmmaaa(quizEndTime);
            ((TextView) view.findViewById(R.id.tv_end_time)).setText(endTime);
        } else {
            ((TextView) view.findViewById(R.id.tv_end_time)).setText("NA");
        }

        view.findViewById(R.id.ll_batch).setVisibility(View.VISIBLE);
        // Only the first group's name is shown, even when several groups exist.
        if (assessmentPojo.getGroupList() != null && assessmentPojo.getGroupList().size() > 0) {
            ((TextView) view.findViewById(R.id.tv_batch)).setText(assessmentPojo.getGroupList().get(0).getUserGroupName());
        } else {
            ((TextView) view.findViewById(R.id.tv_batch)).setText("NA");
        }

        ((TextView) view.findViewById(R.id.tv_time_duration)).setText(assessmentPojo.getQuiz().getExamDuration() + " Minutes");
        ((TextView) view.findViewById(R.id.tv_ins)).setText(Constant.selUserPojo.getInst_name());

        String course = "";
        String subject = "";
        if (assessmentPojo.getQuiz().getContentMetaInfoList() != null && !assessmentPojo.getQuiz().getContentMetaInfoList().isEmpty()) {
            // Each name is appended as ", x", and substring(1) afterwards drops only the first
            // comma, keeping the space after it. For example, courses Math and Physics give ",
            // Math, Physics" and then " Math, Physics". If no entry has a course, the result is
            // "NA".
            for (ContentMetaInfo contentMetaInfo : assessmentPojo.getQuiz().getContentMetaInfoList()) {
                if (contentMetaInfo.getCourse() != null) {
                    course = course + ", " + contentMetaInfo.getCourse();
                }
                if (contentMetaInfo.getSubject() != null) {
                    subject = subject + ", " + contentMetaInfo.getSubject();
                }
            }
            course = course.isEmpty() ? "NA" : course.substring(1); //to exclude comma in the beginning
            subject = subject.isEmpty() ? "NA" : subject.substring(1); //to exclude comma in the beginning
            ((TextView) view.findViewById(R.id.tv_course)).setText(course);
            ((TextView) view.findViewById(R.id.tv_subject)).setText(subject);
        } else {

            ((TextView) view.findViewById(R.id.tv_course)).setText("NA");
            ((TextView) view.findViewById(R.id.tv_subject)).setText("NA");
        }

        ((TextView) view.findViewById(R.id.tv_total_mark)).setText(assessmentPojo.getQuiz().getTotalMarks() + "");

        ((TextView) view.findViewById(R.id.tv_assessment_parameter)).setVisibility(View.GONE);
        // The "Checked By" label is set only when a checker with a full name exists. Otherwise
        // only the value is set, to "NA".
        if (assessmentPojo.getSubjectiveChecker() != null && assessmentPojo.getSubjectiveChecker().getChecker() != null && assessmentPojo.getSubjectiveChecker().getChecker().getFullname() != null) {
            ((TextView) view.findViewById(R.id.tv_checker_name)).setText("Checked By");
            ((TextView) view.findViewById(R.id.tv_exam_taken)).setText(assessmentPojo.getSubjectiveChecker().getChecker().getFullname());
        } else {

            ((TextView) view.findViewById(R.id.tv_exam_taken)).setText("NA");
        }


        ((TextView) view.findViewById(R.id.tv_student)).setVisibility(View.GONE);
        ((LinearLayout) view.findViewById(R.id.ll_student)).setVisibility(View.GONE);
        ((LinearLayout) view.findViewById(R.id.ll_assessment)).setVisibility(View.GONE);

        ((LinearLayout) view.findViewById(R.id.ll_total_mark)).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.tv_inst)).setText(Html.fromHtml(assessmentPojo.getQuiz().getDescr()));

        builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Asks before leaving only while the score is still editable, i.e. neither submitted nor
     * rechecking. Yes runs the default back handling, which closes the screen without setting a
     * result. The toolbar arrow also lands here.
     */
    @Override
    public void onBackPressed() {
        if (!isSubmitted && !isRechecking) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
            builder.setMessage("Do you want to exit without saving?").setCancelable(true)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            ScoreActivity.super.onBackPressed();
                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            androidx.appcompat.app.AlertDialog alert = builder.create();
            alert.show();
            alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
            alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Calls Constant's restore helper on every resume, paired with the save helper called in
        // onPause.
        Constant.restoreInstanceState(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Constant.saveInstanceState(this);
    }

    /**
     * Warns that the checker record has no checked sheet. Reached from submit and from upload
     * score. Continue sends the current marks through inputScore(false) as an in-progress record,
     * never as COMPLETED, and Cancel only closes the dialog.
     */
    private void showAlert() {
        androidx.appcompat.app.AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new androidx.appcompat.app.AlertDialog.Builder(ScoreActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new androidx.appcompat.app.AlertDialog.Builder(ScoreActivity.this, R.style.MyAlertDialogStyle);
        }
        builder.setMessage("Checked Sheet is not uploaded.\n\nIf you continue then you wont be able to access this again.\n\n")
                .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        isSave = false;
                        inputScore(isSave, assessmentPojo);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        androidx.appcompat.app.AlertDialog alert = builder.create();
        alert.show();
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
    }

}
