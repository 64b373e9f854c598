/*
 * Wraps the datetime_list JSON array so Gson can map a response into DateTimeModel entries; the
 * list is null when the key is missing.
 */
package com.jalrefen.banchina52.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DateTimeListModel implements Serializable {
    @SerializedName("datetime_list")
    @Expose
    private List<DateTimeModel> datetimeList = null;

    public List<DateTimeModel> getDatetimeList() {
        return datetimeList;
    }

    public void setDatetimeList(List<DateTimeModel> datetimeList){
        this.datetimeList = datetimeList;
    }
}
