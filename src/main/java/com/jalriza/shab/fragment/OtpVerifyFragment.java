/*
 * Fragment that checks a 4-digit one-time code sent to an email address or phone number taken from
 * a LoginInfo argument. initViews reads the arguments and wires the pin field and the resend link.
 * It then calls populateContact, which shows the contact and starts a 41-second countdown that
 * keeps resend disabled. Entering the fourth digit calls verifyOtp; success saves the contact, the
 * score and, for the verify action, an active status to AppPreferences. It then either finishes
 * the host activity or pops back to the LoginType entry. The resend link calls resendOtp, which
 * restarts the countdown when it succeeds.
 */
package com.jalriza.shab.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.jalriza.shab.R;
import com.jalriza.shab.Views.PinView;
import com.jalriza.shab.api.model2.AddressModel;
import com.jalriza.shab.api.model2.CategoryRequest2;
import com.jalriza.shab.api.model.ItemsResponse;
import com.jalriza.shab.api.model.LoginInfo;
import com.jalriza.shab.dialog.LoadingDialogHelper;
import com.jalriza.shab.request.AddressUpdateRequest;
import com.jalriza.shab.request.MenuDetailRequest;
import com.jalriza.shab.request.Callbacks.ValueListener;
import com.jalriza.shab.util.AppPreferences;
import com.jalriza.shab.util.NetworkUtils;
import com.jalriza.shab.util.Utils;

public class OtpVerifyFragment extends BaseFragment{
    /**
     * Current countdown; cancelled before each restart, on destroy and when the fragment is
     * hidden.
     */
    private OtpVerifyResendTimer resendTimer;
    private TextView contactText;
    private PinView pinView;
    private TextView resendText;
    /**
     * Read from the arguments in initViews; every request body and the shown contact are built
     * from it.
     */
    private LoginInfo otpResponse;
    /**
     * When true, a successful verification finishes the host activity with RESULT_OK instead of
     * popping the fragment back stack.
     */
    private boolean fromScreen;

    /**
     * Checks the local block before the network, so a blocked user sees the limit message without
     * a connectivity alert; the body carries either email or phone and country code, plus the
     * action.
     */
    private void resendOtp() {
        if (isOtpLimitReached()) {
            showError(true, getString(R.string.error_message_max_otp_local));
            return;
        }

        showError(false, "");
        // A false result means no connection, which ends the call here.
        boolean hasInternet = NetworkUtils.showNoConnectionAlert(getActivity(), true, true, true);
        if (!hasInternet) {
            return;
        }

        AddressModel body = new AddressModel();
        if (otpResponse.getLoginType() == LoginType.LOGIN_BY_EMAIL) {
            body.setEmailId(otpResponse.getEmailId());
        } else {
            body.setPhoneNumber(otpResponse.getPhoneNumber());
            body.setCountryCode(otpResponse.getCountryCode());
        }
        body.setAction(otpResponse.getAction());

        new AddressUpdateRequest(new ValueListener<LoginInfo>() {
            @Override
            public void onStart() {
                LoadingDialogHelper.getInstance().show(getActivity(), false, false);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (!isAdded()) {
                    return;
                }
                LoadingDialogHelper.getInstance().dismiss();
                // Error code 6 goes to showAlert; all other codes use the inline error.
                if (errorCode == 6) {
                    showAlert(errorMessage);
                } else {
                    showError(true, errorMessage);
                }
            }

            @Override
            public void onSuccess(LoginInfo data) {
                if (!isAdded()) {
                    return;
                }
                LoadingDialogHelper.getInstance().dismiss();
                // Refocuses the pin field and restarts the countdown, which disables resend again
                // for another 41 seconds.
                focusPinViewLater();
                startResendTimer();
            }
        }).sendUpdateOtp(body);
    }

