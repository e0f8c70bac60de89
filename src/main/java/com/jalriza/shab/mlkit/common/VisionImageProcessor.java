package com.jalriza.shab.mlkit.common;

import java.nio.ByteBuffer;

/**
 * Takes camera frames (NV21) for detection.
 */
public interface VisionImageProcessor {

    void processImage(ByteBuffer data, FrameMetadata frameMetadata, GraphicOverlay graphicOverlay);

    void stop();
}
