/*
 * Shows one store's profile in a bottom sheet and lets the user act on it: add it to or remove it
 * from the saved collection, turn its notifications on or off, report it, share its QR code and
 * open its location in Google Maps. The caller must first pass the store, the listener and the
 * starting collection state through setup. onCreateView then binds the views, checks the local
 * collection list, binds the known fields and fetches fuller details, which are copied onto the
 * same store object before binding again. The store object is shared state: distance, delivery
 * charge and detail fields are written onto it and then read back for display. inCollection flips
 * only after a successful add or remove, and notificationRequest keeps the one notification call
 * that can be cancelled.
 */
package com.jalriza.shab.dialog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.jalriza.shab.R;
import com.jalriza.shab.ShabApp;
import com.jalriza.shab.Views.ProgressButtonAddRemove;
import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.api.model2.AddRestaurantBody;
import com.jalriza.shab.api.model2.BannerRequest;
import com.jalriza.shab.database.dao.DatabaseUtils;
import com.jalriza.shab.database.entity.DeliveryCharge;
import com.jalriza.shab.database.entity.RestaurantStore;
import com.jalriza.shab.request.Callbacks.ApiListener;
import com.jalriza.shab.request.Callbacks.ValueListener;
import com.jalriza.shab.request.MessageListRequest;
import com.jalriza.shab.request.PromotionRequest;
import com.jalriza.shab.request.StoreDetailRequest;
import com.jalriza.shab.request.WishlistRequest;
import com.jalriza.shab.scan.ShabLinkParser;
import com.jalriza.shab.util.AppPreferences;
import com.jalriza.shab.util.ImageLoader;
import com.jalriza.shab.util.MessageUtils;
import com.jalriza.shab.util.NetworkUtils;
import com.jalriza.shab.util.Utils;

import java.text.DecimalFormat;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * The fragment is the click listener for all its tappable views, the permission callback for
 * sharing and the map callback, so onClick dispatches on the view id.
 */
public class StoreProfileDialog extends BottomSheetDialogFragment implements View.OnClickListener, EasyPermissions.PermissionCallbacks, com.google.android.gms.maps.OnMapReadyCallback {

    /**
     * Optional; every use checks it for null first.
     */
    private StoreActionListener actionListener;
    private TextView nameView;
    private TextView locationView;
    private TextView distanceView;
    ConstraintLayout shareLayout;
    private TextView minOrderView;
    private TextView openTimeView;
    private TextView reportView;
    private LinearLayout distanceLayout;
    private LinearLayout summaryLayout;
    private LinearLayout minOrderLayout;
    /**
     * Set from the database lookup in bindStoreDetails or from the status the server accepted in
     * setNotification.
     */
    private boolean notificationOn = false;
    /**
     * Parsed in refreshDeliveryInfo. If parsing fails they keep their earlier values, 0.0 at
     * first, and the map camera and the Maps links then use those values.
     */
    private double storeLatitude = 0.0, storeLongitude = 0.0;
    private RelativeLayout mapLayout;
    /**
     * Starts from setup and can be set to true by checkCollectionMembership. It flips only after a
     * successful add or remove. It decides whether the button adds or asks to remove, and whether
     * the notification controls appear.
     */
    private boolean inCollection;
    private ProgressButtonAddRemove addRemoveButton;
    /**
     * Built only for delivery stores in bindStoreDetails; sharing refuses to run while it is null.
     */
    private Bitmap qrBitmap;
    private TextView summaryView;
    private SimpleDraweeView logoImage;
    private TextView customersView;
    private TextView messageView;
    private PromotionRequest notificationRequest;
    private RestaurantStore store;
    /**
     * Loaded from the database in onCreateView before checkCollectionMembership walks it.
     */
    private List<RestaurantStore> userCollectionStores;
    private Location userLocation;
    /**
     * Pattern "#.##": 3.456 km becomes "3.46" and 2.0 becomes "2". It is created in onCreateView,
     * so refreshDeliveryInfo must not run before that.
     */
    private DecimalFormat distanceFormat;
    private AppCompatImageView moreButton;
    private Switch notificationSwitch;
    private ImageView qrCodeImage;
    private RelativeLayout qrLayout;
    private ImageView mapMarkerView;
    private Button mapOverlayButton;

