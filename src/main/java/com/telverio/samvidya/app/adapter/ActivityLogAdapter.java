/*
 * Shows a list of strings in a RecyclerView, one row per string, and parses each one as HTML
 * before setting it on the row's title text. The list is held by reference, so rows are bound and
 * counted from whatever the caller's list holds at that moment.
 */
package com.telverio.samvidya.app.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;

import java.util.List;

public class ActivityLogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private List<String> activityList;

    public ActivityLogAdapter(Activity activity, List<String> activityList) {
        this.activity = activity;
        this.activityList = activityList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View view = layoutInflater.inflate(R.layout.item_activity_log, viewGroup, false);
        return new VContentInfoHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {

        VContentInfoHolder vContentInfoHolder = (VContentInfoHolder) viewHolder;
        // Html.fromHtml turns markup such as bold tags into styled text, and a string with no tags
        // shows unchanged.
        vContentInfoHolder.tv_title.setText(Html.fromHtml(activityList.get(i)));
    }

    @Override
    public int getItemCount() {
        // The row count follows the list, so an empty list shows no rows.
        return activityList.size();
    }

    private class VContentInfoHolder extends RecyclerView.ViewHolder {

        private TextView tv_title;

        public VContentInfoHolder(@NonNull View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
        }
    }
}
