/*
 * Describes one ingredient group of a product as Gson maps it from JSON: its name, the ids of its
 * ingredients, a limit, an over-price, a group-level price, a required marker, and two ingredient
 * lists in different shapes. All scalar values are Strings kept as received, so callers must parse
 * limits and prices before comparing them or doing arithmetic. This class is also the element type
 * of CartItemModel's ingredientGroupArray.
 */
package com.jalrefen.banchina52.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ProductGroupIngredientList {
    @SerializedName("group_ingredient_id")
    @Expose
    private String groupIngredientId;
    @SerializedName("manager_id")
    @Expose
    private String managerId;
    @SerializedName("group_name")
    @Expose
    private String groupName;
    /**
     * The key is ingredient_ids, but the field is named ids and is reached only through
     * getIngredientIds and setIngredientIds. It holds a single String, so any splitting into
     * separate ids is left to the caller.
     */
    @SerializedName("ingredient_ids")
    @Expose
    private String ids;
    @SerializedName("limite")
    @Expose
    private String limite;
    @SerializedName("overprice")
    @Expose
    private String overprice;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("modified_at")
    @Expose
    private String modifiedAt;
    /**
     * Two ingredient lists come from separate keys: ingredients_list holds IngredientsList entries
     * and starts null, while ingredients holds ItemArrayModel entries and has no initialiser. Both
     * are null when their key is absent.
     */
    @SerializedName("ingredients_list")
    @Expose
    private ArrayList<IngredientsList> ingredientsList = null;
    @SerializedName("group_level_price")
    @Expose
    private String groupLevelPrice;
    @SerializedName("ingredients")
    @Expose
    private ArrayList<ItemArrayModel> ingredients;
    @SerializedName("total_over_price")
    @Expose
    private String totalOverPrice;

    /**
     * required is a String, not a boolean, so callers compare its text.
     */
    @SerializedName("required")
    @Expose
    private String required;

    public String getGroupIngredientId() {
        return groupIngredientId;
    }

    public void setGroupIngredientId(String groupIngredientId) {
        this.groupIngredientId = groupIngredientId;
    }

    public String getManagerId() {
        return managerId;
    }

    public void setManagerId(String managerId) {
        this.managerId = managerId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getIngredientIds() {
        return ids;
    }

    public void setIngredientIds(String ids) {
        this.ids = ids;
    }

    public String getLimite() {
        return limite;
    }

    public void setLimite(String limite) {
        this.limite = limite;
    }

    public String getOverprice() {
        return overprice;
    }

    public void setOverprice(String overprice) {
        this.overprice = overprice;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getModifiedAt() {
        return modifiedAt;
    }

    public void setModifiedAt(String modifiedAt) {
        this.modifiedAt = modifiedAt;
    }

    public ArrayList<IngredientsList> getIngredientsList() {
        return ingredientsList;
    }

    public void setIngredientsList(ArrayList<IngredientsList> ingredientsList) {
        this.ingredientsList = ingredientsList;
    }

    public String getGroupLevelPrice() {
        return groupLevelPrice;
    }

    public void setGroupLevelPrice(String groupLevelPrice) {
        this.groupLevelPrice = groupLevelPrice;
    }

    public ArrayList<ItemArrayModel> getIngredients() {
        return ingredients;
    }

    public void setIngredients(ArrayList<ItemArrayModel> ingredients) {
        this.ingredients = ingredients;
    }

    public String getTotalOverPrice() {
        return totalOverPrice;
    }

    public void setTotalOverPrice(String totalOverPrice) {
        this.totalOverPrice = totalOverPrice;
    }

    public String getRequired() {
        return required;
    }

    public void setRequired(String required) {
        this.required = required;
    }
}
