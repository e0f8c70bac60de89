package com.jalriza.shab.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.shab.R;

import java.util.List;

/**
 * The type Recent search adapter.
 */
public class RecentSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {

    /**
     * The interface On search listener.
     */
    public interface OnSearchListener{
        /**
         * search term click.
         *
         * @param search the search term
         * @param redirect true when the term was clicked, false when it was closed
         */
        void onSearchTermClick(String search, boolean redirect);
    }

    private OnSearchListener listener;
    private List<String> items;

    /**
     * Instantiates a new Recent search adapter.
     */
    public RecentSearchAdapter(final Context context,
                            final List<String> products,
                            final OnSearchListener listener) {
        super();
        this.listener = listener;
        this.items = products;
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
        // Every position is its own view type, so a holder is only reused for the same position.
        return position;
    }   // return the type of the list


    @Override
    public void onClick(final View view) {
        int pos = (int)view.getTag();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final RecentSearchAdapter.RecentSearchViewHolder recentHolder = (RecentSearchViewHolder) holder;

        // Listeners are replaced on every bind, so a recycled holder never reports its previous
        // term.
        recentHolder.termText.setText(items.get(position));
        recentHolder.termText.setTag(position);
        recentHolder.termText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the holder's current adapter position rather than the bound one, so the
                // term stays correct after items shift. The listener must not be null here.
                listener.onSearchTermClick(items.get(recentHolder.getAdapterPosition()), true);
            }
        });

        recentHolder.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // false tells the listener the close button was pressed rather than the term
                // itself.
                listener.onSearchTermClick(items.get(recentHolder.getAdapterPosition()), false);
            }
        });

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // fill the row view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recent_search_item, parent, false);
        return new RecentSearchViewHolder(view);
    }


    /**
     * The type Recent search view holder.
     */
    public class RecentSearchViewHolder extends RecyclerView.ViewHolder {

        private TextView termText;
        private ImageButton closeButton;


        /**
         * Instantiates a new Recent search view holder.
         *
         * @param itemView the item view
         */

        public RecentSearchViewHolder(View itemView) {
            super(itemView);

            RelativeLayout rowLayout = itemView.findViewById(R.id.row_item_vertical_rlParent);
            termText = itemView.findViewById(R.id.tv_item_recentsearch);

            closeButton = itemView.findViewById(R.id.ibrecentsearch_close);
        }
    }

}
