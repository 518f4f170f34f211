/*
 * Builds the dashboard tab. It asks the institute API for dashboard content, then fills up to five
 * card sections from the reply: live exams, past exams, generated quizzes, live events and a
 * browsable resource folder. onCreateView binds the views and starts the first load, and a swipe
 * refresh repeats that load without the progress overlay. Each successful reply is kept in
 * objResponse and passed to setUI, which sets each section's visibility and hands the resources to
 * getFileDetailList. getFileDetailList lists one folder level and is called again by the back
 * button as the user walks up folders through the static Constant.pathStack. The counter
 * showEmptyText, shared by setUI and getFileDetailList, decides whether the overall empty message
 * shows.
 */
package com.telverio.samvidya.app.fragment.tab;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.MainActivity;
import com.telverio.samvidya.app.activity.PendingAssessmentActivity;
import com.telverio.samvidya.app.adapter.DashBoardFileAdapter;
import com.telverio.samvidya.app.adapter.DashBoardQuizAdapter;
import com.telverio.samvidya.app.adapter.LiveEventsAdapter;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.fragment.ExamFragment;
import com.telverio.samvidya.app.fragment.ReportFragment;
import com.telverio.samvidya.app.model.ZoomVideoPojo;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.rest.pojo.DashBoardPojo;
import com.telverio.samvidya.rest.pojo.DevicePojo;
import com.telverio.samvidya.rest.pojo.FileDetailView;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.ShareFact;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizPojo;
import com.telverio.samvidya.rest.service.JsonUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment that also acts as the click listener for its own show-all and pending-assessment views,
 * so onClick dispatches by comparing the clicked view with each field.
 */
public class DashBoardTab extends Fragment implements View.OnClickListener {

    private RelativeLayout rl_Exams, rl_PastExams, rl_GeneratedQuiz, rl_Resources, rl_LiveEvents, rl_PendingAssessment, rl_ProgressBar, rl_QuestionBank;
    private RecyclerView rv_Exams, rv_PastExams, rv_GeneratedQuiz, rv_Resources, rv_LiveEvents, rv_QuestionBank;
    private TextView tv_ShowAllExams, tv_ShowAllPastExams, tv_ShowAllGeneratedQuiz, tv_ShowAllResources, tv_ShowAllLiveEvents, tv_ShowAllQuestionBank, tv_UserName, tv_UserRoleInInstitute, tv_LiveExamCount, tv_PastExamCount, tv_PendingAssessments, tv_PendingAssessments1;
    /**
     * Static, so the view objects from the most recent onCreateView are reachable without a
     * fragment instance.
     */
    public static TextView tv_EmptyText, tv_Back;
    private TextView tv_EmptyText1;
    private CircleImageView civ_UserImage;
    private DashBoardQuizAdapter dashBoardQuizAdapter;
    private LiveEventsAdapter liveEventsAdapter;
    private DashBoardFileAdapter fileAdapter;
    /**
     * Set to true just before LatestFileTab is opened from the resources card; nothing in this
     * class sets it back to false.
     */
    public static boolean isShowAllResourse;

    public FileDetailView adapterFileDetailView;
    public List<FileDetailView> al;
    ProgressDialog progDia;
    /**
     * Last successful dashboard reply; the back button reuses it to rebuild folder listings
     * without a new request, and it stays null until a load succeeds.
     */
    RequestBase objResponse;
    private DashBoardPojo dashBoardPojo;
    public SwipeRefreshLayout swipeRefreshLayout;
    private SharedPreferences sharedPreferences;
    /**
     * Counts sections found empty during one pass through setUI and getFileDetailList; it is reset
     * only on swipe refresh and at the end of getFileDetailList.
     */
    int showEmptyText = 0;

    public DashBoardTab() {
    }

