/*
 * Tests in Robolectric how the app handles Firebase Cloud Messaging. A new token is sent to the
 * test backend, and when the device is offline, RegisterFcmTokenService sends it at the next home
 * start. An order push sends a local broadcast and shows a notification that opens the home
 * screen, while a signed-out device gets neither. push builds the RemoteMessage data maps,
 * localBroadcasts records local broadcasts, and online switches connectivity through the
 * ConnectivityManager shadow. What the backend received is read from its log through
 * HomeKit.logged.
 */
package com.jalriza.shab.home;

import com.jalriza.shab.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;
import com.jalriza.shab.activity.ScannerMlKitActivity;
import com.jalriza.shab.api.model.UserProfile2;
import com.jalriza.shab.fcm.MyFirebaseMessagingService;
import com.jalriza.shab.fcm.RegisterFcmTokenService;
import com.jalriza.shab.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/** The push token reaches the backend, and pushes reach the screens. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Only non-null arguments become data entries, so a test can leave out type, title or body.
     */
    private static RemoteMessage push(String type, String title, String body) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("shab@fcm.googleapis.com");
        if (type != null) message.addData("type", type);
        if (title != null) message.addData("title", title);
        if (body != null) message.addData("body", body);
        return message.build();
    }

    /**
     * Returns a live list that the receiver fills with the action of each matching broadcast in
     * arrival order, so it must be registered before the push is delivered.
     */
    private List<String> localBroadcasts(String... actions) {
        List<String> received = new ArrayList<>();
        IntentFilter filter = new IntentFilter();
        for (String action : actions) filter.addAction(action);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        }, filter);
        return received;
    }

    /**
     * false sets the active network to null, which the shadow reports as no connection; true
     * installs a connected Wi-Fi network.
     */
    private void online(boolean connected) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void tokenIsRegisteredAndRetriedAtTheNextStart() throws Exception {
        UserProfile2 me = HomeKit.signUp("Tala Token", true);
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // The token contains the user id, so the expected log line can only match this account.
        service.onNewToken("token-1-" + me.getUserId());
        assertTrue(HomeKit.logged("DEVICE_TOKEN " + me.getUserId() + " token-1-" + me.getUserId()));
        assertTrue(AppPreferences.getInstance().isUpdated());

        // With no network, the second token cannot reach the backend, and isUpdated must turn
        // false so the token is sent again later.
        online(false);
        service.onNewToken("token-2-" + me.getUserId());
        assertFalse(AppPreferences.getInstance().isUpdated());
        online(true);
        // With the network back, starting the home has to start RegisterFcmTokenService.
        // Robolectric only records started services, so the service is then run by hand.
        ActivityController<ScannerMlKitActivity> home = Robolectric.buildActivity(ScannerMlKitActivity.class).setup();
        Intent start = shadowOf(home.get()).getNextStartedService();
        assertEquals(RegisterFcmTokenService.class.getName(), start.getComponent().getClassName());
        // create followed by handleIntent runs the intent service's work on this thread, using the
        // intent that was recorded.
        Robolectric.buildIntentService(RegisterFcmTokenService.class, start).create().handleIntent();
        assertTrue(HomeKit.logged("DEVICE_TOKEN " + me.getUserId() + " token-2-" + me.getUserId()));
        assertTrue(AppPreferences.getInstance().isUpdated());
        home.pause().stop().destroy();
    }

    @Test
    public void orderPushRefreshesOrdersAndNotifies() throws Exception {
        HomeKit.signUp("Nora Notified", true);
        // Both actions are listened for, so a stray resetTable broadcast would also show up in the
        // list and fail the equality check.
        List<String> received = localBroadcasts("orderUpdate", "resetTable");
        Robolectric.setupService(MyFirebaseMessagingService.class)
                .onMessageReceived(push("order", "Fresh Basket", "Your order is on its way"));
        // LocalBroadcastManager delivers through the main looper, so the looper has to be idled
        // before received is read.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("orderUpdate"), received);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Fresh Basket", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your order is on its way", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // getSavedIntent reads the intent wrapped in the notification's PendingIntent.
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(ScannerMlKitActivity.class.getName(), open.getComponent().getClassName());
        // The flags are compared for equality, so the intent must carry exactly these two flags
        // and no others.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, open.getFlags());
    }

    @Test
    public void nothingReachesASignedOutDevice() throws Exception {
        // There is no signUp here: the backend runs, but the preferences are cleared, so the
        // device has no stored user.
        TestBackend.start();
        AppPreferences.getInstance().clearAll();
        List<String> received = localBroadcasts("orderUpdate", "resetTable");
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(push("order", "Fresh Basket", "Your order is on its way"));
        ShadowLooper.idleMainLooper();
        assertTrue(received.isEmpty());
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
    }
}
