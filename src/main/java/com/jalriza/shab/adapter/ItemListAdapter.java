/*
 * Feeds a RecyclerView from a list of MenuItem2 rows, where each row's getViewType value picks
 * both the layout and the binding: 0 is a full item with name, details, price, currency and
 * images, 2 is a sub item showing only its name, and any other type is built as a category header,
 * which is filled in only when the type is 1. The constructor resolves the number format, image
 * fallback base and currency symbol once, and every bind reuses them. Clicks on the image card,
 * the details block or a sub item name all go to onClick, which reads the position stored in the
 * view's tag during binding and hands it to the listener.
 */
package com.jalriza.shab.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalriza.shab.R;
import com.jalriza.shab.ShabApp;
import com.jalriza.shab.database.entity.MenuItem2;
import com.jalriza.shab.util.AppPreferences;
import com.jalriza.shab.util.ImageLoader;
import com.jalriza.shab.util.Utils;

import java.text.NumberFormat;
import java.util.List;

/**
 * Adapter listing menu items with their subtitle and category rows.
 */
public class ItemListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Held by reference, so adapter positions index this list directly and any change to it is
     * seen on the next bind.
     */
    private List<MenuItem2> items;
    private OnItemClickListener listener;
    private NumberFormat priceFormat;
    private String currencySymbol = "";
    private Context context;

    /**
     * Read once from the application object and passed as the fallback argument of every thumbnail
     * load.
     */
    private final String imageBaseUrl;

    public ItemListAdapter(Context context, List<MenuItem2> items, OnItemClickListener listener) {
        this.listener = listener;
        this.context = context;
        this.items = items;

        priceFormat = NumberFormat.getNumberInstance(Utils.getDefaultLocale());

        imageBaseUrl = ShabApp.getInstance().getTableTitle();

        // If any step of the lookup throws, including a NullPointerException when the restaurant
        // info is null, the currency comes from preferences instead.
        try {
            // get currency symbol
            currencySymbol = ShabApp.getInstance().getDatabase().sessionDao().getRestaurantInfo().getCurrencySymbol();
            // TextUtils.isEmpty treats null as empty, so a missing symbol becomes "" before it
            // reaches setText.
            currencySymbol = TextUtils.isEmpty(currencySymbol) ? "" : currencySymbol;
        } catch (Exception e) {
            e.printStackTrace();
            // Used as returned, without the empty check applied to the database value.
            currencySymbol = AppPreferences.getInstance().getCurrencyId();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so a row's id changes whenever rows before it are inserted
        // or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // onCreateViewHolder and onBindViewHolder both branch on this value, so the holder cast
        // during binding matches the layout built for the same type.
        return items.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MenuItem2 item = items.get(position);

        if (item.getViewType() == 0) { // vertical item
            bindVerticalItem((ItemViewHolder) viewHolder, position, item);
        } else if (item.getViewType() == 2) {  // sub item
            SubItemViewHolder subViemHolder = (SubItemViewHolder) viewHolder;

            // Set in both branches because holders are recycled; a 31-character name gets 12sp,
            // while a 30-character one keeps 18sp.
            if (item.getName().length() > 30) subViemHolder.nameView.setTextSize(12);
            else subViemHolder.nameView.setTextSize(18);

            subViemHolder.nameView.setText(item.getName());
            // onClick reads this tag to find the row, so it is refreshed on every bind.
            subViemHolder.nameView.setTag(position);
        } else if (item.getViewType() == 1) {  // category
            CategoryViewHolder categoryViewHolder = (CategoryViewHolder) viewHolder;
            categoryViewHolder.categoryView.setText(item.getName());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
        // Types other than 0 and 2 fall through to the category layout.
        if (viewType == 0) {
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.row_item_vertical, container, false);
            return new ItemViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.itemlist_sub_item, container, false);
            return new SubItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.itemlist_items_category, container, false);
            return new CategoryViewHolder(view);
        }
    }

    private void bindVerticalItem(ItemViewHolder viewHolder, int position, MenuItem2 item) {
        // set basic data
        viewHolder.nameView.setText(item.getName());
        viewHolder.detailsView.setTextSize(14);
        // Clearing the text on empty details stops a recycled row from showing the previous item's
        // details; the color is set only when there is text.
        if (!TextUtils.isEmpty(item.getDetails())) {
            viewHolder.detailsView.setText(item.getDetails());
            viewHolder.detailsView.setTextColor(ContextCompat.getColor(context, R.color.dark_grey));
        } else {
            viewHolder.detailsView.setText("");
        }

        // price
        double price = item.getPrice();

        // NumberFormat follows the default locale, so 1234.5 in an English locale becomes
        // "1,234.5"; zero or negative prices show the fixed text "0.0" instead.
        if (price > 0) {
            String priceText = priceFormat.format(price);
            viewHolder.priceView.setText(priceText);
        } else {
            viewHolder.priceView.setText("0.0");
        }

        viewHolder.currencyView.setText(currencySymbol);


        // images
        viewHolder.thumbView.setVisibility(!TextUtils.isEmpty(item.getName()) ? View.VISIBLE : View.INVISIBLE);
        // item.getPhoto() is loaded with imageBaseUrl as the fallback argument; the veg and pepper
        // icons below take their URLs straight from the item.
        ImageLoader.loadUrlWithFallback(viewHolder.thumbView, item.getPhoto(), imageBaseUrl);
        ImageLoader.loadUrl(viewHolder.vegIcon, item.getVegIcon());
        ImageLoader.loadUrl(viewHolder.pepperIcon, item.getPepperIcon());


        // Both clickable areas carry the same position, so a tap on either reports this row.
        viewHolder.imageCard.setTag(position);
        viewHolder.detailsLayout.setTag(position);
    }

    @Override
    public void onClick(View view) {
        // Every view wired to this handler gets an Integer tag during binding, which the cast
        // depends on.
        int position = (int) view.getTag();

        if (listener != null)
            listener.onItemClick(position, view);
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    // view holder
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout detailsLayout;
        private TextView nameView;
        private TextView detailsView;
        private SimpleDraweeView thumbView;
        private SimpleDraweeView vegIcon;
        private SimpleDraweeView pepperIcon;
        private TextView priceView;
        private TextView currencyView;
        private CardView imageCard;

        /**
         * Listeners are attached once per holder; only the tags change between binds.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);

            detailsLayout = (RelativeLayout) itemView.findViewById(R.id.row_item_vertical_rlDetails);
            nameView = (TextView) itemView.findViewById(R.id.row_item_vertical_tvName);
            detailsView = (TextView) itemView.findViewById(R.id.row_item_vertical_tvDetails);

            thumbView = (SimpleDraweeView) itemView.findViewById(R.id.row_item_vertical_ivThumb);
            vegIcon = (SimpleDraweeView) itemView.findViewById(R.id.row_item_vertical_iconVeg);
            pepperIcon = (SimpleDraweeView) itemView.findViewById(R.id.row_item_vertical_iconPepper);
            priceView = (TextView) itemView.findViewById(R.id.row_item_vertical_tvPrice);
            currencyView = (TextView) itemView.findViewById(R.id.row_item_vertical_tvCurrency);
            imageCard = (CardView) itemView.findViewById(R.id.row_item_vertical_cvImage);

            imageCard.setOnClickListener(ItemListAdapter.this::onClick);
            detailsLayout.setOnClickListener(ItemListAdapter.this::onClick);

        }
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        private TextView categoryView;

        CategoryViewHolder(View itemView) {
            super(itemView);
            // Holds only the category name, filled in when the row's type is 1.
            categoryView = itemView.findViewById(R.id.itemlist_items_category_tvCategoryName);
        }
    }

    public class SubItemViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;

        SubItemViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.itemlist_sub_item_tvName);
            nameView.setOnClickListener(ItemListAdapter.this::onClick);
        }
    }

}