    /**
     * Writes into MainActivity's static toolbar views, so those must already be set up by the host
     * activity before this tab is created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dash_board_tab, container, false);
        MainActivity.toolbar_title.setText("Overview");
        MainActivity.tv_Invites.setText("Join Exam");
        initViews(view);
        // The first load shows the full-screen progress overlay; refreshes pass false because the
        // swipe spinner already shows progress.
        getDashBoardContent(true);

        return view;
    }


    /**
     * Binds every view and listener before any data arrives, so setUI can safely toggle visibility
     * later.
     */
    private void initViews(View view) {
        rl_Exams = view.findViewById(R.id.rl_Exams);
        rl_PastExams = view.findViewById(R.id.rl_PastExams);
        rl_GeneratedQuiz = view.findViewById(R.id.rl_GeneratedQuiz);
        rl_Resources = view.findViewById(R.id.rl_Resources);
        rl_LiveEvents = view.findViewById(R.id.rl_LiveEvents);
        rl_PendingAssessment = view.findViewById(R.id.rl_PendingAssessment);
        rl_ProgressBar = view.findViewById(R.id.rl_ProgressBar);
        rv_Exams = view.findViewById(R.id.rv_Exams);
        rv_PastExams = view.findViewById(R.id.rv_PastExams);
        rv_GeneratedQuiz = view.findViewById(R.id.rv_GeneratedQuiz);
        rv_Resources = view.findViewById(R.id.rv_Resources);
        rv_LiveEvents = view.findViewById(R.id.rv_LiveEvents);
        tv_ShowAllExams = view.findViewById(R.id.tv_ShowAllExams);
        tv_ShowAllPastExams = view.findViewById(R.id.tv_ShowAllPastExams);
        tv_ShowAllGeneratedQuiz = view.findViewById(R.id.tv_ShowAllGeneratedQuiz);
        tv_ShowAllResources = view.findViewById(R.id.tv_ShowAllResources);
        tv_ShowAllLiveEvents = view.findViewById(R.id.tv_ShowAllLiveEvents);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        tv_EmptyText = view.findViewById(R.id.tv_EmptyText);
        tv_Back = view.findViewById(R.id.tv_Back);
        tv_EmptyText1 = view.findViewById(R.id.tv_EmptyText1);
        civ_UserImage = view.findViewById(R.id.civ_UserImage);
        tv_UserName = view.findViewById(R.id.tv_UserName);
        tv_UserRoleInInstitute = view.findViewById(R.id.tv_UserRoleInInstitute);
        tv_LiveExamCount = view.findViewById(R.id.tv_LiveExamCount);
        tv_PastExamCount = view.findViewById(R.id.tv_PastExamCount);
        tv_PendingAssessments = view.findViewById(R.id.tv_PendingAssessments);
        tv_PendingAssessments1 = view.findViewById(R.id.tv_PendingAssessments1);

        tv_ShowAllExams.setOnClickListener(this);
        tv_ShowAllPastExams.setOnClickListener(this);
        tv_ShowAllGeneratedQuiz.setOnClickListener(this);
        tv_ShowAllResources.setOnClickListener(this);
        tv_ShowAllLiveEvents.setOnClickListener(this);
        tv_PendingAssessments.setOnClickListener(this);
        tv_PendingAssessments1.setOnClickListener(this);


        // Each RecyclerView gets its own LinearLayoutManager because a layout manager can be
        // attached to only one RecyclerView at a time.
        LinearLayoutManager recyclerLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        rv_Exams.setLayoutManager(recyclerLayoutManager);

        LinearLayoutManager recyclerLayoutManager1 = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        rv_PastExams.setLayoutManager(recyclerLayoutManager1);

        LinearLayoutManager recyclerLayoutManager2 = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        rv_GeneratedQuiz.setLayoutManager(recyclerLayoutManager2);

        LinearLayoutManager recyclerLayoutManager3 = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        rv_Resources.setLayoutManager(recyclerLayoutManager3);

        LinearLayoutManager recyclerLayoutManager4 = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        rv_LiveEvents.setLayoutManager(recyclerLayoutManager4);


        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.green);
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Skips the reload when the fragment is no longer attached. The counter is cleared
                // first so the coming pass counts empty sections from zero.
                if (getActivity() != null) {
                    showEmptyText = 0;
                    getDashBoardContent(false);
                }
            }
        });

        // The header is filled only when a user is already loaded; the role line shows whatever
        // the user object's toString returns.
        if (Constant.selUserPojo != null) {
            Constant.setProfilePhoto(getActivity(), civ_UserImage);
            tv_UserName.setText(Constant.selUserPojo.getFullname());
            tv_UserRoleInInstitute.setText(Constant.selUserPojo.toString());
        }

        // Back walks the resource folder one level up. With pathStack holding [/, /a, /a/b],
        // pathPopStack handles the top, the next pop yields /a, and getFileDetailList("/a") passes
        // it back to pathPushStack and lists that folder.
        tv_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only when the current fragment in MainActivity is a DashBoardTab and the
                // stack holds something. It then calls that instance, which is not necessarily
                // this one.
                if (null != MainActivity.curFragment && null != MainActivity.curFragment.getClass() && MainActivity.curFragment.getClass().getName().equalsIgnoreCase(DashBoardTab.class.getName()) && Constant.pathStack.size() > 0) {
                    // With a single entry left, nothing is popped beforehand and homeBack is set
                    // to record that the root level has been reached.
                    if (Constant.pathStack.size() > 1) {
                        Constant.pathPopStack();
                    } else {
                        Constant.homeBack = true;
                    }

                    // Both branches reload from the popped entry. When that entry is null,
                    // homeBack is also set after the reload.
                    if (Constant.pathStack.peek() != null) {
                        ((DashBoardTab) MainActivity.curFragment).getFileDetailList(Constant.pathStack.pop(), objResponse);
                    } else {
                        ((DashBoardTab) MainActivity.curFragment).getFileDetailList(Constant.pathStack.pop(), objResponse);
                        Constant.homeBack = true;
                    }
                } else {
                    tv_Back.setVisibility(View.GONE);
                }
                // The visibility check runs after the reload, so it reflects the stack depth after
                // getFileDetailList has passed the path on.
                if (null != MainActivity.curFragment && null != MainActivity.curFragment.getClass() && MainActivity.curFragment.getClass().getName().equalsIgnoreCase(DashBoardTab.class.getName())) {
                    if (Constant.pathStack.size() > 1) {
                        tv_Back.setVisibility(View.VISIBLE);
                    } else {
                        tv_Back.setVisibility(View.GONE);
                    }
                }
            }
        });

    }

    /**
     * The request is asynchronous. showProgressBar is captured by the callbacks, so the overlay is
     * hidden only by the same call that showed it.
     */
    private void getDashBoardContent(boolean showProgressBar) {
        try {
            if (showProgressBar) {
                rl_ProgressBar.setVisibility(View.VISIBLE);
            }
            RequestBase objReq = CommonUtil.getApiBasicReq();


            DevicePojo deviceInfo = new DevicePojo();
            // valueOf throws IllegalArgumentException if the enum has no constant with this name;
            // the catch below would then hide the overlay and record the error.
            deviceInfo.setDeviceType(CoreEnum.DEVICE_TYPE.valueOf("AA"));
            deviceInfo.setMacId(CommonUtil.getMacAddress());
            deviceInfo.setManufacturer(Build.MANUFACTURER);
            deviceInfo.setBrand(Build.BRAND);
            deviceInfo.setModel(Build.MODEL);
            deviceInfo.setApiVersion(Build.VERSION.SDK);
            deviceInfo.setOsVersion(Build.VERSION.RELEASE);

            // Asks for the quizzes that are not in practice mode and are shared and scheduled,
            // within the QUIZ set.
            QuizPojo quiz = new QuizPojo();
            quiz.setPracticeMode(false);
            quiz.setSharedNscheduled(true);

            objReq.setDeviceInfo(deviceInfo);
            objReq.setQuiz(quiz);
            objReq.setQuizSet(CoreEnum.QUIZ_SET.QUIZ);

            Log.e("REQ : ", JsonUtil.objectToJson(objReq));

            // Throws a NullPointerException if no user is loaded yet. onCreateView runs before
            // onResume restores the user, so the first load can end in the catch block.
            Call<RequestBase> call = RestApi.instituteApi.getDashBoardContent(Constant.getAuth(), Constant.selUserPojo.getLoginId(), objReq);

            call.enqueue(new Callback<RequestBase>() {
                @Override
                public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                    Log.d("DashBoard OXL :", response.message());
                    // A null body or a status that CommonUtil.isTrue rejects leaves the previous
                    // dashboard on screen; only the spinner and overlay are cleared.
                    if (null != response.body() && CommonUtil.isTrue(response.body().getStatus())) {
                        // The body is serialised and re-parsed into objResponse, so the stored
                        // reply is a value built by JsonUtil rather than the Retrofit body
                        // reference.
                        String rst = JsonUtil.objectToJson(response.body());
                        objResponse = (RequestBase) JsonUtil.jsonToObject(rst, RequestBase.class);
                        setUI(objResponse);
                    }
                    swipeRefreshLayout.setRefreshing(false);
                    if (showProgressBar) {
                        rl_ProgressBar.setVisibility(View.GONE);
                    }
                }

                // On network failure the existing content stays; only the progress indicators are
                // cleared. The null check on the refresh layout mirrors the other callbacks.
                @Override
                public void onFailure(Call<RequestBase> call, Throwable t) {
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    if (showProgressBar) {
                        rl_ProgressBar.setVisibility(View.GONE);
                    }
                }
            });
        } catch (Exception e) {
            // Hides the overlay when building or sending the request throws, then reports the
            // exception to Crashlytics.
            rl_ProgressBar.setVisibility(View.GONE);
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Each section becomes visible only when its list is non-null and non-empty. Every empty
     * section adds one to showEmptyText, and the resources step ends in getFileDetailList, which
     * evaluates the counter.
     */
    private void setUI(RequestBase objResponse) {
        dashBoardPojo = objResponse.getDashUsers();

        // Short-circuit for a reply with nothing in it: quiz, past-exam and generated lists all
        // null or empty, and the self-complete list null. It shows the empty text and
        // pending-assessment card and returns before the counter or getFileDetailList run.
        if ((null == dashBoardPojo
                || null == dashBoardPojo.getQuizList()
                || dashBoardPojo.getQuizList().size() <= 0)
                && (null == dashBoardPojo
                || null == dashBoardPojo.getExamUserSummaryList()
                || dashBoardPojo.getExamUserSummaryList().size() <= 0)
                && (null == dashBoardPojo
                || null == dashBoardPojo.getGeneratedQuizList()
                || dashBoardPojo.getGeneratedQuizList().size() <= 0)
                && (null == objResponse
                || null == objResponse.getSelfCompleteList())) {

            tv_EmptyText.setVisibility(View.VISIBLE);
            rl_PendingAssessment.setVisibility(View.VISIBLE);
            rl_Exams.setVisibility(View.GONE);
            rl_PastExams.setVisibility(View.GONE);
            rl_GeneratedQuiz.setVisibility(View.GONE);
            rl_LiveEvents.setVisibility(View.GONE);
            rl_Resources.setVisibility(View.GONE);
            return;
        }

        tv_EmptyText.setVisibility(View.GONE);

        // Live exams card. The count label shows the full list size, and Show All appears only
        // above five items, so seven quizzes give "7" and a visible link while five hide it.
        if (null != dashBoardPojo
                && null != dashBoardPojo.getQuizList()
                && dashBoardPojo.getQuizList().size() > 0) {
            rl_Exams.setVisibility(View.VISIBLE);
            tv_LiveExamCount.setText("" + dashBoardPojo.getQuizList().size());
            if (dashBoardPojo.getQuizList().size() > 5) {
                tv_ShowAllExams.setVisibility(View.VISIBLE);
            } else {
                tv_ShowAllExams.setVisibility(View.GONE);
            }
            // dashBoardQuizAdapter is reassigned for each section. After setUI the field holds the
            // last adapter built, while each RecyclerView keeps its own.
            dashBoardQuizAdapter = new DashBoardQuizAdapter(getActivity(), dashBoardPojo.getQuizList(), "Live Exams");
            rv_Exams.setAdapter(dashBoardQuizAdapter);
        } else {
            showEmptyText++;
            rl_Exams.setVisibility(View.GONE);
            tv_LiveExamCount.setText("0");
        }

        // A non-empty past-exam list hides the pending-assessment card and its empty text. An
        // empty list shows both and sets the count to 0.
        if (null != dashBoardPojo
                && null != dashBoardPojo.getExamUserSummaryList()
                && dashBoardPojo.getExamUserSummaryList().size() > 0) {
            rl_PendingAssessment.setVisibility(View.GONE);
            tv_EmptyText1.setVisibility(View.GONE);
            rl_PastExams.setVisibility(View.VISIBLE);
            tv_PastExamCount.setText("" + dashBoardPojo.getExamUserSummaryList().size());
            if (dashBoardPojo.getExamUserSummaryList().size() > 5) {
                tv_ShowAllPastExams.setVisibility(View.VISIBLE);
            } else {
                tv_ShowAllPastExams.setVisibility(View.GONE);
            }
            dashBoardQuizAdapter = new DashBoardQuizAdapter(getActivity(), dashBoardPojo.getExamUserSummaryList(), "Past Exams");
            rv_PastExams.setAdapter(dashBoardQuizAdapter);
        } else {
            showEmptyText++;
            rl_PendingAssessment.setVisibility(View.VISIBLE);
            rl_PastExams.setVisibility(View.GONE);
            tv_EmptyText1.setVisibility(View.VISIBLE);
            tv_PastExamCount.setText("0");
        }

        if (null != dashBoardPojo
                && null != dashBoardPojo.getGeneratedQuizList()
                && dashBoardPojo.getGeneratedQuizList().size() > 0) {
            rl_GeneratedQuiz.setVisibility(View.VISIBLE);
            if (dashBoardPojo.getGeneratedQuizList().size() > 5) {
                tv_ShowAllGeneratedQuiz.setVisibility(View.VISIBLE);
            } else {
                tv_ShowAllGeneratedQuiz.setVisibility(View.GONE);
            }
            dashBoardQuizAdapter = new DashBoardQuizAdapter(getActivity(), dashBoardPojo.getGeneratedQuizList(), "Generated Quiz");
            rv_GeneratedQuiz.setAdapter(dashBoardQuizAdapter);
        } else {
            showEmptyText++;
            rl_GeneratedQuiz.setVisibility(View.GONE);
        }

        // Live events are taken from one share entry only. If no entry has meetings, meetingList
        // stays null and the section is hidden and counted empty.
        if (null != objResponse
                && null != objResponse.getSelfCompleteList()
                && objResponse.getSelfCompleteList().size() > 0) {
            List<ZoomVideoPojo> meetingList = null;
            // Take the meetings of the last share entry that has any
            for (int i = objResponse.getSelfCompleteList().size() - 1; i >= 0; i--) {
                if (null != objResponse.getSelfCompleteList().get(i).getMeetingList()
                        && objResponse.getSelfCompleteList().get(i).getMeetingList().size() > 0) {
                    rl_LiveEvents.setVisibility(View.VISIBLE);
                    meetingList = objResponse.getSelfCompleteList().get(i).getMeetingList();
                    break;
                }
            }

            // Show All for live events follows the meeting count of the chosen entry, using the
            // same over-five rule as the other cards.
            if (null != meetingList && meetingList.size() > 0) {
                if (meetingList.size() > 5) {
                    tv_ShowAllLiveEvents.setVisibility(View.VISIBLE);
                } else {
                    tv_ShowAllLiveEvents.setVisibility(View.GONE);
                }
                liveEventsAdapter = new LiveEventsAdapter(getActivity(), meetingList, "Live Events");
                rv_LiveEvents.setAdapter(liveEventsAdapter);
            } else {
                showEmptyText++;
                rl_LiveEvents.setVisibility(View.GONE);
            }
        } else {
            showEmptyText++;
            rl_LiveEvents.setVisibility(View.GONE);
        }

        // The card shows whenever the self-complete list exists, even if it is empty.
        // getFileDetailList then hides it again if the root folder yields nothing.
        if (null != objResponse
                && null != objResponse.getSelfCompleteList()) {
            rl_Resources.setVisibility(View.VISIBLE);
            // This first Show All decision uses the number of share entries. getFileDetailList
            // replaces it with the number of items actually listed.
            if (objResponse.getSelfCompleteList().size() > 5) {
                tv_ShowAllResources.setVisibility(View.VISIBLE);
            } else {
                tv_ShowAllResources.setVisibility(View.GONE);
            }
            // An empty path stands for the root, so the first resource listing is always the top
            // folder.
            getFileDetailList("", objResponse);
        } else {
            showEmptyText++;
            rl_Resources.setVisibility(View.GONE);
        }
    }

    /**
     * Lists one folder level of the shared hierarchy held in objResponse. It records the path
     * through Constant.SYNC_NAV_PATH and Constant.pathPushStack, then shows the matching items and
     * settles the empty-text state for the pass.
     */
    public void getFileDetailList(String path, RequestBase objResponse) {
        String navpath = "/";
        // A null path is recorded as null, and navpath stays "/" so the root listing is still
        // shown. An empty path is turned into "/" before it is recorded.
        if (null != path) {
            if (path.isEmpty()) {
                path = "/";
            }
            Constant.SYNC_NAV_PATH = path;
            Constant.pathPushStack(path);

        } else {
            Constant.SYNC_NAV_PATH = null;
            Constant.pathPushStack(null);
        }

        List<FileDetailView> response = new ArrayList<>();
        List<FileDetailView> responseInside = new ArrayList<>();
        if (null != path) {
            // Removes the BASE_PATH plus folder-type prefix so the path can be compared with each
            // share entry's absolute path. If the path equals that prefix exactly, the result is
            // empty and becomes "/" below.
            navpath = path.replace(Constant.BASE_PATH + Constant.folderType.toString(), "");
        }
        if (navpath.isEmpty()) {
            navpath = "/";
        }
        try {
            // Any share entry whose current absolute path equals navpath adds to the listing, so
            // several matching entries are merged into one list.
            List<ShareFact> selfShareHierarchyList = objResponse.getSelfCompleteList();
            if (null != selfShareHierarchyList && null != navpath) {
                for (ShareFact shareFact : selfShareHierarchyList) {
                    // getCurrent() returning null throws here. The catch logs it with the
                    // INVALID_PATH tag, leaves the counter and empty text untouched, and skips the
                    // rest of the listing.
                    if (navpath.equals(shareFact.getCurrent().getAbsPath())) {
                        response.addAll(LatestFileTab.getFileDetailViewForFolder(shareFact.getFolders()));

                        // Folders are always added. Files are added only when MainActivity's
                        // filter is ALL or STUDY_MATERIAL, so a host that is not MainActivity gets
                        // folders only.
                        if (getActivity() instanceof MainActivity
                                && (((MainActivity) getActivity()).filterContent == Constant.CONTENT.ALL
                                || ((MainActivity) getActivity()).filterContent == Constant.CONTENT.STUDY_MATERIAL))
                            response.addAll(LatestFileTab.getFileDetailViewForFiles(shareFact.getFiles()));

                        // Quizzes are added only for the ALL or PRACTICE_EXAM filter. With
                        // STUDY_MATERIAL the listing holds folders and files but no quizzes.
                        if (getActivity() instanceof MainActivity
                                && (((MainActivity) getActivity()).filterContent == Constant.CONTENT.ALL
                                || ((MainActivity) getActivity()).filterContent == Constant.CONTENT.PRACTICE_EXAM))
                            response.addAll(LatestFileTab.getFileDetailViewForQuiz(shareFact.getQuizs()));
                    }
                }
                // An empty listing hides the resources card and adds one to the empty counter
                // before the final check below.
                if (response.size() > 0) {
                    rl_Resources.setVisibility(View.VISIBLE);
                    if (response.size() > 5) {
                        tv_ShowAllResources.setVisibility(View.VISIBLE);
                    } else {
                        tv_ShowAllResources.setVisibility(View.GONE);
                    }
                    fileAdapter = new DashBoardFileAdapter(response, 18, getActivity(), false, objResponse);
                    rv_Resources.setAdapter(fileAdapter);
                } else {
                    showEmptyText++;
                    rl_Resources.setVisibility(View.GONE);
                }

            }
            // The counter reaches 5 only when exams, past exams, generated quiz, live events and
            // resources were all counted empty in one pass. Live events are counted empty when the
            // self-complete list is missing, empty or has no meetings. The counter is reset either way so the next load
            // starts from zero.
            if (showEmptyText >= 5) {
                showEmptyText = 0;
                tv_EmptyText.setVisibility(View.VISIBLE);
            } else {
                showEmptyText = 0;
                tv_EmptyText.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            // Logs under the INVALID_PATH tag and falls back to the class name when the exception
            // has no message, then reports it to Crashlytics.
            Log.e("INVALID_PATH ", null == e.getMessage() ? "DashBoardTab" : e.getMessage());
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Each show-all link hands a fragment class name to MainActivity.loadFragmentByName, so the
     * host must be a MainActivity or the cast throws.
     */
    @Override
    public void onClick(View view) {
        if (view == tv_ShowAllExams) {
            ((MainActivity) getActivity()).loadFragmentByName(ExamFragment.class.getName(), null);
        }
        if (view == tv_ShowAllPastExams) {
            ((MainActivity) getActivity()).loadFragmentByName(ReportFragment.class.getName(), null);
        }
        // Generated quizzes open the same ExamFragment as live exams, and live events open the
        // same LatestFileTab as resources.
        if (view == tv_ShowAllGeneratedQuiz) {
            ((MainActivity) getActivity()).loadFragmentByName(ExamFragment.class.getName(), null);
        }
        // The flag is raised before the fragment is loaded, so it is already set when
        // LatestFileTab is created.
        if (view == tv_ShowAllResources) {
            isShowAllResourse = true;
            ((MainActivity) getActivity()).loadFragmentByName(LatestFileTab.class.getName(), null);
        }
        if (view == tv_ShowAllLiveEvents) {
            ((MainActivity) getActivity()).loadFragmentByName(LatestFileTab.class.getName(), null);
        }
        // Both pending-assessment labels start the same activity.
        if (view == tv_PendingAssessments || view == tv_PendingAssessments1) {
            startActivity(new Intent(getActivity(), PendingAssessmentActivity.class));
        }

    }

    /**
     * Runs on each return to the tab. It refreshes the login flag and restores the user from
     * preferences only when none is held yet.
     */
    @Override
    public void onResume() {
        super.onResume();

        sharedPreferences = getActivity().getSharedPreferences("SP_MBL", Context.MODE_PRIVATE);
        Constant.isUserLogedIn = sharedPreferences.getBoolean("isUserLogedIn", false);

        // The user is read from the JSON stored under SP_UPO. The result is assigned only when
        // selUserPojo is still null, so a user loaded earlier is never replaced here.
        if (null == Constant.selUserPojo) {
            Constant.selUserPojo = (UserPojo) JsonUtil.jsonToObject(sharedPreferences.getString("SP_UPO", ""), UserPojo.class);
        }
    }
}
