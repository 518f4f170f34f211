/*
 * A serializable holder for a management member's name, designation, description and photo, all
 * kept as strings and returned exactly as set.
 */
package com.telverio.samvidya.app.marketing.pojo;

import java.io.Serializable;

/**
 * A member of the management shown on the about page.
 */
public class ManagementInfoPojo implements Serializable {

    /**
     * A fixed id, so stored or passed instances stay readable as long as the fields keep their
     * names and types.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    /**
     * The member's title is shown in place of the subjects that the faculty holder carries.
     */
    private String designation;
    private String desc;
    private String photo;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
