package com.jalriza.shab.request;

import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.network.api.ApiClient;
import com.jalriza.shab.network.api.RequestBodies;
import com.jalriza.shab.request.Callbacks.ApiListener;

import e.a.d.j_2;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Calls getAppSettings with the common headers and a version body built on each fetch. The j_2
 * result reaches the listener through the base class.
 */
public class NewsRequest extends ApiRequest {

    public NewsRequest(ApiListener<j_2> callback) {
        super(callback);
    }

    public void fetchNews() {
        // Start is reported before the call is queued.
        notifyStart();
        call = ApiClient.getApiService().getAppSettings(ApiClient.getCommonHeaders(), RequestBodies.buildVersionRequest());
        call.enqueue(new Callback<ApiResponse<j_2>>() {
            @Override
            public void onResponse(Call<ApiResponse<j_2>> call, Response<ApiResponse<j_2>> response) {
                NewsRequest.this.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ApiResponse<j_2>> call, Throwable t) {
                NewsRequest.this.onFailure(call, t);
            }
        });
    }
}
