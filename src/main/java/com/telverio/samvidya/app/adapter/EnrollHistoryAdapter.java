/*
 * Binds a list of UserPojo records into RecyclerView rows showing name, email, mobile, a formatted
 * time and the registration status. onCreateViewHolder inflates item_enroll_history, and the
 * ViewHolder caches that row's views once. onBindViewHolder then copies one record's fields into
 * them each time a row is shown or recycled. The list is held by reference, so the caller's later
 * changes appear only after it notifies the adapter.
 */
package com.telverio.samvidya.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.EnrollHistoryActivity;
import com.telverio.samvidya.app.util.DateUtil;
import com.telverio.samvidya.rest.pojo.UserPojo;

import java.util.List;

public class EnrollHistoryAdapter extends RecyclerView.Adapter<EnrollHistoryAdapter.ViewHolder> {

    private Activity activity;
    private List<UserPojo> userPojos;
    private String flag;

    /**
     * The list is kept as given, not copied, and must be non-null because getItemCount calls size
     * on it.
     */
    public EnrollHistoryAdapter(EnrollHistoryActivity enrollHistoryActivity, List<UserPojo> userPojos) {
        activity = enrollHistoryActivity;
        this.userPojos = userPojos;
    }

    @NonNull
    @Override
    public EnrollHistoryAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout params resolve against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_enroll_history, parent, false);
        return new EnrollHistoryAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EnrollHistoryAdapter.ViewHolder holder, int position) {
        // Each field is set only when non-null. A null name is skipped, and its TextView is not
        // touched; any other null field clears its TextView.
        UserPojo userPojo = userPojos.get(position);
        if (userPojo.getFullname() != null) {
            holder.tv_Name.setText(userPojo.getFullname());
        }
        if (userPojo.getEmail() != null) {
            holder.tv_Email.setText(userPojo.getEmail());
        } else {
            holder.tv_Email.setText("");
        }
        if (userPojo.getMobile() != null) {
            holder.tv_MobileNo.setText(userPojo.getMobile());
        } else {
            holder.tv_MobileNo.setText("");
        }
        if (userPojo.getUtime() != null) {
            // The row shows utime, not ctime, formatted through DateUtil's DD_MM_YYYY_HH_MM_A
            // pattern.
            holder.tv_Time.setText(DateUtil.dateToStr(userPojo.getUtime(), DateUtil.DATE_FORMATS.DD_MM_YYYY_HH_MM_A));
        } else {
            holder.tv_Time.setText("");
        }
        if (userPojo.getRegistrationStatus() != null) {
            // Concatenating with an empty string turns the status value into its string form for
            // display.
            holder.tv_Status.setText("" + userPojo.getRegistrationStatus());
        } else {
            holder.tv_Status.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return userPojos.size();
    }

    /**
     * Looks up each row view once per inflation, so binding a recycled row does no further
     * findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_UserImage;
        private TextView tv_Name, tv_MobileNo, tv_Email, tv_Time, tv_Status;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_UserImage = (ImageView) itemView.findViewById(R.id.iv_UserImage);
            tv_Name = (TextView) itemView.findViewById(R.id.tv_Name);
            tv_Email = (TextView) itemView.findViewById(R.id.tv_Email);
            tv_MobileNo = (TextView) itemView.findViewById(R.id.tv_MobileNo);
            tv_Time = (TextView) itemView.findViewById(R.id.tv_Time);
            tv_Status = (TextView) itemView.findViewById(R.id.tv_Status);
        }
    }
}
