/*
 * Gson body for a message, with a collection id and a sender name.
 */
package com.jalriza.shab.api.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SendMessageBody {

    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("collectionId")
    @Expose
    private String collectionId;
    /**
     * The field is senderName in Java, but Gson writes and reads it under the JSON key name.
     */
    @SerializedName("name")
    @Expose
    private String senderName;

    public String getCollectionId() {
        return collectionId;
    }

    public String getMessage() {
        return message;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }
}
