package com.telverio.samvidya.rest.pojo.quiz;

import com.telverio.samvidya.rest.pojo.BasePojo;

/**
 * A section of a quiz; questions name their section by its _id.
 */
public class QuizSectionPojo extends BasePojo {

    private static final long serialVersionUID = 1L;

    private String title;
    private String descr;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }
}
