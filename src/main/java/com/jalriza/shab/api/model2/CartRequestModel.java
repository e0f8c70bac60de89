/*
 * Gson body carrying two password strings under the keys currentPassword and password, with plain
 * getters and setters around them.
 */
package com.jalriza.shab.api.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CartRequestModel {

    @Expose
    @SerializedName("currentPassword")
    private String currentPassword;

    @Expose
    @SerializedName("password")
    private String password;

    // getter methods
    public String getCurrentPassword() {
        return this.currentPassword;
    }

    public String getPassword() {
        return this.password;
    }

    // setter methods
    public void setCurrentPassword(String currentPassword) {
        this.currentPassword = currentPassword;
    }

    public void setPassword(String password) {
        this.password = password;
    }


}
