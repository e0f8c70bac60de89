/*
 * Posts a SessionRequestModel to updateShabPassword and hands the outcome to an ApiListener typed
 * for JsonObject data. execute signals start, keeps the Call for cancel and enqueues it, and both
 * callbacks are forwarded to ApiRequest.
 */
package com.jalriza.shab.request;

import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.api.model2.SessionRequestModel;
import com.jalriza.shab.network.api.ApiClient;

import com.google.gson.JsonObject;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public  class SessionRequest extends ApiRequest {

    public SessionRequest(Callbacks.ApiListener<JsonObject> listener) {
        super(listener);
    }

    public void execute(SessionRequestModel sessionRequestModels) {
        notifyStart();
        // Unlike most requests here, this call passes no common headers.
        call = ApiClient.getApiService().updateShabPassword(sessionRequestModels);
        call.enqueue(new Callback<ApiResponse<JsonObject>>() {
            @Override
            public void onResponse(Call<ApiResponse<JsonObject>> call, Response<ApiResponse<JsonObject>> response) {
                SessionRequest.this.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ApiResponse<JsonObject>> call, Throwable t) {
                SessionRequest.this.onFailure(call, t);
            }
        });
    }

}
