/*
 * Posts a CheckoutRequestModel to shabRequestPromocode with the common headers and hands a
 * status-1 Response, carrying CheckoutResultModel data, to the listener. Any other status, a
 * missing body or a network failure goes to onError through ApiRequest.
 */
package com.jalriza.shab.request;

import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.api.model2.CheckoutRequestModel;
import com.jalriza.shab.api.model2.CheckoutResultModel;
import com.jalriza.shab.network.api.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CheckoutRequest extends ApiRequest {

    public CheckoutRequest(Callbacks.ApiListener<CheckoutResultModel> listener) {
        super(listener);
    }

    public void execute(CheckoutRequestModel checkoutRequestModel) {
        notifyStart();
        // The call is stored in the inherited call field before enqueue, which lets cancel reach
        // this request.
        call = ApiClient.getApiService().shabRequestPromocode(
                ApiClient.getCommonHeaders(), checkoutRequestModel);
        call.enqueue(new Callback<ApiResponse<CheckoutResultModel>>() {
            @Override
            public void onResponse(Call<ApiResponse<CheckoutResultModel>> call, Response<ApiResponse<CheckoutResultModel>> response) {
                CheckoutRequest.this.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ApiResponse<CheckoutResultModel>> call, Throwable t) {
                CheckoutRequest.this.onFailure(call, t);
            }
        });
    }

}
