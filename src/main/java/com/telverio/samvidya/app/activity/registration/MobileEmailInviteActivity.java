/*
 * Loads the invitations addressed to Constant.selUserPojo's verified email and mobile as soon as
 * it opens. It lists them with MobileEmailInviteAdapter, or shows a message when there are none.
 * The "noinvite" extra decides the way out. Without it, a Continue button leads into the app
 * through continueWithoutInvite. With it, that button is hidden, and whenever the lookup ends
 * without a list to show, noInviteDialog offers exit, logout and, for app code "0", a new
 * institute. logout informs the server, clears the "SP_MBL" preferences and Constant's session,
 * and restarts at LoginActivity; if the call fails, the dialog comes back. Constant.selUserPojo
 * must be set before this screen starts, since onCreate reads it through getInvite.
 */
package com.telverio.samvidya.app.activity.registration;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.LoginActivity;
import com.telverio.samvidya.app.activity.MainActivity;
import com.telverio.samvidya.app.activity.RoleSelectionActivity;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.rest.pojo.AuthPojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserPojo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The invitations sent to the verified email / mobile of the user who has just signed up
 * (Constant.selUserPojo), to accept or reject in MobileEmailInviteAdapter. Without invitations the
 * user may continue into the app as a new user; with "noinvite" (a user without any role) there is
 * no way on but an invitation, so the user can only create an institute, log out or leave.
 */
public class MobileEmailInviteActivity extends AppCompatActivity {

    /**
     * From the intent, false by default. It hides Continue and makes each outcome of getInvite
     * other than a non-empty list open noInviteDialog.
     */
    private boolean noinvite;
    private RecyclerView rv_invite;
    private TextView tv_message;
    /**
     * The "SP_MBL" file. logout reads its "authToken" and then clears the whole file.
     */
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_email_invite);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("Invitations");

        sharedPreferences = getSharedPreferences("SP_MBL", MODE_PRIVATE);
        noinvite = getIntent().getBooleanExtra("noinvite", false);
        rv_invite = findViewById(R.id.rv_invite);
        rv_invite.setLayoutManager(new LinearLayoutManager(this));
        tv_message = findViewById(R.id.tv_message);
        View btn_continue = findViewById(R.id.btn_continue);
        btn_continue.setVisibility(noinvite ? View.GONE : View.VISIBLE);
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                continueWithoutInvite();
            }
        });
        getInvite();
    }

    private void getInvite() {
        // Only the verified addresses can receive invitations
        UserPojo userPojo = new UserPojo();
        // An unverified address stays null on the request. If neither is verified, only the login
        // id, app code and device type are sent.
        if (CommonUtil.isTrue(Constant.selUserPojo.getEmailVerified())) {
            userPojo.setEmail(Constant.selUserPojo.getEmail());
        }
        if (CommonUtil.isTrue(Constant.selUserPojo.getMobileVerified())) {
            userPojo.setMobile(Constant.selUserPojo.getMobile());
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
        RestApi.userRegistrationApi.getInvite(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase).enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                if (!isFinishing()) {
                    progDia.dismiss();
                }
                // With no body, tv_message keeps the text from the layout.
                if (response.body() == null) {
                    if (noinvite) {
                        noInviteDialog();
                    }
                    return;
                }
                // "NO_INVITE" and an empty list both mean there is nothing to answer
                if (CommonUtil.isTrue(response.body().getStatus()) && response.body().getUserList() != null
                        && !response.body().getUserList().isEmpty()) {
                    tv_message.setText("Accept an invitation to join its institute.");
                    rv_invite.setAdapter(new MobileEmailInviteAdapter(response.body().getUserList(), MobileEmailInviteActivity.this, false));
                } else if (Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                    Toast.makeText(MobileEmailInviteActivity.this, R.string.unable_process, Toast.LENGTH_SHORT).show();
                    if (noinvite) {
                        noInviteDialog();
                    }
                } else {
                    tv_message.setText("There is no invitation for you yet. An institute can invite you at your email or mobile number.");
                    if (noinvite) {
                        noInviteDialog();
                    }
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                if (!isFinishing()) {
                    progDia.dismiss();
                }
                if (noinvite) {
                    noInviteDialog();
                }
            }
        });
    }

    /** As LoginActivity for a user without roles. */
    private void continueWithoutInvite() {
        Intent intent;
        // App code "0" goes to role selection. Any other code goes to MainActivity with newUser
        // "Y".
        if (AppConfig.APP_CODE.equals("0")) {
            intent = new Intent(this, RoleSelectionActivity.class);
        } else {
            intent = new Intent(this, MainActivity.class);
            intent.putExtra("newUser", "Y");
        }
        // Clearing the task means back cannot return to this or any earlier sign-up screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void noInviteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so the dialog can be left only through one of its buttons.
        builder.setMessage("You have no role yet. Ask an institute to invite you, or log in with another account.")
                .setCancelable(false)
                .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // finish() is followed by moveTaskToBack(true), so the task goes to the
                        // background instead of showing the screen below.
                        finish();
                        moveTaskToBack(true);
                    }
                })
                .setNeutralButton("Logout", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        logout();
                    }
                });
        // Only the general app lets a user register an institute
        if (AppConfig.APP_CODE.equalsIgnoreCase("0")) {
            builder.setPositiveButton("New Institute", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    startActivity(new Intent(MobileEmailInviteActivity.this, RegistarInstituteActivity.class));
                    finish();
                }
            });
        }
        builder.show();
    }

    private void logout() {
        RequestBase requestBase = new RequestBase();
        AuthPojo authPojo = new AuthPojo();
        // The auth login id is filled from selUserPojo's uid, while the call's own login-id
        // argument is its login id.
        authPojo.setLoginId(Constant.selUserPojo.getUid());
        authPojo.setMacid(CommonUtil.getMacAddress());
        // The stored "authToken" is sent as the fcm token, or an empty string when none is stored.
        authPojo.setFcmtoken(sharedPreferences.getString("authToken", ""));
        authPojo.setAppCode(AppConfig.APP_CODE);
        requestBase.setAuth(authPojo);
        RestApi.instituteApi.logOut(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase).enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                // onResponse runs for any HTTP reply, so the local session is cleared whatever the
                // server answered. commit() writes before the next screen starts.
                sharedPreferences.edit().clear().commit();
                // The static session in Constant is reset along with the stored preferences.
                Constant.selUserPojo = null;
                Constant.isUserLogedIn = false;
                Intent intent = new Intent(MobileEmailInviteActivity.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                Toast.makeText(MobileEmailInviteActivity.this, R.string.unable_process, Toast.LENGTH_SHORT).show();
                // The dialog closed when Logout was tapped, so it is shown again to keep a way
                // out.
                noInviteDialog();
            }
        });
    }
}
