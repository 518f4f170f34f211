/*
 * Adapts a list of RolePojo items for a spinner, showing each role's name in the TextView with id
 * tv_name inside the layout resource passed as groupid. The drop-down list reuses the same row
 * view.
 */
package com.telverio.samvidya.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.rest.pojo.RolePojo;

import java.util.List;

public class RoleSpinnerAdapter extends ArrayAdapter<RolePojo> {
    List<RolePojo> list;
    int groupid;
    Activity context;
    LayoutInflater inflater;

    public RoleSpinnerAdapter(Activity context, int groupid, int id, List<RolePojo> list) {
        super(context, id, list);
        this.list = list;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.groupid = groupid;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row on every call and does not reuse convertView. The groupid layout must
        // contain tv_name, or the setText below throws a NullPointerException.
        View itemView = inflater.inflate(groupid, parent, false);
        TextView tv_Name = (TextView) itemView.findViewById(R.id.tv_name);
        tv_Name.setText(list.get(position).getRolename());
        return itemView;
    }

    // It gets a View that displays in the drop down popup the data at the specified position
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }
}
