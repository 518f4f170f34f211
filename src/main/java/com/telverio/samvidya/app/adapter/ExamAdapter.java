/*
 * Groups exams by quiz type into headed sections and supplies their rows to a RecyclerView laid
 * out with SuperSLiM section managers. The constructor sorts the given list in place by quiz-type
 * name, then flattens it into mItems, inserting a header entry before each new type and tagging
 * every entry with its section's header position and an alternating linear/grid manager.
 * onBindViewHolder fills header, scheduled-exam or practice-exam rows and writes SuperSLiM layout
 * params from those tags. Row holders turn taps into ClickListener callbacks, gated by the user's
 * role. setHeaderDisplay and setMarginsFixed change header layout state and rebind only the header
 * rows.
 */
package com.telverio.samvidya.app.adapter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.app.util.DateUtil;
import com.telverio.samvidya.rest.pojo.ExamView;
import com.tonicartos.superslim.GridSLM;
import com.tonicartos.superslim.LinearSLM;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ExamAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Returned by getItemViewType for header entries and matched in onCreateViewHolder; list rows
     * use 0, so the two values must stay different.
     */
    public static final int VIEW_TYPE_HEADER = 1;
    public final int VIEW_TYPE_LIST_ITEM = 0;
    /**
     * A LineItem whose sectionManager equals this value is laid out with LinearSLM; the only other
     * value the constructor produces, 1, selects GridSLM.
     */
    private final int LINEAR = 0;
    /**
     * Flat list indexed by adapter position, holding header and exam entries in display order;
     * every method that takes a position reads from it.
     */
    private final ArrayList<LineItem> mItems;
    public List<ExamView> fileModels;
    private ClickListener listener;
    /**
     * SuperSLiM header display flags copied into each header's layout params during binding.
     */
    private int mHeaderDisplay;
    /**
     * When true, headers get fixed rather than auto start/end margins, and non-overlay headers
     * take the full width.
     */
    private boolean mMarginsFixed;
    private Activity mContext;
    private boolean isPractice;
    private final SharedPreferences sharedPreferences;

    public ExamAdapter(List<ExamView> fileModels, int headerDisplay, boolean isPractice, Activity ctx, ClickListener listener) {
        this.mContext = ctx;
        sharedPreferences = ctx.getSharedPreferences("SP_MBL", Activity.MODE_PRIVATE);
        this.fileModels = fileModels;
        this.mHeaderDisplay = headerDisplay;
        this.isPractice = isPractice;
        this.listener = listener;

        // Sorting by enum name, ignoring case, makes exams of one quiz type adjacent, which the
        // section loop below relies on; Collections.sort is stable, so exams of the same type keep
        // their incoming order. A null quiz type throws here.
        Collections.sort(fileModels, new Comparator() {

            @Override
            public int compare(Object o1, Object o2) {
                ExamView p1 = (ExamView) o1;
                ExamView p2 = (ExamView) o2;
                return p1.getQuizType().name().compareToIgnoreCase(p2.getQuizType().name());
            }
        });

        mItems = new ArrayList<>();

        // Starts empty so the first exam never matches it and always opens a section, because enum
        // constant names are never empty.
        String label = "";
        int sectionManager = -1;
        int headerCount = 0;
        int currentHeaderPosition = 0;
        for (int i = 0; i < fileModels.size(); i++) {
            String innerLabel = fileModels.get(i).getQuizType().name();

            // Start a new section.
            if (!TextUtils.equals(label, innerLabel)) {
                // Cycles -1 → 0 → 1 → 0 …, so the first section is linear, the second grid, and so
                // on alternately.
                sectionManager = (sectionManager + 1) % 2;
                // Position of the new header in mItems: its index in the sorted list plus the
                // headers already inserted before it. For types A, A, B: A's header goes at 0 + 0
                // = 0, with items at 1 and 2; B's header goes at 2 + 1 = 3, with its item at 4.
                currentHeaderPosition = i + headerCount;
                headerCount++;
                // The header entry carries the section's first exam only so binding can read its
                // quiz type for the title; the same exam is then added again as an ordinary row.
                mItems.add(new LineItem(fileModels.get(i), true, sectionManager, currentHeaderPosition));
                label = innerLabel;
            }

            // Append an item.
            mItems.add(new LineItem(fileModels.get(i), false, sectionManager, currentHeaderPosition));
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // isPractice applies to every list row, so one adapter shows either scheduled or practice
        // layouts but never both. Any type other than the two constants throws.
        switch (viewType) {
            case VIEW_TYPE_LIST_ITEM:
                if (!isPractice) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scheduled_exam_view, parent, false);
                    return new VScheduledExamHolder(view);
                } else {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_practice_exam_view, parent, false);
                    return new VPracticeExamHolder(view);
                }
            case VIEW_TYPE_HEADER:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_item, parent, false);
                return new VHeaderHolder(view);
            default:
                throw new RuntimeException("there is no type that matches the type "
                        + viewType + " + make sure your using types correctly");
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final LineItem item = mItems.get(position);
        final View itemView = holder.itemView;

        // Builds SuperSLiM params from the view's current ones; every branch below edits lp, and
        // it is set back on the view at the end.
        final GridSLM.LayoutParams lp = GridSLM.LayoutParams.from(itemView.getLayoutParams());
        if (item.isHeader) {
            // The title is the raw enum constant name, except BASIC, which is shown as "eOmr".
            String title = mItems.get(position).model.getQuizType().name();
            if (title.equalsIgnoreCase("BASIC")) {
                title = "eOmr";
            }
            ((VHeaderHolder) holder).tv_title.setText(title);
            lp.headerDisplay = mHeaderDisplay;

            // Headers fill the width when inline, or when margins are fixed and the header is not
            // an overlay; otherwise they wrap their content.
            if (lp.isHeaderInline()
                    || (mMarginsFixed && !lp.isHeaderOverlay())) {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            lp.headerEndMarginIsAuto = !mMarginsFixed;
            lp.headerStartMarginIsAuto = !mMarginsFixed;

        } else if (holder instanceof VScheduledExamHolder) {
            ((VScheduledExamHolder) holder).ll_Main.setTag(mItems.get(position).model);
            ((VScheduledExamHolder) holder).tv_DateTime.setText(DateUtil.dateToStr(mItems.get(position).model.getStarton(), DateUtil.DATE_FORMATS.DD_MMM_YY_HH_MM_A));
            ((VScheduledExamHolder) holder).tv_Title.setText(mItems.get(position).model.getName());
            ((VScheduledExamHolder) holder).tv_ExamType.setText(mItems.get(position).model.getQuizType().getName());
            // Admins get the meeting ID, delete and copy-invite actions, and no start button;
            // other users get only start. iv_ExamType's final visibility for admins is decided by
            // the ongoing check below.
            if (CommonUtil.isAdminRole()) {
                ((VScheduledExamHolder) holder).iv_ExamType.setVisibility(View.VISIBLE);
                ((VScheduledExamHolder) holder).tv_ExamId.setVisibility(View.VISIBLE);
                ((VScheduledExamHolder) holder).tv_ExamId.setText("ID - " + mItems.get(position).model.getQuizMeetingId());
                // A null ongoing flag counts as not ongoing, so the indicator is hidden unless the
                // flag is exactly true.
                if (mItems.get(position).model.getOngoing() != null && mItems.get(position).model.getOngoing()) {
                    ((VScheduledExamHolder) holder).iv_ExamType.setVisibility(View.VISIBLE);
                } else {
                    ((VScheduledExamHolder) holder).iv_ExamType.setVisibility(View.GONE);
                }
                ((VScheduledExamHolder) holder).tv_Delete.setVisibility(View.VISIBLE);
                ((VScheduledExamHolder) holder).tv_CopyInvite.setVisibility(View.VISIBLE);
                ((VScheduledExamHolder) holder).tv_Start.setVisibility(View.GONE);
            } else {
                ((VScheduledExamHolder) holder).iv_ExamType.setVisibility(View.GONE);
                ((VScheduledExamHolder) holder).tv_ExamId.setVisibility(View.GONE);
                ((VScheduledExamHolder) holder).tv_Delete.setVisibility(View.GONE);
                ((VScheduledExamHolder) holder).tv_CopyInvite.setVisibility(View.GONE);
                ((VScheduledExamHolder) holder).tv_Start.setVisibility(View.VISIBLE);
            }
        } else if (holder instanceof VPracticeExamHolder) {
            ((VPracticeExamHolder) holder).rl_Main.setTag(mItems.get(position).model);
            // Picks the row icon from the quiz type: BASIC, PROFESSIONAL and SUBJECTIVE each have
            // their own drawable.
            if (mItems.get(position).model.getQuizType().equals(CoreEnum.QUIZ_TYPE.BASIC)) {
                ((VPracticeExamHolder) holder).iv_ExamImage.setBackgroundResource(R.drawable.ic_eomr_icon);
            } else if (mItems.get(position).model.getQuizType().equals(CoreEnum.QUIZ_TYPE.PROFESSIONAL)) {
                ((VPracticeExamHolder) holder).iv_ExamImage.setBackgroundResource(R.drawable.ic_professional_exam_icon);
            } else if (mItems.get(position).model.getQuizType().equals(CoreEnum.QUIZ_TYPE.SUBJECTIVE)) {
                ((VPracticeExamHolder) holder).iv_ExamImage.setBackgroundResource(R.drawable.ic_subjective_exam_icon);
            }
            ((VPracticeExamHolder) holder).tv_Title.setText(mItems.get(position).model.getName());
            ((VPracticeExamHolder) holder).tv_DateTime.setText(DateUtil.dateToStr(mItems.get(position).model.getStarton(), DateUtil.DATE_FORMATS.DD_MMM_YY_HH_MM_A));
            // The menu icon ends up hidden for every role; only the start button depends on the
            // role, shown to non-admins.
            if (CommonUtil.isAdminRole()) {
                ((VPracticeExamHolder) holder).iv_Menu.setVisibility(View.GONE);
                ((VPracticeExamHolder) holder).tv_Start.setVisibility(View.GONE);
            } else {
                ((VPracticeExamHolder) holder).iv_Menu.setVisibility(View.GONE);
                ((VPracticeExamHolder) holder).tv_Start.setVisibility(View.VISIBLE);
            }
            ((VPracticeExamHolder) holder).iv_Menu.setVisibility(View.GONE);
        }
        // Header and rows of one section share the same manager and first position, which is how
        // SuperSLiM groups them into a section; the column width is taken from a dimension
        // resource.
        lp.setSlm(item.sectionManager == LINEAR ? LinearSLM.ID : GridSLM.ID);
        lp.setColumnWidth(mContext.getResources().getDimensionPixelSize(R.dimen.grid_column_width));
        lp.setFirstPosition(item.sectionFirstPosition);

        // Without this the layout manager would not see the section and header settings written
        // above.
        itemView.setLayoutParams(lp);
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).isHeader ? VIEW_TYPE_HEADER : VIEW_TYPE_LIST_ITEM;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Changing display flags rebinds only header rows, whose layout params are the only ones that
     * read mHeaderDisplay.
     */
    public void setHeaderDisplay(int headerDisplay) {
        mHeaderDisplay = headerDisplay;

        notifyHeaderChanges();
    }

    public void setMarginsFixed(boolean marginsFixed) {
        mMarginsFixed = marginsFixed;
        notifyHeaderChanges();
    }

    /**
     * Calls notifyItemChanged for each header index, so onBindViewHolder reapplies the width and
     * margin rules to headers; exam rows are left untouched.
     */
    private void notifyHeaderChanges() {
        for (int i = 0; i < mItems.size(); i++) {
            LineItem item = mItems.get(i);
            if (item.isHeader) {
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Receives row actions. The examName argument is a display label derived from the quiz type
     * ("Eomr", "Professional", "Subjective", or empty for other types), and module is passed as
     * "exam" by every caller in this adapter.
     */
    public interface ClickListener {

        public void onItemClick(ExamView examView, String examName, String module);

        public void onStartClick(ExamView examView, String examName, String module);

        public void onDeleteClick(ExamView examView);

        public void onCopyInviteClick(ExamView examView);

        public void onMenuClick(ExamView examView);

    }

    /**
     * One entry of mItems: either a section header or an exam row, both pointing at an ExamView.
     */
    private static class LineItem {

        public boolean isHeader;
        public ExamView model;
        public String text;
        public int sectionManager;
        /**
         * Index in mItems of the header that starts this entry's section; for a header, its own
         * index.
         */
        public int sectionFirstPosition;

        public LineItem(ExamView model, boolean isHeader, int sectionManager, int sectionFirstPosition) {
            this.isHeader = isHeader;
            this.model = model;
            this.sectionManager = sectionManager;
            this.sectionFirstPosition = sectionFirstPosition;
        }
    }

    /**
     * Row holder for scheduled exams; it registers itself as click listener on the delete,
     * copy-invite, start and main views, and resolves the clicked exam through getAdapterPosition
     * at tap time.
     */
    private class VScheduledExamHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tv_DateTime, tv_Title, tv_ExamType, tv_ExamId;
        private TextView tv_Delete, tv_CopyInvite, tv_Start;
        private ImageView iv_ExamType;
        private LinearLayout ll_Main;

        public VScheduledExamHolder(final View itemView) {
            super(itemView);
            tv_DateTime = itemView.findViewById(R.id.tv_DateTime);
            tv_Title = itemView.findViewById(R.id.tv_Title);
            tv_ExamType = itemView.findViewById(R.id.tv_ExamType);
            tv_ExamId = itemView.findViewById(R.id.tv_ExamId);
            tv_Delete = itemView.findViewById(R.id.tv_Delete);
            tv_CopyInvite = itemView.findViewById(R.id.tv_CopyInvite);
            tv_Start = itemView.findViewById(R.id.tv_Start);
            iv_ExamType = itemView.findViewById(R.id.iv_ExamType);
            ll_Main = itemView.findViewById(R.id.ll_Main);

            tv_Delete.setOnClickListener(this);
            tv_CopyInvite.setOnClickListener(this);
            tv_Start.setOnClickListener(this);
            ll_Main.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Role checks are repeated here, so a tap on a visible control does nothing if the
            // role no longer matches: delete and copy-invite need admin, start needs student, the
            // row body needs admin.
            if (view == tv_Delete) {
                if (CommonUtil.isAdminRole()) {
                    listener.onDeleteClick(mItems.get(getAdapterPosition()).model);
                }
            } else if (view == tv_CopyInvite) {
                if (CommonUtil.isAdminRole()) {
                    listener.onCopyInviteClick(mItems.get(getAdapterPosition()).model);
                }
            } else if (view == tv_Start) {
                // Maps the quiz type to the label passed to the listener; a type outside the three
                // checked ones passes an empty string.
                String quizType = "";
                if (mItems.get(getAdapterPosition()).model.getQuizType().equals(CoreEnum.QUIZ_TYPE.BASIC)) {
                    quizType = "Eomr";
                } else if (mItems.get(getAdapterPosition()).model.getQuizType().equals(CoreEnum.QUIZ_TYPE.PROFESSIONAL)) {
                    quizType = "Professional";
                } else if (mItems.get(getAdapterPosition()).model.getQuizType().equals(CoreEnum.QUIZ_TYPE.SUBJECTIVE)) {
                    quizType = "Subjective";
                }

                // Non-admins see the start button, but only the student role gets the onStartClick
                // callback.
                if (CommonUtil.isStudentRole()) {
                    listener.onStartClick(mItems.get(getAdapterPosition()).model, quizType, "exam");
                }
            } else if (view == ll_Main) {

                String quizType = "";
                if (mItems.get(getAdapterPosition()).model.getQuizType().equals(CoreEnum.QUIZ_TYPE.BASIC)) {
                    quizType = "Eomr";
                } else if (mItems.get(getAdapterPosition()).model.getQuizType().equals(CoreEnum.QUIZ_TYPE.PROFESSIONAL)) {
                    quizType = "Professional";
                } else if (mItems.get(getAdapterPosition()).model.getQuizType().equals(CoreEnum.QUIZ_TYPE.SUBJECTIVE)) {
                    quizType = "Subjective";
                }

                if (CommonUtil.isAdminRole()) {
                    listener.onItemClick(mItems.get(getAdapterPosition()).model, quizType, "exam");
                }
            }
        }
    }

    /**
     * Holds the single text view that onBindViewHolder fills with the section title.
     */
    private class VHeaderHolder extends RecyclerView.ViewHolder {
        private TextView tv_title;

        public VHeaderHolder(final View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.text);
        }
    }

    /**
     * Row holder for practice exams, using the same role rules and quiz-type labels as the
     * scheduled holder.
     */
    private class VPracticeExamHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView iv_ExamImage, iv_Menu;
        private TextView tv_Title, tv_DateTime, tv_Start;
        private RelativeLayout rl_Main;

        public VPracticeExamHolder(final View itemView) {
            super(itemView);
            iv_ExamImage = itemView.findViewById(R.id.iv_ExamImage);
            iv_Menu = itemView.findViewById(R.id.iv_Menu);
            tv_Title = itemView.findViewById(R.id.tv_Title);
            tv_DateTime = itemView.findViewById(R.id.tv_DateTime);
            tv_Start = itemView.findViewById(R.id.tv_Start);
            rl_Main = itemView.findViewById(R.id.rl_Main);

            // Only the start button and the row body are registered here, so those are the views
            // whose taps reach onClick.
            tv_Start.setOnClickListener(this);
            rl_Main.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v == iv_Menu) {
                // Menu clicks are not handled.
            } else if (v == tv_Start) {
                // Same quiz-type-to-label mapping as the scheduled holder: BASIC gives "Eomr",
                // PROFESSIONAL "Professional", SUBJECTIVE "Subjective", anything else an empty
                // string.
                String quizType = "";
                if (mItems.get(getAdapterPosition()).model.getQuizType().equals(CoreEnum.QUIZ_TYPE.BASIC)) {
                    quizType = "Eomr";
                } else if (mItems.get(getAdapterPosition()).model.getQuizType().equals(CoreEnum.QUIZ_TYPE.PROFESSIONAL)) {
                    quizType = "Professional";
                } else if (mItems.get(getAdapterPosition()).model.getQuizType().equals(CoreEnum.QUIZ_TYPE.SUBJECTIVE)) {
                    quizType = "Subjective";
                }
                if (CommonUtil.isStudentRole()) {
                    listener.onStartClick(mItems.get(getAdapterPosition()).model, quizType, "exam");
                }
            } else if (v == rl_Main) {
                String quizType = "";
                if (mItems.get(getAdapterPosition()).model.getQuizType().equals(CoreEnum.QUIZ_TYPE.BASIC)) {
                    quizType = "Eomr";
                } else if (mItems.get(getAdapterPosition()).model.getQuizType().equals(CoreEnum.QUIZ_TYPE.PROFESSIONAL)) {
                    quizType = "Professional";
                } else if (mItems.get(getAdapterPosition()).model.getQuizType().equals(CoreEnum.QUIZ_TYPE.SUBJECTIVE)) {
                    quizType = "Subjective";
                }
                // Tapping the row body reports onItemClick only for admins; for other roles the
                // tap has no effect.
                if (CommonUtil.isAdminRole()) {
                    listener.onItemClick(mItems.get(getAdapterPosition()).model, quizType, "exam");
                }

            }
        }
    }
}
