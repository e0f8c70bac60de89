/*
 * Gson request body with a rest id, a zone and an id sent under the JSON key _id. Zone is a String
 * here, so it is written as a quoted JSON string, not a number.
 */
package com.jalriza.shab.api.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DetailQueryBody {
    @SerializedName("restId")
    @Expose
    private String restId;
    @SerializedName("zone")
    @Expose
    private String zone;
    @SerializedName("_id")
    @Expose
    private String id;

    public String getId() {
        return id;
    }

    public String getRestId() {
        return restId;
    }

    public String getZone() {
        return zone;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRestId(String restId) {
        this.restId = restId;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }
}
