/*
 * Institute-wide settings that extend BasePojo, so an instance can be stored with
 * DataHolder.setData and returned by getData as a clone. It groups one attendance settings object,
 * three NotificationSettings blocks for exam results, exam schedules and lecture schedules, and
 * three on/off switches.
 */
package com.telverio.samvidya.app.model;

import com.telverio.samvidya.rest.pojo.BasePojo;

public class InstituteSettingsModel extends BasePojo{

    /**
     * Fixed serialization version, so serialized instances stay readable while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private AttendanceSettingsModel attendanceSettings;

    /**
     * The three blocks are separate references; passing the same instance to two setters makes
     * them share every change.
     */
    private NotificationSettings examsResultSettings;
    private NotificationSettings examScheduleSettings;
    private NotificationSettings lectureScheduleSettings;

    /**
     * Boolean wrappers are null until set, so a check such as if (getInstSearchEnabled()) throws
     * when the value was never filled in.
     */
    private Boolean userEnrollmentRequest;
    private Boolean instSearchEnabled;
    private Boolean userVisitSignUp;

    public AttendanceSettingsModel getAttendanceSettings() {
        return attendanceSettings;
    }

    public void setAttendanceSettings(AttendanceSettingsModel attendanceSettings) {
        this.attendanceSettings = attendanceSettings;
    }

    public Boolean getInstSearchEnabled() {
        return instSearchEnabled;
    }

    public void setInstSearchEnabled(Boolean instSearchEnabled) {
        this.instSearchEnabled = instSearchEnabled;
    }

    public Boolean getUserVisitSignUp() {
        return userVisitSignUp;
    }

    public void setUserVisitSignUp(Boolean userVisitSignUp) {
        this.userVisitSignUp = userVisitSignUp;
    }

    public Boolean getUserEnrollmentRequest() {
        return userEnrollmentRequest;
    }

    public void setUserEnrollmentRequest(Boolean userEnrollmentRequest) {
        this.userEnrollmentRequest = userEnrollmentRequest;
    }

    public NotificationSettings getExamsResultSettings() {
        return examsResultSettings;
    }

    public void setExamsResultSettings(NotificationSettings examsResultSettings) {
        this.examsResultSettings = examsResultSettings;
    }

    public NotificationSettings getExamScheduleSettings() {
        return examScheduleSettings;
    }

    public void setExamScheduleSettings(NotificationSettings examScheduleSettings) {
        this.examScheduleSettings = examScheduleSettings;
    }

    public NotificationSettings getLectureScheduleSettings() {
        return lectureScheduleSettings;
    }

    public void setLectureScheduleSettings(NotificationSettings lectureScheduleSettings) {
        this.lectureScheduleSettings = lectureScheduleSettings;
    }
}
