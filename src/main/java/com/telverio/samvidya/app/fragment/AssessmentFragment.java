/*
 * Shows a paged list of subjective exam assessments. onCreateView requests page 1 with 20 items,
 * pull-to-refresh clears the list and requests page 1 again after a delay, and the adapter's
 * load-more row calls onItemClick to request the next page. The fields count (current page),
 * totalCount (server total) and assessmentList are shared between these paths and the Retrofit
 * callback. That callback merges each page into the list, appends a load-more placeholder while
 * more items remain, and rebuilds the adapter. A failed later page rolls count back, so the next
 * load-more tap retries the same page.
 */
package com.telverio.samvidya.app.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.MainActivity;
import com.telverio.samvidya.app.adapter.AssessmentAdapter;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.quiz.AssessmentPojo;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Description -
 * AssessmentFragment class is used to get List of all assessments that exists in the application
 */
public class AssessmentFragment extends Fragment implements AssessmentAdapter.ClickListener {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Holds the assessments on screen, followed by a placeholder entry flagged isLoadMore while
     * more pages remain; on a first fill it is replaced by the response's own list object.
     */
    public List<AssessmentPojo> assessmentList;
    public AssessmentAdapter assessmentAdapter;
    private RelativeLayout rl_empty_dir;
    /**
     * count is the last page requested, starting at 1, and totalCount is the total number of
     * assessments the server reported for the query.
     */
    int totalCount, count;
    /**
     * This is the load-more row's progress bar, captured in onItemClick, and it stays null until
     * the first load-more tap.
     */
    private ProgressBar progressBar;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_exam_report_tab, container, false);
        // set title for activity
        MainActivity.toolbar_title.setText("Exam View Assessment");

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
        tv_message.setText("No Assessment");
        rl_empty_dir = (RelativeLayout) view.findViewById(R.id.rl_empty_dir);

        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.green);
        swipeRefreshLayout.setEnabled(true);
        // Set on refresh listener to reload the list on swipe
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Handler use to delay the start operation
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        if(assessmentList != null && assessmentList.size() > 0){
                            // Clearing the list here and resetting count to 1 below makes the
                            // callback treat the response as a fresh first page.
                            assessmentList.clear();
                            if (assessmentAdapter != null) {
                                assessmentAdapter.notifyDataSetChanged();
                            }
                        }
                        count = 1;
                        showSubjectiveExamList(1, 20, "");
                        // The spinner stops as soon as the request is queued rather than when it
                        // completes, because the progress dialog covers the wait.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });
        // count must be 1 before the first request so that the callback clears the list rather
        // than appending to it.
        count = 1;

        // Call API for return assessment list
        showSubjectiveExamList(1, 20, "");

        return view;
    }


    /**
     * Method is used to call Android rest API
     * Show list of all the created subjective exam assessments
     */
    public void showSubjectiveExamList(int pageNo, final int batchSize, String nameFilter){
        // pageNo is 1-based and batchSize is the page size, so the third load-more tap asks for
        // page 4 of 20.
        final ProgressDialog progDia = new ProgressDialog(getActivity());
        progDia.setTitle("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();

        //we need to create request body for any request coming from client
        //RequestBase class use for creating request parameters
        RequestBase base = CommonUtil.getApiBasicReq();
        // The paging values are written onto the basic request's user object, and only when that
        // object is present.
        if (base != null && base.getUser() != null) {
            base.getUser().setPageNumber(pageNo);
            base.getUser().setPageSize(batchSize);
        }

        // A non-empty name filter resets count to 1, so its results replace the list instead of
        // being appended to earlier pages.
        if (!nameFilter.isEmpty() && !nameFilter.equals("")) {
            count = 1;
            base.setQuery(nameFilter);
        }

        // The auth value and login id come from global Constant state, so a user must already be
        // selected before this call is made.
        Call<RequestBase> call = RestApi.subjectiveApi.getSubjectiveExamList(Constant.getAuth(), Constant.selUserPojo.getLoginId(),base);

        call.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {

                Log.d("OXL :", response.message());


                try {
                    if(response.body() != null && CommonUtil.isTrue(response.body().getStatus())){

                        if (response.body().getUser() != null) {
                            // totalCount is refreshed from every successful response and decides
                            // below whether a load-more placeholder is appended.
                            totalCount = response.body().getUser().getCount();
                        }

                        // On page 1 the old rows are dropped so that refreshed or filtered results
                        // don't mix with earlier pages.
                        if (count == 1 && assessmentList != null) {
                            assessmentList.clear();
                        }

                        if(response.body().getAssessmentList() != null && response.body().getAssessmentList().size() > 0){

                            // set and hide views
                            rl_empty_dir.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);

                            // When rows already exist, the new page is appended only if the last
                            // row is the load-more placeholder, which is removed first so the new
                            // items follow the real rows.
                            if (assessmentList != null && assessmentList.size() != 0) {
                                if(assessmentList.size() > 0
                                        && assessmentList.get(assessmentList.size() - 1).isLoadMore()) {
                                    assessmentList.remove(assessmentList.size() - 1);
                                    assessmentList.addAll(response.body().getAssessmentList());
                                }
                            } else {
                                assessmentList = response.body().getAssessmentList();
                            }

                            // For example, with totalCount 45 the list holds 20 after page 1, so a
                            // placeholder makes 21 entries; after page 3 it holds 45 and no
                            // placeholder is added.
                            if(totalCount > assessmentList.size()){
                                AssessmentPojo obj = new AssessmentPojo();
                                obj.setLoadMore(true);
                                assessmentList.add(obj);
                            }

                            // A new adapter and layout manager are set on every page, which resets
                            // the scroll position, so later pages scroll back below.
                            assessmentAdapter = new AssessmentAdapter(getActivity(), assessmentList, AssessmentFragment.this);
                            recyclerView.setAdapter(assessmentAdapter);

                            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                            // set layout horizontal or vertical
                            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                            recyclerView.setLayoutManager(layoutManager);

                            if(count >= 2){
                                // This restores a position near the user's place: with 41 entries
                                // (40 items plus the placeholder) and batchSize 20, the target is
                                // 41 - 26 = 15.
                                recyclerView.scrollToPosition(assessmentList.size() - (batchSize + 6));
                                progressBar.setVisibility(View.GONE);
                            }

                        } else {
                            // if empty
                            rl_empty_dir.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }

                    } else if(response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {

                        Toast.makeText(getActivity(), R.string.unable_process, Toast.LENGTH_SHORT).show();

                    } else if(response.body() != null) {

                        Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    if (progDia != null && progDia.isShowing()) {
                        progDia.dismiss();
                    }

                }catch (Exception e) {
                    // Any exception while applying the response is reported to Crashlytics, and
                    // the dialog is closed so the screen is not left blocked.
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                    if (progDia != null && progDia.isShowing()) {
                        progDia.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                progDia.dismiss();
                // A failed later page undoes the ++count from onItemClick, so the next tap
                // requests the same page again.
                if (count >= 2) {
                    count--;
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    // Implemented Load More Interface method to load more data from server
    @Override
    public void onItemClick(ProgressBar pb_LoadMore) {
        // call API for the next page of assessments
        if (totalCount > (assessmentList.size() - 1)) {
            // The list size minus one leaves out the placeholder; for example, 45 total and 21
            // entries (20 real items) means more exist. The bar is kept so the callback can hide
            // it.
            progressBar = pb_LoadMore;
            pb_LoadMore.setVisibility(View.VISIBLE);
            // The pre-increment makes the request and count carry the same new page number.
            showSubjectiveExamList(++count, 20, "");
        }
    }

}
