/*
 * Binds the rows of the daily detail dialog, one per list entry: subject name, the in–out time
 * span with its length, and a coloured status label. The rows come straight from the list passed
 * to the constructor, which is kept rather than copied.
 */
package com.telverio.samvidya.app.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.DailyAttendanceReportActivity;
import com.telverio.samvidya.app.model.AttendanceListModel;
import com.telverio.samvidya.app.util.DateUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DailyAttendanceReportDetailAdapter extends RecyclerView.Adapter<DailyAttendanceReportDetailAdapter.ViewHolder> {
    private List<AttendanceListModel> attendanceListModel;
    private Activity activity;
    private String flag;
    /**
     * Scratch fields holding the current row's times between the presence checks and the duration
     * calculation. They are reassigned on each bind.
     */
    private Date inTime,outTime;

    public DailyAttendanceReportDetailAdapter(DailyAttendanceReportActivity activity, List<AttendanceListModel> mAttendanceListModel,
                                              String flag) {
        this.activity=activity;
        this.attendanceListModel=mAttendanceListModel;
        this.flag=flag;

    }
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_BatchName,tv_BatchTime,tv_Status;
        /**
         * Captured when the holder is created, so a recycled holder can be reset to the layout's
         * own status colours.
         */
        private ColorStateList defaultStatusColors;

        public ViewHolder(View itemView) {
            super(itemView);

            tv_BatchName=itemView.findViewById(R.id.tv_BatchName);
            tv_BatchTime=itemView.findViewById(R.id.tv_BatchTime);
            tv_Status=itemView.findViewById(R.id.tv_Status);
            defaultStatusColors=tv_Status.getTextColors();

        }
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view= LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_daily_attendance_report_details,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        AttendanceListModel model= attendanceListModel.get(position);
        if (model.getSubjectname()!= null && !model.getSubjectname().equals("")){
            holder.tv_BatchName.setText(model.getSubjectname());
        }else  {holder.tv_BatchName.setText("NA"); }

        // intm and outm stay null when the matching time is missing, and either one being null
        // shows "NA".
        String intm = null, outm = null;
        if (model.getInTime() != null && !model.getInTime().equals("")) {
            inTime = model.getInTime();
            intm=DateUtil.dateToStr(inTime, DateUtil.DATE_FORMATS.HH_MM_A);
        }

        if (model.getOutTime() != null && !model.getOutTime().equals("")) {
            outTime = model.getOutTime();
            outm=DateUtil.dateToStr(outTime, DateUtil.DATE_FORMATS.HH_MM_A);
        }

        if (intm == null || outm == null){
            holder.tv_BatchTime.setText("NA");
        }else {
            Calendar c1,c2;
            c1 = Calendar.getInstance();
            c1.setTime(inTime);
            c2 = Calendar.getInstance();
            c2.setTime(outTime);

            long milliseconds1 = c1.getTimeInMillis();
            long milliseconds2 = c2.getTimeInMillis();

            // The length is out minus in, truncated to whole minutes by integer division. For
            // example, 09:00 to 10:45 gives 105 minutes, which is 1 hour and 45 minutes.
            long diffMinutes = (milliseconds2-milliseconds1)/1000/60;

            long diffHours = diffMinutes / 60;
            long diffMins = diffMinutes % 60;

            // Only the hour count has its sign removed. diffMins keeps the sign of Java's
            // remainder.
            if (diffHours < 0) {
                diffHours = -diffHours;
            }
            Log.i("======= Hours"," :: "+diffHours+"       ");
            // Under an hour only minutes are shown. For example, 40 minutes prints "(40 min)".
            if (diffHours > 0){
                holder.tv_BatchTime.setText(intm+" - "+outm+" ("+diffHours+" hr "+diffMins+" min)");
            }else holder.tv_BatchTime.setText(intm+" - "+outm+" ("+diffMins+" min)");
        }

        // Status codes other than PR, AB and NOT_MARKED show "NA" in the default colour.
        holder.tv_Status.setText("NA");
        // Text and colour are reset before the checks, so a recycled holder never keeps the
        // previous row's status.
        holder.tv_Status.setTextColor(holder.defaultStatusColors);
        // Status codes are matched ignoring case, so "pr" and "PR" both show Present.
        if (model.getAttendanceStatus() != null) {
            if (model.getAttendanceStatus().equalsIgnoreCase("PR")) {
                holder.tv_Status.setText("Present");
                holder.tv_Status.setTextColor(activity.getResources().getColor(R.color.present));
            } else if (model.getAttendanceStatus().equalsIgnoreCase("AB")) {
                holder.tv_Status.setText("Absent");
                holder.tv_Status.setTextColor(activity.getResources().getColor(R.color.absent));
            }else if (model.getAttendanceStatus().equalsIgnoreCase("NOT_MARKED")){
                holder.tv_Status.setText("Not Marked");
                holder.tv_Status.setTextColor(activity.getResources().getColor(R.color.iron));
            }
        }

    }

    @Override
    public int getItemCount() {
        return attendanceListModel.size();
    }
}
