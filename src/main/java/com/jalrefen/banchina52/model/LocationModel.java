/*
 * Gson-mapped location text with two coordinate strings. Each @SerializedName must match the
 * server key exactly. Renaming a Java field leaves parsing unchanged, but editing an annotation
 * value stops that key from being read.
 */
package com.jalrefen.banchina52.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LocationModel {
    @SerializedName("location")
    @Expose
    private String location;
    @SerializedName("latitute")
    @Expose
    private String latitute;
    @SerializedName("longitute")
    @Expose
    private String longitute;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLatitute() {
        return latitute;
    }

    public void setLatitute(String latitute) {
        this.latitute = latitute;
    }

    public String getLongitute() {
        return longitute;
    }

    public void setLongitute(String longitute) {
        this.longitute = longitute;
    }
}
