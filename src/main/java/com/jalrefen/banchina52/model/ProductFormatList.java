/*
 * Describes one format option of a product: its id, name, price and two string flags.
 */
package com.jalrefen.banchina52.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductFormatList {
    @SerializedName("product_format_id")
    @Expose
    private String productFormatId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("price")
    @Expose
    private String price;
    /**
     * Starts as "0". Gson keeps this initial value when "is_set" is missing because the implicit
     * no-arg constructor runs, but an explicit JSON null replaces it with null.
     */
    @SerializedName("is_set")
    @Expose
    private String isSet = "0";
    /**
     * Follows the same default rule as isSet.
     */
    @SerializedName("is_assign")
    @Expose
    private String isAssign = "0";

    public String getProductFormatId() {
        return productFormatId;
    }

    public void setProductFormatId(String productFormatId) {
        this.productFormatId = productFormatId;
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

    public String getIsSet() {
        return isSet;
    }

    public void setIsSet(String isSet) {
        this.isSet = isSet;
    }

    public String getIsAssign() {
        return isAssign;
    }

    public void setIsAssign(String isAssign) {
        this.isAssign = isAssign;
    }
}
