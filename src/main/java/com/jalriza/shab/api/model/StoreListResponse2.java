/*
 * Wraps the "stores" JSON array as a list of RestaurantStore. The list stays null when the key is
 * missing, because it starts as null and Gson only assigns keys that are present.
 */
package com.jalriza.shab.api.model;

import com.jalriza.shab.database.entity.RestaurantStore;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StoreListResponse2 {
    @Expose
    @SerializedName("stores")
    private List<RestaurantStore> storeList = null;

    public List<RestaurantStore> getStoreList() {
        return storeList;
    }

    public void setStoreList(List<RestaurantStore> storeList) {
        this.storeList = storeList;
    }
}
