package com.telverio.samvidya.rest.pojo;

/**
 * A branch (location) of an institute. selected marks the branch as ticked in a filter list.
 */
public class BranchPojo extends BasePojo {

    private static final long serialVersionUID = 1L;

    private String bname;
    private boolean selected;

    public String getBname() {
        return bname;
    }

    public void setBname(String bname) {
        this.bname = bname;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
