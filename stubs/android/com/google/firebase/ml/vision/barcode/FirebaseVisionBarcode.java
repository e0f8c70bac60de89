// STAND-IN for firebase-ml-vision's FirebaseVisionBarcode, which isn't served here.
package com.google.firebase.ml.vision.barcode;

/**
 * One barcode found in an image.
 */
public class FirebaseVisionBarcode {

    public static final int FORMAT_QR_CODE = 256;

    private final String rawValue;

    FirebaseVisionBarcode(String rawValue) {
        this.rawValue = rawValue;
    }

    /**
     * The text the barcode encodes.
     */
    public String getRawValue() {
        return rawValue;
    }
}
