/*
 * Shows chosen people or batches for a schedule. Each row has a name, an optional second line and
 * a delete icon that reports the row back through ClickListener. The flag given at construction
 * picks the data: "batch" uses the UserFolderGroup list from the second constructor, and any other
 * value uses the UserPojo list from the first. getItemCount and onBindViewHolder both branch on
 * that same flag. When flag1 equals "exam", the delete icon is hidden.
 */
package com.telverio.samvidya.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.ScheduleParameterActivity;
import com.telverio.samvidya.rest.pojo.UserFolderGroup;
import com.telverio.samvidya.rest.pojo.UserPojo;

import java.util.List;

public class SelectedCheckerListAdapter extends RecyclerView.Adapter<SelectedCheckerListAdapter.ViewHolder> {

    private Activity activity;
    private List<UserPojo> selectedCheckerList;
    private ClickListener listener;
    /**
     * flag selects the list and the second-line content, and flag1 controls the delete icon. Both
     * are compared with equals, so they must be non-null.
     */
    private String flag, flag1;
    private List<UserFolderGroup> selectedBatchList;

    public SelectedCheckerListAdapter(ScheduleParameterActivity scheduleParameterActivity,
                                      List<UserPojo> selectedCheckerList, ClickListener
                                              listener, String flag, String flag1) {
        this.activity = scheduleParameterActivity;
        this.selectedCheckerList = selectedCheckerList;
        this.listener = listener;
        this.flag = flag;
        this.flag1 = flag1;
    }

    /**
     * Fills only selectedBatchList, which is read when flag is "batch". Passing the activity as
     * the listener compiles only because ScheduleParameterActivity implements ClickListener.
     */
    public SelectedCheckerListAdapter(ScheduleParameterActivity scheduleParameterActivity,
                                      List<UserFolderGroup> selectedBatchList, ScheduleParameterActivity
                                              listener, String flag, String flag1) {
        this.activity = scheduleParameterActivity;
        this.selectedBatchList = selectedBatchList;
        this.listener = listener;
        this.flag = flag;
        this.flag1 = flag1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_CheckerName, tv_Role;
        private ImageView iv_CheckerSelected;
        private CardView cv_Main;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_CheckerName = itemView.findViewById(R.id.tv_CheckerName);
            tv_Role = itemView.findViewById(R.id.tv_Role);
            iv_CheckerSelected = itemView.findViewById(R.id.iv_CheckerSelected);
            cv_Main = itemView.findViewById(R.id.cv_Main);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_checker, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (flag.equals("batch")) {
            final UserFolderGroup userFolderGroup = selectedBatchList.get(position);

            holder.tv_CheckerName.setText(userFolderGroup.getUserGroupName());
            // In exam mode the delete icon is hidden, so the removal callback cannot be triggered
            // from this row.
            if (flag1.equals("exam")) {
                holder.iv_CheckerSelected.setVisibility(View.GONE);
            } else {
                holder.iv_CheckerSelected.setVisibility(View.VISIBLE);
            }

            holder.iv_CheckerSelected.setBackgroundResource(R.drawable.ic_delete_black_24dp);
            holder.iv_CheckerSelected.setPadding(5, 5, 5, 5);
            holder.iv_CheckerSelected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Batches report only the group id and name, through the two-String overload.
                    listener.onItemClickListener(userFolderGroup.get_id(), userFolderGroup.getUserGroupName());
                }
            });


        } else {
            final UserPojo userPojo = selectedCheckerList.get(position);

            holder.tv_CheckerName.setText(userPojo.getFullname());
            // A "checker" list shows each user's role under the name. Any other non-batch flag
            // shows the email instead.
            if (flag.equals("checker")) {
                holder.tv_Role.setText(userPojo.getRolename());
            } else {
                holder.tv_Role.setText(userPojo.getEmail());
            }

            if (flag1.equals("exam")) {
                holder.iv_CheckerSelected.setVisibility(View.GONE);
            } else {
                holder.iv_CheckerSelected.setVisibility(View.VISIBLE);
            }

            holder.iv_CheckerSelected.setBackgroundResource(R.drawable.ic_delete_black_24dp);
            holder.iv_CheckerSelected.setPadding(5, 5, 5, 5);
            holder.iv_CheckerSelected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Users report the whole UserPojo with its id, role name and the flag, so one
                    // listener can tell which list the removal came from.
                    listener.onItemClickListener(userPojo, userPojo.get_id(), userPojo.getRolename(), flag);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from the same list onBindViewHolder reads for this flag, which keeps
        // positions in range.
        if (flag.equals("batch")) {
            return selectedBatchList.size();
        } else {
            return selectedCheckerList.size();
        }
    }

    public interface ClickListener {

        /**
         * One overload removes a user from a checker or other user list; the other removes a batch
         * by id and name.
         */
        void onItemClickListener(UserPojo userPojo, String id, String rolename, String flag);

        void onItemClickListener(String value, String name);

    }
}
