package com.telverio.samvidya.standin;

import com.telverio.samvidya.app.model.CloudUploadPojo;
import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.rest.pojo.FilePojo;
import com.telverio.samvidya.rest.pojo.FileSharePojo;
import com.telverio.samvidya.rest.pojo.InstitutePojo;
import com.telverio.samvidya.rest.pojo.MappingUserInfo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserFolderGroup;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizQuestionOptionPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizQuestionPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizSectionPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizTakenAnswer;
import com.telverio.samvidya.rest.pojo.quiz.QuizTakenPojo;
import com.telverio.samvidya.rest.pojo.report.ExamUserSummaryPojo;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Part of the backend stand-in: exams (creation, scheduling and sharing, taking, joining by id,
 * results). Its tables, which other areas may read:
 * <ul>
 * <li>quizzes (QuizPojo): every quiz of every type with its sections, its questions and their
 * options; an option's answer flag is the answer key. Scheduling sets sharedNscheduled, the
 * schedule fields, quizMeetingId (the exam id) and examUrl.</li>
 * <li>quizShares (FileSharePojo): who a quiz is shared with, shareResourceId = the quiz's id and
 * shareWithGid a batch or shareWithUid a user.</li>
 * <li>quizFiles (FilePojo) and quizFileData (QuizFileData): the question and solution papers; the
 * file's _id is the quiz's gfsqueid or gfssolid, parentid the quiz's id, fileCat QUIZ_QUESTION or
 * QUIZ_ANSWER; a paper uploaded to the storage stand-in keeps its address in fileUrl.</li>
 * <li>quizTaken (QuizTakenPojo): one attempt per user and quiz; quizFinish, obtainedMarks and
 * totalMarks once finished.</li>
 * <li>quizAnswers (QuizTakenAnswer): the answers of an attempt, by quizId, userId and
 * questionId.</li>
 * <li>examUserSummaries (ExamUserSummaryPojo): the result of each finished attempt, with the
 * teacher's comment.</li>
 * <li>quizGuests (UserPojo): people who joined a public exam by its id without an account.</li>
 * </ul>
 * Two paths are the study material's too (ContentRoutes): who has access to a quiz
 * (share/whohasaccess) adds the quiz's shares made here to that area's answer, and a download
 * (file/dmpd) of a quiz's paper is answered here, of any other file there.
 */
public class ExamRoutes {

    private static final String R = "samweb/rest/";
    private static final String PREVIEW = "samweb/pub/rest/pubrest/document/preview/";
    private static final String QUIZ_RESOURCE = CoreEnum.SHARE_RESOURCE_TYPE.QUIZ.toString();

    /** The bytes of a quiz paper, by the file's id. */
    public static class QuizFileData {
        public String id;
        public byte[] data;
    }

    private final StandInServer server;
    private final Store store;

    ExamRoutes(StandInServer server) {
        this.server = server;
        this.store = server.store;
        store.define("quizzes", QuizPojo.class);
        store.define("quizShares", FileSharePojo.class);
        store.define("quizFiles", FilePojo.class);
        store.define("quizFileData", QuizFileData.class);
        store.define("quizTaken", QuizTakenPojo.class);
        store.define("quizAnswers", QuizTakenAnswer.class);
        store.define("examUserSummaries", ExamUserSummaryPojo.class);
        store.define("quizGuests", UserPojo.class);

        // creating an exam
        server.route(R + "basicexam/insertexam", this::insertExam);
        server.route(R + "basicexam/examinit", call -> {
            QuizPojo quiz = quiz(call.rb().getQuiz());
            return quiz == null ? StandInServer.fail("Exam not found.") : withQuiz(store.copy(quiz));
        });
        server.route(R + "quiz/reupdateQuiz", this::reupdateQuiz);
        server.route(R + "quiz/update", this::update);
        server.route(R + "basicexam/updqueslist", this::updateQuestions);
        server.route(R + "quiz/saveQuiz", this::saveQuiz);
        server.route(R + "light/subjective/quiz/saveCompleteQuiz", this::saveCompleteQuiz);
        server.route(R + "basicexam/upldata", this::uploadPaper);
        server.route(R + "quiz/deleteQuizFiles", this::deletePaper);
        server.route(R + "quiz/sectionList", call -> {
            QuizPojo quiz = quiz(call.rb().getQuiz());
            RequestBase rb = StandInServer.ok();
            rb.setQuizSectionList(quiz == null || quiz.getSectionList() == null ? new ArrayList<>() : store.copy(quiz).getSectionList());
            return rb;
        });
        server.route(R + "quiz/delete", call -> {
            QuizPojo quiz = quiz(call.rb().getQuiz());
            if (quiz == null) {
                return StandInServer.fail("Exam not found.");
            }
            store.table("quizzes").remove(quiz);
            store.<FileSharePojo>table("quizShares").removeIf(s -> quiz.get_id().equals(s.getShareResourceId()));
            return StandInServer.ok();
        });
        // scheduling and sharing
        server.route(R + "light/subjective/quiz/shareNSchedule", this::shareAndSchedule);
        server.route(R + "user/autocu", this::checkerSearch);
        // a quiz's shares made here are added to what the area serving the path answers (shares of
        // study material made with share/shresource)
        StandInServer.Route whoHasAccess = server.routeOf(R + "share/whohasaccess");
        server.route(R + "share/whohasaccess", call -> {
            FileSharePojo resource = call.rb().getFileshare();
            boolean quiz = resource != null && QUIZ_RESOURCE.equals(resource.getShareResourceType());
            if (!quiz && whoHasAccess != null) {
                return whoHasAccess.handle(call);
            }
            Object other = null;
            try {
                other = whoHasAccess == null ? null : whoHasAccess.handle(call);
            } catch (Exception e) {
                // the other area knows nothing of this quiz
            }
            RequestBase rb = whoHasAccess(resource);
            if (other instanceof RequestBase && Boolean.TRUE.equals(((RequestBase) other).getStatus())
                    && ((RequestBase) other).getFileshareList() != null) {
                rb.getFileshareList().addAll(0, ((RequestBase) other).getFileshareList());
            }
            return rb;
        });
        // taking an exam
        server.route(R + "sf/getQuizList", this::quizList);
        server.route(R + "quiz/quizById", call -> {
            QuizPojo quiz = quiz(call.rb().getQuiz());
            return quiz == null ? StandInServer.fail("Exam not found.") : withQuiz(store.copy(quiz));
        });
        server.route(R + "quiz/testinit", this::testInit);
        server.route(R + "light/subjective/quiz/testinit", this::testInit);
        server.route(R + "quiz/answer", this::answer);
        server.route(R + "quiz/quizfinish", call -> finish(call.rb()));
        server.route(R + "quiz/updateAnsFinishQuiz", call -> {
            RequestBase in = call.rb();
            QuizTakenPojo taken = taken(in.getQuizTaken());
            if (taken != null && !Boolean.TRUE.equals(taken.isQuizFinish()) && in.getQuizAnswerList() != null) {
                for (QuizTakenAnswer a : in.getQuizAnswerList()) {
                    saveAnswer(taken, a);
                }
            }
            return finish(in);
        });
        server.route(R + "quiz/quizreview", this::review);
        // a teacher's comment on a student's result
        server.route(R + "report/saveCommentOnExam", call -> {
            ExamUserSummaryPojo sent = call.rb().getExamUserSummary();
            ExamUserSummaryPojo summary = sent == null || sent.get_id() == null ? null
                    : store.find("examUserSummaries", (ExamUserSummaryPojo s) -> s.get_id().equals(sent.get_id()));
            if (summary == null) {
                return StandInServer.fail("Report not found.");
            }
            summary.setComment(sent.getComment());
            summary.setSendMailForComment(sent.getSendMailForComment());
            return StandInServer.ok();
        });
        // the papers
        server.route(R + "pubrest/document/preview/url", call -> {
            FilePojo file = call.rb().getFile();
            FilePojo paper = file == null ? null : paper(file.getFileName());
            if (paper == null) {
                return StandInServer.fail("File not found.");
            }
            RequestBase rb = StandInServer.ok();
            FilePojo out = store.copy(paper);
            out.setAbsPath(paperUrl(paper));
            rb.setFile(out);
            return rb;
        });
        server.route(PREVIEW + "{id}", call -> {
            byte[] data = paperData(call.pathParams.get("id"));
            return data == null ? new byte[0] : data;
        });
        // the papers of quizzes; other files are the study material's (ContentRoutes)
        StandInServer.Route download = server.routeOf(R + "file/dmpd");
        server.route(R + "file/dmpd", call -> {
            FilePojo file = call.body.length == 0 ? null : call.rb().getFile();
            byte[] data = file == null ? null : paperData(file.getFileName());
            return data == null && download != null ? download.handle(call) : data == null ? new byte[0] : data;
        });
        // joining an exam by its id
        server.route(R + "light/subjective/quiz/userRegistration", this::registerGuest);
        server.route(R + "light/subjective/quiz/getDetails", call -> {
            RequestBase in = call.rb();
            QuizPojo quiz = quiz(in.getQuiz());
            if (quiz == null || in.getInst() == null || !quiz.getInst_id().equals(in.getInst().get_id())
                    || !Boolean.TRUE.equals(quiz.getSharedNscheduled())) {
                return StandInServer.fail("Exam not found.");
            }
            RequestBase rb = withQuiz(summary(quiz));
            rb.setInst(store.copy(AuthRoutes.institute(store, quiz.getInst_id())));
            return rb;
        });
        server.route(R + "light/subjective/quiz/authenticateAndStartExam", this::authenticate);
    }

