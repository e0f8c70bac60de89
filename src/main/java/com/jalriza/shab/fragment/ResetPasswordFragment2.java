/*
 * Sets a new password for the account in the AuthResponse passed through the arguments. The next
 * button is enabled only while the typed password is valid. It sends the password with the model's
 * zone, user id and OTP in a session request. On success a confirmation appears and the back stack
 * is popped back past OtpFragment, and on error a snackbar shows the message.
 */
package com.jalriza.shab.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.jalriza.shab.R;
import com.jalriza.shab.Views.ProgressButton;
import com.jalriza.shab.dialog.LoadingDialogHelper;
import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.api.model2.SessionRequestModel;
import com.jalriza.shab.api.model.AuthResponse;
import com.jalriza.shab.request.SessionRequest;
import com.jalriza.shab.request.Callbacks.ApiListener;
import com.jalriza.shab.util.MessageUtils;
import com.jalriza.shab.util.NetworkUtils;
import com.jalriza.shab.util.Utils;

import com.google.gson.JsonObject;
import retrofit2.Response;

public class ResetPasswordFragment2 extends BaseFragment {
    private ProgressButton nextButton;
    private EditText passwordField;
    /**
     * Stays null when the arguments lack it, in which case initViews pops the back stack.
     */
    private AuthResponse responseModel;

    private void resetPassword() {
        if (!NetworkUtils.showNoConnectionAlert(getActivity(), true, true, true)) {
            return;
        }

        SessionRequestModel sessionRequestModel = new SessionRequestModel();
        // The password is sent exactly as typed, without trimming, alongside the model's zone,
        // user id and OTP.
        sessionRequestModel.setPassword(passwordField.getText().toString());
        sessionRequestModel.setShabZone(responseModel.getShabZone());
        sessionRequestModel.setUserId(responseModel.getUserId());
        sessionRequestModel.setOtp(responseModel.getOtp());

        // The email flag carried in the model picks the contact: the email alone, or the phone
        // number with its country code.
        if (responseModel.isPasswordResetByEmail()) {
            sessionRequestModel.setEmailId(responseModel.getEmailId());
        } else {
            sessionRequestModel.setPhoneNumber(responseModel.getPhoneNumber());
            sessionRequestModel.setCountryCode(responseModel.getCountryCode());
        }

        SessionRequest serverSettingRequest = new SessionRequest(new ApiListener<JsonObject>() {
            @Override
            public void onStart() {
                // The loader and the button spinner stay up while the request runs. Each callback
                // clears both before any other UI work.
                LoadingDialogHelper.getInstance().show(getActivity(), false, true);
                nextButton.setProcessing(true);
            }

            @Override
            public void onError(int statusCode, String errorMessage) {
                // Callbacks that arrive after the fragment is no longer added do nothing.
                if (!isAdded()) {
                    return;
                }
                nextButton.setProcessing(false);
                LoadingDialogHelper.getInstance().dismiss();
                // Errors go to a snackbar on this fragment's view rather than to the inline error.
                MessageUtils.showSnackbar(getActivity(), getView(), true, errorMessage);
            }


            @Override
            public void onResponse(Response<ApiResponse<JsonObject>> response) {
                if (!isAdded()) {
                    return;
                }
                nextButton.setProcessing(false);
                LoadingDialogHelper.getInstance().dismiss();
                // The confirmation and the back-stack change happen only when getActivity() is non-null. The
                // back-stack call is keyed by OtpFragment's simple name.
                if (getActivity() != null) {
                    MessageUtils.showSnackbarOnContent(getActivity(), false, getString(R.string.message_password_changed));
                    getActivity().onStateNotSaved();
                    // Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, so that entry is removed
                    // too, together with every entry added after it.
                    getFragmentManager().popBackStack(OtpFragment.class.getSimpleName(), 1);
                }
            }
        });
        serverSettingRequest.execute(sessionRequestModel);
    }

    /**
     * The argument key must match the one initViews reads.
     */
    public static ResetPasswordFragment2 newInstance(AuthResponse responseModel) {
        Bundle extras = new Bundle();
        extras.putParcelable("BUNDLE_OTP_RESPONSE_MODEL", responseModel);
        ResetPasswordFragment2 fragment = new ResetPasswordFragment2();
        fragment.setArguments(extras);
        return fragment;
    }

    private void focusPasswordInput() {
        passwordField.requestFocus();
        Utils.showKeyboard(getActivity(), passwordField);
    }

    private void focusPasswordInputLater() {
        passwordField.post(this::focusPasswordInput);
    }

    @Override
    public void onDone() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refocuses the password field, and shows the keyboard, each time the screen resumes.
        focusPasswordInputLater();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_generate_password;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.fragment_generate_password_btnNext) {
            resetPassword();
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
        if (responseModel == null) {
            getFragmentManager().popBackStack();
        }

        passwordField = rootView.findViewById(R.id.fragment_generate_password_etPassword);
        nextButton = rootView.findViewById(R.id.fragment_generate_password_btnNext);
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

        // Clears any inline error left from before.
        showError(false, "");
        nextButton.setOnClickListener(this);
        // Starts disabled until the watcher sees a valid password.
        nextButton.setEnabled(false);
    }

}
