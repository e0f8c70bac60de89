/*
 * Gson model with a country code, phone, rest logo, restaurant name, rest id, zone and
 * customersCount, all strings with plain accessors.
 */
package com.jalriza.shab.api.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductReviewModel {
    @SerializedName("countryCode")
    @Expose
    private String countryCode;

    @SerializedName("phoneNumber")
    @Expose
    private String phoneNumber;

    @SerializedName("restLogo")
    @Expose
    private String restLogo;

    @SerializedName("restaurantName")
    @Expose
    private String restaurantName;

    @SerializedName("restId")
    @Expose
    private String restId;

    /**
     * Kept as a string, so the JSON carries zone in quotes, unlike the int zone in ItemListRequest
     * and RateRequest. A numeric zone in incoming JSON is still accepted, because Gson reads a
     * number into a String field as text.
     */
    @SerializedName("zone")
    @Expose
    private String zone;

    /**
     * A count held as a string, so callers doing arithmetic must parse it, and Integer.parseInt
     * throws NumberFormatException for null or non-numeric text.
     */
    @SerializedName("customersCount")
    @Expose
    private String customersCount;

    public String getCountryCode() {
        return countryCode;
    }

    public String getCustomersCount() {
        return customersCount;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getRestId() {
        return restId;
    }

    public String getRestLogo() {
        return restLogo;
    }

    public String getRestaurantName() {
        return restaurantName;
    }

    public String getZone() {
        return zone;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCustomersCount(String customersCount) {
        this.customersCount = customersCount;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setRestId(String restId) {
        this.restId = restId;
    }

    public void setRestLogo(String restLogo) {
        this.restLogo = restLogo;
    }

    public void setRestaurantName(String restaurantName) {
        this.restaurantName = restaurantName;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }
}
