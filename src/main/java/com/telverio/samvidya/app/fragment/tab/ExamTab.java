/*
 * Shows a list of exams in a swipe-refreshable RecyclerView and sends taps on them to other
 * screens, to invite copying or to server-side deletion. onCreateView reads filter flags from the
 * fragment arguments and turns the stored exam detail into a RequestBase. showExamList then asks
 * DataDao for matching QuizPojo records, wraps each one in an ExamView and binds them to a new
 * ExamAdapter. The adapter reports taps back through ExamAdapter.ClickListener, and the chosen
 * QuizPojo is put into DataHolder under "quizPojo" before another activity starts. Pull-to-refresh
 * and a successful delete both hand reloading to Constant.getAllQuiz, and refreshData rebuilds the
 * list from the stored detail.
 */
package com.telverio.samvidya.app.fragment.tab;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.ExamInfoActivityNew;
import com.telverio.samvidya.app.activity.ScheduleParameterActivity;
import com.telverio.samvidya.app.adapter.ExamAdapter;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.model.DataHolder;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.app.util.DataDao;
import com.telverio.samvidya.app.util.Utils;
import com.telverio.samvidya.rest.pojo.ExamView;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.quiz.QuizPojo;
import com.telverio.samvidya.rest.service.JsonUtil;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the adapter's click listener, so every row action the adapter reports ends in one of the
 * on...Click methods below.
 */
public class ExamTab extends Fragment implements ExamAdapter.ClickListener {

    public RelativeLayout rl_empty_dir;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public ExamAdapter examAdapter;
    public LinearLayoutManager linearLayoutManager;
    public GridLayoutManager gridLayoutManager;
    public Activity context;
    /**
     * Static, so the last list built is shared by every ExamTab instance and is replaced on each
     * showExamList call.
     */
    static List<ExamView> al;
    /**
     * Filter request for DataDao, built in onCreateView and again in refreshData from the stored
     * exam detail.
     */
    private RequestBase requestBase;
    private Boolean isSharedAndScheduled;
    /**
     * Boxed flags stay null when their argument key is absent, so code that reads them must treat
     * null as a third state.
     */
    private Boolean isPractice, isComplete;
    private boolean autoAddAction;
    private int mHeaderDisplay;

    /**
     * Keeps pull-to-refresh from starting while the list is scrolled down.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // The cast also holds for a GridLayoutManager, because it extends LinearLayoutManager.
            LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
            // Refresh is enabled only when item 0 is fully visible. For example, if the first
            // fully visible item is at position 3, the result is false and the swipe gesture is
            // ignored.
            boolean enable = layoutManager.findFirstCompletelyVisibleItemPosition() == 0;
            swipeRefreshLayout.setEnabled(enable);
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exam_tab, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.addOnScrollListener(scrollListener);
        rl_empty_dir = view.findViewById(R.id.rl_empty_dir);
        linearLayoutManager = new LinearLayoutManager(getContext());
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        // Sets the refresh spinner to cycle between the primary and green colours.
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.green);
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Reloading for the selected user is delegated to Constant.getAllQuiz; this
                // fragment does not rebuild its own list here.
                Constant.getAllQuiz(Constant.selUserPojo, getActivity(), false);
                Log.d("offline", "ExamTab");
            }
        });

        // Expects arguments to have been set. Each flag is copied only when its key is present, so
        // a missing key leaves the field at its default.
        Bundle bundle = getArguments();
        if (bundle.containsKey("shareNschedule")) {
            isSharedAndScheduled = bundle.getBoolean("shareNschedule");
        }
        if (bundle.containsKey("practiceMode")) {
            isPractice = bundle.getBoolean("practiceMode");
        }
        if (bundle.containsKey("isComplete")) {
            isComplete = bundle.getBoolean("isComplete");
        }
        if (bundle.containsKey("autoAddAction")) {
            autoAddAction = bundle.getBoolean("autoAddAction");
        }

        // Convert the stored exam detail into a request through JSON
        Object examDetail = CommonUtil.getObjectFromExamDetailJson();
        // Serialises the stored detail to JSON and parses it back as a RequestBase, so any fields
        // whose JSON names match carry over whatever type the stored object has.
        requestBase = (RequestBase) JsonUtil.jsonToObject(JsonUtil.objectToJson(examDetail), RequestBase.class);

        // Kept for the adapter and Toasts. Assigned before showExamList, which passes it to the
        // ExamAdapter constructor.
        context = getActivity();
        showExamList(null);
        return view;
    }


    /**
     * Call this after the stored exam detail changes: it re-reads the detail so the next query
     * uses the new filters, then rebuilds the list.
     */
    public void refreshData() {
        Object examDetail = CommonUtil.getObjectFromExamDetailJson();
        requestBase = (RequestBase) JsonUtil.jsonToObject(JsonUtil.objectToJson(examDetail), RequestBase.class);
        showExamList(null);
    }


