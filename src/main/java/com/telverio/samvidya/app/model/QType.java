package com.telverio.samvidya.app.model;

import java.io.Serializable;

/**
 * A question type of a quiz and how the quiz editor shows it.
 */
public class QType implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;
    private String display;
    private String icon;
    private String iconanswer;
    private String tooltip;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIconanswer() {
        return iconanswer;
    }

    public void setIconanswer(String iconanswer) {
        this.iconanswer = iconanswer;
    }

    public String getTooltip() {
        return tooltip;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }
}
