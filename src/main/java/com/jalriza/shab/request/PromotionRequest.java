package com.jalriza.shab.request;

import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.api.request.BannerRequest;
import com.jalriza.shab.network.api.ApiClient;
import com.jalriza.shab.request.Callbacks.ApiListener;

import e.a.d.j_2;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches promotions for the given banner body. The j_2 result reaches the listener through the
 * base class, with no typed handleData step here.
 */
public class PromotionRequest extends ApiRequest {

    public PromotionRequest(ApiListener<j_2> callback) {
        super(callback);
    }

    public void fetchPromotions(BannerRequest body) {
        // Start is reported before the call is queued, so it comes ahead of any result.
        notifyStart();
        call = ApiClient.getApiService().getPromotions(ApiClient.getCommonHeaders(), body);
        call.enqueue(new Callback<ApiResponse<j_2>>() {
            @Override
            public void onResponse(Call<ApiResponse<j_2>> call, Response<ApiResponse<j_2>> response) {
                PromotionRequest.this.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ApiResponse<j_2>> call, Throwable t) {
                PromotionRequest.this.onFailure(call, t);
            }
        });
    }
}
