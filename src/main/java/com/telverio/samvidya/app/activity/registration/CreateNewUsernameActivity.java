/*
 * Collects a new login id and, outside the invite flow, the password sent to the user's email or
 * mobile, then checks them with the server one call after another before moving on to
 * SignUpStepThreeActivity. The Next click checks the fields and calls checkAvailability. Only a
 * true status from that call stores the login id on userPojo and goes on: straight to nextStep in
 * the invite flow, otherwise through verifyPassword. verifyPassword sends the same userPojo, now
 * also carrying the encoded password, app code and device type, and calls nextStep only on
 * success. nextStep forwards the filled userPojo with both flags exactly as they arrived.
 */
package com.telverio.samvidya.app.activity.registration;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.app.util.Validation;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserPojo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A new account for an email or mobile that already has accounts (UserAlreadyRegistered): the
 * user picks a login id, which must be free, and proves the email / mobile with the password sent
 * to it. Then the sign-up goes on with the personal details (SignUpStepThreeActivity). In the
 * invite flow SignUpStepThreeActivity asks for that password itself.
 */
public class CreateNewUsernameActivity extends AppCompatActivity {

    /**
     * Read from the "userPojo" extra. onCreate reads its email at once, so the caller must always
     * supply it. Its login id and password are set here before it is forwarded.
     */
    private UserPojo userPojo;
    /**
     * isInviteFragment hides the password field and skips verifyPassword. status is not read here;
     * it is only passed on to SignUpStepThreeActivity.
     */
    private boolean isInviteFragment, status;
    private EditText et_username, edit_pass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_new_username);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("Create New Username");

        Intent intent = getIntent();
        userPojo = (UserPojo) intent.getSerializableExtra("userPojo");
        isInviteFragment = intent.getBooleanExtra("isInviteFragment", false);
        status = intent.getBooleanExtra("status", false);

        et_username = findViewById(R.id.et_username);
        edit_pass = findViewById(R.id.edit_pass);
        ((TextView) findViewById(R.id.tv_login_id)).setText("New username for "
                + (userPojo.getEmail() != null ? userPojo.getEmail() : userPojo.getMobile()));
        // Hiding the field goes with the click handler skipping its check, so an invited user can
        // continue with it left empty.
        if (isInviteFragment) {
            edit_pass.setVisibility(View.GONE);
        }
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each early return keeps the user on this screen, and no request is sent until
                // the required fields pass.
                if (!Validation.hasText(et_username)) return;
                if (!isInviteFragment && !Validation.hasText(edit_pass)) return;
                // The trimmed text is both what the server checks and what is later stored as the
                // login id.
                checkAvailability(et_username.getText().toString().trim());
            }
        });
    }

    /**
     * Three outcomes come from the response body: status true goes on, error code REQUEST_FAILED
     * shows the generic message, and any other body shows the server's own message. With no body,
     * or on a network failure, only the dialog is dismissed and the user can tap Next again.
     */
    private void checkAvailability(final String loginId) {
        final ProgressDialog progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        // A cancelable dialog can be closed with back, but the call keeps running and its callback
        // still acts on the result.
        progDia.setCancelable(true);
        progDia.show();
        RestApi.userRegistrationApi.availability(Constant.getAuth(Constant.OX_AUTH), Constant.OX_AUTH, loginId).enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                // The dialog is dismissed only while the activity is not finishing. The rest of
                // the callback runs either way.
                if (!isFinishing()) {
                    progDia.dismiss();
                }
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    // The login id is set only after the server reports it free, so no other path
                    // here puts a login id on userPojo.
                    userPojo.setLoginId(loginId);
                    if (isInviteFragment) {
                        nextStep();
                    } else {
                        verifyPassword();
                    }
                } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                    Toast.makeText(CreateNewUsernameActivity.this, R.string.unable_process, Toast.LENGTH_SHORT).show();
                } else if (response.body() != null) {
                    // e.g. the login id is taken
                    Toast.makeText(CreateNewUsernameActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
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

    /** As SignUpStepTwoActivity checks the password sent for a first account. */
    private void verifyPassword() {
        RequestBase requestBase = new RequestBase();
        // Base64 with NO_WRAP gives a single line with no line breaks. getBytes uses the
        // platform's default charset.
        userPojo.setPassword(Base64.encodeToString(edit_pass.getText().toString().getBytes(), Base64.NO_WRAP));
        userPojo.setAppCode("" + AppConfig.APP_CODE);
        userPojo.setDeviceType(CoreEnum.DEVICE_TYPE.valueOf("AA"));
        requestBase.setUser(userPojo);
        final ProgressDialog progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();
        RestApi.userRegistrationApi.verifypassword(Constant.getAuth(Constant.OX_AUTH), Constant.OX_AUTH, requestBase).enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                if (!isFinishing()) {
                    progDia.dismiss();
                }
                // Success leads on. A REQUEST_FAILED code here is shown as a wrong login id or
                // password rather than the generic message used by checkAvailability.
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    nextStep();
                } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                    Toast.makeText(CreateNewUsernameActivity.this, "Invalid login ID  & Password.", Toast.LENGTH_SHORT).show();
                } else if (response.body() != null) {
                    Toast.makeText(CreateNewUsernameActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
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
     * finish() removes this screen, so back from SignUpStepThreeActivity does not return to it.
     */
    private void nextStep() {
        Intent intent = new Intent(this, SignUpStepThreeActivity.class);
        intent.putExtra("userPojo", userPojo);
        intent.putExtra("isInviteFragment", isInviteFragment);
        intent.putExtra("status", status);
        startActivity(intent);
        finish();
    }
}
