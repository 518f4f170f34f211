/*
 * Finishes sign-up for a user whose email is already verified. The typed password is checked, then
 * sent with device details and an optional accepted-invite id to registerNAcceptInvite, and the
 * reply picks the next screen. A returned user list goes to InvitesMobileListActivity. Otherwise
 * doneGetAll checks the subscription and, on success, stores the returned user in the "SP_MBL"
 * preferences and in Constant.selUserPojo, derives chat credentials and a per-user base path, and
 * opens MainActivity. The server error codes NO_CONTENT and ACCEPT_INVITE raise dialogs instead,
 * the first offering institute registration.
 */
package com.telverio.samvidya.app.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.registration.RegistarInstituteActivity;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.app.util.Validation;
import com.telverio.samvidya.rest.pojo.AuthPojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.rest.service.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EmailPasswordActivity extends AppCompatActivity {

    private EditText et_email, et_password;
    private Button btn_verify;
    private boolean noinvite;
    /**
     * Filled from the launching intent in onCreate; each stays null when its extra is absent, and
     * a null userAcceptId means no invite is accepted in the request.
     */
    private String mobile, email,userAcceptId;
    /**
     * Opened on "SP_MBL" in onCreate and used by every later step: read for "authToken", and
     * written with the user profile, chat credentials and base path.
     */
    private SharedPreferences sharedPreferences;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_password_verify);

        et_email = findViewById(R.id.et_email);
        et_password = findViewById(R.id.et_password);
        btn_verify = findViewById(R.id.btn_verify);

        Intent i = getIntent();

        // Each extra is optional, so the fields are assigned only when the key is present.
        if (i.hasExtra("userAcceptId")){
            userAcceptId = i.getStringExtra("userAcceptId");
        }
        if (i.hasExtra("email")) {
            email = i.getStringExtra("email");
        }
        if (i.hasExtra("mobile")) {
            mobile = i.getStringExtra("mobile");
        }

        // The email is shown read-only, and verifyEmailPassword sends this field's text, so the
        // email cannot be changed on this screen.
        et_email.setText(email);
        et_email.setEnabled(false);
        // Must be assigned before any click, since verifyEmailPassword reads the stored
        // "authToken" from it.
        sharedPreferences = getSharedPreferences("SP_MBL", MODE_PRIVATE);
        btn_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyEmailPassword();
            }
        });
    }

    /**
     * Builds the registration request from the form and intent values and posts it; the reply
     * either lists pending invites or hands over to doneGetAll.
     */
    private void verifyEmailPassword() {

        // Returns before any request when Validation.isPassword rejects the field; the toast tells
        // the user the rule the password must meet.
        boolean flag = Validation.isPassword(et_password, true);
        if (!flag) {
            String message = "Must have minimum 8 character (Alpha numeric password with atleast 1 capital letter)";
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            return;
        }

        // When no "authToken" was stored this is the empty string, and that empty value is still
        // sent as fcmtoken.
        String authToken = sharedPreferences.getString("authToken", "");

        RequestBase requestBase = new RequestBase();
        UserPojo userPojo = new UserPojo();
        userPojo.setEmail(et_email.getText().toString());
        userPojo.setMobile(mobile);
       // The password travels Base64-encoded with NO_WRAP so no trailing newline is added;
       // getBytes() uses the platform default charset.
       userPojo.setPassword(Base64.encodeToString(et_password.getText().toString().getBytes(), Base64.NO_WRAP));
        userPojo.setMacid(CommonUtil.getMacAddress());
        userPojo.setFcmtoken(authToken);
        userPojo.setAppCode(AppConfig.APP_CODE + "");
        userPojo.setDeviceType(CoreEnum.DEVICE_TYPE.valueOf("AA"));
        requestBase.setUser(userPojo);
        List<UserPojo> listpojo = new ArrayList<UserPojo>();
        // The accepted invite goes as a one-element user list marked ACCEPTED; when userAcceptId
        // is null no user list is attached.
        if (userAcceptId != null){
            UserPojo uPojo1 = new UserPojo();
            uPojo1.set_id(userAcceptId);
            uPojo1.setRegistrationStatus(UserPojo.REGISTRATION_STATUS.ACCEPTED);
            listpojo.add(uPojo1);
            requestBase.setUserList(listpojo);
        }
        final ProgressDialog progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        // Cancelable, so the user can close the dialog, but the callback still runs when the call
        // completes.
        progDia.setCancelable(true);
        progDia.show();

        Call<RequestBase> call =null;

        // A previously selected user who has an email authenticates with Constant.getAuth() and
        // that user's login id. Otherwise both the auth value and the login id come from the email
        // on this form.
        if(Constant.selUserPojo!=null && Constant.selUserPojo.getEmail()!=null) {
            call = RestApi.authApi.registerNAcceptInvite(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase);
        } else {
            call = RestApi.authApi.registerNAcceptInvite(Constant.getAuth(userPojo.getEmail()), userPojo.getEmail(), requestBase);
        }
        call.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(final Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                // Success is judged by CommonUtil.isTrue on the status. A non-empty user list
                // means invites are waiting, so the list and user go to InvitesMobileListActivity
                // with pendingInvite set, and this screen finishes.
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    List<UserPojo> userList = response.body().getUserList();
                    UserPojo user = response.body().getUser();
                    if(userList != null && userList.size() > 0) {
                        Intent i = new Intent(EmailPasswordActivity.this, InvitesMobileListActivity.class);
                        i.putExtra("userList", (Serializable) userList);
                        i.putExtra("user", user);
                        i.putExtra("pendingInvite",true);
                        progDia.dismiss();
                        startActivity(i);
                        finish();
                    } else {
                        // With no invites the flow moves on to the subscription check, which shows
                        // its own progress dialog; this one is dismissed just below.
                        doneGetAll(user);
                    }
                } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                    Toast.makeText(EmailPasswordActivity.this, R.string.unable_process, Toast.LENGTH_SHORT).show();
                } else if (response.body() != null) {
                    Toast.makeText(EmailPasswordActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }
                // The isFinishing guard skips the dismiss once finish() has run; the invite branch
                // has already dismissed the dialog before finishing.
                if (!isFinishing()) {
                    progDia.dismiss();
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                // A network failure is only logged, so the user sees the dialog close with no
                // message.
                Log.e("OXL : ", "Failure:" + t.getMessage());
                if (!isFinishing()) {
                    progDia.dismiss();
                }
            }
        });
    }

    /**
     * Asks checkUserSubscription, under Constant.OX_AUTH, about the user returned by registration.
     * When user is null only the device fields are sent. The reply decides between MainActivity,
     * an error toast or a dialog.
     */
    private void doneGetAll(final UserPojo user) {
        String authToken = sharedPreferences.getString("authToken", "");
        RequestBase requestBase = new RequestBase();
        UserPojo userPojo = new UserPojo();
        if (user != null) {
            userPojo.setEmail(user.getEmail());
            userPojo.setMobile(user.getMobile());
        }
        userPojo.setMacid(CommonUtil.getMacAddress());
        userPojo.setFcmtoken(authToken);
        userPojo.setAppCode(AppConfig.APP_CODE + "");
        userPojo.setDeviceType(CoreEnum.DEVICE_TYPE.valueOf("AA"));
        requestBase.setUser(userPojo);
        final ProgressDialog progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();
        Call<RequestBase> call = RestApi.authApi.checkUserSubscription(Constant.getAuth(Constant.OX_AUTH),Constant.OX_AUTH, requestBase);
        call.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(final Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                if (response.body() != null) {
                    final UserPojo userPojo1 = response.body().getUser();
                    if(response.body().getStatus()){
                        Log.d("OXL :", response.message());

                        // The body is serialised and parsed back into a separate RequestBase, and
                        // the same json string is later passed to Constant.createAuthMetaInfo.
                        String json = JsonUtil.objectToJson(response.body());
                        RequestBase requestBase1 = (RequestBase) JsonUtil.jsonToObject(json, RequestBase.class);
                        // A successful reply with no user or no user _id falls through to the
                        // "Invalid Email & Password." toast.
                        if (requestBase1 != null && requestBase1.getStatus()
                                && requestBase1.getUser() != null && requestBase1.getUser().get_id() != null) {

                            SharedPreferences.Editor edit = sharedPreferences.edit();
                            edit.putString("SP_UPO", JsonUtil.objectToJson(requestBase1.getUser()));
                            // commit() writes synchronously, so the profile is stored before the
                            // navigation that follows.
                            edit.commit();
                            Constant.selUserPojo = requestBase1.getUser();

                            List<UserPojo> userRolelist = requestBase1.getUser().getUserRoleList();
                            // At least one role is required to continue; an empty or missing role
                            // list shows the generic error and keeps the user here.
                            if (userRolelist != null && !userRolelist.isEmpty()) {
                                // For example, with _id "42" and APP_CODE "0" the id is "user_42@"
                                // plus CHAT_SERVICEURL and the password is "passwd42". With any
                                // other APP_CODE and inst_id "7" they become "user_42_7@…" and
                                // "passwd42_7".
                                String xmpp_ID = "user_" + Constant.selUserPojo.get_id() + "@" + AppConfig.CHAT_SERVICEURL;
                                String xmpp_PASSWORD = "passwd" + Constant.selUserPojo.get_id();
                                if (!AppConfig.APP_CODE.equalsIgnoreCase("0")) {
                                    xmpp_ID = "user_" + Constant.selUserPojo.get_id() + "_" + Constant.selUserPojo.getInst_id() + "@" + AppConfig.CHAT_SERVICEURL;
                                    xmpp_PASSWORD = "passwd" + Constant.selUserPojo.get_id() + "_" + Constant.selUserPojo.getInst_id();
                                }
                                sharedPreferences.edit().putString("xmpp_jid", xmpp_ID).
                                        putString("xmpp_password", xmpp_PASSWORD).
                                        putBoolean("xmpp_logged_in", true).commit();
                                // Per-user storage root, for example dataDir + "/samfxx/42/" for
                                // _id "42"; it is also saved as "basePath".
                                Constant.BASE_PATH = getApplicationInfo().dataDir + "/samfxx/" + Constant.selUserPojo.get_id() + "/";
                                sharedPreferences.edit().putString("basePath", Constant.BASE_PATH).commit();
                                // Called only after selUserPojo, BASE_PATH and the preferences
                                // have been set in the lines above.
                                Constant.createAuthMetaInfo(json);
                                Constant.getInstituteWiseFilesFromServer(EmailPasswordActivity.this);
                                Intent i = new Intent(EmailPasswordActivity.this, MainActivity.class);
                                // Prefers the email of the user handed in from registration, and
                                // falls back to the stored selected user when that is null.
                                i.putExtra("email", user != null ? user.getEmail() : Constant.selUserPojo.getEmail());
                                if (!isFinishing()) {
                                    progDia.dismiss();
                                }
                                startActivity(i);
                                progDia.dismiss();
                                finish();
                            } else {
                                Toast.makeText(EmailPasswordActivity.this, R.string.unable_process, Toast.LENGTH_SHORT).show();
                                if (!isFinishing()) {
                                    progDia.dismiss();
                                }
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Invalid Email & Password.", Toast.LENGTH_SHORT).show();
                            if (!isFinishing()) {
                                progDia.dismiss();
                            }
                        }
                    } else if(response.body().getErrorCode().equalsIgnoreCase("NO_CONTENT")){
                        if (!isFinishing()) {
                            progDia.dismiss();
                        }
                        AlertDialog.Builder alert = new AlertDialog.Builder(EmailPasswordActivity.this);
                        alert.setMessage(response.body().getMessage()).setCancelable(false).setPositiveButton("New Institute", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                Intent i = new Intent(EmailPasswordActivity.this, RegistarInstituteActivity.class);
                                // Uses the user from the subscription reply, not the one passed to
                                // doneGetAll.
                                i.putExtra("email", userPojo1.getEmail());
                                startActivity(i);
                                finish();
                                dialog.dismiss();
                            }
                        }).setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                                moveTaskToBack(true);
                                dialog.cancel();
                            }
                        });

                        if (noinvite) {
                            alert.setNeutralButton("Logout", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    logout();
                                }
                            });
                        }

                        AlertDialog alertDialog = alert.create();
                        alertDialog.show();
                    }
                    else if(response.body().getErrorCode().equalsIgnoreCase("ACCEPT_INVITE")){
                        if (!isFinishing()) {
                            progDia.dismiss();
                        }
                        AlertDialog.Builder alert = new AlertDialog.Builder(EmailPasswordActivity.this);
                        alert.setMessage(response.body().getMessage()).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });

                        if (noinvite) {
                            alert.setNeutralButton("Logout", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    logout();
                                }
                            });
                        }

                        AlertDialog alertDialog = alert.create();
                        alertDialog.show();
                    }else {
                        Toast.makeText(EmailPasswordActivity.this, R.string.unable_process, Toast.LENGTH_SHORT).show();
                        if (!isFinishing()) {
                            progDia.dismiss();
                        }
                    }
                } else {
                    Toast.makeText(EmailPasswordActivity.this, R.string.unable_process, Toast.LENGTH_SHORT).show();
                    if (!isFinishing()) {
                        progDia.dismiss();
                    }
                }
            }
            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                // Unlike the registration call, a failure here also shows a toast.
                Toast.makeText(EmailPasswordActivity.this, R.string.unable_process, Toast.LENGTH_SHORT).show();
                if (!isFinishing()) {
                    progDia.dismiss();
                }
            }
        });
    }

    /**
     * Clears every "SP_MBL" preference, then posts a logout for the selected user's uid and login
     * id. Any server reply clears Constant.selUserPojo and opens LoginActivity. A network failure
     * only shows a toast, and the preferences stay cleared. Exceptions, including those thrown
     * while building the request, are caught and logged.
     */
    private void logout() {
        try {
            // Read before the editor clears the preferences, because the token is still sent in
            // the logout request.
            String authToken = sharedPreferences.getString("authToken", "");

            SharedPreferences b = getSharedPreferences("SP_MBL", MODE_PRIVATE);
            SharedPreferences.Editor editor = b.edit();
            editor.clear();
            editor.commit();
            RequestBase requestBase = new RequestBase();
            AuthPojo authPojo = new AuthPojo();
            authPojo.setLoginId(Constant.selUserPojo.getUid());
            authPojo.setMacid(CommonUtil.getMacAddress());
            authPojo.setFcmtoken(authToken);
            authPojo.setAppCode(AppConfig.APP_CODE);
            requestBase.setAuth(authPojo);
            Call<RequestBase> call = RestApi.instituteApi.logOut(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase);
            call.enqueue(new Callback<RequestBase>() {
                @Override
                public void onResponse(final Call<RequestBase> call, Response<RequestBase> response) {
                    Log.d("OXL :", response.message());
                    if (Constant.selUserPojo != null) {
                        Constant.selUserPojo = null;
                    }
                    Intent i = new Intent(EmailPasswordActivity.this, LoginActivity.class);
                    startActivity(i);
                    finish();
                }

                @Override
                public void onFailure(final Call<RequestBase> call, Throwable t) {
                    Log.e("OXL : ", "Failure:" + t.getMessage());
                    Toast.makeText(EmailPasswordActivity.this, "Error in fetching data", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("InviteList", e.getMessage());
        }
    }
    /**
     * Restores the shared state kept in Constant each time the screen returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Constant.restoreInstanceState(this);
    }

    /**
     * Saves the Constant state whenever the screen leaves the foreground, so onResume can restore
     * it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Constant.saveInstanceState(this);
    }
}
