package com.jalriza.shab.database;

import static org.junit.Assert.assertEquals;

import com.jalriza.shab.ShabApp;
import com.jalriza.shab.database.dao.DatabaseUtils;
import com.jalriza.shab.database.entity.MenuItem2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** The item cache and its "People love" rule (at least 20 ratings averaging 3 or more). */
@RunWith(RobolectricTestRunner.class)
@Config(application = ShabApp.class)
public class ItemCacheRulesTest {
    /** The app keeps one database for the whole process, so under Robolectric it outlives a test. */
    @Before
    public void emptyDatabase() {
        ShabApp.getInstance().getDatabase().clearAllTables();
    }

    private static MenuItem2 item(String id, float ratings, float average) {
        MenuItem2 i = new MenuItem2();
        i.setId(id);
        i.setMenuId("m1");
        i.setCategoryId("c1");
        i.setType("item");
        i.setRatingCounts(ratings);
        i.setAvgRatings(average);
        return i;
    }

    @Test
    public void peopleLoveTakesWellRatedItemsOfTheMenu() {
        DatabaseUtils.insertPeopleOrder(Arrays.asList(item("loved", 20, 3), item("few", 19, 4.9f),
                item("low", 50, 2.9f)));
        DatabaseUtils.insertPeopleOrder(null);

        assertEquals(1, ShabApp.getInstance().getDatabase().peopleOrderDao().countByCategory("m1"));
        List<MenuItem2> loved = DatabaseUtils.getItems("CATEGORY_PEOPLE_ORDER", "m1");
        assertEquals(1, loved.size());
        assertEquals("loved", loved.get(0).getId());
        assertEquals(3, DatabaseUtils.getItems("c1", "m1").size());

        // A category already cached is not refilled from a later reply.
        DatabaseUtils.insertIfMissing(Arrays.asList(item("new", 0, 0)), "c1");
        assertEquals(3, DatabaseUtils.getItems("c1", "m1").size());
    }
}
