/*
 * Checkout request body holding seven String fields that Gson writes under matching keys: promo
 * code name, restaurant id, two collection ids, the shab id and zone, and the subtotal. It has
 * only getters and setters, so the caller must set each value before serialization.
 */
package com.jalriza.shab.api.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CheckoutRequestModel {

    /**
     * Every field is a String that starts null; with default Gson settings any field still null is
     * dropped from the JSON.
     */
    @Expose
    @SerializedName("promoCodeName")
    private String promoCodeName;

    @Expose
    @SerializedName("restId")
    private String restId;

    @Expose
    @SerializedName("shabCollectionId")
    private String shabCollectionId;

    @Expose
    @SerializedName("shabId")
    private String shabId;

    /**
     * shabZone is a String here, so a zone number must be turned into text before it is set.
     */
    @Expose
    @SerializedName("shabZone")
    private String shabZone;

    /**
     * subtotal is a String as well, so the caller picks its formatting; for example 12.5 set as
     * "12.5" goes out as the JSON string "12.5", not as a number.
     */
    @Expose
    @SerializedName("subtotal")
    private String subtotal;

    /**
     * usedCollectionId and shabCollectionId are separate keys, and each is set on its own.
     */
    @Expose
    @SerializedName("usedCollectionId")
    private String usedCollectionId;

    // getter methods
    public String getPromoCodeName() {
        return this.promoCodeName;
    }

    public String getRestId() {
        return this.restId;
    }

    public String getShabCollectionId() {
        return this.shabCollectionId;
    }

    public String getShabId() {
        return this.shabId;
    }

    public String getShabZone() {
        return this.shabZone;
    }

    public String getSubtotal() {
        return this.subtotal;
    }

    public String getUsedCollectionId() {
        return this.usedCollectionId;
    }

    // setter methods
    public void setPromoCodeName(String promoCodeName) {
        this.promoCodeName = promoCodeName;
    }

    public void setRestId(String restId) {
        this.restId = restId;
    }

    public void setShabCollectionId(String shabCollectionId) {
        this.shabCollectionId = shabCollectionId;
    }

    public void setShabId(String shabId) {
        this.shabId = shabId;
    }

    public void setShabZone(String shabZone) {
        this.shabZone = shabZone;
    }

    public void setSubtotal(String subtotal) {
        this.subtotal = subtotal;
    }

    public void setUsedCollectionId(String usedCollectionId) {
        this.usedCollectionId = usedCollectionId;
    }


}
