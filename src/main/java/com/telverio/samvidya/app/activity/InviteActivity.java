/*
 * Drives an invite screen that sends or verifies a one-time code for a phone number or email
 * address. onCreate reads the launching intent's extras to choose which inputs are visible, links
 * the phone and email fields so that editing one clears the other, and wires the two buttons. The
 * main button runs getOtp, which builds a RequestBase from the inputs and, according to the
 * isMobile and isInstitute fields, calls one of three endpoints. Each callback either opens the
 * next screen and finishes this one, or shows the server's message. The resend button runs
 * resendOtp, which calls getOtpMobile or getOtpEmail, and every network call shows a progress
 * dialog that its callback dismisses.
 */
package com.telverio.samvidya.app.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.app.util.OtpView;
import com.telverio.samvidya.app.util.Validation;
import com.telverio.samvidya.rest.pojo.OtpPojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.Serializable;
import java.util.List;

import net.rimoto.intlphoneinput.IntlPhoneInput;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InviteActivity extends AppCompatActivity {

    private Button btn_otp, btn_resend;
    private EditText et_Mobile_Email;
    private LinearLayout ll_otp;
    private TextView tv_type;
    /**
     * Package-private unlike the other views; its mPhoneEdit field is read directly to attach the
     * focus and text listeners.
     */
    IntlPhoneInput ipi_phone_input;

    /**
     * Shown only as the heading text, taken from whichever of the registerUser or createInstitue
     * extras is present.
     */
    private String userType;
    private OtpView otp_view;

    /**
     * Set once in onCreate from the isInstitute extra and not changed afterwards, so it fixes for
     * the whole screen whether getOtp reads et_email and takes the institute path.
     */
    private boolean isInstitute = false;

    private EditText et_email;
    /**
     * isMobile is written by getOtp on each non-institute call and read straight after to pick the
     * phone or email verify endpoint; in institute mode it is never written and keeps its default
     * false.
     */
    private boolean isEmail, isMobile;

    /**
     * Each watcher is created once and added or removed by a focus listener, so the same instance
     * must be kept for removeTextChangedListener to find it.
     */
    private TextWatcher phoneWatcher;
    private TextWatcher emailWatcher;
    private EditText et_first_name;
    private EditText et_secondName;
    private EditText et_phone;
    private EditText et_companey_name;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        btn_otp = findViewById(R.id.btn_otp);
        ipi_phone_input=findViewById(R.id.ipi_phone_input);
        tv_type = findViewById(R.id.tv_type);
        et_Mobile_Email = findViewById(R.id.et_Mobile_Email);
        ll_otp = findViewById(R.id.ll_otp);
        btn_resend = findViewById(R.id.btn_resend);
        // Resend is wired in every layout, whether or not the OTP row is visible.
        btn_resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resendOtp();
            }
        });
        otp_view = findViewById(R.id.otp_view);

        // Typing a phone number clears the email field
        phoneWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                et_Mobile_Email.setText("");
            }
        };

        // The watcher is attached only while the phone edit has focus. Its setText on
        // et_Mobile_Email fires that field's watchers, but emailWatcher is absent then because the
        // email field is not focused, so the clear does not bounce back and wipe the number being
        // typed.
        ipi_phone_input.mPhoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocus) {
                if (isFocus){
                    ipi_phone_input.mPhoneEdit.addTextChangedListener(phoneWatcher);
                }else {
                        ipi_phone_input.mPhoneEdit.removeTextChangedListener(phoneWatcher);
                }
            }
        });

        // Typing an email clears the phone field
        emailWatcher = new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }
                @Override
                public void afterTextChanged(Editable editable) {
                    ipi_phone_input.setPhoneEmpty();
                }
            };

        // Same focus gating as the phone field: emailWatcher runs for the user's own typing here,
        // not for the setText that phoneWatcher issues while the phone edit is focused.
        et_Mobile_Email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocus) {
                if (isFocus){
                    et_Mobile_Email.addTextChangedListener(emailWatcher);
                }else {
                        et_Mobile_Email.removeTextChangedListener(emailWatcher);
                }
            }
        });

        // registerUser is checked before createInstitue and only the first one present applies;
        // isInstitute is read separately below and can combine with either.
        Intent intent = getIntent();
        if (intent.hasExtra("registerUser")) {

            userType = intent.getStringExtra("registerUser");
            // getBoolean yields false when the key is absent, so the phone-entry layout is the
            // default.
            boolean isDialogEmail = intent.getExtras().getBoolean("dialogEmail");

            tv_type.setText(userType);
            findViewById(R.id.ll_email).setVisibility(View.GONE);
            findViewById(R.id.tv_invite_text).setVisibility(View.VISIBLE);

            // Exactly one of the phone input and the ll_mobile row is shown, and the prompt text
            // names the matching channel.
            if (isDialogEmail) {
                ipi_phone_input.setVisibility(View.GONE);
                findViewById(R.id.ll_mobile).setVisibility(View.VISIBLE);
                TextView text_view  =  findViewById(R.id.tv_invite_text);
                text_view.setText("Put Email Id you got the invite at");
            } else {
                ipi_phone_input.setVisibility(View.VISIBLE);
                findViewById(R.id.ll_mobile).setVisibility(View.GONE);
                TextView text_view =  findViewById(R.id.tv_invite_text);
                text_view.setText("Put Mobile No you got the invite at");
            }

            btn_otp.setText("VERIFY");

        }else  if (intent.hasExtra("createInstitue")) {
            userType = intent.getStringExtra("createInstitue");

            tv_type.setText(userType);
            findViewById(R.id.ll_mobile).setVisibility(View.GONE);
            findViewById(R.id.tv_invite_text).setVisibility(View.GONE);

            // The OTP row starts hidden in this layout, so getOtp's empty-code check does not
            // block the first press, which only requests a code.
            findViewById(R.id.ll_otp).setVisibility(View.GONE);
            btn_otp.setText("GET OTP");

        }

        // Runs after the branches above, so in institute mode the phone input stays hidden even if
        // the registerUser branch made it visible.
        if (intent.hasExtra("isInstitute")) {
            isInstitute = intent.getExtras().getBoolean("isInstitute");
           findViewById(R.id.ll_or).setVisibility(View.GONE);
            ipi_phone_input.setVisibility(View.GONE);
        }

        // et_email is bound only here; getOtp reads it only when isInstitute is true.
        et_email = (EditText) findViewById(R.id.et_email);

        btn_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                getOtp();
            }
        });
    }

    /**
     * Builds a user-only request with no OtpPojo. The phone input wins when it holds a valid
     * number; otherwise et_Mobile_Email must hold an email, else the method returns without any
     * feedback. Unlike getOtp it never reads et_email; only the institute flag is copied.
     */
    private void resendOtp() {

        final RequestBase requestBase = new RequestBase();
        UserPojo userPojo = new UserPojo();
        // Concatenating with an empty string turns APP_CODE into its string form for setAppCode.
        userPojo.setAppCode("" + AppConfig.APP_CODE);

        // valueOf throws IllegalArgumentException if DEVICE_TYPE has no constant with exactly this
        // name.
        userPojo.setDeviceType(CoreEnum.DEVICE_TYPE.valueOf("AA"));

        if (Constant.isValidPhoneNo(this, ipi_phone_input)) {
            userPojo.setMobile(ipi_phone_input.getText().toString().trim());

        } else if (Validation.isEmailAddress(et_Mobile_Email, true)) {

            userPojo.setEmail(et_Mobile_Email.getText().toString().trim());

        } else {
            return;
        }

        if (isInstitute) {
            userPojo.setInstitute(true);
        }

        requestBase.setUser(userPojo);
        // setCancelable(true) lets the user close the dialog with Back while the request keeps
        // running; the callbacks' later dismiss on an already closed dialog does nothing.
        final ProgressDialog progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();
        Call<RequestBase> call = null;
        // Validity is checked again to choose the endpoint; with no edits in between it picks the
        // same channel that supplied the field above.
        if (Constant.isValidPhoneNo(this, ipi_phone_input)) {
            call = RestApi.authApi.getOtpMobile(Constant.getAuth(Constant.OX_AUTH), Constant.OX_AUTH, requestBase);
        } else if (Validation.isEmailAddress(et_Mobile_Email, true)) {

            call = RestApi.authApi.getOtpEmail(Constant.getAuth(Constant.OX_AUTH), Constant.OX_AUTH, requestBase);

        } else {
            return;
        }

        call.enqueue(new Callback<RequestBase>() {

            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());

                // A true status shows the server message, a REQUEST_FAILED error code shows the
                // local unable_process text, any other body shows the server message, and a null
                // body, which Retrofit gives for non-2xx responses, shows nothing.
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    Toast.makeText(InviteActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                    Toast.makeText(InviteActivity.this, R.string.unable_process, Toast.LENGTH_SHORT).show();
                } else if (response.body() != null) {
                    Toast.makeText(InviteActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }
                // Dismissal is skipped once the activity is finishing, since its window may
                // already be going away.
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
     * Runs on each main-button press. It blocks an empty code while the OTP row is visible, fills
     * UserPojo and OtpPojo from et_email in institute mode or otherwise from the phone input or
     * email field with the phone taking precedence, then dispatches: phone to getMobileOtpVerify,
     * institute to getOtpEmail, and the remaining email case to getEmailOtpVerify.
     */
    private void getOtp() {
        if(ll_otp.getVisibility()== View.VISIBLE && otp_view.getText().toString().length()==0 && otp_view.getText().toString().equalsIgnoreCase("")){
            Toast.makeText(InviteActivity.this, "Please enter the Otp", Toast.LENGTH_SHORT).show();
            return;
        }

        final RequestBase requestBase = new RequestBase();

        UserPojo userPojo = new UserPojo();
        userPojo.setAppCode("" + AppConfig.APP_CODE);

        userPojo.setDeviceType(CoreEnum.DEVICE_TYPE.valueOf("AA"));

        OtpPojo otpPojo = new OtpPojo();

        // Institute mode uses et_email alone and leaves the OtpPojo empty, so the request only
        // asks for a code; an invalid address returns silently before any dialog is shown.
        if (isInstitute) {
            if (Validation.isEmailAddress(et_email, true)) {
                userPojo.setEmail(et_email.getText().toString().trim());

            } else {
                return;
            }
            userPojo.setInstitute(true);


        } else {
            // The same OTP view text is sent as mobileOtp or emailOtp depending on which channel
            // matched.
            if (Constant.isValidPhoneNo(this, ipi_phone_input)) {
                userPojo.setMobile(ipi_phone_input.getText().toString());
                otpPojo.setMobile(ipi_phone_input.getText().toString());
                otpPojo.setMobileOtp(otp_view.getText().toString());
                isMobile = true;
            }

            else if (Validation.isEmailAddress(et_Mobile_Email, true)) {
                userPojo.setEmail(et_Mobile_Email.getText().toString().trim());
                otpPojo.setEmail(et_Mobile_Email.getText().toString().trim());
                otpPojo.setEmailOtp(otp_view.getText().toString());
                isMobile = false;
            }
            else {

            // Reached only when the phone check above already failed, so this toast always shows
            // before returning.
            if( !Constant.isValidPhoneNo(this, ipi_phone_input)){
                Toast.makeText(this, "Invalid mobile number or country.", Toast.LENGTH_SHORT).show();
            }
                return;
            }
        }

        // Both pojos are attached even in institute mode, where the OtpPojo has no fields set.
        requestBase.setOtp(otpPojo);
        requestBase.setUser(userPojo);


        final ProgressDialog progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();
        // isMobile is tested first, but it is never true in institute mode, so institute requests
        // always reach the second branch.
        if (isMobile) {
            RestApi.authApi.getMobileOtpVerify(Constant.getAuth(Constant.OX_AUTH), Constant.OX_AUTH, requestBase).enqueue(new Callback<RequestBase>() {

                @Override
                public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                    Log.d("OXL :", response.message());

                    if (response.body() != null) {
                        // On a false status only three error codes produce a toast; any other
                        // code, or a null body, leaves the screen as it was apart from the
                        // dismissal below.
                        if (!CommonUtil.isTrue(response.body().getStatus())) {
                            if ("REQUEST_FAILED".equalsIgnoreCase(response.body().getErrorCode())) {
                                Toast.makeText(InviteActivity.this, "Request failed", Toast.LENGTH_SHORT).show();
                            } else if ("OTP_VERIFICATION_FAILED".equalsIgnoreCase(response.body().getErrorCode())) {

                                Toast.makeText(InviteActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            }else if ("NO_INVITE".equalsIgnoreCase(response.body().getErrorCode())) {
                                Toast.makeText(InviteActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } else {

                            List<UserPojo> userList = response.body().getUserList();

                            if (userList != null) {


                                Intent intent = new Intent(InviteActivity.this, InvitesMobileListActivity.class);
                                // putExtra is given a Serializable here; the cast fails at runtime
                                // with ClassCastException unless the returned list object
                                // implements Serializable.
                                intent.putExtra("userList", (Serializable) userList);
                                intent.putExtra("mobile", ipi_phone_input.getText().toString().trim());
                                startActivity(intent);
                                progDia.dismiss();
                                // After finish, isFinishing returns true, so the dismissal after
                                // this block is skipped rather than repeated.
                                finish();


                            } else {

                                Toast.makeText(InviteActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    if (!isFinishing() && !isFinishing()) {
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
        } else if (isInstitute) {

            // In institute mode the main button requests a code rather than verifying one;
            // OtpVerificationActivity receives the address it went to.
            Call<RequestBase> call = RestApi.authApi.getOtpEmail(Constant.getAuth(Constant.OX_AUTH), Constant.OX_AUTH, requestBase);

            call.enqueue(new Callback<RequestBase>() {

                @Override
                public void onResponse(final Call<RequestBase> call, Response<RequestBase> response) {
                    Log.d("OXL :", response.message());
                    if (response.body() != null) {
                        // A null status is treated like true here and goes through the toast chain
                        // below; only an explicit false reaches the error-code branch.
                        if (response.body().getStatus() == null || response.body().getStatus()) {
                            if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {

                                Intent intent = new Intent(InviteActivity.this, OtpVerificationActivity.class);
                                intent.putExtra("mobile", userPojo.getMobile());
                                intent.putExtra("emailid", userPojo.getEmail());
                                intent.putExtra("isInstitute", isInstitute);
                                // otpSentOn prefers the mobile and falls back to the email; in
                                // this path only setEmail was called on userPojo.
                                intent.putExtra("otpSentOn", (userPojo.getMobile() != null) ? userPojo.getMobile() : userPojo.getEmail());
                                startActivity(intent);
                                progDia.dismiss();
                                finish();
                            } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                                Toast.makeText(InviteActivity.this, R.string.unable_process, Toast.LENGTH_SHORT).show();
                            } else if (response.body() != null) {
                                Toast.makeText(InviteActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            }
                            if (!isFinishing()) {
                                progDia.dismiss();
                            }
                        } else {
                            // Already-registered and no-invite errors get a non-cancelable dialog
                            // the user must acknowledge instead of a toast; the progress dialog is
                            // closed first, and the Ok button only closes the alert, leaving this
                            // screen open.
                            if ("USER_ALREADY_REGISTERED".equalsIgnoreCase(response.body().getErrorCode())) {

                                if (!isFinishing()) {
                                    progDia.dismiss();
                                }
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(InviteActivity.this);

                                // set dialog message
                                alertDialogBuilder
                                        .setMessage(response.body().getMessage())
                                        .setCancelable(false)
                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.dismiss();
                                            }
                                        });
                                AlertDialog alertDialog = alertDialogBuilder.create();

                                // show it
                                alertDialog.show();
                            } else if (response.body().getErrorCode().equalsIgnoreCase("NO_INVITE")) {
                                if (!isFinishing()) {
                                    progDia.dismiss();
                                }
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(InviteActivity.this);

                                // set dialog message
                                alertDialogBuilder
                                        .setMessage(response.body().getMessage())
                                        .setCancelable(false)
                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.dismiss();
                                            }
                                        });
                                AlertDialog alertDialog = alertDialogBuilder.create();

                                // show it
                                alertDialog.show();
                            } else {
                                Toast.makeText(InviteActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                if (!isFinishing()) {
                                    progDia.dismiss();
                                }
                            }

                        }

                    } else {
                        // A null body, as Retrofit gives for non-2xx responses, shows the generic
                        // unable_process text.
                        Toast.makeText(InviteActivity.this, R.string.unable_process, Toast.LENGTH_SHORT).show();
                        if (!isFinishing()) {
                            progDia.dismiss();
                        }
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
        } else {
            // Verifies the email code; reached only when both isMobile and isInstitute are false,
            // so the isInstitute extra passed on below is always false.
            RestApi.authApi.getEmailOtpVerify(Constant.getAuth(Constant.OX_AUTH), Constant.OX_AUTH, requestBase).enqueue(new Callback<RequestBase>() {

                @Override
                public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                    Log.d("OXL :", response.message());
                    // Any exception while reading the body or starting the next activity is
                    // reported to Crashlytics instead of escaping the callback, and the dismissal
                    // after the catch still runs.
                    try {
                        if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {

                            // This local shadows the request's userPojo; the user passed on is the
                            // one the server returned.
                            UserPojo userPojo = response.body().getUser();


                            Intent intent = new Intent(InviteActivity.this, BasicInfoActivity.class);
                            intent.putExtra("user", userPojo);
                            intent.putExtra("isInstitute", isInstitute);
                            startActivity(intent);
                            progDia.dismiss();
                            finish();
                        } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                            Toast.makeText(InviteActivity.this, R.string.unable_process, Toast.LENGTH_SHORT).show();
                        } else  if(!CommonUtil.isTrue(response.body().getStatus()) ){
                            Toast.makeText(InviteActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        else if (response.body() != null) {
                            Toast.makeText(InviteActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception ex){
                        FirebaseCrashlytics.getInstance().recordException(ex);
                    }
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
    }

    @Override
    protected void onResume() {
        super.onResume();
        // restoreInstanceState runs on every resume and saveInstanceState on every pause, each
        // given this activity, so the two calls stay paired across the activity's lifetime.
        Constant.restoreInstanceState(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Constant.saveInstanceState(this);

    }
}
