/*
 * Runs one restaurant or store session. initData reads the launch intent and decides between two
 * modes: delivery orders go to the store screen and the server API, and everything else goes to
 * the table menu screen and Firebase. Fragments call submitOrder, which builds an OrderRequest and
 * sends it by the path for that mode. The callback then gets the result, and a successful order
 * bumps orderNumber. In menu mode a local "resetTable" broadcast for the current restaurant opens
 * a rating dialog built from the orders given to setYourOrders, and closing that dialog finishes
 * the activity. Promo preferences are cleared when the activity starts, after a successful server
 * request and on destroy.
 */
package com.jalriza.shab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.jalriza.shab.activity.BaseActivity;
import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.api.ApiSettings;
import com.jalriza.shab.api.model.TableBill;
import com.jalriza.shab.api.model2.OrderItem2;
import com.jalriza.shab.api.model2.OrderRequest;
import com.jalriza.shab.api.model2.OrderSubmitModel;
import com.jalriza.shab.database.entity.RestaurantInfo2;
import com.jalriza.shab.database.dao.DatabaseUtils;
import com.jalriza.shab.dialog.LoadingDialogHelper;
import com.jalriza.shab.dialog.RatingDialog;
import com.jalriza.shab.fragment.RestaurantFragment;
import com.jalriza.shab.fragment.StoreFragment;
import com.jalriza.shab.request.SubmitOrderRequest;
import com.jalriza.shab.request.Callbacks.ApiListener;
import com.jalriza.shab.util.AppPreferences;
import com.jalriza.shab.util.MessageUtils;
import com.jalriza.shab.util.NetworkUtils;
import com.jalriza.shab.util.listener.TextCallback;

import java.util.List;

public class RestaurantActivityNew extends BaseActivity {

    /**
     * Starts at 1 and goes up by one after each successful "order" request on either path. It is
     * sent only with "order" requests.
     */
    private int orderNumber = 1;
    /**
     * Root of the Firebase database, set by initDatabase during initData. submitOrder returns
     * without doing anything while this is null, so no request is possible without a launch
     * intent.
     */
    private DatabaseReference firebaseDatabase;
    private RestaurantFragment menuFragment;
    private StoreFragment storeFragment;
    private AppPreferences preferences;
    /**
     * Raw "type" extra. It is sent as storeType on the server path and decides isStore: any value
     * containing "delivery" means store mode.
     */
    private String orderType;
    private String productType;
    /**
     * Chooses the fragment shown, the submission path (server or Firebase) and how back presses
     * are routed.
     */
    private boolean isStore;
    private boolean isFriendStore;
    private RestaurantInfo2 restaurantData;
    private String collectionId;
    /**
     * Set only by finishActivity, so that showOrdersDialog does not open a second dialog while the
     * activity closes.
     */
    private boolean finishing;
    /**
     * Read from the intent in initData (default 0) and passed unchanged to whichever fragment is
     * created.
     */
    private int preparingTime=0;
    private String teamPhone="";
    /**
     * Set only through setYourOrders. showOrdersDialog does nothing unless this holds at least one
     * order item.
     */
    private TableBill yourOrders;

