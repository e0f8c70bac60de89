/*
 * Shows cart items as rows with a name, a rating bar and a short review label derived from the
 * rating. When the user moves a bar, the new value is written back into the CartItem and the label
 * is recomputed, so the list itself holds the ratings entered. Binding sets the item's
 * rate-listener flag and detaches the old bar listener before it applies the stored rating, so a
 * recycled row does not write a value into the wrong item. Clicks pass a one-second debounce
 * before the rate callback receives the tagged position.
 */
package com.jalriza.shab.adapter;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.shab.R;
import com.jalriza.shab.api.model.CartItem;

import java.util.List;

/**
 * The type Rate list Adapter
 */
public class RatingAdapter extends RecyclerView.Adapter<RatingAdapter.RatingViewHolder>
                            implements View.OnClickListener{

    /**
     * The interface On rate listener.
     */
    public interface OnRateListener{
        /**
         * On rate click.
         *
         * @param pos the item position in the list
         */
        void onRateClick(int pos);
    }

    private List<CartItem> items;
    private OnRateListener listener;
    /**
     * Elapsed-realtime timestamp of the last accepted click, used to drop clicks that arrive less
     * than 1000 ms after it.
     */
    private long lastClickTime;
    private Context context;

    /**
     * Instantiates a new Rating adapter.
     *
     * @param context    the context
     * @param items      the item list
     * @param listener the click listener
     */
    public RatingAdapter(final Context context,
                         final List<CartItem> items,
                         final OnRateListener listener) {
        super();
        this.items = items;
        this.listener = listener;
        this.context = context;
    }

    private void updateReviewView(RatingViewHolder viewHolder, CartItem model) {
        if (model.getRate() >= 4) {
            viewHolder.reviewText.setText("I love it");
            viewHolder.reviewText.setTextColor(ContextCompat.getColor(context, R.color.workout_blue2));
        } else if (model.getRate() >= 2) {
            viewHolder.reviewText.setText("It's good");
            viewHolder.reviewText.setTextColor(ContextCompat.getColor(context, R.color.black));
        } else if (model.getRate() > 0) {
            viewHolder.reviewText.setText("I didn't like");
            viewHolder.reviewText.setTextColor(ContextCompat.getColor(context, R.color.closed_red));
        } else {
            viewHolder.reviewText.setText("");
            viewHolder.reviewText.setTextColor(ContextCompat.getColor(context, R.color.black));
        }
    }

    private void onRatingChanged(RatingViewHolder viewHolder, CartItem model, RatingBar ratingBar, float rating, boolean fromUser) {
        // The bar's tag holds the row position set at the end of onBindViewHolder, and the flag on
        // that item lets binding suppress updates.
        int position = (int) ratingBar.getTag();
        if(items.get(position).isRateListenerDisabled()){
            return;
        }
        items.get(position).setRate(rating);
        updateReviewView(viewHolder, model);

    }

    /**
     * Null or empty names fall back to the empty_data string resource, so the row never shows a
     * blank or "null" name.
     */
    private void setNameText(TextView nameText, String name){
        if(TextUtils.isEmpty(name)){
            name = context.getString(R.string.empty_data);
        }
        nameText.setText(name);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }   // returns the number of the items in the list

    @Override
    public void onClick(final View view) {
        // Clicks within one second of the last accepted click are ignored, and the timestamp moves
        // only when a click is accepted.
        if (SystemClock.elapsedRealtime() - this.lastClickTime < 1000) return;
        this.lastClickTime = SystemClock.elapsedRealtime();

        if (listener != null) {
            int pos = (int) view.getTag();
            listener.onRateClick(pos);
        }
    }

    @Override
    public void onBindViewHolder(RatingViewHolder holder, final int position) {

        CartItem item = items.get(position);
        // ignore rating callbacks while the row is being bound
        item.setRateListenerDisabled(true);

        setNameText(holder.nameText, item.getName());
        updateReviewView(holder, item);
        // Removing the listener first stops setRating from firing a callback left over from the
        // item this recycled holder showed before, which would store this rating on that other
        // item.
        holder.ratingBar.setOnRatingBarChangeListener(null);
        holder.ratingBar.setRating(item.getRate());

        // Attached only after setRating, so binding itself never triggers onRatingChanged.
        holder.ratingBar.setOnRatingBarChangeListener((rb, r, b) -> {
            onRatingChanged(holder, item, rb, r, b);
        });

        setNameText(holder.nameText, item.getName());

        item.setRateListenerDisabled(false);

        // Read by onRatingChanged when the user later moves the bar.
        holder.ratingBar.setTag(position);
    }

    @Override
    public RatingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // fill the row view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_rating, parent, false);
        return new RatingViewHolder(view);
    }

    class RatingViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView reviewText;
        RatingBar ratingBar;
        RatingViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.row_item_rating_tvItemName);
            reviewText = itemView.findViewById(R.id.row_item_rating_tvReview);
            ratingBar = itemView.findViewById(R.id.row_item_rating_rbRate);
        }
    }

}
