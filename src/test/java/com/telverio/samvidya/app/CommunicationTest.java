/*
 * Robolectric tests of the communication centre. An owner's beep goes from the create screen
 * through batch selection and preview to a bottom sheet and an "Are you sure?" dialog, and the
 * outcome is checked both in the centre's tabs and in the server's store tables. Other tests cover
 * attachments returned by a picker result, public beeps that depend on the marketing status start,
 * and push messages grouped by MyFirebaseMessagingService. The helpers find the centre through the
 * static MainActivity.curFragment, and its tabs by fragment type or by the "mode" argument.
 * leaveCentre backs out of the centre after each test.
 */
package com.telverio.samvidya.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.telverio.samvidya.app.activity.LoginActivity;
import com.telverio.samvidya.app.activity.MainActivity;
import com.telverio.samvidya.app.activity.MarketingStatusActivity;
import com.telverio.samvidya.app.bottomsheet.BeepBottomSheetFragment;
import com.telverio.samvidya.app.core.MyFirebaseMessagingService;
import com.telverio.samvidya.app.fragment.NotificationFragment;
import com.telverio.samvidya.app.marketing.BeepBatchUserSelectionActivity;
import com.telverio.samvidya.app.marketing.BeepCreateActivity;
import com.telverio.samvidya.app.marketing.BeepPreviewActivity;
import com.telverio.samvidya.app.marketing.MarketingHomeActivity2;
import com.telverio.samvidya.app.marketing.fragment.CCenterTabFragment;
import com.telverio.samvidya.app.marketing.fragment.CommunicationCenterFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

/** The communication centre: beeps, notifications and push messages. */
public class CommunicationTest extends AppTestBase {

    /**
     * Both texts are searched for later in lists, previews and notifications, so they must stay
     * distinct from the other texts shown.
     */
    private static final String SUBJECT = "Holiday on Friday";
    private static final String TEXT = "The school is closed on Friday for the festival.";

    @Test
    public void ownerSendsBeepToBatchAndStudentSeesIt() throws Exception {
        MainActivity main = loginAsOwner();
        view(main, R.id.fab_noti).performClick();
        BeepCreateActivity create = next(BeepCreateActivity.class);
        // write also presses Next, so the next activity started is the batch selection.
        write(create, SUBJECT, TEXT);

        BeepBatchUserSelectionActivity select = next(BeepBatchUserSelectionActivity.class);
        chooseBatch(select, "9-A Mathematics");
        view(select, R.id.btn_next).performClick();

        BeepPreviewActivity preview = next(BeepPreviewActivity.class);
        await(() -> texts(preview.getWindow().getDecorView()).contains("9-A Mathematics"));
        assertTrue(texts(preview.getWindow().getDecorView()).contains(SUBJECT));
        view(preview, R.id.btn_send).performClick();
        // Send opens the beep sheet, where send-now is chosen. confirm then answers the dialog,
        // and the preview finishes once the beep is sent.
        sheetAction(preview, R.id.ll_send_now);
        confirm();
        await(preview::isFinishing);
        // page returns an empty view until the SENT tab exists, so the wait keeps polling until
        // the tab is loaded.
        await(() -> texts(page(main, "SENT")).contains("SENT"));
        assertTrue(texts(page(main, "SENT")).contains(SUBJECT));

        logout(main);
        MainActivity student = login("student@sunrise.example", "Study@123");
        openCentre(student);
        // a student may only read: no SENT/DRAFT tab, no menu to write
        assertEquals(View.GONE, view(student, R.id.fam_beep).getVisibility());
        await(() -> texts(page(student, "RECEIVED")).contains(SUBJECT));
        assertTrue(texts(page(student, "RECEIVED")).contains(TEXT));
        // The tab titles are part of the centre's own view, so the whole centre is searched.
        assertFalse(centreTexts().contains("SENT/DRAFT"));
        await(() -> texts(page(student, "NOTIFICATION")).contains(TEXT));
        assertTrue(texts(page(student, "NOTIFICATION")).contains(SUBJECT));
    }

