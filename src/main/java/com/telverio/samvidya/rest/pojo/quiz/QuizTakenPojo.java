package com.telverio.samvidya.rest.pojo.quiz;

import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.app.util.NumberUtil;
import com.telverio.samvidya.app.util.StringUtil;
import com.telverio.samvidya.rest.pojo.BasePojo;
import com.telverio.samvidya.rest.pojo.BranchPojo;
import com.telverio.samvidya.rest.pojo.CoursePojo;
import com.telverio.samvidya.rest.pojo.SubjectPojo;
import com.telverio.samvidya.rest.pojo.UserFolderGroup;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.rest.pojo.report.ExamUserSummaryPojo;
import com.telverio.samvidya.rest.pojo.report.SectionWiseSummary;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * One user's attempt at a quiz: the quiz and its questions, timing, marks, uploaded answer file
 * and checking details. It also carries lists of users and filter ids, so many fields stay empty
 * for any one use.
 */
public class QuizTakenPojo extends BasePojo {

	/**
	 * A fixed id keeps Java-serialized instances readable after compatible changes such as added
	 * fields.
	 */
	private static final long serialVersionUID = 1L;
	private String quizId;
	private String userId;
	private String instName;
	private QuizPojo quiz;
	private List<QuizQuestionPojo> questions;
	private Integer quizDuration; // In minutes.
	private Date quizStartTime;
	private Date quizEndTime;
	private Date quizRemainingTime; // Exclusively held for saving remaining duration to UI.
	private Boolean quizTimeout;
	private Boolean quizFinish;
	/**
	 * This is declared as LinkedList rather than List, so setPositionArr accepts only a LinkedList
	 * and callers may rely on its deque methods.
	 */
	private LinkedList<String> positionArr;//at finish time it will be set to the serialized position array

	//master quiz start and end time. These values will come from master quiz
	private Date masterQuizStartTime;
	private Date masterQuizEndTime;
	
	private Date resultPublishDate;
	//Total time taken by student for the quiz.
	private Integer examTimeTaken;
	//Student can give exam online or offline. So it is a identifier for quiz_taken table.
	private CoreEnum.EXAM_TYPE examType;  

	private List<SectionWiseSummary> sectionWiseSummaryList;
	
	/**
	 * totalMarks is stored and returned as given, while obtainedMarks goes through
	 * NumberUtil.format when read.
	 */
	private Double totalMarks;
	
	private Double obtainedMarks;
	//Device type from which exam was given
	private CoreEnum.DEVICE_TYPE deviceType;
	
	private String subjectiveExamTakenFile;
	private String subjectiveExamTakenFileType;
	private Long subjectiveExamTakenFileSize;
	
	//Total time taken by checker for checking the quiz of student
	//It will be stored in hh:mm:ss format
	private String timeTakenToCheck;
	//In case of assessment publish or unpublish, present assessment status is saved here
	private CoreEnum.ASSESSMENT_STATUS assessmentStatus;
	
	//A comment given by checker
	private String assessmentComment;
	
	private SubjectiveCheckerPojo subjectiveChecker;
	
	private String grade;
	
	private String userName;
	
	private ExamUserSummaryPojo userExamSummaryPojo;
	
	//Used to show total no of student allocated to the particular institute to give the exam. It is different from quiz table's sharedWithNoOfStudent
	@Deprecated
    private Integer  sharedWithNoOfStudent;
	
	//Used to show total no of batches allocated to the particular institute to give the exam. It is different from quiz table's sharedWithNoOfBatches
	@Deprecated
	private Integer  sharedWithNoOfBatches;
	
	private Boolean isOnlineAssessed;
	
	//Set to true if student has given/started the exam
	private Boolean attempted;
	
	//It will be set true if admin remotely assign the offline exam answer sheet to some students
	private Boolean adminUpload;
	
	//Student rollNo
	private String rollNo;
	
	//Checkers who have been assigned by admin to check this exam.
	private List<UserPojo> assignedChecker;
	
