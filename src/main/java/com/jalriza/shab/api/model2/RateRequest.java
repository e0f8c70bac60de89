/*
 * Gson body wrapping a list of RateItemRequest under the key itemArray, plus an integer zone. The
 * list starts null and is left out of the JSON until it is set.
 */
package com.jalriza.shab.api.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RateRequest {

    @SerializedName("itemArray")
    @Expose
    private List<RateItemRequest> rateModels = null;

    @SerializedName("zone")
    @Expose
    private int zone;


    public List<RateItemRequest> getRateModels() {
        return rateModels;
    }

    public int getZone() {
        return zone;
    }

    public void setRateModels(List<RateItemRequest> rateModels) {
        this.rateModels = rateModels;
    }

    public void setZone(int zone) {
        this.zone = zone;
    }
}
