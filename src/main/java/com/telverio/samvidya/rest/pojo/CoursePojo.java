package com.telverio.samvidya.rest.pojo;

/**
 * A course of an institute. Courses form a tree: parentId names the parent course and level the
 * depth, "1" for a top-level course.
 */
public class CoursePojo extends BasePojo {

    private static final long serialVersionUID = 1L;

    private String name;
    private String level;
    private String parentId;
    private String desc;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
