/*
 * Gson-mapped category record. Each field is filled from the JSON key named in its
 * @SerializedName, and the getters and setters only read and write those fields. All values stay
 * strings as received, except subcategory_count, which Gson parses as an int.
 */
package com.jalrefen.banchina52.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CategoryModel {
    @SerializedName("category_id")
    @Expose
    private String categoryId;
    @SerializedName("manager_id")
    @Expose
    private String managerId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("category_image")
    @Expose
    private String categoryImage;
    /**
     * Kept as the raw server string. Nothing here turns it into a boolean, so callers compare the
     * text themselves.
     */
    @SerializedName("is_show_in_menu")
    @Expose
    private String isShowInMenu;
    /**
     * A primitive int, so a missing key leaves it at 0, and a non-numeric JSON value makes Gson
     * fail the whole parse.
     */
    @SerializedName("subcategory_count")
    @Expose
    private int subcategoryCount;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getManagerId() {
        return managerId;
    }

    public void setManagerId(String managerId) {
        this.managerId = managerId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategoryImage() {
        return categoryImage;
    }

    public void setCategoryImage(String categoryImage) {
        this.categoryImage = categoryImage;
    }

    public String getIsShowInMenu() {
        return isShowInMenu;
    }

    public void setIsShowInMenu(String isShowInMenu) {
        this.isShowInMenu = isShowInMenu;
    }

    public int getSubcategoryCount() {
        return subcategoryCount;
    }

    public void setSubcategoryCount(int subcategoryCount) {
        this.subcategoryCount = subcategoryCount;
    }
}
