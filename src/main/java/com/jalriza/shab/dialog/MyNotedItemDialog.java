/*
 * Shows a frameless dialog with a food item's name and its note, both read from the fragment's
 * arguments under "foodName" and "note", over a transparent window background.
 */
package com.jalriza.shab.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.jalriza.shab.R;

public class MyNotedItemDialog extends DialogFragment {
  private View rootView;

  private TextView foodNameView, noteView;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setStyle(STYLE_NO_FRAME, android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


    rootView = inflater.inflate(R.layout.dialog_bill_mynoted_item, container, false);
    // The arguments are read without a null check, so callers must set them with setArguments
    // before showing the dialog.
    Bundle bundle = getArguments();
    String food_name = bundle.getString("foodName");
    String note = bundle.getString("note");

    foodNameView = rootView.findViewById(R.id.notedMyItem_foodName);
    noteView = rootView.findViewById(R.id.notedMyItem_note);

    foodNameView.setText(food_name);
    noteView.setText(note);


    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    return rootView;
  }


}
