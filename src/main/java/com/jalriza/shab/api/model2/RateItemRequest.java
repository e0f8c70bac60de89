/*
 * Rating for one item, sent as the JSON keys itemId and rating.
 */
package com.jalriza.shab.api.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RateItemRequest {

    @SerializedName("itemId")
    @Expose
    private String itemId;
    @SerializedName("rating")
    @Expose
    private float rating;

    /**
     * Equality looks only at itemId, so two requests with the same id but ratings 3.0 and 5.0 are
     * equal; two null ids also count as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (!(obj instanceof RateItemRequest))
            return false;

        RateItemRequest other = (RateItemRequest) obj;
        if (getItemId() == null ? other.getItemId() == null : getItemId().equals(other.getItemId())) {
            return true;
        }
        return false;
    }

    /**
     * Matches equals by hashing only itemId, offset by 16709, so a null id hashes to 16709. In a
     * HashSet, a second rating for an item id already present is not added.
     */
    @Override
    public int hashCode() {
        return 16709 + (this.itemId != null ? this.itemId.hashCode() : 0);
    }

    public String getItemId() {
        return itemId;
    }

    public float getRating() {
        return rating;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }
}
