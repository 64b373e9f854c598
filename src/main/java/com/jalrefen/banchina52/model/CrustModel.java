/*
 * Gson-mapped crust option for a product: its id, display name and price, each stored as the raw
 * JSON string.
 */
package com.jalrefen.banchina52.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CrustModel {
    @SerializedName("product_crust_id")
    @Expose
    private String productCrustId;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * The price stays text, so any arithmetic needs a parse by the caller. A null or non-numeric
     * value from the server is passed through unchanged.
     */
    @SerializedName("price")
    @Expose
    private String price;

    public String getProductCrustId() {
        return productCrustId;
    }

    public void setProductCrustId(String productCrustId) {
        this.productCrustId = productCrustId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
