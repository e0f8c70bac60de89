/*
 * Shows a list of RestaurantStore entries as rows, each with a logo image, an always-visible frame
 * image and the entry's score as text. Each row is tagged with its position when bound and sends
 * its clicks to the adapter. The adapter passes the position, the constructor's type value and the
 * clicked view to the listener, then redraws every row. setItems swaps in a new list and redraws.
 */
package com.jalriza.shab.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalriza.shab.R;
import com.jalriza.shab.database.entity.RestaurantStore;
import com.jalriza.shab.util.ImageLoader;

import java.util.List;

public class CollectionAdapter extends RecyclerView.Adapter<CollectionAdapter.CollectionViewHolder> implements View.OnClickListener{

    /**
     * Must not be null, because getItemCount reads its size directly.
     */
    private List<RestaurantStore> items;
    private OnItemClickListener listener;
    /**
     * Fixed at construction and passed unchanged with every click, so a listener shared by several
     * lists can tell them apart by this value.
     */
    private int type = 0;

    public CollectionAdapter(Context context, List<RestaurantStore> items, int type, OnItemClickListener listener) {
        this.listener = listener;
        this.items = items;
        this.type = type;
    }

    @Override
    public int getItemCount() {
        System.out.println("**********getItemCount" + items.size());
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onClick(View v) {
        // The tag is the position set in onBindViewHolder; the cast fails for any view wired here
        // without that Integer tag.
        int pos = (Integer) v.getTag();
        if (listener != null) {
            listener.onItemClick(pos, type, v);
        }
        // Runs even when no listener is set, so every click rebinds all visible rows.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(CollectionViewHolder holder, int position) {
        RestaurantStore model = items.get(position);

        ImageLoader.loadUrl(holder.imageView, model.getRestLogo());
        holder.frameView.setVisibility(View.VISIBLE);

        // Concatenating with an empty string passes text rather than a number; an int passed
        // directly would hit the setText overload that reads it as a string resource id.
        holder.countText.setText(model.getScore() + "");
        holder.itemView.setTag(position);
    }

    @Override
    public CollectionViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_collection_item, parent, false);
        return new CollectionViewHolder(view);
    }

    public void setItems(List<RestaurantStore> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick( int position, int type, View view);
    }

    public class CollectionViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView imageView;
        private SimpleDraweeView frameView;
        private TextView countText;

        public CollectionViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.row_collection_ivImage);
            frameView = itemView.findViewById(R.id.row_collection_ivFrame);
            TextView nameText = itemView.findViewById(R.id.row_collection_tvName);
            countText = itemView.findViewById(R.id.row_collection_tvCount);
            // Every row uses this adapter as its click listener, and the row's position tag tells
            // onClick which item was hit.
            itemView.setOnClickListener(CollectionAdapter.this);

        }
    }
}
