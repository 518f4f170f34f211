/*
 * Robolectric tests of the lecture schedule, run against the store's schedules, marks, batches,
 * users and members tables. Lectures are either added through AddScheduleActivity or written
 * straight into the store with lecture(). They are then found on ScheduleFragment's list for the
 * picked day, and marked, edited or deleted, with each result checked both on screen and in the
 * store. The home screen is kept as an ActivityController, so a test can pause and resume it after
 * another screen is done. The day and tomorrow helpers build every date relative to today, and
 * pickDay calls the calendar's own listener. ScheduleFragment.DATE is static and is reset after
 * each test. The very tall screen lets more rows be laid out at once, which matters because row
 * looks only at laid-out children.
 */
package com.telverio.samvidya.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.activity.AddScheduleActivity;
import com.telverio.samvidya.app.activity.AttendanceActivity;
import com.telverio.samvidya.app.activity.LoginActivity;
import com.telverio.samvidya.app.activity.MainActivity;
import com.telverio.samvidya.app.activity.ScheduleSearchActivity;
import com.telverio.samvidya.app.fragment.ScheduleFragment;
import com.telverio.samvidya.rest.pojo.MappingUserInfo;
import com.telverio.samvidya.rest.pojo.SchedulePojo;
import com.telverio.samvidya.rest.pojo.UserFolderGroup;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.standin.ScheduleRoutes;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** Lecture schedule: lectures added by the admin, the day's list, the filter, attendance. */
@Config(qualifiers = "w411dp-h2000dp")
public class ScheduleTest extends AppTestBase {

    /**
     * These are ids of records the tests take as already seeded. lecture() and addStudent() tie
     * new records to INST, BATCH, SUBJECT and TEACHER, and marks are read back by the MEERA and
     * TEACHER ids.
     */
    static final String INST = "5f0000000000000000000001", BATCH = "5f0000000000000000000501",
            SUBJECT = "5f0000000000000000000401", TEACHER = "5f0000000000000000000102", MEERA = "5f0000000000000000000103";

    @After
    public void clearScheduleState() {
        // DATE is a static field, so the day picked in one test would otherwise still be selected
        // when the next test opens the page.
        ScheduleFragment.DATE = new Date();
    }

    @Test
    public void adminSchedulesLectureShownOnItsDayAndInSubjectSearch() throws Exception {
        ActivityController<MainActivity> home = home("admin@sunrise.example", "Admin@123");
        ScheduleFragment page = openSchedule(home.get());
        // This picks tomorrow at midnight. The new lecture is set for tomorrow, so the day is
        // checked to be empty first.
        pickDay(page, tomorrow(0, 0));
        await(() -> texts(page.getView()).contains("No lectures scheduled"));

        view(home.get(), R.id.fab_AddSchedule).performClick();
        AddScheduleActivity add = next(AddScheduleActivity.class);
        fillLecture(add, "Quadratic equations", tomorrow(10, 0), 11, 0);
        view(add, R.id.btn_done).performClick();
        // The form finishes once it is accepted, so the latest toast after that is the success
        // message.
        await(add::isFinishing);
        assertEquals("Schedule Add successfully", ShadowToast.getTextOfLatestToast());

        // The page is expected to show the new lecture only after home is paused and resumed, as
        // it would be behind the form on a phone.
        home.pause().resume();
        await(() -> texts(page.getView()).contains("Quadratic equations"));
        assertTrue(texts(page.getView()).contains("10:00 AM - 11:00 AM"));
        // The detail line joins subject, batch and teacher with " | ".
        assertTrue(texts(page.getView()).contains("Mathematics | 9-A Mathematics | Vikram Shah"));

        // the filter by subject lists the lectures of the month with that subject
        shadowOf(home.get()).clickMenuItem(R.id.action_filter);
        ScheduleSearchActivity search = next(ScheduleSearchActivity.class);
        Spinner subjects = view(search, R.id.spinner_nav_sub);
        await(() -> subjects.getAdapter() != null);
        // The test selects position 1 and expects it to be the lecture's subject.
        subjects.setSelection(1);
        view(search, R.id.btn_done).performClick();
        // The search screen's result is handed to home by hand. The pause and resume that follow
        // let the page apply the filter.
        shadowOf(home.get()).receiveResult(search.getIntent(), Activity.RESULT_OK, shadowOf(search).getResultIntent());
        home.pause().resume();
        // The heading only has to start with "Filtered lectures of". Whatever month text follows
        // is not checked.
        await(() -> texts(page.getView()).stream().anyMatch(t -> t.startsWith("Filtered lectures of")));
        await(() -> texts(page.getView()).contains("Quadratic equations"));
    }

