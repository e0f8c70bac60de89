// STAND-IN for firebase-ml-vision's FirebaseVisionBarcodeDetector, which isn't served here: ZXing
// (com.google.zxing:core, served) does the decoding.
package com.google.firebase.ml.vision.barcode;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Reader;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Decodes on a background thread; the Task's listeners run on the main thread. QR codes only
 * when the options ask for them alone, else every format ZXing reads.
 */
public class FirebaseVisionBarcodeDetector implements Closeable {

    private static final Executor DECODER = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "barcode-detector");
        thread.setDaemon(true);
        return thread;
    });
    private static final Map<DecodeHintType, Object> HINTS = Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE);

    private final FirebaseVisionBarcodeDetectorOptions options;

    /**
     * Made by FirebaseVision.getVisionBarcodeDetector.
     */
    public FirebaseVisionBarcodeDetector(FirebaseVisionBarcodeDetectorOptions options) {
        this.options = options;
    }

    /**
     * The barcodes in the image: an empty list when it holds none.
     */
    public Task<List<FirebaseVisionBarcode>> detectInImage(FirebaseVisionImage image) {
        TaskCompletionSource<List<FirebaseVisionBarcode>> source = new TaskCompletionSource<>();
        DECODER.execute(() -> {
            Reader reader = options.formats == FirebaseVisionBarcode.FORMAT_QR_CODE ? new QRCodeReader() : new MultiFormatReader();
            List<FirebaseVisionBarcode> barcodes = new ArrayList<>();
            try {
                String text = reader.decode(new BinaryBitmap(new HybridBinarizer(image.getLuminanceSource())), HINTS).getText();
                barcodes.add(new FirebaseVisionBarcode(text));
            } catch (ReaderException e) {
                // No readable code in this image.
            } catch (RuntimeException e) {
                source.setException(e);
                return;
            }
            source.setResult(barcodes);
        });
        return source.getTask();
    }

    /**
     * Holds nothing to release.
     */
    @Override
    public void close() throws IOException {
    }
}
