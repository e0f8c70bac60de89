package com.jalriza.shab.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A friend as shown in the friend dialog; zone is the key shared in the friend's QR link.
 */
public class FriendEntity {

    @Expose
    @SerializedName("_id")
    private String id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("zone")
    private String zone;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getZone() {
        return zone;
    }

    public void setName(String name) {
        this.name = name;
    }
}
