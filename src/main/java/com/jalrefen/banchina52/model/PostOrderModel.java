/*
 * Represents one order as Gson reads it: id, booking date, delivery time, the price parts (total,
 * delivery, discount, loyalty), notes, status, a cancel flag and the list of OrderItemModel lines.
 * All money values are strings and none is computed from another, so the total is taken as sent
 * rather than summed from items and adjustments. The item list is null when "item_detail" is
 * missing.
 */
package com.jalrefen.banchina52.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PostOrderModel {
    @SerializedName("order_id")
    @Expose
    private String orderId;
    @SerializedName("book_date")
    @Expose
    private String bookDate;
    @SerializedName("delivery_time")
    @Expose
    private String deliveryTime;
    /**
     * Not checked against the other price fields. To show a breakdown, a caller must parse each
     * string itself; Double.parseDouble throws on an empty string and on null.
     */
    @SerializedName("total_price")
    @Expose
    private String totalPrice;
    @SerializedName("delivery_price")
    @Expose
    private String deliveryPrice;
    @SerializedName("discount_price")
    @Expose
    private String discountPrice;
    @SerializedName("loyalty_price")
    @Expose
    private String loyaltyPrice;
    @SerializedName("notes")
    @Expose
    private String notes;
    @SerializedName("order_status")
    @Expose
    private String orderStatus;
    /**
     * A string flag kept separately from orderStatus; this class links no meaning between the two.
     */
    @SerializedName("is_cancel")
    @Expose
    private String isCancel;
    @SerializedName("item_detail")
    @Expose
    private List<OrderItemModel> itemDetail = null;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getBookDate() {
        return bookDate;
    }

    public void setBookDate(String bookDate) {
        this.bookDate = bookDate;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getDeliveryPrice() {
        return deliveryPrice;
    }

    public void setDeliveryPrice(String deliveryPrice) {
        this.deliveryPrice = deliveryPrice;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    public String getLoyaltyPrice() {
        return loyaltyPrice;
    }

    public void setLoyaltyPrice(String loyaltyPrice) {
        this.loyaltyPrice = loyaltyPrice;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getIsCancel() {
        return isCancel;
    }

    public void setIsCancel(String isCancel) {
        this.isCancel = isCancel;
    }

    /**
     * Returns the live list held by this object, or null.
     */
    public List<OrderItemModel> getItemDetail() {
        return itemDetail;
    }

    public void setItemDetail(List<OrderItemModel> itemDetail) {
        this.itemDetail = itemDetail;
    }
}
