/*
 * Holds one parsed API reply for Gson. Each field takes the JSON key named in its @SerializedName,
 * so one class can carry the generic Data list plus the side lists and single values that
 * different endpoints return. T fixes the element type of Data for each call, as ActLoginSignup
 * does with JsonArrayResponse<UserModel>. Keys missing from a reply leave their field null, so
 * callers must check before use.
 */
package com.jalrefen.banchina52.CommonBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jalrefen.banchina52.model.CartItemModel;
import com.jalrefen.banchina52.model.LocationModel;
import com.jalrefen.banchina52.model.LoyaltyModel;
import com.jalrefen.banchina52.model.ManagerDetail;
import com.jalrefen.banchina52.model.UserModel;

import java.util.List;

/**
 * The getters and setters read and write the fields directly and do no validation or conversion.
 */
public class JsonArrayResponse<T> {


    @SerializedName("Message")
    @Expose
    private String message;
    /**
     * Data is public and also has getData and setData, so code can read it either way, as
     * ActLoginSignup does with Data.size().
     */
    @SerializedName("Data")
    @Expose
    public List<T> Data;


    /**
     * The detail lists start as null and stay null unless the reply carries their key; an empty
     * JSON array gives an empty list instead.
     */
    @SerializedName("Manager_detail")
    @Expose
    private List<ManagerDetail> managerDetail = null;


    @SerializedName("Loyalty_detail")
    @Expose
    private List<LoyaltyModel> loyaltyDetail = null;

    @SerializedName("Location_Detail")
    @Expose
    private List<LocationModel> LocationDetail = null;


    @SerializedName("User_detail")
    @Expose
    private List<UserModel> userDetail = null;


    @SerializedName("Cart_detail")
    @Expose
    private List<CartItemModel> CartDetail = null;

    /**
     * Holds the reply's status text; ActLoginSignup treats YES, in any letter case, as success.
     */
    @SerializedName("RESULT")
    @Expose
    private String rESULT;


    /**
     * Prices, counts and the wallet balance arrive as strings, so callers must parse them before
     * doing any arithmetic, and a non-numeric value only fails at that point.
     */
    @SerializedName("Delivery_price")
    @Expose
    private String Delivery_price;

    @SerializedName("LoyaltyRewardPrice")
    @Expose
    private String LoyaltyRewardPrice;

    @SerializedName("Term_Condition_Path")
    @Expose
    private String TermConditionPath;


    @SerializedName("Notification_count")
    @Expose
    private String NotificationCount;

    @SerializedName("Count_Scratch_Win")
    @Expose
    private String CountScratchWin;

    @SerializedName("Favourite_id")
    @Expose
    private String FavouriteId;

    @SerializedName("wallet_balance")
    @Expose
    private String walletBalance;

    /**
     * Reads androidVersion, which is declared further down; Java lets a method use a field
     * declared after it.
     */
    public String getAndroidVersion() {
        return androidVersion;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    @SerializedName("System_Update")
    @Expose
    private String SystemUpdate;

    @SerializedName("android_version")
    @Expose
    private String androidVersion;



    /**
     * getrESULT/setrESULT and getRESULT/setRESULT read and write the same rESULT field, so either
     * pair gives the same value.
     */
    public String getrESULT() {
        return rESULT;
    }

    public void setrESULT(String rESULT) {
        this.rESULT = rESULT;
    }


    public String getSystemUpdate() {
        return SystemUpdate;
    }

    public void setSystemUpdate(String systemUpdate) {
        SystemUpdate = systemUpdate;
    }

    public String getRESULT() {
        return rESULT;
    }

    public void setRESULT(String rESULT) {
        this.rESULT = rESULT;
    }


    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns the list held in the field itself, so changes made through it show up in this
     * response.
     */
    public List<T> getData() {
        return Data;
    }

    public void setData(List<T> data) {
        Data = data;
    }

    public List<ManagerDetail> getManagerDetail() {
        return managerDetail;
    }

    public void setManagerDetail(List<ManagerDetail> managerDetail) {
        this.managerDetail = managerDetail;
    }

    public List<LoyaltyModel> getLoyaltyDetail() {
        return loyaltyDetail;
    }

    public void setLoyaltyDetail(List<LoyaltyModel> loyaltyDetail) {
        this.loyaltyDetail = loyaltyDetail;
    }

    public List<UserModel> getUserDetail() {
        return userDetail;
    }

    public void setUserDetail(List<UserModel> userDetail) {
        this.userDetail = userDetail;
    }

    public List<CartItemModel> getCartDetail() {
        return CartDetail;
    }

    public void setCartDetail(List<CartItemModel> cartDetail) {
        CartDetail = cartDetail;
    }

    public String getTermConditionPath() {
        return TermConditionPath;
    }

    public void setTermConditionPath(String termConditionPath) {
        TermConditionPath = termConditionPath;
    }

    public String getDelivery_price() {
        return Delivery_price;
    }

    public void setDelivery_price(String delivery_price) {
        Delivery_price = delivery_price;
    }

    public String getLoyaltyRewardPrice() {
        return LoyaltyRewardPrice;
    }

    public void setLoyaltyRewardPrice(String loyaltyRewardPrice) {
        LoyaltyRewardPrice = loyaltyRewardPrice;
    }

    public List<LocationModel> getLocationDetail() {
        return LocationDetail;
    }

    public void setLocationDetail(List<LocationModel> locationDetail) {
        LocationDetail = locationDetail;
    }

    public String getNotificationCount() {
        return NotificationCount;
    }

    public void setNotificationCount(String notificationCount) {
        NotificationCount = notificationCount;
    }

    public String getCountScratchWin() {
        return CountScratchWin;
    }

    public void setCountScratchWin(String countScratchWin) {
        CountScratchWin = countScratchWin;
    }

    public String getFavouriteId() {
        return FavouriteId;
    }

    public void setFavouriteId(String favouriteId) {
        FavouriteId = favouriteId;
    }

    public String getWalletBalance() {
        return walletBalance;
    }

    public void setWalletBalance(String walletBalance) {
        this.walletBalance = walletBalance;
    }
}
