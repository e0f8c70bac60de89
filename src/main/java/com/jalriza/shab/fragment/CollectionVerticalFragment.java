/*
 * Shows the stores of one collection in a vertical list, first from the local database cache and
 * then from a server fetch that refreshes that cache. setCollection drives the flow: it clears the
 * list, cancels any fetch in flight, reads the saved user location and shows the cached stores.
 * reload then resets the page to 0, and loadStores starts a StoresLoadTask. The task requests up
 * to 10 stores, stamps each with its distance and delivery charge, and replaces the collection's
 * cached rows, after which onStoresLoaded re-reads the cache into the shared stores list the
 * adapter displays. Taps open a store's screen, and long presses hand the store to the
 * EntryListener.
 */
package com.jalriza.shab.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalriza.shab.R;
import com.jalriza.shab.RestaurantActivityNew;
import com.jalriza.shab.ShabApp;
import com.jalriza.shab.adapter.CategoryListAdapter;
import com.jalriza.shab.adapter.RestaurantAdapter;
import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.api.model.StoreListResponse2;
import com.jalriza.shab.api.model2.CollectionIdRequest;
import com.jalriza.shab.database.entity.DeliveryCharge;
import com.jalriza.shab.database.entity.RestaurantStore;
import com.jalriza.shab.network.api.ApiClient;
import com.jalriza.shab.util.NetworkUtils;
import com.jalriza.shab.util.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class CollectionVerticalFragment extends BaseFragment
    implements CategoryListAdapter.OnCategoryClickListener, RestaurantAdapter.RestaurantListener {
    private RestaurantAdapter adapter;
    private DecimalFormat distanceFormat;
    private SwipeRefreshLayout refreshLayout;
    private RestaurantStore placeholder;
    private String collectionId;
    /**
     * Backing list shared with the adapter; it is cleared and refilled from the database cache
     * rather than replaced, so the adapter keeps seeing the same list object.
     */
    private List<RestaurantStore> stores;
    /**
     * Page index sent with each request; reload resets it to 0 before every fetch, and loadStores
     * uses 0 to decide whether to show the empty view.
     */
    private int pageCount;
    private boolean isLoading;
    /**
     * Current fetch task and its Retrofit call, kept so cancelLoads can stop both when the
     * collection changes.
     */
    private StoresLoadTask loadTask;
    private Call<ApiResponse<StoreListResponse2>> storesCall;
    /**
     * Last saved user location; while it is null, annotateStores leaves stores without a distance
     * or delivery charge.
     */
    private Location userLocation;
    protected EntryListener listener;

    // Recycler view stuffs
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    // Sets each store's distance from the user and the delivery charge for that distance
    private List<RestaurantStore> annotateStores(List<RestaurantStore> list) {
        if (list == null || userLocation == null) {
            return list;
        }
        for (RestaurantStore r : list) {
            float distanceInKm = distanceKm(r.getRestaurantLat(), r.getRestaurantLong());
            // calculate delivery charge
            r.setDeliveryCharges("");
            if (r.getDeliveryChargeList() != null && r.getDeliveryChargeList().size() > 0) {
                for (DeliveryCharge deliveryCharge : r.getDeliveryChargeList()) {
                    // Bands are tried in list order, and the first match wins; the lower bound is
                    // loosened by 0.1 km. Example: at 1.95 km with bands 0–2 and 2–5, the first
                    // band matches (1.95 < 2) and ends the search; at 2.5 km only the second
                    // matches (2.5 > 1.9 and 2.5 < 5).
                    if (distanceInKm > deliveryCharge.getFrom() - 0.1 && distanceInKm < deliveryCharge.getTo()) {
                        r.setDeliveryCharges(Utils.formatDecimal(deliveryCharge.getPrice()));
                        break;
                    }
                }
            }

            // Formatted with up to two decimals and no trailing zeros, so 2.456 gives "2.46" and
            // 3.0 gives "3"; a store with missing or unparsable coordinates shows 0.
            r.setDistance(distanceFormat.format(distanceInKm));
        }
        return list;
    }

    @Override
    public void onDone() {
    }

    private void loadStores() {
        // Fetches only when the connectivity check passes; otherwise it stops the spinners and, on
        // the first page with nothing shown, displays the empty view.
        if (NetworkUtils.showNoConnectionAlert(getActivity(),true, true, true)) {
            // A task that is still pending or running is reused rather than doubled, but one
            // cancelled by cancelLoads is replaced at once, so a collection switch does not wait
            // for the old fetch.
            if (loadTask == null || loadTask.isCancelled() || loadTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
                loadTask = new StoresLoadTask();
                this.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else {
            showProgress(false);
            if (stores == null || stores.size() == 0) {
                setEmptyViewVisible(pageCount == 0);
            }
            if(refreshLayout.isRefreshing()){
                refreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Cancelling the Retrofit call makes the task's blocking execute fail, and its catch absorbs
     * that; a cancelled AsyncTask also skips onPostExecute, so the old result never reaches the
     * list.
     */
    private void cancelLoads(){
        if(storesCall!=null){
            storesCall.cancel();
        }
        if(this.loadTask!=null){
            if(this.loadTask.getStatus() == AsyncTask.Status.RUNNING || this.loadTask.getStatus() == AsyncTask.Status.PENDING){
                this.loadTask.cancel(true);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_collection_items_vertical;
    }

    @Override
    protected void initViews(View rootView) {
        stores = new ArrayList<>();
        placeholder = new RestaurantStore();
        placeholder.setViewType(1);
        refreshLayout = rootView.findViewById(R.id.fragment_collection_swLayout);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light,
                android.R.color.holo_red_light);
        // Pull-to-refresh stays disabled until the first fetch completes in onStoresLoaded.
        refreshLayout.setOnRefreshListener(this::reload);
        refreshLayout.setEnabled(false);

        stores = new ArrayList<>();

        recyclerView = rootView.findViewById(R.id.fragment_collection_rvItems);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RestaurantAdapter(getActivity(), stores, this);
        recyclerView.setAdapter(adapter);

        distanceFormat = new DecimalFormat("#.##");
        if (TextUtils.isEmpty(collectionId)) {
            return;
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class StoresLoadTask extends AsyncTask<Void, Void, StoreListResponse2> {
        /**
         * Captured when the task is created, so the request and the cache rows it replaces belong
         * to the collection that was current then, even if setCollection changes the field
         * mid-fetch.
         */
        private final String taskCollectionId = collectionId;

        @Override
        protected StoreListResponse2 doInBackground(Void... voids) {
            try {
                isLoading = true;
                CollectionIdRequest request = new CollectionIdRequest();
                request.setCollectionId(taskCollectionId);
                request.setLimit(10);
                request.setPageCount(pageCount);

                // execute blocks until the reply arrives, which is why this runs inside
                // doInBackground, off the main thread.
                storesCall = ApiClient.getApiService().getCollectionStores2(ApiClient.getCommonHeaders(), request);
                if (storesCall != null) {
                    Response<ApiResponse<StoreListResponse2>> result = storesCall.execute();
                    if (result != null
                            && result.body() != null
                            && result.body().getData() != null
                            && result.body().getData().getStoreList() != null) {

                        List<RestaurantStore> list = result.body().getData().getStoreList();
                        // Annotation happens before insertion, so the cached rows carry distance
                        // and delivery charge and the list read back in onStoresLoaded shows them.
                        annotateStores(list);

                        // The collection's cached stores are deleted before the fresh page is
                        // inserted, so the cache holds only the latest response for this
                        // collection.
                        ShabApp.getInstance().getDatabase().collectionDao().deleteStoresByCollection(taskCollectionId);
                        ShabApp.getInstance().getDatabase().collectionDao().insertStores(list, taskCollectionId);
                    }
                    return result.body().getData();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(StoreListResponse2 response) {
            super.onPostExecute(response);
            // onStoresLoaded does not use the returned data; it re-reads the database this task
            // has just updated.
            onStoresLoaded(response);
        }
    }

    /**
     * Returns the straight-line distance in kilometres from the saved user location. It returns 0
     * when there is no location, when a coordinate is empty, or when a coordinate does not parse
     * as a number. Example: distanceTo giving 2500 m returns 2.5.
     */
    private float distanceKm(String latitude, String longitude) {
        if (userLocation != null && !TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            try {
                double lat = Double.parseDouble(latitude);
                double lng = Double.parseDouble(longitude);

                Location location = new Location("");
                location.setLatitude(lat);
                location.setLongitude(lng);

                float distanceInMeters = userLocation.distanceTo(location);
                return distanceInMeters / 1000;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        } else {
            return 0;
        }
    }

    /**
     * The location is read before reload because the fetch task annotates stores with it; the
     * cache is shown first so the list has content while the fetch runs.
     */
    private void refreshLocation() {
        userLocation = Utils.getSavedLocation();
        reloadStoresFromDb();
        reload();
    }

    /**
     * Reads the store at the given position from the list the adapter shows, then passes its
     * details and the current collection id to RestaurantActivityNew.
     */
    private void openRestaurant(int position) {
        String storeType = stores.get(position).getStoreType();
        String restId = stores.get(position).getId();
        String restName = stores.get(position).getRestName();
        String logo = stores.get(position).getRestLogo();
        String customersCount = ""+stores.get(position).getCustomersCount();

        Intent intent = new Intent(getActivity(), RestaurantActivityNew.class);
        intent.putExtra("fromCamera", false);
        intent.putExtra("type", storeType);
        intent.putExtra("BUNDLE_Product_Type", stores.get(position).getProductType());
        intent.putExtra("restId", restId);
        intent.putExtra("name", restName);
        intent.putExtra("logo", logo);
        intent.putExtra("collectionId", collectionId);
        intent.putExtra("BUNDLE_IS_CUSTOMER_COUNT", customersCount);
        startActivity (intent);
    }

    @Override
    public void onCategoryClick(int position, View view) {
        if (!checkAccountStatus()) {
            return;
        }
        // Taps within 1000 ms of the previous accepted tap are ignored; elapsedRealtime is
        // monotonic, so wall-clock changes cannot skip or stretch this window.
        if (SystemClock.elapsedRealtime() - this.lastClickTime < 1000) {
            return;
        }
        this.lastClickTime = SystemClock.elapsedRealtime();
        openRestaurant(position);
    }

    private long lastClickTime;

    private void reload() {
        pageCount = 0;
        setEmptyViewVisible(false);
        loadStores();
    }

    @SuppressLint("LongLogTag")
    public void setEntryListener(EntryListener listener) {
        this.listener = listener;
        Log.e("CollectionVerticalFragment", "CollectionVerticalFragment loaded");
    }

    /**
     * Replaces the contents of stores with the cached rows of the current collection and returns
     * true when nothing is cached. The adapter is updated through runOnUiThread, so getActivity
     * must be non-null when this runs.
     */
    private boolean reloadStoresFromDb() {
        List<RestaurantStore> list = ShabApp.getInstance().getDatabase().collectionDao().getStoresOf(collectionId);
        if (stores != null) {
            stores.clear();
        }

        if (list != null) {
            if (stores != null) {
                stores.addAll(list);
                showProgress(false);
            }
        }
        Runnable updateAdapter = new Runnable() {
            @Override
            public void run() {
                adapter.setRestaurants(stores);
            }
        };
        getActivity().runOnUiThread(updateAdapter);
        return stores == null || stores.size() == 0;
    }

    private void onStoresLoaded(StoreListResponse2 response) {
        // The task can finish after the fragment is detached; returning early keeps the views from
        // being touched then.
        if (!isAdded()) {
            return;
        }
        showProgress(false);
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        refreshLayout.setEnabled(true);

        reloadStoresFromDb();
        if(stores==null || stores.size()==0){
            setEmptyViewVisible(true);
        }else {
            setEmptyViewVisible(false);
        }
    }

    /**
     * Ignored while the fragment is not attached. An empty id only clears the list; any other id
     * cancels pending loads before refreshLocation starts a fresh load for it.
     */
    public void setCollection(String collectionId, String collection) {
        if (!isAdded()) {
            return;
        }
        this.collectionId = collectionId;
        if (stores != null) {
            stores.clear();
        }
        if (adapter != null) {
            adapter.setRestaurants(stores);
        }
        if (TextUtils.isEmpty(collectionId)) {
            return;
        }
        cancelLoads();
        refreshLocation();
    }

    @Override
    public void onItemLongClick(int position, View view) {
        // Copied to a local so the null check and the call see the same listener.
        EntryListener listener = this.listener;

        if(listener!=null){
            listener.onEntriesLoaded(stores.get(position));
        }
    }
}
