/*
 * Gson JSON body that pairs a phone, country code and email with an integer frontCount and three
 * flags: isBlock, isResendOtp and skipOtp. All four non-string fields are primitives, so they are
 * always serialized, as 0 or false when the caller never sets them.
 */
package com.jalriza.shab.api.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FrontCountBody {
    @SerializedName("phoneNumber")
    @Expose
    private String phoneNumber;
    @SerializedName("countryCode")
    @Expose
    private String countryCode;
    @SerializedName("emailId")
    @Expose
    private String emailId;
    @SerializedName("frontCount")
    @Expose
    private int frontCount;

    @SerializedName("isBlock")
    @Expose
    private boolean isBlock;

    @SerializedName("isResendOtp")
    @Expose
    private boolean isResendOtp;

    @SerializedName("skipOtp")
    @Expose
    private boolean skipOtp;



    public String getCountryCode() {
        return countryCode;
    }

    public String getEmailId() {
        return emailId;
    }

    public int getFrontCount() {
        return frontCount;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public boolean isBlock() {
        return isBlock;
    }

    public boolean isResendOtp() {
        return isResendOtp;
    }

    public boolean isSkipOtp() {
        return skipOtp;
    }

    public void setBlock(boolean block) {
        isBlock = block;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public void setFrontCount(int frontCount) {
        this.frontCount = frontCount;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setResendOtp(boolean resendOtp) {
        isResendOtp = resendOtp;
    }

    public void setSkipOtp(boolean skipOtp) {
        this.skipOtp = skipOtp;
    }
}
