/*
 * Plain record of one API response for an institute: institute id, user id, request text, file id
 * and response size, filled in through setters.
 */
package com.telverio.samvidya.app.model;

public class InstituteBandwidthModel {

    private String inst_id;
    private String uid;
    /**
     * Boxed Long, so it stays null until set; unboxing it before setResponseSize is called throws
     * NullPointerException.
     */
    private Long responseSize;
    private String apiRequest;
    private String fileId;


    public String getInst_id() {
        return inst_id;
    }
    public void setInst_id(String inst_id) {
        this.inst_id = inst_id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public Long getResponseSize() {
        return responseSize;
    }

    public void setResponseSize(Long responseSize) {
        this.responseSize = responseSize;
    }

    public String getApiRequest() {
        return apiRequest;
    }

    public void setApiRequest(String apiRequest) {
        this.apiRequest = apiRequest;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }
}
