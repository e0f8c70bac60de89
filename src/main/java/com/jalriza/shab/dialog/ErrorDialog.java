/*
 * Shows a title, a message and up to two buttons whose texts come from setContent(). setContent()
 * must be called before the view is created, because the strings live only in fields. Only the OK
 * button reaches ErrorDialogListener.
 */
package com.jalriza.shab.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.jalriza.shab.R;

public class ErrorDialog extends DialogFragment implements View.OnClickListener{
    private TextView titleView, messageView;
    private ErrorDialogListener listener;

    /**
     * Any of these left null or empty keeps the layout's own text, except cancelText, whose
     * absence hides the cancel button.
     */
    private String title, message;
    private String cancelText, okText;

    /**
     * Only onCreateView reads these strings, so calling this after the view exists does not change
     * the text on screen.
     */
    public void setContent(String title, String message, String cancelText, String okText) {
        this.title = title;
        this.message = message;
        this.cancelText = cancelText;
        this.okText = okText;
    }

    public void setListener(ErrorDialogListener listener){
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The last two arguments ensure LayoutParams are inflated
        View view = inflater.inflate(R.layout.dialog_error, container, false);
        Button okBtn = (Button) view.findViewById(R.id.btnOk);
        Button cancelBtn = view.findViewById(R.id.btnCancel);
        titleView = (TextView) view.findViewById(R.id.tvTitle);
        messageView = (TextView) view.findViewById(R.id.tvMessage);

        if(!TextUtils.isEmpty(title)) titleView.setText(title);
        if(!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
        if(!TextUtils.isEmpty(cancelText)) {
            cancelBtn.setVisibility(View.VISIBLE);
            cancelBtn.setText(cancelText);
        }else{
            // GONE removes the cancel button from the layout, so the dialog then offers a single
            // OK action.
            cancelBtn.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(okText)) {
            okBtn.setText(okText);
        }

        //listeners
        okBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

        //transparent background
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return view;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // dismiss() runs for every click before the listener is called. Only the OK button reaches the
        // listener; cancel produces no callback.
        dismiss();

        if (id == R.id.btnOk && listener!=null) {
            listener.onOk();
        }
    }

    public interface ErrorDialogListener{
        void onOk();
    }
}
