/*
 * Shows one message and a single button in a frameless, transparent dialog. A press on that button
 * dismisses the dialog and then calls DoneListener. The caller sets the message and the listener
 * before showing it; the message is read only in onCreateView.
 */
package com.jalriza.shab.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.jalriza.shab.R;

/**
 * Shows a single result message with one button. The listener is called after dismiss().
 */
public class QrResultDialog extends DialogFragment implements View.OnClickListener {
    private DoneListener listener;
    /**
     * Time of the last accepted click on the elapsedRealtime clock; it starts at 0, so the first
     * click passes.
     */
    private long lastClickTime;

    private String message;

    public QrResultDialog() {
    }

    public void setListener(DoneListener listener) {
        this.listener = listener;
    }

    public void setMessage(String message) {
        this.message = message;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_FRAME, android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_qr_scan_result, container, false);
        TextView message = (TextView) rootView.findViewById(R.id.dialodDemo_text2);
        Button done = (Button) rootView.findViewById(R.id.btnDone);
        // With a null or empty message, the layout's own message text and button label stay as
        // they are.
        if (!TextUtils.isEmpty(this.message)) {
            message.setText(this.message);
            done.setText("OK");
        }
        done.setOnClickListener(this);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return rootView;
    }

    @Override
    public void onClick(View view) {
        // Clicks within 1000 ms of the last accepted one are ignored: a second tap 400 ms later
        // does nothing, while one 1200 ms later goes through.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        int viewId = view.getId();
        dismiss();

        // Only the Done button reaches the listener, and it is called after dismiss() has already
        // run.
        if (viewId == R.id.btnDone) {
            if (listener != null) {
                listener.onDone();
            }
        }

    }

    public interface DoneListener {
        void onDone();
    }
}
