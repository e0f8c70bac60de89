/*
 * Holds one delivery address as five strings. They are filled by Gson from the JSON names or by
 * the setters, and the object is carried between screens as a Parcelable. Coordinates stay
 * strings, so callers parse them.
 */
package com.jalriza.shab.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The user's delivery location, sent to updateShabAddress and handed between screens as
 * "ADDRESS". Coordinates are strings.
 */
public class AddressModel implements Parcelable {
    /**
     * Android rebuilds the model from a Parcel through this public static CREATOR, which
     * Parcelable requires.
     */
    public static final Creator<AddressModel> CREATOR = new Creator<AddressModel>() {
        @Override
        public AddressModel createFromParcel(Parcel in) {
            return new AddressModel(in);
        }

        @Override
        public AddressModel[] newArray(int size) {
            return new AddressModel[size];
        }
    };

    @Expose
    @SerializedName("address")
    private String address;

    @Expose
    @SerializedName("latitude")
    private String latitude;

    @Expose
    @SerializedName("longitude")
    private String longitude;

    @Expose
    @SerializedName("country")
    private String country;

    @Expose
    @SerializedName("state")
    private String state;

    /**
     * The empty constructor lets code build an address with the setters.
     */
    public AddressModel() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: address, latitude, longitude, country,
     * state. Changing one order without the other moves values into the wrong fields.
     */
    protected AddressModel(Parcel in) {
        address = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        country = in.readString();
        state = in.readString();
    }

    public String getAddress() {
        return address;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getCountry() {
        return country;
    }

    public String getState() {
        return state;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setState(String state) {
        this.state = state;
    }

    @Override
    public int describeContents() {
        // 0 because only strings are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field may be null; writeString and readString carry a null through as null.
        dest.writeString(address);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(country);
        dest.writeString(state);
    }
}
