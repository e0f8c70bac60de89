package com.jalriza.shab.fragment;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.api.model.CollectionListResponse;
import com.jalriza.shab.api.model.UserProfile2;
import com.jalriza.shab.api.model2.AddRestaurantBody;
import com.jalriza.shab.api.model2.Pagination;
import com.jalriza.shab.api.model2.ProductIdRequest;
import com.jalriza.shab.network.api.ApiClient;
import com.jalriza.shab.request.ItemSearchRequest;
import com.jalriza.shab.request.WishlistRequest;
import com.jalriza.shab.util.AppPreferences;
import com.jalriza.shab.request.TestListener;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

/**
 * Accounts, collections and friends prepared on the backend stand-in through the app's own
 * requests, and the waiting and looking that a user does on the collection and help screens.
 */
final class CollectionScreens {
    static final String NAJD_GRILL = "5f1a00000000000000000001";
    static final String BAYT_COFFEE = "5f1a00000000000000000002";
    static final String FRESH_BASKET = "5f1a00000000000000000003";
    static final String THOBE_HOUSE = "5f1a00000000000000000004";

    private static final Random RANDOM = new Random();

    private CollectionScreens() {
    }

    /** Lets the main looper run (frames included) until the condition holds. */
    static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Taps a view after the screens' one-second tap guards have passed. */
    static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    static void longPress(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        view.performLongClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    static int rows(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The row view at a position, once the list has laid it out. */
    static View row(RecyclerView list, int position) throws InterruptedException {
        list.scrollToPosition(position);
        waitUntil("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A new account with a phone number of its own, signed in (its session is in the preferences). */
    static UserProfile2 signUp(String name) throws Exception {
        return AccountScreens.registerByPhone("966", "5" + (10000000 + RANDOM.nextInt(89999999)), name);
    }

    /** Saves a store into the signed-in user's collection, as the store profile does. */
    static void saveStore(String storeId) throws Exception {
        AddRestaurantBody body = new AddRestaurantBody();
        body.setStoreId(storeId);
        body.setCollectionId(AppPreferences.getInstance().getCollectionId());
        TestListener<JsonObject> r = new TestListener<>();
        new WishlistRequest(r).execute(body);
        r.await();
    }

    /** Follows a friend's collection, as scanning the friend's code at home does. */
    static void follow(UserProfile2 friend) throws Exception {
        ProductIdRequest body = new ProductIdRequest();
        body.setUserId(friend.getUserId());
        TestListener<JsonObject> r = new TestListener<>();
        new ItemSearchRequest(r).execute(body);
        r.await();
        AppPreferences.getInstance().setNewFriend(true);
    }

    /** The signed-in user's collections as the server now holds them. */
    static List<com.jalriza.shab.database.entity.StoreCollection> serverCollections() throws IOException {
        Pagination page = new Pagination();
        page.setLimit(100);
        retrofit2.Response<ApiResponse<CollectionListResponse>> r = ApiClient.getApiService()
                .getShabAllCollection(ApiClient.getCommonHeaders(), page).execute();
        assertNotNull(r.body());
        return r.body().getData().getCollectionList();
    }

    /** Whether the backend stand-in has logged a line that starts so and contains the text. */
    static boolean logged(String start, String text) throws IOException {
        for (String line : Files.readAllLines(Paths.get(System.getProperty("shab.backend.log", "target/backend.log")),
                StandardCharsets.UTF_8)) {
            if (line.startsWith(start) && line.contains(text)) return true;
        }
        return false;
    }
}
