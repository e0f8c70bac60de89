/*
 * Paging request for one collection: the collection id plus limit and pageCount, all written by
 * Gson.
 */
package com.jalriza.shab.api.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CollectionIdRequest {

    /**
     * The id goes out under the snake_case key collection_id while limit and pageCount keep
     * camelCase keys, so renaming one pattern to match the other would change the wire format.
     */
    @Expose
    @SerializedName("collection_id")
    private String collectionId;

    @Expose
    @SerializedName("limit")
    private int limit;

    @Expose
    @SerializedName("pageCount")
    private int pageCount;

    // getter methods
    public String getCollectionId() {
        return this.collectionId;
    }

    public int getLimit() {
        return this.limit;
    }

    public int getPageCount() {
        return this.pageCount;
    }

    // setter methods
    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }


}
