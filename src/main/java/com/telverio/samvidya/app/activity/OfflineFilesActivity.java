/*
 * Lists the PDF file names found in the subjective-checker directory given by
 * Constant.getSubjectiveCheckerFilePath(""), showing them through OfflineFilesAdapter or an
 * empty-state text. getFilesFromDir rebuilds the list from disk on create, on every resume and on
 * each swipe-to-refresh. A first start therefore scans twice, once in onCreate and once in
 * onResume.
 */
package com.telverio.samvidya.app.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.adapter.OfflineFilesAdapter;
import com.telverio.samvidya.app.util.Constant;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OfflineFilesActivity extends AppCompatActivity {


    private OfflineFilesAdapter adapter;
    /**
     * Passed unchanged to each new adapter; it stays empty in this activity.
     */
    private String flag = "";
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The same list instance is cleared and refilled on each scan and handed to every new adapter.
     */
    private List<String> arrayList = new ArrayList<>();
    private TextView tv_EmptyText;
    private RecyclerView recyclerView;

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_files);

        toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The title is set through setTitle after the toolbar becomes the support action bar, so
        // it shows in the toolbar.
        setTitle("Checksheets");

        // make sure there is a toolbar, this can be null, if some layouts used
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        tv_EmptyText = findViewById(R.id.tv_EmptyText);
        recyclerView = findViewById(R.id.recyclerView);

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.green);
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                getFilesFromDir();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(OfflineFilesActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);
        getFilesFromDir();
    }


    /**
     * Would allow pulling to refresh only while the first row is fully visible, by toggling
     * swipeRefreshLayout.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // check if the first item of the list is visible
            boolean firstItemVisible = ((LinearLayoutManager) recyclerView.getLayoutManager())
                    .findFirstCompletelyVisibleItemPosition() == 0;
            // enabling or disabling the refresh layout
            swipeRefreshLayout.setEnabled(firstItemVisible);

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        getFilesFromDir();
    }

    /**
     * Rebuilds the list synchronously on the calling thread and always stops the refresh spinner,
     * whether or not any files are found.
     */
    private void getFilesFromDir() {

        arrayList.clear();

        // The empty argument yields the checker directory itself, whose direct children are
        // scanned without recursing.
        String  parent = Constant.getSubjectiveCheckerFilePath("");

        Log.e("Files", "Path: " + parent);
        File f = new File(parent);
        File file[] = f.listFiles();
        // listFiles() returns null when the directory doesn't exist yet
        if (file == null) {
            file = new File[0];
        }
        Log.e("Files", "Size: " + file.length);
        for (int i = 0; i < file.length; i++) {
            // Matching uses contains, so any name holding ".pdf" is listed, for example both
            // "a.pdf" and "a.pdf.tmp".
            if (file[i].getName().contains(".pdf")) {
                arrayList.add(file[i].getName());

            }
        }

        new File(parent).listFiles();

        Log.e("Files1", "Size: " + arrayList.size());


        if (arrayList != null && arrayList.size() > 0) {
            tv_EmptyText.setVisibility(View.GONE);

            swipeRefreshLayout.setRefreshing(false);

            // A fresh adapter is set on each refresh rather than notifying the old one.
            adapter = new OfflineFilesAdapter(OfflineFilesActivity.this, arrayList, flag);
            recyclerView.setAdapter(adapter);
        } else {
            swipeRefreshLayout.setRefreshing(false);

            // Clearing the adapter removes rows left from an earlier scan before the empty text is
            // shown.
            recyclerView.setAdapter(null);
            tv_EmptyText.setVisibility(View.VISIBLE);
        }
    }
}
