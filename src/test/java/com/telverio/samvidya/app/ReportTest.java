/*
 * Tests exam reports, built on SubjectiveTestBase. Each test makes an exam with subjectiveExam and
 * hands it in with handedIn. In all but one test it is then recorded as checked with 7 marks, a
 * pass and COMMENT. The test logs in as the student or the admin and compares the shown texts with
 * those values. The student path goes through an ExamReportTab of the Report page, found among
 * that fragment's child fragments. The admin path opens the exam or student view report from
 * MainActivity.curFragment, then the per-student activities. Changes and deletions are checked in
 * server.store as well as on screen.
 */
package com.telverio.samvidya.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.activity.MainActivity;
import com.telverio.samvidya.app.activity.QuestionAnswerPaperActivity;
import com.telverio.samvidya.app.activity.ReportExamUserBatchActivity;
import com.telverio.samvidya.app.activity.ScoreActivity;
import com.telverio.samvidya.app.activity.SubjectiveReportExamInfoActivity;
import com.telverio.samvidya.app.activity.SubjectiveStudentReportExamInfoActivity;
import com.telverio.samvidya.app.fragment.ReportFragment;
import com.telverio.samvidya.app.fragment.tab.ExamReportTab;
import com.telverio.samvidya.rest.pojo.MappingUserInfo;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizTakenPojo;
import com.telverio.samvidya.rest.pojo.report.ExamUserSummaryPojo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Exam reports: the student's, and the institute's by exam and by student. */
public class ReportTest extends SubjectiveTestBase {

    /**
     * The same string is passed to checked() and compared on every screen, so the comment must
     * come through unchanged.
     */
    private static final String COMMENT = "Clear answer; add a diagram next time.";

    @Test
    public void studentSeesSevenOfTenAndTheCheckersComment() throws Exception {
        // This records 7 of the exam's 10 marks. The same value shows as "7.00 out of 10.00" in
        // the list row and as "7.0 / 10.0" on the result screen.
        checked(handedIn(subjectiveExam()), 7, "Pass", COMMENT);
        MainActivity main = login("student@sunrise.example", "Study@123");
        ExamReportTab scheduled = scheduledReport(main);
        await(() -> scheduled.recyclerView.getChildCount() == 1);
        List<String> row = texts(scheduled.recyclerView.getChildAt(0));
        assertTrue(row.toString(), row.containsAll(List.of("Essay on motion", "7.00 out of 10.00")));

        // The click target is the row's ll_main_list layout, not the row view itself.
        scheduled.recyclerView.getChildAt(0).findViewById(R.id.ll_main_list).performClick();
        SubjectiveStudentReportExamInfoActivity result = next(SubjectiveStudentReportExamInfoActivity.class);
        assertEquals("7.0 / 10.0", text(result, R.id.tv_marks));
        assertEquals(COMMENT, text(result, R.id.tv_comemnt));
        assertEquals("PASS", text(result, R.id.tv_result));
        assertEquals("Vikram Shah", text(result, R.id.tv_checked_by));
        assertEquals("9-A Mathematics", text(result, R.id.tv_batch_name));

        // the checked sheet, downloaded and shown
        result.findViewById(R.id.btn_CheckedSheet).performClick();
        QuestionAnswerPaperActivity sheet = next(QuestionAnswerPaperActivity.class);
        // The checked sheet is downloaded before it is shown, so the test waits until the page
        // count appears inside fragment_container.
        await(() -> texts(sheet.findViewById(R.id.fragment_container)).contains("2 pages"));
    }

