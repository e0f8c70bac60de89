/*
 * Static helpers that reach the shared AppDatabase through ShabApp and wrap DAO calls used by the
 * rest of the app. They read the saved "collectionId" preference, route item queries on the
 * CATEGORY_PEOPLE_ORDER sentinel, skip inserts for null or empty input, and prefetch category
 * photos into Fresco's disk cache. replaceData clears five tables before writing fresh zones,
 * categories and session info.
 */
package com.jalriza.shab.database.dao;

import android.net.Uri;
import android.text.TextUtils;

import com.jalriza.shab.ShabApp;
import com.jalriza.shab.database.AppDatabase;
import com.jalriza.shab.database.entity.MenuCategory2;
import com.jalriza.shab.database.entity.MenuItem2;
import com.jalriza.shab.database.entity.RestaurantInfo2;
import com.jalriza.shab.database.entity.RestaurantStore;
import com.jalriza.shab.util.AppPreferences;

import java.util.List;

public class DatabaseUtils {

    /**
     * Categories with an empty photo are skipped; the others are queued for Fresco's disk cache
     * without a callback.
     */
    public static void prefetchPhotos(List<com.jalriza.shab.database.entity.MenuCategory> categories){
        for (com.jalriza.shab.database.entity.MenuCategory cat: categories) {
            if (!TextUtils.isEmpty(cat.getPhoto() )) {
                Uri uri = Uri.parse(cat.getPhoto());
                com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().prefetchToDiskCache(com.facebook.imagepipeline.request.ImageRequest.fromUri(uri), null);
            }
        }
    }

    /**
     * Uses the saved collection id, which is "" when none has been saved.
     */
    public static   List<RestaurantStore> getStoresForCollection(){
        String collectionId = AppPreferences.getInstance().getValueOrDefault("collectionId", "");
        return  ShabApp.getInstance().getDatabase().collectionDao().getStoresOf(collectionId);
    }

    /**
     * CATEGORY_PEOPLE_ORDER routes to getPeopleOrderItems for collectionId; any other categoryId
     * is passed as the argument to getByCollection.
     */
    public static List<MenuItem2> getItems(String categoryId, String collectionId){
        if (!categoryId.equals("CATEGORY_PEOPLE_ORDER"))return ShabApp.getInstance().getDatabase().peopleOrderDao().getByCollection(categoryId);
        else return ShabApp.getInstance().getDatabase().peopleOrderDao().getPeopleOrderItems(collectionId);
    }

    /**
     * The getAllIds and getAllNames queries only print diagnostics to standard output; the result
     * comes from getIds alone.
     */
    public static List<String> getIdsForCategory(String categoryId, String collectionId){
        System.out.println("**********OriginalData In DB****"+ShabApp.getInstance().getDatabase().peopleOrderDao().getAllIds());

        System.out.println("**********OriginalData In DB ID****"+ShabApp.getInstance().getDatabase().peopleOrderDao().getAllIds().size());
        System.out.println("**********OriginalData In DB name****"+ShabApp.getInstance().getDatabase().peopleOrderDao().getAllNames().size());

        return ShabApp.getInstance().getDatabase().peopleOrderDao().getIds( categoryId, collectionId);
    }


    /**
     * Counts stores in the saved collection, not collections.
     */
    public static int getCollectionCount(){
        String savedId = AppPreferences.getInstance().getValueOrDefault("collectionId", "");
        return ShabApp.getInstance().getDatabase().collectionDao().countStores(savedId);
    }

    /**
     * An empty or null category id queries the whole collection; otherwise results are narrowed to
     * that category.
     */
    public static   List<MenuItem2> getItemsByCollection(String collectionId, String categoryId){
        if (TextUtils.isEmpty(categoryId)) return ShabApp.getInstance().getDatabase().peopleOrderDao().getByCollection(collectionId);
        else return ShabApp.getInstance().getDatabase().peopleOrderDao().getByCollectionAndCategory(collectionId, categoryId);
    }
    /**
     * Null or empty lists return before touching the database.
     */
    public static void insertPeopleOrder(List<MenuItem2> items){
        if( items== null || items.size()==0)return;

        ShabApp.getInstance().getDatabase().peopleOrderDao().insertAll( items);
    }

    /**
     * Returns without writing when the list is null or empty or when no database is given.
     */
    public static void insertCategories(List<com.jalriza.shab.database.entity.MenuCategory> categories, AppDatabase db ){
        if (categories== null || categories.size()<=0 || db ==null)return;

        db.categoryDao().insertAll(categories);
    }
    /**
     * The sentinel id is never inserted, and items are written only when the collection has no
     * rows yet, so a second call with the same id does nothing.
     */
    public static void insertIfMissing (List<MenuItem2> items, String collectionId){
        if (collectionId.equals("CATEGORY_PEOPLE_ORDER")) return;
        if (ShabApp.getInstance().getDatabase().peopleOrderDao().countByCollection(collectionId) == 0) insertPeopleOrder(items);
    }

    /**
     * A failed lookup is printed and treated as an empty type, giving false; otherwise any type
     * containing "delivery", such as "home_delivery", gives true.
     */
    public static boolean isDelivery()  {
        String storeType ="";
        try {
            storeType = ShabApp.getInstance().getDatabase().sessionDao().getStoreType();
        }catch (Exception e){
            e.printStackTrace();
        }

        return !TextUtils.isEmpty(storeType) && storeType.contains("delivery");
    }

    /**
     * clearAll runs first, so zones, categories, session, people-order items and cart are all
     * replaced. A non-numeric zoneId such as "abc" is caught and leaves the session's zone as it
     * was, and the session is saved either way.
     */
    public static void replaceData(RestaurantInfo2 session, List<MenuCategory2> zones, List<com.jalriza.shab.database.entity.MenuCategory> categories, String zoneId){
        AppDatabase db = ShabApp.getInstance().getDatabase();
        db.clearAll();
        if (zones!= null && zones.size()>0) db.zoneDao().insertAll(zones );
        insertCategories(categories, db);
        try {
            if (!TextUtils.isEmpty(zoneId))session.setZone(Integer.parseInt(zoneId));
        }catch (Exception e){
            e.printStackTrace();
        }

        saveSession(session);
    }
    public static void saveSession(RestaurantInfo2 session){
        ShabApp.getInstance().getDatabase().sessionDao().insert(session);
    }
}
