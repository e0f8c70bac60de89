/*
 * Holds one bill row: a view type that chooses its layout, a title, an amount, and the sub-rows
 * shown under it. It is filled only through setters, not from JSON.
 */
package com.jalriza.shab.api.model;

import java.util.List;

/**
 * A row of the bill list with its sub-rows.
 */
public class ItemGroup {
    private int viewType;
    private String title;
    private double amount;
    /**
     * Null until set; setSubItemModels stores the given list itself, so later changes to that list
     * show here.
     */
    private List<ItemModel> subItemModels;

    public int getViewType() {
        return viewType;
    }

    public String getTitle() {
        return title;
    }

    public double getAmount() {
        return amount;
    }

    public List<ItemModel> getSubItemModels() {
        return subItemModels;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setSubItemModels(List<ItemModel> subItemModels) {
        this.subItemModels = subItemModels;
    }
}
