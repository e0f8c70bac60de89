/*
 * Carries a store name, a shabName, a rest id and a free-text message as a Gson JSON body. Every
 * field is a string that stays null until its setter is called, and under default Gson settings a
 * null field is omitted from the output.
 */
package com.jalriza.shab.api.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ItemQueryBody {
    @SerializedName("storeName")
    @Expose
    private String storeName;
    @SerializedName("shabName")
    @Expose
    private String shabName;
    @SerializedName("restId")
    @Expose
    private String restId;
    @SerializedName("message")
    @Expose
    private String message;

    public String getMessage() {
        return message;
    }

    public String getRestId() {
        return restId;
    }

    public String getShabName() {
        return shabName;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRestId(String restId) {
        this.restId = restId;
    }

    public void setShabName(String shabName) {
        this.shabName = shabName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }
}
