/*
 * Lets the user pick batches or branches and hands the chosen ids back to the screen that started
 * it. Two tab labels switch filterFlag between "Group" and "Branch" and start the matching server
 * fetch. Each fetch fills the shared RecyclerView with its own adapter, but only if filterFlag
 * still matches when the reply arrives, so a late reply for the other tab is dropped. Done reads
 * the active adapter's selection into selectedItems and returns them with the flag as RESULT_OK.
 * The back arrow returns result code 1 with no extras.
 */
package com.telverio.samvidya.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.adapter.BatchFilterAdapter;
import com.telverio.samvidya.app.adapter.BranchFilterAdapter;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.rest.pojo.BranchPojo;
import com.telverio.samvidya.rest.pojo.InstitutePojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserFolderGroup;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.rest.service.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressWarnings("ALL")
public class FilterActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private TextView tv_BatchName,tv_Branch;
    private LinearLayout ll_error;
    private TextView tv_error;
    private ImageView iv_error;
    private RecyclerView recyclerView;
    /**
     * Batch list from the latest accepted getBatchList reply; the batch adapter is built over it.
     */
    private List<UserFolderGroup> userFolderGroupList;
    private List<BranchPojo> branchPojos;
    /**
     * Either "Group" or "Branch". It decides which fetch reply may fill the list and which adapter
     * selectedBatch reads.
     */
    private String filterFlag;
    /**
     * Ids collected by selectedBatch. They are rebuilt only when the active adapter exists and
     * returns a non-null selection list.
     */
    private List<String> selectedItems =new ArrayList<>();
    private List<Object> selectedList;
    private BatchFilterAdapter batchAdapter;
    private BranchFilterAdapter branchFilterAdapter;
    private boolean autoAddAction=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Filter");
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent resultIntent = new Intent();
                    // Result code 1 with an empty intent, which differs from the RESULT_OK that
                    // selectedBatch sends with the chosen ids.
                    setResult(1, resultIntent);
                    finish();
                }
            });
        }
        findViewById(R.id.btn_done).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedBatch();
            }
        });
        // The flag must be "Group" before getBatchList runs, because its reply only fills the list
        // while the flag is "Group". init must also come first, since the callbacks use the views
        // it looks up.
        filterFlag ="Group";
        selectedList =new ArrayList<>();
        init();
        getBatchList();
    }

    public void init(){
        tv_BatchName=findViewById(R.id.tv_BatchName);
        tv_Branch=findViewById(R.id.tv_Branch);
        ll_error = findViewById(R.id.ll_error);
        tv_error = findViewById(R.id.tv_error);
        iv_error = findViewById(R.id.iv_error);
        recyclerView= findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(FilterActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);

        // Underlined bold text marks the active tab; onClick moves this styling between the two
        // labels.
        tv_BatchName.setText(Html.fromHtml("<u><b>Batch Name</b></u>"));
        tv_BatchName.setOnClickListener(this);
        tv_Branch.setOnClickListener(this);

    }
    @Override
    public void onClick(View v) {
        // Every tap on a tab fetches again with nothing cached, and the adapter is replaced only
        // when the new reply is accepted.
        if(v==tv_BatchName){
            tv_BatchName.setText(Html.fromHtml("<u><b>Batch Name</b></u>"));
            tv_Branch.setText("Branch");
            filterFlag ="Group";

            getBatchList();
        }

        if(v==tv_Branch){
            tv_BatchName.setText("Batch Name");
            tv_Branch.setText(Html.fromHtml("<u><b>Branch</b></u>"));
            filterFlag ="Branch";
            getLocation();
        }


    }

    /**
     * Builds the request from Constant.selUserPojo, copying the institute id and the user's id,
     * role, email, mobile, login id and institute id. It asks for the batch list and shows a
     * cancelable progress dialog until the reply or the failure arrives.
     */
    public void getBatchList() {
        final ProgressDialog progDia = new ProgressDialog(FilterActivity.this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();
        RequestBase requestBase = new RequestBase();

        InstitutePojo institute = new InstitutePojo();
        institute.set_id(Constant.selUserPojo.getInst_id());
        requestBase.setInst(institute);

        UserPojo user = new UserPojo();
        user.set_id(Constant.selUserPojo.get_id());
        user.setRoleid(Constant.selUserPojo.getRoleid());
        user.setEmail(Constant.selUserPojo.getEmail());
        user.setMobile(Constant.selUserPojo.getMobile());
        user.setLoginId(Constant.selUserPojo.getLoginId());
        user.setInst_id(Constant.selUserPojo.getInst_id());
        requestBase.setUser(user);
        UserFolderGroup ufg = new UserFolderGroup();
        // Only page 1 is requested; no later pages are fetched here.
        ufg.setPageNumber(1);
        requestBase.setUfg(ufg);

        RestApi.instituteApi.getShareBatchList(Constant.getAuth(),Constant.selUserPojo.getLoginId(),requestBase).enqueue(new Callback<RequestBase>() {


            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {

                Log.d("OXL :", response.message());
                // The list changes only when status is true and ufgList is non-null. An empty
                // ufgList still gets an empty adapter rather than the error panel. A non-null body
                // whose error code equals REQUEST_FAILED shows the generic unable_process text,
                // any other non-null body shows the server's message, and a null body shows
                // nothing.
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus()) && null != response.body().getUfgList()) {
                    if ("Group".equalsIgnoreCase(filterFlag)) {
                        ll_error.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        userFolderGroupList = response.body().getUfgList();
                        batchAdapter = new BatchFilterAdapter(FilterActivity.this, userFolderGroupList,"Attendance");
                        recyclerView.setAdapter(batchAdapter);
                    }
                } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                    Toast.makeText(FilterActivity.this, R.string.unable_process, Toast.LENGTH_LONG).show();
                } else if (response.body() != null) {
                    Toast.makeText(FilterActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }
                // Skips the dismiss once the activity is finishing, because its window may already
                // be torn down.
                if(!FilterActivity.this.isFinishing()){
                    progDia.dismiss();
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                Toast.makeText(FilterActivity.this, "Error in fetching data", Toast.LENGTH_SHORT).show();
                if(!FilterActivity.this.isFinishing()){
                    progDia.dismiss();
                }

            }
        });
    }

    /**
     * Example: in the Group tab the user ticks batches with ids a and b. selectedItems becomes [a,
     * b], and the result carries Flag "Group" and SelectedItems [a, b] with RESULT_OK before the
     * activity finishes. With nothing collected, a toast asks for a selection and the screen stays
     * open.
     */
    private void selectedBatch() {
        if(filterFlag.equalsIgnoreCase("Group")){
            if(batchAdapter!=null && batchAdapter.getSelectedList()!=null ){
                List<UserFolderGroup> selectedList=batchAdapter.getSelectedList();
                selectedItems.clear();
                for(int i=0;i<selectedList.size();i++){
                    selectedItems.add(selectedList.get(i).get_id());
                }
            }

            if(null != selectedItems && selectedItems.size()>0){
                Intent intent=new Intent();
                intent.putExtra("Flag",filterFlag);
                // The list is sent as a Serializable extra, so the receiver gets it back through
                // getSerializableExtra.
                intent.putExtra("SelectedItems", (Serializable
                        ) selectedItems);
                setResult(RESULT_OK,intent);
                finish();
            }
            else{
                Toast.makeText(FilterActivity.this, "Please select Batch to filter content ", Toast.LENGTH_SHORT).show();
            }
        }

        else if(filterFlag.equalsIgnoreCase("Branch")){
            if(branchFilterAdapter!=null && branchFilterAdapter.getSelectedList()!=null ){
                List<BranchPojo> selectedList=branchFilterAdapter.getSelectedList();
                selectedItems.clear();
                for(int i=0;i<selectedList.size();i++){
                    selectedItems.add(selectedList.get(i).get_id());
                }
            }
            if(null != selectedItems && selectedItems.size()>0){
                Intent intent=new Intent();
                intent.putExtra("Flag",filterFlag);
                intent.putExtra("SelectedItems", (Serializable
                        ) selectedItems);
                setResult(RESULT_OK,intent);
                finish();
            }
            else{
                Toast.makeText(FilterActivity.this, "Please select Branch to filter content ", Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Sends only the institute id, with no user block, and fills the list with branches if the
     * Branch tab is still active when the reply arrives.
     */
    public void getLocation() {
        final ProgressDialog progDia = new ProgressDialog(FilterActivity.this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();
        RequestBase requestBase = new RequestBase();
        InstitutePojo institute = new InstitutePojo();
        institute.set_id(Constant.selUserPojo.getInst_id());
        requestBase.setInst(institute);
        RestApi.instituteApi.getBranchList(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase).enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {

                Log.d("OXL :", response.message());
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    if ("Branch".equalsIgnoreCase(filterFlag)) {
                        // A missing or empty branch list switches to the error panel with an "Add
                        // Branch" prompt and icon, and hides the list.
                        if (response.body() != null && response.body().getBranchList() != null && response.body().getBranchList().size() > 0) {
                            ll_error.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);

                            // The JSON round trip rebuilds the returned branches as BranchPojo
                            // objects before they reach the adapter.
                            String json = JsonUtil.objectToJson(response.body().getBranchList());
                            branchPojos = (List) JsonUtil.jsonArrayToListObject(json, BranchPojo.class);
                            branchFilterAdapter = new BranchFilterAdapter(FilterActivity.this, branchPojos);
                            recyclerView.setAdapter(branchFilterAdapter);

                        } else {
                            ll_error.setVisibility(View.VISIBLE);
                            tv_error.setText("Add Branch");
                            iv_error.setImageResource(R.drawable.ic_add_location_black_24dp);
                            recyclerView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                        Toast.makeText(FilterActivity.this, R.string.unable_process, Toast.LENGTH_LONG).show();
                    } else if (response.body() != null) {
                        Toast.makeText(FilterActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
                if(!FilterActivity.this.isFinishing()){
                    progDia.dismiss();
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                Toast.makeText(FilterActivity.this, "Error in fetching data", Toast.LENGTH_SHORT).show();
                if(!FilterActivity.this.isFinishing()){
                    progDia.dismiss();
                }

            }
        });
    }

    /**
     * Opens AddLocationActivity under request code 5; onActivityResult reloads the branches when
     * it returns.
     */
    public void addLocation() {
        Intent webIntent = new Intent(FilterActivity.this, AddLocationActivity.class);
        startActivityForResult(webIntent, 5);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 5. A missing addLocation extra defaults to true, so only an explicit
        // false skips the reload.
        if(resultCode == 5 && requestCode ==5 && data.getBooleanExtra("addLocation", true)) {
            getLocation();
        }
    }


}
