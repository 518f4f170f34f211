/*
 * Lists the invitations found for a mobile number and lets the user accept or reject each one.
 * Binding writes the invitation text and tags both buttons with the row's UserPojo. Accepting
 * makes no server call here. It checks "SP_MBL" for a user stored under "SP_UPO" and either opens
 * EmailActivity directly or offers a dialog to continue with the stored account
 * (EmailPasswordActivity) or add another (EmailActivity); each path passes the invitation id.
 * Rejecting posts to mobileInviteReject, and on success hands the response and the row's views to
 * InvitesMobileListActivity.refreshInvitationUser, so the host activity must be that class.
 */
package com.telverio.samvidya.app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.EmailActivity;
import com.telverio.samvidya.app.activity.EmailPasswordActivity;
import com.telverio.samvidya.app.activity.InvitesMobileListActivity;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.rest.service.JsonUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InviteMobileListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Read by position on every bind and on every count; the constructor keeps the reference it is
     * given.
     */
    public List<UserPojo> userPojoList;
    private Activity activity;
    /**
     * The number the invitations belong to. It is passed to EmailActivity as the "mobile" extra,
     * and it is the login id for rejects when no account is selected.
     */
    private String mobile;

    public InviteMobileListAdapter(List<UserPojo> userPojoList, Activity activity, String mobile) {
        this.userPojoList = userPojoList;
        this.activity = activity;
        this.mobile = mobile;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invite, parent, false);
        return new VUserHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VUserHolder vUserHolder = null;

        if(this.userPojoList != null && this.userPojoList.size() > 0) {
            for (int i=0 ; i < this.userPojoList.size(); i++) {
                StringBuilder groupName = new StringBuilder();
                // Only the item at position matters: with at least one group, the first group's
                // name fills invite_msg together with the role and institution; with none, the row
                // shows "-".
                if((this.userPojoList.get(position) != null && this.userPojoList.get(position).getGroupList() != null && this.userPojoList.get(position).getGroupList().size() > 0 )) {
                    if(this.userPojoList.get(position).getGroupList().size() > 0) {
                        groupName.append("");
                        groupName.append(this.userPojoList.get(position).getGroupList().get(0).getUserGroupName());
                    }
                    ((VUserHolder)holder).tv_invite_message.setText(Html.fromHtml(String.format(activity.getResources().getString(R.string.invite_msg), this.userPojoList.get(position).getRolename(), groupName.toString(), this.userPojoList.get(position).getInst_name())));
                }else{
                    ((VUserHolder)holder).tv_invite_message.setText("-");
                }
            }
        }

        // Buttons are shown and the result area hidden on each bind because holders are reused;
        // the spinner and result text are left as they are here.
        vUserHolder = (VUserHolder) holder;
        vUserHolder.ll_btn_container.setVisibility(View.VISIBLE);
        vUserHolder.ll_message.setVisibility(View.GONE);
        vUserHolder.btn_accepted.setTag(userPojoList.get(position));
        vUserHolder.btn_rejected.setTag(userPojoList.get(position));

    }

    @Override
    public int getItemCount() {
        return userPojoList.size();
    }

    private class VUserHolder extends RecyclerView.ViewHolder {
        Button btn_accepted, btn_rejected;
        TextView tv_invite_message;
        LinearLayout ll_btn_container, ll_message;
        ProgressBar pb_request;
        TextView tv_message;

        public VUserHolder(@NonNull View itemView) {
            super(itemView);
            btn_accepted = itemView.findViewById(R.id.btn_accepted);
            btn_rejected = itemView.findViewById(R.id.btn_rejected);
            tv_invite_message = itemView.findViewById(R.id.tv_invite_message);
            ll_btn_container = itemView.findViewById(R.id.ll_btn_container);
            ll_message = itemView.findViewById(R.id.ll_message);
            pb_request = itemView.findViewById(R.id.pb_request);
            tv_message = itemView.findViewById(R.id.tv_message);

            btn_accepted.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserPojo userPojo = (UserPojo) btn_accepted.getTag();
                    Activity activity1 = null;
                    activity1 = activity;
                    // Whether a user JSON is stored under "SP_UPO" decides between going straight
                    // to sign-up and offering a choice of accounts.
                    SharedPreferences pref_shared = activity1.getSharedPreferences("SP_MBL", Context.MODE_PRIVATE);
                    String userObj = pref_shared.getString("SP_UPO", null);
                    // With no stored account, the invitation id and mobile go to EmailActivity and
                    // this list activity finishes, so Back does not return to it.
                    if (userObj == null) {
                        Intent intent = new Intent(activity, EmailActivity.class);
                        intent.putExtra("userAcceptId", userPojo.get_id());
                        intent.putExtra("mobile", mobile);
                        activity.startActivity(intent);
                        activity.finish();
                    } else {
                        // The stored user becomes Constant.selUserPojo before the dialog opens, so
                        // it stays selected even if the dialog is cancelled; the reject path later
                        // uses its login id.
                        UserPojo userPojo1 = (UserPojo) JsonUtil.jsonToObject(pref_shared.getString("SP_UPO", ""), UserPojo.class);
                        Constant.selUserPojo = userPojo1;
                        AlertDialog.Builder builder = null;
                        // From Lollipop on, the dialog uses the platform Material light alert
                        // theme; older versions use the default theme.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            builder = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
                        } else {
                            builder = new AlertDialog.Builder(activity);
                        }
                        View v = LayoutInflater.from(activity).inflate(R.layout.dialog_choose_account, null);
                        builder.setView(v);
                        final LinearLayout exists_account = v.findViewById(R.id.ll_exist_account);
                        final LinearLayout add_account = v.findViewById(R.id.ll_add_account);
                        final ImageView userProfile = v.findViewById(R.id.iv_userProfile);
                        final TextView name = v.findViewById(R.id.tv_name);
                        final TextView tv_email = v.findViewById(R.id.tv_email);

                        name.setText(userPojo1.getFullname());
                        tv_email.setText(userPojo1.getEmail());


                        // Continuing with the stored account sends the email shown in the dialog;
                        // this activity stays open and the dialog is not dismissed here.
                        exists_account.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(activity, EmailPasswordActivity.class);
                                intent.putExtra("userAcceptId", userPojo.get_id());
                                intent.putExtra("email", tv_email.getText().toString());
                                activity.startActivity(intent);
                            }
                        });

                        // A one-element array lets the add-account listener, which is created
                        // before the dialog exists, reach the dialog that show() assigns later; an
                        // anonymous class can only capture effectively final locals. The null
                        // check covers a click before that assignment.
                        final AlertDialog[] chooseDialog = new AlertDialog[1];
                        add_account.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(activity, EmailActivity.class);
                                intent.putExtra("userAcceptId", userPojo.get_id());
                                intent.putExtra("mobile", mobile);
                                activity.startActivity(intent);
                                if (chooseDialog[0] != null) {
                                    chooseDialog[0].dismiss();
                                }
                                activity.finish();
                            }
                        });

                        // Cancel only closes the dialog; Constant.selUserPojo stays set.
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }

                        });

                        chooseDialog[0] = builder.show();
                    }

                }
            });

            btn_rejected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The buttons are hidden before the request so they cannot be tapped twice
                    // while it runs.
                    ll_btn_container.setVisibility(View.GONE);
                    ll_message.setVisibility(View.VISIBLE);
                    UserPojo userPojo = (UserPojo) btn_rejected.getTag();
                    RequestBase request = new RequestBase();
                    // The invitation is sent as the request's single user, carrying its id,
                    // REJECTED, the app code and the device type, rather than in a user list.
                    UserPojo user = new UserPojo();
                    user.set_id(userPojo.get_id());
                    user.setRegistrationStatus(UserPojo.REGISTRATION_STATUS.REJECTED);
                    user.setAppCode(AppConfig.APP_CODE + "");
                    user.setDeviceType(CoreEnum.DEVICE_TYPE.valueOf("AA"));
                    request.setUser(user);
                    Call<RequestBase> call = null;
                    // The selected account's login id is sent; without one, the list's own mobile.
                    String uid = Constant.selUserPojo != null ? Constant.selUserPojo.getLoginId() : mobile;
                    // The same uid supplies both the auth header and the id argument, so the two
                    // always match.
                    call = RestApi.authApi.mobileInviteReject(Constant.getAuth(uid), uid, request);
                    call.enqueue(new Callback<RequestBase>() {

                        @Override
                        public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                            Log.d("OXL :", response.message());
                            // On success the host activity receives the response and this row's
                            // views to refresh the list; the cast fails if the adapter is hosted
                            // elsewhere.
                            if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                                ((InvitesMobileListActivity)activity).refreshInvitationUser(response.body(), ll_btn_container, ll_message,pb_request,tv_message);
                            } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                                Toast.makeText(activity, "Failed", Toast.LENGTH_SHORT).show();

                            } else if (response.body() != null) {
                                // Any other body shows the server's own message.
                                Toast.makeText(activity, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            } else {
                                // An HTTP error has no body. The buttons are restored so the
                                // user can retry.
                                Toast.makeText(activity, "Failed", Toast.LENGTH_SHORT).show();
                                ll_btn_container.setVisibility(View.VISIBLE);
                                ll_message.setVisibility(View.GONE);
                                pb_request.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onFailure(Call<RequestBase> call, Throwable t) {
                            // A network failure restores the buttons and hides the spinner, with
                            // no toast.
                            Log.e("OXL : ", "Failure:" + t.getMessage());
                            ll_btn_container.setVisibility(View.VISIBLE);
                            ll_message.setVisibility(View.GONE);
                            pb_request.setVisibility(View.GONE);
                        }
                    });
                }
            });
        }
    }
}
