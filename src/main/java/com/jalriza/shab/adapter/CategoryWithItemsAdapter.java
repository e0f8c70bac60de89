package com.jalriza.shab.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.shab.R;
import com.jalriza.shab.database.entity.MenuCategory;

import java.util.List;

/**
 * Vertical list of categories. Each row holds a horizontal list of that category's items, and
 * inner item clicks are relayed with the category's position.
 */
public class CategoryWithItemsAdapter extends RecyclerView.Adapter<CategoryWithItemsAdapter.CategoryWithItemsViewHolder> implements
        View.OnClickListener, HorizontalItemsAdapter.HorizontalItemClickListener {

    /**
     * An event listener. A callback for the category selection what includes
     * the data package which hold related data regarding select item.
     */
    public interface OnCategoryWithItemsListener {

        /**
         * Invoked on category item click. Returns the selected position index.
         *
         * @param position index in dataset of the selected item
         * @param view view on item click
         */
        void onCategoryClick(int position, View view);

        /**
         * Invoked on item click. Returns the selected position index.
         *
         * @param position index in dataset of the selected item
         * @param subPosition index in the category items list of the selected item
         * @param view view of the clicked item
         */
        void onItemClick(int position, int subPosition, View view);
    }

    private List<MenuCategory> categories;
    private OnCategoryWithItemsListener listener;

    private Context context;

    /**
     * Class constructor.
     * Sets the item listener and the list dataset which for the adapter
     * won't be changed.
     *
     * @param context context form where the adapter is called
     * @param categories data items
     * @param listener event listener
     */
    public CategoryWithItemsAdapter(Context context, List<MenuCategory> categories,
                                    OnCategoryWithItemsListener listener) {
        this.listener = listener;

        this.context = context;
        this.categories = categories;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(CategoryWithItemsViewHolder holder, int position) {
        MenuCategory category = categories.get(position);

        holder.title.setText(category.getName());

        // A fresh layout manager and adapter are set on every bind because the holder may have
        // shown another category. The row position goes to the inner adapter so its clicks
        // identify this category.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        holder.itemsList.setLayoutManager(layoutManager);
        // Tells RecyclerView that changes to the adapter's content do not change the list's own
        // size.
        holder.itemsList.setHasFixedSize(true);

        HorizontalItemsAdapter adapter = new HorizontalItemsAdapter(
                context,
                category.getItemList(),
                position,
                this
        );

        holder.itemsList.setAdapter(adapter);

        // Title and arrow both carry the position. A click on either one reports onCategoryClick.
        holder.title.setTag(position);
        holder.arrow.setTag(position);

    }

    @Override
    public CategoryWithItemsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_category_with_items, parent, false);
        return new CategoryWithItemsViewHolder(v);
    }

    @Override
    public void onItemClick(int position, int subPosition, View view) {
        if (listener != null) {
            listener.onItemClick(position, subPosition, view);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are never reused across rows.
        return position;
    }

    @Override
    public void onClick(View view) {
        int position = (int) view.getTag();

        if (listener != null) {
            listener.onCategoryClick(position, view);
        }
    }

    /**
     * Grouping adapter view holder class. Acts as a wrapper class.
     */
    public class CategoryWithItemsViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView itemsList;
        private TextView title;
        private ImageView arrow;

        public CategoryWithItemsViewHolder(View root) {
            super(root);
            itemsList = (RecyclerView) root.findViewById(R.id.row_category_with_items_rvItems);
            title = (TextView) root.findViewById(R.id.row_category_with_items_tvCategory);
            arrow = (ImageView) root.findViewById(R.id.row_category_with_items_ivArrowRight);

            // Only the title and the arrow react to clicks, not the rest of the row.
            title.setOnClickListener(CategoryWithItemsAdapter.this);
            arrow.setOnClickListener(CategoryWithItemsAdapter.this);
        }
    }
}
