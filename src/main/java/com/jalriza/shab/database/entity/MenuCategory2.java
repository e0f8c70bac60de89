/*
 * Plain Gson model for a menu category, not Parcelable, whose private fields Gson sets by
 * reflection from the JSON keys named in each SerializedName, with _id mapping to the id.
 */
package com.jalriza.shab.database.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * With no declared constructor, Gson builds it through the implicit no-arg one, so a key missing
 * from the JSON leaves the ints at 0, isActive false and the strings null.
 */
public class MenuCategory2 {

    @SerializedName("childrenCounts")
    @Expose
    private int childrenCounts;

    @SerializedName("_id")
    @Expose
    private String id;

    @SerializedName("menuNumber")
    @Expose
    private int menuNumber;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("isActive")
    @Expose
    private boolean isActive;

    public int getChildrenCounts() {
        return childrenCounts;
    }

    public String getId() {
        return id;
    }

    public int getMenuNumber() {
        return menuNumber;
    }

    public String getName() {
        return name;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public void setChildrenCounts(int childrenCounts) {
        this.childrenCounts = childrenCounts;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMenuNumber(int menuNumber) {
        this.menuNumber = menuNumber;
    }

    public void setName(String name) {
        this.name = name;
    }
}
