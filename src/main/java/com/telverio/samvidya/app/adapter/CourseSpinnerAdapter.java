/*
 * Shows courses in a spinner by inflating the groupid layout for each position and writing the
 * course's name into its tv_name; the drop-down rows go through the same getView path. The id
 * passed to the ArrayAdapter constructor is only the base class's layout, which the overridden
 * views never use.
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
import com.telverio.samvidya.rest.pojo.CoursePojo;

import java.util.List;

/**
 * Spinner adapter showing each course's name. The groupid layout is used for both the closed view
 * and the drop-down rows, and it must contain tv_name.
 */
public class CourseSpinnerAdapter extends ArrayAdapter<CoursePojo> {
    List<CoursePojo> list;
    LayoutInflater inflater;
    int groupid;

    public CourseSpinnerAdapter(Activity context, int groupid, int id, List<CoursePojo> list) {
        super(context, id, list);
        this.list = list;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.groupid = groupid;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call inflates a new row view rather than reusing one.
        View itemView = inflater.inflate(groupid, parent, false);
        TextView tv_name = itemView.findViewById(R.id.tv_name);
        tv_name.setText(list.get(position).getName());
        return itemView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }
}
