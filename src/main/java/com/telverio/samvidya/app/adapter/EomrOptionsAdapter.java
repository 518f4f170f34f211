/*
 * Shows one question's answer options as lettered boxes, A for the first through J for the tenth.
 * An option is styled filled when its answer flag is set and outlined otherwise. A tap forwards
 * the option, its index and the parentPosition given at construction to an OptionsClickListener,
 * except when flag is "exam". The adapter never changes the answer flag itself; a new style
 * appears only after the owner updates the data and the row is rebound.
 */
package com.telverio.samvidya.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.rest.pojo.quiz.QuizQuestionOptionPojo;

import java.util.List;

public class EomrOptionsAdapter extends RecyclerView.Adapter<EomrOptionsAdapter.ViewHolder> {

    private List<QuizQuestionOptionPojo> mQuizQuestionOptionPojo;
    private Activity activity;
    /**
     * Fixed for this adapter and returned unchanged with every click, so one listener shared by
     * several option lists can tell them apart.
     */
    private int parentPosition;
    private OptionsClickListener listener;
    /**
     * Compared with "exam" on each tap, so it must be non-null.
     */
    private String flag;

    public EomrOptionsAdapter(Activity activity, List<QuizQuestionOptionPojo> quizQuestionOptionPojo, int parentPosition, OptionsClickListener listener, String flag) {
        this.activity = activity;
        mQuizQuestionOptionPojo = quizQuestionOptionPojo;
        this.parentPosition = parentPosition;
        this.listener = listener;
        this.flag = flag;
    }


    @NonNull
    @Override
    public EomrOptionsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_eomr_exam_options, parent, false);
        return new EomrOptionsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EomrOptionsAdapter.ViewHolder holder, final int position) {
        final QuizQuestionOptionPojo quizQuestionOptionPojo = mQuizQuestionOptionPojo.get(position);
        // Letters follow the option index, so position 2 reads "C". Index 10 or higher sets no
        // text, and a recycled row keeps the letter it last showed.
        if (position == 0) {
            holder.tv_Option.setText("A");
        } else if (position == 1) {
            holder.tv_Option.setText("B");
        } else if (position == 2) {
            holder.tv_Option.setText("C");
        } else if (position == 3) {
            holder.tv_Option.setText("D");
        } else if (position == 4) {
            holder.tv_Option.setText("E");
        } else if (position == 5) {
            holder.tv_Option.setText("F");
        } else if (position == 6) {
            holder.tv_Option.setText("G");
        } else if (position == 7) {
            holder.tv_Option.setText("H");
        } else if (position == 8) {
            holder.tv_Option.setText("I");
        } else if (position == 9) {
            holder.tv_Option.setText("J");
        }

        // Selected options get white text on a solid grey frame, others dark grey text on a
        // bordered frame; both branches set both values, so recycled rows are fully restyled.
        if (quizQuestionOptionPojo.getAnswer() == true) {
            holder.tv_Option.setTextColor(activity.getResources().getColor(R.color.white));
            holder.rl_Option.setBackground(activity.getResources().getDrawable(R.drawable.rectangular_solid_frame_gray));
        } else {
            holder.tv_Option.setTextColor(activity.getResources().getColor(R.color.grey900));
            holder.rl_Option.setBackground(activity.getResources().getDrawable(R.drawable.rectangular_border_frame_gray));
        }

        // A new listener is attached on every bind, capturing this row's option and position.
        holder.rl_Option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!flag.equals("exam")) {
                    listener.onOptionsClick(quizQuestionOptionPojo, position, parentPosition);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The option list must be non-null; an empty list shows no rows.
        return mQuizQuestionOptionPojo.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_Option;
        private RelativeLayout rl_Option;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_Option = (TextView) itemView.findViewById(R.id.tv_Option);
            rl_Option = (RelativeLayout) itemView.findViewById(R.id.rl_Option);
        }
    }

    public interface OptionsClickListener {
        void onOptionsClick(QuizQuestionOptionPojo quizQuestionOptionPojo, int position, int parentPosition);
    }
}
