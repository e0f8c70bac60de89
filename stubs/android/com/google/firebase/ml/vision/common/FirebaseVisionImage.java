// STAND-IN for firebase-ml-vision's FirebaseVisionImage, which isn't served here. It keeps the
// image as ZXing (com.google.zxing:core, served) reads it.
package com.google.firebase.ml.vision.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * An image to run a detector on. ZXing finds codes at any rotation, so the frame is read as it
 * lies.
 */
public class FirebaseVisionImage {

    private final LuminanceSource luminance;

    private FirebaseVisionImage(LuminanceSource luminance) {
        this.luminance = luminance;
    }

    /**
     * A camera frame. Only NV21 is read: its first width x height bytes are the luminance plane.
     * The bytes are copied, so the camera may reuse the buffer.
     */
    public static FirebaseVisionImage fromByteBuffer(ByteBuffer buffer, FirebaseVisionImageMetadata metadata) {
        if (metadata.format != FirebaseVisionImageMetadata.IMAGE_FORMAT_NV21) {
            throw new IllegalArgumentException("Unsupported image format " + metadata.format);
        }
        ByteBuffer source = buffer.duplicate();
        source.rewind();
        byte[] data = new byte[source.remaining()];
        source.get(data);
        return new FirebaseVisionImage(new PlanarYUVLuminanceSource(data, metadata.width, metadata.height,
                0, 0, metadata.width, metadata.height, false));
    }

    /**
     * An image file, e.g. one picked from the gallery.
     */
    public static FirebaseVisionImage fromFilePath(Context context, Uri imageUri) throws IOException {
        Bitmap bitmap;
        try (InputStream in = context.getContentResolver().openInputStream(imageUri)) {
            if (in == null) throw new IOException("Cannot open " + imageUri);
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) throw new IOException("Not an image: " + imageUri);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return new FirebaseVisionImage(new RGBLuminanceSource(width, height, pixels));
    }

    /**
     * For the barcode detector of this stand-in: the image's grey levels.
     */
    public LuminanceSource getLuminanceSource() {
        return luminance;
    }
}
