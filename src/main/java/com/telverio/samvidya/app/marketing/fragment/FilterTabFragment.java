/*
 * Shows one filter category as a list and stores selections on MarketingPublishFilterActivity.
 * initView copies the "data" set into a list for FilterTabAdapter, which also receives this
 * fragment. updateSelection writes a list into the activity field chosen by the "mode" argument.
 */
package com.telverio.samvidya.app.marketing.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.marketing.MarketingPublishFilterActivity;
import com.telverio.samvidya.app.marketing.RecyclerViewMargin;
import com.telverio.samvidya.app.marketing.adapter.FilterTabAdapter;

import java.util.ArrayList;
import java.util.HashSet;

public class FilterTabFragment extends Fragment {
    private String mode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mkt_about_tab, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        View v = getView();
        Bundle bundle = getArguments();
        if (bundle != null) {
            HashSet mapList = (HashSet) bundle.getSerializable("data");
            this.mode = bundle.getString("mode");

            RecyclerView rv = v.findViewById(R.id.rv_items);
            // Copying the set into a list means item order follows the set's iteration order,
            // which HashSet does not fix.
            FilterTabAdapter adapter = new FilterTabAdapter(new ArrayList<>(mapList), this);
            rv.setLayoutManager(new LinearLayoutManager(getContext()));
            rv.setAdapter(adapter);
            rv.addItemDecoration(new RecyclerViewMargin(10, 1));
        }
    }

    /**
     * Stores the given list itself, not a copy. Mode matches COURSE, SUBJECT or TOPIC ignoring
     * case, and any other mode is ignored. initView must have set mode, and the host must be a
     * MarketingPublishFilterActivity.
     */
    public void updateSelection(ArrayList arrayList) {
        if (mode.equalsIgnoreCase("COURSE")) {
            ((MarketingPublishFilterActivity) getActivity()).selectedCourse = arrayList;
        } else if (mode.equalsIgnoreCase("SUBJECT")) {
            ((MarketingPublishFilterActivity) getActivity()).selectedSubject = arrayList;
        } else if (mode.equalsIgnoreCase("TOPIC")) {
            ((MarketingPublishFilterActivity) getActivity()).selectedTopic = arrayList;
        }
    }

}
