/*
 * Holds one beep: its CoreEnum type and status, a subject and body, the targets (role ids, users,
 * user-folder groups and a single sentToUid), delivery flags for mail, SMS, notification and
 * parents, a schedule time, and an attachment with its file name and content type. All fields use
 * plain accessors with no checks, and it extends BasePojo.
 */
package com.telverio.samvidya.app.marketing.pojo;

import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.rest.pojo.BasePojo;
import com.telverio.samvidya.rest.pojo.UserFolderGroup;
import com.telverio.samvidya.rest.pojo.UserPojo;

import java.util.Date;
import java.util.List;

public class BeepPojo extends BasePojo {
    private CoreEnum.BeepType beepType;
    private CoreEnum.BeepStatus beepStatus;
    private String subject;
    private String body;
    private List<String> roleIdList;
    /**
     * The flags are boxed Booleans, so each can be null as well as true or false; unboxing a null
     * one into a boolean throws NullPointerException.
     */
    private Boolean sendMail;
    private Boolean sendSMS;
    private Boolean sendNotification;
    private Boolean sendToParent;
    /**
     * A mutable java.util.Date; the getter and setter hand over the same object without copying
     * it.
     */
    private Date scheduleDateTime;
    /**
     * The attachment is kept as a String, with its file name and content type in the two fields
     * that follow.
     */
    private String attachment;
    private String fileName;
    private String contentType;
    private List<UserPojo> userList;
    /**
     * The setters store the given target lists as they are, and unset lists read as null.
     */
    private List<UserFolderGroup> batchList;
    private String sentToUid;
    /**
     * A boxed Boolean like the delivery flags, so it is null until it is set.
     */
    private Boolean processing;

    public CoreEnum.BeepType getBeepType() {
        return beepType;
    }

    public void setBeepType(CoreEnum.BeepType beepType) {
        this.beepType = beepType;
    }

    public CoreEnum.BeepStatus getBeepStatus() {
        return beepStatus;
    }

    public void setBeepStatus(CoreEnum.BeepStatus beepStatus) {
        this.beepStatus = beepStatus;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public List<String> getRoleIdList() {
        return roleIdList;
    }

    public void setRoleIdList(List<String> roleIdList) {
        this.roleIdList = roleIdList;
    }

    public Boolean getSendMail() {
        return sendMail;
    }

    public void setSendMail(Boolean sendMail) {
        this.sendMail = sendMail;
    }

    public Boolean getSendSMS() {
        return sendSMS;
    }

    public void setSendSMS(Boolean sendSMS) {
        this.sendSMS = sendSMS;
    }

    public Boolean getSendNotification() {
        return sendNotification;
    }

    public void setSendNotification(Boolean sendNotification) {
        this.sendNotification = sendNotification;
    }

    public Date getScheduleDateTime() {
        return scheduleDateTime;
    }

    public void setScheduleDateTime(Date scheduleDateTime) {
        this.scheduleDateTime = scheduleDateTime;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public Boolean getSendToParent() {
        return sendToParent;
    }

    public void setSendToParent(Boolean sendToParent) {
        this.sendToParent = sendToParent;
    }

    public String getSentToUid() {
        return sentToUid;
    }

    public void setSentToUid(String sentToUid) {
        this.sentToUid = sentToUid;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public List<UserPojo> getUserList() {
        return userList;
    }

    public void setUserList(List<UserPojo> userList) {
        this.userList = userList;
    }

    public List<UserFolderGroup> getBatchList() {
        return batchList;
    }

    public void setBatchList(List<UserFolderGroup> batchList) {
        this.batchList = batchList;
    }

    public Boolean getProcessing() {
        return processing;
    }

    public void setProcessing(Boolean processing) {
        this.processing = processing;
    }
}
