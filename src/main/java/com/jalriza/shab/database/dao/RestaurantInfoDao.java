/*
 * Declares storing, reading and clearing a RestaurantInfo2 record, reading its store type, and
 * updating distance and delivery charges by restaurant id.
 */
package com.jalriza.shab.database.dao;

import com.jalriza.shab.database.entity.RestaurantInfo2;

public interface RestaurantInfoDao {

    void insert(final RestaurantInfo2 restaurantInfo);

    RestaurantInfo2 getRestaurantInfo();

    void updateDistanceAndCharges(String restId, String distance, double charges);

    String getStoreType();

    void deleteAll();
}
