/*
 * Shows a list of activity strings, one row each, and lets the user change them in place through
 * confirmation and edit dialogs. onBindViewHolder sets which controls each row shows and wires the
 * edit and delete icons to editDialog and removeDialog. Both dialogs write straight into
 * extraActivitiesList, so whoever holds that list sees every change without a callback. The
 * adapter only notifies the RecyclerView after each change to the list.
 */
package com.telverio.samvidya.app.activity.registration;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;

import java.util.List;

/**
 * The student's extra-curricular activities (education details, step one). Rows can be edited or
 * removed in place unless the adapter is in profile mode; EducationDetailsActivity saves
 * extraActivitiesList as it is.
 */
public class AddExtraActivitiesEductionDetailAdapter extends RecyclerView.Adapter<AddExtraActivitiesEductionDetailAdapter.VHolder> {

    /**
     * The very list object passed to the constructor, not a copy, so outside code and this adapter
     * share one list.
     */
    public List<String> extraActivitiesList;
    private Activity activity;
    /**
     * When true, every row hides its edit controls.
     */
    private boolean isProfile;

    public AddExtraActivitiesEductionDetailAdapter(Activity activity, List<String> extraActivitiesList, boolean isProfile) {
        this.activity = activity;
        this.extraActivitiesList = extraActivitiesList;
        this.isProfile = isProfile;
    }

    @Override
    public VHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_extra_activities_education_details, parent, false));
    }

    @Override
    public void onBindViewHolder(final VHolder holder, int position) {
        holder.tv_extra_activity.setText(extraActivitiesList.get(position));
        // In profile mode ll_edit is GONE on every row. Otherwise the rule for the first row below
        // still applies.
        holder.ll_edit.setVisibility(isProfile ? View.GONE : View.VISIBLE);
        // As in the other education lists, the first entry stays
        holder.img_delete.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        holder.img_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at click time. The bind-time position parameter may
                // be stale after earlier removals.
                editDialog(holder.getAdapterPosition());
            }
        });
        holder.img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeDialog(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return extraActivitiesList.size();
    }

    /**
     * The position is taken at click time and is used only if the user confirms with Yes.
     */
    private void removeDialog(final int position) {
        new AlertDialog.Builder(activity)
                .setMessage("Are you sure to remove this detail?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        extraActivitiesList.remove(position);
                        notifyItemRemoved(position);
                        // The range change rebinds the rows that follow, so their click handlers
                        // and delete visibility match their new indices. For example, removing
                        // index 2 of 5 moves the old indices 3 and 4 to 2 and 3.
                        notifyItemRangeChanged(position, extraActivitiesList.size());
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    /** The add dialog of the education details pages, filled with the entry and saving over it. */
    private void editDialog(final int position) {
        // Reuses the layout of the add dialog. Here its button row is made visible and the save
        // button is relabelled "Update".
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_extra_calcul_student_education_details_one, null);
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setView(view);
        final EditText et_extra_activities = view.findViewById(R.id.et_extra_activities);
        Button btn_save = view.findViewById(R.id.btn_save);
        et_extra_activities.setText(extraActivitiesList.get(position));
        view.findViewById(R.id.ll_button).setVisibility(View.VISIBLE);
        btn_save.setText("Update");
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the text exactly as typed, even when it is empty, over the entry at the
                // position captured when the dialog opened.
                extraActivitiesList.set(position, et_extra_activities.getText().toString());
                notifyItemChanged(position);
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Holds the row's views, which are looked up once for each inflated row.
     */
    static class VHolder extends RecyclerView.ViewHolder {
        TextView tv_extra_activity;
        View ll_edit;
        ImageView img_edit, img_delete;

        VHolder(View v) {
            super(v);
            tv_extra_activity = v.findViewById(R.id.tv_extra_activity);
            ll_edit = v.findViewById(R.id.ll_edit);
            img_edit = v.findViewById(R.id.img_edit);
            img_delete = v.findViewById(R.id.img_delete);
        }
    }
}
