/*
 * Base for requests whose listener wants just the decoded data. A subclass calls notifyStart,
 * stores its Call in call and enqueues it. Retrofit's callbacks come back to onResponse or
 * onFailure, which either call the listener's onError or hand the data to the subclass's
 * handleData for typing and delivery.
 */
package com.jalriza.shab.request;

import com.jalriza.shab.R;
import com.jalriza.shab.ShabApp;
import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.api.BaseModel;

import retrofit2.Call;
import retrofit2.Response;

public  abstract class TypedApiRequest<T> {
    private Callbacks.ValueListener listener ;
    Call<ApiResponse<T>> call;

    public TypedApiRequest(Callbacks.ValueListener listener) {
        this.listener = listener;
    }

    // Receives the non-null data of a successful response.
    protected abstract void handleData(Object data);

   <T extends BaseModel> void onFailure(Call<ApiResponse<T>> call, Throwable throwable) {
        if (listener != null) {
            listener.onError(0, ShabApp.getInstance().getString(R.string.alert_message_error));
        }
    }

  <T extends BaseModel> void onResponse(Call<ApiResponse<T>> call, Response<ApiResponse<T>> response) {
        // Any exception thrown inside, including from handleData or listener code, is printed and
        // swallowed, so the listener may hear nothing for that call.
        try {
            if (listener != null) {
                if (response == null || response.body() == null || response.body().getSettings() == null) {
                    listener.onError(0, null);
                } else {
                    if (response.body().getSettings().getStatus() == 1) {
                        // Status 1 without data is still an error: the listener gets onError(1,
                        // message).
                        if (response.body().getData() != null) {
                            handleData(response.body().getData());
                        } else {
                            listener.onError(response.body().getSettings().getStatus(),
                                    response.body().getSettings().getMessage());
                        }
                    } else {
                        listener.onError(response.body().getSettings().getStatus(),
                                response.body().getSettings().getMessage());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

   void notifyStart() {
        if (listener != null) {
            listener.onStart();
        }
    }

    public void cancel2() {
        if (call != null) {
            call.cancel();
            // The listener is cleared only when a call exists. Once it is cleared, the null checks
            // above skip both the error path and handleData when Retrofit reports the cancelled
            // call.
            listener = null ;
        }
    }
}
