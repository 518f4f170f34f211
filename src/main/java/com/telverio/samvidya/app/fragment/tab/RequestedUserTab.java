/*
 * Shows a paged list of user enrollment requests, loaded from the institute API with optional
 * id-list filters and a text search. onCreateView reads the filter lists from the arguments, wires
 * up search and pull-to-refresh, then calls refreshData to load page one. getUserList builds the
 * request and, on success, appends UserPojo items to the static data list, adding a trailing
 * "load" string when the server reports more users. The adapter's load row calls
 * onItemClick(ProgressBar) to fetch the next page. Resetting count to pageCount before a request
 * makes the response replace the list instead of appending to it.
 */
package com.telverio.samvidya.app.fragment.tab;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.AddUserStepTwoActivity;
import com.telverio.samvidya.app.adapter.EnrollRequestAdapter;
import com.telverio.samvidya.app.adapter.UserBatchAdapter;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.fragment.UserFragment;
import com.telverio.samvidya.app.model.DataHolder;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.rest.pojo.BranchPojo;
import com.telverio.samvidya.rest.pojo.CoursePojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.RolePojo;
import com.telverio.samvidya.rest.pojo.SubjectPojo;
import com.telverio.samvidya.rest.pojo.UserFolderGroup;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.rest.service.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RequestedUserTab extends Fragment implements UserBatchAdapter.ClickListener, EnrollRequestAdapter.ClickListener {

    /**
     * Shared by every instance because it is static. It mixes UserPojo rows with a single trailing
     * "load" string that marks the load-more row, and it is created lazily in refreshData.
     */
    public static List<Object> data;
    public RecyclerView recyclerView;
    public static ActionMode mActionMode;
    public SwipeRefreshLayout swipeRefreshLayout;
    public static UserBatchAdapter userBatchAdapter;
    /**
     * Set in onCreateView. The static filterItem depends on it, so onCreateView must have run
     * before filterItem is called.
     */
    public static Activity context;
    public LinearLayoutManager linearLayoutManager;
    public RelativeLayout rl_Empty;
    /**
     * Static caches filled from DataHolder by filterItem and passed to the filter screen.
     * rolePojo1 holds the role named "student".
     */
    private static List<UserFolderGroup> batchPojo;
    private static List<RolePojo> rolePojo;
    private static List<CoursePojo> coursePojo;
    private static List<BranchPojo> branchPojo;
    private static List<SubjectPojo> subjectPojo;
    private static RolePojo rolePojo1;
    private String flag;
    /**
     * Filter ids sent to the server. Each list is added to the request only when it is non-null
     * and non-empty.
     */
    private List<String> groupidList;
    private List<String> courseidList;
    private List<String> branchidList;
    private List<String> subjectidList;
    private List<String> roleidList;
    private int pageSize = 10;

    /**
     * Serves both as the first page number and as the step between pages, so count += pageCount
     * moves forward one page.
     */
    private int pageCount = 1;
    /**
     * Page number of the latest request. A value of 1 tells onResponse to clear data before adding
     * the new page.
     */
    int count = 1;
    /**
     * Search text and its kind ("SEARCH_BY_MOBILE", "SEARCH_BY_EMAIL" or empty), sent only while
     * query is non-empty.
     */
    private String query = "", queryKey = "";

    private EditText et_SearchText;
    private TextView tv_Search;
    private ProgressBar progressBar;
    /**
     * Enables pull-to-refresh only when the first row is fully visible, so a downward drag in
     * mid-list scrolls the list instead of triggering a refresh.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            boolean enabled = ((LinearLayoutManager) view.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0;
            swipeRefreshLayout.setEnabled(enabled);
        }
    };
    /**
     * Server's total user count for the current filters. It is compared with data.size() to decide
     * whether a load row is needed.
     */
    int totalCount;
    private EnrollRequestAdapter requestAdapter;

    @Override
    public void onItemClick(int position, UserPojo.REGISTRATION_STATUS registrationStatus) {
    }

    /**
     * Records in UserFragment.USER_VISIBLE_TAB which tab is showing: 3 while this tab is visible,
     * 0 when it is hidden.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(! isVisibleToUser) {
            UserFragment.USER_VISIBLE_TAB = 0;
        }
        else{
            UserFragment.USER_VISIBLE_TAB = 3;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_tab, container, false);

        et_SearchText = view.findViewById(R.id.et_SearchText);
        tv_Search = view.findViewById(R.id.tv_Search);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.addOnScrollListener(scrollListener);
        rl_Empty = view.findViewById(R.id.rl_Empty);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.green);
        swipeRefreshLayout.setEnabled(true);
        // Clears the list and reloads page one. A non-empty search box keeps the last query and
        // key, so refreshing repeats the current search.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (data != null && data.size() > 0) {
                    data.clear();
                    if (requestAdapter != null) {
                        requestAdapter.notifyDataSetChanged();
                    }
                }

                if (et_SearchText.getText().toString().isEmpty()) {
                    query = "";
                    queryKey = "";
                }

                count = pageCount;
                getUserList(flag, pageCount, pageSize);
            }
        });
        // Arguments are a precondition here, because bundle is used without a null check. Keys
        // that are absent leave their fields null.
        Bundle bundle = getArguments();

        if (bundle.containsKey("flag")) {
            flag = bundle.getString("flag", "");
        }

        if (bundle.containsKey("batchidList")) {
            groupidList = bundle.getStringArrayList("batchidList");
        }

        if (bundle.containsKey("courseidList")) {
            courseidList = bundle.getStringArrayList("courseidList");
        }

        if (bundle.containsKey("branchidList")) {
            branchidList = bundle.getStringArrayList("branchidList");
        }

        if (bundle.containsKey("subjectidList")) {
            subjectidList = bundle.getStringArrayList("subjectidList");
        }

        if (bundle.containsKey("roleidList")) {
            roleidList = bundle.getStringArrayList("roleidList");
        }

        context = getActivity();

        tv_Search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!et_SearchText.getText().toString().isEmpty() &&
                        !et_SearchText.getText().toString().equals("")) {
                    query = et_SearchText.getText().toString();
                    if (CommonUtil.isNumeric(query)) {
                        queryKey = "SEARCH_BY_MOBILE";
                    } else if (query.contains("@")) {
                        queryKey = "SEARCH_BY_EMAIL";
                    } else {
                        queryKey = "";
                    }
                } else {
                    query = "";
                    queryKey = "";
                    Toast.makeText(context, "Please enter some text.", Toast.LENGTH_SHORT).show();
                }

                if (data != null) {
                    data.clear();
                    if (requestAdapter != null) {
                        requestAdapter.notifyDataSetChanged();
                    }
                }

                count = pageCount;
                getUserList(flag, pageCount, pageSize);
            }
        });

        refreshData(flag);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The flag parameter shadows the field and is used only for this request; this.flag is not
     * changed. When UserFragment has a batch filter active, that single batch id replaces
     * groupidList.
     */
    public void refreshData(String flag) {

        if (data == null) {
            data = new ArrayList<>();
        }

        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(linearLayoutManager);

        if (UserFragment.IS_BATCH_FILTER && UserFragment.batchId != null) {
            groupidList = new ArrayList<>();
            groupidList.add(UserFragment.batchId);
        }

        count = pageCount;
        getUserList(flag, pageCount, pageSize);
    }

    /**
     * A null intent does nothing. Otherwise only the keys present in the extras overwrite their
     * lists, so omitted filters keep their earlier values. The extras must be non-null. this.flag
     * is updated before page one is reloaded.
     */
    public void filterData(String flag, Intent data) {

        if (data != null) {

            if (data.getExtras().containsKey("batchidList")) {
                groupidList = data.getExtras().getStringArrayList("batchidList");
            }

            if (data.getExtras().containsKey("courseidList")) {
                courseidList = data.getExtras().getStringArrayList("courseidList");
            }

            if (data.getExtras().containsKey("branchidList")) {
                branchidList = data.getExtras().getStringArrayList("branchidList");
            }

            if (data.getExtras().containsKey("subjectidList")) {
                subjectidList = data.getExtras().getStringArrayList("subjectidList");
            }

            if (data.getExtras().containsKey("roleidList")) {
                roleidList = data.getExtras().getStringArrayList("roleidList");
            }

            this.flag = flag;

            count = pageCount;
            getUserList(flag, pageCount, pageSize);
        }
    }

    public void getUserList(final String flag, int pageNumber, final int pageSize) {

        // The dialog can be cancelled by the user. Both callbacks dismiss it only if it is still
        // showing.
        final ProgressDialog progDia = new ProgressDialog(getContext());
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();

        // Page number and size are set on the user object of the base request that CommonUtil
        // builds. The filter lists and search are added to it below.
        RequestBase apiBasicReq = CommonUtil.getApiBasicReq();

        apiBasicReq.getUser().setPageNumber(pageNumber);
        apiBasicReq.getUser().setPageSize(pageSize);

        if (groupidList != null && groupidList.size() > 0) {
            apiBasicReq.getUser().setGroupidList(groupidList);
        }

        if (courseidList != null && courseidList.size() > 0) {
            apiBasicReq.getUser().setCourseidList(courseidList);
        }

        if (branchidList != null && branchidList.size() > 0) {
            apiBasicReq.getUser().setBranchidList(branchidList);
        }

        if (subjectidList != null && subjectidList.size() > 0) {
            apiBasicReq.getUser().setSubjectidList(subjectidList);
        }

        if (roleidList != null && roleidList.size() > 0) {
            apiBasicReq.getUser().setRoleIdList(roleidList);
        }

        if (!query.isEmpty() && !query.equals("")) {
            apiBasicReq.setQuery(query);
            apiBasicReq.setQueryKey(queryKey);
        }

        String json = JsonUtil.objectToJson(apiBasicReq);
        // Logs the full request JSON, tagged with the list flag, at error level.
        Log.e(flag + " REQ :", json);

        // The flag is sent with the auth value and the selected user's login id. The same flag is
        // handed to the adapter so its rows match the list type.
        RestApi.instituteApi.getUserList(Constant.getAuth(), Constant.selUserPojo.getLoginId(), apiBasicReq, flag).enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {

                Log.d("OXL :", response.message());
                Log.e("RES :", JsonUtil.objectToJson(response.body()));

                // A true status leads to the list update. Any other body leads only to a toast,
                // and data is left untouched.
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {

                    if ((count == 1) && (data != null)) {
                        data.clear();
                    }

                    if (response.body() != null && response.body().getUserList() != null && response.body().getUserList().size() > 0) {
                        // Converts the user list to UserPojo by serialising it to JSON and parsing
                        // it back.
                        String users = JsonUtil.objectToJson(response.body().getUserList());

                        totalCount = response.body().getUser().getCount();
                        List<UserPojo> list = (List) JsonUtil.jsonArrayToListObject(users, UserPojo.class);

                        if (count == 1 && data != null) {
                            data.clear();
                        }

                        // Removes the sentinel before appending so that "load" always stays last.
                        // For example, with a total of 25 and 10 per page: page 1 gives 10 users
                        // plus load, page 2 gives 20 plus load, and page 3 gives 25 with no load
                        // row.
                        if (data.contains("load")) {
                            data.remove("load");
                        }

                        if (list != null) {
                            data.addAll(list);

                            if (totalCount > data.size())
                                data.add("load");
                        }

                    } else {
                        // An empty page steps count back by one page, so the next load-more call
                        // asks for the same page again. On page one nothing changes.
                        if (count > 1)
                            count -= pageCount;
                    }

                    if (data.size() > 0) {
                        rl_Empty.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // A new adapter is created over the whole list on every successful
                        // response, rather than notifying the existing one.
                        requestAdapter = new EnrollRequestAdapter(getActivity(), data, flag, RequestedUserTab.this);
                        recyclerView.setAdapter(requestAdapter);

                        // On later pages this scrolls to data.size() - (pageSize + 6). For
                        // example, 21 entries (20 users plus load) with pageSize 10 scroll to
                        // position 5. It also hides the progress bar that onItemClick stored.
                        if (count >= 2) {
                            recyclerView.scrollToPosition(data.size() - (pageSize + 6));

                            progressBar.setVisibility(View.GONE);
                        }
                    } else {
                        rl_Empty.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), R.string.unable_process, Toast.LENGTH_SHORT).show();
                } else {
                    if (response.body() != null && getActivity() != null)
                        Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }
                // Every response path ends here, stopping the refresh spinner and closing the
                // dialog.
                swipeRefreshLayout.setRefreshing(false);
                if (progDia != null && progDia.isShowing())
                    progDia.dismiss();
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());

                if (getActivity() != null && !getActivity().isFinishing()) {
                    Toast.makeText(getActivity(), "Error in fetching data", Toast.LENGTH_SHORT).show();
                }

                // On a network failure during load-more, count steps back one page and the row's
                // progress bar is hidden. On page one the empty view is shown, while data itself
                // is not cleared.
                if (count > 1) {
                    count -= pageCount;
                    if (progressBar != null)
                        progressBar.setVisibility(View.GONE);
                } else {
                    rl_Empty.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
                swipeRefreshLayout.setRefreshing(false);
                if (progDia != null && progDia.isShowing())
                    progDia.dismiss();
            }
        });
    }

    /**
     * Called from the load row with that row's progress bar. The subtraction discounts the
     * trailing "load" entry: with a total of 25 and 11 entries, 25 > 10, so count rises to 2 and
     * page 2 is requested.
     */
    @Override
    public void onItemClick(ProgressBar progressBar) {

        if (totalCount > data.size() - 1) {
            this.progressBar = progressBar;
            progressBar.setVisibility(View.VISIBLE);
            count += pageCount;
            getUserList(flag, count, pageSize);
        }
    }


    /**
     * Static entry point that opens the filter screen. It relies on context having been set by
     * onCreateView.
     */
    public static void filterItem() {

        if (DataHolder.hasRolePojo("rolePojo")) {
            rolePojo = (List) DataHolder.getRolePojo("rolePojo");
        }

        if (DataHolder.hasBatchListData("batchPojo")) {
            batchPojo = (List) DataHolder.getBatchListData("batchPojo");
        }

        if (DataHolder.hasCourseListData("coursePojo")) {
            coursePojo = (List) DataHolder.getCourseListData("coursePojo");
        }

        if (DataHolder.hasBranchListData("branchPojo")) {
            branchPojo = (List) DataHolder.getBranchListData("branchPojo");
        }

        if (DataHolder.hasSubjectListData("subjectPojo")) {
            subjectPojo = (List) DataHolder.getSubjectListData("subjectPojo");
        }

        // Keeps the last role whose name equals "student", ignoring case. If none matches,
        // rolePojo1 keeps the value from an earlier call, because the field is static.
        for (int i = 0; rolePojo != null && i < rolePojo.size(); i++) {
            if (rolePojo != null && rolePojo.get(i).getRolename().equalsIgnoreCase("student")) {
                rolePojo1 = rolePojo.get(i);
            }
        }

        // Writes each loaded list back to DataHolder. The casts need the stored lists to be
        // ArrayList instances.
        if (rolePojo != null) {
            DataHolder.setRolePojo("rolePojo", (ArrayList<RolePojo>) rolePojo);
        }

        if (batchPojo != null) {
            DataHolder.setBatchListData("batchPojo", (ArrayList<UserFolderGroup>) batchPojo);
        }

        if (coursePojo != null) {
            DataHolder.setCourseListData("coursePojo", (ArrayList<CoursePojo>) coursePojo);
        }

        if (branchPojo != null) {
            DataHolder.setBranchListData("branchPojo", (ArrayList<BranchPojo>) branchPojo);
        }

        if (subjectPojo != null) {
            DataHolder.setSubjectListData("subjectPojo", (ArrayList<SubjectPojo>) subjectPojo);
        }

        // Starts the filter screen for result with request code 125 from the activity, so the
        // result goes to that activity's onActivityResult rather than to this fragment.
        Intent intent = new Intent(context, AddUserStepTwoActivity.class);
        intent.putExtra("flag", "filter");
        intent.putExtra("rolePojo", rolePojo1);
        intent.putExtra("courseList", (Serializable) coursePojo);
        intent.putExtra("batchList", (Serializable) batchPojo);
        intent.putExtra("locationList", (Serializable) branchPojo);
        intent.putExtra("subLIst", (Serializable) subjectPojo);
        context.startActivityForResult(intent, 125);
    }
}