    /** With no batch in the institute, a lecture is not sent: the form asks for one. */
    @Test
    public void lectureNeedsABatch() throws Exception {
        // With the batches table emptied, the form has no batch to offer.
        server.store.table("batches").clear();
        ActivityController<MainActivity> home = home("admin@sunrise.example", "Admin@123");
        openSchedule(home.get());
        view(home.get(), R.id.fab_AddSchedule).performClick();
        AddScheduleActivity add = next(AddScheduleActivity.class);
        fillLecture(add, "Quadratic equations", tomorrow(10, 0), 11, 0);
        view(add, R.id.btn_done).performClick();
        // The form is refused locally: it stays open and nothing reaches the schedules table.
        assertEquals("Please select batch", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertTrue(server.store.table("schedules").isEmpty());
    }

    @Test
    public void teacherMarksStudentsPresentAndAbsent() throws Exception {
        // Two extra students of BATCH are added. Their ids are kept to read their marks back
        // later.
        String ravi = addStudent("Ravi Kumar"), sara = addStudent("Sara Khan");
        SchedulePojo lecture = lecture("Quadratic equations", tomorrow(10, 0), tomorrow(11, 0));
        ActivityController<MainActivity> home = home("teacher@sunrise.example", "Teach@123");
        ScheduleFragment page = openSchedule(home.get());
        pickDay(page, tomorrow(0, 0));
        RecyclerView lectures = page.getView().findViewById(R.id.rv_Lectures);
        // row returns null until the lecture is laid out, so await can poll it.
        await(() -> row(lectures, "Quadratic equations") != null);

        // Tapping the lecture row opens its attendance list in place. The test waits for the last
        // added student to show, so that every row is present.
        row(lectures, "Quadratic equations").performClick();
        await(() -> row(lectures, "Sara Khan") != null);
        RecyclerView people = row(lectures, "Quadratic equations").findViewById(R.id.rv_EventAttendance);
        row(people, "Meera Iyer").findViewById(R.id.tv_Present).performClick();
        row(people, "Ravi Kumar").findViewById(R.id.tv_Present).performClick();
        row(people, "Sara Khan").findViewById(R.id.tv_Absent).performClick();
        // Two students are marked present and one absent. The counters are static TextViews on
        // ScheduleFragment and show their counts in parentheses.
        assertEquals("(2)", ScheduleFragment.tv_PresentCount.getText().toString());
        assertEquals("(1)", ScheduleFragment.tv_AbsentCount.getText().toString());
        // a professor does not mark professors
        row(people, "Vikram Shah").findViewById(R.id.tv_Present).performClick();
        assertEquals("Professor can not mark his own attendance", ShadowToast.getTextOfLatestToast());

        row(lectures, "Quadratic equations").findViewById(R.id.btn_SaveAttendance).performClick();
        await(() -> "Attendance saved".equals(ShadowToast.getTextOfLatestToast()));
        // After saving, the store holds PR for the two present students and AB for the absent one.
        // The teacher has no mark, because that tap was refused.
        assertEquals("PR", mark(lecture, MEERA));
        assertEquals("PR", mark(lecture, ravi));
        assertEquals("AB", mark(lecture, sara));
        assertEquals(null, mark(lecture, TEACHER));
    }

    @Test
    public void markedLectureIsUpdatedAndClearedOnItsAttendanceScreen() throws Exception {
        SchedulePojo lecture = lecture("Quadratic equations", tomorrow(10, 0), tomorrow(11, 0));
        // The mark is stored as absent beforehand, so the attendance screen opens with an absent
        // count of 1.
        mark(lecture, MEERA, "AB");
        ActivityController<MainActivity> home = home("teacher@sunrise.example", "Teach@123");
        ScheduleFragment page = openSchedule(home.get());
        pickDay(page, tomorrow(0, 0));
        RecyclerView lectures = page.getView().findViewById(R.id.rv_Lectures);
        await(() -> row(lectures, "Quadratic equations") != null);

        row(lectures, "Quadratic equations").findViewById(R.id.iv_Attendance).performClick();
        AttendanceActivity attendance = next(AttendanceActivity.class);
        RecyclerView people = view(attendance, R.id.rv_Attendance);
        await(() -> row(people, "Meera Iyer") != null);
        assertEquals("(1)", AttendanceActivity.tv_AbsentCount.getText().toString());
        // marked before: saving updates the marks (a second submit is refused)
        row(people, "Meera Iyer").findViewById(R.id.tv_Present).performClick();
        view(attendance, R.id.btn_done).performClick();
        await(attendance::isFinishing);
        assertEquals("PR", mark(lecture, MEERA));

        row(lectures, "Quadratic equations").findViewById(R.id.iv_Attendance).performClick();
        AttendanceActivity again = next(AttendanceActivity.class);
        // contentEquals compares the counter's CharSequence directly. A present count of "(1)"
        // shows that the saved mark was loaded.
        await(() -> "(1)".contentEquals(AttendanceActivity.tv_PresentCount.getText()));
        view(again, R.id.btn_ClearAll).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "(0)".contentEquals(AttendanceActivity.tv_PresentCount.getText()));
        assertEquals(null, mark(lecture, MEERA));
    }

