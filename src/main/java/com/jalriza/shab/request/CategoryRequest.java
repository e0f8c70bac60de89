/*
 * Fetches FriendEntity data for one collection id through getFriendByCollection with the common
 * headers, and reports the raw Response or an error through ApiRequest.
 */
package com.jalriza.shab.request;

import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.api.model.FriendEntity;
import com.jalriza.shab.network.api.ApiClient;
import com.jalriza.shab.network.api.RequestBodies;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoryRequest extends ApiRequest {

    public CategoryRequest(Callbacks.ApiListener<FriendEntity> listener) {
        super(listener);
    }

    public void execute(String collectionId) {
        notifyStart();
        // RequestBodies.buildCollectionRequest wraps the bare id into the body the endpoint takes;
        // no check is made on the id here.
        call = ApiClient.getApiService().getFriendByCollection(
                ApiClient.getCommonHeaders(), RequestBodies.buildCollectionRequest(collectionId));
        call.enqueue(new Callback<ApiResponse<FriendEntity>>() {
            @Override
            public void onResponse(Call<ApiResponse<FriendEntity>> call, Response<ApiResponse<FriendEntity>> response) {
                CategoryRequest.this.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ApiResponse<FriendEntity>> call, Throwable t) {
                CategoryRequest.this.onFailure(call, t);
            }
        });
    }

}
