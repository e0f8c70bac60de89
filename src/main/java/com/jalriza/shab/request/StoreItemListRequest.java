/*
 * Provides the items of one category in a store, answering from the local database when it already
 * holds items and from the getItemsByCategory endpoint otherwise. Both paths end at the same typed
 * listener. The local path builds an ItemListResponse and calls onSuccess directly, while the
 * network path hands the Retrofit callbacks to the inherited onResponse and onFailure. handleData
 * only type-checks network payloads.
 */
package com.jalriza.shab.request;

import com.jalriza.shab.api.model.ItemListResponse;
import com.jalriza.shab.database.dao.DatabaseUtils;
import com.jalriza.shab.database.entity.MenuItem2;
import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.api.model2.ItemListRequest;
import com.jalriza.shab.network.api.ApiClient;
import com.jalriza.shab.request.Callbacks.ValueListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;

public class StoreItemListRequest extends TypedApiRequest {

    /**
     * Typed listener kept beside the one given to super; the local path also uses it directly.
     */
    private ValueListener<ItemListResponse> callback;

    public StoreItemListRequest(ValueListener<ItemListResponse> callback) {
        super(callback);
        this.callback = callback;
    }

    @Override
    protected void handleData(Object data) {
        // An ItemListResponse goes to onSuccess unchanged; null or any other type gives onError(0,
        // null).
        if (data != null && data instanceof ItemListResponse) {
            callback.onSuccess((ItemListResponse) data);
        } else {
            callback.onError(0, null);
        }
    }

    public void fetchStoreItems(ItemListRequest body, String storeId) {
        notifyStart();
        // Serve locally stored items when present, otherwise ask the server
        List<MenuItem2> items = DatabaseUtils.getItems(body.getCategoryId(), storeId);
        // A null or empty list counts as a miss. With zero stored items the request is sent; with
        // one or more, the items return at once with no network call, so server changes are not
        // fetched while a local copy exists.
        if (items != null && items.size() > 0) {
            // The response built here holds only the item list; any other fields of
            // ItemListResponse stay at their defaults.
            ItemListResponse list = new ItemListResponse();
            list.setItemList(items);
            // On this path notifyStart has already run, onSuccess is called before fetchStoreItems
            // returns, and no call is stored.
            callback.onSuccess(list);
        } else {
            // The whole body goes to the server; storeId is used only for the local lookup.
            call = ApiClient.getApiService().getItemsByCategory(ApiClient.getCommonHeaders(), body);
            call.enqueue(new Callback<ApiResponse<ItemListResponse>>() {
                @Override
                public void onResponse(Call<ApiResponse<ItemListResponse>> call, Response<ApiResponse<ItemListResponse>> response) {
                    StoreItemListRequest.this.onResponse(call, response);
                }

                @Override
                public void onFailure(Call<ApiResponse<ItemListResponse>> call, Throwable t) {
                    StoreItemListRequest.this.onFailure(call, t);
                }
            });
        }
    }
}
