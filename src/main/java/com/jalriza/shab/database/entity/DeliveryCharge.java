/*
 * Holds one delivery charge band as a float from and to pair with a double price, each filled from
 * the JSON key of the same name through Gson annotations and reached through plain getters and
 * setters.
 */
package com.jalriza.shab.database.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeliveryCharge {
    
    @Expose
    @SerializedName("from")
    private float from;
    
    @Expose
    @SerializedName("to")
    private float to;
    
    @Expose
    @SerializedName("price")
    private double price;
    
    public float getFrom() {
        return from;
    }
    
    public double getPrice() {
        return price;
    }
    
    public float getTo() {
        return to;
    }
    
    public void setFrom(float from) {
        this.from = from;
    }
    
    public void setPrice(double price) {
        this.price = price;
    }
    
    public void setTo(float to) {
        this.to = to;
    }
}
