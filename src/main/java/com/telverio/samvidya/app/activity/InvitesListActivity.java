/*
 * Lists pending invites for a user and lets them finish onboarding. The invites come from a
 * "userList" intent extra or, when that extra is absent, from a getInvite request built from
 * Constant.selUserPojo. If that request returns none and "noinvite" was passed, a non-cancelable
 * dialog offers Exit, Logout and, for app code "0", New Institute. The Done button either returns
 * RESULT_OK when opened in notification mode, or asks the server about the user's subscription. On
 * success it stores the profile, chat credentials and data path in the "SP_MBL" preferences, then
 * opens MainActivity. onPause and onResume save and restore shared state through Constant.
 */
package com.telverio.samvidya.app.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.registration.RegistarInstituteActivity;
import com.telverio.samvidya.app.adapter.InviteListAdapter;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.rest.pojo.AuthPojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.rest.service.JsonUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InvitesListActivity  extends AppCompatActivity {

    RecyclerView rv_invite;
    private LinearLayout ll_notification;
    private TextView tv_accept;
    InviteListAdapter inviteListAdapter;
    private Intent intent;
    private Button btn_done;
    /**
     * Set only from the "userList" extra. The fetched path hands the response list straight to the
     * adapter without storing it here.
     */
    List<UserPojo> userPojoList;
    /**
     * Optional "user" extra. It is given to the adapter for intent-supplied invites and, when
     * present, supplies email and mobile for the subscription check.
     */
    private UserPojo user;
    /**
     * The "SP_MBL" store. It is read for authToken, written with the profile, chat credentials and
     * base path on success, and cleared entirely on logout.
     */
    private SharedPreferences sharedPreferences;
    /**
     * When true, Done skips the subscription check and just returns RESULT_OK to the caller.
     */
    public boolean isNotification;
    /**
     * Set from the "noinvite" extra. It turns an empty fetch into the blocking dialog and adds a
     * Logout button to the Done dialogs.
     */
    private boolean noinvite;

    private String notification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_list);

        rv_invite =  findViewById(R.id.rv_invite);
        btn_done=(Button)findViewById(R.id.btn_done);
        btn_done.setVisibility(View.VISIBLE);
        tv_accept=(TextView)findViewById(R.id.tv_accept);
        ll_notification=(LinearLayout)findViewById(R.id.ll_notification);
        sharedPreferences = getSharedPreferences("SP_MBL", Context.MODE_PRIVATE);
        intent=getIntent();
        if(intent.hasExtra("user")) {
            user = (UserPojo) intent.getSerializableExtra("user");
        }
        // The presence of the key picks the heading text, but the boolean value decides how Done
        // behaves. So the key set to false shows "pending invite" yet still runs the subscription
        // check.
        if(intent.hasExtra("notification")){
            isNotification=intent.getExtras().getBoolean("notification");
            tv_accept.setText("pending invite");
        }else{
            tv_accept.setText("Please accept at least one invite to proceed");
        }
        if(intent.hasExtra("noinvite")){
            noinvite=intent.getExtras().getBoolean("noinvite");
        }

        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    doneGetAll();
            }
        });
        // Runs once per creation, not on resume, so accepting invites in the adapter does not
        // reload this list.
        getInvite();
    }

    private void getInvite() {
            // A supplied list wins and no request is made. An empty supplied list shows the
            // notification layout even when "noinvite" is set.
            if(intent.hasExtra("userList")) {
                userPojoList = (List<UserPojo>) intent.getSerializableExtra("userList");
                if (userPojoList != null && !userPojoList.isEmpty()) {
                    ll_notification.setVisibility(View.GONE);
                    rv_invite.setVisibility(View.VISIBLE);
                    tv_accept.setVisibility(View.VISIBLE);

                    inviteListAdapter = new InviteListAdapter(userPojoList, InvitesListActivity.this,user);
                    rv_invite.setAdapter(inviteListAdapter);
                    LinearLayoutManager llm = new LinearLayoutManager(this);
                    llm.setOrientation(LinearLayoutManager.VERTICAL);
                    rv_invite.setLayoutManager(llm);
                } else {
                    ll_notification.setVisibility(View.VISIBLE);
                    rv_invite.setVisibility(View.GONE);
                    tv_accept.setVisibility(View.GONE);
                }
            }else{
                RequestBase requestBase = new RequestBase();
                UserPojo userPojo=new UserPojo();
                // As in the history screen, only verified contact fields are sent.
                if(CommonUtil.isTrue(Constant.selUserPojo.getEmailVerified())){
                    userPojo.setEmail( Constant.selUserPojo.getEmail());
                }
                if(CommonUtil.isTrue(Constant.selUserPojo.getMobileVerified())) {
                    userPojo.setMobile( Constant.selUserPojo.getMobile());
                }
                userPojo.setLoginId(Constant.selUserPojo.getLoginId());
                userPojo.setAppCode(AppConfig.APP_CODE + "");
                userPojo.setDeviceType(CoreEnum.DEVICE_TYPE.valueOf("AA"));

                requestBase.setUser(userPojo);

                // Cancelable by the user; cancelling only hides the dialog while the request keeps
                // running.
                final ProgressDialog progDia = new ProgressDialog(this);
                progDia.setMessage("Please Wait...");
                progDia.setCancelable(true);
                progDia.show();

                Call<RequestBase> requestBaseCall = RestApi.userRegistrationApi.getInvite(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase);
                requestBaseCall.enqueue(new Callback<RequestBase>() {
                    @Override
                    public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                        Log.d("OXL :", response.message());
                        if (response.body() != null) {
                            if (response.body().getUserList() != null && !response.body().getUserList().isEmpty()) {
                                ll_notification.setVisibility(View.GONE);
                                rv_invite.setVisibility(View.VISIBLE);
                                tv_accept.setVisibility(View.VISIBLE);
                                // Here the adapter gets the user returned by the server, not the
                                // "user" extra.
                                inviteListAdapter = new InviteListAdapter(response.body().getUserList(), InvitesListActivity.this,response.body().getUser());
                                rv_invite.setAdapter(inviteListAdapter);
                                LinearLayoutManager llm = new LinearLayoutManager(InvitesListActivity.this);
                                llm.setOrientation(LinearLayoutManager.VERTICAL);
                                rv_invite.setLayoutManager(llm);
                            } else {
                                // With no invites and "noinvite" set, the user cannot back out:
                                // the dialog is non-cancelable, and only its buttons lead
                                // anywhere. Its message depends on whether APP_CODE is "0".
                                if (noinvite) {

                                    AlertDialog.Builder builder = new AlertDialog.Builder(InvitesListActivity.this);
                                    if (AppConfig.APP_CODE.equalsIgnoreCase("0")) {
                                        builder.setMessage(R.string.oxloop_instutue);
                                    } else {
                                        builder.setMessage(R.string.oxloop_wl);
                                    }
                                    builder.setCancelable(false)
                                            .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    finish();
                                                    // finish alone would reveal whatever activity lies
                                                    // beneath; moving the task to the back hides the app
                                                    // instead.
                                                    moveTaskToBack(true);
                                                    dialog.cancel();
                                                }
                                            }).setNeutralButton("Logout", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            logout();
                                        }
                                    });
                                    // New Institute is offered only for app code "0".
                                    if (AppConfig.APP_CODE.equalsIgnoreCase("0")) {
                                        builder.setPositiveButton("New Institute", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                Intent intent = new Intent(InvitesListActivity.this, RegistarInstituteActivity.class);
                                                startActivity(intent);
                                                finish();
                                                dialog.dismiss();
                                            }
                                        });
                                    }
                                    AlertDialog alert11 = builder.create();
                                    alert11.show();
                                    // Buttons are looked up after show(), because the dialog
                                    // builds its button views when shown. All three get the
                                    // primary color.
                                    Button negativeButton = alert11.getButton(AlertDialog.BUTTON_NEGATIVE);
                                    negativeButton.setTextColor(getResources().getColor(R.color.colorPrimary));
                                    Button positiveButton = alert11.getButton(AlertDialog.BUTTON_POSITIVE);
                                    positiveButton.setTextColor(getResources().getColor(R.color.colorPrimary));
                                    Button neutralButton = alert11.getButton(AlertDialog.BUTTON_NEUTRAL);
                                    neutralButton.setTextColor(getResources().getColor(R.color.colorPrimary));

                                } else {
                                    ll_notification.setVisibility(View.VISIBLE);
                                    rv_invite.setVisibility(View.GONE);
                                    tv_accept.setVisibility(View.GONE);
                                }
                            }
                        }

                        // Skips the dismissal when the activity is already finishing, for example
                        // after the user left during the request.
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

    /**
     * Logs out on the server, sending the uid as login id, the device MAC and the stored authToken
     * as FCM token. Any HTTP response, successful or not, clears all "SP_MBL" preferences and
     * Constant.selUserPojo, then opens LoginActivity. onFailure only shows a toast and keeps the
     * session.
     */
    private void logout() {
        try {
            final String authToken = sharedPreferences.getString("authToken", "");

            RequestBase requestBase = new RequestBase();
            AuthPojo authPojo = new AuthPojo();
            authPojo.setLoginId(Constant.selUserPojo.getUid());
            authPojo.setMacid(CommonUtil.getMacAddress());
            authPojo.setFcmtoken(authToken);
            authPojo.setAppCode(AppConfig.APP_CODE);
            requestBase.setAuth(authPojo);

            Call<RequestBase> call = RestApi.instituteApi.logOut(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase);
            call.enqueue(new Callback<RequestBase>() {
                @Override
                public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                    Log.d("OXL :", response.message());
                    SharedPreferences.Editor editor = InvitesListActivity.this.getSharedPreferences("SP_MBL", Context.MODE_PRIVATE).edit();
                    editor.clear();
                    editor.commit();
                    Constant.selUserPojo = null;

                    Intent intent = new Intent(InvitesListActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onFailure(Call<RequestBase> call, Throwable t) {
                    Log.e("OXL : ", "Failure:" + t.getMessage());
                    Toast.makeText(InvitesListActivity.this, R.string.unable_process, Toast.LENGTH_SHORT).show();
                }
            });
        }catch (Exception e){
            // An exception while building the request, such as one from a missing selUserPojo, is
            // only logged, and nothing is sent.
            e.printStackTrace();
            Log.e("InviteList",e.getMessage());
        }
    }

    /**
     * Done handler. Outside notification mode it posts the user's contacts to
     * checkUserSubscription and acts on the reply. NO_CONTENT offers creating an institute,
     * ACCEPT_INVITE asks the user to accept one first, any other error shows a toast, and success
     * signs the user in and opens MainActivity.
     */
    private void doneGetAll() {
        if(isNotification){
            Intent intent=new Intent();
            setResult(RESULT_OK,intent);
            finish();
        }else {

            final String authToken = sharedPreferences.getString("authToken", "");

            RequestBase requestBase = new RequestBase();
            UserPojo userPojo=new UserPojo();
            // When present, the "user" extra supplies email and mobile but no login id; otherwise
            // all three come from selUserPojo.
            if(user!=null){
                userPojo.setEmail(user.getEmail());
                userPojo.setMobile(user.getMobile());
            }else{
                userPojo.setEmail(Constant.selUserPojo.getEmail());
                userPojo.setMobile(Constant.selUserPojo.getMobile());
                userPojo.setLoginId(Constant.selUserPojo.getLoginId());
            }
            userPojo.setMacid(CommonUtil.getMacAddress());
            userPojo.setFcmtoken(authToken);
            userPojo.setAppCode(AppConfig.APP_CODE+ "");
            userPojo.setDeviceType(CoreEnum.DEVICE_TYPE.valueOf("AA"));

            requestBase.setUser(userPojo);

            final ProgressDialog progDia = new ProgressDialog(this);
            progDia.setMessage("Please Wait...");
            progDia.setCancelable(true);
            progDia.show();

            // Uses auth built from Constant.OX_AUTH rather than the argument-less
            // Constant.getAuth() used by the other requests here.
            Call<RequestBase> call = RestApi.authApi.checkUserSubscription(Constant.getAuth(Constant.OX_AUTH), Constant.OX_AUTH, requestBase);
            call.enqueue(new Callback<RequestBase>() {
                @Override
                public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                    Log.d("OXL :", response.message());
                    if (response.body() != null) {
                        final UserPojo userPojo = response.body().getUser();
                        if (!response.body().getStatus()) {
                            // NO_CONTENT: the dialog's New Institute button forwards the email of
                            // the user in the response to RegistarInstituteActivity.
                            if (response.body().getErrorCode().equalsIgnoreCase("NO_CONTENT")) {

                                if (!isFinishing()) {
                                    progDia.dismiss();
                                }
                                AlertDialog.Builder builder = new AlertDialog.Builder(InvitesListActivity.this);
                                builder.setMessage(response.body().getMessage())
                                        .setCancelable(false)
                                        .setPositiveButton("New Institute", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                Intent intent = new Intent(InvitesListActivity.this, RegistarInstituteActivity.class);
                                                intent.putExtra("email", userPojo.getEmail());
                                                startActivity(intent);
                                                finish();
                                                dialog.dismiss();
                                            }
                                        })
                                        .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                finish();
                                                moveTaskToBack(true);
                                                dialog.cancel();
                                            }
                                        });
                                // Logout is offered only when the screen was opened with
                                // "noinvite".
                                if (noinvite) {
                                    builder.setNeutralButton("Logout", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            logout();
                                        }
                                    });
                                }
                                builder.create().show();
                            } else if (response.body().getErrorCode().equalsIgnoreCase("ACCEPT_INVITE")) {

                                // ACCEPT_INVITE: Ok merely closes the dialog and leaves the list
                                // on screen, so the user can accept an invite and press Done
                                // again.
                                if (!isFinishing()) {
                                    progDia.dismiss();
                                }
                                AlertDialog.Builder builder = new AlertDialog.Builder(InvitesListActivity.this);
                                builder.setMessage(response.body().getMessage())
                                        .setCancelable(false)
                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.dismiss();
                                            }
                                        });
                                if (noinvite) {
                                    builder.setNeutralButton("Logout", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            logout();
                                        }
                                    });
                                }
                                builder.create().show();
                            } else {
                                Toast.makeText(InvitesListActivity.this, R.string.unable_process, Toast.LENGTH_SHORT).show();
                                if (!isFinishing()) {
                                    progDia.dismiss();
                                }
                            }
                        } else {

                            Log.d("OXL :", response.message());
                            // The body is serialized to JSON and parsed back into a new
                            // RequestBase. The same JSON text is reused below for
                            // createAuthMetaInfo.
                            String resInStr = JsonUtil.objectToJson(response.body());
                            RequestBase requestBase = (RequestBase) JsonUtil.jsonToObject(resInStr, RequestBase.class);
                            // Sign-in needs a true status plus a user with an id; anything else
                            // shows the credentials toast.
                            if (requestBase != null && requestBase.getStatus() && requestBase.getUser() != null && requestBase.getUser().get_id() != null) {

                                SharedPreferences.Editor prefs = sharedPreferences.edit();
                                // SP_UPO keeps the full user profile as JSON.
                                prefs.putString("SP_UPO", JsonUtil.objectToJson(requestBase.getUser()));
                                prefs.commit();
                                List<UserPojo> userPojoList = requestBase.getUser().getUserRoleList();
                                // A user with no role entries cannot proceed and only gets the
                                // generic error toast.
                                if (userPojoList != null && !userPojoList.isEmpty()) {

                                    Constant.selUserPojo = requestBase.getUser();
                                    // chat credentials; non-default app codes also carry the institute id
                                    String sessionJid = "user_" + Constant.selUserPojo.get_id() + "@" + AppConfig.CHAT_SERVICEURL;
                                    // Example: with _id 42 and inst_id 7, app code "0" gives jid
                                    // user_42@ followed by CHAT_SERVICEURL and password passwd42.
                                    // Any other code gives user_42_7 and passwd42_7.
                                    String sessionPwd = "passwd" + Constant.selUserPojo.get_id();
                                    if (!AppConfig.APP_CODE.equalsIgnoreCase("0")) {
                                        sessionJid =  "user_" + Constant.selUserPojo.get_id()+"_" + Constant.selUserPojo.getInst_id() + "@" + AppConfig.CHAT_SERVICEURL;
                                        sessionPwd =  "passwd" + Constant.selUserPojo.get_id() + "_" + Constant.selUserPojo.getInst_id();
                                    }
                                    // The chat identity and a logged-in flag are committed
                                    // synchronously before the next screen starts.
                                    sharedPreferences.edit()
                                            .putString("xmpp_jid", sessionJid)
                                            .putString("xmpp_password", sessionPwd)
                                            .putBoolean("xmpp_logged_in", true)
                                            .commit();
                                    // Per-user storage folder under the app's private data
                                    // directory, such as dataDir/samfxx/42/ for _id 42. It is also
                                    // saved under basePath.
                                    Constant.BASE_PATH = InvitesListActivity.this.getApplicationInfo().dataDir + "/samfxx/"+Constant.selUserPojo.get_id()+"/";
                                    sharedPreferences.edit().putString("basePath", Constant.BASE_PATH).commit();
                                    // Auth metadata is built from the raw JSON text, and institute
                                    // files are requested, both before MainActivity opens.
                                    Constant.createAuthMetaInfo(resInStr);

                                    Constant.getInstituteWiseFilesFromServer(InvitesListActivity.this);
                                    Intent intent = new Intent(InvitesListActivity.this, MainActivity.class);
                                    if (Constant.selUserPojo.getEmail() != null)
                                        intent.putExtra("email", Constant.selUserPojo.getEmail());
                                    if (!isFinishing()) {
                                        progDia.dismiss();
                                    }
                                    startActivity(intent);
                                    progDia.dismiss();
                                    // Finishing removes this screen from the back stack, so Back
                                    // in MainActivity does not return to the invite list.
                                    finish();
                                } else {
                                    Toast.makeText(InvitesListActivity.this, R.string.unable_process, Toast.LENGTH_SHORT).show();
                                    if (!isFinishing()) {
                                        progDia.dismiss();
                                    }
                                }
                            } else {
                                // Reached when the reply cannot be parsed, its status is false, or
                                // it has no user or user id.
                                Toast.makeText(getApplicationContext(), "Invalid Email & Password.", Toast.LENGTH_SHORT).show();
                                if (!isFinishing()) {
                                    progDia.dismiss();
                                }
                            }
                        }

                    } else {
                        // A missing body, as on a non-2xx HTTP status, only shows the generic
                        // toast.
                        Toast.makeText(InvitesListActivity.this, R.string.unable_process, Toast.LENGTH_SHORT).show();
                        if (!isFinishing()) {
                            progDia.dismiss();
                        }
                    }

                }

                @Override
                public void onFailure(Call<RequestBase> call, Throwable t) {
                    // A network failure only closes the dialog. The user gets no message and can
                    // press Done again.
                    Log.e("OXL : ", "Failure:" + t.getMessage());
                    if (!isFinishing()) {
                        progDia.dismiss();
                    }
                }
            });
        }

    }
    /**
     * restoreInstanceState here and saveInstanceState in onPause bracket the visible period of
     * this screen: state is restored on every resume and saved on every pause.
     */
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
