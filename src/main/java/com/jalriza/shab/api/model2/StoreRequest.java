/*
 * Request body naming a store and a zone, both Strings, under storeId and zone.
 */
package com.jalriza.shab.api.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StoreRequest {

    /**
     * Both start null and are left out of the JSON by default until set.
     */
    @Expose
    @SerializedName("storeId")
    private String storeId;

    @Expose
    @SerializedName("zone")
    private String zone;

    // getter methods
    public String getStoreId() {
        return this.storeId;
    }

    public String getZone() {
        return this.zone;
    }

    // setter methods
    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }


}
