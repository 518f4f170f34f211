/*
 * Hosts two ExamReportTab pages in a tabbed ViewPager: a scheduled report and a practice report,
 * told apart by the "practice" boolean in each tab's arguments. The pager adapter records each tab
 * it builds in curVisibleFragments and curVisibleFragmentp. getAll sends an institute content
 * request that carries the device details, and passes the response to
 * Constant.syncFolderStructureAndDownloadPdf. It then has the recorded tabs reload their report
 * lists. position is written by every tab selection callback.
 */
package com.telverio.samvidya.app.fragment;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.MainActivity;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.fragment.tab.ExamReportTab;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.rest.pojo.DevicePojo;
import com.telverio.samvidya.rest.pojo.FileSharePojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.quiz.QuizTakenPojo;
import com.telverio.samvidya.rest.service.JsonUtil;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportFragment extends Fragment{
    private ViewPager mViewPager;
    public List<QuizTakenPojo> al;
    public int position;
    /**
     * curVisibleFragments holds the tab built for position 0 and curVisibleFragmentp the one built
     * for position 1; getAll reads both after a sync.
     */
    public Fragment curVisibleFragmentp, curVisibleFragments;
    public SectionsPagerAdapter mSectionsPagerAdapter;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_report, container, false);
        MainActivity.toolbar_title.setText("Report");

        // The child fragment manager is used because the tabs are nested inside this fragment, so
        // their lifecycle follows this fragment's.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        mViewPager = (ViewPager) rootView.findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        // setupWithViewPager creates one tab per pager page and titles it from getPageTitle.
        tabLayout.setupWithViewPager(mViewPager);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                position = tab.getPosition();

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                position = tab.getPosition();

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                position = tab.getPosition();

            }
        });
        return rootView;
    }

    /**
     * Builds a request that identifies the institute and the device, and asks the server for the
     * institute's content. It hands the result to the sync routine and then refreshes the report
     * tabs. The call is queued, so this method returns before any of that work completes.
     */
    public void getAll() {


        RequestBase reqBase = CommonUtil.getApiBasicReq();
        // The MAC address is sent both on the user object and again in the device info below.
        reqBase.getUser().setMacid(CommonUtil.getMacAddress());
        reqBase.getInst().setAppCode(AppConfig.APP_CODE);

        FileSharePojo fileSharePojo = new FileSharePojo();
        fileSharePojo.setInst_id(Constant.selUserPojo.getInst_id());
        // The file-share part of the request carries the selected user's institute id with
        // setSharedMaterial(false).
        fileSharePojo.setSharedMaterial(false);
        reqBase.setFileshare(fileSharePojo);

        DevicePojo devicePojo = new DevicePojo();
        // Enum.valueOf throws IllegalArgumentException if DEVICE_TYPE has no constant with exactly
        // this name.
        devicePojo.setDeviceType(CoreEnum.DEVICE_TYPE.valueOf("AA"));
        devicePojo.setMacId(CommonUtil.getMacAddress());
        devicePojo.setManufacturer(Build.MANUFACTURER);
        devicePojo.setBrand(Build.BRAND);
        devicePojo.setModel(Build.MODEL);
        // Build.VERSION.SDK is the API level as a string, and RELEASE is the user-visible OS
        // version.
        devicePojo.setApiVersion(Build.VERSION.SDK);
        devicePojo.setOsVersion(Build.VERSION.RELEASE);
        reqBase.setDeviceInfo(devicePojo);

        Log.e("REQ :", JsonUtil.objectToJson(reqBase));
        Call<RequestBase> call = RestApi.instituteApi.getInstituteWiseContent(Constant.getAuth(), Constant.selUserPojo.getLoginId(), reqBase);
        call.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("SyncService OXL :", response.message());
                // The body is serialised to JSON and parsed back into a new RequestBase before it
                // is passed to the sync routine.
                RequestBase resp = (RequestBase) JsonUtil.jsonToObject(JsonUtil.objectToJson(response.body()), RequestBase.class);
                Constant.syncFolderStructureAndDownloadPdf(resp);

                // These fields are assigned when getItem creates a tab, not when a tab becomes
                // visible. Every tab that has been created has its list reloaded. Both casts
                // require an ExamReportTab.
                if (curVisibleFragmentp != null) {
                    ((ExamReportTab) curVisibleFragmentp).showExamReportList(null);
                }
                if (curVisibleFragments != null) {
                    ((ExamReportTab) curVisibleFragments).showExamReportList(null);
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("SyncService OXL : ", "Failure:" + t.getMessage());
                // Only the failure path shows the user a message; a successful sync refreshes the
                // tabs silently.
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Error in fetching data", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds the two report tabs on demand. FragmentPagerAdapter calls getItem only when the
     * fragment manager holds no fragment for that position yet, so the fields set here point at
     * the instances created through this adapter.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        public ExamReportTab pExamReportTab, sExamReportTab;

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the scheduled report, with practice set to false, and position 1 is
            // the practice report, with practice set to true; the flag travels in each tab's
            // argument bundle.
            switch (position) {
                case 0:
                    sExamReportTab = new ExamReportTab();
                    Bundle sData = new Bundle();
                    sData.putBoolean("practice", false);
                    sExamReportTab.setArguments(sData);
                    curVisibleFragments = sExamReportTab;
                    return sExamReportTab;
                case 1:
                    pExamReportTab = new ExamReportTab();
                    Bundle pData = new Bundle();
                    pData.putBoolean("practice", true);
                    pExamReportTab.setArguments(pData);
                    curVisibleFragmentp = pExamReportTab;
                    return pExamReportTab;
            }
            return null;
        }

        @Override
        public int getCount() {
            // Fixed at two, so the pager only asks getItem and getPageTitle for positions 0 and 1.
            return 2;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Scheduled Report";
                case 1:
                    return "Practice Report";
            }
            return null;
        }
    }
}
