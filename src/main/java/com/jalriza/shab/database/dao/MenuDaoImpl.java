/*
 * Implements ZoneDao with hand-written Room statements over the MenuModel table, mapping each row
 * to a MenuCategory2 with the columns _id, name, childrenCounts, menuNumber and isActive. The
 * constructor prepares an insert-or-replace adapter and a shared DELETE statement once, and each
 * method then runs against the single RoomDatabase passed in. The writes insertAll and deleteAll
 * run inside a transaction that commits only if the statement finishes without throwing. The reads
 * count, getAllIds and getAll acquire a pooled query, walk its cursor, and close the cursor and
 * release the query in a finally block.
 */
package com.jalriza.shab.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.jalriza.shab.database.entity.MenuCategory2;

import java.util.ArrayList;
import java.util.List;

public final class MenuDaoImpl implements ZoneDao {
    /**
     * Database that every statement and query runs on; it also owns the transaction wrapping each
     * write.
     */
    private final RoomDatabase __db;

    /**
     * Reused by each insertAll call; because its statement is INSERT OR REPLACE, a row that
     * conflicts with an existing one on a unique key replaces it instead of making the insert
     * fail.
     */
    private final EntityInsertionAdapter __insertionAdapterOfMenuCategory2;

    /**
     * Compiled once and shared: deleteAll acquires it before use and releases it afterwards so the
     * next caller can reuse it.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public MenuDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfMenuCategory2 = new EntityInsertionAdapter<MenuCategory2>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `MenuModel`(`_id`,`name`,`childrenCounts`,`menuNumber`,`isActive`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MenuCategory2 value) {
                // Null strings get an explicit bindNull instead of going through bindString, so a
                // missing id or name is stored as SQL NULL; bind indexes follow the placeholder
                // order of the query above.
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
                stmt.bindLong(3, value.getChildrenCounts());
                stmt.bindLong(4, value.getMenuNumber());
                final int _tmp;
                // SQLite has no boolean type, so isActive is stored as 1 for true and 0 for false;
                // getAll turns any nonzero value back into true.
                _tmp = value.isActive() ? 1 : 0;
                stmt.bindLong(5, _tmp);
            }
        };
        new EntityDeletionOrUpdateAdapter<MenuCategory2>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `MenuModel` WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MenuCategory2 value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
            }
        };
        new EntityDeletionOrUpdateAdapter<MenuCategory2>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR REPLACE `MenuModel` SET `_id` = ?,`name` = ?,`childrenCounts` = ?,`menuNumber` = ?,`isActive` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MenuCategory2 value) {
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
                stmt.bindLong(3, value.getChildrenCounts());
                stmt.bindLong(4, value.getMenuNumber());
                final int _tmp;
                _tmp = value.isActive() ? 1 : 0;
                stmt.bindLong(5, _tmp);
                if (value.getId() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getId());
                }
            }
        };
        new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "Delete  FROM MenuModel where _id= ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM MenuModel";
                return _query;
            }
        };
    }

    @Override
    public void deleteAll() {
        // The statement is acquired outside the transaction and released in the finally block only
        // after endTransaction, so it returns to the pool even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            // Reached only when the delete ran; if it threw, this is skipped and endTransaction
            // rolls the delete back, leaving the table unchanged.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public void insertAll(final List<MenuCategory2> users) {
        __db.beginTransaction();
        try {
            // The whole list goes in under one transaction, so if any insert throws, none of the
            // list is kept; an empty list commits with no change.
            __insertionAdapterOfMenuCategory2.insert(users);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int count() {
        // COUNT(_id) counts only rows whose _id is not NULL; for example, three rows with one NULL
        // _id give 2.
        final String _sql = "SELECT COUNT(_id) FROM MenuModel";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _result;
            // An aggregate without GROUP BY yields one row even for an empty table, which gives 0
            // there; the else branch also falls back to 0 if no row arrives.
            if(_cursor.moveToFirst()) {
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

    @Override
    public List<String> getAllIds() {
        final String _sql = "SELECT _id FROM MenuModel";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Sized to the row count up front; an empty table yields an empty list rather than
            // null, and the order of ids is not fixed because the query has no ORDER BY.
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            String _item;
            while(_cursor.moveToNext()) {
                _item = _cursor.getString(0);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<MenuCategory2> getAll() {
        // Rows come back sorted by name ascending, and SQLite puts NULL names first in that order.
        final String _sql = "SELECT * FROM MenuModel order by name, name ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Columns are located by name, so the table's column order does not matter, but a
            // missing column throws IllegalArgumentException before any row is read.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfChildrenCounts = _cursor.getColumnIndexOrThrow("childrenCounts");
            final int _cursorIndexOfMenuNumber = _cursor.getColumnIndexOrThrow("menuNumber");
            final int _cursorIndexOfActive = _cursor.getColumnIndexOrThrow("isActive");
            final List<MenuCategory2> _result = new ArrayList<MenuCategory2>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final MenuCategory2 _item;
                _item = new MenuCategory2();
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
                final int _tmpChildrenCounts;
                _tmpChildrenCounts = _cursor.getInt(_cursorIndexOfChildrenCounts);
                _item.setChildrenCounts(_tmpChildrenCounts);
                final int _tmpMenuNumber;
                _tmpMenuNumber = _cursor.getInt(_cursorIndexOfMenuNumber);
                _item.setMenuNumber(_tmpMenuNumber);
                final boolean _tmpActive;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfActive);
                _tmpActive = _tmp != 0;
                _item.setActive(_tmpActive);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Cleanup runs even when mapping throws, closing the cursor and handing the query
            // object back to Room's pool.
            _cursor.close();
            _statement.release();
        }
    }
}
