/*
 * Maps one choice, with its id and name, from JSON and adds a selected flag that code sets through
 * setSelected. The flag travels through a Parcel too, so a pick survives being passed inside
 * MenuCategoryModel.
 */
package com.jalriza.shab.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One choice of a customization; selected is the user's pick, not part of the reply.
 */
public class MenuItemModel implements Parcelable {
    public static final Creator<MenuItemModel> CREATOR = new Creator<MenuItemModel>() {
        @Override
        public MenuItemModel createFromParcel(Parcel in) {
            return new MenuItemModel(in);
        }

        @Override
        public MenuItemModel[] newArray(int size) {
            return new MenuItemModel[size];
        }
    };

    @Expose
    @SerializedName("_id")
    private String _id;

    @Expose
    @SerializedName("name")
    private String name;

    /**
     * False until setSelected is called.
     */
    private boolean selected;

    protected MenuItemModel(Parcel in) {
        _id = in.readString();
        name = in.readString();
        // Reads in write order, _id then name then the flag; the boolean comes back as true for
        // any byte other than 0.
        selected = in.readByte() != 0;
    }

    public String get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeString(name);
        // Parcel has no plain boolean write here, so the flag goes as one byte, 1 for true and 0
        // for false.
        dest.writeByte((byte) (selected ? 1 : 0));
    }
}
