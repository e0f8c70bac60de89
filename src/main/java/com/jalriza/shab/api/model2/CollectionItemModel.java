/*
 * Holds six String fields matched by Gson to JSON keys of the same names: country, emailId,
 * fullName, loginType, socialId and state. It has only getters and setters, with no checks or
 * derived values.
 */
package com.jalriza.shab.api.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CollectionItemModel {

    /**
     * Every field starts null and stays null when its key is absent from the JSON.
     */
    @Expose
    @SerializedName("country")
    private String country;

    @Expose
    @SerializedName("emailId")
    private String emailId;

    @Expose
    @SerializedName("fullName")
    private String fullName;

    /**
     * loginType is a plain String, so nothing here limits which values it may take.
     */
    @Expose
    @SerializedName("loginType")
    private String loginType;

    /**
     * socialId is stored exactly as received or set.
     */
    @Expose
    @SerializedName("socialId")
    private String socialId;

    /**
     * state is kept as given and is not checked against country.
     */
    @Expose
    @SerializedName("state")
    private String state;

    // getter methods
    public String getCountry() {
        return this.country;
    }

    public String getEmailId() {
        return this.emailId;
    }

    public String getFullName() {
        return this.fullName;
    }

    public String getLoginType() {
        return this.loginType;
    }

    public String getSocialId() {
        return this.socialId;
    }

    public String getState() {
        return this.state;
    }

    // setter methods
    public void setCountry(String country) {
        this.country = country;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setSocialId(String socialId) {
        this.socialId = socialId;
    }

    public void setState(String state) {
        this.state = state;
    }


}
