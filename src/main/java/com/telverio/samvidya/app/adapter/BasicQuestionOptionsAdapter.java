/*
 * Shows one question's answer options as lettered rows, with rectangles for multi-choice and
 * circles for single-choice, and turns taps into a recorded answer. The constructor receives the
 * option list, a shared QuizTakenAnswer, a listener and the question index, and the host must be a
 * BasicExamActivity because its readMode and reviewMode flags are read by casting. When neither
 * mode is on, a tap flips an option's answer flag in place, rebuilds the answer's option list from
 * every flagged option, and calls the listener. In review mode, rows are coloured from each
 * option's answer and marked-answer flags, and binding attaches no click listener.
 */
package com.telverio.samvidya.app.adapter;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.BasicExamActivity;
import com.telverio.samvidya.rest.pojo.quiz.QuizQuestionOptionPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizTakenAnswer;

import java.util.ArrayList;
import java.util.List;

public class BasicQuestionOptionsAdapter extends RecyclerView.Adapter<BasicQuestionOptionsAdapter.ViewHolder> {
    /**
     * This is the same list object the caller passed in, and taps set answer flags on its items
     * directly, so the caller sees every change.
     */
    public List<QuizQuestionOptionPojo> testsOption ;
    Activity activity ;
    private final boolean multiChoiceQuestion;
    private final QuizTakenAnswer quizTakenAnswer;
    private ClickListener1 listener1;
    /**
     * Holds the id of the first option flagged as answer before the latest tap, or null if none
     * was flagged; it is recomputed on every tap and handed to the listener.
     */
    private String preOptionId;
    /**
     * The question index from the constructor, passed back to the listener unchanged so the caller
     * knows which question was tapped.
     */
    private int pos;
    /**
     * Set only in the constructor and only in review mode; everywhere else it stays false.
     */
    private boolean questionAnswered=false;

    /**
     * Called once per tap with the rebuilt answer, the previously selected option id and the
     * question index.
     */
    public interface ClickListener1 {
        void onItemClick1(QuizTakenAnswer quizTakenAnswer2, String optionId, int pos);
    }

    public BasicQuestionOptionsAdapter(Activity activity, boolean multichoice, List<QuizQuestionOptionPojo> testsOption, QuizTakenAnswer quizTakenAnswer, ClickListener1 listener, int pos) {
        this.testsOption = testsOption;
        this.activity =activity;
        multiChoiceQuestion=multichoice;
        this.quizTakenAnswer = quizTakenAnswer;
        this.listener1 =listener;
        this.pos = pos;

        // In review mode, remember whether the user marked any option for this question
        boolean isReviewMode = ((BasicExamActivity) activity).reviewMode;
        // The scan stops at the first option whose marked-answer flag is true, and a null flag
        // counts as unmarked; returning is enough because nothing follows the loop.
        if (isReviewMode) {
            for (QuizQuestionOptionPojo optionPojo : testsOption) {
                if (optionPojo.getMarkedAnswer() != null && optionPojo.getMarkedAnswer()) {
                    questionAnswered = true;
                    return;
                }
            }

        }

    }

    @Override
    public BasicQuestionOptionsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_eomr_exam_options, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Positions 0 to 9 map to letters A to J; a later position gets no letter set here.
        if (position==0)
            holder.tv_Option.setText("A");
        else if (position==1)
            holder.tv_Option.setText("B");
        else if (position==2)
            holder.tv_Option.setText("C");
        else if (position==3)
            holder.tv_Option.setText("D");
        else if (position==4)
            holder.tv_Option.setText("E");
        else if (position==5)
            holder.tv_Option.setText("F");

        else if (position==6)
            holder.tv_Option.setText("G");
        else if (position==7)
            holder.tv_Option.setText("H");
        else if (position==8)
            holder.tv_Option.setText("I");
        else if (position==9)
            holder.tv_Option.setText("J");

