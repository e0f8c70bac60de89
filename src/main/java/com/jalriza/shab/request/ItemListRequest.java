/*
 * Posts an item query to the reportStore endpoint with the common headers and passes the raw JSON
 * object to an ApiListener. There is no handleData override here, so the inherited ApiRequest
 * onResponse and onFailure, reached through the enqueued callback, decide what the listener
 * receives.
 */
package com.jalriza.shab.request;

import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.api.model2.ItemQueryBody;
import com.jalriza.shab.network.api.ApiClient;
import com.jalriza.shab.request.Callbacks.ApiListener;

import com.google.gson.JsonObject;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ItemListRequest extends ApiRequest {

    public ItemListRequest(ApiListener<JsonObject> callback) {
        super(callback);
    }

    public void execute(ItemQueryBody body) {

        notifyStart();

        // Kept in the inherited call field, then run asynchronously.
        call = ApiClient.getApiService().reportStore(ApiClient.getCommonHeaders(), body);

        call.enqueue(new Callback<ApiResponse<JsonObject>>() {
            @Override
            public void onResponse(Call<ApiResponse<JsonObject>> call, Response<ApiResponse<JsonObject>> result) {
                ItemListRequest.this.onResponse(call, result);
            }

            @Override
            public void onFailure(Call<ApiResponse<JsonObject>> call, Throwable t) {
                ItemListRequest.this.onFailure(call, t);
            }
        });
    }
}
