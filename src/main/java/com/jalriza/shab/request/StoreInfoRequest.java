/*
 * Fetches store detail through getStoreDetail with the common headers and a StoreRequest built by
 * the caller. The RestaurantInfo2 payload goes to a typed listener after handleData checks its
 * type.
 */
package com.jalriza.shab.request;

import com.jalriza.shab.database.entity.RestaurantInfo2;
import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.api.model2.StoreRequest;
import com.jalriza.shab.network.api.ApiClient;
import com.jalriza.shab.request.Callbacks.ValueListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StoreInfoRequest extends TypedApiRequest {

    /**
     * Typed listener kept beside the one given to super, so onSuccess receives a RestaurantInfo2.
     */
    private ValueListener<RestaurantInfo2> callback;

    public StoreInfoRequest(ValueListener<RestaurantInfo2> callback) {
        super(callback);
        this.callback = callback;
    }

    @Override
    protected void handleData(Object data) {
        // Null or a payload of another type gives onError with code 0 and a null message; nothing
        // is stored locally.
        if (data != null && data instanceof RestaurantInfo2) {
            callback.onSuccess((RestaurantInfo2) data);
        } else {
            callback.onError(0, null);
        }
    }

    /**
     * Unlike StoreDetailRequest, the caller supplies the whole body, which is forwarded unchanged
     * after notifyStart.
     */
    public void fetchStoreInfo(StoreRequest body) {
        notifyStart();
        call = ApiClient.getApiService().getStoreDetail(ApiClient.getCommonHeaders(), body);
        call.enqueue(new Callback<ApiResponse<RestaurantInfo2>>() {
            @Override
            public void onResponse(Call<ApiResponse<RestaurantInfo2>> call, Response<ApiResponse<RestaurantInfo2>> response) {
                StoreInfoRequest.this.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ApiResponse<RestaurantInfo2>> call, Throwable t) {
                StoreInfoRequest.this.onFailure(call, t);
            }
        });
    }


}
