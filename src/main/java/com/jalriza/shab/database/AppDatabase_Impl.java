/*
 * Implements the Room database, turning eight entity tables into SQL and handing out the DAOs that
 * work on them. createOpenHelper wraps a schema delegate in a RoomOpenHelper. The delegate
 * creates, drops and checks the tables, and it stores the opened connection in mDatabase before
 * the invalidation tracker and the registered callbacks see it. Each DAO accessor builds its
 * implementation on the first call and keeps it in a volatile field. The check is repeated under
 * the instance's monitor, so concurrent first calls still get one object. clearAllTables deletes
 * every row in one transaction, then checkpoints the write-ahead log and runs VACUUM when no outer
 * transaction is open.
 */
package com.jalriza.shab.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.jalriza.shab.database.dao.CartDao;
import com.jalriza.shab.database.dao.CategoryDao;
import com.jalriza.shab.database.dao.CategoryDaoImpl;
import com.jalriza.shab.database.dao.CollectionDao;
import com.jalriza.shab.database.dao.CollectionDaoImpl;
import com.jalriza.shab.database.dao.ItemDaoImpl;
import com.jalriza.shab.database.dao.MenuDaoImpl;
import com.jalriza.shab.database.dao.PeopleOrderDao;
import com.jalriza.shab.database.dao.RestaurantInfoDao;
import com.jalriza.shab.database.dao.RestaurantInfoDaoImpl;
import com.jalriza.shab.database.dao.StoreDao;
import com.jalriza.shab.database.dao.ZoneDao;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Room database for AppDatabase. It declares eight tables, creates them on a fresh file and checks
 * them against the expected layout on upgrade. It hands out six DAOs, each created lazily at most
 * once per database instance. Any table added or removed must be changed in the tracker list in
 * createInvalidationTracker, in createAllTables, in dropAllTables and in validateMigration together.
 */
