/*
 * Carries one loyalty-card record mapped by Gson from JSON: ids that link it to a user, a manager
 * and a loyalty setting, point counts, reward amounts, status and timestamps. Every field, numeric
 * or not, is a String taken as received, and the accessors only read and write it. Any point or
 * price arithmetic is therefore done by callers after parsing.
 */
package com.jalrefen.banchina52.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable so the record can pass through Java serialization; all of its fields are Strings,
 * which are themselves Serializable.
 */
public class LoyaltyModel implements Serializable {
    @SerializedName("loyalty_card_history_id")
    @Expose
    private String loyaltyCardHistoryId;
    @SerializedName("manager_id")
    @Expose
    private String managerId;
    @SerializedName("loyalty_setting_id")
    @Expose
    private String loyaltySettingId;
    @SerializedName("user_id")
    @Expose
    private String userId;
    /**
     * loyalty_point and number_of_point are two distinct keys, and nothing here relates one to the
     * other, so each must be read on its own.
     */
    @SerializedName("loyalty_point")
    @Expose
    private String loyaltyPoint;
    @SerializedName("number_of_point")
    @Expose
    private String numberOfPoint;
    /**
     * reward_price and user_reward_price are likewise separate values, and this class derives
     * neither from the other.
     */
    @SerializedName("reward_price")
    @Expose
    private String rewardPrice;
    @SerializedName("remaining_earn_value")
    @Expose
    private String remainingEarnValue;
    /**
     * status is free text here; no set of allowed values is enforced.
     */
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * Timestamps stay as the received Strings, with no parsing.
     */
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("modified_at")
    @Expose
    private String modifiedAt;
    @SerializedName("user_reward_price")
    @Expose
    private String userRewardPrice;

    public String getLoyaltyCardHistoryId() {
        return loyaltyCardHistoryId;
    }

    public void setLoyaltyCardHistoryId(String loyaltyCardHistoryId) {
        this.loyaltyCardHistoryId = loyaltyCardHistoryId;
    }

    public String getManagerId() {
        return managerId;
    }

    public void setManagerId(String managerId) {
        this.managerId = managerId;
    }

    public String getLoyaltySettingId() {
        return loyaltySettingId;
    }

    public void setLoyaltySettingId(String loyaltySettingId) {
        this.loyaltySettingId = loyaltySettingId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLoyaltyPoint() {
        return loyaltyPoint;
    }

    public void setLoyaltyPoint(String loyaltyPoint) {
        this.loyaltyPoint = loyaltyPoint;
    }

    public String getNumberOfPoint() {
        return numberOfPoint;
    }

    public void setNumberOfPoint(String numberOfPoint) {
        this.numberOfPoint = numberOfPoint;
    }

    public String getRewardPrice() {
        return rewardPrice;
    }

    public void setRewardPrice(String rewardPrice) {
        this.rewardPrice = rewardPrice;
    }

    public String getRemainingEarnValue() {
        return remainingEarnValue;
    }

    public void setRemainingEarnValue(String remainingEarnValue) {
        this.remainingEarnValue = remainingEarnValue;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getModifiedAt() {
        return modifiedAt;
    }

    public void setModifiedAt(String modifiedAt) {
        this.modifiedAt = modifiedAt;
    }

    public String getUserRewardPrice() {
        return userRewardPrice;
    }

    public void setUserRewardPrice(String userRewardPrice) {
        this.userRewardPrice = userRewardPrice;
    }
}
