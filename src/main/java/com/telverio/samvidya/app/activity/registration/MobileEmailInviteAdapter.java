/*
 * Shows a list of invitations in a RecyclerView and lets the signed-in user accept or reject each
 * one. Binding picks the message text and which views are visible from isInviteFragment and each
 * item's registration status. The accept button calls derectInvite directly, while reject first
 * asks for confirmation. derectInvite writes the new status into the list item, sends it with a
 * request built from Constant.selUserPojo, and on success stores the returned user and moves to
 * MainActivity or MobileEmailInviteActivity. An OTP_REQUIRED reply leads to VerifyAcceptActivity,
 * either directly or through a dialog that also offers a lookup by another login via sendpassword.
 */
package com.telverio.samvidya.app.activity.registration;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.MainActivity;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.rest.service.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adapter with a single row type, inflated from item_invite and held in VUserHolder.
 */
public class MobileEmailInviteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Held by reference, so derectInvite changes these items' status in place; the adapter itself
     * never calls a notify method.
     */
    List<UserPojo> userPojoList;
    Activity activity;
    /**
     * When true, rows show a status that depends on the registration state, and rejection or OTP
     * handling navigates differently; when false, every row shows the invite text and the buttons.
     */
    private boolean isInviteFragment;
    /**
     * Private "SP_MBL" preferences; a successful derectInvite reply stores its user JSON here
     * under "SP_UPO".
     */
    private SharedPreferences sharedPreferences;

    public MobileEmailInviteAdapter(List<UserPojo> userPojoList,
                                    Activity activity, boolean isInviteFragment) {
        this.userPojoList = userPojoList;
        this.activity = activity;
        this.isInviteFragment = isInviteFragment;
        sharedPreferences = activity.getSharedPreferences("SP_MBL", Context.MODE_PRIVATE);

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_invite, parent, false);
        return new VUserHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only VUserHolder instances.
        VUserHolder vholder = (VUserHolder) holder;
        // Both views are reset first because holders are recycled, and a row that earlier showed
        // buttons or a status would otherwise keep them.
        vholder.tv_status.setVisibility(View.GONE);
        vholder.ll_btn_container.setVisibility(View.GONE);
        // Each item needs a non-null registration status here, since equals is called on it; a
        // status other than REJECTED, ACCEPTED or INVITED leaves both the status line and the
        // buttons hidden and does not set the message text.
        if (isInviteFragment) {
            if (userPojoList.get(position).getRegistrationStatus().equals(UserPojo.REGISTRATION_STATUS.REJECTED)) {
                vholder.tv_status.setVisibility(View.VISIBLE);
                vholder.tv_status.setTextColor(activity.getResources().getColor(R.color.red500));
                vholder.tv_status.setText("Rejected on " + Constant.DateToStringTimeddmmmyyyhhmmaaa(userPojoList.get(position).getUtime()));
                // Decided invitations use the holder overload, which switches to the invite_msg_2
                // and invite_msg_3 templates.
                acceptrejectInvite(vholder, userPojoList.get(position));
            } else if (userPojoList.get(position).getRegistrationStatus().equals(UserPojo.REGISTRATION_STATUS.ACCEPTED)) {
                vholder.tv_status.setVisibility(View.VISIBLE);
                vholder.tv_status.setTextColor(activity.getResources().getColor(R.color.green500));
                vholder.tv_status.setText("Accepted on " + Constant.DateToStringTimeddmmmyyyhhmmaaa(userPojoList.get(position).getUtime()));
                acceptrejectInvite(vholder, userPojoList.get(position));

            } else if (userPojoList.get(position).getRegistrationStatus().equals(UserPojo.REGISTRATION_STATUS.INVITED)) {
                vholder.tv_status.setVisibility(View.GONE);
                vholder.ll_btn_container.setVisibility(View.VISIBLE);
                // Only INVITED rows get the buttons, the invite text and the invitation date.
                invite(vholder, userPojoList.get(position));

            } else {
                vholder.tv_status.setVisibility(View.GONE);
                vholder.ll_btn_container.setVisibility(View.GONE);
            }
        } else {
            // Outside the invite fragment the status is not consulted at all.
            vholder.tv_status.setVisibility(View.GONE);
            vholder.ll_btn_container.setVisibility(View.VISIBLE);
            invite(vholder, userPojoList.get(position));

        }
        // The tags are reset on every bind so the click listeners, created once per holder, act on
        // the item currently shown rather than the one bound when the holder was made.
        vholder.btn_accepted.setTag(userPojoList.get(position));
        vholder.btn_rejected.setTag(userPojoList.get(position));

    }

    /**
     * Role names are matched case-insensitively, so "parent" also matches. Parent invitations fill
     * invite_msg_1 with the role, the parent-of user's full name (or an empty string when there is
     * none) and the institution name; other roles fill invite_msg with role and institution.
     * Html.fromHtml renders any markup in the string resource.
     */
    private void invite(VUserHolder holder, UserPojo userPojo) {
        if ("Parent".equalsIgnoreCase(userPojo.getRolename())) {
            holder.tv_invite_message.setText(Html.fromHtml(String.format(activity.getResources().getString(R.string.invite_msg_1), userPojo.getRolename(),
                    userPojo.getParentOfUser() != null ? userPojo.getParentOfUser().getFullname() : "", userPojo.getInst_name())));
            holder.tv_c_date.setText("Invitation Date  " + Constant.DateToStringddmmmyyy(userPojo.getCtime()));
        } else {
            if (userPojo != null) {
                holder.tv_invite_message.setText(Html.fromHtml(String.format(activity.getResources().getString(R.string.invite_msg),
                        userPojo.getRolename(), userPojo.getInst_name())));
            }
            holder.tv_c_date.setText("Invitation Date  " + Constant.DateToStringddmmmyyy(userPojo.getCtime()));

        }
    }


    /**
     * Calls getRolename on the item directly, so the rolename must be non-null here. Unlike
     * invite, it leaves tv_c_date untouched, and that date view keeps whatever text it had before.
     */
    private void acceptrejectInvite(VUserHolder holder, UserPojo userPojo) {
        if (userPojo.getRolename().equalsIgnoreCase("Parent")) {
            holder.tv_invite_message.setText(Html.fromHtml(String.format(activity.getResources().getString(R.string.invite_msg_2), userPojo.getRolename(),
                    userPojo.getParentOfUser() != null ? userPojo.getParentOfUser().getFullname() : "", userPojo.getInst_name())));
        } else {
            if (userPojo != null) {
                holder.tv_invite_message.setText(Html.fromHtml(String.format(activity.getResources().getString(R.string.invite_msg_3)
                        , userPojo.getRolename(), userPojo.getInst_name())));
            }
        }
    }


    @Override
    public int getItemCount() {
        return userPojoList.size();
    }

    /**
     * Sends the user's decision for a single invitation and routes the app according to the reply.
     */
    private void derectInvite(final UserPojo.REGISTRATION_STATUS rSTATUS, final UserPojo userPojo, boolean isAccepted) {
        final ProgressDialog progDia = new ProgressDialog(activity);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();
        // Starts from the shared basic request and overwrites its user fields from the current
        // Constant.selUserPojo; the institution is cleared so that only the user list carries the
        // invitation.
        final RequestBase apiBasicReq = CommonUtil.getApiBasicReq();
        apiBasicReq.getUser().setFullname(Constant.selUserPojo.getFullname());
        apiBasicReq.getUser().setEmailVerified(Constant.selUserPojo.getEmailVerified());
        apiBasicReq.getUser().setMobileVerified(Constant.selUserPojo.getMobileVerified());
        apiBasicReq.getUser().setAppCode("" + AppConfig.APP_CODE);
        // Enum valueOf throws IllegalArgumentException if DEVICE_TYPE has no constant named AA.
        apiBasicReq.getUser().setDeviceType(CoreEnum.DEVICE_TYPE.valueOf("AA"));
        apiBasicReq.setInst(null);
        List<UserPojo> list = new ArrayList<>();
        // This changes the list item itself, so the previous status is put back when the request
        // does not succeed.
        final UserPojo.REGISTRATION_STATUS previousStatus = userPojo.getRegistrationStatus();
        // The status is set before serialization so that the request carries the decision.
        userPojo.setRegistrationStatus(rSTATUS);
        list.add(userPojo);
        apiBasicReq.setUserList(list);
        // Logs the whole request as JSON at error level.
        Log.e("DirectInvite", JsonUtil.objectToJson(apiBasicReq));

        // Retrofit runs these callbacks on the Android main thread, so they can touch views and
        // start activities directly.
        RestApi.userRegistrationApi.directInvite(Constant.getAuth(), Constant.selUserPojo.getLoginId(), apiBasicReq).enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                // Success needs a body whose status CommonUtil.isTrue accepts; any other reply
                // goes to the restore branch.
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    // rValue is parsed back to read the user for storage, and the same JSON is
                    // passed to createAuthMetaInfo on acceptance.
                    String rValue = JsonUtil.objectToJson(response.body());
                    RequestBase requestBase = (RequestBase) JsonUtil.jsonToObject(rValue, RequestBase.class);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("SP_UPO", JsonUtil.objectToJson(requestBase.getUser()));
                    // commit writes synchronously, so the stored user is on disk before the
                    // navigation below starts.
                    editor.commit();
                    // On acceptance the role list, the auth metadata and the institute files are
                    // refreshed, then MainActivity starts as a new task; CLEAR_TASK removes the
                    // existing back stack.
                    if (UserPojo.REGISTRATION_STATUS.ACCEPTED.equals(rSTATUS)) {
                        Constant.saveUserRoleList(response.body().getUser());
                        Constant.createAuthMetaInfo(rValue);
                        Constant.getInstituteWiseFilesFromServer1(activity);
                        Intent intent = new Intent(activity, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                        activity.finish();
                    } else if (UserPojo.REGISTRATION_STATUS.REJECTED.equals(rSTATUS)) {
                        // A rejection inside the invite fragment follows the same path as an
                        // acceptance; outside it, the invite screen is reopened with "noinvite"
                        // set and this activity finishes.
                        if (isInviteFragment) {
                            Constant.saveUserRoleList(response.body().getUser());
                            Constant.createAuthMetaInfo(rValue);
                            Constant.getInstituteWiseFilesFromServer1(activity);
                            Intent intent = new Intent(activity, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                            activity.finish();
                        } else {
                            Intent intent = new Intent(activity, MobileEmailInviteActivity.class);
                            intent.putExtra("noinvite", true);
                            activity.startActivity(intent);
                            activity.finish();
                        }
                    }
                } else {
                    // Only OTP_REQUIRED leads to verification; any other failure just restores the
                    // status, and the user gets no message.
                    if (response.body() != null && "OTP_REQUIRED".equals(response.body().getErrorCode())) {
                        if (UserPojo.REGISTRATION_STATUS.ACCEPTED.equals(rSTATUS)) {
                            acceptrejectInvite(userPojo, true);
                        } else if (UserPojo.REGISTRATION_STATUS.REJECTED.equals(rSTATUS)) {
                            acceptrejectInvite(userPojo, false);
                        }
                    }
                    // The earlier status is restored on every non-success reply, the OTP case
                    // included.
                    userPojo.setRegistrationStatus(previousStatus);
                }
                // Runs after both branches, including after a navigation has already been started.
                progDia.dismiss();
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                // On a network failure the earlier status is restored, matching the non-success
                // branch.
                userPojo.setRegistrationStatus(previousStatus);
                progDia.dismiss();
            }
        });
    }


    /**
     * Confirmation step for rejection: only "Yes" sends the REJECTED status, and "No" only closes
     * the dialog.
     */
    private void inviteRejecte(final UserPojo userPojo) {
        AlertDialog.Builder builder;
        // The Material alert theme is used from Lollipop on, and the app's own dialog style on
        // older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle);
        }
        builder.setMessage("VERIFY REJECTION \n You are about to Reject the Invite\n Are you Sure?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                derectInvite(UserPojo.REGISTRATION_STATUS.REJECTED, userPojo, false);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
        // AlertDialog returns its buttons only after show(), so the colors are set after the
        // dialog is shown.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(activity.getResources().getColor(R.color.colorPrimary));
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(activity.getResources().getColor(R.color.colorPrimary));
    }

    /**
     * Routes an OTP_REQUIRED reply. In the invite fragment, an acceptance asks which login to use
     * and a rejection opens verification on top of the current screen. Otherwise verification
     * opens as a new task without the isInviteFragment extra, and this activity finishes.
     */
    private void acceptrejectInvite(UserPojo userPojo, boolean isAccepted) {
        if (isInviteFragment) {
            if (isAccepted) {
                loginUserAcceptRejectDailog(userPojo, isAccepted);
            } else {
                Intent intent = new Intent(activity, VerifyAcceptActivity.class);
                intent.putExtra("userPojo", userPojo);
                intent.putExtra("status", isAccepted);
                intent.putExtra("isInviteFragment", isInviteFragment);
                activity.startActivity(intent);
            }
        } else {
            Intent intent = new Intent(activity, VerifyAcceptActivity.class);
            intent.putExtra("userPojo", userPojo);
            intent.putExtra("status", isAccepted);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    /**
     * Lets the user continue with the current login (by tapping the card, which shows its name,
     * email and mobile) or look up another login. Either choice closes the dialog.
     */
    private void loginUserAcceptRejectDailog(final UserPojo userPojo, final boolean isAccepted) {
        // A null root is passed because the dialog supplies the parent once setView is called.
        final View view = activity.getLayoutInflater().inflate(R.layout.dialog_invite_accept_rejeact, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setView(view);
        alertDialog.setCancelable(true);
        CardView cardView = (CardView) view.findViewById(R.id.card_view);
        Button btn_other_user = (Button) view.findViewById(R.id.btn_other_user);
        TextView tv_mobile = (TextView) view.findViewById(R.id.tv_mobile);
        TextView tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
        TextView tv_email = (TextView) view.findViewById(R.id.tv_email);
        TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
        TextView tv_message_one = (TextView) view.findViewById(R.id.tv_message_one);

        // Picks the message the same way invite does for rows that are still pending.
        if ("Parent".equalsIgnoreCase(userPojo.getRolename())) {
            tv_message.setText(Html.fromHtml(String.format(activity.getResources().getString(R.string.invite_msg_1),
                    userPojo.getRolename(), userPojo.getParentOfUser() != null ? userPojo.getParentOfUser().getFullname() : "", userPojo.getInst_name())));
        } else {
            if (userPojo != null) {
                tv_message.setText(Html.fromHtml(String.format(activity.getResources().getString(R.string.invite_msg),
                        userPojo.getRolename(), userPojo.getInst_name())));
            }
        }

        tv_message_one.setText("Do you want to accept from your current Login ID or other Login ID? Click below accordingly");
        tv_user_name.setText(Constant.selUserPojo.getFullname());
        tv_email.setText(Constant.selUserPojo.getEmail());
        tv_mobile.setText(Constant.selUserPojo.getMobile());
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, VerifyAcceptActivity.class);
                intent.putExtra("userPojo", userPojo);
                intent.putExtra("status", isAccepted);
                intent.putExtra("isInviteFragment", isInviteFragment);
                activity.startActivity(intent);
                alertDialog.dismiss();

            }
        });
        btn_other_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOtherUserClick(userPojo, isAccepted);
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * Looks up other accounts for the invitation's contact. The request carries only the mobile
     * number, or the email when the mobile is null.
     */
    private void onOtherUserClick(final UserPojo userPojo, final boolean isAccepted) {
        RequestBase base = new RequestBase();
        UserPojo pojo = new UserPojo();
        if (userPojo.getMobile() != null) {
            pojo.setMobile(userPojo.getMobile());
        } else {
            pojo.setEmail(userPojo.getEmail());
        }
        // App code and device type are set on the invitation item, which is later passed in the
        // intent, not on the request user.
        userPojo.setAppCode("" + AppConfig.APP_CODE);
        userPojo.setDeviceType(CoreEnum.DEVICE_TYPE.valueOf("AA"));
        base.setUser(pojo);

        final ProgressDialog progDia = new ProgressDialog(activity);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();

        // With no login id, the request authenticates with the OX_AUTH credentials; otherwise it
        // uses the current session and login id.
        Call<RequestBase> api = Constant.selUserPojo.getLoginId() == null ?
                RestApi.userRegistrationApi.sendpassword(Constant.getAuth(Constant.OX_AUTH), Constant.OX_AUTH, base) :
                RestApi.userRegistrationApi.sendpassword(Constant.getAuth(), Constant.selUserPojo.getLoginId(), base);
        api.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    // Continues only when the reply user has no login id and the reply lists at
                    // least one account. For example, a list of two accounts opens
                    // UserAlreadyRegistered with both, while any other successful reply just
                    // closes the progress dialog.
                    if (response.body().getUser().getLoginId() == null && response.body().getUserList() != null && response.body().getUserList().size() > 0) {
                        Intent intent = new Intent(activity, UserAlreadyRegistered.class);
                        intent.putExtra("userPojo", userPojo);
                        intent.putExtra("status", isAccepted);
                        intent.putExtra("isInviteFragment", isInviteFragment);
                        // The cast selects the Serializable overload of putExtra and throws at
                        // runtime if the returned list is not Serializable.
                        intent.putExtra("userList", (Serializable) response.body().getUserList());
                        activity.startActivity(intent);
                    }
                } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                    Toast.makeText(activity, R.string.unable_process, Toast.LENGTH_SHORT).show();
                } else if (response.body() != null) {
                    Toast.makeText(activity, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }
                progDia.dismiss();
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                progDia.dismiss();
            }
        });
    }

    /**
     * Listeners are attached once here and read the currently bound item from the button tags set
     * in onBindViewHolder.
     */
    private class VUserHolder extends RecyclerView.ViewHolder {
        ProgressBar pb_request;
        TextView tv_message;
        TextView tv_status;
        TextView tv_c_date;
        Button btn_accepted;
        Button btn_rejected;
        TextView tv_invite_message;
        LinearLayout ll_btn_container;
        LinearLayout ll_message;

        public VUserHolder(View v) {
            super(v);
            btn_accepted = (Button) v.findViewById(R.id.btn_accepted);
            btn_rejected = (Button) v.findViewById(R.id.btn_rejected);
            tv_invite_message = (TextView) v.findViewById(R.id.tv_invite_message);
            ll_btn_container = (LinearLayout) v.findViewById(R.id.ll_btn_container);
            ll_message = (LinearLayout) v.findViewById(R.id.ll_message);
            pb_request = (ProgressBar) v.findViewById(R.id.pb_request);
            tv_message = (TextView) v.findViewById(R.id.tv_message);
            tv_status = (TextView) v.findViewById(R.id.tv_status);
            tv_c_date = (TextView) v.findViewById(R.id.tv_c_date);

            // The bound UserPojo is carried in each button's tag
            btn_accepted.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserPojo pojo = (UserPojo) btn_accepted.getTag();
                    // Acceptance is sent immediately, unlike rejection, which goes through
                    // inviteRejecte's confirmation first.
                    derectInvite(UserPojo.REGISTRATION_STATUS.ACCEPTED, pojo, true);
                }
            });
            btn_rejected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserPojo pojo = (UserPojo) btn_rejected.getTag();
                    inviteRejecte(pojo);
                }
            });
        }

    }
}
