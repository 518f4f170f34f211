package com.telverio.samvidya.app.model;

import com.telverio.samvidya.rest.pojo.BasePojo;

import java.util.List;
import java.util.Set;

/**
 * A shopping cart: the products and bundles in it with the totals the server works out, or the
 * ids of what to add to it.
 */
public class CartPojo extends BasePojo {

    private static final long serialVersionUID = 1L;

    private Set<String> productIdSet;
    private Set<String> producBundleIdSet;
    private List<ProductPojo> productList;
    private List<ProductBundle> productBundleList;
    private Double totalPrice;
    private Double saveAmount;
    private Double finalPrice;
    private String checkOutErrorMsgs;

    public Set<String> getProductIdSet() {
        return productIdSet;
    }

    public void setProductIdSet(Set<String> productIdSet) {
        this.productIdSet = productIdSet;
    }

    public Set<String> getProducBundleIdSet() {
        return producBundleIdSet;
    }

    public void setProducBundleIdSet(Set<String> producBundleIdSet) {
        this.producBundleIdSet = producBundleIdSet;
    }

    public List<ProductPojo> getProductList() {
        return productList;
    }

    public void setProductList(List<ProductPojo> productList) {
        this.productList = productList;
    }

    public List<ProductBundle> getProductBundleList() {
        return productBundleList;
    }

    public void setProductBundleList(List<ProductBundle> productBundleList) {
        this.productBundleList = productBundleList;
    }

    public Double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(Double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public Double getSaveAmount() {
        return saveAmount;
    }

    public void setSaveAmount(Double saveAmount) {
        this.saveAmount = saveAmount;
    }

    public Double getFinalPrice() {
        return finalPrice;
    }

    public void setFinalPrice(Double finalPrice) {
        this.finalPrice = finalPrice;
    }

    public String getCheckOutErrorMsgs() {
        return checkOutErrorMsgs;
    }

    public void setCheckOutErrorMsgs(String checkOutErrorMsgs) {
        this.checkOutErrorMsgs = checkOutErrorMsgs;
    }
}
