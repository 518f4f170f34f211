/*
 * Shows the members of one batch, a UserFolderGroup passed in the launching Intent, as a
 * searchable list and lets the user edit the batch or add a student or professor to it. onCreate
 * reads the batch and fills the header. Each onResume restores the shared Constant state and then
 * calls getUserList, which fetches the members for the batch id and installs a fresh adapter. The
 * search action filters that fetched list by full name through onQueryTextChange, and collapsing
 * the search gives the adapter the full list again. Editing comes back through onActivityResult
 * with an updated batch that refreshes the title and date.
 */
package com.telverio.samvidya.app.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.adapter.UserBatchAdapter;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserFolderGroup;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.rest.service.JsonUtil;
import com.balysv.materialripple.MaterialRippleLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BatchDetailActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    /**
     * Built only after a successful fetch, so it stays null until the first response arrives; the
     * search handlers check for that before using it.
     */
    public UserBatchAdapter userAdapter;
    /**
     * Kept so the search expand and collapse listener can hide and re-show the edit action.
     */
    public MenuItem edit;
    private RecyclerView rv_user_batch;
    /**
     * Unfiltered member list from the last fetch; the adapter may show a filtered copy, and
     * collapsing search hands this full list back to it.
     */
    private List<Object> userData;
    private Toolbar toolbar;
    private UserFolderGroup userFolderGroup;
    private FloatingActionButton fab;
    /**
     * One-element list holding this batch's id, sent as the group filter of every list request; it
     * is filled once in onCreate.
     */
    private List<String> groupIdArray = new ArrayList<>();
    /**
     * Holds the dialog of the most recent fetch; each getUserList call replaces it before its
     * callbacks dismiss it.
     */
    private ProgressDialog progDia;
    private String role;
    private String groupid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_detail);
        // The launching Intent must carry the batch under "userFolderGroup", and the cast expects
        // a UserFolderGroup there.
        userFolderGroup = (UserFolderGroup) getIntent().getExtras().get("userFolderGroup");
        groupid = userFolderGroup.get_id();
        // Added only here, so repeated fetches from onResume keep sending this single id.
        groupIdArray.add(groupid);
        rv_user_batch = (RecyclerView) findViewById(R.id.rv_user_batch);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        // The button starts hidden; when clicked, its handler branches on the batch id.
        fab.setVisibility(View.GONE);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An id of "0" opens AddUserStepOneActivity instead of the role picker dialog in
                // addUser.
                if (groupid.equalsIgnoreCase("0")) {
                    Intent intent = new Intent(BatchDetailActivity.this, AddUserStepOneActivity.class);
                    startActivity(intent);
                } else {
                    addUser();
                }
            }
        });
        setTitle(userFolderGroup.getUserGroupName());
        getSupportActionBar().setSubtitle("Batch");
        if (userFolderGroup.getAppearExamDateObj() != null) {
            // When the batch has no exam date this branch is skipped and tv_date keeps the text
            // from the layout.
            String dateText = Constant.DateFormateMMMyyyy(userFolderGroup.getAppearExamDateObj());
            TextView tv_date = (TextView) findViewById(R.id.tv_date);
            tv_date.setText(dateText);
        }
    }


    /**
     * Builds a dialog offering Student or Professor; picking either row dismisses it and opens
     * AddUserDialogActivity with this batch and the chosen role name. "Cancel" sits on the
     * positive button and only cancels the dialog.
     */
    private void addUser() {
        AlertDialog.Builder builder;

        // Lollipop and later use the platform Material alert theme; older versions fall back to
        // the app's own dialog style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
        }
        View view = getLayoutInflater().inflate(R.layout.dialog_user_more_option, null);
        builder.setView(view);
        final TextView tvStudent = (TextView) view.findViewById(R.id.tv_student);
        final TextView tvProf = (TextView) view.findViewById(R.id.tv_prof);
        final MaterialRippleLayout student_layout = (MaterialRippleLayout) view.findViewById(R.id.mrl_student);
        final MaterialRippleLayout prof_layout = (MaterialRippleLayout) view.findViewById(R.id.mrl_prof);
        builder.setTitle("Add User");
        builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        final AlertDialog alertDialog = builder.create();
        // The row listeners below capture alertDialog, so it has to be created first for them to
        // be able to dismiss it.
        alertDialog.show();

        student_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                // The role string is passed as the "roleName" extra; the field keeps the last
                // choice.
                role = "Student";
                Intent intent = new Intent(BatchDetailActivity.this, AddUserDialogActivity.class);
                intent.putExtra("batchPojo", userFolderGroup);
                intent.putExtra("roleName", role);
                startActivity(intent);
            }
        });
        prof_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                role = "Professor";
                Intent intent = new Intent(BatchDetailActivity.this, AddUserDialogActivity.class);
                intent.putExtra("batchPojo", userFolderGroup);
                intent.putExtra("roleName", role);
                startActivity(intent);
            }
        });
    }

    /**
     * Shows a cancelable progress dialog and builds the basic request from CommonUtil with
     * groupIdArray as the group filter. It then sends the request with the auth value and the
     * login id from Constant.selUserPojo. It runs from onResume, so it fetches again whenever the
     * activity returns to the foreground, for example after AddUserDialogActivity finishes. A
     * successful response installs a new adapter, which drops any search filter that was showing.
     */
    private void getUserList() {
        progDia = new ProgressDialog(BatchDetailActivity.this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();
        RequestBase reqBase = CommonUtil.getApiBasicReq();
        UserPojo userPojo = reqBase.getUser();
        userPojo.setGroupidList(groupIdArray);
        Log.e("REQ : ", JsonUtil.objectToJson(reqBase));

        // Reads Constant.selUserPojo, which onResume restores just before this method is called.
        Call<RequestBase> getCall = RestApi.instituteApi.getInstituteUserList(Constant.getAuth(),
                Constant.selUserPojo.getLoginId(), reqBase);
        getCall.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                // Three outcomes: a true status fills the list; an error code matching
                // REQUEST_FAILED shows the generic unable_process string; any other body shows the
                // server's message. A null body shows nothing.
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    if (response.body() != null && response.body().getUserList() != null) {
                        // Serialising the list to JSON and parsing it back turns each element into
                        // a UserPojo, whatever type getUserList holds.
                        String data = JsonUtil.objectToJson(response.body().getUserList());
                        Log.e("RES : ", data);
                        List<UserPojo> userList = JsonUtil.jsonArrayToListObject(data, UserPojo.class);

                        if (userList != null) {
                            // Replaced rather than appended, so a repeat fetch does not duplicate
                            // members.
                            userData = new ArrayList<Object>();
                            userData.addAll(userList);
                            userAdapter = new UserBatchAdapter(userData, BatchDetailActivity.this);
                            rv_user_batch.setAdapter(userAdapter);
                            LinearLayoutManager verticalLayoutmanager = new LinearLayoutManager(BatchDetailActivity.this);
                            verticalLayoutmanager.setOrientation(LinearLayoutManager.VERTICAL);
                            rv_user_batch.setLayoutManager(verticalLayoutmanager);
                        }
                    }
                } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().
                        equalsIgnoreCase(response.body().getErrorCode())) {
                    Toast.makeText(BatchDetailActivity.this, R.string.unable_process, Toast.LENGTH_SHORT).show();
                } else if (response.body() != null) {
                    Toast.makeText(BatchDetailActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }

                // Dismisses only while the activity is not finishing, because the response can
                // arrive after the user has left.
                if(!BatchDetailActivity.this.isFinishing()) {
                    progDia.dismiss();
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                if(!BatchDetailActivity.this.isFinishing()) {
                    progDia.dismiss();
                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        edit = menu.findItem(R.id.action_edit_batch);

        if (userFolderGroup.get_id() != null && !userFolderGroup.get_id().equalsIgnoreCase("-1") && !userFolderGroup.get_id().equalsIgnoreCase("0")) {
            edit.setVisible(true);
        } else {
            edit.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_edit_batch) {
            Intent intent = new Intent(this, AddBatchActivity.class);
            intent.putExtra("userFolderGroup", userFolderGroup);
            // onActivityResult acts only on request code 2 together with result code 2.
            startActivityForResult(intent, 2);
        } else if (id == R.id.action_search) {
            // The query listener and the expand listener are attached when the search item is
            // selected, not when the menu is created.
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
            searchView.setOnQueryTextListener(this);
            MenuItemCompat.setOnActionExpandListener(item, new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                    // On collapse, the toolbar colour is restored, the edit visibility rule is
                    // applied again and the adapter gets the full userData.
                    if (getSupportActionBar() != null) {
                        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
                        if (userFolderGroup.get_id() != null && !userFolderGroup.get_id().equalsIgnoreCase("-1") && !userFolderGroup.get_id().equalsIgnoreCase("0")) {
                            edit.setVisible(true);
                        } else {
                            edit.setVisible(false);
                        }
                    }

                    if (userAdapter != null) {
                        userAdapter.setFilter(userData);
                    }
                    return true;
                }

                @Override
                public boolean onMenuItemActionExpand(MenuItem menuItem) {
                    // Expanding search hides edit while the search field is open.
                    if (getSupportActionBar() != null) {
                        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
                        edit.setVisible(false);
                    }
                    return true;
                }
            });
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Before the first successful fetch there is nothing to filter, so typing is ignored.
        if (userData == null || userAdapter == null) {
            return true;
        }
        List<Object> filteredModelList = filter(userData, newText);
        userAdapter.setFilter(filteredModelList);
        return true;
    }

    /**
     * Case-insensitive substring match on the full name; entries that are not UserPojo or have a
     * null name are dropped. Example: the query "AN" becomes "an" and keeps "Anita Rao" and
     * "Rohan". An empty query keeps every user with a non-null name.
     */
    private List<Object> filter(List<Object> userPojoList, String query) {
        query = query.toLowerCase();

        List<Object> filteredModelList = new ArrayList<>();
        for (Object model : userPojoList) {
            if (model instanceof UserPojo) {
                if (((UserPojo) model).getFullname() != null && ((UserPojo) model).getFullname().toLowerCase().contains(query)) {
                    filteredModelList.add(model);
                }
            }
        }
        return filteredModelList;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 answering request 2 carries an updated batch, under
        // "updateBatchName".
        if (resultCode == 2) {
            if (requestCode == 2) {
                // Later menu checks and the add-user dialog use this updated batch, while
                // groupIdArray keeps the id read in onCreate.
                userFolderGroup = (UserFolderGroup) data.getSerializableExtra("updateBatchName");

                if (userFolderGroup != null) {
                    setTitle(userFolderGroup.getUserGroupName());
                    if (userFolderGroup.getAppearExamDateObj() != null) {
                        String dateText = Constant.DateFormateMMMyyyy(userFolderGroup.getAppearExamDateObj());
                        TextView tv_date = (TextView) findViewById(R.id.tv_date);
                        tv_date.setText(dateText);
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restore the shared Constant state first, as the reload reads the login from it. onPause
        // saves that state again.
        Constant.restoreInstanceState(this);
        // Reloading here shows members added or changed in other screens once this one resumes.
        getUserList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the restore in onResume, so the shared Constant state is written out whenever
        // this screen leaves the foreground.
        Constant.saveInstanceState(this);
    }
}