    @Test
    public void beepWithoutRecipientsOrTextIsRefused() throws Exception {
        MainActivity main = loginAsOwner();
        view(main, R.id.fab_noti).performClick();
        // The empty text still passes the create screen; the refusal only comes from the server,
        // after sending.
        write(next(BeepCreateActivity.class), SUBJECT, "");

        BeepBatchUserSelectionActivity select = next(BeepBatchUserSelectionActivity.class);
        // Waiting for the batch rows means Next is pressed on a loaded list with nothing chosen,
        // which gives the toast.
        await(() -> ((RecyclerView) view(select, R.id.rv_batch)).getChildCount() > 0);
        view(select, R.id.btn_next).performClick();
        assertEquals("Please select minimum one batch or user.", ShadowToast.getTextOfLatestToast());
        // The refused Next starts no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        chooseBatch(select, "9-A Mathematics");
        view(select, R.id.btn_next).performClick();
        BeepPreviewActivity preview = next(BeepPreviewActivity.class);
        view(preview, R.id.btn_send).performClick();
        sheetAction(preview, R.id.ll_send_now);
        confirm();
        await(preview::isFinishing);
        // the server refuses a beep without text: nothing is kept, sent or listed
        assertTrue(server.store.table("beeps").isEmpty());
        assertTrue(server.store.table("notifications").isEmpty());
        assertFalse(texts(page(main, "SENT")).contains(SUBJECT));
    }

    @Test
    public void draftStaysWithTheWriterUntilDeleted() throws Exception {
        MainActivity main = loginAsOwner();
        view(main, R.id.fab_circular).performClick();
        write(next(BeepCreateActivity.class), SUBJECT, TEXT);
        BeepBatchUserSelectionActivity select = next(BeepBatchUserSelectionActivity.class);
        chooseBatch(select, "9-A Mathematics");
        view(select, R.id.btn_next).performClick();
        BeepPreviewActivity preview = next(BeepPreviewActivity.class);
        view(preview, R.id.btn_send).performClick();
        // The draft action keeps the beep without sending it.
        sheetAction(preview, R.id.ll_draft);
        confirm();
        // The draft is listed on the SENT tab with a DRAFT label.
        await(() -> texts(page(main, "SENT")).contains("DRAFT"));
        // a draft reaches no one
        assertTrue(server.store.table("notifications").isEmpty());

        RecyclerView sent = page(main, "SENT").findViewById(R.id.rv_items);
        // The draft is the only row, so the first child is taken. Tapping it opens the beep sheet
        // over the main activity.
        sent.getChildAt(0).performClick();
        sheetAction(main, R.id.ll_delete);
        await(() -> "Deleted Successfully".equals(ShadowToast.getTextOfLatestToast()));
        await(() -> sent.getAdapter().getItemCount() == 0);
        assertTrue(server.store.table("beeps").isEmpty());
    }

    @Test
    public void attachmentIsUploadedRemovedAndPreviewed() throws Exception {
        MainActivity main = loginAsOwner();
        view(main, R.id.fab_notice).performClick();
        BeepCreateActivity create = next(BeepCreateActivity.class);
        // The permissions are granted only after the file is made, and the next test makes the
        // same pick without them.
        File pdf = timetable(create);
        // what the phone allows: reading the storage
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        attach(create, pdf);
        // Picking the file uploads it at once, before the beep is written.
        assertEquals(1, server.store.table("attachments").size());
        // Removing the attachment also deletes the uploaded record and hides the attachment row.
        view(create, R.id.ib_delete_attachment).performClick();
        await(() -> view(create, R.id.ll_attachment).getVisibility() == View.GONE);
        assertTrue(server.store.table("attachments").isEmpty());

        attach(create, pdf);
        write(create, SUBJECT, TEXT);
        BeepBatchUserSelectionActivity select = next(BeepBatchUserSelectionActivity.class);
        chooseBatch(select, "9-A Mathematics");
        view(select, R.id.btn_next).performClick();
        BeepPreviewActivity preview = next(BeepPreviewActivity.class);
        // The attachment added before writing is carried through to the preview.
        assertEquals(View.VISIBLE, view(preview, R.id.ll_attachment).getVisibility());
        assertTrue(texts(view(preview, R.id.ll_attachment)).contains("timetable.pdf"));
    }

    /** Android 13 on grants no storage permission: the picker, which needs none, opens all the same. */
    @Test
    public void attachmentIsPickedWithoutStoragePermission() throws Exception {
        MainActivity main = loginAsOwner();
        view(main, R.id.fab_notice).performClick();
        BeepCreateActivity create = next(BeepCreateActivity.class);
        // No permission is granted in this test, yet the pick and upload still go through.
        attach(create, timetable(create));
        assertEquals(1, server.store.table("attachments").size());
    }

