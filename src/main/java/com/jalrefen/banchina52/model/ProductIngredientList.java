/*
 * Describes one single ingredient a product can take: its id, name, price and the isSet and
 * isAssign flags, all strings with plain accessors.
 */
package com.jalrefen.banchina52.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductIngredientList {
    @SerializedName("product_ingredients_id")
    @Expose
    private String productIngredientsId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("price")
    @Expose
    private String price;
    /**
     * Both flags default to "0" when their keys are absent, for the same reason as in
     * ProductFormatList. A JSON null still overwrites the default, so a check against "1" should
     * be written "1".equals(value) to avoid a NullPointerException.
     */
    @SerializedName("is_set")
    @Expose
    private String isSet = "0";
    @SerializedName("is_assign")
    @Expose
    private String isAssign = "0";

    public String getProductIngredientsId() {
        return productIngredientsId;
    }

    public void setProductIngredientsId(String productIngredientsId) {
        this.productIngredientsId = productIngredientsId;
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
