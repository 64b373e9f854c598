/*
 * Maps one menu entry from JSON, keeping its "menu_id" and "is_show_app" values as strings with
 * plain accessors; a missing key leaves the field null.
 */
package com.jalrefen.banchina52.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MenuModel {
    @SerializedName("menu_id")
    @Expose
    private String menuId;
    @SerializedName("is_show_app")
    @Expose
    private String isShowApp;

    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public String getIsShowApp() {
        return isShowApp;
    }

    public void setIsShowApp(String isShowApp) {
        this.isShowApp = isShowApp;
    }
}
