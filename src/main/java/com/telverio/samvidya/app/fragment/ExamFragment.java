/*
 * Builds the exam screen as a two-page tab pager of ExamTab fragments. onCreateView reloads the
 * login flag, base path and selected user from the private preferences into the shared Constant
 * fields, then copies the user's operations into this fragment. getQuizList then attaches the tab
 * bar and the adapter. The adapter reads those operations when it builds the quiz tab. reloadView
 * and later getQuizList calls either replace the adapter or ask the tabs it already built to
 * refresh.
 */
package com.telverio.samvidya.app.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.MainActivity;
import com.telverio.samvidya.app.fragment.tab.ExamTab;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.rest.service.JsonUtil;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

public class ExamFragment extends Fragment {
    private ViewPager mViewPager;
    /**
     * The selected user's permission strings. When they cannot be read this stays null, and the
     * adapter treats null the same as a list without EXAM_FILE_LISTING.
     */
    public List<String> operations;
    private RequestBase requestBase;
    public SectionsPagerAdapter mSectionsPagerAdapter;
    private int numberOfTabs = 3;
    private SharedPreferences sharedPreferences;
    private TabLayout tabLayout;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_exam, container, false);
        MainActivity.toolbar_title.setText("Exam");
        // Each view creation copies the login flag and base path from the preferences into the
        // shared Constant fields. basePath becomes null if it was never stored.
        sharedPreferences = getActivity().getSharedPreferences("SP_MBL", Context.MODE_PRIVATE);
        Constant.isUserLogedIn = sharedPreferences.getBoolean("isUserLogedIn", false);
        Constant.BASE_PATH = sharedPreferences.getString("basePath", null);
        // The user object is parsed from the stored JSON only when no other code has already set
        // it.
        if (Constant.selUserPojo == null) {
            Constant.selUserPojo = (UserPojo) JsonUtil.jsonToObject(sharedPreferences.getString("SP_UPO", ""), UserPojo.class);
        }
        // If the user object is still null, the exception is recorded and operations keeps its
        // previous value, so the tabs are still shown.
        try {
            this.operations = Constant.selUserPojo.getOperations();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        mViewPager = view.findViewById(R.id.container);
        tabLayout = view.findViewById(R.id.tabs);
        getQuizList();
        Log.d("offline", "ExamFragment");
        return view;
    }


    /**
     * The first call creates the adapter; later calls keep it, set it on a rebuilt pager that has
     * none, and ask tabs that already exist to refresh.
     */
    public void getQuizList() {
        // Linking before the adapter exists is harmless on the first call, because the tab bar
        // follows later adapter changes on the pager and fills in once setAdapter runs below.
        tabLayout.setupWithViewPager(mViewPager);
        if (this.mSectionsPagerAdapter == null) {
            mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
            mViewPager.setAdapter(mSectionsPagerAdapter);
        } else {
            // After the view is recreated the pager is a new instance without an adapter, while
            // the adapter object lives on with the fragment.
            if (mViewPager.getAdapter() == null) {
                mViewPager.setAdapter(mSectionsPagerAdapter);
            }
            // A tab field is set only when getItem built that tab. A tab that the fragment manager
            // restored by itself leaves its field null, hence these checks.
            if (this.mSectionsPagerAdapter.pExamTab != null) {
                this.mSectionsPagerAdapter.pExamTab.refreshData();
            }
            if (this.mSectionsPagerAdapter.sExamTab != null) {
                this.mSectionsPagerAdapter.sExamTab.refreshData();
            }
            if (this.mSectionsPagerAdapter.uExamTab != null) {
                this.mSectionsPagerAdapter.uExamTab.refreshData();
            }
        }
    }


    /**
     * Needs a live view and a non-null selected user, with no guard as in onCreateView. A fresh
     * adapter replaces the old one, and operations is updated before attaching it so the tabs
     * built next read the current list.
     */
    public void reloadView() {
        mViewPager = getView().findViewById(R.id.container);
        mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        this.operations = Constant.selUserPojo.getOperations();
        mViewPager.setAdapter(this.mSectionsPagerAdapter);
        tabLayout = getView().findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(this.mViewPager);
    }

    /**
     * The child fragment manager builds tabs lazily and calls getItem only for positions it does
     * not already hold.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        public ExamTab pExamTab;
        public ExamTab sExamTab;
        public ExamTab uExamTab;

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    Bundle bundle = new Bundle();
                    // Position 0 is scheduled exams: not practice mode, with share and schedule
                    // enabled.
                    uExamTab = new ExamTab();
                    bundle = new Bundle();
                    bundle.putBoolean("practiceMode", false);
                    bundle.putBoolean("shareNschedule", true);
                    uExamTab.setArguments(bundle);
                    return uExamTab;
                case 1:
                    pExamTab = new ExamTab();
                    bundle = new Bundle();
                    bundle.putBoolean("practiceMode", true);
                    // Example: operations of [EXAM_FILE_LISTING] leaves isComplete unset, while
                    // null or a list without that entry sets isComplete to true.
                    if (operations == null || !operations.contains("EXAM_FILE_LISTING")) {
                        bundle.putBoolean("isComplete", true);
                    }
                    bundle.putBoolean("autoAddAction", true);
                    pExamTab.setArguments(bundle);
                    return pExamTab;
                default:
                    return null;
            }
        }

        public int getCount() {
            if (operations != null && operations.contains("EXAM_FILE_LISTING")) {
            }
            // Always two pages whatever the operations hold, so getItem's null default is never
            // reached.
            return 2;
        }

        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Scheduled Exams";
                case 1:
                    return "Quiz / Subj. Assgmnts";
                default:
                    return null;
            }
        }
    }
}
