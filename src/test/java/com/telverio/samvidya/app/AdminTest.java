/*
 * Exercises the app's administration screens under Robolectric, signing in through LoginActivity
 * and going page by page as a user would, then checking what the screens show, the latest toast or
 * dialog, and what `server`'s store and log hold. Screens started by another are picked up with
 * `next`. A result is handed back by `returnResult`, which delivers it by hand, so the caller
 * reloads as it would on a device. Several tests read static state of the screens
 * (`MainActivity.curFragment`, `SettingFragment.tabLayout`, `UserFragment.fab`,
 * `Constant.courseStack`), so each step waits until the right page is current before reading it.
 * After every test, `awaitLastAnswer` holds the next test back until no wait dialog is left
 * showing.
 */
package com.telverio.samvidya.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.telverio.samvidya.app.activity.AddBatchActivity;
import com.telverio.samvidya.app.activity.AddLocationActivity;
import com.telverio.samvidya.app.activity.AddUserIndividualActivity;
import com.telverio.samvidya.app.activity.AddUserStepOneActivity;
import com.telverio.samvidya.app.activity.AddUserStepFourActivity;
import com.telverio.samvidya.app.activity.AddUserStepThreeActivity;
import com.telverio.samvidya.app.activity.AddUserStepTwoActivity;
import com.telverio.samvidya.app.activity.AttendanceSettingActivity;
import com.telverio.samvidya.app.activity.BatchActivity;
import com.telverio.samvidya.app.activity.BatchDetailActivity;
import com.telverio.samvidya.app.activity.EnrollHistoryActivity;
import com.telverio.samvidya.app.activity.EnrollPendingRequestActivity;
import com.telverio.samvidya.app.activity.EnrollRequestActivity;
import com.telverio.samvidya.app.activity.LoginActivity;
import com.telverio.samvidya.app.activity.MainActivity;
import com.telverio.samvidya.app.activity.ManageProfileActivity;
import com.telverio.samvidya.app.activity.ResetDeviceActivity;
import com.telverio.samvidya.app.activity.UserBatchBranchActivity;
import com.telverio.samvidya.app.activity.UserDetailActivity;
import com.telverio.samvidya.app.contact.ContactsPickerActivity;
import com.telverio.samvidya.app.fragment.BatchFragment;
import com.telverio.samvidya.app.fragment.SettingFragment;
import com.telverio.samvidya.app.fragment.tab.InvitedUserTab;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.fragment.UserFragment;
import com.telverio.samvidya.app.model.InstituteSettingsModel;
import com.telverio.samvidya.rest.pojo.MappingUserInfo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserFolderGroup;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.google.android.material.tabs.TabLayout;

import net.rimoto.intlphoneinput.IntlPhoneInput;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Institute administration, as the seeded admin (and student) use it. */
@Config(qualifiers = "w360dp-h1600dp")
public class AdminTest extends AppTestBase {

    /**
     * Sign-in ids and passwords of the two accounts the tests use; `signIn`, `joinPhysics` and the
     * tests compare screen text and log lines against data belonging to these accounts.
     */
    static final String ADMIN = "admin@sunrise.example", ADMIN_PW = "Admin@123";
    static final String STUDENT = "student@sunrise.example", STUDENT_PW = "Study@123";

    /** Location page; a branch by its add screen, a course and a subject by their dialogs. */
    @Test
    public void adminAddsBranchCourseAndSubject() throws Exception {
        // The base class's `login` yields only the home activity; tests that must later resume the
        // home screen with `backTo` use `signIn` instead, which keeps its controller.
        MainActivity main = login(ADMIN, ADMIN_PW);
        openPage(main, "Location");
        await(() -> shows(main, "Main Campus"));
        // `curFragment` is static and changes with every page, so it is read only after the page's
        // seeded branch is on screen.
        SettingFragment setting = (SettingFragment) MainActivity.curFragment;

        // The add screen is started by the fragment's own floating button; `next` then takes the
        // activity that click started.
        setting.locationFragment.fab.performClick();
        AddLocationActivity add = next(AddLocationActivity.class);
        ((EditText) view(add, R.id.et_location_name)).setText("North Campus");
        view(add, R.id.btn_done).performClick();
        // The result must reach the home screen for the location list to reload; without it the
        // new branch would not show.
        returnResult(add, main);
        await(() -> shows(main, "North Campus"));

        // Tabs of the static layout: index 1 is the course list, index 2 the subject list, as the
        // names awaited after each show.
        SettingFragment.tabLayout.getTabAt(1).select();
        // The course fragment's adapter is set up after its list loads; pressing its button
        // earlier would not reach a ready fragment.
        await(() -> setting.courseFragment.courseAdapter != null);
        setting.courseFragment.fab.performClick();
        answerDialog("Class 10", DialogInterface.BUTTON_POSITIVE);
        await(() -> shows(main, "Class 10"));

        SettingFragment.tabLayout.getTabAt(2).select();
        setting.subjectFragment.fab.performClick();
        answerDialog("Physics", DialogInterface.BUTTON_POSITIVE);
        // The toast alone could belong to an earlier step, so the subject row is awaited with it.
        await(() -> "Subject created successfully".equals(ShadowToast.getTextOfLatestToast()) && shows(main, "Physics"));
    }


