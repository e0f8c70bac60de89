/*
 * Persists RestaurantInfo2 objects in the RestaurantInfoModel table through Room's low-level API,
 * binding and reading 30 columns by hand. The constructor prepares an insert-or-replace adapter
 * and two shared statements: one rewrites distance and deliveryCharges for a restId, and one
 * empties the table. These are reused across calls and acquired and released around each use.
 * Writes run in a transaction that commits only when the statement completes, while reads map the
 * first cursor row and return null when the table is empty. Only deliveryChargeList passes through
 * ProductListConverter, stored as one string in the deliveryChargesbyOwner column.
 */
package com.jalriza.shab.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.jalriza.shab.database.ProductListConverter;
import com.jalriza.shab.database.entity.RestaurantInfo2;

public final class RestaurantInfoDaoImpl implements RestaurantInfoDao {
    /**
     * Single database for every statement; its transactions wrap insert, updateDistanceAndCharges
     * and deleteAll.
     */
    private final RoomDatabase __db;

    /**
     * Adapter used by insert; with INSERT OR REPLACE, writing a record that conflicts with an
     * existing row on a unique key replaces that row instead of failing.
     */
    private final EntityInsertionAdapter __insertionAdapterOfRestaurantInfo2;

    /**
     * Shared UPDATE behind updateDistanceAndCharges; it must be acquired before binding and
     * released after use so later calls can reuse it.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateDistanceAndCharges;

    /**
     * Shared unfiltered DELETE used by deleteAll, following the same acquire-then-release rule as
     * the update statement.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    /**
     * Takes the database every method will use and builds the reusable statements from it, so all
     * later calls share these objects.
     */
    public RestaurantInfoDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfRestaurantInfo2 = new EntityInsertionAdapter<RestaurantInfo2>(__db) {
            @Override
            public String createQuery() {
                // The column list fixes the bind positions below: 1 restId to 12 closingTime, 13
                // maximumPersonOnTable, 14 to 19 the remaining text fields, 20 to 25 the numeric
                // and flag fields, 26 deliveryChargesbyOwner, 27 tax, 28 distance, 29
                // deliveryCharges and 30 zone. Adding or reordering a column means changing both
                // this list and every bind index.
                return "INSERT OR REPLACE INTO `RestaurantInfoModel`(`restId`,`storeType`,`productType`,`status`,`customersCount`,`linkedCollectionId`,`tableName`,`restaurantName`,`restLogo`,`type`,`openingTime`,`closingTime`,`maximumPersonOnTable`,`restaurantLat`,`restaurantLong`,`paymentMethod`,`orderEnable`,`currencySymbol`,`buzzButtonText`,`workingZone`,`menuCount`,`activeMenuCount`,`deliveryMinimum`,`deliveryWorkingZone`,`deliveryIsActive`,`deliveryChargesbyOwner`,`tax`,`distance`,`deliveryCharges`,`zone`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RestaurantInfo2 value) {
                // Each String field is checked first: null becomes SQL NULL through bindNull and
                // anything else is bound as text, so no null ever reaches bindString.
                if (value.getRestId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getRestId());
                }
                if (value.getStoreType() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getStoreType());
                }
                if (value.getProductType() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getProductType());
                }
                if (value.getStatus() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getStatus());
                }
                if (value.getCustomersCount() == null) {
                    stmt.bindNull(5);
                } else {
                    // customersCount is bound as text, matching the String its getter returns, and
                    // getRestaurantInfo reads it back with getString.
                    stmt.bindString(5, value.getCustomersCount());
                }
                if (value.getLinkedCollectionId() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getLinkedCollectionId());
                }
                if (value.getTableName() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getTableName());
                }
                if (value.getRestaurantName() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getRestaurantName());
                }
                if (value.getRestLogo() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getRestLogo());
                }
                if (value.getType() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getType());
                }
                if (value.getOpeningTime() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getOpeningTime());
                }
                if (value.getClosingTime() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getClosingTime());
                }
                // Bound without a null check and widened to a long; getRestaurantInfo reads it
                // back with getInt.
                stmt.bindLong(13, value.getMaximumPersonOnTable());
                if (value.getRestaurantLat() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getRestaurantLat());
                }
                if (value.getRestaurantLong() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getRestaurantLong());
                }
                if (value.getPaymentMethod() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getPaymentMethod());
                }
                if (value.getOrderEnable() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getOrderEnable());
                }
                if (value.getCurrencySymbol() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getCurrencySymbol());
                }
                if (value.getBuzzButtonText() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getBuzzButtonText());
                }
                // Positions 20 to 24 and 27, 29 and 30 carry no null checks: integer fields go
                // through bindLong, and deliveryMinimum, tax and deliveryCharges through
                // bindDouble.
                stmt.bindLong(20, value.getWorkingZone());
                stmt.bindLong(21, value.getMenuCount());
                stmt.bindLong(22, value.getActiveMenuCount());
                stmt.bindDouble(23, value.getDeliveryMinimum());
                stmt.bindLong(24, value.getDeliveryWorkingZone());
                // deliveryIsActive becomes 1 or 0 because SQLite has no boolean type;
                // getRestaurantInfo maps any nonzero value back to true.
                final int _tmp;
                _tmp = value.isDeliveryIsActive() ? 1 : 0;
                stmt.bindLong(25, _tmp);
                final String _tmp_1;
                // The delivery charge list is turned into one string by
                // ProductListConverter.toJson and stored in the deliveryChargesbyOwner column;
                // when the converter returns null, the column gets SQL NULL.
                _tmp_1 = ProductListConverter.toJson(value.getDeliveryChargeList());
                if (_tmp_1 == null) {
                    stmt.bindNull(26);
                } else {
                    stmt.bindString(26, _tmp_1);
                }
                stmt.bindDouble(27, value.getTax());
                // distance is kept as text, the same type that updateDistanceAndCharges writes
                // into this column later.
                if (value.getDistance() == null) {
                    stmt.bindNull(28);
                } else {
                    stmt.bindString(28, value.getDistance());
                }
                stmt.bindDouble(29, value.getDeliveryCharges());
                stmt.bindLong(30, value.getZone());
            }
        };
        new EntityDeletionOrUpdateAdapter<RestaurantInfo2>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `RestaurantInfoModel` WHERE `restId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RestaurantInfo2 value) {
                if (value.getRestId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getRestId());
                }
            }
        };
        new EntityDeletionOrUpdateAdapter<RestaurantInfo2>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR REPLACE `RestaurantInfoModel` SET `restId` = ?,`storeType` = ?,`productType` = ?,`status` = ?,`customersCount` = ?,`linkedCollectionId` = ?,`tableName` = ?,`restaurantName` = ?,`restLogo` = ?,`type` = ?,`openingTime` = ?,`closingTime` = ?,`maximumPersonOnTable` = ?,`restaurantLat` = ?,`restaurantLong` = ?,`paymentMethod` = ?,`orderEnable` = ?,`currencySymbol` = ?,`buzzButtonText` = ?,`workingZone` = ?,`menuCount` = ?,`activeMenuCount` = ?,`deliveryMinimum` = ?,`deliveryWorkingZone` = ?,`deliveryIsActive` = ?,`deliveryChargesbyOwner` = ?,`tax` = ?,`distance` = ?,`deliveryCharges` = ?,`zone` = ? WHERE `restId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RestaurantInfo2 value) {
                if (value.getRestId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getRestId());
                }
                if (value.getStoreType() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getStoreType());
                }
                if (value.getProductType() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getProductType());
                }
                if (value.getStatus() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getStatus());
                }
                if (value.getCustomersCount() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getCustomersCount());
                }
                if (value.getLinkedCollectionId() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getLinkedCollectionId());
                }
                if (value.getTableName() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getTableName());
                }
                if (value.getRestaurantName() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getRestaurantName());
                }
                if (value.getRestLogo() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getRestLogo());
                }
                if (value.getType() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getType());
                }
                if (value.getOpeningTime() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getOpeningTime());
                }
                if (value.getClosingTime() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getClosingTime());
                }
                stmt.bindLong(13, value.getMaximumPersonOnTable());
                if (value.getRestaurantLat() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getRestaurantLat());
                }
                if (value.getRestaurantLong() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getRestaurantLong());
                }
                if (value.getPaymentMethod() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getPaymentMethod());
                }
                if (value.getOrderEnable() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getOrderEnable());
                }
                if (value.getCurrencySymbol() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getCurrencySymbol());
                }
                if (value.getBuzzButtonText() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getBuzzButtonText());
                }
                stmt.bindLong(20, value.getWorkingZone());
                stmt.bindLong(21, value.getMenuCount());
                stmt.bindLong(22, value.getActiveMenuCount());
                stmt.bindDouble(23, value.getDeliveryMinimum());
                stmt.bindLong(24, value.getDeliveryWorkingZone());
                final int _tmp;
                _tmp = value.isDeliveryIsActive() ? 1 : 0;
                stmt.bindLong(25, _tmp);
                final String _tmp_1;
                _tmp_1 = ProductListConverter.toJson(value.getDeliveryChargeList());
                if (_tmp_1 == null) {
                    stmt.bindNull(26);
                } else {
                    stmt.bindString(26, _tmp_1);
                }
                stmt.bindDouble(27, value.getTax());
                if (value.getDistance() == null) {
                    stmt.bindNull(28);
                } else {
                    stmt.bindString(28, value.getDistance());
                }
                stmt.bindDouble(29, value.getDeliveryCharges());
                stmt.bindLong(30, value.getZone());
                if (value.getRestId() == null) {
                    stmt.bindNull(31);
                } else {
                    stmt.bindString(31, value.getRestId());
                }
            }
        };
        // The placeholders are distance, deliveryCharges and restId in that order, and
        // updateDistanceAndCharges binds indexes 1, 2 and 3 to match.
        this.__preparedStmtOfUpdateDistanceAndCharges = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE RestaurantInfoModel SET distance = ?, deliveryCharges= ? Where restId= ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM RestaurantInfoModel";
                return _query;
            }
        };
    }

    @Override
    public void deleteAll() {
        // Acquired before the transaction begins and released only after it ends, so the shared
        // statement returns to the pool on both success and failure.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            // Reached only after the delete runs; if it throws, endTransaction rolls back and
            // every row remains.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public RestaurantInfo2 getRestaurantInfo() {
        // With no WHERE or ORDER BY, every row is selected but only the first is mapped, so when
        // several rows are stored, SQL does not fix which one is returned.
        final String _sql = "SELECT * FROM RestaurantInfoModel";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Indexes are resolved by column name once per call, before the cursor moves, so a
            // missing column throws IllegalArgumentException even when the table is empty.
            final int _cursorIndexOfRestId = _cursor.getColumnIndexOrThrow("restId");
            final int _cursorIndexOfStoreType = _cursor.getColumnIndexOrThrow("storeType");
            final int _cursorIndexOfProductType = _cursor.getColumnIndexOrThrow("productType");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfCustomersCount = _cursor.getColumnIndexOrThrow("customersCount");
            final int _cursorIndexOfLinkedCollectionId = _cursor.getColumnIndexOrThrow("linkedCollectionId");
            final int _cursorIndexOfTableName = _cursor.getColumnIndexOrThrow("tableName");
            final int _cursorIndexOfRestaurantName = _cursor.getColumnIndexOrThrow("restaurantName");
            final int _cursorIndexOfRestLogo = _cursor.getColumnIndexOrThrow("restLogo");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfOpeningTime = _cursor.getColumnIndexOrThrow("openingTime");
            final int _cursorIndexOfClosingTime = _cursor.getColumnIndexOrThrow("closingTime");
            final int _cursorIndexOfMaximumPersonOnTable = _cursor.getColumnIndexOrThrow("maximumPersonOnTable");
            final int _cursorIndexOfRestaurantLat = _cursor.getColumnIndexOrThrow("restaurantLat");
            final int _cursorIndexOfRestaurantLong = _cursor.getColumnIndexOrThrow("restaurantLong");
            final int _cursorIndexOfPaymentMethod = _cursor.getColumnIndexOrThrow("paymentMethod");
            final int _cursorIndexOfOrderEnable = _cursor.getColumnIndexOrThrow("orderEnable");
            final int _cursorIndexOfCurrencySymbol = _cursor.getColumnIndexOrThrow("currencySymbol");
            final int _cursorIndexOfBuzzButtonText = _cursor.getColumnIndexOrThrow("buzzButtonText");
            final int _cursorIndexOfWorkingZone = _cursor.getColumnIndexOrThrow("workingZone");
            final int _cursorIndexOfMenuCount = _cursor.getColumnIndexOrThrow("menuCount");
            final int _cursorIndexOfActiveMenuCount = _cursor.getColumnIndexOrThrow("activeMenuCount");
            final int _cursorIndexOfDeliveryMinimum = _cursor.getColumnIndexOrThrow("deliveryMinimum");
            final int _cursorIndexOfDeliveryWorkingZone = _cursor.getColumnIndexOrThrow("deliveryWorkingZone");
            final int _cursorIndexOfDeliveryIsActive = _cursor.getColumnIndexOrThrow("deliveryIsActive");
            // The deliveryChargesbyOwner column holds the converted charge list, which is why this
            // index is named after deliveryChargeList.
            final int _cursorIndexOfDeliveryChargeList = _cursor.getColumnIndexOrThrow("deliveryChargesbyOwner");
            final int _cursorIndexOfTax = _cursor.getColumnIndexOrThrow("tax");
            final int _cursorIndexOfDistance = _cursor.getColumnIndexOrThrow("distance");
            final int _cursorIndexOfDeliveryCharges = _cursor.getColumnIndexOrThrow("deliveryCharges");
            final int _cursorIndexOfZone = _cursor.getColumnIndexOrThrow("zone");
            final RestaurantInfo2 _result;
            // moveToFirst returns false on an empty table, and that path yields null, so callers
            // must handle a null result.
            if(_cursor.moveToFirst()) {
                _result = new RestaurantInfo2();
                final String _tmpRestId;
                _tmpRestId = _cursor.getString(_cursorIndexOfRestId);
                _result.setRestId(_tmpRestId);
                final String _tmpStoreType;
                _tmpStoreType = _cursor.getString(_cursorIndexOfStoreType);
                _result.setStoreType(_tmpStoreType);
                final String _tmpProductType;
                _tmpProductType = _cursor.getString(_cursorIndexOfProductType);
                _result.setProductType(_tmpProductType);
                final String _tmpStatus;
                _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                _result.setStatus(_tmpStatus);
                final String _tmpCustomersCount;
                _tmpCustomersCount = _cursor.getString(_cursorIndexOfCustomersCount);
                _result.setCustomersCount(_tmpCustomersCount);
                final String _tmpLinkedCollectionId;
                _tmpLinkedCollectionId = _cursor.getString(_cursorIndexOfLinkedCollectionId);
                _result.setLinkedCollectionId(_tmpLinkedCollectionId);
                final String _tmpTableName;
                _tmpTableName = _cursor.getString(_cursorIndexOfTableName);
                _result.setTableName(_tmpTableName);
                final String _tmpRestaurantName;
                _tmpRestaurantName = _cursor.getString(_cursorIndexOfRestaurantName);
                _result.setRestaurantName(_tmpRestaurantName);
                final String _tmpRestLogo;
                _tmpRestLogo = _cursor.getString(_cursorIndexOfRestLogo);
                _result.setRestLogo(_tmpRestLogo);
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                _result.setType(_tmpType);
                final String _tmpOpeningTime;
                _tmpOpeningTime = _cursor.getString(_cursorIndexOfOpeningTime);
                _result.setOpeningTime(_tmpOpeningTime);
                final String _tmpClosingTime;
                _tmpClosingTime = _cursor.getString(_cursorIndexOfClosingTime);
                _result.setClosingTime(_tmpClosingTime);
                final int _tmpMaximumPersonOnTable;
                _tmpMaximumPersonOnTable = _cursor.getInt(_cursorIndexOfMaximumPersonOnTable);
                _result.setMaximumPersonOnTable(_tmpMaximumPersonOnTable);
                final String _tmpRestaurantLat;
                _tmpRestaurantLat = _cursor.getString(_cursorIndexOfRestaurantLat);
                _result.setRestaurantLat(_tmpRestaurantLat);
                final String _tmpRestaurantLong;
                _tmpRestaurantLong = _cursor.getString(_cursorIndexOfRestaurantLong);
                _result.setRestaurantLong(_tmpRestaurantLong);
                final String _tmpPaymentMethod;
                _tmpPaymentMethod = _cursor.getString(_cursorIndexOfPaymentMethod);
                _result.setPaymentMethod(_tmpPaymentMethod);
                final String _tmpOrderEnable;
                _tmpOrderEnable = _cursor.getString(_cursorIndexOfOrderEnable);
                _result.setOrderEnable(_tmpOrderEnable);
                final String _tmpCurrencySymbol;
                _tmpCurrencySymbol = _cursor.getString(_cursorIndexOfCurrencySymbol);
                _result.setCurrencySymbol(_tmpCurrencySymbol);
                final String _tmpBuzzButtonText;
                _tmpBuzzButtonText = _cursor.getString(_cursorIndexOfBuzzButtonText);
                _result.setBuzzButtonText(_tmpBuzzButtonText);
                final int _tmpWorkingZone;
                _tmpWorkingZone = _cursor.getInt(_cursorIndexOfWorkingZone);
                _result.setWorkingZone(_tmpWorkingZone);
                final int _tmpMenuCount;
                _tmpMenuCount = _cursor.getInt(_cursorIndexOfMenuCount);
                _result.setMenuCount(_tmpMenuCount);
                final int _tmpActiveMenuCount;
                _tmpActiveMenuCount = _cursor.getInt(_cursorIndexOfActiveMenuCount);
                _result.setActiveMenuCount(_tmpActiveMenuCount);
                final double _tmpDeliveryMinimum;
                _tmpDeliveryMinimum = _cursor.getDouble(_cursorIndexOfDeliveryMinimum);
                _result.setDeliveryMinimum(_tmpDeliveryMinimum);
                final int _tmpDeliveryWorkingZone;
                _tmpDeliveryWorkingZone = _cursor.getInt(_cursorIndexOfDeliveryWorkingZone);
                _result.setDeliveryWorkingZone(_tmpDeliveryWorkingZone);
                final boolean _tmpDeliveryIsActive;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfDeliveryIsActive);
                // Any nonzero stored value reads as true; for example, 1 gives true and 0 gives
                // false, the inverse of the binding in the insert adapter.
                _tmpDeliveryIsActive = _tmp != 0;
                _result.setDeliveryIsActive(_tmpDeliveryIsActive);
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfDeliveryChargeList);
                // The stored string goes back through ProductListConverter.fromJson to rebuild the
                // charge list; what a NULL column yields depends on that converter.
                _result.setDeliveryChargeList(ProductListConverter.fromJson(_tmp_1));
                final double _tmpTax;
                _tmpTax = _cursor.getDouble(_cursorIndexOfTax);
                _result.setTax(_tmpTax);
                final String _tmpDistance;
                _tmpDistance = _cursor.getString(_cursorIndexOfDistance);
                _result.setDistance(_tmpDistance);
                final double _tmpDeliveryCharges;
                _tmpDeliveryCharges = _cursor.getDouble(_cursorIndexOfDeliveryCharges);
                _result.setDeliveryCharges(_tmpDeliveryCharges);
                final int _tmpZone;
                _tmpZone = _cursor.getInt(_cursorIndexOfZone);
                _result.setZone(_tmpZone);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Runs even if a setter or the converter throws, closing the cursor and returning the
            // pooled query object.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public String getStoreType() {
        // Reads only storeType; like getRestaurantInfo, it takes the first row with no ordering
        // and returns null when the table has no rows.
        final String _sql = "SELECT storeType FROM RestaurantInfoModel";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final String _result;
            if(_cursor.moveToFirst()) {
                _result = _cursor.getString(0);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insert(final RestaurantInfo2 line) {
        __db.beginTransaction();
        try {
            // Writes the single record in its own transaction; a conflicting existing row is
            // replaced rather than causing an error.
            __insertionAdapterOfRestaurantInfo2.insert(line);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateDistanceAndCharges(final String restId, final String distance,
            final double deliveryCharges) {
        // Taken from the shared pool before binding; the finally block returns it after the
        // transaction ends, even if binding or execution throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDistanceAndCharges.acquire();
        __db.beginTransaction();
        try {
            // A null distance clears the column to SQL NULL rather than failing.
            if (distance == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindString(1, distance);
            }
            // For example, updateDistanceAndCharges("r1", "4.2", 3.0) binds ?1 = "4.2", ?2 = 3.0
            // and ?3 = "r1", setting distance to '4.2' and deliveryCharges to 3.0 where restId is
            // 'r1'.
            _stmt.bindDouble(2, deliveryCharges);
            // A null restId binds NULL, and restId = NULL is never true in SQL, so such a call
            // updates no rows.
            if (restId == null) {
                _stmt.bindNull(3);
            } else {
                _stmt.bindString(3, restId);
            }
            // Matching zero rows is not an error: the transaction still commits and nothing
            // changes when restId names no stored record.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateDistanceAndCharges.release(_stmt);
        }
    }
}
