/*
 * Registers a user by posting a RegisterRequest to registerUser without the common headers, and
 * hands the UserProfile2 result to the inherited response handling.
 */
package com.jalriza.shab.request;

import com.jalriza.shab.api.model.UserProfile2;
import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.api.model2.RegisterRequest;
import com.jalriza.shab.network.api.ApiClient;
import com.jalriza.shab.request.Callbacks.ApiListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OfferRequest extends ApiRequest {

    public OfferRequest(ApiListener<UserProfile2> callback) {
        super(callback);
    }

    /**
     * The body is forwarded unchanged; notifyStart comes before the call, and because this class
     * has no handleData, both Retrofit outcomes go straight to the base class handlers.
     */
    public void registerUser(RegisterRequest body) {
        notifyStart();
        call = ApiClient.getApiService().registerUser(body);
        call.enqueue(new Callback<ApiResponse<UserProfile2>>() {
            @Override
            public void onResponse(Call<ApiResponse<UserProfile2>> call, Response<ApiResponse<UserProfile2>> response) {
                OfferRequest.this.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ApiResponse<UserProfile2>> call, Throwable t) {
                OfferRequest.this.onFailure(call, t);
            }
        });
    }
}
