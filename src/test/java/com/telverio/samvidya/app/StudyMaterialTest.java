/*
 * Exercises the study material pages as seeded users: uploading notes and links, folders, sharing
 * with a batch and revoking it, content topics, search, recent files, move and copy, opening PDFs
 * and videos, and the content filter. The helpers fall into three groups. One walks the app's own
 * screens. Another writes folders, files and shares straight into server.store tables and PUTs
 * file bytes over HTTP, so a test can start from content that earlier uploads would have left. The
 * last reads the screen after forcing a layout pass, so that RecyclerViews have child rows. Tabs
 * are found through the static MainActivity.curFragment, so a test logs in and calls
 * openStudyMaterial before it uses rows, row or sheet.
 */
package com.telverio.samvidya.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;
import com.telverio.samvidya.app.activity.ContentActivity;
import com.telverio.samvidya.app.activity.CustomPDFTronActivity;
import com.telverio.samvidya.app.activity.FileUploadStudyMaterialActivity;
import com.telverio.samvidya.app.activity.LoginActivity;
import com.telverio.samvidya.app.activity.MainActivity;
import com.telverio.samvidya.app.activity.MoveActivity;
import com.telverio.samvidya.app.activity.SelectEOMRQuizFileActivity;
import com.telverio.samvidya.app.activity.SelectQuizFileActivity;
import com.telverio.samvidya.app.activity.SelectedBatchUserShareActivity;
import com.telverio.samvidya.app.activity.ShareBatchUserActivity;
import com.telverio.samvidya.app.activity.WhoAccessActivity;
import com.telverio.samvidya.app.fragment.FileFragment;
import com.google.android.material.tabs.TabLayout;
import com.telverio.samvidya.app.fragment.tab.AllFileTab;
import com.telverio.samvidya.app.fragment.tab.DashBoardTab;
import com.telverio.samvidya.app.fragment.tab.LatestFileTab;
import com.telverio.samvidya.rest.pojo.ContentMetaInfo;
import com.telverio.samvidya.rest.pojo.FilePojo;
import com.telverio.samvidya.rest.pojo.FileSharePojo;
import com.telverio.samvidya.rest.pojo.FolderPojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.SubjectPojo;
import com.telverio.samvidya.standin.StandInServer;
import com.veer.exvidplayer.VideoPlayer.ExVidPlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** Study material. */
public class StudyMaterialTest extends AppTestBase {

    /**
     * Institute id written into every seeded folder, file and share.
     */
    private static final String INST = "5f0000000000000000000001";
    /**
     * Group id that shareWithBatch stores as the share target.
     */
    private static final String BATCH = "5f0000000000000000000501";

    /** A folder, notes with a topic and a web link into it; both are listed there. */
    @Test
    public void adminUploadsNotesAndALinkIntoANewFolder() throws Exception {
        // The admin starts at the resource root; every step below works inside the tab returned
        // here.
        MainActivity main = login("admin@sunrise.example", "Admin@123");
        LatestFileTab tab = openStudyMaterial(main);

        addFolder(main, tab, "Physics notes");
        tapRow(main, tab, "Physics notes");
        // Entering the folder is confirmed by the toolbar title, which changes to the folder's
        // name.
        await(() -> "Physics notes".contentEquals(MainActivity.toolbar_title.getText()));
        // Notes by camera, the camera cancelled: the screen stays, and no upload screen opens without a file
        SelectQuizFileActivity select = selectNotes(tab, R.id.ll_Camera);
        // The camera request is taken from the activity's queue of started-for-result intents so
        // that it can be answered directly.
        Intent camera = shadowOf(select).getNextStartedActivityForResult().intent;
        // Clears the application's queue, so the null check after the cancelled result only sees
        // activities started because of that result.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        shadowOf(select).receiveResult(camera, Activity.RESULT_CANCELED, null);
        // RESULT_CANCELED must leave the select screen open and start nothing.
        assertFalse(select.isFinishing());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The select screen is closed by hand, since the cancel left it open, before the next
        // upload starts its own one.
        select.finish();
        // A two-page PDF is uploaded with topic "Motion"; then a link is added through the links
        // card.
        uploadPdf(tab, "motion.pdf", 2, "Motion");
        addLink(tab, "Lab video", "https://videos.example/lab");
        // a picked document whose name has no extension keeps its name
        uploadPdf(tab, "syllabus", 1, "Syllabus");

        // All three uploads must appear as rows of the folder; the await retries until the list
        // has caught up.
        await(() -> rows(main, tab).containsAll(Arrays.asList("motion.pdf", "Lab video", "syllabus")));
        // the second tab lists what the last sync brought too
        ((TabLayout) view(main, R.id.tabs)).getTabAt(1).select();
        // layout runs inside the await because the second tab's list has no children until it has
        // been measured and laid out.
        await(() -> {
            layout(main);
            return allFiles() != null && texts(allFiles().getView()).containsAll(Arrays.asList("motion.pdf", "Lab video"));
        });
        ((TabLayout) view(main, R.id.tabs)).getTabAt(0).select();
        // The server stored the file under its folder path, so "/Physics notes" plus "/motion.pdf"
        // gives "/Physics notes/motion.pdf", and the topic entered on the upload screen is its
        // first content entry.
        FilePojo pdf = server.store.find("files", (FilePojo f) -> f.getFileName().equals("motion.pdf"));
        assertEquals("/Physics notes/motion.pdf", pdf.getAbsPath());
        assertEquals("Motion", pdf.getContentMetaInfoList().get(0).getTopic());
        FilePojo link = server.store.find("files", (FilePojo f) -> f.getFileName().equals("Lab video"));
        assertEquals("https://videos.example/lab", link.getLink());

        // Back leaves the folder for the resource root
        main.onBackPressed();
        // At the root, only the new folder is listed, because the files went inside it.
        await(() -> rows(main, tab).equals(Collections.singletonList("Physics notes")));
    }

