/*
 * Extends the quiz summary with one user's result: marks overall, per difficulty and per section,
 * question counts, percentage, grade, result type, timing, the taken-quiz record and the user's
 * ids and memberships. The getters for marksObtained, the hard, medium, easy and none marks, and
 * percentage return values through NumberUtil.format. Grade goes through StringUtil.toUpperCase on
 * both set and get. Every other accessor returns its field as stored. Its own comment and
 * isLoadMore fields hide the parent's, and the accessors it overrides use these copies.
 */
package com.telverio.samvidya.rest.pojo.report;

import com.telverio.samvidya.app.util.NumberUtil;
import com.telverio.samvidya.app.util.StringUtil;
import com.telverio.samvidya.rest.pojo.BasePojo;
import com.telverio.samvidya.rest.pojo.BranchPojo;
import com.telverio.samvidya.rest.pojo.CoursePojo;
import com.telverio.samvidya.rest.pojo.SubjectPojo;
import com.telverio.samvidya.rest.pojo.UserFolderGroup;
import com.telverio.samvidya.rest.pojo.quiz.QuizResultTypePojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizTakenPojo;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Pojo for user exam summary.
 *
 */
public class ExamUserSummaryPojo extends ExamSummaryPojo {
	/**
	 * This subclass has its own serialization version, separate from ExamSummaryPojo's.
	 */
	private static final long serialVersionUID = -1313600657729209761L;
	/**
	 * The raw value is kept here, and formatting happens only when getMarksObtained reads it.
	 */
	private Double marksObtained;
	private Double hardQueMarks;
	private Double mediumQueMarks;
	private Double easyQueMarks;
	private Double noneQueMarks;
	private String uid;
	private String roleid;
	/**
	 * Elements are typed as BasePojo, so a reader gets only the base type and must know the
	 * concrete type to use anything more specific.
	 */
	private List<BasePojo> sectionWiseMarks;
	private List<BasePojo> sectionWiseTotalMarks;
	private Date courseJoiningTime;
	private String instName;
	private Integer totalNoOfQuestions;
	private Integer totalAttemptedQuestions;
	private Integer totalCorrectQuestions;
	private Integer totalIncorrectQuestions;
	private Integer totalSkippedQuestions;
	/**
	 * Unlike the marks fields above, this one is returned without NumberUtil.format.
	 */
	private Double batchTopScore;
	private Date quizStartTime;
	private Date quizEndTime;
	
	/**
	 * This field hides ExamSummaryPojo's private comment, and the getComment and setComment below
	 * override the parent's so they both use this one.
	 */
	private String comment;
	
	/**
	 * Keys are free-form strings, and nothing here restricts them or makes them match the keys of
	 * the other difficulty maps.
	 */
	private Map<String,Integer> difficultyWiseTotalQuestions;

	/**
	 * These accessors come before the fields they use, which are declared further down. Java
	 * resolves fields regardless of their order in the class.
	 */
	public Map<String, Integer> getDifficultyWiseAttemptedQuestions() {
		return difficultyWiseAttemptedQuestions;
	}

	public void setDifficultyWiseAttemptedQuestions(Map<String, Integer> difficultyWiseAttemptedQuestions) {
		this.difficultyWiseAttemptedQuestions = difficultyWiseAttemptedQuestions;
	}

	public Map<String, Integer> getDifficultyWiseCorrectNoOfQuestions() {
		return difficultyWiseCorrectNoOfQuestions;
	}

	public void setDifficultyWiseCorrectNoOfQuestions(Map<String, Integer> difficultyWiseCorrectNoOfQuestions) {
		this.difficultyWiseCorrectNoOfQuestions = difficultyWiseCorrectNoOfQuestions;
	}

	public Map<String, Integer> getDifficultyWiseIncorrectNoOfQuestions() {
		return difficultyWiseIncorrectNoOfQuestions;
	}

