/*
 * Stores menu items in the ItemModel SQLite table through Room and reads them back. Each MenuItem2
 * is spread over 22 columns on the way in and rebuilt from the same columns on the way out. The
 * constructor prepares the insert adapter and the delete-all statement once, and both share the
 * database handle with every query method. Writes (insertAll, deleteAll) each run inside their own
 * transaction. Reads take a pooled query, bind its arguments, walk the cursor and release both in
 * a finally block, with customizations and morePhoto passing through ProfileConverter and
 * ExtraListConverter as JSON text in both directions.
 */
package com.jalriza.shab.database.dao;

import android.database.Cursor;

import com.jalriza.shab.database.ExtraListConverter;
import com.jalriza.shab.database.ProfileConverter;
import com.jalriza.shab.database.entity.MenuItem2;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements PeopleOrderDao over one RoomDatabase. The object keeps no row data of its own, so
 * every call goes straight to the table and sees whatever the last committed write left there.
 */
public final class ItemDaoImpl implements PeopleOrderDao {
  /**
   * Database handle supplied by the caller. It opens the transactions for the two write methods
   * and runs every query.
   */
  private final androidx.room.RoomDatabase __db;

  /**
   * Builds and runs the INSERT OR REPLACE statement for each item handed to insertAll.
   */
  private final androidx.room.EntityInsertionAdapter<MenuItem2> __insertionAdapterOfMenuItem2;

  /**
   * Statement that empties the table. acquire hands out its compiled form and release gives it
   * back, so repeated deleteAll calls can reuse it instead of preparing the SQL again.
   */
  private final androidx.room.SharedSQLiteStatement __deleteAllStatement;

