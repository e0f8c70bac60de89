/*
 * Shows a list of help item titles, one tappable text row per item, and reports a tap on a title
 * to an OnHelpClickListener with the tapped position. Each holder registers the adapter itself as
 * the title's click listener. Binding stores the position in the view tag, and onClick reads it
 * back. A shared timestamp drops taps that arrive less than a second after the last accepted one.
 */
package com.jalriza.shab.adapter;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.shab.R;
import com.jalriza.shab.api.model.HelpItem;

import java.util.List;

public class HelpAdapter extends RecyclerView.Adapter<HelpAdapter.HelpViewHolder>
        implements View.OnClickListener {

    private List<HelpItem> helpItems;
    private OnHelpClickListener listener;
    private Context context;
    /**
     * Time of the last accepted click, from SystemClock.elapsedRealtime(). It is shared by all
     * rows, so the one-second window also covers taps on different items.
     */
    private long lastClickTime;

    public HelpAdapter(List<HelpItem> helpItems, OnHelpClickListener listener, Context context) {
        this.helpItems = helpItems;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return helpItems.size();
    }

    @Override
    public void onClick(View view) {
        // Ignore clicks that come within a second of the previous one
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        // Updated only for accepted clicks, even when no listener is set, so the window counts
        // from the last accepted tap. Taps at t, t+600 and t+1100 ms give: t accepted, t+600
        // dropped, t+1100 accepted.
        lastClickTime = SystemClock.elapsedRealtime();

        if (listener != null) {
            int tag = (int) view.getTag();
            listener.onHelpClick(tag);
        }
    }

    @Override
    public void onBindViewHolder(HelpViewHolder holder, int position) {
        HelpItem item = helpItems.get(position);

        // Set again on every bind so that a recycled view reports its current position; onClick
        // casts this tag back to int.
        holder.questionView.setTag(position);
        setTextOrDefault(holder.questionView, item.getTitle());
    }

    @Override
    public HelpViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        return new HelpViewHolder(inflater.inflate(R.layout.itemlist_help, parent, false));
    }

    private void setTextOrDefault(TextView textView, String text) {
        // An empty or null title shows the empty_data string instead of a blank row.
        textView.setText(TextUtils.isEmpty(text) ? context.getString(R.string.empty_data) : text);
    }

    public interface OnHelpClickListener {
        void onHelpClick(int position);
    }

    class HelpViewHolder extends RecyclerView.ViewHolder {
        TextView questionView;

        HelpViewHolder(View itemView) {
            super(itemView);
            questionView = itemView.findViewById(R.id.itemlist_help_tvQuestion);
            questionView.setOnClickListener(HelpAdapter.this);
        }
    }
}
