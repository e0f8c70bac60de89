/*
 * Overlay graphic that paints one bitmap scaled to fill the whole canvas it is drawn on.
 */
package com.jalriza.shab.mlkit.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Graphic that draws a bitmap stretched over the whole canvas.
 */
public class BitmapGraphic extends GraphicOverlay.Graphic {

    private final Bitmap bitmap;

    public BitmapGraphic(GraphicOverlay overlay, Bitmap bitmap) {
        super(overlay);
        this.bitmap = bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        // A null source rect uses the whole bitmap, and the destination is rebuilt on each draw so
        // it tracks the canvas size.
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
    }

}
