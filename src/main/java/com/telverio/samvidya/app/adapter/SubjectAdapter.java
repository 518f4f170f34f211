/*
 * Lists subject names and lets the caller select several of them, keeping the selection by row
 * position in a SparseBooleanArray and tinting selected rows. toggleSelection and selectView
 * change the selection and redraw every row. getSelectedIds maps the stored positions back to
 * subjects. setFilter swaps in a new list and clears the selection, because positions no longer
 * match.
 */
package com.telverio.samvidya.app.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.rest.pojo.SubjectPojo;

import java.util.ArrayList;
import java.util.List;

public class SubjectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<SubjectPojo> subjectPojoList;
    Activity activity;
    /**
     * Keys are row positions; selectView deletes a key instead of storing false, so only selected
     * positions are present.
     */
    private SparseBooleanArray mSelectedItemsIds;

    public SubjectAdapter(Activity activity, List<SubjectPojo> subjectPojoList) {
        this.activity = activity;
        this.subjectPojoList = subjectPojoList;
        mSelectedItemsIds = new SparseBooleanArray();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_course_list, viewGroup, false);
        VIHolder vh = new VIHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {

        VIHolder holder = (VIHolder) viewHolder;
        holder.iv_detail.setVisibility(View.GONE);
        holder.tv_course_name.setText(subjectPojoList.get(i).getName());
        // Selected rows get a partly transparent colour; all others are transparent, so recycled
        // rows never keep an old highlight.
        holder.itemView.setBackgroundColor(mSelectedItemsIds.get(i) ? 0x9934B5E4 : Color.TRANSPARENT);


    }

    public void toggleSelection(int position) {
        // get() returns false for an absent key, so the first toggle of any position selects it.
        selectView(position, !mSelectedItemsIds.get(position));
    }

    public void removeSelection() {
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        // Equals the number of selected rows, because unselected positions are deleted rather than
        // stored as false.
        return mSelectedItemsIds.size();
    }

    public List<SubjectPojo> getSelectedIds() {
        List<SubjectPojo> list = new ArrayList<>();
        for (int i = 0; i < mSelectedItemsIds.size(); i++) {
            int key = mSelectedItemsIds.keyAt(i);
            // Since only true values are stored this check always passes; the keys map back to
            // subjects in ascending position order.
            if (mSelectedItemsIds.get(key))
                list.add(subjectPojoList.get(key));
        }
        return list;

    }


    public void selectView(int position, boolean value) {
        // Redraws every row, not only the changed one, so a single toggle rebinds the whole list.
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return subjectPojoList.size();
    }

    /**
     * Copies silData into a new list. Existing selections are cleared, since their positions
     * no longer refer to the same subjects.
     */
    public void setFilter(List<SubjectPojo> silData) {
        subjectPojoList = new ArrayList<>();
        subjectPojoList.addAll(silData);
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    private class VIHolder extends RecyclerView.ViewHolder {
        ImageView iv_detail;
        TextView tv_course_name;

        public VIHolder(View itemView) {
            super(itemView);

            tv_course_name = (TextView) itemView.findViewById(R.id.tv_course_name);
            iv_detail = (ImageView) itemView.findViewById(R.id.iv_detail);

        }
    }
}
