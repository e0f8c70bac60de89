/*
 * Holds otp, phone, email, country code and action for a Gson JSON body, and the same object can
 * also travel as a Parcelable. The parcel order here is otp, phone, email, country code, action.
 * That differs from the order in CategoryRequest2, so the two classes cannot read each other's
 * parcels even though their field names overlap.
 */
package com.jalriza.shab.api.model2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FavoriteRequestBody implements Parcelable {
    @SerializedName("otp")
    @Expose
    private String otp;
    @SerializedName("phoneNumber")
    @Expose
    private String phoneNumber;
    @SerializedName("emailId")
    @Expose
    private String emailId;
    @SerializedName("countryCode")
    @Expose
    private String countryCode;
    @SerializedName("action")
    @Expose
    private String action;

    /**
     * Must read the strings in the same order writeToParcel writes them; swapping two reads would
     * silently put the phone number into the email field.
     */
    protected FavoriteRequestBody(Parcel in) {
        otp = in.readString();
        phoneNumber = in.readString();
        emailId = in.readString();
        countryCode = in.readString();
        action = in.readString();
    }

    public FavoriteRequestBody() {
    }

    /**
     * Framework entry point for unparcelling; newArray returns an array whose slots are all null.
     */
    public static final Creator<FavoriteRequestBody> CREATOR = new Creator<FavoriteRequestBody>() {
        @Override
        public FavoriteRequestBody createFromParcel(Parcel in) {
            return new FavoriteRequestBody(in);
        }

        @Override
        public FavoriteRequestBody[] newArray(int size) {
            return new FavoriteRequestBody[size];
        }
    };

    public String getAction() {
        return action;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getOtp() {
        return otp;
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

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any of these strings may be null; Parcel.writeString records that, so readString returns
     * null on the other side.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(otp);
        dest.writeString(phoneNumber);
        dest.writeString(emailId);
        dest.writeString(countryCode);
        dest.writeString(action);
    }
}
