package com.telverio.samvidya.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.rest.pojo.FilePojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizTakenPojo;
import com.telverio.samvidya.rest.pojo.quiz.SubjectiveCheckerPojo;
import com.telverio.samvidya.rest.pojo.report.ExamUserSummaryPojo;
import com.telverio.samvidya.standin.ExamRoutes;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A subjective exam of the seed's institute as the exam screens leave it, the answer sheets and
 * checks the subjective screens leave, and the steps the subjective tests share.
 */
public abstract class SubjectiveTestBase extends AppTestBase {

    static final String INST = "5f0000000000000000000001";
    static final String ADMIN = "5f0000000000000000000101";
    static final String TEACHER = "5f0000000000000000000102";
    static final String STUDENT = "5f0000000000000000000103";
    static final String BATCH = "5f0000000000000000000501";

    /** A new process has no folder of a logged-in user yet. */
    @Before
    public void startWithoutBasePath() {
        Constant.BASE_PATH = "";
    }

    /** The exam screens keep their flow in static fields; a phone starts a new process for the next run. */
    @After
    public void clearExamState() {
        Constant.isJoinExamFlow = false;
        Constant.isUserRoleExists = false;
        Constant.isUserRoleSelected = false;
        RuntimeEnvironment.getApplication().getSharedPreferences("SP_MBL", Context.MODE_PRIVATE).edit()
                .remove("isRetry").remove("AnswerSheet").remove("isChecker").remove("isFileUpload").apply();
    }

    /**
     * "Essay on motion", a subjective exam of 10 marks and 60 minutes with a one-page question
     * paper, set by the admin and scheduled from a minute ago, open to start for two hours, result
     * pass or fail (34%); its checker is the teacher Vikram Shah; shared with the batch
     * 9-A Mathematics.
     */
    static QuizPojo subjectiveExam() throws Exception {
        QuizPojo quiz = scheduledQuiz("Essay on motion", CoreEnum.EXAM_TYPE.SUBJECTIVE, 60);
        quiz.setCtime(new Date(System.currentTimeMillis() - 3600_000L));
        quiz.setDescr("Write one page.");
        quiz.setSharedWithNoOfBatches(1);
        quiz.setSharedWithNoOfStudent(0);
        quiz.setTotalMarks(10.0);
        quiz.setSubjectiveTimeToUpload(0);
        quiz.setCheckerAccess("ENABLE_DOWNLOAD");
        quiz.setStudentAccess("ENABLE_DOWNLOAD");
        quiz.setPublicAccess(false);
        quiz.setRegisteredUsersAccess(false);
        quiz.setIdentifiedRegstrUsersAccess(true);
        UserPojo checker = new UserPojo();
        checker.set_id(TEACHER);
        checker.setFullname("Vikram Shah");
        checker.setLoginId("teacher@sunrise.example");
        quiz.setCheckerList(new ArrayList<>(List.of(checker)));
        storeForBatch(quiz, pdf("Essay-on-motion.pdf", 1));
        return quiz;
    }

    /**
     * Meera Iyer's attempt at the exam as handing in leaves it: finished, with a two-page answer
     * sheet, given to the teacher to check, and its result row (no marks yet).
     */
    static QuizTakenPojo handedIn(QuizPojo exam) throws Exception {
        QuizTakenPojo taken = new QuizTakenPojo();
        taken.set_id(server.store.newId());
        taken.setQuizId(exam.get_id());
        taken.setUserId(STUDENT);
        taken.setInst_id(INST);
        taken.setRoleid("9");
        taken.setExamType(CoreEnum.EXAM_TYPE.SUBJECTIVE);
        taken.setQuizName(exam.getTitle());
        taken.setUserName("Meera Iyer");
        taken.setQuizDuration(exam.getExamDuration());
        taken.setQuizStartTime(new Date(System.currentTimeMillis() - 30 * 60_000));
        taken.setQuizEndTime(new Date(System.currentTimeMillis() + 30 * 60_000));
        taken.setMasterQuizStartTime(exam.getDquizStartTime());
        taken.setMasterQuizEndTime(exam.getDquizEndTime());
        taken.setTotalMarks(exam.getTotalMarks());
        taken.setObtainedMarks(0.0);
        taken.setQuizFinish(true);

        FilePojo sheet = new FilePojo();
        sheet.set_id(server.store.newId());
        sheet.setParentid(taken.get_id());
        sheet.setInst_id(INST);
        sheet.setUid(STUDENT);
        sheet.setFileName("Essay_on_motion_answer.pdf");
        sheet.setFileContentType("application/pdf");
        sheet.setFileCat("QUIZ_SOLUTION");
        ExamRoutes.QuizFileData bytes = new ExamRoutes.QuizFileData();
        bytes.id = sheet.get_id();
        bytes.data = java.nio.file.Files.readAllBytes(pdf("answer.pdf", 2).toPath());
        server.store.table("quizFiles").add(sheet);
        server.store.table("quizFileData").add(bytes);
        taken.setSubjectiveExamTakenFile(sheet.get_id());
        taken.setSubjectiveExamTakenFileType("application/pdf");
        taken.setAnswerUploadedDate(new Date());
        server.store.table("quizTaken").add(taken);

        SubjectiveCheckerPojo checker = new SubjectiveCheckerPojo();
        checker.set_id(server.store.newId());
        checker.setInst_id(INST);
        checker.setQuizTakenId(taken.get_id());
        checker.setCheckerId(TEACHER);
        checker.setTotalMarks(exam.getTotalMarks());
        checker.setAssessmentStatus(CoreEnum.ASSESSMENT_STATUS.NOT_STARTED);
        server.store.table("subjectiveCheckers").add(checker);

        ExamUserSummaryPojo summary = new ExamUserSummaryPojo();
        summary.set_id(server.store.newId());
        summary.setInst_id(INST);
        summary.setQuizId(exam.get_id());
        summary.setQuizTakenId(taken.get_id());
        summary.setQuizName(exam.getTitle());
        summary.setUid(STUDENT);
        summary.setRoleid("9");
        summary.setFullname("Meera Iyer");
        summary.setLoginId("student@sunrise.example");
        summary.setQuizStartTime(taken.getQuizStartTime());
        summary.setQuizEndTime(new Date());
        summary.setTotalMarks(exam.getTotalMarks());
        summary.setMarksObtained(0.0);
        summary.setPercentage(0.0);
        summary.setGrade("Fail");
        summary.setExamType(CoreEnum.EXAM_TYPE.SUBJECTIVE.name());
        summary.setAttempted(true);
        server.store.table("examUserSummaries").add(summary);
        return taken;
    }

