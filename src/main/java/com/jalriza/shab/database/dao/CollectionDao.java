/*
 * Manages saved store collections and their stores, with each RestaurantStore linked to a
 * collection by a collectionId field. Abstract methods are implemented by Room; the concrete
 * helpers here set that link on every store before inserting. They also split bulk inserts from
 * per-field upserts and trim old data to a fixed size. The saved "collectionId" preference marks
 * the user's own collection, which getAll puts first and trimOldCollections uses as its reference
 * id.
 */
package com.jalriza.shab.database.dao;

import android.text.TextUtils;

import com.jalriza.shab.database.entity.RestaurantStore;
import com.jalriza.shab.database.entity.StoreCollection;
import com.jalriza.shab.util.AppPreferences;

import java.util.ArrayList;
import java.util.List;

public abstract class CollectionDao {

    public abstract void insertStore( RestaurantStore store);

    public abstract void insertStores( List<RestaurantStore> stores);


    public abstract void insertCollections(StoreCollection... stores);

    public abstract void deleteCollection( StoreCollection store);

    public abstract void updateNotification(String collectionId, String storeId, boolean isOpen);

    /**
     * Stores are written before the collection row. If the collection already exists, each store
     * goes through insertStoreValues one field set at a time; otherwise they are bulk-inserted.
     * Either way, every store is first stamped with the collection's id.
     */
    public void saveCollection(StoreCollection collection){
        if (collection== null) return;
        if (countCollection(collection.getCollectionId()) > 0){
            if (collection.getStoreModel()!= null)
                for (RestaurantStore store: collection.getStoreModel()) {
                    store.setCollectionId(collection.getCollectionId());
                    insertStoreValues(store.getId(), store.isNotificationOpen(), collection.getCollectionId(),
                            store.getRestLogo(), store.getRestName(), store.getCustomersCount(), store.getScore());
                }
        }else{
            if (collection.getStoreModel()!= null) {
                for (RestaurantStore store: collection.getStoreModel()) {
                    store.setCollectionId(collection.getCollectionId());
                }
                insertStores(collection.getStoreModel());
            }
        }
        insertCollections(collection);
    }

    abstract void insertStoreValues( String id, boolean isNotificationOpen, String collectionId, String restLogo, String restName, int customersCount, int score);

    public abstract void deleteAllStores();

    public abstract void deleteAllCollections();

    /**
     * Stores are deleted before collections, so no store rows are left behind.
     */
    public void deleteAll(){
        deleteAllStores();
        deleteAllCollections();
    }

    public abstract void deleteStore( String storeId, String collectionId);

    public abstract void deleteStoresByCollection(String collectionId);

    public abstract void deleteCollection(String collectionId);

    /**
     * Uses the collections returned for savedId. With 9 or fewer nothing changes. With 12, entries
     * at indexes 8 to 11 and their stores are deleted, and each of the remaining first 8 keeps at
     * most its first 5 stores.
     */
    public void trimOldCollections(String savedId){
        if (TextUtils.isEmpty(savedId))return;
        List<StoreCollection> collections = getCollections(savedId);
        if (collections== null || collections.size()<=9) return;
        for (int i = 8; i < collections.size(); i++) {
            deleteStoresByCollection(collections.get(i).getCollectionId());
            deleteCollection(collections.get(i));
        }
        for (int i = 0; i < 8; i++) {
            List<RestaurantStore> stores = getStoresOf(collections.get(i).getCollectionId());
            if (stores== null || stores.size()<=5) continue;
            for (int j = 5; j < stores.size(); j++) {
                deleteStore(stores.get(j).getId(), collections.get(i).getCollectionId());
            }
        }
    }

    /**
     * Removes the collection's stores first, then the collection row with the same id.
     */
    public void delete(StoreCollection collection){
        deleteStoresByCollection(collection.getCollectionId());
        deleteCollection(collection.getCollectionId());
    }

    abstract int countCollection(String savedId);

    public abstract List<RestaurantStore> getStoresOf(String collectionId);

    public abstract List<RestaurantStore> getFavoriteStores(String collectionId);

    public abstract List<RestaurantStore> getStoresWithCollection(String collectionId);

    /**
     * The user's own collection is put at index 0 even when getCollection gives null. The loop
     * skips null entries and entries with an empty id, and fills each other collection's stores
     * from the database.
     */
    public List<StoreCollection> getAll(){
        String savedId = AppPreferences.getInstance().getValueOrDefault("collectionId", "");
        List<StoreCollection> allCollections = new ArrayList<>();
        StoreCollection myCollection = getCollection(savedId);
        List<StoreCollection> otherCollections = getCollections(savedId);
        if (otherCollections== null) otherCollections= new ArrayList<>();
        allCollections.addAll(otherCollections);
        allCollections.add(0, myCollection);
        for ( StoreCollection c : allCollections) {
            if (c!= null && !TextUtils.isEmpty(c.getCollectionId()) ) c.setStoreModel(getStoresWithCollection(c.getCollectionId()));
        }
        return allCollections;
    }
    public abstract StoreCollection getCollection(String savedId);

    abstract List<StoreCollection> getCollections(String savedId);

    /**
     * Inserts only when no store with this id exists in savedId, so repeated calls do not add
     * duplicates.
     */
    public void insertStore(RestaurantStore store, String savedId){
        if (store== null) return;
        if (countStore(savedId, store.getId())== 0) {
            store.setCollectionId( savedId);
            insertStore(store);
        }
    }

    public abstract int countStore(String collectionId, String storeId);

    /**
     * Every store is given collectionId before the bulk insert; a null list is ignored.
     */
    public void insertStores( List<RestaurantStore> stores, String collectionId){
        if (stores== null) return;
        for (RestaurantStore store: stores) {
            store.setCollectionId(collectionId);
        }
        insertStores(stores);
    }

    abstract int countStores(String savedId );

    public abstract int countStoreOccurrences(String collectionId, String storeId);

    public abstract boolean existsStore(String savedId, String storeId);

    /**
     * For each collection, its stores are stamped and inserted before the collection row itself; a
     * null list does nothing.
     */
    public void insertAll( List<StoreCollection> collections){
        if (collections == null) return;
        for (StoreCollection collection: collections) {
            if (collection.getStoreModel()!= null) {
                for (RestaurantStore store: collection.getStoreModel()) {
                    store.setCollectionId(collection.getCollectionId());
                }
                insertStores(collection.getStoreModel());
            }
            insertCollections(collection);
        }
    }
}
