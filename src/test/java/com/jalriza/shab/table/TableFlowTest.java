/*
 * Drives the dine-in screens end to end under Robolectric. Each test signs in, scans a table code
 * into a RestaurantActivityNew and taps through categories, item dialogs, the order strip, the
 * waiter dialog, the bill and the store profile. Each test checks what the screens show and what
 * reaches the restaurant. TableTestSupport does the scanning, view lookup, clicking and polling
 * through waitFor, and pushes reads back the messages for one restaurant, type and sender. Table
 * state outlives a single test, so the three tables used are closed both before and after each
 * one. The private helpers chain in order: openFreeTable, openCategory, openItem or addItem,
 * sendOrder, and then waiterDialog or openBill.
 */
package com.jalriza.shab.table;

import static com.jalriza.shab.table.TableTestSupport.BAYT;
import static com.jalriza.shab.table.TableTestSupport.NAJD;
import static com.jalriza.shab.table.TableTestSupport.click;
import static com.jalriza.shab.table.TableTestSupport.closeTable;
import static com.jalriza.shab.table.TableTestSupport.dialog;
import static com.jalriza.shab.table.TableTestSupport.find;
import static com.jalriza.shab.table.TableTestSupport.idle;
import static com.jalriza.shab.table.TableTestSupport.logged;
import static com.jalriza.shab.table.TableTestSupport.openAnsweredFirst;
import static com.jalriza.shab.table.TableTestSupport.otherDinerPushes;
import static com.jalriza.shab.table.TableTestSupport.restaurantFragment;
import static com.jalriza.shab.table.TableTestSupport.pushes;
import static com.jalriza.shab.table.TableTestSupport.row;
import static com.jalriza.shab.table.TableTestSupport.scanTable;
import static com.jalriza.shab.table.TableTestSupport.scanned;
import static com.jalriza.shab.table.TableTestSupport.shows;
import static com.jalriza.shab.table.TableTestSupport.signInNear;
import static com.jalriza.shab.table.TableTestSupport.view;
import static com.jalriza.shab.table.TableTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalriza.shab.R;
import com.jalriza.shab.RestaurantActivityNew;
import com.jalriza.shab.ShabApp;
import com.jalriza.shab.api.model.UserProfile2;
import com.jalriza.shab.dialog.AlarmDialog;
import com.jalriza.shab.dialog.ConfirmationDialog;
import com.jalriza.shab.dialog.ItemOrderDialog;
import com.jalriza.shab.dialog.LinkItemDialog;
import com.jalriza.shab.dialog.MyNotedItemDialog;
import com.jalriza.shab.dialog.OrderSummaryDialog;
import com.jalriza.shab.dialog.RatingDialog;
import com.jalriza.shab.dialog.ReportDialog;
import com.jalriza.shab.dialog.StoreProfileDialog;
import com.jalriza.shab.dialog.WaiterOrdersDialog;
import com.jalriza.shab.fragment.CategoryFragment;
import com.jalriza.shab.fragment.RestaurantBillFragment;
import com.jalriza.shab.fragment.RestaurantFragment;
import com.jalriza.shab.fragment.VerticalMenuFragment;
import com.jalriza.shab.util.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The table (dine-in) flow, from a scanned table code against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ShabApp.class)
public class TableFlowTest {
    /**
     * This is the signed-in diner; its user id selects the pushes the assertions read, and the
     * bill test reassigns it after signing a second user in.
     */
    private UserProfile2 me;

    @Before
    public void setUp() throws Exception {
        me = signInNear("Sara");
        // Calling the @After method here as well means no diners or orders from an earlier test
        // are still at these tables.
        clearTables();
    }

    /** The waiters close the tables these tests sit at. */
    @After
    public void clearTables() throws Exception {
        // This list must hold every table a test scans; a test that uses another table needs it
        // added here, or its state carries over.
        for (String table : new String[]{"r1t1", "r1t2"}) closeTable(NAJD, table);
        closeTable(BAYT, "r2t1");
    }

