package com.telverio.samvidya.rest.pojo;

/**
 * Links an institute with one of its courses and subjects. The app reads nothing of it beyond the fields of BasePojo.
 */
public class MappingICSPojo extends BasePojo {

    private static final long serialVersionUID = 1L;
}
