/*
 * Lets the user type a branch name and saves it to the server: it creates a branch when no
 * "branch" extra arrived and updates that branch otherwise. onCreate decides the mode and prefills
 * the name. saveLocation checks the trimmed name, builds a RequestBase carrying a BranchPojo, and
 * picks locationUpdate or addBranch by the same branch field. The field is set in onCreate, before
 * the button can be pressed. On a successful reply the activity returns its result and finishes;
 * otherwise it stays open.
 */
package com.telverio.samvidya.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.rest.pojo.BranchPojo;
import com.telverio.samvidya.rest.pojo.RequestBase;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adds a branch to the institute, or renames the one passed under "branch". Both end with result
 * code 3: an add returns "addLocation" = true, an edit returns the saved branch under
 * "updateLocationName".
 */
public class AddLocationActivity extends AppCompatActivity {

    private EditText et_location_name;
    private BranchPojo branch;
    private ProgressDialog progDia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_location);
        Toolbar toolbar = findViewById(R.id.toolbar);
        et_location_name = findViewById(R.id.et_location_name);
        Button btn_done = findViewById(R.id.btn_done);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Edit mode: the passed branch is kept in the field, so saveLocation and its callback both
        // treat this screen as an edit.
        if (getIntent().hasExtra("branch")) {
            branch = (BranchPojo) getIntent().getSerializableExtra("branch");
            setTitle("Edit Branch");
            if (branch.getBname() != null) {
                et_location_name.setText(branch.getBname());
                // Puts the cursor after the prefilled name, e.g. at 6 for "Campus", so typing
                // appends to it.
                et_location_name.setSelection(branch.getBname().length());
            }
        } else {
            setTitle("Add Branch");
        }

        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveLocation();
            }
        });
    }

    private void saveLocation() {
        // Because of the trim, a name of only spaces counts as empty and is refused.
        final String name = et_location_name.getText().toString().trim();
        if (name.isEmpty()) {
            Toast.makeText(this, "Please enter branch name", Toast.LENGTH_SHORT).show();
            return;
        }

        // A fresh pojo is sent rather than the passed one. In edit mode only the id is copied
        // over, so the server knows which branch to update; an add sends no id.
        BranchPojo branchPojo = new BranchPojo();
        if (branch != null) {
            branchPojo.set_id(branch.get_id());
        }
        // The institute comes from the selected user held in Constant, which must be set before
        // this screen saves.
        branchPojo.setInst_id(Constant.selUserPojo.getInst_id());
        branchPojo.setBname(name);
        RequestBase req = CommonUtil.getApiBasicReq();
        req.setBranch(branchPojo);

        progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        // The user can cancel the dialog, but the call keeps running and its callback still fires.
        progDia.setCancelable(true);
        progDia.show();

        Call<RequestBase> call = branch != null
                ? RestApi.instituteApi.locationUpdate(Constant.getAuth(), Constant.selUserPojo.getLoginId(), req)
                : RestApi.instituteApi.addBranch(Constant.getAuth(), Constant.selUserPojo.getLoginId(), req);
        call.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    Intent intent = new Intent();
                    // Callers read either "updateLocationName" or "addLocation", depending on
                    // which mode ran.
                    if (branch != null) {
                        // The server's copy when it sends one, else the local one with the new name.
                        BranchPojo saved = response.body().getBranch();
                        if (saved == null) {
                            saved = branch;
                            saved.setBname(name);
                        }
                        Toast.makeText(AddLocationActivity.this, "Branch updated", Toast.LENGTH_SHORT).show();
                        intent.putExtra("updateLocationName", saved);
                    } else {
                        Toast.makeText(AddLocationActivity.this, "Branch added", Toast.LENGTH_SHORT).show();
                        intent.putExtra("addLocation", true);
                    }
                    // This is result code 3, not RESULT_OK, so a caller has to compare against 3.
                    setResult(3, intent);
                    // It is dismissed before finish(), so the isFinishing() check below skips a
                    // second dismiss.
                    progDia.dismiss();
                    finish();
                } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                    Toast.makeText(AddLocationActivity.this, "Unable to save branch", Toast.LENGTH_SHORT).show();
                } else if (response.body() != null) {
                    Toast.makeText(AddLocationActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }
                if (!isFinishing()) {
                    progDia.dismiss();
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                Toast.makeText(AddLocationActivity.this, "Error in saving branch", Toast.LENGTH_SHORT).show();
                if (!isFinishing()) {
                    progDia.dismiss();
                }
            }
        });
    }
}
