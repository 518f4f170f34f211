/*
 * Lets a user set a quiz's schedule, result publishing, checkers, notification switches and access
 * rules and send them to the server, or shows those settings read-only when it is started with
 * flag "exam". onCreate reads examType, flag and the quiz from DataHolder, enqueues the
 * who-has-access request (plus the section request for Professional exams), and then initViews
 * binds the views, fills them from the quiz and attaches listeners. The start date and start time
 * labels hold the schedule's start: getFromDateTimeInMillis parses them, and the pickers, the
 * hours and minutes fields and the flexible switch rebuild the start-limit label from that parsed
 * start. Picker activities add checkers, batches or students through onActivityResult, and adapter
 * callbacks remove them. scheduleExam checks the form, writes it into quizPojo, builds share
 * records, calls shareAndSchedule and then offers copy actions before opening MainActivity.
 */
package com.telverio.samvidya.app.activity;

import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.adapter.SelectedCheckerListAdapter;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.model.DataHolder;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.app.util.DatePickerFragment;
import com.telverio.samvidya.app.util.DateUtil;
import com.telverio.samvidya.app.util.MyDialogCloseListener;
import com.telverio.samvidya.app.util.TimePickerFragment;
import com.telverio.samvidya.rest.pojo.FileSharePojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserFolderGroup;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizResultTypePojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizSectionPojo;
import com.telverio.samvidya.rest.service.JsonUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for its own views and as the adapter's ClickListener, so tapping a
 * selected checker, student or batch row lands in one of the two onItemClickListener overloads
 * below.
 */
public class ScheduleParameterActivity extends AppCompatActivity implements View.OnClickListener, SelectedCheckerListAdapter.ClickListener {

    /**
     * The two request codes only need to differ from each other so that onActivityResult can tell
     * whether the checker picker or the batch/student picker returned.
     */
    private int ADD_CHECKER_REQUEST_CODE = 1211, ADD_BATCHES_OR_STUDENTS_REQUEST_CODE = 1212;
    /**
     * examType is compared against "Eomr", "Professional" and "Subjective" to pick visible
     * sections, validation and request parts; flag "exam" switches the screen into read-only
     * viewing, and onCreate sets flag to "" when absent so its equals calls never see null.
     */
    private String examType, flag;
    /**
     * The quiz being viewed or scheduled, read from DataHolder in onCreate; scheduleExam writes
     * the form values straight into this object before sending it.
     */
    private QuizPojo quizPojo;
    /**
     * Checkers start as the quiz's own checker list or the current user; students are filled from
     * the server's share list or from the picker result.
     */
    private List<UserPojo> selectedCheckerList = new ArrayList<>(), selectedStudentList = new ArrayList<>();
    /**
     * Selected batches; when this list is non-empty scheduleExam shares with the batches and
     * ignores selectedStudentList.
     */
    private List<UserFolderGroup> selectedBatchList = new ArrayList<>();
    /**
     * Sections returned by getSectionList for Professional exams; it stays the empty initial list
     * until that response succeeds, and scheduleExam sends whatever it holds at that moment.
     */
    private List<QuizSectionPojo> quizSectionPojoList = new ArrayList<>();
    /**
     * Both lists use the same adapter class, told apart by the list type string passed in
     * ("checker", "batch" or "student").
     */
    private SelectedCheckerListAdapter selectedCheckerListAdapter, selectedStudentOrBatchListAdapter;
    private Toolbar toolbar;
    private Button btn_done;
    private EditText et_QuizTitle, et_QuizDuration, et_QuizTotalMarks, et_QuizOpenTime, et_QuizStartTimeLimit;
    private TextView tv_FromDate, tv_FromTime, tv_PublishResultDate, tv_PublishResultTime, tv_SelectedChecker, tv_SelectedBatchesOrStudents, tv_AddBatchesOrStudents, tv_QuizStartTimeLimit, tv_CopyInvite, tv_ExamView;
    private ImageView iv_FlexibleScheduleInfo, iv_PublishResultInfo, iv_ListOfCheckerInfo, iv_AddChecker, iv_AllowAccessInfo;
    private Switch switch_FlexibleSchedule, switch_PublishResult, switch_Checker, switch_Admins, switch_Owners, switch_Students, switch_Public, switch_RegisteredUsers, switch_IdentifiedRegistredUsers;
    private RelativeLayout rl_QuizOpenTime, rl_QuizStartTimeLimit, rl_FlexibleSchedule, rl_PublishResult, rl_AllowAccess, rl_ExamViewOptions;
    private LinearLayout ll_AddCheckers, ll_ListOfCheckers, ll_AddBatchesOrStudents;
    private CardView cv_PreviousParameters, cv_FlexibleSchedule, cv_PublishResult, cv_NotifyUsers, cv_SendMailToStudents, cv_AllowAccess;
    private RecyclerView rv_CheckersList, rv_BatchesOrStudents;
    /**
     * Formats the start-limit label as "dd-MM-yyyy hh:mm a"; it is created in initViews before the
     * text watchers and pickers that use it can fire.
     */
    private SimpleDateFormat sdf;
    /**
     * The start moment shown when the screen opens: the quiz's stored start time, or now when
     * there is none.
     */
    private Date currentDate;
    /**
     * Access wording put into the copied invite; it is only set when the success dialog's "Copy
     * Invite" is tapped.
     */
    private String scheduledFor = "";

