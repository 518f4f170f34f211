package com.telverio.samvidya.app.model;

import com.telverio.samvidya.rest.pojo.BasePojo;

import java.util.Date;
import java.util.List;

/**
 * One row of attendance: a user's status for a day or month with in and out times, or the counts of
 * a report, or a batch with its own rows (groupAttendanceList). As a request it names the user
 * (uid), the batch (groupid) and the role asked for.
 */
public class AttendanceListModel extends BasePojo {

    private static final long serialVersionUID = 1L;

    private String uid;
    private String loginId;
    private String fullname;
    private String groupid;
    private String groupName;
    private Date attendanceDate;
    private String attendanceStatus;
    private Date inTime;
    private Date outTime;
    private String subjectname;
    private List<String> subjectList;
    private String presentCount;
    private String absentCount;
    private String lectureHrs;
    private List<AttendanceListModel> groupAttendanceList;
    private boolean detailsVisible;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public Date getAttendanceDate() {
        return attendanceDate;
    }

    public void setAttendanceDate(Date attendanceDate) {
        this.attendanceDate = attendanceDate;
    }

    public String getAttendanceStatus() {
        return attendanceStatus;
    }

    public void setAttendanceStatus(String attendanceStatus) {
        this.attendanceStatus = attendanceStatus;
    }

    public Date getInTime() {
        return inTime;
    }

    public void setInTime(Date inTime) {
        this.inTime = inTime;
    }

    public Date getOutTime() {
        return outTime;
    }

    public void setOutTime(Date outTime) {
        this.outTime = outTime;
    }

    public String getSubjectname() {
        return subjectname;
    }

    public void setSubjectname(String subjectname) {
        this.subjectname = subjectname;
    }

    public List<String> getSubjectList() {
        return subjectList;
    }

    public void setSubjectList(List<String> subjectList) {
        this.subjectList = subjectList;
    }

    public String getPresentCount() {
        return presentCount;
    }

    public void setPresentCount(String presentCount) {
        this.presentCount = presentCount;
    }

    public String getAbsentCount() {
        return absentCount;
    }

    public void setAbsentCount(String absentCount) {
        this.absentCount = absentCount;
    }

    public String getLectureHrs() {
        return lectureHrs;
    }

    public void setLectureHrs(String lectureHrs) {
        this.lectureHrs = lectureHrs;
    }

    public List<AttendanceListModel> getGroupAttendanceList() {
        return groupAttendanceList;
    }

    public void setGroupAttendanceList(List<AttendanceListModel> groupAttendanceList) {
        this.groupAttendanceList = groupAttendanceList;
    }

    /**
     * Whether the row's details are shown in the batch attendance list.
     */
    public boolean isDetailsVisible() {
        return detailsVisible;
    }

    public void setDetailsVisible(boolean detailsVisible) {
        this.detailsVisible = detailsVisible;
    }
}
