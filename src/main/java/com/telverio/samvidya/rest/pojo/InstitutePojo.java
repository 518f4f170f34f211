/*
 * Carries an institute's name, address, contact details, cover photo reference and app code as
 * plain properties. Each is null until its setter or JSON reading sets it, and no value is checked
 * here.
 */
package com.telverio.samvidya.rest.pojo;

/**
 * An institute (organisation) registered in the app.
 */
public class InstitutePojo extends BasePojo {

    private static final long serialVersionUID = 1L;

    private String iname;
    private String address;
    private String appCode;
    private String coverPhoto;
    private String instEmail;
    /**
     * The underscore belongs to the property name: Jackson takes the key inst_phone from
     * getInst_phone and setInst_phone. Renaming the field or its accessors changes the JSON key.
     */
    private String inst_phone;
    /**
     * A Boolean, so null (never set) stays apart from false; code that unboxes it must check for
     * null first or it throws.
     */
    private Boolean mailToOrg;

    public String getIname() {
        return iname;
    }

    public void setIname(String iname) {
        this.iname = iname;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getCoverPhoto() {
        return coverPhoto;
    }

    public void setCoverPhoto(String coverPhoto) {
        this.coverPhoto = coverPhoto;
    }

    public String getInstEmail() {
        return instEmail;
    }

    public void setInstEmail(String instEmail) {
        this.instEmail = instEmail;
    }

    public String getInst_phone() {
        return inst_phone;
    }

    public void setInst_phone(String inst_phone) {
        this.inst_phone = inst_phone;
    }

    public Boolean getMailToOrg() {
        return mailToOrg;
    }

    public void setMailToOrg(Boolean mailToOrg) {
        this.mailToOrg = mailToOrg;
    }
}
