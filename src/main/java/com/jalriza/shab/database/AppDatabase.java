/*
 * Holds the app's single Room database and the DAOs for zones, categories, session info,
 * people-order items, collections and cart. Callers get the shared instance through getInstance
 * and then reach each table through its DAO accessor. Bulk reset and collection trimming are
 * routed through here so callers do not touch the DAOs directly.
 */
package com.jalriza.shab.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.jalriza.shab.R;
import com.jalriza.shab.database.dao.CartDao;
import com.jalriza.shab.database.dao.CategoryDao;
import com.jalriza.shab.database.dao.CollectionDao;
import com.jalriza.shab.database.dao.PeopleOrderDao;
import com.jalriza.shab.database.dao.RestaurantInfoDao;
import com.jalriza.shab.database.dao.ZoneDao;
import com.jalriza.shab.util.AppPreferences;

public abstract class AppDatabase extends RoomDatabase {
   /**
    * Empties five of the six DAO tables; collectionDao is not cleared here, so saved collections
    * survive a reset.
    */
   public void clearAll(){
       zoneDao().deleteAll();
       categoryDao().deleteAll();
       sessionDao().deleteAll();
       peopleOrderDao().deleteAll();
       storeOrderDao().deleteAll();
   }
   public void trimCollections(){
       // The saved "collectionId" preference defaults to an empty string, and trimOldCollections
       // returns at once for an empty id.
       String collectionId = AppPreferences.getInstance().getValueOrDefault("collectionId", "");
       collectionDao().trimOldCollections(collectionId);
   }

    private static com.jalriza.shab.database.AppDatabase instance;

    public abstract ZoneDao zoneDao();

    public abstract CategoryDao categoryDao();

    public abstract RestaurantInfoDao sessionDao();

    public abstract PeopleOrderDao peopleOrderDao();

    public abstract CollectionDao collectionDao();

    public abstract CartDao storeOrderDao();

    /**
     * Builds the database on first call only; the file name is the app_name string plus ".db".
     */
    public static com.jalriza.shab.database.AppDatabase getInstance(Context context) {
        if (instance == null) {
            Context applicationContext = context.getApplicationContext();
            String string = context.getString(R.string.app_name);
            RoomDatabase.Builder builder = Room.databaseBuilder(applicationContext,com.jalriza.shab.database.AppDatabase.class, string+".db");
            // A schema version change with no migration drops and recreates the tables, so stored
            // data is lost.
            builder.fallbackToDestructiveMigration();
            // Lets DAO calls run synchronously on the UI thread, which is how the helpers in
            // DatabaseUtils call them.
            builder.allowMainThreadQueries();
            instance = ((com.jalriza.shab.database.AppDatabase) builder.build());
        }
        return instance;
    }

}
