/*
 * Holds otp, email, phone, country code, action and an integer score, which Gson serializes to
 * JSON and which Android components can pass around as a Parcelable. The Parcel constructor and
 * writeToParcel move the six fields in the same fixed order, so the two must be changed together.
 * A field added to one but not the other shifts every later read.
 */
package com.jalriza.shab.api.model2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CategoryRequest2 implements Parcelable {
    @SerializedName("otp")
    @Expose
    private String otp;
    @SerializedName("emailId")
    @Expose
    private String emailId;
    @SerializedName("phoneNumber")
    @Expose
    private String phoneNumber;
    @SerializedName("countryCode")
    @Expose
    private String countryCode;
    @SerializedName("action")
    @Expose
    private String action;
    /**
     * Primitive int, so it defaults to 0 and is always present in both the JSON and the parcel.
     */
    @SerializedName("score")
    @Expose
    private int score;

    /**
     * Reads the fields in exactly the order writeToParcel writes them: five strings, then the int
     * score.
     */
    protected CategoryRequest2(Parcel in) {
        otp = in.readString();
        emailId = in.readString();
        phoneNumber = in.readString();
        countryCode = in.readString();
        action = in.readString();
        score = in.readInt();
    }

    public CategoryRequest2() {
    }

    /**
     * Lets the Android framework rebuild instances from a Parcel; newArray only allocates an array
     * of the requested size whose slots are all null.
     */
    public static final Creator<CategoryRequest2> CREATOR = new Creator<CategoryRequest2>() {
        @Override
        public CategoryRequest2 createFromParcel(Parcel in) {
            return new CategoryRequest2(in);
        }

        @Override
        public CategoryRequest2[] newArray(int size) {
            return new CategoryRequest2[size];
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

    public int getScore() {
        return score;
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

    public void setScore(int score) {
        this.score = score;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(otp);
        dest.writeString(emailId);
        dest.writeString(phoneNumber);
        dest.writeString(countryCode);
        dest.writeString(action);
        dest.writeInt(score);
    }
}
