/*
 * Holds one nullable membership level, which Gson fills from the JSON key membershipLevel and
 * which travels between Android components as a Parcelable, rebuilt by the parcel constructor from
 * exactly what writeToParcel wrote.
 */
package com.jalriza.shab.database.entity;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Membership implements Parcelable {

    public static final Creator<Membership> CREATOR = new Creator<Membership>() {

        @Override
        public Membership createFromParcel(Parcel source) {
            return new Membership(source);
        }

        @Override
        public Membership[] newArray(int size) {
            return new Membership[size];
        }
    };
    @SerializedName("membershipLevel")
    @Expose
    private Integer membershipLevel;

    public Membership() {
    }

    protected Membership(Parcel in) {
        // readValue decodes the type tag that writeValue stored, so a null level comes back as
        // null rather than as 0.
        this.membershipLevel = (Integer) in.readValue(Integer.class
                .getClassLoader());
    }

    public int describeContents() {
        return 0;
    }

    public Integer getMembershipLevel() {
        return membershipLevel;
    }

    public void setMembershipLevel(Integer membershipLevel) {
        this.membershipLevel = membershipLevel;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used instead of writeInt because the boxed level may be null.
        dest.writeValue(this.membershipLevel);
    }

}