    /**
     * The call-waiter button turns visible only when the table is open for ordering, as the full
     * and occupied cases show, so callers get a menu ready for orders.
     */
    private static RestaurantFragment openFreeTable() throws Exception {
        RestaurantFragment menu = restaurantFragment(scanTable(NAJD, "r1t1"));
        waitFor(() -> view(menu, R.id.ibCallWaiter).getVisibility() == View.VISIBLE);
        return menu;
    }

    /** Taps the category named so on the menu's category page and returns the item page. */
    private static RecyclerView openCategory(RestaurantFragment menu, String name) {
        // The category page is a child fragment that appears only after loading, so it is polled
        // for.
        CategoryFragment categories = waitFor(() -> find(menu.getChildFragmentManager(), CategoryFragment.class));
        RecyclerView grid = (RecyclerView) view(categories, R.id.fragment_category_rvCategory);
        // The lambda returns null until a loaded row shows the name, and the index it finds is
        // what waitFor hands back.
        int position = waitFor(() -> {
            for (int i = 0; i < grid.getAdapter().getItemCount(); i++) if (shows(row(grid, i), name)) return i;
            return null;
        });
        // Advancing the looper by 1.1 seconds runs delayed work posted within that time, as is
        // done before the repeated taps throughout these tests.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        row(grid, position).performClick();
        VerticalMenuFragment items = find(menu.getChildFragmentManager(), VerticalMenuFragment.class);
        RecyclerView list = (RecyclerView) view(items, R.id.verticalMenu_recyclerView);
        // Row 0 of the item list is the category heading, so more than one row means items have
        // loaded.
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        return list;
    }

    /** Taps the item's details in the item list, and Add in its dialog. */
    private static ItemOrderDialog openItem(RestaurantFragment menu, RecyclerView list, String name) {
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        // Starting at 1 skips the heading row, and every row showing the name gets its details
        // tapped, not just the first.
        for (int i = 1; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (shows(row, name)) row.findViewById(R.id.row_item_vertical_rlDetails).performClick();
        }
        return dialog(menu.getActivity(), ItemOrderDialog.class);
    }

    private static void addItem(RestaurantFragment menu, RecyclerView list, String name, String note) {
        ItemOrderDialog item = openItem(menu, list, name);
        ((EditText) view(item, R.id.itemDialog_editText)).setText(note);
        click(item, R.id.itemDialog_add);
        // An add counts as done once the dialog is no longer attached.
        waitFor(() -> !item.isAdded());
    }

    private static void sendOrder(RestaurantFragment menu) {
        // Each sendOrder call is followed in the tests by exactly one more order push, e.g. a
        // count of 1 after the first call and 2 after the second.
        click(menu, R.id.fragment_restaurant_btnPlaceOrder);
        click(menu, R.id.fragment_restaurant_btnPlaceOrder);
    }

    private static WaiterOrdersDialog waiterDialog(RestaurantFragment menu) {
        // The waiter dialog is opened more than once in a test, so delayed work is run off first,
        // as before other repeated taps.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        click(menu, R.id.ibCallWaiter);
        return dialog(menu.getActivity(), WaiterOrdersDialog.class);
    }

    private static RestaurantBillFragment openBill(RestaurantFragment menu) {
        click(waiterDialog(menu), R.id.waiterOrders_orders);
        RestaurantBillFragment bill = dialog(menu.getActivity(), RestaurantBillFragment.class);
        // The bill is treated as shown once this layout is visible; the empty-bill test shows that
        // happens even with no orders.
        waitFor(() -> view(bill, R.id.ordersBill_item_llMain).getVisibility() == View.VISIBLE);
        return bill;
    }

    @Test
    public void tableMenuOpensWithCategoriesAndItems() throws Exception {
        RestaurantFragment menu = openFreeTable();
        assertTrue(shows(menu.getView(), "Najd Grill"));

        RecyclerView drinks = openCategory(menu, "Drinks");
        // Row 0 repeats the category name as a heading; the items follow from row 1.
        assertTrue(shows(row(drinks, 0), "Drinks"));
        assertTrue(shows(row(drinks, 1), "Lemon Mint"));
        assertTrue(shows(row(drinks, 2), "Water"));

        // Back leaves the item page for the category page, so another category can be opened.
        menu.getActivity().onBackPressed();
        RecyclerView grills = openCategory(menu, "Grills");
        // A heading plus two items gives a count of 3.
        assertEquals(3, grills.getAdapter().getItemCount());
        assertTrue(shows(row(grills, 2), "Chicken Shish"));
    }

