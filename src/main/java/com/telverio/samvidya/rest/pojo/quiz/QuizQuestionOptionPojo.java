package com.telverio.samvidya.rest.pojo.quiz;

import com.telverio.samvidya.rest.pojo.BasePojo;

/**
 * An option of a quiz question. answer is true when the option is chosen (or, in the quiz itself,
 * correct); markedAnswer is true on the option that the student marked.
 */
public class QuizQuestionOptionPojo extends BasePojo {

    private static final long serialVersionUID = 1L;

    private String title;
    private Boolean answer;
    private Boolean markedAnswer;
    private String uuid;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Boolean getAnswer() {
        return answer;
    }

    public void setAnswer(Boolean answer) {
        this.answer = answer;
    }

    public Boolean getMarkedAnswer() {
        return markedAnswer;
    }

    public void setMarkedAnswer(Boolean markedAnswer) {
        this.markedAnswer = markedAnswer;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
