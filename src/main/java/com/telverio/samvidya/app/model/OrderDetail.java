package com.telverio.samvidya.app.model;

import java.io.Serializable;

/**
 * An order to pay for: the amount and currency sent to create it, the Razorpay order and key
 * the server returns, and the payment data Razorpay gives back.
 */
public class OrderDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer orderPrice;
    private String currency;
    private String receipt;
    private String razorOrderId;
    private String razorPayApiKey;
    private String razorpayPaymentId;
    private String razorpaySignature;

    public Integer getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(Integer orderPrice) {
        this.orderPrice = orderPrice;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getReceipt() {
        return receipt;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public String getRazorOrderId() {
        return razorOrderId;
    }

    public void setRazorOrderId(String razorOrderId) {
        this.razorOrderId = razorOrderId;
    }

    public String getRazorPayApiKey() {
        return razorPayApiKey;
    }

    public void setRazorPayApiKey(String razorPayApiKey) {
        this.razorPayApiKey = razorPayApiKey;
    }

    public String getRazorpayPaymentId() {
        return razorpayPaymentId;
    }

    public void setRazorpayPaymentId(String razorpayPaymentId) {
        this.razorpayPaymentId = razorpayPaymentId;
    }

    public String getRazorpaySignature() {
        return razorpaySignature;
    }

    public void setRazorpaySignature(String razorpaySignature) {
        this.razorpaySignature = razorpaySignature;
    }
}