    /** "People love" shows whether the menu's category page or the popular items' answer comes first. */
    @Test
    public void peopleLoveListsTheMenusPopularItems() throws Exception {
        RestaurantFragment menu = openFreeTable();
        RecyclerView popular = openCategory(menu, "People love");
        assertTrue(shows(row(popular, 1), "Mixed Grill"));

        // Reopens the same table with the popular-items answer delivered before the rest, so the
        // list must still fill in the other order too.
        RestaurantFragment late = restaurantFragment(openAnsweredFirst(scanned(NAJD, "r1t1"), "m11"));
        assertTrue(shows(row(openCategory(late, "People love"), 1), "Mixed Grill"));
    }

    @Test
    public void tableCheckOpensOrderingOrSaysFullOrAsksToJoin() throws Exception {
        RestaurantFragment free = openFreeTable();
        assertEquals(View.VISIBLE, view(free, R.id.fragment_restaurant_btnPlaceOrder).getVisibility());

        // Four check pushes from other guests at r1t2 fill that table before this diner scans it.
        for (int i = 0; i < 4; i++) {
            otherDinerPushes(NAJD, "{\"typ\":\"check\",\"tId\":\"r1t2\",\"sId\":\"guest" + i + "\"}");
        }
        RestaurantFragment full = restaurantFragment(scanTable(NAJD, "r1t2"));
        // A full table shows the full message and keeps the call-waiter button hidden, so no order
        // can start.
        waitFor(() -> shows(full.getActivity(), "This table is full"));
        assertEquals(View.INVISIBLE, view(full, R.id.ibCallWaiter).getVisibility());

        // One guest is enough to make r2t1 occupied, so scanning it asks through an AlarmDialog
        // whether to join.
        otherDinerPushes(BAYT, "{\"typ\":\"check\",\"tId\":\"r2t1\",\"sId\":\"guest\"}");
        RestaurantFragment occupied = restaurantFragment(scanTable(BAYT, "r2t1"));
        // Declining to join shows the notify message, sends this diner's own check for r2t1 and
        // leaves the call-waiter button hidden.
        click(dialog(occupied.getActivity(), AlarmDialog.class), R.id.alarmDialog_no);
        waitFor(() -> shows(occupied.getActivity(), occupied.getString(R.string.message_we_notify_restaurant)));
        assertEquals("r2t1", pushes(BAYT, "check", me.getUserId()).get(0).get("tId").getAsString());
        assertEquals(View.INVISIBLE, view(occupied, R.id.ibCallWaiter).getVisibility());
    }

