/*
 * Gson fills the profile from the reply, one field per named key, and the class offers getters
 * only. Absent keys leave numbers at 0, flags at false and text at null. Several counts and flags
 * are plain ints or booleans, so a zero from the server cannot be told apart from a missing key.
 */
package com.jalriza.shab.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The full profile from getUserProfile, saved by AppPreferences.saveExtendedProfile. update true
 * asks for the forced-update dialog.
 */
public class UserProfile {

    @Expose
    @SerializedName("userId")
    private String userId;

    @Expose
    @SerializedName("fullName")
    private String fullName;

    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("shabZone")
    private int shabZone;

    @Expose
    @SerializedName("score")
    private int score;

    @Expose
    @SerializedName("followers")
    private int followers;

    @Expose
    @SerializedName("menuPrefer")
    private int menuPrefer;

    @Expose
    @SerializedName("notifications")
    private int notifications;

    /**
     * Its getter is getIsNotificationEnabled rather than an is-prefixed name, so bean-style
     * lookups by property name will not find it.
     */
    @Expose
    @SerializedName("isNotificationEnabled")
    private boolean isNotificationEnabled;

    @Expose
    @SerializedName("starRatedUser")
    private boolean starRatedUser;

    @Expose
    @SerializedName("ordersCount")
    private int ordersCount;

    @Expose
    @SerializedName("address")
    private String address;

    /**
     * Latitude and longitude arrive as strings and stay strings here; callers must parse them
     * before any arithmetic, and a missing key gives null.
     */
    @Expose
    @SerializedName("latitude")
    private String latitude;

    @Expose
    @SerializedName("longitude")
    private String longitude;

    @Expose
    @SerializedName("country")
    private String country;

    @Expose
    @SerializedName("state")
    private String state;

    /**
     * Null when the reply has no "collectionId"; callers should check before using it to load
     * stores.
     */
    @Expose
    @SerializedName("collectionId")
    private String collectionId;

    /**
     * Defaults to false, so a reply without "update" never asks for the forced-update dialog.
     */
    @Expose
    @SerializedName("update")
    private boolean update;

    public String getUserId() {
        return userId;
    }

    public String getFullName() {
        return fullName;
    }

    public String getStatus() {
        return status;
    }

    public int getShabZone() {
        return shabZone;
    }

    public int getScore() {
        return score;
    }

    public int getFollowers() {
        return followers;
    }

    public int getMenuPrefer() {
        return menuPrefer;
    }

    public int getNotifications() {
        return notifications;
    }

    public boolean getIsNotificationEnabled() {
        return isNotificationEnabled;
    }

    public boolean isStarRatedUser() {
        return starRatedUser;
    }

    public int getOrdersCount() {
        return ordersCount;
    }

    public String getAddress() {
        return address;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getCountry() {
        return country;
    }

    public String getState() {
        return state;
    }

    public String getCollectionId() {
        return collectionId;
    }

    /**
     * Returns false both when the server sent false and when the key was absent.
     */
    public boolean getUpdate() {
        return update;
    }
}
