/*
 * Session request body holding the values a login or sign-up call may need: country code, email,
 * OTP, password, phone number, zone and user id. Gson writes them under keys of the same names.
 * Every field except shabZone is a String, and no field is checked or derived here.
 */
package com.jalriza.shab.api.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SessionRequestModel {

    @Expose
    @SerializedName("countryCode")
    private String countryCode;

    @Expose
    @SerializedName("emailId")
    private String emailId;

    /**
     * The OTP is kept as a String, so leading zeros such as "0421" survive serialization.
     */
    @Expose
    @SerializedName("otp")
    private String otp;

    @Expose
    @SerializedName("password")
    private String password;

    /**
     * The phone number and countryCode are stored separately and are never joined here.
     */
    @Expose
    @SerializedName("phoneNumber")
    private String phoneNumber;

    /**
     * shabZone is an int, so an unset zone is sent as 0 rather than omitted like the unset String
     * fields.
     */
    @Expose
    @SerializedName("shabZone")
    private int shabZone;

    @Expose
    @SerializedName("userId")
    private String userId;

    // getter methods
    public String getCountryCode() {
        return countryCode;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getOtp() {
        return otp;
    }

    public String getPassword() {
        return password;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public int getShabZone() {
        return shabZone;
    }

    public String getUserId() {
        return userId;
    }

    // setter methods
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setShabZone(int shabZone) {
        this.shabZone = shabZone;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }


}
