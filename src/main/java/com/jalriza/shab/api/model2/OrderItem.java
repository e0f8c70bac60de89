/*
 * One ordered item with a note, price, id, deleted flag, name and image. Gson serializes its
 * public fields, which callers may also read or write directly besides the getters and setters.
 */
package com.jalriza.shab.api.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrderItem {

    @Expose
    @SerializedName("fullNote")
    public String fullNote;

    /**
     * fullPrice is a double and is what OrderSubmitModel sums into the order subtotal.
     */
    @Expose
    @SerializedName("fullPrice")
    public double fullPrice;

    @Expose
    @SerializedName("id")
    public String id;

    /**
     * isDeleted defaults to false and is the only field the OrderItem2 constructor does not copy.
     */
    @Expose
    @SerializedName("isDeleted")
    public boolean isDeleted;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("itemImage")
    public String itemImage;

    public OrderItem(){

    }

    /**
     * Copies note, price, id, name and image from item2 and leaves isDeleted false. A null item2
     * throws a NullPointerException on the first read.
     */
    public OrderItem(OrderItem2 item2){
        this.fullNote = item2.fullNote;
        this.fullPrice = item2.fullPrice;
        this.id = item2.id;
        this.name = item2.name;
        this.itemImage = item2.itemImage;
    }

    // getter methods
    public String getFullNote() {
        return this.fullNote;
    }

    public double getFullPrice() {
        return this.fullPrice;
    }

    public String getId() {
        return id;
    }

    public String getItemImage() {
        return itemImage;
    }

    public String getName() {
        return this.name;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    // setter methods
    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public void setFullNote(String fullNote) {
        this.fullNote = fullNote;
    }

    public void setFullPrice(double fullPrice) {
        this.fullPrice = fullPrice;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setItemImage(String itemImage) {
        this.itemImage = itemImage;
    }

    public void setName(String name) {
        this.name = name;
    }
}
