package com.jalriza.shab.request;

import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.api.request.FavoriteRequestBody;
import com.jalriza.shab.network.api.ApiClient;
import com.jalriza.shab.request.Callbacks.ApiListener;

import e.a.d.j_2;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Posts the favorites body without the common headers. The j_2 result reaches the listener through
 * the base class.
 */
public class FavoritesListRequest extends ApiRequest {

    public FavoritesListRequest(ApiListener<j_2> callback) {
        super(callback);
    }

    public void fetchFavorites(FavoriteRequestBody requestBody) {
        // Start is reported before the call is queued, so it comes ahead of any result.
        notifyStart();
        call = ApiClient.getApiService().getFavorites(requestBody);
        call.enqueue(new Callback<ApiResponse<j_2>>() {
            @Override
            public void onResponse(Call<ApiResponse<j_2>> call, Response<ApiResponse<j_2>> response) {
                FavoritesListRequest.this.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ApiResponse<j_2>> call, Throwable t) {
                FavoritesListRequest.this.onFailure(call, t);
            }
        });
    }
}
