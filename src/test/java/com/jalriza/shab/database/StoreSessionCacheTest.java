/*
 * Runs DatabaseUtils.replaceData twice against the app database and checks the cached session
 * store, its zone, menu ids and categories after each run. The first call caches a delivery store
 * with one menu and two categories. The second call caches a restaurant with no menus or
 * categories and must leave only that store in the session. The last argument is a zone passed as
 * text.
 */
package com.jalriza.shab.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.jalriza.shab.ShabApp;
import com.jalriza.shab.database.dao.DatabaseUtils;
import com.jalriza.shab.database.entity.MenuCategory;
import com.jalriza.shab.database.entity.RestaurantInfo2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

/** A store opened from getStoreDetail is cached by replaceData and read back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ShabApp.class)
public class StoreSessionCacheTest {
    /** The app keeps one database for the whole process, so under Robolectric it outlives a test. */
    @Before
    public void emptyDatabase() {
        ShabApp.getInstance().getDatabase().clearAllTables();
    }

    /**
     * Categories arrive out of position order, with c2 at position 2 listed before c1 at position
     * 1, yet c1 is expected first when read back. c1 also carries a sub-category, which checks
     * that nested lists survive caching.
     */
    private static final String STORE = "{\"restId\":\"s1\",\"storeType\":\"delivery-store\",\"status\":\"active\","
            + "\"restaurantName\":\"Najd\",\"currencySymbol\":\"SAR\",\"tax\":15,"
            + "\"menuList\":[{\"_id\":\"m1\",\"name\":\"Main\",\"menuNumber\":1,\"isActive\":true}],"
            + "\"categoryList\":[{\"_id\":\"c2\",\"menuId\":\"m1\",\"name\":\"Drinks\",\"position\":2},"
            + "{\"_id\":\"c1\",\"menuId\":\"m1\",\"name\":\"Grills\",\"position\":1,"
            + "\"subCategories\":[{\"_id\":\"x\",\"name\":\"Lamb\"}]}]}";

    @Test
    public void replaceDataCachesTheOpenedStore() {
        RestaurantInfo2 store = new Gson().fromJson(STORE, RestaurantInfo2.class);
        // The zone text "12" is expected back as the number 12 on the cached session row.
        DatabaseUtils.replaceData(store, store.getMenuList(), store.getCategoryList(), "12");

        AppDatabase db = ShabApp.getInstance().getDatabase();
        RestaurantInfo2 saved = db.sessionDao().getRestaurantInfo();
        assertEquals("Najd", saved.getRestaurantName());
        assertEquals(12, saved.getZone());
        assertEquals(15, saved.getTax(), 0);
        assertTrue(DatabaseUtils.isDelivery());
        // zoneDao's ids are expected to be the store's menu ids, here only m1.
        assertEquals(Collections.singletonList("m1"), db.zoneDao().getAllIds());
        List<MenuCategory> categories = db.categoryDao().getByMenuId("m1");
        assertEquals("c1", categories.get(0).getId());
        assertEquals("Lamb", categories.get(0).getSubCategoryList().get(0).getName());

        // A table scan of another (non-delivery) store replaces the whole session.
        RestaurantInfo2 table = new Gson().fromJson("{\"restId\":\"s2\",\"storeType\":\"restaurant\"}", RestaurantInfo2.class);
        // Null menus and categories and a zone that is not a number are passed without an
        // exception. The first store's menu ids and categories are cleared, so only the new store
        // remains.
        DatabaseUtils.replaceData(table, null, null, "not a number");
        assertEquals("s2", db.sessionDao().getRestaurantInfo().getRestId());
        assertFalse(DatabaseUtils.isDelivery());
        assertEquals(0, db.zoneDao().count());
        assertTrue(db.categoryDao().getByMenuId("m1").isEmpty());

        db.clearAllTables();
        assertNull(db.sessionDao().getRestaurantInfo());
    }
}
