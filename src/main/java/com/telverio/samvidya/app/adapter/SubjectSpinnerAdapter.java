/*
 * Fills a spinner with subject names. Each row inflates the layout passed as groupid and writes
 * the subject's name into its tv_name view. The drop-down rows reuse the same view, so the closed
 * spinner and its list look alike.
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
import com.telverio.samvidya.rest.pojo.SubjectPojo;

import java.util.List;

public class SubjectSpinnerAdapter extends ArrayAdapter<SubjectPojo> {
    Activity context;
    int groupid;
    List<SubjectPojo> list;

    LayoutInflater inflater;

    public SubjectSpinnerAdapter(Activity context, int groupid, int id,
                                      List<SubjectPojo> list){
        super(context,id,list);
        this.list=list;
        inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.groupid=groupid;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is ignored, so no recycled row can
        // show a stale name.
        View itemView = inflater.inflate(groupid, parent, false);
        TextView textView = (TextView) itemView.findViewById(R.id.tv_name);
        // A layout without tv_name gives blank rows instead of throwing.
        if (textView!=null){
            textView.setText(list.get(position).getName());
        }
        return itemView;

    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Drop-down entries use the same groupid layout as the selected item.
        return getView(position,convertView,parent);
    }
}
