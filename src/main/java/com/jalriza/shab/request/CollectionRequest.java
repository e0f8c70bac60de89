/*
 * Loads the stores of one collection by id, replaces this user's cached stores for that collection
 * with the fresh list, and then hands the response to the listener. loadCollection records the id,
 * posts it inside a CollectionIdRequest and sends both Retrofit outcomes to the inherited
 * handlers. handleData later reads the recorded id to tag the new rows and to find the old ones.
 * The collectionId field is the state the two methods share.
 */
package com.jalriza.shab.request;

import com.jalriza.shab.ShabApp;
import com.jalriza.shab.api.model.StoreListResponse;
import com.jalriza.shab.database.entity.RestaurantInfo;
import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.api.model2.CollectionIdRequest;
import com.jalriza.shab.network.api.ApiClient;
import com.jalriza.shab.request.Callbacks.ValueListener;
import com.jalriza.shab.util.AppPreferences;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;

public class CollectionRequest extends TypedApiRequest {

    /**
     * Typed listener kept beside the one given to super, so handleData can pass a
     * StoreListResponse without a cast at the call site.
     */
    private ValueListener<StoreListResponse> callback;
    /**
     * This is set by loadCollection and read later in handleData. Each answer sets it back to the
     * id that was asked for, so a second load started meanwhile does not mix them up.
     */
    String collectionId;

    public CollectionRequest(ValueListener<StoreListResponse> callback) {
        super(callback);
        this.callback = callback;
    }

    @Override
    protected void handleData(Object data) {
        if (data != null && data instanceof StoreListResponse) {
            StoreListResponse updates = (StoreListResponse) data;
            List<RestaurantInfo> stores = updates.getStoreList();
            // Each store gets the collection id and the current user id, the same pair findItems
            // uses below, so these rows are the ones the next refresh finds and deletes.
            for (RestaurantInfo store : stores) {
                store.setCollectionId(collectionId);
                store.setShabId(AppPreferences.getInstance().getUserId());
            }
            // Replace the cached stores of this collection with the fresh ones
            ShabApp.getInstance().getDatabase().storeOrderDao().deleteItems(ShabApp.getInstance().getDatabase().storeOrderDao().findItems(collectionId, AppPreferences.getInstance().getUserId()));
            // Deletion runs before insertion; in the other order findItems would also match the
            // rows just inserted and remove them.
            ShabApp.getInstance().getDatabase().storeOrderDao().insertStores(stores);
            callback.onSuccess(updates);
        } else {
            // A null or wrongly typed payload reaches onError with code 0 and no message, and the
            // cache is left as it was.
            callback.onError(0, null);
        }
    }

    public void loadCollection(String id) {
        notifyStart();
        collectionId = id;
        CollectionIdRequest collectionIdRequest = new CollectionIdRequest();
        collectionIdRequest.setCollectionId(id);
        // The id travels in the request body, wrapped in a CollectionIdRequest, rather than in the
        // path.
        call = ApiClient.getApiService().getCollectionStores(ApiClient.getCommonHeaders(), collectionIdRequest);
        call.enqueue(new Callback<ApiResponse<StoreListResponse>>() {
            @Override
            public void onResponse(Call<ApiResponse<StoreListResponse>> call, Response<ApiResponse<StoreListResponse>> response) {
                CollectionRequest.this.collectionId = id;
                CollectionRequest.this.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ApiResponse<StoreListResponse>> call, Throwable t) {
                CollectionRequest.this.onFailure(call, t);
            }
        });
    }
}
