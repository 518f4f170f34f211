/*
 * Lets the user pick batches or individual users as share targets for a file, then either hands
 * the picks back to the caller or forwards them to a share-confirmation screen. Two toggle buttons
 * switch the isBatch mode. Each switch clears the search box and the count, fetches the matching
 * list from the institute REST API and attaches a fresh adapter to rv_batch. Typing in the search
 * box feeds the active adapter's filter. The Done button gathers the active adapter's selection
 * into selectedList, which onResume resets while it re-fetches the list for the current mode.
 */
package com.telverio.samvidya.app.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.telverio.samvidya.app.model.DataHolder;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.rest.pojo.FileDetailView;
import com.telverio.samvidya.rest.pojo.InstitutePojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserFolderGroup;
import com.telverio.samvidya.rest.pojo.UserPojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShareBatchUserActivity extends AppCompatActivity {

    /**
     * True while the batch tab is active. It decides which adapter the Done button, the search
     * filter and onResume act on, and whether each response callback applies its result. It starts
     * true to match the performClick on btn_batch in checkBoxClick.
     */
    private boolean isBatch = true;

    private BatchShareAdapter batchAdapter;
    private UserShareAdapter useShareAdapter;

    private FileDetailView fileDetailView;
    private List<UserFolderGroup> userFolderGroupList;
    private List<UserPojo> userPojoList;
    private RecyclerView rv_batch, rv_user;
    /**
     * Holds the chosen UserFolderGroup or UserPojo objects as plain Objects, so one list can
     * travel under one extra whichever tab produced it. It is only appended to in selectedBatch
     * and replaced with an empty list in onResume.
     */
    private List<Object> selectedList;
    public EditText search;
    public TextView tv_count, tv_EmptyText;
    public LinearLayout ll_count;
    List<UserFolderGroup> userFolderGroupArrayList;
    /**
     * The value quiz makes Done return a result instead of opening the next screen. The
     * empty-string default keeps flag.equals usable when the starting intent has no flag extra.
     */
    private String flag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        Intent intent = getIntent();

        // The file is only forwarded on the non-quiz path, to SelectedBatchUserShareActivity.
        // Without the extra the field stays null.
        if (intent.hasExtra("fileDetailView")) {
            fileDetailView = (FileDetailView) intent.getSerializableExtra("fileDetailView");
        }

        if (intent.hasExtra("flag")) {
            flag = intent.getStringExtra("flag");
        }
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_EmptyText = (TextView) findViewById(R.id.tv_EmptyText);
        ll_count = (LinearLayout)  findViewById(R.id.ll_count);
        selectedList = new ArrayList<>();
        userFolderGroupArrayList = new ArrayList<>();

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
        setTitle("Select to share");
        // Done is the only way forward from this screen, and it reads its selection from whichever
        // adapter isBatch points at.
        findViewById(R.id.btn_done).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedBatch();
            }
        });

        search = (EditText) findViewById(R.id.search_expanded_edit_text);
        search.setInputType(InputType.TYPE_CLASS_TEXT);
        search.requestFocus();

        // checkBoxClick runs before addTextListener. Its initial performClick therefore clears the
        // search box before any TextWatcher is attached, and no filtering is triggered.
        checkBoxClick();
        addTextListener();
    }

    /**
     * Copies the active adapter's selection into the field selectedList, then routes it. The local
     * lists declared inside the branches shadow the field only within those blocks, so the size
     * check below reads the field. With nothing selected, nothing is appended, only a toast
     * appears and the screen stays open.
     */
    private void selectedBatch() {
        if (isBatch) {
            if (batchAdapter != null && batchAdapter.getSelectedList() != null) {
                List<UserFolderGroup> selectedList = batchAdapter.getSelectedList();
                this.selectedList.addAll(selectedList);
            }
        } else {
            if (useShareAdapter != null && useShareAdapter.getSelectedList() != null) {
                List<UserPojo> selectedList = useShareAdapter.getSelectedList();
                this.selectedList.addAll(selectedList);
            }
        }
        if (selectedList != null && selectedList.size() > 0) {
            // In quiz mode the raw selection is stored in DataHolder under a key that depends on
            // the tab: selectedBatchList for batches, selectedStudentList for users. The combined
            // list is also returned to the caller through setResult.
            if (flag.equals("quiz")) {
                if (isBatch) {
                    if (batchAdapter != null && batchAdapter.getSelectedList() != null) {
                        // The cast to ArrayList succeeds only if the adapter's list is an
                        // ArrayList at runtime.
                        DataHolder.setBatchListData("selectedBatchList", (ArrayList) batchAdapter.getSelectedList());
                    }
                } else {
                    if (useShareAdapter != null && useShareAdapter.getSelectedList() != null) {
                        DataHolder.setUserPojoMap("selectedStudentList", (ArrayList<UserPojo>) useShareAdapter.getSelectedList());
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("selectedUserBatchList", (Serializable) selectedList);

                // Set result and finish this Activity
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                // Otherwise the selection and the file go to SelectedBatchUserShareActivity. This
                // screen finishes, so back navigation from there skips it.
                Intent intent = new Intent(ShareBatchUserActivity.this, SelectedBatchUserShareActivity.class);
                intent.putExtra("selectedUserBatchList", (Serializable) selectedList);
                intent.putExtra("fileDetailView", fileDetailView);
                startActivity(intent);
                finish();
            }

        } else {
            Toast.makeText(ShareBatchUserActivity.this, "Please select batch or user to be share content ", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Wires both toggle buttons to one listener that tells them apart by view id, and any view
     * other than btn_batch counts as the individual tab. Each click resets the search text and the
     * count, then sets isBatch and fetches the list. The final performClick selects the batch tab
     * and loads it on start.
     */
    private void checkBoxClick() {
        rv_batch = (RecyclerView) findViewById(R.id.rv_batch);
        rv_user = (RecyclerView) findViewById(R.id.rv_user);
        final Button btn_batch = (Button) findViewById(R.id.btn_batch);
        final Button btn_ind = (Button) findViewById(R.id.btn_ind);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            public void onClick(View view) {

                // Clearing the search fires the TextWatcher while isBatch still holds the old
                // mode. The filter reset to an empty query is therefore the previously active
                // adapter's.
                search.setText("");
                tv_count.setText("");
                ll_count.setVisibility(View.INVISIBLE);
                if (view.getId() == R.id.btn_batch) {
                    rv_batch.setVisibility(View.VISIBLE);
                    isBatch = true;
                    btn_batch.setSelected(true);
                    btn_ind.setSelected(false);

                    getBatchList();

                } else  {
                    // Only rv_user is made visible here; getUserList attaches the user list itself
                    // to rv_batch.
                    rv_user.setVisibility(View.VISIBLE);
                    isBatch = false;
                    btn_batch.setSelected(false);
                    btn_ind.setSelected(true);

                    getUserList();
                }
            }
        };
        btn_batch.setOnClickListener(onClickListener);
        btn_ind.setOnClickListener(onClickListener);
        btn_batch.performClick();
    }

    private void addTextListener() {
        search.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            // Each keystroke sends the whole current text to the active adapter's Filter, which
            // filters off the main thread and publishes its results afterwards. No filtering
            // happens while that adapter is still null.
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                if (isBatch) {
                    if (batchAdapter != null && batchAdapter.getFilter() != null)
                        batchAdapter.getFilter().filter(s.toString());
                } else {
                    if (useShareAdapter != null && useShareAdapter.getFilter() != null)
                        useShareAdapter.getFilter().filter(s.toString());
                }

            }
        });
    }

    /**
     * Builds a RequestBase from the logged-in user held in Constant.selUserPojo and asks for page
     * 1 of share batches. A cancelable progress dialog stays up until a callback runs. Only the
     * id, role, email, mobile, login id and institute id are copied into a new UserPojo. The login
     * id is also passed as its own argument next to the auth value.
     */
    public void getBatchList() {
        final ProgressDialog progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();

        RequestBase requestBase = new RequestBase();

        InstitutePojo instPojo = new InstitutePojo();
        instPojo.set_id(Constant.selUserPojo.getInst_id());
        requestBase.setInst(instPojo);

        UserPojo user = new UserPojo();
        user.set_id(Constant.selUserPojo.get_id());
        user.setRoleid(Constant.selUserPojo.getRoleid());
        user.setEmail(Constant.selUserPojo.getEmail());
        user.setMobile(Constant.selUserPojo.getMobile());
        user.setLoginId(Constant.selUserPojo.getLoginId());
        user.setInst_id(Constant.selUserPojo.getInst_id());
        requestBase.setUser(user);

        UserFolderGroup userFolderGroup = new UserFolderGroup();
        userFolderGroup.setPageNumber(1);
        // Page 1 is the only page this activity requests.
        requestBase.setUfg(userFolderGroup);


        // Retrofit's enqueue runs the call in the background and, on Android, delivers callbacks
        // on the main thread, so the views can be touched directly in onResponse.
        RestApi.instituteApi.getShareBatchList(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase).enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                // The response is applied only if the batch tab is still active when it arrives,
                // because both tabs share rv_batch and tv_EmptyText.
                if (!isBatch) {
                    // The individual tab is active now, so this response no longer owns rv_batch.
                } else if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())
                        && response.body().getUfgList() != null) {
                    userFolderGroupList = response.body().getUfgList();
                    // An empty list shows the No Batch Created text in place of the list. Each
                    // successful load builds a new adapter and layout manager, which drops any
                    // earlier selection.
                    if (userFolderGroupList != null && userFolderGroupList.size() > 0) {
                        tv_EmptyText.setVisibility(View.GONE);
                        rv_batch.setVisibility(View.VISIBLE);
                        batchAdapter = new BatchShareAdapter(userFolderGroupList, ShareBatchUserActivity.this);
                        rv_batch.setAdapter(batchAdapter);
                        LinearLayoutManager llm = new LinearLayoutManager(ShareBatchUserActivity.this);
                        llm.setOrientation(LinearLayoutManager.VERTICAL);
                        rv_batch.setLayoutManager(llm);
                    } else {
                        rv_batch.setVisibility(View.GONE);
                        tv_EmptyText.setVisibility(View.VISIBLE);
                        tv_EmptyText.setText("No Batch Created");
                    }

                } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                    // A body whose error code matches REQUEST_FAILED, ignoring case, gets the
                    // generic unable_process message. Any other non-success body shows the
                    // server's own message, and a null body shows nothing.
                    Toast.makeText(ShareBatchUserActivity.this, R.string.unable_process, Toast.LENGTH_SHORT).show();
                } else if (response.body() != null) {
                    Toast.makeText(ShareBatchUserActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }
                // The dialog is dismissed in every outcome, including a response ignored because
                // the tab switched, except when the activity is finishing.
                if (!ShareBatchUserActivity.this.isFinishing()) {
                    progDia.dismiss();
                }

            }

            @Override
            public void onFailure(Call<com.telverio.samvidya.rest.pojo.RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                // Network or parsing failures show a fixed toast and leave the list views as they
                // were.
                Toast.makeText(ShareBatchUserActivity.this, "Error in fetching data", Toast.LENGTH_SHORT).show();
                if (!ShareBatchUserActivity.this.isFinishing()) {
                    progDia.dismiss();
                }
            }
        });
    }

    /**
     * Mirrors getBatchList but requests the user list. The page number goes on the UserPojo rather
     * than a UserFolderGroup, and the result is bound into rv_batch with a UserShareAdapter.
     */
    private void getUserList() {
        final ProgressDialog progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();

        RequestBase requestBase = new RequestBase();

        InstitutePojo instPojo = new InstitutePojo();
        instPojo.set_id(Constant.selUserPojo.getInst_id());
        requestBase.setInst(instPojo);

        UserPojo user = new UserPojo();
        user.set_id(Constant.selUserPojo.get_id());
        user.setRoleid(Constant.selUserPojo.getRoleid());
        user.setEmail(Constant.selUserPojo.getEmail());
        user.setMobile(Constant.selUserPojo.getMobile());
        user.setLoginId(Constant.selUserPojo.getLoginId());
        user.setInst_id(Constant.selUserPojo.getInst_id());
        user.setPageNumber(1);
        requestBase.setUser(user);


        RestApi.instituteApi.getShareUserList(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase).enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                if (isBatch) {
                    // The batch tab is active now, so this response no longer owns rv_batch.
                } else if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())
                        && response.body().getUserList() != null) {
                    userPojoList = response.body().getUserList();
                    // An empty user list shows No Users Registered in place of the list.
                    if (userPojoList != null && userPojoList.size() > 0) {
                        tv_EmptyText.setVisibility(View.GONE);
                        rv_batch.setVisibility(View.VISIBLE);
                        useShareAdapter = new UserShareAdapter(userPojoList, ShareBatchUserActivity.this);
                        rv_batch.setAdapter(useShareAdapter);
                        LinearLayoutManager llm = new LinearLayoutManager(ShareBatchUserActivity.this);
                        llm.setOrientation(LinearLayoutManager.VERTICAL);
                        rv_batch.setLayoutManager(llm);
                    } else {
                        rv_batch.setVisibility(View.GONE);
                        tv_EmptyText.setVisibility(View.VISIBLE);
                        tv_EmptyText.setText("No Users Registered");
                    }

                } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                    Toast.makeText(ShareBatchUserActivity.this, R.string.unable_process, Toast.LENGTH_SHORT).show();
                } else if (response.body() != null) {
                    Toast.makeText(ShareBatchUserActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }
                if (!ShareBatchUserActivity.this.isFinishing()) {
                    progDia.dismiss();
                }

            }

            @Override
            public void onFailure(Call<com.telverio.samvidya.rest.pojo.RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                Toast.makeText(ShareBatchUserActivity.this, "Error in fetching data", Toast.LENGTH_SHORT).show();
                if (!ShareBatchUserActivity.this.isFinishing()) {
                    progDia.dismiss();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // On first start onResume follows onCreate, whose performClick has already requested the
        // batch list, so a second request goes out for the same mode. After returning from another
        // screen, it reloads the list for the current mode.
        if (isBatch) {
            getBatchList();
        } else {
            getUserList();
        }

        // Replacing selectedList discards anything gathered before the pause, in line with the
        // fresh adapters that the reloads create.
        selectedList = new ArrayList<>();
        tv_count.setText("");
        ll_count.setVisibility(View.INVISIBLE);

        Constant.restoreInstanceState(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Paired with Constant.restoreInstanceState in onResume.
        Constant.saveInstanceState(this);
    }
}
