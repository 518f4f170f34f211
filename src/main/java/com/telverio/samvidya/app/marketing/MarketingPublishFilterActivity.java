/*
 * Builds filter choices for one published folder from the content cached as JSON under "CONTENT_"
 * + absPath in the "MKT" preferences. It collects distinct course, subject and topic values,
 * upper-cased and trimmed, from the folders and files in that content. It shows them in three
 * FilterTabFragment tabs. applyFilter returns the three public selection lists as the extras
 * "course", "subject" and "topic" with RESULT_OK and closes the screen.
 */
package com.telverio.samvidya.app.marketing;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.marketing.fragment.FilterTabFragment;
import com.telverio.samvidya.app.marketing.pojo.MarketingFile;
import com.telverio.samvidya.app.marketing.pojo.MarketingFolder;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.service.JsonUtil;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashSet;

public class MarketingPublishFilterActivity extends AppCompatActivity {

    /**
     * Created empty only when the cached content parses. Otherwise they stay null, and applyFilter
     * returns null lists.
     */
    public ArrayList<String> selectedCourse, selectedSubject, selectedTopic;

    /**
     * Sets merge values that match after normalizing; for example "Physics " and "PHYSICS" both
     * become one entry "PHYSICS". Their order follows the hash, not the input.
     */
    private HashSet<Object> setCourse;
    private HashSet<Object> setSubject;
    private HashSet<Object> setTopic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marketing_publish_filter);
        initView();
    }

    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("Filter");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        Intent intent = getIntent();
        if (intent.hasExtra("absPath")) {
            SharedPreferences sp = getSharedPreferences("MKT", MODE_PRIVATE);
            // With no cached content for this path, no adapter is set, so no tabs appear.
            if (sp.contains("CONTENT_" + intent.getStringExtra("absPath"))) {
                String requestBaseJson = sp.getString("CONTENT_" + intent.getStringExtra("absPath"), "");
                RequestBase requestBase = (RequestBase) JsonUtil.jsonToObject(requestBaseJson, RequestBase.class);
                if (requestBase != null) {
                    setCourse = new HashSet<>();
                    setSubject = new HashSet<>();
                    setTopic = new HashSet<>();

                    selectedCourse = new ArrayList<>();
                    selectedSubject = new ArrayList<>();
                    selectedTopic = new ArrayList<>();

                    if (requestBase.getMarketingFolderList() != null) {
                        // Folders add only course and subject; topics come only from file
                        // metadata.
                        for (MarketingFolder marketingFolder : requestBase.getMarketingFolderList()) {
                            if (marketingFolder != null && marketingFolder.getCourse() != null) {
                                setCourse.add(marketingFolder.getCourse().toUpperCase().trim());
                            }
                            if (marketingFolder != null && marketingFolder.getSubject() != null) {
                                setSubject.add(marketingFolder.getSubject().toUpperCase().trim());
                            }
                        }
                    }

                    if (requestBase.getMarketingFileList() != null) {
                        for (MarketingFile marketingFile : requestBase.getMarketingFileList()) {
                            if (marketingFile != null && marketingFile.getContentMetaInfo() != null) {
                                if (marketingFile.getContentMetaInfo().getCourseName() != null) {
                                    setCourse.add(marketingFile.getContentMetaInfo().getCourseName().toUpperCase().trim());
                                }

                                if (marketingFile.getContentMetaInfo().getSubjectName() != null) {
                                    setSubject.add(marketingFile.getContentMetaInfo().getSubjectName().toUpperCase().trim());
                                }

                                if (marketingFile.getContentMetaInfo().getTopic() != null) {
                                    setTopic.add(marketingFile.getContentMetaInfo().getTopic().toUpperCase().trim());
                                }
                            }
                        }
                    }

                    ViewPager pager = (ViewPager) findViewById(R.id.vp_filter);
                    pager.setAdapter(new FilterViewPagerAdapter(getSupportFragmentManager()));
                    TabLayout tabLayout = (TabLayout) findViewById(R.id.tl_filter);
                    tabLayout.setupWithViewPager(pager);

                    // A limit of 2 around any tab keeps all three tabs alive.
                    pager.setOffscreenPageLimit(2);
                }
            }
        }
    }

    public void applyFilter(View view) {
        Intent data = new Intent();
        data.putExtra("course", selectedCourse);
        data.putExtra("subject", selectedSubject);
        data.putExtra("topic", selectedTopic);
        setResult(RESULT_OK, data);
        finish();
    }

    public class FilterViewPagerAdapter extends FragmentPagerAdapter {

        public FilterViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            Fragment fragment = null;
            Bundle bundle = new Bundle();
            if (position == 0) {
                fragment = new FilterTabFragment();
                bundle.putSerializable("data", setCourse);
            } else if (position == 1) {
                fragment = new FilterTabFragment();
                bundle.putSerializable("data", setSubject);
            } else if (position == 2) {
                fragment = new FilterTabFragment();
                bundle.putSerializable("data", setTopic);
            }
            bundle.putSerializable("mode", getPageTitle(position).toString());

            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            // Fixed at 3 to match the three titles and data sets handled in getItem.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return "Course";
            } else if (position == 1) {
                return "Subject";
            } else if (position == 2) {
                return "Topic";
            }
            return null;
        }
    }
}