  /**
   * Only sets up the write helpers. Their SQL comes from createQuery and is turned into a
   * statement by Room when one is first acquired.
   */
  public ItemDaoImpl(androidx.room.RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMenuItem2 = new androidx.room.EntityInsertionAdapter<MenuItem2>(__db) {
      @Override
      public String createQuery() {
        // The 22 placeholders follow the column list from left to right, and bind below must fill
        // them under the same numbers: price is the fifth column so it goes to 5, and morePhoto to
        // 22. Adding a column means changing this list, the bind numbering and the readers
        // together. OR REPLACE means an item that conflicts with an existing row on a uniqueness
        // constraint replaces that row instead of failing the insert.
        return "INSERT OR REPLACE INTO `ItemModel`(`_id`,`categoryId`,`menuId`,`name`,`price`,`oldPrice`,`restId`,`type`,`photo`,`icon`,`details`,`isActive`,`position`,`avgRatings`,`ratingCounts`,`linkedCategoryId`,`vegIcon`,`pepperIcon`,`isMultiple`,`subCategory`,`customizations`,`morePhoto`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Called by the adapter once for each item. Every one of the 22 slots is bound on each call,
      // with absent strings written as NULL, so nothing bound for the previous item carries over
      // into the next row.
      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, MenuItem2 value) {
        // The id is bound as text, so _id holds strings. A null id is written as NULL rather than
        // skipped.
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getId());
        }
        if (value.getCategoryId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getCategoryId());
        }
        if (value.getMenuId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getMenuId());
        }
        if (value.getName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getName());
        }
        // Price and oldPrice are bound straight away as REAL values, with no null branch like the
        // text columns have.
        statement.bindDouble(5, value.getPrice());
        statement.bindDouble(6, value.getOldPrice());
        if (value.getRestId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getRestId());
        }
        if (value.getType() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getType());
        }
        if (value.getPhoto() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getPhoto());
        }
        if (value.getIcon() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getIcon());
        }
        if (value.getDetails() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.getDetails());
        }
        // SQLite has no boolean type, so isActive is stored as 1 or 0. The readers turn any
        // nonzero value back into true.
        final int _tmp = value.isActive() ? 1 : 0;
        statement.bindLong(12, _tmp);
        // position is stored as an integer and drives the ORDER BY of the list queries. Rows with
        // equal positions come back in no guaranteed order relative to each other.
        statement.bindLong(13, value.getPosition());
        // avgRatings and ratingCounts are stored as REAL. The rating-filtered queries compare them
        // against 3 and 20, and the readers load them back with getFloat.
        statement.bindDouble(14, value.getAvgRatings());
        statement.bindDouble(15, value.getRatingCounts());
        if (value.getLinkedCategoryId() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, value.getLinkedCategoryId());
        }
        if (value.getVegIcon() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, value.getVegIcon());
        }
        if (value.getPepperIcon() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, value.getPepperIcon());
        }
        final int _tmp_1 = value.isMultiple() ? 1 : 0;
        statement.bindLong(19, _tmp_1);
        if (value.getSubcategory() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, value.getSubcategory());
        }
        // ProfileConverter turns the customizations list into JSON text. If it returns null the
        // column gets NULL, and the readers pass the raw column text back to
        // ProfileConverter.fromJson.
        final String _tmp_2 = ProfileConverter.toJson(value.getCustomizations());
        if (_tmp_2 == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, _tmp_2);
        }
        // morePhoto takes the same path through ExtraListConverter. The toJson and fromJson pair
        // must stay inverse for the photo list to survive a write followed by a read.
        final String _tmp_3 = ExtraListConverter.toJson(value.getMorePhoto());
        if (_tmp_3 == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, _tmp_3);
        }
      }
    };
    // The delete, update and single-row delete statements below are built but never kept or used.
    new androidx.room.EntityDeletionOrUpdateAdapter<MenuItem2>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ItemModel` WHERE `_id` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, MenuItem2 value) {
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getId());
        }
      }
    };
    new androidx.room.EntityDeletionOrUpdateAdapter<MenuItem2>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `ItemModel` SET `_id` = ?,`categoryId` = ?,`menuId` = ?,`name` = ?,`price` = ?,`oldPrice` = ?,`restId` = ?,`type` = ?,`photo` = ?,`icon` = ?,`details` = ?,`isActive` = ?,`position` = ?,`avgRatings` = ?,`ratingCounts` = ?,`linkedCategoryId` = ?,`vegIcon` = ?,`pepperIcon` = ?,`isMultiple` = ?,`subCategory` = ?,`customizations` = ?,`morePhoto` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, MenuItem2 value) {
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getId());
        }
        if (value.getCategoryId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getCategoryId());
        }
        if (value.getMenuId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getMenuId());
        }
        if (value.getName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getName());
        }
        statement.bindDouble(5, value.getPrice());
        statement.bindDouble(6, value.getOldPrice());
        if (value.getRestId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getRestId());
        }
        if (value.getType() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getType());
        }
        if (value.getPhoto() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getPhoto());
        }
        if (value.getIcon() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getIcon());
        }
        if (value.getDetails() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.getDetails());
        }
        final int _tmp = value.isActive() ? 1 : 0;
        statement.bindLong(12, _tmp);
        statement.bindLong(13, value.getPosition());
        statement.bindDouble(14, value.getAvgRatings());
        statement.bindDouble(15, value.getRatingCounts());
        if (value.getLinkedCategoryId() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, value.getLinkedCategoryId());
        }
        if (value.getVegIcon() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, value.getVegIcon());
        }
        if (value.getPepperIcon() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, value.getPepperIcon());
        }
        final int _tmp_1 = value.isMultiple() ? 1 : 0;
        statement.bindLong(19, _tmp_1);
        if (value.getSubcategory() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, value.getSubcategory());
        }
        final String _tmp_2 = ProfileConverter.toJson(value.getCustomizations());
        if (_tmp_2 == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, _tmp_2);
        }
        final String _tmp_3 = ExtraListConverter.toJson(value.getMorePhoto());
        if (_tmp_3 == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, _tmp_3);
        }
        if (value.getId() == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, value.getId());
        }
      }
    };
    new androidx.room.SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Delete  FROM ItemModel where _id= ?";
        return _query;
      }
    };
    // Statement behind deleteAll. It takes no arguments and removes every row, whatever its
    // category, menu or restaurant.
    this.__deleteAllStatement = new androidx.room.SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ItemModel";
        return _query;
      }
    };
  }

  /**
   * Empties ItemModel inside one transaction. If execution throws, setTransactionSuccessful is
   * skipped and endTransaction rolls back, so all rows stay in place.
   */
  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction begins and given back in finally after
    // endTransaction, so it is returned even when the delete throws.
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = __deleteAllStatement.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __deleteAllStatement.release(_stmt);
    }
  }

  /**
   * Writes the whole list in one transaction, so either every item lands or, if any insert throws,
   * none of them do. Each item goes through bind above. An empty list just commits an empty
   * transaction.
   */
  @Override
  public void insertAll(final List<MenuItem2> items) {
    __db.beginTransaction();
    try {
      // insert walks the list in order, so when two items conflict on a unique key, the later one
      // is the row left in the table.
      __insertionAdapterOfMenuItem2.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Counts rows whose _id is not NULL, because COUNT over a column skips NULLs. An aggregate
   * always yields one row, so the 0 branch is only a guard.
   */
  @Override
  public int count() {
    final String _sql = "SELECT COUNT(_id) FROM ItemModel";
    // Takes a reusable query holder from Room's pool with room for 0 bound arguments. The release
    // in finally returns it, so it must not be touched after the method ends.
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the holder in finally frees both even when reading a
      // column throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up one item by _id and rebuilds it column by column, returning null when no row matches.
   * A null id is bound as NULL, and since _id = NULL is never true in SQL, that case also returns
   * null. If several rows shared an id, only the first row the cursor yields would be used.
   */
  @Override
  public MenuItem2 getById(final String id) {
    final String _sql = "SELECT * FROM ItemModel where _id= ?";
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 1);
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    // Runs synchronously on the caller's thread. The method returns only after the row has been
    // copied out of the cursor.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are resolved by name once. getColumnIndexOrThrow throws
      // IllegalArgumentException if the result lacks a column, so a name mismatch between these
      // strings and the table fails on the first read instead of filling the wrong field.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("categoryId");
      final int _cursorIndexOfMenuId = _cursor.getColumnIndexOrThrow("menuId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("price");
      final int _cursorIndexOfOldPrice = _cursor.getColumnIndexOrThrow("oldPrice");
      final int _cursorIndexOfRestId = _cursor.getColumnIndexOrThrow("restId");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfPhoto = _cursor.getColumnIndexOrThrow("photo");
      final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
      final int _cursorIndexOfDetails = _cursor.getColumnIndexOrThrow("details");
      final int _cursorIndexOfIsActive = _cursor.getColumnIndexOrThrow("isActive");
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
      final int _cursorIndexOfAvgRatings = _cursor.getColumnIndexOrThrow("avgRatings");
      final int _cursorIndexOfRatingCounts = _cursor.getColumnIndexOrThrow("ratingCounts");
      final int _cursorIndexOfLinkedCategoryId = _cursor.getColumnIndexOrThrow("linkedCategoryId");
      final int _cursorIndexOfVegIcon = _cursor.getColumnIndexOrThrow("vegIcon");
      final int _cursorIndexOfPepperIcon = _cursor.getColumnIndexOrThrow("pepperIcon");
      final int _cursorIndexOfIsMultiple = _cursor.getColumnIndexOrThrow("isMultiple");
      final int _cursorIndexOfSubcategory = _cursor.getColumnIndexOrThrow("subCategory");
      final int _cursorIndexOfCustomizations = _cursor.getColumnIndexOrThrow("customizations");
      final int _cursorIndexOfMorePhoto = _cursor.getColumnIndexOrThrow("morePhoto");
      final MenuItem2 _result;
      // moveToFirst is false for an empty result, which leads to the null return.
      if (_cursor.moveToFirst()) {
        _result = new MenuItem2();
        _result.setId(_cursor.getString(_cursorIndexOfId));
        _result.setCategoryId(_cursor.getString(_cursorIndexOfCategoryId));
        _result.setMenuId(_cursor.getString(_cursorIndexOfMenuId));
        _result.setName(_cursor.getString(_cursorIndexOfName));
        _result.setPrice(_cursor.getDouble(_cursorIndexOfPrice));
        _result.setOldPrice(_cursor.getDouble(_cursorIndexOfOldPrice));
        _result.setRestId(_cursor.getString(_cursorIndexOfRestId));
        _result.setType(_cursor.getString(_cursorIndexOfType));
        _result.setPhoto(_cursor.getString(_cursorIndexOfPhoto));
        _result.setIcon(_cursor.getString(_cursorIndexOfIcon));
        _result.setDetails(_cursor.getString(_cursorIndexOfDetails));
        final int _tmp;
        // A NULL isActive reads as 0 through getInt on an SQLite cursor, so it becomes false.
        _tmp = _cursor.getInt(_cursorIndexOfIsActive);
        _result.setActive(_tmp != 0);
        _result.setPosition(_cursor.getInt(_cursorIndexOfPosition));
        // Read as float although written with bindDouble. For example, 3.3 stored as a double
        // comes back as the nearest float, about 3.2999999523.
        _result.setAvgRatings(_cursor.getFloat(_cursorIndexOfAvgRatings));
        _result.setRatingCounts(_cursor.getFloat(_cursorIndexOfRatingCounts));
        _result.setLinkedCategoryId(_cursor.getString(_cursorIndexOfLinkedCategoryId));
        _result.setVegIcon(_cursor.getString(_cursorIndexOfVegIcon));
        _result.setPepperIcon(_cursor.getString(_cursorIndexOfPepperIcon));
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsMultiple);
        _result.setMultiple(_tmp_1 != 0);
        _result.setSubcategory(_cursor.getString(_cursorIndexOfSubcategory));
        // The column text, possibly null, goes through the converters. What a NULL column becomes
        // is decided by fromJson.
        _result.setCustomizations(ProfileConverter.fromJson(_cursor.getString(_cursorIndexOfCustomizations)));
        _result.setMorePhoto(ExtraListConverter.fromJson(_cursor.getString(_cursorIndexOfMorePhoto)));
      } else {
        // Callers must handle null here, for both a missing id and a null argument.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every item in one category, sorted by position in ascending order. It returns an empty
   * list when none match, and also for a null categoryId, because categoryId = NULL matches
   * nothing.
   */
  @Override
  public List<MenuItem2> getByCollection(final String categoryId) {
    final String _sql = "SELECT * FROM ItemModel where  categoryId= ? order by position, position  ASC";
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 1);
    if (categoryId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, categoryId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("categoryId");
      final int _cursorIndexOfMenuId = _cursor.getColumnIndexOrThrow("menuId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("price");
      final int _cursorIndexOfOldPrice = _cursor.getColumnIndexOrThrow("oldPrice");
      final int _cursorIndexOfRestId = _cursor.getColumnIndexOrThrow("restId");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfPhoto = _cursor.getColumnIndexOrThrow("photo");
      final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
      final int _cursorIndexOfDetails = _cursor.getColumnIndexOrThrow("details");
      final int _cursorIndexOfIsActive = _cursor.getColumnIndexOrThrow("isActive");
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
      final int _cursorIndexOfAvgRatings = _cursor.getColumnIndexOrThrow("avgRatings");
      final int _cursorIndexOfRatingCounts = _cursor.getColumnIndexOrThrow("ratingCounts");
      final int _cursorIndexOfLinkedCategoryId = _cursor.getColumnIndexOrThrow("linkedCategoryId");
      final int _cursorIndexOfVegIcon = _cursor.getColumnIndexOrThrow("vegIcon");
      final int _cursorIndexOfPepperIcon = _cursor.getColumnIndexOrThrow("pepperIcon");
      final int _cursorIndexOfIsMultiple = _cursor.getColumnIndexOrThrow("isMultiple");
      final int _cursorIndexOfSubcategory = _cursor.getColumnIndexOrThrow("subCategory");
      final int _cursorIndexOfCustomizations = _cursor.getColumnIndexOrThrow("customizations");
      final int _cursorIndexOfMorePhoto = _cursor.getColumnIndexOrThrow("morePhoto");
      // getCount only sets the list's starting capacity. The cursor starts before the first row,
      // so moveToNext visits each row exactly once.
      final List<MenuItem2> _result = new ArrayList<MenuItem2>(_cursor.getCount());
      // Each pass builds a fresh MenuItem2. The returned items therefore share no state with each
      // other or with the cursor, which is closed before the caller sees them.
      while (_cursor.moveToNext()) {
        final MenuItem2 _item;
        _item = new MenuItem2();
        _item.setId(_cursor.getString(_cursorIndexOfId));
        _item.setCategoryId(_cursor.getString(_cursorIndexOfCategoryId));
        _item.setMenuId(_cursor.getString(_cursorIndexOfMenuId));
        _item.setName(_cursor.getString(_cursorIndexOfName));
        _item.setPrice(_cursor.getDouble(_cursorIndexOfPrice));
        _item.setOldPrice(_cursor.getDouble(_cursorIndexOfOldPrice));
        _item.setRestId(_cursor.getString(_cursorIndexOfRestId));
        _item.setType(_cursor.getString(_cursorIndexOfType));
        _item.setPhoto(_cursor.getString(_cursorIndexOfPhoto));
        _item.setIcon(_cursor.getString(_cursorIndexOfIcon));
        _item.setDetails(_cursor.getString(_cursorIndexOfDetails));
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsActive);
        _item.setActive(_tmp != 0);
        _item.setPosition(_cursor.getInt(_cursorIndexOfPosition));
        _item.setAvgRatings(_cursor.getFloat(_cursorIndexOfAvgRatings));
        _item.setRatingCounts(_cursor.getFloat(_cursorIndexOfRatingCounts));
        _item.setLinkedCategoryId(_cursor.getString(_cursorIndexOfLinkedCategoryId));
        _item.setVegIcon(_cursor.getString(_cursorIndexOfVegIcon));
        _item.setPepperIcon(_cursor.getString(_cursorIndexOfPepperIcon));
        final boolean _tmpIsMultiple;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsMultiple);
        _tmpIsMultiple = _tmp_1 != 0;
        _item.setMultiple(_tmpIsMultiple);
        _item.setSubcategory(_cursor.getString(_cursorIndexOfSubcategory));
        _item.setCustomizations(ProfileConverter.fromJson(_cursor.getString(_cursorIndexOfCustomizations)));
        _item.setMorePhoto(ExtraListConverter.fromJson(_cursor.getString(_cursorIndexOfMorePhoto)));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts rows in the given menuId that have at least 20 ratings and an average of at least 3. A
   * row with 25 ratings averaging 3.5 counts; one with 19 ratings at 5.0 or 40 ratings at 2.9 does
   * not. It uses the same filter as getPeopleOrderItems, so it matches that list's size apart from
   * rows with a NULL _id, which COUNT(_id) skips.
   */
  @Override
  public int countByCategory(final String menuId) {
    final String _sql = "SELECT COUNT(_id) FROM ItemModel where menuId= ? and ratingCounts >= 20 and avgRatings >= 3";
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 1);
    if (menuId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, menuId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Lists the items of one menuId that pass the rating filter, sorted by position. Both bounds are
   * inclusive, so exactly 20 ratings averaging exactly 3 qualifies. A null menuId gives an empty
   * list.
   */
  @Override
  public List<MenuItem2> getPeopleOrderItems(final String menuId) {
    final String _sql = "SELECT * FROM ItemModel where menuId= ? and ratingCounts >= 20 and avgRatings >= 3 order by position, position  ASC";
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 1);
    if (menuId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, menuId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("categoryId");
      final int _cursorIndexOfMenuId = _cursor.getColumnIndexOrThrow("menuId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("price");
      final int _cursorIndexOfOldPrice = _cursor.getColumnIndexOrThrow("oldPrice");
      final int _cursorIndexOfRestId = _cursor.getColumnIndexOrThrow("restId");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfPhoto = _cursor.getColumnIndexOrThrow("photo");
      final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
      final int _cursorIndexOfDetails = _cursor.getColumnIndexOrThrow("details");
      final int _cursorIndexOfIsActive = _cursor.getColumnIndexOrThrow("isActive");
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
      final int _cursorIndexOfAvgRatings = _cursor.getColumnIndexOrThrow("avgRatings");
      final int _cursorIndexOfRatingCounts = _cursor.getColumnIndexOrThrow("ratingCounts");
      final int _cursorIndexOfLinkedCategoryId = _cursor.getColumnIndexOrThrow("linkedCategoryId");
      final int _cursorIndexOfVegIcon = _cursor.getColumnIndexOrThrow("vegIcon");
      final int _cursorIndexOfPepperIcon = _cursor.getColumnIndexOrThrow("pepperIcon");
      final int _cursorIndexOfIsMultiple = _cursor.getColumnIndexOrThrow("isMultiple");
      final int _cursorIndexOfSubcategory = _cursor.getColumnIndexOrThrow("subCategory");
      final int _cursorIndexOfCustomizations = _cursor.getColumnIndexOrThrow("customizations");
      final int _cursorIndexOfMorePhoto = _cursor.getColumnIndexOrThrow("morePhoto");
      // Rows are mapped exactly as in getByCollection, so a change to one mapping has to be
      // repeated in the other list readers and in getById.
      final List<MenuItem2> _result = new ArrayList<MenuItem2>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final MenuItem2 _item;
        _item = new MenuItem2();
        _item.setId(_cursor.getString(_cursorIndexOfId));
        _item.setCategoryId(_cursor.getString(_cursorIndexOfCategoryId));
        _item.setMenuId(_cursor.getString(_cursorIndexOfMenuId));
        _item.setName(_cursor.getString(_cursorIndexOfName));
        _item.setPrice(_cursor.getDouble(_cursorIndexOfPrice));
        _item.setOldPrice(_cursor.getDouble(_cursorIndexOfOldPrice));
        _item.setRestId(_cursor.getString(_cursorIndexOfRestId));
        _item.setType(_cursor.getString(_cursorIndexOfType));
        _item.setPhoto(_cursor.getString(_cursorIndexOfPhoto));
        _item.setIcon(_cursor.getString(_cursorIndexOfIcon));
        _item.setDetails(_cursor.getString(_cursorIndexOfDetails));
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsActive);
        _item.setActive(_tmp != 0);
        _item.setPosition(_cursor.getInt(_cursorIndexOfPosition));
        _item.setAvgRatings(_cursor.getFloat(_cursorIndexOfAvgRatings));
        _item.setRatingCounts(_cursor.getFloat(_cursorIndexOfRatingCounts));
        _item.setLinkedCategoryId(_cursor.getString(_cursorIndexOfLinkedCategoryId));
        _item.setVegIcon(_cursor.getString(_cursorIndexOfVegIcon));
        _item.setPepperIcon(_cursor.getString(_cursorIndexOfPepperIcon));
        final boolean _tmpIsMultiple;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsMultiple);
        _tmpIsMultiple = _tmp_1 != 0;
        _item.setMultiple(_tmpIsMultiple);
        _item.setSubcategory(_cursor.getString(_cursorIndexOfSubcategory));
        _item.setCustomizations(ProfileConverter.fromJson(_cursor.getString(_cursorIndexOfCustomizations)));
        _item.setMorePhoto(ExtraListConverter.fromJson(_cursor.getString(_cursorIndexOfMorePhoto)));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the name column, not _id, of items in restId whose name contains the given text
   * anywhere. For name "pan" the pattern becomes '%pan%', which also matches "Paneer Tikka"
   * because SQLite LIKE ignores ASCII case by default. A % or _ inside name acts as a wildcard. A
   * null name or restId makes the condition NULL and gives an empty list.
   */
  @Override
  public List<String> getIds(final String name, final String restId) {
    // Rows whose type is NULL are left out too, because NULL != 'subtitle' evaluates to NULL
    // rather than true.
    final String _sql = "SELECT name FROM ItemModel where  name LIKE '%' || ? || '%' and type!='subtitle' and  restId= ?";
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 2);
    if (name == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, name);
    }
    if (restId == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, restId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Without DISTINCT, two items with the same name both appear in the result.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item;
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Collects every _id in the table, unfiltered and in whatever order SQLite returns them. A NULL
   * id shows up as a null element.
   */
  @Override
  public List<String> getAllIds() {
    final String _sql = "SELECT _id FROM ItemModel";
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item;
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Like getByCollection, but it also requires the subCategory column to equal subcategory, with
   * rows sorted by position. A null for either argument gives an empty list.
   */
  @Override
  public List<MenuItem2> getByCollectionAndCategory(final String categoryId,
      final String subcategory) {
    // The SQL writes the column as subcategory, which still matches subCategory because SQLite
    // column names are case-insensitive.
    final String _sql = "SELECT * FROM ItemModel where  categoryId= ? and subcategory= ? order by position, position  ASC";
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 2);
    if (categoryId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, categoryId);
    }
    if (subcategory == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, subcategory);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("categoryId");
      final int _cursorIndexOfMenuId = _cursor.getColumnIndexOrThrow("menuId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("price");
      final int _cursorIndexOfOldPrice = _cursor.getColumnIndexOrThrow("oldPrice");
      final int _cursorIndexOfRestId = _cursor.getColumnIndexOrThrow("restId");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfPhoto = _cursor.getColumnIndexOrThrow("photo");
      final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
      final int _cursorIndexOfDetails = _cursor.getColumnIndexOrThrow("details");
      final int _cursorIndexOfIsActive = _cursor.getColumnIndexOrThrow("isActive");
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
      final int _cursorIndexOfAvgRatings = _cursor.getColumnIndexOrThrow("avgRatings");
      final int _cursorIndexOfRatingCounts = _cursor.getColumnIndexOrThrow("ratingCounts");
      final int _cursorIndexOfLinkedCategoryId = _cursor.getColumnIndexOrThrow("linkedCategoryId");
      final int _cursorIndexOfVegIcon = _cursor.getColumnIndexOrThrow("vegIcon");
      final int _cursorIndexOfPepperIcon = _cursor.getColumnIndexOrThrow("pepperIcon");
      final int _cursorIndexOfIsMultiple = _cursor.getColumnIndexOrThrow("isMultiple");
      final int _cursorIndexOfSubcategory = _cursor.getColumnIndexOrThrow("subCategory");
      final int _cursorIndexOfCustomizations = _cursor.getColumnIndexOrThrow("customizations");
      final int _cursorIndexOfMorePhoto = _cursor.getColumnIndexOrThrow("morePhoto");
      final List<MenuItem2> _result = new ArrayList<MenuItem2>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final MenuItem2 _item;
        _item = new MenuItem2();
        _item.setId(_cursor.getString(_cursorIndexOfId));
        _item.setCategoryId(_cursor.getString(_cursorIndexOfCategoryId));
        _item.setMenuId(_cursor.getString(_cursorIndexOfMenuId));
        _item.setName(_cursor.getString(_cursorIndexOfName));
        _item.setPrice(_cursor.getDouble(_cursorIndexOfPrice));
        _item.setOldPrice(_cursor.getDouble(_cursorIndexOfOldPrice));
        _item.setRestId(_cursor.getString(_cursorIndexOfRestId));
        _item.setType(_cursor.getString(_cursorIndexOfType));
        _item.setPhoto(_cursor.getString(_cursorIndexOfPhoto));
        _item.setIcon(_cursor.getString(_cursorIndexOfIcon));
        _item.setDetails(_cursor.getString(_cursorIndexOfDetails));
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsActive);
        _item.setActive(_tmp != 0);
        _item.setPosition(_cursor.getInt(_cursorIndexOfPosition));
        _item.setAvgRatings(_cursor.getFloat(_cursorIndexOfAvgRatings));
        _item.setRatingCounts(_cursor.getFloat(_cursorIndexOfRatingCounts));
        _item.setLinkedCategoryId(_cursor.getString(_cursorIndexOfLinkedCategoryId));
        _item.setVegIcon(_cursor.getString(_cursorIndexOfVegIcon));
        _item.setPepperIcon(_cursor.getString(_cursorIndexOfPepperIcon));
        final boolean _tmpIsMultiple;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsMultiple);
        _tmpIsMultiple = _tmp_1 != 0;
        _item.setMultiple(_tmpIsMultiple);
        _item.setSubcategory(_cursor.getString(_cursorIndexOfSubcategory));
        _item.setCustomizations(ProfileConverter.fromJson(_cursor.getString(_cursorIndexOfCustomizations)));
        _item.setMorePhoto(ExtraListConverter.fromJson(_cursor.getString(_cursorIndexOfMorePhoto)));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts rows with a non-NULL _id in one category, so it agrees with the size of
   * getByCollection's list apart from NULL ids. A null categoryId gives 0.
   */
  @Override
  public int countByCollection(final String categoryId) {
    final String _sql = "SELECT COUNT(_id) FROM ItemModel where categoryId = ?";
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 1);
    if (categoryId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, categoryId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the name of every row, unfiltered and in unspecified order. Duplicates are kept, and
   * NULL names come back as null elements.
   */
  @Override
  public List<String> getAllNames() {
    final String _sql = "SELECT name FROM ItemModel";
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item;
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
