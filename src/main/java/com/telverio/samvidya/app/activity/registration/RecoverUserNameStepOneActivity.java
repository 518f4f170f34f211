/*
 * Recovers a forgotten login ID from a single field that accepts either an email address or a
 * phone number. While the field has focus, a text watcher shows the country spinner for numeric
 * input and a mail icon otherwise. On "Recover", the same numeric test decides whether the value
 * is validated and sent as a mobile number or as an email. The server is called asynchronously,
 * and the user moves to UserAlreadyRegistered when the response lists matching accounts.
 */
package com.telverio.samvidya.app.activity.registration;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.Validation;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserPojo;

import java.io.Serializable;

import net.rimoto.intlphoneinput.IntlPhoneInput;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecoverUserNameStepOneActivity extends AppCompatActivity {

    private EditText et_email_mobile;
    private IntlPhoneInput ipi_phone_input;
    private TextWatcher phoneWatcher;
    private Button btn_next;
    /**
     * Read from the launching intent's extras and passed on unchanged to the next screen, so the
     * intent must carry extras or onCreate fails.
     */
    private boolean recoverStep1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the sign-up step-one layout, changing only its button text and heading.
        setContentView(R.layout.activity_sign_up_step_1);
        recoverStep1 = getIntent().getExtras().getBoolean("recoverStep1");

        ipi_phone_input = (IntlPhoneInput) findViewById(R.id.ipi_phone_input);
        // The field starts in email mode: spinner hidden and plain text input, so letters and "@"
        // can be typed.
        ipi_phone_input.mCountrySpinner.setVisibility(View.GONE);
        ipi_phone_input.mPhoneEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        ipi_phone_input.tl.setHintAnimationEnabled(true);
        ipi_phone_input.tl.setHint("Type your verified Email ID or Phone Number");

        btn_next = findViewById(R.id.btn_next);
        btn_next.setText("Recover");
        TextView tv_sign_up = findViewById(R.id.tv_sign_up);
        tv_sign_up.setText("Recover Login ID");
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recover();
            }
        });

        phoneWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Digits-only text switches to phone mode with the country spinner; anything else
                // shows the mail icon.
                if (CommonUtil.isNumeric(s.toString())) {
                    ipi_phone_input.mCountrySpinner.setVisibility(View.VISIBLE);
                    ipi_phone_input.iv_email.setVisibility(View.GONE);
                } else {
                    ipi_phone_input.mCountrySpinner.setVisibility(View.GONE);
                    ipi_phone_input.iv_email.setVisibility(View.VISIBLE);
                    ipi_phone_input.iv_email.setImageResource(R.drawable.ic_mail);
                }
            }
        };

        // The watcher is attached on focus and removed on blur, so repeated focus changes never
        // add it twice.
        ipi_phone_input.mPhoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ipi_phone_input.mPhoneEdit.addTextChangedListener(phoneWatcher);
                } else {
                    ipi_phone_input.mPhoneEdit.removeTextChangedListener(phoneWatcher);
                }
            }
        });
    }

    private void recover() {
        final RequestBase requestBase = new RequestBase();
        UserPojo user = new UserPojo();

        // Uses the same numeric test as the watcher, so the visible mode and the field sent to the
        // server always agree.
        if (CommonUtil.isNumeric(ipi_phone_input.mPhoneEdit.getText().toString())) {
            if (!Constant.isValidPhoneNo(this, ipi_phone_input)) {
                Toast.makeText(this, "Invalid mobile number or country.", Toast.LENGTH_SHORT).show();
                return;
            }
            // The mobile value comes from the phone widget's getText rather than the raw edit
            // text, after its own validity check.
            user.setMobile(ipi_phone_input.getText().toString());
        } else {
            // Validation rejects a bad email itself; this just returns without sending a request.
            if (!Validation.isEmailAddress(ipi_phone_input.mPhoneEdit, true)) {
                return;
            }
            user.setEmail(ipi_phone_input.mPhoneEdit.getText().toString());
        }

        requestBase.setUser(user);
        final UserPojo userPojo = user;
        final ProgressDialog progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        // The dialog can be cancelled by the user, but the callback still runs and handles the
        // response.
        progDia.setCancelable(true);
        progDia.show();

        Call<RequestBase> apiCall = RestApi.userRegistrationApi.recoverloginidstepone(Constant.getAuth(Constant.OX_AUTH), Constant.OX_AUTH, requestBase);
        apiCall.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    // Navigates only when the server returns no login ID but a non-empty user
                    // list. Any other successful response just closes the dialog.
                    if (response.body().getUser().getLoginId() == null
                            && response.body().getUserList() != null && response.body().getUserList().size() > 0) {
                        Intent intent = new Intent(RecoverUserNameStepOneActivity.this, UserAlreadyRegistered.class);
                        intent.putExtra("userPojo", userPojo);
                        intent.putExtra("userList", (Serializable) response.body().getUserList());
                        intent.putExtra("recoverStep1", recoverStep1);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                    Toast.makeText(RecoverUserNameStepOneActivity.this, R.string.unable_process, Toast.LENGTH_SHORT).show();
                } else if (response.body() != null) {
                    Toast.makeText(RecoverUserNameStepOneActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }
                // Dismisses only while the activity is alive, since dismissing a dialog after its
                // window is gone can throw.
                if (!isFinishing()) progDia.dismiss();
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                if (!isFinishing()) progDia.dismiss();
            }
        });
    }
}
