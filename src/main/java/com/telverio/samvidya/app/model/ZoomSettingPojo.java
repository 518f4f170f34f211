/*
 * Holds one set of meeting options as nineteen private fields, each paired with a public getter
 * and setter that return or store the value unchanged, with no validation and no links between
 * fields. Every field uses a boxed type and has no initializer, so a new instance reports null for
 * every option until a setter runs. Callers that unbox a Boolean getter into a boolean get a
 * NullPointerException for any option never set. Accessor names keep the field spelling,
 * underscores included, after the get or set prefix.
 */
package com.telverio.samvidya.app.model;

/**
 * Has only the implicit no-argument constructor, so an instance starts empty and is filled through
 * the setters one option at a time.
 */
public class ZoomSettingPojo {

    /**
     * Boolean rather than boolean lets each flag hold three states: true, false, or null when
     * nothing has been set.
     */
    private Boolean watermark;
    /**
     * audio and auto_recording are free strings, and nothing limits them to a known set of values.
     */
    private String audio;
    private String auto_recording;
    private Boolean close_registration;
    private Boolean cn_meeting;
    private Boolean host_video;
    private Boolean use_pmi;
    private Boolean registrants_confirmation_email;
    private Boolean mute_upon_entry;
    private Boolean in_meeting;
    private Boolean join_before_host;
    private Boolean registrants_email_notification;
    private Boolean participant_video;
    /**
     * approval_type is the only numeric field; as an Integer it also starts null and accepts any
     * int value.
     */
    private Integer approval_type;
    private Boolean meeting_authentication;
    private Boolean enforce_login;
    private Boolean waiting_room;
    /**
     * These two strings are stored whole, so a list of several domains or hosts stays in whatever
     * single-string form the caller passes.
     */
    private String enforce_login_domains;
    private String alternative_hosts;

    public Boolean getMeeting_authentication() {
        return meeting_authentication;
    }

    /**
     * Setters accept null, which puts the option back into its initial unset state.
     */
    public void setMeeting_authentication(Boolean meeting_authentication) {
        this.meeting_authentication = meeting_authentication;
    }

    public Boolean getWaiting_room() {
        return waiting_room;
    }

    public void setWaiting_room(Boolean waiting_room) {
        this.waiting_room = waiting_room;
    }

    public Boolean getRegistrants_confirmation_email() {
        return registrants_confirmation_email;
    }

    public void setRegistrants_confirmation_email(Boolean registrants_confirmation_email) {
        this.registrants_confirmation_email = registrants_confirmation_email;
    }

    public Boolean getClose_registration() {
        return close_registration;
    }

    public void setClose_registration(Boolean close_registration) {
        this.close_registration = close_registration;
    }

    public String getAlternative_hosts() {
        return alternative_hosts;
    }

    public void setAlternative_hosts(String alternative_hosts) {
        this.alternative_hosts = alternative_hosts;
    }

    public String getEnforce_login_domains() {
        return enforce_login_domains;
    }

    public void setEnforce_login_domains(String enforce_login_domains) {
        this.enforce_login_domains = enforce_login_domains;
    }

    public String getAuto_recording() {
        return auto_recording;
    }

    public void setAuto_recording(String auto_recording) {
        this.auto_recording = auto_recording;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public Integer getApproval_type() {
        return approval_type;
    }

    public void setApproval_type(Integer approval_type) {
        this.approval_type = approval_type;
    }

    public Boolean getUse_pmi() {
        return use_pmi;
    }

    public void setUse_pmi(Boolean use_pmi) {
        this.use_pmi = use_pmi;
    }

    public Boolean getCn_meeting() {
        return cn_meeting;
    }

    public void setCn_meeting(Boolean cn_meeting) {
        this.cn_meeting = cn_meeting;
    }

    public Boolean getEnforce_login() {
        return enforce_login;
    }

    public void setEnforce_login(Boolean enforce_login) {
        this.enforce_login = enforce_login;
    }

    public Boolean getHost_video() {
        return host_video;
    }

    public void setHost_video(Boolean host_video) {
        this.host_video = host_video;
    }

    public Boolean getIn_meeting() {
        return in_meeting;
    }

    public void setIn_meeting(Boolean in_meeting) {
        this.in_meeting = in_meeting;
    }

    public Boolean getJoin_before_host() {
        return join_before_host;
    }

    public void setJoin_before_host(Boolean join_before_host) {
        this.join_before_host = join_before_host;
    }

    public Boolean getMute_upon_entry() {
        return mute_upon_entry;
    }

    public void setMute_upon_entry(Boolean mute_upon_entry) {
        this.mute_upon_entry = mute_upon_entry;
    }

    public Boolean getParticipant_video() {
        return participant_video;
    }

    public void setParticipant_video(Boolean participant_video) {
        this.participant_video = participant_video;
    }

    public Boolean getRegistrants_email_notification() {
        return registrants_email_notification;
    }

    public void setRegistrants_email_notification(Boolean registrants_email_notification) {
        this.registrants_email_notification = registrants_email_notification;
    }

    public Boolean getWatermark() {
        return watermark;
    }

    public void setWatermark(Boolean watermark) {
        this.watermark = watermark;
    }
}