    /**
     * path is a navigation location passed to DataDao; null is used for the top level. The path is
     * also recorded in Constant.SYNC_NAV_PATH and pushed onto Constant's path stack.
     */
    public void showExamList(String path) {
        Constant.SYNC_NAV_PATH = path;
        // getExamViewList never returns null, so the null check below only guards the size test.
        al = getExamViewList(path, requestBase);
        Constant.pathPushStack(path);


        // Swaps between the empty placeholder and the list. When there are zero exams, only
        // rl_empty_dir is shown.
        if (al != null && al.size() > 0) {
            rl_empty_dir.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            rl_empty_dir.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }


        // A fresh adapter is created on every call, so any per-adapter state from an earlier list
        // is discarded.
        examAdapter = new ExamAdapter(al, 18, isPractice, context, this);
        examAdapter.setMarginsFixed(false);
        examAdapter.setHeaderDisplay(mHeaderDisplay);

        // Resets the layout manager to the linear one each time, along with the new adapter.
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(examAdapter);


    }

    private double tabletSize() {
        try {
            // Column count depends on orientation

            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // 2 Columns
                gridLayoutManager = new GridLayoutManager(context, 2);
            } else {
                // 3 Columns
                gridLayoutManager = new GridLayoutManager(context, 3);
            }

            recyclerView.setLayoutManager(gridLayoutManager);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // View type 1 spans the full row
                    if (examAdapter.getItemViewType(position) == ExamAdapter.VIEW_TYPE_HEADER) {
                        return gridLayoutManager.getSpanCount();
                    } else {
                        return 1;
                    }
                }
            });

        } catch (Throwable t) {
            t.printStackTrace();
        }
        return 0;
    }


    /**
     * Maps each QuizPojo from DataDao into an ExamView row model. When DataDao returns null, the
     * result is an empty list.
     */
    private List<ExamView> getExamViewList(String path, RequestBase requestBase) {
        List<ExamView> examViewList = new ArrayList<>();
        List<QuizPojo> quizList = DataDao.getQuizList(requestBase, isPractice, isSharedAndScheduled, isComplete, path, autoAddAction, getActivity());

        if (quizList != null) {
            ExamView examView;
            for (QuizPojo qz : quizList) {
                examView = new ExamView();
                // Checks run in order: basic, then professional, then subjective, so a quiz that
                // matches more than one takes the first type. If none match, the quiz type and
                // icon are left unset.
                if (Utils.isBasicExam(qz)) {
                    examView.setQuizType(CoreEnum.QUIZ_TYPE.BASIC);
                    examView.setIcon(CoreEnum.CONTENT_ICON_TYPE.QUIZ_BASIC.toString());

                } else if (Utils.isProfessionalExam(qz)) {
                    examView.setQuizType(CoreEnum.QUIZ_TYPE.PROFESSIONAL);
                    examView.setIcon(CoreEnum.CONTENT_ICON_TYPE.QUIZ_PROFESSIONAL.toString());
                } else if (Utils.isSubjectiveExam(qz)) {
                    examView.setQuizType(CoreEnum.QUIZ_TYPE.SUBJECTIVE);
                    // Subjective exams reuse the professional icon.
                    examView.setIcon(CoreEnum.CONTENT_ICON_TYPE.QUIZ_PROFESSIONAL.toString());
                }
                examView.setExamId(qz.get_id());
                // The title is converted from HTML to plain text for display and for the delete
                // prompt.
                examView.setName(CommonUtil.htmlToPlainText(qz.getTitle()));
                examView.setCreatedby(qz.getCname());
                examView.setDate(qz.getDquizDate() != null ? qz.getDquizDate() : null);
                examView.setStarton(qz.getDquizStartTime() != null ? qz.getDquizStartTime() : null);
                examView.setEndon(qz.getDquizEndTime() != null ? qz.getDquizEndTime() : null);
                examView.setSubtopic("");
                examView.setSubject("");
                // Keeps the source QuizPojo so that click handlers can pass it on through
                // DataHolder.
                examView.setQuizPojo(qz);
                examView.setOngoing(qz.getOngoing());
                examView.setQuizMeetingId(qz.getQuizMeetingId());
                examViewList.add(examView);
            }
        }
        return examViewList;
    }

    @Override
    public void onItemClick(ExamView examView, String type, String action) {

        // Publishes the quiz so the next activity can read it. Without this, the scheduling screen
        // would get no exam, because its intent carries only type and action.
        if (examView.getQuizPojo() != null) {
            DataHolder.setData("quizPojo", examView.getQuizPojo());
        }

        // Boolean.TRUE.equals treats a null isPractice as not practice. For example, if
        // "practiceMode" was absent, the tap opens ScheduleParameterActivity.
        if (!Boolean.TRUE.equals(isPractice)) {
            Intent intent = new Intent(getActivity(), ScheduleParameterActivity.class);
            intent.putExtra("examType", type);
            intent.putExtra("flag", action);
            startActivity(intent);
        } else {
            // In practice mode the exam info screen is opened with the exam id and type as extras.
            Intent intent = new Intent(getActivity(), ExamInfoActivityNew.class);
            intent.putExtra("examId", examView.getExamId());
            intent.putExtra("examType", type);
            startActivity(intent);
        }
    }

    @Override
    public void onDeleteClick(final ExamView examView) {
        android.app.AlertDialog.Builder alertDialogBuilder;
        // Picks the dialog theme by platform level: the framework Material alert theme from
        // Lollipop onward, and the app's own style below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alertDialogBuilder = new android.app.AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            alertDialogBuilder = new android.app.AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle);
        }

        // Not cancelable, so the user has to press Delete or Cancel.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setTitle("Delete Exam");
        // The exam name is wrapped in <b> and rendered through Html.fromHtml, so it appears in
        // bold.
        alertDialogBuilder.setMessage(Html.fromHtml("Are you sure to delete <b>" + examView.getName() + "</b>"));

        alertDialogBuilder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Closes the prompt before deleteExam shows its own progress dialog.
                dialog.dismiss();
                deleteExam(examView);
            }
        });
        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        });
        // Skips showing the dialog while the host activity is finishing, since showing a window
        // for a closing activity can fail.
        if (!getActivity().isFinishing())
            alertDialogBuilder.show();
    }

    @Override
    public void onCopyInviteClick(ExamView examView) {
        String quizType = "";

        // Turns the quiz type into the label passed to CommonUtil.copyInvite. A type that matches
        // none of the three leaves the label empty.
        if (examView.getQuizType().equals(CoreEnum.QUIZ_TYPE.BASIC)) {
            quizType = "eOMR";
        } else if (examView.getQuizType().equals(CoreEnum.QUIZ_TYPE.PROFESSIONAL)) {
            quizType = "Professional";
        } else if (examView.getQuizType().equals(CoreEnum.QUIZ_TYPE.SUBJECTIVE)) {
            quizType = "Subjective";
        }

        CommonUtil.copyInvite(getActivity(), examView.getQuizPojo(), examView.getQuizPojo().getQuizEndTime(), quizType, "");
        // The confirmation Toast is shown right after copyInvite returns, without checking any
        // result from it.
        Toast.makeText(context, "Copied Successfully.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Unlike onItemClick, this always opens the exam info screen, whatever the practice mode.
     */
    @Override
    public void onStartClick(ExamView examView, String type, String action) {
        if (examView.getQuizPojo() != null) {
            DataHolder.setData("quizPojo", examView.getQuizPojo());
        }

        Intent intent = new Intent(getActivity(), ExamInfoActivityNew.class);
        intent.putExtra("examId", examView.getExamId());
        intent.putExtra("examType", type);
        startActivity(intent);
    }

    @Override
    public void onMenuClick(ExamView examView) {
        showMoreOptionsBSDialog(examView);
    }


    /**
     * Sends a delete request for one exam and reports the outcome with a Toast. The request
     * carries only the exam id and the QUIZ set on top of the basic API request.
     */
    private void deleteExam(final ExamView examView) {
        RequestBase request = CommonUtil.getApiBasicReq();
        QuizPojo pojo = new QuizPojo();
        pojo.set_id(examView.getExamId());
        request.setQuiz(pojo);
        request.setQuizSet(CoreEnum.QUIZ_SET.QUIZ);
        Log.e("REQ : ", JsonUtil.objectToJson(request));

        // Shows a cancelable progress dialog until the network callback dismisses it.
        final ProgressDialog progDia = new ProgressDialog(getActivity());
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();

        // Authenticates with Constant's auth value and the selected user's login id. The call runs
        // asynchronously through Retrofit's enqueue.
        Call<RequestBase> call = RestApi.instituteApi.quizDelet(Constant.getAuth(), Constant.selUserPojo.getLoginId(), request);

        call.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                // The fragment may have been detached while the call was running; in that case no
                // UI is touched.
                if (getActivity() == null) {
                    return;
                }
                // Success reloads the quiz data through Constant.getAllQuiz. A REQUEST_FAILED
                // error code, compared case-insensitively, gets a generic message, and any other
                // body shows the server's message. A null body shows no Toast.
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    Toast.makeText(getActivity(), "Deleted successfully", Toast.LENGTH_SHORT).show();
                    Constant.getAllQuiz(Constant.selUserPojo, getActivity(), false);
                } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                    Toast.makeText(getActivity(), "Unable to delete content", Toast.LENGTH_SHORT).show();
                } else if (response.body() != null)
                    Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();

                // Dismisses the progress dialog only while the activity is alive and not
                // finishing.
                if (progDia != null && getActivity() != null && !getActivity().isFinishing()) {
                    progDia.dismiss();
                }
            }


            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                // On a network failure only the progress dialog is closed; no message is shown to
                // the user.
                if (progDia != null && getActivity() != null && !getActivity().isFinishing()) {
                    progDia.dismiss();
                }
            }
        });
    }


    /**
     * Builds the options bottom sheet for one exam from a layout inflated without a parent.
     */
    private void showMoreOptionsBSDialog(ExamView examView) {
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_dialog_more_optioins, null);
        LinearLayout ll_Schedule = view.findViewById(R.id.ll_Schedule);
        LinearLayout ll_ViewAndEdit = view.findViewById(R.id.ll_ViewAndEdit);
        LinearLayout ll_Share = view.findViewById(R.id.ll_Share);
        LinearLayout ll_Delete = view.findViewById(R.id.ll_Delete);
        LinearLayout ll_Cancel = view.findViewById(R.id.ll_Cancel);

        View view3 = view.findViewById(R.id.view3);
        View view4 = view.findViewById(R.id.view4);
        View view5 = view.findViewById(R.id.view5);
        View view6 = view.findViewById(R.id.view6);


        // The sheet is shown first, and its rows are made visible and wired up while it is already
        // on screen.
        final BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
        dialog.setContentView(view);
        dialog.show();

        // Each option row is shown together with the divider view that follows it. Cancel is the
        // only row without a divider.
        ll_Schedule.setVisibility(View.VISIBLE);
        view3.setVisibility(View.VISIBLE);

        ll_ViewAndEdit.setVisibility(View.VISIBLE);
        view4.setVisibility(View.VISIBLE);

        ll_Share.setVisibility(View.VISIBLE);
        view5.setVisibility(View.VISIBLE);

        ll_Delete.setVisibility(View.VISIBLE);
        view6.setVisibility(View.VISIBLE);

        ll_Cancel.setVisibility(View.VISIBLE);

        ll_Schedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });

        ll_ViewAndEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });

        ll_Share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });

        ll_Delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });

        ll_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });

    }

}
