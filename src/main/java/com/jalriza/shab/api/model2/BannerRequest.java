/*
 * Carries a store id, a collection id and a boolean status as a Gson JSON body, with plain
 * accessors and no other logic.
 */
package com.jalriza.shab.api.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BannerRequest {

    @SerializedName("storeId")
    @Expose
    private String storeId;
    @SerializedName("collectionId")
    @Expose
    private String collectionId;

    /**
     * A primitive, so it serializes as false when never set, rather than being left out like a
     * null string field under Gson's default settings.
     */
    @SerializedName("status")
    @Expose
    private boolean status;

    public String getCollectionId() {
        return collectionId;
    }

    public String getStoreId() {
        return storeId;
    }

    public boolean isStatus() {
        return status;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }
}
