package com.telverio.samvidya.standin;

import com.telverio.samvidya.app.model.CloudUploadPojo;
import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.rest.pojo.FilePojo;
import com.telverio.samvidya.rest.pojo.FileSharePojo;
import com.telverio.samvidya.rest.pojo.MappingUserInfo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserFolderGroup;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.rest.pojo.quiz.AssessmentPojo;
import com.telverio.samvidya.rest.pojo.quiz.ExamReviewPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizTakenAnswer;
import com.telverio.samvidya.rest.pojo.quiz.QuizTakenPojo;
import com.telverio.samvidya.rest.pojo.quiz.SubjectiveCheckerPojo;
import com.telverio.samvidya.rest.pojo.report.ExamSummaryPojo;
import com.telverio.samvidya.rest.pojo.report.ExamUserSummaryPojo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import static com.telverio.samvidya.app.util.CoreEnum.ASSESSMENT_STATUS.ANSWER_AWAITED;
import static com.telverio.samvidya.app.util.CoreEnum.ASSESSMENT_STATUS.COMPLETED;
import static com.telverio.samvidya.app.util.CoreEnum.ASSESSMENT_STATUS.IN_PROGRESS;
import static com.telverio.samvidya.app.util.CoreEnum.ASSESSMENT_STATUS.NOT_STARTED;

/**
 * Part of the backend stand-in: subjective exams (answer sheets, checking) and the exam reports of
 * every exam type. It builds on the exam area's tables (ExamRoutes): the quizzes, their shares,
 * the attempts (quizTaken) and their results (examUserSummaries). An answer sheet or a checked
 * sheet is a file of the quizFiles table (fileCat QUIZ_SOLUTION or QUIZ_CHECKED, parentid the
 * attempt's id; its bytes in quizFileData or, uploaded to the storage stand-in, at its fileUrl),
 * so the exam area's download and preview paths serve it by its id. Its own tables:
 * <ul>
 * <li>subjectiveCheckers (SubjectiveCheckerPojo): who checks an answer sheet. A sheet handed in
 * is given to one of the exam's checkers (the batch's assigned checkers first), the one with the
 * fewest sheets of that exam; checking starts (startTime) when the checker claims the sheet or
 * uploads a checked sheet; status COMPLETED once the evaluation is sent to the student.</li>
 * <li>batchCheckers (QuizTakenPojo): checkers assigned for one batch of an exam (quizId,
 * batchidList, assignedChecker).</li>
 * <li>examReviews (ExamReviewPojo): a checker's attachments and comments on an answer sheet.</li>
 * </ul>
 * An attempt's assessment status follows from these: ANSWER_AWAITED without a sheet, NOT_STARTED
 * with a sheet whose checking has not started, IN_PROGRESS, COMPLETED. A student sees the result
 * of a subjective exam in the report once it is COMPLETED.
 */
public class SubjectiveRoutes {

    private static final String R = "samweb/rest/";

    private final StandInServer server;
    private final Store store;

    SubjectiveRoutes(StandInServer server) {
        this.server = server;
        this.store = server.store;
        store.define("subjectiveCheckers", SubjectiveCheckerPojo.class);
        store.define("batchCheckers", QuizTakenPojo.class);
        store.define("examReviews", ExamReviewPojo.class);

        // handing in an answer sheet
        server.route(R + "subjective/quiz/taker/upldataAns", call -> handInFromStorage(call, false));
        server.route(R + "subjective/quiz/permissions/answer/uploadSheetN", call -> handInFromStorage(call, true));
        server.route(R + "subjective/quiz/taker/upldata", this::handInUpload);
        server.route(R + "sf/sharedWithMeUncheckQuiz", this::pendingAssessments);
        // checking
        server.route(R + "subjective/quiz/assessment/examlist", this::examList);
        server.route(R + "subjective/quiz/assessment/userbatchbyexam", this::sheetsOfExam);
        server.route(R + "subjective/quiz/assessment/userlist", this::sheetsOfChecker);
        server.route(R + "subjective/quiz/assessment/checker/assignme", this::claim);
        server.route(R + "subjective/quiz/assessment/checker/update", this::saveCheck);
        server.route(R + "subjective/quiz/assessment/checker/revoke", this::revoke);
        server.route(R + "subjective/quiz/assessment/checker/upldata", this::uploadCheckedSheet);
        server.route(R + "subjective/quiz/assessment/rechecker/create", this::recheck);
        server.route(R + "subjective/quiz/assessment/checker/getQuizTakenById", call -> {
            AssessmentPojo sent = call.rb().getAssessment();
            QuizTakenPojo taken = sent == null ? null : taken(sent.get_id());
            if (taken == null) {
                return StandInServer.fail("Report not found.");
            }
            RequestBase rb = StandInServer.ok();
            rb.setAssessment(assessment(taken));
            return rb;
        });
        server.route(R + "subjective/quiz/assessment/getAssignedChecker", this::assignedCheckers);
        server.route(R + "subjective/quiz/assessment/updateAssignedChecker", this::assignCheckers);
        // a checker's attachments
        server.route(R + "subjective/quiz/checker/quizreview/List", call -> {
            ExamReviewPojo sent = call.rb().getExamReview();
            List<ExamReviewPojo> out = new ArrayList<>();
            if (sent != null) {
                for (ExamReviewPojo r : store.all("examReviews", (ExamReviewPojo r) -> r.getQuizTakenId().equals(sent.getQuizTakenId()))) {
                    out.add(store.copy(r));
                }
            }
            RequestBase rb = StandInServer.ok();
            rb.setExamReviewList(out);
            return rb;
        });
        server.route(R + "subjective/quiz/checker/quizreview/upsert", this::saveReview);
        server.route(R + "subjective/quiz/checker/quizreview/delete", call -> {
            ExamReviewPojo sent = call.rb().getExamReview();
            boolean removed = sent != null && sent.get_id() != null
                    && store.<ExamReviewPojo>table("examReviews").removeIf(r -> r.get_id().equals(sent.get_id()));
            return removed ? StandInServer.ok() : StandInServer.fail("Attachment not found.");
        });
        // reports
        server.route(R + "report/examsByInst", this::examsOfInstitute);
        server.route(R + "report/userListByExam", this::usersOfExam);
        server.route(R + "report/instUserList", this::studentsOfInstitute);
        server.route(R + "report/examsTakenByUser", this::examsOfUser);
        server.route(R + "report/deleteReport", this::deleteReport);
    }

