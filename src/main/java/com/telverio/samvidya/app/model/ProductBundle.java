/*
 * Purchasable bundle of products with pricing, validity, subscription state, display colours and
 * catalogue labels, carried as a BasePojo so it can go through DataHolder's single-object slot.
 * Every field is a nullable wrapper, string, date or list, and each accessor only reads or writes
 * its own field. No price is computed from a discount, no validity is derived from dates, and no
 * flag is checked against another. Callers have to supply consistent values themselves, for
 * example setting both productIdList and productList if both are read.
 */
package com.telverio.samvidya.app.model;

import com.telverio.samvidya.rest.pojo.BasePojo;

import java.util.Date;
import java.util.List;

public class ProductBundle extends BasePojo {

	/**
	 * Fixed serialization id, so instances serialized with this field layout can be read back;
	 * changing fields in an incompatible way breaks that.
	 */
	private static final long serialVersionUID = 5924810214559890653L;
	private String productType;
	/**
	 * price, preDiscount and discount are three independent Double values; for example, setting
	 * price to 500.0 and discount to 100.0 leaves preDiscount null rather than 600.0.
	 */
	private Double price;
	/**
	 * Day count stored as a nullable Integer; the free-text validity field and the validFrom and
	 * validTo dates are kept apart from it, and none of the three is derived from the others.
	 */
	private Integer noOfDaysAfterPurchase;
	private String title;
	private String validity;
	private Boolean isActive;
	/**
	 * Two views of the contained products, plain ids and full ProductPojo objects, stored
	 * separately, so updating one list leaves the other unchanged.
	 */
	private List<String> productIdList;
	private List<ProductPojo> productList;
	/**
	 * Subscription flags and the subscriptionFrom and subscriptionTo dates are set independently;
	 * isSubscOver is not computed from subscriptionTo.
	 */
	private Boolean isSubscStarted;
	private Boolean isSubscOver;
	private Date subscriptionFrom;
	private Date subscriptionTo;
	private Integer noOfSubs;
	private String description;
	private Boolean isProductBought;
	private Boolean isAddedToCart;
	private Boolean isUnlimitedValidity;
	private String paymentType;
	private Double preDiscount;
	private String course;
	private String board;
	private Double discount;
	private Boolean isOneTime;
	/**
	 * Three colour code strings, for button, text and product, stored as given with no format
	 * check.
	 */
	private String buttonColorCode;
	private String textColorCode;
	private String productColorCode;
	private Boolean isAccessible;
	private Boolean isPublished;
	private Boolean isDiscountAvailable;
	/**
	 * Item count is a Double, so whole counts are held as values such as 3.0, and callers needing
	 * an int must convert.
	 */
	private Double proItemCount;
	private String coverPhoto;
	private String productThumbnail;
	private String courseSubject;
	private String courseType;
	/**
	 * Date objects are accepted and returned by reference, so changing a Date after setValidFrom,
	 * or the result of getValidFrom, changes this bundle too.
	 */
	private Date validFrom;
	private Date validTo;
	private String productStatus;
	private String productSequence;
	private String subject;
	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getProductSequence() {
		return productSequence;
	}

	public void setProductSequence(String productSequence) {
		this.productSequence = productSequence;
	}

	public String getProductStatus() {
		return productStatus;
	}

	public void setProductStatus(String productStatus) {
		this.productStatus = productStatus;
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

	public String getCoverPhoto() {
		return coverPhoto;
	}

	public void setCoverPhoto(String coverPhoto) {
		this.coverPhoto = coverPhoto;
	}

	public Double getProItemCount() {
		return proItemCount;
	}

	public void setProItemCount(Double proItemCount) {
		this.proItemCount = proItemCount;
	}

	/**
	 * Boolean getters use a getIsX name built from the isX field, and each returns null when the
	 * field was never set.
	 */
	public Boolean getIsDiscountAvailable() {
		return isDiscountAvailable;
	}

	public void setIsDiscountAvailable(Boolean isDiscountAvailable) {
		this.isDiscountAvailable = isDiscountAvailable;
	}

	public Boolean getIsPublished() {
		return isPublished;
	}

	public void setIsPublished(Boolean isPublished) {
		this.isPublished = isPublished;
	}

	public Boolean getIsAccessible() {
		return isAccessible;
	}

	public void setIsAccessible(Boolean isAccessible) {
		this.isAccessible = isAccessible;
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

	public Boolean getIsOneTime() {
		return isOneTime;
	}

	public void setIsOneTime(Boolean isOneTime) {
		this.isOneTime = isOneTime;
	}

	public Double getDiscount() {
		return discount;
	}

	public void setDiscount(Double discount) {
		this.discount = discount;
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

	public Double getPreDiscount() {
		return preDiscount;
	}

	public void setPreDiscount(Double preDiscount) {
		this.preDiscount = preDiscount;
	}

	public String getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}

	public Boolean getIsUnlimitedValidity() {
		return isUnlimitedValidity;
	}

	public void setIsUnlimitedValidity(Boolean isUnlimitedValidity) {
		this.isUnlimitedValidity = isUnlimitedValidity;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public List<String> getProductIdList() {
		return productIdList;
	}

	/**
	 * The given list is stored as it is, so later changes made through the caller's reference show
	 * up in this bundle.
	 */
	public void setProductIdList(List<String> productIdList) {
		this.productIdList = productIdList;
	}

	public List<ProductPojo> getProductList() {
		return productList;
	}

	public void setProductList(List<ProductPojo> productList) {
		this.productList = productList;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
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

	public Integer getNoOfSubs() {
		return noOfSubs;
	}

	public void setNoOfSubs(Integer noOfSubs) {
		this.noOfSubs = noOfSubs;
	}

	/**
	 * isProductBought and isAddedToCart are independent flags; setting one leaves the other as it
	 * was.
	 */
	public Boolean getIsProductBought() {
		return isProductBought;
	}

	public void setIsProductBought(Boolean isProductBought) {
		this.isProductBought = isProductBought;
	}

	public Boolean getIsAddedToCart() {
		return isAddedToCart;
	}

	public void setIsAddedToCart(Boolean isAddedToCart) {
		this.isAddedToCart = isAddedToCart;
	}

}
