/*
 * Generic response envelope: Gson reads a payload of type T from the JSON key data and an
 * ApiSettings object from settings, and plain getters and setters expose both.
 */
package com.jalriza.shab.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiResponse<T> {

    @Expose
    @SerializedName("data")
    private T data;

    @Expose
    @SerializedName("settings")
    private ApiSettings settings;

    public T getData() {
        return data;
    }

    public ApiSettings getSettings() {
        return settings;
    }


    public void setData(T data) {
        this.data = data;
    }

    public void setSettings(ApiSettings settings) {
        this.settings = settings;
    }
}
