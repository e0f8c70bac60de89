/*
 * Shows the caller's share of a restaurant table bill and lets them ask for the bill. initViews
 * binds the views, resolves the currency symbol, applies any bill-please cooldown and starts
 * loadBill. LoadBillTask fetches the bill off the main thread, stores it in tableBill and flattens
 * it into ItemGroup rows. onBillLoaded, on the main thread, refills the list behind the adapter,
 * shows or hides the pay and bill-please controls by hasOrders, and reports the bill to
 * OnBillChangeListener. A bill-please request goes through RestaurantActivityNew.submitOrder and
 * starts a 60-second cooldown whose timestamp is passed back through the listener.
 */
package com.jalriza.shab.fragment;

import android.annotation.SuppressLint;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalriza.shab.R;
import com.jalriza.shab.RestaurantActivityNew;
import com.jalriza.shab.ShabApp;
import com.jalriza.shab.adapter.BillSubItemAdapter;
import com.jalriza.shab.adapter.OrderBillAdapter;
import com.jalriza.shab.api.model.CartItem;
import com.jalriza.shab.api.model.ItemGroup;
import com.jalriza.shab.api.model.ItemModel;
import com.jalriza.shab.api.model.PersonBill;
import com.jalriza.shab.api.model.TableBill;
import com.jalriza.shab.api.model.TableResponse;
import com.jalriza.shab.database.entity.RestaurantInfo2;
import com.jalriza.shab.database.entity.RestaurantStore;
import com.jalriza.shab.dialog.MyNotedItemDialog;
import com.jalriza.shab.dialog.StoreProfileDialog;
import com.jalriza.shab.network.api.ApiClient;
import com.jalriza.shab.network.api.RequestBodies;
import com.jalriza.shab.util.AppPreferences;
import com.jalriza.shab.util.ImageLoader;
import com.jalriza.shab.util.NetworkUtils;
import com.jalriza.shab.util.Utils;
import com.jalriza.shab.util.listener.TextCallback;

import java.util.ArrayList;
import java.util.List;

public class RestaurantBillFragment extends EmptyViewFragment implements OrderBillAdapter.OnOrderBillItemClickListener, View.OnClickListener {

    private String tableId;
    private String currencySymbol;
    /**
     * Same list instance the adapter holds; onBillLoaded clears and refills it instead of
     * replacing it, so notifyDataSetChanged sees the new rows.
     */
    private List<ItemGroup> billItems;
    private RestaurantInfo2 restaurant;
    private OrderBillAdapter billAdapter;
    /**
     * Kept so only one load runs at a time; loadBill starts a new task only once this one has
     * finished.
     */
    private LoadBillTask loadTask;
    private SwipeRefreshLayout swipeRefresh;
    private TextView tableTotalView;
    private TextView myBillAmountView;
    private Button payBillButton;
    private Button payByCardButton;
    private Button billPleaseButton;
    /**
     * Wall-clock milliseconds of the last accepted bill-please request; 0 means no request and no
     * cooldown.
     */
    private long lastBillPleaseTime;
    private LinearLayout mainLayout;
    private RelativeLayout billAmountLayout;
    private RelativeLayout tableTotalLayout;
    /**
     * Written on the background thread by LoadBillTask and read on the main thread after
     * onPostExecute; a failed load leaves the previous value in place.
     */
    private TableBill tableBill;
    /**
     * Sent with each bill request; replaced by the loaded bill's id only when a billListener is
     * set.
     */
    private String billId;
    private OnBillChangeListener billListener;
    private String tableType;
    private Location location;
    /**
     * Reset to false at the start of every load and set true only when addYourOrders adds the
     * caller's items; onBillLoaded uses it to decide whether the pay and bill-please controls
     * appear.
     */
    private boolean hasOrders;

    public RestaurantBillFragment() {
    }

    /**
     * Both positions index into billItems, which also holds the subtotal, total, paid and required
     * rows. A -1 in either position is ignored. Otherwise the sub item's title and note go to
     * MyNotedItemDialog under the "foodName" and "note" keys.
     */
    @Override
    public void onBillItemClick(int subPosition, int groupPosition, View v) {
        if (getFragmentManager() == null) {
            return;
        }

        if(subPosition==-1 || groupPosition==-1){
            return;
        }
        String note = billItems.get(groupPosition).getSubItemModels().get(subPosition).getNote();
        String foodName = billItems.get(groupPosition).getSubItemModels().get(subPosition).getTitle();
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        MyNotedItemDialog dialog = new MyNotedItemDialog();
        Bundle bundle = new Bundle();
        bundle.putString("foodName",foodName);
        bundle.putString("note",note);
        dialog.setArguments(bundle);
        dialog.show(ft, null);
    }

