/*
 * Shows the user's profile and settings rows from AppPreferences and routes row taps to other
 * screens. refreshProfile redraws the rows in initViews and whenever the fragment is unhidden. The
 * "score" preference decides which of the email, phone and password rows appear, and "followers"
 * controls the send-notification row. Toggling the notification switch sends the new state through
 * OrderSubmitRequest.updateUserSetting after cancelling any earlier request, and a failure flips
 * the switch back without firing the listener. Clicks are throttled to one per second, and most
 * rows open their screen with replaceFragment into activity_fragmentContainer.
 */
package com.jalriza.shab.fragment;

import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.jalriza.shab.R;
import com.jalriza.shab.activity.ErrorResponder;
import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.api.model.AddressModel;
import com.jalriza.shab.api.model2.DeviceTokenRequest2;
import com.jalriza.shab.request.Callbacks;
import com.jalriza.shab.request.OrderSubmitRequest;
import com.jalriza.shab.util.AppPreferences;
import com.jalriza.shab.util.MessageUtils;
import com.jalriza.shab.util.NetworkUtils;
import com.jalriza.shab.util.Utils;

import com.google.gson.JsonObject;

import retrofit2.Response;

public class SettingsFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener 
{

    private TextView emailText, phoneText, addressText, passwordText, notVerifiedEmailText, notVerifiedMobileText, fullNameText;
    private SwitchCompat notificationSwitch;
    /**
     * Latest switch request, kept so that a new toggle or onDestroyView can cancel it.
     */
    private OrderSubmitRequest notificationRequest;
    private LinearLayout  emailLayout, passwordLayout, phoneLayout, sendNotificationLayout;

