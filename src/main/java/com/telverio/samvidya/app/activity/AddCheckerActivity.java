/*
 * Lets the user search for checker users and pick several of them, then hands the picks back to
 * the calling screen. Each search keystroke past one character sends the trimmed text to the
 * checker search endpoint, and stale replies are dropped by comparing against latestQuery. Replies
 * are expanded into one row per recognised role code and shown in a RecyclerView. Ticks from the
 * adapter are kept in selectedCheckerList across searches and reapplied to new results. On Done
 * the list is stored in DataHolder and the activity finishes with RESULT_OK.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.adapter.AddCheckerAdapter;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.model.DataHolder;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.RolePojo;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.rest.service.JsonUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the adapter's ClickListener, so row tick changes arrive in onItemClickListener.
 */
public class AddCheckerActivity extends AppCompatActivity implements AddCheckerAdapter.ClickListener {

    private EditText et_SearchChecker;
    private RecyclerView rv_Checker;
    private TextView tv_EmptyText;
    /**
     * Rows currently shown. It is replaced by a new list on each successful search, never edited
     * in place.
     */
    private List<UserPojo> mUserPojo;
    private AddCheckerAdapter adapter;
    /**
     * Picks that outlive individual searches. An entry is identified by its id and role name
     * together, so one user can be picked once per role.
     */
    private List<UserPojo> selectedCheckerList = new ArrayList<>();
    /**
     * Query of the most recent request sent. Replies carrying any other query are ignored.
     */
    private String latestQuery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_checker);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Non-null here because setSupportActionBar was just given the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Add Checker");

        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }


        findViewById(R.id.btn_done).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result travels through DataHolder under the key "selectedCheckerList", not
                // through the Intent, so the caller must read it from there after RESULT_OK.
                if (selectedCheckerList!=null){
                    // The cast holds because the field is created as an ArrayList and never
                    // reassigned.
                    DataHolder.setUserPojoMap("selectedCheckerList", (ArrayList<UserPojo>) selectedCheckerList);
                }
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        initViews();
    }
    private void initViews() {

        et_SearchChecker = findViewById(R.id.et_SearchChecker);
        rv_Checker = findViewById(R.id.rv_Checker);
        tv_EmptyText = findViewById(R.id.tv_EmptyText);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_Checker.setLayoutManager(linearLayoutManager);
        rv_Checker.setHasFixedSize(false);

        et_SearchChecker.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                // Fires only from two characters on and once per keystroke, so each change starts
                // its own request and dialog. The length is of the raw text while the query is
                // trimmed, so " a" passes the check but sends "a".
                if (charSequence.length() > 1) {
                    searchChecker(et_SearchChecker.getText().toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    /**
     * Builds the shared base request with the query and the CHECKER role alias, then sends it
     * asynchronously. The progress dialog belongs to this one call and is dismissed on every reply
     * path.
     */
    private void searchChecker(final String query) {
        try {
            final ProgressDialog progDia = new ProgressDialog(this);
            progDia.setMessage("Please Wait...");
            progDia.setCancelable(true);
            progDia.show();
            RequestBase apiBasicReq = CommonUtil.getApiBasicReq();
            apiBasicReq.setQuery(query);
            // Set before enqueueing so a newer call overwrites it. For example, typing "ab" then
            // "abc" sends both; if the "ab" reply lands last, its query no longer equals "abc" and
            // it only closes its dialog.
            latestQuery = query;
            RolePojo role = new RolePojo();
            role.setRolealias("CHECKER");
            apiBasicReq.setRole(role);
            Log.e("REQ : ", JsonUtil.objectToJson(apiBasicReq));
            // Needs Constant.selUserPojo to be set already, since its login id goes into the call.
            Call<RequestBase> call = RestApi.subjectiveApi.checkerSearch(Constant.getAuth(), Constant.selUserPojo.getLoginId(), apiBasicReq);
            call.enqueue(new Callback<RequestBase>() {
                @Override
                public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                    Log.d("OXL  Latest File:", response.message());
                    if (!query.equals(latestQuery)) {
                        if (progDia != null && progDia.isShowing()) {
                            progDia.dismiss();
                        }
                        return;
                    }
                    try {
                        // A missing body or a false status shows a generic toast and leaves the
                        // current rows unchanged.
                        if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                            RequestBase requestBase = response.body();
                            JsonUtil.objectToJson(requestBase);

                            // A successful reply with no user list keeps the previous rows on
                            // screen.
                            if (response.body().getUserList() != null) {
                                List<UserPojo> userList = response.body().getUserList();
                                filterChecker(userList);
                            }
                            if (progDia != null && progDia.isShowing()) {
                                progDia.dismiss();
                            }
                        } else {
                            if (progDia != null && progDia.isShowing()) {
                                progDia.dismiss();
                            }
                            Toast.makeText(AddCheckerActivity.this, "Something went wrong, try again.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        if (progDia != null && progDia.isShowing()) {
                            progDia.dismiss();
                        }
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Call<RequestBase> call, Throwable t) {
                    Log.e("OXL : ", "Failure:" + t.getMessage());
                    if (progDia != null && progDia.isShowing()) {
                        progDia.dismiss();
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("HUS", "EXCEPTION " + ex);
        }
    }

    /**
     * Rebuilds the displayed list on every search. Only users whose role list holds "1", "8", "10"
     * or "11" are kept, with the role name and id set from that code. A user is added once per
     * matching code in its role list, each time as a copy of its own, so each entry keeps its role
     * and its selection.
     */
    private void filterChecker(List<UserPojo> userPojo) {
        mUserPojo = new ArrayList<>();
        for (int i = 0; i < userPojo.size(); i++) {
            if (userPojo.get(i).getRoleList() != null && userPojo.get(i).getRoleList().size() > 0) {

                for (int j = 0; j < userPojo.get(i).getRoleList().size(); j++) {
                    if (userPojo.get(i).getRoleList().get(j).equals("1")) {
                        // The source user is changed before each clone, so every clone keeps the
                        // role set just before it. For roles ["8","11"] the list gets a
                        // professor/8 row and then a checker/11 row, and the source object ends as
                        // checker.
                        userPojo.get(i).setRolename("admin");
                        userPojo.get(i).setRoleid("1");
                        mUserPojo.add((UserPojo) userPojo.get(i).clone());
                    }
                    if (userPojo.get(i).getRoleList().get(j).equals("8")) {
                        userPojo.get(i).setRolename("professor");
                        userPojo.get(i).setRoleid("8");
                        mUserPojo.add((UserPojo) userPojo.get(i).clone());
                    }
                    if (userPojo.get(i).getRoleList().get(j).equals("10")) {
                        userPojo.get(i).setRolename("owner");
                        userPojo.get(i).setRoleid("10");
                        mUserPojo.add((UserPojo) userPojo.get(i).clone());
                    }
                    if (userPojo.get(i).getRoleList().get(j).equals("11")) {
                        userPojo.get(i).setRolename("checker");
                        userPojo.get(i).setRoleid("11");
                        mUserPojo.add((UserPojo) userPojo.get(i).clone());
                    }
                }
            }
        }
        if (mUserPojo != null && mUserPojo.size() > 0) {
            // Reapplies earlier ticks by matching both id and role name, so ticking someone as
            // professor does not tick their checker row.
            if (selectedCheckerList.size() > 0){
                for (int j = 0; j < mUserPojo.size(); j++){
                    for (int x = 0; x < selectedCheckerList.size(); x++){
                        if (mUserPojo.get(j).get_id().equals(selectedCheckerList.get(x).get_id()) && mUserPojo.get(j).getRolename().equals(selectedCheckerList.get(x).getRolename())){
                            mUserPojo.get(j).setIsSelected(selectedCheckerList.get(x).isSelected());
                            break;
                        }
                    }
                }
            }
            tv_EmptyText.setVisibility(View.GONE);
            rv_Checker.setVisibility(View.VISIBLE);
            // A fresh adapter is made for each result set, with this activity as its click
            // listener.
            adapter = new AddCheckerAdapter(this, mUserPojo, this);
            rv_Checker.setAdapter(adapter);
        } else {
            rv_Checker.setVisibility(View.GONE);
            tv_EmptyText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClickListener(boolean checked, UserPojo checker, String userId, String role) {
        if (!checked) {
            for (int i = 0; i < selectedCheckerList.size(); i++) {
                if (userId.equals(selectedCheckerList.get(i).get_id())){
                    if (role.equals(selectedCheckerList.get(i).getRolename())){
                        selectedCheckerList.remove(i);
                        // Stops right after removal so the loop never reads from the shifted
                        // indices.
                        break;
                    }
                }
            }
        } else {
            selectedCheckerList.add(checker);
        }

    }
}
