/*
 * Maps one customization group, with its name and its choices, from JSON. It carries the group
 * through a Parcel, writing the choices as a typed list of MenuItemModel.
 */
package com.jalriza.shab.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An item's customization (e.g. "Size") with its choices; parcelled inside MenuItem2.
 */
public class MenuCategoryModel implements Parcelable {
    public static final Creator<MenuCategoryModel> CREATOR = new Creator<MenuCategoryModel>() {
        @Override
        public MenuCategoryModel createFromParcel(Parcel in) {
            return new MenuCategoryModel(in);
        }

        @Override
        public MenuCategoryModel[] newArray(int size) {
            return new MenuCategoryModel[size];
        }
    };

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("itemModels")
    private List<MenuItemModel> itemModels;

    /**
     * Reads the name first and then the list, the order writeToParcel uses.
     */
    protected MenuCategoryModel(Parcel in) {
        name = in.readString();
        // createTypedArrayList rebuilds each choice with MenuItemModel.CREATOR, matching
        // writeTypedList below; a null list written there comes back null.
        itemModels = in.createTypedArrayList(MenuItemModel.CREATOR);
    }

    public String getName() {
        return name;
    }

    public List<MenuItemModel> getItemModels() {
        return itemModels;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        // Each choice is written through its own writeToParcel, so its selected flag travels with
        // it.
        dest.writeTypedList(itemModels);
    }
}