    @Test
    public void orderIsBuiltWithLinkedOptionsEditedInTheSummaryAndCappedAtSixLines() throws Exception {
        RestaurantFragment menu = openFreeTable();
        RecyclerView grills = openCategory(menu, "Grills");

        // With linked options, the first Add opens the options dialog instead of adding; the item
        // reaches the strip only after a second Add.
        ItemOrderDialog grill = openItem(menu, grills, "Chicken Shish");
        click(grill, R.id.itemDialog_add);
        LinkItemDialog options = dialog(menu.getActivity(), LinkItemDialog.class);
        RecyclerView choices = (RecyclerView) view(options, R.id.dialog_link_recyclerView);
        waitFor(() -> choices.getAdapter().getItemCount() == 2);
        // The two options may come in either order, so the sauce row is picked by its text.
        View sauce = shows(row(choices, 0), "Garlic sauce") ? row(choices, 0) : row(choices, 1);
        sauce.findViewById(R.id.row_link_rlParent).performClick();
        click(options, R.id.dialog_link_done);
        waitFor(() -> shows(view(grill, R.id.itemDialog_tvLinked), "Garlic sauce"));
        click(grill, R.id.itemDialog_add);
        RecyclerView strip = (RecyclerView) view(menu, R.id.fragment_restaurant_orderRecyclerView);
        waitFor(() -> strip.getAdapter().getItemCount() == 1);

        row(strip, 0).findViewById(R.id.orderItem_rlParent).performClick();
        OrderSummaryDialog summary = dialog(menu.getActivity(), OrderSummaryDialog.class);
        RecyclerView lines = (RecyclerView) view(summary, R.id.orderPageDialog_recyclerView);
        row(lines, 0).findViewById(R.id.orderItemList_llItemName).performClick();
        // The edit dialog may be attached to the summary's or the menu's child fragment manager,
        // so both are checked.
        ItemOrderDialog edit = waitFor(() -> {
            ItemOrderDialog d = find(summary.getChildFragmentManager(), ItemOrderDialog.class);
            return d != null ? d : find(menu.getChildFragmentManager(), ItemOrderDialog.class);
        });
        ((EditText) view(edit, R.id.itemDialog_editText)).setText("well done");
        click(edit, R.id.itemDialog_add);
        waitFor(() -> shows(row(lines, 0), "well done"));
        // Deleting the only line in the summary empties the menu's strip as well.
        row(lines, 0).findViewById(R.id.row_order_item_ibDelete).performClick();
        idle();
        assertEquals(0, strip.getAdapter().getItemCount());

        RecyclerView drinks;
        menu.getActivity().onBackPressed();
        drinks = openCategory(menu, "Drinks");
        // Six lines is the cap: after six waters, a seventh details tap shows the send-this-order
        // toast and opens no item dialog.
        for (int i = 0; i < 6; i++) addItem(menu, drinks, "Water", "");
        assertEquals(6, strip.getAdapter().getItemCount());
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        row(drinks, 1).findViewById(R.id.row_item_vertical_rlDetails).performClick();
        idle();
        assertEquals(menu.getString(R.string.message_send_this_order), ShadowToast.getTextOfLatestToast());
        assertNull(find(menu.getFragmentManager(), ItemOrderDialog.class));
    }

