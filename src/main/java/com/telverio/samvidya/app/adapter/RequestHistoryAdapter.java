/*
 * Shows a user's past requests, giving the institute, the first group name, a comment for custom
 * requests and the creation time. The Withdraw text on each row flows through three steps:
 * ViewHolder.onClick passes the current position to openAlertDialog, OK calls withdrawRequest, and
 * the Retrofit callback removes the row once the server confirms. The adapter keeps the caller's
 * list reference and does not copy it, so a removal also changes that list.
 */
package com.telverio.samvidya.app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.EnrollHistoryActivity;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.DateUtil;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.rest.service.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RequestHistoryAdapter extends RecyclerView.Adapter<RequestHistoryAdapter.ViewHolder> {

    private Activity activity;
    private List<UserPojo> userPojos;

    /**
     * The activity is kept as a plain Activity and supplies the layout inflater, the dialogs and
     * the toasts.
     */
    public RequestHistoryAdapter(EnrollHistoryActivity enrollHistoryActivity, List<UserPojo> userPojos) {
        this.activity = enrollHistoryActivity;
        this.userPojos = userPojos;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_request_history, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        UserPojo userPojo = userPojos.get(position);

        // Institute Name
        if (userPojo.getInst_name() != null) {
            holder.tv_InstName.setText(userPojo.getInst_name());
        }

        // Group Name
        if (userPojo.getGroupList() != null && userPojo.getGroupList().size() > 0) {
            holder.tv_BatchName.setVisibility(View.VISIBLE);
            holder.tv_BatchName.setText(userPojo.getGroupList().get(0).getUserGroupName());
        } else holder.tv_BatchName.setVisibility(View.GONE);

        // Comment
        if (userPojo.getRequestType().equalsIgnoreCase("CUSTOM_REQUEST")
                && userPojo.getComment() != null) {
            holder.tv_Comment.setVisibility(View.VISIBLE);
            holder.tv_Comment.setText("Comment : " + userPojo.getComment());
        } else holder.tv_Comment.setVisibility(View.GONE);

        // Time
        if (userPojo.getCtime() != null) {
            holder.tv_Date.setVisibility(View.VISIBLE);
            // The creation time is formatted with the DD_MM_YYYY_HH_MM_A pattern from DateUtil.
            holder.tv_Date.setText(DateUtil.dateToStr(
                    userPojo.getCtime(), DateUtil.DATE_FORMATS.DD_MM_YYYY_HH_MM_A));
        } else holder.tv_Date.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return userPojos.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView iv_Image;
        private TextView tv_InstName, tv_BatchName, tv_Comment, tv_Withdraw, tv_Date;
        public RelativeLayout viewBackground, viewForeground;

        public ViewHolder(View itemView) {
            super(itemView);

            iv_Image = itemView.findViewById(R.id.iv_Image);
            tv_InstName = itemView.findViewById(R.id.tv_InstName);
            tv_BatchName = itemView.findViewById(R.id.tv_BatchName);
            tv_Comment = itemView.findViewById(R.id.tv_Comment);
            tv_Withdraw = itemView.findViewById(R.id.tv_Withdraw);
            tv_Date = itemView.findViewById(R.id.tv_Date);

            viewForeground = itemView.findViewById(R.id.view_foreground);

            // Withdraw is the only clickable view in the row.
            tv_Withdraw.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, so it reflects rows removed since this holder
            // was bound.
            if (v == tv_Withdraw) {
                // Withdraw
                openAlertDialog(getAdapterPosition());
            }
        }
    }

    private void openAlertDialog(final int position) {

        //Inflating the view of alertdialog
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        // The view is inflated with a null parent because the AlertDialog hosts it through
        // setView.
        View dialogView = layoutInflater.inflate(R.layout.item_alert_message_dialog, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setView(dialogView);

        TextView tvMsg = dialogView.findViewById(R.id.tv_Msg);
        TextView tvCancel = dialogView.findViewById(R.id.tv_Cancel);
        TextView tvOk = dialogView.findViewById(R.id.tv_Ok);
        CheckBox checkBox = dialogView.findViewById(R.id.checkBox);
        // The shared dialog layout includes a checkbox that this confirmation does not use.
        checkBox.setVisibility(View.GONE);

        tvMsg.setText("Are you sure, you want to Withdraw this Request?");

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK starts the withdrawal and closes the dialog; the request keeps running after
                // the dismiss.
                withdrawRequest(position);
                alertDialog.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel redraws every row before closing, and nothing is sent.
                notifyDataSetChanged();
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    private void withdrawRequest(final int pos) {
        final ProgressDialog progDia = new ProgressDialog(activity);
        progDia.setMessage("Please Wait...");
        // The progress dialog can be cancelled, but the call still completes, and its callback
        // still edits the list.
        progDia.setCancelable(true);
        progDia.show();

        // The item is captured now so the callback can find it again with indexOf. The position
        // may have shifted while the call was in flight.
        final UserPojo userPojo = userPojos.get(pos);
        List<UserPojo> userPojoList = new ArrayList<>();
        userPojoList.add(userPojo);

        RequestBase reqBase = CommonUtil.getApiBasicReq();
        // The app code is added to the basic request's user before the single-item user list is
        // attached.
        reqBase.getUser().setAppCode(AppConfig.APP_CODE);
        reqBase.setUserList(userPojoList);

        Log.d("WithdrawReq", JsonUtil.objectToJson(reqBase));

        RestApi.instituteApi
                .withdrawRequest(Constant.getAuth(), Constant.selUserPojo.getLoginId(), reqBase)
                .enqueue(new Callback<RequestBase>() {
                    @Override
                    public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                        Log.d("OXL :", response.message() + "  " + response.body());
                        // Success needs both a body and a true status. An HTTP error usually has
                        // no body and ends in the "Failed!" toast.
                        if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                            Toast.makeText(activity, "Successful!", Toast.LENGTH_SHORT).show();
                            int index = userPojos.indexOf(userPojo);
                            // indexOf returns -1 when an equal item is no longer in the list, and
                            // in that case nothing is removed.
                            if (index >= 0) {
                                userPojos.remove(index);
                                notifyItemRemoved(index);
                            }
                        } else
                            Toast.makeText(activity, "Failed!", Toast.LENGTH_SHORT).show();
                        progDia.dismiss();
                    }

                    @Override
                    public void onFailure(Call<RequestBase> call, Throwable t) {
                        Log.e("OXL : ", "Failure:" + t.getMessage());
                        progDia.dismiss();
                    }
                });
    }
}
