package com.telverio.samvidya.app.marketing.pojo;

import java.io.Serializable;

/**
 * A heading and its text on the about page, such as the vision or the mission.
 */
public class VisionMissionInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String heading;
    private String details;

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }
}