    @Test
    public void adminsExamReportListsTheStudentWithSeven() throws Exception {
        checked(handedIn(subjectiveExam()), 7, "Pass", COMMENT);
        MainActivity main = login("admin@sunrise.example", "Admin@123");
        openPage(main, "Exam View Report");
        RecyclerView exams = MainActivity.curFragment.getView().findViewById(R.id.recyclerView);
        // There is exactly one exam row, and the adapter must be set before the child count means
        // anything.
        await(() -> exams.getAdapter() != null && exams.getChildCount() == 1);
        List<String> exam = texts(exams.getChildAt(0));
        // "10.0 Marks" and "60 Mins" are the values of the exam made by subjectiveExam.
        assertTrue(exam.toString(), exam.containsAll(List.of("Essay on motion", "Subjective", "10.0 Marks", "60 Mins")));

        exams.getChildAt(0).findViewById(R.id.ll_main_list).performClick();
        ReportExamUserBatchActivity students = next(ReportExamUserBatchActivity.class);
        RecyclerView rows = students.findViewById(R.id.rv_user_batch);
        await(() -> rows.getAdapter() != null && rows.getChildCount() == 1);
        // The percentage is derived from the marks: 7.0 / 10.0 gives 70.0%. The row's texts must
        // match exactly and in this order.
        assertEquals(List.of("Meera Iyer", "PASS", "[ 7.0 / 10.0 : 70.0% ]", COMMENT), texts(rows.getChildAt(0)));
        assertEquals("1 Students", text(students, R.id.tv_bb_msg2));

        rows.getChildAt(0).performClick();
        SubjectiveReportExamInfoActivity result = next(SubjectiveReportExamInfoActivity.class);
        // Tapping a student row opens the institute-side result screen, which also names the
        // student.
        assertEquals("Meera Iyer", text(result, R.id.tv_user_name));
        assertEquals("7.0 / 10.0", text(result, R.id.tv_marks));
        assertEquals(COMMENT, text(result, R.id.tv_comemnt));
    }

    @Test
    public void aSubjectiveExamIsInTheStudentsReportOnlyOnceItsEvaluationIsSent() throws Exception {
        handedIn(subjectiveExam());
        MainActivity main = login("student@sunrise.example", "Study@123");
        ExamReportTab scheduled = scheduledReport(main);
        // The exam was handed in but never checked, so the scheduled list stays empty and its
        // empty view is shown.
        await(() -> scheduled.rl_empty_dir.isShown());
        assertEquals(0, scheduled.recyclerView.getChildCount());
    }

    @Test
    public void studentsWhoDidNotTakeTheExamAreListedAbsent() throws Exception {
        checked(handedIn(subjectiveExam()), 7, "Pass", COMMENT);
        // This adds a second member of the same batch who never took the exam. Their row shows
        // "Absent" instead of marks and comes after the student who took it.
        classmate("5f0000000000000000000104", "Ravi", "Kumar");
        MainActivity main = login("admin@sunrise.example", "Admin@123");
        openPage(main, "Exam View Report");
        RecyclerView exams = MainActivity.curFragment.getView().findViewById(R.id.recyclerView);
        await(() -> exams.getAdapter() != null && exams.getChildCount() == 1);
        exams.getChildAt(0).findViewById(R.id.ll_main_list).performClick();
        ReportExamUserBatchActivity students = next(ReportExamUserBatchActivity.class);
        RecyclerView rows = students.findViewById(R.id.rv_user_batch);
        // There are now two rows: the checked student first, then the absent one.
        await(() -> rows.getAdapter() != null && rows.getChildCount() == 2);
        assertEquals(List.of("Meera Iyer", "PASS", "[ 7.0 / 10.0 : 70.0% ]", COMMENT), texts(rows.getChildAt(0)));
        assertEquals(List.of("Ravi Kumar", "Absent"), texts(rows.getChildAt(1)));
    }

    @Test
    public void theAdminRechecksAStudentsResultFromTheStudentView() throws Exception {
        // The attempt is kept so that its id can find the stored summary after the edit.
        QuizTakenPojo taken = handedIn(subjectiveExam());
        checked(taken, 7, "Pass", COMMENT);
        MainActivity main = login("admin@sunrise.example", "Admin@123");
        openPage(main, "Student View Report");
        RecyclerView students = MainActivity.curFragment.getView().findViewById(R.id.recyclerView);
        await(() -> students.getAdapter() != null && students.getChildCount() == 1);
        assertTrue(texts(students.getChildAt(0)).containsAll(List.of("Meera Iyer", "student@sunrise.example", "Essay on motion")));
        // In the student view report, the click target is ll_content.
        students.getChildAt(0).findViewById(R.id.ll_content).performClick();
        SubjectiveReportExamInfoActivity result = next(SubjectiveReportExamInfoActivity.class);

        // Edit: the checker's marks and comment, changed to 8
        result.findViewById(R.id.tv_edit).performClick();
        ScoreActivity score = next(ScoreActivity.class);
        EditText marks = score.findViewById(R.id.et_obtend_mark);
        assertEquals("7.0", marks.getText().toString());
        assertEquals(COMMENT, ((EditText) score.findViewById(R.id.et_comemnt)).getText().toString());
        // Raising the marks from 7 to 8 out of 10 is expected to show "8.0 / 10.0" and to store a
        // percentage of 80.0.
        marks.setText("8");
        score.findViewById(R.id.btn_submit).performClick();
        // ScoreActivity's result is handed back to the result screen, and the marks text is read
        // only after that.
        returnResult(result, score);
        assertEquals("8.0 / 10.0", text(result, R.id.tv_marks));
        // The summary is found by this attempt's quiz-taken id. 8 of 10 gives 80.0, which is
        // compared with zero tolerance.
        ExamUserSummaryPojo summary = server.store.find("examUserSummaries", (ExamUserSummaryPojo s) -> s.getQuizTakenId().equals(taken.get_id()));
        assertEquals(80.0, summary.getPercentage(), 0);
    }

