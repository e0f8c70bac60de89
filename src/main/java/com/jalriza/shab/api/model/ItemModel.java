/*
 * Holds one sub-row of a bill: a title, an amount, an optional note, a flag telling a discount
 * from an item, and an item id, all set by code.
 */
package com.jalriza.shab.api.model;

/**
 * A sub-row of the bill list; discountOrItem 1 marks a discount line.
 */
public class ItemModel {
    private int viewType;
    private String title;
    private double amount;
    /**
     * Stays null when no note is set.
     */
    private String note;
    /**
     * 0 until set; 1 marks a discount line.
     */
    private int discountOrItem;
    private String itemId;

    public int getViewType() {
        return viewType;
    }

    public String getTitle() {
        return title;
    }

    public double getAmount() {
        return amount;
    }

    public String getNote() {
        return note;
    }

    public int getDiscountOrItem() {
        return discountOrItem;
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

    public void setNote(String note) {
        this.note = note;
    }

    public void setDiscountOrItem(int discountOrItem) {
        this.discountOrItem = discountOrItem;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }
}
