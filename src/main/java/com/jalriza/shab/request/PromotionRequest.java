/*
 * Posts a BannerRequest body with the common headers to the service's updateStoreNotification
 * endpoint and relays the JsonObject outcome through the inherited onResponse and onFailure.
 */
package com.jalriza.shab.request;

import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.api.model2.BannerRequest;
import com.jalriza.shab.network.api.ApiClient;
import com.jalriza.shab.request.Callbacks.ApiListener;

import com.google.gson.JsonObject;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches promotions for the given banner body. The JsonObject result reaches the listener through the
 * base class, with no typed handleData step here.
 */
public class PromotionRequest extends ApiRequest {

    public PromotionRequest(ApiListener<JsonObject> callback) {
        super(callback);
    }

    /**
     * Nothing stops repeated calls on one instance; each runs notifyStart again and replaces the
     * stored call with the new one.
     */
    public void execute(BannerRequest body) {
        notifyStart();
        // The endpoint reached is updateStoreNotification, and the body goes in exactly as the
        // caller built it.
        call = ApiClient.getApiService().updateStoreNotification(ApiClient.getCommonHeaders(), body);
        call.enqueue(new Callback<ApiResponse<JsonObject>>() {
            @Override
            public void onResponse(Call<ApiResponse<JsonObject>> call, Response<ApiResponse<JsonObject>> response) {
                PromotionRequest.this.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ApiResponse<JsonObject>> call, Throwable t) {
                PromotionRequest.this.onFailure(call, t);
            }
        });
    }
}
