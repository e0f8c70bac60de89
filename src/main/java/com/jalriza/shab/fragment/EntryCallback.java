/*
 * Callback interface that hands one loaded MenuCategory to its implementer.
 */
package com.jalriza.shab.fragment;

import com.jalriza.shab.database.entity.MenuCategory;

public interface EntryCallback {

    void onEntryLoaded(MenuCategory entry);
}
