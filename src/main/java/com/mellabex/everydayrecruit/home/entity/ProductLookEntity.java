/*
 * Read-only product row. PovertyAlleviationDetailActivity pages through this list, picks the row
 * whose getId equals its "_id" extra, and shows its name, introduction and picture.
 */
package com.mellabex.everydayrecruit.home.entity;

/**
 * Poverty-alleviation product row of product/lookProductList.
 */
public class ProductLookEntity {
    private int id;
    private String productName;
    private String productIntroduce;
    private String productPicture;

    public int getId() {
        return id;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductIntroduce() {
        return productIntroduce;
    }

    public String getProductPicture() {
        return productPicture;
    }
}
