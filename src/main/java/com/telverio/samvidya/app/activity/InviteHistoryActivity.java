/*
 * Loads the signed-in user's invites in two chained REST calls and shows them in one list. Each
 * onResume runs getInvite, which builds a request from Constant.selUserPojo and fetches current
 * invites. Whatever that call returns, it hands the same request to getCallFromHistory, which
 * fetches invite history and appends it to the same list. The shared userPojoList is replaced on
 * every refresh, and each callback checks that it still holds the list it started with, so answers
 * from an earlier refresh are dropped. setDataAdapter then shows either the RecyclerView or the
 * empty layout.
 */
package com.telverio.samvidya.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.registration.MobileEmailInviteAdapter;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.rest.service.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InviteHistoryActivity extends AppCompatActivity {


    /**
     * Recreated on every refresh. Both requests append into the same instance, and callbacks
     * compare its identity to a captured copy to tell whether they are still current.
     */
    private List<UserPojo> userPojoList;
    RecyclerView rv_invite;
    public boolean isNotification;
    private boolean isAceptReject;


    private MobileEmailInviteAdapter mobileEmailInviteAdapter;
    private RelativeLayout rl_empty_dir;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_history);

        toolbar=findViewById(R.id.toolbar3);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Invites");
        if (toolbar != null) {
            // The back arrow finishes with result code 1 (RESULT_FIRST_USER) rather than RESULT_OK
            // or RESULT_CANCELED, so the caller can tell this exit apart.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent();
                    setResult(1,intent);
                    finish();
                }
            });

        }

        rv_invite =  findViewById(R.id.rv_invite);
        rl_empty_dir=(RelativeLayout)findViewById(R.id.rl_empty_dir);
        Bundle extras = getIntent().getExtras();
        if(extras != null && extras.containsKey("isNotification")){
            isNotification=extras.getBoolean("isNotification");
        }

    }
    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every resume, including the first one after onCreate, so returning from
        // another screen reloads the list from scratch.
        getInvite();
    }

    private void getInvite() {
        userPojoList = new ArrayList<>();
        // Captured so the callbacks can detect that a later onResume has replaced userPojoList.
        final List<UserPojo> list = userPojoList;
        UserPojo userPojo=new UserPojo();
        // Email and mobile are sent only when the user has verified them; the login id is always
        // sent.
        if(CommonUtil.isTrue(Constant.selUserPojo.getEmailVerified())){
            userPojo.setEmail( Constant.selUserPojo.getEmail());
        }
        if(CommonUtil.isTrue(Constant.selUserPojo.getMobileVerified())) {
            userPojo.setMobile( Constant.selUserPojo.getMobile());
        }
        userPojo.setLoginId(Constant.selUserPojo.getLoginId());
        userPojo.setAppCode(AppConfig.APP_CODE + "");
        userPojo.setDeviceType(CoreEnum.DEVICE_TYPE.valueOf("AA"));

        RequestBase requestBase = new RequestBase();
        requestBase.setUser(userPojo);

        final ProgressDialog progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();
        Call<RequestBase> requestBaseCall = RestApi.userRegistrationApi.getInvite(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase);
        requestBaseCall.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {

                // A newer refresh has replaced the list, so this answer is dropped and only its
                // own dialog is closed.
                if (list != userPojoList) {
                    progDia.dismiss();
                    return;
                }
                // Only a true status adds the pending invites. Every other outcome, null body
                // included, still goes on to the history request. For example, if this call
                // answers with an error but history returns three entries, the screen shows those
                // three.
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    userPojoList.addAll(response.body().getUserList());
                    getCallFromHistory(requestBase);
                } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                    getCallFromHistory(requestBase);
                }else if (response.body() != null) {
                    if ("NO_INVITE".equalsIgnoreCase(response.body().getErrorCode())) {
                        getCallFromHistory(requestBase);
                    } else {
                        getCallFromHistory(requestBase);
                    }
                } else {
                    getCallFromHistory(requestBase);
                }
                // Closes as soon as the history call is queued, so the history request runs
                // without a visible progress dialog.
                progDia.dismiss();
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                progDia.dismiss();
                // A failed invite fetch still goes on to history, as long as no newer refresh has
                // started.
                if (list == userPojoList) {
                    getCallFromHistory(requestBase);
                }
            }
        });
    }

    /**
     * Second stage: sends the same request body to the history endpoint and appends its users
     * after any pending invites. With 2 invites and 3 history entries, the list shows 5 rows,
     * invites first.
     */
    private void getCallFromHistory(final RequestBase requestBase) {
        final List<UserPojo> list = userPojoList;
        Call<RequestBase> requestBaseCall = RestApi.userRegistrationApi.getInviteHistory(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase);
        requestBaseCall.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                // Same stale check as in getInvite, made against the list that was current when
                // this call was queued.
                if (list != userPojoList) {
                    return;
                }
                Log.e("RES :", JsonUtil.objectToJson(response.body()));
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    userPojoList.addAll(response.body().getUserList());
                    setDataAdapter();
                } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                    setDataAdapter();
                }else if (response.body() != null) {
                    if ("NO_INVITE".equalsIgnoreCase(response.body().getErrorCode())) {
                        setDataAdapter();
                    } else {
                        setDataAdapter();
                    }
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                if (list == userPojoList) {
                    setDataAdapter();
                }
            }
        });
    }

    /**
     * Builds a fresh adapter and layout manager over userPojoList on each call. A null or empty
     * list shows the empty layout instead and hides the RecyclerView.
     */
    private void setDataAdapter() {
        if (userPojoList != null && !userPojoList.isEmpty()) {
            rl_empty_dir.setVisibility(View.GONE);
            rv_invite.setVisibility(View.VISIBLE);

            mobileEmailInviteAdapter = new MobileEmailInviteAdapter(userPojoList, InviteHistoryActivity.this,true);
            rv_invite.setAdapter(mobileEmailInviteAdapter);
            LinearLayoutManager llm = new LinearLayoutManager(this);
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            rv_invite.setLayoutManager(llm);
        }else {
            rl_empty_dir.setVisibility(View.VISIBLE);
            rv_invite.setVisibility(View.GONE);
        }
    }
}
