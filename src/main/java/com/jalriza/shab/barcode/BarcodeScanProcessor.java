/*
 * Plugs the Firebase ML Kit barcode detector into VisionProcessorBase by supplying the detection
 * task and the success and failure handlers. One detector is created in the constructor and shared
 * by every frame until stop closes it. On success the overlay is reset to show only the camera
 * frame, and each barcode is passed to the ResultListener; no barcode outlines are drawn.
 */
package com.jalriza.shab.barcode;

import android.graphics.Bitmap;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.firebase.ml.vision.FirebaseVision;
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcode;
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcodeDetector;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.jalriza.shab.mlkit.common.BitmapGraphic;
import com.jalriza.shab.mlkit.common.FrameMetadata;
import com.jalriza.shab.mlkit.common.GraphicOverlay;
import com.jalriza.shab.scan.VisionProcessorBase;

import java.io.IOException;
import java.util.List;

/**
 * Runs barcode detection on camera frames and hands every detected barcode to the listener.
 */
public class BarcodeScanProcessor extends VisionProcessorBase<List<FirebaseVisionBarcode>> {

    /**
     * Log tag used by both the failure handler and stop.
     */
    private static final String TAG = "BarcodeScanProc";

    /**
     * Runs the detector created in the constructor on one frame. Results arrive in onDetectionSuccess and
     * errors in onDetectionFailure.
     */
    @Override
    protected Task<List<FirebaseVisionBarcode>> createDetectorTask(FirebaseVisionImage image) {
        return detector.detectInImage(image);
    }

    @Override
    protected void onDetectionSuccess(
            Bitmap originalCameraImage,
            List<FirebaseVisionBarcode> barcodes,
            FrameMetadata frameMetadata,
            GraphicOverlay graphicOverlay) {
        // Clearing first keeps the previous frame's graphics from piling up on the overlay.
        graphicOverlay.clear();
        // With a null image the overlay stays empty for this frame, but barcodes are still
        // reported.
        if (originalCameraImage != null) {
            BitmapGraphic imageGraphic = new BitmapGraphic(graphicOverlay, originalCameraImage);
            graphicOverlay.addGraphic(imageGraphic);
        }
        // Calls the listener once per barcode in list order; an empty list calls it zero times,
        // and the overlay is still redrawn.
        for (int i = 0; i < barcodes.size(); ++i) {
            FirebaseVisionBarcode barcode = barcodes.get(i);
            listener.onBarcodeDetected(barcode);
        }
        // Asks the overlay to redraw so the cleared state and any new camera image become visible.
        graphicOverlay.postInvalidate();
    }

    @Override
    protected void onDetectionFailure(Exception e) {
        // Failures are only logged; the listener hears nothing, so a failed frame looks the same
        // to it as a frame with no barcodes.
        Log.e(TAG, "Barcode detection failed " + e);
    }

    /**
     * The detector is built with default options and closed only in stop.
     */
    private final FirebaseVisionBarcodeDetector detector;
    /**
     * The listener is not null-checked, so it must be non-null once any barcode is detected.
     */
    private ResultListener listener;

    public BarcodeScanProcessor(ResultListener listener) {
        this.listener = listener;
        detector = FirebaseVision.getInstance().getVisionBarcodeDetector();
    }

    @Override
    public void stop() {
        // An IOException from close is logged and swallowed, so stop never throws it. Frames
        // should not be processed afterward because createDetectorTask reuses this same detector.
        try {
            detector.close();
        } catch (IOException e) {
            Log.e(TAG, "Exception thrown while trying to close Barcode Detector: " + e);
        }
    }

    /**
     * The callback runs for every barcode in every successful frame, so a code that stays in view
     * is reported again on each frame.
     */
    public interface ResultListener {

        void onBarcodeDetected(FirebaseVisionBarcode barcode);
    }
}
