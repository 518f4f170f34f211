/*
 * Feeds a Spinner with UserFolderGroup rows, each showing the group name and its exam date
 * formatted by Constant.DateFormateMMMyyyy. The closed spinner and the dropdown use the same row
 * layout.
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
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.rest.pojo.UserFolderGroup;

import java.util.List;

public class BatchSpinnerAdapter extends ArrayAdapter<UserFolderGroup> {
    int groupid;
    List<UserFolderGroup> list;
    Activity context;
    LayoutInflater inflater;
    /**
     * groupid is the layout inflated for every row. id is passed only to the ArrayAdapter
     * superclass.
     */
    public BatchSpinnerAdapter(Activity context, int groupid, int id, List<UserFolderGroup> list) {
        super(context, id, list);
        this.list = list;
        inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        this.groupid = groupid;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new view is inflated on every call, and convertView is not reused.
        View itemView = inflater.inflate(groupid, parent, false);
        TextView tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        // A null name or date leaves that TextView as it was inflated.
        if (list.get(position).getUserGroupName() != null) {
            tv_name.setText(list.get(position).getUserGroupName());
        }
        TextView tv_date =(TextView)itemView.findViewById(R.id.tv_date);
        if (list.get(position).getAppearExamDateObj()!= null){
            tv_date.setText(Constant.DateFormateMMMyyyy(list.get(position).getAppearExamDateObj()));
        }

        return itemView;
    }

    // It gets a View that displays in the drop down popup the data at the specified position
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Reuses getView, so dropdown rows look the same as the selected item.
        return getView(position, convertView, parent);
    }
}
