/*
 * Fills a ListView with the lines of one order: a name, an optional note, and a price prefixed
 * with a currency symbol. Deleted lines are struck through and greyed. getView reuses rows through
 * a holder kept in the row's tag and records the current position in that holder. onClick reads
 * the position back and reports it with the order's position, which is fixed at construction, so a
 * parent list can tell which order and which line were tapped. The currency symbol is read once
 * from the stored restaurant info.
 */
package com.jalriza.shab.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.jalriza.shab.R;
import com.jalriza.shab.ShabApp;
import com.jalriza.shab.api.model2.OrderItem;
import com.jalriza.shab.util.AppPreferences;

import java.util.List;

public class OrderItemsAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private List<OrderItem> items;
    private OrderItemsClickListener listener;
    /**
     * Position of the owning order in the parent list; it is passed unchanged with every item
     * click.
     */
    private int orderPosition;
    private String currencySymbol = "";

    public OrderItemsAdapter(Context context, int orderPosition, String orderStatus,
                             List<OrderItem> items, OrderItemsClickListener listener) {
        this.orderPosition = orderPosition;
        this.context = context;
        this.items = items;
        this.listener = listener;
        // Any exception while reading the restaurant info falls back to the currency id from
        // AppPreferences. An empty symbol from the database becomes "".
        try {
            currencySymbol = ShabApp.getInstance().getDatabase().sessionDao().getRestaurantInfo().getCurrencySymbol();
            currencySymbol = TextUtils.isEmpty(currencySymbol) ? "" : currencySymbol;
        } catch (Exception e) {
            e.printStackTrace();
            currencySymbol = AppPreferences.getInstance().getCurrencyId();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onClick(View view) {
        // The view tag must be the row's ItemViewHolder, which carries the item position. Taps
        // are reported together with the owning order's position.
        int tag = ((ItemViewHolder) view.getTag()).position;

        if (listener != null)
            listener.onItemClick(orderPosition, tag, view);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ItemViewHolder holder;

        // A new row gets its holder and click listener once. Recycled rows reuse both, so only the
        // data binding below runs on every call.
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.row_store_order_item_new, parent,
                    false);

            holder = new ItemViewHolder();
            holder.title = convertView.findViewById(R.id.row_delivery_item_details_tvTitle);
            holder.subTitle = convertView.findViewById(R.id.row_delivery_item_details_tvSubTitle);
            holder.price = convertView.findViewById(R.id.row_delivery_item_details_tvPrice);
            convertView.setTag(holder);
            convertView.setOnClickListener(this);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        // Overwritten on each call because a recycled row may have shown another position; onClick
        // relies on this value.
        holder.position = position;
        OrderItem item = items.get(position);

        // The note line is hidden entirely when there is no note, so rows without notes take no
        // extra height.
        if (TextUtils.isEmpty(item.getFullNote())) {
            holder.subTitle.setVisibility(View.GONE);
        } else {
            holder.subTitle.setVisibility(View.VISIBLE);
        }

        setTextOrEmpty(holder.subTitle, item.getFullNote());
        setTextOrEmpty(holder.title, item.getName());
        // For example, the symbol "$" and a full price of 4.50 give "$ 4.50".
        setTextOrEmpty(holder.price, currencySymbol + " " + item.getFullPrice());

        // Both branches set strikethrough and colour on all three views, so a recycled row that
        // showed a deleted line does not keep that styling when it shows a normal line. Deleted
        // lines are grey. Normal lines are black, with the note in blue.
        if (item.isDeleted()) {
            holder.title.setPaintFlags(holder.title.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.title.setTextColor(ContextCompat.getColor(context, R.color.light_grey));
            holder.price.setPaintFlags(holder.title.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.price.setTextColor(ContextCompat.getColor(context, R.color.light_grey));
            holder.subTitle.setPaintFlags(holder.title.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.subTitle.setTextColor(ContextCompat.getColor(context, R.color.light_grey));
        } else {
            holder.price.setPaintFlags(holder.title.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            holder.price.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.title.setPaintFlags(holder.title.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            holder.title.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.subTitle.setPaintFlags(holder.title.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            holder.subTitle.setTextColor(ContextCompat.getColor(context, R.color.workout_blue));
        }

        return convertView;
    }

    private void setTextOrEmpty(TextView textView, String text) {
        if (textView == null) {
            return;
        }
        textView.setText(TextUtils.isEmpty(text) ? "" : text);
    }

    public interface OrderItemsClickListener {
        void onItemClick(int orderPosition, int itemPosition, View childView);
    }

    private class ItemViewHolder {
        AppCompatTextView title;
        AppCompatTextView subTitle;
        AppCompatTextView price;
        int position;

        ItemViewHolder() {
        }
    }
}
