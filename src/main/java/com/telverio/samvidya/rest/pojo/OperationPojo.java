/*
 * Holds one operation entry (its name, type, url, typename and a checked flag) on top of BasePojo;
 * RolePojo keeps lists of these.
 */
package com.telverio.samvidya.rest.pojo;

public class OperationPojo extends BasePojo{
	private static final long serialVersionUID = 1L;
	private String oprname;
    private String oprtype;
    private String oprurl;
    private String typename;
    /**
     * Boxed Boolean, so it is null until set, which is distinct from false; unboxing getChecked()
     * while null throws NullPointerException.
     */
    private Boolean checked;
    public String getOprname() {
        return oprname;
    }
    public void setOprname(String oprname) {
        this.oprname = oprname;
    }
    public String getOprtype() {
        return oprtype;
    }
    public void setOprtype(String oprtype) {
        this.oprtype = oprtype;
    }
    public String getOprurl() {
        return oprurl;
    }
    public void setOprurl(String oprurl) {
        this.oprurl = oprurl;
    }
    public String getTypename() {
        return typename;
    }
    public void setTypename(String typename) {
        this.typename = typename;
    }
    public Boolean getChecked() {
        return checked;
    }
    public void setChecked(Boolean checked) {
        this.checked = checked;
    }



}
