/*
 * Fetches the detail of the collection whose id is stored in preferences under "collectionId". If
 * the payload is a CollectionModel with a store list, it tags each store with that id and saves a
 * StoreCollection built from preference values to the local database, then passes the model to the
 * listener. fetchCollectionDetail starts the call and sends both Retrofit outcomes to the
 * inherited onResponse and onFailure. handleData does the type check, the caching and the
 * callback. The same preference key is read when the request is sent and again when the answer is
 * handled, so a change to it in between makes the two differ.
 */
package com.jalriza.shab.request;

import android.text.TextUtils;

import com.jalriza.shab.ShabApp;
import com.jalriza.shab.api.model.CollectionModel;
import com.jalriza.shab.database.entity.RestaurantStore;
import com.jalriza.shab.database.entity.StoreCollection;
import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.network.api.ApiClient;
import com.jalriza.shab.request.Callbacks.ValueListener;
import com.jalriza.shab.util.AppPreferences;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;

public class CollectionDetailRequest extends TypedApiRequest {

    /**
     * Kept as a typed reference beside the one given to super, so handleData can call onSuccess
     * with a CollectionModel.
     */
    private ValueListener<CollectionModel> callback;

    public CollectionDetailRequest(ValueListener<CollectionModel> callback) {
        super(callback);
        this.callback = callback;
    }

    @Override
    protected void handleData(Object data) {
        // A payload that is null or not a CollectionModel ends in onError with code 0 and no
        // message, and nothing is written to the database.
        if (data != null && data instanceof CollectionModel) {
            CollectionModel updates = (CollectionModel) data;

            List<RestaurantStore> stores = updates.getStoreList();
            String collectionId = AppPreferences.getInstance().getValueOrDefault("collectionId", "");

            // Caching is skipped when the list is null or no collection id is stored, but the
            // listener still gets onSuccess with the model below.
            if (stores != null && !TextUtils.isEmpty(collectionId)) {
                StoreCollection collection = new StoreCollection();
                collection.setName(AppPreferences.getInstance().getValueOrDefault("fullName", ""));
                collection.setCollectionId(AppPreferences.getInstance().getValueOrDefault("collectionId", ""));

                // Null entries are skipped; every other store gets the collection id so its row
                // can be tied back to this collection.
                for (RestaurantStore store : stores) {
                    if (store != null) {
                        store.setCollectionId(collectionId);
                    }
                }

                // Stores are only kept with the collection when it belongs to the user
                if (updates.isMyCollection()) {
                    collection.setStoreModel(stores);
                }

                // When isMyCollection is false, the saved collection carries only its name and id,
                // with no stores attached.
                ShabApp.getInstance().getDatabase().collectionDao().saveCollection(collection);
            }
            callback.onSuccess(updates);
        } else {
            callback.onError(0, null);
        }
    }

    public void fetchCollectionDetail() {
        notifyStart();
        call = ApiClient.getApiService().getShabCollection(ApiClient.getCommonHeaders(), AppPreferences.getInstance().getValueOrDefault("collectionId", ""));
        call.enqueue(new Callback<ApiResponse<CollectionModel>>() {
            @Override
            public void onResponse(Call<ApiResponse<CollectionModel>> call, Response<ApiResponse<CollectionModel>> response) {
                CollectionDetailRequest.this.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ApiResponse<CollectionModel>> call, Throwable t) {
                CollectionDetailRequest.this.onFailure(call, t);
            }
        });
    }
}
