/*
 * Search request body carrying a name and a restaurant id under the keys name and restId.
 */
package com.jalriza.shab.api.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SearchRequest {

    /**
     * Both start null; the body does no trimming or checking of the name.
     */
    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("restId")
    private String restId;


    // getter methods
    public String getName() {
        return this.name;
    }

    public String getRestId() {
        return this.restId;
    }

    // setter methods
    public void setName(String name) {
        this.name = name;
    }

    public void setRestId(String restId) {
        this.restId = restId;
    }


}
