/*
 * Thin ApiRequest subclass. execute signals start, stores the Call for cancel and enqueues it.
 * Both callbacks defer to ApiRequest, where a null body, missing settings or a status other than 1
 * becomes onError.
 */
package com.jalriza.shab.request;

import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.api.model.AddressModel;
import com.jalriza.shab.network.api.ApiClient;

import com.google.gson.JsonObject;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends an AddressModel to updateShabAddress with the common headers. The listener gets the raw Response
 * only on status 1.
 */
public class CouponRequest extends ApiRequest {

    public CouponRequest(Callbacks.ApiListener<JsonObject> listener) {
        super(listener);
    }

    public void execute(AddressModel addressModel) {
        notifyStart();
        // This AddressModel comes from the api.model package, not api.model2 as in
        // AddressUpdateRequest.
        call = ApiClient.getApiService().updateShabAddress(
                ApiClient.getCommonHeaders(), addressModel);
        call.enqueue(new Callback<ApiResponse<JsonObject>>() {
            @Override
            public void onResponse(Call<ApiResponse<JsonObject>> call, Response<ApiResponse<JsonObject>> response) {
                CouponRequest.this.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ApiResponse<JsonObject>> call, Throwable t) {
                CouponRequest.this.onFailure(call, t);
            }
        });
    }

}
