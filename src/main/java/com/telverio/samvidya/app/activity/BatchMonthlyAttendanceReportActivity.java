/*
 * Shows one student's or professor's monthly attendance report, identified by the Uid extra, with
 * a summary line and a per-entry list. onCreate reads Flag, Uid, Name and an optional Date from
 * the extras, loads the profile picture and calls getBatchAttendanceReport once. That method sends
 * a "GROUP" attendance query for the role, user and date. It fills the summary from the returned
 * counts, then installs a new adapter over the returned list. Toolbar back finishes with result
 * code 1.
 */
package com.telverio.samvidya.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.adapter.BatchMonthlyAttendanceReportAdapter;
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

public class BatchMonthlyAttendanceReportActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private TextView tv_ProfessorName, tv_Subject, tv_Lectures, tv_EmptyText;

    /**
     * Starts empty so that the adapter built after a response with no entries still receives a
     * list.
     */
    private List<AttendanceListModel> attendanceListModel = new ArrayList<>();
    private BatchMonthlyAttendanceReportAdapter adapter;
    /**
     * flag is the role text ("Student" or "Professor") that picks the role id; present holds the
     * last "present/total" text.
     */
    private String uid, present, flag;
    private CircleImageView civ_ProfileImg;
    private Toolbar toolbar;
    private AttendanceListModel attendanceModel;
    /**
     * date is the moment sent to the server for the monthly report.
     */
    private Date date, fromDate, toDate;
    private String sDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_monthly_attendance_report);

        toolbar = (Toolbar) findViewById(R.id.toolbar3);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Batch Monthly Attendance");

        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intentBack = new Intent();
                    // The toolbar arrow finishes with result code 1 and an empty Intent.
                    setResult(1, intentBack);
                    finish();
                }
            });
        }
        civ_ProfileImg = (CircleImageView) findViewById(R.id.civ_ProfileImg);
        tv_ProfessorName = (TextView) findViewById(R.id.tv_ProfessorName);
        tv_Subject = (TextView) findViewById(R.id.tv_Subject);
        tv_Lectures = (TextView) findViewById(R.id.tv_Lectures);
        tv_EmptyText = (TextView) findViewById(R.id.tv_EmptyText);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        Bundle bundle = getIntent().getExtras();
        flag = bundle.getString("Flag");
        uid = bundle.getString("Uid");
        // If present, "Date" must be in the pattern named by EEE_MMM_DD_HH_MM_SS_Z_YYYY for
        // DateUtil to parse it; without it the current time is sent.
        if (bundle.containsKey("Date")) {
            sDate = bundle.getString("Date");
            date = DateUtil.strToDate(sDate, DateUtil.DATE_FORMATS.EEE_MMM_DD_HH_MM_SS_Z_YYYY);
        } else {
            date = Calendar.getInstance().getTime();
        }
        tv_ProfessorName.setText(bundle.getString("Name"));
        // Picture URL built from the service base, this person's uid and the institute id of
        // Constant.selUserPojo.
        String ImageUrl = AppConfig.SERVICE_URL1 + "/pub/rest/pubrest/dpropic/" + uid + "/" + Constant.selUserPojo.getInst_id();

        // Memory and network caching are turned off so a changed picture shows on each open; fit
        // and centerCrop size it to the view before CircleTransform rounds it.
        Picasso.get()
                .load(ImageUrl)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                .fit()
                .centerCrop()
                .transform(new CircleTransform())
                .into(civ_ProfileImg);


        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);
        getBatchAttendanceReport();
    }

    /**
     * Builds and sends the attendance request, then uses the response to toggle list and empty
     * text, set the summary line and attach the adapter. The progress dialog is dismissed in both
     * callbacks.
     */
    private void getBatchAttendanceReport() {

        final ProgressDialog progDia = new ProgressDialog(BatchMonthlyAttendanceReportActivity.this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();

        attendanceModel = new AttendanceListModel();

        // "Student" sends role id "9" and "Professor" sends "8", compared ignoring case; any other
        // flag leaves the role id unset.
        if (flag.equalsIgnoreCase("Student")) {
            attendanceModel.setRoleid("9");
        } else if (flag.equalsIgnoreCase("Professor")) {
            attendanceModel.setRoleid("8");
        }
        attendanceModel.setUid(uid);

        RequestBase reqBase = CommonUtil.getApiBasicReq();
        reqBase.setAttendance(attendanceModel);
        reqBase.setQuery("GROUP");
        reqBase.setDate(date);

        Log.d("DayAttendReport Req", JsonUtil.objectToJson(reqBase));

        Call<RequestBase> getCall = RestApi.instituteApi.attendanceReportGroup(Constant.getAuth(),
                Constant.selUserPojo.getLoginId(), reqBase);
        getCall.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {

                    // A non-empty list replaces attendanceListModel and shows the recycler; an
                    // empty list shows the empty text and keeps the previous list, which starts
                    // empty.
                    if (response.body().getAttendanceList().size() > 0) {
                        tv_EmptyText.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        attendanceListModel = response.body().getAttendanceList();
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        tv_EmptyText.setVisibility(View.VISIBLE);
                    }
                } else {
                    Toast.makeText(BatchMonthlyAttendanceReportActivity.this, "Failed!", Toast.LENGTH_SHORT).show();

                }
                // Checked independently of the status test above, so the summary can still be
                // filled when the list branch has shown "Failed!".
                if (response.body() != null && response.body().getAttendance() != null) {
                    // Three cases, by which strings are non-null and non-empty: both counts and
                    // lecture minutes show both parts, counts alone show days, and lecture minutes
                    // alone show time. Example: present "18", absent "4" and lectureHrs "135" give
                    // "Days Present : 18/22    Lecture Hrs : 2 hrs 15 min".
                    if (response.body().getAttendance().getPresentCount() != null && response.body().getAttendance().getAbsentCount() != null && !response.body().getAttendance().getPresentCount().equals("") && !response.body().getAttendance().getAbsentCount().equals("") && response.body().getAttendance().getLectureHrs() != null && !response.body().getAttendance().getLectureHrs().equals("")) {
                        int tot_days = Integer.parseInt(response.body().getAttendance().getPresentCount()) + Integer.parseInt(response.body().getAttendance().getAbsentCount());
                        present = response.body().getAttendance().getPresentCount() + "/" + tot_days;
                        int hours = Integer.parseInt(response.body().getAttendance().getLectureHrs()) / 60; //since both are ints, you get an int
                        int minutes = Integer.parseInt(response.body().getAttendance().getLectureHrs()) % 60;
                        tv_Lectures.setText("Days Present : " + present + "    Lecture Hrs : " + hours + " hrs " + minutes + " min");
                        // Marks the TextView selected; a TextView set to marquee ellipsizing
                        // scrolls its text only while selected.
                        tv_Lectures.setSelected(true);
                    } else if (response.body().getAttendance().getPresentCount() != null && response.body().getAttendance().getAbsentCount() != null && !response.body().getAttendance().getPresentCount().equals("") && !response.body().getAttendance().getAbsentCount().equals("")) {
                        int tot_days = Integer.parseInt(response.body().getAttendance().getPresentCount()) + Integer.parseInt(response.body().getAttendance().getAbsentCount());
                        present = response.body().getAttendance().getPresentCount() + "/" + tot_days;
                        tv_Lectures.setText("Days Present : " + present);
                    } else if (response.body().getAttendance().getLectureHrs() != null && !response.body().getAttendance().getLectureHrs().equals("")) {
                        int hours = Integer.parseInt(response.body().getAttendance().getLectureHrs()) / 60; //since both are ints, you get an int
                        int minutes = Integer.parseInt(response.body().getAttendance().getLectureHrs()) % 60;
                        tv_Lectures.setText("Lecture Hrs : " + hours + " hrs " + minutes + " min");
                    }
                }

                // Rebuilt after every response, including failed ones, with whatever
                // attendanceListModel holds at that point.
                adapter = new BatchMonthlyAttendanceReportAdapter(BatchMonthlyAttendanceReportActivity.this, attendanceListModel, flag, uid);
                recyclerView.setAdapter(adapter);
                progDia.dismiss();
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                // A failed call only logs and dismisses, leaving the screen as it was laid out in
                // onCreate.
                progDia.dismiss();
            }
        });

    }
}
