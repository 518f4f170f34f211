/*
 * Shows the activity log for one user role at one institute. It reads a serialized RequestBase
 * from the "roleRequestBase" intent extra and puts the role name and institute name in the
 * toolbar. It then sends a reduced request holding only user id, role id and institute ids through
 * Retrofit. The returned strings fill a vertical RecyclerView, or an empty-log text is shown
 * instead. A progress dialog covers the call, and Constant saves and restores shared state on each
 * pause and resume.
 */
package com.telverio.samvidya.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.adapter.ActivityLogAdapter;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.rest.pojo.InstitutePojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserPojo;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityLogActivity extends AppCompatActivity {

    private Toolbar toolbar;

    private RequestBase roleRequestBase;
    private RecyclerView rv_activity;
    private ActivityLogAdapter activityLogAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_log_activity);

        /**
         * Find the rv_activity recycler view.
         */
        rv_activity = findViewById(R.id.rv_activity);

        //Toolbar
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow this enables does nothing by itself; the listener below makes it act as the
        // back button.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        Intent intent = getIntent();
        // Without this extra roleRequestBase stays null, so no title is set and no request is
        // sent.
        if (intent.hasExtra("roleRequestBase")) {
            /**
             * It is already checked that above "roleRequestBase" exists in intent.
             * So no need to double-check using {@link Intent#hasExtra(String)}.
             */
            roleRequestBase = (RequestBase) intent.getSerializableExtra("roleRequestBase");
        }
        if (roleRequestBase != null) {

            /**
             * Set the title of Activity log as {role} - Activity Log.
             */
            setTitle(roleRequestBase.getMappingUserInfo().getRolename() + " - Activity Log");

            /**
             * Set the subtitle of Activity log as {Institute Name}.
             */
            getSupportActionBar().setSubtitle(roleRequestBase.getMappingUserInfo().getInst_name());

            /**
             * Call {@link ActivityLogActivity#getActivityLog()} method to get
             * activity log of current {@link UserPojo} and display in {@link ActivityLogActivity running instance}.
             */
            getActivityLog();

        }
    }

    private void getActivityLog() {
        // This local request shadows the field; the code reads the intent data through
        // this.roleRequestBase and sends only the local one.
        RequestBase roleRequestBase = new RequestBase();
        UserPojo userPojo = new UserPojo();
        userPojo.set_id(this.roleRequestBase.getMappingUserInfo().getUid());
        userPojo.setRoleid(this.roleRequestBase.getMappingUserInfo().getRoleid());
        userPojo.setInst_id(this.roleRequestBase.getMappingUserInfo().getInst_id());
        roleRequestBase.setUser(userPojo);

        // Only the institute's _id is copied into the outgoing request.
        InstitutePojo inst = new InstitutePojo();
        inst.set_id(this.roleRequestBase.getInst().get_id());

        roleRequestBase.setInst(inst);
        final ProgressDialog progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        // Being cancelable lets the user dismiss the dialog with back, but the network call keeps
        // running and its callback still fires.
        progDia.setCancelable(true);
        progDia.show();
        // enqueue returns at once; on Android, Retrofit delivers onResponse or onFailure on the
        // main thread, so the view changes below are allowed.
        RestApi.authApi.getActivityLog(Constant.getAuth(), Constant.selUserPojo.getLoginId(), roleRequestBase).enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                // Three cases: a true status fills or empties the list; the REQUEST_FAILED error
                // code shows the generic unable_process message; any other body shows the server's
                // own message. A null body shows nothing.
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    if (response.body() != null) {
                        // A missing or empty list leads to the else branch, which shows
                        // tv_no_activity and hides the RecyclerView.
                        if (response.body().getListString() != null && response.body().getListString().size() > 0) {
                            List<String> activityList = response.body().getListString();
                            if (activityList != null) {
                                findViewById(R.id.tv_no_activity).setVisibility(View.GONE);
                                rv_activity.setVisibility(View.VISIBLE);
                                // A new adapter and layout manager are built on each response
                                // rather than reused.
                                activityLogAdapter = new ActivityLogAdapter(ActivityLogActivity.this, activityList);
                                rv_activity.setAdapter(activityLogAdapter);
                                LinearLayoutManager llm = new LinearLayoutManager(ActivityLogActivity.this);
                                llm.setOrientation(LinearLayoutManager.VERTICAL);
                                rv_activity.setLayoutManager(llm);
                            }
                        } else {
                            findViewById(R.id.tv_no_activity).setVisibility(View.VISIBLE);
                            rv_activity.setVisibility(View.GONE);
                        }
                    }
                } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                    /**
                     * show {@link Toast} message from the unable_process string resource because {@link RequestBase#getErrorCode()}
                     * equals {@link com.telverio.samvidya.app.util.Constant.SUCCESS_FAIL#REQUEST_FAILED}.
                     */
                    Toast.makeText(ActivityLogActivity.this, R.string.unable_process, Toast.LENGTH_SHORT).show();
                } else if (response.body() != null) {
                    Toast.makeText(ActivityLogActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }
                // The dismiss is skipped once the activity is finishing, on both success and
                // failure paths.
                if (!isFinishing()) {
                    progDia.dismiss();
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                // A network failure only logs and dismisses the dialog; the user sees no message
                // and the views keep their layout state.
                Log.e("OXL : ", "Failure:" + t.getMessage());
                if (!isFinishing()) {
                    progDia.dismiss();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, matching the save in onPause, so state kept in Constant is
        // reloaded each time the screen returns.
        Constant.restoreInstanceState(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves on every pause, before the activity may be stopped or destroyed.
        Constant.saveInstanceState(this);
    }
}
