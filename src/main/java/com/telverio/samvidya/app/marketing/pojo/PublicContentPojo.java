/*
 * Extends ContentMetaInfo with the file or folder it describes, that item's absolute path and
 * parent path, and a publish flag, all behind plain accessors with no checks.
 */
package com.telverio.samvidya.app.marketing.pojo;

import com.telverio.samvidya.rest.pojo.ContentMetaInfo;
import com.telverio.samvidya.rest.pojo.FilePojo;
import com.telverio.samvidya.rest.pojo.FolderPojo;

public class PublicContentPojo extends ContentMetaInfo {
    private FilePojo file;
    private FolderPojo folder;
    private String absPath;
    private String absParentPath;
    /**
     * A boxed Boolean, so it reads as null until set; unboxing it in that state throws
     * NullPointerException.
     */
    private Boolean isPublish;

    public FilePojo getFile() {
        return file;
    }

    public void setFile(FilePojo file) {
        this.file = file;
    }

    public FolderPojo getFolder() {
        return folder;
    }

    public void setFolder(FolderPojo folder) {
        this.folder = folder;
    }

    public String getAbsPath() {
        return absPath;
    }

    public void setAbsPath(String absPath) {
        this.absPath = absPath;
    }

    public String getAbsParentPath() {
        return absParentPath;
    }

    public void setAbsParentPath(String absParentPath) {
        this.absParentPath = absParentPath;
    }

    public Boolean getIsPublish() {
        return isPublish;
    }

    public void setIsPublish(Boolean isPublish) {
        this.isPublish = isPublish;
    }
}
