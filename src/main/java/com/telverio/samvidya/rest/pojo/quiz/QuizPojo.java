/*
 * Holds a quiz's settings and contents as a data holder on BasePojo: counts of sections, questions
 * and options, schedule values, scoring defaults, checker and student access settings,
 * notification and access flags, and lists of sections, questions, checkers and content metadata.
 * Nearly every accessor reads or writes one field directly, and no method derives one field from
 * another, so related values such as numberOfQuestion and the questions list stay in step only if
 * callers set both. Apart from uiFileType, every field starts at null.
 */
package com.telverio.samvidya.rest.pojo.quiz;

import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.rest.pojo.BasePojo;
import com.telverio.samvidya.rest.pojo.ContentMetaInfo;
import com.telverio.samvidya.rest.pojo.UserPojo;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class QuizPojo extends BasePojo
{
	/**
	 * If instances go through Java serialization, this fixed version number is what gets compared
	 * on reading; keeping it at 1L while adding fields lets older serialized forms load with the
	 * new fields left at their defaults.
	 */
	private static final long	serialVersionUID	= 1L;
	
	/**
	 * Like most fields here these are boxed types, so null means unset and unboxing it throws
	 * NullPointerException; numberOfQuestion and totalQuestions are separate fields with nothing
	 * in this class keeping them equal.
	 */
	private Integer				numberOfSection;
	
	private Integer				numberOfQuestion;
	
	private Integer				numberOfOptions;
	
	private Integer				totalQuestions;
	
	private Boolean				quizPreview;
	
	private Boolean				ongoing;
	
	private String				queType;
	
	private String				examUrl;
	
	private String	quizMeetingId;
	
	private Date				resultPublishDate;
	
	private String				absPath;
	
	private String				title;
	
	/**
	 * quizDate, quizStartTime and quizEndTime hold the schedule as strings, while dquizDate,
	 * dquizStartTime and dquizEndTime below hold it as Date objects; no method converts between
	 * them, so a caller that sets one form must set the other for readers of either to agree.
	 */
	private String				quizDate;
	
	private String				quizStartTime;
	
	private String				quizEndTime;
	
	private String				showAbsPath;
	
	private String				absParentPath;
	
	private String				showAbsParentPath;
	
	private String				descr;
	
	private Date				dquizDate;
	
	private Date				dquizStartTime;
	
	private Date				dquizEndTime;
	
	private String				parentid;
	
	private Double				defaultPoints;
	
	private Double				defaultNegPoints;
	
	private Integer				examDuration;
	
	private String				derQuestionNo;
	
	private String				derSectionNo;
	
	/**
	 * shared, sharedNscheduled and sharetype are three separate Booleans; none is derived from
	 * another, so any combination, including all null, can be stored.
	 */
	private Boolean				shared;
	
	private Boolean				sharedNscheduled;
	
	private Boolean				sharetype;
	
	private Boolean				displaySection;
	
	private Double				totalMarks;
	
	/**
	 * Kept as the concrete LinkedList type, so the setter accepts only a LinkedList, not any List.
	 */
	private LinkedList<String>	positionArr;
	
	private Boolean				completed;
	
	private Boolean				practiceMode;
	
	private CoreEnum.REPORT_TYPE	reportType;
	
	private Boolean				resultDisplayScore;
	
	private String				subjectiveQuizDoc;
	
	private String				reportDay;
	
	private String				reportDate;
	
	private String				reportTime;
	
	private Integer				subjectiveTimeToUpload;
	
	private Boolean				uploadAnsNotifyChecker;
	
	private Boolean				uploadAnsNotifyOwner;
	
	private Boolean				uploadAnsNotifyAdmin;
	
	private String				checkerAccess;
	
	private String				checkerSolution;
	
	/**
	 * This list and the other lists below are stored by reference: each setter keeps the caller's
	 * list, so adding to it afterwards changes this quiz too.
	 */
	private List<UserPojo>		checkerList;
	
	private Boolean				publicAccess;
	
	private Boolean				registeredUsersAccess;
	
	private Boolean				identifiedRegstrUsersAccess;
	
	private String				studentAccess;
	
	private String				studentSolution;
	
	private String				gfsqueid;
	
	private String				gfssolid;
	
	private Boolean				strictExamTime;
	
	private Boolean				parentNotify;
	
	private Integer				allowedStartTime;
	
	private Integer				flexibleHours;
	
	private Boolean				aeditor;

	/**
	 * Typed as Object, so any value can be stored and readers must check its runtime type before
	 * use.
	 */
	private Object  difficultyLevel;
	
	private CoreEnum.EXAM_TYPE		examType;
	
	/**
	 * The only field with an initializer: each new instance starts with the string form of the
	 * QUIZ file type and keeps it until setUiFileType replaces it, including with null.
	 */
	private String uiFileType = CoreEnum.FILE_TYPE.QUIZ.toString();
	
	private List<ContentMetaInfo> contentMetaInfoList;
	
	private List<QuizSectionPojo> sectionList;

	private Integer sharedWithNoOfStudent;
	
	private Integer sharedWithNoOfBatches;
	
	/**
	 * questions and sectionList are separate references, and this class keeps no link between
	 * their contents.
	 */
	private List<QuizQuestionPojo> questions;

	private QuizResultTypePojo resultType;
	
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

	/**
	 * Returns the title passed through CommonUtil.htmlToPlainText on every call, not the raw
	 * stored string; the raw value given to setTitle stays in the field, so copying a title with
	 * getTitle then setTitle stores the converted form instead.
	 */
	public String getTitle()
	{
		return CommonUtil.htmlToPlainText(title);
	}
	
	/**
	 * Stores the title unconverted; conversion happens only in getTitle.
	 */
	public void setTitle(String title)
	{
		this.title = title;
	}
	
	public Boolean getAeditor()
	{
		return aeditor;
	}
	
	public void setAeditor(Boolean aeditor)
	{
		this.aeditor = aeditor;
	}
	
	public Boolean getDisplaySection()
	{
		return displaySection;
	}
	
	public void setDisplaySection(Boolean displaySection)
	{
		this.displaySection = displaySection;
	}
	
	public Boolean getPracticeMode()
	{
		return practiceMode;
	}
	
	public void setPracticeMode(Boolean practiceMode)
	{
		this.practiceMode = practiceMode;
	}
	
	public Boolean getResultDisplayScore()
	{
		return resultDisplayScore;
	}
	
	public void setResultDisplayScore(Boolean resultDisplayScore)
	{
		this.resultDisplayScore = resultDisplayScore;
	}
	
	public Double getDefaultPoints()
	{
		if(defaultPoints != null) {
			  defaultPoints = defaultPoints;
		}
		return defaultPoints;
	}
	
	/**
	 * The point default setters accept null and any sign, with no range check in this class.
	 */
	public void setDefaultPoints(Double defaultPoints)
	{
		this.defaultPoints = defaultPoints;
	}
	
	public Double getDefaultNegPoints()
	{
		return defaultNegPoints;
	}
	
	public void setDefaultNegPoints(Double defaultNegPoints)
	{
		this.defaultNegPoints = defaultNegPoints;
	}
	
	public Integer getExamDuration()
	{
		return examDuration;
	}
	
	public void setExamDuration(Integer examDuration)
	{
		this.examDuration = examDuration;
	}
	
	public List<ContentMetaInfo> getContentMetaInfoList()
	{
		return contentMetaInfoList;
	}
	
	public void setContentMetaInfoList(List<ContentMetaInfo> contentMetaInfoList)
	{
		this.contentMetaInfoList = contentMetaInfoList;
	}
	
	public List<QuizSectionPojo> getSectionList()
	{
		return sectionList;
	}
	
	public void setSectionList(List<QuizSectionPojo> sectionList)
	{
		this.sectionList = sectionList;
	}
	
	public List<QuizQuestionPojo> getQuestions()
	{
		return questions;
	}

	public void setQuestions(List<QuizQuestionPojo> questions)
	{
		this.questions = questions;
	}

	public Object getDifficultyLevel()
	{
		return difficultyLevel;
	}
	
	public void setDifficultyLevel(Object difficultyLevel)
	{
		this.difficultyLevel = difficultyLevel;
	}
	
	public QuizResultTypePojo getResultType()
	{
		return resultType;
	}
	
	public void setResultType(QuizResultTypePojo resultType)
	{
		this.resultType = resultType;
	}
	
	public String getDescr()
	{
		return descr;
	}
	
	public void setDescr(String descr)
	{
		this.descr = descr;
	}
	
	public String getAbsParentPath()
	{
		return absParentPath;
	}
	
	public void setAbsParentPath(String absParentPath)
	{
		this.absParentPath = absParentPath;
	}
	
	public String getAbsPath()
	{
		return absPath;
	}
	
	public void setAbsPath(String absPath)
	{
		this.absPath = absPath;
	}
	
	public String getParentid()
	{
		return parentid;
	}
	
	public void setParentid(String parentid)
	{
		this.parentid = parentid;
	}
	
	public Boolean getShared()
	{
		return shared;
	}
	
	public void setShared(Boolean shared)
	{
		this.shared = shared;
	}
	
	public String getDerQuestionNo()
	{
		return derQuestionNo;
	}
	
	public void setDerQuestionNo(String derQuestionNo)
	{
		this.derQuestionNo = derQuestionNo;
	}
	
	public String getDerSectionNo()
	{
		return derSectionNo;
	}
	
	public void setDerSectionNo(String derSectionNo)
	{
		this.derSectionNo = derSectionNo;
	}
	
	public Double getTotalMarks()
	{
		return totalMarks;
	}
	
	public void setTotalMarks(Double totalMarks)
	{
		this.totalMarks = totalMarks;
	}
	
	/**
	 * Returns the stored LinkedList itself, so edits through the returned list change this quiz's
	 * positions.
	 */
	public LinkedList<String> getPositionArr()
	{
		return positionArr;
	}
	
	public void setPositionArr(LinkedList<String> positionArr)
	{
		this.positionArr = positionArr;
	}
	
	public Boolean getCompleted()
	{
		return completed;
	}
	
	public void setCompleted(Boolean completed)
	{
		this.completed = completed;
	}
	
	public String getShowAbsParentPath()
	{
		return showAbsParentPath;
	}
	
	public void setShowAbsParentPath(String showAbsParentPath)
	{
		this.showAbsParentPath = showAbsParentPath;
	}
	
	public String getShowAbsPath()
	{
		return showAbsPath;
	}
	
	public void setShowAbsPath(String showAbsPath)
	{
		this.showAbsPath = showAbsPath;
	}
	
	public Boolean getSharetype()
	{
		return sharetype;
	}
	
	public void setSharetype(Boolean sharetype)
	{
		this.sharetype = sharetype;
	}
	
	public CoreEnum.REPORT_TYPE getReportType()
	{
		return reportType;
	}
	
	public void setReportType(CoreEnum.REPORT_TYPE reportType)
	{
		this.reportType = reportType;
	}
	
	public Date getResultPublishDate()
	{
		return resultPublishDate;
	}
	
	/**
	 * Stores the given Date object, not a copy; because Date is mutable, later changes by the
	 * caller show through getResultPublishDate, and the d-prefixed schedule setters behave the
	 * same way.
	 */
	public void setResultPublishDate(Date resultPublishDate)
	{
		this.resultPublishDate = resultPublishDate;
	}
	
	public Boolean getQuizPreview()
	{
		return quizPreview;
	}
	
	public void setQuizPreview(Boolean quizPreview)
	{
		this.quizPreview = quizPreview;
	}
	
	public Integer getNumberOfQuestion()
	{
		return numberOfQuestion;
	}
	
	public void setNumberOfQuestion(Integer numberOfQuestion)
	{
		this.numberOfQuestion = numberOfQuestion;
	}
	
	public Integer getNumberOfSection()
	{
		return numberOfSection;
	}
	
	public void setNumberOfSection(Integer numberOfSection)
	{
		this.numberOfSection = numberOfSection;
	}
	
	public Integer getNumberOfOptions()
	{
		return numberOfOptions;
	}
	
	public void setNumberOfOptions(Integer numberOfOptions)
	{
		this.numberOfOptions = numberOfOptions;
	}
	
	public Integer getTotalQuestions()
	{
		return totalQuestions;
	}
	
	public void setTotalQuestions(Integer totalQuestions)
	{
		this.totalQuestions = totalQuestions;
	}
	
	public String getUiFileType()
	{
		return uiFileType;
	}
	
	public void setUiFileType(String uiFileType)
	{
		this.uiFileType = uiFileType;
	}
	
	public CoreEnum.EXAM_TYPE getExamType()
	{
		return examType;
	}
	
	public void setExamType(CoreEnum.EXAM_TYPE examType)
	{
		this.examType = examType;
	}

	public String getGfsqueid()
	{
		return gfsqueid;
	}

	public void setGfsqueid(String gfsqueid)
	{
		this.gfsqueid = gfsqueid;
	}
	
	public String getGfssolid()
	{
		return gfssolid;
	}
	
	public void setGfssolid(String gfssolid)
	{
		this.gfssolid = gfssolid;
	}
	
	/**
	 * This class does not act on this flag or on the ones that follow; they only matter to code
	 * that reads them.
	 */
	public Boolean getStrictExamTime()
	{
		return strictExamTime;
	}

	public void setStrictExamTime(Boolean strictExamTime)
	{
		this.strictExamTime = strictExamTime;
	}

	public Boolean getParentNotify()
	{
		return parentNotify;
	}

	public void setParentNotify(Boolean parentNotify)
	{
		this.parentNotify = parentNotify;
	}

	/**
	 * flexibleHours and allowedStartTime are Integers stored without range or unit checks; null
	 * and negative values pass through unchanged.
	 */
	public Integer getFlexibleHours()
	{
		return flexibleHours;
	}

	public void setFlexibleHours(Integer flexibleHours)
	{
		this.flexibleHours = flexibleHours;
	}
	public Integer getAllowedStartTime()
	{
		return allowedStartTime;
	}

	public void setAllowedStartTime(Integer allowedStartTime)
	{
		this.allowedStartTime = allowedStartTime;
	}
	/**
	 * reportDay, reportDate and reportTime are separate strings held apart from reportType;
	 * nothing here parses them or checks them against it.
	 */
	public String getReportDay() {
		return reportDay;
	}

	public void setReportDay(String reportDay) {
		this.reportDay = reportDay;
	}

	public String getReportDate() {
		return reportDate;
	}

	public void setReportDate(String reportDate) {
		this.reportDate = reportDate;
	}

	public String getReportTime() {
		return reportTime;
	}

	public void setReportTime(String reportTime) {
		this.reportTime = reportTime;
	}
	
	public Boolean getSharedNscheduled()
	{
		return sharedNscheduled;
	}

	public void setSharedNscheduled(Boolean sharedNscheduled)
	{
		this.sharedNscheduled = sharedNscheduled;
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
	
	/**
	 * checkerAccess, studentAccess and their matching solution fields are free strings; this class
	 * accepts any value, so the allowed set is whatever callers agree on.
	 */
	public String getCheckerAccess()
	{
		return checkerAccess;
	}

	public void setCheckerAccess(String checkerAccess)
	{
		this.checkerAccess = checkerAccess;
	}
	
	public String getStudentAccess()
	{
		return studentAccess;
	}
	
	public void setStudentAccess(String studentAccess)
	{
		this.studentAccess = studentAccess;
	}
	
	public List<UserPojo> getCheckerList()
	{
		return checkerList;
	}
	
	public void setCheckerList(List<UserPojo> checkerList)
	{
		this.checkerList = checkerList;
	}	

	public String getSubjectiveQuizDoc()
	{
		return subjectiveQuizDoc;
	}
	
	public void setSubjectiveQuizDoc(String subjectiveQuizDoc)
	{
		this.subjectiveQuizDoc = subjectiveQuizDoc;
	}

	/**
	 * subjectiveTimeToUpload is an Integer kept apart from examDuration; neither bounds the other
	 * here.
	 */
	public Integer getSubjectiveTimeToUpload()
	{
		return subjectiveTimeToUpload;
	}

	public void setSubjectiveTimeToUpload(Integer subjectiveTimeToUpload)
	{
		this.subjectiveTimeToUpload = subjectiveTimeToUpload;
	}

	/**
	 * The shared counts are stored values, not computed from checkerList or any other list, so
	 * they change only through their setters.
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

	/**
	 * The three upload notification flags are independent Booleans; setting one never changes the
	 * others, and each can be null.
	 */
	public Boolean getUploadAnsNotifyChecker() {
		return uploadAnsNotifyChecker;
	}

	public void setUploadAnsNotifyChecker(Boolean uploadAnsNotifyChecker) {
		this.uploadAnsNotifyChecker = uploadAnsNotifyChecker;
	}

	public Boolean getUploadAnsNotifyAdmin() {
		return uploadAnsNotifyAdmin;
	}

	public void setUploadAnsNotifyAdmin(Boolean uploadAnsNotifyAdmin) {
		this.uploadAnsNotifyAdmin = uploadAnsNotifyAdmin;
	}

	public Boolean getUploadAnsNotifyOwner() {
		return uploadAnsNotifyOwner;
	}

	public void setUploadAnsNotifyOwner(Boolean uploadAnsNotifyOwner) {
		this.uploadAnsNotifyOwner = uploadAnsNotifyOwner;
	}

	/**
	 * ongoing is stored apart from completed; both can be true, false or null together since
	 * nothing here ties them.
	 */
	public Boolean getOngoing() {
		return ongoing;
	}

	public void setOngoing(Boolean ongoing) {
		this.ongoing = ongoing;
	}

	public String getQueType()
	{
		return queType;
	}

	public void setQueType(String queType)
	{
		this.queType = queType;
	}

	public String getExamUrl()
	{
		return examUrl;
	}

	public void setExamUrl(String examUrl)
	{
		this.examUrl = examUrl;
	}

	public String getQuizMeetingId()
	{
		return quizMeetingId;
	}
	
	public void setQuizMeetingId(String quizMeetingId)
	{
		this.quizMeetingId = quizMeetingId;
	}
	/**
	 * publicAccess, registeredUsersAccess and identifiedRegstrUsersAccess are stored
	 * independently, so any number of them can be true at once; this class does not treat them as
	 * exclusive.
	 */
	public Boolean getPublicAccess() {
		return publicAccess;
	}

	public void setPublicAccess(Boolean publicAccess) {
		this.publicAccess = publicAccess;
	}

	public Boolean getRegisteredUsersAccess() {
		return registeredUsersAccess;
	}

	public void setRegisteredUsersAccess(Boolean registeredUsersAccess) {
		this.registeredUsersAccess = registeredUsersAccess;
	}

	public Boolean getIdentifiedRegstrUsersAccess() {
		return identifiedRegstrUsersAccess;
	}

	public void setIdentifiedRegstrUsersAccess(Boolean identifiedRegstrUsersAccess) {
		this.identifiedRegstrUsersAccess = identifiedRegstrUsersAccess;
	}
	
	
	
}
