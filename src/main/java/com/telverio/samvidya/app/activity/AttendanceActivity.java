/*
 * Loads, edits and saves the attendance marks of one scheduled lecture. getAttendanceList fetches
 * the rows, counts present and absent, records whether any mark exists, and hands the same list to
 * AttendanceAdapter. The adapter reports each change through onItemClick, which edits that list in
 * place, and saveAttendance sends it back. The marked flag from the last load chooses between
 * update and submit. Clear All reloads the list afterwards so the flag and totals are recomputed,
 * and the two static total views are shared with the adapter and released in onDestroy.
 */
package com.telverio.samvidya.app.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import com.telverio.samvidya.app.adapter.AttendanceAdapter;
import com.telverio.samvidya.app.endpoint.RestApi;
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
 * Where a teacher marks the attendance of one lecture, passed as "schedulePojo": Present or Absent
 * per person, with the totals in tv_PresentCount and tv_AbsentCount as "(n)". Save submits the
 * marks, or updates them when the lecture was marked before, and ends with RESULT_OK; Clear All
 * removes every mark of the lecture.
 */
public class AttendanceActivity extends AppCompatActivity implements AttendanceAdapter.ClickListener {

    /** Totals of the list, as "(n)"; AttendanceAdapter keeps them in step with each toggle. */
    public static TextView tv_PresentCount, tv_AbsentCount;

    private SchedulePojo schedulePojo;
    private RecyclerView rv_Attendance;
    private TextView tv_EmptyText;
    /**
     * The same list object goes to the adapter, so the edits onItemClick makes by position are
     * what saveAttendance sends.
     */
    private List<AttendanceListModel> attendanceList = new ArrayList<>();
    /** Whether the lecture had marks when loaded; saving then updates instead of submitting. */
    private boolean marked;
    private ProgressDialog progDia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Attendance");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_PresentCount = findViewById(R.id.tv_PresentCount);
        tv_AbsentCount = findViewById(R.id.tv_AbsentCount);
        tv_EmptyText = findViewById(R.id.tv_EmptyText);
        rv_Attendance = findViewById(R.id.rv_Attendance);
        rv_Attendance.setLayoutManager(new LinearLayoutManager(this));

