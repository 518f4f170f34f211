/*
 * Robolectric tests that log in, open the attendance report and check what its professor, student,
 * daily, monthly and batch views show for attendance written to the test server beforehand.
 * Helpers from ScheduleTest add students, create lectures and mark them. The list helper then
 * waits for a fragment's RecyclerView, and await, row and texts poll the rendered text until it
 * matches. ScheduleFragment.DATE and AttendanceReportActivity.MONTH_FLAG are static and shared by
 * every test, so clearReportState restores them after each one. One test swaps a server route to
 * make the report request fail, and another holds the server's lock while report screens are torn
 * down.
 */
package com.telverio.samvidya.app;

import static com.telverio.samvidya.app.ScheduleTest.MEERA;
import static com.telverio.samvidya.app.ScheduleTest.addStudent;
import static com.telverio.samvidya.app.ScheduleTest.day;
import static com.telverio.samvidya.app.ScheduleTest.lecture;
import static com.telverio.samvidya.app.ScheduleTest.mark;
import static com.telverio.samvidya.app.ScheduleTest.openPage;
import static com.telverio.samvidya.app.ScheduleTest.row;
import static com.telverio.samvidya.app.ScheduleTest.tomorrow;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.telverio.samvidya.app.activity.AttendanceReportActivity;
import com.telverio.samvidya.app.activity.BatchMonthlyAttendanceReportActivity;
import com.telverio.samvidya.app.activity.DailyAttendanceReportActivity;
import com.telverio.samvidya.app.activity.MainActivity;
import com.telverio.samvidya.app.fragment.DailyAttendanceReportFragment;
import com.telverio.samvidya.app.fragment.MonthlyAttendanceReportFragment;
import com.telverio.samvidya.app.fragment.ProfAttendanceReportFragment;
import com.telverio.samvidya.app.fragment.ScheduleFragment;
import com.telverio.samvidya.app.fragment.StudentAttendanceReportFragment;
import com.telverio.samvidya.app.util.DateUtil;
import com.telverio.samvidya.rest.pojo.SchedulePojo;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.standin.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** Attendance reports: the month of every student and professor, one user's days, months and batches. */
@Config(qualifiers = "w411dp-h2000dp")
public class AttendanceReportTest extends AppTestBase {

    @After
    public void clearReportState() {
        // Both fields are static, so a value set by one test would carry into the next.
        // aMonthThatFailsToComeShowsNoOne sets MONTH_FLAG to "Stud", and these lines put back
        // today and "Prof".
        ScheduleFragment.DATE = new Date();
        AttendanceReportActivity.MONTH_FLAG = "Prof";
    }

