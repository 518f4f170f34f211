package com.telverio.samvidya.app.model;

import com.telverio.samvidya.rest.pojo.BasePojo;

/**
 * An education board. The app reads nothing of it beyond the fields of BasePojo.
 */
public class BoardPojo extends BasePojo {

    private static final long serialVersionUID = 1L;
}
