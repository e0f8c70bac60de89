/*
 * Collects a four-digit one-time code and verifies it as soon as the fourth digit is typed.
 * newInstance stores the login info in the arguments, onViewCreated reads it back, and verifyOtp
 * builds a request keyed either by email or by country code and phone number, depending on the
 * login type. On success the contact details and the returned score are saved to preferences and
 * onVerified is called; on failure the error text is shown. Cancel hides the keyboard, dismisses
 * and calls onCancel.
 */
package com.jalriza.shab.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.jalriza.shab.R;
import com.jalriza.shab.Views.PinView;
import com.jalriza.shab.api.model.ItemsResponse;
import com.jalriza.shab.api.model.LoginInfo;
import com.jalriza.shab.api.model2.CategoryRequest2;
import com.jalriza.shab.fragment.LoginType;
import com.jalriza.shab.request.MenuDetailRequest;
import com.jalriza.shab.request.Callbacks.ValueListener;
import com.jalriza.shab.util.AppPreferences;
import com.jalriza.shab.util.NetworkUtils;
import com.jalriza.shab.util.Utils;

public class OtpDialog extends DialogFragment implements View.OnClickListener {
    private static final String BUNDLE_OTP_RESPONSE_MODEL = "BUNDLE_OTP_RESPONSE_MODEL";

    private PinView pinView;
    private TextView errorText;
    private Listener listener;
    private LoginInfo response;
    /**
     * elapsedRealtime of the last accepted click; clicks within one second of it are ignored.
     */
    private long lastClickTime;

    /**
     * Putting the login info in the arguments lets it be restored when the fragment is recreated.
     */
    public static OtpDialog newInstance(LoginInfo response) {
        Bundle args = new Bundle();
        args.putParcelable(BUNDLE_OTP_RESPONSE_MODEL, response);

        OtpDialog fragment = new OtpDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_otp, container, false);
        Button cancelBtn = rootView.findViewById(R.id.btnCancel);
        errorText = rootView.findViewById(R.id.tvError);
        pinView = rootView.findViewById(R.id.pinViewOtp);

        cancelBtn.setOnClickListener(this);

        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey(BUNDLE_OTP_RESPONSE_MODEL))
            response = bundle.getParcelable(BUNDLE_OTP_RESPONSE_MODEL);
        if (response == null)
            getFragmentManager().popBackStack();

        pinView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                final String otp = s.toString().trim();
                // Only an exactly four-character trimmed value triggers a check, so each edit that
                // leaves four characters, such as deleting a fifth, sends a new request.
                if (otp.length() == 4) {
                    verifyOtp(otp);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Starts with the error hidden as INVISIBLE, so the layout keeps its space.
        showError(false, "");
        requestPinFocus();
    }

    @Override
    public void onClick(View v) {
        // Debounce some clicks
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000)
            return;
        lastClickTime = SystemClock.elapsedRealtime();

        final int id = v.getId();

        // The keyboard is hidden and the dialog dismissed for any clicked view; only the cancel
        // button then notifies the listener.
        Utils.hideKeyboard(getContext(), pinView);
        dismiss();

        if (id == R.id.btnCancel) {
            if (listener != null)
                listener.onCancel();
        }
    }

    private void verifyOtp(String otp) {
        if (!NetworkUtils.showNoConnectionAlert(getActivity(), true, true, true)) return;
        showError(false, "");

        final CategoryRequest2 request = new CategoryRequest2();

        // Email login sends only the email; any other login type sends the country code and phone
        // number.
        if (response.getLoginType() == LoginType.LOGIN_BY_EMAIL) {
            request.setEmailId(response.getEmailId());
        } else {
            request.setCountryCode(response.getCountryCode());
            request.setPhoneNumber(response.getPhoneNumber());
        }

        final AppPreferences settings = AppPreferences.getInstance();
        // The stored score, or 0 when none is stored, goes with the request.
        request.setScore(settings.getValueOrDefault("score", 0));

        request.setAction(response.getAction());
        request.setOtp(otp);

        MenuDetailRequest api = new MenuDetailRequest(new ValueListener<ItemsResponse>() {
            @Override
            public void onStart() {
                LoadingDialogHelper.getInstance().show(getActivity(), false, false);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // Results after the dialog is detached are dropped, since showError needs its
                // views and string resources.
                if (!isAdded()){
                    return;
                }
                LoadingDialogHelper.getInstance().dismiss();
                showError(true, errorMessage);
            }

            @Override
            public void onSuccess(ItemsResponse response) {
                if (!isAdded()){
                    return;
                }
                LoadingDialogHelper.getInstance().dismiss();
                if (response != null) {
                    // store email or phone details in settings
                    if (OtpDialog.this.response.getLoginType() == LoginType.LOGIN_BY_EMAIL) {
                        settings.putPreference("email", request.getEmailId());
                    } else {
                        settings.putPreference("phoneNumber", request.getPhoneNumber());
                        settings.putPreference("countryCode", request.getCountryCode());
                    }
                    // The score saved here is the one the next request reads back from
                    // preferences.
                    settings.putPreference("score", response.getScore());

                    if (listener != null)
                        listener.onVerified();
                    dismiss();
                } else {
                    // A null body counts as failure and shows the generic error message.
                    showError(true, "");
                }
            }
        });
        api.updateMobileOrEmail(request);
    }

    /**
     * An empty message falls back to the generic error string. With error false the message is not
     * used and the text is hidden.
     */
    private void showError(boolean error, String message) {
        if (TextUtils.isEmpty(message))
            message = getString(R.string.alert_message_error);

        if (error) {
            errorText.setText(message);
            errorText.setVisibility(View.VISIBLE);
        } else {
            errorText.setVisibility(View.INVISIBLE);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onCancel();

        void onVerified();
    }

    private void focusPin() {
        pinView.requestFocus();
        Utils.showKeyboard(getActivity(), pinView);
    }

    /**
     * Posting to the view runs the focus and keyboard requests after the current layout pass, once
     * the view is attached.
     */
    private void requestPinFocus() {
        pinView.post(this::focusPin);
    }
}
