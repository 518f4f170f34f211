/*
 * Shows a month's attendance reports in two tabs, Professor and Student, with arrows that move the
 * month back or forward. The starting month comes from the static ScheduleFragment.DATE. Each
 * arrow click writes the new month back to that field, updates the month label and calls the
 * registered OnDateChangeListener. The pager adapter creates each tab's fragment with the month in
 * effect at that moment as a string argument. Selecting a page records the visible tab in the
 * static MONTH_FLAG.
 */
package com.telverio.samvidya.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.fragment.ProfAttendanceReportFragment;
import com.telverio.samvidya.app.fragment.ScheduleFragment;
import com.telverio.samvidya.app.fragment.StudentAttendanceReportFragment;
import com.telverio.samvidya.app.util.DateUtil;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.google.android.material.tabs.TabLayout;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AttendanceReportActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private RequestBase requestBase;
    public List<String> operations;
    public AttendanceReportPagerAdapter mPagerAdapter;
    private ViewPager mViewPager;
    private TabLayout tabLayout;
    public TextView tv_Month;
    private LinearLayout ll_Month;
    private ImageView iv_Prev, iv_Next;
    /**
     * Month currently shown. It is copied from ScheduleFragment.DATE in onCreate and kept equal to
     * it on every arrow click.
     */
    private Date date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_report);

        toolbar = (Toolbar) findViewById(R.id.toolbar3);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Attendance Report");
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // Closing through the toolbar's up arrow returns result code 1 with an empty
                    // intent.
                    setResult(1, intent);
                    finish();
                }
            });
        }

        ll_Month = (LinearLayout) findViewById(R.id.ll_Month);
        tv_Month = (TextView) findViewById(R.id.tv_Month);
        iv_Prev = (ImageView) findViewById(R.id.iv_Prev);
        iv_Next = (ImageView) findViewById(R.id.iv_Next);
        mViewPager = (ViewPager) findViewById(R.id.container);
        tabLayout = (TabLayout) findViewById(R.id.tabs);

        // The month is shared through a static field, so anything that later reads
        // ScheduleFragment.DATE sees the month chosen on this screen.
        date = ScheduleFragment.DATE;
        ll_Month.setVisibility(View.VISIBLE);
        tv_Month.setText(DateUtil.dateToStr(date, DateUtil.DATE_FORMATS.MMM_YYYY));

        iv_Prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // Calendar.add rolls the year when needed: one month back from January gives
                // December of the previous year. A day past the end of the target month is
                // clamped, so 31 March minus one month gives the last day of February.
                calendar.add(Calendar.MONTH, -1);
                date = calendar.getTime();
                ScheduleFragment.DATE = date;
                tv_Month.setText(DateUtil.dateToStr(date, DateUtil.DATE_FORMATS.MMM_YYYY));

                // The fragments already in the pager are not recreated here, so they learn of the
                // new month only through this callback.
                listener.onDateChange(date);
            }
        });

        iv_Next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                calendar.add(Calendar.MONTH, +1);
                date = calendar.getTime();
                ScheduleFragment.DATE = date;
                tv_Month.setText(DateUtil.dateToStr(date, DateUtil.DATE_FORMATS.MMM_YYYY));

                listener.onDateChange(date);
            }
        });

        // Must run after mViewPager and tabLayout are found above, since it attaches one to the
        // other.
        getQuizList();

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Position 0 is the Professor tab and 1 the Student tab, matching getPageTitle.
                if (i == 0) {
                    MONTH_FLAG = "Prof";
                } else if (i == 1) {
                    MONTH_FLAG = "Stud";
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Static, so it is shared across instances and lives as long as the class. It starts at "Prof"
     * because page 0 is shown first, and only page selection changes it.
     */
    public static String MONTH_FLAG = "Prof";
    private OnDateChangeListener listener;

    /**
     * Links the TabLayout to the pager and installs the adapter on the first call only. A later
     * call keeps the existing adapter and its fragments.
     */
    public void getQuizList() {
        tabLayout.setupWithViewPager(mViewPager);
        if (mPagerAdapter == null) {
            mPagerAdapter = new AttendanceReportPagerAdapter(getSupportFragmentManager());
            mViewPager.setAdapter(mPagerAdapter);
        } else {
            Fragment fragment = mPagerAdapter.fragment;
        }
    }

    public void setOnDateChangeListener(OnDateChangeListener onDateChangeListener) {
        this.listener = onDateChangeListener;
    }

    public interface OnDateChangeListener {
        void onDateChange(Date date);
    }

    /**
     * Read by getCount. getItem and getPageTitle handle only positions 0 and 1.
     */
    private int numberOfTabs = 2;

    public class AttendanceReportPagerAdapter extends FragmentPagerAdapter {
        /**
         * Holds the fragment most recently built by getItem, whichever tab it belongs to.
         */
        public Fragment fragment;

        public AttendanceReportPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return numberOfTabs;
        }

        @Override
        public Fragment getItem(int position) {
            // Each tab receives the month as String.valueOf(date), i.e. Date.toString(), under the
            // key "Date". Any position other than 0 or 1 yields null.
            switch (position) {
                case 0:
                    fragment = new ProfAttendanceReportFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("Date", String.valueOf(date));
                    fragment.setArguments(bundle);
                    return fragment;
                case 1:
                    fragment = new StudentAttendanceReportFragment();
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("Date", String.valueOf(date));
                    fragment.setArguments(bundle2);
                    return fragment;
            }
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Professor";
                case 1:
                    return "Student";
            }
            return null;
        }
    }

}
