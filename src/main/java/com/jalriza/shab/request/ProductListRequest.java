/*
 * Fetches table data for a scanned code by posting a ProductRequest with the common headers to
 * getTableDataAtCodeScan, and delivers the TableModel to a typed listener after handleData checks
 * the payload type.
 */
package com.jalriza.shab.request;

import com.jalriza.shab.api.model.TableModel;
import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.api.model2.ProductRequest;
import com.jalriza.shab.network.api.ApiClient;
import com.jalriza.shab.request.Callbacks.ValueListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductListRequest extends TypedApiRequest {

    /**
     * Typed listener kept beside the one given to super, so handleData can pass a TableModel.
     */
    private ValueListener<TableModel> callback;

    public ProductListRequest(ValueListener<TableModel> callback) {
        super(callback);
        this.callback = callback;
    }

    @Override
    protected void handleData(Object data) {
        // A TableModel goes to onSuccess unchanged; null or any other type gives onError with code
        // 0 and no message.
        if (data != null && data instanceof TableModel) {
            callback.onSuccess((TableModel) data);
        } else {
            callback.onError(0, null);
        }
    }

    /**
     * request2 is forwarded without checks; calling this again replaces the stored call reference
     * with the new one.
     */
    public void getTableData(ProductRequest request2) {
        notifyStart();
        call = ApiClient.getApiService().getTableDataAtCodeScan(ApiClient.getCommonHeaders(), request2);
        call.enqueue(new Callback<ApiResponse<TableModel>>() {
            @Override
            public void onResponse(Call<ApiResponse<TableModel>> call, Response<ApiResponse<TableModel>> response) {
                ProductListRequest.this.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ApiResponse<TableModel>> call, Throwable t) {
                ProductListRequest.this.onFailure(call, t);
            }
        });
    }
}