	public void setDifficultyWiseIncorrectNoOfQuestions(Map<String, Integer> difficultyWiseIncorrectNoOfQuestions) {
		this.difficultyWiseIncorrectNoOfQuestions = difficultyWiseIncorrectNoOfQuestions;
	}

	public Map<String, Integer> getDifficultyWiseSkippedNoOfQuestions() {
		return difficultyWiseSkippedNoOfQuestions;
	}

	public void setDifficultyWiseSkippedNoOfQuestions(Map<String, Integer> difficultyWiseSkippedNoOfQuestions) {
		this.difficultyWiseSkippedNoOfQuestions = difficultyWiseSkippedNoOfQuestions;
	}
	
	private Map<String,Integer> difficultyWiseAttemptedQuestions;
	
	private Map<String,Integer> difficultyWiseCorrectNoOfQuestions;
	private Map<String,Integer> difficultyWiseIncorrectNoOfQuestions;
	private Map<String,Integer> difficultyWiseSkippedNoOfQuestions;
	
	/**
	 * The map values are returned exactly as stored, with no NumberUtil.format applied, unlike the
	 * scalar per-difficulty marks.
	 */
	private Map<String, Double> difficultyWiseMarks;
	private Map<String, Double> difficultyWiseTotalMarks;
	/**
	 * The value is stored as given and is not derived here from marksObtained and totalMarks.
	 */
	private Double percentage;
	private QuizResultTypePojo resultType;
	/**
	 * Only setGrade assigns this, so the field always holds the value after it has gone through
	 * StringUtil.toUpperCase.
	 */
	private String grade;
	private String quizTakenId;
	private String fullname;
	
	/**
	 * The id lists and the object lists below are set independently, and nothing keeps an id list
	 * matching the objects in its partner list.
	 */
	private List<String> batchidList;
	private List<String> courseidList;
	private List<String> branchidList;
	private List<String> subjectidList;
	private List<UserFolderGroup> groupList;
	private List<SubjectPojo> subjectList;
	private List<CoursePojo> courseList;
	private List<BranchPojo> branchList;
	
	private List<SectionWiseSummary> sectionWiseSummariesList;
	//information related with checking of subjective type question
	private Boolean sendMailForComment;
	
	/**
	 * Set independently of quizTakenId, and the two are not cross-checked here.
	 */
	private QuizTakenPojo quizTaken;
	
	private Long timeToCheck;
	
	/**
	 * A boxed Boolean, so null means unknown, which is distinct from false.
	 */
	private Boolean attempted;
	
	private String loginId;

   /**
    * Hides the parent's private isLoadMore. The overriding isLoadMore and setLoadMore at the end
    * use this field, so the parent's copy is no longer reached through them.
    */
   private boolean isLoadMore;



	
	public Double getMarksObtained() {
		// The stored value is formatted on every read rather than when it is set, so the field
		// itself keeps full precision.
		return NumberUtil.format(marksObtained);
	}


	public void setMarksObtained(Double marksObtained) {
		this.marksObtained = marksObtained;
	}


	public Double getHardQueMarks() {
		return NumberUtil.format(hardQueMarks);
	}


	public void setHardQueMarks(Double hardQueMarks) {
		this.hardQueMarks = hardQueMarks;
	}

	public Double getMediumQueMarks() {
		return NumberUtil.format(mediumQueMarks);
	}


	public void setMediumQueMarks(Double mediumQueMarks) {
		this.mediumQueMarks = mediumQueMarks;
	}


	public Double getEasyQueMarks() {
		return NumberUtil.format(easyQueMarks);
	}


	public void setEasyQueMarks(Double easyQueMarks) {
		this.easyQueMarks = easyQueMarks;
	}


	public List<BasePojo> getSectionWiseMarks() {
		return sectionWiseMarks;
	}


	public void setSectionWiseMarks(List<BasePojo> sectionWiseMarks) {
		this.sectionWiseMarks = sectionWiseMarks;
	}


	public String getUid() {
		return uid;
	}


	public void setUid(String uid) {
		this.uid = uid;
	}


