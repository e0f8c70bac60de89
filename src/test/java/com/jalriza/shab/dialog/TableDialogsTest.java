/*
 * Shows each dialog inside a bare FragmentActivity, drives it by clicking views and setting text,
 * and records listener calls in an array or an event list. A session store row supplies the
 * currency, and a row in the people-order table backs the order line that gets edited. Idling the
 * main looper after a show or a click lets the pending fragment transactions run. layout()
 * measures a RecyclerView so it creates its child rows before the test reads them.
 */
package com.jalriza.shab.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.jalriza.shab.R;
import com.jalriza.shab.ShabApp;
import com.jalriza.shab.api.model.TableModel;
import com.jalriza.shab.api.model2.OrderItem2;
import com.jalriza.shab.database.entity.MenuItem2;
import com.jalriza.shab.database.entity.RestaurantInfo2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An occupied table shows its people and the required amount; Yes reaches the listener.
 * The order summary edits and deletes lines and sends on the second tap; the waiter
 * can be called again only a minute after the last call.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ShabApp.class)
public class TableDialogsTest {

    @Test
    public void alarmShowsTablePeopleAndRequiredAmount() {
        // The expected "SAR" prefix comes from this session row; the table model carries no
        // currency.
        ShabApp.getInstance().getDatabase().sessionDao().insert(new Gson().fromJson(
                "{\"restId\":\"r1\",\"storeType\":\"restaurant\",\"currencySymbol\":\"SAR\"}", RestaurantInfo2.class));
        // The amount 12.34 is expected as "SAR 12.3" with one decimal place. Ann's score of 30 is
        // expected to show the rate icon, while Bob's score of 3 leaves it invisible.
        TableModel table = new Gson().fromJson("{\"tableName\":\"7\",\"requiredAmount\":12.34,"
                + "\"personList\":[{\"name\":\"Ann\",\"score\":30},{\"name\":\"Bob\",\"score\":3}]}", TableModel.class);
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        boolean[] yes = new boolean[1];
        AlarmDialog dialog = new AlarmDialog();
        dialog.setBill(table);
        dialog.setListener(new AlarmDialog.AlarmListener() {
            @Override
            public void onYes() {
                yes[0] = true;
            }

            @Override
            public void onNo() {
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "alarm");
        // Idling runs the pending show transaction, so getView() returns the inflated dialog.
        ShadowLooper.idleMainLooper();

        View root = dialog.getView();
        assertEquals("Table 7", text(root, R.id.alarmDialog_bigTitle));
        assertEquals("SAR 12.3", text(root, R.id.alarmDialog_bigPrice));
        RecyclerView people = root.findViewById(R.id.alarmDialog_recyclerView);
        layout(people);
        assertEquals(2, people.getChildCount());
        assertEquals("Ann", text(people.getChildAt(0), R.id.ordersBill_detailsItem_bigTitle));
        assertEquals(View.VISIBLE, people.getChildAt(0).findViewById(R.id.ordersBill_detailsItem_ivRate).getVisibility());
        assertEquals(View.INVISIBLE, people.getChildAt(1).findViewById(R.id.ordersBill_detailsItem_ivRate).getVisibility());

        root.findViewById(R.id.alarmDialog_yes).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(yes[0]);
        // The dialog counts as dismissed whether it is still being removed or already detached,
        // since the remove transaction may not have finished.
        assertTrue(dialog.isRemoving() || !dialog.isAdded());
    }

    @Test
    public void orderSummaryEditsDeletesAndSendsLines() {
        ShabApp.getInstance().getDatabase().sessionDao().insert(new Gson().fromJson(
                "{\"restId\":\"r1\",\"storeType\":\"restaurant\",\"currencySymbol\":\"SAR\"}", RestaurantInfo2.class));
        // Only i1 (Tea) has a cached menu item; i2 (Cake) has none and is the line later deleted.
        ShabApp.getInstance().getDatabase().peopleOrderDao().insertAll(Arrays.asList(new Gson().fromJson(
                "{\"_id\":\"i1\",\"name\":\"Tea\",\"price\":2.5,\"type\":\"item\"}", MenuItem2.class)));
        // The lines are copied into a resizable ArrayList so a delete on this list can shrink it,
        // which Arrays.asList alone cannot do.
        List<OrderItem2> lines = new ArrayList<>(Arrays.asList(line("i1", "Tea"), line("i2", "Cake")));
        List<String> events = new ArrayList<>();
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        OrderSummaryDialog summary = showSummary(activity, lines, events);
        RecyclerView list = summary.getView().findViewById(R.id.orderPageDialog_recyclerView);

        // Editing: tapping a name opens the item dialog on that line; its note comes back to the list.
        list.getChildAt(0).findViewById(R.id.orderItemList_llItemName).performClick();
        ShadowLooper.idleMainLooper();
        // The edit dialog is found by type among the activity's fragments because it is shown on
        // the same fragment manager.
        ItemOrderDialog edit = (ItemOrderDialog) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ItemOrderDialog).findFirst().get();
        ((TextView) edit.getView().findViewById(R.id.itemDialog_editText)).setText("no sugar");
        // Add hands the note back to the summary. The layout pass that follows rebinds the first
        // row so it shows the note.
        edit.getView().findViewById(R.id.itemDialog_add).performClick();
        ShadowLooper.idleMainLooper();
        layout(list);
        assertEquals("no sugar", text(list.getChildAt(0), R.id.row_order_item_tvDetails));

        // Deleting a line; the send button needs two taps.
        list.getChildAt(1).findViewById(R.id.row_order_item_ibDelete).performClick();
        layout(list);
        assertEquals(1, list.getChildCount());
        // The first tap on the send button reports nothing. Only the second tap calls onSend, and
        // it carries just the remaining Tea line.
        summary.getView().findViewById(R.id.orderPageDialog_fab).performClick();
        assertTrue(events.isEmpty());
        summary.getView().findViewById(R.id.orderPageDialog_fab).performClick();
        assertEquals(Arrays.asList("send [Tea]"), events);

        // Deleting the last line empties the order.
        events.clear();
        OrderSummaryDialog last = showSummary(activity, new ArrayList<>(Arrays.asList(line("i2", "Cake"))), events);
        RecyclerView lastList = last.getView().findViewById(R.id.orderPageDialog_recyclerView);
        // Deleting the only line calls onEmpty and dismisses the summary without reporting a
        // close.
        lastList.getChildAt(0).findViewById(R.id.row_order_item_ibDelete).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("empty"), events);
        assertTrue(!last.isAdded());
    }

