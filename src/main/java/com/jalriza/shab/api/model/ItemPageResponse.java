package com.jalriza.shab.api.model;

import com.jalriza.shab.database.entity.MenuItem2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of items (search, autocomplete, sub-category). An empty list ends paging.
 */
public class ItemPageResponse {

    @Expose
    @SerializedName("itemList")
    private List<MenuItem2> itemList;

    public List<MenuItem2> getItemList() {
        return itemList;
    }
}