    // ---- handing in an answer sheet ----

    /**
     * An answer sheet the app put on the storage stand-in, for an attempt not yet finished (the
     * exam screen), or for a finished one without a sheet while its upload is allowed (pending
     * assessments).
     */
    private Object handInFromStorage(StandInServer.Call call, boolean late) throws Exception {
        CloudUploadPojo upload = call.rb().getCloudUploadPojo();
        QuizTakenPojo taken = upload == null ? null : taken(upload.getQuizTknId());
        if (taken == null || upload.getFileList() == null || upload.getFileList().isEmpty()) {
            return StandInServer.fail("Answer sheet not uploaded.");
        }
        RequestBase refused = late ? refuseLateSheet(taken) : refuseSheet(taken);
        if (refused != null) {
            return refused;
        }
        FilePojo sent = upload.getFileList().get(0);
        FilePojo sheet = newFile(taken, "QUIZ_SOLUTION", sent.getFileName(), sent.getFileContentType(), null);
        sheet.setFileSize(sent.getFileSize());
        sheet.setFileUrl(sent.getFileUrl());
        handIn(taken, sheet);
        RequestBase rb = StandInServer.ok();
        rb.setFile(store.copy(sheet));
        rb.setQuizTaken(store.copy(taken));
        return rb;
    }

    /** An answer sheet sent as a multipart upload by the exam's retry screen. */
    private Object handInUpload(StandInServer.Call call) {
        QuizTakenPojo taken = taken(call.partText("quizTaken"));
        Multipart.Part data = call.part("fileData");
        if (taken == null || data == null || data.data.length == 0) {
            return StandInServer.fail("Answer sheet not uploaded.");
        }
        RequestBase refused = refuseSheet(taken);
        if (refused != null) {
            return refused;
        }
        FilePojo sheet = newFile(taken, "QUIZ_SOLUTION", call.partText("filename"), call.partText("filetype"), data.data);
        handIn(taken, sheet);
        RequestBase rb = StandInServer.ok();
        rb.setFile(store.copy(sheet));
        rb.setQuizTaken(store.copy(taken));
        return rb;
    }

    /** During the exam: once the attempt is finished, no sheet is taken any more. */
    private static RequestBase refuseSheet(QuizTakenPojo taken) {
        if (Boolean.TRUE.equals(taken.isQuizFinish())) {
            RequestBase rb = StandInServer.fail("This exam is already taken.");
            rb.setErrorCode("EXAM_ALREADY_TAKEN");
            return rb;
        }
        return null;
    }

    /** After the exam: one sheet per attempt, within the upload time after the exam's end. */
    private RequestBase refuseLateSheet(QuizTakenPojo taken) {
        if (taken.getSubjectiveExamTakenFile() != null) {
            return StandInServer.fail("The answer sheet is already uploaded.");
        }
        if (!uploadAllowed(taken)) {
            return StandInServer.fail("The time to upload the answer sheet is over.");
        }
        return null;
    }

    private void handIn(QuizTakenPojo taken, FilePojo sheet) {
        store.table("quizFiles").add(sheet);
        taken.setSubjectiveExamTakenFile(sheet.get_id());
        taken.setSubjectiveExamTakenFileType(sheet.getFileContentType());
        taken.setSubjectiveExamTakenFileSize(sheet.getFileSize());
        taken.setAnswerUploadedDate(new Date());
        taken.setUtime(new Date());
        giveToChecker(taken);
    }

    /**
     * The attempts of the caller at scheduled subjective exams, each with its exam and whether a
     * missing sheet may still be uploaded.
     */
    private Object pendingAssessments(StandInServer.Call call) throws Exception {
        RequestBase in = call.rb();
        UserPojo user = in.getUser();
        List<QuizTakenPojo> out = new ArrayList<>();
        for (QuizTakenPojo t : store.all("quizTaken", (QuizTakenPojo t) -> t.getUserId().equals(user.get_id())
                && (user.getInst_id() == null || user.getInst_id().equals(t.getInst_id())))) {
            QuizPojo quiz = quiz(t.getQuizId());
            if (quiz != null && subjective(quiz) && !Boolean.TRUE.equals(quiz.getPracticeMode())) {
                QuizTakenPojo view = takenView(t);
                view.setUploadAnswerPermission(t.getSubjectiveExamTakenFile() == null && uploadAllowed(t));
                out.add(view);
            }
        }
        RequestBase rb = StandInServer.ok();
        rb.setQuizTakenList(out);
        return rb;
    }

    /** A sheet may be handed in until the exam's end plus the exam's upload minutes. */
    private boolean uploadAllowed(QuizTakenPojo taken) {
        QuizPojo quiz = quiz(taken.getQuizId());
        if (taken.getMasterQuizEndTime() == null || quiz == null) {
            return true;
        }
        long minutes = quiz.getSubjectiveTimeToUpload() == null ? 0 : quiz.getSubjectiveTimeToUpload();
        return new Date().getTime() <= taken.getMasterQuizEndTime().getTime() + TimeUnit.MINUTES.toMillis(minutes);
    }

    // ---- checking ----

    /**
     * The scheduled subjective exams the caller checks, or all of the institute's for a role that
     * assigns checkers.
     */
    private Object examList(StandInServer.Call call) throws Exception {
        RequestBase in = call.rb();
        UserPojo user = in.getUser();
        String query = lower(in.getQuery());
        List<AssessmentPojo> out = new ArrayList<>();
        for (QuizPojo quiz : store.all("quizzes", (QuizPojo q) -> q.getInst_id().equals(user.getInst_id()) && subjective(q)
                && Boolean.TRUE.equals(q.getSharedNscheduled()))) {
            if (!checks(user, quiz) || query != null && !lower(quiz.getTitle()).contains(query)) {
                continue;
            }
            AssessmentPojo a = new AssessmentPojo();
            a.set_id(quiz.get_id());
            a.setInst_id(quiz.getInst_id());
            a.setQuizId(quiz.get_id());
            a.setQuizName(quiz.getTitle());
            a.setExamType(CoreEnum.EXAM_TYPE.SUBJECTIVE);
            a.setQuizType(CoreEnum.QUIZ_TYPE.SUBJECTIVE);
            a.setQuiz(quizView(quiz));
            a.setTotalMarks(quiz.getTotalMarks());
            List<QuizTakenPojo> sheets = attempts(quiz, null);
            a.setNoOfStudentAppeared(sheets.size());
            out.add(a);
        }
        return page(in, out, (rb, list) -> rb.setAssessmentList(list));
    }

