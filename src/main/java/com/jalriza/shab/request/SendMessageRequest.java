/*
 * Builds a friends notification from a message text plus the sender name and collection id kept in
 * AppPreferences, and posts it with the common headers. Both outcomes of the enqueued call go to
 * the inherited ApiRequest handlers, which report to the ApiListener.
 */
package com.jalriza.shab.request;

import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.api.model2.SendMessageBody;
import com.jalriza.shab.network.api.ApiClient;
import com.jalriza.shab.request.Callbacks.ApiListener;
import com.jalriza.shab.util.AppPreferences;

import com.google.gson.JsonObject;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SendMessageRequest extends ApiRequest {

    public SendMessageRequest(ApiListener<JsonObject> callback) {
        super(callback);
    }


    public void sendMessage(String message) {

        notifyStart();

        String senderName = AppPreferences.getInstance().getValue("fullName");
        // An unset collection id is sent as an empty string; the sender name is read with no
        // fallback value.
        String collectionId = AppPreferences.getInstance().getValueOrDefault("collectionId", "");

        SendMessageBody body = new SendMessageBody();
        body.setMessage(message);
        body.setSenderName(senderName);
        body.setCollectionId(collectionId);

        // Preferences are read on every send, so changes made between messages are picked up.
        call = ApiClient.getApiService().sendFriendsNotification(ApiClient.getCommonHeaders(), body);

        call.enqueue(new Callback<ApiResponse<JsonObject>>() {
            @Override
            public void onResponse(Call<ApiResponse<JsonObject>> call, Response<ApiResponse<JsonObject>> result) {
                SendMessageRequest.this.onResponse(call, result);
            }

            @Override
            public void onFailure(Call<ApiResponse<JsonObject>> call, Throwable t) {
                SendMessageRequest.this.onFailure(call, t);
            }
        });
    }
}
