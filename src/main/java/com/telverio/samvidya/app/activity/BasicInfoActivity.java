/*
 * Collects a new user's name, email, phone and password, plus an institute name and phone when the
 * launching intent marks the user as an institute, and sends them in one registration request.
 * onCreate binds the views, fills in and locks the email and mobile from the passed "user" extra,
 * and shows or hides the institute fields; the Done button runs basicInfo. The response callback
 * branches on isInstitute. An institute's returned user, chat credentials and base path are stored
 * in the "SP_MBL" preferences and static Constant fields before MainActivity opens; otherwise the
 * returned user list goes to InvitesListActivity.
 */
package com.telverio.samvidya.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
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
import com.telverio.samvidya.app.util.Validation;
import com.telverio.samvidya.rest.pojo.InstitutePojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.rest.service.JsonUtil;
import com.google.android.material.textfield.TextInputLayout;

import java.io.Serializable;
import java.util.List;

import net.rimoto.intlphoneinput.IntlPhoneInput;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BasicInfoActivity extends AppCompatActivity {

    private IntlPhoneInput ipi_phone_input;
    private EditText et_first_name;
    private EditText et_secondName;
    private EditText et_Mobile;
    private EditText et_email;
    private EditText et_password;
    private EditText et_conf_password;
    private EditText et_companey_name;
    private EditText et_phone;
    private TextInputLayout til_mobile;
    private Button btn_done;
    /**
     * The record passed in as the "user" intent extra. onCreate reads its email and mobile without
     * a null check, so the launching intent must supply it; its id is sent back in the request.
     */
    private UserPojo user;
    /**
     * The private "SP_MBL" preferences file: the source of the token sent with the request and the
     * store for the login data saved after an institute registers.
     */
    private SharedPreferences sharedPreferences;

    /**
     * Stays false unless the intent carries an "isInstitute" extra. It selects the phone check,
     * the institute flag in the request and the branch taken on the response.
     */
    private boolean isInstitute;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_info);
        btn_done = findViewById(R.id.btn_done);

        sharedPreferences = getSharedPreferences("SP_MBL", MODE_PRIVATE);

        et_first_name = findViewById(R.id.et_first_name);
        et_secondName = findViewById(R.id.et_secondName);
        et_Mobile = findViewById(R.id.et_Mobile);
        et_email = findViewById(R.id.et_email);
        et_secondName = findViewById(R.id.et_secondName);
        et_password = findViewById(R.id.et_password);
        et_conf_password = findViewById(R.id.et_conf_password);
        til_mobile = findViewById(R.id.til_mobile);
        ipi_phone_input = findViewById(R.id.ipi_phone_input);
        et_phone = findViewById(R.id.et_phone);
        et_companey_name = findViewById(R.id.et_companey_name);


        Intent intent = getIntent();
        user = (UserPojo) intent.getSerializableExtra("user");
        // A known email is shown and locked so it cannot be edited; with no email the field stays
        // editable and is checked as required in basicInfo.
        if (user.getEmail() != null) {
            et_email.setText(user.getEmail());
            et_email.setEnabled(false);
        } else {
            et_email.setEnabled(true);
        }

        if (user.getMobile() != null) {
            et_Mobile.setText(user.getMobile());
            et_Mobile.setEnabled(false);
        } else {
            et_Mobile.setEnabled(true);
        }

        // The ll_mobile container is hidden in every case, so the mobile number sent comes from
        // ipi_phone_input, not from et_Mobile.
        findViewById(R.id.ll_mobile).setVisibility(View.GONE);
        // Without this extra isInstitute stays false and the two institute containers keep
        // whatever visibility the layout gives them.
        if (intent.hasExtra("isInstitute")) {
            isInstitute = intent.getExtras().getBoolean("isInstitute");
            if (isInstitute) {
                findViewById(R.id.ll_company_name).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_company_phone).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.ll_company_name).setVisibility(View.GONE);
                findViewById(R.id.ll_company_phone).setVisibility(View.GONE);
            }

        }

        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                basicInfo();
            }
        });
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure with a toast. The dialog is
     * shown and the request sent only after every check passes.
     */
    private void basicInfo() {
        if (et_first_name.getText().toString().trim().length() == 0) {
            Toast.makeText(BasicInfoActivity.this, "Please fill First Name", Toast.LENGTH_SHORT).show();
            return;
        }
        if (et_secondName.getText().toString().trim().length() == 0) {
            Toast.makeText(BasicInfoActivity.this, "Please fill Last Naem", Toast.LENGTH_SHORT).show();
            return;
        }
        // The international phone input is validated only for non-institute users; institutes give
        // a company phone instead.
        if (!isInstitute && !Constant.isValidPhoneNo(BasicInfoActivity.this, ipi_phone_input)) {
            Toast.makeText(BasicInfoActivity.this, "Invalid mobile number or country.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (et_email.getText().toString().trim().length() == 0) {
            Toast.makeText(BasicInfoActivity.this, "Please fill Email", Toast.LENGTH_SHORT).show();
            return;
        }
        // Uses the container's visibility, not isInstitute, so the name is required whenever its
        // field is on screen.
        if (findViewById(R.id.ll_company_name).getVisibility() == View.VISIBLE && et_companey_name.getText().toString().trim().length() == 0) {
            Toast.makeText(BasicInfoActivity.this, "Please fill Companey Name", Toast.LENGTH_SHORT).show();
            return;
        }

        // Requires both the institute flag and a visible container before the company phone must
        // be filled.
        if (isInstitute && findViewById(R.id.ll_company_phone).getVisibility() == View.VISIBLE && et_phone.getText().toString().trim().length() == 0) {
            Toast.makeText(BasicInfoActivity.this, "Please fill Companey Phone Number", Toast.LENGTH_SHORT).show();
            return;
        }

        if (et_password.getText().toString().trim().length() == 0) {
            Toast.makeText(BasicInfoActivity.this, "Please fill Password", Toast.LENGTH_SHORT).show();
            return;
        }
        if (et_conf_password.getText().toString().trim().length() == 0) {
            Toast.makeText(BasicInfoActivity.this, "Please fill Confirm Password", Toast.LENGTH_SHORT).show();
            return;
        }

        // The texts are compared as typed, without trimming, although the empty checks above trim.
        // For example, "Secret12 " and "Secret12" count as a mismatch.
        if (!et_password.getText().toString().equals(et_conf_password.getText().toString())) {
            Toast.makeText(BasicInfoActivity.this, "Password do not match", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!Validation.isPassword(et_password, true)) {
            Toast.makeText(BasicInfoActivity.this, "Must have minimum 8 character (Alpha numeric password with atleast 1 capital letter)", Toast.LENGTH_SHORT).show();
            return;
        }
        // Both passwords already match at this point, so this call gets the same text as the one
        // above.
        if (!Validation.isPassword(et_conf_password, true)) {
            Toast.makeText(BasicInfoActivity.this, "Must have minimum 8 character (Alpha numeric password with atleast 1 capital letter)", Toast.LENGTH_SHORT).show();
            return;
        }

        final ProgressDialog progDia = new ProgressDialog(BasicInfoActivity.this);
        progDia.setMessage("Please Wait...");
        // The dialog can be cancelled by the user, but the request keeps running and the callback
        // still dismisses it later.
        progDia.setCancelable(true);
        progDia.show();

        // Read from the "authToken" key; an empty string is sent when no token has been stored.
        final String fcmToken = sharedPreferences.getString("authToken", "");
        final RequestBase requestBase = new RequestBase();
        UserPojo userPojo = new UserPojo();
        userPojo.set_id(user.get_id());
        userPojo.setEmail(et_email.getText().toString());
        if (ipi_phone_input.getText() != null)
            userPojo.setMobile(ipi_phone_input.getText().toString());
        userPojo.setFirstname(et_first_name.getText().toString());
        userPojo.setLastname(et_secondName.getText().toString());
        // The password is sent as Base64 of its default-charset bytes, with NO_WRAP keeping it on
        // one line. For example, "Abc12345" becomes "QWJjMTIzNDU=".
        userPojo.setPassword(Base64.encodeToString(et_password.getText().toString().getBytes(), Base64.NO_WRAP));


        // Defaults to false and is switched to true below only for institutes.
        userPojo.setInstitute(false);
        userPojo.setMacid(CommonUtil.getMacAddress());
        userPojo.setFcmtoken(fcmToken);
        userPojo.setAppCode(AppConfig.APP_CODE + "");
        userPojo.setDeviceType(CoreEnum.DEVICE_TYPE.AA);
        if (isInstitute) {
            userPojo.setInstitute(true);

        }
        requestBase.setUser(userPojo);
        // The institute record is attached to every request, even for non-institute users, and
        // carries whatever the two company fields hold, which may be empty.
        InstitutePojo institutePojo = new InstitutePojo();
        institutePojo.setIname(et_companey_name.getText().toString());
        institutePojo.setInst_phone(et_phone.getText().toString());


        requestBase.setInst(institutePojo);
        // The call runs asynchronously through enqueue, and Retrofit on Android delivers the
        // callbacks on the main thread, so they can touch views directly.
        Call<RequestBase> basicInfoCall = RestApi.authApi.confirmUserRegistration(Constant.getAuth(Constant.OX_AUTH), Constant.OX_AUTH, requestBase);
        basicInfoCall.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                // Retrofit gives a null body for unsuccessful HTTP responses, so that case falls
                // to the generic error at the end.
                if (response.body() != null) {
                    if (isInstitute) {
                        Log.d("OXL :", response.message());
                        // Round-tripping the body through JSON gives a separate copy, rb, and
                        // keeps the raw string, which createAuthMetaInfo needs below.
                        String jsonRes = JsonUtil.objectToJson(response.body());
                        RequestBase rb = JsonUtil.jsonToObject(jsonRes, RequestBase.class);
                        // Success needs a true status and a returned user with an id; anything
                        // else shows the server's message.
                        if (rb != null && rb.getStatus() && rb.getUser() != null && rb.getUser().get_id() != null) {
                            SharedPreferences.Editor ed = sharedPreferences.edit();
                            // The user is persisted as JSON under "SP_UPO" and also set as
                            // Constant.selUserPojo, which the chat and path steps below read.
                            ed.putString("SP_UPO", JsonUtil.objectToJson(rb.getUser()));
                            ed.commit();
                            Constant.selUserPojo = rb.getUser();
                            List<UserPojo> userPojoList = rb.getUser().getUserRoleList();
                            UserPojo selectedUserRole = null;
                            if (userPojoList != null && !userPojoList.isEmpty()) {
                                selectedUserRole = rb.getUser().getUserRoleList().get(0);
                            }
                            // Chat credentials are scoped per institute unless the app code is "0"
                            String xmpp_jid = "user_" + Constant.selUserPojo.get_id() + "@" + AppConfig.CHAT_SERVICEURL;
                            String xmpp_password = "passwd" + Constant.selUserPojo.get_id();
                            // For example, with id "42", institute "7" and app code "3", the JID
                            // is "user_42_7@" plus the chat service URL and the password is
                            // "passwd42_7"; with app code "0" they are "user_42@…" and "passwd42".
                            if (!AppConfig.APP_CODE.equalsIgnoreCase("0")) {
                                xmpp_jid = "user_" + Constant.selUserPojo.get_id() + "_" + Constant.selUserPojo.getInst_id() + "@" + AppConfig.CHAT_SERVICEURL;
                                xmpp_password = "passwd" + Constant.selUserPojo.get_id() + "_" + Constant.selUserPojo.getInst_id();
                            }
                            // commit writes synchronously, so the credentials are on disk before
                            // the next screen starts.
                            sharedPreferences.edit().putString("xmpp_jid", xmpp_jid).putString("xmpp_password", xmpp_password).putBoolean("xmpp_logged_in", true).commit();

                            // Each user gets a folder under the app's data directory; user "42"
                            // gets dataDir + "/samfxx/42/".
                            Constant.BASE_PATH = getApplicationInfo().dataDir + "/samfxx/" + Constant.selUserPojo.get_id() + "/";
                            sharedPreferences.edit().putString("basePath", Constant.BASE_PATH).commit();

                            // Runs after selUserPojo and BASE_PATH are set, so both are in place
                            // for these calls.
                            Constant.createAuthMetaInfo(jsonRes);
                            Constant.getInstituteWiseFilesFromServer(BasicInfoActivity.this);
                            Intent intent = new Intent(BasicInfoActivity.this, MainActivity.class);
                            // The email comes from the incoming user, not the form, so it is null
                            // when that user had none.
                            intent.putExtra("email", user.getEmail());
                            startActivity(intent);
                            progDia.dismiss();
                            BasicInfoActivity.this.finish();
                            // After finish(), isFinishing() returns true and this guarded dismiss
                            // is skipped; the dismiss just above is the one that closes the
                            // dialog.
                            if (!isFinishing()) {
                                progDia.dismiss();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            if (!isFinishing()) {
                                progDia.dismiss();
                            }

                        }

                    } else {
                        UserPojo userPojo = response.body().getUser();
                        RequestBase requestBase = response.body();
                        // In the non-institute branch, a false status gives only the generic
                        // message and the user stays on this screen.
                        if (!requestBase.getStatus()) {
                            Toast.makeText(BasicInfoActivity.this, R.string.unable_process, Toast.LENGTH_SHORT).show();
                            if (!isFinishing()) {
                                progDia.dismiss();
                            }
                        } else {
                            List<UserPojo> userPojoList = response.body().getUserList();
                            // A non-null user list sends the invites and the returned user to
                            // InvitesListActivity; a null list shows the server's message instead.
                            if (userPojoList != null) {

                                Intent intent = new Intent(BasicInfoActivity.this, InvitesListActivity.class);
                                intent.putExtra("userList", (Serializable) userPojoList);
                                intent.putExtra("user", userPojo);
                                startActivity(intent);
                                progDia.dismiss();
                                BasicInfoActivity.this.finish();
                                if (!isFinishing()) {
                                    progDia.dismiss();
                                }
                            } else {
                                Toast.makeText(BasicInfoActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            }
                            // Runs after both outcomes of the list check; once the activity is
                            // finishing it does nothing.
                            if (!isFinishing()) {
                                progDia.dismiss();
                            }
                        }

                    }
                } else {
                    Toast.makeText(BasicInfoActivity.this, R.string.unable_process, Toast.LENGTH_SHORT).show();
                    if (!isFinishing()) {
                        progDia.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                // Reached on network or conversion errors, where no response exists.
                Log.e("OXL : ", "Failure:" + t.getMessage());
                Toast.makeText(BasicInfoActivity.this, R.string.unable_process, Toast.LENGTH_SHORT).show();
                if (!isFinishing()) {
                    progDia.dismiss();
                }
            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause, which saves this state through Constant each time the screen is
        // left; it is restored here each time the screen returns.
        Constant.restoreInstanceState(BasicInfoActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Constant.saveInstanceState(BasicInfoActivity.this);
    }
}