        // The colour is reset on every bind because holders are recycled between rows.
        holder.tv_Option.setTextColor(activity.getResources().getColor(R.color.grey900));
        if (multiChoiceQuestion){
            // A row is highlighted when its answer flag or its marked-answer flag is true, and
            // null flags count as false; the gray solid frame is the default that review mode may
            // then replace.
            if ((testsOption.get(position).getAnswer()!=null && testsOption.get(position).getAnswer()==true)
                    || (testsOption.get(position).getMarkedAnswer()!=null && testsOption.get(position).getMarkedAnswer()==true)){
                holder.rl_Option.setBackground(activity.getResources().getDrawable(R.drawable.rectangular_solid_frame_gray));

                boolean isReviewMode = ((BasicExamActivity) activity).reviewMode;
                if (isReviewMode) {
                    // If the question has a marked option, both flags true gives a green solid
                    // frame, answer true but unmarked gives a green-tinted outline, and any other
                    // highlighted row (marked but answer not true) gives red. If nothing was
                    // marked, every highlighted row gets the green-tinted outline. For example,
                    // answer=true, marked=false and questionAnswered=true picks the second branch.
                    if (questionAnswered && testsOption.get(position).getAnswer()!=null &&testsOption.get(position).getMarkedAnswer()!=null && testsOption.get(position).getAnswer() && testsOption.get(position).getMarkedAnswer()){
                        holder.rl_Option.setBackground(activity.getResources().getDrawable(R.drawable.rectangular_solid_frame_green));
                    } else if (questionAnswered && testsOption.get(position).getAnswer()!=null && (testsOption.get(position).getMarkedAnswer()==null || !testsOption.get(position).getMarkedAnswer()) && testsOption.get(position).getAnswer()) {
                        holder.rl_Option.setBackground(activity.getResources().getDrawable(R.drawable.rectangular_border_frame_gray1));
                        // The colour filter tints the outline green, and SRC_ATOP keeps the
                        // drawable's shape and alpha.
                        holder.rl_Option.getBackground().setColorFilter(ContextCompat.getColor(activity, R.color.green), PorterDuff.Mode.SRC_ATOP);
                    } else if (!questionAnswered) {
                        holder.rl_Option.setBackground(activity.getResources().getDrawable(R.drawable.rectangular_border_frame_gray1));
                        holder.rl_Option.getBackground().setColorFilter(ContextCompat.getColor(activity, R.color.green), PorterDuff.Mode.SRC_ATOP);
                    } else {
                        holder.rl_Option.setBackground(activity.getResources().getDrawable(R.drawable.rectangular_solid_frame_red));
                    }

                }

            }else {
                // Neither flag is set, so the row shows a plain gray outline.
                holder.rl_Option.setBackground(activity.getResources().getDrawable(R.drawable.rectangular_border_frame_gray));

            }
        }else {
            // This follows the same rules as the multi-choice branch, using circular drawables for
            // single-choice rows.
            if ((testsOption.get(position).getAnswer()!=null && testsOption.get(position).getAnswer()==true)
                    ||  (testsOption.get(position).getMarkedAnswer()!=null && testsOption.get(position).getMarkedAnswer()==true)){
                holder.rl_Option.setBackground(activity.getResources().getDrawable(R.drawable.circular_solid_frame_gray));

                boolean isReviewMode = ((BasicExamActivity) activity).reviewMode;
                if (isReviewMode) {
                    if (questionAnswered && testsOption.get(position).getAnswer()!=null && testsOption.get(position).getMarkedAnswer()!=null && testsOption.get(position).getAnswer() && testsOption.get(position).getMarkedAnswer() ) {
                        holder.rl_Option.setBackground(activity.getResources().getDrawable(R.drawable.circular_solid_frame_green));
                    } else if (questionAnswered && testsOption.get(position).getAnswer()!=null && (testsOption.get(position).getMarkedAnswer()==null || !testsOption.get(position).getMarkedAnswer()) && testsOption.get(position).getAnswer() ) {
                        holder.rl_Option.setBackground(activity.getResources().getDrawable(R.drawable.circular_border_frame_gray1));
                        holder.rl_Option.getBackground().setColorFilter(ContextCompat.getColor(activity, R.color.green), PorterDuff.Mode.SRC_ATOP);
                    }
                     else if (!questionAnswered) {
                        holder.rl_Option.setBackground(activity.getResources().getDrawable(R.drawable.circular_border_frame_gray1));
                        holder.rl_Option.getBackground().setColorFilter(ContextCompat.getColor(activity, R.color.green), PorterDuff.Mode.SRC_ATOP);
                    }else {
                        holder.rl_Option.setBackground(activity.getResources().getDrawable(R.drawable.circular_solid_frame_red));
                    }

                }

            }else {
                holder.rl_Option.setBackground(activity.getResources().getDrawable(R.drawable.circular_border_frame_gray));


            }
        }
        // The row's option is stored as the view's tag so the click handler can read it back from
        // the view.
        holder.rl_Option.setTag(testsOption.get(position));

