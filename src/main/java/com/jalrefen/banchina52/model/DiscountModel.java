/*
 * Gson-mapped discount entry: history and setting ids, a value type and a value, all kept as the
 * strings the JSON supplies.
 */
package com.jalrefen.banchina52.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DiscountModel {
    @SerializedName("discount_history_id")
    @Expose
    private String discountHistoryId;
    @SerializedName("discount_setting_id")
    @Expose
    private String discountSettingId;
    /**
     * value only has meaning together with valueType, and this class neither combines nor
     * validates the pair.
     */
    @SerializedName("value_type")
    @Expose
    private String valueType;
    /**
     * Held as a string, so a numeric discount must be parsed by the caller. Gson also accepts a
     * JSON number here and stores its text.
     */
    @SerializedName("value")
    @Expose
    private String value;

    public String getDiscountHistoryId() {
        return discountHistoryId;
    }

    public void setDiscountHistoryId(String discountHistoryId) {
        this.discountHistoryId = discountHistoryId;
    }

    public String getDiscountSettingId() {
        return discountSettingId;
    }

    public void setDiscountSettingId(String discountSettingId) {
        this.discountSettingId = discountSettingId;
    }

    public String getValueType() {
        return valueType;
    }

    public void setValueType(String valueType) {
        this.valueType = valueType;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