    @Test
    public void lectureEndingBeforeItStartsRunsIntoNextDayOnlyWhenConfirmed() throws Exception {
        ActivityController<MainActivity> home = home("admin@sunrise.example", "Admin@123");
        openSchedule(home.get());
        view(home.get(), R.id.fab_AddSchedule).performClick();
        AddScheduleActivity add = next(AddScheduleActivity.class);
        // The lecture starts at 11:00 and ends at 10:00 on the same date, so its end comes before
        // its start.
        fillLecture(add, "Late revision", tomorrow(11, 0), 10, 0);

        view(add, R.id.btn_done).performClick();
        AlertDialog ask = dialogWith("The lecture ends before it starts, so it runs into the next day. Do you want to continue?");
        // After the negative answer, the main looper is idled so that any posted work runs. The
        // form must then still be open, with nothing saved.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(add.isFinishing());
        assertTrue(server.store.table("schedules").isEmpty());

        view(add, R.id.btn_done).performClick();
        // This waits for a new dialog object, so that dialogWith does not return the first dialog,
        // which was already answered.
        await(() -> ShadowDialog.getLatestDialog() != ask);
        dialogWith("The lecture ends before it starts, so it runs into the next day. Do you want to continue?")
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(add::isFinishing);
        SchedulePojo saved = server.store.<SchedulePojo>table("schedules").get(0);
        // After confirming, the start stays tomorrow at 11:00 and the end moves to 10:00 the day
        // after, which is day(2, 10, 0), 23 hours later.
        assertEquals(tomorrow(11, 0).getTime(), saved.getStart());
        assertEquals(day(2, 10, 0).getTime(), saved.getEnd());
    }

