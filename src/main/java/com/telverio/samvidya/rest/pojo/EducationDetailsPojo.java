/*
 * Holds a student's education as four separate lists, which callers or Jackson fill through the
 * setters. Nothing here links a qualification to an activity or checks the lists against each
 * other.
 */
package com.telverio.samvidya.rest.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * A student's education: past and current qualifications with extra activities, and the
 * preferred future studies with their extra activities.
 */
public class EducationDetailsPojo implements Serializable {

    /**
     * Fixed at 1, so Java serialization keeps treating the class as the same one while fields are
     * added. Change it only when older serialized forms must stop being read.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Each setter stores the caller's list itself and each getter hands that same list back, so
     * editing a list after set or get changes this object too. Every list is null until it is set.
     */
    private List<AcademicDetails> academicDetailsList;
    private List<String> extraActivities;
    private List<PreferredAcademicDetails> preferredAcademicDetailsList;
    private List<String> preferredExtraActivities;

    public List<AcademicDetails> getAcademicDetailsList() {
        return academicDetailsList;
    }

    public void setAcademicDetailsList(List<AcademicDetails> academicDetailsList) {
        this.academicDetailsList = academicDetailsList;
    }

    public List<String> getExtraActivities() {
        return extraActivities;
    }

    public void setExtraActivities(List<String> extraActivities) {
        this.extraActivities = extraActivities;
    }

    public List<PreferredAcademicDetails> getPreferredAcademicDetailsList() {
        return preferredAcademicDetailsList;
    }

    public void setPreferredAcademicDetailsList(List<PreferredAcademicDetails> preferredAcademicDetailsList) {
        this.preferredAcademicDetailsList = preferredAcademicDetailsList;
    }

    public List<String> getPreferredExtraActivities() {
        return preferredExtraActivities;
    }

    public void setPreferredExtraActivities(List<String> preferredExtraActivities) {
        this.preferredExtraActivities = preferredExtraActivities;
    }
}
