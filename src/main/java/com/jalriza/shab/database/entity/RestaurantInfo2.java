/*
 * Holds one restaurant or store record. Gson fills it from JSON through the @SerializedName keys,
 * and Android passes it between components as a Parcelable. Values arrive either from Gson, from
 * the setters, or from a Parcel through the CREATOR or readFromParcel. writeToParcel, the Parcel
 * constructor and readFromParcel must list the same fields in the same order with the same Parcel
 * types. If any one of them drifts, every later field reads the wrong bytes.
 */
package com.jalriza.shab.database.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain data holder: the getters return and the setters store field references directly, with no
 * validation, copying or derived values.
 */
public class RestaurantInfo2 implements Parcelable {
    /**
     * Android finds this static field by its exact name CREATOR when unparcelling.
     * createFromParcel hands off to the protected constructor. newArray only sizes an array, and
     * every slot stays null.
     */
    public static final Parcelable.Creator<RestaurantInfo2> CREATOR = new Parcelable.Creator<RestaurantInfo2>() {
        @Override
        public RestaurantInfo2 createFromParcel(Parcel source) {
            return new RestaurantInfo2(source);
        }

        @Override
        public RestaurantInfo2[] newArray(int size) {
            return new RestaurantInfo2[size];
        }
    };
    /**
     * Starts as null and stays null when the JSON lacks the key. After a Parcel round trip it
     * becomes an empty list instead, because readList adds nothing for a list written as null.
     */
    @Expose
    @SerializedName("categoryList")
    private List<MenuCategory> categoryList = null;
    /**
     * Same null-versus-empty behaviour as categoryList, but the elements are MenuCategory2 rather
     * than MenuCategory.
     */
    @Expose
    @SerializedName("menuList")
    private List<MenuCategory2> menuList = null;
    @Expose
    @SerializedName("restId")
    private String restId;
    @Expose
    @SerializedName("storeType")
    private String storeType;
    @Expose
    @SerializedName("productType")
    private String productType;
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("linkedCollectionId")
    private String linkedCollectionId;
    /**
     * Kept as a String even though the name suggests a count, so callers must parse it themselves.
     */
    @Expose
    @SerializedName("customersCount")
    private String customersCount;
    @Expose
    @SerializedName("tableName")
    private String tableName;
    @Expose
    @SerializedName("restaurantName")
    private String restaurantName;
    @Expose
    @SerializedName("restLogo")
    private String restLogo;
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("openingTime")
    private String openingTime;
    @Expose
    @SerializedName("closingTime")
    private String closingTime;
    /**
     * A primitive int, so a missing JSON key leaves 0 rather than null.
     */
    @Expose
    @SerializedName("maximumPersonOnTable")
    private int maximumPersonOnTable;
    /**
     * Latitude and longitude are Strings here, so any numeric use needs parsing by the caller.
     */
    @Expose
    @SerializedName("restaurantLat")
    private String restaurantLat;
    @Expose
    @SerializedName("restaurantLong")
    private String restaurantLong;
    @Expose
    @SerializedName("paymentMethod")
    private String paymentMethod;
    @Expose
    @SerializedName("orderEnable")
    private String orderEnable;
    @Expose
    @SerializedName("currencySymbol")
    private String currencySymbol;
    @Expose
    @SerializedName("buzzButtonText")
    private String buzzButtonText;
    @Expose
    @SerializedName("workingZone")
    private int workingZone;
    @Expose
    @SerializedName("menuCount")
    private int menuCount;
    @Expose
    @SerializedName("activeMenuCount")
    private int activeMenuCount;

    /**
     * Money-like values are held as double, so sums and comparisons carry floating-point rounding.
     */
    @Expose
    @SerializedName("deliveryMinimum")
    private double deliveryMinimum;
    @Expose
    @SerializedName("deliveryWorkingZone")
    private int deliveryWorkingZone;

    /**
     * Parcel has no boolean write here, so this travels as a byte: 1 for true, 0 for false.
     */
    @Expose
    @SerializedName("deliveryIsActive")
    private boolean deliveryIsActive;
    /**
     * The JSON key "deliveryChargesbyOwner" differs from the field name. The field can be renamed
     * freely, but the annotation string must match the server key exactly.
     */
    @Expose
    @SerializedName("deliveryChargesbyOwner")
    private List<DeliveryCharge> deliveryChargeList;

