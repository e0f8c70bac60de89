package com.jalriza.shab.request;

import com.jalriza.shab.model.ApiResponse;
import com.jalriza.shab.network.api.ApiClient;
import com.jalriza.shab.network.api.RequestBodies;
import com.jalriza.shab.util.AppPreferences;

import e.a.d.j_2;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends the new name to setFullName, paired with a token read from preferences.
 */
public class SetFullNameRequest extends ApiRequest {

    public SetFullNameRequest(Callbacks.ApiListener<j_2> listener) {
        super(listener);
    }

    public void execute(String name) {
        notifyStart();
        // Reads the value stored under the "fullName" key, with a default when the key is missing,
        // and sends it as the token beside the new name.
        String token = AppPreferences.getInstance().getValueOrDefault("fullName", "");
        call = ApiClient.getApiService().setFullName(ApiClient.getCommonHeaders(),
                RequestBodies.buildNameMessageRequest(token,name));
        call.enqueue(new Callback<ApiResponse<j_2>>() {
            @Override
            public void onResponse(Call<ApiResponse<j_2>> call, Response<ApiResponse<j_2>> response) {
                SetFullNameRequest.this.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ApiResponse<j_2>> call, Throwable t) {
                SetFullNameRequest.this.onFailure(call, t);
            }
        });
    }

}
