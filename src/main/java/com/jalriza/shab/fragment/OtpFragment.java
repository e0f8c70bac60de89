/*
 * Password step of sign-in, driven by the AuthResponse passed in through the arguments. The next
 * button, enabled only for a valid password, sends a login request with the contact fields that
 * match the model's login type. On success the profile is saved and the scanner activity is
 * started while this activity finishes. The "no password" link either opens VerifyEmailFragment or
 * requests a new OTP and moves on to ResetPasswordFragment. Server callbacks return early once the
 * fragment is no longer added.
 */
package com.jalriza.shab.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalriza.shab.R;
import com.jalriza.shab.Views.ProgressButton;
import com.jalriza.shab.activity.ScannerMlKitActivity;
import com.jalriza.shab.dialog.LoadingDialogHelper;
import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.api.model2.FrontCountBody;
import com.jalriza.shab.api.model2.LoginRequest;
import com.jalriza.shab.api.model.AuthResponse;
import com.jalriza.shab.api.model.UserProfile2;
import com.jalriza.shab.request.FrontCountRequest;
import com.jalriza.shab.request.SearchRequest;
import com.jalriza.shab.request.Callbacks.ApiListener;
import com.jalriza.shab.request.Callbacks.ValueListener;
import com.jalriza.shab.util.AppPreferences;
import com.jalriza.shab.util.NetworkUtils;
import com.jalriza.shab.util.Utils;

import retrofit2.Response;

public class OtpFragment extends BaseFragment {
    private ProgressButton nextButton;
    private EditText passwordField;
    /**
     * Model read from the arguments and used by every request this screen sends. Its
     * password-reset flag is changed in place before the model is passed on.
     */
    private AuthResponse responseModel;

