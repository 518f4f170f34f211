/*
 * Lists already-registered users by full name and, when one is tapped, forwards that user together
 * with the invite-accept user to the next registration step. The recoverStep1 flag given at
 * construction picks the destination: RecoverUserNameStepTwoActivity for username recovery,
 * otherwise SignUpStepTwoActivity, which also receives status and isInviteFragment. As in the
 * other adapters, each row's user is stored as a tag at bind time and read back on click.
 */
package com.telverio.samvidya.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.registration.RecoverUserNameStepTwoActivity;
import com.telverio.samvidya.app.activity.registration.SignUpStepTwoActivity;
import com.telverio.samvidya.rest.pojo.UserPojo;

import java.util.List;

public class UserAlreadyRegisteredAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<UserPojo> uList;
    private Activity activity;
    /**
     * Forwarded only to the sign-up step, as are status and inviteAcceptUserPojo's
     * "inviteAcceptUserPojo" key.
     */
    private boolean isInviteFragment;
    private boolean status;
    private UserPojo inviteAcceptUserPojo;
    /**
     * Chosen once at construction; it selects which activity every row's click opens.
     */
    private boolean recoverStep1;

    public UserAlreadyRegisteredAdapter(List<UserPojo> usersModelList, Activity mContext, boolean isInviteFragment, boolean status, UserPojo inviteAcceptUserPojo, boolean recoverStep1) {
        this.activity = mContext;
        this.uList = usersModelList;
        this.isInviteFragment = isInviteFragment;
        this.status = status;
        this.recoverStep1 = recoverStep1;

        // The same object goes out under "iputFilUser" for recovery and under
        // "inviteAcceptUserPojo" for sign-up, so each receiving activity must read its own key.
        this.inviteAcceptUserPojo = inviteAcceptUserPojo;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_already_registered, parent, false);
        return new VUserHolder(item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final UserPojo userPojo = uList.get(position);
        VUserHolder mViewHolder = (VUserHolder) holder;
        // Despite the view's name, the row shows the user's full name.
        mViewHolder.tv_login_id.setText(userPojo.getFullname());
        // The tag carries the bound user to the click listener in VUserHolder.
        mViewHolder.ll_login.setTag(userPojo);
    }

    @Override
    public int getItemCount() {
        return uList.size();
    }

    private class VUserHolder extends RecyclerView.ViewHolder {
        TextView tv_login_id;
        LinearLayout ll_login;

        public VUserHolder(View itemView) {
            super(itemView);
            tv_login_id = (TextView) itemView.findViewById(R.id.tv_login_id);

            ll_login = (LinearLayout) itemView.findViewById(R.id.ll_login);
            ll_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserPojo userPojo = (UserPojo) ll_login.getTag();
                    // Recovery path: only the tapped user, the invite-accept user and the
                    // registered marker are sent.
                    if (recoverStep1) {
                        Intent intent = new Intent(activity, RecoverUserNameStepTwoActivity.class);
                        intent.putExtra("userPojo", userPojo);
                        intent.putExtra("iputFilUser", inviteAcceptUserPojo);
                        // Both paths set this marker to true, since every user listed here is
                        // already registered.
                        intent.putExtra("userAlreadyRegistered", true);
                        activity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity, SignUpStepTwoActivity.class);
                        intent.putExtra("userPojo", userPojo);
                        intent.putExtra("inviteAcceptUserPojo", inviteAcceptUserPojo);
                        intent.putExtra("userAlreadyRegistered", true);
                        // The sign-up path also passes both constructor booleans unchanged.
                        intent.putExtra("status", status);
                        intent.putExtra("isInviteFragment", isInviteFragment);
                        activity.startActivity(intent);
                    }
                }
            });
        }
    }
}
