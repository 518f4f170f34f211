/*
 * Displays a list of quiz questions, one row each, and lets the user edit marks, pick options and
 * open question type or section choices unless the adapter runs in "exam" mode. Each bind reads
 * one QuizQuestionPojo, sets the row's texts, and uses four static flags to choose which blocks of
 * the row are visible. When the options block is visible, a nested EomrOptionsAdapter fills a
 * horizontal list and reports option taps back here, and they are passed on to the ClickListener.
 * Edits to marks go through a dialog and then to the listener, and the row is then rebound.
 */
package com.telverio.samvidya.app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.SelectEomrQuestionsOptionActivity;
import com.telverio.samvidya.rest.pojo.quiz.QuizQuestionOptionPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizQuestionPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizSectionPojo;

import java.util.List;

/**
 * Binds one question per row and acts as the options callback for every nested options adapter it
 * creates, so option taps from all rows go through this one object.
 */
public class EomrQuestionsOptionAdapter extends RecyclerView.Adapter<EomrQuestionsOptionAdapter.ViewHolder>
        implements EomrOptionsAdapter.OptionsClickListener {

    /**
     * Row source: item count and each bound row come from this list by adapter position.
     */
    private List<QuizQuestionPojo> mQuizQuestionPojo;
    private List<QuizSectionPojo> quizSectionPojoList;
    private Activity activity;
    private ClickListener listener;
    /**
     * Mode string. When it equals "exam", taps on question type, section name and both marks
     * labels do nothing. It must be non-null, because every click handler calls equals on it.
     */
    private String flag;

    /**
     * These are static, so they are shared by every instance of this adapter. They are read only
     * during a bind, so a change shows only on rows bound after it.
     */
    public static boolean isOptionsLayout = false;
    public static boolean isQuestionTypeLayout = false;
    public static boolean isSectionLayout = false;
    public static boolean isScoresLayout = false;

    /**
     * Stores the activity, which is used as the context for layouts, dialogs and toasts, along
     * with the list, the listener and the mode. No binding happens here.
     */
    public EomrQuestionsOptionAdapter(SelectEomrQuestionsOptionActivity selectEomrOptionsActivity, List<QuizQuestionPojo> mQuizQuestionPojo, List<QuizSectionPojo> quizSectionPojoList, ClickListener listener, String flag) {
        this.activity = selectEomrOptionsActivity;
        this.mQuizQuestionPojo = mQuizQuestionPojo;
        this.quizSectionPojoList = quizSectionPojoList;
        this.listener = listener;
        this.flag = flag;
    }

    /**
     * Holds the views of one row. Question type and section name taps go through this holder's
     * onClick. The marks taps are set up again in each bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tv_QuestionNo, tv_QuestionType;
        private RecyclerView rv_OptionsList;
        private TextView tv_PositiveMarks, tv_NegativeMarks, tv_SectionName;
        private LinearLayout ll_Options;
        private RelativeLayout rl_PositiveMarks, rl_NegativeMarks, rl_QuestionType, rl_Section;


        public ViewHolder(View itemView) {
            super(itemView);
            tv_QuestionNo = (TextView) itemView.findViewById(R.id.tv_QuestionNo);
            tv_QuestionType = (TextView) itemView.findViewById(R.id.tv_QuestionType);
            tv_SectionName = (TextView) itemView.findViewById(R.id.tv_SectionName);
            rv_OptionsList = (RecyclerView) itemView.findViewById(R.id.rv_OptionsList);
            tv_PositiveMarks = (TextView) itemView.findViewById(R.id.tv_PositiveMarks);
            tv_NegativeMarks = (TextView) itemView.findViewById(R.id.tv_NegativeMarks);
            ll_Options = (LinearLayout) itemView.findViewById(R.id.ll_Options);
            rl_PositiveMarks = (RelativeLayout) itemView.findViewById(R.id.rl_PositiveMarks);
            rl_NegativeMarks = (RelativeLayout) itemView.findViewById(R.id.rl_NegativeMarks);
            rl_QuestionType = (RelativeLayout) itemView.findViewById(R.id.rl_QuestionType);
            rl_Section = (RelativeLayout) itemView.findViewById(R.id.rl_Section);


            // Options scroll sideways in one row. Fixed size tells RecyclerView that the list's
            // own size does not depend on how many options it holds.
            rv_OptionsList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            rv_OptionsList.setHasFixedSize(true);

            tv_QuestionType.setOnClickListener(this);
            tv_SectionName.setOnClickListener(this);
        }

        /**
         * Looks up the current row with getAdapterPosition at tap time rather than at bind time,
         * so the listener gets the row's present index. Both checks are skipped in exam mode.
         */
        @Override
        public void onClick(View v) {
            if (v == tv_QuestionType && !flag.equals("exam")) {
                listener.onQuestionTypeClick(getAdapterPosition());
            }
            if (v == tv_SectionName && !flag.equals("exam")) {
                listener.onSectionNameClick(getAdapterPosition());
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_eomr_exam_questions, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    /**
     * Sets the texts, then the visibility of each block from the static flags, then marks and
     * their tap handlers. Handlers are replaced on every bind, so the captured holder, pojo and
     * position always match the current row.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final QuizQuestionPojo quizQuestionPojo = mQuizQuestionPojo.get(position);

        // Row label is the title plus a one-based index. For example, title "Question" at position
        // 2 shows "Question 3".
        holder.tv_QuestionNo.setText(quizQuestionPojo.getTitle() + " " + (position + 1));
        holder.tv_QuestionType.setText(quizQuestionPojo.getDifficultyLevel());
        holder.tv_SectionName.setText(quizQuestionPojo.getSectionName());

        if (isOptionsLayout) {
            holder.ll_Options.setVisibility(View.VISIBLE);

            // A fresh options adapter is built on each bind. The row position is passed as its
            // parent position so that option taps can be traced back to this question. This
            // adapter is passed as the callback.
            EomrOptionsAdapter adapter = new EomrOptionsAdapter(activity, quizQuestionPojo.getOptions(), position, this, flag);
            holder.rv_OptionsList.setAdapter(adapter);

        } else {
            holder.ll_Options.setVisibility(View.GONE);
        }

        if (isScoresLayout) {
            holder.rl_PositiveMarks.setVisibility(View.VISIBLE);
            holder.rl_NegativeMarks.setVisibility(View.VISIBLE);
        } else {
            holder.rl_PositiveMarks.setVisibility(View.GONE);
            holder.rl_NegativeMarks.setVisibility(View.GONE);
        }

        if (isQuestionTypeLayout) {
            holder.rl_QuestionType.setVisibility(View.VISIBLE);
        } else {
            holder.rl_QuestionType.setVisibility(View.GONE);
        }

        if (isSectionLayout) {
            holder.rl_Section.setVisibility(View.VISIBLE);
        } else {
            holder.rl_Section.setVisibility(View.GONE);
        }

        // Marks are shown through toString, so getPoints and getNegpoints must not return null for
        // any bound question.
        holder.tv_PositiveMarks.setText(quizQuestionPojo.getPoints().toString());
        holder.tv_NegativeMarks.setText(quizQuestionPojo.getNegpoints().toString());

        // Opens an edit dialog seeded with the current positive marks. In exam mode the tap does
        // nothing.
        holder.tv_PositiveMarks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!flag.equals("exam")) {
                    AlertDialog.Builder builder;
                    // On Lollipop and later the platform Material light alert theme is used. Older
                    // versions fall back to the app's own dialog style.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        builder = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
                    } else {
                        builder = new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle);
                    }
                    // Back press and outside taps will not close the dialog. Only the buttons can
                    // close it.
                    builder.setCancelable(false);
                    LinearLayout layout1;
                    final LinearLayout layout = new LinearLayout(activity);
                    layout1 = layout;
                    layout1.setOrientation(LinearLayout.VERTICAL);
                    layout1.setGravity(Gravity.CENTER_HORIZONTAL);
                    final EditText input = new EditText(activity);
                    input.setText(holder.tv_PositiveMarks.getText().toString().trim());
                    input.setSingleLine(true);
                    input.setTextColor(Color.BLACK);
                    // Numeric keyboard with decimals but without the signed flag, so positive
                    // marks are entered without a minus.
                    input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    layout1.setPadding(50, 30, 50, 0);
                    layout1.addView(input);
                    builder.setView(layout1);

                    // This handler is overwritten once the dialog is shown. It only gives the
                    // button a place and a label.
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    final AlertDialog dialog = builder.create();

                    // The dialog must be shown first, because getButton returns null until then.
                    // The color and click overrides below depend on this order.
                    dialog.show();

                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(activity.getResources().getColor(R.color.colorPrimary));

                    // Replaces the default handler so the dialog stays open on empty input
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Empty or blank input shows a toast, and the dialog stays open for
                            // another try.
                            if (input.getText().toString().trim().isEmpty()) {
                                Toast.makeText(activity, "Please type your answer.", Toast.LENGTH_SHORT).show();
                            } else {

                                holder.tv_PositiveMarks.setText(input.getText().toString().trim());

                                if (!holder.tv_PositiveMarks.getText().toString().trim().isEmpty()) {
                                    // Sends both current labels, not just the edited one, plus the
                                    // tag "positive" in the parameter named quizQuestionOptionsId,
                                    // so the listener can store the pair.
                                    listener.onMarksClick(quizQuestionPojo, holder.tv_PositiveMarks.getText().toString().trim(), holder.tv_NegativeMarks.getText().toString().trim(), position, "positive");
                                }


                                // Rebinding reloads the label from quizQuestionPojo.getPoints().
                                // The typed value stays visible only if the listener has written
                                // it into the pojo.
                                notifyItemChanged(position);
                                dialog.dismiss();

                            }
                        }
                    });
                }
            }
        });

        // Same dialog flow as positive marks, but it edits the negative label and always stores
        // the value with a leading minus.
        holder.tv_NegativeMarks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!flag.equals("exam")) {
                    AlertDialog.Builder builder;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        builder = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
                    } else {
                        builder = new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle);
                    }
                    builder.setCancelable(false);
                    LinearLayout layout1;
                    final LinearLayout layout = new LinearLayout(activity);
                    layout1 = layout;
                    layout1.setOrientation(LinearLayout.VERTICAL);
                    layout1.setGravity(Gravity.CENTER_HORIZONTAL);
                    final EditText input = new EditText(activity);
                    input.setText(holder.tv_NegativeMarks.getText().toString().trim());
                    input.setSingleLine(true);
                    input.setTextColor(Color.BLACK);
                    // Adds the signed flag so a minus may be typed. Input without one gets a minus
                    // added below.
                    input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
                    layout1.setPadding(50, 30, 50, 0);
                    layout1.addView(input);
                    builder.setView(layout1);

                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    final AlertDialog dialog = builder.create();

                    dialog.show();

                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(activity.getResources().getColor(R.color.colorPrimary));

                    // Replaces the default handler so the dialog stays open on empty input
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (input.getText().toString().trim().isEmpty()) {
                                Toast.makeText(activity, "Please type your answer.", Toast.LENGTH_SHORT).show();
                            } else {

                                // Negative marks are always stored with a leading minus sign
                                if (input.getText().toString().contains("-")) {
                                    holder.tv_NegativeMarks.setText(input.getText().toString().trim());
                                } else {
                                    // For example, input "2" becomes "-2", while input "-2" is
                                    // kept as "-2".
                                    holder.tv_NegativeMarks.setText("-" + input.getText().toString().trim());
                                }


                                if (!holder.tv_NegativeMarks.getText().toString().trim().isEmpty()) {
                                    // Tags the update "negative" and passes the positive label
                                    // too, so the listener always receives both marks of the row.
                                    listener.onMarksClick(quizQuestionPojo, holder.tv_PositiveMarks.getText().toString().trim(), holder.tv_NegativeMarks.getText().toString().trim(), position, "negative");
                                }

                                // As with positive marks, the rebind shows getNegpoints from the
                                // pojo, so the listener must store the new value for it to remain.
                                notifyItemChanged(position);
                                dialog.dismiss();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Rows map one to one onto the question list. An empty list shows no rows.
     */
    @Override
    public int getItemCount() {
        return mQuizQuestionPojo.size();
    }

    /**
     * Forwards a nested option tap unchanged. Here pos is the option index and parentPosition is
     * the question row set at bind time.
     */
    @Override
    public void onOptionsClick(QuizQuestionOptionPojo quizQuestionOptionPojo, int pos, int parentPosition) {
        listener.onOptionsClick1(quizQuestionOptionPojo, pos, parentPosition);
    }

    /**
     * Callbacks to the screen owning the list. This adapter changes only its labels and leaves
     * storing the data to these methods.
     */
    public interface ClickListener {
        void onOptionsClick1(QuizQuestionOptionPojo quizQuestionOptionPojo, int pos, int parentPos);

        /**
         * The last argument carries "positive" or "negative" to tell which label was edited,
         * despite its name.
         */
        void onMarksClick(QuizQuestionPojo quizQuestionPojo, String posMarks, String negMarks, int parentPosition, String quizQuestionOptionsId);

        void onQuestionTypeClick(int position);

        void onSectionNameClick(int position);
    }
}
