/*
 * Display row for an item in a file listing, carrying file details, an optional FilePojo,
 * FolderPojo or QuizPojo, validity, and meeting links with a start time and duration. Fields are
 * independent: setting filePojo does not copy its name or size into tvcname or tvcsize. The type
 * string travels alongside, but nothing here uses it to choose which nested object is set.
 */
package com.telverio.samvidya.rest.pojo;

import com.telverio.samvidya.rest.pojo.quiz.QuizPojo;

import java.io.Serializable;
import java.util.Date;

public class FileDetailView implements Serializable{

    private static final long serialVersionUID = 1L;
    private String _id;
    /**
     * Primitive int, so it reads 0 until set, rather than null like the boxed fields.
     */
    private int imageRes;
    private String tvcname;
    private String tvcuploadedby;
    private Date tvcdate;
    private String tvcftype;
    private String parentpath;
    private String restabspath;
    /**
     * Boxed Long, so an unset size is null and unboxing it throws NullPointerException.
     */
    private Long tvcsize;
    /**
     * Held as one string; any list structure is left to the caller to encode and parse.
     */
    private String sharedWith;
    private String type;
    private FilePojo filePojo;
    private FolderPojo folderPojo;
    /**
     * A mutable Date returned by reference from getValidity, so altering the returned object
     * alters this view.
     */
    private Date validity;
    private QuizPojo quizPojo;
    private String join_url;
    private String start_url;
    /**
     * start_time and duration stay strings with no parsing or format check here, so callers
     * convert them before comparing or adding times.
     */
    private String start_time;
    private String duration;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public int getImageRes() {
        return imageRes;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    public String getTvcname() {
        return tvcname;
    }

    public void setTvcname(String tvcname) {
        this.tvcname = tvcname;
    }

    public String getTvcuploadedby() {
        return tvcuploadedby;
    }

    public void setTvcuploadedby(String tvcuploadedby) {
        this.tvcuploadedby = tvcuploadedby;
    }

    public Date getTvcdate() {
        return tvcdate;
    }

    public void setTvcdate(Date tvcdate) {
        this.tvcdate = tvcdate;
    }

    public String getTvcftype() {
        return tvcftype;
    }

    public void setTvcftype(String tvcftype) {
        this.tvcftype = tvcftype;
    }

    public String getParentpath() {
        return parentpath;
    }

    public void setParentpath(String parentpath) {
        this.parentpath = parentpath;
    }

    public String getRestabspath() {
        return restabspath;
    }

    public void setRestabspath(String restabspath) {
        this.restabspath = restabspath;
    }

    public Long getTvcsize() {
        return tvcsize;
    }

    public void setTvcsize(Long tvcsize) {
        this.tvcsize = tvcsize;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public FilePojo getFilePojo() {
        return filePojo;
    }

    public void setFilePojo(FilePojo filePojo) {
        this.filePojo = filePojo;
    }

    public FolderPojo getFolderPojo() {
        return folderPojo;
    }

    public void setFolderPojo(FolderPojo folderPojo) {
        this.folderPojo = folderPojo;
    }

    public Date getValidity() {
        return validity;
    }

    public void setValidity(Date validity) {
        this.validity = validity;
    }

    public String getSharedWith() {
        return sharedWith;
    }

    public void setSharedWith(String sharedWith) {
        this.sharedWith = sharedWith;
    }

    public QuizPojo getQuizPojo() {
        return quizPojo;
    }

    public void setQuizPojo(QuizPojo quizPojo) {
        this.quizPojo = quizPojo;
    }

    /**
     * Underscore names carry into the accessors, so property-name-based mappers see start_url,
     * join_url and start_time as written.
     */
    public String getStart_url() {
        return start_url;
    }

    public void setStart_url(String start_url) {
        this.start_url = start_url;
    }

    public String getJoin_url() {
        return join_url;
    }

    public void setJoin_url(String join_url) {
        this.join_url = join_url;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