    private void loginWithPassword() {
        // Clears any earlier inline error before a new attempt.
        showError(false, "");
        if (!NetworkUtils.showNoConnectionAlert(getActivity(), true, true, true)) {
            return;
        }

        LoginRequest model = new LoginRequest();
        model.setPassword(passwordField.getText().toString());
        // Login type 0 sends the phone number and country code, and any other type sends the
        // email. Zone and user id are sent in both cases.
        if (responseModel.getLoginType() == 0) {
            model.setCountryCode(responseModel.getCountryCode());
            model.setPhoneNumber(responseModel.getPhoneNumber());
        } else {
            model.setEmailId(responseModel.getEmailId());
        }
        model.setShabZone(responseModel.getShabZone());
        model.setUserId(responseModel.getUserId());

        SearchRequest request = new SearchRequest(new ApiListener<UserProfile2>() {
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

                // A failed attempt clears the password, which runs the text watcher again, then
                // shows the error and refocuses the field.
                passwordField.setText("");
                showError(true, errorMessage);
                focusPasswordInputLater();
            }

            @Override
            public void onResponse(Response<ApiResponse<UserProfile2>> response) {
                if (!isAdded()) {
                    return;
                }
                nextButton.setProcessing(false);
                LoadingDialogHelper.getInstance().dismiss();
                // The data inside the response body; when it is null, only an empty inline error
                // is shown.
                UserProfile2 userProfileResponse = response.body().getData();
                if (userProfileResponse != null) {
                    // The saved profile takes its contact details from the model that came into
                    // this screen, not from the server's profile.
                    userProfileResponse.setCountryCode(responseModel.getCountryCode());
                    userProfileResponse.setPhoneNumber(responseModel.getPhoneNumber());
                    userProfileResponse.setEmailId(responseModel.getEmailId());

                    AppPreferences.getInstance().saveUserProfile(userProfileResponse);

                    Intent intent = new Intent(getActivity(), ScannerMlKitActivity.class);
                    startActivity(intent);
                    // The current activity is finished right after the scanner activity is
                    // started.
                    getActivity().finish();
                } else {
                    showError(true, "");
                }
            }
        });
        request.login(model);
    }

    private void resendOtp(final boolean byEmail) {
        // The local OTP block is checked first, so while it is set no connection check or request
        // happens.
        if (AppPreferences.getInstance().isOtpBlocked()) {
            showError(true, getString(R.string.error_message_max_otp_local));
            return;
        }
        showError(false, "");

        if (!NetworkUtils.showNoConnectionAlert(getActivity(), true, true, true)) {
            return;
        }

        FrontCountBody frontCountBody = new FrontCountBody();
        frontCountBody.setResendOtp(true);
        AuthResponse responseModel = this.responseModel;
        // An email resend sends only the email; a phone resend sends the number and the country
        // code.
        if (byEmail) {
            frontCountBody.setEmailId(responseModel.getEmailId());
        } else {
            frontCountBody.setPhoneNumber(responseModel.getPhoneNumber());
            frontCountBody.setCountryCode(this.responseModel.getCountryCode());
        }
        new FrontCountRequest(new ValueListener<AuthResponse>() {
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
                // Status 6 is shown as an alert dialog, and every other error as the inline error.
                if (statusCode == 6) {
                    showAlert(errorMessage);
                } else {
                    showError(true, errorMessage);
                }
            }

            @Override
            public void onSuccess(AuthResponse responseModel) {
                if (!isAdded()) {
                    return;
                }
                LoadingDialogHelper.getInstance().dismiss();
                if (responseModel != null) {
                    // The returned AuthResponse is only checked for null. ResetPasswordFragment
                    // receives this screen's own model, now marked with whether the reset goes by
                    // email.
                    OtpFragment.this.responseModel.setPasswordResetByEmail(byEmail);
                    replaceFragment(R.id.activity_fragmentContainer, OtpFragment.this,
                            ResetPasswordFragment.newInstance(OtpFragment.this.responseModel,
                                    ResetPasswordFragment.OtpMode.RESET_PASSWORD), false, false);
                } else {
                    showError(true, "");
                }
            }
        }).sendOtp(frontCountBody);
    }

    /**
     * The argument key must match the one initViews reads.
     */
    public static OtpFragment newInstance(AuthResponse response) {
        Bundle extras = new Bundle();
        extras.putParcelable("BUNDLE_OTP_RESPONSE_MODEL", response);
        OtpFragment fragment = new OtpFragment();
        fragment.setArguments(extras);
        return fragment;
    }


    private void focusPasswordInput() {
        passwordField.requestFocus();
        Utils.showKeyboard(getActivity(), passwordField);
    }

    /**
     * Email login resends the OTP by email. Phone login opens VerifyEmailFragment when the model
     * has an email, and resends by phone only when it has none.
     */
    private void onNoPasswordClick() {
        boolean isByEmail = false;
        if (responseModel.getLoginType() == LoginFragment.LOGIN_BY_EMAIL) {
            isByEmail = true;
        } else {
            if (!TextUtils.isEmpty(responseModel.getEmailId())) {
                replaceFragment(R.id.activity_fragmentContainer, this, VerifyEmailFragment.newInstance(responseModel)
                        , false, false);
                return;
            }
        }
        resendOtp(isByEmail);
    }

    private void focusPasswordInputLater() {
        passwordField.post(this::focusPasswordInput);
    }

    @Override
    public void onResume() {
        super.onResume();
        focusPasswordInputLater();
    }

    @Override
    public void onDone() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_enter_password;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The next button and the no-password text share this handler and are told apart by view
        // id.
        if (id == R.id.fragment_enter_password_btnNext) {
            loginWithPassword();
        } else if (id == R.id.fragment_enter_password_tvNoPassword) {
            onNoPasswordClick();
        }
    }

    @Override
    protected void initViews(View rootView) {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("BUNDLE_OTP_RESPONSE_MODEL")) {
                responseModel = args.getParcelable("BUNDLE_OTP_RESPONSE_MODEL");
            }
        }
        // The code below still runs after getFragmentManager().popBackStack() when the model is missing.
        if (responseModel == null) {
            getFragmentManager().popBackStack();
        }

        TextView tvNoPassword = rootView.findViewById(R.id.fragment_enter_password_tvNoPassword);
        passwordField = rootView.findViewById(R.id.fragment_enter_password_etPassword);
        nextButton = rootView.findViewById(R.id.fragment_enter_password_btnNext);
        nextButton.setTextSize(15);

        passwordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Validity is recomputed from the field's full text after every edit.
                nextButton.setEnabled(Utils.isValidPassword(passwordField.getText().toString()));
            }
        });

        tvNoPassword.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // Starts disabled until the watcher sees a valid password.
        nextButton.setEnabled(false);
    }

}
