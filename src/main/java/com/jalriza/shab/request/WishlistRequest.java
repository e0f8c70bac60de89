package com.jalriza.shab.request;

import com.jalriza.shab.model.ApiResponse;
import com.jalriza.shab.model.request.AddRestaurantBody;
import com.jalriza.shab.network.api.ApiClient;

import e.a.d.j_2;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends an AddRestaurantBody to addToWishlist. Only settings status 1 reaches onResponse, and
 * anything else becomes onError.
 */
public class WishlistRequest extends ApiRequest {

    public WishlistRequest(Callbacks.ApiListener<j_2> listener) {
        super(listener);
    }

    public void execute(AddRestaurantBody requestBody) {
        notifyStart();
        // Stored so cancel() can stop it. A second execute overwrites the reference.
        call = ApiClient.getApiService().addToWishlist(ApiClient.getCommonHeaders(), requestBody);
        call.enqueue(new Callback<ApiResponse<j_2>>() {
            @Override
            public void onResponse(Call<ApiResponse<j_2>> call, Response<ApiResponse<j_2>> response) {
                WishlistRequest.this.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ApiResponse<j_2>> call, Throwable t) {
                WishlistRequest.this.onFailure(call, t);
            }
        });
    }

}
