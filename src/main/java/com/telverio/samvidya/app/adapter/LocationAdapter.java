/*
 * Shows branches as rows, each displaying the branch name. Tapping a row opens
 * UserBatchBranchActivity and passes the bound BranchPojo under "branch". A SparseBooleanArray
 * keyed by adapter position tracks the selected rows, which onBindViewHolder tints.
 * toggleSelection and selectView change that set and then rebind every row, and getSelectedIds
 * maps the stored positions back to branches. setFilter swaps in a copy of a new list and clears
 * the selection, because old positions would point at different branches.
 */
package com.telverio.samvidya.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.UserBatchBranchActivity;
import com.telverio.samvidya.rest.pojo.BranchPojo;

import java.util.ArrayList;
import java.util.List;

public class LocationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Activity activity;
    public List<BranchPojo> branchPojoList;
    /**
     * Keys are adapter positions and only true values are stored, since deselecting deletes the
     * key, so size() equals the number of selected rows.
     */
    private SparseBooleanArray mSelectedItemsIds;

    public LocationAdapter(Activity activity, List<BranchPojo> branchPojoList) {
        this.activity = activity;
        this.branchPojoList = branchPojoList;
        mSelectedItemsIds = new SparseBooleanArray();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_location, parent, false);
        VIHolder vIHolder = new VIHolder(v);
        return vIHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VIHolder vIHolder = (VIHolder) holder;
        // The background tint for a selected row is applied on every bind, because recycled
        // holders would otherwise keep the colour of the row they showed before.
        vIHolder.tv_location.setText(branchPojoList.get(position).getBname());
        // The click listener is created once per holder, so it reads the branch from this tag to
        // get whichever branch the recycled row shows now.
        vIHolder.ll_location.setTag(branchPojoList.get(position));
        // Change background color
        holder.itemView.setBackgroundColor(mSelectedItemsIds.get(position) ? 0x9934B5E4
                : 0x0);
    }

    public void toggleSelection(int position) {
        // SparseBooleanArray.get returns false for a missing key, so an unselected position
        // becomes selected and a selected one is removed.
        selectView(position, !mSelectedItemsIds.get(position));
    }

    // Remove selected selections
    public void removeSelection() {
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    // Put or delete selected position into SparseBooleanArray
    public void selectView(int position, boolean value) {
        if (value) {
            mSelectedItemsIds.put(position, value);
        }
        else {
            // Deleting the key instead of storing false keeps getSelectedCount equal to the
            // selected count.
            mSelectedItemsIds.delete(position);
        }
        notifyDataSetChanged();
    }

    // Get number of selected selections
    public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }

    public List<BranchPojo> getSelectedIds() {
        List<BranchPojo> dictionary = new ArrayList<>();
        for (int i = 0; i < mSelectedItemsIds.size(); i++) {
            // keyAt walks the keys in ascending order, so the result follows list order. For
            // example, selecting positions 4 and then 1 returns the branches at 1 and 4.
            int indexK = (mSelectedItemsIds.keyAt(i));

            if (mSelectedItemsIds.get((indexK))) {
                dictionary.add(branchPojoList.get(indexK));
            }
        }
        return dictionary;
    }


    @Override
    public int getItemCount() {
        return branchPojoList.size();
    }

    public void setFilter(List<BranchPojo> filterlistObj) {
        // The new items are copied into a fresh list, so later changes to the caller's list do not
        // alter what this adapter shows.
        branchPojoList = new ArrayList<>();
        branchPojoList.addAll(filterlistObj);
        // The selection is reset because the stored positions indexed the old list.
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    private class VIHolder extends RecyclerView.ViewHolder {
        TextView tv_location;
        LinearLayout ll_location;

        public VIHolder(View itemView) {
            super(itemView);
            tv_location = (TextView) itemView.findViewById(R.id.tv_location);
            ll_location = (LinearLayout) itemView.findViewById(R.id.ll_location);
            ll_location.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BranchPojo branchPojo=(BranchPojo) ll_location.getTag();
                    Intent batchIntent = new Intent(activity, UserBatchBranchActivity.class);
                    batchIntent.putExtra("branch", branchPojo);
                    activity.startActivity(batchIntent);
                }
            });

        }

    }


}
