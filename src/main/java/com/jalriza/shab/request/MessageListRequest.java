package com.jalriza.shab.request;

import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.api.body.AddRestaurantBody;
import com.jalriza.shab.network.api.ApiClient;
import com.jalriza.shab.network.callback.ApiListener;

import e.a.d.j_2;
import m.b_2;
import m.d_2;
import m.l_2;

public class MessageListRequest extends ApiRequest {

    public MessageListRequest(ApiListener<j_2> callback) {
        super(callback);
    }


    public void fetch(AddRestaurantBody body) {

        // Start is signalled before the call is built and queued, so listeners see it ahead of any
        // response or failure.
        notifyStart();

        call = ApiClient.getApiService().addRestaurant(ApiClient.getCommonHeaders(), body);

        // Both outcomes are forwarded unchanged to this request's own onResponse and onFailure.
        call.o0(new d_2<ApiResponse<j_2>>() {
            @Override
            public void a(b_2<ApiResponse<j_2>> call, l_2<ApiResponse<j_2>> result) {
                MessageListRequest.this.onResponse(call, result);
            }

            @Override
            public void b(b_2<ApiResponse<j_2>> call, Throwable t) {
                MessageListRequest.this.onFailure(call, t);
            }
        });
    }
}