    /**
     * Registered only in showMenuFragment, so it fires only in menu mode. It opens the orders
     * dialog when the broadcast title matches the session restaurant name read from the local
     * database. An empty title or empty name is ignored.
     */
    final BroadcastReceiver resetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals("resetTable")) {
                String tableTitle = intent.getStringExtra("title");
                String restaurantName = getRestaurantData().getRestaurantName();
                if (!TextUtils.isEmpty(tableTitle) && !TextUtils.isEmpty(restaurantName)) {
                    if (restaurantName.equals(tableTitle)) {
                        showOrdersDialog();
                    }
                }
            }
        }
    };

    /**
     * Builds the table menu screen from intent extras. tableId falls back to "" when there is no
     * "id" extra, and collectionId is the value initData already read.
     */
    private void showMenuFragment(Intent intent, boolean fromCamera) {
        String restId = intent.getStringExtra("restId");
        String logo = intent.getStringExtra("logo");
        String name = intent.getStringExtra("name");
        String customersCount = intent.getStringExtra("BUNDLE_IS_CUSTOMER_COUNT");
        String tableId = "";
        if (intent.hasExtra("id"))
            tableId = intent.getStringExtra("id");

        boolean openSearch = false;
        if (intent.hasExtra("search"))
            openSearch = intent.getBooleanExtra("search", false);

        // preparingTime and teamPhone must already be set by initData, because they are copied
        // into the fragment here.
        menuFragment = RestaurantFragment.newInstance(fromCamera, tableId, collectionId, restId, name, logo, customersCount, openSearch, preparingTime,teamPhone);

        addFragment(R.id.activity_fragmentContainer, getSupportFragmentManager(), menuFragment, false, false);
        LocalBroadcastManager.getInstance(this).registerReceiver(resetReceiver, new IntentFilter("resetTable"));
        // Session restaurant info comes from the local database, not the intent. The receiver and
        // fillRequestExtras read it again later, as the network path stores it afterwards.
        restaurantData = ShabApp.getInstance().getDatabase().sessionDao().getRestaurantInfo();
    }

    /**
     * Builds the store screen. It reads "collectionId" from the intent again, which overwrites the
     * field with the same extra initData read. Only this screen receives the linked-collection
     * extras and the friend-store flag.
     */
    private void showStoreFragment(Intent intent, boolean fromCamera) {
        String restId = intent.getStringExtra("restId");
        String logo = intent.getStringExtra("logo");
        String name = intent.getStringExtra("name");
        String customersCount = intent.getStringExtra("BUNDLE_IS_CUSTOMER_COUNT");
        String linkedCollectionId = intent.getStringExtra("BUNDLE_KEY_LINKED_COLLECTION_ID");
        boolean hasLinkedCollection = intent.getBooleanExtra("BUNDLE_KEY_IS_LINKED_COLLECTION_ID", false);
        collectionId = intent.getStringExtra("collectionId");

        boolean openSearch = false;
        if (intent.hasExtra("search"))
            openSearch = intent.getBooleanExtra("search", false);

        storeFragment = StoreFragment.newInstance(fromCamera, restId, name, logo, collectionId, isFriendStore, customersCount, linkedCollectionId, hasLinkedCollection, openSearch, preparingTime ,teamPhone);
        addFragment(R.id.activity_fragmentContainer, getSupportFragmentManager(), storeFragment, false, false);
    }

    /**
     * Builds one OrderRequest and sends it. Mode-specific extras are filled first, then the
     * message, type, table and user fields from preferences. Items and the order number are added
     * only for "order". Store mode hands off to sendToServer, and menu mode pushes the request to
     * Firebase under the restaurant id.
     */
    private void sendRequest(RestaurantInfo2 restaurantInfo, String tableId, String requestText, String message,
                             List<OrderItem2> orderItems, TextCallback callback, double subTotal, double grandTotal, String promoCode,
                             int promoDiscount, String orderCollectionId) {
        String restaurantId = restaurantInfo.getRestId();

        int score = preferences.getValueOrDefault("score", 0);
        OrderRequest request = new OrderRequest();

        // requestText is passed in because request.type is not set until after this call.
        fillRequestExtras(restaurantInfo, request, requestText);
        request.message = message;
        request.type = requestText;

        request.tableId = tableId;
        request.shabId = preferences.getUserId();
        request.shabName = preferences.getValueOrDefault("fullName", "");
        request.shabZone = preferences.getShabZone();
        request.shabScore = score;

        // requestText must be non-null here, since equals is called on it.
        if (requestText.equals("order")) {
            request.itemsModels = orderItems;
            request.orderNumber = orderNumber;
        }

        // Store mode relies on the loading dialog shown in the server listener's onStart. Menu
        // mode shows the dialog here and dismisses it in onRequestSuccess or onRequestError.
        if (isStore) {
            sendToServer(request, restaurantInfo, callback, subTotal, grandTotal, promoCode, promoDiscount, orderCollectionId);
        } else {
            LoadingDialogHelper.getInstance().show(RestaurantActivityNew.this, false, true);

            // push() creates a new child key for each call, so every request is stored as a
            // separate entry under the restaurant id instead of replacing the previous one.
            firebaseDatabase.child(restaurantId)
                    .push().setValue(request)
                    .addOnSuccessListener(aVoid -> onRequestSuccess(requestText, callback, aVoid))
                    .addOnFailureListener(e -> onRequestError(callback, requestText, e));
        }
    }

    /**
     * Adds fields that depend on whether the session is a delivery. Delivery requests get contact
     * or address data according to the request type. Every other request gets a store score and,
     * when it matches, the saved collection id.
     */
    private void fillRequestExtras(RestaurantInfo2 restaurantInfo, OrderRequest request, String requestText) {
        if (DatabaseUtils.isDelivery()) {
            String countryCode = preferences.getValueOrDefault("countryCode", "");
            String phoneNumber = preferences.getValueOrDefault("phoneNumber", "");

            // On the store path, sendToServer later overwrites this with orderType.
            request.storeType = "dev";

            if ("message".equals(requestText)) {
                String phone = preferences.getValueOrDefault("email", "");
                // Contact is the country code and number joined with no separator, for example
                // "44" and "123" give "44123". Otherwise the saved email is used.
                if (!TextUtils.isEmpty(countryCode) && !TextUtils.isEmpty(phoneNumber))
                    phone = countryCode + phoneNumber;
                else if (TextUtils.isEmpty(phone)) return;

                request.customerContact = phone;
            } else if ("order".equals(requestText)) {
                String address = preferences.getValueOrDefault("address", "");
                String lat = preferences.getValueOrDefault("lat", "");
                String lng = preferences.getValueOrDefault("long", "");

                request.deliveryCharge = String.valueOf(restaurantInfo.getDeliveryCharges());
                request.collectionId = collectionId;
                request.customerAddress = address;
                request.latitude = lat;
                request.longitude = lng;
                request.distance = restaurantInfo.getDistance();
                request.tax = String.valueOf(restaurantInfo.getTax());

                // Unlike customerContact, this phone has a dash between its parts, for example
                // "44" and "123" give "44-123". It is left unset unless both parts are present.
                if (!TextUtils.isEmpty(countryCode) && !TextUtils.isEmpty(phoneNumber))
                    request.phone = countryCode + "-" + phoneNumber;
            }
        } else {
            String savedCollectionId = AppPreferences.getInstance().getValueOrDefault("collectionId", "");
            // Counts rows that link the saved collection to the current session restaurant. The
            // restaurant comes from the local database, not from the restaurantInfo argument.
            int count = ShabApp.getInstance().getDatabase().collectionDao().countStoreOccurrences(savedCollectionId, getRestaurantData().getRestId());
            boolean alreadySavedCollection = count > 0;
            // initData resets this to 0, so it stays 0 unless other code sets it during the
            // session.
            int storeScore = ShabApp.getInstance().getStoreScore();
            request.storeScore = String.valueOf(storeScore);
            if (alreadySavedCollection) request.collectionId = savedCollectionId;
        }
    }

    /**
     * Posts a store-mode request to the server. The promo values and totals go to the request
     * executor alongside the model, not inside the OrderRequest.
     */
    private void sendToServer(OrderRequest request, RestaurantInfo2 restaurantInfo, TextCallback callback,
                              double subTotal, double grandTotal, String promoCode, int promoDiscount, String orderCollectionId) {
        // The connection is checked again here, even though submitOrder already checked it, and
        // the method returns without calling the callback when the check fails.
        if (!NetworkUtils.showNoConnectionAlert(this, true, true, true)) return;

        request.storeType = orderType;

        OrderSubmitModel model = new OrderSubmitModel(request, restaurantInfo, orderCollectionId);
        new SubmitOrderRequest(new ApiListener<com.google.gson.JsonObject>() {
            @Override
            public void onStart() {
                LoadingDialogHelper.getInstance().show(RestaurantActivityNew.this, false, true);
            }

            @Override
            public void onResponse(retrofit2.Response<ApiResponse<com.google.gson.JsonObject>> response) {
                String successResponse = "";
                boolean showToast = false;

                // A request counts as accepted only when the body and its settings exist and the
                // status is 1. A missing body gets the generic error text, and any other status is
                // rejected with the server's own message.
                if (response != null && response.body() != null && response.body().getSettings() != null) {
                    ApiSettings settings = response.body().getSettings();
                    if (settings.getStatus() == 1) {
                        // Only "message" shows a toast, and only "order" advances orderNumber. Any
                        // other type still calls onAccept, with an empty text.
                        switch (request.type) {
                            case "message":
                                successResponse = getString(R.string.message_request_sent);
                                showToast = true;
                                break;
                            case "order":
                                orderNumber++;
                                successResponse = getString(R.string.message_your_order_sent);
                                break;
                        }

                        if (callback != null) callback.onAccept(request.type, successResponse);
                        if (showToast) MessageUtils.showSuccessMessage(RestaurantActivityNew.this, false, successResponse);

                        // On Success Reset Order Form
                        Log.e("RestaurantActivityNew", "--- Order Placed Successfully ---");


                        // The promo limits and name are cleared after every accepted server
                        // request, not only after orders, so the next order starts without a
                        // promo.
                        preferences.setPromoMinSubTotal(0);
                        preferences.setPromoDiscountPercentage(0);
                        preferences.setPromoMaxLimit(0);
                        preferences.setPromoName("");

                    } else {
                        if (callback != null) callback.onReject(request.type, settings.getMessage());
                    }
                } else {
                    if (callback != null)
                        callback.onReject(request.type, getString(R.string.alert_message_error));
                }

                // This runs on every branch, so the dialog from onStart always closes once a
                // response arrives.
                LoadingDialogHelper.getInstance().dismiss();
            }

            @Override
            public void onError(int validationCode, String message) {
                LoadingDialogHelper.getInstance().dismiss();
                if (callback != null) callback.onReject(request.type, message);
                // The callback is always told. The alert appears only when handleError allows
                // it.
                if (RestaurantActivityNew.this.handleError(validationCode, message))
                    MessageUtils.showSnackbarOnContent(RestaurantActivityNew.this, true, message);
            }
        }).execute(model, subTotal, grandTotal, promoCode, promoDiscount);
    }

    private void initDatabase() {
        firebaseDatabase = FirebaseDatabase.getInstance().getReference();
    }

    /**
     * finishing is set before finish() so that a late reset broadcast cannot stack another dialog.
     */
    private void finishActivity() {
        finishing = true;
        finish();
    }

    /**
     * Firebase success handler. Each known request type maps to a message. An unknown type leaves
     * the text empty, yet the success message is still shown, unlike on the server path.
     */
    private void onRequestSuccess(String requestText, TextCallback callback, Void aVoid) {
        String successResponse = "";
        switch (requestText) {
            case "message":
            case "waiter":
            case "bill":
                successResponse = getString(R.string.message_request_sent);
                break;
            case "check":
                successResponse = getString(R.string.message_we_notify_restaurant);
                break;
            case "order":
                // Both paths advance the counter only on confirmed success, so a failed order is
                // retried with the same number.
                orderNumber++;
                successResponse = getString(R.string.message_your_order_sent);
                break;
        }

        if (callback != null) callback.onAccept(requestText, successResponse);
        MessageUtils.showSuccessMessage(RestaurantActivityNew.this, false, successResponse);
        LoadingDialogHelper.getInstance().dismiss();
    }

    /**
     * The callback gets an empty reason, the exception is not shown, and the user sees the generic
     * error snackbar.
     */
    private void onRequestError(TextCallback callback, String requestText, Exception e) {
        if (callback != null) callback.onReject(requestText, "");
        LoadingDialogHelper.getInstance().dismiss();
        MessageUtils.showSnackbarOnContent(RestaurantActivityNew.this, true,
                getString(R.string.alert_message_error));
    }

    // Shows the dialog for the table's current orders unless the activity is already finishing
    public void showOrdersDialog() {
        if (getFragmentManager() == null) return;
        // At least one order item is required, otherwise nothing is shown.
        if (yourOrders == null || yourOrders.getYourOrders() == null ||
                yourOrders.getYourOrders().getOrderItems() == null ||
                yourOrders.getYourOrders().getOrderItems().size() == 0)
            return;

        if (finishing) return;

        RatingDialog dialog = new RatingDialog();
        // Not cancelable, so the dialog goes away only through its own callback, which ends the
        // activity.
        dialog.setCancelable(false);
        dialog.setData(() -> {
            finishActivity();
        }, yourOrders);

        dialog.show(getSupportFragmentManager(), RatingDialog.class.getSimpleName());
    }

    /**
     * Must be called before a reset broadcast arrives, or showOrdersDialog finds no items and
     * skips the dialog.
     */
    public void setYourOrders(TableBill yourOrders) {
        this.yourOrders = yourOrders;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_restaurant_new;
    }

    /**
     * Resets the app-wide score, table title and promo limits, then reads the intent extras. Only
     * after that does it initialise Firebase and show one fragment. The promo name is not cleared
     * here, unlike in onDestroy. Without an intent no fragment is shown and submitOrder stays
     * disabled.
     */
    @Override
    protected void initData() {
        super.initData();

        Intent intent = getIntent();

        ShabApp.getInstance().setStoreScore(0);
        ShabApp.getInstance().setTableTitle("");
        preferences = AppPreferences.getInstance();
        preferences.setPromoMinSubTotal(0);
        preferences.setPromoDiscountPercentage(0);
        preferences.setPromoMaxLimit(0);

        if (intent != null) {
            // Without a "type" extra, orderType stays null and isStore stays false, so the menu
            // mode is used.
            if (intent.hasExtra("type")) {
                orderType = intent.getStringExtra("type");
                // For example, a type of "delivery" selects store mode, while an empty type
                // selects menu mode.
                isStore = !TextUtils.isEmpty(orderType) && orderType.contains("delivery");
                isFriendStore = intent.getBooleanExtra("BUNDLE_IS_FRIEND_STORE", false);
            }
            // If the read throws, an empty product type is saved instead, so preferences always
            // receive a value from this block.
            try {
                productType = intent.getStringExtra("BUNDLE_Product_Type");
                Log.e("RestaurantActivityNew","product_type: ="+productType);
            } catch (Exception e) {
                e.printStackTrace();
                productType= "";
            }
            preferences.setProductType(productType);
            Log.e("RestaurantActivityNew","preference product_type: ="+preferences.getProductType());

            collectionId = intent.getStringExtra("collectionId");
            try {
                // Defaults to 0 when the extra is absent.
                preparingTime= intent.getIntExtra("BUNDLE_IS_deliveryPreparingTime", 0);
            } catch (Exception e) {
                e.printStackTrace();
                preparingTime =0;
            }
            try {
                teamPhone = intent.getStringExtra("BUNDLE_IS_deliveryTeamPhone");
            } catch (Exception e) {
                e.printStackTrace();
                teamPhone = "";
            }

            Log.e("RestaurantActivityNew", "IsStore: =" + isStore);
            Log.e("RestaurantActivityNew", "CollectionId: =" + collectionId);
            boolean fromCamera = intent.getBooleanExtra("fromCamera", false);
            // This must run before either fragment can submit, because submitOrder checks
            // firebaseDatabase.
            initDatabase();

            if (isStore) {
                showStoreFragment(intent, fromCamera);
            } else {
                showMenuFragment(intent, fromCamera);
            }
        }
    }

    /**
     * Hides the soft keyboard on any touch while a view has focus. The event is still dispatched
     * as normal afterwards.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            //noinspection ConstantConditions
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * First lets the active fragment step back from an inner page. If preferences say not to
     * handle back in the fragment, the default back action runs. Otherwise the fragment gets the
     * press again. When nothing matches, the press is consumed and does nothing.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.activity_fragmentContainer);

        // For example, on the menu's third page this check is skipped. The press then finishes the
        // activity unless shouldHandleBackInFragment is true.
        if (!isStore && fragment instanceof RestaurantFragment &&
                menuFragment != null && !menuFragment.isOnThirdPage() && !menuFragment.isOnMenuStart()) {
            menuFragment.moveToPreviousPage();
            return;
        }

        if (isStore && fragment instanceof StoreFragment &&
                storeFragment != null && !storeFragment.isFirstPage() && !storeFragment.isMenuPage()) {
            storeFragment.onBackPressed();
            return;
        }

        if (!preferences.shouldHandleBackInFragment()) {
            super.onBackPressed();
            return;
        }

        if (isStore && fragment instanceof StoreFragment && storeFragment != null) {
            storeFragment.onBackPressed();
            return;
        }

        if (!isStore && fragment instanceof RestaurantFragment && menuFragment != null) {
            menuFragment.moveToPreviousPage();
            return;
        }

    }

    /**
     * Unregisters the reset receiver and clears all promo preferences, including the name, so they
     * do not carry into the next session.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(resetReceiver);
        preferences.setPromoMinSubTotal(0);
        preferences.setPromoDiscountPercentage(0);
        preferences.setPromoMaxLimit(0);
        preferences.setPromoName("");
    }

    /**
     * Entry point for fragments. It returns silently, without calling the callback, when offline
     * or when Firebase was never initialised. This applies in store mode too, even though that
     * mode never uses Firebase.
     */
    public void submitOrder(RestaurantInfo2 restaurantInfo, String tableId, String requestText, String message,
                            List<OrderItem2> orderItems, TextCallback callback, double subTotal, double grandTotal,
                            String promoCode, int promoDiscount, String orderCollectionId) {
        if (!NetworkUtils.showNoConnectionAlert(this, true, true, true)) return;
        if (firebaseDatabase == null) return;

        sendRequest(restaurantInfo, tableId, requestText, message, orderItems, callback, subTotal, grandTotal, promoCode,
                promoDiscount, orderCollectionId);
    }

    /**
     * Reads the session restaurant from the local database on every call and refreshes the cached
     * field, so callers always get the latest stored value.
     */
    public RestaurantInfo2 getRestaurantData() {
        restaurantData = ShabApp.getInstance().getDatabase().sessionDao().getRestaurantInfo();
        return restaurantData;
    }
}
