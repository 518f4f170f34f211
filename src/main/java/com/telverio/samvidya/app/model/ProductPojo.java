/*
 * Carries one product's catalog, pricing, validity, audience and per-user purchase state as
 * independent properties; each accessor just stores or returns its field, with no checks and no
 * values computed from other fields. Lists of ProductSection and UserFolderGroup objects are held
 * by reference, not copied. Some flags, such as isAccessible and isDiscountAvailable, have several
 * accessors over one field, so a write through any of them is seen by all. Object fields,
 * including the Boolean flags and Double amounts, stay null until a setter runs.
 */
package com.telverio.samvidya.app.model;

import com.telverio.samvidya.rest.pojo.BasePojo;
import com.telverio.samvidya.rest.pojo.UserFolderGroup;

import java.util.Date;
import java.util.List;

public class ProductPojo extends BasePojo {

    private String author;

    private String authorDescription;

    private String subject;

    private String language;

    private String paymentType;

    private String course;

    private String board;

    private String productType;


    /**
     * Boxed Double, null until set; arithmetic on an unset price unboxes null and throws
     * NullPointerException. Nothing here ties it to discount or preDiscount.
     */
    private Double price;

    private String description;

    /**
     * A count held as a String, separate from the Long itemCount; the two are not kept in step,
     * and numeric use needs parsing by the caller.
     */
    private String proItemCount;

    private String productSequence;

    private String coverPhoto;

    /**
     * The setter stores the caller's list and the getter returns that same reference, so adding or
     * removing sections through either side changes what this object holds.
     */
    private List<ProductSection> productSectionList;

    private String contentDesc;

    public String getSeo() {
        return seo;
    }

    public void setSeo(String seo) {
        this.seo = seo;
    }

    public String getContentDesc() {
        return contentDesc;
    }

