/*
 * Request body identifying a product by id, restaurant id, collection id and zone, written by
 * Gson.
 */
package com.jalriza.shab.api.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductRequest {

    @Expose
    @SerializedName("collectionId")
    private String collectionId;

    /**
     * The id field is bound to the JSON key _id, so its Java name and getter differ from the wire
     * name.
     */
    @Expose
    @SerializedName("_id")
    private String id;

    @Expose
    @SerializedName("restId")
    private String restId;

    /**
     * zone is an int in this body, so an unset zone goes out as 0, unlike the String zone fields
     * of other requests in this package.
     */
    @Expose
    @SerializedName("zone")
    private int zone;

    // getter methods
    public String getCollectionId() {
        return this.collectionId;
    }

    public String getId() {
        return this.id;
    }

    public String getRestId() {
        return this.restId;
    }

    public int getZone() {
        return this.zone;
    }

    // setter methods
    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRestId(String restId) {
        this.restId = restId;
    }

    public void setZone(int zone) {
        this.zone = zone;
    }


}
