package com.telverio.samvidya.rest.pojo;

import java.io.Serializable;

/**
 * One entry of a master list for the education forms; data is the text shown and stored.
 */
public class AcademicLevalPojo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
