/*
 * Lets the user choose a device count for a role in a batch, then hands off to
 * AddUserStepThreeActivity. onCreate reads the batch and role name from the launching intent and
 * starts getRoleList. That call's asynchronous callback fills rolePojo with the server's role
 * whose name matches. next() forwards the batch, that rolePojo and the chosen count, so rolePojo
 * is whatever the callback has set by the time the button is pressed, or null before then.
 */
package com.telverio.samvidya.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.NumberButton;
import com.telverio.samvidya.rest.pojo.InstitutePojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.RolePojo;
import com.telverio.samvidya.rest.pojo.SubjectPojo;
import com.telverio.samvidya.rest.pojo.UserFolderGroup;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.rest.service.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddUserDialogActivity extends AppCompatActivity {

    private NumberButton number_button;

    private Button btn_next;
    private String role_Id;
    private List<SubjectPojo> subLIst;
    ArrayAdapter<SubjectPojo> subjectAdapter;
    private String role;

    private ProgressDialog progDia;
    private Toolbar toolbar;
    private UserFolderGroup userFolderGroup;
    private RolePojo rolePojo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_user_dialog);

        // The count starts at 0 and setBuyMax is given 10; the warn listener turns the picker's
        // limit callbacks into short toasts showing the reported value.
        number_button = (NumberButton) findViewById(R.id.number_button);
        number_button.setCurrentNumber(0)
                .setBuyMax(10)
                .setOnWarnListener(new NumberButton.OnWarnListener() {
                    @Override
                    public void onWarningForInventory(int inventory) {
                        Toast.makeText(AddUserDialogActivity.this, "Current inventory:" + inventory, Toast.LENGTH_SHORT)
                                .show();
                    }

                    @Override
                    public void onWarningForBuyMax(int buyMax) {
                        Toast.makeText(AddUserDialogActivity.this, "\n" + "Exceeds the maximum number for later:" + buyMax, Toast.LENGTH_SHORT)
                                .show();
                    }
                });

        toolbar = findViewById(R.id.toolbar);

        btn_next = findViewById(R.id.btn_next);
        btn_next.setVisibility(View.VISIBLE);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                next();
            }
        });

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        // The request starts before the extras are read, but Retrofit delivers its callback later
        // on the main thread, after onCreate has assigned role, so the name match sees the value
        // set below.
        getRoleList();

        Intent intent = getIntent();
        userFolderGroup = (UserFolderGroup) intent.getSerializableExtra("batchPojo");

        role = intent.getStringExtra("roleName");
        setTitle(role);

        // The subject label is hidden for every role except Professor, compared ignoring case.
        findViewById(R.id.tv_sub).setVisibility(View.GONE);
        if (role.equalsIgnoreCase("Professor")) {
            findViewById(R.id.tv_sub).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the count as a string (3 becomes "3") and marks the flow as a batch; finishing here
     * means going back from step three does not return to this picker.
     */
    private void next() {
        Intent intent = new Intent(AddUserDialogActivity.this, AddUserStepThreeActivity.class);
        intent.putExtra("batchPojo", userFolderGroup);
        intent.putExtra("rolePojo", rolePojo);
        intent.putExtra("numberDevice", "" + number_button.getNumber());
        intent.putExtra("isBatch", true);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Constant.restoreInstanceState(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Constant's state is saved on pause and restored on resume, so the two calls stay paired
        // across the lifecycle.
        Constant.saveInstanceState(this);
    }


    /**
     * Identifies the request by the selected user's id and institute id, and passes the auth value
     * and login id as separate arguments.
     */
    private void getRoleList() {
        RequestBase requestBase = new RequestBase();
        UserPojo userPojo = new UserPojo();
        userPojo.set_id(Constant.selUserPojo.get_id());

        InstitutePojo institutePojo = new InstitutePojo();
        institutePojo.set_id(Constant.selUserPojo.getInst_id());

        requestBase.setUser(userPojo);
        requestBase.setInst(institutePojo);

        Call<RequestBase> call = RestApi.instituteApi.getCourseBranchList(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase);
        call.enqueue(new Callback<RequestBase>() {

            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {

                Log.d("OXL :", response.message());
                // An empty body leaves rolePojo and the subject list untouched.
                if (response.body() == null) {
                    return;
                }

                List<RolePojo> roleList = response.body().getRoleList();
                if (response.body().getRoleList() != null) {
                    // The list is turned into JSON and read back as RolePojo objects before
                    // matching; the loop keeps the first role whose name equals the intent's role
                    // ignoring case, and with no match rolePojo keeps its previous value.
                    String jsonString = JsonUtil.objectToJson(roleList);
                    roleList = JsonUtil.jsonArrayToListObject(jsonString, RolePojo.class);

                    for (int i = 0; i < roleList.size(); i++) {
                        if (roleList.get(i).getRolename().equalsIgnoreCase(role)) {
                            rolePojo = roleList.get(i);
                            break;
                        }
                    }
                }

                String jsonString = JsonUtil.objectToJson(response.body().getSubjectList());
                subLIst = (ArrayList<SubjectPojo>) JsonUtil.jsonArrayToListObject(jsonString, SubjectPojo.class);
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                // Failures are only logged, so rolePojo stays as it was and next() does not know
                // the request failed.
                Log.e("OXL : ", "Failure:" + t.getMessage());
            }
        });
    }
}
