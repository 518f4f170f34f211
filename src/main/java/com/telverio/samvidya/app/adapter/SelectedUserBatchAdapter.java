/*
 * Shows a RecyclerView list of selected share targets that mixes single users and user groups.
 * Each row has a delete icon behind a Yes/No confirmation, and tapping the row opens a read-only
 * info dialog. The constructor fixes the initial contents: a group list becomes role-tagged rows,
 * and any other list is kept as given. getItemViewType picks the row kind from each element's
 * runtime class, and onCreateViewHolder inflates the matching layout. onBindViewHolder fills the
 * row and stores its element as the row view's tag, which the holders' click listeners read back
 * to open showUserInfo or showBatchInfo. remove, setFilter and getShareList all act on the one
 * listObj field, so the displayed rows and the list handed back are the same object.
 */
package com.telverio.samvidya.app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.rest.pojo.UserFolderGroup;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.rest.service.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectedUserBatchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes shared by getItemViewType and onCreateViewHolder; getItemViewType only ever
     * returns one of these two.
     */
    private final int TYPE_USER = 1;
    private final int TYPE_BATCH = 2;
    /**
     * Holds UserPojo and UserFolderGroup elements side by side; any element that is not a UserPojo
     * is bound as a group row.
     */
    public List<Object> listObj;
    /**
     * Context for the confirmation and info dialogs, colour resources and profile photo loading.
     */
    Activity activity;

    public SelectedUserBatchAdapter(List<Object> listObj, Activity act) {

        activity = act;

        // a list of groups is expanded so that each group appears twice: once for the professor role and once for the student role
        if (listObj != null && listObj.size() > 0 && listObj.get(0) instanceof UserFolderGroup) {

            // Only the first element is checked, so the whole list is treated as groups once the
            // first one is a UserFolderGroup.
            this.listObj = new ArrayList<>();
            for (UserFolderGroup obj : (List<UserFolderGroup>) (List) listObj) {
                // The caller's own group object is changed in place and becomes the professor row,
                // with role id 8.
                obj.setRoleid("8");
                obj.setRoleName("Professor");
                this.listObj.add(obj);

                // The JSON round trip yields a separate object, so giving it the student role
                // leaves the first row as professor; adding obj twice would make both rows show
                // the last role set. For example, groups [A, B] become four rows: A Professor, A
                // Student, B Professor, B Student.
                UserFolderGroup obj2 = JsonUtil.jsonToObject(JsonUtil.objectToJson(obj), UserFolderGroup.class);
                obj2.setRoleid("9");
                obj2.setRoleName("Student");
                this.listObj.add(obj2);
            }

        } else {
            // Any other input, including an empty list, is stored as the same reference, so later
            // removals also change the caller's list.
            this.listObj = listObj;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_USER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selected_share_user, parent, false);
            return new VUserHolder(view);
        } else if (viewType == TYPE_BATCH) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selected_share_batch, parent, false);
            return new VBatchHolder(view);

        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof VUserHolder) {
            // The cast holds because a VUserHolder is only created for TYPE_USER, which
            // getItemViewType returns only for UserPojo elements.
            UserPojo userPojo = (UserPojo) listObj.get(position);
            ((VUserHolder) holder).tv_user_name.setText(userPojo.getFullname());

            ((VUserHolder) holder).iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder;
                    // From API 21 the platform Material light alert theme is used; older devices
                    // get the app's own dialog style.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
                        builder = new AlertDialog.Builder(activity,
                                android.R.style.Theme_Material_Light_Dialog_Alert);
                    else
                        builder = new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle);

                    builder.setMessage("Are you sure to remove ");

                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Deletes the element at this row's bound position once the user
                            // confirms.
                            remove(position);
                            dialog.dismiss();
                        }
                    });

                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();

                    // Dialog buttons exist only after show(), so their text colour can only be set
                    // after the dialog is displayed.
                    alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                }
            });

            ((VUserHolder) holder).ll_user.setTag(userPojo);
            // The avatar is looked up from the user's id, institute id and gender.
            Constant.setProfilePhoto(activity, ((VUserHolder) holder).iv_img_bp, userPojo.get_id(), userPojo.getInst_id(), userPojo.getGender());

        } else if (holder instanceof VBatchHolder && listObj.get(position) != null) {
            // The cast holds because getItemViewType classes every non-UserPojo element as a group
            // row; a null element leaves the row unbound.
            UserFolderGroup userFolderGroup = (UserFolderGroup) listObj.get(position);
            // A null group name is shown as blank, while a null role below is shown as NA.
            if (userFolderGroup.getUserGroupName() != null)
                ((VBatchHolder) holder).tv_batch_name.setText(userFolderGroup.getUserGroupName());
            else
                ((VBatchHolder) holder).tv_batch_name.setText("");

            ((VBatchHolder) holder).tv_role.setText(userFolderGroup.getRoleName() != null ? userFolderGroup.getRoleName() : "NA");

            ((VBatchHolder) holder).linearlayout_list.setTag(userFolderGroup);

            ((VBatchHolder) holder).iv_batch_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder;
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
                        builder = new AlertDialog.Builder(activity,
                                android.R.style.Theme_Material_Light_Dialog_Alert);
                    else
                        builder = new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle);

                    builder.setMessage("Are you sure to remove ");

                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            remove(position);
                            dialog.dismiss();
                        }
                    });

                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();

                    alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                }
            });
        }
    }

    /**
     * Removes the element from listObj, then tells the adapter which rows to animate away and
     * rebind. Rebinding from position onward gives each later row a delete listener with its new
     * index: removing index 1 of 5 moves the old index 2 to index 1, and the rebind gives it
     * position 1.
     */
    private void remove(int position) {

        listObj.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, listObj.size());
    }

    @Override
    public int getItemViewType(int position) {
        // A null element, or any other non-UserPojo object, also yields TYPE_BATCH.
        return (listObj.get(position) instanceof UserPojo) ? TYPE_USER : TYPE_BATCH;

    }

    @Override
    public int getItemCount() {
        return listObj.size();
    }

    /**
     * Replaces listObj with a fresh copy, so later removals no longer reach the list passed to the
     * constructor. The professor/student expansion is not applied to these elements, and every row
     * is redrawn.
     */
    public void setFilter(List<Object> filterlistObj) {
        listObj = new ArrayList<>();
        listObj.addAll(filterlistObj);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list rather than a copy, so it reflects removals and, for groups, the
     * role-tagged entries.
     */
    public List<Object> getShareList() {
        return listObj;
    }


    /**
     * The row click listener is set once per holder and reads the current UserPojo from the tag
     * set in onBindViewHolder, so a recycled holder always opens the user it is now bound to.
     */
    private class VUserHolder extends RecyclerView.ViewHolder {
        TextView tv_user_name;
        LinearLayout ll_user;
        ImageView iv_delete, iv_img_bp;

        public VUserHolder(View view) {
            super(view);
            tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
            ll_user = (LinearLayout) view.findViewById(R.id.ll_user);
            iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
            iv_img_bp = (ImageView) view.findViewById(R.id.iv_img_bp);

            ll_user.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserPojo userPojo = (UserPojo) ll_user.getTag();
                    showUserInfo(userPojo);
                }
            });
        }
    }

    /**
     * As with user rows, the click listener reads the group from the container's tag at click
     * time, so it follows whatever group the holder was last bound to.
     */
    private class VBatchHolder extends RecyclerView.ViewHolder {
        TextView tv_batch_name;
        TextView tv_role;
        ImageView iv_batch_delete;
        LinearLayout linearlayout_list;

        public VBatchHolder(View itemView) {
            super(itemView);
            tv_batch_name = (TextView) itemView.findViewById(R.id.tv_batch_name);
            iv_batch_delete = (ImageView) itemView.findViewById(R.id.iv_batch_delete);
            tv_role = (TextView) itemView.findViewById(R.id.tv_role);

            linearlayout_list = (LinearLayout) itemView.findViewById(R.id.ll_batch);

            linearlayout_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserFolderGroup userFolderGroup = (UserFolderGroup) linearlayout_list.getTag();
                    showBatchInfo(userFolderGroup);
                }
            });
        }
    }

    /**
     * Builds a read-only dialog for one user. For each list field only the first entry's name is
     * shown, and null or empty values show NA. Below API 21 the default dialog theme is used here
     * rather than the app style.
     */
    private void showUserInfo(UserPojo userPojo) {

        AlertDialog.Builder builder;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
            builder = new AlertDialog.Builder(activity,
                    android.R.style.Theme_Material_Light_Dialog_Alert);
        else
            builder = new AlertDialog.Builder(activity);

        builder.setTitle(userPojo.getFullname());

        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated without a parent because the dialog supplies the container when setView
        // attaches it.
        View view = inflater.inflate(R.layout.dialog_user_info, null);

        builder.setView(view);

        ((TextView) view.findViewById(R.id.tv_email)).setText(userPojo.getEmail());
        ((TextView) view.findViewById(R.id.tv_batch)).setText(userPojo.getGroupList() != null && !userPojo.getGroupList().isEmpty() ? userPojo.getGroupList().get(0).getUserGroupName() : "NA");
        ((TextView) view.findViewById(R.id.tv_role)).setText(userPojo.getRolename() != null ? userPojo.getRolename() : "NA");
        ((TextView) view.findViewById(R.id.tv_course)).setText(userPojo.getCourseList() != null && !userPojo.getCourseList().isEmpty() ? userPojo.getCourseList().get(0).getName() : "NA");
        ((TextView) view.findViewById(R.id.tv_branch)).setText(userPojo.getBranchList() != null && !userPojo.getBranchList().isEmpty() ? userPojo.getBranchList().get(0).getBname() : "NA");

        ((TextView) view.findViewById(R.id.tv_school_name)).setText(userPojo.getUniversityName() != null ? userPojo.getUniversityName() : "NA");
        ((TextView) view.findViewById(R.id.tv_school_name)).setText(userPojo.getUniversityName() != null ? userPojo.getUniversityName() : "NA");

        ((TextView) view.findViewById(R.id.tv_uni_id)).setText(userPojo.getUniversityCode() != null ? userPojo.getUniversityCode() : "NA");
        ((TextView) view.findViewById(R.id.tv_roll_no)).setText(userPojo.getRollNo() != null ? userPojo.getRollNo() : "NA");

        // The exam date is shown as month and year through Constant.DateFormateMMMyyyy, or NA when
        // absent.
        if (userPojo.getAppearExamDateObj() != null) {
            String date = Constant.DateFormateMMMyyyy(userPojo.getAppearExamDateObj());
            ((TextView) view.findViewById(R.id.tv_exam)).setText(date);
        } else {
            ((TextView) view.findViewById(R.id.tv_exam)).setText("NA");
        }

        // The only button just closes the dialog; nothing is changed.
        builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();

    }

    /**
     * Builds a read-only dialog for one group row, showing its role (Professor or Student after
     * the constructor's expansion) and its exam date.
     */
    private void showBatchInfo(UserFolderGroup userFolderGroup) {

        AlertDialog.Builder builder;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
            builder = new AlertDialog.Builder(activity,
                    android.R.style.Theme_Material_Light_Dialog_Alert);
        else
            builder = new AlertDialog.Builder(activity);

        // Unlike the row, the title is set without a null check on the group name.
        builder.setTitle(userFolderGroup.getUserGroupName());

        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.dialog_batch_info, null);

        builder.setView(view);

        // The role section is made visible before its text is filled in.
        view.findViewById(R.id.ll_role).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.tv_role)).setText(userFolderGroup.getRoleName() != null ? userFolderGroup.getRoleName() : "NA");
        // The exam date follows the same month-and-year or NA rule as in showUserInfo.
        if (userFolderGroup.getAppearExamDateObj() != null) {
            String date = Constant.DateFormateMMMyyyy(userFolderGroup.getAppearExamDateObj());
            ((TextView) view.findViewById(R.id.tv_exam)).setText(date);
        } else {
            ((TextView) view.findViewById(R.id.tv_exam)).setText("NA");

        }

        builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();

    }

}
