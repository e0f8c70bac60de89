/*
 * Shows a paged, pull-to-refresh list of store collections. A background CollectionLoadTask
 * fetches a page from the server, fills in each store's distance and delivery charge, tracks the
 * items and writes them to the local database. onCollectionsLoaded then refills the list from that
 * database, so the adapter always shows what the database holds. Scrolling near the end asks for
 * the next page. Pull-to-refresh is enabled only at the top of the list. Taps are throttled and
 * either handed to the EntryListener or open RestaurantActivityNew.
 */
package com.jalriza.shab.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Handler;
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
import com.jalriza.shab.adapter.CollectionAdapter2;
import com.jalriza.shab.database.entity.DeliveryCharge;
import com.jalriza.shab.database.entity.RestaurantStore;
import com.jalriza.shab.database.entity.StoreCollection;
import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.api.model2.Pagination;
import com.jalriza.shab.api.model.CollectionListResponse;
import com.jalriza.shab.network.api.ApiClient;
import com.jalriza.shab.util.AppPreferences;
import com.jalriza.shab.util.NetworkUtils;
import com.jalriza.shab.util.Utils;

import tracking.core.item.ItemTracker;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;
import retrofit2.Call;

public class CollectionFragment extends BaseFragment implements
        CategoryListAdapter.OnCategoryClickListener, CollectionAdapter2.OnCollectionActionListener {

    /**
     * Item with view type 1; removePlaceholder drops it from the list when it is present.
     */
    private StoreCollection placeholderCollection;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private CollectionAdapter2 adapter;
    /**
     * The same list instance is handed to the adapter and is cleared and refilled by
     * loadFromDatabase.
     */
    private List<StoreCollection> collections;
    private LinearLayoutManager layoutManager;
    /**
     * A new task starts only when this is null or FINISHED, so at most one load runs at a time.
     */
    private CollectionLoadTask loadTask;

    private DecimalFormat distanceFormat;
    /**
     * Refreshed in reloadData; while null, calculateDistances leaves stores without distance or
     * delivery charge.
     */
    private Location userLocation;
    protected EntryListener listener;

    /**
     * Zero marks a refresh, which makes the task clear the database before inserting; for later
     * pages it holds the number of items already listed.
     */
    private int pageCount;
    /**
     * Set true in the background task and false in onCollectionsLoaded; while true, scrolling does
     * not start another load.
     */
    private boolean loading;
    /**
     * Turns false once a page comes back with no items, which stops further scroll-triggered loads
     * until a refresh.
     */
    private boolean hasMore = true;

    /**
     * Shared by onCategoryClick and onSubItemClick for their 1000 ms throttle.
     */
    private long lastClickTime = 0;

    /**
     * Recreated by every scheduleHideRefresh call, after the previous one's pending callback has
     * been removed.
     */
    private Handler handler;
    private final Runnable enableRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            swipeRefreshLayout.setEnabled(true);
        }
    };

    @Override
    public void onDone() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_collection;
    }

    final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Pull-to-refresh is re-enabled 500 ms after scrolling stops with findFirstCompletelyVisibleItemPosition() at 0. Otherwise
            // it is disabled at once, unless swipeRefreshLayout.isRefreshing() is true.
            int pos = layoutManager.findFirstCompletelyVisibleItemPosition();
            if (newState == RecyclerView.SCROLL_STATE_IDLE && pos == 0) {
                // seems its at top of the recycler view
                scheduleHideRefresh();
            } else if (pos != 0 && !swipeRefreshLayout.isRefreshing()) {
                cancelRefreshDelay();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // A page is requested only when no load is in flight, more pages are expected,
            // swipeRefreshLayout.isRefreshing() is false, and the list is near its end.
            if (!loading && hasMore && !swipeRefreshLayout.isRefreshing() &&
                    Utils.isNearEnd(layoutManager)) {
                // Load more, only if has internet
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    // now trigger page load
                    swipeRefreshLayout.setEnabled(false);
                    // The request offset is the current item count: with 10 rows listed the next
                    // task sends 10, and any nonzero value keeps the database from being cleared.
                    pageCount = collections.size();
                    loadCollections();
                }
            }
        }
    };


    /**
     * Removes any pending re-enable before posting a new one, so repeated idle events leave a
     * single run 500 ms after the last of them.
     */
    private void scheduleHideRefresh() {
        if (handler != null) {
            handler.removeCallbacks(enableRefreshRunnable);
        }
        // re-enable pull-to-refresh after a short delay
        handler = new Handler();
        handler.postDelayed(enableRefreshRunnable, 500);
    }

    /**
     * Cancels the pending re-enable and turns pull-to-refresh off at once.
     */
    private void cancelRefreshDelay() {
        if (handler != null) {
            handler.removeCallbacks(enableRefreshRunnable);
        }
        // disable pull-to-refresh while scrolled away from the top
        swipeRefreshLayout.setEnabled(false);
    }

    @Override
    protected void initViews(View view) {
        placeholderCollection = new StoreCollection();
        placeholderCollection.setViewType(1);

        // Formats kilometres with at most two decimals: 3.14159 becomes "3.14" and 2.0 becomes
        // "2".
        distanceFormat = new DecimalFormat("#.##");

        // swipe refresh layout
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.fragment_collection_swLayout);
        swipeRefreshLayout.setColorSchemeResources(
                R.color.colorPrimary,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light,
                android.R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(this::reloadData);
        // Stays off until the startup check below or a finished load turns it on.
        swipeRefreshLayout.setEnabled(false);

        collections = new ArrayList<>();
        layoutManager = new LinearLayoutManager(getActivity());

        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_collection_rvCollection);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CollectionAdapter2(getActivity(), collections, this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);

        //load collections from local database
        AppPreferences prefs = AppPreferences.getInstance();
        boolean hasNewFriend = prefs.hasNewFriend();
        boolean loadedFromLocal = loadFromDatabase();
        // When the database yields more than just the saved collection and no new friend is
        // flagged, no request is made and only pull-to-refresh is enabled; otherwise a server
        // reload starts.
        if (!loadedFromLocal && !hasNewFriend) {
            swipeRefreshLayout.setEnabled(true);
        } else {
            reloadData();
        }
    }

    private void reloadData() {
        userLocation = Utils.getSavedLocation(); // update user location
        // A zero page makes the task clear the database before storing the fresh first page.
        pageCount = 0;
        setEmptyViewVisible(false);
        // reload
        loadCollections();
    }

    /**
     * Discards the boolean result; only the refreshed list matters to callers here.
     */
    public void reloadFromDatabase() {
        loadFromDatabase();
    }

    /**
     * Fills the list from the local database; returns true when the list is empty
     * or only holds the collection saved under "collectionId".
     */
    private boolean loadFromDatabase() {
        List<StoreCollection> collectionList = ShabApp.getInstance().getDatabase().collectionDao().getAll();
        if (collections != null) collections.clear();
        if (collectionList != null && collections != null) {
            collections.addAll(collectionList);
            showProgress(false); // show only in-case we have data
        }
        adapter.setCollections(collections);
        // Reads the saved collection id, defaulting to an empty string when none is stored.
        String collectionId = AppPreferences.getInstance().getValueOrDefault("collectionId", "");
        // Example: one listed collection whose id equals the saved id gives true, as does an empty
        // list; two or more collections give false.
        return collections == null || collections.size() == 0 ||
                (collections.size() == 1 &&
                        collections.get(0) != null &&
                        collectionId.equals(collections.get(0).getCollectionId()));
    }

    private void removePlaceholder() {
        if (collections != null && collections.contains(placeholderCollection)) {
            // remove placeholder
            collections.remove(placeholderCollection);
            adapter.setCollections(collections);
        }
    }

    /**
     * Called when the collection load task has finished.
     */
    private void onCollectionsLoaded(CollectionListResponse response) {
        // The response argument is not read; the list comes from the database, and this also runs
        // when the task returned null.
        if (!isAdded()) return;

        // reset new friend
        AppPreferences.getInstance().setNewFriend(false);
        showProgress(false);
        removePlaceholder();
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        swipeRefreshLayout.setEnabled(true);
        loadFromDatabase(); // data was stored by the load task
        // Lets the scroll listener request the next page again.
        loading = false;
        // The empty view appears only when the database held no collections after the load.
        setEmptyViewVisible(collections == null || collections.size() == 0);
    }

    /**
     * Mutates the stores in place and returns the same list; each store's charge is reset to an
     * empty string and then set from the first band whose range contains the distance.
     */
    private List<StoreCollection> calculateDistances(List<StoreCollection> collectionList) {
        if (userLocation == null) return collectionList; // dont calculate, as we dont have the user location

        if (collectionList == null || collectionList.size() <= 0) return collectionList;

        for (StoreCollection collection : collectionList) {
            if (collection.getStoreModel() == null) continue;

            for (RestaurantStore restaurantModel : collection.getStoreModel()) {
                float distance = distanceKm(restaurantModel.getRestaurantLat(), restaurantModel.getRestaurantLong());
                // now check which price range has value
                restaurantModel.setDeliveryCharges("");
                if (restaurantModel.getDeliveryChargeList() != null && restaurantModel.getDeliveryChargeList().size() > 0) {
                    for (DeliveryCharge charges : restaurantModel.getDeliveryChargeList()) {
                        // The upper bound is exclusive: at 3.0 km with bands 0–3 and 3–6, the
                        // first fails 3.0 < 3 and the second matches because 3.0 > 2.9.
                        if (distance > (charges.getFrom() - 0.1) && // subtract some as -0km
                                distance < charges.getTo()) {
                            restaurantModel.setDeliveryCharges(Utils.formatDecimal(charges.getPrice()));
                            break;
                        }
                    }
                }


                // The distance is 0 when the store's coordinates are missing or unparsable, so
                // such stores show "0".
                restaurantModel.setDistance(distanceFormat.format(distance)); // also assign the distance
            }
        }
        return collectionList;
    }

    /**
     * Returns 0 when userLocation is null, either coordinate is empty, or parsing throws; example:
     * 1500 m from the user gives 1.5 km.
     */
    private float distanceKm(String latitude, String longitude) {
        if (userLocation != null && !TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            Location storeLocation;
            try {
                double lat = Double.parseDouble(latitude);
                double lng = Double.parseDouble(longitude);
                storeLocation = new Location("");
                storeLocation.setLatitude(lat);
                storeLocation.setLongitude(lng);
            } catch (Exception e) {
                e.printStackTrace();
                return 0.0f;
            }

            float meters = userLocation.distanceTo(storeLocation); // from user location
            float km = meters / 1000.0f;
            return km;
        }
        return 0;
    }

    /**
     * Loads collection from server, this can either be from first page or from load more
     */
    private void loadCollections() {
        // Proceeds only when showNoConnectionAlert returns true; the else branch handles the
        // offline case.
        if (NetworkUtils.showNoConnectionAlert(getActivity(), true, true, true)) {
            if (loadTask == null || loadTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
                loadTask = new CollectionLoadTask();
                // The thread-pool executor lets this task run alongside other AsyncTasks instead
                // of waiting in the default serial queue.
                loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else {
            // if has items, then show that, else show no connection error
            showProgress(false);
            if (collections == null || collections.size() == 0) {
                // With nothing listed, the empty view appears only for a first-page load.
                setEmptyViewVisible(pageCount == 0);
            }
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false); // stop refreshing
            }
        }
    }

    @Override
    public void onCollectionLongClick(int position, View view) {
        // Forwards the collection unless its id is empty or equals the saved collection id.
        String collectionId = collections.get(position).getCollectionId();
        if (!TextUtils.isEmpty(collectionId) &&
                !collectionId.equals(AppPreferences.getInstance().getValueOrDefault("collectionId", ""))
        ) {
            if (listener != null) listener.onEntryUpdated(collections.get(position), position);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (handler != null) {
            // The pending re-enable is removed so it does not run after onDestroyView().
            handler.removeCallbacks(enableRefreshRunnable); // remove delay
        }
    }

    @Override
    public void onCategoryClick(int position, View view) {
        // lastClickTime is shared with onSubItemClick, so any accepted tap blocks taps in both
        // handlers for the next 1000 ms.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
        lastClickTime = SystemClock.elapsedRealtime();

        // Only the arrow area and the category title forward the tap; other views in the row are
        // ignored.
        int viewId = view.getId();
        if (viewId == R.id.row_collection_ivArrowRightLayout ||
                viewId == R.id.row_collection_tvCategory
        ) {
            if (listener != null) listener.onEntryAdded(collections.get(position), position);
        }
    }

    @Override
    public void onSubItemClick(int childPosition, int parentPosition, View view) {
        // The account check comes before the throttle, so a refused tap does not update
        // lastClickTime.
        if (!checkAccountStatus()) return;
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
        lastClickTime = SystemClock.elapsedRealtime();

        int viewId = view.getId();
        // Only a tap on the row's parent layout opens the store.
        if (viewId == R.id.row_collection_rlParent) {
            openRestaurant(childPosition, parentPosition);
        }
    }

    @Override
    public void onSubItemLongClick(int childPosition, int parentPosition, View view) {
        // Passes the store at childPosition inside the collection at parentPosition.
        if (listener != null) listener.onEntriesLoaded(collections.get(parentPosition).getStoreModel().get(childPosition));
    }

    /**
     * Reads the tapped store and sends its fields as extras; the collection id goes under two keys
     * alongside a true linked flag.
     */
    private void openRestaurant(int childPosition, int parentPosition) {
        String productType = collections.get(parentPosition).getStoreModel().get(childPosition).getStoreType();
        String storeId = collections.get(parentPosition).getStoreModel().get(childPosition).getId();
        String storeName = collections.get(parentPosition).getStoreModel().get(childPosition).getRestName();
        String restaurantImage = collections.get(parentPosition).getStoreModel().get(childPosition).getRestLogo();
        // Concatenation turns the count into a string for the extra.
        String restCustCount = collections.get(parentPosition).getStoreModel().get(childPosition).getCustomersCount() + "";
        boolean fromCam = false;
        Intent store = new Intent(getActivity(), RestaurantActivityNew.class);
        store.putExtra("fromCamera", fromCam);
        store.putExtra("type", productType);
        store.putExtra("BUNDLE_Product_Type", collections.get(parentPosition).getStoreModel().get(childPosition).getProductType());
        store.putExtra("restId", storeId);
        store.putExtra("name", storeName);
        store.putExtra("logo", restaurantImage);
        store.putExtra("BUNDLE_IS_CUSTOMER_COUNT", restCustCount);
        store.putExtra("collectionId", collections.get(parentPosition).getCollectionId());
        store.putExtra("BUNDLE_KEY_LINKED_COLLECTION_ID", collections.get(parentPosition).getCollectionId());
        store.putExtra("BUNDLE_KEY_IS_LINKED_COLLECTION_ID", true);
        startActivity(store);
    }


    /**
     * As an inner class, the task reads pageCount when it is made, and writes hasMore and loading
     * on the fragment directly.
     */
    @SuppressLint("StaticFieldLeak")
    private class CollectionLoadTask extends AsyncTask<Void, Void, CollectionListResponse> {

        /**
         * Fixed when the task is constructed on the UI thread, so a later change to pageCount does
         * not alter the page this task requests or whether it clears the database.
         */
        private final int requestPage = pageCount;

        @Override
        protected CollectionListResponse doInBackground(Void... params) {
            try {
                // The flag is raised only once the background work starts; until then the status
                // check in loadCollections is what blocks a second task.
                loading = true;
                Pagination callRequest = new Pagination();
                callRequest.setPageCount(requestPage);
                // Each request asks for up to 10 collections.
                callRequest.setLimit(10);

                Call<ApiResponse<CollectionListResponse>> call = ApiClient.getApiService()
                        .getShabAllCollection(ApiClient.getCommonHeaders(), callRequest);
                if (call != null) {
                    Response<ApiResponse<CollectionListResponse>> response = call.execute();

                    // Any exception from here on, including from a missing body, is caught below
                    // and the task returns null.
                    CollectionListResponse data = response.body().getData();

                    if (requestPage == 0) {
                        // empty collections, this mean its refresh...
                        ShabApp.getInstance().getDatabase().collectionDao().deleteAll();
                    }
                    // Example: a page with zero items sets hasMore to false, and the scroll
                    // listener stops requesting pages.
                    hasMore = data.getCollectionList() != null && data.getCollectionList().size() > 0;
                    if (data.getCollectionList() != null) {
                        // Distances and charges are set before the insert so the stored rows carry
                        // them.
                        List<StoreCollection> collectionList = data.getCollectionList();
                        // first calculate distances
                        calculateDistances(collectionList);
                        // then track
                        new ItemTracker().track(collectionList);
                        // then store in database
                        ShabApp.getInstance().getDatabase().collectionDao().insertAll(collectionList);
                    }
                    return response.body().getData();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(CollectionListResponse response) {
            super.onPostExecute(response);
            // onPostExecute runs on the UI thread, so onCollectionsLoaded can touch views.
            onCollectionsLoaded(response); // on completed
        }
    }

    /**
     * Pushes the current list to the adapter again without reading the database.
     */
    public void refreshAdapter() {
        if (adapter != null) {
            adapter.setCollections(collections);
        }
    }

    /**
     * Ignores positions at or beyond the list size; only the in-memory list changes, so a later
     * loadFromDatabase restores the item from the database.
     */
    public void removeCollectionAt(int position) {
        if (adapter != null && collections != null && collections.size() > position) {
            collections.remove(position); // and remove from collection list
            adapter.setCollections(collections);
        }
    }

    /**
     * The click handlers check this listener for null, so taps are simply dropped until it is set.
     */
    public void setEntryListener(EntryListener listener) {
        this.listener = listener;
        Log.e("CollectionFragment", "my collection loaded");
    }
}
