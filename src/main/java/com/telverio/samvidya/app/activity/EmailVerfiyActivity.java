/*
 * Verifies an email address with a one-time code. The email arrives locked from the intent, the
 * code is read from an OtpView, and both go with the invite id to getEmailOtpVerify under
 * Constant.OX_AUTH. On success the user moves to BasicMobileInfoActivity, carrying userAcceptId,
 * mobile and email. The resend button calls getOtpEmail with the same user fields but no code.
 * Each request shows a cancelable progress dialog that its callback dismisses.
 */
package com.telverio.samvidya.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.app.util.OtpView;
import com.telverio.samvidya.rest.pojo.OtpPojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserPojo;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EmailVerfiyActivity extends AppCompatActivity {

    private EditText et_Email;
    private OtpView otp_view;
    /**
     * Neither value is used in a request on this screen; both are forwarded to
     * BasicMobileInfoActivity after a successful verification.
     */
    private String mobile;
    private String userAcceptId;
    private Button btn_verify, btn_resend;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_verify);

        et_Email = findViewById(R.id.et_Mobile_Email);
        otp_view = findViewById(R.id.otp_view);
        btn_verify = findViewById(R.id.btn_verify);
        btn_resend = findViewById(R.id.btn_resend);

        Intent i = getIntent();

        // userAcceptId is read only when an email extra is present, so without an email it stays
        // null.
        if (i.hasExtra("email")) {
            String email1 = i.getStringExtra("email");
            et_Email.setText(email1);
            et_Email.setEnabled(false);
            userAcceptId = i.getStringExtra("userAcceptId");
        }

        if (i.hasExtra("mobile")) {
            mobile = i.getStringExtra("mobile");
        }
        btn_resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendOtp();
            }
        });

        btn_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otpVerify();
            }
        });
    }

    /**
     * Sends the locked email and the entered code, plus a user list holding the invite id. Only a
     * true status moves on to the next screen.
     */
    private void otpVerify() {
        RequestBase requestBase = new RequestBase();
        UserPojo userPojo = new UserPojo();
        userPojo.setAppCode(AppConfig.APP_CODE + "");
        userPojo.setDeviceType(CoreEnum.DEVICE_TYPE.valueOf("AA"));
        userPojo.setEmail(et_Email.getText().toString().trim());
        // The list always holds exactly one user, even when userAcceptId is null.
        List<UserPojo> listpojo = new ArrayList<UserPojo>();
        UserPojo uPojo1 = new UserPojo();
        uPojo1.set_id(userAcceptId);
        listpojo.add(uPojo1);

        OtpPojo otpPojo = new OtpPojo();
        otpPojo.setEmail(et_Email.getText().toString().trim());
        // The code is sent as typed, without trimming, while both email fields are trimmed.
        otpPojo.setEmailOtp(otp_view.getText().toString());

        requestBase.setUserList(listpojo);
        requestBase.setOtp(otpPojo);
        requestBase.setUser(userPojo);
        final ProgressDialog progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();
        Call<RequestBase> call = RestApi.authApi.getEmailOtpVerify(Constant.getAuth(Constant.OX_AUTH),Constant.OX_AUTH, requestBase);
        call.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                if (response.body() != null) {
                    // Any false status shows the server's message whatever the error code is, and
                    // the user stays on this screen to retry.
                    if (!response.body().getStatus()) {
                        if (response.body().getErrorCode().equalsIgnoreCase("OTP_VERIFICATION_FAILED")) {
                            Toast.makeText(EmailVerfiyActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(EmailVerfiyActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    else if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                        Intent i = new Intent(EmailVerfiyActivity.this, BasicMobileInfoActivity.class);
                        i.putExtra("userAcceptId",userAcceptId);
                        i.putExtra("mobile", mobile);
                        i.putExtra("email", et_Email.getText().toString());
                        startActivity(i);
                        progDia.dismiss();
                        finish();
                    } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                        Toast.makeText(EmailVerfiyActivity.this, R.string.unable_process, Toast.LENGTH_SHORT).show();
                    } else if (response.body() != null) {
                        Toast.makeText(EmailVerfiyActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
                // Runs for every reply; once finish() has been called the guard skips the second
                // dismiss.
                if (!isFinishing()) {
                    progDia.dismiss();
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                // A network failure logs the error and shows the generic message.
                Log.e("OXL : ", "Failure:" + t.getMessage());
                Toast.makeText(EmailVerfiyActivity.this, R.string.unable_process, Toast.LENGTH_SHORT).show();
                if (!isFinishing()) {
                    progDia.dismiss();
                }
            }
        });
    }

    /**
     * Asks the server for a new code using the same email, app code, device type and one-element
     * invite list as otpVerify, but without an OtpPojo.
     */
    private void resendOtp() {
        RequestBase requestBase = new RequestBase();
        UserPojo userPojo = new UserPojo();
        userPojo.setAppCode(AppConfig.APP_CODE + "");
        userPojo.setDeviceType(CoreEnum.DEVICE_TYPE.valueOf("AA"));
        userPojo.setEmail(et_Email.getText().toString().trim());
        List<UserPojo> listpojo = new ArrayList<UserPojo>();
        UserPojo uPojo1 = new UserPojo();
        uPojo1.set_id(userAcceptId);
        listpojo.add(uPojo1);
        requestBase.setUserList(listpojo);
        requestBase.setUser(userPojo);

        final ProgressDialog progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();
        Call<RequestBase> call = RestApi.authApi.getOtpEmail(Constant.getAuth(Constant.OX_AUTH),Constant.OX_AUTH, requestBase);
        call.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                // Every non-null body shows a toast: the generic message for REQUEST_FAILED, and
                // the server's message in every other case, whether the status is true or false.
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    Toast.makeText(EmailVerfiyActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
				} else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())){
                    Toast.makeText(EmailVerfiyActivity.this, R.string.unable_process, Toast.LENGTH_SHORT).show();
                } else if(response.body() != null && !response.body().getStatus()) {
                    Toast.makeText(EmailVerfiyActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                } else if (response.body() != null) {
                    Toast.makeText(EmailVerfiyActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }
                if (!isFinishing()) {
                    progDia.dismiss();
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                // Unlike otpVerify, a network failure here is only logged and shows no message.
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
        Constant.restoreInstanceState(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Constant.saveInstanceState(this);
    }
}
