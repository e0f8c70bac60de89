/*
 * Declares storage operations for zones held as MenuCategory2 rows: bulk insert, listing, counting
 * and clearing.
 */
package com.jalriza.shab.database.dao;

import com.jalriza.shab.database.entity.MenuCategory2;

import java.util.List;

public interface ZoneDao {

    void insertAll(List<MenuCategory2> list);

    List<String> getAllIds();

    List<MenuCategory2> getAll();

    void deleteAll();

    int count();


}
