package com.telverio.samvidya.app.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.registration.InviteUserLoginActivity;
import com.telverio.samvidya.app.activity.registration.RecoverUserNameStepOneActivity;
import com.telverio.samvidya.app.activity.registration.SignUpStepOneActivity;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.rest.pojo.AuthPojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.rest.service.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Login with login id (e-mail or mobile) and password. A user who is still logged in goes straight
 * to MainActivity. After a login the institute's content and exams are synced first, as at the end
 * of sign-up, and MainActivity opens when that is done. A login id that has no account yet but
 * invitations to answer (PENDING_INVITE) opens InviteUserLoginActivity.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private SharedPreferences sharedPreferences;
    private EditText et_LoginId, et_Password;
    private CheckBox cb_Remember;
    private ProgressDialog progDia;
    private BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = getSharedPreferences(Constant.SP_KEY, MODE_PRIVATE);
        if (sharedPreferences.getBoolean(Constant.IS_USER_LOGED_IN, false)
                && JsonUtil.jsonToObject(sharedPreferences.getString(Constant.SP_USER_POJO, ""), UserPojo.class) != null) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_login);
        et_LoginId = findViewById(R.id.et_LoginId);
        et_Password = findViewById(R.id.et_Password);
        cb_Remember = findViewById(R.id.cb_Remember);
        et_LoginId.setText(sharedPreferences.getString(Constant.LOGIN_ID, ""));
        et_Password.setText(sharedPreferences.getString(Constant.PASSWORD, ""));
        cb_Remember.setChecked(sharedPreferences.contains(Constant.LOGIN_ID));

        findViewById(R.id.btn_Login).setOnClickListener(this);
        findViewById(R.id.tv_ForgotPassword).setOnClickListener(this);
        findViewById(R.id.tv_SignUp).setOnClickListener(this);
        findViewById(R.id.tv_ForgotLoginId).setOnClickListener(this);
        findViewById(R.id.tv_GotInvite).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_Login) {
            String loginId = et_LoginId.getText().toString().trim();
            String password = et_Password.getText().toString();
            if (loginId.isEmpty()) {
                Toast.makeText(this, "Please enter Email ID / Mobile Number", Toast.LENGTH_SHORT).show();
            } else if (password.isEmpty()) {
                Toast.makeText(this, "Please enter Password", Toast.LENGTH_SHORT).show();
            } else {
                login(loginId, password);
            }
        } else if (view.getId() == R.id.tv_ForgotPassword) {
            forgotPassword();
        } else if (view.getId() == R.id.tv_SignUp) {
            // any flag but "JoinExam" makes the sign-up's back button return here
            startActivity(new Intent(this, SignUpStepOneActivity.class).putExtra("flag", "Login"));
        } else if (view.getId() == R.id.tv_ForgotLoginId) {
            startActivity(new Intent(this, RecoverUserNameStepOneActivity.class).putExtra("recoverStep1", true));
        } else if (view.getId() == R.id.tv_GotInvite) {
            // sign-up by invitation, or registering an institute where the app offers it
            startActivity(new Intent(this, RegisterActivity.class));
        }
    }

    private void login(final String loginId, final String password) {
        RequestBase requestBase = new RequestBase();
        final AuthPojo authPojo = new AuthPojo();
        authPojo.setLoginId(loginId);
        authPojo.setPassword(Base64.encodeToString(password.getBytes(), Base64.NO_WRAP));
        authPojo.setMacid(CommonUtil.getMacAddress());
        authPojo.setFcmtoken(sharedPreferences.getString("authToken", ""));
        authPojo.setAppCode("" + AppConfig.APP_CODE);
        authPojo.setDeviceType(CoreEnum.DEVICE_TYPE.valueOf("AA"));
        requestBase.setAuth(authPojo);

        progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(false);
        progDia.show();
        RestApi.instituteApi.auth(Constant.getAuth(loginId), loginId, requestBase).enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                String res = JsonUtil.objectToJson(response.body());
                RequestBase rb = (RequestBase) JsonUtil.jsonToObject(res, RequestBase.class);
                if (rb != null && CommonUtil.isTrue(rb.getStatus()) && rb.getUser() != null && rb.getUser().get_id() != null) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    if (cb_Remember.isChecked()) {
                        editor.putString(Constant.LOGIN_ID, loginId).putString(Constant.PASSWORD, password);
                    } else {
                        editor.remove(Constant.LOGIN_ID).remove(Constant.PASSWORD);
                    }
                    editor.putString(Constant.SP_USER_POJO, JsonUtil.objectToJson(rb.getUser()));
                    editor.putBoolean(Constant.IS_USER_LOGED_IN, true);
                    editor.commit();
                    Constant.selUserPojo = rb.getUser();
                    Constant.isUserLogedIn = true;
                    loggedIn(res, rb.getUser().getUserRoleList());
                } else {
                    progDia.dismiss();
                    if (rb != null && "PENDING_INVITE".equalsIgnoreCase(rb.getErrorCode()) && rb.getUserList() != null && !rb.getUserList().isEmpty()) {
                        // no account yet, but invitations to answer: the invited person's first login
                        startActivity(new Intent(LoginActivity.this, InviteUserLoginActivity.class)
                                .putExtra("userPojoList", new ArrayList<>(rb.getUserList()))
                                .putExtra("auth", authPojo));
                    } else if (rb != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(rb.getErrorCode())) {
                        Toast.makeText(getApplicationContext(), "Invalid login ID  & Password.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(LoginActivity.this, R.string.unable_process, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                progDia.dismiss();
                Toast.makeText(LoginActivity.this, R.string.unable_process, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * As after sign-up: with roles, the chat ids and the user's folder are set and the content of
     * each role's institute is synced before MainActivity opens; without roles the user chooses
     * one (APP_CODE "0") or starts as a new user.
     */
    private void loggedIn(String authJson, List<UserPojo> userRoleList) {
        if (userRoleList != null && !userRoleList.isEmpty()) {
            String id = Constant.selUserPojo.get_id();
            if (!AppConfig.APP_CODE.equalsIgnoreCase("0")) {
                id = id + "_" + Constant.selUserPojo.getInst_id();
            }
            sharedPreferences.edit()
                    .putString("xmpp_jid", "user_" + id + "@" + AppConfig.CHAT_SERVICEURL)
                    .putString("xmpp_password", "passwd" + id)
                    .putBoolean("xmpp_logged_in", true)
                    .commit();
            Constant.BASE_PATH = getApplicationInfo().dataDir + "/samfxx/" + Constant.selUserPojo.get_id() + "/";
            sharedPreferences.edit().putString(Constant.FILE_BASE_PATH, Constant.BASE_PATH).commit();
            Constant.createAuthMetaInfo(authJson);
            initBroadcastReceiver();
            Constant.getInstituteWiseFilesFromServer1(this);
        } else if (AppConfig.APP_CODE.equals("0")) {
            progDia.dismiss();
            Intent intent = new Intent(this, RoleSelectionActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            progDia.dismiss();
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("newUser", "Y");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    private void initBroadcastReceiver() {
        IntentFilter filter = new IntentFilter("com.telverio.samvidya.app.core.action.SYNC_CONTENT");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String status = intent.getStringExtra("STATUS");
                if ("COMPLETED".equals(status)) {
                    Constant.getAllQuiz(Constant.selUserPojo, getApplicationContext(), false);
                } else if ("FAILED".equals(status) || "EXAM_SYNC_SUCCESS".equals(status)) {
                    openMain();
                }
            }
        };
        registerReceiver(receiver, filter);
    }

    private void openMain() {
        if (isFinishing()) {
            return;
        }
        progDia.dismiss();
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("email", Constant.selUserPojo.getLoginId());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /** Asks for the login id and has the server send a new password to it. */
    private void forgotPassword() {
        final EditText input = new EditText(this);
        input.setHint("Email ID / Mobile Number");
        input.setText(et_LoginId.getText());
        new AlertDialog.Builder(this, R.style.MyAlertDialogStyle)
                .setTitle("Forgot password")
                .setView(input)
                .setPositiveButton("Send", (dialog, which) -> {
                    String loginId = input.getText().toString().trim();
                    if (loginId.isEmpty()) {
                        Toast.makeText(this, "Please enter Email ID / Mobile Number", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    RequestBase requestBase = new RequestBase();
                    UserPojo userPojo = new UserPojo();
                    userPojo.setLoginId(loginId);
                    userPojo.setAppCode(AppConfig.APP_CODE);
                    requestBase.setUser(userPojo);
                    RestApi.instituteApi.forgotpassword(Constant.getAuth(Constant.OX_AUTH), Constant.OX_AUTH, requestBase)
                            .enqueue(new Callback<RequestBase>() {
                                @Override
                                public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                                    Toast.makeText(LoginActivity.this, response.body() != null && response.body().getMessage() != null
                                            ? response.body().getMessage() : getString(R.string.unable_process), Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onFailure(Call<RequestBase> call, Throwable t) {
                                    Toast.makeText(LoginActivity.this, R.string.unable_process, Toast.LENGTH_SHORT).show();
                                }
                            });
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }
}
