/*
 * Hosts fragments by replacing the container's content, and runs a one-shot location lookup for
 * them. fetchCurrentLocation first asks for fine-location permission and resumes in
 * onRequestPermissionsResult. Once permission is held, it picks the best enabled provider and uses
 * that provider's last known fix, or waits for a single update. Each fix is stored in ShabApp
 * before the registered LocationCallback hears of it, and errors go only to the callback.
 */
package com.jalriza.shab.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.jalriza.shab.R;
import com.jalriza.shab.ShabApp;
import com.jalriza.shab.util.FragmentTransactionHelper;

/**
 * A screen that hosts fragments in place and finds the device's location for them, through the
 * platform LocationManager; the fix is kept in ShabApp.
 */
public abstract class BaseActivity extends ErrorResponder {

    /**
     * This request code ties the permission answer in onRequestPermissionsResult back to
     * fetchCurrentLocation.
     */
    private static final int REQUEST_LOCATION = 300;

    /**
     * May be null; fixes are then still stored in ShabApp, but errors and results reach no one.
     */
    private LocationCallback locationCallback;

    public interface LocationCallback {
        void onLocationStart();

        void onLocationReceived(Location location);

        void onLocationError(String error);
    }

    @Override
    protected void initData() {
    }

    /**
     * Puts the fragment in the container in place of what is there.
     */
    public boolean addFragment(int containerViewId, FragmentManager fragmentManager, Fragment newFragment, boolean isResetTransition, boolean allowStateLoss) {
        return FragmentTransactionHelper.replaceFragment(this, containerViewId, fragmentManager, newFragment, isResetTransition, allowStateLoss);
    }

    public void setLocationCallback(LocationCallback callback) {
        this.locationCallback = callback;
    }

    /**
     * Asks for the location permission when it is missing; otherwise reports the last known fix
     * or waits for the next one.
     */
    @SuppressLint("MissingPermission")
    public void fetchCurrentLocation() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // The system dialog is shown and the method stops here; when permission is granted,
            // onRequestPermissionsResult calls this method again.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
            return;
        }
        // onLocationStart fires only once permission is held, so the callback sees no start for a
        // call that merely asked for permission.
        if (locationCallback != null) locationCallback.onLocationStart();
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // getBestProvider with an empty Criteria and enabledOnly true returns the best enabled
        // provider, or null when none is enabled.
        String provider = manager == null ? null : manager.getBestProvider(new android.location.Criteria(), true);
        if (provider == null) {
            onLocationError(getString(R.string.location_not_available));
            return;
        }
        // A cached fix, which may be stale, is reported at once and no new one is requested.
        Location last = manager.getLastKnownLocation(provider);
        if (last != null) {
            onLocation(last);
            return;
        }
        // A null Looper delivers the single update on the calling thread's looper.
        manager.requestSingleUpdate(provider, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                onLocation(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
                // Turning the provider off while waiting reports the same not-available error as
                // having no provider at all.
                onLocationError(getString(R.string.location_not_available));
            }
        }, null);
    }

    private void onLocation(Location location) {
        // Stored first, so ShabApp already holds the fix when the callback runs.
        ShabApp.getInstance().setLocation(location);
        if (locationCallback != null) locationCallback.onLocationReceived(location);
    }

    private void onLocationError(String error) {
        if (locationCallback != null) locationCallback.onLocationError(error);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_LOCATION) return;
        // An empty grantResults, from an interrupted request, counts as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            fetchCurrentLocation();
        } else {
            onLocationError(getString(R.string.location_permission_denied));
        }
    }
}
