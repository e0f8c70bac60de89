/*
 * Fetches a restaurant's details through the scanCodeByShab endpoint and hands the result to a
 * typed listener. fetchStoreInfo signals the start, enqueues the call asynchronously and forwards
 * its outcome to the inherited onResponse and onFailure; handleData then turns the payload into
 * onSuccess or onError.
 */
package com.jalriza.shab.request;

import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.api.model2.DetailQueryBody;
import com.jalriza.shab.database.entity.RestaurantInfo2;
import com.jalriza.shab.network.api.ApiClient;
import com.jalriza.shab.request.Callbacks.ValueListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DetailRequest extends TypedApiRequest {

    private ValueListener<RestaurantInfo2> callback;

    public DetailRequest(ValueListener<RestaurantInfo2> callback) {
        super(callback);
        this.callback = callback;
    }

    @Override
    protected void handleData(Object data) {
        // Anything that is not a RestaurantInfo2, null included, is reported as error code 0 with
        // a null second argument.
        if (data != null && data instanceof RestaurantInfo2) {
            callback.onSuccess((RestaurantInfo2) data);
        } else {
            callback.onError(0, null);
        }
    }

    public void fetchStoreInfo(DetailQueryBody body) {

        notifyStart();

        // The call is kept in the inherited field before being enqueued, with the common headers
        // attached.
        call = ApiClient.getApiService().scanCodeByShab(ApiClient.getCommonHeaders(), body);

        call.enqueue(new Callback<ApiResponse<RestaurantInfo2>>() {
            @Override
            public void onResponse(Call<ApiResponse<RestaurantInfo2>> call, Response<ApiResponse<RestaurantInfo2>> result) {
                DetailRequest.this.onResponse(call, result);
            }

            @Override
            public void onFailure(Call<ApiResponse<RestaurantInfo2>> call, Throwable t) {
                DetailRequest.this.onFailure(call, t);
            }
        });
    }
}
