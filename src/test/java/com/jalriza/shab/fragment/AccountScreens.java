package com.jalriza.shab.fragment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.jalriza.shab.TestBackend;
import com.jalriza.shab.api.model.AuthResponse;
import com.jalriza.shab.api.model.ItemsResponse;
import com.jalriza.shab.api.model.LoginInfo;
import com.jalriza.shab.api.model.UserProfile;
import com.jalriza.shab.api.model.UserProfile2;
import com.jalriza.shab.api.model2.AddressModel;
import com.jalriza.shab.api.model2.CartRequestModel;
import com.jalriza.shab.api.model2.CategoryRequest2;
import com.jalriza.shab.api.model2.FrontCountBody;
import com.jalriza.shab.api.model2.LoginRequest;
import com.jalriza.shab.api.model2.RegisterRequest;
import com.jalriza.shab.request.AddressUpdateRequest;
import com.jalriza.shab.request.CartItemRequest;
import com.jalriza.shab.request.FrontCountRequest;
import com.jalriza.shab.request.MenuDetailRequest;
import com.jalriza.shab.request.OfferRequest;
import com.jalriza.shab.request.RecommendationRequest;
import com.jalriza.shab.request.SearchRequest;
import com.jalriza.shab.request.TestListener;
import com.jalriza.shab.util.AppPreferences;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/**
 * Drives the account screens as a user does (taps, typing, waiting for the backend stand-in), and
 * prepares accounts on the stand-in through the app's own request classes.
 */
final class AccountScreens {

    private AccountScreens() {
    }

    /** Idles the main looper until the condition holds (network replies come from other threads). */
    static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Taps a view after the screens' one-second tap guards have passed. */
    static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue("tap target enabled", view.isEnabled());
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The fragment the user sees: the last added, shown account screen. */
    static BaseFragment top(FragmentActivity activity) {
        BaseFragment top = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseFragment && f.isAdded() && !f.isHidden()) top = (BaseFragment) f;
        }
        assertNotNull("a screen is shown", top);
        return top;
    }

    static <T extends View> T view(FragmentActivity activity, int id) {
        T v = top(activity).requireView().findViewById(id);
        assertNotNull("view on " + top(activity).getClass().getSimpleName(), v);
        return v;
    }

    static void type(FragmentActivity activity, int id, String text) {
        EditText field = view(activity, id);
        field.setText(text);
        ShadowLooper.idleMainLooper();
    }

    static void waitForScreen(FragmentActivity activity, Class<? extends BaseFragment> screen) throws InterruptedException {
        waitUntil(screen.getSimpleName(), () -> screen.isInstance(top(activity)));
    }

    /** How many lines of the backend's log start so (its log stands in for SMS and mail). */
    static List<String> backendLog(String start) throws Exception {
        Path log = Paths.get(System.getProperty("shab.backend.log", "target/backend.log"));
        return Files.readAllLines(log, StandardCharsets.UTF_8).stream().filter(l -> l.startsWith(start)).collect(Collectors.toList());
    }

    /** The device knows where it is, and the app may ask. */
    static void deviceAt(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
            Location location = new Location(provider);
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            location.setTime(System.currentTimeMillis());
            shadowOf(manager).setLastKnownLocation(provider, location);
        }
    }

    static String otpFor(String contact) throws Exception {
        String code = TestBackend.lastOtp(contact);
        assertNotNull("code sent to " + contact, code);
        return code;
    }

    // ---- accounts prepared on the backend stand-in through the app's requests ----

    /** Registers by phone, and keeps the session in the preferences as the app does. */
    static UserProfile2 registerByPhone(String countryCode, String phone, String name) throws Exception {
        RegisterRequest body = new RegisterRequest();
        body.setFullName(name);
        body.setCountryCode(countryCode);
        body.setPhoneNumber(phone);
        TestListener<UserProfile2> r = new TestListener<>();
        new OfferRequest(r).registerUser(body);
        UserProfile2 profile = r.await().response.body().getData();
        profile.setCountryCode(countryCode);
        profile.setPhoneNumber(phone);
        AppPreferences.getInstance().saveUserProfile(profile);
        return profile;
    }

    /** Codes asked for from the sign-in screens, as if by another phone. */
    static void sendCodes(String countryCode, String phoneOrEmail, int times) throws Exception {
        for (int i = 0; i < times; i++) {
            FrontCountBody body = new FrontCountBody();
            if (countryCode == null) {
                body.setEmailId(phoneOrEmail);
            } else {
                body.setCountryCode(countryCode);
                body.setPhoneNumber(phoneOrEmail);
            }
            body.setResendOtp(true);
            TestListener<AuthResponse> sent = new TestListener<>();
            new FrontCountRequest(sent).sendOtp(body);
            sent.await();
        }
    }

    /** Sets the signed-in user's first password. */
    static void setPassword(String password) throws Exception {
        CartRequestModel body = new CartRequestModel();
        body.setPassword(password);
        TestListener<com.google.gson.JsonObject> r = new TestListener<>();
        new CartItemRequest(r).execute(body);
        assertNotNull(r.await().response);
    }

    /** Adds an e-mail address to the signed-in user with the code the backend sends. */
    static void addEmail(String email) throws Exception {
        AddressModel send = new AddressModel();
        send.setEmailId(email);
        send.setAction("update");
        TestListener<LoginInfo> sent = new TestListener<>();
        new AddressUpdateRequest(sent).sendUpdateOtp(send);
        assertNotNull(sent.await().value);
        CategoryRequest2 verify = new CategoryRequest2();
        verify.setEmailId(email);
        verify.setAction("update");
        verify.setOtp(otpFor(email));
        TestListener<ItemsResponse> verified = new TestListener<>();
        new MenuDetailRequest(verified).updateMobileOrEmail(verify);
        assertNotNull(verified.await().value);
        AppPreferences.getInstance().putPreference("email", email);
    }

    /** The signed-in user's profile as the backend keeps it. */
    static UserProfile serverProfile() throws Exception {
        TestListener<UserProfile> r = new TestListener<>();
        new RecommendationRequest(r).getUserProfile();
        return r.await().response.body().getData();
    }

    /** Whether the backend accepts this phone and password. */
    static boolean passwordWorks(String countryCode, String phone, String password) throws Exception {
        LoginRequest body = new LoginRequest();
        body.setCountryCode(countryCode);
        body.setPhoneNumber(phone);
        body.setPassword(password);
        TestListener<UserProfile2> r = new TestListener<>();
        new SearchRequest(r).login(body);
        waitUntil("reply", () -> r.done);
        return r.response != null;
    }
}
