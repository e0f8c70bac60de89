/*
 * execute signals start, builds the addCollectionStore call with the common headers, keeps it in
 * the inherited call field so cancel can stop it, and enqueues it. Both callbacks forward
 * unchanged to ApiRequest, and a transport failure arrives as onError with the generic alert text.
 */
package com.jalriza.shab.request;

import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.api.model2.AddRestaurantBody;
import com.jalriza.shab.network.api.ApiClient;

import com.google.gson.JsonObject;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends an AddRestaurantBody to addCollectionStore. Only settings status 1 reaches onResponse, and
 * anything else becomes onError.
 */
public class WishlistRequest extends ApiRequest {

    public WishlistRequest(Callbacks.ApiListener<JsonObject> listener) {
        super(listener);
    }

    public void execute(AddRestaurantBody requestBody) {
        notifyStart();
        // Each execute replaces call, so an earlier request that is still running can no longer be
        // cancelled through this object.
        call = ApiClient.getApiService().addCollectionStore(ApiClient.getCommonHeaders(), requestBody);
        call.enqueue(new Callback<ApiResponse<JsonObject>>() {
            @Override
            public void onResponse(Call<ApiResponse<JsonObject>> call, Response<ApiResponse<JsonObject>> response) {
                WishlistRequest.this.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ApiResponse<JsonObject>> call, Throwable t) {
                WishlistRequest.this.onFailure(call, t);
            }
        });
    }

}
