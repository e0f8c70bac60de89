/*
 * Robolectric tests of signing in from LoginActivity's options screen: by phone or e-mail with a
 * name or password, with Google, a blocked code request, and a forgotten password reset by an
 * e-mail code. Each test starts the test backend with empty preferences, optionally prepares an
 * account on the server and then clears local state so only the server knows it. The activity is
 * driven through the AccountScreens helpers until openedHome finds the scanner activity started,
 * the login activity finishing and the user logged in.
 */
package com.jalriza.shab.fragment;

import static com.jalriza.shab.fragment.AccountScreens.addEmail;
import static com.jalriza.shab.fragment.AccountScreens.backendLog;
import static com.jalriza.shab.fragment.AccountScreens.deviceAt;
import static com.jalriza.shab.fragment.AccountScreens.otpFor;
import static com.jalriza.shab.fragment.AccountScreens.registerByPhone;
import static com.jalriza.shab.fragment.AccountScreens.sendCodes;
import static com.jalriza.shab.fragment.AccountScreens.setPassword;
import static com.jalriza.shab.fragment.AccountScreens.tap;
import static com.jalriza.shab.fragment.AccountScreens.top;
import static com.jalriza.shab.fragment.AccountScreens.type;
import static com.jalriza.shab.fragment.AccountScreens.view;
import static com.jalriza.shab.fragment.AccountScreens.waitForScreen;
import static com.jalriza.shab.fragment.AccountScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.jalriza.shab.R;
import com.jalriza.shab.TestBackend;
import com.jalriza.shab.activity.LoginActivity;
import com.jalriza.shab.activity.ScannerMlKitActivity;
import com.jalriza.shab.util.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Signing in from the start screen: by phone or e-mail, with Google, and a forgotten password.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Empty preferences make each test begin signed out.
     */
    @Before
    public void signedOut() throws Exception {
        TestBackend.start();
        AppPreferences.getInstance().clearAll();
    }

    /**
     * Returns once the login options fragment is shown, so the first tap finds its views.
     */
    private static LoginActivity start() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitForScreen(activity, LoginOptionsFragment.class);
        return activity;
    }

    /**
     * Drains every intent started so far on each check and returns true as soon as one targets the
     * scanner activity; other intents are discarded along the way.
     */
    private static void openedHome(Activity activity) throws Exception {
        String home = ScannerMlKitActivity.class.getName();
        waitUntil("home", () -> {
            for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (home.equals(i.getComponent().getClassName())) return true;
            }
            return false;
        });
        assertTrue(activity.isFinishing());
        assertTrue(AppPreferences.getInstance().isUserLoggedIn());
    }

    @Test
    public void newUserByPhoneGivesANameAndIsRegistered() throws Exception {
        // The device location is set before the activity starts.
        deviceAt(24.71, 46.67);
        LoginActivity activity = start();
        tap(view(activity, R.id.dialog_login_tvLoginTitle));
        waitForScreen(activity, LoginFragment.class);
        // The number is typed with a leading zero; it is expected to be stored without it, next to
        // the +966 country code.
        type(activity, R.id.dialog_login_etMobile, "0590000101");
        tap(view(activity, R.id.dialog_login_btnNext));

        waitForScreen(activity, EnterNameFragment.class);
        type(activity, R.id.dialog_login_etName, "Ann Lee");
        tap(view(activity, R.id.fragment_enter_name_btnNext));

        openedHome(activity);
        AppPreferences prefs = AppPreferences.getInstance();
        assertEquals("Ann Lee", prefs.getValue("fullName"));
        assertEquals("+966", prefs.getValue("countryCode"));
        assertEquals("590000101", prefs.getValue("phoneNumber"));
        // not verified by a code yet: the home screen's timed OTP banner (score 1)
        assertEquals(Integer.valueOf(1), prefs.getValue("score"));
    }

    @Test
    public void existingUserByEmailNeedsTheRightPassword() throws Exception {
        registerByPhone("+966", "590000102", "Omar");
        addEmail("omar@example.com");
        setPassword("secret12");
        // Local state is cleared so the account exists only on the server; the Google account
        // added next has the same e-mail, which the e-mail field shows prefilled.
        AppPreferences.getInstance().clearAll();
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                .addAccount(new Account("omar@example.com", "com.google"));

        LoginActivity activity = start();
        tap(view(activity, R.id.dialog_login_tvByEmail));
        waitForScreen(activity, LoginFragment.class);
        assertEquals("omar@example.com", ((TextView) view(activity, R.id.dialog_login_etEmail)).getText().toString());
        tap(view(activity, R.id.dialog_login_btnNext));

        waitForScreen(activity, OtpFragment.class);
        type(activity, R.id.fragment_enter_password_etPassword, "wrong123");
        tap(view(activity, R.id.fragment_enter_password_btnNext));
        TextView error = view(activity, R.id.tvError);
        waitUntil("refusal", () -> error.getVisibility() == View.VISIBLE);
        assertEquals("The password is not correct", error.getText().toString());
        // After a refusal the password field is emptied.
        assertEquals("", ((TextView) view(activity, R.id.fragment_enter_password_etPassword)).getText().toString());

        type(activity, R.id.fragment_enter_password_etPassword, "secret12");
        tap(view(activity, R.id.fragment_enter_password_btnNext));
        openedHome(activity);
        assertEquals("omar@example.com", AppPreferences.getInstance().getValue("email"));
    }

    @Test
    public void codeLimitReachedElsewhereStopsFurtherCodes() throws Exception {
        registerByPhone("+966", "590000103", "Lina");
        sendCodes("+966", "590000103", 8); // registration sent the first of the nine allowed codes
        // The count of codes sent so far is kept to prove later that no further code was
        // requested.
        int codes = backendLog("OTP +966590000103 ").size();
        // now on another phone
        AppPreferences.getInstance().clearAll();

        LoginActivity activity = start();
        tap(view(activity, R.id.dialog_login_tvLoginTitle));
        waitForScreen(activity, LoginFragment.class);
        type(activity, R.id.dialog_login_etMobile, "590000103");
        tap(view(activity, R.id.dialog_login_btnNext));
        waitForScreen(activity, OtpFragment.class);
        // The limit is hit, so the local error shows at once, the password screen stays on top and
        // the backend log gains no code.
        tap(view(activity, R.id.fragment_enter_password_tvNoPassword));

        TextView error = view(activity, R.id.tvError);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(activity.getString(R.string.error_message_max_otp_local), error.getText().toString());
        assertTrue(top(activity) instanceof OtpFragment);
        assertEquals(codes, backendLog("OTP +966590000103 ").size());
    }

    @Test
    public void googleAccountSignsUpThroughSocialLogin() throws Exception {
        deviceAt(21.54, 39.17);
        LoginActivity activity = start();
        tap(view(activity, R.id.dialog_login_tvByGoogle));

        // The Google tap starts an activity for result; the test answers it directly with an
        // account extra instead of running that activity.
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertTrue(signIn.intent.getComponent().getClassName().endsWith("SignInHubActivity"));
        Intent result = new Intent().putExtra("googleSignInAccount",
                GoogleSignInAccount.fromAccount(new Account("nadia@example.com", "com.google")));
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, result);

        openedHome(activity);
        assertEquals("nadia@example.com", AppPreferences.getInstance().getValue("email"));
        // Sign-up through the social login must leave a non-empty token.
        assertTrue(!AppPreferences.getInstance().getToken().isEmpty());
    }

    @Test
    public void forgottenPasswordIsResetByEmailCodeThenUsed() throws Exception {
        registerByPhone("+966", "590000104", "Rami");
        addEmail("rami@example.com");
        AppPreferences.getInstance().clearAll();

        LoginActivity activity = start();
        tap(view(activity, R.id.dialog_login_tvLoginTitle));
        waitForScreen(activity, LoginFragment.class);
        type(activity, R.id.dialog_login_etMobile, "590000104");
        tap(view(activity, R.id.dialog_login_btnNext));
        waitForScreen(activity, OtpFragment.class);
        tap(view(activity, R.id.fragment_enter_password_tvNoPassword));

        waitForScreen(activity, VerifyEmailFragment.class);
        // The e-mail is masked: a four-letter local part keeps its first three letters plus one
        // star, a seven-letter domain label keeps its first letter plus six stars, and the ending
        // stays readable.
        assertEquals("ram*@e******.com", ((TextView) view(activity, R.id.fragment_verify_email_etEmail)).getText().toString());
        type(activity, R.id.fragment_verify_email_etEmail, "rami@example.com");
        tap(view(activity, R.id.fragment_verify_email_btnNext));

        waitForScreen(activity, ResetPasswordFragment.class);
        // Typing the e-mail code alone moves on to the new-password screen.
        type(activity, R.id.pinViewOtp, otpFor("rami@example.com"));
        waitForScreen(activity, ResetPasswordFragment2.class);
        type(activity, R.id.fragment_generate_password_etPassword, "fresh123");
        tap(view(activity, R.id.fragment_generate_password_btnNext));

        // The reset returns to the login screen with the number still filled, so Next leads
        // straight to the password screen.
        waitForScreen(activity, LoginFragment.class);
        tap(view(activity, R.id.dialog_login_btnNext));
        waitForScreen(activity, OtpFragment.class);
        type(activity, R.id.fragment_enter_password_etPassword, "fresh123");
        tap(view(activity, R.id.fragment_enter_password_btnNext));
        openedHome(activity);
    }
}