    // ---- creating an exam ----

    /** A new eOMR quiz from the editor's defaults, with the starter question in its section. */
    private Object insertExam(StandInServer.Call call) throws Exception {
        RequestBase in = call.rb();
        QuizPojo quiz = in.getQuiz();
        if (quiz == null || in.getUser() == null) {
            return StandInServer.fail("Something went wrong.");
        }
        UserPojo caller = call.caller();
        quiz.set_id(store.newId());
        quiz.setInst_id(in.getUser().getInst_id());
        quiz.setRoleid(in.getUser().getRoleid());
        quiz.setCname(caller == null ? null : caller.getFullname());
        quiz.setCtime(new Date());
        if (quiz.getExamType() == null) {
            quiz.setExamType(CoreEnum.EXAM_TYPE.BASIC);
        }
        placeInFolder(quiz);
        List<QuizSectionPojo> sections = new ArrayList<>();
        List<QuizQuestionPojo> questions = new ArrayList<>();
        QuizQuestionPojo question = in.getQuizQuestion();
        if (question != null) {
            QuizSectionPojo section = question.getSectionObj() != null ? question.getSectionObj() : new QuizSectionPojo();
            section.set_id(store.newId());
            section.setInst_id(quiz.getInst_id());
            sections.add(section);
            question.setSectionObj(null);
            question.setSectionId(section.get_id());
            prepareQuestion(quiz, question);
            questions.add(question);
        }
        quiz.setSectionList(sections);
        quiz.setNumberOfSection(sections.size());
        quiz.setQuestions(questions);
        quiz.setNumberOfQuestion(questions.size());
        store.table("quizzes").add(quiz);
        return withQuiz(store.copy(quiz));
    }

