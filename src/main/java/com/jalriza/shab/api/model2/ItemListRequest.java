/*
 * Gson request body that lists menu ids together with an integer zone and a category id, which is
 * sent under the JSON key _id.
 */
package com.jalriza.shab.api.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ItemListRequest {

    @SerializedName("_id")
    @Expose
    private String categoryId;
    @SerializedName("zone")
    @Expose
    private int zone;
    /**
     * Starts null; with Gson's default settings a null list is left out of the JSON rather than
     * sent as an empty array.
     */
    @SerializedName("menuIds")
    @Expose
    private List<String> menuIds = null;

    public String getCategoryId() {
        return categoryId;
    }

    public List<String> getMenuIds() {
        return menuIds;
    }

    public int getZone() {
        return zone;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setMenuIds(List<String> menuIds) {
        this.menuIds = menuIds;
    }

    public void setZone(int zone) {
        this.zone = zone;
    }
}
