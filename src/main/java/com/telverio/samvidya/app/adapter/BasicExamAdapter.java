/*
 * Shows one exam question per row. Each row has an inner horizontal list of options built by
 * BasicQuestionOptionsAdapter, a clear button and a mark-for-review switch. The question list and
 * the taken-answer list are both read at the same position, so they must match in length and
 * order. Option choices come back through onItemClick1 and are passed on as "answer"; clearing and
 * review toggles are passed on as "clear" and "review", all to one ClickListener. The activity
 * must be a BasicExamActivity, whose readMode and reviewMode flags decide whether the clear and
 * review controls are shown.
 */
package com.telverio.samvidya.app.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.BasicExamActivity;
import com.telverio.samvidya.rest.pojo.quiz.QuizQuestionOptionPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizQuestionPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizTakenAnswer;

import java.util.List;

public class BasicExamAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements BasicQuestionOptionsAdapter.ClickListener1 {
    Activity activity;
    public List<QuizQuestionPojo> tests;
    /**
     * Entry i holds the answer state for question i and is changed in place by this adapter.
     */
    public List<QuizTakenAnswer> quizTakenAnswerList;
    private ClickListener listener;
    // Set on a real touch so that only user toggles of the review switch are reported
    private boolean isTouched = false;

    public BasicExamAdapter(Activity activity, List<QuizQuestionPojo> tests,
                            List<QuizTakenAnswer> quizTakenAnswerList, ClickListener listener) {
        this.activity = activity;
        this.tests = tests;
        this.quizTakenAnswerList = quizTakenAnswerList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_exam_basic, viewGroup, false);
        return new VIHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        final VIHolder holder = (VIHolder) viewHolder;
        // The label is 1-based, so position 0 shows "1. ".
        holder.tv_ques.setText(position + 1 + ". ");
        Log.d("BasicExamAdapter", "onBindViewHolder:" + position);
        // Reset before the switch is set from stored state below, so that setChecked is not
        // reported as a user toggle.
        isTouched = false;
        // A new options adapter is created on each bind. It gets the question's options, its
        // answer entry, this adapter as the callback and the position. The cast fails unless the
        // activity is a BasicExamActivity.
        BasicQuestionOptionsAdapter basicQuestionOptionsAdapter = new BasicQuestionOptionsAdapter(activity, ((BasicExamActivity) activity).isMultiChoiceQuestion(tests.get(position)), tests.get(position).getOptions(), quizTakenAnswerList.get(position), this, position);
        holder.rv_question_options.setAdapter(basicQuestionOptionsAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.rv_question_options.setLayoutManager(linearLayoutManager);
        holder.rv_question_options.setHasFixedSize(true);
        // A question bound with no state is marked VISITED; an existing state is kept.
        if (quizTakenAnswerList.get(position).getState() == null) {
            quizTakenAnswerList.get(position).setState("VISITED");
        }
        // Listeners are attached only when neither readMode nor reviewMode is set; otherwise the
        // review row and clear button are hidden.
        if (!((BasicExamActivity) activity).readMode && !((BasicExamActivity) activity).reviewMode) {

            holder.btn_clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clear(position);
                }
            });
            if (quizTakenAnswerList.get(position).getMarkedForReview() != null) {
                holder.sc_review.setChecked(quizTakenAnswerList.get(position).getMarkedForReview());
            } else {
                holder.sc_review.setChecked(false);
            }
            // Returning false lets the switch still handle the touch and toggle; this listener
            // only records that the change came from a touch.
            holder.sc_review.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    isTouched = true;
                    return false;
                }
            });
            holder.sc_review.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The flag is consumed here, so a later setChecked from a rebind is not
                    // reported.
                    if (isTouched) {
                        isTouched = false;
                        quizTakenAnswerList.get(position).setMarkedForReview(isChecked);
                        listener.onItemClick("review", quizTakenAnswerList.get(position), isChecked, position, null);
                    }
                }
            });
        } else {
            holder.ll_review.setVisibility(View.GONE);
            holder.btn_clear.setVisibility(View.GONE);
        }

    }

    /**
     * Unsets the answer flag on every option of the question and, when present, clears the saved
     * options and marks the entry unanswered. It then reports "clear" and calls notifyItemChanged,
     * which rebinds the row and so builds a new options adapter.
     */
    private void clear(int pos) {
        for (QuizQuestionOptionPojo optionPojo : tests.get(pos).getOptions()) {
            optionPojo.setAnswer(false);
        }
        // The answer entry is changed only when it has an options list.
        if (quizTakenAnswerList != null && quizTakenAnswerList.get(pos).getOptions() != null) {
            quizTakenAnswerList.get(pos).setAnswered(false);
            quizTakenAnswerList.get(pos).getOptions().clear();
        }
        listener.onItemClick("clear", quizTakenAnswerList.get(pos), false, pos, null);
        notifyItemChanged(pos);
    }

    @Override
    public int getItemCount() {
        return tests.size();
    }

    @Override
    public void onItemClick1(QuizTakenAnswer quizTakenAnswer, String preOptionId, int pos) {
        if (quizTakenAnswer != null) {
            listener.onItemClick("answer", quizTakenAnswer, false, pos, preOptionId);
        }
    }

    public interface ClickListener {
        /**
         * b carries the switch state for "review" and is false for the other actions; preOptionId
         * is passed only for "answer" and is null otherwise.
         */
        void onItemClick(String action, QuizTakenAnswer quizTakenAnswer, boolean b, int pos, String preOptionId);
    }

    private class VIHolder extends RecyclerView.ViewHolder {
        TextView tv_ques;
        RecyclerView rv_question_options;
        SwitchCompat sc_review;
        Button btn_clear;
        LinearLayout ll_review;

        public VIHolder(@NonNull View itemView) {
            super(itemView);
            tv_ques = itemView.findViewById(R.id.tv_ques);
            rv_question_options = itemView.findViewById(R.id.rv_question_options);
            sc_review = itemView.findViewById(R.id.sc_review);
            btn_clear = itemView.findViewById(R.id.btn_clear);
            ll_review = itemView.findViewById(R.id.ll_review);
        }
    }
}
