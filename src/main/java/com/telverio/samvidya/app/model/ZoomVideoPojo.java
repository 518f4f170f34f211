package com.telverio.samvidya.app.model;

import com.telverio.samvidya.rest.pojo.BasePojo;

/**
 * A Zoom meeting: its topic, start time and duration, the join and start links, and the Zoom
 * account that hosts it.
 */
public class ZoomVideoPojo extends BasePojo {

    private static final long serialVersionUID = 1L;

    private String topic;
    private String start_time;
    private String duration;
    private String join_url;
    private String start_url;
    private String zoomAcnName;

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getJoin_url() {
        return join_url;
    }

    public void setJoin_url(String join_url) {
        this.join_url = join_url;
    }

    public String getStart_url() {
        return start_url;
    }

    public void setStart_url(String start_url) {
        this.start_url = start_url;
    }

    public String getZoomAcnName() {
        return zoomAcnName;
    }

    public void setZoomAcnName(String zoomAcnName) {
        this.zoomAcnName = zoomAcnName;
    }
}