    /** The eOMR file screen in file-upload mode, its document picker cancelled: it stays, and no upload screen opens without a file. */
    @Test
    public void aCancelledPickKeepsTheEomrFileScreen() throws Exception {
        // The screen is built directly with the extras of the file-upload flow and an empty
        // subject list.
        SelectEOMRQuizFileActivity select = Robolectric.buildActivity(SelectEOMRQuizFileActivity.class, new Intent()
                .putExtra("flow", "FileUpload").putExtra("isFileUpload", true).putExtra("subjectList", new ArrayList<SubjectPojo>())).setup().get();
        // Permissions are granted before Select is clicked, so the source dialog opens without a
        // permission request getting in the way.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        view(select, R.id.btn_SelectFile).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_Document).performClick();
        // The document request is answered as cancelled; the screen must stay open and start
        // nothing further.
        shadowOf(select).receiveResult(shadowOf(select).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertFalse(select.isFinishing());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** With more than five resources the home page links to all of them on the resource page. */
    @Test
    public void theHomePageLinksToAllResources() throws Exception {
        // Six links at the root, one more than the five that the doc comment says the home page
        // shows.
        for (int i = 1; i <= 6; i++) {
            link("/", "Link " + i, "https://videos.example/" + i);
        }
        MainActivity main = login("teacher@sunrise.example", "Teach@123");
        // The show-all link appears once the home page has loaded more than five resources.
        await(() -> view(main, R.id.tv_ShowAllResources).getVisibility() == View.VISIBLE);

        view(main, R.id.tv_ShowAllResources).performClick();
        // Show all switches the current fragment to the resource tab, and all six links are then
        // expected as rows.
        await(() -> MainActivity.curFragment instanceof LatestFileTab && MainActivity.curFragment.getView() != null);
        LatestFileTab tab = (LatestFileTab) MainActivity.curFragment;
        await(() -> rows(main, tab).size() == 6);
        main.onBackPressed();
        // Back from the resource page returns to the dashboard.
        await(() -> MainActivity.curFragment instanceof DashBoardTab);
    }

    /** The link screen refuses a link without a name with its own message, and sends nothing. */
    @Test
    public void aLinkWithoutANameIsRefused() throws Exception {
        MainActivity main = login("admin@sunrise.example", "Admin@123");
        LatestFileTab tab = openStudyMaterial(main);
        // Only the URL is filled, and the name is left empty.
        tab.getView().findViewById(R.id.cv_Links).performClick();
        FileUploadStudyMaterialActivity upload = next(FileUploadStudyMaterialActivity.class);
        ((EditText) view(upload, R.id.et_link)).setText("https://videos.example/lab");
        view(upload, R.id.btn_done).performClick();

        // The refusal shows as the "Required" error on the name field, the screen stays open and
        // no file row reaches the server.
        assertEquals("Required", ((EditText) view(upload, R.id.et_link_name)).getError().toString());
        assertFalse(upload.isFinishing());
        assertTrue(server.store.table("files").isEmpty());
    }

    /** A link the server warns about sharing is created when the user answers Yes to create it anyway. */
    @Test
    public void aLinkWithASharingConflictIsCreatedOnYes() throws Exception {
        // Route of the link upload; the original handler is kept so that it can both serve the
        // second call and be put back afterwards.
        String path = "samweb/rest/file/link/upload";
        StandInServer.Route upload = server.routeOf(path);
        // Until the app resends with fileOveride set to true, the route answers with a failure
        // carrying error code FILE_SHARING_CONFLICT; the resend goes to the saved handler, which
        // then stores the link.
        server.route(path, call -> {
            if (Boolean.TRUE.equals(call.rb().getFile().getFileOveride())) {
                return upload.handle(call);
            }
            RequestBase conflict = StandInServer.fail("The folder is shared with 9-A Mathematics.");
            conflict.setErrorCode("FILE_SHARING_CONFLICT");
            return conflict;
        });
        try {
            MainActivity main = login("admin@sunrise.example", "Admin@123");
            LatestFileTab tab = openStudyMaterial(main);
            tab.getView().findViewById(R.id.cv_Links).performClick();
            FileUploadStudyMaterialActivity screen = next(FileUploadStudyMaterialActivity.class);
            ((EditText) view(screen, R.id.et_link_name)).setText("Lab video");
            ((EditText) view(screen, R.id.et_link)).setText("https://videos.example/lab");
            view(screen, R.id.btn_done).performClick();
            // The await matches the dialog by its question text, so an earlier dialog cannot be
            // taken for it.
            await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                    && texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).toString().contains("Do you still want to create?"));
            // Yes resends the link with the override, which the saved handler then accepts.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            await(screen::isFinishing);
            // The one stored file is the link that was first refused.
            assertEquals("https://videos.example/lab", server.store.<FilePojo>table("files").get(0).getLink());
        } finally {
            // Puts the original route back whether the test passes or fails.
            server.route(path, upload);
        }
    }