    /**
     * Builds one price row carrying the subtotal, with child rows for each non-zero discount,
     * added extra, service, fee and tax. Amounts equal to zero get no row.
     */
    private void addSubtotalSection(List<ItemGroup> billItems) {
        ItemGroup itemGroup = createBillItem(OrderBillAdapter.VIEW_TYPE_PRICE, getString(R.string.sub_total), tableBill.getSubTotal());
        List<ItemModel> discountAddedList = new ArrayList<>();
        if(tableBill.getDiscountAmount()!=0){
            // Only the discount row is marked with setDiscountOrItem(1); the other child rows
            // added here are not marked.
            ItemModel discountItem = createSubItem(BillSubItemAdapter.VIEW_TYPE_DISCOUNT, getString(R.string.discount), tableBill.getDiscountAmount());
            discountItem.setDiscountOrItem(1);
            discountAddedList.add(discountItem);
        }
        if(tableBill.getAddedAmount()!=0){
            discountAddedList.add(createSubItem(BillSubItemAdapter.VIEW_TYPE_DISCOUNT, getString(R.string.added_extra), tableBill.getAddedAmount()));
        }
        if(tableBill.getService()!=0){
            // Title is the service label, a space, the percentage and "%"; the row's amount is the
            // computed service value, not the percentage.
            discountAddedList.add(createSubItem(BillSubItemAdapter.VIEW_TYPE_DISCOUNT,getString(R.string.service) + " " + tableBill.getService() + "%", tableBill.getServiceValue()));
        }
        // A fees position of 1 lists the fee before the tax; any other value lists the tax first.
        if(tableBill.getFeesInfoPosition()==1){
            addShabFee(discountAddedList);
            addTax(discountAddedList);
        }else{
            addTax(discountAddedList);
            addShabFee(discountAddedList);
        }
        itemGroup.setSubItemModels(discountAddedList);
        billItems.add(itemGroup);
    }

    private ItemGroup createBillItem(int viewType, String title, double amount) {
        ItemGroup itemGroup = new ItemGroup();
        itemGroup.setViewType(viewType);
        itemGroup.setTitle(title);
        itemGroup.setAmount(amount);
        return itemGroup;
    }

    private ItemModel createSubItem(int viewType, String title, double amount) {
        ItemModel item = new ItemModel();
        item.setViewType(viewType);
        item.setTitle(title);
        item.setAmount(amount);
        return item;
    }

    /**
     * Adds one subtotal row per other person, using their name and amount, under a "friends
     * orders" group whose own amount is 0. A null or empty list adds nothing.
     */
    private void addOtherPersons(List<ItemGroup> billItems) {

        List<PersonBill> otherPersons = tableBill.getOtherPersons();
        List<ItemModel> orderItems = new ArrayList<>();
        if (otherPersons == null || otherPersons.size() == 0) {
            return;
        }
        for (PersonBill orderItem : otherPersons) {
            ItemModel item = new ItemModel();
            item.setViewType(BillSubItemAdapter.VIEW_TYPE_SUBTOTAL);
            item.setTitle(orderItem.getPersonName());
            item.setAmount(orderItem.getAmount());
            orderItems.add(item);
        }
        if (orderItems.size() > 0) {
            ItemGroup itemGroup = createBillItem(OrderBillAdapter.VIEW_TYPE_SUBTOTAL, getString(R.string.friends_orders), 0);
            itemGroup.setSubItemModels(orderItems);
            billItems.add(itemGroup);
        }
    }

