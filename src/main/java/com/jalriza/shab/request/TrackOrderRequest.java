/*
 * execute signals start, wraps the string, sends it with the common headers, keeps the Call for
 * cancel and enqueues it. Both Retrofit callbacks defer to ApiRequest, which gives the listener
 * the raw Response on status 1 and onError for anything else.
 */
package com.jalriza.shab.request;

import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.network.api.ApiClient;
import com.jalriza.shab.network.api.RequestBodies;

import com.google.gson.JsonObject;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Saves the user's full name through updateFullName. The string is wrapped with
 * buildUserNameRequest before sending with the common headers.
 */
public class TrackOrderRequest extends ApiRequest {
    public TrackOrderRequest(Callbacks.ApiListener<JsonObject> listener) {
        super(listener);
    }

    public void execute(String identity) {
        notifyStart();
        call = ApiClient.getApiService().updateFullName(
                ApiClient.getCommonHeaders(), RequestBodies.buildUserNameRequest(identity));
        call.enqueue(new Callback<ApiResponse<JsonObject>>() {
            @Override
            public void onResponse(Call<ApiResponse<JsonObject>> call, Response<ApiResponse<JsonObject>> response) {
                TrackOrderRequest.this.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ApiResponse<JsonObject>> call, Throwable t) {
                TrackOrderRequest.this.onFailure(call, t);
            }
        });
    }

}
