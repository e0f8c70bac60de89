/*
 * Fetches the current user's profile from getUserProfile, sending the common headers and a version
 * body from RequestBodies, and leaves delivery of the UserProfile result to the inherited
 * handlers.
 */
package com.jalriza.shab.request;

import com.jalriza.shab.api.model.UserProfile;
import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.network.api.ApiClient;
import com.jalriza.shab.network.api.RequestBodies;
import com.jalriza.shab.request.Callbacks.ApiListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecommendationRequest extends ApiRequest {

    public RecommendationRequest(ApiListener<UserProfile> callback) {
        super(callback);
    }

    /**
     * Has no parameters: everything sent comes from the common headers and buildVersionRequest.
     * notifyStart runs before the call is created, and both outcomes are handed to the base class.
     */
    public void getUserProfile() {
        notifyStart();
        call = ApiClient.getApiService().getUserProfile(ApiClient.getCommonHeaders(), RequestBodies.buildVersionRequest());
        call.enqueue(new Callback<ApiResponse<UserProfile>>() {
            @Override
            public void onResponse(Call<ApiResponse<UserProfile>> call, Response<ApiResponse<UserProfile>> response) {
                RecommendationRequest.this.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ApiResponse<UserProfile>> call, Throwable t) {
                RecommendationRequest.this.onFailure(call, t);
            }
        });
    }
}
