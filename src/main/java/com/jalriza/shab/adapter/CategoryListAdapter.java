package com.jalriza.shab.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalriza.shab.R;
import com.jalriza.shab.ShabApp;
import com.jalriza.shab.database.entity.MenuCategory;
import com.jalriza.shab.util.ImageLoader;

import java.util.List;

/**
 * Adapter for the category list.
 *
 * Implements listeners for view click which are redirected to data model callback.
 */
public class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.CategoryViewHolder> implements View.OnClickListener {

    /**
     * An event listener. A callback for the category selection what includes
     * the data package which hold related data regarding select item.
     */
    public interface OnCategoryClickListener {

        /**
         * Invoked on item click. Return the selected position index.
         *
         * @param position index in dataset of the selected item
         * @param view     view on item click
         */
        void onCategoryClick(int position, View view);
    }

    /**
     * All items from the dataset.
     */
    private List<MenuCategory> items;
    /**
     * An event listener which receives click data.
     */
    private OnCategoryClickListener listener;

    /**
     * Read once, at construction. A later change to the table title does not reach this adapter's
     * image loads.
     */
    private final String imageKey;

    /**
     * Class constructor.
     * Sets the item listener and the list dataset which for the adapter
     * won't be changed.
     *
     * @param context  from where the adapter is called
     * @param items    data items
     * @param listener event listener
     */
    public CategoryListAdapter(Context context, List<MenuCategory> items, OnCategoryClickListener listener) {
        this.items = items;
        this.listener = listener;
        imageKey = ShabApp.getInstance().getTableTitle();
    }

    /**
     * Listens for click events in the view and passes the information forward.
     *
     * @param v view on click callback
     * @see RecyclerView.Adapter
     */
    @Override
    public void onClick(View v) {
        // Progress rows carry no position tag.
        if (v.getTag() == null) {
            return;
        }
        int position = (int) v.getTag();
        if (listener != null) {
            listener.onCategoryClick(position, v);
        }
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        MenuCategory item = items.get(position);

        // Null entries are skipped. getItemViewType reports them as type 0.
        if (item == null) {
            return;
        }

        // 0 is a category row and 1 is a progress row (row_progress) with nothing to bind. Any
        // other value throws. These codes must match onCreateViewHolder.
        switch (item.getViewType()) {
            case 0:
                bindCategory(holder, position);
                break;

            case 1:
                break;

            default:
                throw new IllegalArgumentException("Unrecognized item type: " + item.getViewType());
        }
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;

        switch (viewType) {
            case 0:
                v = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.row_category, parent, false);
                return new CategoryViewHolder(v);

            case 1:
                v = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.row_progress, parent, false);
                return new CategoryViewHolder(v);

        }

        return null;
    }

    /**
     * Binds regular category.
     *
     * @param holder where category data should be bound
     * @param position of selected item
     */
    private void bindCategory(CategoryViewHolder holder, int position) {
        MenuCategory item = items.get(position);

        // The "CATEGORY_PEOPLE_ORDER" entry uses a bundled drawable instead of a URL. getId() must
        // be non-null for every bound category.
        if (!item.getId().equals("CATEGORY_PEOPLE_ORDER")) {
            ImageLoader.loadUrlWithFallback(holder.image, item.getPhoto(), imageKey);

        } else {
            ImageLoader.loadResource(holder.image, R.drawable.category_most_loved);
        }


        if (item.getName() != null) {
            // A trimmed name starting with "." hides the row's container. A null name leaves the
            // visibility the recycled row already had.
            if (item.getName().trim().equals(".") || item.getName().trim().startsWith(".")) {
                holder.container.setVisibility(View.GONE);
            } else {
                holder.container.setVisibility(View.VISIBLE);
            }
        }


        holder.name.setText(item.getName());
        // Read back by onClick. Only category rows receive a position tag.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public int getItemViewType(int position) {
        // A null list or a null entry reports type 0.
        if (items != null) {
            MenuCategory item = items.get(position);
            if (item != null) {
                return item.getViewType();
            }
        }

        return 0;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Grouping adapter view holder class. Acts as a wrapper class.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView image;
        private TextView name;
        private RelativeLayout container;

        public CategoryViewHolder(View root) {
            super(root);
            image = (SimpleDraweeView) root.findViewById(R.id.row_category_ivImage);
            name = (TextView) root.findViewById(R.id.row_category_tvName);
            container = (RelativeLayout) root.findViewById(R.id.row_category_rlCategory);
            // The whole row is clickable. The same holder class is also used for progress rows.
            root.setOnClickListener(CategoryListAdapter.this);
        }
    }
}
