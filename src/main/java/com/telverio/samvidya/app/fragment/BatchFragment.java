/*
 * Lists the current user's batch folder groups and lets the user add, open or delete them.
 * onResume reloads the list from the server and replaces data and the adapter, so a batch created
 * in AddBatchActivity appears on return. A long press toggles a row's selection through
 * onListItemSelect, which starts or finishes a support action mode whose callback is given the
 * adapter and its list. deleteRows asks for confirmation, sends the selected groups to the delete
 * endpoint and, on success, removes the matching rows locally. Tapping a batch replaces this
 * fragment with a UserFragment that is given that batch.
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
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.AddBatchActivity;
import com.telverio.samvidya.app.activity.MainActivity;
import com.telverio.samvidya.app.adapter.UserBatchAdapter;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.RecyclerLongPressListener;
import com.telverio.samvidya.app.util.Toolbar_ActionMode_Callback_Batch_Fragment;
import com.telverio.samvidya.rest.pojo.InstitutePojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserFolderGroup;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.rest.service.JsonUtil;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Description -
 * BatchFragment class is used to work with Batch folders in the class side,
 * Allow the current user to create a new Batch
 */
public class BatchFragment extends Fragment implements UserBatchAdapter.ClickListener1 {

    private RecyclerView rv_user_batch;
    private FloatingActionButton fab;
    /**
     * This is non-null while the selection action mode runs; finishing the mode does not clear it
     * here, and setNullToActionMode does.
     */
    public ActionMode mActionMode;
    public UserBatchAdapter userBatchAdapter;
    /**
     * Rebuilt on every successful load, this holds UserFolderGroup items typed as Object for the
     * adapter.
     */
    public List<Object> data;
    private ProgressDialog progDia;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_batch, container, false);
        // set title to toolbar
        MainActivity.toolbar_title.setText("Batch");

        // initialize UI controls
        rv_user_batch = (RecyclerView) view.findViewById(R.id.rv_user_batch);
        // Long presses on rows are routed to onListItemSelect along with the row's adapter
        // position.
        RecyclerLongPressListener.attach(rv_user_batch, this::onListItemSelect);
        fab = (FloatingActionButton) view.findViewById(R.id.fab);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The batch is created in AddBatchActivity, and this list picks it up through the
                // reload in onResume.
                Intent addBatchIntent = new Intent(getActivity(), AddBatchActivity.class);
                startActivity(addBatchIntent);
            }
        });

        return view;
    }

    /**
     * Method - Use to set action mode
     *
     * @param position - batch list selected position
     */
    private void onListItemSelect(int position) {
        boolean hasCheckedItems;

        // toggleSelection flips the row's selected state, and the count that follows decides
        // whether the action mode must start or end.
        userBatchAdapter.toggleSelection(position);
        hasCheckedItems = userBatchAdapter.getSelectedCount() > 0;

        // The action mode starts only when the first item is selected, and later selections reuse
        // it and just update the title.
        if (hasCheckedItems && mActionMode == null)
            // there are some selected items, start the actionMode
            mActionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(new Toolbar_ActionMode_Callback_Batch_Fragment(getActivity(), userBatchAdapter,
                    userBatchAdapter.listObj));
        else if (!hasCheckedItems && mActionMode != null)
            // there no selected items, finish the actionMode
            mActionMode.finish();

        // The title shows the live selection count, for example "3 selected".
        if (mActionMode != null)
            //set action mode title on item selection
            mActionMode.setTitle(String.valueOf(userBatchAdapter
                    .getSelectedCount()) + " selected");

    }

    /**
     * Set null action mode
     */
    public void setNullToActionMode() {
        // Clearing the field lets the next selection in onListItemSelect start a new action mode.
        if (mActionMode != null)
            mActionMode = null;
    }

    /**
     * Delete selected Batches from a list.
     * After confirmation, deletes the selected batches on the server
     * and removes them from the displayed list.
     */
    public void deleteRows() {

        // The selection is captured before the dialog opens, since the action mode is finished at
        // the end of this method while the dialog is still on screen.
        final List<UserFolderGroup> selectedIds = userBatchAdapter
                .getSelectedIds();

        AlertDialog.Builder alertDialog = null;

        // API 21 and later use the platform Material alert theme, and older versions use the app's
        // own dialog style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alertDialog = new AlertDialog.Builder(
                    getActivity(), android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            alertDialog = new AlertDialog.Builder(getActivity(),R.style.MyAlertDialogStyle);
        }

        // Build a empty AlertDialog builder
        alertDialog.setMessage("Are you sure to remove " + selectedIds.size() + " batch(es)?");
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                // The delete request carries only the user id, the institute id and the selected
                // group list.
                RequestBase requestBase = new RequestBase();
                UserPojo userPojo = new UserPojo();
                userPojo.set_id(Constant.selUserPojo.get_id());

                InstitutePojo instPojo = new InstitutePojo();
                instPojo.set_id(Constant.selUserPojo.getInst_id());

                requestBase.setUser(userPojo);
                requestBase.setInst(instPojo);
                requestBase.setUfgList(selectedIds);

                Call<RequestBase> call = RestApi.instituteApi
                        .deleteBatch(Constant.getAuth(), Constant.selUserPojo.getLoginId(),
                                requestBase);

                call.enqueue(new Callback<RequestBase>() {
                    @Override
                    public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {

                        Log.d("OXL :", response.message());

                        if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                            JsonUtil.objectToJson(response.body().getUfgList());
                            // Each deleted group is matched to an adapter row by case-insensitive
                            // id. The break means at most one row is removed per selected group,
                            // and a single toast is shown after all removals.
                            for (UserFolderGroup item:selectedIds) {
                                for (int i = 0 ; i < userBatchAdapter.listObj.size() ;i++){
                                    if(item != null && item.get_id().equalsIgnoreCase(((UserFolderGroup) userBatchAdapter.listObj.get(i)).get_id())){
                                        userBatchAdapter.listObj.remove(userBatchAdapter.listObj.get(i));
                                        break;
                                    }
                                }
                            }
                            userBatchAdapter.notifyDataSetChanged();
                            Toast.makeText(getActivity(), selectedIds.size() + " batch deleted.", Toast.LENGTH_SHORT).show();
                        } else if(response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                            Toast.makeText(getActivity(), "Unable to delete batch", Toast.LENGTH_SHORT).show();
                        } else if(response.body() != null) {
                            Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<RequestBase> call, Throwable t) {
                        Log.e("OXL : ", "Failure:" + t.getMessage());
                    }
                });

                // The dialog closes as soon as the request is queued, and the result arrives later
                // in the callback.
                dialog.dismiss();
            }
        });

        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //User clicked No, just dismiss this dialog
                dialog.dismiss();
            }
        });

        // Create and show the AlertDialog
        AlertDialog alert = alertDialog.create();
        alert.show();

        // The dialog buttons exist only after show(), so their text colors are set afterwards.
        Button positiveButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setTextColor(getResources().getColor(R.color.colorPrimary));
        Button negativeButton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setTextColor(getResources().getColor(R.color.colorPrimary));

        // This ends the action mode right after the dialog appears, while the groups to delete are
        // already held in selectedIds.
        mActionMode.finish();

    }

    /**
     * Get the Batch list of current user from remote database
     * and show in RecycleView
     */
    public void getBatchList() {

        // Each load creates a new dialog and the callbacks keep their own reference, so they
        // dismiss the one for this request.
        final ProgressDialog requestDialog = new ProgressDialog(getActivity());
        progDia = requestDialog;
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();

        // This is the same user and institute request as in deleteRows, but without a group list.
        RequestBase requestBase = new RequestBase();
        UserPojo userPojo = new UserPojo();
        userPojo.set_id(Constant.selUserPojo.get_id());

        InstitutePojo instPojo = new InstitutePojo();
        instPojo.set_id(Constant.selUserPojo.getInst_id());

        requestBase.setUser(userPojo);
        requestBase.setInst(instPojo);

        Call<RequestBase> call = RestApi.instituteApi.getCourseBranchList(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase);

        call.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                // The groups are round-tripped through JSON to get a typed UserFolderGroup list,
                // and each load builds a new data list and adapter, which drops any earlier
                // selection.
                if (response.body() != null && response.body().getUfgList() != null) {
                    String res = JsonUtil.objectToJson(response.body().getUfgList());
                    data = new ArrayList<>();
                    List<UserFolderGroup> ufgList = JsonUtil.jsonArrayToListObject(res, UserFolderGroup.class);
                    if (ufgList != null) {
                        data.addAll(ufgList);
                        userBatchAdapter = new UserBatchAdapter(data, getActivity(), BatchFragment.this);
                        rv_user_batch.setAdapter(userBatchAdapter);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                        //set layout horizontal or vertical
                        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        rv_user_batch.setLayoutManager(layoutManager);
                    }
                }
                // The dialog is dismissed only while the host activity is attached and not
                // finishing.
                if(getActivity() != null && !getActivity().isFinishing()) {
                    requestDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                // Exceptions from showing the toast or closing the dialog, for example after the
                // fragment has been detached, are sent to Crashlytics instead of propagating.
                try {
                    Toast.makeText(getActivity(), "Error in fetching data", Toast.LENGTH_SHORT).show();

                    if(getActivity() != null && !getActivity().isFinishing()) {
                        requestDialog.dismiss();
                    }
                } catch (Exception e){
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        });
    }

    /**
     * On resume of screen, reload the batch list
     */
    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume shows batches that were added or changed in other screens.
        getBatchList();
    }

    // Use when Fragment is not visible
    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // When the fragment is hidden, any open selection action mode is ended.
        if (!visible) {
            if(mActionMode != null) {
                mActionMode.finish();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing also ends the action mode, so a selection is not kept across leaving the screen.
        if(mActionMode != null) {
            mActionMode.finish();
        }
    }

    @Override
    public void onItemClick1(UserFolderGroup item) {
        // UserFragment's static batch-filter flag is set before the new instance is created.
        UserFragment.IS_BATCH_FILTER = true;

        // The new fragment is stored on MainActivity.curFragment and receives the batch id and the
        // whole group as arguments.
        MainActivity.curFragment = new UserFragment();
        Bundle bundle = new Bundle();
        bundle.putString("BatchId", item.get_id());
        bundle.putSerializable("UFG", item);
        MainActivity.curFragment.setArguments(bundle);
        // Insert the fragment by replacing any existing fragment
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace swaps this fragment out of crossfade_content under the UserFragment class name
        // as tag, and no back stack entry is added here.
        fragmentTransaction.replace(R.id.crossfade_content, MainActivity.curFragment, UserFragment.class.getName());
        fragmentTransaction.commit();
        // This makes the activity rebuild its options menu for the new fragment.
        getActivity().invalidateOptionsMenu();
    }

}
