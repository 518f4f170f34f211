/*
 * Shows taken quizzes that are awaiting assessment, one card per QuizTakenPojo, with an exam-type
 * icon, end time, title, checking status and two action labels. onBindViewHolder resets each
 * card's image and visibility before filling it, because holders are reused across rows. Taps on
 * the question-paper and answer labels go to the ClickListener with the entry and a flag: "QP",
 * "UA" or "AP". The "Upload Answer" label and the "UA" flag use the same test, so what the label
 * says matches what the tap sends.
 */
package com.telverio.samvidya.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.app.util.DateUtil;
import com.telverio.samvidya.rest.pojo.quiz.QuizTakenPojo;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PendingAssessmentAdapter extends RecyclerView.Adapter<PendingAssessmentAdapter.ViewHolder> {
    private Activity activity;
    private List<QuizTakenPojo> quizTakenPojoList;
    private ClickListener listener;

    public PendingAssessmentAdapter(Activity activity, List<QuizTakenPojo> quizTakenPojoList, ClickListener listener) {
        this.activity = activity;
        this.quizTakenPojoList = quizTakenPojoList;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dash_board_quiz, parent, false);

        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        QuizTakenPojo quizTakenPojo = quizTakenPojoList.get(position);
        // Cancels any icon load still pending for this reused ImageView and clears the image. A
        // late load from a previous row cannot land here, and an unmatched or null exam type
        // leaves no icon.
        Picasso.get().cancelRequest(holder.iv_Exam);
        holder.iv_Exam.setImageDrawable(null);
        if (quizTakenPojo != null) {
            if (quizTakenPojo.getQuiz() != null) {
                if (quizTakenPojo.getQuiz().getExamType() != null) {
                    // The exam type string is compared with enum names, and PROFESSIONAL,
                    // SUBJECTIVE and BASIC each get their own icon. The error and placeholder
                    // images use the same drawable, so that icon shows however the load ends.
                    if (quizTakenPojo.getQuiz().getExamType().equals(CoreEnum.EXAM_TYPE.PROFESSIONAL.name())) {
                        Picasso.get().load("" + R.drawable.ic_professional_exam_icon).error(R.drawable.ic_professional_exam_icon).placeholder(R.drawable.ic_professional_exam_icon).into(holder.iv_Exam);
                    } else if (quizTakenPojo.getQuiz().getExamType().equals(CoreEnum.EXAM_TYPE.SUBJECTIVE.name())) {
                        Picasso.get().load("" + R.drawable.ic_subjective_exam_icon).error(R.drawable.ic_subjective_exam_icon).placeholder(R.drawable.ic_subjective_exam_icon).into(holder.iv_Exam);
                    } else if (quizTakenPojo.getQuiz().getExamType().equals(CoreEnum.EXAM_TYPE.BASIC.name())) {
                        Picasso.get().load("" + R.drawable.ic_eomr_icon).error(R.drawable.ic_eomr_icon).placeholder(R.drawable.ic_eomr_icon).into(holder.iv_Exam);
                    }
                }
            }
        }

        // Visibility is set on every bind, because a recycled holder may carry state left by a
        // previous row, such as a hidden comments label.
        holder.tv_InviteId.setVisibility(View.GONE);
        holder.tv_DateTime.setVisibility(View.VISIBLE);
        holder.tv_Score.setVisibility(View.GONE);
        holder.tv_StartDateTime.setVisibility(View.GONE);
        holder.tv_Comments.setVisibility(View.VISIBLE);
        holder.tv_QP.setVisibility(View.VISIBLE);
        holder.tv_AP.setVisibility(View.VISIBLE);


        if (quizTakenPojo != null) {
            holder.tv_DateTime.setText(DateUtil.dateToStr(quizTakenPojo.getQuizEndTime(), DateUtil.DATE_FORMATS.DD_MMM_HH_MM_A));
        } else {
            holder.tv_DateTime.setText("NA");
        }

        // A null entry gets "NA" text, no comments and the plain "Answer Paper" label, and binding
        // stops before any field is read from it.
        if (quizTakenPojo == null) {
            holder.tv_ExamName.setText("NA");
            holder.tv_Comments.setVisibility(View.GONE);
            holder.tv_AP.setText("Answer Paper");
            return;
        }
        holder.tv_ExamName.setText(quizTakenPojo.getQuiz() != null ? quizTakenPojo.getQuiz().getTitle() : "NA");

        // NOT_STARTED_ANS_AWAITED and ANSWER_AWAITED both read "Answer Not Uploaded". Any status
        // outside the four handled here hides the comments label.
        if (quizTakenPojo.getAssessmentStatus().toString().equals("NOT_STARTED_ANS_AWAITED")) {
            holder.tv_Comments.setText("Answer Not Uploaded");
        } else if (quizTakenPojo.getAssessmentStatus().toString().equals("ANSWER_AWAITED")) {
            holder.tv_Comments.setText("Answer Not Uploaded");
        } else if (quizTakenPojo.getAssessmentStatus().toString().equals("NOT_STARTED")) {
            holder.tv_Comments.setText("Checking Not Started");
        } else if (quizTakenPojo.getAssessmentStatus().toString().equals("IN_PROGRESS")) {
            holder.tv_Comments.setText("Checking in Progress");
        } else {
            holder.tv_Comments.setVisibility(View.GONE);
        }


        // An uploaded answer file always shows "Answer Paper". "Upload Answer" appears only when
        // the permission is true and no file exists; a null permission counts as false.
        if (quizTakenPojo.getSubjectiveExamTakenFile() != null) {
            holder.tv_AP.setText("Answer Paper");
        } else if (quizTakenPojo.getUploadAnswerPermission() != null && quizTakenPojo.getUploadAnswerPermission() && quizTakenPojo.getSubjectiveExamTakenFile() == null) {
            holder.tv_AP.setText("Upload Answer");
        } else {
            holder.tv_AP.setText("Answer Paper");
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows rather than failing.
        if (quizTakenPojoList != null) {
            return quizTakenPojoList.size();
        }
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tv_ExamName, tv_DateTime, tv_InviteId, tv_Score, tv_StartDateTime;
        private TextView tv_Comments, tv_QP, tv_AP;
        private LinearLayout ll_Main;
        private ImageView iv_Exam;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_Exam = (ImageView) itemView.findViewById(R.id.iv_Exam);
            tv_DateTime = (TextView) itemView.findViewById(R.id.tv_DateTime);
            tv_ExamName = (TextView) itemView.findViewById(R.id.tv_ExamName);
            tv_InviteId = (TextView) itemView.findViewById(R.id.tv_InviteId);
            tv_Score = (TextView) itemView.findViewById(R.id.tv_Score);
            tv_StartDateTime = (TextView) itemView.findViewById(R.id.tv_StartDateTime);
            tv_Comments = (TextView) itemView.findViewById(R.id.tv_Comments);
            tv_QP = (TextView) itemView.findViewById(R.id.tv_QP);
            tv_AP = (TextView) itemView.findViewById(R.id.tv_AP);
            ll_Main = (LinearLayout) itemView.findViewById(R.id.ll_Main);

            tv_QP.setOnClickListener(this);
            tv_AP.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // getBindingAdapterPosition is read at tap time, so it gives this holder's current row
            // in this adapter.
            if (view == tv_QP) {
                listener.onItemClick(quizTakenPojoList.get(getBindingAdapterPosition()), "QP");
            }

            if (view == tv_AP) {

                // Repeats the bind-time test, so a tap on "Upload Answer" sends "UA" and a tap on
                // "Answer Paper" sends "AP".
                if (quizTakenPojoList.get(getBindingAdapterPosition()).getUploadAnswerPermission() != null && quizTakenPojoList.get(getBindingAdapterPosition()).getUploadAnswerPermission() && quizTakenPojoList.get(getBindingAdapterPosition()).getSubjectiveExamTakenFile() == null) {
                    listener.onItemClick(quizTakenPojoList.get(getBindingAdapterPosition()), "UA");
                } else {
                    listener.onItemClick(quizTakenPojoList.get(getBindingAdapterPosition()), "AP");
                }
            }

        }
    }

    /**
     * Implemented by the host to act on a tapped entry. The flag is "QP" for the question paper,
     * "UA" to upload an answer, or "AP" to view the answer paper.
     */
    public interface ClickListener {
        void onItemClick(QuizTakenPojo invite, String flag);
    }
}
