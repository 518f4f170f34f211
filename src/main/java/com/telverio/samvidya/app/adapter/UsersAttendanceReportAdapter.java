/*
 * Lists per-user attendance totals and opens a daily report for the tapped row. Binding turns
 * present and absent count strings into a day total and lecture minutes into hours and minutes. It
 * also loads each user's photo by uid and institute id with caching off. A name filter narrows the
 * shown attendanceListModel from the full list attendanceListModelAll. Row clicks read the shown
 * list, so a position maps to the row on screen, and pass the adapter's flag, the user's uid and
 * the date.
 */
package com.telverio.samvidya.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.DailyAttendanceReportActivity;
import com.telverio.samvidya.app.model.AttendanceListModel;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.CircleTransform;
import com.telverio.samvidya.app.util.Constant;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class UsersAttendanceReportAdapter extends RecyclerView.Adapter<UsersAttendanceReportAdapter.ViewHolder> implements Filterable {
    /**
     * Static, so every instance shares it. Each constructor overwrites it; row clicks send the
     * date held by their own adapter.
     */
    public static String sDate;
    /**
     * This instance's own date, sent with row clicks, so another adapter overwriting sDate does
     * not change what this one sends.
     */
    private String date;
    private List<AttendanceListModel> attendanceListModel;
    /**
     * Starts as the same list object as attendanceListModel; only the shown list is replaced by
     * filtering, so this stays the source for every search.
     */
    private List<AttendanceListModel> attendanceListModelAll;
    private Activity activity;
    /**
     * Shown as every row's role text and sent as the Flag extra.
     */
    private String flag;
    private CustomFilter customFilter;
    private List<AttendanceListModel> attendanceListModelSearch;

    public UsersAttendanceReportAdapter(Activity activity, List<AttendanceListModel> attendanceListModel, String flag, String sDate) {
        this.activity = activity;
        this.attendanceListModel = attendanceListModel;
        this.flag = flag;
        UsersAttendanceReportAdapter.sDate = sDate;
        this.date = sDate;
        this.attendanceListModelAll = attendanceListModel;
        customFilter = new CustomFilter(UsersAttendanceReportAdapter.this);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_user_attendance_report, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AttendanceListModel item = attendanceListModel.get(position);

        // A null or empty name shows as NA.
        if (item.getFullname() != null && !item.getFullname().equals("")) {
            holder.tv_ProfessorName.setText(item.getFullname());
        } else {
            holder.tv_ProfessorName.setText("NA");
        }

        holder.tv_Role.setText(flag);
        // Stays 0 when the count is missing, so the day total still adds up; the count text must
        // be an integer or parseInt throws NumberFormatException.
        int presentDays = 0;
        if (item.getPresentCount() != null && !item.getPresentCount().equals("")) {
            holder.tv_Present.setText(Html.fromHtml("<font color=" + activity.getResources().getColor(R.color.grey500) + ">Present : </font> " + item.getPresentCount()));
            presentDays = Integer.parseInt(item.getPresentCount());
        } else {
            holder.tv_Present.setText(Html.fromHtml("<font color=" + activity.getResources().getColor(R.color.grey500) + ">Present : </font> NA"));
        }

        int absentDays = 0;
        if (item.getAbsentCount() != null && !item.getAbsentCount().equals("")) {
            holder.tv_Absent.setText(Html.fromHtml("<font color=" + activity.getResources().getColor(R.color.grey500) + ">Absent : </font> " + item.getAbsentCount()));
            absentDays = Integer.parseInt(item.getAbsentCount());
        } else {
            holder.tv_Absent.setText(Html.fromHtml("<font color=" + activity.getResources().getColor(R.color.grey500) + ">Absent : </font> NA"));
        }

        // Example: present "18" and absent "4" give 22 days; present "18" with absent missing
        // gives 18.
        int totalDays = presentDays + absentDays;
        holder.tv_TotalDays.setText(Html.fromHtml("<font color=" + activity.getResources().getColor(R.color.grey500) + ">No. of Days : </font> " + totalDays));

        if (item.getLectureHrs() != null && !item.getLectureHrs().equals("")) {
            int hours = Integer.parseInt(item.getLectureHrs()) / 60; //since both are ints, you get an int
            int minutes = Integer.parseInt(item.getLectureHrs()) % 60;
            // Values are minutes: 45 shows "45 min", and 135 gives hours 2 and minutes 15, shown
            // as "2 hr 15 min" because Html.fromHtml folds the newline into a space.
            if (Integer.parseInt(item.getLectureHrs()) < 60) {
                holder.tv_TotalHours.setText(Html.fromHtml("<font color=" + activity.getResources().getColor(R.color.grey500) + ">Lecture Hrs. : </font> " + minutes + " min"));
            } else {
                holder.tv_TotalHours.setText(Html.fromHtml("<font color=" + activity.getResources().getColor(R.color.grey500) + ">Lecture Hrs. : </font> " + hours + " hr \n" + minutes + " min"));
            }
        } else {
            holder.tv_TotalHours.setText(Html.fromHtml("<font color=" + activity.getResources().getColor(R.color.grey500) + ">Lecture Hrs. : </font> NA"));
        }

        String photourl = AppConfig.SERVICE_URL1 + "/pub/rest/pubrest/dpropic/" + item.getUid() + "/" + Constant.selUserPojo.getInst_id();
        // The memory cache is skipped and the network cache is neither read nor written, so the
        // photo is fetched again on every bind.
        Picasso.get()
                .load(photourl)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                .fit()
                .centerCrop()
                .transform(new CircleTransform())
                .into(holder.civ_ProfileImg);
    }

    @Override
    public int getItemCount() {
        return attendanceListModel.size();
    }

    @Override
    public Filter getFilter() {
        return customFilter;
    }

    /**
     * Keeps a reference to the adapter but reads and writes the outer adapter's fields directly.
     */
    public class CustomFilter extends Filter {
        UsersAttendanceReportAdapter usersAttendanceReportAdapter;


        public CustomFilter(UsersAttendanceReportAdapter usersAttendanceReportAdapter) {
            this.usersAttendanceReportAdapter = usersAttendanceReportAdapter;
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            attendanceListModelSearch = new ArrayList<>();
            FilterResults results = new FilterResults();
            // An empty query brings back every user from the full list.
            if (charSequence.length() == 0) {
                attendanceListModelSearch.addAll(attendanceListModelAll);
            } else {
                // Key and names are lowercased and the key trimmed, so the match is a
                // case-insensitive substring: "ra" matches "Ravi"; users with no name never match.
                String key = charSequence.toString().toLowerCase().trim();
                for (AttendanceListModel obj : attendanceListModelAll) {
                    if (obj.getFullname() != null && obj.getFullname().toLowerCase().contains(key))
                        attendanceListModelSearch.add(obj);
                }
            }
            // Results go into attendanceListModelSearch and FilterResults. publishResults shows them
            // as attendanceListModel; the full list stays in attendanceListModelAll.
            results.values = attendanceListModelSearch;
            results.count = attendanceListModelSearch.size();
            return results;

        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Runs on the UI thread; the shown list becomes the filtered one and the whole list is
            // redrawn.
            attendanceListModel = (List<AttendanceListModel>) filterResults.values;
            notifyDataSetChanged();
        }
    }

    /**
     * The whole row is the click target, opening DailyAttendanceReportActivity for that user.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        private CircleImageView civ_ProfileImg;
        private TextView tv_ProfessorName;
        private TextView tv_Role;
        private TextView tv_Present;
        private TextView tv_Absent;
        private TextView tv_Leave;
        private TextView tv_Holiday;
        private TextView tv_TotalDays;
        private TextView tv_TotalHours;

        public ViewHolder(View itemView) {
            super(itemView);
            civ_ProfileImg = itemView.findViewById(R.id.civ_ProfileImg);
            tv_ProfessorName = itemView.findViewById(R.id.tv_ProfessorName);
            tv_Role = itemView.findViewById(R.id.tv_Role);
            tv_Present = itemView.findViewById(R.id.tv_Present);
            tv_Absent = itemView.findViewById(R.id.tv_Absent);
            tv_TotalDays = itemView.findViewById(R.id.tv_TotalDays);
            tv_TotalHours = itemView.findViewById(R.id.tv_TotalHours);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(activity, DailyAttendanceReportActivity.class);
            intent.putExtra("Flag", flag);
            // The position is read at click time from the shown list, so after filtering it picks
            // the user in the tapped row.
            intent.putExtra("Uid", attendanceListModel.get(getAdapterPosition()).getUid());
            // Sends the instance date rather than the shared static sDate.
            intent.putExtra("Date", date);
            activity.startActivity(intent);
        }
    }
}
