/*
 * Lets the user report a restaurant. The first page of a ViewFlipper shows the restaurant's name
 * with Report and Cancel. Report flips to a page of reasons, and each reason submits a fixed
 * message through ItemListRequest, together with the restaurant's id and name and the user's
 * stored full name. A shared loading dialog shows during the call. The outcome appears as a
 * snackbar and is passed to the listener as sent or failed, and then the dialog closes.
 */
package com.jalriza.shab.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.jalriza.shab.R;
import com.jalriza.shab.activity.ErrorResponder;
import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.api.model2.ItemQueryBody;
import com.jalriza.shab.database.entity.RestaurantStore;
import com.jalriza.shab.request.ItemListRequest;
import com.jalriza.shab.request.Callbacks.ApiListener;
import com.jalriza.shab.util.AppPreferences;
import com.jalriza.shab.util.MessageUtils;
import com.jalriza.shab.util.NetworkUtils;
import com.google.gson.JsonObject;
import retrofit2.Response;

public class ReportDialog extends DialogFragment implements View.OnClickListener {

    private ReportListener listener;
    private RestaurantStore restaurant;
    private TextView titleView;
    /**
     * The first page holds the Report and Cancel buttons. Index 1 holds the reason buttons.
     */
    private ViewFlipper viewFlipper;

    /**
     * Reads restaurant without a null check. onViewCreated closes the dialog when restaurant is
     * null, so the reason buttons are only reached with it set.
     */
    private void submitReport(String message) {
        if (!NetworkUtils.showNoConnectionAlert(getActivity(), true, true, true)) {
            return;
        }
        ItemQueryBody body = new ItemQueryBody();
        body.setRestId(restaurant.getId());
        body.setStoreName(restaurant.getRestName());
        // Uses the "fullName" preference, with an empty name when none is stored.
        body.setShabName(AppPreferences.getInstance().getValueOrDefault("fullName", ""));
        body.setMessage(message);

        new ItemListRequest(new ApiListener<JsonObject>() {
            @Override
            public void onStart() {
                LoadingDialogHelper.getInstance().show(getActivity(), false, false);
            }

            @Override
            public void onError(int errorCode, String error) {
                if (!isAdded()) {
                    return;
                }
                LoadingDialogHelper.getInstance().dismiss();
                FragmentActivity activity = getActivity();
                // Only a host that implements ErrorResponder gets any handling. Its handleError
                // result decides whether the snackbar and onReportFailed happen, and the dialog
                // closes either way. With any other host, the dialog stays open after the loading
                // dialog is dismissed.
                if (activity instanceof ErrorResponder) {
                    boolean shouldToast = ((ErrorResponder) activity).handleError(errorCode, error);
                    if (shouldToast) {
                        MessageUtils.showSnackbarOnContent(getActivity(), true, error);
                        if (listener != null) {
                            listener.onReportFailed(error);
                        }
                    }
                    dismiss();
                }
            }

            @Override
            public void onResponse(Response<ApiResponse<JsonObject>> response) {
                if (!isAdded()) {
                    return;
                }
                LoadingDialogHelper.getInstance().dismiss();
                // Status 1 shows the server's message as a success. Settings with any other status
                // show the server's message as an error. A missing response, body or settings
                // falls back to the generic error string. Each path notifies the listener once and
                // then closes the dialog.
                if (response != null && response.body() != null && response.body().getSettings() != null && response.body().getSettings().getStatus() == 1) {
                    MessageUtils.showSnackbarOnContent(getActivity(), false, response.body().getSettings().getMessage());
                    if (listener != null) {
                        listener.onReportSent();
                    }
                } else if (response != null && response.body() != null && response.body().getSettings() != null) {
                    MessageUtils.showSnackbarOnContent(getActivity(), true, response.body().getSettings().getMessage());
                    if (listener != null) {
                        listener.onReportFailed(response.body().getSettings().getMessage());
                    }
                } else {
                    MessageUtils.showSnackbarOnContent(getActivity(), true, getString(R.string.alert_message_error));
                    if (listener != null) {
                        listener.onReportFailed(getString(R.string.alert_message_error));
                    }
                }
                dismiss();
            }
        }).execute(body);
    }

    /**
     * Each server reply leads to at most one call here. onReportFailed receives either the
     * server's message or the generic error text.
     */
    public interface ReportListener {
        void onReportSent();

        void onReportFailed(String error);
    }

    /**
     * Must be called before the view is created. Without a restaurant, onViewCreated closes the
     * dialog.
     */
    public void setData(final ReportListener listener, final RestaurantStore restaurant) {
        this.listener = listener;
        this.restaurant = restaurant;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_report, container, false);
        titleView = view.findViewById(R.id.dialog_report_tvName);
        viewFlipper = view.findViewById(R.id.dialog_report_vfMain);
        Button issueAppropiate = view.findViewById(R.id.dialog_report_btnInApproPreate);
        Button badService = view.findViewById(R.id.dialog_report_btnBadService);
        Button fakeAccount = view.findViewById(R.id.dialog_report_btnFakeAccount);
        Button reportRestaurant = view.findViewById(R.id.dialog_report_btnReport);
        Button cancel = view.findViewById(R.id.dialog_report_btnCancel);

        reportRestaurant.setOnClickListener(this);
        cancel.setOnClickListener(this);
        issueAppropiate.setOnClickListener(this);
        badService.setOnClickListener(this);
        fakeAccount.setOnClickListener(this);

        // A transparent window lets the layout draw its own background.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Checked here rather than in onCreateView, so the title is set only when there is a
        // restaurant to name.
        if (restaurant == null) {
            dismiss();
            return;
        }
        titleView.setText(restaurant.getRestName());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_report_btnReport) {
            // Switches to the second child of the flipper in dialog_report, the page of reasons.
            // No request is sent yet.
            viewFlipper.setDisplayedChild(1);
        } else if (v.getId() == R.id.dialog_report_btnInApproPreate) {
            // Each reason button sends its own fixed English text as the report message.
            submitReport("In appropriate content");
        } else if (v.getId() == R.id.dialog_report_btnBadService) {
            submitReport("Bad service");
        } else if (v.getId() == R.id.dialog_report_btnFakeAccount) {
            submitReport("Fake account");
        } else if (v.getId() == R.id.dialog_report_btnCancel) {
            dismiss();
        }
    }
}
