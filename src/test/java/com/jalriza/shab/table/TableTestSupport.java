package com.jalriza.shab.table;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseInitProvider;
import com.google.firebase.ml.vision.FirebaseVision;
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcode;
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcodeDetectorOptions;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.common.FirebaseVisionImageMetadata;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jalriza.shab.R;
import com.jalriza.shab.RestaurantActivityNew;
import com.jalriza.shab.ShabApp;
import com.jalriza.shab.TestBackend;
import com.jalriza.shab.activity.ScannerMlKitActivity;
import com.jalriza.shab.api.model.UserProfile2;
import com.jalriza.shab.api.model2.RegisterRequest;
import com.jalriza.shab.fragment.RestaurantFragment;
import com.jalriza.shab.network.api.ApiClient;
import com.jalriza.shab.util.AppPreferences;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** What the table-flow tests share: a signed-in diner at a restaurant, scanning a table code. */
final class TableTestSupport {
    static final String NAJD = "5f1a00000000000000000001";
    static final String BAYT = "5f1a00000000000000000002";

    private TableTestSupport() {
    }

    /** Registers a new diner with the backend stand-in, saves the session as sign-in does, and
     * puts the phone next to the restaurant. */
    static UserProfile2 signInNear(String name) throws Exception {
        try {
            TestBackend.start();
        } catch (java.net.BindException runningInAnotherSandbox) {
            // a test class of another Robolectric sandbox in this JVM started it
        }
        Robolectric.setupContentProvider(DatabaseInitProvider.class, "com.jalriza.shab.firebasedatabase");
        RegisterRequest request = new RegisterRequest();
        request.setFullName(name);
        request.setCountryCode("+966");
        request.setPhoneNumber("5" + (System.nanoTime() % 100000000L));
        UserProfile2 profile = ApiClient.getApiService().registerUser(request).execute().body().getData();
        AppPreferences.getInstance().saveUserProfile(profile);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location here = new Location(provider);
            here.setLatitude(24.7137);
            here.setLongitude(46.6754);
            here.setTime(System.currentTimeMillis());
            shadowOf(manager).setProviderEnabled(provider, true);
            shadowOf(manager).setLastKnownLocation(provider, here);
        }
        return profile;
    }

    /** Shows the table's QR code to the home scanner and opens what it starts. */
    static RestaurantActivityNew scanTable(String restId, String tableId) throws Exception {
        return open(scanned(restId, tableId));
    }

    /** What the home scanner starts for the table's QR code. */
    static Intent scanned(String restId, String tableId) throws Exception {
        ScannerMlKitActivity scanner = Robolectric.buildActivity(ScannerMlKitActivity.class).setup().get();
        idle();
        scanner.onBarcodeDetected(decode("http://www.app-links.example/apps.html##_shab_" + restId + "_" + tableId));
        Intent next = waitFor(() -> {
            Intent started = shadowOf(scanner).getNextStartedActivity();
            return started != null && started.getComponent() != null
                    && RestaurantActivityNew.class.getName().equals(started.getComponent().getClassName()) ? started : null;
        });
        return next;
    }

    /**
     * Starts the table flow with the intent. As on a phone, its first frame is drawn before the
     * backend answers: the stand-in is held (answers nothing) until the screen is laid out.
     */
    static RestaurantActivityNew open(Intent intent) throws Exception {
        RestaurantActivityNew activity;
        TestBackend.http("POST", "admin/hold", "{\"hold\":true}");
        try {
            activity = Robolectric.buildActivity(RestaurantActivityNew.class, intent).setup().get();
            layOut(activity);
        } finally {
            TestBackend.http("POST", "admin/hold", "{\"hold\":false}");
        }
        idle();
        return activity;
    }

    /** Starts the table flow on a slow phone: the backend has answered before the first frame is laid out. */
    static RestaurantActivityNew openAnsweredFirst(Intent intent, String menuId) throws Exception {
        RestaurantActivityNew activity = Robolectric.buildActivity(RestaurantActivityNew.class, intent).setup().get();
        long end = System.currentTimeMillis() + 20000;
        while (ShabApp.getInstance().getDatabase().peopleOrderDao().countByCategory(menuId) == 0 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(); // the clock stands, so no frame is drawn
            Thread.sleep(10);
        }
        layOut(activity);
        idle();
        return activity;
    }

    private static void layOut(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
    }

    /** A camera frame holding the QR code of the text, read by the barcode detector. */
    private static FirebaseVisionBarcode decode(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        byte[] nv21 = new byte[400 * 400 * 3 / 2];
        for (int y = 0; y < 400; y++) {
            for (int x = 0; x < 400; x++) {
                nv21[y * 400 + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        FirebaseVisionImageMetadata metadata = new FirebaseVisionImageMetadata.Builder().setWidth(400).setHeight(400)
                .setFormat(FirebaseVisionImageMetadata.IMAGE_FORMAT_NV21).build();
        Task<List<FirebaseVisionBarcode>> task = FirebaseVision.getInstance()
                .getVisionBarcodeDetector(new FirebaseVisionBarcodeDetectorOptions.Builder()
                        .setBarcodeFormats(FirebaseVisionBarcode.FORMAT_QR_CODE).build())
                .detectInImage(FirebaseVisionImage.fromByteBuffer(ByteBuffer.wrap(nv21), metadata));
        return waitFor(() -> task.isComplete() ? task.getResult().get(0) : null);
    }

    static RestaurantFragment restaurantFragment(Activity activity) {
        return waitFor(() -> find(((RestaurantActivityNew) activity).getSupportFragmentManager(), RestaurantFragment.class));
    }

    static void idle() {
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper until the value is there (network answers come back on it). */
    interface Probe<T> {
        T get() throws Exception;
    }

    static <T> T waitFor(Probe<T> value) {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
        while (System.nanoTime() < end) {
            idle();
            T v;
            try {
                v = value.get();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /** The first fragment of the class shown anywhere under the manager, dialogs included. */
    static <T> T find(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f) && f.isAdded()) return type.cast(f);
            T inner = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    static <T> T dialog(Activity activity, Class<T> type) {
        return waitFor(() -> find(((RestaurantActivityNew) activity).getSupportFragmentManager(), type));
    }

    static View view(Fragment fragment, int id) {
        View root = fragment.getView() != null ? fragment.getView()
                : ((androidx.fragment.app.DialogFragment) fragment).getDialog().getWindow().getDecorView();
        View v = root.findViewById(id);
        assertNotNull(v);
        return v;
    }

    static void click(Fragment fragment, int id) {
        view(fragment, id).performClick();
        idle();
    }

    /** The row of a list at the position, laid out. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        return holder.itemView;
    }

    /** Whether some TextView under the view shows text containing the words. */
    static boolean shows(View root, String words) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(words)) return true;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), words)) return true;
            }
        }
        return false;
    }

    static boolean shows(Activity activity, String words) {
        return shows(activity.getWindow().getDecorView(), words);
    }

    /** What the restaurant received through the Firebase stand-in. */
    static String restaurantInbox(String restId) throws Exception {
        return TestBackend.http("GET", "firebase/" + restId, null);
    }

    /** The pushes of the type the diner sent to the restaurant, oldest first. */
    static java.util.List<com.google.gson.JsonObject> pushes(String restId, String type, String userId) throws Exception {
        java.util.List<com.google.gson.JsonObject> found = new java.util.ArrayList<>();
        for (java.util.Map.Entry<String, com.google.gson.JsonElement> e
                : com.google.gson.JsonParser.parseString(restaurantInbox(restId)).getAsJsonObject().entrySet()) {
            com.google.gson.JsonObject push = e.getValue().getAsJsonObject();
            if (type.equals(push.get("typ").getAsString()) && userId.equals(push.get("sId").getAsString())) found.add(push);
        }
        return found;
    }

    /** Another diner's push to the restaurant, as their phone would send it. */
    static void otherDinerPushes(String restId, String json) throws Exception {
        TestBackend.http("POST", "firebase/" + restId, json);
    }

    /** The waiter closes the table (paid). */
    static void closeTable(String restId, String tableId) throws Exception {
        TestBackend.http("POST", "admin/closeTable", "{\"restId\":\"" + restId + "\",\"tableId\":\"" + tableId + "\"}");
    }

    /** Whether the backend stand-in logged a line starting so (as staff would read it). */
    static boolean logged(String line) throws Exception {
        for (String l : java.nio.file.Files.readAllLines(java.nio.file.Paths.get(System.getProperty("shab.backend.log",
                "target/backend.log")), StandardCharsets.UTF_8)) {
            if (l.startsWith(line)) return true;
        }
        return false;
    }
}
