/*
 * Holds one content item as a mutable bean extending BasePojo: file identity and storage
 * references, path strings, access and sharing flags, quiz settings (sections, questions, timing,
 * marking), and solution and checker data. Apart from the constructor there is no logic, and every
 * accessor reads or writes one field directly. No setter validates, converts or keeps related
 * fields in step. Every instance field starts null except uiFileType, so callers must null-check
 * before unboxing or dereferencing. Lists and Dates are stored and returned by reference, so a
 * caller who mutates one changes this object.
 */
package com.telverio.samvidya.app.model;

import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.rest.pojo.BasePojo;
import com.telverio.samvidya.rest.pojo.ContentMetaInfo;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizQuestionPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizResultTypePojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizSectionPojo;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class  ContentPojo extends BasePojo {

    /**
     * Fixed version id that Java serialization checks when instances are serialized. Changing it
     * makes streams written earlier fail to read back.
     */
    private static final long serialVersionUID = 1L;
    /**
     * name and rawname are separate values, and nothing here derives one from the other, so
     * callers must set each one they rely on.
     */
    private String rawname;
    private String name;
    /**
     * The four path strings are stored independently: setting absPath leaves absParentPath,
     * showAbsPath and showAbsParentPath untouched. Code that moves content must update every path
     * it relies on, or readers will see paths that disagree.
     */
    private String absParentPath;
    private String absPath;
    private String showAbsPath;
    private String showAbsParentPath;
    private String fileGridRefId;
    private String fileName;
    private String uid;
    /**
     * Boxed Long, so null marks an unknown size and stays distinct from a size of 0. Unboxing a
     * null throws NullPointerException.
     */
    private Long fileSize;
    /**
     * contentType and fileContentType are two independent strings, with no link kept between them.
     */
    private String contentType;
    private String fileContentType;
    private String access;
    private String tags;
    private String subjectiveQuizDoc;
    /**
     * The conversion flag and pdfRefId are set separately, so a true flag does not guarantee that
     * pdfRefId is non-null.
     */
    private Boolean pdfcoverted;
    private String pdfRefId;
    private Boolean isCutPaste;
    private String uploadId;
    private String link;
    /**
     * Null until set; no default report type is chosen.
     */
    private CoreEnum.REPORT_TYPE reportType;
    private String title;
    private String descr;
    /**
     * These lists start null rather than empty, so iterate only after a null check. The getters
     * hand back the stored list itself, not a copy.
     */
    private List<ContentMetaInfo> contentMetaInfoList;
    private List<QuizSectionPojo> sectionList;
    private List<QuizQuestionPojo>questions;
    private QuizResultTypePojo resultType;
    private Boolean sharedNscheduled;
    private Boolean aeditor;
    private Boolean displaySection;
    private Boolean practiceMode;
    private Boolean resultDisplayScore;
    private Boolean completed;
    private Boolean quizPreview;
    /**
     * Quiz date and times are held twice: as these strings and as the Date fields below. The
     * setters never parse or format between them, so updating quizStartTime leaves dquizStartTime
     * unchanged and the two can disagree.
     */
    private String quizDate;
    private String quizStartTime;
    private String quizEndTime;
    private Date dquizDate;
    private Date dquizStartTime;
    private Date dquizEndTime;
    private Date resultPublishDate;
    private Boolean strictExamTime;
    private Boolean parentNotify;
    /**
     * Point values are stored exactly as given; no sign or range is checked.
     */
    private Double defaultPoints;
    private Double defaultNegPoints;
    /**
     * Counts and totals are plain stored values, not computed from sectionList or questions. For
     * example, with ten questions at defaultPoints 2.0, totalMarks stays null until a caller sets
     * it to 20.0.
     */
    private Integer numberOfQuestion;
    private Integer numberOfSection;
    private Double totalMarks;
    /**
     * Duration and timing values are boxed Integers with no unit conversion here, and null means
     * unset.
     */
    private Integer examDuration;
    private Integer flexibleHours;
    private Integer allowedStartTime;
    /**
     * readAccess and writeAccess are independent, so nothing stops writeAccess being true while
     * readAccess is false or null.
     */
    private Boolean readAccess;
    private Boolean writeAccess;
    /**
     * shared and sharetype are separate flags; setting one never changes the other.
     */
    private Boolean shared;
    private Boolean sharetype;
    private String courseid;
    private Boolean coursetype;
    private String courselevel;
    /**
     * Typed as Object, so any value is accepted. Readers must check its runtime type before
     * casting, or a ClassCastException follows.
     */
    private Object difficultyLevel;
    /**
     * Declared as LinkedList rather than List, so setPositionArr accepts only a LinkedList
     * instance.
     */
    private LinkedList<String> positionArr;
    private String studentAccess;
    private String checkerAccess;
    /**
     * The checker list and the checkerAccess string are set separately, and neither is derived
     * from the other.
     */
    private List<UserPojo>checkerList;
    /**
     * derQuestionNo and derSectionNo are strings, so ordering or arithmetic on them needs parsing
     * first. Compared as text, "10" sorts before "9".
     */
    private String derQuestionNo;
    private String derSectionNo;
    private String studentSolution;
    private String checkerSolution;
    private String parentid;
    private Integer numberOfOptions;
    private String gfsqueid;
    private String gfssolid;
    private String examType;
    private String uiFileType;
    private String reportDay;
    private String reportTime;
    /**
     * These share counts are stored values; nothing here counts them from other fields.
     */
    private Integer sharedWithNoOfStudent;
    private Integer sharedWithNoOfBatches;




    /**
     * Gives every new instance a uiFileType holding the string form of CoreEnum.FILE_TYPE.QUIZ, so
     * that field is non-null from the start. setUiFileType can later replace it with another value
     * or with null.
     */
    public ContentPojo() {
        this.uiFileType=CoreEnum.FILE_TYPE.QUIZ.toString();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRawname() {
        return rawname;
    }

    public void setRawname(String rawname) {
        this.rawname = rawname;
    }

    public String getCourselevel() {
        return courselevel;
    }

    public void setCourselevel(String courselevel) {
        this.courselevel = courselevel;
    }


    public Boolean getCoursetype() {
        return coursetype;
    }

    public void setCoursetype(Boolean coursetype) {
        this.coursetype = coursetype;
    }

    public String getCourseid() {
        return courseid;
    }

    public void setCourseid(String courseid) {
        this.courseid = courseid;
    }

    /**
     * The accessors for the isCutPaste field are named getCutPaste and setCutPaste, so JavaBeans
     * introspection exposes the property as cutPaste. Renaming either method changes that property
     * name.
     */
    public Boolean getCutPaste() {
        return isCutPaste;
    }

    public void setCutPaste(Boolean cutPaste) {
        isCutPaste = cutPaste;
    }

    public Boolean getReadAccess() {
        return readAccess;
    }

    public void setReadAccess(Boolean readAccess) {
        this.readAccess = readAccess;
    }

    public Boolean getWriteAccess() {
        return writeAccess;
    }

    public void setWriteAccess(Boolean writeAccess) {
        this.writeAccess = writeAccess;
    }

    public String getFileGridRefId() {
        return fileGridRefId;
    }

    public void setFileGridRefId(String fileGridRefId) {
        this.fileGridRefId = fileGridRefId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getFileContentType() {
        return fileContentType;
    }

    public void setFileContentType(String fileContentType) {
        this.fileContentType = fileContentType;
    }

    public String getAccess() {
        return access;
    }

    public void setAccess(String access) {
        this.access = access;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public Boolean getPdfcoverted() {
        return pdfcoverted;
    }

    public void setPdfcoverted(Boolean pdfcoverted) {
        this.pdfcoverted = pdfcoverted;
    }

    public String getPdfRefId() {
        return pdfRefId;
    }

    public void setPdfRefId(String pdfRefId) {
        this.pdfRefId = pdfRefId;
    }

    public String getUploadId() {
        return uploadId;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public Object getDifficultyLevel() {
        return difficultyLevel;
    }

    public void setDifficultyLevel(Object difficultyLevel) {
        this.difficultyLevel = difficultyLevel;
    }

    public Boolean getAeditor() {
        return aeditor;
    }

    public void setAeditor(Boolean aeditor) {
        this.aeditor = aeditor;
    }

    public Boolean getDisplaySection() {
        return displaySection;
    }

    public void setDisplaySection(Boolean displaySection) {
        this.displaySection = displaySection;
    }

    public Boolean getPracticeMode() {
        return practiceMode;
    }

    public void setPracticeMode(Boolean practiceMode) {
        this.practiceMode = practiceMode;
    }

    public Boolean getResultDisplayScore() {
        return resultDisplayScore;
    }

    public void setResultDisplayScore(Boolean resultDisplayScore) {
        this.resultDisplayScore = resultDisplayScore;
    }

    public Boolean getCompleted() {
        return completed;
    }

    public void setCompleted(Boolean completed) {
        this.completed = completed;
    }

    public Boolean getSharetype() {
        return sharetype;
    }

    public void setSharetype(Boolean sharetype) {
        this.sharetype = sharetype;
    }

    public Boolean getQuizPreview() {
        return quizPreview;
    }

    public void setQuizPreview(Boolean quizPreview) {
        this.quizPreview = quizPreview;
    }

    public Double getDefaultPoints() {
        return defaultPoints;
    }

    public void setDefaultPoints(Double defaultPoints) {
        this.defaultPoints = defaultPoints;
    }

    public Double getDefaultNegPoints() {
        return defaultNegPoints;
    }

    public void setDefaultNegPoints(Double defaultNegPoints) {
        this.defaultNegPoints = defaultNegPoints;
    }

    public Integer getExamDuration() {
        return examDuration;
    }

    public void setExamDuration(Integer examDuration) {
        this.examDuration = examDuration;
    }

    public String getQuizDate() {
        return quizDate;
    }

    public void setQuizDate(String quizDate) {
        this.quizDate = quizDate;
    }

    public String getQuizStartTime() {
        return quizStartTime;
    }

    public void setQuizStartTime(String quizStartTime) {
        this.quizStartTime = quizStartTime;
    }

    public String getQuizEndTime() {
        return quizEndTime;
    }

    public void setQuizEndTime(String quizEndTime) {
        this.quizEndTime = quizEndTime;
    }

    /**
     * java.util.Date is mutable and is returned by reference here, so calling setTime on the
     * result also changes this object's stored date.
     */
    public Date getDquizDate() {
        return dquizDate;
    }

    public void setDquizDate(Date dquizDate) {
        this.dquizDate = dquizDate;
    }

    public Date getDquizStartTime() {
        return dquizStartTime;
    }

    public void setDquizStartTime(Date dquizStartTime) {
        this.dquizStartTime = dquizStartTime;
    }

    public Date getDquizEndTime() {
        return dquizEndTime;
    }

    public void setDquizEndTime(Date dquizEndTime) {
        this.dquizEndTime = dquizEndTime;
    }

    public Date getResultPublishDate() {
        return resultPublishDate;
    }

    public void setResultPublishDate(Date resultPublishDate) {
        this.resultPublishDate = resultPublishDate;
    }

    public Integer getFlexibleHours() {
        return flexibleHours;
    }

    public void setFlexibleHours(Integer flexibleHours) {
        this.flexibleHours = flexibleHours;
    }

    public Integer getAllowedStartTime() {
        return allowedStartTime;
    }

    public void setAllowedStartTime(Integer allowedStartTime) {
        this.allowedStartTime = allowedStartTime;
    }

    /**
     * Returns the QUIZ string set by the constructor unless setUiFileType has since replaced it,
     * possibly with null.
     */
    public String getUiFileType() {
        return uiFileType;
    }

    public void setUiFileType(String uiFileType) {
        this.uiFileType = uiFileType;
    }

    public String getExamType() {
        return examType;
    }

    public void setExamType(String examType) {
        this.examType = examType;
    }

    public CoreEnum.REPORT_TYPE getReportType() {
        return reportType;
    }

    public void setReportType(CoreEnum.REPORT_TYPE reportType) {
        this.reportType = reportType;
    }

    /**
     * Boxed flags like this may be null. Testing with Boolean.TRUE.equals treats null as false
     * instead of throwing on unboxing.
     */
    public Boolean getStrictExamTime() {
        return strictExamTime;
    }

    public void setStrictExamTime(Boolean strictExamTime) {
        this.strictExamTime = strictExamTime;
    }

    public Boolean getParentNotify() {
        return parentNotify;
    }

    public void setParentNotify(Boolean parentNotify) {
        this.parentNotify = parentNotify;
    }

    public String getReportDay() {
        return reportDay;
    }

    public void setReportDay(String reportDay) {
        this.reportDay = reportDay;
    }

    public String getReportTime() {
        return reportTime;
    }

    public void setReportTime(String reportTime) {
        this.reportTime = reportTime;
    }

    public Boolean getSharedNscheduled() {
        return sharedNscheduled;
    }

    public void setSharedNscheduled(Boolean sharedNscheduled) {
        this.sharedNscheduled = sharedNscheduled;
    }



    public QuizResultTypePojo getResultType() {
        return resultType;
    }

    public void setResultType(QuizResultTypePojo resultType) {
        this.resultType = resultType;
    }

    public List<ContentMetaInfo> getContentMetaInfoList() {
        return contentMetaInfoList;
    }

    public void setContentMetaInfoList(List<ContentMetaInfo> contentMetaInfoList) {
        this.contentMetaInfoList = contentMetaInfoList;
    }


    public List<QuizSectionPojo> getSectionList() {
        return sectionList;
    }

    public void setSectionList(List<QuizSectionPojo> sectionList) {
        this.sectionList = sectionList;
    }

    public List<QuizQuestionPojo> getQuestions() {
        return questions;
    }

    public void setQuestions(List<QuizQuestionPojo> questions) {
        this.questions = questions;
    }
    public String getAbsPath() {
        return absPath;
    }

    public void setAbsPath(String absPath) {
        this.absPath = absPath;
    }

    public String getAbsParentPath() {
        return absParentPath;
    }

    public void setAbsParentPath(String absParentPath) {
        this.absParentPath = absParentPath;
    }

    public String getShowAbsParentPath() {
        return showAbsParentPath;
    }

    public void setShowAbsParentPath(String showAbsParentPath) {
        this.showAbsParentPath = showAbsParentPath;
    }

    public String getShowAbsPath() {
        return showAbsPath;
    }

    public void setShowAbsPath(String showAbsPath) {
        this.showAbsPath = showAbsPath;
    }
    public String getParentid() {
        return parentid;
    }

    public void setParentid(String parentid) {
        this.parentid = parentid;
    }

    public Boolean getShared() {
        return shared;
    }

    public void setShared(Boolean shared) {
        this.shared = shared;
    }
    public String getDerSectionNo() {
        return derSectionNo;
    }

    public void setDerSectionNo(String derSectionNo) {
        this.derSectionNo = derSectionNo;
    }
    public String getDerQuestionNo() {
        return derQuestionNo;
    }

    public void setDerQuestionNo(String derQuestionNo) {
        this.derQuestionNo = derQuestionNo;
    }


    public Double getTotalMarks() {
        return totalMarks;
    }

    public void setTotalMarks(Double totalMarks) {
        this.totalMarks = totalMarks;
    }



    /**
     * Returns the stored LinkedList itself, so adding or removing positions through it changes
     * this object.
     */
    public LinkedList<String> getPositionArr() {
        return positionArr;
    }

    public void setPositionArr(LinkedList<String> positionArr) {
        this.positionArr = positionArr;
    }

    /**
     * Returns only the stored count. After setQuestions with a five-element list, this still
     * returns whatever was set before, which may be null.
     */
    public Integer getNumberOfQuestion() {
        return numberOfQuestion;
    }

    public void setNumberOfQuestion(Integer numberOfQuestion) {
        this.numberOfQuestion = numberOfQuestion;
    }

    public Integer getNumberOfSection() {
        return numberOfSection;
    }

    public void setNumberOfSection(Integer numberOfSection) {
        this.numberOfSection = numberOfSection;
    }

    public Integer getNumberOfOptions() {
        return numberOfOptions;
    }

    public void setNumberOfOptions(Integer numberOfOptions) {
        this.numberOfOptions = numberOfOptions;
    }


    public String getGfsqueid() {
        return gfsqueid;
    }

    public void setGfsqueid(String gfsqueid) {
        this.gfsqueid = gfsqueid;
    }

    public String getGfssolid() {
        return gfssolid;
    }

    public void setGfssolid(String gfssolid) {
        this.gfssolid = gfssolid;
    }

    public String getStudentSolution() {
        return studentSolution;
    }

    public void setStudentSolution(String studentSolution) {
        this.studentSolution = studentSolution;
    }

    public String getCheckerSolution() {
        return checkerSolution;
    }

    public void setCheckerSolution(String checkerSolution) {
        this.checkerSolution = checkerSolution;
    }

    public String getCheckerAccess() {
        return checkerAccess;
    }

    public void setCheckerAccess(String checkerAccess) {
        this.checkerAccess = checkerAccess;
    }

    public String getStudentAccess() {
        return studentAccess;
    }

    public void setStudentAccess(String studentAccess) {
        this.studentAccess = studentAccess;
    }

    /**
     * Returns the stored checker list as is, or null if it was never set.
     */
    public List<UserPojo> getCheckerList() {
        return checkerList;
    }

    public void setCheckerList(List<UserPojo> checkerList) {
        this.checkerList = checkerList;
    }

    public String getSubjectiveQuizDoc() {
        return subjectiveQuizDoc;
    }

    public void setSubjectiveQuizDoc(String subjectiveQuizDoc) {
        this.subjectiveQuizDoc = subjectiveQuizDoc;
    }

    public Integer getSubjectiveTimeToUpload() {
        return subjectiveTimeToUpload;
    }

    public void setSubjectiveTimeToUpload(Integer subjectiveTimeToUpload) {
        this.subjectiveTimeToUpload = subjectiveTimeToUpload;
    }

    /**
     * Declared after its accessors, which Java allows anywhere in the class body. Its position has
     * no effect, and it starts null like the other fields.
     */
    private Integer subjectiveTimeToUpload;


    /**
     * Returns null until set, so unboxing into int without a check throws NullPointerException.
     */
    public Integer getSharedWithNoOfStudent() {
        return sharedWithNoOfStudent;
    }

    public void setSharedWithNoOfStudent(Integer sharedWithNoOfStudent) {
        this.sharedWithNoOfStudent = sharedWithNoOfStudent;
    }

    public Integer getSharedWithNoOfBatches() {
        return sharedWithNoOfBatches;
    }

    public void setSharedWithNoOfBatches(Integer sharedWithNoOfBatches) {
        this.sharedWithNoOfBatches = sharedWithNoOfBatches;
    }

}
