/*
 * Bundles dashboard data: two counts, several user, file, group and quiz lists, and exam
 * summaries, each set and read on its own through accessors. Nothing links the lists to the
 * counts, so a caller that fills studentList must also set totalStudent for the two to agree.
 * Every field starts null.
 */
package com.telverio.samvidya.rest.pojo;

import com.telverio.samvidya.rest.pojo.quiz.QuizPojo;
import com.telverio.samvidya.rest.pojo.report.ExamUserSummaryPojo;

import java.util.List;

public class DashBoardPojo extends BasePojo {

	private static final long serialVersionUID = 1L;
	/**
	 * Counts are kept as strings, not numbers, so callers parse them before doing arithmetic, and
	 * they read null when unset.
	 */
	private String totalStudent;
    private String totalProfessor;
	private List<UserPojo> studentList;
	private List<UserPojo> professorList;
	private List<UserFolderGroup> ufgList;
	/**
	 * Kept separate from studentList and professorList; setting one does not fill the others.
	 */
	private List<UserPojo> userList; 
	private List<FilePojo> fileList;
	private List<QuizPojo> quizList;
	/**
	 * Also a string count; nothing here derives it from quizList, so the two can differ.
	 */
	private String upcomingQuizCount;
	private String recentHeldTest;

	/**
	 * Held apart from quizList; nothing here merges or filters one into the other.
	 */
	private List<QuizPojo> generatedQuizList;

    private List<ExamUserSummaryPojo> examUserSummaryList;

	public String getTotalStudent() {
		return totalStudent;
	}
	public void setTotalStudent(String totalStudent) {
		this.totalStudent = totalStudent;
	}
	public String getTotalProfessor() {
		return totalProfessor;
	}
	public void setTotalProfessor(String totalProfessor) {
		this.totalProfessor = totalProfessor;
	}
	public List<UserPojo> getStudentList() {
		return studentList;
	}
	/**
	 * Stores the caller's list itself, not a copy, so later changes to that list show through
	 * getStudentList; the other list setters behave the same way.
	 */
	public void setStudentList(List<UserPojo> studentList) {
		this.studentList = studentList;
	}
	public List<UserPojo> getProfessorList() {
		return professorList;
	}
	public void setProfessorList(List<UserPojo> professorList) {
		this.professorList = professorList;
	}
	public List<UserFolderGroup> getUfgList() {
		return ufgList;
	}
	public void setUfgList(List<UserFolderGroup> ufgList) {
		this.ufgList = ufgList;
	}
    public List<UserPojo> getUserList() {
        return userList;
    }
    public void setUserList(List<UserPojo> userList) {
        this.userList = userList;
    }
    public List<FilePojo> getFileList() {
        return fileList;
    }
    public void setFileList(List<FilePojo> fileList) {
        this.fileList = fileList;
    }
    public List<QuizPojo> getQuizList() {
        return quizList;
    }
    public void setQuizList(List<QuizPojo> quizList) {
        this.quizList = quizList;
    }

    public String getUpcomingQuizCount() {
        return upcomingQuizCount;
    }

    public void setUpcomingQuizCount(String upcomingQuizCount) {
        this.upcomingQuizCount = upcomingQuizCount;
    }

    public String getRecentHeldTest() {
        return recentHeldTest;
    }

    public void setRecentHeldTest(String recentHeldTest) {
        this.recentHeldTest = recentHeldTest;
    }

    public List<QuizPojo> getGeneratedQuizList() {
        return generatedQuizList;
    }

    public void setGeneratedQuizList(List<QuizPojo> generatedQuizList) {
        this.generatedQuizList = generatedQuizList;
    }

    public List<ExamUserSummaryPojo> getExamUserSummaryList() {
        return examUserSummaryList;
    }

    public void setExamUserSummaryList(List<ExamUserSummaryPojo> examUserSummaryList) {
        this.examUserSummaryList = examUserSummaryList;
    }
}
