/*
 * Feeds camera frames to a detector one at a time, keeping only the newest frame that arrives
 * while a detection runs. processImage stores each frame as pending and starts work only when
 * nothing is processing. processPendingFrame moves the pending frame into the processing slot, and
 * the success and failure listeners call it again when a detection ends. When no frame is waiting,
 * that call sets the processing slot to null, which marks the processor idle for the next
 * processImage. Subclasses build the detector task and receive each result together with a bitmap
 * of the same frame.
 */
package com.jalriza.shab.scan;

import android.graphics.Bitmap;

import com.jalriza.shab.mlkit.common.FrameMetadata;
import com.jalriza.shab.mlkit.common.GraphicOverlay;
import com.jalriza.shab.mlkit.common.ImageUtils;
import com.jalriza.shab.mlkit.common.VisionImageProcessor;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.nio.ByteBuffer;

public abstract class VisionProcessorBase<T> implements VisionImageProcessor {

    private ByteBuffer pendingImageData;
    private FrameMetadata pendingMetadata;
    private ByteBuffer processingImageData;
    private FrameMetadata processingMetadata;

    public VisionProcessorBase() {}

    protected abstract Task<T> createDetectorTask( com.google.firebase.ml.vision.common.FirebaseVisionImage image );

    protected abstract void onDetectionSuccess( Bitmap bitmap, T result, FrameMetadata frameMetadata, GraphicOverlay graphicOverlay );

    protected abstract void onDetectionFailure( Exception e );

    @Override
    public synchronized void processImage( ByteBuffer image, FrameMetadata frameMetadata, GraphicOverlay graphicOverlay ) {

        // A newer frame overwrites an unprocessed one. If frame A is running while B and then C
        // arrive, B is dropped and C runs after A.
        pendingImageData = image;
        pendingMetadata = frameMetadata;

        // Starts detection only when idle. Otherwise the success or failure handler picks up the latest
        // waiting frame.
        if ( processingImageData == null && processingMetadata == null ) {

            processPendingFrame( graphicOverlay );
        }
    }

    /**
     * This shares one lock with processImage, so swapping the slots cannot interleave with a new
     * frame being stored.
     */
    private synchronized void processPendingFrame( GraphicOverlay graphicOverlay ) {

        processingImageData = pendingImageData;
        processingMetadata = pendingMetadata;
        // Clearing the pending slot before starting keeps the same frame from being processed
        // twice.
        pendingImageData = null;
        pendingMetadata = null;

        // When nothing was pending, the copy above has set both processing fields to null, which
        // lets processImage start the next frame directly.
        if ( processingImageData != null && processingMetadata != null ) {

            processFrame( processingImageData, processingMetadata, graphicOverlay );
        }
    }

    private void processFrame( ByteBuffer image, FrameMetadata frameMetadata, GraphicOverlay graphicOverlay ) {

        // 17 is the NV21 image format
        com.google.firebase.ml.vision.common.FirebaseVisionImageMetadata.Builder metadataBuilder = new com.google.firebase.ml.vision.common.FirebaseVisionImageMetadata.Builder();
        metadataBuilder.setFormat( 17 );
        metadataBuilder.setWidth( frameMetadata.getWidth());
        metadataBuilder.setHeight( frameMetadata.getHeight());
        metadataBuilder.setRotation( frameMetadata.getRotation());
        com.google.firebase.ml.vision.common.FirebaseVisionImageMetadata metadata = metadataBuilder.build();

        // The bitmap is made from the same buffer as the vision image, so the result and the
        // bitmap passed to onDetectionSuccess describe the same frame.
        Bitmap bitmap = ImageUtils.toBitmap( image, frameMetadata );
        com.google.firebase.ml.vision.common.FirebaseVisionImage visionImage = com.google.firebase.ml.vision.common.FirebaseVisionImage.fromByteBuffer( image, metadata );

        detectAndHandle( bitmap, visionImage, frameMetadata, graphicOverlay );
    }

    private void detectAndHandle( Bitmap bitmap, com.google.firebase.ml.vision.common.FirebaseVisionImage visionImage, FrameMetadata frameMetadata, GraphicOverlay graphicOverlay ) {

        createDetectorTask( visionImage )
                .addOnSuccessListener( new OnSuccessListener<T>() {

                    @Override
                    public void onSuccess( T results ) {

                        onDetectionSuccess( bitmap, results, frameMetadata, graphicOverlay );
                        // Starting the next frame only after handling the result keeps at most one
                        // detection in flight.
                        processPendingFrame( graphicOverlay );
                    }
                } )
                .addOnFailureListener(
                        new OnFailureListener() {

                            @Override
                            public void onFailure( Exception e ) {

                                onDetectionFailure( e );
                                // A failed detection still moves on to the waiting frame; without
                                // this call the processing slot would stay filled and processImage
                                // would never start another frame.
                                processPendingFrame( graphicOverlay );
                            }
                        }
                );
    }
}
