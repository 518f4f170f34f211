/*
 * Collects a new user's name, mobile, email and password, checks them locally, and sends one
 * register-and-accept-invite request that carries the invite id passed in by the launching Intent.
 * On success the returned user is cached as JSON under "SP_UPO" in the "SP_MBL" preferences. If
 * the response lists users, the flow moves to InvitesMobileListActivity; otherwise doneGetAll
 * checks the subscription with fixed OX_AUTH credentials. doneGetAll either shows a dialog for the
 * NO_CONTENT or ACCEPT_INVITE error codes, or stores chat credentials and a per-user base path and
 * then opens MainActivity. The static Constant.selUserPojo is read and written along the way, and
 * Constant's state is saved in onPause and restored in onResume.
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
import com.google.android.material.textfield.TextInputLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.rimoto.intlphoneinput.IntlPhoneInput;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen for registering a user who was invited by email, with server calls made through Retrofit
 * enqueue so every result comes back on callbacks.
 */
public class BasicMobileInfoActivity extends AppCompatActivity {

    /**
     * Form inputs read by basicInfo; the company name is checked only while the ll_company_name
     * row is visible.
     */
    private EditText et_first_name, et_secondName, et_Mobile, et_email, et_password, et_conf_password, et_companey_name;

    private EditText et_phone;
    private Button btn_done;
    private SharedPreferences sharedPreferences;
    private IntlPhoneInput ipi_phone_input;
    /**
     * Holds the "mobile" Intent extra, or null when it is absent, and is forwarded unchanged to
     * InvitesMobileListActivity.
     */
    private String mobile;
    /**
     * isInstitute true skips the mobile-required check; noinvite true adds a Logout button to both
     * subscription dialogs in doneGetAll.
     */
    private boolean isInstitute, noinvite;
    private TextInputLayout til_mobile;
    /**
     * Read only when the "email" extra is present; it becomes the _id of the single ACCEPTED entry
     * sent with the registration, and stays null otherwise.
     */
    private String userAcceptId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_info);

        btn_done = (Button) findViewById(R.id.btn_done);
        // "SP_MBL" holds the cached user (SP_UPO), authToken, the xmpp keys and basePath; logout
        // clears the whole file.
        sharedPreferences = getSharedPreferences("SP_MBL", MODE_PRIVATE);
        et_first_name = (EditText) findViewById(R.id.et_first_name);
        et_secondName = (EditText) findViewById(R.id.et_secondName);
        et_Mobile = (EditText) findViewById(R.id.et_Mobile);
        et_email = (EditText) findViewById(R.id.et_email);
        et_secondName = (EditText) findViewById(R.id.et_secondName);
        et_password = (EditText) findViewById(R.id.et_password);
        et_conf_password = (EditText) findViewById(R.id.et_conf_password);
        til_mobile = (TextInputLayout) findViewById(R.id.til_mobile);
        ipi_phone_input = (IntlPhoneInput) findViewById(R.id.ipi_phone_input);
        // The plain mobile row is shown and the international phone picker is hidden, so the
        // number sent is the raw text of et_Mobile.
        findViewById(R.id.ll_mobile).setVisibility(View.VISIBLE);
        ipi_phone_input.setVisibility(View.GONE);
        Intent intent = getIntent();
        // An invited email arrives together with its accept id; the email field is filled and
        // locked so the registration matches the invite.
        if (intent.hasExtra("email")) {
            String email = intent.getStringExtra("email");
            et_email.setText(email);
            et_email.setEnabled(false);
            userAcceptId = intent.getStringExtra("userAcceptId");
        }
        // A supplied mobile number is locked in the same way as the email.
        if (intent.hasExtra("mobile")) {
            mobile = intent.getStringExtra("mobile");
            et_Mobile.setText(mobile);
            et_Mobile.setEnabled(false);
        }
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                basicInfo();
            }
        });
    }


    /**
     * Checks run in a fixed order and the first failure shows a toast and returns, so only one
     * problem is reported per tap; for example, an empty first name plus mismatched passwords
     * reports only the first name.
     */
    private void basicInfo() {
        // Trimming makes a field holding only spaces count as empty.
        if (et_first_name.getText().toString().trim().length() == 0) {
            Toast.makeText(this, "Please fill First Name", Toast.LENGTH_SHORT).show();
            return;
        }
        if (et_secondName.getText().toString().trim().length() == 0) {
            Toast.makeText(this, "Please fill Last Naem", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!isInstitute && et_Mobile.getText().toString().trim().length() == 0) {
            Toast.makeText(this, "Please fill Mobile", Toast.LENGTH_SHORT).show();
            return;
        }
        if (et_email.getText().toString().trim().length() == 0) {
            Toast.makeText(this, "Please fill Email", Toast.LENGTH_SHORT).show();
            return;
        }
        if (findViewById(R.id.ll_company_name).getVisibility() == View.VISIBLE && et_companey_name.getText().toString().trim().length() == 0) {
            Toast.makeText(this, "Please fill Companey Name", Toast.LENGTH_SHORT).show();
            return;
        }
        if (et_password.getText().toString().trim().length() == 0) {
            Toast.makeText(this, "Please fill Password", Toast.LENGTH_SHORT).show();
            return;
        }
        if (et_conf_password.getText().toString().trim().length() == 0) {
            Toast.makeText(this, "Please fill Confirm Password", Toast.LENGTH_SHORT).show();
            return;
        }
        // Compared untrimmed, so "Abc12345 " and "Abc12345" do not match even though both passed
        // the emptiness checks.
        if (!et_password.getText().toString().equals(et_conf_password.getText().toString())) {
            Toast.makeText(this, "Password do not match", Toast.LENGTH_SHORT).show();
            return;
        }
        // Strength rules are delegated to Validation.isPassword; the toast text states the
        // expected policy.
        if (!Validation.isPassword(et_password, true)) {
            Toast.makeText(this, "Must have minimum 8 character (Alpha numeric password with atleast 1 capital letter)", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!Validation.isPassword(et_conf_password, true)) {
            Toast.makeText(this, "Must have minimum 8 character (Alpha numeric password with atleast 1 capital letter)", Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog is cancelable, so Back can hide it while the request keeps running, and the
        // callbacks still fire afterwards.
        final ProgressDialog progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();
        RequestBase vo = new RequestBase();
        final UserPojo objUser = new UserPojo();
        objUser.setEmail(et_email.getText().toString());
        objUser.setMobile(et_Mobile.getText().toString());
        objUser.setFirstname(et_first_name.getText().toString());
        objUser.setLastname(et_secondName.getText().toString());
        // The password is sent as Base64 of its default-charset bytes; NO_WRAP keeps the encoded
        // text on one line with no trailing newline.
        objUser.setPassword(Base64.encodeToString(et_password.getText().toString().getBytes(), Base64.NO_WRAP));
        objUser.setAppCode(AppConfig.APP_CODE + "");
        objUser.setDeviceType(CoreEnum.DEVICE_TYPE.valueOf("AA"));
        vo.setUser(objUser);
        // A one-element list marks the invite id as ACCEPTED, so the same call both registers the
        // user and accepts the invite.
        List<UserPojo> userList = new ArrayList<>();
        UserPojo objUPojo = new UserPojo();
        objUPojo.set_id(userAcceptId);
        objUPojo.setRegistrationStatus(UserPojo.REGISTRATION_STATUS.ACCEPTED);
        userList.add(objUPojo);
        vo.setUserList(userList);
        Call<RequestBase> call;
        // With a selected user that has an email, the stored auth and that user's loginId are
        // used; otherwise the auth is built from the typed email and the email serves as the login
        // id.
        if (Constant.selUserPojo != null && Constant.selUserPojo.getEmail() != null) {
            call = RestApi.authApi.registerNAcceptInvite(Constant.getAuth(), Constant.selUserPojo.getLoginId(), vo);
        } else {
            call = RestApi.authApi.registerNAcceptInvite(Constant.getAuth(objUser.getEmail()), objUser.getEmail(), vo);
        }
        call.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                // Retrofit leaves body() null for non-2xx responses, so those fall through to
                // dismissing the dialog with no message.
                if (response.body() != null) {
                    if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        // The returned user is cached before branching so the subscription branch
                        // below can read it back from preferences.
                        editor.putString("SP_UPO", JsonUtil.objectToJson(response.body().getUser()));
                        editor.commit();
                        List<UserPojo> userList = response.body().getUserList();
                        // A non-empty userList means invites are pending; the dialog is dismissed
                        // before finish so it does not outlive the window.
                        if (userList != null && userList.size() > 0) {
                            Intent intent = new Intent(BasicMobileInfoActivity.this, InvitesMobileListActivity.class);
                            intent.putExtra("userList", (Serializable) userList);
                            intent.putExtra("mobile", mobile);
                            intent.putExtra("pendingInvite", true);
                            startActivity(intent);
                            progDia.dismiss();
                            finish();
                        } else if (sharedPreferences.getString("SP_UPO", null) != null) {
                            UserPojo userPojoAuth = (UserPojo) JsonUtil.jsonToObject(sharedPreferences.getString("SP_UPO", ""), UserPojo.class);
                            Constant.selUserPojo = userPojoAuth;
                            doneGetAll(userPojoAuth);
                        }
                    } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                        Toast.makeText(BasicMobileInfoActivity.this, R.string.unable_process, Toast.LENGTH_SHORT).show();
                    } else if (response.body() != null) {
                        Toast.makeText(BasicMobileInfoActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
                // Skipped when the invites branch already dismissed the dialog and called finish.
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
     * selUser may be null, in which case only the device fields (MAC, token, app code, device
     * type) are sent.
     */
    private void doneGetAll(final UserPojo selUser) {
        // The value stored under "authToken" is sent as the FCM token, or an empty string if it
        // was never stored.
        String fcmToken = sharedPreferences.getString("authToken", "");
        RequestBase vo = new RequestBase();
        final UserPojo objUser = new UserPojo();
        if (selUser != null) {
            objUser.setEmail(selUser.getEmail());
            objUser.setMobile(selUser.getMobile());
        }

        objUser.setMacid(CommonUtil.getMacAddress());
        objUser.setFcmtoken(fcmToken);
        objUser.setAppCode(AppConfig.APP_CODE + "");
        objUser.setDeviceType(CoreEnum.DEVICE_TYPE.valueOf("AA"));
        vo.setUser(objUser);

        final ProgressDialog progDia = new ProgressDialog(BasicMobileInfoActivity.this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();
        // The subscription check authenticates with the fixed OX_AUTH identity rather than the new
        // user's credentials.
        Call<RequestBase> call = RestApi.authApi.checkUserSubscription(Constant.getAuth(Constant.OX_AUTH), Constant.OX_AUTH, vo);
        call.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, final Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                if (response.body() != null) {
                    final UserPojo userPojo = response.body().getUser();
                    if (!response.body().getStatus()) {
                        // NO_CONTENT leads to a choice between registering a new institute with
                        // the returned user's email and leaving the app.
                        if (response.body().getErrorCode().equalsIgnoreCase("NO_CONTENT")) {
                            if (!isFinishing()) {
                                progDia.dismiss();
                            }
                            AlertDialog.Builder builder = new AlertDialog.Builder(BasicMobileInfoActivity.this);
                            // Not cancelable, so the user must pick one of the buttons to leave
                            // the dialog.
                            builder.setMessage(response.body().getMessage()).setCancelable(false).setPositiveButton("New Institute", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, int id) {
                                    Intent intent = new Intent(BasicMobileInfoActivity.this, RegistarInstituteActivity.class);
                                    intent.putExtra("email", userPojo.getEmail());
                                    startActivity(intent);
                                    finish();
                                    dialog.dismiss();
                                }
                            })
                                    .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog, final int id) {
                                            BasicMobileInfoActivity.this.finish();
                                            // Exit both finishes this screen and sends the whole
                                            // task to the background.
                                            moveTaskToBack(true);
                                            dialog.cancel();
                                        }
                                    });
                            if (noinvite) {
                                builder.setNeutralButton("Logout", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        logout();
                                    }
                                });
                            }
                            builder.create().show();
                        } else if (response.body().getErrorCode().equalsIgnoreCase("ACCEPT_INVITE")) {
                            if (!isFinishing()) {
                                progDia.dismiss();
                            }
                            AlertDialog.Builder builder = new AlertDialog.Builder(BasicMobileInfoActivity.this);
                            builder.setMessage(response.body().getMessage()).setCancelable(false)
                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }
                                    });
                            if (noinvite) {
                                builder.setNeutralButton("Logout", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        logout();
                                    }
                                });
                            }
                            builder.create().show();
                        } else {
                            Toast.makeText(BasicMobileInfoActivity.this, R.string.unable_process, Toast.LENGTH_SHORT).show();
                            if (!isFinishing()) {
                                progDia.dismiss();
                            }
                        }
                    } else {
                        Log.d("OXL :", response.message());
                        // The body is round-tripped through JSON, and the same JSON string is
                        // later handed to Constant.createAuthMetaInfo.
                        String userJSON = JsonUtil.objectToJson(response.body());
                        RequestBase requestBase = (RequestBase) JsonUtil.jsonToObject(userJSON, RequestBase.class);
                        // Success needs status true and a user with an _id; anything else reports
                        // invalid credentials.
                        if (requestBase != null && requestBase.getStatus() && requestBase.getUser() != null && requestBase.getUser().get_id() != null) {
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("SP_UPO", JsonUtil.objectToJson(requestBase.getUser()));
                            editor.commit();
                            Constant.selUserPojo = requestBase.getUser();
                            List<UserPojo> userRoleList = requestBase.getUser().getUserRoleList();
                            // A user with no roles cannot continue, and gets the generic
                            // unable_process toast instead of MainActivity.
                            if (userRoleList != null && !userRoleList.isEmpty()) {
                                UserPojo selectedUserRole = requestBase.getUser().getUserRoleList().get(0);
                                // chat credentials are scoped per institute unless the app code is "0"
                                String xmpp_jid = "user_" + Constant.selUserPojo.get_id() + "@" + AppConfig.CHAT_SERVICEURL;
                                String xmpp_password = "passwd" + Constant.selUserPojo.get_id();
                                if (!AppConfig.APP_CODE.equalsIgnoreCase("0")) {
                                    // For example, with _id "u1", inst_id "i9" and app code "2",
                                    // the jid is "user_u1_i9@" plus CHAT_SERVICEURL and the
                                    // password is "passwdu1_i9"; with app code "0" they stay
                                    // "user_u1@..." and "passwdu1".
                                    xmpp_jid = "user_" + Constant.selUserPojo.get_id() + "_" + Constant.selUserPojo.getInst_id() + "@" + AppConfig.CHAT_SERVICEURL;
                                    xmpp_password = "passwd" + Constant.selUserPojo.get_id() + "_" + Constant.selUserPojo.getInst_id();
                                }
                                // Stores the chat jid and password and sets xmpp_logged_in to true
                                // in one commit.
                                sharedPreferences.edit().putString("xmpp_jid", xmpp_jid).putString("xmpp_password", xmpp_password).putBoolean("xmpp_logged_in", true).commit();
                                // Each user gets a private folder such as dataDir/samfxx/u1/, kept
                                // under "basePath" so it can be read back later.
                                Constant.BASE_PATH = getApplicationInfo().dataDir + "/samfxx/" + Constant.selUserPojo.get_id() + "/";
                                sharedPreferences.edit().putString("basePath", Constant.BASE_PATH).commit();
                                // Runs only after the user and path are in place, since the
                                // institute file download that follows goes through Constant.
                                Constant.createAuthMetaInfo(userJSON);
                                Constant.getInstituteWiseFilesFromServer(BasicMobileInfoActivity.this);
                                Intent intent = new Intent(BasicMobileInfoActivity.this, MainActivity.class);
                                intent.putExtra("email", selUser.getEmail());
                                startActivity(intent);
                                if (!isFinishing()) {
                                    progDia.dismiss();
                                }
                                finish();
                            } else {
                                Toast.makeText(BasicMobileInfoActivity.this, R.string.unable_process, Toast.LENGTH_SHORT).show();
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
                    }

                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                if (!isFinishing()) {
                    progDia.dismiss();
                }
                Toast.makeText(BasicMobileInfoActivity.this, R.string.unable_process, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Clears local state first and then notifies the server; the UI only moves to LoginActivity if
     * that call gets a response.
     */
    private void logout() {
        try {
            // Read before the preferences are cleared, because the token is still needed for the
            // logout request.
            String fcmToken = sharedPreferences.getString("authToken", "");
            SharedPreferences sharedPref = BasicMobileInfoActivity.this.getSharedPreferences("SP_MBL", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.clear();
            editor.commit();
            RequestBase authVO = new RequestBase();
            AuthPojo objAuthPojo = new AuthPojo();
            // If Constant.selUserPojo is null, this dereference throws and the catch below only
            // logs it, with the preferences already wiped.
            objAuthPojo.setLoginId(Constant.selUserPojo.getUid());
            objAuthPojo.setMacid(CommonUtil.getMacAddress());
            objAuthPojo.setFcmtoken(fcmToken);
            objAuthPojo.setAppCode(AppConfig.APP_CODE);
            authVO.setAuth(objAuthPojo);
            Call<RequestBase> authcall = RestApi.instituteApi.logOut(Constant.getAuth(), Constant.selUserPojo.getLoginId(), authVO);
            authcall.enqueue(new Callback<RequestBase>() {
                @Override
                public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                    Log.d("OXL :", response.message());
                    // Any response, whether success or error, clears the selected user and returns
                    // to the login screen.
                    if (Constant.selUserPojo != null) {
                        Constant.selUserPojo = null;
                    }
                    Intent intent = new Intent(BasicMobileInfoActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onFailure(Call<RequestBase> call, Throwable t) {
                    Log.e("OXL : ", "Failure:" + t.getMessage());
                    Toast.makeText(BasicMobileInfoActivity.this, "Error in fetching data", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("InviteList", e.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with Constant.saveInstanceState in onPause, so shared static state is put back
        // each time the screen returns to the foreground.
        Constant.restoreInstanceState(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Constant.saveInstanceState(this);
    }

}
