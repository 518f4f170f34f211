package com.telverio.samvidya.app.model;

import java.io.Serializable;

/**
 * A category of the shop's products.
 */
public class ProductCategory implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
