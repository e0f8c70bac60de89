/*
 * Lets the user pick a point on a map and returns it as an AddressModel. initViews requests the
 * map, and onMapReady centres it on the app's last known location or asks the host activity for
 * one. Each time the camera stops, onCameraIdle copies the map centre into location, and
 * resetAddressState cancels any running reverse geocode and starts a new GeocodeTask, whose result
 * fills the address text and re-enables the pick button. The pick button pops this fragment and
 * passes the coordinates, the geocoded country and state, and the shown address text to the
 * listener set through setOnLocationPickedListener.
 */
package com.jalriza.shab.fragment;

import android.annotation.SuppressLint;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.jalriza.shab.R;
import com.jalriza.shab.ShabApp;
import com.jalriza.shab.Views.ProgressButtonRed;
import com.jalriza.shab.activity.BaseActivity;
import com.jalriza.shab.api.model.AddressModel;
import com.jalriza.shab.util.NetworkUtils;
import com.jalriza.shab.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class LocationFragment extends BaseFragment implements OnMapReadyCallback {

    private GoogleMap map;
    private TextView addressText;
    /**
     * A private copy of the chosen coordinates. It stays null until onMapReady or onCameraIdle
     * sets it.
     */
    private Location location;
    /**
     * Result of the last finished geocode, or null when that geocode failed. onClick reads it.
     */
    private Address geocodedAddress;
    /**
     * A second timer besides BaseFragment's. super.onClick returns only from itself, so this check
     * is what stops a second pick within 1000 ms.
     */
    private long lastClickTime;
    private ProgressButtonRed pickButton;
    /**
     * The most recently started task, kept so that cancelGeocoding can stop it.
     */
    private GeocodeTask geocodeTask;

    private OnLocationPickedListener listener;

    public LocationFragment() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_location;
    }

    @Override
    public void onDone() {
        // no - op
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        switch (v.getId()) {
            case R.id.fragment_location_btnPick:
                if (getFragmentManager() == null) {
                    return;
                }
                // popBackStack() runs before the listener is called. Without a listener or a location, the
                // tap does nothing more.
                getFragmentManager().popBackStack();
                if (listener != null && location != null) {
                    AddressModel address = new AddressModel();
                    // Coordinates are stored as strings by concatenation, e.g. 24.7136 becomes
                    // "24.7136".
                    address.setLatitude(location.getLatitude()+"");
                    address.setLongitude(location.getLongitude()+"");
                    // Country and state are set only when the geocode succeeded. The address text
                    // is always taken from addressText, which holds the not-found message or is
                    // empty when the geocode failed or is still running.
                    if (geocodedAddress!=null) {
                        address.setCountry(geocodedAddress.getCountryName());
                        address.setState(geocodedAddress.getAdminArea());
                        address.setAddress(addressText.getText().toString());
                    }
                    address.setAddress(addressText.getText().toString());
                    listener.onLocationPicked(location, address);
                }
                break;
        }
    }

    @Override
    protected void initViews(View rootView) {
        addressText = rootView.findViewById(R.id.tvAddress);
        pickButton = rootView.findViewById(R.id.fragment_location_btnPick);
        pickButton.setText(getString(R.string.pick_location));
        // The button stays disabled until the map has positioned itself and a geocode has run.
        pickButton.setEnabled(false);
        SupportMapFragment mapFragment = ((SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.fragment_home_map));
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }
        pickButton.setEnabled(false);
        pickButton.setOnClickListener(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        // Every camera stop drives a new geocode through onCameraIdle.
        map.setOnCameraIdleListener(this::onCameraIdle);
        Location location = ShabApp.getInstance().getLocation();
        if (location != null) {
            setLocation(location);
        }
        // this.location is non-null here only if ShabApp had a location, since setLocation ignores
        // null. Otherwise the callback is registered before fetchLocation, so the fetched result
        // has a receiver.
        if (this.location != null) {
            moveCameraToCurrentLocation();
        } else {
            setLocationCallback(new BaseActivity.LocationCallback() {
                @Override
                public void onLocationStart() {
                }

                @Override
                public void onLocationReceived(Location location) {
                    setLocation(location);
                    moveCameraToCurrentLocation();
                }

                @Override
                public void onLocationError(String error) {

                }
            });
            fetchLocation();
        }
    }

    private void moveCameraToCurrentLocation() {
        // Reads ShabApp's location, not this.location. Returns without moving when that is null or
        // isAdded() is false.
        Location current = ShabApp.getInstance().getLocation();
        if (current == null || !isAdded()) {
            return;
        }
        map.clear();
        // Zoom level 16, after map.clear() has removed anything drawn on the map.
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(current.getLatitude(), current.getLongitude()), 16);
        map.animateCamera(update);
        // The reset disables the button and this line enables it again, so the button is usable
        // while the new geocode runs.
        resetAddressState();
        pickButton.setEnabled(true);
    }

    private void startGeocoding() {
        if (getActivity() == null) {
            return;
        }
        // Without a network no task starts, so the progress bar set by resetAddressState stays
        // visible and the button stays as that method left it.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            (geocodeTask = new GeocodeTask()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private void cancelGeocoding() {
        if (geocodeTask != null && (geocodeTask.getStatus() == AsyncTask.Status.RUNNING
                || geocodeTask.getStatus() == AsyncTask.Status.PENDING)) {
            // Under AsyncTask's rules a cancelled task does not get onPostExecute, so an old
            // result never overwrites a newer one.
            geocodeTask.cancel(true);
        }
    }

    private void onCameraIdle() {
        if (location == null) {
            // A Location with an empty provider name, used only to hold coordinates.
            location = new Location("");
        }
        location.setLongitude(map.getCameraPosition().target.longitude);
        location.setLatitude(map.getCameraPosition().target.latitude);
        resetAddressState();
    }

    @SuppressLint("StaticFieldLeak")
    class GeocodeTask extends AsyncTask<Void, Void, Address> {
        @Override
        protected Address doInBackground(Void... voids) {
            Geocoder coder;
            try {
                // Any failure to build the Geocoder or to look up the point returns null, which
                // onPostExecute shows as address not found.
                coder = new Geocoder(getActivity(), Utils.getDefaultLocale());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            List<Address> address;
            try {
                if (location==null) {
                    return null;
                }
                // Asks for at most one result, and only that first entry is used.
                address = coder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            if (address == null || address.size() == 0) {
                return null;
            }
            return address.get(0);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            addressText.setText("");
            showProgress(true);
        }

        @Override
        protected void onPostExecute(Address address) {
            super.onPostExecute(address);
            showProgress(false);
            // The button is re-enabled whether or not an address was found.
            pickButton.setEnabled(true);
            geocodedAddress = address;
            if (address != null) {
                ArrayList<String> addressFragments = new ArrayList<>();
                // getMaxAddressLineIndex is -1 when there are no lines, which leaves the text
                // empty. With indexes 0 and 1, both lines are joined by the system line separator.
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    addressFragments.add(address.getAddressLine(i));
                }
                String fullAddress = TextUtils.join(System.getProperty("line.separator"), addressFragments);
                addressText.setText(fullAddress);
            } else {
                addressText.setText(R.string.address_not_found);
            }
        }
    }

    private void resetAddressState() {
        // The previous task is cancelled before the new one starts, so only the latest camera
        // position writes to the view.
        cancelGeocoding();
        addressText.setText("");
        showProgress(true);
        pickButton.setEnabled(false);
        startGeocoding();
    }

    private void setLocation(Location location) {
        if (location==null) {
            return;
        }
        // Coordinates are copied instead of keeping the caller's object, so later camera stops do
        // not change ShabApp's location.
        if (this.location==null) {
            this.location = new Location("");
        }
        this.location.setLatitude(location.getLatitude());
        this.location.setLongitude(location.getLongitude());
    }

    @Override
    public void onDestroyView() {
        // Cancels before super.onDestroyView so that no finished task updates views that are being
        // torn down.
        cancelGeocoding();
        super.onDestroyView();
    }

    public interface OnLocationPickedListener {
        void onLocationPicked(Location location, AddressModel address);
    }

    /**
     * Without a listener the pick button only pops this fragment.
     */
    public void setOnLocationPickedListener(OnLocationPickedListener listener) {
        this.listener = listener;
    }
}