    /** The attempts at one exam (of one batch, if asked), for its checkers and those who assign them. */
    private Object sheetsOfExam(StandInServer.Call call) throws Exception {
        RequestBase in = call.rb();
        AssessmentPojo sent = in.getAssessment();
        QuizPojo quiz = sent == null ? null : quiz(sent.getQuizId());
        if (quiz == null) {
            return StandInServer.fail("Exam not found.");
        }
        if (!checks(in.getUser(), quiz)) {
            return StandInServer.fail("You are not a checker of this exam.");
        }
        String batch = sent.getBatchidList() == null || sent.getBatchidList().isEmpty() ? null : sent.getBatchidList().get(0);
        List<AssessmentPojo> out = new ArrayList<>();
        for (QuizTakenPojo t : attempts(quiz, batch)) {
            out.add(assessment(t));
        }
        RequestBase rb = page(in, out, (r, list) -> r.setAssessmentList(list));
        AssessmentPojo exam = new AssessmentPojo();
        exam.setQuizId(quiz.get_id());
        exam.setQuizName(quiz.getTitle());
        exam.setQuiz(quizView(quiz));
        exam.setNoOfStudentAppeared(out.size());
        rb.setAssessment(exam);
        return rb;
    }

    /**
     * The attempts at every exam the caller checks; query ONLY_UPLOADED keeps those with a sheet,
     * queryKey a part of the student's name or the exam's title.
     */
    private Object sheetsOfChecker(StandInServer.Call call) throws Exception {
        RequestBase in = call.rb();
        UserPojo user = in.getUser();
        String key = lower(in.getQueryKey());
        List<AssessmentPojo> out = new ArrayList<>();
        for (QuizPojo quiz : store.all("quizzes", (QuizPojo q) -> q.getInst_id().equals(user.getInst_id()) && subjective(q))) {
            if (!checks(user, quiz)) {
                continue;
            }
            for (QuizTakenPojo t : attempts(quiz, null)) {
                if ("ONLY_UPLOADED".equals(in.getQuery()) && t.getSubjectiveExamTakenFile() == null
                        || key != null && !lower(t.getUserName()).contains(key) && !lower(quiz.getTitle()).contains(key)) {
                    continue;
                }
                out.add(assessment(t));
            }
        }
        return page(in, out, (rb, list) -> rb.setAssessmentList(list));
    }

    /** A checker starts checking an answer sheet: it becomes theirs unless another checker is checking it. */
    private Object claim(StandInServer.Call call) throws Exception {
        RequestBase in = call.rb();
        SubjectiveCheckerPojo sent = in.getSubjectiveChecker();
        QuizTakenPojo taken = sent == null ? null : taken(sent.getQuizTakenId());
        if (taken == null) {
            return StandInServer.fail("Answersheet not available.");
        }
        SubjectiveCheckerPojo c = checkBy(taken, in.getUser().get_id());
        if (c == null) {
            return checkedByAnother(taken);
        }
        if (c.getAssessmentStatus() == COMPLETED) {
            return StandInServer.fail("The evaluation is already sent to the student.");
        }
        if (c.getStartTime() == null) {
            c.setStartTime(sent.getStartTime() != null ? sent.getStartTime() : new Date());
        }
        c.setAssessmentStatus(IN_PROGRESS);
        RequestBase rb = StandInServer.ok();
        rb.setAssessment(assessment(taken));
        return rb;
    }

    /**
     * The checker's marks, grade and comment; status COMPLETED sends the evaluation to the student,
     * after which it cannot be changed here (only rechecked from the report).
     */
    private Object saveCheck(StandInServer.Call call) throws Exception {
        RequestBase in = call.rb();
        SubjectiveCheckerPojo sent = in.getSubjectiveChecker();
        QuizTakenPojo taken = sent == null ? null : taken(sent.getQuizTakenId());
        if (taken == null) {
            return StandInServer.fail("Answersheet not available.");
        }
        if (taken.getSubjectiveExamTakenFile() == null) {
            return StandInServer.fail("Answer Sheet Not available.");
        }
        SubjectiveCheckerPojo c = checkerOf(taken);
        if (c != null && c.getAssessmentStatus() == COMPLETED) {
            return StandInServer.fail("The evaluation is already sent to the student.");
        }
        c = checkBy(taken, in.getUser().get_id());
        if (c == null) {
            return checkedByAnother(taken);
        }
        if (c.getStartTime() == null) {
            c.setStartTime(new Date());
        }
        c.setObtainedMarks(sent.getObtainedMarks());
        c.setTotalMarks(sent.getTotalMarks() != null ? sent.getTotalMarks() : c.getTotalMarks());
        c.setGrade(sent.getGrade());
        c.setCheckerComment(sent.getCheckerComment());
        c.setAssessmentStatus(sent.getAssessmentStatus() == COMPLETED ? COMPLETED : IN_PROGRESS);
        c.setUtime(new Date());
        if (c.getAssessmentStatus() == COMPLETED) {
            c.setTimeToCheck(new Date().getTime() - c.getStartTime().getTime());
            publish(taken, c);
        }
        RequestBase rb = StandInServer.ok();
        rb.setAssessment(assessment(taken));
        return rb;
    }

    /** A checker gives an answer sheet back; an evaluation already sent stays. */
    private Object revoke(StandInServer.Call call) throws Exception {
        SubjectiveCheckerPojo sent = call.rb().getSubjectiveChecker();
        QuizTakenPojo taken = sent == null ? null : taken(sent.getQuizTakenId());
        SubjectiveCheckerPojo c = taken == null ? null : checkerOf(taken);
        if (c == null) {
            return StandInServer.fail("No checker to revoke.");
        }
        if (c.getAssessmentStatus() == COMPLETED) {
            return StandInServer.fail("The evaluation is already sent to the student.");
        }
        store.table("subjectiveCheckers").remove(c);
        return StandInServer.ok();
    }

