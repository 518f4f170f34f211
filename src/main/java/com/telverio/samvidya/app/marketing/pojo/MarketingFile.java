/*
 * Extends FilePojo with content metadata, a published flag, a cover photo, a content-type label
 * and a UI file type that defaults to CoreEnum's MARKETING_FILE name. Equality is decided by id.
 */
package com.telverio.samvidya.app.marketing.pojo;

import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.rest.pojo.ContentMetaInfo;
import com.telverio.samvidya.rest.pojo.FilePojo;

public class MarketingFile extends FilePojo {
    /**
     * PublishFragment's COURSE and SUBJECT sorts read the course and subject names from this
     * object.
     */
    private ContentMetaInfo contentMetaInfo;
    private Boolean published;
    /**
     * Set to the MARKETING_FILE name when the object is constructed; setUiFileType can overwrite
     * it.
     */
    private String uiFileType = CoreEnum.FILE_TYPE.MARKETING_FILE.toString();
    private String coverPhoto;
    private String typeOfContent;

    public ContentMetaInfo getContentMetaInfo() {
        return contentMetaInfo;
    }

    public void setContentMetaInfo(ContentMetaInfo contentMetaInfo) {
        this.contentMetaInfo = contentMetaInfo;
    }

    public Boolean getPublished() {
        return published;
    }

    public void setPublished(Boolean published) {
        this.published = published;
    }

    @Override
    public String getUiFileType() {
        return uiFileType;
    }

    @Override
    public void setUiFileType(String uiFileType) {
        this.uiFileType = uiFileType;
    }

    @Override
    public String getCoverPhoto() {
        return coverPhoto;
    }

    @Override
    public void setCoverPhoto(String coverPhoto) {
        this.coverPhoto = coverPhoto;
    }

    public String getTypeOfContent() {
        return typeOfContent;
    }

    public void setTypeOfContent(String typeOfContent) {
        this.typeOfContent = typeOfContent;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof  MarketingFile)
            if(get_id().equalsIgnoreCase(((MarketingFile)obj).get_id()))
                return true;
        return false;
    }
}
