/*
 * Carries one review entry for a taken exam, tied to the quiz by quizId and to the attempt by
 * quizTakenId. An entry may hold comment text, file details or both, since nothing here requires
 * either one.
 */
package com.telverio.samvidya.rest.pojo.quiz;

import com.telverio.samvidya.rest.pojo.BasePojo;

/**
 * One entry of the review of a taken exam: a checker's comment or an attached file.
 */
public class ExamReviewPojo extends BasePojo {

    private static final long serialVersionUID = 1L;

    private String quizId;
    /**
     * Kept beside quizId because one quiz can be taken many times; this id picks out the attempt.
     */
    private String quizTakenId;
    private String cuid;
    private String comment;
    /**
     * contentType and fileContentType are separate properties. Nothing here ties one to the other,
     * so each must be set where it is read.
     */
    private String contentType;
    private String attachment;
    private String fileName;
    private String fileContentType;
    /**
     * A Long, so null (no file, or size not given) stays apart from a size of 0. Unbox it only
     * after a null check.
     */
    private Long fileSize;

    public String getQuizId() {
        return quizId;
    }

    public void setQuizId(String quizId) {
        this.quizId = quizId;
    }

    public String getQuizTakenId() {
        return quizTakenId;
    }

    public void setQuizTakenId(String quizTakenId) {
        this.quizTakenId = quizTakenId;
    }

    public String getCuid() {
        return cuid;
    }

    public void setCuid(String cuid) {
        this.cuid = cuid;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileContentType() {
        return fileContentType;
    }

    public void setFileContentType(String fileContentType) {
        this.fileContentType = fileContentType;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }
}
