package com.telverio.samvidya.rest.pojo;

/**
 * The version of the app the server knows about. The app reads nothing of it beyond the fields of BasePojo.
 */
public class AppVersionInfo extends BasePojo {

    private static final long serialVersionUID = 1L;
}
