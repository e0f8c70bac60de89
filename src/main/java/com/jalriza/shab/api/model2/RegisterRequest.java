/*
 * Gson registration body with phone, country code, email, country, state, full name and an
 * isVerified flag. It only stores values, and any string the caller does not set stays null.
 */
package com.jalriza.shab.api.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegisterRequest {
    @SerializedName("phoneNumber")
    @Expose
    private String phoneNumber;
    @SerializedName("countryCode")
    @Expose
    private String countryCode;
    @SerializedName("emailId")
    @Expose
    private String emailId;
    /**
     * Primitive boolean, so it is always serialized and reads as false when the JSON lacks the
     * key. The accessors are isVerified and setVerified, while the JSON key is isVerified.
     */
    @SerializedName("isVerified")
    @Expose
    private boolean isVerified;
    @SerializedName("country")
    @Expose
    private String country;
    @SerializedName("state")
    @Expose
    private String state;
    /**
     * Stored as one string; the class does no splitting or trimming.
     */
    @SerializedName("fullName")
    @Expose
    private String fullName;


    public String getCountry() {
        return country;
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

    public String getState() {
        return state;
    }

    public boolean isVerified() {
        return isVerified;
    }

    public void setCountry(String country) {
        this.country = country;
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

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setVerified(boolean verified) {
        isVerified = verified;
    }
}
