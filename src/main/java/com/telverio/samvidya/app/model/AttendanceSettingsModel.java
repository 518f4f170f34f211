/*
 * Carries five independent on/off attendance settings as a plain mutable bean: separate present
 * and absent flags for notifications, separate present and absent flags for SMS, and an
 * ask-every-time flag. Each accessor reads or writes its field directly.
 */
package com.telverio.samvidya.app.model;

public class AttendanceSettingsModel {

    /**
     * These are boxed Booleans, so each starts null, meaning unset. Unboxing a null into boolean
     * throws NullPointerException, so test with Boolean.TRUE.equals.
     */
    private Boolean presentNotification;
    private Boolean absentNotification;
    private Boolean presentSMS;
    private Boolean absentSMS;

    public Boolean getPresentNotification() {
        return presentNotification;
    }

    public void setPresentNotification(Boolean presentNotification) {
        this.presentNotification = presentNotification;
    }

    public Boolean getAbsentNotification() {
        return absentNotification;
    }

    public void setAbsentNotification(Boolean absentNotification) {
        this.absentNotification = absentNotification;
    }

    public Boolean getPresentSMS() {
        return presentSMS;
    }

    public void setPresentSMS(Boolean presentSMS) {
        this.presentSMS = presentSMS;
    }

    public Boolean getAbsentSMS() {
        return absentSMS;
    }

    public void setAbsentSMS(Boolean absentSMS) {
        this.absentSMS = absentSMS;
    }

    private Boolean askEveryTime;

    public Boolean getAskEveryTime() {
        return askEveryTime;
    }

    public void setAskEveryTime(Boolean askEveryTime) {
        this.askEveryTime = askEveryTime;
    }


}
