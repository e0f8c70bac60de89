package com.jalriza.shab.request;

import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.network.api.ApiClient;
import com.jalriza.shab.network.api.RequestBodies;
import com.jalriza.shab.request.Callbacks.ApiListener;

import com.google.gson.JsonObject;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Calls logout with the common headers and a version body built on each fetch. The JsonObject
 * result reaches the listener through the base class.
 */
public class NewsRequest extends ApiRequest {

    public NewsRequest(ApiListener<JsonObject> callback) {
        super(callback);
    }

    public void logout() {
        // Start is reported before the call is queued.
        notifyStart();
        call = ApiClient.getApiService().logout(ApiClient.getCommonHeaders(), RequestBodies.buildVersionRequest());
        call.enqueue(new Callback<ApiResponse<JsonObject>>() {
            @Override
            public void onResponse(Call<ApiResponse<JsonObject>> call, Response<ApiResponse<JsonObject>> response) {
                NewsRequest.this.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ApiResponse<JsonObject>> call, Throwable t) {
                NewsRequest.this.onFailure(call, t);
            }
        });
    }
}
