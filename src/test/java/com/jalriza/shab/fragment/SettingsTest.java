/*
 * Robolectric tests of a signed-in user's settings screen and each screen it opens: name,
 * password, phone and e-mail verification, address, notifications, terms and logout. Each test
 * registers an account through the AccountScreens helpers, opens SettingActivity with settings(),
 * walks the pushed fragments with tap, type and waitForScreen, and then checks both the view text
 * and the server side through serverProfile or passwordWorks. Local preferences are cleared before
 * each test and some tests set preferences by hand before opening the screen so it builds with
 * them. The address test builds a GoogleMap over a dynamic proxy of its delegate interface so it
 * can fire the camera-idle callback itself.
 */
package com.jalriza.shab.fragment;

import static com.jalriza.shab.fragment.AccountScreens.addEmail;
import static com.jalriza.shab.fragment.AccountScreens.otpFor;
import static com.jalriza.shab.fragment.AccountScreens.passwordWorks;
import static com.jalriza.shab.fragment.AccountScreens.registerByPhone;
import static com.jalriza.shab.fragment.AccountScreens.serverProfile;
import static com.jalriza.shab.fragment.AccountScreens.setPassword;
import static com.jalriza.shab.fragment.AccountScreens.tap;
import static com.jalriza.shab.fragment.AccountScreens.top;
import static com.jalriza.shab.fragment.AccountScreens.type;
import static com.jalriza.shab.fragment.AccountScreens.view;
import static com.jalriza.shab.fragment.AccountScreens.waitForScreen;
import static com.jalriza.shab.fragment.AccountScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.jalriza.shab.R;
import com.jalriza.shab.ShabApp;
import com.jalriza.shab.TestBackend;
import com.jalriza.shab.activity.LoginActivity;
import com.jalriza.shab.activity.SettingActivity;
import com.jalriza.shab.database.entity.RestaurantInfo2;
import com.jalriza.shab.util.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The settings screen of a signed-in user and the screens it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Clearing preferences first keeps an account from an earlier test from carrying over; each
     * test registers its own.
     */
    @Before
    public void signedOut() throws Exception {
        TestBackend.start();
        AppPreferences.getInstance().clearAll();
    }

    /**
     * Returns only once SettingsFragment is shown, so callers can read its views straight away.
     */
    private static SettingActivity settings() throws Exception {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        waitForScreen(activity, SettingsFragment.class);
        return activity;
    }

    /**
     * Casts the found view to TextView, so the id must name a text view or a ClassCastException
     * follows.
     */
    private static String text(SettingActivity activity, int id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    /** The app shows password rows to accounts of score 25 and more. */
    private static void starUser() {
        // Only writes the local preference; the tests call it before settings() so the screen is
        // built with the score in place.
        AppPreferences.getInstance().putPreference("score", 25);
    }

    @Test
    public void profileIsShownAndNotificationsAreSwitchedOnServerAndPhone() throws Exception {
        registerByPhone("+966", "590000201", "Sara");
        addEmail("sara@example.com");
        SettingActivity activity = settings();
        assertEquals("Sara", text(activity, R.id.fragment_settings_tvFullName));
        assertEquals("+966590000201", text(activity, R.id.fragment_settings_tvMobileNumber));
        assertEquals("sara@example.com", text(activity, R.id.fragment_settings_tvEmail));
        SwitchCompat notifications = view(activity, R.id.fragment_settings_swNotification);
        // A freshly registered account starts with notifications on.
        assertTrue(notifications.isChecked());

        tap(notifications);
        // The preference stays null until the toggle has been saved, so its appearance is the
        // signal to compare the local value and the server profile.
        waitUntil("saved", () -> AppPreferences.getInstance().getValue("isNotificationEnabled") != null);
        assertEquals(false, AppPreferences.getInstance().getValue("isNotificationEnabled"));
        assertFalse(serverProfile().getIsNotificationEnabled());

        // Registers an activity for exactly the terms VIEW intent on Robolectric's package
        // manager, so that intent resolves to a match; the intent the tap starts is then read back
        // and its data compared.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.company.example/terms.html")), browser);
        tap(view(activity, R.id.fragment_settings_llTerms));
        Intent terms = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://www.company.example/terms.html", terms.getDataString());
    }

    @Test
    public void nameIsChanged() throws Exception {
        registerByPhone("+966", "590000202", "Hadi");
        SettingActivity activity = settings();
        tap(view(activity, R.id.fragment_settings_llFullName));
        // The name screen reuses the login name field's id.
        waitForScreen(activity, ChangeNameFragment.class);
        type(activity, R.id.dialog_login_etName, "Hadi Saleh");
        tap(view(activity, R.id.fragment_enter_name_btnNext));

        waitForScreen(activity, SettingsFragment.class);
        assertEquals("Hadi Saleh", text(activity, R.id.fragment_settings_tvFullName));
        assertEquals("Hadi Saleh", serverProfile().getFullName());
    }

    @Test
    public void firstPasswordIsSet() throws Exception {
        registerByPhone("+966", "590000203", "Mona");
        starUser();
        SettingActivity activity = settings();
        // Before any password exists the row shows the please-set text; after saving it shows the
        // dummy password text instead.
        assertEquals(activity.getString(R.string.please_set_password), text(activity, R.id.fragment_settings_tvPassword));
        tap(view(activity, R.id.fragment_settings_llPassword));
        waitForScreen(activity, SetNewPasswordFragment.class);
        type(activity, R.id.fragment_generate_password_etPassword, "mona1234");
        tap(view(activity, R.id.fragment_generate_password_btnNext));

        waitForScreen(activity, SettingsFragment.class);
        assertEquals(activity.getString(R.string.dummy_password), text(activity, R.id.fragment_settings_tvPassword));
        // The new password is checked against the backend, not just the local screen.
        assertTrue(passwordWorks("+966", "590000203", "mona1234"));
    }

    @Test
    public void passwordIsChangedOnlyWithTheCurrentOne() throws Exception {
        registerByPhone("+966", "590000204", "Ziad");
        // The password exists on the server, and hasPassword is set by hand so the row opens
        // ChangePasswordFragment rather than SetNewPasswordFragment as in the first-password test.
        setPassword("first123");
        AppPreferences.getInstance().putPreference("hasPassword", true);
        starUser();
        SettingActivity activity = settings();
        tap(view(activity, R.id.fragment_settings_llPassword));
        waitForScreen(activity, ChangePasswordFragment.class);

        // A wrong current password must show the refusal and keep the user on this screen; both
        // fields are then typed again before the retry.
        type(activity, R.id.fragment_change_password_etCurrentPassword, "guess123");
        type(activity, R.id.fragment_change_password_etNewPassword, "second12");
        tap(view(activity, R.id.fragment_change_password_btnNext));
        TextView error = view(activity, R.id.tvError);
        waitUntil("refusal", () -> error.getVisibility() == View.VISIBLE);
        assertEquals("The current password is not correct", error.getText().toString());

        type(activity, R.id.fragment_change_password_etCurrentPassword, "first123");
        type(activity, R.id.fragment_change_password_etNewPassword, "second12");
        tap(view(activity, R.id.fragment_change_password_btnNext));
        waitForScreen(activity, SettingsFragment.class);
        assertTrue(passwordWorks("+966", "590000204", "second12"));
        // After the change the old password must fail, so the server replaced it rather than
        // adding a second one.
        assertFalse(passwordWorks("+966", "590000204", "first123"));
    }

    @Test
    public void phoneIsVerifiedByItsCodeAndThenAnEmailIsAdded() throws Exception {
        registerByPhone("+966", "590000205", "Dana");
        SettingActivity activity = settings();
        // Without verification the not-verified label shows and the password row stays hidden even
        // though no score was set; both flip once the code is entered.
        assertEquals(View.VISIBLE, view(activity, R.id.fragment_settings_tvNotVerifiedMobile).getVisibility());
        assertEquals(View.GONE, view(activity, R.id.fragment_settings_llPassword).getVisibility());
        tap(view(activity, R.id.fragment_settings_llPhone));
        // Phone verification reuses the LoginType screen.
        waitForScreen(activity, LoginType.class);
        type(activity, R.id.dialog_login_etMobile, "590000205");
        tap(view(activity, R.id.dialog_login_btnNext));
        waitForScreen(activity, OtpVerifyFragment.class);
        // Typing the code alone completes the step; no button is tapped before settings returns.
        type(activity, R.id.pinViewOtp, otpFor("+966590000205"));
        waitForScreen(activity, SettingsFragment.class);
        assertEquals("+966590000205", text(activity, R.id.fragment_settings_tvMobileNumber));
        assertEquals(View.GONE, view(activity, R.id.fragment_settings_tvNotVerifiedMobile).getVisibility());
        assertEquals(View.VISIBLE, view(activity, R.id.fragment_settings_llPassword).getVisibility());

        tap(view(activity, R.id.fragment_settings_llEmail));
        waitForScreen(activity, LoginType.class);
        type(activity, R.id.dialog_login_etEmail, "dana@example.com");
        tap(view(activity, R.id.dialog_login_btnNext));

        waitForScreen(activity, OtpVerifyFragment.class);
        type(activity, R.id.pinViewOtp, otpFor("dana@example.com"));
        waitForScreen(activity, SettingsFragment.class);
        assertEquals("dana@example.com", text(activity, R.id.fragment_settings_tvEmail));
        assertEquals("dana@example.com", AppPreferences.getInstance().getValue("email"));
    }

    @Test
    public void addressIsPickedOnTheMapWrittenSavedAndShown() throws Exception {
        registerByPhone("+966", "590000206", "Yara");
        SettingActivity activity = settings();
        tap(view(activity, R.id.fragment_settings_llAddress));
        waitForScreen(activity, LocationFragment.class);

        // the map comes up and the user pans it to a place
        AtomicReference<Runnable> cameraStops = new AtomicReference<>();
        // Only two delegate methods are answered here; every other call on the map returns null.
        IGoogleMapDelegate delegate = (IGoogleMapDelegate) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IGoogleMapDelegate.class}, (proxy, method, args) -> {
                    if (method.getName().equals("setOnCameraIdleListener")) {
                        // The listener's onCameraIdle is found on the parameter type and later
                        // invoked on the listener the fragment registered.
                        Method onIdle = method.getParameterTypes()[0].getMethod("onCameraIdle");
                        cameraStops.set(() -> {
                            try {
                                onIdle.invoke(args[0]);
                            } catch (ReflectiveOperationException e) {
                                throw new AssertionError(e);
                            }
                        });
                    }
                    // The camera always reports latitude 24.69, longitude 46.68 and zoom 16, which
                    // is why the saved latitude is expected as "24.69".
                    if (method.getName().equals("getCameraPosition")) return CameraPosition.fromLatLngZoom(new LatLng(24.69, 46.68), 16);
                    return null;
                });
        ((LocationFragment) top(activity)).onMapReady(new GoogleMap(delegate));
        cameraStops.get().run();
        View pick = view(activity, R.id.fragment_location_btnPick);
        // The pick button enables only after the picked place has been looked up.
        waitUntil("place looked up", pick::isEnabled);
        tap(pick);

        waitForScreen(activity, AddressFragment.class);
        type(activity, R.id.fragment_address_etAddressRegion, "Olaya");
        type(activity, R.id.fragment_address_etAddress, "12 King Fahd Road");
        tap(view(activity, R.id.fragment_address_btnNext));

        waitForScreen(activity, SettingsFragment.class);
        // Shown and saved address is the region, then "-: ", then the address line typed in the
        // second field.
        assertEquals("Olaya-: 12 King Fahd Road", text(activity, R.id.fragment_settings_tvAddress));
        assertEquals("Olaya-: 12 King Fahd Road", serverProfile().getAddress());
        assertEquals("24.69", serverProfile().getLatitude());

        tap(view(activity, R.id.fragment_settings_llAddress));
        waitForScreen(activity, AddressFragment.class);
        // Reopening the address screen splits the stored value back into the region and address
        // fields.
        assertEquals("Olaya", ((TextView) view(activity, R.id.tv_fragment_address_etAddressRegion)).getText().toString());
        assertEquals("12 King Fahd Road", ((TextView) view(activity, R.id.tv_fragment_address_etAddress)).getText().toString());
    }

    @Test
    public void logoutClearsTheAccountAndOpensSignIn() throws Exception {
        String userId = registerByPhone("+966", "590000207", "Faris").getUserId();
        // A session restaurant row is stored first so that logout clearing it can be observed.
        RestaurantInfo2 visited = new RestaurantInfo2();
        visited.setRestId("r1");
        ShabApp.getInstance().getDatabase().sessionDao().insert(visited);
        SettingActivity activity = settings();
        tap(view(activity, R.id.fragment_settings_llLogout));

        // Waits until any activity start is recorded, then checks that it is the sign-in screen.
        waitUntil("sign-in", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertFalse(AppPreferences.getInstance().isUserLoggedIn());
        assertNull(AppPreferences.getInstance().getValue("token"));
        assertNull(ShabApp.getInstance().getDatabase().sessionDao().getRestaurantInfo());
        // The backend log must hold a LOGOUT entry keyed by the user id, matched with an empty
        // text.
        assertTrue("the server was told", CollectionScreens.logged("LOGOUT " + userId, ""));
    }
}
