/*
 * Shows a list of assessments in a RecyclerView, where each entry is either an exam card or a
 * trailing "load more" row; isLoadMore() picks the row kind both in getItemViewType and again in
 * onBindViewHolder. Both row kinds share one holder class, and a lookup for a view that the
 * inflated layout lacks returns null. Tapping a card opens SubjectiveExamUserBatchActivity with
 * the item, and the info button builds a details dialog from the item's quiz data. The load-more
 * button hides itself and hands its progress bar to the ClickListener so the caller can fetch the
 * next page. setFilter swaps in a copy of a new list and redraws every row.
 */
package com.telverio.samvidya.app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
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
import com.telverio.samvidya.app.activity.SubjectiveExamUserBatchActivity;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.app.util.Utils;
import com.telverio.samvidya.rest.pojo.ContentMetaInfo;
import com.telverio.samvidya.rest.pojo.quiz.AssessmentPojo;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AssessmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    /**
     * Stored as the caller's own list object until setFilter replaces it with a copy, so any
     * change the caller makes to that list before then shows up in getItemCount and binding.
     */
    private List<AssessmentPojo> assessmentPojoList;
    /**
     * Called only from the load-more button, never from exam cards.
     */
    private ClickListener listener;
    /**
     * The two view types returned by getItemViewType and switched on in onCreateViewHolder to
     * choose the layout.
     */
    private final int TYPE_VIEW = 1;
    private final int TYPE_MORE = 2;

    public AssessmentAdapter(Activity activity, List<AssessmentPojo> assessmentPojoList, ClickListener listener){
        this.activity = activity;
        this.assessmentPojoList = assessmentPojoList;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Only the two types from getItemViewType arrive here; any other value would leave
        // itemView null when the holder is built.
        View itemView = null;
        if (viewType == TYPE_VIEW) {
            itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_admin_report_exam_card, viewGroup, false);
        } else if (viewType == TYPE_MORE) {
            itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_load_more, viewGroup, false);
        }
        return new VSubjectivrHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // getItemViewType read this same entry, so the holder's layout matches the branch taken
        // below.
        AssessmentPojo assessmentPojo = assessmentPojoList.get(position);
        if(assessmentPojo.isLoadMore()){
            final VSubjectivrHolder staticViewHolder = (VSubjectivrHolder) holder;
            staticViewHolder.btn_LoadMore.setText("Load more");
            // Made visible again on every bind because the click handler hides it, and recycled
            // rows keep that state.
            staticViewHolder.btn_LoadMore.setVisibility(View.VISIBLE);
            staticViewHolder.btn_LoadMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hiding the button first stops repeated taps while the next page loads; the
                    // listener gets pb_LoadMore so it can show progress in this row.
                    staticViewHolder.btn_LoadMore.setVisibility(View.GONE);
                    listener.onItemClick(staticViewHolder.pb_LoadMore);
                }
            });
        }else {
            final VSubjectivrHolder staticViewHolder = (VSubjectivrHolder) holder;
            // The item is stored as a tag so the click handlers read whatever item is bound when
            // the tap happens, rather than a value fixed at some earlier bind.
            staticViewHolder.ll_main_list.setTag(assessmentPojo);
            staticViewHolder.ib_exam_info.setTag(assessmentPojo);
            staticViewHolder.tv_title.setText(CommonUtil.htmlToPlainText(assessmentPojo.getQuizName()));
            // Only subjective exams change the icon and type label. Other types show what the
            // layout shows.
            if (assessmentPojo.getExamType().toString().equals(CoreEnum.QUIZ_TYPE.SUBJECTIVE.name())) {
                staticViewHolder.iv_img_bp.setImageResource(R.drawable.ic_subjective_exam_icon);
                staticViewHolder.tv_exam_type.setText("Subjective");
            } else {
                staticViewHolder.iv_img_bp.setImageResource(R.drawable.ic_eomr_icon);
                staticViewHolder.tv_exam_type.setText("");
            }
            // A missing quiz or missing total shows " -" instead of a formatted mark count.
            if (assessmentPojo.getQuiz() != null && assessmentPojo.getQuiz().getTotalMarks() != null) {
                staticViewHolder.tv_exam_total_marks.setText(Constant.formatter.format(assessmentPojo.getQuiz().getTotalMarks()) + " Marks");
            } else {
                staticViewHolder.tv_exam_total_marks.setText(" -");
            }
            staticViewHolder.tv_exam_duration.setText(assessmentPojo.getQuiz() != null ? assessmentPojo.getQuiz().getExamDuration() + " Mins" : "-");
            // The quiz date is expected in dd-MM-yyyy form and is shown again as dd MMM yyyy, with
            // the month name taken from the default locale. An unparseable string leaves date null
            // and shows "NA", while a missing date shows "-".
            SimpleDateFormat newdateFormat1 = new SimpleDateFormat("dd-MM-yyyy");
            if(assessmentPojo.getQuiz() != null && assessmentPojo.getQuiz().getQuizDate() != null){
                Date date = null;
                try {
                    date = newdateFormat1.parse(assessmentPojo.getQuiz().getQuizDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                SimpleDateFormat format2 = new SimpleDateFormat("dd MMM yyyy");
                staticViewHolder.tv_exam_taken.setText(date != null ? format2.format(date) : "NA");
            } else {
                staticViewHolder.tv_exam_taken.setText("-");
            }

            // Opens the batch screen for the tapped exam; since putExtra accepts the item
            // directly, AssessmentPojo must be Serializable or Parcelable.
            staticViewHolder.ll_main_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AssessmentPojo assessmentPojo1 = (AssessmentPojo)staticViewHolder.ll_main_list.getTag();
                    Intent intent = new Intent(activity, SubjectiveExamUserBatchActivity.class);
                    intent.putExtra("exam",assessmentPojo1);
                    activity.startActivity(intent);
            }});

            staticViewHolder.ib_exam_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AssessmentPojo pojo1 = (AssessmentPojo) staticViewHolder.ib_exam_info.getTag();
                    info(pojo1);
            }});
        }
    }

    @Override
    public int getItemCount() {
        return assessmentPojoList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if(!assessmentPojoList.get(position).isLoadMore())
            return TYPE_VIEW;
        else
            return TYPE_MORE;
    }

    /**
     * Serves both layouts, so on a load-more row the exam fields are null, and on an exam card the
     * button and progress bar may be; binding code must touch only the fields of its own branch.
     */
    private class VSubjectivrHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_exam_type, tv_exam_taken, tv_exam_total_marks, tv_exam_duration;
        ImageView iv_img_bp;
        ImageButton ib_exam_info;
        LinearLayout ll_main_list;
        Button btn_LoadMore;
        ProgressBar pb_LoadMore;

        public VSubjectivrHolder(View itemLayoutView) {
            super(itemLayoutView);
            tv_title = (TextView) itemLayoutView.findViewById(R.id.tv_title);
            tv_exam_type = (TextView) itemLayoutView.findViewById(R.id.tv_exam_type);
            tv_exam_taken = (TextView) itemLayoutView.findViewById(R.id.tv_exam_taken);
            tv_exam_total_marks = (TextView) itemLayoutView.findViewById(R.id.tv_exam_total_marks);
            tv_exam_duration = (TextView) itemLayoutView.findViewById(R.id.tv_exam_duration);
            iv_img_bp = (ImageView) itemLayoutView.findViewById(R.id.iv_img_bp);
            ib_exam_info = (ImageButton) itemLayoutView.findViewById(R.id.ib_exam_info);
            ll_main_list = (LinearLayout) itemLayoutView.findViewById(R.id.ll_main_list);
            // itemView is the superclass field, which holds the same view as itemLayoutView once
            // super has run.
            btn_LoadMore = (Button) itemView.findViewById(R.id.btn_LoadMore);
            pb_LoadMore = (ProgressBar) itemView.findViewById(R.id.pb_LoadMore);
        }
    }

    /**
     * Builds and shows a read-only details dialog for one exam. It requires getQuiz() to be
     * non-null, since most reads below dereference it without a check.
     */
    private void info(AssessmentPojo pojo1) {
        AlertDialog.Builder builder;
        // From Lollipop on, the dialog uses the material light alert theme; older versions use the
        // default theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            builder = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
        else
            builder = new AlertDialog.Builder(activity);
        builder.setTitle(pojo1.getQuizName());
        LayoutInflater inflater = LayoutInflater.from(activity);
        View convertView = inflater.inflate(R.layout.dialog_subjective_exam_info, null);
        builder.setView(convertView);
        // Reveals a section of the dialog layout, while ll_exam_taken is hidden further down.
        convertView.findViewById(R.id.ll_view_hide).setVisibility(View.VISIBLE);
        if (pojo1.getQuiz().getDquizStartTime() != null) {
            String datestring = Constant.DateToStringddmmmyyy(pojo1.getQuiz().getDquizStartTime());
            String timeString = Constant.TimeToStringhhmmaaa(pojo1.getQuiz().getDquizStartTime());
            TextView tv = (TextView) convertView.findViewById(R.id.tv_exam_date);
            tv.setText(datestring);
            TextView tv2 = (TextView) convertView.findViewById(R.id.tv_start_time);
            tv2.setText(timeString);
        } else {
            TextView tv = (TextView) convertView.findViewById(R.id.tv_exam_date);
            tv.setText("NA");
            TextView tv2 = (TextView) convertView.findViewById(R.id.tv_start_time);
            tv2.setText("NA");
        }
        if (pojo1.getQuiz().getDquizEndTime() != null) {
            String timeString = Constant.TimeToStringhhmmaaa(pojo1.getQuiz().getDquizEndTime());
            TextView tv2 = (TextView) convertView.findViewById(R.id.tv_end_time);
            tv2.setText(timeString);
        } else {
            TextView tv2 = (TextView) convertView.findViewById(R.id.tv_end_time);
            tv2.setText("NA");
        }
        // When the master end time is null, tv_last_exam_date keeps whatever text the layout gives
        // it.
        if (pojo1.getMasterQuizEndTime() != null) {
            String datestring = Constant.DateToStringddmmmyyy(pojo1.getMasterQuizEndTime());
            TextView tv2 = (TextView) convertView.findViewById(R.id.tv_last_exam_date);
            tv2.setText(datestring);
        }
        if (pojo1.getMasterQuizEndTime() != null && pojo1.getQuiz().getSubjectiveTimeToUpload() != null) {
            // The end time is turned into text by Constant.TimeToStringhhmmaaa and parsed back
            // with the hh:mm aaa pattern, so only the clock time is kept and the date is dropped.
            String endTime = Constant.TimeToStringhhmmaaa(pojo1.getMasterQuizEndTime());
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm aaa");
            Date endTimeDate = null;
            try {
                endTimeDate = simpleDateFormat.parse(endTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // last submit time = exam end time plus the allowed upload minutes
            Calendar timeAfter30Mins = Calendar.getInstance();
            timeAfter30Mins.setTime(endTimeDate);
            // For example, an end of 04:30 PM plus 30 upload minutes shows 05:00 PM. Only the time
            // is printed, so 11:45 PM plus 30 minutes shows 12:15 AM with no sign of the day
            // change.
            timeAfter30Mins.add(Calendar.MINUTE, pojo1.getQuiz().getSubjectiveTimeToUpload());
            String lastSubmitTime = simpleDateFormat.format(timeAfter30Mins.getTime());
            TextView tv2 = (TextView) convertView.findViewById(R.id.tv_last_submit_time);
            tv2.setText(lastSubmitTime);
        }
        TextView tv2 = (TextView) convertView.findViewById(R.id.tv_time_duration);
        tv2.setText(pojo1.getQuiz().getExamDuration() + " Minutes");
        TextView tv = (TextView) convertView.findViewById(R.id.tv_ins);
        // The institution comes from the globally selected user in Constant, not from the exam
        // item.
        tv.setText(Constant.selUserPojo.getInst_name());
        // Every non-null course and subject is appended as ", value", and substring(1) removes
        // only the comma. Courses A and B therefore build ", A, B" and display " A, B" with a
        // leading space. If every value is null, the text stays empty and "NA" is shown.
        if (pojo1.getQuiz().getContentMetaInfoList() != null && !pojo1.getQuiz().getContentMetaInfoList().isEmpty()) {
            String course = "";
            String subject = "";
            for (ContentMetaInfo metaInfoList : pojo1.getQuiz().getContentMetaInfoList()) {
                if (metaInfoList.getCourse() != null) {
                    course = course + ", " + metaInfoList.getCourse();
                }
                if (metaInfoList.getSubject() != null) {
                    subject = subject + ", " + metaInfoList.getSubject();
                }
            }
            course = course.isEmpty() ? "NA" : course.substring(1);
            subject = subject.isEmpty() ? "NA" : subject.substring(1);
            TextView cId = (TextView) convertView.findViewById(R.id.tv_course);
            cId.setText(course);
            TextView sId = (TextView) convertView.findViewById(R.id.tv_subject);
            sId.setText(subject);
        } else {
            TextView cId = (TextView) convertView.findViewById(R.id.tv_course);
            cId.setText("NA");
            TextView sId = (TextView) convertView.findViewById(R.id.tv_subject);
            sId.setText("NA");
        }
        TextView mark = (TextView) convertView.findViewById(R.id.tv_total_mark);
        mark.setText("" + pojo1.getQuiz().getTotalMarks());

        TextView apar = (TextView) convertView.findViewById(R.id.tv_assessment_parameter);
        apar.setText((pojo1.getQuiz() != null) && pojo1.getQuiz().getResultType() != null ? pojo1.getQuiz().getResultType().getDisplay() : "NA");
        // Any exception here, for example a null checker list, resets all three fields to "NA" and
        // reports the exception to Crashlytics instead of stopping the dialog. Null counts do not
        // throw; string concatenation shows them as text.
        try {
            TextView nst = (TextView) convertView.findViewById(R.id.tv_student);
            nst.setText(pojo1.getQuiz().getSharedWithNoOfStudent() + " students shared");
            TextView nbh = (TextView) convertView.findViewById(R.id.tv_batch_no);
            nbh.setText(pojo1.getQuiz().getSharedWithNoOfBatches() + " batches shared");
            TextView nc = (TextView) convertView.findViewById(R.id.tv_no_checkers);
            nc.setText(pojo1.getQuiz().getCheckerList().size() + "");
        } catch (Exception e) {
            TextView nst = (TextView) convertView.findViewById(R.id.tv_student);
            nst.setText("NA");
            TextView nbh = (TextView) convertView.findViewById(R.id.tv_batch_no);
            nbh.setText("NA");
            TextView nc = (TextView) convertView.findViewById(R.id.tv_no_checkers);
            nc.setText("NA");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // "DISABLE_DOWNLOAD", in any letter case, shows "View"; any other non-null value shows
        // "View/Download/Print", and null shows "NA". Student access below follows the same rule.
        if (pojo1.getQuiz().getCheckerAccess() != null) {
            if ("DISABLE_DOWNLOAD".equalsIgnoreCase(pojo1.getQuiz().getCheckerAccess())) {
                TextView ct = (TextView) convertView.findViewById(R.id.tv_access_checkers);
                ct.setText("View");
            } else {
                TextView ct = (TextView) convertView.findViewById(R.id.tv_access_checkers);
                ct.setText("View/Download/Print");
            }
        } else {
            TextView ct = (TextView) convertView.findViewById(R.id.tv_access_checkers);
            ct.setText("NA");
        }
        if (pojo1.getQuiz().getStudentAccess() != null) {
            if ("DISABLE_DOWNLOAD".equalsIgnoreCase(pojo1.getQuiz().getStudentAccess())) {
                TextView st_ac = (TextView) convertView.findViewById(R.id.tv_access_student);
                st_ac.setText("View");
            } else {
                TextView st_ac = (TextView) convertView.findViewById(R.id.tv_access_student);
                st_ac.setText("View/Download/Print");
            }
        } else {
            TextView st_ac = (TextView) convertView.findViewById(R.id.tv_access_student);
            st_ac.setText("NA");
        }
        TextView tv_crb = (TextView) convertView.findViewById(R.id.tv_created_by);
        tv_crb.setText((pojo1.getQuiz() != null) && pojo1.getQuiz().getCname() != null ? pojo1.getQuiz().getCname() : "NA");
        TextView tv_tf = (TextView) convertView.findViewById(R.id.tv_time_flex);
        // Any non-null flexible-hours value counts as flexible, whatever its value.
        tv_tf.setText((pojo1.getQuiz() != null) && pojo1.getQuiz().getFlexibleHours() != null ? "Flexible" : "Strict Exam Time");
        TextView tv_tas = (TextView) convertView.findViewById(R.id.tv_tv_assessment_student);
        tv_tas.setText((pojo1.getQuiz() != null) && pojo1.getQuiz().getReportType() != null ? Utils.getString(pojo1.getQuiz().getReportType()) : "NA");
        String ins_string = "NA";
        TextView res = (TextView) convertView.findViewById(R.id.tv_inst);
        // The description is rendered as HTML; when it is null, the plain string "NA" is passed
        // through the same call.
        res.setText(Html.fromHtml(pojo1.getQuiz().getDescr() != null ? pojo1.getQuiz().getDescr() : ins_string));
        convertView.findViewById(R.id.ll_exam_taken).setVisibility(View.GONE);
        builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Skips showing the dialog when the activity is finishing, since a dialog attached to a
        // closing window can throw.
        if (!activity.isFinishing())
            builder.show();
    }

    /**
     * Copies the given list into a new ArrayList, so later changes to the argument do not reach
     * the adapter; the argument must not be null, and every row is redrawn.
     */
    public void setFilter(List<AssessmentPojo> assessmentPojos){
        assessmentPojoList = new ArrayList<>();
        assessmentPojoList.addAll(assessmentPojos);
        notifyDataSetChanged();
    }

    /**
     * onItemClick receives the tapped row's progress bar so the caller can show it while loading
     * and control it afterwards.
     */
    public interface ClickListener {
        void onItemClick(ProgressBar pb_LoadMore);
    }
}
