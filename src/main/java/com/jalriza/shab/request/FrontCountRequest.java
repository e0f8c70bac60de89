/*
 * Sends a customer OTP request while keeping a locally stored OTP send count in step with the
 * server. sendOtp updates the count unless the body asks to skip the OTP, writes it into the body
 * and enqueues the call; on success handleData stores the server's frontCount before notifying the
 * listener.
 */
package com.jalriza.shab.request;

import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.api.model2.FrontCountBody;
import com.jalriza.shab.api.model.AuthResponse;
import com.jalriza.shab.network.api.ApiClient;
import com.jalriza.shab.request.Callbacks.ValueListener;
import com.jalriza.shab.util.AppPreferences;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FrontCountRequest extends TypedApiRequest {

    private ValueListener<AuthResponse> callback;

    public FrontCountRequest(ValueListener<AuthResponse> callback) {
        super(callback);
        this.callback = callback;
    }

    @Override
    protected void handleData(Object data) {
        if (data != null && data instanceof AuthResponse) {
            final AuthResponse mResponse = (AuthResponse) data;
            // Saved before onSuccess so the listener already finds the server's count in
            // preferences.
            AppPreferences.getInstance().updateOtpSentCount(mResponse.getFrontCount());
            callback.onSuccess(mResponse);
        } else {
            callback.onError(0, null);
        }
    }

    public void sendOtp(FrontCountBody body) {

        notifyStart();

        // The count is updated before it is read, so the body carries the new value; a skipped OTP
        // sends the current count unchanged.
        if (!body.isSkipOtp()) {
            AppPreferences.getInstance().incrementOtpSentCount();
        }
        body.setFrontCount(AppPreferences.getInstance().getOtpSentCount());

        // Unlike the other requests here, no common headers are passed.
        call = ApiClient.getApiService().sendOtpCustomer(body);

        call.enqueue(new Callback<ApiResponse<AuthResponse>>() {
            @Override
            public void onResponse(Call<ApiResponse<AuthResponse>> call, Response<ApiResponse<AuthResponse>> result) {
                FrontCountRequest.this.onResponse(call, result);
            }

            @Override
            public void onFailure(Call<ApiResponse<AuthResponse>> call, Throwable t) {
                FrontCountRequest.this.onFailure(call, t);
            }
        });
    }
}
