// STAND-IN for the start-up provider of Firebase (firebase-database isn't served here): declared in
// src/main/AndroidManifest.xml, created with the application, it hands the application's Context
// to FirebaseDatabase.
package com.google.firebase.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Serves no data; it exists to be created at start-up.
 */
public class DatabaseInitProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        FirebaseDatabase.context = getContext().getApplicationContext();
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