    /**
     * Batch page; a batch added (searchable), listed, opened (its users, then its detail from
     * the menu), renamed there; another batch deleted from the list's selection mode.
     */
    @Test
    public void adminAddsRenamesAndDeletesBatches() throws Exception {
        // The controller is kept because this test later brings the home screen back to the front
        // with `backTo`.
        ActivityController<MainActivity> home = signIn(ADMIN, ADMIN_PW);
        MainActivity main = home.get();
        openPage(main, "Batch");
        await(() -> shows(main, "9-A Mathematics"));

        BatchFragment batches = (BatchFragment) MainActivity.curFragment;
        // The button is looked up inside the batch fragment's view, so a button of another page
        // with the same id is not hit.
        view(batches.getView(), R.id.fab).performClick();
        AddBatchActivity add = next(AddBatchActivity.class);
        ((EditText) view(add, R.id.et_Batch_name)).setText("10-A Physics");
        view(add, R.id.iv_batch_enable).performClick();
        view(add, R.id.btn_done).performClick();
        // The add screen finishes without a result being passed on; instead `backTo` resumes the
        // home screen, whose list then reloads with the new batch.
        await(add::isFinishing);
        assertEquals("Batch Added successfully", ShadowToast.getTextOfLatestToast());
        backTo(home);
        await(() -> shows(main, "10-A Physics"));

        // the batch's users, then its own screen
        tap(main.getWindow().getDecorView(), "10-A Physics");
        // Tapping a batch row keeps the home activity and swaps its page for the batch's user
        // list, whose view must exist before the menu is used.
        await(() -> MainActivity.curFragment instanceof UserFragment && MainActivity.curFragment.getView() != null);
        Toolbar toolbar = view(main, R.id.toolbar);
        // The batch-detail menu item appears only once the user page has set up its menu; clicking
        // it earlier would find no visible item.
        await(() -> toolbar.getMenu().findItem(R.id.action_batch_detail) != null && toolbar.getMenu().findItem(R.id.action_batch_detail).isVisible());
        shadowOf(main).clickMenuItem(R.id.action_batch_detail);
        BatchDetailActivity detail = next(BatchDetailActivity.class);
        assertEquals("10-A Physics", detail.getTitle().toString());

        shadowOf(detail).clickMenuItem(R.id.action_edit_batch);
        AddBatchActivity edit = next(AddBatchActivity.class);
        EditText name = view(edit, R.id.et_Batch_name);
        assertEquals("10-A Physics", name.getText().toString());
        name.setText("10-A Physics Morning");
        view(edit, R.id.btn_edit_done).performClick();
        // The rename comes back as a result, and the detail screen takes its new title from it,
        // which the next line checks.
        returnResult(edit, detail);
        assertEquals("10-A Physics Morning", detail.getTitle().toString());

        // the seed's batch on its own screen: a student there opens on her details
        openPage(main, "Batch");
        await(() -> shows(main, "9-A Mathematics"));
        tap(main.getWindow().getDecorView(), "9-A Mathematics");
        shadowOf(main).clickMenuItem(R.id.action_batch_detail);
        BatchDetailActivity maths = next(BatchDetailActivity.class);
        // The detail screen loads its members after it opens, so the row is awaited before it is
        // tapped.
        await(() -> shows(maths, "Meera Iyer"));
        tap(maths.getWindow().getDecorView(), "Meera Iyer");
        UserDetailActivity meera = next(UserDetailActivity.class);
        // The user detail shows the student's batch and role once her record has loaded.
        await(() -> shows(meera, "9-A Mathematics") && shows(meera, "Student"));

        // back on the batch list: the other batch goes
        openPage(main, "Batch");
        await(() -> shows(main, "10-A Physics Morning") && shows(main, "9-A Mathematics"));
        BatchFragment list = (BatchFragment) MainActivity.curFragment;
        // A long press on a row of the batch list starts the selection mode checked below.
        longPress(view(list.getView(), R.id.rv_user_batch), "9-A Mathematics");
        // A non-null action mode proves the long press selected the row rather than opening it.
        assertNotNull(list.mActionMode);
        assertEquals("1 selected", list.mActionMode.getTitle().toString());
        tapActionItem(main, R.id.action_delete);
        // Null text means the confirmation is answered without typing, only by its positive
        // button.
        answerDialog(null, DialogInterface.BUTTON_POSITIVE);
        await(() -> !shows(main, "9-A Mathematics"));
        assertEquals("1 batch deleted.", ShadowToast.getTextOfLatestToast());
        assertTrue(shows(main, "10-A Physics Morning"));
        // The seed holds one batch, as `emptyNamesAreRefused` asserts; one is added here and one
        // deleted, so 1 + 1 − 1 = 1 row remains in the store.
        assertEquals(1, server.store.table("batches").size());
    }


