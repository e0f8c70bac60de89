/*
 * Builds the two order adapters directly with the Robolectric application context and inflates
 * their rows without an activity. It then checks what the rows show and what taps report. The bill
 * test checks a group total, a normal line and a discount line, and records each listener call as
 * "sub/parent". The delivery test binds one order built by Gson, then toggles its details through
 * the arrow and an explicit rebind.
 */
package com.jalriza.shab.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.jalriza.shab.R;
import com.jalriza.shab.api.model.ItemGroup;
import com.jalriza.shab.api.model.ItemModel;
import com.jalriza.shab.api.model.OrderModel;
import com.jalriza.shab.database.entity.RestaurantInfo2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Bill rows (discounts negative, a tap names the row and its group); a delivery order's status and details. */
@RunWith(RobolectricTestRunner.class)
public class OrderListsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void billShowsDiscountsAndReportsTappedRow() {
        ItemGroup group = new ItemGroup();
        group.setTitle("Your orders");
        group.setViewType(OrderBillAdapter.VIEW_TYPE_PRICE);
        group.setAmount(3.5);
        // Discount flag 1 marks Promo as a discount, so its price is expected with a leading
        // minus. The group amount of 3.5 is set directly on the group rather than summed from its
        // items.
        group.setSubItemModels(Arrays.asList(item("Tea", 5, 0), item("Promo", 1.5, 1)));
        List<String> taps = new ArrayList<>();
        // The "SAR" prefix comes only from the RestaurantInfo2 parsed here. The listener joins the
        // tapped sub-item's position and its group's position, so the later tap on row 1 of group
        // 0 is expected to record "1/0".
        OrderBillAdapter bill = new OrderBillAdapter(context, Collections.singletonList(group),
                new Gson().fromJson("{\"currencySymbol\":\"SAR\"}", RestaurantInfo2.class),
                (sub, parent, view) -> taps.add(sub + "/" + parent));

        // A FrameLayout serves as the parent so the row can be inflated without an activity; the
        // nested ListView inside it holds the group's sub-items.
        View row = bill.getView(0, null, new FrameLayout(context));
        assertEquals("SAR 3.50", text(row, R.id.ordersBill_item_bigPrice));
        ListView rows = row.findViewById(R.id.ordersBill_item_lvItems);
        assertEquals("SAR 5.00", text(rows.getAdapter().getView(0, null, rows), R.id.ordersBill_detailsItem_bigPrice));
        View discount = rows.getAdapter().getView(1, null, rows);
        assertEquals("- SAR 1.50", text(discount, R.id.ordersBill_detailsItem_bigPrice));
        // The tap goes to the row's title-and-price layout, and that is the view expected to reach
        // the listener.
        discount.findViewById(R.id.ordersBill_detailsItem_bigTitlePriceLayout).performClick();
        assertEquals(Collections.singletonList("1/0"), taps);
    }

    @Test
    public void deliveryOrderShowsStatusDriverAndTogglesDetails() {
        // Gson fills the order from JSON shaped like a server reply. The status "In Its Way" is
        // expected to appear as the order_status_in_its_way string resource, not verbatim.
        OrderModel order = new Gson().fromJson("{\"orderNumber\":7,\"orderStatus\":\"In Its Way\","
                + "\"adminPhoneNumber\":\"555123\",\"adminName\":\"Sam\",\"orderItems\":[{\"name\":\"Tea\",\"fullPrice\":5}]}", OrderModel.class);
        List<Integer> clicks = new ArrayList<>();
        StoreOrdersAdapter adapter = new StoreOrdersAdapter(context, Collections.singletonList(order),
                new StoreOrdersAdapter.OrderActionListener() {
                    @Override
                    public void onRowClick(int position, View v) {
                        clicks.add(position);
                    }

                    @Override
                    public void onRowAction(int orderPosition, int itemPosition, View v) {
                    }
                });
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, 0);
        View row = holder.itemView;
        assertEquals(context.getString(R.string.order_status_in_its_way), text(row, R.id.row_delivery_tvOrderStatus));
        assertEquals("555123", text(row, R.id.tvAdminDriverPhoneNumber));
        assertEquals(View.VISIBLE, row.findViewById(R.id.llAdminDriverCont).getVisibility());
        // Details are visible while the order's expand flag is still unset by the JSON, which
        // leaves it false.
        assertEquals(View.VISIBLE, row.findViewById(R.id.row_delivery_llOrderDetails).getVisibility());

        // The arrow click reports position 0 to onRowClick and sets the expand flag. The rebind
        // that follows makes the row reflect the flag, hiding the details.
        row.findViewById(R.id.row_delivery_ivArrow).performClick();
        adapter.onBindViewHolder(holder, 0);
        assertEquals(Collections.singletonList(0), clicks);
        assertTrue(order.isExpand());
        assertEquals(View.GONE, row.findViewById(R.id.row_delivery_llOrderDetails).getVisibility());
    }

    /**
     * Builds one bill line, where discount 1 marks a discount and 0 a normal item.
     */
    private static ItemModel item(String title, double amount, int discount) {
        ItemModel item = new ItemModel();
        item.setTitle(title);
        item.setAmount(amount);
        item.setDiscountOrItem(discount);
        return item;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
