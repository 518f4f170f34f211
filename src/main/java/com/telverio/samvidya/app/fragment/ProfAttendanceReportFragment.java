/*
 * Shows a month attendance report for role id "8" and lets the user filter it by name. onResume
 * formats the date held in ScheduleFragment.DATE and loads the report. When MONTH_FLAG is "Prof",
 * onResume also registers this fragment as the activity's date listener, so onDateChange reloads
 * the report for a newly picked date. Each reply replaces attendanceListModel, and the search box
 * filters that list in memory, so searches never reach the server. The host must be an
 * AttendanceReportActivity, because the adapter and dialog construction cast the activity to it.
 */
package com.telverio.samvidya.app.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.AttendanceReportActivity;
import com.telverio.samvidya.app.adapter.UsersAttendanceReportAdapter;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.model.AttendanceListModel;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.DateUtil;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.service.JsonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfAttendanceReportFragment extends Fragment implements AttendanceReportActivity.OnDateChangeListener {

    private EditText et_SearchView;

    private SearchView searchView;

    private RecyclerView recyclerView;

    /**
     * The last list loaded from the server; the search filter reads it, and an empty query shows
     * it whole.
     */
    private List<AttendanceListModel> attendanceListModel = new ArrayList<>();

    /**
     * Reused buffer for filter matches; it is cleared before each search, so results never pile
     * up.
     */
    private List<AttendanceListModel> attendanceListModelSearch = new ArrayList<>();

    private TextView tv_EmptyText;

    private TextView tv_Month;

    private UsersAttendanceReportAdapter adapter;

    private AttendanceListModel attendanceModel;

    private Date date;

    private Date fromDate;

    private Date toDate;

    /**
     * The selected date in the EEE_MMM_DD_HH_MM_SS_Z_YYYY format, passed to every adapter built
     * here.
     */
    private String sDate;

    public ProfAttendanceReportFragment() {
        // Empty constructor required for fragment subclasses
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_prof_attendance_report, container, false);
        // This goes through the override below; with false it only records the hint and does not
        // start a load.
        setUserVisibleHint(false);
        et_SearchView = (EditText) view.findViewById(R.id.et_SearchView);
        tv_Month = (TextView) view.findViewById(R.id.tv_Month);
        tv_EmptyText = (TextView) view.findViewById(R.id.tv_EmptyText);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);

        // Only onTextChanged acts; the other two watcher methods are empty.
        et_SearchView.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                // Matching is a case-insensitive substring test on the full name: typing "an"
                // keeps both "Anita" and "Rohan". Each keystroke builds a fresh adapter rather
                // than updating the existing one.
                if (s.length() > 0) {
                    attendanceListModelSearch.clear();
                    // The filter runs over the list from the last load, empty after a failed status.
                    for (int i = 0; i < attendanceListModel.size(); i++) {
                        if (attendanceListModel.get(i).
                                getFullname().toLowerCase().
                                contains(s.toString().toLowerCase())) {
                            attendanceListModelSearch.add(attendanceListModel.get(i));
                        }
                    }

                    // Search results are shown through an adapter over the reused buffer, so that
                    // adapter's rows change when the next search refills it.
                    adapter = new UsersAttendanceReportAdapter((AttendanceReportActivity) getActivity(), attendanceListModelSearch, "Professor", sDate);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter = new UsersAttendanceReportAdapter((AttendanceReportActivity) getActivity(), attendanceListModel, "Professor", sDate);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only in "Prof" mode does this fragment take over the activity's date listener, so that
        // picked dates reach it.
        if (AttendanceReportActivity.MONTH_FLAG.equals("Prof")) {
            ((AttendanceReportActivity) getActivity()).setOnDateChangeListener(this);
        }
        // Each resume reloads from the server for the date in the static ScheduleFragment.DATE.
        date = ScheduleFragment.DATE;
        sDate = DateUtil.dateToStr(date, DateUtil.DATE_FORMATS.EEE_MMM_DD_HH_MM_SS_Z_YYYY);
        getProfessorList(date);
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // When the fragment becomes visible while it is already resumed, onResume is called by
        // hand so that the report reloads.
        if (visible && isResumed()) {
            onResume();
        }
    }

    /**
     * Sends the basic request with role id "8", the selected date, the query "MONTH" and the
     * fromDate/toDate fields; the reply arrives in the callback.
     */
    public void getProfessorList(Date selectedDate) {

        // The dialog is cancelable, so the user can close it while the request is still running;
        // the callback still runs afterwards.
        final ProgressDialog progDia = new ProgressDialog((AttendanceReportActivity) getActivity());
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();
        attendanceModel = new AttendanceListModel();
        attendanceModel.setRoleid("8");
        RequestBase requestBase = CommonUtil.getApiBasicReq();
        requestBase.setAttendance(attendanceModel);
        requestBase.setDate(selectedDate);
        requestBase.setQuery("MONTH");
        requestBase.setFromDate(fromDate);
        requestBase.setToDate(toDate);
        // The full request is logged as JSON before it is sent.
        Log.d("ProfMonthReportReq", JsonUtil.objectToJson(requestBase));

        Call<RequestBase> call = RestApi.instituteApi.attendanceReport(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase);
        call.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                // The user may have left the screen before the reply came: a detached fragment
                // has no activity to show it in, and the dialog went with the screen.
                if (getActivity() == null) {
                    return;
                }
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {

                    // On success with rows, the list replaces the empty text, and the rows become
                    // the new source for the search box.
                    if (response.body().getAttendanceList().size() > 0) {

                        tv_EmptyText.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        attendanceListModel = response.body().getAttendanceList();

                    } else {

                        recyclerView.setVisibility(View.GONE);
                        tv_EmptyText.setVisibility(View.VISIBLE);

                    }

                } else {
                    attendanceListModel = new ArrayList<>();
                    Toast.makeText(getActivity(), "Failed!", Toast.LENGTH_SHORT).show();
                }

                // This runs after every response, failures included. A failed status shows an empty
                // list; an empty successful list keeps the previous load.
                adapter = new UsersAttendanceReportAdapter((AttendanceReportActivity) getActivity(), attendanceListModel, "Professor", sDate);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();

                progDia.dismiss();
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                // A failed request shows the same as a failed status: an empty list and "Failed!".
                Log.e("OXL : ", "Failure:" + t.getMessage());
                // Everything in this branch needs the activity, so a detached fragment skips it.
                if (getActivity() != null) {
                    attendanceListModel = new ArrayList<>();
                    Toast.makeText(getActivity(), "Failed!", Toast.LENGTH_SHORT).show();
                    adapter = new UsersAttendanceReportAdapter((AttendanceReportActivity) getActivity(), attendanceListModel, "Professor", sDate);
                    recyclerView.setAdapter(adapter);
                    progDia.dismiss();
                }
            }
        });
    }

    @Override
    public void onDateChange(Date date) {
        // A date picked in the activity updates the date given to new adapters and reloads the
        // report for that day.
        sDate = DateUtil.dateToStr(date, DateUtil.DATE_FORMATS.EEE_MMM_DD_HH_MM_SS_Z_YYYY);
        // The static adapter field is set as well; row clicks use each adapter's own date.
        UsersAttendanceReportAdapter.sDate = DateUtil.dateToStr(date, DateUtil.DATE_FORMATS.EEE_MMM_DD_HH_MM_SS_Z_YYYY);
        getProfessorList(date);
    }
}
