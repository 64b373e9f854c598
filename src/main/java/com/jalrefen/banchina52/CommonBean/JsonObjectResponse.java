/*
 * Gson model for a server reply that carries only a RESULT flag, a Message and a System_Update
 * value. It has no data payload, and each field has a plain getter and setter.
 */
package com.jalrefen.banchina52.CommonBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class JsonObjectResponse {
    @SerializedName("RESULT")
    @Expose
    private String rESULT;
    @SerializedName("Message")
    @Expose
    private String message;
    @SerializedName("System_Update")
    @Expose
    private String systemUpdate;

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

    public String getSystemUpdate() {
        return systemUpdate;
    }

    public void setSystemUpdate(String systemUpdate) {
        this.systemUpdate = systemUpdate;
    }
}
