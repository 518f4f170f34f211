package com.telverio.samvidya.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;
import com.telverio.samvidya.app.activity.EomrQuizCreationActivity;
import com.telverio.samvidya.app.activity.MainActivity;
import com.telverio.samvidya.app.activity.ScheduleParameterActivity;
import com.telverio.samvidya.app.activity.SelectEOMRQuizFileActivity;
import com.telverio.samvidya.app.activity.SelectEomrQuestionsOptionActivity;
import com.telverio.samvidya.app.activity.ShareBatchUserActivity;
import com.telverio.samvidya.app.fragment.ExamFragment;
import com.telverio.samvidya.app.fragment.FileFragment;
import com.telverio.samvidya.app.fragment.tab.ExamTab;
import com.telverio.samvidya.app.fragment.tab.LatestFileTab;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.rest.pojo.quiz.QuizPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizQuestionOptionPojo;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/** J21 create, schedule and share an exam; J22 take an objective exam; J23 join an exam by its id. */
public class ExamTest extends AppTestBase {

    /** The exam screens keep their flow in static fields; a phone starts a new process for the next run. */
    @After
    public void clearExamState() {
        Constant.isJoinExamFlow = false;
        Constant.isUserRoleExists = false;
        Constant.isUserRoleSelected = false;
        Constant.BASE_PATH = "";
    }

