/*
 * Request body naming a restaurant and a list of status strings, sent under restId and statusList.
 */
package com.jalriza.shab.api.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderListRequest {

    @Expose
    @SerializedName("restId")
    private String restId;

    /**
     * The setter stores the caller's list itself, not a copy, so later edits to that list show up
     * the next time this body is serialized.
     */
    @Expose
    @SerializedName("statusList")
    private List<String> statusList;

    // getter methods
    public String getRestId() {
        return this.restId;
    }

    // setter methods
    public void setRestId(String restId) {
        this.restId = restId;
    }

    public List<String> getStatusList() {
        return statusList;
    }

    public void setStatusList(List<String> statusList) {
        this.statusList = statusList;
    }
}
