/*
 * Binds a list of assessment items to rows: a student row with exam title, student name, status,
 * marks, duration, date and a download or upload icon, or a single "Load more" row. The icon state
 * comes from whether the answer-sheet files exist on disk, then from each item's flag and download
 * status, which the host sets during a transfer. Each click handler reads the bound item back from
 * the row's tag and passes it to the ClickListener. Download, upload, score and load-more calls
 * also receive the row's progress views, so the host can show progress on them directly. The
 * constructor sets the flag and download status of every item, and binding relies on those values.
 */
package com.telverio.samvidya.app.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SubjectiveExamUserBatchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Both getItemViewType and onBindViewHolder read this list by position, so the isLoadMore
     * value of an item decides which holder class it is bound to.
     */
    public List<AssessmentPojo> assessmentPojoList;
    Activity activity;
    private ClickListener listener;
    private AnswerSheetEditAdapter myCustomPagerAdapter;
    final int VIEW_BATCH = 1, VIEW_USER = 2;
    private boolean isUplode;
    boolean isStartChecking;
    private String mFilePath;
    private Handler saveFileHandler;
    private Handler uploadFileHandler;
    private File pdfDestinationUpload;
    private ProgressDialog pDialog;
    private AssessmentPojo assessmentPojoObject;
    private AssessmentPojo assessment;
    public Resources res;
    /**
     * TYPE_VIEW and TYPE_MORE are what getItemViewType returns and what onCreateViewHolder tests,
     * so the two methods must use the same constants.
     */
    private final int TYPE_VIEW = 1;
    private final int TYPE_MORE = 2;
    boolean isFileExists = false;

    /**
     * Changes the items of the given list in place. onBindViewHolder calls equalsIgnoreCase on the
     * flag and download status, so both start with known values. "No" matches none of "Complete",
     * "Downloading..." or "Uploading...", and an empty flag matches neither "download" nor
     * "upload". As a result, no transfer overlay shows until the host changes these values.
     */
    public SubjectiveExamUserBatchAdapter(List<AssessmentPojo> assessmentPojoList, AssessmentPojo assessment, Activity activity, ClickListener listener) {
        this.assessmentPojoList = assessmentPojoList;
        this.activity = activity;
        this.assessment = assessment;
        this.listener = listener;
        for (int i = 0; i < assessmentPojoList.size(); i++) {
            assessmentPojoList.get(i).setDownloadStatus("No");
            assessmentPojoList.get(i).setFlag("");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the two declared view types inflate a layout. item_assment_student backs a student
        // row and item_load_more backs the pagination row.
        if (viewType == TYPE_VIEW) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_assment_student, parent, false);
            return new VUserHolder(view);
        } else if (viewType == TYPE_MORE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_load_more, parent, false);
            return new VLoadMoreHolder(view);
        }
        return new VUserHolder(null);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder mHolder, final int position) {
        // The same isLoadMore test as getItemViewType picks the cast here, so each holder is cast
        // to the class that onCreateViewHolder built for that type.
        final AssessmentPojo currentItem = assessmentPojoList.get(position);
        if (currentItem.isLoadMore()) {
            VLoadMoreHolder holder = (VLoadMoreHolder) mHolder;
            holder.btn_LoadMore.setText("Load more");
            holder.btn_LoadMore.setVisibility(View.VISIBLE);
        } else {
            VUserHolder holder = (VUserHolder) mHolder;
            holder.ll_MainView.setTag(currentItem);
            holder.tv_Exam_name.setText(CommonUtil.htmlToPlainText(currentItem.getQuiz().getTitle()));
            holder.tv_studnet_name.setText(currentItem.getUserName());

            // The null checks that follow treat a null status like an empty one. getStatus then
            // blanks the label, and the Input Score view is hidden.
            String status = Utils.getString(currentItem.getAssessmentStatus());


            if (status != null) {
                getStatus(status, mHolder);
            } else {
                getStatus("", mHolder);
            }
            // The status is upper-cased before the comparison, so "completed" and "COMPLETED" both
            // hide Input Score. Any other non-null status shows it.
            if (status != null) {
                if (status.toUpperCase().equals("COMPLETED")) {
                    holder.tv_InputScore.setVisibility(View.INVISIBLE);
                } else {
                    holder.tv_InputScore.setVisibility(View.VISIBLE);
                }
            } else {
                holder.tv_InputScore.setVisibility(View.INVISIBLE);
            }


            // With no checker or no obtained marks, the row shows "-" and a grey "Input Score"
            // button. With marks of 18, for example, it shows "18 Marks" and "Send To Student".
            // onClick makes the same test to choose which action string to send.
            if (currentItem.getSubjectiveChecker() != null) {
                if (currentItem.getSubjectiveChecker().getObtainedMarks() == null) {
                    holder.tv_exam_total_marks.setText("-");
                    holder.tv_InputScore.setBackgroundResource(R.drawable.grey);
                    holder.tv_InputScore.setText("Input Score");
                } else {
                    holder.tv_exam_total_marks.setText(currentItem.getSubjectiveChecker().getObtainedMarks() + " Marks");
                    holder.tv_InputScore.setBackgroundResource(R.color.white);
                    holder.tv_InputScore.setText("Send To Student");
                }
            } else {
                holder.tv_exam_total_marks.setText("-");
                holder.tv_InputScore.setBackgroundResource(R.drawable.grey);
                holder.tv_InputScore.setText("Input Score");
            }
            // The duration falls back to "-" only when the quiz is null. The title and date lines
            // in this method call getQuiz() without that check.
            holder.tv_exam_duration.setText(currentItem.getQuiz() != null ? currentItem.getQuiz().getExamDuration() + " Mins" : "-");


            Date date = null;
            // The quiz date is parsed with the dd-MM-yyyy pattern and shown as day, short month
            // name and year. Both formatters use the device's default locale.
            SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
            try {

                date = formatter.parse(currentItem.getQuiz().getQuizDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            SimpleDateFormat newFormat = new SimpleDateFormat("dd MMM yyyy");

            // An unparseable quiz date leaves the field empty
            String finalCourseStartDate = date != null ? newFormat.format(date) : "";
            holder.tv_uplode_time.setText(finalCourseStartDate);

            // Holders are recycled, so the progress views and clickability are reset here first.
            // Without this, a row could keep the spinner or disabled state of the item it showed
            // before.
            holder.tv_DStatus.setVisibility(View.GONE);
            holder.pb_DProgress.setVisibility(View.GONE);
            holder.tv_DProgress.setVisibility(View.GONE);
            holder.ll_MainView.setClickable(true);
            holder.iv_Download.setClickable(true);

            // The checked-sheet badge shows only when the checker has a checked solution, whether
            // or not that file is on disk.
            if (currentItem.getSubjectiveChecker() != null && currentItem.getSubjectiveChecker().getCheckedSolution() != null) {
                holder.iv_DStatus.setVisibility(View.VISIBLE);
                holder.iv_DStatus.setImageResource(R.drawable.ic_checkedsheet_icon);
            } else {
                holder.iv_DStatus.setVisibility(View.GONE);
            }


            // The checked solution is preferred over the student's taken file. The second path
            // comes from the same name with "UPLOAD" appended before Constant resolves it, so the
            // two files sit side by side under the same naming scheme.
            String mPath = null;
            String mCheckerPath = null;
            if (currentItem.getSubjectiveChecker() != null && currentItem.getSubjectiveChecker().getCheckedSolution() != null && !currentItem.getSubjectiveChecker().getCheckedSolution().toString().equals("")) {
                mPath = Constant.getSubjectiveCheckerFilePath(currentItem.getSubjectiveChecker().getCheckedSolution());
                mCheckerPath = Constant.getSubjectiveCheckerFilePath(currentItem.getSubjectiveChecker().getCheckedSolution() + "UPLOAD");
            } else if (currentItem.getSubjectiveExamTakenFile() != null && !currentItem.getSubjectiveExamTakenFile().toString().equals("")) {
                mPath = Constant.getSubjectiveCheckerFilePath(currentItem.getSubjectiveExamTakenFile());
                mCheckerPath = Constant.getSubjectiveCheckerFilePath(currentItem.getSubjectiveExamTakenFile() + "UPLOAD");
            }
            // The file checks decide isDownloaded, and onClick relies on it. If the sheet file
            // exists, it is done and the icon is not clickable. If the UPLOAD-suffixed file
            // exists, it is downloaded and waiting for upload. If neither exists and the status is
            // COMPLETED, the icon is hidden. Otherwise the download icon is shown. When no path is
            // found, isDownloaded is left unchanged and the icon is hidden.
            if (mPath != null) {
                File checkerDirectory = new File(mPath);

                if (checkerDirectory.exists()) {
                    currentItem.setDownloaded(true);
                    holder.iv_Download.setVisibility(View.VISIBLE);
                    holder.iv_Download.setImageDrawable(CommonUtil.getTintedDrawable(activity.getResources().getDrawable(R.drawable.ic_download_complete_icon), activity.getResources().getColor(R.color.grey800)));
                    holder.iv_Download.setClickable(false);
                } else if (new File(mCheckerPath).exists()) {
                    currentItem.setDownloaded(true);
                    holder.iv_Download.setVisibility(View.VISIBLE);
                    holder.iv_Download.setImageDrawable(CommonUtil.getTintedDrawable(activity.getResources().getDrawable(R.drawable.ic_upload_icon), activity.getResources().getColor(R.color.colorPrimary)));
                    holder.iv_Download.setClickable(true);
                } else if (Utils.getString(currentItem.getAssessmentStatus()).equalsIgnoreCase("COMPLETED")) {
                    currentItem.setDownloaded(false);
                    holder.iv_Download.setVisibility(View.GONE);
                } else {
                    currentItem.setDownloaded(false);
                    holder.iv_Download.setVisibility(View.VISIBLE);
                    holder.iv_Download.setImageDrawable(CommonUtil.getTintedDrawable(activity.getResources().getDrawable(R.drawable.ic_download_icon), activity.getResources().getColor(R.color.grey800)));
                    holder.iv_Download.setClickable(true);
                }

            } else {
                holder.iv_Download.setVisibility(View.GONE);
            }
            // The flag overlay runs after the file checks and replaces their icon while a transfer
            // is tracked. A download status such as "No" matches no branch, and the file-based
            // state stays.
            if (currentItem.getFlag().equalsIgnoreCase("download")) {
                if (currentItem.getDownloadStatus().equalsIgnoreCase("Complete")) {
                    holder.pb_DProgress.setVisibility(View.GONE);
                    holder.tv_DProgress.setVisibility(View.GONE);
                    holder.tv_DStatus.setVisibility(View.GONE);
                    holder.iv_Download.setVisibility(View.VISIBLE);
                    holder.iv_Download.setImageDrawable(CommonUtil.getTintedDrawable(activity.getResources().getDrawable(R.drawable.ic_download_complete_icon), activity.getResources().getColor(R.color.grey800)));
                    holder.ll_MainView.setClickable(true);
                    holder.iv_Download.setClickable(true);
                } else if (currentItem.getDownloadStatus().equalsIgnoreCase("Downloading...")) {
                    holder.iv_Download.setVisibility(View.VISIBLE);
                    holder.iv_Download.setImageResource(R.drawable.circle_shape);
                    holder.pb_DProgress.setVisibility(View.VISIBLE);
                    holder.tv_DProgress.setVisibility(View.VISIBLE);
                    holder.tv_DStatus.setVisibility(View.VISIBLE);
                    holder.tv_DStatus.setText(currentItem.getDownloadStatus());
                    holder.pb_DProgress.setProgress(currentItem.getProgress());
                    holder.tv_DProgress.setText(currentItem.getProgress() + "%");
                    holder.ll_MainView.setClickable(false);
                    holder.iv_Download.setClickable(false);
                }
            } else if (currentItem.getFlag().equalsIgnoreCase("upload")) {
                if (currentItem.getDownloadStatus().equalsIgnoreCase("Complete")) {
                    holder.pb_DProgress.setVisibility(View.GONE);
                    holder.tv_DProgress.setVisibility(View.GONE);
                    holder.tv_DStatus.setVisibility(View.GONE);
                    holder.iv_Download.setVisibility(View.VISIBLE);
                    holder.iv_Download.setImageDrawable(CommonUtil.getTintedDrawable(activity.getResources().getDrawable(R.drawable.ic_download_icon), activity.getResources().getColor(R.color.grey800)));
                    holder.ll_MainView.setClickable(true);
                    holder.iv_Download.setClickable(true);
                } else if (currentItem.getDownloadStatus().equalsIgnoreCase("Uploading...")) {
                    holder.iv_Download.setVisibility(View.VISIBLE);
                    holder.iv_Download.setImageResource(R.drawable.circle_shape);
                    holder.pb_DProgress.setVisibility(View.VISIBLE);
                    holder.tv_DProgress.setVisibility(View.VISIBLE);
                    holder.tv_DStatus.setVisibility(View.VISIBLE);
                    holder.tv_DStatus.setText(currentItem.getDownloadStatus());
                    holder.pb_DProgress.setProgress(currentItem.getProgress());
                    holder.tv_DProgress.setText(currentItem.getProgress() + "%");
                    holder.ll_MainView.setClickable(false);
                    holder.iv_Download.setClickable(false);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so RecyclerView never asks for a position. getItemViewType
        // and onBindViewHolder do not check for null themselves.
        return assessmentPojoList != null ? assessmentPojoList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Pagination is modelled as a list item whose isLoadMore is true. The host adds it to or
        // removes it from the list to show or hide the button.
        if (!assessmentPojoList.get(position).isLoadMore())
            return TYPE_VIEW;
        else
            return TYPE_MORE;
    }

    /**
     * Turns a status code into a display label by upper-casing it and replacing underscores with
     * spaces. "PENDING" and the empty string both give a blank label. A code not listed matches no
     * case and leaves the label as it was.
     */
    private void getStatus(String status, RecyclerView.ViewHolder mHolder) {
        VUserHolder holder = (VUserHolder) mHolder;
        String mNewStatus = status.toUpperCase();
        switch (mNewStatus) {
            case "NOT_STARTED":
                holder.tv_status.setText("NOT STARTED");
                break;
            case "IN_PROGRESS":
                holder.tv_status.setText("IN PROGRESS");
                break;
            case "COMPLETED":
                holder.tv_status.setText("COMPLETED");
                break;
            case "PENDING":
                holder.tv_status.setText("");
                break;
            case "REVOKED":
                holder.tv_status.setText("REVOKED");
                break;
            case "ANSWER_AWAITED":
                holder.tv_status.setText("ANSWER AWAITED");
                break;
            case "NOT_STARTED_ANS_AWAITED":
                holder.tv_status.setText("NOT STARTED ANS AWAITED");
                break;
            case "":
                holder.tv_status.setText("");
                break;
        }
    }

    boolean isInputScore, isKeepPending;

    /**
     * All four clickable views share one onClick, which tells them apart by identity.
     */
    private class VUserHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tv_studnet_name, tv_exam_total_marks, tv_exam_duration, tv_status, tv_Exam_name, tv_uplode_time;
        ImageView iv_menu;
        LinearLayout ll_MainView;
        private ProgressBar pb_DProgress, pb_UProgress;
        private TextView tv_DProgress, tv_DStatus, tv_InputScore;
        private ImageView iv_Download, iv_DStatus;
        private RelativeLayout rl_DownloadProgress;

        public VUserHolder(View itemView) {
            super(itemView);
            tv_studnet_name = (TextView) itemView.findViewById(R.id.tv_studnet_name);

            tv_Exam_name = (TextView) itemView.findViewById(R.id.tv_Exam_name);
            tv_uplode_time = (TextView) itemView.findViewById(R.id.tv_uplode_time);
            tv_status = (TextView) itemView.findViewById(R.id.tv_status);
            tv_exam_total_marks = (TextView) itemView.findViewById(R.id.tv_exam_total_marks);
            tv_exam_duration = (TextView) itemView.findViewById(R.id.tv_exam_duration);
            iv_menu = (ImageView) itemView.findViewById(R.id.iv_menu);

            ll_MainView = (LinearLayout) itemView.findViewById(R.id.ll_MainView);
            pb_DProgress = (ProgressBar) itemView.findViewById(R.id.pb_DownloadProgress);
            pb_UProgress = (ProgressBar) itemView.findViewById(R.id.pb_UploadProgress);
            tv_DProgress = (TextView) itemView.findViewById(R.id.tv_DownloadProgress);
            tv_DStatus = (TextView) itemView.findViewById(R.id.tv_DStatus);
            tv_InputScore = (TextView) itemView.findViewById(R.id.tv_InputScore);
            iv_Download = (ImageView) itemView.findViewById(R.id.iv_Download);
            iv_DStatus = (ImageView) itemView.findViewById(R.id.iv_DStatus);
            rl_DownloadProgress = (RelativeLayout) itemView.findViewById(R.id.rl_DownloadProgress);

            iv_menu.setOnClickListener(this);
            ll_MainView.setOnClickListener(this);
            iv_Download.setOnClickListener(this);
            tv_InputScore.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The item is taken from the tag set during binding. The click therefore acts on the
            // item shown now, not on one captured when the holder was created.
            AssessmentPojo mAssessmentPojo = (AssessmentPojo) ll_MainView.getTag();
            if (v == iv_menu) {
                listener.onItemMenuClick(mAssessmentPojo, iv_menu);
            } else if (v == ll_MainView) {
                // The row opens the sheet only when binding found one of the two files on disk. A
                // row with neither file does nothing on a tap.
                if (mAssessmentPojo.isDownloaded()) {
                    String mCheckedSolution = null;
                    // The same preference as in binding, checked solution first and taken file
                    // second, picks the file name sent to the checking screen. The two choices
                    // stay consistent as long as the names are not empty.
                    if (mAssessmentPojo.getSubjectiveChecker() != null && mAssessmentPojo.getSubjectiveChecker().getCheckedSolution() != null && !mAssessmentPojo.getSubjectiveChecker().getCheckedSolution().equals("")) {
                        mCheckedSolution = mAssessmentPojo.getSubjectiveChecker().getCheckedSolution();
                    } else {
                        mCheckedSolution = mAssessmentPojo.getSubjectiveExamTakenFile();
                    }
                    Intent i = new Intent(activity, CheckingAnswerSheetActivity.class);
                    i.putExtra("assessmentPojo", mAssessmentPojo);
                    i.putExtra("name", mCheckedSolution);
                    // Request code 2000 is what the hosting activity's onActivityResult must match
                    // to receive the result of this screen.
                    activity.startActivityForResult(i, 2000);
                }
            } else if (v == iv_Download) {
                // A downloaded item's icon starts an upload, and any other item's icon starts a
                // download. Clicks are turned off before the listener runs, so a quick second tap
                // cannot start a second transfer. The host must turn them back on, or the next
                // bind will.
                if (mAssessmentPojo.isDownloaded()) {
                    ll_MainView.setClickable(false);
                    iv_Download.setClickable(false);
                    // getAdapterPosition can return RecyclerView.NO_POSITION (-1) if the holder is
                    // no longer bound when the click arrives.
                    listener.onItemUploadClick(getAdapterPosition(), mAssessmentPojo, false, ll_MainView, iv_Download, pb_DProgress, tv_DProgress, tv_DStatus);

                } else {
                    ll_MainView.setClickable(false);
                    iv_Download.setClickable(false);
                    listener.onItemDownloadClick(getAdapterPosition(), mAssessmentPojo, false, ll_MainView, iv_Download, pb_DProgress, tv_DProgress, tv_DStatus);
                }
            } else if (v == tv_InputScore) {
                // The action string follows the same rule as the button label set in
                // onBindViewHolder. A null checker or null marks give "INPUT SCORE", and recorded
                // marks give "SEND TO STUDENT".
                if (mAssessmentPojo.getSubjectiveChecker() != null) {
                    if (mAssessmentPojo.getSubjectiveChecker().getObtainedMarks() == null) {
                        listener.onItemInputScoreClick(mAssessmentPojo, "INPUT SCORE");
                    } else {
                        listener.onItemInputScoreClick(mAssessmentPojo, "SEND TO STUDENT");
                    }
                } else {
                    listener.onItemInputScoreClick(mAssessmentPojo, "INPUT SCORE");
                }
            }
        }
    }

    /**
     * Holds the pagination button. Its spinner is passed to the host so the host can hide it after
     * the next page loads.
     */
    private class VLoadMoreHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private Button btn_LoadMore;
        private ProgressBar pb_LoadMore;

        public VLoadMoreHolder(View itemView) {
            super(itemView);
            btn_LoadMore = (Button) itemView.findViewById(R.id.btn_LoadMore);
            pb_LoadMore = (ProgressBar) itemView.findViewById(R.id.pb_LoadMore);
            btn_LoadMore.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The button is hidden before the listener call, so one tap asks for one page. The
            // button comes back when this holder is bound again.
            btn_LoadMore.setVisibility(View.GONE);
            pb_LoadMore.setVisibility(View.VISIBLE);
            listener.onItemClick(pb_LoadMore);
        }
    }

    /**
     * Callbacks for row actions. The download and upload callbacks receive the item's adapter
     * position, the item and its row's views, so progress can be drawn without rebinding. The
     * adapter itself always passes false as isItFirstTimeUpload.
     */
    public interface ClickListener {
        void onItemClick(ProgressBar progress);

        void onItemDownloadClick(int pos, AssessmentPojo currentEntity, boolean isItFirstTimeUpload, LinearLayout ll_MainView, ImageView iv_Download, ProgressBar pb_DownloadProgress, TextView tv_DownloadProgress, TextView tv_DStatus);

        void onItemUploadClick(int pos, AssessmentPojo currentEntity, boolean isItFirstTimeUpload, LinearLayout ll_MainView, ImageView iv_Download, ProgressBar pb_DownloadProgress, TextView tv_DownloadProgress, TextView tv_DStatus);

        void onItemInputScoreClick(AssessmentPojo assessmentPojo, String action);

        void onItemMenuClick(AssessmentPojo mAssessmentPojo, ImageView iv_menu);

    }

}
