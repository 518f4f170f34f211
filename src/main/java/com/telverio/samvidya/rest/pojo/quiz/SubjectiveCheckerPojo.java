/*
 * Carries one checker's assessment of a subjective quiz answer as plain mutable state: grade,
 * marks, comment, checked solution and its file type, status, timing and the checker. Every
 * accessor reads or writes its field directly, with no validation, conversion or defaulting, so
 * nulls pass through unchanged.
 */
package com.telverio.samvidya.rest.pojo.quiz;

import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.rest.pojo.BasePojo;
import com.telverio.samvidya.rest.pojo.UserPojo;

import java.util.Date;

public class SubjectiveCheckerPojo extends BasePojo {

	private String grade;
	private Double totalMarks;
	private String checkerComment;
	private String quizTakenId;
	/**
	 * Held separately from the checker UserPojo below, and nothing here keeps the id and that
	 * object in step, so setting one leaves the other as it was.
	 */
	private String checkerId;
	private String checkedSolution;
	private CoreEnum.ASSESSMENT_STATUS assessmentStatus;
	private String checkedSolutionFileType;
	/**
	 * This is a boxed Double, so null means not set, and it is never compared with totalMarks
	 * here.
	 */
	private Double obtainedMarks;
	/**
	 * startTime and timeToCheck are set independently, and neither is derived from the other in
	 * this class.
	 */
	private Date startTime;
	private Long timeToCheck;
	private UserPojo checker;
	
	public UserPojo getChecker() {
		return checker;
	}
	public void setChecker(UserPojo checker) {
		this.checker = checker;
	}
	public String getGrade() {
		return grade;
	}
	public void setGrade(String grade) {
		this.grade = grade;
	}
	public String getCheckerComment() {
		return checkerComment;
	}
	public void setCheckerComment(String checkerComment) {
		this.checkerComment = checkerComment;
	}
	public String getQuizTakenId() {
		return quizTakenId;
	}
	public void setQuizTakenId(String quizTakenId) {
		this.quizTakenId = quizTakenId;
	}
	public String getCheckerId() {
		return checkerId;
	}
	public void setCheckerId(String checkerId) {
		this.checkerId = checkerId;
	}
	public String getCheckedSolution() {
		return checkedSolution;
	}
	public void setCheckedSolution(String checkedSolution) {
		this.checkedSolution = checkedSolution;
	}
	public CoreEnum.ASSESSMENT_STATUS getAssessmentStatus() {
		return assessmentStatus;
	}
	public void setAssessmentStatus(CoreEnum.ASSESSMENT_STATUS assessmentStatus) {
		this.assessmentStatus = assessmentStatus;
	}
	public Double getObtainedMarks() {
		return obtainedMarks;
	}
	public void setObtainedMarks(Double obtainedMarks) {
		this.obtainedMarks = obtainedMarks;
	}
	public Double getTotalMarks() {
		return totalMarks;
	}
	public void setTotalMarks(Double totalMarks) {
		this.totalMarks = totalMarks;
	}
	public String getCheckedSolutionFileType() {
		return checkedSolutionFileType;
	}
	public void setCheckedSolutionFileType(String checkedSolutionFileType) {
		this.checkedSolutionFileType = checkedSolutionFileType;
	}
	public Date getStartTime() {
		return startTime;
	}
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}
	public Long getTimeToCheck() {
		return timeToCheck;
	}
	public void setTimeToCheck(Long timeToCheck) {
		this.timeToCheck = timeToCheck;
	}
	
	
	
}
