/*
 * Shows a list of content metadata rows (subject, topic, subtopic, description, material type),
 * each expandable by tapping its subject bar, with edit and delete icons shown only when the
 * current user's operations include "UPLOAD_CONTENT". Editing opens a dialog that writes the
 * entered values straight into the ContentMetaInfo object held in contentMetaInfoList. Deleting
 * asks for confirmation and then removes the item from that same list. When isFileUpload is false,
 * both actions then call ContentActivity.updateFileApiCall, and a delete also sets the public
 * isDelete flag first; otherwise only the adapter is refreshed.
 */
package com.telverio.samvidya.app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.ContentActivity;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.HintAdapter;
import com.telverio.samvidya.app.util.HintSpinner;
import com.telverio.samvidya.rest.pojo.ContentMetaInfo;
import com.telverio.samvidya.rest.pojo.FileDetailView;
import com.telverio.samvidya.rest.pojo.SubjectPojo;

import java.util.List;

/**
 * The activity is cast to ContentActivity whenever isFileUpload is false, so it must be one in
 * that mode.
 */
public class ContentInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private List<SubjectPojo> subjectList;
    /**
     * Public and mutated in place by remove and the edit dialog, so callers holding this list see
     * every change.
     */
    public List<ContentMetaInfo> contentMetaInfoList;
    private FileDetailView fileDetailView;
    HintSpinner<SubjectPojo> subjectHintSpinner;
    private boolean isFileUpload;
    public boolean isDelete;

    public ContentInfoAdapter(Activity activity, List<ContentMetaInfo> contentMetaInfoList, FileDetailView fileDetailView, List<SubjectPojo> subjectList, boolean isFileUpload) {
        this.activity = activity;
        this.contentMetaInfoList = contentMetaInfoList;
        this.fileDetailView = fileDetailView;
        this.subjectList = subjectList;
        this.isFileUpload = isFileUpload;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_content_info, parent, false);
        return new VContentInfoHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Read from the static Constant.selUserPojo on every bind, so icon visibility follows the
        // current user each time a row is rebound.
        List<String> operations = Constant.selUserPojo.getOperations();
        if (operations != null && operations.contains("UPLOAD_CONTENT")) {
            ((VContentInfoHolder) holder).iv_edit.setVisibility(View.VISIBLE);
            ((VContentInfoHolder) holder).iv_delete.setVisibility(View.VISIBLE);
        } else {
            ((VContentInfoHolder) holder).iv_edit.setVisibility(View.GONE);
            ((VContentInfoHolder) holder).iv_delete.setVisibility(View.GONE);
        }
        ((VContentInfoHolder) holder).tv_subject.setText(contentMetaInfoList.get(position).getSubjectName() == null ? "Not Defined" : contentMetaInfoList.get(position).getSubjectName());
        // Null and empty values both end up as "Not Defined": the first branch handles empty, the
        // ternary in the else handles null. A blank such as "  " is shown as-is.
        if (contentMetaInfoList.get(position).getTopic() != null && contentMetaInfoList.get(position).getTopic().isEmpty()) {
            ((VContentInfoHolder) holder).tv_topic.setText("Not Defined");
        } else {
            ((VContentInfoHolder) holder).tv_topic.setText(contentMetaInfoList.get(position).getTopic() == null ? "Not Defined" : contentMetaInfoList.get(position).getTopic());
        }
        if (contentMetaInfoList.get(position).getSubtopic() != null && contentMetaInfoList.get(position).getSubtopic().isEmpty()) {
            ((VContentInfoHolder) holder).tv_sub_topic.setText("Not Defined");
        } else {
            ((VContentInfoHolder) holder).tv_sub_topic.setText(contentMetaInfoList.get(position).getSubtopic() == null ? "Not Defined" : contentMetaInfoList.get(position).getSubtopic());
        }
        if (contentMetaInfoList.get(position).getDesc() != null && contentMetaInfoList.get(position).getDesc().isEmpty()) {
            ((VContentInfoHolder) holder).tv_description.setText("Not Defined");
        } else {
            ((VContentInfoHolder) holder).tv_description.setText(contentMetaInfoList.get(position).getDesc() == null ? "Not Defined" : contentMetaInfoList.get(position).getDesc());
        }
        if (contentMetaInfoList.get(position).getTypeOfMaterial() != null && contentMetaInfoList.get(position).getTypeOfMaterial().isEmpty()) {
            ((VContentInfoHolder) holder).tv_type_of_material.setText("Not Defined");
        } else {
            ((VContentInfoHolder) holder).tv_type_of_material.setText(contentMetaInfoList.get(position).getTypeOfMaterial() == null ? "Not Defined" : contentMetaInfoList.get(position).getTypeOfMaterial());
        }
        ((VContentInfoHolder) holder).ll_subject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time rather than taken from the bound position, so
                // it stays correct after rows above are removed.
                contentMetaInfoList.get(holder.getAdapterPosition()).setIsSelected(true);
                if (contentMetaInfoList.get(holder.getAdapterPosition()).isSelected()) {
                    // Expansion lives in the holder's views, not in the item: each tap flips
                    // ll_data_show_hide and rotates the arrow to 90 when open and -90 when closed.
                    if (((VContentInfoHolder) holder).ll_data_show_hide.getVisibility() == View.VISIBLE) {
                        ((VContentInfoHolder) holder).ll_data_show_hide.setVisibility(View.GONE);
                        ((VContentInfoHolder) holder).iv_up_down.setRotation(-90);
                    } else {
                        ((VContentInfoHolder) holder).ll_data_show_hide.setVisibility(View.VISIBLE);
                        ((VContentInfoHolder) holder).iv_up_down.setRotation(90);
                    }
                } else {
                    ((VContentInfoHolder) holder).ll_data_show_hide.setVisibility(View.GONE);
                    ((VContentInfoHolder) holder).iv_up_down.setRotation(-90);
                }
            }

        });

        ((VContentInfoHolder) holder).iv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the holder's current adapter position so the dialog edits the item now at
                // that row.
                uploadDialog(holder.getAdapterPosition());

            }
        });


        (((VContentInfoHolder) holder).iv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteContent(holder.getAdapterPosition());
            }
        });

    }



    /**
     * Shows a Yes/No confirmation and removes the row at position only on Yes.
     */
    private void deleteContent(final int position){
        AlertDialog.Builder builder;
        // On Lollipop and later, the platform Material light alert theme is used; older versions
        // use the app's MyAlertDialogStyle.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle);
        }
        builder.setMessage("Are you sure to remove ? ");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The item leaves the list before updateFileApiCall runs, and isDelete is already
                // true during that call.
                remove(position);
                if(!isFileUpload){
                    isDelete = true;
                    ((ContentActivity) activity).updateFileApiCall();
                }
                dialog.dismiss();

            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });


        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // getButton is called only after show(), because the dialog's buttons are not available
        // before it has been shown.
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(activity.getResources().getColor(R.color.colorPrimary));
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(activity.getResources().getColor(R.color.colorPrimary));
    }


    /**
     * Removes the item and tells the RecyclerView. For a list of 3, removing index 1 shifts the
     * old index 2 into slot 1, and notifyItemChanged(1, 2) then rebinds that slot. The payload is
     * ignored because only the two-argument onBindViewHolder is overridden.
     */
    private void remove(int position){
        contentMetaInfoList.remove(position);
        notifyItemRemoved(position);
        notifyItemChanged(position, contentMetaInfoList.size());
    }

    @Override
    public int getItemCount() {
        return contentMetaInfoList.size();
    }


    /**
     * Looks up all row views once per holder so binding only sets text, visibility and listeners.
     */
    private class VContentInfoHolder extends RecyclerView.ViewHolder {
        private TextView tv_topic, tv_sub_topic, tv_description, tv_subject, tv_type_of_material;
        private LinearLayout ll_data_show_hide, ll_subject;
        private ImageView iv_up_down, iv_edit, iv_delete;

        public VContentInfoHolder(View itemView) {
            super(itemView);
            tv_topic = (TextView) itemView.findViewById(R.id.tv_topic);
            tv_sub_topic = (TextView) itemView.findViewById(R.id.tv_sub_topic);
            tv_description = (TextView) itemView.findViewById(R.id.tv_description);
            tv_subject = (TextView) itemView.findViewById(R.id.tv_subject);
            tv_type_of_material = (TextView) itemView.findViewById(R.id.tv_type_of_material);
            ll_data_show_hide = (LinearLayout) itemView.findViewById(R.id.ll_data_show_hide);
            ll_subject = (LinearLayout) itemView.findViewById(R.id.ll_subject);
            iv_up_down = (ImageView) itemView.findViewById(R.id.iv_up_down);
            iv_edit = (ImageView) itemView.findViewById(R.id.iv_edit);
            iv_delete = (ImageView) itemView.findViewById(R.id.iv_delete);
        }
    }

    /**
     * Opens the edit dialog for one item. contentMetaInfo is the list's own object, so saving
     * changes the list without a copy.
     */
    private void uploadDialog(final int position) {
        final ContentMetaInfo contentMetaInfo = contentMetaInfoList.get(position);
        View v = activity.getLayoutInflater().inflate(R.layout.dialog_edit_file_uplode_study_material, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setView(v);
        final EditText et_topic = (EditText) v.findViewById(R.id.et_topic);
        final EditText et_sub_topic = (EditText) v.findViewById(R.id.et_sub_topic);
        final EditText et_type_study = (EditText) v.findViewById(R.id.et_type_study);
        final EditText et_der = (EditText) v.findViewById(R.id.et_der);
        final Spinner spinner_nav_sub = (Spinner) v.findViewById(R.id.spinner_nav_sub);
        // Each field is prefilled only when its value is non-null, and the cursor is placed at the
        // end of the text. Null values leave the field empty.
        if (contentMetaInfo.getTopic() != null) {
            et_topic.setText(contentMetaInfo.getTopic());
            et_topic.setSelection(contentMetaInfo.getTopic().length());
        }
        if (contentMetaInfo.getSubtopic() != null) {
            et_sub_topic.setText(contentMetaInfo.getSubtopic());
            et_sub_topic.setSelection(contentMetaInfo.getSubtopic().length());
        }
        if (contentMetaInfo.getDesc() != null) {
            et_der.setText(contentMetaInfo.getDesc());
            et_der.setSelection(contentMetaInfo.getDesc().length());
        }
        if (contentMetaInfo.getTypeOfMaterial() != null) {
            et_type_study.setText(contentMetaInfo.getTypeOfMaterial());
            et_type_study.setSelection(contentMetaInfo.getTypeOfMaterial().length());
        }
        // The subject spinner is built with a hint adapter. A null item renders the
        // sub_spinner_hint text in the fed colour instead of a subject name.
        subjectHintSpinner = new HintSpinner<>(
                spinner_nav_sub,
                new HintAdapter<SubjectPojo>(activity, R.layout.item_branch, R.string.sub_spinner_hint, subjectList) {
                    @Override
                    protected View getCustomView(int position, View convertView, ViewGroup parent) {
                        SubjectPojo item = getItem(position);
                        View view = inflateLayout(parent, false);
                        if (item != null) {
                            (view.findViewById(R.id.ll_batch)).setVisibility(View.VISIBLE);
                            String name = item.getName();
                            ((TextView) (view.findViewById(R.id.tv_name))).setText(name);
                        } else {
                            (view.findViewById(R.id.ll_batch)).setVisibility(View.VISIBLE);
                            ((TextView) (view.findViewById(R.id.tv_name))).setText(R.string.sub_spinner_hint);
                            ((TextView) (view.findViewById(R.id.tv_name))).setTextColor(activity.getResources().getColor(R.color.fed));
                        }
                        return view;
                    }
                },
                // Callback for selection events
                new HintSpinner.Callback<SubjectPojo>() {
                    @Override
                    public void onItemSelected(int position, SubjectPojo itemAtPosition) {
                    }
                }
        );
        // init runs only when subjectList is non-null.
        if (subjectHintSpinner != null && subjectList != null) {
            subjectHintSpinner.init();
        }
        // Preselects the spinner entry whose name matches the item's current subject, if any.
        updatedInfo(contentMetaInfo, subjectList, spinner_nav_sub);
        Button btn_cancel = (Button) v.findViewById(R.id.btn_cancel);
        Button btn_Upload = (Button) v.findViewById(R.id.btn_Upload);
        btn_Upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (contentMetaInfo != null) {
                    SubjectPojo selSubject = null;
                    // A subject is taken only when the selected position is at most the adapter
                    // count. For example, with a count of 4, positions up to 4 pass and 5 does
                    // not.
                    if (spinner_nav_sub != null && spinner_nav_sub.getAdapter() != null && (spinner_nav_sub.getSelectedItemPosition() - spinner_nav_sub.getAdapter().getCount()) < 1) {
                        selSubject = (SubjectPojo) spinner_nav_sub.getSelectedItem();
                    }
                    if (selSubject != null) {
                        contentMetaInfo.setSubject(selSubject.get_id());
                        contentMetaInfo.setSubjectName(selSubject.getName());
                    } else {
                        contentMetaInfo.setSubject(null);
                        contentMetaInfo.setSubjectName(null);
                    }

                    // Text is stored as entered, so an emptied field becomes "" and is also
                    // displayed as "Not Defined".
                    contentMetaInfo.setTopic(et_topic.getText().toString());
                    contentMetaInfo.setSubtopic(et_sub_topic.getText().toString());
                    contentMetaInfo.setTypeOfMaterial(et_type_study.getText().toString());
                    contentMetaInfo.setDesc(et_der.getText().toString());
                    // In update mode the activity is told to push the change; in upload mode only
                    // a full local rebind shows the new values.
                    if(!isFileUpload){
                        ((ContentActivity) activity).updateFileApiCall();
                    }else{
                        notifyDataSetChanged();
                    }

                }

                // Dismissal is skipped when the activity is already finishing.
                if (!activity.isFinishing()) {
                    alertDialog.dismiss();
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Sets spinner_nav_sub to the first entry in subLIst whose name equals the item's subject
     * name, ignoring case. It returns early when that name is null, blank or the list is null. For
     * example, a subject name of "physics" matching "Physics" at index 2 calls setSelection(2).
     * Null list entries are skipped.
     */
    private void updatedInfo(ContentMetaInfo contentMetaInfo, List<SubjectPojo> subLIst, Spinner spinner_nav_sub) {
        if (contentMetaInfo.getSubjectName() == null || contentMetaInfo.getSubjectName().trim().length() <= 0 || subLIst == null) {
            return;
        }
        for (int i = 0; i < subLIst.size(); i++) {
            SubjectPojo temp = subLIst.get(i);
            if (temp != null && temp.getName().equalsIgnoreCase(contentMetaInfo.getSubjectName())) {
                spinner_nav_sub.setSelection(i);
                break;
            }
        }
    }
}
