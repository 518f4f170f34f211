/*
 * Shows a paged list of a checker's subjective assessments and runs each row's actions: load more,
 * upload a checked sheet, input or edit a score, send to the student, revoke checking access and
 * view exam details. showSubjectiveExamList fetches pages through Retrofit into assessmentList,
 * which backs a StudentAssessmentAdapter; the adapter reports taps back through the ClickListener
 * methods here. Transfers run in DownloadService and UploadService, which report through local
 * MESSAGE_PROGRESS broadcasts that replace rows by position. The fields count, totalCount,
 * searchQuery and assessmentPojoDownload are shared across these calls. While any row is marked as
 * downloading or uploading, refresh and load-more are refused, so row positions stay stable.
 */
package com.telverio.samvidya.app.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.MainActivity;
import com.telverio.samvidya.app.activity.ScoreActivity;
import com.telverio.samvidya.app.adapter.StudentAssessmentAdapter;
import com.telverio.samvidya.app.core.DownloadService;
import com.telverio.samvidya.app.core.UploadService;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.app.util.Utils;
import com.telverio.samvidya.rest.pojo.ContentMetaInfo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.quiz.AssessmentPojo;
import com.telverio.samvidya.rest.pojo.quiz.SubjectiveCheckerPojo;
import com.telverio.samvidya.rest.service.JsonUtil;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registered as the adapter's ClickListener, so every row tap, menu, upload, score and load-more
 * action from the list comes back into this fragment.
 */
public class StudentAssessmentFragment extends Fragment implements StudentAssessmentAdapter.ClickListener {
    public RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout rl_empty_dir;
    /**
     * Backing list of the adapter. After a load its last element may be a placeholder with
     * loadMore set, standing for the next page. Progress broadcasts overwrite elements in place by
     * their recorded position.
     */
    public List<AssessmentPojo> assessmentList;
    public List<AssessmentPojo> assessmentList1;
    public StudentAssessmentAdapter assessmentAdapter;
    /**
     * progressDialog covers list loads; progDialog covers the revoke request, so the two dialogs
     * can be dismissed independently.
     */
    private ProgressDialog progressDialog, progDialog;
    /**
     * Both hints are visible only in unchecked-paper mode; tapping the second one opens the "How
     * to evaluate?" help dialog.
     */
    public TextView tv_message_checker, tv_message_checker1;
    /**
     * Total record count reported by the server for the current query, taken from the response's
     * user object and compared with the list size to decide whether a load-more placeholder is
     * needed.
     */
    int totalCount;
    /**
     * Page number of the most recent request. A value of 1 makes the next response replace the
     * list instead of appending to it; onItemClick increments it before asking for the next page.
     */
    int count;
    /**
     * Query key of the last page-1 request, reused when later pages are loaded.
     */
    private String searchQuery = "";
    private ProgressBar progressBar;

    /**
     * Created with no looper argument, so it posts to the looper of the thread that builds the
     * fragment; the receiver uses it to delay single-row redraws.
     */
    Handler handler = new Handler();
    /**
     * Assessment returned by the assign call, tagged with position and status before its download
     * starts.
     */
    private AssessmentPojo assessmentPojoObject;

    /**
     * Row whose transfer the user started last. Permission results and saveFile read it, and it is
     * tagged with position, flag and status so that isDownloadingOrUploading sees the running
     * transfer.
     */
    private AssessmentPojo assessmentPojoDownload;

    /**
     * True from the start of a drag until the list is idle again; intermediate progress broadcasts
     * are ignored meanwhile.
     */
    private boolean isScrolling = false;
    /**
     * Local path of the PDF about to be downloaded; any existing file there is deleted before the
     * download service starts.
     */
    private File pdfDestinationUpload;
    /**
     * Set by checkIfAllConditionsTrue: the first flag means the working copy exists on the device,
     * the second means a saved copy with the "UPLOAD" suffix exists.
     */
    boolean isFileExists = false, isFileExists1 = false;
    /**
     * Copied from the latest upload click; no shown code reads it afterwards.
     */
    private boolean isChecker;
    /**
     * Path chosen by saveFile: the working copy when present, otherwise the saved upload copy.
     */
    private String mFilePath;

    /**
     * Kept public and empty so the framework can re-create the fragment from saved state; all
     * setup happens in onCreateView.
     */
    public StudentAssessmentFragment() {
    }


    /**
     * Inflates the list screen, wires pull-to-refresh, scroll tracking and the help link, and
     * registers the progress receiver. That registration is paired with the unregister in
     * onDestroyView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exam_report_tab, container, false);
        // Writes to a static toolbar field on MainActivity, so MainActivity must already have set
        // up its toolbar before this fragment's view is created.
        MainActivity.toolbar_title.setText("Student View Assessment");
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        TextView tv_message = view.findViewById(R.id.tv_message);
        tv_message.setText("No Assessment");
        tv_message_checker = view.findViewById(R.id.tv_message_checker);
        tv_message_checker1 = view.findViewById(R.id.tv_message_checker1);
        rl_empty_dir = view.findViewById(R.id.rl_empty_dir);

        // The two color resources make up the refresh spinner's color cycle.
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.green);
        swipeRefreshLayout.setEnabled(true);

        // Pull-to-refresh reloads page 1 in the current mode after a fixed delay, unless a
        // transfer is running.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh items
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A reload would rebuild the list while broadcasts still replace rows by
                        // the positions recorded when transfers began, so refreshing is refused
                        // during any transfer.
                        if (!isDownloadingOrUploading()) {
                            // Clearing the list and resetting count to 1 makes the incoming page-1
                            // response replace the rows instead of being appended after a
                            // placeholder.
                            if (assessmentList != null && assessmentList.size() > 0)
                                assessmentList.clear();
                            count = 1;
                            // MainActivity's unchekedPaper flag selects the mode: "ONLY_UPLOADED"
                            // is sent as the query and the checker hints are shown; otherwise a
                            // null query is sent and the hints are hidden.
                            if (getActivity() instanceof MainActivity && ((MainActivity) getActivity()).unchekedPaper) {
                                showSubjectiveExamList( "ONLY_UPLOADED", 1, 20,"");
                                tv_message_checker.setVisibility(View.VISIBLE);
                                tv_message_checker1.setVisibility(View.VISIBLE);
                            } else {
                                showSubjectiveExamList(null, 1, 20,"");
                                tv_message_checker.setVisibility(View.GONE);
                                tv_message_checker1.setVisibility(View.GONE);
                            }

                        } else {
                            Toast.makeText(getActivity(), "Can not Refresh while Downloading or Uploading.", Toast.LENGTH_SHORT).show();
                        }


                        // Stop refresh animation
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });


        // The initial visibility is provisional; onResume sets the final state for the current
        // mode right after the view is created.
        tv_message_checker.setVisibility(View.VISIBLE);
        tv_message_checker1.setVisibility(View.VISIBLE);
        // The receiver must be registered before any transfer starts, or the first progress
        // broadcasts would be lost.
        registerReceiver();

        // Only scroll state changes matter. A drag sets the flag and idle clears it, while
        // settling after a fling leaves it set, so updates stay suppressed until the list fully
        // stops.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isScrolling = true;
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isScrolling = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
        // The help text lists the evaluation steps in order, one per line, joined with newlines.
        tv_message_checker1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String occurenceMsg = "---> Tap to start evaluations after downloading. " + "\n" + "---> After Checking Click Done " + "\n" + "---> Save on device " + "\n" + "---> Click upload icon to Upload Checked Sheet " + "\n" + "---> Click Input Score and upload the scores " + "\n" + "---> Send to Student to finally submit the evaluation.";
                openInfoDialog("How to evaluate?", occurenceMsg);
            }
        });
        return view;
    }
    /**
     * Reuses the shared alert layout as an information dialog: the title is shown, the checkbox is
     * hidden and Ok only dismisses.
     */
    private void openInfoDialog(String infoMessage, String occurenceMsg) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.item_alert_message_dialog, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setView(dialogView);

        TextView tv_Title = dialogView.findViewById(R.id.tv_Title);
        TextView tv_Msg = dialogView.findViewById(R.id.tv_Msg);
        TextView tv_Cancel = dialogView.findViewById(R.id.tv_Cancel);
        TextView tv_Ok = dialogView.findViewById(R.id.tv_Ok);
        CheckBox checkBox = dialogView.findViewById(R.id.checkBox);

