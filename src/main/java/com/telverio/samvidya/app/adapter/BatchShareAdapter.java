/*
 * Shows user groups (batches) in a RecyclerView with a checkbox per row, so the user can pick
 * groups to share with. The rows come from filterBatch, which starts as a copy of the list given
 * to the constructor. setFilter can replace it with a local list, and the Filterable path can
 * replace it with the results of a server search. Each selection is stored on its UserFolderGroup
 * and read back by getSelectedList. Each toggle also updates whichever screen hosts the adapter.
 * Calling setSelectedList first pre-marks groups and sets the starting count that later toggles
 * adjust.
 */
package com.telverio.samvidya.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.BatchActivity;
import com.telverio.samvidya.app.activity.ShareBatchUserActivity;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.marketing.BeepBatchUserSelectionActivity;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.rest.pojo.InstitutePojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserFolderGroup;
import com.telverio.samvidya.rest.pojo.UserPojo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class BatchShareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    private Activity activity;
    private List<UserFolderGroup> folderGroupListMain=null;
   /**
    * The list that is actually displayed and indexed by adapter position. setFilter and
    * publishResults replace it with a new list object rather than editing it, so a reference taken
    * earlier stops tracking what is shown.
    */
   List<UserFolderGroup> filterBatch = new ArrayList<>();
   private ItemFilter mFilter = new ItemFilter();
    private Context mContext;
    /**
     * Running number of selected groups shown on ShareBatchUserActivity. setSelectedList sets it
     * to the size of the list it gets, and each toggle adds or subtracts one.
     */
    private int deleteClientCount = 0;
    private String flag="";
    /**
     * Only activity is set here and mContext stays null, so of the per-screen branches in the
     * click handlers only the BatchActivity one can run. The list is copied, so later filtering
     * never changes the caller's list, though both lists share the same group objects.
     */
    public BatchShareAdapter(Activity activity, List<UserFolderGroup> folderGroupListMain) {
        this.activity = activity;
        this.folderGroupListMain = folderGroupListMain;
        this.filterBatch = new ArrayList<>();
        this.filterBatch.addAll(folderGroupListMain);
    }

    /**
     * Only mContext is set here and activity stays null, so the ShareBatchUserActivity and
     * BeepBatchUserSelectionActivity branches can run but the BatchActivity branch cannot.
     */
    public BatchShareAdapter(List<UserFolderGroup> folderGroupListML,Context con) {
        mContext = con;
        folderGroupListMain = folderGroupListML;
        filterBatch = new ArrayList<>();
        this.filterBatch.addAll(folderGroupListML);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_batch1, parent, false);
        RecyclerView.ViewHolder holder = new VUserHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The position indexes filterBatch, not the list passed to the constructor.
        final UserFolderGroup userFolderGroup = filterBatch.get(position);
        if (userFolderGroup.getUserGroupName() != null) {
            ((VUserHolder) holder).tv_batch_name.setText(userFolderGroup.getUserGroupName());
        } else {
            ((VUserHolder) holder).tv_batch_name.setText("");
        }

        ((VUserHolder) holder).chk_batch.setChecked(userFolderGroup.isSelected());
        ((VUserHolder) holder).chk_batch.setTag(userFolderGroup);

        // A group with a non-null invite status can't be selected: its checkbox is hidden, its
        // status text is shown, and the row click handler also skips it.
        if(userFolderGroup.getInviteStatus() == null){
            ((VUserHolder) holder).chk_batch.setVisibility(View.VISIBLE);
            ((VUserHolder) holder).tv_Status.setVisibility(View.GONE);
        }else{
            ((VUserHolder) holder).chk_batch.setVisibility(View.GONE);
            ((VUserHolder) holder).tv_Status.setVisibility(View.VISIBLE);
            ((VUserHolder) holder).tv_Status.setText(userFolderGroup.getInviteStatus());
        }
        ((VUserHolder) holder).chk_batch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checkBox = (CheckBox) v;
                // The group is read from the tag set during this bind, so a recycled holder acts
                // on the group it currently shows.
                UserFolderGroup userFolderGroup = (UserFolderGroup)checkBox.getTag();

                // A CheckBox has already flipped its own state by the time onClick runs, so the
                // new state is copied into the model.
                userFolderGroup.setIsSelected(checkBox.isChecked());

                // The count shown is deleteClientCount as last set by setSelectedList, adjusted by
                // each checkbox toggle.
                if(mContext instanceof ShareBatchUserActivity) {
                    deleteClientCount += checkBox.isChecked() ? 1 : -1;
                    ((ShareBatchUserActivity)mContext).tv_count.setText(deleteClientCount+"");
                    // For example, after setSelectedList with 2 groups, checking one shows 3 and
                    // unchecking three shows 0. At 0 the count row is made INVISIBLE, which keeps
                    // its layout space, rather than GONE.
                    if(deleteClientCount>0)
                        ((ShareBatchUserActivity)mContext).ll_count.setVisibility(View.VISIBLE);
                    else
                    ((ShareBatchUserActivity)mContext).ll_count.setVisibility(View.INVISIBLE);
                }else if(mContext instanceof BeepBatchUserSelectionActivity) {
                    ((BeepBatchUserSelectionActivity)mContext).updateBatchSelection(userFolderGroup,checkBox.isChecked());
                }else if(activity instanceof BatchActivity){
                    BatchActivity.hideText();
                }
            }
        });


        ((VUserHolder) holder).ll_batch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(userFolderGroup.getInviteStatus() == null){
                    // v is the row layout, so this finds the row's own checkbox. setChecked does
                    // not fire the checkbox's OnClickListener, so the selection and count are
                    // handled here once, not twice.
                    CheckBox checkBox = v.findViewById(R.id.chk_batch);
                    checkBox.setChecked(!checkBox.isChecked());
                    UserFolderGroup userFolderGroup = (UserFolderGroup)checkBox.getTag();
                    userFolderGroup.setIsSelected(checkBox.isChecked());

                    if(mContext instanceof ShareBatchUserActivity) {
                        deleteClientCount += checkBox.isChecked() ? 1 : -1;
                        ((ShareBatchUserActivity)mContext).tv_count.setText(deleteClientCount+"");
                        if(deleteClientCount>0)
                            ((ShareBatchUserActivity)mContext).ll_count.setVisibility(View.VISIBLE);
                        else
                            ((ShareBatchUserActivity)mContext).ll_count.setVisibility(View.INVISIBLE);
                    }else if(mContext instanceof BeepBatchUserSelectionActivity) {
                        ((BeepBatchUserSelectionActivity)mContext).updateBatchSelection(userFolderGroup,checkBox.isChecked());
                    }else if(activity instanceof BatchActivity){
                        BatchActivity.hideText();
                    }
                }
            }
        });
        ((VUserHolder) holder).ll_batch.setTag(userFolderGroup);



    }


    @Override
    public int getItemCount() {

        return filterBatch.size();
    }

    /**
     * Collects the selected groups from the displayed list only, so a selected group that a search
     * has filtered out is not returned. The result is an empty list, never null, when nothing is
     * selected.
     */
    public List<UserFolderGroup> getSelectedList() {
        List<UserFolderGroup> batchRecordList = new ArrayList<>();
        if (filterBatch != null && filterBatch.size() > 0) {
            for (UserFolderGroup userFolderGroup : filterBatch) {
                if (userFolderGroup != null) {
                    if (userFolderGroup.isSelected()) {
                        batchRecordList.add(userFolderGroup);
                    }
                }
            }
        }
        return batchRecordList;
    }

    private class VUserHolder extends RecyclerView.ViewHolder {
        TextView tv_batch_name, tv_course, tv_branch, tv_date,tv_Status;
        CheckBox chk_batch;
        LinearLayout ll_batch;

        public VUserHolder(View itemView) {
            super(itemView);

            tv_batch_name = (TextView) itemView.findViewById(R.id.tv_batch_name);
            tv_course = (TextView) itemView.findViewById(R.id.tv_course);
            tv_branch = (TextView) itemView.findViewById(R.id.tv_branch);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_Status = (TextView)itemView.findViewById(R.id.tv_Status);
            ll_batch = (LinearLayout) itemView.findViewById(R.id.ll_batch);
            chk_batch = (CheckBox) itemView.findViewById(R.id.chk_batch);

            ll_batch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserFolderGroup userFolderGroupReturn = (UserFolderGroup) ll_batch.getTag();

                }
            });
        }
    }

    /**
     * Swaps in a copy of the given list without any server call and redraws. Selection flags live
     * on the group objects, so they carry over for objects that appear in both lists.
     */
    public void setFilter(List<UserFolderGroup> filter) {
        filterBatch = new ArrayList<>();
        filterBatch.addAll(filter);

        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        // Returns the same ItemFilter instance every time.
        return mFilter;
    }

    // Searches batches on the server rather than filtering the local list
    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            if(constraint!=null ) {
                try {
                    String s = "" + constraint.toString().toLowerCase();

                    RequestBase request = new RequestBase();

                    InstitutePojo inst = new InstitutePojo();
                    // The request is built from Constant.selUserPojo, so that user must be set
                    // before filtering starts.
                    inst.set_id(Constant.selUserPojo.getInst_id());
                    request.setInst(inst);

                    UserPojo urPojo = new UserPojo();
                    urPojo.set_id(Constant.selUserPojo.get_id());
                    urPojo.setRoleid(Constant.selUserPojo.getRoleid());
                    urPojo.setEmail(Constant.selUserPojo.getEmail());
                    urPojo.setMobile(Constant.selUserPojo.getMobile());
                    urPojo.setLoginId(Constant.selUserPojo.getLoginId());
                    urPojo.setInst_id(Constant.selUserPojo.getInst_id());
                    request.setUser(urPojo);

                    UserFolderGroup batchFilter = new UserFolderGroup();
                    // Only page 1 is requested, so a search shows only the first page the server
                    // returns.
                    batchFilter.setPageNumber(1);
                    request.setUfg(batchFilter);
                    request.setQuery(s);
                    Call<RequestBase> call;
                    call = RestApi.instituteApi.getShareBatchList(Constant.getAuth(), Constant.selUserPojo.getLoginId(), request);
                    Response<RequestBase> response = call.execute();
                    request = response.body();
                    // Retrofit gives a null body for an unsuccessful response. The results then
                    // stay empty and the displayed list is kept.
                    if (request != null) {
                        List<UserFolderGroup> ufgList = request.getUfgList();
                        results.values = ufgList;
                        results.count = ufgList.size();
                    }
                } catch (IOException e) {
                    // A network error is only logged. The results stay empty, so the current rows
                    // remain.
                    e.printStackTrace();
                }
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // With no server values the old list stays, but the adapter is still notified.
            if (results.values != null) {
                filterBatch = (ArrayList<UserFolderGroup>) results.values;
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Marks each given group as selected by matching _id case-insensitively against the displayed
     * list, stopping at the first match. It never clears other selections and does not notify the
     * adapter, so rows already on screen change only when they are next bound. The count is the
     * size of the given list whether or not its groups were found: passing 3 groups of which only
     * 1 is displayed still shows 3.
     */
    public void setSelectedList(List<UserFolderGroup> userPojoList) {

        if (filterBatch != null && filterBatch.size() > 0) {
            for (UserFolderGroup userPojoLoad : userPojoList) {
                if (userPojoLoad != null) {
                    for (UserFolderGroup userFolderGroup : filterBatch) {
                        if (userFolderGroup != null) {
                            if (userFolderGroup.get_id().equalsIgnoreCase(userPojoLoad.get_id())) {
                                userFolderGroup.setSelected(true);
                                break;
                            }
                        }
                    }
                }
            }
        }
        deleteClientCount = userPojoList.size();
        if(mContext instanceof ShareBatchUserActivity){
            ((ShareBatchUserActivity)mContext).tv_count.setText(deleteClientCount+"");
            if(deleteClientCount>0)
                ((ShareBatchUserActivity)mContext).ll_count.setVisibility(View.VISIBLE);
            else
                ((ShareBatchUserActivity)mContext).ll_count.setVisibility(View.INVISIBLE);
        }
    }
}
