/*
 * Request body that pairs a collection id with a store id, written by Gson under the keys
 * collectionId and storeId.
 */
package com.jalriza.shab.api.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddRestaurantBody {

    /**
     * Both ids start null, and by default Gson leaves null fields out of the JSON, so an unset id
     * is omitted rather than sent as null.
     */
    @Expose
    @SerializedName("collectionId")
    private String collectionId;

    @Expose
    @SerializedName("storeId")
    private String storeId;

    // getter methods
    public String getCollectionId() {
        return this.collectionId;
    }

    public String getStoreId() {
        return this.storeId;
    }

    // setter methods
    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }


}
