package com.jalriza.shab.request;

import com.jalriza.shab.model.ApiResponse;
import com.jalriza.shab.model.request.FriendCollectionRequest;
import com.jalriza.shab.network.api.ApiClient;

import e.a.d.j_2;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends a FriendCollectionRequest to makePayment with the common headers. The body type is the
 * same one used by ReorderRequest.
 */
public class PaymentRequest extends ApiRequest {
    public PaymentRequest(Callbacks.ApiListener<j_2> listener) {
        super(listener);
    }

    public void execute(FriendCollectionRequest requestData) {
        notifyStart();
        // Stored so cancel() can stop it. A second execute overwrites the reference.
        call = ApiClient.getApiService().makePayment(
                ApiClient.getCommonHeaders(), requestData);
        call.enqueue(new Callback<ApiResponse<j_2>>() {
            @Override
            public void onResponse(Call<ApiResponse<j_2>> call, Response<ApiResponse<j_2>> response) {
                PaymentRequest.this.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ApiResponse<j_2>> call, Throwable t) {
                PaymentRequest.this.onFailure(call, t);
            }
        });
    }

}
