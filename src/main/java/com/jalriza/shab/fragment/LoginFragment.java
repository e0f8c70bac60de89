/*
 * Collects either a phone number or an email address and asks the server to start a login, then
 * routes to the next screen. initViews reads the mode and an optional email from the arguments,
 * binds the views and calls setupLoginMode. setupLoginMode shows the matching ViewFlipper page and
 * attaches a watcher that enables the next button only while the input validates. Every onResume,
 * and every failed request, puts focus back on the active field. A debounced click on next runs
 * requestOtp, which sends a FrontCountBody through FrontCountRequest. A successful response opens
 * EnterNameFragment for new users and OtpFragment for everyone else.
 */
package com.jalriza.shab.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.rilixtech.widget.countrycodepicker.CountryCodePicker;
import com.jalriza.shab.R;
import com.jalriza.shab.Views.ProgressButton;
import com.jalriza.shab.api.model2.FrontCountBody;
import com.jalriza.shab.api.model.AuthResponse;
import com.jalriza.shab.dialog.LoadingDialogHelper;
import com.jalriza.shab.request.FrontCountRequest;
import com.jalriza.shab.request.Callbacks.ValueListener;
import com.jalriza.shab.util.AppPreferences;
import com.jalriza.shab.util.NetworkUtils;
import com.jalriza.shab.util.Utils;

/**
 * Login via phone or email.
 */
public class LoginFragment extends BaseFragment {

    /**
     * Also serves as the ViewFlipper child index of the email page, while any nonzero loginBy
     * selects email mode.
     */
    public static int LOGIN_BY_EMAIL = 1;

