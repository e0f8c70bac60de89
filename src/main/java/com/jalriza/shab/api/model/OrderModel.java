/*
 * Holds one order as Gson maps it from JSON, and can be passed between Android components as a
 * Parcelable. equals and hashCode depend only on id, so collections treat two instances with the
 * same id as the same order, whatever their other fields hold. writeToParcel and the Parcel
 * constructor share a fixed field order. orderItems and viewType are not part of it, so an
 * instance rebuilt from a parcel has null orderItems and viewType 0.
 */
package com.jalriza.shab.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalriza.shab.api.model2.OrderItem;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderModel implements Parcelable {
    public static final Creator<OrderModel> CREATOR = new Creator<OrderModel>() {
        @Override
        public OrderModel createFromParcel(Parcel in) {
            return new OrderModel(in);
        }

        @Override
        public OrderModel[] newArray(int size) {
            return new OrderModel[size];
        }
    };
    /**
     * Filled from the JSON key "_id". equals and hashCode rely on it.
     */
    @Expose
    @SerializedName("_id")
    private String id;

    @Expose
    @SerializedName("collectionId")
    private String collectionId;

    /**
     * Parsed by Gson from "orderItems", but never written to or read from a parcel.
     */
    @Expose
    @SerializedName("orderItems")
    private List<OrderItem> orderItems;

    @Expose
    @SerializedName("deliveryAddress")
    private String customerAddress;

    /**
     * deliveryCharge, distance, latitude and longitude are kept as the strings the JSON supplies;
     * nothing here parses them as numbers.
     */
    @Expose
    @SerializedName("deliveryCharge")
    private String deliveryCharge;

    @Expose
    @SerializedName("distance")
    private String distance;

    @Expose
    @SerializedName("latitude")
    private String latitude;

    @Expose
    @SerializedName("longitude")
    private String longitude;

    @Expose
    @SerializedName("orderNumber")
    private int orderNumber;

    @Expose
    @SerializedName("phone")
    private String phone;

    @Expose
    @SerializedName("adminPhoneNumber")
    private String adminPhoneNumber;

    @Expose
    @SerializedName("promoCode")
    private String promoCode;

    @Expose
    @SerializedName("promoCodeValue")
    private int promoCodeValue;

    @Expose
    @SerializedName("restId")
    private String restId;

    @Expose
    @SerializedName("shabId")
    private String shabId;

    @Expose
    @SerializedName("shabName")
    private String shabName;

    @Expose
    @SerializedName("shabScore")
    private int shabScore;

    @Expose
    @SerializedName("shabZone")
    private int shabZone;

    @Expose
    @SerializedName("storeType")
    private String storeType;

    /**
     * subTotal, taxAmount and totalAmount are doubles while tax is a string. This class does not
     * compute or check totalAmount from the other amounts.
     */
    @Expose
    @SerializedName("subTotal")
    private double subTotal;

    @Expose
    @SerializedName("tax")
    private String tax;

    @Expose
    @SerializedName("taxAmount")
    private double taxAmount;

    @Expose
    @SerializedName("totalAmount")
    private double totalAmount;

    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("customerContact")
    private String customerContact;

    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("orderStatus")
    private String orderStatus;

    @Expose
    @SerializedName("orderPaidStatus")
    private String orderPaidStatus;

    /**
     * storeScore and createdAt are public, so code can assign them directly as well as through
     * their setters.
     */
    @Expose
    @SerializedName("storeScore")
    public String storeScore;

    @Expose
    @SerializedName("createdAt")
    public String createdAt;

    @Expose
    @SerializedName("restaurantName")
    private String restaurantName;
    /**
     * Has no Gson annotation, so it stays false after parsing. Unlike viewType, it is carried
     * through the parcel.
     */
    private boolean isExpand;

    @Expose
    @SerializedName("adminName")
    private String adminName;
    /**
     * Has no Gson annotation and is not parceled, so it is 0 after parsing and after being rebuilt
     * from a parcel until setViewType is called.
     */
    private int viewType;

    @Expose
    @SerializedName("isDeliveryChargeDeleted")
    private boolean isDeliveryChargeDeleted;

    public OrderModel() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. The two booleans are single
     * bytes in which any nonzero value means true. orderItems and viewType are never read, so they
     * keep null and 0.
     */
    protected OrderModel(Parcel in) {
        id = in.readString();
        collectionId = in.readString();
        customerAddress = in.readString();
        deliveryCharge = in.readString();
        distance = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        orderNumber = in.readInt();
        phone = in.readString();
        adminPhoneNumber = in.readString();
        promoCode = in.readString();
        promoCodeValue = in.readInt();
        restId = in.readString();
        shabId = in.readString();
        shabName = in.readString();
        shabScore = in.readInt();
        shabZone = in.readInt();
        storeType = in.readString();
        subTotal = in.readDouble();
        tax = in.readString();
        taxAmount = in.readDouble();
        totalAmount = in.readDouble();
        type = in.readString();
        customerContact = in.readString();
        message = in.readString();
        orderStatus = in.readString();
        orderPaidStatus = in.readString();
        storeScore = in.readString();
        createdAt = in.readString();
        restaurantName = in.readString();
        isExpand = in.readByte() != 0;
        adminName = in.readString();
        isDeliveryChargeDeleted = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof OrderModel)) {
            return false;
        }

        return ((OrderModel) obj).getId().equals(getId());
    }

    public String getAdminName() {
        return adminName;
    }

    public String getAdminPhoneNumber() {
        return adminPhoneNumber;
    }

    public String getCollectionId() {
        return collectionId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public String getCustomerContact() {
        return customerContact;
    }

    public String getDeliveryCharge() {
        return deliveryCharge;
    }

    public String getDistance() {
        return distance;
    }

    public String getId() {
        return id;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getMessage() {
        return message;
    }

    public List<OrderItem> getOrderItems() {
        return orderItems;
    }

    public int getOrderNumber() {
        return orderNumber;
    }

    public String getOrderPaidStatus() {
        return orderPaidStatus;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getPhone() {
        return phone;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public int getPromoCodeValue() {
        return promoCodeValue;
    }

    public String getRestId() {
        return restId;
    }

    public String getRestaurantName() {
        return restaurantName;
    }

    public String getShabId() {
        return shabId;
    }

    public String getShabName() {
        return shabName;
    }

    public int getShabScore() {
        return shabScore;
    }

    public int getShabZone() {
        return shabZone;
    }

    public String getStoreScore() {
        return storeScore;
    }

    public String getStoreType() {
        return storeType;
    }

    public double getSubTotal() {
        return subTotal;
    }

    public String getTax() {
        return tax;
    }

    public double getTaxAmount() {
        return taxAmount;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public String getType() {
        return type;
    }

    public int getViewType() {
        return viewType;
    }

    @Override
    public int hashCode() {
        return 16709 + id.hashCode();
    }

    public boolean isDeliveryChargeDeleted() {
        return isDeliveryChargeDeleted;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setAdminName(String adminName) {
        this.adminName = adminName;
    }

    public void setAdminPhoneNumber(String adminPhoneNumber) {
        this.adminPhoneNumber = adminPhoneNumber;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }

    public void setCustomerContact(String customerContact) {
        this.customerContact = customerContact;
    }

    public void setDeliveryCharge(String deliveryCharge) {
        this.deliveryCharge = deliveryCharge;
    }

    public void setDeliveryChargeDeleted(boolean deliveryChargeDeleted) {
        isDeliveryChargeDeleted = deliveryChargeDeleted;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOrderItems(List<OrderItem> orderItems) {
        this.orderItems = orderItems;
    }

    public void setOrderNumber(int orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setOrderPaidStatus(String orderPaidStatus) {
        this.orderPaidStatus = orderPaidStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    public void setPromoCodeValue(int promoCodeValue) {
        this.promoCodeValue = promoCodeValue;
    }

    public void setRestId(String restId) {
        this.restId = restId;
    }

    public void setRestaurantName(String restaurantName) {
        this.restaurantName = restaurantName;
    }

    public void setShabId(String shabId) {
        this.shabId = shabId;
    }

    public void setShabName(String shabName) {
        this.shabName = shabName;
    }

    public void setShabScore(int shabScore) {
        this.shabScore = shabScore;
    }

    public void setShabZone(int shabZone) {
        this.shabZone = shabZone;
    }

    public void setStoreScore(String storeScore) {
        this.storeScore = storeScore;
    }

    public void setStoreType(String storeType) {
        this.storeType = storeType;
    }

    public void setSubTotal(double subTotal) {
        this.subTotal = subTotal;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public void setTaxAmount(double taxAmount) {
        this.taxAmount = taxAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(collectionId);
        dest.writeString(customerAddress);
        dest.writeString(deliveryCharge);
        dest.writeString(distance);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeInt(orderNumber);
        dest.writeString(phone);
        dest.writeString(adminPhoneNumber);
        dest.writeString(promoCode);
        dest.writeInt(promoCodeValue);
        dest.writeString(restId);
        dest.writeString(shabId);
        dest.writeString(shabName);
        dest.writeInt(shabScore);
        dest.writeInt(shabZone);
        dest.writeString(storeType);
        dest.writeDouble(subTotal);
        dest.writeString(tax);
        dest.writeDouble(taxAmount);
        dest.writeDouble(totalAmount);
        dest.writeString(type);
        dest.writeString(customerContact);
        dest.writeString(message);
        dest.writeString(orderStatus);
        dest.writeString(orderPaidStatus);
        dest.writeString(storeScore);
        dest.writeString(createdAt);
        dest.writeString(restaurantName);
        // Booleans are written as one byte each, 1 or 0.
        dest.writeByte((byte) (isExpand ? 1 : 0));
        dest.writeString(adminName);
        dest.writeByte((byte) (isDeliveryChargeDeleted ? 1 : 0));
    }
}
