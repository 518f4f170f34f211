package com.telverio.samvidya.app.activity.registration;

import android.app.Activity;

import java.util.List;

/**
 * The extra-curricular activities the student would like to take up (education details, step
 * two), in the rows of step one. EducationDetailsActivity saves preferredExtraActivities as it is:
 * the same list that the rows edit.
 */
public class AddExtraActivitiesTwoEductionDetailAdapter extends AddExtraActivitiesEductionDetailAdapter {

    public final List<String> preferredExtraActivities;

    public AddExtraActivitiesTwoEductionDetailAdapter(Activity activity, List<String> preferredExtraActivities, boolean isProfile) {
        super(activity, preferredExtraActivities, isProfile);
        this.preferredExtraActivities = preferredExtraActivities;
    }
}
