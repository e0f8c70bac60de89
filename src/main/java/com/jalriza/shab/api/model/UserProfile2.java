/*
 * A user profile that Gson maps from JSON, adding its own fields on top of BaseModel. It only
 * stores values through getters and setters, with no parceling, validation or derived fields. Keys
 * absent from the JSON leave the defaults in place: null for strings, 0 for ints and false for
 * hasPassword.
 */
package com.jalriza.shab.api.model;

import com.jalriza.shab.api.BaseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserProfile2 extends BaseModel {
    /**
     * An int that defaults to 0 when the key is absent. AuthResponse and OrderModel have a field
     * with the same name and JSON key.
     */
    @Expose
    @SerializedName("shabZone")
    private int shabZone;

    @Expose
    @SerializedName("userId")
    private String userId;

    /**
     * Defaults to false when the JSON omits the key. Its getter is isHasPassword.
     */
    @Expose
    @SerializedName("hasPassword")
    private boolean hasPassword;

    /**
     * Defaults to 0 when absent; this class applies no range to it.
     */
    @Expose
    @SerializedName("score")
    private int score;

    /**
     * Stored as the plain string received, and setAccessToken replaces it outright.
     */
    @Expose
    @SerializedName("accessToken")
    private String accessToken;

    @Expose
    @SerializedName("countryCode")
    private String countryCode;

    @Expose
    @SerializedName("emailId")
    private String emailId;

    @Expose
    @SerializedName("collectionId")
    private String collectionId;

    @Expose
    @SerializedName("fullName")
    private String fullName;

    @Expose
    @SerializedName("phoneNumber")
    private String phoneNumber;

    /**
     * Any string the JSON supplies is accepted; this class enforces no set of allowed values.
     */
    @Expose
    @SerializedName("status")
    private String status;

    public String getAccessToken() {
        return accessToken;
    }

    public String getCollectionId() {
        return collectionId;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getFullName() {
        return fullName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public int getScore() {
        return score;
    }

    public int getShabZone() {
        return shabZone;
    }

    public String getStatus() {
        return status;
    }

    public String getUserId() {
        return userId;
    }


    public boolean isHasPassword() {
        return hasPassword;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setHasPassword(boolean hasPassword) {
        this.hasPassword = hasPassword;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setShabZone(int shabZone) {
        this.shabZone = shabZone;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
