package com.jalriza.shab.api.model;

import com.jalriza.shab.database.entity.StoreCollection;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of collections, each with its stores. An empty list ends paging.
 */
public class CollectionListResponse {

    @Expose
    @SerializedName("collections")
    private List<StoreCollection> collectionList;

    public List<StoreCollection> getCollectionList() {
        return collectionList;
    }
}
