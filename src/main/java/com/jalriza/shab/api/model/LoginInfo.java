/*
 * Carries the details used to log in: emailId, phoneNumber and countryCode map to JSON keys of the
 * same name. loginType and action are not annotated, so Gson leaves them unset. The object is a
 * Parcelable, so it can be passed between Android components. writeToParcel writes an int followed
 * by four strings, and the Parcel constructor reads them back in that same order.
 */
package com.jalriza.shab.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginInfo implements Parcelable {
    public static final Creator<LoginInfo> CREATOR = new Creator<LoginInfo>() {
        @Override
        public LoginInfo createFromParcel(Parcel in) {
            return new LoginInfo(in);
        }

        @Override
        public LoginInfo[] newArray(int size) {
            return new LoginInfo[size];
        }
    };
    /**
     * Has no Gson annotation; it stays 0 unless setLoginType or the Parcel constructor sets it.
     */
    private int loginType;
    @SerializedName("emailId")
    @Expose
    private String emailId;
    @SerializedName("phoneNumber")
    @Expose
    private String phoneNumber;
    @SerializedName("countryCode")
    @Expose
    private String countryCode;
    /**
     * Like loginType, it has no Gson annotation, so only setAction or a parcel fills it. It may be
     * null.
     */
    private String action;

    public LoginInfo() {
    }

    /**
     * Reads loginType first, then emailId, phoneNumber, countryCode and action, matching
     * writeToParcel. If one side changes without the other, every later field is read out of
     * place.
     */
    protected LoginInfo(Parcel in) {
        loginType = in.readInt();
        emailId = in.readString();
        phoneNumber = in.readString();
        countryCode = in.readString();
        action = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAction() {
        return action;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getEmailId() {
        return emailId;
    }

    public int getLoginType() {
        return loginType;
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

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the parcel format. Null strings are allowed and read back as
        // null.
        dest.writeInt(loginType);
        dest.writeString(emailId);
        dest.writeString(phoneNumber);
        dest.writeString(countryCode);
        dest.writeString(action);
    }
}
