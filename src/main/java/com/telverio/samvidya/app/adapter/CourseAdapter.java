/*
 * Shows a list of courses as rows that can be drilled into, opened in a detail screen, or marked
 * as selected. Tapping a row pushes the course onto the shared Constant.courseStack and
 * Constant.basePojoStack and asks the current SettingFragment's courseFragment to load it, but
 * only up to level 4. The detail icon records selectedPos and starts UserBatchBranchActivity for a
 * result through that fragment. Selection is kept by row position in a SparseBooleanArray and
 * drives each row's background.
 */
package com.telverio.samvidya.app.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.MainActivity;
import com.telverio.samvidya.app.activity.UserBatchBranchActivity;
import com.telverio.samvidya.app.fragment.SettingFragment;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.rest.pojo.CoursePojo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The activity is cast to MainActivity, and its curFragment to SettingFragment, on every click, so
 * the adapter must be hosted there.
 */
public class CourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<CoursePojo> folderPojos;
    public CoursePojo course;
    Activity activity;
    Map<String, List<CoursePojo>> folderMap;
    /**
     * Holds only true entries keyed by row position, because selectView deletes a key when it is
     * deselected.
     */
    private SparseBooleanArray mSelectedItemsIds;
    private ProgressDialog progDia;
    public Integer selectedPos;


    public CourseAdapter(List<CoursePojo> folderPojos, Map<String, List<CoursePojo>> folderMap, Activity activity) {
        this.folderPojos = folderPojos;
        this.activity = activity;
        this.folderMap = folderMap;
        mSelectedItemsIds = new SparseBooleanArray();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_list, parent, false);
        return new VCourseHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ((VCourseHolder) holder).tv_course_name.setText(folderPojos.get(position).getName());
        ((VCourseHolder) holder).ll_item.setTag(position);
        (((VCourseHolder) holder).iv_detail).setTag(position);
        // Selected rows get an ARGB background with alpha 0x99; all others are fully transparent.
        holder.itemView.setBackgroundColor(mSelectedItemsIds.get(position) ? 0x9934B5E4 : 0x00000000);
    }

    @Override
    public int getItemCount() {
        return folderPojos.size();
    }

    public void toggleSelection(int position) {
        selectView(position, !mSelectedItemsIds.get(position));
    }

    public void removeSelection() {
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    /**
     * Equals the number of selected rows, since false values are never stored.
     */
    public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }

    /**
     * Returns the CoursePojo objects at the selected positions, not ids. For example, selecting
     * rows 0 and 3 yields folderPojos.get(0) and folderPojos.get(3).
     */
    public List<CoursePojo> getSelectedIds() {
        List<CoursePojo> items = new ArrayList<>();
        for (int i = 0; i < mSelectedItemsIds.size(); i++) {
            int key = mSelectedItemsIds.keyAt(i);
            if (mSelectedItemsIds.get(key)) {
                items.add(folderPojos.get(key));
            }
        }
        return items;
    }

    public void selectView(int position, boolean value) {
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);


        notifyDataSetChanged();
    }

    /**
     * Copies the given list so later changes to pojoList do not affect the adapter. The selection
     * is cleared because its positions referred to the previous list.
     */
    public void setFilter(List<CoursePojo> pojoList) {
        folderPojos = new ArrayList<>();
        folderPojos.addAll(pojoList);
        mSelectedItemsIds.clear();
        notifyDataSetChanged();
    }

    private class VCourseHolder extends RecyclerView.ViewHolder {
        private TextView tv_course_name;
        LinearLayout ll_item;
        ImageView iv_detail;

        public VCourseHolder(View itemview) {
            super(itemview);
            tv_course_name = (TextView) itemview.findViewById(R.id.tv_course_name);
            ll_item = (LinearLayout) itemview.findViewById(R.id.ll_item);
            iv_detail = (ImageView) itemview.findViewById(R.id.iv_detail);
            ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = (int) ll_item.getTag();
                    course = folderPojos.get(pos);
                    // The level string is parsed as an int. A level of "3" gives 4 and drills in,
                    // while "4" gives 5 and is refused. In that case course is reset to the top of
                    // courseStack and a toast is shown. A non-numeric level makes parseInt throw.
                    if (Integer.parseInt(course.getLevel()) + 1 <= 4) {
                        // Both shared stacks receive the course before loadFolderData runs.
                        Constant.courseStack.push(course);
                        Constant.basePojoStack.push(course);
                        ((SettingFragment) ((MainActivity) activity).curFragment).courseFragment.loadFolderData(course, false);
                    }else {
                        course = Constant.courseStack.peek();
                        Toast.makeText(activity,"maximum level reached",Toast.LENGTH_SHORT).show();
                    }
                }
            });
            iv_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = (int) iv_detail.getTag();
                    CoursePojo pojo = folderPojos.get(pos);
                    // Records which row opened the detail screen, so it is available when request
                    // code 4 returns a result to courseFragment.
                    selectedPos = pos;
                    Intent intent = new Intent(activity,UserBatchBranchActivity.class);
                    // The course is passed as an Intent extra, which requires CoursePojo to be
                    // Serializable or Parcelable.
                    intent.putExtra("course",pojo);
                    ((SettingFragment)((MainActivity)activity).curFragment).courseFragment.startActivityForResult(intent,4);
                }
            });


        }
    }
}
