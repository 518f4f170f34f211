/*
 * Lets the user search institutes by name and list the matches. On open it reports a user visit to
 * the server. After that, each edit that leaves more than two characters sends a search request,
 * and a reply replaces the list only if the search box still holds the text it was sent for. The
 * history icon opens EnrollHistoryActivity with Flag "Request", and the back arrow returns result
 * code 1.
 */
package com.telverio.samvidya.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.adapter.InstituteAdapter;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.rest.pojo.InstitutePojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserFolderGroup;
import com.telverio.samvidya.rest.service.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressWarnings("Duplicates")
public class InstituteActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private EditText et_SearchView;
    private RecyclerView recyclerView;
    /**
     * Replaced with the server's list on each accepted search reply; the adapter is rebuilt over
     * it each time.
     */
    private List<InstitutePojo> institutePojoList =new ArrayList<>();
    private InstituteAdapter adapter;
    private TextView tv_EmptyText;
    private ImageView iv_History;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_institute);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Institute List");
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent resultIntent = new Intent();
                    setResult(1, resultIntent);
                    finish();
                }
            });
        }
        iv_History = findViewById(R.id.iv_History);
        iv_History.setVisibility(View.VISIBLE);
        iv_History.setImageResource(R.drawable.ic_history_icon);
        et_SearchView=findViewById(R.id.et_SearchView);
        tv_EmptyText=findViewById(R.id.tv_EmptyText);
        recyclerView=findViewById(R.id.recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(InstituteActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);
        // The empty-state text stays visible until a search returns at least one institute.
        tv_EmptyText.setVisibility(View.VISIBLE);


        et_SearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: typing "ab" sends nothing, and "abc" sends a search. Every further
                // keystroke sends another request with its own progress dialog, with no delay or
                // cancelling of earlier calls.
                if(s.length()>2) {
                    getInstitutes(s.toString());
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        iv_History.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(InstituteActivity.this,EnrollHistoryActivity.class);
                intent.putExtra("Flag","Request");
                startActivity(intent);
            }
        });
        userVisit();
    }

    /**
     * Sends the basic request with the app code set on the user. The reply only closes the
     * progress dialog; nothing on screen depends on the outcome.
     */
    private void userVisit() {

        final ProgressDialog progDia = new ProgressDialog(InstituteActivity.this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();
        RequestBase basicReq = CommonUtil.getApiBasicReq();

        basicReq.getUser().setAppCode(AppConfig.APP_CODE);

        Log.d("UserVisitReq",JsonUtil.objectToJson(basicReq));
        RestApi.instituteApi.userVisit(Constant.getAuth(),Constant.selUserPojo.getLoginId(),basicReq).enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message() + "  " + response.body());
                if (response.body() != null ) {
                    CommonUtil.isTrue(response.body().getStatus());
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


    /**
     * search is final so the callback can compare it with the box's current text.
     */
    private void getInstitutes(final String search) {

        final ProgressDialog progDia = new ProgressDialog(InstituteActivity.this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();
        RequestBase basicReq = CommonUtil.getApiBasicReq();

                // Clears the institute id carried by the basic request and sets the app code on
                // both the institute and the user, so the search request carries no institute id.
                basicReq.getInst().set_id(null);
                basicReq.getInst().setAppCode(AppConfig.APP_CODE);
                basicReq.getUser().setAppCode(AppConfig.APP_CODE);

        UserFolderGroup ufg = new UserFolderGroup();
        ufg.setPageNumber(1);
        basicReq.setUfg(ufg);
        basicReq.setQuery(search);
        Log.d("GetInstituteReq",JsonUtil.objectToJson(basicReq));
        RestApi.instituteApi.searchInstitutes(Constant.getAuth(),Constant.selUserPojo.getLoginId(),basicReq).enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message() + "  " + response.body());
                // Replies can arrive out of order. If "abc" was sent and the box now holds "abcd",
                // the "abc" reply is dropped after its dialog closes, and only the reply matching
                // the current text updates the list.
                if (!search.equals(et_SearchView.getText().toString())) {
                    progDia.dismiss();
                    return;
                }
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    // The list is shown only when the reply echoes a non-null query and holds at
                    // least one institute; otherwise the empty text returns. A false status or
                    // null body leaves the screen unchanged.
                    if(null!=response.body().getQuery() && null!=response.body().getInstList() && response.body().getInstList().size()>0){
                       tv_EmptyText.setVisibility(View.GONE);
                       recyclerView.setVisibility(View.VISIBLE);
                       institutePojoList.clear();
                       institutePojoList = response.body().getInstList();
                        adapter= new InstituteAdapter(InstituteActivity.this,institutePojoList);
                       recyclerView.setAdapter(adapter);
                    }
                    else{
                        recyclerView.setVisibility(View.GONE);
                        tv_EmptyText.setVisibility(View.VISIBLE);

                    }
                }
                // Closes the dialog after a matching reply whatever its status, without the
                // isFinishing check that FilterActivity uses.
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
