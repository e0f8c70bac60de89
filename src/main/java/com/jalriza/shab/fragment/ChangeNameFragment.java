/*
 * Lets the user edit their full name. When a user id is stored, initViews fills the field from the
 * "fullName" preference, and the save button is enabled only while Utils.isValidUsername accepts
 * the current text. A tap with an unchanged trimmed name just pops the fragment; otherwise
 * saveName sends the text through TrackOrderRequest. Success stores the name in preferences and
 * pops the back stack; an error clears the busy state and may show the server message. onResume
 * posts a keyboard request to the field.
 */
package com.jalriza.shab.fragment;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.jalriza.shab.R;
import com.jalriza.shab.Views.ProgressButtonRed;
import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.dialog.LoadingDialogHelper;
import com.jalriza.shab.request.Callbacks;
import com.jalriza.shab.request.TrackOrderRequest;
import com.jalriza.shab.util.AppPreferences;
import com.jalriza.shab.util.MessageUtils;
import com.jalriza.shab.util.NetworkUtils;
import com.jalriza.shab.util.Utils;

import com.google.gson.JsonObject;

import retrofit2.Response;

public class ChangeNameFragment extends BaseFragment 
{
    private ProgressButtonRed nextButton;
    private EditText nameEditText;
    /**
     * Stays null when no user id is stored. newName.equals(null) is then false, so any valid name
     * is sent.
     */
    private String currentName;

    /**
     * If the connection alert helper returns false, no request is made and the screen stays as it
     * is.
     */
    private void saveName(final String newName) {
        if (!NetworkUtils.showNoConnectionAlert(getActivity(), true, true, true)) {
            return;
        }
        TrackOrderRequest saveProfileRequest = new TrackOrderRequest(new Callbacks.ApiListener<JsonObject>() {
            @Override
            public void onStart() {
                // The loading dialog and the button's processing state stay on until onError or
                // onResponse clears them.
                LoadingDialogHelper.getInstance().show(getActivity(), false, true);
                nextButton.setProcessing(true);
            }

            @Override
            public void onError(int status, String message) {
                // Callbacks that arrive while the fragment is not added are ignored, so no views
                // are touched.
                if (!isAdded()) return;
                nextButton.setProcessing(false);
                LoadingDialogHelper.getInstance().dismiss();
                // The snackbar appears only when handleError returns true for this status.
                if (handleError(status, message)) {
                    MessageUtils.showSnackbarOnContent(getActivity(), true, message);
                }
            }

            @Override
            public void onResponse(Response<ApiResponse<JsonObject>> result) {
                if (!isAdded()) return;
                nextButton.setProcessing(false);
                LoadingDialogHelper.getInstance().dismiss();
                // The name is saved to preferences before popping, so screens that read "fullName"
                // see the new value.
                AppPreferences.getInstance().putPreference("fullName", newName);
                if (getActivity() != null) {
                    getActivity().onStateNotSaved();
                    getFragmentManager().popBackStack();
                }
            }
        });
        // The request body is the trimmed field text.
        saveProfileRequest.execute(nameEditText.getText().toString().trim());

    }

    private void showKeyboard() {
        nameEditText.requestFocus();
        // Assumes the fragment is attached, since getActivity() is used without a null check.
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(nameEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void onDone() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_change_name;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted so the keyboard is requested after the view is attached and able to take focus.
        nameEditText.post(new Runnable() {
            @Override
            public void run() {
                showKeyboard();
            }
        });
    }

    @Override
    public void onClick(View view) 
    {
        super.onClick(view);

        if (view.getId() == R.id.fragment_enter_name_btnNext) 
        {
            String newName = nameEditText.getText().toString().trim();
            // An unchanged name closes the screen without sending a request.
            if (newName.equals(currentName)) {
                getFragmentManager().popBackStack();
                return;
            }
            saveName(newName);
        }
    }

    @Override
    protected void initViews(View view)
    {
        // Any exception here is printed, and the remaining setup steps are skipped.
        try 
        {

        setTitle("Change your name");
        nameEditText = view.findViewById(R.id.dialog_login_etName);
        nextButton = view.findViewById(R.id.fragment_enter_name_btnNext);
        if (!TextUtils.isEmpty(AppPreferences.getInstance().getUserId())) {
            currentName = AppPreferences.getInstance().getValueOrDefault("fullName", "");
            nameEditText.setText(currentName);
            // Puts the caret after the prefilled name.
            nameEditText.setSelection(currentName.length());
            nextButton.setText(getString(R.string.save));
        }
        nextButton.setOnClickListener(this);
        // The prefilled setText runs before the watcher is added. The button therefore stays
        // disabled until the user edits the text.
        nextButton.setEnabled(false);
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                nextButton.setEnabled(Utils.isValidUsername(s.toString()));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        }
        catch (Exception exception){exception.printStackTrace();}
    }
}
