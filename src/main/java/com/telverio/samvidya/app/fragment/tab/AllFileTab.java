package com.telverio.samvidya.app.fragment.tab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.MainActivity;
import com.telverio.samvidya.app.adapter.FileAdapter;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.rest.pojo.FileDetailView;

import java.util.List;

/**
 * Second tab of FileFragment: every folder, file and quiz of the cached content below the current
 * path (Constant.getFileDetailList), at any depth, in one list grouped by kind. A folder opens on
 * the Latest Files tab. Pull to refresh syncs the content again; the page is rebuilt when the sync
 * completes.
 */
public class AllFileTab extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_all_file_tab, container, false);
        final RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        TextView tv_EmptyText = rootView.findViewById(R.id.tv_EmptyText);
        SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);

        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.green);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Constant.getInstituteWiseFilesFromServer(getActivity());
            }
        });

        List<FileDetailView> files = Constant.getFileDetailList();
        tv_EmptyText.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
        final FileAdapter fileAdapter = new FileAdapter(files, 18, getActivity(), false);
        // Grid or list as on the Latest Files tab; headers span the whole grid row.
        if (MainActivity.isGrid) {
            final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return fileAdapter.getItemViewType(position) == FileAdapter.VIEW_TYPE_HEADER ? gridLayoutManager.getSpanCount() : 1;
                }
            });
            recyclerView.setLayoutManager(gridLayoutManager);
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        }
        recyclerView.setAdapter(fileAdapter);
        return rootView;
    }
}
