/*
 * Tests in Robolectric that a QR code reaching the home screen, either as a camera preview frame
 * or as a picture picked from the gallery, opens what it encodes: a table, a store, a friend's
 * collection, the invalid-code dialog for an unknown code, or an error for a suspended account.
 * openHome registers a back camera, starts the activity with the camera permission held, and fires
 * surfaceCreated so the camera source starts previewing. showToCamera then pushes an NV21 frame
 * drawn by HomeKit.qrFrame through that camera's preview callback. Results arrive asynchronously,
 * so they are read with awaitStarted as started activities or with awaitDialog as dialog
 * fragments, both waiting on the main looper.
 */
package com.jalriza.shab.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalriza.shab.R;
import com.jalriza.shab.RestaurantActivityNew;
import com.jalriza.shab.TestBackend;
import com.jalriza.shab.activity.ScannerMlKitActivity;
import com.jalriza.shab.api.model.UserProfile2;
import com.jalriza.shab.dialog.ErrorDialog;
import com.jalriza.shab.dialog.FriendCollectionDialog;
import com.jalriza.shab.dialog.QrResultDialog;
import com.jalriza.shab.network.api.ApiClient;
import com.jalriza.shab.scan.ShabLinkParser;
import com.jalriza.shab.util.AppPreferences;
import com.jalriza.shab.util.PermissionHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** A QR code seen by the camera or picked from the gallery opens what it links to. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    /**
     * Null until openHome runs; closeHome tears the activity down only when it is set.
     */
    private ActivityController<ScannerMlKitActivity> controller;
    private ScannerMlKitActivity home;

    @After
    public void closeHome() {
        if (controller != null) controller.pause().stop().destroy();
    }

    /** The home screen of a signed-in user, with the back camera previewing. */
    private void openHome() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Registering a back-facing camera at id 0 gives the activity's camera source a camera to
        // open.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        controller = Robolectric.buildActivity(ScannerMlKitActivity.class).setup();
        home = controller.get();
        // The preview SurfaceView is expected to be the first child of the preview container.
        SurfaceView surface = (SurfaceView) ((ViewGroup) home.findViewById(R.id.fragment_login_cameraPreview)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // Robolectric does not create the surface by itself, so each registered callback is told
        // by hand. Looping over a copy stops a callback that adds or removes callbacks from
        // disturbing the iteration.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) callback.surfaceCreated(holder);
    }

    private void showToCamera(String text) throws Exception {
        // The activity's cameraSource field and that object's camera field are read by reflection,
        // so the frame goes to the camera the activity opened.
        Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(home, "cameraSource"), "camera");
        // The frame is sized from the preview size: NV21 takes width*height*3/2 bytes, for example
        // 640x480 gives 460800 bytes.
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(HomeKit.qrFrame(text, size.width, size.height));
    }

    /**
     * Peeking leaves the intent queued until the wait succeeds. getNextStartedActivity then takes
     * it, and its target class is checked.
     */
    private Intent awaitStarted(Class<?> screen) throws InterruptedException {
        ShadowActivity shadow = shadowOf(home);
        HomeKit.await(screen.getSimpleName() + " started", () -> shadow.peekNextStartedActivity() != null);
        Intent next = shadow.getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Waits until a fragment of the type is among the home's top-level fragments, then returns
     * that fragment.
     */
    private <T extends Fragment> T awaitDialog(Class<T> type) throws InterruptedException {
        HomeKit.await(type.getSimpleName() + " shown", () -> find(type) != null);
        return find(type);
    }

    private <T extends Fragment> T find(Class<T> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    @Test
    public void tableCodeOpensTheTableFlow() throws Exception {
        HomeKit.signUp("Tariq Table", true);
        openHome();
        // The table link is LINK, then _shab_, the restaurant id and the table code r1t1. The
        // table code must come back as the id extra.
        showToCamera(HomeKit.LINK + "_shab_" + HomeKit.RESTAURANT + "_r1t1");
        Intent table = awaitStarted(RestaurantActivityNew.class);
        assertEquals("restaurant", table.getStringExtra("type"));
        assertEquals("r1t1", table.getStringExtra("id"));
        assertTrue(table.getBooleanExtra("fromCamera", false));
    }

    @Test
    public void storeCodeOpensTheStoreFlow() throws Exception {
        HomeKit.signUp("Sami Store", true);
        openHome();
        showToCamera(ShabLinkParser.buildDevLink(HomeKit.STORE, "10"));
        Intent store = awaitStarted(RestaurantActivityNew.class);
        assertEquals("delivery-store", store.getStringExtra("type"));
        // The default passed to getBooleanExtra is true, so the assert passes only when the extra
        // is present and set to false.
        assertFalse(store.getBooleanExtra("BUNDLE_IS_FRIEND_STORE", true));
        // A scanned store must not carry a collectionId extra, unlike a store opened from the
        // collection strip.
        assertFalse(store.hasExtra("collectionId"));
    }

    @Test
    public void friendCodeAddsTheFriendsCollection() throws Exception {
        // The friend signs up first; Mona's sign-up then makes her the device's user, and she
        // scans the friend's link.
        UserProfile2 friend = HomeKit.signUp("Fahad Friend", true);
        HomeKit.signUp("Mona Me", true);
        openHome();
        showToCamera(ShabLinkParser.buildFriendLink(friend.getUserId(), "10"));
        FriendCollectionDialog dialog = awaitDialog(FriendCollectionDialog.class);
        assertEquals("Fahad Friend", ((TextView) dialog.getView().findViewById(R.id.dialog_friend_collection_tvName)).getText().toString());
        HomeKit.tap(dialog.getView().findViewById(R.id.dialog_friend_collection_tvAddToCollection));
        // hasNewFriend is the local sign that the add finished. The backend is then asked for
        // Mona's collection to confirm that it points at the friend's collection id.
        HomeKit.await("friend added", () -> AppPreferences.getInstance().hasNewFriend());
        assertEquals(friend.getCollectionId(), ApiClient.getApiService().getShabCollection(ApiClient.getCommonHeaders(), "")
                .execute().body().getData().getFriendCollectionId());
    }

    @Test
    public void unknownCodeShowsTheInvalidCodeDialog() throws Exception {
        HomeKit.signUp("Ula Unknown", true);
        openHome();
        showToCamera("hello, not a Shab code");
        QrResultDialog dialog = awaitDialog(QrResultDialog.class);
        // Scanning has to work again after Done: a valid table code shown next must open the table
        // screen.
        HomeKit.tap(dialog.getView().findViewById(R.id.btnDone));
        showToCamera(HomeKit.LINK + "_shab_" + HomeKit.RESTAURANT + "_r1t2");
        assertEquals("r1t2", awaitStarted(RestaurantActivityNew.class).getStringExtra("id"));
    }

    @Test
    public void suspendedAccountCannotScan() throws Exception {
        UserProfile2 me = HomeKit.signUp("Salem Suspended", true);
        // Shab's staff suspend the account; the home screen learns it from the profile at its start.
        TestBackend.http("POST", "admin/userStatus", "{\"userId\":\"" + me.getUserId() + "\",\"status\":\"suspended\"}");
        openHome();
        // The frame is sent only after the stored status reads suspended, so the status is already
        // known when the code is scanned.
        HomeKit.await("profile loaded", () -> "suspended".equals(AppPreferences.getInstance().getValue("status")));
        showToCamera(HomeKit.LINK + "_shab_" + HomeKit.RESTAURANT + "_r1t1");
        ErrorDialog dialog = awaitDialog(ErrorDialog.class);
        assertEquals(home.getString(R.string.your_account_has_been_suspended), ((TextView) dialog.getView().findViewById(R.id.tvTitle)).getText().toString());
        // a verified account (score 25) is told it was reported
        assertEquals(home.getString(R.string.you_have_been_reported), ((TextView) dialog.getView().findViewById(R.id.tvMessage)).getText().toString());
        // The suspended account must not start any screen from the scan.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void galleryImageIsScanned() throws Exception {
        HomeKit.signUp("Ghada Gallery", true);
        openHome();
        File picture = new File(home.getCacheDir(), "code.png");
        Bitmap code = HomeKit.qrBitmap(ShabLinkParser.buildDevLink(HomeKit.STORE, "10"));
        try (FileOutputStream out = new FileOutputStream(picture)) {
            code.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // The first time, the app asks for the pictures permission; the user allows it.
        HomeKit.tap(home.findViewById(R.id.cl_gallery));
        // The tap must have asked for exactly PermissionHelper.GALLERY_PERMISSIONS under request
        // code 202.
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(202, asked.requestCode);
        assertArrayEquals(PermissionHelper.GALLERY_PERMISSIONS, asked.requestedPermissions);
        // Granting on the shadow and then calling onRequestPermissionsResult by hand stands in for
        // the user's answer, which Robolectric does not deliver by itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        home.onRequestPermissionsResult(202, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        // Once the permission is granted, the home starts an image picker. The queue is then
        // cleared so awaitStarted later sees only the store screen.
        Intent picker = shadowOf(home).getNextStartedActivity();
        shadowOf(home).clearNextStartedActivities();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        // The result is delivered between pause and resume, the order in which an activity goes
        // through a real return from the picker.
        controller.pause();
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        controller.resume();
        // The picked image holds the store link, so decoding it must open the store flow.
        assertEquals("delivery-store", awaitStarted(RestaurantActivityNew.class).getStringExtra("type"));
    }
}
