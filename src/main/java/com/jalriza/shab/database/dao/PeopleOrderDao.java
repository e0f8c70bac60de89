/*
 * Declares the storage operations for people-order menu items: bulk insert, lookups and counts by
 * id, collection or category, id and name listings, and clearing the table.
 */
package com.jalriza.shab.database.dao;

import com.jalriza.shab.database.entity.MenuItem2;

import java.util.List;

public interface PeopleOrderDao {
    void insertAll(List<MenuItem2> items);

    int countByCategory(String categoryId);

    MenuItem2 getById(String id);

    int countByCollection(String collectionId);

    List<String> getIds(String collectionId, String categoryId);

    List<String> getAllIds();

    List<String> getAllNames();

    List<MenuItem2> getByCollectionAndCategory(String collectionId, String categoryId);

    List<MenuItem2> getByCollection(String collectionId);

    List<MenuItem2> getPeopleOrderItems(String collectionId);

    int count();

    void deleteAll();
}
