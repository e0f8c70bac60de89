/*
 * Sends a FavoriteRequestBody to the service's verifyOtp endpoint and leaves the outcome to the
 * inherited onResponse and onFailure.
 */
package com.jalriza.shab.request;

import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.api.model2.FavoriteRequestBody;
import com.jalriza.shab.network.api.ApiClient;
import com.jalriza.shab.request.Callbacks.ApiListener;

import com.google.gson.JsonObject;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Posts the favorites body without the common headers. The JsonObject result reaches the listener through
 * the base class.
 */
public class FavoritesListRequest extends ApiRequest {

    public FavoritesListRequest(ApiListener<JsonObject> callback) {
        super(callback);
    }

    /**
     * notifyStart runs before the call is created and enqueued; the body is passed through as
     * given, and both Retrofit callbacks are handed to the base class.
     */
    public void verifyOtp(FavoriteRequestBody requestBody) {
        notifyStart();
        // The call is stored in the inherited call field, replacing any earlier one held by this
        // instance.
        call = ApiClient.getApiService().verifyOtp(requestBody);
        call.enqueue(new Callback<ApiResponse<JsonObject>>() {
            @Override
            public void onResponse(Call<ApiResponse<JsonObject>> call, Response<ApiResponse<JsonObject>> response) {
                FavoritesListRequest.this.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ApiResponse<JsonObject>> call, Throwable t) {
                FavoritesListRequest.this.onFailure(call, t);
            }
        });
    }
}
