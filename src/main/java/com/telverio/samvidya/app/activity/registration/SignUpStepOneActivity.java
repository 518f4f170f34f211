/*
 * First sign-up step. One field accepts either an email or a phone number. While the field has
 * focus, a text watcher shows the country spinner for numeric input and an email icon otherwise.
 * Next builds a UserPojo with the mobile or the email plus the app code and device type, then
 * posts it to sendpassword. On success, the flow goes to UserAlreadyRegistered when the returned
 * user has no loginId. Otherwise it shows a "password sent" dialog that leads to
 * SignUpStepTwoActivity. Back returns to JoinExamActivity or LoginActivity depending on the "flag"
 * extra.
 */
package com.telverio.samvidya.app.activity.registration;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.JoinExamActivity;
import com.telverio.samvidya.app.activity.LoginActivity;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.app.util.Validation;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserPojo;

import java.io.Serializable;

import net.rimoto.intlphoneinput.IntlPhoneInput;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUpStepOneActivity extends AppCompatActivity {
    private IntlPhoneInput ipi_phone_input;
    private EditText et_email_mobile;
    private TextWatcher phoneWatcher;
    /**
     * Read from the launching intent; the back button compares it with "JoinExam".
     */
    String flag;
    /**
     * Created once in onCreate and reused for every Next press.
     */
    ProgressDialog progDia;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_step_1);
        // Precondition: the launching intent must carry extras with a "flag" string. A null bundle
        // fails here, and a null flag fails later at flag.equals on back.
        Bundle extras = getIntent().getExtras();
        flag = extras.getString("flag");
        ipi_phone_input = findViewById(R.id.ipi_phone_input);
        // Starts hidden because the field starts in email mode; the watcher reveals it once the
        // text is numeric.
        ipi_phone_input.mCountrySpinner.setVisibility(View.GONE);
        // Plain text input so letters and "@" can be typed, which lets the one field also serve
        // for email.
        ipi_phone_input.mPhoneEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        findViewById(R.id.ll_back).setVisibility(View.VISIBLE);
        Button btn_back = findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                if (flag.equals("JoinExam")) {
                    intent = new Intent(SignUpStepOneActivity.this, JoinExamActivity.class);
                } else {
                    intent = new Intent(SignUpStepOneActivity.this, LoginActivity.class);
                }
                startActivity(intent);
                // finish() after starting the target, so this screen is not left underneath it.
                finish();
            }
        });

        ipi_phone_input.tl.setHintAnimationEnabled(true);
        ipi_phone_input.tl.setHint("Email ID or Phone Number");

        progDia = new ProgressDialog(this);

        Button btn_next = findViewById(R.id.btn_next);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("Phone No.", ipi_phone_input.mPhoneEdit.getText().toString());
                login();

            }

        });

        // The log calls mark each stage of a change; only afterTextChanged alters the UI.
        phoneWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.e("Paste 1", charSequence.toString());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e("Paste 2", s.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.e("Paste 3", "Paste");
                if (CommonUtil.isNumeric(editable.toString())) {
                    ipi_phone_input.mCountrySpinner.setVisibility(View.VISIBLE);
                    ipi_phone_input.iv_email.setVisibility(View.GONE);
                } else {
                    ipi_phone_input.mCountrySpinner.setVisibility(View.GONE);
                    ipi_phone_input.iv_email.setVisibility(View.VISIBLE);
                    ipi_phone_input.iv_email.setImageResource(R.drawable.ic_mail);
                }
            }

        };
        ipi_phone_input.mPhoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The watcher is added on focus gain and removed on focus loss, so it is never
                // registered twice and text set while unfocused does not toggle the UI.
                if (hasFocus) {
                    ipi_phone_input.mPhoneEdit.addTextChangedListener(phoneWatcher);
                } else {
                    ipi_phone_input.mPhoneEdit.removeTextChangedListener(phoneWatcher);
                }
            }
        });
    }


    private void login() {
        final RequestBase req = new RequestBase();
        final UserPojo userPojo = new UserPojo();
        // Numeric text takes the phone path: the number must pass isValidPhoneNo, and the selected
        // country's ISO must be "IN". Otherwise the user is told why, and no request is sent.
        if (CommonUtil.isNumeric(ipi_phone_input.mPhoneEdit.getText().toString())) {
            if (!Constant.isValidPhoneNo(this, ipi_phone_input)) {
                Toast.makeText(this, "Invalid mobile number or country.", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!ipi_phone_input.mSelectedCountry.getIso().equals("IN")) {
                CommonUtil.showSelectedCountryAlert(this, "Please use Email ID. Phone messages may not go through for the selected country.");
                return;
            }
            // The mobile is taken from the widget's getText(), not from the raw edit text used for
            // the checks above.
            userPojo.setMobile(ipi_phone_input.getText().toString());
        } else {
            // The email path returns silently here on failure; any message comes from
            // Validation.isEmailAddress itself.
            if (!Validation.isEmailAddress(ipi_phone_input.mPhoneEdit,true)) {
                return;
            }
            userPojo.setEmail(ipi_phone_input.mPhoneEdit.getText().toString());
        }
        userPojo.setAppCode("" + AppConfig.APP_CODE);
        // Enum valueOf throws IllegalArgumentException if DEVICE_TYPE has no constant named "AA".
        userPojo.setDeviceType(CoreEnum.DEVICE_TYPE.valueOf("AA"));
        req.setUser(userPojo);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();
        Call<RequestBase> call2 = RestApi.userRegistrationApi.sendpassword(Constant.getAuth(Constant.OX_AUTH), Constant.OX_AUTH, req);
        call2.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    // A successful response whose user has no loginId goes to
                    // UserAlreadyRegistered with the entered data and the server's user list. A
                    // non-null loginId means a password was sent.
                    if(response.body().getUser().getLoginId()==null){
                        Intent intent = new Intent(SignUpStepOneActivity.this, UserAlreadyRegistered.class);
                        intent.putExtra("userPojo", userPojo);
                        intent.putExtra("userList", (Serializable) response.body().getUserList());
                        startActivity(intent);
                    }else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(SignUpStepOneActivity.this);
                        builder.setMessage("Password sent at the email id or mobile no. given by you! Please check")
                                .setCancelable(false)
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Navigation waits for the user to press Ok; the dialog
                                        // cannot be dismissed any other way.
                                        Intent intent = new Intent(SignUpStepOneActivity.this, SignUpStepTwoActivity.class);
                                        intent.putExtra("userPojo", userPojo);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        // Showing a dialog on an activity that is finishing can fail, so show and
                        // dismiss are skipped once finish has begun.
                        if (!isFinishing()) {
                            alert.show();
                        }
                    }
                } else if (null != response.body() && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                    Toast.makeText(SignUpStepOneActivity.this, R.string.unable_process, Toast.LENGTH_SHORT).show();
                } else {
                    if (response.body() != null) {
                        Toast.makeText(SignUpStepOneActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
                if (!isFinishing()) {
                    progDia.dismiss();
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                // Failures are only logged; the spinner is dismissed so the user can press Next
                // again.
                Log.e("OXL : ", "Failure:" + t.getMessage());
                if (!isFinishing()) {
                    progDia.dismiss();
                }
            }
        });
    }

}
