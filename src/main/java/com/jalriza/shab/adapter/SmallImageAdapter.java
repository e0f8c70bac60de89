/*
 * Shows one image per URL string, each in the small image layout. Binding loads the URL and stores
 * the position as a tag, and a tap on an image passes that position to the listener.
 */
package com.jalriza.shab.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalriza.shab.R;
import com.jalriza.shab.util.ImageLoader;

import java.util.List;

/**
 * Adapter showing a row of small images.
 */
public class SmallImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Held by reference; positions index it directly.
     */
    private List<String> imageUrls;
    private OnImageClickListener listener;

    public SmallImageAdapter(Context context, List<String> imageUrls, OnImageClickListener listener) {
        this.listener = listener;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getItemCount() {
        return imageUrls.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it shifts if the list changes before it.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        String url = imageUrls.get(position);

        bindImage((ImageViewHolder) viewHolder, position, url);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_small_image, container, false);
        return new ImageViewHolder(view);
    }

    private void bindImage(ImageViewHolder viewHolder, int position, String url) {
        // The URL goes to ImageLoader unchanged.
        ImageLoader.loadUrl(viewHolder.thumbView, url);
        viewHolder.itemView.setTag(position);
        // The thumbnail is the view with the click listener, so onClick reads this tag.
        viewHolder.thumbView.setTag(position);
    }

    @Override
    public void onClick(View view) {
        // Relies on the Integer tag set in bindImage.
        int position = (int) view.getTag();

        if (listener != null)
            listener.onImageClick(position, view);
    }

    public interface OnImageClickListener {
        void onImageClick(int position, View view);
    }

    // view holder
    public class ImageViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView thumbView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            thumbView = (SimpleDraweeView) itemView.findViewById(R.id.itemDialog_photo_small);
            // Attached once per holder; the position comes from the tag refreshed on each bind.
            thumbView.setOnClickListener(SmallImageAdapter.this::onClick);
        }
    }

}
