/*
 * Holds a subject's name and level as free strings; level is not checked against any list here,
 * and both stay null until set.
 */
package com.telverio.samvidya.rest.pojo;

/**
 * A subject taught in an institute.
 */
public class SubjectPojo extends BasePojo {

    private static final long serialVersionUID = 1L;

    private String name;
    private String level;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
