/*
 * Describes one stored file on top of BasePojo: name, content type, owner, paths, size, content
 * metadata, sharing and PDF conversion state, links and upload id. Most accessors only store and
 * return a value, but getContentType changes state by lowercasing the stored value when it is
 * read. uiFileType starts from CoreEnum.FILE_TYPE.FILE rather than null, while the other fields
 * start null, false or 0.
 */
package com.telverio.samvidya.rest.pojo;

import com.telverio.samvidya.app.util.CoreEnum;

import java.util.List;

public class FilePojo extends BasePojo {

    private static final long serialVersionUID = 1L;
    private String fileName;
    private String contentType;
    private String uid;
    private String absParentPath;
    private String absPath;
    /**
     * Boxed Long, so an unset size is null and unboxing it throws NullPointerException.
     */
    private Long fileSize;
    /**
     * The list and contentMetaInfoSize are set separately and neither setter updates the other, so
     * a caller that replaces the list sets the size too.
     */
    private List<ContentMetaInfo> contentMetaInfoList;
    private int contentMetaInfoSize;
    private String access;
    private String tags;
    private Boolean shared;
    private String parentid;
    /**
     * Field and accessor names spell pdfcoverted as written, so mappers keyed on property names
     * must use that spelling.
     */
    private Boolean pdfcoverted;
    private String pdfRefId;
    private String fileGridRefId;
    private String showAbsParentPath;
    private String showAbsPath;
    /**
     * Initialised to the string form of CoreEnum.FILE_TYPE.FILE, so a fresh instance reports that
     * type until setUiFileType replaces it, including with null.
     */
    private String uiFileType = CoreEnum.FILE_TYPE.FILE.toString();
    private String fileContentType;
    private String link;
    private Boolean fileOveride;
    private String coverPhoto;
    /**
     * isDownload is a nullable Boolean while isVimeoLink is a primitive boolean that reads false
     * until set; their accessors are getIsDownload and getIsVimeoLink, so bean mappers see
     * properties named isDownload and isVimeoLink.
     */
    private Boolean isDownload;
    private String vimeoId;
    private boolean isVimeoLink;
    private String fileCat;
    private String fileUrl;

    private String uploadId;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Lowercases the stored value and writes it back before returning, so the first read changes
     * the field: after setContentType("Application/PDF") the field keeps that case until this
     * runs, and then both field and result are application/pdf. toLowerCase() uses the default
     * locale, so some letters can lowercase differently between locales. Null passes through
     * unchanged.
     */
    public String getContentType() {
        if (contentType != null) {
            this.contentType = contentType.toLowerCase();
        }
        return contentType;
    }

    public int getContentMetaInfoSize() {
        return contentMetaInfoSize;
    }

    public void setContentMetaInfoSize(int contentMetaInfoSize) {
        this.contentMetaInfoSize = contentMetaInfoSize;
    }

    /**
     * Stores the value as given with no case change; lowercasing happens only when getContentType
     * is called.
     */
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAbsParentPath() {
        return absParentPath;
    }

    public void setAbsParentPath(String absParentPath) {
        this.absParentPath = absParentPath;
    }

    public String getAbsPath() {
        return absPath;
    }

    public void setAbsPath(String absPath) {
        this.absPath = absPath;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public List<ContentMetaInfo> getContentMetaInfoList() {
        return contentMetaInfoList;
    }

    public void setContentMetaInfoList(List<ContentMetaInfo> contentMetaInfoList) {
        this.contentMetaInfoList = contentMetaInfoList;
    }


    public String getAccess() {
        return access;
    }

    public void setAccess(String access) {
        this.access = access;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public Boolean getShared() {
        return shared;
    }

    public void setShared(Boolean shared) {
        this.shared = shared;
    }

    public String getParentid() {
        return parentid;
    }

    public void setParentid(String parentid) {
        this.parentid = parentid;
    }

    public Boolean getPdfcoverted() {
        return pdfcoverted;
    }

    public void setPdfcoverted(Boolean pdfcoverted) {
        this.pdfcoverted = pdfcoverted;
    }

    public String getPdfRefId() {
        return pdfRefId;
    }

    public void setPdfRefId(String pdfRefId) {
        this.pdfRefId = pdfRefId;
    }

    public String getUiFileType() {
        return uiFileType;
    }

    public void setUiFileType(String uiFileType) {
        this.uiFileType = uiFileType;
    }

    public String getUploadId() {
        return uploadId;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    public String getFileGridRefId() {
        return fileGridRefId;
    }

    public void setFileGridRefId(String fileGridRefId) {
        this.fileGridRefId = fileGridRefId;
    }

    public String getShowAbsPath() {
        return showAbsPath;
    }

    public void setShowAbsPath(String showAbsPath) {
        this.showAbsPath = showAbsPath;
    }

    public String getShowAbsParentPath() {
        return showAbsParentPath;
    }

    public void setShowAbsParentPath(String showAbsParentPath) {
        this.showAbsParentPath = showAbsParentPath;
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

    /**
     * Spelled fileOveride in field and accessors, so mappers keyed on property names see that
     * spelling.
     */
    public Boolean getFileOveride() {
        return fileOveride;
    }

    public void setFileOveride(Boolean fileOveride) {
        this.fileOveride = fileOveride;
    }

    public String getCoverPhoto() {
        return coverPhoto;
    }

    public void setCoverPhoto(String coverPhoto) {
        this.coverPhoto = coverPhoto;
    }

    public Boolean getIsDownload() {
        return isDownload;
    }

    public void setIsDownload(Boolean download) {
        isDownload = download;
    }

    public String getVimeoId() {
        return vimeoId;
    }

    public void setVimeoId(String vimeoId) {
        this.vimeoId = vimeoId;
    }

    public boolean getIsVimeoLink() {
        return this.isVimeoLink;
    }

    public void setIsVimeoLink(boolean vimeoLink) {
        this.isVimeoLink = vimeoLink;
    }

    public String getFileCat() {
        return fileCat;
    }

    public void setFileCat(String fileCat) {
        this.fileCat = fileCat;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}
