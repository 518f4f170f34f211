/*
 * Holds about-us data: management, faculty and vision/mission entries plus a course list, each
 * exposed through a plain getter and setter, on top of whatever BasePojo defines.
 */
package com.telverio.samvidya.app.marketing.pojo;

import com.telverio.samvidya.rest.pojo.BasePojo;
import com.telverio.samvidya.rest.pojo.CoursePojo;

import java.util.List;

public class AboutUsPojo extends BasePojo{
    /**
     * The setters store the caller's list itself without copying it, so later changes to that list
     * show up through the getters; a list that was never set reads as null.
     */
    private List<ManagementInfoPojo> managementInfoList;
    private List<FacultyInfoPojo> facultyInfoList;
    private List<VisionMissionInfo> visionMissionInfoList;
    private List<CoursePojo> courses;

    public List<ManagementInfoPojo> getManagementInfoList() {
        return managementInfoList;
    }

    public void setManagementInfoList(List<ManagementInfoPojo> managementInfoList) {
        this.managementInfoList = managementInfoList;
    }

    public List<FacultyInfoPojo> getFacultyInfoList() {
        return facultyInfoList;
    }

    public void setFacultyInfoList(List<FacultyInfoPojo> facultyInfoList) {
        this.facultyInfoList = facultyInfoList;
    }

    public List<VisionMissionInfo> getVisionMissionInfoList() {
        return visionMissionInfoList;
    }

    public void setVisionMissionInfoList(List<VisionMissionInfo> visionMissionInfoList) {
        this.visionMissionInfoList = visionMissionInfoList;
    }

    public List<CoursePojo> getCourses() {
        return courses;
    }

    public void setCourses(List<CoursePojo> courses) {
        this.courses = courses;
    }
}
