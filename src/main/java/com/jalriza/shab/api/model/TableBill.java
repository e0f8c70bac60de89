/*
 * Gson fills a bill from the reply, each field from the key named beside it, nesting PersonBill
 * entries and a YourOrders that holds CartItem lines. The class has no setters, so its values come
 * only from that parse. A key missing from the reply leaves its field at the Java default: 0 for
 * numbers, null for the name, the id and both nested lists.
 */
package com.jalriza.shab.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A table's bill: the amounts, what the others owe and this user's own orders. tax and service
 * are percentages, the *Value fields their amounts.
 */
public class TableBill {

    @Expose
    @SerializedName("id")
    private String id;

    /**
     * Amounts are kept as doubles exactly as sent; nothing here rounds them or checks that they
     * add up to totalAmount.
     */
    @Expose
    @SerializedName("subTotal")
    private double subTotal;

    @Expose
    @SerializedName("discountAmount")
    private double discountAmount;

    @Expose
    @SerializedName("addedAmount")
    private double addedAmount;

    @Expose
    @SerializedName("service")
    private double service;

    @Expose
    @SerializedName("serviceValue")
    private double serviceValue;

    /**
     * An int that reads as 0 when the key is absent, which cannot be told apart from a real 0.
     */
    @Expose
    @SerializedName("feesInfoPosition")
    private int feesInfoPosition;

    @Expose
    @SerializedName("feesInfoName")
    private String feesInfoName;

    @Expose
    @SerializedName("shabFeeValue")
    private double shabFeeValue;

    @Expose
    @SerializedName("tax")
    private double tax;

    @Expose
    @SerializedName("taxValue")
    private double taxValue;

    @Expose
    @SerializedName("totalAmount")
    private double totalAmount;

    @Expose
    @SerializedName("paidAmount")
    private double paidAmount;

    @Expose
    @SerializedName("targetCustomerBill")
    private double targetCustomerBill;

    /**
     * Null rather than empty when the reply has no "otherPersons", so callers must check it before
     * iterating.
     */
    @Expose
    @SerializedName("otherPersons")
    private List<PersonBill> otherPersons;

    /**
     * When this is null, getYourOrders().getOrderItems() throws; check each step of the chain.
     */
    @Expose
    @SerializedName("yourOrders")
    private YourOrders yourOrders;

    public String getId() {
        return id;
    }

    public double getSubTotal() {
        return subTotal;
    }

    public double getDiscountAmount() {
        return discountAmount;
    }

    public double getAddedAmount() {
        return addedAmount;
    }

    public double getService() {
        return service;
    }

    public double getServiceValue() {
        return serviceValue;
    }

    public int getFeesInfoPosition() {
        return feesInfoPosition;
    }

    public String getFeesInfoName() {
        return feesInfoName;
    }

    public double getShabFeeValue() {
        return shabFeeValue;
    }

    public double getTax() {
        return tax;
    }

    public double getTaxValue() {
        return taxValue;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public double getPaidAmount() {
        return paidAmount;
    }

    public double getTargetCustomerBill() {
        return targetCustomerBill;
    }

    public List<PersonBill> getOtherPersons() {
        return otherPersons;
    }

    public YourOrders getYourOrders() {
        return yourOrders;
    }

    /**
     * This user's lines on the bill.
     */
    public static class YourOrders {

        /**
         * Null when the nested object has no "orderItems" key.
         */
        @Expose
        @SerializedName("orderItems")
        private List<CartItem> orderItems;

        public List<CartItem> getOrderItems() {
            return orderItems;
        }
    }
}
