/*
 * Maps one sub-category from JSON: its own id, the parent category id, the manager id it belongs
 * to, a name and an image, all held as strings.
 */
package com.jalrefen.banchina52.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubCategoryModel {
    @SerializedName("sub_category_id")
    @Expose
    private String subCategoryId;
    /**
     * Links the sub-category to its parent category; ProductListModel has a field read from the
     * same "category_id" key.
     */
    @SerializedName("category_id")
    @Expose
    private String categoryId;
    /**
     * Only stored and returned; nothing in this class uses it.
     */
    @SerializedName("manager_id")
    @Expose
    private String managerId;
    @SerializedName("sub_category_name")
    @Expose
    private String subCategoryName;
    @SerializedName("sub_category_image")
    @Expose
    private String subCategoryImage;

    public String getSubCategoryId() {
        return subCategoryId;
    }

    public void setSubCategoryId(String subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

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

    public String getSubCategoryName() {
        return subCategoryName;
    }

    public void setSubCategoryName(String subCategoryName) {
        this.subCategoryName = subCategoryName;
    }

    public String getSubCategoryImage() {
        return subCategoryImage;
    }

    public void setSubCategoryImage(String subCategoryImage) {
        this.subCategoryImage = subCategoryImage;
    }
}
