package com.telverio.samvidya.app.model;

import java.io.Serializable;

/**
 * One row of a product list, holding either a product or a bundle.
 */
public class ProductsAndBundlesPojo implements Serializable {

    private static final long serialVersionUID = 1L;

    private ProductPojo productPojo;
    private ProductBundle productBundle;

    public ProductPojo getProductPojo() {
        return productPojo;
    }

    public void setProductPojo(ProductPojo productPojo) {
        this.productPojo = productPojo;
    }

    public ProductBundle getProductBundle() {
        return productBundle;
    }

    public void setProductBundle(ProductBundle productBundle) {
        this.productBundle = productBundle;
    }
}