	//Student's course joining time.
	private Date courseJoiningTime;
	
	//Entire student information for present exam
	private UserPojo student;
	
	private String quizName;

	private Date answerUploadedDate;
	
	/**
	 * The elements are QuizTakenPojo objects themselves. If this list ever holds the object that
	 * owns it, walking or serializing it would recurse without end.
	 */
	private List<QuizTakenPojo> userList;
	
	private List<String> checkerStatusArr;
	
	private List<String> checkerArr;
	
	/**
	 * Marks are held as text here, unlike the Double obtainedMarks.
	 */
	private List<String> marksObtainArr;
	
	/**
	 * Each id list sits beside a list of full objects: batchidList with groupList, courseidList
	 * with courseList, branchidList with branchList, and subjectidList with subjectList. The
	 * setters keep no link between them, so updating one never changes its partner.
	 */
	private List<String> batchidList;
	private List<UserFolderGroup> groupList;
	private List<String> courseidList;
	private List<CoursePojo> courseList;
	private List<String> branchidList;
	private List<BranchPojo> branchList;
	private List<String> subjectidList;
	private List<SubjectPojo> subjectList;
	
	/**
	 * This primitive boolean is false unless set. Its bean property is loadMore, through
	 * isLoadMore and setLoadMore.
	 */
	private boolean isLoadMore;
	
	private String url;
	private String checkerId;
	
	
	// "uploadAnswerPermission" indicate that if the user has permission to upload subjective paper or not.
	private Boolean uploadAnswerPermission;
	
    /**
	 * @return the checkerStatusArr
	 */
	public List<String> getCheckerStatusArr() {
		return checkerStatusArr;
	}

	/**
	 * @param checkerStatusArr the checkerStatusArr to set
	 */
	public void setCheckerStatusArr(List<String> checkerStatusArr) {
		this.checkerStatusArr = checkerStatusArr;
	}

	/**
	 * @return the checkerArr
	 */
	public List<String> getCheckerArr() {
		return checkerArr;
	}

	/**
	 * @param checkerArr the checkerArr to set
	 */
	public void setCheckerArr(List<String> checkerArr) {
		this.checkerArr = checkerArr;
	}

	/**
	 * @return the marksObtainArr
	 */
	public List<String> getMarksObtainArr() {
		return marksObtainArr;
	}

	/**
	 * @param marksObtainArr the marksObtainArr to set
	 */
	public void setMarksObtainArr(List<String> marksObtainArr) {
		this.marksObtainArr = marksObtainArr;
	}

	/**
	 * @return the userList
	 */
	public List<QuizTakenPojo> getUserList() {
		return userList;
	}

	/**
	 * @param userList the userList to set
	 */
	public void setUserList(List<QuizTakenPojo> userList) {
		this.userList = userList;
	}

	public Date getAnswerUploadedDate() {
		return answerUploadedDate;
	}

	public void setAnswerUploadedDate(Date answerUploadedDate) {
		this.answerUploadedDate = answerUploadedDate;
	}

	public String getQuizName() {
		return quizName;
	}

	public void setQuizName(String quizName) {
		this.quizName = quizName;
	}

	public UserPojo getStudent() {
		return student;
	}

	public void setStudent(UserPojo student) {
		this.student = student;
	}	
	
	public String getQuizId() {
		return quizId;
	}

