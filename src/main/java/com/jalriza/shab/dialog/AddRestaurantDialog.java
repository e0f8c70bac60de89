/*
 * Shows a restaurant's name in a dialog anchored to the bottom of the screen, with Add and Cancel
 * buttons. Add sends the restaurant's id and the stored collection id through WishlistRequest,
 * with a shared loading dialog shown while the call runs. When the reply has status 1, the dialog
 * sends a local broadcast, flags the restaurant, passes it to the listener and closes. setData
 * must be called before the view is built, because onCreateView reads the restaurant and onClick
 * reads the alreadyAdded flag.
 */
package com.jalriza.shab.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.jalriza.shab.R;
import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.api.model2.AddRestaurantBody;
import com.jalriza.shab.database.entity.RestaurantStore;
import com.jalriza.shab.request.WishlistRequest;
import com.jalriza.shab.request.Callbacks.ApiListener;
import com.jalriza.shab.util.AppPreferences;
import com.jalriza.shab.util.MessageUtils;
import com.jalriza.shab.util.NetworkUtils;
import com.google.gson.JsonObject;
import retrofit2.Response;

public class AddRestaurantDialog extends DialogFragment implements View.OnClickListener {

    private RestaurantStore restaurant;
    private AddRestaurantListener listener;
    /**
     * When true, the Add button does nothing, so no request is sent. It is set only through
     * setData.
     */
    private boolean alreadyAdded;

    private TextView nameView;

    /**
     * Called at most once per successful add. It receives the same RestaurantStore object that was
     * passed to setData, after its notification flag has been set.
     */
    public interface AddRestaurantListener {
        void onRestaurantAdded(RestaurantStore restaurant);
    }

    private void addRestaurant() {
        // Nothing is sent when NetworkUtils reports no connection; that call handles any alert.
        if (!NetworkUtils.showNoConnectionAlert(getActivity(), true, true, true)) return;
        final AddRestaurantBody body = new AddRestaurantBody();
        body.setStoreId(restaurant.getId());
        // The collection id comes from preferences under "collectionId" and falls back to an empty
        // string when none is stored.
        body.setCollectionId(AppPreferences.getInstance().getValueOrDefault("collectionId", ""));

        new WishlistRequest(new ApiListener<JsonObject>() {
            @Override
            public void onStart() {
                LoadingDialogHelper.getInstance().show(getActivity(), false, false);
            }

            @Override
            public void onError(int errorCode, String error) {
                // The reply can arrive after the fragment has been detached. getString and
                // requireContext need an attached fragment, so the callback stops here.
                if (!isAdded()) {
                    return;
                }
                LoadingDialogHelper.getInstance().dismiss();
                MessageUtils.showSnackbarOnContent(getActivity(), true, error);
            }

            @Override
            public void onResponse(Response<ApiResponse<JsonObject>> response) {
                if (!isAdded()) {
                    return;
                }
                // There are three outcomes. Status 1 broadcasts the add. A missing body or
                // settings shows the generic error. Any other status shows no message, but the
                // dialog still closes below.
                if (response.body() != null && response.body().getSettings() != null && response.body().getSettings().getStatus() == 1) {
                    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(new Intent(getString(R.string.broadcast_add_call)));
                } else if (response.body() == null || response.body().getSettings() == null) {
                    MessageUtils.showSnackbarOnContent(getActivity(), true, getString(R.string.alert_message_error));
                }
                LoadingDialogHelper.getInstance().dismiss();
                // Runs only when the response carries status 1. The restaurant is flagged before it
                // is handed over.
                if (listener != null && response.body() != null && response.body().getSettings() != null && response.body().getSettings().getStatus() == 1) {
                    restaurant.setNotificationOpen(true);
                    listener.onRestaurantAdded(restaurant);
                }
                // Every response that gets past the isAdded check closes the dialog. onError does
                // not close it, so the user stays on it after a failed call.
                dismiss();
            }
        }).execute(body);
    }

    /**
     * Keeps the layout's own text when the view is missing or the text is null or empty.
     */
    private void setTextIfPresent(TextView v, String text) {
        if (v != null && !TextUtils.isEmpty(text)) {
            v.setText(text);
        }
    }

    /**
     * The values are held only in fields and not in the fragment's arguments, so a dialog the
     * system recreates has a null restaurant and closes itself in onCreateView.
     */
    public void setData(final AddRestaurantListener listener, final RestaurantStore restaurant, final boolean isAlreadyAdded, final boolean isWishlisted, final Location userLocation) {
        this.listener = listener;
        this.restaurant = restaurant;
        this.alreadyAdded = isAlreadyAdded;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.DialogSlideAnim);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_add_the_app, container, false);
        nameView = view.findViewById(R.id.dialog_addTheApp_tvName);
        Button add = view.findViewById(R.id.dialog_addTheApp_btnAdd);
        Button cancel = view.findViewById(R.id.dialog_addTheApp_btnCancel);

        add.setOnClickListener(this);
        cancel.setOnClickListener(this);

        // The view is still returned after dismiss, so the rest of the method runs on a dialog
        // that is already closing.
        if (restaurant == null) {
            dismiss();
        } else {
            setTextIfPresent(nameView, restaurant.getRestName());
        }
        // A transparent window lets the layout draw its own background, and bottom gravity pins
        // the dialog to the bottom edge.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().setGravity(Gravity.BOTTOM);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_addTheApp_btnAdd) {
            if (alreadyAdded) {
                return;
            }
            addRestaurant();
        } else if (v.getId() == R.id.dialog_addTheApp_btnCancel) {
            dismiss();
        }
    }
}
