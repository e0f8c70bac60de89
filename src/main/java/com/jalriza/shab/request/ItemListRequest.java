package com.jalriza.shab.request;

import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.api.body.ItemQueryBody;
import com.jalriza.shab.network.api.ApiClient;
import com.jalriza.shab.network.callback.ApiListener;

import e.a.d.j_2;
import m.b_2;
import m.d_2;
import m.l_2;

public class ItemListRequest extends ApiRequest {

    public ItemListRequest(ApiListener<j_2> callback) {
        super(callback);
    }

    public void fetchItems(ItemQueryBody body) {

        // Start is signalled before the call is queued, so listeners see it before any outcome.
        notifyStart();

        call = ApiClient.getApiService().getItems(ApiClient.getCommonHeaders(), body);

        // Both outcomes are forwarded unchanged to this request's own onResponse and onFailure.
        call.o0(new d_2<ApiResponse<j_2>>() {
            @Override
            public void a(b_2<ApiResponse<j_2>> call, l_2<ApiResponse<j_2>> result) {
                ItemListRequest.this.onResponse(call, result);
            }

            @Override
            public void b(b_2<ApiResponse<j_2>> call, Throwable t) {
                ItemListRequest.this.onFailure(call, t);
            }
        });
    }
}
