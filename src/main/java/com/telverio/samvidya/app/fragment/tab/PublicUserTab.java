/*
 * Shows a paged, searchable and filterable list of users fetched from a REST endpoint, with
 * pull-to-refresh, load-more and bulk deletion. onCreateView reads the filter id lists from the
 * arguments, wires the search button and the refresh gesture, then calls refreshData. refreshData
 * sets the layout manager and calls getUserList, which posts the current page, query and filters.
 * getUserList's callback appends users to the static data list, adds a trailing "load" string
 * while more rows remain, and rebuilds the adapter. The adapter's load-more calls onItemClick,
 * which advances count and fetches the next page. filterItem and deleteRows are static and use the
 * static context and userBatchAdapter, so a view must have been created and a page loaded before
 * they are called.
 */
package com.telverio.samvidya.app.fragment.tab;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ActionMode;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.AddUserStepTwoActivity;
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

public class PublicUserTab extends Fragment implements UserBatchAdapter.ClickListener {

    /**
     * pageSize is rows per request; pageCount is both the first page number and the step added to
     * or taken from count, so pages run 1, 2, 3 and so on.
     */
    private int pageSize = 10, pageCount = 1;
    /**
     * Server-side total of matching users, read from the response's user count; compared with
     * data.size() to decide whether the "load" row is appended.
     */
    int totalCount;
    /**
     * Page number of the latest request; reset to pageCount by search, refresh and filterData,
     * raised by onItemClick, and stepped back when a later page comes back empty or fails.
     */
    int count = 1;
    private EditText et_SearchText;
    private TextView tv_Search;
    /**
     * query holds the last submitted search text and queryKey its kind; both reach the request
     * only when query is non-empty.
     */
    private String query = "",queryKey="";
    /**
     * Sent as the last argument of the user-list call and handed to each new adapter.
     */
    private String flag;
    /**
     * Filter id lists from the arguments or from filterData; getUserList sends only the non-null,
     * non-empty ones.
     */
    private List<String> groupidList;
    private List<String> courseidList;
    private List<String> branchidList;
    private List<String> subjectidList;
    private List<String> roleidList;
    private ProgressBar progressBar;


    /**
     * Static row list shared by every instance: UserPojo objects, plus one trailing "load" string
     * when the server reports more rows than are held.
     */
    public static List<Object> data;
    public RecyclerView recyclerView;
    public RelativeLayout rl_Empty;
    /**
     * Held statically so filterItem and deleteRows can show dialogs, toasts and start activities;
     * set in onCreateView.
     */
    public static Activity context;
    public SwipeRefreshLayout swipeRefreshLayout;
    public LinearLayoutManager linearLayoutManager;
    /**
     * Replaced by a new adapter after each successful non-empty response; deleteRows reads its
     * selection and its listObj rows.
     */
    public static UserBatchAdapter userBatchAdapter;
    /**
     * Lookup lists that filterItem loads from DataHolder, writes back and forwards to the filter
     * screen.
     */
    private static List<CoursePojo> coursePojo;
    private static List<BranchPojo> branchPojo;
    private static List<UserFolderGroup> batchPojo;
    private static List<RolePojo> rolePojo;
    /**
     * Last role whose name equals "student" ignoring case; kept from an earlier call if a later
     * role list has no such entry.
     */
    private static RolePojo rolePojo1;

    private static List<SubjectPojo> subjectPojo;

