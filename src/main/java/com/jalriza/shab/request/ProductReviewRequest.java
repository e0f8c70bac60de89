/*
 * Thin ApiRequest wrapper. execute calls notifyStart, stores the Call in the shared field and
 * enqueues it. Both Retrofit callbacks go straight to ApiRequest's handlers, which check body,
 * settings and status before the listener hears anything.
 */
package com.jalriza.shab.request;

import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.api.model2.ProductReviewModel;
import com.jalriza.shab.network.api.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Posts a ProductReviewModel to findStoreByPhone with the common headers. On status 1 the Response
 * data is also typed as ProductReviewModel.
 */
public class ProductReviewRequest extends ApiRequest {
    public ProductReviewRequest(Callbacks.ApiListener<ProductReviewModel> listener) {
        super(listener);
    }
    public void execute(ProductReviewModel reviewRequest ) {

        notifyStart();
        // A null or failed response yields onError(0, null) or onError(0, alert text). A status
        // other than 1 yields onError with the server's status and message.
        call = ApiClient.getApiService().findStoreByPhone(
                ApiClient.getCommonHeaders(), reviewRequest);
        call.enqueue(new Callback<ApiResponse<ProductReviewModel>>() {
            @Override
            public void onResponse(Call<ApiResponse<ProductReviewModel>> call, Response<ApiResponse<ProductReviewModel>> response) {
                ProductReviewRequest.this.onResponse(call, response);
            }
            @Override
            public void onFailure(Call<ApiResponse<ProductReviewModel>> call, Throwable t) {
                ProductReviewRequest.this.onFailure(call, t);
            }
        });
    }

}
