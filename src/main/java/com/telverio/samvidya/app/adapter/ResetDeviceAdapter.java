/*
 * Lists pending device-reset requests, each with Reject and Reset buttons. A button click sends
 * resetDeviceAction for that single user, with REJECTED or ACCEPTED as the query. When the server
 * confirms, the row is removed from the shared list and animated out; otherwise a "Failed!" toast
 * appears. The list reference passed to the constructor is kept as-is, so removals also change the
 * caller's list.
 */
package com.telverio.samvidya.app.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.ResetDeviceActivity;
import com.telverio.samvidya.app.endpoint.RestApi;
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

public class ResetDeviceAdapter extends RecyclerView.Adapter<ResetDeviceAdapter.ViewHolder> {

    private Context mContext;
    private List<UserPojo> userPojos;

    /**
     * The activity serves as the Context for the progress dialog and the toasts.
     */
    public ResetDeviceAdapter(ResetDeviceActivity resetDeviceActivity, List<UserPojo> userPojos) {
        this.mContext = resetDeviceActivity;
        this.userPojos = userPojos;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_reset_device, viewGroup, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        UserPojo userPojo = userPojos.get(position);

        // Item User name
        if (userPojo.getFullname() != null && !userPojo.getFullname().trim().isEmpty())
            holder.tv_Name.setText(userPojo.getFullname() + " wants to reset his device.");
        else if (userPojo.getLoginId() != null && !userPojo.getLoginId().trim().isEmpty())
            holder.tv_Name.setText(userPojo.getLoginId() + " wants to reset his device.");

        // Item User email
        if (userPojo.getLoginId() != null)
            holder.tv_Email.setText(userPojo.getLoginId());

        // Comment
        if (userPojo.getComment() != null)
            holder.tv_Comment.setText("Comment : " + userPojo.getComment());
        else
            holder.tv_Comment.setText("");

        // Time
        if (userPojo.getCtime() != null)
            holder.tv_Time.setText(
                    DateUtil.dateToStr(userPojo.getCtime(), DateUtil.DATE_FORMATS.DD_MM_YYYY_HH_MM_A)
            );
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows. onBindViewHolder is only called for positions below this
        // count.
        if (userPojos != null) {
            return userPojos.size();
        }
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tv_Name, tv_Email, tv_Comment, tv_Time;
        private Button btn_Reject, btn_Reset;

        public ViewHolder(View itemView) {
            super(itemView);

            tv_Name = itemView.findViewById(R.id.tv_Name);
            tv_Email = itemView.findViewById(R.id.tv_Email);
            tv_Comment = itemView.findViewById(R.id.tv_Comment);
            tv_Time = itemView.findViewById(R.id.tv_Time);

            btn_Reject = itemView.findViewById(R.id.btn_Reject);
            btn_Reset = itemView.findViewById(R.id.btn_Reset);
            btn_Reject.setOnClickListener(this);
            btn_Reset.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Both checks run independently, but a clicked view can match at most one button. The
            // item is looked up by the position it has at click time.
            if (v == btn_Reject) {
                // Reject
                resetDeviceAction(getAdapterPosition(), userPojos.get(getAdapterPosition()), UserPojo.REGISTRATION_STATUS.REJECTED);
            }
            if (v == btn_Reset) {
                // Accept
                resetDeviceAction(getAdapterPosition(), userPojos.get(getAdapterPosition()), UserPojo.REGISTRATION_STATUS.ACCEPTED);
            }
        }
    }

    /**
     * Sends a request holding just this user and the chosen status, shows a progress dialog until
     * the callback runs, and removes the row on success.
     */
    private void resetDeviceAction(final int pos, final UserPojo userPojo, UserPojo.REGISTRATION_STATUS registration_status) {
        final ProgressDialog progDia = new ProgressDialog(mContext);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();

        List<UserPojo> userPojoList = new ArrayList<>();
        userPojoList.add(userPojo);

        RequestBase reqBase = CommonUtil.getApiBasicReq();
        reqBase.setUserList(userPojoList);
        // String.valueOf uses the enum's toString, which is the constant name, such as ACCEPTED,
        // unless the enum overrides it.
        reqBase.setQuery(String.valueOf(registration_status));

        Log.d("ActionResetDeviceReq", JsonUtil.objectToJson(reqBase));

        RestApi.instituteApi
                .resetDeviceAction(Constant.getAuth(),
                        Constant.selUserPojo.getLoginId(), reqBase)
                .enqueue(new Callback<RequestBase>() {
                    @Override
                    public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                        Log.d("OXL :", response.message());
                        if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                            // The row is found again by indexOf rather than by pos, because the
                            // list may have changed while the call was in flight; -1 means it is
                            // already gone.
                            int idx = userPojos.indexOf(userPojo);
                            if (idx >= 0) {
                                userPojos.remove(idx);
                                notifyItemRemoved(idx);
                            }
                        } else
                            Toast.makeText(mContext, "Failed!", Toast.LENGTH_SHORT).show();
                        progDia.dismiss();
                    }

                    @Override
                    public void onFailure(Call<RequestBase> call, Throwable t) {
                        // A network failure only logs and closes the progress dialog, and the row
                        // stays in the list.
                        Log.e("OXL : ", "Failure:" + t.getMessage());
                        progDia.dismiss();
                    }
                });
    }
}
