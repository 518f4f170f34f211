/*
 * Lets the user who has just registered set a password of their own. changePassword checks the two
 * fields locally, sends the encoded password for Constant.selUserPojo to the server, and on
 * success calls next to pick the following screen. next sends an invited student to
 * EducationDetailsActivity with the invitation. A user whose role list is not empty goes to
 * MainActivity on a fresh task, and anyone else goes to SignUpStepFourActivity. onPause saves and
 * onResume restores Constant's state, and both changePassword and next read Constant.selUserPojo
 * from it.
 */
package com.telverio.samvidya.app.activity.registration;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.MainActivity;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.app.util.Validation;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserPojo;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Right after registration (SignUpStepThreeActivity, InviteUserLoginActivity) the new user, now
 * Constant.selUserPojo, replaces the password that was sent to them with one of their own. Then an
 * invited student goes on to the student profile, a user with roles to MainActivity and anyone
 * else to the account-type cards.
 */
public class RegistrationPasswordChangeActivity extends AppCompatActivity {

    private EditText et_new_password, et_conf_password;
    /**
     * Read only in next, and only after both flags are true, because && stops earlier. So it may
     * be absent in every other case.
     */
    private UserPojo acceptrejectuserPojo;
    /**
     * Both come from the intent and default to false. Only their combination with a "Student" role
     * changes the next screen.
     */
    private boolean inviteUserLoginActivity, status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_password_change);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("Set Password");

        Intent intent = getIntent();
        acceptrejectuserPojo = (UserPojo) intent.getSerializableExtra("acceptrejectuserPojo");
        inviteUserLoginActivity = intent.getBooleanExtra("InviteUserLoginActivity", false);
        status = intent.getBooleanExtra("status", false);

        et_new_password = findViewById(R.id.et_new_password);
        et_conf_password = findViewById(R.id.et_conf_password);
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePassword();
            }
        });
    }

    private void changePassword() {
        // The checks run in order: empty, mismatch, then strength. A whitespace-only entry fails
        // the first. "abc" against "abd" stops at the mismatch before strength is checked.
        if (et_new_password.getText().toString().trim().length() == 0) {
            Toast.makeText(this, "Please fill new password", Toast.LENGTH_SHORT).show();
            return;
        }
        // The comparison uses the untrimmed text, so "Abcdefg1 " and "Abcdefg1" do not match.
        if (!et_new_password.getText().toString().equals(et_conf_password.getText().toString())) {
            Toast.makeText(this, "Password do not match", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!Validation.isPassword(et_new_password, true)) {
            Toast.makeText(this, "Must have minimum 8 character (Alpha numeric password with atleast 1 capital letter)", Toast.LENGTH_SHORT).show();
            return;
        }
        // The untrimmed text is what is both sent and kept in preferences.
        final String password = et_new_password.getText().toString();
        RequestBase requestBase = new RequestBase();
        UserPojo userPojo = new UserPojo();
        // A fresh UserPojo carries only id, login id, password, app code and device type, not the
        // whole selUserPojo.
        userPojo.set_id(Constant.selUserPojo.get_id());
        userPojo.setLoginId(Constant.selUserPojo.getLoginId());
        userPojo.setPassword(Base64.encodeToString(password.getBytes(), Base64.NO_WRAP));
        userPojo.setAppCode(AppConfig.APP_CODE + "");
        userPojo.setDeviceType(CoreEnum.DEVICE_TYPE.valueOf("AA"));
        requestBase.setUser(userPojo);

        final ProgressDialog progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();
        RestApi.userRegistrationApi.chpasswd(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase).enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                if (!isFinishing()) {
                    progDia.dismiss();
                }
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    Toast.makeText(RegistrationPasswordChangeActivity.this, "Password change successfully", Toast.LENGTH_SHORT).show();
                    // A remembered password (MainActivity logs in again with it) follows the change
                    SharedPreferences sp = getSharedPreferences(Constant.SP_KEY, MODE_PRIVATE);
                    // A password is written only when one was already stored. The stored value is
                    // the typed text, not its Base64 form.
                    if (sp.contains(Constant.PASSWORD)) {
                        sp.edit().putString(Constant.PASSWORD, password).commit();
                    }
                    next();
                } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                    Toast.makeText(RegistrationPasswordChangeActivity.this, R.string.unable_process, Toast.LENGTH_SHORT).show();
                } else if (response.body() != null) {
                    Toast.makeText(RegistrationPasswordChangeActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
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

    private void next() {
        Intent intent;
        List<UserPojo> roles = Constant.selUserPojo.getUserRoleList();
        // Example: InviteUserLoginActivity true, status true and role "student" (case ignored) go
        // to education details. The same with status false falls to the role check.
        if (inviteUserLoginActivity && status && "Student".equalsIgnoreCase(acceptrejectuserPojo.getRolename())) {
            // education -> address -> parents -> photo, the address screen forwarding these extras
            intent = new Intent(this, EducationDetailsActivity.class);
            intent.putExtra("acceptrejectuserPojo", acceptrejectuserPojo);
            intent.putExtra("inviteUserLoginActivity", true);
        } else if (roles != null && !roles.isEmpty()) {
            intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else {
            // With no roles and no student invitation, the user goes to choose an account type.
            intent = new Intent(this, SignUpStepFourActivity.class);
        }
        startActivity(intent);
        finish();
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