@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Holds the ZoneDao returned by zoneDao, built as MenuDaoImpl, and stays null until that
   * accessor first runs. The fields here are not named after their accessors, so pair each field
   * with the accessor that assigns it. volatile lets the unlocked read in the accessor see a
   * reference that was fully built by another thread.
   */
  private volatile ZoneDao menuDao;

  /**
   * Holds the CategoryDao returned by categoryDao, built as CategoryDaoImpl; null until the first
   * call.
   */
  private volatile CategoryDao itemDao;

  /**
   * Holds the PeopleOrderDao returned by peopleOrderDao, which builds it as ItemDaoImpl; null
   * until the first call.
   */
  private volatile PeopleOrderDao collectionItemDao;

  /**
   * Holds the RestaurantInfoDao returned by sessionDao, built as RestaurantInfoDaoImpl; null until
   * the first call.
   */
  private volatile RestaurantInfoDao categoryDao;

  /**
   * Holds the CollectionDao returned by collectionDao, built as CollectionDaoImpl; null until the
   * first call.
   */
  private volatile CollectionDao restaurantInfoDao;

  /**
   * Holds the CartDao returned by the storeOrderDao accessor, built as StoreDao; null until the
   * first call.
   */
  private volatile CartDao storeOrderDao;

  /**
   * Returns the same StoreDao on every call made on this database instance. The first call builds
   * it under the lock, and later calls return the cached field without locking.
   */
  @Override
  public CartDao storeOrderDao() {
    // Fast path: once the field is set, no lock is taken. This read is only safe to skip the lock
    // because the field is volatile.
    if (storeOrderDao != null) {
      return storeOrderDao;
    } else {
      // Every DAO accessor in this class locks the same monitor, this. So first calls to different
      // DAOs running at the same time wait on each other briefly, but each builds its own DAO.
      synchronized(this) {
        // The check is repeated under the lock because another thread may have assigned the field
        // between the unlocked check and getting the monitor. Without it, two StoreDao objects
        // could be built, and callers could end up holding different instances.
        if(storeOrderDao == null) {
          // The DAO gets this database instance, so its queries run against the connection and
          // tracker owned here.
          storeOrderDao = new StoreDao(this);
        }
        return storeOrderDao;
      }
    }
  }

  /**
   * Lists exactly the eight table names created in createAllTables and checked in validateMigration. A table left off this list
   * is still created, but it is not named to the tracker.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The first argument ties the tracker to this database. onOpen later passes the opened
    // connection to internalInitInvalidationTracker, so the tracker can only start watching these
    // tables after a connection exists.
    return new InvalidationTracker(this, "MenuModel","CategoryModel","ItemModel","RestaurantInfoModel","CollectionItemModel","CollectionModel","StoreOrderModel","LinkedStoreItemModel");
  }

  /**
   * Builds the open helper. The anonymous delegate holds the schema steps, and the two hash
   * strings follow it. The first hash is the same literal that createAllTables writes into room_master_table, so
   * a schema change must update both places together.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The 14 given to the Delegate is the schema version that RoomOpenHelper works with. The
    // delegate methods below are never called from this class. RoomOpenHelper calls them as the
    // file is created, upgraded or opened. The two strings passed after the delegate are identity
    // hashes, and the first must equal the literal that createAllTables writes.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(14) {
      // Creates every table on an empty database. The column lists here must match validateMigration column for
      // column: name, type, NOT NULL and primary key. Otherwise a database created here would fail
      // the check in validateMigration on a later run.
      @Override
      public void createAllTables(SupportSQLiteDatabase database) {
        // IF NOT EXISTS makes each statement a no-op when the table is already there, so running
        // createAllTables again does not throw.
        database.execSQL("CREATE TABLE IF NOT EXISTS `MenuModel` (`_id` TEXT NOT NULL, `name` TEXT, `childrenCounts` INTEGER NOT NULL, `menuNumber` INTEGER NOT NULL, `isActive` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
        // subCategories is stored as a single nullable TEXT column, so the rows of this table
        // carry no link to other rows that SQLite checks.
        database.execSQL("CREATE TABLE IF NOT EXISTS `CategoryModel` (`_id` TEXT NOT NULL, `name` TEXT, `menuId` TEXT, `restId` TEXT, `photo` TEXT, `childrenCounts` INTEGER NOT NULL, `isActive` INTEGER NOT NULL, `position` INTEGER NOT NULL, `menuNumber` INTEGER NOT NULL, `subCategories` TEXT, PRIMARY KEY(`_id`))");
        database.execSQL("CREATE TABLE IF NOT EXISTS `ItemModel` (`_id` TEXT NOT NULL, `categoryId` TEXT, `menuId` TEXT, `name` TEXT, `price` REAL NOT NULL, `oldPrice` REAL NOT NULL, `restId` TEXT, `type` TEXT, `photo` TEXT, `icon` TEXT, `details` TEXT, `isActive` INTEGER NOT NULL, `position` INTEGER NOT NULL, `avgRatings` REAL NOT NULL, `ratingCounts` REAL NOT NULL, `linkedCategoryId` TEXT, `vegIcon` TEXT, `pepperIcon` TEXT, `isMultiple` INTEGER NOT NULL, `subCategory` TEXT, `customizations` TEXT, `morePhoto` TEXT, PRIMARY KEY(`_id`))");
        // RestaurantInfoModel is keyed by restId, not _id. Two rows with the same restId cannot
        // both exist, so a second insert for that restId either conflicts or replaces, depending
        // on how the DAO inserts.
        database.execSQL("CREATE TABLE IF NOT EXISTS `RestaurantInfoModel` (`restId` TEXT NOT NULL, `storeType` TEXT, `productType` TEXT, `status` TEXT, `customersCount` TEXT, `linkedCollectionId` TEXT, `tableName` TEXT, `restaurantName` TEXT, `restLogo` TEXT, `type` TEXT, `openingTime` TEXT, `closingTime` TEXT, `maximumPersonOnTable` INTEGER NOT NULL, `restaurantLat` TEXT, `restaurantLong` TEXT, `paymentMethod` TEXT, `orderEnable` TEXT, `currencySymbol` TEXT, `buzzButtonText` TEXT, `workingZone` INTEGER NOT NULL, `menuCount` INTEGER NOT NULL, `activeMenuCount` INTEGER NOT NULL, `deliveryMinimum` REAL NOT NULL, `deliveryWorkingZone` INTEGER NOT NULL, `deliveryIsActive` INTEGER NOT NULL, `deliveryChargesbyOwner` TEXT, `tax` REAL NOT NULL, `distance` TEXT, `deliveryCharges` REAL NOT NULL, `zone` INTEGER NOT NULL, PRIMARY KEY(`restId`))");
        database.execSQL("CREATE TABLE IF NOT EXISTS `CollectionItemModel` (`autoGeneratedId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `_id` TEXT, `collection_id` TEXT, `restLogo` TEXT, `restaurantName` TEXT, `branch` TEXT, `description` TEXT, `customersCount` INTEGER NOT NULL, `score` INTEGER NOT NULL, `restaurantLat` TEXT, `restaurantLong` TEXT, `restaurantLocationName` TEXT, `country` TEXT, `state` TEXT, `city` TEXT, `currencySymbol` TEXT, `currency` TEXT, `deliveryMinimum` REAL NOT NULL, `deliveryWorkingZone` REAL NOT NULL, `deliveryIsActive` INTEGER NOT NULL, `distance` TEXT, `deliveryCharges` TEXT, `storeType` TEXT, `productType` TEXT, `isNotificationOpen` INTEGER NOT NULL, `deliveryChargesbyOwner` TEXT, `openingTime` TEXT, `closingTime` TEXT)");
        // CollectionModel is keyed by collection_id. CollectionItemModel and LinkedStoreItemModel
        // hold collection_id only as a plain nullable column. No FOREIGN KEY links them, and
        // validateMigration expects none. Adding one here means adding the matching ForeignKey
        // entry there too.
        database.execSQL("CREATE TABLE IF NOT EXISTS `CollectionModel` (`collection_id` TEXT NOT NULL, `name` TEXT, PRIMARY KEY(`collection_id`))");
        // tax and deliveryCharge are TEXT while taxAmount, subTotal and totalAmount are REAL. SQL
        // ordering on the TEXT columns compares strings, so, for example, '10' sorts before '9'.
        database.execSQL("CREATE TABLE IF NOT EXISTS `StoreOrderModel` (`_id` TEXT NOT NULL, `collectionId` TEXT, `deliveryAddress` TEXT, `deliveryCharge` TEXT, `distance` TEXT, `latitude` TEXT, `longitude` TEXT, `orderNumber` INTEGER NOT NULL, `phone` TEXT, `adminPhoneNumber` TEXT, `promoCode` TEXT, `promoCodeValue` INTEGER NOT NULL, `restId` TEXT, `shabId` TEXT, `shabName` TEXT, `shabScore` INTEGER NOT NULL, `shabZone` INTEGER NOT NULL, `storeType` TEXT, `subTotal` REAL NOT NULL, `tax` TEXT, `taxAmount` REAL NOT NULL, `totalAmount` REAL NOT NULL, `type` TEXT, `customerContact` TEXT, `message` TEXT, `orderStatus` TEXT, `orderPaidStatus` TEXT, `storeScore` TEXT, `createdAt` TEXT, `adminName` TEXT, `isDeliveryChargeDeleted` INTEGER NOT NULL, `orderItems` TEXT, PRIMARY KEY(`_id`))");
        // Compared with CollectionItemModel, this table adds shabId and leaves out openingTime and
        // closingTime. That gives 28 + 1 - 2 = 27 columns, the count validateMigration sizes its
        // map for.
        database.execSQL("CREATE TABLE IF NOT EXISTS `LinkedStoreItemModel` (`autoGeneratedId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `_id` TEXT, `collection_id` TEXT, `shabId` TEXT, `restLogo` TEXT, `restaurantName` TEXT, `branch` TEXT, `description` TEXT, `customersCount` INTEGER NOT NULL, `score` INTEGER NOT NULL, `restaurantLat` TEXT, `restaurantLong` TEXT, `restaurantLocationName` TEXT, `country` TEXT, `state` TEXT, `city` TEXT, `currencySymbol` TEXT, `currency` TEXT, `deliveryMinimum` REAL NOT NULL, `deliveryWorkingZone` REAL NOT NULL, `deliveryIsActive` INTEGER NOT NULL, `distance` TEXT, `deliveryCharges` TEXT, `storeType` TEXT, `productType` TEXT, `isNotificationOpen` INTEGER NOT NULL, `deliveryChargesbyOwner` TEXT)");
        // room_master_table holds one row keyed by id 42. INSERT OR REPLACE overwrites that row
        // rather than adding a second one, even when createAllTables runs on a file where the row already
        // exists.
        database.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        database.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"8a6c6bc4ff803c1aa990477f37646abb\")");
      }

      // Drops the eight data tables but leaves room_master_table. A later createAllTables
      // therefore overwrites the existing identity row through INSERT OR REPLACE. IF EXISTS keeps
      // a partly built file from making a drop throw. No table has foreign keys, so the drop order
      // has no effect.
      @Override
      public void dropAllTables(SupportSQLiteDatabase database) {
        database.execSQL("DROP TABLE IF EXISTS `MenuModel`");
        database.execSQL("DROP TABLE IF EXISTS `CategoryModel`");
        database.execSQL("DROP TABLE IF EXISTS `ItemModel`");
        database.execSQL("DROP TABLE IF EXISTS `RestaurantInfoModel`");
        database.execSQL("DROP TABLE IF EXISTS `CollectionItemModel`");
        database.execSQL("DROP TABLE IF EXISTS `CollectionModel`");
        database.execSQL("DROP TABLE IF EXISTS `StoreOrderModel`");
        database.execSQL("DROP TABLE IF EXISTS `LinkedStoreItemModel`");
      }

      // Passes the database to each registered callback through onCreate, in list order. Nothing happens
      // when mCallbacks is null.
      @Override
      protected void onCreate(SupportSQLiteDatabase database) {
        // A null mCallbacks list is skipped, so creating a database with no registered callbacks
        // does nothing here.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(database);
          }
        }
      }

      // Order matters here. mDatabase is assigned before internalInitInvalidationTracker runs and before any callback's onOpen is
      // called, so all of them run with the field already set.
      @Override
      public void onOpen(SupportSQLiteDatabase database) {
        mDatabase = database;
        // The tracker gets the same connection just stored in mDatabase. It can only record
        // changes to the eight listed tables once this has run.
        internalInitInvalidationTracker(database);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(database);
          }
        }
      }

      // Checks the tables one by one in a fixed order, from MenuModel to LinkedStoreItemModel. It
      // stops at the first mismatch with an IllegalStateException that prints both the expected
      // and the found description. Tables after a failing one are not checked in that run, so
      // fixing one mismatch can reveal the next.
      @Override
      protected void validateMigration(SupportSQLiteDatabase database) {
        // The map capacity, 5 here, matches the five columns put below. It is only a sizing hint:
        // a different number would not change the result of the check.
        final HashMap<String, TableInfo.Column> _columnsMenuModel = new HashMap<String, TableInfo.Column>(5);
        // The Column arguments are name, declared type, not-null flag and primary-key position.
        // The key column gets position 1 and every other column gets 0, matching the single-column
        // PRIMARY KEY in the CREATE statement.
        _columnsMenuModel.put("_id", new TableInfo.Column("_id", "TEXT", true, 1));
        _columnsMenuModel.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsMenuModel.put("childrenCounts", new TableInfo.Column("childrenCounts", "INTEGER", true, 0));
        _columnsMenuModel.put("menuNumber", new TableInfo.Column("menuNumber", "INTEGER", true, 0));
        _columnsMenuModel.put("isActive", new TableInfo.Column("isActive", "INTEGER", true, 0));
        // Empty foreign-key and index sets describe a table with neither. Adding a FOREIGN KEY or
        // an index in createAllTables without adding it to these sets makes the comparison below
        // fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysMenuModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMenuModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMenuModel = new TableInfo("MenuModel", _columnsMenuModel, _foreignKeysMenuModel, _indicesMenuModel);
        // Reads the table's actual columns from the open database. If the table is missing, the
        // description read back has no columns, so it cannot equal the expected one and the check
        // throws.
        final TableInfo _existingMenuModel = TableInfo.read(database, "MenuModel");
        // equals compares the expected description as a whole against what TableInfo.read returned
        // for the open database. A single column differing in type or nullability is enough to
        // fail.
        if (! _infoMenuModel.equals(_existingMenuModel)) {
          throw new IllegalStateException("Migration didn't properly handle MenuModel(com.jalriza.shab.database.entity.MenuModel).\n"
                  + " Expected:\n" + _infoMenuModel + "\n"
                  + " Found:\n" + _existingMenuModel);
        }
        // Ten columns for CategoryModel, keyed by _id at position 1.
        final HashMap<String, TableInfo.Column> _columnsCategoryModel = new HashMap<String, TableInfo.Column>(10);
        _columnsCategoryModel.put("_id", new TableInfo.Column("_id", "TEXT", true, 1));
        _columnsCategoryModel.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsCategoryModel.put("menuId", new TableInfo.Column("menuId", "TEXT", false, 0));
        _columnsCategoryModel.put("restId", new TableInfo.Column("restId", "TEXT", false, 0));
        _columnsCategoryModel.put("photo", new TableInfo.Column("photo", "TEXT", false, 0));
        _columnsCategoryModel.put("childrenCounts", new TableInfo.Column("childrenCounts", "INTEGER", true, 0));
        _columnsCategoryModel.put("isActive", new TableInfo.Column("isActive", "INTEGER", true, 0));
        _columnsCategoryModel.put("position", new TableInfo.Column("position", "INTEGER", true, 0));
        _columnsCategoryModel.put("menuNumber", new TableInfo.Column("menuNumber", "INTEGER", true, 0));
        _columnsCategoryModel.put("subCategories", new TableInfo.Column("subCategories", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCategoryModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCategoryModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCategoryModel = new TableInfo("CategoryModel", _columnsCategoryModel, _foreignKeysCategoryModel, _indicesCategoryModel);
        final TableInfo _existingCategoryModel = TableInfo.read(database, "CategoryModel");
        if (! _infoCategoryModel.equals(_existingCategoryModel)) {
          throw new IllegalStateException("Migration didn't properly handle CategoryModel(com.jalriza.shab.database.entity.CategoryModel).\n"
                  + " Expected:\n" + _infoCategoryModel + "\n"
                  + " Found:\n" + _existingCategoryModel);
        }
        // Twenty-two columns for ItemModel. The count and each entry must match the ItemModel
        // CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsItemModel = new HashMap<String, TableInfo.Column>(22);
        _columnsItemModel.put("_id", new TableInfo.Column("_id", "TEXT", true, 1));
        _columnsItemModel.put("categoryId", new TableInfo.Column("categoryId", "TEXT", false, 0));
        _columnsItemModel.put("menuId", new TableInfo.Column("menuId", "TEXT", false, 0));
        _columnsItemModel.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        // price and oldPrice are REAL and not null, so the CREATE statement must keep NOT NULL on
        // both for the check to pass.
        _columnsItemModel.put("price", new TableInfo.Column("price", "REAL", true, 0));
        _columnsItemModel.put("oldPrice", new TableInfo.Column("oldPrice", "REAL", true, 0));
        _columnsItemModel.put("restId", new TableInfo.Column("restId", "TEXT", false, 0));
        _columnsItemModel.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsItemModel.put("photo", new TableInfo.Column("photo", "TEXT", false, 0));
        _columnsItemModel.put("icon", new TableInfo.Column("icon", "TEXT", false, 0));
        _columnsItemModel.put("details", new TableInfo.Column("details", "TEXT", false, 0));
        _columnsItemModel.put("isActive", new TableInfo.Column("isActive", "INTEGER", true, 0));
        _columnsItemModel.put("position", new TableInfo.Column("position", "INTEGER", true, 0));
        _columnsItemModel.put("avgRatings", new TableInfo.Column("avgRatings", "REAL", true, 0));
        // ratingCounts is declared REAL, not INTEGER. The CREATE statement in createAllTables uses the same
        // type, and the two must stay in step.
        _columnsItemModel.put("ratingCounts", new TableInfo.Column("ratingCounts", "REAL", true, 0));
        _columnsItemModel.put("linkedCategoryId", new TableInfo.Column("linkedCategoryId", "TEXT", false, 0));
        _columnsItemModel.put("vegIcon", new TableInfo.Column("vegIcon", "TEXT", false, 0));
        _columnsItemModel.put("pepperIcon", new TableInfo.Column("pepperIcon", "TEXT", false, 0));
        _columnsItemModel.put("isMultiple", new TableInfo.Column("isMultiple", "INTEGER", true, 0));
        _columnsItemModel.put("subCategory", new TableInfo.Column("subCategory", "TEXT", false, 0));
        _columnsItemModel.put("customizations", new TableInfo.Column("customizations", "TEXT", false, 0));
        _columnsItemModel.put("morePhoto", new TableInfo.Column("morePhoto", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysItemModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesItemModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoItemModel = new TableInfo("ItemModel", _columnsItemModel, _foreignKeysItemModel, _indicesItemModel);
        final TableInfo _existingItemModel = TableInfo.read(database, "ItemModel");
        if (! _infoItemModel.equals(_existingItemModel)) {
          throw new IllegalStateException("Migration didn't properly handle ItemModel(com.jalriza.shab.database.entity.ItemModel).\n"
                  + " Expected:\n" + _infoItemModel + "\n"
                  + " Found:\n" + _existingItemModel);
        }
        // Thirty columns for RestaurantInfoModel, keyed by restId rather than _id.
        final HashMap<String, TableInfo.Column> _columnsRestaurantInfoModel = new HashMap<String, TableInfo.Column>(30);
        _columnsRestaurantInfoModel.put("restId", new TableInfo.Column("restId", "TEXT", true, 1));
        _columnsRestaurantInfoModel.put("storeType", new TableInfo.Column("storeType", "TEXT", false, 0));
        _columnsRestaurantInfoModel.put("productType", new TableInfo.Column("productType", "TEXT", false, 0));
        _columnsRestaurantInfoModel.put("status", new TableInfo.Column("status", "TEXT", false, 0));
        // customersCount is TEXT in this table but INTEGER in CollectionItemModel and
        // LinkedStoreItemModel. A column keeps its own type per table, so each entry must match
        // its own CREATE statement.
        _columnsRestaurantInfoModel.put("customersCount", new TableInfo.Column("customersCount", "TEXT", false, 0));
        _columnsRestaurantInfoModel.put("linkedCollectionId", new TableInfo.Column("linkedCollectionId", "TEXT", false, 0));
        _columnsRestaurantInfoModel.put("tableName", new TableInfo.Column("tableName", "TEXT", false, 0));
        _columnsRestaurantInfoModel.put("restaurantName", new TableInfo.Column("restaurantName", "TEXT", false, 0));
        _columnsRestaurantInfoModel.put("restLogo", new TableInfo.Column("restLogo", "TEXT", false, 0));
        _columnsRestaurantInfoModel.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsRestaurantInfoModel.put("openingTime", new TableInfo.Column("openingTime", "TEXT", false, 0));
        _columnsRestaurantInfoModel.put("closingTime", new TableInfo.Column("closingTime", "TEXT", false, 0));
        _columnsRestaurantInfoModel.put("maximumPersonOnTable", new TableInfo.Column("maximumPersonOnTable", "INTEGER", true, 0));
        _columnsRestaurantInfoModel.put("restaurantLat", new TableInfo.Column("restaurantLat", "TEXT", false, 0));
        _columnsRestaurantInfoModel.put("restaurantLong", new TableInfo.Column("restaurantLong", "TEXT", false, 0));
        _columnsRestaurantInfoModel.put("paymentMethod", new TableInfo.Column("paymentMethod", "TEXT", false, 0));
        _columnsRestaurantInfoModel.put("orderEnable", new TableInfo.Column("orderEnable", "TEXT", false, 0));
        _columnsRestaurantInfoModel.put("currencySymbol", new TableInfo.Column("currencySymbol", "TEXT", false, 0));
        _columnsRestaurantInfoModel.put("buzzButtonText", new TableInfo.Column("buzzButtonText", "TEXT", false, 0));
        // workingZone and deliveryWorkingZone are INTEGER here, while deliveryWorkingZone is REAL
        // in the two collection item tables. Changing one does not change the others.
        _columnsRestaurantInfoModel.put("workingZone", new TableInfo.Column("workingZone", "INTEGER", true, 0));
        _columnsRestaurantInfoModel.put("menuCount", new TableInfo.Column("menuCount", "INTEGER", true, 0));
        _columnsRestaurantInfoModel.put("activeMenuCount", new TableInfo.Column("activeMenuCount", "INTEGER", true, 0));
        _columnsRestaurantInfoModel.put("deliveryMinimum", new TableInfo.Column("deliveryMinimum", "REAL", true, 0));
        _columnsRestaurantInfoModel.put("deliveryWorkingZone", new TableInfo.Column("deliveryWorkingZone", "INTEGER", true, 0));
        _columnsRestaurantInfoModel.put("deliveryIsActive", new TableInfo.Column("deliveryIsActive", "INTEGER", true, 0));
        _columnsRestaurantInfoModel.put("deliveryChargesbyOwner", new TableInfo.Column("deliveryChargesbyOwner", "TEXT", false, 0));
        // tax is REAL not null in this table but nullable TEXT in StoreOrderModel.
        _columnsRestaurantInfoModel.put("tax", new TableInfo.Column("tax", "REAL", true, 0));
        _columnsRestaurantInfoModel.put("distance", new TableInfo.Column("distance", "TEXT", false, 0));
        _columnsRestaurantInfoModel.put("deliveryCharges", new TableInfo.Column("deliveryCharges", "REAL", true, 0));
        _columnsRestaurantInfoModel.put("zone", new TableInfo.Column("zone", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRestaurantInfoModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRestaurantInfoModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRestaurantInfoModel = new TableInfo("RestaurantInfoModel", _columnsRestaurantInfoModel, _foreignKeysRestaurantInfoModel, _indicesRestaurantInfoModel);
        final TableInfo _existingRestaurantInfoModel = TableInfo.read(database, "RestaurantInfoModel");
        if (! _infoRestaurantInfoModel.equals(_existingRestaurantInfoModel)) {
          throw new IllegalStateException("Migration didn't properly handle RestaurantInfoModel(com.jalriza.shab.database.entity.RestaurantInfoModel).\n"
                  + " Expected:\n" + _infoRestaurantInfoModel + "\n"
                  + " Found:\n" + _existingRestaurantInfoModel);
        }
        final HashMap<String, TableInfo.Column> _columnsCollectionItemModel = new HashMap<String, TableInfo.Column>(28);
        // The key is expected to be INTEGER and not null, matching INTEGER PRIMARY KEY
        // AUTOINCREMENT NOT NULL in the CREATE statement.
        _columnsCollectionItemModel.put("autoGeneratedId", new TableInfo.Column("autoGeneratedId", "INTEGER", true, 1));
        _columnsCollectionItemModel.put("_id", new TableInfo.Column("_id", "TEXT", false, 0));
        _columnsCollectionItemModel.put("collection_id", new TableInfo.Column("collection_id", "TEXT", false, 0));
        _columnsCollectionItemModel.put("restLogo", new TableInfo.Column("restLogo", "TEXT", false, 0));
        _columnsCollectionItemModel.put("restaurantName", new TableInfo.Column("restaurantName", "TEXT", false, 0));
        _columnsCollectionItemModel.put("branch", new TableInfo.Column("branch", "TEXT", false, 0));
        _columnsCollectionItemModel.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsCollectionItemModel.put("customersCount", new TableInfo.Column("customersCount", "INTEGER", true, 0));
        _columnsCollectionItemModel.put("score", new TableInfo.Column("score", "INTEGER", true, 0));
        _columnsCollectionItemModel.put("restaurantLat", new TableInfo.Column("restaurantLat", "TEXT", false, 0));
        _columnsCollectionItemModel.put("restaurantLong", new TableInfo.Column("restaurantLong", "TEXT", false, 0));
        _columnsCollectionItemModel.put("restaurantLocationName", new TableInfo.Column("restaurantLocationName", "TEXT", false, 0));
        _columnsCollectionItemModel.put("country", new TableInfo.Column("country", "TEXT", false, 0));
        _columnsCollectionItemModel.put("state", new TableInfo.Column("state", "TEXT", false, 0));
        _columnsCollectionItemModel.put("city", new TableInfo.Column("city", "TEXT", false, 0));
        _columnsCollectionItemModel.put("currencySymbol", new TableInfo.Column("currencySymbol", "TEXT", false, 0));
        _columnsCollectionItemModel.put("currency", new TableInfo.Column("currency", "TEXT", false, 0));
        _columnsCollectionItemModel.put("deliveryMinimum", new TableInfo.Column("deliveryMinimum", "REAL", true, 0));
        // deliveryWorkingZone is REAL in this table, unlike the INTEGER column of the same name in
        // RestaurantInfoModel.
        _columnsCollectionItemModel.put("deliveryWorkingZone", new TableInfo.Column("deliveryWorkingZone", "REAL", true, 0));
        _columnsCollectionItemModel.put("deliveryIsActive", new TableInfo.Column("deliveryIsActive", "INTEGER", true, 0));
        _columnsCollectionItemModel.put("distance", new TableInfo.Column("distance", "TEXT", false, 0));
        _columnsCollectionItemModel.put("deliveryCharges", new TableInfo.Column("deliveryCharges", "TEXT", false, 0));
        _columnsCollectionItemModel.put("storeType", new TableInfo.Column("storeType", "TEXT", false, 0));
        _columnsCollectionItemModel.put("productType", new TableInfo.Column("productType", "TEXT", false, 0));
        _columnsCollectionItemModel.put("isNotificationOpen", new TableInfo.Column("isNotificationOpen", "INTEGER", true, 0));
        _columnsCollectionItemModel.put("deliveryChargesbyOwner", new TableInfo.Column("deliveryChargesbyOwner", "TEXT", false, 0));
        _columnsCollectionItemModel.put("openingTime", new TableInfo.Column("openingTime", "TEXT", false, 0));
        _columnsCollectionItemModel.put("closingTime", new TableInfo.Column("closingTime", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCollectionItemModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCollectionItemModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCollectionItemModel = new TableInfo("CollectionItemModel", _columnsCollectionItemModel, _foreignKeysCollectionItemModel, _indicesCollectionItemModel);
        final TableInfo _existingCollectionItemModel = TableInfo.read(database, "CollectionItemModel");
        if (! _infoCollectionItemModel.equals(_existingCollectionItemModel)) {
          throw new IllegalStateException("Migration didn't properly handle CollectionItemModel(com.jalriza.shab.database.entity.CollectionItemModel).\n"
                  + " Expected:\n" + _infoCollectionItemModel + "\n"
                  + " Found:\n" + _existingCollectionItemModel);
        }
        // Two columns, with collection_id as the key at position 1.
        final HashMap<String, TableInfo.Column> _columnsCollectionModel = new HashMap<String, TableInfo.Column>(2);
        _columnsCollectionModel.put("collection_id", new TableInfo.Column("collection_id", "TEXT", true, 1));
        _columnsCollectionModel.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCollectionModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCollectionModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCollectionModel = new TableInfo("CollectionModel", _columnsCollectionModel, _foreignKeysCollectionModel, _indicesCollectionModel);
        final TableInfo _existingCollectionModel = TableInfo.read(database, "CollectionModel");
        if (! _infoCollectionModel.equals(_existingCollectionModel)) {
          throw new IllegalStateException("Migration didn't properly handle CollectionModel(com.jalriza.shab.database.entity.CollectionModel).\n"
                  + " Expected:\n" + _infoCollectionModel + "\n"
                  + " Found:\n" + _existingCollectionModel);
        }
        // Thirty-two columns for StoreOrderModel, keyed by _id.
        final HashMap<String, TableInfo.Column> _columnsStoreOrderModel = new HashMap<String, TableInfo.Column>(32);
        _columnsStoreOrderModel.put("_id", new TableInfo.Column("_id", "TEXT", true, 1));
        _columnsStoreOrderModel.put("collectionId", new TableInfo.Column("collectionId", "TEXT", false, 0));
        _columnsStoreOrderModel.put("deliveryAddress", new TableInfo.Column("deliveryAddress", "TEXT", false, 0));
        _columnsStoreOrderModel.put("deliveryCharge", new TableInfo.Column("deliveryCharge", "TEXT", false, 0));
        _columnsStoreOrderModel.put("distance", new TableInfo.Column("distance", "TEXT", false, 0));
        _columnsStoreOrderModel.put("latitude", new TableInfo.Column("latitude", "TEXT", false, 0));
        _columnsStoreOrderModel.put("longitude", new TableInfo.Column("longitude", "TEXT", false, 0));
        _columnsStoreOrderModel.put("orderNumber", new TableInfo.Column("orderNumber", "INTEGER", true, 0));
        _columnsStoreOrderModel.put("phone", new TableInfo.Column("phone", "TEXT", false, 0));
        _columnsStoreOrderModel.put("adminPhoneNumber", new TableInfo.Column("adminPhoneNumber", "TEXT", false, 0));
        _columnsStoreOrderModel.put("promoCode", new TableInfo.Column("promoCode", "TEXT", false, 0));
        _columnsStoreOrderModel.put("promoCodeValue", new TableInfo.Column("promoCodeValue", "INTEGER", true, 0));
        _columnsStoreOrderModel.put("restId", new TableInfo.Column("restId", "TEXT", false, 0));
        _columnsStoreOrderModel.put("shabId", new TableInfo.Column("shabId", "TEXT", false, 0));
        _columnsStoreOrderModel.put("shabName", new TableInfo.Column("shabName", "TEXT", false, 0));
        _columnsStoreOrderModel.put("shabScore", new TableInfo.Column("shabScore", "INTEGER", true, 0));
        _columnsStoreOrderModel.put("shabZone", new TableInfo.Column("shabZone", "INTEGER", true, 0));
        _columnsStoreOrderModel.put("storeType", new TableInfo.Column("storeType", "TEXT", false, 0));
        _columnsStoreOrderModel.put("subTotal", new TableInfo.Column("subTotal", "REAL", true, 0));
        // tax is nullable TEXT here, so it must stay TEXT in the CREATE statement even though
        // taxAmount beside it is REAL.
        _columnsStoreOrderModel.put("tax", new TableInfo.Column("tax", "TEXT", false, 0));
        _columnsStoreOrderModel.put("taxAmount", new TableInfo.Column("taxAmount", "REAL", true, 0));
        _columnsStoreOrderModel.put("totalAmount", new TableInfo.Column("totalAmount", "REAL", true, 0));
        _columnsStoreOrderModel.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsStoreOrderModel.put("customerContact", new TableInfo.Column("customerContact", "TEXT", false, 0));
        _columnsStoreOrderModel.put("message", new TableInfo.Column("message", "TEXT", false, 0));
        _columnsStoreOrderModel.put("orderStatus", new TableInfo.Column("orderStatus", "TEXT", false, 0));
        _columnsStoreOrderModel.put("orderPaidStatus", new TableInfo.Column("orderPaidStatus", "TEXT", false, 0));
        _columnsStoreOrderModel.put("storeScore", new TableInfo.Column("storeScore", "TEXT", false, 0));
        _columnsStoreOrderModel.put("createdAt", new TableInfo.Column("createdAt", "TEXT", false, 0));
        _columnsStoreOrderModel.put("adminName", new TableInfo.Column("adminName", "TEXT", false, 0));
        _columnsStoreOrderModel.put("isDeliveryChargeDeleted", new TableInfo.Column("isDeliveryChargeDeleted", "INTEGER", true, 0));
        _columnsStoreOrderModel.put("orderItems", new TableInfo.Column("orderItems", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStoreOrderModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStoreOrderModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStoreOrderModel = new TableInfo("StoreOrderModel", _columnsStoreOrderModel, _foreignKeysStoreOrderModel, _indicesStoreOrderModel);
        final TableInfo _existingStoreOrderModel = TableInfo.read(database, "StoreOrderModel");
        if (! _infoStoreOrderModel.equals(_existingStoreOrderModel)) {
          // This message names the entity under com.jalriza.shab.model.response, unlike the other
          // seven tables, which are under database.entity. The text only affects the exception
          // message, not the check.
          throw new IllegalStateException("Migration didn't properly handle StoreOrderModel(com.jalriza.shab.model.response.StoreOrderModel).\n"
                  + " Expected:\n" + _infoStoreOrderModel + "\n"
                  + " Found:\n" + _existingStoreOrderModel);
        }
        // Same layout as CollectionItemModel except for the three columns noted there. Column
        // names and types must match the CREATE statement for LinkedStoreItemModel in createAllTables exactly.
        final HashMap<String, TableInfo.Column> _columnsLinkedStoreItemModel = new HashMap<String, TableInfo.Column>(27);
        _columnsLinkedStoreItemModel.put("autoGeneratedId", new TableInfo.Column("autoGeneratedId", "INTEGER", true, 1));
        _columnsLinkedStoreItemModel.put("_id", new TableInfo.Column("_id", "TEXT", false, 0));
        _columnsLinkedStoreItemModel.put("collection_id", new TableInfo.Column("collection_id", "TEXT", false, 0));
        // shabId is the column this table has and CollectionItemModel lacks.
        _columnsLinkedStoreItemModel.put("shabId", new TableInfo.Column("shabId", "TEXT", false, 0));
        _columnsLinkedStoreItemModel.put("restLogo", new TableInfo.Column("restLogo", "TEXT", false, 0));
        _columnsLinkedStoreItemModel.put("restaurantName", new TableInfo.Column("restaurantName", "TEXT", false, 0));
        _columnsLinkedStoreItemModel.put("branch", new TableInfo.Column("branch", "TEXT", false, 0));
        _columnsLinkedStoreItemModel.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsLinkedStoreItemModel.put("customersCount", new TableInfo.Column("customersCount", "INTEGER", true, 0));
        _columnsLinkedStoreItemModel.put("score", new TableInfo.Column("score", "INTEGER", true, 0));
        _columnsLinkedStoreItemModel.put("restaurantLat", new TableInfo.Column("restaurantLat", "TEXT", false, 0));
        _columnsLinkedStoreItemModel.put("restaurantLong", new TableInfo.Column("restaurantLong", "TEXT", false, 0));
        _columnsLinkedStoreItemModel.put("restaurantLocationName", new TableInfo.Column("restaurantLocationName", "TEXT", false, 0));
        _columnsLinkedStoreItemModel.put("country", new TableInfo.Column("country", "TEXT", false, 0));
        _columnsLinkedStoreItemModel.put("state", new TableInfo.Column("state", "TEXT", false, 0));
        _columnsLinkedStoreItemModel.put("city", new TableInfo.Column("city", "TEXT", false, 0));
        _columnsLinkedStoreItemModel.put("currencySymbol", new TableInfo.Column("currencySymbol", "TEXT", false, 0));
        _columnsLinkedStoreItemModel.put("currency", new TableInfo.Column("currency", "TEXT", false, 0));
        _columnsLinkedStoreItemModel.put("deliveryMinimum", new TableInfo.Column("deliveryMinimum", "REAL", true, 0));
        _columnsLinkedStoreItemModel.put("deliveryWorkingZone", new TableInfo.Column("deliveryWorkingZone", "REAL", true, 0));
        _columnsLinkedStoreItemModel.put("deliveryIsActive", new TableInfo.Column("deliveryIsActive", "INTEGER", true, 0));
        _columnsLinkedStoreItemModel.put("distance", new TableInfo.Column("distance", "TEXT", false, 0));
        _columnsLinkedStoreItemModel.put("deliveryCharges", new TableInfo.Column("deliveryCharges", "TEXT", false, 0));
        _columnsLinkedStoreItemModel.put("storeType", new TableInfo.Column("storeType", "TEXT", false, 0));
        _columnsLinkedStoreItemModel.put("productType", new TableInfo.Column("productType", "TEXT", false, 0));
        _columnsLinkedStoreItemModel.put("isNotificationOpen", new TableInfo.Column("isNotificationOpen", "INTEGER", true, 0));
        // This table ends with deliveryChargesbyOwner, with no openingTime or closingTime entry,
        // mirroring its CREATE statement.
        _columnsLinkedStoreItemModel.put("deliveryChargesbyOwner", new TableInfo.Column("deliveryChargesbyOwner", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLinkedStoreItemModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLinkedStoreItemModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLinkedStoreItemModel = new TableInfo("LinkedStoreItemModel", _columnsLinkedStoreItemModel, _foreignKeysLinkedStoreItemModel, _indicesLinkedStoreItemModel);
        final TableInfo _existingLinkedStoreItemModel = TableInfo.read(database, "LinkedStoreItemModel");
        if (! _infoLinkedStoreItemModel.equals(_existingLinkedStoreItemModel)) {
          throw new IllegalStateException("Migration didn't properly handle LinkedStoreItemModel(com.jalriza.shab.database.entity.LinkedStoreItemModel).\n"
                  + " Expected:\n" + _infoLinkedStoreItemModel + "\n"
                  + " Found:\n" + _existingLinkedStoreItemModel);
        }
      }
    }, "8a6c6bc4ff803c1aa990477f37646abb", "18ef9eda863e20f041f8ccf5cde83cd8");
    // The builder takes config.context and config.name from the incoming configuration, with _openCallback
    // attached. The schema steps defined above are tied into the helper only through that
    // callback.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
    // config.name is passed through unchanged. For SupportSQLiteOpenHelper a null name means an
    // in-memory database rather than a file.
    _sqliteConfigBuilder.name(config.name);
    // The callback is how the helper's create, upgrade and open events reach the delegate above.
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _db = _sqliteConfigBuilder.build();
    // The helper comes from config.sqliteOpenHelperFactory, so which SQLite helper backs this database depends on the
    // configuration passed in.
    return config.sqliteOpenHelperFactory.create(_db);
  }

  /**
   * Empties all eight tables in one transaction; room_master_table stays.
   */
  @Override
  public void clearAllTables() {
    // Room throws here when called on the main thread unless main-thread queries were allowed in
    // the configuration.
    super.assertNotMainThread();
    // Getting the writable database can open the file for the first time, which runs the create or
    // upgrade path through the open helper before any DELETE.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction is started through the RoomDatabase base class on the same writable
      // database, so all eight DELETEs commit or roll back together.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `MenuModel`");
      _db.execSQL("DELETE FROM `CategoryModel`");
      _db.execSQL("DELETE FROM `ItemModel`");
      _db.execSQL("DELETE FROM `RestaurantInfoModel`");
      // DELETE does not reset the AUTOINCREMENT high-water mark in sqlite_sequence. If
      // CollectionItemModel's highest key ever used was 57, the next row inserted after clearing
      // still gets 58, and the same holds for LinkedStoreItemModel.
      _db.execSQL("DELETE FROM `CollectionItemModel`");
      _db.execSQL("DELETE FROM `CollectionModel`");
      _db.execSQL("DELETE FROM `StoreOrderModel`");
      _db.execSQL("DELETE FROM `LinkedStoreItemModel`");
      // If any DELETE throws, this line is skipped and endTransaction rolls back every delete
      // already run.
      super.setTransactionSuccessful();
    } finally {
      // Runs in finally, so the transaction is closed even when a DELETE fails. The original
      // exception then continues to the caller unless a later step in this block throws first.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. If the caller had an outer transaction open, the
      // endTransaction above only closed the nested one, inTransaction is still true, and the
      // vacuum is skipped.
      if (!_db.inTransaction()) {
        // Rebuilds the file so pages freed by the deletes are returned and the file can shrink.
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Returns the CategoryDaoImpl kept in itemDao, using the same unlocked check and locked second
   * check as the other accessors.
   */
  @Override
  public CategoryDao categoryDao() {
    if (itemDao != null) {
      return itemDao;
    } else {
      synchronized(this) {
        if(itemDao == null) {
          itemDao = new CategoryDaoImpl(this);
        }
        return itemDao;
      }
    }
  }

  /**
   * Returns the CollectionDaoImpl kept in restaurantInfoDao. After the first call, every later
   * call gets that same object.
   */
  @Override
  public CollectionDao collectionDao() {
    if (restaurantInfoDao != null) {
      return restaurantInfoDao;
    } else {
      synchronized(this) {
        if(restaurantInfoDao == null) {
          restaurantInfoDao = new CollectionDaoImpl(this);
        }
        return restaurantInfoDao;
      }
    }
  }

  /**
   * Returns a PeopleOrderDao that is built as ItemDaoImpl and cached in collectionItemDao.
   */
  @Override
  public PeopleOrderDao peopleOrderDao() {
    if (collectionItemDao != null) {
      return collectionItemDao;
    } else {
      synchronized(this) {
        if(collectionItemDao == null) {
          collectionItemDao = new ItemDaoImpl(this);
        }
        return collectionItemDao;
      }
    }
  }

  /**
   * Returns the ZoneDao cached in menuDao, built on the first call as MenuDaoImpl.
   */
  @Override
  public ZoneDao zoneDao() {
    if (menuDao != null) {
      return menuDao;
    } else {
      synchronized(this) {
        if(menuDao == null) {
          menuDao = new MenuDaoImpl(this);
        }
        return menuDao;
      }
    }
  }

  /**
   * Returns the RestaurantInfoDao cached in categoryDao, built on the first call as
   * RestaurantInfoDaoImpl.
   */
  @Override
  public RestaurantInfoDao sessionDao() {
    if (categoryDao != null) {
      return categoryDao;
    } else {
      synchronized(this) {
        if(categoryDao == null) {
          categoryDao = new RestaurantInfoDaoImpl(this);
        }
        return categoryDao;
      }
    }
  }
}
