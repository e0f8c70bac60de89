package com.jalriza.shab.scan;

import android.graphics.Bitmap;

import com.jalriza.shab.mlkit.common.FrameMetadata;
import com.jalriza.shab.mlkit.common.GraphicOverlay;
import com.jalriza.shab.mlkit.common.ImageUtils;
import com.jalriza.shab.mlkit.common.VisionImageProcessor;

import e.a.a.b.k.d_2;
import e.a.a.b.k.e_2;
import e.a.a.b.k.h_2;

import java.nio.ByteBuffer;

/**
 * Holds at most one frame in detection and one waiting. A newer camera frame overwrites the
 * waiting one, so stale frames are dropped rather than queued.
 */
public abstract class VisionProcessorBase<T> implements VisionImageProcessor {

    private ByteBuffer pendingImageData;
    private FrameMetadata pendingMetadata;
    private ByteBuffer processingImageData;
    private FrameMetadata processingMetadata;

    public VisionProcessorBase() {}

    protected abstract h_2<T> createDetectorTask( com.google.firebase.ml.vision.d.a image );

    protected abstract void onDetectionSuccess( Bitmap bitmap, T result, FrameMetadata frameMetadata, GraphicOverlay graphicOverlay );

    protected abstract void onDetectionFailure( Exception e );

    @Override
    public synchronized void processImage( ByteBuffer image, FrameMetadata frameMetadata, GraphicOverlay graphicOverlay ) {

        pendingImageData = image;
        pendingMetadata = frameMetadata;

        // Starts detection only when idle. Otherwise the success handler picks up the latest
        // waiting frame.
        if ( processingImageData == null && processingMetadata == null ) {

            processPendingFrame( graphicOverlay );
        }
    }

    /**
     * Shares the lock with processImage, so the hand-off between the detection callback and
     * incoming frames stays consistent.
     */
    private synchronized void processPendingFrame( GraphicOverlay graphicOverlay ) {

        // With nothing waiting, the processing fields become null, which marks the processor idle
        // for the next processImage.
        processingImageData = pendingImageData;
        processingMetadata = pendingMetadata;
        pendingImageData = null;
        pendingMetadata = null;

        if ( processingImageData != null && processingMetadata != null ) {

            processFrame( processingImageData, processingMetadata, graphicOverlay );
        }
    }

    private void processFrame( ByteBuffer image, FrameMetadata frameMetadata, GraphicOverlay graphicOverlay ) {

        // 17 is the NV21 image format
        com.google.firebase.ml.vision.d.b_2.a metadataBuilder = new com.google.firebase.ml.vision.d.b_2.a();
        metadataBuilder.b( 17 );
        metadataBuilder.e( frameMetadata.getWidth());
        metadataBuilder.c( frameMetadata.getHeight());
        metadataBuilder.d( frameMetadata.getRotation());
        com.google.firebase.ml.vision.d.b_2 metadata = metadataBuilder.a();

        // The bitmap is built from the same buffer and reaches onDetectionSuccess together with
        // the results.
        Bitmap bitmap = ImageUtils.toBitmap( image, frameMetadata );
        com.google.firebase.ml.vision.d.a visionImage = com.google.firebase.ml.vision.d.a.a( image, metadata );

        detectAndHandle( bitmap, visionImage, frameMetadata, graphicOverlay );
    }

    private void detectAndHandle( Bitmap bitmap, com.google.firebase.ml.vision.d.a visionImage, FrameMetadata frameMetadata, GraphicOverlay graphicOverlay ) {

        createDetectorTask( visionImage )
                .h( new e_2<T>() {

                    @Override
                    public void b( T results ) {

                        onDetectionSuccess( bitmap, results, frameMetadata, graphicOverlay );
                        // Moves on to the newest frame that arrived during detection.
                        processPendingFrame( graphicOverlay );
                    }
                } )
                .e(
                        new d_2() {

                            @Override
                            public void d( Exception e ) {

                                onDetectionFailure( e );
                            }
                        }
                );
    }
}
