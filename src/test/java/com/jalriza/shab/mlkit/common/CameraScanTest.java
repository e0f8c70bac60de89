package com.jalriza.shab.mlkit.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jalriza.shab.barcode.BarcodeScanProcessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J2: a QR code in a camera preview frame reaches the barcode listener. */
@RunWith(RobolectricTestRunner.class)
public class CameraScanTest {

    @Test
    public void qrCodeInPreviewFrameReachesListener() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Activity activity = Robolectric.setupActivity(Activity.class);

        CameraSource source = new CameraSource(activity, new GraphicOverlay(activity, null));
        List<String> scanned = new ArrayList<>();
        source.setProcessor(new BarcodeScanProcessor(barcode -> scanned.add(barcode.getRawValue())));
        source.start(new SurfaceView(activity).getHolder());
        assertEquals(640, source.getPreviewSize().getWidth());

        String link = "http://www.app-links.example/apps.html##dev_5f1e2d3c4b5a69788796a5b4_12";
        Camera camera = ReflectionHelpers.getField(source, "camera");
        shadowOf(camera).invokePreviewCallback(nv21Frame(link, 640, 480));
        for (int i = 0; i < 500 && scanned.isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(Arrays.asList(link), scanned);

        source.release();
        assertTrue(shadowOf(camera).isReleased());
    }

    /** The QR code as the luminance plane of an NV21 frame; the colour plane is neutral. */
    private static byte[] nv21Frame(String text, int width, int height) throws Exception {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, height, height);
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        int left = (width - height) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                boolean dark = x >= left && x < left + height && code.get(x - left, y);
                frame[y * width + x] = (byte) (dark ? 0 : 255);
            }
        }
        return frame;
    }
}
