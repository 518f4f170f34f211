/*
 * Shows the marketing "About Us" screen as tabs. The data is fetched with one asynchronous
 * request, and the last good response is cached in the "MKT" preferences so it can be shown again
 * when a later request fails. When the fragment's activity is created, initView starts the
 * request. Each outcome reaches showContent, which parses the JSON into responseRb and copies it
 * under the "about" key. It then attaches a pager whose adapter derives one tab per non-empty
 * list. Each tab page is an AboutUsTabFragment that re-reads the "about" copy rather than
 * receiving the data directly.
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

import androidx.annotation.Nullable;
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

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AboutUsFragment extends Fragment {


	/**
	 * Parsed response shared with the pager adapter's getCount; while it is null, the adapter
	 * reports zero tabs.
	 */
	private RequestBase responseRb;
	private View pb_loading;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_mkt_about, container,false);
		Bundle arg = getArguments();
		if (arg != null) {
			// Only the presence of the "title" key matters; its value is ignored and the bar text
			// is fixed.
			if (arg.containsKey("title")) {
				if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
					((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("About Us");
				}
			}

		}
		return root;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	private void initView() {
		pb_loading = getView().findViewById(R.id.pb_loading);
		pb_loading.setVisibility(View.VISIBLE);
		// The spinner stays visible until a callback hides it; initView is reached from
		// onActivityCreated, after onCreateView has built the view that getView returns here.
		RestApi.marketingApi.getMarketingAboutUs(AppConfig.APP_CODE).enqueue(new Callback<RequestBase>() {
			@Override
			public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
				Log.d("OXL :", response.message());
				// A response without a body is sent down the failure path, so the cached copy is
				// used just as it would be for a network error.
				if (response.body() == null) {
					onFailure(call, new Throwable(response.message()));
					return;
				}
				String sRbData = JsonUtil.objectToJson(response.body());
				try {
					// commit writes synchronously, so the cache is updated before the content is
					// built from the same string.
					getActivity().getSharedPreferences("MKT",Context.MODE_PRIVATE).edit().
							putString("ABOUTUS", sRbData).commit();
					showContent(sRbData);
					pb_loading.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(Call<RequestBase> call, Throwable t) {
				Log.e("OXL : ", "Failure:" + t.getMessage());
				try {
					pb_loading.setVisibility(View.GONE);
					SharedPreferences pref = getActivity().getSharedPreferences("MKT",Context.MODE_PRIVATE);
					// Without a cached entry, only the spinner is hidden and the pager keeps no
					// adapter.
					if(pref.contains("ABOUTUS")) {
						showContent(pref.getString("ABOUTUS",""));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void showContent(String sRbData){
		responseRb = (RequestBase) JsonUtil.jsonToObject(sRbData, RequestBase.class);
		// Tab pages read this "about" key in their own initView, so it has to be written before
		// the adapter below creates them; commit makes the write complete first.
		getActivity().getSharedPreferences("MKT", Context.MODE_PRIVATE).edit().putString("about", sRbData).commit();
		ViewPager vp_about = (ViewPager) getView().findViewById(R.id.vp_about);
		// There are at most four tabs, so a limit of four keeps every page alive instead of
		// recreating it on each swipe.
		vp_about.setOffscreenPageLimit(4);
		vp_about.setAdapter(new AboutViewPagerAdapter(getChildFragmentManager()));
		TabLayout tl_about = (TabLayout) getView().findViewById(R.id.tl_about);
		tl_about.setupWithViewPager(vp_about);
	}

	public class AboutViewPagerAdapter extends FragmentStatePagerAdapter {

		private ArrayList<String> aboutTabs;

		public AboutViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Tab pages get only their tab name; they look up the matching list themselves from the
		 * cached JSON.
		 */
		@Override
		public Fragment getItem(int position) {
			Fragment fragment = new AboutUsTabFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable("mode", aboutTabs.get(position));
			fragment.setArguments(bundle);
			return fragment;
		}

		/**
		 * Builds the tab list that getItem and getPageTitle index into, so those two depend on
		 * getCount having run first. For example, 3 management, 0 faculty, 2 course and 1 vision
		 * entries give MANAGEMENT, COURSE, VISION and a count of 3, and position 1 maps to COURSE.
		 */
		@Override
		public int getCount() {
			aboutTabs = new ArrayList<>();
			if (responseRb != null) {
				if (responseRb.getAboutUs() != null) {

					if (responseRb.getAboutUs().getManagementInfoList() != null) {
						if (responseRb.getAboutUs().getManagementInfoList().size() > 0) {
							aboutTabs.add("MANAGEMENT");
						}
					}

					if (responseRb.getAboutUs().getFacultyInfoList() != null) {
						if (responseRb.getAboutUs().getFacultyInfoList().size() > 0) {
							aboutTabs.add("FACULTY");
						}
					}

					if (responseRb.getAboutUs().getCourses() != null) {
						if (responseRb.getAboutUs().getCourses().size() > 0) {
							aboutTabs.add("COURSE");
						}
					}

					if (responseRb.getAboutUs().getVisionMissionInfoList() != null) {
						if (responseRb.getAboutUs().getVisionMissionInfoList().size() > 0) {
							aboutTabs.add("VISION");
						}
					}
				}
			}
			return aboutTabs.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return aboutTabs.get(position);
		}

		/**
		 * Clears the saved array of page fragment states, so restored pages are built from their
		 * arguments and are not restored from a saved state.
		 */
		@Override
		public Parcelable saveState() {
			Bundle bundle = (Bundle) super.saveState();
			if (bundle != null) {
				bundle.putParcelableArray("states", null);
			}
			return bundle;
		}
	}

}
