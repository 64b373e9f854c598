/*
 * Holds the store's details and settings as Gson reads them from a JSON object, with one getter
 * and setter per field and no other logic. Every scalar is a String, so a JSON number or boolean
 * such as 15 or true is kept as the text "15" or "true" and callers must parse it. The three lists
 * (banners, working details, payment types) start as null and stay null when their key is missing,
 * so readers must check for null before iterating.
 */
package com.jalrefen.banchina52.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ManagerDetail {
    @SerializedName("store_name")
    @Expose
    private String storeName;
    @SerializedName("store_description")
    @Expose
    private String storeDescription;
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("opening_hour")
    @Expose
    private String openingHour;
    /**
     * Kept as text, so parse it before comparing it with an order total; comparing the strings "9"
     * and "10" orders them by character, not by value.
     */
    @SerializedName("minimum_order")
    @Expose
    private String minimumOrder;
    /**
     * A flag carried as a string; checks must compare the exact text the server sends, because
     * there is no boolean conversion here.
     */
    @SerializedName("is_show_preorder_text")
    @Expose
    private String isShowPreorderText;
    @SerializedName("number_of_items")
    @Expose
    private String numberOfItems;
    @SerializedName("privacy_path")
    @Expose
    private String privacyPath;
    @SerializedName("is_checkout_store")
    @Expose
    private String isCheckoutStore;
    @SerializedName("loyalty_number_of_point")
    @Expose
    private String loyaltyNumberOfPoint;
    @SerializedName("loyalty_reward_name")
    @Expose
    private String loyaltyRewardName;
    @SerializedName("password_string_title")
    @Expose
    private String passwordStringTitle;
    @SerializedName("delivery_free_time")
    @Expose
    private String deliveryFreeTime;
    @SerializedName("price_over_delivery_free")
    @Expose
    private String priceOverDeliveryFree;
    @SerializedName("invite_discount_amount")
    @Expose
    private String inviteDiscountAmount;
    @SerializedName("invite_earn_amount")
    @Expose
    private String inviteEarnAmount;
    /**
     * Initialised to null rather than an empty list. Gson runs the implicit no-arg constructor, so
     * a missing "image_array" key leaves this null, and an explicit JSON null also sets it to
     * null.
     */
    @SerializedName("image_array")
    @Expose
    private List<BannerModel> imageArray = null;
    @SerializedName("whole_working_detail")
    @Expose
    private List<WorkingDetailModel> wholeWorkingDetail = null;
    @SerializedName("payment_detail")
    @Expose
    private List<PaymentModel> paymentDetail = null;

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStoreDescription() {
        return storeDescription;
    }

    public void setStoreDescription(String storeDescription) {
        this.storeDescription = storeDescription;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getOpeningHour() {
        return openingHour;
    }

    public void setOpeningHour(String openingHour) {
        this.openingHour = openingHour;
    }

    public String getMinimumOrder() {
        return minimumOrder;
    }

    public void setMinimumOrder(String minimumOrder) {
        this.minimumOrder = minimumOrder;
    }

    public String getIsShowPreorderText() {
        return isShowPreorderText;
    }

    public void setIsShowPreorderText(String isShowPreorderText) {
        this.isShowPreorderText = isShowPreorderText;
    }

    public String getNumberOfItems() {
        return numberOfItems;
    }

    public void setNumberOfItems(String numberOfItems) {
        this.numberOfItems = numberOfItems;
    }

    public String getprivacyPath() {
        return privacyPath;
    }

    public void setprivacyPath(String privacyPath) {
        this.privacyPath = privacyPath;
    }

    public String getIsCheckoutStore() {
        return isCheckoutStore;
    }

    public void setIsCheckoutStore(String isCheckoutStore) {
        this.isCheckoutStore = isCheckoutStore;
    }

    public String getLoyaltyNumberOfPoint() {
        return loyaltyNumberOfPoint;
    }

    public void setLoyaltyNumberOfPoint(String loyaltyNumberOfPoint) {
        this.loyaltyNumberOfPoint = loyaltyNumberOfPoint;
    }

    public String getLoyaltyRewardName() {
        return loyaltyRewardName;
    }

    public void setLoyaltyRewardName(String loyaltyRewardName) {
        this.loyaltyRewardName = loyaltyRewardName;
    }

    public String getPasswordStringTitle() {
        return passwordStringTitle;
    }

    public void setPasswordStringTitle(String passwordStringTitle) {
        this.passwordStringTitle = passwordStringTitle;
    }

    public String getDeliveryFreeTime() {
        return deliveryFreeTime;
    }

    public void setDeliveryFreeTime(String deliveryFreeTime) {
        this.deliveryFreeTime = deliveryFreeTime;
    }

    public String getPriceOverDeliveryFree() {
        return priceOverDeliveryFree;
    }

    public void setPriceOverDeliveryFree(String priceOverDeliveryFree) {
        this.priceOverDeliveryFree = priceOverDeliveryFree;
    }

    public String getInviteDiscountAmount() {
        return inviteDiscountAmount;
    }

    public void setInviteDiscountAmount(String inviteDiscountAmount) {
        this.inviteDiscountAmount = inviteDiscountAmount;
    }

    public String getInviteEarnAmount() {
        return inviteEarnAmount;
    }

    public void setInviteEarnAmount(String inviteEarnAmount) {
        this.inviteEarnAmount = inviteEarnAmount;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing items through it changes
     * this object; it may be null.
     */
    public List<BannerModel> getImageArray() {
        return imageArray;
    }

    public void setImageArray(List<BannerModel> imageArray) {
        this.imageArray = imageArray;
    }

    /**
     * Like the other list getters, this returns the live list or null. An empty JSON array yields
     * an empty list rather than null, so callers can tell a missing key from a key with no
     * entries.
     */
    public List<WorkingDetailModel> getWholeWorkingDetail() {
        return wholeWorkingDetail;
    }

    public void setWholeWorkingDetail(List<WorkingDetailModel> wholeWorkingDetail) {
        this.wholeWorkingDetail = wholeWorkingDetail;
    }

    /**
     * Null when the response had no "payment_detail"; each element holds one payment_type string.
     */
    public List<PaymentModel> getPaymentDetail() {
        return paymentDetail;
    }

    public void setPaymentDetail(List<PaymentModel> paymentDetail) {
        this.paymentDetail = paymentDetail;
    }
}
