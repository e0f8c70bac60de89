package com.jalriza.shab.request;

import com.jalriza.shab.model.ApiResponse;
import com.jalriza.shab.model.response.AddressModel;
import com.jalriza.shab.network.api.ApiClient;

import e.a.d.j_2;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends an AddressModel to applyCoupon with the common headers. The listener gets the raw Response
 * only on status 1.
 */
public class CouponRequest extends ApiRequest {

    public CouponRequest(Callbacks.ApiListener<j_2> listener) {
        super(listener);
    }

    public void execute(AddressModel addressModel) {
        notifyStart();
        // Stored so cancel() can stop it. A second execute overwrites the reference.
        call = ApiClient.getApiService().applyCoupon(
                ApiClient.getCommonHeaders(), addressModel);
        call.enqueue(new Callback<ApiResponse<j_2>>() {
            @Override
            public void onResponse(Call<ApiResponse<j_2>> call, Response<ApiResponse<j_2>> response) {
                CouponRequest.this.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ApiResponse<j_2>> call, Throwable t) {
                CouponRequest.this.onFailure(call, t);
            }
        });
    }

}
