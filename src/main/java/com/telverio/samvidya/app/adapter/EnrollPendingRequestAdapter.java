/*
 * Shows one row per UserFolderGroup, headed by a batch name and the count of users waiting in it,
 * and opens EnrollRequestActivity when a row is tapped. The batch name comes from the first group
 * of the first user in each group's user list. A tap passes the flag "BR" and the tapped row's
 * position as Intent extras.
 */
package com.telverio.samvidya.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.EnrollPendingRequestActivity;
import com.telverio.samvidya.app.activity.EnrollRequestActivity;
import com.telverio.samvidya.rest.pojo.UserFolderGroup;
import com.telverio.samvidya.rest.pojo.UserPojo;

import java.util.List;

public class EnrollPendingRequestAdapter extends RecyclerView.Adapter<EnrollPendingRequestAdapter.ViewHolder> {

    private Activity activity;
    private List<UserFolderGroup> userFolderGroups;
    private int num;

    public EnrollPendingRequestAdapter(EnrollPendingRequestActivity enrollPendingRequestActivity, List<UserFolderGroup> userFolderGroups, int num) {
        this.activity = enrollPendingRequestActivity;
        this.userFolderGroups = userFolderGroups;
        this.num = num;
    }

    @NonNull
    @Override
    public EnrollPendingRequestAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_enroll_pending_request, viewGroup, false);
        return new EnrollPendingRequestAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EnrollPendingRequestAdapter.ViewHolder holder, int i) {
        // Requires each group to hold at least one user, and that user at least one group, or
        // get(0) throws. A group of 3 users shows "3 requests pending".
        List<UserPojo> userLists = userFolderGroups.get(i).getUserList();
        holder.tv_BatchName.setText(userLists.get(0).getGroupList().get(0).getUserGroupName());
        holder.tv_Info.setText(userLists.size() + " requests pending");
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows instead of throwing.
        if (userFolderGroups != null) {
            return userFolderGroups.size();
        } else {
            return 0;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tv_BatchName, tv_Info;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_BatchName = (TextView) itemView.findViewById(R.id.tv_BatchName);
            tv_Info = (TextView) itemView.findViewById(R.id.tv_Info);
            // The holder is its own click listener, so the whole row is tappable.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(activity, EnrollRequestActivity.class);
            intent.putExtra("Flag", "BR");
            // getAdapterPosition is the row's current index in userFolderGroups, read at tap time;
            // it is RecyclerView.NO_POSITION (-1) if the row is being removed.
            intent.putExtra("Position", getAdapterPosition());
            activity.startActivity(intent);
        }
    }
}
