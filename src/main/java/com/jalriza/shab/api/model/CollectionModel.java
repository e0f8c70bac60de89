/*
 * Maps a collection reply: its stores, whether the collection belongs to the signed-in user, and a
 * friend collection id.
 */
package com.jalriza.shab.api.model;

import com.jalriza.shab.database.entity.RestaurantStore;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A collection's stores, whether it is the user's own, and the friend collection id.
 */
public class CollectionModel {

    /**
     * Null, not empty, when the reply has no "stores" key.
     */
    @Expose
    @SerializedName("stores")
    private List<RestaurantStore> storeList;

    /**
     * Gson leaves this false when the key is absent.
     */
    @Expose
    @SerializedName("isMyCollection")
    private boolean isMyCollection;

    /**
     * Null when the reply omits the key.
     */
    @Expose
    @SerializedName("friendCollectionId")
    private String friendCollectionId;

    public List<RestaurantStore> getStoreList() {
        return storeList;
    }

    public boolean isMyCollection() {
        return isMyCollection;
    }

    public String getFriendCollectionId() {
        return friendCollectionId;
    }
}
