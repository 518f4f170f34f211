/*
 * Describes one scheduled calendar entry tying a user, a subject and a batch, each held both as id
 * and name strings and as a full object. It also carries a title, topic description, professor id,
 * start and end times, an all-day flag, filter metadata, an event type and several Boolean flags.
 * No accessor links an id to its object, so callers must set both consistently; start and end are
 * stored as given, with no check of their order.
 */
package com.telverio.samvidya.rest.pojo;

import com.telverio.samvidya.app.util.CoreEnum;

import java.util.Date;

public class SchedulePojo extends BasePojo {

	private static final long serialVersionUID = 1L;

	/**
	 * uid, subjectid and batchid sit beside user, subject and batch below; setting one side leaves
	 * the other untouched.
	 */
	private String uid;
	private String subjectid;
	private String batchid;
	private String uname;
	private String subjectname;
	private String batchname;
	private UserPojo user;
	private SubjectPojo subject;
	/**
	 * The batch object is a UserFolderGroup from this package.
	 */
	private UserFolderGroup batch;
	private String title;
	private String topicdesc;
	private String professorId;
	/**
	 * Dates are stored by reference, so mutating a Date after setStart or setEnd changes this
	 * schedule too.
	 */
	private Date start;
	private Date end;
	/**
	 * Primitive, defaulting to false; its getter is isSallDay.
	 */
	private boolean sallDay;
	private ScheduleFilterMetaPojo meta;
	/**
	 * These four are boxed Booleans: null means unset, distinct from false, and unboxing null
	 * throws NullPointerException.
	 */
	private Boolean verified;
	private Boolean weeklyRepeat;
	private Boolean scheduleRepeat;
	private Boolean scheduleExtended;
	private CoreEnum.CALENDAR_EVENT eventType;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getSubjectid() {
		return subjectid;
	}

	public void setSubjectid(String subjectid) {
		this.subjectid = subjectid;
	}

	public String getBatchid() {
		return batchid;
	}

	public void setBatchid(String batchid) {
		this.batchid = batchid;
	}

	/**
	 * Overrides BasePojo's accessor to use the uname field declared here; by dynamic dispatch,
	 * calls through a BasePojo reference land here too.
	 */
	@Override
	public String getUname() {
		return uname;
	}

	@Override
	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getSubjectname() {
		return subjectname;
	}

	public void setSubjectname(String subjectname) {
		this.subjectname = subjectname;
	}

	public String getBatchname() {
		return batchname;
	}

	public void setBatchname(String batchname) {
		this.batchname = batchname;
	}

	public UserPojo getUser() {
		return user;
	}

	public void setUser(UserPojo user) {
		this.user = user;
	}

	public SubjectPojo getSubject() {
		return subject;
	}

	public void setSubject(SubjectPojo subject) {
		this.subject = subject;
	}

	public UserFolderGroup getBatch() {
		return batch;
	}

	public void setBatch(UserFolderGroup batch) {
		this.batch = batch;
	}

	public String getTopicdesc() {
		return topicdesc;
	}

	public void setTopicdesc(String topicdesc) {
		this.topicdesc = topicdesc;
	}

	public ScheduleFilterMetaPojo getMeta() {
		return meta;
	}

	public void setMeta(ScheduleFilterMetaPojo meta) {
		this.meta = meta;
	}

	public boolean isSallDay() {
		return sallDay;
	}

	public void setSallDay(boolean sallDay) {
		this.sallDay = sallDay;
	}

	public Date getStart() {
		return start;
	}

	public void setStart(Date start) {
		this.start = start;
	}

	public Date getEnd() {
		return end;
	}

	public void setEnd(Date end) {
		this.end = end;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Boolean getVerified() {
		return verified;
	}

	public void setVerified(Boolean verified) {
		this.verified = verified;
	}

	public Boolean getWeeklyRepeat() {
		return weeklyRepeat;
	}

	public void setWeeklyRepeat(Boolean weeklyRepeat) {
		this.weeklyRepeat = weeklyRepeat;
	}

	public Boolean getScheduleRepeat() {
		return scheduleRepeat;
	}

	public void setScheduleRepeat(Boolean scheduleRepeat) {
		this.scheduleRepeat = scheduleRepeat;
	}

	public Boolean getScheduleExtended() {
		return scheduleExtended;
	}

	public void setScheduleExtended(Boolean scheduleExtended) {
		this.scheduleExtended = scheduleExtended;
	}

	public CoreEnum.CALENDAR_EVENT getEventType() {
		return eventType;
	}

	public void setEventType(CoreEnum.CALENDAR_EVENT eventType) {
		this.eventType = eventType;
	}
	public String getProfessorId() {
		return professorId;
	}

	public void setProfessorId(String professorId) {
		this.professorId = professorId;
	}

}
