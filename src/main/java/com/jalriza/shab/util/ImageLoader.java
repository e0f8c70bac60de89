/*
 * Points Fresco SimpleDraweeView widgets at images by URI, replacing a null or empty URL with an
 * empty string before Uri.parse.
 */
package com.jalriza.shab.util;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.view.SimpleDraweeView;

public class ImageLoader {

    /**
     * Load an image from a network URI.
     */
    public static void loadUrl(SimpleDraweeView view, String url) {
        if (TextUtils.isEmpty(url)) url = "";
        view.setImageURI(Uri.parse(url));
    }

    public static void loadUrlWithFallback(SimpleDraweeView view, String primaryUrl, String secondaryUrl) {
        if (TextUtils.isEmpty(primaryUrl)) {
            // The secondary URL is used only when the primary one is empty; both empty gives an
            // empty URI.
            primaryUrl = TextUtils.isEmpty(secondaryUrl) ? "" : secondaryUrl;
        }
        view.setImageURI(Uri.parse(primaryUrl));
    }

    /**
     * Load an image from a local resource.
     */
    public static void loadResource(SimpleDraweeView view, int resId) {
        // Builds a res: scheme URI with the numeric resource id as its path, which Fresco loads
        // from local resources.
        Uri uri = new Uri.Builder()
                .scheme("res")
                .path(String.valueOf(resId))          // resource ID
                .build();
        view.setImageURI(uri);
    }


}
