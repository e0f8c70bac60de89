/*
 * Shows a title, a single text field and two labelled buttons, all supplied through newInstance.
 * The trimmed text or a cancel is handed to a TextInputListener. The soft keyboard is forced open
 * when the view is built. It is hidden when either button is used and when the dialog is cancelled
 * by back or an outside tap.
 */
package com.jalriza.shab.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.jalriza.shab.R;

// a dialog for entering text.
public class TextInputDialog extends DialogFragment implements View.OnClickListener {

    private View rootView;
    private TextView titleView;
    private EditText inputField;
    private Button positiveButton;
    private Button negativeButton;

    /**
     * Fetched in onCreateView. onClick and onCancel use it to hide the keyboard again.
     */
    private InputMethodManager imm;

    public interface TextInputListener {
        void onConfirm(String text);

        void onCancel();
    }

    private TextInputListener listener;
    /**
     * These are held only in fields, not in a Bundle, so they are lost if the system recreates the
     * fragment.
     */
    private String title, initial, hint, negativeLabel, positiveLabel;

    /**
     * Use this factory rather than the constructor, because the private setArguments overload is
     * the only way the fields get set.
     */
    public static TextInputDialog newInstance(String title, String initialText, String hint, String cancelLabel, String okLabel, final TextInputListener listener) {
        TextInputDialog d = new TextInputDialog();
        d.setArguments(title, initialText, hint, cancelLabel, okLabel, listener);
        return d;
    }

    private void setArguments(String title, String initialText, String hint, String cancelLabel, String okLabel, final TextInputListener listener) {
        this.listener = listener;
        this.title = title;
        this.initial = initialText;
        this.hint = hint;
        this.negativeLabel = cancelLabel;
        this.positiveLabel = okLabel;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_set_text, container, false);
        titleView = rootView.findViewById(R.id.dialog_set_text_tvTitle);
        ViewFlipper viewFlipper = rootView.findViewById(R.id.dialog_set_text_vfContent);
        inputField = rootView.findViewById(R.id.dialog_set_text_etTextNormal);
        negativeButton = rootView.findViewById(R.id.dialog_set_text_btnNegative);
        positiveButton = rootView.findViewById(R.id.dialog_set_text_btnPositive);
        // The text goes in and the cursor moves to its end. For example, "Home" puts the selection
        // at 4.
        if (!TextUtils.isEmpty(initial)) {
            inputField.setText(initial);
            // Any exception from setSelection is printed and otherwise ignored, and the text stays
            // in place.
            try {
                inputField.setSelection(initial.length());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // An empty or null hint keeps whatever hint the layout defines.
        if (!TextUtils.isEmpty(hint)) {
            inputField.setHint(hint);
        }

        titleView.setText(title);
        negativeButton.setText(negativeLabel);
        positiveButton.setText(positiveLabel);

        negativeButton.setOnClickListener(this);
        positiveButton.setOnClickListener(this);

        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // The keyboard is toggled when the view is built. Each button hides it again before
        // closing.
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // If the service is missing, the keyboard is not forced open.
        if (null != imm) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {

        // The keyboard is hidden before the listener runs and the dialog closes.
        if (v.getId() == R.id.dialog_set_text_btnNegative) {
            imm.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
            if (listener != null) {
                listener.onCancel();
            }
            dismiss();
        }

        // With no listener, Positive does nothing and the dialog stays open. The text is trimmed,
        // so "  Patio " becomes "Patio", and an empty string can still be passed on.
        if (v.getId() == R.id.dialog_set_text_btnPositive) {
            if (listener != null) {
                String zoneName = inputField.getText().toString().trim();
                listener.onConfirm(zoneName);
                imm.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
                dismiss();
            }
        }

    }

    /**
     * Runs on back or an outside tap. It hides the keyboard but does not call the listener's
     * onCancel.
     */
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (null != imm) {
            imm.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
        }
    }

}
