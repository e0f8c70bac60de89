/*
 * Checks the rules the store screens apply. The hour, the delivery switch and the store status
 * decide whether the cart opens. The saved address's distance picks a delivery charge or shuts the
 * cart, and the order summary applies promo caps and minimums to its totals. The first two tests
 * scan a store, and some scans edit the kept store row through session before the screen reads it.
 * The third test builds the summary dialog directly on a bare activity, with hand-made lines and a
 * listener that records each placed order.
 */
package com.jalriza.shab.fragment;

import static com.jalriza.shab.fragment.AccountScreens.tap;
import static com.jalriza.shab.fragment.AccountScreens.waitUntil;
import static com.jalriza.shab.fragment.StoreScreens.FRESH_BASKET;
import static com.jalriza.shab.fragment.StoreScreens.THOBE_HOUSE;
import static com.jalriza.shab.fragment.StoreScreens.row;
import static com.jalriza.shab.fragment.StoreScreens.savedAddress;
import static com.jalriza.shab.fragment.StoreScreens.scanStore;
import static com.jalriza.shab.fragment.StoreScreens.signedIn;
import static com.jalriza.shab.fragment.StoreScreens.store;
import static com.jalriza.shab.fragment.StoreScreens.text;
import static com.jalriza.shab.fragment.StoreScreens.toast;
import static com.jalriza.shab.fragment.StoreScreens.view;
import static com.jalriza.shab.fragment.StoreScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.jalriza.shab.R;
import com.jalriza.shab.RestaurantActivityNew;
import com.jalriza.shab.ShabApp;
import com.jalriza.shab.api.model.AddressModel;
import com.jalriza.shab.api.model2.OrderItem2;
import com.jalriza.shab.database.dao.RestaurantInfoDao;
import com.jalriza.shab.database.entity.RestaurantInfo2;
import com.jalriza.shab.dialog.EnterPromoCodeDialog;
import com.jalriza.shab.dialog.QrResultDialog;
import com.jalriza.shab.dialog.StoreOrderSummaryDialog;
import com.jalriza.shab.util.AppPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.function.Consumer;

