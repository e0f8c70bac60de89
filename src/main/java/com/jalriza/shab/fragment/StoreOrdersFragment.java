/*
 * Shows a store's delivery orders under a header with the store's name, logo and customer count,
 * and keeps the list in step with a local database cache. initViews shows the cached orders first.
 * loadOrders then runs an OrdersLoadTask that fetches orders in four statuses, rewrites delivery
 * statuses from the time elapsed since each order was created, replaces the cache and swaps the
 * result into the adapter's list. Pull-to-refresh and an "orderUpdate" local broadcast with type
 * "order" both trigger loadOrders; the receiver is registered in initViews and unregistered in
 * onDestroyView. Tapping the header opens a profile dialog that adds the store to, or removes it
 * from, a saved collection.
 */
package com.jalriza.shab.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalriza.shab.R;
import com.jalriza.shab.ShabApp;
import com.jalriza.shab.adapter.StoreOrdersAdapter;
import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.api.model.OrderListResponse;
import com.jalriza.shab.api.model.OrderModel;
import com.jalriza.shab.api.model2.OrderListRequest;
import com.jalriza.shab.database.entity.RestaurantInfo2;
import com.jalriza.shab.database.entity.RestaurantStore;
import com.jalriza.shab.dialog.StoreProfileDialog;
import com.jalriza.shab.network.api.ApiClient;
import com.jalriza.shab.util.AppPreferences;
import com.jalriza.shab.util.GridSpacingItemDecoration;
import com.jalriza.shab.util.ImageLoader;
import com.jalriza.shab.util.NetworkUtils;
import com.jalriza.shab.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Response;

