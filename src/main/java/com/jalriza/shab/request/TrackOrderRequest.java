package com.jalriza.shab.request;

import com.jalriza.shab.model.ApiResponse;
import com.jalriza.shab.network.api.ApiClient;
import com.jalriza.shab.network.api.RequestBodies;

import e.a.d.j_2;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Tracks an order by identity. The string is wrapped with buildUserNameRequest before sending with
 * the common headers.
 */
public class TrackOrderRequest extends ApiRequest {
    public TrackOrderRequest(Callbacks.ApiListener<j_2> listener) {
        super(listener);
    }

    public void execute(String identity) {
        notifyStart();
        // Stored so cancel() can stop it. A second execute overwrites the reference.
        call = ApiClient.getApiService().trackOrder(
                ApiClient.getCommonHeaders(), RequestBodies.buildUserNameRequest(identity));
        call.enqueue(new Callback<ApiResponse<j_2>>() {
            @Override
            public void onResponse(Call<ApiResponse<j_2>> call, Response<ApiResponse<j_2>> response) {
                TrackOrderRequest.this.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ApiResponse<j_2>> call, Throwable t) {
                TrackOrderRequest.this.onFailure(call, t);
            }
        });
    }

}