    /**
     * User page; two students invited by e-mail into a batch (role, batch and devices, then the
     * users by hand) show under the invited users, one is deleted there; a registered student is
     * moved into that batch; a newcomer's sign-up shows under Sign Up.
     */
    @Test
    public void adminInvitesStudentsAndEditsARegisteredOne() throws Exception {
        // Written straight to the store before sign-in, so the first load of every list already
        // holds the batch; its id is compared with the member's batches at the end.
        String physics = addBatch("10-A Physics", true);
        ActivityController<MainActivity> home = signIn(ADMIN, ADMIN_PW);
        MainActivity main = home.get();
        openPage(main, "User");
        // The user list loads after the page opens; a seeded user's row marks it as ready.
        await(() -> MainActivity.curFragment instanceof UserFragment && shows(main, "Asha Rao"));

        UserFragment.fab.performClick();
        AddUserStepOneActivity one = next(AddUserStepOneActivity.class);
        Spinner role = view(one, R.id.spinner_nav_role);
        // The role choices arrive after the screen opens; `select` fails if the adapter holds no
        // matching entry.
        await(() -> role.getAdapter() != null);
        select(role, "Student");
        view(one, R.id.btn_next).performClick();

        AddUserStepTwoActivity two = next(AddUserStepTwoActivity.class);
        select(view(two, R.id.spinner_nav_batch), "10-A Physics");
        ((EditText) view(two, R.id.et_noOfDevice)).setText("2");
        // The exam date is taken from a date picker; its positive button accepts the date it opens
        // with.
        tap(two.getWindow().getDecorView(), "Appear Exam Date");
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the date callback and any posted work before the next step
        // reads the form.
        shadowOf(Looper.getMainLooper()).idle();
        view(two, R.id.btn_next).performClick();

        AddUserStepThreeActivity three = next(AddUserStepThreeActivity.class);
        assertTrue(shows(three, "10-A Physics"));
        // Each call adds one invitee by name and address; with two of them the toast below counts
        // 2.
        addByHand(three, "Ravi", "Kumar", "ravi@mail.example");
        addByHand(three, "Sara", "Das", "sara@mail.example");
        view(three, R.id.btn_done).performClick();
        await(three::isFinishing);
        assertEquals("Invite Sent to 2 Student", ShadowToast.getTextOfLatestToast());
        // The server's log records each invitation it sends, so one of the two addresses is
        // checked there.
        assertTrue(server.log.contains("invitation to ravi@mail.example: join Sunrise Public School as Student"));

        // The home screen is resumed as after coming back from the add steps, so its lists reload
        // with the new invitations.
        backTo(home);
        ((TabLayout) view(main, R.id.tabLayout)).getTabAt(1).select();
        await(() -> shows(main, "Ravi Kumar") && shows(main, "sara@mail.example"));
        // an invitation deleted from the tab leaves it
        longPress(((InvitedUserTab) ((UserFragment) MainActivity.curFragment).getChildFragmentManager().getFragments().get(1)).recyclerView, "Ravi Kumar");
        tapActionItem(main, R.id.action_delete);
        // The delete is confirmed without text; the removed row and the toast's count of one
        // follow.
        answerDialog(null, DialogInterface.BUTTON_POSITIVE);
        await(() -> !shows(main, "Ravi Kumar"));
        assertEquals("1 user deleted.", ShadowToast.getTextOfLatestToast());

        // the registered student, found by name, joins the new batch
        ((TabLayout) view(main, R.id.tabLayout)).getTabAt(0).select();
        // the list's reload on coming back must land before the search's answer, not after it
        awaitAnswers();
        // Child fragment 0 is the registered users' tab, where the search field lives.
        View tab = ((UserFragment) MainActivity.curFragment).getChildFragmentManager().getFragments().get(0).getView();
        ((EditText) view(tab, R.id.et_SearchText)).setText("Meera");
        view(tab, R.id.tv_Search).performClick();
        // The search has answered once the other seeded user is gone and the searched student
        // remains.
        await(() -> !texts(tab).contains("Asha Rao") && texts(tab).contains("Meera Iyer"));
        tap(tab, "Meera Iyer");
        UserDetailActivity detail = next(UserDetailActivity.class);
        // The detail shows her current batch before the edit, so the change below can be checked
        // against it.
        await(() -> shows(detail, "9-A Mathematics") && shows(detail, "Student"));
        view(detail, R.id.iv_edit).performClick();
        AddUserIndividualActivity edit = next(AddUserIndividualActivity.class);
        Spinner batch = view(edit, R.id.spinner_nav_batch);
        await(() -> batch.getAdapter() != null);
        // The batch spinner is filled after the edit screen opens, hence the wait for its adapter
        // above.
        select(batch, "10-A Physics");
        ((EditText) view(edit, R.id.et_noOfDevice)).setText("2");
        view(edit, R.id.btn_edit_done).performClick();
        // The edit screen's result goes back to the detail screen, which shows the update toast
        // checked next.
        returnResult(edit, detail);
        assertEquals("User Updated", ShadowToast.getTextOfLatestToast());
        // The student's member record is found by the last digits of its uid, the same uid the
        // hand-made request in `rejectedRequestLeavesTheBatchOpen` carries for her.
        MappingUserInfo meera = server.store.find("members", (MappingUserInfo m) -> m.getUid().endsWith("103"));
        // the chosen batch replaces the one she was in
        assertEquals(Collections.singletonList(physics), meera.getGroupidList());

        // a newcomer's sign-up, reported as SignUpStepThreeActivity reports it, is in the Sign Up tab
        UserPojo newcomer = new UserPojo();
        // The newcomer is stored directly as a user with a fresh id; no screen is used for the
        // sign-up itself.
        newcomer.set_id(server.store.newId());
        newcomer.setLoginId("nisha@mail.example");
        newcomer.setFullname("Nisha Verma");
        server.store.table("users").add(newcomer);
        // The visit request is built the way the app builds basic requests for a user, then given
        // the app code before sending.
        RequestBase visit = CommonUtil.getApiBasicReq(newcomer);
        visit.getUser().setAppCode(AppConfig.APP_CODE);
        // The visit is sent and answered before the Sign Up tab is selected, so the tab's load
        // already sees the newcomer.
        RestApi.instituteApi.userVisit(Constant.getAuth(newcomer.getLoginId()), newcomer.getLoginId(), visit).execute();
        ((TabLayout) view(main, R.id.tabLayout)).getTabAt(4).select();
        await(() -> shows(main, "Nisha Verma"));
    }


