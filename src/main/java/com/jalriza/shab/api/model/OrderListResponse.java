/*
 * Wraps a JSON object holding a "total" count and an "orders" array, which Gson parses into
 * OrderModel objects. Nothing here checks that total matches the size of the list.
 */
package com.jalriza.shab.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderListResponse {
    @Expose
    @SerializedName("total")
    int total;
    @Expose
    @SerializedName("orders")
    private List<OrderModel> orderModels = null;

    public List<OrderModel> getOrderModels() {
        return orderModels;
    }

    public int getTotal() {
        return total;
    }

    public void setOrderModels(List<OrderModel> orderModels) {
        this.orderModels = orderModels;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
