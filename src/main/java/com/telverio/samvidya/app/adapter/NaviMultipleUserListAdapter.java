/*
 * Adapts a list of NaviMultpleUserModel entries to a list view, with each row showing the entry's
 * role and institute in an item_multipleuser layout. getView inflates a new row only when no
 * recycled view is passed in. It then fills both text views from the model at that position on
 * every call, so a reused row never keeps the previous entry's text.
 */
package com.telverio.samvidya.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.model.NaviMultpleUserModel;

import java.util.ArrayList;

public class NaviMultipleUserListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<NaviMultpleUserModel> naviMultpleUserModels;

    public NaviMultipleUserListAdapter(Context context, ArrayList<NaviMultpleUserModel> naviMultpleUserModels) {

        this.context = context;
        this.naviMultpleUserModels = naviMultpleUserModels;
    }

    @Override
    public int getCount() {
        return naviMultpleUserModels.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the model, so callers must read naviMultpleUserModels
        // to get the entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {

            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent means the layout's root layout parameters are not
            // applied to the row.
            convertView = mInflater.inflate(R.layout.item_multipleuser, null);
        }
        TextView tv_role = convertView.findViewById(R.id.tv_role);
        TextView tv_instu_name = convertView.findViewById(R.id.tv_instu_name);

        tv_role.setText(naviMultpleUserModels.get(position).getRoleUsser());
        tv_instu_name.setText(naviMultpleUserModels.get(position).getInstitueUser());
        return convertView;
    }
}
