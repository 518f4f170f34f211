/*
 * Shows an institute's users in a tabbed pager, one tab per way a user relates to the institute,
 * optionally narrowed to one batch or to filter id lists. On each resume the fragment checks
 * DataHolder for cached batch and role lists: if both are there it builds or refreshes the tabs,
 * otherwise getLists fetches batch, course, branch, subject and role lists in one call, caches
 * them and then builds the tabs. A result with request code 125 carries id lists that are pushed
 * into new tabs through their arguments, or into existing tabs through filterData. Public static
 * fields expose the current flag, batch id, folder group and filter state to other classes without
 * a reference to this fragment.
 */
package com.telverio.samvidya.app.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.AddUserStepOneActivity;
import com.telverio.samvidya.app.activity.MainActivity;
import com.telverio.samvidya.app.adapter.UserBatchAdapter;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.fragment.tab.InvitedUserTab;
import com.telverio.samvidya.app.fragment.tab.PublicUserTab;
import com.telverio.samvidya.app.fragment.tab.RegisteredUserTab;
import com.telverio.samvidya.app.fragment.tab.RequestedUserTab;
import com.telverio.samvidya.app.fragment.tab.SignUpUserTab;
import com.telverio.samvidya.app.model.DataHolder;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.rest.pojo.BranchPojo;
import com.telverio.samvidya.rest.pojo.CoursePojo;
import com.telverio.samvidya.rest.pojo.InstitutePojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.RolePojo;
import com.telverio.samvidya.rest.pojo.SubjectPojo;
import com.telverio.samvidya.rest.pojo.UserFolderGroup;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.rest.service.JsonUtil;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The host activity is expected to be MainActivity: the view setup writes its static toolbar
 * title, and openSetting casts getActivity() to it.
 */
public class UserFragment extends Fragment {

    private TabLayout tabLayout;
    private ViewPager mViewPager;
    private UserPagerAdapter pagerAdapter;
    /**
     * Used only by getInstituteUserList; getLists shows its own local dialog instead.
     */
    private ProgressDialog progDia;

    /**
     * rv_userlist and ll_owner_admin are shown as alternatives: the list when users arrive, the
     * panel when the list is empty or the request fails.
     */
    RecyclerView rv_userlist;
    public UserBatchAdapter userBatchAdapter;
    public List<Object> data;
    private LinearLayout ll_owner_admin;

    /**
     * These hold the lists from the last getLists response; the same lists are also stored in
     * DataHolder so a later resume can skip the request.
     */
    private List<UserFolderGroup> batchPojo;
    private List<CoursePojo> coursePojo;
    private List<BranchPojo> branchPojo;
    private List<SubjectPojo> subjectPojo;
    private List<RolePojo> rolePojo;
    private Button btn_addBranch, btn_addSubject;
    /**
     * Holds the flag of the last tab built or refreshed; each caller sets it just before handing
     * it to a tab, so after a loop over the tabs it keeps the last non-null tab's flag.
     */
    public static String USER_FRAGMENT;
    public static int USER_VISIBLE_TAB;
    public static FloatingActionButton fab;
    /**
     * Overwritten only when the arguments carry "BatchId", so it can still hold an earlier page's
     * id; IS_BATCH_FILTER tells whether the current page is filtered.
     */
    public static String batchId;
    /**
     * Filled by the UserPagerAdapter constructor that takes an Intent and copied into every tab's
     * arguments; being static, they outlive any one adapter.
     */
    private static List<String> groupidList, courseidList, branchidList, subjectidList, roleidList;
    public static UserFolderGroup ufg;
    public SettingFragment settingFragment;
    public static boolean IS_BATCH_FILTER;

    public UserFragment() {

    }

