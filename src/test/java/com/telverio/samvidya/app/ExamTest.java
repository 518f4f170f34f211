/*
 * Robolectric tests that drive the app's exam screens through real clicks, dialogs and toasts,
 * against a server whose store the tests seed and then read back to check what was saved. Admin
 * tests go from Study Material's quiz card through the answer-key editor and the schedule screen
 * to the exam list. Student and guest tests start from scheduledExam, which stores a five-question
 * exam with the fixed key {1, 3, 0, 2, 1}, and score their picks against that key. Static app
 * flags are reset before and after every test because the screens read them across activities.
 * Answers, uploads and lists arrive asynchronously, so most steps wait through await, settle or
 * dialogWith.
 */
package com.telverio.samvidya.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.activity.AddCheckerActivity;
import com.telverio.samvidya.app.activity.BasicExamActivity;
import com.telverio.samvidya.app.activity.EomrQuizCreationActivity;
import com.telverio.samvidya.app.activity.ExamInfoActivityNew;
import com.telverio.samvidya.app.activity.ExamInstructionActivity;
import com.telverio.samvidya.app.activity.JoinExamActivity2;
import com.telverio.samvidya.app.activity.JoinExamActivity3;
import com.telverio.samvidya.app.activity.JoinExamActivity;
import com.telverio.samvidya.app.activity.LoginActivity;
import com.telverio.samvidya.app.activity.MainActivity;
import com.telverio.samvidya.app.activity.ProfessionalExamActivity;
import com.telverio.samvidya.app.activity.ScheduleParameterActivity;
import com.telverio.samvidya.app.activity.SelectEOMRQuizFileActivity;
import com.telverio.samvidya.app.activity.SelectEomrQuestionsOptionActivity;
import com.telverio.samvidya.app.activity.ShareBatchUserActivity;
import com.telverio.samvidya.app.activity.SubjectiveQuizCreationActivity;
import com.telverio.samvidya.app.fragment.ExamFragment;
import com.telverio.samvidya.app.fragment.FileFragment;
import com.telverio.samvidya.app.fragment.tab.ExamTab;
import com.telverio.samvidya.app.fragment.tab.LatestFileTab;
import com.telverio.samvidya.app.model.DataHolder;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.rest.pojo.FileSharePojo;
import com.telverio.samvidya.rest.pojo.MappingUserInfo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.quiz.QuizPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizQuestionOptionPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizQuestionPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizSectionPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizTakenAnswer;
import com.telverio.samvidya.rest.pojo.quiz.QuizTakenPojo;
import com.telverio.samvidya.rest.pojo.report.ExamUserSummaryPojo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Create, schedule and share an exam; take an objective exam; join an exam by its id.
 * Exams are made from Study Material's create panel, which LatestFileTab shows to admins only
 * (CommonUtil.isAdminRole): in the seed's institute the admin is the one who sets exams.
 */
public class ExamTest extends AppTestBase {

    /** A new process has no folder of a logged-in user yet (a guest's exam makes one). */
    @Before
    public void startWithoutBasePath() {
        // Reset so each test starts as a fresh process would. A value left by an earlier test that
        // logged in would point the app at that run's user folder, even for a guest who never
        // logged in.
        Constant.BASE_PATH = "";
    }

    /** The exam screens keep their flow in static fields; a phone starts a new process for the next run. */
    @After
    public void clearExamState() {
        // These flags are static, so they outlive the activities of one test; if left set, a later
        // test would enter the join flow or role handling without having chosen it.
        Constant.isJoinExamFlow = false;
        Constant.isUserRoleExists = false;
        Constant.isUserRoleSelected = false;
    }

    @Test
    public void adminCreatesSchedulesAndSharesAnEomrExam() throws Exception {
        MainActivity main = login("admin@sunrise.example", "Admin@123");
        // Study Material's quiz card offers the exam types; eOMR makes a quiz on the server and opens its editor
        EomrQuizCreationActivity editor = newEomrQuiz(main);
        setText(editor, R.id.et_QuizName, "Physics test 1");
        setText(editor, R.id.et_QuizDuration, "30");
        setText(editor, R.id.et_NoOfQuestions, "5");
        setText(editor, R.id.et_NoOfOptions, "4");
        setText(editor, R.id.et_PositiveMarks, "1");
        setText(editor, R.id.et_NegativeMarks, "0");

        // the question paper: a PDF picked as a document
        SelectEOMRQuizFileActivity upload = pickQuestionPaper(editor);
        upload.findViewById(R.id.btn_Upload).performClick();
        press(dialogWith("Question file Uploaded successfully."), Dialog.BUTTON_POSITIVE);
        returnResult(editor, upload);
        // The picked file's name reaches the editor only through the result delivered by
        // returnResult just above.
        assertEquals("Physics-test-1.pdf", ((TextView) editor.findViewById(R.id.tv_QuestionFile)).getText().toString());

        // Next: the server lays out 5 questions of 4 options; the answer key is B, D, A, C, B
        editor.findViewById(R.id.btn_Next).performClick();
        SelectEomrQuestionsOptionActivity key = next(SelectEomrQuestionsOptionActivity.class);
        RecyclerView questions = key.findViewById(R.id.rv_OptionsList);
        await(() -> questions.getAdapter() != null && questions.getAdapter().getItemCount() == 5);
        // Indices are zero-based option positions, so {1, 3, 0, 2, 1} is the key B, D, A, C, B,
        // the same key that scheduledExam stores for student tests.
        int[] answers = {1, 3, 0, 2, 1};
        for (int i = 0; i < answers.length; i++) {
            final int q = i;
            // A RecyclerView binds only rows near the screen, so each question is scrolled into
            // view and laid out before its option view is looked up.
            questions.scrollToPosition(q);
            settle();
            option(questions, q, answers[q]).performClick();
            // The tap counts as registered once the option's label turns white, the selected
            // style; clicking the next row before the rebind could race the adapter.
            await(() -> ((TextView) option(questions, q, answers[q]).findViewById(R.id.tv_Option)).getCurrentTextColor()
                    == key.getResources().getColor(R.color.white));
        }
        key.findViewById(R.id.btn_done).performClick();
        press(dialogWith("Do you want to schedule it as exam?"), Dialog.BUTTON_POSITIVE);

        // schedule from now, open for 2 hours, for the batch 9-A Mathematics
        ScheduleParameterActivity schedule = next(ScheduleParameterActivity.class);
        assertEquals("Physics test 1", ((EditText) schedule.findViewById(R.id.et_QuizTitle)).getText().toString());
        // Five questions at one positive mark each give 5 × 1 = 5, shown as the double "5.0".
        assertEquals("5.0", ((EditText) schedule.findViewById(R.id.et_QuizTotalMarks)).getText().toString());
        setText(schedule, R.id.et_QuizOpenTime, "2");
        // The expected last start is now plus the 2 hours typed just above (2 × 3,600,000 ms).
        // Only the day is formatted, and it is compared as the prefix of the limit text.
        String lastStart = new SimpleDateFormat("dd-MM-yyyy").format(new Date(System.currentTimeMillis() + 2 * 3600_000L));
        String limit = ((TextView) schedule.findViewById(R.id.tv_QuizStartTimeLimit)).getText().toString();
        assertTrue(limit, limit.startsWith("Students will be disallowed to start exam after " + lastStart));
        schedule.findViewById(R.id.tv_AddBatchesOrStudents).performClick();
        ShareBatchUserActivity share = next(ShareBatchUserActivity.class);
        RecyclerView batches = share.findViewById(R.id.rv_batch);
        // A single child means the seed's only batch is listed, checked by name next.
        await(() -> batches.getChildCount() == 1);
        assertTrue(texts(batches).contains("9-A Mathematics"));
        batches.getChildAt(0).performClick();
        share.findViewById(R.id.btn_done).performClick();
        // ShareBatchUserActivity was started for a result, so the chosen batch reaches the
        // schedule screen only through this hand-back; "1 selected" confirms it arrived.
        returnResult(schedule, share);
        assertEquals("1 selected", ((TextView) schedule.findViewById(R.id.tv_SelectedBatchesOrStudents)).getText().toString());
        schedule.findViewById(R.id.btn_done).performClick();
        press(dialogWith("Do you want to Schedule Exam"), Dialog.BUTTON_POSITIVE);
        // This entry of the success dialog puts the new exam's id on the clipboard, which is read
        // next and must appear in the exam list as "ID - <id>".
        dialogWith("Exam Successfully Scheduled").findViewById(R.id.tv_MCQProfessional).performClick();
        String examId = clipboard();
        MainActivity home = next(MainActivity.class);

        // the exam is listed with its id under Exam, Scheduled Exams
        awaitExamList("Physics test 1");
        // The list is read only after the app's stored exam list has the exam as scheduled;
        // reading it earlier could miss the new row.
        List<String> shown = examList(home);
        assertTrue(shown.toString(), shown.contains("Physics test 1"));
        assertTrue(shown.toString(), shown.contains("ID - " + examId));
    }


