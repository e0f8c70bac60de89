/*
 * Offers buttons to call the waiter, open orders or send a typed message, and closes before
 * passing the choice to a WaiterOrdersListener. setData supplies the waiter name, the time of the
 * last call and whether calling is allowed. A "BUNDLE_IS_OPEN" argument set to false hides the
 * message field. Typing any text other than spaces swaps the Orders button for Send.
 */
package com.jalriza.shab.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.jalriza.shab.R;

public class WaiterOrdersDialog extends DialogFragment implements View.OnClickListener {

    private Button ordersButton, waiterButton, sendButton, cancelButton;
    private EditText messageInput;
    private View rootView;
    private String waiterName;
    private WaiterOrdersListener listener;
    /**
     * Milliseconds on the same clock as System.currentTimeMillis. A value of 0 means there was no
     * earlier call.
     */
    private long lastCallTime;
    /**
     * Defaults to true, so the waiter button shows when setData was never called.
     */
    private boolean canCallWaiter = true;

    /**
     * Must be called before the view is built, since onCreateView reads all four values.
     */
    public void setData(WaiterOrdersListener listener, String waiterName, long timeStamp, final boolean allowedForMe) {
        this.listener = listener;
        this.waiterName = waiterName;
        this.lastCallTime = timeStamp;
        this.canCallWaiter = allowedForMe;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_waiter_orders, container, false);
        ordersButton = rootView.findViewById(R.id.waiterOrders_orders);
        waiterButton = rootView.findViewById(R.id.waiterOrders_waiter);
        messageInput = rootView.findViewById(R.id.waiterOrders_editText);
        sendButton = rootView.findViewById(R.id.waiterOrders_send);
        cancelButton = rootView.findViewById(R.id.waiterOrders_cancel);

        // Hides the waiter option and gives the orders button the plain orders label.
        if (!canCallWaiter) {
            waiterButton.setVisibility(View.GONE);
            ordersButton.setText(getString(R.string.label_orders));
        }

        // The message field is hidden only when the key is present and false. A missing key or
        // missing arguments leave it visible.
        if (getArguments() != null && getArguments().containsKey("BUNDLE_IS_OPEN")
                && !getArguments().getBoolean("BUNDLE_IS_OPEN")) {
            messageInput.setVisibility(View.GONE);
            rootView.findViewById(R.id.waiterOrders_needText)
                    .setVisibility(View.GONE);
        }

        // Shows the waiter's name in upper case, or the generic waiter label when no name is
        // given.
        if (!TextUtils.isEmpty(waiterName)) {
            waiterButton.setText(waiterName.toUpperCase());
        } else {
            waiterButton.setText(R.string.waiter_please);
        }

        long currentTime = System.currentTimeMillis();

        // Integer division truncates toward zero. A call 59,900 ms ago gives 59 seconds and
        // disables the button, while 60,000 ms gives 60 and leaves it enabled. A timestamp in the
        // future gives a negative difference and also disables it.
        long differenceSeconds = (currentTime - lastCallTime) / 1000;

        // the waiter can be called again only a minute after the last call
        if (lastCallTime != 0 && differenceSeconds < 60) {
            waiterButton.setAlpha(0.2f);
            waiterButton.setEnabled(false);
        } else {
            waiterButton.setAlpha(1f);
        }

        waiterButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        ordersButton.setOnClickListener(this);

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty and keeps Orders. INVISIBLE rather than
                // GONE keeps each button's space in the layout.
                if (s.toString().trim().length() > 0) {
                    sendButton.setVisibility(View.VISIBLE);
                    ordersButton.setVisibility(View.INVISIBLE);
                } else {
                    sendButton.setVisibility(View.INVISIBLE);
                    ordersButton.setVisibility(View.VISIBLE);
                }
            }
        });
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // The dialog closes on every click, Cancel included, before the listener runs. The message
        // is still read from the EditText after dismiss.
        dismiss();
        if (v.getId() == R.id.waiterOrders_waiter) {
            if (listener != null) {
                listener.onWaiterClicked();
            }
        } else if (v.getId() == R.id.waiterOrders_send) {
            if (listener != null) {
                // The message is passed on exactly as typed, without trimming.
                listener.onMessageSent(messageInput.getText().toString());
            }
        } else if (v.getId() == R.id.waiterOrders_orders) {
            if (listener != null) {
                listener.onOrdersClicked();
            }
        }
    }

    /**
     * Exactly one of these methods runs per click, and only for the waiter, send and orders
     * buttons.
     */
    public interface WaiterOrdersListener {
        void onWaiterClicked();

        void onOrdersClicked();

        void onMessageSent(String message);
    }
}
