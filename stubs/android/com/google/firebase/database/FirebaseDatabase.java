// STAND-IN for firebase-database's FirebaseDatabase, which isn't served here. Its database is the
// stand-in backend (stubs/backend), found at the string resource firebase_database_url, the
// resource real Firebase reads its database URL from.
package com.google.firebase.database;

import android.content.Context;

/**
 * The database at firebase_database_url, read through the Context DatabaseInitProvider kept.
 */
public class FirebaseDatabase {

    static Context context;
    private static FirebaseDatabase instance;

    final String url;

    private FirebaseDatabase(String url) {
        this.url = url.endsWith("/") ? url : url + "/";
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            if (context == null) {
                throw new IllegalStateException("DatabaseInitProvider has not run in this process");
            }
            int id = context.getResources().getIdentifier("firebase_database_url", "string", context.getPackageName());
            if (id == 0) {
                throw new IllegalStateException("No string resource firebase_database_url");
            }
            instance = new FirebaseDatabase(context.getString(id));
        }
        return instance;
    }

    /**
     * The root of the database.
     */
    public DatabaseReference getReference() {
        return new DatabaseReference(this, "", false);
    }
}
