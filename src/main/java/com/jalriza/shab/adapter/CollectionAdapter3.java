/*
 * Shows a list of RestaurantStore entries as rows with logo, frame, name and score, and reports
 * taps and long presses to a CollectionListener along with the collectionType the adapter was
 * built with. The adapter itself is the click and long-click handler for every row. Each holder
 * registers it on its root view when created. onBindViewHolder stores the bound position as that
 * view's tag, and onClick and onLongClick read the tag back to tell which row was touched.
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

public class CollectionAdapter3 extends RecyclerView.Adapter<CollectionAdapter3.CollectionViewHolder> implements View.OnClickListener, View.OnLongClickListener {

    private CollectionListener listener;
    private List<RestaurantStore> collections;
    /**
     * Passed back unchanged in every listener callback, which lets the listener tell which
     * collection a touched row belongs to.
     */
    private int collectionType;

    public CollectionAdapter3(Context context, List<RestaurantStore> collections, int collectionType, CollectionListener listener) {
        this.listener = listener;
        this.collections = collections;
        this.collectionType = collectionType;
    }

    public class CollectionViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView countView;
        private SimpleDraweeView logo,frame;

        public CollectionViewHolder(View parent) {
            super(parent);

            logo = (SimpleDraweeView)parent.findViewById(R.id.row_collection_ivImage);
            frame = (SimpleDraweeView) parent.findViewById(R.id.row_collection_ivFrame);
            nameView = (TextView) parent.findViewById(R.id.row_collection_tvName);
            countView = (TextView) parent.findViewById(R.id.row_collection_tvCount);

            // Registering the outer adapter instead of a per-holder listener leaves the handler
            // with no holder reference, so it relies on the position tag set in onBindViewHolder.
            parent.setOnClickListener(CollectionAdapter3.this);
            parent.setOnLongClickListener(CollectionAdapter3.this);
        }
    }

    @Override
    public int getItemCount() {
        return collections.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onClick(View v) {
        // Reads the position stored at the row's last bind, unboxed from the Integer tag.
        int position = (int) v.getTag();
        if (listener != null) listener.onSubItemClick(position, collectionType, v);
    }

    @Override
    public boolean onLongClick(View v) {
        int position = (int) v.getTag();
        if (listener != null) listener.onSubItemLongClick(position, collectionType, v);
        // Returning true consumes the long press, so no ordinary click is delivered for the same
        // gesture.
        return true;
    }

    @Override
    public void onBindViewHolder(CollectionViewHolder holder, int position) {
        final RestaurantStore collection = collections.get(position);

        ImageLoader.loadUrl(holder.logo, collection.getRestLogo());

        // Set on every bind because holders are recycled between rows.
        holder.frame.setVisibility(View.VISIBLE);
        holder.nameView.setText(collection.getRestName());
        // Appending "" makes a String of the score whatever its type, so setText shows it as text.
        holder.countView.setText(collection.getScore()+"");

        // This tag is what onClick and onLongClick read back to identify the row.
        holder.itemView.setTag(position);
    }

    @Override
    public CollectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_collection_item, parent, false);
        return new CollectionViewHolder(view);
    }

    public interface CollectionListener {
        void onSubItemClick(int position, int collectionType, View v);

        void onSubItemLongClick(int position, int collectionType, View v);
    }
}