public class StoreOrdersFragment extends EmptyViewFragment implements View.OnClickListener,
        StoreOrdersAdapter.OrderActionListener {


    private static String TAG = StoreOrdersFragment.class.getSimpleName();
    private SwipeRefreshLayout refreshLayout;
    private RelativeLayout profileView;
    /**
     * True while a pull-to-refresh drives the current load, so the progress view is not shown on
     * top of the swipe spinner.
     */
    private boolean wasRefreshing;
    private boolean loadingOrders;
    private List<OrderModel> orders;
    private String restId;
    private RestaurantInfo2 store;
    private OrdersLoadTask loadTask;
    /**
     * Delivery timings are copied from the store on each load. They are in minutes, since they are
     * compared with minutes elapsed, and userDeliveredTime is the preparing time plus 90.
     */
    private int deliveryPreparingTime;
    private  int userDeliveredTime;
    private String  deliveryTeamPhone;

    // Recycler view stuffs
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private StoreOrdersAdapter adapter;

    /**
     * Fields are set directly on the new instance. When store is null, initViews leaves the header
     * unfilled and wires no profile click.
     */
    public static StoreOrdersFragment newInstance(String rest, RestaurantInfo2 store) {
        StoreOrdersFragment fragment = new StoreOrdersFragment();
        fragment.restId = rest;
        fragment.store = store;
        return fragment;
    }

    /**
     * Called by the pull-to-refresh gesture.
     */
    private void forceReload() {
        this.wasRefreshing = true;
        loadOrders();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_store_orders;
    }

    @Override
    protected void initViews(View rootView) {
        if (store != null) {
            TextView tvRestName = rootView.findViewById(R.id.tvTitle);
            TextView tvResCustomers = rootView.findViewById(R.id.resCustomers);
            SimpleDraweeView ivRestImage = rootView.findViewById(R.id.ivRestLogo);
            profileView = rootView.findViewById(R.id.rl_profie_view);
            ImageLoader.loadUrl(ivRestImage, store.getRestLogo());
            if (!TextUtils.isEmpty(store.getRestaurantName()))
                tvRestName.setText(store.getRestaurantName());
            if (!TextUtils.isEmpty(store.getCustomersCount())) {
                // The singular label is used only for exactly "1"; any other count, such as "12",
                // takes the plural. The count must parse as an integer, or parseInt throws.
                if(store.getCustomersCount().equals("1"))
                tvResCustomers.setText(Utils.formatNumber(Integer.parseInt(store.getCustomersCount()))+ " "+getResources().getString(R.string.customer));
                else
                tvResCustomers.setText(Utils.formatNumber(Integer.parseInt(store.getCustomersCount()))+ " "+getResources().getString(R.string.customers));
            }
        profileView.setOnClickListener(this);
        }
        orders = new ArrayList<>();
        setEmptyViewVisible(false);
        showProgress(false);
        refreshLayout = rootView.findViewById(R.id.ordersBill_swLayout);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light,
                android.R.color.holo_red_light);
        refreshLayout.setOnRefreshListener(this::forceReload);
        refreshLayout.setEnabled(false);

        recyclerView = rootView.findViewById(R.id.fragment_store_orders_rvOrders);
        layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);

        int spanCount = 1;
        int spacing = getResources().getDimensionPixelSize(R.dimen.dimen_20dp);
        boolean includeEdge = false;
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, includeEdge));

        recyclerView.setLayoutManager(layoutManager);
        adapter = new StoreOrdersAdapter(getActivity(), orders, this);
        recyclerView.setAdapter(adapter);

        // The adapter must exist before this call because refreshOrderList notifies it; cached
        // orders appear at once, and loadOrders then replaces them with fresh ones.
        refreshOrderList();
        loadOrders();
        if (getActivity() != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("orderUpdate");
            // Registered here and unregistered in onDestroyView, so order updates are received
            // only while the view exists.
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getActivity()).registerReceiver(orderUpdateReceiver, intentFilter);
        }

        Log.e(TAG, "StoreOrdersListFragment Opened...");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ibBack) {
            if (getFragmentManager() == null) {
                return;
            }
            getFragmentManager().popBackStack();
        } else if (id == R.id.rl_profie_view) {
            openProfile();
        }
    }

    private void openProfile(){
        // Does nothing without a fragment manager or store details.
        if (getFragmentManager() == null || store == null) {
            return;
        }
        String collectionId = AppPreferences.getInstance().getValueOrDefault("collectionId", "");
        RestaurantStore restaurant = new RestaurantStore();
        // A count above 0 means the store is already cached in the saved collection, so the dialog
        // opens in its added state.
        int count = ShabApp.getInstance().getDatabase().collectionDao().countStore(collectionId, store.getRestId());
        boolean isAdded = count > 0;
        androidx.fragment.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
        StoreProfileDialog fragment = new StoreProfileDialog();

        // Only these fields are copied from the store's info into the RestaurantStore handed to
        // the dialog.
        restaurant.setRestName(store.getRestaurantName());
        restaurant.setRestLogo(store.getRestLogo());
        restaurant.setId(store.getRestId());
        restaurant.setRestaurantLat(store.getRestaurantLat());
        restaurant.setRestaurantLong(store.getRestaurantLong());
        restaurant.setDeliveryMinimum(store.getDeliveryMinimum());
        restaurant.setDeliveryChargeList(store.getDeliveryChargeList());
        restaurant.setStoreType(store.getStoreType());
        restaurant.setCurrencySymbol(store.getCurrencySymbol());
        restaurant.setOpeningTime(store.getOpeningTime());
        restaurant.setClosingTime(store.getClosingTime());

        fragment.setup(new StoreProfileDialog.StoreActionListener() {
            @Override
            public void onCollectionAdded(RestaurantStore item) {
                // Both callbacks act on the copy built above and on the collection id read from
                // preferences, not on the item argument.
                ShabApp.getInstance().getDatabase().collectionDao().insertStore(restaurant, collectionId);
            }

            @Override
            public void onCollectionRemoved(RestaurantStore item) {
                ShabApp.getInstance().getDatabase().collectionDao().deleteStore(restaurant.getId(), collectionId);
            }
        }, restaurant, isAdded, false, null);
        fragment.show(transaction, null);
    }

    @Override
    public void onDone() {

    }

    @SuppressLint("StaticFieldLeak")
    private class OrdersLoadTask extends AsyncTask<Void, Void, Void> {

        List<OrderModel> orderModelList;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingOrders = true;
            // Recorded before the swipe is disabled, so a load started by the gesture keeps its
            // own spinner; the progress view appears only when the list is empty and no swipe is
            // active.
            wasRefreshing = refreshLayout.isRefreshing();
            refreshLayout.setEnabled(false);
            if (orders == null || orders.size() == 0) {
                if (!wasRefreshing) {
                    showProgress(true);
                }
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                List<String> list = new ArrayList<>();
                // Only orders in these four statuses are requested for this store.
                list.add("Preparing");
                list.add("Not received");
                list.add("In Its Way");
                list.add("Rejected");

                OrderListRequest request = new OrderListRequest();
                request.setRestId(restId);
                request.setStatusList(list);

                Response<ApiResponse<OrderListResponse>> response = ApiClient.getApiService()
                        .getMyDeliveryOrders(ApiClient.getCommonHeaders(), request)
                        .execute();


                if (response != null
                        && response.body() != null
                        && response.body().getData() != null
                        && response.body().getData().getOrderModels() != null) {

                    orderModelList = response.body().getData().getOrderModels();

                    // Check order preparing time to mark delivery orders as on the way or delivered
                    deliveryTeamPhone = store.getDeliveryTeamPhone();
                    deliveryPreparingTime =store.getDeliveryPreparingTime();
                    // Example: a preparing time of 30 gives a userDeliveredTime of 120.
                    userDeliveredTime = (90 +deliveryPreparingTime);
                    System.out.println("*******deliveryTeamPhone "+deliveryTeamPhone);
                    System.out.println("*******deliveryPreparingTime "+deliveryPreparingTime);
                    System.out.println("*******userDelivertedTime "+userDeliveredTime);
                    // The local rewrite runs only when the store type contains "delivery" and the
                    // preparing time is non-zero. With preparing time 30 and threshold 120, a
                    // Preparing or In Its Way order older than 120 minutes becomes Received by
                    // user. A Preparing order 45 minutes old becomes In Its Way with the delivery
                    // team as contact. An In Its Way order with no contact phone gets the delivery
                    // team, and Not received and Rejected orders are left as returned.
                    if(store.getStoreType().contains("delivery") && deliveryPreparingTime!= 0){
                        Date date = new Date();
                        // Both timestamps go through this one UTC formatter, whose pattern has a
                        // literal Z, so createdAt and the current time are compared in the same
                        // zone and format.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
                        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        // Any exception here, such as an unparsable createdAt, jumps to the catch
                        // before the cache is cleared, so the cache is left as it was.
                        for(int i=0;i<orderModelList.size();i++) {
                            Date orderdate = dateFormat.parse(orderModelList.get(i).getCreatedAt());
                            Date currentdate = dateFormat.parse(dateFormat.format(date));
                            System.out.println("*******orderdate "+orderdate);
                            System.out.println("*******date "+currentdate);
                            long diffInMillis = currentdate.getTime() - orderdate.getTime();
                            // Integer division truncates, so 119,999 ms counts as 1 minute; both
                            // thresholds need strictly more whole minutes, so an order exactly 120
                            // minutes old is not yet marked received.
                            long diffMinutes = diffInMillis / (60 * 1000);
                            System.out.println("*******diffMinutes "+diffMinutes);
                            if(diffMinutes>userDeliveredTime && (orderModelList.get(i).getOrderStatus().equals("Preparing")||orderModelList.get(i).getOrderStatus().equals("In Its Way")))
                            {
                                orderModelList.get(i).setOrderStatus("Received by user");
                            }
                            else if (orderModelList.get(i).getOrderStatus().equals("Preparing")){
                                if(diffMinutes>deliveryPreparingTime){
                                    orderModelList.get(i).setOrderStatus("In Its Way");
                                    orderModelList.get(i).setAdminName("Delivery Team");
                                    orderModelList.get(i).setAdminPhoneNumber(deliveryTeamPhone);
                                }
                            }
                            else if(orderModelList.get(i).getOrderStatus().equals("In Its Way") && orderModelList.get(i).getAdminPhoneNumber()==null)
                            {
                                orderModelList.get(i).setAdminName("Delivery Team");
                                orderModelList.get(i).setAdminPhoneNumber(deliveryTeamPhone);
                            }
                        }
                    }
                    // The cache is cleared only once the reply holds an order list. An empty order
                    // list is not inserted, so the cache stays empty after this clear.
                    ShabApp.getInstance().getDatabase().storeOrderDao().deleteAll();
                    if (orderModelList != null && orderModelList.size() > 0) {
                        ShabApp.getInstance().getDatabase().storeOrderDao().insertAll(orderModelList);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Setting null also discards a list fetched before the failure, so partly
                // processed orders are never shown.
                orderModelList = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            // Returns early when the fragment has been detached, so no views are touched.
            if (!isAdded()) {
                return;
            }
            wasRefreshing = false;
            refreshLayout.setRefreshing(false);
            showProgress(false);
            refreshLayout.setEnabled(true);
            loadingOrders = false;
            // The list is replaced wholesale. When the load produced no orders it ends empty and
            // the empty view is shown; when the load failed the shown orders are kept.
            if (orderModelList != null) {
                orders.clear();
            }
            if(orderModelList != null && orderModelList.size()>0) {
                orders.addAll(orderModelList);
            }
            adapter.notifyDataSetChanged();
            if(orders==null|| orders.size()==0){
                setEmptyViewVisible(true);
            }else {
                setEmptyViewVisible(false);
            }
        }
    }


    /**
     * A new task starts only when none exists or the last one finished; a broadcast or swipe
     * during a running load starts nothing extra. When the connectivity check fails, the swipe is
     * re-enabled and its spinner stopped so the user can retry.
     */
    public void loadOrders() {
        if (NetworkUtils.showNoConnectionAlert(getActivity(),true, true, true)) {
            if (loadTask == null || loadTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
                loadTask = new OrdersLoadTask();
                loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else {
            refreshLayout.setEnabled(true);
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRowClick(int position, View view) {
        if (view.getId() == R.id.tvAdminDriverPhoneNumber) {
            Log.e("StoreOrdersFragment", "Call Permission Granted...");
            // Start Call
            Intent intent = new Intent(Intent.ACTION_DIAL);
            // ACTION_DIAL only opens the dialer with the number filled in; the user places the
            // call.
            intent.setData(Uri.parse("tel:" + orders.get(position).getAdminPhoneNumber()));
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onRowAction(int position, int action, View view) {

    }

    /**
     * Reads the cache synchronously on the caller's thread and swaps it into the adapter's list;
     * an empty or null cache leaves the list empty.
     */
    public void refreshOrderList() {
        orders.clear();
        List<OrderModel> cachedList = ShabApp.getInstance().getDatabase().storeOrderDao().getAll();
        if (cachedList != null && cachedList.size() > 0) {
            orders.addAll(cachedList);
        }
        adapter.notifyDataSetChanged();
    }

    private final BroadcastReceiver orderUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            // Reloads only for the "orderUpdate" action with a "type" extra of "order"; other
            // types are logged and ignored.
            if (action != null && action.equals("orderUpdate")) {

                String notificationType = intent.getStringExtra("type");
                Log.e("StoreOrderFragment", "NotificationType: -> " + notificationType);
                if ("order".equals(notificationType)) {
                    loadOrders();
                }
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initViews; getActivity is checked because it can be null
        // once the fragment is detached.
        if (getActivity() != null) {
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(orderUpdateReceiver);
        }
    }

}
