package com.jalriza.shab.request;

import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.api.request.DeviceTokenRequest2;
import com.jalriza.shab.network.api.ApiClient;
import com.jalriza.shab.request.Callbacks.ApiListener;

import e.a.d.j_2;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends the order body through submitOrder with the common headers. The j_2 result reaches the
 * listener through the base class.
 */
public class OrderSubmitRequest extends ApiRequest {

    public OrderSubmitRequest(ApiListener<j_2> callback) {
        super(callback);
    }

    public void submitOrder(DeviceTokenRequest2 body) {
        // Start is reported before the call is queued, so it comes ahead of any result.
        notifyStart();
        call = ApiClient.getApiService().submitOrder(ApiClient.getCommonHeaders(), body);
        call.enqueue(new Callback<ApiResponse<j_2>>() {
            @Override
            public void onResponse(Call<ApiResponse<j_2>> call, Response<ApiResponse<j_2>> response) {
                OrderSubmitRequest.this.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ApiResponse<j_2>> call, Throwable t) {
                OrderSubmitRequest.this.onFailure(call, t);
            }
        });
    }
}