    /**
     * Builds the view with the list, the empty panel and both add buttons hidden, then reads the
     * optional batch arguments and wires the add button; the tabs are not built here but in
     * onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //append view
        View rootView = inflater.inflate(R.layout.fragment_add_user, container, false);
        // MainActivity.toolbar_title is static and must already be bound when this view is
        // created, or this line throws a NullPointerException.
        MainActivity.toolbar_title.setText("User");

        //initialize view
        tabLayout = rootView.findViewById(R.id.tabLayout);
        mViewPager = rootView.findViewById(R.id.container);
        rv_userlist = rootView.findViewById(R.id.rv_userList);
        ll_owner_admin = rootView.findViewById(R.id.ll_owner_admin);
        btn_addBranch = rootView.findViewById(R.id.btn_addCourse);
        btn_addSubject = rootView.findViewById(R.id.btn_addSubject);
        // All four start hidden; getInstituteUserList later picks either the list or the panel to
        // show.
        rv_userlist.setVisibility(View.GONE);
        ll_owner_admin.setVisibility(View.GONE);
        btn_addBranch.setVisibility(View.GONE);
        btn_addSubject.setVisibility(View.GONE);

        //read arguments
        Bundle bundle = getArguments();
        // Only BatchFragment's rows open this page for one batch; the drawer opens it for all users.
        IS_BATCH_FILTER = bundle != null && bundle.containsKey("BatchId");
        if (bundle != null) {
            if (bundle.containsKey("BatchId")) {
                batchId = bundle.getString("BatchId");
            }
            if (bundle.containsKey("UFG")) {
                ufg = (UserFolderGroup) bundle.getSerializable("UFG");
            }
        }

        // The button is stored in a static field and rebound on every view creation, so it always
        // points at the newest view.
        fab = rootView.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started without a request code, so no result comes back to onActivityResult; the
                // tabs refresh in onResume when the user returns.
                Intent intent = new Intent(getActivity(), AddUserStepOneActivity.class);
                startActivity(intent);
            }
        });
        return rootView;
    }

    /**
     * Passes the action under the key "action" to SettingFragment through
     * MainActivity.loadFragmentByName; if the host is not a MainActivity, the cast throws a
     * ClassCastException.
     */
    private void openSetting(String action) {
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        ((MainActivity) getActivity()).loadFragmentByName(SettingFragment.class.getName(), bundle);
    }

