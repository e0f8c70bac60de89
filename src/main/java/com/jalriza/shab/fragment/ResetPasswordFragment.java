/*
 * Fragment that checks a 4-digit one-time code in one of three modes, using an AuthResponse taken
 * from the arguments. LOGIN sends the code through SearchRequest.login, saves the returned profile
 * and opens ScannerMlKitActivity. NEW_REGISTRATION and RESET_PASSWORD send it through
 * FavoritesListRequest.verifyOtp, then replace this fragment with EnterNameFragment or
 * ResetPasswordFragment2. populateContact shows the email or phone number and starts a 41-second
 * countdown that keeps the resend link disabled; resendOtp asks for a new code and restarts the
 * countdown. In registration mode a skip link moves on to EnterNameFragment without a verified
 * code.
 */
package com.jalriza.shab.fragment;

import android.content.Intent;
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
import com.jalriza.shab.activity.ScannerMlKitActivity;
import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.api.model2.FavoriteRequestBody;
import com.jalriza.shab.api.model2.FrontCountBody;
import com.jalriza.shab.api.model2.LoginRequest;
import com.jalriza.shab.api.model.AuthResponse;
import com.jalriza.shab.api.model.UserProfile2;
import com.jalriza.shab.dialog.LoadingDialogHelper;
import com.jalriza.shab.request.FavoritesListRequest;
import com.jalriza.shab.request.FrontCountRequest;
import com.jalriza.shab.request.SearchRequest;
import com.jalriza.shab.request.Callbacks.ApiListener;
import com.jalriza.shab.request.Callbacks.ValueListener;
import com.jalriza.shab.util.AppPreferences;
import com.jalriza.shab.util.NetworkUtils;
import com.jalriza.shab.util.Utils;

import com.google.gson.JsonObject;

public class ResetPasswordFragment extends BaseFragment  {
    /**
     * Current countdown; cancelled before each restart, on destroy and when the fragment is
     * hidden.
     */
    private OtpFlowResendTimer resendTimer;
    private TextView contactText;
    private PinView pinView;
    private TextView resendText;
    /**
     * Invisible at first; made visible only by resendOtp in NEW_REGISTRATION mode.
     */
    private TextView skipText;
    /**
     * Read from the arguments; supplies the contact for every request and is passed on to the next
     * fragment, with the verified flag or the code set on it.
     */
    private AuthResponse otpResponse;
    /**
     * Set through setMode and kept in the arguments bundle, which initViews reads back.
     */
    private OtpMode mode;


    /**
     * Chooses which verification request runs and where a success leads.
     */
    public enum OtpMode {
        NEW_REGISTRATION,
        RESET_PASSWORD,
        LOGIN,
    }

