/*
 * Lets a user change or confirm the phone number or email kept in app preferences. initViews reads
 * the mode and an origin flag from the arguments and binds the views, and a text watcher enables
 * the next button only while the input is valid. On a debounced tap, determineAction compares the
 * input with the stored value and score. The tap then either pops back, asks the server for an OTP
 * and moves to OtpVerifyFragment, or sends a score update that finishes the activity. Server
 * callbacks return early once the fragment is no longer added.
 */
package com.jalriza.shab.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ViewFlipper;

import com.rilixtech.widget.countrycodepicker.CountryCodePicker;
import com.jalriza.shab.R;
import com.jalriza.shab.Views.ProgressButtonRed;
import com.jalriza.shab.dialog.LoadingDialogHelper;
import com.jalriza.shab.api.model2.AddressModel;
import com.jalriza.shab.api.model2.CategoryRequest2;
import com.jalriza.shab.api.model.ItemsResponse;
import com.jalriza.shab.api.model.LoginInfo;
import com.jalriza.shab.request.AddressUpdateRequest;
import com.jalriza.shab.request.MenuDetailRequest;
import com.jalriza.shab.request.Callbacks.ValueListener;
import com.jalriza.shab.util.AppPreferences;
import com.jalriza.shab.util.NetworkUtils;
import com.jalriza.shab.util.Utils;

public class LoginType extends BaseFragment {

    /**
     * Mode value for email input, while 0 means phone input; setupLoginMode also uses it as the
     * flipper child index shown in email mode.
     */
    public static int LOGIN_BY_EMAIL = 1;
    private CountryCodePicker countryCodePicker;
    private ProgressButtonRed nextButton;
    private EditText emailEditText;
    private EditText phoneEditText;
    private ViewFlipper viewFlipper;
    /**
     * Time of the last accepted tap, from SystemClock.elapsedRealtime; onClick compares against it
     * to drop repeat taps.
     */
    private long lastClickTime;
    /**
     * Read from the arguments. In phone mode with no stored phone number it routes the tap to
     * updateScore instead of requestOtp, and it is passed on to OtpVerifyFragment.
     */
    private boolean fromScreen;
    /**
     * Stays 0, which is phone mode, when the arguments lack the mode key.
     */
    private int loginBy;

    private void requestOtp(String action) {
        // Clears any earlier inline error before a new attempt.
        showError(false, "");

        // Stops here when there is no connection; the helper shows its own alert.
        if (!NetworkUtils.showNoConnectionAlert(getActivity(), true, true, true)) {
            return;
        }
        AddressModel addressModel = new AddressModel();
        // Only the field for the current mode is sent. The phone number has its leading zeros
        // removed, and the picker's code with a plus sign goes in a separate field.
        if (loginBy == LOGIN_BY_EMAIL) {
            addressModel.setEmailId(emailEditText.getText().toString().trim());
        } else {
            addressModel.setPhoneNumber(Utils.stripLeadingZeros(phoneEditText.getText().toString().trim()));
            addressModel.setCountryCode(countryCodePicker.getSelectedCountryCodeWithPlus());
        }
        addressModel.setAction(action);
        new AddressUpdateRequest(new ValueListener<LoginInfo>() {
            @Override
            public void onStart() {
                LoadingDialogHelper.getInstance().show(getActivity(), false, true);
                nextButton.setProcessing(true);
            }

            @Override
            public void onError(int statusCode, String errorMessage) {
                if (!isAdded()) {
                    return;
                }
                nextButton.setProcessing(false);
                LoadingDialogHelper.getInstance().dismiss();
                // Status 6 is shown as an alert dialog; every other error appears as the inline
                // error. Either way the active input is focused again afterwards.
                if (statusCode == 6) {
                    showAlert(errorMessage);
                } else {
                    showError(true, errorMessage);
                }
                focusActiveInput();
            }

            @Override
            public void onSuccess(LoginInfo responseModel) {
                if (!isAdded()) {
                    return;
                }
                nextButton.setProcessing(false);
                LoadingDialogHelper.getInstance().dismiss();
                if (responseModel != null) {
                    // The response is filled with the action, the mode and both current inputs, so
                    // the OTP screen receives all of them together.
                    responseModel.setAction(action);
                    responseModel.setLoginType(loginBy);
                    responseModel.setPhoneNumber(Utils.stripLeadingZeros(phoneEditText.getText().toString().trim()));
                    responseModel.setCountryCode(countryCodePicker.getSelectedCountryCodeWithPlus());
                    responseModel.setEmailId(emailEditText.getText().toString().trim());
                    replaceFragment(R.id.activity_fragmentContainer, LoginType.this,
                            OtpVerifyFragment.newInstance(responseModel, fromScreen), false, true);
                } else {
                    // A null response counts as a failure and shows the inline error with an empty
                    // message.
                    showError(true, "");
                }
            }
        }).sendUpdateOtp(addressModel);
    }

