package com.jalriza.shab.request;

import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.api.body.DetailQueryBody;
import com.jalriza.shab.database.entity.RestaurantInfo2;
import com.jalriza.shab.network.api.ApiClient;
import com.jalriza.shab.network.callback.ValueListener;

import m.b_2;
import m.d_2;
import m.l_2;

public class DetailRequest extends TypedApiRequest {

    /**
     * Kept with its concrete type so handleData can pass a RestaurantInfo2 to onSuccess without a
     * cast.
     */
    private ValueListener<RestaurantInfo2> callback;

    public DetailRequest(ValueListener<RestaurantInfo2> callback) {
        super(callback);
        this.callback = callback;
    }

    @Override
    protected void handleData(Object data) {
        // Null or any other type goes to onError with code 0 and a null message, so listeners must
        // accept a null message.
        if (data != null && data instanceof RestaurantInfo2) {
            callback.onSuccess((RestaurantInfo2) data);
        } else {
            callback.onError(0, null);
        }
    }

    public void fetchDetail(DetailQueryBody body) {

        // Start is signalled before the call is queued, so listeners see it first.
        notifyStart();

        call = ApiClient.getApiService().getDetail(ApiClient.getCommonHeaders(), body);

        call.o0(new d_2<ApiResponse<RestaurantInfo2>>() {
            @Override
            public void a(b_2<ApiResponse<RestaurantInfo2>> call, l_2<ApiResponse<RestaurantInfo2>> result) {
                DetailRequest.this.onResponse(call, result);
            }

            @Override
            public void b(b_2<ApiResponse<RestaurantInfo2>> call, Throwable t) {
                DetailRequest.this.onFailure(call, t);
            }
        });
    }
}