    /** The question paper refused (its exam was deleted meanwhile): the reason shows and the upload's progress closes. */
    @Test
    public void aRefusedQuestionPaperClosesTheUploadProgress() throws Exception {
        EomrQuizCreationActivity editor = newEomrQuiz(login("admin@sunrise.example", "Admin@123"));
        SelectEOMRQuizFileActivity upload = pickQuestionPaper(editor);
        // A new quiz keeps the default title "Question set title" (asserted in newEomrQuiz), so
        // removing every quiz with that title leaves the upload nothing to attach to.
        server.store.<QuizPojo>table("quizzes").removeIf(q -> "Question set title".equals(q.getTitle()));
        upload.findViewById(R.id.btn_Upload).performClick();
        // Taken right after the click and before any server answer, so this is the upload's
        // progress dialog, which must be closed once the failure toast shows.
        Dialog progress = latestDialog();
        awaitAnswers();
        await(() -> "File not uploaded, try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!progress.isShowing());
    }

    @Test
    public void studentTakesTheExamAndIsScoredFromTheKey() throws Exception {
        QuizPojo exam = scheduledExam("IRA");
        MainActivity main = login("student@sunrise.example", "Study@123");
        awaitExamList("Physics test 1");

        // Start opens the exam's details, downloaded with its paper, and starts it
        ExamInfoActivityNew info = openExam(main);
        List<String> details = texts(info.findViewById(R.id.cv_ExamInfo));
        // The details card shows the exam type, total marks, duration, question count and the
        // logged-in student's name.
        assertTrue(details.toString(), details.containsAll(List.of("eOMR", "5.0", "30 Minutes", "5", "Meera Iyer")));
        BasicExamActivity sheet = start(info);
        RecyclerView answers = sheet.findViewById(R.id.rv_question);

        // the instructions, from the exam's menu
        menu(sheet).performIdentifierAction(901, 0);
        ExamInstructionActivity instructions = next(ExamInstructionActivity.class);
        assertEquals("5", ((TextView) instructions.findViewById(R.id.tv_no_question)).getText().toString());
        assertEquals("30 Minutes", ((TextView) instructions.findViewById(R.id.tv_time)).getText().toString());

        // key B, D, A, C, B: three right, two wrong
        int[] picks = {1, 3, 0, 1, 3};
        for (int i = 0; i < picks.length; i++) {
            answer(sheet, answers, i, picks[i]);
        }
        // Item 903 asks for submission; the confirmation dialog counts answered and unanswered
        // questions, here 5 and 0.
        menu(sheet).performIdentifierAction(903, 0);
        Dialog summary = dialogWith("Are you sure to submit exam?");
        assertEquals("5", ((TextView) summary.findViewById(R.id.tv_que_ans)).getText().toString());
        assertEquals("0", ((TextView) summary.findViewById(R.id.tv_que_un_ans)).getText().toString());
        press(summary, Dialog.BUTTON_POSITIVE);
        // The negative button of this dialog is the one that leads on to the result dialog read
        // next.
        press(dialogWith("Your exam submitted successfully."), Dialog.BUTTON_NEGATIVE);
        String result = texts(dialogWith("Marks Obtained").getWindow().getDecorView()).toString();
        // The labels are padded with spaces and split by line breaks, so the whole block must
        // match character for character.
        assertTrue(result, result.contains("Marks Obtained : 3\nTotal Marks    : 5\nPercentage     : 60 %"));
    }

    /** On a phone in Tamil the instructions show the last submission time, the exam's end. */
    @Test
    @Config(qualifiers = "ta-rIN")
    public void instructionsShowTheLastSubmissionTimeInTamil() throws Exception {
        QuizPojo exam = scheduledExam("IRA");
        // as the schedule screen leaves every exam
        exam.setSubjectiveTimeToUpload(0);
        MainActivity main = login("student@sunrise.example", "Study@123");
        awaitExamList("Physics test 1");
        BasicExamActivity sheet = start(openExam(main));
        menu(sheet).performIdentifierAction(901, 0);
        ExamInstructionActivity instructions = next(ExamInstructionActivity.class);
        // The pattern has two spaces between date and time. It is formatted here in the JVM's
        // default locale at run time, as the app's text is, so both sides render month and AM/PM
        // markers alike.
        assertEquals(new SimpleDateFormat("dd-M-yyyy  hh:mm aaa").format(exam.getDquizEndTime()),
                ((TextView) instructions.findViewById(R.id.tv_answer_sheet_subm)).getText().toString());
    }

    /** A multi-choice question whose only ticked option is unticked again is unanswered, and the server scores nothing for it. */
    @Test
    public void studentUnticksTheOnlyOptionOfAMultiChoiceQuestion() throws Exception {
        QuizPojo exam = scheduledExam("IRA");
        // Only question 1 becomes a checkbox question; its options and key stay as scheduledExam
        // made them, with the key at option index 1.
        exam.getQuestions().get(0).setQtype(new LinkedHashMap<>(Map.of("type", "checkboxes")));
        MainActivity main = login("student@sunrise.example", "Study@123");
        awaitExamList("Physics test 1");
        BasicExamActivity sheet = start(openExam(main));
        RecyclerView answers = sheet.findViewById(R.id.rv_question);
        // the key's option B, ticked and unticked
        answer(sheet, answers, 0, 1);
        ((RecyclerView) answers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rv_question_options))
                .getChildAt(1).findViewById(R.id.rl_Option).performClick();
        // The untick must reach the sheet before submission, or the summary could still count the
        // question as answered.
        awaitAnswers();
        menu(sheet).performIdentifierAction(903, 0);
        Dialog summary = dialogWith("Are you sure to submit exam?");
        // With its only tick removed, the question counts as unanswered, so 0 of 5 are answered.
        assertEquals("0", ((TextView) summary.findViewById(R.id.tv_que_ans)).getText().toString());
        press(summary, Dialog.BUTTON_POSITIVE);
        press(dialogWith("Your exam submitted successfully."), Dialog.BUTTON_NEGATIVE);
        // the server scored it without the unticked option
        QuizTakenPojo taken = server.store.find("quizTaken", (QuizTakenPojo t) -> exam.get_id().equals(t.getQuizId()));
        assertEquals(0.0, taken.getObtainedMarks(), 0);
    }

