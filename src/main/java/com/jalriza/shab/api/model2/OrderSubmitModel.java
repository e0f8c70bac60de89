/*
 * Builds the body for submitting an order or message from an OrderRequest and a RestaurantInfo2.
 * Shared fields are always copied; "message" requests add the customer contact, and "order"
 * requests convert each item and compute subtotal, tax and total. A non-empty collectionId
 * argument then overrides the request's own. promoCode, promoCodeValue and storeScore are not
 * filled by the constructor.
 */
package com.jalriza.shab.api.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jalriza.shab.database.entity.RestaurantInfo2;

import java.util.ArrayList;
import java.util.List;

public class OrderSubmitModel {

    @Expose
    @SerializedName("orderNumber")
    public int orderNumber;

    @Expose
    @SerializedName("message")
    public String message;

    @Expose
    @SerializedName("type")
    public String type;

    @Expose
    @SerializedName("tableId")
    public String tableId;

    @Expose
    @SerializedName("restId")
    public String restId;

    @Expose
    @SerializedName("shabId")
    public String shabId;

    @Expose
    @SerializedName("shabName")
    public String shabName;

    @Expose
    @SerializedName("shabZone")
    public int shabZone;

    @Expose
    @SerializedName("shabScore")
    public int shabScore;

    @Expose
    @SerializedName("storeType")
    public String storeType;

    @Expose
    @SerializedName("customerContact")
    public String customerContact;

    @Expose
    @SerializedName("promoCode")
    public String promoCode;

    @Expose
    @SerializedName("deliveryCharge")
    public String deliveryCharge;

    @Expose
    @SerializedName("collectionId")
    public String collectionId;

    @Expose
    @SerializedName("customerAddress")
    public String customerAddress;

    @Expose
    @SerializedName("tax")
    public String tax;

    @Expose
    @SerializedName("distance")
    public String distance;

    @Expose
    @SerializedName("latitude")
    public String latitude;

    @Expose
    @SerializedName("longitude")
    public String longitude;

    @Expose
    @SerializedName("phone")
    public String phone;

    /**
     * Holds OrderItem copies built from the request's OrderItem2 entries in setOrderData.
     */
    @Expose
    @SerializedName("items")
    public List<OrderItem> itemsModels;

    @Expose
    @SerializedName("promoCodeValue")
    public int promoCodeValue;

    @Expose
    @SerializedName("subTotal")
    public double subTotal;

    @Expose
    @SerializedName("totalAmount")
    public double totalAmount;

    @Expose
    @SerializedName("storeScore")
    public String storeScore;

    @Expose
    @SerializedName("taxAmount")
    public double taxAmount;

    /**
     * Empty constructor leaves every field at its default, numbers 0 and strings and lists null.
     */
    public OrderSubmitModel(){

    }

    public OrderSubmitModel(OrderRequest orderRequest, RestaurantInfo2 restaurantInfo,
                            String collectionId) {
        // If either input is null, nothing from the request is copied, and only the collectionId
        // override below can still set a field.
        if (orderRequest == null || restaurantInfo == null) {
            //nothing to populate
        } else {
            // The restaurant id comes from restaurantInfo, not from the request.
            this.restId = restaurantInfo.getRestId();

            this.message = orderRequest.message;
            this.type = orderRequest.type;
            this.tableId = orderRequest.tableId;
            this.shabId = orderRequest.shabId;
            this.shabName = orderRequest.shabName;
            this.shabZone = orderRequest.shabZone;
            this.shabScore = orderRequest.shabScore;
            this.storeType = orderRequest.storeType;
            // this.type was just copied from orderRequest.type, so both branches test the same
            // value. Any other type, or null, takes neither branch, so items, totals and
            // orderNumber stay unset.
            if ("message".equals(this.type)) {
                //Message specific data here
                this.customerContact = orderRequest.customerContact;
            } else if ("order".equals(orderRequest.type)) {
                //Order specific data here
                setOrderData(orderRequest, restaurantInfo);
            }

            // These fields are copied after the branch for every request type, including
            // "message".
            this.deliveryCharge = orderRequest.deliveryCharge;
            this.collectionId = orderRequest.collectionId;
            this.customerAddress = orderRequest.customerAddress;
            this.tax = orderRequest.tax;
            this.distance = orderRequest.distance;
            this.latitude = orderRequest.latitude;
            this.longitude = orderRequest.longitude;
            this.phone = orderRequest.phone;
        }

        // An argument of null or "" keeps the request's collectionId; for example "c1" replaces
        // whatever the request held. This runs even when the inputs were null.
        if (collectionId != null && !collectionId.equals("")) {
            this.collectionId = collectionId;
        }
    }

    /**
     * Converts each OrderItem2 to an OrderItem and sums the prices. It then adds the restaurant's
     * delivery charge and applies its tax as a percentage of subtotal plus delivery. Example:
     * items 10.0 and 5.0, delivery 2.0, tax 10 give subTotal 15.0, taxAmount 1.7 and totalAmount
     * 18.7. The restaurant's charge is used here, not the request's deliveryCharge string.
     */
    private void setOrderData(OrderRequest orderRequest, RestaurantInfo2 restaurantInfo2) {
        double subTotal = 0;
        List<OrderItem> submitModelItems = new ArrayList<>();
        // With a null or empty item list the three totals stay 0 and no restaurant values are
        // read.
        if (orderRequest.itemsModels != null && orderRequest.itemsModels.size() > 0) {
            for (OrderItem2 item : orderRequest.itemsModels) {
                OrderItem submitItem = new OrderItem(item);
                submitModelItems.add(submitItem);
                subTotal += item.fullPrice;
            }

            //calculate Total after subtotal
            double totalAmount = subTotal + restaurantInfo2.getDeliveryCharges();
            double taxAmount = totalAmount * restaurantInfo2.getTax() / 100;
            this.subTotal = subTotal;
            this.totalAmount = totalAmount + taxAmount;
            this.taxAmount = taxAmount;
        }

        // Set even when no items were given, so an "order" request always gets a non-null,
        // possibly empty list, and its orderNumber.
        this.itemsModels = submitModelItems;
        this.orderNumber = orderRequest.orderNumber;

    }
}
