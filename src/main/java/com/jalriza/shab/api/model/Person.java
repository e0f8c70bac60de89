/*
 * Holds one seated person's name and score as Gson reads them from the keys "name" and "score"; a
 * missing key leaves null or 0.
 */
package com.jalriza.shab.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Someone seated at a table.
 */
public class Person {

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("score")
    private int score;

    public String getName() {
        return name;
    }

    public int getScore() {
        return score;
    }
}
