package com.jalriza.shab.api.model;

import com.jalriza.shab.database.entity.MenuCategory;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a menu's categories. An empty list ends paging.
 */
public class CategoryListResponse {

    @Expose
    @SerializedName("categoryList")
    private List<MenuCategory> categoryList;

    public List<MenuCategory> getCategoryList() {
        return categoryList;
    }
}
