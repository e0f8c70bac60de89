/*
 * Collects a message in one text field and sends it through SendMessageRequest, then pops this
 * fragment from the back stack on success. initViews keeps the send button disabled until the text
 * passes Utils.isValidAddress, and a click sends the trimmed text. The request listener drives the
 * loading dialog and the button's processing state, and its callbacks return early once the
 * fragment is detached. onResume posts a focus and keyboard request for the field.
 */
package com.jalriza.shab.fragment;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.jalriza.shab.R;
import com.jalriza.shab.Views.ProgressButtonRed;
import com.jalriza.shab.dialog.LoadingDialogHelper;
import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.request.SendMessageRequest;
import com.jalriza.shab.request.Callbacks.ApiListener;
import com.jalriza.shab.util.MessageUtils;
import com.jalriza.shab.util.NetworkUtils;
import com.jalriza.shab.util.Utils;

import com.google.gson.JsonObject;

import retrofit2.Response;

public class SendNotificationFragment extends BaseFragment {
    private EditText messageInput;
    private ProgressButtonRed sendButton;

    @Override
    public void onDone() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_send_notification;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.fragment_send_notification_btnNext:
                // Leading and trailing spaces are trimmed here, while the enabling check ran on
                // the untrimmed text.
                sendNotification(messageInput.getText().toString().trim());
                break;
        }
    }

    @Override
    protected void initViews(View view) {
        setTitle("Send notification");
        messageInput = view.findViewById(R.id.fragment_send_notification_etMessage);
        sendButton = view.findViewById(R.id.fragment_send_notification_btnNext);
        sendButton.setText(getString(R.string.send));
        sendButton.setOnClickListener(this);
        // Disabled until the first edit; the watcher rechecks on every change.
        sendButton.setEnabled(false);
        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The button follows each edit, so deleting text back to an invalid value disables
                // it again.
                if (Utils.isValidAddress(charSequence.toString()))
                    sendButton.setEnabled(true);
                else
                    sendButton.setEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void sendNotification(String message) {
        // A false result means there is no connection, and nothing is sent.
        if (!NetworkUtils.showNoConnectionAlert(getActivity(), true, true, true))
            return;
        SendMessageRequest sendMessageRequest = new SendMessageRequest(new ApiListener<JsonObject>() {
            @Override
            public void onStart() {
                // Shown when the request starts; onError and onResponse dismiss it only while the
                // fragment is still attached.
                LoadingDialogHelper.getInstance().show(getActivity(), false, true);
                sendButton.setProcessing(true);
            }

            @Override
            public void onError(int code, String message) {
                if (!isAdded()) {
                    return;
                }
                sendButton.setProcessing(false);
                LoadingDialogHelper.getInstance().dismiss();
                // The server message becomes a snackbar only when handleError returns true.
                if (handleError(code, message)) {
                    MessageUtils.showSnackbarOnContent(getActivity(), true, message);
                }
            }

            @Override
            public void onResponse(Response<ApiResponse<JsonObject>> result) {
                if (!isAdded()) {
                    return;
                }
                sendButton.setProcessing(false);
                LoadingDialogHelper.getInstance().dismiss();
                if (getActivity() != null && getFragmentManager() != null) {
                    // onStateNotSaved clears the activity's saved-state flag before the pop, so
                    // the back-stack change is not refused as coming after onSaveInstanceState.
                    getActivity().onStateNotSaved();
                    getFragmentManager().popBackStack();
                }
            }
        });
        sendMessageRequest.sendMessage(message);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted to the field so focus and the keyboard request run after the current resume pass.
        messageInput.post(new Runnable() {
            @Override
            public void run() {
                showKeyboard();
            }
        });
    }

    private void showKeyboard() {
        messageInput.requestFocus();
        // SHOW_IMPLICIT makes a non-forced keyboard request, which the system may decline.
        InputMethodManager manager = (InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        manager.showSoftInput(messageInput, InputMethodManager.SHOW_IMPLICIT);
    }
}
