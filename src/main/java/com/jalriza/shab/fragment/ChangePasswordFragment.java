/*
 * Lets the user change their password from two text fields. The submit button is enabled only
 * while the new password passes Utils.isValidPassword and the current one is non-empty; this check
 * reruns on every edit of either field. A tap checks connectivity and sends both values through a
 * ShippingRequest. Success shows a snackbar and pops the fragment; an error clears both fields and
 * refocuses the current-password field.
 */
package com.jalriza.shab.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.jalriza.shab.R;
import com.jalriza.shab.Views.ProgressButtonRed;
import com.jalriza.shab.dialog.LoadingDialogHelper;
import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.api.model2.CartRequestModel;
import com.jalriza.shab.request.Callbacks;
import com.jalriza.shab.request.ShippingRequest;
import com.jalriza.shab.util.MessageUtils;
import com.jalriza.shab.util.NetworkUtils;
import com.jalriza.shab.util.Utils;

import com.google.gson.JsonObject;

import retrofit2.Response;

public class ChangePasswordFragment extends BaseFragment {

    private EditText currentPasswordField;
    private EditText newPasswordField;
    /**
     * Its processing state is switched on in onStart and off in both outcome callbacks.
     */
    private ProgressButtonRed nextButton;

    @Override
    public void onDone() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_change_password;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.fragment_change_password_btnNext) {
            attemptPasswordChange();
        }
    }

    @Override
    protected void initViews(View view) {
        setTitle("Update password");
        currentPasswordField = (EditText) view.findViewById(R.id.fragment_change_password_etCurrentPassword);
        newPasswordField = (EditText) view.findViewById(R.id.fragment_change_password_etNewPassword);
        nextButton = (ProgressButtonRed) view.findViewById(R.id.fragment_change_password_btnNext);

        // Each field gets its own watcher instance, but both call the same updateNextButtonState,
        // so an edit in either field re-evaluates the whole form.
        newPasswordField.addTextChangedListener(new PasswordTextWatcher());
        currentPasswordField.addTextChangedListener(new PasswordTextWatcher());

        nextButton.setOnClickListener(this);
        // Only updateNextButtonState turns the button on, so it stays off until both fields
        // satisfy the check.
        nextButton.setEnabled(false); // disable by default
    }

    /**
     * Sends the change request; the UI updates arrive through the listener's onStart, onError and
     * onResponse.
     */
    private void attemptPasswordChange() {
        showError(false, ""); // reset

        // check internet before doing action
        if (!NetworkUtils.showNoConnectionAlert(getActivity(), true, true, true)) return;

        // Text is read at tap time, after the connectivity check has let the request go ahead.
        CartRequestModel requestModel = new CartRequestModel();
        requestModel.setCurrentPassword(currentPasswordField.getText().toString());
        requestModel.setPassword(newPasswordField.getText().toString());

        ShippingRequest callRequest = new ShippingRequest(new Callbacks.ApiListener<JsonObject>() {
            @Override
            public void onStart() {
                LoadingDialogHelper.getInstance().show(getActivity(), false, true);
                nextButton.setProcessing(true);
            }

            @Override
            public void onError(int code, String errorMessage) {
                // The request is asynchronous, so the fragment may be detached when this runs; the
                // guard skips all view updates then.
                if (!isAdded()) return;

                nextButton.setProcessing(false);
                LoadingDialogHelper.getInstance().dismiss();

                // show error
                if (handleError(code, errorMessage)) {
                    // The message is shown only when handleError returns true.
                    showError(true, errorMessage);
                }

                // reset
                currentPasswordField.setText("");
                newPasswordField.setText("");
                requestFocusLater();
            }

            @Override
            public void onResponse(Response<ApiResponse<JsonObject>> response) {
                if (!isAdded()) return;
                nextButton.setProcessing(false);
                LoadingDialogHelper.getInstance().dismiss();
                // getActivity() is checked here because the next three calls use it.
                if (getActivity() == null) return;
                getActivity().onStateNotSaved();
                MessageUtils.showSnackbarOnContent(getActivity(), false, getString(R.string.message_password_changed));
                // Leaves this screen after a successful change.
                getFragmentManager().popBackStack();
            }
        });
        // The request model carries the current password and the new one, both read from the
        // fields.
        callRequest.execute(requestModel);
    }

    private void focusCurrentPassword() {
        currentPasswordField.requestFocus();
        Utils.showKeyboard(getActivity(), currentPasswordField);
    }

    @Override
    public void onResume() {
        super.onResume();
        requestFocusLater();
    }

    private void requestFocusLater() {
        // Posting to the field's queue runs focusCurrentPassword later on the UI thread rather
        // than during onResume or the error callback.
        currentPasswordField.post(ChangePasswordFragment.this::focusCurrentPassword);
    }

    /**
     * Example: any new password with an empty current-password field leaves the button disabled,
     * whatever isValidPassword returns.
     */
    private void updateNextButtonState() {
        // Holds the current-password text despite its name; only its emptiness is checked.
        String confirmPassword = currentPasswordField.getText().toString();
        boolean isValid = Utils.isValidPassword(newPasswordField.getText().toString()) &&
                !TextUtils.isEmpty(confirmPassword);
        nextButton.setEnabled(isValid);
    }

    // Form text watchers
    private class PasswordTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every character change, so the button state always matches the latest text.
            updateNextButtonState();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