    /**
     * A student asks to join a searchable batch from the Institutes page; the admin answers it
     * under Enrolment Requests; the student finds the batch joined (My Profile, Search Batch) and
     * the request in its history.
     */
    @Test
    public void studentAsksToJoinAndAdminApproves() throws Exception {
        // `joinPhysics` adds the searchable batch and taps it on the student's Institutes page, so
        // only the request's submit is left.
        MainActivity student = joinPhysics(STUDENT, STUDENT_PW);
        // The seed's own batch is not offered on this page, only the batch just added.
        assertFalse(shows(student, "9-A Mathematics"));
        tap(student.getWindow().getDecorView(), "Submit");
        // The request is stored once the success toast shows and the batch carries the INVITED
        // status.
        await(() -> "Successful!".equals(ShadowToast.getTextOfLatestToast()) && shows(student, "INVITED"));
        // Logging out returns to the login screen, so the admin's sign-in below starts fresh.
        logOut(student);

        MainActivity admin = signIn(ADMIN, ADMIN_PW).get();
        openPage(admin, "Enrolment Requests");
        EnrollPendingRequestActivity pending = next(EnrollPendingRequestActivity.class);
        // The pending list groups requests by batch and counts them; one request was made above.
        await(() -> shows(pending, "10-A Physics") && shows(pending, "1 requests pending"));
        tap(pending.getWindow().getDecorView(), "10-A Physics");
        EnrollRequestActivity requests = next(EnrollRequestActivity.class);
        await(() -> shows(requests, "Meera Iyer") && shows(requests, "Batch : 10-A Physics"));
        // the call icon opens the dialler with the student's number
        view(requests, R.id.iv_Calling).performClick();
        // The call icon starts an activity rather than dialling; the started intent is read from
        // the shadow instead of being launched.
        Intent dial = shadowOf(requests).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+919800000003", dial.getDataString());
        tap(requests.getWindow().getDecorView(), "Accept");
        await(() -> "Invitation accepted!".equals(ShadowToast.getTextOfLatestToast()) && !shows(requests, "Meera Iyer"));
        // back from another screen, the batch has no request left: the list says so
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(requests);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(requests);
        await(() -> view(requests, R.id.tv_EmptyText).getVisibility() == View.VISIBLE);
        logOut(admin);

        MainActivity again = signIn(STUDENT, STUDENT_PW).get();
        openPage(again, "My Profile");
        ManageProfileActivity profile = next(ManageProfileActivity.class);
        // The profile screen's menu icon opens a popup, from which `pickFromPopup` chooses the
        // batch search.
        view(profile, R.id.iv_menu).performClick();
        pickFromPopup("Search Batch");
        BatchActivity batches = next(BatchActivity.class);
        // After approval the student's batch search shows the batch with the ACCEPTED status.
        await(() -> shows(batches, "10-A Physics") && shows(batches, "ACCEPTED"));
        // The history icon opens the student's enrolment history, where the institute and batch of
        // the request appear.
        view(batches, R.id.iv_History1).performClick();
        EnrollHistoryActivity history = next(EnrollHistoryActivity.class);
        await(() -> shows(history, "Sunrise Public School") && shows(history, "10-A Physics"));
    }


    /** Device Reset Requests; the seeded request of the student is granted: its devices are freed. */
    @Test
    public void adminGrantsADeviceReset() throws Exception {
        MainActivity main = signIn(ADMIN, ADMIN_PW).get();
        openPage(main, "Device Reset Requests");
        ResetDeviceActivity resets = next(ResetDeviceActivity.class);
        // The seeded reset request shows with its comment once the list has loaded.
        await(() -> shows(resets, "Meera Iyer wants to reset his device.") && shows(resets, "Comment : I have a new phone."));
        tap(resets.getWindow().getDecorView(), "Reset");
        await(() -> !shows(resets, "Meera Iyer wants to reset his device."));
        // The server's log line confirms the student's devices were freed, not only that the row
        // left the list.
        assertTrue(server.log.contains("devices of student@sunrise.example reset"));
        // The condition accepts every row, so the first reset request in the store is taken; the
        // seed has the one shown above.
        UserPojo request = server.store.find("resetRequests", (UserPojo r) -> true);
        assertEquals(UserPojo.REGISTRATION_STATUS.ACCEPTED, request.getRegistrationStatus());
    }

