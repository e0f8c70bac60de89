/*
 * Runs a QR scanning screen that reads codes from live camera frames or from a picked gallery
 * image, parses each code into a restaurant, store or friend result, fetches details from the
 * server, and then opens the store screen or shows a status or friend dialog. The shared busy flag
 * gates scanning: processBarcode sets it before starting a lookup, and the dialog callbacks, error
 * paths or the next onResume clear it again. The same activity also hosts a side drawer filled
 * from stored preferences, a horizontal strip of collection stores, and a banner that walks an
 * unverified account through SMS verification. Lifecycle order matters: initData creates the
 * camera source and registers a local broadcast receiver, onResume starts the preview and reloads
 * everything, onPause stops the preview, and onDestroy unregisters the receiver and releases the
 * camera.
 */
package com.jalriza.shab.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jalriza.shab.R;
import com.jalriza.shab.RestaurantActivityNew;
import com.jalriza.shab.ShabApp;
import com.jalriza.shab.adapter.CollectionAdapter;
import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.api.model.CollectionModel;
import com.jalriza.shab.api.model.FriendEntity;
import com.jalriza.shab.api.model.ItemsResponse;
import com.jalriza.shab.api.model.LoginInfo;
import com.jalriza.shab.api.model.UserProfile;
import com.jalriza.shab.api.model2.ProductIdRequest;
import com.jalriza.shab.api.model2.DetailQueryBody;
import com.jalriza.shab.api.model2.StoreRequest;
import com.jalriza.shab.database.dao.DatabaseUtils;
import com.jalriza.shab.database.entity.MenuCategory;
import com.jalriza.shab.database.entity.MenuCategory2;
import com.jalriza.shab.database.entity.RestaurantInfo2;
import com.jalriza.shab.database.entity.RestaurantStore;
import com.jalriza.shab.dialog.AddByMobileBottomSheet;
import com.jalriza.shab.dialog.ErrorDialog;
import com.jalriza.shab.dialog.FriendCollectionDialog;
import com.jalriza.shab.dialog.LoadingDialogHelper;
import com.jalriza.shab.dialog.OtpDialog;
import com.jalriza.shab.dialog.QrResultDialog;
import com.jalriza.shab.dialog.ScanningProgressDialog;
import com.jalriza.shab.fcm.RegisterFcmTokenService;
import com.jalriza.shab.fragment.LoginType;
import com.jalriza.shab.mlkit.common.CameraSource;
import com.jalriza.shab.mlkit.common.CameraSourcePreview;
import com.jalriza.shab.mlkit.common.GraphicOverlay;
import com.jalriza.shab.request.Callbacks;
import com.jalriza.shab.request.CollectionDetailRequest;
import com.jalriza.shab.request.DetailRequest;
import com.jalriza.shab.request.ProductDetailRequest;
import com.jalriza.shab.request.HomeRequest;
import com.jalriza.shab.request.ItemSearchRequest;
import com.jalriza.shab.request.RecommendationRequest;
import com.jalriza.shab.request.StoreInfoRequest;
import com.jalriza.shab.scan.ScanResult;
import com.jalriza.shab.scan.ShabLinkParser;
import com.jalriza.shab.barcode.BarcodeScanProcessor;
import com.jalriza.shab.util.AppPreferences;
import com.jalriza.shab.util.KeyboardHeightPopup;
import com.jalriza.shab.util.MessageUtils;
import com.jalriza.shab.util.NetworkUtils;
import com.jalriza.shab.util.PermissionHelper;

import java.io.File;
import java.io.IOException;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Camera detections arrive through BarcodeScanProcessor.ResultListener, permission outcomes
 * through EasyPermissions, and taps on the collection strip through CollectionAdapter; onClick
 * overrides the parent's handler, and the activity is itself passed as the click listener for the
 * drawer and banner views.
 */
