/*
 * Shows the invites handed over in the launching intent and, when the user taps done, checks the
 * user's subscription with the server. Depending on the result it opens the main screen, offers to
 * create an institute, exit or log out, or shows an error. onCreate copies intent extras into
 * fields, getInvite builds the list from the "userList" extra, and the done button runs
 * doneGetAll. refreshInvitationUser is public so other code can feed it a server reply that
 * replaces the adapter's list or reports an empty or failed result. The "SP_MBL" preferences are
 * shared state: whether "SP_UPO" holds a saved user decides which identity is sent and how empty
 * results are shown. A successful check writes the user, chat credentials and base path back into
 * those preferences.
 */
package com.telverio.samvidya.app.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.adapter.InviteMobileListAdapter;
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

public class InvitesMobileListActivity extends AppCompatActivity {

    public RecyclerView rv_invite;
    private Button btn_done;
    private String mobile,notification;
    private SharedPreferences sharedPreferences;
    /**
     * Users read from the "userList" extra; stays null when that extra is absent.
     */
    List<UserPojo> userPojoList;
    public InviteMobileListAdapter inviteListAdapter;
    /**
     * Taken from the "noinvite" extra; when true, the NO_CONTENT and ACCEPT_INVITE dialogs in
     * doneGetAll get an extra Logout button.
     */
    private boolean noinvite;

