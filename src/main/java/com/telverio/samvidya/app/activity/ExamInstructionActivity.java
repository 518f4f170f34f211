/*
 * Fills the exam instruction screen from a quiz passed as JSON in the "examId" extra. It shows the
 * section and question counts, total marks, duration, start and end times, and the description
 * HTML in a WebView. For subjective exams it also shows the answer sheet deadline, computed as the
 * end time plus the upload window in minutes. Nothing is filled in when the extra is missing or
 * yields a null QuizPojo. onPause and onResume save and restore shared state through Constant.
 */
package com.telverio.samvidya.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.Utils;
import com.telverio.samvidya.rest.pojo.quiz.QuizPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizQuestionPojo;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ExamInstructionActivity extends AppCompatActivity {
    private final String TAG = "[SAMV]" + " "+ ExamInstructionActivity.class.getSimpleName();
    SharedPreferences sharedPreferences;
    QuizPojo quizPojo;
    private FloatingActionButton fab_read;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instructions);

        sharedPreferences = getSharedPreferences("SP_MBL", MODE_PRIVATE);

        Intent intent = getIntent();

        if (intent.hasExtra("examId")){
            // Despite the key name, the extra holds the serialized quiz, which CommonUtil turns
            // back into a QuizPojo.
            String str_quizPojo = intent.getStringExtra("examId");
            quizPojo = CommonUtil.getObjectFromExamJson(str_quizPojo);
        }

        if (quizPojo != null){

            // Compares the string form of examType to "subjective" case-insensitively. The
            // ll_subjective block below uses Utils.isSubjectiveExam, a separate test.
            if (quizPojo.getExamType().toString().equalsIgnoreCase("subjective")){
                findViewById(R.id.ll_clear_button).setVisibility(View.GONE);
                findViewById(R.id.ll_no_section).setVisibility(View.GONE);
                findViewById(R.id.ll_no_question).setVisibility(View.GONE);
            }

            // Comprehension questions are left out of the count, so 10 questions including 2
            // comprehension questions show as 8. A subjective exam may come without question and
            // section lists (their counts are hidden above).
            int count = 0;

            if (quizPojo.getQuestions() != null) {
                for (QuizQuestionPojo question : quizPojo.getQuestions()){
                    if(!Utils.isComprehensionQuestion(question)) count ++;
                }
            }

            ((TextView) findViewById(R.id.tv_no_section)).setText("" + (quizPojo.getSectionList() == null ? 0 : quizPojo.getSectionList().size()));
            ((TextView) findViewById(R.id.tv_no_question)).setText("" + count);
            ((TextView) findViewById(R.id.tv_mark)).setText("" + quizPojo.getTotalMarks());
            ((TextView) findViewById(R.id.tv_time)).setText(quizPojo.getExamDuration() + " Minutes");

            if (quizPojo.getDquizStartTime() != null) {
                // Both times go through the same Constant formatter. A missing time shows "NA".
                String formated_date_start_time = Constant.DateToStringTimeddmmmyyyhhmmaaa(quizPojo.getDquizStartTime());
                ((TextView) findViewById(R.id.tv_start_date_time)).setText(formated_date_start_time);
            }else ((TextView) findViewById(R.id.tv_start_date_time)).setText("NA");

            if (quizPojo.getDquizEndTime() != null) {
                String formated_date_end_time = Constant.DateToStringTimeddmmmyyyhhmmaaa(quizPojo.getDquizEndTime());
                ((TextView) findViewById(R.id.tv_end_date_time_sub)).setText(formated_date_end_time);
            }else ((TextView) findViewById(R.id.tv_end_date_time_sub)).setText("NA");

            // The deadline is set only when both the end time and the upload minutes are present.
            // Otherwise the view keeps its layout text.
            if (quizPojo.getDquizEndTime() != null && quizPojo.getSubjectiveTimeToUpload() != null){
                // The format and parse round trip keeps only up to minutes, so an end of 10:30:45
                // becomes 10:30:00 before the upload window is added. Both directions use Java's
                // formatter, so the locale's AM/PM markers read back.
                String end_date = new SimpleDateFormat("dd-M-yyyy  hh:mm aaa").format(quizPojo.getDquizEndTime());

                SimpleDateFormat df = new SimpleDateFormat("dd-M-yyyy  hh:mm aaa");

                Date d1 = null;
                try {
                    d1 = df.parse(end_date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Calendar.add carries into the hour and day. For example, an end of 23:50 plus 20
                // minutes gives 00:10 on the next day.
                Calendar cal = Calendar.getInstance();
                cal.setTime(d1);
                cal.add(Calendar.MINUTE,quizPojo.getSubjectiveTimeToUpload());
                String last_submission_date = df.format(cal.getTime());
                ((TextView) findViewById(R.id.tv_answer_sheet_subm)).setText(last_submission_date);

            }

            WebView wv_instructions = ((WebView) findViewById(R.id.wv_inst));
            if(quizPojo.getDescr() != null){
                CommonUtil.setWebViewText(wv_instructions, quizPojo.getDescr());
            }

            wv_instructions.getSettings();
            // A transparent background lets the screen's background show behind the instructions.
            wv_instructions.setBackgroundColor(Color.TRANSPARENT);

            if(Utils.isSubjectiveExam(quizPojo)){
                ((LinearLayout)findViewById(R.id.ll_subjective)).setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the state saved by the matching saveInstanceState call in onPause.
        Constant.restoreInstanceState(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        Constant.saveInstanceState(this);
    }

}