        tv_Title.setVisibility(View.VISIBLE);
        tv_Title.setText(infoMessage);
        tv_Msg.setText(occurenceMsg);
        checkBox.setVisibility(View.GONE);
        tv_Ok.setText("Ok");
        // INVISIBLE rather than GONE keeps Cancel's space in the layout, so the Ok button keeps
        // its position.
        tv_Cancel.setVisibility(View.INVISIBLE);
        tv_Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Starts a new search at page 1 in the current mode. Because pageNumber is 1,
     * showSubjectiveExamList stores the query in searchQuery, and later load-more pages reuse it.
     */
    public void searchAssessmentStudentList(String query) {
        count = 1;
        if (getActivity() instanceof MainActivity && ((MainActivity) getActivity()).unchekedPaper) {
            showSubjectiveExamList("ONLY_UPLOADED", 1, 20, query);
            tv_message_checker.setVisibility(View.VISIBLE);
            tv_message_checker1.setVisibility(View.VISIBLE);
        } else {
            showSubjectiveExamList(null, 1, 20, query);
            tv_message_checker.setVisibility(View.GONE);
            tv_message_checker1.setVisibility(View.GONE);
        }
    }


    /**
     * Requests one page of assessments and merges it into assessmentList on the main thread. flag
     * is sent as the query and is also handed to the adapter, with "ONLY_UPLOADED" or null. Each
     * successful response builds a new adapter and layout manager. With count 1 the list is
     * replaced; otherwise the page is appended after removing the trailing placeholder.
     */
    public void showSubjectiveExamList(final String flag, int pageNumber, final int pageSize, String querykey) {
        // The dialog needs an attached activity, so a detached fragment still sends the request
        // but shows no progress.
        if (getActivity() != null) {
            progressDialog = new ProgressDialog(getActivity());

            progressDialog.setTitle("Please Wait...");
            progressDialog.setCancelable(true);
            progressDialog.show();
        }

        RequestBase req = CommonUtil.getApiBasicReq();

        req.setQuery(flag);
        req.getUser().setPageNumber(pageNumber);
        req.getUser().setPageSize(pageSize); // Number of records
        // Only page-1 requests change the remembered query, so load-more pages keep filtering by
        // the search that produced page 1.
        if (pageNumber == 1) searchQuery = querykey;

        // An empty key is not sent, which leaves the request unfiltered; the inner equality test
        // repeats the emptiness check.
        if (!querykey.isEmpty()){
            if (!querykey.equals("")){
                req.setQueryKey(querykey);
            }
        }

        // Authentication and the login id come from the static session state in Constant, so a
        // user must be selected before any list request.
        Call<RequestBase> reqCall = RestApi.subjectiveApi.getSubjectiveUserlist(Constant.getAuth(), Constant.selUserPojo.getLoginId(), req);
        reqCall.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                try {
                    if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                        String reqBody = JsonUtil.objectToJson(response.body());
                        // The server's total for this query, read before merging, feeds the
                        // placeholder decision below and the load-more check in onItemClick.
                        totalCount = response.body().getUser().getCount();
                        // Clears on page 1 even when the caller already cleared, so a search or
                        // resume that skipped clearing still gets a fresh list.
                        if (count == 1) {
                            if (assessmentList != null)
                                assessmentList.clear();
                        }
                        if (response.body().getAssessmentList() != null && response.body().getAssessmentList().size() > 0) {
                            rl_empty_dir.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            // When the list is null or empty, the response's own list becomes the
                            // backing list, so later appends and position updates change that
                            // object.
                            if (assessmentList == null || assessmentList.size() == 0)
                                assessmentList = response.body().getAssessmentList();
                            else {
                                // Pages are appended only after a placeholder. Example: 20 rows
                                // plus placeholder gives a size of 21; removing the placeholder
                                // leaves 20, and adding 20 more makes 40. Without a trailing
                                // placeholder the page is dropped.
                                if (assessmentList.size() > 0 && assessmentList.get(assessmentList.size() - 1).isLoadMore() == true) {
                                    assessmentList.remove(assessmentList.size() - 1);
                                    assessmentList.addAll(response.body().getAssessmentList());
                                }
                            }


                            // Example: totalCount 45 and 40 rows adds a placeholder, giving a size
                            // of 41; with 45 rows none is added, so the list ends without a
                            // load-more row.
                            if (totalCount > assessmentList.size()) {
                                AssessmentPojo assessmentPojo = new AssessmentPojo();
                                assessmentPojo.setLoadMore(true);
                                assessmentList.add(assessmentPojo);
                            }

                            // Creating a new adapter resets the scroll to the top, which the
                            // scrollToPosition below offsets for pages after the first.
                            assessmentAdapter = new StudentAssessmentAdapter(getActivity(), assessmentList, flag, StudentAssessmentFragment.this);
                            recyclerView.setAdapter(assessmentAdapter);

                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
                            recyclerView.setLayoutManager(linearLayoutManager);

                            // After a load-more, scrolls back near the old end. Example: size 41
                            // and pageSize 20 gives 41 − 26 = 15. It also hides the row spinner
                            // that onItemClick stored in progressBar.
                            if (count >= 2) {
                                recyclerView.scrollToPosition(assessmentList.size() - (pageSize + 6));
                                progressBar.setVisibility(View.GONE);
                            }
                        } else {
                            // An empty page hides the list even on page 2 or later, while the rows
                            // already held stay in memory.
                            rl_empty_dir.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                        Toast.makeText(getActivity(), R.string.unable_process, Toast.LENGTH_SHORT).show();
                    } else if (response.body() != null) {
                        Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    // Dismissed on every response path inside the try, including empty and failed
                    // bodies.
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();

                    if (assessmentAdapter != null) {
                        assessmentAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException( e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });
    }

    /**
     * Every return to this screen reloads from page 1, unless a transfer is running.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Returning early keeps rows where they are, so in-flight broadcasts still land on the
        // positions they recorded.
        if (isDownloadingOrUploading()) {
            return;
        }
        count = 1;
        if (getActivity() instanceof MainActivity && ((MainActivity) getActivity()).unchekedPaper) {
            showSubjectiveExamList( "ONLY_UPLOADED", 1, 20,"");
            tv_message_checker.setVisibility(View.VISIBLE);
            tv_message_checker1.setVisibility(View.VISIBLE);
        } else {
            showSubjectiveExamList(null, 1, 20,"");
            tv_message_checker.setVisibility(View.GONE);
            tv_message_checker1.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering here matches the registration in onCreateView, so broadcasts arriving
        // after the view is gone do not touch destroyed views.
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
    }

    /**
     * Called when the load-more placeholder is tapped; pb_LoadMore is that row's spinner. size − 1
     * leaves out the placeholder. Example: totalCount 45 and size 21 gives 45 > 20, so page 2 is
     * requested with the remembered search query.
     */
    @Override
    public void onItemClick(ProgressBar pb_LoadMore) {
        if (!isDownloadingOrUploading()) {
            if (totalCount > assessmentList.size() - 1) {
                // Stored so the response handler can hide this row's spinner once the next page is
                // merged.
                progressBar = pb_LoadMore;
                count++;
                if (getActivity() instanceof MainActivity && ((MainActivity) getActivity()).unchekedPaper) {
                    showSubjectiveExamList("ONLY_UPLOADED", count, 20, searchQuery);
                    tv_message_checker.setVisibility(View.VISIBLE);
                    tv_message_checker1.setVisibility(View.VISIBLE);
                } else {
                    showSubjectiveExamList(null, count, 20, searchQuery);
                    tv_message_checker.setVisibility(View.GONE);
                    tv_message_checker1.setVisibility(View.GONE);
                }
            }
        } else {
            // Hides the spinner right away, because no request will come back to hide it.
            pb_LoadMore.setVisibility(View.GONE);
            Toast.makeText(getActivity(), "Can not Load more while Downloading or Uploading.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemMenuClick(AssessmentPojo assessmentPojo, ImageView imageView) {
        PopupMenu popup = new PopupMenu(getActivity(), imageView);
        popup.getMenuInflater().inflate(R.menu.menu_delete, popup.getMenu());
        popup.getMenu().findItem(R.id.action_delete).setVisible(false);
        popup.getMenu().findItem(R.id.action_send_to_student).setVisible(true);
        popup.getMenu().findItem(R.id.action_input_score).setVisible(false);
        popup.getMenu().findItem(R.id.action_more).setVisible(true);
        popup.getMenu().findItem(R.id.action_revoke).setVisible(false);
        popup.getMenu().findItem(R.id.action_info).setVisible(false);

        // When marks already exist, the send item is retitled "Edit Score", which the title switch
        // then routes to the score screen instead of the send flow.
        if (assessmentPojo.getSubjectiveChecker() != null) {
            if (assessmentPojo.getSubjectiveChecker().getObtainedMarks() != null) {
                popup.getMenu().findItem(R.id.action_send_to_student).setTitle("Edit Score");
            }
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getTitle().toString()) {
                    case "Edit Score":
                        inputScore(assessmentPojo);
                        break;
                    case "Send To Student":
                        // These two statuses mean the student has not submitted an answer sheet,
                        // so sending is refused with a message instead of the confirmation.
                        if ((Utils.getString(assessmentPojo.getAssessmentStatus()).toUpperCase().equalsIgnoreCase("NOT_STARTED_ANS_AWAITED") ||
                                Utils.getString(assessmentPojo.getAssessmentStatus()).toUpperCase().equalsIgnoreCase("ANSWER_AWAITED"))) {
                            openAlertDialog("NOANSSHEET");
                        } else {
                            openAlertDialog1(assessmentPojo);
                        }
                        break;
                    case "Input Score":
                        inputScore(assessmentPojo);
                        break;
                    case "More":
                        openMoreOptions(assessmentPojo);
                        break;
                }
                return true;
            }
        });
        popup.show();
    }

    /**
     * Does not download anything. It makes the row and its icon clickable again and shows a
     * non-cancelable dialog that points the checker to a separate checking app.
     */
    @Override
    public void onItemDownloadClick(int position, AssessmentPojo assessmentPojo, boolean isChecker, LinearLayout ll_MainView, ImageView iv_Download, ProgressBar pb_DProgress, TextView tv_DProgress, TextView tv_DStatus) {
        ll_MainView.setClickable(true);
        iv_Download.setClickable(true);

        androidx.appcompat.app.AlertDialog.Builder mAlertDialog = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        mAlertDialog.setCancelable(false);
        mAlertDialog.setTitle("Attention!");
        mAlertDialog.setMessage("Use Oxloop Check App to do assessment.\n");
        mAlertDialog.setPositiveButton("Download the App", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Opens the store listing through an ACTION_VIEW intent, and the system picks the
                // handling app.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.samvidya.oxloopchecker&hl=en_IN&gl=US"));
                startActivity(intent);
            }
        });
        mAlertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mAlertDialog.show();
    }

    /**
     * Remembers the row first, because saveFile tags assessmentPojoDownload rather than its
     * argument when the upload starts.
     */
    @Override
    public void onItemUploadClick(int position, AssessmentPojo assessmentPojo,boolean isChecker, LinearLayout ll_MainView, ImageView iv_Download, ProgressBar pb_DProgress, TextView tv_DProgress, TextView tv_DStatus) {
        assessmentPojoDownload = assessmentPojo;
        this.isChecker = isChecker;
        uploadFile(position, assessmentPojo, ll_MainView, iv_Download, pb_DProgress, tv_DProgress, tv_DStatus);
    }


    @Override
    public void onItemInputScoreClick(AssessmentPojo assessmentPojo, String s) {

        if (s.equalsIgnoreCase("INPUT SCORE")) {
            if (assessmentPojo.getSubjectiveChecker() != null) {
                if (Utils.getString(assessmentPojo.getAssessmentStatus()).toUpperCase().equalsIgnoreCase("NOT_STARTED_ANS_AWAITED") ||
                        Utils.getString(assessmentPojo.getAssessmentStatus()).toUpperCase().equalsIgnoreCase("ANSWER_AWAITED")) {
                    openAlertDialog("NOANS");
                } else {
                    if (Utils.getString(assessmentPojo.getAssessmentStatus()).equalsIgnoreCase("NOT_STARTED")) {
                        openAlertDialog("ANS");
                    } else {
                        inputScore(assessmentPojo);
                    }
                }
            } else {
                openAlertDialog("NOANS");
            }
        } else if (s.equalsIgnoreCase("SEND TO STUDENT")) {
            if (Utils.getString(assessmentPojo.getAssessmentStatus()).toUpperCase().equalsIgnoreCase("NOT_STARTED_ANS_AWAITED") ||
                    Utils.getString(assessmentPojo.getAssessmentStatus()).toUpperCase().equalsIgnoreCase("ANSWER_AWAITED")) {
                openAlertDialog("NOANSSHEET");
            } else {
                openAlertDialog1(assessmentPojo);
            }
        }
    }

    /**
     * Takes the result code first and the request code second, unlike the framework method. Only
     * RESULT_OK together with request code 2000 redraws the list.
     */
    public void onActivityResult(int resultCode, int requestCode) {
        if (resultCode == Activity.RESULT_OK && requestCode == 2000) {
            if (assessmentAdapter != null) {
                assessmentAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The flag picks the message text; a flag outside the three handled values leaves whatever
     * text the layout defines.
     */
    private void openAlertDialog(String flag) {
        LayoutInflater layoutInflaterAndroid = getLayoutInflater();
        View dialogView = layoutInflaterAndroid.inflate(R.layout.item_alert_message_dialog, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setView(dialogView);
        TextView tv_Msg = dialogView.findViewById(R.id.tv_Msg);
        TextView tv_Cancel = dialogView.findViewById(R.id.tv_Cancel);
        TextView tv_Ok = dialogView.findViewById(R.id.tv_Ok);
        CheckBox checkBox = dialogView.findViewById(R.id.checkBox);
        if (flag.equalsIgnoreCase("NOANS")) {
            tv_Msg.setText("Answer Sheet Not available. To update score please login to '" + AppConfig.APP_WEB_URL + "' from browser.");
        } else if (flag.equalsIgnoreCase("ANS")) {
            tv_Msg.setText("To Input Score Download the Answer Sheet");
        } else if (flag.equalsIgnoreCase("NOANSSHEET")) {
            tv_Msg.setText("Answer Sheet Not available.");
        }
        checkBox.setVisibility(View.GONE);
        tv_Cancel.setVisibility(View.INVISIBLE);
        tv_Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Confirmation before sending. Ok runs the precondition checks in checkIfAllConditionsTrue
     * rather than sending directly, and Cancel only closes.
     */
    private void openAlertDialog1(AssessmentPojo assessmentPojo) {
        LayoutInflater layoutInflaterAndroid = getLayoutInflater();
        View dialogView = layoutInflaterAndroid.inflate(R.layout.item_alert_message_dialog, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setView(dialogView);
        TextView tv_Msg = dialogView.findViewById(R.id.tv_Msg);
        TextView tv_Cancel = dialogView.findViewById(R.id.tv_Cancel);
        TextView tv_Ok = dialogView.findViewById(R.id.tv_Ok);
        CheckBox checkBox = dialogView.findViewById(R.id.checkBox);
        tv_Msg.setText("Send the evaluation to the student. No more changes will be allowed.");
        checkBox.setVisibility(View.GONE);
        tv_Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkIfAllConditionsTrue(assessmentPojo);
                alertDialog.dismiss();
            }
        });
        tv_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Decides whether the evaluation may be sent, in this order. A checker record together with
     * any local copy blocks sending until the sheet is uploaded or deleted. A missing checker asks
     * for an upload. Marks above 0 send at once. Null or zero marks ask for confirmation first.
     */
    private void checkIfAllConditionsTrue(AssessmentPojo assessmentPojo) {
        // The checked solution's name takes priority over the student's submitted file; this same
        // rule is used by deleteFileFromDevice and saveFile, so all three work on the same local
        // paths.
        String filename = assessmentPojo.getSubjectiveChecker() != null && assessmentPojo.getSubjectiveChecker().getCheckedSolution() != null ?
                assessmentPojo.getSubjectiveChecker().getCheckedSolution() : assessmentPojo.getSubjectiveExamTakenFile();
        String mFilePath = Constant.getSubjectiveCheckerFilePath(filename);
        File checkerFile = new File(mFilePath);
        if (checkerFile.exists()) {
            isFileExists = true;
        } else {
            isFileExists = false;
        }
        // The "UPLOAD" suffix marks the saved copy waiting for upload.
        String mFilePath1 = Constant.getSubjectiveCheckerFilePath(filename + "UPLOAD");
        File uploadFile = new File(mFilePath1);
        if (uploadFile.exists()) {
            isFileExists1 = true;
            // When a saved copy exists, the working copy is deleted, so the saved copy alone
            // decides the block that follows.
            if (checkerFile.exists()) {
                checkerFile.delete();
            }
        } else {
            isFileExists1 = false;
        }
        if (assessmentPojo.getSubjectiveChecker() != null && assessmentPojo.getSubjectiveChecker().get_id() != null &&
                (isFileExists || isFileExists1)) {
            openAlertMsgDialog(assessmentPojo, "Send to Student is Disabled!\n To Enable - ",
                    "Select (Press) on the Student Name to Open the File \n - Click on \u2018Done\u2019  \n - Select \u2018Upload Checked Sheet\u2019 or \u2018Delete Checked Sheet\u2019", "1");
        } else if (assessmentPojo.getSubjectiveChecker() == null) {
            AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(getActivity());
            mAlertDialog.setCancelable(false);
            mAlertDialog.setTitle("Attention!");
            mAlertDialog.setMessage("Checked Sheet not uploaded. Please upload the same before sending to student.");
            mAlertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            mAlertDialog.show();
        } else if (assessmentPojo.getSubjectiveChecker() != null && assessmentPojo.getSubjectiveChecker().getObtainedMarks() != null && assessmentPojo.getSubjectiveChecker().getObtainedMarks() > 0) {
            sendToStudent(assessmentPojo);
        } else {
            openAlertMsgDialog1(assessmentPojo, "Send To Student", "Attention! You have given '0' Score");
        }
    }

    /**
     * Two-button message dialog. With action "2", Ok checks the marks again and sends, or asks for
     * confirmation at zero; any other action, such as the "1" used above, only closes it.
     */
    private void openAlertMsgDialog(AssessmentPojo assessmentPojo, String title, String msg, String action) {
        LayoutInflater layoutInflaterAndroid = getActivity().getLayoutInflater();
        final View dialogView = layoutInflaterAndroid.inflate(R.layout.item_alert_message_dialog, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setView(dialogView);
        TextView tv_Title = dialogView.findViewById(R.id.tv_Title);
        TextView tv_Msg = dialogView.findViewById(R.id.tv_Msg);
        TextView tv_Cancel = dialogView.findViewById(R.id.tv_Cancel);
        TextView tv_Ok = dialogView.findViewById(R.id.tv_Ok);
        CheckBox checkBox = dialogView.findViewById(R.id.checkBox);
        tv_Title.setVisibility(View.VISIBLE);
        tv_Title.setText(title);
        tv_Msg.setText(msg);
        checkBox.setVisibility(View.GONE);
        tv_Ok.setText("Ok");
        tv_Cancel.setVisibility(View.VISIBLE);
        tv_Cancel.setTextColor(getActivity().getResources().getColor(R.color.grey500));
        tv_Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action.equals("2")) {
                    if (assessmentPojo.getSubjectiveChecker() != null && assessmentPojo.getSubjectiveChecker().getObtainedMarks() != null && assessmentPojo.getSubjectiveChecker().getObtainedMarks() > 0) {
                        sendToStudent(assessmentPojo);
                    } else {
                        openAlertMsgDialog1(assessmentPojo, "Send To Student", "Attention! You have given '0' Score");
                    }
                }
                alertDialog.dismiss();
            }
        });
        tv_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Zero-score warning. Continue sends the evaluation anyway, and Cancel leaves it unsent.
     */
    private void openAlertMsgDialog1(AssessmentPojo assessmentPojo, String title, String msg) {
        LayoutInflater layoutInflaterAndroid = getActivity().getLayoutInflater();
        final View dialogView = layoutInflaterAndroid.inflate(R.layout.item_alert_message_dialog, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setView(dialogView);
        TextView tv_Title = dialogView.findViewById(R.id.tv_Title);
        TextView tv_Msg = dialogView.findViewById(R.id.tv_Msg);
        TextView tv_Cancel = dialogView.findViewById(R.id.tv_Cancel);
        TextView tv_Ok = dialogView.findViewById(R.id.tv_Ok);
        CheckBox checkBox = dialogView.findViewById(R.id.checkBox);
        tv_Title.setVisibility(View.VISIBLE);
        tv_Title.setText(title);
        tv_Msg.setText(msg);
        checkBox.setVisibility(View.GONE);
        tv_Ok.setText("Continue");
        tv_Cancel.setVisibility(View.VISIBLE);
        tv_Cancel.setTextColor(getActivity().getResources().getColor(R.color.grey500));
        tv_Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendToStudent(assessmentPojo);
                alertDialog.dismiss();
            }
        });
        tv_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Marks the evaluation COMPLETED on the server, copying the existing checker id, marks, grade
     * and comment, and the quiz's total marks. Callers reach it only after confirming the checker
     * record is non-null. On success the list is reloaded from page 1.
     */
    private void sendToStudent(AssessmentPojo assessmentPojo) {
        RequestBase req = CommonUtil.getApiBasicReq();
        // Resolves the device type constant by name; valueOf throws if the enum has no constant
        // with that name.
        req.getUser().setDeviceType(CoreEnum.DEVICE_TYPE.valueOf("AA"));
        SubjectiveCheckerPojo subjectiveChecker = new SubjectiveCheckerPojo();

        subjectiveChecker.set_id(assessmentPojo.getSubjectiveChecker().get_id());
        subjectiveChecker.setQuizTakenId(assessmentPojo.get_id());
        subjectiveChecker.setCheckerId(Constant.selUserPojo.get_id());
        subjectiveChecker.setTotalMarks(assessmentPojo.getQuiz().getTotalMarks());
        subjectiveChecker.setObtainedMarks(assessmentPojo.getSubjectiveChecker().getObtainedMarks());
        subjectiveChecker.setGrade(assessmentPojo.getSubjectiveChecker().getGrade());
        subjectiveChecker.setCheckerComment(assessmentPojo.getSubjectiveChecker().getCheckerComment());
        subjectiveChecker.setAssessmentStatus(CoreEnum.ASSESSMENT_STATUS.COMPLETED);

        req.setSubjectiveChecker(subjectiveChecker);

        Call<RequestBase> reqCall = RestApi.subjectiveApi.checkerSave(Constant.getAuth(), Constant.selUserPojo.getLoginId(), req);
        reqCall.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    Toast.makeText(getActivity(), "Successful!", Toast.LENGTH_SHORT).show();
                    refreshList();
                } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                    Toast.makeText(getActivity(), R.string.unable_process, Toast.LENGTH_SHORT).show();
                } else if (response.body() != null) {
                    Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
            }
        });
    }

    /**
     * Reloads page 1 in the current mode unless a transfer is running. The notify right after the
     * asynchronous request redraws the current rows at once, and the response redraws them again
     * once it arrives.
     */
    public void refreshList() {
        if (!isDownloadingOrUploading()) {
            count = 1;
            if (getActivity() instanceof MainActivity && ((MainActivity) getActivity()).unchekedPaper) {
                showSubjectiveExamList("ONLY_UPLOADED", 1, 20,"");
                tv_message_checker.setVisibility(View.VISIBLE);
                tv_message_checker1.setVisibility(View.VISIBLE);
            } else {
                showSubjectiveExamList(null, 1, 20,"");
                tv_message_checker.setVisibility(View.GONE);
                tv_message_checker1.setVisibility(View.GONE);
            }
            assessmentAdapter.notifyDataSetChanged();
        } else {
            Toast.makeText(getActivity(), "Can not Refresh while Downloading or Uploading.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hands the whole assessment to ScoreActivity as an extra, so AssessmentPojo must stay
     * serializable or parcelable for the launch to work.
     */
    private void inputScore(AssessmentPojo assessmentPojo) {
        Intent intent1 = new Intent(getActivity(), ScoreActivity.class);
        intent1.putExtra("assessment", assessmentPojo);
        getActivity().startActivity(intent1);
    }

    /**
     * Bottom sheet with Info and Cancel always shown; Revoke and its divider appear only when a
     * checker record exists, because revoking needs that record's id.
     */
    private void openMoreOptions(AssessmentPojo assessmentPojo) {
        LayoutInflater layoutInflaterAndroid = getActivity().getLayoutInflater();
        final View dialogView = layoutInflaterAndroid.inflate(R.layout.bottom_sheet_dialog_more_optioins, null);
        LinearLayout ll_revoke = dialogView.findViewById(R.id.ll_Revoke);
        LinearLayout ll_info = dialogView.findViewById(R.id.ll_Info);
        LinearLayout ll_Cancel = dialogView.findViewById(R.id.ll_Cancel);
        final View view2 = dialogView.findViewById(R.id.view1);
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getActivity());
        bottomSheetDialog.setContentView(dialogView);
        bottomSheetDialog.show();

        ll_info.setVisibility(View.VISIBLE);
        ll_Cancel.setVisibility(View.VISIBLE);
        if (assessmentPojo.getSubjectiveChecker() != null) {
            ll_revoke.setVisibility(View.VISIBLE);
            view2.setVisibility(View.VISIBLE);
        } else {
            ll_revoke.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
        }

        ll_revoke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unassignMe(assessmentPojo);
                bottomSheetDialog.dismiss();
            }
        });
        ll_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                info(assessmentPojo);
                bottomSheetDialog.dismiss();
            }
        });
        ll_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });
    }

    /**
     * Builds a read-only details dialog from the assessment's quiz. Missing dates, access settings
     * and metadata fall back to "NA". It reads getQuiz() without a null check in several places,
     * so a quiz object is required here.
     */
    private void info(AssessmentPojo assessmentPojo) {
        AlertDialog.Builder builder;
        // The Material light alert theme is used from Lollipop on; older releases get the default
        // dialog theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(getActivity());
        }
        builder.setTitle(assessmentPojo.getQuizName());
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogView = inflater.inflate(R.layout.dialog_subjective_exam_info, null);
        builder.setView(dialogView);
        dialogView.findViewById(R.id.ll_view_hide).setVisibility(View.VISIBLE);
        String exam_date;
        // The start time gives both the exam date and the start time, so when it is missing both
        // fields show "NA".
        if (assessmentPojo.getQuiz().getDquizStartTime() != null){
            Date date1 = assessmentPojo.getQuiz().getDquizStartTime();
            exam_date = Constant.DateToStringddmmmyyy(date1);
            String strat_time = Constant.TimeToStringhhmmaaa(date1);
            TextView tv_exam_date = (TextView) dialogView.findViewById(R.id.tv_exam_date);
            tv_exam_date.setText(exam_date);

            TextView tv_start_time = (TextView) dialogView.findViewById(R.id.tv_start_time);
            tv_start_time.setText(strat_time);
        }else {
            TextView tv_exam_date = (TextView) dialogView.findViewById(R.id.tv_exam_date);
            tv_exam_date.setText("NA");

            TextView tv_start_time = (TextView) dialogView.findViewById(R.id.tv_start_time);
            tv_start_time.setText("NA");
        }

        if (assessmentPojo.getQuiz().getDquizEndTime() != null){
            String end_time = Constant.TimeToStringhhmmaaa(assessmentPojo.getQuiz().getDquizEndTime());
            TextView tv_end_time = (TextView) dialogView.findViewById(R.id.tv_end_time);
            tv_end_time.setText(end_time);
        }else {
            TextView tv_end_time = (TextView) dialogView.findViewById(R.id.tv_end_time);
            tv_end_time.setText("NA");
        }


        if (assessmentPojo.getMasterQuizEndTime() != null){
            String last_exam_date = Constant.DateToStringddmmmyyy(assessmentPojo.getMasterQuizEndTime());
            TextView tv_last_exam_date = (TextView) dialogView.findViewById(R.id.tv_last_exam_date);
            tv_last_exam_date.setText(last_exam_date);
        }
        String last_submit_time;
        // The last submit time is the master end time plus the allowed upload minutes, worked out
        // on the time of day only: the time is formatted, parsed back with the same "hh:mm aaa"
        // pattern, and the minutes are added. Example: 05:30 PM plus 90 gives 07:00 PM. The date
        // is not shown.
        if (assessmentPojo.getMasterQuizEndTime()!=null && assessmentPojo.getQuiz().getSubjectiveTimeToUpload() != null){
            String last_exam_time = Constant.TimeToStringhhmmaaa(assessmentPojo.getMasterQuizEndTime());
            String pattern = "hh:mm aaa";
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            Date date = null;
            try {
                date = sdf.parse(last_exam_time);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            cal.add(Calendar.MINUTE, assessmentPojo.getQuiz().getSubjectiveTimeToUpload());
            sdf = new SimpleDateFormat(pattern);
            last_submit_time = sdf.format(cal.getTime());
            TextView tv_last_submit_time = (TextView) dialogView.findViewById(R.id.tv_last_submit_time);
            tv_last_submit_time.setText(last_submit_time);
        }

        TextView tv_time_duration = (TextView) dialogView.findViewById(R.id.tv_time_duration);
        tv_time_duration.setText(assessmentPojo.getQuiz().getExamDuration() + " Minutes");

        TextView tv_ins = (TextView) dialogView.findViewById(R.id.tv_ins);
        tv_ins.setText(Constant.selUserPojo.getInst_name());

        String course = "";
        String subject = "";
        // Each name is added with a leading ", ", and substring(1) drops only the first comma.
        // Example: "Math" and "Science" become ", Math, Science", which is shown as " Math,
        // Science".
        if (assessmentPojo.getQuiz().getContentMetaInfoList() != null && !assessmentPojo.getQuiz().getContentMetaInfoList().isEmpty()) {
            for (ContentMetaInfo contentMetaInfo : assessmentPojo.getQuiz().getContentMetaInfoList()) {
                if (contentMetaInfo.getCourse() != null) {
                    course = course + ", " + contentMetaInfo.getCourse();
                }
                if (contentMetaInfo.getSubject() != null) {
                    subject = subject + ", " + contentMetaInfo.getSubject();
                }
            }

            String strCourse = course.isEmpty() ? "NA" : course.substring(1);
            String strSuubject = subject.isEmpty() ? "NA" : subject.substring(1);
            TextView tv_course = dialogView.findViewById(R.id.tv_course);
            tv_course.setText(strCourse);

            TextView tv_subject = dialogView.findViewById(R.id.tv_subject);
            tv_subject.setText(strSuubject);
        } else {
            TextView tv_course = dialogView.findViewById(R.id.tv_course);
            tv_course.setText("NA");

            TextView tv_subject = dialogView.findViewById(R.id.tv_subject);
            tv_subject.setText("NA");
        }

        TextView tv_total_mark = (TextView) dialogView.findViewById(R.id.tv_total_mark);
        tv_total_mark.setText(assessmentPojo.getQuiz().getTotalMarks()+"");

        TextView tv_assessment_parameter = (TextView) dialogView.findViewById(R.id.tv_assessment_parameter);
        tv_assessment_parameter.setText(assessmentPojo.getQuiz() != null && assessmentPojo.getQuiz().getResultType() != null ?
                assessmentPojo.getQuiz().getResultType().getDisplay() : "NA");

        // Any exception while reading the shared counts or the checker list sets all three fields
        // to "NA" and records the exception instead of ending the dialog.
        try {
            TextView tv_student = dialogView.findViewById(R.id.tv_student);
            tv_student.setText(assessmentPojo.getQuiz().getSharedWithNoOfStudent() + " students shared");
            TextView tv_batch_no = dialogView.findViewById(R.id.tv_batch_no);
            tv_batch_no.setText(assessmentPojo.getQuiz().getSharedWithNoOfBatches() + " batches shared");
            TextView tv_no_checkers = dialogView.findViewById(R.id.tv_no_checkers);
            tv_no_checkers.setText(assessmentPojo.getQuiz().getCheckerList().size() + "");
        }catch (Exception e){
            TextView tv_student = dialogView.findViewById(R.id.tv_student);
            tv_student.setText("NA");
            TextView tv_batch_no = dialogView.findViewById(R.id.tv_batch_no);
            tv_batch_no.setText("NA");
            TextView tv_no_checkers = dialogView.findViewById(R.id.tv_no_checkers);
            tv_no_checkers.setText("NA");

            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // "DISABLE_DOWNLOAD" restricts checkers to viewing; any other non-null value means view,
        // download and print, and null shows "NA".
        if (assessmentPojo.getQuiz().getCheckerAccess() != null) {
            if ("DISABLE_DOWNLOAD".equalsIgnoreCase(assessmentPojo.getQuiz().getCheckerAccess())) {
                TextView tv_access_checkers = dialogView.findViewById(R.id.tv_access_checkers);
                tv_access_checkers.setText("View");
            } else {
                TextView tv_access_checkers = dialogView.findViewById(R.id.tv_access_checkers);
                tv_access_checkers.setText("View/Download/Print");
            }
        }else {
            TextView tv_access_checkers = dialogView.findViewById(R.id.tv_access_checkers);
            tv_access_checkers.setText("NA");
        }
        if (assessmentPojo.getQuiz().getStudentAccess() != null) {
            if ("DISABLE_DOWNLOAD".equalsIgnoreCase(assessmentPojo.getQuiz().getStudentAccess())) {
                TextView tv_access_student = dialogView.findViewById(R.id.tv_access_student);
                tv_access_student.setText("View");
            } else {
                TextView tv_access_student = dialogView.findViewById(R.id.tv_access_student);
                tv_access_student.setText("View/Download/Print");
            }
        }else {
            TextView tv_access_student = dialogView.findViewById(R.id.tv_access_student);
            tv_access_student.setText("NA");
        }

        TextView tv_created_by = dialogView.findViewById(R.id.tv_created_by);
        tv_created_by.setText(assessmentPojo.getQuiz()!= null && assessmentPojo.getQuiz().getCname()!= null ? assessmentPojo.getQuiz().getCname() : "NA");
        TextView tv_time_flex = dialogView.findViewById(R.id.tv_time_flex);
        // Only whether flexible hours are present matters here, not their value.
        tv_time_flex.setText(assessmentPojo.getQuiz()!= null && assessmentPojo.getQuiz().getFlexibleHours()!= null ? "Flexible" : "Strict Exam Time");
        TextView tv_tv_assessment_student = dialogView.findViewById(R.id.tv_tv_assessment_student);
        tv_tv_assessment_student.setText(assessmentPojo.getQuiz() != null && assessmentPojo.getQuiz().getReportType() != null ? Utils.getString(assessmentPojo.getQuiz().getReportType()) : "NA");
        TextView tv_inst = (TextView) dialogView.findViewById(R.id.tv_inst);
        // The quiz description is stored as HTML and is rendered as styled text.
        tv_inst.setText(Html.fromHtml(assessmentPojo.getQuiz().getDescr()));
        dialogView.findViewById(R.id.ll_exam_taken).setVisibility(View.GONE);

        builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Asks for confirmation, then removes the current user as checker on the server. On success
     * the local copies are deleted and the list reloads in the current mode. Pre-Lollipop devices
     * use the app's own dialog style.
     */
    private void unassignMe(AssessmentPojo assessmentPojo) {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle);
        }
        String msg = "Are you sure ,you are about to revoke checking access of this exam from yourself?";
        builder.setMessage(msg);
        builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialogInterface, int i) {
                RequestBase request = CommonUtil.getApiBasicReq();
                SubjectiveCheckerPojo subjectiveChecker = new SubjectiveCheckerPojo();
                subjectiveChecker.set_id(assessmentPojo.getSubjectiveChecker().get_id());
                subjectiveChecker.setQuizTakenId(assessmentPojo.get_id());
                request.setSubjectiveChecker(subjectiveChecker);
                // Logs the full request body as JSON.
                Log.e("Req", JsonUtil.objectToJson(request));

                if (getActivity() != null) {
                    progDialog = new ProgressDialog(getActivity());
                    progDialog.setMessage("Please Wait...");
                    progDialog.setCancelable(true);
                    progDialog.show();
                }
                Call<RequestBase> call = RestApi.subjectiveApi.removeChecker(Constant.getAuth(), Constant.selUserPojo.getLoginId(), request);
                call.enqueue(new Callback<RequestBase>() {
                    @Override
                    public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                        Log.d("OXL :", response.message());
                        if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                            deleteFileFromDevice(assessmentPojo);
                            MainActivity mainActivity = (MainActivity) getActivity();
                            // Reloads only when MainActivity's static current fragment is this
                            // screen's type, so after navigating away the revoke still completes
                            // but nothing is redrawn.
                            if (MainActivity.curFragment instanceof StudentAssessmentFragment) {
                                if (getActivity() instanceof MainActivity && ((MainActivity) getActivity()).unchekedPaper) {
                                    ((StudentAssessmentFragment) MainActivity.curFragment).showSubjectiveExamList( "ONLY_UPLOADED",
                                            1, 20,"");
                                    ((StudentAssessmentFragment) MainActivity.curFragment).tv_message_checker.setVisibility(View.VISIBLE);
                                    ((StudentAssessmentFragment) MainActivity.curFragment).tv_message_checker1.setVisibility(View.VISIBLE);
                                } else {
                                    ((StudentAssessmentFragment) MainActivity.curFragment).showSubjectiveExamList(null, 1,
                                            20,"");
                                    ((StudentAssessmentFragment) MainActivity.curFragment).tv_message_checker.setVisibility(View.GONE);
                                    ((StudentAssessmentFragment) MainActivity.curFragment).tv_message_checker1.setVisibility(View.GONE);
                                }
                            }
                        } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                            Toast.makeText(getActivity(), "Unable to revoke checking access of this exam", Toast.LENGTH_SHORT).show();
                        } else if (response.body() != null) {
                            Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        if (progDialog != null && progDialog.isShowing())
                            progDialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<RequestBase> call, Throwable t) {
                        Log.e("OXL : ", "Failure:" + t.getMessage());
                        if (progDialog != null && progDialog.isShowing())
                            progDialog.dismiss();
                    }
                });
                dialogInterface.dismiss();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });


        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        // The buttons can be fetched only after show(), because the dialog creates its button
        // views when it is shown.
        final Button okBT = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        okBT.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));

        final Button noBT = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        noBT.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));


    }

    /**
     * Removes the working copy and the saved "UPLOAD" copy for this row, then empties the shared
     * annotation directories. It runs after a revoke and after a completed upload.
     */
    private void deleteFileFromDevice(AssessmentPojo assessmentPojo) {
        String filename = assessmentPojo.getSubjectiveChecker() != null && assessmentPojo.getSubjectiveChecker().getCheckedSolution() != null ?
                assessmentPojo.getSubjectiveChecker().getCheckedSolution() : assessmentPojo.getSubjectiveExamTakenFile();
        String mFilePath = Constant.getSubjectiveCheckerFilePath(filename);
        File checkerFile = new File(mFilePath);
        if (checkerFile.exists()) {
            checkerFile.delete();
        }
        String mFilePath1 = Constant.getSubjectiveCheckerFilePath(filename + "UPLOAD");
        File uploadFile = new File(mFilePath1);
        if (uploadFile.exists()) {
            uploadFile.delete();
        }
        clearCacheDir();
    }

    /**
     * Deletes and recreates three fixed directories under the external storage root, leaving them
     * empty. The mkdirs calls run even when a delete failed partway.
     */
    private void clearCacheDir() {
        File outputFile = new File(Environment.getExternalStorageDirectory() + File.separator + "oxloop/annotation");
        if (outputFile.exists()){
            deleteDir(outputFile);
        }
        outputFile.mkdirs();

        File outputFile1 = new File(Environment.getExternalStorageDirectory() + File.separator + "oxloop/updated");
        if (outputFile1.exists()){
            deleteDir(outputFile1);
        }
        outputFile1.mkdirs();

        File outputFile2 = new File(Environment.getExternalStorageDirectory() + File.separator + "oxloop/0updated");
        if (outputFile2.exists()){
            deleteDir(outputFile2);
        }
        outputFile2.mkdirs();
    }

    /**
     * Deletes depth first and stops at the first child that cannot be removed, returning false and
     * leaving the rest. Each child is also dropped from Picasso's memory cache so stale images are
     * not shown. A plain file skips the loop and is deleted directly.
     */
    public boolean deleteDir(File dir) {

        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    Picasso.get().invalidate(new File(dir, children[i]).getAbsoluteFile());
                    boolean success = deleteDir(new File(dir, children[i]));
                    if (!success) {
                        return false;
                    }
                }
            }
        }

        // The directory is now empty so delete it
        return dir.delete();
    }

    /**
     * Assigns the current user as checker, starting now. On success with isChecker set it opens
     * ScoreActivity for result with request code 1000. Otherwise it downloads the checked solution
     * if there is one, else the submitted file, else it shows "not available". Failures re-enable
     * the row.
     */
    private void assignStudent(final int position, AssessmentPojo assessmentPojo, final boolean isChecker, final LinearLayout ll_MainView, final ImageView iv_Download, final ProgressBar pb_DProgress, final TextView tv_DProgress, final TextView tv_DStatus) {
        RequestBase req = CommonUtil.getApiBasicReq();

        SubjectiveCheckerPojo subjectiveChecker = new SubjectiveCheckerPojo();
        subjectiveChecker.setQuizTakenId(assessmentPojo.get_id());
        subjectiveChecker.setCheckerId(Constant.selUserPojo.get_id());
        subjectiveChecker.setStartTime(new Date());

        req.setSubjectiveChecker(subjectiveChecker);

        Call<RequestBase> reqCall = RestApi.subjectiveApi.assignStudent(Constant.getAuth(), Constant.selUserPojo.getLoginId(), req);
        reqCall.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    // Stored before the null check, so a success with no assessment clears the
                    // field and does nothing else.
                    assessmentPojoObject = response.body().getAssessment();
                    if (response.body().getAssessment() != null) {
                        if (isChecker) {
                            Intent intent1 = new Intent(getActivity(), ScoreActivity.class);
                            intent1.putExtra("isSubmitted", true);
                            intent1.putExtra("assessment", (Parcelable) response.body().getAssessment());
                            getActivity().startActivityForResult(intent1, 1000);
                        } else {
                            if (assessmentPojoObject.getSubjectiveChecker() != null && assessmentPojoObject.getSubjectiveChecker().getCheckedSolution() != null) {
                                iv_Download.setVisibility(View.VISIBLE);
                                iv_Download.setImageResource(R.drawable.circle_shape);
                                pb_DProgress.setVisibility(View.VISIBLE);
                                pb_DProgress.setProgress(0);
                                pb_DProgress.setMax(100);
                                pb_DProgress.setSecondaryProgress(100);
                                tv_DProgress.setVisibility(View.VISIBLE);
                                tv_DProgress.setText("0");
                                tv_DStatus.setVisibility(View.VISIBLE);
                                tv_DStatus.setText("Downloading...");
                                // Both the returned object and the remembered row get the position
                                // and "Downloading..." status, so isDownloadingOrUploading blocks
                                // refreshes and the broadcasts land on this row.
                                assessmentPojoObject.setPosition(position);
                                assessmentPojoObject.setFlag("download");
                                assessmentPojoObject.setDownloadStatus("Downloading...");
                                assessmentPojoDownload.setPosition(position);
                                assessmentPojoDownload.setFlag("download");
                                assessmentPojoDownload.setDownloadStatus("Downloading...");
                                checkForSolutionFile(assessmentPojoObject, ll_MainView, iv_Download);
                            }else if (assessmentPojoObject.getSubjectiveExamTakenFile() != null) {
                                iv_Download.setVisibility(View.VISIBLE);
                                iv_Download.setImageResource(R.drawable.circle_shape);
                                pb_DProgress.setVisibility(View.VISIBLE);
                                pb_DProgress.setProgress(0);
                                pb_DProgress.setMax(100);
                                pb_DProgress.setSecondaryProgress(100);
                                tv_DProgress.setVisibility(View.VISIBLE);
                                tv_DProgress.setText("0");
                                tv_DStatus.setVisibility(View.VISIBLE);
                                tv_DStatus.setText("Downloading...");
                                assessmentPojoObject.setPosition(position);
                                assessmentPojoObject.setFlag("download");
                                assessmentPojoObject.setDownloadStatus("Downloading...");
                                assessmentPojoDownload.setPosition(position);
                                assessmentPojoDownload.setFlag("download");
                                assessmentPojoDownload.setDownloadStatus("Downloading...");
                                checkForSolutionFile(assessmentPojoObject, ll_MainView, iv_Download);
                            } else {
                                answerSheetNotAvailable(ll_MainView, iv_Download);
                            }
                        }
                    }
                } else {
                    // Clickability is restored on every failure path, including the network
                    // failure below, so the row never stays disabled.
                    ll_MainView.setClickable(true);
                    iv_Download.setClickable(true);
                    if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                        Toast.makeText(getActivity(), "Failed", Toast.LENGTH_SHORT).show();
                    } else if (response.body() != null) {
                        Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                ll_MainView.setClickable(true);
                iv_Download.setClickable(true);
            }
        });
    }

    /**
     * Non-cancelable, so the only way out is Ok, which also makes the row and its icon clickable
     * again.
     */
    private void answerSheetNotAvailable(LinearLayout ll_MainView, ImageView iv_Download) {
        LayoutInflater layoutInflaterAndroid = getActivity().getLayoutInflater();
        final View dialogView = layoutInflaterAndroid.inflate(R.layout.item_alert_message_dialog, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setView(dialogView);
        alertDialog.setCancelable(false);
        TextView tv_Title = dialogView.findViewById(R.id.tv_Title);
        TextView tv_Msg = dialogView.findViewById(R.id.tv_Msg);
        TextView tv_Cancel = dialogView.findViewById(R.id.tv_Cancel);
        TextView tv_Ok = dialogView.findViewById(R.id.tv_Ok);
        CheckBox checkBox = dialogView.findViewById(R.id.checkBox);
        tv_Title.setText("");
        tv_Msg.setText("Answersheet not available.");
        checkBox.setVisibility(View.GONE);
        tv_Cancel.setVisibility(View.INVISIBLE);
        tv_Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_Download.setClickable(true);
                ll_MainView.setClickable(true);
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Downloads only when the submitted or checked file type is "application/pdf". Any earlier
     * local copy is deleted first, so the service always fetches a fresh file. Without storage
     * permission it asks for it, and the download is retried from the permission result using
     * assessmentPojoDownload.
     */
    private void checkForSolutionFile(AssessmentPojo assessmentPojo, LinearLayout ll_MainView, ImageView iv_Download) {
        if ((assessmentPojo.getSubjectiveExamTakenFileType() != null &&
                assessmentPojo.getSubjectiveExamTakenFileType().equalsIgnoreCase("application/pdf")) || (
                assessmentPojo.getSubjectiveChecker() != null &&
                        assessmentPojo.getSubjectiveChecker().getCheckedSolutionFileType() != null &&
                        assessmentPojo.getSubjectiveChecker().getCheckedSolutionFileType().equalsIgnoreCase("application/pdf"))) {
            String filename = assessmentPojo.getSubjectiveChecker() != null && assessmentPojo.getSubjectiveChecker().getCheckedSolution() != null ?
                    Constant.getSubjectiveCheckerFilePath(assessmentPojo.getSubjectiveChecker().getCheckedSolution()) :
                    Constant.getSubjectiveCheckerFilePath(assessmentPojo.getSubjectiveExamTakenFile());
            pdfDestinationUpload = new File(filename);
            if (pdfDestinationUpload.exists()) {
                boolean delete = pdfDestinationUpload.delete();
            }
            // After a successful delete this is true; if the delete failed, the old file stays and
            // no download starts.
            if (!pdfDestinationUpload.exists()) {
                if (assessmentPojo.getSubjectiveChecker().getCheckedSolution() == null) {
                    if (checkPermission()) {
                        startDownload(assessmentPojo, assessmentPojo.getSubjectiveExamTakenFile());
                    } else {
                        requestPermission();
                    }
                } else {
                    if (checkPermission()) {
                        startDownload(assessmentPojo, assessmentPojo.getSubjectiveChecker().getCheckedSolution());
                    } else {
                        requestPermission();
                    }
                }
            }
        }
    }

    /**
     * The service gets the assessment and the remote file name, and its progress comes back as
     * MESSAGE_PROGRESS broadcasts with flag "download".
     */
    private void startDownload(AssessmentPojo assessmentPojo, String filename1) {
        Intent intent = new Intent(getActivity(), DownloadService.class);
        intent.putExtra("download", assessmentPojo);
        intent.putExtra("reqFileName", filename1);
        getActivity().startService(intent);
    }

    /**
     * Request code that ties the storage permission result back to the download retry in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;

    private boolean checkPermission() {
        return ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        // Requested through the activity, so the result goes to the activity's callback; this
        // fragment's handler runs only if the activity forwards it.
        ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    /**
     * When granted, the download for the remembered row is retried, choosing the checked solution
     * if present, else the submitted file. A denial shows a snackbar anchored on the refresh
     * layout.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (assessmentPojoDownload.getSubjectiveChecker().getCheckedSolution() == null) {
                        if (checkPermission()) {
                            startDownload(assessmentPojoDownload, assessmentPojoDownload.getSubjectiveExamTakenFile());
                        } else {
                            requestPermission();
                        }
                    } else {
                        if (checkPermission()) {
                            startDownload(assessmentPojoDownload, assessmentPojoDownload.getSubjectiveChecker().getCheckedSolution());
                        } else {
                            requestPermission();
                        }
                    }
                } else {
                    Snackbar.make(getView().findViewById(R.id.swipe_refresh_layout), "Permission Denied, Please allow to proceed !", Snackbar.LENGTH_LONG).show();
                }
                break;
        }
    }


    /**
     * True as soon as any row's status is "Downloading..." or "Uploading..."; a null or empty list
     * gives false. Status strings are compared exactly, so the services must report a different
     * status such as "Complete" or "Error" when they finish.
     */
    public boolean isDownloadingOrUploading() {
        if (assessmentList != null && assessmentList.size() > 0) {
            for (int i = 0; i < assessmentList.size(); i++) {
                if (assessmentList.get(i).getDownloadStatus().equals("Downloading...") || assessmentList.get(i).getDownloadStatus().equals("Uploading...")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Upload is a save step with the "upload" flag; the status view is not passed on.
     */
    private void uploadFile(int position, AssessmentPojo assessmentPojo, LinearLayout ll_MainView, ImageView iv_Download, ProgressBar pb_DProgress, TextView tv_DProgress, TextView tv_DStatus) {
        saveFile(position, assessmentPojo, "upload", ll_MainView, iv_Download, pb_DProgress, tv_DProgress);
    }

    /**
     * Decides whether an upload can start. If the working copy still exists, the user must first
     * save it on the device. Otherwise, if the saved "UPLOAD" copy exists, its upload starts. With
     * neither file present nothing happens.
     */
    private void saveFile(int position, AssessmentPojo assessmentPojo, String flag, LinearLayout ll_MainView, ImageView iv_Download, ProgressBar pb_DProgress, TextView tv_DProgress) {

        String filename = assessmentPojo.getSubjectiveChecker() != null && assessmentPojo.getSubjectiveChecker().getCheckedSolution() != null ?
                assessmentPojo.getSubjectiveChecker().getCheckedSolution() : assessmentPojo.getSubjectiveExamTakenFile();
        String mFilePath = Constant.getSubjectiveCheckerFilePath(filename);
        File checkerFile = new File(mFilePath);
        String mFilePath1 = Constant.getSubjectiveCheckerFilePath(filename + "UPLOAD");
        File uploadFile = new File(mFilePath1);
        if (checkerFile.exists()) {
            this.mFilePath = mFilePath;
        } else if (uploadFile.exists()) {
            this.mFilePath = mFilePath1;
        }

        // Checking the working copy first means unsaved edits block the upload even when an older
        // saved copy is present.
        if (checkerFile.exists()) {
            ll_MainView.setClickable(true);
            iv_Download.setClickable(true);
            Toast.makeText(getActivity(), "Please save file on device first.", Toast.LENGTH_SHORT).show();
        } else if (uploadFile.exists()) {
            iv_Download.setVisibility(View.VISIBLE);
            iv_Download.setImageResource(R.drawable.circle_shape);
            pb_DProgress.setVisibility(View.VISIBLE);
            pb_DProgress.setProgress(0);
            pb_DProgress.setMax(100);
            pb_DProgress.setSecondaryProgress(100);
            tv_DProgress.setVisibility(View.VISIBLE);
            tv_DProgress.setText("0");
            // Tags the remembered row rather than the argument; onItemUploadClick sets both to the
            // same object, so the status marks this row as uploading.
            assessmentPojoDownload.setPosition(position);
            assessmentPojoDownload.setFlag("upload");
            assessmentPojoDownload.setDownloadStatus("Uploading...");
            startUpload(assessmentPojo, mFilePath1);
        }
    }

    /**
     * Uploads the saved copy's full path; UploadService reports progress through MESSAGE_PROGRESS
     * broadcasts with flag "upload".
     */
    private void startUpload(AssessmentPojo assessmentPojo, String filename1) {
        Intent intent = new Intent(getActivity(), UploadService.class);
        intent.putExtra("upload", assessmentPojo);
        intent.putExtra("reqFileName", filename1);
        getActivity().startService(intent);
    }

    /**
     * Uses the in-process local broadcast manager, so only broadcasts with the MESSAGE_PROGRESS
     * action sent inside this app reach the receiver.
     */
    private void registerReceiver() {
        LocalBroadcastManager bManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MESSAGE_PROGRESS);
        bManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * Public so the services can send with the same action string the receiver filters on.
     */
    public static final String MESSAGE_PROGRESS = "message_progress";

    /**
     * Applies transfer progress from the services. The "flag" extra selects whether the pojo is
     * read from the "download" or the "upload" extra, and each pojo carries the list position it
     * was tagged with when the transfer started.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(MESSAGE_PROGRESS) && intent.getStringExtra("flag").equals("download")) {
                final AssessmentPojo assessmentPojo = (AssessmentPojo) intent.getSerializableExtra("download");
                // Intermediate updates are dropped while the user is dragging the list; the final
                // one (100% or an error) is always applied. Otherwise the pojo
                // replaces the row at the position recorded when the transfer began, so row order
                // must not change during a transfer.
                if (assessmentList != null && assessmentList.size() > 0 && (!isScrolling || assessmentPojo.getProgress() == 100 || "Error".equals(assessmentPojo.getDownloadStatus()))) {
                    assessmentList.set(assessmentPojo.getPosition(), assessmentPojo);
                    // A finished download redraws the whole list at once; intermediate progress
                    // redraws only its row after 1500 ms.
                    if (assessmentPojo.getProgress() == 100) {
                        assessmentAdapter.notifyDataSetChanged();
                    } else {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                assessmentAdapter.notifyItemChanged(assessmentPojo.getPosition());
                            }
                        }, 1500);
                    }
                }
            } else if (intent.getAction().equals(MESSAGE_PROGRESS) && intent.getStringExtra("flag").equals("upload")) {
                final AssessmentPojo assessmentPojo = (AssessmentPojo) intent.getSerializableExtra("upload");
                if (assessmentList != null && assessmentList.size() > 0 && (!isScrolling || assessmentPojo.getProgress() == 100 || "Error".equals(assessmentPojo.getDownloadStatus()))) {
                    assessmentList.set(assessmentPojo.getPosition(), assessmentPojo);
                    // Only a finished upload reported as "Complete" deletes the local copies and
                    // redraws everything; 100% with any other status falls back to the delayed
                    // single-row redraw.
                    if (assessmentPojo.getProgress() == 100 && assessmentPojo.getDownloadStatus().equals("Complete")) {
                        deleteFileFromDevice(assessmentPojo);
                        assessmentAdapter.notifyDataSetChanged();
                    } else {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                assessmentAdapter.notifyItemChanged(assessmentPojo.getPosition());
                            }
                        }, 1500);
                    }
                }
            }
        }
    };
}
