/*
 * Draws the numbered question palette of a professional exam: one circle per question in tests,
 * coloured from the matching QuizTakenAnswer. Tapping a circle records its index in pos and asks
 * ProfessionalExamActivity to show that question, so the hosting activity must be a
 * ProfessionalExamActivity. tests and quizTakenAnswerList are indexed alike, and the row count
 * comes from tests alone.
 */
package com.telverio.samvidya.app.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.ProfessionalExamActivity;
import com.telverio.samvidya.rest.pojo.quiz.QuizQuestionPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizTakenAnswer;

import java.util.List;

public class ProfessionalExamAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<QuizQuestionPojo> tests;
    /**
     * Index of the selected question. -1 means none is selected, so no circle gets the selected
     * shape.
     */
    public int pos = -1;
    Activity activity;
    public List<QuizTakenAnswer> quizTakenAnswerList;

    public ProfessionalExamAdapter(List<QuizQuestionPojo> tests, List<QuizTakenAnswer> quizTakenAnswerList, Activity activity) {
        this.activity = activity;
        this.tests = tests;
        this.quizTakenAnswerList = quizTakenAnswerList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_exam_professional, viewGroup, false);
        return new ProfessionalExamAdapter.VIHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        ProfessionalExamAdapter.VIHolder VIHolder = (ProfessionalExamAdapter.VIHolder) viewHolder;
        // Labels are 1-based: position 0 shows "1".
        VIHolder.tv_ques.setText((position + 1) + "");
        VIHolder.tv_ques.setTag(quizTakenAnswerList.get(position));
        // White text is set on every bind because the unvisited branch switches to black and
        // holders are reused.
        VIHolder.tv_ques.setTextColor(Color.WHITE);
        if (position == pos) {
            VIHolder.tv_ques.setBackgroundResource(R.drawable.style_circular_shape);
        } else {
            // Colour precedence, with later calls overriding earlier ones: any of the four visited
            // states gives red, answered turns it green, and marked for review turns it yellow.
            // For example, a question that is answered and marked for review ends yellow. Any
            // other or null state gets gray with black text.
            if (quizTakenAnswerList != null && quizTakenAnswerList.get(position).getState() != null &&
                    (quizTakenAnswerList.get(position).getState().equalsIgnoreCase("VISITED") ||
                            quizTakenAnswerList.get(position).getState().equalsIgnoreCase("btn-primary") ||
                            quizTakenAnswerList.get(position).getState().equalsIgnoreCase("btn-danger")||
                            quizTakenAnswerList.get(position).getState().equalsIgnoreCase("btn-warning"))) {
                VIHolder.tv_ques.setBackgroundResource(R.drawable.style_circular_shape_red);
                if (quizTakenAnswerList != null && quizTakenAnswerList.get(position).getAnswered() != null && quizTakenAnswerList.get(position).getAnswered()) {
                    VIHolder.tv_ques.setBackgroundResource(R.drawable.style_circular_shape_green);
                }
                if (quizTakenAnswerList != null && quizTakenAnswerList.get(position).getMarkedForReview() != null && quizTakenAnswerList.get(position).getMarkedForReview()) {
                    VIHolder.tv_ques.setBackgroundResource(R.drawable.style_circular_yellow);
                }

            } else {
                VIHolder.tv_ques.setTextColor(Color.BLACK);
                VIHolder.tv_ques.setBackgroundResource(R.drawable.style_circular_shape_gray);
            }

        }
        VIHolder.tv_ques.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter issues no notify call here, so existing circles keep their current
                // look until they are bound again.
                pos = position;
                ((ProfessionalExamActivity) activity).initView(tests.get(pos));

            }
        });
    }

    @Override
    public int getItemCount() {
        return tests.size();
    }


    private class VIHolder extends RecyclerView.ViewHolder {

        TextView tv_ques;

        public VIHolder(View itemView) {
            super(itemView);
            tv_ques = itemView.findViewById(R.id.tv_ques);
        }
    }

}