    @Test
    public void lectureClashingWithItsBatchIsSavedOnlyWhenConfirmed() throws Exception {
        // The existing lecture runs from 10:00 to 11:00. The new one runs from 10:30 to 11:30, so
        // they overlap by 30 minutes in the same batch.
        lecture("Quadratic equations", tomorrow(10, 0), tomorrow(11, 0));
        ActivityController<MainActivity> home = home("admin@sunrise.example", "Admin@123");
        openSchedule(home.get());
        view(home.get(), R.id.fab_AddSchedule).performClick();
        AddScheduleActivity add = next(AddScheduleActivity.class);
        fillLecture(add, "Linear equations", tomorrow(10, 30), 11, 30);

        view(add, R.id.btn_done).performClick();
        // The message names the lecture it clashes with, that lecture's date in dd MMM yyyy format
        // and its start time. The date is formatted here in the default locale.
        AlertDialog ask = dialogWith("The lecture clashes with \"Quadratic equations\" on "
                + new SimpleDateFormat("dd MMM yyyy").format(tomorrow(10, 0).getTime())
                + ", 10:00 AM. Do you want to schedule it anyway?");
        // There is still only one lecture while the question is showing, so nothing is saved
        // before it is answered.
        assertEquals(1, server.store.table("schedules").size());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(add::isFinishing);
        assertEquals(2, server.store.table("schedules").size());
    }

    @Test
    public void dailyRepeatNeedsAnEndDateAndAddsALectureEachDayUntilIt() throws Exception {
        ActivityController<MainActivity> home = home("admin@sunrise.example", "Admin@123");
        openSchedule(home.get());
        view(home.get(), R.id.fab_AddSchedule).performClick();
        AddScheduleActivity add = next(AddScheduleActivity.class);
        fillLecture(add, "Revision", tomorrow(10, 0), 11, 0);
        // This checkbox turns on the daily repeat, which then requires an end date.
        view(add, R.id.cb_schedule).performClick();

        view(add, R.id.btn_done).performClick();
        // A daily repeat without an end date is refused with this toast. The double space is part
        // of the expected text.
        assertEquals("Please select end  date", ShadowToast.getTextOfLatestToast());
        // The end date is day(3). With a start tomorrow, this gives lectures on days 1, 2 and 3,
        // three in all.
        pickDate(add, R.id.ll_end_date, day(3, 0, 0));
        view(add, R.id.btn_done).performClick();
        await(add::isFinishing);

        List<SchedulePojo> saved = server.store.table("schedules");
        assertEquals(3, saved.size());
        // Each saved lecture keeps the 10:00 to 11:00 times on consecutive days, in the order the
        // store holds them.
        for (int i = 0; i < 3; i++) {
            assertEquals(day(1 + i, 10, 0).getTime(), saved.get(i).getStart());
            assertEquals(day(1 + i, 11, 0).getTime(), saved.get(i).getEnd());
        }
    }

