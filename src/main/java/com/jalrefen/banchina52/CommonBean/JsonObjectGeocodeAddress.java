/*
 * Gson data holder for a response carrying a list of results of the caller's chosen type T and a
 * status string, read from the JSON keys results and status. results stays null until it is parsed
 * or set.
 */
package com.jalrefen.banchina52.CommonBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JsonObjectGeocodeAddress<T> {
    @SerializedName("results")
    @Expose
    private List<T> results = null;
    @SerializedName("status")
    @Expose
    private String status;

    public List<T> getResults() {
        return results;
    }

    public void setResults(List<T> results) {
        this.results = results;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
