/*
 * Robolectric tests that drive the app's subjective-exam screens end to end against an in-process
 * server, then read or change the server's store to check the outcome. Student tests go through
 * startExam to the question paper, then through scanFirstPage and scan to build and upload an
 * answer sheet. Checker tests go through openSheets to the answer-sheet list and use reload to
 * make that list load again after the test changes data. Every test calls subjectiveExam before
 * logging in. The server, MainActivity.curFragment, DataHolder and the toast and dialog shadows
 * are shared state, so a test that reroutes the server restores it in a finally block.
 */
package com.telverio.samvidya.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.activity.CameraUploadActivity;
import com.telverio.samvidya.app.activity.CheckerActivity;
import com.telverio.samvidya.app.activity.CheckingAnswerSheetActivity;
import com.telverio.samvidya.app.activity.CustomPDFTronActivity;
import com.telverio.samvidya.app.activity.ExamInfoActivityNew;
import com.telverio.samvidya.app.activity.ExamInstructionActivity;
import com.telverio.samvidya.app.activity.MainActivity;
import com.telverio.samvidya.app.activity.PendingAssessmentActivity;
import com.telverio.samvidya.app.activity.ScoreActivity;
import com.telverio.samvidya.app.activity.SelectEOMRQuizFileActivity;
import com.telverio.samvidya.app.activity.SelectQuizFileActivity;
import com.telverio.samvidya.app.activity.SubjectiveExamActivity;
import com.telverio.samvidya.app.activity.SubjectiveExamUserBatchActivity;
import com.telverio.samvidya.app.activity.SubmitScanneAnswerActivity;
import com.telverio.samvidya.app.fragment.AssessmentFragment;
import com.telverio.samvidya.app.fragment.ExamFragment;
import com.telverio.samvidya.app.fragment.tab.DashBoardTab;
import com.telverio.samvidya.app.fragment.tab.ExamTab;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.model.DataHolder;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.rest.pojo.FilePojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.rest.pojo.quiz.AssessmentPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizTakenPojo;
import com.telverio.samvidya.rest.pojo.quiz.SubjectiveCheckerPojo;
import com.telverio.samvidya.rest.pojo.report.ExamUserSummaryPojo;
import com.telverio.samvidya.standin.ExamRoutes;
import com.telverio.samvidya.standin.StandInServer;
import com.telverio.scanlibrary.ScanActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * A student takes a subjective exam and hands in the answer sheet; a checker checks it.
 */
public class SubjectiveExamTest extends SubjectiveTestBase {

    /**
     * A student scans two pages, joins them into one PDF and uploads it. The test then checks the
     * confirmation screens, the Pending Assessments row and the server's record of the attempt and
     * its file.
     */
    @Test
    public void studentHandsInTwoScannedPagesAndTheExamShowsAsSubmitted() throws Exception {
        // The exam is kept so its id can find the attempt in the store at the end.
        QuizPojo exam = subjectiveExam();
        MainActivity main = login("student@sunrise.example", "Study@123");
        // startExam returns with the question paper screen already open, so its fragment container
        // can be read at once.
        SubjectiveExamActivity paper = startExam(main);
        // the question paper is shown
        await(() -> texts(paper.findViewById(R.id.fragment_container)).contains("1 page"));

        // Upload Answers: two pages scanned with the camera, made one PDF and uploaded
        SelectQuizFileActivity sheet = scanFirstPage(paper);
        // After the first page is scanned, the select button reads "Add Pages", so tapping it
        // again adds a page instead of starting a new sheet.
        assertEquals("Add Pages", ((TextView) sheet.findViewById(R.id.btn_SelectFile)).getText().toString());
        // The second tap starts the scanner again, and scan picks up that started activity and
        // answers it with the second photo.
        sheet.findViewById(R.id.btn_SelectFile).performClick();
        scan(sheet, "page2.jpg");
        // One adapter item per scanned page: the first scan plus this one make 2.
        assertEquals(2, ((RecyclerView) sheet.findViewById(R.id.rv_Files)).getAdapter().getItemCount());
        // Creating the PDF is confirmed first; the upload button only reads "Upload to Submit"
        // after that.
        sheet.findViewById(R.id.btn_CreatePDF).performClick();
        press(dialogWith("You are about to create a answer file for submission."), Dialog.BUTTON_POSITIVE);
        assertEquals("Upload to Submit", ((TextView) sheet.findViewById(R.id.btn_Upload)).getText().toString());
        sheet.findViewById(R.id.btn_Upload).performClick();
        press(dialogWith("Once Uploaded, you cannot change."), Dialog.BUTTON_POSITIVE);
        // The success dialog below only appears after the sheet screen's result reaches the
        // question paper screen.
        returnResult(paper, sheet);
        press(dialogWith("Answer file Uploaded successfully."), Dialog.BUTTON_POSITIVE);
        // Closing the success dialog returns to the home screen, which shows the closing toast.
        next(MainActivity.class);
        assertEquals("Answer file successfully submitted. all the best", ShadowToast.getTextOfLatestToast());

        // home, Pending Assessments: handed in, its checking not started
        DashBoardTab dashboard = (DashBoardTab) MainActivity.curFragment;
        // The dashboard is read from a static field and may not have its view yet, so the wait
        // checks for the view before the tile.
        await(() -> dashboard.getView() != null && dashboard.getView().findViewById(R.id.tv_PendingAssessments).isShown());
        dashboard.getView().findViewById(R.id.tv_PendingAssessments).performClick();
        PendingAssessmentActivity pending = next(PendingAssessmentActivity.class);
        RecyclerView rows = pending.findViewById(R.id.rv_PendingAssessments);
        // Exactly one row, since only this exam was handed in.
        await(() -> rows.getAdapter() != null && rows.getChildCount() == 1);
        List<String> row = texts(rows.getChildAt(0));
        // The row's texts are the failure message, so a mismatch shows what the row held.
        assertTrue(row.toString(), row.containsAll(List.of("Essay on motion", "Checking Not Started", "Question Paper", "Answer Paper")));

        // the attempt is finished, at the time it was handed in, with the two pages as its answer sheet
        QuizTakenPojo taken = server.store.find("quizTaken", (QuizTakenPojo t) -> t.getQuizId().equals(exam.get_id()));
        // Handing in must mark the attempt finished on the server.
        assertTrue(taken.isQuizFinish());
        // The end time is not after now, so it was stamped at hand-in and not set ahead.
        assertTrue(!taken.getQuizEndTime().after(new Date()));
        // The attempt keeps its answer sheet as a file id, which leads to the file record and its
        // URL.
        FilePojo file = server.store.find("quizFiles", (FilePojo f) -> f.get_id().equals(taken.getSubjectiveExamTakenFile()));
        // The storage key is the URL's path without its leading slash; for a URL ending
        // "/storage/answer.pdf" the key is "storage/answer.pdf". The stored PDF must have the 2
        // scanned pages.
        assertEquals(2, pages(server.storage(java.net.URI.create(file.getFileUrl()).getPath().substring(1))));
    }

