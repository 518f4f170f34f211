/*
 * Lists the logged-in user's pending scheduled or shared, non-practice quiz assessments and routes
 * taps on them. onCreate reloads the login flag and, if missing, the cached user from
 * SharedPreferences into static Constant fields, which the fetch needs for its auth and login ID.
 * Each onResume and each swipe-to-refresh fetches the list again. REVOKED and COMPLETED entries
 * are dropped, and the rest is bound to a new PendingAssessmentAdapter. The activity is the
 * adapter's click listener, and onItemClick acts on a flag string: it opens a PDF preview, opens
 * the answer-upload screen, or shows a "not uploaded" alert.
 */
package com.telverio.samvidya.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.adapter.PendingAssessmentAdapter;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.model.DataHolder;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.rest.pojo.DevicePojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizTakenPojo;
import com.telverio.samvidya.rest.service.JsonUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PendingAssessmentActivity extends AppCompatActivity implements PendingAssessmentAdapter.ClickListener {

    private RecyclerView rv_PendingAssessments;
    private TextView tv_EmptyText;
    private RelativeLayout rl_ProgressBar;
    private SharedPreferences sharedPreferences;
    /**
     * Replaced on every successful fetch and then filtered in place before it is handed to the
     * adapter.
     */
    private List<QuizTakenPojo> quizTakenPojoList;
    private Toolbar toolbar;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * A fresh adapter is created on each load rather than updating the old one.
     */
    private PendingAssessmentAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_assessment);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // To get back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Pending Assessments");
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // Only the toolbar arrow sets result code 1; leaving with the system back key
                    // keeps the default RESULT_CANCELED.
                    setResult(1, intent);
                    finish();
                }
            });
        }

        sharedPreferences = getSharedPreferences("SP_MBL", MODE_PRIVATE);
        // Restores the static login flag, so code reading Constant sees it even after the process
        // was recreated.
        Constant.isUserLogedIn = sharedPreferences.getBoolean("isUserLogedIn", false);

        // Reads the user from stored JSON only when the static field is empty, so an already
        // loaded user is never overwritten here.
        if (Constant.selUserPojo == null) {
            Constant.selUserPojo = JsonUtil.jsonToObject(sharedPreferences.getString("SP_UPO", ""), UserPojo.class);
        }

        rv_PendingAssessments = findViewById(R.id.rv_PendingAssessments);
        tv_EmptyText = findViewById(R.id.tv_EmptyText);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        rl_ProgressBar = findViewById(R.id.rl_ProgressBar);
        LinearLayoutManager layoutManager = new LinearLayoutManager(PendingAssessmentActivity.this,
                LinearLayoutManager.VERTICAL, false);
        rv_PendingAssessments.setLayoutManager(layoutManager);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.green);
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Passing false keeps the full-screen overlay hidden, since the swipe spinner
                // already shows progress.
                getPendingAssessments(false);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first load happens here, not in onCreate, so the list is refreshed every time the
        // screen returns to the front, e.g. after an answer upload.
        getPendingAssessments(true);
    }

    private void getPendingAssessments(final boolean showProgressBar) {
        try {
            if (showProgressBar) {
                rl_ProgressBar.setVisibility(View.VISIBLE);
            }
            RequestBase requestBase = CommonUtil.getApiBasicReq();

            DevicePojo devicePojo = new DevicePojo();
            devicePojo.setDeviceType(CoreEnum.DEVICE_TYPE.valueOf("AA"));
            QuizPojo quizPojo = new QuizPojo();
            // The request asks only for non-practice quizzes that are shared and scheduled.
            quizPojo.setPracticeMode(false);
            quizPojo.setSharedNscheduled(true);

            requestBase.setDeviceInfo(devicePojo);
            requestBase.setQuiz(quizPojo);
            requestBase.setQuizSet(CoreEnum.QUIZ_SET.QUIZ);
            // Logs the full request JSON at error level on every fetch.
            Log.e("REQ : ", JsonUtil.objectToJson(requestBase));

            // Constant.selUserPojo must be non-null at this point; if it is null, the
            // NullPointerException is thrown here and lands in the catch below.
            RestApi.instituteApi.getPendingAssessments(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase).enqueue(new Callback<RequestBase>() {
                @Override
                public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                    Log.d("DashBoard OXL :", response.message());
                    if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                        RequestBase respo = JsonUtil.jsonToObject(JsonUtil.objectToJson(response.body()), RequestBase.class);

                        // The overlay is hidden only if this call showed it; swipe loads never
                        // touch it.
                        if (showProgressBar) {
                            rl_ProgressBar.setVisibility(View.GONE);
                        }
                        swipeRefreshLayout.setRefreshing(false);
                        quizTakenPojoList = respo.getQuizTakenList();

                        if (quizTakenPojoList != null && quizTakenPojoList.size() > 0) {

                            // Drop revoked and completed assessments; iterate backwards so removals don't skip items
                            for (int i = quizTakenPojoList.size() - 1; i >= 0; i--) {
                                // Example: statuses [PENDING, COMPLETED, REVOKED] give i=2 REVOKED
                                // removed, i=1 COMPLETED removed, i=0 kept, so one row remains.
                                // Status names are compared through toString, so the text must
                                // match exactly.
                                if (quizTakenPojoList.get(i).getAssessmentStatus().toString().equals("REVOKED")) {
                                    quizTakenPojoList.remove(i);
                                } else if (quizTakenPojoList.get(i).getAssessmentStatus().toString().equals("COMPLETED")) {
                                    quizTakenPojoList.remove(i);
                                }
                            }

                            tv_EmptyText.setVisibility(View.GONE);
                            rv_PendingAssessments.setVisibility(View.VISIBLE);


                            adapter = new PendingAssessmentAdapter(PendingAssessmentActivity.this, quizTakenPojoList, PendingAssessmentActivity.this);
                            rv_PendingAssessments.setAdapter(adapter);
                        } else {
                            rv_PendingAssessments.setVisibility(View.GONE);
                            tv_EmptyText.setVisibility(View.VISIBLE);
                        }

                    } else if (showProgressBar) {
                        rl_ProgressBar.setVisibility(View.GONE);
                    }
                    swipeRefreshLayout.setRefreshing(false);

                }

                @Override
                public void onFailure(Call<RequestBase> call, Throwable t) {
                    // Stopping the spinner and hiding the overlay in the failure callback keeps
                    // the screen from staying in a loading state after a network error.
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    if (showProgressBar) {
                        rl_ProgressBar.setVisibility(View.GONE);
                    }
                }
            });

        } catch (Exception e) {
            rl_ProgressBar.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onItemClick(QuizTakenPojo quizTakenPojo, String flag) {
        // A question paper opens only when its file id exists; the preview URL is the service
        // base, the fixed document path and the id appended.
        if (flag.equals("QP") && quizTakenPojo.getQuiz().getGfsqueid() != null) {
            String gfsqueid = quizTakenPojo.getQuiz().getGfsqueid();
            String url = AppConfig.serviceUrl + "/samweb/pub/rest/pubrest/document/preview/" + gfsqueid;
            CommonUtil.openPDFUrl(this, gfsqueid, url);
        } else if (flag.equals("AP") && quizTakenPojo.getSubjectiveExamTakenFile() != null) {
            String gfsqueid = quizTakenPojo.getSubjectiveExamTakenFile();
            String url = AppConfig.serviceUrl + "/samweb/pub/rest/pubrest/document/preview/" + gfsqueid;
            CommonUtil.openPDFUrl(this, quizTakenPojo.getSubjectiveExamTakenFile(), url);
        } else if (flag.equals("UA")) {
            // The user, quiz and quiz-taken objects are passed through DataHolder instead of
            // Intent extras; the two string extras tell the target screen which flow it is in.
            Intent intent = new Intent(this, SelectEOMRQuizFileActivity.class);
            DataHolder.setData("user", Constant.selUserPojo);
            DataHolder.setData("quizPojo", quizTakenPojo.getQuiz());
            DataHolder.setData("quizTakenPojo", quizTakenPojo);
            intent.putExtra("flow", "UserAnswer");
            intent.putExtra("pendingAnswer", "PendingAnswer");
            startActivity(intent);
        } else {
            // Reached for "QP" or "AP" without a file id, or for any other flag. Any flag other
            // than "QP" is titled "Answer Paper"; e.g. "AP" with a null file shows "Answer Paper
            // not uploaded."
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setTitle(flag.equals("QP") ? "Question Paper" : "Answer Paper");
            builder.setMessage((flag.equals("QP") ? "Question Paper" : "Answer Paper") + " not uploaded.");
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // The dialog is not shown on a finishing activity, since its window token may already
            // be gone.
            if (!PendingAssessmentActivity.this.isFinishing()) {
                builder.show();
            }
        }
    }
}
