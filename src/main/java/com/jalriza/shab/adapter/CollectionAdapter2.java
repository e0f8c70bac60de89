/*
 * Lists store collections in a RecyclerView, each bound as a title, an arrow and a horizontal
 * nested list of stores driven by a CollectionAdapter3; entries with view type 1 show a progress
 * row instead. Clicks on the title or arrow, and long clicks on the title, are routed through this
 * class using the position stored in their tag. Taps and long taps inside a nested list come back
 * through the CollectionListener methods with both the collection and store positions. All of
 * these are forwarded to OnCollectionActionListener. The saved collection id is read once at
 * construction and decides which row is titled as the user's own collection.
 */
package com.jalriza.shab.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.shab.R;
import com.jalriza.shab.database.entity.StoreCollection;
import com.jalriza.shab.util.AppPreferences;

import java.util.List;

public class CollectionAdapter2 extends RecyclerView.Adapter<CollectionAdapter2.CollectionViewHolder> implements
        View.OnClickListener, View.OnLongClickListener, CollectionAdapter3.CollectionListener {

    public interface OnCollectionActionListener {
        void onCollectionLongClick(int position, View view);

        void onCategoryClick(int position, View view);

        void onSubItemClick(int position, int subPosition, View view);

        void onSubItemLongClick(int position, int subPosition, View view);
    }

    private List<StoreCollection> collections;
    private OnCollectionActionListener listener;

    private Context context;
    /**
     * Read from AppPreferences under "collectionId" when the adapter is built, defaulting to "",
     * so a later change to the preference is not seen by an existing adapter.
     */
    private String myCollectionId;

    /**
     * Class constructor.
     * Sets the item listener and the list dataset which for the adapter
     * won't be changed.
     *
     * @param context context form where the adapter is called
     * @param collections data items
     * @param listener event listener
     */
    public CollectionAdapter2(Context context, List<StoreCollection> collections,
                              OnCollectionActionListener listener) {
        this.listener = listener;

        this.context = context;
        this.collections = collections;

        myCollectionId = AppPreferences.getInstance().getValueOrDefault(
                "collectionId",
                ""
        );
    }

    @Override
    public int getItemCount() {
        return collections.size();
    }

    @Override
    public void onBindViewHolder(CollectionViewHolder holder, int position) {

        StoreCollection collection = collections.get(position);
        // A null entry binds nothing, while getItemViewType maps it to type 0, so a collection row
        // is still created for it.
        if (collection == null) {
            return;
        }

        switch (collection.getViewType()) {
            case 0:
                bindCollection(holder, position);
                break;

            case 1:
                break;

            // Only 0 (collection) and 1 (progress) are valid here; any other type fails at bind
            // time.
            default:
                throw new IllegalArgumentException("Unrecognized item type: " + collection.getViewType());
        }
    }

    /**
     * Replaces the whole list and redraws every row; no item-level change is reported.
     */
    public void setCollections(List<StoreCollection> collections) {
        this.collections = collections;
        notifyDataSetChanged();
    }

    @Override
    public CollectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;

        switch (viewType) {
            case 0:
                v = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.row_collection, parent, false);
                return new CollectionViewHolder(v);

            case 1:
                v = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.row_progress, parent, false);
                return new CollectionViewHolder(v);

        }

        return null;
    }

    private void bindCollection(CollectionViewHolder holder, int position) {
        StoreCollection collection = collections.get(position);

        // The stored id counts only when non-empty. A collection whose id equals it, for example
        // both "42", is titled with the my_collection string instead of its name.
        // getCollectionId() is only called once an id is stored.
        if (! TextUtils.isEmpty(myCollectionId) && collection.getCollectionId().equals(myCollectionId)) {
            holder.title.setText(context.getString(R.string.my_collection));
        } else {
            holder.title.setText(collection.getName());
        }

        if (collection.getStoreModel() == null) {
            holder.itemsList.setVisibility(View.GONE);
        } else {
            holder.itemsList.setVisibility(View.VISIBLE);
            // Each bind builds a new horizontal layout manager and a new CollectionAdapter3 given
            // this row's position, so its callbacks report which collection the store belongs to.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            holder.itemsList.setLayoutManager(layoutManager);
            holder.itemsList.setHasFixedSize(true);

            CollectionAdapter3 adapter = new CollectionAdapter3(
                    context,
                    collection.getStoreModel(),
                    position,
                    this
            );

            holder.itemsList.setAdapter(adapter);
        }


        // Title and arrow share one listener, so both carry the position that onClick and
        // onLongClick read back.
        holder.title.setTag(position);
        holder.arrowLayout.setTag(position);
    }

    @Override
    public void onSubItemClick(int position, int subPosition, View view) {
        if (listener != null) {
            listener.onSubItemClick(position, subPosition, view);
        }
    }

    @Override
    public void onSubItemLongClick(int position, int subPosition, View view) {
        if (listener != null) {
            listener.onSubItemLongClick(position, subPosition, view);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (collections != null) {
            StoreCollection collection = collections.get(position);
            if (collection != null) {
                return collection.getViewType();
            }
        }

        return 0;
    }

    @Override
    public void onClick(View view) {
        try {
            // A tag that is missing or is not an Integer throws here and is caught, so the click
            // is logged and ignored.
            int position = (int) view.getTag();

            if (listener != null) {
                listener.onCategoryClick(position, view);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onLongClick(View view) {
        // Unlike in onClick, this cast is not inside a try. Only the title registers for long
        // clicks, and bindCollection sets its tag.
        int position = (int) view.getTag();

        if (listener != null) {
            listener.onCollectionLongClick(position, view);
        }

        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }

    /**
     * Grouping adapter view holder class. Acts as a wrapper class.
     */
    public class CollectionViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView itemsList;
        private TextView title;
        private RelativeLayout arrowLayout;

        public CollectionViewHolder(View root) {
            super(root);
            itemsList = (RecyclerView) root.findViewById(R.id.row_collection_rvItems);
            title = (TextView) root.findViewById(R.id.row_collection_tvCategory);
            arrowLayout = (RelativeLayout) root.findViewById(R.id.row_collection_ivArrowRightLayout);

            // Listeners are attached only when the layout has both the title and the arrow;
            // otherwise the row sends no clicks.
            if (title != null && arrowLayout != null) {
                title.setOnClickListener(CollectionAdapter2.this);
                title.setOnLongClickListener(CollectionAdapter2.this);
                arrowLayout.setOnClickListener(CollectionAdapter2.this);
            }
        }
    }
}
