/*
 * Hosts one attendance report fragment at a time in fragment_container and switches between the
 * daily and monthly reports from the options menu. The Flag, Uid and Date extras from the
 * launching intent are kept in fields, and every fragment opened receives those three values as
 * its arguments. When the monthly fragment reports a click through onItemClick1, the activity
 * replaces the fields with the clicked values, marks the daily menu item checked and reopens the
 * daily report for that date. The toolbar's back arrow finishes the activity with result code 1
 * and an empty intent.
 */
package com.telverio.samvidya.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.fragment.DailyAttendanceReportFragment;
import com.telverio.samvidya.app.fragment.MonthlyAttendanceReportFragment;
import com.telverio.samvidya.app.util.DateUtil;

import java.util.Date;

public class DailyAttendanceReportActivity extends AppCompatActivity implements MonthlyAttendanceReportFragment.ClickListener1 {

    private Toolbar toolbar;
    public Fragment curFragment;
    private String flag, subject, uid, sDate, present, sName;
    private Date date;
    private Menu menus;
    private MenuItem item;
    private MonthlyAttendanceReportFragment professorMonthlyAttendanceFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_professor_daily_attendance);
        toolbar = (Toolbar) findViewById(R.id.toolbar3);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    setResult(1, intent);
                    finish();
                }
            });
        }
        // The launching intent must carry extras; getExtras() returns null otherwise and the next
        // line would throw.
        Bundle bundle = getIntent().getExtras();
        flag = bundle.getString("Flag");
        uid = bundle.getString("Uid");
        sDate = bundle.getString("Date");

        openFragment(new DailyAttendanceReportFragment(), DailyAttendanceReportFragment.class.getName());
    }

    /**
     * Uses replace, so only one report is in the container; arguments are built from the current
     * fields, so callers must update flag, uid and sDate before calling.
     */
    private void openFragment(Fragment fragment, String fragmentName1) {
        curFragment = fragment;
        Bundle bundle = new Bundle();
        bundle.putString("Flag", flag);
        bundle.putString("Uid", uid);
        bundle.putString("Date", sDate);
        curFragment.setArguments(bundle);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, curFragment, fragmentName1);
        ft.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.prof_menu, menu);
        // Kept so onItemClick1 can find the daily item; that callback needs the menu to have been
        // created first.
        menus = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_Daily:
                // Flips the checked state of the tapped item before loading its report.
                if (item.isChecked()) item.setChecked(false);
                else item.setChecked(true);
                openFragment(new DailyAttendanceReportFragment(), DailyAttendanceReportFragment.class.getName());
                break;
            case R.id.action_Monthly:
                if (item.isChecked()) item.setChecked(false);
                else item.setChecked(true);
                professorMonthlyAttendanceFragment = new MonthlyAttendanceReportFragment();
                // The listener must be set before the fragment is shown, so the monthly report can
                // hand a clicked date back to this activity.
                professorMonthlyAttendanceFragment.setClickListener1(this);
                openFragment(professorMonthlyAttendanceFragment, MonthlyAttendanceReportFragment.class.getName());
                break;
        }
        // Returns the superclass result rather than true, even when the item was handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick1(Date date, String flag, String uid) {
        item = menus.findItem(R.id.action_Daily);
        item.setChecked(true);
        this.date = date;
        this.flag = flag;
        this.uid = uid;
        // openFragment reads sDate, so the clicked Date is converted to text with this pattern
        // before the daily fragment is opened.
        this.sDate = DateUtil.dateToStr(date, DateUtil.DATE_FORMATS.EEE_MMM_DD_HH_MM_SS_Z_YYYY);
        openFragment(new DailyAttendanceReportFragment(), DailyAttendanceReportFragment.class.getName());
    }
}