    public void setContentDesc(String contentDesc) {
        this.contentDesc = contentDesc;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    private String tags;

    /**
     * Four accessors share this field: getIsAccessible and isAccessible read it, and
     * setIsAccessible and setAccessible write it.
     */
    private Boolean isAccessible;

    private String seo;

    public Boolean getIsAccessible() {
        return isAccessible;
    }

    public void setIsAccessible(Boolean isAccessible) {
        this.isAccessible = isAccessible;
    }

    public Boolean getWebAVContent() {
        return webAVContent;
    }

    public void setWebAVContent(Boolean webAVContent) {
        this.webAVContent = webAVContent;
    }

    public Boolean getWebOtherContent() {
        return webOtherContent;
    }

    public void setWebOtherContent(Boolean webOtherContent) {
        this.webOtherContent = webOtherContent;
    }

    public Boolean getWebQuiz() {
        return webQuiz;
    }

    public void setWebQuiz(Boolean webQuiz) {
        this.webQuiz = webQuiz;
    }

    public Boolean getAndroidAVContent() {
        return androidAVContent;
    }

    public void setAndroidAVContent(Boolean androidAVContent) {
        this.androidAVContent = androidAVContent;
    }

    public Boolean getAndroidOtherContent() {
        return androidOtherContent;
    }

    public void setAndroidOtherContent(Boolean androidOtherContent) {
        this.androidOtherContent = androidOtherContent;
    }

    public Boolean getAndroidQuiz() {
        return androidQuiz;
    }

    public void setAndroidQuiz(Boolean androidQuiz) {
        this.androidQuiz = androidQuiz;
    }

    /**
     * Six independent flags, one per platform and content kind; none is derived from
     * isVideoContent, isNotes or isQuiz, which are separate fields.
     */
    private Boolean webAVContent;
    private Boolean webOtherContent;
    private Boolean webQuiz;
    private Boolean androidAVContent;
    private Boolean androidOtherContent;
    private Boolean androidQuiz;

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthorDescription() {
        return authorDescription;
    }

    public void setAuthorDescription(String authorDescription) {
        this.authorDescription = authorDescription;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getCourse() {
        return course;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public String getBoard() {
        return board;
    }

    public void setBoard(String board) {
        this.board = board;
    }

    /**
     * Java serialization checks this identifier when reading a stored instance; changing it makes
     * previously serialized instances unreadable.
     */
    private static final long serialVersionUID = -7380229776577665877L;

    private String title;

    public Boolean getIsDiscountAvailable() {
        return isDiscountAvailable;
    }

    public void setIsDiscountAvailable(Boolean isDiscountAvailable) {
        this.isDiscountAvailable = isDiscountAvailable;
    }



    /**
     * Writes the same field as setIsDiscountAvailable; under JavaBeans naming this forms a
     * separate write-only property named discountAvailable, while getIsDiscountAvailable and
     * setIsDiscountAvailable form isDiscountAvailable.
     */
    public void setDiscountAvailable(Boolean discountAvailable) {
        isDiscountAvailable = discountAvailable;
    }

    private Boolean isDiscountAvailable;

    private String productStatus;

    private String productThumbnail;


    private String productCategory;

    /**
     * Dates are stored as the caller's Date objects, not copies, so mutating a Date after setting
     * it changes this product's validity window; no check enforces validFrom before validTo.
     */
    private Date validTo;

    private Date validFrom;

    /**
     * courseType and courseSubject stand beside course and subject; each is set on its own and
     * none updates another.
     */
    private String courseType;

    private String courseSubject;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getProductSequence() {
        return productSequence;
    }

    public void setProductSequence(String productSequence) {
        this.productSequence = productSequence;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getProductCategory() {
        return productCategory;
    }

    public void setProductCategory(String productCategory) {
        this.productCategory = productCategory;
    }

    public String getProductStatus() {
        return productStatus;
    }

    public void setProductStatus(String productStatus) {
        this.productStatus = productStatus;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Date getValidTo() {
        return validTo;
    }

    public void setValidTo(Date validTo) {
        this.validTo = validTo;
    }

    public Date getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(Date validFrom) {
        this.validFrom = validFrom;
    }

    public String getCourseType() {
        return courseType;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    public String getCourseSubject() {
        return courseSubject;
    }

    public void setCourseSubject(String courseSubject) {
        this.courseSubject = courseSubject;
    }

    public String getProductThumbnail() {
        return productThumbnail;
    }

    public void setProductThumbnail(String productThumbnail) {
        this.productThumbnail = productThumbnail;
    }

    /**
     * Returns the boxed field, so it can return null. JavaBeans treats is-prefixed readers as
     * getters only for primitive boolean, so bean introspection uses getIsAccessible for this
     * value.
     */
    public Boolean isAccessible() {
        return isAccessible;
    }

    public void setAccessible(Boolean isAccessible) {
        this.isAccessible = isAccessible;
    }

    public String getProItemCount() {
        return proItemCount;
    }

    public void setProItemCount(String proItemCount) {
        this.proItemCount = proItemCount;
    }

    public List<ProductSection> getProductSectionList() {
        return productSectionList;
    }

    public void setProductSectionList(List<ProductSection> productSectionList) {
        this.productSectionList = productSectionList;
    }

    public String getCoverPhoto() {
        return coverPhoto;
    }

    public void setCoverPhoto(String coverPhoto) {
        this.coverPhoto = coverPhoto;
    }

    /**
     * Boxed Boolean, so a missing value is null rather than false; callers testing it in a plain
     * condition must guard against unboxing null.
     */
    public Boolean getIsUnlimitedValidity() {
        return isUnlimitedValidity;
    }

    public void setIsUnlimitedValidity(Boolean isUnlimitedValidity) {
        this.isUnlimitedValidity = isUnlimitedValidity;
    }

    public Boolean getIsPublished() {
        return isPublished;
    }

    public void setIsPublished(Boolean isPublished) {
        this.isPublished = isPublished;
    }

    public String getProductColorCode() {
        return productColorCode;
    }

    public void setProductColorCode(String productColorCode) {
        this.productColorCode = productColorCode;
    }

    public String getTextColorCode() {
        return textColorCode;
    }

    public void setTextColorCode(String textColorCode) {
        this.textColorCode = textColorCode;
    }

    public String getButtonColorCode() {
        return buttonColorCode;
    }

    public void setButtonColorCode(String buttonColorCode) {
        this.buttonColorCode = buttonColorCode;
    }

    /**
     * isUnlimitedValidity is stored alongside validFrom, validTo, validity and
     * noOfDaysAfterPurchase, but none of these fields is checked against the others here.
     */
    private Boolean isUnlimitedValidity;

    private Boolean isPublished;

    private String productColorCode;

    private String textColorCode;

    private String buttonColorCode;

    /**
     * discount and preDiscount are stored as given; this class computes neither from price, so
     * callers must supply consistent amounts.
     */
    private Double discount;

    private Double preDiscount;

    public Double getDiscount() {
        return discount;
    }

    public void setDiscount(Double discount) {
        this.discount = discount;
    }

    public Double getPreDiscount() {
        return preDiscount;
    }

    public void setPreDiscount(Double preDiscount) {
        this.preDiscount = preDiscount;
    }

    /**
     * Long count, null until set, and independent of both proItemCount and the size of
     * productSectionList.
     */
    private Long itemCount;

    public Long getItemCount() {
        return itemCount;
    }

    public void setItemCount(Long itemCount) {
        this.itemCount = itemCount;
    }


    /**
     * Stored by reference like the other lists; it is null until set, so callers iterating it must
     * check for null first.
     */
    private List<String> admissionSubjectList;

    public List<String> getAdmissionSubjectList() {
        return admissionSubjectList;
    }

    public void setAdmissionSubjectList(List<String> admissionSubjectList) {
        this.admissionSubjectList = admissionSubjectList;
    }


    private Integer totalBuyers;

    public Integer getTotalBuyers() {
        return totalBuyers;
    }

    public void setTotalBuyers(Integer totalBuyers) {
        this.totalBuyers = totalBuyers;
    }

    /**
     * currentBundleId and noOfDaysAfterPurchase are plain values set by callers; nothing here
     * links them to isPartOfBundle or to the subscription dates.
     */
    private String currentBundleId;
    private Integer noOfDaysAfterPurchase;

    /**
     * courseidList, boardList and subjectidList hold strings beside the single-valued course,
     * board and subject fields; setting one form does not update the other.
     */
    private List<String>courseidList;


    private List<String>boardList;


    private List<String>subjectidList;


    /**
     * Holds UserFolderGroup objects by reference; the getter hands out the same list, so changes
     * made through it are shared with this product.
     */
    private List<UserFolderGroup>batchList;

    public List<String> getCourseidList() {
        return courseidList;
    }

    public void setCourseidList(List<String> courseidList) {
        this.courseidList = courseidList;
    }

    public List<String> getBoardList() {
        return boardList;
    }

    public void setBoardList(List<String> boardList) {
        this.boardList = boardList;
    }

    public List<String> getSubjectidList() {
        return subjectidList;
    }

    public void setSubjectidList(List<String> subjectidList) {
        this.subjectidList = subjectidList;
    }

    public List<UserFolderGroup> getBatchList() {
        return batchList;
    }

    public void setBatchList(List<UserFolderGroup> batchList) {
        this.batchList = batchList;
    }

    public Integer getNoOfDaysAfterPurchase() {
        return noOfDaysAfterPurchase;
    }

    public void setNoOfDaysAfterPurchase(Integer noOfDaysAfterPurchase) {
        this.noOfDaysAfterPurchase = noOfDaysAfterPurchase;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public Boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(Boolean isActive) {
        this.isActive = isActive;
    }

    public Boolean getIsSubscStarted() {
        return isSubscStarted;
    }

    public void setIsSubscStarted(Boolean isSubscStarted) {
        this.isSubscStarted = isSubscStarted;
    }

    public Boolean getIsSubscOver() {
        return isSubscOver;
    }

    public void setIsSubscOver(Boolean isSubscOver) {
        this.isSubscOver = isSubscOver;
    }

    public Date getSubscriptionFrom() {
        return subscriptionFrom;
    }

    public void setSubscriptionFrom(Date subscriptionFrom) {
        this.subscriptionFrom = subscriptionFrom;
    }

    public Date getSubscriptionTo() {
        return subscriptionTo;
    }

    public void setSubscriptionTo(Date subscriptionTo) {
        this.subscriptionTo = subscriptionTo;
    }

    public String getCurrentBundleId() {
        return currentBundleId;
    }

    public void setCurrentBundleId(String currentBundleId) {
        this.currentBundleId = currentBundleId;
    }

    public Boolean getUnlimitedUserFlag() {
        return unlimitedUserFlag;
    }

    public void setUnlimitedUserFlag(Boolean unlimitedUserFlag) {
        this.unlimitedUserFlag = unlimitedUserFlag;
    }

    public Integer getNoOfSubs() {
        return noOfSubs;
    }

    public void setNoOfSubs(Integer noOfSubs) {
        this.noOfSubs = noOfSubs;
    }

    /**
     * validity is a String while validFrom and validTo are Dates; no conversion between them
     * happens in this class.
     */
    private String validity;
    private Boolean isActive;
    /**
     * unlimitedUserFlag and noOfSubs are independent; a true flag does not clear or override
     * noOfSubs here.
     */
    private Boolean unlimitedUserFlag;
    private Integer noOfSubs;

    public Boolean getIsVideoContent() {
        return isVideoContent;
    }

    public void setIsVideoContent(Boolean isVideoContent) {
        this.isVideoContent = isVideoContent;
    }

    public Boolean getIsNotes() {
        return isNotes;
    }

    public void setIsNotes(Boolean isNotes) {
        this.isNotes = isNotes;
    }

    public Boolean getIsQuiz() {
        return isQuiz;
    }

    public void setIsQuiz(Boolean isQuiz) {
        this.isQuiz = isQuiz;
    }

    public Boolean getIsProductBought() {
        return isProductBought;
    }

    public void setIsProductBought(Boolean isProductBought) {
        this.isProductBought = isProductBought;
    }

    public Integer getAdmissionTakenCount() {
        return admissionTakenCount;
    }

    public void setAdmissionTakenCount(Integer admissionTakenCount) {
        this.admissionTakenCount = admissionTakenCount;
    }

    public Boolean getIsAdmissionFull() {
        return isAdmissionFull;
    }

    public void setIsAdmissionFull(Boolean isAdmissionFull) {
        this.isAdmissionFull = isAdmissionFull;
    }

    /**
     * isVideoContent, isNotes and isQuiz are content-kind flags kept apart from the per-platform
     * web and android flags above.
     */
    private Boolean isVideoContent;
    private Boolean isNotes;
    private Boolean isQuiz;
    private Boolean isAddedToCart;
    private Boolean isPartOfBundle;

    public Boolean getIsPartOfBundle() {
        return isPartOfBundle;
    }

    public void setIsPartOfBundle(Boolean isPartOfBundle) {
        this.isPartOfBundle = isPartOfBundle;
    }

    public Boolean getIsAddedToCart() {
        return isAddedToCart;
    }

    public void setIsAddedToCart(Boolean isAddedToCart) {
        this.isAddedToCart = isAddedToCart;
    }

    /**
     * isProductBought, admissionTakenCount and isAdmissionFull are set independently;
     * isAdmissionFull is not computed from admissionTakenCount or noOfSubs here.
     */
    private Boolean isProductBought;


    private Integer admissionTakenCount;


    private Boolean isAdmissionFull;

    /**
     * subscriptionFrom and subscriptionTo are stored as given, and isSubscStarted and isSubscOver
     * below are separate flags not derived from these dates.
     */
    private Date subscriptionFrom;
    private Date subscriptionTo;

    private Boolean isSubscOver;
    private Boolean isSubscStarted;

    /**
     * Static accessor for the serialization constant; it returns the same value regardless of
     * instance.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
