/*
 * Fills a ListView with bill groups. Each row shows a title, a divider, an optional price and,
 * when the group has sub-items, a nested ListView driven by a BillSubItemAdapter. Rows are
 * inflated once and cached with their holder in the view tag, then rebound on every getView. Taps
 * on sub-items reach this class through OnBillSubItemClickListener with the sub-item index and
 * this row's index. They are passed on unchanged to OnOrderBillItemClickListener.
 */
package com.jalriza.shab.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jalriza.shab.R;
import com.jalriza.shab.api.model.ItemGroup;
import com.jalriza.shab.database.entity.RestaurantInfo2;
import com.jalriza.shab.util.Utils;

import java.util.List;

public class OrderBillAdapter extends BaseAdapter implements BillSubItemAdapter.OnBillSubItemClickListener,
        View.OnClickListener {

    /**
     * Values compared against ItemGroup.getViewType(). Header and subtotal pick the title color,
     * and only VIEW_TYPE_PRICE shows a price.
     */
    public static int VIEW_TYPE_HEADER = 0;
    public static int VIEW_TYPE_SUBTOTAL = 1;
    public static int VIEW_TYPE_PRICE = 3;

    /**
     * An event listener. A callback for bill item click.
     */
    public interface OnOrderBillItemClickListener {

        /**
         * Triggered on item selection.
         *
         * @param position position of the selected item
         * @param parentPosition parent position of header title and price
         * @param view item view
         */
        void onBillItemClick(int position, int parentPosition, View view);
    }

    /**
     * List of all items in adapter.
     */
    private List<ItemGroup> items;
    /**
     * A passed context from where the class is initialized. Context is necessary
     * for accessing resources or colors in item bind methods.
     */
    private Context context;
    /**
     * An event listener which receives click data.
     */
    private OnOrderBillItemClickListener listener;

    private String currencySymbol;
    /**
     * Kept so each nested BillSubItemAdapter gets the same currency settings. It must be non-null,
     * since the symbol is read from it here.
     */
    private RestaurantInfo2 currencySettings;

    public OrderBillAdapter(Context context, List<ItemGroup> items, RestaurantInfo2 currencySettings,
                            OnOrderBillItemClickListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
        this.currencySettings = currencySettings;
        currencySymbol = currencySettings.getCurrencySymbol();
        currencySymbol = (TextUtils.isEmpty(currencySymbol)) ? "" : currencySymbol;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        OrderBillViewHolder vh;

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.itemlist_orders_bill, viewGroup, false);
            vh = new OrderBillViewHolder();
            vh.title = (TextView) view.findViewById(R.id.ordersBill_item_bigTitle);
            vh.price = (TextView) view.findViewById(R.id.ordersBill_item_bigPrice);
            vh.divider = (ImageView) view.findViewById(R.id.ordersBill_item_line);
            vh.subItems = (ListView) view.findViewById(R.id.ordersBill_item_lvItems);

            view.setTag(vh);
        } else {
            vh = (OrderBillViewHolder) view.getTag();
        }

        ItemGroup itemGroup = items.get(i);

        String textItemPrice = Utils.formatDecimal(itemGroup.getAmount());
        vh.title.setText(itemGroup.getTitle());

        // Colors follow the view type: header uses colorPrimary, subtotal uses dark_grey, and
        // anything else, including VIEW_TYPE_PRICE, uses closed_red. The divider gets the same
        // color resource.
        int textColor = R.color.closed_red;

        if (itemGroup.getViewType() == VIEW_TYPE_HEADER) {
            textColor = R.color.colorPrimary;
        } else if (itemGroup.getViewType() == VIEW_TYPE_SUBTOTAL) {
            textColor = R.color.dark_grey;
        }

        // For a price group with symbol "€" and formatted amount "8.00", the text is "€ 8.00".
        // Other groups set the price INVISIBLE, which keeps its space in the row, unlike GONE.
        if (itemGroup.getViewType() == VIEW_TYPE_PRICE) {
            vh.price.setVisibility(View.VISIBLE);
            vh.price.setText(String.format("%s %s", currencySymbol, textItemPrice));
        } else {
            vh.price.setVisibility(View.INVISIBLE);
        }

        vh.title.setTextColor(ContextCompat.getColor(context, textColor));
        vh.title.setTextColor(ContextCompat.getColor(context, textColor));
        vh.divider.setImageResource(textColor);

        if (itemGroup.getSubItemModels() != null && itemGroup.getSubItemModels().size() > 0) {
            // A new sub-adapter is built on every bind and given i as its parent position, so
            // sub-item clicks name this group.
            BillSubItemAdapter adapter = new BillSubItemAdapter(context, itemGroup.getSubItemModels(), i,
                    currencySettings, this);
            vh.subItems.setAdapter(adapter);
            vh.subItems.setVisibility(View.VISIBLE);
        } else {
            // A null or empty sub-item list hides the nested list, so a reused row shows no stale
            // sub-items.
            vh.subItems.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onBillSubItemClick(int i, int parentPosition, View view) {
        if (listener != null) {
            // The sub-item index arrives as i and the group index as parentPosition. The click is
            // dropped only when no listener is set.
            listener.onBillItemClick(i, parentPosition, view);
        }
    }

    @Override
    public void onClick(View view) {

    }

    class OrderBillViewHolder {

        TextView title;
        TextView price;
        ImageView divider;
        ListView subItems;
    }

}
