/*
 * Holds the result of an authentication call and can be handed between Android components as a
 * Parcelable. Gson fills the annotated fields from the JSON keys named in @SerializedName.
 * isVerified, isPasswordResetByEmail and loginType carry no Gson annotations, so within this class
 * only their setters or the Parcel constructor give them values. writeToParcel and the Parcel
 * constructor must stay in step: they write and read the same twelve fields in the same order with
 * the same types, and that order differs from the order in which the fields are declared.
 */
package com.jalriza.shab.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AuthResponse implements Parcelable {
    /**
     * Android finds this static field when it rebuilds an instance from a Parcel. createFromParcel
     * hands off to the Parcel constructor. newArray only allocates an array whose slots are all
     * null.
     */
    public static final Creator<AuthResponse> CREATOR = new Creator<AuthResponse>() {
        @Override
        public AuthResponse createFromParcel(Parcel in) {
            return new AuthResponse(in);
        }

        @Override
        public AuthResponse[] newArray(int size) {
            return new AuthResponse[size];
        }
    };
    @Expose
    @SerializedName("isNewUser")
    private boolean isNewUser;

    @Expose
    @SerializedName("isLoginByOtp")
    private boolean isLoginByOtp;

    @Expose
    @SerializedName("phoneNumber")
    private String phoneNumber;

    @Expose
    @SerializedName("countryCode")
    private String countryCode;

    @Expose
    @SerializedName("emailId")
    private String emailId;

    @Expose
    @SerializedName("shabZone")
    private int shabZone;

    @Expose
    @SerializedName("frontCount")
    private int frontCount;

    @Expose
    @SerializedName("userId")
    private String userId;

    @Expose
    @SerializedName("otp")
    private String otp;
    private boolean isVerified;
    private boolean isPasswordResetByEmail;
    private int loginType;

    public AuthResponse() {
    }

    /**
     * Replays writeToParcel exactly: four booleans as bytes, then phoneNumber, countryCode and
     * emailId, two ints, userId and otp, then loginType. Any byte other than 0 reads back as true.
     * To add a field, insert its read here and its write in writeToParcel at the same position; a
     * mismatch shifts every field that follows.
     */
    protected AuthResponse(Parcel in) {
        isNewUser = in.readByte() != 0;
        isLoginByOtp = in.readByte() != 0;
        isVerified = in.readByte() != 0;
        isPasswordResetByEmail = in.readByte() != 0;
        phoneNumber = in.readString();
        countryCode = in.readString();
        emailId = in.readString();
        shabZone = in.readInt();
        frontCount = in.readInt();
        userId = in.readString();
        otp = in.readString();
        loginType = in.readInt();
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only primitives and strings, with no file
        // descriptors.
        return 0;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getEmailId() {
        return emailId;
    }

    public int getFrontCount() {
        return frontCount;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getOtp() {
        return otp;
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

    public boolean isLoginByOtp() {
        return isLoginByOtp;
    }

    public boolean isNewUser() {
        return isNewUser;
    }

    public boolean isPasswordResetByEmail() {
        return isPasswordResetByEmail;
    }

    public boolean isVerified() {
        return isVerified;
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

    public void setLoginByOtp(boolean loginByOtp) {
        isLoginByOtp = loginByOtp;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setNewUser(boolean newUser) {
        isNewUser = newUser;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public void setPasswordResetByEmail(boolean passwordResetByEmail) {
        isPasswordResetByEmail = passwordResetByEmail;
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

    public void setVerified(boolean verified) {
        isVerified = verified;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is stored as one byte, 1 or 0, and the booleans go first even though they
        // are not declared first. String fields may be null, and Parcel.readString gives null back
        // for them.
        dest.writeByte((byte) (isNewUser ? 1 : 0));
        dest.writeByte((byte) (isLoginByOtp ? 1 : 0));
        dest.writeByte((byte) (isVerified ? 1 : 0));
        dest.writeByte((byte) (isPasswordResetByEmail ? 1 : 0));
        dest.writeString(phoneNumber);
        dest.writeString(countryCode);
        dest.writeString(emailId);
        dest.writeInt(shabZone);
        dest.writeInt(frontCount);
        dest.writeString(userId);
        dest.writeString(otp);
        dest.writeInt(loginType);
    }
}
