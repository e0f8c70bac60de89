/*
 * Gson login body holding phone, country code, otp, user id, password, an integer shabZone and an
 * email. The class only stores values and leaves it to callers to choose which subset to fill.
 */
package com.jalriza.shab.api.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginRequest {
    @SerializedName("phoneNumber")
    @Expose
    private String phoneNumber;
    @SerializedName("countryCode")
    @Expose
    private String countryCode;
    /**
     * The field and its accessors are spelled opt, but the JSON key is otp, so callers use getOpt
     * and setOpt while the server sees otp.
     */
    @SerializedName("otp")
    @Expose
    private String opt;
    @SerializedName("userId")
    @Expose
    private String userId;
    @SerializedName("password")
    @Expose
    private String password;
    /**
     * Primitive int, so it is always sent, as 0 when never set.
     */
    @SerializedName("shabZone")
    @Expose
    private int shabZone;
    @SerializedName("emailId")
    @Expose
    private String emailId;

    public String getCountryCode() {
        return countryCode;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getOpt() {
        return opt;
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

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public void setOpt(String opt) {
        this.opt = opt;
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
