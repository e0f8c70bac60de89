/*
 * Lists RestaurantStore entries as vertical cards with logo, name, branch, score, distance and a
 * delivery-charge line, and reports taps and long presses to a RestaurantListener.
 * onBindViewHolder hands each row to bindRestaurant. That method writes every text field through
 * setTextOrEmpty, so a recycled row never keeps the previous restaurant's text, and then tags the
 * row with its position. onClick and onLongClick read that tag back. A tap also calls
 * notifyDataSetChanged after the listener has run, and setRestaurants swaps in a new list and
 * refreshes the whole view.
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
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalriza.shab.R;
import com.jalriza.shab.database.entity.RestaurantStore;
import com.jalriza.shab.util.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

public class RestaurantAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, View.OnLongClickListener {

    private RestaurantListener listener;
    private Context context;
    private List<RestaurantStore> restaurants;


    public RestaurantAdapter(Context context, List<RestaurantStore> restaurants, RestaurantListener listener) {
        this.listener = listener;
        this.context = context;
        this.restaurants = restaurants;
    }

    public class RestaurantViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView branchView;
        private TextView detailsView;
        private TextView distanceView;
        private TextView scoreView;
        private SimpleDraweeView logo;

        public RestaurantViewHolder(View parent) {
            super(parent);

            RelativeLayout rlParent = (RelativeLayout) parent.findViewById(R.id.row_item_vertical_rlParent);
            logo = (SimpleDraweeView) parent.findViewById(R.id.row_item_vertical_ivThumb);
            nameView = (TextView) parent.findViewById(R.id.row_item_vertical_tvName);
            branchView = (TextView) parent.findViewById(R.id.row_item_vertical_tvBranch);
            detailsView = (TextView) parent.findViewById(R.id.row_item_vertical_tvDetails);
            distanceView = (TextView) parent.findViewById(R.id.row_item_vertical_tvDistance);
            scoreView = (TextView) parent.findViewById(R.id.row_item_vertical_tvScore);

            CardView cardView = (CardView)parent.findViewById(R.id.row_item_vertical_cvImage);

            // The adapter handles both gestures for every row and identifies the row only by the
            // tag set in bindRestaurant.
            parent.setOnClickListener(RestaurantAdapter.this);
            parent.setOnLongClickListener(RestaurantAdapter.this);
        }
    }

    private void bindRestaurant(RestaurantViewHolder holder, int position, RestaurantStore data) {

        setTextOrEmpty(holder.nameView, data.getRestName());
        setTextOrEmpty(holder.branchView, data.getBranch());
        // Concatenating "" turns the score into a String, so setTextOrEmpty's empty check never
        // blanks this field.
        setTextOrEmpty(holder.scoreView,data.getScore()+"");

        // The distance gets a Km suffix only when present, so "2.3" becomes "2.3 Km"; a null or
        // empty distance clears the field.
        if(TextUtils.isEmpty(data.getDistance())){
            setTextOrEmpty(holder.distanceView, "");
        }else {
            setTextOrEmpty(holder.distanceView, data.getDistance() + " Km");

        }
        // The delivery line needs both the charge and the currency symbol; if either is null or
        // empty, the field is cleared.
        if(TextUtils.isEmpty(data.getDeliveryCharges())|| TextUtils.isEmpty(data.getCurrencySymbol())){
            setTextOrEmpty(holder.detailsView, "");
        } else{

            // The pattern 0.## drops trailing zeros and keeps at most two decimals, using the
            // default locale's separator: "12.50" shows as 12.5, "3.456" as 3.46 and "7.00" as 7.
            DecimalFormat format=new DecimalFormat("0.##");

            // A dot selects double parsing and anything else integer parsing, so "15" prints as
            // 15; a charge that does not parse in the chosen form throws NumberFormatException
            // during binding.
            if(data.getDeliveryCharges().contains(".")){
                // Builds label, space, symbol, space, amount, for example the delivery label
                // followed by "$ 12.5".
                setTextOrEmpty(holder.detailsView, context.getString(R.string.delivery_label)+ " " + data.getCurrencySymbol() +" "+format.format(Double.parseDouble(data.getDeliveryCharges())));

            }else{
                setTextOrEmpty(holder.detailsView, context.getString(R.string.delivery_label)+ " " + data.getCurrencySymbol() +" "+format.format(Integer.parseInt(data.getDeliveryCharges())));

            }
        }

        ImageLoader.loadUrl(holder.logo, data.getRestLogo());

        // Read back by onClick and onLongClick to report the row's position.
        holder.itemView.setTag(position);
    }

    private void setTextOrEmpty(TextView view, String text) {
        // Null and empty both map to "", so a missing value clears the view instead of leaving
        // recycled text behind.
        view.setText(TextUtils.isEmpty(text) ? "" : text);
    }

    @Override
    public int getItemCount() {
        return restaurants.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final RestaurantStore item = restaurants.get(position);
        // The cast holds because onCreateViewHolder always builds a RestaurantViewHolder, whatever
        // the viewType.
        bindRestaurant((RestaurantViewHolder) holder, position, item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_collection_item_vertical, parent, false);
        return new RestaurantViewHolder(view);
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        if (listener != null) listener.onCategoryClick(position, v);
        // Runs after the listener, so any change it made to the list or its items is redrawn;
        // every visible row is rebound.
        notifyDataSetChanged();
    }

    @Override
    public boolean onLongClick(View v) {
        int position = (int) v.getTag();
        if (listener != null) listener.onItemLongClick(position, v);
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    /**
     * Stores the given list reference as it is, then redraws all rows, so later changes to that
     * same list appear on the next bind.
     */
    public void setRestaurants(List<RestaurantStore> images) {
        this.restaurants = images;
        notifyDataSetChanged();
    }

    /**
     * onCategoryClick receives taps and onItemLongClick long presses, each with the row's tagged
     * position and the row view.
     */
    public interface RestaurantListener {
        void onCategoryClick(int position, View v);

        public void onItemLongClick(int position, View v);
    }
}
