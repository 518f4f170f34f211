/*
 * Shows a candidate and exam summary screen for one quiz, then starts an attempt either in the app
 * or in a browser. onCreate reads the quiz, institute and access-mode ids from the intent and
 * restores the signed-in user into the static Constant.selUserPojo. initViews starts a chain of
 * calls: getDetail, on success, calls getQuizDetails, which stores quizPojo and fills the labels.
 * The start button goes through authenticateAndStartExam (logged-in users) or straight to
 * testInit. The web button runs a network check and a confirmation dialog before authenticating.
 * testInit hands user, quiz and attempt data through DataHolder to an exam activity chosen by the
 * quiz type, and it depends on quizPojo having been loaded first.
 */
package com.telverio.samvidya.app.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.model.DataHolder;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.app.util.DateUtil;
import com.telverio.samvidya.app.util.Utils;
import com.telverio.samvidya.rest.pojo.InstitutePojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizTakenAnswer;
import com.telverio.samvidya.rest.pojo.quiz.QuizTakenPojo;
import com.telverio.samvidya.rest.service.JsonUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is the click listener for both buttons itself, so onClick tells them apart by
 * comparing the clicked view reference with the bound fields.
 */
public class JoinExamActivity3 extends AppCompatActivity implements View.OnClickListener {
    private TextView tv_Institute;
    private TextView tv_Name;
    private TextView tv_EmailId;
    private TextView tv_PhoneNo;
    private TextView tv_ExamName;
    private TextView tv_TotalMarks;
    private TextView tv_ExamStartDateTime;
    private TextView tv_ExamEndDateTime;
    private TextView tv_ExamDuration;
    private TextView tv_ExamType;
    private TextView tv_Instructions;
    private Button btn_Start;
    private Button btn_StartExamFromWeb;

