/*
 * Fills the side navigation list from NavDrawerItemModal entries, one row per entry showing an
 * icon, a title and an arrow that each entry can hide.
 */
package com.telverio.samvidya.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.model.NavDrawerItemModal;

import java.util.ArrayList;

/**
 * Adapter responsible for side menu (Navigation View).
 */
public class NavDrawerListAdapter extends BaseAdapter {
    private ArrayList<NavDrawerItemModal> navDrawerItemModals;
    private Context context;

    public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItemModal> navModals) {
        this.context = context;
        this.navDrawerItemModals = navModals;
    }

    @Override
    public int getCount() {
        return navDrawerItemModals.size();
                                  }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the model entry.
        return i;
                                 }

    @Override
    public long getItemId(int i) {
        return i;
                                 }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ImageView iconImg;
        TextView titleTv;
        ImageView arrowImg;
        // Reuses a recycled row when one is given; a new row is inflated without a parent.
        if (view == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = mInflater.inflate(R.layout.ndrawer_list_item, null);
        }
        iconImg = view.findViewById(R.id.icon);
        titleTv = view.findViewById(R.id.title);
        arrowImg = view.findViewById(R.id.ic_arrow);
        iconImg.setImageResource(navDrawerItemModals.get(i).getIcon());
        titleTv.setText(navDrawerItemModals.get(i).getTite());
        // Visibility is set in both cases because a recycled row may still carry the other state.
        if (!navDrawerItemModals.get(i).isShowArrow()) {
            arrowImg.setVisibility(View.GONE);
        } else {
            arrowImg.setVisibility(View.VISIBLE);
        }
        return view;
                                                                           }
}
