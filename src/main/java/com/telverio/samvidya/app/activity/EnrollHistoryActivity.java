/*
 * Shows one of two history lists for the selected user, chosen by the "Flag" string extra of the
 * launching Intent. The request history comes from getUserListRequest with query "OUT", and the
 * enroll history comes from enrollHistory. onCreate wires up the toolbar and RecyclerView, then
 * starts exactly one asynchronous call. That call's Retrofit callback fills the shared userPojos
 * field, attaches the matching adapter, switches between the list and the empty-text view, and
 * closes the progress dialog on every outcome.
 */
package com.telverio.samvidya.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.adapter.EnrollHistoryAdapter;
import com.telverio.samvidya.app.adapter.RequestHistoryAdapter;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.rest.service.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EnrollHistoryActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private ImageView iv_History;
    private TextView tv_EmptyText;
    private Button btn_next;

    /**
     * Holds the rows of whichever adapter is attached; a successful response replaces it with the
     * response's own list object instead of copying into it.
     */
    private List<UserPojo> userPojos = new ArrayList<>();
    /**
     * Only one of the two adapters is ever created per screen, because onCreate picks a single
     * fetch path.
     */
    private EnrollHistoryAdapter adapter;
    private RequestHistoryAdapter requestHistoryAdapter;
    private RecyclerView recyclerView;
    private String flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enroll_history);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent();
                    // Leaving through the toolbar hands result code 1 and an empty Intent back to
                    // the caller before finishing.
                    setResult(1, in);
                    finish();
                }
            });
        }

        iv_History = findViewById(R.id.iv_History);
        btn_next = findViewById(R.id.btn_next);
        tv_EmptyText = findViewById(R.id.tv_EmptyText);

        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(false);

        // The launching Intent must carry extras with a non-null "Flag" string, because both
        // getExtras() and the string are dereferenced directly.
        flag = getIntent().getExtras().getString("Flag");

        // The match ignores case, so "Request" or "REQUEST" opens the request history; any other
        // value, such as "Enroll", falls through to the enroll history.
        if (flag.equalsIgnoreCase("Request")) {
            setTitle("Request History");
            getRequestHistory();
        } else {
            setTitle("History");
            getEnrollHistory();
        }
    }

    private void getRequestHistory() {

        final ProgressDialog progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        // Cancelable, so the user can close the dialog with back while the call keeps running; the
        // callback still calls dismiss afterwards.
        progDia.setCancelable(true);
        progDia.show();

        RequestBase apiBasicReq = CommonUtil.getApiBasicReq();
        // Both the institute part and the user part get the app code here, whereas the
        // enroll-history request sets it on the user part only.
        apiBasicReq.getInst().setAppCode(AppConfig.APP_CODE);
        apiBasicReq.getUser().setAppCode(AppConfig.APP_CODE);
        // Query "OUT" selects this screen's side of getUserListRequest; the pending-request screen
        // calls the same endpoint with "IN".
        apiBasicReq.setQuery("OUT");
        Log.d("ReqHistoryReq", JsonUtil.objectToJson(apiBasicReq));

        // The auth value and the selected user's login id come from Constant, so
        // Constant.selUserPojo must be set before this screen opens. enqueue returns at once and
        // the result arrives on the callback.
        Call<RequestBase> requestBaseCall = RestApi.instituteApi.getUserListRequest(Constant.getAuth(), Constant.selUserPojo.getLoginId(), apiBasicReq);
        requestBaseCall.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message() + "  " + response.body());

                // Clears the old rows before the body is checked; on success the field is then
                // pointed at the response list, not filled.
                userPojos.clear();
                // A null body or a false status leaves the visibility of both views unchanged and
                // only closes the dialog.
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    // A non-empty list shows the RecyclerView with a freshly built
                    // RequestHistoryAdapter; a null list or size 0 shows the empty-text view
                    // instead.
                    if (response.body().getUserList() != null && response.body().getUserList().size() > 0) {
                        tv_EmptyText.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        userPojos = response.body().getUserList();
                        requestHistoryAdapter = new RequestHistoryAdapter(EnrollHistoryActivity.this, userPojos);
                        recyclerView.setAdapter(requestHistoryAdapter);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        tv_EmptyText.setVisibility(View.VISIBLE);
                    }
                }
                progDia.dismiss();
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                // Network or conversion failures are only logged; no message is shown and the
                // views keep their current state.
                Log.e("OXL : ", "Failure:" + t.getMessage());
                progDia.dismiss();
            }
        });
    }

    /**
     * Works like getRequestHistory, but calls enrollHistory, sends no query string and builds an
     * EnrollHistoryAdapter; the response handling is the same.
     */
    private void getEnrollHistory() {

        final ProgressDialog progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();

        RequestBase apiBasicReq = CommonUtil.getApiBasicReq();
        apiBasicReq.getUser().setAppCode(AppConfig.APP_CODE);
        Log.d("EnrollHistoryReq", JsonUtil.objectToJson(apiBasicReq));

        Call<RequestBase> requestBaseCall = RestApi.instituteApi.enrollHistory(Constant.getAuth(), Constant.selUserPojo.getLoginId(), apiBasicReq);
        requestBaseCall.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message() + "  " + response.body());

                userPojos.clear();
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    if (response.body().getUserList() != null && response.body().getUserList().size() > 0) {
                        tv_EmptyText.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        userPojos = response.body().getUserList();
                        adapter = new EnrollHistoryAdapter(EnrollHistoryActivity.this, userPojos);
                        recyclerView.setAdapter(adapter);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        tv_EmptyText.setVisibility(View.VISIBLE);
                    }
                }
                progDia.dismiss();
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                progDia.dismiss();
            }
        });
    }

}
