/*
 * A serializable holder for a faculty member's name, subjects, description and photo, all kept as
 * strings and returned exactly as set.
 */
package com.telverio.samvidya.app.marketing.pojo;

import java.io.Serializable;

/**
 * A faculty member shown on the about page.
 */
public class FacultyInfoPojo implements Serializable {

    /**
     * A fixed id, so stored or passed instances stay readable as long as the fields keep their
     * names and types.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    /**
     * Subjects are one string, not a list. Any splitting is left to whoever reads it.
     */
    private String subjects;
    private String desc;
    private String photo;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubjects() {
        return subjects;
    }

    public void setSubjects(String subjects) {
        this.subjects = subjects;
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
