/*
 * Fetches the settings detail of one store and passes the RestaurantStore to a typed listener once
 * handleData has checked the payload type. fetchStoreDetail builds a StoreRequest with only the
 * store id set and sends it with the common headers to getStoreSettingsDetail.
 */
package com.jalriza.shab.request;

import com.jalriza.shab.database.entity.RestaurantStore;
import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.api.model2.StoreRequest;
import com.jalriza.shab.network.api.ApiClient;
import com.jalriza.shab.request.Callbacks.ValueListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StoreDetailRequest extends TypedApiRequest {

    /**
     * Typed listener kept beside the one given to super, so handleData can pass a RestaurantStore.
     */
    private ValueListener<RestaurantStore> callback;

    public StoreDetailRequest(ValueListener<RestaurantStore> callback) {
        super(callback);
        this.callback = callback;
    }

    @Override
    protected void handleData(Object data) {
        // Only a non-null RestaurantStore reaches onSuccess; anything else gives onError(0, null)
        // with no message.
        if (data != null && data instanceof RestaurantStore) {
            callback.onSuccess((RestaurantStore) data);
        } else {
            callback.onError(0, null);
        }
    }

    public void fetchStoreDetail(String collectionId, String storeId) {
        notifyStart();
        // Only the store id is copied into the body; every other field of the StoreRequest keeps
        // its default.
        StoreRequest storeRequest = new StoreRequest();
        storeRequest.setStoreId(storeId);
        call = ApiClient.getApiService().getStoreSettingsDetail(ApiClient.getCommonHeaders(), storeRequest);
        call.enqueue(new Callback<ApiResponse<RestaurantStore>>() {
            @Override
            public void onResponse(Call<ApiResponse<RestaurantStore>> call, Response<ApiResponse<RestaurantStore>> response) {
                StoreDetailRequest.this.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ApiResponse<RestaurantStore>> call, Throwable t) {
                StoreDetailRequest.this.onFailure(call, t);
            }
        });
    }
}