    @Test
    public void theStudentDeletesAPracticeReport() throws Exception {
        QuizPojo practice = subjectiveExam();
        // In practice mode the report is listed under the Practice tab, which report(main, true)
        // opens.
        practice.setPracticeMode(true);
        QuizTakenPojo taken = handedIn(practice);
        checked(taken, 7, "Pass", COMMENT);
        MainActivity main = login("student@sunrise.example", "Study@123");
        ExamReportTab reports = report(main, true);
        await(() -> reports.recyclerView.getChildCount() == 1);
        assertTrue(texts(reports.recyclerView.getChildAt(0)).contains("Essay on motion"));

        reports.recyclerView.getChildAt(0).findViewById(R.id.iv_menu).performClick();
        pickFromPopup("Delete");
        // The delete asks for confirmation first, and the positive button confirms it.
        press(dialogWith("Are you sure to remove report?"), Dialog.BUTTON_POSITIVE);
        await(() -> "Report deleted".equals(ShadowToast.getTextOfLatestToast()));
        // The deletion must empty both the tab's adapter and the examUserSummaries table.
        assertEquals(0, reports.recyclerView.getAdapter().getItemCount());
        assertTrue(server.store.table("examUserSummaries").isEmpty());
    }

    // ---- steps ----

    /** Report, Scheduled Report: the student's scheduled exams. */
    private ExamReportTab scheduledReport(MainActivity main) throws InterruptedException {
        return report(main, false);
    }

    /** Report, its Scheduled or Practice tab. */
    private ExamReportTab report(MainActivity main, boolean practice) throws InterruptedException {
        openPage(main, "Report");
        // This waits until the Report fragment is current and tab finds the wanted child tab with
        // a view. The same lookup then returns it.
        await(() -> MainActivity.curFragment instanceof ReportFragment && tab(MainActivity.curFragment, practice) != null);
        return tab(MainActivity.curFragment, practice);
    }

    /**
     * Returns null until the Report fragment has a view and a child ExamReportTab whose isPractice
     * flag matches, so await can poll it. The tab is chosen by that flag, not by its position.
     */
    private static ExamReportTab tab(Fragment report, boolean practice) {
        if (report.getView() == null) {
            return null;
        }
        for (Fragment f : report.getChildFragmentManager().getFragments()) {
            if (f instanceof ExamReportTab && f.getView() != null && ((ExamReportTab) f).isPractice == practice) {
                return (ExamReportTab) f;
            }
        }
        return null;
    }

    /** Another student of the batch 9-A Mathematics. */
    private static void classmate(String id, String first, String last) {
        UserPojo user = new UserPojo();
        user.set_id(id);
        // The login id is built from the lower-cased first name. The password is the same one the
        // student logs in with in these tests.
        user.setLoginId(first.toLowerCase() + "@sunrise.example");
        user.setFirstname(first);
        user.setLastname(last);
        user.setFullname(first + " " + last);
        user.setPassword("Study@123");
        server.store.table("users").add(user);
        MappingUserInfo member = new MappingUserInfo();
        member.setUid(id);
        member.setInst_id(INST);
        // Role "9" is the same role id that ScheduleTest.addStudent gives. Membership ties the
        // user to BATCH in INST, which makes them part of the exam's batch.
        member.setRoleid("9");
        member.setGroupidList(new ArrayList<>(List.of(BATCH)));
        server.store.table("members").add(member);
    }

    /**
     * This casts without a check, so an id that is missing or is not a TextView fails the test
     * with an exception.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
