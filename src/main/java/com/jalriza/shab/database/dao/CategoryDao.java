/*
 * Declares the storage operations for menu categories: bulk insert, lookup by menu id, and
 * clearing the table.
 */
package com.jalriza.shab.database.dao;

import com.jalriza.shab.database.entity.MenuCategory;

import java.util.List;

public interface CategoryDao {
    void insertAll(List<MenuCategory> categories);

    List<MenuCategory> getByMenuId(String categoryId);

    void deleteAll();
}
