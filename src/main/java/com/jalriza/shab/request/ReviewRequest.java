/*
 * Thin ApiRequest subclass. execute signals start, stores the addRatingToItems call so cancel can
 * stop it, and enqueues it. Both callbacks hand straight back to ApiRequest, which turns a null
 * body, missing settings or a status other than 1 into onError.
 */
package com.jalriza.shab.request;

import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.api.model2.RateRequest;
import com.jalriza.shab.api.model.ItemsResponse;
import com.jalriza.shab.network.api.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Submits a RateRequest to addRatingToItems with the common headers. On status 1 the Response is
 * expected to carry ItemsResponse data.
 */
public class ReviewRequest extends ApiRequest {

    public ReviewRequest(Callbacks.ApiListener<ItemsResponse> listener) {
        super(listener);
    }

    public void execute(RateRequest rateRequest) {
        notifyStart();
        // A network failure becomes onError(0, alert text), as for the other ApiRequest
        // subclasses.
        call = ApiClient.getApiService().addRatingToItems(ApiClient.getCommonHeaders(), rateRequest);
        call.enqueue(new Callback<ApiResponse<ItemsResponse>>() {
            @Override
            public void onResponse(Call<ApiResponse<ItemsResponse>> call, Response<ApiResponse<ItemsResponse>> response) {
                ReviewRequest.this.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ApiResponse<ItemsResponse>> call, Throwable t) {
                ReviewRequest.this.onFailure(call, t);
            }
        });
    }

}
