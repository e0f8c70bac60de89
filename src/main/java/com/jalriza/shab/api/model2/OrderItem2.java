/*
 * Describes one ordered item in two forms at once. Firebase Realtime Database maps only id, name,
 * color, fullNote and fullPrice, under short keys. The Parcelable form carries every field,
 * including the @Exclude ones that never reach the database. writeToParcel and the Parcel
 * constructor must keep the same order of thirteen values, ending with the linked MenuItem2 list.
 */
package com.jalriza.shab.api.model2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;
import com.google.firebase.database.PropertyName;
import com.jalriza.shab.database.entity.MenuItem2;

import java.util.List;

/**
 * IgnoreExtraProperties lets database reads skip keys that have no matching field instead of
 * logging warnings about them.
 */
@IgnoreExtraProperties
public class OrderItem2 implements Parcelable {

    public static final Creator<OrderItem2> CREATOR = new Creator<OrderItem2>() {
        @Override
        public OrderItem2 createFromParcel(Parcel in) {
            return new OrderItem2(in);
        }

        @Override
        public OrderItem2[] newArray(int size) {
            return new OrderItem2[size];
        }
    };
    @PropertyName("iId")
    public String id;
    @PropertyName("nam")
    public String name;
    @PropertyName("clr")
    public String color;
    @PropertyName("not")
    public String fullNote;
    @PropertyName("pric")
    public double fullPrice;
    @Exclude
    public String itemImage;
    @Exclude
    public String addOnText;
    @Exclude
    public double addOnPrice;
    @Exclude
    public int quantity;
    @Exclude
    public double price;
    @Exclude
    public String note;
    @Exclude
    public String icon;
    @Exclude
    public List<MenuItem2> linkedItems;

    protected OrderItem2(Parcel in) {
        id = in.readString();
        name = in.readString();
        color = in.readString();
        fullNote = in.readString();
        fullPrice = in.readDouble();
        itemImage = in.readString();
        addOnText = in.readString();
        addOnPrice = in.readDouble();
        quantity = in.readInt();
        price = in.readDouble();
        note = in.readString();
        icon = in.readString();
        // Rebuilds the list with MenuItem2.CREATOR, so each element must have been written by
        // writeTypedList below; a null list is written as a marker and comes back as null.
        linkedItems = in.createTypedArrayList(MenuItem2.CREATOR);
    }

    public OrderItem2() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(color);
        dest.writeString(fullNote);
        dest.writeDouble(fullPrice);
        dest.writeString(itemImage);
        dest.writeString(addOnText);
        dest.writeDouble(addOnPrice);
        dest.writeInt(quantity);
        dest.writeDouble(price);
        dest.writeString(note);
        dest.writeString(icon);
        dest.writeTypedList(linkedItems);
    }
}