    /**
     * The checker marks a handed-in sheet. Marking on the sheet's pages (CheckingAnswerSheetActivity)
     * needs Android's PdfRenderer, which Robolectric lacks: the checked sheet it saves on the device
     * for upload (the sheet's name + "UPLOAD.pdf") is put there by the test.
     */
    @Test
    public void checkerUploadsTheCheckedSheetMarksItSevenOfTenAndItIsChecked() throws Exception {
        // handedIn leaves an attempt whose answer sheet is already on the server, so this test
        // starts at the checking side.
        QuizPojo exam = subjectiveExam();
        QuizTakenPojo taken = handedIn(exam);
        // handing in gave the sheet to the exam's other checker, the admin; the teacher checks it
        SubjectiveCheckerPojo check = server.store.find("subjectiveCheckers", (SubjectiveCheckerPojo c) -> c.getQuizTakenId().equals(taken.get_id()));
        // The record is changed in place in the store. The last assertion expects the teacher's id
        // here, so checking as the teacher must move the record back to the teacher.
        check.setCheckerId(ADMIN);
        MainActivity main = login("teacher@sunrise.example", "Teach@123");
        // openSheets returns the controller, not only the activity, so reload can pause and resume
        // the screen.
        ActivityController<SubjectiveExamUserBatchActivity> sheets = openSheets(main);
        RecyclerView rows = sheets.get().findViewById(R.id.rv_user_list);
        // The first four texts are the student, the exam, the checking status and a "-" score
        // before any mark exists.
        assertEquals(List.of("Meera Iyer", "Essay on motion", "NOT STARTED", "-"), texts(rows.getChildAt(0)).subList(0, 4));
        // The expected count text has two spaces and must match exactly.
        assertEquals("1  Student Appeared", ((TextView) sheets.get().findViewById(R.id.tv_student_count)).getText().toString());
        // a checker, not one who assigns the checkers
        assertTrue(!menu(sheets.get()).findItem(R.id.action_checker).isVisible());

        // checked on the device and saved for upload: the row offers to upload it
        File checked = new File(Constant.getSubjectiveCheckerFilePath(taken.getSubjectiveExamTakenFile() + "UPLOAD"));
        // The copy goes to the path the app reads for a checked sheet saved for upload: the
        // sheet's file id with "UPLOAD" added. Files.copy fails if that file already exists.
        java.nio.file.Files.copy(pdf("checked.pdf", 2).toPath(), checked.toPath());
        // The row only offers the upload once it is bound again after the file appears.
        reload(sheets, rows);
        // In this state the download icon starts the upload, and the wait ends when the app
        // deletes the local checked sheet.
        rows.getChildAt(0).findViewById(R.id.iv_Download).performClick();
        await(() -> !checked.exists());
        // The list is reloaded because the status only changes on the server.
        reload(sheets, rows);
        await(() -> texts(rows.getChildAt(0)).contains("IN PROGRESS"));
        assertTrue(rows.getChildAt(0).findViewById(R.id.iv_DStatus).isShown());

        // Input Score: 7 of 10, passed, with a comment; Submit sends it to the student
        rows.getChildAt(0).findViewById(R.id.tv_InputScore).performClick();
        // The score screen's title is the student's name, and its total comes from the exam's 10
        // marks.
        ScoreActivity score = next(ScoreActivity.class);
        assertEquals("Meera Iyer", score.getTitle().toString());
        assertEquals("/ 10.0", ((TextView) score.findViewById(R.id.tv_total_mark)).getText().toString());
        ((EditText) score.findViewById(R.id.et_obtend_mark)).setText("7");
        ((EditText) score.findViewById(R.id.et_comemnt)).setText("Clear answer; add a diagram next time.");
        // Passed is chosen before Submit, so the result sent carries both the mark and the pass.
        score.findViewById(R.id.btn_pass).performClick();
        score.findViewById(R.id.btn_submit).performClick();
        // Submit finishes the score screen once the server accepts, and the list is then loaded
        // again.
        await(score::isFinishing);
        reload(sheets, rows);
        // A completed row shows the saved mark as "7.0 Marks" and no longer offers score input.
        await(() -> texts(rows.getChildAt(0)).contains("COMPLETED"));
        assertTrue(texts(rows.getChildAt(0)).contains("7.0 Marks"));
        assertTrue(!rows.getChildAt(0).findViewById(R.id.tv_InputScore).isShown());
        // The summary record holds the mark as the number 7.0 (compared with zero tolerance) and
        // the comment as typed.
        ExamUserSummaryPojo result = server.store.find("examUserSummaries", (ExamUserSummaryPojo s) -> s.getQuizTakenId().equals(taken.get_id()));
        assertEquals(7.0, result.getMarksObtained(), 0);
        assertEquals("Clear answer; add a diagram next time.", result.getComment());
        assertEquals(TEACHER, check.getCheckerId());
    }

