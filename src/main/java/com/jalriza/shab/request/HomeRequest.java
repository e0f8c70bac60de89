/*
 * Requests the ItemsResponse from the updateShabScore endpoint, sending only the common headers,
 * and passes it to a typed listener once handleData has confirmed its type.
 */
package com.jalriza.shab.request;

import com.jalriza.shab.api.model.ItemsResponse;
import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.network.api.ApiClient;
import com.jalriza.shab.request.Callbacks.ValueListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeRequest extends TypedApiRequest {

    /**
     * Typed listener kept beside the one given to super, so onSuccess receives an ItemsResponse
     * directly.
     */
    private ValueListener<ItemsResponse> callback;

    public HomeRequest(ValueListener<ItemsResponse> callback) {
        super(callback);
        this.callback = callback;
    }

    @Override
    protected void handleData(Object data) {
        // Null or any other type gives onError(0, null); an ItemsResponse is passed on unchanged
        // and not cached.
        if (data != null && data instanceof ItemsResponse) {
            callback.onSuccess((ItemsResponse) data);
        } else {
            callback.onError(0, null);
        }
    }

    /**
     * Takes no arguments because the request carries only the common headers; notifyStart comes
     * first, and both callbacks go to the inherited handlers.
     */
    public void updateShabScore() {
        notifyStart();
        call = ApiClient.getApiService().updateShabScore(ApiClient.getCommonHeaders());
        call.enqueue(new Callback<ApiResponse<ItemsResponse>>() {
            @Override
            public void onResponse(Call<ApiResponse<ItemsResponse>> call, Response<ApiResponse<ItemsResponse>> response) {
                HomeRequest.this.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ApiResponse<ItemsResponse>> call, Throwable t) {
                HomeRequest.this.onFailure(call, t);
            }
        });
    }
}
