package com.jalriza.shab.api.model;

import com.jalriza.shab.database.entity.RestaurantInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The stores of a linked collection, read as RestaurantInfo; StoreListResponse2 reads the same
 * "stores" as RestaurantStore.
 */
public class StoreListResponse {

    @Expose
    @SerializedName("stores")
    private List<RestaurantInfo> storeList;

    public List<RestaurantInfo> getStoreList() {
        return storeList;
    }
}
