/*
 * A RecyclerView adapter that shows one exam's results as a mixed list of batch rows, student rows
 * and load-more rows, all backed by ExamUserSummaryPojo items. getItemViewType picks the row kind
 * from each item: first isLoadMore, then getVal, where "USER" means a student and anything else
 * means a batch. onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it in
 * and attaches the click handling. Tapping a batch row opens ReportExamUserBatchActivity for that
 * batch, and tapping an attempted student row opens either the subjective report screen or
 * ExamInfoActivityNew. The load-more button hides itself and hands its progress bar to the
 * ClickListener.
 */
package com.telverio.samvidya.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.ExamInfoActivityNew;
import com.telverio.samvidya.app.activity.ReportExamUserBatchActivity;
import com.telverio.samvidya.app.activity.SubjectiveReportExamInfoActivity;
import com.telverio.samvidya.app.model.DataHolder;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.rest.pojo.report.ExamSummaryPojo;
import com.telverio.samvidya.rest.pojo.report.ExamUserSummaryPojo;

import java.util.ArrayList;
import java.util.List;

public class ReportExamUserBatchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows in display order, including any load-more marker item; setFilter swaps this reference
     * for a fresh copy.
     */
    public List<ExamUserSummaryPojo> listObj;
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder;
     * getItemViewType returns only these three values, so the null return at the end of
     * onCreateViewHolder is never reached.
     */
    final int VIEW_BATCH = 1;
    final int VIEW_USER = 2;
    private final int TYPE_MORE = 3;
    Activity activity;
    ExamSummaryPojo summaryPojo;
    /**
     * Receives load-more taps; it must be non-null whenever the list holds a load-more item.
     */
    private ClickListener listener;

    public ReportExamUserBatchAdapter(
            ExamSummaryPojo summaryPojo,
            List<ExamUserSummaryPojo> listObj,
            Activity activity, ClickListener listener) {
        this.summaryPojo = summaryPojo;
        this.listObj = listObj;
        this.activity = activity;
        this.listener = listener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        if (viewType == VIEW_USER) {
            View layoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_report_exam_u_list, viewGroup, false);
            return new VUserHolder(layoutView);
        } else if (viewType == VIEW_BATCH) {
            View layoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_report_exam_ub_list, viewGroup, false);
            return new VBatchHolder(layoutView);
        } else if (viewType == TYPE_MORE) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_load_more, viewGroup, false);
            return new VUserHolder(v);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

        final ExamUserSummaryPojo obj = listObj.get(position);

        // This checks isLoadMore before the holder type, in the same order as getItemViewType, so
        // the cast to VUserHolder always matches the holder that was created for the row.
        if (obj.isLoadMore()) {
            final VUserHolder vH = (VUserHolder) viewHolder;
            // The button is made visible again on every bind because a click hides it, and a
            // recycled holder would otherwise keep it hidden.
            vH.btn_LoadMore.setVisibility(View.VISIBLE);
            vH.btn_LoadMore.setText("Load more");
            vH.btn_LoadMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ((VUserHolder) viewHolder).btn_LoadMore.setVisibility(View.GONE);
                    // The button is hidden and its progress bar is passed to the listener, so the
                    // caller can show loading state in this row while it fetches more items.
                    listener.onItemClick(((VUserHolder) viewHolder).pb_LoadMore);
                }
            });
        } else if (viewHolder instanceof VBatchHolder) {

            final VBatchHolder vBatchHolder = (VBatchHolder) viewHolder;
            // The item is stored as the view tag so the click handler reads back the row that is
            // currently bound.
            vBatchHolder.ll_main_list.setTag(obj);
            vBatchHolder.tv_title.setText(obj.getFullname());

            // A null value leaves the field blank instead of printing "null"; for example, 12
            // students appeared gives "12 Stu".
            vBatchHolder.tv_student_count.setText(
                    obj.getNoOfStudentAppeared() != null ? obj.getNoOfStudentAppeared() + " Stu" : ""
            );
            vBatchHolder.tv_top_score.setText(
                    obj.getBatchTopScore() != null ? obj.getBatchTopScore() + " (Top Score)" : ""
            );
            vBatchHolder.tv_avg_score.setText(
                    obj.getMarksObtained() != null ? obj.getMarksObtained() + " (Avg Score)" : ""
            );

            vBatchHolder.ll_main_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    ExamUserSummaryPojo examObj = (ExamUserSummaryPojo) vBatchHolder.ll_main_list.getTag();


                    Intent mIntent = new Intent(activity, ReportExamUserBatchActivity.class);
                    mIntent.putExtra("exam", examObj);
                    // Only the first batch id is sent, so a batch item needs a non-empty
                    // getBatchidList before it is tapped.
                    mIntent.putExtra("batchId", examObj.getBatchidList().get(0));
                    mIntent.putExtra("subtitle", examObj.getFullname());
                    activity.startActivity(mIntent);
                }
            });
        } else {

            final VUserHolder vHolder = (VUserHolder) viewHolder;
            vHolder.ll_marks_overview.setVisibility(View.GONE);
            vHolder.ll_comment.setVisibility(View.GONE);
            vHolder.ll_main_list.setTag(obj);
            vHolder.tv_title.setText(obj.getFullname());

            // The marks line for a student; for example, 45 of 50 at 90 gives "[ 45 / 50 : 90% ]".
            // Null values are printed as the text null.
            vHolder.tv_marks.setText("[ " + obj.getMarksObtained() +
                    " / " + obj.getTotalMarks() + " : " + obj.getPercentage() + "% ]");
            vHolder.tv_comment.setText(obj.getComment() != null ? obj.getComment() : "Yet to comment");

            // Every row passes the fixed value "MALE" together with the uid and institute id.
            Constant.setProfilePhoto(activity, vHolder.iv_img_bp, obj.getUid(), obj.getInst_id(), "MALE");

            // The attempted flag is a nullable Boolean; null and false are both treated as not
            // attempted, which hides the marks and comment sections and shows "Absent".
            if (obj.getAttempted() != null && true == obj.getAttempted()) {
                vHolder.ll_marks_overview.setVisibility(View.VISIBLE);
                vHolder.ll_comment.setVisibility(View.VISIBLE);
                vHolder.tv_pass_fail.setText(obj.getGrade() != null ? obj.getGrade() : "");
            } else {
                vHolder.ll_marks_overview.setVisibility(View.GONE);
                vHolder.ll_comment.setVisibility(View.GONE);
                vHolder.tv_pass_fail.setText("Absent");
            }


            vHolder.ll_main_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View views) {
                    final ExamUserSummaryPojo examObj = (ExamUserSummaryPojo) vHolder.ll_main_list.getTag();

                    // A tap on a row that was not attempted does nothing.
                    if (examObj.getAttempted() != null && true == examObj.getAttempted()) {

                        //Subjective Screen
                        if (examObj.getExamType() != null && examObj.getExamType().equals(CoreEnum.QUIZ_TYPE.SUBJECTIVE.name())) {
                            Intent mIntent = new Intent(activity, SubjectiveReportExamInfoActivity.class);
                            mIntent.putExtra("examTakenId", examObj.getQuizTakenId());
                            mIntent.putExtra("userExamPojo", examObj);
                            mIntent.putExtra("title", examObj.getFullname());
                            activity.startActivity(mIntent);
                        }
                        // Other Screen
                        else {

                            // The exam type comes from the row itself first, then from
                            // getQuizTaken, then from its quiz. getQuizTaken must be non-null when
                            // the row has no type. The trailing toString applies only to the inner
                            // fallback.
                            String examType =
                                    examObj.getExamType() != null ?
                                            examObj.getExamType() : (examObj.getQuizTaken().getExamType() != null ?
                                            examObj.getQuizTaken().getExamType() : examObj.getQuizTaken().getQuiz().getExamType()).toString();


                            Intent mIntent = new Intent(activity, ExamInfoActivityNew.class);
                            mIntent.putExtra("examTakenId", examObj.getQuizTakenId());
                            mIntent.putExtra("title", examObj.getFullname());
                            mIntent.putExtra("examType", examType);
                            mIntent.putExtra("flag", "Report");
                            // The row is passed through DataHolder under "examUserSummaryPojo"
                            // rather than as an intent extra, so the next screen reads it from
                            // there.
                            DataHolder.setData("examUserSummaryPojo", examObj);
                            activity.startActivity(mIntent);
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return listObj.size();
    }


    /**
     * The elements are copied into a new ArrayList, so later changes to filterlistObj do not alter
     * the adapter's rows. All rows are then redrawn.
     */
    public void setFilter(List<ExamUserSummaryPojo> filterlistObj) {
        this.listObj = new ArrayList<>();
        listObj.addAll(filterlistObj);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(final int position) {
        if (!listObj.get(position).isLoadMore()) {

            // getVal is compared without regard to case, so "user" and "USER" both give a student
            // row. Any other value gives a batch row, and a null value throws.
            if (listObj.get(position).getVal().equalsIgnoreCase("USER")) {
                return VIEW_USER;
            } else {
                return VIEW_BATCH;
            }

        } else
            return TYPE_MORE;


    }

    /**
     * Callback for the load-more button; it receives that row's progress bar.
     */
    public interface ClickListener {
        void onItemClick(ProgressBar pb);

    }

    /**
     * Holder shared by student rows and load-more rows. Each field is filled only when its id
     * exists in the inflated layout.
     */
    private class VUserHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_comment, tv_pass_fail, tv_marks;
        ImageView iv_img_bp;
        LinearLayout ll_main_list, ll_marks_overview, ll_comment;
        Button btn_LoadMore;
        ProgressBar pb_LoadMore;

        public VUserHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_comment = (TextView) itemView.findViewById(R.id.tv_comment);
            tv_pass_fail = (TextView) itemView.findViewById(R.id.tv_pass_fail);
            tv_marks = (TextView) itemView.findViewById(R.id.tv_marks);
            iv_img_bp = (ImageView) itemView.findViewById(R.id.iv_img_bp);
            ll_main_list = (LinearLayout) itemView.findViewById(R.id.ll_main_list);
            ll_marks_overview = (LinearLayout) itemView.findViewById(R.id.ll_marks_overview);
            ll_comment = (LinearLayout) itemView.findViewById(R.id.ll_comment);
            btn_LoadMore = (Button) itemView.findViewById(R.id.btn_LoadMore);
            pb_LoadMore = (ProgressBar) itemView.findViewById(R.id.pb_LoadMore);
        }
    }

    /**
     * Holder for batch rows, which are inflated from item_report_exam_ub_list.
     */
    private class VBatchHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_student_count, tv_top_score, tv_avg_score, tv_marks;
        ImageView iv_img_bp;
        LinearLayout ll_main_list, ll_marks_overview;

        public VBatchHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_student_count = (TextView) itemView.findViewById(R.id.tv_student_count);
            tv_top_score = (TextView) itemView.findViewById(R.id.tv_top_score);
            tv_avg_score = (TextView) itemView.findViewById(R.id.tv_avg_score);
            tv_marks = (TextView) itemView.findViewById(R.id.tv_marks);
            iv_img_bp = (ImageView) itemView.findViewById(R.id.iv_img_bp);
            ll_main_list = (LinearLayout) itemView.findViewById(R.id.ll_main_list);
            ll_marks_overview = (LinearLayout) itemView.findViewById(R.id.ll_marks_overview);
        }
    }


}
