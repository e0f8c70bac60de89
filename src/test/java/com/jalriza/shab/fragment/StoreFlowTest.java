/*
 * Drives the store screens end to end under Robolectric. Each test signs a user in and opens a
 * store through scanStore. It then taps views and types text through the StoreScreens and
 * AccountScreens helpers, using waitUntil or waitFor to wait for asynchronous answers. Only then
 * does it assert on rows, texts, toasts, started intents and the lines the backend logged. The
 * tests share only the default time zone, which is put back after each one. The private steps at
 * the end bundle three repeated sequences: opening a category and adding an item, entering a promo
 * code, and fetching the user's delivery orders straight from the API.
 */
package com.jalriza.shab.fragment;

import static com.jalriza.shab.fragment.AccountScreens.tap;
import static com.jalriza.shab.fragment.AccountScreens.waitUntil;
import static com.jalriza.shab.fragment.StoreScreens.FRESH_BASKET;
import static com.jalriza.shab.fragment.StoreScreens.THOBE_HOUSE;
import static com.jalriza.shab.fragment.StoreScreens.find;
import static com.jalriza.shab.fragment.StoreScreens.logged;
import static com.jalriza.shab.fragment.StoreScreens.row;
import static com.jalriza.shab.fragment.StoreScreens.rows;
import static com.jalriza.shab.fragment.StoreScreens.scanStore;
import static com.jalriza.shab.fragment.StoreScreens.signedIn;
import static com.jalriza.shab.fragment.StoreScreens.store;
import static com.jalriza.shab.fragment.StoreScreens.text;
import static com.jalriza.shab.fragment.StoreScreens.view;
import static com.jalriza.shab.fragment.StoreScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.jalriza.shab.R;
import com.jalriza.shab.RestaurantActivityNew;
import com.jalriza.shab.ShabApp;
import com.jalriza.shab.TestBackend;
import com.jalriza.shab.activity.ChooseAddressActivity;
import com.jalriza.shab.activity.ChoosePhoneActivity;
import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.api.model.OrderListResponse;
import com.jalriza.shab.api.model.OrderModel;
import com.jalriza.shab.api.model2.OrderListRequest;
import com.jalriza.shab.database.dao.CategoryDao;
import com.jalriza.shab.database.entity.MenuCategory;
import com.jalriza.shab.dialog.AddRestaurantDialog;
import com.jalriza.shab.dialog.EnterPromoCodeDialog;
import com.jalriza.shab.dialog.ItemOrderDialog;
import com.jalriza.shab.dialog.StoreOrderSummaryDialog;
import com.jalriza.shab.dialog.WaiterOrdersDialog;
import com.jalriza.shab.fcm.MyFirebaseMessagingService;
import com.jalriza.shab.network.api.ApiClient;
import com.jalriza.shab.util.AppPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import retrofit2.Response;

