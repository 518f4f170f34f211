/*
 * Seven nullable Boolean flags for one notification category. Five flags say whether notifications
 * are enabled for student, parent, admin, owner and professor, and two say whether SMS is enabled
 * for students and parents. InstituteSettingsModel holds three of these, one for each category.
 */
package com.telverio.samvidya.app.model;

public class NotificationSettings {

    /**
     * Each flag has three states: true, false and null for not set. Unboxing a null getter result
     * into a boolean throws NullPointerException.
     */
    private Boolean studentNotificationEnabled;
    private Boolean parentNotificationEnabled;
    private Boolean adminNotificationEnabled;
    private Boolean ownerNotificationEnabled;
    private Boolean professorNotificationEnabled;

    /**
     * SMS flags exist only for students and parents, so there is no SMS setting to read for the
     * other three roles.
     */
    private Boolean studentSMSEnabled;
    private Boolean parentSMSEnabled;

    /**
     * Returns the stored wrapper as it is, with no default applied.
     */
    public Boolean getStudentNotificationEnabled() {
        return studentNotificationEnabled;
    }

    public void setStudentNotificationEnabled(Boolean studentNotificationEnabled) {
        this.studentNotificationEnabled = studentNotificationEnabled;
    }

    public Boolean getParentNotificationEnabled() {
        return parentNotificationEnabled;
    }

    public void setParentNotificationEnabled(Boolean parentNotificationEnabled) {
        this.parentNotificationEnabled = parentNotificationEnabled;
    }

    public Boolean getAdminNotificationEnabled() {
        return adminNotificationEnabled;
    }

    public void setAdminNotificationEnabled(Boolean adminNotificationEnabled) {
        this.adminNotificationEnabled = adminNotificationEnabled;
    }

    public Boolean getOwnerNotificationEnabled() {
        return ownerNotificationEnabled;
    }

    public void setOwnerNotificationEnabled(Boolean ownerNotificationEnabled) {
        this.ownerNotificationEnabled = ownerNotificationEnabled;
    }

    public Boolean getProfessorNotificationEnabled() {
        return professorNotificationEnabled;
    }

    public void setProfessorNotificationEnabled(Boolean professorNotificationEnabled) {
        this.professorNotificationEnabled = professorNotificationEnabled;
    }

    public Boolean getStudentSMSEnabled() {
        return studentSMSEnabled;
    }

    public void setStudentSMSEnabled(Boolean studentSMSEnabled) {
        this.studentSMSEnabled = studentSMSEnabled;
    }

    public Boolean getParentSMSEnabled() {
        return parentSMSEnabled;
    }

    public void setParentSMSEnabled(Boolean parentSMSEnabled) {
        this.parentSMSEnabled = parentSMSEnabled;
    }
}