    private TextView tv_accept;
    /**
     * User from the "user" extra, sent as the identity in doneGetAll only when no user is saved
     * under "SP_UPO".
     */
    private UserPojo userReturn;
    /**
     * When true, the done button only returns RESULT_OK to the caller and makes no server call.
     */
    public boolean isNotification;
    public LinearLayout ll_notification;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_list);

        rv_invite = findViewById(R.id.rv_invite);
        btn_done = findViewById(R.id.btn_done);
        tv_accept = (TextView)findViewById(R.id.tv_accept);
        ll_notification = (LinearLayout) findViewById(R.id.ll_notification);
        sharedPreferences = getSharedPreferences("SP_MBL", Context.MODE_PRIVATE);
        intent = getIntent();
        if (intent.hasExtra("mobile")) {
            mobile = intent.getStringExtra("mobile");
        }
        if (intent.hasExtra("user"))
        {
            userReturn = (UserPojo) intent.getSerializableExtra("user");
        }
        // The header text switches whenever the extra exists, even if its value is false, while
        // isNotification takes the actual boolean.
        if (intent.hasExtra("notification")){
            isNotification = intent.getExtras().getBoolean("notification");
            tv_accept.setText("pending invite");
        }
        else {
            tv_accept.setText("Please accept at least one invite to proceed");
        }
        if (intent.hasExtra("noinvite")){
            noinvite = intent.getExtras().getBoolean("noinvite");
        }

        // The done button is made visible here only for a true "pendingInvite" extra; otherwise
        // refreshInvitationUser may show it later.
        if (intent.hasExtra("pendingInvite") && intent.getExtras().getBoolean("pendingInvite")){
            btn_done.setVisibility(View.VISIBLE);
        }

        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doneGetAll();
            }
        });

        // Must run after the intent field is assigned above, since getInvite reads the extras from
        // it.
        getInvite();


    }

    /**
     * A non-empty user list in the reply replaces the adapter's list in place, so it expects
     * getInvite to have already created inviteListAdapter from a non-empty "userList". The four
     * views are the caller's item widgets and are only toggled when the reply has no users.
     */
    public void refreshInvitationUser(RequestBase rbResp, final LinearLayout linearLayoutContainer, final LinearLayout linearLayoutMessage, final ProgressBar progressBar, final TextView textView) {
        List<UserPojo> userPojos = rbResp.getUserList();

        if (userPojos != null && userPojos.size() > 0) {
            inviteListAdapter.userPojoList = userPojos;
            inviteListAdapter.notifyDataSetChanged();
        }
        else {
            // With no saved user, only a failed reply changes anything: the container comes back
            // and the progress bar hides. The NO_INVITE code additionally raises a dialog, and a
            // successful empty reply leaves the views untouched.
            if (sharedPreferences.getString("SP_UPO", null) == null) {
                if (!rbResp.getStatus()) {
                    linearLayoutContainer.setVisibility(View.VISIBLE);
                    linearLayoutMessage.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);

                    if (rbResp.getErrorCode().equalsIgnoreCase("NO_INVITE")) {


                        AlertDialog.Builder builder = new AlertDialog.Builder(InvitesMobileListActivity.this);
                        // "New Institute" opens InviteActivity in create-institute mode and closes
                        // this screen; "Exit" finishes it and sends the task to the background.
                        builder.setMessage(rbResp.getMessage()).setCancelable(false).setPositiveButton("New Institute", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(InvitesMobileListActivity.this, InviteActivity.class);
                                intent.putExtra("createInstitue", "Create Institute");
                                intent.putExtra("isInstitute", true);
                                startActivity(intent);
                                finish();
                                dialog.dismiss();
                            }
                        })
                                .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        finish();
                                        InvitesMobileListActivity.this.moveTaskToBack(true);
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                }
            } else {
                // With a saved user, a failure whose code is not NO_INVITE shows the server
                // message and restores the container. Any other empty reply, success or NO_INVITE,
                // marks the item "Rejected" in red. The done button is shown in both cases.
                if (!rbResp.getStatus() && !(rbResp.getErrorCode().equalsIgnoreCase("NO_INVITE"))) {
                    Toast.makeText(this, rbResp.getMessage(), Toast.LENGTH_SHORT).show();
                    linearLayoutContainer.setVisibility(View.VISIBLE);
                    linearLayoutMessage.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.GONE);
                    textView.setText("Rejected");
                    textView.setTextColor(Color.RED);
                }
                btn_done.setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * With a non-empty list, the list and header are shown and a vertical adapter is built from
     * the list, this activity and the mobile extra. An empty or null list shows the
     * ll_notification panel instead. Without a "userList" extra nothing changes and the adapter
     * stays null.
     */
    private void getInvite() {

        if (intent.hasExtra("userList")) {
            userPojoList = (List<UserPojo>) intent.getSerializableExtra("userList");

            if (userPojoList!= null&&!userPojoList.isEmpty()){
                ll_notification.setVisibility(View.GONE);
                rv_invite.setVisibility(View.VISIBLE);
                tv_accept.setVisibility(View.VISIBLE);
                inviteListAdapter = new InviteMobileListAdapter(userPojoList, this, mobile);
                rv_invite.setAdapter(inviteListAdapter);
                LinearLayoutManager llay = new LinearLayoutManager(this);
                llay.setOrientation(LinearLayoutManager.VERTICAL);
                rv_invite.setLayoutManager(llay);
            }else{
                ll_notification.setVisibility(View.VISIBLE);
                rv_invite.setVisibility(View.GONE);
                tv_accept.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Needs Constant.selUserPojo set, since its uid goes into the auth body and its loginId into
     * the call.
     */
    private void logout(){
        try {
            String authToken = sharedPreferences.getString("authToken", "");


            RequestBase rb=new RequestBase();
            AuthPojo authPojo=new AuthPojo();
            authPojo.setLoginId(Constant.selUserPojo.getUid());
            authPojo.setMacid(CommonUtil.getMacAddress());
            // The value stored under "authToken" is what is sent as the FCM token, here and in
            // doneGetAll.
            authPojo.setFcmtoken(authToken);
            authPojo.setAppCode(AppConfig.APP_CODE);
            rb.setAuth(authPojo);

            RestApi.instituteApi.logOut(Constant.getAuth(), Constant.selUserPojo.getLoginId(), rb).enqueue(new Callback<RequestBase>() {
                @Override
                public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {

                    // Any HTTP reply, whatever its status or body, counts as logged out: every
                    // "SP_MBL" preference is cleared, the in-memory user is dropped and
                    // LoginActivity opens.
                    Log.d("OXL :", response.message());

                    SharedPreferences sp = InvitesMobileListActivity.this.getSharedPreferences("SP_MBL", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.clear();
                    editor.commit();
                    if (Constant.selUserPojo != null)
                        Constant.selUserPojo = null;
                    Intent intent = new Intent(InvitesMobileListActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();

                }

                @Override
                public void onFailure(Call<RequestBase> call, Throwable t) {
                    // On a network failure only a toast appears; local preferences and the
                    // in-memory user are kept.
                    Log.e("OXL : ", "Failure:" + t.getMessage());

                    Toast.makeText(InvitesMobileListActivity.this, R.string.unable_process, Toast.LENGTH_SHORT).show();
                }
            });


        }catch (Exception e){
            // Catches exceptions thrown while building or enqueuing the request, not those raised
            // later in the callbacks.
            e.printStackTrace();
            Log.e("InviteList",e.getMessage());
        }
    }

    private void doneGetAll() {

        // Opened from a notification, the screen just reports success to its caller and stops
        // before any request is built.
        if (isNotification){
            setResult(RESULT_OK, (new Intent()));
            finish();
            finish();

            return;
        }



        String authToken = sharedPreferences.getString("authToken", "");

        RequestBase rb = new RequestBase();
        UserPojo user = new UserPojo();

        // Identity choice: with no saved user, email and mobile come from the "user" extra, or
        // stay unset if that extra was missing. With a saved user, the stored JSON is decoded,
        // replacing Constant.selUserPojo, and its loginId is sent as well.
        if (sharedPreferences.getString("SP_UPO", null) == null) {

            if(userReturn!=null) {
                user.setEmail(userReturn.getEmail());
                user.setMobile(userReturn.getMobile());
            }
        } else {
            Constant.selUserPojo = (UserPojo) JsonUtil.jsonToObject(sharedPreferences.getString("SP_UPO", ""), UserPojo.class);
            user.setEmail(Constant.selUserPojo.getEmail());
            user.setMobile(Constant.selUserPojo.getMobile());
            user.setLoginId(Constant.selUserPojo.getLoginId());

        }

        // Device fields are filled on every path, so a request always carries MAC, token, app code
        // and device type.
        user.setMacid(CommonUtil.getMacAddress());
        user.setFcmtoken(authToken);
        user.setAppCode("" + AppConfig.APP_CODE);
        user.setDeviceType(CoreEnum.DEVICE_TYPE.valueOf("AA"));

        rb.setUser(user);
        final ProgressDialog progDia= new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        // The dialog can be cancelled by the user, but every callback branch still dismisses it,
        // guarded by isFinishing.
        progDia.setCancelable(true);
        progDia.show();

        RestApi.authApi.checkUserSubscription(Constant.getAuth(Constant.OX_AUTH), Constant.OX_AUTH, rb).enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {

                Log.d("OXL :", response.message());
                if (response.body() != null) {
                    // Reply handling: a null body only toasts. A failed status branches on the
                    // error code: NO_CONTENT, ACCEPT_INVITE, or anything else, which toasts. A
                    // successful status goes on to save the user.
                    final UserPojo userPojo=response.body().getUser();
                    if (!response.body().getStatus()){
                        if (response.body().getErrorCode().equalsIgnoreCase("NO_CONTENT")) {

                            if (!InvitesMobileListActivity.this.isFinishing())
                                progDia.dismiss();

                            AlertDialog.Builder builder = new AlertDialog.Builder(InvitesMobileListActivity.this);
                            builder.setMessage(response.body().getMessage()).setCancelable(false).setPositiveButton("New Institute", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {


                                    // New Institute passes the email from the response's user to
                                    // CreateNewInstituteActivity and closes this screen.
                                    Intent intent2=new Intent(InvitesMobileListActivity.this,CreateNewInstituteActivity.class);
                                    intent2.putExtra("email", userPojo.getEmail());
                                    startActivity(intent2);
                                    finish();
                                    dialog.dismiss();
                                }
                            })
                                    .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            finish();
                                            InvitesMobileListActivity.this.moveTaskToBack(true);

                                            dialog.cancel();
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

                            AlertDialog alert = builder.create();
                            alert.show();
                        }else if (response.body().getErrorCode().equalsIgnoreCase("ACCEPT_INVITE")){

                            if (!InvitesMobileListActivity.this.isFinishing())
                                progDia.dismiss();
                            AlertDialog.Builder builder = new AlertDialog.Builder(InvitesMobileListActivity.this);
                            // OK only closes the dialog, keeping this screen open so the user can
                            // accept an invite and tap done again.
                            builder.setMessage(response.body().getMessage()).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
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



                            AlertDialog alert = builder.create();
                            alert.show();

                        }


                        else {
                            Toast.makeText(InvitesMobileListActivity.this, R.string.unable_process, Toast.LENGTH_SHORT).show();
                            if (!InvitesMobileListActivity.this.isFinishing())
                                progDia.dismiss();
                        }

                    }else {

                        Log.d("OXL :", response.message());
                        // Round-tripping the body through JSON yields a separate RequestBase, and
                        // the same JSON string is later handed to Constant.createAuthMetaInfo.
                        String userJson = JsonUtil.objectToJson(response.body());
                        RequestBase rbResp = (RequestBase) JsonUtil.jsonToObject(userJson, RequestBase.class);

                        // Proceeds only when the copy succeeded, reports success and carries a
                        // user with an _id; otherwise the "Invalid Email & Password." toast
                        // appears.
                        if (rbResp != null && rbResp.getStatus() && rbResp.getUser() != null && rbResp.getUser().get_id() != null) {
                            SharedPreferences.Editor spe = sharedPreferences.edit();

                            String upoJson = JsonUtil.objectToJson(rbResp.getUser());

                            // Once saved, later calls here and in refreshInvitationUser take the
                            // saved-user branch.
                            spe.putString("SP_UPO", upoJson);
                            spe.commit();

                            Constant.selUserPojo = rbResp.getUser();

                            List<UserPojo> userRoleList = rbResp.getUser().getUserRoleList();

                            // A user without any role is saved but not let in: a toast appears and
                            // the screen stays open.
                            if (userRoleList != null && !userRoleList.isEmpty()) {
                                String xmppJid;
                                String xmppPassword;
                                // For _id "42" with APP_CODE "0", the JID is "user_42@" plus
                                // CHAT_SERVICEURL and the password "passwd42". With any other
                                // APP_CODE and inst_id "7", they become "user_42_7@…" and
                                // "passwd42_7".
                                xmppJid = "user_" + Constant.selUserPojo.get_id() + "@" + AppConfig.CHAT_SERVICEURL;
                                xmppPassword = "passwd" + Constant.selUserPojo.get_id();

                                if (!(AppConfig.APP_CODE).equalsIgnoreCase("0")) {
                                    xmppJid = "user_" + Constant.selUserPojo.get_id() + "_" + Constant.selUserPojo.getInst_id() + "@" + AppConfig.CHAT_SERVICEURL;
                                    xmppPassword = "passwd" + Constant.selUserPojo.get_id() + "_" + Constant.selUserPojo.getInst_id();
                                }

                                sharedPreferences.edit()
                                        .putString("xmpp_jid", xmppJid)
                                        .putString("xmpp_password", xmppPassword)
                                        .putBoolean("xmpp_logged_in", true)
                                        .commit();
                                // Per-user storage under the app's data directory, e.g. dataDir +
                                // "/samfxx/42/", kept in preferences as well as the static field.
                                Constant.BASE_PATH = InvitesMobileListActivity.this.getApplicationInfo().dataDir + "/samfxx/" + Constant.selUserPojo.get_id() + "/";
                                sharedPreferences.edit()
                                        .putString("basePath", Constant.BASE_PATH).commit();

                                // Credentials and base path are stored before the meta info is
                                // built and institute files are fetched, and only then does
                                // MainActivity start.
                                Constant.createAuthMetaInfo(userJson);
                                Constant.getInstituteWiseFilesFromServer(InvitesMobileListActivity.this);
                                Intent intent = new Intent(InvitesMobileListActivity.this, MainActivity.class);
                                if (Constant.selUserPojo.getEmail() != null)
                                    intent.putExtra("email", Constant.selUserPojo.getEmail());


                                startActivity(intent);
                                progDia.dismiss();
                                finish();
                            } else {
                                Toast.makeText(InvitesMobileListActivity.this, R.string.unable_process, Toast.LENGTH_SHORT).show();
                                if (!InvitesMobileListActivity.this.isFinishing())
                                    progDia.dismiss();
                            }
                        } else {

                            Toast.makeText(getApplicationContext(), "Invalid Email & Password.", Toast.LENGTH_SHORT).show();
                            if (!InvitesMobileListActivity.this.isFinishing())
                                progDia.dismiss();
                        }

                    }
                } else {
                    // A reply without a body, such as an HTTP error, lands here.
                    Toast.makeText(InvitesMobileListActivity.this, R.string.unable_process, Toast.LENGTH_SHORT).show();
                    if (!InvitesMobileListActivity.this.isFinishing())
                        progDia.dismiss();
                }

            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                // Network failure only logs and closes the dialog; the user gets no message.
                Log.e("OXL : ", "Failure:" + t.getMessage());
                if (!InvitesMobileListActivity.this.isFinishing())
                    progDia.dismiss();

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with onPause: Constant restores whatever it saved when this activity was last
        // paused.
        Constant.restoreInstanceState(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Constant.saveInstanceState(this);
    }
}