/** The store (delivery) flow from a scanned store link, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StoreFlowTest {
    /**
     * JUnit builds a new instance for every test, so this field holds the default zone as it was
     * just before that test ran.
     */
    private final TimeZone zone = TimeZone.getDefault();

    /**
     * Puts the zone back so that a zone set during one test can't shift the hours seen by later
     * tests in the same JVM.
     */
    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** The scanned store opens, and the first visit offers to save it to my collection. */
    @Test
    public void scannedStoreOpensAndTheFirstVisitOffersToSaveIt() throws Exception {
        signedIn("591000101", "Reem");
        RestaurantActivityNew activity = scanStore(FRESH_BASKET);
        StoreFragment store = store(activity);
        assertEquals("Fresh Basket", text(store, R.id.tvTitle));

        // The offer appears asynchronously, so waitFor polls the activity's fragment manager until
        // the dialog is there.
        AddRestaurantDialog offer = waitFor(activity.getSupportFragmentManager(), AddRestaurantDialog.class);
        tap(view(offer, R.id.dialog_addTheApp_btnAdd));
        String user = AppPreferences.getInstance().getUserId();
        // Counting exactly one log line also checks that a single tap sends a single save request.
        waitUntil("saved on the server", () -> logged("COLLECTION_ADD " + user + " " + FRESH_BASKET) == 1);
        // the backend logs before it answers, and the phone keeps the store when the answer comes
        waitUntil("saved on the phone", () -> ShabApp.getInstance().getDatabase().collectionDao().countStore(AppPreferences.getInstance().getCollectionId(), FRESH_BASKET) == 1);

        // A second scan of the same store must open it without the offer. find checks the fragment
        // manager as it is now instead of waiting, so a null result means no offer was shown.
        RestaurantActivityNew again = scanStore(FRESH_BASKET);
        assertEquals("Fresh Basket", text(store(again), R.id.tvTitle));
        assertNull(find(again.getSupportFragmentManager(), AddRestaurantDialog.class));
    }

    /** Categories page in, a category's items page in, sub-category chips filter, items go to the cart. */
    @Test
    public void categoriesAndItemsPageInChipsFilterAndItemsGoToTheCart() throws Exception {
        signedIn("591000102", "Noor");
        // The runnable given to scanStore runs after the store's details are kept and before the
        // store screen reads them. Trimming the category table there makes the grid start with a
        // single category.
        RestaurantActivityNew activity = scanStore(FRESH_BASKET, () -> {
            // the store's details brought the first page of its categories only
            CategoryDao categories = ShabApp.getInstance().getDatabase().categoryDao();
            // subList(0, 1) keeps only the first category of menu m31, and it throws if that menu
            // has none.
            List<MenuCategory> first = categories.getByMenuId("m31").subList(0, 1);
            categories.deleteAll();
            categories.insertAll(first);
        });
        StoreFragment store = store(activity);
        CategoryFragment2 categories = waitFor(store.getChildFragmentManager(), CategoryFragment2.class);
        RecyclerView grid = view(categories, R.id.fragment_category_rvCategory);
        assertEquals(1, rows(grid));
        // Reading row 0 lays out the first row before the scroll is simulated.
        row(grid, 0);
        NestedScrollView scroll = view(categories, R.id.nestedScrollView);
        // onScrollChanged is protected, so it is called by reflection with a new vertical position
        // of 40 and an old one of 0, as if the user had scrolled down; this is what requests the
        // next page.
        ReflectionHelpers.callInstanceMethod(NestedScrollView.class, scroll, "onScrollChanged",
                ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 40),
                ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0));
        // while the page loads, the second row is the progress row (view type 1)
        waitUntil("next page of categories", () -> rows(grid) == 2 && grid.getAdapter().getItemViewType(1) == 0);
        // Once paging is done, row 1 is a real category, and its name comes from the second page.
        assertEquals("Dairy", ((TextView) row(grid, 1).findViewById(R.id.row_category_tvName)).getText().toString());

        // Tapping a category moves the store's view pager to page 1, where StoreItemFragment2
        // lists that category's items.
        tap(row(grid, 0));
        StoreItemFragment2 items = find(store.getChildFragmentManager(), StoreItemFragment2.class);
        RecyclerView list = view(items, R.id.fragment_store_item_rvItems);
        // Row 0 of this list holds the sub-category chips, so the items start at position 1 and a
        // filtered list keeps that header row.
        waitUntil("items of the category", () -> rows(list) == 5);
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) view(store, R.id.fragment_restaurant_vpMenu)).getCurrentItem());

        RecyclerView chips = row(list, 0).findViewById(R.id.fragment_store_item_rvSubcategory);
        assertEquals(3, rows(chips));
        // The third chip filters the list to one sub-category: the header plus two items, 3 rows
        // in all.
        tap(row(chips, 2).findViewById(R.id.itemlist_subcategory_tvName));
        waitUntil("vegetables only", () -> rows(list) == 3);
        assertEquals("Tomatoes 1 kg", name(list, 1));
        assertEquals("Cucumbers 1 kg", name(list, 2));

        // The tapped item opens the item dialog. One increase and add put a single line in the
        // store's cart, whatever its quantity, and show the clear-cart button.
        tap(row(list, 1));
        ItemOrderDialog item = waitFor(activity.getSupportFragmentManager(), ItemOrderDialog.class);
        tap(view(item, R.id.itemDialog_btnIncrease));
        tap(view(item, R.id.itemDialog_add));
        RecyclerView cart = view(store, R.id.fragment_restaurant_orderRecyclerView);
        assertEquals(1, rows(cart));
        assertEquals(View.VISIBLE, view(store, R.id.fragment_restaurant_ibRemoveItems).getVisibility());
    }

    /** Typing suggests items (local, then from the server), a search lists them, recent searches come back. */
    @Test
    public void typingSuggestsSearchListsAndRecentSearchesComeBack() throws Exception {
        signedIn("591000103", "Sami");
        RestaurantActivityNew activity = scanStore(THOBE_HOUSE);
        StoreFragment store = store(activity);
        View searchButton = view(store, R.id.ibsearch);
        assertEquals(View.VISIBLE, searchButton.getVisibility());
        tap(searchButton);

        EditText input = view(store, R.id.et_search);
        RecyclerView suggestions = view(store, R.id.fragment_search_autocomplee_rvItems);
        // Each text change asks for suggestions, and the server's answers are awaited with
        // waitUntil.
        input.setText("cuff");
        waitUntil("a suggestion from the server", () -> rows(suggestions) == 1);
        input.setText("thobe");
        waitUntil("suggestions from the server", () -> rows(suggestions) == 2);
        // The prefix thob is asserted without waiting: the items the server returned for thobe are
        // now kept on the device, and the local match fills the list at once.
        input.setText("thob");
        assertEquals("suggested from the items now kept on the device", 2, rows(suggestions));

        input.setText("thobe");
        // The IME search action runs a full search: the typed text moves to the search header, and
        // the results open in a StoreItemFragment in the store's child fragment manager.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("thobe", text(store, R.id.tv_searchtext));
        FragmentManager inner = store.getChildFragmentManager();
        StoreItemFragment results = waitFor(inner, StoreItemFragment.class);
        waitUntil("results listed", () -> rows(view(results, R.id.fragment_store_item_rvItems)) == 3);
        // Position 1 is read as the first named result.
        assertTrue(name(view(results, R.id.fragment_store_item_rvItems), 1).contains("thobe"));

        // Closing the search reveals the recent searches, with thobe as the single entry.
        tap(view(store, R.id.ib_searchclose));
        assertEquals(View.VISIBLE, view(store, R.id.rl_recentsearch).getVisibility());
        RecyclerView recent = view(store, R.id.rv_recent_search);
        assertEquals(1, rows(recent));
        tap(row(recent, 0).findViewById(R.id.tv_item_recentsearch));
        // The recent entry replaces the results fragment, so the wait looks for a different
        // instance whose view exists before it counts that instance's rows.
        waitUntil("the recent search listed again", () -> {
            StoreItemFragment again = find(inner, StoreItemFragment.class);
            return again != results && again.getView() != null && rows(view(again, R.id.fragment_store_item_rvItems)) == 3;
        });

        // the suggested cufflinks don't stand for their whole category
        tap(view(store, R.id.ib_searchclose));
        // Closing again returns to the categories, and category 1 lists accessories.
        CategoryFragment2 categories = waitFor(store.getChildFragmentManager(), CategoryFragment2.class);
        tap(row(view(categories, R.id.fragment_category_rvCategory), 1));
        RecyclerView accessories = view(find(store.getChildFragmentManager(), StoreItemFragment2.class), R.id.fragment_store_item_rvItems);
        waitUntil("Accessories listed", () -> rows(accessories) == 3);
        assertEquals("Red shemagh", name(accessories, 1));
        assertEquals("Silver cufflinks", name(accessories, 2));

        // the screen with its search results is rebuilt after a rotation
        activity.recreate();
        // Idling the main looper runs the pending recreate, so the old instance reaches the
        // destroyed state.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isDestroyed());
    }

    /**
     * The summary refuses a wrong promo code and takes a right one, the address and the
     * phone are chosen on their screens, the order goes out with its promo; my orders list it, an
     * "order" push refreshes its status, and the driver's number is dialled.
     */
    @Test
    public void checkoutPlacesTheOrderAndMyOrdersFollowIt() throws Exception {
        signedIn("591000104", "Huda");
        // With this saved place, the summary opens with the address flipper on its second child
        // and the send button gone.
        StoreScreens.savedAddress("", "24.8050", "46.6200");
        RestaurantActivityNew activity = scanStore(FRESH_BASKET);
        StoreFragment store = store(activity);
        // The arguments are category row 1, item row 3, and three taps on increase before adding.
        addToCart(activity, store, 1, 3, 3);

        tap(view(store, R.id.fragment_restaurant_btnPlaceOrder));
        StoreOrderSummaryDialog summary = waitFor(store.getChildFragmentManager(), StoreOrderSummaryDialog.class);
        assertEquals(1, ((ViewFlipper) view(summary, R.id.dialog_store_order_summary_vfAddress)).getDisplayedChild());
        assertEquals(View.GONE, view(summary, R.id.dialog_store_order_summary_fab).getVisibility());

        // A code the backend doesn't know is refused by a toast, and the promo label keeps its
        // default text.
        enterPromo(store, summary, "FREE50");
        waitUntil("refused", () -> "This promo code is not valid".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(activity.getString(R.string.promo_code), text(summary, R.id.tvPromoCode));
        enterPromo(store, summary, "shab10");
        // shab10 takes 10 % of the subtotal of 60, which is shown as -6.
        waitUntil("promo applied", () -> text(summary, R.id.tvPromoCode).equals("shab10 -6"));

        // the address: the address screen on the saved place
        tap(view(summary, R.id.dialog_store_order_summary_vfAddress));
        // The summary starts the address screen for a result. The test builds that activity from
        // the same intent, fills in the form, and hands its result intent back through
        // receiveResult, because Robolectric does not pass results between activities.
        ShadowActivity.IntentForResult forAddress = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ChooseAddressActivity.class.getName(), forAddress.intent.getComponent().getClassName());
        ChooseAddressActivity addressScreen = Robolectric.buildActivity(ChooseAddressActivity.class, forAddress.intent).setup().get();
        AddressFragment address = waitFor(addressScreen.getSupportFragmentManager(), AddressFragment.class);
        ((EditText) view(address, R.id.fragment_address_etAddressRegion)).setText("Malqa");
        ((EditText) view(address, R.id.fragment_address_etAddress)).setText("7 Anas Bin Malik Rd");
        tap(view(address, R.id.fragment_address_btnNext));
        assertTrue(addressScreen.isFinishing());
        shadowOf(activity).receiveResult(forAddress.intent, Activity.RESULT_OK, shadowOf(addressScreen).getResultIntent());
        // On screen the region and the address are joined with a space; the order stores them
        // joined with "-: ", as checked below.
        waitUntil("address shown", () -> text(summary, R.id.dialog_store_order_summary_tvAddress).equals("Malqa 7 Anas Bin Malik Rd"));

        // the phone: the update-contact screen on its phone page, with the code sent to it
        tap(view(summary, R.id.dialog_store_order_summary_vfPhone));
        ShadowActivity.IntentForResult forPhone = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ChoosePhoneActivity.class.getName(), forPhone.intent.getComponent().getClassName());
        ChoosePhoneActivity phoneScreen = Robolectric.buildActivity(ChoosePhoneActivity.class, forPhone.intent).setup().get();
        // Choosing the phone reuses the login fragment and then the code fragment. The one-time
        // code comes from the helper, keyed by the full international number.
        LoginType phone = waitFor(phoneScreen.getSupportFragmentManager(), LoginType.class);
        ((EditText) view(phone, R.id.dialog_login_etMobile)).setText("591000114");
        tap(view(phone, R.id.dialog_login_btnNext));
        OtpVerifyFragment code = waitFor(phoneScreen.getSupportFragmentManager(), OtpVerifyFragment.class);
        ((EditText) view(code, R.id.pinViewOtp)).setText(AccountScreens.otpFor("+966591000114"));
        waitUntil("phone saved", phoneScreen::isFinishing);
        // The phone screen returns no data, so the summary rereads the phone once the result
        // arrives, and the looper is idled to let the view update.
        shadowOf(activity).receiveResult(forPhone.intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        assertTrue(text(summary, R.id.dialog_store_order_summary_tvPhone).endsWith("+966591000114"));

        View send = view(summary, R.id.dialog_store_order_summary_fab);
        assertEquals(View.VISIBLE, send.getVisibility());
        // The total is read before sending so it can be compared with what the store receives.
        String shownTotal = text(summary, R.id.dialog_store_order_summary_tvTotal);
        // The first tap does not place the order; the second does, as StoreRulesTest also shows
        // with its recorded orders.
        tap(send);
        tap(send);
        waitUntil("order confirmed", () -> ((ViewFlipper) view(summary, R.id.dialog_store_order_summary_vfMain)).getDisplayedChild() == 1);
        // The order is fetched through the API client instead of the screen, so its stored fields
        // can be checked.
        OrderModel order = myOrders().get(0);
        assertEquals(60, order.getSubTotal(), 0);
        assertEquals("shab10", order.getPromoCode());
        assertEquals(6, order.getPromoCodeValue());
        assertEquals("10.0", order.getDeliveryCharge());
        // the store sees the total the user was shown: (60 - 6 + 10) + 15 % tax
        assertEquals("SAR 73.6", shownTotal);
        assertEquals(73.6, order.getTotalAmount(), 0.001);
        assertEquals("Malqa-: 7 Anas Bin Malik Rd", order.getCustomerAddress());
        // Placing the order empties the store's cart.
        assertEquals(0, rows(view(store, R.id.fragment_restaurant_orderRecyclerView)));

        // my orders at this store
        tap(view(summary, R.id.btnDone));
        // Done opens the user's orders at this store, where the new order starts as preparing.
        StoreOrdersFragment orders = waitFor(activity.getSupportFragmentManager(), StoreOrdersFragment.class);
        RecyclerView list = view(orders, R.id.fragment_store_orders_rvOrders);
        waitUntil("my order listed", () -> rows(list) == 1 && status(list).equals(activity.getString(R.string.order_status_preparing)));

        // The status is changed through the backend's admin route. A push with only a type of
        // order in its data is then delivered straight to the messaging service, and that push is
        // what makes the open list reload.
        TestBackend.http("POST", "admin/orderStatus", "{\"orderId\":\"" + order.getId() + "\",\"orderStatus\":\"In Its Way\"}");
        MyFirebaseMessagingService push = Robolectric.setupService(MyFirebaseMessagingService.class);
        push.onMessageReceived(new RemoteMessage.Builder("shab").addData("type", "order").build());
        waitUntil("status refreshed", () -> status(list).equals(activity.getString(R.string.order_status_in_its_way)));

        // Tapping the driver's number starts the dialler with a tel: URI rather than placing a
        // call.
        tap(row(list, 0).findViewById(R.id.tvAdminDriverPhoneNumber));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+966501112233", dial.getDataString());
    }

    /** A message written in the store's dialog reaches the store. */
    @Test
    public void aMessageReachesTheStore() throws Exception {
        signedIn("591000105", "Omar");
        RestaurantActivityNew activity = scanStore(FRESH_BASKET);
        StoreFragment store = store(activity);
        // The call-waiter button opens the message dialog, and for a store its text input is
        // visible.
        tap(view(store, R.id.ibCallWaiter));
        WaiterOrdersDialog dialog = waitFor(activity.getSupportFragmentManager(), WaiterOrdersDialog.class);
        EditText message = view(dialog, R.id.waiterOrders_editText);
        assertEquals(View.VISIBLE, message.getVisibility());
        message.setText("Please ring twice");
        tap(view(dialog, R.id.waiterOrders_send));
        String user = AppPreferences.getInstance().getUserId();
        // The logged line carries the store, the user id, the user's full number and the text, and
        // it must appear exactly once.
        waitUntil("message at the store", () -> logged("STORE_MESSAGE " + FRESH_BASKET + " from " + user + " +966591000105: Please ring twice") == 1);
    }

    // ---- steps ----

    private static String name(RecyclerView list, int position) {
        // Item rows reuse the category row's name view id, so this works for both lists.
        return ((TextView) row(list, position).findViewById(R.id.row_category_tvName)).getText().toString();
    }

    private static String status(RecyclerView list) {
        // Reads the status of the first order row only.
        return ((TextView) row(list, 0).findViewById(R.id.row_delivery_tvOrderStatus)).getText().toString();
    }

    /** Opens a category, taps an item in it, raises its quantity and adds it to the cart. */
    private static void addToCart(RestaurantActivityNew activity, StoreFragment store, int category, int item, int more) throws Exception {
        // category and item are row positions, and more is how many times the quantity is raised
        // before adding.
        CategoryFragment2 categories = waitFor(store.getChildFragmentManager(), CategoryFragment2.class);
        tap(row(view(categories, R.id.fragment_category_rvCategory), category));
        RecyclerView list = view(find(store.getChildFragmentManager(), StoreItemFragment2.class), R.id.fragment_store_item_rvItems);
        // This waits only until the wanted row exists, not for the whole list.
        waitUntil("items", () -> rows(list) > item);
        tap(row(list, item));
        ItemOrderDialog dialog = waitFor(activity.getSupportFragmentManager(), ItemOrderDialog.class);
        for (int i = 0; i < more; i++) tap(view(dialog, R.id.itemDialog_btnIncrease));
        tap(view(dialog, R.id.itemDialog_add));
    }

    /**
     * Opens the promo entry from the summary's promo label, types the code and confirms; the
     * caller waits for the outcome.
     */
    private static void enterPromo(StoreFragment store, StoreOrderSummaryDialog summary, String code) throws Exception {
        tap(view(summary, R.id.tvPromoCode));
        EnterPromoCodeDialog entry = waitFor(store.getChildFragmentManager(), EnterPromoCodeDialog.class);
        ((EditText) view(entry, R.id.dialog_enter_promo_code_etTextNormal)).setText(code);
        tap(view(entry, R.id.dialog_enter_code_btnPositive));
    }

    /**
     * Blocks on execute() instead of a callback, and returns the user's delivery orders at this
     * store as the server lists them.
     */
    private static List<OrderModel> myOrders() throws Exception {
        OrderListRequest request = new OrderListRequest();
        request.setRestId(FRESH_BASKET);
        request.setStatusList(Collections.emptyList());
        Response<ApiResponse<OrderListResponse>> response = ApiClient.getApiService().getMyDeliveryOrders(ApiClient.getCommonHeaders(), request).execute();
        return response.body().getData().getOrderModels();
    }
}
