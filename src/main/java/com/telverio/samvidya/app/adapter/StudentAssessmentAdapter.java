/*
 * Shows a teacher-side list of student assessments in a RecyclerView, where items flagged as
 * load-more become a button row and every other item becomes an assessment row. The constructor
 * resets each item's transfer flag and status. Each bind then derives the row's status text, score
 * button, date and file icon, checking on disk whether the checked sheet or the student's answer
 * file exists. The bind then overlays any download or upload in progress, using the item's flag,
 * status and progress fields. Row clicks find their item through the tag set during binding and
 * hand menu, score, download, upload and load-more actions to the ClickListener, passing the row's
 * views so the listener can drive the progress display.
 */
package com.telverio.samvidya.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.CheckingAnswerSheetActivity;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.Utils;
import com.telverio.samvidya.rest.pojo.quiz.AssessmentPojo;

import java.io.File;
import java.util.List;

public class StudentAssessmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // View Types
    private final int TYPE_VIEW = 1;
    /**
     * getItemViewType returns this for items whose isLoadMore() is true and the value 1 for all
     * others, so these two are the only view types onCreateViewHolder has to handle.
     */
    private final int TYPE_MORE = 2;
    /**
     * The caller's list is held by reference, not copied; the constructor writes into its items,
     * and positions index straight into it.
     */
    private List<AssessmentPojo> assessmentPojoList;
    private Activity activity;
    /**
     * Only whether this is null matters: null shows each item's getUtime() date, and any non-null
     * value shows getAnswerUploadedDate() instead.
     */
    private String only_uploaded;
    /**
     * Every click path calls this without a null check, so a listener must be supplied.
     */
    private ClickListener listener;
    public Resources res;


    public StudentAssessmentAdapter(Activity activity, List<AssessmentPojo> assessmentPojoList,String only_uploaded,ClickListener listener) {
        this.activity = activity;
        this.assessmentPojoList = assessmentPojoList;
        this.only_uploaded = only_uploaded;
        this.listener = listener;

        res = activity.getResources();


        // Puts every item into a neutral state ("No" status, empty flag) so no row starts with a
        // transfer overlay and the getFlag().equalsIgnoreCase calls in onBindViewHolder get a
        // non-null flag for these items.
        for (int i = 0; i < assessmentPojoList.size(); i++) {
            assessmentPojoList.get(i).setDownloadStatus("No");
            assessmentPojoList.get(i).setFlag("");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Stays null only for a view type other than the two constants, which getItemViewType
        // never returns.
        RecyclerView.ViewHolder vh = null;
        if (viewType == TYPE_VIEW) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_assment_student, viewGroup, false);
            vh = new VSubjectiveHolder(view);
        } else if (viewType == TYPE_MORE) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_load_more, viewGroup, false);
            vh = new VLoadMoreHolder(view);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int i) {

        // Fetched before the type check because both branches use it.
        AssessmentPojo assessmentPojo = assessmentPojoList.get(i);

        int typeView = getItemViewType(i);
        if (typeView == TYPE_MORE) {
            VLoadMoreHolder vLoadMoreHolder = (VLoadMoreHolder) viewHolder;
            // Restores the button and hides the spinner, because VLoadMoreHolder.onClick swaps
            // them and a recycled holder would otherwise still show the spinner.
            vLoadMoreHolder.btn_LoadMore.setText("Load more");
            vLoadMoreHolder.btn_LoadMore.setVisibility(View.VISIBLE);
            vLoadMoreHolder.pb_LoadMore.setVisibility(View.GONE);
            vLoadMoreHolder.btn_LoadMore.setTag(assessmentPojo);

        } else if (typeView == TYPE_VIEW) {
            VSubjectiveHolder vSubjectiveHolder = (VSubjectiveHolder) viewHolder;
            // VSubjectiveHolder.onClick reads the item back from this tag instead of asking for an
            // adapter position, so the tag must be set on every bind.
            vSubjectiveHolder.ll_MainView.setTag(assessmentPojo);
            vSubjectiveHolder.tv_Exam_name.setText(assessmentPojo.getQuiz() != null ? CommonUtil.htmlToPlainText(assessmentPojo.getQuiz().getTitle()) : "");
            vSubjectiveHolder.tv_studnet_name.setText(assessmentPojo.getUserName());

            String status="";
            // A null status shows blank text and hides the score button. COMPLETED in any case
            // hides it as INVISIBLE, keeping its layout space. Any other status shows the button.
            status = Utils.getString(assessmentPojo.getAssessmentStatus());
            if (status!=null) {
                getStatus(status, vSubjectiveHolder);
            }else {
                getStatus("", vSubjectiveHolder);
            }

            if (status != null) {
                if (status.toUpperCase().equals("COMPLETED")){
                    vSubjectiveHolder.tv_InputScore.setVisibility(View.INVISIBLE);
                }else {
                    vSubjectiveHolder.tv_InputScore.setVisibility(View.VISIBLE);
                }
            }else {
                vSubjectiveHolder.tv_InputScore.setVisibility(View.INVISIBLE);
            }

            // With no checker or no obtained marks the row shows "-" and a grey "Input Score"
            // button. With marks of, say, 18 it shows "18 Marks" and "Send To Student". The
            // tv_InputScore click handler repeats this test to pick the action string it sends.
            if (assessmentPojo.getSubjectiveChecker()!=null) {
                if (assessmentPojo.getSubjectiveChecker().getObtainedMarks()==null) {
                    vSubjectiveHolder.tv_exam_total_marks.setText("-");
                    vSubjectiveHolder.tv_InputScore.setBackgroundResource(R.drawable.grey);
                    vSubjectiveHolder.tv_InputScore.setText("Input Score");
                }else {
                    vSubjectiveHolder.tv_exam_total_marks.setText(assessmentPojo.getSubjectiveChecker().getObtainedMarks() + " Marks");
                    vSubjectiveHolder.tv_InputScore.setBackgroundResource(R.color.white);
                    vSubjectiveHolder.tv_InputScore.setText("Send To Student");
                }
            }else {
                vSubjectiveHolder.tv_exam_total_marks.setText("-");
                vSubjectiveHolder.tv_InputScore.setBackgroundResource(R.drawable.grey);
                vSubjectiveHolder.tv_InputScore.setText("Input Score");
            }
            // For an exam duration of 45 this gives "45 Mins"; without a quiz it gives "-".
            String mintues = assessmentPojo.getQuiz()!=null?assessmentPojo.getQuiz().getExamDuration()+" Mins":"-";
            vSubjectiveHolder.tv_exam_duration.setText(mintues);
            // The non-null case uses the student's answer upload date rather than getUtime(); a
            // missing date shows "NA" in both cases.
            if (only_uploaded==null) {
                if (assessmentPojo.getUtime() != null) {
                    String time = Constant.DateToStringddmmmyyy(assessmentPojo.getUtime());
                    vSubjectiveHolder.tv_uplode_time.setText(time);
                } else {
                    vSubjectiveHolder.tv_uplode_time.setText("NA");
                }
            }else {
                if (assessmentPojo.getAnswerUploadedDate()!=null) {
                    String time = Constant.DateToStringddmmmyyy(assessmentPojo.getAnswerUploadedDate());
                    vSubjectiveHolder.tv_uplode_time.setText(time);
                } else {
                    vSubjectiveHolder.tv_uplode_time.setText("NA");
                }
            }
            // Hides the progress views and re-enables clicks first, because a recycled holder may
            // still carry the progress or disabled state of another item; the branches below turn
            // them back on only where needed.
            vSubjectiveHolder.tv_DStatus.setVisibility(View.GONE);
            vSubjectiveHolder.pb_DProgress.setVisibility(View.GONE);
            vSubjectiveHolder.tv_DProgress.setVisibility(View.GONE);

            vSubjectiveHolder.ll_MainView.setClickable(true);
            vSubjectiveHolder.iv_Download.setClickable(true);

            // The checked-sheet badge appears whenever a checked solution name is non-null, even
            // an empty one.
            if (assessmentPojo.getSubjectiveChecker()!=null && assessmentPojo.getSubjectiveChecker().getCheckedSolution() != null){
                vSubjectiveHolder.iv_DStatus.setVisibility(View.VISIBLE);
                vSubjectiveHolder.iv_DStatus.setImageResource(R.drawable.ic_checkedsheet_icon);
            }else {
                vSubjectiveHolder.iv_DStatus.setVisibility(View.GONE);
            }

            // The teacher's checked solution is preferred over the student's submitted file, and
            // empty names are skipped. uploadpath resolves the same name with "UPLOAD" appended.
            // If neither name is usable, path stays null and the block below leaves the downloaded
            // flag and icon untouched.
            String path = null, uploadpath = null;
            if ((assessmentPojo.getSubjectiveChecker() != null) && (assessmentPojo.getSubjectiveChecker().getCheckedSolution()) != null && (!assessmentPojo.getSubjectiveChecker().getCheckedSolution().toString().equals(""))) {
                path = Constant.getSubjectiveCheckerFilePath((assessmentPojo.getSubjectiveChecker().getCheckedSolution()));
                uploadpath = Constant.getSubjectiveCheckerFilePath((assessmentPojo.getSubjectiveChecker().getCheckedSolution()) + "UPLOAD");
            } else if (assessmentPojo.getSubjectiveExamTakenFile() != null && !assessmentPojo.getSubjectiveExamTakenFile().toString().equals("")) {
                path = Constant.getSubjectiveCheckerFilePath((assessmentPojo.getSubjectiveExamTakenFile()));
                uploadpath = Constant.getSubjectiveCheckerFilePath((assessmentPojo.getSubjectiveExamTakenFile()) + "UPLOAD");
            }
            // If the file exists locally, the item is marked downloaded and gets the grey done
            // icon, which cannot be clicked. If only the "UPLOAD" copy exists, it counts as
            // downloaded but gets the clickable upload icon. Otherwise it is not downloaded and
            // gets the download icon. isDownloaded() later decides whether tapping the icon
            // uploads or downloads and whether the row opens the sheet.
            if (path != null) {
                if (new File(path).exists()) {
                    assessmentPojo.setDownloaded(true);
                    vSubjectiveHolder.iv_Download.setVisibility(View.VISIBLE);
                    vSubjectiveHolder.iv_Download.setImageDrawable(CommonUtil.getTintedDrawable(activity.getResources().getDrawable(R.drawable.ic_download_complete_icon), activity.getResources().getColor(R.color.grey800)));
                    vSubjectiveHolder.iv_Download.setClickable(false);
                } else if (new File(uploadpath).exists()) {
                    assessmentPojo.setDownloaded(true);
                    vSubjectiveHolder.iv_Download.setVisibility(View.VISIBLE);
                    vSubjectiveHolder.iv_Download.setImageDrawable(CommonUtil.getTintedDrawable(activity.getResources().getDrawable(R.drawable.ic_upload_icon), activity.getResources().getColor(R.color.colorPrimary)));
                    vSubjectiveHolder.iv_Download.setClickable(true);

                } else {
                    assessmentPojo.setDownloaded(false);
                    vSubjectiveHolder.iv_Download.setVisibility(View.VISIBLE);
                    vSubjectiveHolder.iv_Download.setImageDrawable(CommonUtil.getTintedDrawable(activity.getResources().getDrawable(R.drawable.ic_download_icon), activity.getResources().getColor(R.color.grey800)));
                    vSubjectiveHolder.iv_Download.setClickable(true);
                }
            }

            // This overlay runs after the file check, so a transfer state recorded on the item
            // overrides the icon chosen above. Any flag other than "download" or "upload",
            // including the empty one set by the constructor, leaves that state as it is.
            if (assessmentPojo.getFlag().equalsIgnoreCase("download")){

                // A finished download hides the progress views and shows the done icon, and the
                // icon is clickable again here, unlike the on-disk case above.
                if (assessmentPojo.getDownloadStatus().equalsIgnoreCase("Complete")){

                    vSubjectiveHolder.pb_DProgress.setVisibility(View.GONE);
                    vSubjectiveHolder.tv_DProgress.setVisibility(View.GONE);
                    vSubjectiveHolder.tv_DStatus.setVisibility(View.GONE);

                    vSubjectiveHolder.iv_Download.setVisibility(View.VISIBLE);
                    vSubjectiveHolder.iv_Download.setImageDrawable(CommonUtil.getTintedDrawable(activity.getResources().getDrawable(R.drawable.ic_download_complete_icon), activity.getResources().getColor(R.color.grey800)));
                    vSubjectiveHolder.ll_MainView.setClickable(true);
                    vSubjectiveHolder.iv_Download.setClickable(true);

                }   else if (assessmentPojo.getDownloadStatus().equalsIgnoreCase("Downloading...")){

                    // While downloading, the icon becomes a plain circle behind the bar and the
                    // percentage comes from getProgress(), for example 40 gives "40%". The row and
                    // icon are disabled so no second transfer or open can start mid-download. Any
                    // other status leaves the on-disk state shown.
                    vSubjectiveHolder.iv_Download.setVisibility(View.VISIBLE);
                    vSubjectiveHolder.iv_Download.setImageResource(R.drawable.circle_shape);

                    vSubjectiveHolder.pb_DProgress.setVisibility(View.VISIBLE);
                    vSubjectiveHolder.tv_DProgress.setVisibility(View.VISIBLE);
                    vSubjectiveHolder.tv_DStatus.setVisibility(View.VISIBLE);
                    vSubjectiveHolder.tv_DStatus.setText(assessmentPojo.getDownloadStatus());
                    vSubjectiveHolder.pb_DProgress.setProgress(assessmentPojo.getProgress());
                    vSubjectiveHolder.tv_DProgress.setText(assessmentPojo.getProgress() + "%");

                    vSubjectiveHolder.ll_MainView.setClickable(false);
                    vSubjectiveHolder.iv_Download.setClickable(false);

                }

            }else if (assessmentPojo.getFlag().equalsIgnoreCase("upload")){

                // After a completed upload the row shows the plain download icon and is clickable
                // again.
                if (assessmentPojo.getDownloadStatus().equalsIgnoreCase("Complete")){

                    vSubjectiveHolder.pb_DProgress.setVisibility(View.GONE);
                    vSubjectiveHolder.tv_DProgress.setVisibility(View.GONE);
                    vSubjectiveHolder.tv_DStatus.setVisibility(View.GONE);

                    vSubjectiveHolder.iv_Download.setVisibility(View.VISIBLE);
                    vSubjectiveHolder.iv_Download.setImageDrawable(CommonUtil.getTintedDrawable(activity.getResources().getDrawable(R.drawable.ic_download_icon), activity.getResources().getColor(R.color.grey800)));
                    vSubjectiveHolder.ll_MainView.setClickable(true);
                    vSubjectiveHolder.iv_Download.setClickable(true);

                }   else if (assessmentPojo.getDownloadStatus().equalsIgnoreCase("Uploading...")){

                    // Shows upload progress in the same way as a download and blocks clicks until
                    // the status changes.
                    vSubjectiveHolder.iv_Download.setVisibility(View.VISIBLE);
                    vSubjectiveHolder.iv_Download.setImageResource(R.drawable.circle_shape);

                    vSubjectiveHolder.pb_DProgress.setVisibility(View.VISIBLE);
                    vSubjectiveHolder.tv_DProgress.setVisibility(View.VISIBLE);
                    vSubjectiveHolder.tv_DStatus.setVisibility(View.VISIBLE);
                    vSubjectiveHolder.tv_DStatus.setText(assessmentPojo.getDownloadStatus());
                    vSubjectiveHolder.pb_DProgress.setProgress(assessmentPojo.getProgress());
                    vSubjectiveHolder.tv_DProgress.setText(assessmentPojo.getProgress() + "%");

                    vSubjectiveHolder.ll_MainView.setClickable(false);
                    vSubjectiveHolder.iv_Download.setClickable(false);

                }

            }
        }
    }

    @Override
    public int getItemCount() {
        // The count includes load-more rows, since they are ordinary list items.
        return assessmentPojoList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is chosen per item rather than by position, so a load-more item can sit
        // anywhere in the list.
        AssessmentPojo assessmentPojo = assessmentPojoList.get(position);
        return assessmentPojo.isLoadMore() ? TYPE_MORE : TYPE_VIEW;
    }

    /**
     * Holds one assessment row's views; four of them share the single onClick below, which tells
     * them apart by identity.
     */
    private class VSubjectiveHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_studnet_name, tv_Exam_name, tv_exam_total_marks, tv_exam_duration ,tv_status,tv_uplode_time;
        LinearLayout ll_MainView;
        ImageView iv_menu,iv_Download,iv_DStatus;
        private ProgressBar pb_DProgress, pb_UProgress;
        private RelativeLayout rl_DownloadProgress;
        private TextView tv_DProgress, tv_DStatus,tv_InputScore;

        public VSubjectiveHolder(View itemView) {
            super(itemView);

            // The unchecked casts here assume item_assment_student declares these ids with these
            // view classes.
            tv_studnet_name = (TextView) itemView.findViewById(R.id.tv_studnet_name);
            tv_Exam_name = (TextView) itemView.findViewById(R.id.tv_Exam_name);
            tv_uplode_time = (TextView) itemView.findViewById(R.id.tv_uplode_time);
            tv_status = (TextView) itemView.findViewById(R.id.tv_status);
            tv_exam_total_marks = (TextView) itemView.findViewById(R.id.tv_exam_total_marks);
            tv_exam_duration = (TextView) itemView.findViewById(R.id.tv_exam_duration);
            iv_menu = (ImageView) itemView.findViewById(R.id.iv_menu);
            ll_MainView = (LinearLayout) itemView.findViewById(R.id.ll_MainView);
            pb_DProgress = itemView.findViewById(R.id.pb_DownloadProgress);
            pb_UProgress = itemView.findViewById(R.id.pb_UploadProgress);
            tv_DProgress = itemView.findViewById(R.id.tv_DownloadProgress);
            tv_DStatus = itemView.findViewById(R.id.tv_DStatus);
            tv_InputScore = itemView.findViewById(R.id.tv_InputScore);
            iv_Download = itemView.findViewById(R.id.iv_Download);
            iv_DStatus = itemView.findViewById(R.id.iv_DStatus);
            rl_DownloadProgress = itemView.findViewById(R.id.rl_DownloadProgress);

            iv_menu.setOnClickListener(this);
            ll_MainView.setOnClickListener(this);
            iv_Download.setOnClickListener(this);
            tv_InputScore.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // Every branch needs the item, and the tag always holds the item most recently bound
            // to this holder.
            AssessmentPojo assessmentPojo = (AssessmentPojo) ll_MainView.getTag();
            if (v == iv_menu) {

                listener.onItemMenuClick(assessmentPojo, iv_menu);


            } else if (v == ll_MainView) {
                // The answer sheet opens only when bind found a local file. The file name is
                // chosen with the same preference as the path in onBindViewHolder, so the activity
                // receives the file that was found. Its result comes back to the hosting activity
                // under request code 2000.
                if (assessmentPojo.isDownloaded()) {
                    String name;
                    if ((assessmentPojo.getSubjectiveChecker() != null) && (assessmentPojo.getSubjectiveChecker()).getCheckedSolution() != null && !assessmentPojo.getSubjectiveChecker().getCheckedSolution().toString().equals("")) {
                        name = assessmentPojo.getSubjectiveChecker().getCheckedSolution();
                    } else {
                        name = assessmentPojo.getSubjectiveExamTakenFile();
                    }
                    Intent intentCheckingAnswerSheetActivity = new Intent(activity, CheckingAnswerSheetActivity.class);
                    intentCheckingAnswerSheetActivity.putExtra("assessmentPojo", assessmentPojo);
                    intentCheckingAnswerSheetActivity.putExtra("name", name);
                    activity.startActivityForResult(intentCheckingAnswerSheetActivity, 2000);
                }

            } else if (v == iv_Download) {

                // Clicks are disabled before the listener is called, so a quick double tap cannot
                // start two transfers. The listener gets the position and the progress views to
                // update. A downloaded item uploads, and any other item downloads.
                if (assessmentPojo.isDownloaded()) {
                    ll_MainView.setClickable(false);
                    iv_Download.setClickable(false);
                    listener.onItemUploadClick(getAdapterPosition(), assessmentPojo, false, ll_MainView, iv_Download, pb_DProgress, tv_DProgress, tv_DStatus);
                } else {

                    ll_MainView.setClickable(false);
                    iv_Download.setClickable(false);
                    listener.onItemDownloadClick(getAdapterPosition(), assessmentPojo, false, ll_MainView, iv_Download, pb_DProgress, tv_DProgress, tv_DStatus);

                }

            }else if (v == tv_InputScore){

                // The action string matches the label set in onBindViewHolder: no checker or no
                // marks means "INPUT SCORE", and existing marks mean "SEND TO STUDENT".
                if (assessmentPojo.getSubjectiveChecker()!=null) {
                    if (assessmentPojo.getSubjectiveChecker().getObtainedMarks()==null) {
                        listener.onItemInputScoreClick(assessmentPojo, "INPUT SCORE");
                    }else {
                        listener.onItemInputScoreClick(assessmentPojo, "SEND TO STUDENT");
                    }
                }else {
                    listener.onItemInputScoreClick(assessmentPojo,"INPUT SCORE");
                }

            }

        }
    }

    /**
     * Maps an upper-cased status code to display text, with PENDING and the empty code showing
     * nothing. Any other code leaves tv_status unchanged. The holder must be a VSubjectiveHolder,
     * because every case casts to it.
     */
    private void getStatus(String status,RecyclerView.ViewHolder vh) {

        switch (status.toUpperCase()) {

            case "COMPLETED":
                ((VSubjectiveHolder) vh).tv_status.setText("COMPLETED");
                break;
            case "REVOKED":
                ((VSubjectiveHolder) vh).tv_status.setText("REVOKED");
                break;
            case "PENDING":
                ((VSubjectiveHolder) vh).tv_status.setText("");
                break;
            case "ANSWER_AWAITED":
                ((VSubjectiveHolder) vh).tv_status.setText("ANSWER AWAITED");
                break;
            case "NOT_STARTED":
                ((VSubjectiveHolder) vh).tv_status.setText("NOT STARTED");
                break;
            case "NOT_STARTED_ANS_AWAITED":
                ((VSubjectiveHolder) vh).tv_status.setText("NOT STARTED ANS AWAITED");
                break;
            case "IN_PROGRESS":
                ((VSubjectiveHolder) vh).tv_status.setText("IN PROGRESS");
                break;
            case "":
                ((VSubjectiveHolder) vh).tv_status.setText("");
                break;
        }
    }

    /**
     * The host implements this to do the work the rows only request: loading more items, scoring,
     * the item menu and file transfers.
     */
    public interface ClickListener {
        void onItemClick(ProgressBar pb_LoadMore);
        void onItemInputScoreClick(AssessmentPojo assessmentPojo,String score);
        void onItemMenuClick(AssessmentPojo assessmentPojo, ImageView view);
        /**
         * Receives the row's views so the implementation can show progress and re-enable clicks on
         * them; the adapter always passes false for noview.
         */
        void onItemDownloadClick(int position, AssessmentPojo assessmentPojo, boolean noview, LinearLayout ll_mainview, ImageView iv_download, ProgressBar pb_progress, TextView tv_progress, TextView tv_status);
        void onItemUploadClick(int position, AssessmentPojo assessmentPojo, boolean noview, LinearLayout ll_mainview, ImageView iv_download, ProgressBar pb_progress, TextView tv_progress, TextView tv_status);


    }

    /**
     * The load-more row; its button asks the listener for the next page.
     */
    private class VLoadMoreHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private Button btn_LoadMore;
        private ProgressBar pb_LoadMore;

        public VLoadMoreHolder(View itemView) {
            super(itemView);
            btn_LoadMore = itemView.findViewById(R.id.btn_LoadMore);
            pb_LoadMore = itemView.findViewById(R.id.pb_LoadMore);
            btn_LoadMore.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Hides the button and shows the spinner at once, so the user sees the request is
            // running; the ProgressBar is passed on so the listener can change it when loading
            // ends.
            btn_LoadMore.setVisibility(View.GONE);
            pb_LoadMore.setVisibility(View.VISIBLE);
            listener.onItemClick(pb_LoadMore);
        }
    }
}
