/*
 * Holds the user profile returned by the server: id, names, email, phone, location text with its
 * coordinates, profile image, loyalty reward price, referral code and wallet balance. Every value
 * is a string, so the coordinates and amounts need parsing before use, and any key missing from
 * the JSON leaves its field null.
 */
package com.jalrefen.banchina52.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserModel {
    @SerializedName("user_id")
    @Expose
    private String userId;
    @SerializedName("first_name")
    @Expose
    private String firstName;
    @SerializedName("last_name")
    @Expose
    private String lastName;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("location")
    @Expose
    private String location;
    @SerializedName("latitute")
    @Expose
    private String latitute;
    /**
     * Read together with latitute as a pair. For example, Double.parseDouble("45.4642") gives
     * 45.4642, while a null or empty value throws, so check both strings before building a
     * coordinate.
     */
    @SerializedName("longitute")
    @Expose
    private String longitute;
    @SerializedName("profile_image")
    @Expose
    private String profileImage;
    @SerializedName("loyalty_reward_price")
    @Expose
    private String loyaltyRewardPrice;
    @SerializedName("refer_code")
    @Expose
    private String referCode;
    /**
     * A copy of the balance from the last response; the setter only changes this object's field.
     */
    @SerializedName("wallet_balance")
    @Expose
    private String walletBalance;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLatitute() {
        return latitute;
    }

    public void setLatitute(String latitute) {
        this.latitute = latitute;
    }

    public String getLongitute() {
        return longitute;
    }

    public void setLongitute(String longitute) {
        this.longitute = longitute;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public String getLoyaltyRewardPrice() {
        return loyaltyRewardPrice;
    }

    public void setLoyaltyRewardPrice(String loyaltyRewardPrice) {
        this.loyaltyRewardPrice = loyaltyRewardPrice;
    }

    public String getReferCode() {
        return referCode;
    }

    public void setReferCode(String referCode) {
        this.referCode = referCode;
    }

    public String getWalletBalance() {
        return walletBalance;
    }

    public void setWalletBalance(String walletBalance) {
        this.walletBalance = walletBalance;
    }
}
