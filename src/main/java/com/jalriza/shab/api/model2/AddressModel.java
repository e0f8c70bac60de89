/*
 * Holds a phone number, country code, email id and action string that Gson maps to and from JSON
 * under the keys named in each @SerializedName. The class has only plain getters and setters and
 * does no checking, so any field the caller never sets stays null.
 */
package com.jalriza.shab.api.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddressModel {
    @SerializedName("phoneNumber")
    @Expose
    private String phoneNumber;
    @SerializedName("countryCode")
    @Expose
    private String countryCode;
    @SerializedName("action")
    @Expose
    private String action;
    @SerializedName("emailId")
    @Expose
    private String emailId;

    public String getAction() {
        return action;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