    @Test
    public void movingMarkedLectureToAnotherBatchAsksAndClearsItsAttendance() throws Exception {
        // This adds a second batch in the same institute to move the lecture to. The test expects
        // it at position 1 of the batch spinner.
        UserFolderGroup other = new UserFolderGroup();
        other.set_id(server.store.newId());
        other.setInst_id(INST);
        other.setUserGroupName("9-B Mathematics");
        server.store.table("batches").add(other);
        SchedulePojo lecture = lecture("Quadratic equations", tomorrow(10, 0), tomorrow(11, 0));
        // Marking the lecture before the edit is what makes the batch change ask for confirmation.
        mark(lecture, MEERA, "PR");
        ActivityController<MainActivity> home = home("admin@sunrise.example", "Admin@123");
        ScheduleFragment page = openSchedule(home.get());
        pickDay(page, tomorrow(0, 0));
        RecyclerView lectures = page.getView().findViewById(R.id.rv_Lectures);
        await(() -> row(lectures, "Quadratic equations") != null);

        row(lectures, "Quadratic equations").findViewById(R.id.iv_Edit).performClick();
        AddScheduleActivity edit = next(AddScheduleActivity.class);
        Spinner batches = view(edit, R.id.spinner_nav_batch);
        // The edit form counts as loaded once the spinner shows the lecture's current batch,
        // BATCH.
        await(() -> batches.getAdapter() != null && ((UserFolderGroup) batches.getSelectedItem()).get_id().equals(BATCH));
        // The dialog shown while the form loads is kept, so that the wait below can tell a later
        // progress dialog apart from it.
        Dialog loading = ShadowDialog.getLatestDialog();
        batches.setSelection(1);
        // the batch changed: the app asks whether the lecture has marks
        await(() -> ShadowDialog.getLatestDialog() != loading && ShadowDialog.getLatestDialog() instanceof ProgressDialog
                && !ShadowDialog.getLatestDialog().isShowing());
        // Done is pressed only after a new ProgressDialog has appeared and been dismissed, which
        // means the check for marks has answered.
        view(edit, R.id.btn_edit_done).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(texts(ask.getWindow().getDecorView()).contains("This action will clear all the marked attendance for this lecture."));
        // Until the warning is confirmed, the mark is still in the store.
        assertEquals("PR", mark(lecture, MEERA));
        // The warning is a custom dialog, so the test clicks its tv_Ok view rather than a standard
        // button.
        ask.findViewById(R.id.tv_Ok).performClick();
        await(edit::isFinishing);
        // The batch name is read from the lecture object the test put into the store. The test
        // expects the update to change that stored object in place.
        assertEquals("9-B Mathematics", lecture.getBatchname());
        assertEquals(null, mark(lecture, MEERA));
    }

    @Test
    public void studentSeesTheLecturesOfTheBatchWithoutMarkingOrEditing() throws Exception {
        lecture("Quadratic equations", tomorrow(10, 0), tomorrow(11, 0));
        ActivityController<MainActivity> home = home("student@sunrise.example", "Study@123");
        ScheduleFragment page = openSchedule(home.get());
        // A student gets no add button.
        assertEquals(View.GONE, view(home.get(), R.id.fab_AddSchedule).getVisibility());
        pickDay(page, tomorrow(0, 0));
        RecyclerView lectures = page.getView().findViewById(R.id.rv_Lectures);
        await(() -> row(lectures, "Quadratic equations") != null);
        View row = row(lectures, "Quadratic equations");
        // The attendance, edit and delete icons are all hidden, and the row has no click listener,
        // so it cannot be opened for marking.
        for (int id : new int[]{R.id.iv_Attendance, R.id.iv_Edit, R.id.iv_Delete}) {
            assertEquals(View.GONE, row.findViewById(id).getVisibility());
        }
        assertFalse(row.hasOnClickListeners());
    }

