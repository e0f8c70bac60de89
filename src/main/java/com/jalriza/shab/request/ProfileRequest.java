/*
 * Loads the help list for the current user, whose id is read from AppPreferences when the call is
 * made, and passes the HelpResponse result to the inherited handlers.
 */
package com.jalriza.shab.request;

import com.jalriza.shab.api.model.HelpResponse;
import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.network.api.ApiClient;
import com.jalriza.shab.request.Callbacks.ApiListener;
import com.jalriza.shab.util.AppPreferences;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileRequest extends ApiRequest {

    public ProfileRequest(ApiListener<HelpResponse> callback) {
        super(callback);
    }

    public void getHelpList() {
        notifyStart();
        // The user id is read while the call is built, so a later change of user does not alter a
        // request already sent.
        call = ApiClient.getApiService().getHelpList(ApiClient.getCommonHeaders(), AppPreferences.getInstance().getUserId());
        call.enqueue(new Callback<ApiResponse<HelpResponse>>() {
            @Override
            public void onResponse(Call<ApiResponse<HelpResponse>> call, Response<ApiResponse<HelpResponse>> response) {
                ProfileRequest.this.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ApiResponse<HelpResponse>> call, Throwable t) {
                ProfileRequest.this.onFailure(call, t);
            }
        });
    }
}
