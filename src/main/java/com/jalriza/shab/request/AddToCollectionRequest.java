/*
 * Sends a CollectionItemModel through socialLoginOrSignup and turns a successful reply into a
 * UserProfile2 for a ValueListener. addToCollection signals start and logs the body as JSON. It
 * then stores the Retrofit call in the inherited call field and enqueues it. Both callbacks hand
 * off to TypedApiRequest, which checks the status and null data before it calls handleData.
 */
package com.jalriza.shab.request;

import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.api.model2.CollectionItemModel;
import com.jalriza.shab.api.model.UserProfile2;
import com.jalriza.shab.network.api.ApiClient;

import com.google.gson.Gson;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddToCollectionRequest extends TypedApiRequest {
    /**
     * A typed view of the same listener given to the base class, kept because the base field is
     * private and untyped.
     */
    private Callbacks.ValueListener<UserProfile2> callback;
    public AddToCollectionRequest(Callbacks.ValueListener<UserProfile2> callback) {
        super(callback);
        this.callback = callback;
    }

    @Override
    protected void handleData(Object data) {
        // A payload of any other type is reported as onError(0, null) instead of being cast.
        if (data == null || !(data instanceof UserProfile2)) {
            callback.onError(0, null);
        }
        else {
            callback.onSuccess((UserProfile2) data);
        }
    }

    public void addToCollection(CollectionItemModel requestData) {

        notifyStart();

        Gson gson = new Gson();
        // The result of toJson is only printed. The body sent is requestData itself.
        String requestJson = gson.toJson(requestData);
        System.out.println("*********callAddToCollectionApi : "+ requestJson);

        call = ApiClient.getApiService().socialLoginOrSignup(requestData);
        call.enqueue(new Callback<ApiResponse<UserProfile2>>() {
            @Override
            public void onResponse(Call<ApiResponse<UserProfile2>> call, Response<ApiResponse<UserProfile2>> response) {
                AddToCollectionRequest.this.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ApiResponse<UserProfile2>> call, Throwable t) {
                AddToCollectionRequest.this.onFailure(call, t);
            }
        });
    }
}
