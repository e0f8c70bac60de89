package com.jalriza.shab.request;

import com.jalriza.shab.model.ApiResponse;
import com.jalriza.shab.model.request.ProductIdRequest;
import com.jalriza.shab.network.api.ApiClient;

import e.a.d.j_2;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Posts a ProductIdRequest to searchItems with the common headers. ApiRequest decides between
 * onResponse and onError from the settings status.
 */
public class ItemSearchRequest extends ApiRequest {

    public ItemSearchRequest(Callbacks.ApiListener<j_2> listener) {
        super(listener);
    }

    public void execute(ProductIdRequest productIdRequest) {
        notifyStart();
        // Keeping the call in the inherited field lets cancel() stop it. Each execute replaces the
        // previous call.
        call = ApiClient.getApiService().searchItems(
                ApiClient.getCommonHeaders(), productIdRequest);
        call.enqueue(new Callback<ApiResponse<j_2>>() {
            @Override
            public void onResponse(Call<ApiResponse<j_2>> call, Response<ApiResponse<j_2>> response) {
                ItemSearchRequest.this.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ApiResponse<j_2>> call, Throwable t) {
                ItemSearchRequest.this.onFailure(call, t);
            }
        });
    }

}