    @Test
    public void aTableItemWithSizesIsAddedWithoutAskingForOne() throws Exception {
        // Cappuccino at BAYT lands in the strip as one line after a plain Add, with no size step.
        RestaurantFragment menu = restaurantFragment(scanTable(BAYT, "r2t1"));
        waitFor(() -> view(menu, R.id.ibCallWaiter).getVisibility() == View.VISIBLE);
        addItem(menu, openCategory(menu, "Hot drinks"), "Cappuccino", "");
        assertEquals(1, ((RecyclerView) view(menu, R.id.fragment_restaurant_orderRecyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void orderWaiterCallAndMessageReachTheRestaurant() throws Exception {
        RestaurantFragment menu = openFreeTable();
        RecyclerView drinks = openCategory(menu, "Drinks");
        addItem(menu, drinks, "Water", "no ice");
        sendOrder(menu);
        waitFor(() -> pushes(NAJD, "order", me.getUserId()).size() == 1);
        addItem(menu, drinks, "Lemon Mint", "");
        sendOrder(menu);
        waitFor(() -> pushes(NAJD, "order", me.getUserId()).size() == 2);
        JsonObject first = pushes(NAJD, "order", me.getUserId()).get(0);
        // Order numbers count up per diner, 1 for the first send and 2 for the second.
        assertEquals(1, first.get("no").getAsInt());
        assertEquals(2, pushes(NAJD, "order", me.getUserId()).get(1).get("no").getAsInt());
        // The first line of the first order carries the item name and the note typed in the item
        // dialog.
        JsonObject line = first.getAsJsonArray("itms").get(0).getAsJsonObject();
        assertEquals("Water", line.get("nam").getAsString());
        assertEquals("no ice", line.get("not").getAsString());

        // Calling the waiter sends one waiter push, and the reopened dialog shows the call button
        // disabled.
        click(waiterDialog(menu), R.id.waiterOrders_waiter);
        waitFor(() -> pushes(NAJD, "waiter", me.getUserId()).size() == 1);
        WaiterOrdersDialog again = waiterDialog(menu);
        assertFalse(view(again, R.id.waiterOrders_waiter).isEnabled());
        ((EditText) view(again, R.id.waiterOrders_editText)).setText("Extra napkins please");
        click(again, R.id.waiterOrders_send);
        waitFor(() -> pushes(NAJD, "message", me.getUserId()).size() == 1);
        assertEquals("Extra napkins please", pushes(NAJD, "message", me.getUserId()).get(0).get("msg").getAsString());
    }

    @Test
    public void billShowsMyItemsFriendsServiceTaxAndTotalsAndBillPleaseWaits() throws Exception {
        // A second user signs in and orders at r1t1, then the first diner signs in again and me is
        // reassigned, so later pushes are matched to the right sender.
        UserProfile2 friend = signInNear("Omar");
        otherDinerPushes(NAJD, "{\"typ\":\"order\",\"tId\":\"r1t1\",\"sId\":\"" + friend.getUserId()
                + "\",\"no\":1,\"itms\":[{\"iId\":\"i1121\",\"nam\":\"Lemon Mint\",\"pric\":14}]}");
        me = signInNear("Sara");
        RestaurantFragment menu = restaurantFragment(scanTable(NAJD, "r1t1"));
        // With another diner already at the table, the scan asks to join, and yes puts both orders
        // on one bill.
        click(dialog(menu.getActivity(), AlarmDialog.class), R.id.alarmDialog_yes);
        addItem(menu, openCategory(menu, "Drinks"), "Water", "cold");
        sendOrder(menu);
        waitFor(() -> pushes(NAJD, "order", me.getUserId()).size() == 1);

        RestaurantBillFragment bill = openBill(menu);
        ListView groups = (ListView) view(bill, R.id.fragment_orders_bill_lvBill);
        StringBuilder text = new StringBuilder();
        View mine = null;
        View[] friendLine = new View[1];
        // Group rows and their nested lines are built by calling getView on the adapters rather
        // than read from laid-out children.
        for (int i = 0; i < groups.getAdapter().getCount(); i++) {
            View group = groups.getAdapter().getView(i, null, groups);
            ListView subs = group.findViewById(R.id.ordersBill_item_lvItems);
            text.append(((android.widget.TextView) group.findViewById(R.id.ordersBill_item_bigTitle)).getText()).append('|');
            for (int j = 0; subs.getAdapter() != null && j < subs.getAdapter().getCount(); j++) {
                View line = subs.getAdapter().getView(j, null, subs);
                // The first line showing Water is kept as this diner's own line for the note
                // check.
                if (mine == null && shows(line, "Water")) mine = line;
                if (shows(line, "Omar")) friendLine[0] = line;
                text.append(((android.widget.TextView) line.findViewById(R.id.ordersBill_detailsItem_bigTitle)).getText()).append('|');
            }
        }
        // Titles in order must be: own orders, Water, friends' orders, the friend, subtotal,
        // service 10%, tax 15%, total and required; the optional space and .0 allow either label
        // format.
        assertTrue(text.toString(), text.toString().matches(
                "Your orders\\|Water\\|Friends' orders\\|Omar\\|Sub ?total\\|Service 10(\\.0)?%\\|Tax 15(\\.0)?%\\|Total\\|Required\\|"));
        // The friend's 14 with 10% service and then 15% tax gives 14 × 1.10 = 15.40, then 15.40 ×
        // 1.15 = 17.71.
        assertTrue(text.toString(), friendLine[0] != null && shows(friendLine[0], "17.71"));

        // Tapping the price of this diner's line opens the note dialog, which shows the note cold.
        mine.findViewById(R.id.ordersBill_detailsItem_bigTitlePriceLayout).performClick();
        assertTrue(shows(dialog(menu.getActivity(), MyNotedItemDialog.class).getDialog().getWindow().getDecorView(), "cold"));

        // Bill please sends one bill push and disables the button; it stays disabled on reopening
        // and is enabled again after 60 seconds of looper time.
        click(bill, R.id.fragment_orders_bill_btnBillPlease);
        waitFor(() -> pushes(NAJD, "bill", me.getUserId()).size() == 1);
        waitFor(() -> !view(bill, R.id.fragment_orders_bill_btnBillPlease).isEnabled());
        menu.getActivity().onBackPressed();
        View again = view(openBill(menu), R.id.fragment_orders_bill_btnBillPlease);
        assertFalse(again.isEnabled());
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertTrue(again.isEnabled());
    }

    @Test
    public void closedTableAsksToRateTheItemsAndSavesTheScore() throws Exception {
        RestaurantFragment menu = openFreeTable();
        addItem(menu, openCategory(menu, "Drinks"), "Water", "");
        sendOrder(menu);
        waitFor(() -> pushes(NAJD, "order", me.getUserId()).size() == 1);
        openBill(menu);
        menu.getActivity().onBackPressed();
        // The table is closed while this diner has an order on it, so reopening the bill brings up
        // the rating dialog.
        closeTable(NAJD, "r1t1");

        openBill(menu);
        RatingDialog rating = dialog(menu.getActivity(), RatingDialog.class);
        RecyclerView rated = (RecyclerView) view(rating, R.id.dialog_rating_rvItems);
        ((RatingBar) row(rated, 0).findViewById(R.id.row_item_rating_rbRate)).setRating(4);
        // The score is read first, so an increase can be checked without knowing its size.
        int before = AppPreferences.getInstance().getValueOrDefault("score", 0);
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        click(rating, R.id.dialog_rating_btnDone);
        // Done finishes the activity at once, while the score update and the log entry arrive
        // later and are polled.
        assertTrue(menu.getActivity().isFinishing());
        waitFor(() -> (int) AppPreferences.getInstance().getValueOrDefault("score", 0) > before);
        assertTrue(logged("RATING " + me.getUserId() + " items=1"));
    }

    @Test
    public void resetPushForThisRestaurantAsksForTheRating() throws Exception {
        RestaurantFragment menu = openFreeTable();
        addItem(menu, openCategory(menu, "Drinks"), "Water", "");
        sendOrder(menu);
        waitFor(() -> pushes(NAJD, "order", me.getUserId()).size() == 1);
        openBill(menu);
        // A reset push is built by hand and given straight to the messaging service; a title
        // naming another restaurant is ignored, while this restaurant's name opens the rating
        // dialog.
        java.util.Map<String, String> data = new java.util.HashMap<>();
        data.put("type", "reset");
        data.put("title", "Bayt Coffee");
        com.jalriza.shab.fcm.MyFirebaseMessagingService fcm = Robolectric.setupService(com.jalriza.shab.fcm.MyFirebaseMessagingService.class);
        fcm.onMessageReceived(new com.google.firebase.messaging.RemoteMessage.Builder("shab").setData(data).build());
        idle();
        assertNull(find(menu.getFragmentManager(), RatingDialog.class));
        data.put("title", "Najd Grill");
        fcm.onMessageReceived(new com.google.firebase.messaging.RemoteMessage.Builder("shab").setData(data).build());
        dialog(menu.getActivity(), RatingDialog.class);
    }

    @Test
    public void emptyBillReloadsWhenTapped() throws Exception {
        RestaurantFragment menu = openFreeTable();
        RestaurantBillFragment bill = openBill(menu);
        // With no orders, the bill shows the empty view with the message that orders appear once
        // received.
        View empty = view(bill, R.id.layout_empty_view_rlMain);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertTrue(shows(empty, menu.getString(R.string.you_order_will_appear_after_received_by_the_rest)));
        // An order for this diner at r1t1 is pushed after the bill opened, so only the tap on the
        // empty view can bring it in.
        otherDinerPushes(NAJD, "{\"typ\":\"order\",\"tId\":\"r1t1\",\"sId\":\"" + me.getUserId()
                + "\",\"no\":1,\"itms\":[{\"iId\":\"i1122\",\"nam\":\"Water\",\"pric\":3}]}");
        empty.performClick();
        // Reloading hides the empty view and shows this diner's bill section.
        waitFor(() -> empty.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, view(bill, R.id.ordersBill_item_llMyBill).getVisibility());
    }

    @Test
    public void storeProfileSavesReportsMutesAndRemovesTheRestaurant() throws Exception {
        RestaurantFragment menu = openFreeTable();
        // Tapping the title opens the store profile, which loads its description, location and a
        // map fragment.
        click(menu, R.id.tvTitle);
        StoreProfileDialog profile = dialog(menu.getActivity(), StoreProfileDialog.class);
        waitFor(() -> shows(profile.getView(), "Grills and mezze since 1998") && shows(profile.getView(), "Olaya - Riyadh"));
        assertTrue(find(profile.getChildFragmentManager(), com.google.android.gms.maps.SupportMapFragment.class) != null);
        // The button over the map starts an intent aimed at the Google Maps package.
        click(profile, R.id.bttransparent);
        Intent maps = shadowOf(menu.getActivity()).getNextStartedActivity();
        assertEquals("com.google.android.apps.maps", maps.getPackage());
        // the store's own place, though this diner has saved no address
        assertTrue(maps.getDataString().contains("loc:24.7136,46.6753 (Najd Grill)"));

        // Adding to the collection is logged and written to the local database; both finish later,
        // so both are polled.
        click(profile, R.id.dialog_store_profile_tvAddToCollection);
        waitFor(() -> logged("COLLECTION_ADD " + me.getUserId() + " " + NAJD));
        waitFor(() -> ShabApp.getInstance().getDatabase().collectionDao().countStore(me.getCollectionId(), NAJD) == 1);
        click(profile, R.id.dialog_store_profile_btnCancel);

        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        click(menu, R.id.tvTitle);
        // Reopening must give a new profile dialog, not the one just cancelled, and it now offers
        // removal.
        StoreProfileDialog saved = waitFor(() -> {
            StoreProfileDialog d = find(menu.getFragmentManager(), StoreProfileDialog.class);
            return d != profile ? d : null;
        });
        assertTrue(shows(saved.getView(), menu.getString(R.string.remove_from_collection)));
        // Toggling notifications logs false for this store.
        click(saved, R.id.dialog_store_profile_tvNotification);
        waitFor(() -> logged("STORE_NOTIFICATIONS " + me.getUserId() + " " + NAJD + " false"));

        // Removal asks for confirmation first, then logs and deletes the stored row.
        click(saved, R.id.dialog_store_profile_tvAddToCollection);
        click(dialog(menu.getActivity(), ConfirmationDialog.class), R.id.dialog_set_text_btnPositive);
        waitFor(() -> logged("COLLECTION_REMOVE " + me.getUserId() + " " + NAJD));
        waitFor(() -> ShabApp.getInstance().getDatabase().collectionDao().countStore(me.getCollectionId(), NAJD) == 0);

        click(saved, R.id.dialog_store_profile_tvreport);
        ReportDialog report = dialog(menu.getActivity(), ReportDialog.class);
        // A report takes two taps, report and then the reason; it is logged with the diner's name,
        // and the profile closes.
        click(report, R.id.dialog_report_btnReport);
        click(report, R.id.dialog_report_btnBadService);
        waitFor(() -> logged("REPORT " + NAJD + " by " + me.getUserId() + " (Sara): Bad service"));
        waitFor(() -> !saved.isAdded());
    }

    @Test
    public void linkedCollectionStripOpensALinkedStore() throws Exception {
        RestaurantFragment menu = openFreeTable();
        RecyclerView strip = (RecyclerView) view(menu, R.id.rvLinkCollection);
        // The linked strip holds two stores, and row 1 is the other restaurant.
        waitFor(() -> strip.getAdapter() != null && strip.getAdapter().getItemCount() == 2 && shows(strip, "Bayt Coffee"));
        assertTrue(shows(row(strip, 0), "Fresh Basket"));
        row(strip, 1).performClick();
        Intent linked = shadowOf(menu.getActivity()).getNextStartedActivity();
        // The started intent carries that store's restId; TableTestSupport.open launches it, so
        // the linked menu can be checked like a scanned one.
        assertEquals(BAYT, linked.getStringExtra("restId"));

        RestaurantFragment bayt = restaurantFragment(TableTestSupport.open(linked));
        RecyclerView coffee = openCategory(bayt, "Hot drinks");
        assertTrue(coffee.getAdapter().getItemCount() > 1);
        assertTrue(shows(bayt.getView(), "Bayt Coffee"));
        assertEquals(BAYT, ((RestaurantActivityNew) bayt.getActivity()).getRestaurantData().getRestId());
    }
}