	public Date getCourseJoiningTime() {
		return courseJoiningTime;
	}


	public void setCourseJoiningTime(Date courseJoiningTime) {
		this.courseJoiningTime = courseJoiningTime;
	}


	public String getRoleid() {
		return roleid;
	}


	public void setRoleid(String roleid) {
		this.roleid = roleid;
	}

	public Integer getTotalNoOfQuestions() {
		return totalNoOfQuestions;
	}

	public void setTotalNoOfQuestions(Integer totalNoOfQuestions) {
		this.totalNoOfQuestions = totalNoOfQuestions;
	}

	public Integer getTotalAttemptedQuestions() {
		return totalAttemptedQuestions;
	}

	public void setTotalAttemptedQuestions(Integer totalAttemptedQuestions) {
		this.totalAttemptedQuestions = totalAttemptedQuestions;
	}

	public Integer getTotalCorrectQuestions() {
		return totalCorrectQuestions;
	}

	public void setTotalCorrectQuestions(Integer totalCorrectQuestions) {
		this.totalCorrectQuestions = totalCorrectQuestions;
	}

	public Integer getTotalIncorrectQuestions() {
		return totalIncorrectQuestions;
	}

	public void setTotalIncorrectQuestions(Integer totalIncorrectQuestions) {
		this.totalIncorrectQuestions = totalIncorrectQuestions;
	}

	public Integer getTotalSkippedQuestions() {
		return totalSkippedQuestions;
	}

	public void setTotalSkippedQuestions(Integer totalSkippedQuestions) {
		this.totalSkippedQuestions = totalSkippedQuestions;
	}


	public List<BasePojo> getSectionWiseTotalMarks() {
		return sectionWiseTotalMarks;
	}


	public void setSectionWiseTotalMarks(List<BasePojo> sectionWiseTotalMarks) {
		this.sectionWiseTotalMarks = sectionWiseTotalMarks;
	}
	

	public Map<String, Integer> getDifficultyWiseTotalQuestions() {
		return difficultyWiseTotalQuestions;
	}

	public void setDifficultyWiseTotalQuestions(Map<String, Integer> difficultyWiseTotalQuestions) {
		this.difficultyWiseTotalQuestions = difficultyWiseTotalQuestions;
	}

	public Map<String, Double> getDifficultyWiseMarks() {
		return difficultyWiseMarks;
	}

	public void setDifficultyWiseMarks(Map<String, Double> difficultyWiseMarks) {
		this.difficultyWiseMarks = difficultyWiseMarks;
	}

	public Map<String, Double> getDifficultyWiseTotalMarks() {
		return difficultyWiseTotalMarks;
	}

	public void setDifficultyWiseTotalMarks(Map<String, Double> difficultyWiseTotalMarks) {
		this.difficultyWiseTotalMarks = difficultyWiseTotalMarks;
	}


	public String getInstName() {
		return instName;
	}


	public void setInstName(String instName) {
		this.instName = instName;
	}


	public Double getNoneQueMarks() {
		return NumberUtil.format(noneQueMarks);
	}


	public void setNoneQueMarks(Double noneQueMarks) {
		this.noneQueMarks = noneQueMarks;
	}

	/**
	 * Like the marks getters, this formats on read and leaves the stored value untouched.
	 */
	public Double getPercentage() {
		return NumberUtil.format(percentage);
	}

	
	public void setPercentage(Double percentage) {
		this.percentage = percentage;
	}


	public QuizResultTypePojo getResultType() {
		return resultType;
	}


	public void setResultType(QuizResultTypePojo resultType) {
		this.resultType = resultType;
	}
	
	/**
	 * Applies StringUtil.toUpperCase again to a value that setGrade already passed through it.
	 */
	public String getGrade() {
		return StringUtil.toUpperCase(grade);
	}


	public void setGrade(String grade) {
		this.grade = StringUtil.toUpperCase(grade);
	}