    /** The checked sheet a checker uploads; checking has then started. */
    private Object uploadCheckedSheet(StandInServer.Call call) {
        QuizTakenPojo taken = taken(call.partText("quizTaken"));
        Multipart.Part data = call.part("fileData");
        if (taken == null || data == null || data.data.length == 0) {
            return StandInServer.fail("File not uploaded, try again.");
        }
        SubjectiveCheckerPojo c = checkerOf(taken);
        if (c != null && c.getAssessmentStatus() == COMPLETED) {
            return StandInServer.fail("The evaluation is already sent to the student.");
        }
        c = checkBy(taken, call.partText("uid"));
        if (c == null) {
            return checkedByAnother(taken);
        }
        FilePojo sheet = newFile(taken, "QUIZ_CHECKED", call.partText("filename"), call.partText("filetype"), data.data);
        store.table("quizFiles").add(sheet);
        c.setCheckedSolution(sheet.get_id());
        c.setCheckedSolutionFileType(sheet.getFileContentType());
        if (c.getStartTime() == null) {
            c.setStartTime(new Date());
        }
        c.setAssessmentStatus(IN_PROGRESS);
        RequestBase rb = StandInServer.ok();
        rb.setAssessment(assessment(taken));
        return rb;
    }

    /** New marks, grade and comment for an evaluation already sent to the student (from the report). */
    private Object recheck(StandInServer.Call call) throws Exception {
        RequestBase in = call.rb();
        AssessmentPojo sent = in.getAssessment();
        QuizTakenPojo taken = sent == null ? null : taken(sent.get_id());
        SubjectiveCheckerPojo c = taken == null ? null : checkerOf(taken);
        if (c == null || c.getAssessmentStatus() != COMPLETED || sent.getSubjectiveChecker() == null) {
            return StandInServer.fail("The answer sheet is not checked yet.");
        }
        SubjectiveCheckerPojo marks = sent.getSubjectiveChecker();
        c.setObtainedMarks(marks.getObtainedMarks());
        c.setGrade(marks.getGrade());
        c.setCheckerComment(marks.getCheckerComment());
        c.setUtime(new Date());
        publish(taken, c);
        RequestBase rb = StandInServer.ok();
        rb.setAssessment(assessment(taken));
        return rb;
    }

    /** The result of a checked sheet goes to the attempt and to its row of the reports. */
    private void publish(QuizTakenPojo taken, SubjectiveCheckerPojo c) {
        double total = c.getTotalMarks() != null ? c.getTotalMarks() : taken.getTotalMarks() == null ? 0 : taken.getTotalMarks();
        double marks = c.getObtainedMarks() == null ? 0 : c.getObtainedMarks();
        taken.setObtainedMarks(marks);
        taken.setTotalMarks(total);
        taken.setGrade(c.getGrade());
        taken.setAssessmentComment(c.getCheckerComment());
        taken.setAssessmentStatus(COMPLETED);
        ExamUserSummaryPojo summary = store.find("examUserSummaries", (ExamUserSummaryPojo s) -> taken.get_id().equals(s.getQuizTakenId()));
        if (summary != null) {
            summary.setMarksObtained(marks);
            summary.setTotalMarks(total);
            summary.setPercentage(total == 0 ? 0 : Math.round(marks / total * 10000) / 100.0);
            summary.setGrade(c.getGrade());
            summary.setComment(c.getCheckerComment());
            summary.setTimeToCheck(c.getTimeToCheck());
        }
    }

    /** The checkers of an exam, or of one batch of it (the exam's unless the batch has its own). */
    private Object assignedCheckers(StandInServer.Call call) throws Exception {
        RequestBase in = call.rb();
        QuizPojo quiz = in.getQuiz() != null ? quiz(in.getQuiz().get_id()) : in.getAssessment() != null ? quiz(in.getAssessment().getQuizId()) : null;
        if (quiz == null) {
            return StandInServer.fail("Exam not found.");
        }
        String batch = in.getQuiz() == null && in.getAssessment().getBatchidList() != null && !in.getAssessment().getBatchidList().isEmpty()
                ? in.getAssessment().getBatchidList().get(0) : null;
        List<UserPojo> out = new ArrayList<>();
        for (UserPojo u : checkersFor(quiz, batch)) {
            out.add(ExamRoutes.userView(store, u.get_id(), quiz.getInst_id()));
        }
        RequestBase rb = StandInServer.ok();
        rb.setUserList(out);
        return rb;
    }

    /** Sets the checkers of an exam, or of one batch of it; needs a role that assigns checkers. */
    private Object assignCheckers(StandInServer.Call call) throws Exception {
        RequestBase in = call.rb();
        if (!assigns(in.getUser())) {
            return StandInServer.fail("You are not allowed to assign checkers.");
        }
        if (in.getQuiz() != null) {
            QuizPojo quiz = quiz(in.getQuiz().get_id());
            if (quiz == null || in.getQuiz().getCheckerList() == null || in.getQuiz().getCheckerList().isEmpty()) {
                return StandInServer.fail("Please add Checker");
            }
            quiz.setCheckerList(new ArrayList<>(in.getQuiz().getCheckerList()));
            return StandInServer.ok();
        }
        QuizTakenPojo sent = in.getQuizTaken();
        QuizPojo quiz = sent == null ? null : quiz(sent.getQuizId());
        if (quiz == null || sent.getBatchidList() == null || sent.getBatchidList().isEmpty() || sent.getAssignedChecker() == null) {
            return StandInServer.fail("Exam not found.");
        }
        String batch = sent.getBatchidList().get(0);
        store.<QuizTakenPojo>table("batchCheckers").removeIf(b -> b.getQuizId().equals(quiz.get_id()) && b.getBatchidList().contains(batch));
        QuizTakenPojo assigned = new QuizTakenPojo();
        assigned.set_id(store.newId());
        assigned.setQuizId(quiz.get_id());
        assigned.setBatchidList(new ArrayList<>(List.of(batch)));
        assigned.setAssignedChecker(new ArrayList<>(sent.getAssignedChecker()));
        store.table("batchCheckers").add(assigned);
        return StandInServer.ok();
    }

