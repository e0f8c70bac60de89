package com.jalriza.shab.request;

import com.jalriza.shab.model.ApiResponse;
import com.jalriza.shab.model.request.SessionRequestModel;
import com.jalriza.shab.network.api.ApiClient;

import e.a.d.j_2;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Starts a session with a SessionRequestModel. Unlike most requests here, no common headers are
 * sent.
 */
public  class SessionRequest extends ApiRequest {

    public SessionRequest(Callbacks.ApiListener<j_2> listener) {
        super(listener);
    }

    public void execute(SessionRequestModel sessionRequestModels) {
        notifyStart();
        // Stored so cancel() can stop it. A second execute overwrites the reference.
        call = ApiClient.getApiService().startSession(sessionRequestModels);
        call.enqueue(new Callback<ApiResponse<j_2>>() {
            @Override
            public void onResponse(Call<ApiResponse<j_2>> call, Response<ApiResponse<j_2>> response) {
                SessionRequest.this.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ApiResponse<j_2>> call, Throwable t) {
                SessionRequest.this.onFailure(call, t);
            }
        });
    }

}
