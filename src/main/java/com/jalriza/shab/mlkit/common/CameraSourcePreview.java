/*
 * Hosts a SurfaceView that shows a camera source's preview and sizes it to fill this view,
 * cropping whatever overflows. Starting is deferred: start stores the overlay and source and marks
 * a start as pending, and startIfReady starts the source only once the surface callback has
 * reported a ready surface. The attempt is retried from surfaceCreated and from each onLayout.
 * After starting, the preview size is oriented to the screen and passed to the overlay, whose old
 * graphics are cleared.
 */
package com.jalriza.shab.mlkit.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.IOException;

/**
 * Preview the camera image in the screen.
 */
public class CameraSourcePreview extends ViewGroup {
    private static final String TAG = "MIDemoApp:Preview";

    private final Context context;
    private final SurfaceView surfaceView;
    /**
     * Set when a non-null source is given; cleared only once that source has actually been
     * started.
     */
    private boolean startPending;
    /**
     * Tracks whether the SurfaceView's surface currently exists; the source cannot be started
     * before it does.
     */
    private boolean surfaceReady;

    private CameraSource cameraSource;
    private GraphicOverlay overlay;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        startPending = false;
        surfaceReady = false;
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceCallback());
        addView(surfaceView);
    }

    /**
     * Any orientation other than portrait, including an undefined one, is treated as landscape.
     */
    private boolean isPortraitMode() {
        int orientation = context.getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return false;
        }
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return true;
        }

        Log.d(TAG, "isPortraitMode returning false by default");
        return false;
    }

    /**
     * The overlay is stored first so the immediate start attempt inside setCameraSource can
     * already pass it the preview size.
     */
    public void start(CameraSource cameraSource, GraphicOverlay overlay) throws IOException {
        this.overlay = overlay;
        setCameraSource(cameraSource);
    }

    public void stop() {
        if (cameraSource != null) {
            cameraSource.stop();
        }
    }

    private class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder surface) {
            surfaceReady = true;
            // Surface callbacks cannot throw IOException, so a failed start is only logged here.
            try {
                startIfReady();
            } catch (IOException e) {
                Log.e(TAG, "Could not start camera source.", e);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surface) {
            // Only clears the flag, so a pending start waits for the next surfaceCreated.
            surfaceReady = false;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }
    }

    /**
     * A null source stops the current one before the field is overwritten, since stop works
     * through the field; a non-null source is started now or at the next ready surface or layout.
     */
    private void setCameraSource(CameraSource cameraSource) throws IOException {
        if (cameraSource == null) {
            this.stop();
        }
        this.cameraSource = cameraSource;

        if (this.cameraSource != null) {
            startPending = true;
            startIfReady();
        }
    }

    /**
     * Lint's permission warning for starting the camera is silenced, so the permission must
     * already be granted when a start reaches this call.
     */
    @SuppressLint("MissingPermission")
    private void startIfReady() throws IOException {
        // Both flags are required; clearing startPending afterwards keeps later layouts from
        // starting the same source again.
        if (startPending && surfaceReady) {

            cameraSource.start(surfaceView.getHolder());

            requestLayout();

            if (overlay != null) {
                // Portrait passes the short side as width: a 640x480 preview gives
                // setCameraInfo(480, 640), landscape gives (640, 480).
                com.google.android.gms.common.images.Size size = cameraSource.getPreviewSize();
                int min = Math.min(size.getWidth(), size.getHeight());
                int max = Math.max(size.getWidth(), size.getHeight());
                if (isPortraitMode()) {
                    overlay.setCameraInfo(min, max, cameraSource.getCameraFacing());
                } else {
                    overlay.setCameraInfo(max, min, cameraSource.getCameraFacing());
                }
                overlay.clear();
            }
            startPending = false;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        CameraSource previewCameraSource = cameraSource;
        com.google.android.gms.common.images.Size previewSize = previewCameraSource != null ? previewCameraSource.getPreviewSize() : null;

        // Fallback size used while there is no source or preview size yet.
        int previewWidth = 320;
        int previewHeight = 240;
        if (previewSize != null) {
            previewWidth = previewSize.getWidth();
            previewHeight = previewSize.getHeight();
        }

        // Swap width and height sizes when not in portrait
        if (!isPortraitMode()) {
            int tmp = previewWidth;
            previewWidth = previewHeight;
            previewHeight = tmp;
        }

        int width;
        int height;

        int childWidth = right - left;
        int childHeight = bottom - top;

        int childXOffset = 0;
        int childYOffset = 0;

        // Outside the landscape swap, view width is compared with preview height because the
        // camera image is rotated; taking the larger ratio makes the preview cover the view and
        // overflow in one direction only.
        float widthRatio = (float) childWidth / previewHeight;
        float heightRatio = (float) childHeight / previewWidth;

        // Example: portrait 1080x1920 view, 640x480 preview gives ratios 2.25 and 3.0, so the else
        // branch yields width 1440, height 1920 and x offset 180.
        if (widthRatio > heightRatio) {
            width = childWidth;
            height = (int) (previewWidth * widthRatio);
            childYOffset = (height - childHeight) / 2;
        } else {
            width = (int) (previewHeight * heightRatio);
            height = childHeight;
            childXOffset = (width - childWidth) / 2;
        }

        for (int i = 0; i < this.getChildCount(); ++i) {
            // Negative offsets centre the crop, so in the example above each child spans -180 to
            // 1260 horizontally.
            getChildAt(i).layout(
                    -1 * childXOffset, -1 * childYOffset,
                    width - childXOffset, height - childYOffset);
        }

        // Layout may happen after the surface appears, so the pending start is retried here too;
        // failures are only logged.
        try {
            startIfReady();
        } catch (IOException e) {
            Log.e(TAG, "Could not start camera source.", e);
        }
    }
}