    /**
     * Assumes getYourOrders() is non-null, which buildBillItems checks first. The group header
     * carries myBillAmount (total minus paid), not the sum of the item prices. The item id, note
     * and discount flag are copied so the adapter and onBillItemClick can use them.
     */
    private void addYourOrders(List<ItemGroup> billItems, double myBillAmount) {

        if (tableBill.getYourOrders().getOrderItems() == null || tableBill.getYourOrders().getOrderItems().size() == 0) {
            return;
        }
        List<CartItem> cartItems = tableBill.getYourOrders().getOrderItems();
        List<ItemModel> orderItems = new ArrayList<>();
        for (CartItem cartItem : cartItems) {
            ItemModel item = new ItemModel();
            item.setViewType(BillSubItemAdapter.VIEW_TYPE_PLAIN);
            item.setTitle(cartItem.getName());
            item.setAmount(cartItem.getPrice());
            item.setItemId(cartItem.getItemId());
            item.setNote(cartItem.getNote());
            item.setDiscountOrItem(cartItem.getDiscountOrItem());
            orderItems.add(item);
        }
        if (orderItems.size() > 0) {
            hasOrders = true;
            ItemGroup itemGroup = createBillItem(OrderBillAdapter.VIEW_TYPE_HEADER, getString(R.string.your_orders), myBillAmount);
            itemGroup.setSubItemModels(orderItems);
            // Inserted at index 0 so the caller's orders always lead the list.
            billItems.add(0, itemGroup);
        }
    }

    /**
     * Skipped when the fee value is 0; a null or empty fee name gives the row an empty title.
     */
    private void addShabFee(List<ItemModel> orderItems) {
        if(tableBill.getShabFeeValue()==0){
            return;
        }
        orderItems.add(createSubItem(BillSubItemAdapter.VIEW_TYPE_DISCOUNT, !TextUtils.isEmpty(tableBill.getFeesInfoName()) ? tableBill.getFeesInfoName() : "" , tableBill.getShabFeeValue()));
    }

    /**
     * Skipped when the tax rate is 0. The title shows the rate with "%", and the amount is the tax
     * value.
     */
    private void addTax(List<ItemModel> orderItems) {
        if(tableBill.getTax()==0){
            return;
        }
        orderItems.add(createSubItem(BillSubItemAdapter.VIEW_TYPE_DISCOUNT, getString(R.string.tax) + " " + tableBill.getTax() + "%", tableBill.getTaxValue()));
    }

