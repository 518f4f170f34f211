/*
 * Lists user folder groups returned by getUserListRequest with query "IN" under the title "Batch
 * List". onCreate only sets up the toolbar, reads the "Num" extra and prepares the RecyclerView.
 * The fetch runs in onResume, so it repeats every time the screen returns to the foreground. Each
 * response clears the previous groups, may drop the leading group, and hands the rest plus num to
 * a new EnrollPendingRequestAdapter.
 */
package com.telverio.samvidya.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.adapter.EnrollPendingRequestAdapter;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserFolderGroup;
import com.telverio.samvidya.rest.service.JsonUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EnrollPendingRequestActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private EnrollPendingRequestAdapter adapter;
    /**
     * Read once from the "Num" extra and passed unchanged to every adapter built here.
     */
    private int num;

    /**
     * Null until the first successful non-empty response; after that it is the response's own
     * list, which the adapter is given.
     */
    private List<UserFolderGroup> userFolderGroups;

    private TextView tv_EmptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enroll_pending_request);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Batch List");

        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent();
                    // Leaving through the toolbar returns result code 1 with an empty Intent, the
                    // same as the history screen.
                    setResult(1, in);
                    finish();
                }
            });
        }

        // Requires extras on the launching Intent; if the "Num" key is missing, getInt yields 0.
        num = getIntent().getExtras().getInt("Num");

        tv_EmptyText = findViewById(R.id.tv_EmptyText);
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here instead of in onCreate reloads the list after returning from another
        // screen, with a new progress dialog each time.
        getUserList();
    }

    private void getUserList() {

        final ProgressDialog progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();

        RequestBase apiBasicReq = CommonUtil.getApiBasicReq();
        apiBasicReq.getInst().setAppCode(AppConfig.APP_CODE);
        apiBasicReq.getUser().setAppCode(AppConfig.APP_CODE);
        // Query "IN" is the counterpart of the "OUT" query that the request history sends to the
        // same endpoint.
        apiBasicReq.setQuery("IN");
        Log.d("GetUserListReq", JsonUtil.objectToJson(apiBasicReq));

        Call<RequestBase> requestBaseCall = RestApi.instituteApi.getUserListRequest(Constant.getAuth(), Constant.selUserPojo.getLoginId(), apiBasicReq);
        requestBaseCall.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message() + "  " + response.body());

                // On a reload, the previous groups are cleared and the current adapter is notified
                // before the new body is examined. On the first load the list is still null, so
                // this step is skipped.
                if (userFolderGroups != null) {
                    userFolderGroups.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    if (response.body().getUfgList() != null && response.body().getUfgList().size() > 0) {
                        tv_EmptyText.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        userFolderGroups = response.body().getUfgList();
                        // Drop the leading group when its first user has no group ids
                        if (userFolderGroups.get(0).getUserList() != null && userFolderGroups.get(0).getUserList().size() > 0
                                && userFolderGroups.get(0).getUserList().get(0).getGroupidList() == null) {
                            // Only index 0 is tested: for groups [A, B] where A's first user has a
                            // null group id list, only B is shown. If A was the only group, the
                            // list becomes empty, yet the RecyclerView stays visible and the empty
                            // text stays hidden.
                            userFolderGroups.remove(0);
                        }
                        // A new adapter is built on every load instead of the old one being
                        // reused.
                        adapter = new EnrollPendingRequestAdapter(EnrollPendingRequestActivity.this, userFolderGroups, num);
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        tv_EmptyText.setVisibility(View.VISIBLE);
                    }
                }
                progDia.dismiss();
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                // Failures are logged only; nothing is cleared on this path, so the list from the
                // last successful load stays on screen.
                Log.e("OXL : ", "Failure:" + t.getMessage());
                progDia.dismiss();
            }
        });
    }
}
