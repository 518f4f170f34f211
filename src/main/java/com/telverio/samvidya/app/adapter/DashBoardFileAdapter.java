package com.telverio.samvidya.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.MainActivity;
import com.telverio.samvidya.app.fragment.tab.DashBoardTab;
import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.rest.pojo.FileDetailView;
import com.telverio.samvidya.rest.pojo.RequestBase;

import java.util.List;

/**
 * The resources section of DashBoardTab: at most five entries of the folder shown there ("show all"
 * opens the rest on the resource page). A folder opens inside the dashboard, from the dashboard
 * response it was listed from, and brings up the dashboard's back link; any other entry opens as on
 * the resource page. The info icon opens the entry's action sheet.
 */
public class DashBoardFileAdapter extends RecyclerView.Adapter<DashBoardFileAdapter.ViewHolder> {
    private final List<FileDetailView> fileDetailViews;
    private final Activity activity;
    private final boolean isMoveActivity;
    private final RequestBase objResponse;

    /**
     * headerDisplay is the section header mode FileAdapter takes; this list has no section headers.
     * With isMoveActivity only folders open and the info icon is hidden, as in FileAdapter.
     */
    public DashBoardFileAdapter(List<FileDetailView> fileDetailViews, int headerDisplay, Activity activity, boolean isMoveActivity, RequestBase objResponse) {
        this.fileDetailViews = fileDetailViews;
        this.activity = activity;
        this.isMoveActivity = isMoveActivity;
        this.objResponse = objResponse;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_file, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FileDetailView f = fileDetailViews.get(position);
        holder.tv_FileName.setText(f.getTvcname());
        holder.tv_FileInfo.setText(FileAdapter.infoLine(f));
        FileAdapter.setIcon(activity, holder.iv_FileIcon, f);
        holder.iv_Menu.setVisibility(isMoveActivity ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        // The dashboard shows at most five entries.
        return Math.min(fileDetailViews.size(), 5);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView iv_FileIcon, iv_Menu;
        private final TextView tv_FileName, tv_FileInfo;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_FileIcon = itemView.findViewById(R.id.iv_FileIcon);
            iv_Menu = itemView.findViewById(R.id.iv_Menu);
            tv_FileName = itemView.findViewById(R.id.tv_FileName);
            tv_FileInfo = itemView.findViewById(R.id.tv_FileInfo);
            itemView.setOnClickListener(this);
            iv_Menu.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            FileDetailView f = fileDetailViews.get(getAdapterPosition());
            if (view == iv_Menu) {
                FileAdapter.showContentInfo(activity, f);
            } else if (CoreEnum.FILE_TYPE.DIRECTORY.toString().equals(f.getTvcftype())) {
                // As the dashboard's back link does, through the current fragment; the folder's
                // path is pushed, so back returns to this level.
                if (MainActivity.curFragment instanceof DashBoardTab) {
                    ((DashBoardTab) MainActivity.curFragment).getFileDetailList(f.getRestabspath(), objResponse);
                    DashBoardTab.tv_Back.setVisibility(View.VISIBLE);
                }
            } else if (!isMoveActivity) {
                FileAdapter.openContent(activity, f);
            }
        }
    }
}
