/*
 * Shows a list of RestaurantInfo entries, all in one row layout with a logo and a name. Binding
 * stores the row's position as the tag of the whole row view, and the tap and long-press handlers
 * read that tag and forward it to the listener. A long press is always reported as handled,
 * whether or not a listener is set.
 */
package com.jalriza.shab.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalriza.shab.R;
import com.jalriza.shab.database.entity.RestaurantInfo;
import com.jalriza.shab.util.ImageLoader;

import java.util.List;

/**
 * Adapter listing restaurants of a link collection with their logo and name.
 */
public class LinkCollectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Held by reference; positions index it directly.
     */
    private List<RestaurantInfo> restaurants;
    private OnRestaurantClickListener listener;

    public LinkCollectionAdapter(List<RestaurantInfo> restaurants, OnRestaurantClickListener listener) {
        this.listener = listener;
        this.restaurants = restaurants;
    }

    @Override
    public int getItemCount() {
        return restaurants.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it shifts when earlier rows are added or removed.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        RestaurantInfo restaurant = restaurants.get(position);

        bindRestaurant((RestaurantViewHolder) viewHolder, position, restaurant);
    }

    private void bindRestaurant(RestaurantViewHolder viewHolder, int position, RestaurantInfo restaurant) {
        // A null or empty name is shown as "" rather than passed through.
        setTextOrEmpty(viewHolder.nameView, restaurant.getRestName());
        ImageLoader.loadUrl(viewHolder.logoView, restaurant.getRestLogo());
        // onClick and onLongClick read this tag to find the restaurant.
        viewHolder.itemView.setTag(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
        // There is a single view type, so every row uses this layout and holder.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.itemlist_link_collection, container, false);
        return new RestaurantViewHolder(view);
    }

    private void setTextOrEmpty(TextView textView, String value) {
        textView.setText(TextUtils.isEmpty(value) ? "" : value);
    }

    @Override
    public void onClick(View view) {
        int position = (int) view.getTag();

        if (listener != null)
            listener.onItemClick(position, view);
    }

    @Override
    public boolean onLongClick(View view) {
        // Relies on the Integer tag set in bindRestaurant.
        int position = (int) view.getTag();
        if (listener != null)
            listener.onItemLongClick(position, view);

        // Returning true marks the long press as handled, so the framework does not also fire a
        // click for it.
        return true;
    }

    public interface OnRestaurantClickListener {
        void onItemClick(int position, View view);

        void onItemLongClick(int position, View view);
    }

    // view holder
    public class RestaurantViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private SimpleDraweeView logoView;

        public RestaurantViewHolder(View itemView) {
            super(itemView);

            View parentView = itemView.findViewById(R.id.row_item_vertical_rlParent);
            logoView = itemView.findViewById(R.id.ivCollection);
            nameView = itemView.findViewById(R.id.tvName);

            // Both handlers sit on the whole row view, the same view that carries the position
            // tag.
            itemView.setOnClickListener(LinkCollectionAdapter.this::onClick);
            itemView.setOnLongClickListener(LinkCollectionAdapter.this::onLongClick);
        }
    }
}
