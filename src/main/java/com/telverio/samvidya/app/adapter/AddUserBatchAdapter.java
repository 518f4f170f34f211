/*
 * Shows user groups as rows with a name and an exam month, tracks a multi-selection by row
 * position, and opens a two-level options dialog when a row is tapped. Selection is a
 * SparseBooleanArray keyed by position; toggleSelection and selectView change it and redraw, and
 * onBindViewHolder paints selected rows with a translucent highlight. Each row's group is stored
 * as the tag of its clickable layout, so the click handlers read the group last bound to that
 * holder rather than a captured position. The first dialog leads either to the batch detail screen
 * or to a second dialog that starts the add-user screen with a role. setFilter swaps in a new list
 * and drops the selection.
 */
package com.telverio.samvidya.app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.AddUserDialogActivity;
import com.telverio.samvidya.app.activity.BatchDetailActivity;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.rest.pojo.UserFolderGroup;

import java.util.ArrayList;
import java.util.List;

public class AddUserBatchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Public, and replaced rather than changed in place by setFilter.
     */
    public List<UserFolderGroup> userFolderGroups;
    Activity activity;
    /**
     * Holds only positions whose value is true, because selectView deletes a key on deselect.
     */
    private SparseBooleanArray mSelectedItemsIds;
    private String _id;

    public AddUserBatchAdapter(List<UserFolderGroup> userFolderGroups, Activity activity) {
        this.userFolderGroups = userFolderGroups;
        this.activity = activity;
        this.mSelectedItemsIds = new SparseBooleanArray();

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View view = layoutInflater.inflate(R.layout.item_batch_list, viewGroup, false);
        return new AddUserBatchAdapter.VBatchHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {
        AddUserBatchAdapter.VBatchHolder batchHolder = (AddUserBatchAdapter.VBatchHolder) viewHolder;
        batchHolder.tv_batch_name.setText(userFolderGroups.get(i).getUserGroupName());
        // The date text shows the exam date, or is cleared when the group has none.
        if (userFolderGroups.get(i).getAppearExamDateObj() != null) {
            String dateFormat = Constant.DateFormateMMMyyyy(userFolderGroups.get(i).getAppearExamDateObj());
            batchHolder.tv_date.setText(dateFormat);
        } else {
            batchHolder.tv_date.setText("");
        }

        // Tagging the layout with the current group lets the click listener, which is created once
        // per holder, find the group for whichever position the holder now shows.
        batchHolder.linearlayout_list.setTag(userFolderGroups.get(i));

        // The colour is ARGB with alpha 0x99, so selected rows get a partly transparent tint.
        // Unselected rows are set back to transparent, which matters when a holder is recycled
        // from a selected row.
        viewHolder.itemView.setBackgroundColor(mSelectedItemsIds.get(i) ? 0x9934B5E4 : Color.TRANSPARENT);
    }

    public void toggleSelection(int position) {
        // get returns false for a missing key, so an unselected row becomes selected and a
        // selected one is removed.
        selectView(position, !mSelectedItemsIds.get(position));
    }

    public void removeSelection() {
        // Drops every selection and redraws all rows so that no highlight remains.
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        // Equals the number of selected rows, because deselected keys are removed rather than
        // stored as false.
        return mSelectedItemsIds.size();
    }

    /**
     * Walks the selected keys in ascending position order and maps each one to its group in the
     * current list. For example, after toggling positions 4 and then 1, the result holds group 1
     * followed by group 4.
     */
    public List<UserFolderGroup> getSelectedIds() {
        List<UserFolderGroup> newUserFolderGroup = new ArrayList<>();
        for (int i = 0; i < mSelectedItemsIds.size(); i++) {
            int key = mSelectedItemsIds.keyAt(i);
            if (mSelectedItemsIds.get(key)) {
                newUserFolderGroup.add(userFolderGroups.get(key));
            }
        }
        return newUserFolderGroup;
    }

    public void selectView(int position, boolean value) {
        // Storing only true values and deleting on false keeps the array limited to selected
        // positions.
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);
        // Redraws all rows, since the highlight is applied in onBindViewHolder.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return userFolderGroups.size();
    }

    private class VBatchHolder extends RecyclerView.ViewHolder {

        TextView tv_batch_name, tv_date, tv_batch_course, tv_batch_branch;
        LinearLayout linearlayout_list;
        /**
         * Set just before each add-user screen is started, then passed as the "role" extra.
         */
        private String role;

        public VBatchHolder(@NonNull View itemView) {
            super(itemView);
            tv_batch_name = itemView.findViewById(R.id.tv_batch_name);
            tv_batch_course = itemView.findViewById(R.id.tv_batch_course);
            tv_batch_branch = itemView.findViewById(R.id.tv_batch_branch);
            tv_date = itemView.findViewById(R.id.tv_date);
            linearlayout_list = itemView.findViewById(R.id.linearlayout_list);
            // Attached once when the holder is created; it reads the group from the tag when the
            // click happens.
            linearlayout_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final UserFolderGroup logginUser = (UserFolderGroup) linearlayout_list.getTag();
                    final AlertDialog alertDialog;
                    AlertDialog.Builder builder;
                    // On API 21 and above the dialog uses the Material light alert theme; older
                    // devices get the default theme.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        builder = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
                    else
                        builder = new AlertDialog.Builder(activity);

                    View inflate = activity.getLayoutInflater().inflate(R.layout.dialog_batch_more_option, null);
                    builder.setView(inflate);
                    TextView userOption = (TextView) inflate.findViewById(R.id.tv_user);
                    TextView batchOption = (TextView) inflate.findViewById(R.id.tv_batch);
                    builder.setTitle("More Option");
                    // The positive button is labelled Cancel and only cancels the dialog.
                    builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    // Created before the option listeners so they can dismiss it, and shown only
                    // after they are attached.
                    alertDialog = builder.create();

                    batchOption.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Closes the options dialog, then opens the detail screen with the
                            // row's group under the extra key userFolderGroup.
                            alertDialog.dismiss();
                            final UserFolderGroup userFolderGroup = (UserFolderGroup)
                                    linearlayout_list.getTag();
                            Intent i = new Intent(activity, BatchDetailActivity.class);
                            i.putExtra("userFolderGroup", userFolderGroup);
                            activity.startActivity(i);

                        }
                    });

                    userOption.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Closes the first dialog and opens a second one that offers the role
                            // to add. The second dialog is shown before its option listeners are
                            // attached; this works because taps are handled later on the same main
                            // thread.
                            alertDialog.dismiss();
                            final AlertDialog addUserDialog;
                            AlertDialog.Builder adl;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                adl = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
                            else
                                adl = new AlertDialog.Builder(activity);

                            View inflate = activity.getLayoutInflater().inflate(R.layout.dialog_user_more_option, null);
                            adl.setView(inflate);
                            TextView tv_student = (TextView) inflate.findViewById(R.id.tv_student);
                            TextView tv_prof = (TextView) inflate.findViewById(R.id.tv_prof);
                            adl.setTitle("Add User");
                            adl.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                            addUserDialog = adl.create();
                            addUserDialog.show();

                            tv_student.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    addUserDialog.dismiss();
                                    role = "Student";
                                    final UserFolderGroup userFolderGroup = (UserFolderGroup)
                                            linearlayout_list.getTag();

                                    // AddUserDialogActivity receives the group under addUser and
                                    // the role text Student.
                                    Intent i = new Intent(activity, AddUserDialogActivity.class);
                                    i.putExtra("addUser", userFolderGroup);
                                    i.putExtra("role", role);
                                    activity.startActivity(i);

                                }
                            });

                            tv_prof.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    addUserDialog.dismiss();
                                    role = "Professor";
                                    final UserFolderGroup userFolderGroup = (UserFolderGroup)
                                            linearlayout_list.getTag();

                                    // The same launch as for students, with the role text
                                    // Professor.
                                    Intent i = new Intent(activity, AddUserDialogActivity.class);
                                    i.putExtra("addUser", userFolderGroup);
                                    i.putExtra("role", role);
                                    activity.startActivity(i);
                                }
                            });
                        }
                    });
                    alertDialog.show();
                }
            });
        }
    }

    /**
     * Replaces the list with a copy of filterUFG, so later changes to the caller's list are not
     * seen. The selection is cleared, since its positions referred to the old list.
     */
    public void setFilter(List<UserFolderGroup> filterUFG) {
        mSelectedItemsIds = new SparseBooleanArray();
        userFolderGroups = new ArrayList<>();
        userFolderGroups.addAll(filterUFG);
        notifyDataSetChanged();
    }
}
