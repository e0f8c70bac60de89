/*
 * Caches one delivery order and two linked-collection stores through the DAO returned by
 * storeOrderDao, which is typed CartDao, and reads them back. Gson builds both from JSON shaped
 * like a server reply. The order checks show which JSON fields land behind which getters, and the
 * store checks show that lookups match on both the collection id and the user id.
 */
package com.jalriza.shab.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.jalriza.shab.ShabApp;
import com.jalriza.shab.api.model.OrderListResponse;
import com.jalriza.shab.api.model.OrderModel;
import com.jalriza.shab.api.model.StoreListResponse;
import com.jalriza.shab.database.dao.CartDao;
import com.jalriza.shab.database.entity.RestaurantInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** Delivery orders and linked-collection stores cached through StoreDao. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ShabApp.class)
public class StoreOrderCacheTest {
    /** The app keeps one database for the whole process, so under Robolectric it outlives a test. */
    @Before
    public void emptyDatabase() {
        ShabApp.getInstance().getDatabase().clearAllTables();
    }

    @Test
    public void ordersAndLinkedStoresAreCached() {
        CartDao dao = ShabApp.getInstance().getDatabase().storeOrderDao();
        // The JSON field deliveryAddress is read back through getCustomerAddress.
        // isDeliveryChargeDeleted keeps its true value through the round trip, and the nested
        // orderItems list survives as well.
        OrderListResponse orders = new Gson().fromJson("{\"total\":1,\"orders\":[{\"_id\":\"o1\",\"deliveryAddress\":\"Olaya\","
                + "\"orderStatus\":\"Preparing\",\"totalAmount\":38.5,\"isDeliveryChargeDeleted\":true,"
                + "\"orderItems\":[{\"id\":\"i1\",\"name\":\"Mixed Grill\",\"fullPrice\":65}]}]}", OrderListResponse.class);
        // Clearing before inserting means the read below sees only the orders of this reply.
        dao.deleteAll();
        dao.insertAll(orders.getOrderModels());
        OrderModel cached = dao.getAll().get(0);
        assertEquals("Olaya", cached.getCustomerAddress());
        assertEquals(38.5, cached.getTotalAmount(), 0);
        assertTrue(cached.isDeliveryChargeDeleted());
        assertEquals("Mixed Grill", cached.getOrderItems().get(0).getName());

        StoreListResponse linked = new Gson().fromJson("{\"stores\":[{\"_id\":\"s1\",\"restaurantName\":\"Najd\"},"
                + "{\"_id\":\"s2\",\"restaurantName\":\"Bayt\"}]}", StoreListResponse.class);
        // The store JSON carries no collection or user id, so each store is tagged before the
        // insert. findItems then needs both ids to match, which is why the lookup with user "u2"
        // comes back empty.
        for (RestaurantInfo store : linked.getStoreList()) {
            store.setCollectionId("lc1");
            store.setShabId("u1");
        }
        dao.insertStores(linked.getStoreList());
        assertTrue(dao.findItems("lc1", "u2").isEmpty());
        List<RestaurantInfo> stores = dao.findItems("lc1", "u1");
        // Index 1 is Bayt, the second store in the reply, so the stores come back here in the
        // order they were inserted.
        assertEquals("Bayt", stores.get(1).getRestName());
        dao.deleteItems(stores);
        assertTrue(dao.findItems("lc1", "u1").isEmpty());
    }
}
