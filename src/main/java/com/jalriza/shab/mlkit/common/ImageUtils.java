/*
 * Converts an NV21 frame buffer into an ARGB_8888 bitmap pixel by pixel, then rotates it by the
 * frame's quarter turns when the rotation is not zero. FrameMetadata supplies the width, height
 * and rotation.
 */
package com.jalriza.shab.mlkit.common;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.nio.ByteBuffer;

/**
 * Turns NV21 camera frames into upright bitmaps.
 */
public class ImageUtils {

    /**
     * NV21: a full-size luminance plane, then one V,U pair for each 2x2 block. The bitmap is
     * turned by the frame's rotation.
     */
    public static Bitmap toBitmap(ByteBuffer data, FrameMetadata metadata) {
        int width = metadata.getWidth();
        int height = metadata.getHeight();
        // A duplicate is rewound so the copy starts at byte 0 while the caller's buffer keeps its
        // own position. The buffer must hold the full luminance plane plus the chroma rows, or the
        // loop indexes past the array.
        ByteBuffer buffer = data.duplicate();
        buffer.rewind();
        byte[] nv21 = new byte[buffer.remaining()];
        buffer.get(nv21);

        int[] argb = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int luminance = nv21[y * width + x] & 0xff;
                // The chroma pairs follow the luminance plane, with one row of pairs for each two
                // pixel rows. For example, at width 4, pixel (3,1) maps to 8 + 0 + 2 = 10, which
                // is the same pair that pixel (2,0) uses.
                int uv = width * height + (y >> 1) * width + (x & ~1);
                int v = (nv21[uv] & 0xff) - 128;
                int u = (nv21[uv + 1] & 0xff) - 128;
                int r = clamp(luminance + (int) (1.402f * v));
                int g = clamp(luminance - (int) (0.344f * u + 0.714f * v));
                int b = clamp(luminance + (int) (1.772f * u));
                argb[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
        if (metadata.getRotation() == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        // Quarter turns become degrees, so rotation 1 gives 90 and rotation 3 gives 270.
        matrix.postRotate(metadata.getRotation() * 90);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
