/*
 * Displays one "About Us" tab as a list. It takes the tab name from the "mode" argument and the
 * full response from the "about" JSON that AboutUsFragment cached in the "MKT" preferences, then
 * shows the matching list in a RecyclerView through AboutTabAdapter.
 */
package com.telverio.samvidya.app.marketing.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.marketing.RecyclerViewMargin;
import com.telverio.samvidya.app.marketing.adapter.AboutTabAdapter;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.service.JsonUtil;

import java.util.ArrayList;

public class AboutUsTabFragment extends Fragment {

	private RequestBase responseRb;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view= inflater.inflate(R.layout.fragment_mkt_about_tab, container,false);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	private void initView() {
		View view= getView();
		// The data is local, so the shared layout's spinner is hidden at once.
		getView().findViewById(R.id.pb_loading).setVisibility(View.GONE);
		// If the "about" entry is missing, the empty default string is parsed instead, and the
		// null check below decides whether anything is shown.
		responseRb = (RequestBase) JsonUtil.jsonToObject(getActivity().getSharedPreferences("MKT",Context.MODE_PRIVATE).getString("about",""), RequestBase.class);
		if(responseRb != null && responseRb.getAboutUs()!=null) {
			Bundle arg= getArguments();
			if(arg!=null) {
				ArrayList arrayList = new ArrayList<>();
				String menu= arg.getString("mode");
				AboutTabAdapter adp = null;
				// Upper-casing lets the mode match the four names the pager adapter uses. Any
				// other name matches no case and leaves the list empty, so an empty adapter is
				// still attached.
				switch (menu.toUpperCase()){
					case "MANAGEMENT":
						if (responseRb.getAboutUs().getManagementInfoList() != null)
							arrayList.addAll(responseRb.getAboutUs().getManagementInfoList());
						break;
					case "FACULTY":
						if (responseRb.getAboutUs().getFacultyInfoList() != null)
							arrayList.addAll(responseRb.getAboutUs().getFacultyInfoList());
						break;
					case "COURSE":
						if (responseRb.getAboutUs().getCourses() != null)
							arrayList.addAll(responseRb.getAboutUs().getCourses());
						break;
					case "VISION":
						if (responseRb.getAboutUs().getVisionMissionInfoList() != null)
							arrayList.addAll(responseRb.getAboutUs().getVisionMissionInfoList());
						break;
				}

				RecyclerView rv = (RecyclerView) view.findViewById(R.id.rv_items);
				adp = new AboutTabAdapter(arrayList, getActivity());
				rv.setLayoutManager(new LinearLayoutManager(getContext()));
				rv.setAdapter(adp);
				// The decoration is added once per call, and initView runs once per created view.
				rv.addItemDecoration(new RecyclerViewMargin(16, 1));
			}
		}
	}
	
}
