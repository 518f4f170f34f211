/*
 * Holds one quiz section's results for a report: the section's total and obtained marks, obtained
 * marks and question counts split into none, easy, medium and hard buckets, and attempted,
 * correct, incorrect and skipped counts. It is a plain bean whose setters store values as given,
 * while every Double getter passes the stored value through Utils.format before returning it. The
 * boolean constructor gives callers zeroed counters to accumulate into.
 */
package com.telverio.samvidya.rest.pojo.report;

import com.telverio.samvidya.app.util.Utils;
import com.telverio.samvidya.rest.pojo.BasePojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizSectionPojo;

public class SectionWiseSummary extends BasePojo {

	private static final long serialVersionUID = 1L;

	/**
	 * Mark fields are boxed Doubles, so they start as null unless the resetting constructor or a
	 * setter fills them.
	 */
	private Double sectiontotalMarks;	
	private Double totalObtainMark;
	private Double noEasyObtMarks;	
	private Double noNoneObtMarks;	
	private Double noMediunObtMarks;	
	private Double noHardObtMarks;

	/**
	 * Counts are boxed Integers and stay null with the no-argument constructor, so code that adds
	 * to them with += must start from the resetting constructor or unboxing throws
	 * NullPointerException.
	 */
	private Integer totalQuestion;
	
	/**
	 * Per-difficulty counts; nothing here checks that the four add up to totalQuestion.
	 */
	private Integer noNoneQuestion;
	private Integer noEasyQuestion;
	private Integer noHardQuestion;
	private Integer noMediumQuestion;
	
	/**
	 * Neither constructor sets sectionId or quizSection, not even the resetting one.
	 */
	private String sectionId;
	private QuizSectionPojo quizSection;
	
	/**
	 * Outcome counts; nothing here enforces that attempted equals correct plus incorrect, or that
	 * attempted plus skipped equals totalQuestion.
	 */
	private Integer attemptedQuestions;
	private Integer correctNoOfQuestions;
	private Integer incorrectNoOfQuestions;
	private Integer skippedNoOfQuestions;
	
	/**
	 * Leaves every field null, so each value must be set before it is read back as a number.
	 */
	public SectionWiseSummary(){
		
	}
	
	/**
	 * With isReset true, sets all six mark fields to 0.0 and all nine counts to 0 so the object
	 * can serve as a running total; with false it behaves like the no-argument constructor.
	 */
	public SectionWiseSummary(boolean isReset){
		if(isReset){
			setNoEasyObtMarks(0.00);
			setNoNoneObtMarks(0.00);
			setNoMediunObtMarks(0.00);
			setNoHardObtMarks(0.00);
			setSectiontotalMarks(0.00);
			setTotalObtainMark(0.00);
			setAttemptedQuestions(0);
			setCorrectNoOfQuestions(0);
			setIncorrectNoOfQuestions(0);
			setSkippedNoOfQuestions(0);
			setTotalQuestion(0);
			setNoNoneQuestion(0);
			setNoEasyQuestion(0);
			setNoMediumQuestion(0);
			setNoHardQuestion(0);
		}
	}
	
	/**
	 * Returns Utils.format's result rather than the raw field; the field itself keeps the value
	 * exactly as it was set.
	 */
	public Double getSectiontotalMarks() {
		return Utils.format(sectiontotalMarks);
	}

	public void setSectiontotalMarks(Double sectiontotalMarks) {
		this.sectiontotalMarks = sectiontotalMarks;
	}

	public Double getTotalObtainMark() {
		return Utils.format(totalObtainMark);
	}

	public void setTotalObtainMark(Double totalObtainMark) {
		this.totalObtainMark = totalObtainMark;
	}

	public Integer getTotalQuestion() {
		return totalQuestion;
	}

	public void setTotalQuestion(Integer totalQuestion) {
		this.totalQuestion = totalQuestion;
	}

	public Integer getNoNoneQuestion() {
		return noNoneQuestion;
	}

	public void setNoNoneQuestion(Integer noNoneQuestion) {
		this.noNoneQuestion = noNoneQuestion;
	}

	public Integer getNoEasyQuestion() {
		return noEasyQuestion;
	}

	public void setNoEasyQuestion(Integer noEasyQuestion) {
		this.noEasyQuestion = noEasyQuestion;
	}

	public Integer getNoHardQuestion() {
		return noHardQuestion;
	}

	public void setNoHardQuestion(Integer noHardQuestion) {
		this.noHardQuestion = noHardQuestion;
	}

	public Integer getNoMediumQuestion() {
		return noMediumQuestion;
	}

	public void setNoMediumQuestion(Integer noMediumQuestion) {
		this.noMediumQuestion = noMediumQuestion;
	}

	public Double getNoNoneObtMarks() {
		return Utils.format(noNoneObtMarks);
	}

	public void setNoNoneObtMarks(Double noNoneObtMarks) {
		this.noNoneObtMarks = noNoneObtMarks;
	}

	public Double getNoEasyObtMarks() {
		return Utils.format(noEasyObtMarks);
	}

	public void setNoEasyObtMarks(Double noEasyObtMarks) {
		this.noEasyObtMarks = noEasyObtMarks;
	}

	public Double getNoMediunObtMarks() {
		return Utils.format(noMediunObtMarks);
	}

	public void setNoMediunObtMarks(Double noMediunObtMarks) {
		this.noMediunObtMarks = noMediunObtMarks;
	}

	public Double getNoHardObtMarks() {
		return Utils.format(noHardObtMarks);
	}

	public void setNoHardObtMarks(Double noHardObtMarks) {
		this.noHardObtMarks = noHardObtMarks;
	}

	public String getSectionId() {
		return sectionId;
	}

	public void setSectionId(String sectionId) {
		this.sectionId = sectionId;
	}

	public QuizSectionPojo getQuizSection() {
		return quizSection;
	}

	public void setQuizSection(QuizSectionPojo quizSection) {
		this.quizSection = quizSection;
	}

	public Integer getAttemptedQuestions() {
		return attemptedQuestions;
	}

	public void setAttemptedQuestions(Integer attemptedQuestions) {
		this.attemptedQuestions = attemptedQuestions;
	}

	public Integer getCorrectNoOfQuestions() {
		return correctNoOfQuestions;
	}

	public void setCorrectNoOfQuestions(Integer correctNoOfQuestions) {
		this.correctNoOfQuestions = correctNoOfQuestions;
	}

	public Integer getIncorrectNoOfQuestions() {
		return incorrectNoOfQuestions;
	}

	public void setIncorrectNoOfQuestions(Integer incorrectNoOfQuestions) {
		this.incorrectNoOfQuestions = incorrectNoOfQuestions;
	}

	public Integer getSkippedNoOfQuestions() {
		return skippedNoOfQuestions;
	}

	public void setSkippedNoOfQuestions(Integer skippedNoOfQuestions) {
		this.skippedNoOfQuestions = skippedNoOfQuestions;
	}

	
}
