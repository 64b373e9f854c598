/*
 * Carries one notification as Gson reads it from JSON: ids, title, message, optional image and
 * link, read flag and creation time, each a string with a plain getter and setter. No field has a
 * default, so any key absent from the response reads back as null.
 */
package com.jalrefen.banchina52.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NotificationModel {
    @SerializedName("notification_id")
    @Expose
    private String notificationId;
    @SerializedName("order_id")
    @Expose
    private String orderId;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("image_url")
    @Expose
    private String imageUrl;
    @SerializedName("url")
    @Expose
    private String url;
    /**
     * The read state is stored as text, not a boolean. Gson turns a JSON true into "true" and a
     * JSON 1 into "1", so a check must match the form the server uses.
     */
    @SerializedName("is_read")
    @Expose
    private String isRead;
    /**
     * Unparsed text in whatever format the server returns.
     */
    @SerializedName("created_at")
    @Expose
    private String createdAt;

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
}