    @Test
    public void studentTakesAProfessionalExamQuestionByQuestion() throws Exception {
        QuizPojo exam = scheduledExam("IRA");
        // Same questions and key, only the exam type changed; the details screen must then show
        // "Professional".
        exam.setExamType(CoreEnum.EXAM_TYPE.PROFESSIONAL);
        MainActivity main = login("student@sunrise.example", "Study@123");
        awaitExamList("Physics test 1");
        ExamInfoActivityNew info = openExam(main);
        assertEquals("Professional", ((TextView) info.findViewById(R.id.tv_ExamType)).getText().toString());
        confirmStart(info);
        ProfessionalExamActivity paper = next(ProfessionalExamActivity.class);
        // The options are direct children of this layout, so a pick index is also a child index.
        ViewGroup options = paper.findViewById(R.id.ll_QuestionOptions);
        // key B, D, A, C, B: three right, two wrong
        int[] picks = {1, 3, 0, 1, 3};
        for (int i = 0; i < picks.length; i++) {
            assertEquals("Question " + (i + 1) + " of 5", ((TextView) paper.findViewById(R.id.tv_QuestionNumber)).getText().toString());
            options.getChildAt(picks[i]).performClick();
            // Each pick is saved on its own. The toast is cleared so the next question's wait
            // cannot match the previous toast.
            await(() -> "Your answer submitted successfully.".equals(ShadowToast.getTextOfLatestToast()));
            ShadowToast.reset();
            // No Next after question 5; submission goes through the menu instead.
            if (i < picks.length - 1) {
                paper.findViewById(R.id.btn_Next).performClick();
            }
        }
        menu(paper).performIdentifierAction(903, 0);
        Dialog summary = dialogWith("Are you sure to submit exam?");
        assertEquals("5", ((TextView) summary.findViewById(R.id.tv_que_ans)).getText().toString());
        // In this flow the result dialog follows the confirmation directly, with no "submitted
        // successfully" step between.
        press(summary, Dialog.BUTTON_POSITIVE);
        String result = texts(dialogWith("Marks Obtained").getWindow().getDecorView()).toString();
        // The picks {1, 3, 0, 1, 3} give the same 3 of 5 (60 %) as on the basic answer sheet.
        assertTrue(result, result.contains("Marks Obtained : 3\nTotal Marks    : 5\nPercentage     : 60 %"));
    }

    @Test
    public void studentJoinsAnExamByItsIdFromHome() throws Exception {
        QuizPojo exam = scheduledExam("IRA");
        MainActivity main = login("student@sunrise.example", "Study@123");
        // The home screen's invites view is a static field and reads "Join Exam" only once home
        // has loaded, hence the wait before tapping it.
        await(() -> "Join Exam".contentEquals(MainActivity.tv_Invites.getText()));
        MainActivity.tv_Invites.performClick();
        JoinExamActivity join = next(JoinExamActivity.class);
        join.findViewById(R.id.btn_JoinExam).performClick();
        JoinExamActivity2 form = next(JoinExamActivity2.class);
        // the student's own details, not to be changed
        EditText name = view(form, R.id.et_NameOfStudent);
        assertEquals("Meera Iyer", name.getText().toString());
        // For a logged-in student the name is filled from the profile and disabled, so the form
        // cannot join under another name.
        assertTrue(!name.isEnabled());
        // The id typed is the Base64 meeting id that scheduledExam built for this exam.
        setText(form, R.id.et_ExamId, exam.getQuizMeetingId());
        form.findViewById(R.id.btn_Join).performClick();

        JoinExamActivity3 details = next(JoinExamActivity3.class);
        // The exam details are fetched after Join, so the name line is waited for before anything
        // is read.
        await(() -> ((TextView) details.findViewById(R.id.tv_ExamName)).getText().toString().equals("Exam Name : Physics test 1"));
        assertEquals("Name : Meera Iyer", ((TextView) details.findViewById(R.id.tv_Name)).getText().toString());
        details.findViewById(R.id.btn_Start).performClick();
        BasicExamActivity sheet = next(BasicExamActivity.class);
        RecyclerView answers = sheet.findViewById(R.id.rv_question);
        await(() -> answers.getAdapter() != null);
        assertEquals(5, answers.getAdapter().getItemCount());
    }

