/*
 * Owns at most one open Camera at a time. start opens the first back-facing camera, picks the
 * supported preview size nearest 640x480 and sets NV21, adding continuous focus when offered. It
 * then fixes the display rotation and attaches the frame callback before starting the preview.
 * stop closes the camera, and release does that and also stops the processor. setProcessor, start,
 * stop and the frame callback all lock the instance, so a processor swap cannot interleave with a
 * frame being handed on.
 */
package com.jalriza.shab.mlkit.common;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.google.android.gms.common.images.Size;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Runs the back camera (android.hardware.Camera) into a preview surface and hands every NV21
 * preview frame to the processor, on the thread that started it.
 */
public class CameraSource {

    public static final int CAMERA_FACING_BACK = Camera.CameraInfo.CAMERA_FACING_BACK;

    /**
     * The preview size asked for; the closest one the camera offers is used.
     */
    private static final int REQUESTED_WIDTH = 640;
    private static final int REQUESTED_HEIGHT = 480;

    private final Activity activity;
    private final GraphicOverlay graphicOverlay;
    /**
     * Null means not started; start and stop both test this to decide whether to act.
     */
    private Camera camera;
    private Size previewSize;
    /**
     * Set by setRotation before the callback is attached, so every frame sees the value for its
     * camera.
     */
    private int rotation;
    private VisionImageProcessor processor;

    public CameraSource(Activity activity, GraphicOverlay graphicOverlay) {
        this.activity = activity;
        this.graphicOverlay = graphicOverlay;
    }

    /**
     * The previous processor, if any, is stopped.
     */
    public synchronized void setProcessor(VisionImageProcessor processor) {
        // The old processor is stopped under the same lock the frame callback takes, so it
        // receives no frame after stop.
        if (this.processor != null) {
            this.processor.stop();
        }
        this.processor = processor;
    }

    /**
     * Opens the camera and starts the preview; does nothing when already started.
     */
    public synchronized void start(SurfaceHolder holder) throws IOException {
        // A second start returns at once, so a different holder passed then is ignored until stop
        // runs.
        if (camera != null) {
            return;
        }
        int cameraId = findBackCamera();
        if (cameraId == -1) {
            throw new IOException("No back camera");
        }
        try {
            // Camera.open throws RuntimeException when the camera is busy or blocked; it is
            // rethrown as IOException so callers handle a single type.
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            throw new IOException("Camera not available", e);
        }
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = choosePreviewSize(parameters);
        parameters.setPreviewSize(size.width, size.height);
        parameters.setPreviewFormat(ImageFormat.NV21);
        List<String> focusModes = parameters.getSupportedFocusModes();
        // The supported list can be null, hence the check before contains.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        camera.setParameters(parameters);
        previewSize = new Size(size.width, size.height);
        setRotation(cameraId);
        // The callback is set before startPreview so that the first frames already reach the
        // processor.
        camera.setPreviewCallback(this::onPreviewFrame);
        camera.setPreviewDisplay(holder);
        camera.startPreview();
    }

    public synchronized void stop() {
        if (camera != null) {
            // After the preview stops and the callback is cleared, the camera is released and the
            // field is nulled so start can open it again.
            camera.stopPreview();
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

    /**
     * Stops the camera and the processor.
     */
    public void release() {
        // stop takes the lock itself, and the processor is stopped under a separate lock
        // afterwards.
        stop();
        synchronized (this) {
            if (processor != null) {
                processor.stop();
            }
        }
    }

    public Size getPreviewSize() {
        return previewSize;
    }

    public int getCameraFacing() {
        return CAMERA_FACING_BACK;
    }

    private synchronized void onPreviewFrame(byte[] data, Camera camera) {
        if (processor != null) {
            // ByteBuffer.wrap shares the frame array without copying it.
            processor.processImage(ByteBuffer.wrap(data),
                    new FrameMetadata(previewSize.getWidth(), previewSize.getHeight(), rotation), graphicOverlay);
        }
    }

    private static int findBackCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == CAMERA_FACING_BACK) {
                return i;
            }
        }
        // -1 tells start that no back camera exists.
        return -1;
    }

    private static Camera.Size choosePreviewSize(Camera.Parameters parameters) {
        // Starting from the current preview size means a null supported list still yields a size.
        Camera.Size best = parameters.getPreviewSize();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                // The strict comparison keeps the earlier size when two distances tie.
                if (distance(size) < distance(best)) {
                    best = size;
                }
            }
        }
        return best;
    }

    private static int distance(Camera.Size size) {
        // Manhattan distance from 640x480: 640x480 gives 0, 800x600 gives 160+120=280, and 320x240
        // gives 320+240=560.
        return Math.abs(size.width - REQUESTED_WIDTH) + Math.abs(size.height - REQUESTED_HEIGHT);
    }

    /**
     * Turns the preview upright for the screen and keeps the frame rotation in quarter turns.
     */
    private void setRotation(int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // The display rotation constants 0 to 3 times 90 give 0, 90, 180 or 270 degrees.
        int degrees = activity.getWindowManager().getDefaultDisplay().getRotation() * 90;
        // Adding 360 keeps the value non-negative before the modulo: sensor 90 with display 270
        // gives (90-270+360)%360=180, so rotation is 2.
        int angle = (info.orientation - degrees + 360) % 360;
        rotation = angle / 90;
        camera.setDisplayOrientation(angle);
    }
}
