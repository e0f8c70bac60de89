/*
 * Renders MenuItemModel entries as a column of buttons labelled with each item's name, giving a
 * yellow background to those whose isSelected flag is set. Each holder wires its button to the
 * adapter's onClick, bindLink tags the button with its position, and onClick passes that position
 * to the LinkListener. The selection state lives in the models and the adapter only reads it, so
 * moving the highlight means updating the flags and notifying the adapter.
 */
package com.jalriza.shab.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.shab.R;
import com.jalriza.shab.ShabApp;
import com.jalriza.shab.api.model.MenuItemModel;
import com.jalriza.shab.util.AppPreferences;
import com.jalriza.shab.util.Utils;

import com.google.gson.Gson;

import java.text.NumberFormat;
import java.util.List;

public class LinkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private LinkListener listener;
    private Context context;
    private List<MenuItemModel> links;
    /**
     * Assigned only in the constructor's catch branch, otherwise it stays null.
     */
    private AppPreferences prefs;

    public LinkAdapter(Context context, List<MenuItemModel> links, int shopId, LinkListener listener) {
        this.listener = listener;
        this.context = context;
        this.links = links;
        NumberFormat numberFormatter = NumberFormat.getNumberInstance(Utils.getDefaultLocale());
        // Any exception from the currency lookup is caught and logged, so construction goes on. In
        // that case prefs holds the AppPreferences instance.
        try {
            String currencySymbol = ShabApp.getInstance().getDatabase().sessionDao().getRestaurantInfo().getCurrencySymbol();
            TextUtils.isEmpty(currencySymbol);
        } catch (Exception e) {
            e.printStackTrace();
            prefs =AppPreferences.getInstance();
            prefs.getCurrencyId();
        }
    }

    public class LinkViewHolder extends RecyclerView.ViewHolder {

        private Button button;

        public LinkViewHolder(View parent) {
            super(parent);

            button = (Button) parent.findViewById(R.id.row_link_tvPrice);

            // Only the button gets the click listener, so touches on the row outside the button
            // are not reported; this is why bindLink tags the button as well as itemView.
            button.setOnClickListener(LinkAdapter.this);
        }
    }

    private void bindLink(LinkViewHolder holder, int position, MenuItemModel link) {
        new Gson().toJson(link);

        // Visibility, text and background are all set on every bind because a recycled holder
        // keeps the previous row's state.
        holder.button.setVisibility(View.VISIBLE);
        holder.button.setText(link.getName());
            // links.get(position) is the same object onBindViewHolder passed in as link, so the
            // flag is read from the model being bound; selected rows get the yellow drawable and
            // all others the plain one.
            if (links.get(position).isSelected()) {
                holder.button.setBackground(context.getResources().getDrawable(R.drawable.bg_semi_round_left_rect_yellow));

            } else {
                holder.button.setBackground(context.getResources().getDrawable(R.drawable.bg_semi_round_left_rect));

            }

        holder.itemView.setTag(position);
        holder.button.setTag(position);
    }


    @Override
    public int getItemCount() {
        return links.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MenuItemModel item = links.get(position);
        // The cast holds because onCreateViewHolder ignores viewType and always builds a
        // LinkViewHolder.
        bindLink((LinkViewHolder) holder, position, item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_link_customization, parent, false);
        return new LinkViewHolder(view);
    }

    @Override
    public void onClick(View v) {
        // The position comes from the button's tag, set in bindLink at the last bind.
        int position = (int) v.getTag();
        if (listener != null) listener.onItemClick(position, v);
    }

    /**
     * Receives the position read from the tapped button's tag and the button view itself.
     */
    public interface LinkListener {
        void onItemClick(int position, View v);
    }
}
