/*
 * Wraps one call to the updateUserSetting endpoint with a DeviceTokenRequest2 body. Result
 * delivery is left to ApiRequest, since there is no handleData override.
 */
package com.jalriza.shab.request;

import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.api.model2.DeviceTokenRequest2;
import com.jalriza.shab.network.api.ApiClient;
import com.jalriza.shab.request.Callbacks.ApiListener;

import com.google.gson.JsonObject;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends the order body through updateUserSetting with the common headers. The JsonObject result reaches the
 * listener through the base class.
 */
public class OrderSubmitRequest extends ApiRequest {

    public OrderSubmitRequest(ApiListener<JsonObject> callback) {
        super(callback);
    }

    /**
     * Runs notifyStart, builds the call with the common headers and the body as given, stores it
     * in the inherited call field and enqueues it. Retrofit's response and failure callbacks go
     * straight to the inherited onResponse and onFailure.
     */
    public void updateUserSetting(DeviceTokenRequest2 body) {
        notifyStart();
        call = ApiClient.getApiService().updateUserSetting(ApiClient.getCommonHeaders(), body);
        call.enqueue(new Callback<ApiResponse<JsonObject>>() {
            @Override
            public void onResponse(Call<ApiResponse<JsonObject>> call, Response<ApiResponse<JsonObject>> response) {
                OrderSubmitRequest.this.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ApiResponse<JsonObject>> call, Throwable t) {
                OrderSubmitRequest.this.onFailure(call, t);
            }
        });
    }
}
