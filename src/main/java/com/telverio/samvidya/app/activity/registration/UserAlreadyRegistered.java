/*
 * Shown when an email or mobile number already has accounts: it shows that identifier and lists
 * the matching users from the "userList" extra through UserAlreadyRegisteredAdapter, passing along
 * the flow flags. The two text links open the terms and privacy pages in a Custom Tab. The
 * create-new-user button goes straight to CreateNewUsernameActivity in the invite flow. Otherwise
 * it first asks the server to send a password (query "NEW_USERNAME") and opens that screen only
 * after the user confirms the alert. In the recovery flow (recoverStep1) the button is hidden.
 */
package com.telverio.samvidya.app.activity.registration;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.adapter.UserAlreadyRegisteredAdapter;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserPojo;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserAlreadyRegistered extends AppCompatActivity implements View.OnClickListener {
    private UserPojo userPojo;
    private boolean status;
    private boolean isInviteFragment;
    private Button btn_create_new_user;
    private TextView tv_pp;
    private TextView tv_tc;
    private boolean recoverStep1;
    private UserAlreadyRegisteredAdapter userAlreadyRegisteredAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_already_registered);
        final TextView tvUserName = (TextView) findViewById(R.id.tv_user_name);
        RecyclerView rvUser = (RecyclerView) findViewById(R.id.rv_user);
        btn_create_new_user = (Button) findViewById(R.id.btn_create_new_user);
        tv_pp = (TextView) findViewById(R.id.tv_pp);
        tv_tc = (TextView) findViewById(R.id.tv_tc);
        tv_pp.setOnClickListener(this);
        tv_tc.setOnClickListener(this);
        btn_create_new_user.setOnClickListener(this);
        Intent intent = getIntent();
        userPojo = (UserPojo) intent.getSerializableExtra("userPojo");
        // Any boolean extra that is missing reads as false.
        status = intent.getExtras().getBoolean("status");
        isInviteFragment = intent.getExtras().getBoolean("isInviteFragment");
        recoverStep1 = intent.getExtras().getBoolean("recoverStep1");
        // The email is shown when present; otherwise the mobile number is shown.
        tvUserName.setText(userPojo.getEmail() != null ? userPojo.getEmail() : userPojo.getMobile());
        if (intent.hasExtra("userList")) {
            List<UserPojo> userList = (List<UserPojo>) intent.getSerializableExtra("userList");

            // With no list or an empty list, no adapter is attached and the list area stays blank.
            if (userList != null && userList.size() > 0) {
                userAlreadyRegisteredAdapter = new UserAlreadyRegisteredAdapter(userList, this, isInviteFragment, status, userPojo, recoverStep1);
                rvUser.setAdapter(userAlreadyRegisteredAdapter);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                layoutManager.setOrientation(RecyclerView.VERTICAL);
                rvUser.setLayoutManager(layoutManager);
            }
        }
        // Recovery only lets the user pick an existing account, so creating a new one is not
        // offered.
        if (recoverStep1) {
            btn_create_new_user.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_tc) {
            // Both link branches build the same tab style (primary-colour toolbar, page title,
            // back-arrow close icon) and differ only in the page they open.
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setShowTitle(true);
            builder.setToolbarColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null));
            builder.setCloseButtonIcon(BitmapFactory.decodeResource(getResources(), R.drawable.abc_ic_ab_back_material));
            CustomTabsIntent customTabsIntent = builder.build();
            customTabsIntent.launchUrl(this, Uri.parse("http://www.app-site.example/TermsofUse.html"));
        } else if (v.getId() == R.id.tv_pp) {
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setShowTitle(true);
            builder.setToolbarColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null));
            builder.setCloseButtonIcon(BitmapFactory.decodeResource(getResources(), R.drawable.abc_ic_ab_back_material));
            CustomTabsIntent customTabsIntent = builder.build();
            customTabsIntent.launchUrl(this, Uri.parse("http://www.app-site.example/privacy-policy.html"));
        } else if (v.getId() == R.id.btn_create_new_user) {
            // The invite flow skips the server request and forwards status and isInviteFragment;
            // the other path passes only userPojo, and only after login() succeeds.
            if (isInviteFragment) {
                Intent intent = new Intent(UserAlreadyRegistered.this, CreateNewUsernameActivity.class);
                intent.putExtra("userPojo", userPojo);
                intent.putExtra("isInviteFragment", isInviteFragment);
                intent.putExtra("status", status);
                startActivity(intent);
            } else {
                login();
            }
        }
    }

    /**
     * Despite its name, this requests a password for the entered user. It authorises with
     * Constant.OX_AUTH instead of the selected user's login id, so it does not read
     * Constant.selUserPojo.
     */
    private void login() {
        RequestBase base = new RequestBase();
        base.setUser(userPojo);
        base.setQuery("NEW_USERNAME");
        final ProgressDialog progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();
        RestApi.userRegistrationApi.sendpassword(Constant.getAuth(Constant.OX_AUTH), Constant.OX_AUTH, base).enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                // Logs the HTTP status message of every response, whether or not a body is
                // present.
                Log.d("OXL :", response.message());
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(UserAlreadyRegistered.this);
                    // The alert cannot be dismissed without pressing Ok. This activity is not
                    // finished there, so Back from CreateNewUsernameActivity returns here.
                    builder.setMessage("Password sent at the email id or mobile no. given by you! Please check").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent(UserAlreadyRegistered.this, CreateNewUsernameActivity.class);
                            intent.putExtra("userPojo", userPojo);
                            startActivity(intent);
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                    // A REQUEST_FAILED error code gets the generic unable_process text, and any
                    // other failure shows the server's message. A null body produces no message.
                    Toast.makeText(UserAlreadyRegistered.this, R.string.unable_process, Toast.LENGTH_SHORT).show();
                } else if (response.body() != null) {
                    Toast.makeText(UserAlreadyRegistered.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }
                // The progress dialog is closed on each reply unless the activity is already
                // finishing, so a failed request leaves the button ready to try again.
                if (!isFinishing())
                    progDia.dismiss();
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                if (!isFinishing())
                    progDia.dismiss();
            }
        });

    }
}