    /**
     * Sends the code with the same contact fields plus the score kept in preferences (0 if none is
     * stored); on success the server's score replaces the stored one, so the value round-trips
     * through each verification.
     */
    private void verifyOtp(String otp) {
        showError(false, "");
        boolean hasInternet = NetworkUtils.showNoConnectionAlert(getActivity(), true, true, true);
        if (!hasInternet) {
            return;
        }

        CategoryRequest2 body = new CategoryRequest2();
        if (otpResponse.getLoginType() == LoginType.LOGIN_BY_EMAIL) {
            body.setEmailId(otpResponse.getEmailId());
        } else {
            body.setCountryCode(otpResponse.getCountryCode());
            body.setPhoneNumber(otpResponse.getPhoneNumber());
        }
        body.setScore(AppPreferences.getInstance().getValueOrDefault("score", 0).intValue());
        body.setAction(otpResponse.getAction());
        body.setOtp(otp);

        new MenuDetailRequest(new ValueListener<ItemsResponse>() {
            @Override
            public void onStart() {
                LoadingDialogHelper.getInstance().show(getActivity(), false, false);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (!isAdded()) {
                    return;
                }
                LoadingDialogHelper.getInstance().dismiss();
                if (handleError(errorCode, errorMessage)) {
                    showError(true, errorMessage);
                }
            }

            @Override
            public void onSuccess(ItemsResponse data) {
                if (!isAdded()) {
                    return;
                }
                LoadingDialogHelper.getInstance().dismiss();
                if (data != null) {

                    if (otpResponse.getLoginType() == LoginType.LOGIN_BY_EMAIL) {
                        AppPreferences.getInstance().putPreference("email", body.getEmailId());
                    } else {
                        AppPreferences.getInstance().putPreference("phoneNumber", body.getPhoneNumber());
                        AppPreferences.getInstance().putPreference("countryCode", body.getCountryCode());
                    }
                    AppPreferences.getInstance().putPreference("score", data.getScore());

                    // Only the verify action marks the status active; other actions save just the
                    // contact and the score.
                    if (otpResponse.getAction().equals("verify")) {
                        AppPreferences.getInstance().putPreference("status", "active");
                    }

                    // Preferences are already saved by this point, so a null getActivity() skips only the
                    // navigation.
                    if (getActivity() == null) {
                        return;
                    }
                    // fromScreen true finishes the host activity with RESULT_OK; otherwise getFragmentManager() is
                    // used, and only when it is not null.
                    if (fromScreen){
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    } else if (getFragmentManager() != null){
                        getActivity().onStateNotSaved();
                        // Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, so the entry named
                        // after LoginType is popped as well, not only the entries above it.
                        getFragmentManager().popBackStack(LoginType.class.getSimpleName(), 1);
                    }

                } else {
                    // A null response counts as a failure and shows the inline error with an empty
                    // message.
                    showError(true, "");
                }
            }
        }).updateMobileOrEmail(body);
    }

    /**
     * Reads the stored block flag; checked before a resend, before starting a countdown and again
     * when a countdown ends.
     */
    private boolean isOtpLimitReached() {
        return AppPreferences.getInstance().isOtpBlocked();
    }
    private long lastClickTime;