    /**
     * Submitting with no sheet warns first and Cancel changes nothing. A sheet whose upload failed
     * offline is later sent from the retry screen and finishes the attempt.
     */
    @Test
    public void noSheetIsWarnedOfAndASheetThatCouldNotBeSentIsHandedInFromTheRetryScreen() throws Exception {
        QuizPojo exam = subjectiveExam();
        MainActivity main = login("student@sunrise.example", "Study@123");
        SubjectiveExamActivity paper = startExam(main);

        // Submit without an answer sheet: the app warns; Cancel keeps the exam open, nothing is sent
        paper.findViewById(R.id.btn_SubmitExam).performClick();
        // The negative button is the cancel choice; the warning's text includes a line break.
        press(dialogWith("Answer sheet not uploaded \nIf submitted you cannot resubmit answer sheet"), Dialog.BUTTON_NEGATIVE);
        // Cancelling keeps the question paper open.
        assertTrue(!paper.isFinishing());
        // Starting the exam already created the attempt record, which stays unfinished while
        // nothing is handed in.
        QuizTakenPojo taken = server.store.find("quizTaken", (QuizTakenPojo t) -> t.getQuizId().equals(exam.get_id()));
        assertTrue(!taken.isQuizFinish());

        // keptSheetScreen scans one page, fails to upload it offline and opens the screen that
        // resends it.
        SubmitScanneAnswerActivity retry = keptSheetScreen(paper);
        assertEquals("Essay on motion", ((TextView) retry.findViewById(R.id.tv_exam_name)).getText().toString());
        // Sending from the camera side uses the kept PDF without scanning again.
        retry.findViewById(R.id.btn_camera_send).performClick();
        press(dialogWith("Once Submitted you cannot change"), Dialog.BUTTON_POSITIVE);
        press(dialogWith("Answer file Uploaded successfully."), Dialog.BUTTON_POSITIVE);
        next(MainActivity.class);
        // The object read before the retry is asserted again, so this relies on the server
        // updating that same stored record.
        assertTrue(taken.isQuizFinish());
        // The kept sheet has one page because keptSheetScreen scanned only the first.
        assertEquals(1, pages(sheetBytes(taken)));
    }

    /**
     * A handing-in whose answer is lost on the way (the connection drops) is not taken as done:
     * neither the exam's submitting, nor the sheet's, nor, after the sheet went, the exam's finishing.
     */
    @Test
    public void aHandingInLostOnTheWayIsReportedAsNotSubmitted() throws Exception {
        // Three hand-ins are tried, each with an answer lost on the way. The exam submit, the
        // sheet upload and the finish after a good upload must each report "Unable to submit".
        subjectiveExam();
        SubjectiveExamActivity paper = startExam(login("student@sunrise.example", "Study@123"));
        // This intent is the result the sheet screen would send back: where the uploaded file is
        // and its name.
        Intent sheet = new Intent().putExtra("fileUrl", server.url() + "/storage/answer.pdf").putExtra("fileName", "answer.pdf");
        String handIn = "samweb/rest/subjective/quiz/taker/upldataAns", finish = "samweb/rest/quiz/quizfinish";
        // The original routes are kept so the finally block can put them back; the server is
        // static and outlives this test.
        StandInServer.Route handInRoute = server.routeOf(handIn), finishRoute = server.routeOf(finish);
        try {
            // Both routes answer with an empty body, the way a dropped connection loses the reply.
            server.route(handIn, call -> new byte[0]);
            server.route(finish, call -> new byte[0]);
            paper.findViewById(R.id.btn_SubmitExam).performClick();
            // This confirm asks to submit with no sheet; its empty reply must not count as
            // submitted.
            press(dialogWith("If submitted you cannot resubmit answer sheet"), Dialog.BUTTON_POSITIVE);
            awaitAnswers();
            assertEquals("Unable to submit", ShadowToast.getTextOfLatestToast());

            // The toast shadow is reset so the next assertion cannot pass on the previous toast.
            ShadowToast.reset();
            paper.findViewById(R.id.btn_UploadAnswers).performClick();
            // The started sheet screen is answered straight away with the prepared result, so the
            // hand-in call follows with no real upload.
            shadowOf(paper).receiveResult(shadowOf(paper).getNextStartedActivity(), Activity.RESULT_OK, sheet);
            awaitAnswers();
            assertEquals("Unable to submit", ShadowToast.getTextOfLatestToast());

            ShadowToast.reset();
            // Only the hand-in route is restored. The upload then succeeds, and the finish call
            // that follows still gets an empty reply.
            server.route(handIn, handInRoute);
            paper.findViewById(R.id.btn_UploadAnswers).performClick();
            shadowOf(paper).receiveResult(shadowOf(paper).getNextStartedActivity(), Activity.RESULT_OK, sheet);
            // The success dialog shows first; the lost finish must still end in the failure toast.
            press(dialogWith("Answer file Uploaded successfully."), Dialog.BUTTON_POSITIVE);
            awaitAnswers();
            assertEquals("Unable to submit", ShadowToast.getTextOfLatestToast());
        } finally {
            // The routes are restored even when an assertion above fails.
            server.route(handIn, handInRoute);
            server.route(finish, finishRoute);
        }
    }

