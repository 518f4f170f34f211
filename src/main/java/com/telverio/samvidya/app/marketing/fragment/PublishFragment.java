/*
 * Shows the marketing content published under one folder path (the "absPath" argument) as a
 * RecyclerView list, with folders first and then files. After the host activity is created,
 * initView shows the progress bar and initData posts a RequestBase to the marketing API; the
 * request carries the app code and the folder path. A usable response is turned into JSON, stored
 * in the "MKT" SharedPreferences under "CONTENT_" plus the path, and drawn by showContent. A
 * failed call draws the stored JSON instead, if there is any. The menu's sort, filter-screen
 * result and search text all act on the adapter that showContent builds, so they do nothing while
 * publishedAdapter is still null.
 */
package com.telverio.samvidya.app.marketing.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.marketing.MarketingPublishFilterActivity;
import com.telverio.samvidya.app.marketing.RecyclerViewMargin;
import com.telverio.samvidya.app.marketing.adapter.PublishedAdapter;
import com.telverio.samvidya.app.marketing.pojo.MarketingFile;
import com.telverio.samvidya.app.marketing.pojo.MarketingFolder;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.rest.pojo.InstitutePojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.service.JsonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements SearchView.OnQueryTextListener so the fragment itself can be registered on the search
 * view once the search item is selected.
 */