    private void updateScore() {
        if (!NetworkUtils.showNoConnectionAlert(getActivity(), true, true, true)) {
            return;
        }
        // The stored score, or 0 when none is saved, is sent back unchanged with the "update"
        // action.
        int previousScore = AppPreferences.getInstance().getValueOrDefault("score", 0);
        CategoryRequest2 request = new CategoryRequest2();
        request.setPhoneNumber(Utils.stripLeadingZeros(phoneEditText.getText().toString().trim()));
        request.setCountryCode(countryCodePicker.getSelectedCountryCodeWithPlus());
        request.setScore(previousScore);
        request.setAction("update");
        new MenuDetailRequest(new ValueListener<ItemsResponse>() {
            @Override
            public void onStart() {
                LoadingDialogHelper.getInstance().show(getActivity(), false, false);
            }

            @Override
            public void onError(int statusCode, String errorMessage) {
                if (!isAdded()) {
                    return;
                }
                LoadingDialogHelper.getInstance().dismiss();
                // The inline error is shown only when handleError returns true.
                if (handleError(statusCode, errorMessage)) {
                    showError(true, errorMessage);
                }
            }

            @Override
            public void onSuccess(ItemsResponse responseModel) {
                if (!isAdded()) {
                    return;
                }
                LoadingDialogHelper.getInstance().dismiss();
                if (responseModel != null) {
                    // Saves the score from the response and the phone number and country code that
                    // were sent. A later determineAction therefore treats this number as the
                    // stored one.
                    AppPreferences.getInstance().putPreference("score", responseModel.getScore());
                    AppPreferences.getInstance().putPreference("phoneNumber", request.getPhoneNumber());
                    AppPreferences.getInstance().putPreference("countryCode", request.getCountryCode());
                    // The activity result is set only when getActivity() is non-null. The finish call ends
                    // the flow without any OTP step.
                    if (getActivity() != null) {
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    }
                } else {
                    showError(true, "");
                }
            }
        }).updateMobileOrEmail(request);
    }

    // returns "" when the entered value needs no request
    private String determineAction() {
        // Worked cases with the threshold of 25: the same email as stored and a score of 10 gives
        // "verify". A different email gives "update" whatever the score. The same email and a
        // score of 30 gives "".
        int score = AppPreferences.getInstance().getValueOrDefault("score", 0);
        String action = "";

        if (loginBy == LOGIN_BY_EMAIL) {
            String email = emailEditText.getText().toString().trim();
            String savedEmail = AppPreferences.getInstance().getValueOrDefault("email", "");
            if (email.equals(savedEmail) && score < 25) {
                action = "verify";
            } else if (!email.equals(savedEmail)) {
                action = "update";
            } else if (email.equals(savedEmail) && score >= 25) {
                action = "";
            }
        } else {
            // Example: picker code "+44" and typed "07700" become "+447700". This is compared with
            // the stored countryCode and phoneNumber joined in the same order.
            String phone = countryCodePicker.getSelectedCountryCodeWithPlus() + Utils.stripLeadingZeros(phoneEditText.getText().toString().trim());
            String savedPhone = AppPreferences.getInstance().getValueOrDefault("countryCode", "")
                    + AppPreferences.getInstance().getValueOrDefault("phoneNumber", "");
            if (phone.equals(savedPhone) && score < 25) {
                action = "verify";
            } else if (!phone.equals(savedPhone)) {
                action = "update";
            } else if (phone.equals(savedPhone) && score >= 25) {
                action = "";
            }
        }
        return action;
    }

    private void focusEmailInput() {
        emailEditText.requestFocus();
        Utils.showKeyboard(getActivity(), emailEditText);
    }

    private void focusPhoneInput() {
        phoneEditText.requestFocus();
        Utils.showKeyboard(getActivity(), phoneEditText);
    }

    private void focusEmailInputLater() {
        // The focus request is posted to the view's queue, so it runs after the current UI work
        // finishes instead of right away.
        emailEditText.post(this::focusEmailInput);
    }

    private void focusPhoneInputLater() {
        phoneEditText.post(this::focusPhoneInput);
    }

    private void focusActiveInput() {
        // Any loginBy value other than 0 is treated as email mode here.
        if (loginBy == 0) {
            focusPhoneInputLater();
        } else {
            focusEmailInputLater();
        }
    }

