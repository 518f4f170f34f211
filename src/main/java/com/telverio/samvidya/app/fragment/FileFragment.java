/*
 * Shows a two-page study material screen. onCreateView builds a child-fragment pager of latest
 * files and all files, links the tab bar to it after the view is posted, and sets the action bar
 * title. The pager and tabs are published through static fields that other code can reach.
 * onDestroyView clears them only while they still belong to the view being destroyed.
 */
package com.telverio.samvidya.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.fragment.tab.AllFileTab;
import com.telverio.samvidya.app.fragment.tab.LatestFileTab;
import com.telverio.samvidya.app.util.Constant;
import com.google.android.material.tabs.TabLayout;

/**
 * Study material screen with two tabs; the pager and tab bar are static, so they refer to the most
 * recently built view, and are cleared when that view is destroyed.
 */
public class FileFragment extends Fragment {
    public static ViewPager viewPager;
    public static TabLayout tabLayout;
    private AllFileTab allFileTab;
    /**
     * Page count read on every getCount call. getItem builds only positions 0 and 1, so a larger
     * value reaches its null return.
     */
    public static int int_items = 2;

    public FileFragment() {
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Constant.pathClearStack();
        // With no parent given, the layout root gets no parameters from a container; the fragment
        // manager attaches the view itself.
        View view = inflater.inflate(R.layout.fragment_files, null);



        tabLayout = view.findViewById(R.id.tabs);
        viewPager = view.findViewById(R.id.viewpager);

        MyAdapter adapter = new MyAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // Local copies tie the posted task to this view's widgets even if a newer view replaces
        // the static fields before the task runs.
        final TabLayout tabs = tabLayout;
        final ViewPager pager = viewPager;
        // Linking waits for a later turn of the main thread's message queue instead of running
        // during view creation.
        tabs.post(new Runnable() {
            @Override
            public void run() {
                tabs.setupWithViewPager(pager);
            }
        });

        AppCompatActivity compatActivity = (AppCompatActivity) this.getActivity();
        compatActivity.getSupportActionBar().setTitle("Study Material");
        return view;
    }

    @Override
    public void onDestroyView() {
        View view = getView();
        // The identity check keeps the statics when another instance has since built its own view
        // and overwritten them.
        if (view != null && viewPager == view.findViewById(R.id.viewpager)) {
            viewPager = null;
        }
        if (view != null && tabLayout == view.findViewById(R.id.tabs)) {
            tabLayout = null;
        }
        super.onDestroyView();
    }

    class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            switch (position) {

                case 0:
                    return new LatestFileTab();
                case 1:
                    allFileTab = new AllFileTab();
                    return allFileTab;
            }
            return null;
        }

        @Override
        public int getCount() {
            return int_items;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Latest Files";
                case 1:
                    return "All Files";
            }
            return null;
        }
    }


}
