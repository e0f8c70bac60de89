/*
 * Robolectric tests drive the help topic list, the support feedback form and the friends-message
 * screen against the test backend, then check the on-screen views and the backend's log. Each test
 * signs up a user, builds the activity with setup(), and waits on conditions before asserting,
 * since results arrive after taps and loads. The empty-list test overwrites the backend's help
 * content and writes it back in a finally block, so later reloads and tests again see four topics.
 */
package com.jalriza.shab.fragment;

import static com.jalriza.shab.fragment.CollectionScreens.follow;
import static com.jalriza.shab.fragment.CollectionScreens.logged;
import static com.jalriza.shab.fragment.CollectionScreens.row;
import static com.jalriza.shab.fragment.CollectionScreens.rows;
import static com.jalriza.shab.fragment.CollectionScreens.signUp;
import static com.jalriza.shab.fragment.CollectionScreens.tap;
import static com.jalriza.shab.fragment.CollectionScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.jalriza.shab.R;
import com.jalriza.shab.TestBackend;
import com.jalriza.shab.activity.HelpActivity;
import com.jalriza.shab.activity.SettingActivity;
import com.jalriza.shab.activity.SupportActivity;
import com.jalriza.shab.api.model.UserProfile2;
import com.jalriza.shab.util.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

/** Help topics, feedback to support, and a message to my friends. */
@RunWith(RobolectricTestRunner.class)
public class HelpAndSupportTest {

    /**
     * Runs before every test, so each one talks to a started backend before any sign-up.
     */
    @Before
    public void backend() throws Exception {
        TestBackend.start();
    }

    /**
     * Looks the id up in the view of the fragment that AccountScreens.top returns, not in the
     * activity root, so it reads the screen currently pushed on top; requireView throws if that
     * fragment has no view yet.
     */
    private static View shownView(FragmentActivity a, int id) {
        return AccountScreens.top(a).requireView().findViewById(id);
    }

    @Test
    public void helpTopicsListAndATopicsDetailsOpen() throws Exception {
        signUp("Me");
        FragmentActivity a = Robolectric.buildActivity(HelpActivity.class).setup().get();
        RecyclerView topics = a.findViewById(R.id.fragment_help_rvHelp);
        // Topics load after the activity is set up, so reading row 0 before four rows exist would
        // fail or read nothing.
        waitUntil("topics", () -> rows(topics) == 4);
        assertEquals("How do I order at a table?",
                ((TextView) row(topics, 0).findViewById(R.id.itemlist_help_tvQuestion)).getText().toString());

        tap(row(topics, 0));
        // The tap pushes a details fragment; its views are read only after it is on top.
        waitUntil("details", () -> AccountScreens.top(a) instanceof HelpDetailsFragment);
        assertEquals("How do I order at a table?", ((TextView) shownView(a, R.id.tvTitle)).getText().toString());
        assertTrue(((TextView) shownView(a, R.id.fragment_help_detail_tvDetails)).getText().toString()
                .startsWith("Scan the QR code on your table"));
    }

    @Test
    public void anEmptyHelpListShowsTheEmptyViewAndATapOnItReloads() throws Exception {
        signUp("Me");
        // The reply to this POST is kept so its "data" member can be posted back as the original
        // help content.
        String saved = TestBackend.http("POST", "admin/help", "{\"help\":[]}");
        // Declared outside the try so the activity stays usable after the finally block.
        FragmentActivity a;
        try {
            a = Robolectric.buildActivity(HelpActivity.class).setup().get();
            View empty = a.findViewById(R.id.layout_empty_view_llMain);
            waitUntil("empty view", () -> empty.getVisibility() == View.VISIBLE);
        } finally {
            // Runs whether or not the wait succeeds, so the backend never keeps the empty list;
            // the reload tapped below depends on this restore to get four rows back.
            TestBackend.http("POST", "admin/help", JsonParser.parseString(saved).getAsJsonObject().get("data").toString());
        }
        RecyclerView topics = a.findViewById(R.id.fragment_help_rvHelp);
        assertEquals(0, rows(topics));
        // With the content restored, tapping the empty view reloads the list, and the view is
        // expected to become GONE once four rows show.
        tap(a.findViewById(R.id.layout_empty_view_llMain));
        waitUntil("topics", () -> rows(topics) == 4);
        assertEquals(View.GONE, a.findViewById(R.id.layout_empty_view_llMain).getVisibility());
    }

    @Test
    public void feedbackReachesSupportAndTheScreenClosesButAnEmptyOneCannotBeSent() throws Exception {
        signUp("Me");
        FragmentActivity a = Robolectric.buildActivity(SupportActivity.class).setup().get();
        EditText field = a.findViewById(R.id.fragment_support_etFeedback);
        View send = a.findViewById(R.id.fragment_support_btnSubmit);
        // The button starts disabled, and whitespace-only text keeps it disabled.
        assertFalse(send.isEnabled());
        field.setText("   ");
        assertFalse(send.isEnabled());
        // A tap on the disabled button must neither send nor close the screen.
        tap(send);
        assertFalse(a.isFinishing());

        // The random suffix makes the text unique, so the log check cannot match feedback left by
        // another test.
        String feedback = "Lovely app " + UUID.randomUUID();
        field.setText(feedback);
        assertTrue(send.isEnabled());
        tap(send);
        waitUntil("screen closed", a::isFinishing);
        // The log entry carries the sender's name, a colon and a space, then the feedback text.
        assertTrue(logged("SUPPORT", "Me: " + feedback));
    }

    @Test
    public void aMessageToMyFriendsReachesTheServerWithinTwoTo150Characters() throws Exception {
        // Two users are signed up and follow(me) is called, which the expected log line at the end
        // records as to=1.
        UserProfile2 me = signUp("Me");
        signUp("Sara");
        follow(me);
        // Storing the first account's profile makes the settings screen act as that user, whose
        // collection id appears in the expected log key.
        AppPreferences.getInstance().saveUserProfile(me);
        FragmentActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(a.findViewById(R.id.fragment_settings_llSendNotification));
        waitUntil("message screen", () -> AccountScreens.top(a) instanceof SendNotificationFragment);
        EditText field = (EditText) shownView(a, R.id.fragment_send_notification_etMessage);
        View send = shownView(a, R.id.fragment_send_notification_btnNext);

        // Probes both edges of the 2..150 range: one and 151 characters leave the button disabled,
        // two and 150 enable it.
        field.setText("a");
        assertFalse(send.isEnabled());
        field.setText(repeat(151));
        assertFalse(send.isEnabled());
        field.setText("ab");
        assertTrue(send.isEnabled());
        field.setText(repeat(150));
        assertTrue(send.isEnabled());

        String message = "Dinner at Najd Grill? " + UUID.randomUUID();
        field.setText(message);
        tap(send);
        // The send is taken as done once the message fragment is no longer on top.
        waitUntil("message screen closed", () -> !(AccountScreens.top(a) instanceof SendNotificationFragment));
        assertTrue(logged("FRIENDS_NOTIFY " + me.getCollectionId() + " to=1", message));
    }

    /**
     * Builds a string of n 'x' characters; n of 0 gives an empty string.
     */
    private static String repeat(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append('x');
        return b.toString();
    }
}
