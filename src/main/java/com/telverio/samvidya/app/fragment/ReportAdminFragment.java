/*
 * Shows the institute's exam report list in pages of 20, with pull-to-refresh and a "load more"
 * row. showExamReportList posts a paged request. On success it either adopts the first page or
 * swaps the trailing placeholder for the next page, then appends a new placeholder while the
 * server's total exceeds the rows held. The adapter calls onItemClick from that placeholder, which
 * bumps count and asks for the next page; refresh resets count to 1 and reloads page 1. count,
 * totalCount and examTakenSummaryList are shared by these paths and must stay in step.
 */
package com.telverio.samvidya.app.fragment;

import android.app.ProgressDialog;
import android.content.Context;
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
import com.telverio.samvidya.app.activity.MainActivity;
import com.telverio.samvidya.app.adapter.ReportAdminAdapter;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.report.ExamSummaryPojo;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportAdminFragment extends Fragment implements ReportAdminAdapter.ClickListener {

    public Context context;
    public RecyclerView recyclerView;
    public List<ExamSummaryPojo> examTakenSummaryList;
    public LinearLayoutManager linearLayoutManager;
    public ReportAdminAdapter examReportAdapter;
    public RelativeLayout rl_empty_dir;
    /**
     * totalCount is the server's total row count from the last success; count is the page number
     * last requested, starting at 1.
     */
    int totalCount, count;
    private ProgressDialog progressDialog;
    /**
     * True when the list ends with a placeholder row; the value is handed to the adapter.
     */
    private boolean loadMoreFlag = false;
    /**
     * The progress bar inside the load-more row. It is set only from onItemClick and is hidden
     * when the next page arrives or fails.
     */
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_exam_report_tab, container,
                false);

        MainActivity.toolbar_title.setText("Exam View Report");
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.addOnScrollListener(scrollListener);
        rl_empty_dir = (RelativeLayout) view.findViewById(R.id.rl_empty_dir);
        linearLayoutManager = new LinearLayoutManager(getContext());
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.green);
        swipeRefreshLayout.setEnabled(true);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // The reload is delayed by 2000 ms. The spinner stops as soon as the request is
                // sent, not when it completes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (examTakenSummaryList != null && examTakenSummaryList.size() > 0) {
                            examTakenSummaryList.clear();
                        }

                        count = 1;
                        showExamReportList(1, 20, "");
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });

        // context must be set before the first load, because showExamReportList does nothing while
        // it is null.
        context = getContext();
        count = 1;
        showExamReportList(1, 20, "");

        return view;
    }

    // Pull-to-refresh is only allowed while the list is scrolled to the top
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
            // findFirstCompletelyVisibleItemPosition returns -1 when no row is fully visible,
            // which also disables the refresh.
            boolean available = (layoutManager.findFirstCompletelyVisibleItemPosition() == 0);
            swipeRefreshLayout.setEnabled(available);
        }
    };

    public void showExamReportList(int pageNumber, final int pageSize, String query) {
        if (context != null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle("Please Wait...");
            progressDialog.setCancelable(true);
            progressDialog.show();
            RequestBase requestBase = CommonUtil.getApiBasicReq();
            requestBase.getUser().setPageNumber(pageNumber);
            requestBase.getUser().setPageSize(pageSize);
            if (!query.isEmpty() && !query.equals("")) {
                requestBase.setQuery(query);
            }
            Call<RequestBase> call = RestApi.reportApi.getExamsByInstitute(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase);
            call.enqueue(new Callback<RequestBase>() {
                @Override
                public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                    Log.d("OXL :", response.message());
                    if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                        totalCount = response.body().getUser().getCount();
                        // On page 1, whether from the first load or a refresh, the old rows are
                        // dropped so that the new page replaces them.
                        if (count == 1 && examTakenSummaryList != null)
                            examTakenSummaryList.clear();
                        if (response.body().getExamTakenSummaryList() != null && response.body().getExamTakenSummaryList().size() > 0) {
                            rl_empty_dir.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);

                            // An empty list adopts the response list object itself. Later pages
                            // are appended only when the last row is a placeholder, so a page that
                            // arrives without one is not added.
                            if (examTakenSummaryList == null || examTakenSummaryList.size() == 0)
                                examTakenSummaryList = response.body().getExamTakenSummaryList();
                            else {
                                // Replace the trailing "load more" placeholder with the next page
                                if (examTakenSummaryList.size() > 0 && examTakenSummaryList.get(examTakenSummaryList.size() - 1).isLoadMore()) {
                                    examTakenSummaryList.remove(examTakenSummaryList.size() - 1);
                                    examTakenSummaryList.addAll(response.body().getExamTakenSummaryList());
                                }
                            }

                            loadMoreFlag = false;
                            // Example: totalCount is 45. Page 1 gives 20 rows; 45 > 20, so a
                            // placeholder makes 21. Page 2 removes it and adds 20 for 40, and a
                            // new placeholder makes 41. Page 3 removes it and adds 5 for 45; 45 >
                            // 45 fails, so the list ends without a placeholder.
                            if (totalCount > examTakenSummaryList.size()) {
                                loadMoreFlag = true;
                                ExamSummaryPojo exs = new ExamSummaryPojo();
                                exs.setLoadMore(true);
                                examTakenSummaryList.add(exs);
                            }

                            // The adapter is rebuilt with the whole list on every page, with this
                            // fragment passed as the click listener.
                            examReportAdapter = new ReportAdminAdapter(examTakenSummaryList, 18, getActivity(), false, ReportAdminFragment.this, loadMoreFlag);
                            recyclerView.setAdapter(examReportAdapter);

                            // A fresh layout manager starts at the top, so later pages need the
                            // scroll below.
                            LinearLayoutManager llm = new LinearLayoutManager(getActivity());
                            llm.setOrientation(RecyclerView.VERTICAL);
                            recyclerView.setLayoutManager(llm);

                            if (count >= 2) {
                                // Lands near the end of the previous page: with 41 rows and a
                                // pageSize of 20, this scrolls to position 41 - 26 = 15.
                                recyclerView.scrollToPosition(examTakenSummaryList.size() - (pageSize + 6));
                                progressBar.setVisibility(View.GONE);
                            }
                        } else if (examTakenSummaryList == null || examTakenSummaryList.size() == 0) {
                            rl_empty_dir.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    } else {
                        if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                            Toast.makeText(getActivity(), R.string.unable_process, Toast.LENGTH_SHORT).show();
                        } else {
                            if (response.body() != null) {
                                Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    // The dialog is closed on every response path, including error toasts and a
                    // null body.
                    progressDialog.dismiss();
                }

                @Override
                public void onFailure(Call<RequestBase> call, Throwable t) {
                    Log.e("OXL : ", "Failure:" + t.getMessage());
                    if (ReportAdminFragment.this != null)
                        Toast.makeText(ReportAdminFragment.this.getActivity(), "Error in fetching data", Toast.LENGTH_SHORT).show();
                    // The list is untouched on failure, so the placeholder remains, and tapping it
                    // again retries the same page.
                    if (count >= 2) {
                        count--;
                        progressBar.setVisibility(View.GONE);
                    }
                    progressDialog.dismiss();
                }
            });
        }
    }

    @Override
    public void onItemClick(ProgressBar pb_LoadMore) {
        // The - 1 discounts the trailing placeholder: with 21 rows held, 20 are real, so a total
        // of 45 allows another page.
        if (totalCount > examTakenSummaryList.size() - 1) {
            progressBar = pb_LoadMore;
            pb_LoadMore.setVisibility(View.VISIBLE);
            // count advances before the request and is rolled back on a network failure.
            count++;
            showExamReportList(count, 20, "");
        }
    }
}
