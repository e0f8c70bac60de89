/*
 * Listener interface for StoreCollection adds and updates, each paired with an int size, and for a
 * loaded RestaurantStore.
 */
package com.jalriza.shab.fragment;

import com.jalriza.shab.database.entity.RestaurantStore;
import com.jalriza.shab.database.entity.StoreCollection;

public interface EntryListener {

    void onEntryAdded(StoreCollection newEntry, int size);

    void onEntryUpdated(StoreCollection updatedEntry, int size);

    void onEntriesLoaded(RestaurantStore updatedEntry);

}
