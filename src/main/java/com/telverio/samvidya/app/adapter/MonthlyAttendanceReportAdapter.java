/*
 * Shows one row per AttendanceListModel in a RecyclerView: a month label, present and absent
 * counts, their sum as the day count, and lecture time split into hours and minutes. The
 * constructor stores the list, a flag string and a ClickListener. onCreateViewHolder inflates the
 * row layout, and the ViewHolder looks up its text views once. onBindViewHolder then fills those
 * views from the model at the given position, showing NA for missing values. Tapping a row sends
 * that row's date, the stored flag and its uid to the listener.
 */
package com.telverio.samvidya.app.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.DailyAttendanceReportActivity;
import com.telverio.samvidya.app.model.AttendanceListModel;
import com.telverio.samvidya.app.util.DateUtil;

import java.util.Date;
import java.util.List;

public class MonthlyAttendanceReportAdapter extends RecyclerView.Adapter<MonthlyAttendanceReportAdapter.ViewHolder> {

    private Activity activity;

    /**
     * date is overwritten on every bind, so it only ever holds the most recently bound row's date.
     */
    private Date date, fromDate, toDate, inTime, outTime;
    /**
     * flag is not read while binding; it is only passed through to the listener on each click.
     */
    private String flag;
    private ClickListener listener;
    /**
     * The list is kept by reference, so getItemCount and clicks see the caller's later changes,
     * which RecyclerView only redraws after a notify call.
     */
    private List<AttendanceListModel> attendanceListModel;

    public MonthlyAttendanceReportAdapter(DailyAttendanceReportActivity activity, List<AttendanceListModel> attendanceListModel, String flag, ClickListener listener) {

        this.activity = activity;

        this.listener = listener;

        this.attendanceListModel = attendanceListModel;

        this.flag = flag;

    }


    @Override
    public MonthlyAttendanceReportAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // Inflating with attachToRoot false lets RecyclerView attach the row itself while still
        // applying the parent's layout params.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_monthly_attendance_report, viewGroup, false);

        return new MonthlyAttendanceReportAdapter.ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(MonthlyAttendanceReportAdapter.ViewHolder holder, int position) {

        AttendanceListModel model = attendanceListModel.get(position);


        // Rows without a date show NA; dated rows show only month and year.
        if (model.getAttendanceDate() != null && !model.getAttendanceDate().equals("")) {

            date = model.getAttendanceDate();

            holder.tv_Date.setText(DateUtil.dateToStr(date, DateUtil.DATE_FORMATS.MMM_YYYY));

        } else {
            holder.tv_Date.setText("NA");
        }


        // A missing count stays 0 so the day total still comes from the other count; a non-numeric
        // string makes Integer.parseInt throw.
        int present = 0;

        if (model.getPresentCount() != null && !model.getPresentCount().equals("")) {
            // Only the label sits inside the grey500 font tag, so the count after it keeps the
            // view's own colour.
            holder.tv_Present.setText(Html.fromHtml("<font color=" + activity.getResources().getColor(R.color.grey500) + ">Present : </font> " + model.getPresentCount()));
            present = Integer.parseInt(model.getPresentCount());
        } else {
            holder.tv_Present.setText(Html.fromHtml("<font color=" + activity.getResources().getColor(R.color.grey500) + ">Present : </font> " + "NA"));
        }


        int absent = 0;

        if (model.getAbsentCount() != null && !model.getAbsentCount().equals("")) {
            holder.tv_Absent.setText(Html.fromHtml("<font color=" + activity.getResources().getColor(R.color.grey500) + ">Absent : </font> " + model.getAbsentCount()));
            absent = Integer.parseInt(model.getAbsentCount());
        } else {
            holder.tv_Absent.setText(Html.fromHtml("<font color=" + activity.getResources().getColor(R.color.grey500) + ">Absent : </font> " + "NA"));
        }

        // For example, 20 present and 3 absent gives 23 days; if both counts are missing this
        // shows 0, not NA.
        int days = present + absent;

        holder.tv_TotalDays.setText(Html.fromHtml("<font color=" + activity.getResources().getColor(R.color.grey500) + ">No. of Days : </font> " + days));


        // Lecture time arrives in minutes
        if (model.getLectureHrs() != null && !model.getLectureHrs().equals("")) {


            // For example, 135 minutes gives 2 hours here and 15 minutes below.
            int hours = Integer.parseInt(model.getLectureHrs()) / 60;


            int minutes = Integer.parseInt(model.getLectureHrs()) % 60;



            // Under an hour only minutes are shown, so 45 gives 45 min; exactly 60 gives 1 hr and
            // 0 min.
            if (Integer.parseInt(model.getLectureHrs()) < 60) {
                holder.tv_TotalHours.setText(Html.fromHtml("<font color=" + activity.getResources().getColor(R.color.grey500) + ">Lecture Hrs. : </font> " + minutes + " min"));
            } else {
                holder.tv_TotalHours.setText(Html.fromHtml("<font color=" + activity.getResources().getColor(R.color.grey500) + ">Lecture Hrs. : </font> " + hours + " hr \n" + minutes + " min"));
            }

        } else {
            holder.tv_TotalHours.setText(Html.fromHtml("<font color=" + activity.getResources().getColor(R.color.grey500) + ">Lecture Hrs. : </font> " + "NA"));
        }


    }

    @Override
    public int getItemCount() {
        return attendanceListModel.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tv_Date;
        private TextView tv_Present;
        private TextView tv_Absent;
        private TextView tv_TotalDays;
        private TextView tv_TotalHours;
        private TextView tv_Leave;
        private TextView tv_Holiday;

        public ViewHolder(View itemView) {
            super(itemView);

            tv_Date = itemView.findViewById(R.id.tv_Date);
            tv_Present = itemView.findViewById(R.id.tv_Present);
            tv_Absent = itemView.findViewById(R.id.tv_Absent);
            tv_TotalDays = itemView.findViewById(R.id.tv_TotalDays);
            tv_TotalHours = itemView.findViewById(R.id.tv_TotalHours);

            // The holder itself handles clicks, so one listener object serves its row view for as
            // long as the holder lives.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {


            // The position is read at click time because a recycled holder may now show a
            // different row than when it was created.
            listener.onItemClick(attendanceListModel.get(getAdapterPosition()).getAttendanceDate(), flag, attendanceListModel.get(getAdapterPosition()).getUid());

        }
    }

    /**
     * Receives the tapped row's date, which may be null, the adapter's flag and the row's uid.
     */
    public interface ClickListener {
        void onItemClick(Date date, String flag, String uid);
    }


}
