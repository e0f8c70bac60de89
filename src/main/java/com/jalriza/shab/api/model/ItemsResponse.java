/*
 * Maps the reply that returns the user's score; score stays 0 when the key is absent.
 */
package com.jalriza.shab.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply carrying the user's updated score.
 */
public class ItemsResponse {

    @Expose
    @SerializedName("score")
    private int score;

    public int getScore() {
        return score;
    }
}