    /** A checker's attachment or comment on an answer sheet (multipart; a new one without _id). */
    private Object saveReview(StandInServer.Call call) {
        QuizTakenPojo taken = taken(call.partText("quizTakenId"));
        if (taken == null) {
            return StandInServer.fail("Answersheet not available.");
        }
        String id = call.partText("_id");
        ExamReviewPojo review = id == null ? null : store.find("examReviews", (ExamReviewPojo r) -> r.get_id().equals(id));
        if (review == null) {
            review = new ExamReviewPojo();
            review.set_id(store.newId());
            review.setCtime(new Date());
            store.table("examReviews").add(review);
        }
        review.setInst_id(taken.getInst_id());
        review.setQuizId(taken.getQuizId());
        review.setQuizTakenId(taken.get_id());
        review.setCuid(call.partText("cuid"));
        review.setComment(call.partText("comment"));
        review.setContentType(call.partText("contentType"));
        Multipart.Part data = call.part("file");
        if (data == null) {
            data = call.part("fileData");
        }
        if (data != null && data.data.length > 0) {
            FilePojo file = newFile(taken, "QUIZ_REVIEW", data.filename, call.partText("contentType"), data.data);
            store.table("quizFiles").add(file);
            review.setAttachment(file.get_id());
            review.setFileName(file.getFileName());
            review.setFileSize(file.getFileSize());
        }
        RequestBase rb = StandInServer.ok();
        rb.setExamReview(store.copy(review));
        return rb;
    }

    // ---- reports ----

    /** The institute's exams that have been taken, each with its figures. */
    private Object examsOfInstitute(StandInServer.Call call) throws Exception {
        RequestBase in = call.rb();
        UserPojo user = in.getUser();
        String query = lower(in.getQuery());
        List<ExamSummaryPojo> out = new ArrayList<>();
        for (QuizPojo quiz : store.all("quizzes", (QuizPojo q) -> q.getInst_id().equals(user.getInst_id()))) {
            if (results(quiz).isEmpty() || query != null && !lower(quiz.getTitle()).contains(query)) {
                continue;
            }
            out.add(examSummary(quiz));
        }
        out.sort(Comparator.comparing(ExamSummaryPojo::getCtime).reversed());
        return page(in, out, (rb, list) -> rb.setExamTakenSummaryList(list));
    }

    /**
     * The students of one exam (of one batch, if asked), by name: the results of those who took
     * it, and the students it is shared with who did not, as absent.
     */
    private Object usersOfExam(StandInServer.Call call) throws Exception {
        RequestBase in = call.rb();
        ExamUserSummaryPojo sent = in.getExamUserSummary();
        QuizPojo quiz = sent == null ? null : quiz(sent.getQuizId());
        if (quiz == null) {
            return StandInServer.fail("Report not found.");
        }
        String batch = sent.getBatchidList() == null || sent.getBatchidList().isEmpty() ? null : sent.getBatchidList().get(0);
        String query = lower(in.getQuery());
        List<ExamUserSummaryPojo> out = new ArrayList<>();
        Set<String> appeared = new HashSet<>();
        for (ExamUserSummaryPojo s : results(quiz)) {
            appeared.add(s.getUid());
            if (batch == null || batchesOf(s.getUid(), quiz).contains(batch)) {
                out.add(resultView(s, quiz));
            }
        }
        for (MappingUserInfo m : audience(quiz)) {
            if (!appeared.contains(m.getUid()) && (batch == null || m.getGroupidList() != null && m.getGroupidList().contains(batch))) {
                UserPojo u = ExamRoutes.userView(store, m.getUid(), quiz.getInst_id());
                ExamUserSummaryPojo absent = new ExamUserSummaryPojo();
                absent.setVal("USER");
                absent.setUid(m.getUid());
                absent.setInst_id(quiz.getInst_id());
                absent.setQuizId(quiz.get_id());
                absent.setQuizName(quiz.getTitle());
                absent.setFullname(u.getFullname());
                absent.setLoginId(u.getLoginId());
                absent.setExamType(examType(quiz));
                absent.setTotalMarks(quiz.getTotalMarks());
                absent.setAttempted(false);
                out.add(absent);
            }
        }
        if (query != null) {
            out.removeIf(s -> !lower(s.getFullname()).contains(query));
        }
        out.sort(Comparator.comparing(s -> s.getFullname() == null ? "" : s.getFullname(), String.CASE_INSENSITIVE_ORDER));
        RequestBase rb = page(in, out, (r, list) -> r.setExamUserSummaryList(list));
        rb.setExamSummary(examSummary(quiz));
        return rb;
    }

    /** The institute's students who took an exam, each with the last exam they took. */
    private Object studentsOfInstitute(StandInServer.Call call) throws Exception {
        RequestBase in = call.rb();
        String inst = in.getUser().getInst_id();
        String query = lower(in.getQuery());
        Map<String, ExamUserSummaryPojo> last = new LinkedHashMap<>();
        for (ExamUserSummaryPojo s : store.all("examUserSummaries", (ExamUserSummaryPojo s) -> inst.equals(s.getInst_id()))) {
            QuizPojo quiz = quiz(s.getQuizId());
            ExamUserSummaryPojo known = last.get(s.getUid());
            if (quiz != null && (known == null || after(s.getQuizStartTime(), known.getQuizStartTime()))) {
                last.put(s.getUid(), s);
            }
        }
        List<ExamUserSummaryPojo> out = new ArrayList<>();
        for (ExamUserSummaryPojo s : last.values()) {
            ExamUserSummaryPojo view = resultView(s, quiz(s.getQuizId()));
            if (query == null || lower(view.getFullname()).contains(query)) {
                out.add(view);
            }
        }
        out.sort(Comparator.comparing(s -> s.getFullname() == null ? "" : s.getFullname(), String.CASE_INSENSITIVE_ORDER));
        return page(in, out, (rb, list) -> rb.setExamUserSummaryList(list));
    }

