/*
 * Shows the institute's branches, fetched from the server, in a RecyclerView with pull-to-refresh,
 * an add button and long-press multi-select for deleting. getLocation posts the institute id from
 * Constant.selUserPojo. A non-empty reply builds a fresh LocationAdapter, while an empty one shows
 * an "Add Branch" placeholder and can open the add screen once. onListItemSelect starts and ends a
 * contextual action mode as rows are selected. deleteRows asks for confirmation, sends the
 * selected branches for removal and drops the matching rows from the adapter's list once the
 * server reports success.
 */
package com.telverio.samvidya.app.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.AddLocationActivity;
import com.telverio.samvidya.app.adapter.LocationAdapter;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.RecyclerLongPressListener;
import com.telverio.samvidya.app.util.Toolbar_ActionMode_Callback_Location_Fragment;
import com.telverio.samvidya.rest.pojo.BranchPojo;
import com.telverio.samvidya.rest.pojo.InstitutePojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.service.JsonUtil;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LocationFragment extends Fragment {
    RecyclerView rv_lcation;
    /**
     * Holds the list from the last non-empty fetch, which is also the list the adapter was built
     * on.
     */
    public List<BranchPojo> branchPojos;
    public LocationAdapter locationAdapter;
    /**
     * Non-null only while the contextual selection mode is running; onListItemSelect starts it and
     * setNullToActionMode clears it.
     */
    private ActionMode mActionMode;
    private LinearLayout ll_error;
    private TextView tv_error;
    private ImageView iv_error;
    public FloatingActionButton fab;
    /**
     * Replaced on every getLocation call, and the reply callbacks dismiss whichever dialog the
     * field holds when they run.
     */
    private ProgressDialog progDia;
    /**
     * Taken from the fragment arguments; when true, the first empty branch list opens the add
     * screen, and the flag is then cleared so this happens at most once.
     */
    private boolean autoAddAction;

    public LocationFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_subject_location, container, false);
        rv_lcation = (RecyclerView) view.findViewById(R.id.rv_location_subject);
        // A long press passes the row position to onListItemSelect; the adapter it uses only
        // exists after the first non-empty fetch.
        RecyclerLongPressListener.attach(rv_lcation, this::onListItemSelect);
        ll_error = view.findViewById(R.id.ll_error);
        tv_error = view.findViewById(R.id.tv_error);
        iv_error = view.findViewById(R.id.iv_error);

        fab = (FloatingActionButton) view.findViewById(R.id.fab);
        // Starts the first fetch; the reply is handled later on the main thread, so autoAddAction
        // is read from the arguments below before the reply can use it.
        getLocation();
        final SwipeRefreshLayout sf_pullToRefresh = view.findViewById(R.id.swipe_refresh_layout);
        sf_pullToRefresh.setColorSchemeResources(R.color.colorPrimary,
                R.color.green);
        sf_pullToRefresh.setEnabled(true);
        sf_pullToRefresh
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        getLocation();
                        // The spinner stops as soon as the request is queued rather than when the
                        // reply arrives; the progress dialog covers the wait instead.
                        sf_pullToRefresh.setRefreshing(false);
                    }
                });
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addLocation();
            }
        });

        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("autoAddAction")) {
            autoAddAction = bundle.getBoolean("autoAddAction");
        }

        return view;
    }

    public void addLocation() {
        Intent intent = new Intent(getActivity(), AddLocationActivity.class);
        // Request code 3 is the one onActivityResult checks before refreshing.
        startActivityForResult(intent, 3);
    }

    /**
     * Toggles the row, then keeps the action mode in step with the selection: the first selected
     * row starts it and clearing the last one finishes it. Selecting two rows, for example, sets
     * the title to "2 selected".
     */
    private void onListItemSelect(int position) {
        locationAdapter.toggleSelection(position);//Toggle the selection

        boolean hasCheckedItems = locationAdapter.getSelectedCount() > 0;//Check if any items are already selected or not


        if (hasCheckedItems && mActionMode == null)
            // there are some selected items, start the actionMode
            mActionMode = ((AppCompatActivity) getActivity())
                    .startSupportActionMode(new Toolbar_ActionMode_Callback_Location_Fragment(getActivity(), locationAdapter, locationAdapter.branchPojoList));
        else if (!hasCheckedItems && mActionMode != null)
            // there no selected items, finish the actionMode
            mActionMode.finish();

        if (mActionMode != null)
            //set action mode title on item selection
            mActionMode.setTitle(String.valueOf(locationAdapter
                    .getSelectedCount()) + " selected");

    }

    /**
     * Drops the stored mode so that the next selection in onListItemSelect starts a new one.
     */
    public void setNullToActionMode() {
        if (mActionMode != null)
            mActionMode = null;
    }

    public void deleteRows() {
        // The selection is read before the action mode is finished at the end of this method, so
        // the dialog acts on the branches chosen at this moment.
        final List<BranchPojo> selectedIds = locationAdapter.getSelectedIds();//Get selected ids on delete
        AlertDialog.Builder builder;
        // Lollipop and newer use the platform Material alert theme; older versions use the app's
        // own dialog style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle);
        }
        builder.setMessage("Are you sure to remove " + selectedIds.size() + " branch(es)?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                RequestBase base = CommonUtil.getApiBasicReq();
                base.setBranchList(selectedIds);
                // The delete request carries the basic request fields plus the selected branches,
                // with the auth value and the current user's login id.
                RestApi.instituteApi.branchDelete(Constant.getAuth(), Constant.selUserPojo.getLoginId(), base).enqueue(new Callback<RequestBase>() {
                    @Override
                    public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                        Log.d("OXL :", response.message());
                        if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                            // Each deleted branch is matched by id, ignoring case, against the
                            // adapter's list, and only the first match is removed. Deleting two of
                            // five branches leaves three rows; null entries are skipped.
                            for (BranchPojo branch : selectedIds) {
                                for (int index = 0; index < locationAdapter.branchPojoList.size(); index++) {
                                    if (branch != null && branch.get_id().equalsIgnoreCase(locationAdapter.branchPojoList.get(index).get_id())) {
                                        locationAdapter.branchPojoList.remove(locationAdapter.branchPojoList.get(index));
                                        break;
                                    }
                                }
                            }
                            // The toast reports the number selected, not the number actually
                            // matched and removed.
                            locationAdapter.notifyDataSetChanged();
                            // One toast with the total selected count follows all removals.
                            Toast.makeText(getActivity(), selectedIds.size() + " Branch deleted.", Toast.LENGTH_SHORT).show();
                        } else {
                            // A REQUEST_FAILED error code gives a fixed message, any other error
                            // shows the server's message, and a null body shows nothing.
                            if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                                Toast.makeText(getActivity(), "Unable to Delete Branch", Toast.LENGTH_SHORT).show();
                            } else if (response.body() != null) {
                                Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<RequestBase> call, Throwable t) {
                        // A network failure is only logged, so the list stays as it was.
                        Log.e("OXL : ", "Failure:" + t.getMessage());
                    }
                });
                // The dialog closes as soon as the request is queued, without waiting for the
                // reply.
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
        // The buttons only exist once the dialog has been shown, which is why they are coloured
        // after show().
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
        mActionMode.finish();//Finish action mode after use
    }

    public void getLocation() {
        // A new dialog is created on each call, including every pull-to-refresh and every return
        // from the add screen.
        progDia = new ProgressDialog(getActivity());
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();
        // The request carries only the institute id of the selected user.
        RequestBase req=new RequestBase();
        InstitutePojo inst=new InstitutePojo();
        inst.set_id(Constant.selUserPojo.getInst_id());
        req.setInst(inst);
        RestApi.instituteApi.getBranchList(Constant.getAuth(), Constant.selUserPojo.getLoginId(), req).enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    if (response.body() != null && response.body().getBranchList() != null && response.body().getBranchList().size() > 0) {
                        ll_error.setVisibility(View.GONE);
                        rv_lcation.setVisibility(View.VISIBLE);
                        // The branch list is turned into JSON and read back as BranchPojo objects.
                        // The new adapter replaces the old one, so any earlier selection is lost.
                        String branchList = JsonUtil.objectToJson(response.body().getBranchList());
                        branchPojos = (List) JsonUtil.jsonArrayToListObject(branchList, BranchPojo.class);
                        locationAdapter = new LocationAdapter(getActivity(), branchPojos);
                        rv_lcation.setAdapter(locationAdapter);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        rv_lcation.setLayoutManager(linearLayoutManager);
                    } else {
                        // An empty or missing list swaps the RecyclerView for the "Add Branch"
                        // placeholder.
                        ll_error.setVisibility(View.VISIBLE);
                        tv_error.setText("Add Branch");
                        iv_error.setImageResource(R.drawable.ic_add_location_black_24dp);
                        rv_lcation.setVisibility(View.GONE);
                        if (autoAddAction) {
                            autoAddAction = false;
                            addLocation();
                        }
                    }
                } else {
                    // The getActivity checks guard against the reply arriving after the fragment
                    // is detached, since a toast needs a context.
                    if (getActivity() != null && response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                        Toast.makeText(getActivity(), R.string.unable_process, Toast.LENGTH_SHORT).show();
                    } else if (getActivity() != null && response.body() != null) {
                        Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
                // The progress dialog is dismissed only while its activity is still alive.
                if (getActivity() != null && !getActivity().isFinishing() )
                    progDia.dismiss();
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Error in fetching data", Toast.LENGTH_SHORT).show();
                if (getActivity() != null && !getActivity().isFinishing() )
                    progDia.dismiss();
            }
        });
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // When the fragment is hidden, for instance by paging away, the action mode is closed so
        // it does not stay on another page's toolbar.
        if (!isVisibleToUser) {
            if (mActionMode != null) {
                mActionMode.finish();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen also ends any selection mode.
        if (mActionMode != null)
            mActionMode.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request and result codes must be 3. The extra defaults to true, so a result
        // without it still triggers a refresh.
        if (resultCode == 3 && requestCode == 3) {
            if (data.getBooleanExtra("addLocation", true))
                getLocation();
        }
    }
}