    /**
     * Reads the saved user location, parses the store coordinates, converts the distance into the
     * matching delivery charge and writes both values onto the store. bindStoreDetails calls it,
     * and bindDelivery then reads the two values back from the store.
     */
    private void refreshDeliveryInfo() {
        userLocation = Utils.getSavedLocation();
        if (store == null) return;
        try {
            storeLatitude = Double.parseDouble(store.getRestaurantLat());
            storeLongitude = Double.parseDouble(store.getRestaurantLong());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without a saved user location there is no distance or delivery charge to work out.
        if (userLocation == null) return;
        // distanceKm returns 0 when the coordinates are empty or unparseable, so such a store
        // matches a band that starts at 0.
        float distance = distanceKm(store.getRestaurantLat(), store.getRestaurantLong());

        // Cleared first so that when no band matches, the charge stays empty and bindDelivery
        // hides the delivery summary.
        store.setDeliveryCharges("");
        if (store.getDeliveryChargeList() != null && store.getDeliveryChargeList().size() > 0) {
            // first distance band that contains the store's distance
            for (DeliveryCharge deliveryCharge : store.getDeliveryChargeList()) {
                // The lower bound is widened by 0.1 and both ends are exclusive. For a band from 2
                // to 5, a distance of 2.0 matches because 2.0 > 1.9, while 5.0 does not and falls
                // to a band starting at 5. A band from 0 also catches a distance of 0, since 0 >
                // -0.1.
                if ((distance > (deliveryCharge.getFrom() - 0.1)) && (distance < deliveryCharge.getTo())) {
                    store.setDeliveryCharges(Utils.formatDecimal(deliveryCharge.getPrice()));
                    break;
                }
            }
        }

        // Written even when no band matched, so the distance can show without a delivery charge.
        store.setDistance(distanceFormat.format(distance));
    }

    /**
     * Sends the store id and the collection id from preferences ("" when none is saved). Nothing
     * is sent when the connection check returns false.
     */
    private void addToCollection() {
        if (!NetworkUtils.showNoConnectionAlert(getActivity(), true, true, true)) {
            return;
        }
        AddRestaurantBody addRestaurantBody = new AddRestaurantBody();
        addRestaurantBody.setStoreId(store.getId());
        addRestaurantBody.setCollectionId(AppPreferences.getInstance().getValueOrDefault("collectionId", ""));
        new WishlistRequest(new ApiListener<com.google.gson.JsonObject>() {
            @Override
            public void onStart() {
                addRemoveButton.setProcessing(true);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // Callbacks can arrive after the dialog has been removed, so UI work stops once
                // the fragment is no longer added.
                if (!isAdded()) return;
                addRemoveButton.setProcessing(false);
                Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(retrofit2.Response<ApiResponse<com.google.gson.JsonObject>> result) {
                addRemoveButton.setProcessing(false);
                if (!isAdded()) return;
                Toast toast;
                // Success means a body with settings whose status is 1. Otherwise the server's
                // message is shown when settings exist, or a generic error when they don't.
                if (result.body() == null || result.body().getSettings() == null || result.body().getSettings().getStatus() != 1) {
                    if (result.body() != null && result.body().getSettings() != null) {
                        toast = Toast.makeText(requireContext(), result.body().getSettings().getMessage(), Toast.LENGTH_SHORT);
                    } else {
                        toast = Toast.makeText(requireContext(), getString(R.string.alert_message_error), Toast.LENGTH_SHORT);
                    }
                    toast.show();
                } else {
                    // The removal path sends the same broadcast action, so receivers learn only
                    // that the collection changed, not which way.
                    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(new Intent(getString(R.string.broadcast_add_call)));
                    // The check keeps a repeated success from toggling the state back.
                    if (!inCollection) {
                        inCollection = !inCollection;
                        addRemoveButton.setText(getActivity().getString(R.string.remove_from_collection));
                        addRemoveButton.setButtonBackGround(R.drawable.btn_background_black);
                        addRemoveButton.setTextColor(Color.WHITE);
                    }
                    // The listener is notified only after a successful response. It receives
                    // the same store instance, marked with notification open.
                    if (actionListener != null) {
                        store.setNotificationOpen(true);
                        actionListener.onCollectionAdded(store);
                    }
                }
            }
        }).execute(addRestaurantBody);
    }

    /**
     * Fetches the store's details by collection id and store id and copies them onto the existing
     * store. The connection check gates it the same way as the collection calls.
     */
    private void loadStoreDetails() {
        if (!NetworkUtils.showNoConnectionAlert(getActivity(), true, true, true)) {
            return;
        }
        new StoreDetailRequest(new ValueListener<RestaurantStore>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (!isAdded()) return;
                MessageUtils.showSnackbarOnContent(getActivity(), true, errorMsg);
            }

            @Override
            public void onSuccess(RestaurantStore storeDetails) {
                // Any exception while copying or rebinding is logged, and the dialog keeps what it
                // already shows.
                try {
                    if (!isAdded()) return;
                    if (storeDetails != null) {
                        // Only these five fields are copied. Name, logo, coordinates and delivery
                        // data remain the ones passed to setup.
                        store.setCustomersCount(storeDetails.getCustomersCount());
                        store.setDescription(storeDetails.getDescription());
                        store.setCity(storeDetails.getCity());
                        store.setBranch(storeDetails.getBranch());
                        store.setZone(storeDetails.getZone());
                        bindStoreDetails();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).fetchStoreDetail(store.getCollectionId(), store.getId());
    }

    /**
     * Reached from the confirmation dialog's positive button. Unlike the add request, the body
     * carries only the store id.
     */
    private void removeFromCollection() {
        if (!NetworkUtils.showNoConnectionAlert(getActivity(), true, true, true)) {
            return;
        }
        AddRestaurantBody addRestaurantBody = new AddRestaurantBody();
        addRestaurantBody.setStoreId(store.getId());
        new MessageListRequest(new ApiListener<com.google.gson.JsonObject>() {
            @Override
            public void onStart() {
                addRemoveButton.setProcessing(true);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                addRemoveButton.setProcessing(false);
                if (!isAdded()) return;
                Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(retrofit2.Response<ApiResponse<com.google.gson.JsonObject>> result) {
                addRemoveButton.setProcessing(false);
                if (!isAdded()) return;
                if (result.body() == null || result.body().getSettings() == null || result.body().getSettings().getStatus() != 1) {
                    Toast toast;
                    if (result.body() != null && result.body().getSettings() != null) {
                        toast = Toast.makeText(getActivity(), result.body().getSettings().getMessage(), Toast.LENGTH_LONG);
                    } else {
                        toast = Toast.makeText(getActivity(), getString(R.string.alert_message_error), Toast.LENGTH_LONG);
                    }
                    toast.show();
                } else {
                    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(new Intent(getString(R.string.broadcast_add_call)));
                    // This mirrors the add path: the button returns to its yellow "add" look only
                    // if the dialog still thought the store was in the collection.
                    if (inCollection) {
                        inCollection = !inCollection;
                        addRemoveButton.setText(getActivity().getString(R.string.add_to_collection));
                        addRemoveButton.setButtonBackGround(R.drawable.btn_background_yellow);
                        addRemoveButton.setTextColor(Color.BLACK);
                    }
                    // The same happens here: the listener is notified only on success.
                    if (actionListener != null) {
                        actionListener.onCollectionRemoved(store);
                    }
                }
            }
        }).removeCollectionStore(addRestaurantBody);
    }

    /**
     * status is the requested notification state. The request carries the saved collection id, the
     * store id and that status. Only a successful response changes notificationOn and the local
     * database.
     */
    private void setNotification(boolean status) {
        // Only the latest notification request is kept in notificationRequest, so an earlier one
        // still in flight is cancelled before a new one starts.
        cancelNotificationRequest();
        if (!NetworkUtils.showNoConnectionAlert(getActivity(), true, true, true)) {
            return;
        }
        final String collectionId = AppPreferences.getInstance().getValueOrDefault("collectionId", "");
        final BannerRequest notificationBody = new BannerRequest();
        notificationBody.setCollectionId(collectionId);
        notificationBody.setStoreId(store.getId());
        notificationBody.setStatus(status);
        notificationRequest = new PromotionRequest(new ApiListener<com.google.gson.JsonObject>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (!isAdded()) return;
                LoadingDialogHelper.getInstance().dismiss();

                Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(retrofit2.Response<ApiResponse<com.google.gson.JsonObject>> result) {
                if (!isAdded()) return;
                // A failed response leaves notificationOn and the database unchanged.
                if (result.body() == null || result.body().getSettings() == null || result.body().getSettings().getStatus() != 1) {
                    Toast.makeText(getActivity(), getString(R.string.alert_message_error), Toast.LENGTH_LONG).show();
                    return;
                }
                // Set from the status that was sent, so it matches the state the server accepted.
                notificationOn = notificationBody.isStatus();
                // Stores the values captured in notificationBody, i.e. the collection id and status
                // that were sent, even if preferences changed while the request was pending.
                ShabApp.getInstance().getDatabase().collectionDao().updateNotification(notificationBody.getStoreId(), notificationBody.getCollectionId(), notificationBody.isStatus());
            }
        });
        // The request is assigned to the field before it runs, so a later call or onDestroyView
        // can cancel it.
        notificationRequest.execute(notificationBody);
    }

    /**
     * The field is null until the first setNotification call, and the null check covers that.
     */
    private void cancelNotificationRequest() {
        if (notificationRequest != null) {
            notificationRequest.cancel();
        }
    }

    /**
     * Returns the straight-line distance in kilometres from the saved user location. It returns 0
     * when there is no location, when a coordinate is empty or when one cannot be parsed.
     * distanceTo gives metres, so 2500 m becomes 2.5.
     */
    private float distanceKm(String lat, String lng) {
        if (userLocation == null) return 0;
        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) return 0;
        double latitude;
        double longitude;
        try {
            latitude = Double.parseDouble(lat);
            longitude = Double.parseDouble(lng);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        Location destinationLocation = new Location("");
        destinationLocation.setLatitude(latitude);
        destinationLocation.setLongitude(longitude);
        return userLocation.distanceTo(destinationLocation) / 1000;
    }

    /**
     * isOn is the state shown when the menu was built, and the notification item asks for the
     * opposite. Returning true marks the click as handled.
     */
    private boolean onMoreMenuItemClick(boolean isOn, MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_report) {
            showReportDialog();
        } else if (id == R.id.menu_notification) {
            setNotification(!isOn);
        }
        return true;
    }

    /**
     * The report dialog gets this store. Whether the report is sent or fails, this profile dialog
     * is dismissed as well.
     */
    private void showReportDialog() {
        if (getFragmentManager() == null) return;
        androidx.fragment.app.FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        ReportDialog dialog = new ReportDialog();
        dialog.setData(new ReportDialog.ReportListener() {
            @Override
            public void onReportSent() {
                dismiss();
            }

            @Override
            public void onReportFailed(String errorMsg) {
                dismiss();
            }
        }, store);
        dialog.show(fragmentTransaction, null);
    }

    /**
     * The notification item appears only for stores in the collection. Its title comes from the
     * database lookup, which is treated as the current notification state.
     */
    private void showMoreMenu(View view) {
        androidx.appcompat.view.ContextThemeWrapper themedContext = new androidx.appcompat.view.ContextThemeWrapper(getActivity(), R.style.popUpStyle);
        PopupMenu popup = new PopupMenu(themedContext, view);
        popup.getMenuInflater().inflate(R.menu.profile_menu, popup.getMenu());

        MenuItem menuItem = popup.getMenu().findItem(R.id.menu_notification);
        boolean isOn = false;
        String collectionId = AppPreferences.getInstance().getValueOrDefault("collectionId", "");
        if (inCollection) {
            isOn = ShabApp.getInstance().getDatabase().collectionDao().existsStore(store.getId(), collectionId);
            menuItem.setTitle(isOn ? R.string.tunr_notification_off : R.string.turn_notification_on);
            menuItem.setVisible(true);
        } else {
            menuItem.setVisible(false);
        }

        // Captured once, so a click acts on the state read when the menu opened, even if it
        // changed afterwards.
        final boolean finalIsOn = isOn;
        popup.setOnMenuItemClickListener(item -> onMoreMenuItemClick(finalIsOn, item));
        popup.show();
    }

    /**
     * Walks the stored collection list for a matching id; a null id is compared as "". It can only
     * switch the dialog to "in collection" and never back, so a true value passed to setup stays
     * true.
     */
    private void checkCollectionMembership() {
        if (store == null) return;
        String id = store.getId();
        if (id == null) id = "";
        boolean isFound = false;
        for (RestaurantStore wishListStore : userCollectionStores) {
            if (wishListStore.getId().equals(id)) {
                isFound = true;
                break;
            }
        }
        if (isFound) {
            addRemoveButton.setText(getActivity().getString(R.string.remove_from_collection));
            addRemoveButton.setButtonBackGround(R.drawable.btn_background_black);
            addRemoveButton.setTextColor(Color.WHITE);
            inCollection = true;
        }
    }

    /**
     * Runs once from onCreateView and again after loadStoreDetails. setTextIfNotEmpty keeps
     * earlier text when a value is empty, so the second pass only overwrites what it has.
     */
    private void bindStoreDetails() {
        if (store == null) return;
        bindLocation();
        // A count of exactly 1 uses the singular label, e.g. "1  customer". Any other count is
        // formatted and gets the plural label, e.g. "0  customers".
        setTextIfNotEmpty(store.getCustomersCount() == 1 ? customersView : customersView, store.getCustomersCount() == 1 ? (store.getCustomersCount() + "  " + getString(R.string.customer)) : Utils.formatNumber(store.getCustomersCount()) + "  " + getString(R.string.customers));
        setTextIfNotEmpty(messageView, store.getDescription());
        messageView.animate().alpha(1f).setDuration(600);
        setTextIfNotEmpty(nameView, store.getRestName());
        // This shows the distance already stored on the store. refreshDeliveryInfo below
        // recalculates it, and bindDelivery then shows the new value with " Km".
        setTextIfNotEmpty(distanceView, store.getDistance());
        // Both times are needed; if either is missing the line is hidden.
        if (store.getOpeningTime() != null && store.getClosingTime() != null) {
            openTimeView.setVisibility(View.VISIBLE);
            setTextIfNotEmpty(openTimeView, "Open " + store.getOpeningTime() + " - Closes " + store.getClosingTime());
        } else {
            openTimeView.setVisibility(View.GONE);
        }
        refreshDeliveryInfo();
        int dimension15dp = getResources().getDimensionPixelSize(R.dimen.dimen_15dp);
        int dimension30dp = getResources().getDimensionPixelSize(R.dimen.dimen_30dp);
        int dimension5dp = getResources().getDimensionPixelSize(R.dimen.dimen_5dp);

        // A substring test: a type such as "pickup,delivery" counts as delivery. Any other type,
        // or none, hides the delivery, QR and share views.
        if (TextUtils.isEmpty(store.getStoreType()) || !store.getStoreType().contains("delivery")) {
            qrCodeImage.setVisibility(View.GONE);
            qrLayout.setVisibility(View.GONE);
            summaryLayout.setVisibility(View.GONE);
            summaryView.setVisibility(View.GONE);
            minOrderLayout.setVisibility(View.GONE);
            minOrderView.setVisibility(View.GONE);
            distanceView.setVisibility(View.GONE);
            distanceLayout.setVisibility(View.GONE);
            shareLayout.setVisibility(View.GONE);
        } else {
            bindDelivery();

            qrCodeImage.setVisibility(View.VISIBLE);
            // The link uses the store's zone. The first pass uses the zone given to setup, and the
            // pass after loading details uses the fetched zone.
            String qrUrl = ShabLinkParser.buildDevLink(store.getId(), store.getZone());
            if (!TextUtils.isEmpty(qrUrl)) {
                qrBitmap = ShabLinkParser.generateQrBitmap(qrUrl);
                if (qrBitmap != null) {
                    qrCodeImage.setImageBitmap(qrBitmap);
                }
            }

            qrCodeImage.animate().alpha(1f).setDuration(600);
        }
        ImageLoader.loadUrl(logoImage, store.getRestLogo());

        // The switch listener is attached only after the first bind, so this setChecked sends
        // nothing at first. On the rebind after details load, it calls setNotification only if the
        // value differs from what the switch already shows.
        final String collectionId = AppPreferences.getInstance().getValueOrDefault("collectionId", "");
        if (inCollection) {
            notificationOn = ShabApp.getInstance().getDatabase().collectionDao().existsStore(store.getId(), collectionId);
            notificationSwitch.setChecked(notificationOn);
            notificationSwitch.setVisibility(View.VISIBLE);
        } else {
            notificationSwitch.setVisibility(View.GONE);
        }
    }

    /**
     * Joins branch and city as "Branch - City". It uses just one of them when only one is present,
     * and it keeps the view's earlier text when both are empty.
     */
    private void bindLocation() {
        StringBuilder location = new StringBuilder();
        if (!TextUtils.isEmpty(store.getBranch())) {
            location.append(store.getBranch());
        }
        if (!TextUtils.isEmpty(store.getCity())) {
            if (location.toString().trim().length() > 0) {
                location.append(" - ");
            }
            location.append(store.getCity());
        }
        setTextIfNotEmpty(locationView, location.toString().trim());
        locationView.animate().alpha(1f).setDuration(600);
    }

    /**
     * Builds the delivery charge and minimum order lines, then shows or hides the distance. The
     * visibility set to GONE here is never undone by this method.
     */
    private void bindDelivery() {
        String summaryTxt = "";
        String minOrderTxt = " Min: ";
        String currencySymbol = store.getCurrencySymbol();
        if (!TextUtils.isEmpty(store.getDeliveryCharges()) && !TextUtils.isEmpty(store.getCurrencySymbol())) {
            DecimalFormat decimalFormat = new DecimalFormat("0.##");

            // A charge with a dot is parsed as a double, any other as an integer. "0.##" drops
            // trailing zeros, so "5.50" shows as "5.5" and "5" as "5".
            if (store.getDeliveryCharges().contains(".")) {
                summaryTxt = "Delivery: " + store.getCurrencySymbol() + decimalFormat.format(Double.parseDouble(store.getDeliveryCharges()));
            } else {
                summaryTxt = "Delivery: " + store.getCurrencySymbol() + decimalFormat.format(Integer.parseInt(store.getDeliveryCharges()));

            }
        } else {
            summaryLayout.setVisibility(View.GONE);
            summaryView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(currencySymbol)) {
            DecimalFormat decimalFormat = new DecimalFormat("0.##");
            // With symbol "$" and a minimum of 12.5 the text becomes " Min: $12.5".
            minOrderTxt = minOrderTxt + currencySymbol + decimalFormat.format(store.getDeliveryMinimum());
        } else {
            minOrderLayout.setVisibility(View.GONE);
            minOrderView.setVisibility(View.GONE);
        }
        // An empty summary leaves the view's earlier text in place, but the view is hidden in that
        // case anyway.
        setTextIfNotEmpty(summaryView, summaryTxt);
        setTextIfNotEmpty(minOrderView, minOrderTxt);
        if (TextUtils.isEmpty(store.getDistance())) {
            distanceView.setVisibility(View.GONE);
            distanceLayout.setVisibility(View.GONE);
        } else {
            distanceView.setVisibility(View.VISIBLE);
            distanceLayout.setVisibility(View.VISIBLE);
            // e.g. a stored distance "3.46" shows as "3.46 Km".
            setTextIfNotEmpty(distanceView, store.getDistance() + " Km");
        }
    }

    /**
     * EasyPermissions calls this method again when request code 202 is granted, so sharing
     * continues after the user allows storage access.
     */
    @pub.devrel.easypermissions.AfterPermissionGranted(202)
    private void checkPermissionSaveFile() {
        if (qrBitmap == null) {
            Toast.makeText(getActivity(), getString(R.string.alert_message_error), Toast.LENGTH_LONG).show();
            return;
        }
        // Storage permission is requested only below Android Q. From Q on, the image is saved
        // without asking.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q
                && !EasyPermissions.hasPermissions(requireContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_storage), 202, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return;
        }
        try {
            // insertImage saves the QR bitmap to the device's media store and returns its content
            // URI as a string. Any failure here or while starting the chooser is caught and
            // logged, and then no chooser opens.
            Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), qrBitmap, "palette", "share palette"));
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/png");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(shareIntent, "Share"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null or empty text leaves the view unchanged instead of clearing it.
     */
    private void setTextIfNotEmpty(TextView textView, String text) {
        if (textView == null) return;
        if (TextUtils.isEmpty(text)) return;
        textView.setText(text);
    }

    /**
     * A confirmation dialog titled like "Remove <store name>?". It cannot be cancelled by tapping
     * outside, so only its buttons close it, and only the positive one sends the removal.
     */
    private void showRemoveDialog() {
        if (getFragmentManager() == null) return;
        androidx.fragment.app.FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

        ConfirmationDialog dialog = new ConfirmationDialog();

        dialog.setCancelable(false);
        dialog.setListener(new ConfirmationDialog.ConfirmationListener() {
            @Override
            public void onNegativeClick() {
            }

            @Override
            public void onPositiveClick() {
                removeFromCollection();
            }
        });
        Bundle bundle = new Bundle();
        bundle.putString("dialogTitle", getString(R.string.remove) + " " + store.getRestName() + "?");
        bundle.putString("leftButtonTitle", getString(R.string.cancel).toUpperCase());
        bundle.putString("rightButtonTitle", getString(R.string.remove).toUpperCase());
        dialog.setArguments(bundle);
        dialog.show(fragmentTransaction, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Frameless style on the bottom sheet theme.
        setStyle(STYLE_NO_FRAME, R.style.AppBottomSheetDialogTheme);
    }

    /**
     * The order matters: views and the formatter are set up first, then the collection list and
     * the membership check, then the exit for a missing store, then binding, the detail fetch and
     * finally the switch listener.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_store_profile, container, false);
        nameView = (TextView) view.findViewById(R.id.dialog_store_profile_tvName);
        locationView = (TextView) view.findViewById(R.id.dialog_store_profile_tvLocation);
        distanceView = (TextView) view.findViewById(R.id.dialog_store_profile_tvDistance);
        minOrderView = (TextView) view.findViewById(R.id.dialog_store_profile_tvMinorder);
        openTimeView = (TextView) view.findViewById(R.id.dialog_store_profile_tvOpentime);
        reportView = (TextView) view.findViewById(R.id.dialog_store_profile_tvreport);
        notificationSwitch = (Switch) view.findViewById(R.id.dialog_store_profile_tvNotification);
        shareLayout = (ConstraintLayout) view.findViewById(R.id.dialog_store_profile_btnShare);
        distanceLayout = (LinearLayout) view.findViewById(R.id.dialog_store_profile_llDistance);
        summaryLayout = (LinearLayout) view.findViewById(R.id.ll_dialog_store_profile_tvSummary);
        minOrderLayout = (LinearLayout) view.findViewById(R.id.ll_dialog_store_profile_tvMinorder);
        mapLayout = (RelativeLayout) view.findViewById(R.id.rl_dialog_store_profile_map);
        mapMarkerView = (ImageView) view.findViewById(R.id.confirm_address_map_custom_marker);
        mapOverlayButton = (Button) view.findViewById(R.id.bttransparent);
        qrLayout = (RelativeLayout) view.findViewById(R.id.rl_qrcode);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.pbProgress);
        summaryView = (TextView) view.findViewById(R.id.dialog_store_profile_tvSummary);
        customersView = (TextView) view.findViewById(R.id.dialog_store_profile_tvCustomers);
        messageView = (TextView) view.findViewById(R.id.dialog_store_profile_tvMessage);
        logoImage = (SimpleDraweeView) view.findViewById(R.id.dialog_store_profile_ivPhoto);
        moreButton = (AppCompatImageView) view.findViewById(R.id.dialog_store_profile_ivMore);
        qrCodeImage = (ImageView) view.findViewById(R.id.dialog_store_profile_ivQrCode);
        RelativeLayout profileLayout = (RelativeLayout) view.findViewById(R.id.dialog_store_profile_rlParent);

        // When DatabaseUtils.isDelivery() is false, the distance views are made INVISIBLE, so they
        // still take up space. bindDelivery may later change them for delivery stores.
        if (!DatabaseUtils.isDelivery()) {
            distanceView.setVisibility(View.INVISIBLE);
            distanceLayout.setVisibility(View.INVISIBLE);
        }

        addRemoveButton = (ProgressButtonAddRemove) view.findViewById(R.id.dialog_store_profile_tvAddToCollection);

        addRemoveButton.setTextSize(10);
        ConstraintLayout cancelButton = (ConstraintLayout) view.findViewById(R.id.dialog_store_profile_btnCancel);
        // Must exist before bindStoreDetails below, which formats the distance through
        // refreshDeliveryInfo.
        distanceFormat = new DecimalFormat("#.##");
        addRemoveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        reportView.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        mapLayout.setOnClickListener(this);
        mapMarkerView.setOnClickListener(this);
        mapOverlayButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        addRemoveButton.setEnabled(true);
        // onMapReady is called later and reads the coordinates stored during binding.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.dialog_store_profile_tvmap);
        mapFragment.getMapAsync(this);

        userCollectionStores = DatabaseUtils.getStoresForCollection();
        checkCollectionMembership();

        // The rest of the setup is skipped after this call. checkCollectionMembership also
        // returns early on a null store.
        if (store == null) {
            this.dismiss();
            return view;
        }

        // Applies the "remove" look when setup passed true. checkCollectionMembership styles the
        // button only when it finds the store.
        if (inCollection) {
            addRemoveButton.setText(getActivity().getString(R.string.remove_from_collection));
            addRemoveButton.setButtonBackGround(R.drawable.btn_background_black);
            addRemoveButton.setTextColor(Color.WHITE);
        }

        bindStoreDetails();
        loadStoreDetails();
        // A transparent window background lets the sheet layout's own background show.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The requested state is isChecked, the state the switch now shows.
                // notificationOn changes only after a successful response, so after an error the
                // field and the switch can disagree.
                setNotification(isChecked);
            }
        });


        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cancelNotificationRequest();
    }

    /**
     * Expected before the view is built, since onCreateView reads store and inCollection.
     */
    public void setup(StoreActionListener listener, RestaurantStore store, boolean inCollection, boolean fromCollection, Location userLocation) {
        this.actionListener = listener;
        // The reference is kept as is, and this dialog writes distance, charges, detail fields and
        // the notification flag onto that same object.
        this.store = store;
        this.inCollection = inCollection;
        System.out.println("********colId: " + inCollection);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new pub.devrel.easypermissions.AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_store_profile_tvAddToCollection) {
            if (inCollection) {
                showRemoveDialog();
            } else {
                addToCollection();
            }
        }
        else if (id == R.id.dialog_store_profile_ivMore) {
            showMoreMenu(v);
        }
        else if (id == R.id.dialog_store_profile_btnCancel) {
            dismiss();
        }
        else if (id == R.id.dialog_store_profile_tvreport) {
            showReportDialog();
        }
        else if (id == R.id.dialog_store_profile_btnShare) {
            checkPermissionSaveFile();
        }
        else if (id == R.id.bttransparent) {
            // With coordinates 24.7, 46.6 and a store named "Cafe" the link ends "q=loc:24.7,46.6
            // (Cafe)". setPackage sends the intent to the Google Maps app only.
            String geoUri = "http://maps.google.com/maps?q=loc:" + storeLatitude + "," + storeLongitude + " (" + store.getRestName() + ")";
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(geoUri));
            mapIntent.setPackage("com.google.android.apps.maps");
            startActivity(mapIntent);
        }
        else if (id == R.id.confirm_address_map_custom_marker) {
            String geoUri = "http://maps.google.com/maps?q=loc:" + storeLatitude + "," + storeLongitude + " (" + store.getRestName() + ")";
            Intent mapIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(geoUri));
            mapIntent.setPackage("com.google.android.apps.maps");
            startActivity(mapIntent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onMapReady(com.google.android.gms.maps.GoogleMap googleMap) {
        googleMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(new LatLng(storeLatitude, storeLongitude), 10));
        googleMap.setOnMapClickListener(new com.google.android.gms.maps.GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                String geoUri = "http://maps.google.com/maps?q=loc:" + storeLatitude + "," + storeLongitude + " (" + store.getRestName() + ")";
                Intent mapIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(geoUri));
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
            }
        });
        googleMap.setOnMapLongClickListener(new com.google.android.gms.maps.GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                String geoUri = "http://maps.google.com/maps?q=loc:" + storeLatitude + "," + storeLongitude + " (" + store.getRestName() + ")";
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(geoUri));
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
            }
        });
    }
    /**
     * Each callback fires only after a successful server response; onCollectionAdded gets the
     * store with its notification flag set to open.
     */
    public interface StoreActionListener {
        void onCollectionAdded(RestaurantStore store);

        void onCollectionRemoved(RestaurantStore store);
    }
}
