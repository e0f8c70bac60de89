/*
 * Request body carrying a user id and a zone, both Strings, under userId and zone.
 */
package com.jalriza.shab.api.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductIdRequest {

    /**
     * Both start null and are omitted from the JSON by default until set.
     */
    @Expose
    @SerializedName("userId")
    private String userId;

    @Expose
    @SerializedName("zone")
    private String zone;

    // getter methods
    public String getUserId() {
        return this.userId;
    }

    public String getZone() {
        return this.zone;
    }

    // setter methods
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }


}
