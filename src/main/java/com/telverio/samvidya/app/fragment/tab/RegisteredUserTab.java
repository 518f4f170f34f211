/*
 * A paged list of registered users, fetched from the institute API and shown in a RecyclerView.
 * Initial load, pull-to-refresh, search, filter results and next-page taps all go through
 * getUserList. The count field is the page last asked for, and it is reset to pageCount before any
 * first-page load so that the response replaces the list instead of extending it. A trailing
 * "load" string in data marks that more rows remain, and tapping it calls onItemClick for the next
 * page. Several fields are static so that filterItem, deleteRows and the action-mode helpers can
 * run without an instance, and long-press selection drives the action mode those helpers use.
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

import androidx.appcompat.app.AppCompatActivity;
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
import com.telverio.samvidya.app.util.RecyclerLongPressListener;
import com.telverio.samvidya.app.util.Toolbar_ActionMode_Callback_RegisteredUserTab_Fragment;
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

/*Tab for display list of registered users*/

public class RegisteredUserTab extends Fragment implements UserBatchAdapter.ClickListener {

    /**
     * Shown in place of the list when no rows remain after a response, or when a first-page
     * request fails.
     */
    public RelativeLayout rl_Empty;
    public RecyclerView recyclerView;
    /**
     * pageSize is the number of rows per request. pageCount is both the first page number and the
     * step by which count moves forward or back.
     */
    private int pageSize = 10, pageCount = 1;
    /**
     * Rebuilt on every successful non-empty response, and used by the static selection and delete
     * methods.
     */
    public static UserBatchAdapter userBatchAdapter;
    /**
     * Static, so it outlives a single view and is created only once, in refreshData. It holds
     * UserPojo rows, possibly followed by the "load" marker string.
     */
    public static List<Object> data;
    public LinearLayoutManager linearLayoutManager;
    /**
     * The hosting activity, stored in onCreateView. The static methods need it to start the filter
     * screen and build dialogs.
     */
    public static Activity context;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Filter id lists; a null or empty list means that filter is left off the request.
     */
    private List<String> groupidList;
    private List<String> courseidList;
    private List<String> branchidList;
    private List<String> subjectidList;
    private List<String> roleidList;

