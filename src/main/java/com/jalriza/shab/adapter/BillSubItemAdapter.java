/*
 * Fills the rows of a ListView with the sub-items of one bill group. Each row shows an item title,
 * a currency-prefixed amount, a note icon when the item carries a note, and a divider, all colored
 * by the item's view type. Row views are inflated once and cached with their holder in the view
 * tag. getView then rebinds the data and stores the row index on the clickable row. A row tap
 * reads that index back and sends it to OnBillSubItemClickListener, together with the parent
 * group's position given at construction.
 */
package com.jalriza.shab.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jalriza.shab.R;
import com.jalriza.shab.api.model.ItemModel;
import com.jalriza.shab.database.entity.RestaurantInfo2;
import com.jalriza.shab.util.Utils;

import java.util.List;

public class BillSubItemAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * An event listener. A callback for bill sub item click.
     */
    public interface OnBillSubItemClickListener {

        /**
         * Triggered on item selection.
         *
         * @param subPosition position of clicked item in child
         * @param parentPosition position of the header
         * @param view item view
         */
        void onBillSubItemClick(int subPosition, int parentPosition, View view);
    }

    /**
     * These values are compared against ItemModel.getViewType() to pick the row colors. Any other
     * value, including VIEW_TYPE_DISCOUNT, keeps the red default.
     */
    public static int VIEW_TYPE_PLAIN = 0;
    public static int VIEW_TYPE_SUBTOTAL = 1;

    public static int VIEW_TYPE_DISCOUNT = 2;

    /**
     * A passed context from where the class is initialized. Context is necessary
     * for accessing resources or colors in item bind methods.
     */
    private Context context;
    /**
     * List of all items in adapter.
     */
    private List<ItemModel> items;

    private String currencySymbol;

    private OnBillSubItemClickListener listener;

    /**
     * Index of the enclosing bill group, passed back unchanged with every click so the listener
     * can tell which group the sub-item belongs to.
     */
    private int parentPosition;

    public BillSubItemAdapter(Context context, List<ItemModel> items, int parentPosition,
                              RestaurantInfo2 currencySettings, OnBillSubItemClickListener listener) {
        this.items = items;
        this.context = context;
        this.parentPosition = parentPosition;
        this.listener = listener;
        // currencySettings must be non-null. A null or empty symbol becomes "", so the formatted
        // price never contains the text "null".
        currencySymbol = currencySettings.getCurrencySymbol();
        currencySymbol = (TextUtils.isEmpty(currencySymbol)) ? "" : currencySymbol;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        BillSubItemViewHolder vh;

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.itemlist_bill_sub_items, viewGroup, false);
            vh = new BillSubItemViewHolder();
            vh.title = (TextView) view.findViewById(R.id.ordersBill_detailsItem_bigTitle);
            vh.price = (TextView) view.findViewById(R.id.ordersBill_detailsItem_bigPrice);
            vh.divider = (ImageView) view.findViewById(R.id.ordersBill_detailsItem_line);
            vh.noteIcon = (ImageView) view.findViewById(R.id.ordersBill_detailsItem_noteIcon);
            vh.row = (RelativeLayout) view.findViewById(R.id.ordersBill_detailsItem_bigTitlePriceLayout);


            // The click listener is attached only when the row is first inflated. Recycled rows
            // keep it, and only their position tag changes below.
            vh.row.setOnClickListener(this);

            view.setTag(vh);
        } else {
            vh = (BillSubItemViewHolder) view.getTag();
        }

        ItemModel itemModel = items.get(i);


        String textItemPrice = Utils.formatDecimal(itemModel.getAmount());

        if (itemModel.getTitle() != null) {
            // Titles longer than 30 characters drop to 11sp and shorter ones use 14sp. A null
            // title leaves whatever size the recycled view last had.
            if (itemModel.getTitle().length() > 30){
                vh.title.setTextSize(11);
            }else{
                vh.title.setTextSize(14);
            }
        }
        vh.title.setText(itemModel.getTitle());


        int textColor = R.color.closed_red;

        if (itemModel.getViewType() == VIEW_TYPE_PLAIN) {
            textColor = R.color.colorPrimary;
        } else if (itemModel.getViewType() == VIEW_TYPE_SUBTOTAL) {
            textColor = R.color.dark_grey;
        }

        if (!TextUtils.isEmpty(itemModel.getNote())){
            vh.noteIcon.setVisibility(View.VISIBLE);
        } else{
            vh.noteIcon.setVisibility(View.GONE);
        }

        // 1 marks a discount, shown as a negative amount
        if (itemModel.getDiscountOrItem() == 1) {
            // With symbol "€" and formatted amount "12.50", a discount reads "- € 12.50" and other
            // items read "€ 12.50". An empty symbol leaves a leading space.
            vh.price.setText("- " + String.format("%s %s", currencySymbol, textItemPrice));
        } else {
            vh.price.setText(String.format("%s %s", currencySymbol, textItemPrice));
        }

        vh.price.setTextColor(ContextCompat.getColor(context, textColor));
        vh.title.setTextColor(ContextCompat.getColor(context, textColor));
        vh.title.setTextColor(ContextCompat.getColor(context, textColor));
        // The divider uses the same color resource as the text, set as its image.
        vh.divider.setImageResource(textColor);

        // The tag is rewritten on every bind, so a reused row reports its current index, not the
        // one it was inflated for.
        vh.row.setTag(i);

        return view;
    }

    @Override
    public void onClick(View view) {
        int childPosition = (int) view.getTag();

        if (listener != null) {
            listener.onBillSubItemClick(childPosition, parentPosition, view);
        }
    }

    class BillSubItemViewHolder {

        RelativeLayout row;
        TextView title;
        TextView price;
        ImageView divider;
        ImageView noteIcon;

    }
}