/** The store flow's rules: opening hours and status, delivery zone and charge bands, promo limits, order totals. */
@RunWith(RobolectricTestRunner.class)
public class StoreRulesTest {
    /**
     * This holds the default zone from before the test, so that a zone set for an hour doesn't
     * carry over to later tests.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void closedHoursDeliveryOffOrAnInactiveStoreSaySoAndKeepTheCartClosed() throws Exception {
        signedIn("591000201", "Lina");
        // The hour is set before scanning, so the screen sees it when it opens; at hour 3 the
        // store is closed and search is hidden.
        StoreScreens.localHour(3);
        StoreFragment night = store(scanStore(THOBE_HOUSE));
        assertEquals(night.getString(R.string.toast_store_store_closed_arabic), toast(night));
        assertCartClosed(night);
        assertEquals(View.GONE, view(night, R.id.ibsearch).getVisibility());

        StoreScreens.localHour(12);
        StoreFragment open = store(scanStore(THOBE_HOUSE));
        assertNotEquals(View.GONE, view(open, R.id.fragment_restaurant_btnPlaceOrder).getVisibility());
        assertEquals(View.VISIBLE, view(open, R.id.ibsearch).getVisibility());

        // session edits the kept store row between the scan and the screen, so the same store can
        // be shown with delivery off.
        StoreFragment deliveryOff = store(scanStore(THOBE_HOUSE, session(s -> s.setDeliveryIsActive(false))));
        assertEquals(deliveryOff.getString(R.string.toast_store_delivery_closed_by_store_arabic), toast(deliveryOff));
        assertCartClosed(deliveryOff);

        // An inactive status opens no cart at all: a result dialog explains why, and its button
        // finishes the activity.
        RestaurantActivityNew inactive = scanStore(THOBE_HOUSE, session(s -> s.setStatus("inactive")));
        QrResultDialog notWorking = waitFor(inactive.getSupportFragmentManager(), QrResultDialog.class);
        assertEquals(inactive.getString(R.string.the_store_is_not_working), text(notWorking, R.id.dialodDemo_text2));
        tap(view(notWorking, R.id.btnDone));
        assertTrue(inactive.isFinishing());
    }

    @Test
    public void theDeliveryZoneSetsTheChargeBandOrKeepsTheCartClosed() throws Exception {
        signedIn("591000202", "Majed");
        // The session row is reread after each scan, because every scan rewrites it with the
        // distance and charge for the current address.
        RestaurantInfoDao session = ShabApp.getInstance().getDatabase().sessionDao();

        savedAddress("Malqa-: 1 Rd", "24.8460", "46.6200"); // about 4 km from the store
        StoreFragment near = store(scanStore(FRESH_BASKET));
        assertNotEquals(View.GONE, view(near, R.id.fragment_restaurant_btnPlaceOrder).getVisibility());
        // Near the store, the minimum-order toast shows the currency and a minimum of 20.0.
        assertEquals(near.getString(R.string.min_order_label, "SAR", "20.0"), toast(near));
        assertEquals(10, session.getRestaurantInfo().getDeliveryCharges(), 0);
        assertEquals(4.0, Double.parseDouble(session.getRestaurantInfo().getDistance()), 0.1);

        savedAddress("Narjis-: 2 Rd", "24.9450", "46.6200"); // about 15 km
        store(scanStore(FRESH_BASKET));
        assertEquals(20, session.getRestaurantInfo().getDeliveryCharges(), 0);

        savedAddress("Kharj-: 3 Rd", "25.1700", "46.6200"); // about 40 km, past the 30 km zone
        StoreFragment far = store(scanStore(FRESH_BASKET));
        assertEquals(far.getString(R.string.toast_store_out_of_delivery_range_arabic), toast(far));
        assertCartClosed(far);
        // Out of range, the kept charge is reset to 0.
        assertEquals(0, session.getRestaurantInfo().getDeliveryCharges(), 0);
    }

    @Test
    public void promoLimitsAndOrderTotals() throws Exception {
        signedIn("591000203", "Tala");
        savedAddress("Malqa-: 7 Rd", "24.8050", "46.6200");
        // The summary reads the currency, delivery charge and tax from the kept store row, so one
        // is inserted by hand instead of scanning.
        RestaurantInfo2 store = new RestaurantInfo2();
        store.setRestId(FRESH_BASKET);
        store.setCurrencySymbol("SAR");
        store.setDeliveryCharges(10);
        store.setTax(15);
        ShabApp.getInstance().getDatabase().sessionDao().insert(store);
        // A plain AppCompatActivity hosts the dialog, with no store screen around it.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<Object[]> placed = new ArrayList<>();
        // The minimum order is 20, and the lines of 40 and 360 make a subtotal of 400.
        StoreOrderSummaryDialog summary = summary(host, 20, placed, line("Milk", 40), line("Thobe", 360));

        // subtotal 400, delivery 10, tax 15 % of both
        assertEquals("SAR 471.5", text(summary, R.id.dialog_store_order_summary_tvTotal));

        // 10 % of 400 is 40, capped at the code's limit of 30
        tap(view(summary, R.id.tvPromoCode));
        EnterPromoCodeDialog entry = waitFor(host.getSupportFragmentManager(), EnterPromoCodeDialog.class);
        ((EditText) view(entry, R.id.dialog_enter_promo_code_etTextNormal)).setText("SHAB10");
        tap(view(entry, R.id.dialog_enter_code_btnPositive));
        waitUntil("promo applied", () -> text(summary, R.id.tvPromoCode).equals("SHAB10 -30"));
        // (400 - 30 + 10) × 1.15 = 437, while the earlier 471.5 stays shown as the total before
        // the discount.
        assertEquals("SAR 437", text(summary, R.id.dialog_store_order_summary_tvTotal));
        assertEquals("471.5", text(summary, R.id.dialog_store_order_summary_tvDiscountTotal));

        View send = view(summary, R.id.dialog_store_order_summary_fab);
        // The first tap records nothing; only the second tap calls onPlaceOrder.
        tap(send);
        assertTrue(placed.isEmpty());
        tap(send);
        // Index 0 is the item list, so indexes 1 to 4 are the subtotal after the promo (400 - 30 =
        // 370), the grand total 437, the code and the discount of 30.
        assertEquals(Arrays.asList(370.0, 437.0, "SHAB10", 30), Arrays.asList(placed.get(0)).subList(1, 5));

        // below the code's 50 minimum the promo is dropped
        tap(row(view(summary, R.id.dialog_store_order_summary_rvItems), 1).findViewById(R.id.row_order_item_ibDelete));
        assertEquals(host.getString(R.string.promo_code), text(summary, R.id.tvPromoCode));
        assertEquals("", AppPreferences.getInstance().getPromoName());
        assertEquals("SAR 57.5", text(summary, R.id.dialog_store_order_summary_tvTotal));

        // and an order under the store's minimum is not sent
        List<Object[]> none = new ArrayList<>();
        // A minimum of 50 against a single line of 40: both taps are refused, and the toast ends
        // with the minimum.
        StoreOrderSummaryDialog small = summary(host, 50, none, line("Milk", 40));
        View smallSend = view(small, R.id.dialog_store_order_summary_fab);
        tap(smallSend);
        tap(smallSend);
        assertTrue(none.isEmpty());
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("SAR 50.0"));
    }

    // ---- steps ----

    private static void assertCartClosed(StoreFragment store) {
        // Any visibility other than VISIBLE passes, and the waiter button's Boolean tag must be
        // false.
        assertNotEquals(View.VISIBLE, view(store, R.id.fragment_restaurant_btnPlaceOrder).getVisibility());
        assertFalse((Boolean) view(store, R.id.ibCallWaiter).getTag());
    }

    /** Changes the store row the scan kept, before the store screen reads it. */
    private static Runnable session(Consumer<RestaurantInfo2> change) {
        // Reads the kept row, applies the change, and writes it back through insert.
        return () -> {
            RestaurantInfoDao dao = ShabApp.getInstance().getDatabase().sessionDao();
            RestaurantInfo2 row = dao.getRestaurantInfo();
            change.accept(row);
            dao.insert(row);
        };
    }