	public String getQuizTakenId() {
		return quizTakenId;
	}


	public void setQuizTakenId(String quizTakenId) {
		this.quizTakenId = quizTakenId;
	}


	public List<SectionWiseSummary> getSectionWiseSummariesList() {
		return sectionWiseSummariesList;
	}


	public void setSectionWiseSummariesList(List<SectionWiseSummary> sectionWiseSummariesList) {
		this.sectionWiseSummariesList = sectionWiseSummariesList;
	}


	/**
	 * Overrides ExamSummaryPojo.getComment, so on this type both getter and setter act on the
	 * subclass field.
	 */
	public String getComment() {
		return comment;
	}


	public void setComment(String comment) {
		this.comment = comment;
	}


	public Boolean getSendMailForComment() {
		return sendMailForComment;
	}


	public void setSendMailForComment(Boolean sendMailForComment) {
		this.sendMailForComment = sendMailForComment;
	}


	/**
	 * Returned as stored, with no NumberUtil.format, even though it is a score.
	 */
	public Double getBatchTopScore() {
		return batchTopScore;
	}


	public void setBatchTopScore(Double batchTopScore) {
		this.batchTopScore = batchTopScore;
	}


	public Date getQuizStartTime() {
		return quizStartTime;
	}


	public void setQuizStartTime(Date quizStartTime) {
		this.quizStartTime = quizStartTime;
	}


	public Date getQuizEndTime() {
		return quizEndTime;
	}


	public void setQuizEndTime(Date quizEndTime) {
		this.quizEndTime = quizEndTime;
	}


	public QuizTakenPojo getQuizTaken() {
		return quizTaken;
	}


	public void setQuizTaken(QuizTakenPojo quizTaken) {
		this.quizTaken = quizTaken;
	}


	public Long getTimeToCheck() {
		return timeToCheck;
	}


	public void setTimeToCheck(Long timeToCheck) {
		this.timeToCheck = timeToCheck;
	}


	public String getFullname() {
		return fullname;
	}


	public void setFullname(String fullname) {
		this.fullname = fullname;
	}


	public Boolean getAttempted() {
		return attempted;
	}


	public void setAttempted(Boolean attempted) {
		this.attempted = attempted;
	}


	public String getLoginId() {
		return loginId;
	}


	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}


	public List<String> getBatchidList() {
		return batchidList;
	}


	public void setBatchidList(List<String> batchidList) {
		this.batchidList = batchidList;
	}


	public List<String> getCourseidList() {
		return courseidList;
	}


	public void setCourseidList(List<String> courseidList) {
		this.courseidList = courseidList;
	}


	public List<String> getBranchidList() {
		return branchidList;
	}


	public void setBranchidList(List<String> branchidList) {
		this.branchidList = branchidList;
	}


	public List<String> getSubjectidList() {
		return subjectidList;
	}


	public void setSubjectidList(List<String> subjectidList) {
		this.subjectidList = subjectidList;
	}


	public List<UserFolderGroup> getGroupList() {
		return groupList;
	}


	public void setGroupList(List<UserFolderGroup> groupList) {
		this.groupList = groupList;
	}


	public List<SubjectPojo> getSubjectList() {
		return subjectList;
	}


	public void setSubjectList(List<SubjectPojo> subjectList) {
		this.subjectList = subjectList;
	}


	public List<CoursePojo> getCourseList() {
		return courseList;
	}


	public void setCourseList(List<CoursePojo> courseList) {
		this.courseList = courseList;
	}


	public List<BranchPojo> getBranchList() {
		return branchList;
	}


	public void setBranchList(List<BranchPojo> branchList) {
		this.branchList = branchList;
	}


	/**
	 * Overrides the parent's isLoadMore, so calls on a user summary read this class's flag, which
	 * is false until setLoadMore is called.
	 */
	public boolean isLoadMore() {
        return isLoadMore;
    }

    public void setLoadMore(boolean loadMore) {
        this.isLoadMore = loadMore;
    }

}
