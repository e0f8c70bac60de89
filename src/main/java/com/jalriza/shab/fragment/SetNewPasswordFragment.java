/*
 * Takes a new password in one field and submits it through CartItemRequest, with a
 * CartRequestModel carrying only the password. The submit button stays disabled until
 * Utils.isValidPassword accepts the text. On success it records hasPassword in AppPreferences,
 * shows a confirmation and pops the whole back stack. On error it shows the message and puts focus
 * back on the field. Both onResume and the error path post requestPasswordFocus so the keyboard
 * comes up.
 */
package com.jalriza.shab.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.jalriza.shab.R;
import com.jalriza.shab.Views.ProgressButtonRed;
import com.jalriza.shab.dialog.LoadingDialogHelper;
import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.api.model2.CartRequestModel;
import com.jalriza.shab.request.CartItemRequest;
import com.jalriza.shab.request.Callbacks.ApiListener;
import com.jalriza.shab.util.AppPreferences;
import com.jalriza.shab.util.MessageUtils;
import com.jalriza.shab.util.NetworkUtils;
import com.jalriza.shab.util.Utils;

import com.google.gson.JsonObject;

import retrofit2.Response;

public class SetNewPasswordFragment extends BaseFragment {
    private EditText passwordInput;
    private ProgressButtonRed submitButton;

    @Override
    public void onDone() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_set_new_password;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.fragment_generate_password_btnNext:
                changePassword();
                break;
        }
    }

    @Override
    protected void initViews(View view) {
        setTitle("Set new password");
        passwordInput = view.findViewById(R.id.fragment_generate_password_etPassword);
        submitButton = view.findViewById(R.id.fragment_generate_password_btnNext);

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Rechecked after every edit; it reads the field rather than the Editable, and
                // both hold the same text at this point.
                submitButton.setEnabled(Utils.isValidPassword(passwordInput.getText().toString()));
            }
        });
        // The error display is cleared on setup and again before each submit.
        showError(false, "");
        submitButton.setOnClickListener(this);
        // Starts disabled because the empty field has not been checked yet.
        submitButton.setEnabled(false);
    }

    private void changePassword() {
        // Stops when there is no connection, before any error is cleared or request built.
        if (!NetworkUtils.showNoConnectionAlert(getActivity(), true, true, true))
            return;
        showError(false, "");
        CartRequestModel requestModel = new CartRequestModel();
        requestModel.setPassword(passwordInput.getText().toString());
        CartItemRequest request = new CartItemRequest(new ApiListener<JsonObject>() {
            @Override
            public void onStart() {
                LoadingDialogHelper.getInstance().show(getActivity(), false, true);
                submitButton.setProcessing(true);
            }

            @Override
            public void onError(int code, String message) {
                if (!isAdded()) {
                    return;
                }
                submitButton.setProcessing(false);
                LoadingDialogHelper.getInstance().dismiss();
                // Unlike the success message, this snackbar is anchored to this fragment's view,
                // and focus returns to the field for a retry.
                MessageUtils.showSnackbar(getActivity(), getView(), true, message);
                requestPasswordFocus();
            }

            @Override
            public void onResponse(Response<ApiResponse<JsonObject>> result) {
                if (!isAdded()) {
                    return;
                }
                submitButton.setProcessing(false);
                LoadingDialogHelper.getInstance().dismiss();
                // Stored before the activity null check, so the flag is saved even when the
                // confirmation and the pop are skipped.
                AppPreferences.getInstance().putPreference("hasPassword", true);
                if (getActivity() != null) {
                    MessageUtils.showSnackbarOnContent(getActivity(), false, getString(R.string.message_password_changed));
                    getActivity().onStateNotSaved();
                    // Flag 1 is POP_BACK_STACK_INCLUSIVE; with a null name this pops every
                    // back-stack entry, not just this fragment.
                    getFragmentManager().popBackStack(null, 1);
                }
            }
        });
        request.execute(requestModel);
    }

    @Override
    public void onResume() {
        super.onResume();
        requestPasswordFocus();
    }

    private void showKeyboard() {
        passwordInput.requestFocus();
        Utils.showKeyboard(getActivity(), passwordInput);
    }

    private void requestPasswordFocus() {
        // Posting runs focus and keyboard after the work already queued on the UI thread, such as
        // layout on resume or the error snackbar.
        passwordInput.post(new Runnable() {
            @Override
            public void run() {
                showKeyboard();
            }
        });
    }
}
