/*
 * Holds the data of one product item as plain properties, each read and written through a getter
 * and setter with no validation and no derived values. It extends BasePojo and overrides the _id
 * accessors so the id lives in this class's own field, which getId and setId also read and write.
 * Several flags have two setters that write the same field, so callers can use either name.
 */
package com.telverio.samvidya.app.model;

import com.telverio.samvidya.rest.pojo.BasePojo;

public class ProductItems extends BasePojo {


    /**
     * Stored as a free-form string; nothing in this class relates it to isAccessible, isViewFree
     * or isLoginAccess, so callers must keep them consistent.
     */
    private String access;

    /**
     * Boxed Boolean, so it stays null until set; callers comparing it must handle null, and
     * unboxing it directly throws NullPointerException when unset.
     */
    private Boolean isAccessible;

    private Boolean isViewFree;


    /**
     * Kept as a String, so any ordering by this value is textual unless a caller parses it: for
     * example "10" sorts before "9".
     */
    private String productItemSequence;

    private String _id;

    private String instId;

    private String productId;

    private String sectionId;

    private String productItemStatus;

    private String productItemThumbnail;

    private String resourceId;

    private String resourceName;

    private String resourceType;

    private String description;

    private String fileGridRefId;

    /**
     * Both bounds are plain strings; no parsing or range check happens here, so a from value later
     * than the to value is accepted.
     */
    private String accessibleFrom;

    private String accessibleTo;

    /**
     * size and convertedSize are set independently; setting one does not update the other.
     */
    private Double size;

    private String convertedSize;

    private String join_url;

    /**
     * Overrides BasePojo's accessor but reads this class's field, and getId returns the same
     * value, so an id set by either setter is seen by both getters.
     */
    @Override
    public String get_id() {
        return _id;
    }

    @Override
    public void set_id(String _id) {
        this._id = _id;
    }

    public String getAuthoredBy() {
        return authoredBy;
    }

    public void setAuthoredBy(String authoredBy) {
        this.authoredBy = authoredBy;
    }

    private String authoredBy;

    public String getAboutAuthor() {
        return aboutAuthor;
    }

    public void setAboutAuthor(String aboutAuthor) {
        this.aboutAuthor = aboutAuthor;
    }

    public Boolean getIsLoginAccess() {
        return isLoginAccess;
    }

    public void setIsLoginAccess(Boolean isLoginAccess) {
        this.isLoginAccess = isLoginAccess;
    }

    private String aboutAuthor;

    private Boolean isLoginAccess ;

    private String coverPhoto;

    public String getCoverPhoto() {
        return coverPhoto;
    }

    public void setCoverPhoto(String coverPhoto) {
        this.coverPhoto = coverPhoto;
    }

    /**
     * Writes the same field as setIsAccessible; there is no matching getAccessible, so the value
     * is read back through getIsAccessible.
     */
    public void setAccessible(Boolean isAccessible) {
        this.isAccessible = isAccessible;
    }

    /**
     * Writes the same field as setIsViewFree; the value is read back through getIsViewFree.
     */
    public void setViewFree(Boolean isViewFree) {
        this.isViewFree = isViewFree;
    }

    public String getId() {
        return _id;
    }

    public void setId(String id) {
        this._id = id;
    }

    public String getInstId() {
        return instId;
    }

    public void setInstId(String instId) {
        this.instId = instId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getProductItemSequence() {
        return productItemSequence;
    }

    public void setProductItemSequence(String productItemSequence) {
        this.productItemSequence = productItemSequence;
    }

    public String getProductItemStatus() {
        return productItemStatus;
    }

    public void setProductItemStatus(String productItemStatus) {
        this.productItemStatus = productItemStatus;
    }

    public String getProductItemThumbnail() {
        return productItemThumbnail;
    }

    public void setProductItemThumbnail(String productItemThumbnail) {
        this.productItemThumbnail = productItemThumbnail;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Boolean getIsAccessible() {
        return this.isAccessible;
    }

    public void setIsAccessible(Boolean isAccessible) {
        this.isAccessible = isAccessible;
    }

    public Boolean getIsViewFree() {
        return this.isViewFree;
    }

    public void setIsViewFree(Boolean isViewFree) {
        this.isViewFree = isViewFree;
    }

    public String getAccessibleFrom() {
        return accessibleFrom;
    }

    public void setAccessibleFrom(String accessibleFrom) {
        this.accessibleFrom = accessibleFrom;
    }

    public String getAccessibleTo() {
        return accessibleTo;
    }

    public void setAccessibleTo(String accessibleTo) {
        this.accessibleTo = accessibleTo;
    }

    public String getFileGridRefId() {
        return fileGridRefId;
    }

    public void setFileGridRefId(String fileGridRefId) {
        this.fileGridRefId = fileGridRefId;
    }

    public String getAccess() {
        return access;
    }

    public void setAccess(String access) {
        this.access = access;
    }

    public Double getSize() {
        return size;
    }

    public void setSize(Double size) {
        this.size = size;
    }

    public String getConvertedSize() {
        return convertedSize;
    }

    public void setConvertedSize(String convertedSize) {
        this.convertedSize = convertedSize;
    }



    /**
     * The accessor names keep the field's underscore, so under JavaBeans naming they form a
     * property named join_url rather than joinUrl.
     */
    public String getjoin_url() {
        return join_url;
    }

    public void setjoin_url(String join_url) {
        this.join_url = join_url;
    }

    /**
     * Java serialization checks this identifier when reading a stored instance; changing it makes
     * previously serialized instances of this class unreadable.
     */
    private static final long serialVersionUID = -6424802717071751765L;
}
