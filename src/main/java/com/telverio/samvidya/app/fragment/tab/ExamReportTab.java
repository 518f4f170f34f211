/*
 * Shows the exams a user has taken as a list, either practice quizzes or completed non-practice
 * ones depending on the "practice" argument, loading them page by page from the report API.
 * onCreateView restores login state, base path and the stored user from preferences, sets up
 * pull-to-refresh and requests page 1 of 20. The getStudentReports callback replaces or extends
 * the shared list al, adds a load-more placeholder while the server total exceeds the list size,
 * and rebuilds the adapter. onItemClick advances count and asks for the next page, and count is
 * rolled back when a request fails.
 */
package com.telverio.samvidya.app.fragment.tab;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.adapter.ExamReportAdapter;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.app.util.Utils;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizTakenPojo;
import com.telverio.samvidya.rest.pojo.report.ExamUserSummaryPojo;
import com.telverio.samvidya.rest.service.JsonUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExamReportTab extends Fragment implements ExamReportAdapter.ClickListener {
    public ExamReportAdapter examReportAdapter;
    /**
     * Shared by the callback, the filter and the adapter; it may end with a load-more placeholder,
     * a QuizTakenPojo whose only property set here is the load-more flag.
     */
    public List<QuizTakenPojo> al;
    public RecyclerView recyclerView;
    public RelativeLayout rl_empty_dir;
    public Context context;
    public LinearLayoutManager linearLayoutManager;
    public boolean isPractice;
    /**
     * count is the page last requested: it starts at 1 and is reset to 1 on refresh or on a
     * non-empty query. totalCount is the total the server reported in the last successful
     * response.
     */
    int count, totalCount;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set only in onItemClick, so it stays null until the first load-more click.
     */
    private ProgressBar progressBar;

    // get user data
    private UserPojo userPojo;

    // preference
    private SharedPreferences sharedPreferences;
    /**
     * Pull-to-refresh is enabled only while the first row is completely visible, so a downward
     * swipe in the middle of the list scrolls instead of refreshing.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // The cast assumes the list uses a LinearLayoutManager; with no completely visible row
            // the position is -1 and refresh is disabled.
            boolean enable = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0;
            swipeRefreshLayout.setEnabled(enable);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exam_report_tab, container, false);

        // getting basepath and user details from preference
        sharedPreferences = getActivity().getSharedPreferences("SP_MBL", Context.MODE_PRIVATE);
        // Written into static fields on Constant so that other code reading them sees the stored
        // login state and base path.
        Constant.isUserLogedIn = sharedPreferences.getBoolean("isUserLogedIn", false);
        Constant.BASE_PATH = sharedPreferences.getString("basePath", null);
        // The stored user is parsed from preferences only when no user is already selected.
        if (Constant.selUserPojo == null) {
            Constant.selUserPojo = (UserPojo) JsonUtil.jsonToObject(sharedPreferences.getString("SP_UPO", ""), UserPojo.class);
        }

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.addOnScrollListener(scrollListener);
        rl_empty_dir = (RelativeLayout) view.findViewById(R.id.rl_empty_dir);
        linearLayoutManager = new LinearLayoutManager(getContext());
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);

        // The "practice" flag defaults to false when absent; a missing "userDetail" leaves
        // userPojo null, and getStudentReports then falls back to Constant.selUserPojo.
        Bundle bundle = getArguments();
        isPractice = bundle.getBoolean("practice");
        userPojo = (UserPojo) bundle.getSerializable("userDetail");
        context = getContext();
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.green);
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the list and notifying the adapter removes stale rows at once, before
                // page 1 comes back.
                if (al != null && al.size() > 0) {
                    al.clear();
                    if (examReportAdapter != null) {
                        examReportAdapter.notifyDataSetChanged();
                    }
                }
                // Resetting count to 1 makes the callback treat the response as a first page and
                // clear al before filling it.
                count = 1;
                getStudentReports(isPractice, 1, 20, "");

                // The spinner is hidden after a fixed second whether or not the request has
                // finished; the progress dialog covers the actual wait.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 1000);
            }
        });

        count = 1;
        getStudentReports(isPractice, 1, 20, "");

        return view;
    }


    /**
     * Works only on whatever al already holds and does not fetch: it records the path, filters al
     * in place, pushes the path, then shows the list or the empty view.
     */
    public void showExamReportList(String currentPath) {
        Constant.SYNC_NAV_PATH = currentPath;

        //here the selected item list
        al = getExamReports(currentPath);

        Constant.pathPushStack(currentPath);
        if (al != null && al.size() > 0) {
            rl_empty_dir.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            examReportAdapter = new ExamReportAdapter(al, 18, getActivity(), isPractice, this);
            recyclerView.setAdapter(examReportAdapter);

            LinearLayoutManager lln = new LinearLayoutManager(getActivity());
            lln.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(lln);

        } else {
            rl_empty_dir.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Filters al in place and returns the same list, or null when al is null. In practice mode
     * only practice quizzes stay; otherwise only non-practice quizzes whose completed flag is true
     * stay, and a null flag counts as not completed. Entries with a null quiz are dropped. Each
     * kept entry gets an exam type, with basic checked first, then professional, else subjective.
     */
    private List<QuizTakenPojo> getExamReports(String path) {
        if (al != null) {
            // Removing through the iterator avoids a ConcurrentModificationException while the
            // list is being walked.
            Iterator<QuizTakenPojo> it = al.iterator();
            while (it.hasNext()) {
                QuizTakenPojo quizTakenPojo = it.next();
                if (quizTakenPojo != null && quizTakenPojo.getQuiz() != null) {
                    if ((isPractice && quizTakenPojo.getQuiz().getPracticeMode())
                            || (!isPractice && !quizTakenPojo.getQuiz().getPracticeMode() && (quizTakenPojo.getQuiz().getCompleted() != null && quizTakenPojo.getQuiz().getCompleted()))) {
                        if (Utils.isBasicExam(quizTakenPojo.getQuiz())) {
                            quizTakenPojo.setExamType(CoreEnum.EXAM_TYPE.BASIC);
                        } else if (Utils.isProfessionalExam(quizTakenPojo.getQuiz())) {
                            quizTakenPojo.setExamType(CoreEnum.EXAM_TYPE.PROFESSIONAL);
                        } else {
                            quizTakenPojo.setExamType(CoreEnum.EXAM_TYPE.SUBJECTIVE);
                        }
                    } else {
                        it.remove();
                    }
                } else {
                    it.remove();
                }
            }
        }

        return al;
    }


    // fetch the exams taken by the user, one page at a time
    public void getStudentReports(boolean practiceMode, final int pageNo, final int pageSize, String query) {
        // Declared outside the try so the outer catch can dismiss a dialog already shown if a
        // later step throws.
        ProgressDialog shownDialog = null;
        try {
            final ProgressDialog pd = new ProgressDialog(getActivity());
            shownDialog = pd;
            pd.setTitle("Please Wait...");
            pd.setCancelable(true);
            pd.show();
            if (userPojo == null)
                userPojo = Constant.selUserPojo;
            final RequestBase request = CommonUtil.getApiBasicReq(userPojo);
            request.getUser().setPageNumber(pageNo);
            request.getUser().setPageSize(pageSize);
            // A non-empty query resets count to 1 so its results replace the list instead of being
            // appended.
            if (!query.isEmpty() && !query.equals("")) {
                count = 1;
                request.setQuery(query);
            }

            ExamUserSummaryPojo examUserSummaryPojo = new ExamUserSummaryPojo();
            examUserSummaryPojo.setUid(userPojo.get_id());
            examUserSummaryPojo.setPracticeMode(practiceMode);
            request.setExamUserSummary(examUserSummaryPojo);

            Log.e("REQ :", JsonUtil.objectToJson(request));
            // The login id always comes from Constant.selUserPojo, even when userPojo came from
            // the fragment arguments.
            Call<RequestBase> call = RestApi.reportApi.examsTakenByUser(Constant.getAuth(), Constant.selUserPojo.getLoginId(), request);
            call.enqueue(new Callback<RequestBase>() {
                @Override
                public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                    Log.d("OXL :", response.message());
                    try {
                        Log.e("RES :", JsonUtil.objectToJson(response.body()));
                        if ((response.body() != null) && CommonUtil.isTrue(response.body().getStatus())) {
                            totalCount = response.body().getUser().getCount();
                            // On a first-page load the old rows are cleared, so a fresh load
                            // replaces them rather than duplicating them.
                            if (count == 1 && al != null) {
                                al.clear();
                            }
                            if (al == null) {
                                al = new ArrayList<>();
                            }
                            if (response.body().getExamUserSummaryList() != null && response.body().getExamUserSummaryList().size() > 0) {
                                rl_empty_dir.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);

                                //here setting selection response
                                if (al != null && al.size() != 0) {
                                    if (al.size() > 0 && al.get(al.size() - 1).isLoadMore()) {
                                        al.remove(al.size() - 1);
                                        for (int i = 0; i < response.body().getExamUserSummaryList().size(); i++) {
                                            if (response.body().getExamUserSummaryList().get(i).getQuizTaken() != null)
                                                al.add(response.body().getExamUserSummaryList().get(i).getQuizTaken());
                                        }
                                    }
                                } else {
                                    for (int i = 0; i < response.body().getExamUserSummaryList().size(); i++) {
                                        if (response.body().getExamUserSummaryList().get(i).getQuizTaken() != null)
                                            al.add(response.body().getExamUserSummaryList().get(i).getQuizTaken());
                                    }
                                }
                                // With totalCount 45: page 1 gives 20 rows plus a placeholder
                                // (21); page 2 gives 40 rows plus a placeholder; page 3 gives 45,
                                // and 45 > 45 is false, so no placeholder is added.
                                if (totalCount > al.size()) {
                                    QuizTakenPojo item = new QuizTakenPojo();
                                    item.setLoadMore(true);
                                    al.add(item);
                                }
                                // A new adapter and layout manager are created for every page,
                                // which resets the scroll position; the scroll below restores it.
                                examReportAdapter = new ExamReportAdapter(al, 18, getActivity(), isPractice, ExamReportTab.this);
                                recyclerView.setAdapter(examReportAdapter);

                                LinearLayoutManager lln = new LinearLayoutManager(getActivity());
                                lln.setOrientation(LinearLayoutManager.VERTICAL);
                                recyclerView.setLayoutManager(lln);
                                // On later pages it scrolls back near the old end: after page 2,
                                // with 41 rows and pageSize 20, it scrolls to 41 − 26 = 15.
                                if (count >= 2) {
                                    recyclerView.scrollToPosition(al.size() - (pageSize + 6));
                                    progressBar.setVisibility(View.GONE);
                                }
                            } else {
                                rl_empty_dir.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        } else {
                            // For a failed status, the REQUEST_FAILED error code gets a generic
                            // message and any other code shows the server's message; a null body
                            // shows nothing.
                            if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode()))
                                Toast.makeText(getActivity(), R.string.unable_process, Toast.LENGTH_SHORT).show();
                            else if (response.body() != null)
                                Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }

                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                }

                @Override
                public void onFailure(Call<RequestBase> call, Throwable t) {
                    Log.e("OXL : ", "Failure:" + t.getMessage());
                    // For pages after the first, count is rolled back to the previous page so the
                    // next load-more click requests the same page again.
                    pd.dismiss();
                    if (pageNo > 1) {
                        count = pageNo - 1;
                        if (progressBar != null) progressBar.setVisibility(View.GONE);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            if (shownDialog != null && shownDialog.isShowing()) {
                shownDialog.dismiss();
            }
            // The same rollback as onFailure, for errors thrown while building or sending the
            // request.
            if (pageNo > 1) {
                count = pageNo - 1;
                if (progressBar != null) progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onItemClick(ProgressBar pb_LoadMore) {
        // al.size() − 1 leaves out the trailing placeholder: with 45 total and 40 rows plus a
        // placeholder, 45 > 40, so page 3 is requested.
        if (totalCount > al.size() - 1) {
            progressBar = pb_LoadMore;
            progressBar.setVisibility(View.VISIBLE);

            count += 1;
            getStudentReports(isPractice, count, 20, "");
        }

    }
}
