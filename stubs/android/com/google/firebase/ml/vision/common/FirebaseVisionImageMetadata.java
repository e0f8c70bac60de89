// STAND-IN for firebase-ml-vision's FirebaseVisionImageMetadata, which isn't served here.
package com.google.firebase.ml.vision.common;

/**
 * Size, format and rotation of a camera frame.
 */
public class FirebaseVisionImageMetadata {

    public static final int IMAGE_FORMAT_NV21 = 17;

    /**
     * These fields are package-private with no getters in this stub, whereas the public class
     * exposes getFormat, getWidth, getHeight and getRotation.
     */
    final int format;
    final int width;
    final int height;
    final int rotation;

    private FirebaseVisionImageMetadata(int format, int width, int height, int rotation) {
        this.format = format;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }

    public static class Builder {

        private int format = IMAGE_FORMAT_NV21;
        private int width;
        private int height;
        private int rotation;

        public Builder setFormat(int format) {
            this.format = format;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setRotation(int rotation) {
            this.rotation = rotation;
            return this;
        }

        public FirebaseVisionImageMetadata build() {
            return new FirebaseVisionImageMetadata(format, width, height, rotation);
        }
    }
}