    /**
     * The mode goes into the bundle as a Serializable, and initViews reads it back only when the
     * model key is also present.
     */
    public static ResetPasswordFragment newInstance(AuthResponse otpResponse, OtpMode mode) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("BUNDLE_OTP_RESPONSE_MODEL", otpResponse);
        bundle.putSerializable("BUNDLE_OTP_MODE", mode);
        ResetPasswordFragment frag = new ResetPasswordFragment();
        frag.setMode(mode);
        frag.setArguments(bundle);
        return frag;
    }

    public void setMode(OtpMode mode) {
        this.mode = mode;
    }

    /**
     * Checks the local block first, then connectivity, then fills the body by mode: login and
     * registration use phone when getLoginType() is 0, and reset uses phone unless the reset is by
     * email.
     */
    private void resendOtp() {
        if (isOtpLimitReached()) {
            showError(true, getString(R.string.error_message_max_otp_local));
            return;
        }

        showError(false, "");
        boolean hasInternet = NetworkUtils.showNoConnectionAlert(getActivity(), true, true, true);
        if (!hasInternet) {
            return;
        }

        FrontCountBody body = new FrontCountBody();
        if (mode == OtpMode.LOGIN) {
            fillResendRequest(body, otpResponse.getLoginType() == 0);
        } else if (mode == OtpMode.NEW_REGISTRATION) {
            fillResendRequest(body, otpResponse.getLoginType() == 0);
            // The skip link becomes visible as soon as a resend is built, before the request's
            // outcome is known.
            skipText.setVisibility(View.VISIBLE);
        } else if (mode == OtpMode.RESET_PASSWORD) {
            fillResendRequest(body, !otpResponse.isPasswordResetByEmail());
        }

        body.setResendOtp(true);

        new FrontCountRequest(new ValueListener<AuthResponse>() {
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
                // Error code 6 goes to showAlert rather than the inline error text.
                if (errorCode == 6) {
                    showAlert(errorMessage);
                } else {
                    showError(true, errorMessage);
                }
            }

            @Override
            public void onSuccess(AuthResponse data) {
                if (!isAdded()) {
                    return;
                }

                LoadingDialogHelper.getInstance().dismiss();
                // Focuses the pin field through a posted call and restarts the countdown, which
                // disables resend again.
                focusPinView();
                startResendTimer();
            }
        }).sendOtp(body);
    }


    /**
     * Builds a LoginRequest from the code, the phone or email chosen by getLoginType() == 0, and
     * the zone and user id from the model. On success the returned profile gets the model's
     * contact fields before it is saved; then ScannerMlKitActivity starts and this activity
     * finishes.
     */
    private void verifyLoginOtp(String otp) {
        showError(false, "");
        boolean hasInternet = NetworkUtils.showNoConnectionAlert(getActivity(), true, true, true);
        if (!hasInternet) {
            return;
        }

        LoginRequest loginRequest = new LoginRequest();
        loginRequest.setOpt(otp);
        if (otpResponse.getLoginType() == 0) {
            loginRequest.setCountryCode(otpResponse.getCountryCode());
            loginRequest.setPhoneNumber(otpResponse.getPhoneNumber());
        } else {
            loginRequest.setEmailId(otpResponse.getEmailId());
        }

        loginRequest.setShabZone(otpResponse.getShabZone());
        loginRequest.setUserId(otpResponse.getUserId());
        ApiListener<UserProfile2> callback = new ApiListener<UserProfile2>() {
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
                showError(true, errorMessage);
                // Clearing the pin lets the user type the code again; the empty value is shorter
                // than 4 characters, so nothing is resent.
                pinView.setText("");
                focusPinView();
            }

            @Override
            public void onResponse(retrofit2.Response<ApiResponse<UserProfile2>> response) {
                if (!isAdded()) {
                    return;
                }

                LoadingDialogHelper.getInstance().dismiss();
                UserProfile2 userData = response.body().getData();
                // A response with no profile data shows the inline error with an empty message and
                // stays on this screen.
                if (userData != null) {
                    userData.setCountryCode(otpResponse.getCountryCode());
                    userData.setPhoneNumber(otpResponse.getPhoneNumber());
                    userData.setEmailId(otpResponse.getEmailId());

                    AppPreferences.getInstance().saveUserProfile(userData);
                    Intent intent = new Intent(getActivity(), ScannerMlKitActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                } else {
                    showError(true, "");
                }
            }
        };

        new SearchRequest(callback).login(loginRequest);
    }

    /**
     * Called for any mode other than LOGIN. Reset sends the resetPassword action with either phone
     * or email, while registration sends phone, country code and email together. Success is judged
     * only by onResponse being called; the JSON body is not read.
     */
    private void verifyOtp(String otp) {
        showError(false, "");
        boolean hasInternet = NetworkUtils.showNoConnectionAlert(getActivity(), true, true, true);
        if (!hasInternet) {
            return;
        }

        FavoriteRequestBody body = new FavoriteRequestBody();
        if (mode == OtpMode.RESET_PASSWORD) {
            body.setAction("resetPassword");
            if (!otpResponse.isPasswordResetByEmail()) {
                body.setPhoneNumber(otpResponse.getPhoneNumber());
                body.setCountryCode(otpResponse.getCountryCode());
            } else {
                body.setEmailId(otpResponse.getEmailId());
            }
        } else {
            body.setPhoneNumber(otpResponse.getPhoneNumber());
            body.setCountryCode(otpResponse.getCountryCode());
            body.setEmailId(otpResponse.getEmailId());
        }

        body.setOtp(otp);

        ApiListener<JsonObject> callback = new ApiListener<JsonObject>() {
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
                showError(true, errorMessage);
                pinView.setText("");
                focusPinView();
            }

            @Override
            public void onResponse(retrofit2.Response<ApiResponse<JsonObject>> response) {
                if (!isAdded()) {
                    return;
                }

                LoadingDialogHelper.getInstance().dismiss();
                if (mode == OtpMode.NEW_REGISTRATION) {
                    goToNextScreen(true);
                } else if (mode == OtpMode.RESET_PASSWORD) {
                    // The verified code is stored on the model so that ResetPasswordFragment2
                    // receives it along with the contact details.
                    otpResponse.setOtp(otp);
                    replaceFragment(R.id.activity_fragmentContainer, ResetPasswordFragment.this, ResetPasswordFragment2.newInstance(otpResponse), false, false);
                } else {
                    showError(true, "");
                }
            }
        };

        new FavoritesListRequest(callback).verifyOtp(body);
    }

    private boolean isOtpLimitReached() {
        return AppPreferences.getInstance().isOtpBlocked();
    }

    private void showKeyboard() {
        pinView.requestFocus();
        Utils.showKeyboard(getActivity(), pinView);
    }

    /**
     * True after a verified code and false from the skip link; the flag reaches EnterNameFragment
     * inside the model.
     */
    private void goToNextScreen(boolean otpVerified) {
        otpResponse.setVerified(otpVerified);
        EnterNameFragment fragment = EnterNameFragment.newInstance(otpResponse);
        replaceFragment(R.id.activity_fragmentContainer, this, fragment, false, false);
    }

    /**
     * Reset mode picks the contact by isPasswordResetByEmail, and other modes by comparing
     * getLoginType() with LoginFragment.LOGIN_BY_EMAIL; a phone is shown as the country code
     * directly followed by the number. It then focuses the pin field and starts the first
     * countdown. With no model it does nothing at all.
     */
    private void populateContact() {
        if (otpResponse == null) {
            return;
        }

        if (mode == OtpMode.RESET_PASSWORD) {
            if (!otpResponse.isPasswordResetByEmail()) {
                setTextIfPresent(contactText, otpResponse.getCountryCode() + otpResponse.getPhoneNumber());
            } else {
                setTextIfPresent(contactText, otpResponse.getEmailId());
            }
        } else {
            if (otpResponse.getLoginType() == LoginFragment.LOGIN_BY_EMAIL) {
                setTextIfPresent(contactText, otpResponse.getEmailId());
            } else {
                setTextIfPresent(contactText, otpResponse.getCountryCode() + otpResponse.getPhoneNumber());
            }
        }

        pinView.requestFocus();
        Utils.showKeyboard(getActivity(), pinView);
        startResendTimer();
    }

    /**
     * When useMobileRequest is true it fills only phone and country code; when false it fills only
     * email.
     */
    private void fillResendRequest(FrontCountBody body, boolean useMobileRequest) {
        if (useMobileRequest) {
            body.setPhoneNumber(otpResponse.getPhoneNumber());
            body.setCountryCode(otpResponse.getCountryCode());
        } else {
            body.setEmailId(otpResponse.getEmailId());
        }
    }


    /**
     * Posts showKeyboard to the pin view's queue instead of running it at once; onResume, a
     * successful resend and failed verifications use this path.
     */
    private void focusPinView() {
        pinView.post(() -> {
            showKeyboard();
        });
    }

    /**
     * Keeps the existing text when the view is missing or the text is null or empty.
     */
    private void setTextIfPresent(TextView textView, String text) {
        if (textView == null || TextUtils.isEmpty(text)) {
            return;
        }

        textView.setText(text);
    }

    /**
     * Counts the label down once per second and re-enables resend from onTick, which leaves
     * onFinish empty.
     */
    private class OtpFlowResendTimer extends CountDownTimer {

        OtpFlowResendTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The label value is whole seconds left minus one: 41000 ms shows 40, and 3200 ms
            // shows 2.
            String v = String.valueOf((millisUntilFinished / 1000) - 1);
            // When 1000 to 1999 ms are left the value is 0, so the timer cancels itself, resets
            // the label and enables resend unless the OTP block has been set since.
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
     * Disables resend and stops the old countdown before creating a new one; when the OTP block is
     * set, no countdown starts and resend stays disabled.
     */
    private void startResendTimer() {
        resendText.setEnabled(false);
        cancelResendTimer();

        if (!isOtpLimitReached()) {
            resendTimer = new OtpFlowResendTimer(41 * 1000, 1000);
            resendTimer.start();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cancelResendTimer();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding cancels the countdown; showing again does not restart it, so the label and the
        // resend state stay as they were when the fragment was hidden.
        if (hidden) {
            cancelResendTimer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus and keyboard are requested again on every resume, through the posted path.
        focusPinView();
    }

    @Override
    public void onDone() {
    }


    private long lastClickTime;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_otp;
    }

    @Override
    public void onClick(View v) {
        // Clicks within 1000 ms of the last accepted click are dropped: after one handled at 8000
        // ms, taps at 8400 and 8900 are ignored and one at 9000 is handled.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        int id = v.getId();
        if (id == R.id.dialog_login_tvResendCode) {
            // Clearing the pin first fires the watcher with an empty value, which does not trigger
            // verification.
            pinView.setText("");
            resendOtp();
        } else if (id == R.id.tvSkip) {
            // Skip moves on to name entry with the model marked as unverified.
            goToNextScreen(false);
        } else if (id == R.id.ibBack) {
            super.onClick(v);
        }
    }

    @Override
    protected void initViews(View parent) {
        final Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("BUNDLE_OTP_RESPONSE_MODEL")) {
            otpResponse = bundle.getParcelable("BUNDLE_OTP_RESPONSE_MODEL");
            mode = (OtpMode) bundle.getSerializable("BUNDLE_OTP_MODE");
        }
        // The pop does not stop setup; populateContact returns early on a null model, so no
        // contact or countdown is shown.
        if (otpResponse == null) {
            getFragmentManager().popBackStack();
        }

        contactText = parent.findViewById(R.id.dialog_login_tvMobileEmail);
        resendText = parent.findViewById(R.id.dialog_login_tvResendCode);
        skipText = parent.findViewById(R.id.tvSkip);
        // INVISIBLE keeps the link's layout space while it is hidden, unlike GONE.
        skipText.setVisibility(View.INVISIBLE);

        pinView = parent.findViewById(R.id.pinViewOtp);
        pinView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String value = s.toString().trim();
                // Exactly 4 trimmed characters send the code: LOGIN uses verifyLoginOtp, and every
                // other mode, a null one included, uses verifyOtp.
                if (value.length() == 4) {
                    if (mode == OtpMode.LOGIN) {
                        verifyLoginOtp(value);
                    } else {
                        verifyOtp(value);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        resendText.setOnClickListener(this);
        skipText.setOnClickListener(this);

        // Needs the views above already assigned, since it focuses pinView and starts the
        // countdown that writes to resendText.
        populateContact();

        // Clears any error once setup is done.
        showError(false, "");
    }

}
