/*
 * A serializable holder for the fields of one intro page. All six fields are strings, stored and
 * returned as given, with no checks or defaults. The values that contentType, fileContentType,
 * optionSelected and textPosition may take are set by the code that fills and reads this object.
 */
package com.telverio.samvidya.app.marketing.pojo;

import java.io.Serializable;

/**
 * One page of the public home page's intro: an image, video or link (link), with an optional
 * text shown at the top or the bottom.
 */
public class IntroContent implements Serializable {

    /**
     * A fixed id, so a serialized page stays readable as long as the field names and types stay
     * the same.
     */
    private static final long serialVersionUID = 1L;

    private String contentType;
    private String fileContentType;
    /**
     * Holds the page's content as a link, whatever its kind, as the class comment says.
     */
    private String link;
    private String optionSelected;
    private String text;
    /**
     * Where the optional text is placed, at the top or the bottom. The value is stored as given.
     */
    private String textPosition;

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getFileContentType() {
        return fileContentType;
    }

    public void setFileContentType(String fileContentType) {
        this.fileContentType = fileContentType;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getOptionSelected() {
        return optionSelected;
    }

    public void setOptionSelected(String optionSelected) {
        this.optionSelected = optionSelected;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTextPosition() {
        return textPosition;
    }

    public void setTextPosition(String textPosition) {
        this.textPosition = textPosition;
    }
}
