// STAND-IN for firebase-ml-vision's FirebaseVision, which isn't served here. Its barcode detector
// hands the decoding to ZXing (com.google.zxing:core, which is served).
package com.google.firebase.ml.vision;

import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcodeDetector;
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcodeDetectorOptions;

/**
 * Entry point to the detectors.
 */
public class FirebaseVision {

    private static final FirebaseVision INSTANCE = new FirebaseVision();

    private FirebaseVision() {
    }

    public static FirebaseVision getInstance() {
        return INSTANCE;
    }

    /**
     * A detector for every barcode format.
     */
    public FirebaseVisionBarcodeDetector getVisionBarcodeDetector() {
        return getVisionBarcodeDetector(new FirebaseVisionBarcodeDetectorOptions.Builder().build());
    }

    public FirebaseVisionBarcodeDetector getVisionBarcodeDetector(FirebaseVisionBarcodeDetectorOptions options) {
        return new FirebaseVisionBarcodeDetector(options);
    }
}
