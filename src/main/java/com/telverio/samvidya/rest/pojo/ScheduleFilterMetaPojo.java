package com.telverio.samvidya.rest.pojo;

/**
 * What a schedule list was filtered by. The app reads nothing of it beyond the fields of BasePojo.
 */
public class ScheduleFilterMetaPojo extends BasePojo {

    private static final long serialVersionUID = 1L;
}
