/*
 * Extends QuizTakenPojo with per-assessment figures such as the appeared count and batches, result
 * publishing data, quiz type and marks, plus download and upload progress fields. Each accessor
 * reads or writes a single field directly with no checks, so the fields never update one another;
 * for example, setting progress does not touch currentFileSize or totalFileSize, and callers must
 * keep such values consistent themselves.
 */
package com.telverio.samvidya.rest.pojo.quiz;

import com.telverio.samvidya.app.util.CoreEnum;

import java.util.Date;
import java.util.List;
import java.util.Set;

public class AssessmentPojo extends QuizTakenPojo
{
	private List<SubjectiveCheckerPojo> subjectiveCheckerList;
	private Integer				noOfStudentAppeared;
	private Set<String>			appearedBatches;
	private Date				resultPublishDate;
	private Boolean				ispublish;
	private Boolean				practiceMode;
	private CoreEnum.QUIZ_TYPE	quizType;
	private Double				totalMarks;
	private String				quizName;
	/**
	 * From here most fields are primitives, which start at false or 0 and cannot hold null, so a
	 * fresh instance reports zero sizes and progress rather than unknown; the boxed fields above
	 * and the String fields here start as null instead.
	 */
	private boolean				isLoadMore;
	private boolean				isDownloaded;
	private String				downloadStatus;
	private long				currentFileSize;
	private long				totalFileSize;
	private int					position;
	private int					progress;
	private String				flag;
	private int					uploadFlag;
	
	public List<SubjectiveCheckerPojo> getSubjectiveCheckerList() {
		return subjectiveCheckerList;
	}

	public void setSubjectiveCheckerList(List<SubjectiveCheckerPojo> subjectiveCheckerList) {
		// The setter keeps the caller's list reference itself, not a copy, so later changes to
		// that list show through this object.
		this.subjectiveCheckerList = subjectiveCheckerList;
	}

	public Integer getNoOfStudentAppeared()
	{
		return noOfStudentAppeared;
	}

	public void setNoOfStudentAppeared(Integer noOfStudentAppeared)
	{
		this.noOfStudentAppeared = noOfStudentAppeared;
	}

	public Set<String> getAppearedBatches()
	{
		return appearedBatches;
	}

	public void setAppearedBatches(Set<String> appearedBatches)
	{
		this.appearedBatches = appearedBatches;
	}

	public Date getResultPublishDate()
	{
		return resultPublishDate;
	}

	public void setResultPublishDate(Date resultPublishDate)
	{
		// Stores the given Date object itself; since Date is mutable, changing it afterwards also
		// changes what getResultPublishDate returns.
		this.resultPublishDate = resultPublishDate;
	}

	public Boolean getIspublish()
	{
		return ispublish;
	}

	public void setIspublish(Boolean ispublish)
	{
		this.ispublish = ispublish;
	}

	public Boolean getPracticeMode()
	{
		return practiceMode;
	}

	public void setPracticeMode(Boolean practiceMode)
	{
		this.practiceMode = practiceMode;
	}

	public CoreEnum.QUIZ_TYPE getQuizType()
	{
		return quizType;
	}

	public void setQuizType(CoreEnum.QUIZ_TYPE quizType)
	{
		this.quizType = quizType;
	}

	public Double getTotalMarks()
	{
		return totalMarks;
	}

	public void setTotalMarks(Double totalMarks)
	{
		this.totalMarks = totalMarks;
	}

	public String getQuizName()
	{
		return quizName;
	}

	public void setQuizName(String quizName)
	{
		this.quizName = quizName;
	}

	/**
	 * Following JavaBeans naming, isLoadMore() and setLoadMore() expose a property named loadMore,
	 * not isLoadMore, even though the field carries the is prefix; the same holds for
	 * isDownloaded() and setDownloaded(), which expose downloaded.
	 */
	public boolean isLoadMore()
	{
		return isLoadMore;
	}

	public void setLoadMore(boolean isLoadMore)
	{
		this.isLoadMore = isLoadMore;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public long getCurrentFileSize() {
		return currentFileSize;
	}

	public void setCurrentFileSize(long currentFileSize) {
		this.currentFileSize = currentFileSize;
	}

	public long getTotalFileSize() {
		return totalFileSize;
	}

	public void setTotalFileSize(long totalFileSize) {
		this.totalFileSize = totalFileSize;
	}

	public String getDownloadStatus() {
		return downloadStatus;
	}

	public void setDownloadStatus(String downloadStatus) {
		this.downloadStatus = downloadStatus;
	}

	public boolean isDownloaded() {
		return isDownloaded;
	}

	public void setDownloaded(boolean downloaded) {
		isDownloaded = downloaded;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public int getUploadFlag() {
		return uploadFlag;
	}

	public void setUploadFlag(int uploadFlag) {
		this.uploadFlag = uploadFlag;
	}
}
