/*
 * Registers a new institute for the current user. A click on the done button checks that a name
 * was typed, builds a RequestBase holding a UserPojo and an InstitutePojo, and posts it through
 * RestApi.authApi.register_new. A successful reply replaces the static Constant.selUserPojo and
 * stores that user, derived chat credentials and a per-user base path in the private "SP_MBL"
 * preferences. It then starts MainActivity and closes this screen. The optional email intent extra
 * decides which identity fields go into the request, and Constant's shared state is saved on each
 * pause and restored on each resume.
 */
package com.telverio.samvidya.app.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.app.util.Validation;
import com.telverio.samvidya.rest.pojo.InstitutePojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.rest.service.JsonUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateNewInstituteActivity extends AppCompatActivity {

    /**
     * Set only from the optional "email" extra; when it is null, createInstitute copies the
     * identity from Constant.selUserPojo instead.
     */
    private String email;
    private EditText et_companey_name, et_phone;
    private Button btn_done;
    /**
     * Private "SP_MBL" store, opened in onCreate before any click can reach createInstitute, which
     * writes the user and chat keys into it.
     */
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_new_institute);
        sharedPreferences = getSharedPreferences("SP_MBL", Context.MODE_PRIVATE);
        Intent intent = getIntent();
        if (intent.hasExtra("email")) {
            email = intent.getStringExtra("email");
        }
        et_companey_name = findViewById(R.id.et_companey_name);
        et_phone = findViewById(R.id.et_phone);
        btn_done = findViewById(R.id.btn_done);
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createInstitute();

            }
        });
    }

    /**
     * Does nothing unless the name field passes Validation.hasText; the phone field is sent as
     * typed, even when empty. The dialog is cancelable, so the user can close it while the request
     * is still in flight.
     */
    private void createInstitute() {
        if (Validation.hasText(et_companey_name)) {
            RequestBase requestBase = new RequestBase();
            UserPojo userPojo = new UserPojo();
            // With an email extra only the email is set; otherwise email, mobile and login id are
            // all copied from Constant.selUserPojo.
            if (email != null) {
                userPojo.setEmail(email);
            } else {
                userPojo.setEmail(Constant.selUserPojo.getEmail());
                userPojo.setMobile(Constant.selUserPojo.getMobile());
                userPojo.setLoginId(Constant.selUserPojo.getLoginId());
            }
            userPojo.setAppCode(AppConfig.APP_CODE + "");
            // Enum.valueOf throws IllegalArgumentException if DEVICE_TYPE has no constant named
            // exactly "AA".
            userPojo.setDeviceType(CoreEnum.DEVICE_TYPE.valueOf("AA"));
            requestBase.setUser(userPojo);
            InstitutePojo instituteDO = new InstitutePojo();
            instituteDO.setIname(et_companey_name.getText().toString());
            instituteDO.setInst_phone(et_phone.getText().toString());
            requestBase.setInst(instituteDO);
            final ProgressDialog progDia = new ProgressDialog(this);
            progDia.setMessage("Please Wait...");
            progDia.setCancelable(true);
            progDia.show();

            // The login id in the call is read from Constant.selUserPojo in both branches above,
            // so that object must be set even when an email extra was given.
            RestApi.authApi.register_new(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase).enqueue(new Callback<RequestBase>() {
                @Override
                public void onResponse(@NonNull Call<RequestBase> call, @NonNull Response<RequestBase> response) {
                    Log.d("OXL :", response.message());
                    if (response.body() != null) {
                        // Only an explicit false status counts as a refusal here; a null status
                        // goes on to the check below, fails it and shows the server message.
                        if (response.body().getStatus() != null && !response.body().getStatus()) {
                            Toast.makeText(CreateNewInstituteActivity.this, "Unable to create Institute", Toast.LENGTH_SHORT).show();
                            if (!CreateNewInstituteActivity.this.isFinishing()) {
                                progDia.dismiss();
                            }
                        } else {
                            Log.d("OXL :", response.message());
                            // Re-parses the body from its JSON form into rqBody; the same json
                            // string is later handed to Constant.createAuthMetaInfo.
                            final String json = JsonUtil.objectToJson(response.body());
                            RequestBase rqBody = (RequestBase) JsonUtil.jsonToObject(json, RequestBase.class);
                            // Success needs a true status plus a user with an id and at least one
                            // role; a null status or an empty role list falls to the else branch.
                            if (rqBody != null && Boolean.TRUE.equals(rqBody.getStatus())
                                    && rqBody.getUser() != null && rqBody.getUser().get_id() != null
                                    && rqBody.getUser().getUserRoleList() != null && !rqBody.getUser().getUserRoleList().isEmpty()) {

                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                // commit() writes synchronously, so the stored user is on disk
                                // before the static copy is replaced.
                                editor.putString("SP_UPO", JsonUtil.objectToJson(rqBody.getUser()));
                                editor.commit();
                                Constant.selUserPojo = rqBody.getUser();
                                // Example: with id "42" the JID is "user_42@" followed by
                                // AppConfig.CHAT_SERVICEURL and the password is "passwd42". When
                                // APP_CODE is anything but "0" (case ignored) and inst_id is "7",
                                // they become "user_42_7@…" and "passwd42_7".
                                String chatstringJID = "user_" + Constant.selUserPojo.get_id() + "@" + AppConfig.CHAT_SERVICEURL;
                                String chatstringPWD = "passwd" + Constant.selUserPojo.get_id();
                                if (!AppConfig.APP_CODE.equalsIgnoreCase("0")) {
                                    chatstringJID = "user_" + Constant.selUserPojo.get_id() + "_" + Constant.selUserPojo.getInst_id() + "@" + AppConfig.CHAT_SERVICEURL;
                                    chatstringPWD = "passwd" + Constant.selUserPojo.get_id() + "_" + Constant.selUserPojo.getInst_id();
                                }
                                sharedPreferences.edit().putString("xmpp_jid", chatstringJID)
                                        .putString("xmpp_password", chatstringPWD)
                                        .putBoolean("xmpp_logged_in", true).commit();
                                // Per-user folder under the app's private data dir, for example
                                // <dataDir>/samfxx/42/ for id 42, kept both in Constant and under
                                // "basePath".
                                Constant.BASE_PATH = getApplicationInfo().dataDir + "/samfxx/" + Constant.selUserPojo.get_id() + "/";
                                sharedPreferences.edit().putString("basePath", Constant.BASE_PATH).commit();

                                Constant.createAuthMetaInfo(json);

                                // Runs only after selUserPojo, BASE_PATH and the auth meta info
                                // have been refreshed from this response.
                                Constant.getInstituteWiseFilesFromServer1(CreateNewInstituteActivity.this);

                                Intent i;
                                i = new Intent(CreateNewInstituteActivity.this, MainActivity.class);
                                if (Constant.selUserPojo.getEmail() != null) {
                                    i.putExtra("email", Constant.selUserPojo.getEmail());
                                }
                                startActivity(i);
                                // The dialog is dismissed before finish(); after finish()
                                // isFinishing() is true, so the trailing dismiss below is skipped.
                                if (!CreateNewInstituteActivity.this.isFinishing()) {
                                    progDia.dismiss();
                                }
                                finish();
                            } else {
                                Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                if (!CreateNewInstituteActivity.this.isFinishing()) {
                                    progDia.dismiss();
                                }
                            }
                        }
                    }
                    // Shared exit for every path, including a null body, which otherwise shows the
                    // user nothing.
                    if (!CreateNewInstituteActivity.this.isFinishing()) {
                        progDia.dismiss();
                    }
                }

                @Override
                public void onFailure(final @NonNull Call<RequestBase> call, final @NonNull Throwable t) {
                    // A network or conversion failure is only logged and the dialog closed; the
                    // user sees no message.
                    Log.e("OXL : ", "Failure:" + t.getMessage());
                    if (!CreateNewInstituteActivity.this.isFinishing()) {
                        progDia.dismiss();
                    }
                }

            });

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with Constant.saveInstanceState in onPause, so what Constant saves there is
        // handed back each time this screen returns to the foreground.
        Constant.restoreInstanceState(CreateNewInstituteActivity.this);

    }


    @Override
    protected void onPause() {
        super.onPause();
        Constant.saveInstanceState(CreateNewInstituteActivity.this);

    }
}
