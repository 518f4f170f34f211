/*
 * Shows a paged list of users from the institute API inside a tab, with text search, filter lists,
 * pull-to-refresh, load-more and multi-select delete. getUserList is the single fetch path:
 * onCreateView, refresh, search, filterData and load-more all call it, and its callback rebuilds
 * the adapter from the shared data list. The count field holds the page last requested. Refresh,
 * search and filter reset it to pageCount (1) so the first page replaces the list, while
 * onItemClick advances it so pages are appended. Static fields (data, userBatchAdapter, context,
 * mActionMode) let the static filterItem and deleteRows, and the action mode callback, reach the
 * current list and host activity.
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
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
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
import com.telverio.samvidya.app.util.RecyclerLongPressListener;
import com.telverio.samvidya.app.util.Toolbar_ActionMode_Callback_SignUpUserTab_Fragment;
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

public class SignUpUserTab extends Fragment implements UserBatchAdapter.ClickListener {
    /**
     * Holds UserPojo rows and, while the server reports more users than are held, one trailing
     * "load" marker string; static, so it outlives a single fragment instance.
     */
    public static List<Object> data;
    public RecyclerView recyclerView;
    public RelativeLayout rl_Empty;
    public LinearLayoutManager linearLayoutManager;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Replaced by a new adapter on every successful response; onListItemSelect and deleteRows work
     * on whichever adapter is current.
     */
    public static UserBatchAdapter userBatchAdapter;
    /**
     * Host activity, set in onCreateView; the static methods build dialogs and start the filter
     * screen from it, so onCreateView must have run first.
     */
    public static Activity context;
    /**
     * Non-null only while a selection toolbar is active; setNullToActionMode clears it so a later
     * selection can start a new one.
     */
    public static ActionMode mActionMode;//Adapter action mode
    /**
     * Server-reported total of users matching the current request, taken from the last non-empty
     * page.
     */
    int totalCount;
    private EnrollRequestAdapter requestAdapter;
    private EditText et_SearchText;
    private TextView tv_Search;

    private ProgressBar progressBar;

    /**
     * pageSize is the number of rows per request; pageCount is both the first page number and the
     * step between pages.
     */
    private int pageSize = 10, pageCount = 1;
    /**
     * Page number last requested; 1 means the next result replaces the list rather than extending
     * it.
     */
    int count = 1;
    /**
     * Search text sent with the request, and the key that tells the server which field to match it
     * against.
     */
    private String query = "", queryKey = "";

    /**
     * List type passed both to the API call and to the adapter.
     */
    private String flag;
    /**
     * Filter id lists; getUserList attaches only those that are non-null and non-empty.
     */
    private List<String> groupidList, courseidList, branchidList, subjectidList, roleidList;

    /**
     * Lookup lists for filterItem; being static, a list keeps its previous value when DataHolder
     * holds nothing for its key.
     */
    private static List<UserFolderGroup> userFolderGroup;
    private static List<CoursePojo> coursePojo;
    private static List<BranchPojo> branchPojo;
    private static List<SubjectPojo> subjectPojo;
    private static List<RolePojo> rolePojo;
    /**
     * Role whose name equals "student" ignoring case, passed to the filter screen.
     */
    private static RolePojo rolePojo1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_user_tab, container, false);

        et_SearchText = (EditText) rootView.findViewById(R.id.et_SearchText);
        tv_Search = (TextView) rootView.findViewById(R.id.tv_Search);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        // A long press toggles the row's selection and starts or ends the action mode.
        RecyclerLongPressListener.attach(recyclerView, this::onListItemSelect);
        recyclerView.addOnScrollListener(scrollListener);
        rl_Empty = (RelativeLayout) rootView.findViewById(R.id.rl_Empty);

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.green);
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads from the first page.
                if (data != null && data.size() > 0) {
                    data.clear();
                }
                // A non-empty search box keeps the current query, so refreshing repeats the search
                // instead of dropping it.
                if (et_SearchText.getText().toString().isEmpty()) {
                    query = "";
                    queryKey = "";
                }
                // Resetting count makes the callback treat the result as a first page.
                count = pageCount;
                getUserList(flag, pageCount, pageSize);
            }
        });

        //Get bundle data from activity
        Bundle b = getArguments();
        // getArguments() is used without a null check, so arguments must be supplied; each missing
        // key leaves its field unchanged.
        if (b.containsKey("flag"))
            flag = b.getString("flag", "");
        if (b.containsKey("batchidList"))
            groupidList = b.getStringArrayList("batchidList");
        if (b.containsKey("courseidList"))
            courseidList = b.getStringArrayList("courseidList");
        if (b.containsKey("branchidList"))
            branchidList = b.getStringArrayList("branchidList");
        if (b.containsKey("subjectidList"))
            subjectidList = b.getStringArrayList("subjectidList");
        if (b.containsKey("roleidList"))
            roleidList = b.getStringArrayList("roleidList");

        context = getActivity();

        tv_Search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(et_SearchText.getText().toString().isEmpty()) && !(et_SearchText.getText().toString().equals(""))) {
                    query = et_SearchText.getText().toString();
                    // Text that CommonUtil.isNumeric accepts searches by mobile, text containing
                    // "@" searches by email, and anything else is sent with an empty key.
                    if (CommonUtil.isNumeric(query))
                        queryKey = "SEARCH_BY_MOBILE";
                    else if (query.contains("@"))
                        queryKey = "SEARCH_BY_EMAIL";
                    else
                        queryKey = "";
                } else {
                    // An empty box clears any earlier search, and the list below still reloads
                    // page one without a text query.
                    query = "";
                    queryKey = "";
                    Toast.makeText(context, "Please enter some text.", Toast.LENGTH_SHORT).show();
                }
                if (data != null)
                    data.clear();
                count = pageCount;
                getUserList(flag, pageCount, pageSize);
            }
        });

        // Initial load, using the flag from the arguments.
        refreshData(flag);

        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Prepares the list and loads the first page for the given type; count is not reset here, so
     * it relies on count still being 1.
     */
    public void refreshData(String val) {
        if (data == null) {
            data = new ArrayList<>();
        }
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        // When UserFragment has a batch filter on, its single batch id replaces any batch ids from
        // the arguments.
        if (UserFragment.IS_BATCH_FILTER && UserFragment.batchId != null) {
            groupidList = new ArrayList<>();
            groupidList.add(UserFragment.batchId);
        }
        getUserList(val, pageCount, pageSize);
    }

    /**
     * Applies a filter result; only keys present in the intent overwrite their lists, so absent
     * keys keep the earlier filter, and a null intent does nothing.
     */
    public void filterData(String val, Intent data) {
        if (data != null) {
            if (data.getExtras().containsKey("batchidList"))
                groupidList = data.getExtras().getStringArrayList("batchidList");
            if (data.getExtras().containsKey("courseidList"))
                courseidList = data.getExtras().getStringArrayList("courseidList");
            if (data.getExtras().containsKey("branchidList"))
                branchidList = data.getExtras().getStringArrayList("branchidList");
            if (data.getExtras().containsKey("subjectidList"))
                subjectidList = data.getExtras().getStringArrayList("subjectidList");
            if (data.getExtras().containsKey("roleidList"))
                roleidList = data.getExtras().getStringArrayList("roleidList");

            flag = val;
            count = pageCount;
            getUserList(flag, pageCount, pageSize);
        }
    }

    /**
     * Builds the paged request from the current filters and query, shows a cancelable progress
     * dialog, and merges the response into data in the callback.
     */
    public void getUserList(final String val, int pageNumber, final int pageSize) {
        final ProgressDialog progDia = new ProgressDialog(getContext());
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();

        RequestBase apiBasicReq = CommonUtil.getApiBasicReq();
        apiBasicReq.getUser().setPageNumber(pageNumber);
        apiBasicReq.getUser().setPageSize(pageSize);
        // Empty or null lists are left off the request rather than sent empty.
        if (groupidList != null && groupidList.size() > 0)
            apiBasicReq.getUser().setGroupidList(groupidList);

        if (courseidList != null && courseidList.size() > 0)
            apiBasicReq.getUser().setCourseidList(courseidList);

        if (branchidList != null && branchidList.size() > 0)
            apiBasicReq.getUser().setBranchidList(branchidList);

        if (subjectidList != null && subjectidList.size() > 0)
            apiBasicReq.getUser().setSubjectidList(subjectidList);

        if (roleidList != null && roleidList.size() > 0) {
            apiBasicReq.getUser().setRoleIdList(roleidList);
        }

        // The query and its key are only sent together, and only when the text is non-empty.
        if (!query.isEmpty() && !query.equals("")) {
            apiBasicReq.setQuery(query);
            apiBasicReq.setQueryKey(queryKey);
        }
        String jsonObj = JsonUtil.objectToJson(apiBasicReq);
        Log.e(val + " REQ :", jsonObj);

        RestApi.instituteApi.getUserList(Constant.getAuth(), Constant.selUserPojo.getLoginId(), apiBasicReq, val).enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                Log.e("RES :", JsonUtil.objectToJson(response.body()));
                // Once the fragment is detached its views must not be touched, so the response is
                // ignored.
                if (getActivity() == null)
                    return;
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    // count is 1 only after a refresh, a search, a filter or the first load, so a new
                    // result replaces the list instead of being appended to it.
                    if (count == 1) {
                        if (data != null)
                            data.clear();
                    }
                    if (response.body() != null && response.body().getUserList() != null && response.body().getUserList().size() > 0) {
                        String uList = JsonUtil.objectToJson(response.body().getUserList());

                        // Read only from a non-empty page, so an empty page leaves the previous
                        // total.
                        totalCount = response.body().getUser().getCount();
                        // Round-trips the list through JSON to get typed UserPojo objects.
                        List<UserPojo> list = JsonUtil.jsonArrayToListObject(uList, UserPojo.class);
                        // The marker is removed before appending so it always stays last. For a
                        // total of 25 with pageSize 10: page 1 gives 10 rows plus the marker (11
                        // entries), page 2 gives 20 plus the marker, and page 3 gives 25 with no
                        // marker.
                        if (data.contains("load"))
                            data.remove("load");
                        if (list != null) {
                            data.addAll(list);
                            if (totalCount > data.size())
                                data.add("load");
                        }
                    } else
                        if (count > 1) {
                            // An empty later page steps count back, so the next load-more asks for
                            // the same page again.
                            count -=  pageCount;
                        }

                    if (data.size() > 0) {
                        rl_Empty.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // A new adapter over the whole list is set on each response, which resets
                        // the scroll position; the scroll below restores it for appended pages.
                        userBatchAdapter = new UserBatchAdapter(data, getActivity(), SignUpUserTab.this, val);
                        recyclerView.setAdapter(userBatchAdapter);
                        if (count >= 2) {
                            // count reaches 2 or more only through onItemClick, which also set
                            // progressBar. For example, after page 2 with 21 entries, the list
                            // scrolls to position 21 - 16 = 5.
                            recyclerView.scrollToPosition(data.size() - (pageSize + 6));
                            progressBar.setVisibility(View.GONE);
                        }
                    } else {
                        // A successful but empty result shows the empty view.
                        rl_Empty.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                    // A REQUEST_FAILED error code gets a generic message; any other failure shows
                    // the server's message.
                    Toast.makeText(getActivity(), R.string.unable_process, Toast.LENGTH_SHORT).show();
                } else if (response.body() != null) {
                    Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }

                // Runs for every attached response, including a null body, so the spinners always
                // stop.
                swipeRefreshLayout.setRefreshing(false);
                if (progDia != null && progDia.isShowing())
                    progDia.dismiss();
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                // The toast is skipped when the activity is gone or finishing.
                if (getActivity() != null && !getActivity().isFinishing())
                    Toast.makeText(getActivity(), "Error in fetching data", Toast.LENGTH_SHORT).show();
                // A failed load-more steps count back so it can be retried and hides its spinner;
                // a failed first page shows the empty view.
                if (count > 1) {
                    count -= pageCount;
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

    @Override
    public void onItemClick(ProgressBar pb_LoadMore) {
        if (totalCount >= data.size() - 1) {
            progressBar = pb_LoadMore;
            progressBar.setVisibility(View.VISIBLE);
            // pageCount is 1, so count moves forward one page at a time; it steps back after an
            // empty later page or a failed request.
            count += pageCount;
            getUserList(flag, count, pageSize);
        }
    }

    /**
     * Loads the cached lookup lists, stores them back in DataHolder and opens
     * AddUserStepTwoActivity in filter mode with them as extras.
     */
    public static void filterItem() {
        if (DataHolder.hasRolePojo("rolePojo")) {
            rolePojo = (List<RolePojo>) DataHolder.getRolePojo("rolePojo");
        }

        if (DataHolder.hasBatchListData("batchPojo")) {
            userFolderGroup = (List<UserFolderGroup>) DataHolder.getBatchListData("batchPojo");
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

        if (rolePojo != null && rolePojo.size() > 0) {
            for (int i = 0; i < rolePojo.size(); i++) {
                // The last matching role wins; if no role matches, rolePojo1 keeps the value from
                // an earlier call.
                if (rolePojo.get(i).getRolename().equalsIgnoreCase("student"))
                    rolePojo1 = rolePojo.get(i);
            }
            // The lists are written back into DataHolder as ArrayLists.
            DataHolder.setRolePojo("rolePojo", (ArrayList<RolePojo>) rolePojo);
        }

        if (userFolderGroup != null) {
            DataHolder.setBatchListData("batchPojo", (ArrayList<UserFolderGroup>) userFolderGroup);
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

        // Started from the host activity with request code 125, so the result is delivered to that
        // activity, not to this fragment.
        Intent intent = new Intent(context, AddUserStepTwoActivity.class);
        intent.putExtra("flag", "filter");
        intent.putExtra("rolePojo", rolePojo1);
        intent.putExtra("courseList", (Serializable) coursePojo);
        intent.putExtra("batchList", (Serializable) userFolderGroup);
        intent.putExtra("locationList", (Serializable) branchPojo);
        intent.putExtra("subLIst", (Serializable) subjectPojo);
        context.startActivityForResult(intent, 125);
    }

    /**
     * Toggles one row and keeps the action mode in step with the selection: started on the first
     * selection, finished when none remain, and its title shows the count.
     */
    private void onListItemSelect(int position) {
        userBatchAdapter.toggleSelection(position);//Toggle the selection
        boolean hasCheckedItems = userBatchAdapter.getSelectedCount() > 0;//Check if any items are already selected or not
        if (hasCheckedItems && mActionMode == null)
            // there are some selected items, start the actionMode when Action Mode is not already started
            mActionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(new Toolbar_ActionMode_Callback_SignUpUserTab_Fragment(getActivity(), userBatchAdapter, userBatchAdapter.listObj));
        else if (!hasCheckedItems && mActionMode != null)
            // there no selected items, finish the actionMode when Action Mode is already started
            mActionMode.finish();

        if (mActionMode != null)
            //set action mode title on item selection
            mActionMode.setTitle(String.valueOf(userBatchAdapter.getSelectedCount()) + " selected");

    }

    /**
     * For the action mode callback, so the next selection after the toolbar closes starts a new
     * action mode.
     */
    public static void setNullToActionMode() {
        if (mActionMode != null)//When you call finish() it will internally call onDestroyActionMode() function
            mActionMode = null;
    }

    /**
     * Asks for confirmation, then sends the selected users to the delete endpoint and, on success,
     * removes them from the adapter's list.
     */
    public static void deleteRows() {
        final List<UserPojo> selectedIds = userBatchAdapter.getSelectedUserIds1();//Get selected users

        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle);
        }
        // The count is taken from the selection read above, before the action mode is finished.
        builder.setMessage("Are you sure to remove " + selectedIds.size() + " user(es)?");
        // add the buttons
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                RequestBase apiBasicReq = CommonUtil.getApiBasicReq();
                apiBasicReq.setUserList(selectedIds);
                Log.e("REQ ", JsonUtil.objectToJson(apiBasicReq));

                RestApi.instituteApi.deleteUserFromInstitute(Constant.getAuth(), Constant.selUserPojo.getLoginId(), apiBasicReq).enqueue(new Callback<RequestBase>() {
                    @Override
                    public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                        Log.d("OXL :", response.message());
                        if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                            JsonUtil.objectToJson(response.body().getUserList());

                            // Each selected user removes only its first row with a matching _id
                            // (compared ignoring case); null entries are skipped.
                            for (UserPojo user : selectedIds) {
                                for (int i = 0; i < userBatchAdapter.listObj.size(); i++) {
                                    if (user != null && user.get_id().equalsIgnoreCase(((UserPojo) userBatchAdapter.listObj.get(i)).get_id())) {
                                        userBatchAdapter.listObj.remove(userBatchAdapter.listObj.get(i));
                                        break;
                                    }
                                }
                            }
                            // Rows are removed in place, so the adapter is refreshed once after
                            // all removals.
                            userBatchAdapter.notifyDataSetChanged();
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
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User cancelled the dialog
                dialog.dismiss();
            }
        });
        // create and show the alert dialog
        AlertDialog dialog = builder.create();
        dialog.show();
        // getButton only returns the buttons after show(), so the colors are set afterwards.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.colorPrimary));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.colorPrimary));

        // The toolbar closes as soon as the dialog appears; the users to delete were already
        // captured in selectedIds.
        if (mActionMode != null)//When you call finish() it will internally call onDestroyActionMode() function
            mActionMode.finish();
    }

    /**
     * To handle recyclerview listview scroll
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Allow pull-to-refresh only when the first item is fully visible
            LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // Swipe-to-refresh is enabled only while the first row is fully visible, so scrolling
            // up inside the list does not trigger a refresh.
            int firstVisibleItemPosition = mLayoutManager.findFirstCompletelyVisibleItemPosition();
            boolean enableRefreshing = firstVisibleItemPosition == 0;
            swipeRefreshLayout.setEnabled(enableRefreshing);
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Records in UserFragment.USER_VISIBLE_TAB whether this tab is showing (1) or hidden (0),
        // and closes the selection toolbar when hidden.
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            if (mActionMode != null) { //If mActionMode is not null then destroy mActionMode and set null
                mActionMode.finish();////Finish action mode when this tab is not visible to user
            }
            UserFragment.USER_VISIBLE_TAB = 0;
        } else {
            UserFragment.USER_VISIBLE_TAB = 1;
        }
    }

    @Override
    public void onPause() {
        // The selection toolbar is closed whenever the fragment pauses, so it never stays open
        // over another screen.
        super.onPause();
        if (mActionMode != null)
            mActionMode.finish();
    }
}
