/*
 * Application object kept as a process-wide singleton. onCreate stores the instance, sets up
 * Fresco with downsampling and opens the app database. It also holds mutable session values (table
 * title, store score, online flag, last location) that activities read and write through
 * getInstance. The base context is wrapped for the app locale, and the locale is reapplied on
 * configuration changes.
 */
package com.jalriza.shab;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.location.Location;

import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.jalriza.shab.database.AppDatabase;
import com.jalriza.shab.locale.ContextLocaleHelper;

public class ShabApp extends Application {

    /**
     * Null until onCreate runs, so getInstance returns null before then.
     */
    private static ShabApp instance;
    private AppDatabase database;
    private String tableTitle;
    private int storeScore;
    private boolean online;
    private Location location;
    private ContextLocaleHelper contextHelper = new ContextLocaleHelper();

    public static ShabApp getInstance() {
        return instance;
    }

    private void initFresco() {
        ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(this);
        builder.setDownsampleEnabled(true);
        com.facebook.drawee.backends.pipeline.Fresco.initialize(this, builder.build());
    }

    public Location getLocation() {
        return location;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context so that resources resolve with the app's chosen locale.
        super.attachBaseContext(contextHelper.wrapContext(base));
    }

    public AppDatabase getDatabase() {
        return database;
    }

    public String getTableTitle() {
        return tableTitle;
    }

    public int getStoreScore() {
        return storeScore;
    }

    public boolean isOnline() {
        return online;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setTableTitle(String tableTitle) {
        this.tableTitle = tableTitle;
    }

    public void setStoreScore(int storeScore) {
        this.storeScore = storeScore;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        contextHelper.updateLocale(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;
        initFresco();

        // getDatabase returns null until this line has run.
        database = AppDatabase.getInstance(getApplicationContext());
    }
}
