/*
 * Query body for a category listing: counts, limit, sub-category, zone and category id, all sent
 * as Gson fields of the same names. Callers build it with the empty constructor and fill it
 * through the setters.
 */
package com.jalriza.shab.api.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CategoryQuery {

    /**
     * itemCount and limit are primitives, so an unset value is serialized as 0, not left out as
     * the null String fields are.
     */
    @Expose
    @SerializedName("itemCount")
    private int itemCount;

    @Expose
    @SerializedName("limit")
    private int limit;

    @Expose
    @SerializedName("subCategory")
    private String subCategory;

    @Expose
    @SerializedName("zone")
    private String zone;

    @Expose
    @SerializedName("categoryId")
    private String categoryId;

    /**
     * The explicit no-argument constructor leaves every field at its default, so the numbers start
     * at 0 and the strings at null.
     */
    public CategoryQuery() {

    }

    // getter methods
    public int getItemCount() {
        return this.itemCount;
    }

    public int getLimit() {
        return this.limit;
    }

    public String getSubCategory() {
        return this.subCategory;
    }

    public String getZone() {
        return this.zone;
    }

    public String getCategoryId() {
        return categoryId;
    }

    // setter methods
    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

}
