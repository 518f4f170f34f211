/*
 * Shows either a login prompt or, for a logged-in user, a list screen whose mode depends on
 * AppConfig.APP_CODE. It reads the login flag from the "SP_MBL" preferences and picks a layout
 * from it. With code "0" the screen searches institutes as the user types. With any other code it
 * loads the batch list through the same searchInstitutes endpoint, lets the user tick batches and
 * submit them, and offers a floating button for a free-text custom request. submitBatchRequest
 * builds the outgoing user entries from Constant.selUserPojo and the selection, and the static
 * flag decides which endpoint receives them. Each success reloads the batch list.
 */
package com.telverio.samvidya.app.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.LoginActivity;
import com.telverio.samvidya.app.adapter.BatchShareAdapter;
import com.telverio.samvidya.app.adapter.InstituteAdapter;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.rest.pojo.InstitutePojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserFolderGroup;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.rest.service.JsonUtil;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InstituteFragment extends Fragment {

    /**
     * Latest institute search results; an accepted search response replaces it with the response's
     * own list.
     */
    private List<InstitutePojo> institutePojoList = new ArrayList<>();
    /**
     * Batches from the last non-empty batch load; this is the list batchAdapter displays.
     */
    private List<UserFolderGroup> userFolderGroups = new ArrayList<>();
    private RecyclerView recyclerView;
    private EditText et_SearchView;
    private InstituteAdapter adapter;
    private TextView tv_EmptyText, tv_Submit, tv_Msg;
    /**
     * instId comes from Constant.selUserPojo in onCreateView; batch loads and submits send it as
     * the institute id and stamp it on each outgoing UserPojo.
     */
    private String instId, instName;
    /**
     * Static, so every instance shares it; when it equals "Owner" ignoring case, batch loads send
     * userPojo's uid and submits go to enrollRequestAction with ACCEPTED entries. Otherwise
     * submits go to submitBatchRequest as requests.
     */
    static String flag = "";
    /**
     * Static and shared across instances; set on a non-empty batch load, and set to null before
     * each load in initView and on an empty result. Submit reads the ticked batches from it.
     */
    static BatchShareAdapter batchAdapter;
    /**
     * The batches ticked when Submit was tapped; submitBatchRequest reads this field rather than a
     * parameter.
     */
    private List<UserFolderGroup> selectedList = new ArrayList<>();
    /**
     * Created lazily in submitBatchRequest from Constant.selUserPojo, then replaced for each
     * outgoing entry; in Owner mode each new entry is copied from the previous one.
     */
    private UserPojo userPojo;
    private Button btn_Login;
    private SharedPreferences sharedPreferences;
    private LinearLayout lL_Search;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        sharedPreferences = getActivity().getSharedPreferences("SP_MBL",
                Context.MODE_PRIVATE);
        // Missing key means logged out; the value is also written to Constant.isUserLogedIn so
        // other code sees the same flag.
        Constant.isUserLogedIn = sharedPreferences.getBoolean("isUserLogedIn", false);
        View view;
        if (Constant.isUserLogedIn) {
            view = inflater.inflate(R.layout.fragment_institute, container, false);
            initView(view);
            // Submits, and the batch reloads that follow a submit, send this institute id.
            instId = Constant.selUserPojo.getInst_id();

            FloatingActionButton floatingActionButton = view.findViewById(R.id.fab);
            // Code "0" is the search mode, which has no custom request; every other code gets the
            // button that opens openRequestDialog.
            if (AppConfig.APP_CODE.equals("0")) {
                floatingActionButton.setVisibility(View.GONE);
            } else {
                floatingActionButton.setVisibility(View.VISIBLE);
            }
            floatingActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openRequestDialog();
                }
            });
        } else {
            // Logged-out users get only the prompt; none of the list views, and no requests, are
            // set up.
            view = inflater.inflate(R.layout.item_login, container, false);
            initView1(view);

        }
        return view;
    }


    /**
     * Wires the logged-out prompt. The button starts LoginActivity and finishes the host activity,
     * so the host is removed from the back stack.
     */
    private void initView1(View view) {
        tv_Msg = view.findViewById(R.id.tv_Msg);
        btn_Login = view.findViewById(R.id.btn_Login);
        tv_Msg.setText("You are not logged in. Sign in to see your material shared with you.");
        btn_Login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                getActivity().startActivity(intent);
                getActivity().finish();
            }
        });
    }

    /**
     * Binds the list views and shows the empty text until a result arrives. Then it chooses search
     * mode or batch mode from APP_CODE, and in batch mode it starts the batch load at once.
     */
    private void initView(View view) {
        et_SearchView = view.findViewById(R.id.et_SearchView);
        tv_EmptyText = view.findViewById(R.id.tv_EmptyText);
        recyclerView = view.findViewById(R.id.recyclerView);
        tv_Submit = view.findViewById(R.id.tv_Submit);
        lL_Search = view.findViewById(R.id.lL_Search);
        // This view is shown and hidden together with the search bar.
        View VIEW = view.findViewById(R.id.view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);
        tv_EmptyText.setVisibility(View.VISIBLE);
        if (AppConfig.APP_CODE.equals("0")) {
            tv_Submit.setVisibility(View.GONE);
            lL_Search.setVisibility(View.VISIBLE);
            VIEW.setVisibility(View.VISIBLE);
        } else {
            tv_Submit.setVisibility(View.VISIBLE);
            lL_Search.setVisibility(View.GONE);
            VIEW.setVisibility(View.GONE);
            // Because the adapter is static, an earlier instance may have left one behind;
            // clearing it means that instance's selection can't be submitted from this screen.
            batchAdapter = null;
            getBatchList();
        }

        et_SearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Searches start at three characters. Every further keystroke sends another
                // request with its own progress dialog, and only the response for the current
                // text updates the list.
                if (s != null && s.length() > 2) {
                    getInstitutes(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        tv_Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // batchAdapter is null until this fragment's list load succeeds, so a tap before
                // then shows the prompt.
                if (batchAdapter != null && batchAdapter.getSelectedList() != null) {
                    // Copied into the field because submitBatchRequest reads selectedList
                    // directly.
                    selectedList = batchAdapter.getSelectedList();
                    if (selectedList.size() > 0) {
                        submitBatchRequest("Batch", "");
                    } else {
                        Toast.makeText(getActivity(), "Please select batch first.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "Please select batch first.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Searches institutes by text. The request carries the query, page 1 and a null institute id,
     * and is built on CommonUtil.getApiBasicReq. A response is applied only if the search box
     * still holds that query. The progress dialog is dismissed on every path.
     */
    private void getInstitutes(final String query) {
        final ProgressDialog progDia = new ProgressDialog(getActivity());
        progDia.setMessage("Please Wait...");
        // Back closes the dialog, but the request keeps running and its callback still runs.
        progDia.setCancelable(true);
        progDia.show();

        RequestBase base = CommonUtil.getApiBasicReq();
        // Same endpoint as getBatchList. This request sends a null institute id plus a query; the
        // batch load sends instId and no query.
        base.getInst().set_id(null);
        base.getInst().setAppCode(AppConfig.APP_CODE);

        base.getUser().setAppCode(AppConfig.APP_CODE);

        UserFolderGroup ufg = new UserFolderGroup();
        // Only the first page is ever requested; there is no paging.
        ufg.setPageNumber(1);
        base.setUfg(ufg);

        base.setQuery(query);
        Log.d("GetInstituteReq", JsonUtil.objectToJson(base));
        RestApi.instituteApi.searchInstitutes(Constant.getAuth(), Constant.selUserPojo.getLoginId(), base)
                .enqueue(new Callback<RequestBase>() {
                    @Override
                    public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                        Log.d("OXL :", response.message() + "  " + String.valueOf(response.body()));
                        // Example: typing "abcd" sends "abc" and then "abcd". If the "abc" answer
                        // arrives last, the box holds "abcd", so that answer only closes its own
                        // dialog and leaves the list alone.
                        if (!query.equals(et_SearchView.getText().toString())) {
                            progDia.dismiss();
                            return;
                        }
                        if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                            // A status-true response without an echoed query leaves the list and
                            // views unchanged.
                            if (response.body().getQuery() != null) {
                                if (response.body().getInstList() != null && response.body().getInstList().size() > 0) {
                                    tv_EmptyText.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    // The old list is emptied, then the field points at the
                                    // response list, and a new adapter is built each time.
                                    institutePojoList.clear();
                                    institutePojoList = response.body().getInstList();
                                    adapter = new InstituteAdapter(getActivity(), institutePojoList);
                                    recyclerView.setAdapter(adapter);
                                } else {
                                    recyclerView.setVisibility(View.GONE);
                                    tv_EmptyText.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        progDia.dismiss();
                    }

                    @Override
                    public void onFailure(Call<RequestBase> call, Throwable t) {
                        Log.e("OXL : ", "Failure:" + t.getMessage());
                        progDia.dismiss();
                    }
                });
    }

    /**
     * Loads the batches for instId through searchInstitutes with no query and page 1. A non-empty
     * answer gets a new BatchShareAdapter, so earlier ticks are lost. An empty answer shows the
     * empty text and clears batchAdapter. A failed call or a non-true status leaves the list and
     * adapter as they were.
     */
    private void getBatchList() {
        final ProgressDialog progDia = new ProgressDialog(getActivity());
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();

        RequestBase base = CommonUtil.getApiBasicReq();
        base.getInst().set_id(instId);
        base.getInst().setAppCode(AppConfig.APP_CODE);
        // In Owner mode the request also names the user by userPojo's uid.
        if (flag.equalsIgnoreCase("Owner")) {
            base.getUser().set_id(userPojo.getUid());
        }
        base.getUser().setAppCode(AppConfig.APP_CODE);

        UserFolderGroup ufg = new UserFolderGroup();
        ufg.setPageNumber(1);
        base.setUfg(ufg);
        Log.d("GetBatchListReq", JsonUtil.objectToJson(base));
        RestApi.instituteApi.searchInstitutes(Constant.getAuth(), Constant.selUserPojo.getLoginId(), base)
                .enqueue(new Callback<RequestBase>() {
                    @Override
                    public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                        Log.d("OXL :", response.message() + "  " + String.valueOf(response.body()));
                        if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                            if (response.body().getUfgList() != null && response.body().getUfgList().size() > 0) {
                                tv_EmptyText.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                userFolderGroups.clear();
                                userFolderGroups = response.body().getUfgList();
                                // The static field is reassigned here, so Submit reads its
                                // selection from this newest adapter.
                                batchAdapter = new BatchShareAdapter(getActivity(), userFolderGroups);
                                recyclerView.setAdapter(batchAdapter);
                            } else {
                                // An empty batch list hides the recycler and shows the empty text,
                                // the same as before any result, and drops the previous selection.
                                recyclerView.setVisibility(View.GONE);
                                tv_EmptyText.setVisibility(View.VISIBLE);
                                batchAdapter = null;
                            }
                        }
                        progDia.dismiss();
                    }

                    @Override
                    public void onFailure(Call<RequestBase> call, Throwable t) {
                        Log.e("OXL : ", "Failure:" + t.getMessage());
                        progDia.dismiss();
                    }
                });
    }

    /**
     * Builds the user list and sends it. If requestType equals "Batch" ignoring case, it adds one
     * entry per batch in selectedList. Any other value adds a single CUSTOM_REQUEST entry carrying
     * the comment. The static flag picks the endpoint. A success shows a toast and reloads the
     * batches.
     */
    private void submitBatchRequest(String requestType, String comment) {
        final ProgressDialog progDia = new ProgressDialog(getActivity());
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();

        RequestBase base = CommonUtil.getApiBasicReq();
        base.getInst().set_id(instId);
        base.getInst().setAppCode(AppConfig.APP_CODE);
        base.getUser().setAppCode(AppConfig.APP_CODE);
        // The first submit seeds userPojo as an INVITED copy of the selected user's identity; in
        // Owner mode this seed is what the first batch entry is copied from.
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

        List<UserPojo> userPojoList = new ArrayList<>();
        // Example: ticking two batches gives a user list of two entries, each holding one group id
        // and that batch's exam date.
        if (requestType.equalsIgnoreCase("Batch")){
            for (int i = 0; i < selectedList.size(); i++) {
                // The Owner path copies the userPojo field for each batch and marks it ACCEPTED.
                // The other path builds a fresh object for each batch, with INVITED status and the
                // GROUP_REQUEST type.
                if (flag.equalsIgnoreCase("Owner")) {
                    // Serializes userPojo and reads it back into a new UserPojo, then points the
                    // field at it, so each list entry is a separate object built from the previous
                    // one.
                    userPojo = (UserPojo) JsonUtil.jsonToObject(JsonUtil.objectToJson(userPojo), UserPojo.class);
                    userPojo.setAppearExamDate(selectedList.get(i).getAppearExamDate());
                    userPojo.setAppearExamDateObj(selectedList.get(i).getAppearExamDateObj());
                    List<String> list = new ArrayList<>();
                    if (list.size() > 0) {
                        list.clear();
                    }
                    // Each entry carries exactly one group id: the _id of its batch.
                    list.add(selectedList.get(i).get_id());
                    userPojo.setGroupidList(list);
                    // All three entry shapes set this same role id.
                    userPojo.setRoleid("9");
                    userPojo.setInst_id(instId);
                    userPojo.setRegistrationStatus(UserPojo.REGISTRATION_STATUS.ACCEPTED);
                } else {
                    // In non-Owner mode each entry starts from a fresh UserPojo, so nothing
                    // carries over from the previous batch.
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
                    List<String> list = new ArrayList<>();
                    if (list.size() > 0) {
                        list.clear();
                    }
                    list.add(selectedList.get(i).get_id());
                    userPojo.setGroupidList(list);
                    userPojo.setRoleid("9");
                    userPojo.setInst_id(instId);
                    userPojo.setRegistrationStatus(UserPojo.REGISTRATION_STATUS.INVITED);
                    userPojo.setRequestType("GROUP_REQUEST");
                }
                userPojoList.add(userPojo);
            }
        }else {
            // A custom request ignores selectedList and sends one INVITED entry with the typed
            // comment.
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
            userPojo.setRoleid("9");
            userPojo.setRegistrationStatus(UserPojo.REGISTRATION_STATUS.INVITED);
            userPojo.setInst_id(instId);
            userPojo.setComment(comment);
            userPojo.setRequestType("CUSTOM_REQUEST");
            userPojoList.add(userPojo);
        }

        base.setUserList(userPojoList);
        // Owner mode sends to enrollRequestAction; every other flag value sends to
        // submitBatchRequest. Apart from the log tag, both callbacks handle the answer the same
        // way.
        if (flag.equalsIgnoreCase("Owner")) {
            Log.d("ActionBatchReq", JsonUtil.objectToJson(base));
            RestApi.instituteApi.enrollRequestAction(Constant.getAuth(), Constant.selUserPojo.getLoginId(), base)
                    .enqueue(new Callback<RequestBase>() {
                        @Override
                        public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                            Log.d("OXL :", response.message() + "  " + String.valueOf(response.body()));
                            // The user may have left this screen while the request ran: there is no
                            // screen to answer on then, and its dialog was closed with Back or went
                            // with the screen.
                            if (getActivity() == null) {
                                return;
                            }
                            if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                                Toast.makeText(getActivity(), "Successful!", Toast.LENGTH_SHORT).show();
                                // The reload builds a new adapter, so the submitted ticks are
                                // cleared and a second dialog appears while it runs.
                                getBatchList();
                            } else {
                                // Uses the server's message when a body exists, and the HTTP
                                // status message otherwise.
                                Toast.makeText(getActivity(), response.body() != null ? response.body().getMessage() : response.message(), Toast.LENGTH_SHORT).show();
                            }
                            progDia.dismiss();
                        }

                        @Override
                        public void onFailure(Call<RequestBase> call, Throwable t) {
                            Log.e("OXL : ", "Failure:" + t.getMessage());
                            // The dialog is dismissed only while the fragment is still attached to
                            // an activity.
                            if (getActivity() != null) {
                                progDia.dismiss();
                            }
                        }
                    });
        } else {
            Log.d("SubmitBatchReq", JsonUtil.objectToJson(base));
            RestApi.instituteApi.submitBatchRequest(Constant.getAuth(), Constant.selUserPojo.getLoginId(), base)
                    .enqueue(new Callback<RequestBase>() {
                        @Override
                        public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                            Log.d("OXL :", response.message() + "  " + String.valueOf(response.body()));
                            // The user may have left this screen while the request ran: there is no
                            // screen to answer on then, and its dialog was closed with Back or went
                            // with the screen.
                            if (getActivity() == null) {
                                return;
                            }
                            if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                                Toast.makeText(getActivity(), "Successful!", Toast.LENGTH_SHORT).show();
                                getBatchList();
                            } else {
                                // Uses the server's message when a body exists, and the HTTP
                                // status message otherwise.
                                Toast.makeText(getActivity(), response.body() != null ? response.body().getMessage() : response.message(), Toast.LENGTH_SHORT).show();
                            }
                            progDia.dismiss();
                        }

                        @Override
                        public void onFailure(Call<RequestBase> call, Throwable t) {
                            Log.e("OXL : ", "Failure:" + t.getMessage());
                            // The dialog is dismissed only while the fragment is still attached to
                            // an activity.
                            if (getActivity() != null) {
                                progDia.dismiss();
                            }
                        }
                    });
        }
    }

    /**
     * Opens the custom request dialog. An empty message only shows a toast and leaves the dialog
     * open. A non-empty message is submitted with requestType "", which takes the custom branch,
     * and the dialog closes without waiting for the result.
     */
    private void openRequestDialog() {
        View view = getLayoutInflater().inflate(R.layout.item_custom_request, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setView(view);
        final EditText et_Message = view.findViewById(R.id.et_Message);
        Button btn_Submit = view.findViewById(R.id.btn_Submit);
        btn_Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!et_Message.getText().toString().equals("")) {
                    submitBatchRequest("", et_Message.getText().toString());
                    alertDialog.dismiss();
                } else {
                    Toast.makeText(getActivity(), "Please type comment first.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        alertDialog.show();
    }
}
