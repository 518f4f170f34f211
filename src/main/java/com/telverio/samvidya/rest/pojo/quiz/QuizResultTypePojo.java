/*
 * Describes how a quiz result is reported. type and display are free strings, minscore is a
 * threshold and gradeList holds score bands. Nothing here checks that the fields match the chosen
 * type, or that the bands are ordered or free of overlap.
 */
package com.telverio.samvidya.rest.pojo.quiz;

import java.io.Serializable;
import java.util.List;

/**
 * How a quiz result is given: pass or fail with a minimum score, or by grades.
 */
public class QuizResultTypePojo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;
    private String display;
    /**
     * A Double, so a missing threshold reads as null rather than 0.0.
     */
    private Double minscore;
    /**
     * Stored as given; each band's from and to are Integers that may be null.
     */
    private List<QuizGradePojo> gradeList;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public Double getMinscore() {
        return minscore;
    }

    public void setMinscore(Double minscore) {
        this.minscore = minscore;
    }

    public List<QuizGradePojo> getGradeList() {
        return gradeList;
    }

    public void setGradeList(List<QuizGradePojo> gradeList) {
        this.gradeList = gradeList;
    }
}