    @Test
    public void adminDeletesALectureWithItsAttendance() throws Exception {
        SchedulePojo lecture = lecture("Quadratic equations", tomorrow(10, 0), tomorrow(11, 0));
        mark(lecture, MEERA, "PR");
        ActivityController<MainActivity> home = home("admin@sunrise.example", "Admin@123");
        ScheduleFragment page = openSchedule(home.get());
        pickDay(page, tomorrow(0, 0));
        RecyclerView lectures = page.getView().findViewById(R.id.rv_Lectures);
        await(() -> row(lectures, "Quadratic equations") != null);

        row(lectures, "Quadratic equations").findViewById(R.id.iv_Delete).performClick();
        // The question names the lecture in quotes, and the positive button confirms the delete.
        dialogWith("Are you sure to delete the lecture \"Quadratic equations\"?").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> row(lectures, "Quadratic equations") == null);
        // Both the lecture and its attendance mark must leave the store.
        assertTrue(server.store.table("schedules").isEmpty());
        assertTrue(server.store.table("marks").isEmpty());
    }

    // ---------------------------------------------------------------- helpers

    /** Logs in and keeps the home screen's controller, to pause and resume it as the phone does around other screens. */
    static ActivityController<MainActivity> homeOf(AppTestBase test, String loginId, String password) throws InterruptedException {
        // The login screen is built on its own. MainActivity is then built through a controller
        // from the intent that login started, instead of being taken with next, so the caller
        // keeps control of its lifecycle.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) view(login, R.id.et_LoginId)).setText(loginId);
        ((EditText) view(login, R.id.et_Password)).setText(password);
        view(login, R.id.btn_Login).performClick();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // peekNextStartedActivity leaves the intent queued. getNextStartedActivity below takes it
        // off the queue.
        test.await(() -> app.peekNextStartedActivity() != null);
        return Robolectric.buildActivity(MainActivity.class, app.getNextStartedActivity()).setup();
    }

    private ActivityController<MainActivity> home(String loginId, String password) throws InterruptedException {
        return homeOf(this, loginId, password);
    }

    private ScheduleFragment openSchedule(MainActivity main) throws InterruptedException {
        openPage(main, "Schedule");
        // This waits until the Schedule fragment is the current page and has a view.
        await(() -> MainActivity.curFragment instanceof ScheduleFragment && MainActivity.curFragment.getView() != null);
        // today's lectures are in, so that they do not come after the day a test picks
        awaitAnswers();
        return (ScheduleFragment) MainActivity.curFragment;
    }

    /** Taps a day of the schedule's calendar: the calendar tells its listener, as on a phone. */
    static void pickDay(ScheduleFragment page, Calendar day) throws Exception {
        CalendarView calendar = page.getView().findViewById(R.id.cv_Calendar);
        // CalendarView keeps its date listener inside the object held in its mDelegate field, so
        // reflection reaches the listener there.
        Field f = CalendarView.class.getDeclaredField("mDelegate");
        f.setAccessible(true);
        Object delegate = f.get(calendar);
        // This walks the delegate's class and then its superclasses, because the listener field
        // may be declared in a parent class. The first field of the listener type is the one used.
        for (Class<?> c = delegate.getClass(); c != null; c = c.getSuperclass()) {
            for (Field l : c.getDeclaredFields()) {
                if (l.getType() == CalendarView.OnDateChangeListener.class) {
                    l.setAccessible(true);
                    // setDate runs first, so the calendar shows the same day its listener is told
                    // about. The month is passed 0-based, as Calendar gives it.
                    calendar.setDate(day.getTimeInMillis());
                    ((CalendarView.OnDateChangeListener) l.get(delegate)).onSelectedDayChange(calendar,
                            day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
                    return;
                }
            }
        }
        // No field of the listener type was found in the delegate's class hierarchy.
        throw new AssertionError("no date listener");
    }

    /** Fills the add form: the first batch and subject, the teacher, the date and the times from the pickers. */
    private void fillLecture(AddScheduleActivity add, String title, Calendar start, int endHour, int endMinute) throws InterruptedException {
        // The test waits for the teacher spinner to be filled before selecting its first entry.
        Spinner professors = view(add, R.id.spinner_nav_prof);
        await(() -> professors.getAdapter() != null);
        professors.setSelection(0);
        ((EditText) view(add, R.id.et_topic_name)).setText(title);
        // The date is set first, then the start time and the end time. Only the end's hour and
        // minute are given; no separate end date is picked here.
        pickDate(add, R.id.ll_start_date, start);
        pickTime(add, R.id.ll_start_from_time, start.get(Calendar.HOUR_OF_DAY), start.get(Calendar.MINUTE));
        pickTime(add, R.id.ll_start_to_time, endHour, endMinute);
    }

    /**
     * Unlike RegistrationTestBase.pickDate, this one just clicks the field. Idling the main looper
     * lets the picker show before it is read as the latest dialog, and again lets the positive
     * button's work run.
     */
    private void pickDate(Activity a, int id, Calendar day) {
        view(a, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Same steps as pickDate, but for a TimePickerDialog, with the hour in 0 to 23.
     */
    private void pickTime(Activity a, int id, int hour, int minute) {
        view(a, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog that shows the text, once it is shown. */
    private AlertDialog dialogWith(String text) throws InterruptedException {
        // Polls until the latest dialog is showing and its view tree holds the exact text. The
        // cast fails if that dialog is not a platform AlertDialog.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The shown row of a list that holds the text, or null. */
    static View row(RecyclerView list, String text) {
        // Returns null when no laid-out row holds the text, so await can poll it and tests can
        // assert that a row has gone.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Starts from now, adds whole days, sets the hour and minute, and zeroes the seconds and
     * milliseconds, so two calls for the same day and time give the same instant. For example,
     * day(2, 10, 0) is the day after tomorrow at 10:00:00.000.
     */
    static Calendar day(int plusDays, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, plusDays);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    static Calendar tomorrow(int hour, int minute) {
        return day(1, hour, minute);
    }

    /** A student of the seed's batch, as the admin's invitation would have made one. */
    static String addStudent(String name) {
        // The name is split on a space, so a name with no space throws on index 1. The login id is
        // the lower-cased first name and also serves as the e-mail address.
        UserPojo u = new UserPojo();
        u.set_id(server.store.newId());
        u.setFullname(name);
        u.setFirstname(name.split(" ")[0]);
        u.setLastname(name.split(" ")[1]);
        u.setLoginId(u.getFirstname().toLowerCase() + "@sunrise.example");
        u.setEmail(u.getLoginId());
        u.setPassword("Study@123");
        server.store.table("users").add(u);
        MappingUserInfo m = new MappingUserInfo();
        m.setUid(u.get_id());
        m.setInst_id(INST);
        // The member gets the same role id as ReportTest.classmate, marked as the default role,
        // inside INST.
        m.setRoleid("9");
        m.setDefaultrole(true);
        // A mutable list holding only BATCH puts the student in the batch the lectures use.
        m.setGroupidList(new ArrayList<>(Collections.singletonList(BATCH)));
        server.store.table("members").add(m);
        return u.get_id();
    }

    /** A lecture of the seed's batch and subject by its teacher, as the admin would have added it. */
    static SchedulePojo lecture(String title, Calendar start, Calendar end) {
        // The lecture is written straight into the store. TEACHER is both the professor and the
        // uid on it, and the batch and subject names are set by hand alongside their ids.
        SchedulePojo s = new SchedulePojo();
        s.set_id(server.store.newId());
        s.setInst_id(INST);
        s.setTitle(title);
        s.setStart(start.getTime());
        s.setEnd(end.getTime());
        s.setBatchid(BATCH);
        s.setBatchname("9-A Mathematics");
        s.setSubjectid(SUBJECT);
        s.setSubjectname("Mathematics");
        s.setProfessorId(TEACHER);
        s.setUid(TEACHER);
        s.setUname("Vikram Shah");
        server.store.table("schedules").add(s);
        return s;
    }

    static void mark(SchedulePojo lecture, String uid, String status) {
        // This writes a mark record directly. The statuses these tests use are "PR" for present
        // and "AB" for absent.
        ScheduleRoutes.Mark m = new ScheduleRoutes.Mark();
        m.scheduleId = lecture.get_id();
        m.uid = uid;
        m.status = status;
        server.store.table("marks").add(m);
    }

    /** The stand-in's mark of a user at a lecture, or null. */
    static String mark(SchedulePojo lecture, String uid) {
        // Finds the first mark for this lecture and user. Null when there is none, which the tests
        // expect after a refused tap, a clear or a batch change.
        ScheduleRoutes.Mark m = server.store.find("marks", (ScheduleRoutes.Mark k) -> k.scheduleId.equals(lecture.get_id()) && k.uid.equals(uid));
        return m == null ? null : m.status;
    }
}
