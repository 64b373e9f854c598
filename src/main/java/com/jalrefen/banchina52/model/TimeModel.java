/*
 * Pairs a book_time with a delivery_time for one slot, both kept as received Strings;
 * DateTimeModel holds a list of these for each date.
 */
package com.jalrefen.banchina52.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable so it can be serialized as part of a DateTimeModel's time_list.
 */
public class TimeModel implements Serializable {
    @SerializedName("book_time")
    @Expose
    private String bookTime;
    @SerializedName("delivery_time")
    @Expose
    private String deliveryTime;

    public String getBookTime() {
        return bookTime;
    }

    public void setBookTime(String bookTime) {
        this.bookTime = bookTime;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }
}
