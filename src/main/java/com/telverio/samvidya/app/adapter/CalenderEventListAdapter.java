/*
 * Runs one expandable attendance panel over a list of lectures. A row tap calls openAttendance,
 * which resets the shared state, fetches that lecture's attendance over the institute API and, on
 * success, calls notifyItemChanged so onBindViewHolder fills the panel and counters. openPosition,
 * attendanceList and marked are shared by the fetch, bind and save paths and describe the open
 * row. saveAttendance sends the edited list, choosing update or submit from marked. deleteSchedule
 * removes a lecture after a dialog and rebinds the whole list; every network reply arrives through
 * a Retrofit callback and shows a toast when it fails.
 */
package com.telverio.samvidya.app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.AddScheduleActivity;
import com.telverio.samvidya.app.activity.AttendanceActivity;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.fragment.ScheduleFragment;
import com.telverio.samvidya.app.model.AttendanceListModel;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.DateUtil;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.SchedulePojo;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The lectures of the schedule page, one row each. An admin or professor taps a row to open its
 * attendance in place (BatchAttendanceAdapter) and save it; one row is open at a time. With the
 * flag "DayCalendar" the open lecture's counters are ScheduleFragment's, above the list; with any
 * other flag they are the open row's own, which become tv_PresentCount and tv_AbsentCount here.
 * Admins also edit (AddScheduleActivity) and delete lectures from their rows.
 */
public class CalenderEventListAdapter extends RecyclerView.Adapter<CalenderEventListAdapter.ViewHolder> {

    /** The open row's counters as "(n)", when the flag is not "DayCalendar". */
    public static TextView tv_PresentCount, tv_AbsentCount;

    private Activity activity;
    private List<SchedulePojo> scheduleList;
    private String flag;
    /**
     * -1 means no row is open; otherwise it is the row being loaded or shown open.
     */
    private int openPosition = -1;
    /** Attendance of the open lecture, null while it loads. */
    private List<AttendanceListModel> attendanceList;
    /** Whether the open lecture was marked before; saving then updates instead of submitting. */
    private boolean marked;

