/*
 * Lists per-student exam summaries. An entry whose isLoadMore() is true is drawn as a "Load more"
 * row instead of a student row. Tapping that row hides its button and hands the row's progress bar
 * to the ClickListener. Tapping a student row whose exam was attempted opens the subjective report
 * screen or the general exam report screen, depending on the exam type; rows that were not
 * attempted do nothing. setFilter swaps in a fresh copy of the given list and redraws.
 */
package com.telverio.samvidya.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.ExamInfoActivityNew;
import com.telverio.samvidya.app.activity.SubjectiveReportExamInfoActivity;
import com.telverio.samvidya.app.model.DataHolder;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.rest.pojo.report.ExamUserSummaryPojo;

import java.util.ArrayList;
import java.util.List;

public class AdminReportStudentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int TYPE_VIEW = 1;
    private final int TYPE_MORE = 2;

    /**
     * The constructor keeps the caller's list by reference until setFilter replaces it with a new
     * list.
     */
    private List<ExamUserSummaryPojo> examUserSummaryPojoList;
    private Context mContext;
    private ClickListener listener;

    public AdminReportStudentAdapter(List<ExamUserSummaryPojo> examUserSummaryPojoList, Context context, ClickListener listener) {
        this.mContext = context;
        this.examUserSummaryPojoList = examUserSummaryPojoList;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if (viewType == TYPE_VIEW) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_admin_report_student, parent, false);
        } else if (viewType == TYPE_MORE) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_load_more, parent, false);
        }
        // Both layouts share one holder type, so views that are absent from the inflated layout
        // resolve to null; each bind branch touches only the views of its own row type.
        return new VUserHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder rHolder, int position) {
        final ExamUserSummaryPojo pojo = examUserSummaryPojoList.get(position);

        if (examUserSummaryPojoList.get(position).isLoadMore()) {
            final VUserHolder holder = (VUserHolder) rHolder;
            holder.btn_LoadMore.setText("Load more");
            holder.btn_LoadMore.setVisibility(View.VISIBLE);
            holder.btn_LoadMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button is hidden before the callback so it cannot be tapped again while
                    // more entries are requested.
                    holder.btn_LoadMore.setVisibility(View.GONE);
                    listener.onItemClick(holder.pb_LoadMore);
                }
            });
        } else {
            final VUserHolder holder = (VUserHolder) rHolder;
            // Visibility is reset on every bind because recycled holders may carry a previous
            // row's state.
            holder.ll_content.setVisibility(View.VISIBLE);
            holder.ll_exam.setVisibility(View.GONE);

            holder.tv_name.setText(pojo.getFullname() != null ? pojo.getFullname() : "Undefined");
            holder.tv_email.setText(pojo.getLoginId() != null ? pojo.getLoginId() : "Undefined");

            holder.tv_last_exam.setText(pojo.getQuizName() != null ? pojo.getQuizName() : "Undefined");


            //last_exam_date
            if (pojo.getQuizStartTime() != null) {
                String date = Constant.DateToStringddmmmyyy(pojo.getQuizStartTime());
                holder.tv_last_exam_date.setText(date);
            } else {
                holder.tv_last_exam_date.setText("");
            }

            // The bound summary is stored on the row and read back from the tag when the row is
            // clicked.
            holder.ll_content.setTag(pojo);
            holder.ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExamUserSummaryPojo pojo1 = (ExamUserSummaryPojo) holder.ll_content.getTag();
                    // Only entries marked as attempted open a report; a null or false value leaves
                    // the click without effect.
                    if (pojo1.getAttempted() != null && true == pojo1.getAttempted()) {
                        if (pojo1.getExamType() != null && pojo1.getExamType().equals(CoreEnum.QUIZ_TYPE.SUBJECTIVE.name())) {
                            Intent intent = new Intent(mContext, SubjectiveReportExamInfoActivity.class);
                            intent.putExtra("examTakenId", pojo1.getQuizTakenId());
                            intent.putExtra("userExamPojo", pojo1);
                            intent.putExtra("title", pojo1.getFullname());
                            mContext.startActivity(intent);
                        } else {
                            // The exam type falls back in order: the summary's own type, then the
                            // type on its quiz-taken record, then the type on that record's quiz.
                            String examType = pojo1.getExamType() != null ? pojo1.getExamType() :
                                    (pojo1.getQuizTaken().getExamType() != null ? pojo1.getQuizTaken().getExamType() : pojo1.getQuizTaken().getQuiz().getExamType()).toString();
                            Intent intent = new Intent(mContext, ExamInfoActivityNew.class);
                            intent.putExtra("examTakenId", pojo1.getQuizTakenId());
                            intent.putExtra("title", pojo1.getFullname());
                            intent.putExtra("examType", examType);
                            intent.putExtra("flag", "Report");
                            // This screen receives the summary through the shared DataHolder under
                            // "examUserSummaryPojo" rather than as an intent extra, along with the
                            // "Report" flag.
                            DataHolder.setData("examUserSummaryPojo", pojo1);
                            mContext.startActivity(intent);
                        }
                    }
                }
            });


        }
    }

    @Override
    public int getItemCount() {
        return examUserSummaryPojoList.size();
    }

    private class VUserHolder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_email, tv_last_exam, tv_last_exam_date;
        LinearLayout ll_content, ll_exam;
        Button btn_LoadMore;
        ProgressBar pb_LoadMore;

        public VUserHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_email = itemView.findViewById(R.id.tv_email);
            tv_last_exam = itemView.findViewById(R.id.tv_last_exam);
            tv_last_exam_date = itemView.findViewById(R.id.tv_last_exam_date);
            ll_content = itemView.findViewById(R.id.ll_content);
            ll_exam = itemView.findViewById(R.id.ll_exam);
            btn_LoadMore = itemView.findViewById(R.id.btn_LoadMore);
            pb_LoadMore = itemView.findViewById(R.id.pb_LoadMore);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Entries flagged as load-more get the load-more layout, and all others get the student
        // layout.
        if (!examUserSummaryPojoList.get(position).isLoadMore()) {
            return TYPE_VIEW;
        } else {
            return TYPE_MORE;
        }
    }

    /**
     * Receives the load-more row's progress bar when that row is tapped.
     */
    public interface ClickListener {
        void onItemClick(ProgressBar pbLoadMore);
    }

    public void setFilter(List<ExamUserSummaryPojo> usersModeFilter) {
        // A new list is created and filled, so later changes to either the argument or the
        // previous list do not affect what is shown.
        examUserSummaryPojoList = new ArrayList<>();
        examUserSummaryPojoList.addAll(usersModeFilter);
        notifyDataSetChanged();
    }
}
