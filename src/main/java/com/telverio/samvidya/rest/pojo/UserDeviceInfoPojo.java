package com.telverio.samvidya.rest.pojo;

/**
 * A device a user has signed in from. The app reads nothing of it beyond the fields of BasePojo.
 */
public class UserDeviceInfoPojo extends BasePojo {

    private static final long serialVersionUID = 1L;
}
