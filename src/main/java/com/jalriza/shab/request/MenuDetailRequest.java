/*
 * Sends a CategoryRequest2 body with the common headers to the updateMobileOrEmail endpoint and
 * delivers the resulting ItemsResponse to a typed listener after a type check in handleData.
 */
package com.jalriza.shab.request;

import com.jalriza.shab.api.model.ItemsResponse;
import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.api.model2.CategoryRequest2;
import com.jalriza.shab.network.api.ApiClient;
import com.jalriza.shab.request.Callbacks.ValueListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MenuDetailRequest extends TypedApiRequest {

    /**
     * Typed listener kept beside the one given to super, so handleData can pass an ItemsResponse.
     */
    private ValueListener<ItemsResponse> callback;

    public MenuDetailRequest(ValueListener<ItemsResponse> callback) {
        super(callback);
        this.callback = callback;
    }

    @Override
    protected void handleData(Object data) {
        // Only a non-null ItemsResponse reaches onSuccess; anything else gives onError with code 0
        // and a null message.
        if (data != null && data instanceof ItemsResponse) {
            callback.onSuccess((ItemsResponse) data);
        } else {
            callback.onError(0, null);
        }
    }

    /**
     * The body is forwarded as given. notifyStart runs first, then the call is stored in the
     * inherited field and enqueued, with both Retrofit outcomes sent to the base handlers.
     */
    public void updateMobileOrEmail(CategoryRequest2 body) {
        notifyStart();
        call = ApiClient.getApiService().updateMobileOrEmail(ApiClient.getCommonHeaders(), body);
        call.enqueue(new Callback<ApiResponse<ItemsResponse>>() {
            @Override
            public void onResponse(Call<ApiResponse<ItemsResponse>> call, Response<ApiResponse<ItemsResponse>> response) {
                MenuDetailRequest.this.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ApiResponse<ItemsResponse>> call, Throwable t) {
                MenuDetailRequest.this.onFailure(call, t);
            }
        });
    }
}
