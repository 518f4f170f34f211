package com.telverio.samvidya.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.activity.ExamInfoActivityNew;
import com.telverio.samvidya.app.activity.MainActivity;
import com.telverio.samvidya.app.activity.SelectQuizFileActivity;
import com.telverio.samvidya.app.activity.SubjectiveExamActivity;
import com.telverio.samvidya.app.fragment.ExamFragment;
import com.telverio.samvidya.app.fragment.tab.ExamTab;
import com.telverio.samvidya.rest.pojo.FilePojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizTakenPojo;
import com.telverio.samvidya.standin.ExamRoutes;
import com.telverio.scanlibrary.ScanActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * J24 a student takes a subjective exam and hands in the answer sheet; J25 a checker checks it.
 */
public class SubjectiveExamTest extends SubjectiveTestBase {

    @Test
    public void studentHandsInTwoScannedPagesAndTheExamShowsAsSubmitted() throws Exception {
        QuizPojo exam = subjectiveExam();
        MainActivity main = login("student@sunrise.example", "Study@123");
        SubjectiveExamActivity paper = startExam(main);
        // the question paper is shown
        await(() -> texts(paper.findViewById(R.id.fragment_container)).contains("1 page"));

        // Upload Answers: two pages scanned with the camera, made one PDF and uploaded
        paper.findViewById(R.id.btn_UploadAnswers).performClick();
        SelectQuizFileActivity sheet = next(SelectQuizFileActivity.class);
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        sheet.findViewById(R.id.btn_SelectFile).performClick();
        notNull(org.robolectric.shadows.ShadowDialog.getLatestDialog()).findViewById(R.id.ll_Camera).performClick();
        scan(sheet, "page1.jpg");
        assertEquals("Add Pages", ((TextView) sheet.findViewById(R.id.btn_SelectFile)).getText().toString());
        sheet.findViewById(R.id.btn_SelectFile).performClick();
        scan(sheet, "page2.jpg");
        assertEquals(2, ((RecyclerView) sheet.findViewById(R.id.rv_Files)).getAdapter().getItemCount());
        sheet.findViewById(R.id.btn_CreatePDF).performClick();
        press(dialogWith("You are about to create a answer file for submission."), Dialog.BUTTON_POSITIVE);
        assertEquals("Upload to Submit", ((TextView) sheet.findViewById(R.id.btn_Upload)).getText().toString());
        sheet.findViewById(R.id.btn_Upload).performClick();
        press(dialogWith("Once Uploaded, you cannot change."), Dialog.BUTTON_POSITIVE);
        returnResult(paper, sheet);
        press(dialogWith("Answer file Uploaded successfully."), Dialog.BUTTON_POSITIVE);
        next(MainActivity.class);
        assertEquals("Answer file successfully submitted. all the best", ShadowToast.getTextOfLatestToast());

        // the attempt is finished with the two pages as its answer sheet
        QuizTakenPojo taken = server.store.find("quizTaken", (QuizTakenPojo t) -> t.getQuizId().equals(exam.get_id()));
        assertTrue(taken.isQuizFinish());
        FilePojo file = server.store.find("quizFiles", (FilePojo f) -> f.get_id().equals(taken.getSubjectiveExamTakenFile()));
        assertEquals(2, pages(server.storage(java.net.URI.create(file.getFileUrl()).getPath().substring(1))));
    }

    // ---- steps ----

    /** Exam, Scheduled Exams, Start, and Start Exam on its details (on Wi-Fi): the question paper. */
    private SubjectiveExamActivity startExam(MainActivity main) throws InterruptedException {
        awaitExamList("Essay on motion");
        openPage(main, "Exam");
        await(() -> MainActivity.curFragment instanceof ExamFragment && child(MainActivity.curFragment, ExamTab.class) != null);
        ExamTab tab = child(MainActivity.curFragment, ExamTab.class);
        settle();
        List<String> shown = texts(tab.recyclerView);
        assertTrue(shown.toString(), shown.contains("Essay on motion"));
        tab.recyclerView.getChildAt(1).findViewById(R.id.tv_Start).performClick();
        ExamInfoActivityNew info = next(ExamInfoActivityNew.class);
        await(() -> "Essay on motion".equals(((TextView) info.findViewById(R.id.tv_ExamName)).getText().toString()));
        onWifi();
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        info.findViewById(R.id.btn_Review).performClick();
        press(dialogWith("Please make sure you gone through the instructions"), Dialog.BUTTON_POSITIVE);
        return next(SubjectiveExamActivity.class);
    }

    /** The scanner (ScanActivity) hands back the photo of a page. */
    private void scan(Activity sheet, String page) throws Exception {
        Intent scan = shadowOf(sheet).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(sheet).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("imgPath", photo(page).getAbsolutePath()));
        await(() -> true);
    }
}
