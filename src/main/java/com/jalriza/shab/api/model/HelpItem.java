/*
 * Carries one help topic's title and details text, read by Gson from the reply and passed to other
 * screens through a Parcel.
 */
package com.jalriza.shab.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One help topic; handed to the details screen as a Parcelable.
 */
public class HelpItem implements Parcelable {
    public static final Creator<HelpItem> CREATOR = new Creator<HelpItem>() {
        @Override
        public HelpItem createFromParcel(Parcel in) {
            return new HelpItem(in);
        }

        @Override
        public HelpItem[] newArray(int size) {
            return new HelpItem[size];
        }
    };

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("details")
    private String details;

    /**
     * Reads the fields in the order writeToParcel writes them, title then details; the two orders
     * must stay matched or the values swap.
     */
    protected HelpItem(Parcel in) {
        title = in.readString();
        details = in.readString();
    }

    public String getTitle() {
        return title;
    }

    public String getDetails() {
        return details;
    }

    @Override
    public int describeContents() {
        // 0 because nothing but strings is written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(details);
    }
}