    /**
     * The editor's layout: name, duration, marks and sections; the questions are rebuilt to the
     * number and the options per question asked for. Questions and options that stay keep their
     * ids and answer flags; every question gets the quiz's marks.
     */
    private Object reupdateQuiz(StandInServer.Call call) throws Exception {
        QuizPojo in = call.rb().getQuiz();
        QuizPojo quiz = quiz(in);
        if (quiz == null) {
            return StandInServer.fail("Exam not found.");
        }
        quiz.setTitle(in.getTitle());
        quiz.setExamDuration(in.getExamDuration());
        quiz.setNumberOfOptions(in.getNumberOfOptions());
        quiz.setDefaultPoints(in.getDefaultPoints());
        quiz.setDefaultNegPoints(in.getDefaultNegPoints());
        List<QuizSectionPojo> sections = new ArrayList<>();
        if (in.getSectionList() != null) {
            for (QuizSectionPojo s : in.getSectionList()) {
                if (s.get_id() == null) {
                    s.set_id(store.newId());
                }
                s.setInst_id(quiz.getInst_id());
                sections.add(s);
            }
        }
        if (sections.isEmpty() && quiz.getSectionList() != null) {
            sections.addAll(quiz.getSectionList());
        }
        quiz.setSectionList(sections);
        quiz.setNumberOfSection(sections.size());
        Set<String> sectionIds = new HashSet<>();
        for (QuizSectionPojo s : sections) {
            sectionIds.add(s.get_id());
        }
        int count = in.getNumberOfQuestion() == null ? 0 : in.getNumberOfQuestion();
        int optionCount = in.getNumberOfOptions() == null ? 4 : in.getNumberOfOptions();
        List<QuizQuestionPojo> old = quiz.getQuestions() == null ? new ArrayList<>() : quiz.getQuestions();
        List<QuizQuestionPojo> questions = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            QuizQuestionPojo q;
            if (i < old.size()) {
                q = old.get(i);
            } else {
                q = new QuizQuestionPojo();
                q.setTitle("Question");
                q.setCardType("QUE");
                q.setQtype(old.isEmpty() || old.get(0).getQtype() == null ? singleChoice() : old.get(0).getQtype());
                q.setRequired(false);
                q.setAeditor(false);
                q.setOptions(new ArrayList<>());
            }
            q.setPoints(quiz.getDefaultPoints());
            q.setNegpoints(quiz.getDefaultNegPoints());
            if (q.getSectionId() == null || !sectionIds.contains(q.getSectionId())) {
                q.setSectionId(sections.isEmpty() ? null : sections.get(0).get_id());
            }
            List<QuizQuestionOptionPojo> options = q.getOptions() == null ? new ArrayList<>() : q.getOptions();
            while (options.size() > optionCount) {
                options.remove(options.size() - 1);
            }
            while (options.size() < optionCount) {
                QuizQuestionOptionPojo o = new QuizQuestionOptionPojo();
                o.setTitle("Option" + (options.size() + 1));
                o.setAnswer(false);
                options.add(o);
            }
            q.setOptions(options);
            prepareQuestion(quiz, q);
            questions.add(q);
        }
        quiz.setQuestions(questions);
        quiz.setNumberOfQuestion(questions.size());
        quiz.setTotalMarks(totalMarks(quiz));
        quiz.setUtime(new Date());
        return withQuiz(store.copy(quiz));
    }

    /** One option marked or unmarked as the answer (QuizSet OPTION), or a question's level (QUESTION). */
    private Object update(StandInServer.Call call) throws Exception {
        RequestBase in = call.rb();
        QuizPojo quiz = quiz(in.getQuiz());
        if (quiz == null || quiz.getQuestions() == null) {
            return StandInServer.fail("Exam not found.");
        }
        if (in.getQuizSet() == CoreEnum.QUIZ_SET.OPTION && in.getQuizQuestionOption() != null) {
            QuizQuestionOptionPojo change = in.getQuizQuestionOption();
            for (QuizQuestionPojo q : quiz.getQuestions()) {
                QuizQuestionOptionPojo option = null;
                for (QuizQuestionOptionPojo o : q.getOptions()) {
                    if (o.get_id().equals(change.get_id())) {
                        option = o;
                    }
                }
                if (option == null) {
                    continue;
                }
                boolean answer = Boolean.TRUE.equals(change.getAnswer());
                if (answer && !isMultiChoice(q)) {
                    for (QuizQuestionOptionPojo o : q.getOptions()) {
                        o.setAnswer(false);
                    }
                }
                option.setAnswer(answer);
                option.setUuid(change.getUuid());
                option.setUtime(new Date());
                return StandInServer.ok();
            }
            return StandInServer.fail("Option not found.");
        }
        if (in.getQuizSet() == CoreEnum.QUIZ_SET.QUESTION && in.getQuizQuestion() != null) {
            QuizQuestionPojo q = question(quiz, in.getQuizQuestion().get_id());
            if (q == null) {
                return StandInServer.fail("Question not found.");
            }
            if (in.getQuizQuestion().getDifficultyLevel() != null) {
                q.setDifficultyLevel(in.getQuizQuestion().getDifficultyLevel());
            }
            return StandInServer.ok();
        }
        return StandInServer.fail("Nothing to update.");
    }

    /** Marks or the section of the questions sent; answers with the quiz's whole question list. */
    private Object updateQuestions(StandInServer.Call call) throws Exception {
        RequestBase in = call.rb();
        QuizPojo quiz = quiz(in.getQuiz());
        if (quiz == null || in.getQuestions() == null) {
            return StandInServer.fail("Exam not found.");
        }
        for (QuizQuestionPojo change : in.getQuestions()) {
            QuizQuestionPojo q = question(quiz, change.get_id());
            if (q == null) {
                return StandInServer.fail("Question not found.");
            }
            if (change.getPoints() != null) {
                q.setPoints(change.getPoints());
            }
            if (change.getNegpoints() != null) {
                q.setNegpoints(change.getNegpoints());
            }
            if (change.getSectionId() != null) {
                q.setSectionId(change.getSectionId());
            }
        }
        quiz.setTotalMarks(totalMarks(quiz));
        RequestBase rb = StandInServer.ok();
        rb.setQuestions(store.copy(quiz).getQuestions());
        return rb;
    }

    /** The finished quiz with its answer key, as the answer-key screen sends it. */
    private Object saveQuiz(StandInServer.Call call) throws Exception {
        QuizPojo in = call.rb().getQuiz();
        QuizPojo quiz = quiz(in);
        if (quiz == null) {
            return StandInServer.fail("Exam not found.");
        }
        if (in.getQuestions() != null) {
            for (QuizQuestionPojo sent : in.getQuestions()) {
                QuizQuestionPojo q = question(quiz, sent.get_id());
                if (q == null || sent.getOptions() == null) {
                    continue;
                }
                for (QuizQuestionOptionPojo o : q.getOptions()) {
                    for (QuizQuestionOptionPojo so : sent.getOptions()) {
                        if (o.get_id().equals(so.get_id())) {
                            o.setAnswer(Boolean.TRUE.equals(so.getAnswer()));
                        }
                    }
                }
            }
        }
        for (QuizQuestionPojo q : quiz.getQuestions()) {
            if (chosen(q.getOptions()).isEmpty() && !isComprehension(q)) {
                return StandInServer.fail("Please mark Answer's of all Questions.");
            }
        }
        if (in.getTitle() != null) {
            quiz.setTitle(in.getTitle());
        }
        quiz.setCompleted(true);
        quiz.setTotalMarks(totalMarks(quiz));
        quiz.setUtime(new Date());
        return withQuiz(store.copy(quiz));
    }

    /**
     * A subjective assignment: a new one (no id yet) or an edit, with its question and solution
     * papers as the storage stand-in holds them.
     */
    private Object saveCompleteQuiz(StandInServer.Call call) throws Exception {
        RequestBase in = call.rb();
        QuizPojo sent = in.getQuiz();
        if (sent == null || in.getUser() == null) {
            return StandInServer.fail("Something went wrong.");
        }
        QuizPojo quiz = sent.get_id() == null ? null : quiz(sent);
        if (quiz == null) {
            quiz = sent;
            quiz.set_id(store.newId());
            quiz.setInst_id(in.getUser().getInst_id());
            quiz.setRoleid(in.getUser().getRoleid());
            UserPojo caller = call.caller();
            quiz.setCname(caller == null ? null : caller.getFullname());
            quiz.setCtime(new Date());
            placeInFolder(quiz);
            store.table("quizzes").add(quiz);
        } else {
            quiz.setTitle(sent.getTitle());
            quiz.setExamDuration(sent.getExamDuration());
            quiz.setDescr(sent.getDescr());
            quiz.setTotalMarks(sent.getTotalMarks());
            quiz.setUtime(new Date());
        }
        quiz.setExamType(CoreEnum.EXAM_TYPE.SUBJECTIVE);
        quiz.setCompleted(true);
        CloudUploadPojo upload = in.getCloudUploadPojo();
        if (upload != null && upload.getFileList() != null) {
            for (FilePojo f : upload.getFileList()) {
                FilePojo paper = store.copy(f);
                paper.set_id(store.newId());
                paper.setParentid(quiz.get_id());
                paper.setInst_id(quiz.getInst_id());
                store.table("quizFiles").add(paper);
                if ("QUIZ_QUESTION".equals(f.getFileCat())) {
                    quiz.setGfsqueid(paper.get_id());
                } else {
                    quiz.setGfssolid(paper.get_id());
                }
            }
        }
        return withQuiz(store.copy(quiz));
    }

    /** A question paper (type QUIZ_QUESTION) or solution paper for a quiz, as a multipart upload. */
    private Object uploadPaper(StandInServer.Call call) {
        QuizPojo quiz = store.find("quizzes", (QuizPojo q) -> q.get_id().equals(call.partText("quizId")));
        Multipart.Part data = call.part("fileData");
        if (quiz == null || data == null || data.data.length == 0) {
            return StandInServer.fail("File not uploaded, try again.");
        }
        FilePojo paper = new FilePojo();
        paper.set_id(store.newId());
        paper.setParentid(quiz.get_id());
        paper.setInst_id(quiz.getInst_id());
        paper.setFileName(call.partText("filename") != null ? call.partText("filename") : data.filename);
        paper.setFileContentType(call.partText("filetype"));
        paper.setFileSize((long) data.data.length);
        paper.setFileCat("QUIZ_QUESTION".equals(call.partText("type")) ? "QUIZ_QUESTION" : "QUIZ_ANSWER");
        paper.setUid(call.partText("uid"));
        paper.setCtime(new Date());
        QuizFileData bytes = new QuizFileData();
        bytes.id = paper.get_id();
        bytes.data = data.data;
        removePaper("QUIZ_QUESTION".equals(paper.getFileCat()) ? quiz.getGfsqueid() : quiz.getGfssolid());
        store.table("quizFiles").add(paper);
        store.table("quizFileData").add(bytes);
        if ("QUIZ_QUESTION".equals(paper.getFileCat())) {
            quiz.setGfsqueid(paper.get_id());
        } else {
            quiz.setGfssolid(paper.get_id());
        }
        RequestBase rb = withQuiz(store.copy(quiz));
        rb.setFile(store.copy(paper));
        return rb;
    }

    private Object deletePaper(StandInServer.Call call) throws Exception {
        RequestBase in = call.rb();
        QuizPojo quiz = quiz(in.getQuiz());
        if (quiz == null || in.getFile() == null) {
            return StandInServer.fail("Exam not found.");
        }
        if ("QUIZ_QUESTION".equals(in.getFile().getFileCat())) {
            removePaper(quiz.getGfsqueid());
            quiz.setGfsqueid(null);
        } else {
            removePaper(quiz.getGfssolid());
            quiz.setGfssolid(null);
        }
        return StandInServer.ok();
    }

    // ---- scheduling and sharing ----

    /**
     * Schedules the quiz (time, duration, result, access) and shares it with the batches or users
     * sent, replacing earlier shares. The exam id is the Base64 of quiz id, institute id and access
     * type (PA public, RA registered users, IRA identified registered users).
     */
    private Object shareAndSchedule(StandInServer.Call call) throws Exception {
        RequestBase in = call.rb();
        QuizPojo sent = in.getQuiz();
        QuizPojo quiz = quiz(sent);
        if (quiz == null) {
            return StandInServer.fail("Exam not found.");
        }
        quiz.setTitle(sent.getTitle());
        quiz.setExamDuration(sent.getExamDuration());
        if (sent.getTotalMarks() != null) {
            quiz.setTotalMarks(sent.getTotalMarks());
        }
        if (sent.getDescr() != null) {
            quiz.setDescr(sent.getDescr());
        }
        quiz.setQuizDate(sent.getQuizDate());
        quiz.setQuizStartTime(sent.getQuizStartTime());
        quiz.setQuizEndTime(sent.getQuizEndTime());
        quiz.setDquizDate(sent.getDquizDate());
        quiz.setDquizStartTime(sent.getDquizStartTime());
        quiz.setDquizEndTime(sent.getDquizEndTime());
        quiz.setStrictExamTime(sent.getStrictExamTime());
        quiz.setFlexibleHours(sent.getFlexibleHours());
        quiz.setAllowedStartTime(sent.getAllowedStartTime());
        quiz.setReportType(sent.getReportType());
        quiz.setReportDay(sent.getReportDay());
        quiz.setReportDate(sent.getReportDate());
        quiz.setReportTime(sent.getReportTime());
        quiz.setResultPublishDate(sent.getReportType() == CoreEnum.REPORT_TYPE.ON_DAY_SELECT
                ? parse(sent.getReportDate() + " " + sent.getReportTime()) : null);
        if (sent.getCheckerList() != null) {
            quiz.setCheckerList(sent.getCheckerList());
        }
        quiz.setUploadAnsNotifyChecker(sent.getUploadAnsNotifyChecker());
        quiz.setUploadAnsNotifyAdmin(sent.getUploadAnsNotifyAdmin());
        quiz.setUploadAnsNotifyOwner(sent.getUploadAnsNotifyOwner());
        quiz.setPublicAccess(sent.getPublicAccess());
        quiz.setRegisteredUsersAccess(sent.getRegisteredUsersAccess());
        quiz.setIdentifiedRegstrUsersAccess(sent.getIdentifiedRegstrUsersAccess());
        quiz.setPracticeMode(sent.getPracticeMode() != null ? sent.getPracticeMode() : false);
        quiz.setResultType(sent.getResultType());
        quiz.setSubjectiveTimeToUpload(sent.getSubjectiveTimeToUpload());
        quiz.setCheckerAccess(sent.getCheckerAccess());
        quiz.setStudentAccess(sent.getStudentAccess());
        quiz.setSharedNscheduled(true);
        String access = Boolean.TRUE.equals(quiz.getPublicAccess()) ? "PA"
                : Boolean.TRUE.equals(quiz.getRegisteredUsersAccess()) ? "RA" : "IRA";
        quiz.setQuizMeetingId(Base64.getEncoder().encodeToString(
                (quiz.get_id() + "-" + quiz.getInst_id() + "-" + access).getBytes(StandardCharsets.UTF_8)));
        quiz.setExamUrl(server.url() + "/exam?quizmeetingid=" + quiz.getQuizMeetingId());

        store.<FileSharePojo>table("quizShares").removeIf(s -> quiz.get_id().equals(s.getShareResourceId()));
        int batches = 0, students = 0;
        UserPojo caller = call.caller();
        if (in.getFileshareList() != null) {
            for (FileSharePojo share : in.getFileshareList()) {
                share.set_id(store.newId());
                share.setShareResourceId(quiz.get_id());
                share.setShareResourceType(QUIZ_RESOURCE);
                share.setInst_id(quiz.getInst_id());
                share.setSharedBy(caller == null ? null : caller.get_id());
                share.setStartDate(quiz.getDquizStartTime());
                share.setActive(true);
                store.table("quizShares").add(share);
                if (share.getShareWithGid() != null) {
                    batches++;
                } else {
                    students++;
                }
            }
        }
        quiz.setShared(batches + students > 0);
        quiz.setSharedWithNoOfBatches(batches);
        quiz.setSharedWithNoOfStudent(students);
        quiz.setUtime(new Date());
        return withQuiz(store.copy(quiz));
    }

    /** The batches and users a quiz is shared with, each with its batch or user. */
    private RequestBase whoHasAccess(FileSharePojo resource) {
        List<FileSharePojo> out = new ArrayList<>();
        if (resource != null) {
            for (FileSharePojo s : store.all("quizShares", (FileSharePojo s) -> s.getShareResourceId().equals(resource.getShareResourceId()))) {
                FileSharePojo share = store.copy(s);
                if (s.getShareWithGid() != null) {
                    share.setShareWithBatch(store.copy(store.find("batches", (UserFolderGroup b) -> b.get_id().equals(s.getShareWithGid()))));
                } else {
                    share.setShareWithUser(userView(store, s.getShareWithUid(), s.getInst_id()));
                }
                out.add(share);
            }
        }
        RequestBase rb = StandInServer.ok();
        rb.setFileshareList(out);
        return rb;
    }

    /** Members of the caller's institute whose name, e-mail or login id contains the query, with their role ids. */
    private Object checkerSearch(StandInServer.Call call) throws Exception {
        RequestBase in = call.rb();
        String inst = in.getInst() != null ? in.getInst().get_id() : in.getUser().getInst_id();
        String query = in.getQuery() == null ? "" : in.getQuery().toLowerCase(Locale.ROOT);
        Map<String, UserPojo> found = new LinkedHashMap<>();
        for (MappingUserInfo m : store.all("members", (MappingUserInfo m) -> inst.equals(m.getInst_id()))) {
            UserPojo account = store.find("users", (UserPojo u) -> u.get_id().equals(m.getUid()));
            String text = (account.getFullname() + " " + account.getEmail() + " " + account.getLoginId()).toLowerCase(Locale.ROOT);
            if (!text.contains(query)) {
                continue;
            }
            UserPojo u = found.computeIfAbsent(m.getUid(), id -> {
                UserPojo v = userView(store, id, inst);
                v.setRoleList(new ArrayList<>());
                return v;
            });
            u.getRoleList().add(m.getRoleid());
        }
        RequestBase rb = StandInServer.ok();
        rb.setUserList(new ArrayList<>(found.values()));
        return rb;
    }

    // ---- taking an exam ----

    /**
     * The quizzes of each of the caller's roles: every quiz of the institute for a role that lists
     * exams (EXAM_FILE_LISTING), otherwise the scheduled quizzes shared with the user or one of
     * their batches. The answer key stays out of the list.
     */
    private Object quizList(StandInServer.Call call) throws Exception {
        RequestBase in = call.rb();
        UserPojo caller = call.caller();
        RequestBase rb = StandInServer.ok();
        rb.setUser(in.getUser());
        List<RequestBase> roles = new ArrayList<>();
        if (caller != null) {
            String appCode = in.getInst() == null ? null : in.getInst().getAppCode();
            for (MappingUserInfo m : store.all("members", (MappingUserInfo m) -> caller.get_id().equals(m.getUid()))) {
                InstitutePojo inst = AuthRoutes.institute(store, m.getInst_id());
                if (appCode != null && !"0".equals(appCode) && !appCode.equals(inst.getAppCode())) {
                    continue;
                }
                RequestBase role = StandInServer.ok();
                role.setUser(AuthRoutes.roleView(store, m));
                List<QuizPojo> quizzes = new ArrayList<>();
                for (QuizPojo q : store.all("quizzes", (QuizPojo q) -> q.getInst_id().equals(m.getInst_id()))) {
                    if (listsExams(role.getUser()) || Boolean.TRUE.equals(q.getSharedNscheduled()) && sharedWith(q, m)) {
                        quizzes.add(summary(q));
                    }
                }
                role.setQuizList(quizzes);
                roles.add(role);
            }
        }
        rb.setRblist(roles);
        return rb;
    }

    /**
     * Starts the caller's attempt at a quiz, or resumes it with the answers given so far. A
     * scheduled exam can be started from its start time until the start limit (the flexible hours,
     * or the allowed minutes of a strict schedule); a finished attempt cannot be started again.
     * Staff previewing an exam get an attempt that is not kept.
     */
    private Object testInit(StandInServer.Call call) throws Exception {
        RequestBase in = call.rb();
        QuizPojo quiz = quiz(in.getQuiz());
        UserPojo user = in.getUser();
        if (quiz == null || user == null || user.get_id() == null) {
            return StandInServer.fail("Exam not found.");
        }
        QuizTakenPojo taken = store.find("quizTaken", (QuizTakenPojo t) -> t.getQuizId().equals(quiz.get_id()) && t.getUserId().equals(user.get_id()));
        if (taken != null && Boolean.TRUE.equals(taken.isQuizFinish())) {
            RequestBase rb = StandInServer.fail("This exam is already taken.");
            rb.setErrorCode("EXAM_ALREADY_TAKEN");
            return rb;
        }
        Date now = new Date();
        boolean scheduled = !Boolean.TRUE.equals(quiz.getPracticeMode()) && quiz.getDquizStartTime() != null;
        if (taken == null && scheduled) {
            if (now.before(new Date(quiz.getDquizStartTime().getTime() - TimeUnit.MINUTES.toMillis(1)))) {
                RequestBase rb = StandInServer.fail("This exam has not started yet.");
                rb.setErrorCode("EXAM_NOT_STARTED");
                return rb;
            }
            if (now.after(lastStart(quiz))) {
                RequestBase rb = StandInServer.fail("The time to start this exam is over.");
                rb.setErrorCode("EXAM_START_TIME_OVER");
                return rb;
            }
        }
        if (taken == null) {
            taken = new QuizTakenPojo();
            taken.set_id(store.newId());
            taken.setQuizId(quiz.get_id());
            taken.setUserId(user.get_id());
            taken.setInst_id(quiz.getInst_id());
            taken.setRoleid(user.getRoleid());
            taken.setExamType(quiz.getExamType());
            taken.setQuizName(quiz.getTitle());
            taken.setUserName(fullname(account(user)));
            taken.setQuizDuration(quiz.getExamDuration());
            taken.setQuizStartTime(now);
            taken.setTotalMarks(quiz.getTotalMarks());
            taken.setDeviceType(user.getDeviceType());
            taken.setQuizFinish(false);
            taken.setResultPublishDate(quiz.getResultPublishDate());
            Date end = quiz.getExamDuration() == null ? null : new Date(now.getTime() + TimeUnit.MINUTES.toMillis(quiz.getExamDuration()));
            if (scheduled) {
                taken.setMasterQuizStartTime(quiz.getDquizStartTime());
                taken.setMasterQuizEndTime(masterEnd(quiz));
                if (end != null && end.after(taken.getMasterQuizEndTime())) {
                    end = taken.getMasterQuizEndTime();
                }
            }
            taken.setQuizEndTime(end);
            if (!staff(user)) {
                store.table("quizTaken").add(taken);
            }
        }
        final QuizTakenPojo attempt = taken;
        List<QuizTakenAnswer> answers = new ArrayList<>();
        for (QuizTakenAnswer a : store.all("quizAnswers", (QuizTakenAnswer a) -> a.getQuizId().equals(attempt.getQuizId()) && a.getUserId().equals(attempt.getUserId()))) {
            answers.add(store.copy(a));
        }
        RequestBase rb = StandInServer.ok();
        QuizTakenPojo out = store.copy(taken);
        // with its exam: the subjective screens keep a sheet that could not be sent under the exam's id
        out.setQuiz(summary(quiz));
        rb.setQuizTaken(out);
        rb.setQuizAnswerList(answers);
        return rb;
    }

    /** One answer (its options, the review mark) of a running attempt. */
    private Object answer(StandInServer.Call call) throws Exception {
        RequestBase in = call.rb();
        QuizTakenPojo taken = taken(in.getQuizTaken());
        if (taken == null || in.getQuizAnswer() == null) {
            return StandInServer.fail("Exam not started.");
        }
        if (Boolean.TRUE.equals(taken.isQuizFinish())) {
            RequestBase rb = StandInServer.fail("This exam is already taken.");
            rb.setErrorCode("EXAM_ALREADY_TAKEN");
            return rb;
        }
        saveAnswer(taken, in.getQuizAnswer());
        return StandInServer.ok();
    }

    /**
     * Ends an attempt and scores it from the answer key: an answer whose options are exactly the
     * key's gains the question's points, any other answer loses its negative points, and a
     * question left unanswered counts nothing.
     */
    private Object finish(RequestBase in) {
        QuizTakenPojo taken = taken(in.getQuizTaken());
        if (taken == null) {
            return StandInServer.fail("Exam not started.");
        }
        if (Boolean.TRUE.equals(taken.isQuizFinish())) {
            RequestBase rb = StandInServer.fail("This exam is already taken.");
            rb.setErrorCode("EXAM_ALREADY_TAKEN");
            return rb;
        }
        QuizPojo quiz = store.find("quizzes", (QuizPojo q) -> q.get_id().equals(taken.getQuizId()));
        Date now = new Date();
        taken.setQuizFinish(true);
        taken.setQuizEndTime(now);
        taken.setExamTimeTaken((int) TimeUnit.MILLISECONDS.toMinutes(now.getTime() - taken.getQuizStartTime().getTime()));
        taken.setUtime(now);
        ExamUserSummaryPojo summary = new ExamUserSummaryPojo();
        int correct = 0, wrong = 0, skipped = 0, count = 0;
        double marks = 0;
        if (quiz != null && quiz.getQuestions() != null) {
            for (QuizQuestionPojo q : quiz.getQuestions()) {
                if (isComprehension(q)) {
                    continue;
                }
                count++;
                QuizTakenAnswer a = store.find("quizAnswers", (QuizTakenAnswer x) -> x.getQuizId().equals(taken.getQuizId())
                        && x.getUserId().equals(taken.getUserId()) && x.getQuestionId().equals(q.get_id()));
                Set<String> chosen = a == null ? new HashSet<>() : chosen(a.getOptions());
                if (chosen.isEmpty()) {
                    skipped++;
                } else if (chosen.equals(chosen(q.getOptions()))) {
                    correct++;
                    marks += q.getPoints() == null ? 0 : q.getPoints();
                } else {
                    wrong++;
                    marks -= q.getNegpoints() == null ? 0 : Math.abs(q.getNegpoints());
                }
            }
        }
        double total = quiz == null || quiz.getTotalMarks() == null ? 0 : quiz.getTotalMarks();
        taken.setObtainedMarks(marks);
        taken.setTotalMarks(total);
        summary.set_id(store.newId());
        summary.setInst_id(taken.getInst_id());
        summary.setQuizId(taken.getQuizId());
        summary.setQuizTakenId(taken.get_id());
        summary.setQuizName(taken.getQuizName());
        summary.setUid(taken.getUserId());
        summary.setRoleid(taken.getRoleid());
        summary.setFullname(taken.getUserName());
        UserPojo account = store.find("users", (UserPojo u) -> u.get_id().equals(taken.getUserId()));
        summary.setLoginId(account == null ? null : account.getLoginId());
        summary.setQuizStartTime(taken.getQuizStartTime());
        summary.setQuizEndTime(now);
        summary.setTotalMarks(total);
        summary.setMarksObtained(marks);
        summary.setPercentage(total == 0 ? 0 : Math.round(marks / total * 10000) / 100.0);
        summary.setTotalNoOfQuestions(count);
        summary.setTotalAttemptedQuestions(correct + wrong);
        summary.setTotalCorrectQuestions(correct);
        summary.setTotalIncorrectQuestions(wrong);
        summary.setTotalSkippedQuestions(skipped);
        summary.setAttempted(true);
        if (quiz != null) {
            summary.setExamType(quiz.getExamType() == null ? null : quiz.getExamType().name());
            summary.setPracticeMode(quiz.getPracticeMode());
            summary.setExamDuration(quiz.getExamDuration());
            summary.setResultType(quiz.getResultType());
            summary.setResultPublishDate(quiz.getResultPublishDate());
            if (quiz.getResultType() != null && quiz.getResultType().getMinscore() != null) {
                summary.setGrade(summary.getPercentage() >= quiz.getResultType().getMinscore() ? "Pass" : "Fail");
                taken.setGrade(summary.getGrade());
            }
        }
        store.<ExamUserSummaryPojo>table("examUserSummaries").removeIf(s -> taken.get_id().equals(s.getQuizTakenId()));
        store.table("examUserSummaries").add(summary);
        RequestBase rb = StandInServer.ok();
        rb.setQuizTaken(store.copy(taken));
        return rb;
    }

    /** A finished attempt with its quiz, each question carrying the user's options. */
    private Object review(StandInServer.Call call) throws Exception {
        RequestBase in = call.rb();
        String id = in.getExamUserSummary() == null ? null : in.getExamUserSummary().getQuizTakenId();
        QuizTakenPojo taken = id == null ? null : store.find("quizTaken", (QuizTakenPojo t) -> t.get_id().equals(id));
        QuizPojo quiz = taken == null ? null : store.find("quizzes", (QuizPojo q) -> q.get_id().equals(taken.getQuizId()));
        if (quiz == null) {
            return StandInServer.fail("Report not found.");
        }
        QuizPojo out = store.copy(quiz);
        if (out.getQuestions() != null) {
            for (QuizQuestionPojo q : out.getQuestions()) {
                QuizTakenAnswer a = store.find("quizAnswers", (QuizTakenAnswer x) -> x.getQuizId().equals(taken.getQuizId())
                        && x.getUserId().equals(taken.getUserId()) && x.getQuestionId().equals(q.get_id()));
                q.setUserOptions(a == null || a.getOptions() == null ? new ArrayList<>() : store.copy(a).getOptions());
            }
        }
        RequestBase rb = withQuiz(out);
        rb.setQuizTaken(store.copy(taken));
        rb.setExamUserSummary(store.copy(store.find("examUserSummaries", (ExamUserSummaryPojo s) -> id.equals(s.getQuizTakenId()))));
        return rb;
    }

    // ---- joining an exam by its id ----

    /**
     * Someone joining a public exam by its id: a logged-in user is answered with their account; a
     * guest is registered by name, e-mail and mobile (an earlier guest with the same e-mail or
     * mobile is found again) as a student taking the exam of that institute.
     */
    private Object registerGuest(StandInServer.Call call) throws Exception {
        RequestBase in = call.rb();
        QuizPojo quiz = quiz(in.getQuiz());
        UserPojo sent = in.getUser();
        if (quiz == null || sent == null) {
            return StandInServer.fail("Exam not found.");
        }
        UserPojo caller = call.caller();
        if (caller != null) {
            RequestBase rb = StandInServer.ok();
            rb.setUser(AuthRoutes.loginView(store, caller, null));
            return rb;
        }
        String email = blankToNull(sent.getEmail());
        String mobile = blankToNull(sent.getMobile());
        UserPojo guest = store.find("quizGuests", (UserPojo g) -> email != null && email.equalsIgnoreCase(g.getEmail())
                || mobile != null && mobile.equals(g.getMobile()));
        if (guest == null) {
            guest = new UserPojo();
            guest.set_id(store.newId());
            guest.setUid(guest.get_id());
            guest.setLoginId(email != null ? email : mobile != null ? mobile : "guest" + guest.get_id());
            guest.setEmail(email);
            guest.setMobile(mobile);
            store.table("quizGuests").add(guest);
        }
        guest.setFirstname(sent.getFirstname());
        guest.setLastname(sent.getLastname());
        guest.setFullname(fullname(sent));
        guest.setInst_id(quiz.getInst_id());
        guest.setInst_name(AuthRoutes.institute(store, quiz.getInst_id()).getIname());
        guest.setRoleid("9");
        guest.setRolename("Student");
        RequestBase rb = StandInServer.ok();
        rb.setUser(store.copy(guest));
        return rb;
    }

    /**
     * A logged-in user starting an exam joined by its id: any user may take a public exam, a
     * member of the institute one for registered users, and only the users and batches it is
     * shared with one for identified users. The answer names the user's student role there, if any.
     */
    private Object authenticate(StandInServer.Call call) throws Exception {
        RequestBase in = call.rb();
        QuizPojo quiz = quiz(in.getQuiz());
        UserPojo caller = call.caller();
        if (quiz == null || caller == null) {
            return StandInServer.fail("Exam not found.");
        }
        MappingUserInfo member = store.find("members", (MappingUserInfo m) -> m.getUid().equals(caller.get_id()) && m.getInst_id().equals(quiz.getInst_id())
                && "9".equals(m.getRoleid()));
        boolean allowed = Boolean.TRUE.equals(quiz.getPublicAccess())
                || Boolean.TRUE.equals(quiz.getRegisteredUsersAccess()) && member != null
                || member != null && sharedWith(quiz, member);
        if (!allowed) {
            return StandInServer.fail("You are not authorised to access this exam.");
        }
        UserPojo user = member != null ? AuthRoutes.roleView(store, member) : new UserPojo();
        user.set_id(caller.get_id());
        user.setLoginId(caller.getLoginId());
        user.setFullname(caller.getFullname());
        user.setEmail(caller.getEmail());
        user.setMobile(caller.getMobile());
        RequestBase rb = withQuiz(summary(quiz));
        rb.setUser(user);
        return rb;
    }

    // ---- helpers ----

    private RequestBase withQuiz(QuizPojo quiz) {
        RequestBase rb = StandInServer.ok();
        rb.setQuiz(quiz);
        return rb;
    }

    private QuizPojo quiz(QuizPojo ref) {
        if (ref == null || ref.get_id() == null) {
            return null;
        }
        return store.find("quizzes", (QuizPojo q) -> q.get_id().equals(ref.get_id()));
    }

    private QuizTakenPojo taken(QuizTakenPojo ref) {
        if (ref == null || ref.get_id() == null) {
            return null;
        }
        return store.find("quizTaken", (QuizTakenPojo t) -> t.get_id().equals(ref.get_id()));
    }

    private static QuizQuestionPojo question(QuizPojo quiz, String id) {
        for (QuizQuestionPojo q : quiz.getQuestions()) {
            if (q.get_id().equals(id)) {
                return q;
            }
        }
        return null;
    }

    /** A quiz as lists show it: everything but its questions. */
    private QuizPojo summary(QuizPojo quiz) {
        QuizPojo out = store.copy(quiz);
        out.setQuestions(null);
        Date now = new Date();
        out.setOngoing(quiz.getDquizStartTime() != null && !now.before(quiz.getDquizStartTime()) && now.before(masterEnd(quiz)));
        return out;
    }

    private void placeInFolder(QuizPojo quiz) {
        if (quiz.getAbsParentPath() == null) {
            quiz.setAbsParentPath("/");
        }
        quiz.setAbsPath(("/".equals(quiz.getAbsParentPath()) ? "" : quiz.getAbsParentPath()) + "/" + quiz.get_id());
    }

    /** Ids for a question and its options, and the quiz they belong to. */
    private void prepareQuestion(QuizPojo quiz, QuizQuestionPojo q) {
        if (q.get_id() == null) {
            q.set_id(store.newId());
            q.setCtime(new Date());
        }
        q.setQuizId(quiz.get_id());
        q.setInst_id(quiz.getInst_id());
        if (q.getOptions() != null) {
            for (QuizQuestionOptionPojo o : q.getOptions()) {
                if (o.get_id() == null) {
                    o.set_id(store.newId());
                    o.setCtime(new Date());
                }
                o.setInst_id(quiz.getInst_id());
                if (o.getAnswer() == null) {
                    o.setAnswer(false);
                }
            }
        }
    }

    private static Map<String, Object> singleChoice() {
        Map<String, Object> type = new LinkedHashMap<>();
        type.put("type", "multiplechoice");
        type.put("display", "Multiple Choice");
        return type;
    }

    private static boolean isMultiChoice(QuizQuestionPojo q) {
        return q.getQtype() instanceof Map && "checkboxes".equalsIgnoreCase(String.valueOf(((Map<?, ?>) q.getQtype()).get("type")));
    }

    private static boolean isComprehension(QuizQuestionPojo q) {
        return q.getCompChildRef() != null && !q.getCompChildRef().isEmpty()
                || q.getQtype() instanceof Map && "comprehension".equalsIgnoreCase(String.valueOf(((Map<?, ?>) q.getQtype()).get("type")));
    }

    private static double totalMarks(QuizPojo quiz) {
        double total = 0;
        for (QuizQuestionPojo q : quiz.getQuestions()) {
            if (!isComprehension(q) && q.getPoints() != null) {
                total += q.getPoints();
            }
        }
        return total;
    }

    private static Set<String> chosen(List<QuizQuestionOptionPojo> options) {
        Set<String> ids = new HashSet<>();
        if (options != null) {
            for (QuizQuestionOptionPojo o : options) {
                if (Boolean.TRUE.equals(o.getAnswer())) {
                    ids.add(o.get_id());
                }
            }
        }
        return ids;
    }

    /** The last moment a scheduled exam may be started. */
    private static Date lastStart(QuizPojo quiz) {
        long start = quiz.getDquizStartTime().getTime();
        if (Boolean.TRUE.equals(quiz.getStrictExamTime())) {
            return new Date(start + TimeUnit.MINUTES.toMillis(quiz.getAllowedStartTime() == null ? 0 : quiz.getAllowedStartTime()));
        }
        return new Date(start + TimeUnit.HOURS.toMillis(quiz.getFlexibleHours() == null ? 0 : quiz.getFlexibleHours()));
    }

    /** When a scheduled exam is over: its end time, or for a flexible schedule the last start plus the duration. */
    private static Date masterEnd(QuizPojo quiz) {
        if (quiz.getDquizStartTime() == null) {
            return new Date(Long.MAX_VALUE);
        }
        if (Boolean.TRUE.equals(quiz.getStrictExamTime()) && quiz.getDquizEndTime() != null) {
            return quiz.getDquizEndTime();
        }
        long duration = TimeUnit.MINUTES.toMillis(quiz.getExamDuration() == null ? 0 : quiz.getExamDuration());
        return new Date(lastStart(quiz).getTime() + duration);
    }

    private boolean sharedWith(QuizPojo quiz, MappingUserInfo m) {
        List<String> groups = m.getGroupidList() == null ? new ArrayList<>() : m.getGroupidList();
        return store.find("quizShares", (FileSharePojo s) -> quiz.get_id().equals(s.getShareResourceId())
                && (m.getUid().equals(s.getShareWithUid()) || s.getShareWithGid() != null && groups.contains(s.getShareWithGid()))) != null;
    }

    private static boolean listsExams(UserPojo role) {
        return role.getOperations() != null && role.getOperations().contains("EXAM_FILE_LISTING");
    }

    /** A user whose role in the institute lists exams (admins, teachers). */
    private boolean staff(UserPojo user) {
        if (user.getInst_id() == null || user.getRoleid() == null) {
            return false;
        }
        MappingUserInfo m = store.find("members", (MappingUserInfo x) -> x.getUid().equals(user.get_id())
                && x.getInst_id().equals(user.getInst_id()) && x.getRoleid().equals(user.getRoleid()));
        return m != null && listsExams(AuthRoutes.roleView(store, m));
    }

    private void saveAnswer(QuizTakenPojo taken, QuizTakenAnswer sent) {
        QuizTakenAnswer answer = store.copy(sent);
        answer.setQuizId(taken.getQuizId());
        answer.setUserId(taken.getUserId());
        answer.setUtime(new Date());
        store.<QuizTakenAnswer>table("quizAnswers").removeIf(a -> a.getQuizId().equals(taken.getQuizId())
                && a.getUserId().equals(taken.getUserId()) && a.getQuestionId().equals(answer.getQuestionId()));
        store.table("quizAnswers").add(answer);
    }

    /**
     * A member of an institute (or a guest who joined an exam) as share, search and report lists
     * show them: name, login id, role.
     */
    static UserPojo userView(Store store, String uid, String inst) {
        UserPojo account = store.find("users", (UserPojo u) -> u.get_id().equals(uid));
        if (account == null) {
            account = store.find("quizGuests", (UserPojo u) -> u.get_id().equals(uid));
        }
        UserPojo u = new UserPojo();
        u.set_id(uid);
        u.setInst_id(inst);
        if (account != null) {
            u.setLoginId(account.getLoginId());
            u.setFirstname(account.getFirstname());
            u.setLastname(account.getLastname());
            u.setFullname(account.getFullname() != null ? account.getFullname()
                    : ((account.getFirstname() == null ? "" : account.getFirstname()) + " " + (account.getLastname() == null ? "" : account.getLastname())).trim());
            u.setEmail(account.getEmail());
            u.setMobile(account.getMobile());
            u.setGender(account.getGender());
        }
        MappingUserInfo m = store.find("members", (MappingUserInfo x) -> x.getUid().equals(uid) && x.getInst_id().equals(inst));
        if (m != null) {
            UserPojo role = AuthRoutes.roleView(store, m);
            u.setInst_name(role.getInst_name());
            u.setRoleid(role.getRoleid());
            u.setRolename(role.getRolename());
        }
        return u;
    }

    private FilePojo paper(String id) {
        return id == null ? null : store.find("quizFiles", (FilePojo f) -> f.get_id().equals(id));
    }

    /** Where a paper can be read: the storage stand-in's address, or this server's preview path. */
    private String paperUrl(FilePojo paper) {
        return paper.getFileUrl() != null ? paper.getFileUrl() : server.url() + "/" + PREVIEW + paper.get_id();
    }

    private byte[] paperData(String id) {
        FilePojo paper = paper(id);
        if (paper == null) {
            return null;
        }
        QuizFileData data = store.find("quizFileData", (QuizFileData d) -> d.id.equals(id));
        if (data != null) {
            return data.data;
        }
        String url = paper.getFileUrl();
        // the storage stand-in keeps the decoded path ("a b.pdf" where the address has "a%20b.pdf")
        return url != null && url.contains("/storage/") ? server.storage(java.net.URI.create(url).getPath().substring(1)) : null;
    }

    private void removePaper(String id) {
        if (id != null) {
            store.<FilePojo>table("quizFiles").removeIf(f -> f.get_id().equals(id));
            store.<QuizFileData>table("quizFileData").removeIf(d -> d.id.equals(id));
        }
    }

    /** The stored account (or guest) of a user sent by id, or the user as sent. */
    private UserPojo account(UserPojo user) {
        UserPojo account = store.find("users", (UserPojo u) -> u.get_id().equals(user.get_id()));
        if (account == null) {
            account = store.find("quizGuests", (UserPojo u) -> u.get_id().equals(user.get_id()));
        }
        return account != null ? account : user;
    }

    private static String fullname(UserPojo user) {
        if (user.getFullname() != null) {
            return user.getFullname();
        }
        String name = (user.getFirstname() == null ? "" : user.getFirstname()) + " " + (user.getLastname() == null ? "" : user.getLastname());
        return name.trim();
    }

    private static String blankToNull(String s) {
        return s == null || s.trim().isEmpty() ? null : s.trim();
    }

    private static Date parse(String dateTime) {
        try {
            return new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.ENGLISH).parse(dateTime);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }
}