    /**
     * The exams a user took, newest first, scheduled or practice as asked; a subjective exam once
     * its evaluation is sent to the student.
     */
    private Object examsOfUser(StandInServer.Call call) throws Exception {
        RequestBase in = call.rb();
        ExamUserSummaryPojo sent = in.getExamUserSummary();
        String uid = sent != null && sent.getUid() != null ? sent.getUid() : in.getUser().get_id();
        boolean practice = sent != null && Boolean.TRUE.equals(sent.getPracticeMode());
        List<ExamUserSummaryPojo> out = new ArrayList<>();
        for (ExamUserSummaryPojo s : store.all("examUserSummaries", (ExamUserSummaryPojo s) -> uid.equals(s.getUid()))) {
            QuizPojo quiz = quiz(s.getQuizId());
            QuizTakenPojo taken = taken(s.getQuizTakenId());
            if (quiz == null || taken == null || Boolean.TRUE.equals(quiz.getPracticeMode()) != practice
                    || subjective(quiz) && status(taken) != COMPLETED) {
                continue;
            }
            out.add(resultView(s, quiz));
        }
        out.sort(Comparator.comparing(ExamUserSummaryPojo::getQuizStartTime, Comparator.nullsLast(Comparator.<Date>naturalOrder())).reversed());
        return page(in, out, (rb, list) -> rb.setExamUserSummaryList(list));
    }

    /** A user's result, with the attempt (and its answers) it was scored from. */
    private Object deleteReport(StandInServer.Call call) throws Exception {
        RequestBase in = call.rb();
        ExamUserSummaryPojo sent = in.getExamUserSummary();
        QuizTakenPojo taken = sent == null ? null : taken(sent.getQuizTakenId());
        if (taken == null || in.getUser() == null || !taken.getUserId().equals(in.getUser().getUid())) {
            return StandInServer.fail("Report not found.");
        }
        store.<ExamUserSummaryPojo>table("examUserSummaries").removeIf(s -> taken.get_id().equals(s.getQuizTakenId()));
        store.<QuizTakenAnswer>table("quizAnswers").removeIf(a -> taken.getQuizId().equals(a.getQuizId()) && taken.getUserId().equals(a.getUserId()));
        store.table("quizTaken").remove(taken);
        return StandInServer.ok();
    }

    /** A result as the report lists show it, with its attempt (and the attempt's exam). */
    private ExamUserSummaryPojo resultView(ExamUserSummaryPojo s, QuizPojo quiz) {
        ExamUserSummaryPojo view = store.copy(s);
        view.setVal("USER");
        view.setAttempted(true);
        view.setQuizName(quiz.getTitle());
        view.setExamType(examType(quiz));
        view.setPracticeMode(Boolean.TRUE.equals(quiz.getPracticeMode()));
        view.setExamDuration(quiz.getExamDuration());
        UserPojo u = ExamRoutes.userView(store, s.getUid(), quiz.getInst_id());
        if (view.getFullname() == null) {
            view.setFullname(u.getFullname());
        }
        if (view.getLoginId() == null) {
            view.setLoginId(u.getLoginId());
        }
        view.setGroupList(groups(batchesOf(s.getUid(), quiz)));
        QuizTakenPojo taken = taken(s.getQuizTakenId());
        if (taken != null) {
            QuizTakenPojo t = takenView(taken);
            t.setAttempted(true);
            ExamUserSummaryPojo own = store.copy(s);
            own.setNoOfStudentAppeared(results(quiz).size());
            own.setAppearedBatches(appearedBatches(quiz));
            t.setUserExamSummaryPojo(own);
            view.setQuizTaken(t);
        }
        return view;
    }

    private ExamSummaryPojo examSummary(QuizPojo quiz) {
        List<ExamUserSummaryPojo> results = results(quiz);
        ExamSummaryPojo e = new ExamSummaryPojo();
        e.set_id(quiz.get_id());
        e.setInst_id(quiz.getInst_id());
        e.setQuizId(quiz.get_id());
        e.setQuizName(quiz.getTitle());
        e.setQuizDate(quiz.getDquizStartTime() != null ? quiz.getDquizStartTime() : quiz.getCtime() != null ? quiz.getCtime() : new Date(0));
        e.setCtime(quiz.getCtime() != null ? quiz.getCtime() : e.getQuizDate());
        e.setExamType(examType(quiz));
        e.setExamDuration(quiz.getExamDuration());
        e.setTotalMarks(quiz.getTotalMarks());
        e.setPracticeMode(Boolean.TRUE.equals(quiz.getPracticeMode()));
        e.setQuizPojo(quizView(quiz));
        e.setSharedWithNoOfBatches(quiz.getSharedWithNoOfBatches());
        e.setSharedWithNoOfStudent(quiz.getSharedWithNoOfStudent());
        Set<String> sections = new HashSet<>();
        if (quiz.getSectionList() != null) {
            quiz.getSectionList().forEach(s -> sections.add(s.getTitle() != null ? s.getTitle() : s.get_id()));
        }
        e.setSectionList(sections);
        e.setNoOfStudentAppeared(results.size());
        e.setAppearedBatches(appearedBatches(quiz));
        int passed = 0, failed = 0;
        double percent = 0;
        for (ExamUserSummaryPojo s : results) {
            percent += s.getPercentage() == null ? 0 : s.getPercentage();
            passed += "Pass".equalsIgnoreCase(s.getGrade()) ? 1 : 0;
            failed += "Fail".equalsIgnoreCase(s.getGrade()) ? 1 : 0;
        }
        e.setAvgScorePercentage(results.isEmpty() ? 0 : Math.round(percent / results.size() * 100) / 100.0);
        e.setNoOfStudentPassed(passed);
        e.setNoOfStudentFailed(failed);
        e.setIspublish(true);
        return e;
    }

    private List<ExamUserSummaryPojo> results(QuizPojo quiz) {
        return store.all("examUserSummaries", (ExamUserSummaryPojo s) -> quiz.get_id().equals(s.getQuizId()));
    }

    private Set<String> appearedBatches(QuizPojo quiz) {
        Set<String> out = new HashSet<>();
        for (ExamUserSummaryPojo s : results(quiz)) {
            out.addAll(batchesOf(s.getUid(), quiz));
        }
        return out;
    }

    // ---- attempts, checkers and views ----