    @Test
    public void reportShowsStudentsPresentAndAbsentForTheMonthAndTheDay() throws Exception {
        // Together with MEERA from ScheduleTest this gives three students, marked PR, PR and AB
        // below, so each count in the assertions is 0 or 1.
        String ravi = addStudent("Ravi Kumar"), sara = addStudent("Sara Khan");
        SchedulePojo lecture = lecture("Quadratic equations", tomorrow(10, 0), tomorrow(11, 0));
        mark(lecture, MEERA, "PR");
        mark(lecture, ravi, "PR");
        mark(lecture, sara, "AB");
        MainActivity main = login("admin@sunrise.example", "Admin@123");
        openPage(main, "Attendance Report");
        AttendanceReportActivity report = next(AttendanceReportActivity.class);
        RecyclerView professors = list(report, ProfAttendanceReportFragment.class);
        await(() -> row(professors, "Vikram Shah") != null);
        // The lecture is tomorrow, and the report opens on the current month. If tomorrow is in
        // the next month, for example a run on 31 January gives 1 February, one press of the next
        // arrow moves the report onto the lecture's month.
        if (tomorrow(0, 0).get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) {
            view(report, R.id.iv_Next).performClick();
        }

        ((TabLayout) view(report, R.id.tabs)).getTabAt(1).select();
        RecyclerView students = list(report, StudentAttendanceReportFragment.class);
        // Waits until the absence itself is shown, not only the row, so the assertions below read
        // the loaded counts.
        await(() -> row(students, "Sara Khan") != null && texts(row(students, "Sara Khan")).contains("Absent : 1"));
        assertTrue(texts(row(students, "Meera Iyer")).containsAll(List.of("Present : 1", "Absent : 0", "No. of Days : 1")));
        assertTrue(texts(row(students, "Ravi Kumar")).containsAll(List.of("Present : 1", "Absent : 0")));
        assertTrue(texts(row(students, "Sara Khan")).containsAll(List.of("Present : 0", "Absent : 1")));

        // the day, from a student's row
        row(students, "Meera Iyer").performClick();
        DailyAttendanceReportActivity daily = next(DailyAttendanceReportActivity.class);
        RecyclerView days = list(daily, DailyAttendanceReportFragment.class);
        // Daily rows are labelled with the lecture date in DD_MMM form, so the same format finds
        // the row.
        String date = DateUtil.dateToStr(tomorrow(0, 0).getTime(), DateUtil.DATE_FORMATS.DD_MMM);
        await(() -> row(days, date) != null);
        // One lecture from 10:00 to 11:00 on the one day attended gives 1/1 days and 1 hrs 0 min.
        assertTrue(shows(daily, "Days Present : 1/1    Lecture Hrs : 1 hrs 0 min"));
        assertTrue(texts(row(days, date)).containsAll(List.of("10:00 AM", "11:00 AM")));
        row(days, date).performClick();
        // Tapping a day opens a dialog, and the newest dialog is polled until its text includes
        // the status.
        await(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Present"));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("10:00 AM - 11:00 AM (1 hr 0 min)"));
    }

    @Test
    public void studentsMonthsAndBatchesSumTheLecturesAttended() throws Exception {
        String sara = addStudent("Sara Khan");
        // Two lectures on the same day, 8:00–9:00 and 9:00–9:45, count as one day present, while
        // their hours add up: 60 + 45 = 105 minutes, shown as 1 hr 45 min.
        SchedulePojo first = lecture("Quadratic equations", day(0, 8, 0), day(0, 9, 0));
        SchedulePojo second = lecture("Linear equations", day(0, 9, 0), day(0, 9, 45));
        mark(first, sara, "PR");
        mark(second, sara, "PR");
        AttendanceReportActivity report = studentTab();
        RecyclerView students = list(report, StudentAttendanceReportFragment.class);
        await(() -> row(students, "Sara Khan") != null);
        assertTrue(texts(row(students, "Sara Khan")).containsAll(List.of("Present : 1", "Lecture Hrs. : 1 hr 45 min")));

        row(students, "Sara Khan").performClick();
        DailyAttendanceReportActivity daily = next(DailyAttendanceReportActivity.class);
        await(() -> shows(daily, "Days Present : 1/1    Lecture Hrs : 1 hrs 45 min"));

        // the months of the year
        shadowOf(daily).clickMenuItem(R.id.action_Monthly);
        RecyclerView months = list(daily, MonthlyAttendanceReportFragment.class);
        // The expected row is the current month in MMM_YYYY form, so the day(0, …) lectures are
        // expected to fall in it.
        String month = DateUtil.dateToStr(new Date(), DateUtil.DATE_FORMATS.MMM_YYYY);
        await(() -> row(months, month) != null);
        assertTrue(texts(row(months, month)).containsAll(List.of("Present : 1", "Absent : 0", "Lecture Hrs. : 1 hr 45 min")));

        // the batches of each month, and a batch's subjects
        shadowOf(daily).clickMenuItem(R.id.action_Daily);
        await(() -> shows(daily, "Days Present : 1/1    Lecture Hrs : 1 hrs 45 min"));
        view(daily, R.id.iv_Summary).performClick();
        BatchMonthlyAttendanceReportActivity batches = next(BatchMonthlyAttendanceReportActivity.class);
        RecyclerView byMonth = view(batches, R.id.recyclerView);
        await(() -> row(byMonth, month) != null);
        assertTrue(texts(row(byMonth, month)).containsAll(List.of("9-A Mathematics", "1 hr 45 min")));
        // Each month row holds its own nested list of batches, and that list is searched for the
        // batch.
        RecyclerView byBatch = row(byMonth, month).findViewById(R.id.recyclerView1);
        row(byBatch, "9-A Mathematics").performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Mathematics"));
        Dialog subjects = ShadowDialog.getLatestDialog();
        assertTrue(texts(subjects.getWindow().getDecorView()).contains("1 hr 45 min"));

        // the arrow, pressed on the Student tab, reloads only the Professor tab: a student's row
        // still opens the month the Student tab lists
        view(report, R.id.iv_Next).performClick();
        row(students, "Sara Khan").performClick();
        DailyAttendanceReportActivity again = next(DailyAttendanceReportActivity.class);
        // The daily screen still names the month computed before the arrow was pressed, which
        // shows the student's month did not move.
        assertTrue(shows(again, month));
        await(() -> shows(again, "Days Present : 1/1    Lecture Hrs : 1 hrs 45 min"));
    }

    @Test
    public void leavingBeforeTheMonthsAreAnsweredIsNoCrash() throws Exception {
        String sara = addStudent("Sara Khan");
        mark(lecture("Quadratic equations", day(0, 8, 0), day(0, 9, 0)), sara, "PR");
        AttendanceReportActivity report = studentTab();
        RecyclerView students = list(report, StudentAttendanceReportFragment.class);
        await(() -> row(students, "Sara Khan") != null);
        row(students, "Sara Khan").performClick();
        // The daily screen is built from the started intent through a controller rather than
        // next(), so the test can pause, stop and destroy it itself.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        await(() -> app.peekNextStartedActivity() != null);
        ActivityController<DailyAttendanceReportActivity> daily =
                Robolectric.buildActivity(DailyAttendanceReportActivity.class, app.getNextStartedActivity()).setup();
        awaitAnswers();

        // she has left the institute, so the months are refused; the teacher leaves before the
        // answer (the stand-in answers one call at a time: holding it holds the answer back)
        server.store.<UserPojo>table("users").removeIf(u -> u.get_id().equals(sara));
        // Inside this block the server cannot answer. Idling the main looper sends each request,
        // and each screen is destroyed while its answer is still held back.
        synchronized (server) {
            shadowOf(daily.get()).clickMenuItem(R.id.action_Monthly);
            shadowOf(Looper.getMainLooper()).idle();
            daily.pause().stop().destroy();
            // so are the month's students, asked by a report the teacher leaves at once
            ActivityController<AttendanceReportActivity> again = Robolectric.buildActivity(AttendanceReportActivity.class).setup();
            shadowOf(Looper.getMainLooper()).idle();
            again.pause().stop().destroy();
        }
        // Once the lock is released the held answers arrive at destroyed screens; the test passes
        // if nothing throws.
        awaitAnswers();
    }

    @Test
    public void aMonthThatFailsToComeShowsNoOne() throws Exception {
        addStudent("Sara Khan");
        MainActivity main = login("teacher@sunrise.example", "Teach@123");
        // the tab shown last hears the arrows: first the Professor tab, then the Student tab
        failedMonthEmpties(main, 0, ProfAttendanceReportFragment.class, "Vikram Shah");
        AttendanceReportActivity.MONTH_FLAG = "Stud";
        failedMonthEmpties(main, 1, StudentAttendanceReportFragment.class, "Sara Khan");
    }

    /**
     * Opens the report on the given tab, waits for the named row, then makes the next month's
     * request fail and expects a "Failed!" toast and an empty list.
     */
    private void failedMonthEmpties(MainActivity main, int tab, Class<? extends Fragment> page, String name) throws Exception {
        openPage(main, "Attendance Report");
        AttendanceReportActivity report = next(AttendanceReportActivity.class);
        ((TabLayout) view(report, R.id.tabs)).getTabAt(tab).select();
        RecyclerView rows = list(report, page);
        await(() -> row(rows, name) != null);
        // Lets the first month's answers finish, so none of them is served by the failing route
        // installed next.
        awaitAnswers();

        // the next month's answer is no JSON, so the request fails
        StandInServer.Route months = server.routeOf("samweb/rest/attendance/report");
        // An empty body is not JSON, so parsing the answer fails.
        server.route("samweb/rest/attendance/report", call -> new byte[0]);
        try {
            ShadowToast.reset();
            view(report, R.id.iv_Next).performClick();
            // Both conditions are polled together: the toast must appear and the row must be gone
            // from the list.
            await(() -> "Failed!".equals(ShadowToast.getTextOfLatestToast()) && row(rows, name) == null);
        } finally {
            // Restoring the route in finally keeps later requests answered even when the wait
            // fails.
            server.route("samweb/rest/attendance/report", months);
        }
        // Finishing the report lets the next call's next() pick up a newly opened report.
        report.finish();
    }

    /** The teacher's attendance report, on its Student tab. */
    private AttendanceReportActivity studentTab() throws InterruptedException {
        MainActivity main = login("teacher@sunrise.example", "Teach@123");
        openPage(main, "Attendance Report");
        AttendanceReportActivity report = next(AttendanceReportActivity.class);
        ((TabLayout) view(report, R.id.tabs)).getTabAt(1).select();
        return report;
    }

    /** The list of the shown fragment of that class, once it is shown. */
    private RecyclerView list(FragmentActivity a, Class<? extends Fragment> page) throws InterruptedException {
        // A one-element array carries the result out of the lambda, which cannot assign a local
        // variable. Every fragment is checked, so the last matching fragment with a view wins.
        RecyclerView[] list = new RecyclerView[1];
        await(() -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                if (page.isInstance(f) && f.getView() != null) {
                    list[0] = f.getView().findViewById(R.id.recyclerView);
                }
            }
            return list[0] != null;
        });
        return list[0];
    }

    private static boolean shows(android.app.Activity a, String text) {
        // Matches only a whole text of some view in the window, not part of one.
        return texts(a.getWindow().getDecorView()).contains(text);
    }
}
