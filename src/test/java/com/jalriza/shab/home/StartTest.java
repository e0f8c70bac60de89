/*
 * Checks under Robolectric where LoginActivity sends a user at launch. With preferences cleared,
 * the activity stays open and shows LoginOptionsFragment in its fragment container. After
 * HomeKit.signUp, a newly built LoginActivity starts ScannerMlKitActivity and finishes itself.
 * Both halves read the same AppPreferences singleton, so the clear must run before the first build
 * and the sign-up before the second.
 */
package com.jalriza.shab.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.jalriza.shab.R;
import com.jalriza.shab.activity.LoginActivity;
import com.jalriza.shab.activity.ScannerMlKitActivity;
import com.jalriza.shab.fragment.LoginOptionsFragment;
import com.jalriza.shab.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The launcher shows the sign-in options when signed out and the home scanner when signed in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startOpensSignInOrHome() throws Exception {
        // Clearing every stored preference puts the app in the signed-out state, whatever an
        // earlier run left behind.
        AppPreferences.getInstance().clearAll();
        LoginActivity signedOut = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Idling the main looper runs posted work, so the fragment transaction has committed
        // before the container is looked up.
        ShadowLooper.idleMainLooper();
        assertTrue(signedOut.getSupportFragmentManager().findFragmentById(R.id.activity_fragmentContainer) instanceof LoginOptionsFragment);
        assertFalse(signedOut.isFinishing());

        // The second activity is built only after this call, so its start logic sees the stored
        // signed-in user.
        HomeKit.signUp("Sara Start", true);
        LoginActivity signedIn = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Robolectric records started intents instead of launching them, so the next recorded one
        // must name the scanner activity.
        assertEquals(ScannerMlKitActivity.class.getName(), shadowOf(signedIn).getNextStartedActivity().getComponent().getClassName());
        assertTrue(signedIn.isFinishing());
    }
}