    @Test
    public void guestJoinsAPublicExamByItsId() throws Exception {
        QuizPojo exam = scheduledExam("PA");
        // Built directly with no login, as a guest would open the join screen.
        JoinExamActivity join = Robolectric.buildActivity(JoinExamActivity.class).setup().get();
        join.findViewById(R.id.btn_JoinExam).performClick();
        JoinExamActivity2 form = next(JoinExamActivity2.class);
        setText(form, R.id.et_ExamId, exam.getQuizMeetingId());
        setText(form, R.id.et_NameOfStudent, "Ravi Kumar");
        setText(form, R.id.et_EmailId, "ravi@example.com");
        form.findViewById(R.id.btn_Join).performClick();

        JoinExamActivity3 details = next(JoinExamActivity3.class);
        await(() -> ((TextView) details.findViewById(R.id.tv_ExamName)).getText().toString().equals("Exam Name : Physics test 1"));
        List<String> shown = texts(details.getWindow().getDecorView());
        // Every expected line must be present. The total 5.0 and duration 30 come from
        // scheduledExam, and the type is shown in capitals.
        assertTrue(shown.toString(), shown.containsAll(List.of("Sunrise Public School", "Name : Ravi Kumar",
                "Email ID : ravi@example.com", "Total Marks : 5.0", "Exam Duration : 30", "Exam Type : EOMR")));
        details.findViewById(R.id.btn_Start).performClick();
        BasicExamActivity sheet = next(BasicExamActivity.class);
        RecyclerView answers = sheet.findViewById(R.id.rv_question);
        await(() -> answers.getAdapter() != null);
        assertEquals(5, answers.getAdapter().getItemCount());
    }

