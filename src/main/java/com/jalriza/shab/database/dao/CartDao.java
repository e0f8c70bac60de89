/*
 * Declares operations for reading all OrderModel records, setting a status by topping id, finding
 * RestaurantInfo items by key and value, bulk inserting, deleting, caching stores and clearing
 * everything.
 */
package com.jalriza.shab.database.dao;

import com.jalriza.shab.api.model.OrderModel;
import com.jalriza.shab.database.entity.RestaurantInfo;

import java.util.List;

public interface CartDao {
    List<OrderModel> getAll();

    void updateItemStatus(String status, String toppingID);

    List<RestaurantInfo> findItems(String key, String value);

    void insertAll(List<OrderModel> toppingItems);

    void deleteItems(List<RestaurantInfo> items);

    /**
     * Caches the stores of a linked collection (LinkedStoreItemModel).
     */
    void insertStores(List<RestaurantInfo> stores);

    void deleteAll();
}
