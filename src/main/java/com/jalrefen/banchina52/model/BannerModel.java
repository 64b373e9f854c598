/*
 * Gson-mapped holder for one banner entry, whose only field is the JSON "image" value.
 */
package com.jalrefen.banchina52.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BannerModel {
    @SerializedName("image")
    @Expose
    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
