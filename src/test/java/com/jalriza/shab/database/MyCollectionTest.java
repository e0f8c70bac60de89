/*
 * Exercises CollectionDao and DatabaseUtils against the app's Room database, which is emptied
 * before each test. The tests save and remove a store under a collection id, and show that
 * repeated saves of one store into one collection keep one row. They also show that the
 * notification flag belongs to each store-and-collection pair, and that a whole collection
 * round-trips with its stores. The "collectionId" preference is set to "mine" wherever
 * DatabaseUtils' collection helpers are checked, matching the id the stores are saved under.
 */
package com.jalriza.shab.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalriza.shab.ShabApp;
import com.jalriza.shab.database.dao.CollectionDao;
import com.jalriza.shab.database.dao.DatabaseUtils;
import com.jalriza.shab.database.entity.RestaurantStore;
import com.jalriza.shab.database.entity.StoreCollection;
import com.jalriza.shab.util.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** Stores saved to and removed from my collection, and the collection caches. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ShabApp.class)
public class MyCollectionTest {
    /** The app keeps one database for the whole process, so under Robolectric it outlives a test. */
    @Before
    public void emptyDatabase() {
        ShabApp.getInstance().getDatabase().clearAllTables();
    }

    private static RestaurantStore store(String id, int score) {
        RestaurantStore s = new RestaurantStore();
        s.setId(id);
        s.setScore(score);
        return s;
    }

    @Test
    public void storeIsAddedToAndRemovedFromMyCollection() {
        // The DatabaseUtils count and store list below are expected to follow this preference,
        // because s1 is saved under the same id "mine".
        AppPreferences.getInstance().putPreference("collectionId", "mine");
        CollectionDao dao = ShabApp.getInstance().getDatabase().collectionDao();

        dao.insertStore(store("s1", 10), "mine");
        assertTrue(dao.countStore("mine", "s1") > 0);
        assertEquals(1, DatabaseUtils.getCollectionCount());
        assertEquals("s1", DatabaseUtils.getStoresForCollection().get(0).getId());

        dao.deleteStore("s1", "mine");
        assertEquals(0, dao.countStore("mine", "s1"));
        assertEquals(0, DatabaseUtils.getCollectionCount());
    }

    @Test
    public void storeIsSavedOnceAndNotificationFlagIsPerCollection() {
        CollectionDao dao = ShabApp.getInstance().getDatabase().collectionDao();
        dao.insertStore(store("s1", 10), "mine");
        // A second insert of s1 into "mine" still counts as one row. The same store may also sit
        // in "friend" as a separate row.
        dao.insertStore(store("s1", 10), "mine");
        dao.insertStore(store("s1", 10), "friend");
        assertEquals(1, dao.countStore("mine", "s1"));
        assertEquals(0, dao.countStore("mine", "s2"));

        // After the flag is set for s1 in "mine", existsStore is true for that pair only, even
        // though s1 is also saved in "friend".
        dao.updateNotification("s1", "mine", true);
        assertTrue(dao.existsStore("s1", "mine"));
        assertFalse(dao.existsStore("s1", "friend"));
    }

    @Test
    public void collectionsAreSavedAndDeletedWithTheirStores() {
        AppPreferences.getInstance().putPreference("collectionId", "mine");
        CollectionDao dao = ShabApp.getInstance().getDatabase().collectionDao();
        StoreCollection friend = new StoreCollection();
        friend.setCollectionId("f1");
        friend.setName("Sara");
        // Store b (score 9) is expected back ahead of store a (score 1).
        friend.setStoreModel(Arrays.asList(store("a", 1), store("b", 9)));
        dao.saveCollection(friend);

        // getAll is expected to hold two entries after this single save, with the saved collection
        // second. The size stays 2 after its stores are deleted and drops to 1 only after
        // delete(friend) removes the collection itself.
        StoreCollection cached = dao.getAll().get(1);
        assertEquals("Sara", cached.getName());
        assertEquals("b", cached.getStoreModel().get(0).getId());

        dao.deleteStoresByCollection("f1");
        assertTrue(dao.getStoresOf("f1").isEmpty());
        assertEquals(2, dao.getAll().size());
        dao.delete(friend);
        assertEquals(1, dao.getAll().size());
    }
}