        boolean isReadMode = ((BasicExamActivity) activity).readMode;
        boolean isReviewMode = ((BasicExamActivity) activity).reviewMode;
        // A click listener is attached only when neither read mode nor review mode is on.
        if (!(isReadMode) && !(isReviewMode)) {
            holder.rl_Option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    QuizQuestionOptionPojo pojo = (QuizQuestionOptionPojo) view.getTag();
                    // This scan runs before the toggle, so preOptionId holds the selection as it
                    // was. For example, flags [false, true, false] and a tap on row 2 give the id
                    // of row 1; if no flag is true, the result ends as null.
                    for (QuizQuestionOptionPojo item : BasicQuestionOptionsAdapter.this.testsOption) {
                        if (Boolean.TRUE.equals(item.getAnswer())) {
                            preOptionId = item.get_id();
                            break;
                        }else{
                            preOptionId =null;
                        }
                    }
                    if (multiChoiceQuestion) {
                        // A null flag is treated as false before the toggle, so the first tap
                        // selects the option. Only this row changes, so only this row is rebound.
                        if (testsOption.get(position).getAnswer()==null)
                            testsOption.get(position).setAnswer(false);
                        testsOption.get(position).setAnswer(!testsOption.get(position).getAnswer());
                        notifyItemChanged(position);
                    } else {
                        // Every flag is cleared first, so the toggle that follows always gives
                        // true, and tapping the selected option keeps it selected. Any row may
                        // change, so the whole list is rebound.
                        for (QuizQuestionOptionPojo item : testsOption) {
                            item.setAnswer(false);
                        }
                        testsOption.get(position).setAnswer(!testsOption.get(position).getAnswer());
                        notifyDataSetChanged();
                    }

                    // On each tap the answer's options are replaced with a new list holding one
                    // fresh pojo per selected option, with only its id set and answer=true.
                    quizTakenAnswer.setOptions(new ArrayList<QuizQuestionOptionPojo>());
                    for (QuizQuestionOptionPojo item : testsOption) {
                        if (Boolean.TRUE.equals(item.getAnswer())) {
                            QuizQuestionOptionPojo optionPojo = new QuizQuestionOptionPojo();
                            optionPojo.setAnswer(true);
                            optionPojo.set_id(item.get_id());
                            quizTakenAnswer.getOptions().add(optionPojo);
                        }
                    }
                    // The answered flag follows whether any option is selected, and the listener is
                    // told on every tap, including when unticking the last multi-choice option
                    // leaves the list empty.
                    quizTakenAnswer.setAnswered(quizTakenAnswer.getOptions().size()>0);
                    // pos is the question index from the constructor, not this row's position.
                    listener1.onItemClick1(quizTakenAnswer,preOptionId,pos);
                }
            });
        }
       }

    @Override
    public int getItemCount() {
        return testsOption.size();
    }


    /**
     * Holds the option letter and the row container whose background shows the selection state.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_Option;
        private RelativeLayout rl_Option;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_Option = itemView.findViewById(R.id.tv_Option);
            rl_Option = itemView.findViewById(R.id.rl_Option);
            }

    }
    }
