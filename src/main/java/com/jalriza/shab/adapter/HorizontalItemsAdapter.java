/*
 * Binds menu entries into a horizontal row of cards. Each card shows a name, and entries whose
 * type is "item" also show an image with a visible frame. Taps on any card go to the adapter,
 * which reads the position stored in the card's tag. It forwards that position to a
 * HorizontalItemClickListener together with the list id given at construction, so one listener can
 * tell several such lists apart.
 */
package com.jalriza.shab.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalriza.shab.R;
import com.jalriza.shab.ShabApp;
import com.jalriza.shab.database.entity.MenuItem2;
import com.jalriza.shab.util.ImageLoader;

import java.util.List;

public class HorizontalItemsAdapter extends RecyclerView.Adapter<HorizontalItemsAdapter.HorizontalItemViewHolder> implements View.OnClickListener {

    private HorizontalItemClickListener listener;
    private List<MenuItem2> items;
    private int listId;
    private final String imageBaseUrl;
    private int itemColor;
    private int categoryColor;

    public HorizontalItemsAdapter(Context context, List<MenuItem2> items, int listId, HorizontalItemClickListener listener) {
        this.listener = listener;
        this.items = items;
        this.listId = listId;
        // Read once here and passed to ImageLoader with each photo. The two colours below are also
        // resolved once rather than on every bind.
        this.imageBaseUrl = ShabApp.getInstance().getTableTitle();
        this.itemColor = ContextCompat.getColor(context, R.color.workout_blue);
        this.categoryColor = ContextCompat.getColor(context, R.color.green);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every view type inflates the same layout in onCreateViewHolder, so the per-item type
        // only keeps holders of different types in separate recycling pools.
        return items.get(position).getViewType();
    }

    @Override
    public void onClick(View view) {
        int tag = (Integer) view.getTag();
        if (listener != null) {
            listener.onItemClick(tag, listId, view);
        }
    }

    @Override
    public void onBindViewHolder(HorizontalItemViewHolder holder, int position) {
        MenuItem2 menuItem = items.get(position);
        holder.nameView.setText(menuItem.getName());
        // getType() must be non-null here. Entries of type "item" get the item colour, a loaded
        // image and a visible frame. Any other type is styled as a category, and its frame is made
        // INVISIBLE, which keeps its space in the layout, unlike GONE.
        if (menuItem.getType().equals("item")) {
            holder.nameView.setTextColor(this.itemColor);
            ImageLoader.loadUrlWithFallback(holder.imageView, menuItem.getPhoto(), this.imageBaseUrl);
            holder.frameView.setVisibility(View.VISIBLE);
        } else {
            holder.nameView.setTextColor(this.categoryColor);
            holder.frameView.setVisibility(View.INVISIBLE);
        }
        // Set on every bind so that a recycled card reports its new position in onClick.
        holder.itemView.setTag(position);
    }

    @Override
    public HorizontalItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new HorizontalItemViewHolder(inflater.inflate(R.layout.row_items_horizontal, parent, false));
    }

    public interface HorizontalItemClickListener {
        void onItemClick(int position, int listId, View view);
    }

    public class HorizontalItemViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private SimpleDraweeView imageView;
        private SimpleDraweeView frameView;

        public HorizontalItemViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.row_items_horizontal_tvName);
            imageView = itemView.findViewById(R.id.row_items_horizontal_ivImage);
            frameView = itemView.findViewById(R.id.row_items_horizontal_ivFrame);
            itemView.setOnClickListener(HorizontalItemsAdapter.this);
        }
    }
}
