/*
 * Shows the pending invitations for a user, each with accept and reject buttons, and reports the
 * chosen answer to the server. onBindViewHolder writes the invitation text and stores the row's
 * UserPojo as the tag of both buttons. A click in the holder reads that tag back and passes it,
 * together with the row's views, to sendInvitationStatus. That method hides the buttons and posts
 * a RequestBase through RestApi.authApi.getAccept. On a successful status it stores the returned
 * user in the "SP_MBL" preferences and in Constant, then shows the outcome in the same row.
 */
package com.telverio.samvidya.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.rest.service.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps no per-row state of its own; each request gets the row's views as arguments, and its
 * callback updates only those views.
 */
public class InviteListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The invitations, one row per element, read by position on every bind and count; the
     * constructor keeps the reference it is given.
     */
    List<UserPojo> userPojoList;
    /**
     * The requesting user: its app code and device type are set before every request, a clone of
     * it is sent with the password cleared, and its email supplies the auth header and id when no
     * account is selected in Constant.
     */
    private UserPojo user;
    /**
     * Supplies string resources, SharedPreferences and the Toast context, including inside the
     * network callbacks.
     */
    Activity activity;

    public InviteListAdapter(List<UserPojo> userPojoList, Activity activity, UserPojo userPojo) {
        this.userPojoList = userPojoList;
        this.activity = activity;
        this.user = userPojo;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invite, parent, false);
        return new VUserHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VUserHolder vUserHolder = null;


        // Parent invitations use invite_msg_1 with the role, the full name from getParentOfUser
        // (an empty string when there is none) and the institution; Html.fromHtml lets the string
        // resource carry markup.
        if (this.userPojoList.get(position).getRolename().equalsIgnoreCase("Parent")) {
            ((VUserHolder) holder).tv_invite_message.setText(Html.fromHtml(String.format(activity.getResources().getString(R.string.invite_msg_1), this.userPojoList.get(position).getRolename(), (this.userPojoList.get(position).getParentOfUser() != null ? this.userPojoList.get(position).getParentOfUser().getFullname() : ""), this.userPojoList.get(position).getInst_name())));
        } else {
            if (this.userPojoList != null && this.userPojoList.size() > 0) {
                for (int i = 0; i < this.userPojoList.size(); i++) {
                    StringBuilder groupName = new StringBuilder();
                    // The text depends only on the item at position: with groups such as "5A" and
                    // "5B", only the first, "5A", fills the group slot of invite_msg; with no
                    // groups the row shows "-".
                    if (this.userPojoList.get(position) != null && this.userPojoList.get(position).getGroupList() != null && this.userPojoList.get(position).getGroupList().size() > 0) {
                        if (this.userPojoList.get(position).getGroupList().size() > 0) {
                            groupName.append("");
                            groupName.append(this.userPojoList.get(position).getGroupList().get(0).getUserGroupName());
                        }
                        ((VUserHolder) holder).tv_invite_message.setText(Html.fromHtml(String.format(activity.getResources().getString(R.string.invite_msg), this.userPojoList.get(position).getRolename(), groupName.toString(), this.userPojoList.get(position).getInst_name())));
                    } else {
                        ((VUserHolder) holder).tv_invite_message.setText("-");
                    }
                }
            }
        }


        // Each bind resets the row to its unanswered state: buttons visible, result area hidden,
        // spinner shown and result text blank. This is needed because RecyclerView reuses holders,
        // and a reused row could still show another invitation's "Accepted" or "Rejected".
        vUserHolder = (VUserHolder) holder;
        // Retagging on every bind makes the holder's click listeners act on the invitation now
        // shown in this row.
        vUserHolder.btn_accepted.setTag(userPojoList.get(position));
        vUserHolder.btn_rejected.setTag(userPojoList.get(position));
        vUserHolder.ll_btn_container.setVisibility(View.VISIBLE);
        vUserHolder.ll_message.setVisibility(View.GONE);
        vUserHolder.pb_request.setVisibility(View.VISIBLE);
        vUserHolder.tv_message.setText("");


    }

    @Override
    public int getItemCount() {
        return userPojoList.size();
    }


    /**
     * value true accepts and false rejects. Hiding the buttons first means they cannot be tapped
     * again while the call is pending, and the result area with its spinner takes their place.
     */
    private void sendInvitationStatus(boolean value, LinearLayout ll_message, UserPojo userPojo, LinearLayout ll_btn_container, ProgressBar pb_request, TextView tv_message) {
        ll_btn_container.setVisibility(View.GONE);
        ll_message.setVisibility(View.VISIBLE);
        RequestBase request = new RequestBase();
        // These values are written onto the shared user field itself, so they stay set on it after
        // this call.
        user.setAppCode(AppConfig.APP_CODE + "");
        user.setDeviceType(CoreEnum.DEVICE_TYPE.valueOf("AA"));
        // This local list shadows the field. It holds one new UserPojo that carries only the
        // invitation's id and the chosen status, so no other invitation fields reach the server.
        List<UserPojo> userPojoList = new ArrayList<>();
        UserPojo pojo = new UserPojo();
        pojo.set_id(userPojo.get_id());
        pojo.setRegistrationStatus(value ? UserPojo.REGISTRATION_STATUS.ACCEPTED : UserPojo.REGISTRATION_STATUS.REJECTED);
        userPojoList.add(pojo);
        request.setUserList(userPojoList);
        // The clone lets the password be cleared for the request without touching the stored user.
        UserPojo userPojoUser = (UserPojo) user.clone();
        userPojoUser.setPassword(null);
        request.setUser(userPojoUser);
        Call<RequestBase> call = null;
        // If an account with an email was chosen elsewhere, its login id is sent with the default
        // auth; otherwise the user's email supplies both the auth and the id.
        if (Constant.selUserPojo != null && Constant.selUserPojo.getEmail() != null) {


            call = RestApi.authApi.getAccept(Constant.getAuth(), Constant.selUserPojo.getLoginId(), request);
        } else {

            call = RestApi.authApi.getAccept(Constant.getAuth(user.getEmail()), user.getEmail(), request);
        }

        // Retrofit runs the call off the main thread and, on Android, delivers these callbacks on
        // the main thread, so they may change the row's views directly.
        call.enqueue(new Callback<RequestBase>() {

            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                // A response without a body is treated like a refusal, and the buttons come back.
                if (response.body() != null) {
                    if (response.body().getStatus()) {

                        // The returned user is saved as JSON under "SP_UPO", the same key
                        // InviteMobileListAdapter reads to decide whether a stored account exists;
                        // commit writes synchronously before Constant is updated.
                        SharedPreferences sharedPreferences = activity.getSharedPreferences("SP_MBL", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        String userObj = JsonUtil.objectToJson(response.body().getUser());
                        editor.putString("SP_UPO", userObj);
                        editor.commit();

                        // Constant receives the user's role list, and the whole response as JSON
                        // for its auth meta info.
                        Constant.saveUserRoleList(response.body().getUser());
                        Constant.createAuthMetaInfo(JsonUtil.objectToJson(response.body()));


                        // On success only the spinner is hidden: the buttons stay gone and the
                        // coloured result text remains, so the row cannot be answered again until
                        // it is rebound.
                        if (value) {
                            Toast.makeText(activity, "Accepted", Toast.LENGTH_SHORT).show();
                            pb_request.setVisibility(View.GONE);
                            tv_message.setText("Accepted");
                            tv_message.setTextColor(Color.GREEN);

                        } else {
                            Toast.makeText(activity, "Rejected", Toast.LENGTH_SHORT).show();
                            pb_request.setVisibility(View.GONE);
                            tv_message.setText("Rejected");
                            tv_message.setTextColor(Color.RED);

                        }
                    } else {
                        // A false status restores the buttons so the user can retry.
                        Toast.makeText(activity, R.string.unable_process, Toast.LENGTH_SHORT).show();
                        ll_btn_container.setVisibility(View.VISIBLE);
                        ll_message.setVisibility(View.GONE);
                    }
                } else {
                    Toast.makeText(activity, R.string.unable_process, Toast.LENGTH_SHORT).show();
                    ll_btn_container.setVisibility(View.VISIBLE);
                    ll_message.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                // A network failure shows no toast; the row simply returns to its buttons.
                Log.e("OXL : ", "Failure:" + t.getMessage());
                ll_btn_container.setVisibility(View.VISIBLE);
                ll_message.setVisibility(View.GONE);
            }
        });
    }


    /**
     * The listeners are set once per holder and read the button tag at click time, so they follow
     * whichever invitation is currently bound.
     */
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
                    sendInvitationStatus(true, ll_message, userPojo, ll_btn_container, pb_request, tv_message);
                }
            });

            btn_rejected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserPojo userPojo = (UserPojo) btn_rejected.getTag();
                    sendInvitationStatus(false, ll_message, userPojo, ll_btn_container, pb_request, tv_message);
                }
            });


        }


    }
}