    /**
     * Posts the selected user's id and institute id, with the auth header and login id from
     * Constant, and shows the reply. A body with a true status and a non-empty list fills the
     * list; a true status with a null or empty list shows the empty panel; a false status with the
     * REQUEST_FAILED code shows a generic toast, and any other false status shows the server's
     * message. A null body changes no view, but the dialog is still dismissed.
     */
    public void getInstituteUserList() {

        progDia = new ProgressDialog(getContext());
        progDia.setMessage("Please Wait...");
        // Cancelable, so the user can close the dialog with back while the call keeps running; the
        // callbacks check isShowing before dismissing.
        progDia.setCancelable(true);
        progDia.show();

        RequestBase request = new RequestBase();

        UserPojo user = new UserPojo();
        user.set_id(Constant.selUserPojo.get_id());
        request.setUser(user);

        InstitutePojo instituteObj = new InstitutePojo();
        instituteObj.set_id(Constant.selUserPojo.getInst_id());
        request.setInst(instituteObj);

        Call<RequestBase> call = RestApi.instituteApi.getUserList(Constant.getAuth(), Constant.selUserPojo.getLoginId(), request);
        call.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                // The user may have left this page while the list came: there is no screen to
                // show it or a message on.
                if (getActivity() == null) {
                    return;
                }
                // A new list and a new adapter are made on every response, so no old rows carry
                // over.
                data = new ArrayList<>();
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    if (response.body() != null && response.body().getUserList() != null && response.body().getUserList().size() > 0) {
                        // Re-serialises the server list and parses it back as UserPojo, so the
                        // adapter receives UserPojo items; for example, three users in the reply
                        // give three rows.
                        List<UserPojo> userPojos = JsonUtil.jsonArrayToListObject(JsonUtil.objectToJson(response.body().getUserList()), UserPojo.class);
                        // If parsing yields null, neither view is made visible and the screen
                        // keeps its previous state.
                        if (userPojos != null) {
                            data.addAll(userPojos);
                            userBatchAdapter = new UserBatchAdapter(data, getActivity());
                            rv_userlist.setAdapter(userBatchAdapter);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                            rv_userlist.setLayoutManager(layoutManager);
                            ll_owner_admin.setVisibility(View.GONE);
                            rv_userlist.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ll_owner_admin.setVisibility(View.VISIBLE);
                        rv_userlist.setVisibility(View.GONE);
                    }
                } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                    Toast.makeText(getActivity(), R.string.unable_process, Toast.LENGTH_SHORT).show();
                } else if (response.body() != null) {
                    Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }
                // Dismissing a dialog after its activity has gone can throw, so the dialog is
                // closed only while the activity is alive.
                if (!(getActivity() == null || getActivity().isFinishing()) && progDia != null && progDia.isShowing()) {
                    progDia.dismiss();
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                if (!(getActivity() == null || getActivity().isFinishing())) {
                    Toast.makeText(getActivity(), "Error in fetching data", Toast.LENGTH_SHORT).show();
                }
                ll_owner_admin.setVisibility(View.VISIBLE);
                rv_userlist.setVisibility(View.GONE);
                if (!(getActivity() == null || getActivity().isFinishing()) && progDia != null && progDia.isShowing()) {
                    progDia.dismiss();
                }
            }
        });
    }

    /**
     * Runs on every return to the page. Only the batch and role keys are checked, so a cache
     * holding those two builds the tabs even when the course, branch or subject lists are absent.
     */
    @Override
    public void onResume() {
        super.onResume();
        if ((DataHolder.hasBatchListData("batchPojo") && (DataHolder.hasBatchListData("rolePojo")))) {
            initView();
        } else {
            getLists();
        }
    }

    /**
     * On the first call it creates the adapter, and the pager then creates tabs lazily through
     * getItem. On later calls each tab the pager has already created gets refreshData with its own
     * flag; tabs not created yet are skipped and load their data when getItem builds them.
     */
    private void initView() {
        // Links the tab strip to the pager; the tab titles come from getPageTitle.
        tabLayout.setupWithViewPager(mViewPager);
        if (pagerAdapter == null) {
            // The child fragment manager makes the tabs belong to this fragment rather than to the
            // activity.
            pagerAdapter = new UserPagerAdapter(getChildFragmentManager());
            mViewPager.setAdapter(pagerAdapter);
        } else {
            if (pagerAdapter.registeredUserTab != null) {
                USER_FRAGMENT = "REGISTERED";
                pagerAdapter.registeredUserTab.refreshData(USER_FRAGMENT);
            }
            if (pagerAdapter.invitedByInstituteTab != null) {
                USER_FRAGMENT = "INVITED";
                pagerAdapter.invitedByInstituteTab.refreshData(USER_FRAGMENT);
            }
            if (pagerAdapter.requestedByUserTab != null) {
                USER_FRAGMENT = "USER_TO_INST";
                pagerAdapter.requestedByUserTab.refreshData(USER_FRAGMENT);
            }
            if (pagerAdapter.publicUserTab != null) {
                USER_FRAGMENT = "ISPUBLIC";
                pagerAdapter.publicUserTab.refreshData(USER_FRAGMENT);
            }
            if (pagerAdapter.signUpUserTab != null) {
                USER_FRAGMENT = "VISITED_LOG";
                pagerAdapter.signUpUserTab.refreshData(USER_FRAGMENT);
            }
        }
    }

    /**
     * Fetches batch, course, branch, subject and role lists in one request, keeps each non-null
     * list in a field and in DataHolder under its own key, then builds the tabs. If the reply
     * lacks the batch or role list, the next onResume requests everything again.
     */
    private void getLists() {

        // A local final dialog captured by the callback, separate from the progDia field.
        final ProgressDialog progDia = new ProgressDialog(getActivity());
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();

        RequestBase request = new RequestBase();

        UserPojo userpojo = new UserPojo();
        userpojo.set_id(Constant.selUserPojo.get_id());

        InstitutePojo Institutepojo = new InstitutePojo();
        Institutepojo.set_id(Constant.selUserPojo.getInst_id());

        request.setUser(userpojo);
        request.setInst(Institutepojo);

        Call<RequestBase> call = RestApi.instituteApi.getCourseBranchList(Constant.getAuth(), Constant.selUserPojo.getLoginId(), request);
        call.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());

                if (response.body() != null) {
                    if (response.body().getUfgList() != null) {
                        batchPojo = response.body().getUfgList();
                        // The raw ArrayList cast needs the parsed list to be an ArrayList at run
                        // time; any other List type throws a ClassCastException here.
                        DataHolder.setBatchListData("batchPojo", (ArrayList) batchPojo);
                    }
                    if (response.body().getCourseList() != null) {
                        coursePojo = response.body().getCourseList();
                        DataHolder.setCourseListData("coursePojo", (ArrayList) coursePojo);
                    }
                    if (response.body().getBranchList() != null) {
                        branchPojo = response.body().getBranchList();
                        DataHolder.setBranchListData("branchPojo", (ArrayList) branchPojo);
                    }
                    if (response.body().getSubjectList() != null) {
                        subjectPojo = response.body().getSubjectList();
                        DataHolder.setSubjectListData("subjectPojo", (ArrayList) subjectPojo);
                    }
                    if (response.body().getRoleList() != null) {
                        rolePojo = response.body().getRoleList();
                        DataHolder.setRolePojo("rolePojo", (ArrayList) rolePojo);
                    }
                }
                // The user may have left this page while the lists came: they stay cached, and
                // there are no tabs to build.
                if (getActivity() == null) {
                    return;
                }
                // Runs even when the body was null, so the tabs are still built and fetch their
                // own data.
                initView();
                if (!getActivity().isFinishing()) {
                    progDia.dismiss();
                }

            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                if ((getActivity() == null || getActivity().isFinishing())) {
                } else {
                    progDia.dismiss();
                }
            }
        });
    }

    /**
     * Acts only on request code 125 with RESULT_OK and a non-null Intent. Without an adapter, a
     * new one takes the Intent so that every tab starts with the filter lists in its arguments;
     * with an adapter, each tab already created gets filterData with its own flag and the Intent.
     * Other codes and cancelled results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 125:
                    if (data != null) {
                        if (pagerAdapter == null) {
                            // The Intent constructor copies the id lists into the static fields
                            // before any tab is created.
                            pagerAdapter = new UserPagerAdapter(getChildFragmentManager(), data);
                            mViewPager.setAdapter(pagerAdapter);
                        } else {
                            if (pagerAdapter.registeredUserTab != null) {
                                USER_FRAGMENT = "REGISTERED";
                                pagerAdapter.registeredUserTab.filterData(USER_FRAGMENT, data);
                            }
                            if (pagerAdapter.invitedByInstituteTab != null) {
                                USER_FRAGMENT = "INVITED";
                                pagerAdapter.invitedByInstituteTab.filterData(USER_FRAGMENT, data);

                            }
                            if (pagerAdapter.requestedByUserTab != null) {
                                USER_FRAGMENT = "USER_TO_INST";
                                pagerAdapter.requestedByUserTab.filterData(USER_FRAGMENT, data);
                            }
                            if (pagerAdapter.publicUserTab != null) {
                                USER_FRAGMENT = "ISPUBLIC";
                                pagerAdapter.publicUserTab.filterData(USER_FRAGMENT, data);
                            }
                            if (pagerAdapter.signUpUserTab != null) {
                                USER_FRAGMENT = "VISITED_LOG";
                                pagerAdapter.signUpUserTab.filterData(USER_FRAGMENT, data);
                            }
                            break;
                        }
                    }
            }
        }
    }

    /**
     * FragmentPagerAdapter keeps created tabs in the FragmentManager and calls getItem only for
     * positions that have no fragment yet, so each tab field is set only once that tab has been
     * built. Tabs restored by the FragmentManager after recreation are not assigned to these
     * fields and stay null here.
     */
    private class UserPagerAdapter extends FragmentPagerAdapter {

        /**
         * Non-null only through the second constructor; it decides whether getItem copies the
         * filter lists into the tabs.
         */
        Intent data;
        RegisteredUserTab registeredUserTab;
        InvitedUserTab invitedByInstituteTab;
        RequestedUserTab requestedByUserTab;
        PublicUserTab publicUserTab;
        SignUpUserTab signUpUserTab;

        public UserPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The Intent must carry extras, because getExtras() is dereferenced without a check. A key
         * missing from the extras leaves that static list at its earlier value.
         */
        public UserPagerAdapter(FragmentManager fm, Intent data) {
            super(fm);
            this.data = data;

            if (data != null) {
                if (data.getExtras().containsKey("batchidList")) {
                    groupidList = data.getExtras().getStringArrayList("batchidList");
                }
                if (data.getExtras().containsKey("courseidList")) {
                    courseidList = data.getExtras().getStringArrayList("courseidList");
                }
                if (data.getExtras().containsKey("branchidList")) {
                    branchidList = data.getExtras().getStringArrayList("branchidList");;
                }
                if (data.getExtras().containsKey("subjectidList")) {
                    subjectidList = data.getExtras().getStringArrayList("subjectidList");;
                }
                if (data.getExtras().containsKey("roleidList")) {
                    roleidList = data.getExtras().getStringArrayList("roleidList");;
                }


            }

        }

        /**
         * Positions 0 to 4 give the registered, invited, user-requested, public and sign-up tabs,
         * with the flags REGISTERED, INVITED, USER_TO_INST, ISPUBLIC and VISITED_LOG. Each tab
         * gets its flag under "flag" and, when data is set, all five id lists. When APP_CODE is
         * "0", getCount returns 4, so position 4 is never requested and the final null is not
         * reached.
         */
        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                Bundle args = new Bundle();
                registeredUserTab = new RegisteredUserTab();
                USER_FRAGMENT = "REGISTERED";
                Bundle bundle = new Bundle();
                bundle.putString("flag", USER_FRAGMENT);
                if (data != null) {

                    // putStringArrayList accepts null, so lists never filled are passed as null;
                    // the casts require the stored lists to be ArrayLists.
                    bundle.putStringArrayList("batchidList", (ArrayList<String>) groupidList);
                    bundle.putStringArrayList("courseidList", (ArrayList<String>)  courseidList);
                    bundle.putStringArrayList("branchidList", (ArrayList<String>)  branchidList);
                    bundle.putStringArrayList("subjectidList", (ArrayList<String>)  subjectidList);
                    bundle.putStringArrayList("roleidList", (ArrayList<String>) roleidList);


                }
                registeredUserTab.setArguments(bundle);
                return registeredUserTab;
            } else if (position == 1) {
                invitedByInstituteTab = new InvitedUserTab();
                USER_FRAGMENT = "INVITED";
                Bundle bundle = new Bundle();
                bundle.putString("flag", USER_FRAGMENT);
                if (data != null) {

                    bundle.putStringArrayList("batchidList", (ArrayList<String>) groupidList);
                    bundle.putStringArrayList("courseidList", (ArrayList<String>)  courseidList);
                    bundle.putStringArrayList("branchidList", (ArrayList<String>)  branchidList);
                    bundle.putStringArrayList("subjectidList", (ArrayList<String>)  subjectidList);
                    bundle.putStringArrayList("roleidList", (ArrayList<String>) roleidList);


                }
                invitedByInstituteTab.setArguments(bundle);
                return invitedByInstituteTab;
            } else if (position == 2) {
                requestedByUserTab = new RequestedUserTab();
                USER_FRAGMENT = "USER_TO_INST";
                Bundle bundle = new Bundle();
                bundle.putString("flag", USER_FRAGMENT);
                if (data != null) {

                    bundle.putStringArrayList("batchidList", (ArrayList<String>) groupidList);
                    bundle.putStringArrayList("courseidList", (ArrayList<String>)  courseidList);
                    bundle.putStringArrayList("branchidList", (ArrayList<String>)  branchidList);
                    bundle.putStringArrayList("subjectidList", (ArrayList<String>)  subjectidList);
                    bundle.putStringArrayList("roleidList", (ArrayList<String>) roleidList);


                }
                requestedByUserTab.setArguments(bundle);
                return requestedByUserTab;
            } else if (position == 3) {
                publicUserTab = new PublicUserTab();
                USER_FRAGMENT = "ISPUBLIC";
                Bundle bundle = new Bundle();
                bundle.putString("flag", USER_FRAGMENT);
                if (data != null) {

                    bundle.putStringArrayList("batchidList", (ArrayList<String>) groupidList);
                    bundle.putStringArrayList("courseidList", (ArrayList<String>)  courseidList);
                    bundle.putStringArrayList("branchidList", (ArrayList<String>)  branchidList);
                    bundle.putStringArrayList("subjectidList", (ArrayList<String>)  subjectidList);
                    bundle.putStringArrayList("roleidList", (ArrayList<String>) roleidList);


                }
                publicUserTab.setArguments(bundle);
                return publicUserTab;
            } else if (position == 4 && !AppConfig.APP_CODE.equals("0")) {
                signUpUserTab = new SignUpUserTab();
                USER_FRAGMENT = "VISITED_LOG";
                Bundle bundle = new Bundle();
                bundle.putString("flag", USER_FRAGMENT);
                if (data != null) {

                    bundle.putStringArrayList("batchidList", (ArrayList<String>) groupidList);
                    bundle.putStringArrayList("courseidList", (ArrayList<String>)  courseidList);
                    bundle.putStringArrayList("branchidList", (ArrayList<String>)  branchidList);
                    bundle.putStringArrayList("subjectidList", (ArrayList<String>)  subjectidList);
                    bundle.putStringArrayList("roleidList", (ArrayList<String>) roleidList);


                }
                signUpUserTab.setArguments(bundle);
                return signUpUserTab;
            }

            return null;
        }

        /**
         * Four tabs when APP_CODE is "0"; any other code adds the sign-up tab as a fifth.
         */
        @Override
        public int getCount() {
            if (AppConfig.APP_CODE.equals("0")) {
                return 4;
            } else {
                return 5;
            }

        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return "Registered Users";
            } else if (position == 1) {
                return "Invited By Institute";
            } else if (position == 2) {
                return "Requested By User";
            } else if (position == 3) {
                return "Public Users";
            } else if (position == 4 && !AppConfig.APP_CODE.equals("0")) {
                return "Sign Up";
            }
            return null;
        }

    }
}
