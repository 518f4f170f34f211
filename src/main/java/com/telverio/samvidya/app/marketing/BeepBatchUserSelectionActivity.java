/*
 * Shows a screen where the signed-in user picks recipients for a beep, either batches or
 * individual users, and then hands the choice to BeepPreviewActivity. Setup runs in a fixed order:
 * read the "type" and "beep" extras, seed the two selection sets from an existing beep, wire the
 * tab buttons, search and next button, register a finish receiver, then fetch the institute's role
 * list. The selection sets outlive tab switches and list reloads, and each new adapter gets a copy
 * of them so earlier ticks are shown again. isBatch decides which list the search box filters and
 * which list onResume reloads. Every request is built from Constant.selUserPojo.
 */
package com.telverio.samvidya.app.marketing;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.adapter.BatchShareAdapter;
import com.telverio.samvidya.app.adapter.UserShareAdapter;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.marketing.pojo.BeepPojo;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.rest.pojo.InstitutePojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.RolePojo;
import com.telverio.samvidya.rest.pojo.UserFolderGroup;
import com.telverio.samvidya.rest.pojo.UserPojo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements View.OnClickListener only for the rows of the role filter dialog built in
 * showUserType; the tab and next buttons use their own listeners.
 */
public class BeepBatchUserSelectionActivity extends AppCompatActivity implements View.OnClickListener {