    /**
     * Holds the elapsedRealtime of the last accepted click, and is updated only when a click gets
     * through.
     */
    private long lastClickTime;
    // 0 = phone, otherwise email
    private int loginBy;
    private ViewFlipper viewFlipper;
    private TextView messageText;
    private ProgressButton nextButton;
    private EditText phoneEditText, emailEditText;
    private CountryCodePicker countryCodePicker;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login;
    }

    @Override
    public void onClick(View v) {
        // Drops clicks that come too soon after the last accepted one: with clicks at 5000 ms and
        // 5600 ms, the second is ignored because 600 is less than 1000.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        switch (v.getId()) {

            case R.id.dialog_login_btnNext:
                submitLogin();
                break;
            case R.id.ibBack:
                super.onClick(v);
                break;
        }
    }

    @Override
    protected void initViews(View view) {
        Bundle args = getArguments();
        String email = "";
        // Without the key, loginBy stays 0, so the phone page is shown, and email stays empty.
        if (args != null && args.containsKey("BUNDLE_KEY_LOGIN_BY")) {
            loginBy = args.getInt("BUNDLE_KEY_LOGIN_BY");
            email = args.getString("email");
        }

        messageText = (TextView) view.findViewById(R.id.dialog_login_tvMessage);
        viewFlipper = view.findViewById(R.id.dialog_login_vfMain);

        countryCodePicker = view.findViewById(R.id.dialog_login_countryCodePicker);
        nextButton = view.findViewById(R.id.dialog_login_btnNext);
        phoneEditText = view.findViewById(R.id.dialog_login_etMobile);
        emailEditText = view.findViewById(R.id.dialog_login_etEmail);

        nextButton.setTextSize(15);
        nextButton.setOnClickListener(this);
        // Starts disabled, and only the text watcher or a valid prefilled email turns it on.
        nextButton.setEnabled(false);

        setupLoginMode(email);
    }

    @Override
    public void onResume() {
        super.onResume();
        focusActiveInput();
    }

    private void setupLoginMode(String defaultEmail) {
        if (loginBy == 0) {
            viewFlipper.setDisplayedChild(0);
            phoneEditText.addTextChangedListener(new ButtonEnablingWatcher(phoneEditText));
            messageText.setText(R.string.message_code_by_phone);
        } else {

            // The email is prefilled before the watcher is attached below, so the watcher never
            // sees this text, and the button state has to be set here by hand.
            if (!TextUtils.isEmpty(defaultEmail)) {
                emailEditText.setText(defaultEmail);
                emailEditText.setSelection(defaultEmail.length());
                nextButton.setEnabled(Utils.isValidEmail(defaultEmail));
            }

            viewFlipper.setDisplayedChild(LOGIN_BY_EMAIL);
            emailEditText.addTextChangedListener(new ButtonEnablingWatcher(emailEditText));
            messageText.setText(R.string.message_code_by_email);
        }
    }

    /**
     * Focus on phone or email input based on login mode.
     */
    private void focusActiveInput() {
        if (loginBy == 0) {
            focusPhoneInputLater();
        } else {
            focusEmailInputLater();
        }
    }

    private void focusPhoneInputLater() {
        // Posting defers the focus and keyboard request to the view's message queue, so they run
        // after the current resume work instead of inside it.
        phoneEditText.post(() -> {
            focusPhoneInput();
        });
    }

    private void focusPhoneInput() {
        phoneEditText.requestFocus();
        Utils.showKeyboard(getActivity(), phoneEditText);
    }

    private void focusEmailInputLater() {
        emailEditText.post(() -> {
            focusEmailInput();
        });
    }

    private void focusEmailInput() {
        emailEditText.requestFocus();
        Utils.showKeyboard(getActivity(), emailEditText);
    }

    private void openRegistration(AuthResponse authResponse) {
        replaceFragment(R.id.activity_fragmentContainer, this,
                EnterNameFragment.newInstance(authResponse), false, false);
    }

    private void submitLogin() {
        requestOtp();
    }

    private void requestOtp() {
        // The local OTP block is checked first, so a blocked user gets an inline error and no
        // network call is made.
        if (AppPreferences.getInstance().isOtpBlocked()) {
            showError(true, getString(R.string.error_message_max_otp_local));
            return;
        }

        showError(false, "");
        // A false result from the connectivity check ends the request before the body is built.
        if (!NetworkUtils.showNoConnectionAlert(getActivity(), true, true, true))
            return;

        FrontCountBody data = new FrontCountBody();
        if (loginBy == 0) {
            data.setPhoneNumber(phoneEditText.getText().toString().trim());
            String phone = phoneEditText.getText().toString().trim();
            // Strips one leading zero, so "0612345" is sent as "612345", and the country code with
            // its plus sign goes in a separate field.
            phone = phone.substring(0, 1).equals("0") ? phone.substring(1) : phone;
            data.setPhoneNumber(phone);
            data.setCountryCode(countryCodePicker.getSelectedCountryCodeWithPlus());
        } else {
            data.setEmailId(emailEditText.getText().toString().trim());
        }

        // skipOtp is set for both phone and email requests.
        data.setSkipOtp(true);
        new FrontCountRequest(new ValueListener<AuthResponse>() {
            @Override
            public void onStart() {
                LoadingDialogHelper.getInstance().show(getActivity(), false, true);
                nextButton.setProcessing(true);
            }

            @Override
            public void onError(int code, String message) {
                // The response can arrive after the fragment is detached, and returning early
                // avoids touching its views and resources.
                if (!isAdded())
                    return;

                nextButton.setProcessing(false);
                LoadingDialogHelper.getInstance().dismiss();

                // Error code 6 is shown in an alert dialog, and every other code is shown inline
                // through showError.
                if (code == 6) {
                    showAlert(message);
                } else
                    showError(true, message);
                focusActiveInput();
            }

            @Override
            public void onSuccess(AuthResponse response) {
                if (!isAdded())
                    return;

                nextButton.setProcessing(false);
                LoadingDialogHelper.getInstance().dismiss();

                if (response != null) {
                    // The response takes the mode from loginBy, so the next screen knows whether a
                    // phone or an email was used.
                    response.setLoginType(loginBy);
                    if (response.isNewUser())
                        openRegistration(response);
                    else {
                        replaceFragment(R.id.activity_fragmentContainer, LoginFragment.this,
                                OtpFragment.newInstance(response), false, true);
                    }
                } else
                    showError(true, "");
            }
        }).sendOtp(data);
    }

    @Override
    public void onDone() {

    }

    /**
     * A single watcher class serves both fields, and it compares the EditText reference against
     * the two fields to pick the email or the phone validator.
     */
    private class ButtonEnablingWatcher implements TextWatcher {

        private EditText editText;

        ButtonEnablingWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The check runs in onTextChanged, so the button state is recomputed on every
            // keystroke from the full current text.
            String text = s.toString();
            if (editText == emailEditText) {
                nextButton.setEnabled(Utils.isValidEmail(text));
            } else if (editText == phoneEditText) {
                nextButton.setEnabled(Utils.isValidPhone(text));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

}
