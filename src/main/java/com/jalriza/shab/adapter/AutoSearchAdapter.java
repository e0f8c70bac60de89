/*
 * Shows up to eight auto-search suggestions in a RecyclerView, each row showing a fixed prefix
 * followed by the suggestion text. Rows are inflated in onCreateViewHolder and filled in
 * onBindViewHolder. A tap on a row's container reports that row's adapter position to the
 * OnAutoSearchItemClickListener, which maps it back into its own list.
 */
package com.jalriza.shab.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.shab.R;

import java.util.List;

public class AutoSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private List<String> items;
    private OnAutoSearchItemClickListener listener;
    private String prefix = "";


    public AutoSearchAdapter(Context context, List<String> searches, String prefix, OnAutoSearchItemClickListener listener) {
        this.listener = listener;
        this.items = searches;
        this.prefix = prefix;
    }

    @Override
    public int getItemCount() {
        // The list is capped at eight rows: 12 suggestions show as 8 and 5 show as 5, and entries
        // past the eighth are never bound.
        if (items.size() > 8) {
            return 8;
        } else {
            return items.size();
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView only reuses a holder for the same
        // position.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final AutoSearchViewHolder viewHolder = (AutoSearchViewHolder) holder;
        String prefixColoredText = prefix;
        String text = items.get(position);
        // Joins prefix and suggestion, then collapses every run of spaces to one, so prefix "in "
        // and item " pizza" give "in pizza"; going through SpannableString and back yields plain
        // text.
        String output = new SpannableString(prefixColoredText + text).toString().replaceAll(" +", " ");
        viewHolder.searchText.setText(output);

        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the tap happens, not captured when the row is bound.
                listener.onSearchItemClick(viewHolder.getAdapterPosition());
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.autosearch_item, parent, false);

        return new AutoSearchViewHolder(v);
    }

    @Override
    public void onClick(View view) {
        int position = (Integer) view.getTag();
    }

    public class AutoSearchViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout container;
        private TextView searchText;

        public AutoSearchViewHolder(View itemView) {
            super(itemView);

            container = (RelativeLayout) itemView.findViewById(R.id.row_item_vertical_rlParent);
            searchText = (TextView) itemView.findViewById(R.id.tv_search_string);
        }
    }

    public interface OnAutoSearchItemClickListener {
        public void onSearchItemClick(int position);
    }
}
