/*
 * Shows NotificationHolder items in a RecyclerView, each row with a title, a plain-text body and a
 * formatted creation time. VContentInfoHolder looks up the three text views once, and
 * onBindViewHolder fills them for each position. removeItem lets the owner drop a row and animate
 * its removal. The list is held by reference, so removeItem also changes the caller's list.
 */
package com.telverio.samvidya.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.rest.pojo.NotificationHolder;

import java.util.List;

public class NotificationFigmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private List<NotificationHolder> notificationPojo;

    public NotificationFigmentAdapter(Activity activity, List<NotificationHolder> pcList) {
        this.activity = activity;
        this.notificationPojo = pcList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification_list, parent, false);
        return new VContentInfoHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Title and text are written when present and cleared when absent. Notification text is HTML and is shown as
        // plain text. The date always gets a value, "NA" when ctime is null.
        if(notificationPojo.get(position).getTitle() != null){
            ((VContentInfoHolder) holder).tv_title.setText(notificationPojo.get(position).getTitle());
        } else {
            ((VContentInfoHolder) holder).tv_title.setText("");
        }
        if(notificationPojo.get(position).getText() != null){
            ((VContentInfoHolder) holder).tv_text.setText(CommonUtil.htmlToPlainText(notificationPojo.get(position).getText()));
        } else {
            ((VContentInfoHolder) holder).tv_text.setText("");
        }
        ((VContentInfoHolder) holder).tv_date.setText(notificationPojo.get(position).getCtime() != null ?Constant.DateToStringTimeddmmmyyyhhmmaaa( notificationPojo.get(position).getCtime()):"NA" );

    }

    @Override
    public int getItemCount() {
        return notificationPojo.size();
    }

    /**
     * The entry is removed first, so getItemCount already reports the smaller size when
     * RecyclerView reacts. postion must be in 0..size-1, or List.remove throws
     * IndexOutOfBoundsException.
     */
    public void removeItem(int postion) {
        notificationPojo.remove(postion);
        notifyItemRemoved(postion);
        // Passes the new list size as the change payload for the row that now sits at postion. For
        // example, removing index 2 from 5 items notifies index 2 with payload 4.
        notifyItemChanged(postion, notificationPojo.size());
    }

    /**
     * Holds the row's title, text and date views so that binding does not search the layout again.
     */
    private class VContentInfoHolder extends RecyclerView.ViewHolder {

        private TextView tv_title, tv_date,tv_text;

        public VContentInfoHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_text = itemView.findViewById(R.id.tv_text);
            tv_date = itemView.findViewById(R.id.tv_date);

        }

    }
}
