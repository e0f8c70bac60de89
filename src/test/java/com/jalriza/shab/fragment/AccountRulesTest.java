/*
 * Robolectric tests drive the login, settings and choose-phone screens against TestBackend through
 * the AccountScreens helpers. They check the input rules behind the Next button, the alert for the
 * backend's code limit, the verification of an unverified contact, and a first phone taken at
 * checkout. The backend's effects are read back from its log with backendLog: OTP lines for codes
 * sent, and CONTACT_VERIFIED and CONTACT_ADDED lines for contact changes. Each step waits for its
 * screen first, because view and type search only the topmost shown BaseFragment.
 */
package com.jalriza.shab.fragment;

import static com.jalriza.shab.fragment.AccountScreens.addEmail;
import static com.jalriza.shab.fragment.AccountScreens.backendLog;
import static com.jalriza.shab.fragment.AccountScreens.otpFor;
import static com.jalriza.shab.fragment.AccountScreens.registerByPhone;
import static com.jalriza.shab.fragment.AccountScreens.sendCodes;
import static com.jalriza.shab.fragment.AccountScreens.tap;
import static com.jalriza.shab.fragment.AccountScreens.type;
import static com.jalriza.shab.fragment.AccountScreens.view;
import static com.jalriza.shab.fragment.AccountScreens.waitForScreen;
import static com.jalriza.shab.fragment.AccountScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.jalriza.shab.R;
import com.jalriza.shab.TestBackend;
import com.jalriza.shab.activity.ChoosePhoneActivity;
import com.jalriza.shab.activity.LoginActivity;
import com.jalriza.shab.activity.SettingActivity;
import com.jalriza.shab.api.model2.RegisterRequest;
import com.jalriza.shab.network.api.ApiClient;
import com.jalriza.shab.util.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The rules the account screens rest on: what counts as a phone, e-mail or mobile number, the
 * backend's code limit, and what the update screen asks the backend for.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    /**
     * Runs before each test, so every test starts with the backend up and no saved session; a test
     * that needs a user registers one itself.
     */
    @Before
    public void signedOut() throws Exception {
        TestBackend.start();
        AppPreferences.getInstance().clearAll();
    }

    /**
     * Goes from the login options to the phone sign-in screen. Each wait matters: until the new
     * fragment is the shown one, view() would look up ids on the previous screen.
     */
    private static LoginActivity phonePage() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitForScreen(activity, LoginOptionsFragment.class);
        tap(view(activity, R.id.dialog_login_tvLoginTitle));
        waitForScreen(activity, LoginFragment.class);
        return activity;
    }

    /**
     * Phone route first: "59000" and "00590001" leave Next disabled and "590001" enables it; only
     * these three cases are shown, not the full rule.
     */
    @Test
    public void nextWaitsForAValidPhoneOrEmail() throws Exception {
        LoginActivity activity = phonePage();
        View next = view(activity, R.id.dialog_login_btnNext);
        type(activity, R.id.dialog_login_etMobile, "59000");
        assertFalse(next.isEnabled());
        type(activity, R.id.dialog_login_etMobile, "00590001");
        assertFalse(next.isEnabled());
        type(activity, R.id.dialog_login_etMobile, "590001");
        assertTrue(next.isEnabled());

        // Back returns to the options screen, where the e-mail route opens LoginFragment again
        // with the e-mail field. Next starts disabled on an empty field, stays disabled for "ann@"
        // and is enabled for a full address.
        activity.onBackPressed();
        waitForScreen(activity, LoginOptionsFragment.class);
        tap(view(activity, R.id.dialog_login_tvByEmail));
        waitForScreen(activity, LoginFragment.class);
        View emailNext = view(activity, R.id.dialog_login_btnNext);
        assertFalse(emailNext.isEnabled());
        type(activity, R.id.dialog_login_etEmail, "ann@");
        assertFalse(emailNext.isEnabled());
        type(activity, R.id.dialog_login_etEmail, "ann@example.com");
        assertTrue(emailNext.isEnabled());

        // The update screen's number check is called directly: "123" and "0123" pass, while "012",
        // "007", a lone space and a 21-digit string fail.
        LoginType update = new LoginType();
        assertTrue(update.isValidMobileNumber("123"));
        assertTrue(update.isValidMobileNumber("0123"));
        assertFalse(update.isValidMobileNumber("012"));
        assertFalse(update.isValidMobileNumber("007"));
        assertFalse(update.isValidMobileNumber(" "));
        assertFalse(update.isValidMobileNumber("123456789012345678901"));
    }

    /**
     * Nine e-mail codes are requested first (a null country code makes sendCodes use the e-mail
     * field), so asking from the settings screen for the same address hits the backend's limit.
     */
    @Test
    public void codeLimitOfTheBackendIsShownInAnAlert() throws Exception {
        sendCodes(null, "busy@example.com", 9);
        registerByPhone("+966", "590000303", "Rana");
        AppPreferences.getInstance().putPreference("score", 25);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        waitForScreen(activity, SettingsFragment.class);
        tap(view(activity, R.id.fragment_settings_llEmail));
        waitForScreen(activity, LoginType.class);
        type(activity, R.id.dialog_login_etEmail, "busy@example.com");
        tap(view(activity, R.id.dialog_login_btnNext));

        // The alert is a fragment tagged "ErrorDialog", and it only appears after the backend
        // replies on another thread, so the test polls for it before reading its message. Tapping
        // OK must lead back to the settings screen.
        FragmentManager screens = activity.getSupportFragmentManager();
        waitUntil("alert", () -> screens.findFragmentByTag("ErrorDialog") != null);
        View alert = screens.findFragmentByTag("ErrorDialog").requireView();
        assertTrue(((TextView) alert.findViewById(R.id.tvMessage)).getText().toString()
                .startsWith("You have reached the maximum number of verification codes"));
        tap(alert.findViewById(R.id.btnOk));
        waitForScreen(activity, SettingsFragment.class);
    }

    /**
     * addEmail registers the address through the app's own requests, yet the settings screen still
     * marks the e-mail as not verified. That marking is the precondition for the code flow that
     * follows.
     */
    @Test
    public void updateScreenVerifiesAnUnverifiedContactAndLeavesAVerifiedOneAlone() throws Exception {
        registerByPhone("+966", "590000302", "Kim");
        addEmail("kim@example.com");
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        waitForScreen(activity, SettingsFragment.class);
        assertEquals(View.VISIBLE, view(activity, R.id.fragment_settings_tvNotVerifiedEmail).getVisibility());

        tap(view(activity, R.id.fragment_settings_llEmail));
        waitForScreen(activity, LoginType.class);
        type(activity, R.id.dialog_login_etEmail, "kim@example.com");
        tap(view(activity, R.id.dialog_login_btnNext));
        waitForScreen(activity, OtpVerifyFragment.class);
        type(activity, R.id.pinViewOtp, otpFor("kim@example.com"));
        waitForScreen(activity, SettingsFragment.class);
        // Every matching log line is returned, so only the newest CONTACT_VERIFIED line is checked
        // against this address and the "verify" action.
        List<String> verified = backendLog("CONTACT_VERIFIED ");
        assertTrue(verified.get(verified.size() - 1).endsWith(" kim@example.com verify"));

        // now verified (score 25 from the backend), the same address needs no code
        int codes = backendLog("OTP kim@example.com ").size();
        // The same address goes through the update screen again. Landing straight back on
        // settings, with the OTP line count unchanged from the snapshot, shows that no code was
        // sent.
        tap(view(activity, R.id.fragment_settings_llEmail));
        waitForScreen(activity, LoginType.class);
        type(activity, R.id.dialog_login_etEmail, "kim@example.com");
        tap(view(activity, R.id.dialog_login_btnNext));
        waitForScreen(activity, SettingsFragment.class);
        assertEquals(codes, backendLog("OTP kim@example.com ").size());
    }

    /** Checkout asks a user with no phone for one (ChoosePhoneActivity): it is taken without a code. */
    @Test
    public void checkoutTakesAFirstPhoneWithoutACode() throws Exception {
        // The user is registered synchronously with only a name and an e-mail, so the profile
        // saved in the preferences has no phone.
        RegisterRequest body = new RegisterRequest();
        body.setFullName("Lina");
        body.setEmailId("lina@example.com");
        AppPreferences.getInstance().saveUserProfile(ApiClient.getApiService().registerUser(body).execute().body().getData());
        int codes = backendLog("OTP ").size();

        // "0590000777" is typed with a leading zero. It is kept as "590000777" and logged as
        // "+966590000777". The activity must finish with RESULT_OK, and the OTP line count must
        // stay the same.
        ChoosePhoneActivity activity = Robolectric.buildActivity(ChoosePhoneActivity.class).setup().get();
        waitForScreen(activity, LoginType.class);
        type(activity, R.id.dialog_login_etMobile, "0590000777");
        tap(view(activity, R.id.dialog_login_btnNext));
        waitUntil("phone taken", activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("590000777", AppPreferences.getInstance().getValue("phoneNumber"));
        assertEquals(codes, backendLog("OTP ").size());
        List<String> added = backendLog("CONTACT_ADDED ");
        assertTrue(added.get(added.size() - 1).endsWith(" +966590000777"));
    }
}
