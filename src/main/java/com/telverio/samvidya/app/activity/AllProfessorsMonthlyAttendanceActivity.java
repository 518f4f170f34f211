/*
 * Shows a screen with a month bar and a vertical list of professor attendance rows backed by
 * UsersAttendanceReportAdapter. onCreate sets the toolbar title and up navigation, makes the month
 * bar visible, and attaches the adapter to the attendanceListModel field, which starts as an empty
 * list.
 */
package com.telverio.samvidya.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.adapter.UsersAttendanceReportAdapter;
import com.telverio.samvidya.app.model.AttendanceListModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AllProfessorsMonthlyAttendanceActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private LinearLayout ll_Month;
    private ImageView iv_Prev, iv_Next;
    private TextView tv_Month;
    private RecyclerView recyclerView;
    private Date date, fromDate, toDate;
    private UsersAttendanceReportAdapter adapter;
    private AttendanceListModel attendanceModel;
    /**
     * Initialised at declaration so the adapter receives a non-null list in onCreate.
     */
    private List<AttendanceListModel> attendanceListModel = new ArrayList<>();
    private SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_professors_monthly_attendance);

        toolbar = findViewById(R.id.toolbar3);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Professor's Attendance");
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent();
                    // The up arrow finishes with result code 1 and an empty intent, so the
                    // caller's onActivityResult sees 1, not RESULT_OK (-1) or RESULT_CANCELED (0).
                    setResult(1, i);
                    finish();
                }
            });
        }

        ll_Month = findViewById(R.id.ll_Month);
        iv_Prev = findViewById(R.id.iv_Prev);
        iv_Next = findViewById(R.id.iv_Next);
        tv_Month = findViewById(R.id.tv_Month);
        recyclerView = findViewById(R.id.recyclerView);

        // The month bar is made visible in code rather than being left to the layout's default.
        ll_Month.setVisibility(View.VISIBLE);

        iv_Prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        iv_Next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // The list is vertical and not reversed, so the first row sits at the top.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // false tells RecyclerView that its own size may change as items change.
        recyclerView.setHasFixedSize(false);
        // The adapter receives the attendanceListModel field, which is empty at this point, plus
        // two empty strings.
        adapter = new UsersAttendanceReportAdapter(this, attendanceListModel, "", "");
        recyclerView.setAdapter(adapter);
    }
}
