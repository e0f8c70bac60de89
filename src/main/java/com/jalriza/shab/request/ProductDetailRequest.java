/*
 * execute fires the listener's onStart, builds the getFriendInfo call with the common headers,
 * stores it for cancel and enqueues it. Retrofit later calls back into ApiRequest, which sends the
 * listener the raw Response on status 1 and onError otherwise. When the call itself fails, onError
 * carries the generic alert text.
 */
package com.jalriza.shab.request;

import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.api.model2.ProductIdRequest;
import com.jalriza.shab.api.model.FriendEntity;
import com.jalriza.shab.network.api.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Posts a ProductIdRequest to getFriendInfo, like ItemSearchRequest, but the listener expects
 * FriendEntity data.
 */
public  class ProductDetailRequest extends ApiRequest {

    public ProductDetailRequest(Callbacks.ApiListener<FriendEntity> listener) {
        super(listener);
    }

    public void execute(ProductIdRequest productIdRequest) {
        notifyStart();
        // Replacing call here drops the handle to any earlier request from this object.
        call = ApiClient.getApiService().getFriendInfo(
                ApiClient.getCommonHeaders(), productIdRequest);
        call.enqueue(new Callback<ApiResponse<FriendEntity>>() {
            @Override
            public void onResponse(Call<ApiResponse<FriendEntity>> call, Response<ApiResponse<FriendEntity>> response) {
                ProductDetailRequest.this.onResponse(call, response);
            }
            @Override
            public void onFailure(Call<ApiResponse<FriendEntity>> call, Throwable t) {
                ProductDetailRequest.this.onFailure(call, t);
            }
        });
    }

}