    /**
     * The attempt once its checker has uploaded the checked sheet, marked it and sent the
     * evaluation to the student.
     */
    static void checked(QuizTakenPojo taken, double marks, String grade, String comment) throws Exception {
        SubjectiveCheckerPojo checker = server.store.find("subjectiveCheckers", (SubjectiveCheckerPojo c) -> c.getQuizTakenId().equals(taken.get_id()));
        FilePojo sheet = new FilePojo();
        sheet.set_id(server.store.newId());
        sheet.setParentid(taken.get_id());
        sheet.setInst_id(INST);
        sheet.setFileName("checked.pdf");
        sheet.setFileContentType("application/pdf");
        sheet.setFileCat("QUIZ_CHECKED");
        ExamRoutes.QuizFileData bytes = new ExamRoutes.QuizFileData();
        bytes.id = sheet.get_id();
        bytes.data = java.nio.file.Files.readAllBytes(pdf("checked.pdf", 2).toPath());
        server.store.table("quizFiles").add(sheet);
        server.store.table("quizFileData").add(bytes);
        checker.setCheckedSolution(sheet.get_id());
        checker.setCheckedSolutionFileType("application/pdf");
        checker.setStartTime(new Date(System.currentTimeMillis() - 10 * 60_000));
        checker.setObtainedMarks(marks);
        checker.setGrade(grade);
        checker.setCheckerComment(comment);
        checker.setAssessmentStatus(CoreEnum.ASSESSMENT_STATUS.COMPLETED);
        taken.setObtainedMarks(marks);
        taken.setGrade(grade);
        taken.setAssessmentComment(comment);
        taken.setAssessmentStatus(CoreEnum.ASSESSMENT_STATUS.COMPLETED);
        ExamUserSummaryPojo summary = server.store.find("examUserSummaries", (ExamUserSummaryPojo s) -> s.getQuizTakenId().equals(taken.get_id()));
        summary.setMarksObtained(marks);
        summary.setPercentage(marks * 10);
        summary.setGrade(grade);
        summary.setComment(comment);
    }

    // ---- steps ----

    /** Waits until the exam list the app keeps (written by its quiz sync) has this exam as scheduled. */
    void awaitExamList(String title) throws InterruptedException {
        await(() -> {
            RequestBase list = (RequestBase) CommonUtil.getObjectFromExamDetailJson();
            return list != null && list.getRblist() != null && list.getRblist().stream()
                    .filter(role -> role.getQuizList() != null).flatMap(role -> role.getQuizList().stream())
                    .anyMatch(q -> title.equals(q.getTitle()) && Boolean.TRUE.equals(q.getSharedNscheduled()));
        });
    }

    /** Waits for the app to start the next screen and opens it, keeping its controller (to pause and resume it). */
    <T extends Activity> ActivityController<T> nextController(Class<T> expected) throws InterruptedException {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        await(() -> app.peekNextStartedActivity() != null);
        Intent intent = app.getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup();
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        if (parent == null || parent.getView() == null) {
            return null;
        }
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return (T) f;
            }
        }
        return null;
    }

    /** Waits for a dialog showing this text (its message or a text of its view) and returns it. */
    Dialog dialogWith(String text) throws InterruptedException {
        await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && texts(d.getWindow().getDecorView()).stream().anyMatch(t -> t.contains(text));
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Presses a button of an alert dialog, of the platform or of AppCompat (which acts on it a moment later). */
    static void press(Dialog d, int which) {
        View button = d instanceof android.app.AlertDialog ? ((android.app.AlertDialog) d).getButton(which)
                : ((androidx.appcompat.app.AlertDialog) d).getButton(which);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands what a finished screen returned to the screen that started it for a result. */
    void returnResult(Activity caller, Activity callee) throws InterruptedException {
        await(callee::isFinishing);
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        await(() -> true);
    }

    /** Lets time pass, for animations and posted layout work. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The phone is on Wi-Fi (Robolectric's default network is a 2G one). */
    static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** A photo of a page, as the scanner leaves it (a JPEG file). */
    static File photo(String name) throws Exception {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(300, 400, java.awt.image.BufferedImage.TYPE_INT_RGB);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "scans/" + name);
        file.getParentFile().mkdirs();
        javax.imageio.ImageIO.write(image, "jpg", file);
        return file;
    }

    /** The number of pages of a PDF. */
    static int pages(byte[] pdf) throws Exception {
        com.itextpdf.text.pdf.PdfReader reader = new com.itextpdf.text.pdf.PdfReader(pdf);
        int n = reader.getNumberOfPages();
        reader.close();
        return n;
    }

    static <T> T notNull(T t) {
        assertNotNull(t);
        return t;
    }
}
