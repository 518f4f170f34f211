/*
 * Shows the current user's batches as a searchable list, with multi-select deletion, backed by
 * REST calls. Each onResume restores the shared Constant state and then calls getBatchList. That
 * method fetches the groups, converts them to UserFolderGroup objects, keeps them in data as the
 * unfiltered master list and builds a fresh UserBatchAdapter over them. Search text filters data
 * by group name into the adapter, and collapsing the search view restores the full list. Selecting
 * rows opens a contextual action mode. deleteRows then confirms, sends the selected groups to
 * deleteBatch and, on success, removes the matching rows from the adapter's list.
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
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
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
import com.telverio.samvidya.app.util.Toolbar_ActionMode_Callback;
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

/**
 * Registers itself as the SearchView query listener, so typing in the search action reaches
 * onQueryTextChange.
 */
public class UserBatchActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    private Toolbar toolbar;
    private RecyclerView rv_user_batch;
    private FloatingActionButton fab;
    /**
     * Unfiltered list from the last usable fetch, and null until then. filter always builds a new
     * list, so this one stays whole while searching, and the adapter is reset to it when the
     * search view collapses.
     */
    public List<Object> data;
    /**
     * Replaced on every usable fetch and null before the first one, which is why the search and
     * collapse handlers check it for null.
     */
    public UserBatchAdapter userBatchAdapter;
    /**
     * Non-null once a selection has started the contextual toolbar. onListItemSelect uses null to
     * decide whether a new one must be started.
     */
    private ActionMode mActionMode;
    /**
     * A new dialog is created on each getBatchList call, so the dismiss calls in the callbacks and
     * in onDestroy act on the most recent one.
     */
    private ProgressDialog progDia;

    private RequestBase rb;
    private String url, auth, uid;
    private UserFolderGroup ugf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_user_batch);
        rv_user_batch = (RecyclerView) findViewById(R.id.rv_user_batch);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Batch");

        if (toolbar != null) {
            // The toolbar's navigation arrow goes through onBackPressed, so it behaves like the
            // system back key.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Nothing is refreshed here; the list reloads when this activity resumes, because
                // onResume always refetches.
                Intent intent = new Intent(UserBatchActivity.this, AddBatchActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Toggles one row and keeps the action mode in step with the selection count. The first
     * selected row starts it, and deselecting the last row finishes it. While it is set, its title
     * shows the count, so three selected rows give "3 selected". The field itself is cleared
     * through setNullToActionMode, not here.
     */
    private void onListItemSelect(int position) {
        userBatchAdapter.toggleSelection(position);
        boolean hasCheckedItems = userBatchAdapter.getSelectedCount() > 0;
        if (hasCheckedItems && mActionMode == null) {
            mActionMode = startSupportActionMode(new Toolbar_ActionMode_Callback(UserBatchActivity.this, userBatchAdapter, userBatchAdapter.listObj));
        }
        else if (!hasCheckedItems && mActionMode != null) {
            mActionMode.finish();
        }
        if (mActionMode != null) {
            mActionMode.setTitle(String.valueOf(userBatchAdapter.getSelectedCount()) + " selected");
        }
    }

    /**
     * Clearing the reference makes the next call to onListItemSelect start a fresh action mode
     * instead of reusing the ended one.
     */
    public void setNullToActionMode() {
        if (mActionMode != null)
            mActionMode = null;
    }

    /**
     * Asks for confirmation before deleting the selected batches, and the request is sent only on
     * Yes. The selection is read before the dialog shows, and the action mode is finished as soon
     * as the dialog is up, without waiting for the answer.
     */
    public void deleteRows() {
        // The raw cast assumes every selected element is a UserFolderGroup; any other element
        // makes the success loop fail with a cast error.
        final List<UserFolderGroup> selectedIds = (List)userBatchAdapter.getSelectedIds();

        // Build a dialog
        AlertDialog.Builder builder;
        // The Material alert theme exists only from Lollipop on, so older devices get the default
        // dialog theme.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }

        builder.setMessage("Are you sure to remove " + selectedIds.size() + " batch(es)?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {


                // The request identifies the user and the institute only by id, both taken from
                // Constant.selUserPojo, and carries the list of groups to delete.
                RequestBase requestBase = new RequestBase();
                UserPojo selectedUserPojo = new UserPojo();
                selectedUserPojo.set_id(Constant.selUserPojo.get_id());
                InstitutePojo instPojo=new InstitutePojo();
                instPojo.set_id(Constant.selUserPojo.getInst_id());

                requestBase.setUser(selectedUserPojo);
                requestBase.setInst(instPojo);
                requestBase.setUfgList(selectedIds);
                // The auth token and the login id of the shared user travel beside the request
                // body.
                Call<RequestBase> reponseReq = RestApi.instituteApi.deleteBatch(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase);
                reponseReq.enqueue(new Callback<RequestBase>() {
                    @Override
                    public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                        Log.d("OXL :", response.message());
                        // Rows are removed locally only when the server reports success. A
                        // request-failed error code shows a fixed message, and any other error
                        // shows the server's own message. A null body, as Retrofit gives for an
                        // HTTP error status, shows nothing.
                        if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                            Log.d("OXL :", response.message());
                            JsonUtil.objectToJson(response.body().getUfgList());
                            // Each selected group removes at most one row, the first whose id
                            // matches ignoring case. The break is needed because removal shifts
                            // the later indices. For example, selecting ids a and c from [a, b, c]
                            // leaves [b].
                            for (UserFolderGroup ufg: selectedIds) {
                                for (int i = 0; i < userBatchAdapter.listObj.size(); i++) {
                                    if ( ufg != null && ufg.get_id().equalsIgnoreCase(((UserFolderGroup)userBatchAdapter.listObj.get(i)).get_id())) {
                                        userBatchAdapter.listObj.remove(userBatchAdapter.listObj.get(i));
                                        break;
                                    }
                                }
                            }
                            // The whole list is redrawn, since rows may have been removed at
                            // several positions.
                            userBatchAdapter.notifyDataSetChanged();
                            Toast.makeText(UserBatchActivity.this, selectedIds.size() + " batch deleted.", Toast.LENGTH_SHORT).show();
                        }
                        else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode()))
                            Toast.makeText(UserBatchActivity.this, "Unable to delete batch", Toast.LENGTH_SHORT).show();
                        else if (response.body() != null)
                            Toast.makeText(UserBatchActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onFailure(Call<RequestBase> call, Throwable t) {
                        // A network or conversion failure is only logged, and the user sees no
                        // message.
                        Log.e("OXL : ", "Failure:" + t.getMessage());
                    }
                });

                dialog.dismiss();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        // The buttons are styled after show, since before that getButton can return null.
        Button nbutton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        nbutton.setTextColor(getResources().getColor(R.color.colorPrimary));
        nbutton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        nbutton.setTextColor(getResources().getColor(R.color.colorPrimary));

        // Close the action mode
        mActionMode.finish();
    }
    public Object callback () {
        return null;
    }
    /**
     * Fetches the batch list from the getCourseBranchList endpoint and shows a cancellable
     * progress dialog meanwhile. The response's ufgList arrives as a loose object, so it is turned
     * into JSON and back into UserFolderGroup objects. When that yields a list, it replaces data
     * and installs a new adapter and a vertical layout manager. This discards whatever filter or
     * selection the old adapter held.
     */
    private void getBatchList() {
        progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();

        RequestBase requestBase = new RequestBase();
        UserPojo selectedUserPojo = new UserPojo();
        selectedUserPojo.set_id(Constant.selUserPojo.get_id());
        InstitutePojo instPojo=new InstitutePojo();
        instPojo.set_id(Constant.selUserPojo.getInst_id());


        requestBase.setUser(selectedUserPojo);
        requestBase.setInst(instPojo);
        Call<RequestBase> reponseReq = RestApi.instituteApi.getCourseBranchList(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase);
        reponseReq.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());

                // If the body or its list is null, the previous data and adapter stay as they
                // were.
                if (response.body() != null && response.body().getUfgList() != null) {
                    Object ufgListObj = response.body().getUfgList();
                    List<UserFolderGroup> ufgList=JsonUtil.jsonArrayToListObject(JsonUtil.objectToJson(ufgListObj), UserFolderGroup.class);
                    if (ufgList != null) {
                        data = new ArrayList<>();
                        data.addAll(ufgList);

                        userBatchAdapter = new UserBatchAdapter(data, UserBatchActivity.this);
                        rv_user_batch.setAdapter(userBatchAdapter);
                        LinearLayoutManager llm = new LinearLayoutManager(UserBatchActivity.this);
                        llm.setOrientation(LinearLayoutManager.VERTICAL);
                        rv_user_batch.setLayoutManager(llm);
                    }
                    if (!isFinishing()) {
                        progDia.dismiss();
                    }

                }
                // This check is reached on every response, including a null body or list, so the
                // dialog closes once the server answers, unless the activity is already finishing.
                if (!isFinishing()) {
                    progDia.dismiss();
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                // A failed call also closes the dialog; the list keeps its previous contents.
                if (!isFinishing()) {
                    progDia.dismiss();
                }
            }
        });
    }

    /**
     * Deletes the single group held in ugf through the same deleteBatch endpoint, sending it both
     * as ufg and as a one-element ufgList. Unlike deleteRows, it also sets the user's inst_id.
     * Success only shows a toast and leaves the list on screen unchanged, and failure is only
     * logged.
     */
    public void deleteUfg() {
        RequestBase requestBase = new RequestBase();
        UserPojo selectedUserPojo = new UserPojo();
        selectedUserPojo.set_id(Constant.selUserPojo.get_id());
        selectedUserPojo.setInst_id(Constant.selUserPojo.getInst_id());
        InstitutePojo instPojo=new InstitutePojo();
        instPojo.set_id(Constant.selUserPojo.getInst_id());

        requestBase.setUfg(ugf);
        requestBase.setUser(selectedUserPojo);
        requestBase.setInst(instPojo);
        requestBase.setUfgList(java.util.Collections.singletonList(ugf));
        Call<RequestBase> reponseReq = RestApi.instituteApi.deleteBatch(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase);
        reponseReq.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus()))
                    Toast.makeText(UserBatchActivity.this, "Batch delete successfully", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
            }
        });
    }

    public Callback returnData() {
        final Object[] obj = {new Object()};
        RequestBase responseReq1 = new RequestBase();
        final Callback nextCallback = null;
        new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                obj[0] = response.body();
                nextCallback.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                obj[0] = "fail";
                Log.e("OXL : ", "Failure:" + t.getMessage());
            }
        };
        return null;
    }
    public void makePostCall(String url, String auth, String uid, RequestBase rb) {
    }


    /**
     * Returning true makes the inflated search menu visible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search, menu);

        return true;
    }

    /**
     * The query listener and the expand/collapse listener are attached here, each time the search
     * item is selected, rather than when the menu is created.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem menu) {
        int id = menu.getItemId();

        if (id == R.id.action_search) {

            SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu);
            searchView.setOnQueryTextListener(this);
            MenuItemCompat.setOnActionExpandListener(menu,new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    if (getSupportActionBar() != null) {
                        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
                    }
                    if (userBatchAdapter != null) {
                        userBatchAdapter.setFilter(data);
                    }
                    return true;
                }
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    if (getSupportActionBar() != null) {
                        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
                    }
                    return true;
                }
            });
        }
        // Returns true for every item, marking it handled without passing it to the superclass.
        return true;
    }
    @Override
    protected void onPause() {
        super.onPause();
        //save the current state
        Constant.saveInstanceState(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        //Restore the original state

        // Restored before the fetch, which reads the login from it.
        Constant.restoreInstanceState(this);

        // Refetching on every resume keeps the list current after returning from AddBatchActivity,
        // but it also replaces the adapter each time.
        getBatchList();
    }

    @Override
    protected void onDestroy() {
        // A progress dialog that is still showing is dismissed so it is not left attached to a
        // destroyed window.
        if (progDia != null && progDia.isShowing()) {
            progDia.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting adds nothing, because filtering already happens on each text change.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Typing before the first usable fetch has no effect.
        if (data == null || userBatchAdapter == null) {
            return true;
        }
        // Filters always start from the full data list, not from the last result, so deleting
        // characters widens the matches again.
        final List<Object> filteredData = filter(data, newText);
        userBatchAdapter.setFilter(filteredData);
        return true;
    }

    /**
     * Keeps groups whose name contains the query, ignoring case through default-locale
     * lowercasing. Null entries and groups without a name are dropped. For example, the query
     * "Sci" keeps "Science A" and "Comp Sci" but not "Arts". An empty query keeps every named
     * group.
     */
    private List<Object> filter(List<Object> list, String query) {
        query = query.toLowerCase();

        final List<Object> filteredList = new ArrayList<>();
        for (Object obj : list) {
            if (obj != null) {
                UserFolderGroup ufg = (UserFolderGroup)obj;
                if (ufg.getUserGroupName() != null) {
                    final String text = ufg.getUserGroupName().toLowerCase();
                    if (text.contains(query)) {
                        filteredList.add(obj);
                    }
                }
            }
        }
        return filteredList;
    }
}