    private static OrderItem2 line(String name, double price) {
        // The id and the name are both the given name, and price and fullPrice are both the given
        // price, at quantity 1.
        OrderItem2 item = new OrderItem2();
        item.id = name;
        item.name = name;
        item.price = price;
        item.fullPrice = price;
        item.quantity = 1;
        item.color = "0";
        return item;
    }

    private static StoreOrderSummaryDialog summary(AppCompatActivity host, double minimum, List<Object[]> placed, OrderItem2... lines) throws Exception {
        // The arguments name the store and an empty collection, and setOrderData is called before
        // show, so the lines, the minimum and the listener are set when the view is first built.
        StoreOrderSummaryDialog dialog = new StoreOrderSummaryDialog();
        Bundle args = new Bundle();
        args.putString("restId", FRESH_BASKET);
        args.putString("collectionId", "");
        args.putString("collectionName", "Fresh Basket");
        dialog.setArguments(args);
        // The lines are copied into an ArrayList because Arrays.asList is fixed-size and the
        // dialog deletes rows from the list it is given.
        dialog.setOrderData(new ArrayList<>(Arrays.asList(lines)), minimum, new StoreOrderSummaryDialog.OrderSummaryListener() {
            @Override public void onClose() { }
            @Override public void onOrderEmptied() { }
            @Override public void onDone() { }
            @Override public void onAddressSelected(AddressModel model) { }
            @Override public void onOutOfRangeConfirmed() { }
            @Override public void onPlaceOrder(List<OrderItem2> items, double subTotal, double grandTotal, String promo, int discount) {
                placed.add(new Object[]{items, subTotal, grandTotal, promo, discount});
            }
        });
        dialog.show(host.getSupportFragmentManager(), null);
        // Idling the main looper runs the show transaction, so the dialog's views exist when it is
        // returned.
        ShadowLooper.idleMainLooper();
        return dialog;
    }
}
