/*
 * Shows one list that holds either students or batches, chosen once by the isStudent flag at
 * construction. The item layout contains both a user block and a batch block; each bind hides both
 * and then shows the one that fits the flag. Every element of listObj must be a UserPojo when
 * isStudent is true and a UserFolderGroup otherwise, or the cast in onBindViewHolder throws
 * ClassCastException.
 */
package com.telverio.samvidya.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.rest.pojo.UserFolderGroup;
import com.telverio.samvidya.rest.pojo.UserPojo;

import java.util.List;

public class ExamUserBatchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private boolean isStudent;
    /**
     * Shared with the caller by reference, so changes the caller makes appear after it notifies
     * the adapter.
     */
    public List<Object> listObj;

    /**
     * isStudent fixes for the adapter's whole life how each element is cast and which block is
     * shown.
     */
    public ExamUserBatchAdapter(List<Object> listObj, boolean isStudent, Activity activity) {
        this.listObj = listObj;
        this.activity = activity;
        this.isStudent = isStudent;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_exam_user_batch, viewGroup, false);
        return new VUserHolder(view);
    }

    /**
     * Both blocks and the batch label are hidden first, because holders are recycled and may still
     * show a block from a row of the other kind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {

        ((VUserHolder) viewHolder).ll_user.setVisibility(View.GONE);
        ((VUserHolder) viewHolder).ll_batch.setVisibility(View.GONE);
        ((VUserHolder) viewHolder).tv_studemt_batch_name.setVisibility(View.GONE);

        if (isStudent) {
            // In student mode each element is cast to UserPojo, and the row shows name, email and
            // optionally the batch label.
            UserPojo userPojo = (UserPojo) listObj.get(pos);
            ((VUserHolder) viewHolder).ll_user.setVisibility(View.VISIBLE);
            ((VUserHolder) viewHolder).tv_name.setText(userPojo.getFullname());
            ((VUserHolder) viewHolder).tv_email.setText(userPojo.getEmail());
            // Only the first group's name is shown. A null or empty group list hides the label.
            if (userPojo.getGroupList() != null && !userPojo.getGroupList().isEmpty()) {
                ((VUserHolder) viewHolder).tv_studemt_batch_name.setVisibility(View.VISIBLE);
                ((VUserHolder) viewHolder).tv_studemt_batch_name.setText(userPojo.getGroupList().get(0).getUserGroupName());
            } else {
                ((VUserHolder) viewHolder).tv_studemt_batch_name.setVisibility(View.GONE);
            }
        } else {
            ((VUserHolder) viewHolder).ll_batch.setVisibility(View.VISIBLE);
            // In batch mode each element is cast to UserFolderGroup, and only the batch name is
            // set.
            UserFolderGroup userBatchPojo = (UserFolderGroup) listObj.get(pos);
            ((VUserHolder) viewHolder).tv_batch_name.setText(userBatchPojo.getUserGroupName());
        }

    }

    @Override
    public int getItemCount() {
        return listObj.size();
    }

    /**
     * Holds the views of both blocks of the shared layout so one holder type can show either kind
     * of row.
     */
    private class VUserHolder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_batch_name, tv_studemt_batch_name, tv_email, tv_student_count;
        LinearLayout ll_user, ll_batch;


        public VUserHolder(View itemLayoutView) {
            super(itemLayoutView);

            tv_name = (TextView) itemLayoutView.findViewById(R.id.tv_name);
            tv_batch_name = (TextView) itemLayoutView.findViewById(R.id.tv_batch_name);
            tv_studemt_batch_name = (TextView) itemLayoutView.findViewById(R.id.tv_studemt_batch_name);

            tv_email = (TextView) itemLayoutView.findViewById(R.id.tv_email);
            tv_student_count = (TextView) itemLayoutView.findViewById(R.id.tv_student_count);

            ll_user = (LinearLayout) itemLayoutView.findViewById(R.id.ll_user);
            ll_batch = (LinearLayout) itemLayoutView.findViewById(R.id.ll_batch);

        }
    }
}