    /**
     * Both network requests are enqueued before initViews binds any views; their callbacks run
     * later on the main thread, which is Retrofit's Android default, so by the time they touch
     * views onCreate has already finished binding them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_parameter);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Schedule Parameters");
        if(toolbar!=null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Result code 1 equals RESULT_FIRST_USER, so the caller sees neither RESULT_OK
                    // nor RESULT_CANCELED when the user leaves through the toolbar arrow.
                    Intent intent = new Intent();
                    setResult(1, intent);
                    finish();
                }
            });
        }

        btn_done = findViewById(R.id.btn_done);
        btn_done.setVisibility(View.VISIBLE);
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The confirm dialog cannot be dismissed by tapping outside or pressing back, so
                // the user must pick Confirm or Cancel.
                AlertDialog.Builder builder = new AlertDialog.Builder(ScheduleParameterActivity.this);
                builder.setCancelable(false);
                builder.setMessage("Do you want to Schedule Exam");
                builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Scheduling never runs in read-only mode; the Done button is also hidden
                        // there by initViews.
                        if (!flag.equals("exam")) {
                            scheduleExam();
                        }
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                // Skips showing the dialog while the activity is finishing, since a dialog cannot
                // be attached to a window that is going away.
                if(!isFinishing()) {
                    builder.show();
                }
            }
        });

        // examType is read only when present, and the later examType.equals calls need the caller
        // to supply it; flag falls back to "" so read-only checks compare safely against a value.
        Bundle bundle = getIntent().getExtras();
        if (bundle.containsKey("examType")) {
            examType = bundle.getString("examType");
        }

        if (bundle.containsKey("flag")) {
            flag = bundle.getString("flag");
        } else {
            flag = "";
        }
        // quizPojo stays null when DataHolder holds no "quizPojo"; the prefill code checks for
        // null, while scheduleExam and the "Exam View" path use it directly and so need it
        // present.
        if (DataHolder.hasData("quizPojo")) {
            quizPojo = (QuizPojo) DataHolder.getData("quizPojo");
        }

        // Loads existing batch and student shares for this quiz before the views exist; the
        // callback fills the lists and the access section once it returns.
        getListWhoAccess();
        if (examType.equals("Professional")) {
            getSectionList();
        }
        initViews();
    }

    /**
     * Binds every view, then sets visibility and enabled state by exam type and flag, fills fields
     * from quizPojo, computes the first start-limit label, prepares both lists and attaches change
     * listeners last, so the default switch states set here do not trigger them.
     */
    private void initViews() {
        et_QuizTitle = findViewById(R.id.et_QuizTitle);
        et_QuizDuration = findViewById(R.id.et_QuizDuration);
        et_QuizTotalMarks = findViewById(R.id.et_QuizTotalMarks);
        et_QuizOpenTime = findViewById(R.id.et_QuizOpenTime);
        et_QuizStartTimeLimit = findViewById(R.id.et_QuizStartTimeLimit);
        tv_FromDate = findViewById(R.id.tv_FromDate);
        tv_FromTime = findViewById(R.id.tv_FromTime);
        tv_PublishResultDate = findViewById(R.id.tv_PublishResultDate);
        tv_PublishResultTime = findViewById(R.id.tv_PublishResultTime);
        tv_QuizStartTimeLimit = findViewById(R.id.tv_QuizStartTimeLimit);
        tv_AddBatchesOrStudents = findViewById(R.id.tv_AddBatchesOrStudents);
        tv_SelectedChecker = findViewById(R.id.tv_SelectedChecker);
        tv_SelectedBatchesOrStudents = findViewById(R.id.tv_SelectedBatchesOrStudents);
        tv_CopyInvite = findViewById(R.id.tv_CopyInvite);
        tv_ExamView = findViewById(R.id.tv_ExamView);

        iv_FlexibleScheduleInfo = findViewById(R.id.iv_FlexibleScheduleInfo);
        iv_PublishResultInfo = findViewById(R.id.iv_PublishResultInfo);
        iv_ListOfCheckerInfo = findViewById(R.id.iv_ListOfCheckerInfo);
        iv_AddChecker = findViewById(R.id.iv_AddChecker);
        iv_AllowAccessInfo = findViewById(R.id.iv_AllowAccessInfo);

        switch_FlexibleSchedule = findViewById(R.id.switch_FlexibleSchedule);
        switch_PublishResult = findViewById(R.id.switch_PublishResult);
        switch_Checker = findViewById(R.id.switch_Checker);
        switch_Admins = findViewById(R.id.switch_Admins);
        switch_Owners = findViewById(R.id.switch_Owners);
        switch_Students = findViewById(R.id.switch_Students);

        switch_Public = findViewById(R.id.switch_Public);
        switch_RegisteredUsers = findViewById(R.id.switch_RegisteredUsers);
        switch_IdentifiedRegistredUsers = findViewById(R.id.switch_IdentifiedRegistredUsers);

        rl_QuizOpenTime = findViewById(R.id.rl_QuizOpenTime);
        rl_QuizStartTimeLimit = findViewById(R.id.rl_QuizStartTimeLimit);
        rl_FlexibleSchedule = findViewById(R.id.rl_FlexibleSchedule);
        rl_PublishResult = findViewById(R.id.rl_PublishResult);
        rl_AllowAccess = findViewById(R.id.rl_AllowAccess);
        rl_ExamViewOptions = findViewById(R.id.rl_ExamViewOptions);

        ll_AddCheckers = findViewById(R.id.ll_AddCheckers);
        ll_ListOfCheckers = findViewById(R.id.ll_ListOfCheckers);
        ll_AddBatchesOrStudents = findViewById(R.id.ll_AddBatchesOrStudents);

        cv_PreviousParameters = findViewById(R.id.cv_PreviousParameters);

        cv_FlexibleSchedule = findViewById(R.id.cv_FlexibleSchedule);
        cv_PublishResult = findViewById(R.id.cv_PublishResult);
        cv_NotifyUsers = findViewById(R.id.cv_NotifyUsers);
        cv_SendMailToStudents = findViewById(R.id.cv_SendMailToStudents);
        cv_AllowAccess = findViewById(R.id.cv_AllowAccess);

        rv_CheckersList = findViewById(R.id.rv_CheckersList);
        rv_BatchesOrStudents = findViewById(R.id.rv_BatchesOrStudents);

        // Eomr and Professional exams have no checker section and no notify-users card;
        // scheduleExam likewise skips its "at least one checker" rule for these two types.
        if (examType.equals("Eomr") || examType.equals("Professional")) {
            ll_AddCheckers.setVisibility(View.GONE);
            ll_ListOfCheckers.setVisibility(View.GONE);
            cv_NotifyUsers.setVisibility(View.GONE);
        } else {
            ll_AddCheckers.setVisibility(View.VISIBLE);
            ll_ListOfCheckers.setVisibility(View.VISIBLE);
            cv_NotifyUsers.setVisibility(View.VISIBLE);
        }

        // The publish-date card starts hidden because switch_PublishResult is checked below
        // (immediate publishing); the batch/student row stays hidden until a selection exists.
        cv_PublishResult.setVisibility(View.GONE);
        ll_AddBatchesOrStudents.setVisibility(View.GONE);

        // Read-only mode: Done is hidden, the exam-view options row appears, and only the info
        // icons, "Copy Invite" and the exam-view label stay clickable.
        if (flag.equals("exam")) {
            btn_done.setVisibility(View.GONE);
            rl_ExamViewOptions.setVisibility(View.VISIBLE);
            // The label text chosen here is what onClick later compares to decide which activity
            // the exam-view tap opens.
            if (examType.equals("Eomr")) {
                tv_ExamView.setText("Marked Options");
            } else {
                tv_ExamView.setText("Exam View");
            }

            tv_CopyInvite.setOnClickListener(this);
            tv_ExamView.setOnClickListener(this);

            et_QuizTitle.setEnabled(false);
            et_QuizDuration.setEnabled(false);
            et_QuizTotalMarks.setEnabled(false);
            et_QuizOpenTime.setEnabled(false);
            et_QuizStartTimeLimit.setEnabled(false);
            tv_FromDate.setEnabled(false);
            tv_FromTime.setEnabled(false);
            tv_PublishResultDate.setEnabled(false);
            tv_PublishResultTime.setEnabled(false);
            tv_QuizStartTimeLimit.setEnabled(false);
            tv_AddBatchesOrStudents.setEnabled(false);
            tv_SelectedChecker.setEnabled(false);
            tv_SelectedBatchesOrStudents.setEnabled(false);

            // Defaults are set while no change listeners are attached yet, so rl_QuizOpenTime and
            // rl_QuizStartTimeLimit keep the visibility the layout gives them until the flexible
            // switch is toggled.
            switch_FlexibleSchedule.setChecked(true);
            switch_PublishResult.setChecked(true);
            switch_Checker.setChecked(true);

            switch_IdentifiedRegistredUsers.setChecked(true);
            switch_Students.setChecked(true);

            // No change listeners exist yet at this point, so these calls do not clear the other
            // access switches. switch_IdentifiedRegistredUsers is cleared here when another option applies.
            if (quizPojo != null) {
                if (quizPojo.getPublicAccess() != null && quizPojo.getPublicAccess()) {
                    switch_Public.setChecked(true);
                    switch_IdentifiedRegistredUsers.setChecked(false);
                } else if (quizPojo.getRegisteredUsersAccess() != null && quizPojo.getRegisteredUsersAccess()) {
                    switch_RegisteredUsers.setChecked(true);
                    switch_IdentifiedRegistredUsers.setChecked(false);
                } else if (quizPojo.getIdentifiedRegstrUsersAccess() != null && quizPojo.getIdentifiedRegstrUsersAccess()) {
                    switch_IdentifiedRegistredUsers.setChecked(true);
                }
            }

            // Every switch is disabled so the values restored from the quiz cannot be changed in
            // this mode.
            switch_FlexibleSchedule.setEnabled(false);
            switch_PublishResult.setEnabled(false);
            switch_Checker.setEnabled(false);
            switch_Admins.setEnabled(false);
            switch_Owners.setEnabled(false);
            switch_Students.setEnabled(false);

            switch_Public.setEnabled(false);
            switch_RegisteredUsers.setEnabled(false);
            switch_IdentifiedRegistredUsers.setEnabled(false);

            // iv_AddChecker is disabled and gets no click listener here, so no checker picker can
            // be opened from the read-only view.
            iv_AddChecker.setEnabled(false);

            // The info icons keep working in read-only mode because they only open explanation
            // dialogs.
            iv_FlexibleScheduleInfo.setOnClickListener(this);
            iv_PublishResultInfo.setOnClickListener(this);
            iv_ListOfCheckerInfo.setOnClickListener(this);
            iv_AllowAccessInfo.setOnClickListener(this);
        } else {
            // Editable mode: the exam-view row is hidden and the inputs keep their enabled state
            // from the layout.
            rl_ExamViewOptions.setVisibility(View.GONE);

            // The result date and time labels stay disabled until switch_PublishResult is turned
            // off, which enables them in its listener.
            tv_PublishResultDate.setEnabled(false);
            tv_PublishResultTime.setEnabled(false);

            switch_FlexibleSchedule.setChecked(true);
            switch_PublishResult.setChecked(true);
            switch_Checker.setChecked(true);

            switch_IdentifiedRegistredUsers.setChecked(true);
            switch_Students.setChecked(true);

            // Students are always notified in edit mode: the switch is forced on and locked.
            switch_Students.setEnabled(false);

            // Only edit mode wires the date/time labels, the batch/student picker and the
            // add-checker icon to onClick.
            tv_FromDate.setOnClickListener(this);
            tv_FromTime.setOnClickListener(this);
            tv_PublishResultDate.setOnClickListener(this);
            tv_PublishResultTime.setOnClickListener(this);
            tv_AddBatchesOrStudents.setOnClickListener(this);

            iv_FlexibleScheduleInfo.setOnClickListener(this);
            iv_PublishResultInfo.setOnClickListener(this);
            iv_ListOfCheckerInfo.setOnClickListener(this);
            iv_AddChecker.setOnClickListener(this);
            iv_AllowAccessInfo.setOnClickListener(this);
        }

        // Each field is filled only when the quiz has a value for it, so missing values leave the
        // layout's defaults in place.
        if (quizPojo != null) {
            if (quizPojo.getTitle() != null) {
                et_QuizTitle.setText(quizPojo.getTitle());
            }

            if (quizPojo.getExamDuration() != null) {
                et_QuizDuration.setText(quizPojo.getExamDuration().toString());
            }

            if (quizPojo.getTotalMarks() != null) {
                et_QuizTotalMarks.setText(quizPojo.getTotalMarks().toString());
            }

            if (quizPojo.getDquizStartTime() != null) {
                tv_FromTime.setText(DateUtil.dateToStr(quizPojo.getDquizStartTime(), DateUtil.DATE_FORMATS.HH_MM_A));
            }

            if (quizPojo.getDquizDate() != null) {
                tv_FromDate.setText(DateUtil.dateToStr(quizPojo.getDquizDate(), DateUtil.DATE_FORMATS.DD_MMM_YY));
            }
        }

        // This rewrites the date and time that were just filled in from quizPojo, starting at the
        // quiz's start time when it has one and otherwise at the current moment. The date
        // uses the dd-MM-yyyy pattern so that getFromDateTimeInMillis can parse it back.
        currentDate = (quizPojo != null && quizPojo.getDquizStartTime() != null) ? quizPojo.getDquizStartTime() : new Date();
        // The date pattern matches the first half of the pattern that convertToMilliseconds
        // parses, so the label can be turned back into a start instant.
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
        tv_FromDate.setText(format.format(currentDate.getTime()));
        // DateUtils gives a 12-hour time such as "10:30 am"; the replace calls turn it into "10:30
        // AM" for display.
        tv_FromTime.setText(DateUtils.formatDateTime(this, currentDate.getTime(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_12HOUR).replace("am", "AM").replace("pm", "PM"));

        // First label: with flexible schedule on, start plus the hours field; otherwise start plus
        // the minutes field; an empty field shows the start itself. Example: start 10:30 AM with 2
        // hours gives "...after <date> 12:30 PM".
        sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
        if (switch_FlexibleSchedule.isChecked()) {
            if (!et_QuizOpenTime.getText().toString().trim().isEmpty()) {
                tv_QuizStartTimeLimit.setText("Students will be disallowed to start exam after " + sdf.format(getFromDateTimeInMillis() + TimeUnit.HOURS.toMillis(Long.parseLong(et_QuizOpenTime.getText().toString().trim()))));
            } else {
                tv_QuizStartTimeLimit.setText("Students will be disallowed to start exam after " + sdf.format(getFromDateTimeInMillis()));
            }
        } else {
            // Strict schedule counts minutes, not hours. Example: start 10:30 AM with 15 in the
            // minutes field gives 10:45 AM.
            if (!et_QuizStartTimeLimit.getText().toString().trim().isEmpty()) {
                tv_QuizStartTimeLimit.setText("Students will be disallowed to start exam after " + sdf.format(getFromDateTimeInMillis() + TimeUnit.MINUTES.toMillis(Long.parseLong(et_QuizStartTimeLimit.getText().toString().trim()))));
            } else {
                tv_QuizStartTimeLimit.setText("Students will be disallowed to start exam after " + sdf.format(getFromDateTimeInMillis()));
            }
        }

        // Each RecyclerView gets its own LinearLayoutManager, because a layout manager can only be
        // attached to one RecyclerView at a time.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ScheduleParameterActivity.this, LinearLayoutManager.VERTICAL, false);
        rv_CheckersList.setLayoutManager(linearLayoutManager);
        rv_CheckersList.setHasFixedSize(false);

        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(ScheduleParameterActivity.this, LinearLayoutManager.VERTICAL, false);
        rv_BatchesOrStudents.setLayoutManager(linearLayoutManager2);
        rv_BatchesOrStudents.setHasFixedSize(false);


        // With a quiz that already has checkers, those are copied in; otherwise the signed-in user
        // becomes the single default checker. The checker adapter is created only inside this
        // block.
        if (Constant.selUserPojo != null) {
            if (quizPojo != null && quizPojo.getCheckerList() != null && quizPojo.getCheckerList().size() > 0) {
                selectedCheckerList.addAll(quizPojo.getCheckerList());
            } else {
                selectedCheckerList.add(Constant.selUserPojo);
            }

            tv_SelectedChecker.setText(selectedCheckerList.size() + " selected");

            selectedCheckerListAdapter = new SelectedCheckerListAdapter(this, selectedCheckerList, this, "checker", flag);
            rv_CheckersList.setAdapter(selectedCheckerListAdapter);
        }

        // Recomputes the start-limit label after each edit of the hours field, adding that many
        // hours to the parsed start; clearing the field shows the start itself.
        et_QuizOpenTime.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (!et_QuizOpenTime.getText().toString().trim().isEmpty()) {
                    tv_QuizStartTimeLimit.setText("Students will be disallowed to start exam after " + sdf.format(getFromDateTimeInMillis() + TimeUnit.HOURS.toMillis(Long.parseLong(et_QuizOpenTime.getText().toString().trim()))));
                } else {
                    tv_QuizStartTimeLimit.setText("Students will be disallowed to start exam after " + sdf.format(getFromDateTimeInMillis()));
                }
            }
        });

        // Same recomputation for the strict-schedule field, which adds minutes instead of hours.
        et_QuizStartTimeLimit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (!et_QuizStartTimeLimit.getText().toString().trim().isEmpty()) {
                    tv_QuizStartTimeLimit.setText("Students will be disallowed to start exam after " + sdf.format(getFromDateTimeInMillis() + TimeUnit.MINUTES.toMillis(Long.parseLong(et_QuizStartTimeLimit.getText().toString().trim()))));
                } else {
                    tv_QuizStartTimeLimit.setText("Students will be disallowed to start exam after " + sdf.format(getFromDateTimeInMillis()));
                }
            }
        });

        // Toggling the flexible switch swaps which input row is visible and rebuilds the label in
        // the unit of the now-visible field, so the label never mixes hours and minutes.
        switch_FlexibleSchedule.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rl_QuizOpenTime.setVisibility(View.VISIBLE);
                    rl_QuizStartTimeLimit.setVisibility(View.GONE);

                    if (!et_QuizOpenTime.getText().toString().trim().isEmpty()) {
                        tv_QuizStartTimeLimit.setText("Students will be disallowed to start exam after " + sdf.format(getFromDateTimeInMillis() + TimeUnit.HOURS.toMillis(Long.parseLong(et_QuizOpenTime.getText().toString().trim()))));
                    } else {
                        tv_QuizStartTimeLimit.setText("Students will be disallowed to start exam after " + sdf.format(getFromDateTimeInMillis()));
                    }
                } else {
                    rl_QuizOpenTime.setVisibility(View.GONE);
                    rl_QuizStartTimeLimit.setVisibility(View.VISIBLE);

                    if (!et_QuizStartTimeLimit.getText().toString().trim().isEmpty()) {
                        tv_QuizStartTimeLimit.setText("Students will be disallowed to start exam after " + sdf.format(getFromDateTimeInMillis() + TimeUnit.MINUTES.toMillis(Long.parseLong(et_QuizStartTimeLimit.getText().toString().trim()))));
                    } else {
                        tv_QuizStartTimeLimit.setText("Students will be disallowed to start exam after " + sdf.format(getFromDateTimeInMillis()));
                    }
                }
            }
        });

        // Checked means immediate publishing, so the date/time card is hidden; unchecked reveals
        // it and makes its labels editable, and scheduleExam then requires both values.
        switch_PublishResult.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cv_PublishResult.setVisibility(View.GONE);
                    tv_PublishResultDate.setEnabled(false);
                    tv_PublishResultTime.setEnabled(false);
                } else {
                    cv_PublishResult.setVisibility(View.VISIBLE);
                    tv_PublishResultDate.setEnabled(true);
                    tv_PublishResultTime.setEnabled(true);
                }
            }
        });

        // The three access switches exclude one another: turning one on turns the other two off.
        // Turning one off selects nothing else, so all three can end up off, which scheduleExam
        // rejects.
        switch_Public.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    switch_RegisteredUsers.setChecked(false);
                    switch_IdentifiedRegistredUsers.setChecked(false);
                }
            }
        });

        switch_RegisteredUsers.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    switch_Public.setChecked(false);
                    switch_IdentifiedRegistredUsers.setChecked(false);
                }
            }
        });

        // Turning identified users off, directly or because another access switch was turned on,
        // hides the batch/student picker and its list; turning it on shows them.
        switch_IdentifiedRegistredUsers.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    switch_Public.setChecked(false);
                    switch_RegisteredUsers.setChecked(false);

                    tv_AddBatchesOrStudents.setVisibility(View.VISIBLE);
                    tv_SelectedBatchesOrStudents.setVisibility(View.VISIBLE);
                    ll_AddBatchesOrStudents.setVisibility(View.VISIBLE);
                } else {
                    tv_AddBatchesOrStudents.setVisibility(View.GONE);
                    tv_SelectedBatchesOrStudents.setVisibility(View.GONE);
                    ll_AddBatchesOrStudents.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Each view is tested separately rather than with else-if; the fields are distinct views, so
     * one tap matches at most one branch.
     */
    @Override
    public void onClick(View view) {
        if (view == tv_FromDate) {
            // The string passed to the picker decides which label its result is written to.
            showDatePicker("From date");
        }

        if (view == tv_FromTime) {
            showTimePicker("From time");
        }

        if (view == tv_PublishResultDate) {
            showDatePicker("Result date");
        }

        if (view == tv_PublishResultTime) {
            showTimePicker("Result time");
        }

        if (view == iv_FlexibleScheduleInfo) {
            showInfo("If Flexible Schedule is enabled:\n" +
                    "The Exam will be open for students to start within the number of hours mentioned.\n\n" +
                    "If Flexible Schedule is not enabled, then the exam strictly ends at the time mentioned as per the duration and start time.You can define the time within which the student will be allowed to enter the exam..");
        }

        if (view == iv_PublishResultInfo) {
            showInfo("If you select Publish result immediately, the result will be published to students -\n" +
                    "- in case of Subjective Exams, as soon as 'Send to Student' is enabled..\n" +
                    "- in case of MCQs as soon as student ends the exam.\n\n" +
                    "If you select At a particular date and time, then results will be published to student on that particular date or time as defined. This also offers flexibility to publish result manually as and when required before the defined date.");
        }

        if (view == iv_ListOfCheckerInfo) {
            showInfo("One student’s performance can be checked by only one checker.\n\n" +
                    "Only Admin can recheck and revise the performance");
        }

        if (view == iv_AllowAccessInfo) {
            showInfo("Public:\n" +
                    "Any user whether or not registered in your institute (on Oxloop) will be allowed to access this exam/assignment.\n\n" +
                    "Registered User:\n" +
                    "Only user who are registered in your institute (on Oxloop) will be allowed to access this exam/assignment.\n\n" +
                    "Identified Registered User:\n" +
                    "Only registered user who are selected will be allowed to access this exam/assignment.");
        }

        // quizPojo is placed in DataHolder under the same key onCreate reads, for the checker
        // picker to use; the picked checkers come back in onActivityResult.
        if (view == iv_AddChecker) {
            if (quizPojo != null) {
                DataHolder.setData("quizPojo", quizPojo);
            }

            Intent intent = new Intent(ScheduleParameterActivity.this, AddCheckerActivity.class);
            startActivityForResult(intent, ADD_CHECKER_REQUEST_CODE);
        }

        // Opens the shared batch/user picker with flag "quiz"; its selection is read back from
        // DataHolder in onActivityResult.
        if (view == tv_AddBatchesOrStudents) {
            Intent intent = new Intent(ScheduleParameterActivity.this, ShareBatchUserActivity.class);
            intent.putExtra("flag", "quiz");
            startActivityForResult(intent, ADD_BATCHES_OR_STUDENTS_REQUEST_CODE);
        }

        if (view == tv_CopyInvite) {
            // The invite uses the start-limit label's current text and an empty access wording,
            // unlike the success dialog's copy, which adds scheduledFor.
            CommonUtil.copyInvite(ScheduleParameterActivity.this, quizPojo, tv_QuizStartTimeLimit.getText().toString(), examType, "");
            Toast.makeText(ScheduleParameterActivity.this, "Copied Successfully.", Toast.LENGTH_SHORT).show();
        }

        if (view == tv_ExamView) {
            // The branch is picked by the label text set in initViews: "Marked Options" only for
            // Eomr exams, "Exam View" for the rest.
            if(tv_ExamView.getText().toString().equals("Marked Options")){
                if (quizPojo != null) {
                    DataHolder.setData("quizPojo", quizPojo);
                }
                Intent intent = new Intent(ScheduleParameterActivity.this, SelectEomrQuestionsOptionActivity.class);
                intent.putExtra("flag", flag);
                startActivity(intent);
            }else{
                if (quizPojo != null) {
                    DataHolder.setData("quizPojo", quizPojo);
                }

                Intent intent = new Intent(ScheduleParameterActivity.this, ExamInfoActivityNew.class);
                // Passes the quiz id and exam type; this path reads quizPojo without a null check,
                // so it needs the quiz loaded in onCreate.
                intent.putExtra("examId", quizPojo.get_id());
                intent.putExtra("examType", examType);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picked checkers are appended, not merged, so a checker chosen again appears twice; the
        // existing adapter wraps the same list and only needs a refresh.
        if (requestCode == ADD_CHECKER_REQUEST_CODE && resultCode == RESULT_OK) {
            if (DataHolder.hasUserPojoMap("selectedCheckerList")) {
                selectedCheckerList.addAll((List<UserPojo>) DataHolder.getUserPojoMap("selectedCheckerList"));
                tv_SelectedChecker.setText(selectedCheckerList.size() + " selected");

                selectedCheckerListAdapter.notifyDataSetChanged();
            }
        }

        if (requestCode == ADD_BATCHES_OR_STUDENTS_REQUEST_CODE && resultCode == RESULT_OK) {
            // The batch result is checked first. A student list is read only when no batch list is
            // present, and either list is appended to what is already selected. A student list
            // drops the batches, which scheduleExam would otherwise share instead of the students.
            if (DataHolder.hasBatchListData("selectedBatchList")) {
                // New batches are appended to the current ones and a fresh adapter of type "batch"
                // replaces whatever list was shown before.
                selectedBatchList.addAll((List<UserFolderGroup>) DataHolder.getBatchListData("selectedBatchList"));

                if (selectedBatchList.size() > 0) {
                    tv_SelectedBatchesOrStudents.setVisibility(View.VISIBLE);
                    tv_SelectedBatchesOrStudents.setText(selectedBatchList.size() + " selected");
                    ll_AddBatchesOrStudents.setVisibility(View.VISIBLE);

                    // Creating a new adapter here means the list view switches from students to
                    // batches when the picker returns batches.
                    selectedStudentOrBatchListAdapter = new SelectedCheckerListAdapter(this, selectedBatchList, this, "batch", flag);
                    rv_BatchesOrStudents.setAdapter(selectedStudentOrBatchListAdapter);
                }
            } else if (DataHolder.hasUserPojoMap("selectedStudentList")) {
                selectedBatchList.clear();
                selectedStudentList.addAll((List<UserPojo>) DataHolder.getUserPojoMap("selectedStudentList"));

                if (selectedStudentList.size() > 0) {
                    tv_SelectedBatchesOrStudents.setVisibility(View.VISIBLE);
                    tv_SelectedBatchesOrStudents.setText(selectedStudentList.size() + " selected");
                    ll_AddBatchesOrStudents.setVisibility(View.VISIBLE);

                    selectedStudentOrBatchListAdapter = new SelectedCheckerListAdapter(this, selectedStudentList, this, "student", flag);
                    rv_BatchesOrStudents.setAdapter(selectedStudentOrBatchListAdapter);
                }
            }
        }
    }

    /**
     * Asks the server who already has access to this quiz and rebuilds the batch and student
     * selections from the reply, replacing what the lists held.
     */
    public void getListWhoAccess() {
        RequestBase request = CommonUtil.getApiBasicReq();
        // The request carries the quiz as a resource built by CommonUtil.getResourceType, or no
        // resource when no quiz was passed in.
        request.setFileshare(quizPojo != null ? CommonUtil.getResourceType(quizPojo) : null);

        Log.e("REQ : ", JsonUtil.objectToJson(request));
        final ProgressDialog progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();

        // The login id comes from Constant.selUserPojo, so a signed-in user must already be set
        // when this screen opens.
        Call<RequestBase> call = RestApi.instituteApi.whohasaccess(Constant.getAuth(), Constant.selUserPojo.getLoginId(), request);
        call.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                if (response.body() != null) {
                    // Only an explicit false status counts as failure; a null status falls through
                    // to the success branch.
                    if (response.body().getStatus() != null && !response.body().getStatus()) {
                        Toast.makeText(ScheduleParameterActivity.this, "Unable to access content", Toast.LENGTH_SHORT).show();
                    } else {
                        List<FileSharePojo> fileSharePojoList = response.body().getFileshareList();
                        // Both lists are cleared first so the server's share list replaces
                        // anything added earlier instead of adding to it.
                        selectedBatchList.clear();
                        selectedStudentList.clear();

                        // An entry shared with a batch goes to the batch list, one shared with a
                        // user goes to the student list, and an entry with neither is skipped.
                        for (int i = 0; i < fileSharePojoList.size(); i++) {

                            if (fileSharePojoList.get(i).getShareWithBatch() != null) {
                                selectedBatchList.add(fileSharePojoList.get(i).getShareWithBatch());
                            } else if (fileSharePojoList.get(i).getShareWithUser() != null) {
                                selectedStudentList.add(fileSharePojoList.get(i).getShareWithUser());
                            }
                        }

                        // Batches are shown in preference to students; the student list still
                        // keeps its entries, but scheduleExam also shares with batches whenever
                        // any exist.
                        if (selectedBatchList.size() > 0) {
                            tv_SelectedBatchesOrStudents.setVisibility(View.VISIBLE);
                            tv_SelectedBatchesOrStudents.setText(selectedBatchList.size() + " selected");
                            ll_AddBatchesOrStudents.setVisibility(View.VISIBLE);

                            selectedStudentOrBatchListAdapter = new SelectedCheckerListAdapter(ScheduleParameterActivity.this, selectedBatchList, ScheduleParameterActivity.this, "batch", flag);
                            rv_BatchesOrStudents.setAdapter(selectedStudentOrBatchListAdapter);
                        } else if (selectedStudentList.size() > 0) {
                            tv_SelectedBatchesOrStudents.setVisibility(View.VISIBLE);
                            tv_SelectedBatchesOrStudents.setText(selectedStudentList.size() + " selected");
                            ll_AddBatchesOrStudents.setVisibility(View.VISIBLE);

                            selectedStudentOrBatchListAdapter = new SelectedCheckerListAdapter(ScheduleParameterActivity.this, selectedStudentList, ScheduleParameterActivity.this, "student", flag);
                            rv_BatchesOrStudents.setAdapter(selectedStudentOrBatchListAdapter);
                        }
                    }
                }

                // The progress dialog is dismissed on success and failure alike, unless the
                // activity is already finishing.
                if(!isFinishing()) {
                    progDia.dismiss();
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                if(!isFinishing()) {
                    progDia.dismiss();
                }
            }
        });
    }

    /**
     * Fetches the quiz's sections for Professional exams and keeps them in quizSectionPojoList for
     * scheduleExam to send along.
     */
    public void getSectionList() {
        RequestBase request = CommonUtil.getApiBasicReq();
        // The request quiz carries only the id; with no quiz passed in, it goes out with no id at
        // all.
        QuizPojo quizPojo1 = new QuizPojo();

        if (quizPojo != null) {
            quizPojo1.set_id(quizPojo.get_id());
        }

        request.setQuiz(quizPojo1);
        Log.e("REQ : ", JsonUtil.objectToJson(request));
        final ProgressDialog progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();

        Call<RequestBase> call = RestApi.examApi.sectionList(Constant.getAuth(), Constant.selUserPojo.getLoginId(), request);
        call.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                // A missing body or a status that CommonUtil.isTrue rejects shows a toast and
                // leaves the previous section list in place.
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    quizSectionPojoList = response.body().getQuizSectionList();
                } else {
                    Toast.makeText(ScheduleParameterActivity.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
                }

                if(!isFinishing()) {
                    progDia.dismiss();
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                if(!isFinishing()) {
                    progDia.dismiss();
                }
            }
        });
    }

    /**
     * Shows an explanation text in a dialog that closes only through its Ok button.
     */
    private void showInfo(String infoTxt) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ScheduleParameterActivity.this);
        builder.setCancelable(false);
        builder.setMessage(infoTxt);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        if(!isFinishing()) {
            builder.show();
        }
    }

    /**
     * Opens the date picker and, once it closes with a date, writes it as "dd-MM-yyyy" into the
     * start or result label chosen by the text argument.
     */
    private void showDatePicker(String text) {
        DialogFragment newFragment = new DatePickerFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("birthday", false);
        newFragment.setArguments(bundle);
        newFragment.show(getFragmentManager(), "datePicker");

        // The close listener is handed to the fragment right after show(); it runs when the dialog
        // closes and captures the text argument to choose the target label.
        MyDialogCloseListener listener = new MyDialogCloseListener() {

            @Override
            public void handleDialogClose(DialogInterface dialog, Calendar date) {
                // A null date means nothing was chosen, and the labels stay unchanged.
                if (date != null) {
                    SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
                    // Only "From date" updates the start date and the limit label; any other text
                    // writes the result date instead.
                    if (text.equals("From date")) {
                        tv_FromDate.setText(format.format(date.getTime().getTime()));

                        // The limit label is rebuilt from the new start date, using hours with
                        // flexible schedule on and minutes with it off.
                        if (switch_FlexibleSchedule.isChecked()) {

                            if (!et_QuizOpenTime.getText().toString().trim().isEmpty()) {
                                tv_QuizStartTimeLimit.setText("Students will be disallowed to start exam after " + sdf.format(getFromDateTimeInMillis() + TimeUnit.HOURS.toMillis(Long.parseLong(et_QuizOpenTime.getText().toString().trim()))));
                            } else {
                                tv_QuizStartTimeLimit.setText("Students will be disallowed to start exam after " + sdf.format(getFromDateTimeInMillis()));
                            }
                        } else {

                            if (!et_QuizStartTimeLimit.getText().toString().trim().isEmpty()) {
                                tv_QuizStartTimeLimit.setText("Students will be disallowed to start exam after " + sdf.format(getFromDateTimeInMillis() + TimeUnit.MINUTES.toMillis(Long.parseLong(et_QuizStartTimeLimit.getText().toString().trim()))));
                            } else {
                                tv_QuizStartTimeLimit.setText("Students will be disallowed to start exam after " + sdf.format(getFromDateTimeInMillis()));
                            }
                        }
                    } else {
                        tv_PublishResultDate.setText(format.format(date.getTime().getTime()));
                    }
                }
            }
        };
        ((DatePickerFragment) newFragment).dismissListener(listener);
    }

    /**
     * Opens the time picker and writes the chosen time, formatted like the initial start-time
     * label, into the start or result time label.
     */
    private void showTimePicker(String text) {
        DialogFragment newFragment = new TimePickerFragment();
        newFragment.show(getFragmentManager(), "timePicker");

        MyDialogCloseListener listener = new MyDialogCloseListener() {

            @Override
            public void handleDialogClose(DialogInterface dialog, Calendar time) {
                if (time != null) {
                    // Only "From time" changes the start and so refreshes the limit label; any
                    // other text sets the result time.
                    if (text.equals("From time")) {
                        tv_FromTime.setText(DateUtils.formatDateTime(ScheduleParameterActivity.this, time.getTime().getTime(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_12HOUR).replace("am", "AM").replace("pm", "PM"));

                        if (switch_FlexibleSchedule.isChecked()) {

                            if (!et_QuizOpenTime.getText().toString().trim().isEmpty()) {
                                tv_QuizStartTimeLimit.setText("Students will be disallowed to start exam after " + sdf.format(getFromDateTimeInMillis() + TimeUnit.HOURS.toMillis(Long.parseLong(et_QuizOpenTime.getText().toString().trim()))));
                            } else {
                                tv_QuizStartTimeLimit.setText("Students will be disallowed to start exam after " + sdf.format(getFromDateTimeInMillis()));
                            }
                        } else {

                            if (!et_QuizStartTimeLimit.getText().toString().trim().isEmpty()) {
                                tv_QuizStartTimeLimit.setText("Students will be disallowed to start exam after " + sdf.format(getFromDateTimeInMillis() + TimeUnit.MINUTES.toMillis(Long.parseLong(et_QuizStartTimeLimit.getText().toString().trim()))));
                            } else {
                                tv_QuizStartTimeLimit.setText("Students will be disallowed to start exam after " + sdf.format(getFromDateTimeInMillis()));
                            }
                        }
                    } else {
                        tv_PublishResultTime.setText(DateUtils.formatDateTime(ScheduleParameterActivity.this, time.getTime().getTime(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_12HOUR).replace("am", "AM").replace("pm", "PM"));
                    }
                }
            }
        };
        ((TimePickerFragment) newFragment).dismissListener(listener);
    }

    /**
     * Joins the two start labels, such as "<dd-MM-yyyy> 10:30 AM", and parses them with
     * "dd-MM-yyyy hh:mm a". The -1 is always overwritten; a text that does not parse comes back as
     * 0 from convertToMilliseconds.
     */
    private long getFromDateTimeInMillis() {
        long millis = -1;
        String dateTime = tv_FromDate.getText().toString().trim() + " " + tv_FromTime.getText().toString().trim();
        millis = convertToMilliseconds(dateTime, "dd-MM-yyyy hh:mm a");
        return millis;
    }

    /**
     * Same parse for the result labels; scheduleExam calls it only when publishing is not
     * immediate, after checking both labels are non-empty.
     */
    private long getPublishResultDateTimeInMillis() {
        long millis = -1;
        String dateTime = tv_PublishResultDate.getText().toString().trim() + " " + tv_PublishResultTime.getText().toString().trim();
        millis = convertToMilliseconds(dateTime, "dd-MM-yyyy hh:mm a");
        return millis;
    }

    /**
     * Parses with a new SimpleDateFormat in the default locale and time zone on each call, so
     * there is no shared formatter state; any parse exception is printed and 0 is returned.
     */
    public long convertToMilliseconds(String dateTime, String dateFormat) {
        long millis = 0;
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);

        try {
            // Android 14 and later put a narrow no-break space before AM/PM in the time labels.
            Date date = sdf.parse(dateTime.replace('\u202F', ' '));
            millis = date.getTime();
            System.out.println("Date in milli :: " + millis);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return millis;
    }

    /**
     * Removes a tapped checker or student, except in read-only mode. List type "checker" edits the
     * checker list, and any other type edits the student list.
     */
    @Override
    public void onItemClickListener(UserPojo userPojo, String id, String roleName, String listType) {
        if (!flag.equals("exam")) {
            if (listType.equals("checker")) {
                // Only the first entry whose id and role name both match is removed, so a checker
                // added twice still shows once after one tap.
                for (int i = 0; i < selectedCheckerList.size(); i++) {
                    if (id.equals(selectedCheckerList.get(i).get_id()) && roleName.equals(selectedCheckerList.get(i).getRolename())) {
                        selectedCheckerList.remove(i);
                        break;
                    }
                }

                if (selectedCheckerList.size() > 0) {
                    tv_SelectedChecker.setVisibility(View.VISIBLE);
                    tv_SelectedChecker.setText(selectedCheckerList.size() + " selected");
                } else {
                    // An empty list still shows "0 selected" rather than hiding the count label.
                    tv_SelectedChecker.setText("0 selected");
                }

                // The adapter holds this same list object, so a refresh is enough to drop the
                // removed row.
                selectedCheckerListAdapter.notifyDataSetChanged();

            } else {
                for (int i = 0; i < selectedStudentList.size(); i++) {
                    if (id.equals(selectedStudentList.get(i).get_id()) && roleName.equals(selectedStudentList.get(i).getRolename())) {
                        selectedStudentList.remove(i);
                        break;
                    }
                }

                if (selectedStudentList.size() > 0) {
                    tv_SelectedBatchesOrStudents.setVisibility(View.VISIBLE);
                    tv_SelectedBatchesOrStudents.setText(selectedStudentList.size() + " selected");
                } else {
                    tv_SelectedBatchesOrStudents.setText("0 selected");
                }

                selectedStudentOrBatchListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Removes a tapped batch, matched by id and group name, except in read-only mode.
     */
    @Override
    public void onItemClickListener(String id, String userGroupName) {
        if (!flag.equals("exam")) {
            for (int i = 0; i < selectedBatchList.size(); i++) {
                if (id.equals(selectedBatchList.get(i).get_id()) && userGroupName.equals(selectedBatchList.get(i).getUserGroupName())) {
                    selectedBatchList.remove(i);
                    break;
                }
            }

            if (selectedBatchList.size() > 0) {
                tv_SelectedBatchesOrStudents.setVisibility(View.VISIBLE);
                tv_SelectedBatchesOrStudents.setText(selectedBatchList.size() + " selected");
            } else {
                tv_SelectedBatchesOrStudents.setText("0 selected");
            }

            // The student/batch adapter currently shows the batch list whenever batch rows exist
            // to be tapped, so refreshing it updates that view.
            selectedStudentOrBatchListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Checks the form in a fixed order and shows a toast for the first failed rule only; when all
     * pass, it fills quizPojo, builds share records and posts shareAndSchedule.
     */
    private void scheduleExam() {
        if (et_QuizTitle.getText().toString().trim().isEmpty()) {
            Toast.makeText(ScheduleParameterActivity.this, "Quiz name is mandatory", Toast.LENGTH_SHORT).show();
        } else if (et_QuizDuration.getText().toString().trim().isEmpty()) {
            Toast.makeText(ScheduleParameterActivity.this, "Duration is mandatory", Toast.LENGTH_SHORT).show();
        } else if (switch_FlexibleSchedule.isChecked() && et_QuizOpenTime.getText().toString().trim().isEmpty()) {
            Toast.makeText(ScheduleParameterActivity.this, "Hours is mandatory in Flexible Schedule", Toast.LENGTH_SHORT).show();
        } else if (!switch_FlexibleSchedule.isChecked() && et_QuizStartTimeLimit.getText().toString().trim().isEmpty()) {
            Toast.makeText(ScheduleParameterActivity.this, "Start exam time limit is mandatory", Toast.LENGTH_SHORT).show();
        } else if (!switch_PublishResult.isChecked() && tv_PublishResultDate.getText().toString().trim().isEmpty()) {
            Toast.makeText(ScheduleParameterActivity.this, "Date is mandatory to publish results", Toast.LENGTH_SHORT).show();
        } else if (!switch_PublishResult.isChecked() && tv_PublishResultTime.getText().toString().trim().isEmpty()) {
            Toast.makeText(ScheduleParameterActivity.this, "Time is mandatory to publish results", Toast.LENGTH_SHORT).show();
        } else if (selectedCheckerList.size() == 0 && !examType.equals("Eomr") && !examType.equals("Professional")) {
            Toast.makeText(ScheduleParameterActivity.this, "Add atleast one checker", Toast.LENGTH_SHORT).show();
        } else if (!switch_Public.isChecked() && !switch_RegisteredUsers.isChecked() && !switch_IdentifiedRegistredUsers.isChecked()) {
            Toast.makeText(ScheduleParameterActivity.this, "Please select one of the options under allow access to", Toast.LENGTH_SHORT).show();
        } else if (switch_IdentifiedRegistredUsers.isChecked() && selectedBatchList.size() == 0 && selectedStudentList.size() == 0) {
            Toast.makeText(ScheduleParameterActivity.this, "Add Batch/Student under identified register users", Toast.LENGTH_SHORT).show();
        } else {
            final ProgressDialog progDia = new ProgressDialog(this);
            progDia.setMessage("Please Wait...");
            progDia.setCancelable(true);
            progDia.show();

            final RequestBase requestBase = CommonUtil.getApiBasicReq();
            quizPojo.setTitle(et_QuizTitle.getText().toString().trim());
            // Duration is taken as whole minutes; the same text is parsed again below to compute
            // the end time.
            quizPojo.setExamDuration(Integer.valueOf(et_QuizDuration.getText().toString().trim()));
            if (!et_QuizTotalMarks.getText().toString().trim().isEmpty()) {
                quizPojo.setTotalMarks(Double.valueOf(et_QuizTotalMarks.getText().toString().trim()));
            }
            // Start date and time are stored both as the label text and as Date values; dquizDate
            // and dquizStartTime get the same combined instant.
            quizPojo.setQuizDate(tv_FromDate.getText().toString().trim());
            quizPojo.setQuizStartTime(tv_FromTime.getText().toString().trim());

            quizPojo.setDquizDate(new Date(getFromDateTimeInMillis()));
            quizPojo.setDquizStartTime(new Date(getFromDateTimeInMillis()));
            // End = start + duration. Example: start 10:30 AM and 90 minutes gives an end time of
            // 12:00 PM, stored as a Date and as "12:00 PM" text.
            quizPojo.setDquizEndTime(new Date(getFromDateTimeInMillis() + TimeUnit.MINUTES.toMillis(Long.parseLong(et_QuizDuration.getText().toString().trim()))));
            SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
            quizPojo.setQuizEndTime(timeFormat.format(getFromDateTimeInMillis() + TimeUnit.MINUTES.toMillis(Long.parseLong(et_QuizDuration.getText().toString().trim()))));

            // Flexible schedule sends the hours window and a non-strict time; otherwise it sends
            // the strict flag and the minutes allowed to start.
            if (switch_FlexibleSchedule.isChecked()) {
                quizPojo.setStrictExamTime(false);
                quizPojo.setFlexibleHours(Integer.valueOf(et_QuizOpenTime.getText().toString().trim()));
            } else {
                quizPojo.setStrictExamTime(true);
                quizPojo.setAllowedStartTime(Integer.valueOf(et_QuizStartTimeLimit.getText().toString().trim()));
            }

            if (switch_PublishResult.isChecked()) {
                quizPojo.setReportType(CoreEnum.REPORT_TYPE.IMMEDIATE);
            } else {
                quizPojo.setReportType(CoreEnum.REPORT_TYPE.ON_DAY_SELECT);
                // reportDay is (start - result) in whole days, truncated toward zero. Example:
                // results 2 days 5 hours after the start is -53 hours, which gives "-2".
                quizPojo.setReportDay(String.valueOf(TimeUnit.MILLISECONDS.toDays(getFromDateTimeInMillis() - getPublishResultDateTimeInMillis())));
                quizPojo.setReportDate(tv_PublishResultDate.getText().toString());
                quizPojo.setReportTime(tv_PublishResultTime.getText().toString());
            }

            // The checker list is sent only for Subjective exams; other types keep whatever
            // checker list the quiz already had.
            if (examType.equals("Subjective")) {
                quizPojo.setCheckerList(selectedCheckerList);
            }

            // The three notify switches are sent as they stand; in edit mode students are always
            // on, but no student value is written here.
            quizPojo.setUploadAnsNotifyChecker(switch_Checker.isChecked());
            quizPojo.setUploadAnsNotifyAdmin(switch_Admins.isChecked());
            quizPojo.setUploadAnsNotifyOwner(switch_Owners.isChecked());

            quizPojo.setPublicAccess(switch_Public.isChecked());
            quizPojo.setRegisteredUsersAccess(switch_RegisteredUsers.isChecked());
            quizPojo.setIdentifiedRegstrUsersAccess(switch_IdentifiedRegistredUsers.isChecked());

            // These quiz fields are always written with the same fixed values, whatever the form
            // holds.
            quizPojo.setPracticeMode(false);
            quizPojo.setSharedNscheduled(false);

            // Every scheduled quiz gets the same pass/fail result type with a minimum score of 34.
            final QuizResultTypePojo resultTypePojo = new QuizResultTypePojo();
            resultTypePojo.setType("passFail");
            resultTypePojo.setDisplay("Pass or Fail");
            resultTypePojo.setMinscore(Double.valueOf(34));
            quizPojo.setResultType(resultTypePojo);

            // Institute and role come from the signed-in user held in Constant.selUserPojo.
            quizPojo.setInst_id(Constant.selUserPojo.getInst_id());
            quizPojo.setRoleid(Constant.selUserPojo.getRoleid());
            quizPojo.setShared(false);

            quizPojo.setSubjectiveTimeToUpload(0);
            quizPojo.setCheckerAccess("ENABLE_DOWNLOAD");
            quizPojo.setStudentAccess("ENABLE_DOWNLOAD");

            requestBase.setQuiz(quizPojo);

            // Sections go along only for Professional exams; if getSectionList has not returned
            // yet, the initial empty list is sent.
            if (examType.equals("Professional")) {
                requestBase.setQuizSectionList(quizSectionPojoList);
            }

            List<FileSharePojo> fileSharePojoList = new ArrayList<>();

            // One share record per batch, or one per student when no batches are selected; with
            // neither, the request carries an empty share list.
            if (selectedBatchList.size() > 0) {

                for (int i = 0; i < selectedBatchList.size(); i++) {
                    FileSharePojo fileShare = new FileSharePojo();
                    fileShare.setShareResourceId(quizPojo.get_id());
                    fileShare.setInst_id(selectedBatchList.get(i).getInst_id());
                    fileShare.setShareWithGid(selectedBatchList.get(i).get_id());
                    fileShare.setShareResourceName(quizPojo.getTitle());
                    fileShare.setShareResourceAbsPath(quizPojo.getAbsPath());
                    fileShare.setShareResourceParentPath(quizPojo.getAbsParentPath());
                    // Role id and resource type are fixed strings; shareWithType is true for batch
                    // shares and false for user shares, and each share ends when the exam ends.
                    fileShare.setShareWithRoleid("9");
                    fileShare.setShareResourceType("5");
                    fileShare.setShareWithOther(true);
                    fileShare.setShareWithType(true);
                    fileShare.setFlagShareWithInst(false);
                    fileShare.setEndDate(new Date(getFromDateTimeInMillis() + TimeUnit.MINUTES.toMillis(Long.parseLong(et_QuizDuration.getText().toString().trim()))));
                    fileSharePojoList.add(fileShare);
                }
            } else if (selectedStudentList.size() > 0) {

                // The student shares mirror the batch shares but use the user id as the share
                // target.
                for (int i = 0; i < selectedStudentList.size(); i++) {
                    FileSharePojo fileShare = new FileSharePojo();
                    fileShare.setShareResourceId(quizPojo.get_id());
                    fileShare.setInst_id(selectedStudentList.get(i).getInst_id());
                    fileShare.setShareWithUid(selectedStudentList.get(i).get_id());
                    fileShare.setShareResourceName(quizPojo.getTitle());
                    fileShare.setShareResourceAbsPath(quizPojo.getAbsPath());
                    fileShare.setShareResourceParentPath(quizPojo.getAbsParentPath());
                    fileShare.setShareWithRoleid("9");
                    fileShare.setShareResourceType("5");
                    fileShare.setShareWithOther(true);
                    fileShare.setShareWithType(false);
                    fileShare.setFlagShareWithInst(false);
                    fileShare.setEndDate(new Date(getFromDateTimeInMillis() + TimeUnit.MINUTES.toMillis(Long.parseLong(et_QuizDuration.getText().toString().trim()))));
                    fileSharePojoList.add(fileShare);
                }
            }

            // The share list and the quiz set marker travel in the same request, so scheduling and
            // sharing are sent together.
            requestBase.setFileshareList(fileSharePojoList);
            requestBase.setQuizSet(CoreEnum.QUIZ_SET.QUIZ);

            Log.e("REQ : ", JsonUtil.objectToJson(requestBase));

            // The progress dialog stays up until the response or failure callback dismisses it.
            Call<RequestBase> call = RestApi.subjectiveApi.shareAndSchedule(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase);

            call.enqueue(new Callback<RequestBase>() {
                @Override
                public void onResponse(Call<RequestBase> call, final Response<RequestBase> response) {
                    Log.d("OXL  Latest File:", response.message());

                    // Any exception while building the success dialog is sent to Crashlytics after
                    // the progress dialog is dismissed, so the screen is not left stuck.
                    try {
                        if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                            if (progDia != null) {
                                if (progDia.isShowing()) {
                                    progDia.dismiss();
                                }
                            }

                            // This local quiz is the server's reply and hides the field, so the
                            // copy actions use the server's URL, meeting id and invite data.
                            final QuizPojo quizPojo = response.body().getQuiz();

                            LayoutInflater layoutInflater = ScheduleParameterActivity.this.getLayoutInflater();
                            // Reuses the exam-options dialog layout, relabelling its four rows as
                            // Copy Invite, Copy URL, Copy ID and Later.
                            View alertLayout = layoutInflater.inflate(R.layout.item_exam_options_dialog, null);
                            android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(ScheduleParameterActivity.this);
                            final android.app.AlertDialog alertDialog = alert.create();
                            alertDialog.setView(alertLayout);
                            alertDialog.setCancelable(false);

                            TextView tv_CreateQuizTitle = alertLayout.findViewById(R.id.tv_CreateQuizTitle);
                            TextView tv_SubTitle = alertLayout.findViewById(R.id.tv_SubTitle);
                            TextView tv_SubjectiveExam = alertLayout.findViewById(R.id.tv_SubjectiveExam);
                            TextView tv_MCQeOMR = alertLayout.findViewById(R.id.tv_MCQeOMR);
                            TextView tv_MCQProfessional = alertLayout.findViewById(R.id.tv_MCQProfessional);
                            TextView tv_Cancel = alertLayout.findViewById(R.id.tv_Cancel);

                            tv_CreateQuizTitle.setVisibility(View.VISIBLE);
                            tv_SubTitle.setVisibility(View.VISIBLE);
                            tv_SubjectiveExam.setVisibility(View.VISIBLE);
                            tv_MCQeOMR.setVisibility(View.VISIBLE);
                            tv_MCQProfessional.setVisibility(View.VISIBLE);
                            tv_Cancel.setVisibility(View.VISIBLE);

                            tv_CreateQuizTitle.setText("Exam Successfully Scheduled");
                            tv_SubTitle.setText("Go to 'Exam' menu to view\n\nDo you want to copy Invite?");
                            tv_SubjectiveExam.setText("Copy Invite");
                            tv_MCQeOMR.setText("Copy URL");
                            tv_MCQProfessional.setText("Copy ID");
                            tv_Cancel.setText("Later");

                            tv_SubjectiveExam.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The access wording follows the first access switch that is
                                    // on, in the same order as the mutual-exclusion listeners.
                                    if (switch_Public.isChecked()) {
                                        scheduledFor = "Scheduled for Public User";
                                    } else if (switch_RegisteredUsers.isChecked()) {
                                        scheduledFor = "Scheduled for Registered User";
                                    } else if (switch_IdentifiedRegistredUsers.isChecked()) {
                                        scheduledFor = "Scheduled for Identified User";
                                    } else {
                                        scheduledFor = "";
                                    }

                                    // Each copy action, like Later, closes the dialog and opens
                                    // MainActivity; this activity itself is not finished here.
                                    CommonUtil.copyInvite(ScheduleParameterActivity.this, quizPojo, tv_QuizStartTimeLimit.getText().toString(), examType, scheduledFor);
                                    alertDialog.dismiss();
                                    Intent intent = new Intent(ScheduleParameterActivity.this, MainActivity.class);
                                    startActivity(intent);
                                }
                            });

                            tv_MCQeOMR.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Copies the server-supplied exam URL as plain text to the
                                    // clipboard.
                                    String url = quizPojo.getExamUrl();
                                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                    ClipData clip = ClipData.newPlainText("examUrl", url);
                                    clipboard.setPrimaryClip(clip);
                                    alertDialog.dismiss();
                                    Intent intent = new Intent(ScheduleParameterActivity.this, MainActivity.class);
                                    startActivity(intent);
                                }
                            });

                            tv_MCQProfessional.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Copies the quiz meeting id returned by the server.
                                    String id = quizPojo.getQuizMeetingId();
                                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                    ClipData clip = ClipData.newPlainText("examID", id);
                                    clipboard.setPrimaryClip(clip);
                                    alertDialog.dismiss();
                                    Intent intent = new Intent(ScheduleParameterActivity.this, MainActivity.class);
                                    startActivity(intent);
                                }
                            });

                            tv_Cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Later skips copying but still leaves for MainActivity.
                                    alertDialog.cancel();
                                    Intent intent = new Intent(ScheduleParameterActivity.this, MainActivity.class);
                                    startActivity(intent);
                                }
                            });

                            alertDialog.show();
                        } else {
                            // A missing body or a status that CommonUtil.isTrue rejects closes the
                            // progress dialog and asks the user to try again.
                            if (progDia != null) {
                                if (progDia.isShowing()) {
                                    progDia.dismiss();
                                }
                            }
                            Toast.makeText(ScheduleParameterActivity.this, "Something went wrong, try again.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        if (progDia != null) {
                            if (progDia.isShowing()) {
                                progDia.dismiss();
                            }
                        }
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<RequestBase> call, Throwable t) {
                    Log.e("OXL : ", "Failure:" + t.getMessage());
                    if (progDia != null) {
                        if (progDia.isShowing()) {
                            progDia.dismiss();
                        }
                    }
                }
            });
        }
    }
}
