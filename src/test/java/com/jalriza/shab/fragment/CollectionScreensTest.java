/*
 * Robolectric tests open CollectionActivity against TestBackend and check what the collection
 * screens show and change. Accounts, saved stores and follows are set up first through
 * CollectionScreens, using the app's own requests. The tests tap and long-press rows and dialogs,
 * then check each change twice: on the server through serverCollections, and in the app's database
 * through collectionDao. Each signUp saves its session in the preferences, and the helpers act for
 * the account signed up last. Because replies arrive on other threads, every check polls with
 * waitUntil, and dialogs are located among the activity's fragments.
 */
package com.jalriza.shab.fragment;

import static com.jalriza.shab.fragment.CollectionScreens.BAYT_COFFEE;
import static com.jalriza.shab.fragment.CollectionScreens.FRESH_BASKET;
import static com.jalriza.shab.fragment.CollectionScreens.NAJD_GRILL;
import static com.jalriza.shab.fragment.CollectionScreens.THOBE_HOUSE;
import static com.jalriza.shab.fragment.CollectionScreens.follow;
import static com.jalriza.shab.fragment.CollectionScreens.longPress;
import static com.jalriza.shab.fragment.CollectionScreens.row;
import static com.jalriza.shab.fragment.CollectionScreens.rows;
import static com.jalriza.shab.fragment.CollectionScreens.saveStore;
import static com.jalriza.shab.fragment.CollectionScreens.serverCollections;
import static com.jalriza.shab.fragment.CollectionScreens.signUp;
import static com.jalriza.shab.fragment.CollectionScreens.tap;
import static com.jalriza.shab.fragment.CollectionScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.jalriza.shab.R;
import com.jalriza.shab.RestaurantActivityNew;
import com.jalriza.shab.ShabApp;
import com.jalriza.shab.TestBackend;
import com.jalriza.shab.activity.CollectionActivity;
import com.jalriza.shab.api.model.UserProfile2;
import com.jalriza.shab.api.model2.FriendCollectionRequest;
import com.jalriza.shab.database.entity.StoreCollection;
import com.jalriza.shab.dialog.ConfirmationDialog;
import com.jalriza.shab.dialog.EditFriendDialog;
import com.jalriza.shab.dialog.FriendCollectionDialog;
import com.jalriza.shab.dialog.StoreProfileDialog;
import com.jalriza.shab.dialog.TextInputDialog;
import com.jalriza.shab.request.PaymentRequest;
import com.jalriza.shab.util.AppPreferences;
import com.jalriza.shab.request.TestListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The collections screen, a collection's stores, store options and friends' collections. */
@RunWith(RobolectricTestRunner.class)
public class CollectionScreensTest {

    /**
     * Only the backend is started; preferences are not cleared here, since each test signs up
     * fresh accounts whose sessions the helpers save.
     */
    @Before
    public void backend() throws Exception {
        TestBackend.start();
    }

    /**
     * setup() takes the activity through create, start and resume, so the screen starts loading
     * collections at once.
     */
    private static FragmentActivity openCollections() {
        return Robolectric.buildActivity(CollectionActivity.class).setup().get();
    }

    /**
     * The list of collections, one row per collection, each with a strip of its stores.
     */
    private static RecyclerView collectionList(FragmentActivity a) {
        return a.findViewById(R.id.fragment_collection_rvCollection);
    }

    /**
     * The store list shown on the pager's second page after a collection's title is tapped.
     */
    private static RecyclerView storeList(FragmentActivity a) {
        return a.findViewById(R.id.fragment_collection_rvItems);
    }

    private static String title(View collectionRow) {
        return ((TextView) collectionRow.findViewById(R.id.row_collection_tvCategory)).getText().toString();
    }

