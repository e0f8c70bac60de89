package com.jalriza.shab.fcm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalriza.shab.ShabApp;
import com.jalriza.shab.TestBackend;
import com.jalriza.shab.api.model2.RegisterRequest;
import com.jalriza.shab.network.api.ApiClient;
import com.jalriza.shab.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Paths;

/** J36: the push token goes to the backend (updateDeviceTokenShab) once the user is signed in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ShabApp.class)
public class DeviceTokenTest {

    @Test
    public void tokenIsRegisteredOnceSignedIn() throws Exception {
        TestBackend.start();
        AppPreferences prefs = AppPreferences.getInstance();
        prefs.saveFcmToken("token-36");
        RegisterFcmTokenService.registerToken(ShabApp.getInstance());
        assertFalse(prefs.isUpdated());

        RegisterRequest body = new RegisterRequest();
        body.setFullName("Mona");
        body.setCountryCode("966");
        body.setPhoneNumber("500003636");
        prefs.saveUserProfile(ApiClient.getApiService().registerUser(body).execute().body().getData());
        RegisterFcmTokenService.registerToken(ShabApp.getInstance());
        assertTrue(prefs.isUpdated());
        assertTrue(Files.readAllLines(Paths.get(System.getProperty("shab.backend.log", "target/backend.log")))
                .contains("DEVICE_TOKEN " + prefs.getUserId() + " token-36"));
    }
}