    /**
     * The list is held, not copied, so deleteSchedule removing a lecture also shrinks the caller's
     * list.
     */
    public CalenderEventListAdapter(Activity activity, List<SchedulePojo> scheduleList, String flag) {
        this.activity = activity;
        this.scheduleList = scheduleList;
        this.flag = flag;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_calender_event, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final SchedulePojo schedule = scheduleList.get(position);
        // The flag is matched ignoring case, so "daycalendar" also selects the day layout.
        boolean dayCalendar = "DayCalendar".equalsIgnoreCase(flag);
        // The day list shows times only; other lists span days, so they show the date as well.
        holder.tv_EventTime.setText(DateUtil.dateToStr(schedule.getStart(), dayCalendar
                ? DateUtil.DATE_FORMATS.HH_MM_A : DateUtil.DATE_FORMATS.DD_MMM_HH_MM_A)
                + " - " + DateUtil.dateToStr(schedule.getEnd(), DateUtil.DATE_FORMATS.HH_MM_A));
        holder.tv_EventTitle.setText(schedule.getTitle());
        // Empty or null parts are skipped, e.g. subject "Maths", batch null and user "Ravi" give
        // "Maths | Ravi".
        holder.tv_EventDetails.setText(join(schedule.getSubjectname(), schedule.getBatchname(), schedule.getUname()));

        boolean educator = CommonUtil.isAdminRole() || CommonUtil.isProfessorRole();
        holder.iv_Attendance.setVisibility(educator ? View.VISIBLE : View.GONE);
        holder.iv_Edit.setVisibility(CommonUtil.isAdminRole() ? View.VISIBLE : View.GONE);
        holder.iv_Delete.setVisibility(CommonUtil.isAdminRole() ? View.VISIBLE : View.GONE);

        // Both conditions are needed: while the fetch for the tapped row is pending,
        // attendanceList is null and the row binds collapsed.
        boolean open = position == openPosition && attendanceList != null;
        holder.ll_EventAttendance.setVisibility(open ? View.VISIBLE : View.GONE);
        // In the day layout the counters live above the list in ScheduleFragment, so the row's own
        // counters are hidden.
        holder.ll_Counts.setVisibility(dayCalendar ? View.GONE : View.VISIBLE);
        if (open) {
            // The row's own counters are the default; in the day layout the fragment's are used
            // instead.
            TextView present = holder.tv_PresentCount, absent = holder.tv_AbsentCount;
            if (dayCalendar) {
                present = ScheduleFragment.tv_PresentCount;
                absent = ScheduleFragment.tv_AbsentCount;
            } else {
                // The static fields are pointed at this holder's views so code outside this
                // adapter can reach the open row's counters; nothing clears them when the row
                // closes.
                tv_PresentCount = present;
                tv_AbsentCount = absent;
            }
            // Counts come from AttendanceActivity.countOf for the codes "PR" and "AB", written in
            // parentheses, e.g. "(12)".
            present.setText("(" + AttendanceActivity.countOf(attendanceList, "PR") + ")");
            absent.setText("(" + AttendanceActivity.countOf(attendanceList, "AB") + ")");
            // A new inner adapter is built on every bind, backed by the same attendanceList, so
            // marks made in it change the list that saveAttendance later sends.
            BatchAttendanceAdapter adapter = new BatchAttendanceAdapter(activity, attendanceList, "", flag);
            adapter.setClickListener(new BatchAttendanceAdapter.ClickListener() {
                // Here position is the index of the student row in attendanceList, not the lecture
                // row.
                @Override
                public void onItemClick(String p, int position) {
                    // A cleared mark ("NOT_MARKED") drops the row's status.
                    attendanceList.get(position).setAttendanceStatus("NOT_MARKED".equals(p) ? null : p);
                }
            });
            holder.rv_EventAttendance.setAdapter(adapter);
        }

        if (educator) {
            // Only admins and professors get a row tap that opens or closes attendance.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not at bind time, because rows shift
                    // after a delete; tapping the open row passes -1 and closes it.
                    int position = holder.getAdapterPosition();
                    openAttendance(position == openPosition ? -1 : position);
                }
            });
        }
        holder.btn_SaveAttendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves against the lecture captured when this row was bound, together with the
                // shared attendanceList of the open row.
                saveAttendance(schedule);
            }
        });
        holder.iv_Attendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, AttendanceActivity.class);
                // The whole SchedulePojo travels as the extra "schedulePojo", so
                // AttendanceActivity works on the same lecture.
                intent.putExtra("schedulePojo", schedule);
                activity.startActivity(intent);
            }
        });
        holder.iv_Edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, AddScheduleActivity.class);
                intent.putExtra("schedulePojo", schedule);
                // The "Edit" flag makes AddScheduleActivity edit the passed lecture.
                intent.putExtra("Flag", "Edit");
                activity.startActivity(intent);
            }
        });
        holder.iv_Delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete(schedule);
            }
        });
    }

    @Override
    public int getItemCount() {
        return scheduleList.size();
    }

    /**
     * Joins the non-empty parts with " | ", putting a separator only between kept parts.
     */
    private static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (part != null && !part.isEmpty()) {
                sb.append(sb.length() > 0 ? " | " : "").append(part);
            }
        }
        return sb.toString();
    }

    /** Closes the open row and opens the one at position (none for -1) once its attendance has loaded. */
    private void openAttendance(final int position) {
        if (openPosition >= 0) {
            // The old row is queued for a rebind; by the time it binds, openPosition and
            // attendanceList have changed, so it binds collapsed.
            notifyItemChanged(openPosition);
        }
        openPosition = position;
        // Clearing the list keeps every row collapsed until the new fetch succeeds.
        attendanceList = null;
        if ("DayCalendar".equalsIgnoreCase(flag)) {
            // The counters above the list belong to the open lecture only.
            ((View) ScheduleFragment.tv_PresentCount.getParent()).setVisibility(View.GONE);
        }
        // -1 only closes: the old row has already been queued to collapse and nothing is fetched.
        if (position < 0) {
            return;
        }

        // The dialog can be dismissed by the user, but that does not cancel the request; the
        // callbacks still run.
        final ProgressDialog progDia = new ProgressDialog(activity);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();
        // The request is built with a null attendance list, so it asks for this lecture's stored
        // attendance.
        RestApi.instituteApi.attendanceList(Constant.getAuth(), Constant.selUserPojo.getLoginId(),
                AttendanceActivity.attendanceRequest(scheduleList.get(position), null)).enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                progDia.dismiss();
                // Drops replies for a row that is no longer the one wanted, e.g. tap row 2, then
                // row 5 before row 2 answers: row 2's reply sees openPosition 5 and is ignored.
                if (position != openPosition) {
                    return;
                }
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    // A missing list becomes an empty one, so the row still opens with zero
                    // counts.
                    attendanceList = response.body().getAttendanceList() != null
                            ? response.body().getAttendanceList() : new ArrayList<AttendanceListModel>();
                    // The lecture counts as marked if any student is "PR" or "AB"; with all
                    // statuses empty, saving submits instead of updating.
                    marked = AttendanceActivity.countOf(attendanceList, "PR") + AttendanceActivity.countOf(attendanceList, "AB") > 0;
                    if ("DayCalendar".equalsIgnoreCase(flag)) {
                        ((View) ScheduleFragment.tv_PresentCount.getParent()).setVisibility(View.VISIBLE);
                    }
                    // This rebind is what opens the row, now that position matches and
                    // attendanceList is set.
                    notifyItemChanged(position);
                } else {
                    // No rebind is needed here: the row never bound open while its list was null.
                    openPosition = -1;
                    Toast.makeText(activity, "Failed!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                progDia.dismiss();
                if (position != openPosition) {
                    return;
                }
                openPosition = -1;
                Toast.makeText(activity, R.string.unable_process, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void saveAttendance(SchedulePojo schedule) {
        // Sends the open row's attendanceList, with the statuses set through the inner adapter's
        // clicks.
        RequestBase req = AttendanceActivity.attendanceRequest(schedule, attendanceList);
        Call<RequestBase> call = marked
                ? RestApi.instituteApi.updateAttendance(Constant.getAuth(), Constant.selUserPojo.getLoginId(), req)
                : RestApi.instituteApi.submitAttendance(Constant.getAuth(), Constant.selUserPojo.getLoginId(), req);
        call.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    // After a successful save later saves of this lecture update instead of
                    // submitting again.
                    marked = true;
                    Toast.makeText(activity, "Attendance saved", Toast.LENGTH_SHORT).show();
                } else if (response.body() != null && response.body().getMessage() != null) {
                    // The server's own message is shown when it gives one; otherwise the generic
                    // text below.
                    Toast.makeText(activity, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "Unable to save attendance", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                Toast.makeText(activity, R.string.unable_process, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void confirmDelete(final SchedulePojo schedule) {
        new AlertDialog.Builder(activity)
                .setMessage("Are you sure to delete the lecture \"" + schedule.getTitle() + "\"?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteSchedule(schedule);
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    private void deleteSchedule(final SchedulePojo schedule) {
        // The delete request carries only the lecture's id, in a fresh SchedulePojo on the basic
        // request.
        SchedulePojo delete = new SchedulePojo();
        delete.set_id(schedule.get_id());
        RequestBase req = CommonUtil.getApiBasicReq();
        req.setSchedule(delete);
        RestApi.instituteApi.deleteSchedule(Constant.getAuth(), Constant.selUserPojo.getLoginId(), req).enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    // Closes any open row first, since positions shift.
                    openAttendance(-1);
                    // Removes the same object the row was bound from, so the list the adapter
                    // shows loses exactly that lecture.
                    scheduleList.remove(schedule);
                    // A full refresh, because every row after the deleted one moves up a position.
                    notifyDataSetChanged();
                    Toast.makeText(activity, "Schedule deleted", Toast.LENGTH_SHORT).show();
                } else if (response.body() != null && response.body().getMessage() != null) {
                    Toast.makeText(activity, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "Unable to delete schedule", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                Toast.makeText(activity, R.string.unable_process, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_EventTime, tv_EventTitle, tv_EventDetails, tv_PresentCount, tv_AbsentCount;
        private ImageView iv_Attendance, iv_Edit, iv_Delete;
        private LinearLayout ll_EventAttendance, ll_Counts;
        private RecyclerView rv_EventAttendance;
        private Button btn_SaveAttendance;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_EventTime = itemView.findViewById(R.id.tv_EventTime);
            tv_EventTitle = itemView.findViewById(R.id.tv_EventTitle);
            tv_EventDetails = itemView.findViewById(R.id.tv_EventDetails);
            tv_PresentCount = itemView.findViewById(R.id.tv_PresentCount);
            tv_AbsentCount = itemView.findViewById(R.id.tv_AbsentCount);
            iv_Attendance = itemView.findViewById(R.id.iv_Attendance);
            iv_Edit = itemView.findViewById(R.id.iv_Edit);
            iv_Delete = itemView.findViewById(R.id.iv_Delete);
            ll_EventAttendance = itemView.findViewById(R.id.ll_EventAttendance);
            ll_Counts = itemView.findViewById(R.id.ll_Counts);
            rv_EventAttendance = itemView.findViewById(R.id.rv_EventAttendance);
            btn_SaveAttendance = itemView.findViewById(R.id.btn_SaveAttendance);
            // Each row's attendance list gets its own vertical layout manager; nested scrolling is
            // off so the outer list does the scrolling.
            rv_EventAttendance.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            rv_EventAttendance.setNestedScrollingEnabled(false);
        }
    }
}
