/*
 * Groups two quiz identifier strings with a list of FilePojo entries as a plain mutable bean,
 * storing and returning each value as given.
 */
package com.telverio.samvidya.app.model;

import com.telverio.samvidya.rest.pojo.FilePojo;

import java.util.List;

public class CloudUploadPojo {

    private String quizIdData;
    private String quizTknId;
    private List<FilePojo>fileList;


    public String getQuizIdData() {
        return quizIdData;
    }

    public void setQuizIdData(String quizIdData) {
        this.quizIdData = quizIdData;
    }

    public String getQuizTknId() {
        return quizTknId;
    }

    public void setQuizTknId(String quizTknId) {
        this.quizTknId = quizTknId;
    }

    public List<FilePojo> getFileList() {
        return fileList;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through getFileList.
     */
    public void setFileList(List<FilePojo> fileList) {
        this.fileList = fileList;
    }

}