    /** The add-folder dialog refuses too short a name, and the server one that is there already. */
    @Test
    public void folderNamesThatAreTooShortOrTakenAreRefused() throws Exception {
        // A folder with this name is already on the server before the teacher logs in.
        folder("/", "Physics notes");
        MainActivity main = login("teacher@sunrise.example", "Teach@123");
        LatestFileTab tab = openStudyMaterial(main);

        // "ab" is two characters; its toast is asserted without waiting, and the dialog stays open
        // for a new name.
        AlertDialog dialog = folderDialog(tab, "ab");
        assertEquals("Request Failed!\nFolder Name is too short.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        dialog.dismiss();

        // The taken name passes the length check and is refused by the server, so this toast is
        // awaited.
        folderDialog(tab, "Physics notes");
        await(() -> "Folder creation failed!\nPlease check if already exists.".equals(ShadowToast.getTextOfLatestToast()));
        // The refused attempt added no second folder to the folders table.
        assertEquals(1, server.store.table("folders").size());
    }

    /** A folder shared with a batch reaches its student, on the home page and in the folder; revoked, it is gone. */
    @Test
    public void aBatchSeesASharedFolderUntilItsAccessIsRevoked() throws Exception {
        // Seeds the folder together with a PDF and a link inside it, so that the student's view of
        // the folder can be checked below.
        folder("/", "Physics notes");
        storedFile("/Physics notes", "motion.pdf", "application/pdf", pdfBytes(2), "Motion");
        link("/Physics notes", "Lab video", "https://videos.example/lab");
        MainActivity main = login("teacher@sunrise.example", "Teach@123");
        LatestFileTab tab = openStudyMaterial(main);

        // The action sheet of the folder row opens sharing; the batch list loads before its row is
        // picked.
        sheet(main, tab, "Physics notes").findViewById(R.id.ll_share).performClick();
        ShareBatchUserActivity share = next(ShareBatchUserActivity.class);
        await(() -> texts(list(share, R.id.rv_batch)).contains("9-A Mathematics"));
        item(share, R.id.rv_batch, "9-A Mathematics").performClick();
        view(share, R.id.btn_done).performClick();
        SelectedBatchUserShareActivity selected = next(SelectedBatchUserShareActivity.class);
        // Share without an expiry date is refused with a toast, and the screen stays open for the
        // date.
        view(selected, R.id.btn_share).performClick();
        assertEquals("Please select access expiry date", ShadowToast.getTextOfLatestToast());
        view(selected, R.id.ll_exp_date).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> ((TextView) view(selected, R.id.tv_exp_date)).length() > 0);
        view(selected, R.id.btn_share).performClick();
        // A share that succeeds finishes the screen and shows its toast.
        await(selected::isFinishing);
        assertEquals("Content share  successfully", ShadowToast.getTextOfLatestToast());

        // The student sees the shared folder on the home resource list first, then inside the
        // study material page together with both items in it.
        MainActivity student = switchUser(main, "student@sunrise.example", "Study@123");
        await(() -> texts(list(student, R.id.rv_Resources)).contains("Physics notes"));
        LatestFileTab shared = openStudyMaterial(student);
        tapRow(student, shared, "Physics notes");
        await(() -> rows(student, shared).containsAll(Arrays.asList("motion.pdf", "Lab video")));

        MainActivity teacher = switchUser(student, "teacher@sunrise.example", "Teach@123");
        LatestFileTab own = openStudyMaterial(teacher);
        // Back as the teacher, who-has-access lists the batch and the Student row; deleting that
        // row, after confirming, removes it from the list.
        sheet(teacher, own, "Physics notes").findViewById(R.id.ll_who_has_access).performClick();
        WhoAccessActivity who = next(WhoAccessActivity.class);
        await(() -> texts(list(who, R.id.rv_share_info)).containsAll(Arrays.asList("9-A Mathematics", "Student")));
        item(who, R.id.rv_share_info, "Student").findViewById(R.id.iv_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !texts(list(who, R.id.rv_share_info)).contains("Student"));

        // After revocation the student's study material shows the empty-directory view and no rows
        // at all.
        MainActivity again = switchUser(teacher, "student@sunrise.example", "Study@123");
        LatestFileTab none = openStudyMaterial(again);
        await(() -> none.getView().findViewById(R.id.rl_empty_dir).getVisibility() == View.VISIBLE);
        assertEquals(Collections.emptyList(), rows(again, none));
    }