	public void setQuizId(String quizId) {
		this.quizId = quizId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public QuizPojo getQuiz() {
		return quiz;
	}

	public void setQuiz(QuizPojo quiz) {
		this.quiz = quiz;
	}

	public List<QuizQuestionPojo> getQuestions() {
		return questions;
	}

	public void setQuestions(List<QuizQuestionPojo> questions) {
		this.questions = questions;
	}

	public Integer getQuizDuration() {
		return quizDuration;
	}

	public void setQuizDuration(Integer quizDuration) {
		this.quizDuration = quizDuration;
	}

	public Boolean getQuizTimeout() {
		return quizTimeout;
	}

	public void setQuizTimeout(Boolean quizTimeout) {
		this.quizTimeout = quizTimeout;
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

	public Date getQuizRemainingTime() {
		return quizRemainingTime;
	}

	public void setQuizRemainingTime(Date quizRemainingTime) {
		this.quizRemainingTime = quizRemainingTime;
	}

	/**
	 * This returns the wrapper, so an attempt never marked finished or unfinished yields null, not
	 * false.
	 */
	public Boolean isQuizFinish() {
		return quizFinish;
	}

	public void setQuizFinish(Boolean quizFinish) {
		this.quizFinish = quizFinish;
	}

	public LinkedList<String> getPositionArr() {
		return positionArr;
	}

	public void setPositionArr(LinkedList<String> positionArr) {
		this.positionArr = positionArr;
	}

	public Date getMasterQuizEndTime() {
		return masterQuizEndTime;
	}

	public void setMasterQuizEndTime(Date masterQuizEndTime) {
		this.masterQuizEndTime = masterQuizEndTime;
	}

	public Date getMasterQuizStartTime() {
		return masterQuizStartTime;
	}

	public void setMasterQuizStartTime(Date masterQuizStartTime) {
		this.masterQuizStartTime = masterQuizStartTime;
	}

	public Date getResultPublishDate() {
		return resultPublishDate;
	}

	public void setResultPublishDate(Date resultPublishDate) {
		this.resultPublishDate = resultPublishDate;
	}

	public Integer getExamTimeTaken() {
		return examTimeTaken;
	}

	public void setExamTimeTaken(Integer examTimeTaken) {
		this.examTimeTaken = examTimeTaken;
	}

	public CoreEnum.EXAM_TYPE getExamType() {
		return examType;
	}

	public void setExamType(CoreEnum.EXAM_TYPE examType) {
		this.examType = examType;
	}

	

	public List<SectionWiseSummary> getSectionWiseSummaryList() {
		return sectionWiseSummaryList;
	}

	public void setSectionWiseSummaryList(List<SectionWiseSummary> sectionWiseSummaryList) {
		this.sectionWiseSummaryList = sectionWiseSummaryList;
	}

	
	public Double getTotalMarks() {
		return totalMarks;
	}

	public void setTotalMarks(Double totalMarks) {
		this.totalMarks = totalMarks;
	}

	/**
	 * Total marks obtained by student.
	 */
	public Double getObtainedMarks() {
		// Only the returned value is formatted. The field keeps the raw value from
		// setObtainedMarks, so repeated reads never change what is stored.
		return NumberUtil.format(obtainedMarks);
	}

	/**
	 * Total marks obtained by student.
	 */
	public void setObtainedMarks(Double obtainedMarks) {
		this.obtainedMarks = obtainedMarks;
	}
	
	/**
	 * Device type from which exam was given
	 */
	@Override
	public CoreEnum.DEVICE_TYPE getDeviceType() {
		return deviceType;
	}

	/**
	 * @param deviceType  Device type from which exam was given
	 */
	@Override
	public void setDeviceType(CoreEnum.DEVICE_TYPE deviceType) {
		this.deviceType = deviceType;
	}
	
	/**
	 * Name of the subjective answer file.
	 */
	public String getSubjectiveExamTakenFile() {
		return subjectiveExamTakenFile;
	}

	/**
	 * Name of the subjective answer file.
	 */
	public void setSubjectiveExamTakenFile(String subjectiveExamTakenFile) {
		this.subjectiveExamTakenFile = subjectiveExamTakenFile;
	}
	
	
	public String getCheckerId() {
		return checkerId;
	}
	
	
	public void setCheckerId(String checkerId) {
		this.checkerId = checkerId;
	}

	
	/**
	 * Total time taken by checker for checking the quiz of student
	 * It will be stored in hh:mm:ss format
	 */
	public String getTimeTakenToCheck() {
		return timeTakenToCheck;
	}

	/**
	 * Total time taken by checker for checking the quiz of student
	 * It will be stored in hh:mm:ss format
	 */
	public void setTimeTakenToCheck(String timeTakenToCheck) {
		this.timeTakenToCheck = timeTakenToCheck;
	}

	public List<UserPojo> getAssignedChecker() {
		return assignedChecker;
	}

	public void setAssignedChecker(List<UserPojo> assignedChecker) {
		this.assignedChecker = assignedChecker;
	}

	public Date getCourseJoiningTime() {
		return courseJoiningTime;
	}

	public void setCourseJoiningTime(Date courseJoiningTime) {
		this.courseJoiningTime = courseJoiningTime;
	}

	public String getInstName() {
		return instName;
	}

	public void setInstName(String instName) {
		this.instName = instName;
	}

	/**
	 * In case of assessment publish or unpublish, present assessment status is saved here
	 */
	public CoreEnum.ASSESSMENT_STATUS getAssessmentStatus() {
		return assessmentStatus;
	}

	/**
	 * In case of assessment publish or unpublish, present assessment status is saved here
	 */
	public void setAssessmentStatus(CoreEnum.ASSESSMENT_STATUS assessmentStatus) {
		this.assessmentStatus = assessmentStatus;
	}

	/**
	 * A comment given by checker
	 */
	public String getAssessmentComment() {
		return assessmentComment;
	}

	/**
	 * A comment given by checker
	 */
	public void setAssessmentComment(String assessmentComment) {
		this.assessmentComment = assessmentComment;
	}	
	
		
	public SubjectiveCheckerPojo getSubjectiveChecker() {
		return subjectiveChecker;
	}

	public void setSubjectiveChecker(SubjectiveCheckerPojo subjectiveChecker) {
		this.subjectiveChecker = subjectiveChecker;
	}

	public String getGrade() {
		// The grade is upper-cased on read as well as on write, so a grade that reached the field
		// without the setter still comes back upper-case.
		return StringUtil.toUpperCase(grade);
	}

	public void setGrade(String grade) {
		// The grade is stored upper-cased, so comparisons against this field should use upper-case
		// values.
		this.grade = StringUtil.toUpperCase(grade);
	}

	public String getSubjectiveExamTakenFileType() {
		return subjectiveExamTakenFileType;
	}

	public void setSubjectiveExamTakenFileType(String subjectiveExamTakenFileType) {
		this.subjectiveExamTakenFileType = subjectiveExamTakenFileType;
	}

	
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	
	public ExamUserSummaryPojo getUserExamSummaryPojo() {
		return userExamSummaryPojo;
	}

	public void setUserExamSummaryPojo(ExamUserSummaryPojo userExamSummaryPojo) {
		this.userExamSummaryPojo = userExamSummaryPojo;
	}

	/**
	 * Total no of students allocated to the particular institute to give the exam.
	 */
	@Deprecated
	public Integer getSharedWithNoOfStudent() {
		return sharedWithNoOfStudent;
	}

	/**
	 * Total no of students allocated to the particular institute to give the exam.
	 */
	@Deprecated
	public void setSharedWithNoOfStudent(Integer sharedWithNoOfStudent) {
		this.sharedWithNoOfStudent = sharedWithNoOfStudent;
	}

	/**
	 * Total no of batches allocated to the particular institute to give the exam.
	 */
	@Deprecated
	public Integer getSharedWithNoOfBatches() {
		return sharedWithNoOfBatches;
	}

	/**
	 * Total no of batches allocated to the particular institute to give the exam.
	 */
	@Deprecated
	public void setSharedWithNoOfBatches(Integer sharedWithNoOfBatches) {
		this.sharedWithNoOfBatches = sharedWithNoOfBatches;
	}

	/**
	 * The bean property here is isOnlineAssessed, through getIsOnlineAssessed, not onlineAssessed.
	 */
	public Boolean getIsOnlineAssessed() {
		return isOnlineAssessed;
	}

	public void setIsOnlineAssessed(Boolean isOnlineAssessed) {
		this.isOnlineAssessed = isOnlineAssessed;
	}

	public Boolean getAttempted() {
		return attempted;
	}

	
	public void setAttempted(Boolean attempted) {
		this.attempted = attempted;
	}

	
	public Boolean getAdminUpload() {
		return adminUpload;
	}

	
	/**
	 * The parameter is named isAdminUpload, but the field and bean property are adminUpload.
	 */
	public void setAdminUpload(Boolean isAdminUpload) {
		this.adminUpload = isAdminUpload;
	}	

	public String getRollNo() {
		return rollNo;
	}

	public void setRollNo(String rollNo) {
		this.rollNo = rollNo;
	}

	/**
	 * @return the batchidList
	 */
	public List<String> getBatchidList() {
		return batchidList;
	}

	/**
	 * @param batchidList the batchidList to set
	 */
	public void setBatchidList(List<String> batchidList) {
		this.batchidList = batchidList;
	}

	/**
	 * @return the courseidList
	 */
	public List<String> getCourseidList() {
		return courseidList;
	}

	/**
	 * @param courseidList the courseidList to set
	 */
	public void setCourseidList(List<String> courseidList) {
		this.courseidList = courseidList;
	}

	/**
	 * @return the branchidList
	 */
	public List<String> getBranchidList() {
		return branchidList;
	}

	/**
	 * @param branchidList the branchidList to set
	 */
	public void setBranchidList(List<String> branchidList) {
		this.branchidList = branchidList;
	}

	/**
	 * @return the subjectidList
	 */
	public List<String> getSubjectidList() {
		return subjectidList;
	}

	/**
	 * @param subjectidList the subjectidList to set
	 */
	public void setSubjectidList(List<String> subjectidList) {
		this.subjectidList = subjectidList;
	}

	/**
	 * @return the groupList
	 */
	public List<UserFolderGroup> getGroupList() {
		return groupList;
	}

	/**
	 * @param groupList the groupList to set
	 */
	public void setGroupList(List<UserFolderGroup> groupList) {
		this.groupList = groupList;
	}

	/**
	 * @return the courseList
	 */
	public List<CoursePojo> getCourseList() {
		return courseList;
	}

	/**
	 * @param courseList the courseList to set
	 */
	public void setCourseList(List<CoursePojo> courseList) {
		this.courseList = courseList;
	}

	/**
	 * @return the branchList
	 */
	public List<BranchPojo> getBranchList() {
		return branchList;
	}

	/**
	 * @param branchList the branchList to set
	 */
	public void setBranchList(List<BranchPojo> branchList) {
		this.branchList = branchList;
	}

	/**
	 * @return the subjectList
	 */
	public List<SubjectPojo> getSubjectList() {
		return subjectList;
	}

	/**
	 * @param subjectList the subjectList to set
	 */
	public void setSubjectList(List<SubjectPojo> subjectList) {
		this.subjectList = subjectList;
	}

	/**
	 * @return the subjectiveExamTakenFileSize
	 */
	public Long getSubjectiveExamTakenFileSize() {
		return subjectiveExamTakenFileSize;
	}

	/**
	 * @param subjectiveExamTakenFileSize the subjectiveExamTakenFileSize to set
	 */
	public void setSubjectiveExamTakenFileSize(Long subjectiveExamTakenFileSize) {
		this.subjectiveExamTakenFileSize = subjectiveExamTakenFileSize;
	}

	
	public boolean isLoadMore() {
		return isLoadMore;
	}

	
	public void setLoadMore(boolean isLoadMore) {
		this.isLoadMore = isLoadMore;
	}

	
	public String getUrl() {
		return url;
	}

	
	public void setUrl(String url) {
		this.url = url;
	}

	public Boolean getUploadAnswerPermission() {
		return uploadAnswerPermission;
	}

	
	public void setUploadAnswerPermission(Boolean uploadAnswerPermission) {
		this.uploadAnswerPermission = uploadAnswerPermission;
	}
	
	
	
}
