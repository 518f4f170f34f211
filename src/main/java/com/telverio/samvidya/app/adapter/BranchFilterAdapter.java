/*
 * Shows branches as a checkable RecyclerView list and keeps the user's picks when the list is
 * replaced. A click on a checkbox or on a row adds that branch to the private filterBranch list,
 * or removes it by _id. Each bind copies the selected flag back from any filterBranch entry whose
 * _id matches case-insensitively, so picks survive when setFilter or a search swaps in new
 * BranchPojo objects. The Filter from getFilter asks the server for matching branches and replaces
 * branchPojoList with the reply. getSelectedList reads filterBranch, not the shown rows, so it
 * also reports picks that the current search hides.
 */
package com.telverio.samvidya.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.rest.pojo.BranchPojo;
import com.telverio.samvidya.rest.pojo.InstitutePojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserFolderGroup;
import com.telverio.samvidya.rest.pojo.UserPojo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class BranchFilterAdapter extends RecyclerView.Adapter<BranchFilterAdapter.ViewHolder> implements Filterable {
    /**
     * Picked branches, kept apart from branchPojoList because that list is replaced by setFilter
     * and by each search; rows are matched to these entries by _id, not by object identity.
     */
    private List<BranchPojo> filterBranch = new ArrayList<>();
    private ItemFilter mFilter = new ItemFilter();
    private int deleteClientCount = 0;
    Activity activity;
    /**
     * Backing rows; the constructor keeps the caller's list itself, while setFilter and
     * publishResults put a different list in its place.
     */
    public List<BranchPojo> branchPojoList;

    public BranchFilterAdapter(Activity activity, List<BranchPojo> branchPojoList) {
        this.activity = activity;
        this.branchPojoList = branchPojoList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_branch, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        BranchPojo branchPojo = branchPojoList.get(position);

        // Restore the selection state from the branches selected so far
        if (filterBranch != null && filterBranch.size() > 0) {
            for (int i = 0; i < filterBranch.size(); i++) {
                // equalsIgnoreCase treats ids "B1" and "b1" as the same branch; a matching entry's
                // flag overrides the fresh object's, so a branch picked before a search shows
                // checked when the server returns it again.
                if (branchPojo.get_id().equalsIgnoreCase(filterBranch.get(i).get_id())) {
                    if (filterBranch.get(i).isSelected()) {
                        branchPojoList.get(position).setSelected(true);
                    } else {
                        branchPojoList.get(position).setSelected(false);
                    }
                }
            }
        }

        holder.tv_location.setText(branchPojo.getBname());
        holder.ll_location.setTag(branchPojo);
        // The checked state is set on every bind because holders are reused; without it a recycled
        // row would keep the previous branch's tick.
        holder.chk_batch.setChecked(branchPojo.isSelected());
        holder.chk_batch.setTag(branchPojo);
        // By the time onClick runs the checkbox has already toggled itself, so cb.isChecked() is
        // the new state that gets stored.
        holder.chk_batch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckBox cb = (CheckBox) view;
                BranchPojo model = (BranchPojo) cb.getTag();

                model.setSelected(cb.isChecked());
                branchPojoList.get(position).setSelected(cb.isChecked());

                if (branchPojoList.get(position).isSelected()) {
                    // Selecting stores the list's own object, so getSelectedList sees later
                    // changes to that object's flag.
                    filterBranch.add(branchPojoList.get(position));
                    deleteClientCount++;
                } else {
                    // Unselecting drops filterBranch entries with the same _id (case-insensitive),
                    // which also catches entries stored from an earlier list before a search.
                    for (int i = 0; i < filterBranch.size(); i++) {
                        if (branchPojoList.get(position).get_id().equalsIgnoreCase(filterBranch.get(i).get_id())) {
                            filterBranch.remove(filterBranch.get(i));
                        }
                    }
                    deleteClientCount--;
                }
            }
        });

        holder.ll_batch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Here view is ll_batch; the checkbox inside it is toggled by hand because a click
                // on the row does not reach the checkbox, and then the same add and remove steps
                // as the checkbox handler run.
                CheckBox cb = view.findViewById(R.id.chk_batch);
                cb.setChecked(!cb.isChecked());

                BranchPojo model = (BranchPojo) cb.getTag();

                model.setSelected(cb.isChecked());
                branchPojoList.get(position).setSelected(cb.isChecked());

                if (branchPojoList.get(position).isSelected()) {
                    filterBranch.add(branchPojoList.get(position));
                    deleteClientCount++;
                } else {
                    for (int i = 0; i < filterBranch.size(); i++) {
                        if (branchPojoList.get(position).get_id().equalsIgnoreCase(filterBranch.get(i).get_id())) {
                            filterBranch.remove(filterBranch.get(i));
                        }
                    }
                    deleteClientCount--;
                }
            }
        });

        holder.ll_batch.setTag(branchPojo);
    }

    @Override
    public int getItemCount() {
        return branchPojoList.size();
    }

    /**
     * Builds a new list of filterBranch entries whose flag is still true, skipping nulls; with no
     * picks it returns an empty list, never null, and it can include branches missing from the
     * current results.
     */
    public List<BranchPojo> getSelectedList() {
        List<BranchPojo> branchPojoArrayList = new ArrayList<>();

        if (filterBranch != null && filterBranch.size() > 0) {
            for (BranchPojo branchPojo : filterBranch) {
                if (branchPojo != null && branchPojo.isSelected()) {
                    branchPojoArrayList.add(branchPojo);
                }
            }
        }
        return branchPojoArrayList;
    }

    /**
     * Replaces the rows with a copy of list, so later edits to the caller's list do not change the
     * adapter; filterBranch is kept and reapplied as rows bind.
     */
    public void setFilter(List<BranchPojo> list) {
        branchPojoList = new ArrayList<>();
        branchPojoList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_location;
        LinearLayout ll_location;
        LinearLayout ll_batch;
        CheckBox chk_batch;

        public ViewHolder(View itemView) {
            super(itemView);

            tv_location = itemView.findViewById(R.id.tv_location);
            ll_location = itemView.findViewById(R.id.ll_location);
            ll_batch = itemView.findViewById(R.id.ll_batch);
            chk_batch = itemView.findViewById(R.id.chk_batch);

            ll_batch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserFolderGroup fg = (UserFolderGroup) ll_batch.getTag();
                }
            });

        }
    }

    /**
     * Runs a server-side search: Filter calls performFiltering on a worker thread, which is why
     * the Retrofit call can block with execute(), and calls publishResults on the UI thread, where
     * the rows are swapped.
     */
    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults filterResults = new FilterResults();

            // A null query returns results whose values stay null, so publishResults keeps the
            // current rows.
            if (charSequence != null) {
                try {
                    // The query is lower-cased before sending, e.g. "North" goes out as "north".
                    String filterString = charSequence.toString().toLowerCase();
                    RequestBase requestPojo = new RequestBase();

                    InstitutePojo instPojo = new InstitutePojo();
                    // The request identifies the institute and user from the fields of
                    // Constant.selUserPojo.
                    instPojo.set_id(Constant.selUserPojo.getInst_id());
                    requestPojo.setInst(instPojo);

                    UserPojo userPojo = new UserPojo();
                    userPojo.set_id(Constant.selUserPojo.get_id());
                    userPojo.setRoleid(Constant.selUserPojo.getRoleid());
                    userPojo.setEmail(Constant.selUserPojo.getEmail());
                    userPojo.setMobile(Constant.selUserPojo.getMobile());
                    userPojo.setLoginId(Constant.selUserPojo.getLoginId());
                    userPojo.setInst_id(Constant.selUserPojo.getInst_id());
                    requestPojo.setUser(userPojo);

                    BranchPojo branchPojo = new BranchPojo();
                    // Only page 1 is requested, so the results are whatever the server returns for
                    // that page.
                    branchPojo.setPageNumber(1);
                    requestPojo.setBranchP(branchPojo);
                    requestPojo.setQuery(filterString);

                    Call<RequestBase> call = RestApi.instituteApi.getShareBatchList(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestPojo);
                    // execute() blocks this worker thread until the reply arrives; body() is null
                    // when the response was not successful.
                    RequestBase responsePojo = call.execute().body();

                    if (responsePojo != null) {
                        List<BranchPojo> resultList = responsePojo.getBranchPList();
                        filterResults.values = resultList;
                        filterResults.count = resultList.size();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Only a non-null result replaces the rows; an empty list from the server does clear
            // them.
            if (filterResults.values != null) {
                branchPojoList = (List<BranchPojo>) filterResults.values;
                notifyDataSetChanged();
            }
        }
    }
}
