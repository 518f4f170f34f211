/*
 * Feeds a spinner with MasterPojo entries, inflating the layout passed as groupResourceId and
 * putting each entry's display value into its R.id.tv_name. The dropdown rows reuse getView, so
 * the open list looks like the closed spinner.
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
import com.telverio.samvidya.rest.pojo.MasterPojo;

import java.util.List;

public class CitySpinnerAdapter extends ArrayAdapter<MasterPojo> {

    List<MasterPojo> list;
    Activity context;
    LayoutInflater inflater;
    int groupid;

    public CitySpinnerAdapter(Activity context, int groupResourceId, int textViewResourceId, List<MasterPojo> list) {
        // The text view id goes only to ArrayAdapter; both overridden view methods bind text
        // themselves.
        super(context, textViewResourceId, list);
        this.list = list;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        groupid = groupResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row on every call instead of reusing convertView.
        View itemView = inflater.inflate(groupid, parent, false);

        TextView txtView = (TextView) itemView.findViewById(R.id.tv_name);
        txtView.setText(list.get(position).getDislayValue());
        return itemView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }
}
