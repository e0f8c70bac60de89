package com.jalriza.shab.fragment;

import static com.jalriza.shab.fragment.AccountScreens.waitUntil;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DatabaseInitProvider;
import com.jalriza.shab.R;
import com.jalriza.shab.RestaurantActivityNew;
import com.jalriza.shab.ShabApp;
import com.jalriza.shab.TestBackend;
import com.jalriza.shab.activity.ScannerMlKitActivity;
import com.jalriza.shab.api.model.AddressModel;
import com.jalriza.shab.scan.ShabLinkParser;
import com.jalriza.shab.util.AppPreferences;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;

/** Drives the store (delivery) screens as a user does, against the backend stand-in. */
final class StoreScreens {
    static final String FRESH_BASKET = "5f1a00000000000000000003";
    static final String THOBE_HOUSE = "5f1a00000000000000000004";

    private StoreScreens() {
    }

    /** Backend, Firebase stand-in, a signed-in user with an empty local collection and no address, at midday. */
    static void signedIn(String phone, String name) throws Exception {
        localHour(12);
        TestBackend.start();
        Robolectric.setupContentProvider(DatabaseInitProvider.class, "com.jalriza.shab.firebasedatabase");
        AccountScreens.registerByPhone("+966", phone, name);
        ShabApp.getInstance().getDatabase().collectionDao().deleteAll();
        ShabApp.getInstance().getDatabase().clearAll();
        savedAddress("", "", "");
    }

    /** The delivery address the user saved before (its text and where it is). */
    static void savedAddress(String text, String latitude, String longitude) {
        AddressModel address = new AddressModel();
        address.setAddress(text);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        address.setCountry("");
        address.setState("");
        AppPreferences.getInstance().saveAddress(address);
    }

    /** Makes the device's local time about the given hour of the day. */
    static void localHour(int hour) {
        int offset = hour - ZonedDateTime.now(ZoneOffset.UTC).getHour();
        if (offset > 14) offset -= 24;
        if (offset < -12) offset += 24;
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(offset)));
    }

    /** The home screen scans the store's QR code; the store screen it starts is opened. */
    static RestaurantActivityNew scanStore(String storeId) throws Exception {
        return scanStore(storeId, () -> { });
    }

    /** Same, with a change to what the scan kept on the device before the store screen reads it. */
    static RestaurantActivityNew scanStore(String storeId, Runnable beforeOpen) throws Exception {
        ScannerMlKitActivity scanner = Robolectric.buildActivity(ScannerMlKitActivity.class).setup().get();
        scanner.loadStore(ShabLinkParser.parseScanCode(ShabLinkParser.buildDevLink(storeId, "10")), false, false, null);
        Intent[] started = new Intent[1];
        waitUntil("store screen started", () -> {
            Intent next;
            while ((next = shadowOf(scanner).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(RestaurantActivityNew.class.getName())) {
                    started[0] = next;
                }
            }
            return started[0] != null;
        });
        beforeOpen.run();
        RestaurantActivityNew activity = Robolectric.buildActivity(RestaurantActivityNew.class, started[0]).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static StoreFragment store(RestaurantActivityNew activity) {
        StoreFragment store = (StoreFragment) activity.getSupportFragmentManager().findFragmentByTag(StoreFragment.class.getSimpleName());
        assertNotNull("store screen", store);
        return store;
    }

    static <T extends View> T view(Fragment fragment, int id) {
        T v = fragment.requireView().findViewById(id);
        assertNotNull("view in " + fragment.getClass().getSimpleName(), v);
        return v;
    }

    static String text(Fragment fragment, int id) {
        return ((TextView) view(fragment, id)).getText().toString();
    }

    /** The message the store screen shows in its toast bar. */
    static String toast(Fragment fragment) {
        return view(fragment, R.id.layout_toast_rlToast).getVisibility() == View.VISIBLE ? text(fragment, R.id.layout_toast_tvMessage) : null;
    }

    /** The first shown fragment of this type, in the manager or below it. */
    static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f) && f.isAdded()) return type.cast(f);
            if (f.isAdded()) {
                T inner = find(f.getChildFragmentManager(), type);
                if (inner != null) return inner;
            }
        }
        return null;
    }

    static <T extends Fragment> T waitFor(FragmentManager manager, Class<T> type) throws InterruptedException {
        waitUntil(type.getSimpleName(), () -> {
            T f = find(manager, type);
            return f != null && f.getView() != null && (!(f instanceof DialogFragment) || ((DialogFragment) f).getDialog() != null);
        });
        return find(manager, type);
    }

    /** The row a list shows at this position, laid out. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** How many lines of the backend's log start so. */
    static int logged(String start) {
        try {
            return AccountScreens.backendLog(start).size();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static int rows(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }
}