public class PublishFragment extends Fragment implements SearchView.OnQueryTextListener {
    private RecyclerView rv_publish_content;
    /**
     * Created anew by each showContent call and null before then, which is why every menu and
     * search action checks it first.
     */
    private PublishedAdapter publishedAdapter;
    /**
     * Passed to startActivityForResult so that onActivityResult reacts only to the result coming
     * back from the filter screen.
     */
    private static final int REQUEST_CODE_FILTER = 1;




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mkt_published, container, false);
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked, so no search, filter or sort items would appear.
        setHasOptionsMenu(true);
        // The "title" argument is applied only when the host has a support action bar; the cast
        // requires the host to be an AppCompatActivity.
        if(((AppCompatActivity)getActivity()).getSupportActionBar() !=null) {
            Bundle bundleContent = getArguments();
            if (bundleContent != null) {
                if (bundleContent.containsKey("title"))
                    ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(bundleContent.getString("title"));
            }
        }
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_mkt_publish, menu);
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item ids are distinct, so at most one of the following branches runs. The method
        // returns true for every item, including ids it does not recognise.
        int itemId = item.getItemId();
        if(itemId == R.id.action_search) {
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
            // The listener is attached only when the search item is selected, so typed text
            // reaches onQueryTextChange only from then on.
            searchView.setOnQueryTextListener(this);
        }

        if(itemId == R.id.action_filter) {
            Intent intent = new Intent(getContext(), MarketingPublishFilterActivity.class);
            if(getArguments()!=null)
                intent.putExtra("absPath", getArguments().getString("absPath"));
            startActivityForResult(intent, REQUEST_CODE_FILTER);
        }
        if(itemId == R.id.action_sort_newest){
            // setChecked marks the chosen sort option; the sort-type string is matched
            // case-insensitively inside the comparator.
            item.setChecked(true);
            sortItemBy("NEWEST");
        }
        if(itemId == R.id.action_sort_name){
            item.setChecked(true);
            sortItemBy("NAME");
        }
        if(itemId == R.id.action_sort_course){
            item.setChecked(true);
            sortItemBy("COURSE");
        }
        if(itemId == R.id.action_sort_subject){
            item.setChecked(true);
            sortItemBy("SUBJECT");
        }
        return true;
    }

    /**
     * Sorts the adapter's contentList in place. The key is chosen per item type: a file's name or
     * a folder's name for NAME, course or subject from a file's ContentMetaInfo or straight from a
     * folder, and the update time for NEWEST. Strings are lowercased first, so "beta" and "Alpha"
     * come out in the order Alpha, beta.
     */
    private void sortItemBy(final String sortType) {
        if(publishedAdapter!=null) {
            Collections.sort(publishedAdapter.contentList, new Comparator<Object>() {
                @Override
                public int compare(Object o1, Object o2) {
                    String s1 = null, s2 = null;
                    Date d1 = null, d2 = null;

                    if (o1 instanceof MarketingFile) {
                        if (sortType.equalsIgnoreCase("NAME"))
                            s1 = ((MarketingFile) o1).getFileName().toLowerCase();
                        else if (sortType.equalsIgnoreCase("COURSE"))
                            s1 = ((MarketingFile) o1).getContentMetaInfo().getCourseName().toLowerCase();
                        else if (sortType.equalsIgnoreCase("SUBJECT"))
                            s1 = ((MarketingFile) o1).getContentMetaInfo().getSubjectName().toLowerCase();
                        else if (sortType.equalsIgnoreCase("NEWEST"))
                            d1 = ((MarketingFile) o1).getUtime();
                    } else if (o1 instanceof MarketingFolder) {
                        if (sortType.equalsIgnoreCase("NAME"))
                            s1 = ((MarketingFolder) o1).getName().toLowerCase();
                        else if (sortType.equalsIgnoreCase("COURSE"))
                            s1 = ((MarketingFolder) o1).getCourse().toLowerCase();
                        else if (sortType.equalsIgnoreCase("SUBJECT"))
                            s1 = ((MarketingFolder) o1).getSubject().toLowerCase();
                        else if (sortType.equalsIgnoreCase("NEWEST"))
                            d1 = ((MarketingFolder) o1).getUtime();
                    }

                    if (o2 instanceof MarketingFile) {
                        if (sortType.equalsIgnoreCase("NAME"))
                            s2 = ((MarketingFile) o2).getFileName().toLowerCase();
                        else if (sortType.equalsIgnoreCase("COURSE"))
                            s2 = ((MarketingFile) o2).getContentMetaInfo().getCourseName().toLowerCase();
                        else if (sortType.equalsIgnoreCase("SUBJECT"))
                            s2 = ((MarketingFile) o2).getContentMetaInfo().getSubjectName().toLowerCase();
                        else if (sortType.equalsIgnoreCase("NEWEST"))
                            d2 = ((MarketingFile) o2).getUtime();
                    } else if (o2 instanceof MarketingFolder) {
                        if (sortType.equalsIgnoreCase("NAME"))
                            s2 = ((MarketingFolder) o2).getName().toLowerCase();
                        else if (sortType.equalsIgnoreCase("COURSE"))
                            s2 = ((MarketingFolder) o2).getCourse().toLowerCase();
                        else if (sortType.equalsIgnoreCase("SUBJECT"))
                            s2 = ((MarketingFolder) o2).getSubject().toLowerCase();
                        else if (sortType.equalsIgnoreCase("NEWEST"))
                            d2 = ((MarketingFolder) o2).getUtime();
                    }

                    // A non-null s1 means a string key was chosen. Otherwise the dates are
                    // compared with d2 first, which puts the newest first: an item updated on the
                    // 3rd sorts before one updated on the 1st.
                    if(s1!=null) // Sort by String.
                        return s1.compareTo(s2);
                    else // Sort by Date.
                        return d2.compareTo(d1);
                }
            });
            // filterContentList is rebuilt as a fresh copy of the whole sorted list, so any subset
            // it held from an earlier filter or search is replaced by every item in the new order.
            publishedAdapter.filterContentList = new ArrayList<>();
            publishedAdapter.filterContentList.addAll(publishedAdapter.contentList);
            publishedAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the filter screen is handled; a cancelled one leaves the list
        // unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_FILTER) {
            Toast.makeText(getContext(), "Filter " + data,Toast.LENGTH_SHORT).show();

            // Each list starts out empty, so a missing extra reaches applyFilter as an empty list
            // rather than null.
            ArrayList courses = new ArrayList<>();
            ArrayList subjects = new ArrayList<>();
            ArrayList topics = new ArrayList<>();

            if (data.hasExtra("course")) {
                courses = (ArrayList) data.getSerializableExtra("course");
            }
            if (data.hasExtra("subject")) {
                subjects = (ArrayList) data.getSerializableExtra("subject");
            }
            if (data.hasExtra("topic")) {
                topics = (ArrayList) data.getSerializableExtra("topic");
            }
            if(publishedAdapter!=null)
                publishedAdapter.applyFilter(courses, subjects, topics);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // onActivityCreated runs after onCreateView, so getView() inside initView returns the
        // inflated layout. initView sets rv_publish_content before initData enqueues the request
        // whose callbacks use it.
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        View rootView = getView();
        rv_publish_content = (RecyclerView) rootView.findViewById(R.id.rv_publish_content);
        rootView.findViewById(R.id.pb_loading).setVisibility(View.VISIBLE);
    }

    private void initData() {
        try {
            // The request body carries the institute app code and a MarketingFolder holding only
            // the path; with no "absPath" argument, the folder's path stays unset.
            RequestBase rb = new RequestBase();
            InstitutePojo ip = new InstitutePojo();
            ip.setAppCode(AppConfig.APP_CODE);
            rb.setInst(ip);

            Bundle bundleContent = getArguments();
            MarketingFolder pub = new MarketingFolder();
            if(bundleContent!=null)
                if (bundleContent.containsKey("absPath"))
                    pub.setAbsPath(bundleContent.getString("absPath"));
            rb.setMarketingFolder(pub);

            Call<RequestBase> request = RestApi.marketingApi.getPublishedContent(Constant.getAuth(Constant.OX_AUTH),
                    Constant.OX_AUTH, rb);
            // enqueue runs the call asynchronously; on Android, Retrofit delivers these callbacks
            // on the main thread, so they can touch views directly.
            request.enqueue(new Callback<RequestBase>() {
                @Override
                public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                    Log.d("OXL :", response.message());
                    // A non-success status or an empty body is routed to onFailure, so it falls
                    // back to the cache exactly as a network error does.
                    if (!response.isSuccessful() || response.body() == null) {
                        onFailure(call, new Exception(response.message()));
                        return;
                    }
                    // The body is turned back into JSON so that one string can both be cached and
                    // be parsed by showContent. Live data and cached data therefore share a single
                    // rendering path.
                    String jsonRbData = JsonUtil.objectToJson(response.body());
                     try{
                       // Each folder path gets its own cache key. Any exception while storing or
                       // rendering is caught and printed; if that happens, the progress bar stays
                       // visible.
                       getActivity().getSharedPreferences("MKT", Context.MODE_PRIVATE).edit().putString("CONTENT_"+bundleContent.getString("absPath"), jsonRbData).commit();
                       showContent(jsonRbData);
                    } catch (Exception e){ e.printStackTrace(); }
                }

                @Override
                public void onFailure(Call<RequestBase> call, Throwable t) {
                    try{
                        /* Offline mode.*/
                        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("MKT", Context.MODE_PRIVATE);
                        // If nothing was ever stored for this path, no list is shown and the
                        // progress bar stays visible.
                        if(sharedPreferences.contains("CONTENT_"+bundleContent.getString("absPath"))){
                            String jsonData = sharedPreferences.getString("CONTENT_"+bundleContent.getString("absPath"), "");
                            showContent(jsonData);
                        }
                    } catch (Exception e){ e.printStackTrace(); }
                    Log.e("OXL : ", "Failure:" + t.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showContent(String jsonRbData) {
        // Parses the JSON back into a RequestBase, then merges all folders followed by all files
        // into one list, skipping either list if it is null.
        RequestBase obj = (RequestBase)JsonUtil.jsonToObject(jsonRbData, RequestBase.class);

        List<Object> contentList = new ArrayList<>();
        if(obj.getMarketingFolderList()!=null)
            contentList.addAll(obj.getMarketingFolderList());
        if(obj.getMarketingFileList()!=null)
            contentList.addAll(obj.getMarketingFileList());

        // Each call creates a new adapter over the new list and installs it together with a layout
        // manager and a RecyclerViewMargin decoration.
        publishedAdapter = new PublishedAdapter(contentList, getActivity());
        rv_publish_content.setAdapter(publishedAdapter);
        rv_publish_content.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_publish_content.addItemDecoration(new RecyclerViewMargin(16, 1));
        // The progress bar is hidden only here, once the list has been installed.
        getView().findViewById(R.id.pb_loading).setVisibility(View.GONE);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to SearchView's default behaviour; filtering
        // already happens as the text changes.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Filtering runs on every change, including when the text is cleared to an empty string.
        if(publishedAdapter!=null)
            publishedAdapter.applyFilter(newText);
        return true;
    }
}
