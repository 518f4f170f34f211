/*
 * Bundles the contents around one current folder: its folders and files, shared folders and files,
 * quizzes, institutes and two meeting lists. Each list is stored by reference and is null until
 * set; nothing merges the own and shared lists.
 */
package com.telverio.samvidya.rest.pojo;

import com.telverio.samvidya.app.model.ZoomVideoPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizPojo;

import java.io.Serializable;
import java.util.List;

public class ShareFact implements Serializable {
	private FolderPojo current;
	private List<FolderPojo> folders;
	private List<FilePojo> files;
	/**
	 * Kept apart from folders and files, so a caller wanting both must combine them itself.
	 */
	private List<FolderPojo> shfolders;
	private List<FilePojo> shfiles;
	private List<QuizPojo> quizs;
	private List<InstitutePojo> instList;
	/**
	 * Both meeting lists hold ZoomVideoPojo; the class does not relate them.
	 */
	private List<ZoomVideoPojo> shMeetings;
	private List<ZoomVideoPojo> meetingList;

	/**
	 * Java serialization of this object also needs FolderPojo and every list element's class to be
	 * Serializable, or it throws NotSerializableException.
	 */
	private static final long serialVersionUID = 1L;

	public FolderPojo getCurrent() {
		return current;
	}

	public void setCurrent(FolderPojo current) {
		this.current = current;
	}

	public List<FolderPojo> getFolders() {
		return folders;
	}

	public void setFolders(List<FolderPojo> folders) {
		this.folders = folders;
	}

	public List<FilePojo> getFiles() {
		return files;
	}

	public void setFiles(List<FilePojo> files) {
		this.files = files;
	}

	public List<FolderPojo> getShfolders() {
		return shfolders;
	}

	public void setShfolders(List<FolderPojo> shfolders) {
		this.shfolders = shfolders;
	}

	public List<FilePojo> getShfiles() {
		return shfiles;
	}

	public void setShfiles(List<FilePojo> shfiles) {
		this.shfiles = shfiles;
	}

	public List<QuizPojo> getQuizs() {
		return quizs;
	}

	public void setQuizs(List<QuizPojo> quizs) {
		this.quizs = quizs;
	}

	public List<InstitutePojo> getInstList() {
		return instList;
	}

	public void setInstList(List<InstitutePojo> instList) {
		this.instList = instList;
	}

	public List<ZoomVideoPojo> getShMeetings() {
		return shMeetings;
	}

	public void setShMeetings(List<ZoomVideoPojo> shMeetings) {
		this.shMeetings = shMeetings;
	}

	public List<ZoomVideoPojo> getMeetingList() {
		return meetingList;
	}

	public void setMeetingList(List<ZoomVideoPojo> meetingList) {
		this.meetingList = meetingList;
	}
}
