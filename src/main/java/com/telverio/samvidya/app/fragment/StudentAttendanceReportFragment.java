/*
 * Shows students' monthly attendance for the date held in ScheduleFragment.DATE and lets the user
 * narrow the list by name. onResume formats that date into sDate and calls getStudentList, whose
 * async callback replaces attendanceListModel and binds a fresh UsersAttendanceReportAdapter to
 * the RecyclerView. The search watcher filters attendanceListModel into attendanceListModelSearch
 * and swaps in another adapter, so both paths share the two lists and the adapter field. When the
 * activity's MONTH_FLAG is "Stud", the fragment registers as the activity's date listener, and
 * onDateChange reloads for the new date.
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

public class StudentAttendanceReportFragment extends Fragment implements AttendanceReportActivity.OnDateChangeListener {
    private RecyclerView recyclerView;
    private TextView tv_Month, tv_EmptyText;
    boolean isVisible;
    /**
     * Holds the last non-empty list the server returned, or an empty list after a failed status or request;
     * attendanceListModelSearch is rebuilt from it on each keystroke.
     */
    private List<AttendanceListModel> attendanceListModel = new ArrayList<>();
    /**
     * Name-filtered subset of attendanceListModel. It holds the same row objects, not copies, and
     * is shown only while the search box has text.
     */
    private List<AttendanceListModel> attendanceListModelSearch = new ArrayList<>();
    /**
     * Request payload for getStudentList. It is replaced on every call and carries only the role
     * id set there.
     */
    private AttendanceListModel attendanceModel;
    private UsersAttendanceReportAdapter adapter;
    /**
     * date is refreshed from ScheduleFragment.DATE on each resume. fromDate and toDate are passed
     * into each request's range fields as they stand.
     */
    private Date date, fromDate, toDate;
    /**
     * Formatted form of the current date, handed to every adapter this fragment builds. The
     * response callback reads it when the reply arrives, not when the request is sent.
     */
    private String sDate;
    private SearchView searchView;
    private EditText et_SearchView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_student_attendance_report, container, false);
        // Goes through the override below with false, so it only records the hint and never
        // triggers a reload.
        setUserVisibleHint(false);
        et_SearchView = (EditText) v.findViewById(R.id.et_SearchView);
        tv_Month = (TextView) v.findViewById(R.id.tv_Month);
        tv_EmptyText = (TextView) v.findViewById(R.id.tv_EmptyText);
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(false);
        // filter the list by name as the user types
        et_SearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any text filters the list, and an empty box shows the full list again. Matching
                // is a case-insensitive substring test on the full name: typing "RA" keeps "Priya
                // Rao" because "priya rao" contains "ra".
                if (s.length() > 0) {
                    attendanceListModelSearch.clear();
                    for (int i = 0; i < attendanceListModel.size(); i++) {
                        if (attendanceListModel.get(i).getFullname().toLowerCase().contains(s.toString().toLowerCase())) {
                            attendanceListModelSearch.add(attendanceListModel.get(i));
                        }
                    }
                    // A new adapter is built on every keystroke instead of updating the old one,
                    // so the adapter field always points at the list on screen.
                    adapter = new UsersAttendanceReportAdapter(((AttendanceReportActivity) getActivity()), attendanceListModelSearch, "Student", sDate);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter = new UsersAttendanceReportAdapter(((AttendanceReportActivity) getActivity()), attendanceListModel, "Student", sDate);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // MONTH_FLAG is a static on the activity. When it holds anything else, this fragment still
        // loads on resume but never hears about date changes.
        if (AttendanceReportActivity.MONTH_FLAG.equals("Stud")) {  // if month flag value is Stud, register the date change listener
            ((AttendanceReportActivity) getActivity()).setOnDateChangeListener(this);
        }
        // The date is read from ScheduleFragment's static on every resume, so a date delivered
        // through onDateChange is replaced by it the next time the fragment resumes.
        date = ScheduleFragment.DATE;
        sDate = DateUtil.dateToStr(date, DateUtil.DATE_FORMATS.EEE_MMM_DD_HH_MM_SS_Z_YYYY);
        getStudentList(date);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads only when the page becomes visible after the fragment is already resumed.
        // Calling onResume here re-registers the listener, fetches again and runs super.onResume a
        // second time.
        if (isVisibleToUser && isResumed()) {
            onResume();
        }
    }

    /**
     * get student Attendance Detail
     */
    public void getStudentList(Date date) {

        // The dialog is cancelable, so the user can close it while the request is still pending.
        // The callback dismisses it again when the reply arrives.
        final ProgressDialog progDia = new ProgressDialog(((AttendanceReportActivity) getActivity()));
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();
        attendanceModel = new AttendanceListModel();
        attendanceModel.setRoleid("9");
        RequestBase requestBase = CommonUtil.getApiBasicReq();
        requestBase.setAttendance(attendanceModel);
        requestBase.setDate(date);
        // The query is fixed to "MONTH" together with the chosen date.
        requestBase.setQuery("MONTH");
        requestBase.setFromDate(fromDate);
        requestBase.setToDate(toDate);
        Log.d("StudMonthReportReq", JsonUtil.objectToJson(requestBase));
        RestApi.instituteApi.attendanceReport(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase).enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {

                Log.d("OXL :", response.message());
                // The user may have left the screen before the reply came: a detached fragment
                // has no activity to show it in, and the dialog went with the screen.
                if (getActivity() == null) {
                    return;
                }
                // A null body, or a status that CommonUtil.isTrue rejects, counts as failure and
                // clears the list.
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    // An empty list only swaps in the empty text. attendanceListModel keeps its
                    // previous contents.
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
                // Every branch ends here, so the list (new, previous or empty) is rebound with
                // sDate as it stands when the reply arrives. That can differ from the date sent if
                // onDateChange ran in the meantime.
                adapter = new UsersAttendanceReportAdapter(((AttendanceReportActivity) getActivity()), attendanceListModel, "Student", sDate);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                progDia.dismiss();
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                // A failed request shows the same as a failed status: an empty list and "Failed!".
                Log.e("OXL : ", "Failure:" + t.getMessage());
                if (getActivity() != null) {
                    attendanceListModel = new ArrayList<>();
                    Toast.makeText(getActivity(), "Failed!", Toast.LENGTH_SHORT).show();
                    adapter = new UsersAttendanceReportAdapter(((AttendanceReportActivity) getActivity()), attendanceListModel, "Student", sDate);
                    recyclerView.setAdapter(adapter);
                    progDia.dismiss();
                }
            }
        });
    }

    @Override
    public void onDateChange(Date date) {
        sDate = DateUtil.dateToStr(date, DateUtil.DATE_FORMATS.EEE_MMM_DD_HH_MM_SS_Z_YYYY);
        // The adapter's static sDate is set here as well as the fragment's own copy; row clicks
        // use each adapter's own date.
        UsersAttendanceReportAdapter.sDate = DateUtil.dateToStr(date, DateUtil.DATE_FORMATS.EEE_MMM_DD_HH_MM_SS_Z_YYYY);
        getStudentList(date);
    }
}
