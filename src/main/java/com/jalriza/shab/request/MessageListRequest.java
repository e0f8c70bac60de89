/*
 * Sends an AddRestaurantBody to the removeCollectionStore endpoint with the common headers and
 * passes the JSON reply to an ApiListener. removeCollectionStore signals the start, enqueues the
 * call asynchronously and routes both outcomes to the inherited ApiRequest handlers, which decide
 * what the listener sees.
 */
package com.jalriza.shab.request;

import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.api.model2.AddRestaurantBody;
import com.jalriza.shab.network.api.ApiClient;
import com.jalriza.shab.request.Callbacks.ApiListener;

import com.google.gson.JsonObject;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessageListRequest extends ApiRequest {

    public MessageListRequest(ApiListener<JsonObject> callback) {
        super(callback);
    }


    public void removeCollectionStore(AddRestaurantBody body) {

        notifyStart();

        call = ApiClient.getApiService().removeCollectionStore(ApiClient.getCommonHeaders(), body);

        call.enqueue(new Callback<ApiResponse<JsonObject>>() {
            @Override
            public void onResponse(Call<ApiResponse<JsonObject>> call, Response<ApiResponse<JsonObject>> result) {
                MessageListRequest.this.onResponse(call, result);
            }

            @Override
            public void onFailure(Call<ApiResponse<JsonObject>> call, Throwable t) {
                MessageListRequest.this.onFailure(call, t);
            }
        });
    }
}