    /**
     * Selection mode; finished on pause, when the tab is hidden, and once the delete dialog is
     * shown.
     */
    public static ActionMode mActionMode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_user_tab, container, false);

        et_SearchText = rootView.findViewById(R.id.et_SearchText);
        tv_Search = rootView.findViewById(R.id.tv_Search);

        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.addOnScrollListener(scrollListener);
        rl_Empty = rootView.findViewById(R.id.rl_Empty);

        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.green);
        swipeRefreshLayout.setEnabled(true);

        // A refresh drops all rows and restarts at the first page; an earlier search is kept
        // unless the search box is now empty.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (data != null && data.size() > 0)
                    data.clear();
                if(PublicUserTab.this.et_SearchText.getText().toString().isEmpty()){
                    query = "";
                    queryKey = "";
                }
                count = pageCount;
                getUserList(PublicUserTab.this.flag, pageCount, pageSize);
            }
        });

        // The arguments must be set, or containsKey throws; each key present overwrites its field
        // and absent keys leave the field null.
        Bundle bundle = getArguments();

        if (bundle.containsKey("flag")) {

            flag = bundle.getString("flag", "");
        }
        if (bundle.containsKey("batchidList")) {
            groupidList =   bundle.getStringArrayList("batchidList");

        }
        if (bundle.containsKey("courseidList")) {
            courseidList =   bundle.getStringArrayList("courseidList");
        }
        if (bundle.containsKey("branchidList")) {
            branchidList =   bundle.getStringArrayList("branchidList");
        }
        if (bundle.containsKey("subjectidList")) {
            subjectidList =   bundle.getStringArrayList("subjectidList");
        }
        if (bundle.containsKey("roleidList")) {
            roleidList =   bundle.getStringArrayList("roleidList");
        }

        context = getActivity();
        tv_Search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!et_SearchText.getText().toString().isEmpty() && !et_SearchText.getText().toString().equals("")) {
                    query = et_SearchText.getText().toString();
                    // Checking if Entered text is Numeric
                    if (CommonUtil.isNumeric(query)) {
                        queryKey = "SEARCH_BY_MOBILE";
                    }
                    // Checking if Entered text contain @ symbol
                    else if (query.contains("@")){
                        queryKey = "SEARCH_BY_EMAIL";
                    }
                    else {
                        queryKey = "";

                    }
                }else{
                    query = "";
                    queryKey = "";
                    Toast.makeText(context, "Please enter some text.", Toast.LENGTH_SHORT).show();
                }
                if(data !=null)
                data.clear();

                // Resetting count to the first page makes the response clear data before adding
                // rows.
                count = pageCount;
                getUserList(flag, pageCount, pageSize);
            }
        });
        refreshData(flag);
        return rootView;
    }


    /**
     * Slides the shared floating button down by its height plus its bottom margin, so it leaves
     * the screen fully: a 56 px button with a 16 px margin moves 72 px.
     */
    private void hideViews() {
        CoordinatorLayout.LayoutParams p = (CoordinatorLayout.LayoutParams) UserFragment.fab.getLayoutParams();

        int fabBottomMargin = p.bottomMargin;
        UserFragment.fab.animate().translationY(UserFragment.fab.getHeight() + fabBottomMargin).setInterpolator(new AccelerateInterpolator(2)).start();
    }

    /**
     * Returns the floating button to its resting place, decelerating.
     */
    private void showViews() {
        UserFragment.fab.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Creates data only if absent, so rows kept from another instance persist until the first-page
     * response clears them.
     */
    public void refreshData(String flag1) {

        if (data == null) {
            data = new ArrayList<>();
        }

        linearLayoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        // An active batch filter in UserFragment overrides any batch list from the arguments with
        // that one batch id.
        if (UserFragment.IS_BATCH_FILTER && UserFragment.batchId != null) {
            groupidList = new ArrayList<>();
            groupidList.add(UserFragment.batchId);
        }

        getUserList(flag1, pageCount, pageSize);
    }

    /**
     * Called with a result Intent whose extras must exist; keys missing from it keep the previous
     * filter lists.
     */
    public void filterData(String flag1, Intent data) {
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
            flag = flag1;

            // Restarts paging so the response replaces the list instead of appending.
            count = pageCount;
            getUserList(flag1, pageCount, pageSize);
        }
    }

    public void getUserList(final String flag1, int pageNumber, final int pageSize) {
        // A fresh cancelable progress dialog per call; both callbacks dismiss it.
        final ProgressDialog progDia = new ProgressDialog(getContext());
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();

        RequestBase req = CommonUtil.getApiBasicReq();
        req.getUser().setPageNumber(pageNumber);
        req.getUser().setPageSize(pageSize);
        if (groupidList != null && groupidList.size() > 0) {
            req.getUser().setGroupidList(groupidList);
        }
        if (courseidList != null && courseidList.size() > 0) {
            req.getUser().setCourseidList(courseidList);
        }
        if (branchidList != null && branchidList.size() > 0) {
            req.getUser().setBranchidList(branchidList);
        }
        if (subjectidList != null && subjectidList.size() > 0) {
            req.getUser().setSubjectidList(subjectidList);
        }
        if (roleidList != null && roleidList.size() > 0) {
            req.getUser().setRoleIdList(roleidList);

        }
        if(!query.isEmpty() && !query.equals("")){
            req.setQuery(query);
            req.setQueryKey(queryKey);
        }
        String stringReq = JsonUtil.objectToJson(req);
        Log.e(flag1 + " REQ :", stringReq);

        // The login id and flag go with the auth header, so the same method serves each user
        // category the flag names.
        RestApi.instituteApi.getUserList(Constant.getAuth(), Constant.selUserPojo.getLoginId(), req, flag1).enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());

                Log.e("RES :", JsonUtil.objectToJson(response.body()));

                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    // A first-page response replaces the list; later pages append.
                    if (count == 1 && data != null) {
                        data.clear();
                    }
                    if (response.body() != null && response.body().getUserList() != null && response.body().getUserList().size() > 0) {
                        String userString = JsonUtil.objectToJson(response.body().getUserList());
                        totalCount = response.body().getUser().getCount();

                        List responseList = (List) JsonUtil.jsonArrayToListObject(userString, UserPojo.class);
                        // The "load" string is taken off before appending and re-added after only
                        // if more rows remain. With 25 users and pages of 10: page 1 gives 10
                        // users plus "load", page 2 gives 20 plus "load", page 3 gives 25 and no
                        // "load".
                        if (data.contains("load")) {
                            data.remove("load");
                        }
                        if (responseList != null) {
                            data.addAll(responseList);
                            if (totalCount > data.size()) {
                                data.add("load");
                            }
                        }
                    } else {
                        // An empty later page steps count back, so the next load-more asks for the
                        // same page again.
                        if (count > 1)
                            count = count - pageCount;
                    }

                    // The size includes the "load" row; the adapter is rebuilt on each success
                    // rather than notified.
                    if (data.size() > 0) {
                        rl_Empty.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        userBatchAdapter = new UserBatchAdapter(data, getActivity(), PublicUserTab.this, flag1);
                        recyclerView.setAdapter(userBatchAdapter);
                        // On later pages the list scrolls near the join of old and new rows: after
                        // page 2 with 21 items it goes to position 21 - 16 = 5. Only here is the
                        // load-more spinner from onItemClick hidden, since it exists only after a
                        // load-more.
                        if (count >= 2) {
                            recyclerView.scrollToPosition(data.size() - (pageSize + 6));
                            progressBar.setVisibility(View.GONE);
                        }
                    } else {
                        rl_Empty.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                    Toast.makeText(getActivity(), R.string.unable_process, Toast.LENGTH_SHORT).show();
                } else if (response.body() != null) {
                    Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }

                swipeRefreshLayout.setRefreshing(false);
                if (progDia != null && progDia.isShowing()) progDia.dismiss();
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                if (getActivity() != null && !getActivity().isFinishing())
                    Toast.makeText(getActivity(), "Error in fetching data", Toast.LENGTH_SHORT).show();
                // A failed first page shows the empty view; a failed later page keeps the rows
                // and steps count back.
                if (count > 1) {
                    count -= pageCount;
                    progressBar.setVisibility(View.GONE);
                } else {
                    rl_Empty.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
                swipeRefreshLayout.setRefreshing(false);
                if (progDia != null && progDia.isShowing()) progDia.dismiss();
            }
        });
    }

    @Override
    public void onItemClick(ProgressBar pb_LoadMore) {
        if (totalCount > data.size() - 1) {
            progressBar = pb_LoadMore;
            pb_LoadMore.setVisibility(View.VISIBLE);

            // count advances before the request; the callbacks step it back if that page is empty
            // or fails.
            count = count + pageCount;
            getUserList(flag, count, pageSize);
        }
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // pull-to-refresh is only enabled while the first item is fully visible
            boolean enable = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0;
            swipeRefreshLayout.setEnabled(enable);
        }
    };


    /**
     * Fills the static lookup lists from DataHolder, picks the student role and stores the lists
     * back. It then starts AddUserStepTwoActivity in "filter" mode with request code 125 on the
     * static activity. The DataHolder write-back casts need ArrayList instances, and the extras
     * need Serializable lists.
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


        if (rolePojo != null && rolePojo.size() > 0) {
            for (int i = 0; i < rolePojo.size(); i++) {
                if (rolePojo.get(i).getRolename().equalsIgnoreCase("student")) {
                    rolePojo1 = rolePojo.get(i);
                }
            }
            DataHolder.setRolePojo("rolePojo", (ArrayList) rolePojo);
        }
        if (batchPojo != null) {
            DataHolder.setBatchListData("batchPojo", (ArrayList) batchPojo);
        }
        if (coursePojo != null) {
            DataHolder.setCourseListData("coursePojo", (ArrayList) coursePojo);
        }
        if (branchPojo != null) {
            DataHolder.setBranchListData("branchPojo", (ArrayList) branchPojo);
        }
        if (subjectPojo != null) {
            DataHolder.setSubjectListData("subjectPojo", (ArrayList) subjectPojo);
        }
        Intent intent = new Intent(context, AddUserStepTwoActivity.class);
        intent.putExtra("flag", "filter");
        intent.putExtra("rolePojo", rolePojo1);
        intent.putExtra("courseList", (Serializable) coursePojo);
        intent.putExtra("batchList", (Serializable) batchPojo);
        intent.putExtra("locationList", (Serializable) branchPojo);
        intent.putExtra("subLIst", (Serializable) subjectPojo);

        context.startActivityForResult(intent, 125);
    }

    /**
     * Asks for confirmation before deleting the rows currently selected in the adapter; nothing is
     * sent if the user taps No.
     */
    public static void deleteRows() {
        final List selectedIds = userBatchAdapter.getSelectedUserIds1();


        final AlertDialog.Builder alertDialog;

        // The Material alert theme is used from Lollipop on, the app's own dialog style before
        // that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alertDialog = new AlertDialog.Builder(context,
                    android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            alertDialog = new AlertDialog.Builder(context,R.style.MyAlertDialogStyle);
        }

        alertDialog.setMessage("Are you sure to remove " + selectedIds.size() +" user(es)?");
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                final RequestBase apiBasicReq = CommonUtil.getApiBasicReq();
                // The selected UserPojo objects go in the request's user list; the server removes
                // them from the institute.
                apiBasicReq.setUserList(selectedIds);


                Log.e("REQ ", JsonUtil.objectToJson(apiBasicReq));
                RestApi.instituteApi.deleteUserFromInstitute(Constant.getAuth(), Constant.selUserPojo.getLoginId(), apiBasicReq).enqueue(new Callback<RequestBase>() {
                    @Override
                    public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                        Log.d("OXL :", response.message());
                        if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                            JsonUtil.objectToJson(response.body().getUserList());

                            // Each deleted user removes at most one row: the first adapter row
                            // with the same id, compared ignoring case; the break also stops the
                            // loop before the shifted indices skip a row.
                            for (UserPojo userID : (List<UserPojo>) selectedIds) {

                                for (int position = 0; position < userBatchAdapter.listObj.size(); position++) {

                                    if (userID != null && userID.get_id().equalsIgnoreCase(((UserPojo) userBatchAdapter.listObj.get(position)).get_id())) {

                                        userBatchAdapter.listObj.remove(userBatchAdapter.listObj.get(position));
                                        break;

                                    }

                                }

                            }

                            userBatchAdapter.notifyDataSetChanged();
                            // One toast with the total selected count follows all removals.
                            Toast.makeText(context, selectedIds.size() + " user deleted.", Toast.LENGTH_SHORT).show();

                        } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                            Toast.makeText(context, "Unable to delete user", Toast.LENGTH_SHORT).show();
                        } else if (response.body() != null) {
                            Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<RequestBase> call, Throwable t) {
                        Log.e("OXL : ", "Failure:" + t.getMessage());
                        Toast.makeText(context, "Unable to delete user", Toast.LENGTH_SHORT).show();
                    }
                });

                dialogInterface.dismiss();
            }
        });
        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = alertDialog.create();
        dialog.show();
        // Buttons are tinted after show(), since getButton returns them only once the dialog is
        // created.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(context.getResources().
                getColor(R.color.colorPrimary));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(context.getResources().
                getColor(R.color.colorPrimary));

        // Selection mode ends as soon as the dialog appears, whichever answer follows.
        if (mActionMode != null) {
            mActionMode.finish();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            if (mActionMode != null) {
                mActionMode.finish();
            }
            UserFragment.USER_VISIBLE_TAB = 0;
        } else {
            UserFragment.USER_VISIBLE_TAB = 1;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mActionMode != null) {
            mActionMode.finish();
        }
    }
}