    private BatchShareAdapter batchAdapter;
    private UserShareAdapter useShareAdapter;
    /**
     * Chosen batches; a Set, so the same group added from several places is kept once; sent as the
     * beep's batch list.
     */
    public Set<UserFolderGroup> selectedGroupList;
    /**
     * Chosen individual users; merged with the user adapter's selection when the next button is
     * pressed.
     */
    public Set<UserPojo> selectedUserList;
    private EditText search;
    /**
     * Cached batch list from the server; getBatchList reuses it when it is non-empty instead of
     * fetching again.
     */
    private List<UserFolderGroup> userFolderGroupList;
    private RecyclerView rv_batch, rv_user;
    private BroadcastReceiver receiver;
    /**
     * True while the batch tab is shown; starts true because the batch tab is the first one
     * opened.
     */
    private boolean isBatch = true;
    private List<UserPojo> userPojoList;
    /**
     * Role filter menu item; stays null until onCreateOptionsMenu runs, which is after the first
     * tab click in initView.
     */
    private MenuItem action_roles;
    private TextView tv_count;
    private LinearLayout ll_count;
    /**
     * Roles chosen in the filter dialog and sent with the user list request; null or empty means
     * no role was picked, which the dialog shows as "All".
     */
    private List<RolePojo> selRoleList;
    /**
     * Every role of the institute, filled by intiData; the dialog's APPLY step maps checkboxes
     * back to these objects.
     */
    private List<RolePojo> allRoleList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beep_batch_user_selection);
        initView();
    }

    /**
     * The order matters: the selection sets must exist and search must be looked up before
     * checkBoxClick, because its first simulated click clears search and reads the set sizes.
     */
    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        tv_count = findViewById(R.id.tv_count);
        ll_count = findViewById(R.id.ll_count);

        selectedUserList = new HashSet<>();
        selectedGroupList = new HashSet<>();

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Set navigation icon click listener
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        // The title starts as the "type" extra and is replaced by the beep type when an existing
        // beep is being edited.
        String title = null;
        BeepPojo selBeepPojo ;
        Intent intent = getIntent();
        if (intent.hasExtra("type"))
            title = intent.getStringExtra("type");
        if (intent != null && intent.hasExtra("beep")) {
            selBeepPojo = (BeepPojo) intent.getSerializableExtra("beep");
        } else {
            selBeepPojo = new BeepPojo();
        }
        // A beep with a non-null status counts as existing: its type sets the title (PUBLIC
        // becomes "PUBLIC BEEP", any other type shows just its name), its status becomes the
        // subtitle, and its user and batch lists seed the selection sets.
        if (selBeepPojo.getBeepStatus() != null) {
            CoreEnum.BeepType beepType = selBeepPojo.getBeepType();
            if (beepType != null) {
                title = beepType.name().equalsIgnoreCase("PUBLIC") ? beepType.name() + " BEEP" : beepType.name();
            }
            getSupportActionBar().setSubtitle(selBeepPojo.getBeepStatus().name().toUpperCase());
            selectedUserList = new HashSet<>(selBeepPojo.getUserList());
            selectedGroupList = new HashSet<>(selBeepPojo.getBatchList());
        } else {
            // A beep without a status is new, so the subtitle reads "NEW".
            getSupportActionBar().setSubtitle("New".toUpperCase());
        }

        getSupportActionBar().setTitle(title);
        search = findViewById(R.id.search_expanded_edit_text);

        search.setInputType(InputType.TYPE_CLASS_TEXT);
        search.requestFocus();

        // Wires the two tab buttons and clicks the batch one, so the batch tab is shown and
        // getBatchList runs during setup.
        checkBoxClick();
        // Attached after the first tab click, so clearing search during that click sends no filter
        // call.
        addTextListener();
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedBatch();
            }
        });
        // Lets a later screen close this one by broadcasting "FINISH_BEEP_CREATION"; the action
        // check inside repeats the filter, ignoring case.
        IntentFilter filter = new IntentFilter("FINISH_BEEP_CREATION");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equalsIgnoreCase("FINISH_BEEP_CREATION")) {
                    finish();
                }
            }
        };
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        registerReceiver(receiver, filter);
        intiData();
    }

    /**
     * Loads the institute's roles (page 1, up to 1000) for the filter dialog. On failure or an
     * unsuccessful status allRoleList stays null, so applying the dialog without "All" ends with
     * an empty role list.
     */
    private void intiData() {
        ProgressDialog progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();
        RequestBase beepRequest = new RequestBase();
        InstitutePojo instReq = new InstitutePojo();
        instReq.set_id(Constant.selUserPojo.getInst_id());
        beepRequest.setInst(instReq);
        UserPojo userPojo = new UserPojo();
        userPojo.set_id(Constant.selUserPojo.get_id());
        userPojo.setRoleid(Constant.selUserPojo.getRoleid());
        userPojo.setEmail(Constant.selUserPojo.getEmail());
        userPojo.setMobile(Constant.selUserPojo.getMobile());
        userPojo.setLoginId(Constant.selUserPojo.getLoginId());
        userPojo.setInst_id(Constant.selUserPojo.getInst_id());
        userPojo.setPageNumber(1);
        userPojo.setPageSize(1000);
        beepRequest.setUser(userPojo);
        Call<RequestBase> call = RestApi.instituteApi.getRoleList(Constant.getAuth(), Constant.selUserPojo.getLoginId(), beepRequest);
        call.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                // allRoleList is replaced only on a success status with a non-null list; otherwise
                // the earlier value stays.
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    if (response.body().getRoleList() != null) {
                        allRoleList = response.body().getRoleList();
                    }
                }
                // The progress dialog is dismissed only while the activity is not finishing.
                if (!isFinishing())
                    progDia.dismiss();
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                Toast.makeText(BeepBatchUserSelectionActivity.this, "Error in fetching data", Toast.LENGTH_SHORT).show();
                if (!isFinishing())
                    progDia.dismiss();
            }
        });
    }

    /**
     * Public entry to add or remove one user and refresh the counter; the user adapter is given
     * this activity. The badge shows the user set's size, for example 3 after three ticks, and
     * hides when it drops to 0.
     */
    public void updateUserSelection(UserPojo userPojo, boolean isSelected) {
        if (!isSelected) {
            selectedUserList.remove(userPojo);
        } else {
            selectedUserList.add(userPojo);
        }
        tv_count.setText(selectedUserList.size() + "");
        if (selectedUserList.size() > 0) {
            ll_count.setVisibility(View.VISIBLE);
        } else {
            ll_count.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same as updateUserSelection but for the batch set; the count shown is the number of selected
     * groups.
     */
    public void updateBatchSelection(UserFolderGroup userFolderGroup, boolean isSelected) {
        if (!isSelected) {
            selectedGroupList.remove(userFolderGroup);
        } else {
            selectedGroupList.add(userFolderGroup);
        }
        tv_count.setText(selectedGroupList.size() + "");
        if (selectedGroupList.size() > 0) {
            ll_count.setVisibility(View.VISIBLE);
        } else {
            ll_count.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds the role filter dialog and restores earlier choices by resource name: a role named
     * "Student" maps to the id cb_student. Roles with no matching checkbox in the layout are
     * skipped, and with no earlier choice "All" is ticked.
     */
    private void showUserType() {
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_user_roles, null);
        dialogView.findViewById(R.id.ll_all).setOnClickListener(this);
        dialogView.findViewById(R.id.ll_student).setOnClickListener(this);
        dialogView.findViewById(R.id.ll_parent).setOnClickListener(this);
        dialogView.findViewById(R.id.ll_professor).setOnClickListener(this);
        dialogView.findViewById(R.id.ll_admin).setOnClickListener(this);
        dialogView.findViewById(R.id.ll_checker).setOnClickListener(this);
        if (selRoleList != null && selRoleList.size() > 0) {
            for (RolePojo rolePojo : selRoleList) {
                String roleName = rolePojo.getRolename();
                if (roleName != null) {
                    int resId = this.getResources().getIdentifier("cb_" + roleName.toLowerCase(), "id", getPackageName());
                    if (dialogView.findViewById(resId) != null)
                        ((CheckBox) dialogView.findViewById(resId)).setChecked(true);
                }
            }
        } else {
            ((CheckBox) dialogView.findViewById(R.id.cb_all)).setChecked(true);
        }
        // The dialog can't be cancelled, so it closes only through APPLY, which rebuilds the role
        // filter and reloads users, or CLOSE, which keeps the previous filter.
        AlertDialog alertDialog = new AlertDialog.Builder(BeepBatchUserSelectionActivity.this).create();
        alertDialog.setView(dialogView);
        alertDialog.setTitle("User Types");
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "APPLY", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // A fresh list is made on each APPLY; with "All" ticked it stays empty, and users
                // are then requested with no role filter.
                selRoleList = new ArrayList<>();
                if (!((CheckBox) dialogView.findViewById(R.id.cb_all)).isChecked()) {
                    if (allRoleList != null && allRoleList.size() > 0) {
                        for (RolePojo rolePojo : allRoleList) {
                            String roleName = rolePojo.getRolename();
                            if (roleName != null) {
                                // Uses the same "cb_" plus lower-case role name lookup as above,
                                // so only roles whose checkbox exists in the layout can be chosen.
                                int resId = BeepBatchUserSelectionActivity.this.getResources().getIdentifier("cb_" + roleName.toLowerCase(), "id", BeepBatchUserSelectionActivity.this.getPackageName());
                                if (dialogView.findViewById(resId) != null) {
                                    if (((CheckBox) dialogView.findViewById(resId)).isChecked()) {
                                        selRoleList.add(rolePojo);
                                    }
                                }
                            }
                        }
                    }
                }
                getUserList();
            }
        });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "CLOSE", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * The role filter only applies to the user tab, so the item starts hidden; the tab listener
     * shows or hides it once the item exists.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_user_role_filter, menu);
        action_roles = menu.findItem(R.id.action_roles);
        action_roles.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                showUserType();
                return true;
            }
        });
        action_roles.setVisible(false);
        return true;
    }

    /**
     * Merges each adapter's current selection into the sets, then needs at least one batch or user
     * before moving on. Both sets are sent, so choices made on the tab that is not shown are kept
     * too.
     */
    private void selectedBatch() {
        if (batchAdapter != null) {
            if (batchAdapter.getSelectedList() != null) {
                List<UserFolderGroup> selGroupList = batchAdapter.getSelectedList();
                selectedGroupList.addAll(selGroupList);
            }
        }
        if (useShareAdapter != null) {
            if (useShareAdapter.getSelectedList() != null) {
                List<UserPojo> selUserList = useShareAdapter.getSelectedList();
                selectedUserList.addAll(selUserList);
            }
        }
        if (selectedUserList.size() > 0 || selectedGroupList.size() > 0) {
            Intent userListIntent = new Intent(BeepBatchUserSelectionActivity.this, BeepPreviewActivity.class);
            userListIntent.putExtra("mode", "SAVE");
            userListIntent.putExtra("screen", "SENT");
            // Starts from the beep passed in, or a new one, and overwrites only its batch and user
            // lists before passing it on with mode SAVE and screen SENT.
            BeepPojo selBeepPojo = (BeepPojo) getIntent().getSerializableExtra("beep");
            if (selBeepPojo == null)
                selBeepPojo = new BeepPojo();
            selBeepPojo.setBatchList(new ArrayList<>(selectedGroupList));
            selBeepPojo.setUserList(new ArrayList<>(selectedUserList));
            userListIntent.putExtra("beep", selBeepPojo);
            userListIntent.putExtra("type", getIntent().getStringExtra("type"));
            startActivity(userListIntent);
        } else {
            Toast.makeText(BeepBatchUserSelectionActivity.this, "Please select minimum one batch or user.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * One listener serves both tab buttons: it clears the search and the badge, shows one list,
     * loads its data, and shows the count for that tab's set.
     */
    private void checkBoxClick() {
        rv_batch = findViewById(R.id.rv_batch);
        rv_user = findViewById(R.id.rv_user);
        Button btn_batch = findViewById(R.id.btn_batch);
        Button btn_ind = findViewById(R.id.btn_ind);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search.setText("");
                tv_count.setText("");
                ll_count.setVisibility(View.INVISIBLE);

                if (v.getId() == R.id.btn_batch) {
                    rv_batch.setVisibility(View.VISIBLE);
                    rv_user.setVisibility(View.GONE);
                    isBatch = true;
                    btn_batch.setSelected(true);
                    btn_ind.setSelected(false);
                    getBatchList();
                    tv_count.setText(selectedGroupList.size() + "");
                    if (selectedGroupList.size() > 0) {
                        ll_count.setVisibility(View.VISIBLE);
                    } else {
                        ll_count.setVisibility(View.INVISIBLE);
                    }
                    // action_roles is still null during the first simulated click in initView,
                    // because the options menu has not been created yet.
                    if (action_roles != null) {
                        action_roles.setVisible(false);
                    }
                } else {
                    rv_user.setVisibility(View.VISIBLE);
                    rv_batch.setVisibility(View.GONE);
                    isBatch = false;
                    btn_batch.setSelected(false);
                    btn_ind.setSelected(true);
                    // The user list is fetched again on every switch to this tab, using the
                    // current role filter.
                    getUserList();
                    tv_count.setText(selectedUserList.size() + "");
                    if (selectedUserList.size() > 0) {
                        ll_count.setVisibility(View.VISIBLE);
                    } else {
                        ll_count.setVisibility(View.INVISIBLE);
                    }
                    if (action_roles != null) {
                        action_roles.setVisible(true);
                    }
                }
            }
        };
        btn_batch.setOnClickListener(clickListener);
        btn_ind.setOnClickListener(clickListener);
        // Opens the batch tab first, matching the initial value of isBatch.
        btn_batch.performClick();
    }

    /**
     * Sends each change of search text to the filter of the tab being shown; before that tab's
     * adapter exists, typing does nothing.
     */
    private void addTextListener() {
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (isBatch) {
                    if (batchAdapter != null) {
                        if (batchAdapter.getFilter() != null) {
                            batchAdapter.getFilter().filter(s.toString());
                        }
                    }
                } else {
                    if (useShareAdapter != null) {
                        if (useShareAdapter.getFilter() != null) {
                            useShareAdapter.getFilter().filter(s.toString());
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Uses the cached batch list when it holds at least one group, otherwise fetches it. Either
     * way a new adapter is created with a copy of selectedGroupList, so batches already ticked
     * show as ticked.
     */
    public void getBatchList() {
        if (userFolderGroupList != null && userFolderGroupList.size() >= 1) {
            batchAdapter = new BatchShareAdapter(userFolderGroupList, BeepBatchUserSelectionActivity.this);
            if (selectedGroupList != null) {
                batchAdapter.setSelectedList(new ArrayList<>(selectedGroupList));
            }
            rv_batch.setAdapter(batchAdapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(BeepBatchUserSelectionActivity.this);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            rv_batch.setLayoutManager(layoutManager);
        } else {
            ProgressDialog progDia = new ProgressDialog(this);
            progDia.setMessage("Please Wait...");
            progDia.setCancelable(true);
            progDia.show();
            RequestBase beepRequest = new RequestBase();

            InstitutePojo instReq = new InstitutePojo();
            instReq.set_id(Constant.selUserPojo.getInst_id());
            beepRequest.setInst(instReq);
            UserPojo userPojo = new UserPojo();
            userPojo.set_id(Constant.selUserPojo.get_id());
            userPojo.setRoleid(Constant.selUserPojo.getRoleid());
            userPojo.setEmail(Constant.selUserPojo.getEmail());
            userPojo.setMobile(Constant.selUserPojo.getMobile());
            userPojo.setLoginId(Constant.selUserPojo.getLoginId());
            userPojo.setInst_id(Constant.selUserPojo.getInst_id());
            beepRequest.setUser(userPojo);

            // For batches the paging (page 1, up to 1000) is set on the group object, not on the
            // user as in the other two requests.
            UserFolderGroup ufg = new UserFolderGroup();
            ufg.setPageNumber(1);
            ufg.setPageSize(1000);
            beepRequest.setUfg(ufg);

            Call<RequestBase> call = RestApi.instituteApi.getShareBatchList(Constant.getAuth(),
                    Constant.selUserPojo.getLoginId(),
                    beepRequest);
            call.enqueue(new Callback<RequestBase>() {
                @Override
                public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                    Log.d("OXL :", response.message());
                    // Three outcomes with a body: success refreshes the list; error code
                    // REQUEST_FAILED shows a generic message; any other failure shows the server's
                    // message. A null body shows nothing.
                    if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                        if (response.body().getUfgList() != null) {
                            userFolderGroupList = response.body().getUfgList();
                            batchAdapter = new BatchShareAdapter(userFolderGroupList, BeepBatchUserSelectionActivity.this);
                            if (selectedGroupList != null) {
                                batchAdapter.setSelectedList(new ArrayList<>(selectedGroupList));
                            }
                            rv_batch.setAdapter(batchAdapter);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(BeepBatchUserSelectionActivity.this);
                            layoutManager.setOrientation(RecyclerView.VERTICAL);
                            rv_batch.setLayoutManager(layoutManager);
                        }
                    } else if (response.body() != null &&
                            Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                        Toast.makeText(BeepBatchUserSelectionActivity.this, R.string.unable_process, Toast.LENGTH_LONG).show();
                    } else if (response.body() != null) {
                        Toast.makeText(BeepBatchUserSelectionActivity.this, response.body().getMessage(),
                                Toast.LENGTH_SHORT).show();
                    }
                    // The dialog is dismissed on success and on error, but only while the activity
                    // is not finishing.
                    if (!isFinishing())
                        progDia.dismiss();
                }

                @Override
                public void onFailure(Call<RequestBase> call, Throwable t) {
                    Log.e("OXL : ", "Failure:" + t.getMessage());
                    Toast.makeText(BeepBatchUserSelectionActivity.this, "Error in fetching data", Toast.LENGTH_SHORT).show();
                    if (!isFinishing())
                        progDia.dismiss();
                }
            });
        }
    }

    /**
     * Always fetches users (page 1, up to 1000), since user lists are not cached. selRoleList is
     * null until the dialog is first applied.
     */
    private void getUserList() {
        ProgressDialog progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();
        RequestBase beepRequest = new RequestBase();

        InstitutePojo instReq = new InstitutePojo();
        instReq.set_id(Constant.selUserPojo.getInst_id());
        beepRequest.setInst(instReq);
        UserPojo userPojo = new UserPojo();
        userPojo.set_id(Constant.selUserPojo.get_id());
        userPojo.setRoleid(Constant.selUserPojo.getRoleid());
        userPojo.setEmail(Constant.selUserPojo.getEmail());
        userPojo.setMobile(Constant.selUserPojo.getMobile());
        userPojo.setLoginId(Constant.selUserPojo.getLoginId());
        userPojo.setInst_id(Constant.selUserPojo.getInst_id());
        userPojo.setPageNumber(1);
        userPojo.setPageSize(1000);
        beepRequest.setUser(userPojo);
        beepRequest.setRoleList(selRoleList);
        Call<RequestBase> call = RestApi.instituteApi.getShareUserList(Constant.getAuth(), Constant.selUserPojo.getLoginId(), beepRequest);
        call.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    if (response.body().getUserList() != null) {
                        // The adapter is rebuilt with a copy of selectedUserList so users picked
                        // earlier, or carried in from an existing beep, appear ticked.
                        userPojoList = response.body().getUserList();
                        useShareAdapter = new UserShareAdapter(userPojoList, BeepBatchUserSelectionActivity.this);
                        if (selectedUserList != null) {
                            useShareAdapter.setSelectedList(new ArrayList<>(selectedUserList));
                        }
                        rv_user.setAdapter(useShareAdapter);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(BeepBatchUserSelectionActivity.this);
                        layoutManager.setOrientation(RecyclerView.VERTICAL);
                        rv_user.setLayoutManager(layoutManager);
                    }
                } else if (response.body() != null &&
                        Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                    Toast.makeText(BeepBatchUserSelectionActivity.this, R.string.unable_process, Toast.LENGTH_LONG).show();
                } else if (response.body() != null) {
                    Toast.makeText(BeepBatchUserSelectionActivity.this, response.body().getMessage(),
                            Toast.LENGTH_SHORT).show();
                }
                if (!isFinishing())
                    progDia.dismiss();
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                Toast.makeText(BeepBatchUserSelectionActivity.this, "Error in fetching data", Toast.LENGTH_SHORT).show();
                if (!isFinishing())
                    progDia.dismiss();
            }
        });
    }

    /**
     * Reloads the tab that is shown, which also runs after onCreate and when coming back from the
     * preview. The badge is cleared here even when the sets are not empty, and shows again on the
     * next selection change or tab click.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isBatch) {
            getBatchList();
        } else {
            getUserList();
        }
        tv_count.setText("");
        ll_count.setVisibility(View.INVISIBLE);
        // Paired with saveInstanceState in onPause.
        Constant.restoreInstanceState(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Constant.saveInstanceState(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances registerReceiver in initView.
        unregisterReceiver(receiver);
    }

    /**
     * Handles taps on the role dialog rows, looking up sibling checkboxes through the row's parent
     * view. Tapping "All" when it is unticked ticks it and clears the five role boxes; tapping it
     * when ticked does nothing. Any role row toggles its own box and unticks "All".
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_all) {
            CheckBox cb_all = v.findViewById(R.id.cb_all);
            if (!cb_all.isChecked()) {
                // cb_all is unticked here, so this always ticks it and the check below is always
                // true.
                cb_all.setChecked(!cb_all.isChecked());
                if (cb_all.isChecked()) {
                    View parent = (View) v.getParent();
                    ((CheckBox) parent.findViewById(R.id.cb_student)).setChecked(false);
                    ((CheckBox) parent.findViewById(R.id.cb_parent)).setChecked(false);
                    ((CheckBox) parent.findViewById(R.id.cb_professor)).setChecked(false);
                    ((CheckBox) parent.findViewById(R.id.cb_admin)).setChecked(false);
                    ((CheckBox) parent.findViewById(R.id.cb_checker)).setChecked(false);
                }
            }
        } else if (v.getId() == R.id.ll_student) {
            CheckBox cb = v.findViewById(R.id.cb_student);
            cb.setChecked(!cb.isChecked());
            ((CheckBox) ((View) v.getParent()).findViewById(R.id.cb_all)).setChecked(false);
        } else if (v.getId() == R.id.ll_parent) {
            CheckBox cb = v.findViewById(R.id.cb_parent);
            cb.setChecked(!cb.isChecked());
            ((CheckBox) ((View) v.getParent()).findViewById(R.id.cb_all)).setChecked(false);
        } else if (v.getId() == R.id.ll_professor) {
            CheckBox cb = v.findViewById(R.id.cb_professor);
            cb.setChecked(!cb.isChecked());
            ((CheckBox) ((View) v.getParent()).findViewById(R.id.cb_all)).setChecked(false);
        } else if (v.getId() == R.id.ll_admin) {
            CheckBox cb = v.findViewById(R.id.cb_admin);
            cb.setChecked(!cb.isChecked());
            ((CheckBox) ((View) v.getParent()).findViewById(R.id.cb_all)).setChecked(false);
        } else if (v.getId() == R.id.ll_checker) {
            CheckBox cb = v.findViewById(R.id.cb_checker);
            cb.setChecked(!cb.isChecked());
            ((CheckBox) ((View) v.getParent()).findViewById(R.id.cb_all)).setChecked(false);
        }
    }
}
