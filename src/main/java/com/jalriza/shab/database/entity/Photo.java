/*
 * Pairs an identifier with a photo string, which Gson reads from the JSON keys _id and photo, and
 * carries them between Android components as a Parcelable.
 */
package com.jalriza.shab.database.entity;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Photo implements Parcelable {

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {

        @Override
        public Photo createFromParcel(Parcel source) {
            return new Photo(source);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };

    @SerializedName("_id")
    @Expose
    private String id;

    @SerializedName("photo")
    @Expose
    private String photo;

    public Photo() {
    }

    protected Photo(Parcel in) {
        // Reads must follow writeToParcel's order, id then photo; if either side changed the
        // order, each value would land in the other field.
        this.id = in.readString();
        this.photo = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public String getPhoto() {
        return photo;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so a Photo with unset fields still parcels and reads back with
        // null fields.
        dest.writeString(this.id);
        dest.writeString(this.photo);
    }
}
