/*
 * Keeps the picked day in the static DATE and an optional filter in three id fields, and
 * getScheduleList turns both into one RequestBase with a from/to range sent to the institute API.
 * The reply fills the RecyclerView through a new CalenderEventListAdapter. Loads are started by
 * onResume, by a day picked on the calendar and by clearing the filter. A filter picked in
 * ScheduleSearchActivity is only stored in onActivityResult and is loaded by the onResume that
 * follows. setFilter invalidates the options menu, so the clear-filter item tracks whether a
 * filter is set.
 */
package com.telverio.samvidya.app.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.AddScheduleActivity;
import com.telverio.samvidya.app.activity.MainActivity;
import com.telverio.samvidya.app.activity.ScheduleSearchActivity;
import com.telverio.samvidya.app.adapter.CalenderEventListAdapter;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.DateUtil;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.SchedulePojo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The lecture schedule: a calendar and the lectures of the picked day, where admins and
 * professors mark attendance (CalenderEventListAdapter, flag "DayCalendar"). A filter from
 * ScheduleSearchActivity (subject, batch, professor) lists the matching lectures of the picked
 * day's month instead. Admins add lectures with AddScheduleActivity. The list is loaded again
 * whenever the page comes back into view.
 */
public class ScheduleFragment extends Fragment {

    /**
     * The picked day. AttendanceReportActivity opens on its month and writes the month it moves
     * to back here, so both screens stay on the same month.
     */
    public static Date DATE = new Date();
    /** Counters of the lecture open in the day list, as "(n)". */
    public static TextView tv_PresentCount, tv_AbsentCount;

    /**
     * Lets onActivityResult tell the search screen's result apart from any other result delivered
     * to this fragment.
     */
    private static final int REQUEST_FILTER = 1;

    private TextView tv_Day, tv_EmptyText;
    private RecyclerView rv_Lectures;
    /** Ids picked in ScheduleSearchActivity; null when not filtered by that field. */
    private String subjectId, batchId, professorId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and neither the filter action nor the
        // clear-filter action appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_schedule, container, false);
        // The toolbar belongs to the host activity and is shared by its pages, so each page sets
        // its own title when its view is built.
        MainActivity.toolbar_title.setText("Schedule");

        tv_Day = view.findViewById(R.id.tv_Day);
        tv_EmptyText = view.findViewById(R.id.tv_EmptyText);
        // These static counters are reassigned on every view creation, so they point at the views
        // of the latest layout.
        tv_PresentCount = view.findViewById(R.id.tv_PresentCount);
        tv_AbsentCount = view.findViewById(R.id.tv_AbsentCount);
        rv_Lectures = view.findViewById(R.id.rv_Lectures);
        rv_Lectures.setLayoutManager(new LinearLayoutManager(getActivity()));

