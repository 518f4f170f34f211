/*
 * Carries an inst_id string and six Boolean flags as a plain data holder built on BasePojo. Every
 * getter returns its field exactly as stored and every setter overwrites it, with no checks,
 * defaults or links between the flags, so any rule joining them must be kept by callers.
 */
package com.telverio.samvidya.rest.pojo.chat;

import com.telverio.samvidya.rest.pojo.BasePojo;

public class ChatSetting extends BasePojo{

    private String inst_id;
    /**
     * All six flags are boxed Boolean, so each starts as null until set; null is a third state
     * besides true and false, and unboxing it into a boolean throws NullPointerException.
     */
    private Boolean professorChatAllowed;
    private Boolean studentChatAllowed;
    private Boolean studentProfessorChatAllowed;

    /**
     * This second group of three flags is stored apart from the first; setting one never changes
     * another.
     */
    private Boolean adminCustomGroupCreationAllow;
    private Boolean professorCustomGroupCreationAllow;
    private Boolean studentCustomGroupCreationAllow;

    public String getInst_id() {
        return inst_id;
    }

    public void setInst_id(String inst_id) {
        this.inst_id = inst_id;
    }

    public Boolean getProfessorChatAllowed() {
        return professorChatAllowed;
    }

    public void setProfessorChatAllowed(Boolean professorChatAllowed) {
        this.professorChatAllowed = professorChatAllowed;
    }

    public Boolean getStudentChatAllowed() {
        return studentChatAllowed;
    }

    public void setStudentChatAllowed(Boolean studentChatAllowed) {
        this.studentChatAllowed = studentChatAllowed;
    }

    public Boolean getStudentProfessorChatAllowed() {
        return studentProfessorChatAllowed;
    }

    public void setStudentProfessorChatAllowed(Boolean studentProfessorChatAllowed) {
        this.studentProfessorChatAllowed = studentProfessorChatAllowed;
    }

	public Boolean getAdminCustomGroupCreationAllow() {
		return adminCustomGroupCreationAllow;
	}

	public void setAdminCustomGroupCreationAllow(Boolean adminCustomGroupCreationAllow) {
		this.adminCustomGroupCreationAllow = adminCustomGroupCreationAllow;
	}

	public Boolean getProfessorCustomGroupCreationAllow() {
		return professorCustomGroupCreationAllow;
	}

	public void setProfessorCustomGroupCreationAllow(Boolean professorCustomGroupCreationAllow) {
		this.professorCustomGroupCreationAllow = professorCustomGroupCreationAllow;
	}

	public Boolean getStudentCustomGroupCreationAllow() {
		return studentCustomGroupCreationAllow;
	}

	public void setStudentCustomGroupCreationAllow(Boolean studentCustomGroupCreationAllow) {
		this.studentCustomGroupCreationAllow = studentCustomGroupCreationAllow;
	}
    
    

}
