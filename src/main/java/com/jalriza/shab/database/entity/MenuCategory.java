/*
 * Describes one menu category as Gson reads it from JSON: its own id, the restaurant and menu ids
 * it belongs to, a menu number, name, photo, child count, active flag and position. It also
 * carries two nested lists, one of MenuItem2 entries and one of SubCategory entries. A local
 * viewType sits alongside these and has no JSON mapping. All other members are direct getters and
 * setters with no checks, so every field can be null or zero when its key is absent.
 */
package com.jalriza.shab.database.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jalriza.shab.api.model.SubCategory;

import java.util.List;

public class MenuCategory {
    
    @Expose
    @SerializedName("_id")
    private String id;
    
    @Expose
    @SerializedName("restId")
    private String restId;
    
    @Expose
    @SerializedName("menuId")
    private String menuId;
    
    @Expose
    @SerializedName("menuNumber")
    private int menuNumber;
    
    @Expose
    private List<MenuItem2> itemList = null;
    
    /**
     * Filled from the "subCategories" key, so the field name and the JSON name differ by design of
     * the annotation; it stays null when the key is missing.
     */
    @Expose
    @SerializedName("subCategories")
    private List<SubCategory> subCategoryList;
    
    @Expose
    @SerializedName("name")
    private String name;
    
    @Expose
    @SerializedName("photo")
    private String photo;
    
    @Expose
    @SerializedName("childrenCounts")
    private int childrenCounts;
    
    @Expose
    @SerializedName("isActive")
    private boolean isActive;
    
    @Expose
    @SerializedName("position")
    private int position;
    
    private int viewType;
    
    public int getChildrenCounts() {
        return childrenCounts;
    }
    
    public String getId() {
        return id;
    }
    
    public List<MenuItem2> getItemList() {
        return itemList;
    }
    
    public String getMenuId() {
        return menuId;
    }
    
    public int getMenuNumber() {
        return menuNumber;
    }
    
    public String getName() {
        return name;
    }
    
    public String getPhoto() {
        return photo;
    }
    
    public int getPosition() {
        return position;
    }
    
    public String getRestId() {
        return restId;
    }
    
    public List<SubCategory> getSubCategoryList() {
        return subCategoryList;
    }
    
    public int getViewType() {
        return viewType;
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
    
    public void setItemList(List<MenuItem2> itemList) {
        this.itemList = itemList;
    }
    
    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }
    
    public void setMenuNumber(int menuNumber) {
        this.menuNumber = menuNumber;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public void setPhoto(String photo) {
        this.photo = photo;
    }
    
    public void setPosition(int position) {
        this.position = position;
    }
    
    public void setRestId(String restId) {
        this.restId = restId;
    }
    
    public void setSubCategoryList(List<SubCategory> subCategoryList) {
        this.subCategoryList = subCategoryList;
    }
    
    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
