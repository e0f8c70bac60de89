/*
 * Tests the AppPreferences singleton, which each test wipes first. Saving a profile must sign the
 * user in, make its fields readable by key, and put its token, zone and id into ApiClient's common
 * headers. The OTP counter must block sends at the ninth and clear after fifteen minutes.
 */
package com.jalriza.shab.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.jalriza.shab.api.model.UserProfile2;
import com.jalriza.shab.network.api.ApiClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {
    private AppPreferences prefs;

    @Before
    public void clear() {
        // The instance is shared across tests, so clearAll keeps earlier tests' saved values from
        // leaking in.
        prefs = AppPreferences.getInstance();
        prefs.clearAll();
    }

    @Test
    public void savedProfileIsReadBackAndSentAsHeaders() {
        assertFalse(prefs.isUserLoggedIn());
        // With no profile saved, the common headers hold one entry and the zone falls back to 10.
        assertEquals(1, ApiClient.getCommonHeaders().size());
        assertEquals(10, prefs.getShabZone());

        UserProfile2 profile = new Gson().fromJson("{\"userId\":\"u1\",\"fullName\":\"Sara\","
                + "\"accessToken\":\"t1\",\"shabZone\":12,\"score\":25,\"collectionId\":\"c1\","
                + "\"status\":\"active\",\"hasPassword\":true}", UserProfile2.class);
        prefs.saveUserProfile(profile);

        assertTrue(prefs.isUserLoggedIn());
        assertEquals("u1", prefs.getUserId());
        assertEquals("c1", prefs.getCollectionId());
        assertEquals("Sara", prefs.getValueOrDefault("fullName", ""));
        assertEquals(25, (int) prefs.getValueOrDefault("score", 0));
        assertEquals(true, prefs.getValueOrDefault("hasPassword", false));
        Map<String, String> headers = ApiClient.getCommonHeaders();
        assertEquals("t1", headers.get("authorization"));
        // The integer zone 12 from the profile is sent as the string "12".
        assertEquals("12", headers.get("zone"));
        assertEquals("u1", headers.get("id"));
    }

    @Test
    public void otpSendsAreBlockedAtTheNinthForFifteenMinutes() {
        for (int i = 0; i < 8; i++) prefs.incrementOtpSentCount();
        assertFalse(prefs.isOtpBlocked());
        // After eight sends, updateOtpSentCount(3) must leave the count at 8.
        prefs.updateOtpSentCount(3);
        assertEquals(8, prefs.getOtpSentCount());

        prefs.incrementOtpSentCount();
        assertTrue(prefs.isOtpBlocked());

        // A block set 14 minutes ago still holds; one set exactly 15 minutes ago ends and resets
        // the count to 0.
        prefs.putPreference("blockedOtpTime", System.currentTimeMillis() - 14 * 60 * 1000L);
        assertTrue(prefs.isOtpBlocked());
        prefs.putPreference("blockedOtpTime", System.currentTimeMillis() - 15 * 60 * 1000L);
        assertFalse(prefs.isOtpBlocked());
        assertEquals(0, prefs.getOtpSentCount());
    }
}
