/*
 * Shows a list of MenuItem2 rows where type 0 is a selectable link item and type 2 is a grey
 * subtitle row. Link items show an optional surcharge and a check box or radio icon, chosen by the
 * multiSelect flag, and take their highlight from each item's isSelected value. The adapter never
 * toggles selection itself: a tap only reports the tagged position to the listener, so a change
 * appears after the item's flag changes and the row is rebound. The currency symbol and number
 * format are resolved once in the constructor and reused for every surcharge.
 */
package com.jalriza.shab.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.shab.R;
import com.jalriza.shab.ShabApp;
import com.jalriza.shab.database.entity.MenuItem2;
import com.jalriza.shab.util.AppPreferences;
import com.jalriza.shab.util.Utils;

import java.text.NumberFormat;
import java.util.List;

/**
 * Adapter listing selectable link items, shown as check boxes or radio buttons, with subtitle rows.
 */
public class SelectableListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private List<MenuItem2> items;
    private OnItemClickListener listener;
    private NumberFormat priceFormat;
    private String currencySymbol = "";
    private Context context;
    /**
     * True picks the check box icon, false the radio icon, for every link row.
     */
    private boolean multiSelect;

    public SelectableListAdapter(Context context, List<MenuItem2> items, boolean multiSelect, OnItemClickListener listener) {
        this.listener = listener;
        this.context = context;
        this.items = items;
        this.multiSelect = multiSelect;

        priceFormat = NumberFormat.getNumberInstance(Utils.getDefaultLocale());

        // Any exception in the database lookup, including one caused by null restaurant info,
        // switches to the currency id from preferences.
        try {
            // get currency symbol
            currencySymbol = ShabApp.getInstance().getDatabase().sessionDao().getRestaurantInfo().getCurrencySymbol();
            // Null or empty becomes "", so the price text never contains "null" from this source.
            currencySymbol = TextUtils.isEmpty(currencySymbol) ? "" : currencySymbol;
        } catch (Exception e) {
            e.printStackTrace();
            currencySymbol = AppPreferences.getInstance().getCurrencyId();
        }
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
        // onCreateViewHolder and onBindViewHolder branch on this same value, so the holder casts
        // match the layouts built for each type.
        return items.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MenuItem2 item = items.get(position);

        if (item.getViewType() == 0) { // link item
            bindLinkItem((LinkItemViewHolder) viewHolder, position, item);
        } else if (item.getViewType() == 2) {  // sub item
            SubtitleViewHolder subtitleViewHolder = (SubtitleViewHolder) viewHolder;


            // Colors are reapplied on every bind since the holder may be recycled.
            subtitleViewHolder.subtitleLayout.setBackgroundResource(R.color.very_light_grey);
            subtitleViewHolder.nameView.setBackgroundResource(R.color.very_light_grey);
            subtitleViewHolder.nameView.setTextColor(context.getResources().getColor(R.color.apple_darkGrey));
            // Names over 25 characters get 12sp, others 18sp; set in both branches so a recycled
            // row does not keep the old size.
            if (item.getName().length() > 25) subtitleViewHolder.nameView.setTextSize(12);
            else subtitleViewHolder.nameView.setTextSize(18);

            subtitleViewHolder.nameView.setText(item.getName());
            subtitleViewHolder.nameView.setTag(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
        // Only types 0 and 2 have a layout here.
        if (viewType == 0) {
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.row_link_item, container, false);
            return new LinkItemViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.itemlist_sub_item, container, false);
            return new SubtitleViewHolder(view);
        }
        return null;
    }

    private void bindLinkItem(LinkItemViewHolder viewHolder, int position, MenuItem2 item) {
        viewHolder.nameView.setText(item.getName());

        double price = item.getPrice();

        // A positive price becomes a surcharge such as "(+ $ 2.5)" for symbol "$" and price 2.5;
        // otherwise the view is INVISIBLE, which keeps its space in the row.
        if (price > 0) {
            viewHolder.priceView.setVisibility(View.VISIBLE);
            String priceText = priceFormat.format(price);
            viewHolder.priceView.setText("(+ " + currencySymbol + " " + priceText + ")");
        } else {
            viewHolder.priceView.setVisibility(View.INVISIBLE);
        }

        boolean selected = items.get(position).isSelected();
        // The background and the icon's selected state below both follow the same flag, so they
        // always agree after a bind.
        viewHolder.rowLayout.setBackgroundResource(selected ? R.color.nomber_nine_color : R.color.white);
        if (multiSelect)
            viewHolder.checkIcon.setImageResource(R.drawable.checkbox_selector);
        else
            viewHolder.checkIcon.setImageResource(R.drawable.radio_selector);
        viewHolder.checkIcon.setSelected(selected);
        viewHolder.itemView.setTag(position);
        // onClick reads this tag, since rowLayout is the view with the click listener.
        viewHolder.rowLayout.setTag(position);
    }

    @Override
    public void onClick(View view) {
        int position = (int) view.getTag();

        if (listener != null)
            listener.onItemClick(position, view);
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    // view holder
    public class LinkItemViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rowLayout;
        private TextView nameView;
        private TextView priceView;
        private ImageView checkIcon;

        public LinkItemViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.row_link_tvName);
            priceView = itemView.findViewById(R.id.row_link_tvPrice);
            rowLayout = itemView.findViewById(R.id.row_link_rlParent);
            checkIcon = itemView.findViewById(R.id.row_link_ivSelector);

            // Only the row layout is clickable, not the whole item view.
            rowLayout.setOnClickListener(SelectableListAdapter.this::onClick);
        }
    }

    public class SubtitleViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout subtitleLayout;
        private TextView nameView;

        SubtitleViewHolder(View itemView) {
            super(itemView);
            subtitleLayout = itemView.findViewById(R.id.itemListItemSubtitle_subtitleLayout);
            nameView = itemView.findViewById(R.id.itemlist_sub_item_tvName);
            // Subtitle names also report clicks, using the tag set in onBindViewHolder.
            nameView.setOnClickListener(SelectableListAdapter.this::onClick);
        }
    }

}
