/*
 * Final sign-up screen: it collects name, birth date, gender, optional email or mobile and, in the
 * invite flow, a password, then sends one registration request. The incoming UserPojo from the
 * intent carries whichever identifier was already verified, so that field is locked and the other
 * becomes optional. register builds a RequestBase from the form and the UserPojo and picks one of
 * two endpoints by the isInviteFragment extra. On success it stores the returned user in
 * preferences and in Constant.selUserPojo, then calls userVisit and moves on. In the invite flow,
 * resend and getCounDoun share countDownTimer to throttle password resends, and register and
 * onDestroy cancel it.
 */
package com.telverio.samvidya.app.activity.registration;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.app.util.DatePickerFragment;
import com.telverio.samvidya.app.util.MyDialogCloseListener;
import com.telverio.samvidya.app.util.Validation;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.rest.service.JsonUtil;
import com.google.android.material.textfield.TextInputLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.rimoto.intlphoneinput.IntlPhoneInput;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUpStepThreeActivity extends AppCompatActivity {
    private EditText et_first_name, et_secondName, et_dob, et_email, et_password;
    private Spinner spinner_nav_role;
    /**
     * Holds the running resend throttle so that register and onDestroy can cancel it; it stays
     * null outside the invite flow until getCounDoun runs.
     */
    private CountDownTimer countDownTimer;
    /**
     * Received from the previous step and filled in by register before it is sent, so it is both
     * input and request payload.
     */
    private UserPojo userPojo;
    private IntlPhoneInput ipi_phone_input;
    private TextView tv_resend;
    private LinearLayout ll_password;
    /**
     * Both come from intent extras: isInviteFragment switches on the password field, resend link
     * and invite endpoint, and status picks ACCEPTED or REJECTED for the invite user entry.
     */
    private boolean isInviteFragment, status;
    private TextInputLayout tll;
    /**
     * Private "SP_MBL" preferences, read for the stored auth token and written with the registered
     * user after success.
     */
    private SharedPreferences sharedPreferences;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_step_3);
        et_first_name = findViewById(R.id.et_first_name);
        et_secondName = findViewById(R.id.et_secondName);
        et_dob = findViewById(R.id.et_dob);
        et_email = findViewById(R.id.et_email);
        et_password = findViewById(R.id.et_password);
        ll_password = findViewById(R.id.ll_password);
        ipi_phone_input = findViewById(R.id.ipi_phone_input);
        tv_resend = findViewById(R.id.tv_resend);
        spinner_nav_role = findViewById(R.id.spinner_nav_role_first);
        tv_resend.setVisibility(View.GONE);
        ll_password.setVisibility(View.GONE);
        tll = findViewById(R.id.tll);
        sharedPreferences = getSharedPreferences("SP_MBL", MODE_PRIVATE);
        findViewById(R.id.btn_reg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
        Intent intent = getIntent();
        // Assumes the launching intent carries extras; a missing key reads as false.
        isInviteFragment = intent.getExtras().getBoolean("isInviteFragment");
        status = intent.getExtras().getBoolean("status");
        // The UserPojo extra must be present, because the null checks below call methods on it
        // directly.
        userPojo = (UserPojo) intent.getSerializableExtra("userPojo");
        // A mobile number from the earlier step is shown read-only and marked verified, and the
        // email hint is changed to say it is optional.
        if (userPojo.getMobile() != null) {
            ipi_phone_input.mPhoneEdit.setText(userPojo.getMobile());
            ipi_phone_input.mPhoneEdit.setEnabled(false);
            ipi_phone_input.mCountrySpinner.setEnabled(false);
            tll.setHintAnimationEnabled(true);
            tll.setHint("Email Id (Optional)");
            userPojo.setMobileVerified(true);
        }
        // The same applies to an email from the earlier step: it is locked and verified, and the
        // mobile hint becomes optional.
        if (userPojo.getEmail() != null) {
            et_email.setText(userPojo.getEmail());
            et_email.setEnabled(false);
            ipi_phone_input.tl.setHintAnimationEnabled(true);
            ipi_phone_input.tl.setHint("Mobile(Optional)");
            userPojo.setEmailVerified(true);
        }
        et_dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBirthday(et_dob, null);
            }
        });
        // Opening the picker on focus as well as on click means tabbing into the field also starts
        // date selection.
        et_dob.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    setBirthday(et_dob, null);
                }
            }
        });
        // Only invitees see the password field and the resend link, and their throttle starts at
        // once.
        if (isInviteFragment) {
            tv_resend.setVisibility(View.VISIBLE);
            ll_password.setVisibility(View.VISIBLE);
            getCounDoun();
            tv_resend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resend();
                }
            });
        }
        List<String> lisRole = new ArrayList<>();
        // Index 0 is a placeholder; register rejects it by text, so the label here must match the
        // string compared there.
        lisRole.add("Please select gender");
        lisRole.add("MALE");
        lisRole.add("FEMALE");
        lisRole.add("OTHER");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, lisRole);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_nav_role.setAdapter(dataAdapter);
    }

    private void register() {
        // Submitting stops any running countdown and restores the resend link to its enabled,
        // primary-coloured state before validation runs.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            ((TextView) findViewById(R.id.tv_resend)).setTextColor(getResources().getColor(R.color.colorPrimary));
            ((TextView) findViewById(R.id.tv_resend)).setEnabled(true);
            ((TextView) findViewById(R.id.tv_resend)).setText("Resend Password");
        }
        // Each required field is checked in turn, and the method returns on the first failure
        // without sending anything.
        if (!Validation.hasText(et_dob)) return;
        if (!Validation.hasText(et_first_name)) return;
        if (!Validation.hasText(et_secondName)) return;
        // A mobile number is optional; it is validated only when digits were entered, so an empty
        // field passes.
        if (ipi_phone_input.mPhoneEdit.getText().length() > 0 && !Constant.isValidPhoneNo(this,ipi_phone_input)) {
            Toast.makeText(SignUpStepThreeActivity.this, "Invalid mobile number or country.", Toast.LENGTH_SHORT).show();
            return;
        }
        // The gender spinner's selected text is sent as-is, so the value is one of MALE, FEMALE or
        // OTHER.
        String role = (String) spinner_nav_role.getSelectedItem();
        if(role.equalsIgnoreCase(("Please select gender"))){
            Toast.makeText(SignUpStepThreeActivity.this, "Please select gender", Toast.LENGTH_SHORT).show();
            return;
        }
        // The stored "authToken" preference, or an empty string if it is absent, is sent as the
        // user's FCM token.
        String authToken = sharedPreferences.getString("authToken", "");
        RequestBase requestBase = new RequestBase();
        userPojo.setFirstname(et_first_name.getText().toString());
        userPojo.setLastname(et_secondName.getText().toString());
        userPojo.setFcmtoken(authToken);
        userPojo.setGender(role);
        // An entered email replaces the stored one only if it passes Validation.isEmailAddress;
        // otherwise the previous value stays in userPojo.
        if (et_email.getText().length() > 0 && Validation.isEmailAddress(et_email, true)) {
            userPojo.setEmail(et_email.getText().toString());
        }
        if (Constant.isValidPhoneNo(this,ipi_phone_input)) {
            userPojo.setMobile(ipi_phone_input.getText().toString());
        }
        if (isInviteFragment) {
            if (!Validation.hasText(et_password)) return;
            // NO_WRAP keeps the Base64 text on one line, so "abc" becomes "YWJj". getBytes uses
            // the platform default charset.
            String encoded = Base64.encodeToString(et_password.getText().toString().getBytes(), Base64.NO_WRAP);
            userPojo.setPassword(encoded);
        }
        // The Calendar is put in the tag by the setBirthday listener; if no date was picked the
        // tag is null and no birth date is set.
        Calendar c = (Calendar) et_dob.getTag();
        if (c != null) {
            // Formatting to dd/MM/yyyy and parsing back drops the time of day, so 15 Mar 1990
            // 14:30 becomes 15 Mar 1990 00:00 in the default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            String nowAsString = sdf.format(c.getTime().getTime());
            try {
                Date date = new SimpleDateFormat("dd/MM/yyyy").parse(nowAsString);
                userPojo.setBirthDate(date);
            } catch (ParseException e) {
            }
        }
        // The empty-string concatenation turns APP_CODE into the String form that this setter
        // takes.
        userPojo.setAppCode(AppConfig.APP_CODE + "");
        userPojo.setDeviceType(CoreEnum.DEVICE_TYPE.valueOf("AA"));
        // The invite request also carries a second, minimal user with only the id, the accept or
        // reject status, the encoded password and any known email or mobile, placed in userList
        // beside the full user.
        if (isInviteFragment) {
            if (!Validation.hasText(et_password)) return;
            List<UserPojo> userList = new ArrayList<>();
            UserPojo u = new UserPojo();
            u.setRegistrationStatus(status ? UserPojo.REGISTRATION_STATUS.ACCEPTED : UserPojo.REGISTRATION_STATUS.REJECTED);
            u.set_id(userPojo.get_id());
            ll_password.setVisibility(View.VISIBLE);
            String enc1 = Base64.encodeToString(et_password.getText().toString().getBytes(), Base64.NO_WRAP);
            u.setPassword(enc1);
            if (userPojo.getEmail() != null) {
                u.setEmail(userPojo.getEmail());
            }
            if (userPojo.getMobile() != null) {
                u.setMobile(userPojo.getMobile());
            }
            userList.add(u);
            requestBase.setUserList(userList);
        }
        requestBase.setUser(userPojo);
        // The dialog can be cancelled by the user, but that only hides it; the request still runs
        // and its callback still fires.
        final ProgressDialog progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();
        Call<RequestBase> call;
        // Invitees go to registrationRegisterNMigrate with the "INTERNAL_REG_FLOW" query, while
        // everyone else uses registerNMigrate.
        if (isInviteFragment) {
            requestBase.setQuery("INTERNAL_REG_FLOW");
            call = RestApi.userRegistrationApi.registrationRegisterNMigrate(Constant.getAuth(Constant.OX_AUTH), Constant.OX_AUTH, requestBase);
        } else {
            call = RestApi.userRegistrationApi.registerNMigrate(Constant.getAuth(Constant.OX_AUTH), Constant.OX_AUTH, requestBase);
        }
        call.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, final Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                // Success is decided by CommonUtil.isTrue on the body status, not by the HTTP
                // code; a null body skips every branch and only closes the progress dialog.
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SignUpStepThreeActivity.this);
                    builder.setMessage("Congratulations!\n  You are successfully registered")
                            .setCancelable(false)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                // Order matters here: Constant.selUserPojo must be set before
                                // userVisit, which reads its loginId. The next screen receives
                                // this activity's userPojo, not the server's copy.
                                public void onClick(final DialogInterface dialog, final int id) {
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    // The server's user is saved as JSON under "SP_UPO" with
                                    // commit, which writes synchronously before the activity
                                    // finishes.
                                    editor.putString("SP_UPO", JsonUtil.objectToJson(response.body().getUser()));
                                    editor.commit();
                                    Constant.selUserPojo = response.body().getUser();
                                    userVisit();
                                    Intent intent = new Intent(SignUpStepThreeActivity.this, RegistrationPasswordChangeActivity.class);
                                    intent.putExtra("acceptrejectuserPojo", userPojo);
                                    intent.putExtra("isInviteFragment", isInviteFragment);
                                    startActivity(intent);
                                    finish();
                                    if (!isFinishing()) {
                                        dialog.cancel();
                                    }
                                }
                            });
                    final AlertDialog alert = builder.create();
                    // The alert is shown only while the activity is alive, because showing a
                    // dialog on a finishing activity fails.
                    if (!isFinishing()) {
                        alert.show();
                    }
                } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(
                        response.body().getErrorCode())) {
                    // A REQUEST_FAILED error code shows a generic resource message; any other
                    // failed body shows the server's own message.
                    Toast.makeText(SignUpStepThreeActivity.this, R.string.unable_process,
                            Toast.LENGTH_SHORT).show();
                } else if (response.body() != null) {
                    Toast.makeText(SignUpStepThreeActivity.this, response.body().getMessage(),
                            Toast.LENGTH_SHORT).show();
                }
                // This dismissal runs for every response outcome, including a null body.
                if (!isFinishing()) {
                    progDia.dismiss();
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                // A transport failure is only logged and the progress dialog closed; the user gets
                // no message.
                Log.e("OXL : ", "Failure:" + t.getMessage());
                if (!isFinishing()) {
                    progDia.dismiss();
                }
            }
        });
    }

    /**
     * Opens DatePickerFragment in birthday mode starting at 1 January 1990 (month 0 is January in
     * Calendar). The picked Calendar goes into the field's tag for register and is shown as
     * dd/MM/yyyy.
     */
    private void setBirthday(final EditText textView, Date startDate) {
        DialogFragment fragment = new DatePickerFragment();
        Bundle bDate = new Bundle();
        bDate.putBoolean("birthday", true);
        bDate.putInt("year", 1990);
        bDate.putInt("month", 0);
        bDate.putInt("day", 1);
        fragment.setArguments(bDate);
        fragment.show(getFragmentManager(), "datePicker");
        MyDialogCloseListener callbackHandleDialogClose = new MyDialogCloseListener() {
            public void handleDialogClose(DialogInterface dialog, Calendar c) {
                // When the listener receives no Calendar, the field's text and tag keep their
                // earlier values, but the keyboard is still hidden.
                if (c != null) {
                    textView.setTag(c);
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                    String nowAsString = sdf.format(c.getTime().getTime());
                    textView.setText(nowAsString);
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        };
        ((DatePickerFragment) fragment).dismissListener(callbackHandleDialogClose);
    }

    /**
     * Builds a non-cancelable chooser from the step-four layout, where each of the three cards
     * starts its own activity; the cards do not close the dialog.
     */
    private void nextStepDialog() {
        View view = getLayoutInflater().inflate(R.layout.activity_sign_up_step_4, null);
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setView(view);
        dialog.setCancelable(false);
        CardView cv_create_institute = (CardView) view.findViewById(R.id.cv_create_institute);
        CardView cv_other_user = (CardView) view.findViewById(R.id.cv_other_user);
        CardView cv_student = (CardView) view.findViewById(R.id.cv_student);
        cv_create_institute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SignUpStepThreeActivity.this, RegistarInstituteActivity.class);
                startActivity(intent);
            }
        });
        cv_other_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SignUpStepThreeActivity.this, MobileEmailInviteActivity.class);
                startActivity(intent);
            }
        });
        cv_student.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SignUpStepThreeActivity.this, EducationDetailsActivity.class);
                startActivity(intent);
            }
        });
        dialog.show();
    }

    /**
     * Asks the server to send the password again. When Constant.selUserPojo is set, the request
     * user is a stub with only its id and loginId, and this screen's user goes in userList for
     * restInvitepassword. Otherwise the full userPojo is sent to sendpassword.
     */
    private void resend() {
        RequestBase requestBase = new RequestBase();
        if (Constant.selUserPojo != null) {
            UserPojo userPojo1 = new UserPojo();
            userPojo1.set_id(Constant.selUserPojo.get_id());
            userPojo1.setLoginId(Constant.selUserPojo.getLoginId());
            List<UserPojo> userList = new ArrayList<>();
            userList.add(userPojo);
            requestBase.setUserList(userList);
            requestBase.setUser(userPojo1);
        } else {
            requestBase.setUser(userPojo);
        }
        final ProgressDialog progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();
        Call<RequestBase> call;
        if (Constant.selUserPojo != null) {
            call = RestApi.userRegistrationApi.restInvitepassword(Constant.getAuth(Constant.OX_AUTH), Constant.OX_AUTH, requestBase);
        } else {
            call = RestApi.userRegistrationApi.sendpassword(Constant.getAuth(Constant.OX_AUTH), Constant.OX_AUTH, requestBase);
        }
        call.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    // The throttle restarts and the toast appears only when the success body
                    // returns a non-empty user list; a successful body without one does nothing
                    // visible.
                    if (response.body().getUserList()!=null && response.body().getUserList().size()>0) {
                        getCounDoun();
                        // The message names the email when there is one and falls back to the
                        // mobile number.
                        String user = SignUpStepThreeActivity.this.userPojo.getEmail() == null ? SignUpStepThreeActivity.this.userPojo.getMobile() : SignUpStepThreeActivity.this.userPojo.getEmail();
                        Toast.makeText(SignUpStepThreeActivity.this, "Password send to " + user, Toast.LENGTH_SHORT).show();
                    }
                } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(
                        response.body().getErrorCode())) {
                    Toast.makeText(SignUpStepThreeActivity.this, R.string.unable_process,
                            Toast.LENGTH_SHORT).show();
                } else if (response.body() != null) {
                    Toast.makeText(SignUpStepThreeActivity.this, response.body().getMessage(),
                            Toast.LENGTH_SHORT).show();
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

    /**
     * Starts a countdown of Constant.countDownTimer milliseconds with one-second ticks. Each tick
     * disables the resend link and appends the whole seconds left, so 25400 ms shows "Resend
     * Password25". onFinish re-enables it.
     */
    private void getCounDoun() {
        countDownTimer = new CountDownTimer(Constant.countDownTimer, 1000) {
            public void onTick(long millisUntilFinished) {
                ((TextView) findViewById(R.id.tv_resend)).setEnabled(false);
                ((TextView) findViewById(R.id.tv_resend)).setTextColor(getResources().getColor(R.color.fed));
                ((TextView) findViewById(R.id.tv_resend)).setText("Resend Password" + millisUntilFinished / 1000);
            }

            public void onFinish() {
                ((TextView) findViewById(R.id.tv_resend)).setEnabled(true);
                ((TextView) findViewById(R.id.tv_resend)).setTextColor(getResources().getColor(R.color.colorPrimary));
                ((TextView) findViewById(R.id.tv_resend)).setText("Resend Password");
            }

        }.start();
    }

    /**
     * Cancelling here stops ticks from updating views of an activity that has been destroyed.
     */
    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Reports a visit for the newly registered user. It builds on CommonUtil.getApiBasicReq and
     * sets the app code, then posts it under Constant.selUserPojo's loginId, which must already be
     * set.
     */
    private void userVisit() {
        final ProgressDialog progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();
        RequestBase requestBase = CommonUtil.getApiBasicReq();
        requestBase.getUser().setAppCode(AppConfig.APP_CODE);
        JsonUtil.objectToJson(requestBase);
        Call<RequestBase> call;
        // This call uses the no-argument Constant.getAuth and the login id from the saved user,
        // unlike the registration calls, which pass OX_AUTH.
        call = RestApi.instituteApi.userVisit(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase);
        call.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message() + "  " + response.body());
                if (response.body() != null) {
                    CommonUtil.isTrue(response.body().getStatus());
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
