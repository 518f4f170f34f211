/*
 * Collects optional contact details for up to two parents or guardians after an invite is
 * verified, and sends each parent as a separate invite request. onCreate wires two matching input
 * groups (contact field, first and last name, relation spinner), switches each contact field
 * between phone and email modes as text is typed, and shows a modal prompt to continue now or
 * later. Each parent button calls parentDeteatil with a flag that chooses which group to read; it
 * validates that group, fills parent1 or parent2 on a base request and posts it asynchronously,
 * reporting the result by toast. The next button and the "Later" choice both forward the json
 * field to PicUploadActivity and close this screen.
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
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.app.util.Validation;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserPojo;

import java.util.ArrayList;
import java.util.List;

import net.rimoto.intlphoneinput.IntlPhoneInput;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VerificationCompletionActivity extends AppCompatActivity {
    private IntlPhoneInput ipi_phone_input_first, ipi_phone_input_second;
    private EditText et_first_name_first, et_first_name_second, et_last_name_first, et_last_name_second;
    private TextView tv_msg;
    private Spinner spinner_nav_role_first, spinner_nav_role_second;
    /**
     * Only read here, when it is passed to PicUploadActivity under the "json" extra key.
     */
    private String json;
    /**
     * Each watcher is kept in a field so the exact instance added on focus gain can be removed
     * again on focus loss.
     */
    private TextWatcher phoneWatcheParentOne;
    private TextWatcher rphoneWatcherParentSecond;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_completion);
        // Optional extra; when it is absent the verification message is hidden instead of shown.
        UserPojo selUserPojo = (UserPojo) getIntent().getSerializableExtra("acceptrejectuserPojo");

        tv_msg = findViewById(R.id.tv_msg);
        if (selUserPojo != null) {
            tv_msg.setText("Successfully Verified the invite from " + selUserPojo.getInst_name());
        } else {
            tv_msg.setVisibility(View.GONE);
        }

        ipi_phone_input_first = (IntlPhoneInput) findViewById(R.id.ipi_phone_input_first);
        // The country picker starts hidden and is shown again by the text watcher once the typed
        // text is numeric.
        ipi_phone_input_first.mCountrySpinner.setVisibility(View.GONE);
        et_first_name_first = (EditText) findViewById(R.id.et_first_name_first);
        et_last_name_first = (EditText) findViewById(R.id.et_last_name_first);
        spinner_nav_role_first = (Spinner) findViewById(R.id.spinner_nav_role_first);

        ipi_phone_input_second = (IntlPhoneInput) findViewById(R.id.ipi_phone_input_second);
        ipi_phone_input_second.mCountrySpinner.setVisibility(View.GONE);
        et_first_name_second = (EditText) findViewById(R.id.et_first_name_second);
        et_last_name_second = (EditText) findViewById(R.id.et_last_name_second);
        spinner_nav_role_second = (Spinner) findViewById(R.id.spinner_nav_role_second);
        // Plain text input rather than a phone keypad, so the same field can take either an email
        // address or a phone number; suggestions are turned off for both.
        ipi_phone_input_first.mPhoneEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        ipi_phone_input_second.mPhoneEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        ipi_phone_input_second.tl.setHintAnimationEnabled(true);
        ipi_phone_input_second.tl.setHint("Email ID or Phone Number *");
        ipi_phone_input_first.tl.setHintAnimationEnabled(true);
        ipi_phone_input_first.tl.setHint("Email ID or Phone Number *");
        // List order is Father, Mother, Guardian. parentDeteatil maps the selected string back to
        // a PARENT_RELATION by case-insensitive comparison.
        List<String> list = new ArrayList<String>();
        list.add("Father");
        list.add("Mother");
        list.add("Guardian");
        // One adapter is shared by both spinners, so both offer the same three choices.
        ArrayAdapter<String> dataAdapterGender = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
        dataAdapterGender.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_nav_role_first.setAdapter(dataAdapterGender);
        spinner_nav_role_second.setAdapter(dataAdapterGender);
        // The second parent button passes false, so parentDeteatil reads the second input group
        // and fills parent2.
        findViewById(R.id.btn_parent_two).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                parentDeteatil(false);
            }
        });
        // The first parent button passes true, so parentDeteatil reads the first input group and
        // fills parent1.
        findViewById(R.id.btn_parent_one).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                parentDeteatil(true);
            }
        });

        // Shows the country picker for phone numbers and a mail icon otherwise
        phoneWatcheParentOne = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

                String s = arg0.toString();
                if (CommonUtil.isNumeric(s)) {
                    ipi_phone_input_first.mCountrySpinner.setVisibility(View.VISIBLE);
                    ipi_phone_input_first.iv_email.setVisibility(View.GONE);
                } else {
                    ipi_phone_input_first.mCountrySpinner.setVisibility(View.GONE);
                    ipi_phone_input_first.iv_email.setVisibility(View.VISIBLE);
                    ipi_phone_input_first.iv_email.setImageResource(R.drawable.ic_mail);
                }

            }
        };
        // The watcher is attached only while the field has focus and is detached when focus
        // leaves, so the mode toggle runs only during typing in this field.
        ipi_phone_input_first.mPhoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ipi_phone_input_first.mPhoneEdit.addTextChangedListener(phoneWatcheParentOne);
                } else {
                    ipi_phone_input_first.mPhoneEdit.removeTextChangedListener(phoneWatcheParentOne);
                }
            }
        });


        // Same phone-or-email toggle as the first watcher, applied to the second parent's input
        // widget.
        rphoneWatcherParentSecond = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

                String s = arg0.toString();
                if (CommonUtil.isNumeric(s)) {
                    ipi_phone_input_second.mCountrySpinner.setVisibility(View.VISIBLE);
                    ipi_phone_input_second.iv_email.setVisibility(View.GONE);

                } else {
                    ipi_phone_input_second.mCountrySpinner.setVisibility(View.GONE);
                    ipi_phone_input_second.iv_email.setVisibility(View.VISIBLE);
                    ipi_phone_input_second.iv_email.setImageResource(R.drawable.ic_mail);
                }

            }
        };
        // Attached on focus gain and removed on focus loss, so at most one registration of this
        // watcher exists at a time.
        ipi_phone_input_second.mPhoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ipi_phone_input_second.mPhoneEdit.addTextChangedListener(rphoneWatcherParentSecond);
                } else {
                    ipi_phone_input_second.mPhoneEdit.removeTextChangedListener(rphoneWatcherParentSecond);
                }
            }
        });


        // Moves on without sending anything. finish() removes this screen from the back stack, so
        // pressing back in the next screen does not return here.
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(VerificationCompletionActivity.this, PicUploadActivity.class);
                intent.putExtra("json", json);
                startActivity(intent);
                finish();
            }
        });
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so back or an outside touch cannot dismiss it; the user has to pick one
        // of the two buttons.
        builder.setMessage("Fill Parent / Guardian Details")
                .setCancelable(false)
                .setPositiveButton("Later", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(VerificationCompletionActivity.this, PicUploadActivity.class);
                        intent.putExtra("json", json);
                        startActivity(intent);
                        finish();
                        dialog.dismiss();

                    }
                })
                .setNegativeButton("Now", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert11 = builder.create();
        alert11.show();

    }

    /**
     * Each call sends at most one parent: the flag picks the first or second input group, and the
     * request carries only parent1 or only parent2. A failed check returns before the progress
     * dialog or the network call starts.
     */
    private void parentDeteatil(final boolean isParentOne) {
        String relationOneParent = (String) spinner_nav_role_first.getSelectedItem();
        String relationSecondParent = (String) spinner_nav_role_second.getSelectedItem();

        // The base request's user gets the app code (converted to a String) and a device type.
        // Enum.valueOf throws IllegalArgumentException if DEVICE_TYPE has no constant named "AA".
        RequestBase apiReq = CommonUtil.getApiBasicReq();
        UserPojo userPojo = apiReq.getUser();
        userPojo.setAppCode(AppConfig.APP_CODE + "");
        userPojo.setDeviceType(CoreEnum.DEVICE_TYPE.valueOf("AA"));


        if (isParentOne) {
            UserPojo parentUserOne = new UserPojo();

            // The numeric check decides how the contact is read. Numeric text must pass the phone
            // check, which also covers the country; other text is treated as an email address.
            if (CommonUtil.isNumeric(ipi_phone_input_first.mPhoneEdit.getText().toString())) {
                if (Constant.isValidPhoneNo(this, ipi_phone_input_first)) {
                    // The mobile value is read from the widget's getText, while the numeric test
                    // above uses the raw mPhoneEdit text.
                    parentUserOne.setMobile(ipi_phone_input_first.getText().toString());
                } else {
                    Toast.makeText(this, "Invalid mobile number or country parent one.", Toast.LENGTH_SHORT).show();
                    return;
                }

            } else {
                // If the email check fails, this method returns without a toast of its own.
                if (Validation.isEmailAddress(ipi_phone_input_first.mPhoneEdit, true)) {
                    parentUserOne.setEmail(ipi_phone_input_first.mPhoneEdit.getText().toString());
                } else {
                    return;
                }
            }

            // Names are copied as typed, with no checks in this method, so empty names are sent as
            // empty strings.
            parentUserOne.setFirstname(et_first_name_first.getText().toString());
            parentUserOne.setLastname(et_last_name_first.getText().toString());


            // The spinner string is compared case-insensitively with each relation's toString. If
            // none matches, the relation stays unset on the parent.
            if (CoreEnum.PARENT_RELATION.FATHER.toString().equalsIgnoreCase(relationOneParent)) {
                parentUserOne.setParentRelationWithStudent(CoreEnum.PARENT_RELATION.FATHER);
            } else if (CoreEnum.PARENT_RELATION.MOTHER.toString().equalsIgnoreCase(relationOneParent)) {
                parentUserOne.setParentRelationWithStudent(CoreEnum.PARENT_RELATION.MOTHER);

            } else if (CoreEnum.PARENT_RELATION.GUARDIAN.toString().equalsIgnoreCase(relationOneParent)) {
                parentUserOne.setParentRelationWithStudent(CoreEnum.PARENT_RELATION.GUARDIAN);

            }
            userPojo.setParent1(parentUserOne);
        } else {
            UserPojo parentUserSecond = new UserPojo();

            // Same contact rules as for the first parent, with a toast that names parent two when
            // the phone check fails.
            if (CommonUtil.isNumeric(ipi_phone_input_second.mPhoneEdit.getText().toString())) {
                if (Constant.isValidPhoneNo(this, ipi_phone_input_second)) {
                    parentUserSecond.setMobile(ipi_phone_input_second.getText().toString());
                } else {
                    Toast.makeText(this, "Invalid mobile number or country parent two.", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                if (Validation.isEmailAddress(ipi_phone_input_second.mPhoneEdit, true)) {
                    parentUserSecond.setEmail(ipi_phone_input_second.mPhoneEdit.getText().toString());
                } else {
                    return;
                }
            }
            parentUserSecond.setFirstname(et_first_name_second.getText().toString());
            parentUserSecond.setLastname(et_last_name_second.getText().toString());
            // Same relation mapping as for the first parent, using the second spinner's selection.
            if (CoreEnum.PARENT_RELATION.FATHER.toString().equalsIgnoreCase(relationSecondParent)) {
                parentUserSecond.setParentRelationWithStudent(CoreEnum.PARENT_RELATION.FATHER);
            } else if (CoreEnum.PARENT_RELATION.MOTHER.toString().equalsIgnoreCase(relationSecondParent)) {
                parentUserSecond.setParentRelationWithStudent(CoreEnum.PARENT_RELATION.MOTHER);
            } else if (CoreEnum.PARENT_RELATION.GUARDIAN.toString().equalsIgnoreCase(relationSecondParent)) {
                parentUserSecond.setParentRelationWithStudent(CoreEnum.PARENT_RELATION.GUARDIAN);
            }
            userPojo.setParent2(parentUserSecond);
        }
        apiReq.setUser(userPojo);
        final ProgressDialog progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        // The dialog can be dismissed with back while the request is still running; the callbacks
        // still run afterwards.
        progDia.setCancelable(true);
        progDia.show();

        // The request is sent with the auth value and the login id from the static
        // Constant.selUserPojo, not from this screen's intent extra.
        Call<RequestBase> res = RestApi.instituteApi.parentInvite(Constant.getAuth(), Constant.selUserPojo.getLoginId(), apiReq);
        res.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                // Success needs both a body and a status that CommonUtil.isTrue accepts. A success
                // toast names which parent was invited.
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {

                    if (isParentOne) {
                        Toast.makeText(VerificationCompletionActivity.this, "Parent one successfully invited", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(VerificationCompletionActivity.this, "Parent two successfully invited", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A missing body or a REQUEST_FAILED error code shows the generic
                    // unable_process text. Any other error shows the server's own message.
                    if (response.body() == null || Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                        Toast.makeText(VerificationCompletionActivity.this, R.string.unable_process, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(VerificationCompletionActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
                // The dialog is dismissed only while the activity is not finishing, for example
                // after next or "Later" has already closed it.
                if (!isFinishing())
                    progDia.dismiss();
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                // A transport failure is only logged and the dialog dismissed; the user sees no
                // toast.
                Log.e("OXL : ", "Failure:" + t.getMessage());
                if (!isFinishing())
                    progDia.dismiss();
            }
        });
    }
}
