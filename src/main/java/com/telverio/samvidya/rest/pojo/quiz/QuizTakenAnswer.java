/*
 * Records one student's answer to one question, keyed by quizId, questionId and userId. options
 * carries the option objects with their own answer and markedAnswer flags. answered,
 * markedForReview and state are stored separately and are not derived from options here, so a
 * caller that changes one must update the others itself.
 */
package com.telverio.samvidya.rest.pojo.quiz;

import com.telverio.samvidya.rest.pojo.BasePojo;

import java.util.List;

/**
 * A student's answer to one question of a quiz: the options chosen, whether it is answered or
 * marked for review, its state on the question palette and the time spent on it.
 */
public class QuizTakenAnswer extends BasePojo {

    private static final long serialVersionUID = 1L;

    private String quizId;
    private String questionId;
    private String userId;
    /**
     * The list is stored as given, so editing an option later, through this list or another
     * reference to it, changes the recorded answer.
     */
    private List<QuizQuestionOptionPojo> options;
    /**
     * A Boolean wrapper, so null (not yet recorded) stays apart from false, as with
     * markedForReview; unbox only after a null check.
     */
    private Boolean answered;
    private Boolean markedForReview;
    private String state;
    /**
     * An Integer that is null when nothing is recorded; no unit is fixed here.
     */
    private Integer timespent;

    public String getQuizId() {
        return quizId;
    }

    public void setQuizId(String quizId) {
        this.quizId = quizId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public List<QuizQuestionOptionPojo> getOptions() {
        return options;
    }

    public void setOptions(List<QuizQuestionOptionPojo> options) {
        this.options = options;
    }

    public Boolean getAnswered() {
        return answered;
    }

    public void setAnswered(Boolean answered) {
        this.answered = answered;
    }

    public Boolean getMarkedForReview() {
        return markedForReview;
    }

    public void setMarkedForReview(Boolean markedForReview) {
        this.markedForReview = markedForReview;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public Integer getTimespent() {
        return timespent;
    }

    public void setTimespent(Integer timespent) {
        this.timespent = timespent;
    }
}
