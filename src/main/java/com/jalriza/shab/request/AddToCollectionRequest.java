package com.jalriza.shab.request;

import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.api.model2.CollectionItemModel;
import com.jalriza.shab.api.model.UserProfile2;
import com.jalriza.shab.network.api.ApiClient;

import com.google.gson.Gson;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Delivers the reply as a typed UserProfile2 through handleData. The request goes out without the
 * common headers.
 */
public class AddToCollectionRequest extends TypedApiRequest {
    private Callbacks.ValueListener<UserProfile2> listener3;
    public AddToCollectionRequest(Callbacks.ValueListener<UserProfile2> listener3) {
        super(listener3);
        this.listener3 = listener3;
    }

    @Override
    protected void handleData(Object data) {
        // A null payload or one that is not a UserProfile2 is reported as error code 0 with a null
        // message.
        if (data == null || !(data instanceof UserProfile2)) {
            listener3.onError(0, null);
        }
        else {
            listener3.onSuccess((UserProfile2) data);
        }
    }

    public void addToCollection(CollectionItemModel requestData) {

        notifyStart();

        Gson object = new Gson();
        // The result of toJson is only printed. The body sent is requestData itself.
        String decryptData = object.toJson(requestData);
        System.out.println("*********callAddToCollectionApi : "+ decryptData);

        // Unlike most requests here, no common headers are passed.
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
