/*
 * Performs a login by posting a LoginRequest to loginShab, with notifyStart before the call and
 * the inherited handlers after it.
 */
package com.jalriza.shab.request;

import com.jalriza.shab.api.model.UserProfile2;
import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.api.model2.LoginRequest;
import com.jalriza.shab.network.api.ApiClient;
import com.jalriza.shab.request.Callbacks.ApiListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends a LoginRequest body through loginShab without the common headers. The UserProfile2
 * result reaches the listener through the base class.
 */
public class SearchRequest extends ApiRequest {

    public SearchRequest(ApiListener<UserProfile2> callback) {
        super(callback);
    }

    /**
     * Used once per login attempt. Each call stores a new Call in the inherited field, replacing
     * the previous reference, and no result processing happens in this class.
     */
    public void login(LoginRequest body) {
        notifyStart();
        call = ApiClient.getApiService().loginShab(body);
        call.enqueue(new Callback<ApiResponse<UserProfile2>>() {
            @Override
            public void onResponse(Call<ApiResponse<UserProfile2>> call, Response<ApiResponse<UserProfile2>> response) {
                SearchRequest.this.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ApiResponse<UserProfile2>> call, Throwable t) {
                SearchRequest.this.onFailure(call, t);
            }
        });
    }
}