        CalendarView cv_Calendar = view.findViewById(R.id.cv_Calendar);
        // The calendar opens on the kept DATE without animation, so coming back to the page, or
        // returning from the attendance report, keeps the same day.
        cv_Calendar.setDate(DATE.getTime(), false, true);
        cv_Calendar.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView calendarView, int year, int month, int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                // CalendarView's month is 0-based, as Calendar.set expects. The time of day stays
                // that of now, and getScheduleList takes its range from DateUtil's start and end
                // of that date.
                calendar.set(year, month, dayOfMonth);
                DATE = calendar.getTime();
                getScheduleList();
            }
        });

        FloatingActionButton fab_AddSchedule = view.findViewById(R.id.fab_AddSchedule);
        // Only the admin role sees the add button.
        fab_AddSchedule.setVisibility(CommonUtil.isAdminRole() ? View.VISIBLE : View.GONE);
        fab_AddSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), AddScheduleActivity.class));
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads after the first show, after returning from AddScheduleActivity, and after a
        // filter comes back from the search screen.
        getScheduleList();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_schedule, menu);
        // Shown only while at least one id is set. setFilter invalidates the menu so that this
        // runs again.
        menu.findItem(R.id.action_clear_filter).setVisible(isFiltered());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_filter) {
            Intent intent = new Intent(getActivity(), ScheduleSearchActivity.class);
            // The current ids, which are null when unset, are sent so that the search screen can
            // start from the filter already in use.
            intent.putExtra("subjectId", subjectId);
            intent.putExtra("batchId", batchId);
            intent.putExtra("professorId", professorId);
            startActivityForResult(intent, REQUEST_FILTER);
            return true;
        } else if (item.getItemId() == R.id.action_clear_filter) {
            // With all three ids null, isFiltered is false, and this load asks for the single
            // picked day again.
            setFilter(null, null, null);
            getScheduleList();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The list is loaded again by onResume, which follows. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FILTER && resultCode == Activity.RESULT_OK && data != null) {
            // The result uses the extra names "subject", "batch" and "professor", not the names
            // sent. A missing extra reads as null, which means no filter on that field.
            setFilter(data.getStringExtra("subject"), data.getStringExtra("batch"), data.getStringExtra("professor"));
        }
    }

    private void setFilter(String subjectId, String batchId, String professorId) {
        this.subjectId = subjectId;
        this.batchId = batchId;
        this.professorId = professorId;
        // Rebuilds the options menu so that the clear-filter item's visibility follows the new
        // filter.
        getActivity().invalidateOptionsMenu();
    }

    private boolean isFiltered() {
        // One set field is enough to count as filtered.
        return subjectId != null || batchId != null || professorId != null;
    }

    /** The lectures of DATE, or with a filter those of DATE's month that match it. */
    private void getScheduleList() {
        // Kept final so that the callback picks the adapter flag of the request that was sent,
        // even if the filter changes before the reply arrives.
        final boolean filtered = isFiltered();
        Date from = DateUtil.getStartOfDate(DATE);
        Date to = DateUtil.getEndOfDate(DATE);
        RequestBase req = CommonUtil.getApiBasicReq();
        if (filtered) {
            // Widens the range to the whole month of DATE. The first day keeps the start-of-day
            // time. The last day is found with getActualMaximum, which gives 28, 29, 30 or 31 for
            // that month, and the range ends at the end of that day.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(from);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            from = calendar.getTime();
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            to = DateUtil.getEndOfDate(calendar.getTime());
            SchedulePojo filter = new SchedulePojo();
            filter.setSubjectid(subjectId);
            filter.setBatchid(batchId);
            filter.setProfessorId(professorId);
            // Only a filtered request carries a schedule. A day request is limited by its dates
            // alone.
            req.setSchedule(filter);
            tv_Day.setText("Filtered lectures of " + DateUtil.dateToStr(DATE, DateUtil.DATE_FORMATS.MMM_YYYY));
        } else {
            tv_Day.setText("Lectures of " + DateUtil.dateToStr(DATE, DateUtil.DATE_FORMATS.DD_MMM_YYYY__EEE));
        }
        req.setFromDate(from);
        req.setToDate(to);
        ((View) tv_PresentCount.getParent()).setVisibility(View.GONE);

        // The user can cancel the dialog, but that does not cancel the call, so the callback can
        // still run.
        final ProgressDialog progDia = new ProgressDialog(getActivity());
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();
        RestApi.instituteApi.getSchedule(Constant.getAuth(), Constant.selUserPojo.getLoginId(), req).enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                // The dialog is dismissed before the attach check, so it closes even when the
                // fragment has left the screen.
                progDia.dismiss();
                // The reply can arrive after the fragment is detached. Then getActivity() would be
                // null, so no view or toast is touched.
                if (!isAdded()) {
                    return;
                }
                // Starts empty, so a failed reply or a null schedule list clears the old rows and
                // shows the empty text.
                List<SchedulePojo> list = new ArrayList<>();
                // A null body, or a status that CommonUtil.isTrue rejects, shows "Failed!" and an
                // empty list.
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    if (response.body().getScheduleList() != null) {
                        list = response.body().getScheduleList();
                    }
                } else {
                    Toast.makeText(getActivity(), "Failed!", Toast.LENGTH_SHORT).show();
                }
                tv_EmptyText.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                // "EventList" is used for month results of a filter, and "DayCalendar" for one
                // day, where attendance is marked.
                rv_Lectures.setAdapter(new CalenderEventListAdapter(getActivity(), list, filtered ? "EventList" : "DayCalendar"));
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                progDia.dismiss();
                // On a network failure only a toast is shown. The list from the previous load
                // stays as it was.
                if (isAdded()) {
                    Toast.makeText(getActivity(), R.string.unable_process, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
