/*
 * Request body naming a collection and giving it a name, sent by Gson under collection_id and
 * name.
 */
package com.jalriza.shab.api.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FriendCollectionRequest {

    /**
     * The field and its accessors keep the snake_case name collection_id, which matches the JSON
     * key.
     */
    @Expose
    @SerializedName("collection_id")
    private String collection_id;

    @Expose
    @SerializedName("name")
    private String name;

    // getter methods
    public String getCollection_id() {
        return this.collection_id;
    }

    public String getName() {
        return this.name;
    }

    // setter methods
    public void setCollection_id(String collection_id) {
        this.collection_id = collection_id;
    }

    public void setName(String name) {
        this.name = name;
    }


}
