/*
 * Requests an OTP for an email or phone change by posting an AddressModel with the common headers,
 * and passes the LoginInfo that comes back to a ValueListener. Results take the TypedApiRequest
 * path: the base class checks status and null data, and handleData checks the type.
 */
package com.jalriza.shab.request;

import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.api.model2.AddressModel;
import com.jalriza.shab.api.model.LoginInfo;
import com.jalriza.shab.network.api.ApiClient;
import com.jalriza.shab.util.AppPreferences;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddressUpdateRequest extends TypedApiRequest {
    private Callbacks.ValueListener<LoginInfo> callback ;

    public AddressUpdateRequest(Callbacks.ValueListener<LoginInfo> callback) {
        super(callback);
        this.callback = callback;
    }

    @Override
    protected void handleData(Object data) {
        if (data == null || !(data instanceof LoginInfo)) {
            callback.onError(0, null);
        }
        else {
            callback.onSuccess((LoginInfo) data);
        }
    }

    public void sendUpdateOtp(AddressModel body) {
        notifyStart();
        // The counter goes up before the call is even built, so it counts attempts, including ones
        // that later fail or are cancelled.
        AppPreferences.getInstance().incrementOtpSentCount();
        call = ApiClient.getApiService().sendOtpUpdateShabEmailOrPhone(
                ApiClient.getCommonHeaders(), body);
        call.enqueue(new Callback<ApiResponse<LoginInfo>>() {
            @Override
            public void onResponse(Call<ApiResponse<LoginInfo>> call, Response<ApiResponse<LoginInfo>> response) {
                AddressUpdateRequest.this.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ApiResponse<LoginInfo>> call, Throwable t) {
                AddressUpdateRequest.this.onFailure(call, t);
            }
        });
    }
}
