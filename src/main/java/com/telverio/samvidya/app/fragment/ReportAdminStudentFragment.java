/*
 * Shows a paged list of per-student exam summaries in a RecyclerView, fetched 20 rows at a time
 * from the report service. onCreateView loads page 1, and a pull-to-refresh reloads page 1 after a
 * 2-second delay. Tapping the trailing load-more row calls onItemClick, which advances count and
 * requests the next page. count holds the page last requested and totalCount the server's total;
 * the response handler uses both to decide whether the list is replaced or extended and whether a
 * new load-more row is added. After a failed or unsuccessful response, undoLoadMore steps count
 * back so the same page is requested again.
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.MainActivity;
import com.telverio.samvidya.app.adapter.AdminReportStudentAdapter;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.report.ExamUserSummaryPojo;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportAdminStudentFragment extends Fragment implements AdminReportStudentAdapter.ClickListener {
    /**
     * The adapter is given this same list instance, and its last element may be a placeholder with
     * loadMore set rather than a real student row.
     */
    public List<ExamUserSummaryPojo> examUserSummaryPojoList;
    public AdminReportStudentAdapter reportStudentAdapter;
    private RecyclerView rv_student;
    private RelativeLayout rl_empty_dir;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * count is the 1-based page number last requested and rises by one per load-more tap;
     * totalCount is the student total reported in the most recent successful response.
     */
    int count, totalCount;
    /**
     * The spinner inside the load-more row that was tapped; it stays null until the first tap and
     * is hidden again when the next page arrives or fails.
     */
    private ProgressBar progressBar;
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            boolean enable = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0;
            swipeRefreshLayout.setEnabled(enable);
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_exam_report_tab, container, false);
        MainActivity.toolbar_title.setText("Student View Report");
        rv_student = rootView.findViewById(R.id.recyclerView);
        rl_empty_dir = rootView.findViewById(R.id.rl_empty_dir);

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.green);
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload runs 2 seconds after the gesture, and the getActivity check drops it
                // if the fragment has been detached during that delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        if(examUserSummaryPojoList != null && examUserSummaryPojoList.size() > 0){
                            examUserSummaryPojoList.clear();
                        }
                        // Resetting count to 1 makes the response handler treat the result as a
                        // fresh first page instead of appending it.
                        count = 1;
                        showStudentList(1, 20, "");
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });

        count = 1;
        showStudentList(1, 20, "");
        return rootView;
    }

    /**
     * Requests one page of student summaries and merges it into examUserSummaryPojoList inside
     * Retrofit's callback. pageNo is 1-based, and a non-empty query is sent as a filter while an
     * empty one leaves the request unfiltered. A progress dialog stays up until either callback
     * dismisses it.
     */
    public void showStudentList(int pageNo, final int pageLimit, String query) {

        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("Please Wait...");
        progressDialog.setCancelable(true);
        progressDialog.show();

        // Starts from the common base request and sets the paging fields on its user object; the
        // auth value and selected login id are passed alongside it.
        RequestBase reqBase = CommonUtil.getApiBasicReq();
        reqBase.getUser().setPageNumber(pageNo);
        reqBase.getUser().setPageSize(pageLimit);
        if (!query.isEmpty() && !query.equals("")) {
            reqBase.setQuery(query);
        }

        Call<RequestBase> call = RestApi.reportApi.studentReportList(Constant.getAuth(), Constant.selUserPojo.getLoginId(), reqBase);
        call.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                // Success is judged by the status field in the body, not only by the HTTP result.
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    totalCount = response.body().getUser().getCount();

                    // On page 1, existing rows are dropped so the list is rebuilt from the
                    // response.
                    if (count == 1){
                        if(examUserSummaryPojoList != null){
                            examUserSummaryPojoList.clear();
                        }
                    }

                    if (response.body().getExamUserSummaryList() != null && response.body().getExamUserSummaryList().size() > 0) {
                        rl_empty_dir.setVisibility(View.GONE);
                        rv_student.setVisibility(View.VISIBLE);

                        // An empty list takes the response list directly. Otherwise the trailing
                        // load-more placeholder is removed and the new page is appended after the
                        // rows already held.
                        if (examUserSummaryPojoList == null || examUserSummaryPojoList.size() == 0) {
                            examUserSummaryPojoList = response.body().getExamUserSummaryList();
                        } else if (examUserSummaryPojoList.size() > 0 && examUserSummaryPojoList.get(examUserSummaryPojoList.size() - 1).isLoadMore()) {
                            examUserSummaryPojoList.remove(examUserSummaryPojoList.size() - 1);
                            examUserSummaryPojoList.addAll(response.body().getExamUserSummaryList());
                        }

                        // A placeholder row is appended while fewer rows are held than the server
                        // total. Example with totalCount 45: page 1 gives 20 rows plus a
                        // placeholder (21), page 2 gives 40 plus a placeholder, and page 3 gives
                        // 45 with no placeholder.
                        if (totalCount > examUserSummaryPojoList.size()){
                            ExamUserSummaryPojo summaryPojo = new ExamUserSummaryPojo();
                            summaryPojo.setLoadMore(true);
                            examUserSummaryPojoList.add(summaryPojo);
                        }

                        // A new adapter and layout manager are set on every response, which resets
                        // the scroll position; later pages therefore scroll back explicitly below.
                        reportStudentAdapter = new AdminReportStudentAdapter(examUserSummaryPojoList, getActivity(), ReportAdminStudentFragment.this);
                        rv_student.setAdapter(reportStudentAdapter);
                        LinearLayoutManager ln = new LinearLayoutManager(getActivity());
                        ln.setOrientation(RecyclerView.VERTICAL);
                        rv_student.setLayoutManager(ln);
                        if(count >= 2){
                            // For page 2 onward, this scrolls near the start of the newly added
                            // page: with 41 rows (40 plus a placeholder) and pageLimit 20, the
                            // position is 41 - 26 = 15. progressBar is set here because count only
                            // goes above 1 through onItemClick.
                            rv_student.scrollToPosition(examUserSummaryPojoList.size() - (pageLimit + 6));
                            progressBar.setVisibility(View.GONE);
                        }
                    } else {
                        if (getActivity() != null) {
                            rl_empty_dir.setVisibility(View.VISIBLE);
                            rv_student.setVisibility(View.GONE);
                        }
                    }
                } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), R.string.unable_process, Toast.LENGTH_SHORT).show();
                } else if (response.body() != null) {
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }
                // A null body or an unsuccessful status rolls back the page counter, so the next
                // tap asks for the same page again.
                if (response.body() == null || !CommonUtil.isTrue(response.body().getStatus())) {
                    undoLoadMore();
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                undoLoadMore();
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void onItemClick(ProgressBar pb_LoadMore) {
        // Subtracting 1 discounts the trailing placeholder row, so more is only loaded while the
        // real rows number fewer than totalCount.
        if (totalCount > examUserSummaryPojoList.size()-1){
            progressBar = pb_LoadMore;
            progressBar.setVisibility(View.VISIBLE);
            count = count + 1;
            showStudentList(count, 20, "");
        }
    }

    /**
     * Reverts a load-more increment so count returns to the last page that succeeded, and hides
     * the tapped row's spinner. Page 1 is left unchanged, so count never drops below 1 here.
     */
    private void undoLoadMore() {
        if (count >= 2) {
            count = count - 1;
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }
}
