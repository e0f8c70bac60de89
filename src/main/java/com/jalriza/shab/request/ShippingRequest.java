package com.jalriza.shab.request;

import com.jalriza.shab.model.ApiResponse;
import com.jalriza.shab.model.request.CartRequestModel;
import com.jalriza.shab.network.api.ApiClient;

import e.a.d.j_2;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends a CartRequestModel, the same body type used for cart items, to getShipping with the common
 * headers.
 */
public class ShippingRequest extends ApiRequest {
    public ShippingRequest(Callbacks.ApiListener<j_2> listener) {
        super(listener);
    }

    public void execute(CartRequestModel shippingRequest) {
        notifyStart();
        // Stored so cancel() can stop it. A second execute overwrites the reference.
        call = ApiClient.getApiService().getShipping(
                ApiClient.getCommonHeaders(), shippingRequest);
        call.enqueue(new Callback<ApiResponse<j_2>>() {
            @Override
            public void onResponse(Call<ApiResponse<j_2>> call, Response<ApiResponse<j_2>> response) {
                ShippingRequest.this.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ApiResponse<j_2>> call, Throwable t) {
                ShippingRequest.this.onFailure(call, t);
            }
        });
    }

}
