/*
 * Backs a ViewPager that shows one full-size image per URL in the list. Each page inflates
 * layout_large_image and makes one of its two image views visible depending on productType. It
 * then loads the URL with ImageLoader.loadUrlWithFallback, using the app's table title as the
 * fallback key, and adds the page to the container. destroyItem removes the page again.
 */
package com.jalriza.shab.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalriza.shab.R;
import com.jalriza.shab.ShabApp;
import com.jalriza.shab.util.ImageLoader;

import java.util.List;

public class LargeImagePagerAdapter extends PagerAdapter {

    List<String> images;
    LayoutInflater inflater;

    protected String productType;

    public LargeImagePagerAdapter(Context context, List<String> images,
                                  String productType) {
        this.images = images;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.productType = productType;
        Log.e("RestaurantActivityNew", "Dialog product_type: ="+this.productType);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Both this cast and isViewFromObject require the layout's root to be a ConstraintLayout.
        container.removeView((ConstraintLayout) object);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = inflater.inflate(R.layout.layout_large_image, container, false);
        SimpleDraweeView image;
        // Only the product type "delivery-store-clothes" uses the alternate image view; null or
        // any other value uses itemDialog_photo_large.
        if(productType != null && productType.equals("delivery-store-clothes")){
             image = (SimpleDraweeView) itemView.findViewById(R.id.itemDialog_photo_large_center_crop);
        }else{
              image = (SimpleDraweeView) itemView.findViewById(R.id.itemDialog_photo_large);
        }
        image.setVisibility(View.VISIBLE);

        ImageLoader.loadUrlWithFallback(image, images.get(position),
                ShabApp.getInstance().getTableTitle());

        container.addView(itemView);

        return itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == (ConstraintLayout) object;
    }
}
