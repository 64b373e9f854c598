/*
 * Holds one cart line as Gson maps it from JSON. Each field is bound to a snake_case key by
 * @SerializedName, and the getters and setters only read and write those fields, with no checks or
 * conversion. Numbers such as quantity and prices stay as Strings, so callers must parse them
 * before doing any arithmetic. The nested lists reference ItemArrayModel,
 * ProductGroupIngredientList and DefaultIngredientModel, so one object carries the chosen crust,
 * format, ingredients and ingredient groups together.
 */
package com.jalrefen.banchina52.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable lets a whole cart line be written through Java serialization, but that only
 * succeeds if every non-null object reachable from it, list elements included, is Serializable
 * too.
 */
public class CartItemModel implements Serializable {

    @SerializedName("cart_id")
    @Expose
    private String cartId;
    @SerializedName("category_id")
    @Expose
    private String categoryId;
    @SerializedName("product_id")
    @Expose
    private String productId;
    @SerializedName("crust_id")
    @Expose
    private String crustId;
    /**
     * Starts as null rather than empty, so when the JSON omits crust_array the getter returns null
     * and callers must check before iterating.
     */
    @SerializedName("crust_array")
    @Expose
    private List<ItemArrayModel> crustArray = null;
    @SerializedName("ingredient_id")
    @Expose
    private String id;
    @SerializedName("ingredient_array")
    @Expose
    private List<ItemArrayModel> ingredientArray = null;
    /**
     * quantity is text as received, so a caller that wants a number must parse it and handle null
     * or non-numeric content itself.
     */
    @SerializedName("quantity")
    @Expose
    private String quantity;
    @SerializedName("text_ingredient")
    @Expose
    private String textIngredient;
    @SerializedName("product_format_id")
    @Expose
    private String formatId;
    @SerializedName("ingredient_group")
    @Expose
    private String ingredientGroup;
    @SerializedName("product_name")
    @Expose
    private String productName;
    /**
     * total_price is stored, not computed: setting product_price or quantity leaves it unchanged,
     * so the values only agree if the JSON or the caller keeps them in step.
     */
    @SerializedName("product_price")
    @Expose
    private String productPrice;
    @SerializedName("total_price")
    @Expose
    private String totalPrice;
    @SerializedName("product_format_array")
    @Expose
    private List<ItemArrayModel> formatArray = null;
    /**
     * Declared as ArrayList rather than List, so the setter requires an ArrayList; like the other
     * lists, it stays null when its key is absent.
     */
    @SerializedName("ingredient_group_array")
    @Expose
    private ArrayList<ProductGroupIngredientList> ingredientGroupArray = null;
    /**
     * The two default-ingredient lists come from separate keys, and either may be null
     * independently of the other.
     */
    @SerializedName("default_ingredients_to_add")
    @Expose
    private ArrayList<DefaultIngredientModel> defaultIngredientsToAdd = null;
    @SerializedName("default_ingredients_to_remove")
    @Expose
    private ArrayList<DefaultIngredientModel> defaultIngredientsToRemove = null;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getCrustId() {
        return crustId;
    }

    public void setCrustId(String crustId) {
        this.crustId = crustId;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it also change this cart item.
     */
    public List<ItemArrayModel> getCrustArray() {
        return crustArray;
    }

    public void setCrustArray(List<ItemArrayModel> crustArray) {
        this.crustArray = crustArray;
    }

    public String getIngredientId() {
        return id;
    }

    public void setIngredientId(String id) {
        this.id = id;
    }

    public List<ItemArrayModel> getIngredientArray() {
        return ingredientArray;
    }

    public void setIngredientArray(List<ItemArrayModel> ingredientArray) {
        this.ingredientArray = ingredientArray;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getTextIngredient() {
        return textIngredient;
    }

    public void setTextIngredient(String textIngredient) {
        this.textIngredient = textIngredient;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getCartId() {
        return cartId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getFormatId() {
        return formatId;
    }

    public void setFormatId(String formatId) {
        this.formatId = formatId;
    }

    public List<ItemArrayModel> getFormatArray() {
        return formatArray;
    }

    public void setFormatArray(List<ItemArrayModel> formatArray) {
        this.formatArray = formatArray;
    }

    public String getIngredientGroup() {
        return ingredientGroup;
    }

    public void setIngredientGroup(String ingredientGroup) {
        this.ingredientGroup = ingredientGroup;
    }

    public ArrayList<ProductGroupIngredientList> getIngredientGroupArray() {
        return ingredientGroupArray;
    }

    public void setIngredientGroupArray(ArrayList<ProductGroupIngredientList> ingredientGroupArray) {
        this.ingredientGroupArray = ingredientGroupArray;
    }

    public ArrayList<DefaultIngredientModel> getDefaultIngredientsToAdd() {
        return defaultIngredientsToAdd;
    }

    public void setDefaultIngredientsToAdd(ArrayList<DefaultIngredientModel> defaultIngredientsToAdd) {
        this.defaultIngredientsToAdd = defaultIngredientsToAdd;
    }

    public ArrayList<DefaultIngredientModel> getDefaultIngredientsToRemove() {
        return defaultIngredientsToRemove;
    }

    public void setDefaultIngredientsToRemove(ArrayList<DefaultIngredientModel> defaultIngredientsToRemove) {
        this.defaultIngredientsToRemove = defaultIngredientsToRemove;
    }
}
