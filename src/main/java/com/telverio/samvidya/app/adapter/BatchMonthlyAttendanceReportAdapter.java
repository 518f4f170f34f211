/*
 * Lists attendance by month: each outer row shows a month label, the total lecture time of that
 * month's entries and a nested RecyclerView of those entries. Each bind builds a new
 * BatchSubAttendanceReportAdapter for the row's group list and passes along flag, uid and the
 * row's date.
 */
package com.telverio.samvidya.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.BatchMonthlyAttendanceReportActivity;
import com.telverio.samvidya.app.model.AttendanceListModel;
import com.telverio.samvidya.app.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BatchMonthlyAttendanceReportAdapter extends RecyclerView.Adapter<BatchMonthlyAttendanceReportAdapter.ViewHolder> {

    private Activity activity;
    /**
     * Holds the group list of the row bound most recently; each bind reassigns it and hands it to
     * that row's inner adapter.
     */
    private List<AttendanceListModel> attendanceListModelsub = new ArrayList<>();
    private List<AttendanceListModel> attendanceListModel;
    private String groupId;
    /**
     * Per-bind scratch as well: set from the row being bound, then passed to its inner adapter, so
     * it only has meaning during onBindViewHolder.
     */
    private Date date;
    private String flag;
    private String uid;

    public BatchMonthlyAttendanceReportAdapter(BatchMonthlyAttendanceReportActivity activity, List<AttendanceListModel> attendanceListModel, String flag, String uid){
        this.activity = activity;
        this.attendanceListModel = attendanceListModel;
        this.flag = flag;
        this.uid = uid;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_batch_monthly_attendance_report, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final AttendanceListModel am = attendanceListModel.get(position);

        if(am.getAttendanceDate() != null && !am.getAttendanceDate().equals("")){
             date = am.getAttendanceDate();
             holder.tv_Month.setText(DateUtil.dateToStr(date, DateUtil.DATE_FORMATS.MMM_YYYY));
        }else {
            // A missing date shows NA and passes a null date to the inner adapter.
            date = null;
            holder.tv_Month.setText("NA");
        }

        if (am.getGroupAttendanceList().size() > 0) {
            holder.tv_EmptyText.setVisibility(View.GONE);
            holder.recyclerView1.setVisibility(View.VISIBLE);

            attendanceListModelsub = am.getGroupAttendanceList();

            if (attendanceListModelsub.size() >0){
                int total = 0;
                for(int i = 0; i<attendanceListModelsub.size(); i++){
                    if(attendanceListModelsub.get(i).getLectureHrs() != null && !attendanceListModelsub.get(i).getLectureHrs().equals("")){
                        // Each entry's lecture hours string is parsed as an int and summed as
                        // minutes; null or empty values are skipped. Example: entries 90 and 45
                        // give total 135, shown as 2 hr 15 min; a total of 45 shows 45 min.
                        total = total + Integer.parseInt(attendanceListModelsub.get(i).getLectureHrs());
                    }
                }


                int hours = total / 60; //since both are ints, you get an int
                int minutes = total % 60;

                if(total < 60) {
                    holder.tv_Hours.setText(minutes + " min");
                }else{
                    holder.tv_Hours.setText(hours + " hr " + minutes + " min");
                }
            }

            // A new layout manager and inner adapter are created on every bind, so a recycled row
            // never keeps the previous row's entries.
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
            holder.recyclerView1.setLayoutManager(mLayoutManager);
            holder.recyclerView1.setHasFixedSize(false);
            BatchSubAttendanceReportAdapter attendanceSubReportAdapter = new BatchSubAttendanceReportAdapter(activity, attendanceListModelsub, flag, uid, date);
            holder.recyclerView1.setAdapter(attendanceSubReportAdapter);
        } else {
            holder.recyclerView1.setVisibility(View.GONE);
            holder.tv_EmptyText.setVisibility(View.VISIBLE);
            // tv_Hours is cleared so that a recycled holder does not keep another month's total.
            holder.tv_Hours.setText("");
        }

    }

    @Override
    public int getItemCount() {
        return attendanceListModel.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_Month, tv_Hours, tv_EmptyText;
        private RecyclerView recyclerView1;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_Month = (TextView) itemView.findViewById(R.id.tv_Month);
            tv_Hours = (TextView) itemView.findViewById(R.id.tv_Hours);
            tv_EmptyText = (TextView) itemView.findViewById(R.id.tv_EmptyText);
            recyclerView1 = (RecyclerView) itemView.findViewById(R.id.recyclerView1);
        }
    }
}