    @Test
    public void joiningNeedsAValidIdANameAndForOtherThanPublicExamsALogin() throws Exception {
        QuizPojo exam = scheduledExam("IRA");
        // One form instance serves all three attempts; each setText overwrites the field the
        // previous attempt filled.
        JoinExamActivity2 form = Robolectric.buildActivity(JoinExamActivity2.class).setup().get();
        setText(form, R.id.et_ExamId, "not an exam id");
        form.findViewById(R.id.btn_Join).performClick();
        // Text that is not a meeting id fails at once with a toast, before any access check.
        assertEquals("Enter valid Exam Id.", ShadowToast.getTextOfLatestToast());

        // the exam is for identified users of its institute: a guest is asked to log in
        setText(form, R.id.et_ExamId, exam.getQuizMeetingId());
        setText(form, R.id.et_NameOfStudent, "Ravi Kumar");
        form.findViewById(R.id.btn_Join).performClick();
        // The IRA exam is for identified users only, so the guest's confirm leads to LoginActivity
        // instead of the exam.
        press(dialogWith("Please login to take this exam."), Dialog.BUTTON_POSITIVE);
        next(LoginActivity.class);

        // a public one: the guest's name is needed
        QuizPojo open = scheduledExam("PA");
        // The form also accepts the meeting id inside a link's quizmeetingid parameter, so this id
        // is valid and the name check is what fails.
        setText(form, R.id.et_ExamId, "https://exams.example/join?quizmeetingid=" + open.getQuizMeetingId());
        setText(form, R.id.et_NameOfStudent, "");
        form.findViewById(R.id.btn_Join).performClick();
        assertEquals("Name of Student is mandatory", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adminCreatesASubjectiveAssignmentAndSchedulesItWithItsChecker() throws Exception {
        SubjectiveQuizCreationActivity editor = newEssay();
        // without a duration nothing is saved
        editor.findViewById(R.id.btn_SaveAndClose).performClick();
        assertEquals("Please enter a valid duration.", ShadowToast.getTextOfLatestToast());
        setText(editor, R.id.et_QuizDuration, "60");
        setText(editor, R.id.et_QuizTotalMarks, "10");
        setText(editor, R.id.et_QuizInstructions, "Write one page.");
        editor.findViewById(R.id.btn_SaveAndClose).performClick();
        press(dialogWith("Do you want to schedule it as exam?"), Dialog.BUTTON_POSITIVE);

        // a subjective exam needs a checker: the scheduling teacher is the first; others are found by name
        ScheduleParameterActivity schedule = next(ScheduleParameterActivity.class);
        assertEquals("Essay on motion", ((EditText) schedule.findViewById(R.id.et_QuizTitle)).getText().toString());
        // The scheduling admin is preselected as the first checker, so the count reads "1
        // selected" before any search.
        assertEquals("1 selected", ((TextView) schedule.findViewById(R.id.tv_SelectedChecker)).getText().toString());
        schedule.findViewById(R.id.iv_AddChecker).performClick();
        AddCheckerActivity checkers = next(AddCheckerActivity.class);
        setText(checkers, R.id.et_SearchChecker, "Asha");
        RecyclerView found = checkers.findViewById(R.id.rv_Checker);
        await(() -> found.getChildCount() == 1);
        // Each row shows the person's name, then the role in which they can check.
        assertEquals(List.of("Asha Rao", "admin"), texts(found.getChildAt(0)));
        // The search result was only checked; back returns to the schedule screen that is still
        // open.
        checkers.onBackPressed();

        setText(schedule, R.id.et_QuizOpenTime, "2");
        schedule.findViewById(R.id.tv_AddBatchesOrStudents).performClick();
        ShareBatchUserActivity share = next(ShareBatchUserActivity.class);
        RecyclerView batches = share.findViewById(R.id.rv_batch);
        await(() -> batches.getChildCount() == 1);
        batches.getChildAt(0).performClick();
        share.findViewById(R.id.btn_done).performClick();
        returnResult(schedule, share);
        schedule.findViewById(R.id.btn_done).performClick();
        press(dialogWith("Do you want to Schedule Exam"), Dialog.BUTTON_POSITIVE);
        // Cancel closes the success dialog without copying the id, and home opens next.
        dialogWith("Exam Successfully Scheduled").findViewById(R.id.tv_Cancel).performClick();
        MainActivity home = next(MainActivity.class);
        awaitExamList("Essay on motion");
        List<String> shown = examList(home);
        // A subjective exam shows its type as "SUBJECTIVE" in the list.
        assertTrue(shown.toString(), shown.containsAll(List.of("SUBJECTIVE", "Essay on motion")));
    }

    @Test
    public void aUserInTwoCheckerRolesIsFoundOnceInEachRole() throws Exception {
        // the professor Vikram Shah is a checker of the institute too
        MappingUserInfo checker = new MappingUserInfo();
        // This uid belongs to the seeded professor, as the rows expected below show; the new
        // membership gives that same user a second role in the same institute.
        checker.setUid("5f0000000000000000000102");
        checker.setInst_id("5f0000000000000000000001");
        checker.setRoleid("11");
        server.store.table("members").add(checker);
        SubjectiveQuizCreationActivity editor = newEssay();
        setText(editor, R.id.et_QuizDuration, "60");
        editor.findViewById(R.id.btn_SaveAndClose).performClick();
        press(dialogWith("Do you want to schedule it as exam?"), Dialog.BUTTON_POSITIVE);
        next(ScheduleParameterActivity.class).findViewById(R.id.iv_AddChecker).performClick();
        AddCheckerActivity checkers = next(AddCheckerActivity.class);
        setText(checkers, R.id.et_SearchChecker, "Vikram");
        RecyclerView found = checkers.findViewById(R.id.rv_Checker);
        // Two rows, professor first and then checker; a search that merged memberships per user
        // would show only one.
        await(() -> found.getChildCount() == 2);
        assertEquals(List.of("Vikram Shah", "professor"), texts(found.getChildAt(0)));
        assertEquals(List.of("Vikram Shah", "checker"), texts(found.getChildAt(1)));
    }

    @Test
    public void theAnswerKeyMustBeCompleteAndTheScheduleNeedsItsHoursAndAnAudience() throws Exception {
        MainActivity main = login("admin@sunrise.example", "Admin@123");
        EomrQuizCreationActivity editor = newEomrQuiz(main);
        setText(editor, R.id.et_QuizName, "Physics quiz");
        setText(editor, R.id.et_QuizDuration, "10");
        setText(editor, R.id.et_NoOfQuestions, "2");
        setText(editor, R.id.et_NoOfOptions, "4");
        setText(editor, R.id.et_PositiveMarks, "1");
        editor.findViewById(R.id.btn_Next).performClick();
        SelectEomrQuestionsOptionActivity key = next(SelectEomrQuestionsOptionActivity.class);
        RecyclerView questions = key.findViewById(R.id.rv_OptionsList);
        // The editor laid out two questions, matching the "2" typed above.
        await(() -> questions.getAdapter() != null && questions.getAdapter().getItemCount() == 2);

        key.findViewById(R.id.btn_done).performClick();
        // Done with no option marked is refused with a toast and nothing is scheduled.
        assertEquals("Please mark Answer's of all Questions.", ShadowToast.getTextOfLatestToast());
        for (int q = 0; q < 2; q++) {
            final int row = q;
            // Option index 0 (A) is marked on both rows; any complete key is enough to pass the
            // check.
            option(questions, row, 0).performClick();
            await(() -> ((TextView) option(questions, row, 0).findViewById(R.id.tv_Option)).getCurrentTextColor()
                    == key.getResources().getColor(R.color.white));
        }
        key.findViewById(R.id.btn_done).performClick();
        press(dialogWith("Do you want to schedule it as exam?"), Dialog.BUTTON_POSITIVE);

        ScheduleParameterActivity schedule = next(ScheduleParameterActivity.class);
        schedule.findViewById(R.id.btn_done).performClick();
        press(dialogWith("Do you want to Schedule Exam"), Dialog.BUTTON_POSITIVE);
        // No hours were typed, so scheduling is refused even after the confirm dialog.
        assertEquals("Hours is mandatory in Flexible Schedule", ShadowToast.getTextOfLatestToast());
        setText(schedule, R.id.et_QuizOpenTime, "2");
        schedule.findViewById(R.id.btn_done).performClick();
        press(dialogWith("Do you want to Schedule Exam"), Dialog.BUTTON_POSITIVE);
        // With hours given, the next check fails: no batch or student was chosen.
        assertEquals("Add Batch/Student under identified register users", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void studentsPickedInPlaceOfTheSharedBatchAreTheOnesShared() throws Exception {
        QuizPojo exam = scheduledExam("IRA");
        login("admin@sunrise.example", "Admin@123");
        // the exam's Schedule entry opens its parameters with the batch it is shared with
        DataHolder.setData("quizPojo", exam);
        ScheduleParameterActivity schedule = Robolectric.buildActivity(ScheduleParameterActivity.class,
                new Intent().putExtra("examType", "Eomr")).setup().get();
        TextView selected = schedule.findViewById(R.id.tv_SelectedBatchesOrStudents);
        // The existing batch share loads asynchronously and shows as "1 selected".
        await(() -> "1 selected".contentEquals(selected.getText()));

        // Vikram Shah picked by name now: the screen lists him, and he is who is shared
        schedule.findViewById(R.id.tv_AddBatchesOrStudents).performClick();
        ShareBatchUserActivity share = next(ShareBatchUserActivity.class);
        // btn_ind switches the list from batches to individual users.
        share.findViewById(R.id.btn_ind).performClick();
        RecyclerView users = share.findViewById(R.id.rv_batch);
        await(() -> texts(users).contains("Vikram Shah"));
        users.getChildAt(0).performClick();
        share.findViewById(R.id.btn_done).performClick();
        returnResult(schedule, share);
        setText(schedule, R.id.et_QuizOpenTime, "2");
        schedule.findViewById(R.id.btn_done).performClick();
        press(dialogWith("Do you want to Schedule Exam"), Dialog.BUTTON_POSITIVE);
        dialogWith("Exam Successfully Scheduled");
        List<String> shared = new ArrayList<>();
        for (FileSharePojo s : server.store.<FileSharePojo>table("quizShares")) {
            // Each share row holds either a group id or a user id; both kinds are collected, so a
            // batch share left behind would show up in the list.
            shared.add(s.getShareWithGid() != null ? s.getShareWithGid() : s.getShareWithUid());
        }
        assertEquals("1 selected", selected.getText().toString());
        // Exactly one share, the picked user's uid: the batch chosen before is replaced, not kept
        // alongside.
        assertEquals(List.of("5f0000000000000000000102"), shared);
    }

    @Test
    public void submittingWithAnUnansweredQuestionAsksFirstAndATakenExamCannotBeStartedAgain() throws Exception {
        scheduledExam("IRA");
        MainActivity main = login("student@sunrise.example", "Study@123");
        awaitExamList("Physics test 1");
        BasicExamActivity sheet = start(openExam(main));
        RecyclerView answers = sheet.findViewById(R.id.rv_question);
        // Option 0 (A) is picked for questions 1 to 4, and question 5 is left open. Only question
        // 3's key is A, so the score is 1.
        for (int i = 0; i < 4; i++) {
            answer(sheet, answers, i, 0);
        }
        menu(sheet).performIdentifierAction(903, 0);
        Dialog summary = dialogWith("Are you sure to submit exam?");
        assertEquals("4", ((TextView) summary.findViewById(R.id.tv_que_ans)).getText().toString());
        assertEquals("1", ((TextView) summary.findViewById(R.id.tv_que_un_ans)).getText().toString());
        assertEquals("5", ((TextView) summary.findViewById(R.id.tv_que_total)).getText().toString());
        // The negative button keeps the sheet open with its answers, so the student can still
        // answer the fifth question.
        press(summary, Dialog.BUTTON_NEGATIVE);
        assertTrue(!sheet.isFinishing() && answers.isShown());

        // submitted with the fifth one still open: one right answer of five (the key is B, D, A, C, B)
        menu(sheet).performIdentifierAction(903, 0);
        press(dialogWith("Are you sure to submit exam?"), Dialog.BUTTON_POSITIVE);
        press(dialogWith("Your exam submitted successfully."), Dialog.BUTTON_NEGATIVE);
        Dialog result = dialogWith("Marks Obtained");
        assertTrue(texts(result.getWindow().getDecorView()).toString().contains("Marks Obtained : 1\n"));
        // The result's positive button returns to home, where the exam is opened again.
        press(result, Dialog.BUTTON_POSITIVE);
        MainActivity home = next(MainActivity.class);

        // once taken, it cannot be started again
        ExamInfoActivityNew info = openExam(home);
        info.findViewById(R.id.btn_Review).performClick();
        press(dialogWith("Please make sure you gone through the instructions"), Dialog.BUTTON_POSITIVE);
        // A second start on a finished attempt ends in this toast instead of an answer sheet.
        await(() -> "This exam is already taken.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void adminReviewsAStudentsAnswersFromTheReportAndComments() throws Exception {
        QuizPojo exam = scheduledExam("IRA");
        // The picks {1, 3, 0, 1, 3} give 3 right and 2 wrong against the key, which matches the
        // fixed 3.0, 5.0 and 60 % that finishedAttempt stores.
        ExamUserSummaryPojo result = finishedAttempt(exam, "5f0000000000000000000103", 1, 3, 0, 1, 3);
        MainActivity main = login("admin@sunrise.example", "Admin@123");

        // the exam report's list of students opens a student's result like this
        Intent report = new Intent(main, ExamInfoActivityNew.class).putExtra("examTakenId", result.getQuizTakenId())
                .putExtra("title", "Meera Iyer").putExtra("examType", "Eomr").putExtra("flag", "Report");
        // The report screen reads the summary from DataHolder, so it is set before the activity is
        // built.
        DataHolder.setData("examUserSummaryPojo", result);
        ExamInfoActivityNew info = Robolectric.buildActivity(ExamInfoActivityNew.class, report).setup().get();
        await(() -> "Physics test 1".equals(((TextView) info.findViewById(R.id.tv_RExamName)).getText().toString()));
        List<String> shown = texts(info.findViewById(R.id.cv_ReportInfo));
        assertTrue(shown.toString(), shown.containsAll(List.of("eOMR", "Schedule Exam", "5.0", "Pass or Fail")));
        info.findViewById(R.id.btn_AddEdit).performClick();
        Dialog comment = dialogWith("Save");
        // The comment goes into the dialog's edit field; Save posts it, and the wait below expects
        // it on the report.
        find(comment.getWindow().getDecorView(), EditText.class).setText("Revise question 4.");
        press(comment, Dialog.BUTTON_POSITIVE);
        await(() -> "Revise question 4.".contentEquals(((TextView) info.findViewById(R.id.tv_RComments)).getText()));
        // Once a comment exists, the button reads Edit instead of Add.
        assertEquals("Edit", ((TextView) info.findViewById(R.id.btn_AddEdit)).getText().toString());

        // Review shows the answer sheet with the student's answers: right ones green, wrong ones red
        info.findViewById(R.id.btn_Review).performClick();
        BasicExamActivity sheet = next(BasicExamActivity.class);
        RecyclerView answers = sheet.findViewById(R.id.rv_question);
        await(() -> answers.getAdapter() != null && answers.getAdapter().getItemCount() == 5);
        settle();
        int right = 0, wrong = 0;
        for (int q = 0; q < 5; q++) {
            answers.scrollToPosition(q);
            settle();
            RecyclerView options = answers.findViewHolderForAdapterPosition(q).itemView.findViewById(R.id.rv_question_options);
            for (int o = 0; o < options.getChildCount(); o++) {
                // getCreatedFromResId gives the drawable resource each background was loaded from.
                // Any background that is neither the green nor the red one counts in neither
                // total.
                int background = shadowOf(options.getChildAt(o).findViewById(R.id.rl_Option).getBackground()).getCreatedFromResId();
                right += background == R.drawable.circular_solid_frame_green ? 1 : 0;
                wrong += background == R.drawable.circular_solid_frame_red ? 1 : 0;
            }
        }
        // The counts must match the stored attempt: 3 green and 2 red across the five questions.
        assertEquals(3, right);
        assertEquals(2, wrong);
    }

    // ---- helpers ----

    /** The quiz card of Study Material, eOMR: the editor of a new quiz the server made. */
    private EomrQuizCreationActivity newEomrQuiz(MainActivity main) throws InterruptedException {
        openPage(main, "Study Material");
        // Both the page fragment and its child tab must be attached with views before the quiz
        // card can be tapped; child returns null until then.
        await(() -> MainActivity.curFragment instanceof FileFragment && child(MainActivity.curFragment, LatestFileTab.class) != null);
        child(MainActivity.curFragment, LatestFileTab.class).getView().findViewById(R.id.cv_Quiz).performClick();
        // The card opens a chooser dialog, and tv_MCQeOMR picks the eOMR type.
        latestDialog().findViewById(R.id.tv_MCQeOMR).performClick();
        EomrQuizCreationActivity editor = next(EomrQuizCreationActivity.class);
        // the editor loads the quiz again (Please Wait...) and then shows it
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The server's default title for a new quiz, which the refused-upload test relies on.
        assertEquals("Question set title", ((EditText) editor.findViewById(R.id.et_QuizName)).getText().toString());
        return editor;
    }

    /** Exam, Scheduled Exams, Start on the first exam: its details. */
    private ExamInfoActivityNew openExam(MainActivity main) throws InterruptedException {
        List<String> shown = examList(main);
        assertTrue(shown.toString(), shown.contains("Physics test 1"));
        ExamTab tab = child(MainActivity.curFragment, ExamTab.class);
        // The exam's row is child 1 of the list, and its Start button opens the details screen.
        tab.recyclerView.getChildAt(1).findViewById(R.id.tv_Start).performClick();
        ExamInfoActivityNew info = next(ExamInfoActivityNew.class);
        await(() -> "Physics test 1".equals(((TextView) info.findViewById(R.id.tv_ExamName)).getText().toString()));
        return info;
    }

    /** Start on the exam's details, on Wi-Fi, with the phone-state permission the exam asks for allowed: its answer sheet. */
    private BasicExamActivity start(ExamInfoActivityNew info) throws InterruptedException {
        confirmStart(info);
        BasicExamActivity sheet = next(BasicExamActivity.class);
        RecyclerView answers = sheet.findViewById(R.id.rv_question);
        // An adapter set on the list means the questions have loaded. settle then lays out the
        // first rows so that answer can find their view holders.
        await(() -> answers.getAdapter() != null);
        settle();
        return sheet;
    }

    private void confirmStart(ExamInfoActivityNew info) throws InterruptedException {
        // Both the network and the permission are set before the tap, so the start path finds the
        // state it needs.
        onWifi();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        info.findViewById(R.id.btn_Review).performClick();
        press(dialogWith("Please make sure you gone through the instructions"), Dialog.BUTTON_POSITIVE);
    }

    /**
     * A finished attempt at the exam with these options picked, as the answer sheet and the
     * stand-in leave it (its answers and its result); the result.
     */
    private static ExamUserSummaryPojo finishedAttempt(QuizPojo exam, String userId, int... picks) {
        QuizTakenPojo taken = new QuizTakenPojo();
        // Ids come from the store, as the screens would get them from the server, and link the
        // attempt, its answers and its summary together.
        taken.set_id(server.store.newId());
        taken.setQuizId(exam.get_id());
        taken.setUserId(userId);
        taken.setInst_id(exam.getInst_id());
        taken.setRoleid("9");
        taken.setQuizName(exam.getTitle());
        taken.setUserName("Meera Iyer");
        taken.setQuizDuration(exam.getExamDuration());
        taken.setQuizStartTime(new Date());
        // The attempt is marked finished, as after a submitted exam.
        taken.setQuizFinish(true);
        server.store.table("quizTaken").add(taken);
        // One answer row per pick, in question order. picks[q] indexes that question's options, so
        // there can be at most as many picks as questions and each pick must be below 4.
        for (int q = 0; q < picks.length; q++) {
            QuizTakenAnswer answer = new QuizTakenAnswer();
            answer.setQuizId(exam.get_id());
            answer.setUserId(userId);
            answer.setQuestionId(exam.getQuestions().get(q).get_id());
            QuizQuestionOptionPojo picked = new QuizQuestionOptionPojo();
            // Only the picked option is stored, marked true, as the sheet stores a single choice.
            picked.set_id(exam.getQuestions().get(q).getOptions().get(picks[q]).get_id());
            picked.setAnswer(true);
            answer.setOptions(new ArrayList<>(List.of(picked)));
            answer.setAnswered(true);
            server.store.table("quizAnswers").add(answer);
        }
        ExamUserSummaryPojo result = new ExamUserSummaryPojo();
        result.set_id(server.store.newId());
        result.setInst_id(exam.getInst_id());
        result.setQuizId(exam.get_id());
        result.setQuizTakenId(taken.get_id());
        result.setUid(userId);
        result.setFullname("Meera Iyer");
        // These values are fixed, not computed from the picks; they agree with the picks {1, 3, 0,
        // 1, 3} that the report test passes.
        result.setMarksObtained(3.0);
        result.setTotalMarks(5.0);
        result.setPercentage(60.0);
        server.store.table("examUserSummaries").add(result);
        return result;
    }

    /** Taps an option of a question on the answer sheet and waits until the answer is saved. */
    private void answer(BasicExamActivity sheet, RecyclerView answers, int question, int option) throws InterruptedException {
        answers.scrollToPosition(question);
        settle();
        RecyclerView.ViewHolder row = answers.findViewHolderForAdapterPosition(question);
        assertNotNull("question " + question, row);
        RecyclerView options = row.itemView.findViewById(R.id.rv_question_options);
        // The option is tapped by child index within the row's nested option list.
        options.getChildAt(option).findViewById(R.id.rl_Option).performClick();
        await(() -> "Your answer submitted successfully.".equals(ShadowToast.getTextOfLatestToast()));
        // The toast is cleared so the next call waits for its own save, not this one.
        ShadowToast.reset();
    }

    /** The phone is on Wi-Fi (Robolectric's default network is a 2G one). */
    private static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The arguments are detailed state CONNECTED, type Wi-Fi, subtype 0, available true and
        // state CONNECTED; this replaces Robolectric's default network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * An eOMR exam "Physics test 1" as the exam screens leave it: five single-choice questions of
     * four options, one mark each, answer key B, D, A, C, B, with its question paper; scheduled
     * from a minute ago for 30 minutes, open to start for two hours, result published at once;
     * shared with the batch 9-A Mathematics. Access: PA public, RA registered, IRA identified users.
     */
    private static QuizPojo scheduledExam(String access) throws Exception {
        // Duration 30 minutes; the type is BASIC, and tests may change it after this returns.
        QuizPojo quiz = scheduledQuiz("Physics test 1", CoreEnum.EXAM_TYPE.BASIC, 30);
        String id = quiz.get_id();
        String inst = quiz.getInst_id();
        quiz.setQueType("GENERAL_MCQ");
        quiz.setDefaultPoints(1.0);
        quiz.setDefaultNegPoints(0.0);
        quiz.setResultDisplayScore(true);
        // Exactly one flag is true for "PA", "RA" or "IRA"; any other string leaves all three
        // false.
        quiz.setPublicAccess("PA".equals(access));
        quiz.setRegisteredUsersAccess("RA".equals(access));
        quiz.setIdentifiedRegstrUsersAccess("IRA".equals(access));
        // The meeting id is Base64 of "<quiz id>-<institute id>-<access>" in UTF-8, so an IRA
        // exam's plain text ends in "-IRA". Tests type this value into the join form.
        quiz.setQuizMeetingId(Base64.getEncoder().encodeToString((id + "-" + inst + "-" + access).getBytes("UTF-8")));
        QuizSectionPojo section = new QuizSectionPojo();
        section.set_id(server.store.newId());
        section.setTitle("Section 1");
        quiz.setSectionList(new ArrayList<>(List.of(section)));
        quiz.setNumberOfSection(1);
        List<QuizQuestionPojo> questions = new ArrayList<>();
        // One entry per question, giving the index of its correct option.
        int[] key = {1, 3, 0, 2, 1};
        // For each key value k, four options are made and only option k is marked as the answer;
        // for example, k = 3 marks "Option4".
        for (int k : key) {
            QuizQuestionPojo q = new QuizQuestionPojo();
            q.set_id(server.store.newId());
            q.setQuizId(id);
            q.setTitle("Question");
            q.setCardType("QUE");
            q.setQtype(new LinkedHashMap<>(Map.of("type", "multiplechoice")));
            q.setPoints(1.0);
            q.setNegpoints(0.0);
            q.setSectionId(section.get_id());
            List<QuizQuestionOptionPojo> options = new ArrayList<>();
            for (int o = 0; o < 4; o++) {
                QuizQuestionOptionPojo option = new QuizQuestionOptionPojo();
                option.set_id(server.store.newId());
                option.setTitle("Option" + (o + 1));
                option.setAnswer(o == k);
                options.add(option);
            }
            q.setOptions(options);
            questions.add(q);
        }
        quiz.setQuestions(questions);
        // Five questions at 1.0 point each give a total of 5.0.
        quiz.setNumberOfQuestion(5);
        quiz.setTotalMarks(5.0);

        // Stored with its question paper for the batch, which makes it appear in the batch
        // members' lists.
        storeForBatch(quiz, pdf("Physics-test-1.pdf", 1));
        return quiz;
    }

    /** The texts of the rows of the first tab (Scheduled Exams) of the Exam page. */
    private List<String> examList(MainActivity main) throws InterruptedException {
        openPage(main, "Exam");
        // Both the Exam fragment and its Scheduled Exams tab must have views before the list is
        // read.
        await(() -> MainActivity.curFragment instanceof ExamFragment && child(MainActivity.curFragment, ExamTab.class) != null);
        ExamTab tab = child(MainActivity.curFragment, ExamTab.class);
        // Lets rows bind and lay out before their texts are collected.
        settle();
        return texts(tab.recyclerView);
    }

    /** Waits until the exam list the app keeps (exam-inf.json, written by its quiz sync) has this exam as scheduled. */
    private void awaitExamList(String title) throws InterruptedException {
        await(() -> {
            // The file may not exist yet, or a role may have no quizzes, so every level is
            // null-checked.
            RequestBase list = (RequestBase) CommonUtil.getObjectFromExamDetailJson();
            // A match needs both the title and sharedNscheduled equal to TRUE; a null flag counts
            // as not scheduled.
            return list != null && list.getRblist() != null && list.getRblist().stream()
                    .filter(role -> role.getQuizList() != null).flatMap(role -> role.getQuizList().stream())
                    .anyMatch(q -> title.equals(q.getTitle()) && Boolean.TRUE.equals(q.getSharedNscheduled()));
        });
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        // A parent without a view has no attached children worth returning.
        if (parent.getView() == null) {
            return null;
        }
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            // Returns the first child of the type that has a view; null means not ready yet, which
            // callers retry inside await.
            if (type.isInstance(f) && f.getView() != null) {
                return (T) f;
            }
        }
        return null;
    }

    /** The option view (rl_Option) of a question row of a list of questions with nested option lists. */
    private static View option(RecyclerView questions, int question, int option) {
        RecyclerView.ViewHolder row = questions.findViewHolderForAdapterPosition(question);
        assertNotNull("question " + question, row);
        // Rows of the key editor nest their options in rv_OptionsList, unlike the answer sheet's
        // rv_question_options.
        RecyclerView options = row.itemView.findViewById(R.id.rv_OptionsList);
        return options.getChildAt(option).findViewById(R.id.rl_Option);
    }

    /** Waits for a dialog showing this text (its message or a text of its view) and returns it. */
    private Dialog dialogWith(String text) throws InterruptedException {
        await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Only the latest dialog is checked, so an older dialog with the text behind a newer
            // one does not count.
            return d != null && d.isShowing() && texts(d.getWindow().getDecorView()).stream().anyMatch(t -> t.contains(text));
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Presses a button of an alert dialog, of the platform or of AppCompat (which acts on it a moment later). */
    private static void press(Dialog d, int which) {
        // Any dialog class other than these two fails the cast.
        View button = d instanceof android.app.AlertDialog ? ((android.app.AlertDialog) d).getButton(which)
                : ((androidx.appcompat.app.AlertDialog) d).getButton(which);
        button.performClick();
        // Idling the main looper runs what the click posted, so the dialog's action has happened
        // when press returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Dialog latestDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        return d;
    }

    private static void setText(Activity a, int id, String text) {
        ((EditText) view(a, id)).setText(text);
    }

    /** Hands what a finished screen returned to the screen that started it for a result. */
    private void returnResult(Activity caller, Activity callee) throws InterruptedException {
        await(callee::isFinishing);
        // Hands over the callee's intent, result code and data, as the platform does when a screen
        // started for a result finishes.
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        await(() -> true);
    }

    /** Lets time pass, for animations and posted layout work. */
    private void settle() {
        // Advances the main looper's clock by one second and runs everything that becomes due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String clipboard() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the first item of the primary clip; a test calls this only after a step that
        // copied something.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** The editor's question paper screen, a one-page PDF picked there as a document. */
    private SelectEOMRQuizFileActivity pickQuestionPaper(EomrQuizCreationActivity editor) throws Exception {
        editor.findViewById(R.id.tv_UploadQuestionFile).performClick();
        SelectEOMRQuizFileActivity upload = next(SelectEOMRQuizFileActivity.class);
        // Permissions are granted before Select so the chooser opens without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        upload.findViewById(R.id.btn_SelectFile).performClick();
        // The chooser's Document entry fires ACTION_GET_CONTENT, read back from the started
        // activities.
        latestDialog().findViewById(R.id.ll_Document).performClick();
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The picker's answer is delivered directly: RESULT_OK with the generated PDF's file URI.
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf("Physics-test-1.pdf", 1))));
        return upload;
    }

    /** The admin's new subjective assignment from Study Material, named "Essay on motion". */
    private SubjectiveQuizCreationActivity newEssay() throws Exception {
        MainActivity main = login("admin@sunrise.example", "Admin@123");
        openPage(main, "Study Material");
        await(() -> MainActivity.curFragment instanceof FileFragment && child(MainActivity.curFragment, LatestFileTab.class) != null);
        // The subjective assignments card opens the essay editor directly, with no type chooser.
        child(MainActivity.curFragment, LatestFileTab.class).getView().findViewById(R.id.cv_SubjectiveAsgmts).performClick();
        SubjectiveQuizCreationActivity editor = next(SubjectiveQuizCreationActivity.class);
        setText(editor, R.id.et_QuizName, "Essay on motion");
        return editor;
    }
}