    /** A PDF on the phone, whose type the phone knows. */
    private static File timetable(BeepCreateActivity create) throws IOException {
        File pdf = new File(create.getCacheDir(), "timetable.pdf");
        // The bytes only need to make a small file with a .pdf name.
        Files.write(pdf.toPath(), "%PDF-1.4 timetable".getBytes());
        // The mapping makes MimeTypeMap report application/pdf for the pdf extension in this test.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        return pdf;
    }

    /** Picks a file for the beep, as the phone's file picker would hand it back. */
    private void attach(BeepCreateActivity create, File file) throws InterruptedException {
        view(create, R.id.ib_attachment).performClick();
        // The attachment button must start an activity for a result; that request is taken and
        // checked to be a GET_CONTENT pick.
        Intent pick = shadowOf(create).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The picker's answer is sent back on the same request intent with RESULT_OK and the
        // file's URI as data.
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        await(() -> view(create, R.id.ll_attachment).getVisibility() == View.VISIBLE);
        assertEquals("timetable.pdf", ((TextView) view(create, R.id.tv_attachment_name)).getText().toString());
    }

    @Test
    public void publicBeepNeedsThePublicHomeAndReachesGuests() throws Exception {
        // With the public home off, the marketing status start goes on to login, and the public
        // button later refuses with the premium toast.
        Robolectric.buildActivity(MarketingStatusActivity.class).setup();
        next(LoginActivity.class);
        MainActivity main = loginAsOwner();
        view(main, R.id.fab_public).performClick();
        assertEquals("This feature is available to Premium Accounts only!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // the next start finds the public home on
        server.store.table("marketingOn").add("177838");
        Robolectric.buildActivity(MarketingStatusActivity.class).setup();
        next(MarketingHomeActivity2.class);
        view(main, R.id.fab_public).performClick();
        write(next(BeepCreateActivity.class), "Admissions open", "Admissions for 2025 are open.");
        // a public beep has no recipients to choose
        BeepPreviewActivity preview = next(BeepPreviewActivity.class);
        view(preview, R.id.btn_send).performClick();
        sheetAction(preview, R.id.ll_send_now);
        confirm();
        await(preview::isFinishing);

        logout(main);
        // After logout, the status start opens the public home, which lists the sent beep.
        Robolectric.buildActivity(MarketingStatusActivity.class).setup();
        MarketingHomeActivity2 home = next(MarketingHomeActivity2.class);
        await(() -> texts(home.getWindow().getDecorView()).contains("Admissions for 2025 are open."));
    }

    @Test
    public void pushMessageShowsNotificationGroupedByTitle() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(push(SUBJECT, TEXT));
        // Both messages share a title, so the second is added to the first one's notification
        // instead of posting another.
        service.onMessageReceived(push(SUBJECT, "Classes resume on Monday."));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        Notification n = shown.get(0);
        assertEquals(SUBJECT, n.extras.getString(Notification.EXTRA_TITLE));
        List<String> lines = new java.util.ArrayList<>();
        for (CharSequence line : n.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)) {
            lines.add(line.toString());
        }
        // The lines keep the arrival order, and the main text is the latest body.
        assertEquals(List.of(TEXT, "Classes resume on Monday."), lines);
        assertEquals("Classes resume on Monday.", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // tapping it opens the home screen
        assertEquals(MainActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /**
     * Robolectric keeps the activities of a test alive, and their windows still lay out in the
     * next test, when the user (and so the owner's third tab) is gone: the centre is left first.
     */
    @After
    public void leaveCentre() throws InterruptedException {
        // centre() is null when the centre is not shown with a view, so tests that left it do
        // nothing here. Otherwise back is pressed and the test waits for it to close.
        if (centre() != null) {
            centre().getActivity().onBackPressed();
            await(() -> centre() == null);
        }
    }

    /** A push message as Firebase hands it over: its notification part. */
    private static RemoteMessage push(String title, String body) {
        // Only notification-part keys are set, so the message carries a title and a body and no
        // data payload.
        Bundle data = new Bundle();
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.title", title);
        data.putString("gcm.n.body", body);
        return new RemoteMessage(data);
    }

    /** The admin, in her institute's Owner role (the role that may write beeps), in the centre. */
    private MainActivity loginAsOwner() throws InterruptedException {
        MainActivity main = login("admin@sunrise.example", "Admin@123");
        ListView roles = view(main, R.id.lv_Roles);
        // The item is clicked with a null view, by the position of the row whose text has "Owner".
        roles.performItemClick(null, position(roles, "Owner"), 0);
        openCentre(main);
        return main;
    }

    private void write(BeepCreateActivity create, String subject, String text) {
        ((EditText) view(create, R.id.et_subject)).setText(subject);
        ((EditText) view(create, R.id.et_content)).setText(text);
        view(create, R.id.btn_next).performClick();
    }

    private void chooseBatch(BeepBatchUserSelectionActivity select, String name) throws InterruptedException {
        RecyclerView batches = view(select, R.id.rv_batch);
        await(() -> batches.getChildCount() > 0);
        // Only laid-out children are searched. The first row that has the name gets its checkbox
        // clicked, and a name not found fails the test.
        for (int i = 0; i < batches.getChildCount(); i++) {
            if (texts(batches.getChildAt(i)).contains(name)) {
                batches.getChildAt(i).findViewById(R.id.chk_batch).performClick();
                return;
            }
        }
        throw new AssertionError(name + " is not offered");
    }

    private static int position(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with a null convertView builds each row afresh, so rows not on screen are
            // read too.
            if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        throw new AssertionError(text + " is not in the list");
    }

    private void openCentre(MainActivity main) throws InterruptedException {
        ListView drawer = view(main, R.id.lv_Drawer);
        drawer.performItemClick(null, position(drawer, "Communication Center"), 0);
        // curFragment is static, and the centre counts as open only once it is the current page
        // and has a view.
        await(() -> MainActivity.curFragment instanceof CommunicationCenterFragment && MainActivity.curFragment.getView() != null);
    }

    /** Back to the home page, then logout from the drawer. */
    private void logout(MainActivity main) throws InterruptedException {
        // Back leaves the centre for the home page, where the drawer is used.
        main.onBackPressed();
        await(() -> !(MainActivity.curFragment instanceof CommunicationCenterFragment));
        ListView drawer = view(main, R.id.lv_Drawer);
        // Logout is taken to be the drawer's last item.
        drawer.performItemClick(null, drawer.getCount() - 1, 0);
        next(LoginActivity.class);
    }

    /** The centre MainActivity shows now (it reloads its page when a content sync ends). */
    private static CommunicationCenterFragment centre() {
        Fragment page = MainActivity.curFragment;
        return page instanceof CommunicationCenterFragment && page.getView() != null ? (CommunicationCenterFragment) page : null;
    }

    private static List<String> centreTexts() {
        return centre() == null ? List.of() : texts(centre().getView());
    }

    /** A tab of the centre: a beep list by its mode (RECEIVED, SENT) or NOTIFICATION. */
    private static View page(MainActivity main, String mode) {
        CommunicationCenterFragment centre = centre();
        if (centre != null) {
            for (Fragment f : centre.getChildFragmentManager().getFragments()) {
                // The notification tab is found by its type, and beep tabs by the "mode" string in
                // their arguments.
                boolean match = "NOTIFICATION".equals(mode) ? f instanceof NotificationFragment
                        : f instanceof CCenterTabFragment && mode.equals(f.getArguments().getString("mode"));
                if (match && f.getView() != null) {
                    return f.getView();
                }
            }
        }
        // A new empty view has no text, so awaits on a missing tab keep polling instead of failing
        // at once.
        return new View(main);
    }

    /** Taps an action of the beep sheet shown over the activity. */
    private void sheetAction(FragmentActivity activity, int action) throws InterruptedException {
        // The sheet fragment is added before its dialog exists, so both are waited for.
        await(() -> sheet(activity) != null && sheet(activity).getDialog() != null);
        sheet(activity).getDialog().findViewById(action).performClick();
    }

    private static DialogFragment sheet(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof BeepBottomSheetFragment) {
                return (DialogFragment) f;
            }
        }
        return null;
    }

    /** Answers "Are you sure?" with yes. */
    private void confirm() {
        // The newest dialog must be the AlertDialog with this question, or the cast or the
        // assertion fails. Its positive button is then pressed.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure?", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
