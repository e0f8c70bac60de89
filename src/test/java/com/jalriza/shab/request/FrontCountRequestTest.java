package com.jalriza.shab.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalriza.shab.TestBackend;
import com.jalriza.shab.api.model.AuthResponse;
import com.jalriza.shab.api.model2.FrontCountBody;
import com.jalriza.shab.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrontCountRequestTest {

    @Test
    public void otpRequestReachesTheBackendAndHandsOverTheReplyOrTheError() throws Exception {
        TestBackend.start();
        AppPreferences.getInstance().clearAll();
        FrontCountBody body = new FrontCountBody();
        body.setCountryCode("+966");
        body.setPhoneNumber("598760001");

        TestListener<AuthResponse> ok = new TestListener<>();
        new FrontCountRequest(ok).updateFrontCount(body);
        ok.await();
        assertTrue(ok.started);
        assertTrue(ok.value.isNewUser());
        assertEquals(1, ok.value.getFrontCount());
        assertEquals(1, AppPreferences.getInstance().getOtpSentCount());

        TestListener<AuthResponse> refused = new TestListener<>();
        new FrontCountRequest(refused).updateFrontCount(new FrontCountBody());
        refused.await();
        assertNull(refused.value);
        assertEquals(0, (int) refused.code);
        assertEquals("Enter a phone number or an e-mail address", refused.message);
    }
}
