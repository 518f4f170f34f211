/*
 * One plain type serves both as a shown notification and as the request for a user's
 * notifications. Any of its four strings may therefore be null, depending on which use an instance
 * was built for.
 */
package com.telverio.samvidya.rest.pojo;

/**
 * A notification shown to the user, and the request for the user's notifications.
 */
public class NotificationHolder extends BasePojo {

    private static final long serialVersionUID = 1L;

    private String title;
    private String text;
    private String appCode;
    /**
     * Stored as given; nothing here ties loginId to appCode.
     */
    private String loginId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }
}
