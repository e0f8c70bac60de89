/*
 * Submits a store order. execute may first overwrite the order's totals and promo fields, then
 * posts the model to submitStoreOrder with the common headers. Results go back through ApiRequest,
 * so the listener gets the raw Response on status 1 and onError otherwise.
 */
package com.jalriza.shab.request;

import android.annotation.SuppressLint;
import android.util.Log;

import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.api.model2.OrderSubmitModel;
import com.jalriza.shab.network.api.ApiClient;

import com.google.gson.JsonObject;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public  class SubmitOrderRequest extends ApiRequest {

    public SubmitOrderRequest(Callbacks.ApiListener<JsonObject> listener) {
        super(listener);
    }

    @SuppressLint("LongLogTag")
    public void execute(OrderSubmitModel orderSubmit,double newSubTotal, double newtotalAmount, String code, int promotionValue) {
        notifyStart();

        // The override happens only for a positive subtotal. With newSubTotal 0 or below, the four
        // fields keep the caller's values; with 120.5, all four are replaced, including code and
        // promotionValue. The changes land on the caller's own object.
        if (newSubTotal >0) {

            orderSubmit.subTotal = newSubTotal;
            orderSubmit.totalAmount = newtotalAmount;
            orderSubmit.promoCode = code;
            orderSubmit.promoCodeValue = promotionValue;

            // These log lines run only on the override path.
            Log.e("SubmitStoreOrderWebservice", "NewSubTotal:" + newSubTotal);
            Log.e("SubmitStoreOrderWebservice", "NewGrandTotal:" + newtotalAmount);
            Log.e("SubmitStoreOrderWebservice","PROMO NAME=== :"+code);
            Log.e("SubmitStoreOrderWebservice","PROMO DISCOUNTED VALUE:"+promotionValue);

        }


        call = ApiClient.getApiService().submitStoreOrder(ApiClient.getCommonHeaders(), orderSubmit);
        call.enqueue(new Callback<ApiResponse<JsonObject>>() {
            @Override
            public void onResponse(Call<ApiResponse<JsonObject>> call, Response<ApiResponse<JsonObject>> response) {
                SubmitOrderRequest.this.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ApiResponse<JsonObject>> call, Throwable t) {
                SubmitOrderRequest.this.onFailure(call, t);
            }
        });
    }

}
