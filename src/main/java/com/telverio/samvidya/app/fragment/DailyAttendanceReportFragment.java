/*
 * Shows a month of day-by-day attendance for one student or professor, identified by the "Flag"
 * and "Uid" fragment arguments. onCreateView loads the person's profile photo, picks the month
 * from the optional "Date" argument or the current time, and runs the first report request. The
 * previous and next arrows shift the shared date field by one month and reload. The summary icon
 * forwards the current flag, uid, date, name and present count to
 * BatchMonthlyAttendanceReportActivity. getDailyAttendanceReport fills the header texts from the
 * response and replaces the list adapter each time.
 */
package com.telverio.samvidya.app.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.BatchMonthlyAttendanceReportActivity;
import com.telverio.samvidya.app.activity.DailyAttendanceReportActivity;
import com.telverio.samvidya.app.adapter.DailyAttendanceReportAdapter;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.model.AttendanceListModel;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.CircleTransform;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.DateUtil;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.service.JsonUtil;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DailyAttendanceReportFragment extends Fragment implements View.OnClickListener {

    private AttendanceListModel attendanceModel;
    private List<AttendanceListModel> attendanceListModel = new ArrayList<>();
    private RecyclerView recyclerView;
    private DailyAttendanceReportAdapter adapter;
    /**
     * name and present are filled in by the latest successful response and forwarded unchanged by
     * the summary click.
     */
    private String flag, uid, name, subject, present;
    private Date date, fromDate, toDate;
    private String sDate;
    private TextView tv_Name, tv_Subject, tv_Lectures, tv_Hours, tv_Month, tv_EmptyText;
    private CircleImageView civ_ProfileImg;
    private ImageView iv_Prev, iv_Next, iv_Summary;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_daily_attendance_report, container, false);

        // The arguments bundle, "Flag" and "Uid" are required; a missing bundle or Flag throws
        // NullPointerException in the lines that follow.
        Bundle bundle = this.getArguments();
        flag = bundle.getString("Flag");
        uid = bundle.getString("Uid");

        // A flag other than "Professor" or "Student" leaves the action bar title unchanged; the
        // comparison ignores case.
        if (flag.equalsIgnoreCase("Professor")) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Prof Daily Attendance");
        } else if (flag.equalsIgnoreCase("Student")) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Student Daily Attendance");
        }

        civ_ProfileImg = view.findViewById(R.id.civ_ProfileImg);
        iv_Prev = view.findViewById(R.id.iv_Prev);
        iv_Next = view.findViewById(R.id.iv_Next);
        iv_Summary = view.findViewById(R.id.iv_Summary);
        tv_Name = view.findViewById(R.id.tv_Name);
        tv_Subject = view.findViewById(R.id.tv_Subject);
        tv_Lectures = view.findViewById(R.id.tv_Lectures);
        tv_Hours = view.findViewById(R.id.tv_Hours);
        tv_Month = view.findViewById(R.id.tv_Month);
        tv_EmptyText = view.findViewById(R.id.tv_EmptyText);
        recyclerView = view.findViewById(R.id.recyclerView);

        // The photo URL combines the viewed uid with the signed-in user's institute id. The
        // NO_CACHE memory and network policies force a fresh download each time, so a changed
        // photo appears at once.
        String url = AppConfig.SERVICE_URL1 + "/pub/rest/pubrest/dpropic/" + uid + "/" + Constant.selUserPojo.getInst_id();
        Picasso.get()
                .load(url)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                .fit()
                .centerCrop()
                .transform(new CircleTransform())
                .into(civ_ProfileImg);

        // A passed "Date" must be in the EEE_MMM_DD_HH_MM_SS_Z_YYYY format that sDate is also
        // written in later. sDate and date are kept in step so that the request and the summary
        // intent agree.
        if (bundle.containsKey("Date")) {
            sDate = bundle.getString("Date");
            date = DateUtil.strToDate(sDate, DateUtil.DATE_FORMATS.EEE_MMM_DD_HH_MM_SS_Z_YYYY);
        } else {
            date = Calendar.getInstance().getTime();
            sDate = DateUtil.dateToStr(date, DateUtil.DATE_FORMATS.EEE_MMM_DD_HH_MM_SS_Z_YYYY);
        }

        // The header shows only month and year, although date keeps the full day and time.
        tv_Month.setText(DateUtil.dateToStr(date, DateUtil.DATE_FORMATS.MMM_YYYY));

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);

        // The first load runs before the click listeners are attached, so the arrows work on a
        // date already shown.
        getDailyAttendanceReport();
        iv_Prev.setOnClickListener(this);
        iv_Next.setOnClickListener(this);
        iv_Summary.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {

        if (v == iv_Prev) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            // Calendar clamps the day of month. For example, 31 March minus one month gives 28 or
            // 29 February, and moving forward from there lands on the 28th or 29th of March, not
            // the 31st.
            cal.add(Calendar.MONTH, -1);
            date = cal.getTime();
            tv_Month.setText(DateUtil.dateToStr(date, DateUtil.DATE_FORMATS.MMM_YYYY));
            sDate = DateUtil.dateToStr(date, DateUtil.DATE_FORMATS.EEE_MMM_DD_HH_MM_SS_Z_YYYY);
            getDailyAttendanceReport();
        }
        if (v == iv_Next) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            cal.add(Calendar.MONTH, 1);
            date = cal.getTime();
            tv_Month.setText(DateUtil.dateToStr(date, DateUtil.DATE_FORMATS.MMM_YYYY));
            sDate = DateUtil.dateToStr(date, DateUtil.DATE_FORMATS.EEE_MMM_DD_HH_MM_SS_Z_YYYY);
            getDailyAttendanceReport();
        }
        if (v == iv_Summary) {

            Intent intent = new Intent(getActivity(), BatchMonthlyAttendanceReportActivity.class);
            intent.putExtra("Flag", flag);
            intent.putExtra("Uid", uid);
            // The summary receives the currently shown month as sDate, not the month the fragment
            // opened with.
            intent.putExtra("Date", sDate);
            intent.putExtra("Name", name);
            intent.putExtra("Subject", subject);
            intent.putExtra("Present", present);
            startActivity(intent);
        }
    }

    private void getDailyAttendanceReport() {

        // Each load, including each arrow tap, creates and shows its own dialog.
        final ProgressDialog progDia = new ProgressDialog(getActivity());
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();

        attendanceModel = new AttendanceListModel();
        // A "Student" flag maps to role id "9" and "Professor" to "8". Any other flag leaves the
        // role id unset.
        if (flag.equalsIgnoreCase("Student")) {
            attendanceModel.setRoleid("9");

        } else if (flag.equalsIgnoreCase("Professor")) {
            attendanceModel.setRoleid("8");
        }
        attendanceModel.setUid(uid);

        RequestBase req = CommonUtil.getApiBasicReq();
        req.setAttendance(attendanceModel);
        req.setDate(date);
        // The "DAY" query, together with date, asks the server for the day rows of the month
        // containing date.
        req.setQuery("DAY");
        req.setFromDate(fromDate);
        req.setToDate(toDate);

        Log.d("DayAttendReport Req", JsonUtil.objectToJson(req));

        Call<RequestBase> call = RestApi.instituteApi.attendanceReport(Constant.getAuth(), Constant.selUserPojo.getLoginId(), req);
        call.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {

                Log.d("OXL :", response.message());
                // The response is used only if the body exists and CommonUtil.isTrue accepts its
                // status. Any other response shows "Failed!" and an empty list.
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {

                    // An empty or missing name keeps the name from the previous load, both on
                    // screen and in the field.
                    if (response.body().getAttendance().getFullname() != null && !response.body().getAttendance().getFullname().equals("")) {
                        name = response.body().getAttendance().getFullname();
                        tv_Name.setText(name);
                    }
                    // There are three cases. With both counts and the lecture minutes present,
                    // both are shown; with only the counts, just the days are shown; with only the
                    // minutes, just the hours are shown. With none, tv_Lectures keeps its old
                    // text.
                    if (response.body().getAttendance().getPresentCount() != null && response.body().getAttendance().getAbsentCount() != null && !response.body().getAttendance().getPresentCount().equals("") && !response.body().getAttendance().getAbsentCount().equals("") &&
                            response.body().getAttendance().getLectureHrs() != null && !response.body().getAttendance().getLectureHrs().equals("")) {

                        // For present "18" and absent "4", totalDays is 22 and present becomes
                        // "18/22". A non-numeric count throws NumberFormatException.
                        int totalDays = Integer.parseInt(response.body().getAttendance().getPresentCount()) + Integer.parseInt(response.body().getAttendance().getAbsentCount());
                        present = response.body().getAttendance().getPresentCount() + "/" + totalDays;
                        // getLectureHrs holds minutes. For "135", the division gives 2 and the
                        // remainder gives 15, which is shown as "2 hrs 15 min".
                        int hours = Integer.parseInt(response.body().getAttendance().getLectureHrs()) / 60;
                        int min = Integer.parseInt(response.body().getAttendance().getLectureHrs()) % 60;
                        tv_Lectures.setText("Days Present : " + present + "    " + "Lecture Hrs : " + hours + " hrs " + min + " min");
                        // Selection is what lets a TextView with marquee ellipsizing scroll its
                        // long single line.
                        tv_Lectures.setSelected(true);

                    } else if (response.body().getAttendance().getPresentCount() != null && response.body().getAttendance().getAbsentCount() != null && !response.body().getAttendance().getPresentCount().equals("") && !response.body().getAttendance().getAbsentCount().equals("")) {

                        int totalDays = Integer.parseInt(response.body().getAttendance().getPresentCount()) + Integer.parseInt(response.body().getAttendance().getAbsentCount());
                        present = response.body().getAttendance().getPresentCount() + "/" + totalDays;
                        tv_Lectures.setText("Days Present : " + present);

                    } else if (response.body().getAttendance().getLectureHrs() != null && !response.body().getAttendance().getLectureHrs().equals("")) {

                        int hours = Integer.parseInt(response.body().getAttendance().getLectureHrs()) / 60;
                        int min = Integer.parseInt(response.body().getAttendance().getLectureHrs()) % 60;
                        tv_Lectures.setText("Lecture Hrs : " + hours + " hrs " + min + " min");

                    }

                    // Only professors show subjects. They are joined with commas and no spaces, so
                    // ["Math", "Physics"] becomes "Math,Physics"; an empty list shows a blank but
                    // visible line.
                    if (flag.equalsIgnoreCase("Professor") && response.body().getAttendance().getSubjectList() != null && !response.body().getAttendance().getSubjectList().equals("")) {
                        StringBuilder sb = new StringBuilder();
                        String prefix = "";
                        if (response.body().getAttendance().getSubjectList().size() > 0) {
                            for (int i = 0; i < response.body().getAttendance().getSubjectList().size(); i++) {
                                sb.append(prefix).append(response.body().getAttendance().getSubjectList().get(i));
                                prefix = ",";
                            }
                        }
                        String subjects = sb.toString();
                        tv_Subject.setVisibility(View.VISIBLE);
                        tv_Subject.setText(subjects);
                    } else {
                        tv_Subject.setVisibility(View.GONE);
                    }
                    // When the new list is empty, the field keeps its earlier rows. The list is
                    // then hidden and the empty text shown instead.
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
                // The cast needs the host to be DailyAttendanceReportActivity; hosting this
                // fragment anywhere else throws ClassCastException here.
                adapter = new DailyAttendanceReportAdapter((DailyAttendanceReportActivity) getActivity(), attendanceListModel, flag, uid);
                recyclerView.setAdapter(adapter);
                progDia.dismiss();
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                // On failure, no toast appears and the adapter is not replaced. The month header
                // may therefore already show the new month while the list still holds the previous
                // one.
                progDia.dismiss();
            }
        });
    }
}
