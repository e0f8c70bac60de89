/*
 * Groups a named collection of restaurant stores under a collection id, with all three values
 * filled by Gson from the "collection_id", "name" and "stores" keys. A local viewType is set by
 * callers to choose how the group is shown, and getters and setters are the only logic.
 */
package com.jalriza.shab.database.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StoreCollection {
    
    @Expose
    @SerializedName("collection_id")
    private String collectionId;
    
    @Expose
    @SerializedName("name")
    private String name;
    
    /**
     * Gson maps the JSON key "stores" to this list. When that key is absent the list stays null
     * rather than empty.
     */
    @Expose
    @SerializedName("stores")
    private List<RestaurantStore> storeModel;
    
    /**
     * Has no Gson annotations, so it comes from setViewType and not from the JSON. It defaults to
     * 0.
     */
    private int viewType;
    
    public String getCollectionId() {
        return collectionId;
    }
    
    public String getName() {
        return name;
    }
    
    public List<RestaurantStore> getStoreModel() {
        return storeModel;
    }
    
    public int getViewType() {
        return viewType;
    }
    
    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public void setStoreModel(List<RestaurantStore> storeModel) {
        this.storeModel = storeModel;
    }
    
    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
