package com.jalriza.shab.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalriza.shab.R;
import com.jalriza.shab.api.model2.OrderItem2;
import com.jalriza.shab.util.ImageLoader;

import java.util.List;

/**
 * The type Order list adapter.
 */
public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.OrderListViewHolder>
                                implements View.OnClickListener {

    /**
     * The interface On cell click listener.
     */
    public interface OnCellClickListener{
        /**
         * On cell click.
         *
         * @param position the position
         * @param views    the views
         */
        void onCellClick(int position,View views);
    }

    private OnCellClickListener listener;
    private List<OrderItem2> items;

    /**
     * Instantiates a new Order list adapter.
     *
     * @param context  the context
     * @param products the products
     * @param listener the listener
     */
    public OrderListAdapter(final Context context,
                            final List<OrderItem2> products,
                            final OnCellClickListener listener) {
        super();
        this.items = products;
        this.listener = listener;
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
        // onCreateViewHolder ignores the type, so all rows still share one layout.
        return position;
    }   // return the type of the list


    @Override
    public void onClick(final View view) {
        // Only rowLayout is registered, and onBindViewHolder tags it with the position.
        int pos = (int)view.getTag();
        if (this.listener != null) this.listener.onCellClick(pos,view);
    }


    @Override
    public void onBindViewHolder(OrderListViewHolder holder, final int position) {

        OrderItem2 orderItem2 = items.get(position);

        // Null or empty colour, and any code other than "1" to "3", leave the point transparent.
        // Every branch sets a background so a recycled row never keeps an earlier colour.
        if(!TextUtils.isEmpty(orderItem2.color)){
            switch (orderItem2.color){
                case "1":
                    holder.colorPoint.setBackgroundResource(R.color.workout_blue2);
                    break;
                case "2":
                    holder.colorPoint.setBackgroundResource(R.color.green);
                    break;
                case "3":
                    holder.colorPoint.setBackgroundResource(R.color.nomber_ten_color);
                    break;
                default:
                    holder.colorPoint.setBackgroundColor(Color.TRANSPARENT);;
                    break;
            }

        }else{
            holder.colorPoint.setBackgroundColor(Color.TRANSPARENT);;
        }

        ImageLoader.loadUrl(holder.icon, orderItem2.icon);

        // Read back in onClick. Only rowLayout carries the position tag and the click listener.
        holder.rowLayout.setTag(position);
    }


    @Override
    public OrderListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // fill the row view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.itemlist_order, parent, false);


        return new OrderListViewHolder(view);
    }


    /**
     * The type Order list view holder.
     */
    public class OrderListViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView icon;
        private ImageView colorPoint;;
        private RelativeLayout rowLayout;


        /**
         * Instantiates a new Order list view holder.
         *
         * @param itemView the item view
         */

        public OrderListViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.orderItem_icon);

            colorPoint = itemView.findViewById(R.id.orderItem_colorPoint);

            rowLayout = itemView.findViewById(R.id.orderItem_rlParent);
            // Registered once per holder rather than on every bind; the position comes from the
            // tag instead.
            rowLayout.setOnClickListener(OrderListAdapter.this);

        }
    }

}
