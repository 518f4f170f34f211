/*
 * Links one user to one product purchase: it holds ids and copies of the product name and price
 * alongside full UserPojo and ProductPojo objects, plus purchase and subscription dates and bundle
 * and expiry flags. Each accessor only stores or returns its field; nothing here keeps productId,
 * productName or productPrice in step with the product object, or derives the flags from the
 * dates.
 */
package com.telverio.samvidya.app.model;

import com.telverio.samvidya.rest.pojo.BasePojo;
import com.telverio.samvidya.rest.pojo.UserPojo;

import java.util.Date;

public class UserProductInfo extends BasePojo {

    private String uid;

    private String productId;

    private String productName;

    /**
     * Held separately from the product's own price, so a later change to the ProductPojo does not
     * alter this value through this class.
     */
    private Double productPrice;

    /**
     * Date fields keep the caller's objects, not copies; mutating a Date after setting it changes
     * this record.
     */
    private Date purchaseDate;

    private Date subscriptionFrom;


    private Date subscriptionTo;


    /**
     * isProductBundle, isPartOfBundle and productIdInsideBundle are independent; no check here
     * requires productIdInsideBundle when isPartOfBundle is true.
     */
    private Boolean isProductBundle;

    private Boolean isPartOfBundle;

    private String productIdInsideBundle;

    /**
     * Set by callers rather than computed from subscriptionTo; both this flag and isPerpetual are
     * null until set.
     */
    private Boolean isSubscriptionExpire;

    private Boolean isPerpetual;

    private UserPojo user;

    private ProductPojo product;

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

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public Boolean getIsProductBundle() {
        return isProductBundle;
    }

    public void setIsProductBundle(Boolean isProductBundle) {
        this.isProductBundle = isProductBundle;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public Boolean getIsSubscriptionExpire() {
        return isSubscriptionExpire;
    }

    public void setIsSubscriptionExpire(Boolean isSubscriptionExpire) {
        this.isSubscriptionExpire = isSubscriptionExpire;
    }

    public Boolean getIsPerpetual() {
        return isPerpetual;
    }

    public void setIsPerpetual(Boolean isPerpetual) {
        this.isPerpetual = isPerpetual;
    }

    public Date getPurchaseDate() {
        return purchaseDate;
    }

    public void setPurchaseDate(Date purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    public UserPojo getUser() {
        return user;
    }

    public void setUser(UserPojo user) {
        this.user = user;
    }

    public ProductPojo getProduct() {
        return product;
    }

    public void setProduct(ProductPojo product) {
        this.product = product;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public Double getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(Double productPrice) {
        this.productPrice = productPrice;
    }

    public Boolean getIsPartOfBundle() {
        return isPartOfBundle;
    }

    public void setIsPartOfBundle(Boolean isPartOfBundle) {
        this.isPartOfBundle = isPartOfBundle;
    }

    public String getProductIdInsideBundle() {
        return productIdInsideBundle;
    }

    public void setProductIdInsideBundle(String productIdInsideBundle) {
        this.productIdInsideBundle = productIdInsideBundle;
    }

    /**
     * Java serialization checks this value when reading a stored instance; changing it makes
     * earlier serialized forms unreadable.
     */
    private static final long serialVersionUID = -483213558089916798L;
}
