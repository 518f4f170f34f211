package com.telverio.samvidya.rest.pojo;

import java.io.Serializable;

/**
 * Where and how an uploaded file is stored: its original name and content type.
 */
public class StorageMeta implements Serializable {

    private static final long serialVersionUID = 1L;

    private String fileName;
    private String contentType;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }
}
