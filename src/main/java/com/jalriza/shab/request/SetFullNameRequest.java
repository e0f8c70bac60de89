/*
 * execute signals start, builds the body from a stored value and the given name, then enqueues the
 * call with the common headers. ApiRequest then passes the raw Response on status 1 and calls
 * onError otherwise.
 */
package com.jalriza.shab.request;

import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.network.api.ApiClient;
import com.jalriza.shab.network.api.RequestBodies;
import com.jalriza.shab.util.AppPreferences;

import com.google.gson.JsonObject;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends the new name to sendToSupportByShab, paired with a token read from preferences.
 */
public class SetFullNameRequest extends ApiRequest {

    public SetFullNameRequest(Callbacks.ApiListener<JsonObject> listener) {
        super(listener);
    }

    public void execute(String name) {
        notifyStart();
        // The value is read under the fullName key on each execute, so a change in preferences
        // applies to the next request. When nothing is stored, the default given here is used.
        String token = AppPreferences.getInstance().getValueOrDefault("fullName", "");
        call = ApiClient.getApiService().sendToSupportByShab(ApiClient.getCommonHeaders(),
                RequestBodies.buildNameMessageRequest(token,name));
        call.enqueue(new Callback<ApiResponse<JsonObject>>() {
            @Override
            public void onResponse(Call<ApiResponse<JsonObject>> call, Response<ApiResponse<JsonObject>> response) {
                SetFullNameRequest.this.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ApiResponse<JsonObject>> call, Throwable t) {
                SetFullNameRequest.this.onFailure(call, t);
            }
        });
    }

}
