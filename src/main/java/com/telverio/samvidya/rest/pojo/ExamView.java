/*
 * Flattens one exam entry for display: identity, schedule dates, subject details, score, attempt
 * state and the underlying QuizPojo, each set and read through its own accessor. No method derives
 * one field from another, so whoever fills the object keeps starton, endon, ongoing and
 * isAttempted consistent.
 */
package com.telverio.samvidya.rest.pojo;

import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.rest.pojo.quiz.QuizPojo;

import java.io.Serializable;
import java.util.Date;

public class ExamView implements Serializable{

	private static final long serialVersionUID = 1L;
	private String examId;
	private String name;
	private String createdby;
	private String icon;
	/**
	 * date and hrs are both full Date values; nothing here separates the day from the time, so
	 * each holds whatever instant the caller set.
	 */
	private Date date;
	private Date hrs;
	private String subject;
	private String subtopic;
	private Integer qid;
	private Double marks;
	private String section;
	/**
	 * Primitive, so it reads false until set, whereas ongoing is a Boolean that stays null;
	 * callers check ongoing for null before unboxing.
	 */
	private boolean isAttempted;
	private String markspreview;
	private String examTakenId;
    /**
     * Reference to the full quiz object, not a copy; changes made through it show in any other
     * holder of the same instance.
     */
    private QuizPojo quizPojo;
    private Date starton;
    private Date endon;
    /**
     * Null until set; no default enum constant is chosen.
     */
    private CoreEnum.QUIZ_TYPE quizType;
    private Boolean ongoing;
    /**
     * Plain string; nothing here checks it against quizPojo.
     */
    private String quizMeetingId;

    public CoreEnum.QUIZ_TYPE getQuizType() {
        return quizType;
    }

    public void setQuizType(CoreEnum.QUIZ_TYPE quizType) {
        this.quizType = quizType;
    }

    public String getExamId() {
        return examId;
    }

    public void setExamId(String examId) {
        this.examId = examId;
    }

    public String getExamTakenId() {
        return examTakenId;
    }

    public void setExamTakenId(String examTakenId) {
        this.examTakenId = examTakenId;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreatedby() {
        return createdby;
    }

    public void setCreatedby(String createdby) {
        this.createdby = createdby;
    }

    /**
     * Returns the stored Date itself, so a caller that mutates it changes this view; the other
     * Date getters work the same way.
     */
    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Date getStarton() {
        return starton;
    }

    public void setStarton(Date starton) {
        this.starton = starton;
    }

    public Date getEndon() {
        return endon;
    }

    public void setEndon(Date endon) {
        this.endon = endon;
    }

    public Date getHrs() {
        return hrs;
    }

    public void setHrs(Date hrs) {
        this.hrs = hrs;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSubtopic() {
        return subtopic;
    }

    public void setSubtopic(String subtopic) {
        this.subtopic = subtopic;
    }

    public Integer getQid() {
        return qid;
    }

    public void setQid(Integer qid) {
        this.qid = qid;
    }

    public Double getMarks() {
        return marks;
    }

    public void setMarks(Double marks) {
        this.marks = marks;
    }

    public String getMarkspreview() {
        return markspreview;
    }

    public void setMarkspreview(String markspreview) {
        this.markspreview = markspreview;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    /**
     * Named isAttempted with setter setAttempted, so JavaBeans-based mappers see a boolean
     * property called attempted.
     */
    public boolean isAttempted() {
        return isAttempted;
    }

    public void setAttempted(boolean attempted) {
        isAttempted = attempted;
    }

    public QuizPojo getQuizPojo() {
        return quizPojo;
    }

    public void setQuizPojo(QuizPojo quizPojo) {
        this.quizPojo = quizPojo;
    }

    public Boolean getOngoing() {
        return ongoing;
    }

    public void setOngoing(Boolean ongoing) {
        this.ongoing = ongoing;
    }

    public String getQuizMeetingId() {
        return quizMeetingId;
    }

    public void setQuizMeetingId(String quizMeetingId) {
        this.quizMeetingId = quizMeetingId;
    }
}
