// STAND-IN for firebase-ml-vision's FirebaseVisionBarcodeDetectorOptions, which isn't served here.
package com.google.firebase.ml.vision.barcode;

/**
 * The barcode formats a detector looks for; 0 (the default) is every format.
 */
public class FirebaseVisionBarcodeDetectorOptions {

    final int formats;

    private FirebaseVisionBarcodeDetectorOptions(int formats) {
        this.formats = formats;
    }

    public static class Builder {

        private int formats;

        public Builder setBarcodeFormats(int format, int... moreFormats) {
            formats = format;
            for (int more : moreFormats) formats |= more;
            return this;
        }

        public FirebaseVisionBarcodeDetectorOptions build() {
            return new FirebaseVisionBarcodeDetectorOptions(formats);
        }
    }
}