    /** The finished attempts at an exam (of the students of one batch, if given), by student name. */
    private List<QuizTakenPojo> attempts(QuizPojo quiz, String batch) {
        List<QuizTakenPojo> out = store.all("quizTaken", (QuizTakenPojo t) -> t.getQuizId().equals(quiz.get_id())
                && (Boolean.TRUE.equals(t.isQuizFinish()) || t.getSubjectiveExamTakenFile() != null)
                && (batch == null || batchesOf(t.getUserId(), quiz).contains(batch)));
        out.sort(Comparator.comparing(t -> t.getUserName() == null ? "" : t.getUserName(), String.CASE_INSENSITIVE_ORDER));
        return out;
    }

    private static CoreEnum.ASSESSMENT_STATUS statusOf(SubjectiveCheckerPojo c, QuizTakenPojo t) {
        if (c != null && c.getAssessmentStatus() == COMPLETED) {
            return COMPLETED;
        }
        if (c != null && c.getStartTime() != null) {
            return IN_PROGRESS;
        }
        return t.getSubjectiveExamTakenFile() != null ? NOT_STARTED : ANSWER_AWAITED;
    }

    private CoreEnum.ASSESSMENT_STATUS status(QuizTakenPojo t) {
        return statusOf(checkerOf(t), t);
    }

    /** An attempt as the checking screens show it: with its exam, student, status and checker. */
    private AssessmentPojo assessment(QuizTakenPojo taken) {
        AssessmentPojo a = server.mapper.convertValue(server.mapper.valueToTree(takenView(taken)), AssessmentPojo.class);
        QuizPojo quiz = quiz(taken.getQuizId());
        a.setQuizName(quiz.getTitle());
        a.setQuizType(CoreEnum.QUIZ_TYPE.SUBJECTIVE);
        a.setTotalMarks(quiz.getTotalMarks());
        a.setPracticeMode(quiz.getPracticeMode());
        a.setResultPublishDate(quiz.getResultPublishDate());
        return a;
    }

    /** A copy of an attempt with its exam, student name, batches, status and checker. */
    private QuizTakenPojo takenView(QuizTakenPojo taken) {
        QuizPojo quiz = quiz(taken.getQuizId());
        QuizTakenPojo t = store.copy(taken);
        t.setQuiz(quizView(quiz));
        t.setExamType(quiz.getExamType());
        t.setQuizName(quiz.getTitle());
        if (t.getTotalMarks() == null) {
            t.setTotalMarks(quiz.getTotalMarks());
        }
        if (t.getUserName() == null) {
            t.setUserName(ExamRoutes.userView(store, taken.getUserId(), quiz.getInst_id()).getFullname());
        }
        t.setGroupList(groups(batchesOf(taken.getUserId(), quiz)));
        if (subjective(quiz)) {
            SubjectiveCheckerPojo c = checkerOf(taken);
            t.setAssessmentStatus(statusOf(c, taken));
            if (c != null) {
                SubjectiveCheckerPojo view = store.copy(c);
                view.setChecker(ExamRoutes.userView(store, c.getCheckerId(), quiz.getInst_id()));
                t.setSubjectiveChecker(view);
                t.setCheckerId(c.getCheckerId());
            }
        }
        return t;
    }

    /** An exam as lists show it: everything but its questions. */
    private QuizPojo quizView(QuizPojo quiz) {
        QuizPojo out = store.copy(quiz);
        out.setQuestions(null);
        if (out.getPracticeMode() == null) {
            out.setPracticeMode(false);
        }
        if (out.getCompleted() == null) {
            out.setCompleted(true);
        }
        return out;
    }

    private SubjectiveCheckerPojo checkerOf(QuizTakenPojo taken) {
        return store.find("subjectiveCheckers", (SubjectiveCheckerPojo c) -> taken.get_id().equals(c.getQuizTakenId()));
    }

    /**
     * The check of a sheet by the checker who sends one: theirs, a new one, or the one the sheet
     * was given at hand-in, which becomes theirs while it is not started; null while another
     * checker is checking the sheet.
     */
    private SubjectiveCheckerPojo checkBy(QuizTakenPojo taken, String checkerId) {
        SubjectiveCheckerPojo c = checkerOf(taken);
        if (c == null) {
            return newChecker(taken, checkerId);
        }
        if (!c.getCheckerId().equals(checkerId)) {
            if (c.getAssessmentStatus() != NOT_STARTED) {
                return null;
            }
            c.setCheckerId(checkerId);
        }
        return c;
    }

    private RequestBase checkedByAnother(QuizTakenPojo taken) {
        String name = ExamRoutes.userView(store, checkerOf(taken).getCheckerId(), taken.getInst_id()).getFullname();
        return StandInServer.fail("This answer sheet is checked by " + name + ".");
    }

    private SubjectiveCheckerPojo newChecker(QuizTakenPojo taken, String checkerId) {
        SubjectiveCheckerPojo c = new SubjectiveCheckerPojo();
        c.set_id(store.newId());
        c.setInst_id(taken.getInst_id());
        c.setQuizTakenId(taken.get_id());
        c.setCheckerId(checkerId);
        QuizPojo quiz = quiz(taken.getQuizId());
        c.setTotalMarks(quiz == null ? taken.getTotalMarks() : quiz.getTotalMarks());
        c.setAssessmentStatus(NOT_STARTED);
        c.setCtime(new Date());
        store.table("subjectiveCheckers").add(c);
        return c;
    }

    /**
     * A sheet handed in goes to one of its checkers (the batch's own, else the exam's), the one
     * with the fewest sheets of the exam so far; none if the exam has no checkers.
     */
    private void giveToChecker(QuizTakenPojo taken) {
        QuizPojo quiz = quiz(taken.getQuizId());
        if (quiz == null || checkerOf(taken) != null) {
            return;
        }
        String chosen = null;
        long fewest = Long.MAX_VALUE;
        for (String batch : batchesOf(taken.getUserId(), quiz)) {
            for (UserPojo u : checkersFor(quiz, batch)) {
                long n = sheetsOf(quiz, u.get_id());
                if (n < fewest) {
                    fewest = n;
                    chosen = u.get_id();
                }
            }
        }
        if (chosen == null) {
            for (UserPojo u : checkersFor(quiz, null)) {
                long n = sheetsOf(quiz, u.get_id());
                if (n < fewest) {
                    fewest = n;
                    chosen = u.get_id();
                }
            }
        }
        if (chosen != null) {
            newChecker(taken, chosen);
        }
    }

