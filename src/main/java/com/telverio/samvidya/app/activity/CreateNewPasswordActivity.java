/*
 * Changes the current user's password. After local checks on three fields, the old and new
 * passwords are Base64-encoded into a UserPojo and paired with the user's institute id. The
 * request is posted through RestApi.authApi.chpasswd using the login id from Constant.selUserPojo.
 * The reply's status and error code choose which toast is shown, and only a true status closes the
 * screen. Constant's shared state is saved on pause and restored on resume.
 */
package com.telverio.samvidya.app.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.app.util.Validation;
import com.telverio.samvidya.rest.pojo.InstitutePojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserPojo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateNewPasswordActivity extends AppCompatActivity {
    private Button btn_done;
    private EditText et_new_password, et_conf_password, et_old_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_password_change);
        et_old_password = findViewById(R.id.et_old_password);
        et_new_password = findViewById(R.id.et_new_password);
        et_conf_password = findViewById(R.id.et_conf_password);
        btn_done = findViewById(R.id.btn_done);

        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePassword();
            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure. Each field must be non-blank
     * after trimming, then new and confirm must be equal as typed (untrimmed), then both must pass
     * Validation.isPassword. For example, "Abcdefg1" and "Abcdefg1 " pass the blank checks but
     * fail the match.
     */
    private void changePassword() {
        if (et_old_password.getText().toString().trim().length() == 0) {
            Toast.makeText(this, "Please fill old password", Toast.LENGTH_SHORT).show();
        } else if (et_new_password.getText().toString().trim().length() == 0) {
            Toast.makeText(this, "Please fill new password", Toast.LENGTH_SHORT).show();
        } else if (et_conf_password.getText().toString().trim().length() == 0) {
            Toast.makeText(this, "Please fill Confirm Password", Toast.LENGTH_SHORT).show();
        } else if (!et_new_password.getText().toString().equals(et_conf_password.getText().toString())) {
            Toast.makeText(this, "Password do not match", Toast.LENGTH_SHORT).show();
        } else if (!Validation.isPassword(et_new_password, true)) {
            Toast.makeText(this, "Must have minimum 8 character (Alpha numeric password with atleast 1 capital letter)", Toast.LENGTH_SHORT).show();
        } else if (!Validation.isPassword(et_conf_password, true)) {
            Toast.makeText(this, "Must have minimum 8 character (Alpha numeric password with atleast 1 capital letter)", Toast.LENGTH_SHORT).show();
        } else {
            RequestBase requestBase = new RequestBase();
            UserPojo userPojo = new UserPojo();
            userPojo.set_id(Constant.selUserPojo.get_id());
            // NO_WRAP keeps the Base64 text on one line. The bytes come from String.getBytes()
            // with the platform default charset, so "abc" is sent as "YWJj"; both passwords are
            // encoded the same way.
            userPojo.setOldpassword(Base64.encodeToString(et_old_password.getText().toString().getBytes(), Base64.NO_WRAP));
            userPojo.setPassword(Base64.encodeToString(et_new_password.getText().toString().getBytes(), Base64.NO_WRAP));
            userPojo.setAppCode(AppConfig.APP_CODE);
            userPojo.setDeviceType(CoreEnum.DEVICE_TYPE.valueOf("AA"));
            requestBase.setUser(userPojo);
            InstitutePojo instituteDO = new InstitutePojo();
            // Only the institute id is sent, taken from the current user.
            instituteDO.set_id(Constant.selUserPojo.getInst_id());
            requestBase.setInst(instituteDO);
            final ProgressDialog progDia = new ProgressDialog(this);
            progDia.setMessage("Please Wait...");
            progDia.setCancelable(true);
            progDia.show();
            RestApi.authApi.chpasswd(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase).enqueue(new Callback<RequestBase>() {
                @Override
                public void onResponse(@NonNull Call<RequestBase> call, @NonNull Response<RequestBase> response) {
                    Log.d("OXL :", response.message());
                    // Success is decided by CommonUtil.isTrue on the status, and only this branch
                    // finishes the activity.
                    if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                        Toast.makeText(CreateNewPasswordActivity.this, "Password change successfully", Toast.LENGTH_SHORT).show();
                        progDia.dismiss();
                        finish();
                    } else if (response.body() != null && "PASSWD_NOT_MATCHING".equalsIgnoreCase(response.body().getErrorCode())) {
                        Toast.makeText(CreateNewPasswordActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                        Toast.makeText(CreateNewPasswordActivity.this, "Unable to create New Password", Toast.LENGTH_SHORT).show();
                    } else if (response.body() != null) {
                        Toast.makeText(CreateNewPasswordActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    // On success finish() has already run, so isFinishing() is true and the
                    // dialog, dismissed above, is not touched again. Every other outcome closes it
                    // here and leaves the form open for another try.
                    if (!CreateNewPasswordActivity.this.isFinishing()) {
                        progDia.dismiss();
                    }
                }

                @Override
                public void onFailure(final @NonNull Call<RequestBase> call, final @NonNull Throwable t) {
                    // Failures are only logged; the dialog closes without a message to the user.
                    Log.e("OXL : ", "Failure:" + t.getMessage());
                    if (!CreateNewPasswordActivity.this.isFinishing()) {
                        progDia.dismiss();
                    }
                }

            });

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Same Constant save/restore pairing as CreateNewInstituteActivity, done on every resume
        // and pause.
        Constant.restoreInstanceState(CreateNewPasswordActivity.this);

    }


    @Override
    protected void onPause() {
        super.onPause();
        Constant.saveInstanceState(CreateNewPasswordActivity.this);

    }
}
