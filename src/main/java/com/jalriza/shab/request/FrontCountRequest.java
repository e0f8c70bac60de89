package com.jalriza.shab.request;

import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.api.body.FrontCountBody;
import com.jalriza.shab.api.model.AuthResponse;
import com.jalriza.shab.network.api.ApiClient;
import com.jalriza.shab.network.callback.ValueListener;
import com.jalriza.shab.util.AppPreferences;

import m.b_2;
import m.d_2;
import m.l_2;

public class FrontCountRequest extends TypedApiRequest {

    private ValueListener<AuthResponse> callback;

    public FrontCountRequest(ValueListener<AuthResponse> callback) {
        super(callback);
        this.callback = callback;
    }

    /**
     * On success the server's count replaces the local one. If the server reports a different
     * count, the local count follows it.
     */
    @Override
    protected void handleData(Object data) {
        // Null or an unexpected type goes to onError with code 0 and a null message, and the local
        // count stays as incremented.
        if (data != null && data instanceof AuthResponse) {
            final AuthResponse mResponse = (AuthResponse) data;
            AppPreferences.getInstance().updateOtpSentCount(mResponse.getFrontCount());
            callback.onSuccess(mResponse);
        } else {
            callback.onError(0, null);
        }
    }

    public void updateFrontCount(FrontCountBody body) {

        notifyStart();

        // The local count is raised before sending and is not rolled back on failure. For example,
        // a stored 2 sends 3 unless the OTP step is skipped.
        if (!body.isSkipOtp()) {
            AppPreferences.getInstance().incrementOtpSentCount();
        }
        body.setFrontCount(AppPreferences.getInstance().getOtpSentCount());

        call = ApiClient.getApiService().updateFrontCount(body);

        call.o0(new d_2<ApiResponse<AuthResponse>>() {
            @Override
            public void a(b_2<ApiResponse<AuthResponse>> call, l_2<ApiResponse<AuthResponse>> result) {
                FrontCountRequest.this.onResponse(call, result);
            }

            @Override
            public void b(b_2<ApiResponse<AuthResponse>> call, Throwable t) {
                FrontCountRequest.this.onFailure(call, t);
            }
        });
    }
}
