/*
 * One cart line as Gson maps it from JSON: id comes from the "_id" key and the remaining annotated
 * fields from keys of the same name. rate and rateListenerDisabled have no Gson annotations, so
 * only their setters change them, and nothing in this class ties rate to price.
 */
package com.jalriza.shab.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CartItem {
    @Expose
    @SerializedName("_id")
    private String id;

    @Expose
    @SerializedName("itemId")
    private String itemId;
    /**
     * Has no Gson annotation, so it stays 0.0f until setRate is called.
     */
    private float rate;

    /**
     * Stored exactly as the JSON gives it; this class attaches no meaning to its values.
     */
    @Expose
    @SerializedName("discountOrItem")
    private int discountOrItem;

    /**
     * Kept as a double, apart from the float rate field; this class does not convert between the
     * two.
     */
    @Expose
    @SerializedName("price")
    private double price;

    @Expose
    @SerializedName("color")
    private String color;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("note")
    private String note;
    /**
     * Starts false and changes only through its setter; nothing in this class reads it.
     */
    private boolean rateListenerDisabled;

    public String getColor() {
        return color;
    }

    public int getDiscountOrItem() {
        return discountOrItem;
    }

    public String getId() {
        return id;
    }

    public String getItemId() {
        return itemId;
    }

    public String getName() {
        return name;
    }

    public String getNote() {
        return note;
    }

    public double getPrice() {
        return price;
    }

    public float getRate() {
        return rate;
    }

    public boolean isRateListenerDisabled() {
        return rateListenerDisabled;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setDiscountOrItem(int discountOrItem) {
        this.discountOrItem = discountOrItem;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public void setRateListenerDisabled(boolean rateListenerDisabled) {
        this.rateListenerDisabled = rateListenerDisabled;
    }
}