    private long sheetsOf(QuizPojo quiz, String checkerId) {
        return store.all("subjectiveCheckers", (SubjectiveCheckerPojo c) -> checkerId.equals(c.getCheckerId())).stream()
                .filter(c -> { QuizTakenPojo t = taken(c.getQuizTakenId()); return t != null && t.getQuizId().equals(quiz.get_id()); })
                .count();
    }

    private List<UserPojo> checkersFor(QuizPojo quiz, String batch) {
        if (batch != null) {
            QuizTakenPojo own = store.find("batchCheckers", (QuizTakenPojo b) -> b.getQuizId().equals(quiz.get_id()) && b.getBatchidList().contains(batch));
            if (own != null) {
                return own.getAssignedChecker();
            }
            return new ArrayList<>();
        }
        return quiz.getCheckerList() == null ? new ArrayList<>() : quiz.getCheckerList();
    }

    /** A checker of the exam (of it or one of its batches), or a role that assigns checkers. */
    private boolean checks(UserPojo user, QuizPojo quiz) {
        if (assigns(user)) {
            return true;
        }
        for (UserPojo u : checkersFor(quiz, null)) {
            if (user.get_id().equals(u.get_id())) {
                return true;
            }
        }
        return store.find("batchCheckers", (QuizTakenPojo b) -> b.getQuizId().equals(quiz.get_id())
                && b.getAssignedChecker().stream().anyMatch(u -> user.get_id().equals(u.get_id()))) != null;
    }

    private boolean assigns(UserPojo user) {
        MappingUserInfo m = user == null ? null : store.find("members", (MappingUserInfo x) -> x.getUid().equals(user.get_id())
                && x.getInst_id().equals(user.getInst_id()) && x.getRoleid().equals(user.getRoleid()));
        List<String> ops = m == null ? null : AuthRoutes.roleView(store, m).getOperations();
        return ops != null && ops.contains("ASSIGN_CHECKER");
    }

    /** The students an exam is shared with, directly or through a batch. */
    private List<MappingUserInfo> audience(QuizPojo quiz) {
        List<FileSharePojo> shares = store.all("quizShares", (FileSharePojo s) -> quiz.get_id().equals(s.getShareResourceId()));
        return store.all("members", (MappingUserInfo m) -> quiz.getInst_id().equals(m.getInst_id()) && "9".equals(m.getRoleid())
                && shares.stream().anyMatch(s -> m.getUid().equals(s.getShareWithUid())
                || s.getShareWithGid() != null && m.getGroupidList() != null && m.getGroupidList().contains(s.getShareWithGid())));
    }

    /** The batches through which an exam is shared with a student. */
    private List<String> batchesOf(String uid, QuizPojo quiz) {
        MappingUserInfo m = store.find("members", (MappingUserInfo x) -> x.getUid().equals(uid) && x.getInst_id().equals(quiz.getInst_id())
                && "9".equals(x.getRoleid()));
        List<String> out = new ArrayList<>();
        if (m != null && m.getGroupidList() != null) {
            for (FileSharePojo s : store.all("quizShares", (FileSharePojo s) -> quiz.get_id().equals(s.getShareResourceId()) && s.getShareWithGid() != null)) {
                if (m.getGroupidList().contains(s.getShareWithGid()) && !out.contains(s.getShareWithGid())) {
                    out.add(s.getShareWithGid());
                }
            }
        }
        return out;
    }

    private List<UserFolderGroup> groups(List<String> ids) {
        List<UserFolderGroup> out = new ArrayList<>();
        for (String id : ids) {
            UserFolderGroup g = store.find("batches", (UserFolderGroup b) -> b.get_id().equals(id));
            if (g != null) {
                out.add(store.copy(g));
            }
        }
        return out;
    }

    private FilePojo newFile(QuizTakenPojo taken, String cat, String name, String type, byte[] data) {
        FilePojo file = new FilePojo();
        file.set_id(store.newId());
        file.setParentid(taken.get_id());
        file.setInst_id(taken.getInst_id());
        file.setUid(taken.getUserId());
        file.setFileName(name);
        file.setFileContentType(type);
        file.setFileCat(cat);
        file.setCtime(new Date());
        if (data != null) {
            file.setFileSize((long) data.length);
            ExamRoutes.QuizFileData bytes = new ExamRoutes.QuizFileData();
            bytes.id = file.get_id();
            bytes.data = data;
            store.table("quizFileData").add(bytes);
        }
        return file;
    }

    private QuizPojo quiz(String id) {
        return id == null ? null : store.find("quizzes", (QuizPojo q) -> q.get_id().equals(id));
    }

    private QuizTakenPojo taken(String id) {
        return id == null ? null : store.find("quizTaken", (QuizTakenPojo t) -> t.get_id().equals(id));
    }

    private static boolean subjective(QuizPojo quiz) {
        return quiz.getExamType() == CoreEnum.EXAM_TYPE.SUBJECTIVE;
    }

    /** The exam type as the report lists name it (QUIZ_TYPE names: BASIC, PROFESSIONAL, SUBJECTIVE). */
    private static String examType(QuizPojo quiz) {
        return quiz.getExamType() == null ? CoreEnum.EXAM_TYPE.BASIC.name() : quiz.getExamType().name();
    }

    private static boolean after(Date a, Date b) {
        return b == null || a != null && a.after(b);
    }

    private static String lower(String s) {
        return s == null || s.trim().isEmpty() ? null : s.trim().toLowerCase(Locale.ROOT);
    }

    private interface Setter<T> {
        void set(RequestBase rb, List<T> list);
    }

    /** One page (user.pageNumber from 1, user.pageSize) of a list, with the whole list's size as user.count. */
    private static <T> RequestBase page(RequestBase in, List<T> all, Setter<T> setter) {
        UserPojo user = in.getUser() == null ? new UserPojo() : in.getUser();
        int size = user.getPageSize() == null || user.getPageSize() <= 0 ? all.size() : user.getPageSize();
        int number = user.getPageNumber() == null || user.getPageNumber() <= 0 ? 1 : user.getPageNumber();
        int from = Math.min(all.size(), (number - 1) * size);
        RequestBase rb = StandInServer.ok();
        UserPojo out = new UserPojo();
        out.set_id(user.get_id());
        out.setCount(all.size());
        rb.setUser(out);
        setter.set(rb, new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
        return rb;
    }
}
