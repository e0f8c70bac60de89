/*
 * Request body naming a menu and zone, with itemCount and limit, written by Gson under the same
 * key names.
 */
package com.jalriza.shab.api.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CategoryRequest {

    /**
     * Being int, itemCount and limit can't be absent: an unset value goes out as 0, whereas an
     * unset menuId or zone is null and Gson omits it by default.
     */
    @Expose
    @SerializedName("itemCount")
    private int itemCount;

    @Expose
    @SerializedName("limit")
    private int limit;

    @Expose
    @SerializedName("menuId")
    private String menuId;

    @Expose
    @SerializedName("zone")
    private String zone;

    // getter methods
    public int getItemCount() {
        return this.itemCount;
    }

    public int getLimit() {
        return this.limit;
    }

    public String getMenuId() {
        return this.menuId;
    }

    public String getZone() {
        return this.zone;
    }

    // setter methods
    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }


}