    @Expose
    @SerializedName("tax")
    private double tax;
    private String distance;
    private double deliveryCharges;
    private int zone;
    /**
     * Written with writeValue and read back with readValue plus a cast. A null membership
     * round-trips as null, unlike the lists.
     */
    @Expose
    @SerializedName("membership")
    private Membership membership;
    @Expose
    @SerializedName("deliveryPreparingTime")
    private int deliveryPreparingTime;
    @Expose
    @SerializedName("deliveryTeamPhone")
    private String deliveryTeamPhone;

    /**
     * No-argument constructor used when building the object field by field, such as by Gson or the
     * setters. Every field starts at its Java default: null, 0 or false.
     */
    public RestaurantInfo2() {

    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. For example, restId is the first
     * string written and so the first read, and deliveryTeamPhone is the last of both.
     */
    protected RestaurantInfo2(Parcel in) {
        restId = in.readString();
        storeType = in.readString();
        productType = in.readString();
        status = in.readString();
        linkedCollectionId = in.readString();
        customersCount = in.readString();
        tableName = in.readString();
        restaurantName = in.readString();
        restLogo = in.readString();
        type = in.readString();
        openingTime = in.readString();
        closingTime = in.readString();
        maximumPersonOnTable = in.readInt();
        restaurantLat = in.readString();
        restaurantLong = in.readString();
        paymentMethod = in.readString();
        orderEnable = in.readString();
        currencySymbol = in.readString();
        buzzButtonText = in.readString();
        workingZone = in.readInt();
        menuCount = in.readInt();
        activeMenuCount = in.readInt();
        deliveryMinimum = in.readDouble();
        deliveryWorkingZone = in.readInt();
        // Turns the byte written by writeToParcel back into a boolean. Any non-zero value counts
        // as true.
        deliveryIsActive = in.readByte() != 0;
        // The list is created before readList because readList fills the list it is given rather
        // than returning a new one.
        deliveryChargeList = new ArrayList<DeliveryCharge>();
        in.readList(deliveryChargeList, DeliveryCharge.class.getClassLoader());
        tax = in.readDouble();
        distance = in.readString();
        deliveryCharges = in.readDouble();
        categoryList = new ArrayList<MenuCategory>();
        in.readList(categoryList, MenuCategory.class.getClassLoader());
        menuList = new ArrayList<MenuCategory2>();
        in.readList(menuList, MenuCategory2.class.getClassLoader());
        zone = in.readInt();
        // Membership's own class loader is passed so readValue can rebuild that type. The cast
        // fails at runtime if the parcel holds something else at this position.
        membership = (Membership) in.readValue(Membership.class.getClassLoader());
        deliveryPreparingTime = in.readInt();
        deliveryTeamPhone = in.readString();
    }

    /**
     * Returns 0 because nothing in the written data needs special handling such as file
     * descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public int getActiveMenuCount() {
        return activeMenuCount;
    }

    public String getBuzzButtonText() {
        return buzzButtonText;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it alter this object.
     */
    public List<MenuCategory> getCategoryList() {
        return categoryList;
    }

    public String getClosingTime() {
        return closingTime;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public String getCustomersCount() {
        return customersCount;
    }

    /**
     * The list from the JSON key "deliveryChargesbyOwner". It may be null after Gson parsing, but
     * is non-null after unparcelling.
     */
    public List<DeliveryCharge> getDeliveryChargeList() {
        return deliveryChargeList;
    }

    public double getDeliveryCharges() {
        return deliveryCharges;
    }

    public double getDeliveryMinimum() {
        return deliveryMinimum;
    }

    public int getDeliveryPreparingTime() {
        return deliveryPreparingTime;
    }

    public String getDeliveryTeamPhone() {
        return deliveryTeamPhone;
    }

    public int getDeliveryWorkingZone() {
        return deliveryWorkingZone;
    }

    public String getDistance() {
        return distance;
    }

    public String getLinkedCollectionId() {
        return linkedCollectionId;
    }

    public int getMaximumPersonOnTable() {
        return maximumPersonOnTable;
    }

    public Membership getMembership() {
        return membership;
    }

    public int getMenuCount() {
        return menuCount;
    }

    /**
     * Same sharing as getCategoryList: the internal list is returned without copying.
     */
    public List<MenuCategory2> getMenuList() {
        return menuList;
    }

    public String getOpeningTime() {
        return openingTime;
    }

    public String getOrderEnable() {
        return orderEnable;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public String getProductType() {
        return productType;
    }

    public String getRestId() {
        return restId;
    }

    public String getRestLogo() {
        return restLogo;
    }

    public String getRestaurantLat() {
        return restaurantLat;
    }

    public String getRestaurantLong() {
        return restaurantLong;
    }

    public String getRestaurantName() {
        return restaurantName;
    }

    public String getStatus() {
        return status;
    }

    public String getStoreType() {
        return storeType;
    }

    public String getTableName() {
        return tableName;
    }

    public double getTax() {
        return tax;
    }

    public String getType() {
        return type;
    }

    public int getWorkingZone() {
        return workingZone;
    }

    /**
     * Like distance and deliveryCharges, zone has no JSON mapping annotation and comes only from
     * setZone or a Parcel.
     */
    public int getZone() {
        return zone;
    }

    public boolean isDeliveryIsActive() {
        return deliveryIsActive;
    }

    /**
     * Refills an existing instance from a Parcel using the same sequence as the protected
     * constructor. It overwrites every field and replaces the three lists with fresh ones. Any
     * change to field order must be made here, in the constructor and in writeToParcel together.
     */
    public void readFromParcel(Parcel in) {
        restId = in.readString();
        storeType = in.readString();
        productType = in.readString();
        status = in.readString();
        linkedCollectionId = in.readString();
        customersCount = in.readString();
        tableName = in.readString();
        restaurantName = in.readString();
        restLogo = in.readString();
        type = in.readString();
        openingTime = in.readString();
        closingTime = in.readString();
        maximumPersonOnTable = in.readInt();
        restaurantLat = in.readString();
        restaurantLong = in.readString();
        paymentMethod = in.readString();
        orderEnable = in.readString();
        currencySymbol = in.readString();
        buzzButtonText = in.readString();
        workingZone = in.readInt();
        menuCount = in.readInt();
        activeMenuCount = in.readInt();
        deliveryMinimum = in.readDouble();
        deliveryWorkingZone = in.readInt();
        deliveryIsActive = in.readByte() != 0;
        // A new list is built instead of clearing the old one, so references held by callers keep
        // the previous contents.
        deliveryChargeList = new ArrayList<DeliveryCharge>();
        in.readList(deliveryChargeList, DeliveryCharge.class.getClassLoader());
        tax = in.readDouble();
        distance = in.readString();
        deliveryCharges = in.readDouble();
        categoryList = new ArrayList<MenuCategory>();
        in.readList(categoryList, MenuCategory.class.getClassLoader());
        menuList = new ArrayList<MenuCategory2>();
        in.readList(menuList, MenuCategory2.class.getClassLoader());
        zone = in.readInt();
        membership = (Membership) in.readValue(Membership.class.getClassLoader());
        deliveryPreparingTime = in.readInt();
        deliveryTeamPhone = in.readString();
    }

    public void setActiveMenuCount(int activeMenuCount) {
        this.activeMenuCount = activeMenuCount;
    }

    public void setBuzzButtonText(String buzzButtonText) {
        this.buzzButtonText = buzzButtonText;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through this object.
     */
    public void setCategoryList(List<MenuCategory> categoryList) {
        this.categoryList = categoryList;
    }

    public void setClosingTime(String closingTime) {
        this.closingTime = closingTime;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public void setCustomersCount(String customersCount) {
        this.customersCount = customersCount;
    }

    /**
     * Stores the reference as given; null is accepted and stays null until the object is
     * parcelled.
     */
    public void setDeliveryChargeList(List<DeliveryCharge> deliveryChargeList) {
        this.deliveryChargeList = deliveryChargeList;
    }

    public void setDeliveryCharges(double deliveryCharges) {
        this.deliveryCharges = deliveryCharges;
    }

    public void setDeliveryIsActive(boolean deliveryIsActive) {
        this.deliveryIsActive = deliveryIsActive;
    }

    public void setDeliveryMinimum(double deliveryMinimum) {
        this.deliveryMinimum = deliveryMinimum;
    }

    public void setDeliveryPreparingTime(int deliveryPreparingTime) {
        this.deliveryPreparingTime = deliveryPreparingTime;
    }

    public void setDeliveryTeamPhone(String deliveryTeamPhone) {
        this.deliveryTeamPhone = deliveryTeamPhone;
    }

    public void setDeliveryWorkingZone(int deliveryWorkingZone) {
        this.deliveryWorkingZone = deliveryWorkingZone;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setLinkedCollectionId(String linkedCollectionId) {
        this.linkedCollectionId = linkedCollectionId;
    }

    public void setMaximumPersonOnTable(int maximumPersonOnTable) {
        this.maximumPersonOnTable = maximumPersonOnTable;
    }

    public void setMembership(Membership membership) {
        this.membership = membership;
    }

    public void setMenuCount(int menuCount) {
        this.menuCount = menuCount;
    }

    /**
     * Stores the reference as given, like setCategoryList.
     */
    public void setMenuList(List<MenuCategory2> menuList) {
        this.menuList = menuList;
    }

    public void setOpeningTime(String openingTime) {
        this.openingTime = openingTime;
    }

    public void setOrderEnable(String orderEnable) {
        this.orderEnable = orderEnable;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setRestId(String restId) {
        this.restId = restId;
    }

    public void setRestLogo(String restLogo) {
        this.restLogo = restLogo;
    }

    public void setRestaurantLat(String restaurantLat) {
        this.restaurantLat = restaurantLat;
    }

    public void setRestaurantLong(String restaurantLong) {
        this.restaurantLong = restaurantLong;
    }

    public void setRestaurantName(String restaurantName) {
        this.restaurantName = restaurantName;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStoreType(String storeType) {
        this.storeType = storeType;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setTax(double tax) {
        this.tax = tax;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWorkingZone(int workingZone) {
        this.workingZone = workingZone;
    }

    public void setZone(int zone) {
        this.zone = zone;
    }

    /**
     * Defines the wire order that both read paths mirror. The flags argument is not consulted, so
     * every field is written the same way in all contexts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(restId);
        dest.writeString(storeType);
        dest.writeString(productType);
        dest.writeString(status);
        dest.writeString(linkedCollectionId);
        dest.writeString(customersCount);
        dest.writeString(tableName);
        dest.writeString(restaurantName);
        dest.writeString(restLogo);
        dest.writeString(type);
        dest.writeString(openingTime);
        dest.writeString(closingTime);
        dest.writeInt(maximumPersonOnTable);
        dest.writeString(restaurantLat);
        dest.writeString(restaurantLong);
        dest.writeString(paymentMethod);
        dest.writeString(orderEnable);
        dest.writeString(currencySymbol);
        dest.writeString(buzzButtonText);
        dest.writeInt(workingZone);
        dest.writeInt(menuCount);
        dest.writeInt(activeMenuCount);
        dest.writeDouble(deliveryMinimum);
        dest.writeInt(deliveryWorkingZone);
        // Encodes the boolean as 1 or 0 to match the byte read in the constructor and in
        // readFromParcel.
        dest.writeByte((byte) (deliveryIsActive ? 1 : 0));
        // writeList writes a length and then each element. A null list is written as a negative
        // length, which reads back as an empty list.
        dest.writeList(deliveryChargeList);
        dest.writeDouble(tax);
        dest.writeString(distance);
        dest.writeDouble(deliveryCharges);
        dest.writeList(categoryList);
        dest.writeList(menuList);
        dest.writeInt(zone);
        // writeValue records a type tag before the value, which lets readValue restore null or the
        // Membership object at the same position.
        dest.writeValue(membership);
        dest.writeInt(deliveryPreparingTime);
        // Last field written. A new field should be added at the same position here and in both
        // read paths.
        dest.writeString(deliveryTeamPhone);
    }
}
