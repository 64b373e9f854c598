/*
 * Maps one day's entry from JSON: the day, a separately supplied day_italy value and a time
 * String, all kept as received with no parsing.
 */
package com.jalrefen.banchina52.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WorkingDetailModel {
    @SerializedName("day")
    @Expose
    private String day;
    @SerializedName("day_italy")
    @Expose
    private String dayItaly;
    /**
     * time is a single String, so any split into opening and closing times is done by the caller.
     */
    @SerializedName("time")
    @Expose
    private String time;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getDayItaly() {
        return dayItaly;
    }

    public void setDayItaly(String dayItaly) {
        this.dayItaly = dayItaly;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