    /** Who has access, brought back after the phone ended the app, asks for the shares again. */
    @Test
    public void whoHasAccessComesBackAfterTheAppWasEnded() throws Exception {
        folder("/", "Physics notes");
        MainActivity teacher = login("teacher@sunrise.example", "Teach@123");
        LatestFileTab own = openStudyMaterial(teacher);
        sheet(teacher, own, "Physics notes").findViewById(R.id.ll_who_has_access).performClick();
        // inANewProcess receives the screen returned by next, and the test keeps using the screen
        // that comes back from it.
        WhoAccessActivity who = inANewProcess(next(WhoAccessActivity.class));
        // The folder was never shared, so the recreated screen is expected to show its not-shared
        // view once it has asked for the shares again.
        await(() -> who.findViewById(R.id.tv_notShared).getVisibility() == View.VISIBLE);
    }

    /** The content info of a file shows the topic it was uploaded with. */
    @Test
    public void contentInfoShowsTheTopic() throws Exception {
        // A stored PDF with topic "Motion", placed at the root.
        storedFile("/", "motion.pdf", "application/pdf", pdfBytes(2), "Motion");
        MainActivity main = login("teacher@sunrise.example", "Teach@123");
        LatestFileTab tab = openStudyMaterial(main);

        // The content-info entry of the file's action sheet opens ContentActivity, which shows
        // both the topic and the file name.
        sheet(main, tab, "motion.pdf").findViewById(R.id.ll_content_info).performClick();
        ContentActivity info = next(ContentActivity.class);
        await(() -> texts(info.getWindow().getDecorView()).contains("Motion"));
        assertTrue(texts(info.getWindow().getDecorView()).contains("motion.pdf"));

        // an uploader adds a second entry; the server keeps both
        view(info, R.id.btn_done).performClick();
        AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) add.findViewById(R.id.et_topic)).setText("Velocity");
        add.findViewById(R.id.btn_Upload).performClick();
        await(() -> "Update successfully".equals(ShadowToast.getTextOfLatestToast()));
        // The file then holds both topics in order, the seeded one first.
        assertEquals(Arrays.asList("Motion", "Velocity"), topics(server.store.<FilePojo>table("files").get(0)));
    }

    /** Three topics for a new link; with the first removed, the last one's delete removes that one. */
    @Test
    public void aTopicBelowARemovedOneIsRemovedByItsOwnDelete() throws Exception {
        MainActivity main = login("admin@sunrise.example", "Admin@123");
        LatestFileTab tab = openStudyMaterial(main);
        tab.getView().findViewById(R.id.cv_Links).performClick();
        FileUploadStudyMaterialActivity upload = next(FileUploadStudyMaterialActivity.class);
        ((EditText) view(upload, R.id.et_link_name)).setText("Lab video");
        ((EditText) view(upload, R.id.et_link)).setText("https://videos.example/lab");
        ((EditText) view(upload, R.id.et_topic)).setText("Motion");
        for (String topic : Arrays.asList("Velocity", "Force")) {
            view(upload, R.id.tv_more).performClick();
            AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) add.findViewById(R.id.et_topic)).setText(topic);
            add.findViewById(R.id.btn_Upload).performClick();
        }

        // Topics are Motion, Velocity and Force at rows 0 to 2. Deleting row 0 removes Motion, so
        // Force moves up to row 1, and deleting row 1 then removes Force, leaving only Velocity.
        for (int row : new int[]{0, 1}) {
            list(upload, R.id.rv_content_info).findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.iv_delete).performClick();
            AlertDialog remove = ShadowAlertDialog.getLatestAlertDialog();
            remove.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Each removal waits for its confirm dialog to close, so the next row lookup sees the
            // updated list.
            await(() -> !remove.isShowing());
        }
        view(upload, R.id.btn_done).performClick();
        await(upload::isFinishing);
        assertEquals(Collections.singletonList("Velocity"), topics(server.store.<FilePojo>table("files").get(0)));
    }

    /** The search of the resource page finds a folder deep in the tree and opens it. */
    @Test
    public void searchFindsAFolderAndOpensIt() throws Exception {
        folder("/", "Physics notes");
        folder("/Physics notes", "Mechanics");
        storedFile("/Physics notes/Mechanics", "motion.pdf", "application/pdf", pdfBytes(1), "Motion");
        MainActivity main = login("teacher@sunrise.example", "Teach@123");
        LatestFileTab tab = openStudyMaterial(main);
        // The root must be listed before the toolbar search is used.
        await(() -> rows(main, tab).contains("Physics notes"));

        Toolbar toolbar = view(main, R.id.toolbar);
        MenuItem search = toolbar.getMenu().findItem(R.id.action_search);
        search.expandActionView();
        SearchView field = (SearchView) search.getActionView();
        // The query is set without submitting; "mech" matches the nested "Mechanics" folder, and
        // the suggestion adapter is read through the search field's text view.
        field.setQuery("mech", false);
        ListAdapter found = ((AutoCompleteTextView) field.findViewById(androidx.appcompat.R.id.search_src_text)).getAdapter();
        assertEquals(1, found.getCount());
        // The suggestion row is built straight from the adapter, and clicking it opens the folder,
        // after which the toolbar shows its name.
        View result = found.getView(0, null, field);
        assertEquals(Collections.singletonList("Mechanics"), texts(result));
        result.performClick();
        await(() -> rows(main, tab).contains("motion.pdf"));
        assertEquals("Mechanics", MainActivity.toolbar_title.getText().toString());
    }

    /** Recent files lists the newest files the user may open, from every folder. */
    @Test
    public void recentFilesListsTheNewestFiles() throws Exception {
        // One PDF in a folder and one link at the root, with the link created later.
        folder("/", "Physics notes");
        storedFile("/Physics notes", "motion.pdf", "application/pdf", pdfBytes(1), "Motion");
        link("/", "Lab video", "https://videos.example/lab");
        MainActivity main = login("teacher@sunrise.example", "Teach@123");
        openStudyMaterial(main);

        // The recent menu item replaces the tab, and the rows come from tabOf(main) again, not
        // from the earlier tab.
        shadowOf(main).clickMenuItem(R.id.action_recent);
        await(() -> "Recent Files".contentEquals(MainActivity.toolbar_title.getText()));
        // The rows are expected in this order, with the link that was created later coming first.
        assertEquals(Arrays.asList("Lab video", "motion.pdf"), rows(main, tabOf(main)));
    }

    /** A file moved to another folder leaves the first; a copy back keeps both. */
    @Test
    public void movingAFileMovesItAndCopyingKeepsBoth() throws Exception {
        folder("/", "Physics notes");
        folder("/", "Mechanics");
        storedFile("/Physics notes", "motion.pdf", "application/pdf", pdfBytes(2), "Motion");
        MainActivity main = login("teacher@sunrise.example", "Teach@123");
        LatestFileTab tab = openStudyMaterial(main);
        tapRow(main, tab, "Physics notes");

        // Move from the file's action sheet opens a second folder browser; its fragment is read
        // with the same rows and tapRow helpers.
        sheet(main, tab, "motion.pdf").findViewById(R.id.ll_move).performClick();
        MoveActivity move = next(MoveActivity.class);
        await(() -> rows(move, move.fragment).contains("Mechanics"));
        tapRow(move, move.fragment, "Mechanics");
        view(move, R.id.btn_move).performClick();
        // Moving asks for a confirmation; after it, the file's first folder has no rows left.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(move::isFinishing);
        assertEquals("Content Moved Successfully", ShadowToast.getTextOfLatestToast());
        await(() -> rows(main, tab).isEmpty());

        // Back to the root, then into the target folder, where the moved file must be listed.
        main.onBackPressed();
        await(() -> rows(main, tab).contains("Mechanics"));
        tapRow(main, tab, "Mechanics");
        await(() -> rows(main, tab).contains("motion.pdf"));
        sheet(main, tab, "motion.pdf").findViewById(R.id.ll_copy).performClick();
        MoveActivity copy = next(MoveActivity.class);
        await(() -> rows(copy, copy.fragment).contains("Physics notes"));
        tapRow(copy, copy.fragment, "Physics notes");
        // Copy needs no confirmation dialog here, unlike move.
        view(copy, R.id.btn_copy).performClick();
        await(copy::isFinishing);
        assertEquals("Content Copied Successfully", ShadowToast.getTextOfLatestToast());

        main.onBackPressed();
        tapRow(main, tab, "Physics notes");
        await(() -> rows(main, tab).contains("motion.pdf"));
        // The copy adds a second file row on the server while the moved one stays in place.
        assertEquals(2, server.store.table("files").size());
    }

    /** A student opens a shared PDF: it is downloaded and the viewer shows its name and pages. */
    @Test
    public void openingAPdfShowsItsNameAndPageCount() throws Exception {
        // A three-page PDF shared with the batch, so that the student can open it.
        String id = storedFile("/", "motion.pdf", "application/pdf", pdfBytes(3), "Motion");
        shareWithBatch(id);
        MainActivity student = login("student@sunrise.example", "Study@123");
        LatestFileTab tab = openStudyMaterial(student);

        tapRow(student, tab, "motion.pdf");
        CustomPDFTronActivity viewer = next(CustomPDFTronActivity.class);
        List<String> shown = texts(viewer.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("motion.pdf"));
        // The viewer's texts must include the file name and "3 pages", which matches the page
        // count passed to pdfBytes.
        assertTrue(shown.toString(), shown.contains("3 pages"));
    }

    /** A video is asked for its stream and played in the video player. */
    @Test
    public void aVideoPlaysFromWhereItIsStored() throws Exception {
        // Stored as an mp4 by content type; its short bytes are only written to storage.
        String id = storedFile("/", "experiment.mp4", "video/mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'}, "Motion");
        MainActivity main = login("teacher@sunrise.example", "Teach@123");
        LatestFileTab tab = openStudyMaterial(main);

        tapRow(main, tab, "experiment.mp4");
        ExVidPlayerActivity player = next(ExVidPlayerActivity.class);
        // The player shows the file URL as stored on the server and receives the file's id as the
        // "id" extra.
        String url = server.store.<FilePojo>table("files").get(0).getFileUrl();
        assertTrue(texts(player.getWindow().getDecorView()).contains(url));
        assertEquals(id, player.getIntent().getStringExtra("id"));
    }

    /** The content filter of the resource page: practice exams only hides the files. */
    @Test
    public void theContentFilterHidesFilesForExamsOnly() throws Exception {
        folder("/", "Physics notes");
        storedFile("/", "motion.pdf", "application/pdf", pdfBytes(1), "Motion");
        MainActivity main = login("teacher@sunrise.example", "Teach@123");
        LatestFileTab tab = openStudyMaterial(main);
        await(() -> rows(main, tab).contains("motion.pdf"));

        // The practice-exam filter replaces the tab, so the await waits for a tab instance
        // different from the one held before.
        shadowOf(main).clickMenuItem(R.id.filter_practice_exam);
        await(() -> tabOf(main) != null && tabOf(main) != tab);
        // Under this filter only the folder remains, and the root PDF is hidden.
        assertEquals(Collections.singletonList("Physics notes"), rows(main, tabOf(main)));
    }

    // ---- the app's own steps

    private LatestFileTab openStudyMaterial(MainActivity main) throws InterruptedException {
        // The page is opened by its drawer title, and the await lasts until its tab exists with a
        // view.
        openPage(main, "Study Material");
        await(() -> tabOf(main) != null);
        return tabOf(main);
    }

    /**
     * First AllFileTab among the current fragment's children that has a view, or null when none
     * has one yet.
     */
    private static AllFileTab allFiles() {
        for (Fragment f : MainActivity.curFragment.getChildFragmentManager().getFragments()) {
            if (f instanceof AllFileTab && f.getView() != null) {
                return (AllFileTab) f;
            }
        }
        return null;
    }

    private static LatestFileTab tabOf(MainActivity main) {
        // Null until the current fragment is an added FileFragment, so callers can poll this
        // inside await while pages change.
        if (!(MainActivity.curFragment instanceof FileFragment) || !MainActivity.curFragment.isAdded()) {
            return null;
        }
        // Returns the first LatestFileTab child that has a view; a tab whose view is gone is
        // skipped.
        for (Fragment f : MainActivity.curFragment.getChildFragmentManager().getFragments()) {
            if (f instanceof LatestFileTab && f.getView() != null) {
                return (LatestFileTab) f;
            }
        }
        return null;
    }

    private void addFolder(MainActivity main, LatestFileTab tab, String name) throws InterruptedException {
        // Uses the same dialog as folderDialog, then waits for the new name to appear among the
        // rows.
        folderDialog(tab, name);
        await(() -> rows(main, tab).contains(name));
    }

    /**
     * Opens the add-folder dialog, types into its first EditText and presses the positive button,
     * returning the dialog so callers can check whether it is still showing.
     */
    private AlertDialog folderDialog(LatestFileTab tab, String name) {
        tab.getView().findViewById(R.id.fab_AddFolder).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    /** Notes, with the permissions it asks for, Select and a source (ll_Camera or ll_Document). */
    private SelectQuizFileActivity selectNotes(LatestFileTab tab, int source) throws InterruptedException {
        // The permissions are granted first, so that opening the Notes card is not interrupted by
        // a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        tab.getView().findViewById(R.id.cv_Notes).performClick();
        SelectQuizFileActivity select = next(SelectQuizFileActivity.class);
        view(select, R.id.btn_SelectFile).performClick();
        // The source dialog is the latest one shown after Select, and the chosen source's view in
        // it is clicked.
        ShadowDialog.getLatestDialog().findViewById(source).performClick();
        return select;
    }

    /** Notes: the subject list, the phone's document picker answered with a PDF, the topic, Done. */
    private void uploadPdf(LatestFileTab tab, String name, int pages, String topic) throws Exception {
        SelectQuizFileActivity select = selectNotes(tab, R.id.ll_Document);
        // The picker intent must be ACTION_GET_CONTENT. Clearing the queue afterwards stops next
        // from taking the picker for the upload screen.
        Intent picker = shadowOf(select).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The picked PDF is written under the cache directory in a "picked" subfolder, which is
        // created if missing, and returned as a file Uri with RESULT_OK.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), pdfBytes(pages));
        shadowOf(select).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        FileUploadStudyMaterialActivity upload = next(FileUploadStudyMaterialActivity.class);
        ((EditText) view(upload, R.id.et_topic)).setText(topic);
        view(upload, R.id.btn_done).performClick();
        // Done finishes the upload screen once the upload is through; waiting here keeps the
        // uploads in sequence.
        await(upload::isFinishing);
    }

    private void addLink(LatestFileTab tab, String name, String url) throws InterruptedException {
        // Links need no file pick: the links card goes straight to the upload screen with the name
        // and URL fields.
        tab.getView().findViewById(R.id.cv_Links).performClick();
        FileUploadStudyMaterialActivity upload = next(FileUploadStudyMaterialActivity.class);
        ((EditText) view(upload, R.id.et_link_name)).setText(name);
        ((EditText) view(upload, R.id.et_link)).setText(url);
        view(upload, R.id.btn_done).performClick();
        await(upload::isFinishing);
    }

    /** The action sheet of a row, from its info icon. */
    private View sheet(MainActivity main, LatestFileTab tab, String name) throws InterruptedException {
        // The info icon of the named row opens the action sheet.
        row(main, tab, name).findViewById(R.id.iv_Menu).performClick();
        // The dialog is accepted only once it is showing and contains the share entry, so an
        // earlier dialog is not mistaken for the sheet.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.ll_share) != null);
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Logs out through the drawer and logs in as another user. */
    private MainActivity switchUser(MainActivity main, String loginId, String password) throws InterruptedException {
        // The last drawer entry logs out; the test waits for the login screen before logging in
        // again.
        ListView drawer = view(main, R.id.lv_Drawer);
        drawer.performItemClick(null, drawer.getCount() - 1, 0);
        next(LoginActivity.class);
        return login(loginId, password);
    }

    // ---- what earlier uploads and shares left on the server

    private String folder(String parent, String name) {
        FolderPojo f = new FolderPojo();
        // Each folder gets a fresh id from the store, a fixed creator name and the current time.
        f.set_id(server.store.newId());
        f.setInst_id(INST);
        f.setName(name);
        f.setAbsParentPath(parent);
        // The root is written "/", so it contributes no prefix: parent "/" gives "/Physics notes",
        // and parent "/Physics notes" gives "/Physics notes/Mechanics", without a doubled slash.
        f.setAbsPath(("/".equals(parent) ? "" : parent) + "/" + name);
        f.setCname("Vikram Shah");
        f.setCtime(new Date());
        server.store.table("folders").add(f);
        return f.get_id();
    }

    /** A file whose bytes went to storage as the Firebase Storage stand-in puts them. */
    private String storedFile(String parent, String name, String type, byte[] data, String topic) throws Exception {
        // The URL joins the server address, the institute and System.nanoTime before the name, so
        // two files with the same name get different storage URLs.
        String url = server.url() + "/storage/" + INST + "/FILE/" + System.nanoTime() + "." + name;
        HttpURLConnection put = (HttpURLConnection) new URL(url).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.getOutputStream().write(data);
        // The bytes are sent with an HTTP PUT, and the server must answer 200 before the file row
        // refers to them.
        assertEquals(200, put.getResponseCode());
        FilePojo f = file(parent, name);
        f.setFileContentType(type);
        f.setFileUrl(url);
        // Size is kept in whole kilobytes by long division, so 2500 bytes give 2 and 8 bytes give
        // 0.
        f.setFileSize((long) data.length / 1024);
        ContentMetaInfo info = new ContentMetaInfo();
        info.setTopic(topic);
        // The topic list is a new ArrayList, so later topic updates on the server can add to it.
        f.setContentMetaInfoList(new ArrayList<>(Collections.singletonList(info)));
        server.store.table("files").add(f);
        return f.get_id();
    }

    private void link(String parent, String name, String url) {
        FilePojo f = file(parent, name);
        // A link row has content type "link" and its URL in the link field, with no stored bytes.
        f.setFileContentType("link");
        f.setLink(url);
        server.store.table("files").add(f);
    }

    /**
     * Common fields of a file row, with the path built as in folder(); the row is not stored until
     * the caller adds it.
     */
    private FilePojo file(String parent, String name) {
        FilePojo f = new FilePojo();
        f.set_id(server.store.newId());
        f.setInst_id(INST);
        f.setFileName(name);
        f.setAbsParentPath(parent);
        f.setAbsPath(("/".equals(parent) ? "" : parent) + "/" + name);
        f.setCname("Vikram Shah");
        f.setCtime(new Date());
        return f;
    }

    private void shareWithBatch(String resourceId) {
        FileSharePojo s = new FileSharePojo();
        s.set_id(server.store.newId());
        s.setInst_id(INST);
        // The share row ties the resource id to the BATCH group; shareWithType is set to true.
        s.setShareResourceId(resourceId);
        s.setShareWithGid(BATCH);
        s.setShareWithType(true);
        server.store.table("shares").add(s);
    }

    /**
     * Topics of a stored file, in the order of its content entries, for comparing with expected
     * lists.
     */
    private static List<String> topics(FilePojo file) {
        List<String> topics = new ArrayList<>();
        for (ContentMetaInfo info : file.getContentMetaInfoList()) {
            topics.add(info.getTopic());
        }
        return topics;
    }

    /**
     * Builds a real PDF with iText: every page gets one paragraph before newPage, so the count
     * passed in becomes the viewer's page count.
     */
    private static byte[] pdfBytes(int pages) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Document document = new Document();
        PdfWriter.getInstance(document, out);
        document.open();
        for (int i = 1; i <= pages; i++) {
            document.add(new Paragraph("Page " + i));
            document.newPage();
        }
        document.close();
        return out.toByteArray();
    }

    // ---- reading the screen

    /** The names in the resource list, after a layout pass. */
    private List<String> rows(Activity activity, LatestFileTab tab) {
        // A layout pass comes first because the RecyclerView creates its row views during layout.
        layout(activity);
        List<String> names = new ArrayList<>();
        RecyclerView list = tab.getView().findViewById(R.id.recyclerView);
        // A hidden list yields no names, which is how the empty-directory case reads as an empty
        // list.
        if (list.getVisibility() != View.VISIBLE) {
            return names;
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            // Children without a file name view add nothing, so only file and folder names are
            // returned.
            TextView name = list.getChildAt(i).findViewById(R.id.tv_FileName);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    private View row(Activity activity, LatestFileTab tab, String name) {
        // Same lookup as rows, but returns the row view itself; the error lists the rows that were
        // present, to show what was on screen.
        layout(activity);
        RecyclerView list = tab.getView().findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = list.getChildAt(i).findViewById(R.id.tv_FileName);
            if (tv != null && name.contentEquals(tv.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name + " in " + rows(activity, tab));
    }

    private static RecyclerView list(Activity activity, int id) {
        // Lays the screen out before returning the list, so that its children exist.
        layout(activity);
        return view(activity, id);
    }

    /** The row of a list whose texts include the given one. */
    private static View item(Activity activity, int listId, String text) {
        // Matches a row if any text inside it equals the given one, which suits rows that are not
        // laid out around tv_FileName.
        RecyclerView list = list(activity, listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    private void tapRow(Activity activity, LatestFileTab tab, String name) {
        row(activity, tab, name).performClick();
    }

    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Measures the whole window at exactly 1080 by 1920 pixels and lays it out at that size,
        // so lists hold children for the rows that fit in that height.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }
}
