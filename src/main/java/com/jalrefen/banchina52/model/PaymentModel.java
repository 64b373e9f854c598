/*
 * Wraps a single "payment_type" string from JSON and is used as the element type of
 * ManagerDetail's payment list; the field is null when the key is absent.
 */
package com.jalrefen.banchina52.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentModel {
    @SerializedName("payment_type")
    @Expose
    private String paymentType;

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }
}
