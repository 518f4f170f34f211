/*
 * Collects, once in the constructor, the file and quiz entries typed SHARED from every ShareFact
 * that Constant.getFileList returns, and shows them as plain list rows. Binding reuses
 * FileAdapter's info line and icon rules. A tap hands the entry to FileAdapter.openContent, so
 * links, videos, documents, quizzes and meetings open the same way as on the resource page. The
 * list is fixed after construction and nothing here reloads it.
 */
package com.telverio.samvidya.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.SharedContentActivity;
import com.telverio.samvidya.app.fragment.tab.LatestFileTab;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.rest.pojo.FileDetailView;
import com.telverio.samvidya.rest.pojo.ShareFact;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of SharedContentActivity: the files and quizzes shared with the selected user, read from the
 * cached folder detail of the user's role (Constant.getFileList) at every folder level. A row opens
 * its entry as the resource list does.
 */
public class SharedContentAdapter extends RecyclerView.Adapter<SharedContentAdapter.ViewHolder> {
    private final SharedContentActivity activity;
    /**
     * Filled only in the constructor; its order follows the facts, with each fact's files before
     * its quizzes.
     */
    private final List<FileDetailView> sharedContent = new ArrayList<>();

    public SharedContentAdapter(SharedContentActivity activity) {
        this.activity = activity;
        for (ShareFact fact : Constant.getFileList()) {
            // A fresh list holds the file entries so the quiz entries of the same fact can be
            // appended to it.
            List<FileDetailView> entries = new ArrayList<>(LatestFileTab.getFileDetailViewForFiles(fact.getFiles()));
            entries.addAll(LatestFileTab.getFileDetailViewForQuiz(fact.getQuizs()));
            // The builders mark an entry SHARED when the server flags it as shared.
            for (FileDetailView entry : entries) {
                if (Constant.ENUM_FOLDER_TYPE.SHARED.toString().equals(entry.getType())) {
                    sharedContent.add(entry);
                }
            }
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Always the list layout whatever MainActivity.isGrid says, since this adapter has a
        // single view type.
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_file, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FileDetailView f = sharedContent.get(position);
        holder.tv_FileName.setText(f.getTvcname());
        holder.tv_FileInfo.setText(FileAdapter.infoLine(f));
        // setIcon cancels any pending thumbnail load on the recycled view before setting the new
        // icon, so a slow PDF thumbnail cannot land on another row.
        FileAdapter.setIcon(activity, holder.iv_FileIcon, f);
    }

    @Override
    public int getItemCount() {
        return sharedContent.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView iv_FileIcon;
        private final TextView tv_FileName, tv_FileInfo;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_FileIcon = itemView.findViewById(R.id.iv_FileIcon);
            tv_FileName = itemView.findViewById(R.id.tv_FileName);
            tv_FileInfo = itemView.findViewById(R.id.tv_FileInfo);
            // the action sheet belongs to the resource page
            itemView.findViewById(R.id.iv_Menu).setVisibility(View.GONE);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is read at tap time, so the entry opened is the one the row currently
            // shows.
            FileAdapter.openContent(activity, sharedContent.get(getAdapterPosition()));
        }
    }
}
