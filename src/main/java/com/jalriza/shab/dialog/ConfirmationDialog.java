/*
 * Shows a frameless confirmation dialog whose title, message and button labels come from the
 * fragment's arguments under "dialogTitle", "text", "leftButtonTitle" and "rightButtonTitle". The
 * negative button is hidden when its label is empty, and either button reports to an optional
 * ConfirmationListener before the dialog closes.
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

public class ConfirmationDialog extends DialogFragment implements View.OnClickListener {

  private View rootView;

  private TextView titleView, messageView;
  private Button positiveButton, negativeButton;
  private String dialogTitle, messageText;
  private String leftButtonTitle, rightButtonTitle;


  public interface ConfirmationListener {

    public void onPositiveClick();

    public void onNegativeClick();
  }

  /**
   * Optional; with no listener set both buttons just close the dialog.
   */
  private ConfirmationListener listener;

  public void setListener(ConfirmationListener listener) {
    this.listener = listener;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setStyle(STYLE_NO_FRAME, android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


    rootView = inflater.inflate(R.layout.dialog_confirmation, container, false);

    Bundle bundle = getArguments();

    // Without arguments every text stays null, so title and message render empty and the negative
    // button is hidden.
    if (bundle != null) {
      dialogTitle = bundle.getString("dialogTitle");
      messageText = bundle.getString("text");
      leftButtonTitle = bundle.getString("leftButtonTitle");
      rightButtonTitle = bundle.getString("rightButtonTitle");
    }


    titleView = rootView.findViewById(R.id.dialog_set_text_tvTitle);
    messageView = rootView.findViewById(R.id.dialog_set_text_tvMessage);
    negativeButton = rootView.findViewById(R.id.dialog_set_text_btnNegative);
    positiveButton = rootView.findViewById(R.id.dialog_set_text_btnPositive);

    titleView.setText(dialogTitle);
    messageView.setText(messageText);
    // An empty or null left label turns this into a single-button dialog.
    if (TextUtils.isEmpty(leftButtonTitle)) {
      negativeButton.setVisibility(View.GONE);
    } else {
      negativeButton.setText(leftButtonTitle);
    }
    positiveButton.setText(rightButtonTitle);

    negativeButton.setOnClickListener(this);
    positiveButton.setOnClickListener(this);

    // A transparent window background lets the layout's own shape show instead of the theme's
    // frame.
    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    return rootView;
  }

  @Override
  public void onClick(View view) {

    // Each button calls the listener first, when one is set, and then dismiss(), so the dialog behaves
    // the same with or without a listener.
    if (view.getId() == R.id.dialog_set_text_btnNegative) {
      if (listener != null)
        listener.onNegativeClick();

      dismiss();
    }

    // Each button id is checked on its own; a click can match at most one of them.
    if (view.getId() == R.id.dialog_set_text_btnPositive) {
      if (listener != null)
        listener.onPositiveClick();

      dismiss();
    }
  }
}
