/*
 * Shows one institute's batches (UserFolderGroup records) in a list and lets the user send chosen
 * batches, or a free-text request, to the server. onCreate loads the login state and the selected
 * user from shared preferences into Constant, reads the launch extras, sets the header icons by
 * the "Flag" extra and then calls getBatchList. The Submit button and the comment dialog both lead
 * to submitBatchRequest, which reloads the list after a successful reply. The adapter, the "next"
 * label and both header icons are held in static fields so that the static hideText can update
 * them without an instance, and onDestroy clears them. Each server call shows a cancelable
 * progress dialog and dismisses it on both response and failure.
 */
package com.telverio.samvidya.app.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.adapter.BatchShareAdapter;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserFolderGroup;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.rest.service.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BatchActivity extends AppCompatActivity {

    private SharedPreferences sharedPreferences;
    private Toolbar toolbar;
    /**
     * Static so hideText can reach them. A click on iv_History opens the comment dialog, and a
     * click on iv_History1 opens EnrollHistoryActivity.
     */
    private static ImageView iv_History,iv_History1;
    /**
     * Shows the selection count, such as "3 selected". It is public and static so hideText can set
     * it.
     */
    public static TextView tv_next;
    private TextView tv_EmptyText,tv_Submit;
    private RecyclerView recyclerView;
    /**
     * Each non-empty list response replaces this list rather than filling it, and the new adapter
     * is built on the same list object.
     */
    private List<UserFolderGroup> userFolderGroups = new ArrayList<>();
    /**
     * Copied from the adapter when Submit is tapped, then read by submitBatchRequest, which builds
     * one user entry per batch in it.
     */
    private List<UserFolderGroup> selectedList = new ArrayList<>();
    /**
     * Null until a non-empty list arrives, and set back to null on an empty one. hideText and the
     * Submit listener both check it for null.
     */
    static BatchShareAdapter adapter;
    /**
     * Institute id from the "InstId" extra, sent as the institute id in the list and submit
     * requests. It stays null when the extra is absent.
     */
    private String instId;
    /**
     * From the "UserPojo" extra. In owner mode its uid picks whose batches are listed.
     * submitBatchRequest overwrites it per batch, so after a batch submit it holds the last
     * batch's user.
     */
    private UserPojo userPojo;
    /**
     * Static so that the static hideText can read it. It is set on every launch, and is empty
     * when the launching intent carries no "Flag".
     */
    static String flag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Batch List");
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        iv_History = findViewById(R.id.iv_History);
        iv_History1 = findViewById(R.id.iv_History1);
        tv_next = findViewById(R.id.btn_next);
        tv_EmptyText = findViewById(R.id.tv_EmptyText);
        tv_Submit = findViewById(R.id.tv_Submit);

        recyclerView = findViewById(R.id.recyclerView);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(BatchActivity.this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);

        // Every request below takes its login id from Constant.selUserPojo, so these values must
        // be loaded first. The stored user JSON is parsed only when no user is set yet.
        sharedPreferences = getSharedPreferences("SP_MBL", MODE_PRIVATE);
        Constant.isUserLogedIn = sharedPreferences.getBoolean("isUserLogedIn", false);
        Constant.BASE_PATH = sharedPreferences.getString("basePath", null);
        if (Constant.selUserPojo == null)
            Constant.selUserPojo = (UserPojo) JsonUtil.jsonToObject(sharedPreferences.getString("SP_UPO", ""), UserPojo.class);

        // The launching intent must carry extras. "Flag" is reassigned on each launch so that a
        // value left in the static field by an earlier launch does not carry over.
        Bundle extras = getIntent().getExtras();
        if (extras.containsKey("Flag")) {
            flag = extras.getString("Flag");
        } else {
            flag = "";
        }
        if (extras.containsKey("InstId")) {
            instId = extras.getString("InstId");
        }
        if (extras.containsKey("UserPojo")) {
            userPojo = (UserPojo) extras.getSerializable("UserPojo");
        }

        // In owner mode all three header controls start hidden. Otherwise the mail icon shows, and
        // the history icon shows unless AppConfig.APP_CODE is "0".
        if (flag.equalsIgnoreCase("Owner")) {
            tv_next.setVisibility(View.GONE);
            iv_History.setVisibility(View.GONE);
            iv_History1.setVisibility(View.GONE);
        } else {
            iv_History.setVisibility(View.VISIBLE);
            iv_History.setImageResource(R.drawable.ic_mail);
            if(!AppConfig.APP_CODE.equals("0")){
                iv_History1.setVisibility(View.VISIBLE);
            }else {
                iv_History1.setVisibility(View.GONE);
            }
        }

        // Only the presence of "VisitFlag" matters here; its value is never read.
        if (extras.containsKey("VisitFlag")) {
            userVisit();
        }

        // This click opens the comment dialog whether the icon currently shows the mail image or
        // the add image set by hideText.
        iv_History.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openRequestDialog();
            }
        });

        iv_History1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BatchActivity.this,EnrollHistoryActivity.class);
                intent.putExtra("Flag","Request");
                startActivity(intent);
            }
        });

        // Cleared before loading so the static field does not keep an adapter from an earlier
        // instance while the request is in flight.
        adapter = null;
        getBatchList();

        // Submit goes ahead only with at least one selected row. A missing adapter, as while the
        // list is still loading or after an empty response, gives the same toast as an empty
        // selection.
        tv_Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null && adapter.getSelectedList() != null) {
                    selectedList = adapter.getSelectedList();
                    if (selectedList.size() > 0)
                        submitBatchRequest("Batch", "");
                    else
                        Toast.makeText(BatchActivity.this, "Please select batch first.", Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(BatchActivity.this, "Please select batch first.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Updates the header for the current selection. In owner mode, with an adapter and nothing
     * selected, it hides tv_next and iv_History and returns. Otherwise, with n > 0 selected, it
     * hides iv_History and shows tv_next as, for example, "2 selected". With nothing selected, or
     * with no adapter even in owner mode, it hides tv_next and shows iv_History with the add icon.
     */
    public static void hideText() {
        if (flag.equalsIgnoreCase("Owner")) {
            if (adapter != null && adapter.getSelectedList().size() == 0) {
                tv_next.setVisibility(View.GONE);
                iv_History.setVisibility(View.GONE);
                return;
            }
        }
        if (adapter != null && adapter.getSelectedList() != null && adapter.getSelectedList().size() > 0) {
            iv_History.setVisibility(View.GONE);
            tv_next.setVisibility(View.VISIBLE);
            tv_next.setText(adapter.getSelectedList().size() + " selected");
        } else {
            tv_next.setVisibility(View.GONE);
            iv_History.setVisibility(View.VISIBLE);
            iv_History.setImageResource(R.drawable.ic_add_icon);
        }
    }

    /**
     * Requests page 1 of the institute's batch list and swaps in a new adapter built on the
     * result. Owner mode sets the request's user id to userPojo's uid, so it relies on the
     * "UserPojo" extra. Other modes keep the user that CommonUtil.getApiBasicReq supplies.
     */
    private void getBatchList() {
        ProgressDialog progDia = new ProgressDialog(BatchActivity.this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();

        RequestBase requestBase = CommonUtil.getApiBasicReq();
        requestBase.getInst().set_id(instId);
        requestBase.getInst().setAppCode(AppConfig.APP_CODE);
        if (flag.equalsIgnoreCase("Owner"))
            requestBase.getUser().set_id(userPojo.getUid());

        requestBase.getUser().setAppCode(AppConfig.APP_CODE);
        // Only page 1 is asked for, and no later pages are fetched here.
        UserFolderGroup ufg = new UserFolderGroup();
        ufg.setPageNumber(1);
        requestBase.setUfg(ufg);
        Log.d("GetBatchListReq", JsonUtil.objectToJson(requestBase));
        RestApi.instituteApi.searchInstitutes(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase).enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message() + "  " + String.valueOf(response.body()));
                // A null body or a failed status leaves the current rows and adapter as they are
                // and only dismisses the dialog.
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    // An empty list shows the empty text and removes the previous adapter and
                    // rows.
                    if (response.body().getUfgList() != null && response.body().getUfgList().size() > 0) {
                        tv_EmptyText.setVisibility(View.GONE);
                        // Clearing first empties the list the old adapter still holds, just before
                        // that adapter is replaced below.
                        userFolderGroups.clear();
                        userFolderGroups = response.body().getUfgList();
                        adapter = new BatchShareAdapter(BatchActivity.this, userFolderGroups);
                        recyclerView.setAdapter(adapter);
                    } else {
                        tv_EmptyText.setVisibility(View.VISIBLE);
                        adapter = null;
                        recyclerView.setAdapter(null);
                    }
                }
                // Dismissed on every response, successful or not.
                if (progDia != null && progDia.isShowing())
                    progDia.dismiss();
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                if (progDia != null && progDia.isShowing())
                    progDia.dismiss();
            }
        });
    }

    /**
     * Builds one UserPojo per selected batch when Flag is "Batch", and a single custom request for
     * any other Flag, then posts the whole list. The parameter Flag is the request kind and the
     * static field flag is the launch mode; both are compared ignoring case. comment is used only
     * in the custom request.
     */
    private void submitBatchRequest(String Flag, String comment) {
        ProgressDialog progDia = new ProgressDialog(BatchActivity.this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();

        RequestBase requestBase = CommonUtil.getApiBasicReq();
        requestBase.getInst().set_id(instId);
        requestBase.getInst().setAppCode(AppConfig.APP_CODE);
        requestBase.getUser().setAppCode(AppConfig.APP_CODE);
        // With no "UserPojo" extra, a fallback user is built from Constant.selUserPojo, so
        // userPojo is non-null for the owner branch below, which copies it.
        if (userPojo == null) {
            userPojo = new UserPojo();
            userPojo.setLoginId(Constant.selUserPojo.getLoginId());
            userPojo.setMobile(Constant.selUserPojo.getMobile());
            userPojo.setEmail(Constant.selUserPojo.getEmail());
            userPojo.setRegistrationStatus(UserPojo.REGISTRATION_STATUS.INVITED);
            userPojo.setInst_id(instId);
            userPojo.setFullname(Constant.selUserPojo.getFullname());
            userPojo.setEmailVerified(Constant.selUserPojo.getEmailVerified());
            userPojo.setMobileVerified(Constant.selUserPojo.getMobileVerified());
            userPojo.setUid(Constant.selUserPojo.get_id());
        }

        List<UserPojo> userlist = new ArrayList<>();
        if (Flag.equalsIgnoreCase("Batch")) {
            for (int i = 0; i < selectedList.size(); i++) {
                // Owner mode passes userPojo through JSON to get a fresh object for each batch, so
                // every list entry keeps its own group id and exam date. For example, selected
                // batches A and B give two users with groupidList [A] and [B], role "9" and status
                // ACCEPTED.
                if (flag.equalsIgnoreCase("Owner")) {
                    userPojo = (UserPojo) JsonUtil.jsonToObject(JsonUtil.objectToJson(userPojo), UserPojo.class);
                    userPojo.setAppearExamDate(selectedList.get(i).getAppearExamDate());
                    userPojo.setAppearExamDateObj(selectedList.get(i).getAppearExamDateObj());
                    List<String> gids = new ArrayList<>();
                    if (gids.size() > 0)
                        gids.clear();
                    gids.add(selectedList.get(i).get_id());
                    userPojo.setGroupidList(gids);
                    userPojo.setRoleid("9");
                    userPojo.setInst_id(instId);
                    userPojo.setRegistrationStatus(UserPojo.REGISTRATION_STATUS.ACCEPTED);
                } else {
                    // Other modes build a new user from Constant.selUserPojo for each batch, with
                    // status INVITED and request type GROUP_REQUEST.
                    userPojo = new UserPojo();
                    userPojo.setLoginId(Constant.selUserPojo.getLoginId());
                    userPojo.setMobile(Constant.selUserPojo.getMobile());
                    userPojo.setEmail(Constant.selUserPojo.getEmail());
                    userPojo.setRegistrationStatus(UserPojo.REGISTRATION_STATUS.INVITED);
                    userPojo.setInst_id(instId);
                    userPojo.setFullname(Constant.selUserPojo.getFullname());
                    userPojo.setEmailVerified(Constant.selUserPojo.getEmailVerified());
                    userPojo.setMobileVerified(Constant.selUserPojo.getMobileVerified());
                    userPojo.setUid(Constant.selUserPojo.get_id());
                    userPojo.setAppearExamDate(selectedList.get(i).getAppearExamDate());
                    userPojo.setAppearExamDateObj(selectedList.get(i).getAppearExamDateObj());
                    List<String> gids = new ArrayList<>();
                    if (gids.size() > 0)
                        gids.clear();
                    gids.add(selectedList.get(i).get_id());
                    userPojo.setGroupidList(gids);
                    userPojo.setRoleid("9");
                    userPojo.setInst_id(instId);
                    userPojo.setRegistrationStatus(UserPojo.REGISTRATION_STATUS.INVITED);
                    userPojo.setRequestType("GROUP_REQUEST");
                }
                userlist.add(userPojo);
            }
        } else {
            // This local userPojo shadows the field, so a custom request leaves the field
            // unchanged.
            UserPojo userPojo = new UserPojo();
            userPojo.setLoginId(Constant.selUserPojo.getLoginId());
            userPojo.setMobile(Constant.selUserPojo.getMobile());
            userPojo.setEmail(Constant.selUserPojo.getEmail());
            userPojo.setRegistrationStatus(UserPojo.REGISTRATION_STATUS.INVITED);
            userPojo.setInst_id(instId);
            userPojo.setFullname(Constant.selUserPojo.getFullname());
            userPojo.setEmailVerified(Constant.selUserPojo.getEmailVerified());
            userPojo.setMobileVerified(Constant.selUserPojo.getMobileVerified());
            userPojo.setUid(Constant.selUserPojo.get_id());
            userPojo.setRoleid("9");
            userPojo.setRegistrationStatus(UserPojo.REGISTRATION_STATUS.INVITED);
            userPojo.setInst_id(instId);
            userPojo.setComment(comment);
            userPojo.setRequestType("CUSTOM_REQUEST");
            userlist.add(userPojo);
        }

        // All built users go out in one request, and the single reply for the whole list decides
        // which toast is shown.
        requestBase.setUserList(userlist);

        // Owner batch accepts go to enrollRequestAction and everything else goes to
        // submitBatchRequest. Both send the same userList shape.
        if (flag.equalsIgnoreCase("Owner") && Flag.equalsIgnoreCase("Batch")) {     //enroll request accept
            Log.d("ActionBatchReq", JsonUtil.objectToJson(requestBase));
            RestApi.instituteApi.enrollRequestAction(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase).enqueue(new Callback<RequestBase>() {
                @Override
                public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                    Log.d("OXL :", response.message() + "  " + String.valueOf(response.body()));
                    // On success the header is reset to the no-selection state and the list is
                    // reloaded. The reload builds a new adapter, which drops the old selection. A
                    // failed status shows the server's message, and a null body shows nothing.
                    if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                        Toast.makeText(BatchActivity.this, "Successful!", Toast.LENGTH_SHORT).show();
                        // tv_next is static and onDestroy may set it to null, so this check skips
                        // the header reset when the reply arrives after the fields were cleared.
                        if (tv_next != null) {
                            tv_next.setVisibility(View.GONE);
                            iv_History.setVisibility(View.VISIBLE);
                            iv_History.setImageResource(R.drawable.ic_add_icon);
                        }
                        getBatchList();
                    } else if (response.body() != null) {
                        Toast.makeText(BatchActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    if (progDia != null && progDia.isShowing())
                        progDia.dismiss();
                }

                @Override
                public void onFailure(Call<RequestBase> call, Throwable t) {
                    Log.e("OXL : ", "Failure:" + t.getMessage());
                    if (progDia != null && progDia.isShowing())
                        progDia.dismiss();
                }
            });
        } else {  //enroll request
            Log.d("SubmitBatchReq", JsonUtil.objectToJson(requestBase));
            RestApi.instituteApi.submitBatchRequest(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase).enqueue(new Callback<RequestBase>() {
                @Override
                public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                    Log.d("OXL :", response.message() + "  " + String.valueOf(response.body()));
                    // Same handling as the owner branch: on success reset the header and reload
                    // the list, and on a failed status show the server's message.
                    if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                        Toast.makeText(BatchActivity.this, "Successful!", Toast.LENGTH_SHORT).show();
                        if (tv_next != null) {
                            tv_next.setVisibility(View.GONE);
                            iv_History.setVisibility(View.VISIBLE);
                            iv_History.setImageResource(R.drawable.ic_add_icon);
                        }
                        getBatchList();
                    } else if (response.body() != null) {
                        Toast.makeText(BatchActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    if (progDia != null && progDia.isShowing())
                        progDia.dismiss();
                }

                @Override
                public void onFailure(Call<RequestBase> call, Throwable t) {
                    Log.e("OXL : ", "Failure:" + t.getMessage());
                    if (progDia != null && progDia.isShowing())
                        progDia.dismiss();
                }
            });
        }
    }

    /**
     * Shows a dialog with one text box. A non-empty message is sent through submitBatchRequest
     * with an empty Flag, which is not "Batch", so it becomes a CUSTOM_REQUEST, and then the
     * dialog closes. Only an exactly empty box is refused, with a toast, and the dialog stays
     * open; text made only of spaces is sent.
     */
    private void openRequestDialog() {
        View v = getLayoutInflater().inflate(R.layout.item_custom_request, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(BatchActivity.this).create();
        alertDialog.setView(v);
        final EditText et_Message = v.findViewById(R.id.et_Message);
        Button btn_Submit = v.findViewById(R.id.btn_Submit);
        btn_Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!et_Message.getText().toString().equals("")) {
                    submitBatchRequest("", et_Message.getText().toString());
                    alertDialog.dismiss();
                } else {
                    Toast.makeText(BatchActivity.this, "Please type comment first.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        alertDialog.show();
    }

    /**
     * Posts a visit for the current user when the activity was started with "VisitFlag". The reply
     * is only logged, and nothing on screen changes apart from the progress dialog.
     */
    private void userVisit() {
        ProgressDialog progDia = new ProgressDialog(BatchActivity.this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();

        RequestBase requestBase = CommonUtil.getApiBasicReq();
        requestBase.getUser().setAppCode(AppConfig.APP_CODE);
        Log.d("UserVisitReq", JsonUtil.objectToJson(requestBase));
        RestApi.instituteApi.userVisit(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase).enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message() + "  " + String.valueOf(response.body()));
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {

                }
                if (progDia != null && progDia.isShowing())
                    progDia.dismiss();
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                if (progDia != null && progDia.isShowing())
                    progDia.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static fields are cleared only if tv_next still points at this activity's own
        // btn_next view. If a newer BatchActivity has already set them, the check fails and that
        // instance keeps its views and adapter.
        if (tv_next == findViewById(R.id.btn_next)) {
            iv_History = null;
            iv_History1 = null;
            tv_next = null;
            adapter = null;
        }
    }
}
