/*
 * Implements CategoryDao by hand against the CategoryModel table with Room's low-level adapter and
 * statement classes. Inserts bind each MenuCategory field to a positional parameter, and reads map
 * cursor columns back onto a new MenuCategory. The subCategories column holds the sub-category
 * list as JSON through SubCategoryListConverter, and the boolean isActive is stored as an integer.
 * Every write runs inside a transaction on the shared RoomDatabase, and the pooled statements are
 * released in finally blocks so they can be reused.
 */
package com.jalriza.shab.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.jalriza.shab.api.model.SubCategory;
import com.jalriza.shab.database.SubCategoryListConverter;
import com.jalriza.shab.database.entity.MenuCategory;

import java.util.ArrayList;
import java.util.List;

public final class CategoryDaoImpl implements CategoryDao {
  /**
   * Shared database handle used for transactions and queries; all statements below are created
   * against it.
   */
  private final RoomDatabase database;

  /**
   * Uses INSERT OR REPLACE, so inserting a category whose _id already exists overwrites that row
   * rather than failing.
   */
  private final EntityInsertionAdapter<MenuCategory> insertionAdapter;

  /**
   * Reusable DELETE-all statement; acquire and release must be paired so the shared statement can
   * be handed out again.
   */
  private final SharedSQLiteStatement clearStatement;

  public CategoryDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<MenuCategory>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `CategoryModel`(`_id`,`name`,`menuId`,`restId`,`photo`,`childrenCounts`,`isActive`,`position`,`menuNumber`,`subCategories`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MenuCategory value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getMenuId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMenuId());
        }
        if (value.getRestId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getRestId());
        }
        if (value.getPhoto() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPhoto());
        }
        // Integer fields are bound as longs without null checks because they are primitives on the
        // entity.
        stmt.bindLong(6, value.getChildrenCounts());
        final int _tmp;
        // SQLite has no boolean type, so true is stored as 1 and false as 0; getByMenuId turns any
        // nonzero value back into true.
        _tmp = value.isActive() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        stmt.bindLong(8, value.getPosition());
        stmt.bindLong(9, value.getMenuNumber());
        // Sub-categories are stored as JSON text; a null list becomes "" and comes back as null
        // when read.
        final String _tmp_1 =  SubCategoryListConverter.toJson(value.getSubCategoryList());
        if (_tmp_1 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_1);
        }
      }
    };
    new EntityDeletionOrUpdateAdapter<MenuCategory>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `CategoryModel` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MenuCategory value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    new EntityDeletionOrUpdateAdapter<MenuCategory>(database) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `CategoryModel` SET `_id` = ?,`name` = ?,`menuId` = ?,`restId` = ?,`photo` = ?,`childrenCounts` = ?,`isActive` = ?,`position` = ?,`menuNumber` = ?,`subCategories` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MenuCategory value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getMenuId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMenuId());
        }
        if (value.getRestId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getRestId());
        }
        if (value.getPhoto() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPhoto());
        }
        stmt.bindLong(6, value.getChildrenCounts());
        final int _tmp;
        _tmp = value.isActive() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        stmt.bindLong(8, value.getPosition());
        stmt.bindLong(9, value.getMenuNumber());
        final String _tmp_1 =  SubCategoryListConverter.toJson(value.getSubCategoryList());
        if (_tmp_1 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_1);
        }
        if (value.getId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getId());
        }
      }
    };
    new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "Delete  FROM CategoryModel where _id= ?";
      }
    };
    // Removes every row of CategoryModel with no WHERE clause; used by AppDatabase.clearAll.
    this.clearStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM CategoryModel";
      }
    };
  }

  @Override
  public void deleteAll() {
    final SupportSQLiteStatement stmt = clearStatement.acquire();
    database.beginTransaction();
    try {
      stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      clearStatement.release(stmt);
    }
  }

  @Override
  public void insertAll(List<MenuCategory> menus) {
    database.beginTransaction();
    try {
      insertionAdapter.insert(menus);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<MenuCategory> getByMenuId(String id) {
    // Rows come back sorted by position in ascending order.
    final String _sql = "SELECT * FROM CategoryModel where menuId= ? order by position, position  ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null id binds NULL, and "menuId = NULL" never matches in SQL, so a null menu id yields an
    // empty list.
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    final Cursor _cursor = database.query(_statement);
    try {
      // Column indexes are looked up once before the loop; a missing column throws
      // IllegalArgumentException instead of reading the wrong data.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfMenuId = _cursor.getColumnIndexOrThrow("menuId");
      final int _cursorIndexOfRestId = _cursor.getColumnIndexOrThrow("restId");
      final int _cursorIndexOfPhoto = _cursor.getColumnIndexOrThrow("photo");
      final int _cursorIndexOfChildrenCounts = _cursor.getColumnIndexOrThrow("childrenCounts");
      final int _cursorIndexOfIsActive = _cursor.getColumnIndexOrThrow("isActive");
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
      final int _cursorIndexOfMenuNumber = _cursor.getColumnIndexOrThrow("menuNumber");
      final int _cursorIndexOfSubcategories = _cursor.getColumnIndexOrThrow("subCategories");
      // The list is sized from the cursor row count, so the result is empty, not null, when
      // nothing matches.
      final List<MenuCategory> _result = new ArrayList<MenuCategory>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MenuCategory _item;
        _item = new MenuCategory();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpMenuId;
        _tmpMenuId = _cursor.getString(_cursorIndexOfMenuId);
        _item.setMenuId(_tmpMenuId);
        final String _tmpRestId;
        _tmpRestId = _cursor.getString(_cursorIndexOfRestId);
        _item.setRestId(_tmpRestId);
        final String _tmpPhoto;
        _tmpPhoto = _cursor.getString(_cursorIndexOfPhoto);
        _item.setPhoto(_tmpPhoto);
        final int _tmpChildrenCounts;
        _tmpChildrenCounts = _cursor.getInt(_cursorIndexOfChildrenCounts);
        _item.setChildrenCounts(_tmpChildrenCounts);
        final boolean _tmpIsActive;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsActive);
        _tmpIsActive = _tmp != 0;
        _item.setActive(_tmpIsActive);
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        _item.setPosition(_tmpPosition);
        final int _tmpMenuNumber;
        _tmpMenuNumber = _cursor.getInt(_cursorIndexOfMenuNumber);
        _item.setMenuNumber(_tmpMenuNumber);
        final List<SubCategory> _tmpSubCategoryList;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfSubcategories);
        // Malformed JSON in the column gives a null sub-category list instead of failing the whole
        // query.
        _tmpSubCategoryList =  SubCategoryListConverter.fromJson(_tmp_1);
        _item.setSubCategoryList(_tmpSubCategoryList);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor and returns the query object to Room's pool whether mapping succeeded or
      // threw.
      _cursor.close();
      _statement.release();
    }
  }
}
