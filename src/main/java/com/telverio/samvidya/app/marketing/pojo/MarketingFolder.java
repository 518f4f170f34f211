/*
 * Adds four text fields to the folder data inherited from FolderPojo, each read and written only
 * through its plain getter and setter, with no checks, so any field stays null until it is set.
 */
package com.telverio.samvidya.app.marketing.pojo;

import com.telverio.samvidya.rest.pojo.FolderPojo;

/**
 * A published folder of the public home page, with its cover image, course, subject and description.
 */
public class MarketingFolder extends FolderPojo {

    private static final long serialVersionUID = 1L;

    /**
     * The cover image is kept as the string given; nothing here checks its form.
     */
    private String image;
    private String course;
    private String subject;
    private String desc;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCourse() {
        return course;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