    /**
     * Filter option lists, cached statically and refreshed from DataHolder whenever filterItem
     * runs.
     */
    private static List<UserFolderGroup> batchPojo;
    private static List<CoursePojo> coursePojo;
    private static List<BranchPojo> branchPojo;
    private static List<SubjectPojo> subjectPojo;
    private static List<RolePojo> rolePojo;
    /**
     * The role named "student", passed to the filter screen.
     */
    private static RolePojo rolePojo1;
    /**
     * totalCount is the server-reported number of matching users. count is the page number last
     * requested.
     */
    int totalCount, count = 1;
    /**
     * Kept between requests so that next-page loads repeat the same search.
     */
    private String query = "", queryKey = "";
    private TextView tv_Search;
    /**
     * The row spinner handed in by the adapter through onItemClick. It is hidden when a later page
     * arrives or fails.
     */
    private ProgressBar progressBar;
    private EditText et_SearchText;
    /**
     * Sent with every list request as its last argument, and also passed on to the adapter.
     */
    private String flag;
    /**
     * Static and non-null only while the selection action mode is showing.
     */
    public static ActionMode mActionMode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_user_tab, container, false);
        et_SearchText = view.findViewById(R.id.et_SearchText);
        tv_Search = view.findViewById(R.id.tv_Search);
        recyclerView = view.findViewById(R.id.recyclerView);
        // A long press on a row toggles that row's selection through onListItemSelect.
        RecyclerLongPressListener.attach(recyclerView, this::onListItemSelect);
        recyclerView.addOnScrollListener(scrollListener);
        rl_Empty = view.findViewById(R.id.rl_Empty);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.green);

        swipeRefreshLayout.setEnabled(true);

        /*Refresh data of recyclerview*/

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Rows are cleared first so the reload starts from an empty list.
                if (data != null && data.size() > 0) {
                    data.clear();
                }

                // If the search box still has text, the last search stays active and the refresh
                // repeats it; an empty box drops the search.
                if (et_SearchText.getText().toString().isEmpty()) {
                    query = "";
                    queryKey = "";
                }

                // Resetting count makes the response handler treat the result as page one.
                count = pageCount;
                getUserList(flag, pageCount, pageSize);
            }
        });

        // The fragment must be given an arguments bundle, because it is read without a null check.
        // Each key is optional, and a missing key leaves its filter unset.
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

        // Stored before the search listener and refreshData run, since both rely on it.
        context = getActivity();


        tv_Search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!et_SearchText.getText().toString().isEmpty() && !et_SearchText.getText().toString().equals("")) {
                    query = et_SearchText.getText().toString();

                    if (CommonUtil.isNumeric(query)) {
                        queryKey = "SEARCH_BY_MOBILE";
                    } else if (query.contains("@")) {
                        queryKey = "SEARCH_BY_EMAIL";
                    } else {
                        queryKey = "";
                    }
                } else {
                    // An empty search box clears the search, shows a hint, and still reloads the
                    // unfiltered list below.
                    query = "";
                    queryKey = "";
                    Toast.makeText(context, "Please enter some text.", Toast.LENGTH_SHORT).show();
                }
                if (data != null) {
                    data.clear();

                }
                count = pageCount;
                getUserList(flag, pageCount, pageSize);
            }
        });

        // Makes the first-page load as soon as the view exists.
        refreshData(flag);
        return view;
    }

    /**
     * Slides the shared fab down by its height plus its bottom margin, taking it off screen. For
     * example, a height of 56 and a margin of 16 give a translation of 72.
     */
    private void hideViews() {

        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) UserFragment.fab.getLayoutParams();

        int fabMargin = layoutParams.bottomMargin;
        UserFragment.fab.animate().
                translationY(UserFragment.fab.getHeight() + fabMargin).
                setInterpolator(new AccelerateInterpolator(2)).
                start();
    }

    /**
     * Moves the fab back to its laid-out position, with deceleration.
     */
    private void showViews() {

        UserFragment.fab.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
    }

    /*Scroll listener: swipe refresh only enabled when the list is at its top*/

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {

            // Relies on the LinearLayoutManager that refreshData installs.
            LinearLayoutManager layoutManager = ((LinearLayoutManager) rv.getLayoutManager());
            boolean enable = layoutManager.findFirstCompletelyVisibleItemPosition() == 0;
            swipeRefreshLayout.setEnabled(enable);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    /*Request for loading data of fragment*/

    public void refreshData(String flag1) {
        // Created only once and reused after that, because the field is static.
        if (data == null) {
            data = new ArrayList<>();
        }
        
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        // With the batch filter active, the group filter becomes exactly the one selected batch id
        // and replaces any list from the arguments.
        if (UserFragment.IS_BATCH_FILTER) {
            if (UserFragment.batchId != null) {
                groupidList = new ArrayList<>();
                groupidList.add(UserFragment.batchId);
            }
        }
        count = pageCount;
        getUserList(flag1, pageCount, pageSize);
    }

    /*Apply filter ids from the given intent and reload the list*/

    public void filterData(String flag1, Intent data) {
        // Here data is the result intent, which hides the static list. Its extras must be present
        // when the intent is not null, and only the keys it contains replace the current filters.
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
            // The flag is saved so that later refreshes and page loads use the filter flag.
            flag = flag1;
            count = pageCount;
            getUserList(flag1, pageCount, pageSize);
        }

    }

    /*get user list from server */

    public void getUserList(final String flag, int count, final int rowMax) {

        // One cancelable dialog per request, dismissed in both callbacks.
        final ProgressDialog progDia = new ProgressDialog(getContext());
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();
        // Each call starts from a fresh base request, so only the filters set below are sent.
        final RequestBase apiBasicReq = CommonUtil.getApiBasicReq();

        // The parameter count is the page to fetch here, which is separate from the field of the
        // same name.
        apiBasicReq.getUser().setPageNumber(count);
        apiBasicReq.getUser().setPageSize(rowMax);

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

        // The search is sent only when text is present, and queryKey may be empty for a plain text
        // search.
        if (!query.isEmpty() && !query.equals("")) {
            apiBasicReq.setQuery(query);
            apiBasicReq.setQueryKey(queryKey);
        }
        String userPojoS = JsonUtil.objectToJson(apiBasicReq);
        Log.e(flag+" REQ :", userPojoS);
        Call<RequestBase> registeredUserResponseCall = RestApi.instituteApi.getUserList(Constant.getAuth(), Constant.selUserPojo.getLoginId(), apiBasicReq, flag);
        registeredUserResponseCall.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                Log.e("RES :",JsonUtil.objectToJson(response.body()));
                if (getActivity() == null) {
                    // The fragment is detached, so there is no screen to update.
                } else if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    // The callback's count parameter shadows the field, so the field is read here.
                    // A value of 1 means a first-page load (initial, refresh, search, filter), so old rows
                    // are dropped and the response replaces the list instead of being appended.
                    if (RegisteredUserTab.this.count == 1) {
                        if (data != null) {
                            data.clear();
                        }
                    }

                    // totalCount is updated only when the page holds rows.
                    if (response.body() != null && response.body().getUserList() != null && response.body().getUserList().size() > 0) {
                        String str = JsonUtil.objectToJson(response.body().getUserList());
                        totalCount = response.body().getUser().getCount();

                        List<UserPojo> retrievedUsers = JsonUtil.jsonArrayToListObject(str, UserPojo.class);
                        // The old marker is removed before appending so that it always stays last.
                        if (data.contains("load")) {
                            data.remove("load");
                        }
                        if (retrievedUsers != null) {
                            data.addAll(retrievedUsers);
                            // For example, with 25 users and pages of 10: after page one, data has
                            // 10 rows plus the marker; after page two, 20 plus the marker; after
                            // page three, 25 and no marker.
                            if (totalCount > data.size()) {
                                data.add("load");
                            }
                        }
                    } else {
                        // An empty later page steps count back, so the next tap asks for the same
                        // page again. For example, count goes from 3 to 2.
                        if (RegisteredUserTab.this.count > 1) {
                            RegisteredUserTab.this.count -= pageCount;
                        }
                    }
                    if (data.size() > 0) {
                        rl_Empty.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // A new adapter resets the scroll position to the top. That is why later
                        // pages scroll back to near where the new rows begin.
                        userBatchAdapter = new UserBatchAdapter(data, getActivity(), RegisteredUserTab.this, flag);
                        recyclerView.setAdapter(userBatchAdapter);


                        if (RegisteredUserTab.this.count >= 2) {
                            // For example, with 21 items (20 rows plus the marker) and rowMax 10,
                            // the list scrolls to position 5. progressBar is set here because
                            // onItemClick is the only path that raises count above 1.
                            recyclerView.scrollToPosition((data.size() - (rowMax + 6)));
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

                // Runs on every response path, even when the fragment is detached, so the spinner
                // and dialog never stay up.
                swipeRefreshLayout.setRefreshing(false);
                if (progDia != null && progDia.isShowing()) {
                    progDia.dismiss();
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                if (getActivity() != null && !getActivity().isFinishing()) {

                    Toast.makeText(getActivity(), "Error in fetching data", Toast.LENGTH_SHORT).show();
                }
                // A failed later page steps the page back and hides the row spinner. A failed
                // first page shows the empty view.
                if (RegisteredUserTab.this.count > 1) {
                    RegisteredUserTab.this.count -= pageCount;
                    progressBar.setVisibility(View.GONE);
                } else {
                    rl_Empty.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
                swipeRefreshLayout.setRefreshing(false);
                if (progDia != null && progDia.isShowing()) {
                    progDia.dismiss();
                }
            }
        });
    }

    @Override
    public void onItemClick(ProgressBar progressBar) {

        // Subtracting 1 discounts the "load" marker. For example, with a total of 25 and 11 items,
        // 25 > 10, so another page is fetched.
        if (totalCount > (data.size() - 1)) {
            this.progressBar = progressBar;
            progressBar.setVisibility(View.VISIBLE);
            // Because pageCount is 1, this moves to the next page number. The field stays at that
            // page unless the page comes back empty or the request fails, which steps it back.
            count += pageCount;
            getUserList(flag, count, pageSize);
        }
    }

    /*Method for call add user screen for filtering*/

    public static void filterItem() {

        // Each cached list is read only when DataHolder has it; otherwise the static field keeps
        // its earlier value.
        if (DataHolder.hasRolePojo("rolePojo")) {
            rolePojo = (List<RolePojo>) DataHolder.getRolePojo("rolePojo");
        }

        if (DataHolder.hasBatchListData("batchPojo")) {
            batchPojo = (List<UserFolderGroup>) DataHolder.getBatchListData("batchPojo");
        }

        if (DataHolder.hasCourseListData("coursePojo")) {
            coursePojo = (List<CoursePojo>) DataHolder.getCourseListData("coursePojo");
        }

        if (DataHolder.hasBranchListData("branchPojo")) {
            branchPojo = (List<BranchPojo>) DataHolder.getBranchListData("branchPojo");
        }

        if (DataHolder.hasSubjectListData("subjectPojo")) {
            subjectPojo = (List<SubjectPojo>) DataHolder.getSubjectListData("subjectPojo");
        }

        // The loop does not stop at the first match, so the last role named "student" (ignoring
        // case) wins. With no match, the role from an earlier call stays.
        if (rolePojo != null && rolePojo.size() > 0) {
            for (int i = 0; i < rolePojo.size(); i++) {
                if (rolePojo.get(i).getRolename().equalsIgnoreCase("student")) {
                    rolePojo1 = rolePojo.get(i);
                }
            }
            // The cast requires that DataHolder returned ArrayList instances.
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

        // Started through the stored activity, so the result comes back to that activity's
        // onActivityResult with request code 125.
        Intent i = new Intent(context, AddUserStepTwoActivity.class);
        i.putExtra("flag", "filter");
        i.putExtra("rolePojo", rolePojo1);
        i.putExtra("courseList", (Serializable) coursePojo);
        i.putExtra("batchList", (Serializable) batchPojo);
        i.putExtra("locationList", (Serializable) branchPojo);
        i.putExtra("subLIst", (Serializable) subjectPojo);
        context.startActivityForResult(i, 125);
    }

    private void onListItemSelect(int position) {

        // Selection is toggled first, and the resulting selected count decides whether the action
        // mode starts, finishes, or only has its title updated.
        userBatchAdapter.toggleSelection(position);
        boolean hasCheckedItems = userBatchAdapter.getSelectedCount() > 0;

        if (hasCheckedItems && mActionMode == null)
            // there are some selected items, start the actionMode
            mActionMode = ((AppCompatActivity) getActivity())
                    .startSupportActionMode(new Toolbar_ActionMode_Callback_RegisteredUserTab_Fragment(getActivity(), userBatchAdapter, userBatchAdapter.listObj));
        else if (!hasCheckedItems && mActionMode != null)
            // there no selected items, finish the actionMode
            mActionMode.finish();

        if (mActionMode != null)
            //set action mode title on item selection
            mActionMode.setTitle(String.valueOf(userBatchAdapter.getSelectedCount()) + " selected");
    }

    /**
     * Only drops the static reference; it does not finish the mode.
     */
    public static void setNullToActionMode() {
        if (mActionMode != null)
            mActionMode = null;
    }

    /*Method for delete user from institute*/

    public static void deleteRows() {
        // The selection is captured when the dialog opens, so finishing the action mode below does
        // not change what gets deleted.
        final List<UserPojo> selectedIds = userBatchAdapter.getSelectedUserIds1();
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle);
        }

        // The count in the question is the number of selected users captured above.
        builder.setMessage("Are you sure to remove " + selectedIds.size() + " user(es)?")

                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // A fresh base request carrying only the selected users.
                        final RequestBase apiBasicReq = CommonUtil.getApiBasicReq();
                        apiBasicReq.setUserList(selectedIds);
                        Log.e("REQ ",JsonUtil.objectToJson(apiBasicReq));
                        Call<RequestBase> deleteResponseCall = RestApi.instituteApi.deleteUserFromInstitute(Constant.getAuth(), Constant.selUserPojo.getLoginId(), apiBasicReq);
                        deleteResponseCall.enqueue(new Callback<RequestBase>() {
                            @Override
                            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                                Log.d("OXL :", response.message());
                                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                                    JsonUtil.objectToJson(response.body().getUserList());

                                    // Users are matched by _id, ignoring case. Only the first
                                    // matching row is removed for each user, and the inner loop
                                    // then stops.
                                    for (UserPojo userPojo : selectedIds) {
                                        for (int i = 0; i < userBatchAdapter.listObj.size(); i++) {
                                            if (userPojo != null && userPojo.get_id().equalsIgnoreCase(((UserPojo) userBatchAdapter.listObj.get(i)).get_id())) {
                                                userBatchAdapter.listObj.remove(userBatchAdapter.listObj.get(i));
                                                Toast.makeText(context, selectedIds.size() + " user deleted.", Toast.LENGTH_SHORT).show();
                                                break;
                                            }
                                        }
                                    }
                                    // A single notify after all removals redraws the list once.
                                    userBatchAdapter.notifyDataSetChanged();
                                } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString()
                                        .equalsIgnoreCase(response.body().getErrorCode())) {

                                    Toast.makeText(context, "Unable to delete user", Toast.LENGTH_SHORT).show();
                                } else if (response.body() != null) {
                                    Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<RequestBase> call, Throwable t) {
                                // A network failure is only logged; the rows stay and no message
                                // is shown.
                                Log.e("OXL : ", "Failure:" + t.getMessage());
                            }
                        });

                        dialog.dismiss();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.dismiss();
                    }
                });

        // The dialog buttons exist only after show(), so their colors are set afterwards.
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.colorPrimary));
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.colorPrimary));

        // Finishes the action mode right away, while the dialog is still open, without waiting for
        // the answer.
        if (mActionMode != null)
            mActionMode.finish();
    }



    /**
     * Records this tab as visible tab 1 (0 when hidden), and ends any selection mode when the tab
     * is hidden, so it does not stay over the other tab.
     */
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

    /**
     * Ends selection mode whenever the fragment pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mActionMode != null) {
            mActionMode.finish();
        }
    }
}
