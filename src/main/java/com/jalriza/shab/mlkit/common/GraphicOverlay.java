package com.jalriza.shab.mlkit.common;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A view which renders a series of custom graphics to be overlaid on top of an associated preview
 * (i.e., the camera preview).
 */
public class GraphicOverlay extends View {
    /**
     * Guards the graphics list and the preview size, which may be changed off the UI thread while
     * onDraw iterates.
     */
    private final Object lock = new Object();
    private final List<Graphic> graphics = new ArrayList<>();
    private int previewWidth;
    private int previewHeight;

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Base class for a custom graphics object to be rendered within the graphic overlay.
     */
    public abstract static class Graphic {

        public Graphic(GraphicOverlay overlay) {

        }

        /**
         * Draw the graphic on the supplied canvas.
         */
        public abstract void draw(Canvas canvas);

    }

    /**
     * Adds a graphic to the overlay.
     */
    public void addGraphic(Graphic graphic) {
        synchronized (lock) {
            // No redraw is requested here. A new graphic appears on the next invalidate, for
            // example from clear or setCameraInfo.
            graphics.add(graphic);
        }
    }

    /**
     * Removes all graphics from the overlay.
     */
    public void clear() {
        synchronized (lock) {
            graphics.clear();
        }
        // postInvalidate is used because clear and setCameraInfo can be called from non-UI
        // threads.
        postInvalidate();
    }


    /**
     * Sets the camera preview size. The facing is not used.
     */
    public void setCameraInfo(int previewWidth, int previewHeight, int facing) {
        synchronized (lock) {
            this.previewWidth = previewWidth;
            this.previewHeight = previewHeight;
        }
        postInvalidate();
    }

    /**
     * Draws the overlay with its associated graphic objects.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Drawing holds the lock, so addGraphic and clear block until the whole list has been
        // drawn.
        synchronized (lock) {
            if ((previewWidth != 0) && (previewHeight != 0)) {
                float widthScaleFactor = (float) getWidth() / (float) previewWidth;
                float heightScaleFactor = (float) getHeight() / (float) previewHeight;
            }

            for (Graphic graphic : graphics) {
                graphic.draw(canvas);
            }
        }
    }

}
