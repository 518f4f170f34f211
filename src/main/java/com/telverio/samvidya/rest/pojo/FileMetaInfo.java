/*
 * Record of one stored file: name, storage key, creation time, download flag and owning ids, each
 * with a plain getter and setter and no validation.
 */
package com.telverio.samvidya.rest.pojo;

import java.io.Serializable;
import java.util.Date;

public class FileMetaInfo implements Serializable{

    private static final long serialVersionUID = 1L;
    private String filename;
    private String fskey;
    /**
     * Stored and returned as the same Date object, so mutating the result of getCtime changes this
     * record.
     */
    private Date ctime;
    /**
     * Boxed Boolean, so it has three states; unboxing null in an if throws NullPointerException.
     */
    private Boolean download;
    /**
     * Ids are plain strings; nothing here checks that they refer to existing records.
     */
    private String inst_id;
    private String uid;
    private String fileid;
    public String getFilename() {
        return filename;
    }
    public void setFilename(String filename) {
        this.filename = filename;
    }
    public String getFskey() {
        return fskey;
    }
    public void setFskey(String fskey) {
        this.fskey = fskey;
    }
    public Date getCtime() {
        return ctime;
    }
    public void setCtime(Date ctime) {
        this.ctime = ctime;
    }
    public Boolean getDownload() {
        return download;
    }
    public void setDownload(Boolean download) {
        this.download = download;
    }
    public String getInst_id() {
        return inst_id;
    }
    public void setInst_id(String inst_id) {
        this.inst_id = inst_id;
    }
    public String getUid() {
        return uid;
    }
    public void setUid(String uid) {
        this.uid = uid;
    }
    public String getFileid() {
        return fileid;
    }
    public void setFileid(String fileid) {
        this.fileid = fileid;
    }
    
    
}
