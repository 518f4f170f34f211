/*
 * First screen of the add-user flow. It fetches the roles plus the institute's courses, branches,
 * batches and subjects in one call and fills the role spinner. Next forwards the chosen role and
 * the lists to AddUserStepTwoActivity. getList runs once from onCreate and fills the list fields
 * asynchronously, so Next pressed before the reply sends null lists, and an empty spinner gives
 * the "select role" toast. The spinner sits in a static field so a later screen can disable it;
 * onResume re-enables it and onDestroy releases it.
 */
package com.telverio.samvidya.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.adapter.RoleSpinnerAdapter;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.rest.pojo.BranchPojo;
import com.telverio.samvidya.rest.pojo.CoursePojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.RolePojo;
import com.telverio.samvidya.rest.pojo.SubjectPojo;
import com.telverio.samvidya.rest.pojo.UserFolderGroup;
import com.telverio.samvidya.rest.service.JsonUtil;

import java.io.Serializable;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * First step of adding users to the institute: picks the role. The institute's courses, branches,
 * batches and subjects come in the same reply and go on to AddUserStepTwoActivity.
 */
public class AddUserStepOneActivity extends AppCompatActivity {

    /**
     * Static so that AddUserStepThreeAdapter can lock the role while contacts are listed.
     */
    public static Spinner spinner_nav_role;
    /**
     * Written by AddUserStepThreeAdapter.isCountryCodeRequired: false once a listed mobile lacks a
     * "+" country code.
     */
    public static boolean COUNTRY_CODE_FLAG;

    /**
     * Filled by getList's callback. These stay null until then, or when the reply lacks that list,
     * and are passed on as they are.
     */
    private List<CoursePojo> courseList;
    private List<BranchPojo> locationList;
    private List<UserFolderGroup> batchList;
    private List<SubjectPojo> subLIst;
    private ProgressDialog progDia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_user_step_1);
        Toolbar toolbar = findViewById(R.id.toolbar);
        spinner_nav_role = findViewById(R.id.spinner_nav_role);
        Button btn_next = findViewById(R.id.btn_next);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Add User");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });

        getList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The contacts of step three are gone once the user is back here, and so is their lock.
        spinner_nav_role.setEnabled(true);
    }

    @Override
    protected void onDestroy() {
        // Only the instance whose spinner the static still holds clears it, so a newer copy of
        // this screen keeps its own. When the activity is not finishing, e.g. on recreation, the
        // new instance sets the static again in onCreate.
        if (isFinishing() && spinner_nav_role == findViewById(R.id.spinner_nav_role)) {
            spinner_nav_role = null;
        }
        super.onDestroy();
    }

    private void next() {
        // This is null while the spinner has no adapter or an empty role list, e.g. before
        // getList's reply arrives.
        RolePojo rolePojo = (RolePojo) spinner_nav_role.getSelectedItem();
        if (rolePojo == null) {
            Toast.makeText(this, "Please select role", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, AddUserStepTwoActivity.class);
        intent.putExtra("rolePojo", rolePojo);
        // The lists travel as Serializable extras. Step two reads each one by the same key and
        // treats a missing one as empty.
        intent.putExtra("courseList", (Serializable) courseList);
        intent.putExtra("batchList", (Serializable) batchList);
        intent.putExtra("locationList", (Serializable) locationList);
        intent.putExtra("subLIst", (Serializable) subLIst);
        startActivity(intent);
    }

    /**
     * One request loads the roles and the lists of the following step. Each list is serialized to
     * JSON and parsed back with its element class, as the sibling screens do.
     */
    private void getList() {
        progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();
        RequestBase req = CommonUtil.getApiBasicReq();
        RestApi.instituteApi.getCourseBranchList(Constant.getAuth(), Constant.selUserPojo.getLoginId(), req).enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                RequestBase body = response.body();
                if (body != null) {
                    if (body.getRoleList() != null) {
                        // The role list is rebuilt from JSON with RolePojo as the element class,
                        // so the adapter gets typed items. A reply without roles leaves the
                        // spinner without an adapter.
                        List<RolePojo> roleList = JsonUtil.jsonArrayToListObject(JsonUtil.objectToJson(body.getRoleList()), RolePojo.class);
                        spinner_nav_role.setAdapter(new RoleSpinnerAdapter(AddUserStepOneActivity.this, R.layout.item_branch, R.id.tv_name, roleList));
                    }
                    if (body.getSelCourseList() != null) {
                        courseList = JsonUtil.jsonArrayToListObject(JsonUtil.objectToJson(body.getSelCourseList()), CoursePojo.class);
                    }
                    if (body.getBranchList() != null) {
                        locationList = JsonUtil.jsonArrayToListObject(JsonUtil.objectToJson(body.getBranchList()), BranchPojo.class);
                    }
                    if (body.getUfgList() != null) {
                        batchList = JsonUtil.jsonArrayToListObject(JsonUtil.objectToJson(body.getUfgList()), UserFolderGroup.class);
                    }
                    if (body.getSubjectList() != null) {
                        subLIst = JsonUtil.jsonArrayToListObject(JsonUtil.objectToJson(body.getSubjectList()), SubjectPojo.class);
                    }
                }
                // The dialog is dismissed only while the activity is not finishing, since the user
                // may have left before the reply.
                if (!isFinishing()) {
                    progDia.dismiss();
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                // On a network failure the lists stay null and the role spinner stays empty; this
                // screen does not retry.
                Toast.makeText(AddUserStepOneActivity.this, "Error in fetching data", Toast.LENGTH_SHORT).show();
                if (!isFinishing()) {
                    progDia.dismiss();
                }
            }
        });
    }
}
