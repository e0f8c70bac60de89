/*
 * Tests the home screen (ScannerMlKitActivity) of a signed-up user in Robolectric against the test
 * backend: the collection strip, the side menu and the screens it opens, adding a seller by phone,
 * the seller sheet after a rotation, the OTP banner, and the profile refresh with its
 * forced-update dialog. Each test first creates an account through HomeKit.signUp, which starts
 * the backend and stores the profile, and only then calls openHome, so the activity starts with a
 * signed-in user. openHome keeps the controller in a field so that closeHome can tear the activity
 * down after each test. Network replies come back on the main looper, so checks wait with
 * HomeKit.await, and taps go through HomeKit.tap, which idles two seconds first.
 */
package com.jalriza.shab.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.shab.R;
import com.jalriza.shab.RestaurantActivityNew;
import com.jalriza.shab.ShabApp;
import com.jalriza.shab.TestBackend;
import com.jalriza.shab.Views.PinView;
import com.jalriza.shab.activity.CollectionActivity;
import com.jalriza.shab.activity.HelpActivity;
import com.jalriza.shab.activity.ScannerMlKitActivity;
import com.jalriza.shab.activity.SettingActivity;
import com.jalriza.shab.activity.SupportActivity;
import com.jalriza.shab.api.model.UserProfile2;
import com.jalriza.shab.api.model2.AddRestaurantBody;
import com.jalriza.shab.api.model2.ProductIdRequest;
import com.jalriza.shab.dialog.AddByMobileBottomSheet;
import com.jalriza.shab.dialog.OtpDialog;
import com.jalriza.shab.fragment.CollectionPagerFragment;
import com.jalriza.shab.fragment.HelpFragment;
import com.jalriza.shab.fragment.SettingsFragment;
import com.jalriza.shab.fragment.SupportFragment;
import com.jalriza.shab.network.api.ApiClient;
import com.jalriza.shab.util.AppPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/** The home screen of a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * Null until openHome runs; kept so that closeHome can tear the activity down and the rotation
     * test can recreate it.
     */
    private ActivityController<ScannerMlKitActivity> controller;
    /**
     * The instance from controller.get(); after controller.recreate() it has to be read again,
     * because the old instance is destroyed and replaced.
     */
    private ScannerMlKitActivity home;

    private void openHome() {
        // The camera permission is granted before setup, so the activity already holds it when it
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        controller = Robolectric.buildActivity(ScannerMlKitActivity.class).setup();
        home = controller.get();
    }

    @After
    public void closeHome() {
        // Stays null when a test fails before openHome, and nothing is torn down then; otherwise
        // the activity is taken through pause, stop and destroy so it does not outlive the test.
        if (controller != null) controller.pause().stop().destroy();
    }

    /**
     * Removes the next activity the home started from the queue and fails if there is none, so
     * consecutive calls return successive intents.
     */
    private Intent started() {
        Intent next = shadowOf(home).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    /**
     * Searches only the home's top-level fragment list, not child managers, and returns the first
     * match or null; the rotation test relies on the null after recreate.
     */
    private <T extends Fragment> T find(Class<T> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    /**
     * The id must name a TextView in the home's layout: another view type fails the cast, and a
     * missing view gives a NullPointerException.
     */
    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void collectionStripOpensAStore() throws Exception {
        // The store is added to the new user's collection over the API before the home opens, so
        // the strip has to fill from the backend with exactly that one store.
        UserProfile2 me = HomeKit.signUp("Cara Collector", true);
        AddRestaurantBody add = new AddRestaurantBody();
        add.setStoreId(HomeKit.STORE);
        add.setCollectionId(me.getCollectionId());
        ApiClient.getApiService().addCollectionStore(ApiClient.getCommonHeaders(), add).execute();

        openHome();
        RecyclerView strip = home.findViewById(R.id.activity_scanner_mlkit_rvCollection);
        // The wait needs exactly one item; any other count runs to the ten-second limit of await
        // and then fails its assert.
        HomeKit.await("strip filled", () -> strip.getAdapter() != null && strip.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, strip.getVisibility());
        // Measuring and laying out give the RecyclerView a size, so that it creates a view holder
        // for position 0; without a layout, findViewHolderForAdapterPosition returns null.
        strip.measure(0, 0);
        strip.layout(0, 0, 1000, 300);
        HomeKit.tap(strip.findViewHolderForAdapterPosition(0).itemView);
        // This peeks rather than takes, so started() below still finds the intent.
        HomeKit.await("store opened", () -> shadowOf(home).peekNextStartedActivity() != null);
        Intent store = started();
        assertEquals(RestaurantActivityNew.class.getName(), store.getComponent().getClassName());
        // The store screen has to receive the user's own collection id in the collectionId extra.
        assertEquals(me.getCollectionId(), store.getStringExtra("collectionId"));
    }

    @Test
    public void sideMenuShowsTheAccountAndOpensTheScreens() throws Exception {
        HomeKit.signUp("Maha Menu", true);
        openHome();
        // A non-null ordersCount shows that the profile reply was stored, so the drawer labels
        // read below are not the ones from before the refresh.
        HomeKit.await("profile loaded", () -> AppPreferences.getInstance().getValue("ordersCount") != null);
        HomeKit.tap(home.findViewById(R.id.ibMenu));
        DrawerLayout drawer = home.findViewById(R.id.drlDrawerMenu);
        // Opening the drawer is animated. Each pass moves the looper on by one 16 ms frame and
        // calls computeScroll so that the drag helper takes a step. The loop stops once the drawer
        // is open or after 100 frames (1.6 s), and the assert below fails if it is still closed.
        for (int frame = 0; frame < 100 && !drawer.isDrawerOpen(Gravity.START); frame++) {
            shadowOf(home.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(Gravity.START));

        assertEquals("Maha Menu", text(R.id.layout_side_menu_tvFullName));
        // A verified new account: score 25 (the star), no orders yet.
        assertNotNull(((TextView) home.findViewById(R.id.layout_side_menu_tvFullName)).getCompoundDrawables()[2]);
        // The expected text is built from the app's own quantity string for zero orders, so the
        // check holds in whichever locale the test runs.
        assertEquals(home.getResources().getQuantityString(R.plurals.orders_count, 0, 0), text(R.id.layout_side_menu_tvOrdersCount));
        assertEquals("0", text(R.id.layout_side_menu_tvFollowersCount));
        assertNotNull(((android.widget.ImageView) home.findViewById(R.id.layout_side_menu_ivUser)).getDrawable());

        // Each row holds the id to tap, the activity that tap must start, and the fragment that
        // activity must show in activity_fragmentContainer.
        Object[][] entries = {
                {R.id.layout_side_menu_tvSettings, SettingActivity.class, SettingsFragment.class},
                {R.id.layout_side_menu_tvSupport, SupportActivity.class, SupportFragment.class},
                {R.id.layout_side_menu_tvHelp, HelpActivity.class, HelpFragment.class},
                {R.id.activity_scanner_mlkit_tvFriends, CollectionActivity.class, CollectionPagerFragment.class}};
        for (Object[] entry : entries) {
            // started() takes each tap's intent off the queue, so each pass of the loop reads only
            // the intent its own tap produced.
            HomeKit.tap(home.findViewById((int) entry[0]));
            Intent next = started();
            assertEquals(((Class<?>) entry[1]).getName(), next.getComponent().getClassName());
            // The screen is built from the exact intent the home sent, so it gets the extras that
            // were passed. asSubclass throws at once if entry[1] is not an Activity.
            androidx.fragment.app.FragmentActivity screen = (androidx.fragment.app.FragmentActivity)
                    Robolectric.buildActivity(((Class<?>) entry[1]).asSubclass(android.app.Activity.class), next).setup().get();
            assertTrue(((Class<?>) entry[2]).isInstance(screen.getSupportFragmentManager().findFragmentById(R.id.activity_fragmentContainer)));
        }
    }

    @Test
    public void sellerAddedByPhone() throws Exception {
        // The number typed below is expected to resolve on the backend to the store HomeKit.STORE,
        // named Fresh Basket.
        UserProfile2 me = HomeKit.signUp("Ahmed Adder", true);
        openHome();
        HomeKit.tap(home.findViewById(R.id.ll_call));
        // Idling lets the bottom sheet's fragment transaction commit, so find can see it.
        ShadowLooper.idleMainLooper();
        AddByMobileBottomSheet sheet = find(AddByMobileBottomSheet.class);
        // Views are looked up in the sheet's dialog rather than in home, because its content sits
        // in the dialog's own window.
        Dialog dialog = sheet.getDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("0501112233");
        HomeKit.tap(dialog.findViewById(R.id.buttonGo));
        HomeKit.await("seller found", () -> dialog.findViewById(R.id.addByMobileItemContainer).getVisibility() == View.VISIBLE);
        assertEquals("Fresh Basket", ((TextView) dialog.findViewById(R.id.addByMobileName)).getText().toString());

        HomeKit.tap(dialog.findViewById(R.id.buttonAdd));
        // buttonAdd turning GONE is the sheet's sign that the add finished. The backend log and
        // the local database are then checked separately, one for the server's copy and one for
        // the device's.
        HomeKit.await("seller added", () -> dialog.findViewById(R.id.buttonAdd).getVisibility() == View.GONE);
        assertTrue(HomeKit.logged("COLLECTION_ADD " + me.getUserId() + " " + HomeKit.STORE));
        // Exactly one row: the add must store the store once in the local table for this user's
        // collection.
        assertEquals(1, ShabApp.getInstance().getDatabase().collectionDao().countStore(me.getCollectionId(), HomeKit.STORE));

        HomeKit.tap(dialog.findViewById(R.id.addByMobileItemContainer));
        HomeKit.await("store opened", () -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals("delivery-store", started().getStringExtra("type"));
    }

    @Test
    public void aRotationClosesTheSellerSheetAndTheCallButtonOpensItAgain() throws Exception {
        HomeKit.signUp("Rana Rotate", true);
        openHome();
        HomeKit.tap(home.findViewById(R.id.ll_call));
        ShadowLooper.idleMainLooper();
        assertNotNull(find(AddByMobileBottomSheet.class));
        // recreate stands in for a rotation: the activity is destroyed and rebuilt, and the sheet
        // must not come back with it.
        controller.recreate();
        home = controller.get();
        ShadowLooper.idleMainLooper();
        assertNull(find(AddByMobileBottomSheet.class));
        // The call button is tapped on the new instance to show that it still opens the sheet
        // after recreation.
        HomeKit.tap(home.findViewById(R.id.ll_call));
        ShadowLooper.idleMainLooper();
        assertNotNull(find(AddByMobileBottomSheet.class));
    }

    @Test
    public void otpBannerResendsAndVerifies() throws Exception {
        // The account is signed up unverified, so the home should show the verification banner.
        UserProfile2 me = HomeKit.signUp("Omar Otp", false);
        // Registration sent the account's first verification code (score 1).
        String contact = "+966" + me.getPhoneNumber();
        // This code is kept so the wait below can tell when a resend has produced a different one.
        String firstCode = TestBackend.lastOtp(contact);

        openHome();
        View banner = home.findViewById(R.id.layoutOtpNotVerified);
        HomeKit.await("banner shown", () -> banner.getVisibility() == View.VISIBLE);
        HomeKit.tap(home.findViewById(R.id.btnNotReceivedSMS));
        // lastOtp can throw IOException, which a BooleanSupplier cannot declare, so the exception
        // is wrapped in an AssertionError.
        HomeKit.await("code sent again", () -> {
            try {
                return !TestBackend.lastOtp(contact).equals(firstCode);
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        });

        HomeKit.tap(home.findViewById(R.id.btnReceivedSMSJustNow));
        ShadowLooper.idleMainLooper();
        OtpDialog otp = find(OtpDialog.class);
        ((PinView) otp.getView().findViewById(R.id.pinViewOtp)).setText(TestBackend.lastOtp(contact));
        // Verification shows in the preferences as score 25. The (int) cast needs the stored value
        // to be an Integer; otherwise the wait throws.
        HomeKit.await("verified", () -> (int) AppPreferences.getInstance().getValue("score") == 25);
        // One more idle lets the home react to the new score before its banner and weak-account
        // views are checked.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.rlWeakAccount).getVisibility());
    }

    @Test
    public void profileIsRefreshedAtStart() throws Exception {
        // Ann signs up first and Ben second, and each signUp stores its profile, so Ben is the
        // stored user when the follow below is sent.
        UserProfile2 ann = HomeKit.signUp("Ann Followed", true);
        HomeKit.signUp("Ben Follower", true);
        ProductIdRequest follow = new ProductIdRequest();
        follow.setUserId(ann.getUserId());
        follow.setZone("10");
        ApiClient.getApiService().addFriendCollection(ApiClient.getCommonHeaders(), follow).execute();
        // The device is switched back to Ann with the profile saved at her sign-up, which has no
        // followers. The count of 1 can then only come from the refresh at start.
        AppPreferences.getInstance().saveUserProfile(ann);

        // the staff stand-in publishes a release that the app (versionCode 32) must update to
        TestBackend.http("POST", "admin/minVersionCode", "{\"minVersionCode\":33}");
        // The finally block sets the minimum version back even if the wait fails, so later tests
        // that use the backend do not meet the update dialog.
        try {
            openHome();
            // Integer.valueOf(1).equals avoids a NullPointerException while followers is still
            // unset.
            HomeKit.await("profile loaded", () -> Integer.valueOf(1).equals(AppPreferences.getInstance().getValue("followers")));
        } finally {
            TestBackend.http("POST", "admin/minVersionCode", "{\"minVersionCode\":1}");
        }
        assertEquals("1", text(R.id.layout_side_menu_tvFollowersCount));
        assertEquals("active", AppPreferences.getInstance().getValue("status"));
        // The latest AlertDialog is taken to be the update dialog raised by the higher
        // minVersionCode.
        android.app.AlertDialog update = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update required", shadowOf(update).getMessage().toString());
        // The positive button has to start an activity whose data is the market URI for the app's
        // package, which started() then reads.
        update.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("market://details?id=com.jalriza.shab", started().getDataString());
    }
}
