/*
 * Gson-mapped default ingredient of a product: an id and a name from the JSON, plus a client-side
 * checked flag that starts true.
 */
package com.jalrefen.banchina52.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson builds the object through the implicit no-argument constructor, so the checked initializer
 * runs and every parsed ingredient starts checked.
 */
public class DefaultIngredientModel implements Serializable {
    @SerializedName("ingredient_id")
    @Expose
    private String ingredientId;
    @SerializedName("name")
    @Expose
    private String name;
    // client state, not sent by the server: checked = keep, unchecked = remove
    private boolean checked = true;

    public String getIngredientId() {
        return ingredientId;
    }

    public void setIngredientId(String ingredientId) {
        this.ingredientId = ingredientId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
