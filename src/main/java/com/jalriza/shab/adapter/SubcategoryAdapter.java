package com.jalriza.shab.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.shab.R;
import com.jalriza.shab.api.model.SubCategory;

import java.util.List;

/**
 * Adapter for the subcategory list.
 */
public class SubcategoryAdapter extends RecyclerView.Adapter<SubcategoryAdapter.SubcategoryViewHolder> implements View.OnClickListener {

    /**
     * An event listener. A callback for subcategory item click.
     */
    public interface OnSubcategoryClickListener {

        /**
         * Triggered on item selection.
         *
         * @param position the position of the clicked item
         */
        void onItemSelected(int position);
    }

    /**
     * List of all items in adapter.
     */
    private List<SubCategory> items;
    /**
     * A passed context from where the class is initialized. Context is necessary
     * for accessing resources or colors in item bind methods.
     */
    private Context context;
    /**
     * An event listener which receives click data.
     */
    private OnSubcategoryClickListener listener;
    /**
     * -1 means no row was picked. In that state row 0 is drawn as selected (see onBindViewHolder),
     * so the first item looks chosen by default.
     */
    private int selectedPosition = -1;

    /**
     * Class constructor.
     * @param items All items which are inserted in adapter, inserted as list.
     */
    public SubcategoryAdapter(List<SubCategory> items, OnSubcategoryClickListener listener, Context context) {
        this.items = items;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public SubcategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.itemlist_subcategory, parent, false);
        return new SubcategoryViewHolder(v);
    }

    /**
     * Binds the text, falling back to the empty data string when it is empty.
     *
     * @param textView where text should be bound
     * @param text from which text should be bound
     */
    private void bindText(TextView textView, String text) {
        textView.setText(TextUtils.isEmpty(text) ? context.getString(R.string.empty_data) : text);
    }

    @Override
    public void onBindViewHolder(SubcategoryViewHolder holder, int position) {
        SubCategory category = items.get(position);

        // The row index goes into the label's tag so the one shared onClick can read it back. It
        // is rewritten on every bind because recycled holders move between positions.
        holder.label.setTag(position);

        if (category.getName() != null) {
            // A trimmed name that starts with "." and is longer than one character is shown with
            // every dot removed. For example, " .Drinks" shows "Drinks" and ".A.B" shows "AB". A
            // lone "." is bound unchanged.
            if (category.getName().trim().startsWith(".") && category.getName().trim().length() > 1) {
                bindText(holder.label, category.getName().trim().replace(".",""));
            } else {
                bindText(holder.label, category.getName());
            }
        } else {
            bindText(holder.label, null);
        }


        // Highlighted row: the stored selection, or row 0 while nothing is stored.
        if (position == selectedPosition ||
                (selectedPosition == -1 && position == 0)) {

            holder.label.setTextColor(ContextCompat.getColor(context, R.color.android_blue_light));
        } else {
            holder.label.setTextColor(ContextCompat.getColor(context, R.color.very_light_grey));

        }

        holder.label.setBackgroundResource(R.drawable.bg_subcategory);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A wrapper class for a subcategory item.
     */
    class SubcategoryViewHolder extends RecyclerView.ViewHolder {

        TextView label;

        SubcategoryViewHolder(View itemView) {
            super(itemView);

            label = (TextView) itemView.findViewById(R.id.itemlist_subcategory_tvName);
            // One adapter-level listener serves every holder. The clicked row is identified only
            // by the label's tag.
            label.setOnClickListener(SubcategoryAdapter.this);
        }
    }

    /**
     * Receives a click event on item and redirects it to the event listener.
     *
     * This part of adapter serves as a data relay station for click events.
     *
     * @param view clicked instance of view
     */
    @Override
    public void onClick(View view) {
        if (listener != null) {
            int position = (int) view.getTag();
            listener.onItemSelected(position);

            // The selection is stored only when a listener exists. A full refresh redraws both the
            // old and the new highlighted rows.
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    public void clearSelection() {
        // Going back to -1 makes row 0 draw as highlighted again.
        selectedPosition = -1;
        notifyDataSetChanged();
    }
}
