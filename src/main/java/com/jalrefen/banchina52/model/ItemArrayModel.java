/*
 * Gson-mapped line of a selected item, with id, name, price and selected quantity as strings. It
 * also has two client-only flags: plus, which starts true, and defaultIngredient, which starts
 * false.
 */
package com.jalrefen.banchina52.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable with only String and boolean fields, so the client flags are written and restored
 * together with the server values.
 */
public class ItemArrayModel implements Serializable {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("price")
    @Expose
    private String price;
    /**
     * Quantity is text, like price, so any total needs both parsed first; e.g. "2" and "3.50" give
     * 7.0 only after conversion.
     */
    @SerializedName("selected_quantity")
    @Expose
    private String selectedQuantity;
    // client state, not sent by the server: false only for the "removed default ingredients" row
    private boolean plus = true;
    // client state, not sent by the server
    private boolean defaultIngredient = false;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getSelectedQuantity() {
        return selectedQuantity;
    }

    public void setSelectedQuantity(String selectedQuantity) {
        this.selectedQuantity = selectedQuantity;
    }

    public boolean isPlus() {
        return plus;
    }

    public void setPlus(boolean plus) {
        this.plus = plus;
    }

    public boolean isDefaultIngredient() {
        return defaultIngredient;
    }

    public void setDefaultIngredient(boolean defaultIngredient) {
        this.defaultIngredient = defaultIngredient;
    }
}
