/*
 * A spinner adapter that shows a list of MasterPojo entries by writing each one's display value
 * into the tv_name view of a caller-supplied row layout. The same row is used for the closed
 * spinner and its dropdown.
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

public class StatesSpinnerAdapter extends ArrayAdapter<MasterPojo> {
    LayoutInflater inflater;
    List<MasterPojo> list;
    Activity context;
    /**
     * Layout resource inflated for every row; the separate id is passed only to ArrayAdapter's
     * constructor.
     */
    int groupid;

    public StatesSpinnerAdapter(Activity context, int groupid, int id, List<MasterPojo> list) {
        super(context, id, list);
        this.list = list;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.groupid = groupid;


    }

    /**
     * Inflates a new row from the groupid layout on every call and fills its tv_name.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = inflater.inflate(groupid, parent, false);
        ((TextView)itemView.findViewById(R.id.tv_name)).setText(list.get(position).getDislayValue());
        return itemView;
    }

    /**
     * Uses the same row as the closed spinner, so the dropdown looks the same.
     */
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        return getView(position, convertView, parent);
    }
}
