/*
 * Each execute builds a fresh Call, saves it in the inherited call field and enqueues it. Repeated
 * calls therefore run side by side, and cancel stops only the last one. Both callbacks forward
 * unchanged to ApiRequest.
 */
package com.jalriza.shab.request;

import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.api.model2.ProductIdRequest;
import com.jalriza.shab.network.api.ApiClient;

import com.google.gson.JsonObject;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Posts a ProductIdRequest to addFriendCollection with the common headers. ApiRequest decides between
 * onResponse and onError from the settings status.
 */
public class ItemSearchRequest extends ApiRequest {

    public ItemSearchRequest(Callbacks.ApiListener<JsonObject> listener) {
        super(listener);
    }

    public void execute(ProductIdRequest productIdRequest) {
        notifyStart();
        // ProductIdRequest is the same body type that ProductDetailRequest sends to getFriendInfo.
        call = ApiClient.getApiService().addFriendCollection(
                ApiClient.getCommonHeaders(), productIdRequest);
        call.enqueue(new Callback<ApiResponse<JsonObject>>() {
            @Override
            public void onResponse(Call<ApiResponse<JsonObject>> call, Response<ApiResponse<JsonObject>> response) {
                ItemSearchRequest.this.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ApiResponse<JsonObject>> call, Throwable t) {
                ItemSearchRequest.this.onFailure(call, t);
            }
        });
    }

}