    /**
     * These are read from intent extras in onCreate and stay null when their key is absent. Every
     * request below reuses them, and accessType is compared with "PA" to decide whether role
     * matching runs and whether the activity finishes after launching an exam.
     */
    private String quizId, instId, accessType;
    /**
     * This is set only when downloadQuiz succeeds in getQuizDetails. While it is null, startExam
     * shows nothing and attachViews must not be called.
     */
    private QuizPojo quizPojo;
    /**
     * The web button sets this, and the Cancel button of the start dialog clears it, as does each
     * branch that opens a URL. authenticateAndStartExam and testInit read it to choose between
     * opening a browser and launching an in-app exam activity.
     */
    private boolean isStartOnWeb = false;
    /**
     * This is the attempt record returned by testInit; it is passed on to the exam activity under
     * the key "quizTakenPojo".
     */
    private QuizTakenPojo quizTakenPojo;
    /**
     * This user is handed to the exam activity as "user". It comes from Constant.selUserPojo for
     * users who are not logged in, or from the authenticate response when role matching picks a
     * different institute role.
     */
    private UserPojo userPojo1;
    /**
     * These are the "SP_MBL" preferences, read here for the login flag and user JSON, and written
     * by testInit with the computed base path.
     */
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_exam3);

        // The login flag is reloaded into the static Constant.isUserLogedIn on every creation,
        // because onClick uses it to choose between authenticating first and initializing the test
        // directly.
        sharedPreferences = getSharedPreferences("SP_MBL", Context.MODE_PRIVATE);
        Constant.isUserLogedIn = sharedPreferences.getBoolean("isUserLogedIn", false);

        //User Data Get From Sarvared Preference
        if (Constant.selUserPojo == null) {
            // The stored user JSON is restored only when no user is held in memory, so every
            // request built below can read login id, id and institute from Constant.selUserPojo.
            String uPoJson = sharedPreferences.getString("SP_UPO", "");
            Constant.selUserPojo = (UserPojo) JsonUtil.jsonToObject(uPoJson, UserPojo.class);
        }

        // Each extra is copied only when its key is present. A missing key leaves the field null,
        // and that null value is then sent as-is in the request objects.
        Bundle bundle = getIntent().getExtras();
        if (bundle.containsKey("quizId"))
            quizId = bundle.getString("quizId");

        if (bundle.containsKey("instId"))
            instId = bundle.getString("instId");

        if (bundle.containsKey("accessType"))
            accessType = bundle.getString("accessType");

        // initViews also starts the network loading, so it has to run after the three ids above
        // have been read.
        initViews();
    }

    /**
     * Binds the views and registers this activity for both buttons, then starts getDetail. The
     * labels stay at their layout defaults until getQuizDetails succeeds and calls attachViews.
     */
    private void initViews() {
        tv_Institute = findViewById(R.id.tv_Institute);
        tv_Name = findViewById(R.id.tv_Name);
        tv_EmailId = findViewById(R.id.tv_EmailId);
        tv_PhoneNo = findViewById(R.id.tv_PhoneNo);
        tv_ExamName = findViewById(R.id.tv_ExamName);
        tv_TotalMarks = findViewById(R.id.tv_TotalMarks);
        tv_ExamStartDateTime = findViewById(R.id.tv_ExamStartDateTime);
        tv_ExamEndDateTime = findViewById(R.id.tv_ExamEndDateTime);
        tv_ExamDuration = findViewById(R.id.tv_ExamDuration);
        tv_ExamType = findViewById(R.id.tv_ExamType);
        tv_Instructions = findViewById(R.id.tv_Instructions);
        btn_Start = findViewById(R.id.btn_Start);
        btn_StartExamFromWeb = findViewById(R.id.btn_StartExamFromWeb);

        btn_Start.setOnClickListener(this);
        btn_StartExamFromWeb.setOnClickListener(this);

        getDetail();
    }

    /**
     * Fills the labels from the current user and the downloaded quiz, using an empty value after
     * each prefix when a field is null. It expects quizPojo to be non-null, which holds because it
     * is only called from the success branch of getQuizDetails.
     */
    private void attachViews() {
        tv_Institute.setText(Constant.selUserPojo.getInst_name());
        if (Constant.selUserPojo.getFullname() != null) {
            tv_Name.setText("Name : " + Constant.selUserPojo.getFullname());
        } else {
            tv_Name.setText("Name : ");
        }

        if (Constant.selUserPojo.getEmail() != null) {
            tv_EmailId.setText("Email ID : " + Constant.selUserPojo.getEmail());
        } else {
            tv_EmailId.setText("Email ID : ");
        }

        if (Constant.selUserPojo.getMobile() != null) {
            tv_PhoneNo.setText("Phone No : " + Constant.selUserPojo.getMobile());
        } else {
            tv_PhoneNo.setText("Phone No : ");
        }

        if (quizPojo.getTitle() != null) {
            tv_ExamName.setText("Exam Name : " + quizPojo.getTitle());
        } else {
            tv_ExamName.setText("Exam Name : ");
        }

        if (quizPojo.getTotalMarks() != null) {
            tv_TotalMarks.setText("Total Marks : " + quizPojo.getTotalMarks());
        } else {
            tv_TotalMarks.setText("Total Marks : ");
        }

        if (quizPojo.getQuizStartTime() != null) {
            tv_ExamStartDateTime.setText("Exam Start date/time : " + quizPojo.getQuizStartTime());
        } else {
            tv_ExamStartDateTime.setText("Exam Start date/time : ");
        }


        // The null check is on getQuizEndTime, but the displayed value is getDquizEndTime
        // formatted as DD_MM_YYYY_HH_MM_A, while the start time above is printed as the raw
        // string.
        if (quizPojo.getQuizEndTime() != null) {
            tv_ExamEndDateTime.setText("Exam End date/time : " + DateUtil.dateToStr(quizPojo.getDquizEndTime(), DateUtil.DATE_FORMATS.DD_MM_YYYY_HH_MM_A));
        } else {
            tv_ExamEndDateTime.setText("Exam End date/time : ");
        }

        if (quizPojo.getExamDuration() != null) {
            tv_ExamDuration.setText("Exam Duration : " + quizPojo.getExamDuration());
        } else {
            tv_ExamDuration.setText("Exam Duration : ");
        }

        // A BASIC exam type is displayed as "EOMR". Any other type is printed through the enum's
        // string form, for example "Exam Type : SUBJECTIVE".
        if (quizPojo.getExamType() != null) {
            if (quizPojo.getExamType().name().equals("BASIC")) {
                tv_ExamType.setText("Exam Type : EOMR");
            } else {
                tv_ExamType.setText("Exam Type : " + quizPojo.getExamType());
            }
        } else {
            tv_ExamType.setText("Exam Type : ");
        }

        if (quizPojo.getDescr() != null) {
            tv_Instructions.setText(quizPojo.getDescr());
        } else {
            tv_Instructions.setText("");
        }

        // The browser start option is offered only for SUBJECTIVE exams; for every other type, or
        // a null type, the button is removed from the layout with GONE.
        if (quizPojo.getExamType() != null && quizPojo.getExamType().name().equals("SUBJECTIVE")) {
            btn_StartExamFromWeb.setVisibility(View.VISIBLE);
        } else {
            btn_StartExamFromWeb.setVisibility(View.GONE);
        }
    }

    /**
     * The start button skips the confirmation dialog. Logged-in users authenticate first, while
     * others go straight to testInit, keeping any userPojo1 already chosen and otherwise taking
     * the current user. The web button marks the web path and then runs the network check, the
     * confirmation dialog and authenticateAndStartExam in that order.
     */
    @Override
    public void onClick(View v) {
        if (v == btn_Start) {
            if (Constant.isUserLogedIn) {
                authenticateAndStartExam();
            } else {
                if (userPojo1 == null) {
                    userPojo1 = Constant.selUserPojo;
                }
                testInit();
            }
        }

        if (v == btn_StartExamFromWeb) {
            isStartOnWeb = true;
            checkIfPoorConnection();
        }
    }

    /**
     * Posts the institute and quiz ids to subjectiveApi.getDetails. Only the success status of the
     * reply is acted on: success starts getQuizDetails. A non-success reply shows a toast, and a
     * transport failure only logs, so the summary stays empty in both cases.
     */
    private void getDetail() {
        final ProgressDialog progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        // The progress dialog is cancelable, and each dismissal below is guarded by isShowing. A
        // user who cancels it therefore does not stop the request, and the callback still runs.
        progDia.setCancelable(true);
        progDia.show();

        RequestBase reqObj = new RequestBase();

        InstitutePojo inst = new InstitutePojo();
        inst.set_id(instId);
        reqObj.setInst(inst);

        QuizPojo quiz = new QuizPojo();
        quiz.set_id(quizId);
        reqObj.setQuiz(quiz);

        Log.e("REQ : ", JsonUtil.objectToJson(reqObj));

        // The auth value and login id come from Constant on every call. Retrofit's enqueue
        // delivers these callbacks on the Android main thread, so they can show toasts and dialogs
        // directly.
        RestApi.subjectiveApi.getDetails(Constant.getAuth(), Constant.selUserPojo.getLoginId(), reqObj).enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL  Latest File:", response.message());
                try {

                    if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                        RequestBase requestBase = (RequestBase) JsonUtil.jsonToObject(JsonUtil.objectToJson(response.body()), RequestBase.class);

                        // getQuizDetails opens its own progress dialog before this one is
                        // dismissed, so the two briefly overlap.
                        getQuizDetails();

                        if (progDia != null && progDia.isShowing()) {
                            progDia.dismiss();
                        }
                    } else {
                        if (progDia != null && progDia.isShowing()) {
                            progDia.dismiss();
                        }
                        Toast.makeText(JoinExamActivity3.this, "Something went wrong, try again.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    if (progDia != null && progDia.isShowing()) {
                        progDia.dismiss();
                    }
                    FirebaseCrashlytics.getInstance().recordException(ex);
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                if (progDia != null && progDia.isShowing()) {
                    progDia.dismiss();
                }
            }
        });
    }

    /**
     * Builds a fuller request for examApi.downloadQuiz that carries user identity and role. On
     * success, it stores the returned quiz in quizPojo and fills the screen.
     */
    private void getQuizDetails() {
        final ProgressDialog progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();

        RequestBase reqObj = new RequestBase();

        InstitutePojo instPojo = new InstitutePojo();
        // The user's own institute takes priority over the intent's instId. The same choice is
        // repeated for the user's inst_id below, so both fields of the request agree.
        if (Constant.selUserPojo.getInst_id() != null) {
            instPojo.set_id(Constant.selUserPojo.getInst_id());
        } else {
            instPojo.set_id(instId);
        }

        reqObj.setInst(instPojo);

        UserPojo userId = new UserPojo();
        userId.set_id(Constant.selUserPojo.get_id());

        // When the user has no role id, the literal "9" is sent instead. testInit applies the same
        // default, and the web URL always encodes "9".
        if (Constant.selUserPojo.getRoleid() != null) {
            userId.setRoleid(Constant.selUserPojo.getRoleid());
        } else {
            userId.setRoleid("9");
        }

        userId.setEmail(Constant.selUserPojo.getEmail());
        userId.setLoginId(Constant.selUserPojo.getLoginId());
        userId.setMobile(Constant.selUserPojo.getMobile());

        if (Constant.selUserPojo.getInst_id() != null) {
            userId.setInst_id(Constant.selUserPojo.getInst_id());
        } else {
            userId.setInst_id(instId);
        }

        // The parent id is copied only when present, so the request field stays unset otherwise.
        if (Constant.selUserPojo.getParentOfUId() != null)
            userId.setParentOfUId(Constant.selUserPojo.getParentOfUId());

        reqObj.setUser(userId);

        QuizPojo quiz = new QuizPojo();
        quiz.set_id(quizId);
        reqObj.setQuiz(quiz);

        RestApi.examApi.downloadQuiz(Constant.getAuth(), Constant.selUserPojo.getLoginId(), reqObj).enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                try {
                    if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                        // Serializing the body and parsing it back yields a separate RequestBase
                        // object, and quizPojo is taken from that object rather than from
                        // response.body().
                        RequestBase requestBase = (RequestBase) JsonUtil.jsonToObject(JsonUtil.objectToJson(response.body()), RequestBase.class);
                        quizPojo = requestBase.getQuiz();
                        // attachViews runs before the dialog is dismissed. If it throws, the catch
                        // block below still closes the dialog and records the exception.
                        attachViews();

                        if (progDia != null && progDia.isShowing()) {
                            progDia.dismiss();
                        }
                    } else {
                        if (progDia != null && progDia.isShowing()) {
                            progDia.dismiss();
                        }
                        Toast.makeText(JoinExamActivity3.this, "Something went wrong, try again.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    if (progDia != null && progDia.isShowing()) {
                        progDia.dismiss();
                    }
                    FirebaseCrashlytics.getInstance().recordException(ex);
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                if (progDia != null && progDia.isShowing()) {
                    progDia.dismiss();
                }
            }
        });
    }

    /**
     * Sends the institute, user login id, user id and quiz id with flag set to true. On success,
     * it optionally reconciles the user's institute role for "PA" access, then either opens the
     * exam URL in a browser or continues to testInit.
     */
    private void authenticateAndStartExam() {
        final ProgressDialog progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();

        RequestBase reqObj = new RequestBase();

        InstitutePojo instPojo = new InstitutePojo();
        instPojo.set_id(instId);

        reqObj.setInst(instPojo);

        UserPojo userPojo = new UserPojo();
        userPojo.setInst_id(instId);
        userPojo.setLoginId(Constant.selUserPojo.getLoginId());
        userPojo.set_id(Constant.selUserPojo.get_id());
        reqObj.setUser(userPojo);

        QuizPojo quiz = new QuizPojo();
        quiz.set_id(quizId);
        reqObj.setQuiz(quiz);

        reqObj.setFlag(true);

        Log.e("REQ : ", JsonUtil.objectToJson(reqObj));

        RestApi.subjectiveApi.authenticateAndStartExam(Constant.getAuth(), Constant.selUserPojo.getLoginId(), reqObj).enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL  Latest File:", response.message());
                try {

                    if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                        RequestBase requestBase = (RequestBase) JsonUtil.jsonToObject(JsonUtil.objectToJson(response.body()), RequestBase.class);

                        // Role matching runs only for "PA" access when no role has been found
                        // earlier in this process, and only if the server returned a non-empty
                        // institute id for the user.
                        if (accessType.equalsIgnoreCase("PA") && !Constant.isUserRoleExists) {
                            if (requestBase.getUser().getInst_id() != null && !requestBase.getUser().getInst_id().isEmpty()) {
                                if (Constant.selUserPojo.getInst_id() != null && Constant.selUserPojo.getUserRoleList() != null) {
                                    // Example: the current user's institute is A and the response
                                    // user's is B. The loop looks for a role entry with institute
                                    // B and the same role id; a match sets isUserRoleExists,
                                    // leaves isUserRoleSelected false and uses the response user.
                                    if (!Constant.selUserPojo.getInst_id().equals(requestBase.getUser().getInst_id())) {
                                        for (int i = 0; i < Constant.selUserPojo.getUserRoleList().size(); i++) {
                                            if (Constant.selUserPojo.getUserRoleList().get(i).getInst_id().equals(requestBase.getUser().getInst_id())
                                                    && Constant.selUserPojo.getUserRoleList().get(i).getRoleid().equals(requestBase.getUser().getRoleid())) {
                                                Constant.isUserRoleExists = true;
                                                Constant.isUserRoleSelected = false;
                                                userPojo1 = requestBase.getUser();
                                                break;
                                            }
                                        }
                                        // If no local role matched but the server sent its own
                                        // role list, that list is adopted. It replaces the current
                                        // user's role list, and the response user becomes
                                        // userPojo1.
                                        if (!Constant.isUserRoleExists && requestBase.getUser().getUserRoleList() != null && requestBase.getUser().getUserRoleList().size() > 0) {
                                            Constant.isUserRoleExists = true;
                                            Constant.isUserRoleSelected = false;
                                            userPojo1 = requestBase.getUser();
                                            Constant.selUserPojo.setUserRoleList(requestBase.getUser().getUserRoleList());
                                        }
                                    } else {
                                        // The institutes are the same, so the current role is
                                        // already the right one: it is marked as both existing and
                                        // selected, and the current user is used for the exam.
                                        Constant.isUserRoleExists = true;
                                        Constant.isUserRoleSelected = true;
                                        userPojo1 = Constant.selUserPojo;
                                    }
                                } else if (!Constant.isUserRoleExists && requestBase.getUser().getUserRoleList() != null && requestBase.getUser().getUserRoleList().size() > 0) {
                                    Constant.isUserRoleExists = true;
                                    Constant.isUserRoleSelected = false;
                                    Constant.isNewUser = true;
                                    userPojo1 = requestBase.getUser();
                                    Constant.selUserPojo = requestBase.getUser();
                                }
                            }
                        }

                        if (progDia != null && progDia.isShowing()) {
                            progDia.dismiss();
                        }

                        // The web path clears isStartOnWeb before branching. If the server sent no
                        // exam URL, the testInit fallback then finds the flag false and launches
                        // the in-app exam instead of opening a browser.
                        if (isStartOnWeb) {
                            if (!JoinExamActivity3.this.isFinishing()) {
                                progDia.dismiss();
                            }
                            isStartOnWeb = false;
                            if (requestBase.getQuiz() != null && requestBase.getQuiz().getExamUrl() != null) {
                                // The extra parameters are joined with "&", so the server's
                                // examUrl is expected to already contain a query part. Institute
                                // id and user id are base64-encoded through CommonUtil, and the
                                // role is fixed to "9".
                                String url = requestBase.getQuiz().getExamUrl()
                                        + "&instid=" + CommonUtil.base64Encode(Constant.selUserPojo.getInst_id())
                                        + "&userid=" + CommonUtil.base64Encode(Constant.selUserPojo.get_id())
                                        + "&roleid=" + CommonUtil.base64Encode("9");
                                openUrl(url);
                            } else {
                                testInit();
                            }
                        } else {
                            testInit();
                        }

                    } else {

                        if (progDia != null && progDia.isShowing()) {
                            progDia.dismiss();
                        }
                        // A non-success reply shows the server's message when it has one, and
                        // otherwise a generic text.
                        if (response.body() != null && response.body().getMessage() != null) {
                            Toast.makeText(JoinExamActivity3.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(JoinExamActivity3.this, "Unable to start the exam", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception ex) {
                    if (progDia != null && progDia.isShowing()) {
                        progDia.dismiss();
                    }
                    FirebaseCrashlytics.getInstance().recordException(ex);
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                if (progDia != null && progDia.isShowing()) {
                    progDia.dismiss();
                }
            }
        });
    }

    /**
     * Initializes an attempt on the server and launches the matching exam screen. The outer try
     * only catches exceptions thrown while building and sending the request; callback exceptions
     * are handled inside the callback.
     */
    private void testInit() {
        try {
            final ProgressDialog progDia = new ProgressDialog(this);
            progDia.setMessage("Please Wait...");
            progDia.setCancelable(true);
            progDia.show();

            RequestBase reqObj = new RequestBase();

            InstitutePojo instPojo = new InstitutePojo();
            instPojo.set_id(instId);

            reqObj.setInst(instPojo);

            UserPojo userPojo = new UserPojo();
            userPojo.setInst_id(instId);
            userPojo.set_id(Constant.selUserPojo.get_id());
            if (Constant.selUserPojo.getRoleid() != null) {
                userPojo.setRoleid(Constant.selUserPojo.getRoleid());
            } else {
                userPojo.setRoleid("9");
            }
            // Enum.valueOf throws IllegalArgumentException when no DEVICE_TYPE constant is named
            // "AA"; that exception would be caught by the outer try, and nothing would be sent.
            userPojo.setDeviceType(CoreEnum.DEVICE_TYPE.valueOf("AA"));
            reqObj.setUser(userPojo);

            QuizPojo quiz = new QuizPojo();
            quiz.set_id(quizId);
            // The request asks for a real attempt, not a preview, with the UI file type set to the
            // string form of FILE_TYPE.QUIZ.
            quiz.setQuizPreview(false);
            quiz.setUiFileType(CoreEnum.FILE_TYPE.QUIZ.toString());
            reqObj.setQuiz(quiz);

            Log.e("REQ : ", JsonUtil.objectToJson(reqObj));

            RestApi.subjectiveApi.testInit(Constant.getAuth(), Constant.selUserPojo.getLoginId(), reqObj).enqueue(new Callback<RequestBase>() {
                @Override
                public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                    Log.d("OXL  Latest File:", response.message());
                    try {

                        if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                            RequestBase requestBase = (RequestBase) JsonUtil.jsonToObject(JsonUtil.objectToJson(response.body()), RequestBase.class);
                            // The attempt and the saved answer list are read from the original
                            // response body, not from the re-parsed copy above.
                            quizTakenPojo = response.body().getQuizTaken();
                            List<QuizTakenAnswer> quizTakenAnswerList = response.body().getQuizAnswerList();

                            if (progDia != null && progDia.isShowing()) {
                                progDia.dismiss();
                            }

                            // The storage base path is computed only while it is still empty and
                            // is then persisted under "basePath" with a synchronous commit. For a
                            // user id u1, it becomes the app data directory followed by
                            // "/samfxx/u1/".
                            if (Constant.BASE_PATH.isEmpty()) {
                                Constant.BASE_PATH = JoinExamActivity3.this.getApplicationInfo().dataDir + "/samfxx/" + Constant.selUserPojo.get_id() + "/";
                                sharedPreferences.edit().putString("basePath", Constant.BASE_PATH).commit();
                            }
                            // This static flag marks, for the screens opened next, that the exam
                            // was entered through this join flow.
                            Constant.isJoinExamFlow = true;
                            // Dispatch order is professional, then basic, then subjective, and
                            // each is decided by the quiz loaded in getQuizDetails. If none
                            // matches, no screen opens, and the progress dialog has already been
                            // dismissed.
                            if (Utils.isProfessionalExam(quizPojo)) {
                                Intent intent = new Intent(JoinExamActivity3.this, ProfessionalExamActivity.class);
                                DataHolder.setData("user", userPojo1);
                                DataHolder.setData("quiz", quizPojo);
                                DataHolder.setData("quizTakenPojo", quizTakenPojo);
                                // The answer list goes through DataHolder's separate answer store
                                // with a raw ArrayList cast, alongside the user, quiz and attempt
                                // stored under their own keys.
                                DataHolder.setQuizAnswerData("quizTakenAnswer", (ArrayList) quizTakenAnswerList);
                                intent.putExtra("accessType", accessType);
                                // Request code 2 is used for every exam screen. For "PA" access
                                // this activity stays open to receive the result; otherwise it
                                // finishes right after launching the exam.
                                startActivityForResult(intent, 2);
                                if (!accessType.equalsIgnoreCase("PA"))
                                    finish();

                            } else if (Utils.isBasicExam(quizPojo)) {
                                //BASIC EXAM
                                Intent intent = new Intent(JoinExamActivity3.this, BasicExamActivity.class);
                                DataHolder.setData("user", userPojo1);
                                DataHolder.setData("quiz", quizPojo);
                                DataHolder.setData("quizTakenPojo", quizTakenPojo);
                                DataHolder.setQuizAnswerData("quizTakenAnswer", (ArrayList) quizTakenAnswerList);
                                intent.putExtra("accessType", accessType);
                                startActivityForResult(intent, 2);
                                if (!accessType.equalsIgnoreCase("PA"))
                                    finish();
                            } else if (Utils.isSubjectiveExam(quizPojo)) {
                                // For a subjective exam on the web path, the browser opens the
                                // attempt's own URL instead of starting SubjectiveExamActivity.
                                if (isStartOnWeb) {
                                    if (!JoinExamActivity3.this.isFinishing()) {
                                        progDia.dismiss();
                                    }
                                    isStartOnWeb = false;
                                    openUrl(quizTakenPojo.getUrl());
                                } else {
                                    // Outside practice mode the attempt record is passed as well.
                                    // In practice mode only the user and the quiz are stored for
                                    // SubjectiveExamActivity.
                                    if (!quizPojo.getPracticeMode()) {
                                        Intent intent = new Intent(JoinExamActivity3.this, SubjectiveExamActivity.class);
                                        DataHolder.setData("user", userPojo1);
                                        DataHolder.setData("quiz", quizPojo);
                                        DataHolder.setData("quizTakenPojo", quizTakenPojo);
                                        intent.putExtra("accessType", accessType);
                                        startActivityForResult(intent, 2);
                                        if (!accessType.equalsIgnoreCase("PA"))
                                            finish();
                                    } else {
                                        Intent intent = new Intent(JoinExamActivity3.this, SubjectiveExamActivity.class);
                                        DataHolder.setData("user", userPojo1);
                                        DataHolder.setData("quiz", quizPojo);
                                        intent.putExtra("accessType", accessType);
                                        startActivityForResult(intent, 2);
                                        if (!accessType.equalsIgnoreCase("PA"))
                                            finish();
                                    }
                                }
                            }
                        } else {

                            if (progDia != null && progDia.isShowing()) {
                                progDia.dismiss();
                            }

                            // Failure handling has three cases. An error code equal to
                            // REQUEST_FAILED shows a generic toast, any other error code shows the
                            // server's message, and a missing body or error code shows a
                            // non-cancelable alert that only closes itself.
                            if (response.body() != null && response.body().getErrorCode() != null) {
                                if (Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                                    Toast.makeText(JoinExamActivity3.this, "Unable to start the exam", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(JoinExamActivity3.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                final AlertDialog.Builder builder = new AlertDialog.Builder(JoinExamActivity3.this);
                                builder.setCancelable(false);
                                builder.setTitle("Alert");
                                builder.setMessage("Something went wrong. Please go back and start exam again.");
                                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        dialogInterface.dismiss();
                                    }
                                });
                                builder.show();
                            }
                        }
                    } catch (Exception ex) {
                        if (progDia != null && progDia.isShowing()) {
                            progDia.dismiss();
                        }
                        FirebaseCrashlytics.getInstance().recordException(ex);
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<RequestBase> call, Throwable t) {
                    Log.e("OXL : ", "Failure:" + t.getMessage());
                    if (progDia != null && progDia.isShowing()) {
                        progDia.dismiss();
                    }
                }
            });
        } catch (Exception ex) {
            // Exceptions raised while building or enqueuing the request are only printed; no
            // dialog or toast tells the user.
            ex.printStackTrace();
        }
    }

    /**
     * When CommonUtil reports the network class as "2G", a non-cancelable warning is shown, and
     * its Ok button still proceeds to startExam. Any other network class goes to startExam
     * directly.
     */
    public void checkIfPoorConnection() {
        if (CommonUtil.getNetworkClass(this).equals("2G")) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setTitle("Network Connection Alert");
            builder.setMessage("Poor internet connection. You may face issues while using the app. Please switch to better connection.");
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    startExam();
                    dialogInterface.dismiss();
                }
            });
            builder.show();
        } else {
            startExam();
        }
    }


    /**
     * Asks for confirmation before the web start, but only once quizPojo has loaded; before that,
     * a click shows nothing. Start calls authenticateAndStartExam, and Cancel clears isStartOnWeb
     * so the next start-button press takes the in-app path.
     */
    public void startExam() {
        if (quizPojo != null) {
            android.app.AlertDialog.Builder builder;
            // From Lollipop on, the platform Material light alert theme is used; older versions
            // fall back to the app's MyAlertDialogStyle.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new android.app.AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                builder = new android.app.AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
            }
            builder.setCancelable(false);
            builder.setMessage("Please make sure you gone through the instructions before starting exam. \n\nAll the best.");
            builder.setPositiveButton("Start Exam", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    authenticateAndStartExam();
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    isStartOnWeb = false;
                    dialogInterface.dismiss();
                }
            });
            // The dialog is not shown while the activity is finishing, since showing it on a
            // closing window could fail.
            if (!JoinExamActivity3.this.isFinishing()) {
                builder.show();
            }
        }
    }

    /**
     * Hands the URL to any app that handles ACTION_VIEW. If no app can handle it, startActivity
     * throws ActivityNotFoundException; the callers that run inside response callbacks catch it
     * and report it to Crashlytics.
     */
    public void openUrl(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW)
                .setData(Uri.parse(url)));
    }
}
