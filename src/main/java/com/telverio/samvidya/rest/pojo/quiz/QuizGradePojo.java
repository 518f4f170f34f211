package com.telverio.samvidya.rest.pojo.quiz;

import java.io.Serializable;

/**
 * A grade of a quiz, given for a score from "from" to "to" percent.
 */
public class QuizGradePojo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private Integer from;
    private Integer to;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getFrom() {
        return from;
    }

    public void setFrom(Integer from) {
        this.from = from;
    }

    public Integer getTo() {
        return to;
    }

    public void setTo(Integer to) {
        this.to = to;
    }
}
