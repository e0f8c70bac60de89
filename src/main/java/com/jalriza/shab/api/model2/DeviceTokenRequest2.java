/*
 * Same device token and device type body as the shorter variant, plus a notification flag sent
 * under isNotificationEnabled.
 */
package com.jalriza.shab.api.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceTokenRequest2 {

    @Expose
    @SerializedName("deviceToken")
    private String deviceToken;

    @Expose
    @SerializedName("deviceType")
    private String deviceType;

    /**
     * The flag is a primitive boolean, so an unset flag is sent as false, never left out.
     */
    @Expose
    @SerializedName("isNotificationEnabled")
    private boolean isNotificationEnabled;

    // getter methods
    public String getDeviceToken() {
        return this.deviceToken;
    }

    public String getDeviceType() {
        return this.deviceType;
    }

    /**
     * The getter keeps the field's name, isNotificationEnabled, while the matching setter is
     * setNotificationEnabled.
     */
    public boolean isNotificationEnabled() {
        return this.isNotificationEnabled;
    }

    // setter methods
    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setNotificationEnabled(boolean isNotificationEnabled) {
        this.isNotificationEnabled = isNotificationEnabled;
    }


}