    /**
     * Reads every row through row(), which scrolls each position into view and waits for its
     * layout. A row that never appears ends in an AssertionError after the 15-second wait.
     */
    private static List<String> titles(RecyclerView list) throws InterruptedException {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows(list); i++) titles.add(title(row(list, i)));
        return titles;
    }

    /** The dialog of that class the screen shows now. */
    @SuppressWarnings("unchecked")
    private static <T extends DialogFragment> T shown(FragmentActivity a, Class<T> type) throws InterruptedException {
        // Polls until a matching dialog has a view, then casts; the cast holds because find only
        // returns instances of the given class.
        waitUntil(type.getSimpleName(), () -> find(a, type) != null);
        return (T) find(a, type);
    }

    /**
     * Returns the first added fragment of the class that already has a view, so a dialog that is
     * added but not yet built counts as absent; returns null when none matches.
     */
    private static Fragment find(FragmentActivity a, Class<?> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded() && f.getView() != null) return f;
        }
        return null;
    }

    /** A friend whose collection holds the given stores, followed by a newly signed-up me. */
    private static UserProfile2 meFollowing(String friendName, String... stores) throws Exception {
        // The order matters: saveStore writes into the collection of whoever is signed in, so the
        // friend signs up and saves first. Only then does "Me" sign up, becoming the user who
        // follows the friend.
        UserProfile2 friend = signUp(friendName);
        for (String store : stores) saveStore(store);
        signUp("Me");
        follow(friend);
        return friend;
    }

    /**
     * Stands in for a pull gesture. The private mListener field is read by reflection, refreshing
     * is set on, and onRefresh is called directly. A renamed field would fail here with
     * NoSuchFieldException.
     */
    private static void pullToRefresh(SwipeRefreshLayout swipe) throws Exception {
        assertTrue("pull-to-refresh enabled", swipe.isEnabled());
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /**
     * Ten friends each save a store and "Me" follows all of them, making 11 collections. Only 10
     * rows load first, with my collection in row 0 and "Friend 02" in row 1.
     */
    @Test
    public void collectionsListMineFirstThenFriendsPageInMoreAndRefreshOnPull() throws Exception {
        List<UserProfile2> friends = new ArrayList<>();
        for (int i = 1; i <= 10; i++) {
            friends.add(signUp(String.format("Friend %02d", i)));
            saveStore(NAJD_GRILL);
        }
        signUp("Me");
        saveStore(BAYT_COFFEE);
        for (UserProfile2 friend : friends) follow(friend);

        FragmentActivity a = openCollections();
        RecyclerView list = collectionList(a);
        waitUntil("first page", () -> rows(list) == 10);
        assertEquals("My collection", title(row(list, 0)));
        assertEquals("Friend 02", title(row(list, 1)));

        // Reaching row 9 loads the second page: the list grows to 11 rows and row 1 becomes
        // "Friend 01". Opening the list has also cleared the new-friend flag that follow() set.
        row(list, 9);
        waitUntil("second page", () -> rows(list) == 11);
        assertEquals("Friend 01", title(row(list, 1)));
        assertFalse(AppPreferences.getInstance().hasNewFriend());

        // The server drops one friend's collection (from another device); a pull reloads page one.
        FriendCollectionRequest gone = new FriendCollectionRequest();
        // Index 4 is "Friend 05". After the server drops that collection, the pull must give 11 −
        // 1 = 10 rows without that title, with my collection still first.
        gone.setCollection_id(friends.get(4).getCollectionId());
        TestListener<JsonObject> removed = new TestListener<>();
        new PaymentRequest(removed).execute(gone);
        removed.await();
        pullToRefresh(a.findViewById(R.id.fragment_collection_swLayout));
        waitUntil("refreshed list", () -> rows(list) == 10 && !titlesOrEmpty(list).contains("Friend 05"));
        assertEquals("My collection", title(row(list, 0)));
    }

    /**
     * Lets a waitUntil condition read titles without failing the test: a row that times out yields
     * an empty list, and the outer wait simply polls again.
     */
    private static List<String> titlesOrEmpty(RecyclerView list) {
        try {
            return titles(list);
        } catch (InterruptedException | AssertionError e) {
            return new ArrayList<>();
        }
    }

    /**
     * A store in a friend's strip opens RestaurantActivityNew, carrying the friend's collection id
     * under both extra keys. "fromCamera" is read with a default of true, so the check passes only
     * if the extra is present and false.
     */
    @Test
    public void aCollectionOpensItsStoresAndAStoreOpensItsFlow() throws Exception {
        UserProfile2 friend = meFollowing("Sara", NAJD_GRILL, FRESH_BASKET);
        FragmentActivity a = openCollections();
        RecyclerView list = collectionList(a);
        waitUntil("collections", () -> rows(list) == 2);

        // A store in the strip of Sara's collection opens its flow, linked to her collection.
        RecyclerView strip = row(list, 1).findViewById(R.id.row_collection_rvItems);
        tap(row(strip, 0));
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(RestaurantActivityNew.class.getName(), started.getComponent().getClassName());
        assertEquals(friend.getCollectionId(), started.getStringExtra("collectionId"));
        assertEquals(friend.getCollectionId(), started.getStringExtra("BUNDLE_KEY_LINKED_COLLECTION_ID"));
        assertFalse(started.getBooleanExtra("fromCamera", true));

        // The collection's title opens its stores on the second page.
        tap(row(list, 1).findViewById(R.id.row_collection_tvCategory));
        // The title tap moves the pager to page 1 and shows the friend's name. Stores may come in
        // any order, so their names are collected before checking.
        ViewPager pager = a.findViewById(R.id.fragment_collection_pager_vpCollection);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Sara", ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
        RecyclerView stores = storeList(a);
        waitUntil("stores", () -> rows(stores) == 2);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            names.add(((TextView) row(stores, i).findViewById(R.id.row_item_vertical_tvName)).getText().toString());
        }
        assertTrue(names.contains("Najd Grill") && names.contains("Fresh Basket"));

        // The row is picked by the name found above. Its launch must carry the store id as
        // "restId", the type "delivery-store" and the friend's collection id.
        tap(row(stores, names.indexOf("Fresh Basket")));
        started = shadowOf(a).getNextStartedActivity();
        assertEquals(RestaurantActivityNew.class.getName(), started.getComponent().getClassName());
        assertEquals(FRESH_BASKET, started.getStringExtra("restId"));
        assertEquals("delivery-store", started.getStringExtra("type"));
        assertEquals(friend.getCollectionId(), started.getStringExtra("collectionId"));
    }

    /**
     * A long press on a store in the friend's collection offers to save it into mine. "mine" is
     * read after meFollowing, so it is the id of "Me"'s collection.
     */
    @Test
    public void aLongPressOnAStoreOffersToSaveAndRemoveIt() throws Exception {
        meFollowing("Sara", NAJD_GRILL);
        String mine = AppPreferences.getInstance().getCollectionId();
        FragmentActivity a = openCollections();
        RecyclerView list = collectionList(a);
        waitUntil("collections", () -> rows(list) == 2);
        tap(row(list, 1).findViewById(R.id.row_collection_tvCategory));
        RecyclerView stores = storeList(a);
        waitUntil("stores", () -> rows(stores) == 1);

        longPress(row(stores, 0));
        StoreProfileDialog profile = shown(a, StoreProfileDialog.class);
        tap(profile.requireView().findViewById(R.id.dialog_store_profile_tvAddToCollection));
        // Both copies are checked: the server's list of my collection's stores and the local count
        // of that store in my collection.
        waitUntil("saved on the server", () -> storesOf(serverMine()).contains(NAJD_GRILL));
        waitUntil("saved here", () -> ShabApp.getInstance().getDatabase().collectionDao().countStore(mine, NAJD_GRILL) == 1);

        // The same button now removes it, after a confirmation.
        tap(profile.requireView().findViewById(R.id.dialog_store_profile_tvAddToCollection));
        // Tapping the same button again asks for confirmation first, and the store must then be
        // gone from both the server and the local database.
        ConfirmationDialog confirm = shown(a, ConfirmationDialog.class);
        tap(confirm.requireView().findViewById(R.id.dialog_set_text_btnPositive));
        waitUntil("removed on the server", () -> !storesOf(serverMine()).contains(NAJD_GRILL));
        waitUntil("removed here", () -> ShabApp.getInstance().getDatabase().collectionDao().countStore(mine, NAJD_GRILL) == 0);
    }

    /**
     * Takes the first server collection as mine, since the list puts the user's own collection
     * first. An IOException becomes an AssertionError and fails the test.
     */
    private static StoreCollection serverMine() {
        try {
            return serverCollections().get(0);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Returns the ids of the collection's stores; a collection with no store list gives an empty
     * list.
     */
    private static List<String> storesOf(StoreCollection c) {
        List<String> ids = new ArrayList<>();
        if (c.getStoreModel() != null) for (com.jalriza.shab.database.entity.RestaurantStore s : c.getStoreModel()) ids.add(s.getId());
        return ids;
    }

    /**
     * The friend's options open only from a long press on the collection title, and they show the
     * friend's name.
     */
    @Test
    public void aFriendsCollectionIsRenamedSharedAndDeleted() throws Exception {
        UserProfile2 friend = meFollowing("Sara", NAJD_GRILL);
        FragmentActivity a = openCollections();
        RecyclerView list = collectionList(a);
        waitUntil("collections", () -> rows(list) == 2);

        // Rename
        longPress(row(list, 1).findViewById(R.id.row_collection_tvCategory));
        EditFriendDialog options = shown(a, EditFriendDialog.class);
        assertEquals("Sara", ((TextView) options.requireView().findViewById(R.id.dialog_edit_friend_tvName)).getText().toString());
        tap(options.requireView().findViewById(R.id.dialog_edit_friend_tvEdit));
        TextInputDialog rename = shown(a, TextInputDialog.class);
        ((EditText) rename.requireView().findViewById(R.id.dialog_set_text_etTextNormal)).setText("Sara's picks");
        tap(rename.requireView().findViewById(R.id.dialog_set_text_btnPositive));
        // Server index 1 is the friend's collection. Locally, the title is compared only once both
        // rows are readable; otherwise it compares "" and keeps polling.
        waitUntil("renamed on the server", () -> "Sara's picks".equals(serverCollectionsOrEmpty().get(1).getName()));
        waitUntil("renamed here", () -> "Sara's picks".equals(titlesOrEmpty(list).size() == 2 ? titlesOrEmpty(list).get(1) : ""));

        // Share its QR code
        longPress(row(list, 1).findViewById(R.id.row_collection_tvCategory));
        // The QR dialog must show the new name, and cancelling it must close the options dialog as
        // well.
        options = shown(a, EditFriendDialog.class);
        tap(options.requireView().findViewById(R.id.dialog_edit_friend_tvQrCode));
        FriendCollectionDialog qr = shown(a, FriendCollectionDialog.class);
        assertEquals("Sara's picks", ((TextView) qr.requireView().findViewById(R.id.dialog_friend_collection_tvName)).getText().toString());
        tap(qr.requireView().findViewById(R.id.dialog_friend_collection_btnCancel));
        waitUntil("options closed", () -> find(a, EditFriendDialog.class) == null);

        // Delete
        longPress(row(list, 1).findViewById(R.id.row_collection_tvCategory));
        // Confirming the delete leaves one collection on the server and one row on screen, and
        // removes the friend's collection from the local database.
        options = shown(a, EditFriendDialog.class);
        tap(options.requireView().findViewById(R.id.dialog_edit_friend_tvDelete));
        ConfirmationDialog confirm = shown(a, ConfirmationDialog.class);
        tap(confirm.requireView().findViewById(R.id.dialog_set_text_btnPositive));
        waitUntil("deleted on the server", () -> serverCollectionsOrEmpty().size() == 1);
        waitUntil("deleted here", () -> rows(list) == 1);
        assertNull(ShabApp.getInstance().getDatabase().collectionDao().getCollection(friend.getCollectionId()));
    }

    /**
     * Turns an IOException into an empty list, so polling conditions keep polling.
     */
    private static List<StoreCollection> serverCollectionsOrEmpty() {
        try {
            return serverCollections();
        } catch (java.io.IOException e) {
            return new ArrayList<>();
        }
    }

    /**
     * Right after a long press on my own row, with only 20 ms of looper time and no wait, no
     * friend options dialog has appeared.
     */
    @Test
    public void myOwnCollectionOffersNoFriendOptions() throws Exception {
        meFollowing("Sara", NAJD_GRILL);
        FragmentActivity a = openCollections();
        RecyclerView list = collectionList(a);
        waitUntil("collections", () -> rows(list) == 2);
        longPress(row(list, 0).findViewById(R.id.row_collection_tvCategory));
        assertNull(find(a, EditFriendDialog.class));

        // On my collection's page the title is no button either.
        tap(row(list, 0).findViewById(R.id.row_collection_tvCategory));
        // On my own collection's page the title reads "My collection", and tapping it opens no
        // options.
        assertEquals("My collection", ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
        tap(a.findViewById(R.id.tvTitle));
        assertNull(find(a, EditFriendDialog.class));
    }

    @Test
    public void storesShowTheirDistanceAndTheDeliveryBandForTheSavedLocation() throws Exception {
        meFollowing("Sara", FRESH_BASKET, THOBE_HOUSE);
        // Standing at Fresh Basket in Riyadh: 0 km and its first band; Thobe House is in Jeddah.
        AppPreferences.getInstance().putPreference("lat", "24.8100");
        AppPreferences.getInstance().putPreference("long", "46.6200");
        FragmentActivity a = openCollections();
        RecyclerView list = collectionList(a);
        waitUntil("collections", () -> rows(list) == 2);
        tap(row(list, 1).findViewById(R.id.row_collection_tvCategory));
        RecyclerView stores = storeList(a);
        waitUntil("stores", () -> rows(stores) == 2);
        // Row order is not fixed, so each row is checked by its name. Fresh Basket must read "0
        // Km" and "Delivery SAR 10". The other store's distance, with " Km" removed and parsed,
        // must exceed 50, and its fee must read "Delivery SAR 40".
        for (int i = 0; i < 2; i++) {
            View store = row(stores, i);
            String name = ((TextView) store.findViewById(R.id.row_item_vertical_tvName)).getText().toString();
            String distance = ((TextView) store.findViewById(R.id.row_item_vertical_tvDistance)).getText().toString();
            String delivery = ((TextView) store.findViewById(R.id.row_item_vertical_tvDetails)).getText().toString();
            if (name.equals("Fresh Basket")) {
                assertEquals("0 Km", distance);
                assertEquals("Delivery SAR 10", delivery);
            } else {
                assertTrue(distance, Double.parseDouble(distance.replace(" Km", "")) > 50);
                assertEquals("Delivery SAR 40", delivery);
            }
        }
    }
}
