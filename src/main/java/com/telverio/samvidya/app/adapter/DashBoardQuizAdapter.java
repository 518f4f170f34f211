/*
 * Fills a dashboard list of at most five exam rows from one of two sources, chosen by the flag
 * string. Quiz records feed the "Live Exams" and "Generated Quiz" modes, and user exam summaries
 * feed "Past Exams". Binding stores each row's record as the tag of its exam image, and the row
 * click listener reads that tag back to decide which screen to open. A click on a quiz row also
 * saves the record in the public quizPojo field. openDownloadedFile later reads that field,
 * together with filePathG, when a download finishes, and downloadFailed shows a dialog.
 */
package com.telverio.samvidya.app.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.CustomPDFTronActivity;
import com.telverio.samvidya.app.activity.ExamInfoActivityNew;
import com.telverio.samvidya.app.activity.SubjectiveStudentReportExamInfoActivity;
import com.telverio.samvidya.app.model.DataHolder;
import com.telverio.samvidya.app.model.ZoomVideoPojo;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.app.util.DateUtil;
import com.telverio.samvidya.app.util.DownloadedFileListener;
import com.telverio.samvidya.rest.pojo.quiz.QuizPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizTakenPojo;
import com.telverio.samvidya.rest.pojo.report.ExamUserSummaryPojo;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * Each constructor fills only one of the two lists and leaves the other null, so the flag passed
 * in must match the constructor used. Flags are compared ignoring case.
 */
public class DashBoardQuizAdapter extends RecyclerView.Adapter<DashBoardQuizAdapter.ViewHolder> implements DownloadedFileListener {
	private Activity activity;
	private String flag = "";
	private List<QuizPojo> quizPojos;
	private List<ExamUserSummaryPojo> examUserSummaryPojos;

	private List<ZoomVideoPojo> zoomVideoPojos;
	/**
	 * Path of the downloaded file. It must be set before openDownloadedFile runs, because that
	 * method reads it directly.
	 */
	public String filePathG;
	/**
	 * Record of the last clicked quiz row. The row click listener sets it, and openDownloadedFile
	 * reads it for the viewer title.
	 */
	public QuizPojo quizPojo;
	/**
	 * Shared formatter for the score percentage, with at most two decimals and no trailing zeros,
	 * e.g. 66.666 shows as 66.67 and 75.0 shows as 75.
	 */
	private static DecimalFormat df2 = new DecimalFormat("#.##");
	public DashBoardQuizAdapter(Activity activity, List<QuizPojo> quizPojos, String flag) {
		this.activity = activity;
		this.quizPojos = quizPojos;
		this.flag = flag;
	}
	public DashBoardQuizAdapter(FragmentActivity activity, List<ExamUserSummaryPojo> examUserSummaryPojos, String flag) {
		this.activity = activity;
		this.examUserSummaryPojos = examUserSummaryPojos;
		this.flag = flag;
	}