public class ScannerMlKitActivity extends ErrorResponder implements ActivityCompat.OnRequestPermissionsResultCallback,
        EasyPermissions.PermissionCallbacks, BarcodeScanProcessor.ResultListener, CollectionAdapter.OnItemClickListener {

    private CameraSourcePreview cameraPreview;
    private GraphicOverlay graphicOverlay;
    private DrawerLayout drawerLayout;

    private TextView fullNameView;
    private TextView ordersCountView;
    private TextView followersCountView;
    private ImageView userImageView;
    private RecyclerView collectionRecyclerView;
    private SimpleDraweeView galleryImageView;
    private RelativeLayout otpNotVerifiedLayout;
    /**
     * Kept in a field so checkAccountStatus can see whether a suspension dialog is already on
     * screen before building another.
     */
    ErrorDialog suspendedDialog;

    private ConstraintLayout galleryLayout;
    private RelativeLayout weakAccountLayout;
    /**
     * Holds the stores currently shown in the strip, filled either from the local database by
     * loadStores or from a friend's collection by applyCollectionResponse; onItemClick indexes
     * into it by adapter position, and it is handed to sellerDialog.
     */
    private List<RestaurantStore> storeList;
    private CollectionAdapter collectionAdapter;
    /**
     * True means storeList comes from the local database; false means it is a friend's collection
     * fetched from the server. refreshOnResume and loadCollection branch on it, and onItemClick
     * passes its negation to loadStore as the friend flag.
     */
    private boolean isMyCollection = true;
    /**
     * Set by loadCollection only when the server reports a friend's collection, then forwarded to
     * loadStore when one of those stores is tapped.
     */
    private String friendCollectionId;
    private AppPreferences preferences;
    /**
     * While true, processBarcode ignores new codes, so a camera that keeps seeing the same QR code
     * starts only one lookup; showOtpVerificationDialog and scanImageUri also set it.
     */
    private boolean busy;

    @SuppressLint("CommitTransaction")
    private boolean checkAccountStatus() {
        String status = AppPreferences.getInstance().getValueOrDefault("status", "suspended");
        int score = AppPreferences.getInstance().getValueOrDefault("score", 0);
        if (status.equals("suspended")) {

            String dialogMessage = getString(R.string.you_have_been_reported);

            // Picks the message by score: with status "suspended" and score 10 the user is asked
            // to verify the account, while score 30 keeps the "you have been reported" text.
            if (score < 25) {
                dialogMessage = getString(R.string.please_verify_your_account);
            }

            // A new dialog is built only when none exists or isVisible() returns false for the existing
            // one, so repeated scans do not stack copies.
            if (suspendedDialog == null || !suspendedDialog.isVisible()) {

                suspendedDialog = new ErrorDialog();
                suspendedDialog.setContent(getString(R.string.your_account_has_been_suspended), dialogMessage, "", getString(R.string.ok));
                suspendedDialog.setCancelable(false);
                suspendedDialog.show(getSupportFragmentManager().beginTransaction(), ErrorDialog.class.getSimpleName());
            }
            // Returns false for every suspended account, whether or not a new dialog was shown, so
            // callers always abandon the scan or tap.
            return false;
        }
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_scanner_mlkit;
    }

    /**
     * Listens for the local broadcast whose action is the broadcast_add_call string; initData
     * registers it and onDestroy unregisters it. It reloads the screen and then hands the current
     * storeList to the add-seller sheet, so when the local-database branch runs the sheet gets the
     * reloaded list, while a server fetch fills storeList later.
     */
    BroadcastReceiver addCallReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshOnResume();
            sellerDialog.setRestaurants(storeList);

        }
    };


    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initData() {
        preferences = AppPreferences.getInstance();
        cameraPreview = (CameraSourcePreview) findViewById(R.id.fragment_login_cameraPreview);
        galleryImageView = (SimpleDraweeView) findViewById(R.id.ibGallery);
        galleryLayout = findViewById(R.id.cl_gallery);
        sellerDialog = new AddByMobileBottomSheet(this);
        if (cameraPreview == null) {
            Log.d("ScannerMlKitActivity", "Preview is null");
        }
        graphicOverlay = (GraphicOverlay) findViewById(R.id.fragment_login_graphicOverlay);
        if (graphicOverlay == null) {
            Log.d("ScannerMlKitActivity", "graphicOverlay is null");
        }
        // With camera permission this builds the source and its barcode processor; without it, it
        // requests permission code 200, and EasyPermissions calls this method again once the
        // permission is granted.
        createCameraSource();

        drawerLayout = findViewById(R.id.drlDrawerMenu);
        drawerLayout.setFocusableInTouchMode(false);
        // Only onDrawerOpened does work: it refreshes the side menu from stored preferences.
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerStateChanged(int i) {

            }

            @Override
            public void onDrawerSlide(View view, float v2) {

            }

            @Override
            public void onDrawerOpened(View view) {
                updateSideMenu();
            }

            @Override
            public void onDrawerClosed(View view) {

            }
        });

        otpNotVerifiedLayout = (RelativeLayout) findViewById(R.id.layoutOtpNotVerified);

        // The unverified marker is looked up only so it can be hidden further down.
        RelativeLayout markerLayout = findViewById(R.id.rlUnverified);
        LinearLayout ll_call = findViewById(R.id.ll_call);
        // Opens the add-seller bottom sheet with the current store list; the added-store listener
        // re-runs onResume so storeList is refreshed before being handed back to the sheet.
        ll_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sellerDialog.setRestaurants(storeList);
                sellerDialog.setStoreAddedListener(new AddByMobileBottomSheet.StoreAddedListener() {
                    @Override
                    public void onStoreAdded() {
                        // Calling onResume directly runs refreshOnResume, which restarts the
                        // preview, refreshes the drawer and banner, and reloads the collection
                        // strip.
                        onResume();
                        sellerDialog.setRestaurants(storeList);
                    }
                });

                sellerDialog.show(getSupportFragmentManager(), "AddSellerPopUp");
            }
        });
        markerLayout.setVisibility(View.GONE);
        weakAccountLayout = (RelativeLayout) findViewById(R.id.rlWeakAccount);
        userImageView = findViewById(R.id.layout_side_menu_ivUser);
        collectionRecyclerView = findViewById(R.id.activity_scanner_mlkit_rvCollection);
        TextView friendsTitleTextView = findViewById(R.id.activity_scanner_mlkit_tvFriends);
        Button shareButton = findViewById(R.id.layout_side_menu_tvSettings);
        TextView supportTextView = findViewById(R.id.layout_side_menu_tvSupport);
        TextView helpTextView = findViewById(R.id.layout_side_menu_tvHelp);

        fullNameView = findViewById(R.id.layout_side_menu_tvFullName);
        ordersCountView = findViewById(R.id.layout_side_menu_tvOrdersCount);
        followersCountView = findViewById(R.id.layout_side_menu_tvFollowersCount);

        ImageButton menuImageButton = findViewById(R.id.ibMenu);

        // Hides the collection and gallery hint views if the user has already used those features.
        applyPreferenceVisibility();

        // Every view given this listener is routed by view id in onClick below.
        menuImageButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        supportTextView.setOnClickListener(this);
        helpTextView.setOnClickListener(this);
        supportTextView.setOnClickListener(this);
        fullNameView.setOnClickListener(this);
        friendsTitleTextView.setOnClickListener(this);
        findViewById(R.id.clCollection).setOnClickListener(this);
        galleryLayout.setOnClickListener(this);

        // The collection strip scrolls horizontally; fixed size lets RecyclerView skip
        // re-measuring itself when the item list changes.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        collectionRecyclerView.setLayoutManager(linearLayoutManager);
        collectionRecyclerView.setHasFixedSize(true);

        // Starts the messaging token registration service every time the screen is created.
        startService(new Intent(this, RegisterFcmTokenService.class));
        // Fetches the user profile, which also refreshes the drawer and may show an update prompt.
        checkForUpdate();

        // Fetches the collection from the server once at start-up; onResume later decides between
        // local and server data.
        loadCollection();

        // Reports the on-screen keyboard height to the add-seller sheet so it can shift its
        // content by that many pixels.
        KeyboardHeightPopup popup = new KeyboardHeightPopup(this);
        popup.showOnDecorView();
        popup.setKeyboardListener(new KeyboardHeightPopup.KeyboardHeightListener() {
            @Override
            public void onKeyboardHeightChanged(int height) {
                Log.d("ScannerMlKitActivity", "onHeightChanged: " + height);
                sellerDialog.setKeyboardOffset(height);
            }
        });

        registerAddCallReceiver();

    }

    @Override
    public void onItemClick(int position, int viewType, View view) {
        Log.e("TGA", "on Store Click");
        if (checkAccountStatus()) {
            // Only the store id is filled in from the tapped item, taken from storeList at the
            // adapter position.
            ScanResult scanResult = new ScanResult();
            RestaurantStore store = storeList.get(position);
            scanResult.setStoreId(store.getId());
            loadStore(scanResult, true, !isMyCollection, friendCollectionId);
        }
    }

    @Override
    public void onBarcodeDetected(com.google.firebase.ml.vision.barcode.FirebaseVisionBarcode barcode) {
        processBarcode(barcode);
    }

    /**
     * Handles the result of decoding a gallery image: only the first detected code is used, and a
     * null or empty list shows the invalid-code dialog.
     */
    private void handleBarcodes(List<com.google.firebase.ml.vision.barcode.FirebaseVisionBarcode> barcodes) {
        if (barcodes != null && barcodes.size() > 0) {
            com.google.firebase.ml.vision.barcode.FirebaseVisionBarcode barcode = barcodes.get(0);
            barcode.getRawValue();
            processBarcode(barcode);
        } else {
            showInvalidCode();
        }
    }

    /**
     * Any failure from the image detector is shown to the user as an invalid code.
     */
    private void onScanFailure(Exception e) {
        showInvalidCode();
    }

    /**
     * Runs when the status dialog is dismissed, so the camera can accept a new code.
     */
    private void clearBusyAfterDialog() {
        busy = false;
    }

    /**
     * Runs when the not-working dialog is dismissed, so scanning resumes.
     */
    private void clearBusyAfterNotWorking() {
        busy = false;
    }

    /**
     * Builds a verify request from the stored email, or, when no email is stored, from the stored
     * phone number and country code with login type 0, then shows a non-cancelable OTP dialog. The
     * banner is hidden and busy is set so camera codes are ignored until the dialog reports verify
     * or cancel.
     */
    private void showOtpVerificationDialog() {

        LoginInfo model = new LoginInfo();
        model.setAction("verify");

        String email = AppPreferences.getInstance().getValueOrDefault("email", "");
        String countryCode = AppPreferences.getInstance().getValueOrDefault("countryCode", "");
        String phoneNumber = AppPreferences.getInstance().getValueOrDefault("phoneNumber", "");

        if (TextUtils.isEmpty(email)) {
            model.setPhoneNumber(phoneNumber);
            model.setCountryCode(countryCode);
            model.setLoginType(0);
        } else {
            model.setEmailId(email);
            model.setLoginType(LoginType.LOGIN_BY_EMAIL);
        }

        otpNotVerifiedLayout.setVisibility(View.GONE);

        busy = true;

        OtpDialog dialog = OtpDialog.newInstance(model);
        dialog.setCancelable(false);

        dialog.setListener(new OtpDialog.Listener() {
            private void updateBanner() {
                updateOtpBanner();
            }

            @Override
            public void onVerified() {

                // Posting with zero delay runs the banner refresh on a later pass of this thread's
                // message loop, after the dialog's callback has returned, rather than inside it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateBanner();
                    }
                }, 0);

                busy = false;
            }

            @Override
            public void onCancel() {
                // On cancel the banner is refreshed straight away, so it reappears if the stored
                // score still needs verification.
                updateOtpBanner();
                busy = false;
            }
        });
        dialog.show(getSupportFragmentManager().beginTransaction(), OtpDialog.class.getSimpleName());


    }

    @Override
    public void onResume() {
        super.onResume();
        refreshOnResume();
    }

    /**
     * Picks the collection source. If storeCount from the last local load is above zero but the
     * database now holds no collection, it fetches from the server. Otherwise, when the strip
     * shows the user's own collection or the app flag says not online, it reads the local
     * database, forcing own-collection mode if the database has entries. In the remaining case it
     * clears the online flag and fetches from the server. Example: storeCount 3 and
     * collectionCount 0 take the first branch and call loadCollection.
     */
    private void refreshOnResume() {

        System.out.println("*********performOnResume **********");

        resumeCameraPreview();
        updateSideMenu();
        updateOtpBanner();
        // The success paths of loadRestaurant and loadStore leave busy set while the store screen
        // is open; clearing it here re-enables scanning when the user comes back.
        busy = false;

        int collectionCount = DatabaseUtils.getCollectionCount();
        if (storeCount > 0 && collectionCount == 0) {
            System.out.println("*********performOnResume 1111**********");
            loadCollection();
        } else if (isMyCollection || !ShabApp.getInstance().isOnline()) {
            if (collectionCount > 0) {
                isMyCollection = true;
            }
            System.out.println("*********performOnResume 333**********");
            loadStores();
        } else {
            // Clearing the flag means the next resume takes the local branch: if the database then
            // has entries, isMyCollection becomes true and loadStores reads them.
            ShabApp.getInstance().setOnline(false);
            System.out.println("*********performOnResume 2222**********");
            loadCollection();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(addCallReceiver);
        try {
            if (cameraSource != null) {
                cameraSource.release();
            }
        } catch (Exception e) {
        }

    }

    /**
     * Decodes a picked image with the vision barcode detector; busy is set up front so camera
     * detections are ignored meanwhile, and each early exit clears it again. The detector reports
     * asynchronously to handleBarcodes or onScanFailure.
     */
    private void scanImageUri(Uri uri) {
        busy = true;
        if (uri == null) {
            Toast.makeText(this, getString(R.string.message_invalid_file_selection), Toast.LENGTH_LONG).show();
            busy = false;
            return;
        }

        com.google.firebase.ml.vision.common.FirebaseVisionImage image = null;
        try {
            // fromFilePath throws IOException on a file it cannot read; image then stays null and
            // the check below shows the problem-scanning toast.
            image = com.google.firebase.ml.vision.common.FirebaseVisionImage.fromFilePath(this, uri);
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        if (image == null) {
            Toast.makeText(this, getString(R.string.message_problem_scanning_the_qr_code), Toast.LENGTH_LONG).show();
            busy = false;
            return;
        }

        com.google.firebase.ml.vision.FirebaseVision detector = com.google.firebase.ml.vision.FirebaseVision.getInstance();

        com.google.firebase.ml.vision.barcode.FirebaseVisionBarcodeDetectorOptions.Builder options = new com.google.firebase.ml.vision.barcode.FirebaseVisionBarcodeDetectorOptions.Builder();
        // 256: QR code format
        options.setBarcodeFormats(256);
        detector.getVisionBarcodeDetector(options.build())
                .detectInImage(image)
                .addOnSuccessListener(barcodes -> handleBarcodes(barcodes))
                .addOnFailureListener(e -> onScanFailure(e));
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Guards against a null drawer, which is only looked up in initData.
     */
    public void openDrawer() {
        if (drawerLayout != null) {
            drawerLayout.openDrawer(Gravity.START);
        }
    }

    public void closeDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(Gravity.START);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        int id = view.getId();

        if (id == R.id.ibMenu) {
            openDrawer();
        } else if (
                id == R.id.layout_side_menu_tvSettings
                        || id == R.id.layout_side_menu_tvFullName
                        || id == R.id.rlWeakAccount) {
            Intent intent = new Intent(this, SettingActivity.class);
            startActivity(intent);
        } else if (id == R.id.layout_side_menu_tvSupport) {
            Intent intent = new Intent(this, SupportActivity.class);
            startActivity(intent);
        } else if (id == R.id.layout_side_menu_tvHelp) {
            Intent intent = new Intent(this, HelpActivity.class);
            startActivity(intent);
        } else if (id == R.id.btnNotReceivedSMS) {
            resendVerificationSms();
        } else if (id == R.id.btnReceivedSMSJustNow) {
            showOtpVerificationDialog();
        } else if (id == R.id.activity_scanner_mlkit_tvFriends
                || id == R.id.clCollection) {
            Intent intent = new Intent(this, CollectionActivity.class);
            AppPreferences.getInstance().putPreference("PREFERENCE_IS_SHOW_COLLECTION", true);
            startActivity(intent);
            applyPreferenceVisibility();
        } else if (id == R.id.cl_gallery) {
            AppPreferences.getInstance().putPreference("PREFERENCE_IS_SHOW_GALLERY", true);
            galleryTask();
            applyPreferenceVisibility();
        }
        // Every handled click except the menu button also closes the drawer, so opening a screen
        // from the side menu leaves the drawer shut on return.
        if (id != R.id.ibMenu) {
            closeDrawer();
        }
    }

    /**
     * Checks null, then busy, then the account status, so a suspended account is only checked once
     * per idle scan. busy is set before dispatch, and each load path or the dialog it ends in is
     * responsible for clearing it; a code the parser rejects, or a type not listed here, goes to
     * the invalid-code dialog.
     */
    private void processBarcode(com.google.firebase.ml.vision.barcode.FirebaseVisionBarcode barcode) {
        if (barcode == null || busy || !checkAccountStatus()) {
            return;
        }
        String rawValue = barcode.getRawValue();
        busy = true;
        ScanResult scanResult = ShabLinkParser.parseScanCode(rawValue);
        if (scanResult != null && scanResult.getType() == ScanResult.ScanType.RESTAURANT) {
            loadRestaurant(scanResult);
        } else if (scanResult != null && scanResult.getType() == ScanResult.ScanType.STORE) {
            loadStore(scanResult, false, false, null);
        } else if (scanResult != null && scanResult.getType() == ScanResult.ScanType.FRIEND) {
            loadFriendStore(scanResult);
        } else {
            showInvalidCode();
        }
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPermissionsGranted(int i, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int i, List<String> list) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, list)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @AfterPermissionGranted(200)
    private void createCameraSource() {
        if (PermissionHelper.hasCameraPermission(this)) {
            if (cameraSource == null) {
                cameraSource = new CameraSource(this, graphicOverlay);
            }
            // The newest gallery photo is loaded only on this camera-permission path.
            loadLastGalleryImage();
            Log.i("ScannerMlKitActivity", "Using Barcode Detector Processor");
            cameraSource.setProcessor(new BarcodeScanProcessor(this));
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_camera),
                    200, PermissionHelper.CAMERA_PERMISSIONS);
        }
    }

    @AfterPermissionGranted(202)
    private void galleryTask() {
        if (PermissionHelper.hasGalleryPermission(this)) {
            openGallery();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_gallery),
                    202, PermissionHelper.GALLERY_PERMISSIONS);
        }
    }

    /**
     * Shows the friend found by loadFriendStore in a non-cancelable dialog. Cancel clears busy,
     * while add sends the same request object to loadStoreDetails, which clears busy itself when
     * it finishes.
     */
    private void showFriendStoreDialog(FriendEntity friendEntity, ProductIdRequest data) {
        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        FriendCollectionDialog dialog = new FriendCollectionDialog();
        dialog.setCancelable(false);
        dialog.setup(new FriendCollectionDialog.FriendCollectionDialogListener() {
            @Override
            public void onCancel() {
                busy = false;
            }

            @Override
            public void onAdd() {
                loadStoreDetails(data);
            }
        }, friendEntity, data.getZone(), false);
        dialog.setArguments(new Bundle());
        dialog.show(fm, null);
    }

    /**
     * The status string is passed in the arguments bundle for the dialog to render; dismissing the
     * dialog clears busy.
     */
    private void showBarcodeStatusDialog(RestaurantInfo2 restaurant) {
        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        QrResultDialog dialog = new QrResultDialog();
        dialog.setCancelable(false);
        dialog.setListener(() -> clearBusyAfterDialog());
        Bundle arguments = new Bundle();
        arguments.putString("BUNDLE_QR_CODE_STATUS", restaurant.getStatus());
        dialog.setArguments(arguments);
        dialog.show(fm, null);
    }

    /**
     * Chooses the store wording when isStore is true and the restaurant wording otherwise;
     * dismissal clears busy.
     */
    private void showStoreNotWorking(boolean isStore) {
        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        QrResultDialog dialog = new QrResultDialog();
        dialog.setCancelable(false);
        dialog.setMessage(getString(isStore ? R.string.the_store_is_not_working :
                R.string.the_restaurant_is_not_working));
        dialog.setListener(() -> clearBusyAfterNotWorking());
        dialog.show(fm, null);
    }

    /**
     * Builds a placeholder RestaurantInfo2 with status "invalid" so the same status dialog, and
     * its busy reset on dismiss, covers every rejected code.
     */
    private void showInvalidCode() {
        if (getFragmentManager() == null) {
            return;
        }
        RestaurantInfo2 restaurant = new RestaurantInfo2();
        restaurant.setStatus("invalid");
        showBarcodeStatusDialog(restaurant);
    }

    /**
     * Sends the friend request after the user confirms in the friend dialog. showNoConnectionAlert
     * returning false stops the flow and clears busy. A settings status of 1 marks a new friend
     * and shows the server message; any other settings status shows its message as an error, and a
     * missing body shows the generic error. busy is cleared on every response and, on error, only
     * when handleError returns true.
     */
    private void loadStoreDetails(ProductIdRequest id) {
        if (!NetworkUtils.showNoConnectionAlert(this, true, true, true)) {
            busy = false;
            return;
        }
        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        ScanningProgressDialog progressDialog = new ScanningProgressDialog();
        progressDialog.setCancelable(false);
        new ItemSearchRequest(new Callbacks.ApiListener<com.google.gson.JsonObject>() {
            @Override
            public void onStart() {
                if (!isFinishing()) {
                    // The progress dialog is shown only while the activity is not finishing, which
                    // avoids committing a fragment transaction on a closing screen.
                    progressDialog.show(fm, null);
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                progressDialog.dismissAllowingStateLoss();
                if (handleError(errorCode, message)) {
                    MessageUtils.showSnackbarOnContent(ScannerMlKitActivity.this, true, message);
                    busy = false;
                }
            }

            @Override
            public void onResponse(retrofit2.Response<ApiResponse<com.google.gson.JsonObject>> data) {
                if (data.body() != null && data.body().getSettings() != null
                        && data.body().getSettings().getStatus() == 1) {
                    AppPreferences.getInstance().setNewFriend(true);
                    MessageUtils.showSnackbarOnContent(ScannerMlKitActivity.this, false, data.body().getSettings().getMessage());

                    // The collection is fetched from the server only when the strip is currently
                    // empty.
                    if (storeList == null || storeList.size() == 0) {
                        loadCollection();
                    }
                } else if (data.body() != null && data.body().getSettings() != null) {
                    MessageUtils.showSnackbarOnContent(ScannerMlKitActivity.this, true, data.body().getSettings().getMessage());
                } else {
                    MessageUtils.showSnackbarOnContent(ScannerMlKitActivity.this, true, getString(R.string.alert_message_error));
                }
                progressDialog.dismissAllowingStateLoss();
                busy = false;
            }

        }).execute(id);
    }

    /**
     * Looks up a friend from the zone and user id in the scanned code. A response with a body
     * opens the friend dialog with the same request object; a null response or body, or an error
     * that handleError lets through, shows the invalid-code dialog.
     */
    private void loadFriendStore(ScanResult scanResult) {
        if (!NetworkUtils.showNoConnectionAlert(this, true, true, true)) {
            busy = false;
            return;
        }
        ProductIdRequest data = new ProductIdRequest();
        data.setZone(scanResult.getZone());
        data.setUserId(scanResult.getUserId());
        final FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        ScanningProgressDialog progressDialog = new ScanningProgressDialog();
        progressDialog.setCancelable(false);
        new ProductDetailRequest(new Callbacks.ApiListener<FriendEntity>() {
            @Override
            public void onStart() {
                if (!isFinishing()) {
                    progressDialog.show(fm, null);
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                progressDialog.dismissAllowingStateLoss();
                if (handleError(errorCode, message)) {
                    showInvalidCode();
                }
            }

            @Override
            public void onResponse(retrofit2.Response<ApiResponse<FriendEntity>> response) {
                if (response != null && response.body() != null) {
                    showFriendStoreDialog(response.body().getData(), data);
                } else {
                    showInvalidCode();
                }
                progressDialog.dismissAllowingStateLoss();
            }

        }).execute(data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == 600 && data != null) {
            scanImageUri(data.getData());
        } else if (requestCode == 16061) {
            Toast.makeText(this, getString(R.string.alert_message_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Starts the preview only if a camera source exists. If starting throws IOException, the
     * source is released and set to null, so later resumes skip the preview until
     * createCameraSource builds a new one.
     */
    private void resumeCameraPreview() {
        if (cameraSource != null) {
            try {
                if (cameraPreview == null) {
                    Log.d("ScannerMlKitActivity", "resume: Preview is null");
                }
                if (graphicOverlay == null) {
                    Log.d("ScannerMlKitActivity", "resume: graphOverlay is null");
                }
                cameraPreview.start(cameraSource, graphicOverlay);
            } catch (IOException e) {
                cameraSource.release();
                cameraSource = null;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (cameraPreview != null) {
            cameraPreview.stop();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Applies a friend's collection from the server; the own-collection path reads the database in
     * loadStores instead.
     */
    private void applyCollectionResponse(CollectionModel collection) {
        storeList = collection.getStoreList();
        updateCollectionView();
    }

    /**
     * Size of the last list read by loadStores, or 0; refreshOnResume compares it with the
     * database count to notice that the local collection was emptied.
     */
    private int storeCount = 0;
    /**
     * Created once in createCameraSource, set to null when the preview fails to start, and
     * released in onDestroy.
     */
    private CameraSource cameraSource = null;

    /**
     * The adapter is created on the first non-empty list; later lists go through setItems. An
     * empty or null list only hides the RecyclerView, and isFirstLoad stays true until a non-empty
     * list arrives.
     */
    private void updateCollectionView() {
        int visibility;
        if (storeList != null && storeList.size() > 0) {
            visibility = View.VISIBLE;
            if (isFirstLoad) {
                isFirstLoad = false;
                collectionAdapter = new CollectionAdapter(ScannerMlKitActivity.this, storeList, 0,ScannerMlKitActivity.this);
                collectionRecyclerView.setAdapter(collectionAdapter);
            } else {
                // runOnUiThread runs the update at once when already on the main thread and posts
                // it otherwise, so a list delivered from a background callback still reaches the
                // adapter on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        collectionAdapter.setItems(storeList);
                    }
                });
            }
        } else {
            visibility = View.GONE;
        }
        collectionRecyclerView.setVisibility(visibility);
    }

    /**
     * Tells updateCollectionView whether the adapter still needs to be created.
     */
    boolean isFirstLoad = true;

    /**
     * Reads the own collection from the database synchronously and records its size; in
     * friend-collection mode it changes nothing, leaving the server list in place.
     */
    private void loadStores() {
        if (isMyCollection) {
            storeList = DatabaseUtils.getStoresForCollection();
            updateCollectionView();
            storeCount = 0;
            if (storeList != null && storeList.size() > 0) {
                storeCount = storeList.size();
            }
        }
    }

    /**
     * Created once in initData and reused for every opening, so the store list and keyboard offset
     * can be pushed into it at any time.
     */
    private AddByMobileBottomSheet sellerDialog ;

    /**
     * Only ever hides the two hint views; once a preference flag is set, its view stays hidden on
     * every later call.
     */
    private void applyPreferenceVisibility() {
        if (AppPreferences.getInstance().getValueOrDefault("PREFERENCE_IS_SHOW_COLLECTION", false)) {
            findViewById(R.id.collectionView).setVisibility(View.GONE);

        }
        if (AppPreferences.getInstance().getValueOrDefault("PREFERENCE_IS_SHOW_GALLERY", false)) {
            findViewById(R.id.galleryView).setVisibility(View.GONE);
        }
    }

    /**
     * Queries external image media sorted by DATE_TAKEN descending and shows the file path of the
     * first row, so the gallery button displays the newest photo. Only the DATA column is read; a
     * missing file leaves the image unchanged, and any exception is printed while the cursor is
     * still closed in finally.
     */
    private void loadLastGalleryImage() {
        Cursor cursor = null;
        try {
            final String[] projection = {
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.DATE_TAKEN,
                    MediaStore.Images.Media.MIME_TYPE
            };

            final String sortOrder = MediaStore.Images.Media.DATE_TAKEN + " DESC";

            // Null selection and arguments mean every external image is returned, and the sort
            // order puts the newest first.
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null, sortOrder);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    final int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    String imageUri = cursor.getString(dataColumn);
                    File imgFile = new File(imageUri);
                    if (imgFile.exists()) {
                        Uri newUri = UriUtil.getUriForFile(imgFile);
                        galleryImageView.setImageURI(newUri);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Fetches which collection to show; without a network it returns silently, and server errors
     * are ignored.
     */
    private void loadCollection() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            return;
        }
        new CollectionDetailRequest(new Callbacks.ValueListener<CollectionModel>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(int errorCode, String message) {
            }

            @Override
            public void onSuccess(CollectionModel data) {
                // isMyCollection is updated only when the response lists at least one store, so an
                // empty response keeps the previous mode: if it was true, loadStores reads the
                // database; if false, the empty friend list replaces storeList and the strip is
                // hidden.
                boolean isHaveValidResponse = data.getStoreList() != null && data.getStoreList().size() > 0;
                if (isHaveValidResponse) {
                    isMyCollection = data.isMyCollection();
                }

                if (isMyCollection) {
                    loadStores();
                } else {
                    friendCollectionId = data.getFriendCollectionId();
                    applyCollectionResponse(data);
                }
            }
        }).fetchCollectionDetail();
    }

    private void updateSideMenu() {
        // Refreshes the drawer from stored profile values; a score of 25 or more adds a star
        // beside the name, and an empty stored name leaves the previous text in place.
        String displayName = AppPreferences.getInstance().getValue("fullName");
        int score = AppPreferences.getInstance().getValueOrDefault("score", 0);
        int orderCount = AppPreferences.getInstance().getValueOrDefault("ordersCount", 0);
        int followers = AppPreferences.getInstance().getValueOrDefault("followers", 0);
        if (score >= 25) {
            fullNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_star_filled, 0);
        } else {
            fullNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        if (!TextUtils.isEmpty(displayName)) {
            fullNameView.setText(displayName);
        }
        // The friend link is built from the stored user id and zone, the zone turned into a string
        // by concatenation; its QR bitmap replaces the user image only when both the link and the
        // bitmap are produced.
        String url = ShabLinkParser.buildFriendLink(AppPreferences.getInstance().getUserId(), AppPreferences.getInstance().getShabZone() + "");

        if (!TextUtils.isEmpty(url)) {
            Bitmap qrCode = ShabLinkParser.generateQrBitmap(url);
            if (qrCode != null) {
                userImageView.setImageBitmap(qrCode);
            }
        }

        // The plural resource picks its wording from orderCount and also formats the number into
        // the text.
        ordersCountView.setText(getResources().getQuantityString(R.plurals.orders_count,
                orderCount, orderCount));
        followersCountView.setText(followers + "");
    }

    /**
     * Chooses the banner from the stored score and the time the SMS alert was first shown. Score 1
     * shows the SMS alert, hides the weak-account view and wires its two buttons; score 0 shows
     * both layouts; any other score hides only the OTP layout.
     */
    private void updateOtpBanner() {
        long smsCodeReceivedTime = AppPreferences.getInstance().getValueOrDefault("PREFERENCE_SHOW_SMS_ALERT_TIME_SATMP", 0L);
        int score = AppPreferences.getInstance().getValueOrDefault("score", 0);
        long passedTime = System.currentTimeMillis() - smsCodeReceivedTime;
        // The SMS alert stays for three minutes after it was first shown
        if (score == 1 && (smsCodeReceivedTime == 0 || passedTime <= 180000 && smsCodeReceivedTime > 0)) {
            weakAccountLayout.setVisibility(View.GONE);
            otpNotVerifiedLayout.setVisibility(View.VISIBLE);
            Button setPhoneButton = (Button) findViewById(R.id.btnNotReceivedSMS);
            Button verifyPhoneButton = (Button) findViewById(R.id.btnReceivedSMSJustNow);
            setPhoneButton.setOnClickListener(this);
            verifyPhoneButton.setOnClickListener(this);

            if (smsCodeReceivedTime == 0) {
                // The timestamp is stored only on the first display, so the three-minute window
                // counts from that moment and is not restarted by later resumes.
                AppPreferences.getInstance().putPreference("PREFERENCE_SHOW_SMS_ALERT_TIME_SATMP", System.currentTimeMillis());
            }
        } else if (score == 0) {
            otpNotVerifiedLayout.setVisibility(View.VISIBLE);
            weakAccountLayout.setVisibility(View.VISIBLE);
            weakAccountLayout.setOnClickListener(this);
        } else {
            otpNotVerifiedLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the user profile when the network is up, saves it to preferences, and redraws the
     * drawer with the saved values. When the profile's update flag is true, it shows a dialog
     * whose button opens the app's store listing, falling back to the web listing when no activity
     * handles the store scheme.
     */
    private void checkForUpdate() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            return;
        }
        new RecommendationRequest(new Callbacks.ApiListener<UserProfile>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(int errorCode, String message) {
                if (handleError(errorCode, message)) {
                    MessageUtils.showSnackbarOnContent(ScannerMlKitActivity.this, true, message);
                }
            }

            @Override
            public void onResponse(retrofit2.Response<ApiResponse<UserProfile>> data) {
                if (data.body() == null) {
                    return;
                }
                UserProfile profile = data.body().getData();
                if (profile != null) {
                    AppPreferences.getInstance().saveExtendedProfile(profile);
                }
                if (profile != null && profile.getUpdate()) {
                    MessageUtils.showDialog(ScannerMlKitActivity.this, getString(R.string.app_name), "Update required", "Update", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            final String appPackageName = getPackageName();
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                            }
                        }
                    });
                }
                updateSideMenu();
            }
        }).getUserProfile();
    }

    /**
     * Asks the server for a new score through HomeRequest, with a blocking loading dialog while it
     * runs. On success it stores the returned score and re-runs updateOtpBanner, which can move
     * the banner out of its OTP state.
     */
    private void resendVerificationSms() {
        if (!NetworkUtils.showNoConnectionAlert(this, true, true, true)) {
            return;
        }

        new HomeRequest(new Callbacks.ValueListener<ItemsResponse>() {
            @Override
            public void onStart() {
                LoadingDialogHelper.getInstance().show(ScannerMlKitActivity.this, false, false);
            }

            @Override
            public void onError(int errorCode, String message) {
                LoadingDialogHelper.getInstance().dismiss();
                if (handleError(errorCode, message)) {
                    MessageUtils.showSnackbarOnContent(ScannerMlKitActivity.this, true, message);
                }
            }

            @Override
            public void onSuccess(ItemsResponse data) {
                LoadingDialogHelper.getInstance().dismiss();
                AppPreferences.getInstance().putPreference("score", data.getScore());
                updateOtpBanner();
            }
        }).updateShabScore();
    }

    /**
     * Loads a scanned restaurant table by id, zone and restaurant id. On success it replaces the
     * cached menu and categories for that zone in the database, prefetches category photos, stores
     * the membership level and opens RestaurantActivityNew with the table id and stored collection
     * id as extras; busy then stays set until the next resume. A null result, or an error that
     * handleError lets through, shows the invalid-code dialog.
     */
    public void loadRestaurant(ScanResult scanResult) {
        if (!NetworkUtils.showNoConnectionAlert(this, true, true, true)) {
            busy = false;
            return;
        }
        String tableId = scanResult.getId();
        DetailQueryBody data = new DetailQueryBody();
        data.setId(tableId);
        data.setZone(scanResult.getZone());
        data.setRestId(scanResult.getRestId());
        final FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        ScanningProgressDialog progressDialog = new ScanningProgressDialog();
        progressDialog.setCancelable(false);
        new DetailRequest(new Callbacks.ValueListener<RestaurantInfo2>() {
            @Override
            public void onStart() {
                if (!isFinishing()) {
                    progressDialog.show(fm, null);
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                progressDialog.dismissAllowingStateLoss();
                if (handleError(errorCode, message)) {
                    showInvalidCode();
                }
            }

            @Override
            public void onSuccess(RestaurantInfo2 restaurantInfo2) {
                if (restaurantInfo2 != null) {

                    new com.google.gson.Gson().toJson(restaurantInfo2);
                    List<MenuCategory2> menuList = restaurantInfo2.getMenuList();
                    List<MenuCategory> categoryList = restaurantInfo2.getCategoryList();
                    if (ShabApp.getInstance() != null) {
                        // The database write is skipped when the application instance is null; the
                        // photo prefetch below still runs.
                        DatabaseUtils.replaceData(restaurantInfo2, menuList, categoryList, data.getZone());
                    }
                    DatabaseUtils.prefetchPhotos(categoryList);
                    String collectionId = AppPreferences.getInstance().getValueOrDefault("collectionId", "");
                    preferences.setMembershipLevel(restaurantInfo2.getMembership().getMembershipLevel());
                    Intent intent = new Intent(ScannerMlKitActivity.this, RestaurantActivityNew.class);
                    intent.putExtra("type", restaurantInfo2.getStoreType());
                    intent.putExtra("BUNDLE_Product_Type", restaurantInfo2.getProductType());
                    intent.putExtra("fromCamera", true);
                    intent.putExtra("id", tableId);
                    intent.putExtra("BUNDLE_IS_CUSTOMER_COUNT", restaurantInfo2.getCustomersCount());
                    intent.putExtra("collectionId", collectionId);
                    intent.putExtra("BUNDLE_IS_deliveryPreparingTime", restaurantInfo2.getDeliveryPreparingTime());
                    intent.putExtra("BUNDLE_IS_deliveryTeamPhone", restaurantInfo2.getDeliveryTeamPhone());

                    startActivity(intent);
                } else {
                    showInvalidCode();
                }
                progressDialog.dismissAllowingStateLoss();
            }

        }).fetchStoreInfo(data);
    }

    /**
     * Loads a store by zone and store id, for both scanned store codes and taps on the collection
     * strip. Only the status "active" opens RestaurantActivityNew after caching its data; any
     * other status shows the not-working dialog, and a null result or a handled error shows the
     * invalid-code dialog.
     */
    public void loadStore(ScanResult scanResult, boolean isFromCollection, boolean isFriendCollection, String collectionId) {
        if (!NetworkUtils.showNoConnectionAlert(this, true, true, true)) {
            busy = false;
            return;
        }
        StoreRequest data = new StoreRequest();
        data.setZone(scanResult.getZone());
        data.setStoreId(scanResult.getStoreId());

        final FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        ScanningProgressDialog progressDialog = new ScanningProgressDialog();
        progressDialog.setCancelable(false);
        new StoreInfoRequest(new Callbacks.ValueListener<RestaurantInfo2>() {
            @Override
            public void onStart() {
                if (!isFinishing()) {
                    progressDialog.show(fm, null);
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                progressDialog.dismissAllowingStateLoss();
                if (handleError(errorCode, message)) {
                    showInvalidCode();
                }
            }

            @Override
            public void onSuccess(RestaurantInfo2 restaurantInfo2) {
                if (restaurantInfo2 != null) {
                    if (!TextUtils.isEmpty(restaurantInfo2.getStatus()) && restaurantInfo2.getStatus().equals("active")) {

                        List<MenuCategory2> menuList = restaurantInfo2.getMenuList();
                        List<MenuCategory> categoryList = restaurantInfo2.getCategoryList();
                        if (ShabApp.getInstance() != null) {
                            DatabaseUtils.replaceData(restaurantInfo2, menuList, categoryList, data.getZone());
                        }
                        DatabaseUtils.prefetchPhotos(categoryList);

                        preferences.setMembershipLevel(restaurantInfo2.getMembership().getMembershipLevel());
                        String savedCollectionId = AppPreferences.getInstance().getValueOrDefault("collectionId", "");
                        Intent intent = new Intent(ScannerMlKitActivity.this, RestaurantActivityNew.class);
                        intent.putExtra("type", restaurantInfo2.getStoreType());
                        intent.putExtra("BUNDLE_Product_Type", restaurantInfo2.getProductType());
                        intent.putExtra("BUNDLE_IS_FRIEND_STORE", isFriendCollection);
                        intent.putExtra("fromCamera", true);
                        // The collection id extra depends on the caller: a tap on a friend's store
                        // with a non-empty id sends that id, a tap on an own-collection store
                        // sends the stored collection id if there is one, and a direct scan sends
                        // none.
                        if (isFromCollection && isFriendCollection && !TextUtils.isEmpty(collectionId)) {
                            savedCollectionId = collectionId;
                            intent.putExtra("collectionId", savedCollectionId);
                        } else if (isFromCollection) {
                            if (!TextUtils.isEmpty(savedCollectionId)) {
                                intent.putExtra("collectionId", savedCollectionId);
                            }
                        }
                        intent.putExtra("BUNDLE_IS_deliveryPreparingTime", restaurantInfo2.getDeliveryPreparingTime());
                        intent.putExtra("BUNDLE_IS_deliveryTeamPhone", restaurantInfo2.getDeliveryTeamPhone());

                        startActivity(intent);
                    } else {
                        // A store type containing "delivery" gets the store wording; an empty or
                        // other type gets the restaurant wording.
                        showStoreNotWorking(!TextUtils.isEmpty(restaurantInfo2.getStoreType())
                                && restaurantInfo2.getStoreType().contains("delivery"));
                    }
                } else {
                    showInvalidCode();
                }
                progressDialog.dismissAllowingStateLoss();
            }

        }).fetchStoreInfo(data);
    }

    /**
     * Registration with the local broadcast manager means only broadcasts sent inside this app
     * reach addCallReceiver; onDestroy removes it.
     */
    private void registerAddCallReceiver() {
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).registerReceiver(addCallReceiver, new IntentFilter(getString(R.string.broadcast_add_call)));
    }

    private void openGallery() {
        // Request code 600 is the one onActivityResult checks before decoding the picked image.
        startActivityForResult(createGalleryIntent(), 600);
    }

    @SuppressLint("IntentReset")
    private Intent createGalleryIntent() {
        Intent pickPhotoIntent = new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickPhotoIntent.addCategory(Intent.CATEGORY_OPENABLE);
        pickPhotoIntent.setType("image/*");
        pickPhotoIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        return pickPhotoIntent;
    }
}
