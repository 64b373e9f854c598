/*
 * Holds the full detail of one product as parsed from JSON: name, description, image, price,
 * favourite state, the option lists the product offers (single ingredients, ingredient groups,
 * crusts, formats) and the ingredients added by default. Each option list starts as null, so a
 * product whose JSON lacks a key reads back null for that list rather than an empty one. The
 * getters return the stored lists directly, so edits through them, such as changing isSet on a
 * ProductFormatList entry, stay in this object.
 */
package com.jalrefen.banchina52.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailModel {
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("price")
    @Expose
    private String price;
    @SerializedName("is_favourite")
    @Expose
    private String isFavourite;
    /**
     * Read alongside isFavourite. Nothing here keeps the two consistent, so setting isFavourite
     * alone leaves the previous favouriteId in place.
     */
    @SerializedName("favourite_id")
    @Expose
    private String favouriteId;
    @SerializedName("product_ingredient_list")
    @Expose
    private List<ProductIngredientList> productIngredientList = null;
    /**
     * The only list in this class typed as ArrayList. It matches OrderItemModel's ingredient-group
     * field, so the same ArrayList can pass between the two setters and getters without
     * conversion.
     */
    @SerializedName("product_group_ingredient_list")
    @Expose
    private ArrayList<ProductGroupIngredientList> productGroupIngredientList = null;
    @SerializedName("product_crust_list")
    @Expose
    private List<ProductCrustList> productCrustList = null;
    @SerializedName("product_format_list")
    @Expose
    private List<ProductFormatList> productFormatList = null;
    /**
     * The ingredients this product has by default. OrderItemModel holds a separate list of default
     * ingredients to remove, using the same DefaultIngredientModel type.
     */
    @SerializedName("default_added_ingredients")
    @Expose
    private List<DefaultIngredientModel> defaultAddedIngredients = null;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getIsFavourite() {
        return isFavourite;
    }

    public void setIsFavourite(String isFavourite) {
        this.isFavourite = isFavourite;
    }

    public String getFavouriteId() {
        return favouriteId;
    }

    public void setFavouriteId(String favouriteId) {
        this.favouriteId = favouriteId;
    }

    public List<ProductIngredientList> getProductIngredientList() {
        return productIngredientList;
    }

    public void setProductIngredientList(List<ProductIngredientList> productIngredientList) {
        this.productIngredientList = productIngredientList;
    }

    public ArrayList<ProductGroupIngredientList> getProductGroupIngredientList() {
        return productGroupIngredientList;
    }

    public void setProductGroupIngredientList(ArrayList<ProductGroupIngredientList> productGroupIngredientList) {
        this.productGroupIngredientList = productGroupIngredientList;
    }

    public List<ProductCrustList> getProductCrustList() {
        return productCrustList;
    }

    public void setProductCrustList(List<ProductCrustList> productCrustList) {
        this.productCrustList = productCrustList;
    }

    public List<ProductFormatList> getProductFormatList() {
        return productFormatList;
    }

    public void setProductFormatList(List<ProductFormatList> productFormatList) {
        this.productFormatList = productFormatList;
    }

    public List<DefaultIngredientModel> getDefaultAddedIngredients() {
        return defaultAddedIngredients;
    }

    public void setDefaultAddedIngredients(List<DefaultIngredientModel> defaultAddedIngredients) {
        this.defaultAddedIngredients = defaultAddedIngredients;
    }
}
