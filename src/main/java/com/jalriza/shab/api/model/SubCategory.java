/*
 * Holds a sub-category's id and name, either read by Gson from "_id" and "name" or filled through
 * the two setters.
 */
package com.jalriza.shab.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A category's sub-category; items name it in their "subCategory".
 */
public class SubCategory {

    /**
     * The JSON key is "_id", not "id", and the class offers no getter for it.
     */
    @Expose
    @SerializedName("_id")
    private String id;

    @Expose
    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
