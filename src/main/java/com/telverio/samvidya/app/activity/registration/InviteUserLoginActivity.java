/*
 * Shows an invitation for one invited user, the first entry of the "userPojoList" extra, and lets
 * that user accept or reject it after entering name, surname, birth date, gender and whichever
 * contact detail the invite did not supply. onCreate pre-fills and locks the contact the invite
 * carries, fills the gender spinner and builds the invite message. Both buttons validate the form;
 * rejection also asks for confirmation; both paths end in acceptrejectInvite. On success that
 * method stores the returned user, chat credentials and a base path in the "SP_MBL" preferences,
 * then opens RegistrationPasswordChangeActivity. The birth date travels from the date picker to
 * the request through the et_dob view's tag.
 */
package com.telverio.samvidya.app.activity.registration;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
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
import com.telverio.samvidya.rest.pojo.AuthPojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.rest.service.JsonUtil;
import com.google.android.material.textfield.TextInputLayout;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.rimoto.intlphoneinput.IntlPhoneInput;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InviteUserLoginActivity extends AppCompatActivity {

    /**
     * Despite the name, this spinner holds gender choices. Position 0 is a placeholder that both
     * buttons refuse.
     */
    private Spinner spinner_nav_role;
    private Button btn_accepted;
    private Button btn_rejected;
    private EditText et_email;
    private IntlPhoneInput ipi_phone_input;
    private EditText et_first_name;
    private EditText et_secondName;
    private EditText et_dob;
    /**
     * Invited user records from the launching intent. Every read uses index 0, so the list must be
     * non-null and non-empty before onCreate reads it.
     */
    private List<UserPojo> acceptrejectuserPojo;
    private TextView tv_invite_message;
    /**
     * Credentials passed in under "auth". Their loginId and password are copied into the
     * registration request.
     */
    private AuthPojo authPojo;
    /**
     * The "SP_MBL" store. It is read for "authToken" and written after a successful registration.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Wraps the email field so that its hint can be switched to optional when the invite came by
     * mobile.
     */
    private TextInputLayout tll;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_user_login);

        // The success handler opens the same file name, so both refer to one preference store.
        sharedPreferences = getSharedPreferences("SP_MBL", Context.MODE_PRIVATE);
        Intent intent = getIntent();
        // Unchecked cast. A missing extra gives null, and the get(0) calls below would then throw.
        acceptrejectuserPojo = (List<UserPojo>) intent.getSerializableExtra("userPojoList");
        authPojo = (AuthPojo) intent.getSerializableExtra("auth");

        et_first_name = (EditText) findViewById(R.id.et_first_name);
        et_secondName = (EditText) findViewById(R.id.et_secondName);
        et_dob = (EditText) findViewById(R.id.et_dob);
        et_email = (EditText) findViewById(R.id.et_email);
        ipi_phone_input = (IntlPhoneInput) findViewById (R.id.ipi_phone_input);
        tv_invite_message = (TextView) findViewById (R.id.tv_invite_message);
        tll = (TextInputLayout) findViewById (R.id.tll);
        spinner_nav_role =  (Spinner) findViewById(R.id.spinner_nav_role_first);
        btn_accepted = (Button) findViewById(R.id.btn_accepted);
        btn_rejected = (Button) findViewById(R.id.btn_rejected);

        // An invite by mobile fixes that number and makes email optional; the email branch below
        // does the reverse. If the invite has both, both fields end up locked.
        if(acceptrejectuserPojo.get(0).getMobile() != null){
            ipi_phone_input.mPhoneEdit.setText(acceptrejectuserPojo.get(0).getMobile());
            ipi_phone_input.mPhoneEdit.setEnabled(false);
            ipi_phone_input.mCountrySpinner.setEnabled(false);
            tll.setHintAnimationEnabled(true);
            tll.setHint("Email Id (Optional)");
        }

        if(acceptrejectuserPojo.get(0).getEmail() != null) {
            et_email.setText(acceptrejectuserPojo.get(0).getEmail());
            et_email.setEnabled(false);
            ipi_phone_input.tl.setHintAnimationEnabled(true);
            ipi_phone_input.tl.setHint("Mobile(Optional)");
        }
        // The accept and reject handlers compare the selected text with this first entry, so the
        // two strings must stay identical.
        List<String> spinnerList = new ArrayList<String>();
        spinnerList.add("Please select gender");
        spinnerList.add("MALE");
        spinnerList.add("FEMALE");
        spinnerList.add("OTHER");

        ArrayAdapter<String> dataAdapterTASK = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, spinnerList);
        dataAdapterTASK.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        spinner_nav_role.setAdapter(dataAdapterTASK);


        // The click and focus listeners both open the picker, so a tap that only gives the field
        // focus still shows the dialog.
        et_dob.setOnClickListener(new View.OnClickListener() {
                                  @Override
                                  public void onClick(View v) {
                                      setBirthday(et_dob, null);
                                  }
                              }
        );

        et_dob.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    setBirthday(et_dob,null);
                }
            }
        });

        // Checks run in order and stop at the first failure without sending anything. Phone and
        // email are checked only when non-empty, so a field not pre-filled may stay blank.
        btn_accepted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Validation.hasText(et_first_name)) return;
                if (!Validation.hasText(et_secondName)) return;
                if (!Validation.hasText(et_dob)) return;
                if(ipi_phone_input.mPhoneEdit.getText().length()>0) {
                    if(!Constant.isValidPhoneNo(InviteUserLoginActivity.this,ipi_phone_input)){
                        Toast.makeText(InviteUserLoginActivity.this,"Invalid mobile number or country.",Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                if(spinner_nav_role.getSelectedItem().toString().equalsIgnoreCase("Please select gender")){
                    Toast.makeText(InviteUserLoginActivity.this,"Please select gender",Toast.LENGTH_SHORT).show();
                    return;
                }
                    if(et_email.getText().length()>0) {
                       if (!Validation.isEmailAddress(et_email,true)) {return;}
                    }

                acceptrejectInvite(true);
            }
        });

        // Rejection requires the same fields as acceptance. It then goes through a confirmation
        // dialog instead of sending directly.
        btn_rejected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Validation.hasText(et_first_name)) return;
                if (!Validation.hasText(et_secondName)) return;
                if (!Validation.hasText(et_dob)) return;
                if(spinner_nav_role.getSelectedItem().toString().equalsIgnoreCase("Please select gender")){
                    Toast.makeText(InviteUserLoginActivity.this,"Please select gender",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(ipi_phone_input.mPhoneEdit.getText().length()>0) {
                    if(!Constant.isValidPhoneNo(InviteUserLoginActivity.this,ipi_phone_input)){
                        Toast.makeText(InviteUserLoginActivity.this,"Invalid mobile number or country.",Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                    if (et_email.getText().length()>0) {
                        if (!Validation.isEmailAddress(et_email, true)) {
                            return;
                        }
                    }
                inviteRejecte();
            }
        });



        // Parent invites fill invite_msg_1 with the child's full name, or an empty string when
        // getParentOfUser is null. Other roles fill invite_msg with the first group's name.
        // getRolename is read before the size check below, so it must be non-null.
        if(acceptrejectuserPojo.get(0).getRolename().equalsIgnoreCase("Parent")){
            tv_invite_message.setText(Html.fromHtml(String.format(getResources()
                            .getString(R.string.invite_msg_1),acceptrejectuserPojo.get(0).getRolename(),
                    acceptrejectuserPojo.get(0).getParentOfUser() != null?
                            acceptrejectuserPojo.get(0).getParentOfUser().getFullname():"",
                    acceptrejectuserPojo.get(0).getInst_name())));
        }else if(acceptrejectuserPojo != null && acceptrejectuserPojo.size() > 0){
            for(int i = 0; i < acceptrejectuserPojo.size(); i++) {
                StringBuilder groupName = new StringBuilder();
                // With no group list on the first record, the message falls back to "-".
                if(acceptrejectuserPojo.get(0) != null && acceptrejectuserPojo.get(0).getGroupList() != null
                        && acceptrejectuserPojo.get(0).getGroupList().size() > 0){
                    if(acceptrejectuserPojo.get(0).getGroupList().size() > 0) {
                        groupName.append("").append(acceptrejectuserPojo.get(0).getGroupList().get(0).getUserGroupName());
                    }

                    tv_invite_message.setText(Html.fromHtml(String.format(getResources()
                                    .getString(R.string.invite_msg),acceptrejectuserPojo.get(0).getRolename(),
                            groupName.toString(),acceptrejectuserPojo.get(0).getInst_name())));
                }else{
                    tv_invite_message.setText("-");
                }

            }
        }
    }
    /**
     * Static helper to hide the soft keyboard. hideSoftInputFromWindow needs a window token, and
     * flag 0 adds no extra hide conditions.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Confirms a rejection. Only "Yes" sends it, through acceptrejectInvite(false); "No" just
     * closes the dialog.
     */
    private void inviteRejecte(){
        AlertDialog.Builder builder;
        // Theme_Material_Light_Dialog_Alert exists from API 21 on, so older devices use the app's
        // own dialog style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(InviteUserLoginActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(InviteUserLoginActivity.this,R.style.MyAlertDialogStyle);
            }
        builder.setMessage("VERIFY REJECTION \n You are about to Reject the Invite\n Are you Sure?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        acceptrejectInvite(false);
                        dialog.dismiss();
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // getButton returns the buttons only once the dialog has been shown, so the recolouring
        // must come after show().
        Button positive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button negative = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        positive.setTextColor(getResources().getColor(R.color.colorPrimary));
        negative.setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * Builds a RequestBase carrying two users. user holds the form data and credentials; the
     * single entry in pojoList identifies the invite by id and carries ACCEPTED or REJECTED
     * according to status. Accept and reject share this call and the same success path.
     */
    private void acceptrejectInvite(final boolean status) {
        // Falls back to an empty string when no token is stored. The value is sent as the
        // fcmtoken.
        String authToken = sharedPreferences.getString("authToken","");
        RequestBase requestBase = new RequestBase();
        UserPojo user = new UserPojo();
        user.setFirstname(et_first_name.getText().toString());
        user.setLastname(et_secondName.getText().toString());
        user.setGender(spinner_nav_role.getSelectedItem().toString());
        user.setLoginId(authPojo.getLoginId());
        user.setPassword(authPojo.getPassword());
        user.setFcmtoken(authToken);

        // Email and mobile are added only if they pass validation again here; a value that fails
        // is simply left out of user.
        if(et_email.getText().length()>0) {
            if (Validation.isEmailAddress(et_email,true)) {
                user.setEmail(et_email.getText().toString());
        }
        }
        if(Constant.isValidPhoneNo(this,ipi_phone_input)) {
            user.setMobile(ipi_phone_input.getText().toString());
        }
        // Marks as verified the contact the invite arrived through: mobile when the invite had a
        // number, otherwise email.
        if(acceptrejectuserPojo.get(0).getMobile() != null){
            user.setMobileVerified(true);
        }else{
            user.setEmailVerified(true);
        }
        // The tag is set only by setBirthday's close listener. If the picker never delivered a
        // date, no birth date is sent.
        Calendar calendar = (Calendar) et_dob.getTag();
        if(calendar != null){
            user.setBirthDate(calendar.getTime());
        }
        user.setAppCode(AppConfig.APP_CODE+"");
        user.setDeviceType(CoreEnum.DEVICE_TYPE.valueOf("AA"));
        List<UserPojo> pojoList = new ArrayList<>();
        UserPojo pojo = new UserPojo();
        // For example, Accept passes true, which gives ACCEPTED; "Yes" in the rejection dialog
        // passes false, which gives REJECTED.
        pojo.setRegistrationStatus(status?UserPojo.REGISTRATION_STATUS.ACCEPTED:UserPojo.REGISTRATION_STATUS.REJECTED);
        pojo.set_id(acceptrejectuserPojo.get(0).get_id());
        pojo.setPassword(authPojo.getPassword());
        if(acceptrejectuserPojo.get(0).getEmail() != null){
            pojo.setEmail(acceptrejectuserPojo.get(0).getEmail());
        }
        if(acceptrejectuserPojo.get(0).getMobile() != null){
            pojo.setMobile(acceptrejectuserPojo.get(0).getMobile());
        }
        pojoList.add(pojo);
        requestBase.setUser(user);
        requestBase.setUserList(pojoList);
        requestBase.setQuery("INTERNAL_REG_FLOW");

        final ProgressDialog progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        // Cancelling the progress dialog does not cancel the call, so its callback still runs
        // afterwards.
        progDia.setCancelable(true);
        progDia.show();
        // enqueue runs the request asynchronously. Retrofit on Android delivers callbacks on the
        // main thread, which is why the dialogs and toasts below can be used directly.
        RestApi.userRegistrationApi.registrationRegisterNMigrate(
                Constant.getAuth(Constant.OX_AUTH), Constant.OX_AUTH, requestBase).enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, final Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                // Success needs a body whose status CommonUtil.isTrue accepts. A non-null body
                // that fails shows a toast; a null body only closes the progress dialog.
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    // The body is round-tripped through JSON. This gives rb, and the JSON string
                    // is later handed to createAuthMetaInfo.
                    String requestResponse  =
                            JsonUtil.objectToJson(response.body());
                    final RequestBase rb = (RequestBase) JsonUtil.jsonToObject(requestResponse, RequestBase.class);
                    AlertDialog.Builder builder = new AlertDialog.Builder(InviteUserLoginActivity.this);
                    // The dialog is not cancelable, so all post-registration work happens only
                    // when the user presses Ok.
                    builder.setMessage("Congratulations!\n  You are successfully registered")
                            .setCancelable(false)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, int id) {

                                    SharedPreferences pref = getSharedPreferences("SP_MBL",
                                             Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = pref.edit();
                                    // "SP_UPO" holds the returned user as JSON. commit writes
                                    // synchronously, so the value is on disk before navigation.
                                    editor.putString("SP_UPO", JsonUtil.objectToJson(rb.getUser()));
                                    editor.commit();
                                    Constant.selUserPojo = rb.getUser();
                                    List<UserPojo> roleList = rb.getUser().getUserRoleList();
                                    // Chat credentials, base path and file download are set up
                                    // only when the returned user has at least one role.
                                    // Navigation happens either way.
                                    if (roleList != null && !roleList.isEmpty()) {
                                        String jid = "user_" + Constant.selUserPojo.get_id() + "@" + AppConfig.CHAT_SERVICEURL;
                                        String passowrd = "passwd" + Constant.selUserPojo.get_id();
                                        // For example, with APP_CODE "0" and user id 42 the jid is
                                        // user_42@ followed by CHAT_SERVICEURL. With another app
                                        // code and institution 7 it becomes user_42_7@…, and the
                                        // password gets the same _7 suffix.
                                        if (!AppConfig.APP_CODE.equalsIgnoreCase("0")) {
                                            jid = "user_" + Constant.selUserPojo.get_id() + "_" +
                                                    Constant.selUserPojo.getInst_id() + "@"
                                                    + AppConfig.CHAT_SERVICEURL;
                                            passowrd = "passwd" + Constant.selUserPojo.get_id() + "_"
                                                    + Constant.selUserPojo.getInst_id();
                                        }
                                        pref.edit().putString("xmpp_jid", jid).putString("xmpp_password",
                                                passowrd).putBoolean("xmpp_logged_in", true).commit();
                                        // A per-user folder under the app's data directory, kept
                                        // both in Constant.BASE_PATH and in preferences as
                                        // "basePath".
                                        Constant.BASE_PATH = getApplicationInfo().dataDir + "/samfxx/" + Constant.selUserPojo.get_id() + "/";
                                        pref.edit().putString("basePath", Constant.BASE_PATH).commit();
                                        Constant.createAuthMetaInfo(requestResponse);
                                        if (!InviteUserLoginActivity.this.isFinishing()) {
                                            progDia.dismiss();
                                        }
                                        Constant.getInstituteWiseFilesFromServer1(InviteUserLoginActivity.this);
                                    }
                                    //Navigate Password Change
                                    Intent OxProfileIntent = new Intent(InviteUserLoginActivity.this, RegistrationPasswordChangeActivity.class);
                                    // Hands the invite record and the accept/reject outcome to the
                                    // password-change screen. status is final so that this inner
                                    // callback can read it.
                                    OxProfileIntent.putExtra("acceptrejectuserPojo", (Serializable) acceptrejectuserPojo.get(0));
                                    OxProfileIntent.putExtra("InviteUserLoginActivity", true);
                                    OxProfileIntent.putExtra("status", status);
                                    startActivity(OxProfileIntent);
                                    finish();
                                    if (!InviteUserLoginActivity.this.isFinishing()) {
                                        dialog.cancel();
                                    }
                                }
                            });
                    AlertDialog alert11 = builder.create();
                    // Skips showing the dialog if the activity is already closing, since showing
                    // one on a finishing activity can fail.
                    if (!InviteUserLoginActivity.this.isFinishing()) {
                        alert11.show();
                    }
                } else if ((response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode()))) {
                    Toast.makeText(InviteUserLoginActivity.this, R.string.unable_process, Toast.LENGTH_SHORT).show();
                } else if (response.body() != null) {
                    Toast.makeText(InviteUserLoginActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }

                // Runs on every response path, including success, so the spinner closes while the
                // success dialog stays up.
                if (!InviteUserLoginActivity.this.isFinishing()) {
                    progDia.dismiss();
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                // Covers network or conversion errors. t.getMessage() may be null, in which case
                // the log reads "Failure:null".
                Log.e("OXL : ", "Failure:" + t.getMessage());
                Toast.makeText(InviteUserLoginActivity.this, R.string.unable_process, Toast.LENGTH_SHORT).show();
                if (!InviteUserLoginActivity.this.isFinishing()) {
                    progDia.dismiss();
                }
            }
        });
    }

    /**
     * Opens DatePickerFragment at 1 January 1990 (month 0 is January in Calendar numbering) with a
     * "birthday" flag. The chosen Calendar is stored as the field's tag and shown as dd/MM/yyyy.
     */
    private void setBirthday(final EditText textView, Date date) {
        DialogFragment newFragment = new DatePickerFragment();
        Bundle args = new Bundle();
        args.putBoolean("birthday", true);
        args.putInt("year", 1990);
        args.putInt("month", 0);
        args.putInt("day", 1);
        newFragment.setArguments(args);
        newFragment.show(getFragmentManager(), "datePicker");

        // The listener is attached right after show(). It only runs when the dialog closes, so it
        // is in place before the user can pick a date.
        MyDialogCloseListener listener = new MyDialogCloseListener() {
            @Override
            public void handleDialogClose(DialogInterface dialog, Calendar date) {

                // A null date, as when the dialog closes without a choice, leaves the text and tag
                // unchanged.
                if (date != null) {
                    textView.setTag(date);
                    SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                    // date.getTime() is a Date, and its getTime() gives milliseconds, which
                    // SimpleDateFormat formats as a Number. For example, 5 March 2001 is shown as
                    // "05/03/2001".
                    textView.setText(formatter.format(date.getTime().getTime()));
                }
                InputMethodManager inputManger = (InputMethodManager) InviteUserLoginActivity.this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides any keyboard raised when the birth date field took focus.
                inputManger.hideSoftInputFromWindow(InviteUserLoginActivity.this.getCurrentFocus().getWindowToken(), 0);
            }
        };
        ((DatePickerFragment) newFragment).dismissListener(listener);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Restores the shared state in Constant each time the screen returns to the foreground;
        // onPause saves it again.
        Constant.restoreInstanceState(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Constant.saveInstanceState(this);
    }
}
