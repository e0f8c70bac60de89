package com.jalriza.shab.home;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jalriza.shab.TestBackend;
import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.api.model.UserProfile2;
import com.jalriza.shab.api.model2.FavoriteRequestBody;
import com.jalriza.shab.api.model2.FrontCountBody;
import com.jalriza.shab.api.model2.RegisterRequest;
import com.jalriza.shab.network.api.ApiService;
import com.jalriza.shab.network.api.ApiClient;
import com.jalriza.shab.util.AppPreferences;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** What the home tests share: a user who has signed up (as the sign-in screens leave one), waiting, QR images. */
final class HomeKit {
    static final String LINK = "http://www.app-links.example/apps.html##";
    static final String RESTAURANT = "5f1a00000000000000000001";
    static final String STORE = "5f1a00000000000000000003";
    private static final AtomicInteger NEXT = new AtomicInteger((int) (System.nanoTime() % 100000));

    private HomeKit() {
    }

    /** A new account on the backend, signed in on this device. With verified, its phone was confirmed by OTP. */
    static UserProfile2 signUp(String name, boolean verified) throws Exception {
        TestBackend.start();
        AppPreferences.getInstance().clearAll();
        String phone = "55" + String.format("%07d", NEXT.incrementAndGet());
        ApiService api = ApiClient.getApiService();
        if (verified) {
            FrontCountBody send = new FrontCountBody();
            send.setCountryCode("+966");
            send.setPhoneNumber(phone);
            api.sendOtpCustomer(send).execute();
            FavoriteRequestBody check = new FavoriteRequestBody();
            check.setCountryCode("+966");
            check.setPhoneNumber(phone);
            check.setAction("register");
            check.setOtp(TestBackend.lastOtp("+966" + phone));
            api.verifyOtp(check).execute();
        }
        RegisterRequest register = new RegisterRequest();
        register.setFullName(name);
        register.setCountryCode("+966");
        register.setPhoneNumber(phone);
        register.setVerified(verified);
        ApiResponse<UserProfile2> body = api.registerUser(register).execute().body();
        AppPreferences.getInstance().saveUserProfile(body.getData());
        return body.getData();
    }

    /** A user's tap: taps come seconds apart, so the screens' double-tap guards let it through. */
    static void tap(android.view.View view) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(view.performClick());
    }

    /** Idles the main looper until the condition holds (network replies come back on it). */
    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /** Whether the backend logged this line (its log stands in for what the staff and gateways see). */
    static boolean logged(String line) throws java.io.IOException {
        java.nio.file.Path log = java.nio.file.Paths.get(System.getProperty("shab.backend.log", "target/backend.log"));
        return java.nio.file.Files.readAllLines(log).contains(line);
    }

    static BitMatrix qr(String text) throws Exception {
        return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
    }

    static Bitmap qrBitmap(String text) throws Exception {
        BitMatrix m = qr(text);
        Bitmap bitmap = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < m.getHeight(); y++)
            for (int x = 0; x < m.getWidth(); x++)
                bitmap.setPixel(x, y, m.get(x, y) ? 0xff000000 : 0xffffffff);
        return bitmap;
    }

    /** An NV21 camera frame of the given size showing the code in its middle. */
    static byte[] qrFrame(String text, int width, int height) throws Exception {
        BitMatrix m = qr(text);
        byte[] frame = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 0xff);
        java.util.Arrays.fill(frame, width * height, frame.length, (byte) 128);
        int left = (width - m.getWidth()) / 2, top = (height - m.getHeight()) / 2;
        for (int y = 0; y < m.getHeight(); y++)
            for (int x = 0; x < m.getWidth(); x++)
                if (m.get(x, y)) frame[(top + y) * width + left + x] = 0;
        return frame;
    }
}
