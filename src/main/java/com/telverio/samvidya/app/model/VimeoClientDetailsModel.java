/*
 * Holds one set of client credentials and tokens, with an id and creation and update times, as
 * plain properties. Unlike the other models it does not extend BasePojo, so it declares its own
 * _id, ctime and utime.
 */
package com.telverio.samvidya.app.model;

import java.util.Date;

public class VimeoClientDetailsModel {

    private String vimeoClientId;

    /**
     * privateAccessToken and vimeoPersonalAccessToken are separate fields; setting one leaves the
     * other unchanged.
     */
    public String getPrivateAccessToken() {
        return privateAccessToken;
    }

    public void setPrivateAccessToken(String privateAccessToken) {
        this.privateAccessToken = privateAccessToken;
    }

    private String privateAccessToken;

    private String vimeoClientIdentifier;
    private String vimeoClientSecretKey;
    /**
     * Primitive int, so an unset value reads as 0 rather than null, unlike the String fields,
     * which start as null.
     */
    private int vimeoInstituteId;
    private String vimeoPersonalAccessToken;
    private String _id;
    /**
     * ctime and utime are set only by callers; no setter here updates utime when another field
     * changes.
     */
    private Date ctime;
    private Date utime;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public Date getCtime() {
        return ctime;
    }

    public void setCtime(Date ctime) {
        this.ctime = ctime;
    }

    public Date getUtime() {
        return utime;
    }

    public void setUtime(Date utime) {
        this.utime = utime;
    }

    public String getVimeoClientId() {
        return vimeoClientId;
    }

    public void setVimeoClientId(String vimeoClientId) {
        this.vimeoClientId = vimeoClientId;
    }

    public String getVimeoClientIdentifier() {
        return vimeoClientIdentifier;
    }

    public void setVimeoClientIdentifier(String vimeoClientIdentifier) {
        this.vimeoClientIdentifier = vimeoClientIdentifier;
    }

    public String getVimeoClientSecretKey() {
        return vimeoClientSecretKey;
    }

    public void setVimeoClientSecretKey(String vimeoClientSecretKey) {
        this.vimeoClientSecretKey = vimeoClientSecretKey;
    }

    public int getVimeoInstituteId() {
        return vimeoInstituteId;
    }

    public void setVimeoInstituteId(int vimeoInstituteId) {
        this.vimeoInstituteId = vimeoInstituteId;
    }

    public String getVimeoPersonalAccessToken() {
        return vimeoPersonalAccessToken;
    }

    public void setVimeoPersonalAccessToken(String vimeoPersonalAccessToken) {
        this.vimeoPersonalAccessToken = vimeoPersonalAccessToken;
    }
}
