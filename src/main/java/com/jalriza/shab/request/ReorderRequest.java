/*
 * execute runs the usual ApiRequest sequence: notifyStart, build the call with the common headers,
 * keep it in call so cancel can reach it, then enqueue. The listener receives the raw Response
 * only when the settings status is 1. Other statuses bring onError with the server's code and
 * message.
 */
package com.jalriza.shab.request;

import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.api.model2.FriendCollectionRequest;
import com.jalriza.shab.network.api.ApiClient;

import com.google.gson.JsonObject;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends a FriendCollectionRequest to updateFriendName with the common headers. The body type is the same
 * one used by PaymentRequest.
 */
public class ReorderRequest extends ApiRequest {
    public ReorderRequest(Callbacks.ApiListener<JsonObject> listener) {
        super(listener);
    }

    public void execute(FriendCollectionRequest requestData) {
        notifyStart();
        // A cancelled call comes back through onFailure, so the listener sees the generic alert
        // message.
        call = ApiClient.getApiService().updateFriendName(
                ApiClient.getCommonHeaders(), requestData);
        call.enqueue(new Callback<ApiResponse<JsonObject>>() {
            @Override
            public void onResponse(Call<ApiResponse<JsonObject>> call, Response<ApiResponse<JsonObject>> response) {
                ReorderRequest.this.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ApiResponse<JsonObject>> call, Throwable t) {
                ReorderRequest.this.onFailure(call, t);
            }
        });
    }

}
