/*
 * Shows the list of people and batches a file is shared with, one row per share record, with each
 * row's name, role and validity end date. A row opens a dialog with details: a user's profile when
 * the record has no batch, otherwise the batch's role and exam date. Users whose operations
 * include SHARE_CONTENT get a delete icon on each row. The icon asks for confirmation, then sends
 * the record to the unShare REST call. On success the hosting activity, cast to WhoAccessActivity,
 * reloads the list; the adapter does not drop the row itself. Both row visibility and the REST
 * call read the shared Constant.selUserPojo.
 */
package com.telverio.samvidya.app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.WhoAccessActivity;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.rest.pojo.BranchPojo;
import com.telverio.samvidya.rest.pojo.CoursePojo;
import com.telverio.samvidya.rest.pojo.FileSharePojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserFolderGroup;
import com.telverio.samvidya.rest.pojo.UserPojo;

import java.text.SimpleDateFormat;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Uses a single view type; every row is a VContentInfoHolder built from item_share_info.
 */
public class ShareInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list is stored by reference, so changes the caller makes to it show up here
     * once a notify method is called.
     */
    private List<FileSharePojo>   fileShareList;
   /**
    * Hosts the dialogs, toasts and colour lookups, and is cast to WhoAccessActivity when an
    * unshare succeeds.
    */
   private Activity activity;

    public ShareInfoAdapter(Activity activity, List<FileSharePojo> fileShareList) {
        this.fileShareList=fileShareList;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets the RecyclerView attach the row itself while the
        // parent's layout params still apply.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_share_info, parent, false);

        return new VContentInfoHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever returns VContentInfoHolder.
        VContentInfoHolder viewHolder = (VContentInfoHolder) holder;

        // Rows are recycled, so every bind must set the icon's visibility again; a null operations
        // list leaves it hidden.
        viewHolder.iv_delete.setVisibility(View.GONE);
        List<String> operations = Constant.selUserPojo.getOperations();
        if(operations!=null && operations.contains("SHARE_CONTENT")){
            viewHolder.iv_delete.setVisibility(View.VISIBLE);
        }else{
            viewHolder.iv_delete.setVisibility(View.GONE);
        }
        // A batch takes priority for the name: if a record has both a batch and a user, the
        // batch's group name is shown.
        if(fileShareList.get(position).getShareWithBatch()==null){
            if(fileShareList.get(position).getShareWithUser()!=null && fileShareList.get(position).getShareWithUser().getFullname()!=null){
                viewHolder.tv_sharedWith.setText(fileShareList.get(position).getShareWithUser().getFullname());
            }else{
                viewHolder.tv_sharedWith.setText("NA");
            }

        }else{
            if(fileShareList.get(position).getShareWithBatch()!=null && fileShareList.get(position).getShareWithBatch().getUserGroupName()!=null){
                viewHolder.tv_sharedWith.setText(fileShareList.get(position).getShareWithBatch().getUserGroupName());
            }else{
                viewHolder.tv_sharedWith.setText("NA");
            }
        }

        // The role falls back in order: the user's role name, then the record's role id name when
        // a batch is set, otherwise NA. A user share with no role name and no batch shows NA.
        if(fileShareList.get(position).getShareWithUser()!=null && fileShareList.get(position).getShareWithUser().getRolename()!=null){
            viewHolder.tv_sharedWithRole.setText(fileShareList.get(position).getShareWithUser().getRolename());
        }else if(fileShareList.get(position).getShareWithBatch()!=null && fileShareList.get(position).getShareWithRoleidName()!=null){
            viewHolder.tv_sharedWithRole.setText(fileShareList.get(position).getShareWithRoleidName());
        }else{
            viewHolder.tv_sharedWithRole.setText("NA");
        }
        // The holder's click listener reads this tag, so the detail dialog always shows the record
        // bound to the row at click time.
        viewHolder.ll_info.setTag(fileShareList.get(position));

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd MMM yyyy");
        // Only the end date is shown. An empty string clears any text left from a recycled row.
        if (fileShareList.get(position).getEndDate() != null) {
            String startDate = Constant.DateToStringddmmmyyy(fileShareList.get(position).getEndDate());
            viewHolder.tv_validity.setText( startDate);
        } else {
            viewHolder.tv_validity.setText("");
        }

        // The listener captures the position from this bind and reads the list at that index when
        // clicked.
        viewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder;
                // API 21 and later use the platform Material alert theme; older devices use the
                // app's own style.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(activity,R.style.MyAlertDialogStyle);
                }
                // Picks the name with the same batch-before-user rule as the row text, but leaves
                // it empty instead of NA when it is missing.
                String name="";
                if(fileShareList.get(position).getShareWithBatch()==null){
                    if(fileShareList.get(position).getShareWithUser()!=null && fileShareList.get(position).getShareWithUser().getFullname()!=null){
                        name=fileShareList.get(position).getShareWithUser().getFullname();
                    }

                }else{
                    if(fileShareList.get(position).getShareWithBatch()!=null && fileShareList.get(position).getShareWithBatch().getUserGroupName()!=null){
                        name=fileShareList.get(position).getShareWithBatch().getUserGroupName();
                    }
                }
                builder.setMessage("Are you sure to remove access to "+name+"("+fileShareList.get(position).getShareWithRoleidName()+")");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Starts from the common base request and adds the selected share record,
                        // which tells the server which access to revoke.
                        RequestBase apiBasicReq = CommonUtil.getApiBasicReq();
                        apiBasicReq.setFileshare(fileShareList.get(position));
                        final ProgressDialog progDia = new ProgressDialog(activity);
                        progDia.setMessage("Please Wait...");
                        // The progress dialog can be cancelled, but cancelling it does not cancel
                        // the network call.
                        progDia.setCancelable(true);
                        progDia.show();
                        // The call runs asynchronously with the stored auth value and the selected
                        // user's login id; both callbacks run on the main thread.
                        RestApi.instituteApi.unShare(Constant.getAuth(), Constant.selUserPojo.getLoginId(),apiBasicReq).enqueue(new Callback<RequestBase>() {
                            @Override
                            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {

                                // A missing body matches none of the branches, so nothing is shown
                                // to the user in that case.
                                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                                      ((WhoAccessActivity)activity).getListWhoAccess();

                                } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                                    Toast.makeText(activity, "Unable to removed access", Toast.LENGTH_LONG).show();
                                } else if (response.body() != null) {
                                    Toast.makeText(activity, response.body().getMessage(), Toast.LENGTH_LONG).show();
                                }
                                // The progress dialog is only dismissed while the activity is
                                // alive, so no window of a finishing activity is touched.
                                if(!activity.isFinishing()) {
                                    progDia.dismiss();
                                }
                            }

                            @Override
                            public void onFailure(Call<RequestBase> call, Throwable t) {
                                // A transport failure is only logged; the user sees just the
                                // progress dialog closing.
                                Log.e("OXL : ", "Failure:" + t.getMessage());
                                if(!activity.isFinishing()) {
                                    progDia.dismiss();
                                }
                            }
                        });

                        // The confirmation closes as soon as the request is queued, before any
                        // response comes back.
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

               // AlertDialog buttons exist only after show(), so the colours are set afterwards.
               AlertDialog dialog= builder.create();
                dialog.show();
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(activity.getResources().getColor(R.color.colorPrimary));

            }
        });

    }




    /**
     * Removes the item, then rebinds the rows from that position on so that their stored positions
     * match the shorter list.
     */
    private void remove(int position) {
        fileShareList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, fileShareList.size());
    }

    @Override
    public int getItemCount() {
        // The count follows the list directly; an empty list shows no rows.
        return fileShareList.size();
    }

    /**
     * Caches the row's views once, so binding does not repeat findViewById lookups.
     */
    private class VContentInfoHolder extends RecyclerView.ViewHolder{

        private TextView tv_validity,tv_sharedWith,tv_sharedWithRole;
        private ImageView iv_delete;
        private LinearLayout ll_info;

        public VContentInfoHolder(View itemView) {
            super(itemView);
            tv_validity=(TextView)itemView.findViewById(R.id.tv_validity);
            tv_sharedWith=(TextView)itemView.findViewById(R.id.tv_sharedWith);
            tv_sharedWithRole=(TextView)itemView.findViewById(R.id.tv_sharedWithRole);
            iv_delete=(ImageView) itemView.findViewById(R.id.iv_delete);
            ll_info = (LinearLayout) itemView.findViewById(R.id.ll_info);
            // The listener is set once per holder and reads the tag set in each bind, so it
            // follows the holder through recycling.
            ll_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FileSharePojo fileSharePojo = (FileSharePojo) ll_info.getTag();
                    if(fileSharePojo.getShareWithBatch()==null){
                        showUserInfo(fileSharePojo);
                    }else{
                        showBatchInfo(fileSharePojo);
                    }
                }
            });
        }
    }

    /**
     * The caller only uses this when the record has a batch, so the batch here is non-null.
     */
    private void showBatchInfo(FileSharePojo fileSharePojo) {
        UserFolderGroup batch = fileSharePojo.getShareWithBatch();
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(activity);
        }
        builder.setTitle(batch.getUserGroupName());
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_batch_info, null);
        builder.setView(dialogView);
        // The role row is made visible here because this dialog shows the record's role id name in
        // it.
        dialogView.findViewById(R.id.ll_role).setVisibility(View.VISIBLE);

        ((TextView)dialogView.findViewById(R.id.tv_role)).setText(fileSharePojo.getShareWithRoleidName());
        // The exam date is formatted as month and year; if it is missing, NA is shown.
        if(batch.getAppearExamDateObj()!=null){
            String text=Constant.DateFormateMMMyyyy(batch.getAppearExamDateObj());
            ((TextView)dialogView.findViewById(R.id.tv_exam)).setText(text);
        }else {
            ((TextView) dialogView.findViewById(R.id.tv_exam)).setText("NA");
        }

        builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    /**
     * The user may be null here. In that case no title is set, email shows NA, and the other
     * fields keep the layout's default text.
     */
    private void showUserInfo(FileSharePojo fileSharePojo) {
        UserPojo user =  fileSharePojo.getShareWithUser();

        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(activity);
        }
        if(user!=null && user.getFullname()!=null) {
            builder.setTitle(user.getFullname());
        }
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_user_info, null);
        builder.setView(dialogView);
        ((TextView)dialogView.findViewById(R.id.tv_email)).setText(user!=null?user.getEmail():"NA");

        // Only the first element of a group, course or branch list is read; a null or empty list
        // shows NA.
        if(user!=null){
            ((TextView)dialogView.findViewById(R.id.tv_batch)).setText(user.getGroupList()!=null&&!user.getGroupList().isEmpty()?user.getGroupList().get(0).getUserGroupName():"NA");
            ((TextView)dialogView.findViewById(R.id.tv_role)).setText(user.getRolename()!=null?user.getRolename():"NA");
            ((TextView)dialogView.findViewById(R.id.tv_course)).setText(user.getCourseList()!=null&&!user.getCourseList().isEmpty()?user.getCourseList().get(0).getName():"NA");
            ((TextView)dialogView.findViewById(R.id.tv_branch)).setText(user.getBranchList()!=null&&!user.getBranchList().isEmpty()?user.getBranchList().get(0).getBname():"NA");
            ((TextView)dialogView.findViewById(R.id.tv_school_name)).setText(user.getUniversityName()!=null?user.getUniversityName():"NA");
            ((TextView)dialogView.findViewById(R.id.tv_school_name)).setText(user.getUniversityName()!=null?user.getUniversityName():"NA");
            ((TextView)dialogView.findViewById(R.id.tv_uni_id)).setText(user.getUniversityCode()!=null?user.getUniversityCode():"NA");
            ((TextView)dialogView.findViewById(R.id.tv_roll_no)).setText(user.getRollNo()!=null?user.getRollNo():"NA");


            // Uses the same month-and-year format as the batch dialog, with NA when no exam date
            // is set.
            if(user.getAppearExamDateObj()!=null){
                String text=Constant.DateFormateMMMyyyy(user.getAppearExamDateObj());
                ((TextView)dialogView.findViewById(R.id.tv_exam)).setText(text);
            }else {
                ((TextView) dialogView.findViewById(R.id.tv_exam)).setText("NA");
            }
        }

        builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // builder.show() both creates and displays the dialog; no button styling is applied here.
        builder.show();
    }
}
