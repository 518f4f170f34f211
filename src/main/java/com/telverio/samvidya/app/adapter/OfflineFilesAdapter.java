/*
 * Lists offline file names and opens CheckingAnswerSheetActivity for the one tapped. Each row
 * shows the string from arrayList at its position. A tap anywhere on the row starts the activity
 * for a result with request code 2000, passing flag "offline" and the file name. The outcome
 * returns to the hosting OfflineFilesActivity through its activity result.
 */
package com.telverio.samvidya.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.CheckingAnswerSheetActivity;
import com.telverio.samvidya.app.activity.OfflineFilesActivity;

import java.io.File;
import java.util.List;

public class OfflineFilesAdapter extends RecyclerView.Adapter<OfflineFilesAdapter.ViewHolder> {
    private File[] files;
    private List<String> arrayList;
    private Activity activity;
    private String flag;

    /**
     * Accepts only an OfflineFilesActivity, which is stored as a plain Activity and used to launch
     * the checker screen.
     */
    public OfflineFilesAdapter(OfflineFilesActivity activity, List<String> arrayList, String flag) {
        this.activity = activity;
        this.arrayList = arrayList;
        this.flag = flag;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_offline_files, parent, false);

        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        Log.d("Files", "FileName : " + arrayList.get(position));
        viewHolder.tv_FileName.setText(arrayList.get(position));
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_FileName;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_FileName = (TextView) itemView.findViewById(R.id.tv_FileName);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The name is read at tap time from the current adapter position, so it matches the
            // row even after the list has shifted.
            String name = arrayList.get(getAdapterPosition());

            Intent i = new Intent(activity, CheckingAnswerSheetActivity.class);
            i.putExtra("flag", "offline");
            i.putExtra("name", name);
            // Request code 2000 identifies this launch when the result comes back to the activity.
            activity.startActivityForResult(i, 2000);
        }
    }

}
