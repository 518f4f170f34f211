/*
 * Shows the checker's view of one submitted exam and lets the checker start an upload, open the
 * question or solution paper, view exam details or give up checking it. The quiz and quiz-taken
 * objects arrive through the process-wide DataHolder store under the keys "quizPojo" and
 * "quizTakenPojo", while the assessment, the checker flag and the title come as intent extras. The
 * upload tap puts both objects back into DataHolder, opens SelectEOMRQuizFileActivity in "Checker"
 * flow and closes this screen. The menu handlers and the info dialog all read from the assessment
 * extra. Revoking posts to the subjective API and, on success, returns RESULT_OK with "isSave" to
 * the caller. Global state in Constant is saved on pause and restored on resume.
 */
package com.telverio.samvidya.app.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.model.DataHolder;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.DownloadedFileListener;
import com.telverio.samvidya.app.util.Utils;
import com.telverio.samvidya.rest.pojo.ContentMetaInfo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.quiz.AssessmentPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizTakenPojo;
import com.telverio.samvidya.rest.pojo.quiz.SubjectiveCheckerPojo;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import me.drakeet.materialdialog.MaterialDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Redirects  to various activities
 */
public class CheckerUploadActivity extends AppCompatActivity implements DownloadedFileListener {

    /**
     * Filled from DataHolder only when the key exists, so it stays null if the caller stored
     * nothing; it is handed on unchanged to the upload screen.
     */
    private QuizPojo quizPojo;
    private QuizTakenPojo quizTakenPojo;
    /**
     * Defaults to false when the caller gives no "isChecker" extra, and is forwarded as the same
     * extra to the upload screen.
     */
    private boolean isChecker;
    /**
     * Source for the question paper, solution, revoke and info actions, which all read through it
     * and its quiz.
     */
    private AssessmentPojo assessmentPojo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checker_upload);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (toolbar != null) {
            // Routes the toolbar arrow through onBackPressed so it behaves like the system back
            // key.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }


        RelativeLayout rlUpload = findViewById(R.id.rl_uplode);
        LinearLayout llScore = findViewById(R.id.ll_score);
        // The score section is shown unconditionally on this screen, whatever the loaded data
        // holds.
        llScore.setVisibility(View.VISIBLE);
        TextView tvMarksObtained = findViewById(R.id.tv_marks_obtained);

        Intent intent = getIntent();

        // DataHolder is read here without being cleared, so these objects remain stored for later
        // screens.
        if (DataHolder.hasData("quizPojo")) {
            quizPojo = (QuizPojo) DataHolder.getData("quizPojo");
        }

        if (DataHolder.hasData("quizTakenPojo")) {
            quizTakenPojo = (QuizTakenPojo) DataHolder.getData("quizTakenPojo");
            if (intent.hasExtra("name")) {
                setTitle(intent.getStringExtra("name"));
            }
            // The subtitle is only set when a quiz-taken object was found, and takes the form
            // "Exam - " followed by the quiz title.
            if (quizTakenPojo.getQuiz().getTitle() != null) {
                toolbar.setSubtitle("Exam - " + quizTakenPojo.getQuiz().getTitle());

            }
        }

        if (intent.hasExtra("isChecker")) {
            isChecker = intent.getExtras().getBoolean("isChecker");
        }

        if (intent.hasExtra("assessmentPojo")) {
            // Read as Serializable here, but forwarded later with a Parcelable cast, so the class
            // must implement both interfaces or that cast throws.
            assessmentPojo = (AssessmentPojo) intent.getSerializableExtra("assessmentPojo");
        }

        rlUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The objects are stored again because the next screen reads them from DataHolder
                // rather than from extras; finish() then drops this screen, so pressing back there
                // does not return here.
                Intent intent = new Intent(CheckerUploadActivity.this, SelectEOMRQuizFileActivity.class);
                DataHolder.setData("quizPojo", quizPojo);
                DataHolder.setData("quizTakenPojo", quizTakenPojo);
                intent.putExtra("isChecker", isChecker);
                intent.putExtra("flow", "Checker");
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_subjective, menu);
        // Forces the revoke action to show in the shared subjective menu for this screen.
        menu.findItem(R.id.action_unassign).setVisible(true);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Only the info branch consumes the event directly; every other branch, including revoke,
        // falls through to the superclass result.
        if (id == R.id.action_info) {
            info();
            return true;
        } else if (id == R.id.action_qp) {
            // A null question paper id means there is nothing to open, so a toast is shown instead
            // of launching the viewer.
            if (assessmentPojo.getQuiz().getGfsqueid() == null) {
                Toast.makeText(this, "Question paper not not available", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(this, QuestionAnswerPaperActivity.class);
                intent.putExtra("assessment", (Parcelable) assessmentPojo);
                // The same viewer shows either paper; false selects the question paper, and the
                // solution branch below passes true.
                intent.putExtra("isSolutionPDF", false);
                startActivity(intent);
            }
        } else if (id == R.id.action_soul) {
            if (assessmentPojo.getQuiz().getGfssolid() == null) {
                Toast.makeText(this, "Ansewer paper not available", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(this, QuestionAnswerPaperActivity.class);
                intent.putExtra("assessment", (Parcelable) assessmentPojo);
                intent.putExtra("isSolutionPDF", true);
                startActivity(intent);
            }
        } else if (id == R.id.action_unassign) {
            // Only shows a confirmation; the network call runs when the user picks yes.
            unassignMe();
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks for confirmation, then sends removeChecker with the checker record id and the
     * quiz-taken id, showing a progress dialog until the callback arrives.
     */
    private void unassignMe() {
        AlertDialog.Builder builder;
        AlertDialog dialog;
        // From Lollipop on, the platform material alert theme is used; older devices fall back to
        // the app's own dialog style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(CheckerUploadActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(CheckerUploadActivity.this, R.style.MyAlertDialogStyle);
        }
        builder.setMessage("Are you sure ,you are about to revoke checking access of this exam from yourself?");
        builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                //removeChecker
                dialogInterface.dismiss();
                RequestBase apiBasicReq = CommonUtil.getApiBasicReq();
                SubjectiveCheckerPojo subjectiveCheckerPojo = new SubjectiveCheckerPojo();
                // The request identifies the checker assignment by its own id plus the
                // assessment's id, which serves as the quiz-taken id.
                subjectiveCheckerPojo.set_id(assessmentPojo.getSubjectiveChecker().get_id());
                subjectiveCheckerPojo.setQuizTakenId(assessmentPojo.get_id());
                apiBasicReq.setSubjectiveChecker(subjectiveCheckerPojo);
                final ProgressDialog progDia = new ProgressDialog(CheckerUploadActivity.this);
                progDia.setMessage("Please Wait...");
                // Being cancelable lets the user hide the progress dialog, but the request keeps
                // running and its callback still fires.
                progDia.setCancelable(true);
                progDia.show();
                // enqueue sends the call asynchronously; Retrofit delivers both callbacks on the
                // Android main thread, so they may touch views and dialogs.
                RestApi.subjectiveApi.removeChecker(Constant.getAuth(), Constant.selUserPojo.getLoginId(), apiBasicReq).enqueue(new Callback<RequestBase>() {
                    @Override
                    public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                        Log.d("OXL :", response.message());
                        // Success sets the result extra "isSave" to true so the calling screen can
                        // tell that the assignment changed, then closes this screen.
                        if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                            Intent intent = new Intent();
                            intent.putExtra("isSave", true);
                            setResult(RESULT_OK, intent);
                            progDia.dismiss();
                            finish();
                        } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                            Toast.makeText(CheckerUploadActivity.this, "Unable to revoke checking access of this exam", Toast.LENGTH_LONG).show();
                        } else if (response.body() != null) {
                            Toast.makeText(CheckerUploadActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        // After a successful revoke, the dialog was dismissed before finish() ran,
                        // so this dismiss is skipped on that path.
                        if (!isFinishing()) {
                            progDia.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<RequestBase> call, Throwable t) {
                        // A transport failure is only logged; the user sees the progress dialog
                        // close with no message.
                        Log.e("OXL : ", "Failure:" + t.getMessage());
                        if (!isFinishing()) {
                            progDia.dismiss();
                        }
                    }
                });
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog = builder.create();
        dialog.show();
        // The dialog buttons exist only after show(), which is why the colours are applied after
        // it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setTextColor(getResources().getColor(R.color.colorPrimary));

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                .setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * Builds a read-only exam summary dialog from the assessment and its quiz, filling each field
     * with "NA" when its source value is missing.
     */
    private void info() {
        android.app.AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new android.app.AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new android.app.AlertDialog.Builder(this);
        }
        builder.setTitle("Exam Info");
        // Create a custom view from a layout resource
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_subjective_exam_info, null);
        // Set the custom view to the builder
        builder.setView(view);
        Date date;
        // set value:
        if (assessmentPojo.getQuiz().getQuizDate() != null) {
            // The stored quiz date is read as day-month-year digits and redisplayed with an
            // abbreviated month name.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
            date = null;
            try {
                // On a parse failure the date stays null and the field shows "NA".
                date = dateFormat.parse(assessmentPojo.getQuiz().getQuizDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy");
            ((TextView) view.findViewById(R.id.tv_exam_date)).setText(date != null ? format.format(date) : "NA");
        } else {
            ((TextView) view.findViewById(R.id.tv_exam_date)).setText("NA");
        }
        ((TextView) view.findViewById(R.id.tv_start_time)).setText(assessmentPojo.getQuiz().getQuizStartTime() != null ? assessmentPojo.getQuiz().getQuizStartTime() : "NA");
        ((TextView) view.findViewById(R.id.tv_end_time)).setText(assessmentPojo.getQuiz().getQuizEndTime() != null ? assessmentPojo.getQuiz().getQuizEndTime() : "NA");
        // Only the first group's name is shown, even when the assessment lists several groups.
        if (assessmentPojo.getGroupList() != null && assessmentPojo.getGroupList().size() > 0) {
            ((TextView) view.findViewById(R.id.tv_batch)).setText(assessmentPojo.getGroupList().get(0).getUserGroupName());
        } else {
            ((TextView) view.findViewById(R.id.tv_batch)).setText("NA");
        }
        if (assessmentPojo.getMasterQuizEndTime() != null) {
            String date1 = Constant.DateToStringddmmmyyy(assessmentPojo.getMasterQuizEndTime());
            ((TextView) view.findViewById(R.id.tv_last_exam_date)).setText(date1);
        } else {
            ((TextView) view.findViewById(R.id.tv_last_exam_date)).setText("NA");
        }

        // Last submit time is the time of day of the master end time plus the allowed upload
        // minutes, e.g. 04:30 PM plus 45 gives 05:15 PM.
        if (assessmentPojo.getMasterQuizEndTime() != null && assessmentPojo.getQuiz().getSubjectiveTimeToUpload() != null) {
            // Formatting to "hh:mm aaa" and parsing back keeps only the clock time, so the sum
            // wraps past midnight, e.g. 11:30 PM plus 60 gives 12:30 AM.
            String date1 = (String) DateFormat.format("hh:mm aaa", assessmentPojo.getMasterQuizEndTime().getTime());

            SimpleDateFormat format = new SimpleDateFormat("hh:mm aaa");

            date = null;
            try {
                date = format.parse(date1);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Add the allowed upload minutes to the end time
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // The minutes value was null-checked above, so it can be added directly.
            calendar.add(Calendar.MINUTE, assessmentPojo.getQuiz().getSubjectiveTimeToUpload());

            String dateString = format.format(calendar.getTime());
            ((TextView) view.findViewById(R.id.tv_last_submit_time)).setText(dateString);
        } else {
            ((TextView) view.findViewById(R.id.tv_last_submit_time)).setText("NA");
        }

        // Any exception among these three fields, such as a missing checker list, turns all three
        // into "NA".
        try {
            //checker count

            ((TextView) view.findViewById(R.id.tv_no_checkers)).setText("" + assessmentPojo.getQuiz().getCheckerList().size());
            ((TextView) view.findViewById(R.id.tv_batch_no)).setText(assessmentPojo.getQuiz().getSharedWithNoOfBatches() + " batches shared");
            ((TextView) view.findViewById(R.id.tv_student)).setText(assessmentPojo.getQuiz().getSharedWithNoOfStudent() + " students shared");


        } catch (Exception e) {
            ((TextView) view.findViewById(R.id.tv_no_checkers)).setText("NA");
            ((TextView) view.findViewById(R.id.tv_batch_no)).setText("NA");
            ((TextView) view.findViewById(R.id.tv_student)).setText("NA");
            // The exception is reported to Crashlytics rather than thrown, so the dialog still
            // opens.
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        ((TextView) view.findViewById(R.id.tv_created_by)).setText((assessmentPojo.getQuiz() == null || assessmentPojo.getQuiz().getCname() == null) ? "NA" : assessmentPojo.getQuiz().getCname());
        ((TextView) view.findViewById(R.id.tv_time_flex)).setText((assessmentPojo.getQuiz() == null || assessmentPojo.getQuiz().getFlexibleHours() == null) ? "Strict Exam Time" : "Flexible");
        ((TextView) view.findViewById(R.id.tv_time_duration)).setText(assessmentPojo.getQuiz().getExamDuration() + " Minutes");
        ((TextView) view.findViewById(R.id.tv_ins)).setText(Constant.selUserPojo.getInst_name());

        // An access value equal to "DISABLE_DOWNLOAD" in any letter case means view only; any
        // other non-null value is shown as full access.
        if (assessmentPojo.getQuiz().getCheckerAccess() != null) {
            if ("DISABLE_DOWNLOAD".equalsIgnoreCase(assessmentPojo.getQuiz().getCheckerAccess())) {
                ((TextView) view.findViewById(R.id.tv_access_checkers)).setText("View");
            } else {
                ((TextView) view.findViewById(R.id.tv_access_checkers)).setText("View/Download/Print");
            }
        } else {
            ((TextView) view.findViewById(R.id.tv_access_checkers)).setText("NA");
        }

        if (assessmentPojo.getQuiz().getStudentAccess() != null) {
            if ("DISABLE_DOWNLOAD".equalsIgnoreCase(assessmentPojo.getQuiz().getStudentAccess())) {
                ((TextView) view.findViewById(R.id.tv_access_student)).setText("View");
            } else {
                ((TextView) view.findViewById(R.id.tv_access_student)).setText("View/Download/Print");
            }
        } else {
            ((TextView) view.findViewById(R.id.tv_access_student)).setText("NA");
        }

        ((TextView) view.findViewById(R.id.tv_tv_assessment_student)).setText((assessmentPojo.getQuiz() == null || assessmentPojo.getQuiz().getReportType() == null) ? "NA" : Utils.getString(assessmentPojo.getQuiz().getReportType()));

        if (assessmentPojo.getQuiz().getContentMetaInfoList() != null && !assessmentPojo.getQuiz().getContentMetaInfoList().isEmpty()) {
            // Each entry adds a ", " prefix and substring(1) removes only the first comma, so
            // courses A and B become " A, B" with a leading space.
            String course = "";
            String subject = "";
            for (ContentMetaInfo contentMetaInfo : assessmentPojo.getQuiz().getContentMetaInfoList()) {
                if (contentMetaInfo.getCourse() != null) {
                    course += ", " + contentMetaInfo.getCourse();
                }
                if (contentMetaInfo.getSubject() != null) {
                    subject += ", " + contentMetaInfo.getSubject();
                }
            }
            // An empty string here means no entry had a value, which is shown as "NA".
            course = course.isEmpty() ? "NA" : course.substring(1);
            subject = subject.isEmpty() ? "NA" : subject.substring(1);
            ((TextView) view.findViewById(R.id.tv_course)).setText(course);
            ((TextView) view.findViewById(R.id.tv_subject)).setText(subject);
        } else {
            ((TextView) view.findViewById(R.id.tv_course)).setText("NA");
            ((TextView) view.findViewById(R.id.tv_subject)).setText("NA");
        }


        ((TextView) view.findViewById(R.id.tv_total_mark)).setText("" + assessmentPojo.getQuiz().getTotalMarks());
        ((TextView) view.findViewById(R.id.tv_assessment_parameter)).setVisibility(View.GONE);

        // The checker's name is shown only when the whole chain down to the full name is non-null;
        // the label then changes to "Checked By".
        if (assessmentPojo.getSubjectiveChecker() != null && assessmentPojo.getSubjectiveChecker().getChecker() != null && assessmentPojo.getSubjectiveChecker().getChecker().getFullname() != null) {
            ((TextView) view.findViewById(R.id.tv_checker_name)).setText("Checked By");
            ((TextView) view.findViewById(R.id.tv_exam_taken)).setText(assessmentPojo.getSubjectiveChecker().getChecker().getFullname());
        } else {
            ((TextView) view.findViewById(R.id.tv_exam_taken)).setText("NA");
        }

        ((TextView) view.findViewById(R.id.tv_student)).setVisibility(View.VISIBLE);
        ((LinearLayout) view.findViewById(R.id.ll_student)).setVisibility(View.VISIBLE);
        ((LinearLayout) view.findViewById(R.id.ll_assessment)).setVisibility(View.GONE);
        ((LinearLayout) view.findViewById(R.id.ll_total_mark)).setVisibility(View.GONE);

        ((TextView) view.findViewById(R.id.tv_inst)).setText(Html.fromHtml(assessmentPojo.getQuiz().getDescr()));


        // The dialog has a single button, placed in the negative slot and labelled Ok, which just
        // closes it.
        builder.setNegativeButton("Ok", new android.app.AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * After a failed download the user can only acknowledge, and doing so closes this screen.
     */
    @Override
    public void downloadFailed(Object data) {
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
     * Required by DownloadedFileListener; opening a file takes no action on this screen.
     */
    @Override
    public void openDownloadedFile() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the save in onPause, so shared values in Constant are restored whenever the
        // screen returns to the foreground.
        Constant.restoreInstanceState(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Constant.saveInstanceState(this);
    }


}
