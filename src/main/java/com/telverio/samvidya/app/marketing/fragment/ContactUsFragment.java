/*
 * Shows contact details as tabs: a main office tab followed by one tab per branch. initView shows
 * a spinner and requests the data for AppConfig.APP_CODE through Retrofit. A non-null response
 * body is serialised to JSON, cached in the "MKT" preferences under "CONTACTUS" and shown. A null
 * body or a failed call falls back to the cached JSON if one exists. showContent parses the JSON
 * into responseRb, which the inner adapter reads for the page count, the titles and each page's
 * data.
 */
package com.telverio.samvidya.app.marketing.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.service.JsonUtil;
import com.google.android.material.tabs.TabLayout;

import java.io.Serializable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContactUsFragment extends Fragment {
    /**
     * Last parsed response; set by showContent before the adapter is created and read by every
     * adapter method.
     */
    private RequestBase responseRb;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_mkt_contact, container, false);
        Bundle bundle = getArguments();
        // The title changes only when the caller passed a "title" argument, but that argument's
        // value is not used: the text is always "Contact Us".
        if (bundle != null && bundle.containsKey("title") &&
                ((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Contact Us");
        }
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        View v = getView();
        v.findViewById(R.id.pb_loading).setVisibility(View.VISIBLE);
        RestApi.marketingApi.getMarketingContactUs(AppConfig.APP_CODE).enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                // Any exception here, such as from getActivity() or getView() returning null once
                // the fragment is gone, is printed and swallowed.
                try {
                    // Serialised before the null check; the JSON is stored and shown only when the
                    // body is non-null.
                    String jsonRbData = JsonUtil.objectToJson(response.body());
                    try {
                        SharedPreferences sharedPreferences = getActivity()
                                .getSharedPreferences("MKT", Context.MODE_PRIVATE);
                        if (response.body() != null) {
                            // commit() writes synchronously, so the cache is saved before the
                            // content is shown.
                            sharedPreferences.edit().putString("CONTACTUS", jsonRbData).commit();
                            showContent(jsonRbData);
                        } else if (sharedPreferences.contains("CONTACTUS")) {
                            showContent(sharedPreferences.getString("CONTACTUS", ""));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The spinner is hidden even when neither the body nor a cache produced
                    // content, leaving the screen empty.
                    getView().findViewById(R.id.pb_loading).setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                try {
                    // On failure the spinner is hidden first, then the cached JSON, if any, is
                    // shown; with no cache nothing appears.
                    getView().findViewById(R.id.pb_loading).setVisibility(View.GONE);
                    SharedPreferences sharedPreferences = getActivity()
                            .getSharedPreferences("MKT", Context.MODE_PRIVATE);
                    if (sharedPreferences.contains("CONTACTUS")) {
                        showContent(sharedPreferences.getString("CONTACTUS", ""));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.e("OXL : ", "Failure:" + t.getMessage());
            }
        });
    }

    private void showContent(String jsonRbData) {
        responseRb = (RequestBase) JsonUtil.jsonToObject(jsonRbData, RequestBase.class);
        // The pager is set up only when the parsed data has a contact section.
        if (responseRb.getContactUs() != null) {
            ViewPager vp_contact = getView().findViewById(R.id.vp_contact);
            vp_contact.setAdapter(new ContactViewPagerAdapter(getChildFragmentManager()));
            TabLayout tl_contact = getView().findViewById(R.id.tl_contact);
            tl_contact.setupWithViewPager(vp_contact);
        }
    }

    /**
     * Position 0 is the main office; position p above 0 is branch p - 1. For example, with two
     * branches getCount returns 3, and position 2 shows branch index 1, titled with that branch's
     * title.
     */
    public class ContactViewPagerAdapter extends FragmentStatePagerAdapter {

        public ContactViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            Fragment fragment = null;
            if (pos == 0) {
                fragment = new ContactUsTabFragment();
                Bundle bundle = new Bundle();
                // Each page gets its address object under "data", which ContactUsTabFragment reads
                // back.
                bundle.putSerializable("data", responseRb.getContactUs().getMainOffice());
                fragment.setArguments(bundle);
            } else {
                fragment = new ContactUsTabFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", (Serializable) responseRb.getContactUs().getBranchList().get(pos - 1));
                fragment.setArguments(bundle);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Without a branch list only the main office page exists.
            if (responseRb.getContactUs() != null && responseRb.getContactUs().getBranchList() != null) {
                return 1 + responseRb.getContactUs().getBranchList().size();
            } else {
                return 1;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return "Main Office";
            } else {
                return responseRb.getContactUs().getBranchList().get(position - 1).getTitle();
            }
        }

        /**
         * Drops the base class's saved page states, so restored pages are rebuilt from their
         * "data" arguments.
         */
        public Parcelable saveState() {
            Bundle bundle = (Bundle) super.saveState();
            if (bundle != null) {
                bundle.putParcelableArray("states", null); // Never maintain any states from the base class, just null it out
            }
            return bundle;
        }
    }

}
