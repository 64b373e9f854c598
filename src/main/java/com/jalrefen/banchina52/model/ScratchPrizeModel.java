/*
 * Holds one prize entry from JSON: id, reward title and description, image, creation time, a
 * redeemed flag and a type. All are strings with getters and setters, and none has a default.
 */
package com.jalrefen.banchina52.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ScratchPrizeModel {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("reward_title")
    @Expose
    private String rewardTitle;
    @SerializedName("reward_description")
    @Expose
    private String rewardDescription;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    /**
     * Stored as text. A JSON boolean true becomes "true" and a JSON number 1 becomes "1", so a
     * check must match the form the server uses.
     */
    @SerializedName("is_redeemed")
    @Expose
    private String isRedeemed;
    /**
     * Free text from the server; this class does not restrict it to a fixed set of values.
     */
    @SerializedName("type")
    @Expose
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRewardTitle() {
        return rewardTitle;
    }

    public void setRewardTitle(String rewardTitle) {
        this.rewardTitle = rewardTitle;
    }

    public String getRewardDescription() {
        return rewardDescription;
    }

    public void setRewardDescription(String rewardDescription) {
        this.rewardDescription = rewardDescription;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getIsRedeemed() {
        return isRedeemed;
    }

    public void setIsRedeemed(String isRedeemed) {
        this.isRedeemed = isRedeemed;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
