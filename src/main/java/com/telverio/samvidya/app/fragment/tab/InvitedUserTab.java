/*
 * Shows a paged list of users fetched from the institute API for the list type given by flag,
 * narrowed by optional group, course, branch, subject and role id lists and by a free-text search.
 * onCreateView reads the arguments and wires search, swipe-to-refresh and long-press selection,
 * then refreshData loads the first page. Every load goes through getUserList, whose callback
 * merges the reply into the shared data list and rebuilds the adapter. More pages are fetched when
 * the adapter's load-more row calls onItemClick, with count tracking the page. Static fields hold
 * the activity, adapter, rows and action mode, so the static filterItem and deleteRows only work
 * after onCreateView has run.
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
import com.telverio.samvidya.app.adapter.UserBatchAdapter;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.fragment.UserFragment;
import com.telverio.samvidya.app.model.DataHolder;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.RecyclerLongPressListener;
import com.telverio.samvidya.app.util.Toolbar_ActionMode_Callback_InvitedUserTab_Fragment;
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

/**
 * Acts as the adapter's click listener so that the adapter's load-more row can ask for the next
 * page through onItemClick.
 */
public class InvitedUserTab extends Fragment implements UserBatchAdapter.ClickListener
{

    /**
     * Static and set in onCreateView; filterItem and deleteRows use it for their intent, dialog
     * and toasts, so it holds whichever activity last created this tab.
     */
    public static Activity context;
    public SwipeRefreshLayout swipeRefreshLayout;
    public LinearLayoutManager linearLayoutManager;
    public RecyclerView recyclerView;
    public static UserBatchAdapter userBatchAdapter;
    /**
     * Rows shown by the adapter: UserPojo entries, plus the string "load" as the last element
     * while the server reports more users than are held. Being static, it is shared by every
     * instance and outlives a recreated view.
     */
    public static List<Object> data;
    private String flag;
    private static List<RolePojo> rolePojo;
    private List<String> groupidList, courseidList, branchidList, subjectidList, roleidList;
    private static List<UserFolderGroup> batchPojo;
    private static List<CoursePojo> coursePojo;
    private static List<BranchPojo> branchPojo;
    private static List<SubjectPojo> subjectPojo;
    private static RolePojo rolePojo1;
    /**
     * The selection toolbar mode, or null when none is active; onListItemSelect starts it, and
     * deleteRows, onPause and setUserVisibleHint finish it.
     */
    public static ActionMode mActionMode;
    public RelativeLayout rl_Empty;
    /**
     * pageCount is both the first page number and the step between pages; pageSize is how many
     * users each request asks for.
     */
    private int pageSize = 10, pageCount = 1;
    /**
     * Page number of the latest request: reset to pageCount on every fresh load, raised by
     * pageCount for load-more, and lowered again when a later page fails or comes back empty.
     */
    int count = 1;
    private EditText et_SearchText;
    private TextView tv_Search;
    /**
     * query is the search text sent to the server and queryKey tells the server how to read it,
     * empty for a plain-text search. Both persist across refreshes and page loads until cleared.
     */
    private String query = "", queryKey = "";
    /**
     * Total number of matching users from the last successful non-empty reply; compared with the
     * row count to decide whether a load-more row is needed.
     */
    int totalCount;
    /**
     * Load-more spinner handed in by the adapter through onItemClick and hidden once a later page
     * arrives or fails.
     */
    private ProgressBar progressBar;