    @Test
    public void teacherCreatesSchedulesAndSharesAnEomrExam() throws Exception {
        MainActivity main = login("admin@sunrise.example", "Admin@123");
        openPage(main, "Study Material");
        await(() -> MainActivity.curFragment instanceof FileFragment && child(MainActivity.curFragment, LatestFileTab.class) != null);
        LatestFileTab files = child(MainActivity.curFragment, LatestFileTab.class);

        // the quiz card offers the exam types; eOMR makes a quiz on the server and opens its editor
        files.getView().findViewById(R.id.cv_Quiz).performClick();
        latestDialog().findViewById(R.id.tv_MCQeOMR).performClick();
        EomrQuizCreationActivity editor = next(EomrQuizCreationActivity.class);
        await(() -> ((EditText) editor.findViewById(R.id.et_QuizName)).getText().toString().equals("Question set title"));
        setText(editor, R.id.et_QuizName, "Physics test 1");
        setText(editor, R.id.et_QuizDuration, "30");
        setText(editor, R.id.et_NoOfQuestions, "5");
        setText(editor, R.id.et_NoOfOptions, "4");
        setText(editor, R.id.et_PositiveMarks, "1");
        setText(editor, R.id.et_NegativeMarks, "0");

        // the question paper: a PDF picked as a document
        editor.findViewById(R.id.tv_UploadQuestionFile).performClick();
        SelectEOMRQuizFileActivity upload = next(SelectEOMRQuizFileActivity.class);
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        upload.findViewById(R.id.btn_SelectFile).performClick();
        latestDialog().findViewById(R.id.ll_Document).performClick();
        Intent pick = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf("Physics-test-1.pdf"))));
        upload.findViewById(R.id.btn_Upload).performClick();
        press(dialogWith("Question file Uploaded successfully."), Dialog.BUTTON_POSITIVE);
        returnResult(editor, upload);
        assertEquals("Physics-test-1.pdf", ((TextView) editor.findViewById(R.id.tv_QuestionFile)).getText().toString());

        // Next: the server lays out 5 questions of 4 options; the answer key is B, D, A, C, B
        editor.findViewById(R.id.btn_Next).performClick();
        SelectEomrQuestionsOptionActivity key = next(SelectEomrQuestionsOptionActivity.class);
        RecyclerView questions = key.findViewById(R.id.rv_OptionsList);
        await(() -> questions.getAdapter() != null && questions.getAdapter().getItemCount() == 5);
        int[] answers = {1, 3, 0, 2, 1};
        for (int i = 0; i < answers.length; i++) {
            final int q = i;
            questions.scrollToPosition(q);
            settle();
            option(questions, q, answers[q]).performClick();
            await(() -> ((TextView) option(questions, q, answers[q]).findViewById(R.id.tv_Option)).getCurrentTextColor()
                    == key.getResources().getColor(R.color.white));
        }
        key.findViewById(R.id.btn_done).performClick();
        press(dialogWith("Do you want to schedule it as exam?"), Dialog.BUTTON_POSITIVE);

        // schedule from now, open for 2 hours, for the batch 9-A Mathematics
        ScheduleParameterActivity schedule = next(ScheduleParameterActivity.class);
        assertEquals("Physics test 1", ((EditText) schedule.findViewById(R.id.et_QuizTitle)).getText().toString());
        assertEquals("5.0", ((EditText) schedule.findViewById(R.id.et_QuizTotalMarks)).getText().toString());
        setText(schedule, R.id.et_QuizOpenTime, "2");
        schedule.findViewById(R.id.tv_AddBatchesOrStudents).performClick();
        ShareBatchUserActivity share = next(ShareBatchUserActivity.class);
        RecyclerView batches = share.findViewById(R.id.rv_batch);
        await(() -> batches.getChildCount() == 1);
        assertTrue(texts(batches).contains("9-A Mathematics"));
        batches.getChildAt(0).performClick();
        share.findViewById(R.id.btn_done).performClick();
        returnResult(schedule, share);
        assertEquals("1 selected", ((TextView) schedule.findViewById(R.id.tv_SelectedBatchesOrStudents)).getText().toString());
        schedule.findViewById(R.id.btn_done).performClick();
        press(dialogWith("Do you want to Schedule Exam"), Dialog.BUTTON_POSITIVE);
        dialogWith("Exam Successfully Scheduled").findViewById(R.id.tv_MCQProfessional).performClick();
        String examId = clipboard();
        MainActivity home = next(MainActivity.class);

        // the exam is listed with its id under Exam, Scheduled Exams
        awaitExamList("Physics test 1");
        List<String> shown = examList(home);
        assertTrue(shown.toString(), shown.contains("Physics test 1"));
        assertTrue(shown.toString(), shown.contains("ID - " + examId));
    }

    // ---- helpers ----

    /** Opens a page of the drawer by its title. */
    private void openPage(MainActivity main, String title) throws InterruptedException {
        ListView drawer = view(main, R.id.lv_Drawer);
        for (int i = 0; i < drawer.getCount(); i++) {
            if (texts(drawer.getAdapter().getView(i, null, drawer)).contains(title)) {
                drawer.performItemClick(null, i, 0);
                await(() -> true);
                return;
            }
        }
        throw new AssertionError("no page " + title);
    }

    /** The texts of the rows of the first tab (Scheduled Exams) of the Exam page. */
    private List<String> examList(MainActivity main) throws InterruptedException {
        openPage(main, "Exam");
        await(() -> MainActivity.curFragment instanceof ExamFragment && child(MainActivity.curFragment, ExamTab.class) != null);
        ExamTab tab = child(MainActivity.curFragment, ExamTab.class);
        settle();
        return texts(tab.recyclerView);
    }

    /** Waits until the exam list the app keeps (exam-inf.json, written by its quiz sync) names this exam. */
    private void awaitExamList(String title) throws InterruptedException {
        await(() -> {
            try {
                File f = new File(Constant.BASE_PATH + Constant.EXAM_INFO_FILE_NAME);
                return f.isFile() && new String(java.nio.file.Files.readAllBytes(f.toPath()), "UTF-8").contains(title);
            } catch (java.io.IOException e) {
                return false;
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        if (parent.getView() == null) {
            return null;
        }
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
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
        RecyclerView options = row.itemView.findViewById(R.id.rv_OptionsList);
        return options.getChildAt(option).findViewById(R.id.rl_Option);
    }

    /** Waits for a dialog showing this text (its message or a text of its view) and returns it. */
    private Dialog dialogWith(String text) throws InterruptedException {
        await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && texts(d.getWindow().getDecorView()).stream().anyMatch(t -> t.contains(text));
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Presses a button of an alert dialog, of the platform or of AppCompat. */
    private static void press(Dialog d, int which) {
        View button = d instanceof android.app.AlertDialog ? ((android.app.AlertDialog) d).getButton(which)
                : ((androidx.appcompat.app.AlertDialog) d).getButton(which);
        button.performClick();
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
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        await(() -> true);
    }

    /** Lets time pass, for animations and posted layout work. */
    private void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String clipboard() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** A one-page PDF in the app's cache, as a document the user picks. */
    private static File pdf(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked/" + name);
        file.getParentFile().mkdirs();
        Document document = new Document();
        PdfWriter.getInstance(document, new FileOutputStream(file));
        document.open();
        document.add(new Paragraph("Physics test 1: answer the five questions on the eOMR sheet."));
        document.close();
        return file;
    }
}