    private void focusPinView() {
        pinView.requestFocus();
        Utils.showKeyboard(getActivity(), pinView);
    }
    /**
     * Puts the model and the flag in the arguments bundle, which initViews reads back, so they
     * survive the fragment being recreated.
     */
    public static OtpVerifyFragment newInstance(LoginInfo otpResponse, boolean fromScreen) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("BUNDLE_OTP_RESPONSE_MODEL", otpResponse);
        bundle.putBoolean("BUNDLE_FROM_SCREEN", fromScreen);
        OtpVerifyFragment frag = new OtpVerifyFragment();
        frag.setArguments(bundle);
        return frag;
    }

    /**
     * Shows the email, or the country code joined straight to the number (for example "+1" and
     * "5550100" give "+15550100"), then focuses the pin field and starts the first countdown; with
     * no model it does nothing, not even the countdown.
     */
    private void populateContact() {
        if (otpResponse == null) {
            return;
        }

        if (otpResponse.getLoginType() == LoginType.LOGIN_BY_EMAIL) {
            setTextIfPresent(contactText, otpResponse.getEmailId());
        } else {
            setTextIfPresent(contactText, otpResponse.getCountryCode() + otpResponse.getPhoneNumber());
        }
        pinView.requestFocus();
        Utils.showKeyboard(getActivity(), pinView);
        startResendTimer();
    }

    /**
     * Posting to the pin view runs focusPinView on a later pass of the main thread's queue rather
     * than at once; onResume and a successful resend use this path.
     */
    private void focusPinViewLater() {
        pinView.post(() -> {
            focusPinView();
        });
    }

    /**
     * Leaves the current text in place when the view is missing or the text is null or empty.
     */
    private void setTextIfPresent(TextView textView, String text) {
        if (textView == null || TextUtils.isEmpty(text)) {
            return;
        }

        textView.setText(text);
    }

    /**
     * Updates the resend label once per second and re-enables resend from onTick itself, so
     * onFinish has nothing to do.
     */
    private class OtpVerifyResendTimer extends CountDownTimer {

        OtpVerifyResendTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The label shows whole seconds left minus one: with 41000 ms left it shows 40, and
            // with 2500 ms left it shows 1.
            String v = String.valueOf((millisUntilFinished / 1000) - 1);
            // When 1000 to 1999 ms remain, the quotient is 1, so the timer cancels itself, drops
            // the count from the label and enables resend unless the OTP block has been set since.
            if (+(millisUntilFinished / 1000) - 1 != 0) {
                resendText.setText(getString(R.string.resend_a_code) + " : " + v);
            } else {
                cancel();
                resendText.setText(getString(R.string.resend_a_code));
                if (!isOtpLimitReached()) {
                    resendText.setEnabled(true);
                }
            }
        }

        @Override
        public void onFinish() {
        }
    }

    private void cancelResendTimer() {
        if (resendTimer != null) {
            resendTimer.cancel();
        }
    }

    /**
     * Disables resend and stops any earlier countdown before creating a new one, so an old timer
     * stops writing the label; when the OTP block is set, no timer starts and resend stays
     * disabled.
     */
    private void startResendTimer() {
        resendText.setEnabled(false);
        cancelResendTimer();

        if (!isOtpLimitReached()) {
            resendTimer = new OtpVerifyResendTimer(41 * 1000, 1000);
            resendTimer.start();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the countdown so its ticks no longer touch the label after the view is gone.
        cancelResendTimer();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The countdown is cancelled while hidden and starts again when shown.
        if (hidden) {
            cancelResendTimer();
        } else {
            startResendTimer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        focusPinViewLater();
    }

    @Override
    public void onDone() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_otp;
    }

    @Override
    public void onClick(View v) {
        // Ignores clicks within 1000 ms of the last accepted one: after one accepted at 5000 ms, a
        // tap at 5600 is dropped and one at 6100 is handled. Only accepted clicks move
        // lastClickTime.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        int id = v.getId();
        if (id == R.id.dialog_login_tvResendCode) {
            // Clearing the pin fires the watcher with an empty value, which is shorter than 4
            // characters, so no verification is sent.
            pinView.setText("");
            resendOtp();
        } else if (id == R.id.ibBack) {
            super.onClick(v);
        }
    }

    @Override
    protected void initViews(View parent) {
        final Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("BUNDLE_OTP_RESPONSE_MODEL")) {
            otpResponse = bundle.getParcelable("BUNDLE_OTP_RESPONSE_MODEL");
            fromScreen = bundle.getBoolean("BUNDLE_FROM_SCREEN", false);
        }
        // Pops the fragment but keeps building the views; populateContact returns early on the
        // null model, so no contact or countdown is set up.
        if (otpResponse == null) {
            getFragmentManager().popBackStack();
        }

        TextView skipText = parent.findViewById(R.id.tvSkip);
        skipText.setVisibility(View.GONE);

        contactText = parent.findViewById(R.id.dialog_login_tvMobileEmail);
        resendText = parent.findViewById(R.id.dialog_login_tvResendCode);

        pinView = parent.findViewById(R.id.pinViewOtp);
        pinView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires whenever the trimmed text is exactly 4 characters, so the fourth digit
                // sends the verification without a submit button; fewer characters do nothing.
                String value = s.toString().trim();
                if (value.length() == 4) {
                    verifyOtp(value);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        resendText.setOnClickListener(this);

        // Runs last because it needs contactText, pinView and resendText assigned above.
        populateContact();
    }
}
