/*
 * Lists the user's batch groups, one row each, showing a grey-tinted batch icon, the group name,
 * and the exam date formatted by Constant.DateFormateMMMyyyy. The list is kept by reference and
 * read on every bind and count.
 */
package com.telverio.samvidya.app.adapter;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.rest.pojo.UserFolderGroup;

import java.util.List;

public class BatchAdapter extends RecyclerView.Adapter<BatchAdapter.ViewHolder> {
    private List<UserFolderGroup> batchList ;
    private Activity activity;

    public BatchAdapter(Activity subscriptionsDetailActivity, List<UserFolderGroup> batches) {
        activity =subscriptionsDetailActivity;
        batchList = batches;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_batch_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        UserFolderGroup group =batchList.get(position);

        Drawable drawable = activity.getResources().getDrawable(R.drawable.ic_batch);
        // mutate() gives this drawable its own state, so the grey filter does not carry over to
        // other drawables loaded from the same resource.
        drawable.mutate().setColorFilter(activity.getResources().getColor(R.color.grey500), PorterDuff.Mode.SRC_IN);
        holder.iv_batch.setImageDrawable(drawable);

        // A null name sets empty text instead of skipping, because a recycled row would otherwise
        // keep the previous group's name; the text size is set only when a name is present.
        if (group.getUserGroupName()!=null){
            holder.tv_batch_name.setText(group.getUserGroupName());
            holder.tv_batch_name.setTextSize(12);

        }else{
            holder.tv_batch_name.setText("");
        }
        // The date follows the same pattern: a null date gives empty text, so no stale date shows
        // on a recycled row.
        if (group.getAppearExamDateObj()!=null){
            String formateDate = Constant.DateFormateMMMyyyy(group.getAppearExamDateObj());
            holder.tv_date.setText(formateDate);
            holder.tv_date.setTextSize(10);

        }else{
            holder.tv_date.setText("");
        }



    }

    @Override
    public int getItemCount() {
        // The count follows the list passed to the constructor, so changes to that list show only
        // after the adapter is notified.
        return batchList.size();
    }


    /**
     * Holds the icon and the two text views, found once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_batch;
        private TextView tv_batch_name;
        private TextView tv_date;


        public ViewHolder(View itemView) {
            super(itemView);
            iv_batch = itemView.findViewById(R.id.iv_batch);
            tv_batch_name = itemView.findViewById(R.id.tv_batch_name);
            tv_date = itemView.findViewById(R.id.tv_date);

        }
    }
}
