/*
 * Describes one line of an order as Gson reads it: name, unit price, quantity, subtotal and
 * ingredient text as strings, plus nested lists for the chosen format, crust, ingredients, default
 * ingredients to remove and ingredient groups. The class does no arithmetic, and subTotal is taken
 * from the JSON rather than recomputed from price and quantity. Each list is null until it is set
 * or its key appears in the JSON.
 */
package com.jalrefen.banchina52.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class OrderItemModel {
    @SerializedName("item_name")
    @Expose
    private String itemName;
    @SerializedName("price")
    @Expose
    private String price;
    @SerializedName("quantity")
    @Expose
    private String quantity;
    /**
     * Because subTotal is stored and not derived, changing price or quantity through the setters
     * leaves it unchanged. For example, setting quantity to "3" on an item with price "4.00" and
     * subTotal "4.00" keeps subTotal at "4.00".
     */
    @SerializedName("sub_total")
    @Expose
    private String subTotal;
    @SerializedName("text_ingredient")
    @Expose
    private String textIngredient;
    @SerializedName("format_detail")
    @Expose
    private List<FormatModel> formatDetail = null;
    @SerializedName("crust_detail")
    @Expose
    private List<CrustModel> crustDetail = null;
    @SerializedName("ingredient_detail")
    @Expose
    private List<IngrdientModel> ingredientDetail = null;
    /**
     * Declared as ArrayList rather than List, so Gson builds an ArrayList here, and a caller of
     * the setter must pass an ArrayList.
     */
    @SerializedName("default_ingredients_to_remove")
    @Expose
    private ArrayList<DefaultIngredientModel> defaultIngredientsToRemove = null;
    /**
     * The key "ingredient_groups_id" decides the mapping, not the field name. The list holds the
     * same ProductGroupIngredientList type that ProductDetailModel uses.
     */
    @SerializedName("ingredient_groups_id")
    @Expose
    private ArrayList<ProductGroupIngredientList> ingredientGroups_id = null;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(String subTotal) {
        this.subTotal = subTotal;
    }

    public String getTextIngredient() {
        return textIngredient;
    }

    public void setTextIngredient(String textIngredient) {
        this.textIngredient = textIngredient;
    }

    public List<FormatModel> getFormatDetail() {
        return formatDetail;
    }

    public void setFormatDetail(List<FormatModel> formatDetail) {
        this.formatDetail = formatDetail;
    }

    public List<CrustModel> getCrustDetail() {
        return crustDetail;
    }

    public void setCrustDetail(List<CrustModel> crustDetail) {
        this.crustDetail = crustDetail;
    }

    public List<IngrdientModel> getIngredientDetail() {
        return ingredientDetail;
    }

    public void setIngredientDetail(List<IngrdientModel> ingredientDetail) {
        this.ingredientDetail = ingredientDetail;
    }

    public ArrayList<DefaultIngredientModel> getDefaultIngredientsToRemove() {
        return defaultIngredientsToRemove;
    }

    public void setDefaultIngredientsToRemove(ArrayList<DefaultIngredientModel> defaultIngredientsToRemove) {
        this.defaultIngredientsToRemove = defaultIngredientsToRemove;
    }

    public ArrayList<ProductGroupIngredientList> getIngredientGroups_id() {
        return ingredientGroups_id;
    }

    public void setIngredientGroups_id(ArrayList<ProductGroupIngredientList> ingredientGroups_id) {
        this.ingredientGroups_id = ingredientGroups_id;
    }
}
