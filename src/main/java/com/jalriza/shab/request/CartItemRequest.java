package com.jalriza.shab.request;

import com.jalriza.shab.model.ApiResponse;
import com.jalriza.shab.model.request.CartRequestModel;
import com.jalriza.shab.network.api.ApiClient;

import e.a.d.j_2;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Posts a CartRequestModel to postCartItem with the common headers. The listener gets the raw
 * Response only when the settings status is 1.
 */
public class CartItemRequest extends ApiRequest {

    public CartItemRequest(Callbacks.ApiListener<j_2> listener) {
        super(listener);
    }

    public void execute(CartRequestModel cartItemRequest) {
        notifyStart();
        // Stored so cancel() can stop it. A second execute overwrites the reference.
        call = ApiClient.getApiService().postCartItem(
                ApiClient.getCommonHeaders(), cartItemRequest);
        call.enqueue(new Callback<ApiResponse<j_2>>() {
            @Override
            public void onResponse(Call<ApiResponse<j_2>> call, Response<ApiResponse<j_2>> response) {
                CartItemRequest.this.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ApiResponse<j_2>> call, Throwable t) {
                CartItemRequest.this.onFailure(call, t);
            }
        });
    }

}
