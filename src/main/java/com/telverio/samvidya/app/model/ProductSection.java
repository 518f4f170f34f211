package com.telverio.samvidya.app.model;

import java.io.Serializable;
import java.util.List;

/**
 * A named section of a product and the items in it.
 */
public class ProductSection implements Serializable {

    private static final long serialVersionUID = 1L;

    private String sectionName;
    private List<ProductItems> productItems;

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public List<ProductItems> getProductItems() {
        return productItems;
    }

    public void setProductItems(List<ProductItems> productItems) {
        this.productItems = productItems;
    }
}
