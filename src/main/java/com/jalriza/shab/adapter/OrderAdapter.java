package com.jalriza.shab.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.shab.R;
import com.jalriza.shab.api.model2.OrderItem2;
import com.jalriza.shab.util.Utils;

import java.util.List;

/**
 * The type Order adapter.
 */
public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderViewHolder>
                            implements View.OnClickListener {

    /**
     * The interface On order click listener.
     */
    public interface OnOrderClickListener{
        /**
         * On order click.
         *
         * @param position the position
         * @param views    the views
         */
        void onOrderClick(int position, View views);
    }

    private Context context;
    private OnOrderClickListener listener;
    private List<OrderItem2> items;

    /**
     * Instantiates a new Order adapter.
     *
     * @param context  the context
     * @param products the products
     * @param listener the listener
     */
    public OrderAdapter(final Context context,
                        final List<OrderItem2> products,
                        final OnOrderClickListener listener) {
        super();
        this.context = context;
        this.items = products;
        this.listener = listener;
    }

    /**
     * Null and empty text both clear the view, so a recycled row never shows the previous item's
     * value.
     */
    private void setTextOrEmpty(final TextView view, final String text) {
        if (TextUtils.isEmpty(text)) {
            view.setText("");
        } else {
            view.setText(text);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }   // returns the number of the items in the list

    @Override
    public long getItemId(int position) {
        return position;
    }   // return item id in the list by its position

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so a holder is only reused for the same position.
        return position;
    }   // return the type of the list

    @Override
    public void onClick(final View view) {
        // Untagged views are ignored. Both clickable views get the position in onBindViewHolder,
        // and the listener receives the view itself so it can tell a delete tap from a name tap.
        if(view.getTag() != null){
            int pos = (int)view.getTag();
            if (this.listener != null) this.listener.onOrderClick(pos,view);
        }
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, final int position) {

        OrderItem2 item = this.items.get(position);

        String price = Utils.formatDecimal(item.fullPrice);
        setTextOrEmpty(holder.priceText,price);
        // A null name leaves the field empty instead of showing the text "null".
        setTextOrEmpty(holder.nameText, item.name);
        setTextOrEmpty(holder.detailsText, item.fullNote);

        // Codes "1" to "3" pick a background colour and anything else is transparent. Always set
        // so a recycled row does not keep an earlier colour.
        switch (item.color){
            case "1":
                holder.nameText.setBackgroundResource(R.color.workout_blue2);
                break;
            case "2":
                holder.nameText.setBackgroundResource(R.color.green);
                break;
            case "3":
                holder.nameText.setBackgroundResource(R.color.nomber_ten_color);
                break;
            default:
                holder.nameText.setBackgroundResource(R.color.transparent);
                break;
        }
        // Reset on every bind so the text colour never depends on what a recycled view held
        // before.
        holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.black));

        // Both tags carry the same position; onClick hands it to the listener whichever view was
        // tapped.
        holder.deleteButton.setTag(position);
        holder.itemNameLayout.setTag(position);
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // fill the row view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_order_item, parent, false);
        return new OrderViewHolder(view);
    }

    /**
     * The type Order view holder.
     */
    public class OrderViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout itemNameLayout;
        private TextView nameText;
        private TextView detailsText;
        private ImageButton deleteButton;
        private TextView priceText;

        /**
         * Instantiates a new Order view holder.
         *
         * @param itemView the item view
         */
        public OrderViewHolder(View itemView) {
            super(itemView);
            itemNameLayout = itemView.findViewById(R.id.orderItemList_llItemName);
            nameText = itemView.findViewById(R.id.row_order_item_tvName);
            detailsText = itemView.findViewById(R.id.row_order_item_tvDetails);
            ImageView line = itemView.findViewById(R.id.orderItemList_line);
            deleteButton = itemView.findViewById(R.id.row_order_item_ibDelete);
            priceText = itemView.findViewById(R.id.row_order_item_tvPrice);

            deleteButton.setOnClickListener(OrderAdapter.this);
            itemNameLayout.setOnClickListener(OrderAdapter.this);
        }
    }
}