    /**
     * The request carries the stored FCM token, device type "android" and the new flag. When
     * offline, the switch is silently set back to its previous state and nothing is sent.
     */
    private void updateNotificationSetting(final boolean enabled) {
        cancelNotificationRequest();
        if (!NetworkUtils.showNoConnectionAlert(getActivity(), true, true, true)) {
            setSwitchSilently(!enabled);
            return;
        }

        final DeviceTokenRequest2 request = new DeviceTokenRequest2();
        request.setDeviceToken(AppPreferences.getInstance().getFcmToken());
        request.setDeviceType("android");
        request.setNotificationEnabled(enabled);

        notificationRequest = new OrderSubmitRequest(new Callbacks.ApiListener<JsonObject>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(int status, String message) {
                // Callbacks arriving while isAdded() returns false are ignored, so no views or activity
                // are touched then.
                if (!isAdded()) return;
                // The switch is reverted silently so onCheckedChanged does not fire again and
                // start another request.
                setSwitchSilently(!enabled);
                MessageUtils.showSnackbar(getActivity(), getView(), true, getString(R.string.alert_message_error));
            }

            @Override
            public void onResponse(Response<ApiResponse<JsonObject>> result) {
                if (!isAdded()) return;
                // The preference changes only on success; refreshProfile later reads it to set the
                // switch.
                AppPreferences.getInstance().putPreference("isNotificationEnabled", enabled);
            }
        });
        notificationRequest.updateUserSetting(request);
    }

    private void cancelNotificationRequest() {
        if (notificationRequest != null) {
            notificationRequest.cancel();
        }
    }

    /**
     * A null location opens nothing; otherwise AddressFragment opens with the picked address.
     */
    private void openAddressFragment(Location location, AddressModel address) {
        if (location != null) {
            replaceFragment(R.id.activity_fragmentContainer, this, AddressFragment.newInstance(address, false), false, false);
        }
    }

    /**
     * Opens LocationFragment first. Its pick callback then opens AddressFragment with the chosen
     * address.
     */
    private void openAddressScreen() {
        LocationFragment locationFragment = new LocationFragment();
        locationFragment.setOnLocationPickedListener((location, address) -> {
            openAddressFragment(location, address);
        });
        replaceFragment(R.id.activity_fragmentContainer, this, locationFragment, false, false);
    }

    private void openVerifyScreen(int verifyType) {
        Bundle bundle = new Bundle();
        // LoginType reads the verify type from this key. The email row passes
        // LoginType.LOGIN_BY_EMAIL and the phone row passes 0.
        bundle.putInt("BUNDLE_KEY_LOGIN_BY", verifyType);
        Fragment updateContactFragment = new LoginType();
        updateContactFragment.setArguments(bundle);
        replaceFragment(R.id.activity_fragmentContainer, this, updateContactFragment, false, false);
    }

    // Changes the switch state without triggering onCheckedChanged
    private void setSwitchSilently(boolean isChecked) {
        notificationSwitch.setOnCheckedChangeListener(null);
        notificationSwitch.setChecked(isChecked);
        notificationSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * Redraws every row from preferences, from initViews and again when onHiddenChanged gets false. A missing
     * value shows an italic hint in nomber_four_color. A present value shows normal text in
     * workout_blue.
     */
    private void refreshProfile() {
        // Returns before touching any view when the fragment is not attached.
        if (getActivity() == null) {
            return;
        }

        // Both labels start hidden and are shown again only by the score branch below.
        notVerifiedMobileText.setVisibility(View.GONE);
        notVerifiedEmailText.setVisibility(View.GONE);

        String fullName = AppPreferences.getInstance().getValue("fullName");
        String emailAddress = AppPreferences.getInstance().getValue("email");
        String phoneNumber = AppPreferences.getInstance().getValue("phoneNumber");
        String countryCode = AppPreferences.getInstance().getValue("countryCode");
        String address = AppPreferences.getInstance().getValue("address");
        boolean hasPassword = AppPreferences.getInstance().getValueOrDefault("hasPassword", false);

        // Both flags start true and are cleared when the matching value is missing.
        boolean hasMobileNumber = true, emailVerified = true;

        if (TextUtils.isEmpty(countryCode) || TextUtils.isEmpty(phoneNumber)) {
            hasMobileNumber = false;
            phoneText.setText(R.string.please_add_phone);
            phoneText.setTextColor(ContextCompat.getColor(getActivity(), R.color.nomber_four_color));
            phoneText.setTypeface(null, Typeface.ITALIC);
        }
        else{
            // Country code and number are joined with no separator; for example "+1" and "5551234"
            // give "+15551234".
            phoneText.setText(String.format("%s%s", countryCode, phoneNumber));
            phoneText.setTextColor(ContextCompat.getColor(getActivity(), R.color.workout_blue));
            phoneText.setTypeface(null, Typeface.NORMAL);

        }

        if (TextUtils.isEmpty(emailAddress)) {
            emailVerified = false;
            emailText.setText(R.string.please_add_email);
            emailText.setTextColor(ContextCompat.getColor(getActivity(), R.color.nomber_four_color));
            emailText.setTypeface(null, Typeface.ITALIC);
        }
        else{
            emailText.setText(emailAddress);
            emailText.setTextColor(ContextCompat.getColor(getActivity(), R.color.workout_blue));
            emailText.setTypeface(null, Typeface.NORMAL);
        }

        if (TextUtils.isEmpty(address)) {
            addressText.setText(R.string.please_add_address);
            addressText.setTextColor(ContextCompat.getColor(getActivity(), R.color.nomber_four_color));
            addressText.setTypeface(null, Typeface.ITALIC);
        }
        else{
            addressText.setText(address);
            addressText.setTextColor(ContextCompat.getColor(getActivity(), R.color.workout_blue));
            addressText.setTypeface(null, Typeface.NORMAL);
        }

        if (hasPassword) {
            passwordText.setText(R.string.dummy_password);
            passwordText.setTextColor(ContextCompat.getColor(getActivity(), R.color.workout_blue));
            passwordText.setTypeface(null, Typeface.NORMAL);
        } else {
            passwordText.setText(R.string.please_set_password);
            passwordText.setTextColor(ContextCompat.getColor(getActivity(), R.color.nomber_four_color));
            passwordText.setTypeface(null, Typeface.ITALIC);
        }

        // An empty name leaves whatever text the view already shows.
        if (!TextUtils.isEmpty(fullName)) {
            fullNameText.setText(fullName);
        }

        // Below score 25 the password row is hidden. A stored phone shows only the phone row with
        // its label, and a stored email shows only the email row with its label. The email branch
        // runs last, so with both stored (say score 10) only the email row stays visible. With
        // neither stored, both rows keep their current visibility. A score of 25 or more shows all
        // three rows.
        int score = AppPreferences.getInstance().getValueOrDefault("score", 0);
        if (score < 25) {
            passwordLayout.setVisibility(View.GONE);
            if (hasMobileNumber) {
                emailLayout.setVisibility(View.GONE);
                notVerifiedMobileText.setVisibility(View.VISIBLE);
                phoneLayout.setVisibility(View.VISIBLE);
            }
            if (emailVerified) {
                phoneLayout.setVisibility(View.GONE);
                notVerifiedEmailText.setVisibility(View.VISIBLE);
                emailLayout.setVisibility(View.VISIBLE);
            }
        }
        else{
            emailLayout.setVisibility(View.VISIBLE);
            phoneLayout.setVisibility(View.VISIBLE);
            passwordLayout.setVisibility(View.VISIBLE);
        }

        // The listener is detached while the state is set here, so setting it sends no request.
        setSwitchSilently(AppPreferences.getInstance().getValueOrDefault("isNotificationEnabled", true));

        int followers = AppPreferences.getInstance().getValueOrDefault("followers", 0);
        // The row appears at 1000 followers or more; 999 hides it.
        if (followers >= 1000){
            sendNotificationLayout.setVisibility(View.VISIBLE);
        }
        else{
            sendNotificationLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onDone() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any pending switch request when the view is torn down.
        cancelNotificationRequest();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_settings;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The switch's listener is attached only through setSwitchSilently, first during
        // refreshProfile, so only real toggles reach here.
        if (buttonView.getId() == R.id.fragment_settings_swNotification) {
            updateNotificationSetting(isChecked);
        }
    }

    private long lastClickTime = 0L;
    @Override
    public void onClick(View view) 
    {
        // Ignore repeated taps within one second
        super.onClick(view); if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) return; lastClickTime = SystemClock.elapsedRealtime();

        if (getActivity() == null) {
            return;
        }

        int viewId = view.getId();

        if (viewId == R.id.fragment_settings_llTerms) {
            Utils.openUrl(getActivity(), "http://www.company.example/terms.html");
        }
        else if (viewId == R.id.fragment_settings_llPrivacy) {
            Utils.openUrl(getActivity(), "http://www.company.example/privacy.html");
        }
        
        else if (viewId == R.id.fragment_settings_llLogout) 
        {
            // Logout runs only if the activity implements ErrorResponder; otherwise the tap does
            // nothing.
            if (getActivity() instanceof ErrorResponder) 
                ((ErrorResponder) getActivity()).logout();
                
            return;
        }
        else 
        {
            // Rows that open their own screen return early. The others set fragment and share the
            // single replaceFragment call at the end.
            BaseFragment fragment = null;

            if (viewId == R.id.fragment_settings_llFullName) {
              fragment = new ChangeNameFragment();
            }
            else if (viewId == R.id.fragment_settings_llEmail){
                openVerifyScreen(LoginType.LOGIN_BY_EMAIL);
                return;
            }
            else if (viewId == R.id.fragment_settings_llPhone) {
                openVerifyScreen(0);
                return;
            }
            else if (viewId == R.id.fragment_settings_llPassword) {
                // Without a password the user is sent to SetNewPasswordFragment; otherwise to
                // ChangePasswordFragment.
                boolean hasPassword = AppPreferences.getInstance().getValueOrDefault("hasPassword", false);
                if (!hasPassword) {
                    fragment = new SetNewPasswordFragment();
                    replaceFragment(R.id.activity_fragmentContainer, this, fragment, false, false);
                    return;
                }
                fragment = new ChangePasswordFragment();
            }
            else if (viewId == R.id.fragment_settings_llAddress) 
            {
                String address = AppPreferences.getInstance().getValueOrDefault("address", "");
                // With no stored address the location picker opens first; otherwise
                // AddressFragment opens directly.
                if (TextUtils.isEmpty(address)) {
                    openAddressScreen();
                    return;
                }
                fragment = new AddressFragment();
            }
            else if (viewId == R.id.fragment_settings_llSendNotification) {
                fragment = new SendNotificationFragment();
            }
            else{
                // Taps on any other view open nothing.
                return;
            }
            replaceFragment(R.id.activity_fragmentContainer, SettingsFragment.this, fragment, false, false);
        }
    }

    @Override
    protected void initViews(View view) 
    {
        // Every row except the switch gets this fragment as its click listener, and refreshProfile
        // then fills the rows.
        setTitle(getString(R.string.settings));
        notVerifiedEmailText = (TextView) view.findViewById(R.id.fragment_settings_tvNotVerifiedEmail);
        notVerifiedMobileText = (TextView) view.findViewById(R.id.fragment_settings_tvNotVerifiedMobile);
        passwordText = (TextView) view.findViewById(R.id.fragment_settings_tvPassword);
        fullNameText = (TextView) view.findViewById(R.id.fragment_settings_tvFullName);
        phoneText = (TextView) view.findViewById(R.id.fragment_settings_tvMobileNumber);
        emailText = (TextView) view.findViewById(R.id.fragment_settings_tvEmail);
        addressText = (TextView) view.findViewById(R.id.fragment_settings_tvAddress);
        notificationSwitch = (SwitchCompat) view.findViewById(R.id.fragment_settings_swNotification);
        phoneLayout = (LinearLayout) view.findViewById(R.id.fragment_settings_llPhone);
        emailLayout = (LinearLayout) view.findViewById(R.id.fragment_settings_llEmail);
        LinearLayout addressLayout = (LinearLayout) view.findViewById(R.id.fragment_settings_llAddress);
        LinearLayout fullNameLayout = (LinearLayout) view.findViewById(R.id.fragment_settings_llFullName);
        LinearLayout termsLayout = (LinearLayout) view.findViewById(R.id.fragment_settings_llTerms);
        LinearLayout privacyLayout = (LinearLayout) view.findViewById(R.id.fragment_settings_llPrivacy);
        LinearLayout logoutLayout = (LinearLayout) view.findViewById(R.id.fragment_settings_llLogout);
        passwordLayout = (LinearLayout) view.findViewById(R.id.fragment_settings_llPassword);
        sendNotificationLayout = (LinearLayout) view.findViewById(R.id.fragment_settings_llSendNotification);

        privacyLayout.setOnClickListener(this);
        termsLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        fullNameLayout.setOnClickListener(this);
        passwordLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
        sendNotificationLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        refreshProfile();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Redraws when the fragment is shown again, so values that other screens saved to
        // preferences appear.
        if (!hidden) {
            refreshProfile();
        }
    }
}