    @Test
    public void waiterCanBeCalledOnlyAMinuteAfterTheLastCall() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        List<String> events = new ArrayList<>();
        // A call 30 seconds ago keeps the waiter button disabled. Typed text still makes the send
        // button visible, and that button's click reaches onMessageSent.
        View recent = showWaiter(activity, System.currentTimeMillis() - 30_000, events).getView();
        assertTrue(!recent.findViewById(R.id.waiterOrders_waiter).isEnabled());
        ((TextView) recent.findViewById(R.id.waiterOrders_editText)).setText("more water");
        assertEquals(View.VISIBLE, recent.findViewById(R.id.waiterOrders_send).getVisibility());
        recent.findViewById(R.id.waiterOrders_send).performClick();

        // A call 61 seconds ago is past the one-minute window, so the waiter click goes through.
        // Both dialogs share one event list, so it shows their calls in order.
        View later = showWaiter(activity, System.currentTimeMillis() - 61_000, events).getView();
        later.findViewById(R.id.waiterOrders_waiter).performClick();
        assertEquals(Arrays.asList("message more water", "waiter"), events);
    }

    private static WaiterOrdersDialog showWaiter(FragmentActivity activity, long lastCall, List<String> events) {
        WaiterOrdersDialog dialog = new WaiterOrdersDialog();
        dialog.setData(new WaiterOrdersDialog.WaiterOrdersListener() {
            @Override
            public void onWaiterClicked() {
                events.add("waiter");
            }

            @Override
            public void onOrdersClicked() {
                events.add("orders");
            }

            @Override
            public void onMessageSent(String message) {
                events.add("message " + message);
            }
        }, "", lastCall, true);
        dialog.show(activity.getSupportFragmentManager(), "waiter");
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    /**
     * Shows the summary, idles the looper and lays out its list so row views exist for the caller
     * to click.
     */
    private static OrderSummaryDialog showSummary(FragmentActivity activity, List<OrderItem2> lines, List<String> events) {
        OrderSummaryDialog dialog = new OrderSummaryDialog();
        dialog.setData(lines, new OrderSummaryDialog.Listener() {
            @Override
            public void onClose() {
                events.add("close");
            }

            @Override
            public void onSend(List<OrderItem2> items) {
                // onSend is logged by line names only, for example "send [Tea]".
                List<String> names = new ArrayList<>();
                items.forEach(item -> names.add(item.name));
                events.add("send " + names);
            }

            @Override
            public void onEmpty() {
                events.add("empty");
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "summary");
        ShadowLooper.idleMainLooper();
        layout(dialog.getView().findViewById(R.id.orderPageDialog_recyclerView));
        return dialog;
    }

    /**
     * Every line gets color "1". Its id ties it to a cached menu item where one exists, as it does
     * for i1.
     */
    private static OrderItem2 line(String id, String name) {
        OrderItem2 line = new OrderItem2();
        line.id = id;
        line.name = name;
        line.color = "1";
        return line;
    }

    private static void layout(View view) {
        // The width is fixed at 480 pixels and the height is left unspecified, so no height limit
        // cuts off rows before the test reads them.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        view.layout(0, 0, 480, view.getMeasuredHeight());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
