/*
 * Runs the second step of recovering a login id. It shows the account found in step one in a
 * read-only field, collects a date of birth through a date picker and posts it with the account's
 * id to the step-two recovery endpoint. onCreate reads two serialized UserPojo extras and wires
 * the button and the date field. setBirthday stores the picked Calendar in the date field's tag,
 * and sendRecoverPassword reads that tag, so a birth date is only sent after the picker has
 * returned a date.
 */
package com.telverio.samvidya.app.activity.registration;

import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.rimoto.intlphoneinput.IntlPhoneInput;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecoverUserNameStepTwoActivity extends AppCompatActivity {

    private EditText et_dob;
    private IntlPhoneInput ipi_phone_input;
    private ImageView iv_email;
    /**
     * Account found in step one; only its _id and full name are used here.
     */
    private UserPojo userPojo;

    /**
     * What the user entered in step one; only its email or mobile is read, to choose between the
     * phone and email look.
     */
    private UserPojo iputFilUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recover_username);

        Intent intent = getIntent();
        userPojo = (UserPojo) intent.getSerializableExtra("userPojo");
        iputFilUser = (UserPojo) intent.getSerializableExtra("iputFilUser");

        ipi_phone_input = (IntlPhoneInput)findViewById(R.id.ipi_phone_input);
        // Made visible before the identifier is known; the check below may hide it again.
        ipi_phone_input.mCountrySpinner.setVisibility(View.VISIBLE);

        iv_email = (ImageView)findViewById(R.id.iv_email);
        et_dob = (EditText)findViewById(R.id.et_dob);

        ipi_phone_input.mPhoneEdit.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        ipi_phone_input.mPhoneEdit.setHint(null);
        // The phone field and country spinner are display only, so the shown value cannot be
        // edited.
        ipi_phone_input.mPhoneEdit.setEnabled(false);
        ipi_phone_input.mCountrySpinner.setEnabled(false);


        // Email wins when present; mobile is used only when email is null. A purely numeric value
        // such as 9876543210 keeps the country spinner, anything else shows the email icon
        // instead.
        String user_id = iputFilUser.getEmail() == null ? iputFilUser.getMobile():iputFilUser.getEmail();
        if (CommonUtil.isNumeric(user_id)) {
            ipi_phone_input.mCountrySpinner.setVisibility(View.VISIBLE);
            iv_email.setVisibility(View.GONE);
        }else{
            ipi_phone_input.mCountrySpinner.setVisibility(View.GONE);
            iv_email.setVisibility(View.VISIBLE);
        }
        ipi_phone_input.mPhoneEdit.setText(userPojo.getFullname());


        findViewById(R.id.btn_recover_username).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendRecoverPassword();
            }
        });

        et_dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBirthday(et_dob, null);
            }
        });

        // Opening the picker on focus as well as on click means reaching the field by keyboard
        // navigation also shows it.
        et_dob.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    setBirthday(et_dob, null);
                }
            }
        });

    }

    /**
     * Opens the picker preset to 1 January 1990 (month 0 is January) and passes the birthday flag.
     */
    private void setBirthday(final EditText textView, Date startDate) {
        DialogFragment newFragment = new DatePickerFragment();
        Bundle args = new Bundle();
        args.putBoolean("birthday", true);// for birthdate
        args.putInt("year", 1990);
        args.putInt("month", 0);
        args.putInt("day", 1);
        newFragment.setArguments(args);
        newFragment.show(getFragmentManager(), "datePicker");
        MyDialogCloseListener dialogCloseListener = new MyDialogCloseListener() {
            @Override
            public void handleDialogClose(DialogInterface dialog, Calendar calendar) {
                if (calendar != null) {
                    // The Calendar is kept in the tag because the request is built from it, not
                    // from the displayed text.
                    textView.setTag(calendar);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
                    textView.setText(simpleDateFormat.format(calendar.getTime().getTime()));

                }
                // Hides the soft keyboard after the picker closes, whether or not a date was
                // chosen.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(RecoverUserNameStepTwoActivity.this.getCurrentFocus().getWindowToken(), 0);
            }
        };
        ((DatePickerFragment) newFragment).dismissListener(dialogCloseListener);
    }

    private void sendRecoverPassword() {
        // When Validation.hasText rejects the field, nothing is sent and no message is shown.
        if(Validation.hasText(et_dob)) {

            RequestBase request = new RequestBase();
            UserPojo user = new UserPojo();
            user.set_id(userPojo.get_id());

            Calendar calendar = (Calendar) et_dob.getTag();
            if (calendar != null) {
                // Formatting to dd/MM/yyyy and parsing back drops the time of day: a pick made at
                // 14:30 on 5 March 1990 becomes 05/03/1990 00:00 in the default time zone. A parse
                // failure is only printed, leaving the birth date unset.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
                String requestBirthDate = simpleDateFormat.format(calendar.getTime().getTime());
                try {
                    user.setBirthDate(new SimpleDateFormat("dd/MM/yyyy").parse(requestBirthDate));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            user.setAppCode(AppConfig.APP_CODE + "");
            // Enum.valueOf throws IllegalArgumentException if DEVICE_TYPE has no constant named
            // AA.
            user.setDeviceType(CoreEnum.DEVICE_TYPE.valueOf("AA"));
            request.setUser(user);

            final ProgressDialog progDia = new ProgressDialog(this);
            progDia.setMessage("Please Wait...");
            progDia.setCancelable(true);
            progDia.show();

            // The same OX_AUTH constant is passed both raw and through Constant.getAuth.
            Call<RequestBase> call = RestApi.userRegistrationApi.recoverloginidstepTwo(Constant.getAuth(Constant.OX_AUTH), Constant.OX_AUTH, request);
            call.enqueue(new Callback<RequestBase>() {
                @Override
                public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                    Log.d("OXL :", response.message());

                    // Success shows the server's message, dismisses the dialog and closes this
                    // screen. A REQUEST_FAILED error code shows a generic text, and other errors
                    // show the server's message.
                    if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                        Toast.makeText(RecoverUserNameStepTwoActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        progDia.dismiss();
                        finish();

                    } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                        Toast.makeText(RecoverUserNameStepTwoActivity.this, R.string.unable_process, Toast.LENGTH_SHORT).show();

                    } else if (response.body() != null) {
                        Toast.makeText(RecoverUserNameStepTwoActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();

                    }
                    // Dismisses the dialog on every non-success path, including a null body, which
                    // shows no toast. After success, isFinishing() is true, so the dialog is not
                    // dismissed a second time.
                    if (!isFinishing()) {
                        progDia.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<RequestBase> call, Throwable t) {
                    // A network failure is only logged; the user sees no message once the dialog
                    // closes.
                    Log.e("OXL : ", "Failure:" + t.getMessage());
                    if (!isFinishing()) {
                        progDia.dismiss();
                    }
                }
            });
        }
    }
}
