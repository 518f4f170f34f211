/*
 * Hosts the setting screens as ViewPager tabs, each a child fragment created by MyAdapter. An
 * optional "action" argument chooses the tab to open and gives the matching page an autoAddAction
 * argument. Selecting a page sets the main toolbar title, clears Constant.courseStack and records
 * the page in curVisibleFragment. The course page instead loads the top-level courses when that
 * stack is empty. tabLayout and viewPager are static, so the most recently created view of this
 * fragment owns them.
 */
package com.telverio.samvidya.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.MainActivity;
import com.telverio.samvidya.app.activity.OtherSettingFragment;
import com.telverio.samvidya.app.util.Constant;
import com.google.android.material.tabs.TabLayout;

public class SettingFragment extends Fragment {
    public static TabLayout tabLayout;
    public static ViewPager viewPager;
    /**
     * The adapter reports this as its page count; it is public and static, so a change made to it
     * elsewhere changes the number of tabs.
     */
    public static int int_items = 3;
    public LocationFragment locationFragment;
    public OtherSettingFragment otherSettingFragment;
    public SubjectFragment subjectFragment;
    public CourseFragment courseFragment;
    /**
     * Holds whichever came last: the page chosen in onPageSelected or the page most recently built
     * by getItem.
     */
    public Fragment curVisibleFragment;

    private String actionName;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_setting, null);

        tabLayout = view.findViewById(R.id.tabs);
        viewPager = view.findViewById(R.id.viewpager);


        MainActivity.toolbar_title.setText("Location");
        // actionName is read before the adapter is attached, because getItem uses it to decide
        // which page receives autoAddAction.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("action")) {
                actionName = bundle.getString("action");
            }
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ((MainActivity) getActivity()).invalidateOptionsMenu();

                // Every branch except the course one clears Constant.courseStack, so leaving the
                // course page drops its navigation path.
                if (position == 0) {
                    MainActivity.toolbar_title.setText("Branch");
                    MainActivity.toolbar_subTitle.setVisibility(View.GONE);

                    Constant.courseStack.clear();
                    curVisibleFragment = locationFragment;
                } else if (position == 1) {
                    // With an empty stack, the course page loads the root list through
                    // getCourse("0"), reached by casting the activity's curFragment to
                    // SettingFragment. A non-empty stack is cleared without a reload.
                    if (Constant.courseStack.isEmpty()) {
                        MainActivity.toolbar_title.setText("Course");
                        ((SettingFragment) ((MainActivity) getActivity()).curFragment).courseFragment.getCourse("0");

                    } else {
                        MainActivity.toolbar_title.setText("Course");

                        Constant.courseStack.clear();
                    }
                    curVisibleFragment = courseFragment;
                } else if (position == 2) {

                    MainActivity.toolbar_title.setText("Subject");
                    MainActivity.toolbar_subTitle.setVisibility(View.GONE);

                    Constant.courseStack.clear();
                    curVisibleFragment = subjectFragment;

                } else {
                    MainActivity.toolbar_title.setText("Other Settings");
                    MainActivity.toolbar_subTitle.setVisibility(View.GONE);
                    Constant.courseStack.clear();
                    curVisibleFragment = otherSettingFragment;

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        viewPager.setAdapter(new MyAdapter(getChildFragmentManager()));
        // A limit of 3 keeps the views of the other pages alive while the user swipes, instead of
        // destroying and recreating them.
        viewPager.setOffscreenPageLimit(3);
        // The tab setup is posted to run after the current message; the action switch below also
        // calls it directly after changing the page.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.setupWithViewPager(viewPager);
            }
        });
        MainActivity ma = (MainActivity) getActivity();
        // The action is applied only when the activity reports this fragment type as current.
        // "branch" and "subject" select pages 0 and 2, while "course" gets no page change here but
        // still receives autoAddAction in getItem.
        if (ma.curFragment instanceof SettingFragment) {

            if (actionName != null) {
                switch (actionName.toLowerCase()) {
                    case "branch":
                        viewPager.setCurrentItem(0);
                        tabLayout.setupWithViewPager(viewPager);
                        break;
                    case "subject":
                        viewPager.setCurrentItem(2);
                        tabLayout.setupWithViewPager(viewPager);
                        break;
                }
            }
        }
        return view;
    }


    //Supplies the fragment and title for each tab
    class MyAdapter extends FragmentPagerAdapter {


        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Creates each page the first time the pager needs it and stores it in the matching field.
         * A page whose name matches actionName, ignoring case, gets autoAddAction set to true in
         * its arguments; every other page is created without arguments.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    locationFragment = new LocationFragment();
                    if (actionName != null) {
                        if (actionName.equalsIgnoreCase("branch")) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("autoAddAction", true);
                            locationFragment.setArguments(bundle);
                        }
                    }
                    curVisibleFragment = locationFragment;
                    return locationFragment;

                case 1:
                    courseFragment = new CourseFragment();
                    if (actionName != null) {
                        if (actionName.equalsIgnoreCase("course")) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("autoAddAction", true);
                            courseFragment.setArguments(bundle);
                        }
                    }
                    curVisibleFragment = courseFragment;
                    return courseFragment;

                case 2:
                    subjectFragment = new SubjectFragment();
                    if (actionName != null) {
                        if (actionName.equalsIgnoreCase("subject")) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("autoAddAction", true);
                            subjectFragment.setArguments(bundle);
                        }
                    }
                    curVisibleFragment = subjectFragment;
                    return subjectFragment;
                case 3:
                    otherSettingFragment = new OtherSettingFragment();
                    curVisibleFragment = otherSettingFragment;
                    return otherSettingFragment;

            }
            return null;
        }

        @Override
        public int getCount() {
            return int_items;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Branch";
                case 1:
                    return "Course";
                case 2:
                    return "Subject";
                case 3:
                    return "Other Settings";
            }
            return null;

        }
    }


}