    /**
     * Settings; the admin stops enrolment requests, and a student's request is then refused
     * with the institute's answer. Attendance Settings keep what the admin switches.
     */
    @Test
    public void adminChangesInstituteSettings() throws Exception {
        // The batch is added so the student later has a searchable batch to ask for.
        addBatch("10-A Physics", true);
        MainActivity main = signIn(ADMIN, ADMIN_PW).get();
        openPage(main, "Settings");
        // The checkbox starts checked, meaning requests are accepted, and is waited for because
        // the settings load after the page opens.
        await(() -> main.findViewById(R.id.iv_userEnrollmentRequest) != null
                && ((CheckBox) main.findViewById(R.id.iv_userEnrollmentRequest)).isChecked());
        CheckBox requests = view(main, R.id.iv_userEnrollmentRequest);
        // One click unchecks it; the change is sent only by the save button that follows.
        requests.performClick();
        view(main, R.id.btn_changes).performClick();
        await(() -> "Settings Updated Successfully.".equals(ShadowToast.getTextOfLatestToast()));

        openPage(main, "Attendance Settings");
        AttendanceSettingActivity attendance = next(AttendanceSettingActivity.class);
        ToggleButton present = view(attendance, R.id.toggleButton1);
        // Switch 2 starts on and switch 1 off; clicking switch 1 turns both on, as the last two
        // assertions on the stored settings check.
        await(() -> ((ToggleButton) view(attendance, R.id.toggleButton2)).isChecked());
        assertFalse(present.isChecked());
        present.performClick();
        view(attendance, R.id.btn_done).performClick();
        // Saving both shows the toast and closes the screen.
        await(() -> "Successful!".equals(ShadowToast.getTextOfLatestToast()) && attendance.isFinishing());
        logOut(main);

        MainActivity student = signIn(STUDENT, STUDENT_PW).get();
        openPage(student, "Institutes");
        await(() -> shows(student, "10-A Physics"));
        tap(student.getWindow().getDecorView(), "10-A Physics");
        tap(student.getWindow().getDecorView(), "Submit");
        // With requests switched off, the submit is refused with the institute's message.
        await(() -> "Sunrise Public School does not take enrolment requests.".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal happens before anything is stored, so the request table stays empty.
        assertTrue(server.store.table("enrolRequests").isEmpty());
        InstituteSettingsModel settings = server.store.find("instSettings", (InstituteSettingsModel x) -> true);
        // The stored settings show both notifications on after the save above.
        assertTrue(settings.getAttendanceSettings().getPresentNotification());
        assertTrue(settings.getAttendanceSettings().getAbsentNotification());
    }

    /** Names are needed: the add screens refuse empty ones with their message and send nothing. */
    @Test
    public void emptyNamesAreRefused() throws Exception {
        MainActivity main = signIn(ADMIN, ADMIN_PW).get();
        openPage(main, "Batch");
        await(() -> shows(main, "9-A Mathematics"));
        view(MainActivity.curFragment.getView(), R.id.fab).performClick();
        AddBatchActivity add = next(AddBatchActivity.class);
        // Pressing done with no name shows the message and leaves the screen open.
        view(add, R.id.btn_done).performClick();
        assertEquals("Please enter batch name", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        openPage(main, "Location");
        await(() -> shows(main, "Main Campus"));
        ((SettingFragment) MainActivity.curFragment).locationFragment.fab.performClick();
        AddLocationActivity branch = next(AddLocationActivity.class);
        ((EditText) view(branch, R.id.et_location_name)).setText("  ");
        view(branch, R.id.btn_done).performClick();
        assertEquals("Please enter branch name", ShadowToast.getTextOfLatestToast());

        SettingFragment.tabLayout.getTabAt(1).select();
        await(() -> ((SettingFragment) MainActivity.curFragment).courseFragment.courseAdapter != null);
        ((SettingFragment) MainActivity.curFragment).courseFragment.fab.performClick();
        // The course dialog is kept so its staying open after the refused answer can be checked.
        Dialog course = ShadowDialog.getLatestDialog();
        answerDialog("", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Please enter course name", ShadowToast.getTextOfLatestToast());
        assertTrue(course.isShowing());

        await(() -> true);
        // One row per table is the seed's state, so none of the three refused forms added a row.
        assertEquals(1, server.store.table("batches").size());
        assertEquals(1, server.store.table("branches").size());
        assertEquals(1, server.store.table("courses").size());
    }


    /** A branch and a course show their batches and members, and are renamed from there. */
    @Test
    public void branchAndCourseShowTheirMembersAndAreRenamed() throws Exception {
        MainActivity main = signIn(ADMIN, ADMIN_PW).get();
        openPage(main, "Location");
        await(() -> shows(main, "Main Campus"));
        tap(main.getWindow().getDecorView(), "Main Campus");
        UserBatchBranchActivity branch = next(UserBatchBranchActivity.class);
        // The branch screen lists its batch and that batch's members; a seeded user outside the
        // branch must not appear.
        await(() -> shows(branch, "9-A Mathematics") && shows(branch, "Vikram Shah") && shows(branch, "Meera Iyer"));
        assertFalse(shows(branch, "Asha Rao"));
        // The branch screen's edit item opens the location add screen filled with the branch's
        // current name.
        shadowOf(branch).clickMenuItem(R.id.action_edit_batch);
        AddLocationActivity edit = next(AddLocationActivity.class);
        EditText name = view(edit, R.id.et_location_name);
        assertEquals("Main Campus", name.getText().toString());
        name.setText("Main Campus East");
        view(edit, R.id.btn_done).performClick();
        // The rename is returned to the branch screen, which shows the update toast and its new
        // title.
        returnResult(edit, branch);
        assertEquals("Branch updated", ShadowToast.getTextOfLatestToast());
        assertEquals("Main Campus East", branch.getTitle().toString());

        SettingFragment.tabLayout.getTabAt(1).select();
        // The course tab loads after selection; the wait also lets the previous request's wait
        // dialog close.
        await(() -> answered() && shows(main, "Class 9"));
        View courseRow = textView(main.getWindow().getDecorView(), "Class 9");
        // The detail icon sits in the course row two levels above the name's text view, so the
        // search climbs there before looking for it.
        view((View) courseRow.getParent().getParent(), R.id.iv_detail).performClick();
        UserBatchBranchActivity course = next(UserBatchBranchActivity.class);
        await(() -> shows(course, "Meera Iyer"));
        shadowOf(course).clickMenuItem(R.id.action_edit_batch);
        // Renaming a course goes through a dialog, unlike the branch's screen.
        answerDialog("Class 9 Science", DialogInterface.BUTTON_POSITIVE);
        await(() -> "Course Name Update".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Class 9 Science", course.getTitle().toString());
        course.onBackPressed();
        // Going back finishes the course screen; its result reaches the home screen, which then
        // lists the new name.
        returnResult(course, main);
        await(() -> shows(main, "Class 9 Science"));

        // into the course (it has no sub-courses yet) and Back up to the top level again
        ((View) textView(main.getWindow().getDecorView(), "Class 9 Science").getParent()).performClick();
        await(() -> shows(main, "Sub Course"));
        // Back goes up one level within the same page rather than leaving the page.
        main.onBackPressed();
        await(() -> !shows(main, "Sub Course"));
        assertTrue(shows(main, "Class 9 Science"));
        // At the top level the static toolbar title is restored and the static course stack is
        // empty again.
        assertEquals("Course", MainActivity.toolbar_title.getText().toString());
        assertTrue(Constant.courseStack.isEmpty());
    }

    /**
     * A request answered under the admin's Requested By User tab: rejected, it leaves the list and
     * the student may ask for the batch again.
     */
    @Test
    public void rejectedRequestLeavesTheBatchOpen() throws Exception {
        // The batch id is put into the hand-made request so the admin's tab can name the batch.
        String physics = addBatch("10-A Physics", true);
        UserPojo request = new UserPojo();
        request.set_id(server.store.newId());
        request.setUid("5f0000000000000000000103");
        request.setFullname("Meera Iyer");
        request.setEmail(STUDENT);
        request.setInst_id("5f0000000000000000000001");
        request.setRoleid("9");
        // The list is mutable, so code that changes the stored request's batches does not fail on
        // an immutable list.
        request.setGroupidList(new ArrayList<>(Collections.singletonList(physics)));
        request.setRequestType("GROUP_REQUEST");
        // The request starts as INVITED and is added straight to the request table, as a student's
        // submit would store it.
        request.setRegistrationStatus(UserPojo.REGISTRATION_STATUS.INVITED);
        server.store.table("enrolRequests").add(request);

        MainActivity main = signIn(ADMIN, ADMIN_PW).get();
        openPage(main, "User");
        // The tab layout must exist and hold more than two tabs before tab index 2 can be
        // selected.
        await(() -> MainActivity.curFragment instanceof UserFragment && main.findViewById(R.id.tabLayout) != null
                && ((TabLayout) main.findViewById(R.id.tabLayout)).getTabCount() > 2);
        ((TabLayout) view(main, R.id.tabLayout)).getTabAt(2).select();
        await(() -> shows(main, "Batch : 10-A Physics"));
        tap(main.getWindow().getDecorView(), "Reject");
        await(() -> "Invitation rejected!".equals(ShadowToast.getTextOfLatestToast()) && !shows(main, "Batch : 10-A Physics"));
        // The store holds this very object, so its status changed in place and the local reference
        // shows REJECTED.
        assertEquals(UserPojo.REGISTRATION_STATUS.REJECTED, request.getRegistrationStatus());
        logOut(main);

        MainActivity student = signIn(STUDENT, STUDENT_PW).get();
        openPage(student, "Institutes");
        await(() -> shows(student, "10-A Physics"));
        // The rejected request is not shown against the batch, and the student may ask again.
        assertFalse(shows(student, "REJECTED"));
        tap(student.getWindow().getDecorView(), "10-A Physics");
        tap(student.getWindow().getDecorView(), "Submit");
        // A second submit succeeds and shows the batch as INVITED again.
        await(() -> "Successful!".equals(ShadowToast.getTextOfLatestToast()) && shows(student, "INVITED"));
    }


    /** A subject deleted from the Subject tab's selection mode is no longer taught by anyone. */
    @Test
    public void deletedSubjectLeavesItsTeachers() throws Exception {
        MainActivity main = signIn(ADMIN, ADMIN_PW).get();
        openPage(main, "Location");
        // The seeded subject is on the page's first tab already, so its name is awaited before
        // switching.
        await(() -> shows(main, "Mathematics"));
        SettingFragment setting = (SettingFragment) MainActivity.curFragment;
        SettingFragment.tabLayout.getTabAt(2).select();
        // The Subject tab's request must be answered before the long press, or the row might not
        // exist yet.
        await(AdminTest::answered);
        longPress(view(setting.subjectFragment.getView(), R.id.rv_location_subject), "Mathematics");
        tapActionItem(main, R.id.action_delete);
        answerDialog(null, DialogInterface.BUTTON_POSITIVE);
        await(() -> !shows(main, "Mathematics"));
        // The teacher's member record is found by the last digits of its uid; deleting the subject
        // clears it from the teacher's subject list.
        MappingUserInfo teacher = server.store.find("members", (MappingUserInfo m) -> m.getUid().endsWith("102"));
        assertTrue(teacher.getSubjectidList().isEmpty());
    }

    /**
     * The invitation step sends nothing without users, and takes no malformed e-mail address; a
     * phone-book contact without a country code, given an address there, goes by that address.
     */
    @Test
    public void invitationsNeedUsersWithAddresses() throws Exception {
        // The role here is Admin, which is why the empty-list message below names Admin.
        AddUserStepThreeActivity three = adminInvitationStep();

        // The invite count is taken first so the end can show that no refused step sent one.
        int invited = server.store.table("invites").size();
        view(three, R.id.btn_done).performClick();
        assertEquals("Please add Admin", ShadowToast.getTextOfLatestToast());
        // A text that is no address keeps the new-user dialog open, with the error on its input
        // field.
        addByHand(three, "Nobody", "Known", "not-an-address");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Invalid e-mail ID", String.valueOf(((IntlPhoneInput) view(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                R.id.ipi_phone_input)).mPhoneEdit.getError()));

        // a contact of the phone book, by its number only, given an address: no number is made of it
        AddUserStepFourActivity four = pickContacts(three, PhoneBook.class, 1);
        view(four, R.id.btn_done).performClick();
        returnResult(four, three);
        // The step shows the picked number with its space dropped: "98765 43210" becomes
        // "9876543210".
        await(() -> shows(three, "9876543210"));
        tap(three.getWindow().getDecorView(), "9876543210");
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((IntlPhoneInput) view(dialog, R.id.ipi_phone_input)).mPhoneEdit.setText("ravi2@mail.example");
        view(dialog, R.id.btn_ys).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(three, "ravi2@mail.example"));
        // Neither the number nor any phone form of it remains once the address is taken.
        assertFalse(shows(three, "9876543210") || shows(three, "+912"));
        assertFalse(three.isFinishing());
        // Nothing was sent: the invite count equals the one taken at the start.
        assertEquals(invited, server.store.table("invites").size());
    }

    /** Each picked contact's own number is checked: a wrong one behind a right one is refused. */
    @Test
    public void pickedContactsNeedValidNumbers() throws Exception {
        AddUserStepThreeActivity three = adminInvitationStep();
        // Both contacts of the two-number phone book are picked; the first number is long enough,
        // the second is not.
        AddUserStepFourActivity four = pickContacts(three, TwoPhones.class, 2);
        view(four, R.id.btn_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Step four stays open and shows the number error, so the short second number is caught
        // even though the first one passes.
        assertFalse(four.isFinishing());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Invalid mobile number or country."));
    }

    /** A batch's screen brought back after the phone ended the app lists the batch's users again. */
    @Test
    public void batchDetailComesBackAfterTheAppWasEnded() throws Exception {
        MainActivity main = signIn(ADMIN, ADMIN_PW).get();
        openPage(main, "Batch");
        await(() -> shows(main, "9-A Mathematics"));
        tap(main.getWindow().getDecorView(), "9-A Mathematics");
        shadowOf(main).clickMenuItem(R.id.action_batch_detail);
        BatchDetailActivity maths = next(BatchDetailActivity.class);
        await(() -> shows(maths, "Meera Iyer"));
        // The recreated screen has none of the first one's memory and must load the batch's users
        // again by itself.
        BatchDetailActivity again = inANewProcess(maths);
        await(() -> shows(again, "Meera Iyer"));
    }

    /**
     * The admin asks to join a batch, saves the settings, and opens the User page, and leaves each
     * for another page before its answer comes.
     */
    @Test
    public void pagesAnswerAfterTheAdminLeftThem() throws Exception {
        // The admin is left on the Institutes page with the batch tapped, ready for the submit
        // below.
        MainActivity main = joinPhysics(ADMIN, ADMIN_PW);
        // the stand-in answers only when it has the lock, after the admin has gone to the next page
        synchronized (server) {
            tap(main.getWindow().getDecorView(), "Submit");
            // Cancelling the wait dialog lets the admin leave the page before the submit is
            // answered.
            ShadowDialog.getLatestDialog().cancel();
            openPage(main, "Settings");
        }
        await(() -> main.findViewById(R.id.iv_userEnrollmentRequest) != null
                && ((CheckBox) main.findViewById(R.id.iv_userEnrollmentRequest)).isChecked());
        synchronized (server) {
            // The settings are saved and the page left within the same lock, so the save's answer
            // arrives after the page has gone.
            view(main, R.id.btn_changes).performClick();
            ShadowDialog.getLatestDialog().cancel();
            openPage(main, "User");
            ShadowDialog.getLatestDialog().cancel();
            openPage(main, "Batch");
        }
        await(() -> shows(main, "9-A Mathematics"));
        // Every answer sent to a page the admin had already left must arrive without failing the
        // run.
        awaitAnswers();
    }

    // ------------------------------------------------------------------ helpers

    /** A screen's last request still on its way would answer into the next test. */
    @After
    public void awaitLastAnswer() throws InterruptedException {
        // Runs after every test, so a late answer cannot reach the next test's screens.
        await(AdminTest::answered);
    }

    /** No "Please Wait..." on screen: the last request has its answer. */
    static boolean answered() {
        // True when the latest dialog is not a wait dialog (also when there is none, since
        // `instanceof` is false on null) or when that wait dialog is closed.
        return !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing();
    }

    /** A batch of the seed's institute, made as AddBatchActivity makes one; its id. */
    static String addBatch(String name, boolean searchable) {
        // The batch is written straight into the store with a fresh id and the institute id used
        // for the hand-made request, without any screen; only the name and the searchable flag
        // vary.
        UserFolderGroup batch = new UserFolderGroup();
        batch.set_id(server.store.newId());
        batch.setInst_id("5f0000000000000000000001");
        batch.setUserGroupName(name);
        batch.setSearchEnable(searchable);
        server.store.table("batches").add(batch);
        return batch.get_id();
    }

    static void dump(View v, String ind) {
        System.out.println("DEBUG " + ind + v.getClass().getSimpleName() + " " + v.getWidth() + "x" + v.getHeight() + " vis=" + v.getVisibility() + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }

    /** Picks the spinner's entry that shows the text. */
    static void select(Spinner spinner, String text) {
        // Each entry's view is built with the spinner as parent so its text can be read; the first
        // entry showing the text wins.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (texts(spinner.getAdapter().getView(i, null, spinner)).contains(text)) {
                spinner.setSelection(i);
                // Idling the main looper lets the spinner's selection listener run before the
                // caller moves on.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // No entry matched, so the test fails with the missing text rather than picking a wrong
        // entry.
        throw new AssertionError("no entry " + text);
    }

    /** AddUserStepThreeActivity's "New user" dialog, filled with a name and an e-mail address. */
    static void addByHand(AddUserStepThreeActivity screen, String first, String last, String email) {
        // The button opens the new-user dialog, which then is the latest dialog read below.
        view(screen, R.id.btn_new_user).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) view(dialog, R.id.et_first_name)).setText(first);
        ((EditText) view(dialog, R.id.et_last_name)).setText(last);
        ((IntlPhoneInput) view(dialog, R.id.ipi_phone_input)).mPhoneEdit.setText(email);
        // The confirm button checks the fields; on a bad address the dialog stays open, as
        // `invitationsNeedUsersWithAddresses` relies on.
        view(dialog, R.id.btn_ys).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The phone's contacts: Ravi Kumar's number, and no e-mail addresses. */
    public static class PhoneBook extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * The cursor takes the caller's projection; the row assumes three columns in id, name,
         * number order, and `MatrixCursor.addRow` throws if the count differs.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor phones = new MatrixCursor(projection);
            phones.addRow(new Object[]{"1", "Ravi Kumar", "98765 43210"});
            // Only phone lookups get rows; any other query, such as for e-mail addresses, gets
            // null, so the contacts have no addresses.
            return uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI) ? phones : null;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** The phone book with a second contact, Sara Das, whose number is too short. */
    public static class TwoPhones extends PhoneBook {
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The parent's cursor is reused, so the valid first contact comes before the short
            // one.
            MatrixCursor phones = (MatrixCursor) super.query(uri, projection, selection, args, order);
            // The parent gives null for non-phone queries; only a phone cursor gets the second
            // row.
            if (phones != null) {
                phones.addRow(new Object[]{"2", "Sara Das", "12345"});
            }
            return phones;
        }
    }

    /** Opens the User page's add steps for an Admin, up to the invitation step. */
    private AddUserStepThreeActivity adminInvitationStep() throws InterruptedException {
        MainActivity main = signIn(ADMIN, ADMIN_PW).get();
        openPage(main, "User");
        await(() -> MainActivity.curFragment instanceof UserFragment && MainActivity.curFragment.getView() != null);
        UserFragment.fab.performClick();
        AddUserStepOneActivity one = next(AddUserStepOneActivity.class);
        Spinner role = view(one, R.id.spinner_nav_role);
        await(() -> role.getAdapter() != null);
        // The Admin role is picked, and step two is passed without entries.
        select(role, "Admin");
        view(one, R.id.btn_next).performClick();
        view(next(AddUserStepTwoActivity.class), R.id.btn_next).performClick();
        return next(AddUserStepThreeActivity.class);
    }

    /** Picks the first contacts of the given phone book and returns the step that shows them. */
    private AddUserStepFourActivity pickContacts(AddUserStepThreeActivity three, Class<? extends ContentProvider> book, int count)
            throws InterruptedException {
        // Contact access is granted and the fake phone book registered under the contacts
        // authority before the picker opens, so its queries reach that provider.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(book, ContactsContract.AUTHORITY);
        view(three, R.id.btn_contact).performClick();
        ContactsPickerActivity picker = next(ContactsPickerActivity.class);
        ListView contacts = view(picker, R.id.lv_contacts);
        for (int i = 0; i < count; i++) {
            // Each click uses a freshly built row view at position i, selecting the first `count`
            // contacts in order.
            contacts.performItemClick(contacts.getAdapter().getView(i, null, contacts), i, i);
        }
        view(picker, R.id.btn_done).performClick();
        // Once the picker's result reaches step three, step three starts step four, which `next`
        // returns.
        returnResult(picker, three);
        return next(AddUserStepFourActivity.class);
    }

    /** Logs in as LoginActivity does and keeps the home screen's lifecycle at hand. */
    ActivityController<MainActivity> signIn(String loginId, String password) throws InterruptedException {
        // A fresh login screen is built for each sign-in, so an earlier logout leaves nothing
        // behind.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) view(login, R.id.et_LoginId)).setText(loginId);
        ((EditText) view(login, R.id.et_Password)).setText(password);
        view(login, R.id.btn_Login).performClick();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // The next started activity is only peeked while waiting, then taken, so it is read once
        // the login has answered.
        await(() -> app.peekNextStartedActivity() != null);
        Intent intent = app.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // The home screen is built from the very intent the login screen started, extras included.
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** Taps an item shown in the action bar (of a selection mode, say). */
    static void tapActionItem(Activity a, int id) {
        // Idling first lets a freshly started selection mode lay out its action bar before the
        // item is searched.
        shadowOf(Looper.getMainLooper()).idle();
        ActionMenuItemView item = actionItem(a.getWindow().getDecorView(), id);
        assertNotNull("no action item on screen", item);
        item.performClick();
    }

    private static ActionMenuItemView actionItem(View v, int id) {
        // Only an item that is shown counts, so a hidden item of another bar with the same id is
        // skipped.
        if (v instanceof ActionMenuItemView && ((ActionMenuItemView) v).getItemData().getItemId() == id && v.isShown()) {
            return (ActionMenuItemView) v;
        }
        if (v instanceof ViewGroup) {
            // Depth-first over children; the first shown match is returned.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ActionMenuItemView found = actionItem(((ViewGroup) v).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The drawer's last entry. */
    void logOut(MainActivity main) throws InterruptedException {
        openPage(main, "Logout");
        // `next` confirms the logout led back to the login screen.
        next(LoginActivity.class);
    }

    /** The user comes back to a screen from the one it started: it is resumed again. */
    void backTo(ActivityController<? extends Activity> screen) throws InterruptedException {
        // The whole stop-and-restart sequence is run, so resume-time reloads happen as on
        // returning from another screen.
        screen.pause().stop().restart().start().resume();
        await(() -> true);
    }

    static <V extends View> V view(View root, int id) {
        // The return type is chosen by the caller, so a wrong view type fails with a
        // ClassCastException at the call.
        V v = root.findViewById(id);
        // A missing id fails the test here rather than with a null later.
        assertNotNull(v);
        return v;
    }

    /** Holds a finger on the list's row that shows the text. */
    static void longPress(RecyclerView list, String text) {
        View row = textView(list, text);
        assertNotNull("no row shows " + text, row);
        // Climbs from the text view to the row that is the list's direct child, whose bounds are
        // in the list's coordinates.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        // The row's centre, e.g. a row with left 0, width 360, top 100 and height 80 is pressed at
        // (180, 140).
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding longer than the long-press timeout, plus 200 ms, lets the long-press callback
        // fire before the finger is lifted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean shows(Activity a, String text) {
        // Matches whole texts collected from the screen's visible views, not substrings.
        return texts(a.getWindow().getDecorView()).contains(text);
    }

    /** Waits for the screen to finish and hands its result to the screen that started it. */
    void returnResult(Activity child, Activity parent) throws InterruptedException {
        await(child::isFinishing);
        // The child's own intent stands for the request, and its recorded result code and data are
        // passed to the parent's result callback.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Types into the latest dialog's text field and presses one of its buttons. */
    static void answerDialog(String text, int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        if (text != null) {
            // Only the first text field of the dialog is filled, which is enough for the
            // single-field dialogs used here.
            EditText field = find(dialog.getWindow().getDecorView(), EditText.class);
            field.setText(text);
        }
        ((android.app.AlertDialog) dialog).getButton(button).performClick();
    }

    /** The text view showing exactly this text, or null. */
    static TextView textView(View v, String text) {
        // A view that is gone or invisible is skipped with all its children, so hidden text is
        // never matched.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The text must equal the whole shown text; a longer text containing it does not match.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            // Depth-first, so of two views with the same text the first in layout order is found.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps what shows the text: the text itself or the nearest enclosing view that reacts to taps. */
    static void tap(View root, String text) {
        View v = textView(root, text);
        assertNotNull("nothing shows " + text, v);
        // Climbs until a view with a click listener is found; a row's text view usually has none,
        // its row does.
        while (!v.hasOnClickListeners()) {
            ViewParent p = v.getParent();
            // Reaching the top of the hierarchy without a listener fails the test with the text in
            // the message.
            assertTrue("nothing to tap around " + text, p instanceof View);
            v = (View) p;
        }
        v.performClick();
    }

    /** The searchable batch "10-A Physics", tapped on the Institutes page of that user to ask to join it. */
    private MainActivity joinPhysics(String login, String password) throws Exception {
        // The batch is added before sign-in so the Institutes page lists it on first load.
        addBatch("10-A Physics", true);
        MainActivity main = signIn(login, password).get();
        openPage(main, "Institutes");
        await(() -> shows(main, "10-A Physics"));
        tap(main.getWindow().getDecorView(), "10-A Physics");
        return main;
    }
}
