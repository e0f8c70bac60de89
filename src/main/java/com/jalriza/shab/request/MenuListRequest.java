/*
 * Asks for the items of every menu id in the local zone table, for the zone of the restaurant
 * stored in the session table, and delivers the ItemListResponse to a typed listener.
 * fetchZoneMenus reads both values from the database synchronously before it builds the request.
 * It expects a session restaurant to be stored, because it reads that restaurant's zone without a
 * check. handleData only checks the payload type and forwards it.
 */
package com.jalriza.shab.request;

import com.jalriza.shab.ShabApp;
import com.jalriza.shab.api.model.ItemListResponse;
import com.jalriza.shab.database.entity.RestaurantInfo2;
import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.api.model2.ItemListRequest;
import com.jalriza.shab.network.api.ApiClient;
import com.jalriza.shab.request.Callbacks.ValueListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;

public class MenuListRequest extends TypedApiRequest {

    /**
     * Typed listener kept beside the one given to super, so onSuccess receives an
     * ItemListResponse.
     */
    private ValueListener<ItemListResponse> callback;

    public MenuListRequest(ValueListener<ItemListResponse> callback) {
        super(callback);
        this.callback = callback;
    }

    @Override
    protected void handleData(Object data) {
        // Null or a payload of another type gives onError(0, null), and nothing is cached here.
        if (data != null && data instanceof ItemListResponse) {
            callback.onSuccess((ItemListResponse) data);
        } else {
            callback.onError(0, null);
        }
    }

    public void fetchZoneMenus() {
        notifyStart();
        // Nothing checks this list, so whatever the dao returns, including an empty list, is sent
        // as is in a single request.
        List<String> menuIds = ShabApp.getInstance().getDatabase().zoneDao().getAllIds();
        RestaurantInfo2 store = ShabApp.getInstance().getDatabase().sessionDao().getRestaurantInfo();
        ItemListRequest itemListRequest = new ItemListRequest();
        itemListRequest.setMenuIds(menuIds);
        // The zone comes from the one restaurant held in the session table, not from a parameter.
        itemListRequest.setZone(store.getZone());
        call = ApiClient.getApiService().getItemsByMenuIds(ApiClient.getCommonHeaders(), itemListRequest);
        call.enqueue(new Callback<ApiResponse<ItemListResponse>>() {
            @Override
            public void onResponse(Call<ApiResponse<ItemListResponse>> call, Response<ApiResponse<ItemListResponse>> response) {
                MenuListRequest.this.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ApiResponse<ItemListResponse>> call, Throwable t) {
                MenuListRequest.this.onFailure(call, t);
            }
        });
    }
}
