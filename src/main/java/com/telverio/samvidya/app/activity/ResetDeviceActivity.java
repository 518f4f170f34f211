/*
 * Fetches reset-device requests for the selected login from the institute API and lists the
 * returned users in a vertical RecyclerView, or shows placeholder text when the list is empty.
 * onCreate sets up the toolbar and the list and then makes one asynchronous Retrofit call while a
 * progress dialog is showing. The callback picks between the list and the placeholder and attaches
 * a new ResetDeviceAdapter. Leaving through the toolbar up arrow returns RESULT_FIRST_USER to the
 * caller.
 */
package com.telverio.samvidya.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.adapter.ResetDeviceAdapter;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.rest.service.JsonUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResetDeviceActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private TextView tv_EmptyText;
    private ResetDeviceAdapter mAdapter;

    private List<UserPojo> userPojos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_device);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Reset Device Request");

        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent returnIntent = new Intent();
                    // RESULT_FIRST_USER with an empty intent lets the caller tell that this screen
                    // was left through the up arrow.
                    setResult(AppCompatActivity.RESULT_FIRST_USER, returnIntent);
                    ResetDeviceActivity.this.finish();
                }
            });
        }

        tv_EmptyText = (TextView) findViewById(R.id.tv_EmptyText);
        recyclerView = findViewById(R.id.recyclerView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The list length changes with each response, so the RecyclerView is not told it has a
        // fixed size.
        recyclerView.setHasFixedSize(false);

        getResetDeviceRequests();

    }

    private void getResetDeviceRequests() {
        // Because the dialog is cancelable, back can dismiss it, but the call keeps running and
        // its callback still fires and calls dismiss again.
        final ProgressDialog progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();
        RequestBase requestBase = CommonUtil.getApiBasicReq();
        Log.d("ResetDeviceReq", JsonUtil.objectToJson(requestBase));
        // The request sends the auth value and the login id of Constant.selUserPojo, so a selected
        // user must be set before this screen opens.
        Call<RequestBase> call = RestApi.instituteApi.getResetDeviceRequest(
                Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase);
        call.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());

                // On first load userPojos is still null, so there is nothing to clear yet; later
                // responses clear the list from the previous one.
                if (userPojos != null)
                    userPojos.clear();
                // Success needs a body whose status CommonUtil.isTrue accepts. A null body or a
                // false status only shows a toast and leaves both views as they were.
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    if (response.body().getUserList() != null && response.body().getUserList().size() > 0) {
                        tv_EmptyText.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // The field now refers to the response's own list rather than filling the
                        // old one.
                        userPojos = response.body().getUserList();
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        tv_EmptyText.setVisibility(View.VISIBLE);
                    }
                } else {
                    Toast.makeText(ResetDeviceActivity.this, "Failed!", Toast.LENGTH_SHORT).show();
                }

                // A new adapter is created and attached after every response, whichever branch ran
                // above, and it gets userPojos as it stands at that point.
                mAdapter = new ResetDeviceAdapter(ResetDeviceActivity.this, userPojos);
                recyclerView.setAdapter(mAdapter);
                // The dialog is closed only after the adapter is attached, so the wait dialog
                // covers the whole update.
                progDia.dismiss();

            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                // A network failure dismisses the dialog and shows the placeholder text; no adapter is set.
                Log.e("OXL : ", "Failure:" + t.getMessage());
                recyclerView.setVisibility(View.GONE);
                tv_EmptyText.setVisibility(View.VISIBLE);
                Toast.makeText(ResetDeviceActivity.this, "Failed!", Toast.LENGTH_SHORT).show();
                progDia.dismiss();
            }
        });
    }
}
