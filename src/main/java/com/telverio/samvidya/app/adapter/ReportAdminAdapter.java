/*
 * Shows admin exam-report cards in a RecyclerView, plus "Load more" rows for list entries whose
 * isLoadMore() is true. The constructor can sort the caller's list newest-first by creation time.
 * getItemViewType and onCreateViewHolder pick a layout for each entry, and onBindViewHolder fills
 * either the card or the load-more button. Tapping a card opens ReportExamUserBatchActivity with
 * that exam; the info button opens a details dialog built by info(). A load-more tap hides its
 * button and hands that row's progress bar to the ClickListener, which the caller supplies to
 * fetch the next page.
 */
package com.telverio.samvidya.app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.ReportExamUserBatchActivity;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.app.util.Utils;
import com.telverio.samvidya.rest.pojo.ContentMetaInfo;
import com.telverio.samvidya.rest.pojo.report.ExamSummaryPojo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ReportAdminAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the same list object the caller passed in, so sorting in the constructor reorders the
     * caller's list too; setFilter swaps in a new list.
     */
    public List<ExamSummaryPojo> examReportModels;
    /**
     * View-type codes returned by getItemViewType: 0 for an exam card and 2 for a load-more row.
     */
    public final int VIEW_TYPE_LIST_ITEM = 0;
    private final int TYPE_MORE = 2;
    private Context mContext;
    private ClickListener listener;
    /**
     * When true, the constructor leaves the incoming order alone, so a page appended after a
     * load-more keeps the server order.
     */
    private boolean loadMoreFlag;

    /**
     * Stores the context, list and listener by reference, then sorts the list in place only when
     * loadMoreFlag is false.
     */
    public ReportAdminAdapter(List<ExamSummaryPojo> examReportModels, int mode, Context context, boolean flag, ClickListener listener, boolean loadMoreFlag) {

        this.mContext = context;
        this.examReportModels = examReportModels;
        this.listener = listener;
        this.loadMoreFlag = loadMoreFlag;

        if(!loadMoreFlag) {

            // Orders newest first by comparing millisecond times and returning only the sign, so
            // long differences are never narrowed to int. Example: p1 at 1000 and p2 at 2000 gives
            // 2000 - 1000 > 0, returns 1, and p1 is placed after p2. Every item must have a
            // non-null ctime.
            Collections.sort(examReportModels, new Comparator() {
                public int compare(Object o1, Object o2) {
                    ExamSummaryPojo p1 = (ExamSummaryPojo) o1;
                    ExamSummaryPojo p2 = (ExamSummaryPojo) o2;
                    return p2.getCtime().getTime() - p1.getCtime().getTime() > 0 ? 1 : (p2.getCtime().getTime() - p1.getCtime().getTime() == 0 ? 0 : -1);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types are wrapped in the same holder class; views whose ids are absent from
        // the inflated layout come back null from findViewById, so card fields are null on
        // load-more rows and vice versa.
        View itemLayoutView = null;
        // create a new view

        if(viewType == VIEW_TYPE_LIST_ITEM){
            //inflate your layout and pass it to view holder
            itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_admin_report_exam_card, parent, false);
        } else if(viewType == TYPE_MORE){
            itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_load_more, parent, false);
        }
        // create ViewHolder
        return new VReportAdminLinearHolder(itemLayoutView);


    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Decides the row kind from the model, matching getItemViewType. Text and visibility are
        // reset on every bind because a recycled holder may still have its button hidden from an
        // earlier tap.
        if(examReportModels.get(position).isLoadMore()){

            ((VReportAdminLinearHolder) holder).btn_LoadMore.setText(("Load more"));
            ((VReportAdminLinearHolder) holder).btn_LoadMore.setVisibility(View.VISIBLE);

            ((VReportAdminLinearHolder) holder).btn_LoadMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((VReportAdminLinearHolder) holder).btn_LoadMore.setVisibility(View.GONE);
                    listener.onItemClick(((VReportAdminLinearHolder) holder).pb_LoadMore);
                }
            });

        } else if (holder instanceof VReportAdminLinearHolder) {
            // PROFESSIONAL maps to the professional icon, BASIC to "eOMR", and any other value to
            // "Subjective". getExamType() must be non-null because equals is called on it.
            if(examReportModels.get(position).getExamType().equals(CoreEnum.QUIZ_TYPE.PROFESSIONAL.name())){
                ((VReportAdminLinearHolder) holder).iv_img_bp.setImageResource(R.drawable.ic_professional_exam_icon);
                ((VReportAdminLinearHolder) holder).tv_exam_type.setText("Professional");
            } else if (examReportModels.get(position).getExamType().equals(CoreEnum.QUIZ_TYPE.BASIC.name())){
                ((VReportAdminLinearHolder) holder).iv_img_bp.setImageResource(R.drawable.ic_eomr_icon);
                ((VReportAdminLinearHolder) holder).tv_exam_type.setText("eOMR");
            } else{
                ((VReportAdminLinearHolder) holder).iv_img_bp.setImageResource(R.drawable.ic_subjective_exam_icon);
                ((VReportAdminLinearHolder) holder).tv_exam_type.setText("Subjective");
            }

            ((VReportAdminLinearHolder) holder).ll_main_list.setTag(examReportModels.get(position));
            ((VReportAdminLinearHolder) holder).iv_img_bp.setTag(examReportModels.get(position));
            ((VReportAdminLinearHolder) holder).tv_title.setText(CommonUtil.htmlToPlainText(examReportModels.get(position).getQuizName()));
            ((VReportAdminLinearHolder) holder).tv_exam_taken.setText(CommonUtil.getRelativeDateTimeString(mContext, examReportModels.get(position).getQuizDate().getTime(), DateUtils.MINUTE_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, 0));
            ((VReportAdminLinearHolder) holder).tv_exam_total_marks.setText((examReportModels.get(position).getTotalMarks() != null) ? (examReportModels.get(position).getTotalMarks() + " Marks") : "-");
            ((VReportAdminLinearHolder) holder).tv_exam_duration.setText((examReportModels.get(position).getExamDuration() != null) ? (examReportModels.get(position).getExamDuration() + " Mins") : "-");

            ((VReportAdminLinearHolder) holder).ll_main_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the model from the tag set during this bind rather than from the
                    // captured position, so a recycled holder opens whichever exam it currently
                    // shows.
                    ExamSummaryPojo model = (ExamSummaryPojo) ((VReportAdminLinearHolder) holder).ll_main_list.getTag();
                    // The exam is passed whole as an intent extra under the key "exam", so
                    // ExamSummaryPojo has to be Serializable or Parcelable for putExtra to accept
                    // it.
                    Intent intent = new Intent(mContext, ReportExamUserBatchActivity.class);
                    intent.putExtra("exam", model);
                    mContext.startActivity(intent);
                }
            });

            ((VReportAdminLinearHolder) holder).ib_exam_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the tag on ll_main_list, not the one on iv_img_bp; both are set to the
                    // same model during binding.
                    ExamSummaryPojo model = (ExamSummaryPojo) ((VReportAdminLinearHolder) holder).ll_main_list.getTag();
                    info(model);
                }
            });
        }

    }

    /// get type view based on position

    @Override
    public int getItemViewType(int position) {
        // Defaults to the card type; only entries flagged isLoadMore become TYPE_MORE rows.
        int itemViewType = VIEW_TYPE_LIST_ITEM;
        if(examReportModels.get(position).isLoadMore()){
            itemViewType = TYPE_MORE;
        } else{
            ExamSummaryPojo pojo = examReportModels.get(position);
        }

        return itemViewType;

    }

    @Override
    public int getItemCount() {
        // Load-more placeholders are ordinary list entries, so they are included in this count.
        return examReportModels.size();
    }

    /**
     * Copies the filter results into a fresh list, so later edits to filterlistObj do not reach
     * the adapter. No sorting happens here, and the whole list is redrawn.
     */
    public void setFilter(List<ExamSummaryPojo> filterlistObj) {
        examReportModels = new ArrayList<>();
        examReportModels.addAll(filterlistObj);
        notifyDataSetChanged();
    }

    /**
     * One holder type serves both layouts; each field is only usable for the layout that contains
     * it.
     */
    private class VReportAdminLinearHolder extends RecyclerView.ViewHolder
    {
        TextView tv_title, tv_exam_type, tv_exam_taken, tv_exam_total_marks, tv_exam_duration;
        ImageView iv_img_bp;
        ImageButton ib_exam_info;
        LinearLayout ll_main_list;
        Button btn_LoadMore;
        ProgressBar pb_LoadMore;


        public VReportAdminLinearHolder(final View itemLayoutView)
        {
            super(itemLayoutView);
            tv_title = (TextView) itemLayoutView.findViewById(R.id.tv_title);
            tv_exam_type = (TextView) itemLayoutView.findViewById(R.id.tv_exam_type);
            tv_exam_taken = (TextView) itemLayoutView.findViewById(R.id.tv_exam_taken);
            tv_exam_total_marks = (TextView) itemLayoutView.findViewById(R.id.tv_exam_total_marks);
            tv_exam_duration = (TextView) itemLayoutView.findViewById(R.id.tv_exam_duration);
            iv_img_bp = (ImageView) itemLayoutView.findViewById(R.id.iv_img_bp);
            ib_exam_info = (ImageButton) itemLayoutView.findViewById(R.id.ib_exam_info);
            ll_main_list = (LinearLayout) itemLayoutView.findViewById(R.id.ll_main_list);
            // itemView is the view passed to super, the same as itemLayoutView.
            btn_LoadMore =  (Button)itemView.findViewById(R.id.btn_LoadMore);
            pb_LoadMore =  (ProgressBar)itemView.findViewById(R.id.pb_LoadMore);
        }
    }

    /**
     * Builds a details dialog mostly from the exam's quiz data. getQuizPojo() must be non-null,
     * because many lines below dereference it without checking.
     */
    private void info(ExamSummaryPojo examSummaryPojo) {


        AlertDialog.Builder builder;

        // On API 21 and above, the Material light alert theme is applied explicitly; older devices
        // use the default dialog theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(mContext, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(mContext);
        }
        builder.setTitle(examSummaryPojo.getQuizName());

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_subjective_exam_info, null);

        builder.setView(view);
        // Reveals a section that the layout hides by default; this dialog fills it with the extra
        // fields below.
        view.findViewById(R.id.ll_view_hide).setVisibility(View.VISIBLE);

        // Date and start time both come from the quiz start time, and both show "NA" when it is
        // absent.
        if (examSummaryPojo.getQuizPojo().getDquizStartTime() != null) {

            Date date = examSummaryPojo.getQuizPojo().getDquizStartTime();
            String examDate = Constant.DateToStringddmmmyyy(date);
            String startTime = Constant.TimeToStringhhmmaaa(date);

            ((TextView) view.findViewById(R.id.tv_exam_date)).setText(examDate);
            ((TextView) view.findViewById(R.id.tv_start_time)).setText(startTime);
        } else {
            ((TextView) view.findViewById(R.id.tv_exam_date)).setText("NA");
            ((TextView) view.findViewById(R.id.tv_start_time)).setText("NA");

        }


        if (examSummaryPojo.getQuizPojo().getDquizEndTime() != null) {



            String endTime = Constant.TimeToStringhhmmaaa(examSummaryPojo.getQuizPojo().getDquizEndTime());

            ((TextView) view.findViewById(R.id.tv_end_time)).setText(endTime);
        } else {

            ((TextView) view.findViewById(R.id.tv_end_time)).setText("NA");

        }

        // tv_last_exam_date is only written when an end time exists; otherwise it keeps the text
        // from the layout.
        if (examSummaryPojo.getQuizPojo().getDquizEndTime() != null) {

            String lastDate = Constant.DateToStringddmmmyyy(examSummaryPojo.getQuizPojo().getDquizEndTime());
            ((TextView) view.findViewById(R.id.tv_last_exam_date)).setText(lastDate);
        }


        // Computes the last upload time as the end clock time plus subjectiveTimeToUpload minutes.
        // The end time is formatted to text and parsed back with the pattern "hh:mm aaa", so the
        // result falls on the epoch date and only the clock time matters. Example: an end at 04:30
        // PM plus 45 minutes gives 05:15 PM. The parse depends on Constant's formatter producing
        // text in that same pattern.
        if (examSummaryPojo.getQuizPojo().getDquizEndTime() != null && examSummaryPojo.getQuizPojo().getSubjectiveTimeToUpload() != null) {
            String endTime = Constant.TimeToStringhhmmaaa(examSummaryPojo.getQuizPojo().getDquizEndTime());

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm aaa");
            Date d2 = null;
            try {
                d2 = simpleDateFormat.parse(endTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Calendar c = Calendar.getInstance();
            c.setTime(d2);
            c.add(Calendar.MINUTE,examSummaryPojo.getQuizPojo().getSubjectiveTimeToUpload());

            String newTime = simpleDateFormat.format(c.getTime());

            ((TextView) view.findViewById(R.id.tv_last_submit_time)).setText(newTime);
        }

        ((TextView) view.findViewById(R.id.tv_time_duration)).setText(examSummaryPojo.getQuizPojo().getExamDuration() + " Minutes");

        ((TextView) view.findViewById(R.id.tv_ins)).setText(Constant.selUserPojo.getInst_name());


        // Joins the non-null course and subject names, each prefixed with ", ". Example: courses A
        // and B build ", A, B", and substring(1) turns it into " A, B", dropping only the first
        // comma. If no entry has a course, the field shows "NA".
        if (examSummaryPojo.getQuizPojo().getContentMetaInfoList() != null && !examSummaryPojo.getQuizPojo().getContentMetaInfoList().isEmpty()) {

            String courseStr = "", subjectStr = "";
            for (ContentMetaInfo cm : examSummaryPojo.getQuizPojo().getContentMetaInfoList()) {

                if (cm.getCourse() != null) {
                    courseStr += ", " + cm.getCourse();
                }

                if (cm.getSubject() != null) {
                    subjectStr += ", " + cm.getSubject();
                }
            }

            courseStr = courseStr.isEmpty() ? "NA" : courseStr.substring(1);
            subjectStr = subjectStr.isEmpty() ? "NA" : subjectStr.substring(1);

            ((TextView) view.findViewById(R.id.tv_course)).setText(courseStr);
            ((TextView) view.findViewById(R.id.tv_subject)).setText(subjectStr);
        } else {
            ((TextView) view.findViewById(R.id.tv_course)).setText("NA");
            ((TextView) view.findViewById(R.id.tv_subject)).setText("NA");
        }
        ((TextView) view.findViewById(R.id.tv_total_mark)).setText("" + examSummaryPojo.getQuizPojo().getTotalMarks());


        ((TextView) view.findViewById(R.id.tv_assessment_parameter))
                .setText((examSummaryPojo.getQuizPojo() != null && examSummaryPojo.getQuizPojo().getResultType() != null) ? (examSummaryPojo.getQuizPojo().getResultType().getDisplay()) : "NA");


        ((TextView) view.findViewById(R.id.tv_student)).setText(examSummaryPojo.getSharedWithNoOfStudent() != null ? (examSummaryPojo.getSharedWithNoOfStudent() + " students shared") : "NA");
        ((TextView) view.findViewById(R.id.tv_batch_no)).setText(examSummaryPojo.getSharedWithNoOfBatches() != null ? (examSummaryPojo.getSharedWithNoOfBatches() + " batches shared") : "NA");

        ((TextView) view.findViewById(R.id.tv_no_checkers)).setText(examSummaryPojo.getQuizPojo() != null && examSummaryPojo.getQuizPojo().getCheckerList() != null ? "" + examSummaryPojo.getQuizPojo().getCheckerList().size() : "NA");

        // Only the case-insensitive value "DISABLE_DOWNLOAD" limits checkers to "View"; any other
        // non-null value shows full access, and null shows "NA".
        if (examSummaryPojo.getQuizPojo().getCheckerAccess() != null) {

            if ("DISABLE_DOWNLOAD".equalsIgnoreCase(examSummaryPojo.getQuizPojo().getCheckerAccess()))
                ((TextView) view.findViewById(R.id.tv_access_checkers)).setText("View");
            else
                ((TextView) view.findViewById(R.id.tv_access_checkers)).setText("View/Download/Print");

        } else
            ((TextView) view.findViewById(R.id.tv_access_checkers)).setText("NA");

        // Same mapping as checker access, applied to student access.
        if (examSummaryPojo.getQuizPojo().getStudentAccess() != null) {

            if ("DISABLE_DOWNLOAD".equalsIgnoreCase(examSummaryPojo.getQuizPojo().getStudentAccess()))
                ((TextView) view.findViewById(R.id.tv_access_student)).setText("View");
            else
                ((TextView) view.findViewById(R.id.tv_access_student)).setText("View/Download/Print");

        } else
            ((TextView) view.findViewById(R.id.tv_access_student)).setText("NA");

        ((TextView) view.findViewById(R.id.tv_created_by)).setText(examSummaryPojo.getQuizPojo() != null && examSummaryPojo.getQuizPojo().getCname() != null ? (examSummaryPojo.getQuizPojo().getCname()) : "NA");

        ((TextView) view.findViewById(R.id.tv_time_flex)).setText(examSummaryPojo.getQuizPojo() != null && examSummaryPojo.getQuizPojo().getFlexibleHours() != null ? "Flexible" : "Strict Exam Time");

        ((TextView) view.findViewById(R.id.tv_tv_assessment_student)).setText(examSummaryPojo.getQuizPojo() != null && examSummaryPojo.getQuizPojo().getReportType() != null ? Utils.getString(examSummaryPojo.getQuizPojo().getReportType()) : "NA");


        ((TextView) view.findViewById(R.id.tv_inst)).setText(Html.fromHtml(examSummaryPojo.getQuizPojo().getDescr()));

        // The exam-taken row does not apply to this dialog, so it is hidden.
        view.findViewById(R.id.ll_exam_taken).setVisibility(View.GONE);
        // The Ok button only dismisses the dialog; nothing else is triggered.
        builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();

    }

    /**
     * A variant dialog filled from the summary's own fields (quiz date, duration, marks, sections,
     * student count), using the report exam-info layout. Only the end time and question data are
     * read from getQuizPojo(), and those reads are null-guarded; getSectionList() must be
     * non-null.
     */
    private void showExamInfoDialog(ExamSummaryPojo examSummaryPojo) {
        AlertDialog.Builder builder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(mContext, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(mContext);
        }
        builder.setTitle("Exam Info");

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_report_exam_info, null);
        builder.setView(view);

        ((TextView) view.findViewById(R.id.tv_exam_date)).setText( examSummaryPojo.getQuizDate()!=null?
                Constant.DateToStringddmmmyyy(examSummaryPojo.getQuizDate()) : "NA");

        ((TextView) view.findViewById(R.id.tv_start_time)).setText( examSummaryPojo.getQuizDate()!=null?
                Constant.TimeToStringhhmmaaa(examSummaryPojo.getQuizDate()) : "NA");

        ((TextView) view.findViewById(R.id.tv_time_duration)).setText(examSummaryPojo.getExamDuration() + " Minutes");

        ((TextView) view.findViewById(R.id.tv_end_date_time)).setText(examSummaryPojo.getQuizPojo()!=null?
                  Constant.DateToStringTimeddmmmyyyhhmmaaa(examSummaryPojo.getQuizPojo().getDquizEndTime()) : "NA");

        // Same course and subject joining as in info(), but over the summary's own content meta
        // list instead of the quiz's.
        if (examSummaryPojo.getContentMetaInfoList() != null && !examSummaryPojo.getContentMetaInfoList().isEmpty()) {

            String courseStr = "", subjectStr="";
            for (ContentMetaInfo cm:examSummaryPojo.getContentMetaInfoList()) {

                if(cm.getCourse() != null) {
                    courseStr += ", " + cm.getCourse();
                }

                if(cm.getSubject() != null) {
                    subjectStr += ", " + cm.getSubject();
                }
            }

            // substring(1) removes only the leading comma, leaving a leading space before the
            // first name.
            courseStr = courseStr.isEmpty() ? "NA" : courseStr.substring(1);
            subjectStr = subjectStr.isEmpty() ? "NA" : subjectStr.substring(1);

            ((TextView) view.findViewById(R.id.tv_course)).setText(courseStr);
            ((TextView) view.findViewById(R.id.tv_subject)).setText(subjectStr);
        } else {
            ((TextView) view.findViewById(R.id.tv_course)).setText("NA");
            ((TextView) view.findViewById(R.id.tv_subject)).setText("NA");

        }

        ((TextView) view.findViewById(R.id.tv_total_mark)).setText(""+examSummaryPojo.getTotalMarks());

        ((TextView) view.findViewById(R.id.tv_no_sect)).setText(examSummaryPojo.getSectionList().size() + ((examSummaryPojo.getSectionList().size() != 1) ? " Sections" : " Section"));

        // The question count and assessment parameter are set only when the quiz and its question
        // count exist; otherwise both keep the layout's text. A count of 1 reads "1 Question", and
        // any other count is plural, for example "0 Questions".
        if(examSummaryPojo.getQuizPojo() != null && examSummaryPojo.getQuizPojo().getNumberOfQuestion() != null){
            ((TextView) view.findViewById(R.id.tv_no_ques)).setText(examSummaryPojo.getQuizPojo().getNumberOfQuestion() + ((examSummaryPojo.getQuizPojo().getNumberOfQuestion() != 1) ? " Questions" : " Question"));
            ((TextView) view.findViewById(R.id.tv_assessment_parameter)).setText((examSummaryPojo.getQuizPojo()!=null && examSummaryPojo.getQuizPojo().getResultType()!=null)
                    ?(examSummaryPojo.getQuizPojo().getResultType().getDisplay()):"NA");
        }


        // The comment is written only when present, so the layout's default text stays otherwise.
        if(examSummaryPojo.getComment() != null){
            ((TextView) view.findViewById(R.id.tv_comment)).setText(examSummaryPojo.getComment());
        }

        ((TextView) view.findViewById(R.id.tv_msg2)).setText(examSummaryPojo.getNoOfStudentAppeared()+ " students appeared");

        // The last two message lines are hidden; this dialog shows only the appeared count.
        view.findViewById(R.id.tv_msg3).setVisibility(View.GONE);
        view.findViewById(R.id.tv_msg4).setVisibility(View.GONE);

        builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // show() creates and displays the dialog in one call.
        builder.show();
    }

    /**
     * Callback for a load-more tap. The implementer receives that row's progress bar and is
     * expected to fetch and append the next page.
     */
    public interface ClickListener {
        public void onItemClick(ProgressBar progressBar);
    }
}
