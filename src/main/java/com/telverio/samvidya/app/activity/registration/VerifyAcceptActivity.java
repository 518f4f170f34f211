/*
 * Shows the invitation's role and institute, then submits the user's answer together with the
 * password sent to the invited email or mobile through acceptrejectInvite. On success it stores
 * the returned user under "SP_UPO". For an acceptance, or any answer from the invite tab, it
 * refreshes Constant's roles, auth meta info and institute files before restarting at
 * MainActivity. A rejection made elsewhere goes back to MobileEmailInviteActivity with "noinvite".
 * One CountDownTimer, started in onCreate and again after each successful resend, keeps the resend
 * link disabled until it runs out; onDestroy cancels it.
 */
package com.telverio.samvidya.app.activity.registration;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.MainActivity;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.app.util.Validation;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.rest.service.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Accepts ("status" true) or rejects an invitation ("userPojo") for the logged-in user once they
 * prove the invited email / mobile with the password sent to it; the server asks for this when the
 * invited address is not one of the user's verified ones. Afterwards, as in
 * MobileEmailInviteAdapter: MainActivity with the new roles, or, for a rejection outside the invite
 * tab, the remaining invitations.
 */
public class VerifyAcceptActivity extends AppCompatActivity {

    /**
     * The invitation from the "userPojo" extra. onCreate reads its role at once, so it must be
     * supplied. Its id, email and mobile identify the invitation to the server.
     */
    private UserPojo userPojo;
    private boolean status, isInviteFragment;
    private EditText edit_pass;
    private TextView tv_resend;
    /**
     * At most one timer runs. getCounDoun cancels the old one before starting another, and
     * onDestroy cancels the last so no tick reaches this screen's views afterwards.
     */
    private CountDownTimer resendTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_accept);
        Intent intent = getIntent();
        userPojo = (UserPojo) intent.getSerializableExtra("userPojo");
        status = intent.getBooleanExtra("status", false);
        isInviteFragment = intent.getBooleanExtra("isInviteFragment", false);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(status ? "Accept Invitation" : "Reject Invitation");

        TextView tv_invite_message = findViewById(R.id.tv_invite_message);
        // A Parent invitation fills invite_msg_1 with role, child's full name (empty when there is
        // no parentOfUser) and institute. Other roles fill invite_msg with role and institute.
        // Both are rendered with Html.fromHtml.
        if ("Parent".equalsIgnoreCase(userPojo.getRolename())) {
            tv_invite_message.setText(Html.fromHtml(String.format(getResources().getString(R.string.invite_msg_1), userPojo.getRolename(),
                    userPojo.getParentOfUser() != null ? userPojo.getParentOfUser().getFullname() : "", userPojo.getInst_name())));
        } else {
            tv_invite_message.setText(Html.fromHtml(String.format(getResources().getString(R.string.invite_msg),
                    userPojo.getRolename(), userPojo.getInst_name())));
        }
        ((TextView) findViewById(R.id.tv_login_id)).setText("Enter the password sent to " + sentTo());

        edit_pass = findViewById(R.id.edit_pass);
        tv_resend = findViewById(R.id.tv_resend);
        tv_resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resend();
            }
        });
        findViewById(R.id.btn_verify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verify();
            }
        });
        // the password has just been sent
        getCounDoun();
    }

    /**
     * The email wins over the mobile when both are set. The same choice is used for the label and
     * the resend toast.
     */
    private String sentTo() {
        return userPojo.getEmail() != null ? userPojo.getEmail() : userPojo.getMobile();
    }

    private void verify() {
        if (!Validation.hasText(edit_pass)) return;
        // The user on the base request from CommonUtil gets this app's code and device type, and
        // its inst part is removed.
        RequestBase requestBase = CommonUtil.getApiBasicReq();
        requestBase.getUser().setAppCode("" + AppConfig.APP_CODE);
        requestBase.getUser().setDeviceType(CoreEnum.DEVICE_TYPE.valueOf("AA"));
        requestBase.setInst(null);
        // The invitation is cut down to its id, the answer, the encoded password and the invited
        // email and mobile, and sent as the only entry of userList.
        UserPojo invite = new UserPojo();
        invite.set_id(userPojo.get_id());
        invite.setRegistrationStatus(status ? UserPojo.REGISTRATION_STATUS.ACCEPTED : UserPojo.REGISTRATION_STATUS.REJECTED);
        invite.setPassword(Base64.encodeToString(edit_pass.getText().toString().getBytes(), Base64.NO_WRAP));
        invite.setEmail(userPojo.getEmail());
        invite.setMobile(userPojo.getMobile());
        List<UserPojo> userList = new ArrayList<>();
        userList.add(invite);
        requestBase.setUserList(userList);

        final ProgressDialog progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();
        RestApi.userRegistrationApi.acceptrejectInvite(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase).enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                if (!isFinishing()) {
                    progDia.dismiss();
                }
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    // The whole response body is serialized before navigating, because
                    // createAuthMetaInfo below takes it in that form.
                    String rValue = JsonUtil.objectToJson(response.body());
                    SharedPreferences sp = getSharedPreferences("SP_MBL", MODE_PRIVATE);
                    sp.edit().putString("SP_UPO", JsonUtil.objectToJson(response.body().getUser())).commit();
                    Intent intent;
                    // Example: status false with isInviteFragment true still goes to MainActivity.
                    // Only status false outside the invite tab returns to the invitation list.
                    if (status || isInviteFragment) {
                        // Constant is updated from the returned user and body before MainActivity
                        // starts on a cleared task.
                        Constant.saveUserRoleList(response.body().getUser());
                        Constant.createAuthMetaInfo(rValue);
                        Constant.getInstituteWiseFilesFromServer1(VerifyAcceptActivity.this);
                        intent = new Intent(VerifyAcceptActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    } else {
                        intent = new Intent(VerifyAcceptActivity.this, MobileEmailInviteActivity.class);
                        intent.putExtra("noinvite", true);
                    }
                    startActivity(intent);
                    finish();
                } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                    Toast.makeText(VerifyAcceptActivity.this, R.string.unable_process, Toast.LENGTH_SHORT).show();
                } else if (response.body() != null) {
                    Toast.makeText(VerifyAcceptActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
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

    /** Sends a new password to the invited email / mobile, as SignUpStepThreeActivity does. */
    private void resend() {
        // The request's user is the logged-in user, given by id and login id. userList carries the
        // full invitation, so the server knows where to send the new password.
        RequestBase requestBase = new RequestBase();
        UserPojo user = new UserPojo();
        user.set_id(Constant.selUserPojo.get_id());
        user.setLoginId(Constant.selUserPojo.getLoginId());
        requestBase.setUser(user);
        List<UserPojo> userList = new ArrayList<>();
        userList.add(userPojo);
        requestBase.setUserList(userList);

        final ProgressDialog progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();
        RestApi.userRegistrationApi.invitepasswordResend(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase).enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                if (!isFinishing()) {
                    progDia.dismiss();
                }
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    // The timer restarts only on success. After a failed resend the link, already
                    // enabled, stays usable.
                    getCounDoun();
                    Toast.makeText(VerifyAcceptActivity.this, "Password send to " + sentTo(), Toast.LENGTH_SHORT).show();
                } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                    Toast.makeText(VerifyAcceptActivity.this, R.string.unable_process, Toast.LENGTH_SHORT).show();
                } else if (response.body() != null) {
                    Toast.makeText(VerifyAcceptActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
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

    /** Resending is possible again once Constant.countDownTimer has run out. */
    private void getCounDoun() {
        if (resendTimer != null) resendTimer.cancel();
        // Ticks come every 1000 ms. millisUntilFinished / 1000 is integer division, so 29999 ms
        // shows "Resend Password 29".
        resendTimer = new CountDownTimer(Constant.countDownTimer, 1000) {
            public void onTick(long millisUntilFinished) {
                // The link is disabled on every tick, so it stays disabled until onFinish turns it
                // back on.
                tv_resend.setEnabled(false);
                tv_resend.setTextColor(getResources().getColor(R.color.fed));
                tv_resend.setText("Resend Password " + millisUntilFinished / 1000);
            }

            public void onFinish() {
                tv_resend.setEnabled(true);
                tv_resend.setTextColor(getResources().getColor(R.color.colorPrimary));
                tv_resend.setText("Resend Password");
            }
        }.start();
    }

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

    @Override
    protected void onDestroy() {
        // Cancelled before super.onDestroy so a running timer cannot call onTick or onFinish on a
        // destroyed screen.
        if (resendTimer != null) resendTimer.cancel();
        super.onDestroy();
    }
}