    /**
     * On the kept sheet's screen a document is picked instead, then the camera chosen after all: the
     * camera screen's preview shows the PDF of the two pages scanned there.
     */
    @Test
    public void theCameraScreenPreviewsThePagesScannedThere() throws Exception {
        subjectiveExam();
        SubmitScanneAnswerActivity retry = keptSheetScreen(startExam(login("student@sunrise.example", "Study@123")));
        retry.findViewById(R.id.iv_document).performClick();
        Intent picker = shadowOf(retry).getNextStartedActivity();
        // A one-page PDF is picked first; the preview must show only the camera pages, not this
        // file.
        shadowOf(retry).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf("answers.pdf", 1))));
        retry.findViewById(R.id.iv_camera).performClick();
        CameraUploadActivity camera = next(CameraUploadActivity.class);
        for (String page : List.of("page1.jpg", "page2.jpg")) {
            // Each page needs the add button first, which starts the scanner that scan answers.
            camera.findViewById(R.id.fab).performClick();
            scan(camera, page);
        }
        camera.findViewById(R.id.iv_view).performClick();
        // The preview screen's whole window is searched, so the page count can appear anywhere in
        // it.
        assertTrue(texts(next(CustomPDFTronActivity.class).getWindow().getDecorView()).contains("2 pages"));
    }

    /** An answer sheet sent for an attempt already finished is refused: the refusal shows and the upload's progress closes. */
    @Test
    public void aRefusedAnswerSheetClosesTheUploadProgress() throws Exception {
        // The attempt is already handed in and finished, so a further sheet for it is refused.
        QuizPojo exam = subjectiveExam();
        QuizTakenPojo taken = handedIn(exam);
        login("student@sunrise.example", "Study@123");
        // The sheet screen here is built directly, not opened from the exam. The exam and attempt
        // it expects are placed in DataHolder first, and the "UserAnswer" flow extra selects the
        // student's upload.
        DataHolder.setData("quizPojo", exam);
        DataHolder.setData("quizTakenPojo", taken);
        SelectEOMRQuizFileActivity sheet = Robolectric.buildActivity(SelectEOMRQuizFileActivity.class,
                new Intent().putExtra("flow", "UserAnswer")).setup().get();
        uploadPickedSheet(sheet);
        // The refusal has to show as a dialog with this text.
        dialogWith("This exam is already taken. Please exit from the exam.");
        // No progress dialog may still be showing after the refusal.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    /**
     * From Pending Assessments, a sheet for an attempt whose sheet was handed in meanwhile (on
     * another device) is refused: the refusal shows and the upload's progress closes.
     */
    @Test
    public void aRefusedLateAnswerSheetClosesTheUploadProgress() throws Exception {
        // The file id is saved and removed, so Pending Assessments offers an answer-paper upload
        // for this attempt.
        QuizTakenPojo taken = handedIn(subjectiveExam());
        String handedInSheet = taken.getSubjectiveExamTakenFile();
        taken.setSubjectiveExamTakenFile(null);
        login("student@sunrise.example", "Study@123");
        PendingAssessmentActivity pending = Robolectric.buildActivity(PendingAssessmentActivity.class).setup().get();
        RecyclerView rows = pending.findViewById(R.id.rv_PendingAssessments);
        await(() -> rows.getAdapter() != null && rows.getChildCount() == 1);
        // This cell opens the screen for uploading the answer paper.
        rows.getChildAt(0).findViewById(R.id.tv_AP).performClick();
        SelectEOMRQuizFileActivity sheet = next(SelectEOMRQuizFileActivity.class);
        // The file id is put back after the screen opened, so the server sees a sheet already
        // handed in while the screen still offers one.
        taken.setSubjectiveExamTakenFile(handedInSheet);
        uploadPickedSheet(sheet);
        // The refusal shows as a toast here, not a dialog.
        await(() -> "The answer sheet is already uploaded.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    /** Remove asked twice for the same page and confirmed in both dialogs: that page goes, the other stays. */
    @Test
    public void aPageWhoseRemovalIsConfirmedTwiceIsRemovedOnce() throws Exception {
        // Two confirm dialogs for one page, both accepted, must remove one page and keep the
        // other.
        subjectiveExam();
        SelectQuizFileActivity sheet = scanFirstPage(startExam(login("student@sunrise.example", "Study@123")));
        sheet.findViewById(R.id.btn_SelectFile).performClick();
        scan(sheet, "page2.jpg");
        // settle lets the list lay out both rows before one is read.
        settle();
        RecyclerView pages = sheet.findViewById(R.id.rv_Files);
        // The row view is kept so both remove taps hit the same page.
        View first = pages.getChildAt(0);
        first.findViewById(R.id.iv_Remove).performClick();
        Dialog once = dialogWith("Are you sure to remove this page?");
        // A second tap before the first dialog is answered opens a second dialog.
        first.findViewById(R.id.iv_Remove).performClick();
        // The newer dialog is confirmed first, then the older one.
        press(ShadowDialog.getLatestDialog(), Dialog.BUTTON_POSITIVE);
        press(once, Dialog.BUTTON_POSITIVE);
        // One page is left, so the second confirm did not remove the remaining page.
        assertEquals(1, pages.getAdapter().getItemCount());
    }

    /**
     * A sheet whose checking has not started cannot be scored here. After the check app claims it,
     * a score above the total is refused, a zero is saved, and sending that zero needs an extra
     * warning.
     */
    @Test
    public void aSheetWhoseCheckingHasNotStartedIsNotScoredHereAndAZeroScoreIsSentOnlyAfterAWarning() throws Exception {
        QuizPojo exam = subjectiveExam();
        QuizTakenPojo taken = handedIn(exam);
        MainActivity main = login("teacher@sunrise.example", "Teach@123");
        ActivityController<SubjectiveExamUserBatchActivity> sheets = openSheets(main);
        RecyclerView rows = sheets.get().findViewById(R.id.rv_user_list);

        // not started: the sheet is to be downloaded first, and checking is done in the check app
        rows.getChildAt(0).findViewById(R.id.tv_InputScore).performClick();
        // This dialog has its own OK view, not standard buttons.
        dialogWith("To Input Score Download the Answer Sheet").findViewById(R.id.tv_Ok).performClick();
        rows.getChildAt(0).findViewById(R.id.iv_Download).performClick();
        // The negative choice declines the check app and stays in this app.
        press(dialogWith("Use Oxloop Check App to do assessment."), Dialog.BUTTON_NEGATIVE);
        // Declining created no extra checker record.
        assertEquals(1, server.store.table("subjectiveCheckers").size());

        // the check app claims the sheet (with the REST call both apps have): checking has started;
        // Save Only keeps a score of 0 in progress
        RequestBase claim = CommonUtil.getApiBasicReq();
        SubjectiveCheckerPojo me = new SubjectiveCheckerPojo();
        me.setQuizTakenId(taken.get_id());
        me.setCheckerId(TEACHER);
        claim.setSubjectiveChecker(me);
        assertTrue(RestApi.subjectiveApi.assignStudent(Constant.getAuth(), "teacher@sunrise.example", claim).execute().body().getStatus());
        // the exam is now of 8 marks: a mark above them is refused, even of one digit
        exam.setTotalMarks(8.0);
        // The row must be bound again to see the claimed, in-progress state before score input
        // opens.
        reload(sheets, rows);
        rows.getChildAt(0).findViewById(R.id.tv_InputScore).performClick();
        ScoreActivity score = next(ScoreActivity.class);
        ((EditText) score.findViewById(R.id.et_obtend_mark)).setText("9");
        score.findViewById(R.id.btn_save_only).performClick();
        // The refusal message includes the total as 8.0.
        assertEquals("Please enter a value less than or equal to 8.0", ShadowToast.getTextOfLatestToast());
        ((EditText) score.findViewById(R.id.et_obtend_mark)).setText("0");
        // Save Only keeps the mark in progress; the row then offers Send To Student instead of
        // completing.
        score.findViewById(R.id.btn_save_only).performClick();
        await(score::isFinishing);
        reload(sheets, rows);
        List<String> row = texts(rows.getChildAt(0));
        // The row's texts are the failure message.
        assertTrue(row.toString(), row.containsAll(List.of("IN PROGRESS", "0.0 Marks", "Send To Student")));

        // Send To Student: confirmed, then warned of the zero score before it goes
        rows.getChildAt(0).findViewById(R.id.tv_InputScore).performClick();
        // Sending takes two confirmations: one that no more changes will be allowed, then one
        // about the zero score.
        dialogWith("Send the evaluation to the student. No more changes will be allowed.").findViewById(R.id.tv_Ok).performClick();
        dialogWith("Attention! You have given '0' Score").findViewById(R.id.tv_Ok).performClick();
        await(() -> "Successful!".equals(ShadowToast.getTextOfLatestToast()));
        await(() -> texts(rows.getChildAt(0)).contains("COMPLETED"));
        SubjectiveCheckerPojo checker = server.store.find("subjectiveCheckers", (SubjectiveCheckerPojo c) -> c.getQuizTakenId().equals(taken.get_id()));
        // The checker record ends COMPLETED only after both confirmations.
        assertEquals(CoreEnum.ASSESSMENT_STATUS.COMPLETED, checker.getAssessmentStatus());
    }

    /** A downloaded sheet whose checked sheet has an empty name opens as the student's sheet that is on the device. */
    @Test
    public void aDownloadedSheetWithAnEmptyCheckedSheetNameOpensTheStudentsSheet() throws Exception {
        // An empty checked-sheet name, unlike null, is set on the checker record.
        QuizTakenPojo taken = handedIn(subjectiveExam());
        server.store.find("subjectiveCheckers", (SubjectiveCheckerPojo c) -> c.getQuizTakenId().equals(taken.get_id())).setCheckedSolution("");
        ActivityController<SubjectiveExamUserBatchActivity> sheets = openSheets(login("teacher@sunrise.example", "Teach@123"));
        RecyclerView rows = sheets.get().findViewById(R.id.rv_user_list);
        // The student's sheet is put on the device under its own file id, the name the app uses
        // for a downloaded sheet.
        java.nio.file.Files.copy(pdf("answer.pdf", 2).toPath(), new File(Constant.getSubjectiveCheckerFilePath(taken.getSubjectiveExamTakenFile())).toPath());
        reload(sheets, rows);

        // Tapping the row opens the marking screen, whose started intent is read instead of run.
        rows.getChildAt(0).findViewById(R.id.ll_MainView).performClick();
        Intent open = shadowOf(sheets.get()).getNextStartedActivity();
        assertEquals(CheckingAnswerSheetActivity.class.getName(), open.getComponent().getClassName());
        // The "name" extra must be the student's sheet id, so the empty checked name was not used.
        assertEquals(taken.getSubjectiveExamTakenFile(), open.getStringExtra("name"));
    }

    /** A row that offered a sheet's download, shown again for an attempt with no sheet, offers none. */
    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void aRowShownAgainForAnAttemptWithNoSheetOffersNoDownload() throws Exception {
        // A row that showed a download is bound again for an attempt with no sheet, and its
        // download must hide.
        QuizPojo exam = subjectiveExam();
        handedIn(exam);
        ActivityController<SubjectiveExamUserBatchActivity> sheets = openSheets(login("teacher@sunrise.example", "Teach@123"));
        RecyclerView rows = sheets.get().findViewById(R.id.rv_user_list);
        // A second hand-in for the same exam has its file id removed, giving the list an attempt
        // with no sheet.
        handedIn(exam).setSubjectiveExamTakenFile(null);
        reload(sheets, rows);
        RecyclerView.ViewHolder row = rows.getChildViewHolder(rows.getChildAt(0));
        assertTrue(row.itemView.findViewById(R.id.iv_Download).isShown());
        ((RecyclerView.Adapter) rows.getAdapter()).onBindViewHolder(row, 1);
        assertTrue(!row.itemView.findViewById(R.id.iv_Download).isShown());
    }

    /** A row of the exams to assess, shown again for an exam that is not subjective, does not call it subjective. */
    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void anExamRowShownAgainForAnotherTypeOfExamDoesNotCallItSubjective() throws Exception {
        // A row reused for a non-subjective exam must drop the "Subjective" label.
        subjectiveExam();
        openPage(login("teacher@sunrise.example", "Teach@123"), "Exam View Assessment");
        AssessmentFragment page = (AssessmentFragment) MainActivity.curFragment;
        RecyclerView exams = page.getView().findViewById(R.id.recyclerView);
        await(() -> exams.getAdapter() != null && exams.getChildCount() == 1);
        // A BASIC exam is added straight to the fragment's list so position 1 exists for the bind.
        AssessmentPojo eomr = new AssessmentPojo();
        eomr.setQuizName("Motion quiz");
        eomr.setExamType(CoreEnum.EXAM_TYPE.BASIC);
        page.assessmentList.add(eomr);
        RecyclerView.ViewHolder row = exams.getChildViewHolder(exams.getChildAt(0));
        assertTrue(texts(row.itemView).contains("Subjective"));
        ((RecyclerView.Adapter) exams.getAdapter()).onBindViewHolder(row, 1);
        assertTrue(!texts(row.itemView).contains("Subjective"));
    }

    /**
     * The admin sees the checker menu, adds a second checker found by name, and Done saves both to
     * the exam.
     */
    @Test
    public void theAdminAddsACheckerToTheExam() throws Exception {
        QuizPojo exam = subjectiveExam();
        handedIn(exam);
        MainActivity main = login("admin@sunrise.example", "Admin@123");
        ActivityController<SubjectiveExamUserBatchActivity> sheets = openSheets(main);
        // Only someone who assigns checkers gets this menu item; the earlier checker test asserts
        // it hidden for the teacher.
        assertTrue(menu(sheets.get()).findItem(R.id.action_checker).isVisible());
        menu(sheets.get()).performIdentifierAction(R.id.action_checker, 0);
        CheckerActivity checkers = next(CheckerActivity.class);
        RecyclerView assigned = checkers.findViewById(R.id.rv_checker);
        // The exam starts with one assigned checker.
        await(() -> assigned.getAdapter() != null && assigned.getChildCount() == 1);
        assertTrue(texts(assigned.getChildAt(0)).contains("Vikram Shah"));

        // found by name and added; Done saves the exam's checkers
        AutoCompleteTextView name = checkers.findViewById(R.id.actv_checker_name);
        name.setText("Asha");
        // The suggestions load on their own, so the wait is for exactly one match before choosing
        // it.
        await(() -> name.getAdapter().getCount() == 1);
        // The listener is called directly with position 0; it gets no parent, view or id.
        name.getOnItemClickListener().onItemClick(null, null, 0, 0);
        checkers.findViewById(R.id.iv_add).performClick();
        // Adding changes only the screen's list; the exam is saved only on Done.
        assertEquals(2, assigned.getAdapter().getItemCount());
        checkers.findViewById(R.id.btn_done).performClick();
        await(() -> "Checker updated successfully".equals(ShadowToast.getTextOfLatestToast()));
        // The saved list keeps its order, the existing checker first and the added one second.
        assertEquals(List.of(TEACHER, ADMIN), exam.getCheckerList().stream().map(UserPojo::get_id).collect(java.util.stream.Collectors.toList()));
    }

    // ---- steps ----

    /**
     * A closed answer-sheet screen and a page left behind take no upload progress of another
     * screen's rows (whose positions their own lists lack).
     */
    @Test
    public void closedSheetScreensTakeNoProgressOfOtherRows() throws Exception {
        // Screens that are closed or not shown must not react to another screen's upload progress.
        handedIn(subjectiveExam());
        MainActivity main = login("teacher@sunrise.example", "Teach@123");
        // The sheets screen goes through its whole teardown before the broadcast is sent.
        openSheets(main).pause().stop().destroy();
        openPage(main, "Student View Assessment");
        RecyclerView sheets = MainActivity.curFragment.getView().findViewById(R.id.recyclerView);
        await(() -> sheets.getChildCount() > 0);
        // The list page is replaced again, so the student-view page's list is no longer shown.
        openPage(main, "Exam View Assessment");

        // Position 5 is past the one exam row, so a receiver that used it would reach a row that
        // is not there.
        AssessmentPojo otherRow = new AssessmentPojo();
        otherRow.setPosition(5);
        otherRow.setProgress(40);
        // sendBroadcastSync runs the receivers on this thread, so any exception they throw fails
        // the test right here.
        LocalBroadcastManager.getInstance(main).sendBroadcastSync(new Intent(SubjectiveExamUserBatchActivity.MESSAGE_PROGRESS)
                .putExtra("flag", "upload").putExtra("upload", otherRow));
    }

    /**
     * The exam's instructions show its 60 minutes and 10 marks.
     */
    @Test
    public void theInstructionsOfTheExamShowItsTimeAndMarks() throws Exception {
        subjectiveExam();
        MainActivity main = login("student@sunrise.example", "Study@123");
        // The menu action with this id on the question paper must open the instructions screen.
        menu(startExam(main)).performIdentifierAction(901, 0);
        ExamInstructionActivity instructions = next(ExamInstructionActivity.class);
        assertEquals("60 Minutes", ((TextView) instructions.findViewById(R.id.tv_time)).getText().toString());
        // Marks show as "10.0" here, while the assessment list shows "10.00 Marks".
        assertEquals("10.0", ((TextView) instructions.findViewById(R.id.tv_mark)).getText().toString());
    }

    /** Exam, Scheduled Exams, Start, and Start Exam on its details (on Wi-Fi): the question paper. */
    private SubjectiveExamActivity startExam(MainActivity main) throws InterruptedException {
        // The wait is for the server's exam list to contain the exam before the page opens.
        awaitExamList("Essay on motion");
        openPage(main, "Exam");
        // The exam tab is a child of the exam fragment, so both must exist before the tab is used.
        await(() -> MainActivity.curFragment instanceof ExamFragment && child(MainActivity.curFragment, ExamTab.class) != null);
        ExamTab tab = child(MainActivity.curFragment, ExamTab.class);
        settle();
        // The list's texts are the failure message.
        List<String> shown = texts(tab.recyclerView);
        assertTrue(shown.toString(), shown.contains("Essay on motion"));
        // The start button is taken from child index 1, so a change to the list's order would
        // click another row.
        tab.recyclerView.getChildAt(1).findViewById(R.id.tv_Start).performClick();
        ExamInfoActivityNew info = next(ExamInfoActivityNew.class);
        await(() -> "Essay on motion".equals(((TextView) info.findViewById(R.id.tv_ExamName)).getText().toString()));
        // The app needs Wi-Fi and the phone-state permission before the exam starts, so both are
        // set up before Start Exam.
        onWifi();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        info.findViewById(R.id.btn_Review).performClick();
        // The instructions reminder must be confirmed to reach the question paper.
        press(dialogWith("Please make sure you gone through the instructions"), Dialog.BUTTON_POSITIVE);
        return next(SubjectiveExamActivity.class);
    }

    /** Exam View Assessment, the exam: its answer sheets. */
    private ActivityController<SubjectiveExamUserBatchActivity> openSheets(MainActivity main) throws InterruptedException {
        openPage(main, "Exam View Assessment");
        RecyclerView exams = MainActivity.curFragment.getView().findViewById(R.id.recyclerView);
        // Exactly one exam row must be present before its texts are read.
        await(() -> exams.getAdapter() != null && exams.getChildCount() == 1);
        List<String> shown = texts(exams.getChildAt(0));
        // The row shows the type, marks with two decimals and minutes, matching the exam the tests
        // create.
        assertTrue(shown.toString(), shown.containsAll(List.of("Essay on motion", "Subjective", "10.00 Marks", "60 Mins")));
        exams.getChildAt(0).findViewById(R.id.ll_main_list).performClick();
        // The controller is returned so callers can pause, resume or destroy the screen.
        ActivityController<SubjectiveExamUserBatchActivity> sheets = nextController(SubjectiveExamUserBatchActivity.class);
        RecyclerView rows = sheets.get().findViewById(R.id.rv_user_list);
        // One row per attempt; the tests hand in one attempt before this.
        await(() -> rows.getChildCount() == 1);
        return sheets;
    }

    /** The screen comes back to the front (from the screens it opened): it loads its list again. */
    private void reload(ActivityController<?> screen, RecyclerView list) throws InterruptedException {
        // The current adapter is kept to tell when the screen has set a new one.
        RecyclerView.Adapter<?> shown = list.getAdapter();
        // Pause and resume make the screen load its list again, as it does when it comes back to
        // the front.
        screen.pause().resume();
        // The wait ends only when a new adapter is set and has rows, so a screen that kept its
        // adapter on resume would never meet it.
        await(() -> list.getAdapter() != shown && list.getChildCount() > 0);
    }

    /** The phone loses its connection. */
    private static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network info means the app sees no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** The bytes of an attempt's answer sheet, as the server keeps them. */
    private static byte[] sheetBytes(QuizTakenPojo taken) {
        // The stored data is found by the attempt's file id, the same id the attempt's sheet field
        // holds.
        ExamRoutes.QuizFileData data = server.store.find("quizFileData", (ExamRoutes.QuizFileData d) -> d.id.equals(taken.getSubjectiveExamTakenFile()));
        return data.data;
    }

    /**
     * A scanned page made a PDF while offline is kept on the phone; online again, Upload Answers
     * opens the screen that offers to send it.
     */
    private SubmitScanneAnswerActivity keptSheetScreen(SubjectiveExamActivity paper) throws Exception {
        // Only the first page is scanned, so the kept sheet has one page.
        SelectQuizFileActivity sheet = scanFirstPage(paper);
        sheet.findViewById(R.id.btn_CreatePDF).performClick();
        press(dialogWith("You are about to create a answer file for submission."), Dialog.BUTTON_POSITIVE);
        // The connection drops after the PDF exists and before the upload, so the PDF stays on the
        // phone.
        offline();
        sheet.findViewById(R.id.btn_Upload).performClick();
        press(dialogWith("Once Uploaded, you cannot change."), Dialog.BUTTON_POSITIVE);
        // The failed upload reports no connection before the screen is left.
        assertEquals("No internet connection!", ShadowToast.getTextOfLatestToast());
        // Back leaves the sheet screen without removing the kept PDF.
        sheet.onBackPressed();
        // Back online, Upload Answers opens the resend screen instead of the select screen.
        onWifi();
        paper.findViewById(R.id.btn_UploadAnswers).performClick();
        return next(SubmitScanneAnswerActivity.class);
    }

    /** Select, Document: a one-page PDF picked; Upload to Submit, confirmed on Wi-Fi. */
    private void uploadPickedSheet(SelectEOMRQuizFileActivity sheet) throws Exception {
        // Storage and camera permissions are granted before Select, which needs them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        sheet.findViewById(R.id.btn_SelectFile).performClick();
        // Select opens a chooser dialog; its document option starts the file picker.
        notNull(ShadowDialog.getLatestDialog()).findViewById(R.id.ll_Document).performClick();
        // The picker is answered with a one-page PDF.
        shadowOf(sheet).receiveResult(shadowOf(sheet).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf("answers.pdf", 1))));
        onWifi();
        // Wi-Fi is set before Upload so the upload is attempted, not refused as offline.
        sheet.findViewById(R.id.btn_Upload).performClick();
        press(dialogWith("Once Uploaded, you cannot change."), Dialog.BUTTON_POSITIVE);
    }

    /** Upload Answers, Select, Camera, with the permissions it asks for: the first page scanned. */
    private SelectQuizFileActivity scanFirstPage(SubjectiveExamActivity paper) throws Exception {
        paper.findViewById(R.id.btn_UploadAnswers).performClick();
        SelectQuizFileActivity sheet = next(SelectQuizFileActivity.class);
        // Permissions are granted after the screen opens and before Select.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        sheet.findViewById(R.id.btn_SelectFile).performClick();
        // The camera option in the chooser dialog starts the scanner, answered below.
        notNull(ShadowDialog.getLatestDialog()).findViewById(R.id.ll_Camera).performClick();
        scan(sheet, "page1.jpg");
        return sheet;
    }

    /** The scanner (ScanActivity) hands back the photo of a page. */
    private void scan(Activity sheet, String page) throws Exception {
        // The next started activity must be the scanner, or the result would go to the wrong
        // request.
        Intent scan = shadowOf(sheet).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        // The scanner's result carries the photo's file path in "imgPath".
        shadowOf(sheet).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("imgPath", photo(page).getAbsolutePath()));
        await(() -> true);
    }
}
