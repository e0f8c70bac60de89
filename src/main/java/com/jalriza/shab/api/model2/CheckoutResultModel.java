/*
 * Checkout result read by Gson from the keys discountPercentage, maxLimit and minSubtotal, each
 * held as an int.
 */
package com.jalriza.shab.api.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CheckoutResultModel {

    /**
     * As primitives, any of the three keys missing from the JSON leaves its field at 0 instead of
     * null, so 0 can't be told apart from absent.
     */
    @Expose
    @SerializedName("discountPercentage")
    private int discountPercentage;

    @Expose
    @SerializedName("maxLimit")
    private int maxLimit;

    @Expose
    @SerializedName("minSubtotal")
    private int minSubtotal;

    // getter methods
    public int getDiscountPercentage() {
        return this.discountPercentage;
    }

    public int getMaxLimit() {
        return this.maxLimit;
    }

    public int getMinSubtotal() {
        return this.minSubtotal;
    }

    // setter methods
    public void setDiscountPercentage(int discountPercentage) {
        this.discountPercentage = discountPercentage;
    }

    public void setMaxLimit(int maxLimit) {
        this.maxLimit = maxLimit;
    }

    public void setMinSubtotal(int minSubtotal) {
        this.minSubtotal = minSubtotal;
    }


}
