/*
 * Shows one user's name, email, mobile and photo, then fetches that user's memberships from the
 * server and lists them. onCreate reads the intent extras into userPojo and flag, fills the
 * header, and starts the first load through getUserDetailList. That method posts a request
 * carrying userPojo and flag, and on success it installs a fresh UserDetailAdapter. The adapter
 * calls getUserDetailList again after a removal, and onActivityResult calls it after an edit is
 * saved, so the list is always reloaded from the server rather than patched locally.
 */
package com.telverio.samvidya.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.adapter.UserDetailAdapter;
import com.telverio.samvidya.app.endpoint.RestApi;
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

/**
 * One institute user ("userDetail") with the list of their memberships (batch, course, branch,
 * role), which UserDetailAdapter lets the admin edit or remove. "flag" is the user list the user
 * was picked from (REGISTERED, INVITED ...) and selects the server's user/userInfo/{flag}.
 */
public class UserDetailActivity extends AppCompatActivity {

    /**
     * The user passed in under "userDetail". It is sent as userInfo in every list request and
     * handed to each new adapter.
     */
    private UserPojo userPojo;
    /**
     * Fixed once in onCreate and reused by every reload of the list.
     */
    private String flag;
    private RecyclerView rv_user_detail;
    /**
     * Replaced on each load. The callbacks read this field when they finish, so each one dismisses
     * whatever dialog the latest load stored here.
     */
    private ProgressDialog progDia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        rv_user_detail = findViewById(R.id.rv_user_detail);
        rv_user_detail.setLayoutManager(new LinearLayoutManager(this));

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The caller must put a UserPojo under "userDetail", because the header lines below read
        // it without a null check.
        userPojo = (UserPojo) getIntent().getSerializableExtra("userDetail");
        // UserAdapter opens this screen without a flag; its rows are registered users.
        flag = getIntent().hasExtra("flag") ? getIntent().getStringExtra("flag") : "REGISTERED";

        setTitle("User Detail");
        // A null or blank full name shows as empty text, while a missing email or mobile shows
        // "--".
        String name = userPojo.getFullname() != null && !userPojo.getFullname().trim().isEmpty() ? userPojo.getFullname() : "";
        ((TextView) findViewById(R.id.tv_userName)).setText(name);
        ((TextView) findViewById(R.id.tv_Email)).setText(userPojo.getEmail() != null && !userPojo.getEmail().isEmpty() ? userPojo.getEmail() : "--");
        ((TextView) findViewById(R.id.tv_Mobile)).setText(userPojo.getMobile() != null && !userPojo.getMobile().isEmpty() ? userPojo.getMobile() : "--");
        // The photo is keyed by _id when present, otherwise by uid, as in the user lists.
        Constant.setProfilePhoto(this, (ImageView) findViewById(R.id.iv_userProfileImage),
                userPojo.get_id() != null ? userPojo.get_id() : userPojo.getUid(), userPojo.getInst_id(), userPojo.getGender());

        getUserDetailList();
    }

    /**
     * Loads the user's memberships and shows them in a new UserDetailAdapter. Also called by that
     * adapter after a removal.
     */
    public void getUserDetailList() {
        progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();
        // The base request carries the viewed user, while the auth value and the selected login id
        // go alongside it as separate call arguments.
        RequestBase req = CommonUtil.getApiBasicReq();
        req.setUserInfo(userPojo);
        RestApi.instituteApi.getUserDetails(Constant.getAuth(), Constant.selUserPojo.getLoginId(), req, flag).enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                // Status true fills the list. Error code REQUEST_FAILED shows a generic message,
                // and any other body shows the server's message. A null body shows nothing, but
                // the dialog is still dismissed.
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    // The untyped userList goes through a JSON round trip so that it comes back as
                    // a List of UserPojo.
                    List<UserPojo> userInfos = JsonUtil.jsonArrayToListObject(JsonUtil.objectToJson(response.body().getUserList()), UserPojo.class);
                    // A null conversion becomes an empty list, so the adapter always receives a
                    // list object.
                    if (userInfos == null) {
                        userInfos = new ArrayList<>();
                    }
                    // A new adapter each time replaces the whole list in one step.
                    rv_user_detail.setAdapter(new UserDetailAdapter(UserDetailActivity.this, userInfos, userPojo));
                } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                    Toast.makeText(UserDetailActivity.this, R.string.unable_process, Toast.LENGTH_SHORT).show();
                } else if (response.body() != null) {
                    Toast.makeText(UserDetailActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }
                if (!isFinishing()) {
                    progDia.dismiss();
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                // Any call failure shows a fixed message. The RecyclerView keeps whatever adapter
                // it had before.
                Toast.makeText(UserDetailActivity.this, "Error in fetching data", Toast.LENGTH_SHORT).show();
                if (!isFinishing()) {
                    progDia.dismiss();
                }
            }
        });
    }

    /**
     * UserDetailAdapter's edit starts AddUserIndividualActivity with request code 5, which answers
     * result code 5 after saving.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 5. A cancelled edit, or any other result, leaves the list as it is.
        if (requestCode == 5 && resultCode == 5) {
            getUserDetailList();
        }
    }
}
