package com.jalriza.shab.api.model;

import com.jalriza.shab.database.entity.MenuItem2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Items of a category or of several menus. Stays null when the reply has no "itemList".
 */
public class ItemListResponse {

    @Expose
    @SerializedName("itemList")
    private List<MenuItem2> itemList;

    public List<MenuItem2> getItemList() {
        return itemList;
    }

    public void setItemList(List<MenuItem2> itemList) {
        this.itemList = itemList;
    }
}
