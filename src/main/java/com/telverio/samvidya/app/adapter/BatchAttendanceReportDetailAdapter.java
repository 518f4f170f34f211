/*
 * Shows one row per attendance entry with its subject name and lecture time, turning a
 * whole-minute count into an hour-and-minute label.
 */
package com.telverio.samvidya.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.model.AttendanceListModel;

import java.util.Date;
import java.util.List;

public class BatchAttendanceReportDetailAdapter extends RecyclerView.Adapter<BatchAttendanceReportDetailAdapter.ViewHolder> {


    private Activity activity;
    private Date date, fromDate, toDate;
    private String uid;
    private String flag = "";

    /**
     * The entries to show; both getItemCount and binding read this list.
     */
    private List<AttendanceListModel> attendanceListModel;


    public BatchAttendanceReportDetailAdapter(android.app.Activity activity,
                                              List<AttendanceListModel> attendanceListModel,
                                              String flag,
                                              String uid) {

        this.activity = activity;
        this.attendanceListModel = attendanceListModel;
        this.flag = flag;
        this.uid = uid;

    }

    @Override
    public BatchAttendanceReportDetailAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_monthly_attendance_report_details, parent, false);
        return new BatchAttendanceReportDetailAdapter.ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(BatchAttendanceReportDetailAdapter.ViewHolder holder, int position) {


        AttendanceListModel attendanceListModel1 = attendanceListModel.get(position);

        // Null or empty subject names show "NA".
        if (attendanceListModel1.getSubjectname() != null && !attendanceListModel1.getSubjectname().equals("")) {
            holder.tv_Subject.setText(attendanceListModel1.getSubjectname());
        } else {
            holder.tv_Subject.setText("NA");
        }

        // LectureHrs holds whole minutes as text: "135" gives hr 2 and min 15 and shows "2 hr 15
        // min". Text that is not an integer makes parseInt throw, and null or empty shows "NA".
        if (attendanceListModel1.getLectureHrs() != null && !attendanceListModel1.getLectureHrs().equals("")) {
            int hr = Integer.parseInt(attendanceListModel1.getLectureHrs()) / 60; //since both are ints, you get an int
            int min = Integer.parseInt(attendanceListModel1.getLectureHrs()) % 60;
            // The hour part is left out below 60 minutes, so "59" shows "59 min" but "60" shows "1
            // hr 0 min".
            if (Integer.parseInt(attendanceListModel1.getLectureHrs()) < 60) {
                holder.tv_Hours.setText(min + " min");
            } else {
                holder.tv_Hours.setText(hr + " hr " + min + " min");
            }
        } else {
            holder.tv_Hours.setText("NA");
        }

    }

    @Override
    public int getItemCount() {
        return attendanceListModel.size();
    }

    /**
     * Holds the two text views, looked up once when the row is inflated.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_Subject, tv_Hours;

        public ViewHolder(View v) {
            super(v);
            tv_Subject = (TextView) v.findViewById(R.id.tv_Subject);
            tv_Hours = (TextView) v.findViewById(R.id.tv_Hours);

        }
    }
}
