/*
 * Builds a mixed store menu list whose entries are either MenuItem2 objects or a List of
 * SubCategory entries. Each MenuItem2 chooses its own row type (0 store item, 1 progress, 2 sub
 * item), while a List entry becomes a header row (type 5) that holds a horizontal RecyclerView of
 * sub categories. Every header row shares one SubcategoryAdapter, created lazily and held by this
 * adapter. refreshSubCategories marks a pending scroll reset that the next header bind consumes.
 * Store item rows show images, prices formatted with the stored currency, and size customizations,
 * and they report clicks and long presses by their tagged position.
 */
package com.jalriza.shab.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalriza.shab.R;
import com.jalriza.shab.ShabApp;
import com.jalriza.shab.api.model.SubCategory;
import com.jalriza.shab.database.entity.MenuItem2;
import com.jalriza.shab.util.AppPreferences;
import com.jalriza.shab.util.ImageLoader;
import com.jalriza.shab.util.Utils;
import tracking.core.item.ItemTracker;

import java.text.NumberFormat;
import java.util.List;

/**
 * The type Store adapter.
 */
public class StoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
                                implements View.OnClickListener {


    /**
     * Locale-aware number formatter for prices, built for Utils.getDefaultLocale().
     */
    private NumberFormat priceFormat;


    /**
     * Read once from ShabApp.getTableTitle() at construction and passed along when each store
     * item's photo is loaded.
     */
    private final String imageBaseUrl;
    /**
     * Each entry is a MenuItem2 or a List of SubCategory; any other entry falls to view type 0.
     */
    private List<Object> items; // special item as subcategory
    private ItemClickListener itemListener;
    private ItemLongClickListener longClickListener;
    private AppPreferences prefs;
    /**
     * Read from AppPreferences once; the value "delivery-store-clothes" selects the clothing
     * layout for store item rows.
     */
    protected String productType;
    /**
     * Holds the preference returned by getCurrencyId and is printed next to prices.
     */
    private String currencySymbol;
    private Activity activity;
    private SubcategoryAdapter.OnSubcategoryClickListener subCategoryListener;
    /**
     * One sub category adapter shared by every header row, created on the first header bind and
     * reused after that.
     */
    SubcategoryAdapter subCategoryAdapter;
    /**
     * Set by refreshSubCategories and cleared by the next header bind after it scrolls the sub
     * category list back to the start.
     */
    private boolean needsScrollReset = false;

    /**
     * The interface Item click listener.
     */
    public interface ItemClickListener {
        /**
         * On item click.
         *
         * @param pos    the pos
         * @param views  the views
         */
        void onItemClick(final int pos, final View views);
    }

    /**
     * The interface Item long click listener.
     */
    public interface ItemLongClickListener {
        /**
         * On item long press.
         */
        void onItemLongPress();
    }

    /**
     * Instantiates a new Store adapter.
     *
     * @param activity            the activity
     * @param items               the items, a list entry stands for the sub category row
     * @param itemListener        the item click listener
     * @param subCategoryListener the sub category click listener
     * @param longClickListener   the item long click listener
     */

    public StoreAdapter(
            final Activity activity,
            final List<Object> items,
            final ItemClickListener itemListener,
            final SubcategoryAdapter.OnSubcategoryClickListener subCategoryListener,
            ItemLongClickListener longClickListener) {
        this.activity = activity;
        this.itemListener = itemListener;
        this.longClickListener = longClickListener;
        this.items = items;
        this.subCategoryListener = subCategoryListener;

        // These values are read only here, so preference changes made later take effect only in a
        // newly built adapter.
        imageBaseUrl = ShabApp.getInstance().getTableTitle();
        priceFormat = NumberFormat.getNumberInstance(Utils.getDefaultLocale());
        prefs = AppPreferences.getInstance();
        productType = prefs.getProductType();
        currencySymbol = prefs.getCurrencyId();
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

        // A MenuItem2 supplies its own view type, a List entry maps to header type 5, and anything
        // else, including a null element, yields 0.
        if(items != null) {
            if(items.get(position) instanceof MenuItem2) {
                MenuItem2 menuItem = (MenuItem2) items.get(position);
                if (menuItem != null) {
                    return menuItem.getViewType();
                }
            } else if(items.get(position) instanceof List) {
                return 5;
            }

        }
        return 0;

    }   // return the type of the list

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // getItemViewType's type picked the holder class in onCreateViewHolder, so the casts below
        // match that switch.
        if(items.get(position) instanceof MenuItem2) {

            MenuItem2 item = (MenuItem2) items.get(position);
            if (item == null) {
                return;
            }

            switch (item.getViewType()) {
                case 0:
                    this.bindStoreItem((StoreItemViewHolder) holder, position);
                    break;
                case 1:
                    // progress row has nothing to bind
                    break;
                case 2:
                    this.bindSubItem((SubItemViewHolder) holder, position);
                    break;
                default:
                    // On a MenuItem2, any type other than 0, 1 or 2 stops binding with this
                    // exception.
                    throw new IllegalArgumentException("Unrecognized item type: " + item.getViewType());
            }
        } else if(items.get(position) instanceof List) {
            ((SubCategoryViewHolder)holder).bindSubCategories((List<SubCategory>) items.get(position));
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {

        // fill the row view

        switch (type) {
            case 0: // store item
                // Clothing stores get row_store_item_cloths; every other or missing product type
                // gets the standard row layout.
                View view = productType != null && productType.equals("delivery-store-clothes") ?
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.row_store_item_cloths, parent, false):
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.row_store_item, parent, false);
                return new StoreItemViewHolder(view);
            case 2: // sub item
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_sub_item, parent, false);
                return new SubItemViewHolder(view);
            case 1: // progress
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_progress, parent, false);

                return new ProgressViewHolder(view);
            case 5: // sub category header
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_header, parent, false);

                return new SubCategoryViewHolder(view);
        }
        return null;

    }

    @Override
    public void onClick(View view) {
        // bindStoreItem sets this tag on both the row and its cover image, so either view reports
        // the same index.
        int pos = (Integer) view.getTag();
        if (itemListener != null) itemListener.onItemClick(pos, view);
    }

    private void bindStoreItem(StoreItemViewHolder viewHolder, int position) {

        MenuItem2 item = (MenuItem2) items.get(position);
        // Runs on every bind, so scrolling a row back into view tracks the same item again.
        new ItemTracker().track(item);

        ImageLoader.loadUrlWithFallback(viewHolder.iconImage, item.getPhoto(), imageBaseUrl);
        ImageLoader.loadUrl(viewHolder.vegIcon,item.getVegIcon());
        ImageLoader.loadUrl(viewHolder.pepperIcon,item.getPepperIcon());

        // A price of zero or less hides the price and clears the currency label; otherwise, for
        // example, 1234.5 formats as "1,234.5" under an English locale.
        if(item.getPrice() > 0) {
            String price = priceFormat.format(item.getPrice());
            viewHolder.priceText.setVisibility(View.VISIBLE);
            viewHolder.priceText.setText(price);
            viewHolder.currencyText.setText(currencySymbol);
        } else {
            viewHolder.priceText.setVisibility(View.GONE);
            viewHolder.priceText.setText("");
            viewHolder.currencyText.setText("");
        }

        // The old price shows as the currency value, a space and the formatted amount, with a
        // strike-through; e.g. currency "USD" and 20 give "USD 20".
        if(item.getOldPrice() > 0) {
            String oldPrice = priceFormat.format(item.getOldPrice());
            viewHolder.oldPriceText.setText(String.format("%s %s", currencySymbol, oldPrice));
            viewHolder.oldPriceText.setVisibility(View.VISIBLE);
            viewHolder.oldPriceText.setPaintFlags(viewHolder.oldPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            viewHolder.oldPriceText.setVisibility(View.GONE);
        }

        viewHolder.nameText.setText(item.getName());

        // Both tags give onClick and the long-click handler this row's position.
        viewHolder.itemView.setTag(position);

        viewHolder.iconImage.setTag(position);
        // Customizations appear only for selected items, and the layout is visible only when the
        // customization group is named "Size".
        if(item.isSelected() && item.getCustomizations() != null) {
            if (item.getCustomizations().getName().equals("Size")) {
                viewHolder.customizationLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.customizationLayout.setVisibility(View.GONE);
            }
            String customizationText = "";
            // Collects the first eight option names at most, each with a leading space; e.g.
            // options S, M and L give " S M L". For any other group name the text stays empty.
            for (int i=0; i < item.getCustomizations().getItemModels().size(); i++) {
                if (item.getCustomizations().getName().equals("Size") && i < 8) {
                    customizationText += " " + item.getCustomizations().getItemModels().get(i).getName();
                }
            }
            // The label is written only when at least one name was collected, so an empty result
            // leaves the label with whatever it showed before.
            if(!customizationText.equals("")) {
                viewHolder.customizationText.setText(customizationText);
            }
        } else {
            viewHolder.customizationLayout.setVisibility(View.GONE);
        }

    }

    private void bindSubItem(SubItemViewHolder viewHolder, int position) {

        MenuItem2 item = (MenuItem2) items.get(position);

        // Names over 50 characters use 12sp text and the rest use 18sp, so a 51-character name
        // gets 12sp; both branches set a size, so a recycled row never keeps the previous one.
        if (item.getName().length() > 50)
            viewHolder.nameText.setTextSize(12);
        else viewHolder.nameText.setTextSize(18);

        viewHolder.nameText.setText(item.getName());
        viewHolder.nameText.setTag(position);
    }


    /**
     * Marks a scroll reset, clears the shared sub category selection and rebinds all rows, so the
     * header's next bind scrolls its list back to the first sub category.
     */
    public void refreshSubCategories() {
        needsScrollReset = true;

        if (subCategoryAdapter != null)
            subCategoryAdapter.clearSelection();

        notifyDataSetChanged();
    }

    /**
     * The type Store item view holder.
     */
    public class StoreItemViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView iconImage;
        private SimpleDraweeView vegIcon;
        private SimpleDraweeView pepperIcon;
        private TextView nameText;
        private TextView oldPriceText;
        private TextView priceText;
        private TextView currencyText;

        /**
         * Container for the size options, shown or hidden in bindStoreItem.
         */
        private LinearLayout customizationLayout;

        private TextView customizationText;

        /**
         * Instantiates a new Store item view holder.
         *
         * @param itemView the item view
         */
        public StoreItemViewHolder(View itemView) {
            super(itemView);

            iconImage = itemView.findViewById(R.id.row_category_ivImage);
            vegIcon = itemView.findViewById(R.id.row_category_iconVeg);
            pepperIcon = itemView.findViewById(R.id.row_category_iconPepper);
            nameText = itemView.findViewById(R.id.row_category_tvName);
            oldPriceText = itemView.findViewById(R.id.row_category_tvOldPrice);
            priceText = itemView.findViewById(R.id.row_category_tvPrice);
            currencyText = itemView.findViewById(R.id.row_category_tvCurrency);

            customizationLayout = itemView.findViewById(R.id.ll_customizationview);
            LinearLayout customizationLevel1Layout = itemView.findViewById(R.id.ll_customizationview_level1);
            LinearLayout customizationLevel2Layout = itemView.findViewById(R.id.ll_customizationview_level2);
            customizationText = itemView.findViewById(R.id.row_link_tvPrice1);

            itemView.setOnClickListener(StoreAdapter.this); // click listener on the row item

            // Null when the inflated layout lacks this view id, in which case only the whole row
            // is clickable.
            if (iconImage != null) {
                iconImage.setOnClickListener(StoreAdapter.this); // click listener on the cover image
                iconImage.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int pos = (Integer) v.getTag();
                        longClickListener.onItemLongPress();
                        // Returning false leaves the long press unconsumed, so Android still
                        // delivers the normal click when the press ends.
                        return false;
                    }
                });

            }
        }
    }

    /**
     * The type Sub item view holder.
     */
    public class SubItemViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;

        /**
         * Instantiates a new Sub item view holder.
         *
         * @param itemView the item view
         */
        SubItemViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.itemlist_sub_item_tvName);
        }
    }

    /**
     * The type Progress view holder.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder {

        /**
         * Instantiates a new Progress view holder.
         *
         * @param itemView the item view
         */
        ProgressViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The type Sub category view holder, showing the sub categories in a horizontal list.
     */
    public class SubCategoryViewHolder extends RecyclerView.ViewHolder {


        private RecyclerView recyclerView;
        /**
         * Created on this holder's first bind and kept for its later binds.
         */
        LinearLayoutManager layoutManager;

        public SubCategoryViewHolder(View itemView) {
            super(itemView);

            recyclerView = itemView.findViewById(R.id.fragment_store_item_rvSubcategory);
        }

        /**
         * Only the first call creates the shared adapter from moduleItems; later calls reuse it
         * without handing their moduleItems on, and reattach it only when this holder's list shows
         * a different adapter.
         */
        public void bindSubCategories(List<SubCategory> moduleItems){
            if(layoutManager == null){
                layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL,false);
            }

            // Only the first header bind across the whole adapter enters this branch, because
            // subCategoryAdapter is a field of the outer adapter, not of the holder.
            if(subCategoryAdapter == null) {
                subCategoryAdapter = new SubcategoryAdapter(moduleItems, subCategoryListener, activity);
                if (this.recyclerView != null) {
                    this.recyclerView.setLayoutManager(layoutManager);
                    this.recyclerView.setHasFixedSize(true);
                }
                this.recyclerView.setAdapter(subCategoryAdapter);
            } else {
                if (this.recyclerView.getAdapter() != subCategoryAdapter) {
                    this.recyclerView.setLayoutManager(layoutManager);
                    this.recyclerView.setHasFixedSize(true);
                    this.recyclerView.setAdapter(subCategoryAdapter);
                }
                // A reset requested by refreshSubCategories is applied once here, and the flag is
                // cleared right after.
                if (needsScrollReset) {
                    layoutManager.scrollToPositionWithOffset(0, 0);
                }

                needsScrollReset = false;
                // Rebinds the sub category rows so that a selection cleared by
                // refreshSubCategories shows up.
                subCategoryAdapter.notifyDataSetChanged();

                // A stored index other than -1 scrolls after the reset and so wins over the jump
                // to the start; e.g. a stored 3 brings item 3 into view.
                int subCategory = prefs.getSubCategory();
                System.out.println("*******onSubCategory setupRecyclerView: " + subCategory);
                if(subCategory != -1) {
                    recyclerView.getLayoutManager().scrollToPosition(subCategory);

                }
            }
        }
    }


}