    /**
     * When showNoConnectionAlert returns false, the load is abandoned. The spinner stops and swipe
     * is re-enabled so the user can retry, and the empty view appears only if no rows are already
     * shown, so an earlier bill stays visible. A refresh while a task is still running is dropped.
     */
    private void loadBill() {
        if (!NetworkUtils.showNoConnectionAlert(getActivity(), true, true, true)) {
            if (billItems == null || billItems.size() == 0) {
                setEmptyViewVisible(true);
            }
            showProgress(false);
            swipeRefresh.setEnabled(true);
            swipeRefresh.setRefreshing(false);
            return;
        }
        if (loadTask == null || loadTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
            loadTask = new LoadBillTask();
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Runs at the end of every onBillLoaded, after the hasOrders visibility is applied, so on
     * self-order tables it overrides a bill-please button made visible there.
     */
    private void hideSelfOrderViews(){
        // A null or empty tableType leaves all views as they are.
        if(!TextUtils.isEmpty(tableType)&&"selfOrder".equals(tableType)){
            tableTotalLayout.setVisibility(View.GONE);
            billPleaseButton.setVisibility(View.GONE);
        }
    }

    /**
     * Runs the bill request synchronously on the thread pool and builds the rows there too, so
     * only onPostExecute touches the UI.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadBillTask extends AsyncTask<Void, Void, List<ItemGroup>> {
        /**
         * Status from the response settings; it stays 0 when the response is null or the request
         * throws, and a new task is created for every load.
         */
        private int status;
        @Override
        protected List<ItemGroup> doInBackground(Void... voids) {
            try {
                hasOrders = false;
                TableResponse response = ApiClient.getApiService().getBillOfIndividual(ApiClient.getCommonHeaders(), RequestBodies.buildTableBillRequest(tableId, billId, tableType)).execute().body();
                // A null response or any exception returns null, which onBillLoaded treats the
                // same as an empty bill.
                if (response != null) {
                    status = response.getSettingsModel().getStatus();
                    tableBill = response.getTableBillModel();
                    return buildBillItems();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<ItemGroup> billItems) {
            super.onPostExecute(billItems);
            // Runs on the main thread, so every view change for a load happens inside
            // onBillLoaded.
            onBillLoaded(billItems, status);
        }
    }

    private double subtract(double amount1, double amount2){
        return amount1 - amount2;
    }

    /**
     * The favourite state comes from counting this restaurant in the collection whose id is stored
     * under "collectionId" (empty by default). The dialog gets a RestaurantStore built from
     * restaurant's fields. Its callbacks insert or delete that locally built store under the same
     * collection id and ignore the changedStore argument.
     */
    private void showFavoriteDialog() {
        if (getFragmentManager() == null || restaurant == null) {
            return;
        }
        String id = AppPreferences.getInstance().getValueOrDefault("collectionId", "");
        boolean isFavorite = ShabApp.getInstance().getDatabase().collectionDao().countStore(id, restaurant.getRestId())>0;
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        StoreProfileDialog dialog = new StoreProfileDialog();
        RestaurantStore store = new RestaurantStore();
        store.setRestName(restaurant.getRestaurantName());
        store.setRestLogo(restaurant.getRestLogo());
        store.setId(restaurant.getRestId());
        store.setRestaurantLat(restaurant.getRestaurantLat());
        store.setRestaurantLong(restaurant.getRestaurantLong());
        store.setDeliveryChargeList(restaurant.getDeliveryChargeList());
        store.setStoreType(restaurant.getStoreType());
        store.setCurrencySymbol(restaurant.getCurrencySymbol());
        store.setOpeningTime(restaurant.getOpeningTime());
        store.setClosingTime(restaurant.getClosingTime());
        dialog.setup(new StoreProfileDialog.StoreActionListener() {
            @Override
            public void onCollectionAdded(RestaurantStore changedStore) {
                ShabApp.getInstance().getDatabase().collectionDao().insertStore(store, id);
            }

            @Override
            public void onCollectionRemoved(RestaurantStore changedStore) {
                ShabApp.getInstance().getDatabase().collectionDao().deleteStore(store.getId(), id);
            }
        }, store, isFavorite, false, location);
        dialog.show(ft, null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivRestLogo:
            case R.id.tvTitle:
                showFavoriteDialog();
                break;
            // Back pops the fragment back stack; nothing happens if the fragment is not attached
            // to a manager.
            case R.id.ibBack:
                if (getFragmentManager() == null) {
                    break;
                }
                getFragmentManager().popBackStack();
                break;
            case R.id.fragment_orders_bill_btnBillPlease:
                requestBillPlease();
                break;
            // Tapping the empty view reloads the bill through onDone.
            case R.id.layout_empty_view_rlMain:
                onDone();
                break;
            default:
                break;
        }
    }

    /**
     * Row order: the caller's orders, then friends' orders, the subtotal section, total, paid and
     * required. Total and paid rows are left out when 0; required always appears. Example: total
     * 120 and paid 50 give required 70, shown both in the orders header and in the last row. A
     * missing bill or missing yourOrders returns an empty list, which shows the empty view.
     */
    private List<ItemGroup> buildBillItems() {
        List<ItemGroup> billItems = new ArrayList<>();
        if (tableBill == null || tableBill.getYourOrders() == null) {
            return billItems;
        }
        double requiredAmount = subtract(tableBill.getTotalAmount(), tableBill.getPaidAmount());
        addYourOrders(billItems, requiredAmount);
        addOtherPersons(billItems);
        addSubtotalSection(billItems);

        if(tableBill.getTotalAmount()!=0) {
            billItems.add(createBillItem(OrderBillAdapter.VIEW_TYPE_PRICE, getString(R.string.total), tableBill.getTotalAmount()));
        }
        if(tableBill.getPaidAmount()!=0) {
            billItems.add(createBillItem(OrderBillAdapter.VIEW_TYPE_PRICE, getString(R.string.paid), tableBill.getPaidAmount()));
        }
        billItems.add(createBillItem(OrderBillAdapter.VIEW_TYPE_PRICE, getString(R.string.required), requiredAmount));

        return billItems;
    }

    /**
     * restaurant must be non-null: initViews reads its table name without a null check. The values
     * are set straight on fields, not in an arguments bundle.
     */
    public static RestaurantBillFragment newInstance(String tableId, String billId, String tableType, RestaurantInfo2 restaurant, Location location) {
        RestaurantBillFragment f = new RestaurantBillFragment();
        f.tableId = tableId;
        f.billId = billId;
        f.tableType = tableType;
        f.restaurant = restaurant;
        f.location = location;
        return f;
    }

    /**
     * The currency symbol comes from the stored session restaurant, and an empty value becomes "".
     * If that lookup throws for any reason, the currency id from preferences is used instead.
     */
    @Override
    protected void initViews(View v) {
        try {
            String symbol = ShabApp.getInstance().getDatabase().sessionDao().getRestaurantInfo().getCurrencySymbol();
            currencySymbol = TextUtils.isEmpty(symbol) ? "" : symbol;
        }catch(Exception e){
            e.printStackTrace();
            currencySymbol = AppPreferences.getInstance().getCurrencyId();
        }
        billItems = new ArrayList<>();
        if (restaurant != null) {
            TextView tvTitle = v.findViewById(R.id.tvTitle);
            SimpleDraweeView ivLogo = v.findViewById(R.id.ivRestLogo);
            ImageLoader.loadUrl(ivLogo, restaurant.getRestLogo());
            if (!TextUtils.isEmpty(restaurant.getRestaurantName())) {
                tvTitle.setText(restaurant.getRestaurantName());
            }
            tvTitle.setOnClickListener(this);
            ivLogo.setOnClickListener(this);
        }
        ListView lvBill = v.findViewById(R.id.fragment_orders_bill_lvBill);
        TextView tvTableName = v.findViewById(R.id.ordersBill_item_tvTableName);
        tableTotalView = v.findViewById(R.id.ordersBill_item_tvTotalTableBill);
        myBillAmountView = v.findViewById(R.id.ordersBill_item_tvMyBillAmount);
        billPleaseButton = v.findViewById(R.id.fragment_orders_bill_btnBillPlease);
        payByCardButton = v.findViewById(R.id.fragment_orders_bill_btnPayByCreditCard);
        payBillButton = v.findViewById(R.id.fragment_orders_bill_btnPayYourBill);
        billAmountLayout = v.findViewById(R.id.ordersBill_item_llMyBill);
        mainLayout = v.findViewById(R.id.ordersBill_item_llMain);
        tableTotalLayout = v.findViewById(R.id.ordersBill_item_rlTableTotal);
        // Action buttons and bill layouts start hidden; onBillLoaded decides what to show once
        // data arrives.
        payByCardButton.setVisibility(View.GONE);
        billPleaseButton.setVisibility(View.GONE);
        payBillButton.setVisibility(View.GONE);
        mainLayout.setVisibility(View.GONE);
        billAmountLayout.setVisibility(View.GONE);
        // Elapsed time is floored to whole seconds. Example: a request 45,000 ms ago gives 45 s,
        // so the button stays dimmed and is re-enabled after 15,000 ms. At 59,999 ms the floor is
        // 59 s, leaving a 1 ms wait; from 60,000 ms on it is enabled at once.
        long  currentTime = System.currentTimeMillis();
        long elapased = currentTime - lastBillPleaseTime;
        elapased = elapased / 1000;
        if(!(lastBillPleaseTime ==0)&&!(elapased>=60)) {
            billPleaseButton.setAlpha(.2f);
            billPleaseButton.setEnabled(false);
            enableBillPleaseAfter(60000L - (currentTime - lastBillPleaseTime));
        }else{
            billPleaseButton.setAlpha(1f);
        }
        billPleaseButton.setOnClickListener(this);
        payBillButton.setAlpha(.05f);
        payByCardButton.setVisibility(View.INVISIBLE);
        billAdapter = new OrderBillAdapter(getActivity(), billItems, restaurant, this);
        lvBill.setAdapter(billAdapter);
        if (!TextUtils.isEmpty(restaurant.getTableName())) {
            tvTableName.setText(String.format("%s %s", Utils.localizeLabels(getString(R.string.type_label_Tabel_cap), restaurant.getType()), restaurant.getTableName()));
        }
        // Pull-to-refresh reloads the bill. Swipe stays disabled until the first load ends, so the
        // initial spinner cannot be doubled by a pull.
        swipeRefresh = v.findViewById(R.id.ordersBill_swLayout);
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary, android.R.color.holo_orange_light, android.R.color.holo_green_light, android.R.color.holo_red_light);
        swipeRefresh.setOnRefreshListener(() -> loadBill());
        setEmptyViewVisible(false);
        swipeRefresh.setEnabled(false);
        showProgress(true);
        loadBill();
    }

    /**
     * Works only when hosted by RestaurantActivityNew, submitting a "bill" request for this table.
     * On accept the button is dimmed and disabled, the time is recorded and reported to
     * billListener, and re-enabling is scheduled after 60 s. On reject nothing changes, so the
     * button stays usable.
     */
    private void requestBillPlease(){
        if (!(getActivity() instanceof RestaurantActivityNew)) {
            return;
        }
        RestaurantActivityNew activity = (RestaurantActivityNew) getActivity();
        activity.submitOrder(restaurant, tableId, "bill", "", null, new TextCallback() {
            @Override
            public void onAccept(String message, String orderMessage) {
                billPleaseButton.setAlpha(.2f);
                billPleaseButton.setEnabled(false);
                lastBillPleaseTime = System.currentTimeMillis();
                enableBillPleaseAfter(60000L);
                if(billListener!=null){
                    billListener.onPleaseTimestamp(lastBillPleaseTime);
                }
            }
            @Override
            public void onReject(String message, String orderMessage) {}
        }, 0, 0, "", 0, null);
    }

    /**
     * The button is captured in a local, so the delayed runnable re-enables the same view it was
     * scheduled on even if initViews later binds a new one.
     */
    private void enableBillPleaseAfter(long delayMs) {
        Button button = billPleaseButton;
        button.postDelayed(() -> {
            button.setAlpha(1f);
            button.setEnabled(true);
        }, delayMs);
    }

    /**
     * Always clears the shared list, stops both spinners and re-enables swipe, even when the load
     * failed. this.billItems cannot be null here because initViews creates it.
     */
    private void onBillLoaded(List<ItemGroup> billItems, int status) {
        this.billItems.clear();
        showProgress(false);
        swipeRefresh.setRefreshing(false);
        swipeRefresh.setEnabled(true);
        if (billItems != null && billItems.size() > 0) {
            this.billItems.addAll(billItems);
        }
        billAdapter.notifyDataSetChanged();
        if (this.billItems == null || this.billItems.size() == 0) {
            // SHOW EMPTY MESSAGE
            tableTotalView.setText(String.format("%s %s", currencySymbol, 0));
            billPleaseButton.setVisibility(View.GONE);
            payBillButton.setVisibility(View.GONE);
            billAmountLayout.setVisibility(View.GONE);
            setEmptyViewVisible(true);
        } else if (tableBill != null) {
            setEmptyViewVisible(false);
            if(hasOrders) {
                // "My bill" shows the bill's target customer amount, which can differ from the
                // required amount in the list.
                myBillAmountView.setText(String.format("%s %s", currencySymbol, Utils.formatDecimal(tableBill.getTargetCustomerBill())));
                billAmountLayout.setVisibility(View.VISIBLE);
                payBillButton.setVisibility(View.VISIBLE);
                billPleaseButton.setVisibility(View.VISIBLE);
            }else{
                billAmountLayout.setVisibility(View.GONE);
                billPleaseButton.setVisibility(View.GONE);
                payBillButton.setVisibility(View.GONE);
            }
            if (billListener != null) {
                // billId is updated only when a listener is set, so later loads then request the
                // id the server returned.
                billId = tableBill.getId();
                billListener.onBillUpdated(billId, tableBill);
            }
            tableTotalView.setText(String.format("%s %s", currencySymbol, Utils.formatDecimal(tableBill.getTotalAmount())));
        }
        // The main layout is shown after every load, including empty or failed ones.
        mainLayout.setVisibility(View.VISIBLE);
        // A status of 11 from the response makes the hosting RestaurantActivityNew show its orders
        // dialog.
        if(status == 11){
            if (getActivity() instanceof RestaurantActivityNew) {
                ((RestaurantActivityNew) getActivity()).showOrdersDialog();
            }
        }
        hideSelfOrderViews();
    }

    @Override
    public void onDone() {
        loadBill();
    }

    /**
     * The timestamp seeds the bill-please cooldown; initViews applies it only if this is called
     * before the view is built.
     */
    public void setBillListener(OnBillChangeListener listener, long billRequestTime) {
        billListener = listener;
        lastBillPleaseTime = billRequestTime;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_restaurant_orders;
    }

    /**
     * onPleaseTimestamp receives the millisecond time of an accepted bill-please request.
     * onBillUpdated receives the bill and its id after each load that yields rows and a non-null
     * bill.
     */
    public interface OnBillChangeListener {
        void onPleaseTimestamp(long billRequestTime);

        void onBillUpdated(String billId, TableBill bill);
    }
}
