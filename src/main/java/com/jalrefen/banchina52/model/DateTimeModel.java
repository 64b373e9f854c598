/*
 * Describes one date's delivery options as Gson maps them. It holds opening and closing hours for
 * a morning and an evening window, a flag for whether delivery is possible in each, and the list
 * of TimeModel slots for that date. Every value, including the flags and hours, is kept as the
 * String received, so comparison and parsing are left to callers.
 */
package com.jalrefen.banchina52.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DateTimeModel implements Serializable {
    /**
     * The can_delivery flags are Strings, not booleans, so callers must compare their text rather
     * than test them for truth.
     */
    @SerializedName("can_delivery_in_evening")
    @Expose
    private String canDeliveryInEvening;
    @SerializedName("can_delivery_in_morning")
    @Expose
    private String canDeliveryInMorning;
    @SerializedName("evening_closing_hour")
    @Expose
    private String eveningClosingHour;
    @SerializedName("evening_opening_hour")
    @Expose
    private String eveningOpeningHour;
    @SerializedName("morning_closing_hour")
    @Expose
    private String morningClosingHour;
    @SerializedName("morning_opening_hour")
    @Expose
    private String morningOpeningHour;
    @SerializedName("date")
    @Expose
    private String date;
    /**
     * Null rather than empty when time_list is missing from the JSON, so check before iterating.
     */
    @SerializedName("time_list")
    @Expose
    private List<TimeModel> timeList = null;

    public List<TimeModel> getTimeList() {
        return timeList;
    }

    public void setTimeList(List<TimeModel> timeList) {
        this.timeList = timeList;
    }

    /**
     * The date is kept as received text; nothing here parses or validates its format.
     */
    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMorningOpeningHour() {
        return morningOpeningHour;
    }

    public void setMorningOpeningHour(String morningOpeningHour) {
        this.morningOpeningHour = morningOpeningHour;
    }

    public String getEveningOpeningHour() {
        return eveningOpeningHour;
    }

    public void setEveningOpeningHour(String eveningOpeningHour) {
        this.eveningOpeningHour = eveningOpeningHour;
    }

    public String getMorningClosingHour() {
        return morningClosingHour;
    }

    public void setMorningClosingHour(String morningClosingHour) {
        this.morningClosingHour = morningClosingHour;
    }

    public String getEveningClosingHour() {
        return eveningClosingHour;
    }

    public void setEveningClosingHour(String eveningClosingHour) {
        this.eveningClosingHour = eveningClosingHour;
    }

    public String getCanDeliveryInMorning() {
        return canDeliveryInMorning;
    }

    public void setCanDeliveryInMorning(String canDeliveryInMorning) {
        this.canDeliveryInMorning = canDeliveryInMorning;
    }

    public String getCanDeliveryInEvening() {
        return canDeliveryInEvening;
    }

    public void setCanDeliveryInEvening(String canDeliveryInEvening) {
        this.canDeliveryInEvening = canDeliveryInEvening;
    }
}
