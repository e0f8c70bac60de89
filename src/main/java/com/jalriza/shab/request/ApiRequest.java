/*
 * Base for requests whose listener wants the whole Retrofit Response. A subclass calls
 * notifyStart, stores its Call in call and enqueues it, and routes both callbacks back here.
 */
package com.jalriza.shab.request;

import com.jalriza.shab.R;
import com.jalriza.shab.ShabApp;
import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.api.BaseModel;

import retrofit2.Call;
import retrofit2.Response;

public  abstract class ApiRequest<T> {
    private Callbacks.ApiListener listener;
    /**
     * Null until the first execute, then overwritten by each one, so cancel reaches only the most
     * recent call.
     */
    Call<ApiResponse<T>> call;

    public ApiRequest(Callbacks.ApiListener listener) {
        this.listener = listener;
    }

   <T extends BaseModel> void onFailure(Call<ApiResponse<T>> call, Throwable throwable) {
        if (listener != null) {
            listener.onError(0, ShabApp.getInstance().getString(R.string.alert_message_error));
        }
    }

   <T extends BaseModel> void onResponse(Call<ApiResponse<T>> call, Response<ApiResponse<T>> response) {
        if (listener != null) {
            // A missing response, body or settings becomes onError(0, null). A settings status of
            // 1 passes the raw Response on, and any other status, say 3, becomes onError(3,
            // message).
            if (response == null || response.body() == null || response.body().getSettings() == null) {
                listener.onError(0, null);
            } else {
                if (response.body().getSettings().getStatus() == 1) {
                    listener.onResponse(response);
                } else {
                    listener.onError(response.body().getSettings().getStatus(), response.body().getSettings().getMessage());
                }
            }
        }
    }

   void notifyStart() {
        if (listener != null) {
            listener.onStart();
        }
    }

    /**
     * The listener stays attached here, and Retrofit reports a cancelled call through onFailure,
     * so the listener then sees the generic alert message.
     */
    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }
}