        // The intent must carry "schedulePojo"; its title, start and end are read right away.
        schedulePojo = (SchedulePojo) getIntent().getSerializableExtra("schedulePojo");
        ((TextView) findViewById(R.id.tv_LectureInfo)).setText(schedulePojo.getTitle() + "\n"
                + DateUtil.dateToStr(schedulePojo.getStart(), DateUtil.DATE_FORMATS.DD_MMM_YY_HH_MM_A)
                + " - " + DateUtil.dateToStr(schedulePojo.getEnd(), DateUtil.DATE_FORMATS.HH_MM_A));

        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAttendance();
            }
        });
        findViewById(R.id.btn_ClearAll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmClearAll();
            }
        });

        getAttendanceList();
    }

    /** The request for the attendance of schedule; list is the marks to save, or null. */
    public static RequestBase attendanceRequest(SchedulePojo schedule, List<AttendanceListModel> list) {
        // Every call of this screen sends the schedule with its start as the date, so loading,
        // saving and clearing all address the same lecture.
        RequestBase req = CommonUtil.getApiBasicReq();
        req.setSchedule(schedule);
        req.setDate(schedule.getStart());
        req.setAttendanceList(list);
        return req;
    }

    /** How many rows of list carry status ("PR" or "AB", any case). */
    public static int countOf(List<AttendanceListModel> list, String status) {
        // A row with no status counts under neither status: e.g. statuses PR, ab, null, PR give 2
        // for "PR" and 1 for "AB".
        int count = 0;
        for (AttendanceListModel model : list) {
            if (status.equalsIgnoreCase(model.getAttendanceStatus())) {
                count++;
            }
        }
        return count;
    }

    private void getAttendanceList() {
        showProgress();
        RestApi.instituteApi.attendanceList(Constant.getAuth(), Constant.selUserPojo.getLoginId(),
                attendanceRequest(schedulePojo, null)).enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                progDia.dismiss();
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    // A reply without a list is treated as an empty list, which shows the empty
                    // text and zero totals.
                    attendanceList = response.body().getAttendanceList() != null
                            ? response.body().getAttendanceList() : new ArrayList<AttendanceListModel>();
                    int present = countOf(attendanceList, "PR");
                    int absent = countOf(attendanceList, "AB");
                    // Example: 3 present and 1 absent make marked true, so a later save updates. A
                    // list with no marks, or an empty one, leads to a submit.
                    marked = present + absent > 0;
                    // The static views are null once onDestroy has run, e.g. when the screen
                    // closed before the reply arrived.
                    if (tv_PresentCount != null && tv_AbsentCount != null) {
                        tv_PresentCount.setText("(" + present + ")");
                        tv_AbsentCount.setText("(" + absent + ")");
                    }
                    tv_EmptyText.setVisibility(attendanceList.isEmpty() ? View.VISIBLE : View.GONE);
                    rv_Attendance.setAdapter(new AttendanceAdapter(AttendanceActivity.this, attendanceList, "", AttendanceActivity.this));
                } else {
                    // A failed load leaves the earlier list, totals and marked flag as they were.
                    Toast.makeText(AttendanceActivity.this, "Failed!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                progDia.dismiss();
                Toast.makeText(AttendanceActivity.this, R.string.unable_process, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** A cleared mark ("NOT_MARKED") drops the row's status. */
    @Override
    public void onItemClick(String status, int position) {
        // A cleared mark is stored as null, so countOf no longer counts that row under either
        // status.
        attendanceList.get(position).setAttendanceStatus("NOT_MARKED".equals(status) ? null : status);
    }

    private void saveAttendance() {
        showProgress();
        RequestBase req = attendanceRequest(schedulePojo, attendanceList);
        // The choice follows the state at the last load, not the marks now in the list.
        Call<RequestBase> call = marked
                ? RestApi.instituteApi.updateAttendance(Constant.getAuth(), Constant.selUserPojo.getLoginId(), req)
                : RestApi.instituteApi.submitAttendance(Constant.getAuth(), Constant.selUserPojo.getLoginId(), req);
        call.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                progDia.dismiss();
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    Toast.makeText(AttendanceActivity.this, "Attendance saved", Toast.LENGTH_SHORT).show();
                    // RESULT_OK is set only on a successful save; the back arrow finishes without
                    // setting a result.
                    setResult(RESULT_OK);
                    finish();
                } else if (response.body() != null && response.body().getMessage() != null) {
                    Toast.makeText(AttendanceActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(AttendanceActivity.this, "Unable to save attendance", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                progDia.dismiss();
                Toast.makeText(AttendanceActivity.this, R.string.unable_process, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void confirmClearAll() {
        // The server call runs only after Continue; Cancel just closes the dialog.
        new AlertDialog.Builder(this)
                .setMessage("This action will clear all the marked attendance for this lecture.")
                .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearAll();
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    private void clearAll() {
        showProgress();
        RestApi.instituteApi.clearAllAttendance(Constant.getAuth(), Constant.selUserPojo.getLoginId(),
                attendanceRequest(schedulePojo, null)).enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                progDia.dismiss();
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    // After a successful clear the list is reloaded, so marked and both totals
                    // follow what the server returns next.
                    getAttendanceList();
                } else {
                    Toast.makeText(AttendanceActivity.this, "Unable to clear attendance", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                progDia.dismiss();
                Toast.makeText(AttendanceActivity.this, R.string.unable_process, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and clears the statics only if they still point at this
        // activity's views, so a newer AttendanceActivity that reassigned them keeps its own.
        if (tv_PresentCount == findViewById(R.id.tv_PresentCount)) {
            tv_PresentCount = null;
            tv_AbsentCount = null;
        }
    }

    private void showProgress() {
        // Each call creates a new dialog and overwrites progDia, so a later dismiss reaches only
        // the most recent one.
        progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();
    }
}