	@NonNull
	@Override
	public DashBoardQuizAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(activity).inflate(R.layout.item_dash_board_quiz, parent, false);
		return new DashBoardQuizAdapter.ViewHolder(v);

	}

	@Override
	public void onBindViewHolder(@NonNull DashBoardQuizAdapter.ViewHolder holder, final int position) {
		// In the quiz-list modes the record is put on iv_Exam as its tag, so the click listener
		// can fetch the same object this row shows.
		if(flag.equalsIgnoreCase("Live Exams") || flag.equalsIgnoreCase("Generated Quiz")){

			QuizPojo quizPojo = quizPojos.get(position);
			holder.iv_Exam.setTag(quizPojo);
			// The icon follows the exam type. A type other than the three listed loads no icon
			// here.
			if (quizPojo.getExamType().equals(CoreEnum.EXAM_TYPE.PROFESSIONAL)) {
				Picasso.get().load(String.valueOf(R.drawable.ic_professional_exam_icon)).error(R.drawable.ic_professional_exam_icon)
						.placeholder(R.drawable.ic_professional_exam_icon).into(holder.iv_Exam);
			} else if (quizPojo.getExamType().equals(CoreEnum.EXAM_TYPE.SUBJECTIVE)) {
				Picasso.get().load(String.valueOf(R.drawable.ic_subjective_exam_icon)).error(R.drawable.ic_subjective_exam_icon)
						.placeholder(R.drawable.ic_subjective_exam_icon).into(holder.iv_Exam);
			} else if (quizPojo.getExamType().equals(CoreEnum.EXAM_TYPE.BASIC)) {
				Picasso.get().load(String.valueOf(R.drawable.ic_eomr_icon)).error(R.drawable.ic_eomr_icon)
						.placeholder(R.drawable.ic_eomr_icon).into(holder.iv_Exam);
			}

			// Visibility is set on every bind because a recycled holder may still have views
			// hidden by an earlier row.
			holder.tv_DateTime.setVisibility(View.VISIBLE);
			if(quizPojo.getDquizDate()!=null){
				holder.tv_DateTime.setText(DateUtil.dateToStr(quizPojo.getDquizDate(), DateUtil.DATE_FORMATS.DD_MMM_HH_MM_A));
			}else {
				holder.tv_DateTime.setText("NA");
			}

			holder.tv_ExamName.setText(String.valueOf("" + quizPojo.getTitle()));
		// Only live exams show the invite line, and only when a meeting id exists. Score, publish
		// date and comment lines belong to past exams and are hidden in both quiz modes.
		if(flag.equalsIgnoreCase("Live Exams")){
			holder.tv_InviteId.setVisibility(View.VISIBLE);
			holder.tv_Score.setVisibility(View.GONE);
			holder.tv_StartDateTime.setVisibility(View.GONE);
			holder.tv_Comments.setVisibility(View.GONE);
			if(quizPojo.getQuizMeetingId()!=null ) {
				holder.tv_InviteId.setText(String.valueOf("Invite ID - " + quizPojo.getQuizMeetingId()));
			}else{
				holder.tv_InviteId.setVisibility(View.GONE);
			}
		}else{

			holder.tv_InviteId.setVisibility(View.GONE);
			holder.tv_Score.setVisibility(View.GONE);
			holder.tv_StartDateTime.setVisibility(View.GONE);
			holder.tv_Comments.setVisibility(View.GONE);


		}
	}
	else if(flag.equalsIgnoreCase("Past Exams")) {
		// In past-exam mode the row reads the summary list. The icon is chosen only when the
		// summary, its taken quiz, that quiz and its exam type are all present.
		ExamUserSummaryPojo examUserDash = examUserSummaryPojos.get(position);
		holder.iv_Exam.setTag(examUserDash);

		if (examUserDash != null && examUserDash.getQuizTaken() != null && examUserDash.getQuizTaken().getQuiz() != null &&
				examUserDash.getQuizTaken().getQuiz().getExamType() != null) {
			if (examUserDash.getQuizTaken().getQuiz().getExamType().equals(CoreEnum.EXAM_TYPE.PROFESSIONAL)) {
				Picasso.get().load(String.valueOf(R.drawable.ic_professional_exam_icon)).error(R.drawable.ic_professional_exam_icon)
						.placeholder(R.drawable.ic_professional_exam_icon).into(holder.iv_Exam);
			} else if (examUserDash.getQuizTaken().getQuiz().getExamType().equals(CoreEnum.EXAM_TYPE.SUBJECTIVE)) {

				Picasso.get().load(String.valueOf(R.drawable.ic_subjective_exam_icon)).error(R.drawable.ic_subjective_exam_icon)
						.placeholder(R.drawable.ic_subjective_exam_icon).into(holder.iv_Exam);
			} else if (examUserDash.getQuizTaken().getQuiz().getExamType().equals(CoreEnum.EXAM_TYPE.BASIC)) {
				Picasso.get().load(String.valueOf(R.drawable.ic_eomr_icon)).error(R.drawable.ic_eomr_icon)
						.placeholder(R.drawable.ic_eomr_icon).into(holder.iv_Exam);
			}
		}

		// All detail lines are made visible first and then hidden one by one below when their data
		// is missing, which undoes any hiding left on a recycled holder.
		holder.tv_InviteId.setVisibility(View.GONE);
		holder.tv_DateTime.setVisibility(View.VISIBLE);
		holder.tv_Score.setVisibility(View.VISIBLE);
		holder.tv_StartDateTime.setVisibility(View.VISIBLE);
		holder.tv_Comments.setVisibility(View.VISIBLE);
		// A practice attempt with a recorded end time shows that end time. Otherwise the quiz date
		// is shown, and with neither the date line is hidden.
		if(examUserDash.getQuizTaken()!=null && examUserDash.getQuizTaken().getQuizEndTime()!=null && examUserDash.getPracticeMode()==true){
			holder.tv_DateTime.setVisibility(View.VISIBLE);
			holder.tv_DateTime.setText(DateUtil.dateToStr(examUserDash.getQuizTaken().getQuizEndTime(), DateUtil.DATE_FORMATS.DD_MMM_HH_MM_A));
		}
		else if (examUserDash.getQuizDate() != null) {
			holder.tv_DateTime.setVisibility(View.VISIBLE);
			holder.tv_DateTime.setText(DateUtil.dateToStr(examUserDash.getQuizDate(), DateUtil.DATE_FORMATS.DD_MMM_HH_MM_A));
		} else {
			holder.tv_DateTime.setVisibility(View.GONE);
		}


		holder.tv_ExamName.setText(String.valueOf(examUserDash.getQuizName()));
		// The percentage is marks times 100 divided by the total, e.g. 45 marks of 60 gives 75%.
		// When both are zero only the fraction is shown, so 0 over 0 is never divided.
		if(examUserDash.getMarksObtained()!=null && examUserDash.getTotalMarks()!=null){
			if(examUserDash.getMarksObtained()==0 && examUserDash.getTotalMarks()==0){
				holder.tv_Score.setText("Score - "+String.valueOf(examUserDash.getMarksObtained()+" / "+examUserDash.getTotalMarks()));
			}else {
				holder.tv_Score.setText("Score - " + String.valueOf(examUserDash.getMarksObtained() + " / " + examUserDash.getTotalMarks()) + " (" + df2.format((examUserDash.getMarksObtained() * 100) / examUserDash.getTotalMarks()) + "%)");
			}
		}else {
			holder.tv_Score.setText("Score - NA");
		}


		// A missing result publish date hides the date line.
		if(examUserDash.getResultPublishDate()!=null ) {

			holder.tv_StartDateTime.setText(String.valueOf("Date - " + DateUtil.dateToStr(examUserDash.getResultPublishDate(),
					DateUtil.DATE_FORMATS.DD_MMM_YY_HH_MM_A)));
		}else{
			holder.tv_StartDateTime.setVisibility(View.GONE);
		}

		// A comment made only of spaces counts as empty and hides the comment line.
		if(examUserDash.getComment()!=null && !examUserDash.getComment().trim().isEmpty()) {

			holder.tv_Comments.setText(String.valueOf("Comment - "+examUserDash.getComment()));
		} else{
			holder.tv_Comments.setVisibility(View.GONE);
		}
	}
	}

	@Override
	public int getItemCount() {
		// Rows are capped at five, e.g. twelve quizzes still show five rows. An unknown flag shows
		// no rows.
		if(flag.equalsIgnoreCase("Live Exams") || flag.equalsIgnoreCase("Generated Quiz")) {
			if(quizPojos.size() > 5) {
				return 5;
			}else{
				return quizPojos.size();
			}
		}else if(flag.equalsIgnoreCase("Past Exams")) {
			if(examUserSummaryPojos.size() > 5) {
				return 5;
			}else{
				return examUserSummaryPojos.size();
			}
		}else {
			return 0;
		}
	}


	@Override
	public void openDownloadedFile() {
		String filePath =filePathG;
		File file;
		if (filePath.contains("docx")) {

			filePath = filePath.replace(".docx", ".pdf");
			// The file is opened under its old name before the rename, since filePathG still holds
			// the ".docx" path.
			file = Constant.openFile(filePathG,"File not exist.",  activity);
			file.renameTo(new File(filePath));

		} else {
			file = Constant.openFile(filePathG,"File not exist.",  activity);
		}
		// Any password found for the PDF goes to the viewer along with the title of the last
		// clicked quiz, so a row click must have set quizPojo first.
		String password = CommonUtil.getPdfPassword(file);
		Intent intent = new Intent(activity, CustomPDFTronActivity.class);
		intent.putExtra("name", quizPojo.getTitle());
		intent.putExtra("filePath", filePath);
		intent.putExtra("passward", password);
		activity.startActivity(intent);
	}

	@Override
	public void downloadFailed(Object o) {

		final MaterialDialog materialDialog = new MaterialDialog(activity);
		materialDialog.setTitle("Download failed");
		materialDialog.setMessage( "Please try again later.");
		materialDialog.setPositiveButton("OK", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				materialDialog.dismiss();
			}
		});
		materialDialog.show();

	}

	/**
	 * Holds the row views. The one click listener on ll_Main is set here once and reads the flag
	 * and the iv_Exam tag at click time, so it acts on whatever record was last bound to this
	 * holder.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {

		private ImageView iv_Exam;
		private ImageView iv_ExamIcon;
		private TextView tv_DateTime;
		private TextView tv_ExamName;
		private TextView tv_InviteId;
		private TextView tv_Score;
		private TextView tv_StartDateTime;
		private TextView tv_Comments;
		private LinearLayout ll_Main;

		public ViewHolder(View itemView) {
			super(itemView);

			iv_Exam = itemView.findViewById(R.id.iv_Exam);
			iv_ExamIcon = itemView.findViewById(R.id.iv_ExamIcon);
			tv_DateTime = itemView.findViewById(R.id.tv_DateTime);
			tv_ExamName = itemView.findViewById(R.id.tv_ExamName);
			tv_InviteId = itemView.findViewById(R.id.tv_InviteId);
			tv_Score = itemView.findViewById(R.id.tv_Score);
			tv_StartDateTime = itemView.findViewById(R.id.tv_StartDateTime);
			tv_Comments = itemView.findViewById(R.id.tv_Comments);

			ll_Main = itemView.findViewById(R.id.ll_Main);
			ll_Main.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(flag.equalsIgnoreCase("Live Exams") || flag.equalsIgnoreCase("Generated Quiz")) {
						// Opening a quiz needs a network connection. When offline, a dialog that
						// can only be closed with Ok is shown instead.
						if (CommonUtil.isOnline()) {

							// The clicked record is kept in the adapter field and in DataHolder
							// under "quizPojo". The exam type is sent as a label, and a type
							// outside the three listed leaves that extra unset.
							quizPojo = (QuizPojo) iv_Exam.getTag();
							Intent intent = new Intent(activity, ExamInfoActivityNew.class);
							intent.putExtra("examId", quizPojo.get_id());
							if (quizPojo.getExamType().equals(CoreEnum.EXAM_TYPE.BASIC)) {
								intent.putExtra("examType", "eOMR");
							} else if (quizPojo.getExamType().equals(CoreEnum.EXAM_TYPE.PROFESSIONAL)) {
								intent.putExtra("examType", "Professional");
							}else if (quizPojo.getExamType().equals(CoreEnum.EXAM_TYPE.SUBJECTIVE)) {
								intent.putExtra("examType", "Subjective");
							}
							DataHolder.setData("quizPojo", quizPojo);

							activity.startActivity(intent);
						} else {
							AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
							alertDialogBuilder.setCancelable(false);
							alertDialogBuilder.setTitle("Network Connection");
							alertDialogBuilder.setMessage("Network connection error. Please check your connection.");
							alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							alertDialogBuilder.show();
						}
					}
					else if(flag.equalsIgnoreCase("Past Exams")){
						ExamUserSummaryPojo examUserSummaryPojo = (ExamUserSummaryPojo) iv_Exam.getTag();
						QuizTakenPojo takenPojo = examUserSummaryPojo.getQuizTaken();

						// Only attempted exams open a report. A missing taken record, or an
						// attempted flag that is null or false, shows the error dialog.
						if (takenPojo != null && takenPojo.getAttempted()!=null && true==takenPojo.getAttempted()) {
							// Subjective attempts are matched by type name against the quiz type
							// enum and go to the subjective report with the whole taken record.
							// All others open the exam info screen in report mode by taken id,
							// using the taken type or else the quiz's type.
							if (takenPojo.getExamType() != null &&
									takenPojo.getExamType().toString().equals(CoreEnum.QUIZ_TYPE.SUBJECTIVE.name().toString())) {
								Intent intent = new Intent(activity,
										SubjectiveStudentReportExamInfoActivity.class);
								intent.putExtra("takenPojo",takenPojo);
								activity.startActivity(intent);
							} else {
								Intent intent = new Intent(
										activity,
										ExamInfoActivityNew.class);
								intent.putExtra("examTakenId",takenPojo.get_id());
								intent.putExtra("examType",((takenPojo.getExamType() != null) ? takenPojo.getExamType() : takenPojo.getQuiz().getExamType()).toString());
								intent.putExtra("flag","Report");
								activity.startActivity(intent);

							}
						} else {
							AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
							alertDialogBuilder.setCancelable(false);
							alertDialogBuilder.setTitle("Alert");
							alertDialogBuilder.setMessage("Something went wrong. Please try after some time.");
							alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							alertDialogBuilder.show();
						}
					}


				}
			});

		}
	}
}
