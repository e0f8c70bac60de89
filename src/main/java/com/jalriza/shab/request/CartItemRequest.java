/*
 * Thin ApiRequest subclass. execute signals start, keeps the Call in the inherited field so cancel
 * can stop it, and enqueues it; both Retrofit callbacks hand straight back to ApiRequest.
 */
package com.jalriza.shab.request;

import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.api.model2.CartRequestModel;
import com.jalriza.shab.network.api.ApiClient;

import com.google.gson.JsonObject;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Posts a CartRequestModel to updateSigninShabPassword with the common headers. The listener gets the raw
 * Response only when the settings status is 1.
 */
public class CartItemRequest extends ApiRequest {

    public CartItemRequest(Callbacks.ApiListener<JsonObject> listener) {
        super(listener);
    }

    public void execute(CartRequestModel cartItemRequest) {
        // notifyStart runs before the call is built, so the listener's onStart comes ahead of
        // onResponse or onError.
        notifyStart();
        call = ApiClient.getApiService().updateSigninShabPassword(
                ApiClient.getCommonHeaders(), cartItemRequest);
        call.enqueue(new Callback<ApiResponse<JsonObject>>() {
            @Override
            public void onResponse(Call<ApiResponse<JsonObject>> call, Response<ApiResponse<JsonObject>> response) {
                CartItemRequest.this.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ApiResponse<JsonObject>> call, Throwable t) {
                CartItemRequest.this.onFailure(call, t);
            }
        });
    }

}
