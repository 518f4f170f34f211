/*
 * Groups one quiz's reported results into a single mutable object: counts of students who
 * appeared, passed and failed, the average score percentage, publish state and dates, sections and
 * batches, sharing counts and a nested QuizPojo. Nearly every accessor passes its field through
 * unchanged. getQuizName instead returns the stored name run through CommonUtil.htmlToPlainText,
 * and the quizType field is reached only through getExamType and setExamType. ExamUserSummaryPojo
 * extends this with per-user figures and hides some of its fields.
 */
package com.telverio.samvidya.rest.pojo.report;

import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.rest.pojo.BasePojo;
import com.telverio.samvidya.rest.pojo.ContentMetaInfo;
import com.telverio.samvidya.rest.pojo.quiz.QuizPojo;

import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Pojo for exam summary.
 *
 */
public class ExamSummaryPojo extends BasePojo {

    /**
     * Pins the serialization version explicitly, so that adding or removing fields does not change
     * it implicitly when instances go through Java serialization.
     */
    private static final long                 serialVersionUID = 3133988910344503461L;

    private String                            quizId;

    private Date                              quizDate;

    private String                            quizName;

    // total appeared student in exam
    private Integer                           noOfStudentAppeared;

    /**
     * This value is stored as given and is not computed here from any marks or counts.
     */
    private Double                            avgScorePercentage;

    /**
     * The passed and failed counts are stored independently of noOfStudentAppeared, and nothing
     * checks that they add up to it.
     */
    private Integer                           noOfStudentPassed;

    private Integer                           noOfStudentFailed;

    private Date                              resultPublishDate;

    /**
     * This is a Set, so duplicate section names collapse to one, and the iteration order is
     * whatever the supplied Set implementation gives.
     */
    private Set<String>                       sectionList;

    /**
     * A boxed Boolean, so null stays distinct from false, and the accessor pair getIspublish and
     * setIspublish names the bean property ispublish.
     */
    private Boolean                           ispublish;

    private Boolean                           practiceMode;
    /**
     * Read and written only through getExamType and setExamType, so anything that maps by bean
     * accessors sees this field as examType rather than quizType.
     */
    private String                            quizType;
    private Integer                           examDuration;
    private List<ContentMetaInfo>             contentMetaInfoList;
    private Double                            totalMarks;
    private QuizPojo quizPojo;
    /**
     * As with sectionList, a Set, so a batch id that appears twice is kept once.
     */
    private Set<String>                       appearedBatches;
    /**
     * ExamUserSummaryPojo declares its own comment field and overrides these accessors, so on a
     * user summary this field is not reached through getComment or setComment.
     */
    private String                             comment;

    // To retrieve No Of Student for which exam is shared
    private Integer                           sharedWithNoOfStudent;
    // To retrieve No Of Batches for which exam is shared
    private Integer                           sharedWithNoOfBatches;
    /**
     * Primitive, so it is false until set, and the accessors isLoadMore and setLoadMore name the
     * bean property loadMore.
     */
    private boolean                                    isLoadMore;
    

    public String getQuizId() {
        return quizId;
    }

    public void setQuizId(String quizId) {
        this.quizId = quizId;
    }

    public Date getQuizDate() {
        return quizDate;
    }

    public void setQuizDate(Date examDate) {
        this.quizDate = examDate;
    }

    /**
     * The getter does not return the raw field: it returns the stored name passed through
     * CommonUtil.htmlToPlainText, so the value read can differ from the one given to setQuizName.
     */
    public String getQuizName() {
        return CommonUtil.htmlToPlainText(quizName) ;
    }

    public void setQuizName(String examName) {
        this.quizName = examName;
    }

    public Integer getNoOfStudentAppeared() {
        return noOfStudentAppeared;
    }

    public void setNoOfStudentAppeared(Integer noOfStudentAppeared) {
        this.noOfStudentAppeared = noOfStudentAppeared;
    }

    public Integer getNoOfStudentPassed() {
        return noOfStudentPassed;
    }

    public void setNoOfStudentPassed(Integer noOfStudentPassed) {
        this.noOfStudentPassed = noOfStudentPassed;
    }

    public Integer getNoOfStudentFailed() {
        return noOfStudentFailed;
    }

    public void setNoOfStudentFailed(Integer noOfStudentFailed) {
        this.noOfStudentFailed = noOfStudentFailed;
    }

    public Double getAvgScorePercentage() {
        return avgScorePercentage;
    }

    public void setAvgScorePercentage(Double avgScorePercentage) {
        this.avgScorePercentage = avgScorePercentage;
    }

    public Set<String> getSectionList() {
        return sectionList;
    }

    public void setSectionList(Set<String> sectionList) {
        this.sectionList = sectionList;
    }

    public List<ContentMetaInfo> getContentMetaInfoList() {
        return contentMetaInfoList;
    }

    public void setContentMetaInfoList(List<ContentMetaInfo> contentMetaInfoList) {
        this.contentMetaInfoList = contentMetaInfoList;
    }

    public Date getResultPublishDate() {
        return resultPublishDate;
    }

    public void setResultPublishDate(Date resultPublishDate) {
        this.resultPublishDate = resultPublishDate;
    }

    public Boolean getIspublish() {
        return ispublish;
    }

    public void setIspublish(Boolean ispublish) {
        this.ispublish = ispublish;
    }

    public Boolean getPracticeMode() {
        return practiceMode;
    }

    public void setPracticeMode(Boolean practiceMode) {
        this.practiceMode = practiceMode;
    }

    /**
     * These accessors keep the examType name while the backing field is quizType.
     */
    public String getExamType() {
        return quizType;
    }

    public void setExamType(String examType) {
        this.quizType = examType;
    }

    public Double getTotalMarks() {
        return totalMarks;
    }

    public void setTotalMarks(Double totalMarks) {
        this.totalMarks = totalMarks;
    }

    public Integer getExamDuration() {
        return examDuration;
    }

    public void setExamDuration(Integer examDuration) {
        this.examDuration = examDuration;
    }

    public QuizPojo getQuizPojo() {
        return quizPojo;
    }

    public void setQuizPojo(QuizPojo quizPojo) {
        this.quizPojo = quizPojo;
    }

    public Set<String> getAppearedBatches() {
        return appearedBatches;
    }

    public void setAppearedBatches(Set<String> appearedBatches) {
        this.appearedBatches = appearedBatches;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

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

	public boolean isLoadMore() {
		return isLoadMore; 
	}

	public void setLoadMore(boolean loadMore) {
		this.isLoadMore = loadMore;
	}

}
