/*
 * execute signals start, builds the verifyAndUpdateSigninShabPassword call, stores it in the
 * inherited call field for cancel and enqueues it. Results go through ApiRequest: status 1 hands
 * over the raw Response, any other status its code and message, and a transport failure the
 * generic alert text.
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
 * Sends a CartRequestModel, the same body type used for cart items, to verifyAndUpdateSigninShabPassword with the common
 * headers.
 */
public class ShippingRequest extends ApiRequest {
    public ShippingRequest(Callbacks.ApiListener<JsonObject> listener) {
        super(listener);
    }

    public void execute(CartRequestModel shippingRequest) {
        notifyStart();
        // CartItemRequest sends the same body type to updateSigninShabPassword instead.
        call = ApiClient.getApiService().verifyAndUpdateSigninShabPassword(
                ApiClient.getCommonHeaders(), shippingRequest);
        call.enqueue(new Callback<ApiResponse<JsonObject>>() {
            @Override
            public void onResponse(Call<ApiResponse<JsonObject>> call, Response<ApiResponse<JsonObject>> response) {
                ShippingRequest.this.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ApiResponse<JsonObject>> call, Throwable t) {
                ShippingRequest.this.onFailure(call, t);
            }
        });
    }

}
