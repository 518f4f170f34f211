package com.telverio.samvidya.app.model;

import java.io.Serializable;
import java.util.List;

/**
 * The ids of the exams submitted from this device.
 */
public class ExamSubmitted implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<String> examId;

    public List<String> getExamId() {
        return examId;
    }

    public void setExamId(List<String> examId) {
        this.examId = examId;
    }
}