    public InvitedUserTab()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_user_tab, container, false);
        et_SearchText = view.findViewById(R.id.et_SearchText);
        tv_Search = view.findViewById(R.id.tv_Search);
        recyclerView = view.findViewById(R.id.recyclerView);
        // A long press on a row toggles its selection and drives the action mode through
        // onListItemSelect.
        RecyclerLongPressListener.attach(recyclerView, this::onListItemSelect);
        // Lets swipe-to-refresh work only while the list is scrolled to its very top.
        recyclerView.addOnScrollListener(scrollListener);
        rl_Empty = view.findViewById(R.id.rl_Empty);

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.green);
        swipeRefreshLayout.setEnabled(true);
        // A pull-down reloads from the first page; the current search is kept only while the
        // search box still holds text.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                if (data != null && data.size() > 0)
                {
                    data.clear();
                }
                if (et_SearchText.getText().toString().isEmpty())
                {
                    query = "";
                    queryKey = "";
                }
                // Resetting count to the first page makes the response handler drop the old rows
                // before adding the new ones.
                count = pageCount;
                getUserList(flag, pageCount, pageSize);
            }
        });

        // The fragment must be created with an arguments bundle; flag and each id list are
        // optional and stay null when their key is absent.
        Bundle bundle = getArguments();
        if (bundle.containsKey("flag"))
        {
            flag = bundle.getString("flag", "");
        }
        if (bundle.containsKey("batchidList"))
        {
            groupidList = bundle.getStringArrayList("batchidList");
        }
        if (bundle.containsKey("courseidList"))
        {
            courseidList = bundle.getStringArrayList("courseidList");
        }
        if (bundle.containsKey("branchidList"))
        {
            branchidList = bundle.getStringArrayList("branchidList");
        }
        if (bundle.containsKey("subjectidList"))
        {
            subjectidList = bundle.getStringArrayList("subjectidList");
        }
        if (bundle.containsKey("roleidList"))
        {
            roleidList = bundle.getStringArrayList("roleidList");
        }

        // Set after the listeners are wired but before the first load; the static helpers read it.
        context = getActivity();

        tv_Search.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Text made only of digits is sent as a mobile search, text holding an @ as an
                // e-mail search, and anything else with an empty key; for example "12345" gives
                // SEARCH_BY_MOBILE and "a@b" gives SEARCH_BY_EMAIL. Empty text clears the search
                // and shows a toast, and the full list is still reloaded.
                if (!et_SearchText.getText().toString().isEmpty() && !et_SearchText.getText().toString().equals(""))
                {
                    query = et_SearchText.getText().toString();
                    if (CommonUtil.isNumeric(query))
                    {
                        queryKey = "SEARCH_BY_MOBILE";
                    }
                    else if (query.contains("@"))
                    {
                        queryKey = "SEARCH_BY_EMAIL";
                    }
                    else
                    {
                        queryKey = "";
                    }
                }
                else
                {
                    query = "";
                    queryKey = "";
                    Toast.makeText(context, "Please enter some text.", Toast.LENGTH_SHORT).show();
                }
                // Every search restarts at the first page, so the existing rows are dropped first.
                if (data != null)
                {
                    data.clear();
                }
                count = pageCount;
                getUserList(flag, pageCount, pageSize);
            }
        });

        // The first load starts as soon as the view is built, using the flag read from the
        // arguments.
        refreshData(flag);
        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();

    }

    /**
     * Creates the shared row list if it is missing, attaches a vertical layout manager and
     * requests the first page. When UserFragment has a batch filter on with a batch id, that
     * single id replaces any group list from the arguments.
     */
    public void refreshData(String flag)
    {
        if (data == null)
        {
            data = new ArrayList<>();
        }
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        if (UserFragment.IS_BATCH_FILTER && UserFragment.batchId != null)
        {
            groupidList = new ArrayList<>();
            groupidList.add(UserFragment.batchId);
        }
        count = pageCount;
        getUserList(flag, pageCount, pageSize);
    }

    /**
     * Only lists present in the extras are replaced; the others keep their earlier values. count
     * is reset to the first page.
     */
    public void filterData(String flag, Intent data)
    {
        // A null intent leaves the filters and the flag unchanged and sends no request.
        if (data != null)
        {
            if (data.getExtras().containsKey("batchidList"))
            {
                groupidList = data.getExtras().getStringArrayList("batchidList");
            }
            if (data.getExtras().containsKey("courseidList"))
            {
                courseidList = data.getExtras().getStringArrayList("courseidList");
            }
            if (data.getExtras().containsKey("branchidList"))
            {
                branchidList = data.getExtras().getStringArrayList("branchidList");
            }
            if (data.getExtras().containsKey("subjectidList"))
            {
                subjectidList = data.getExtras().getStringArrayList("subjectidList");
            }
            if (data.getExtras().containsKey("roleidList"))
            {
                roleidList = data.getExtras().getStringArrayList("roleidList");
            }
            this.flag = flag;
            count = pageCount;
            getUserList(flag, pageCount, pageSize);
        }
    }

    /**
     * Builds one paged request from the current filters and search and sends it; the callback
     * merges the result into data, where page 1 replaces the rows and higher pages append to them.
     * A progress dialog is shown for the call and dismissed in both callbacks.
     */
    public void getUserList(final String flag, int pageNumber, final int pageSize)
    {
        // The user can cancel the dialog, but the request keeps running and its callback still
        // updates the list.
        final ProgressDialog progDia = new ProgressDialog(getContext());
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();
        RequestBase requestBase = CommonUtil.getApiBasicReq();
        requestBase.getUser().setPageNumber(pageNumber);
        requestBase.getUser().setPageSize(pageSize);
        // An id list is sent only when it holds at least one id, so a null or empty list means no
        // filter on that field.
        if (groupidList != null && groupidList.size() > 0)
        {
            requestBase.getUser().setGroupidList(groupidList);
        }
        if (courseidList != null && courseidList.size() > 0)
        {
            requestBase.getUser().setCourseidList(courseidList);
        }
        if (branchidList != null && branchidList.size() > 0)
        {
            requestBase.getUser().setBranchidList(branchidList);
        }
        if (subjectidList != null && subjectidList.size() > 0)
        {
            requestBase.getUser().setSubjectidList(subjectidList);
        }
        if (roleidList != null && roleidList.size() > 0)
        {
            requestBase.getUser().setRoleIdList(roleidList);
        }
        // The search pair is sent only with non-empty text; queryKey may be empty when the text is
        // neither numeric nor contains an @.
        if (!query.isEmpty() && !query.equals(""))
        {
            requestBase.setQuery(query);
            requestBase.setQueryKey(queryKey);
        }
        String json = JsonUtil.objectToJson(requestBase);
        Log.e(flag + " REQ :", json);
        // The flag is passed to the endpoint and later to the adapter, so the same request serves
        // whichever user list this tab was opened for.
        RestApi.instituteApi.getUserList(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase, flag).enqueue(new Callback<RequestBase>()
        {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response)
            {
                Log.d("OXL :", response.message());
                String json = JsonUtil.objectToJson(response.body());
                Log.e("RES :", json);
                // Only a body whose status is true updates the rows. A REQUEST_FAILED error code
                // shows a generic message, any other body shows the server's message, and a
                // missing body changes nothing but the refresh and progress indicators.
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus()))
                {
                    // On the first page the old rows are dropped even if the new page is empty, so
                    // an empty first page shows the empty view.
                    if (count == 1 && data != null)
                    {
                        data.clear();
                    }
                    if (response.body() != null && response.body().getUserList() != null && response.body().getUserList().size() > 0)
                    {
                        String json_Method = JsonUtil.objectToJson(response.body().getUserList());
                        totalCount = response.body().getUser().getCount();
                        List<UserPojo> responseList = JsonUtil.jsonArrayToListObject(json_Method, UserPojo.class);
                        if (count == 1 && data != null)
                        {
                            data.clear();
                        }
                        // The previous load-more marker is removed before appending, so at most
                        // one marker exists and it always stays last.
                        if (data.contains("load"))
                        {
                            data.remove("load");
                        }
                        if (responseList != null)
                        {
                            data.addAll(responseList);
                            // Example with pageSize 10 and totalCount 25: page 1 leaves 10 users
                            // plus the marker (11 rows), page 2 leaves 20 users plus the marker
                            // (21 rows), and page 3 leaves 25 users and no marker.
                            if (totalCount > data.size())
                            {
                                data.add("load");
                            }
                        }
                    }
                    else
                    {
                        // An empty later page undoes the step taken in onItemClick, so the next
                        // load-more asks for the same page again.
                        if (count > 1)
                        {
                            count = count - pageCount;
                        }
                    }

                    if (data.size() > 0)
                    {
                        rl_Empty.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // A new adapter is built over data after every successful reply, which
                        // also replaces the adapter that selection and deleteRows work on.
                        userBatchAdapter = new UserBatchAdapter(data, getActivity(), InvitedUserTab.this, flag);
                        recyclerView.setAdapter(userBatchAdapter);
                        if (count >= 2)
                        {
                            // Jumps back near the rows just appended: with 21 rows and pageSize 10
                            // it scrolls to position 5. The spinner hidden here is the one stored
                            // by onItemClick.
                            recyclerView.scrollToPosition(data.size() - (pageSize + 6));
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        rl_Empty.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                }
                else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode()))
                {
                    Toast.makeText(getActivity(), R.string.unable_process, Toast.LENGTH_SHORT).show();

                }
                else if (response.body() != null)
                {
                    Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();

                }
                // Runs for every reply whatever its status, so neither the refresh spinner nor the
                // progress dialog stays up after a reply.
                swipeRefreshLayout.setRefreshing(false);
                if (progDia != null && progDia.isShowing())
                {
                    progDia.dismiss();
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t)
            {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                if(getActivity()!=null && !getActivity().isFinishing())
                {
                    Toast.makeText(getActivity(), "Error in fetching data", Toast.LENGTH_SHORT).show();
                }
                // A failed first page shows the empty view; a failed later page keeps the rows
                // and steps count back.
                if (count > 1)
                {
                    count -= pageCount;
                    progressBar.setVisibility(View.GONE);
                }
                else
                {
                    rl_Empty.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
                swipeRefreshLayout.setRefreshing(false);
                if (progDia != null && progDia.isShowing())
                {
                    progDia.dismiss();
                }
            }
        });
    }

    @Override
    public void onItemClick(ProgressBar pb_LoadMore)
    {
        // Subtracting one leaves out the load-more marker, so another page is asked for only while
        // the server total exceeds the users held; with 20 users plus the marker and a total of
        // 25, count goes from 2 to 3.
        if (totalCount > data.size() - 1)
        {
            progressBar = pb_LoadMore;
            pb_LoadMore.setVisibility(View.VISIBLE);
            count = count + pageCount;
            getUserList(flag, count, pageSize);
        }
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener()
    {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy)
        {
            LinearLayoutManager layoutManager = ((LinearLayoutManager)recyclerView.getLayoutManager());
            // Position 0 fully visible means the list is at its top; anywhere else the pull
            // gesture is left to scrolling.
            boolean enable = layoutManager.findFirstCompletelyVisibleItemPosition() == 0;
            swipeRefreshLayout.setEnabled(enable);
        }
    };

    /**
     * Static so it can run without a fragment reference. It needs context set by onCreateView;
     * without a loaded rolePojo no student role is found.
     */
    public static void filterItem()
    {
        // Each cached list is read only when present; otherwise the value from an earlier call is
        // kept, since these fields are static.
        if (DataHolder.hasRolePojo("rolePojo"))
        {
            rolePojo = (List<RolePojo>) DataHolder.getRolePojo("rolePojo");
        }
        if (DataHolder.hasBatchListData("batchPojo"))
        {
            batchPojo = (List<UserFolderGroup>) DataHolder.getBatchListData("batchPojo");
        }
        if (DataHolder.hasCourseListData("coursePojo"))
        {
            coursePojo = (List<CoursePojo>) DataHolder.getCourseListData("coursePojo");
        }

        if (DataHolder.hasBranchListData("branchPojo"))
        {
            branchPojo = (List<BranchPojo>) DataHolder.getBranchListData("branchPojo");
        }
        if (DataHolder.hasSubjectListData("subjectPojo"))
        {
            subjectPojo = (List<SubjectPojo>) DataHolder.getSubjectListData("subjectPojo");
        }
        // The loop does not stop at a match, so with several roles named student in any letter
        // case the last one is passed on; with none, rolePojo1 keeps its earlier value, which may
        // be null.
        for (int i = 0; rolePojo != null && i < rolePojo.size(); i++)
        {
            if (rolePojo.get(i).getRolename().equalsIgnoreCase("student"))
            {
                rolePojo1 = rolePojo.get(i);
            }
        }

        // Writes the lists back so that later calls can read them from DataHolder again.
        if (rolePojo != null)
        {
            DataHolder.setRolePojo("rolePojo", (ArrayList<RolePojo>) rolePojo);
        }
        if (batchPojo != null)
        {
            DataHolder.setBatchListData("batchPojo", (ArrayList<UserFolderGroup>) batchPojo);
        }
        if (coursePojo != null)
        {
            DataHolder.setCourseListData("coursePojo", (ArrayList<CoursePojo>) coursePojo);
        }
        if (branchPojo != null)
        {
            DataHolder.setBranchListData("branchPojo", (ArrayList<BranchPojo>) branchPojo);
        }
        if (subjectPojo != null)
        {
            DataHolder.setSubjectListData("subjectPojo", (ArrayList<SubjectPojo>) subjectPojo);
        }
        // The filter screen is opened with flag "filter" and the current lists. Because
        // startActivityForResult is called on the activity, its result under request code 125 goes
        // to the hosting activity, not to this fragment.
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
     * Toggles one row, then keeps the action mode in step with the selection: the first selected
     * row starts it, clearing the last one finishes it, and while it runs its title shows the
     * count, for example "3 selected".
     */
    private void onListItemSelect(int position)
    {
        userBatchAdapter.toggleSelection(position);//Toggle the selection

        boolean hasCheckedItems = userBatchAdapter.getSelectedCount() > 0;//Check if any items are already selected or not


        if (hasCheckedItems && mActionMode == null)
            // there are some selected items, start the actionMode
            mActionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(new Toolbar_ActionMode_Callback_InvitedUserTab_Fragment(getActivity(), userBatchAdapter, userBatchAdapter.listObj));
        else if (!hasCheckedItems && mActionMode != null)
            // there no selected items, finish the actionMode
            mActionMode.finish();

        if (mActionMode != null)
            //set action mode title on item selection
            mActionMode.setTitle(String.valueOf(userBatchAdapter.getSelectedCount()) + " selected");
    }

    /**
     * Drops the static reference so that the next selection starts a fresh action mode; it does
     * not finish the mode itself.
     */
    public static void setNullToActionMode()
    {
        if (mActionMode != null)
            mActionMode = null;
    }

    /**
     * Asks for confirmation before removing the adapter's selected users from the institute. The
     * selection is read before the dialog is shown, and that list is what a confirmed delete
     * sends, counts and matches rows against.
     */
    public static void deleteRows()
    {
        final List<UserPojo> selected = userBatchAdapter.getSelectedUserIds1();

        AlertDialog.Builder builder;
        // Lollipop and later use the platform material alert theme; older versions use the app's
        // own dialog style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
        }
        else
        {
            builder = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle);
        }
        builder.setMessage("Are you sure to remove " + selected.size() + " user(es)?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        RequestBase requestBase = CommonUtil.getApiBasicReq();
                        requestBase.setUserList(selected);
                        String json = JsonUtil.objectToJson(requestBase);
                        Log.e("REQ ", json);
                        // Rows are removed only after the server confirms; on any other outcome
                        // the list is left as it was.
                        RestApi.instituteApi.deleteUserFromInstitute(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase).enqueue(new Callback<RequestBase>()
                        {
                            @Override
                            public void onResponse(Call<RequestBase> call, Response<RequestBase> response)
                            {
                                Log.d("OXL :", response.message());
                                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus()))
                                {
                                    JsonUtil.objectToJson(response.body().getUserList());
                                    // Rows are matched by registration id ignoring case. Only the
                                    // first matching row is removed per selected user, and one
                                    // toast follows all removals.
                                    for (UserPojo userPojo : selected)
                                    {
                                        for (int j = 0; j < userBatchAdapter.listObj.size(); j++)
                                        {
                                            if (userPojo != null && userPojo.getRegistrationId() != null && ((UserPojo) userBatchAdapter.listObj.get(j)).getRegistrationId() != null && userPojo.getRegistrationId().equalsIgnoreCase(((UserPojo) userBatchAdapter.listObj.get(j)).getRegistrationId()))
                                            {
                                                userBatchAdapter.listObj.remove(j);
                                                break;
                                            }
                                        }
                                    }
                                    userBatchAdapter.notifyDataSetChanged();
                                    // The number shown comes from the selection, not from how many
                                    // rows were matched and removed.
                                    Toast.makeText(context, selected.size() + " user deleted.", Toast.LENGTH_SHORT).show();
                                }
                                else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode()))
                                {
                                    Toast.makeText(context, "Unable to delete user", Toast.LENGTH_SHORT).show();

                                }
                                else if (response.body() != null)
                                {
                                    Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                }

                            }

                            @Override
                            public void onFailure(Call<RequestBase> call, Throwable t)
                            {
                                Log.e("OXL : ", "Failure:" + t.getMessage());
                                Toast.makeText(context, "Unable to delete user", Toast.LENGTH_SHORT).show();
                            }
                        });

                        // The dialog closes as soon as the request is queued, without waiting for
                        // the reply.
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
        // getButton returns the dialog's buttons only after show, so the colours are set
        // afterwards.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.colorPrimary));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.colorPrimary));
        // The action mode is finished as soon as the dialog appears, before the user answers it.
        if (mActionMode != null)
        {
            mActionMode.finish();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // Records which tab of UserFragment is visible: 2 while this tab is shown and 0 when it is
        // hidden. Leaving the tab also ends any running selection mode.
        if (!isVisibleToUser)   // fragment is no longer visible
        {
            if (mActionMode != null)
            {
                mActionMode.finish();
            }

            UserFragment.USER_VISIBLE_TAB = 0;
        }
        else
        {
            UserFragment.USER_VISIBLE_TAB = 2;
        }
    }
    /**
     * Any running selection mode is finished whenever the fragment pauses.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        if (mActionMode != null)
        {
            mActionMode.finish();
        }
    }
}