    private void setupLoginMode() {
        // Only the field of the chosen mode gets a text watcher, so only that field can enable the
        // next button. The title text is fixed in code.
        final int CHILD_INDEX_PHONE = 0;
        String title;
        if (loginBy == 0) {
            viewFlipper.setDisplayedChild(CHILD_INDEX_PHONE);
            phoneEditText.addTextChangedListener(new InputTextWatcher(phoneEditText));
            title = "Update your mobile";
        } else {
            viewFlipper.setDisplayedChild(LOGIN_BY_EMAIL);
            emailEditText.addTextChangedListener(new InputTextWatcher(emailEditText));
            title = "Update your email";
        }
        setTitle(title);
    }

    private void setHintsForSession() {
        // Hints change only for a logged-in user; otherwise the layout's own hints stay.
        if (AppPreferences.getInstance().isUserLoggedIn()) {
            emailEditText.setHint("Your new email");
            phoneEditText.setHint("Your new phone");
        }
    }

    /**
     * Worked cases after trimming: "" fails, and "001" fails on the double-zero prefix. "012"
     * fails while "0123" passes. "12" fails while "123" passes. Anything longer than 20 characters
     * fails.
     */
    public boolean isValidMobileNumber(String target) {
        boolean isValid = false;
        if (target.trim().length() == 0) {
            return isValid;
        } else if (target.trim().length() >= 3 && target.trim().substring(0, 2).startsWith("00")) {
            return isValid;
        } else {
            // a number with a leading 0 needs one more digit
            if (target.trim().substring(0, 1).startsWith("0")) {
                Log.d(tag, "isValidMobileNumber: 0000");
                isValid = !TextUtils.isEmpty(target) && target.trim().length() >= 4 && target.trim().length() <= 20;
            } else {
                Log.d(tag, "isValidMobileNumber: 11111");
                isValid = !TextUtils.isEmpty(target) && target.trim().length() >= 3 && target.trim().length() <= 20;
            }
        }


        return isValid;
    }

    @Override
    public void onResume() {
        super.onResume();
        focusActiveInput();
    }

    @Override
    public void onDone() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_update_mobile_number;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // ignore taps within a second of the previous one
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        int id = v.getId();
        if (id == R.id.dialog_login_btnNext) {
            // An empty action means the entry already matches the stored value with a score of at
            // least 25, so nothing is sent.
            String action = determineAction();
            if (!TextUtils.isEmpty(action)) {
                String savedPhone = AppPreferences.getInstance().getValue("phoneNumber");
                // In phone mode, when fromScreen is set and no phone is stored, the score update
                // replaces the OTP request entirely.
                if (fromScreen && loginBy == 0 && TextUtils.isEmpty(savedPhone)) {
                    updateScore();
                } else {
                    requestOtp(action);
                }
            } else {
                // Leaves this screen without any request.
                getFragmentManager().popBackStack();
            }
        }
    }

    @Override
    protected void initViews(View rootView) {
        Bundle extras = getArguments();
        // fromScreen is read only when the mode key is present; otherwise both loginBy and
        // fromScreen keep their defaults.
        if (extras != null) {
            if (extras.containsKey("BUNDLE_KEY_LOGIN_BY")) {
                loginBy = extras.getInt("BUNDLE_KEY_LOGIN_BY");
                fromScreen = extras.getBoolean("BUNDLE_FROM_SCREEN", false);
            }
        }

        viewFlipper = rootView.findViewById(R.id.dialog_login_vfMain);
        countryCodePicker = rootView.findViewById(R.id.dialog_login_countryCodePicker);
        nextButton = rootView.findViewById(R.id.dialog_login_btnNext);
        phoneEditText = rootView.findViewById(R.id.dialog_login_etMobile);
        emailEditText = rootView.findViewById(R.id.dialog_login_etEmail);
        nextButton.setOnClickListener(this);
        // Starts disabled; only the watcher added in setupLoginMode can enable it once the user
        // types. setupLoginMode must run after the views are bound, because it uses the flipper
        // and both fields.
        nextButton.setEnabled(false);
        setupLoginMode();
        setHintsForSession();
    }


    /**
     * Watcher tied to one field. It picks the validator by comparing that field with the
     * fragment's email and phone fields by reference.
     */
    private class InputTextWatcher implements TextWatcher {

        private EditText editText;

        InputTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each change re-checks the whole text, so the button follows validity as the user
            // types or deletes.
            String value = s.toString();
            if (editText == emailEditText) {
                nextButton.setEnabled(Utils.isValidEmail(value));
            } else if (editText == phoneEditText) {
                nextButton.setEnabled(isValidMobileNumber(value));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
