/*
 * Lists filter labels with checkboxes and records each selection as a position. Each tap toggles
 * that position, sends the selected labels to the owning fragment and rebinds the row so its
 * checkbox follows the new state. The fragment passed in must be a FilterTabFragment, because the
 * click handler casts it to one.
 */
package com.telverio.samvidya.app.marketing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.marketing.fragment.FilterTabFragment;

import java.util.ArrayList;
import java.util.List;

public class FilterTabAdapter extends RecyclerView.Adapter<FilterTabAdapter.VFilterTabHolder> {
    private static final String TAG = "com.telverio.samvidya.app.marketing.adapter.FilterTabAdapter";

    private List<String> contentList;
    /**
     * Positions into contentList, not labels, kept in the order they were selected; the list
     * starts empty for each adapter.
     */
    private List<Integer> selectedList;

    Fragment fragment;

    public FilterTabAdapter(List<String> contentList, Fragment fragment) {
        this.contentList = contentList;
        this.fragment = fragment;
        selectedList = new ArrayList<>();
    }

    @Override
    public VFilterTabHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mkt_filter, parent, false);
        return new VFilterTabHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final VFilterTabHolder holder, final int position) {
        String filter = contentList.get(position);

        // The tag carries the bound position so the shared click handler can read which row was
        // tapped.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer pos = (Integer) v.getTag();
                // pos is an Integer, so the remove call below takes the remove(Object) overload
                // and removes that value, not the element at that index. With [3, 0] selected,
                // tapping row 3 leaves [0].
                if (selectedList.contains(pos)) {
                    //Remove filter from the list
                    selectedList.remove(pos);

                } else {
                    selectedList.add(pos);
                }
                ((FilterTabFragment) fragment).updateSelection(getSelected());
                // Rebinding the tapped row refreshes its checkbox from selectedList.
                notifyItemChanged(holder.getAdapterPosition());
            }
        });

        // The checkbox is set from selectedList on every bind, so a recycled row shows its own
        // position's state.
        if (selectedList.contains(position)) {
            holder.cb_filter.setChecked(true);
        } else {
            holder.cb_filter.setChecked(false);
        }

        holder.tv_filter.setText(filter);
    }

    /**
     * Maps the stored positions to labels in selection order. With labels [A, B, C] and taps on C
     * then A, the result is [C, A].
     */
    private ArrayList getSelected() {
        ArrayList selected = new ArrayList<>();
        for (Integer i : this.selectedList) {
            selected.add(contentList.get(i));
        }
        return selected;
    }

    @Override
    public int getItemCount() {
        return contentList.size();
    }


    public class VFilterTabHolder extends RecyclerView.ViewHolder {
        public CheckBox cb_filter;
        public TextView tv_filter;

        public VFilterTabHolder(View itemView) {
            super(itemView);
            tv_filter = itemView.findViewById(R.id.tv_filter);
            cb_filter = itemView.findViewById(R.id.cb_filter);
        }
    }
}
